// Stand-in for SwipeBackHelper (com.jude.swipbackhelper): swipe right from the left edge of an
// activity to close it. onCreate registers the activity's page, onPostCreate puts its content in
// a layout that follows the finger, onDestroy forgets it. Released past a third of the width, the
// content slides out and the activity finishes; otherwise it slides back. With relate on, the page
// below (the activity opened before) is moved by the offset and follows back to its place.
package com.jude.swipbackhelper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SwipeBackHelper {

    private static final List<SwipeBackPage> pages = new ArrayList<>();

    public static void onCreate(Activity activity) {
        // Pages of activities that never called onDestroy are dropped here.
        for (int i = pages.size() - 1; i >= 0; i--) {
            if (pages.get(i).activity.isDestroyed()) {
                pages.remove(i);
            }
        }
        if (find(activity) == null) {
            pages.add(new SwipeBackPage(activity));
        }
    }

    public static SwipeBackPage getCurrentPage(Activity activity) {
        SwipeBackPage page = find(activity);
        if (page == null) {
            throw new IllegalStateException("SwipeBackHelper.onCreate was not called for " + activity);
        }
        return page;
    }

    public static void onPostCreate(Activity activity) {
        SwipeBackPage page = find(activity);
        if (page != null) {
            page.attach();
        }
    }

    public static void onDestroy(Activity activity) {
        SwipeBackPage page = find(activity);
        if (page != null) {
            pages.remove(page);
        }
    }

    private static SwipeBackPage find(Activity activity) {
        for (SwipeBackPage page : pages) {
            if (page.activity == activity) {
                return page;
            }
        }
        return null;
    }

    private static SwipeBackPage below(SwipeBackPage page) {
        int index = pages.indexOf(page);
        return index > 0 ? pages.get(index - 1) : null;
    }

    public static class SwipeBackPage {
        final Activity activity;
        private SwipeLayout layout;
        private boolean swipeBackEnable = false;
        private float sensitivity = 0.5f;
        private boolean relateEnable = false;
        private int relateOffset = 0;
        private boolean disallowInterceptTouchEvent = false;

        SwipeBackPage(Activity activity) {
            this.activity = activity;
        }

        public SwipeBackPage setSwipeBackEnable(boolean enable) {
            this.swipeBackEnable = enable;
            return this;
        }

        /**
         * @param sensitivity 0..1: the swipe may start in the left sensitivity * 20% of the width
         */
        public SwipeBackPage setSwipeSensitivity(float sensitivity) {
            this.sensitivity = sensitivity;
            return this;
        }

        public SwipeBackPage setSwipeRelateEnable(boolean enable) {
            this.relateEnable = enable;
            return this;
        }

        public SwipeBackPage setSwipeRelateOffset(int offset) {
            this.relateOffset = offset;
            return this;
        }

        /**
         * @param disallow when true the swipe never takes a touch that a child view handles
         */
        public SwipeBackPage setDisallowInterceptTouchEvent(boolean disallow) {
            this.disallowInterceptTouchEvent = disallow;
            return this;
        }

        void attach() {
            if (layout != null) {
                return;
            }
            ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
            View content = decor.getChildAt(0);
            decor.removeView(content);
            layout = new SwipeLayout(activity, this);
            layout.addView(content);
            decor.addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }

        /** Moves this page's content to x; when related, the page below follows. */
        void moveTo(float x) {
            layout.setTranslationX(x);
            SwipeBackPage below = below(this);
            if (relateEnable && below != null && below.layout != null) {
                float progress = layout.getWidth() > 0 ? x / layout.getWidth() : 0;
                below.layout.setTranslationX(progress >= 1 ? 0 : -relateOffset * (1 - progress));
            }
        }

        void settled(boolean closed) {
            SwipeBackPage below = below(this);
            if (below != null && below.layout != null) {
                below.layout.setTranslationX(0);
            }
            if (closed) {
                activity.finish();
                activity.overridePendingTransition(0, 0);
            }
        }
    }

    /**
     * Unlike the library's swipe layout, which dims the page below with a scrim and draws a shadow
     * along the moving edge, this stub only shifts the content sideways with setTranslationX and
     * draws nothing extra.
     */
    private static class SwipeLayout extends FrameLayout {
        private final SwipeBackPage page;
        private final int touchSlop;
        // Down point in screen coordinates, since the layout itself moves under the finger.
        private float downX, downY;
        private boolean dragging = false;

        SwipeLayout(Context context, SwipeBackPage page) {
            super(context);
            this.page = page;
            this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        private boolean inEdge(float x) {
            return page.swipeBackEnable && x <= getWidth() * page.sensitivity * 0.2f;
        }

        private boolean startsDrag(MotionEvent ev) {
            float dx = ev.getRawX() - downX;
            return inEdge(downX) && dx > touchSlop && dx > Math.abs(ev.getRawY() - downY);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                downX = ev.getRawX();
                downY = ev.getRawY();
                dragging = false;
            } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !page.disallowInterceptTouchEvent
                    && startsDrag(ev)) {
                dragging = true;
            }
            return dragging;
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getRawX();
                    downY = ev.getRawY();
                    return inEdge(downX);
                case MotionEvent.ACTION_MOVE:
                    if (!dragging && startsDrag(ev)) {
                        dragging = true;
                    }
                    if (dragging) {
                        page.moveTo(Math.max(0, ev.getRawX() - downX));
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (dragging) {
                        dragging = false;
                        slideTo(getTranslationX() > getWidth() / 3f ? getWidth() : 0);
                    }
                    return true;
                default:
                    return dragging;
            }
        }

        private void slideTo(final float target) {
            ValueAnimator animator = ValueAnimator.ofFloat(getTranslationX(), target);
            animator.setDuration(200);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    page.moveTo((Float) animation.getAnimatedValue());
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    page.settled(target > 0);
                }
            });
            animator.start();
        }
    }
}
