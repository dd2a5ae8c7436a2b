/*
 * Shows a daily knowledge-card dialog and handles its share and save actions. requestXZSCardInfo
 * fetches the card for a column and date. When the result has an image URL, it passes the card to
 * showZhishikaDailog, which fills a full-screen, bottom-gravity DialogPlus with a blurred
 * background, the card image, a QR code for the card's share page, the user's nickname and a
 * highlighted card count. The dialog is held in the static zhishikaDialog, which the dismiss
 * listener and the close button set back to null. The share and download buttons snapshot
 * card_view into a bitmap, while the blur helpers feed Fresco a postprocessed request.
 */
package com.telrolin.dtstory.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrolin.dtstory.R;
import com.telrolin.dtstory.analysisbehavior.AnalysisBehaviorPointRecoder;
import com.telrolin.dtstory.base.activity.KSAbstractActivity;
import com.telrolin.dtstory.bean.PublicUseBean;
import com.telrolin.dtstory.bean.xzs.XZSCard;
import com.telrolin.dtstory.request.HttpRequestHelper;
import com.telrolin.dtstory.request.StringCallbackRequestCall;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.zhy.http.okhttp.request.RequestCall;

import jp.wasabeef.fresco.processors.BlurPostprocessor;

public class ZhishikaUtil {
	//小知识卡片
	public static DialogPlus zhishikaDialog ;
	/**
	 * Does nothing unless context is an Activity and the column id is positive. The callback shows
	 * the dialog only when errcode is 0 and the result has a non-empty image URL. A result without
	 * an image shows a toast, while a null parse or a non-zero errcode shows nothing at all. The
	 * parsed card is returned whether or not it was shown.
	 */
	public static void requestXZSCardInfo(final Context context, int readcolumnid, String date) {
		if(context == null || context instanceof Activity == false) return ;
		if(readcolumnid <= 0) return ;
		HttpRequestHelper.getStoryXiaoCardInfo(readcolumnid, date, new StringCallbackRequestCall() {
			@Override
			public PublicUseBean onResponse(RequestCall call, String response, int id) {
				final XZSCard card= XZSCard.parse(response) ;
				if(card != null && card.errcode == 0) {
					final XZSCard temcard = card.result;
					if(temcard != null && !TextUtils.isEmpty(temcard.imgurl)) {
						ZhishikaUtil.showZhishikaDailog(context,temcard);
					}else{
						ToastUtil.showMessage("抱歉！没有该日小知识") ;
					}
				}
				return card;
			}
		});
	}
	/**
	 * Context must be a KSAbstractActivity, because the share buttons cast it, and
	 * tempCard.userinfo must be non-null. Calling this while the dialog is already showing keeps
	 * that dialog and refills its views instead of building a second one.
	 */
	public static void showZhishikaDailog(final Context context,final XZSCard tempCard) {
		if(context == null || context instanceof Activity == false) return ;
		//分享结果回调函数
		UMShareListener umShareListener = new UMShareListener() {
			@Override
			public void onStart(SHARE_MEDIA platform) {

			}
			@Override
			public void onResult(SHARE_MEDIA platform) {

			}
			@Override
			public void onError(SHARE_MEDIA platform, Throwable t) {
			}

			@Override
			public void onCancel(SHARE_MEDIA platform) {
			}
		};

		ViewHolder viewHolder = new ViewHolder(R.layout.dialog_xiaozhishi_card);
		// A new dialog is built only when none is showing. The dismiss listener clears the static
		// field so the next call starts fresh.
		if(zhishikaDialog == null || !zhishikaDialog.isShowing()) {  zhishikaDialog = DialogPlus.newDialog(context)
				.setContentHolder(viewHolder)
				.setContentWidth(ViewGroup.LayoutParams.MATCH_PARENT)
				.setContentHeight(ViewGroup.LayoutParams.MATCH_PARENT)
				.setMargin(0, 0, 0, 0)
				.setBackgroundColorResId(R.color.transparent)
				.setGravity(Gravity.BOTTOM)
				.setOnDismissListener(new OnDismissListener() {
					@Override
					public void onDismiss(DialogPlus dialog) {
						zhishikaDialog = null;
					}
				})
				.setOnCancelListener(null)
				.setOnClickListener(null)
				.setExpanded(false)
				.setCancelable(true)
				.create();
		}
		// Views are looked up on the dialog, so this works both for a freshly built dialog and for
		// one that is already showing.
		final SimpleDraweeView simple_blur = (SimpleDraweeView)zhishikaDialog.findViewById(R.id.simple_blur);
		final SimpleDraweeView simple_content = (SimpleDraweeView)zhishikaDialog.findViewById(R.id.simple_content);
		final View 	simple_close = zhishikaDialog.findViewById(R.id.simple_close);
		final View 	simple_iconwx = zhishikaDialog.findViewById(R.id.simple_iconwx);
		final View 	simple_iconcircle = zhishikaDialog.findViewById(R.id.simple_iconcircle);
		final View 	simple_icondownload = zhishikaDialog.findViewById(R.id.simple_icondownload);
		final TextView tv_name = (TextView)zhishikaDialog.findViewById(R.id.tv_name);
		final TextView tv_cardcount = (TextView)zhishikaDialog.findViewById(R.id.tv_cardcount);
		final TextView tv_tip_erweima = (TextView)zhishikaDialog.findViewById(R.id.tv_tip_erweima);
		final View card_view = (View)zhishikaDialog.findViewById(R.id.card_view);
		// The share page URL carries the column id and the publish date formatted by CommonUtils.
		// It is encoded into the QR code below, so the shared snapshot points back to this card.
		String h5url = HttpRequestHelper.getH5ShareRequestUrl() + "?type=stips&id=" + tempCard.columnid + "&date=" + CommonUtils.longToTimeNotHour(tempCard.publishtime);

		final ImageView ivcode = (ImageView)zhishikaDialog.findViewById(R.id.iv_erweima);
		Bitmap erweimabitmap = CommonUtils.createQRImage(h5url, CommonUtils.dp2px(100),  0, 0xFF222222) ;
		ivcode.setImageBitmap(erweimabitmap);
		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					// Records the close event with the card date, then dismisses the dialog and
					// nulls the static field so the next show builds a new one.
					case R.id.simple_close: {
						AnalysisBehaviorPointRecoder.v350ylc_close(CommonUtils.longToTimeNotHour(tempCard.publishtime));
						if(zhishikaDialog != null && zhishikaDialog.isShowing()) {
							zhishikaDialog.dismiss();
							zhishikaDialog = null;
						}
					}
					break;
					case R.id.simple_iconwx: {
						// The old cache is destroyed before caching is enabled, so the snapshot
						// reflects the card as it is drawn now. Caching is switched off again once
						// the bitmap is made.
						card_view.destroyDrawingCache();
						card_view.setDrawingCacheEnabled(true);
						Bitmap bitmap = Bitmap.createBitmap(card_view.getDrawingCache());
						card_view.setDrawingCacheEnabled(false);
						// The image serves as its own thumbnail. The share needs context to be a
						// KSAbstractActivity, otherwise the cast throws ClassCastException.
						UMImage image = new UMImage(context, bitmap);
						image.compressStyle = UMImage.CompressStyle.SCALE;//大小压缩，默认为大小压缩，适合普通很大的图

						image.setThumb(image);
						AnalysisBehaviorPointRecoder.v350ylc_share_click(tempCard.columnid, CommonUtils.longToTimeNotHour(tempCard.publishtime), "微信好友");
						new ShareAction((KSAbstractActivity)context).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(umShareListener).withText("小知识")//分享内容
								.withMedia(image)
								.share();
					}
					break;
					case R.id.simple_iconcircle: {
						// Same snapshot-and-share steps as the WeChat case, only targeting
						// WEIXIN_CIRCLE with its own analytics label.
						card_view.destroyDrawingCache();
						card_view.setDrawingCacheEnabled(true);
						Bitmap bitmap = Bitmap.createBitmap(card_view.getDrawingCache());
						card_view.setDrawingCacheEnabled(false);
						UMImage image = new UMImage(context, bitmap);
						image.compressStyle = UMImage.CompressStyle.SCALE;//大小压缩，默认为大小压缩，适合普通很大的图

						image.setThumb(image);
						AnalysisBehaviorPointRecoder.v350ylc_share_click(tempCard.columnid, CommonUtils.longToTimeNotHour(tempCard.publishtime), "朋友圈");
						new ShareAction((KSAbstractActivity)context).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(umShareListener).withText("小知识")//分享内容
								.withMedia(image)
								.share();
					}
					break;

					case R.id.simple_icondownload: {
						AnalysisBehaviorPointRecoder.v350ylc_download_pic_click(CommonUtils.longToTimeNotHour(tempCard.publishtime));
						// Saves the same card_view snapshot to the gallery instead of sharing it.
						saveImageToLocalFromView(context, card_view);
					}
					break;
					default:break;
				}
			}
		};
		tv_name.setText(tempCard.userinfo.getNickname());
		//高亮显示卡片序号
		int readcardorder = tempCard.userinfo.getReadcardorder();
		SpannableStringBuilder spannableString = new SpannableStringBuilder("收集的第" + readcardorder + "张小知识卡");
		ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.colorYellow));
		// The span runs from index 4, the length of the four-character prefix, to length minus 5,
		// the length of the five-character suffix, so only the digits turn yellow. For
		// readcardorder 12 the text has 11 characters and the span covers 4 to 6, which is "12".
		spannableString.setSpan(foregroundColorSpan, 5-1, spannableString.length() - 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_cardcount.setText(spannableString);
		simple_close.setOnClickListener(onClickListener);
		simple_iconwx.setOnClickListener(onClickListener);
		simple_iconcircle.setOnClickListener(onClickListener);
		simple_icondownload.setOnClickListener(onClickListener);

		// Both image views load the same URL: the background goes through a blur postprocessor and
		// the foreground is shown unchanged.
		ZhishikaUtil.dealWithBlur(context, simple_blur, tempCard.imgurl);
		simple_content.setImageURI(tempCard.imgurl);
		// The show event is recorded only after show() is called.
		zhishikaDialog.show();
		AnalysisBehaviorPointRecoder.v350ylc_zhishi_card_show(CommonUtils.longToTimeNotHour(tempCard.publishtime));
	}
	/**
	 * Uses the same destroy, enable, copy, disable order as the share buttons, so the saved bitmap
	 * matches what the view currently draws.
	 */
	public static void saveImageToLocalFromView(final Context context,final View contentView){
		if(context == null || context instanceof Activity == false) return ;
		contentView.destroyDrawingCache();
		contentView.setDrawingCacheEnabled(true);
		Bitmap bitmap = Bitmap.createBitmap(contentView.getDrawingCache());
		contentView.setDrawingCacheEnabled(false);
		CommonUtils.saveImageToGallery(context, bitmap);
	}
	//从网络加载图片并保存到相册
	public static void saveImgageToLocalFromNet(final Context context,final String imgurl){
		if(context == null || context instanceof Activity == false) return ;
		if(TextUtils.isEmpty(imgurl)) return ;
		// The default icon appears while loading, for an empty URI and on failure. The download is
		// also cached on disk and decoded with its EXIF orientation applied.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.defaluticon)
				.showImageForEmptyUri(R.drawable.defaluticon)
				.showImageOnFail(R.drawable.defaluticon)
				.cacheInMemory(true)//设置下载的图片是否缓存在内存中
				.bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型
				.cacheOnDisk(true)
				.considerExifParams(true)
				.build();
		// loadImage is asynchronous and results arrive in the listener. Success is reported only
		// when a non-null, unrecycled bitmap was handed to saveImageToGallery.
		ImageLoader.getInstance().loadImage(imgurl, options, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if (null != loadedImage && !loadedImage.isRecycled()) {
					CommonUtils.saveImageToGallery(context, loadedImage);
					ToastUtil.showMessage("保存成功");
				} else {
					ToastUtil.showMessage("保存异常");
				}
			}
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				super.onLoadingFailed(imageUri, view, failReason);
				ToastUtil.showMessage("保存异常");
			}
		});
	}
	/**
	 * Entry point for the blurred background. Empty URLs are ignored. Any exception from parsing
	 * the URL or building the request is caught and printed, so a bad URL does not stop the dialog
	 * from being shown.
	 */
	public static void dealWithBlur(final Context context, final SimpleDraweeView simpleDraweeView, final String  imgurl2) {
		if(context == null || context instanceof Activity == false) return ;
		if(TextUtils.isEmpty(imgurl2))return;
		try {
			blur(context, simpleDraweeView, Uri.parse(imgurl2));
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Builds a Fresco request whose BlurPostprocessor uses radius 30 and binds it to the view.
	 * Passing the view's current controller as the old one lets Fresco reuse it when the same view
	 * is filled again.
	 */
	public static void blur(final Context context,final SimpleDraweeView simpleDraweeView,final Uri uri) {
		if(context == null || context instanceof Activity == false) return ;
		BlurPostprocessor blurPostprocessor = new BlurPostprocessor(context, 30);
		ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
				.setPostprocessor(blurPostprocessor)
				.build();
		PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
				.setImageRequest(request)
				.setOldController(simpleDraweeView.getController())
				.build();
		simpleDraweeView.setController(controller);
	}
}
