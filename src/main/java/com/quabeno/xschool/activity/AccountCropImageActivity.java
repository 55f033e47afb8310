/*
 * Decodes the picked image at a reduced size, previews it in a square view and, on the title bar's
 * right button, crops it to a centered square and scales it to 300x300. The crop is saved to one
 * cache file, and its path is returned with RESULT_OK. onCreate must succeed before the button can
 * be used, since mBitmap is read there.
 */
package com.quabeno.xschool.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.quabeno.xschool.R;
import com.quabeno.xschool.application.MyApplication;
import com.quabeno.xschool.utils.BitmapUtils;

import java.io.File;

/**
 * 头像裁剪：取 "extra_image_path" 图片居中最大的正方形，点"完成"存成 300x300 的 JPEG，
 * 路径放在 "crop_image_path" 里返回 RESULT_OK。
 */
public class AccountCropImageActivity extends AccountBaseActivity implements BackActivity.TitleBarRightButtonCallback {

    private static final int CROP_SIZE = 300;
    private static final int MAX_DECODE_SIDE = 1024;
    private Bitmap mBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_crop_image);
        setTitle(R.string.account_crop_title);
        setRightButtonTitle(R.string.account_crop_done);
        setCallback(this);

        // 大图先按 2 的幂缩小解码，长边不小于 MAX_DECODE_SIDE。
        String path = getIntent().getStringExtra("extra_image_path");
        BitmapFactory.Options options = BitmapUtils.getBitmapOption(path);
        int sample = 1;
        // The sample doubles while the long side, divided by the next sample, is still at least
        // 1024. For example, 4000x3000 goes to sample 2, since 4000/4 = 1000 is below 1024, and
        // decodes at 2000x1500.
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= MAX_DECODE_SIDE) {
            sample *= 2;
        }
        // New options make the second pass decode pixels, with only inSampleSize set.
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        mBitmap = BitmapFactory.decodeFile(path, options);
        // decodeFile returns null for a missing or unreadable file, and the screen then closes
        // without a result.
        if (mBitmap == null) {
            Toast.makeText(this, R.string.account_crop_fail, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // 正方形的 centerCrop 预览，显示的正是将要裁出的部分。
        ImageView image = (ImageView) findViewById(R.id.crop_image);
        // The view is made as tall as the screen is wide, so it shows a square.
        image.getLayoutParams().height = getResources().getDisplayMetrics().widthPixels;
        image.setImageBitmap(mBitmap);
    }

    @Override
    public void onRightButtonClick(View view) {
        int w = mBitmap.getWidth();
        int h = mBitmap.getHeight();
        int size = Math.min(w, h);
        // The square's offsets center it, e.g. 2000x1500 gives a side of 1500 at x 250, y 0.
        Bitmap square = Bitmap.createBitmap(mBitmap, (w - size) / 2, (h - size) / 2, size, size);
        Bitmap crop = Bitmap.createScaledBitmap(square, CROP_SIZE, CROP_SIZE, true);
        // The same file name is used each time, so every crop replaces the last one.
        File file = new File(MyApplication.getInstance().getCachePath(), "cropfile.jpg");
        BitmapUtils.saveBitmap(crop, file);
        Intent data = new Intent();
        data.putExtra("crop_image_path", file.getAbsolutePath());
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onRightButtonStatusChange(CompoundButton buttonView, boolean isChecked) {
    }
}
