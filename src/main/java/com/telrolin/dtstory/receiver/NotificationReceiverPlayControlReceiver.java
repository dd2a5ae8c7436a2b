/*
 * Handles the play buttons in the notification bar, where the broadcast action picks toggle, next,
 * previous or cancel. Toggle, next and previous each do nothing when MusicServiceUtil.musicService
 * is null. Next and previous also stop when the helper finds no neighbouring story. Cancel is
 * checked in its own if, pauses only playback that is running, and always removes the
 * notification.
 */
package com.telrolin.dtstory.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telrolin.dtstory.bean.StoryBean;
import com.telrolin.dtstory.storyaudioservice.MediaNotificationManager;
import com.telrolin.dtstory.storyaudioservice.MusicServiceUtil;
import com.telrolin.dtstory.storyaudioservice.PlayingControlHelper;

/**
 *  页面功能：通知栏广播接收器<br>
 */
public class NotificationReceiverPlayControlReceiver extends BroadcastReceiver{

    /**
     * The notification buttons must send these strings as their intent actions; any other action
     * is ignored.
     */
    public static final String PLAYCONTROL = "playcontrol";
    public static final String PLAYNEXT = "next";
    public static final String PLAYPRE = "pre";
    public static final String PLAYCANCEL = "cancel";

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        if (PLAYCONTROL.equals(action)) {
            if(MusicServiceUtil.musicService==null){
                return;
            }
            if (MusicServiceUtil.isPlaying()) {
                MusicServiceUtil.pausePlay(context);
            } else {
                MusicServiceUtil.reStart();
            }
        } else if (PLAYNEXT.equals(action)) {
            if(MusicServiceUtil.musicService==null){
                return;
            }
            StoryBean data= PlayingControlHelper.extractNext();
            if(data==null){
                return;
            }
            // Next plays through PlayingControlHelper.play with only the context. Previous instead
            // passes the extracted story's voice url and id to MusicServiceUtil.play directly.
            PlayingControlHelper.play(context);
        } else if (PLAYPRE.equals(action)) {
            if(MusicServiceUtil.musicService==null){
                return;
            }
            StoryBean extract= PlayingControlHelper.extractPre();
            if(extract==null){
                return;
            }
            MusicServiceUtil.play(context, extract.getVoiceurl(), extract.getStoryid());
        }
        if (PLAYCANCEL.equals(action)) {
            if(MusicServiceUtil.musicService!=null && MusicServiceUtil.isPlaying()){
                MusicServiceUtil.pausePlay(context);
            }
            MediaNotificationManager.cancelNotify(context);
        }
    }
}
