// Stand-in for bottom-navigation-bar (com.ashokvarma.bottomnavigation), as changed for this app:
// a row of equal tabs along the bottom. Tapping a tab, or selectTab, selects it and tells the
// OnTabSelectedListener; the selected tab's title takes its active colour.
package com.ashokvarma.bottomnavigation;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class BottomNavigationBar extends LinearLayout {

    public interface OnTabSelectedListener {
        void onTabSelected(int position);

        void onTabUnselected(int position);

        void onTabReselected(int position);
    }

    private final List<BottomNavigationItem> items = new ArrayList<>();
    private int selectedPosition = -1;
    private int firstSelectedPosition = 0;
    private OnTabSelectedListener listener;

    public BottomNavigationBar(Context context) {
        this(context, null);
    }

    public BottomNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * The bar has one look, fixed tabs on a plain background, which is what the callers ask for.
     */
    public BottomNavigationBar setMode(int mode) {
        return this;
    }

    /**
     * The style is ignored, so the background stays plain; in the library, the style chooses
     * between a static background and a ripple background for the bar.
     */
    public BottomNavigationBar setBackgroundStyle(int backgroundStyle) {
        return this;
    }

    public BottomNavigationBar addItem(BottomNavigationItem item) {
        items.add(item);
        return this;
    }

    public BottomNavigationBar setFirstSelectedPosition(int position) {
        this.firstSelectedPosition = position;
        return this;
    }

    public void setTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Builds the tabs from the items added; the first selected position is selected without
     * telling the listener.
     */
    public void initialise() {
        removeAllViews();
        int bottomPadding = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < items.size(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(items.get(i).title);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            // The title sits at the bottom, leaving the top of the tab to the icon.
            tab.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            tab.setPadding(0, 0, 0, bottomPadding);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(position);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        selectedPosition = items.isEmpty() ? -1 : firstSelectedPosition;
        updateTabs();
    }

    public int getCurrentSelectedPosition() {
        return selectedPosition;
    }

    public void selectTab(int position) {
        if (position < 0 || position >= items.size()) {
            return;
        }
        int old = selectedPosition;
        if (old == position) {
            if (listener != null) {
                listener.onTabReselected(position);
            }
            return;
        }
        selectedPosition = position;
        updateTabs();
        if (listener != null) {
            listener.onTabSelected(position);
            if (old >= 0) {
                listener.onTabUnselected(old);
            }
        }
    }

    private void updateTabs() {
        for (int i = 0; i < getChildCount() && i < items.size(); i++) {
            BottomNavigationItem item = items.get(i);
            int colorRes = i == selectedPosition ? item.activeColorResource : item.inActiveColorResource;
            if (colorRes != 0) {
                ((TextView) getChildAt(i)).setTextColor(ContextCompat.getColor(getContext(), colorRes));
            }
        }
    }
}
