/*
 * Bottom share sheet that sends a ShareParam through ShareSdk to the target whose button is
 * tapped. setParam starts a background thread that downloads the param's imageUrl, falls back to
 * the launcher icon, and shrinks the picture to a small JPEG thumbnail. Back on the UI thread the
 * thumbnail is stored in the param. A tap dismisses the dialog and shares at once if the thumbnail
 * is ready; otherwise the target is kept in mPendingApi and sent when the thumbnail arrives. A
 * result for a param that setParam has since replaced is dropped.
 */
package com.quabeno.xschool.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.qihoo.share.framework.BaseShareAPI;
import com.qihoo.share.framework.ShareCallBackListener;
import com.qihoo.share.framework.ShareParam;
import com.qihoo.share.framework.ShareSdk;
import com.quabeno.xschool.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 分享框:底部一排分享目标(微信好友、朋友圈、QQ、QQ空间、微博、短信),点击后经ShareSdk分享。
 * 分享需要缩略图(微博、微信),setParam时在后台下载imageUrl,失败或没有时用应用图标;
 * 缩略图未好时点击的分享等它好了再发出。
 */
public class ShareDialog extends Dialog implements View.OnClickListener {

    /**
     * Thumbnails are always this many pixels square; toThumb stretches non-square images to fit
     * rather than cropping them.
     */
    private static final int THUMB_SIZE = 96;

    private Activity mActivity;
    private ShareParam mParam;
    private ShareCallBackListener mListener;
    /**
     * Set false by setParam and set true only once the thumbnail for the current mParam has been
     * stored in it.
     */
    private boolean mThumbReady;
    /**
     * Holds one target: a second tap before the thumbnail is ready replaces the first.
     */
    private ShareSdk.API_NAME mPendingApi;

    public ShareDialog(Activity activity) {
        super(activity, R.style.Dialog_No_Board);
        mActivity = activity;
    }

    /**
     * 网页分享参数
     */
    public static ShareParam buildParam(String title, String url, String content, String imageUrl) {
        ShareParam param = new ShareParam();
        param.setMessageType(ShareParam.MSG_TYPE_WEBPAGE);
        param.setTitle(title);
        param.setWebUrl(url);
        param.setText(content);
        // The same content fills both text and description, so targets that read either field show
        // it.
        param.setDescription(content);
        param.setImageUrl(imageUrl);
        return param;
    }

    public void setParam(ShareParam param) {
        mParam = param;
        // Reset before the load starts, so taps wait for the new thumbnail instead of sharing
        // without one. A target tapped before setParam was ever called is also kept and is sent
        // when this load finishes.
        mThumbReady = false;
        loadThumb(param);
    }

    public void setShareCallBackListener(ShareCallBackListener listener) {
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_share_dialog);
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = getContext().getResources().getDisplayMetrics().widthPixels;
        dialogWindow.setAttributes(lp);
        findViewById(R.id.share_wx_session).setOnClickListener(this);
        findViewById(R.id.share_wx_timeline).setOnClickListener(this);
        findViewById(R.id.share_qq).setOnClickListener(this);
        findViewById(R.id.share_qzone).setOnClickListener(this);
        findViewById(R.id.share_weibo).setOnClickListener(this);
        findViewById(R.id.share_sms).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        ShareSdk.API_NAME api;
        switch (v.getId()) {
            case R.id.share_wx_session:
                api = ShareSdk.API_NAME.WXSession;
                break;
            case R.id.share_wx_timeline:
                api = ShareSdk.API_NAME.WXTimeLine;
                break;
            case R.id.share_qq:
                api = ShareSdk.API_NAME.QQ;
                break;
            case R.id.share_qzone:
                api = ShareSdk.API_NAME.QQZone;
                break;
            case R.id.share_weibo:
                api = ShareSdk.API_NAME.Weibo;
                break;
            default:
                api = ShareSdk.API_NAME.Sms;
                break;
        }
        // The dialog closes on every tap, even when the share itself still has to wait for the
        // thumbnail.
        dismiss();
        if (mThumbReady) {
            share(api);
        } else {
            // 缩略图下载完成后再分享
            mPendingApi = api;
        }
    }

    private void share(ShareSdk.API_NAME name) {
        BaseShareAPI api = ShareSdk.getShareAPI(name, mActivity);
        // 微博在share()中取走回调,所以先设置回调
        api.setCallBackListener(mListener);
        api.share(mParam, mActivity);
    }

    /**
     * 后台生成缩略图,完成后在主线程填入param并发出等待中的分享
     */
    private void loadThumb(final ShareParam param) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the UI thread because download does blocking network I/O, with up to 5
                // s each for connect and read.
                Bitmap bitmap = download(param.getImageUrl());
                if (bitmap == null) {
                    // An empty imageUrl, a failed request or a reply that is not an image all end
                    // here, with the app icon as the thumbnail.
                    bitmap = BitmapFactory.decodeResource(mActivity.getResources(), R.mipmap.ic_launcher);
                }
                final byte[] thumb = toThumb(bitmap);
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Compares by identity. If setParam was called again while this thread
                        // ran, this thumbnail belongs to the old param and is discarded, and
                        // mThumbReady stays false until the new load finishes.
                        if (param != mParam) {
                            return;
                        }
                        param.setThumbData(thumb);
                        mThumbReady = true;
                        // mPendingApi is cleared before share so the same target is not sent
                        // twice.
                        if (mPendingApi != null) {
                            ShareSdk.API_NAME api = mPendingApi;
                            mPendingApi = null;
                            share(api);
                        }
                    }
                });
            }
        }).start();
    }

    private static Bitmap download(String imageUrl) {
        if (imageUrl == null || imageUrl.length() == 0) {
            return null;
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(imageUrl).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            InputStream in = conn.getInputStream();
            try {
                // decodeStream returns null for a body it cannot decode, which loadThumb treats
                // like a failed download.
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * 96x96的JPEG,远小于微信要求的32K
     */
    private static byte[] toThumb(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // An 800x600 picture also becomes 96x96, so its proportions change; JPEG quality 85 keeps
        // the bytes small.
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        thumb.compress(Bitmap.CompressFormat.JPEG, 85, out);
        return out.toByteArray();
    }
}
