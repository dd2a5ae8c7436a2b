/*
 * Builds the guide screen in code and lays it over the activity's existing content with
 * addContentView. The setters must be called before init, because init reads indicatorsShow while
 * building. init makes one ImageView per image resource, appends lastView, and feeds the pages to
 * a ViewPager through an adapter over that fixed list. It then adds a row of dots, which
 * selectIndicator repaints from the shared indicators list on every page change.
 */
package com.telrolin.dtstory.utils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The first-install guide: a pager of full-screen pictures followed by a last page of the
 * caller's, with a row of page dots of the chosen ShapeType at the bottom. It is laid over the
 * activity's content.
 */
public class GuideContoler {

    /** 页码点的形状 */
    public enum ShapeType {
        RECT, OVAL
    }

    private final Activity activity;
    private boolean indicatorsShow = true;
    private ShapeType mShapeType = ShapeType.OVAL;
    /**
     * init fills this with one view per page, in page order, so an index here matches the pager
     * position that selectIndicator receives.
     */
    private final List<View> indicators = new ArrayList<>();

    public GuideContoler(Activity activity) {
        this.activity = activity;
    }

    public void setIndicatorsShow(boolean show) {
        this.indicatorsShow = show;
    }

    /**
     * mShapeType is read each time selectIndicator repaints, so a change made after init shows at
     * the next page change.
     */
    public void setmShapeType(ShapeType shapeType) {
        this.mShapeType = shapeType;
    }

    /**
     * Builds the pages from images, then lastView (may be null), and shows them.
     */
    public void init(int[] images, View lastView) {
        final List<View> pages = new ArrayList<>();
        // Each resource id becomes one page cropped to fill the screen. An empty array with a null
        // lastView gives a pager with no pages.
        for (int image : images) {
            ImageView imageView = new ImageView(activity);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageResource(image);
            pages.add(imageView);
        }
        if (lastView != null) {
            pages.add(lastView);
        }

        FrameLayout root = new FrameLayout(activity);
        ViewPager pager = new ViewPager(activity);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Pages are built once and reused. The same view object is added whenever the
                // pager asks for its position and removed in destroyItem, which lets
                // isViewFromObject compare by identity.
                View page = pages.get(position);
                container.addView(page, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        root.addView(pager, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Dots appear only when indicatorsShow is true and there are at least two pages. For
        // example, three images plus a lastView give four dots.
        if (indicatorsShow && pages.size() > 1) {
            LinearLayout dots = new LinearLayout(activity);
            dots.setOrientation(LinearLayout.HORIZONTAL);
            // Each dot is 8dp square with 4dp on each side, so four dots take 4 × (4 + 8 + 4) =
            // 64dp of width.
            int size = CommonUtils.dp2px(8);
            int margin = CommonUtils.dp2px(4);
            for (int i = 0; i < pages.size(); i++) {
                View dot = new View(activity);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
                lp.setMargins(margin, 0, margin, 0);
                dots.addView(dot, lp);
                indicators.add(dot);
            }
            FrameLayout.LayoutParams dotsParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            dotsParams.bottomMargin = CommonUtils.dp2px(30);
            root.addView(dots, dotsParams);
            // Paints the starting state, page 0, before any page change reaches the listener.
            selectIndicator(0);
            pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    selectIndicator(position);
                }
            });
        }

        // root is stacked above the content already set and covers it at full size; this class
        // never removes it.
        activity.addContentView(root, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** 当前页的点为白色，其余半透明 */
    private void selectIndicator(int position) {
        for (int i = 0; i < indicators.size(); i++) {
            // A new drawable is made for every dot on each repaint, so the current shape and the
            // selected position are both applied each time.
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(mShapeType == ShapeType.OVAL ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE);
            drawable.setColor(i == position ? Color.WHITE : 0x80FFFFFF);
            indicators.get(i).setBackground(drawable);
        }
    }
}
