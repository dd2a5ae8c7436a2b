/*
 * Lets the user enter or scan a redemption code, validates it, submits it to the server and opens
 * the success page. Each edit restyles the input: with whitespace removed, exactly 16 characters
 * turns the field and button to the active style and makes the button clickable. A scan goes
 * through ScanQRCodeActivity; the last path segment of a matching link is decoded from base 36
 * into a digit string, spaced in groups of four and written into the field, which reruns that
 * check. Submitting strips whitespace and requires at least 16 digits; on a success code the
 * parsed ExchangeBean goes to ExchangeSuccessActivity and this page closes.
 */
package com.telrolin.dtstory.pages.exchange;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrolin.dtstory.R;
import com.telrolin.dtstory.analysisbehavior.AnalysisBehaviorPointRecoder;
import com.telrolin.dtstory.base.activity.impl.CommonAudioColumnActivity;
import com.telrolin.dtstory.bean.ExchangeBean;
import com.telrolin.dtstory.bean.PublicUseBean;
import com.telrolin.dtstory.pages.simple.ScanQRCodeActivity;
import com.telrolin.dtstory.request.HttpRequestHelper;
import com.telrolin.dtstory.request.StringCallbackRequestCall;
import com.telrolin.dtstory.utils.ToastUtil;
import com.zhy.http.okhttp.request.RequestCall;

import java.math.BigInteger;

import okhttp3.Call;

/**
 * 兑换码页面
 */
public class ExchangeActivity extends CommonAudioColumnActivity implements TextWatcher {
    private EditText mInputEdit;
    private TextView mDuihuanBtn;
    private TextView mTipTv;

    private RelativeLayout mSaoYiSaoLayout;
    /**
     * Ties the scanner launch in onClick to the result handled in onActivityResult.
     */
    private final int REQUEST_CODE = 112;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.exchange_duihuan_btn) {
            exchangeUser();
        } else if (id == R.id.exchange_saoyisao_layout) {
            // Stays disabled until onActivityResult sees this request code again, so repeated taps
            // cannot launch several scanners.
            mSaoYiSaoLayout.setClickable(false);
            AnalysisBehaviorPointRecoder.exchange_code_scan();
            Intent intent1 = new Intent(this, ScanQRCodeActivity.class);
            startActivityForResult(intent1, REQUEST_CODE);
        }
    }

    private void exchangeUser() {
        String codeStr = mInputEdit.getText().toString();
        if (TextUtils.isEmpty(codeStr)) {
            return;
        }
        // Spaces from getSpaceText or from typing are removed, so "1234 5678 1234 5678" becomes
        // the 16 digits sent to the server.
        String replaceStr = codeStr.trim().replaceAll("\\s+", "");
        // Rejects anything shorter than 16 characters or containing a non-digit.
        if (replaceStr.length() < 16 || !replaceStr.matches("^\\d+$")) {
            mTipTv.setVisibility(View.VISIBLE);
            mTipTv.setText("兑换码输入有误，请你输入16位纯数字兑换码");
            return;
        }
        AnalysisBehaviorPointRecoder.exchange_code_exchange(replaceStr);
        HttpRequestHelper.saoCodeExchange(replaceStr, new StringCallbackRequestCall() {
            @Override
            public PublicUseBean onResponse(RequestCall call, String response, int id) {
                ExchangeBean exchangeBean = ExchangeBean.parse(response);
                // A null bean or missing result means the response is unusable; the bean is still
                // returned on every path.
                if (exchangeBean == null || exchangeBean.result == null) {
                    ToastUtil.toast("服务异常，兑换失败");
                    return exchangeBean;
                }
                if (exchangeBean.errcode != 0) {
                    if (TextUtils.isEmpty(exchangeBean.result.msg)) {
                        ToastUtil.toast("服务异常，兑换失败");
                    }
                    return exchangeBean;
                }
                int code = exchangeBean.result.code;
                String msg = exchangeBean.result.msg;
                // errcode 0 with a result code other than 1 is a refusal; its message is shown
                // inline in the tip view rather than as a toast.
                if (code != 1) {
                    mTipTv.setVisibility(View.VISIBLE);
                    mTipTv.setText(msg);
                    return exchangeBean;
                }
                mTipTv.setVisibility(View.GONE);
                ToastUtil.showMessage(msg);
                Bundle bundle2 = new Bundle();
                bundle2.putSerializable("exchange_key", exchangeBean);
                // The whole bean is passed so the success page can read exchange type, content
                // type, amount and expiry; finishing afterwards keeps back navigation from
                // returning here.
                toNewPage(ExchangeSuccessActivity.class, bundle2);
                finish();
                return exchangeBean;
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.toast("服务异常，兑换失败");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CODE) {
            return;
        }
        // Re-enabled before any result checks, so a cancelled scan or empty result still restores
        // the scan button.
        mSaoYiSaoLayout.setClickable(true);
        if (data == null) {
            return;
        }
        Bundle bundle = data.getExtras();
        if (bundle == null) {
            return;
        }
        // result_type 1 carries the scanned text, 2 is treated as an unrecognised code, and any
        // other value is ignored.
        if (bundle.getInt("result_type") == 1) {
            String local = bundle.getString("result_string");
            if (TextUtils.isEmpty(local)) {
                ToastUtil.showMessage("这个二维码点题找不到~");
            } else {
                if (local.contains("qr.storyapp.example")) {
                    // Only the text after the last slash, the link's final path segment, is
                    // decoded.
                    int index = local.lastIndexOf("/");
                    String codes = local.substring(index + 1);
                    String saoCode = decodeSaoCode(codes);
                    if (TextUtils.isEmpty(saoCode)) {
                        ToastUtil.showMessage("这个二维码点题找不到~");
                    } else {
                        // Setting the text fires afterTextChanged, which enables the button when
                        // the spaced code holds 16 digits; the cursor is then moved to the end.
                        mInputEdit.setText(getSpaceText(saoCode));
                        Editable editable1 = mInputEdit.getText();
                        Selection.setSelection(editable1, editable1.length());
                    }
                } else {
                    ToastUtil.showMessage("这个二维码点题找不到~");
                }
            }
        } else if (bundle.getInt("result_type") == 2) {
            ToastUtil.showMessage("这个二维码点题找不到~");
        }
    }

    /**
     * Parses the segment as a base-36 number and returns its decimal text, or null when the
     * segment is not valid base 36 or the type field is not 1.
     */
    private String decodeSaoCode(String codes) {
        BigInteger b;
        try {
            b = new BigInteger(codes, 36);
        } catch (NumberFormatException e) {
            return null;
        }
        // Bits 8 to 11 hold a type field; for example 172543 (0x2A1FF) gives 0x2A1 after the shift
        // and 1 after masking.
        int type = b.shiftRight(8).and(BigInteger.valueOf(15)).intValue();// 0B1111
        if (type == 1) {
            // Drops the four type bits and joins the higher bits to the low byte: for 0x2A1FF,
            // (0x2A << 8) + 0xFF = 0x2AFF, returned as "11007".
            String c = b.shiftRight(12).shiftLeft(8).add(b.and(new BigInteger("255"))).toString();// 0B11111111=255
            return c;
        }
        return null;
    }

    @Override
    protected String getUmPageRealName() {
        return "兑换码";
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        AnalysisBehaviorPointRecoder.exchange_code_show();
        mInputEdit = (EditText) findViewById(R.id.exchange_input_edit);
        mInputEdit.addTextChangedListener(this);
        mDuihuanBtn = (TextView) findViewById(R.id.exchange_duihuan_btn);
        mDuihuanBtn.setOnClickListener(this);
        mTipTv = (TextView) findViewById(R.id.exchange_tip_tv);

        mSaoYiSaoLayout = (RelativeLayout) findViewById(R.id.exchange_saoyisao_layout);
        mSaoYiSaoLayout.setOnClickListener(this);
    }

    @Override
    protected boolean isFragmentPage() {
        return false;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_exchange_layout;
    }

    @Override
    protected String getMidTitleName() {
        return "兑换码";
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Runs after every edit, including setText from a scan; it only changes styling, clickability
     * and cursor, never the text, so it does not retrigger itself.
     */
    @Override
    public void afterTextChanged(Editable s) {
        String codeStr = mInputEdit.getText().toString();
        if (!TextUtils.isEmpty(codeStr)) {
            String replaceStr = codeStr.trim().replaceAll("\\s+", "");
            // Exactly 16 non-space characters enable the button; digits are only checked on
            // submit.
            if (replaceStr.length() == 16) {
                mInputEdit.setBackgroundResource(R.drawable.rectangle_common_yellow_stroke_corner_bg);
                mDuihuanBtn.setBackgroundResource(R.drawable.rectangle_common_yellow_solid_corner_bg);
                mDuihuanBtn.setClickable(true);
                Editable editable1 = mInputEdit.getText();
                Selection.setSelection(editable1, editable1.length());
            } else {
                mInputEdit.setBackgroundResource(R.drawable.rectangle_common_white_corner_bg);
                mDuihuanBtn.setBackgroundResource(R.drawable.rectangle_ccc__big_corner_bg);
                mDuihuanBtn.setClickable(false);
            }
        } else {
            mInputEdit.setBackgroundResource(R.drawable.rectangle_common_white_corner_bg);
            mDuihuanBtn.setBackgroundResource(R.drawable.rectangle_ccc__big_corner_bg);
            mDuihuanBtn.setClickable(false);
        }
    }

    private String getSpaceText(String v) {
        if (TextUtils.isEmpty(v)) {
            return null;
        }
        // Adds a space after each group of four characters except the last, so "1234567812345678"
        // becomes "1234 5678 1234 5678"; the lookahead prevents a trailing space.
        return v.replaceAll(".{4}(?!$)", "$0 "); // {n}匹配n次
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recorded on every destroy, including the finish after a successful exchange.
        AnalysisBehaviorPointRecoder.exchange_code_back();
    }
}
