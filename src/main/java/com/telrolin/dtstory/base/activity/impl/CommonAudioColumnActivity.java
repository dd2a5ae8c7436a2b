/*
 * Base activity that supplies title, analytics page name and layout id to KSAbstractActivity
 * through abstract hooks. It also keeps a title-bar audio icon in step with the music service.
 * initView registers on the event bus, fills the title bar and then calls initContentView.
 * Play-state events and onResume redraw the icon. onDestroy unregisters before the superclass
 * teardown, and onPause logs a behavior event.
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
import com.telrolin.dtstory.base.activity.KSAbstractActivity;
import com.telrolin.dtstory.event.AudioIconClickEvent;
import com.telrolin.dtstory.event.EXOPlayStateEvent;
import com.telrolin.dtstory.storyaudioservice.MusicServiceUtil;
import com.telrolin.dtstory.utils.BusProvider;

import org.greenrobot.eventbus.Subscribe;

public abstract class CommonAudioColumnActivity extends KSAbstractActivity {

    private ImageView mAudioPlayIcon;

    /**
     * Used both as getTitleName for the base class and as the bar_title text set in
     * initGlobalTitle.
     */
    protected abstract String getMidTitleName();

    protected abstract String getUmPageRealName();

    protected abstract boolean isFragmentPage();

    protected abstract void initContentView(Bundle savedInstanceState);

    protected abstract int getLayoutResourceId();

    @Override
    protected String getTitleName() {
        return getMidTitleName();
    }

    @Override
    protected boolean isFragmentContainer() {
        return isFragmentPage();
    }

    /**
     * The title bar and icon are set up before initContentView runs.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        BusProvider.getInstance().register(this);
        initGlobalTitle();
        initContentView(savedInstanceState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        freshPlayingIcon();
    }

    /**
     * Redraws the icon on every EXOPlayStateEvent while registered.
     */
    @Subscribe
    public void onEventPlayState(EXOPlayStateEvent exoPlayStateEvent) {
        freshPlayingIcon();
    }

    @Override
    protected void onDestroy() {
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    /**
     * Missing views are skipped: without bar_title the text stays unset, and without the icon view
     * mAudioPlayIcon stays null.
     */
    private void initGlobalTitle() {
        TextView tvMidTitle = (TextView) findViewById(R.id.bar_title);
        if (tvMidTitle != null) {
            tvMidTitle.setText(getMidTitleName());
        }
        mAudioPlayIcon = (ImageView) findViewById(R.id.title_audio_state_iv);
        if (mAudioPlayIcon != null) {
            mAudioPlayIcon.setVisibility(View.VISIBLE);
            // The tap does not touch playback here; it only posts an AudioIconClickEvent for other
            // bus subscribers.
            mAudioPlayIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BusProvider.getInstance().post(new AudioIconClickEvent());
                }
            });
        }
    }

    @Override
    protected void onPause() {
        AnalysisBehaviorPointRecoder.my_heard_back();
        super.onPause();
    }

    @Override
    protected String getUmPageName() {
        return getUmPageRealName();
    }

    @Override
    protected int getLayoutResId() {
        return getLayoutResourceId();
    }

    /**
     * Protected so subclasses can call or override it; a null icon leaves nothing to update.
     */
    protected void freshPlayingIcon() {
        if (mAudioPlayIcon == null) {
            return;
        }
        if (MusicServiceUtil.isPlaying()) {
            AnimationDrawable drawable = (AnimationDrawable) ContextCompat.getDrawable(this.getContext(), R.drawable.ic_equalizer_newyear_red_36dp);
            mAudioPlayIcon.setImageDrawable(drawable);
            drawable.start();
        } else {
            Drawable drawable = ContextCompat.getDrawable(this.getContext(), R.drawable.ic_equalizer1_red_36dp);
            mAudioPlayIcon.setImageDrawable(drawable);
        }
    }
}
