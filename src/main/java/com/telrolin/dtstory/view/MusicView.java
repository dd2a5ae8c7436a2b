/*
 * Draws four vertical bars that rise from the bottom edge and keep changing height. onMeasure
 * sizes the view, places the bars in ten equal columns and gives each a resting length. One second
 * after construction, startMusic starts looping ObjectAnimators on each Line's length, and
 * Line.setLength posts an invalidate so onDraw repaints. startMusic must run after onMeasure,
 * since it reads the measured height and those lengths.
 */
package com.telrolin.dtstory.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class MusicView extends View {
    Line line1;
    Line line2;
    Line line3;
    Line line4;
    private Paint mPaint = new Paint();
    /**
     * Read at the start of every onDraw, so a new value shows on the next frame.
     */
    int lineColor = Color.GREEN;

    public MusicView(Context context) {
        this(context, null);
    }

    public MusicView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MusicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeCap(Paint.Cap.SQUARE);

        line1 = new Line();
        line2 = new Line();
        line3 = new Line();
        line4 = new Line();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startMusic();
            }
        }, 1000);
    }

    public void startMusic() {
        int halfheight = getMeasuredHeight();
        float line_s_length1 = line1.length;
        float line_s_length2 = line2.length;
        float line_s_length3 = line3.length;
        float line_s_length4 = line4.length;
        // halfheight holds the full measured height, and height / 5 is integer division; with
        // height 100, line1 cycles 75 → 100 → 20 → 75, each leg taking a third of the duration.
        ObjectAnimator line1_change = ObjectAnimator.ofFloat(line1, "length", line_s_length1, halfheight, halfheight / 5, line_s_length1);
        line1_change.setRepeatCount(-1);
        line1_change.setDuration(1100);
        line1_change.setInterpolator(new LinearInterpolator());

        ObjectAnimator line2_change = ObjectAnimator.ofFloat(line2, "length", line_s_length2, halfheight / 5, halfheight, line_s_length2);
        line2_change.setRepeatCount(-1);
        line2_change.setDuration(1000);
        line2_change.setInterpolator(new LinearInterpolator());

        ObjectAnimator line3_change = ObjectAnimator.ofFloat(line3, "length", line_s_length3, halfheight, halfheight / 5, line_s_length3);
        line3_change.setRepeatCount(-1);
        line3_change.setDuration(1100);
        line3_change.setInterpolator(new LinearInterpolator());

        ObjectAnimator line4_change = ObjectAnimator.ofFloat(line4, "length", line_s_length4, halfheight / 5, halfheight, line_s_length4);
        line4_change.setRepeatCount(-1);
        line4_change.setDuration(1000);
        line4_change.setInterpolator(new LinearInterpolator());

        line1_change.start();
        line2_change.start();
        line3_change.start();
        line4_change.start();

    }

    /**
     * The size is the spec size plus padding in AT_MOST and EXACTLY modes; UNSPECIFIED matches
     * neither case and leaves that dimension 0.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthresult = 0;
        int widthSize = 0;
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        widthSize = MeasureSpec.getSize(widthMeasureSpec);
        switch (widthMode) {
            case MeasureSpec.AT_MOST:
                widthresult = widthSize + (this.getPaddingLeft() + this.getPaddingRight());
                break;
            case MeasureSpec.EXACTLY:
                widthresult = widthSize + (this.getPaddingLeft() + this.getPaddingRight());
                break;
        }
        //get the height
        int heightresult = 0;
        int heightSize = 0;
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        heightSize = MeasureSpec.getSize(heightMeasureSpec);
        switch (heightMode) {
            case MeasureSpec.AT_MOST:
                heightresult = heightSize + (this.getPaddingTop() + this.getPaddingBottom());
                break;
            case MeasureSpec.EXACTLY:
                heightresult = heightSize + (this.getPaddingTop() + this.getPaddingBottom());
                break;
        }
        setMeasuredDimension(widthresult, heightresult);

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        // With height 100 the resting lengths are 75, 50, 100 and 40, and the animators start from
        // these.
        line1.length = (int) (height * 0.75f);
        line2.length = (int) (height * 0.5f);
        line3.length = (int) (height);
        line4.length = (int) (height * 0.4f);

        // With width 200, span is 20 and the bar centres fall at x = 10, 70, 130 and 190, the
        // middles of columns 0, 3, 6 and 9.
        int span = width / 10;
        line1.startX = (int) (span * 0.5f);
        line2.startX = (int) (span * 3 + span * 0.5f);
        line3.startX = (int) (span * 6 + span * 0.5f);
        line4.startX = (int) (span * 9 + span * 0.5f);

        line1.startY = height;
        line2.startY = height;
        line3.startY = height;
        line4.startY = height;

        mPaint.setStyle(Paint.Style.STROKE);
        // The stroke fills one column, and the square cap set in the constructor extends each bar
        // half a span beyond both ends.
        mPaint.setStrokeWidth(span);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        mPaint.setColor(lineColor);
        // Canvas y grows downward, so startY - length is the bar's top.
        canvas.drawLine(line1.startX, line1.startY, line1.startX,
                line1.startY - line1.length, mPaint);
        canvas.drawLine(line2.startX, line2.startY, line2.startX,
                line2.startY - line2.length, mPaint);
        canvas.drawLine(line3.startX, line3.startY, line3.startX,
                line3.startY - line3.length, mPaint);
        canvas.drawLine(line4.startX, line4.startY, line4.startX,
                line4.startY - line4.length, mPaint);

    }

    /**
     * ObjectAnimator reaches length through the getLength and setLength pair, so renaming either
     * one stops the animation.
     */
    class Line {
        int startX;
        int startY;
        float length;

        public float getLength() {
            return length;
        }

        public void setLength(float length) {
            this.length = length;
            // postInvalidate works from any thread and schedules onDraw after every animated
            // change.
            postInvalidate();
        }
    }


    public void stopMusic() {
    }
}
