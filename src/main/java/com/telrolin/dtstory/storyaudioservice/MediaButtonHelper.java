/*
 * Passes registration and unregistration of the headset and lock-screen media button receiver
 * straight through to AudioManager; unregister must be given the same ComponentName that was
 * registered.
 */
package com.telrolin.dtstory.storyaudioservice;

import android.content.ComponentName;
import android.media.AudioManager;

/**
 * 耳机和锁屏按键的接收者注册
 * The receiver (MusicIntentReceiver) gets the media button presses while registered.
 */
public class MediaButtonHelper {

    public static void registerMediaButtonEventReceiverCompat(AudioManager audioManager, ComponentName receiver) {
        audioManager.registerMediaButtonEventReceiver(receiver);
    }

    public static void unregisterMediaButtonEventReceiverCompat(AudioManager audioManager, ComponentName receiver) {
        audioManager.unregisterMediaButtonEventReceiver(receiver);
    }
}
