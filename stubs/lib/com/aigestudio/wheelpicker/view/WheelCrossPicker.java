// Stand-in for WheelPicker (com.aigestudio.wheelpicker): a vertical wheel of texts. Five rows
// show at once, the middle one is the current text in its own colour; dragging turns the wheel, a
// fling spins it, and it always comes to rest with one text in the middle, which the listener is
// then given.
package com.aigestudio.wheelpicker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.aigestudio.wheelpicker.core.AbstractWheelPicker;

import java.util.List;

public class WheelCrossPicker extends AbstractWheelPicker {

    private static final int VISIBLE_ROWS = 5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Scroller scroller;
    private final int minFlingVelocity, maxFlingVelocity;
    private VelocityTracker velocityTracker;

    private int itemIndex = 0;
    /** Distance turned from the first row to the middle, in pixels. */
    private int scrollPos = 0;
    private float lastY;
    private int scrollState = SCROLL_STATE_IDLE;

    public WheelCrossPicker(Context context) {
        this(context, null);
    }

    public WheelCrossPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Shows the text at this index in the middle, without telling the listener.
     */
    public void setItemIndex(int index) {
        scroller.forceFinished(true);
        itemIndex = clampIndex(index);
        scrollPos = itemIndex * getItemHeight();
        invalidate();
    }

    public int getItemIndex() {
        return itemIndex;
    }

    public boolean isTurning() {
        return scrollState != SCROLL_STATE_IDLE;
    }

    private int clampIndex(int index) {
        return Math.max(0, Math.min(index, data.size() - 1));
    }

    private int getItemHeight() {
        return (int) textSize + itemSpace;
    }

    @Override
    public void setData(List<String> list) {
        super.setData(list);
        setItemIndex(itemIndex);
    }

    @Override
    public void setTextSize(float size) {
        super.setTextSize(size);
        setItemIndex(itemIndex);
    }

    @Override
    public void setItemSpace(int space) {
        super.setItemSpace(space);
        setItemIndex(itemIndex);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        paint.setTextSize(textSize);
        float textWidth = 0;
        for (String text : data) {
            textWidth = Math.max(textWidth, paint.measureText(text));
        }
        if (label != null) {
            paint.setTextSize(labelTextSize);
            textWidth += 2 * paint.measureText(label);
        }
        int width = (int) textWidth + getPaddingLeft() + getPaddingRight();
        int height = getItemHeight() * VISIBLE_ROWS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data.isEmpty()) {
            return;
        }
        int itemHeight = getItemHeight();
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        int middle = Math.round(scrollPos / (float) itemHeight);
        paint.setTextSize(textSize);
        float baseline = -(paint.descent() + paint.ascent()) / 2;
        for (int i = middle - VISIBLE_ROWS / 2 - 1; i <= middle + VISIBLE_ROWS / 2 + 1; i++) {
            if (i < 0 || i >= data.size()) {
                continue;
            }
            float y = centerY + i * itemHeight - scrollPos;
            // Rows fade out towards the edges of the wheel.
            float distance = Math.min(1f, Math.abs(y - centerY) / (itemHeight * (VISIBLE_ROWS / 2f + 0.5f)));
            paint.setColor(i == middle ? currentTextColor : textColor);
            paint.setAlpha((int) (255 * (1 - distance * 0.7f)));
            canvas.drawText(data.get(i), centerX, y + baseline, paint);
        }
        if (label != null) {
            float textHalf = paint.measureText(data.get(clampIndex(middle))) / 2;
            paint.setTextSize(labelTextSize);
            paint.setColor(labelColor);
            paint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(label, centerX + textHalf + paint.measureText(" "),
                    centerY - (paint.descent() + paint.ascent()) / 2, paint);
            paint.setTextAlign(Paint.Align.CENTER);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data.isEmpty()) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                scroller.forceFinished(true);
                lastY = event.getY();
                setScrollState(SCROLL_STATE_DRAGGING);
                break;
            case MotionEvent.ACTION_MOVE:
                scrollPos = clampPos(scrollPos + (int) (lastY - event.getY()));
                lastY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                int velocity = (int) velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                int target = scrollPos;
                if (Math.abs(velocity) > minFlingVelocity) {
                    scroller.fling(0, scrollPos, 0, -velocity, 0, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
                    target = scroller.getFinalY();
                    scroller.forceFinished(true);
                }
                // The wheel always rests with a row in the middle.
                int itemHeight = getItemHeight();
                target = clampPos(Math.round(target / (float) itemHeight) * itemHeight);
                setScrollState(SCROLL_STATE_SCROLLING);
                scroller.startScroll(0, scrollPos, 0, target - scrollPos, 300);
                postInvalidateOnAnimation();
                break;
            default:
                break;
        }
        return true;
    }

    private int clampPos(int pos) {
        return Math.max(0, Math.min(pos, (data.size() - 1) * getItemHeight()));
    }

    @Override
    public void computeScroll() {
        if (scrollState != SCROLL_STATE_SCROLLING) {
            return;
        }
        if (scroller.computeScrollOffset()) {
            scrollPos = scroller.getCurrY();
            postInvalidateOnAnimation();
            return;
        }
        scrollPos = scroller.getFinalY();
        itemIndex = clampIndex(Math.round(scrollPos / (float) getItemHeight()));
        invalidate();
        setScrollState(SCROLL_STATE_IDLE);
        if (listener != null) {
            listener.onWheelSelected(itemIndex, data.get(itemIndex));
        }
    }

    private void setScrollState(int state) {
        if (scrollState != state) {
            scrollState = state;
            if (listener != null) {
                listener.onWheelScrollStateChanged(state);
            }
        }
    }
}
