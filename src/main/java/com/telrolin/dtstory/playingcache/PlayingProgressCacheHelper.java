/*
 * Keeps two SQLite tables with the same story columns in playingcache.db: the current play list,
 * ordered by insertion index with one row flagged as playing, and a per-story table of saved play
 * positions. Callers share one instance from getInstance. The read and save methods open the
 * writable database, do their work and close it; the play-list save keeps it open across the
 * delete and the inserts by passing false. updateInProgress moves the playing flag, then writes,
 * clears or creates the position row depending on duration and remaining time.
 */
package com.telrolin.dtstory.playingcache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.telrolin.dtstory.DiantiApplication;
import com.telrolin.dtstory.bean.StoryBean;
import com.telrolin.dtstory.bean.StoryBeanChild;
import com.telrolin.dtstory.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class PlayingProgressCacheHelper extends SQLiteOpenHelper {

    /**
     * 播放缓存
     */
    private static final String DB_NAME = "playingcache.db";//数据库名称
    private static final String TB_STROY_PLAYINGLIST = "tb_stroychild";
    /**
     * 所有故事播放断点信息
     */
    private static final String TB_ALLSTROY_PROGRESS = "tb_allstroy_progress";
    /**
     * Raising this sends existing databases through onUpgrade; a fresh install gets both tables
     * from onCreate.
     */
    private static final int VERSION_NUM = 3;                  //数据库版本号

    private static PlayingProgressCacheHelper helper;        //单例模式设计数据库操作对象

    /**
     * Double-checked locking, so concurrent first calls create a single helper.
     */
    public static PlayingProgressCacheHelper getInstance() {
        if (helper == null) {
            synchronized (PlayingProgressCacheHelper.class) {
                if (helper == null) {
                    helper = new PlayingProgressCacheHelper();
                }
            }
        }
        return helper;
    }

    private String getCreateTableSql(String name) {
        // storyid is the primary key, so each table holds at most one row per story and a second
        // insert of the same id fails.
        String SQL_CREATE_BOOK           =
                "create table if not exists " + name +
                        " (storyid integer primary key, " +
                        " storyname varchar, " +
                        " playcount varchar, " +
                        " iconurl varchar, " +
                        " coverurl varchar, " +
                        " buyurl varchar, " +
                        " voiceurl varchar ," +

                        " audiosize integer, " +
                        " timetext varchar, " +
                        " createtime varchar, " +
                        " duration integer, " +
                        " summary varchar, " +
                        " ablumId integer, " +
                        " ablumname varchar, " +
                        " feetype varchar, " +

                        " playing integer, " +
                        " inprogress varchar, " +
                        " insertindex integer )";
        return SQL_CREATE_BOOK;
    }

    public PlayingProgressCacheHelper() {
        super(DiantiApplication.context, DB_NAME, null, VERSION_NUM);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Both tables come from the same column list, so cursorToStory and saveStoryToDB work on
        // either one.
        String createTable = getCreateTableSql(TB_STROY_PLAYINGLIST);
        db.execSQL(createTable);
        createTable = getCreateTableSql(TB_ALLSTROY_PROGRESS);
        db.execSQL(createTable);
    }

    /**
     * Copies the row at the cursor's current position; the caller must already have moved the
     * cursor onto a row.
     */
    private StoryBeanChild cursorToStory(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        StoryBeanChild storyBean = new StoryBeanChild();

        storyBean.setStoryid(cursor.getInt(cursor.getColumnIndex("storyid")));
        storyBean.setStoryname(cursor.getString(cursor.getColumnIndex("storyname")));
        storyBean.setPlaycount(cursor.getInt(cursor.getColumnIndex("playcount")));
        storyBean.setIconurl(cursor.getString(cursor.getColumnIndex("iconurl")));
        storyBean.setCoverurl(cursor.getString(cursor.getColumnIndex("coverurl")));
        storyBean.setBuyurl(cursor.getString(cursor.getColumnIndex("buyurl")));
        storyBean.setVoiceurl(cursor.getString(cursor.getColumnIndex("voiceurl")));

        storyBean.setDuration(cursor.getInt(cursor.getColumnIndex("duration")));
        storyBean.setSummary(cursor.getString(cursor.getColumnIndex("summary")));
        storyBean.setAblumId(cursor.getInt(cursor.getColumnIndex("ablumId")));
        storyBean.setAblumname(cursor.getString(cursor.getColumnIndex("ablumname")));
        storyBean.setFeetype(cursor.getString(cursor.getColumnIndex("feetype")));

        storyBean.setPlaying(cursor.getInt(cursor.getColumnIndex("playing")));
        storyBean.setInprogress(cursor.getString(cursor.getColumnIndex("inprogress")));

        return storyBean;
    }

    /**
     * 获取所有播放断点数据
     */
    public List<StoryBeanChild> getAllStorysProgress() {
        // A failure to open is logged and leaves db null, which makes the method return null
        // rather than an empty list.
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<StoryBeanChild> oper = new ArrayList<>();
        if (db != null && db.isOpen()) {
            try {
                String sql = "SELECT * FROM " + TB_ALLSTROY_PROGRESS;

                Cursor cursor = db.rawQuery(sql, null);
                while (cursor.moveToNext()) {
                    StoryBeanChild book = cursorToStory(cursor);
                    oper.add(book);
                }
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closed on success and on failure; rows read before an exception are still
                // returned.
                db.close();
            }
        } else {
            return null;
        }
        return oper;
    }

    /**
     * 获取所有播放列表数据
     */
    public List<StoryBeanChild> getAllStorysPlayingList() {
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<StoryBeanChild> oper = new ArrayList<>();
        if (db != null && db.isOpen()) {
            try {
                // insertindex starts at 1 for the first saved item, so this returns the list in
                // the order it was saved.
                String sql = "SELECT * FROM " + TB_STROY_PLAYINGLIST + " ORDER BY insertindex ";

                Cursor cursor = db.rawQuery(sql, null);
                while (cursor.moveToNext()) {
                    StoryBeanChild book = cursorToStory(cursor);
                    oper.add(book);
                }
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.close();
            }
        } else {
            return null;
        }
        return oper;
    }

    private void saveStoryToDB(SQLiteDatabase db, String tbStroyPlayinglist, StoryBean storyBean, int insertindex, int playing) {
        // A null database or story inserts nothing.
        if (db == null || storyBean == null) {
            return;
        }

        ContentValues values = new ContentValues();
//        插入语句：db.insert(tabname, null, values);  tabname:保存的表名；values:一个ContentValues对象。
//        ContentValues:有类似于Map的作用，以键值对的方式管理数据，put方法将字段加入对象，将字段和值充当为键值对。

        //实体中的字段放到对象内，将字段和值充当为键值对【更新也用这个，实现了封装】
        values.put("storyid", storyBean.getStoryid());
        values.put("storyname", storyBean.getStoryname());
        values.put("playcount", storyBean.getPlaycount());
        values.put("iconurl", storyBean.getIconurl());
        values.put("coverurl", storyBean.getCoverurl());
        values.put("buyurl", storyBean.getBuyurl());

        values.put("voiceurl", storyBean.getVoiceurl());
        values.put("audiosize", storyBean.getAudiosize());

        values.put("duration", storyBean.getDuration());
        values.put("summary", storyBean.getSummary());
        values.put("ablumId", storyBean.getAblumId());
        values.put("ablumName", storyBean.getAblumname());
        values.put("feetype", storyBean.getFeetype());

        values.put("playing", playing);
        // Every new row starts with progress "0"; only updateInProgress writes a real position.
        values.put("inprogress", "0");
        values.put("insertindex", insertindex);

        // A storyid already in the table conflicts with the primary key, so insert returns -1 and
        // adds no row instead of replacing the old one.
        db.insert(tbStroyPlayinglist, null, values);
    }

    /**
     * 播放列表更新，两个表的数据相互独立
     */
    public void savePlayListStorys(List<StoryBean> playList) {
        if (playList == null || playList.size() == 0) {
            return;
        }
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (db != null && db.isOpen()) {
            try {

                // Passing false keeps db open: getWritableDatabase hands back the same open
                // connection, so closing it here would break the inserts below.
                deleteAllPlayingListStorys(false);

                for (int i = 0; i < playList.size(); i++) {
                    StoryBean storyBean = playList.get(i);
                    // Example: a list of three stories gets insertindex 1, 2, 3 and playing 1, 0,
                    // 0, so the first item starts out as the playing one.
                    saveStoryToDB(db, TB_STROY_PLAYINGLIST, storyBean, (i + 1), i == 0 ? 1 : 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.close();
            }
        }
    }

    /**
     * 播放故事断点保存
     */
    public void saveOneProgressStorys(StoryBean storyBean) {
        // Rejects a missing story or an id of 0 or below.
        if (storyBean == null || storyBean.getStoryid() <= 0) {
            return;
        }
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (db != null && db.isOpen()) {
            try {
                // Index -1 and playing 0 because this table is neither ordered nor flagged; the
                // row's progress starts at "0".
                saveStoryToDB(db, TB_ALLSTROY_PROGRESS, storyBean, -1, 0);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.close();
            }
        }
    }

    /**
     * 更新断点信息到数据库
     * @param id 故事id
     * @param currentPosition 播放断点，毫秒数
     */
    //用 synchronized 关键字可以将对象或类 作为锁，排他性的锁。值意味着同一时刻最多只会有一个持有锁的线程
    public synchronized void updateInProgress(int id, long currentPosition, StoryBean currentStroy) {
        try {
            SQLiteDatabase db = null;
            try {
                db = getWritableDatabase();
                // Returns at once when this thread or another already holds the database lock, so
                // this report is lost and only a later call can write.
                if (db.isDbLockedByOtherThreads()||db.isDbLockedByCurrentThread()) {
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (db == null || !db.isOpen()) {
                return;
            }
            //执行sql语句，sql语句拼接的时候一定不要忘记空格
            //更新播放列表的在播故事
            db.execSQL("UPDATE " + TB_STROY_PLAYINGLIST + " SET playing=0");
            // Every flag is cleared first and then set on the row for id, so at most one list row
            // is flagged; an id not in the list leaves none flagged.
            db.execSQL("UPDATE " + TB_STROY_PLAYINGLIST + " SET playing=1 WHERE storyid=" + id + " ");
            //更新播放断点数据
            ContentValues values = new ContentValues();
            values.put("playing", 0);

            //保存条件：播放时间大于10秒，故事时长小于15000, 并且非播放结束时
            if (currentPosition > 10000 && currentStroy.getDuration()>0 && currentStroy.getDuration() < 15 * 1000 && (currentStroy.getDuration() - currentPosition / 1000 > 10)) {
                // Duration is compared as seconds and currentPosition is in milliseconds, so
                // currentPosition / 1000 is whole seconds played. Example: duration 300 and
                // position 120000 give 120 s played and 180 s left, which is over 10, so 120000 is
                // stored. A position of 10 s or less with more than 10 s left writes nothing.
                values.put("inprogress", currentPosition);

                if (db.update(TB_ALLSTROY_PROGRESS, values, "storyid=?", new String[]{id + ""}) == 0) {
                    // No row exists yet for this story, so one is inserted with progress "0"; the
                    // position is written by a later call that finds the row. This call also
                    // closes the database in its finally block.
                    saveOneProgressStorys(currentStroy);
                }
            } else if (currentStroy.getDuration()>0 && currentStroy.getDuration() < 15 * 1000 && (currentStroy.getDuration() - currentPosition / 1000 <= 10)) {
                // Near the end: duration 300 and position 295000 leave 5 s, so the saved position
                // is reset to 0. Because the division truncates, 290999 ms counts as 290 s and
                // also lands here. A duration of 0 or below, or of 15000 or more, skips both
                // branches.
                values.put("inprogress", 0);
                db.update(TB_ALLSTROY_PROGRESS, values, "storyid=?", new String[]{id + ""});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除所有播放列表 数据
     */
    public void deleteAllPlayingListStorys() {
        // Closes the database afterwards, for callers that hold no open connection of their own.
        deleteAllPlayingListStorys(true);
    }

    /**
     * 删除播放列表 数据
     */
    public void deleteAllPlayingListStorys(boolean needClose) {

        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (db == null || !db.isOpen()) {
            return;
        }
        // A null where clause removes every play-list row; the progress table is left untouched.
        try {
            //return: the number of rows affected if a whereClause is passed in, 0 otherwise. To remove all rows and get a count pass "1" as the whereClause.
            int count = db.delete(TB_STROY_PLAYINGLIST, null, null);
            LogUtil.e("delchild**" + " count " + count);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (needClose) {
                // When false, the caller keeps using the same open connection and must close it
                // itself.
                db.close();
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // There is no break after case 1, so a version-1 database runs both upgrade steps in
        // order, a version-2 one runs only the second, and any other old version changes nothing.
        switch (oldVersion) {
            case 1:
                //从V1升级到V2时要做的事...
                UpgradV2(db);
            case 2:
                UpgradV3(db);
                break;
        }
    }

    private void UpgradV2(SQLiteDatabase db) {
        if (db != null && db.isOpen()) {
            try {
                // Adds the feetype column that version-1 play-list tables lack; a failure is only
                // logged.
                String atstory = "alter table " + TB_STROY_PLAYINGLIST + " add column feetype varchar";
                db.execSQL(atstory);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void UpgradV3(SQLiteDatabase db) {
        if (db != null && db.isOpen()) {
            try {
                // Version-2 databases have no progress table, so this creates it with the shared
                // column list; "if not exists" makes a repeat run do nothing.
                String createTable = getCreateTableSql(TB_ALLSTROY_PROGRESS);
                db.execSQL(createTable);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
