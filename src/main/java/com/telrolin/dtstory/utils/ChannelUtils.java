/*
 * Finds the app's distribution channel. PackerNg's packed channel is used first, and the
 * UMENG_CHANNEL manifest meta-data is the fallback. setChannel starts Umeng analytics with the
 * packed channel, isHuweiChanel checks the channel against huawei, and getUmengChannel asks
 * Umeng's AnalyticsConfig directly.
 */
package com.telrolin.dtstory.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.telrolin.dtstory.DiantiApplication;
import com.mcxiaoke.packer.helper.PackerNg;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

public class ChannelUtils {

    /**
     * Reads a string from the app's manifest meta-data, and an empty key is replaced by
     * UMENG_CHANNEL. Returns null when there is no meta-data, when the key is absent, or when the
     * package lookup throws NameNotFoundException.
     */
    public static String getAppMetaData(Context ctx, String key) {
        if (ctx == null || TextUtils.isEmpty(key)) {
            key = "UMENG_CHANNEL";
        }
        String resultData = null;
        try {
            PackageManager packageManager = ctx.getPackageManager();
            if (packageManager != null) {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
                if (applicationInfo != null) {
                    if (applicationInfo.metaData != null) {
                        resultData = applicationInfo.metaData.getString(key);
                    }
                }

            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return resultData;
    }


    /**
     * Does the same lookup as the two-argument form, but always on DiantiApplication.context with
     * the UMENG_CHANNEL key.
     */
    public static String getAppMetaData() {
        Context ctx = DiantiApplication.context;
        String key = "UMENG_CHANNEL";
        String resultData = null;
        try {
            PackageManager packageManager = DiantiApplication.context.getPackageManager();
            if (packageManager != null) {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(DiantiApplication.context.getPackageName(), PackageManager.GET_META_DATA);
                if (applicationInfo != null) {
                    if (applicationInfo.metaData != null) {
                        resultData = applicationInfo.metaData.getString(key);
                    }
                }

            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return resultData;
    }
    /**
     * The meta-data is read only when PackerNg returns no channel, so a non-empty packed channel
     * other than huawei gives false even if the meta-data says huawei. Both sources are
     * lower-cased before comparing, so "HuaWei" matches.
     */
    public static boolean isHuweiChanel(){
        String channel = PackerNg.getChannel(DiantiApplication.context);
        if (TextUtils.isEmpty(channel)) {
            String metaChannel = getAppMetaData();
            if (metaChannel != null && "huawei".equals(metaChannel.toLowerCase())) {
                return true;
            }
        }else {
            if ("huawei".equals(channel.toLowerCase())) {
                return true;
            }
        }
        return false;

    }

    public static void setChannel(){
        String channel = PackerNg.getChannel(DiantiApplication.context);
        // Umeng analytics is started here only when a packed channel exists; with none, this
        // method does nothing.
        if (!TextUtils.isEmpty(channel)) {
            MobclickAgent.startWithConfigure(
                    new MobclickAgent.UMAnalyticsConfig(DiantiApplication.context, "YOUR_UMENG_APP_KEY", channel, MobclickAgent.EScenarioType.E_UM_NORMAL, true));

            LogUtil.e("渠道为：" + channel);

        }
    }

    /**
     * 获得umeng的渠道id
     */
    public static String getUmengChannel(){
        String value = AnalyticsConfig.getChannel(DiantiApplication.context);

        return value;
    }
}
