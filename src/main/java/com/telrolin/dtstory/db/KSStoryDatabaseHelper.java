/*
 * Keeps the app's local SQLite store of recent search keys, recently listened stories and queued
 * analytics events behind one shared helper. The data methods are synchronized on the instance and
 * open the database through SQLiteOpenHelper. The search and story methods return early with null,
 * 0 or nothing when the connection reports a lock or is closed, and nearly all methods print and
 * swallow exceptions. onCreate builds all three tables at the current layout, while onUpgrade
 * walks a fall-through chain of CREATE and ALTER steps to bring older files up to version 9.
 */
package com.telrolin.dtstory.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.telrolin.dtstory.DiantiApplication;
import com.telrolin.dtstory.bean.AnalysisEventItem;
import com.telrolin.dtstory.bean.CommonProductsBean;
import com.telrolin.dtstory.bean.StoryBean;
import com.telrolin.dtstory.storyaudioservice.PlayingControlHelper;
import com.telrolin.dtstory.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class KSStoryDatabaseHelper extends SQLiteOpenHelper {
	private final static String dbname = "kaishustory.db";
	/**
	 * Version passed to SQLiteOpenHelper; raising it makes onUpgrade run with the stored version
	 * as oldVersion, so each bump needs a matching case in the switch below.
	 */
	private static final int versionNum = 9 ;
	/**
	 * Table of the pre-version-3 listen history; it is only read and dropped by UpgradeV3, never
	 * created here.
	 */
	private final static String TB_STORYLISTEN = "tb_stroylisten";
	private final static String TB_STROYLISTEN_NEW = "tb_stroylisten_new";
	private final static String TB_ANALYSIS = "tb_analysis";
	//搜索记录保存的表
	private final static String TB_SEARCH_HISTORY = "tb_search_history";


	private static KSStoryDatabaseHelper helper  ;

	/**
	 * Double-checked creation: the outer test skips the class lock once the instance exists, and
	 * the inner test stops two racing threads from both constructing one.
	 */
	public static KSStoryDatabaseHelper getInstance(){
		if(helper == null){
			synchronized (KSStoryDatabaseHelper.class) {
				if(helper == null){
					helper = new KSStoryDatabaseHelper();

				}

			}

		}
		return helper ;
	}


	/**
	 * Uses the context held statically by DiantiApplication, so that field must be set before the
	 * first call; SQLiteOpenHelper opens the file lazily, so nothing is created until a
	 * get...Database call.
	 */
	public  KSStoryDatabaseHelper() {
		super(DiantiApplication.context, dbname, null, versionNum);
	}



	/**
	 * One search key per row; id is an integer primary key, so it aliases the rowid and grows with
	 * each insert, which querySearchData relies on for newest-first order.
	 */
	private final String CREATE_TB_SEARCH_HISTORY = "create table if not exists " + TB_SEARCH_HISTORY + "(" +
			"id integer primary key,"+
			"searchkey varchar"+")" ;

	/**
	 * Current layout of the listen history, keyed by storyid so a story appears at most once;
	 * UpgradeV3 runs it too, so files passing through that step already get every column listed
	 * here.
	 */
	private final String CREATE_TB_STROYLISTEN_NEW = "create table if not exists " + TB_STROYLISTEN_NEW + " (" +
			"storyid integer primary key, " +
			" storyname varchar, " +
			" playcount integer default 0, " +
			" iconurl varchar, " +
			" coverurl varchar, " +
			" buyurl varchar, " +
			" voiceurl varchar ," +
			" audiosize integer, " +
			" timetext varchar, " +
			" createtime varchar, " +
			" duration integer, " +
			" voicetype integer, " +
			" summary varchar, " +
			" ablumId integer, " +
			" ablumname varchar, " +
			" listenedtimestamp integer, "+
			" feetype varchar, " +
			" subhead varchar, " +
			" banduid integer, " +
			" articleid integer, "+
			" alreadybuy integer, "+
			" productid integer "+

			")" ;

	/**
	 * The autoincrement eventid gives each queued event an id that deleteEventItem later matches;
	 * eventtime holds seconds.
	 */
	private final String CREATE_TB_ANALYSIS = "create table if not exists " + TB_ANALYSIS + " (" +
			"eventid integer primary key autoincrement , " +
			" userid varchar, " +
			" page varchar, " +
			" event varchar, " +
			" param varchar, " +
			" source varchar, " +
			" project varchar ," +
			" isuv integer, " +
			" eventtime integer "+
			")" ;


	/**
	 * Runs only for a fresh database file, making all three tables at the version 9 layout, so
	 * none of the upgrade steps apply to it.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_TB_SEARCH_HISTORY);
		db.execSQL(CREATE_TB_STROYLISTEN_NEW);
		db.execSQL(CREATE_TB_ANALYSIS);

	}



	/**
	 * Moves a key to the newest position: an existing copy is deleted first so the reinserted row
	 * gets a higher id, then the table is trimmed before the insert. Example: with eight keys
	 * stored and a new ninth, one row is dropped and the insert brings the count back to eight.
	 */
	public synchronized void insertSearchData(String searchkey){
		try{
			SQLiteDatabase db = this.getWritableDatabase();
			if(db.isDbLockedByOtherThreads()||db.isDbLockedByCurrentThread()){
				return ;
			}
			if(db == null || !db.isOpen()){
				return ;
			}


			//如果已经包含了，那么先删除这一条
			if(hasSearchData(searchkey)){

				// hasSearchData also answers false on its own lock check or an error, in which
				// case no delete runs here.
				db.delete(TB_SEARCH_HISTORY, "searchkey=?", new String[]{searchkey});

			}

			// No ORDER BY, so the row taken below is whichever the table returns first; eight or
			// more rows trigger the trim.
			Cursor cursor = db.rawQuery("select id as _id,searchkey from " + TB_SEARCH_HISTORY , null);

			if(cursor != null && cursor.getCount() >= 8){

				cursor.moveToFirst();
				//获取最老的一条记录并删除
				String temp = cursor.getString(cursor.getColumnIndex("searchkey"));
				// Deleting by key text removes every row holding that text, and an empty key
				// leaves the table untrimmed.
				if(!TextUtils.isEmpty(temp)){
					cursor.close();
					db.delete(TB_SEARCH_HISTORY, "searchkey=?", new String[]{temp});
				}
			}
			// The key is bound as an argument, so its text needs no escaping; SQLite fills in id.
			db.execSQL("insert into " + TB_SEARCH_HISTORY +"(searchkey) values(?)", new Object[]{searchkey}) ;
		}
		catch (Exception e){
			e.printStackTrace();
		}
	}

	//判断数据库中是否已经存在这个搜索key
	private synchronized boolean hasSearchData(String key){
		// Any matching row makes moveToNext return true; a lock, a closed database or an error all
		// read as not found.
		try{
			SQLiteDatabase db = this.getReadableDatabase();

			if(db.isDbLockedByOtherThreads()||db.isDbLockedByCurrentThread()){
				return false ;
			}
			if(db == null || !db.isOpen()){
				return false ;
			}
			boolean has = false ;
			Cursor cursor = db.rawQuery("select id as _id,searchkey from " + TB_SEARCH_HISTORY + " where searchkey =?" ,
					new String[]{ key });
			has=  cursor.moveToNext();
			cursor.close() ;
			return has ;

		}
		catch (Exception e){
			e.printStackTrace();
		}
		return false ;

	}

	/**
	 * Returns keys newest first by descending id, an empty list when none are stored, and null
	 * when the database is locked, closed or fails, so callers must handle both.
	 */
	public synchronized ArrayList<String> querySearchData(){
		try{
			SQLiteDatabase db = this.getReadableDatabase();
			if(db.isDbLockedByOtherThreads()||db.isDbLockedByCurrentThread()){
				return null ;
			}
			if(db == null || !db.isOpen()){
				return null ;
			}

			Cursor cursor = db.rawQuery("select id as _id,searchkey from " + TB_SEARCH_HISTORY + " order by id desc " , null);
			ArrayList<String> searchkeylist = new ArrayList<String>() ;
			while(cursor.moveToNext()){
				String searchkey = cursor.getString(cursor.getColumnIndex("searchkey")) ;
				searchkeylist.add(searchkey) ;
			}
			cursor.close() ;
			return searchkeylist ;
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return null ;

	}


	public synchronized void deleteSearchData(){
		try{
			SQLiteDatabase db = this.getWritableDatabase();
			if(db.isDbLockedByOtherThreads()||db.isDbLockedByCurrentThread()){
				return ;
			}
			if(db == null || !db.isOpen()){
				return ;
			}

			db.execSQL("delete from " + TB_SEARCH_HISTORY) ;

		}catch (Exception e){
			e.printStackTrace();
		}

	}




	/**
	 * Counts rows by loading the whole table through a cursor; 0 also comes back on a lock, a
	 * closed database or an error, which saveListnedStory then treats as room to spare.
	 */
	public synchronized int getListnedStorysCount(){
		try{
			SQLiteDatabase db = this.getWritableDatabase();
			if(db.isDbLockedByOtherThreads()||db.isDbLockedByCurrentThread()){
				return 0 ;
			}

			if(db == null || !db.isOpen()){
				return 0 ;
			}
			Cursor cursor = db.rawQuery("SELECT * FROM " + TB_STROYLISTEN_NEW + " ORDER BY storyid DESC",null) ;
			int count = cursor.getCount() ;
			cursor.close();
			return count ;
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return 0 ;

	}



	/**
	 * Pages through listened stories, newest listenedtimestamp first. The offset is page * size
	 * while the limit is fixed at 10; for example page 2 and size 10 skip 20 rows and return rows
	 * 21 to 30. Null means the query could not run, an empty list means past the end.
	 */
	public synchronized List<StoryBean> getPageListnedStorys(int page, int size) {
		try{
			SQLiteDatabase db = this.getWritableDatabase();
			if(db.isDbLockedByOtherThreads()||db.isDbLockedByCurrentThread()){
				return null ;
			}
			if(db == null || !db.isOpen()){
				return null ;
			}

			String sql = "SELECT * FROM " + TB_STROYLISTEN_NEW + " ORDER BY listenedtimestamp DESC "
					+ "LIMIT 10"+" OFFSET " + page * size ;
			Cursor cursor = db.rawQuery(sql ,null) ;
			List<StoryBean> list = new ArrayList<StoryBean>() ;
			while(cursor.moveToNext()){
				StoryBean storyBean = new StoryBean() ;
				storyBean.setStoryid(cursor.getInt(cursor.getColumnIndex("storyid")));
				storyBean.setStoryname(cursor.getString(cursor.getColumnIndex("storyname")));
				storyBean.setPlaycount(cursor.getInt(cursor.getColumnIndex("playcount")));
				storyBean.setIconurl(cursor.getString(cursor.getColumnIndex("iconurl")));
				storyBean.setCoverurl(cursor.getString(cursor.getColumnIndex("coverurl")));
				storyBean.setBuyurl(cursor.getString(cursor.getColumnIndex("buyurl")));
				storyBean.setVoiceurl(cursor.getString(cursor.getColumnIndex("voiceurl")));
				storyBean.setAudiosize(cursor.getInt(cursor.getColumnIndex("audiosize")));
				storyBean.setTimetext(cursor.getString(cursor.getColumnIndex("timetext")));
				storyBean.setCreatetime(cursor.getString(cursor.getColumnIndex("createtime")));
				storyBean.setDuration(cursor.getInt(cursor.getColumnIndex("duration")));
				storyBean.setVoicetype(cursor.getInt(cursor.getColumnIndex("voicetype")));
				storyBean.setSummary(cursor.getString(cursor.getColumnIndex("summary")));
				storyBean.setAblumId(cursor.getInt(cursor.getColumnIndex("ablumId")));
				storyBean.setAblumname(cursor.getString(cursor.getColumnIndex("ablumname")));
				storyBean.setFeetype(cursor.getString(cursor.getColumnIndex("feetype")));
				storyBean.setSubhead(cursor.getString(cursor.getColumnIndex("subhead")));
				storyBean.setBanduid(cursor.getInt(cursor.getColumnIndex("banduid")));
				storyBean.setArticleid(cursor.getInt(cursor.getColumnIndex("articleid")));
				// Read as a long because saveListnedStory stores System.currentTimeMillis here.
				storyBean.setListenedtimestamp(cursor.getLong(cursor.getColumnIndex("listenedtimestamp")));

				storyBean.setAlreadybuy(cursor.getInt(cursor.getColumnIndex("alreadybuy")));
				// Only the product id is restored; a row stored before productid existed reads as
				// 0, since getInt returns 0 for null.
				storyBean.setProduct(new CommonProductsBean(cursor.getInt(cursor.getColumnIndex("productid"))));
				list.add(storyBean) ;
			}
			cursor.close() ;
			return list ;

		}
		catch(Exception e){
			e.printStackTrace();
		}
		return null ;
	}


	/**
	 * 在听过的列表中，如果某一个产品用户已经购买了，则将该产品目录下的所有其它故事的已经购买文件标示为true
	 * @param productId
	 */
	public synchronized void setStoryAlreadBuyedInProduct(int productId){
		// Ids of zero or below are ignored, matching saveListnedStory, which stores 0 when no
		// product is known.
		if(productId <= 0){
			return ;
		}
		try{
			SQLiteDatabase db = getWritableDatabase() ;
			if(db.isDbLockedByOtherThreads()||db.isDbLockedByCurrentThread()){
				return  ;
			}

			if(db == null || !db.isOpen()){
				return ;
			}
			// productId is an int joined into the SQL, so no quoting is needed; every listened
			// story with that product is marked bought in one statement.
			String sql = "UPDATE "+ TB_STROYLISTEN_NEW + " SET alreadybuy=1 " +
					"WHERE productid="+ productId +" " ;
			db.execSQL(sql);
		}
		catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 保存听过的故事到数据库中
	 * @param mp3
	 */
	public synchronized void saveListnedStory(StoryBean mp3) {
		if(mp3 == null){
			return ;
		}
		// Counted before the write connection is taken; the nested synchronized calls re-enter
		// this same monitor.
		int count = getListnedStorysCount() ;
		SQLiteDatabase db ;
		try {
			db = getWritableDatabase();
		} catch (Exception e) {
			e.printStackTrace();
			return ;
		}
		//如果超过one hundred length, 那么删除最于第一个保存的listend story
		if(count >= 100){
			// Once a hundred or more stories are stored, the one with the smallest
			// listenedtimestamp is removed through delListnedStory before the new row goes in;
			// with 100 rows, one is dropped and the insert makes 100 again.
			if(db != null && db.isOpen()){
				Cursor cursor = db.rawQuery("SELECT storyid FROM " + TB_STROYLISTEN_NEW + " ORDER BY listenedtimestamp ASC",null) ;
				if(cursor.moveToNext()){
					int storyid = cursor.getInt(cursor.getColumnIndex("storyid"));
					StoryBean mp3new = new StoryBean() ;
					mp3new.setStoryid(storyid);
					delListnedStory(mp3new);
				}
				cursor.close();
			}
		}
		if(db == null){
			return ;
		}
		if(!db.isOpen()){
			return  ;
		}

		try {
			// Removing any row for this storyid first turns the insert into a replace, so a
			// replayed story moves to the front with a fresh timestamp instead of breaking the
			// primary key.
			db.delete(TB_STROYLISTEN_NEW , " storyid=" +mp3.getStoryid()+ " ", null);
			int productid ;
			// The product id comes from the bean when positive, else from PlayingControlHelper
			// when positive, else 0, which setStoryAlreadBuyedInProduct skips.
			if(mp3.getProduct() != null && mp3.getProduct().getProductid() > 0){
				productid = mp3.getProduct().getProductid() ;
			}
			else if(PlayingControlHelper.getBelongProductId() > 0){
				productid = PlayingControlHelper.getBelongProductId() ;
			}
			else{
				productid = 0 ;
			}

			// Columns and bound values pair up by position, 22 of each; listenedtimestamp is bound
			// as the current time in text, which the integer column's affinity stores as a number.
			db.execSQL("INSERT INTO " + TB_STROYLISTEN_NEW +" (storyid,storyname,playcount,iconurl,coverurl,buyurl,voiceurl,audiosize,timetext,createtime,duration,voicetype,summary,ablumId,ablumname,listenedtimestamp,feetype,subhead,banduid,articleid,alreadybuy,productid)"
					+" VALUES (?,?, ?, ?, ?,?, ?, ?,?, ?, ?, ?, ?,?,?,?,?,?,?,?,?,? )",
							new Object[] {
							mp3.getStoryid(),
							mp3.getStoryname(),
							mp3.getPlaycount(),
							mp3.getIconurl(),
							mp3.getCoverurl(),
							mp3.getBuyurl(),
							mp3.getVoiceurl(),
							mp3.getAudiosize(),
							mp3.getTimetext(),
							mp3.getCreatetime(),
							mp3.getDuration(),
							mp3.getVoicetype(),
							mp3.getSummary(),
							mp3.getAblumId(),
							mp3.getAblumname(),
							""+ System.currentTimeMillis(),
							mp3.getFeetype(),
							mp3.getSubhead(),
							mp3.getBanduid(),
							mp3.getArticleid(),
							mp3.getAlreadybuy(),
							productid
					});


		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes by storyid only, ignoring the bean's other fields, which lets saveListnedStory pass
	 * a bean holding just the id.
	 */
	public synchronized void delListnedStory(StoryBean mp3) {
		if(mp3 == null){
			return ;
		}

		try {
			SQLiteDatabase db =  getWritableDatabase();
			if(db.isDbLockedByOtherThreads()||db.isDbLockedByCurrentThread()){
				return ;
			}
			if(db == null ||
					!db.isOpen() ){
				return ;
			}

			db.delete(TB_STROYLISTEN_NEW, " storyid=" + mp3.getStoryid() + " ", null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}




	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		//打算使用case分支处理，在每个case后面不用break，
		//顺序执行，实现多版本升级。
		switch (oldVersion) {
		// Example: a file at version 5 enters at case 5 and runs UpgradV6, updateV7, updateV8 and
		// updateV9 in turn, stopping at the break.
		case 1:
			UpgradeV2(db);
		case 2:
			UpgradeV3(db);
		// Versions 3 and 4 share a step, so a file at either goes straight to UpgradV5.
		case 3:
		case 4:
			UpgradV5(db);

		case 5:
			UpgradV6(db);

		case 6:
			updateV7(db);
		case 7:
			updateV8(db);
		case 8:
			updateV9(db);
			break;


		}
	}

	/**
	 * Each ALTER appends one column; if the first throws, for instance because UpgradeV3 already
	 * made the column, the second is skipped and the exception is printed rather than leaving
	 * onUpgrade.
	 */
	private void updateV7(SQLiteDatabase db){
		if(db != null && db.isOpen()){
			try {
				db.execSQL("alter table " +TB_STROYLISTEN_NEW+" add column banduid integer");
				db.execSQL("alter table "+TB_STROYLISTEN_NEW+" add column articleid integer");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	private void updateV8(SQLiteDatabase db){
		if(db != null && db.isOpen()){
			try {
				db.execSQL("alter table " +TB_STROYLISTEN_NEW+" add column alreadybuy integer");
				db.execSQL("alter table "+TB_STROYLISTEN_NEW+" add column productid integer");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * voicetype is appended last although it sits mid-list in the create statement; readers here
	 * look columns up by name, so position does not matter.
	 */
	private void updateV9(SQLiteDatabase db){
		if(db != null && db.isOpen()){
			try {
				db.execSQL("alter table " +TB_STROYLISTEN_NEW+" add column voicetype integer");

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	private void UpgradV6(SQLiteDatabase db){
		if(db != null && db.isOpen()){
			try {
				db.execSQL("alter table " +TB_STROYLISTEN_NEW+" add column feetype varchar");
				db.execSQL("alter table "+TB_STROYLISTEN_NEW+" add column subhead varchar");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Same definition as CREATE_TB_SEARCH_HISTORY; "if not exists" makes the step harmless when
	 * the table is there. Unlike the ALTER steps it has no try, so a failure here propagates out
	 * of onUpgrade.
	 */
	private void UpgradV5(SQLiteDatabase db){
		if(db != null && db.isOpen()){
			db.execSQL("create table if not exists " + TB_SEARCH_HISTORY + "(" +
					"id integer primary key,"+
					"searchkey varchar"+")");
		}
	}

	/**
	 * Inline copy of CREATE_TB_ANALYSIS, creating the event table for files from version 1.
	 */
	private void UpgradeV2(SQLiteDatabase db){
		if(db != null && db.isOpen()){


			db.execSQL("create table if not exists " + TB_ANALYSIS + " (" +
					"eventid integer primary key autoincrement , " +
					" userid varchar, " +
					" page varchar, " +
					" event varchar, " +
					" param varchar, " +
					" source varchar, " +
					" project varchar ," +
					" isuv integer, " +
					" eventtime integer "+
					")");

		}
	}




	/**
	 * Moves the old history into the new table: create it, copy the 14 shared columns, then drop
	 * the old table. Columns not copied take their defaults, so playcount becomes 0 and the rest
	 * null. The drop runs only if the copy succeeded, since both share one try.
	 */
	private void UpgradeV3(SQLiteDatabase db){
		if(db != null && db.isOpen()){
			db.execSQL(CREATE_TB_STROYLISTEN_NEW) ;

			StringBuilder sb = new StringBuilder();
			sb.append("INSERT INTO ").append(TB_STROYLISTEN_NEW).append("(storyid,storyname,iconurl,coverurl,buyurl,voiceurl,audiosize,timetext,createtime,duration,summary,ablumId,ablumname,listenedtimestamp)")
					.append(" SELECT ")
					.append("storyid,storyname,iconurl,coverurl,buyurl,voiceurl,audiosize,timetext,createtime,duration,summary,ablumId,ablumname,listenedtimestamp")
					.append(" FROM ").append(TB_STORYLISTEN);

			try {
				db.execSQL(sb.toString());
				sb = new StringBuilder() ;
				sb.append(" DROP TABLE ").append(TB_STORYLISTEN);
				db.execSQL(sb.toString());

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}



	/**
	 * Counts queued events by loading every row; 0 on a closed database or an error, and unlike
	 * the story methods no lock check is made.
	 */
	public synchronized int getEventItemCount(){

		SQLiteDatabase db ;
		try {
			db = getWritableDatabase();

			if(db != null && db.isOpen()){

				Cursor cursor = db.rawQuery("SELECT * FROM " + TB_ANALYSIS  ,null) ;
				int count = cursor.getCount() ;
				if (cursor != null) {
					cursor.close();
				}
				return count ;
			}
		}
		catch (Exception e){
			e.printStackTrace();
		}
		return 0 ;

	}


	/**
	 * result starts true and only the insert's return changes it, so a closed database or an
	 * exception still yields true; -1 from insert yields false.
	 */
	public synchronized boolean recordEventItem(AnalysisEventItem item){
		if(item == null){
			return false ;
		}

		boolean result = true ;
		try{
			SQLiteDatabase db ;
			db = getWritableDatabase();
			if(db != null && db.isOpen()){
				ContentValues cv = new ContentValues();
				cv.put("userid",item.userid);
				cv.put("page",item.page);
				cv.put("event",item.event);
				cv.put("param",item.param);
				cv.put("source",item.source);
				cv.put("project",item.project);
				cv.put("isuv",item.isuv?1:0);

				//目前记录到数据库中的为秒
				cv.put("eventtime",item.eventtime/1000);

				// Example: an eventtime of 1500000000123 ms is stored as 1500000000 s;
				// getAllAnalysisEvent multiplies back to 1500000000000, dropping the milliseconds.
				long id = db.insert(TB_ANALYSIS , null , cv) ;
				result = id == -1 ?  false: true ;
			}
		}
		catch (Exception e){
			e.printStackTrace();
		}
		return result ;

	}


	/**
	 * Inserts the list in one transaction, committing only when opsucess ends true; a -1 from
	 * insert stops the loop and everything rolls back. An empty or null list returns false without
	 * opening a transaction.
	 */
	public synchronized boolean recordEventItems(List<AnalysisEventItem> items){
		if(items == null || items.size() < 1){
			return false ;
		}

		boolean result = false ;
		boolean opsucess = false ;
		try{
			SQLiteDatabase db ;
			db = getWritableDatabase();
			if(db != null && db.isOpen()){
				// Rows inserted from here to endTransaction are kept or discarded together;
				// without setTransactionSuccessful, endTransaction rolls back every one.
				db.beginTransaction();
				int i = 0 ;
				while( i<items.size()){

					AnalysisEventItem item = items.get(i);
					ContentValues cv = new ContentValues();
					cv.put("userid",item.userid);
					cv.put("page",item.page);
					cv.put("event",item.event);
					cv.put("param",item.param);
					cv.put("source",item.source);
					cv.put("project",item.project);
					cv.put("isuv",item.isuv?1:0);
					//目前记录到数据库中的为秒
					cv.put("eventtime",item.eventtime/1000);
					long id =0;
					try{
						id = db.insert(TB_ANALYSIS , null , cv) ;
						opsucess = id == -1 ?  false: true ;

						if(!opsucess){
							break;
						}
					}
					catch (Exception e){
						// an insert that throws is skipped and the batch goes on
						e.printStackTrace();
						opsucess = false ;
					}

					i++ ;
				}

				result = opsucess ;
				if(result){
					db.setTransactionSuccessful();
				}
				db.endTransaction();
			}
		}
		catch (Exception e){
			e.printStackTrace();
			// An exception outside the per-item catch, such as from the transaction calls, reports
			// whatever the last insert gave.
			result = opsucess ;
		}
		return result ;

	}
	/**
	 * Negative ids are skipped; the id is quoted as text, and SQLite compares it to the integer
	 * key by affinity, so the matching row is removed.
	 */
	public synchronized void deleteEventItem(AnalysisEventItem item){
		if(item == null || item.eventid <0 ){
			return ;
		}

		SQLiteDatabase db ;
		try {
			db = getWritableDatabase();
			if( db != null && db.isOpen()){
				db.delete(TB_ANALYSIS, " eventid='" + item.eventid + "' ", null) ;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Empties the event queue and logs how many rows were deleted.
	 */
	public synchronized void deleteAllEventItem(){
		SQLiteDatabase db ;
		try {
			db = getWritableDatabase();
			if( db != null && db.isOpen()){
				int count = db.delete(TB_ANALYSIS, null, null) ;
				LogUtil.i("delteevent count " + count);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Returns every queued event with the eventid that deleteEventItem matches, eventtime scaled
	 * back to milliseconds and isuv turned into a boolean; null signals a closed database or
	 * failure.
	 */
	public synchronized List<AnalysisEventItem> getAllAnalysisEvent(){

		SQLiteDatabase db ;

		try {
			db = getWritableDatabase();
			if(db != null && db.isOpen()){
				Cursor cursor = db.rawQuery("SELECT * FROM "  + TB_ANALYSIS  ,null) ;
				List<AnalysisEventItem> list = new ArrayList<AnalysisEventItem>() ;
				while(cursor.moveToNext()){
					AnalysisEventItem item = new AnalysisEventItem() ;
					item.eventid = cursor.getInt(cursor.getColumnIndex("eventid"));
					item.userid = cursor.getString(cursor.getColumnIndex("userid"));
					item.page = cursor.getString(cursor.getColumnIndex("page"));
					item.event = cursor.getString(cursor.getColumnIndex("event"));
					item.param = cursor.getString(cursor.getColumnIndex("param"));
					item.source = cursor.getString(cursor.getColumnIndex("source"));
					item.project = cursor.getString(cursor.getColumnIndex("project"));
					item.isuv = cursor.getInt(cursor.getColumnIndex("isuv")) == 0  ? false : true ;
					// The long literal makes the product use long arithmetic, so millisecond
					// values beyond the int range do not overflow.
					item.eventtime = cursor.getInt(cursor.getColumnIndex("eventtime"))*1000l;

					list.add(item) ;
				}
				cursor.close() ;
				return list ;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null ;
	}



}
