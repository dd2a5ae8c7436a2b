/*
 * Static helpers with no shared state besides the three last-click times: date and duration text,
 * play counts and prices, screen and keyboard, network and device checks, purchase and download
 * dialogs, page starts, QR images and files. Most of them read DiantiApplication.context, so they
 * need the application to be created first; methods that take a Context use it for dialogs and
 * page starts.
 */
package com.telrolin.dtstory.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.telrolin.dtstory.DiantiApplication;
import com.telrolin.dtstory.bean.CommonProductsBean;
import com.telrolin.dtstory.bean.PublicUseBean;
import com.telrolin.dtstory.bean.StoryBean;
import com.telrolin.dtstory.bean.bandu.AudioArticledBean;
import com.telrolin.dtstory.pages.simple.AllVipProductActivity;
import com.telrolin.dtstory.pages.vipproduct.VipProductDetailActivity;
import com.telrolin.dtstory.pages.web.DocumentWebviewActivity;
import com.telrolin.dtstory.request.HttpRequestHelper;
import com.telrolin.dtstory.request.StringCallbackRequestCall;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMusic;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 公共工具：时间、时长、数量和金额的格式化，屏幕和键盘，网络状态，对话框，页面跳转等
 */
public class CommonUtils {

    /** 登录用户在 files 目录下的本地文件名 */
    public static final String MASTER_USER_FILE = "master_user.obj";

    /**
     * Each click guard keeps its own time, so a click checked by isFastClick does not affect
     * isFastClick1s or isFastClick2s.
     */
    private static long lastClickTime;
    private static long lastClickTime1s;
    private static long lastClickTime2s;

    // ---------------- 时间 ----------------

    private static String format(long time, String pattern) {
        // A new SimpleDateFormat on each call, since the class is not thread-safe; output follows
        // the device time zone and locale.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    /** 毫秒时间按给定格式，例如 "mm:ss"、"yyyy" */
    public static String longToTime(long time, String pattern) {
        return format(time, pattern);
    }

    /** 毫秒时间转为 yyyy-MM-dd HH:mm:ss */
    public static String longToTime(long time) {
        return format(time, "yyyy-MM-dd HH:mm:ss");
    }

    /** 毫秒时间转为 yyyy-MM-dd */
    public static String longToTimeNotHour(long time) {
        return format(time, "yyyy-MM-dd");
    }

    /** 今天的日期 yyyy-MM-dd，用作每天一次的标记和请求的日期参数 */
    public static String getCurrentSleetSetDay() {
        return format(System.currentTimeMillis(), "yyyy-MM-dd");
    }

    /** 只显示月日，例如 "03月08日" */
    public static String getOnlyMonthDayFormatTime(long time) {
        return format(time, "MM月dd日");
    }

    /**
     * A creation time as yyyy-MM-dd: a millisecond count is formatted, a date-time text keeps its
     * date part, anything else is returned as it is.
     */
    public static String getStandardFormatTime(String time) {
        // Null or empty text gives an empty string rather than an exception.
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        try {
            return longToTimeNotHour(Long.parseLong(time.trim()));
        } catch (NumberFormatException e) {
            // A text such as yyyy-MM-dd HH:mm:ss fails to parse as a number and keeps its first 10
            // characters, the date part; shorter text comes back whole.
            return time.length() > 10 ? time.substring(0, 10) : time;
        }
    }

    /**
     * Turns a "yyyy-MM-dd HH:mm" time into list text: 刚刚, n分钟前, n小时前 (today), 昨天 HH:mm,
     * MM-dd HH:mm (this year), or the time itself.
     */
    public static String getCommonItemTime(String time) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        Date date;
        try {
            date = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).parse(time);
        } catch (ParseException e) {
            // Text that does not start with yyyy-MM-dd HH:mm is shown unchanged.
            return time;
        }
        Date now = new Date();
        // Whole minutes, rounded toward zero. Example: at 15:30, a time of 13:05 today is 145
        // minutes, shown as 2小时前. A future time gives a negative count and skips the minute and
        // hour texts.
        long minutes = (now.getTime() - date.getTime()) / 60000;
        if (minutes >= 0 && minutes < 1) {
            return "刚刚";
        }
        if (isSameDate(date, now)) {
            if (minutes >= 0 && minutes < 60) {
                return minutes + "分钟前";
            }
            if (minutes >= 60) {
                return (minutes / 60) + "小时前";
            }
            // Reached only for a later time on the same day, which shows as plain HH:mm.
            return format(date.getTime(), "HH:mm");
        }
        // Yesterday is one calendar day back, matched by year and day of year, so 23:59 yesterday
        // shows as 昨天 even when it is under an hour ago.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        if (isSameDate(date, yesterday.getTime())) {
            return "昨天 " + format(date.getTime(), "HH:mm");
        }
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        if (c.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) {
            return format(date.getTime(), "MM-dd HH:mm");
        }
        // Earlier years keep the original text.
        return time;
    }

    public static boolean isSameDate(Date date1, Date date2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTime(date1);
        Calendar c2 = Calendar.getInstance();
        c2.setTime(date2);
        // Compares year and day of year in the device time zone; the time of day is ignored.
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    /** 秒数转为 mm:ss，一小时以上为 HH:mm:ss */
    public static String getDuration(long seconds) {
        // Negative seconds show as 00:00.
        if (seconds < 0) {
            seconds = 0;
        }
        // Example: 3725 s gives h 1, m 2, s 5, shown as 01:02:05, and 125 s gives 02:05. Hours are
        // not capped, so 100 hours shows as 100:00:00.
        long h = seconds / 3600;
        long m = seconds % 3600 / 60;
        long s = seconds % 60;
        if (h > 0) {
            return String.format(Locale.getDefault(), "%02d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.getDefault(), "%02d:%02d", m, s);
    }

    /** 文本形式的秒数，不是数字时按 0 */
    public static String getDuration(String seconds) {
        try {
            // Null or non-numeric text falls through the catch to 00:00.
            return getDuration(Long.parseLong(seconds.trim()));
        } catch (Exception e) {
            return getDuration(0);
        }
    }

    // ---------------- 数量、金额 ----------------

    /** 播放次数：一万以上显示 x.x万，一亿以上显示 x.x亿 */
    public static String playcountExchange(long count) {
        // Example: 123456 is 12.3456万, cut to 12.3万; 19999 gives 1.9万, because oneDecimal rounds
        // down and so never shows more plays than there are.
        if (count >= 100000000L) {
            return oneDecimal(count / 100000000.0) + "亿";
        }
        if (count >= 10000L) {
            return oneDecimal(count / 10000.0) + "万";
        }
        return String.valueOf(count);
    }

    public static String playcountExchange(String count) {
        try {
            return playcountExchange(Long.parseLong(count.trim()));
        } catch (Exception e) {
            // Unparsable text is shown as it came, and null as 0.
            return count == null ? "0" : count;
        }
    }

    private static String oneDecimal(double value) {
        // ROUND_DOWN cuts to one decimal and stripTrailingZeros drops a trailing .0; toPlainString
        // keeps the result out of exponent form, so 10.0 prints as 10, not 1E+1.
        return BigDecimal.valueOf(value).setScale(1, BigDecimal.ROUND_DOWN).stripTrailingZeros().toPlainString();
    }

    /** 金额去掉无效的零，最多两位小数，例如 12.0 为 "12"，12.50 为 "12.5" */
    public static String getEffectiveNum(double value) {
        // String.valueOf goes through the double's shortest decimal text, so 1.005 rounds half up
        // to 1.01; building from the double itself would see 1.00499… and give 1.
        return new BigDecimal(String.valueOf(value)).setScale(2, BigDecimal.ROUND_HALF_UP)
                .stripTrailingZeros().toPlainString();
    }

    /** 同 getEffectiveNum，文本不是数字时为 "0" */
    public static String getDoubleStringDefault0(String value) {
        return getDoubleString(value, "0");
    }

    /**
     * A double needs no default, so both double overloads simply format.
     */
    public static String getDoubleStringDefault0(double value) {
        return getEffectiveNum(value);
    }

    /** 同 getEffectiveNum，文本不是数字时为 "9999" */
    public static String getDoubleStringDefault9999(String value) {
        return getDoubleString(value, "9999");
    }

    public static String getDoubleStringDefault9999(double value) {
        return getEffectiveNum(value);
    }

    private static String getDoubleString(String value, String defaultValue) {
        try {
            // Null, blank or non-numeric text throws here and is answered with the default.
            return getEffectiveNum(Double.parseDouble(value.trim()));
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static String listToString(List<String> list) {
        if (list == null) {
            return "";
        }
        // Items are joined with single spaces, and an empty list gives an empty string.
        return TextUtils.join(" ", list);
    }

    public static String md5(String text) {
        try {
            // Gives 32 lowercase hex characters of the MD5 of the UTF-8 bytes; null text fails
            // inside the try and comes out as a RuntimeException.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff makes the byte unsigned, so each byte prints as two digits from 00 to
                // ff.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    // ---------------- 屏幕、键盘 ----------------

    public static int dp2px(float dp) {
        float density = DiantiApplication.context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 10 dp at density 2.75 is 27.5 + 0.5 = 28 px.
        return (int) (dp * density + 0.5f);
    }

    public static int getScreenW() {
        return DiantiApplication.context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenH() {
        return DiantiApplication.context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // The status bar dimension is looked up by name; 0 when the platform has no such resource.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            // With no focused view, the decor view still supplies a window token for closing the
            // keyboard.
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** 给当前有焦点的输入框弹出键盘 */
    public static void showKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } else {
            // Without a focused view the keyboard is toggled, which also hides it when it is
            // already showing.
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        }
    }

    /** 防止连点：500 毫秒内的第二次点击返回 true */
    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        // The first call compares against 0 and returns false. Every call moves the time, fast or
        // not, so steady clicks 400 ms apart stay blocked after the first.
        boolean fast = now - lastClickTime < 500;
        lastClickTime = now;
        return fast;
    }

    public static boolean isFastClick1s() {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime1s < 1000;
        lastClickTime1s = now;
        return fast;
    }

    public static boolean isFastClick2s() {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime2s < 2000;
        lastClickTime2s = now;
        return fast;
    }

    // ---------------- 网络、设备状态 ----------------

    private static NetworkInfo getActiveNetwork() {
        ConnectivityManager cm = (ConnectivityManager) DiantiApplication.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when there is no ConnectivityManager or no active network; every check below reads
        // null as not connected.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailableNoTip() {
        NetworkInfo info = getActiveNetwork();
        return info != null && info.isConnected();
    }

    /** 无网络时提示用户 */
    public static boolean isNetworkAvailable() {
        boolean available = isNetworkAvailableNoTip();
        if (!available) {
            ToastUtil.showMessage("无网络，请检查网络设置");
        }
        return available;
    }

    /** 推送设置别名前的网络判断，不提示 */
    public static boolean isNetPushworkAvailable() {
        return isNetworkAvailableNoTip();
    }

    public static boolean isWifiConnected() {
        NetworkInfo info = getActiveNetwork();
        // Only the active network is examined, so with Wi-Fi and mobile both up, whichever is
        // active decides.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** 是否在用移动网络（下载前提示流量） */
    public static boolean is3GConnected() {
        NetworkInfo info = getActiveNetwork();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public static boolean isExitsSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isWiredHeadsetOn(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audioManager != null && audioManager.isWiredHeadsetOn();
    }

    /** 本应用中该类名的服务是否在运行 */
    public static boolean isServiceWork(String serviceName) {
        ActivityManager am = (ActivityManager) DiantiApplication.context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service; names are compared as full class
        // names, so callers must pass getName(), not the simple name.
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : services) {
            if (info.service.getClassName().equals(serviceName)) {
                return true;
            }
        }
        return false;
    }

    // ---------------- 播放、会员 ----------------

    /**
     * The stories that may be played now: an unbought story of a product is left out unless the
     * user is a VIP whose VIP time still holds.
     */
    public static ArrayList<StoryBean> getCanPlayData(List<StoryBean> list) {
        ArrayList<StoryBean> result = new ArrayList<>();
        if (list == null) {
            return result;
        }
        // Decided once for the whole list: a VIP with valid time may play every story.
        boolean vipOk = DiantiApplication.isHaveVipInfo() && !DiantiApplication.isVipInfoTimeException();
        for (StoryBean story : list) {
            if (story == null) {
                continue;
            }
            // A story needs buying only when it is not bought and belongs to a product with an id
            // above 0; free and bought stories always stay, and null entries are skipped.
            boolean needBuy = story.isNotbuyed() && story.getProduct() != null
                    && story.getProduct().getProductid() > 0;
            if (!needBuy || vipOk) {
                result.add(story);
            }
        }
        return result;
    }

    /** 未购买内容的提示，可去产品详情购买 */
    public static void showjumpDialog(final Context context, String message, final CommonProductsBean product, final String sourceCode) {
        new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage(message)
                .setPositiveButton("去购买", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The cast selects the overload taking a StoryBean; only the product and
                        // source code are passed, with no story.
                        VipProductDetailActivity.startActivity(context, product, (StoryBean) null, sourceCode);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /** 会员已到期的提示，可去续费 */
    public static void vipTimeExceptionDialog(final Context context) {
        new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage("您的会员已到期，续费后可继续收听")
                .setPositiveButton("去续费", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(AllVipProductActivity.class, context);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /** 移动网络下载前的流量提示，确定后执行 listener */
    public static void show3GDownloadTipDialog(Context context, final View.OnClickListener listener) {
        new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage("当前为移动网络，下载会消耗流量，是否继续下载？")
                .setPositiveButton("继续下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            // The listener gets the dialog's positive button as its view.
                            listener.onClick(((AlertDialog) dialog).getButton(which));
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /** 取图文文稿并打开文稿页 */
    public static void getAudioDocument(final Context context, int articleid) {
        HttpRequestHelper.getAudioDocument(String.valueOf(articleid), new StringCallbackRequestCall() {
            @Override
            public PublicUseBean onResponse(RequestCall call, String response, int id) {
                AudioArticledBean bean = AudioArticledBean.parse(response);
                // A missing level or a non-zero errcode counts as no document; the parsed bean is
                // returned either way.
                if (bean == null || bean.errcode != 0 || bean.result == null || bean.result.article == null) {
                    ToastUtil.showMessage("没有对应的文稿");
                    return bean;
                }
                AudioArticledBean data = bean.result;
                DocumentWebviewActivity.startActivity(context, data.article.articlename, data.article.content, data);
                return bean;
            }
        });
    }

    // ---------------- 页面、分享、文件 ----------------

    public static void startActivity(Class<?> cls, Context context) {
        startActivity(context, new Intent(context, cls));
    }

    public static void startActivity(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            // An activity started from a context that is not an Activity must be given a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** 手机绑定页：type 为绑定方式 */
    public static void startActivityByType(Class<?> cls, Context context, int type) {
        Intent intent = new Intent(context, cls);
        // The target reads the bind method under the key phone_bind_type.
        intent.putExtra("phone_bind_type", type);
        startActivity(context, intent);
    }

    /** 分享音频：音频地址、标题、点开的页面、描述和缩略图 */
    public static UMusic createUmMedia(String voiceUrl, String title, String targetUrl, String description, UMImage thumb) {
        UMusic music = new UMusic(voiceUrl);
        music.setTitle(title);
        music.setThumb(thumb);
        music.setDescription(description);
        music.setmTargetUrl(targetUrl);
        return music;
    }

    /**
     * A size x size QR image of content, in color on backgroundColor (0 is transparent, -1 white).
     */
    public static Bitmap createQRImage(String content, int size, int backgroundColor, int color) {
        // Empty content or a size of 0 or less returns null without encoding.
        if (TextUtils.isEmpty(content) || size <= 0) {
            return null;
        }
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            // A quiet zone one module wide around the code, smaller than the default.
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Row-major order: pixel (x, y) sits at y * width + x. Colors are ARGB, so a
                    // backgroundColor of 0 leaves those pixels transparent.
                    pixels[y * width + x] = matrix.get(x, y) ? color : backgroundColor;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** 黑色二维码 */
    public static Bitmap createQRImage(String content, int size, int backgroundColor) {
        return createQRImage(content, size, backgroundColor, Color.BLACK);
    }

    /** 图片存到相册目录并通知媒体库 */
    public static void saveImageToGallery(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        // Saves under Pictures/dtstory on shared storage, created when missing; a name from the
        // current milliseconds keeps separate saves apart.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "dtstory");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // JPEG at quality 100; the finally block closes the stream even when writing fails.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the method returns before the broadcast, so the media scanner is told
            // only of files that were written.
            return;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                }
            }
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }

    /** 登录用户写入本地文件，DiantiApplication 启动时读回 */
    public static void writeObjectToFile(Object obj) {
        // Each call replaces master_user.obj in app-private storage; obj and everything it holds
        // must be Serializable, otherwise the exception is printed and nothing else happens.
        File file = new File(DiantiApplication.context.getFilesDir(), MASTER_USER_FILE);
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(file));
            out.writeObject(obj);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                }
            }
        }
    }
}
