/*
 * Starts and binds the analysis service, keeping the bound service and its connection in static
 * fields shared across the process. Once a new service instance connects, a repeating timer
 * uploads all stored events as JSON about every two minutes when the network is up. It deletes the
 * uploaded rows when the server answers with errcode 0. bindAnalysisService has to connect before
 * onFirstStartReport does anything.
 */
package com.telrolin.dtstory.analysisbehavior;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.os.IBinder;

import com.alibaba.fastjson.JSON;
import com.telrolin.dtstory.DiantiApplication;
import com.telrolin.dtstory.bean.AnalysisEventItem;
import com.telrolin.dtstory.bean.PublicUseBean;
import com.telrolin.dtstory.request.HttpRequestHelper;
import com.telrolin.dtstory.request.StringCallbackRequestCall;
import com.telrolin.dtstory.utils.CommonUtils;
import com.telrolin.dtstory.utils.LogUtil;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.List;

public class AnalysisBehaviorServiceHelper {
	    /**
	     * Set in onServiceConnected and cleared on disconnect or unbind; both report paths return
	     * early while this or the connection is null.
	     */
	    public static AnalysisBehaviorService analysisyService=null;
	    public static ServiceConnection analysisyConn=null;//绑定服务
	    private static CountDownTimer countdownTimer;
		private static boolean bReportTimer;
		
	    private static void startAnalysisService(){
			Intent analysisService = new Intent(DiantiApplication.context,AnalysisBehaviorService.class);
			// Starting the service as well as binding it keeps it running after the last client
			// unbinds, until it is stopped.
			if(!CommonUtils.isServiceWork(AnalysisBehaviorService.class.getName())){
				try {
					DiantiApplication.context.startService(analysisService);
				}catch (Exception e){
					LogUtil.e("打点服务：",e.getMessage());
				}
			}
		}

	    public static void bindAnalysisService(final ServiceConnection conn){
	    	// Once bound, later calls return here and their conn is never notified.
	    	if(analysisyService!=null&&analysisyConn!=null){
	    		return;
	    	}
	    	startAnalysisService();
			Intent analysisService = new Intent(DiantiApplication.context,AnalysisBehaviorService.class);
			// The connection is built once, so only the conn passed on that first call receives
			// callbacks.
			if (analysisyConn==null){
				analysisyConn=new ServiceConnection() {

					@Override
					public void onServiceDisconnected(ComponentName name) {
						if(conn!=null)
						conn.onServiceDisconnected(name);
						analysisyService=null;
					}

					@Override
					public void onServiceConnected(ComponentName name, IBinder binder) {
						AnalysisBehaviorService	service=((AnalysisBehaviorService.AnalysisBinder)binder).getService();
						// If the same instance connects again, nothing is done, so the timer is
						// not restarted twice for one service.
						if(service!=null&&service!=analysisyService){
							analysisyService=service;
							if(conn!=null)
							conn.onServiceConnected(name, binder);
							 startReportTimer();
						}
					}
				};
			}
			
			
			// If the connection exists but the service was disconnected, this binds again with the
			// same connection.
			if (analysisyService==null){
				DiantiApplication.context.bindService(analysisService, analysisyConn, Context.BIND_AUTO_CREATE);
			}
		}
	    
		/**
		 * After this, timer ticks still fire but return early in onFirstStartReport because both
		 * fields are null.
		 */
		public static void unbindnalysisService(){
			if(analysisyService!=null){
				analysisyService=null;
			}
			
			if(analysisyConn!=null){
				DiantiApplication.context.unbindService(analysisyConn);
				analysisyConn=null;
			}
		}
		
		
		public static void onFirstStartReport(){
    		if (analysisyService==null||analysisyConn==null){
    			return;
    		}
    		// With an empty table, the method calls syncDatebaseWhenExit and returns before any
    		// network check.
    		if(analysisyService.getEventItemCount()==0){
    			LogUtil.e("baoing00000");
    			AnalysisBehaviorPointRecoder.syncDatebaseWhenExit();
    			return;
    		}
    		if (!CommonUtils.isNetworkAvailableNoTip())
    			return ;
            LogUtil.e("baoing+++++");
    		// Snapshot of the events to send; the same list decides which rows are deleted after
    		// success.
    		final List<AnalysisEventItem>events= analysisyService.getAllAnalysisEvent();
    		if(events!=null&&events.size()>0)
    		   new AsyncTask<Void, Void, String>() {

    			@Override
    			protected String doInBackground(Void... arg0) {
    				// Serialization runs off the main thread, while onPostExecute and the request
    				// start run on the main thread.
    				String content= JSON.toJSONString(events);
    				return content;
    			}
    			
    			@Override
    			protected void onPostExecute(String result) {
                    // Logs a prefix: a 150-character result gives substring(0, 99), and a
                    // 100-character result is logged whole because 100 > 100 is false.
                    LogUtil.e(result.substring(0,result.length()>100?99:result.length()));
    				HttpRequestHelper.accesslogs(result , new StringCallbackRequestCall(){
    					@Override
    					public PublicUseBean onResponse(RequestCall arg0, String arg1, int arg2) {
    						PublicUseBean bean=PublicUseBean.parse(arg1);
    						// Only the uploaded events are deleted on success; any recorded after
    						// the snapshot was taken stay for the next upload.
    						if(bean!=null&&bean.errcode==0){//成功后删除已上报的数据
    							// If the service was unbound while the request was in flight,
    							// nothing is deleted and the same events are sent again later.
    							if(analysisyService!=null)
    							for (AnalysisEventItem item : events) analysisyService.deleteEventItem(item);
    						}
    						return bean;
    					}
    				});
    			}
    		}.execute();
		}
		
		//每2分钟检测网络并上报
		public static void startReportTimer(){
			// Cancelling the old timer keeps a single timer running even when a new service
			// instance connects.
			if (countdownTimer != null){
				countdownTimer.cancel();
				countdownTimer = null;
			}
			bReportTimer = true;
			// The timer runs for 240 s and ticks every 120 s, with the first tick right at start.
			// onFinish then starts a fresh timer while bReportTimer is true, so reporting repeats
			// indefinitely.
			countdownTimer = new CountDownTimer(1000 * 240, 1000*120) {
				@Override
				public void onTick(long millisUntilFinished) {
					if(!CommonUtils.isNetworkAvailable())
						return;
					onFirstStartReport();
				}

				@Override
				public void onFinish() {
					if(bReportTimer)
						startReportTimer();
				}
			};
			countdownTimer.start();
		}
		private void stopReportTimer(){
			if (countdownTimer != null){
				countdownTimer.cancel();
				countdownTimer = null;
			}
			bReportTimer = false;
		}

}
