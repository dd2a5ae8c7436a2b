/*
 * Handles a tap on a custom push notification. It reads five push extras from the intent and
 * records them as a JSON click event, then sends the user on. If the app process is alive and the
 * main tab screen exists, it jumps straight to the pushed content. If the main screen is gone, it
 * first starts that screen through a one-shot pending intent and then jumps. If the app is not
 * alive, it only starts the launcher activity, and the pushed content is not opened.
 */
package com.telrolin.dtstory.receiver;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.telrolin.dtstory.analysisbehavior.AnalysisBehaviorPointRecoder;
import com.telrolin.dtstory.homepage.activity.MainTabActivity;
import com.telrolin.dtstory.utils.KaishuJumpUtils;
import com.telrolin.dtstory.utils.OpenUtils;

/**
 * 页面功能：app收到广播后响应的一些相关属性<br>
 */
public class NotificationPushOpenReceiver extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent) {

        // A null argument ends handling before any click event is recorded.
        if(context==null || intent==null) return;

        Log.e("pushdebug","极光 自定义 点击来了......");
        String push_title=intent.getStringExtra("push_title");
        String push_text=intent.getStringExtra("push_text");
        String push_contenttype=intent.getStringExtra("push_contenttype");
        String push_contentid=intent.getStringExtra("push_contentid");
        String push_link=intent.getStringExtra("push_link");

        // The JSON keys are the intent extra names without their push_ prefix.
        JSONObject data=new JSONObject();
        data.put("contenttype",push_contenttype);
        data.put("contentid",push_contentid);
        data.put("title",push_title);
        data.put("text",push_text);
        data.put("link",push_link);
        AnalysisBehaviorPointRecoder.push_click(data.toString());

        if (OpenUtils.isAppAlive(context, "com.telrolin.dtstory")) {//app存在
            // bExist is a static flag on MainTabActivity; it decides whether the main screen must
            // be started before the jump.
            if(MainTabActivity.bExist){//mainactivity存在

                KaishuJumpUtils.handleJump_NotificationPushOpenReceiver(context,push_contenttype,push_contentid,push_title,push_link);
            }else{//mainactivity不存在

                Intent mainIntent = new Intent(
                        context,
                        MainTabActivity.class);
                // Request code 0 with FLAG_ONE_SHOT lets this pending intent be sent once. If the
                // send fails, the error is only printed and the jump below still runs.
                PendingIntent mIntent = PendingIntent.getActivity(context, 0, mainIntent,PendingIntent.FLAG_ONE_SHOT);
                try {
                    mIntent.send();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                KaishuJumpUtils.handleJump_NotificationPushOpenReceiver(context,push_contenttype,push_contentid,push_title,push_link);
            }

        }else{//app不存在

            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage("com.telrolin.dtstory");
            // NEW_TASK is required because a receiver context has no activity task.
            // RESET_TASK_IF_NEEDED brings an existing task back to its root state.
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            context.startActivity(launchIntent);

        }


    }
}
