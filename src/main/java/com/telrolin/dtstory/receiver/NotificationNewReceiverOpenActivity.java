/*
 * Opens the playing screen when its broadcast arrives. If the app is alive and the main tab
 * exists, only StoryPlayingActivity is started. If the app is alive without the main tab, the main
 * tab and the playing screen are started together. If the app is not alive, only the app's launch
 * intent is started, without the playing screen.
 */
package com.telrolin.dtstory.receiver;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.telrolin.dtstory.homepage.activity.MainTabActivity;
import com.telrolin.dtstory.pages.simple.StoryPlayingActivity;
import com.telrolin.dtstory.utils.OpenUtils;

public class NotificationNewReceiverOpenActivity extends BroadcastReceiver {
    public NotificationNewReceiverOpenActivity() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null)
        {
            return;
        }



        boolean bAppAlive = OpenUtils.isAppAlive(context, "com.telrolin.dtstory");

        if (bAppAlive) {

            if (MainTabActivity.bExist)
            {
                Intent intent2 = new Intent(context, StoryPlayingActivity.class);

                // NEW_TASK is added only when StoryPlayingActivity does not already exist.
                if (!StoryPlayingActivity.bExist) {
                    intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                //末尾的FLAG_ONE_SHOT表示PendingIntent只能使用一次
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 888, intent2, PendingIntent.FLAG_ONE_SHOT);
                try {
                    pendingIntent.send();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Intent intent1 = new Intent(context, MainTabActivity.class);

                Intent intent2 = new Intent(context, StoryPlayingActivity.class);
                intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // getActivities builds a back stack with MainTabActivity under
                // StoryPlayingActivity, so Back from the playing screen returns to the main tab.
                // Both branches use request code 888 with FLAG_ONE_SHOT.
                PendingIntent pendingIntent = PendingIntent.getActivities(context, 888, new Intent[]{intent1, intent2}, PendingIntent.FLAG_ONE_SHOT);
                try {
                    pendingIntent.send();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage("com.telrolin.dtstory");
            // NEW_TASK is required from a receiver context. RESET_TASK_IF_NEEDED brings an
            // existing task forward in its reset state.
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            Bundle bundle = new Bundle();
            context.startActivity(launchIntent);
        }
    }
}
