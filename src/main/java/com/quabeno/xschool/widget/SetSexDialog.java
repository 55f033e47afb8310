/*
 * Shows a dialog with man, woman and cancel buttons, all handled by this class's onClick. The man
 * and woman buttons pass a localized label to the listener, when one is set. Every button closes
 * the dialog.
 */
package com.quabeno.xschool.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.quabeno.xschool.R;

/**
 * Bottom dialog to choose the sex. It reports the chosen label (R.string.man or R.string.woman)
 * and closes itself.
 */
public class SetSexDialog extends Dialog implements View.OnClickListener {

    private OnSexSelectListener mListener;

    public SetSexDialog(Context context) {
        super(context, R.style.Dialog_No_Board);
    }

    public void setSexSelectListener(OnSexSelectListener l) {
        this.mListener = l;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_set_sex);
        findViewById(R.id.btn_man).setOnClickListener(this);
        findViewById(R.id.btn_woman).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Callers receive text from R.string.man or R.string.woman, so they must compare against
        // those same strings rather than a fixed value.
        switch (v.getId()) {
            case R.id.btn_man:
                if (mListener != null) {
                    mListener.onSexSelected(getContext().getString(R.string.man));
                }
                break;
            case R.id.btn_woman:
                if (mListener != null) {
                    mListener.onSexSelected(getContext().getString(R.string.woman));
                }
                break;
            // Cancel lands here and reports nothing.
            default:
                break;
        }
        // Dismissing after the callback means the listener runs while the dialog is still showing.
        dismiss();
    }

    public interface OnSexSelectListener {
        void onSexSelected(String sex);
    }
}
