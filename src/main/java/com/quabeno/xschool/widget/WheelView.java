/*
 * Draws a list of strings as a vertical picker. The middle row, marked by two lines in the primary
 * colour, is the selected item. onTouchEvent turns vertical drags into an offset and moves the
 * selection by one item each time the offset passes half a row. onDraw places every item relative
 * to the selection plus that offset. On release the offset is reset so the selected row snaps back
 * to the centre.
 */
package com.quabeno.xschool.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.quabeno.xschool.R;
import com.quabeno.xschool.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker: five rows are visible and the middle one is the selected item. Dragging
 * moves the list one row per row height.
 */
public class WheelView extends View {

    private static final int VISIBLE_ROWS = 5;

    private List<String> mData = new ArrayList<>();
    private int mSelected;
    /** Drag distance not yet turned into a change of selection, in pixels. */
    private float mOffset;
    private float mLastY;
    private int mItemHeight;
    private Paint mPaint;
    private int mSelectedColor;
    private float mTextSize;
    private float mSelectedTextSize;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Row height is 40dp; onMeasure asks for five rows, and the drag thresholds are half a
        // row.
        mItemHeight = DensityUtil.dp2px(context, 40);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setStrokeWidth(DensityUtil.dp2px(context, 1));
        mSelectedColor = ContextCompat.getColor(context, R.color.colorPrimary);
        mTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics());
        mSelectedTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
    }

    /**
     * Shows the items with the first one selected.
     */
    public void setData(List<String> data) {
        // An empty list draws only the two lines and leaves getSeletedIndex at 0.
        mData = data;
        mSelected = 0;
        mOffset = 0;
        invalidate();
    }

    /**
     * Index of the selected item in the list given to setData.
     */
    public int getSeletedIndex() {
        return mSelected;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize keeps the five-row height unless the parent's limit is smaller or is EXACTLY
        // given; rows keep their height either way and stay centred.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(mItemHeight * VISIBLE_ROWS, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        mPaint.setColor(mSelectedColor);
        canvas.drawLine(0, centerY - mItemHeight / 2f, getWidth(), centerY - mItemHeight / 2f, mPaint);
        canvas.drawLine(0, centerY + mItemHeight / 2f, getWidth(), centerY + mItemHeight / 2f, mPaint);
        for (int i = 0; i < mData.size(); i++) {
            // Each index away from the selection is one row from the centre. With 110 px rows and
            // selection 3, item 5 is drawn 220 px below the centre, plus mOffset.
            float y = centerY + (i - mSelected) * mItemHeight + mOffset;
            if (y < -mItemHeight || y > getHeight() + mItemHeight) {
                continue;
            }
            boolean selected = i == mSelected;
            mPaint.setColor(selected ? mSelectedColor : Color.GRAY);
            mPaint.setTextSize(selected ? mSelectedTextSize : mTextSize);
            // ascent is negative and descent positive, so this centres the text vertically on y:
            // with ascent -14 and descent 4 the baseline is y + 5.
            float baseline = y - (mPaint.ascent() + mPaint.descent()) / 2;
            canvas.drawText(mData.get(i), centerX, baseline, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                // Stops a scrolling parent from taking over the drag once it has started here.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Trace with 110 px rows: dragging down 130 px from selection 3 gives offset 130.
                // That passes 55 once, so the selection becomes 2 and the offset 20.
                mOffset += event.getY() - mLastY;
                mLastY = event.getY();
                // Moving the content down selects an earlier item, moving it up a later one.
                while (mOffset > mItemHeight / 2f && mSelected > 0) {
                    mSelected--;
                    mOffset -= mItemHeight;
                }
                // At the first or last item these loops stop, and the clamp below limits the pull
                // to half a row.
                while (mOffset < -mItemHeight / 2f && mSelected < mData.size() - 1) {
                    mSelected++;
                    mOffset += mItemHeight;
                }
                mOffset = Math.max(-mItemHeight / 2f, Math.min(mItemHeight / 2f, mOffset));
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Dropping the leftover offset snaps the selected row back to the centre; the
                // selection itself does not change.
                mOffset = 0;
                invalidate();
                return true;
            default:
                return true;
        }
    }
}
