/*
 * Runs a standalone birthday step of sign-up: a curved date wheel starts on a default date, a
 * label echoes each picked value, and two controls open HeadPortraitActivity with the sex read
 * from the launching intent and the current birthday. The wheel listener and the default
 * assignment in initView both write the birthday field, and the click handlers read it only when
 * tapped. startActivity writes the sex extra that initView reads back, so launches should go
 * through it.
 */
package com.telrolin.dtstory.pages.login.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aigestudio.wheelpicker.core.AbstractWheelPicker;
import com.aigestudio.wheelpicker.widget.curved.WheelDatePicker;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.base.activity.KSAbstractActivity;
import com.telrolin.dtstory.utils.DataUtils;
import com.telrolin.dtstory.utils.StringUtils;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Uses the base activity's layout and title hooks; all wiring happens in initView, which the base
 * class is expected to call once the layout is set.
 */
public class BirthdayActivity extends KSAbstractActivity {

    private SimpleDraweeView iv_back;
    private TextView bar_title;
    private TextView bar_right;
    private View v_divider;
    @BindView(R.id.wdp_wheel_curved)
    WheelDatePicker wdp_wheel_curved;
    @BindView(R.id.tv_birthday)
    TextView tv_birthday;
    @BindView(R.id.btn_next)
    Button btn_next;
    /**
     * Intent extra key shared by startActivity, which writes it, and initView, which reads it;
     * both must use the same key or sex arrives as null.
     */
    private static final String SEX = "sex";
    private String sex;
    private String birthday;


    @Override
    protected boolean isFragmentContainer() {
        return false;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_borthday;
    }

    @Override
    protected String getUmPageName() {
        return "同学的生日";
    }

    @Override
    protected String getTitleName() {
        return "同学的生日";
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Must run before anything touches the @BindView fields, since the wheel, label and button
        // are null until bound.
        ButterKnife.bind(this);
        sex=getIntent().getStringExtra(SEX);
        iv_back = (SimpleDraweeView) findViewById(R.id.iv_back);
        bar_title = (TextView) findViewById(R.id.bar_title);
        bar_right = (TextView) findViewById(R.id.bar_right);
        v_divider = (View) findViewById(R.id.v_divider);
        // The shared title bar is cut down to its right-hand text alone, which the click listener
        // further down turns into a skip action.
        v_divider.setVisibility(View.GONE);
        iv_back.setVisibility(View.GONE);
        bar_title.setVisibility(View.GONE);
        bar_right.setVisibility(View.VISIBLE);
        bar_right.setText("跳过");

        wdp_wheel_curved.setOnWheelChangeListener(new AbstractWheelPicker.SimpleWheelChangeListener() {
            @Override
            public void onWheelSelected(int i, String value) {
                // The field takes every reported value, empty ones included, but the label only
                // changes for non-empty values, so it keeps showing the last non-empty pick.
                birthday=value;
                if(!StringUtils.isEmpty(birthday)){
                    tv_birthday.setText(birthday);
                }
            }
            @Override
            public void onWheelScrollStateChanged(int i) {

            }

        });
        final int textSize = getResources().getDimensionPixelSize(R.dimen.TextSizeLarge);
        final int itemSpace = getResources().getDimensionPixelSize(R.dimen.ItemSpaceLarge);
        final int padding = getResources().getDimensionPixelSize(R.dimen.WheelPadding);

        wdp_wheel_curved.setPadding(padding, 0, padding, 0);

        // The alpha byte is zero, so the background is fully transparent and its RGB part has no
        // visible effect.
        wdp_wheel_curved.setBackgroundColor(0x00F7B983);
        wdp_wheel_curved.setTextColor(0xFFCDCDCD);
        wdp_wheel_curved.setCurrentTextColor(0xFF000000);
        wdp_wheel_curved.setLabelColor(0xFF000000);
        wdp_wheel_curved.setLabelTextSize(40);
        wdp_wheel_curved.setTextSize(textSize);
        wdp_wheel_curved.setItemSpace(itemSpace);
        // The default year is five years before DataUtils.getYear(); if that returns Y, the wheel
        // opens on year Y-5, month 6, day 15.
        int year =DataUtils.getYear()-5;
        wdp_wheel_curved.setCurrentDate(year,6, 15);
        // Set after setCurrentDate so a user who never moves the wheel still passes a birthday on,
        // built as the year followed by "-6-15" with no zero padding.
        birthday=String.valueOf(year)+"-6-15";
        bar_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the next step without calling finish, so this screen stays on the back
                // stack; the button handler below finishes it.
                HeadPortraitActivity.startActivity(BirthdayActivity.this,sex,birthday);
            }
        });

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HeadPortraitActivity.startActivity(BirthdayActivity.this,sex,birthday);
                finish();
            }
        });
    }
    /**
     * Entry point that stores sex under the SEX key before launching, which is the value initView
     * later forwards.
     */
    public static void startActivity(Context context, String sex) {
        Intent intent = new Intent(context, BirthdayActivity.class);
        intent.putExtra(SEX,sex);
        context.startActivity(intent);
    }

}
