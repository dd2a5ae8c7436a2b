/*
 * Turns JPush broadcasts into app behaviour, chosen by the intent action. A custom message either
 * forces a logout, when its text is exactly the error payload, or becomes a notification with a
 * custom layout. A tap on a JPush notification routes into the app. For custom messages,
 * handlePopNotifaction rotates a notification id through 101, 102 and 103, keeping it in SPUtils,
 * and records a show event. It then schedules updateNotifyImage on a static Handler after 500 ms.
 * updateNotifyImage may fetch an image through Fresco and posts the result built by
 * createNotification, using the nm and mCurentId fields set earlier.
 */
package com.telrolin.dtstory.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import cn.jpush.android.api.JPushInterface;

import com.telrolin.dtstory.DiantiApplication;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.analysisbehavior.AnalysisBehaviorPointRecoder;
import com.telrolin.dtstory.event.LoginOrOutEvent;
import com.telrolin.dtstory.homepage.activity.MainTabActivity;
import com.telrolin.dtstory.pages.login.activity.LoginChooseActivity;
import com.telrolin.dtstory.utils.BusProvider;
import com.telrolin.dtstory.utils.KaishuJumpUtils;
import com.telrolin.dtstory.utils.OpenUtils;
import com.telrolin.dtstory.utils.SPUtils;
import com.telrolin.dtstory.utils.ToastUtil;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JPushOperaReceiver extends BroadcastReceiver {
    private static final String TAG = "JIGUANG-Example";

    @Override
    public void onReceive(Context context, Intent intent) {
        // nm is fetched lazily before any dispatch because the delayed runnable and the Fresco
        // callbacks call nm.notify long after this method has returned.
        if (nm == null) {
            nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        // Any exception from the dispatch below is swallowed silently. One case is an intent with
        // no extras: printBundle then fails on bundle.keySet() before any branch runs.
        try {
            Bundle bundle = intent.getExtras();
            Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

            // Only the message-received and notification-opened branches act. The registration,
            // notification-received, rich-push and connection branches just log.
            if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
                String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
                Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

            } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
                Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
                processCustomMessage(context, bundle);

            } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
                Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
                // Bundle.getInt returns 0 when the id extra is absent, so 0 here means the id was
                // missing.
                int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
                Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

            } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
                Log.d("lzm", "[MyReceiver] 用户点击打开了通知");
                try {
                    // The extra string must parse as a JSON object. If it does not, the error is
                    // logged and the tap leads nowhere.
                    JSONObject extra_json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                    Log.e("lzm", "点击extra_json=" + extra_json);
                    handleCustomNotifyClick(context, extra_json);
                } catch (JSONException e) {
                    Log.e("lzm", "Get message extra JSON error!");
                }

            } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
                Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

            } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
                boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
                Log.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e) {

        }

    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        // Each key is printed with the getter matching its type: the notification id as an int,
        // the connection flag as a boolean, and the JPush extra expanded into one line per JSON
        // key. Example: extra {"title":"a","link":"b"} adds the lines "value: [title - a]" and
        // "value: [link - b]" under the extra's key.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
                // A missing or empty extra appends no line at all, only an info log.
                if (TextUtils.isEmpty(bundle.getString(JPushInterface.EXTRA_EXTRA))) {
                    Log.i(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                    Log.e(TAG, "extra_json=" + json);
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next().toString();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "Get message extra JSON error!");
                }

            } else {
                // Bundle.getString returns null for values that are not strings, so such keys
                // print as "value:null".
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    private void processCustomMessage(Context context, Bundle bundle) {
        String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
        String extrar = bundle.getString(JPushInterface.EXTRA_EXTRA);
        Log.e("lzm", "自定义消息：message" + message + "_extars=" + extrar);
        // Only this exact literal triggers the forced logout. The steps run in order: toast, clear
        // the session, post LoginOrOutEvent, then open the login chooser. Any other message is
        // treated as notification data carried in the extra.
        if ("{errcode:4008}".equals(message)) {
            ToastUtil.toast("你的账号已被其他账号绑定，请重新登录。");
            DiantiApplication.logoff();
            BusProvider.getInstance().post(new LoginOrOutEvent());
            LoginChooseActivity.startActivity(context);

        } else {
            try {
                // If the extra is not valid JSON, no notification is shown and only an error is
                // logged.
                JSONObject extrajson = new JSONObject(extrar);
                handlePopNotifaction(context, extrajson);
            } catch (JSONException e) {
                Log.e("lzm", "Get message extra JSON error!");
            }
        }
    }


    /**
     * Set in onReceive and shared by every later notify call on this instance.
     */
    private NotificationManager nm;
    /**
     * The three ids form a rotating set, so at most three of these notifications are shown at
     * once. A fourth reuses the oldest id and replaces that notification.
     */
    private final int NOTIFY_ID_1 = 101;
    private final int NOTIFY_ID_2 = 102;
    private final int NOTIFY_ID_3 = 103;
    /**
     * The id of the pending notification. It is used both as the notify id and as the
     * PendingIntent request code, and it is read when the delayed runnable runs, not when it was
     * scheduled.
     */
    private int mCurentId;
    /**
     * Static, so one Handler is shared by all instances. new Handler() binds it to the Looper of
     * the thread that first initializes this class.
     */
    private static Handler handler = new Handler();
    /**
     * Holds the runnable this instance last scheduled, so the next call can remove it if it has
     * not yet run.
     */
    private Runnable postRunnable;

    /////////////////处理极光消息推送/////////////////

    private void handlePopNotifaction(Context context, JSONObject json) {
        // Rotation example: stored 101 becomes 102, 102 becomes 103, and 103 or any other value
        // becomes 101. With nothing stored the default is 101, so the first notification uses 102.
        this.mCurentId = (int) SPUtils.get("jpush_notify_id", NOTIFY_ID_1);
        if (this.mCurentId == NOTIFY_ID_1) {
            this.mCurentId = NOTIFY_ID_2;
        } else if (this.mCurentId == NOTIFY_ID_2) {
            this.mCurentId = NOTIFY_ID_3;
        } else {
            this.mCurentId = NOTIFY_ID_1;
        }
        SPUtils.put("jpush_notify_id", this.mCurentId); //记住新的通知ID

        String title = json.optString("title");
        String text = json.optString("text");
        String contenttype = json.optString("contenttype");
        String contentid = json.optString("contentid");
        String link = json.optString("link");

        // The analytics show event carries the same five fields the tap intent will carry. It is
        // recorded now, before the notification is actually posted 500 ms later.
        com.alibaba.fastjson.JSONObject adobj = new com.alibaba.fastjson.JSONObject();
        adobj.put("contenttype", contenttype);
        adobj.put("contentid", contentid);
        adobj.put("title", title);
        adobj.put("text", text);
        adobj.put("link", link);
        AnalysisBehaviorPointRecoder.push_show(adobj.toString());

        // Removing first means a second message arriving within 500 ms on the same instance
        // replaces the pending post instead of adding another.
        handler.removeCallbacks(postRunnable);
        handler.postDelayed(getUpdateRunnable(context, json), 500);
    }

    private Runnable getUpdateRunnable(Context context, JSONObject json) {

        // The runnable captures context and json and uses them after onReceive has finished.
        postRunnable = new Runnable() {
            @Override
            public void run() {
                updateNotifyImage(context, json);
            }
        };

        return postRunnable;
    }

    private void updateNotifyImage(final Context context, final JSONObject json) {
        String title = json.optString("title");
        String text = json.optString("text");
        String imgUrl = json.optString("img");

        Log.e("lzm", "title=" + title);
        Log.e("lzm", "text=" + text);

        // Title and text are filled into the custom layout first. The large icon is set below,
        // either to the fetched bitmap or to launch_icon.
        final RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.custom_notify_layout);
        remoteViews.setTextViewText(R.id.custom_notification_title, title);
        remoteViews.setTextViewText(R.id.custom_notification_text, text);

        Log.e("lzm", "imgUrl  update imeg-=" + imgUrl);

        // With an image URL the post waits for Fresco. On success the bitmap goes into the layout,
        // and on failure launch_icon is used instead. A null or recycled bitmap posts nothing.
        // Without a URL the notification is posted at once with launch_icon.
        if (!TextUtils.isEmpty(imgUrl)) {
            ImageRequest request = ImageRequest.fromUri(imgUrl);
            DataSource<CloseableReference<CloseableImage>>
                    dataSource = Fresco.getImagePipeline().fetchDecodedImage(request, context);
            dataSource.subscribe(new BaseBitmapDataSubscriber() {
                @Override
                public void onNewResultImpl(@Nullable Bitmap bitmap) {
                    if (bitmap == null) {
                        return;
                    }
                    if (!bitmap.isRecycled()) {
                        if (remoteViews != null) {
                            remoteViews.setImageViewBitmap(R.id.custom_notification_large_icon, bitmap);
                        }
                        try {
                            nm.notify(mCurentId, createNotification(context, json, remoteViews));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailureImpl(DataSource dataSource) {
                    if (remoteViews != null) {
                        remoteViews.setImageViewResource(R.id.custom_notification_large_icon, R.drawable.launch_icon);
                    }
                    try {
                        nm.notify(mCurentId, createNotification(context, json, remoteViews));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, UiThreadImmediateExecutorService.getInstance());
        } else {
            if (remoteViews != null) {
                remoteViews.setImageViewResource(R.id.custom_notification_large_icon, R.drawable.launch_icon);
            }
            try {
                Log.e("lzm", "notify.......");
                nm.notify(mCurentId, createNotification(context, json, remoteViews));
            } catch (Exception e) {
                Log.e("lzm", "notify... error....");
                e.printStackTrace();
            }


        }

    }

    /**
     * Builds the notification whose tap goes to NotificationPushOpenReceiver, with the push fields
     * copied into "push_*" extras.
     */
    private Notification createNotification(Context context, JSONObject json, RemoteViews contentView) {
        String title = json.optString("title");
        String text = json.optString("text");
        String contenttype = json.optString("contenttype");
        String contentid = json.optString("contentid");
        String link = json.optString("link");

        // Lollipop and later get the dedicated small icon; older versions fall back to the
        // launcher icon.
        int icon = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? R.mipmap.ic_notify_sm : R.mipmap.launch_icon;

        Intent dummyIntent = new Intent(context, NotificationPushOpenReceiver.class);

        dummyIntent.putExtra("push_title", title);
        dummyIntent.putExtra("push_text", text);
        dummyIntent.putExtra("push_contenttype", contenttype);
        dummyIntent.putExtra("push_contentid", contentid);
        dummyIntent.putExtra("push_link", link);

        // The request code is mCurentId and FLAG_UPDATE_CURRENT is set. So each of the three ids
        // keeps its own PendingIntent, and reusing an id overwrites its extras with the new push.
        PendingIntent dummyPending = PendingIntent.getBroadcast(context, this.mCurentId, dummyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder nc = new NotificationCompat.Builder(context);
        nc.setContentIntent(dummyPending);
        nc.setSmallIcon(icon);        //设置图标
        nc.setTicker(title);                //设置状态栏上提示
        nc.setContentTitle(title);  //设置消息标题
        nc.setContentText(text);  //设置消息内容
        nc.setWhen(System.currentTimeMillis());//发送时间
        nc.setAutoCancel(true);
        nc.setPriority(Notification.PRIORITY_MAX);
        nc.setDefaults(NotificationCompat.DEFAULT_VIBRATE);

        Notification myNoti = nc.build();
        // Assigning contentView after build() replaces the standard content with the custom
        // RemoteViews. The builder's title and text still supply the ticker and the fallback
        // fields.
        myNoti.contentView = contentView;

        return myNoti;
    }

    /**
     * Three cases. If the app is alive and the main tab exists, it jumps straight to the target.
     * If the app is alive but the main tab is gone, it starts the main tab first and then jumps.
     * If the app is not alive, it only launches the app, and the json is not used.
     */
    private void handleCustomNotifyClick(Context context, JSONObject json) {
        boolean bAppAlive = OpenUtils.isAppAlive(context, "com.telrolin.dtstory");

        if (bAppAlive) {

            if (MainTabActivity.bExist) {
                KaishuJumpUtils.jump_JPushOperaReceiver(context, json);
            } else {
                Intent main_intent = new Intent(context, MainTabActivity.class);

                // The main tab is started through a one-shot PendingIntent with request code 0
                // before the jump is requested.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, main_intent, PendingIntent.FLAG_ONE_SHOT);
                try {
                    pendingIntent.send();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                KaishuJumpUtils.jump_JPushOperaReceiver(context, json);
            }
        } else {
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage("com.telrolin.dtstory");
            // NEW_TASK is required when starting an activity from a receiver's context.
            // RESET_TASK_IF_NEEDED brings an existing task forward in its reset state.
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            context.startActivity(launchIntent);
        }

    }
}
