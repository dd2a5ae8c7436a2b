/*
 * Wraps the shared database helper as a bound service that records, counts, reads and deletes
 * analysis events. Each data method returns null, 0 or does nothing while the helper is unset,
 * which is before onCreate and after onDestroy. Clients reach the service instance through the
 * binder, which holds it only weakly.
 */
package com.telrolin.dtstory.analysisbehavior;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.telrolin.dtstory.bean.AnalysisEventItem;
import com.telrolin.dtstory.db.KSStoryDatabaseHelper;
import com.telrolin.dtstory.utils.LogUtil;

import java.lang.ref.WeakReference;
import java.util.List;

public class AnalysisBehaviorService extends Service {
	private KSStoryDatabaseHelper helper;
	
	@Override
	public void onCreate() {
		// Set here and cleared in onDestroy; the null checks in the data methods cover the time
		// outside that window.
		helper=KSStoryDatabaseHelper.getInstance();

		super.onCreate();
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Nullable
	@Override
	public IBinder onBind(Intent arg0) {
		// A new binder is made for each bind call.
		return new AnalysisBinder(this);
	}
	
	@Override
	public boolean onUnbind(Intent intent) {
		LogUtil.e("onUnbind");

		// Returning true asks the system to call onRebind when clients bind again later.
		return true;
	}
	
	public static class AnalysisBinder extends Binder {
		private final WeakReference<AnalysisBehaviorService> mWeakService;
		
		private AnalysisBinder(AnalysisBehaviorService service) {
			mWeakService = new WeakReference<AnalysisBehaviorService>(service);
		}
		
		public AnalysisBehaviorService getService() {
			// May return null once the service instance has been collected, so callers must check
			// it.
			return mWeakService.get();
		}
	}
	
	public List<AnalysisEventItem>getAllAnalysisEvent(){
		if(helper==null){
			// Returns null, not an empty list, so callers must handle both.
			return null;
		}
		return helper.getAllAnalysisEvent();
	}
	
	public void deleteEventItem(AnalysisEventItem item){
		if(helper==null){
			return;
		}
		helper.deleteEventItem(item);
	}
	public void deleteAllEventItem(){
		if(helper==null){
			return;
		}
		helper.deleteAllEventItem();
	}
	
	//记录一条事件
	public void recordEventItem(AnalysisEventItem eventItem){
		if(helper==null){
			return;
		}
		helper.recordEventItem(eventItem);
	}
	
	public int getEventItemCount(){
		if(helper==null){
			return 0;
		}
		return helper.getEventItemCount();
	}
	
	@Override
	public void onDestroy() {
		// Any caller still holding this instance gets no-ops after this.
		helper=null;
		super.onDestroy();
	}
}
