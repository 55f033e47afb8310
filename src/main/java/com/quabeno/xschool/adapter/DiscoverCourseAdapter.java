/*
 * Binds a list of courses, one DiscoverCourseInfo per row taken from getItem, and shows the video
 * picture, name, remark, a relative age and a play count. The picture height is fixed once in the
 * constructor from the window width. A second image starts a video player when the course has a
 * video URL, and the same click reports the view through a request and raises the shown count
 * locally.
 */
package com.quabeno.xschool.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quabeno.xschool.R;
import com.quabeno.xschool.activity.SurfaceViewTestActivity;
import com.quabeno.xschool.httprequest.CourseVideoLookCountRequest;
import com.quabeno.xschool.model.DiscoverCourseInfo;
import com.quabeno.xschool.utils.DensityUtil;
import com.quabeno.xschool.utils.DownloadUrlForStyleUtil;
import com.quabeno.xschool.widget.MyRoundImageView;

import net.tsz.afinal.FinalBitmap;

public class DiscoverCourseAdapter extends MyBaseAdapter {
    private int imageheight = 0;

    public DiscoverCourseAdapter() {
        imageheight = setImageheight();
    }

    /*
    * 图片按16：9的比例计算高度
    * **/
    private int setImageheight() {
        int windowWidth = (Integer) DensityUtil.getSystemWindowDensity().get("windowWidth");
        // Dividing by 1.77 approximates 16:9 in floating point before the cast truncates. A width
        // of 1080 gives 1018 / 1.77 ≈ 575.1, so the height is 575.
        int imageheight = (int) ((windowWidth - 62) / 1.77);
        return imageheight;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Viewholder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_discover_course, null);

            holder = new Viewholder();
            holder.image_text = (TextView) convertView.findViewById(R.id.image_text);
            holder.information_content = (TextView) convertView.findViewById(R.id.information_content);
            holder.information_time = (TextView) convertView.findViewById(R.id.information_time);
            holder.information_look = (TextView) convertView.findViewById(R.id.information_look);

            holder.logo_image = (MyRoundImageView) convertView.findViewById(R.id.logo_image);
            holder.logo_image2 = (MyRoundImageView) convertView.findViewById(R.id.logo_image2);

            convertView.setTag(holder);

            // The height is applied only when a row is inflated, and recycled rows keep it.
            ViewGroup.LayoutParams params = holder.logo_image.getLayoutParams();
            params.height = imageheight;
            holder.logo_image.setLayoutParams(params);

            // Context used by the click handler to start the player and by setDataCourse to format
            // the play count.
            this.context = parent.getContext();
        } else {
            holder = (Viewholder) convertView.getTag();
        }

        // getItem comes from the base adapter and must hold DiscoverCourseInfo objects, or this
        // cast throws.
        final DiscoverCourseInfo discoverCourseInfo = (DiscoverCourseInfo) getItem(position);
        setDataCourse(holder, discoverCourseInfo);
        return convertView;
    }

    private void setDataCourse(final Viewholder holder, final DiscoverCourseInfo discoverCourseInfo) {
        // Cleared first because the view may be recycled from a course that had a video. Without
        // this, a course with no video URL would keep the old listener and start the earlier
        // course's video.
        holder.logo_image2.setOnClickListener(null);
        String iamgePic = DownloadUrlForStyleUtil.getInstance().getBannerImage(discoverCourseInfo.getVideoPic());
        FinalBitmap.getInstance().display(holder.logo_image, iamgePic);

        if (!TextUtils.isEmpty(discoverCourseInfo.getVideoUrl())) {
            holder.logo_image2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent videoIntent = new Intent(v.getContext(), SurfaceViewTestActivity.class);
                    String imageUrl4Video = DownloadUrlForStyleUtil.setUrlNoStyle(discoverCourseInfo.getVideoUrl());
                    videoIntent.putExtra("intentUri", imageUrl4Video);
                    context.startActivity(videoIntent);
                    // The count request runs on a pool executor with no callback, so its outcome
                    // is not observed here.
                    doResultVideoLookCount("" + discoverCourseInfo.getId());

                    // The shown count rises by one locally right away, without waiting for the
                    // request.
                    discoverCourseInfo.setVideoLookCount(discoverCourseInfo.getVideoLookCount() + 1);
                    holder.information_look.setText(context.getString(R.string.course_play_number, discoverCourseInfo.getVideoLookCount()));
                }
            });
        }

        holder.image_text.setText(discoverCourseInfo.getName());
        holder.information_content.setText(discoverCourseInfo.getRemark());

        String time = "";
        long createTime = discoverCourseInfo.getCreateTime();

        // Elapsed time since createTime, treated as milliseconds, cut down to whole seconds,
        // minutes, hours and days.
        long second = (System.currentTimeMillis() - createTime) / 1000;
        long minute = second / 60;
        long hour = minute / 60;
        long day = hour / 24;
        // Hours are checked first. 90 minutes (second 5400, minute 90, hour 1) shows 1小时前, and 30
        // hours (hour 30, day 1) shows 1天前. Under a minute, 365 days or more, or a createTime in
        // the future leaves the text empty.
        if (hour > 0 && hour < 24) {
            time = hour + "小时前";
        } else if (minute < 60 && minute > 0) {
            time = minute + "分钟前";
        } else if (day > 0 && day < 365) {
            time = day + "天前";
        }
        holder.information_time.setText(time);
        // Set on every bind so that a recycled row never shows another course's count.
        holder.information_look.setText(context.getString(R.string.course_play_number, discoverCourseInfo.getVideoLookCount()));
    }

    private void doResultVideoLookCount(String id) {
        CourseVideoLookCountRequest courseVideoLookCountRequest = new CourseVideoLookCountRequest();
        courseVideoLookCountRequest.setHttpRequestCallback(null);
        courseVideoLookCountRequest.executeOnPoolExecutor(id);
    }

    /**
     * Set in getView on inflation and null until the first row is inflated.
     */
    private Context context;

    class Viewholder {
        TextView image_text;
        TextView information_content;
        TextView information_time;
        TextView information_look;
        MyRoundImageView logo_image;
        MyRoundImageView logo_image2;
    }
}
