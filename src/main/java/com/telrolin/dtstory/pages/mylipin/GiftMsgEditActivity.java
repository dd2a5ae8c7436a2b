/*
 * Edits a gift message of at most 50 characters and hands it back to the caller as an activity
 * result. The title-bar button and the keyboard's send, done or enter action both pass non-empty
 * text to modifyGiftMsg. With no order id in the intent, the text goes back at once. Otherwise it
 * is saved on the server first, and the result also carries the message id the server returns.
 */
package com.telrolin.dtstory.pages.mylipin;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.telrolin.dtstory.R;
import com.telrolin.dtstory.base.activity.KSAbstractActivity;
import com.telrolin.dtstory.bean.GiftInfoBean;
import com.telrolin.dtstory.bean.PublicUseBean;
import com.telrolin.dtstory.request.HttpRequestHelper;
import com.telrolin.dtstory.request.StringCallbackRequestCall;
import com.telrolin.dtstory.utils.CommonUtils;
import com.telrolin.dtstory.utils.ToastUtil;
import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.Call;

public class GiftMsgEditActivity extends KSAbstractActivity implements View.OnClickListener {

    private EditText mEditText;
    private String mTempOrderId;
    private String tempDefaulMsg;
    @Override
    protected void setContentViewBefore() {
        // Both extras may be null; an empty order id makes modifyGiftMsg return the text without a
        // server call.
        mTempOrderId = getIntent().getStringExtra("key_order");
        tempDefaulMsg = getIntent().getStringExtra("key_msg");
        super.setContentViewBefore();
    }
    @Override
    protected boolean isFragmentContainer() {
        return false;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_gift_msg_edit;
    }

    @Override
    protected String getTitleName() {
        return "赠送礼物";
    }

    @Override
    protected String getUmPageName() {
        return "赠送礼物";
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        TextView rightTv = (TextView) findViewById(R.id.bar_right);
        rightTv.setText("完成");
        rightTv.setVisibility(View.VISIBLE);
        rightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String msg = mEditText.getText().toString();
                if (TextUtils.isEmpty(msg)) {
                    ToastUtil.showMessage("请输入");
                } else {
                    CommonUtils.hideKeyboard(GiftMsgEditActivity.this);
                    modifyGiftMsg(msg);
                }
            }
        });

        mEditText = (EditText) findViewById(R.id.gift_msg_edittext);

        // The filter also applies to setText below, so a pre-filled message longer than 50
        // characters is cut to 50.
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});//过滤器，设置最大长度
        if (!TextUtils.isEmpty(tempDefaulMsg)) {
            mEditText.setText(tempDefaulMsg);
            try {
                // Places the cursor at the end of the filtered text so typing appends; an index
                // error only shows its message in a toast.
                mEditText.setSelection(mEditText.getText().toString().length());
            } catch (IndexOutOfBoundsException e) {
                ToastUtil.showMessage(e.getMessage());
            }
        }

        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Matches IME send or done, or the key-down of a hardware enter; returning true
                // consumes the event even when the empty-text toast is shown.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
                        ) {
                    String msg = mEditText.getText().toString();
                    if (TextUtils.isEmpty(msg)) {
                        ToastUtil.showMessage("请输入");
                        return true;
                    } else {
                        CommonUtils.hideKeyboard(GiftMsgEditActivity.this);
                        modifyGiftMsg(msg);
                        return true;
                    }
                }

                return false;
            }
        });

        mEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void afterTextChanged(Editable s) {
                // The filter holds the text at 50, so the tip appears on every change that leaves
                // it at the cap, including rejected extra input.
                if (s.toString().length() >= 50) {
                    topToastTip("50字以内");
                }
            }
        });
    }

    /**
     * 自定义顶部的toast
     *
     * @param msg
     */
    private void topToastTip(String msg) {
        // Shows a long toast at the top, offset downward by a quarter of display.getHeight(); for
        // 1920 that is 480 pixels.
        Toast toast = null;
        int width;
        Display display = getWindowManager().getDefaultDisplay();
        width = display.getHeight();
        toast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.TOP, 0, (width / 4));
        toast.show();
    }

    @Override
    protected void customBack() {
        // The keyboard is hidden before the base class handles back.
        CommonUtils.hideKeyboard(this);
        super.customBack();
    }


    /**
     * On a failed save the screen stays open with a toast, so the user can try again; only success
     * sets RESULT_OK and finishes.
     */
    private void modifyGiftMsg(final String msg) {
        if (TextUtils.isEmpty(mTempOrderId)) {
            Intent intent = new Intent();
            intent.putExtra("key_back_msg", msg);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            showLoadingDialog();
            HttpRequestHelper.giftMsgModify(mTempOrderId, msg, new StringCallbackRequestCall() {
                @Override
                public PublicUseBean onResponse(RequestCall call, String response, int id) {
                    dismissLoadingDialog();
                    GiftInfoBean giftInfoBean = GiftInfoBean.parse(response);
                    if (giftInfoBean != null && giftInfoBean.errcode == 0 && giftInfoBean.result != null) {
                        ToastUtil.showMessage("修改成功");
                        Intent intent = new Intent();
                        intent.putExtra("key_back_msg", msg);
                        // The new message id goes back with the text so the caller's share link
                        // uses the saved message.
                        intent.putExtra("key_back_msgid", giftInfoBean.result.getMsgid());
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        ToastUtil.showMessage("修改失败");
                    }
                    return giftInfoBean;
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    dismissLoadingDialog();
                    ToastUtil.showMessage("修改失败");
                }
            });
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        tempDefaulMsg = null;
        mTempOrderId = null;
    }
}
