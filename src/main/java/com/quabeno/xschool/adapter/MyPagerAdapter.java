/*
 * Uses the given views as pages. instantiateItem adds the view at that position to the pager and
 * returns it as the page key, isViewFromObject compares by identity, and destroyItem removes the
 * view again. The list is stored as given.
 */
package com.quabeno.xschool.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Pager adapter over a fixed list of views, one page per view.
 */
public class MyPagerAdapter extends PagerAdapter {

    private ArrayList<View> mViews;

    public MyPagerAdapter(ArrayList<View> views) {
        this.mViews = views;
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViews.get(position);
        // Each view is added and removed as the pager scrolls, so it must not already have another
        // parent.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
