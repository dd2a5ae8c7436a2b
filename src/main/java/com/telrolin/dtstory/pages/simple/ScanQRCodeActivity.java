/*
 * Shows the scanning hint and a manual-entry button, and turns a read text into a result for the
 * screen that opened it. The button closes without setting a result. onScanResult is the only path
 * that sends RESULT_OK with data, and it closes the screen once it has done so.
 */
package com.telrolin.dtstory.pages.simple;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.telrolin.dtstory.R;
import com.telrolin.dtstory.base.activity.KSAbstractActivity;

/**
 * 扫一扫, opened by ExchangeActivity for a result: the text of an exchange code's QR link. The
 * camera and its decoder are a device, here a plain stand-in that reads nothing: the screen shows
 * where the picture goes, and its button goes back so the code can be typed by hand. What a decoder
 * reads is handed to onScanResult.
 */
public class ScanQRCodeActivity extends KSAbstractActivity {

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_scan_qrcode;
    }

    @Override
    protected String getTitleName() {
        return "扫一扫";
    }

    @Override
    protected String getUmPageName() {
        return "扫一扫";
    }

    @Override
    protected boolean isFragmentContainer() {
        return false;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.scan_tip_tv)).setText("将二维码放入框内，即可自动扫描");
        TextView inputBtn = (TextView) findViewById(R.id.scan_input_btn);
        inputBtn.setText("手动输入兑换码");
        inputBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.scan_input_btn) {
            // With no setResult call, the opener gets RESULT_CANCELED and a null Intent, and the
            // user goes back to typing the code.
            finish();
        }
    }

    /**
     * Answers ExchangeActivity: result_type 1 with result_string when a text was read, 2 when
     * nothing could be read.
     */
    public void onScanResult(String text) {
        Bundle bundle = new Bundle();
        // isEmpty covers both null and "", so either one counts as unreadable (type 2) and no
        // string is attached.
        if (TextUtils.isEmpty(text)) {
            bundle.putInt("result_type", 2);
        } else {
            bundle.putInt("result_type", 1);
            bundle.putString("result_string", text);
        }
        Intent data = new Intent();
        data.putExtras(bundle);
        // RESULT_OK is sent in both cases. The caller tells success from failure by result_type,
        // not by the result code.
        setResult(RESULT_OK, data);
        finish();
    }
}
