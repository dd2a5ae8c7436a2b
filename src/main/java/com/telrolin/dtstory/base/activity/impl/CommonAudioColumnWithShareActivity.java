/*
 * Abstract activity base that adds a title bar and an audio play-state icon to a share-capable
 * parent activity. Subclasses supply the layout id, the title, the analytics page name and the
 * fragment flag, and the overrides here only forward those values to the parent's hooks. initView
 * registers on the event bus, fills the title bar, shows the icon (a click posts an
 * AudioIconClickEvent) and then calls initContentView. The icon is redrawn on resume and on every
 * EXOPlayStateEvent, and the bus registration is undone in onDestroy.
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

/**
 * Subclasses must implement the four abstract getters and initContentView.
 */
public abstract class CommonAudioColumnWithShareActivity extends AbstractActivitySelfCustomizeShare{


    /**
     * 获取该activity布局文件的id
     */
    protected abstract int getLayoutResourceId();

    /**
     * 获取自定义名称
     * @return
     */
    protected abstract String getMidTitleName();

    /**
     * 获取统计页面名称
     * @return
     */
    protected abstract String getUmPageRealName();

    /**
     * 是否是fragment页面
     * @return
     */
    protected abstract boolean isFragmentPage();

    /**
     *
     * 获取自定义名称
     * @return
     */
    @Override
    protected String getTitleName()
    {
        return getMidTitleName();
    }


    @Override
    protected boolean isFragmentContainer()
    {
        return isFragmentPage();
    }

    /**
     * 初始化视图
     * @param savedInstanceState
     */
    @Override
    protected void initView(Bundle savedInstanceState){
        // Registration here is paired with the unregister in onDestroy, and the @Subscribe method
        // below receives play-state events only while registered.
        BusProvider.getInstance().register(this);
        initGlobalTitle();

        // Runs after initGlobalTitle, so subclass content setup can rely on the title text and the
        // audio icon already being in place.
        initContentView(savedInstanceState);
    }

    protected abstract void initContentView(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The icon is redrawn on every return to the foreground, so it matches the player even
        // when no event was posted.
        freshPlayingIcon();
    }

    @Subscribe
    public void onEventPlayState(EXOPlayStateEvent event){
        // The event's contents are not read. The playing state is taken from MusicServiceUtil each
        // time.
        freshPlayingIcon();
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the parent's teardown, which undoes the register call in initView.
        BusProvider.getInstance().unregister(this);
        super.onDestroy();

    }

    private void initGlobalTitle() {
        TextView titleText = (TextView) findViewById(R.id.bar_title);
        // Both views are looked up with null checks, so a layout without bar_title or
        // title_audio_state_iv still works. Without the icon, freshPlayingIcon returns at once.
        if (titleText != null) {
            titleText.setText(getMidTitleName());
        }
        mAudioPlayIcon = (ImageView) findViewById(R.id.title_audio_state_iv);
        if (mAudioPlayIcon != null) {
            mAudioPlayIcon.setVisibility(View.VISIBLE);
            mAudioPlayIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The activity does not act on the click itself. Whatever subscribes to
                    // AudioIconClickEvent handles it.
                    BusProvider.getInstance().post(new AudioIconClickEvent());
                }
            });
        }
    }

    @Override
    protected void onPause() {
        // A behavior point is recorded through my_heard_back on every pause, before the parent's
        // onPause runs.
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
     * Stays null until initGlobalTitle finds the view, and stays null for good if the layout lacks
     * it.
     */
    private ImageView mAudioPlayIcon;
    protected void freshPlayingIcon() {
        if (mAudioPlayIcon == null)
            return;
        if (MusicServiceUtil.isPlaying()) {
            // A drawable is fetched on each call and started. The cast means this resource must
            // inflate to an AnimationDrawable.
            AnimationDrawable ad = (AnimationDrawable) ContextCompat.getDrawable(getContext(), R.drawable.ic_equalizer_newyear_red_36dp);
            mAudioPlayIcon.setImageDrawable(ad);
            ad.start();
        } else {
            // When not playing, the static drawable replaces whatever was shown, including a
            // running animation.
            Drawable dra1 = ContextCompat.getDrawable(getContext(), R.drawable.ic_equalizer1_red_36dp);
            mAudioPlayIcon.setImageDrawable(dra1);
        }
    }

}
