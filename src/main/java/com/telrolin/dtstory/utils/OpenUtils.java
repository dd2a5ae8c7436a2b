/*
 * Asks the ActivityManager for the running tasks and checks each task's base activity package
 * against the given name.
 */
package com.telrolin.dtstory.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * 打开通知时判断应用界面是否还在
 */
public class OpenUtils {

    /**
     * True when a task of the package is still there, i.e. the app's screens are alive and a
     * notification can open its page on top of them.
     */
    public static boolean isAppAlive(Context context, String packageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        // Integer.MAX_VALUE puts no limit on how many tasks are listed.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(Integer.MAX_VALUE);
        if (tasks == null) {
            return false;
        }
        for (ActivityManager.RunningTaskInfo task : tasks) {
            // Only the base activity of a task counts, so a task started from another package,
            // with this app's screen on top, does not match.
            if (task.baseActivity != null && packageName.equals(task.baseActivity.getPackageName())) {
                return true;
            }
        }
        return false;
    }
}
