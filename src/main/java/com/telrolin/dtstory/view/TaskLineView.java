/*
 * Draws a horizontal gradient bar one third of the way down the view, with a filled triangle below
 * it pointing down at the horizontal fraction degree of the width. setDegree moves the marker and
 * redraws. onMeasure takes the offered size, except that an unspecified height is computed so the
 * triangle fits. onDraw sets the paint's width, colour, shader and style on each pass from the
 * fields below.
 */
package com.telrolin.dtstory.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class TaskLineView extends View{
    int lineColor = 0xff00ff00;
    /**
     * Stroke width of the bar in pixels; half of it also pushes the triangle down below the bar's
     * lower edge.
     */
    int lineH = 25;
    /**
     * Fraction of the measured width where the triangle sits; for example, 0.3 on a 1000 px wide
     * view puts it at x 300.
     */
    float degree = 0.3f;//最多偏移为1
    /**
     * Side length of the triangle in pixels; its height is angleLine * 0.866, which makes it
     * equilateral.
     */
    int angleLine = 40;

    // 画笔
    private Paint mPaint = new Paint();

    public TaskLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TaskLineView(Context context) {
        this(context, null);
    }

    /**
     * 自定义View需要3个参数的构造方法，因为当我们需要对自定义View设置一个style的时候需要用到第3个构造方法才能生效
     *
     * @param context
     * @param attrs
     * @param defStyleAttr
     */
    public TaskLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // 初始化画笔
        mPaint.setAntiAlias(true);
        mPaint.setStrokeCap(Paint.Cap.SQUARE);    // 设置线帽(这个类型的线只做一次，多次使用会将之前的冲掉，以最后一次为准)
    }

    /**
     * 测量
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthResult = 0;

        switch (widthMode) {
            /**
             * mode共有三种情况，取值分别为MeasureSpec.UNSPECIFIED, MeasureSpec.EXACTLY,
             * MeasureSpec.AT_MOST。
             *
             *
             * MeasureSpec.EXACTLY是精确尺寸。 当我们将控件的layout_width或layout_height指定为具体数值时
             * （如50dp）,或者为MATCH_PARENT时都是控件大小已经确定的情况，都是精确尺寸。
             *
             * MeasureSpec.AT_MOST是最大尺寸。 当控件的layout_width或layout_height指定为WRAP_CONTENT时
             * ，控件大小一般随着控件的子空间或内容进行变化， 此时控件尺寸只要不超过父控件允许的最大尺寸即可。 因此，此时的mode是AT_MOST，size给出了父控件允许的最大尺寸。
             *
             *
             * MeasureSpec.UNSPECIFIED是未指定尺寸，这种情况不多，一般都是父控件是AdapterView，
             * 通过measure方法传入的模式。
             */
            case MeasureSpec.UNSPECIFIED:
                // An unspecified width leaves widthResult at 0.
                break;
            // The offered size already includes the padding, so it is used as it is.
            case MeasureSpec.AT_MOST:
                widthResult = widthSize;
                break;
            case MeasureSpec.EXACTLY:
                widthResult = widthSize;
                break;
        }

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightResult = 0;

        switch (heightMode) {
            // With the defaults, lineH / 2 is 12 by integer division and 40 * 0.866 is 34.64.
            // Their sum of 46.64 times 3 / 2 is 69.96, which ceil turns into 70 plus the vertical
            // padding.
            case MeasureSpec.UNSPECIFIED:
                // 线位于高度的1/3处，三角形需在剩余的2/3内完整显示
                heightResult = (int) Math.ceil((lineH / 2 + angleLine * 0.866f) * 3 / 2)
                        + getPaddingTop() + getPaddingBottom();
                break;
            case MeasureSpec.AT_MOST:
                heightResult = heightSize;
                break;
            case MeasureSpec.EXACTLY:
                heightResult = heightSize;
                break;
        }

        /**
         * 保存测量宽度和测量高度
         */
        setMeasuredDimension(widthResult, heightResult);

        int mMeasuredWidth = getMeasuredWidth();
        int mMeasuredHeight = getMeasuredHeight();
        mPaint.setStyle(Paint.Style.STROKE);//只绘制图形轮廓
    }

    /**
     * No range check: a value outside 0 to 1 puts the triangle past an edge. invalidate() makes
     * onDraw use the new value.
     */
    public void setDegree(float degree){
        this.degree = degree;
        invalidate();
    }

    /**
     * 绘制
     */
    @Override
    protected void onDraw(Canvas canvas) {
        int mMeasuredWidth = getMeasuredWidth();
        int mMeasuredHeight = getMeasuredHeight();

        mPaint.setStrokeWidth(lineH);//设置画笔宽度
        mPaint.setColor(lineColor);

        //画线 渐变色
        Shader shader;
        // The bar's y position, also the base for the triangle's coordinates.
        int shadeH = mMeasuredHeight/3;
        //渐变模式（REPEAT CLAMP MIRROR ）
        shader = new LinearGradient(0, shadeH, mMeasuredWidth, shadeH, new int[] {Color.parseColor("#FAE08B"),Color.parseColor("#EC7161")}, null, Shader.TileMode.REPEAT);

        mPaint.setShader(shader);
        canvas.drawLine(0,shadeH,mMeasuredWidth,shadeH,mPaint);//画直线

        // The gradient shader stays set on the paint, so the triangle is filled with the gradient
        // too.
        mPaint.setStyle(Paint.Style.FILL);//实心

        // 线下方的三角形指示标记
        Point point1;
        Point point2;
        Point point3;
        point1 = new Point();
        // point1 is the tip below the bar. For a 210 px high view, shadeH is 70 and the tip's y is
        // (int)(70 + 12 + 34.64) = 116.
        point1.x = (int)(degree * mMeasuredWidth) ;
        point1.y = (int)(shadeH + lineH/2  + angleLine * 0.866f);
        point2 = new Point();
        // point2 and point3 are the base corners on the bar's lower edge, half a side to the right
        // and left of the tip's x.
        point2.x = (int)(degree * mMeasuredWidth) + angleLine/2;
        point2.y = shadeH + lineH/2;
        point3 = new Point();
        point3.x = (int)(degree * mMeasuredWidth) - angleLine/2;
        point3.y = shadeH + lineH/2;

        Path path = new Path();
        // 指定到这点，但并没有真正划线，我们可以将其理解为画笔现在的位置
        path.moveTo(point1.x, point1.y);
        // 开始画线
        path.lineTo(point2.x, point2.y);

        path.lineTo(point3.x, point3.y);
        path.close(); // 使这些点构成封闭的多边形
        canvas.drawPath(path, mPaint);
    }

    public void stopMusic() {

    }
}
