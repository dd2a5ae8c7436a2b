/*
 * A small image view that flies along a fourth-order Bezier curve from a start point to an end
 * point in 2 s and then removes itself from its parent. The caller sets both points, optionally
 * sets a shape type, and then calls startBeizerAnimation; without both points that call does
 * nothing. The shape type, isStarType and the multiplier normalChengNum together choose three
 * control points. On each frame BezierEvaluator blends those points with the two ends, and
 * onAnimationUpdate moves the view to the result.
 */
package com.telrolin.dtstory.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import com.telrolin.dtstory.R;

import java.util.Random;

public class NXHooldeView extends ImageView implements ValueAnimator.AnimatorUpdateListener {
    private final int SINGLE_TYPE = 1;
    private final int DOUBLE_TYPE = 2;
    private final int THREE_TYPE = 3;
    private final int FOUR_TYPE = 4;
    private final int FIVE_TYPE = 5;
    /**
     * Multiplier that some shape formulas apply to their control points. It stays 1 unless
     * setContorlType receives a value above 5, which makes it at least 2, so it is never 0 when
     * the fourth shape divides by it.
     */
    private int normalChengNum = 1;
    private final int TYPE_FIRST_GROUP = 0;
    private final int TYPE_SECONE_GROUP = 1;
    private final int TYPE_THRID_GROUP = 2;
    /**
     * Set only by the image-picking constructor; it switches most control-point formulas to their
     * other set of offsets.
     */
    private boolean isStarType;
    /**
     * Curve shape 1 to 5 read by startBeizerAnimation; any other value leaves all three control
     * points at (0,0).
     */
    private int mContorlType;
    /**
     * Width and height in dp, applied through onMeasure.
     */
    public static final int VIEW_SIZE = 20;//宽高
    protected Context mContext;
    protected Point startPosition;
    protected Point endPosition;

    public NXHooldeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        mContorlType = SINGLE_TYPE;
    }

    /**
     * Picks a random drawable: TYPE 0 draws from starResources_02, 1 from starResources_01, and
     * any other value from starResources_03. nextInt(8) yields 0 to 7, so every slot can come up;
     * the last two arrays list each of their four drawables twice, giving each a chance of 2/8.
     */
    public NXHooldeView(Context context, boolean isStarType, int TYPE) {
        // Goes through the attribute constructor, which stores the context for dp conversion and
        // sets the shape to SINGLE_TYPE.
        this(context, null);
        this.isStarType = isStarType;
        int[] starResources_02 = {R.drawable.flower_01_2x, R.drawable.flower_02_2x, R.drawable
                .stars_01_2x, R.drawable.stars_02_2x,
                R.drawable.stars_03_2x, R.drawable.stars_04_2x, R.drawable.stars_05_2x, R.drawable
                .stars_06_2x
        };
        int[] starResources_01 = {R.drawable.orange_01_2x, R.drawable.orange_02_2x, R.drawable
                .kiwifruit_01_2x, R.drawable.kiwifruit_02_2x,
                R.drawable.orange_01_2x, R.drawable.orange_02_2x, R.drawable.kiwifruit_01_2x,
                R.drawable.kiwifruit_02_2x
        };
        int[] starResources_03 = {R.drawable.ice_cream_01_2x, R.drawable.ice_cream_02_2x, R
                .drawable.watermelon_ice_01_2x, R.drawable.watermelon_ice_02_2x,
                R.drawable.ice_cream_01_2x, R.drawable.ice_cream_02_2x, R.drawable
                .watermelon_ice_01_2x, R.drawable.watermelon_ice_02_2x
        };
        if (TYPE == TYPE_FIRST_GROUP) {
            setImageResource(starResources_02[new Random().nextInt(8)]);
        } else if (TYPE == TYPE_SECONE_GROUP) {
            setImageResource(starResources_01[new Random().nextInt(8)]);
        } else {
            setImageResource(starResources_03[new Random().nextInt(8)]);
        }
    }

    public NXHooldeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * A value above 5 becomes a multiplier plus a random shape: 7 gives normalChengNum 3 and a
     * shape from nextInt(4)+1, that is 1 to 4, so shape 5 is never picked on this path. A value of
     * 5 or less is used as the shape directly and leaves normalChengNum as it was.
     */
    public void setContorlType(int contorlType) {
        if (contorlType > 5) {
            normalChengNum = contorlType - 4;
            mContorlType = new Random().nextInt(4) + 1;
        } else {
            this.mContorlType = contorlType;
        }
    }

    public void setStartPosition(Point startPosition) {
        // Lifts the start by 10 px. The caller's own Point is changed, and that same object
        // becomes the animator's start value.
        startPosition.y = startPosition.y - 10;
        this.startPosition = startPosition;
    }

    public void setEndPosition(Point endPosition) {
        this.endPosition = endPosition;
    }

    /**
     * Ignores the parent's measure specs and always reports a 20 dp square; at 480 dpi that is 60
     * by 60 px.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = (int) convertDpToPixel(VIEW_SIZE, mContext);
        int h = (int) convertDpToPixel(VIEW_SIZE, mContext);
        setMeasuredDimension(w, h);
    }

    /**
     * Must run after both positions are set and while the view sits in a ViewGroup, because the
     * end listener removes the view from its parent.
     */
    public void startBeizerAnimation() {
        if (startPosition == null || endPosition == null) return;
        int startX;
        int startY;
        int endX;
        int endY;
        int endX1;
        int endY1;
        // Each branch offsets the control points from the start or end point by fixed dp amounts.
        // isStarType picks between two sets of offsets, and normalChengNum scales some of them.
        // For example, with normalChengNum 2 this shape's endX is twice (start.x + 100 dp).
        if (mContorlType == SINGLE_TYPE) {  //第一类形状
            startX = isStarType ? (int) (startPosition.x - convertDpToPixel(150, mContext)) :
                    (int) (startPosition.x -
                            convertDpToPixel(100, mContext));
            startY = isStarType ? (int) (startPosition.y - convertDpToPixel(100, mContext)) :
                    (int) (startPosition.y
                            - convertDpToPixel(150, mContext));
            endX = isStarType ? (int) (startPosition.x + convertDpToPixel(100, mContext)) *
                    normalChengNum : (int) (startPosition.x
                    + convertDpToPixel(100, mContext)) * normalChengNum;
            endY = isStarType ? (int) (startPosition.y - convertDpToPixel(50, mContext)) *
                    normalChengNum : (int) (startPosition.y -
                    convertDpToPixel(100, mContext));
            endX1 = isStarType ? (int) (endPosition.x - convertDpToPixel(100, mContext)) :
                    (int) (endPosition.x -
                            convertDpToPixel(200, mContext));
            // This star branch subtracts 60 raw pixels, not dp.
            endY1 = isStarType ? (int) (startPosition.y - 60) : (int) (startPosition.y - convertDpToPixel
                    (50, mContext));
        } else if (mContorlType == DOUBLE_TYPE) { //第二类形状
            // These are absolute pixel x values, not offsets from the start point, so the first
            // control point gets a negative x.
            startX = isStarType ? (int) (-120) : (int) (-160);
            startY = isStarType ? (int) (startPosition.y - convertDpToPixel(100, mContext)) :
                    (int) (startPosition.y
                            - convertDpToPixel(150, mContext));
            endX = isStarType ? (int) (startPosition.x + convertDpToPixel(100, mContext)) :
                    (int) (startPosition.x
                            + convertDpToPixel(120, mContext));
            endY = isStarType ? (int) (startPosition.y - convertDpToPixel(240, mContext)) :
                    (int) (startPosition.y
                            - convertDpToPixel(100, mContext));
            endX1 = (int) (endPosition.x - convertDpToPixel(300, mContext));
            endY1 = isStarType ? (int) (startPosition.y - convertDpToPixel(40, mContext)) :
                    startPosition.y + 60;
        } else if (mContorlType == THREE_TYPE) { //第三类形状
            startX = (int) (startPosition.x - convertDpToPixel(200, mContext));
            startY = isStarType ? (int) (startPosition.y - convertDpToPixel(300, mContext)) :
                    (int) (startPosition.y
                            - convertDpToPixel(100, mContext));
            endX = (int) (startPosition.x + convertDpToPixel(50, mContext));
            endY = isStarType ? (int) (startPosition.y - convertDpToPixel(50, mContext)) :
                    startPosition.y - 30
                            * normalChengNum;
            // In the non-star case the third control x is an absolute 300 px per multiplier step,
            // for example 600 with normalChengNum 2.
            endX1 = isStarType ? (int) (endPosition.x - convertDpToPixel(100, mContext)) :
                    300 * normalChengNum;
            endY1 = isStarType ? (int) (startPosition.y - convertDpToPixel(60, mContext)) :
                    (int) (startPosition.y
                            - convertDpToPixel(80, mContext));
        } else if (mContorlType == FOUR_TYPE) { // 第四类形状
            startX = isStarType ? (int) (startPosition.x - convertDpToPixel(180, mContext)) :
                    (int) (startPosition.x
                            + convertDpToPixel(240, mContext));
            startY = isStarType ? (int) (startPosition.y - convertDpToPixel(240, mContext)) :
                    (int) (startPosition.y
                            - convertDpToPixel(150, mContext));
            endX = isStarType ? (int) (startPosition.x + convertDpToPixel(30, mContext)) :
                    (int) (endPosition.x
                            + convertDpToPixel(100, mContext));
            endY = (int) (endPosition.y - convertDpToPixel(200, mContext)) - 20 * normalChengNum;
            // Integer division: normalChengNum 3 gives 200/3 = 66 dp.
            endX1 = (int) (endPosition.x - convertDpToPixel(200 / normalChengNum, mContext));
            endY1 = (int) (endPosition.y + convertDpToPixel(30 * normalChengNum, mContext));
        } else if (mContorlType == FIVE_TYPE) {  // 第五类形状
            startX = isStarType ? (int) (startPosition.x - convertDpToPixel(200, mContext)) :
                    (int) (startPosition.x -
                            convertDpToPixel(100, mContext));
            startY = isStarType ? (int) (startPosition.y - convertDpToPixel(350, mContext)) :
                    (int) (startPosition.y
                            - convertDpToPixel(150, mContext));
            endX = (int) (startPosition.x + convertDpToPixel(100, mContext)) * normalChengNum;
            endY = (int) (startPosition.y - convertDpToPixel(60 * normalChengNum, mContext));
            endX1 = (int) (endPosition.x - convertDpToPixel(300 * normalChengNum, mContext));
            endY1 = isStarType ? (int) (startPosition.y + 10 * normalChengNum) :
                    (int) (startPosition.y +
                            convertDpToPixel(30 * normalChengNum, mContext));
        } else {
            // Shapes outside 1 to 5 pull the curve toward the origin.
            startX = 0;
            startY = 0;
            endX = 0;
            endY = 0;
            endX1 = 0;
            endY1 = 0;
        }
        Point startPoint = new Point(startX, startY);
        Point endPoint = new Point(endX, endY);
        Point endPoint1 = new Point(endX1, endY1);
        // The animator's start and end positions become the ends of the curve, and the three
        // computed points become its inner control points.
        ValueAnimator valueAnimator = ValueAnimator.ofObject(new BezierEvaluator(startPoint,
                endPoint, endPoint1), startPosition, endPosition);
        valueAnimator.addUpdateListener(this);
        valueAnimator.setDuration(2000);
        // Removes the view once the 2 s run ends; getParent is cast to ViewGroup here.
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                ViewGroup parent = (ViewGroup) NXHooldeView.this.getParent();
                parent.removeView(NXHooldeView.this);
            }
        });
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnimator.start();
    }


    /**
     * Places the view's top-left corner, not its center, on the current curve point.
     */
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        Point p = (Point) animation.getAnimatedValue();
        this.setX(p.x);
        this.setY(p.y);
        invalidate();
    }

    /**
     * Evaluates a quartic Bezier curve with Bernstein weights 1, 4, 6, 4, 1 over the start value,
     * the three control points and the end value.
     */
    public class BezierEvaluator implements TypeEvaluator<Point> {
        private Point controlPoint1;
        private Point controlPoint2;
        private Point controlPoint3;

        public BezierEvaluator(Point controlPoint1, Point controlPoint2, Point controlPoint3) {
            this.controlPoint1 = controlPoint1;
            this.controlPoint2 = controlPoint2;
            this.controlPoint3 = controlPoint3;
        }

        /**
         * t is the fraction after the accelerate-decelerate interpolator. At t = 0 the result is
         * startValue, and at t = 1 it is endValue. At t = 0.5 the weights are 1/16, 4/16, 6/16,
         * 4/16 and 1/16, so controlPoint2 pulls hardest. Coordinates are truncated to int.
         */
        @Override
        public Point evaluate(float t, Point startValue, Point endValue) {
            Point point = new Point();
            point.x = (int) (startValue.x * (1 - t) * (1 - t) * (1 - t) * (1 - t) + 4 * controlPoint1.x * t * (1 - t)
                    * (1 - t) * (1 - t) + 6 * controlPoint2.x * t * t * (1 - t) * (1 - t) + 4 *
                    controlPoint3.x * t * t * t * (1 - t) + endValue.x * t * t * t * t);
            point.y = (int) (startValue.y * (1 - t) * (1 - t) * (1 - t) * (1 - t) + 4 * controlPoint1.y * t * (1 - t)
                    * (1 - t) * (1 - t) + 6 * controlPoint2.y * t * t * (1 - t) * (1 - t) + 4 *
                    controlPoint3.y * t * t * t * (1 - t) + endValue.y * t * t * t * t);
            return point;
        }
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     **/
    public static float convertDpToPixel(float dp, Context context) {
        // Scales by densityDpi / 160, so 100 dp at 320 dpi gives 200 px.
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }
}
