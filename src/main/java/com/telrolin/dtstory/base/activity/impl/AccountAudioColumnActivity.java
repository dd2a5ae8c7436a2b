/*
 * Base activity for pages whose title bar has an audio-state icon that shows whether the music
 * service is playing and posts a click event when tapped. The activity registers on the shared
 * event bus in initView and unregisters in onDestroy. Between those calls, each play-state event
 * and each resume redraws the icon. Leaving the page logs a behavior event in onPause.
 */
package com.telrolin.dtstory.base.activity.impl;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;

import com.telrolin.dtstory.R;
import com.telrolin.dtstory.analysisbehavior.AnalysisBehaviorPointRecoder;
import com.telrolin.dtstory.base.activity.KSAbstractActivity;
import com.telrolin.dtstory.event.AudioIconClickEvent;
import com.telrolin.dtstory.event.EXOPlayStateEvent;
import com.telrolin.dtstory.storyaudioservice.MusicServiceUtil;
import com.telrolin.dtstory.utils.BusProvider;

import org.greenrobot.eventbus.Subscribe;

public abstract class AccountAudioColumnActivity extends KSAbstractActivity {

    /**
     * Null when the layout has no title_audio_state_iv view; freshPlayingIcon then returns at
     * once.
     */
    private ImageView mAudioPlayIcon;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Registration lets play-state events reach onEventPlayState; onDestroy undoes it before
        // the superclass teardown.
        BusProvider.getInstance().register(this);
        initGlobalTitle();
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
     * Runs for each EXOPlayStateEvent posted on the bus while this activity is registered.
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

    private void initGlobalTitle() {
        mAudioPlayIcon = (ImageView) findViewById(R.id.title_audio_state_iv);
        if (mAudioPlayIcon != null) {
            mAudioPlayIcon.setVisibility(View.VISIBLE);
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

    /**
     * While playing, each call loads and starts a new animated drawable; otherwise the static
     * drawable replaces the animated one.
     */
    protected void freshPlayingIcon() {
        if (mAudioPlayIcon == null) {
            return;
        }
        if (MusicServiceUtil.isPlaying()) {
            // The cast requires this resource to be an animation drawable; any other type would
            // throw ClassCastException.
            AnimationDrawable drawable = (AnimationDrawable) ContextCompat.getDrawable(this.getContext(), R.drawable.ic_equalizer_newyear_red_36dp);
            mAudioPlayIcon.setImageDrawable(drawable);
            drawable.start();
        } else {
            Drawable drawable = ContextCompat.getDrawable(this.getContext(), R.drawable.ic_equalizer1_red_36dp);
            mAudioPlayIcon.setImageDrawable(drawable);
        }
    }

}
