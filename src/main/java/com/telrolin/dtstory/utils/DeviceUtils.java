package com.telrolin.dtstory.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.telrolin.dtstory.DiantiApplication;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 设备和应用信息：版本、设备号、IP、已安装的分享客户端等
 */
public class DeviceUtils {

    public static int dp2px(float dp) {
        // Delegates to CommonUtils, so both names give the same pixel count for the same dp.
        return CommonUtils.dp2px(dp);
    }

    /** 本应用在服务端的标识：包名 */
    public static String getAppId() {
        return DiantiApplication.context.getPackageName();
    }

    /** 客户端渠道信息 */
    public static String getChannelmsg() {
        return "android";
    }

    public static String getPlatform() {
        return "android";
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /** 系统版本，例如 "9" */
    public static String getVersionSDK() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Looks up this app's own package with flags 0. It returns null only on NameNotFoundException,
     * and both version getters turn that null into a default.
     */
    private static PackageInfo getPackageInfo() {
        try {
            Context context = DiantiApplication.context;
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static int getVersionCode() {
        PackageInfo info = getPackageInfo();
        // 0 stands for an unknown version when the package info could not be read.
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /** 例如 "v1.0.0" */
    public static String getVersionNameWithV() {
        // When the version name is empty, the result is just "v".
        return "v" + getVersionName();
    }

    /**
     * The IMEI where the system gives it, else the Android id; "" when neither is known.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceIdSameImei(Context context) {
        String id = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                // If this gives null or an empty id, or the call throws, the code falls through to
                // the Android id.
                id = tm.getDeviceId();
            }
        } catch (Exception e) {
            // 没有权限或系统不再提供 IMEI
        }
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return id == null ? "" : id;
    }

    /** 本机的 IPv4 地址（支付下单用），取不到时为 127.0.0.1 */
    public static String getIpAddress() {
        try {
            // Interfaces and their addresses are walked in the order the system lists them, and
            // the first non-loopback IPv4 address wins. With several networks up, the result
            // therefore depends on that order.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Also reached when no non-loopback IPv4 address exists or the enumeration threw.
        return "127.0.0.1";
    }

    private static boolean isInstalled(String packageName) {
        try {
            // The lookup is called only for its throw: a package that is not installed raises
            // NameNotFoundException.
            DiantiApplication.context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isWeixinAvilible() {
        // Each of these three checks checks one fixed package name through isInstalled.
        return isInstalled("com.tencent.mm");
    }

    public static boolean isQQClientAvailable() {
        return isInstalled("com.tencent.mobileqq");
    }

    public static boolean isSinaClientAvailable() {
        return isInstalled("com.sina.weibo");
    }
}
