/*
 * A view that draws a grey vertical line through its center and a filled yellow dot of radius
 * pointR. While not paused, it also draws three rings that grow from the dot to maxR and fade out.
 * After the first layout, a posted task sets maxR from the measured width and starts three
 * repeating 1.5 s animators, each started 500 ms after the previous one. bPaused starts true and
 * hides the rings; pause, restart, yesHepai and noHepai change it, the last two through a 1 s
 * delayed task.
 */
package com.telrolin.dtstory.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.telrolin.dtstory.R;
import com.telrolin.dtstory.utils.CommonUtils;

import java.util.ArrayList;

public class RadiationView extends View {

    private Paint mPaint;
    private Paint mPaintRing;
    ValueAnimator valueAnimator;
    ValueAnimator valueAnimator2;
    ValueAnimator valueAnimator3;
    float maxR;
    int a1 = 0;
    private ArrayList<Point> points = new ArrayList<>();
    /**
     * Starts true, so no rings appear until restart or yesHepai is called.
     */
    boolean bPaused = true;
    Handler handler = new Handler();
    /**
     * Posted by yesHepai and noHepai to hide the rings after 1 s.
     */
    Runnable noHepaiRunnable = new Runnable() {
        @Override
        public void run() {
            bPaused = true;
        }
    };

    public RadiationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RadiationView(Context context) {
        this(context, null);
    }

    public RadiationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        mPaint.setColor(getResources().getColor(R.color.colorYellow));
        mPaint.setStrokeCap(Paint.Cap.SQUARE);
        a1 = CommonUtils.dp2px(1);
        mPaint.setStrokeWidth(a1);

        mPaintRing = new Paint();
        mPaintRing.setStyle(Paint.Style.FILL);
        mPaintRing.setAntiAlias(true);
        mPaintRing.setColor(getResources().getColor(R.color.colorYellow));
        mPaintRing.setStrokeCap(Paint.Cap.SQUARE);
        mPaintRing.setStrokeWidth(1);

        pointR = CommonUtils.dp2px(8);
        // Deferred so the view has been measured; maxR is half the width minus 8 px, so a width of
        // 300 gives 142.
        post(new Runnable() {
            @Override
            public void run() {
                maxR = (getMeasuredWidth() / 2.0f - 8.0f);
                startAnim();
            }
        });
    }

    /**
     * These initializers run before the constructor body. The ring radii therefore start at 30 and
     * keep that value until the animators first update, even though the constructor sets pointR to
     * 8 dp.
     */
    float pointR = 30;
    float sss1R = pointR;
    float sss2R = sss1R;
    float sss3R = sss1R;

    /**
     * Each animator repeats forever with RESTART, so each radius jumps from maxR back to pointR at
     * the end of every cycle.
     */
    public void startAnim() {
        valueAnimator = ValueAnimator.ofFloat(pointR, maxR);
        valueAnimator.setDuration(1500);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.setRepeatMode(ValueAnimator.RESTART);
        valueAnimator.setRepeatCount(-1);

        valueAnimator2 = ValueAnimator.ofFloat(pointR, maxR);
        valueAnimator2.setDuration(1500);
        valueAnimator2.setInterpolator(new LinearInterpolator());
        valueAnimator2.setRepeatMode(ValueAnimator.RESTART);
        valueAnimator2.setRepeatCount(-1);

        valueAnimator3 = ValueAnimator.ofFloat(pointR, maxR);
        valueAnimator3.setDuration(1500);
        valueAnimator3.setInterpolator(new LinearInterpolator());
        valueAnimator3.setRepeatMode(ValueAnimator.RESTART);
        valueAnimator3.setRepeatCount(-1);

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float r = (float) animation.getAnimatedValue();
                sss1R = r;
                // The only redraw trigger; sss2R and sss3R are drawn on these frames.
                invalidate();
            }
        });
        valueAnimator.start();
        valueAnimator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float r = (float) animation.getAnimatedValue();
                sss2R = r;
            }
        });
        // Delays of 500 and 1000 ms split the 1500 ms cycle into thirds.
        valueAnimator2.setStartDelay(500);
        valueAnimator2.start();

        valueAnimator3.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float r = (float) animation.getAnimatedValue();
                sss3R = r;
            }
        });
        valueAnimator3.setStartDelay(500 * 2);
        valueAnimator3.start();

    }

    /**
     * Checks only the first animator for null, because startAnim creates all three together.
     */
    public void stopOnDestroy() {
        if (valueAnimator != null) {
            valueAnimator.cancel();
            valueAnimator = null;

            valueAnimator2.cancel();
            valueAnimator2 = null;

            valueAnimator3.cancel();
            valueAnimator3 = null;
        }
    }

    public void pause() {
        bPaused = true;
    }

    public void restart() {
        bPaused = false;
    }

    int oldsss1R = 0;
    int oldsss2R = 0;
    int oldsss3R = 0;

    /**
     * Only acts while the rings are shown, and hides them 1 s later. Each call posts another task.
     */
    public void noHepai() {
        if (!bPaused) {
            handler.postDelayed(noHepaiRunnable, 1000);
        }
    }

    /**
     * While paused, it first removes any pending hide, shows the rings and schedules a hide after
     * 1 s. While the rings already show, it does nothing, so the 1 s window is not extended.
     */
    public void yesHepai() {
        if (bPaused) {
            handler.removeCallbacks(noHepaiRunnable);
            bPaused = false;
            handler.postDelayed(noHepaiRunnable, 1000);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {

        //绘制中心实心点
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        float centerX = w / 2.0f;
        float centerY = h / 2.0f;

        // The line and the dot share mPaint, so its width, color and style are set again on every
        // draw before use.
        mPaint.setStrokeWidth(a1);
        mPaint.setColor(Color.parseColor("#E6E6E6"));
        mPaint.setStyle(Paint.Style.STROKE);
        canvas.drawLine(centerX, 0, centerX, h, mPaint);
        mPaint.setColor(getResources().getColor(R.color.colorYellow));
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(centerX, centerY, pointR, mPaint);

        mPaintRing.setStyle(Paint.Style.STROKE);
        mPaintRing.setStrokeWidth(1);
        if (bPaused) {
            return;
        }

        // maxR stays 0 until the posted task runs, so no rings are drawn before layout.
        if (maxR > 0) {
            // Alpha fades linearly from 255 at pointR to 0 at maxR; with pointR 24, maxR 124 and a
            // radius of 74, alpha is 127.
            mPaintRing.setAlpha((int) (255 - (sss1R - pointR) / (maxR - pointR) * 255));
            canvas.drawCircle(centerX, centerY, sss1R, mPaintRing);

            mPaintRing.setAlpha((int) (255 - (sss2R - pointR) / (maxR - pointR) * 255));
            canvas.drawCircle(centerX, centerY, sss2R, mPaintRing);

            mPaintRing.setAlpha((int) (255 - (sss3R - pointR) / (maxR - pointR) * 255));
            canvas.drawCircle(centerX, centerY, sss3R, mPaintRing);
        }
    }

}
