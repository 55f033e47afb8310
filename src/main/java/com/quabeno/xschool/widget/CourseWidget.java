/*
 * A RelativeLayout that shows course icons as a paged grid inside a ViewPager whose height wraps
 * its content. setData rebuilds the pages and then attaches the pager adapter; the single page is
 * a three-column grid built from a fixed list of six drawables. A tap on an item passes its
 * position and that icon list to an optional listener. onMeasure lets the widget grow to its full
 * content height.
 */
package com.quabeno.xschool.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quabeno.xschool.R;
import com.quabeno.xschool.adapter.CourseGridViewAdapter;
import com.quabeno.xschool.adapter.MyPagerAdapter;
import com.quabeno.xschool.model.CategoryInfo;
import com.quabeno.xschool.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class CourseWidget extends RelativeLayout implements AdapterView.OnItemClickListener {

    private ArrayList<View> pageViews;

    WrapContentHeightViewPager mViewPager;
    LinearLayout mIndicatorLayout;

    List<List<CategoryInfo>> mCourseLists;

    private int NUM_OF_COLUMN = 4;

    private OnCourseItemClickListener mListener;

    public CourseWidget(Context context) {
        this(context, null);
    }

    public CourseWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_courses, this);
        // The casts assume the inflated layout holds these view types at these ids.
        mViewPager = (WrapContentHeightViewPager) findViewById(R.id.course_container);
        mIndicatorLayout = (LinearLayout) findViewById(R.id.indicator_image);

    }

    public void setData(List<CategoryInfo> data) {

        mCourseLists = new ArrayList<>();

        initViewPagerData();
        // Order matters: the pages must exist before the adapter that wraps them is created.
        setUpViewPager();
    }

    private ArrayList<Integer> getImageList() {
        ArrayList<Integer> imgList = new ArrayList<>();

        // The order of this list sets the grid positions, so position 0 is car and position 5 is
        // magnifier_icon; click positions index into it.
        imgList.add(R.drawable.car);
        imgList.add(R.drawable.basketball);
        imgList.add(R.drawable.painting);
        imgList.add(R.drawable.book_icon);
        imgList.add(R.drawable.sing_icon);
        imgList.add(R.drawable.magnifier_icon);
        return imgList;
    }

    private void initViewPagerData() {
        pageViews = new ArrayList<>();
        MyGridView view = new MyGridView(getContext());
        CourseGridViewAdapter adapter = new CourseGridViewAdapter(getContext(), null, this.getImageList());
        view.setAdapter(adapter);
        view.setOnItemClickListener(this);
        view.setNumColumns(3);
        // An alpha of zero makes the background fully transparent.
        view.setBackgroundColor(0x00000000);
        view.setHorizontalSpacing(10);
        view.setVerticalSpacing(20);
        view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        // A cache color hint of 0 keeps scrolling from drawing an opaque color behind the items.
        view.setCacheColorHint(0);
        // Turns 15dp into pixels for the top padding.
        int dp2px = DensityUtil.dp2px(getContext(), 15);
        view.setPadding(0, dp2px, 0, 0);
        // A transparent selector hides the press highlight on items.
        view.setSelector(new ColorDrawable(0x00000000));
        view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        view.setGravity(Gravity.CENTER);
        pageViews.add(view);
    }

    /**
     * Adds one dot per page with the first one checked; each side gets half a dot's size as
     * margin, so with 10px dots neighbours sit 10px apart.
     */
    private void initIndicator() {
        int dotHeight = DensityUtil.dp2px(getContext(), 5);
        for (int i = 0; i < pageViews.size(); i++) {
            ImageView imageView = new ImageView(getContext());

            imageView.setImageResource(i == 0 ? R.drawable.ic_dot_check : R.drawable.ic_dot_uncheck);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dotHeight, dotHeight);
            layoutParams.leftMargin = dotHeight / 2;
            layoutParams.rightMargin = dotHeight / 2;
            mIndicatorLayout.addView(imageView, layoutParams);
        }

        // With a single page there is nothing to page through, so the dots are hidden.
        if (pageViews.size() == 1) {
            mIndicatorLayout.setVisibility(GONE);
        }
    }

    private void setUpViewPager() {
        mViewPager.setAdapter(new MyPagerAdapter(pageViews));
        mViewPager.setCurrentItem(0);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                setIndicator(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Assumes the indicator holds one child ImageView per page, in page order.
     */
    private void setIndicator(int idx) {
        for (int i = 0; i < pageViews.size(); i++) {
            ((ImageView) mIndicatorLayout.getChildAt(i)).
                    setImageResource(i == idx ? R.drawable.ic_dot_check : R.drawable.ic_dot_uncheck);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (view instanceof RelativeLayout) {
            ((RelativeLayout) view).getChildAt(0);

            if (mListener != null) {
                // Sends a null CategoryInfo and a freshly built icon list; position indexes into
                // that list.
                mListener.onItemClick(null, getImageList(), position);
            }

        }
    }

    public void setOnCourseItemClickListener(OnCourseItemClickListener l) {
        this.mListener = l;
    }

    public interface OnCourseItemClickListener {
        void onItemClick(CategoryInfo cInfo, ArrayList<Integer> imgList, int position);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures with AT_MOST and a very large size so children report their full height;
        // shifting right by two keeps the size inside the bits MeasureSpec keeps for size.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST));
        int specMode = MeasureSpec.getMode(heightMeasureSpec);
        int specSize = MeasureSpec.getSize(heightMeasureSpec);
        // The parent's exact height is applied only when it is smaller than the wrapped height and
        // the widget is INVISIBLE.
        if (specMode == MeasureSpec.EXACTLY) {
            if (specSize < getMeasuredHeight() && this.getVisibility() == View.INVISIBLE) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }
    }
}
