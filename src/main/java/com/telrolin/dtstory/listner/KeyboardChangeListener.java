/*
 * Detects the soft keyboard on every global layout by comparing the root view's height with the
 * bottom of the visible window frame. The constructor registers the instance on the content view's
 * tree observer. mShowing keeps the last state, and the listener is called only when that state
 * flips.
 */
package com.telrolin.dtstory.listner;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells when the soft keyboard opens or closes in an activity, from how much of the window the
 * visible frame loses.
 */
public class KeyboardChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface KeyBoardListener {
        /**
         * @param isShow         键盘是否显示
         * @param keyboardHeight 键盘高度，隐藏时为 0
         */
        void onKeyboardChange(boolean isShow, int keyboardHeight);
    }

    private final View mContentView;
    private KeyBoardListener mKeyBoardListener;
    private boolean mShowing = false;

    public KeyboardChangeListener(Activity activity) {
        mContentView = activity.findViewById(android.R.id.content);
        // Callbacks can arrive before setKeyBoardListener is called; those only update mShowing.
        mContentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void setKeyBoardListener(KeyBoardListener keyBoardListener) {
        this.mKeyBoardListener = keyBoardListener;
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        mContentView.getWindowVisibleDisplayFrame(visible);
        int windowHeight = mContentView.getRootView().getHeight();
        // A root that has not been laid out yet has height 0, which would make the difference
        // negative, so it is skipped.
        if (windowHeight <= 0) {
            return;
        }
        // For example, a root 1920 high with a visible bottom of 1080 gives 840.
        int keyboardHeight = windowHeight - visible.bottom;
        // 少于四分之一屏的差是状态栏、导航栏，不算键盘
        boolean showing = keyboardHeight > windowHeight / 4;
        // 840 > 1920/4 = 480 counts as shown. Only a flip is reported, so a height change while
        // the keyboard stays open sends nothing.
        if (showing != mShowing) {
            mShowing = showing;
            if (mKeyBoardListener != null) {
                mKeyBoardListener.onKeyboardChange(showing, showing ? keyboardHeight : 0);
            }
        }
    }
}
