/*
 * Manages the local SQLite file "filedownloaderfinal.db", which holds downloaded stories and their
 * albums. A new database gets the NewStoryHashItems and Ablums tables, each built from a fixed
 * column map plus any extra columns the caller supplies. On a version change the caller's listener
 * runs first. A fall-through switch then applies every schema step from the stored version up to
 * version 7, and the version-7 step copies the old StoryDownloaderItems rows into
 * NewStoryHashItems. The ALTER-based steps catch their own SQL errors, so one failed statement
 * skips the rest of that step but not later steps.
 */
package cn.finalteam.filedownloaderfinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.telrolin.dtstory.utils.StringUtils;

import com.telrolin.dtstory.utils.LogUtil;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import java.util.HashMap;
import java.util.Map;

class FileDowloaderDBOpenHelper extends SQLiteOpenHelper {
    /**
     * Maps extra column names to SQL types and is added to both tables at creation. An entry with
     * the same name as a built-in column replaces that column's type, and null means no extras.
     */
    final Map<String, String> mDbExtFieldMap;
    /**
     * Called at the start of every onUpgrade, before the built-in steps. It may be null.
     */
    private DbUpgradeListener mDbUpgradeListener;
    static final String DATABASE_NAME = "filedownloaderfinal.db";

    /**
     * SQLiteOpenHelper compares dbVersion with the version stored in the file to decide whether
     * onCreate or onUpgrade runs when the database is first opened.
     */
    public FileDowloaderDBOpenHelper(Context context, int dbVersion, Map<String, String> dbExtFieldMap, DbUpgradeListener dbUpgradeListener) {
        super(context, DATABASE_NAME, null, dbVersion);
        this.mDbExtFieldMap = dbExtFieldMap;
        this.mDbUpgradeListener = dbUpgradeListener;
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // Only the current schema is created here and StoryDownloaderItems is not, so the upgrade
        // steps that alter or read that table apply only to files created at a lower version.
        createNewStoryHashItemsTable(db);

        //创建专辑列表
        createAblumCataTable(db);
    }

    /**
     *创建 专辑列表
     */
    private void createAblumCataTable(SQLiteDatabase db) {
        // This column set matches what the upgrade steps add to an upgraded Ablums table, so fresh
        // and upgraded databases expose the same columns.
        Map<String, String> fields = new HashMap<String, String>();
        fields.put("ablumid", "INTEGER PRIMARY KEY");
        fields.put("ablumname", "VARCHAR");
        fields.put("subhead", "VARCHAR");
        fields.put("playcount", "VARCHAR");
        fields.put("coverurl", "VARCHAR");
        fields.put("iconurl", "VARCHAR");
        fields.put("storycount", "INTEGER");
        fields.put("liststory", "TEXT");
        fields.put("feetype", "VARCHAR");
        fields.put("alreadybuy", "INTEGER");
        fields.put("productid", "INTEGER");
        fields.put("downloadtimestamp", "VARCHAR");
        fields.put("ablumType", "INTEGER");
        fields.put("havedownloadcount", "INTEGER");
        fields.put("listallsubids", "TEXT");
        if (mDbExtFieldMap != null) {
            fields.putAll(mDbExtFieldMap);
        }
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append("CREATE TABLE IF NOT EXISTS");
        sqlBuffer.append(" ");
        sqlBuffer.append("Ablums");
        sqlBuffer.append("(");

        // index counts each map entry, and a comma is written after every entry except the last in
        // iteration order. For example, the 15 built-in columns with no extras give size 15, so
        // commas follow the first 14 and the list then closes with ")".
        int index = 0;
        final int size = fields.size();
        // HashMap iteration order is unspecified, so the column order in the created table can
        // vary. Code reading these tables must look columns up by name, as updateV7_Storys does.
        for (Map.Entry<String, String> entry : fields.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            index++;
            if (!StringUtils.isEmpty(key) && !StringUtils.isEmpty(value)) {
                sqlBuffer.append(key);
                sqlBuffer.append(" ");
                sqlBuffer.append(value);
                if (index != size) {
                    sqlBuffer.append(",");
                }
            }
        }
        sqlBuffer.append(")");

        String sql = sqlBuffer.toString();
        // execSQL throws on malformed SQL, and onCreate does not catch it.
        db.execSQL(sql);
    }

    /**
     *创建 newStoryhashitemstablelist
     */
    private void createNewStoryHashItemsTable(SQLiteDatabase db) {
        // storyid is UNIQUE, so a second row for the same story is rejected. downloadhashid is the
        // primary key, which updateV7_Storys derives from the url.
        Map<String, String> fields = new HashMap<String, String>();
        fields.put("downloadhashid", "INTEGER PRIMARY KEY");
        fields.put("storyid", "INTEGER UNIQUE");
        fields.put("storyicon", "VARCHAR");
        fields.put("storycover", "VARCHAR");
        fields.put("name", "VARCHAR");
        fields.put("url", "VARCHAR");
        fields.put("path", "VARCHAR");
        fields.put("ablumid", "INTEGER");
        fields.put("ablumname", "VARCHAR");
        fields.put("subhead", "VARCHAR");
        fields.put("downloadtimestamp", "INTEGER");
        fields.put("voicetype", "INTEGER");
        fields.put("feetype", "VARCHAR");
        fields.put("banduid", "INTEGER");
        fields.put("articleid", "INTEGER");
        fields.put("duration", "INTEGER");
        fields.put("alreadybuy", "INTEGER");
        fields.put("productid", "INTEGER");
        fields.put("playcount", "INTEGER");
        if (mDbExtFieldMap != null) {
            fields.putAll(mDbExtFieldMap);
        }
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append("CREATE TABLE IF NOT EXISTS");
        sqlBuffer.append(" ");
        sqlBuffer.append("NewStoryHashItems");
        sqlBuffer.append("(");

        // The comma rule is the same as in the Ablums builder. With the 19 built-in columns and no
        // extras, commas follow the first 18.
        int index = 0;
        final int size = fields.size();
        for (Map.Entry<String, String> entry : fields.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            index++;
            if (!StringUtils.isEmpty(key) && !StringUtils.isEmpty(value)) {
                sqlBuffer.append(key);
                sqlBuffer.append(" ");
                sqlBuffer.append(value);
                if (index != size) {
                    sqlBuffer.append(",");
                }
            }
        }
        sqlBuffer.append(")");

        String sql = sqlBuffer.toString();
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // The listener runs in addition to the built-in steps, not instead of them.
        if (mDbUpgradeListener != null) {
            mDbUpgradeListener.onUpgrade(sqLiteDatabase, oldVersion, newVersion);
        }
        LogUtil.e(oldVersion + "   " + newVersion+"!!!!!!!!!!!");
        // Cases have no break until case 6, so execution starts at the stored version and runs
        // every later step. For example, oldVersion 3 runs updataV4, updateV5, updateV6 and the
        // three version-7 steps. An oldVersion below 1 or of 7 and above runs no built-in step.
        switch (oldVersion) {
            case 1:
                updateV2(sqLiteDatabase);
            case 2:
                updateV3(sqLiteDatabase);
            case 3:
                updataV4(sqLiteDatabase);
            case 4:
                updateV5(sqLiteDatabase);
            case 5:
                updateV6(sqLiteDatabase);
            case 6:
                LogUtil.e("开始升级书库 from 6");
                updateV7(sqLiteDatabase);
                //  新增NewStoryHashItems书库   老书的补录
                updateV7_Storys(sqLiteDatabase);
                // Must follow updateV7, which adds the ablumType column that this update writes.
                updateV7_AblumType(sqLiteDatabase);
                break;
            default:
                break;
        }
    }

    /**
     * Sets type 1 on every existing album. The SQL spells the column ablumtype, which SQLite
     * matches to ablumType because column names are case-insensitive.
     */
    private void updateV7_AblumType(SQLiteDatabase db) {

        /*
         * 补录老书的 专辑类型
         * */
        if (db != null && db.isOpen()) {
            try {
                db.execSQL("UPDATE Ablums SET ablumtype=1 ");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    private void updateV7_Storys(SQLiteDatabase db) {
        if (db != null && db.isOpen()) {
            // CREATE TABLE IF NOT EXISTS does nothing if the table is already there. After that,
            // every row of the old table is read.
            createNewStoryHashItemsTable(db);
            Cursor cursor = db.rawQuery("SELECT * FROM StoryDownloaderItems", null);
            boolean upsuccess = true;
            try{
                while (cursor.moveToNext()) {
                    String url = cursor.getString(cursor.getColumnIndex("url"));
                    // The id is computed from the url and a fixed string, so two old rows with the
                    // same url get the same id and the second insert fails.
                    int downloadhashid = FileDownloadUtils.generateId(url, "ks不在使用");
                    // playcount is not copied, so migrated rows leave it NULL.
                    ContentValues cv = new ContentValues();
                    cv.put("downloadhashid", downloadhashid);
                    cv.put("storyid", cursor.getInt(cursor.getColumnIndex("storyid")));
                    cv.put("storyicon", cursor.getString(cursor.getColumnIndex("storyicon")));
                    cv.put("storycover", cursor.getString(cursor.getColumnIndex("storycover")));
                    cv.put("name", cursor.getString(cursor.getColumnIndex("name")));
                    cv.put("url", url);
                    cv.put("path", cursor.getString(cursor.getColumnIndex("path")));
                    cv.put("ablumid", cursor.getInt(cursor.getColumnIndex("ablumid")));
                    cv.put("ablumname", cursor.getString(cursor.getColumnIndex("ablumname")));
                    cv.put("subhead", cursor.getString(cursor.getColumnIndex("subhead")));
                    cv.put("downloadtimestamp", cursor.getString(cursor.getColumnIndex("downloadtimestamp")));
                    cv.put("voicetype", cursor.getInt(cursor.getColumnIndex("voicetype")));
                    cv.put("feetype", cursor.getString(cursor.getColumnIndex("feetype")));
                    cv.put("banduid", cursor.getInt(cursor.getColumnIndex("banduid")));
                    cv.put("articleid", cursor.getInt(cursor.getColumnIndex("articleid")));
                    cv.put("duration", cursor.getInt(cursor.getColumnIndex("duration")));
                    cv.put("alreadybuy", cursor.getInt(cursor.getColumnIndex("alreadybuy")));
                    cv.put("productid", cursor.getInt(cursor.getColumnIndex("productid")));
                    // insert returns -1 when SQLite rejects the row, for example on a duplicate
                    // storyid or downloadhashid. The loop continues, so the remaining rows are
                    // still copied.
                    long result = db.insert("NewStoryHashItems", null, cv);
                    if (result == -1) {
                        upsuccess = false;
                        LogUtil.e("downdb v7 error");
                    }
                }
            }catch (Exception e)
            {
                upsuccess = false;
                ILogger.e(e);
                e.printStackTrace();
            }
            finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            // The old table is dropped only if no insert returned -1. An exception thrown inside
            // the loop also keeps the old table.
            if (upsuccess) {
                try {
                    String dropsql = " DROP TABLE " + "StoryDownloaderItems";
                    db.execSQL(dropsql);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void updateV7(SQLiteDatabase db) {
        /* 在Ablums表增加列 */

        if (db != null && db.isOpen()) {
            try {
                // The seven ALTERs share one try block. If one fails, for example because the
                // column already exists, the ones after it are skipped and the error is only
                // logged.
                db.execSQL("ALTER TABLE Ablums ADD COLUMN alreadybuy INTEGER ");
                db.execSQL("ALTER TABLE Ablums ADD COLUMN productid INTEGER ");
                db.execSQL("ALTER TABLE Ablums ADD COLUMN downloadtimestamp VARCHAR ");
                db.execSQL("ALTER TABLE Ablums ADD COLUMN ablumType INTEGER ");
                db.execSQL("ALTER TABLE Ablums ADD COLUMN havedownloadcount INTEGER ");
                db.execSQL("ALTER TABLE Ablums ADD COLUMN listallsubids TEXT ");
                db.execSQL("ALTER TABLE Ablums ADD COLUMN iconurl VARCHAR ");
            } catch (Exception e) {
                LogUtil.e("开始升级书库"+e.toString());
                e.printStackTrace();
            }
        }
    }
    /**
     * Adds alreadybuy and productid to the old story table, and updateV7_Storys later reads both.
     */
    private void updateV6(SQLiteDatabase db) {
        if (db != null && db.isOpen()) {
            try {
                db.execSQL("ALTER TABLE StoryDownloaderItems ADD COLUMN alreadybuy INTEGER ");
                db.execSQL("ALTER TABLE StoryDownloaderItems ADD COLUMN productid INTEGER ");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Adds banduid and articleid, which updateV7_Storys later copies.
     */
    private void updateV5(SQLiteDatabase db) {
        if (db != null && db.isOpen()) {
            try {
                db.execSQL("ALTER TABLE StoryDownloaderItems ADD COLUMN banduid INTEGER ");
                db.execSQL("ALTER TABLE StoryDownloaderItems ADD COLUMN articleid INTEGER ");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Also adds subhead to Ablums. If the first ALTER fails, none of the three columns is added.
     */
    private void updataV4(SQLiteDatabase db) {

        if (db != null && db.isOpen()) {
            try {
                db.execSQL("ALTER TABLE StoryDownloaderItems ADD COLUMN feetype VARCHAR ");
                db.execSQL("ALTER TABLE StoryDownloaderItems ADD COLUMN subhead VARCHAR ");
                db.execSQL("ALTER TABLE Ablums ADD COLUMN subhead VARCHAR ");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unlike the later steps, this step and updateV3 run without checking that db is open.
     */
    private void updateV2(SQLiteDatabase db) {
        try {
            db.execSQL("ALTER TABLE StoryDownloaderItems ADD COLUMN voicetype INTEGER ");
            db.execSQL("ALTER TABLE Ablums ADD COLUMN feetype VARCHAR ");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds duration, which the version-7 migration copies into NewStoryHashItems.
     */
    private void updateV3(SQLiteDatabase db) {
        try {
            db.execSQL("ALTER TABLE StoryDownloaderItems ADD COLUMN duration INTEGER ");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
