/*
 * A two-tab bar whose highlighted selector slides between the tabs. The constructor inflates the
 * layout and places an initial selector view inside the first tab's container. On the first click,
 * replace and changeTop swap that view for a second one placed absolutely in the root layout at
 * the same spot. After that, each click that changes the selection animates this second view
 * sideways so it is centered over the chosen tab, then calls the matching callback. The click
 * handler, replace and changeTop share the fields current, startLeft, firstLeft and select_width,
 * and the swap must happen before any animation.
 */
package com.quabeno.xschool.widget;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quabeno.xschool.R;

/**
 * 滑动Bar
 */
public class MySliderBar extends FrameLayout {

    private TextView tab1;
    private TextView tab2;
    private RelativeLayout layout;
    private RelativeLayout activity_search_root;
    private RelativeLayout layout1;
    private RelativeLayout layout2;
    /**
     * Set once the first click has swapped the in-tab selector for the movable one, so replace
     * runs only once.
     */
    private boolean isAdd=false;
    private TextView first;
    /**
     * Size of the selector, captured in changeTop; the click handler halves select_width to center
     * the selector over a tab.
     */
    private int select_width;
    private int select_height;
    private boolean isChecked1 = true;//是否选中tab1
    /**
     * Horizontal offset the selector was last animated to, relative to firstLeft. Each new
     * animation starts from it because a fill-after TranslateAnimation only shifts the drawing,
     * not the view's layout position.
     */
    private int startLeft;
    /**
     * Starts as 1 to choose the initial tab in init, which then replaces it with the tab's view
     * id; from then on it holds R.id.tab1 or R.id.tab2.
     */
    private int current = 1;// 当前选中的tab
    private final static  int FAMILY_CHACK =0;
    private final static int CHAIN_CHACK =1;
    private int mTypeIndex = FAMILY_CHACK;

    /**
     * Absolute x of the selector in the root layout when it was created; animation targets are
     * expressed relative to it.
     */
    private int firstLeft;
    private LinearLayout layoutBar;



    public MySliderBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.mission_list_sliderbar,this);
        init();
        setTbaTextColor();
    }

    /**
     * 设置Tab的文字
     */
    public void setTabText(String tab1Text, String tab2Text, String moveText) {
        tab1.setText(tab1Text);
        tab2.setText(tab2Text);
        // moveText goes to the initial selector, which changeTop removes on the first click, so
        // this text only shows until then.
        first.setText(moveText);
    }

    /**
     * 设置Bar的背景图片
     */
    public void setBackgroundImage(@DrawableRes int resid) {
        layoutBar.setBackgroundResource(resid);
    }

    public void setTbaTextColor(){
        tab1.setTextColor(ContextCompat.getColor(getContext(),R.color.organization_content_text));
        tab2.setTextColor(ContextCompat.getColor(getContext(),R.color.organization_content_text));
    }

    private Tab1CallbackListener tab1CallbackListener;
    private Tab2CallbackListener tab2CallbackListener;

    /**
     * 左Tab的回调
     * @param mListener
     */
    public void setTab1CallbackListener(MySliderBar.Tab1CallbackListener mListener){
        this.tab1CallbackListener = mListener;
    }

    public interface Tab1CallbackListener{
        public void onTab1CallbackListener();
    }

    /**
     * 右Tab的回调
     * @param mListener
     */
    public void setTab2CallbackListener(MySliderBar.Tab2CallbackListener mListener){
        this.tab2CallbackListener = mListener;
    }

    public interface Tab2CallbackListener{
        public void onTab2CallbackListener();
    }

    //init
    private void init()
    {
        layoutBar = (LinearLayout) findViewById(R.id.layoutBar);
        // layout and activity_search_root are the same root view; the movable selector is added to
        // it and later looked up through it by tag.
        layout=(RelativeLayout) findViewById(R.id.activity_search_root);
        activity_search_root=(RelativeLayout) findViewById(R.id.activity_search_root);
        layout1=(RelativeLayout) findViewById(R.id.layout1);
        layout2=(RelativeLayout) findViewById(R.id.layout2);
        layout1.setOnClickListener(onClickListener);
        layout2.setOnClickListener(onClickListener);
        tab1=(TextView) findViewById(R.id.tab1);
        tab1.setOnClickListener(onClickListener);
        tab2=(TextView) findViewById(R.id.tab2);
        tab2.setOnClickListener(onClickListener);

        // The initial selector is centered in its tab container and tagged so changeTop can find
        // it.
        RelativeLayout.LayoutParams rl=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rl.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        first=new TextView(getContext());
        first.setTag("first");
        first.setGravity(Gravity.CENTER);
        first.setBackgroundResource(R.drawable.most_thermal_activity);
        first.setText(tab1.getText());
        first.setTextColor(0xffffffff);
        first.setTextSize(16);
        mTypeIndex = 0;
        // With current at its initial value 1, the selector goes into layout1 and current becomes
        // R.id.tab1; any other start value would add no selector.
        switch(current)
        {
            case 1:
                layout1.addView(first,rl);
                current = R.id.tab1;
                break;
            case 2:
                layout2.addView(first,rl);
                current = R.id.tab2;
                break;

        }
    }

    private OnClickListener onClickListener=new OnClickListener() {

        @Override
        public void onClick(View v) {
            // The swap must come before the lookup below, since the view tagged move only exists
            // after changeTop.
            if(!isAdd)
            {
                replace();
                isAdd=true;
            }

            //get the only one view
            final TextView top_select=(TextView) layout.findViewWithTag("move");
            top_select.setGravity(Gravity.CENTER);
            top_select.setText(tab1.getText());
            int left=0;

            boolean run = false;
            switch(v.getId())
            {
                case R.id.tab1:
                case R.id.layout1:
                    if (current!=R.id.tab1) {
                        // Worked example: a tab container left of 200, a tab left of 40 and a
                        // width of 120 give a center of 300; with select_width 100 the selector's
                        // left edge is 250.
                        left = ( (RelativeLayout)tab1.getParent()).getLeft() + tab1.getLeft()
                                + tab1.getWidth() / 2;// the x coordinate of tab1(center)
                        left = left - select_width / 2 ;// for align left

                        current = R.id.tab1;
                        top_select.setText(tab1.getText());
                        run = true;
                        mTypeIndex = FAMILY_CHACK;
                        isChecked1 = true;
                        // The callback fires only when the selection actually changes, after
                        // current and the text have been updated.
                        if (tab1CallbackListener != null){
                            tab1CallbackListener.onTab1CallbackListener();
                        }
                    }
                    break;
                case R.id.tab2:
                case R.id.layout2:
                    if (current!=R.id.tab2) {
                        left = ((RelativeLayout)tab2.getParent()).getLeft() + tab2.getLeft()
                                + tab2.getWidth() / 2;// the x coordinate of tab2(center)
                        left = left - select_width / 2;// for align left
                        current = R.id.tab2;
                        top_select.setText(tab2.getText());
                        run = true;
                        mTypeIndex = CHAIN_CHACK;
                        isChecked1 = false;
                        if (tab2CallbackListener != null){
                            tab2CallbackListener.onTab2CallbackListener();
                        }
                    }
                    break;

            }
            // Clicking the tab that is already selected leaves run false, so nothing moves and no
            // callback fires.
            if(run)
            {
                // Animates from the previous offset to the new one, both relative to firstLeft.
                // Continuing the example with firstLeft 50, the target offset is 200, and the next
                // move starts from 200.
                TranslateAnimation translateAnimation = new TranslateAnimation(startLeft,left-firstLeft,0,0);
                startLeft=left-firstLeft;
                translateAnimation.setDuration(100);
                translateAnimation.setFillAfter(true);
                top_select.bringToFront();
                top_select.startAnimation(translateAnimation);
            }
        }
    };



    // move the selector back to tab1
    private void moveButton() {
        // get the only one view
        final TextView top_select=(TextView) layout.findViewWithTag("move");
        // Same computation as the tab1 branch of the click handler, but unconditional and without
        // calling the tab1 callback. It needs the view tagged move, so it only works after the
        // first click has run changeTop.
        top_select.setGravity(Gravity.CENTER);
        top_select.setText(tab1.getText());
        int left=0;


        left = ( (RelativeLayout)tab1.getParent()).getLeft() + tab1.getLeft()
                + tab1.getWidth() / 2;// the x coordinate of tab1(center)
        left = left - select_width / 2 ;// for align left

        current = R.id.tab1;
        top_select.setText(tab1.getText());
        mTypeIndex = FAMILY_CHACK;
        isChecked1 = true;



        TranslateAnimation translateAnimation = new TranslateAnimation(startLeft,left-firstLeft,0,0);
        startLeft=left-firstLeft;
        translateAnimation.setDuration(100);
        translateAnimation.setFillAfter(true);
        top_select.bringToFront();
        top_select.startAnimation(translateAnimation);
    }



    //change the origin top one
    private void changeTop(RelativeLayout relativeLayout) {
        TextView old=(TextView) relativeLayout.findViewWithTag("first");
        // Reads the laid-out size of the initial selector, so this must run after layout, which is
        // the case once a click arrives.
        select_width=old.getWidth();
        select_height= old.getHeight();

        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(select_width,select_height);
        int  left=old.getLeft();
        // Adds the container's offset to the selector's position inside it, so the margins place
        // the new view in the root exactly where the old one was drawn.
        rl.leftMargin=left+((RelativeLayout) old.getParent()).getLeft();
        int top=old.getTop();
        rl.topMargin=top+((RelativeLayout) old.getParent()).getTop();

        left=old.getLeft();
        // Recomputes the same absolute x as the left margin and keeps it as the base for later
        // animation offsets.
        firstLeft=left+((RelativeLayout) old.getParent()).getLeft();
        TextView tv=new TextView(getContext());
        tv.setTag("move");
        tv.setBackgroundResource(R.drawable.most_thermal_activity);
        tv.setTextSize(16);
        tv.setTextColor(0xffffffff);
        layout.addView(tv,rl);
        // Removing the old view leaves the root-level copy as the only selector, which the click
        // handler finds by tag.
        relativeLayout.removeView(old);

    }

    private void replace()
    {
        // Picks the container that currently holds the initial selector.
        switch(current)
        {
            case R.id.tab1:
                changeTop(layout1);
                break;
            case R.id.tab2:
                changeTop(layout2);
                break;

        }
    }


}
