/*
 * Clips the image to a rounded rectangle on every draw, using a corner radius of 5dp converted to
 * pixels once at construction.
 */
package com.quabeno.xschool.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.quabeno.xschool.utils.DensityUtil;

/**
 * ImageView whose content is clipped to a rectangle with rounded corners.
 */
public class MyRoundImageView extends ImageView {

    private final Path mPath = new Path();
    private final RectF mRect = new RectF();
    private float mRadius;

    public MyRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRadius = DensityUtil.dp2px(context, 5);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is rebuilt from the current size on each draw, so resizing needs no extra call.
        mRect.set(0, 0, getWidth(), getHeight());
        mPath.reset();
        mPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
        // save and restore confine the clip to the image, leaving later drawing on this canvas
        // unclipped.
        canvas.save();
        canvas.clipPath(mPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
