package com.quabeno.xschool.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.quabeno.xschool.R;

/**
 * Bottom dialog to choose where the avatar comes from: camera, gallery or cancel. The caller's
 * listener gets the clicks and tells the buttons apart by id (btn_takephoto, btn_pickphoto,
 * btn_cancel).
 */
public class SetHeadImgDialog extends Dialog {

    private View.OnClickListener onClickListener;
    private View btn_takephoto;
    private View btn_pickphoto;
    private View btn_cancel;

    public SetHeadImgDialog(Context context) {
        super(context, R.style.Dialog_No_Board);
    }

    /**
     * Set it before the dialog is first shown, or it is attached at once if the buttons exist.
     */
    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        if (btn_takephoto != null) {
            attachListener();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_set_head_img);
        btn_takephoto = findViewById(R.id.btn_takephoto);
        btn_pickphoto = findViewById(R.id.btn_pickphoto);
        btn_cancel = findViewById(R.id.btn_cancel);
        attachListener();
    }

    private void attachListener() {
        btn_takephoto.setOnClickListener(onClickListener);
        btn_pickphoto.setOnClickListener(onClickListener);
        btn_cancel.setOnClickListener(onClickListener);
    }
}
