// Stand-in for TagCloud's TagBaseAdapter (com.fyales.tagcloud.library), in the form this app
// uses: the search-history tags, one small rounded TextView per SearchInfoGY (its mSearchKey).
package com.fyales.tagcloud.library;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quabeno.xschool.database.entity.SearchInfoGY;

import java.util.ArrayList;
import java.util.List;

public class TagBaseAdapter extends BaseAdapter {
    private final List<SearchInfoGY> mDatas = new ArrayList<SearchInfoGY>();

    /** Copies list (null = no tags) and refreshes the layout. */
    public void setDatas(List<SearchInfoGY> list) {
        mDatas.clear();
        if (list != null) {
            mDatas.addAll(list);
        }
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tag = convertView instanceof TextView ? (TextView) convertView : newTag(parent.getContext());
        tag.setText(mDatas.get(position).mSearchKey);
        return tag;
    }

    private static TextView newTag(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        TextView tag = new TextView(context);
        tag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tag.setTextColor(Color.rgb(0x55, 0x55, 0x55));
        tag.setSingleLine(true);
        int h = (int) (12 * density);
        int v = (int) (6 * density);
        tag.setPadding(h, v, h, v);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setStroke((int) Math.max(1, density), Color.rgb(0xCC, 0xCC, 0xCC));
        bg.setCornerRadius(14 * density);
        tag.setBackground(bg);
        return tag;
    }
}
