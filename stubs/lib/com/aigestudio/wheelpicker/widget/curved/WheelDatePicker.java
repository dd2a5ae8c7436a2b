// Stand-in for WheelPicker (com.aigestudio.wheelpicker): a date picker of three wheels, year,
// month and day, each with its label. When the user has turned a wheel, the listener gets the
// date as "year-month-day" without leading zeros (e.g. "2015-6-15"); the day wheel always holds
// the days of the chosen month.
package com.aigestudio.wheelpicker.widget.curved;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.aigestudio.wheelpicker.core.AbstractWheelPicker;
import com.aigestudio.wheelpicker.view.WheelCrossPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class WheelDatePicker extends LinearLayout {

    private static final int FIRST_YEAR = 1900;
    private static final int LAST_YEAR = 2100;

    private final WheelCrossPicker yearWheel, monthWheel, dayWheel;
    private final WheelCrossPicker[] wheels;
    private AbstractWheelPicker.OnWheelChangeListener listener;
    private int state = AbstractWheelPicker.SCROLL_STATE_IDLE;

    public WheelDatePicker(Context context) {
        this(context, null);
    }

    public WheelDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        yearWheel = new WheelCrossPicker(context);
        monthWheel = new WheelCrossPicker(context);
        dayWheel = new WheelCrossPicker(context);
        wheels = new WheelCrossPicker[]{yearWheel, monthWheel, dayWheel};
        yearWheel.setData(numbers(FIRST_YEAR, LAST_YEAR));
        monthWheel.setData(numbers(1, 12));
        yearWheel.setLabel("年");
        monthWheel.setLabel("月");
        dayWheel.setLabel("日");
        for (final WheelCrossPicker wheel : wheels) {
            wheel.setOnWheelChangeListener(new AbstractWheelPicker.OnWheelChangeListener() {
                @Override
                public void onWheelSelected(int index, String data) {
                    if (wheel != dayWheel) {
                        updateDays();
                    }
                    if (listener != null) {
                        listener.onWheelSelected(index, getYear() + "-" + getMonth() + "-" + getDay());
                    }
                }

                @Override
                public void onWheelScrollStateChanged(int wheelState) {
                    updateState(wheelState);
                }
            });
            addView(wheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        Calendar today = Calendar.getInstance();
        setCurrentDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH));
    }

    private static List<String> numbers(int from, int to) {
        List<String> list = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            list.add(String.valueOf(i));
        }
        return list;
    }

    private int getYear() {
        return FIRST_YEAR + yearWheel.getItemIndex();
    }

    private int getMonth() {
        return 1 + monthWheel.getItemIndex();
    }

    private int getDay() {
        return 1 + dayWheel.getItemIndex();
    }

    private void updateDays() {
        int days = new GregorianCalendar(getYear(), getMonth() - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
        int day = Math.min(getDay(), days);
        dayWheel.setData(numbers(1, days));
        dayWheel.setItemIndex(day - 1);
    }

    /** The picker is idle only while all three wheels are; otherwise it has the turning wheel's state. */
    private void updateState(int wheelState) {
        int newState = wheelState;
        if (wheelState == AbstractWheelPicker.SCROLL_STATE_IDLE) {
            for (WheelCrossPicker wheel : wheels) {
                if (wheel.isTurning()) {
                    newState = state;
                }
            }
        }
        if (newState != state) {
            state = newState;
            if (listener != null) {
                listener.onWheelScrollStateChanged(state);
            }
        }
    }

    /**
     * Shows this date (month 1..12) without telling the listener.
     */
    public void setCurrentDate(int year, int month, int day) {
        yearWheel.setItemIndex(year - FIRST_YEAR);
        monthWheel.setItemIndex(month - 1);
        dayWheel.setItemIndex(day - 1);
        updateDays();
        dayWheel.setItemIndex(day - 1);
    }

    public void setOnWheelChangeListener(AbstractWheelPicker.OnWheelChangeListener listener) {
        this.listener = listener;
    }

    public void setTextColor(int color) {
        for (WheelCrossPicker wheel : wheels) {
            wheel.setTextColor(color);
        }
    }

    public void setCurrentTextColor(int color) {
        for (WheelCrossPicker wheel : wheels) {
            wheel.setCurrentTextColor(color);
        }
    }

    public void setTextSize(int size) {
        for (WheelCrossPicker wheel : wheels) {
            wheel.setTextSize(size);
        }
    }

    public void setItemSpace(int space) {
        for (WheelCrossPicker wheel : wheels) {
            wheel.setItemSpace(space);
        }
    }

    public void setLabelColor(int color) {
        for (WheelCrossPicker wheel : wheels) {
            wheel.setLabelColor(color);
        }
    }

    public void setLabelTextSize(float size) {
        for (WheelCrossPicker wheel : wheels) {
            wheel.setLabelTextSize(size);
        }
    }
}
