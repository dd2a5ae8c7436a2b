/*
 * Draws a round press button and turns touches on it into listener callbacks. onSizeChanged
 * derives the centre, the ripple limits and the Path/Region pairs used for hit tests. onDraw
 * paints static marker rings, or expanding ripples while isAnimRunning is set, then the rotating
 * loading ring while isLoading is set, and the disc last. A press must start inside the disc:
 * after 500 ms a Handler message fires onLongTouch and starts the ripples, sliding into the sector
 * above arms a cancel, and lifting ends with onCancel or onUp.
 */
package com.telrolin.dtstory.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.SweepGradient;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.telrolin.dtstory.R;
import com.telrolin.dtstory.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class MyRippleView extends View {

    public static final int mDefauColor = Color.parseColor("#60AAAAFF");

    private Paint mPaint;
    private Paint mPaintRipple;
    private Paint mPaintMark;
    private Paint mPaintLoading;
    private int centerX;
    private int centerY;
    private int mDiscRadius;
    //涟漪扩散的最大半径
    private int maxRidues;
    RectF rectF;

    /**
     * 单个涟漪的扩散周期
     */
    private int mRippleLoopTime = 3000;
    /**
     * 扩散圆的条数
     */
    private int MAX_RIPPLE = 4;
    /**
     * 波纹的扩散速度
     */
    private int timer = 30;

    /**
     * 控制扩散的动画的启动和停止
     */
    private boolean isAnimRunning = false;


    /**
     * 保存分发出来的涟漪对象
     */
    private List<Ripple> ripples;

    //构造器
    public MyRippleView(Context context) {
        this(context, null);
    }


    public MyRippleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyRippleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centerX = w / 2;
        centerY = h / 2;


        //保证扩散的圆不超出视图边界
        maxRidues = centerX > centerY ? centerY : centerX;

        // 防止最后一圈的扩散圆完全扩散到圆边,留出一个间隔;
        mInterverValue = (maxRidues - mDiscRadius) / MAX_RIPPLE;
        // maxRidues starts as half the shorter side and grows by one ripple spacing. With w = 400,
        // h = 600 and a 100 px disc, the spacing is (200 - 100) / 4 = 25 and the limit goes from
        // 200 to 225.
        maxRidues += mInterverValue;

        /**
         * 判断是否中心区域被点击
         */

        Region globalRegion = new Region(-w, -h, w, h);

        center_p.reset();
        center_p.addCircle(centerX, centerY, mDiscRadius,
                Path.Direction.CW);

        center.setPath(center_p, globalRegion);

        /**
         * 上滑取消区域
         */
        //1-矩形区域
        RectF rectOut = new RectF(centerX - maxRidues, centerY - maxRidues, centerX + maxRidues, centerY + maxRidues);
        RectF rectIn = new RectF(centerX - mDiscRadius, centerY - mDiscRadius, centerX + mDiscRadius, centerY + mDiscRadius);
        up_p.reset();
        // The outer edge runs from 230° to 314° on the ripple limit, arcTo draws a line to the
        // disc edge at 310° and sweeps back to 230°, and close seals the shape; since 270° points
        // straight up, this is the band just above the disc.
        up_p.addArc(rectOut, 230, 84);
        up_p.arcTo(rectIn, 230 + 80, -80);

        up_p.close();
        up.setPath(up_p, globalRegion);

        /**
         * 间隔圆距
         */
        mMarkInterver = (maxRidues - mDiscRadius) / 20;



        rectF = new RectF();
        rectF.left = centerX - mDiscRadius + 30;
        rectF.top = centerY - mDiscRadius + 30;
        rectF.right = centerX + mDiscRadius - 30;
        rectF.bottom = centerY + mDiscRadius - 30;

        /**
         * 设置画笔渐变的颜色
         */
        progressSweepGradient = new SweepGradient(centerX, centerY, progressColors, null);
        mPaintLoading.setShader(progressSweepGradient);

    }

    /**
     * This runs after the field initialisers, so mStrokeWidth and progressColors already hold
     * their values; the Paths and Regions must exist before the first onSizeChanged resets them.
     */
    private void init(Context context) {

        mDiscRadius = CommonUtils.dp2px(50);

        /**
         * 构建默认画笔对象对象
         */
        mPaint = new Paint();

        /**
         * 画笔的画出来的图形是（填充）实心
         */
        mPaint.setStyle(Paint.Style.FILL);


        /**
         * 设置抗锯齿
         */
        mPaint.setAntiAlias(true);


        /**
         * 设置内圆画笔的颜色颜色
         */
        mPaint.setColor(getResources().getColor(R.color.colorYellow));

        /**
         * 线条画笔的两端是方框
         */
        mPaint.setStrokeCap(Paint.Cap.SQUARE);


        /**
         * 构建涟漪画笔对象
         */
        mPaintRipple = new Paint();
        /**
         * 画笔的画出来的图形是（填充）实心
         */
        mPaintRipple.setStyle(Paint.Style.FILL);
        /**
         * 设置抗锯齿
         */
        mPaintRipple.setAntiAlias(true);

        /**
         * 设置内圆画笔的颜色颜色
         */
        mPaintRipple.setColor(getResources().getColor(R.color.colorYellow));

        /**
         * 线条画笔的两端是方框
         */
        mPaintRipple.setStrokeCap(Paint.Cap.SQUARE);

        /**
         * 间隔圆距画笔
         */
        mPaintMark = new Paint();
        mPaintMark.setStyle(Paint.Style.STROKE);
        mPaintMark.setAntiAlias(true);
        mPaintMark.setColor(getResources().getColor(R.color.color_eaeaea));
        mPaintMark.setStrokeCap(Paint.Cap.SQUARE);
        mPaintMark.setStrokeWidth(3);


        /**
         * 初始化涟漪集对象的集合
         */
        resetRipples();

        /**
         * 初始化区域判定用的Path和Region
         */
        //center
        center_p = new Path();
        center = new Region();

        //up
        up_p = new Path();
        up = new Region();


        mPaintLoading = new Paint();

        mPaintLoading.setAntiAlias(true);

        /**
         * 设置画笔的宽度，大圆环的背景宽度
         */
        mPaintLoading.setStrokeWidth(mStrokeWidth);

        /**
         * 设置圆弧的两端为圆
         */
        mPaintLoading.setStrokeCap(Paint.Cap.ROUND);

        /**
         * 设置画笔风格 为空心
         */
        mPaintLoading.setStyle(Paint.Style.STROKE);

        /**
         * 设置画笔第一帧的颜色
         */
        mPaintLoading.setColor(progressColors[7]);


    }

    /**
     * 停止扩散动画
     */
    public void stopAnim() {
        isAnimRunning = false;
    }

    /**
     * 重置涟漪集
     */
    private void resetRipples() {

        // 初始设置涟漪的位置错开,造成第一次打开时就有一个涟漪扩散的效果;
        // 涟漪长度集的初始化
        if (ripples == null) {
            ripples = new ArrayList<>();
        } else {
            ripples.clear();
        }
        for (int i = 0; i < MAX_RIPPLE; i++) {
            // Offsets are staggered by a quarter period: 0, -750, -1500 and -2250. A ripple is
            // drawn only once its value turns positive, so the ripples appear about 25 frames
            // apart at 30 per frame.
            Ripple ripple = new Ripple(-i * mRippleLoopTime / MAX_RIPPLE);
            ripples.add(ripple);
        }
    }

    public void startAnim() {

        isAnimRunning = true;
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        //未扩散时绘制间隔圆环
        if (!isAnimRunning) {
            // Only i = 5, 10 and 15 draw, giving three rings with alpha 170, 120 and 70. With
            // limit 225 and disc 100, the spacing is (225 - 100) / 20 = 6 by integer division, so
            // the radii are 130, 160 and 190.
            for (int i = 0; i < 20; i++) {
                if (i == 5 || i == 10 || i == 15) {

                    mPaintMark.setAlpha(220 - 10 * i);
                    canvas.drawCircle(centerX, centerY, mDiscRadius + i * mMarkInterver, mPaintMark);
                }
            }
        }


        /**
         * 根据扩散标志来进行涟漪的绘制
         */
        if (isAnimRunning) {

            canvas.save();
            for (int i = 0; i < ripples.size(); i++) {

                //计算已经扩散的时间
                ripples.get(i).currentValue += timer;
                // Each frame adds timer (30) and wraps at mRippleLoopTime, so a cycle takes 100
                // frames. Java's % keeps the sign, so a negative offset counts up unchanged, and a
                // value of exactly 3000 wraps to 0 and skips one frame.
                ripples.get(i).currentValue = ripples.get(i).currentValue % mRippleLoopTime;
                if (ripples.get(i).currentValue > 0) {

                    /**
                     * 首先计算每一个的透明度，越扩散透明度越低
                     */
                    int alpha = 255 - ripples.get(i).currentValue * 255 / mRippleLoopTime;
                    mPaintRipple.setAlpha(alpha);

                    /**
                     * 计算透明度，换算成角度，颜色越透，角度越小，锥度越大
                     */
                    converAngle = alpha * 180 / 255;

                    /**
                     * 透明度随着半径的扩大而越低
                     * r= 半径的扩大
                     */
                    r = mDiscRadius +
                            (float) ripples.get(i).currentValue / (mRippleLoopTime) * (maxRidues - mDiscRadius);
                    // converAngle falls from 180 to 0 as the ripple fades, so the sine term peaks
                    // mid-cycle: thumR is 7/8 r at both ends and the full r in the middle. At
                    // value 1500, alpha is 128, converAngle is 90 and thumR = r = 162.5 px for a
                    // 100 px disc and a limit of 225. Early on, 7/8 r is below the disc radius, so
                    // the disc drawn last hides the ripple.
                    thumR = (float) (r * (7.0f / 8) + r * Math.sin(converAngle * 2 * Math.PI / 360) / 8);
                    canvas.drawCircle(centerX, centerY, thumR, mPaintRipple);

                }
            }
            //画布保存恢复
            canvas.restore();
            invalidate();

        }

        if (isLoading) {

            drawLoading(canvas);
        }

        canvas.drawCircle(centerX, centerY, mDiscRadius, mPaint);
    }

    private boolean isLoading;

    public void beginLoading() {
        isLoading = true;
        mCurrent = 0;
        invalidate();
    }

    public void stopLoading() {
        isLoading = false;
    }

    /**
     * The ring is a full circle 20 px outside the disc, so the visible motion comes from the
     * gradient turning with the canvas, 5° per frame; it re-invalidates every frame while
     * isLoading is set.
     */
    private void drawLoading(Canvas canvas) {

        /**
         * 保存画布之前状态，这些状态包含（matrix，clip裁剪等）
         */
        canvas.save();

        /**
         * 以中心点旋转画布，如果要实现渐变效果，画布的角度要与进度条渐变角度有关系
         */
        canvas.rotate(mCurrent % 360 + 270, centerX, centerY);

        /**
         * 画圆环
         */
        canvas.drawCircle(centerX, centerY, mDiscRadius + 20, mPaintLoading);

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

    /**
     * 方便动态计算
     */
    class Ripple {
        int currentValue;

        public Ripple(int lastCurrentValue) {
            this.currentValue = lastCurrentValue;
        }

    }

    int converAngle;
    float r;
    float mMarkInterver;
    float thumR;
    //用Path和Region区分按钮的区域
    Path center_p;
    Region center;

    //上滑取消点
    Path up_p;
    Region up;

    //触碰标识
    int CENTER = 0;
    int UP = 1;
    int OTHER = 2;


    //动态过程记录标识

    int touchFlag = -1;
    /**
     * touchFlag is CENTER only during a press that began inside the disc. currentFlag holds the
     * region under the finger, and preTouchFlag holds the region recorded at the last cancel-zone
     * change. -1 means none.
     */
    int currentFlag = -1;
    int preTouchFlag = -1;


    RippleListener mListener = null;


    /**
     * 按钮触发时间
     */

    private long RIPPLE_TRIGGER_TIME = 500;
    private long downTime;

    private long mInterverValue;


    /**
     * 设置涟漪相应时间，在500ms时长内点击抬起就不响应
     */
    private final int LONG_CLICK_MSG = 0;
    /**
     * The message is posted on ACTION_DOWN and removed on a quick lift or on cancel, so it is
     * delivered when the finger has not lifted within RIPPLE_TRIGGER_TIME ms.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // 执行长按任务
            if (msg.what == LONG_CLICK_MSG) {
                if (mListener != null) {
                    mListener.onLongTouch();
                }
                startAnim();
            }
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int x = (int) event.getX();
        int y = (int) event.getY();

        switch (event.getActionMasked()) {

            case MotionEvent.ACTION_DOWN:
                // A disabled view starts no press; a gesture already under way still ends.
                if (isEnabled && center.contains(x, y)) {

                    // The listener check runs once per press cycle. Without a listener, or when it
                    // reports disabled, the down is consumed but touchFlag stays unset, so the
                    // following MOVE and UP are ignored.
                    if (isFirstTouch) {
                        if (mListener != null) {
                            if (!mListener.isEnabled()) {
                                return true;
                            }
                        }else {
                            return true;

                        }
                        isFirstTouch = false;
                    }
                    downTime = System.currentTimeMillis();
                    handler.sendEmptyMessageDelayed(LONG_CLICK_MSG, RIPPLE_TRIGGER_TIME);
                    if (mListener != null)
                        mListener.onDown();

                    currentFlag = touchFlag = CENTER;
                    preTouchFlag = currentFlag;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (touchFlag != CENTER) break;
                //按下区域判定
                if (center.contains((int) event.getX(), (int) event.getY())) {
                    currentFlag = CENTER;
                    //滑动区域判定
                } else if (up.contains(x, y)) {
                    currentFlag = UP;
                } else {
                    currentFlag = OTHER;
                }

                // preTouchFlag changes only on entering or leaving UP. CENTER → UP fires
                // moToCancelRegion; UP → OTHER fires moToUnCancelRegion and stores OTHER; a later
                // OTHER → CENTER fires nothing. The first branch updates preTouchFlag before the
                // second test, so one event never fires both.
                if (preTouchFlag != currentFlag && currentFlag == UP) {

                    if (mListener != null) {
                        mListener.moToCancelRegion();
                    }
                    preTouchFlag = currentFlag;
                }

                if (preTouchFlag != currentFlag && preTouchFlag == UP) {
                    if (mListener != null) {
                        mListener.moToUnCancelRegion();
                    }
                    preTouchFlag = currentFlag;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (touchFlag != CENTER) break;

                // A lift before 500 ms removes the pending long-press message, so onLongTouch does
                // not fire for that press.
                if (System.currentTimeMillis() - downTime < RIPPLE_TRIGGER_TIME) {
                    handler.removeMessages(LONG_CLICK_MSG);
                }

                // Every lift stops the ripples and restores their staggered offsets. Only the
                // final region picks the callback: UP calls onCancel, while the disc or anywhere
                // else calls onUp.
                isAnimRunning = false;
                resetRipples();

                //移动到上方取消区域并抬起的事件
                if (currentFlag == UP) {
                    if (mListener != null) {
                        mListener.onCancel();
                    }

                    //移动到中心区域抬起的事件

                } else {

                    if (mListener != null) {
                        mListener.onUp();
                    }


                }
                touchFlag = -1;
                isFirstTouch = true;
                break;

            case MotionEvent.ACTION_CANCEL:
                // Clears the pending long press and the flags, but calls no listener method and
                // leaves isAnimRunning as it is.
                handler.removeMessages(LONG_CLICK_MSG);
                preTouchFlag = -1;
                currentFlag = -1;
                touchFlag = -1;
                isFirstTouch = true;
                break;

        }


        return true;
    }

    // 外部注册使用的接口
    public void setListener(RippleListener listener) {
        this.mListener = listener;
    }

    /**
     * onDown comes on a press inside the disc and onLongTouch after the hold delay.
     * moToCancelRegion and moToUnCancelRegion come on entering and leaving the cancel sector, and
     * onCancel or onUp on lifting. isEnabled gates the first press of each cycle.
     */
    public interface RippleListener {

        void onDown();

        void onCancel();

        void onUp();

        void onLongTouch();

        void moToCancelRegion();

        void moToUnCancelRegion();

        boolean isEnabled();
    }


    /**
     * 旋转的类变量
     */

    private SweepGradient progressSweepGradient;

    /**
     * This flag replaces the View's own enabled state, so setEnabled does not update the platform
     * state; onTouchEvent reads it to ignore presses while disabled.
     */
    private boolean isEnabled = true;

    /**
     * 剩余的扫描角度
     */
    private float sweepAngle = 180;
    /**
     * 圆环的宽度
     */
    private int mStrokeWidth = 10;

    /**
     * 当前旋转角度
     */
    private int mCurrent = 0;


    /**
     * 旋转的步伐
     */
    private int mPiece = 5;


    /**
     * Only the last two entries differ from the rest, so the colour change lies in the final two
     * sevenths of the sweep and ends at 360°, where it meets the first entry.
     */
    private int[] progressColors = {Color.parseColor("#00ffac2d"), Color.parseColor("#00ffac2d"), Color.parseColor("#00ffac2d"), Color.parseColor("#00ffac2d"),
            Color.parseColor("#00ffac2d"), Color.parseColor("#00ffac2d"), Color.parseColor("#80ffac2d"), Color.parseColor("#ffac2d")};

    @Override
    public boolean isEnabled() {
        return isEnabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        isEnabled = enabled;
    }

    private boolean isFirstTouch = true;
}
