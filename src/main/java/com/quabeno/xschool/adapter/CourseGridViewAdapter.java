/*
 * Backs a grid in one of two modes, chosen once in the constructor. In category mode each cell
 * shows a CategoryInfo name and its picture, with a fixed icon for the all and more entries. In
 * image mode each cell shows a drawable id from imgList with the label getLabel picks for it. A
 * ViewHolder kept as the view's tag lets recycled cells skip findViewById.
 */
package com.quabeno.xschool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quabeno.xschool.R;
import com.quabeno.xschool.model.CategoryInfo;
import com.quabeno.xschool.utils.DownloadUrlForStyleUtil;

import net.tsz.afinal.FinalBitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of categories. With data it shows each CategoryInfo (getItem returns it); with data null it
 * shows the drawables of imgList with their labels. Every item view is a RelativeLayout whose
 * first child is the icon.
 */
public class CourseGridViewAdapter extends MyBaseAdapter {

    private Context mContext;
    /**
     * True when data was null; it is fixed here, and getView casts items by this flag, so later
     * setDatas calls must pass the same kind of items.
     */
    private boolean mImageMode;

    public CourseGridViewAdapter(Context context, List<CategoryInfo> data, ArrayList<Integer> imgList) {
        this.mContext = context;
        this.mImageMode = data == null;
        // Only one of the two lists is stored, e.g. data null and imgList [car, painting] gives
        // two image cells.
        setDatas(mImageMode ? imgList : data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_course_grid, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.course_grid_img);
            viewHolder.name = (TextView) convertView.findViewById(R.id.course_grid_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (mImageMode) {
            // Items in image mode are drawable ids stored as Integer objects.
            int resId = (Integer) getItem(position);
            viewHolder.icon.setImageResource(resId);
            viewHolder.name.setText(getLabel(resId));
        } else {
            CategoryInfo info = (CategoryInfo) getItem(position);
            viewHolder.name.setText(info.name);
            if (info.type == CategoryInfo.TYPE_ALL || info.type == CategoryInfo.TYPE_MORE) {
                // These entries are made in code and have no picture.
                FinalBitmap.getInstance().display(viewHolder.icon, null, null, R.drawable.magnifier_icon, 0, 0);
            } else {
                // Loads the 96x96 version with org_img_default as the fallback, sized by the
                // icon's current width and height.
                String url = DownloadUrlForStyleUtil.setUrl4W96H96(info.categoryPicUrl);
                FinalBitmap.getInstance().display(viewHolder.icon, url, null, R.drawable.org_img_default,
                        viewHolder.icon.getWidth(), viewHolder.icon.getHeight());
            }
        }
        return convertView;
    }

    /**
     * The label of each home-page icon, matching where MainFragment.onItemClick leads.
     */
    private int getLabel(int resId) {
        // Any drawable not listed falls back to the "all" label, e.g. R.drawable.car gives
        // course_grid_age_0_3.
        switch (resId) {
            case R.drawable.car:
                return R.string.course_grid_age_0_3;
            case R.drawable.basketball:
                return R.string.course_grid_age_3_6;
            case R.drawable.painting:
                return R.string.course_grid_age_6_12;
            case R.drawable.book_icon:
                return R.string.classify_up_school_text;
            case R.drawable.sing_icon:
                return R.string.classify_Interest_text;
            default:
                return R.string.course_grid_all;
        }
    }

    class ViewHolder {
        ImageView icon;
        TextView name;
    }
}
