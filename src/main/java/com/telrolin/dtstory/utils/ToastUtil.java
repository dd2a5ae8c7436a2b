/*
 * Shows messages through one shared plain Toast and one custom-layout Toast, both built on the
 * application context and held in static fields. The first call creates each Toast, and later
 * calls only change its text and show it again. A new message therefore replaces the one on screen
 * instead of queueing behind it. Every showMessage and toast overload funnels into showToast.
 */
package com.telrolin.dtstory.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.telrolin.dtstory.DiantiApplication;
import com.telrolin.dtstory.R;

/**
 * Toast的工具类
 */
public class ToastUtil {

    private static Toast tt;
    private static Toast tt2;

    private static void showToast(String msg) {
        showToast(msg, Toast.LENGTH_SHORT);
    }

    public static void showMessage(String msg) {
        showToast(msg);
    }

    public static void toast(String msg) {
        showToast(msg);
    }

    private static void showToast(String msg, int duration) {
        Context appContext = DiantiApplication.context;
        // Without an application context nothing is shown.
        if (appContext == null) {
            return;
        }
        if (tt == null) {
            try {
                // If creation throws, tt stays null and this call shows nothing; the next call
                // tries again.
                tt = Toast.makeText(appContext, msg, duration);
            } catch (Exception e) {
            }
        } else {
            tt.setText(msg);
        }
        if (null != tt) {
            tt.show();
        }
    }

    public static void showMessage(String msg, int duration) {
        showToast(msg, duration);
    }

    public static void showMessage(int stResId, int duration) {
        Context context = DiantiApplication.context;
        showToast(context.getString(stResId), duration);
    }

    /**
     * 显示自定义Toast
     */

    public static void showCustom(String msg) {
        if (tt2 == null) {
            try {
                Context context = DiantiApplication.context;
                LayoutInflater inflater = LayoutInflater.from(context);
                // Inflates toast_download and sets its toast_tv text; later calls reach the same
                // TextView through tt2.getView().
                View layout = inflater.inflate(R.layout.toast_download, null);
                TextView toast_tv = (TextView) layout.findViewById(R.id.toast_tv);
                toast_tv.setText(msg);
                tt2 = new Toast(context);
                // Centred at the bottom and raised 70 pixels from the bottom edge.
                tt2.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 70);
                tt2.setDuration(Toast.LENGTH_SHORT);
                tt2.setView(layout);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            TextView toast_tv = (TextView) tt2.getView().findViewById(R.id.toast_tv);
            toast_tv.setText(msg);
        }
        if (null != tt2) {
            tt2.show();
        }
    }
}
