/*
 * Registers the platform client held by a RemoteControlClientCompat with AudioManager, so its
 * metadata and buttons appear on the lock screen.
 */
package com.telrolin.dtstory.storyaudioservice;

import android.media.AudioManager;

/**
 * 注册锁屏播放控制
 */
public class RemoteControlHelper {

    public static void registerRemoteControlClient(AudioManager audioManager, RemoteControlClientCompat remoteControlClient) {
        audioManager.registerRemoteControlClient(remoteControlClient.getActualRemoteControlClient());
    }
}
