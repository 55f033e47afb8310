/*
 * Base for the list adapters: it keeps the rows in its own list, and subclasses only add getView.
 * Every change method calls notifyDataSetChanged, so an attached list redraws.
 */
package com.quabeno.xschool.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds its own copy of the rows; every change refreshes the list.
 */
public abstract class MyBaseAdapter extends BaseAdapter {
    private List<Object> mDatas = new ArrayList<Object>();

    public void setDatas(List<?> datas) {
        mDatas.clear();
        // Goes through addDatas, so null simply empties the adapter and still notifies once.
        addDatas(datas);
    }

    public void addDatas(List<?> datas) {
        if (datas != null) {
            mDatas.addAll(datas);
        }
        notifyDataSetChanged();
    }

    public void addData(Object item, int index) {
        // The index must be from 0 to getCount(), otherwise ArrayList throws
        // IndexOutOfBoundsException.
        mDatas.add(index, item);
        notifyDataSetChanged();
    }

    public void reset() {
        mDatas.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids shift when addData inserts.
        return position;
    }
}
