/*
 * A list of age-filter labels taken from a string resource array. Tapping row i reports mTypes[i]
 * and ageArray[i] to an optional listener. The labels, mTypes and filter_age2 therefore have to
 * keep the same order, and both arrays need at least as many entries as there are rows.
 */
package com.quabeno.xschool.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.quabeno.xschool.R;
import com.quabeno.xschool.adapter.TextFilterListAdapter;

import java.util.Arrays;

/**
 * 名称：FilterAgeWidget
 * 描述：年龄筛选控件
 */
public class FilterAgeWidget extends LinearLayout implements AdapterView.OnItemClickListener {

    /**
     * Indexed by row position, e.g. row 1 gives "0-3".
     */
    public static final String[] mTypes = {
            "all", "0-3", "3-6", "6-12"
    };

    private ListView mList;
    private TextFilterListAdapter mListAdapter;

    private FilterAgeListener mListener;

    public FilterAgeWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FilterAgeWidget(Context context) {
        super(context);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_filter_age, this);
        mList = (ListView) findViewById(R.id.list);
        mListAdapter = new TextFilterListAdapter();
        mList.setAdapter(mListAdapter);
        mListAdapter.setDatas(Arrays.asList(getResources().getStringArray(R.array.filter_age)));
        // Set from init(), which both constructors call, so it is filled before any click can
        // happen.
        ageArray = getResources().getStringArray(R.array.filter_age2);
        mList.setOnItemClickListener(this);
    }

    private String[] ageArray;

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        if (mListener != null) {
            // A row index past the end of mTypes or ageArray throws
            // ArrayIndexOutOfBoundsException.
            mListener.onFilter(mTypes[i], ageArray[i]);
        }
    }

    public interface FilterAgeListener {
        void onFilter(String type, String age);
    }

    public void setFilterAgeListener(FilterAgeListener l) {
        this.mListener = l;
    }
}
