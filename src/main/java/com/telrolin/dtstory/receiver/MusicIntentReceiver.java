/*
 * Maps headphone-unplug broadcasts and media button presses onto playback through MusicServiceUtil
 * and PlayingControlHelper. Every action is skipped while MusicServiceUtil.musicService is null,
 * so nothing starts a service that is not running.
 */
package com.telrolin.dtstory.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.telrolin.dtstory.bean.StoryBean;
import com.telrolin.dtstory.storyaudioservice.MusicServiceUtil;
import com.telrolin.dtstory.storyaudioservice.PlayingControlHelper;
import com.telrolin.dtstory.utils.LogUtil;

/**
 * 耳机插拔事件的监听
 */
public class MusicIntentReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null)
			return;

		// AUDIO_BECOMING_NOISY fires when audio output is about to switch to the speaker, so
		// playback is paused.
		if (intent.getAction().equals("android.media.AUDIO_BECOMING_NOISY")){
			// Headphones disconnected
			LogUtil.e("Headphones disconnected.");
            if (MusicServiceUtil.musicService != null) {
				MusicServiceUtil.pausePlay(context);
            }
		}else if (intent.getAction().equals(Intent.ACTION_MEDIA_BUTTON)){
			Bundle bundle = intent.getExtras();
			if(bundle == null) {
				return;
			}
			KeyEvent keyEvent = (KeyEvent)bundle.get(Intent.EXTRA_KEY_EVENT);
			// Only key-down events act. A press sends both down and up, so without this check one
			// press would toggle playback twice.
			if(keyEvent.getAction()!= KeyEvent.ACTION_DOWN) {
				return;
			}

			switch(keyEvent.getKeyCode()){
			// Play/pause and the headset hook button share one case: pause when playing, otherwise
			// restart.
			case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
			case KeyEvent.KEYCODE_HEADSETHOOK:
                if (MusicServiceUtil.musicService != null) {
                    if (MusicServiceUtil.isPlaying()) {
                        MusicServiceUtil.pausePlay(context);
                    } else {
                        MusicServiceUtil.reStart();
                    }
                }
				break;
			case KeyEvent.KEYCODE_MEDIA_PLAY:
                if (MusicServiceUtil.musicService != null) {
					MusicServiceUtil.reStart();
                }
				break;
			case KeyEvent.KEYCODE_MEDIA_PAUSE:
				if (MusicServiceUtil.musicService != null) {
					MusicServiceUtil.pausePlay(context);
				}
				break;
			case KeyEvent.KEYCODE_MEDIA_NEXT:
                    if (MusicServiceUtil.musicService != null) {
                        // Next plays only when extractNext yields a story. At the end of the list
                        // the key does nothing.
                        StoryBean tmpNext = PlayingControlHelper.extractNext();
                        if (tmpNext != null) {
                            PlayingControlHelper.play(context);
                        }
                    }
                    break;
			case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                if (MusicServiceUtil.musicService != null) {
                    // Previous plays the extracted story directly by its voice URL and story id
                    // through MusicServiceUtil.
                    StoryBean storyBean = PlayingControlHelper.extractPre();
                    if (storyBean != null) {
                        MusicServiceUtil.play(context, storyBean.getVoiceurl(), storyBean.getStoryid());
                    }
                }
				break;
			// Stop is treated the same as pause. Any key not listed here is ignored.
			case KeyEvent.KEYCODE_MEDIA_STOP:
				if (MusicServiceUtil.musicService != null) {
					MusicServiceUtil.pausePlay(context);
				}
				break;
			}
		}
	}
}
