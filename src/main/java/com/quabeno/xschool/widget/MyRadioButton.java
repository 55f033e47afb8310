/*
 * Draws a 1dp underline in the dark_button_disable color beneath the centred text of a checked
 * radio button. Each constructor sets up the paint, and onDraw measures the text with that paint
 * to size and place the line.
 */
package com.quabeno.xschool.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.quabeno.xschool.R;
import com.quabeno.xschool.utils.DensityUtil;

/**
 * 自定义RadioButton 当它为check时，在它文字下面画一下条横线
 */
public class MyRadioButton extends RadioButton {
	private Paint mPaint = null;

	public MyRadioButton(Context context) {
		super(context);
		init();
	}

	public MyRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MyRadioButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mPaint = new Paint();
		mPaint.setColor(getResources().getColor(R.color.dark_button_disable));
		mPaint.setStrokeWidth(DensityUtil.dp2px(getContext(), 1));
	}

	/**
	 * 字尺寸
	 */
	public class Size {
		float width;
		float height;
	}

	/**
	 * 获取文字尺寸
	 */
	public Size getSize() {
		Size size = null;
		if(mPaint != null) {
			size = new Size();
			// The paint is set to the button's current text size on each call so the measurements
			// match the drawn text.
			mPaint.setTextSize(getTextSize());
			String text = getText().toString();
			size.width = mPaint.measureText(text);

			Paint.FontMetrics fm = mPaint.getFontMetrics();
			// Height spans from the font's top to its descent, rounded up, plus 2px.
			size.height = (float) (Math.ceil(fm.descent - fm.top) + 2);
		}
		return size;
	}

	// 画下划线
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mPaint != null && isChecked()) {
			Size size = getSize();
			if(size != null) {
				float w = getWidth();
				// The line is centred on the view: in a 200px view, 80px of text gives a line from
				// x 60 to x 140.
				float x1 = (w - size.width) / 2;
				// Drawn at the bottom edge, raised by half the stroke width so the whole stroke
				// stays inside the view.
				float y = getHeight() - mPaint.getStrokeWidth() / 2;
				float x2 = x1 + size.width;
				canvas.drawLine(x1, y, x2, y, mPaint);
			}
		}
	}
}
