/*
 * Plays like EXOPlayerManager but replaces both focus hooks with empty bodies, so it never
 * requests or abandons audio focus and mAudioFocus stays 0, which means full volume.
 */
package com.telrolin.dtstory.recordservice;

import android.content.Context;

import com.telrolin.dtstory.storyaudioservice.EXOPlayerManager;

/**
 * 不申请音频焦点的播放器
 * TwoNoFocusRecordPlayService plays two of these together and handles audio focus itself,
 * through mAudioFocus of the one it reports from.
 */
public class NoFocusEXOPlayerManager extends EXOPlayerManager {

    public NoFocusEXOPlayerManager(Context context) {
        super(context);
    }

    @Override
    protected void tryToGetAudioFocus() {
    }

    @Override
    protected void giveUpAudioFocus() {
    }
}
