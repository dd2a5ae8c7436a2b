/*
 * Sets the app up once at process start and keeps app-wide state in static fields. onCreate stores
 * the context first, reads the saved user back, then starts Fresco, the image loader, the
 * downloader, the channel and push. The logged-in user lives in memory and, when asked, in a
 * serialized file; the login, logoff and sync methods keep the two in step, and setLogined and
 * logoff also reset the VIP expiry flag. The interest-float timer posts a bus event on the main
 * thread once ten minutes pass.
 */
package com.telrolin.dtstory;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.Supplier;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.telrolin.dtstory.bean.MasterUser;
import com.telrolin.dtstory.bean.UserRightsData;
import com.telrolin.dtstory.event.InterestingFloatEvent;
import com.telrolin.dtstory.fresco.FrescoConfigConstants;
import com.telrolin.dtstory.utils.BusProvider;
import com.telrolin.dtstory.utils.ChannelUtils;
import com.telrolin.dtstory.utils.CommonUtils;
import com.telrolin.dtstory.utils.HuanyiHuanUtil;
import com.telrolin.dtstory.utils.SPUtils;

import cn.finalteam.filedownloaderfinal.DownloaderManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;

import cn.jpush.android.api.JPushInterface;

/**
 * The app's Application: holds the application context and the logged-in user, and sets up the
 * image libraries, the downloader, analytics and push once at start.
 */
public class DiantiApplication extends Application {

    /**
     * Set in onCreate and null before it, so static helpers that use it must not run earlier.
     */
    public static Context context;
    public static DiantiApplication application;

    /** 兴趣标签浮层本次运行是否已显示过 */
    public static boolean bInitInterest = false;
    /** 兴趣标签浮层的十分钟计时是否在进行 */
    public static boolean isTenMinitesGoing = false;

    /**
     * Ten minutes in milliseconds, 600000, for postDelayed.
     */
    private static final long TEN_MINITES = 10 * 60 * 1000;

    /** 登录用户，本地文件中的一份在启动时读回 */
    private static MasterUser masterUser;
    /** Once the VIP end time is seen passed it stays set until new VIP info arrives. */
    private static boolean vipInfoTimeException = false;

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        // context must be set before readMasterUser, which uses it to find the files folder.
        context = getApplicationContext();
        masterUser = readMasterUser();

        initFresco();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // DownloaderManager.init has to run here, since it sets FileDownloader up with
        // setupOnApplicationOnCreate.
        DownloaderManager.getInstance().init(this);
        ChannelUtils.setChannel();
        JPushInterface.init(this);
    }

    /**
     * Fresco with the memory and disk cache sizes of FrescoConfigConstants.
     */
    private void initFresco() {
        final MemoryCacheParams memoryCacheParams = new MemoryCacheParams(
                FrescoConfigConstants.MAX_MEMORY_CACHE_SIZE,
                Integer.MAX_VALUE,
                FrescoConfigConstants.MAX_MEMORY_CACHE_SIZE,
                Integer.MAX_VALUE,
                Integer.MAX_VALUE);
        DiskCacheConfig diskCacheConfig = DiskCacheConfig.newBuilder(this)
                .setMaxCacheSize(FrescoConfigConstants.MAX_DISK_CACHE_SIZE)
                .build();
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(this)
                .setBitmapMemoryCacheParamsSupplier(new Supplier<MemoryCacheParams>() {
                    @Override
                    public MemoryCacheParams get() {
                        return memoryCacheParams;
                    }
                })
                .setMainDiskCacheConfig(diskCacheConfig)
                .build();
        Fresco.initialize(this, config);
    }

    /**
     * The user saved by CommonUtils.writeObjectToFile, or null when none was saved.
     */
    private static MasterUser readMasterUser() {
        File file = new File(context.getFilesDir(), CommonUtils.MASTER_USER_FILE);
        if (!file.exists()) {
            return null;
        }
        // Any failure, such as a corrupt file or a stored MasterUser that no longer reads back,
        // gives null, so the app starts logged out.
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            return (MasterUser) in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    // A close error is ignored; the user has already been read or null returned.
                    in.close();
                } catch (Exception e) {
                }
            }
        }
    }

    public static MasterUser getMasterUser() {
        return masterUser;
    }

    /**
     * "" when nobody is logged in, so it can go into headers and parameters as it is.
     */
    public static String getMasterUserId() {
        if (!isLogined()) {
            return "";
        }
        return masterUser.getUserid();
    }

    public static boolean isLogined() {
        // A user without a userid counts as logged out.
        return masterUser != null && !TextUtils.isEmpty(masterUser.getUserid());
    }

    /**
     * Logs the user in. With bSaveLocal false (a first login that still has to fill in sex and
     * birthday) the user is kept in memory only, until the profile is saved.
     */
    public static void setLogined(MasterUser user, boolean bSaveLocal) {
        masterUser = user;
        vipInfoTimeException = false;
        if (bSaveLocal && user != null) {
            CommonUtils.writeObjectToFile(user);
        }
    }

    /** 只更新内存中的用户数据 */
    public static void setOnlyUserData(MasterUser user) {
        // Unlike setLogined, this leaves the VIP flag as it is and writes nothing.
        masterUser = user;
    }

    /** 把内存中的用户数据写入本地 */
    public static void syncLoginInfoToLocal() {
        if (masterUser != null) {
            CommonUtils.writeObjectToFile(masterUser);
        }
    }

    /** 注销：清掉内存和本地的用户 */
    public static void logoff() {
        masterUser = null;
        vipInfoTimeException = false;
        // Deleting the file keeps the next start from reading this user back.
        new File(context.getFilesDir(), CommonUtils.MASTER_USER_FILE).delete();
    }

    public static boolean isHaveVipInfo() {
        return isLogined() && masterUser.getVipData() != null;
    }

    /**
     * True when the user's VIP end time (outtime, epoch milliseconds) has passed since the VIP
     * info was fetched.
     */
    public static boolean isVipInfoTimeException() {
        if (!vipInfoTimeException && isLogined()) {
            UserRightsData vipData = masterUser.getVipData();
            // An outtime of 0 or less means no end time and never sets the flag. Example: outtime
            // 1000 and now 2000 set it, and it isn't checked again until reset, setLogined or
            // logoff clears it.
            vipInfoTimeException = vipData != null && vipData.outtime > 0
                    && System.currentTimeMillis() > vipData.outtime;
        }
        return vipInfoTimeException;
    }

    /** 新的会员信息到达后重新判断 */
    public static void resetVipInfoTimeException() {
        vipInfoTimeException = false;
    }

    public static boolean isInterestFlagSet() {
        return isLogined() && masterUser.isInterestFlag();
    }

    /**
     * Starts the ten minutes during which the interest-tag float stays on the home list and counts
     * one showing of it; when they end the list is told to drop the float.
     */
    public static void startTenMinites() {
        // Calls during the running ten minutes change nothing, so each period is counted once.
        if (isTenMinitesGoing) {
            return;
        }
        isTenMinitesGoing = true;
        // SPUtils.get returns the value as Object; the cast expects an int to have been stored,
        // with 0 when none was.
        int count = (int) SPUtils.get(HuanyiHuanUtil.KEY_INTEREST_FLOAT_SHOW_COUNT, 0);
        SPUtils.put(HuanyiHuanUtil.KEY_INTEREST_FLOAT_SHOW_COUNT, count + 1);
        // Posted on the main looper, so the flag is cleared and the event sent on the main thread
        // whatever thread called.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                isTenMinitesGoing = false;
                BusProvider.getInstance().post(new InterestingFloatEvent());
            }
        }, TEN_MINITES);
    }
}
