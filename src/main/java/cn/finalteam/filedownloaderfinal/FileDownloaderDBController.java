/*
 * Stores downloaded stories and their albums in a local SQLite database and turns the rows back
 * into StoryBean and AblumBean objects. Every query and write goes through the single
 * FileDowloaderDBOpenHelper made in the constructor. Story rows live in NEWSTORYHASHITEMS, keyed
 * by a downloadhashid that addTask and addTasks derive from the voice url and the local path.
 * Album rows live in TABLE_NAME_ABLUM, keyed by ablumid, and story rows point to their album
 * through an ablumid column. Methods that change rows are synchronized on this controller, so
 * writes made through one instance never overlap.
 */
package cn.finalteam.filedownloaderfinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import com.telrolin.dtstory.utils.StringUtils;

import com.telrolin.dtstory.bean.AblumBean;
import com.telrolin.dtstory.bean.CommonProductsBean;
import com.telrolin.dtstory.bean.StoryBean;
import com.telrolin.dtstory.utils.KaishuDownUtils;
import com.liulishuo.filedownloader.util.FileDownloadHelper;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class FileDownloaderDBController {

    /**
     * Table name for story rows; the queries below read and write NEWSTORYHASHITEMS instead.
     */
    protected static final String TABLE_NAME_STORY = "StoryDownloaderItems";
    /**
     * Album table, read by getAllAblums and the two count queries and written by addAblum,
     * updateInAblumStorysInfo and deleteAlbum.
     */
    protected static final String TABLE_NAME_ABLUM = "Ablums";

    /**
     * Story table that all task reads, inserts and deletes use; each row is keyed by
     * downloadhashid and carries the ablumid of its album.
     */
    protected static final String NEWSTORYHASHITEMS = "NewStoryHashItems";

    /**
     * Single helper that supplies every readable and writable database handle used by this
     * controller.
     */
    private FileDowloaderDBOpenHelper mDBHelper;

    public FileDownloaderDBController(Context context, int version, Map<String, String> tableFieldsMap, DbUpgradeListener listener) {
        mDBHelper = new FileDowloaderDBOpenHelper(context, version, tableFieldsMap, listener);
        // Opens the database right away, so it is opened when the controller is built rather than
        // on the first query.
        mDBHelper.getReadableDatabase();
    }

    /**
     * Reads every stored story into its own new StoryBean and returns them oldest download first;
     * the same bean objects also go into storys, keyed by downloadhashid, and, when their file is
     * missing, into coldTasks, so changes to a bean show up in every collection.
     */
    public ArrayList<StoryBean> getAllTasksInThread(SparseArray<StoryBean> storys, ArrayList<StoryBean> coldTasks) {
        final Cursor c = mDBHelper.getReadableDatabase().rawQuery("SELECT * FROM "
                + NEWSTORYHASHITEMS + " ORDER BY downloadtimestamp ASC", null);
        ArrayList<StoryBean> alltasks = new ArrayList<>();
        // 读取出错时停止读取，返回已读到的任务
        try {
            // Each row is read column by column by name; the album data it copies is the album id
            // and name stored with the story, not a join with the album table.
            while (c.moveToNext()) {
                final int downloadhashid = c.getInt(c.getColumnIndex("downloadhashid"));
                String voiceurl = c.getString(c.getColumnIndex("url"));
                int storyid = c.getInt(c.getColumnIndex("storyid"));
                String iconurl = c.getString(c.getColumnIndex("storyicon"));
                String coverurl = c.getString(c.getColumnIndex("storycover"));
                String path = c.getString(c.getColumnIndex("path"));
                String storyname = c.getString(c.getColumnIndex("name"));
                int ablumId = c.getInt(c.getColumnIndex("ablumid"));
                String ablumname = c.getString(c.getColumnIndex("ablumname"));
                String subhead = c.getString(c.getColumnIndex("subhead"));
                String downloadtimestamp = c.getString(c.getColumnIndex("downloadtimestamp"));
                final int voicetype = c.getInt(c.getColumnIndex("voicetype"));
                final String feetype = c.getString(c.getColumnIndex("feetype"));
                int banduid = c.getInt(c.getColumnIndex("banduid"));
                int articleid = c.getInt(c.getColumnIndex("articleid"));
                int duration = c.getInt(c.getColumnIndex("duration"));
                int alreadybuy = c.getInt(c.getColumnIndex("alreadybuy"));
                int productId = c.getInt(c.getColumnIndex("productid"));
                int playCount = c.getInt(c.getColumnIndex("playcount"));

                final StoryBean storyBean = new StoryBean();
                // set id
                storyBean.setDownloadhashid(downloadhashid);
                storyBean.setStoryid(storyid);
                storyBean.setStoryname(storyname);
                storyBean.setIconurl(iconurl);
                storyBean.setCoverurl(coverurl);
                storyBean.setVoiceurl(voiceurl);
                storyBean.setPath(path);
                storyBean.setAblumId(ablumId);
                storyBean.setAblumname(ablumname);
                storyBean.setSubhead(subhead);
                storyBean.setDownloadtimestamp(downloadtimestamp);
                storyBean.setVoicetype(voicetype);
                storyBean.setFeetype(feetype);
                storyBean.setBanduid(banduid);
                storyBean.setArticleid(articleid);
                storyBean.setDuration(duration);
                storyBean.setAlreadybuy(alreadybuy);
                // Only the product id is kept from the row, wrapped in a new CommonProductsBean.
                storyBean.setProduct(new CommonProductsBean(productId));
                storyBean.setPlaycount(playCount);

                // 判断本地文件是否存在，不存在则标记为 cold 任务并加入 coldTasks
                if (path != null) {
                    // A bean counts as present on disk only when the filename-converted flag is
                    // set and either the plain file or the KaishuDownUtils.isJiamiExis check finds
                    // it. For example, a row with a path whose file is absent and whose
                    // isJiamiExis check is false goes to coldTasks with existLocalFile false and
                    // cold true.
                    File file = new File(path);
                    if (FileDownloadUtils.isFilenameConverted(FileDownloadHelper.getAppContext()) &&
                            (file.exists() || KaishuDownUtils.isJiamiExis(file))) {
                        storyBean.setExistLocalFile(true);
                    } else {
                        // coldTasks is filled in place, so the caller sees entries added before
                        // any error that stopped the loop.
                        coldTasks.add(storyBean);
                        storyBean.setExistLocalFile(false);
                        storyBean.setCold(true);
                    }
                }
                // A row whose path is null sets neither flag and is not added to coldTasks, but it
                // is still returned here.
                alltasks.add(storyBean);
                if (storys != null) {
                    // SparseArray.append falls back to put when a key is not larger than the last
                    // one, so a repeated downloadhashid keeps only the later bean in storys while
                    // alltasks keeps both.
                    storys.append(storyBean.getDownloadhashid(), storyBean);
                }
            }
        } catch (Exception e) {
            ILogger.e(e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return alltasks;
    }

    /**
     * Returns albums newest download first, filtered by the currentSearchIndexInt code: with 489,
     * a row with ablumType 1 is kept and a row with ablumType 3 is skipped, while a code other
     * than 487, 488 or 489 returns an empty list.
     */
    public ArrayList<AblumBean> getAllAblums(int currentSearchIndexInt) {
        final Cursor c = mDBHelper.getReadableDatabase().rawQuery("SELECT * FROM "
                + TABLE_NAME_ABLUM + " ORDER BY downloadtimestamp DESC", null);
        ArrayList<AblumBean> allAblums = new ArrayList<>();
        // 读取出错时停止读取，返回已读到的专辑
        try {
            while (c.moveToNext()) {
                // ablumType is read before the filter because it alone decides which branch, if
                // any, builds a bean for the row.
                int ablumType = c.getInt(c.getColumnIndex("ablumType"));
                // 488: 只取微课专辑(类型 3)；489: 只取非微课专辑；487: 全部
                if (currentSearchIndexInt == 488 && ablumType == 3) {
                    final int ablumid = c.getInt(c.getColumnIndex("ablumid"));
                    final String ablumname = c.getString(c.getColumnIndex("ablumname"));
                    String subhead = c.getString(c.getColumnIndex("subhead"));
                    String playcount = c.getString(c.getColumnIndex("playcount"));
                    String coverurl = c.getString(c.getColumnIndex("coverurl"));
                    String iconurl = c.getString(c.getColumnIndex("iconurl"));
                    int storycount = c.getInt(c.getColumnIndex("storycount"));
                    final String feetype = c.getString(c.getColumnIndex("feetype"));
                    String liststory = c.getString(c.getColumnIndex("liststory"));
                    int alreadybuy = c.getInt(c.getColumnIndex("alreadybuy"));
                    int productId = c.getInt(c.getColumnIndex("productid"));
                    int havedownloadcount = c.getInt(c.getColumnIndex("havedownloadcount"));
                    String listallsubids = c.getString(c.getColumnIndex("listallsubids"));

                    // The three branches build the bean in the same way and differ only in their
                    // filter test, so a column change must be made in all three.
                    final AblumBean ablumBean = new AblumBean();
                    // set id
                    ablumBean.setAblumid(ablumid);
                    ablumBean.setAblumname(ablumname);
                    ablumBean.setSubhead(subhead);
                    ablumBean.setPlaycount(playcount);
                    ablumBean.setCoverurl(coverurl);
                    ablumBean.setIconurl(iconurl);
                    ablumBean.setStorycount(storycount);
                    ablumBean.setFeetype(feetype);
                    // liststory and listallsubids are kept as the raw stored strings, and
                    // playcount is read as a string here while the story table reads it as an int.
                    ablumBean.liststory = liststory;
                    ablumBean.setAlreadybuy(alreadybuy);
                    ablumBean.setProduct(new CommonProductsBean(productId));
                    ablumBean.setAblumtype(ablumType);
                    ablumBean.havedownloadcount = havedownloadcount;
                    ablumBean.listallsubids = listallsubids;

                    allAblums.add(ablumBean);
                } else if (currentSearchIndexInt == 489 && ablumType != 3) {
                    final int ablumid = c.getInt(c.getColumnIndex("ablumid"));
                    final String ablumname = c.getString(c.getColumnIndex("ablumname"));
                    String subhead = c.getString(c.getColumnIndex("subhead"));
                    String playcount = c.getString(c.getColumnIndex("playcount"));
                    String coverurl = c.getString(c.getColumnIndex("coverurl"));
                    String iconurl = c.getString(c.getColumnIndex("iconurl"));
                    int storycount = c.getInt(c.getColumnIndex("storycount"));
                    final String feetype = c.getString(c.getColumnIndex("feetype"));
                    String liststory = c.getString(c.getColumnIndex("liststory"));
                    int alreadybuy = c.getInt(c.getColumnIndex("alreadybuy"));
                    int productId = c.getInt(c.getColumnIndex("productid"));
                    int havedownloadcount = c.getInt(c.getColumnIndex("havedownloadcount"));
                    String listallsubids = c.getString(c.getColumnIndex("listallsubids"));

                    final AblumBean ablumBean = new AblumBean();
                    // set id
                    ablumBean.setAblumid(ablumid);
                    ablumBean.setAblumname(ablumname);
                    ablumBean.setSubhead(subhead);
                    ablumBean.setPlaycount(playcount);
                    ablumBean.setCoverurl(coverurl);
                    ablumBean.setIconurl(iconurl);
                    ablumBean.setStorycount(storycount);
                    ablumBean.setFeetype(feetype);
                    ablumBean.liststory = liststory;
                    ablumBean.setAlreadybuy(alreadybuy);
                    ablumBean.setProduct(new CommonProductsBean(productId));
                    ablumBean.setAblumtype(ablumType);
                    ablumBean.havedownloadcount = havedownloadcount;
                    ablumBean.listallsubids = listallsubids;


                    allAblums.add(ablumBean);
                } else if (currentSearchIndexInt == 487) {
                    final int ablumid = c.getInt(c.getColumnIndex("ablumid"));
                    final String ablumname = c.getString(c.getColumnIndex("ablumname"));
                    String subhead = c.getString(c.getColumnIndex("subhead"));
                    String playcount = c.getString(c.getColumnIndex("playcount"));
                    String coverurl = c.getString(c.getColumnIndex("coverurl"));
                    String iconurl = c.getString(c.getColumnIndex("iconurl"));
                    int storycount = c.getInt(c.getColumnIndex("storycount"));
                    final String feetype = c.getString(c.getColumnIndex("feetype"));
                    String liststory = c.getString(c.getColumnIndex("liststory"));
                    int alreadybuy = c.getInt(c.getColumnIndex("alreadybuy"));
                    int productId = c.getInt(c.getColumnIndex("productid"));
                    int havedownloadcount = c.getInt(c.getColumnIndex("havedownloadcount"));
                    String listallsubids = c.getString(c.getColumnIndex("listallsubids"));

                    final AblumBean ablumBean = new AblumBean();
                    // set id
                    ablumBean.setAblumid(ablumid);
                    ablumBean.setAblumname(ablumname);
                    ablumBean.setSubhead(subhead);
                    ablumBean.setPlaycount(playcount);
                    ablumBean.setCoverurl(coverurl);
                    ablumBean.setIconurl(iconurl);
                    ablumBean.setStorycount(storycount);
                    ablumBean.setFeetype(feetype);
                    ablumBean.liststory = liststory;
                    ablumBean.setAlreadybuy(alreadybuy);
                    ablumBean.setProduct(new CommonProductsBean(productId));
                    ablumBean.setAblumtype(ablumType);
                    ablumBean.havedownloadcount = havedownloadcount;
                    ablumBean.listallsubids = listallsubids;

                    allAblums.add(ablumBean);
                }
            }
        } catch (Exception e) {
            ILogger.e(e);
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        // Holds the albums read before any exception, since the catch only logs.
        return allAblums;
    }

    /**
     * Counts albums whose ablumtype is 3, the same rows the 488 filter of getAllAblums keeps; an
     * exception gives 0.
     */
    public int getWeikeAblumsCounts() {
        final Cursor cursor = mDBHelper.getReadableDatabase().rawQuery("SELECT COUNT(*) FROM "
                + TABLE_NAME_ABLUM + " WHERE ablumtype=3", null);
        try {
            // COUNT(*) returns exactly one row, so this branch runs whenever the query succeeds,
            // and the count can itself be 0.
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (cursor != null) {
                    cursor.close();
                }
                return count;
            }
        } catch (Exception e) {
            ILogger.e(e);
        }
        return 0;
    }

    /**
     * Counts albums whose ablumtype is not 3, matching the 489 filter of getAllAblums; an
     * exception gives 0.
     */
    public int getStoryAblumsCounts() {
        final Cursor cursor = mDBHelper.getReadableDatabase().rawQuery("SELECT COUNT(*) FROM "
                + TABLE_NAME_ABLUM + " WHERE ablumtype!=3", null);
        try {
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (cursor != null) {
                    cursor.close();
                }
                return count;
            }
        } catch (Exception e) {
            ILogger.e(e);
        }
        return 0;
    }

    /**
     * Inserts one album row built from the bean and the story list and returns the same bean, or
     * null when the input is rejected or the insert fails.
     */
    public synchronized AblumBean addAblum(AblumBean ablumBean, List<StoryBean> storylist) {
        final String ablumname = ablumBean.getAblumname();
        final int ablumid = ablumBean.getAblumid();
        // An id of 0 is accepted; only a negative id or an empty name is refused before the
        // database is touched.
        if (StringUtils.isEmpty(ablumname) || ablumid < 0) {
            // 参数不合法时返回 null
            return null;
        }

        final SQLiteDatabase db = mDBHelper.getWritableDatabase();
        boolean resultOK = false;

        if (db.isOpen()) {
            try {
                // SQLiteDatabase.insert reports failure by returning -1, and a thrown exception
                // leaves resultOK false as well.
                final long result = db.insert(TABLE_NAME_ABLUM, null, ablumBean.toContentValues(storylist, 0));
                resultOK = result != -1;
            } catch (Exception e) {
                e.printStackTrace();
                ILogger.e(e);
            }
        }

        if (!resultOK) {
            ablumBean = null;
        }

        return ablumBean;

    }

    /**
     * Rewrites only the liststory column of the album with this ablumid and reports nothing back:
     * an invalid bean, a missing row or an exception all leave the table unchanged without telling
     * the caller.
     */
    public synchronized void updateInAblumStorysInfo(AblumBean ablumbean, List<StoryBean> storylist) {
        final String ablumname = ablumbean.getAblumname();
        final int ablumid = ablumbean.getAblumid();
        if (StringUtils.isEmpty(ablumname) || ablumid < 0) {
            // 参数不合法时直接返回
            return;
        }

        final SQLiteDatabase db = mDBHelper.getWritableDatabase();
        if (db.isOpen()) {
            try {
                ContentValues value = new ContentValues();
                // The new value is whatever listStoryString builds from storylist.
                value.put("liststory", ablumbean.listStoryString(storylist));
                // The id is passed as a bound argument; if no album has this id, no row is
                // updated.
                db.update(TABLE_NAME_ABLUM, value, "ablumid = ?", new String[]{String.valueOf(ablumid)});
            } catch (Exception e) {
                e.printStackTrace();
                ILogger.e(e);
            }
        }
    }

    /**
     * Add single task into database. The id is generated from the url and the path.
     *
     * @return the added task, or null if failed
     */
    public synchronized StoryBean addTask(StoryBean theInfo) {
        final String url = theInfo.getVoiceurl();
        final String path = theInfo.getPath();
        if (StringUtils.isEmpty(url) || StringUtils.isEmpty(path)) {
            // 参数不合法时返回 null
            return null;
        }

        // The id depends only on url and path, and it is the key that deleteTask later uses; it is
        // set on the bean even when the insert that follows fails.
        theInfo.setDownloadhashid(FileDownloadUtils.generateId(url, path));

        final SQLiteDatabase db = mDBHelper.getWritableDatabase();
        boolean resultOK = false;
        if (db.isOpen()) {
            try {
                final long result = db.insert(NEWSTORYHASHITEMS, null, theInfo.toDownloadContentValues(0));
                resultOK = result != -1;
            } catch (Exception e) {
                ILogger.e(e);
            }
        }

        if (!resultOK) {
            theInfo = null;
        }

        return theInfo;
    }

    /**
     * Marks every stored story with this product id as bought by setting alreadybuy to 1. It is
     * not synchronized, it ignores ids of 0 or below, and it skips the update without notice when
     * the database is locked by any thread.
     */
    public void setStoryAlreadBuyedInProduct(final int theproductid) {
        if (theproductid <= 0) {
            return;
        }
        final SQLiteDatabase db = mDBHelper.getWritableDatabase();
        if (db.isDbLockedByOtherThreads() || db.isDbLockedByCurrentThread()) {
            return;
        }
        if (null != db) {
            if (db.isOpen()) {
                try {
                    // The id is an int, so only digits are concatenated into the statement; errors
                    // are printed and not passed on.
                    db.execSQL("UPDATE " + NEWSTORYHASHITEMS + " SET alreadybuy=" + 1
                            + " WHERE productid=" + theproductid + " ");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Add task(s) into database in one transaction.
     *
     * @param theInfos tasks to add
     * @return the tasks, or null when any task has an empty url or path
     */
    public synchronized List<StoryBean> addTasks(final List<StoryBean> theInfos) {
        // Every task is checked before anything is written, so one entry with an empty url or path
        // returns null and no row is added.
        final ArrayList<StoryBean> filtered = new ArrayList<>();
        for (StoryBean info : theInfos) {
            final String url = info.getVoiceurl();
            final String path = info.getPath();
            if (StringUtils.isEmpty(url) || StringUtils.isEmpty(path)) {
                // 参数不合法时返回 null
                return null;
            }
            filtered.add(info);
        }

        final SQLiteDatabase db = mDBHelper.getWritableDatabase();
        boolean succeed = false;

        if (db.isOpen()) {
            // All inserts share one transaction, so rows are committed only when
            // setTransactionSuccessful is reached.
            db.beginTransaction();

            for (int i = 0; i < filtered.size(); i++) {
                final StoryBean info = filtered.get(i);
                // Each id is generated from url and path just before its insert, as in addTask.
                info.setDownloadhashid(FileDownloadUtils.generateId(info.getVoiceurl(), info.getPath()));
                try {
                    final long result = db.insert(NEWSTORYHASHITEMS, null, info.toDownloadContentValues(i));
                    succeed = result != -1;
                    if (!succeed) {
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ILogger.e(e);
                }
            }

            // For an empty list the loop never runs, succeed stays false, and the empty
            // transaction is ended without a commit.
            if (succeed) {
                db.setTransactionSuccessful();
            }
            db.endTransaction();
        }

        return filtered;
    }

    /**
     * Delete task(s) from database.
     *
     * @param id               task's id
     * @return success?
     */
    public synchronized boolean deleteTask(final int id) {
        String[] args = new String[1];
        args[0] = String.valueOf(id);

        boolean resultOK = false;
        final SQLiteDatabase db = mDBHelper.getWritableDatabase();
        if (db.isOpen()) {
            try {
                // True only when at least one row had this downloadhashid, so deleting an id that
                // is not stored returns false.
                resultOK = db.delete(NEWSTORYHASHITEMS, "downloadhashid=?", args) > 0;
            } catch (Exception e) {
                e.printStackTrace();
                ILogger.e(e);
            }
        }


        return resultOK;
    }

    /**
     * Deletes the album row and, when isdeleteStorys is true, the stories that carry its ablumid,
     * both in one transaction.
     */
    public synchronized boolean deleteAlbum(final int ablumId, boolean isdeleteStorys) {
        String[] args = new String[1];
        args[0] = String.valueOf(ablumId);

        boolean result1 = false;
        boolean result2 = false;
        final SQLiteDatabase db = mDBHelper.getWritableDatabase();
        // The transaction lets the album row and its stories be removed together, and
        // endTransaction in the finally block closes it on every path.
        db.beginTransaction();
        try {
            try {
                if (db.isOpen()) {
                    result1 = db.delete(TABLE_NAME_ABLUM, "ablumid=?", args) != -1;
                    // Story rows are deleted only after the album delete has set result1.
                    if (result1 && isdeleteStorys) {
                        result2 = db.delete(NEWSTORYHASHITEMS, "ablumid=?", args) != -1;
                    }
                }

                // The commit is marked even when the database was not open, in which case both
                // flags stay false.
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            db.endTransaction();
        }

        // With isdeleteStorys true, both flags must be true for the method to return true.
        if (isdeleteStorys) {
            return result1 && result2;
        }

        return result1;
    }

    /**
     * Deletes only the stories that carry this ablumid and leaves the album row in place, outside
     * any transaction.
     */
    public synchronized boolean deleteAlbumStorys(int ablumId) {
        String[] args = new String[1];
        args[0] = String.valueOf(ablumId);

        boolean boo2 = false;

        final SQLiteDatabase db = mDBHelper.getWritableDatabase();
        if (db.isOpen()) {
            try {
                // An exception is logged and leaves boo2 false.
                boo2 = db.delete(NEWSTORYHASHITEMS, "ablumid=?", args) != -1;
            } catch (Exception e) {
                ILogger.e(e);
            }
        }
        return boo2;
    }

}
