/*
 * A bottom-anchored dialog with two wheel pickers, one for the birth list and one for the order
 * list. Both lists come in through the constructor and are loaded into the wheels in onCreate. On
 * ensure it reports the two selected indices to an optional listener and then dismisses; cancel
 * only dismisses.
 */
package com.quabeno.xschool.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.quabeno.xschool.R;

import java.util.List;

public class ChooseChildInfoDialog extends Dialog implements View.OnClickListener {

    private WheelView mWvBirth;
    private WheelView mWvOrder;
    private List<String> mBirthList;
    private List<String> mOrderList;
    private OnChildInfoSelectListener mListerner;

    public ChooseChildInfoDialog(Context context, List<String> birthList, List<String> orderList) {
        // Applies the no-border dialog style before any content is set.
        super(context, R.style.Dialog_No_Board);
        this.mBirthList = birthList;
        this.mOrderList = orderList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_choose_child_info);
        // Must come after setContentView, since initView looks up views inside that content.
        initView();
    }

    private void initView() {
        Window dialogWindow = this.getWindow();
        // Bottom gravity together with a width equal to the screen's pixel width makes the dialog
        // a full-width panel along the bottom edge.
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.PopupAnimation);

        this.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = getContext().getResources().getDisplayMetrics().widthPixels;
        // The altered attributes only take effect once they are written back to the window.
        this.getWindow().setAttributes(lp);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn_ensure).setOnClickListener(this);

        mWvBirth = (WheelView) findViewById(R.id.wheel_birth);
        mWvOrder = (WheelView) findViewById(R.id.wheel_order);

        mWvBirth.setData(mBirthList);
        mWvOrder.setData(mOrderList);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.btn_ensure:
                if (mListerner != null) {
                    // Reports indices, not strings, so the caller maps them back into the lists it
                    // passed in.
                    mListerner.onChildInfoSelected(mWvBirth.getSeletedIndex(), mWvOrder.getSeletedIndex());
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    public void setOnChildSelectListener(OnChildInfoSelectListener l) {
        this.mListerner = l;
    }

    /**
     * Gets the selected index of each wheel.
     */
    public interface OnChildInfoSelectListener {
        void onChildInfoSelected(int birthIndex, int orderIndex);
    }
}
