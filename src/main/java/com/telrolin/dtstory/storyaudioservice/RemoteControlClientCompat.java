/*
 * Wraps a single RemoteControlClient made from the given PendingIntent and forwards metadata,
 * playback state and transport button flags to it; RemoteControlHelper registers that same
 * instance with AudioManager through getActualRemoteControlClient.
 */
package com.telrolin.dtstory.storyaudioservice;

import android.app.PendingIntent;
import android.media.RemoteControlClient;

/**
 * 锁屏播放控制
 * Holds the platform RemoteControlClient that shows the playing story and its buttons on the lock
 * screen; the buttons come back as media button broadcasts to the given PendingIntent.
 */
public class RemoteControlClientCompat {
    private final RemoteControlClient mActualRemoteControlClient;

    public RemoteControlClientCompat(PendingIntent pendingIntent) {
        mActualRemoteControlClient = new RemoteControlClient(pendingIntent);
    }

    /**
     * @param startEmpty true drops the metadata shown before
     */
    public RemoteControlClient.MetadataEditor editMetadata(boolean startEmpty) {
        // The returned editor changes nothing on screen until its apply is called.
        return mActualRemoteControlClient.editMetadata(startEmpty);
    }

    /**
     * Takes the RemoteControlClient PLAYSTATE_ values; the transport flags below are its
     * FLAG_KEY_MEDIA_ values combined with OR.
     */
    public void setPlaybackState(int state) {
        mActualRemoteControlClient.setPlaybackState(state);
    }

    public void setTransportControlFlags(int transportControlFlags) {
        mActualRemoteControlClient.setTransportControlFlags(transportControlFlags);
    }

    public RemoteControlClient getActualRemoteControlClient() {
        return mActualRemoteControlClient;
    }
}
