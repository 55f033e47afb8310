/*
 * Turns each path from "imageUrl" into an ImageView that loads the 720-wide version through
 * FinalBitmap and gives the whole list to MyPagerAdapter. Every page is built up front, not only
 * the visible one.
 */
package com.quabeno.xschool.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.quabeno.xschool.R;
import com.quabeno.xschool.adapter.MyPagerAdapter;
import com.quabeno.xschool.utils.DownloadUrlForStyleUtil;

import net.tsz.afinal.FinalBitmap;

import java.util.ArrayList;

/**
 * 全屏翻看相册："imageUrl" 是相册的原始路径列表，从 "imagePosition" 那张开始。
 */
public class ViewPagerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_pager);
        ArrayList<String> paths = getIntent().getStringArrayListExtra("imageUrl");
        ArrayList<View> pages = new ArrayList<View>();
        for (String path : paths) {
            ImageView image = new ImageView(this);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            FinalBitmap.getInstance().display(image, DownloadUrlForStyleUtil.setUrl4W720(path));
            pages.add(image);
        }
        ViewPager pager = (ViewPager) findViewById(R.id.view_pager);
        pager.setAdapter(new MyPagerAdapter(pages));
        // "imagePosition" defaults to 0, e.g. 2 opens on the third image.
        pager.setCurrentItem(getIntent().getIntExtra("imagePosition", 0));
    }
}
