/*
 * Presents a bottom share sheet and sends a link with a thumbnail to WeChat friends, WeChat
 * Moments, QQ or Weibo through the Umeng share API. A pop method stores the activity, page code
 * and lesson flag in static fields, builds the dialog and routes each button to a per-platform
 * method. That method checks the client is installed, then doshareInner adds the referrer id and
 * getGlobalShareShortUrl tries to shorten the link before doRealshareInner composes the text and
 * shares. The share callbacks show a toast, record analytics and call dismissShareDialog, which
 * clears the stored activity, so the next share needs a pop method or an activity overload first.
 */
package com.telrolin.dtstory.utils;

import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;

import com.telrolin.dtstory.DiantiApplication;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.analysisbehavior.AnalysisBehaviorPointRecoder;
import com.telrolin.dtstory.base.activity.KSAbstractActivity;
import com.telrolin.dtstory.bean.AblumBean;
import com.telrolin.dtstory.bean.PublicUseBean;
import com.telrolin.dtstory.bean.ShareShortBean;
import com.telrolin.dtstory.fresco.FrescoUtils;
import com.telrolin.dtstory.request.HttpRequestHelper;
import com.telrolin.dtstory.request.StringCallbackRequestCall;
import com.facebook.drawee.view.SimpleDraweeView;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.media.UMusic;
import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.Call;

/**
 * All state is static, so only one share flow is tracked at a time; opening a second sheet
 * replaces the dialog, activity and page code of the first.
 */
public class ShareUtils {
	/**
	 * Set by each pop method and nulled only by dismissShareDialog when it was still showing.
	 */
	private static DialogPlus dialog;
	/**
	 * Read by doRealshareInner to build the ShareAction; a null value makes the share return
	 * without any message.
	 */
	private static KSAbstractActivity staticActivity;
	/**
	 * Page code passed to every analytics call for channel, success and cancel events.
	 */
	private static String mPageCode;
	/**
	 * Set only by the first two pop methods; the other entry points reuse whatever value the last
	 * of those left, and it picks the wording in doRealshareInner.
	 */
	private static boolean mIsWeiKeType;

	public static void popShareSheetAblum(KSAbstractActivity activity, String sureOrder, String pageCode, boolean isWeiKeType,
										  final String targetUrl, final String title, final String txt, final UMImage image) {
		// Without an activity neither the dialog nor the later share can be built, so the call
		// ends after a toast.
		if (activity == null) {
			ToastUtil.showMessage("传递参数有问题");
			return;
		}
		staticActivity = activity;
		mPageCode = pageCode;
		mIsWeiKeType = isWeiKeType;

		// The trigger event is recorded as soon as the sheet is requested, before the user picks a
		// channel.
		AnalysisBehaviorPointRecoder.share_shareTrigger(pageCode, sureOrder);

		ViewHolder holder = new ViewHolder(R.layout.playing_dialog_share);
		// Non-expanded, cancelable sheet anchored at the bottom; touching outside closes it
		// without running any share callback.
		dialog = DialogPlus.newDialog(staticActivity)
				.setContentHolder(holder)
				.setGravity(Gravity.BOTTOM)
				.setOnCancelListener(null)
				.setExpanded(false)
				.setCancelable(true)
				.create();

		// One listener serves every button and tells them apart by view id; each channel records
		// its analytics event before starting the share.
		OnClickListener viewClickListener = new OnClickListener() {
			@Override
			public void onClick(View view) {
				switch (view.getId()) {
					case R.id.pengyouquan:
						AnalysisBehaviorPointRecoder.share_shareChannel(mPageCode, "微信朋友圈");
						ShareUtils.dialogWeixinCircle(targetUrl, title, txt, image);
						break;
					case R.id.tv_cancel:
						// Cancel only hides the dialog; the static dialog and activity references
						// stay set.
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						break;
					case R.id.view_weixinhaoyou:
						AnalysisBehaviorPointRecoder.share_shareChannel(mPageCode, "微信朋友");
						ShareUtils.dialogWeixinFriends(targetUrl, title, txt, image);
						break;
					case R.id.view_qq:
						AnalysisBehaviorPointRecoder.share_shareChannel(mPageCode, "QQ");
						ShareUtils.dialogQQ(targetUrl, title, txt, image);
						break;
					case R.id.view_sina:
						AnalysisBehaviorPointRecoder.share_shareChannel(mPageCode, "微博");
						ShareUtils.dialogSina(targetUrl, title, txt, image);
						break;
					default:
						break;
				}
			}
		};

		// Only these five views get the listener, so any other control in the shared layout does
		// nothing here.
		dialog.findViewById(R.id.tv_cancel).setOnClickListener(viewClickListener);

		dialog.findViewById(R.id.view_weixinhaoyou).setOnClickListener(viewClickListener);
		dialog.findViewById(R.id.pengyouquan).setOnClickListener(viewClickListener);
		dialog.findViewById(R.id.view_qq).setOnClickListener(viewClickListener);
		dialog.findViewById(R.id.view_sina).setOnClickListener(viewClickListener);

		dialog.show();
	}

	/**
	 * 我的vip页
	 */
	public static void vipDeatailPopShareSheetAblum(KSAbstractActivity activity, String sureOrder, String pageCode, boolean isWeiKeType,
													final String targetUrl, final String title, final String txt, final String qqWeiboTxt, final UMImage image) {
		// Same sheet as popShareSheetAblum, except the QQ and Weibo buttons share qqWeiboTxt
		// instead of targetUrl.
		if (activity == null) {
			ToastUtil.showMessage("传递参数有问题");
			return;
		}
		staticActivity = activity;
		mPageCode = pageCode;
		mIsWeiKeType = isWeiKeType;

		AnalysisBehaviorPointRecoder.share_shareTrigger(pageCode, sureOrder);

		ViewHolder holder = new ViewHolder(R.layout.playing_dialog_share);
		dialog = DialogPlus.newDialog(staticActivity)
				.setContentHolder(holder)
				.setGravity(Gravity.BOTTOM)
				.setOnCancelListener(null)
				.setExpanded(false)
				.setCancelable(true)
				.create();

		OnClickListener viewClickListener = new OnClickListener() {
			@Override
			public void onClick(View view) {
				switch (view.getId()) {
					case R.id.pengyouquan:
						AnalysisBehaviorPointRecoder.share_shareChannel(mPageCode, "微信朋友圈");
						ShareUtils.dialogWeixinCircle(targetUrl, title, txt, image);
						break;
					case R.id.tv_cancel:
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						break;
					case R.id.view_weixinhaoyou:
						AnalysisBehaviorPointRecoder.share_shareChannel(mPageCode, "微信朋友");
						ShareUtils.dialogWeixinFriends(targetUrl, title, txt, image);
						break;
					case R.id.view_qq:
						AnalysisBehaviorPointRecoder.share_shareChannel(mPageCode, "QQ");
						// qqWeiboTxt takes the targetUrl slot here, so it is the link that gets
						// the referrer id appended and is shortened.
						ShareUtils.dialogQQ(qqWeiboTxt, title, txt, image);
						break;
					case R.id.view_sina:
						AnalysisBehaviorPointRecoder.share_shareChannel(mPageCode, "微博");
						ShareUtils.dialogSina(qqWeiboTxt, title, txt, image);
						break;
					default:
						break;
				}
			}
		};

		dialog.findViewById(R.id.tv_cancel).setOnClickListener(viewClickListener);

		dialog.findViewById(R.id.view_weixinhaoyou).setOnClickListener(viewClickListener);
		dialog.findViewById(R.id.pengyouquan).setOnClickListener(viewClickListener);
		dialog.findViewById(R.id.view_qq).setOnClickListener(viewClickListener);
		dialog.findViewById(R.id.view_sina).setOnClickListener(viewClickListener);

		dialog.show();
	}

	public static void popShareSheetAblum222(KSAbstractActivity activity, String pageCode,
											 final AblumBean bean, boolean isFavor,
											 final String targetUrl, final String title, final String txt, final UMImage image, final UMusic umMusic,
											 final ShareClickListner listener) {
		// Unlike the first two pop methods, this one records no trigger or channel analytics and
		// leaves mIsWeiKeType unchanged.
		if (activity == null) {
			ToastUtil.showMessage("传递参数有问题");
			return;
		}
		staticActivity = activity;
		mPageCode = pageCode;

		ViewHolder holder = new ViewHolder(R.layout.playing_dialog_share);
		dialog = DialogPlus.newDialog(staticActivity)
				.setContentHolder(holder)
				.setGravity(Gravity.BOTTOM)
				.setOnCancelListener(null)
				.setExpanded(false)
				.setCancelable(true)
				.create();

		OnClickListener viewClickListener = new OnClickListener() {
			@Override
			public void onClick(View view) {
				switch (view.getId()) {
					case R.id.pengyouquan:
						ShareUtils.dialogWeixinCircle(targetUrl, title, txt, image);
						break;
					case R.id.tv_cancel:
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						break;
					case R.id.view_weixinhaoyou:
						ShareUtils.dialogWeixinFriends(targetUrl, title, txt, image);
						break;
					case R.id.view_qq:
						ShareUtils.dialogQQ(targetUrl, title, txt, image);
						break;
					case R.id.view_sina:
						ShareUtils.dialogSina(targetUrl, title, txt, image);
						break;
					default:
						break;
				}
			}
		};
		dialog.findViewById(R.id.tv_cancel).setOnClickListener(viewClickListener);

		dialog.findViewById(R.id.view_weixinhaoyou).setOnClickListener(viewClickListener);
		dialog.findViewById(R.id.pengyouquan).setOnClickListener(viewClickListener);
		dialog.findViewById(R.id.view_qq).setOnClickListener(viewClickListener);
		dialog.findViewById(R.id.view_sina).setOnClickListener(viewClickListener);

		// With no album the favorite row is hidden; with one, its icon is drawn from a resource
		// chosen by isFavor.
		if (bean == null) {
			dialog.findViewById(R.id.view_zjfavor).setVisibility(View.GONE);
			dialog.findViewById(R.id.view_zjfavor).setOnClickListener(null);
		} else {
			// isFavor true shows the image for the already-favorited state, false the one for not
			// yet favorited.
			if (isFavor) {
				FrescoUtils.bindFrescoFromResource((SimpleDraweeView) dialog.findViewById(R.id.icon_favor),
						R.drawable.shoucanghou);
			} else {
				FrescoUtils.bindFrescoFromResource((SimpleDraweeView) dialog.findViewById(R.id.icon_favor),
						R.drawable.shoucangqian);
			}
		}
		dialog.show();
	}

	public static void popShareSheet11111(KSAbstractActivity activity, String pageCode,
										  final String targetUrl, final String title, final String txt, final UMImage image, final UMusic umMusic,
										  final ShareClickListner listener) {
		// The fullest sheet: besides the four channels it wires copy link, report and favorite,
		// with the latter two delegated to the caller's listener.
		if (activity == null) {
			ToastUtil.showMessage("传递参数有我问题");
			return;
		}
		staticActivity = activity;
		mPageCode = pageCode;

		ViewHolder holder = new ViewHolder(R.layout.playing_dialog_share);
		dialog = DialogPlus.newDialog(staticActivity)
				.setContentHolder(holder)
				.setGravity(Gravity.BOTTOM)
				.setOnCancelListener(null)
				.setExpanded(false)
				.setCancelable(true)
				.create();

		OnClickListener viewClickListener = new OnClickListener() {
			@Override
			public void onClick(View view) {
				switch (view.getId()) {
					case R.id.pengyouquan:
						ShareUtils.dialogWeixinCircle(targetUrl, title, txt, image);
						break;
					case R.id.tv_cancel:
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						break;
					case R.id.view_weixinhaoyou:
						ShareUtils.dialogWeixinFriends(targetUrl, title, txt, image);
						break;
					case R.id.view_qq:
						ShareUtils.dialogQQ(targetUrl, title, txt, image);
						break;
					case R.id.view_sina:
						ShareUtils.dialogSina(targetUrl, title, txt, image);
						break;
					// The favorite icon and its row both trigger the same callback, so a tap on
					// either reaches dialogFavorAblum once.
					case R.id.icon_favor:
					case R.id.view_zjfavor:
						// A null listener makes favorite and copy link do nothing.
						if (listener != null) {
							listener.dialogFavorAblum();
						}
						break;
					case R.id.view_fuzhilianjie:
						if (listener != null) {
							listener.dialogCopyLink();
						}
						break;
					case R.id.view_jubao:
						ShareUtils.dialogJubao();
						break;
					default:
						break;
				}
			}
		};
		dialog.findViewById(R.id.tv_cancel).setOnClickListener(viewClickListener);

		dialog.findViewById(R.id.view_weixinhaoyou).setOnClickListener(viewClickListener);
		dialog.findViewById(R.id.pengyouquan).setOnClickListener(viewClickListener);
		dialog.findViewById(R.id.view_qq).setOnClickListener(viewClickListener);
		dialog.findViewById(R.id.view_sina).setOnClickListener(viewClickListener);

		dialog.findViewById(R.id.view_fuzhilianjie).setOnClickListener(viewClickListener);
		dialog.findViewById(R.id.view_jubao).setOnClickListener(viewClickListener);

		dialog.findViewById(R.id.icon_favor).setOnClickListener(viewClickListener);
		dialog.findViewById(R.id.view_zjfavor).setOnClickListener(viewClickListener);

		dialog.show();
	}

	/**
	 * 弹出分享层,微信朋友
	 */
	public static void dialogWeixinFriends(String targetUrl, String title, String txt, UMImage image) {
		// Checking the client up front avoids the short-link request when WeChat is missing.
		if (DeviceUtils.isWeixinAvilible()) {
			doshareInner(SHARE_MEDIA.WEIXIN, targetUrl, title, txt, image);
		} else {
			ToastUtil.showMessage("请安装微信客户端");
		}
	}

	public static void dialogWeixinFriends(KSAbstractActivity staticActivity, String targetUrl,
										   String title, String txt, UMImage image) {
		// Stores the activity that doRealshareInner needs, for callers that share directly without
		// opening a sheet.
		ShareUtils.staticActivity = staticActivity;
		dialogWeixinFriends(targetUrl, title, txt, image);
	}

	/**
	 * 弹出分享层, 微信朋友圈
	 */
	public static void dialogWeixinCircle(String targetUrl, String title, String txt, UMImage image) {
		if (DeviceUtils.isWeixinAvilible()) {
			doshareInner(SHARE_MEDIA.WEIXIN_CIRCLE, targetUrl, title, txt, image);
		} else {
			ToastUtil.showMessage("请安装微信客户端");
		}
	}

	public static void dialogWeixinCircle(KSAbstractActivity staticActivity, String targetUrl,
										  String title, String txt, UMImage image) {
		// Same role as the WeChat friends overload: stores the activity before delegating.
		ShareUtils.staticActivity = staticActivity;
		dialogWeixinCircle(targetUrl, title, txt, image);
	}

	/**
	 * 弹出分享层, QQ
	 */
	public static void dialogQQ(String targetUrl, String title, String txt, UMImage image) {
		// The QQ client check goes through a separate DeviceUtils helper from the WeChat one.
		if (DeviceUtils.isQQClientAvailable()) {
			doshareInner(SHARE_MEDIA.QQ, targetUrl, title, txt, image);
		} else {
			ToastUtil.showMessage("请安装QQ客户端");
		}
	}

	/**
	 * 弹出分享层,新浪
	 */
	public static void dialogSina(String targetUrl, String title, String txt, UMImage image) {
		// The Weibo path follows the same pattern, with its own availability check and toast.
		if (DeviceUtils.isSinaClientAvailable()) {
			doshareInner(SHARE_MEDIA.SINA, targetUrl, title, txt, image);
		} else {
			ToastUtil.showMessage("请安装微博客户端");
		}
	}

	/***
	 * 举报
	 */
	public static void dialogJubao() {
		// Reporting sends no request; it shows the confirmation and closes the sheet.
		ToastUtil.showMessage("举报成功");
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * 分享内部逻辑
	 */
	public static void doshareInner(SHARE_MEDIA share_mediaTYPE, String targetUrl, String title, String txt, UMImage image) {
		// The referrer is appended with "&", assuming targetUrl already has a query string; for
		// example "page?id=5" with user id 42 becomes "page?id=5&referid=42".
		getGlobalShareShortUrl(share_mediaTYPE, targetUrl + "&referid=" + DiantiApplication.getMasterUserId(), title, txt, image);
	}

	public static void doRealshareInner(SHARE_MEDIA share_mediaTYPE, String targetUrl,
										String title, String txt, UMImage image) {
		// After dismissShareDialog has run, this returns silently until an activity is stored
		// again.
		if (staticActivity == null) {
			return;
		}
		// The toast does not stop the method; execution continues into the share.
		if ((share_mediaTYPE == SHARE_MEDIA.WEIXIN || share_mediaTYPE == SHARE_MEDIA.WEIXIN_CIRCLE)
				&& !DeviceUtils.isWeixinAvilible()) {
			ToastUtil.showMessage("请安装微信客户端");
		}

		// onResult reports success and onCancel goes through shareFailed; onError only shows a
		// toast and dismisses, with no analytics event.
		UMShareListener mShareListener = new UMShareListener() {
			@Override
			public void onStart(SHARE_MEDIA platform) {

			}

			@Override
			public void onResult(SHARE_MEDIA platform) {
				ShareUtils.shareSuccess(platform);
			}

			@Override
			public void onError(SHARE_MEDIA platform, Throwable t) {
				ToastUtil.showMessage("分享失败");
				ShareUtils.dismissShareDialog();
			}

			@Override
			public void onCancel(SHARE_MEDIA platform) {
				ShareUtils.shareFailed(platform);
			}
		};

		//如果图片是 不能有null啊
		if (image != null) {
			String shareText = "";
			UMWeb web = new UMWeb(targetUrl);
			web.setThumb(image);
			// For Weibo the card keeps the given title and txt, and the posted text wraps the
			// title in book-title marks with a hashtag and attribution; mIsWeiKeType switches
			// between praising a lesson and saying the user likes it.
			if (share_mediaTYPE == SHARE_MEDIA.SINA) {
				web.setTitle(title);
				web.setDescription(txt);
				if (mIsWeiKeType) {
					shareText = "#" + "点题云课堂" + "#" + "的" + "《" + title + "》" + "讲得真好，推荐给各位小伙伴！" +
							"(" + "分享自@" + "点题云课堂" + ")";
				} else {
					shareText = "我很喜欢" + "#" + "点题云课堂" + "#" + "的" + "《" + title + "》" + "，推荐给各位小伙伴！" +
							"(" + "分享自@" + "点题云课堂" + ")";
				}
			} else if (share_mediaTYPE == SHARE_MEDIA.WEIXIN_CIRCLE) {
				if (mIsWeiKeType) {
					shareText = "点题云课堂" + "的" + "《" + title + "》" + "讲得真好，推荐给各位小伙伴！";
				} else {
					shareText = "我很喜欢" + "点题云课堂" + "的" + "《" + title + "》" + "，推荐给各位小伙伴！";
				}
				web.setTitle(shareText);
				web.setDescription(shareText);
			} else {
				if (mIsWeiKeType) {
					shareText = "点题云课堂" + "的" + "这节课" + "讲得真好，推荐给各位小伙伴！";
				} else {
					shareText = "我很喜欢" + "点题云课堂" + "的" + "这个题目专辑，推荐给各位小伙伴！";
				}
				web.setTitle(title);
				web.setDescription(shareText);
			}

			// Runs asynchronously; the result arrives through mShareListener, which may fire after
			// the user has left the sheet.
			new ShareAction(staticActivity).setPlatform(share_mediaTYPE).setCallback(mShareListener)
					.withText(shareText).withMedia(web)
					.share();
		}
	}

	/**
	 * 自关闭
	 */
	static private void shareFailed(SHARE_MEDIA platform) {
		// Reached from onCancel; it shows the cancel toast, closes the sheet and records a cancel
		// event.
		ToastUtil.showMessage("分享取消");
		ShareUtils.dismissShareDialog();

		// Only the four platforms offered by the sheets are recorded; any other platform only gets
		// the toast and dismissal.
		switch (platform) {
			case WEIXIN:
				AnalysisBehaviorPointRecoder.share_shareCancel(mPageCode, "微信朋友");
				break;
			case WEIXIN_CIRCLE:
				AnalysisBehaviorPointRecoder.share_shareCancel(mPageCode, "微信朋友圈");
				break;
			case QQ:
				AnalysisBehaviorPointRecoder.share_shareCancel(mPageCode, "QQ");
				break;
			case SINA:
				AnalysisBehaviorPointRecoder.share_shareCancel(mPageCode, "微博");
				break;
		}
	}

	/**
	 * Reached from onResult; it mirrors shareFailed with a success toast and success events.
	 */
	static private void shareSuccess(SHARE_MEDIA platform) {
		ToastUtil.showMessage("分享成功");
		ShareUtils.dismissShareDialog();

		switch (platform) {
			case WEIXIN:
				AnalysisBehaviorPointRecoder.share_shareSuccess(mPageCode, "微信朋友");
				break;
			case WEIXIN_CIRCLE:
				AnalysisBehaviorPointRecoder.share_shareSuccess(mPageCode, "微信朋友圈");
				break;
			case QQ:
				AnalysisBehaviorPointRecoder.share_shareSuccess(mPageCode, "QQ");
				break;
			case SINA:
				AnalysisBehaviorPointRecoder.share_shareSuccess(mPageCode, "微博");
				break;
		}
	}

	public static void dismissShareDialog() {
		if (dialog != null && dialog.isShowing()) {
			// The dialog is nulled only when it was still showing; a sheet already closed through
			// cancel keeps its reference until the next pop method replaces it.
			dialog.dismiss();
			dialog = null;
		}
		// Always runs, so every finished or failed share needs a new activity before the next one.
		staticActivity = null;
	}

	private static void getGlobalShareShortUrl(final SHARE_MEDIA share_mediaTYPE, final String targetUrl, final String title,
											   final String txt, final UMImage image) {
		// An empty link stops the flow; since doshareInner always appends the referrer, this is
		// reached only when this method is called with an empty link by some other path.
		if (TextUtils.isEmpty(targetUrl)) {
			ToastUtil.showMessage("没有分享链接");
			return;
		}
		// Offline, the long link is shared at once without trying to shorten it.
		if (!CommonUtils.isNetworkAvailable()) {
			doRealshareInner(share_mediaTYPE, targetUrl, title, txt, image);
			return;
		}
		HttpRequestHelper.getShortShareUrl(targetUrl, new StringCallbackRequestCall() {
			@Override
			public PublicUseBean onResponse(RequestCall call, String response, int id) {
				ShareShortBean shortBean = ShareShortBean.parse(response);
				// Only a parsed response with errcode 0 and a non-null result leads to a share;
				// any other response returns without sharing or a message.
				if (shortBean != null && shortBean.errcode == 0 && shortBean.result != null) {
					//短链接请求成功的话
					Log.e("lzm", "to share url=" + shortBean.result.shorturl);
					// An empty short URL falls back to the long link with the referrer already
					// appended.
					if (TextUtils.isEmpty(shortBean.result.shorturl)) {
						doRealshareInner(share_mediaTYPE, targetUrl + "", title, txt, image);
					} else {
						doRealshareInner(share_mediaTYPE, shortBean.result.shorturl, title, txt, image);
					}
				}
				// The parsed bean, possibly null, is handed back to StringCallbackRequestCall.
				return shortBean;
			}

			@Override
			public void onError(Call call, Exception e, int id) {
				super.onError(call, e, id);
				// A failed request falls back to sharing the long link, so a network error does
				// not block sharing.
				doRealshareInner(share_mediaTYPE, targetUrl, title, txt, image);
			}
		});
	}
}
