// Stand-in for SwipeMenuListView's SwipeMenuItem (com.baoyz.swipemenulistview): one button of a
// swipe menu (background, width in px, title, title colour and size in sp).
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class SwipeMenuItem {
    private final Context mContext;
    Drawable mBackground;
    int mWidth;
    String mTitle;
    int mTitleColor;
    int mTitleSize;

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    public void setBackground(Drawable background) {
        mBackground = background;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public void setTitle(int resId) {
        mTitle = mContext.getString(resId);
    }

    public void setTitleColor(int color) {
        mTitleColor = color;
    }

    public void setTitleSize(int sp) {
        mTitleSize = sp;
    }
}
