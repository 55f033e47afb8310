/*
 * Holds one saved search (time, key text, type) as a persistence entity whose ordering puts later
 * search times first.
 */
package com.quabeno.xschool.database.entity;

import com.qihoo.persistence.AbsTableEntity;

public class SearchInfo extends AbsTableEntity implements Comparable<SearchInfo> {

    public long mSearchTime;

    public String mSearchKey;

    public int mSearchTyep;

    public int compareTo(SearchInfo another) {
        // A larger time sorts earlier: times 200 and 100 give a positive difference, so this
        // returns -1.
        long ret = mSearchTime - another.mSearchTime;
        if (ret > 0) {
            return -1;
        } else if (ret < 0) {
            return 1;
        } else {
            return 0;
        }
    }
}
