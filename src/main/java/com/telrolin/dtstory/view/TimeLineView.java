/*
 * Draws a horizontal axis with five labelled points, from 10 to 90 minutes, and marks the selected
 * one with a larger green dot and larger text; lifting a finger picks a point by its x position.
 * The constructor reads the text colour and size attributes, measures a sample label for centring,
 * builds the point list and posts a task that selects index 1 after five seconds. onMeasure
 * derives the side margin perW and the point spacing perLineW, which both onDraw and onTouchEvent
 * rely on. setIndex is the only place the selection changes, and it cancels the pending task.
 */
package com.telrolin.dtstory.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.telrolin.dtstory.R;

import java.util.ArrayList;

/**
 * description: 自定义数轴
 */
public class TimeLineView extends View{
    /**
     * Used only to measure label bounds; the labels drawn come from each NormalBall's strTime.
     */
    private String mTitleText;
    private int mTitleTextColor;
    /**
     * Stays 0 when the layout sets no textSize, because the attribute loop only visits attributes
     * that have values.
     */
    private int mTitleTextSize;
    /**
     * Sizes of the sample label at the normal size and at the enlarged size, used to centre the
     * labels and to size the view under AT_MOST.
     */
    private Rect mNormalBound,mSelectBound;//文字区域
    private Paint mPaint;//画笔
    private ArrayList<NormalBall> mNormalBalls = null;//描述小球的集合

    int lineW = 5;//线宽
    int pointW = 20;//点宽
    int pointSelectW = 50;//选中点宽
    int textLineMargin = 10;//文字和线距离

    /**
     * The width is split into this many parts, and one part is left blank at each end.
     */
    int sumLine = 10;//宽度等分数
    int perLineW = 0;//单段线宽
    /**
     * Example: at a measured width of 1000, perW is 100 and perLineW is (1000 - 200) / 4 = 200,
     * which puts the points at x 100, 300, 500, 700 and 900.
     */
    int perW = 0;//两端留白宽度

    int textSizeOver = 20;//选中后文字大小覆盖

    /**
     * The axis is drawn at 60% of the measured height.
     */
    float ySpace = 0.6f;

    //选中的序号
    int index = 3;

    private Handler mResetHandler;
    private Runnable mResetTask;

    public TimeLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeLineView(Context context) {
        this(context, null);
    }

    /**
     * 自定义View需要3个参数的构造方法，因为当我们需要对自定义View设置一个style的时候需要用到第3个构造方法才能生效
     * @param context
     * @param attrs
     * @param defStyleAttr
     */
    public TimeLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // 得到style中的自定义属性
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.TimeLineView, defStyleAttr, 0);

        int n = ta.getIndexCount();
// 获取的值优先级: xml中引用的style中设置 > xml中直接设置的值 > style(此处是指在theme中设置的)中设置 >  代码中默认的设置
        for (int i = 0; i < n; i++) {
            int attr = ta.getIndex(i);
            switch (attr) {
                case R.styleable.TimeLineView_text:
                    // The attribute's own value is not read; whenever the attribute is present,
                    // the label is set to this fixed text.
                    mTitleText = "00分钟";
                    break;
                case R.styleable.TimeLineView_textColor:
                    mTitleTextColor = ta.getColor(attr,
                            Color.BLACK);// 默认颜色为黑色
                    break;
                case R.styleable.TimeLineView_textSize:
                    mTitleTextSize = ta.getDimensionPixelSize(
                            attr,
                            (int) TypedValue
                                    .applyDimension(
                                            TypedValue.COMPLEX_UNIT_SP,
                                            16,
                                            getResources()
                                                    .getDisplayMetrics()));//默认设置为16sp，TypeValue也可以把sp转化为px
                    break;
                default:
                    break;
            }
        }
        // The TypedArray is recycled only after every attribute has been read.
        ta.recycle();
        if (mTitleText == null) {
            mTitleText = "00分钟";
        }

        // 初始化画笔
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        // With a round cap, drawPoint in onDraw renders a circle whose diameter is the stroke
        // width.
        mPaint.setStrokeCap(Paint.Cap.ROUND);

        // 得到绘制文本的宽，高
        mPaint.setTextSize(mTitleTextSize);

        mNormalBound = new Rect();
        mPaint.getTextBounds(mTitleText, 0, mTitleText.length(), mNormalBound);

        mSelectBound = new Rect();
        // The enlarged size set here stays on the paint, but onDraw sets a text size for each
        // point before drawing it.
        mPaint.setTextSize(mTitleTextSize + textSizeOver);
        mPaint.getTextBounds(mTitleText, 0, mTitleText.length(), mSelectBound);
        mPaint.getTextBounds(mTitleText, 0, mTitleText.length(), mNormalBound);

        mNormalBalls=new ArrayList<NormalBall>();

        NormalBall nb0 = new NormalBall(10+"分钟");
        NormalBall nb1 = new NormalBall(20+"分钟");
        NormalBall nb2 = new NormalBall(30+"分钟");
        NormalBall nb3 = new NormalBall(60+"分钟");
        NormalBall nb4 = new NormalBall(90+"分钟");

        mNormalBalls.add(nb0);
        mNormalBalls.add(nb1);
        mNormalBalls.add(nb2);
        mNormalBalls.add(nb3);
        mNormalBalls.add(nb4);

        // A Handler built with no arguments uses the constructing thread's Looper, so the view
        // must be created on a thread that has one.
        mResetHandler = new Handler();
        // Five seconds after construction the selection moves to index 1, unless setIndex was
        // called earlier or the view was detached, which removes the posted task.
        mResetTask = new Runnable() {
            @Override
            public void run() {
                setIndex(1);
            }
        };
        mResetHandler.postDelayed(mResetTask, 5000);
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
             // mode共有三种情况，取值分别为
             // MeasureSpec.UNSPECIFIED, MeasureSpec.EXACTLY, MeasureSpec.AT_MOST。
             //
             //
             // MeasureSpec.EXACTLY是精确尺寸。
             // 当我们将控件的layout_width或layout_height指定为具体数值时
             // （如50dp）,或者为MATCH_PARENT时都是控件大小已经确定的情况，都是精确尺寸。
             //
             // MeasureSpec.AT_MOST是最大尺寸。
             // 当控件的layout_width或layout_height指定为WRAP_CONTENT时
             // ，控件大小一般随着控件的子空间或内容进行变化，
             // 此时控件尺寸只要不超过父控件允许的最大尺寸即可。
             // 因此，此时的mode是AT_MOST，size给出了父控件允许的最大尺寸。
             //
             //
             // MeasureSpec.UNSPECIFIED是未指定尺寸，这种情况不多，一般都是父控件是AdapterView，
             // 通过measure方法传入的模式。
            case MeasureSpec.AT_MOST:
                // Under wrap_content the width is one sample label plus padding.
                widthResult = getPaddingLeft() + mNormalBound.width() + getPaddingRight();
                break;
            case MeasureSpec.EXACTLY:
                // Padding is added on top of the exact size, so the measured width exceeds the
                // offered one by the horizontal padding.
                widthResult = widthSize + (getPaddingLeft()+ getPaddingRight());
                break;
        }

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightResult = 0;

        // As with the width, an UNSPECIFIED height leaves the result at 0.
        switch (heightMode) {
            case MeasureSpec.AT_MOST:
                heightResult = getPaddingTop() + mNormalBound.height() + getPaddingBottom();
                break;
            case MeasureSpec.EXACTLY:
                heightResult = heightSize + getPaddingTop() + getPaddingBottom();
                break;
        }
// 保存测量宽度和测量高度
        setMeasuredDimension(widthResult, heightResult);

        int mMeasuredWidth = getMeasuredWidth();
        int mMeasuredHeight = getMeasuredHeight();

        perW = mMeasuredWidth / sumLine;
        // The list is fixed at five points, so the divisor is 4.
        perLineW = (mMeasuredWidth - 2*perW) / (mNormalBalls.size()-1);

    }

    /**
     * No bounds check: the value is stored as given. Removing the pending task stops an explicit
     * choice from being overwritten after five seconds.
     */
    public void setIndex(int i){
        if (mResetHandler != null && mResetTask != null) {
            mResetHandler.removeCallbacks(mResetTask);
        }
        index = i;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Keeps the delayed task from firing after the view leaves the window; it is not posted
        // again if the view is reattached.
        mResetHandler.removeCallbacks(mResetTask);
    }

    /**
     * 绘制
     */
    @Override
    protected void onDraw(Canvas canvas) {
        int mMeasuredWidth = getMeasuredWidth();
        int mMeasuredHeight = getMeasuredHeight();
        mPaint.setStyle(Paint.Style.STROKE);//只绘制图形轮廓

        mPaint.setStrokeWidth(lineW);
        mPaint.setColor(Color.parseColor("#D4D4D4"));
        int size = mNormalBalls.size();

        // For example, with a height of 200 the axis sits at y 120.
        int lineY = (int)(mMeasuredHeight * ySpace);
        canvas.drawLine(perW,lineY,mMeasuredWidth - perW,lineY,mPaint);

        for(int j=0;j<size;j++)//画出每个点及其描述文字，选中的点更大
        {
            NormalBall nb1 = mNormalBalls.get(j);
            // The point's x is the left margin plus j spacings, matching the axis that runs from
            // perW to width minus perW.
            int x = perW + perLineW * j;

            // The selected point gets a 50 px green dot and larger text lifted by twice the
            // margin. Other points get a 20 px grey dot and normal text.
            if(index==j) {
                mPaint.setStrokeWidth(pointSelectW);
                mPaint.setColor(Color.GREEN);
                canvas.drawPoint(x, lineY, mPaint);

                mPaint.setTextSize(mTitleTextSize + textSizeOver);
                mPaint.setStyle(Paint.Style.FILL);//实心
                // The label is shifted left by half its bound width to centre it on the point, and
                // its baseline sits above the axis by half the bound height plus 20 px.
                canvas.drawText(nb1.strTime, x-mSelectBound.width()/2, lineY-mSelectBound.height()/2-2*textLineMargin, mPaint);
            }
            else
            {
                mPaint.setTextSize(mTitleTextSize);
                mPaint.setStrokeWidth(pointW);
                mPaint.setColor(Color.GRAY);
                canvas.drawPoint(x, lineY, mPaint);
                mPaint.setStyle(Paint.Style.FILL);//实心
                canvas.drawText(nb1.strTime, x-mNormalBound.width()/2, lineY-mNormalBound.height()/2-textLineMargin, mPaint);
            }

        }
    }

    /**
     * 触屏事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch(event.getAction()){
            case MotionEvent.ACTION_UP://根据抬起位置选中对应的点
                // The x is cast to int first, so this is integer division with no offset for perW.
                // At a spacing of 200, a release at x 450 gives 2 and selects 30分钟.
                setIndex((int)event.getX()/perLineW);
                break;
        }
        // Returning true for every action, including the down, is what lets this view receive the
        // later up event.
        return true;
    }

    /**
     * 内部描述类 小球
     *
     */
    public static class NormalBall
    {
        public String strTime;
        public int ballx;
        public int bally;

        public NormalBall(String strTime2)
        {
            this.strTime = strTime2;
        }
    }

}
