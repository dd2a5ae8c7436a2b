/*
 * Draws a waveform-style progress bar: 50 vertical lines whose half-heights are fractions of half
 * the view height, with the first progress lines opaque and the rest translucent. A centre line is
 * split at the progress point in the same two colours. setProgress accepts 0 to 50 and redraws
 * only when the value changes.
 */
package com.telrolin.dtstory.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.telrolin.dtstory.R;

public class WaveProgressView extends View{
    /**
     * onDraw indexes lineLengthAs up to linecount - 1, so this must not exceed the array's 50
     * entries.
     */
    int linecount = 50;//线条数
    int leftrightPading = 20;//左右边距

    private int progress = 0;

    /**
     * One fraction per line, times half the height; 1f reaches the top and bottom edges.
     */
    float[] lineLengthAs = {0.9f,0.8f,0.2f,0.3f,0.4f,
                            0.2f,0.6f,0.8f,0.8f,1f,
                            1f,0.8f,0.7f,0.4f,0.6f,
                            0.5f,0.5f,0.1f,0.3f,0.2f,
                            0.2f,0.8f,0.7f,0.6f,0.4f,
                            0.3f,0.2f,0.7f,0.8f,0.9f,
                            0.1f,0.2f,0.2f,0.3f,0.4f,
                            0.5f,0.6f,0.8f,0.5f,1f,
                            1f,0.7f,0.6f,0.7f,0.8f,
                            0.6f,0.5f,0.3f,0.1f,0.1f};

    // 画笔
    private Paint mPaint = new Paint();

    public WaveProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveProgressView(Context context) {
        this(context, null);
    }

    /**
     * 自定义View需要3个参数的构造方法，因为当我们需要对自定义View设置一个style的时候需要用到第3个构造方法才能生效
     *
     * @param context
     * @param attrs
     * @param defStyleAttr
     */
    public WaveProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // 初始化画笔
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(5);
        mPaint.setColor(getResources().getColor(R.color.colorYellow));
        mPaint.setStrokeCap(Paint.Cap.ROUND);     // 设置圆角(这个类型的线只做一次，多次使用会将之前的冲掉，以最后一次为准)
    }

    public void setProgress(int progress2){
        // Values outside 0 to 50 are ignored, and 50 makes every line opaque. Repeating the
        // current value skips the redraw.
        if (progress2>50||progress2<0){
            return;
        }else if(progress==progress2){
            return;
        }
        progress = progress2;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int mMeasuredWidth = getMeasuredWidth();
        int mMeasuredHeight = getMeasuredHeight();

        int centerY = mMeasuredHeight/2;

        // The division is done in int before the float assignment. At a width of 1000, 960 / 49
        // gives 19, so the last line sits at 20 + 19 * 49 = 951.
        float itemPadding = (mMeasuredWidth - 2*leftrightPading)/(linecount - 1);

        // 已播放部分的竖线
        for (int i = 0; i < progress; i++) {
            mPaint.setColor(Color.parseColor("#FFFFAC2D"));
            // Line i spans centerY plus or minus its fraction times centerY. At a height of 100
            // with fraction 0.9, that runs from y 5 to y 95.
            canvas.drawLine(leftrightPading + itemPadding * i, centerY - lineLengthAs[i]*centerY, leftrightPading + itemPadding * i, centerY + lineLengthAs[i]*centerY, mPaint);
        }

        // 未播放部分的竖线
        for (int i = progress; i < linecount; i++) {
            mPaint.setColor(Color.parseColor("#3FFFAC2D"));
            canvas.drawLine(leftrightPading + itemPadding * i, centerY - lineLengthAs[i]*centerY, leftrightPading + itemPadding * i, centerY + lineLengthAs[i]*centerY, mPaint);
        }

        // The translucent centre line runs from the progress point to the right edge, and it is
        // skipped at progress 49 and 50.
        if(progress < linecount -1){
            mPaint.setColor(Color.parseColor("#3FFFAC2D"));
            canvas.drawLine(leftrightPading + progress * itemPadding, centerY, mMeasuredWidth, centerY, mPaint);
        }

        mPaint.setColor(Color.parseColor("#FFFFAC2D"));
        // The opaque centre line is drawn last, from x 0 to the progress point; at progress 0 it
        // still covers 0 to 20.
        canvas.drawLine(0, centerY, leftrightPading + progress * itemPadding, centerY, mPaint);

    }
}
