/*
 * Shows a confirm/cancel dialog whose message comes from the first call to showCacheDialog. The
 * dialog is built once and then reused. The ensure button notifies an optional listener before it
 * dismisses the dialog, and cancel only dismisses it.
 */
package com.quabeno.xschool.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quabeno.xschool.R;

public class MyDialog {

    private Context context;
    private Dialog mCacheDialog;

    private DialogCallbackListener mListener;

    public MyDialog(Context context) {
        this.context = context;
    }

    public void setDialogCallbackListener(DialogCallbackListener l) {
        this.mListener = l;
    }

    public void showCacheDialog(String title) {
        // The dialog is built only on the first call, and later calls just show it again, so the
        // title passed on those later calls does not replace the text that was set first.
        if (mCacheDialog == null) {
            mCacheDialog = new Dialog(context, R.style.Dialog_No_Board);

            mCacheDialog.setContentView(R.layout.layout_mission_dialog);

            TextView tv = (TextView) mCacheDialog.findViewById(R.id.content);
            tv.setText(title);

            mCacheDialog.setCanceledOnTouchOutside(true);

            Button btnEnsure = (Button) mCacheDialog.findViewById(R.id.btn_ensure);
            btnEnsure.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            btnEnsure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so one set after the dialog was built
                    // still gets called; with no listener set, ensure only dismisses.
                    if (mListener != null) {
                        mListener.onDialogCallbackListener(v);
                    }
                    mCacheDialog.dismiss();
                }
            });
            Button btnCancel = (Button) mCacheDialog.findViewById(R.id.btn_cancel);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCacheDialog.dismiss();
                }
            });
        }
        mCacheDialog.show();
    }

    /**
     * Gets the ensure button view that was clicked.
     */
    public interface DialogCallbackListener {
        void onDialogCallbackListener(View v);
    }
}
