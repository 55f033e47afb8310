package com.quabeno.xschool.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.quabeno.xschool.R;
import com.quabeno.xschool.manager.LoginManager;
import com.quabeno.xschool.utils.DownloadUrlForStyleUtil;

import net.tsz.afinal.FinalBitmap;

/**
 * Landing page of the sign-up campaign: its picture and a button to the sign-up form. Closes
 * itself once the form reports a successful sign-up.
 */
public class ApplyActivity extends BackActivity {

    private static final int REQUEST_APPLY = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply);
        setTitle(R.string.apply_landing_title);

        if (!DownloadUrlForStyleUtil.getInstance().downLoadImgMapIsEmpty()) {
            String bannerUrl = DownloadUrlForStyleUtil.getInstance().downLoadImgMap.get(DownloadUrlForStyleUtil.TMP_BANNER);
            FinalBitmap.getInstance().display((ImageView) findViewById(R.id.apply_landing_image), bannerUrl);
        }

        findViewById(R.id.apply_landing_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The form reads the logged-in user's phone, so it is opened only after login.
                if (LoginManager.getInstance().isLogin()) {
                    startActivityForResult(new Intent(ApplyActivity.this, ApplyInfoActivity.class), REQUEST_APPLY);
                } else {
                    LoginManager.getInstance().login(ApplyActivity.this);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_APPLY && resultCode == RESULT_OK) {
            finish();
        }
    }
}
