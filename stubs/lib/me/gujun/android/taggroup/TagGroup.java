// Stand-in for TagGroup (me.gujun.android.taggroup), as changed for this app (public TagView with
// setChecked, onTagClick with the tag view): a group that lays its tags out in rows, wrapping to a
// new row when one is full. A tap on a tag goes to the OnTagClickListener.
package me.gujun.android.taggroup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class TagGroup extends ViewGroup {

    private static final int CHECKED_COLOR = 0xFF4CAF50;
    private static final int NORMAL_COLOR = 0xFF666666;

    public interface OnTagClickListener {
        void onTagClick(TagView tagView, String tag);
    }

    private OnTagClickListener onTagClickListener;
    private final int spacing;

    public TagGroup(Context context) {
        this(context, null);
    }

    /**
     * The attrs are only passed to ViewGroup here, so styled attributes have no effect; the
     * library's TagGroup reads its tag colours, sizes, spacing and append mode from them.
     */
    public TagGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = dp(8);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.onTagClickListener = listener;
    }

    public void setTags(List<String> tags) {
        removeAllViews();
        for (String tag : tags) {
            addView(new TagView(getContext(), tag));
        }
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        boolean unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
        int maxRight = getPaddingLeft() + getPaddingRight();
        int lineWidth = getPaddingLeft();
        int lineTop = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            if (!unbounded && lineWidth > getPaddingLeft()
                    && lineWidth + w + getPaddingRight() > widthSize) {
                lineTop += lineHeight + spacing;
                lineWidth = getPaddingLeft();
                lineHeight = 0;
            }
            lineWidth += w + spacing;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
            maxRight = Math.max(maxRight, lineWidth - spacing + getPaddingRight());
        }
        int height = lineTop + lineHeight + getPaddingBottom();
        setMeasuredDimension(resolveSize(maxRight, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > getPaddingLeft() && x + w + getPaddingRight() > width) {
                y += lineHeight + spacing;
                x = getPaddingLeft();
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + spacing;
            lineHeight = Math.max(lineHeight, h);
        }
    }

    /**
     * One tag: its text in a rounded outline, filled when checked.
     */
    public class TagView extends TextView {

        private final GradientDrawable background = new GradientDrawable();

        TagView(Context context, final String text) {
            super(context);
            setText(text);
            setGravity(Gravity.CENTER);
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            setPadding(dp(12), dp(4), dp(12), dp(4));
            background.setCornerRadius(dp(14));
            setBackground(background);
            setChecked(false);
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onTagClickListener != null) {
                        onTagClickListener.onTagClick(TagView.this, text);
                    }
                }
            });
        }

        public void setChecked(boolean checked) {
            background.setStroke(dp(1), checked ? CHECKED_COLOR : NORMAL_COLOR);
            background.setColor(checked ? CHECKED_COLOR : Color.TRANSPARENT);
            setTextColor(checked ? Color.WHITE : NORMAL_COLOR);
        }
    }
}
