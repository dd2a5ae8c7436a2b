/*
 * Draws a row of evenly spaced yellow dots and, once started, hides them one per tick from right
 * to left. onMeasure rebuilds the dot list from the measured size. onDraw paints only the dots
 * still marked bDraw. startMusic runs a CountDownTimer that clears those flags one at a time.
 */
package com.telrolin.dtstory.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;

import com.telrolin.dtstory.R;

import java.util.ArrayList;

public class BeginStepView extends View {
    /**
     * One dot: its centre, its radius and whether it is still drawn.
     */
    static class Point {
        public int x = 0;
        public int y = 0;
        public int r = 0;
        public boolean bDraw = true;
        public Point(int _x, int _y, int _r, boolean _bDraw) {
            x = _x;
            y = _y;
            r = _r;
            bDraw = _bDraw;
        }
    }

    private CountDownTimer countDownTimer ;
    private int index = 0 ;
    private boolean bexe = false ;
    int pointcount = 5;
    int pointR = 15;
    int pointLeftRightMagin = 20 ;
    private ArrayList<Point> points = new ArrayList<>();
    private Paint mPaint = new Paint();
    public BeginStepView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public BeginStepView(Context context) {
        this(context, null);
    }
    public BeginStepView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        mPaint.setColor(getResources().getColor(R.color.colorYellow));
        mPaint.setStrokeCap(Paint.Cap.SQUARE);
    }
    public boolean isBexe() {
        return bexe;
    }

    /**
     * Does nothing before the first measure, when the list is empty, or after the first start,
     * since bexe is never reset. With 5 dots the timer runs 6000 ms with 1000 ms ticks. Index
     * starts at 5, so the ticks hide dots 4 down to 0, and any later tick drives index negative
     * and is skipped.
     */
    public void startMusic()
    {
        if(points.size() <= 0) return ;
        if(bexe) return ;
        bexe = true ;index = points.size() ;
        countDownTimer  = new CountDownTimer(points.size()*1000 + 1000, 1000)  {
            public void onTick(long millisUntilFinished) {
                index --;
                if(index >= 0) {
                    Point point = points.get(index);
                    point.bDraw = false ;
                    invalidate();
                }
            }
            public void onFinish() {
            }
        }.start();
    }
    // 重写onMeasure方法
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        super.onMeasure(widthMeasureSpec,heightMeasureSpec);
        int viewW = getMeasuredWidth();int viewH = getMeasuredHeight();
        // Spacing puts the first and last centres margin plus radius in from each edge. For a 500
        // px width, (500-40-30)/4 = 107, giving centres 35, 142, 249, 356 and 463.
        int xstep =(viewW-pointLeftRightMagin*2-pointR*2) / (pointcount-1);
        // Remeasuring replaces every dot with a visible one, so it brings back dots already hidden
        // by a running countdown.
        points.clear();
        for(int i = 0;i < pointcount;i ++) {
            points.add(new Point(pointLeftRightMagin+pointR + i*xstep,viewH/2, pointR, true));
        }
    }
    // 重写onDraw()方法
    @Override
    protected void onDraw(Canvas canvas){
        for(int i = 0;i < points.size();i ++) {
            Point point = points.get(i);
            if(point.bDraw)
            {
                canvas.drawCircle(point.x,point.y,point.r,mPaint);
            }
        }
    }
}
