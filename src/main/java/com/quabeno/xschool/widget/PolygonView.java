/*
 * Draws a radar-style chart. A regular polygon of fixed radius is filled in one color with a label
 * beyond each vertex, and on top of it a second polygon, whose vertex distances come from the
 * numbers array, is filled in another color. Both share the same center and vertex angles, with
 * one vertex per array entry, starting straight up and going clockwise. init converts the default
 * sizes from dp to pixels and measures the title text. Those text bounds set the room around the
 * chart, which onMeasure and both drawing methods use.
 */
package com.quabeno.xschool.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;

import com.quabeno.xschool.R;
import com.quabeno.xschool.utils.DensityUtil;

/**
 * A PolygonView
 */
public class PolygonView extends View {
    private Paint paint;
    private Rect mBound;
    private int width = 0;// 存放屏幕的宽度
    private int height = 0;// 存放屏幕的高度
    /**
     * Radius of the outer polygon, in dp until init converts it to pixels.
     */
    private int outsideNumbers = 100;//外围多边形的半径
    /**
     * Distances of the inner polygon's vertices from the center; the array length sets the number
     * of vertices for both polygons.
     */
    private int[] numbers = {80,80,80,80,50};// used for five numbers
    /**
     * Measured only to size the room around the chart; the labels actually drawn are different
     * strings.
     */
    private String mTitleText = "点点";
    private int mTitleTextSize = 12; //字体的大小
    private int mTextMargin = 15;//文字距边界距离
    private int mTopMargin = 5; //第一个文字距离TOP距离


    public PolygonView(Context context, int[] numbers) {
        super(context);
        init();
        // The given array replaces the defaults after init, so its values are used as pixels
        // without dp conversion.
        setNumber(numbers);
    }

    public PolygonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getWindowWH();// 获取屏幕的宽度跟高度
        init();
    }

    public PolygonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init(){
        outsideNumbers = DensityUtil.dp2px(getContext(),outsideNumbers);
        mTitleTextSize = DensityUtil.dp2px(getContext(),mTitleTextSize);
        mTextMargin = DensityUtil.dp2px(getContext(),mTextMargin);
        mTopMargin = DensityUtil.dp2px(getContext(),5.0F);
        // Converts the default array in place; each instance has its own array because the field
        // initializer creates a new one.
        for (int i = 0; i < numbers.length; i++) {
            numbers[i] = DensityUtil.dp2px(getContext(),numbers[i]);
        }
        paint = new Paint();
        paint.setTextSize(mTitleTextSize);
        mBound = new Rect();
        paint.getTextBounds(mTitleText, 0, mTitleText.length(), mBound);

    }

    private void setNumber(int[] numbers){
        this.numbers = numbers;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width;
        int height;

        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else {
            // Without an exact size, the view asks for the outer polygon's diameter plus twice the
            // title text width, one text width per side.
            width = getPaddingLeft() + mBound.width() * 2+
                    getPaddingRight() + outsideNumbers*2;
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else {
            // Height asks for the diameter plus one text height and the padding.
            height = getPaddingTop() + mBound.height()+
                    getPaddingBottom() + outsideNumbers*2;
        }

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Path path = new Path();
        Path path1 = new Path();

        // used for number
        paint.reset();
        // The text size is set again because reset clears it along with every other paint setting.
        paint.setTextSize(mTitleTextSize);// 设置字体大小
        paint.setTextAlign(Paint.Align.CENTER);//文字居中
        paint.setColor(ContextCompat.getColor(getContext(),R.color.dark_button_disable));// 设置画笔颜色
        paint.setStyle(Paint.Style.FILL); // 设置画笔类型
        paint.setAntiAlias(true);// 设置锯齿情况

        // used for the color of the interior
        Paint paint1 = new Paint();
        // A separate paint gives the interior its own color; the outer polygon is drawn first, so
        // this one paints over its middle.
        paint1.reset();
        paint1.setTextAlign(Paint.Align.CENTER);
        paint1.setColor(ContextCompat.getColor(getContext(),R.color.polygon_interior_background));
        paint1.setStyle(Paint.Style.FILL);

        // set polygon
        setPolygon(canvas, path, paint, this.outsideNumbers);

        // set polygon at the interior
        setPolygonInterior(canvas, path1, paint1);
    }

    // 根据手机的分辨率获取屏幕的宽高
    private void getWindowWH() {
        WindowManager wm = (WindowManager) this.getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        this.width = wm.getDefaultDisplay().getWidth();
        this.height = wm.getDefaultDisplay().getHeight();
    }

    // 绘制多边形
    private void setPolygon(Canvas canvas, Path path, Paint p, int r) {

        // Center of the chart: shifted right by one text width and down by one text height plus
        // the top margin, leaving room for labels at the top and sides.
        int x = mBound.width() + outsideNumbers;
        int y = mBound.height() + outsideNumbers + mTopMargin;
        float a;
        float b;
        float a2;
        float b2;
        for (int i = 0; i < this.numbers.length; i++) {

            // Vertex i sits at angle i times 2π/n clockwise from straight up, hence sin for x and
            // minus cos for y. With five vertices and r of 300 px, vertex 1 at 72 degrees lands
            // about 285 px right of and 93 px above the center.
            a = (float) (x + r * Math.sin(i * Math.PI * 2 / this.numbers.length));
            b = (float) (y - r * Math.cos(i * Math.PI * 2 / this.numbers.length));

            // Labels sit on the same ray, mTextMargin beyond the vertex, and are centered on that
            // point horizontally.
            a2 = (float) (x + (mTextMargin + r) * Math.sin(i * Math.PI * 2 / this.numbers.length));
            b2 = (float) (y - (mTextMargin + r) * Math.cos(i * Math.PI * 2 / this.numbers.length));

            if (i == 0) {
                // The top label uses the smaller top margin instead.
                a2 = (float) (x + (mTopMargin + r) * Math.sin(i * Math.PI * 2 / this.numbers.length));
                b2 = (float) (y - (mTopMargin + r) * Math.cos(i * Math.PI * 2 / this.numbers.length));
                path.moveTo(a, b);

            } else {
                path.lineTo(a, b);
            }

            // draw number
            canvas.drawText("点" + i,a2,b2, p);

        }
        path.close();
        // The paint used for the labels also fills the outer polygon.
        canvas.drawPath(path, p);
    }

    // 绘制多边形的内部
    private void setPolygonInterior(Canvas canvas, Path path, Paint p) {
        int x = mBound.width() + outsideNumbers;
        int y = mBound.height() + outsideNumbers + mTopMargin;
        float a;
        float b;
        int r;
        for (int i = 0; i < this.numbers.length; i++) {
            // Same angles as the outer polygon, but each vertex uses its own distance from
            // numbers; a value equal to outsideNumbers reaches the outer vertex.
            r = this.numbers[i];
            a = (float) (x + r * Math.sin(i * Math.PI * 2 / this.numbers.length));
            b = (float) (y - r * Math.cos(i * Math.PI * 2 / this.numbers.length));
            if (i == 0) {
                path.moveTo(a, b);
            } else {
                path.lineTo(a, b);
            }
        }
        path.close(); // 封闭
        canvas.drawPath(path, p);
    }

}
