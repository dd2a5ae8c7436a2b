/*
 * Adds the same audio-icon title bar as CommonAudioColumnActivity on top of
 * RecycleViewActivityTwinklingRefresh, so list pages get it too. initView runs the superclass
 * setup, registers on the event bus, calls initContentView and only then fills the title bar, the
 * reverse of the non-list variant. The icon is made visible in freshPlayingIcon, not at setup.
 * onDestroy unregisters after the superclass teardown.
 */
package com.telrolin.dtstory.base.activity.impl;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrolin.dtstory.R;
import com.telrolin.dtstory.analysisbehavior.AnalysisBehaviorPointRecoder;
import com.telrolin.dtstory.event.AudioIconClickEvent;
import com.telrolin.dtstory.event.EXOPlayStateEvent;
import com.telrolin.dtstory.storyaudioservice.MusicServiceUtil;
import com.telrolin.dtstory.utils.BusProvider;

import org.greenrobot.eventbus.Subscribe;

public abstract class CommonAudioColumnRecycleViewActivity<T> extends RecycleViewActivityTwinklingRefresh<T> {

    /**
     * Null when the layout lacks title_audio_state_iv, in which case freshPlayingIcon does
     * nothing.
     */
    private ImageView mAudioPlayIcon;

    protected abstract int getLayoutResourceId();

    protected abstract String getUmPageRealName();

    protected abstract String getMidTitleName();

    protected abstract boolean isFragmentPage();

    @Override
    protected boolean isFragmentContainer() {
        return isFragmentPage();
    }

    @Override
    protected String getTitleName() {
        return getMidTitleName();
    }

    protected abstract void initContentView(Bundle savedInstanceState);

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The superclass list setup runs before registration and content setup.
        super.initView(savedInstanceState);
        BusProvider.getInstance().register(this);
        initContentView(savedInstanceState);
        // Runs after initContentView, so content setup comes before the title text and icon
        // lookup.
        initGlobalTitle();
    }

    private void initGlobalTitle() {
        TextView tvMidTitle = (TextView) findViewById(R.id.bar_title);
        if (tvMidTitle != null) {
            tvMidTitle.setText(getMidTitleName());
        }
        mAudioPlayIcon = (ImageView) findViewById(R.id.title_audio_state_iv);
        if (mAudioPlayIcon != null) {
            // Visibility is not set here; until freshPlayingIcon first runs, the icon keeps the
            // visibility given by the layout.
            mAudioPlayIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BusProvider.getInstance().post(new AudioIconClickEvent());
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        freshPlayingIcon();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering after super.onDestroy leaves the activity subscribed while the superclass
        // tears down.
        BusProvider.getInstance().unregister(this);
    }

    @Override
    protected void onPause() {
        AnalysisBehaviorPointRecoder.my_heard_back();
        super.onPause();
    }

    @Subscribe
    public void onEventPlayState(EXOPlayStateEvent exoPlayStateEvent) {
        freshPlayingIcon();
    }

    /**
     * Private here, so subclasses cannot call it. Both branches set the icon visible, and the
     * playing branch starts a new animation on each call.
     */
    private void freshPlayingIcon() {
        if (mAudioPlayIcon == null) {
            return;
        }
        if (MusicServiceUtil.isPlaying()) {
            AnimationDrawable drawable = (AnimationDrawable) ContextCompat.getDrawable(this.getContext(), R.drawable.ic_equalizer_newyear_red_36dp);
            mAudioPlayIcon.setImageDrawable(drawable);
            mAudioPlayIcon.setVisibility(View.VISIBLE);
            drawable.start();
        } else {
            Drawable drawable = ContextCompat.getDrawable(this.getContext(), R.drawable.ic_equalizer1_red_36dp);
            mAudioPlayIcon.setImageDrawable(drawable);
            mAudioPlayIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected String getUmPageName() {
        return getUmPageRealName();
    }

    @Override
    protected int getLayoutResId() {
        return getLayoutResourceId();
    }
}
