/*
 * Keeps the last reported play position and story id in the "share_data" preferences, and on every
 * third report passes the position on to PlayingProgressCacheHelper for the database. Callers
 * report through updateStoryPlaytime and read the stored pair back with the two getters, while the
 * nested helper writes each edit.
 */
package com.telrolin.dtstory.playingcache;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;

import com.telrolin.dtstory.DiantiApplication;
import com.telrolin.dtstory.bean.StoryBean;
import com.telrolin.dtstory.utils.LogUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import static android.content.Context.MODE_PRIVATE;

/**
 * 行为分析统计
 */

public class PlayCacheAndAnalysisBehaviorSPUtils {

    public static final String TONGJIPLAYTIME         = "ks_statistics_playtime";
    public static final String TONGJIPLAYID         = "ks_statistics_playid";

    /**
     * 更新播放时长，方便缓存播放断点，存储数据库
     */
    public static int updateTime;
    @SuppressLint("CommitPrefEdits")
    public static void updateStoryPlaytime(long time,int playId, StoryBean currentStroy) {
        // Ids of 0 or below are dropped before anything is stored or counted.
        if (playId<=0) {
            return;
        }
        SharedPreferences.Editor editor = DiantiApplication.context.getSharedPreferences("share_data", MODE_PRIVATE).edit();
        editor.putLong(TONGJIPLAYTIME, time);
        editor.putInt(TONGJIPLAYID, playId);
        SharedPreferencesCompat.apply(editor);
        LogUtil.e("1播放时长："+playId+"    "+time);
        // Counts accepted reports across all stories: calls 1 and 2 only write preferences, and
        // call 3 also updates the database and resets the count to 0.
        updateTime++;
        if (updateTime==3) {
            updateTime=0;
            PlayingProgressCacheHelper.getInstance().updateInProgress(playId, time,currentStroy);
        }
    }

    /**
     * @return 获取（本地）已保存的行为
     */
    public static long getAnalysisBehaviorTime() {
        // Returns 0 if no time was ever stored.
        return DiantiApplication.context.getSharedPreferences("share_data", MODE_PRIVATE).getLong(TONGJIPLAYTIME, 0);
    }

    public static int getAnalysisBehaviorStroyID() {
        // Returns -1 when no id has been stored; updateStoryPlaytime never writes it, since it
        // rejects ids below 1.
        return DiantiApplication.context.getSharedPreferences("share_data", MODE_PRIVATE).getInt(TONGJIPLAYID, -1);
    }


    private static class SharedPreferencesCompat {
        /**
         * Looked up once when the class loads; null means no apply method was found, so every
         * write falls back to commit.
         */
        private static final Method sApplyMethod = findApplyMethod();

        private static Method findApplyMethod() {
            try {
                Class<SharedPreferences.Editor> cls = SharedPreferences.Editor.class;
                return cls.getMethod("apply");
            } catch (NoSuchMethodException e) {
                return null;
            }
        }

        public static void apply(SharedPreferences.Editor editor) {
            try {
                if (sApplyMethod != null) {
                    sApplyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
            // Reached when apply is missing or its invocation threw, so the edit is still written,
            // synchronously, by commit.
            editor.commit();
        }
    }
}
