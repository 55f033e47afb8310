/*
 * Builds one ImageView per BannerInfo in setDataList, loading each image through FinalBitmap, and
 * shows them in a ViewPager with a row of dots and the current title. Page changes, from swipes or
 * from the timer, go through showPage, which updates the dots and title. The timer is a
 * self-reposting Runnable on a main-thread Handler. startAutoSlide arms it, detaching stops it,
 * and attaching again rearms it when mAutoSlide is set.
 */
package com.quabeno.xschool.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quabeno.xschool.R;
import com.quabeno.xschool.adapter.MyPagerAdapter;
import com.quabeno.xschool.model.BannerInfo;
import com.quabeno.xschool.utils.DensityUtil;

import net.tsz.afinal.FinalBitmap;

import java.util.ArrayList;

/**
 * Image slider with a dot per slide and the current slide's title. Clicks report the index into
 * the array given to setDataList.
 */
public class BannerView extends FrameLayout {

    /**
     * Milliseconds between automatic slides.
     */
    private static final int DELAY = 4000;

    private ViewPager mViewPager;
    private TextView mTitle;
    private LinearLayout mDots;
    /**
     * Starts empty rather than null, so the timer and showPage work before setDataList is called.
     */
    private BannerInfo[] mInfos = new BannerInfo[0];
    private OnBannerClickListener mListener;
    private boolean mAutoSlide;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private Runnable mSlideRunnable = new Runnable() {
        @Override
        public void run() {
            // The index wraps: with 3 slides, slide 2 moves to (2+1)%3 = 0. With one slide or none
            // the page stays put but the timer keeps running.
            if (mInfos.length > 1) {
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mInfos.length);
            }
            // Reposting inside run keeps the timer going until removeCallbacks stops it.
            mHandler.postDelayed(mSlideRunnable, DELAY);
        }
    };

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_banner_view, this);
        mViewPager = (ViewPager) findViewById(R.id.banner_view_pager);
        mTitle = (TextView) findViewById(R.id.banner_view_title);
        mDots = (LinearLayout) findViewById(R.id.banner_view_dots);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }
        });
    }

    public void setDataList(BannerInfo[] infos) {
        mInfos = infos;
        ArrayList<View> views = new ArrayList<>();
        mDots.removeAllViews();
        int dotSize = DensityUtil.dp2px(getContext(), 6);
        for (int i = 0; i < infos.length; i++) {
            // Copied into a final local so each click listener reports its own slide's index.
            final int index = i;
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            FinalBitmap.getInstance().display(imageView, infos[i].imageUrl);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onBannerClicked(index);
                    }
                }
            });
            views.add(imageView);

            ImageView dot = new ImageView(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dotSize, dotSize);
            // Half a dot of margin on each side makes a gap of one full dot width between
            // neighbours.
            lp.leftMargin = dotSize / 2;
            lp.rightMargin = dotSize / 2;
            mDots.addView(dot, lp);
        }
        // One slide or none needs no dots.
        mDots.setVisibility(infos.length > 1 ? VISIBLE : GONE);
        mViewPager.setAdapter(new MyPagerAdapter(views));
        mViewPager.setCurrentItem(0);
        // showPage is called directly, so the first dot and title are set right after new data
        // instead of being left to a page-change callback.
        showPage(0);
    }

    private void showPage(int position) {
        for (int i = 0; i < mDots.getChildCount(); i++) {
            ((ImageView) mDots.getChildAt(i)).setImageResource(
                    i == position ? R.drawable.ic_dot_check : R.drawable.ic_dot_uncheck);
        }
        // The bound check covers an empty array, where position 0 has no info and the title is
        // cleared.
        mTitle.setText(position < mInfos.length ? mInfos[position].title : null);
    }

    /**
     * Moves to the next slide every few seconds while the view is attached (the timer starts on
     * attach if the view is not attached yet). Calling it again restarts the wait instead of
     * adding a second timer.
     */
    public void startAutoSlide() {
        mAutoSlide = true;
        // Removing first means repeated calls never queue two runnables, so slides stay one DELAY
        // apart.
        mHandler.removeCallbacks(mSlideRunnable);
        if (ViewCompat.isAttachedToWindow(this)) {
            mHandler.postDelayed(mSlideRunnable, DELAY);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // mAutoSlide survives detaching, so a banner that is detached and attached again resumes
        // sliding.
        if (mAutoSlide) {
            startAutoSlide();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping here keeps the handler from moving pages while the view is off the window.
        mHandler.removeCallbacks(mSlideRunnable);
        super.onDetachedFromWindow();
    }

    public void setOnBannerClickListener(OnBannerClickListener l) {
        mListener = l;
    }

    public interface OnBannerClickListener {
        void onBannerClicked(int index);
    }
}
