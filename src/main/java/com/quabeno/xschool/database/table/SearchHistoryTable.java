/*
 * Declares the persistence table whose rows are SearchInfoGY entries, adding no behaviour of its
 * own.
 */
package com.quabeno.xschool.database.table;

import com.quabeno.xschool.database.entity.SearchInfoGY;
import com.qihoo.persistence.AbsTable;

public class SearchHistoryTable extends AbsTable<SearchInfoGY> {
}
