/*
 * Builds a video thumbnail off the main thread and sets it as an ImageView's background. The video
 * URL goes in as the first execute argument, and the bitmap returned by doInBackground is passed
 * on to onPostExecute.
 */
package com.quabeno.xschool.utils;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.widget.ImageView;

import com.quabeno.xschool.activity.OrganizationListVerticalActivity;

import net.tsz.afinal.core.AsyncTask;

/**
 * 名称：MyVideoAsyncTask
 * 描述：后台生成视频缩略图并设为控件背景
 */
public class MyVideoAsyncTask extends AsyncTask<String, Integer, Bitmap> {

    private ImageView imageView;

    public MyVideoAsyncTask(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        // Only the first argument is used; executing with no arguments throws
        // ArrayIndexOutOfBoundsException.
        String url = params[0];
        Bitmap bitmap = OrganizationListVerticalActivity.createVideoThumbnail(url, -1, -1);
        return bitmap;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        // setBackground needs API 16, hence the TargetApi.
        imageView.setBackground(new BitmapDrawable(bitmap));
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }
}
