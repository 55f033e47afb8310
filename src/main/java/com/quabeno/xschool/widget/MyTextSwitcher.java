/*
 * Rotates through a list of articles in a TextSwitcher, showing each title for five seconds with
 * slide animations, and opens the shown item when tapped. startSlide posts a runnable on a
 * main-thread handler. The runnable shows the current entry, stores it as the view's tag, advances
 * the index and reposts itself; stopSlide removes it. onClick reads the tag and opens an in-app
 * web page, an organization detail screen or an external link. setData must be called before
 * startSlide, because the runnable reads the list.
 */
package com.quabeno.xschool.widget;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextSwitcher;

import com.quabeno.xschool.R;
import com.quabeno.xschool.activity.OrganizationDetailActivity;
import com.quabeno.xschool.activity.WebViewActivity;
import com.quabeno.xschool.model.ArticleInfo;
import com.quabeno.xschool.utils.AppEnvironment;

import java.util.List;

public class MyTextSwitcher extends TextSwitcher implements View.OnClickListener {
    /**
     * Milliseconds between title changes.
     */
    private static final int DELAY = 5000;

    private List<ArticleInfo> mInfos;

    private Handler mHandler = new Handler(Looper.getMainLooper());

    private int mCurrentIdx = 0;

    public MyTextSwitcher(Context context) {
        super(context);

        init();
    }

    public MyTextSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    private void init(){
        setInAnimation(getContext(), R.anim.slide_in_frombottom);
        setOutAnimation(getContext(), R.anim.slide_out_frombottom);
        setOnClickListener(this);
    }

    public void setData(List<ArticleInfo> datas)
    {
        mInfos = datas;
    }

    private Runnable changeTextRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            // An empty list shows nothing and does not repost, which ends the cycle.
            if (mInfos.size()!=0){
                String txt = mInfos.get(mCurrentIdx).title;
                setText(txt);
                setTag(mInfos.get(mCurrentIdx));
                mCurrentIdx++;
                // Wraps the index: with three items it goes 0, 1, 2, then back to 0.
                mCurrentIdx = mCurrentIdx % mInfos.size();
                mHandler.postDelayed(changeTextRunnable, DELAY);
            }

        }
    };

    public void startSlide()
    {
        // Restarts from the first item each time.
        mCurrentIdx = 0;
        mHandler.post(changeTextRunnable);
    }


    public void stopSlide()
    {
        // Removes only pending posts; the text shown last stays in place.
        mHandler.removeCallbacks(changeTextRunnable);
    }

    @Override
    public void onClick(View v) {
        // The tag is set by the runnable, so tapping before the first title appears does nothing.
        ArticleInfo info = (ArticleInfo) getTag();
        if (info != null){
            switch (info.type){
                case ArticleInfo.TYPE_ARTICLE://文章

                    Intent intent = new Intent(getContext(),WebViewActivity.class);
                    intent.putExtra("url",AppEnvironment.getInstance().getArticleUrl(info.id));
                    intent.putExtra("title",info.title);
                    getContext().startActivity(intent);
                    break;
                case ArticleInfo.TYPE_ORGNIZATION://机构
                    Intent intentOrgan = new Intent(getContext(),OrganizationDetailActivity.class);
                    intentOrgan.putExtra("id",info.organizationId);
                    getContext().startActivity(intentOrgan);
                    break;
                case ArticleInfo.TYPE_OTHER://外链
                    Intent intent2 = new Intent();
                    intent2.setAction("android.intent.action.VIEW");
                    Uri url = Uri.parse(info.url);
                    intent2.setData(url);
                    // Names the stock browser activity first; where that package is absent, any
                    // browser opens the link.
                    intent2.setClassName("com.android.browser","com.android.browser.BrowserActivity");
                    try {
                        getContext().startActivity(intent2);
                    } catch (ActivityNotFoundException e) {
                        // If this second start also finds no handler, ActivityNotFoundException
                        // propagates out of onClick.
                        intent2.setComponent(null);
                        getContext().startActivity(intent2);
                    }
                    break;
            }
        }
    }

    //实体类
    public static class TextModel{
        public String text;
        public String url;
        public TextModel(String txt){
            text = txt;
        }

    }
}
