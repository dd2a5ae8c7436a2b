// Stand-in for WheelPicker (com.aigestudio.wheelpicker): the base of the wheel views, holding the
// texts to pick from, how they are drawn, and the listener told of scroll states and of the text
// the wheel stops on after the user turns it.
package com.aigestudio.wheelpicker.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractWheelPicker extends View {

    public static final int SCROLL_STATE_IDLE = 0;
    protected static final int SCROLL_STATE_DRAGGING = 1;
    protected static final int SCROLL_STATE_SCROLLING = 2;

    public interface OnWheelChangeListener {
        void onWheelSelected(int index, String data);

        void onWheelScrollStateChanged(int state);
    }

    public static class SimpleWheelChangeListener implements OnWheelChangeListener {
        @Override
        public void onWheelSelected(int index, String data) {
        }

        @Override
        public void onWheelScrollStateChanged(int state) {
        }
    }

    protected List<String> data = new ArrayList<>();
    protected OnWheelChangeListener listener;

    protected int textColor = 0xFF888888;
    protected int currentTextColor = 0xFF000000;
    protected float textSize;
    protected int itemSpace;
    protected String label;
    protected int labelColor = 0xFF000000;
    protected float labelTextSize;

    public AbstractWheelPicker(Context context) {
        this(context, null);
    }

    public AbstractWheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        textSize = 16 * getResources().getDisplayMetrics().scaledDensity;
        labelTextSize = textSize;
        itemSpace = (int) (16 * density);
    }

    public void setData(List<String> data) {
        this.data = data == null ? new ArrayList<String>() : data;
        requestLayout();
        invalidate();
    }

    public void setOnWheelChangeListener(OnWheelChangeListener listener) {
        this.listener = listener;
    }

    public void setTextColor(int color) {
        textColor = color;
        invalidate();
    }

    public void setCurrentTextColor(int color) {
        currentTextColor = color;
        invalidate();
    }

    public void setTextSize(float size) {
        textSize = size;
        requestLayout();
        invalidate();
    }

    public void setItemSpace(int space) {
        itemSpace = space;
        requestLayout();
        invalidate();
    }

    /**
     * A text drawn after the text in the middle, e.g. the unit of the values.
     */
    public void setLabel(String label) {
        this.label = label;
        requestLayout();
        invalidate();
    }

    public void setLabelColor(int color) {
        labelColor = color;
        invalidate();
    }

    public void setLabelTextSize(float size) {
        labelTextSize = size;
        requestLayout();
        invalidate();
    }
}
