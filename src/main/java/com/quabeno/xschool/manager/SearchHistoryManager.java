/*
 * Keeps up to MAX recent search strings in memory and mirrors each change into a
 * SearchHistoryTable through DBTableManager. The lazily created instance registers the table and
 * loads stored rows into items through a query callback. addItem keeps the list newest-first and
 * moves a repeated search to the front, and clearAll empties both the list and the table. Callers
 * read the live list through getSearchHistorys.
 */
package com.quabeno.xschool.manager;

import com.quabeno.xschool.application.MyApplication;
import com.quabeno.xschool.database.entity.SearchInfoGY;
import com.quabeno.xschool.database.table.SearchHistoryTable;
import com.qihoo.persistence.DBTableManager;
import com.qihoo.persistence.listener.CallbackListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchHistoryManager {
    private static volatile SearchHistoryManager searchManager = null;

    private SearchHistoryTable mTable;
    /**
     * Upper bound on kept entries; addItem drops the last entry once the list grows past it.
     */
    public static final int MAX = 20;

    private ArrayList<SearchInfoGY> items = new ArrayList<SearchInfoGY>();

    private SearchHistoryManager() {
        DBTableManager.register(MyApplication.getInstance(), new Class[]{SearchHistoryTable.class});
        mTable = DBTableManager.getTable(SearchHistoryTable.class);

        // items stays empty until this callback runs, so a search added before it is kept; the
        // stored rows join it and the list is then ordered by SearchInfoGY's natural order.
        mTable.query(new CallbackListener<List<SearchInfoGY>>() {
            @Override
            public void callback(List<SearchInfoGY> searchInfoList) {
                items.addAll(searchInfoList);
                Collections.sort(items);
            }
        });
    }

    public static SearchHistoryManager getInstance() {
        if (searchManager == null) {
            synchronized (SearchHistoryManager.class) {
                if (searchManager == null) {
                    searchManager = new SearchHistoryManager();
                }
            }
        }
        return searchManager;
    }

    /**
     * 获得搜索历史记录
     */
    public List<SearchInfoGY> getSearchHistorys() {
        // Returns the internal list itself, so changes made by a caller also change the history.
        return items;
    }

    public int getCount() {
        return items == null ? 0 : items.size();
    }

    public void addItem(String searchStr, int type) {
        // Matching is exact and case-sensitive, through String.equals on the stored key.
        final SearchInfoGY info = find(searchStr);
        if (info != null) {
            items.remove(info);
            items.add(0, info);
            // An existing entry keeps its original type; only its time and position change.
            info.mSearchTime = System.currentTimeMillis();
            mTable.update(info);
        } else {
            final SearchInfoGY newInfo = new SearchInfoGY();
            newInfo.mSearchKey = searchStr;
            newInfo.mSearchTyep = type;
            newInfo.mSearchTime = System.currentTimeMillis();
            mTable.insert(newInfo);
            items.add(0, newInfo);

        }

        // Each call adds at most one entry, so removing one tail item restores the bound: a 21st
        // search drops the entry at index 20 and deletes its row.
        if (items.size() > MAX) {
            SearchInfoGY delInfo = items.remove(items.size() - 1);
            mTable.delete(delInfo);
        }
    }

    private SearchInfoGY find(String searchStr) {
        for (SearchInfoGY item : items) {
            if (item.mSearchKey.equals(searchStr)) {
                return item;
            }
        }
        return null;
    }

    public void clearAll() {
        if (getCount() > 0) {
            // The rows are deleted before the list is cleared, because the delete call receives
            // this same list.
            mTable.delete(items);
            items.clear();
        }
    }
}
