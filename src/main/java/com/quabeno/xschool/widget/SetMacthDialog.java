/*
 * A dialog with phone and captcha fields whose two clickable views both go to a single click
 * listener supplied from outside. Its getters validate the field contents, show a toast on failure
 * and return an empty string in that case. The listener must be set before the dialog is first
 * shown, since initView attaches it only during onCreate. The getters also need the fields that
 * initView binds there.
 */
package com.quabeno.xschool.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quabeno.xschool.R;
import com.quabeno.xschool.manager.LoginManager;
import com.quabeno.xschool.model.UserInfo;

public class SetMacthDialog extends Dialog {
    private TextView getCaptcha_tv;
    private TextView dialog_appointment_tv;
    private View.OnClickListener onClickListener;
    private EditText et_phone;
    private EditText captcha_et;

    public SetMacthDialog(Context context) {
        super(context, R.style.Dialog_No_Board);
    }

    public SetMacthDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * 设置按钮监听
     *
     * @param onClickListener 触发动作
     */
    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public String getPhoneNumberText() {
        // Not being logged in starts the login flow and fails the call, whatever the field holds.
        if (!LoginManager.getInstance().isLogin()) {
            LoginManager.getInstance().login(getContext());
            Toast.makeText(getContext(), "请登录", Toast.LENGTH_LONG).show();
            return "";
        }
        String phoneNumber = et_phone.getText().toString().trim();
        // Only the length is checked after trimming: exactly 11 characters.
        if (TextUtils.isEmpty(phoneNumber) || phoneNumber.length() != 11) {
            Toast.makeText(getContext(), "请输入正确手机号", Toast.LENGTH_LONG).show();
            return "";
        }
        return phoneNumber;
    }

    public String getMessageCodeText() {
        String phone = et_phone.getText().toString().trim();
        UserInfo userInfo = LoginManager.getInstance().getUserInfo();
        // When the entered number matches the logged-in user's mobile, a fixed code is returned
        // and the captcha field is neither read nor checked.
        if (userInfo != null && phone.equals(userInfo.mobile)) {
            return "000000";
        }
        String captcha = captcha_et.getText().toString().trim();
        if (TextUtils.isEmpty(captcha)) {
            Toast.makeText(getContext(), "请输入验证码", Toast.LENGTH_LONG).show();
            return "";
        }
        return captcha;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_match_layout);
        initView();
    }

    private void initView() {
        getCaptcha_tv = (TextView) this.findViewById(R.id.getCaptcha_tv);
        dialog_appointment_tv = (TextView) this.findViewById(R.id.dialog_appointment_tv);
        et_phone = (EditText) this.findViewById(R.id.et_phone);
        captcha_et = (EditText) this.findViewById(R.id.captcha_et);
        // A listener set after this point is never attached.
        if (onClickListener != null) {
            getCaptcha_tv.setOnClickListener(onClickListener);
            dialog_appointment_tv.setOnClickListener(onClickListener);
        }
    }
}
