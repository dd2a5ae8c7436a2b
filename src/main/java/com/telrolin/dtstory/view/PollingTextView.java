/*
 * A layout that scrolls single-line text views from its right edge until they pass its left edge,
 * queuing each new text behind the previous one. addRollingText creates the view and a linear
 * translationX animator, and keeps the animator in objectAnimators. When an animator ends, its
 * view and its list entry are removed. stopRolling cancels every animator and drops their views,
 * and the XML constructor schedules it 5 s after inflation.
 */
package com.telrolin.dtstory.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class PollingTextView extends RelativeLayout {

    /**
     * addRollingText refuses only when more than this many children exist, so up to 11 can be on
     * screen.
     */
    public final static int MaxRollingTextNum = 10;
    Handler han = new Handler();
    public ArrayList<ObjectAnimator> objectAnimators = new ArrayList<ObjectAnimator>();

    public PollingTextView(Context paramContext) {
        super(paramContext);
    }

    public PollingTextView(Context paramContext, AttributeSet attributeSet) {
        super(paramContext, attributeSet);
        // 5秒后停止所有文字滚动事件
        han.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopRolling();
            }
        }, 1000 * 5L);

    }

    public PollingTextView(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
    }

    /**
     * 停止所有文字滚动
     */
    public void stopRolling() {
        // 取消动画会触发结束回调并从列表中移除，所以遍历副本
        ArrayList<ObjectAnimator> animators = new ArrayList<ObjectAnimator>(objectAnimators);
        for (int i = 0; i < animators.size(); i++) {
            ObjectAnimator obanim = animators.get(i);
            if (obanim != null) {
                obanim.cancel();
                // The target is the text view this animator moves, so stopping also takes that
                // view out of the layout.
                View tv = (View) obanim.getTarget();
                if (tv != null) {
                    removeView(tv);
                    requestLayout();
                }
            }
        }
    }

    /**
     * 添加滚动文字
     */
    public void addRollingText(String text) {
        int childCount = this.getChildCount();
        if (childCount > MaxRollingTextNum) {
            return;
        }

        TextPaint textPaint = new TextPaint();
        // Measures the text at 20 sp, the same size the TextView gets below, to learn how far left
        // it must travel to leave view completely.
        textPaint.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, this.getResources().getDisplayMetrics()));
        int with = (int) textPaint.measureText(text, 0, text.length());

        final TextView tv = new TextView(getContext());
        RelativeLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tv.setTextSize(20);
        tv.setSingleLine();
        tv.setBackgroundColor(Color.GREEN );

        params.addRule(RelativeLayout.CENTER_VERTICAL);
        tv.setLayoutParams(params);
        tv.setText(text);
        // Starts just past the right edge, or behind the last child's right end when that lies
        // further right, so texts queue up instead of overlapping. Every existing child is cast to
        // TextView here.
        int startX = this.getMeasuredWidth();
        if (childCount > 0) {
            TextView lastView = (TextView) this.getChildAt(childCount - 1);
            if (lastView.getText().toString().length() > 0) {

                int lastX = (int) (lastView.getTranslationX() + lastView.getMeasuredWidth());
                if (lastX > startX) {
                    startX = lastX;
                }
            }
        }

        this.addView(tv);
        // Ending at minus the text width puts the text's right end at x 0, fully out of view.
        final int endX = -with;
        final ObjectAnimator obanim = ObjectAnimator.ofFloat(tv, "translationX", new float[]{startX, endX});
        objectAnimators.add(obanim);
        // Duration scales with distance at 2 s per container width. A width of 500 and a distance
        // of 750 gives 3000 ms. Before layout, when the measured width is 0, the display width is used.
        int scaleWidth = this.getMeasuredWidth() > 0 ? this.getMeasuredWidth() : this.getResources().getDisplayMetrics().widthPixels;
        obanim.setDuration(2 * 1000 * (startX - endX) / scaleWidth);
        obanim.setInterpolator(new LinearInterpolator());
        obanim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Frees a slot under addRollingText's child limit.
                PollingTextView.this.removeView(tv);
                objectAnimators.remove(obanim);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });

        obanim.start();
    }
}
