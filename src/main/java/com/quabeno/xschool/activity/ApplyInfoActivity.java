/*
 * Collects an enrollment form (name, gender, age, phone, an SMS code and two photos) and submits
 * it through ApplyRequest. onCreate binds the views, sizes the photo slots and banner, and loads
 * the banner image from the style URL map. onClick then routes each tap, and setSubmit validates
 * the fields before doRequest sends them. Picked photos pass through onActivityResult, which
 * resizes them into fixed cache files whose paths iamgePath holds for the upload. Both network
 * requests answer through OnRequestReturn, a successful enrollment ends the activity with
 * RESULT_OK, and the code countdown runs on the main-looper Handler until onDestroy cancels it.
 */
package com.quabeno.xschool.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quabeno.xschool.R;
import com.quabeno.xschool.application.MyApplication;
import com.quabeno.xschool.httprequest.ApplyRequest;
import com.quabeno.xschool.httprequest.BaseHttpRequest;
import com.quabeno.xschool.httprequest.BaseXSRequest;
import com.quabeno.xschool.httprequest.MessageCodeForEnrollRequest;
import com.quabeno.xschool.httprequest.RequestResult;
import com.quabeno.xschool.manager.LoginManager;
import com.quabeno.xschool.model.UserInfo;
import com.quabeno.xschool.utils.BitmapUtils;
import com.quabeno.xschool.utils.DensityUtil;
import com.quabeno.xschool.utils.DownloadUrlForStyleUtil;
import com.quabeno.xschool.utils.MyDialog;

import java.io.File;

import net.tsz.afinal.FinalBitmap;

public class ApplyInfoActivity extends BackActivity implements View.OnClickListener,
        BaseHttpRequest.HttpRequestCallback, CompoundButton.OnCheckedChangeListener, View.OnLongClickListener {

    private EditText name_ed;
    private EditText age_ed;
    private EditText phone_ed;
    private EditText Captcha_ed;
    private ImageView gender_man;
    private ImageView gender_woman;
    private ImageView apply_banner_iv;
    private CheckBox organization_content_text_tv;
    private TextView getCaptcha_tv;
    private TextView apply_activity_protocol_info_tv;
    private ImageView left_image;
    private ImageView right_image;

    private TextView submit_tv;
    /**
     * Stays -1 until a gender icon is tapped; setSubmit refuses to submit while it is -1, and
     * doRequest sends it as sex.
     */
    private int gender = -1; //1表示男 2表示女
    /**
     * File names under the app cache path for the resized left and right photos; each new pick
     * overwrites the same file.
     */
    private static final String PIC_ONEC_FILE = "picOneCFile";
    private static final String PIC_LIFE_FILE = "picLifeFile";
    /**
     * Request codes passed to pickPhoto; onActivityResult uses them to tell which slot the picked
     * image belongs to.
     */
    private static final int REQUEST_CODE_GALLERY_LEFT = 1;
    private static final int REQUEST_CODE_GALLERY_RIGHT = 2;
    private static final double IMAGE_SCALE = 1.38;
    /**
     * Index 0 holds the left photo and index 1 the right. Each entry is null until a pick
     * succeeds, then holds the picked path, and finally the resized cache file path that doRequest
     * uploads.
     */
    private String[] iamgePath = new String[2];
    /**
     * Bound to the main looper so the countdown Runnable can update getCaptcha_tv directly.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Seconds left before another code can be requested; mCountDownRunnable counts it down and
     * sets it back to 60 when done.
     */
    private int mCountNum = 60;

    private static final double BANNER_SCALE = 1.77;    //banner宽高比

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_info);
        setTitle("报名");
        // initView must run first because viewMeasure and setBanner use the views it looks up.
        initView();
        viewMeasure();
        setBanner();
    }

    /**
     * Shows the banner only once the style URL map has been filled; otherwise the ImageView keeps
     * what the layout gives it.
     */
    private void setBanner() {
        if (!DownloadUrlForStyleUtil.getInstance().downLoadImgMapIsEmpty()) {
            String bannerUrl = DownloadUrlForStyleUtil.getInstance().downLoadImgMap.get("tmp-banner");
            FinalBitmap.getInstance().display(apply_banner_iv, bannerUrl);
        }
    }

    /**
     * Widths are unknown before layout, so the listener waits for the first global layout and
     * removes itself so it runs once. It then gives both photo slots a height equal to the right
     * slot's width, which makes them square.
     */
    private void viewMeasure() {
        ViewTreeObserver viewTreeObserver = right_image.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                right_image.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int heigth = right_image.getWidth();
                ViewGroup.LayoutParams layoutParams = right_image.getLayoutParams();
                layoutParams.height = heigth;
                right_image.setLayoutParams(layoutParams);

                ViewGroup.LayoutParams layoutParams1 = left_image.getLayoutParams();
                layoutParams1.height = heigth;
                left_image.setLayoutParams(layoutParams1);
            }
        });

        // The banner height follows from the window width and the 1.77 ratio: a 1080 px wide
        // window gives 1080 / 1.77 ≈ 610.2, cast to 610 px.
        ViewGroup.LayoutParams layoutParams1 = apply_banner_iv.getLayoutParams();
        int width = (int) DensityUtil.getSystemWindowDensity().get("windowWidth");
        layoutParams1.height = (int) ((width / BANNER_SCALE) * 1.0);
        apply_banner_iv.setLayoutParams(layoutParams1);
    }

    private void initView() {
        name_ed = (EditText) findViewById(R.id.name_ed);
        age_ed = (EditText) findViewById(R.id.age_ed);
        phone_ed = (EditText) findViewById(R.id.phone_ed);
        Captcha_ed = (EditText) findViewById(R.id.Captcha_ed);
        gender_man = (ImageView) findViewById(R.id.gender_man);
        gender_woman = (ImageView) findViewById(R.id.gender_woman);
        apply_banner_iv = (ImageView) findViewById(R.id.apply_banner_iv);
        organization_content_text_tv = (CheckBox) findViewById(R.id.organization_content_text_tv);
        getCaptcha_tv = (TextView) findViewById(R.id.getCaptcha_tv);
        apply_activity_protocol_info_tv = (TextView) findViewById(R.id.apply_activity_protocol_info_tv);
        submit_tv = (TextView) findViewById(R.id.submit_tv);
        left_image = (ImageView) findViewById(R.id.left_image);
        right_image = (ImageView) findViewById(R.id.right_image);

        getCaptcha_tv.setOnClickListener(this);
        apply_activity_protocol_info_tv.setOnClickListener(this);
        getCaptcha_tv.setOnClickListener(this);
        gender_man.setOnClickListener(this);
        gender_woman.setOnClickListener(this);

        // Tapping a photo slot opens the picker, and long-pressing it offers to delete the photo.
        left_image.setOnClickListener(this);
        right_image.setOnClickListener(this);
        left_image.setOnLongClickListener(this);
        right_image.setOnLongClickListener(this);
        // The agreement box decides whether submit_tv keeps this click listener; see
        // onCheckedChanged.
        organization_content_text_tv.setOnCheckedChangeListener(this);
        submit_tv.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gender_man:
                gender_man.setImageResource(R.drawable.activity_male);
                gender_woman.setImageResource(R.drawable.no_activity_female);
                gender = 1;
                break;
            case R.id.gender_woman:
                gender_man.setImageResource(R.drawable.no_activity_male);
                gender_woman.setImageResource(R.drawable.activity_female);
                gender = 2;
                break;
            case R.id.getCaptcha_tv:
                LoginManager loginManager = LoginManager.getInstance();

                // A code is sent only to an 11-character number that differs from the logged-in
                // user's own mobile. The user's own number needs no code, and setSubmit handles it
                // by filling in a placeholder. Without a login, the login flow starts instead.
                if (loginManager.isLogin()) {
                    String phone = phone_ed.getText().toString().trim();
                    if (TextUtils.isEmpty(phone) || phone.length() != 11) {
                        Toast.makeText(this, R.string.phone_invalid, Toast.LENGTH_SHORT).show();
                    } else {
                        UserInfo userInfo = LoginManager.getInstance().getUserInfo();
                        if (phone.equals(userInfo.mobile)) {
                            Toast.makeText(this, R.string.phone_apply, Toast.LENGTH_SHORT).show();
                        } else {
                            BaseXSRequest mRequest = new MessageCodeForEnrollRequest();
                            mRequest.setHttpRequestCallback(this);
                            mRequest.executeOnPoolExecutor(phone);
                            // The button is disabled as soon as the request is queued, whatever
                            // the server answers, and stays disabled until the countdown reaches
                            // zero.
                            v.setEnabled(false);
                            mHandler.post(mCountDownRunnable);
                        }
                    }
                } else {
                    loginManager.login(this);
                }

                break;
            case R.id.left_image:
                pickPhoto(REQUEST_CODE_GALLERY_LEFT);
                break;
            case R.id.right_image:
                pickPhoto(REQUEST_CODE_GALLERY_RIGHT);
                break;
            case R.id.apply_activity_protocol_info_tv:
                // Stays empty while the style map is not loaded, so WebViewActivity then receives
                // an empty url.
                String url = "";
                boolean downLoadImgMapIsEmpty = DownloadUrlForStyleUtil.getInstance().downLoadImgMapIsEmpty();
                if (!downLoadImgMapIsEmpty) {
                    url = DownloadUrlForStyleUtil.getInstance().downLoadImgMap.get("tmp-agreement-url");
                }
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("title", getString(R.string.apply_activity_protocol_info));
                startActivity(intent);
                break;
            case R.id.submit_tv:
                setSubmit();
                break;

        }
    }

    /**
     * Checks the fields in a fixed order and reports only the first missing one: name, gender,
     * age, phone, then code and photos.
     */
    private void setSubmit() {
        if (TextUtils.isEmpty(name_ed.getText().toString().trim())) {
            Toast.makeText(this, "姓名不能为空", Toast.LENGTH_LONG).show();
        } else if (gender == -1) {
            Toast.makeText(this, "性别不能为空", Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(age_ed.getText().toString().trim())) {
            Toast.makeText(this, "年龄不能为空", Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(phone_ed.getText().toString().trim())) {
            Toast.makeText(this, "电话不能为空", Toast.LENGTH_LONG).show();
        } else {
            // With no code typed, the form goes through only when the phone equals the user's own
            // mobile. The code is then set to 000000 and the request is sent without the photo
            // check below.
            if (TextUtils.isEmpty(Captcha_ed.getText().toString().trim())) {
                UserInfo userInfo = LoginManager.getInstance().getUserInfo();
                String phone = phone_ed.getText().toString().trim();
                if (!phone.equals(userInfo.mobile)) {
                    Toast.makeText(this, "验证码不能为空", Toast.LENGTH_LONG).show();
                } else {
                    Captcha_ed.setText("000000");
                    doRequest();
                }
            } else {
                // A slot counts as filled when its ImageView has a drawable, so a photo removed by
                // long press has to be picked again.
                if (left_image.getDrawable() == null || right_image.getDrawable() == null) {
                    Toast.makeText(this, "请上传照片", Toast.LENGTH_LONG).show();
                } else {
                    doRequest();
                }
            }
        }
    }

    /**
     * Lists the user's images; the result comes back to onActivityResult under
     * requestCode.
     */
    private void pickPhoto(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, requestCode);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Resized copies go into the app cache directory, so the upload reads the fixed files
        // named by PIC_ONEC_FILE and PIC_LIFE_FILE.
        String picCachePath = MyApplication.getInstance().getCachePath();

        if ((requestCode == REQUEST_CODE_GALLERY_LEFT) && (resultCode == Activity.RESULT_OK)) {
            // resultImage returns null when the Uri cannot be resolved; the image shown in the
            // slot and its path are then kept.
            String picked = resultImage(data);
            if (!TextUtils.isEmpty(picked)) {
                iamgePath[0] = picked;
                File uploadFile = new File(picCachePath, PIC_ONEC_FILE + ".jpg");
                //0:width 1:height
                int[] whArr = getBitmapSize2Image(iamgePath[0], 294, 406);

                Bitmap bitmap = BitmapUtils.resizeBitmap(iamgePath[0], uploadFile.getAbsolutePath(),
                        whArr[0], whArr[1], null);
                left_image.setImageBitmap(bitmap);
                // After resizing, the slot path switches to the cache file, so doRequest uploads
                // the resized copy rather than the original.
                iamgePath[0] = uploadFile.getAbsolutePath();
            }
        } else if ((requestCode == REQUEST_CODE_GALLERY_RIGHT) && (resultCode == Activity.RESULT_OK)) {
            String picked = resultImage(data);
            if (!TextUtils.isEmpty(picked)) {
                iamgePath[1] = picked;
                File uploadFile = new File(picCachePath, PIC_LIFE_FILE + ".jpg");
                int[] whArr = getBitmapSize2Image(iamgePath[1], 406, 406);
                Bitmap bitmap = BitmapUtils.resizeBitmap(iamgePath[1], uploadFile.getAbsolutePath(),
                        whArr[0], whArr[1], null);
                right_image.setImageBitmap(bitmap);
                iamgePath[1] = uploadFile.getAbsolutePath();
            }
        }
    }

    /**
     * Both source sides are compared with the width limit only. If either exceeds it, the target
     * is exactly width x height; otherwise the original size is kept. With 294 x 406: a 3000 x
     * 4000 photo gives 294 x 406, a 200 x 300 photo also gives 294 x 406 because 300 > 294, and a
     * 250 x 280 photo stays 250 x 280.
     */
    private int[] getBitmapSize2Image(String filePath, int width, int height) {
        int reInfo[] = new int[2];
        int[] sizeInfo = new int[2];
        BitmapFactory.Options options = BitmapUtils.getBitmapOption(filePath);
        // 0:width 1:height
        sizeInfo[0] = options.outWidth;
        sizeInfo[1] = options.outHeight;

        if (sizeInfo[0] > width || sizeInfo[1] > width) {
            reInfo[0] = width;
            reInfo[1] = height;
        } else {
            reInfo[0] = sizeInfo[0];
            reInfo[1] = sizeInfo[1];
        }
        return reInfo;
    }

    /**
     * Turns the picker's Uri into a file path through BitmapUtils; an empty path shows
     * select_image_fail and comes back as null.
     */
    private String resultImage(Intent data) {
        Uri originalUri = data.getData();
        String imagePath = BitmapUtils.getImageUriPath(originalUri, this);

        if (TextUtils.isEmpty(imagePath)) {
            Toast.makeText(this, R.string.select_image_fail, Toast.LENGTH_SHORT).show();
            imagePath = null;
        }
        return imagePath;
    }

    /**
     * The age text goes through Integer.parseInt, so it must be a whole number in int range. Both
     * photo paths are sent as the iamgePath array, with null for a slot that was never picked.
     */
    private void doRequest() {
        ApplyRequest applyRequest = new ApplyRequest();
        applyRequest.setHttpRequestCallback(this);
        applyRequest.showDialog(this);

        ApplyRequest.RequestParam requestParam = new ApplyRequest.RequestParam();
        requestParam.age = Integer.parseInt(age_ed.getText().toString().trim());
        requestParam.name = name_ed.getText().toString().trim();
        requestParam.phone = phone_ed.getText().toString().trim();
        requestParam.sex = gender;
        requestParam.messageCode = Captcha_ed.getText().toString().trim();

        applyRequest.executeOnPoolExecutor(requestParam, iamgePath);
    }

    @Override
    public void OnRequestReturn(BaseHttpRequest request, Object data) {
        if (data != null) {
            RequestResult ret = (RequestResult) data;
            if (request instanceof MessageCodeForEnrollRequest) {
                if (ret.code != RequestResult.CODE_SUCESS)
                    Toast.makeText(this, ret.msg, Toast.LENGTH_SHORT).show();
            } else if (request instanceof ApplyRequest) {
                if (ret.code != RequestResult.CODE_SUCESS)
                    Toast.makeText(this, ret.msg, Toast.LENGTH_SHORT).show();
                if (ret.msg.contains("报名成功")) {
                    applySuccess();
                }
            }
        }
    }

    /**
     * Checking the agreement box gives submit_tv the active background and its click listener.
     * Unchecking swaps in the inactive background and removes the listener, so taps on submit then
     * do nothing.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            submit_tv.setBackground(ContextCompat.getDrawable(this, R.drawable.activity_submit));
            submit_tv.setOnClickListener(this);
        } else {
            submit_tv.setBackground(ContextCompat.getDrawable(this, R.drawable.no_activity_submit));
            submit_tv.setOnClickListener(null);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        final ImageView imageView = (ImageView) v;
        if (imageView.getDrawable() != null) {
            MyDialog myDialog = new MyDialog(this);
            myDialog.showCacheDialog("是否删除照片?");
            myDialog.setDialogCallbackListener(new MyDialog.DialogCallbackListener() {
                @Override
                public void onDialogCallbackListener(View v) {
                    imageView.setImageBitmap(null);
                    imageView.setImageDrawable(null);
                }
            });
        }
        return true;
    }

    /**
     * The dialog cannot be cancelled, so the only way out is its button, which returns RESULT_OK
     * to the caller and closes the form.
     */
    private void applySuccess() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(null);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setMessage("报名成功");
        builder.setCancelable(false);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
        builder.show();
    }

    /**
     * Each run shows the current count, decrements it and reposts itself one second later. The
     * first run shows 60, so 60 down to 1 appear once a second. The run after 1 restores the
     * label, re-enables the button and resets the count.
     */
    private Runnable mCountDownRunnable = new Runnable() {
        @Override
        public void run() {
            if (mCountNum == 0) {
                getCaptcha_tv.setText(R.string.send_again_get);
                getCaptcha_tv.setEnabled(true);
                mCountNum = 60;
                return;
            }
            getCaptcha_tv.setText(getString(R.string.resend_msg_code, mCountNum));
            mCountNum--;
            mHandler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes any pending countdown post so the Runnable does not touch views after the
        // activity is destroyed.
        mHandler.removeCallbacks(mCountDownRunnable);
    }

}
