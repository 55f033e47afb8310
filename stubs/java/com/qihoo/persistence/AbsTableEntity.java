// Stand-in for the persistence library's AbsTableEntity (com.qihoo.persistence): base of a row
// object; holds the row id. The subclass's own fields are the columns.
package com.qihoo.persistence;

public class AbsTableEntity {
    /** Row id (the INTEGER PRIMARY KEY column "_id"); set by AbsTable.insert and query. */
    long _id;
}
