/*
 * Builds and posts the player notification, always under id 112. It has a small layout and, on
 * Jelly Bean and later, an expanded one, and each has previous, play/pause, next and close buttons
 * that send broadcasts. Every update rebuilds both RemoteViews from scratch and writes the playing
 * story's name from PlayingControlHelper before posting. The cover is fetched through Fresco and
 * written into both views before a repost. Callers go through two debounced entry points, one for
 * text and cover and one for the play/pause icon. Each removes its own pending runnable and posts
 * a new one 500 ms later on a shared static Handler, so the two kinds of update don't cancel each
 * other.
 */
package com.telrolin.dtstory.storyaudioservice;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.telrolin.dtstory.R;
import com.telrolin.dtstory.bean.StoryBean;
import com.telrolin.dtstory.receiver.NotificationNewReceiverOpenActivity;
import com.telrolin.dtstory.utils.LogUtil;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.request.ImageRequest;

public class MediaNotificationManager  {
    /**
     * Last notification built by createNotification; each build overwrites it.
     */
    private static Notification notification;
    /**
     * Pending text-and-cover task, kept so setTextAndImageDelayDelay can remove it before posting
     * a newer one.
     */
    static Runnable updateRunnable;
    /**
     * Pending play/pause-icon task, removed by setPauseOrStartDelay before it reschedules and by
     * cancelNotify.
     */
    static Runnable playStateRunnable;
    /**
     * Created with no Looper argument, so it binds to the looper of the thread that first loads
     * this class; that thread must have one, and every delayed task here runs on it.
     */
    private static Handler handler = new Handler();

    /**
     * 初始化通知栏view
     */
    public  static void initNotificationView(Context mContext) {
        // Same path as the delayed text refresh, run at once: nothing is posted unless the playing
        // story has a cover URL, because only the image callbacks call notify.
        RemoteViews smallRemoteView = createSmallRemoteView(mContext);
        RemoteViews bigRemoteView = createBigRemoteView(mContext);
        updateText(smallRemoteView,bigRemoteView);
        updateImageAndNotify(mContext,smallRemoteView,bigRemoteView);
    }

    /**
     * Builds an ongoing, non-auto-cancelling notification with empty title and text, so what shows
     * comes from the custom views attached afterwards; the result is also stored in the static
     * field.
     */
    private  static  Notification createNotification(Context mContext,
                                                     RemoteViews smallRemoteView, RemoteViews bigRemoteView) {
        int smallIcon;
        // API 21 and up get a dedicated small icon; older versions reuse the launcher icon.
        if (Build.VERSION.SDK_INT >= 21) {
            smallIcon = R.mipmap.ic_notify_sm;
        } else {
            smallIcon = R.mipmap.launch_icon;
        }
        Intent intent = new Intent(mContext, NotificationNewReceiverOpenActivity.class);
        // Tapping the notification body sends a broadcast to NotificationNewReceiverOpenActivity,
        // and FLAG_UPDATE_CURRENT reuses the same PendingIntent across rebuilds.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 0, intent,  PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
        builder.setContentIntent(pendingIntent);
        builder.setSmallIcon(smallIcon);
        builder.setTicker("点题云课堂");
        builder.setContentTitle("");
        builder.setContentText("");
        builder.setWhen(System.currentTimeMillis());
        builder.setAutoCancel(false);
        builder.setOngoing(true);
        builder.setPriority(Notification.PRIORITY_MAX);
        // 0 turns off default sound, vibration and lights, so the frequent reposts stay silent.
        builder.setDefaults(0);
         notification = builder.build();
        // Setting contentView after build() replaces the standard layout with the small custom
        // view.
        notification.contentView = smallRemoteView;
        // The expanded view field exists from Jelly Bean on, and createBigRemoteView returns null
        // below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && bigRemoteView != null)
            notification.bigContentView = bigRemoteView;
        return notification;
    }

    /**
     * Returns null before Jelly Bean; every caller here checks for null before touching the big
     * view.
     */
    private static RemoteViews createBigRemoteView(Context mContext) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            RemoteViews  bigRemoteView = new RemoteViews(mContext.getPackageName(), R.layout.notification_big);
            String model = Build.MODEL;
            bigRemoteView.setImageViewResource(R.id.play_pre, R.drawable.playleft_shadow);
            bigRemoteView.setImageViewResource(R.id.play_next, R.drawable.playright_shadow);
            // Views start with playon_shadow on the play control, and getRunnable2 switches it
            // according to the state.
            bigRemoteView.setImageViewResource(R.id.play_control, R.drawable.playon_shadow);
            // Request codes 1 to 4 and the actions playcontrol, next, pre and cancel match
            // createSmallRemoteView, so both layouts fire the same broadcasts.
            PendingIntent pendingIntentPlay = PendingIntent.getBroadcast(mContext,1, new Intent("playcontrol"),0);
            bigRemoteView.setOnClickPendingIntent(R.id.play_control, pendingIntentPlay);
            PendingIntent pendingIntentNext = PendingIntent.getBroadcast(mContext,2, new Intent("next"),0);
            bigRemoteView.setOnClickPendingIntent(R.id.play_next, pendingIntentNext);
            PendingIntent pendingIntentPre = PendingIntent.getBroadcast(mContext,3, new Intent("pre"),0);
            bigRemoteView.setOnClickPendingIntent(R.id.play_pre, pendingIntentPre);
            PendingIntent pendingIntentClose = PendingIntent.getBroadcast(mContext,4, new Intent("cancel"),0);
            bigRemoteView.setOnClickPendingIntent(R.id.iv_close, pendingIntentClose);
            return bigRemoteView;
        }
       return  null;
    }

    private static RemoteViews createSmallRemoteView(Context mContext) {
        // Built on every API level, unlike the expanded view.
        RemoteViews smallRemoteView = new RemoteViews(mContext.getPackageName(), R.layout.notification_small);
        String model = Build.MODEL;
            smallRemoteView.setImageViewResource(R.id.play_pre, R.drawable.playleft_shadow);
            smallRemoteView.setImageViewResource(R.id.play_next, R.drawable.playright_shadow);
            smallRemoteView.setImageViewResource(R.id.play_control, R.drawable.playon_shadow);
        PendingIntent pendingIntentPlay = PendingIntent.getBroadcast(mContext,1, new Intent("playcontrol"),0);
        smallRemoteView.setOnClickPendingIntent(R.id.play_control, pendingIntentPlay);
        PendingIntent pendingIntentNext = PendingIntent.getBroadcast(mContext,2, new Intent("next"),0);
        smallRemoteView.setOnClickPendingIntent(R.id.play_next, pendingIntentNext);
        PendingIntent pendingIntentPre = PendingIntent.getBroadcast(mContext,3, new Intent("pre"),0);
        smallRemoteView.setOnClickPendingIntent(R.id.play_pre, pendingIntentPre);
        PendingIntent pendingIntentClose = PendingIntent.getBroadcast(mContext,4, new Intent("cancel"),0);
        smallRemoteView.setOnClickPendingIntent(R.id.iv_close, pendingIntentClose);
        return smallRemoteView;
    }

    public  static  void cancelNotify(Context mContext){
        // A play-state update still pending would post it again.
        handler.removeCallbacks(playStateRunnable);
        NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes the notification that every notify call here posts under id 112.
        manager.cancel(112);
    }

    private static Runnable getRunnable1(final Context mContext) {
        // Stored in updateRunnable before it is returned, so the next setTextAndImageDelayDelay
        // can remove it while it is still pending.
        updateRunnable= new Runnable() {
            @Override
            public void run() {
                // Fresh views on each run, so no earlier cover carries over and the play control
                // goes back to its default drawable.
                RemoteViews   smallRemoteView = createSmallRemoteView(mContext);
                RemoteViews  bigRemoteView = createBigRemoteView(mContext);
                updateText(smallRemoteView, bigRemoteView);
                updateImageAndNotify(mContext,smallRemoteView,bigRemoteView);
            }
        };
        return updateRunnable;
    }

    /**
     * 延迟500毫秒 设置图片
     * @param mContext
     */
    public static  void setTextAndImageDelayDelay(Context mContext) {
        //如果有对即将执行的延时任务的引用，移除它
        handler.removeCallbacks(updateRunnable);
        // Three calls 100 ms apart leave a single refresh, 500 ms after the last call.
        handler.postDelayed(getRunnable1(mContext), 500);
    }

    private static Runnable getRunnable2(final Context mContext, final boolean isPause) {
        // Unlike the text runnable, this posts at once and then reloads the cover, so the icon
        // change shows without waiting for the image.
        playStateRunnable= new Runnable() {
            @Override
            public void run() {
                // Start time for the elapsed-milliseconds log below, which covers building and the
                // first post but not the asynchronous cover load.
                long oldtime= System.currentTimeMillis();
                RemoteViews   smallRemoteView = createSmallRemoteView(mContext);
                RemoteViews  bigRemoteView = createBigRemoteView(mContext);
                updateText(smallRemoteView, bigRemoteView);
                NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
                String model = Build.MODEL;
                // true puts playon_shadow on the play control, and false puts playoff_shadow.
                if(isPause){
                    if(smallRemoteView !=null){
                        smallRemoteView.setImageViewResource(R.id.play_control, R.drawable.playon_shadow);
                    }
                    if(bigRemoteView!=null){
                        bigRemoteView.setImageViewResource(R.id.play_control, R.drawable.playon_shadow);
                    }
                    // Errors while posting are printed and swallowed so the Handler task ends
                    // normally.
                    try {
                        notifyKeepingImage(mContext, manager, smallRemoteView, bigRemoteView);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }else{
                    if(smallRemoteView !=null){
                        smallRemoteView.setImageViewResource(R.id.play_control, R.drawable.playoff_shadow);
                    }
                    if(bigRemoteView!=null){
                        bigRemoteView.setImageViewResource(R.id.play_control, R.drawable.playoff_shadow);
                    }
                    try {
                        notifyKeepingImage(mContext, manager, smallRemoteView, bigRemoteView);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
                LogUtil.e((System.currentTimeMillis()-oldtime)+"!!!!!!!!!!notify!!!!");
            }
        };
        return playStateRunnable;
    }

    /**
     * 延迟500毫秒 设置图片
     * @param mContext
     */
    public static  void setPauseOrStartDelay(Context mContext,boolean isPause) {
        //如果有对即将执行的延时任务的引用，移除它
        handler.removeCallbacks(playStateRunnable);
        // A pause followed within 500 ms by a resume leaves only the resume's icon update.
        handler.postDelayed(getRunnable2(mContext,isPause), 500);
    }

    /**
     * Posts at once, then again through the image load when the playing story has a cover.
     */
    private static void notifyKeepingImage(Context mContext, NotificationManager manager,
                                           RemoteViews smallRemoteView, RemoteViews bigRemoteView) {
        // Rebuilt views carry no cover bitmap, so this first post shows the new state without the
        // image until the fetch below reposts it.
        manager.notify(112, createNotification(mContext, smallRemoteView, bigRemoteView));
        updateImageAndNotify(mContext, smallRemoteView, bigRemoteView);
    }

    private static void updateImageAndNotify(final Context mContext, final RemoteViews smallRemoteView, final RemoteViews bigRemoteView) {
        StoryBean storyBean = PlayingControlHelper.getPlayingStory();
        // Without a playing story, or with an empty icon URL, nothing is fetched or posted.
        if(storyBean==null)return;
        String iconurl = storyBean.getIconurl();
        if (!TextUtils.isEmpty(iconurl)) {
            ImageRequest request = ImageRequest.fromUri(iconurl);
            // Results are delivered through UiThreadImmediateExecutorService, so the views are
            // edited and reposted on the UI thread.
            Fresco.getImagePipeline().fetchDecodedImage(request, mContext).subscribe(new BaseBitmapDataSubscriber() {
                @Override
                public void onNewResultImpl(@Nullable Bitmap bitmap) {
                    // A null or recycled bitmap leaves the notification as it was last posted,
                    // with no repost.
                    if (bitmap != null && !bitmap.isRecycled()) {
                        if (smallRemoteView != null) {
                            smallRemoteView.setImageViewBitmap(R.id.image, bitmap);
                        }
                        if (bigRemoteView != null) {
                            bigRemoteView.setImageViewBitmap(R.id.image, bitmap);
                        }
                        NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
                        try {
                            manager.notify(112, createNotification(mContext, smallRemoteView, bigRemoteView));
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                }
                @Override
                public void onFailureImpl(DataSource dataSource) {
                    // After a failed load the notification is still posted, without a cover.
                    NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
                    try {
                        manager.notify(112, createNotification(mContext, smallRemoteView, bigRemoteView));
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }, UiThreadImmediateExecutorService.getInstance());
        }
    }

    private  static  void updateText(RemoteViews smallRemoteView,
                                     RemoteViews bigRemoteView) {
        StoryBean storyBean = PlayingControlHelper.getPlayingStory();
        // Without a playing story, or with an empty name, the layouts keep their default text.
        if(storyBean==null)return;
        String storyname = storyBean.getStoryname();
        if(!TextUtils.isEmpty(storyname)){
            if(smallRemoteView!=null)
            smallRemoteView.setTextViewText(R.id.tv_story_name,storyname);
            if(bigRemoteView!=null){
                bigRemoteView.setTextViewText(R.id.tv_story_name,storyname);
            }
        }
    }


}
