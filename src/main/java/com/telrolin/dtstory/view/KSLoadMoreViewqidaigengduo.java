/*
 * KSLoadMoreViewqidaigengduo is a load-more footer that names its layout and the view ids for the
 * loading, failed and end states. While loading, iv_anim_loading gets a freshly loaded frame
 * animation that is started; once loading is hidden it shows a single static frame. isLoadEndGone
 * returns false, so the end view remains visible after all data has loaded.
 */
package com.telrolin.dtstory.view;

import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.telrolin.dtstory.R;

public final class KSLoadMoreViewqidaigengduo extends LoadMoreView {
    private AnimationDrawable animationDrawable;

    public KSLoadMoreViewqidaigengduo() {
    }

    @Override
    public void visibleLoading(BaseViewHolder holder, boolean isVisible) {

        final ImageView iv_anim_loading = (ImageView)holder.getView(R.id.iv_anim_loading);
        if (null != iv_anim_loading) {
            if (isVisible) {
                // Nulling the drawable first makes the next call reload the animation resource
                // even if it is unchanged, so the animation starts again.
                iv_anim_loading.setImageDrawable(null);
                iv_anim_loading.setImageResource(R.drawable.anim_pull_up_load_loading_view);
                // anim_pull_up_load_loading_view must be a frame animation for this cast to
                // succeed.
                animationDrawable = (AnimationDrawable) iv_anim_loading.getDrawable();
                animationDrawable.start();
            }else{
                // The animation stops showing because the static image replaces its drawable.
                iv_anim_loading.clearAnimation();
                iv_anim_loading.setImageResource(R.drawable.footer_pull_up_load_loading_1);
            }
        }


        // The base class shows or hides the loading view after the image has been set.
        super.visibleLoading(holder, isVisible);

    }

    @Override
    public int getLayoutId() {
        return R.layout.quick_view_load_more_qidaigengduo;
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
     * false means the end view is shown, not removed, when loading ends.
     */
    @Override
    public boolean isLoadEndGone() {
        return false;
    }
}
