/*
 * Draws a half ring that spins around the view's centre, shaded by a sweep gradient. onSizeChanged
 * derives the centre, radius, arc bounds and gradient. Each onDraw rotates the canvas, draws the
 * arc, advances the angle by mPiece degrees and calls invalidate, so frames keep coming while the
 * view is drawn.
 */
package com.telrolin.dtstory.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import com.telrolin.dtstory.utils.CommonUtils;

public class MyGradientColorArc extends View {

    int animatedValue;
    /**
     * 画笔对象
     */
    private Paint mPaint;
    /**
     * 圆心x坐标
     */
    private int centerX;
    /**
     * 圆心y坐标
     */
    private int centerY;
    /**
     * 半径
     */
    private int radius;
    private float sweepAngle = 180;
    /**
     * 圆环的宽度
     */
    private int mStrokeWidth = CommonUtils.dp2px(3);

    /**
     * 当前旋转角度
     */
    private int mCurrent = 0;


    /**
     * 旋转的步伐
     */
    private int mPiece = 5;

    public MyGradientColorArc(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    public MyGradientColorArc(Context context) {
        this(context, null);
    }

    public MyGradientColorArc(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * progressColors and mStrokeWidth are set by field initialisers, which run before the
     * constructor body, so they are ready here; once onSizeChanged installs the shader, the shader
     * supplies the arc's colour.
     */
    private void init() {

        mPaint = new Paint();

        mPaint.setAntiAlias(true);

        /**
         * 设置画笔的宽度，大圆环的背景宽度
         */
        mPaint.setStrokeWidth(mStrokeWidth);

        /**
         * 设置圆弧的两端为圆
         */
        mPaint.setStrokeCap(Paint.Cap.ROUND);

        /**
         * 设置画笔风格 为空心
         */
        mPaint.setStyle(Paint.Style.STROKE);

        /**
         * 设置画笔颜色
         */
        mPaint.setColor(progressColors[0]);

    }

    private SweepGradient progressSweepGradient;
    /**
     * Mirror-symmetric, with matching first and last entries, so there is no seam where 360° meets
     * 0°; with null positions the eight colours are spread evenly around the circle.
     */
    private int[] progressColors = {Color.parseColor("#ffac2d"), Color.parseColor("#80ffac2d"), Color.parseColor("#00ffac2d"), Color.parseColor("#00ffac2d"),
            Color.parseColor("#00ffac2d"), Color.parseColor("#00ffac2d"), Color.parseColor("#80ffac2d"), Color.parseColor("#ffac2d")};

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        /**
         * 获取圆心的x坐标
         */
        centerX = w / 2;

        /**
         * 获取圆心的y坐标
         */
        centerY = h / 2;

        /**
         * 分别获取圆环的内切矩形
         */
        radius = centerX > centerY ? centerY : centerX;
        // The bounds sit a full stroke inside the largest centred square: a 200 × 100 view with a
        // 6 px stroke gives centre (100, 50), radius 50 and a rect from (56, 6) to (144, 94).
        rectF = new RectF();
        rectF.left = centerX - radius + mStrokeWidth;
        rectF.top = centerY - radius + mStrokeWidth;
        rectF.right = centerX + radius - mStrokeWidth;
        rectF.bottom = centerY + radius - mStrokeWidth;

        progressSweepGradient = new SweepGradient(centerX, centerY, progressColors, null);
        mPaint.setShader(progressSweepGradient);

    }

    RectF rectF;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawSquareMotion(canvas);

    }

    private void drawSquareMotion(Canvas canvas) {

        // At mCurrent 0 the canvas turns 270°, so the arc from 180° to 360° runs from the bottom
        // through the left to the top. Each frame adds 5°, a full turn every 72 frames, and the
        // gradient turns with the canvas.
        animatedValue = mCurrent % 360;
        /**
         * 保存画布之前状态，这些状态包含（matrix，clip裁剪等）
         */
        canvas.save();

        /**
         * 以中心点旋转画布，如果要实现渐变效果，画布的角度要与进度条渐变角度有关系
         */
        canvas.rotate(animatedValue + 270, centerX, centerY);

        /**
         * 画弧形
         */
        canvas.drawArc(rectF, 180, sweepAngle, false, mPaint);


        /**
         * 恢复画布旋转之前，这样如果在画布上继续绘制，前面旋转的角度不会对后面绘制响应
         */
        canvas.restore();


        /**
         * 每次旋转mPiece度
         */
        mCurrent += mPiece;


        /**
         * 开始旋转，重新绘制onDraw方法
         */
        invalidate();
    }
}
