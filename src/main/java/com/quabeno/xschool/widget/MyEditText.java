/*
 * Extends EditText so taps on the left or right compound drawable reach separate listeners. When
 * the finger lifts it checks the right drawable first, then the left, and consumes the event when
 * one is hit. Otherwise the touch goes to the normal EditText handling.
 */
package com.quabeno.xschool.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * 自定义EditText，实现Drawable点击事件监听
 */
public class MyEditText extends EditText {

    public MyEditText(Context context) {
        super(context);
    }

    public MyEditText(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public MyEditText(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }

    /**
     * Indices into getCompoundDrawables, which returns left, top, right and bottom in that order.
     */
    final int DRAWABLE_LEFT = 0;	//左
    final int DRAWABLE_RIGHT = 2;	//右

    public void setDrawableLeftListener(DrawableLeftListener listener){
        mLeftListener = listener;
    }
    public void setDrawableRightListener(DrawableRightListener listener){
        mRightListener = listener;
    }

    private DrawableLeftListener mLeftListener;
    private DrawableRightListener mRightListener;

    public interface DrawableLeftListener {
        public void onDrawableLeftClick(View view);
    }
    public interface DrawableRightListener {
        public void onDrawableRightClick(View view);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_UP is inspected, and each lift fires at most one drawable callback because a
        // hit returns at once.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // 此处为右边drawable
                if(mRightListener != null) {
                    Drawable drawableRight = getCompoundDrawables()[DRAWABLE_RIGHT];
                    // The hit zone is a strip as wide as the drawable's bounds, measured with the
                    // view's own X from getX against its width.
                    if (drawableRight != null && event.getX() >= (getWidth() - drawableRight.getBounds().width())) {
                        // Example: a 300px-wide view with a 48px-wide drawable fires for x of 252
                        // or more.
                        mRightListener.onDrawableRightClick(this);
                        // Returning true skips super.onTouchEvent, so this lift does not also
                        // reach the text field's own handling.
                        return true;
                    }
                }
                // 此处为左边drawable
                if(mLeftListener != null) {
                    Drawable drawableLeft = getCompoundDrawables()[DRAWABLE_LEFT];
                    // The left zone runs from x 0 up to the drawable's width, so a 40px drawable
                    // fires for x of 40 or less.
                    if (drawableLeft != null && event.getX() <= drawableLeft.getBounds().width()) {
                        mLeftListener.onDrawableLeftClick(this);
                        return true;
                    }
                }
                break;
        }

        // Any other touch, or a lift outside both zones, gets EditText's usual behaviour, such as
        // cursor placement.
        return super.onTouchEvent(event);
    }
}
