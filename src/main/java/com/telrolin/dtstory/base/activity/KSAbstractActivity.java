/*
 * Base activity that fixes the creation order for its subclasses: a once-per-day start report,
 * optional swipe-back setup, the setContentViewBefore hook, layout inflation, initView, then title
 * setup. Subclasses supply the layout, title, analytics page name and whether fragments do their
 * own page reporting. Lifecycle callbacks are forwarded to analytics, sharing, swipe-back and
 * payment helpers. It also offers shared helpers for dialogs, permission requests, a loading HUD
 * and navigation.
 */
package com.telrolin.dtstory.base.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.bean.AnalysisEventItem;
import com.telrolin.dtstory.bean.PublicUseBean;
import com.telrolin.dtstory.request.HttpRequestHelper;
import com.telrolin.dtstory.request.StringCallbackRequestCall;
import com.telrolin.dtstory.utils.CommonUtils;
import com.telrolin.dtstory.utils.HuaweiPayHelper;
import com.telrolin.dtstory.utils.SPUtils;
import com.telrolin.dtstory.utils.WechatLoginUtils;
import com.jude.swipbackhelper.SwipeBackHelper;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportActivity;

public abstract class KSAbstractActivity extends SupportActivity implements View.OnClickListener {
	/**
	 * Set to this in onCreate; getContext casts it back to Activity, so it is null before onCreate
	 * runs.
	 */
	protected Context context;
	/**
	 * Only the most recent dialog is kept, because each showAlertDialog call overwrites it; onStop
	 * dismisses that one.
	 */
	private AlertDialog mAlertDialog;
	/**
	 * Created on first showLoadingDialog and dropped on dismiss, so the next show builds a new
	 * one.
	 */
	private KProgressHUD hud;
	
	
	/**
	 * Hook for work that must happen before the layout is inflated.
	 */
	protected void setContentViewBefore() {
	}

	protected abstract int getLayoutResId();

	protected abstract String getTitleName();
	
	protected abstract void initView(Bundle savedInstanceState);
	
	protected abstract String getUmPageName();
	
	protected abstract boolean isFragmentContainer();//为false时由Activity自己统计页面
	
	protected boolean isStatusBar() {
		return true;
	}
	
	protected boolean isSwipteBackEnable(){
		return false;
	}
	
	protected void onEmptyViewClick() {
	}
	
	/**
	 * Sends one "global"/"start_show" event directly to the server, bypassing the local event
	 * table. The stored flag is set before the request and whatever its outcome, so at most one
	 * upload is tried per key.
	 */
	private void dailyLivingStatisticsPoint(){
		// The key changes whenever getCurrentSleetSetDay returns a new value, which lets the
		// report run again.
		final String tag="tadayreport_"+CommonUtils.getCurrentSleetSetDay();
		boolean bDabao= (boolean) SPUtils.get(tag, false);
		if (bDabao){
			return ;
		}
		SPUtils.put(tag, true);
		AnalysisEventItem eventItem=new AnalysisEventItem("global", "start_show", "","","");
		List<AnalysisEventItem> events=new ArrayList<>();
		events.add(eventItem);
		HttpRequestHelper.accesslogs(JSON.toJSONString(events), new StringCallbackRequestCall(){
			@Override
			public PublicUseBean onResponse(RequestCall arg0, String arg1, int arg2) {
				PublicUseBean bean=PublicUseBean.parse(arg1);
				if (bean!=null){
					if (bean.errcode==0){
						
					}
				}
				return bean;
			}

		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=this;
		// Runs for every activity created, but the stored flag limits the upload.
		dailyLivingStatisticsPoint();
		// Swipe-back must be configured before setContentView and is paired with the onPostCreate
		// and onDestroy calls below.
		if(isSwipteBackEnable()) {
			SwipeBackHelper.onCreate(this);
			SwipeBackHelper.getCurrentPage(this)
					.setSwipeBackEnable(true)//启用滑动
					.setSwipeSensitivity(0.5f)//滑动灵敏度
					.setSwipeRelateEnable(true)//是否与下一级activity联动
					.setSwipeRelateOffset(300);//activity联动时偏移量
		}
		// initTitle runs after initView, so the title bar views come from the inflated layout, and
		// subclasses cannot rely on the title text being set inside initView.
		setContentViewBefore();
		setContentView(getLayoutResId());
		initView(savedInstanceState);
		initTitle();
	}

	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		if(isSwipteBackEnable()) {
			SwipeBackHelper.onPostCreate(this);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		HuaweiPayHelper.dismissHuaweiPay();
		WechatLoginUtils.clearStaticAcitivity();
		UMShareAPI.get(this).release();
		if(isSwipteBackEnable()) {
			SwipeBackHelper.onDestroy(this);
		}
	}


	@Override
	public void onBackPressed() {
			// API 21 and later finish through finishAfterTransition so exit transitions can play.
			// This path does not call customBack.
			if (Build.VERSION.SDK_INT >= 21){
				finishAfterTransition();
			}else {
				finish();
			}
	}
	
	
	protected void customBack(){
		
	}

	/**
	 * Layouts without iv_back or bar_title simply skip that part.
	 */
	protected void initTitle() {
		View iv_back = findViewById(R.id.iv_back);
		if (iv_back != null) {
			iv_back.setOnClickListener(this);
		}

		TextView titleTv = (TextView) findViewById(R.id.bar_title);
		if (titleTv != null) {
			titleTv.setText(getTitleName());
		}
	}

	protected void setTitle(String title) {
		TextView titleTv = (TextView) findViewById(R.id.bar_title);
		if (titleTv != null) {
			titleTv.setText(title);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page start and end are reported here only for non-container activities, while session
		// resume and pause are reported for every activity.
		if(!isFragmentContainer()){
			MobclickAgent.onPageStart(getUmPageName());
		}
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if(!isFragmentContainer()){
			MobclickAgent.onPageEnd(getUmPageName());
		}
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Dismissing a showing dialog here keeps it from outliving the visible activity.
		if (mAlertDialog != null && mAlertDialog.isShowing()) {
			mAlertDialog.dismiss();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			// customBack runs only for the title-bar back button, before finishing.
			customBack();
			if (Build.VERSION.SDK_INT >= 21){
				finishAfterTransition();
			}else {
				finish();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * When a rationale should be shown, the request is made only after the user taps ok. Otherwise
	 * it is made directly, and the result arrives in onRequestPermissionsResult with requestCode.
	 */
	protected void requestPermission(final String permission,String rationale,final int requestCode){
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,permission)){
            showAlertDialog("Permission needed", rationale, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ActivityCompat.requestPermissions((Activity) context,new String[]{permission},requestCode);
                }
            },"ok",null,"cancel");
        }else {
            ActivityCompat.requestPermissions(this,new String[]{permission},requestCode);
        }
    }

    protected void showAlertDialog(@Nullable String title, @Nullable String message,
								   @Nullable DialogInterface.OnClickListener onPositiveButtonClickListener,
								   @NonNull String positiveText,
								   @Nullable DialogInterface.OnClickListener onNegativeButtonClickListener,
								   @NonNull String negativeText){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(positiveText,onPositiveButtonClickListener);
        builder.setNegativeButton(negativeText,onNegativeButtonClickListener);
        mAlertDialog = builder.show();
    }
    
    public Handler getHandler(){
        // A new Handler is made on each call, bound to the calling thread's Looper, so it must be
        // called on a thread that has one.
        return new Handler();
    }
    
    public Activity getContext(){
        return (Activity) context;
    }
    
    protected void toNewPage(Class cls,Bundle bundle){
    	Intent intent = new Intent(getContext(),cls);
    	intent.putExtras(bundle);
    	startActivity(intent);
    }

	public void showLoadingDialog() {
		try {
			// A HUD that already exists is reused for repeated shows until it is dismissed.
			if (hud == null) {
				hud = KProgressHUD.create(context)
						.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
						.setCancellable(true);
			}
			hud.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void dismissLoadingDialog() {
		try {
			if (hud != null) {
				hud.dismiss();
				hud = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are also forwarded to the share SDK and the payment helper, whatever the request
		// code.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
		HuaweiPayHelper.dealwithRequestCodeFromActivity(requestCode, resultCode, data);
	}
}
