/*
 * KSLoadMoreViewmeiyougengduo supplies the load-more footer layout and the ids of its loading,
 * failed and end views. When the loading state is visible it reloads and starts the frame
 * animation in iv_anim_loading; when it is hidden it sets a static frame. isLoadEndGone returns
 * false, so the end view stays shown after loading ends.
 */
package com.telrolin.dtstory.view;

import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.telrolin.dtstory.R;

public final class KSLoadMoreViewmeiyougengduo extends LoadMoreView {
    private AnimationDrawable animationDrawable;

    public KSLoadMoreViewmeiyougengduo() {
    }

    @Override
    public void visibleLoading(BaseViewHolder holder, boolean isVisible) {

        final ImageView iv_anim_loading = (ImageView)holder.getView(R.id.iv_anim_loading);
        if (null != iv_anim_loading) {
            if (isVisible) {
                // Resetting the drawable forces the animation resource to load again, so each
                // loading state starts from a fresh animation.
                iv_anim_loading.setImageDrawable(null);
                iv_anim_loading.setImageResource(R.drawable.anim_pull_up_load_loading_view);
                // Only valid if anim_pull_up_load_loading_view is a frame animation; any other
                // drawable type would fail the cast.
                animationDrawable = (AnimationDrawable) iv_anim_loading.getDrawable();
                animationDrawable.start();
            }else{
                // The static image replaces the animation drawable, which takes the animation off
                // the screen.
                iv_anim_loading.clearAnimation();
                iv_anim_loading.setImageResource(R.drawable.footer_pull_up_load_loading_1);
            }
        }


        // The base class toggles the loading view only after the image has been swapped.
        super.visibleLoading(holder, isVisible);

    }

    @Override
    public int getLayoutId() {
        return R.layout.quick_view_load_more_meiyougengduo;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }

    /**
     * false keeps the end view in the footer after the last page.
     */
    @Override
    public boolean isLoadEndGone() {
        return false;
    }
}
