/*
 * Sets up an article detail screen. onCreate sets the title, gives the title bar's right button a
 * forward icon with no background, registers this class for that button's callbacks, and looks up
 * the detail views in initView. The two callbacks take no action, and nothing here fills the
 * views.
 */
package com.quabeno.xschool.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.quabeno.xschool.R;

/**
 * 资讯-详情
 */
public class InformationDetailActivity extends BackActivity implements BackActivity.TitleBarRightButtonCallback{
    private TextView title_text1, date_tv, time_tv, name_tv, course_content;
    private ImageView video_image1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information_detail);
        setTitle("资讯详情");
        setRightButtonDrawable(R.drawable.forward_icon);
        setRightBackgroundIsNull();
        // Makes this activity the receiver of the right button's click and check-state callbacks
        // below.
        setCallback(this); //设置回调监听
        initView();
    }

    private void initView(){
        title_text1 = (TextView)findViewById(R.id.title_text1);
        date_tv = (TextView)findViewById(R.id.date_tv);
        time_tv = (TextView)findViewById(R.id.time_tv);
        name_tv = (TextView)findViewById(R.id.name_tv);
        video_image1 = (ImageView)findViewById(R.id.video_image1);
        course_content = (TextView)findViewById(R.id.course_content);
    }

    @Override
    public void onRightButtonClick(View view) {

    }

    @Override
    public void onRightButtonStatusChange(CompoundButton buttonView, boolean isChecked) {

    }

}
