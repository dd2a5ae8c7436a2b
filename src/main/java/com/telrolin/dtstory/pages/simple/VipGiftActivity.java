/*
 * Gift-purchase screen for a single product: the product arrives as an intent extra, the gift
 * details are fetched from the server and shown, and the user picks a quantity from 1 to 999 and
 * edits a gift message before opening a payment sheet. setContentViewBefore must store the product
 * before initView runs, because initView closes the screen when it is missing. The quantity is
 * kept in mBuyCount, which is updated by the plus and minus buttons and by typing in the edit box.
 * The message comes back from the edit screen through onActivityResult. A PayOkEvent received on
 * the event bus closes the screen, and the bus registration made in initView is undone in
 * onDestroy.
 */
package com.telrolin.dtstory.pages.simple;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.analysisbehavior.AnalysisBehaviorPointRecoder;
import com.telrolin.dtstory.base.activity.KSAbstractActivity;
import com.telrolin.dtstory.bean.CommonProductsBean;
import com.telrolin.dtstory.bean.GiftInfoBean;
import com.telrolin.dtstory.bean.PublicUseBean;
import com.telrolin.dtstory.event.PayOkEvent;
import com.telrolin.dtstory.pages.mylipin.GiftMsgEditActivity;
import com.telrolin.dtstory.request.HttpRequestHelper;
import com.telrolin.dtstory.request.StringCallbackRequestCall;
import com.telrolin.dtstory.utils.BusProvider;
import com.telrolin.dtstory.utils.CommonUtils;
import com.telrolin.dtstory.utils.PayUiUtils;
import com.telrolin.dtstory.utils.ToastUtil;
import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;

public class VipGiftActivity extends KSAbstractActivity implements
		View.OnClickListener {

	/**
	 * 商品信息
	 */
	private CommonProductsBean mProductData;
	private TextView mStoryNameTv;
	private TextView mStoryCountTv;
	private TextView mPriceTv;
	/**
	 * 数量
	 */
	private TextView mLessBtn;
	private EditText mBuyCountEdittext;
	private TextView mPlusBtn;

	/**
	 * Quantity to buy. It starts at 1, and the buttons keep it between 1 and 999; typed input can
	 * set it to any value of up to three digits.
	 */
	private int mBuyCount = 1;

	/**
	 * 赠送留言
	 */
	private TextView mDestTv;
	private View mModifyLayout;
	private TextView mPayBtn;

	/**
	 * Request code that lets onActivityResult recognise the result of the message-edit screen.
	 */
	private final int CODE_REQUEST_EDIT = 33;

	@Override
	protected void setContentViewBefore() {
		Intent intent = getIntent();
		// The product is stored under the same key that startActivityWithData uses.
		mProductData = intent.getParcelableExtra("key_detail_data");
		super.setContentViewBefore();
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_vip_gift;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		if (mProductData == null) {
			finish();
			return;
		}
		JSONObject contentObject = new JSONObject();
		contentObject.put("product_name", mProductData.getProductname());
		AnalysisBehaviorPointRecoder.send_gift_pre_buy_show(contentObject
				.toString());
		// Registration lets onEventpayOk receive PayOkEvent; onDestroy unregisters.
		BusProvider.getInstance().register(this);

		findViewById(R.id.gift_info_root_layout).setOnClickListener(this);

		mStoryNameTv = (TextView) findViewById(R.id.gift_info_storyname_tv);
		mStoryCountTv = (TextView) findViewById(R.id.gift_info_storycount_tv);
		mPriceTv = (TextView) findViewById(R.id.gift_info_storyprice_tv);

		mLessBtn = (TextView) findViewById(R.id.gift_info_less_btn);
		mBuyCountEdittext = (EditText) findViewById(R.id.gift_info_buycount_edit);
		mBuyCountEdittext.setSelection(mBuyCountEdittext.getText().toString()
				.length());
		// The three-character limit means a parsed typed value can never exceed 999.
		mBuyCountEdittext.setFilters(new InputFilter[] { new InputFilter.LengthFilter( 3) });;
		mBuyCountEdittext.clearFocus();
		mBuyCountEdittext.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String temp = s.toString();
				if (!TextUtils.isEmpty(temp)) {
					try {
						int length = mBuyCountEdittext.getText().length();
						mBuyCountEdittext.setSelection(length);
						mBuyCount = Integer.parseInt(temp);
					} catch (NumberFormatException e) {
						ToastUtil.showMessage("请输入正确的数字");

					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
		});
		mPlusBtn = (TextView) findViewById(R.id.gift_info_plus_btn);
		// The count starts at 1, so decreasing is disabled until plus raises it.
		mLessBtn.setClickable(false);
		mLessBtn.setOnClickListener(this);
		mPlusBtn.setOnClickListener(this);

		mDestTv = (TextView) findViewById(R.id.gift_info_editdesc_tv);
		mModifyLayout = findViewById(R.id.gift_info_editmodify_layout);
		mModifyLayout.setOnClickListener(this);

		mPayBtn = (TextView) findViewById(R.id.gift_info_pay_btn);
		mPayBtn.setOnClickListener(this);
		getGiftData(mProductData.getProductid());
	}

	/**
	 * 获取数据
	 */
	private void getGiftData(int id) {
		showLoadingDialog();
		HttpRequestHelper.getGiftInfo(id, new StringCallbackRequestCall() {
			@Override
			public void onError(Call call, Exception e, int id) {
				dismissLoadingDialog();
			}

			@Override
			public PublicUseBean onResponse(RequestCall call, String response,
					int id) {
				dismissLoadingDialog();
				// The UI is updated only when errcode is 0 and result is present. The parsed bean,
				// possibly null, is returned to the callback in every case.
				GiftInfoBean data = GiftInfoBean.parse(response);
				if (data != null) {
					if (data.errcode == 0) {
						if (data.result != null) {
							updateUI(data);
							return data;
						}
					}
				}
				return data;
			}
		});

	}

	private void updateUI(GiftInfoBean data) {
		mStoryNameTv.setText(data.result.getProductname());
		// Content types 4 and 7 are counted as courses; every other type is counted as questions.
		if (data.result.getContenttype() == 4
				|| data.result.getContenttype() == 7) {
			mStoryCountTv.setText("共" + data.result.getStorycount() + "个课程");
		} else {
			mStoryCountTv.setText("共" + data.result.getStorycount() + "个题目");
		}
		mPriceTv.setText(CommonUtils.getEffectiveNum(data.result
				.getRealityprice()) + "元");

		// A default message is shown when the server gives none, so giftPay's empty check passes
		// unless the user clears it.
		if (TextUtils.isEmpty(data.result.getMessage())) {
			mDestTv.setText("我买了，送给你");
		} else {
			mDestTv.setText(data.result.getMessage());
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.gift_info_root_layout:
			CommonUtils.hideKeyboard(this);
			break;
		case R.id.gift_info_pay_btn:
			giftPay();
			break;
		case R.id.gift_info_plus_btn:
			// For example, at 998 a click makes 999, which disables plus and greys it; any count
			// above 1 also re-enables minus.
			mBuyCount++;
			if (mBuyCount > 999) {
				mBuyCount = 999;
			}
			if (mBuyCount == 999) {
				mPlusBtn.setClickable(false);
				mPlusBtn.setTextColor(Color.parseColor("#999999"));
			}

			if (mBuyCount > 1) {
				mLessBtn.setClickable(true);
				mLessBtn.setTextColor(Color.parseColor("#333333"));
			}
			mBuyCountEdittext.setText("" + mBuyCount);
			break;
		case R.id.gift_info_less_btn:
			// Mirrors the plus case: going from 2 to 1 disables and greys minus, and any count
			// below 999 re-enables plus.
			mBuyCount--;
			if (mBuyCount < 1) {
				mBuyCount = 1;
			}
			if (mBuyCount == 1) {
				mLessBtn.setClickable(false);
				mLessBtn.setTextColor(Color.parseColor("#999999"));
			}
			if (mBuyCount < 999) {
				mPlusBtn.setClickable(true);
				mPlusBtn.setTextColor(Color.parseColor("#333333"));
			}
			mBuyCountEdittext.setText("" + mBuyCount);

			break;
		case R.id.gift_info_editmodify_layout:
			Intent intent = new Intent(context, GiftMsgEditActivity.class);
			// The shown message is handed to the editor, and the edited text returns under
			// "key_back_msg".
			intent.putExtra("key_msg", mDestTv.getText().toString());
			startActivityForResult(intent, CODE_REQUEST_EDIT);

			break;
		default:
			break;
		}
	}

	/**
	 * 支付
	 */
	private void giftPay() {
		// The gift message must be non-empty. A count below 1, such as a typed "0", is reset to 1
		// before it is logged and sent to the payment sheet.
		String destMsg = mDestTv.getText().toString();
		if (TextUtils.isEmpty(destMsg)) {
			ToastUtil.showMessage("赠言不能为空哦");
			return;
		}
		if (mBuyCount < 1) {
			mBuyCount = 1;
			mBuyCountEdittext.setText("1");
		}
		JSONObject contentObject = new JSONObject();
		contentObject.put("product_name", mProductData.getProductname());
		contentObject.put("num", "" + mBuyCount);
		AnalysisBehaviorPointRecoder.send_gift_pre_buy_gift_ready(contentObject
				.toString());
		PayUiUtils.giftPaySelectSheet(getContext(), mProductData,
				R.id.gift_info_pay_btn, mBuyCount, destMsg);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful results that carry data are applied; a cancelled edit keeps the current
		// message.
		if (resultCode == RESULT_OK) {
			if (data != null) {
				switch (requestCode) {
				case CODE_REQUEST_EDIT:
					String msg = data.getStringExtra("key_back_msg");
					mDestTv.setText(msg);
					break;

				default:
					break;
				}
			}
		}
	}

	/**
	 * Entry point that packs the product under the key read in setContentViewBefore.
	 */
	public static void startActivityWithData(Context context, CommonProductsBean data) {
        Intent intent = new Intent(context, VipGiftActivity.class);
        intent.putExtra("key_detail_data", data);
        context.startActivity(intent);
    }

	@Override
	protected boolean isFragmentContainer() {
		return false;
	}

	@Override
	protected String getUmPageName() {
		return "赠送礼物";
	}

	@Override
	protected String getTitleName() {
		return "赠送礼物";
	}

	/**
	 * Closes the screen once a payment-success event is posted on the bus.
	 */
	@Subscribe
	public void onEventpayOk(PayOkEvent event) {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Resets the count and unregisters from the bus, ending the registration made in initView.
		mBuyCount = 1;
		BusProvider.getInstance().unregister(this);

	}

}
