/*
 * Lets the user pick a sex by tapping one of two text labels, then hands it to BirthdayActivity. A
 * tap highlights the chosen label, greys the other and stores "0" for girl or "1" for boy. The
 * title bar's right item, labelled skip, starts BirthdayActivity with an empty string and leaves
 * this screen open. The next button passes the stored value and finishes this screen.
 */
package com.telrolin.dtstory.pages.login.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telrolin.dtstory.R;
import com.telrolin.dtstory.base.activity.KSAbstractActivity;
import com.facebook.drawee.view.SimpleDraweeView;

public class SexSelectActivity extends KSAbstractActivity {

    /**
     * These fields are filled by the ButterKnife binding class, which is why they are not private.
     */
    @BindView(R.id.tv_girl)
    TextView tv_girl;
    @BindView(R.id.tv_boy)
    TextView tv_boy;

    @BindView(R.id.btn_next)
    Button btn_next;

    //标题控件
    private SimpleDraweeView iv_back;
    private TextView bar_title;
    private TextView bar_right;
    private View v_divider;

    //0女 1男
    private String sex;


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_sex_select;
    }

    @Override
    protected String getTitleName() {
        return "选择同学性别";
    }

    @Override
    protected String getUmPageName() {
        return "选择同学性别";
    }

    @Override
    protected boolean isFragmentContainer() {
        return false;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Binding has to happen before the listeners below are attached, because tv_girl, tv_boy
        // and btn_next stay null until then.
        ButterKnife.bind(this);

        iv_back = (SimpleDraweeView) findViewById(R.id.iv_back);
        bar_title = (TextView) findViewById(R.id.bar_title);
        bar_right = (TextView) findViewById(R.id.bar_right);
        v_divider = findViewById(R.id.v_divider);

        v_divider.setVisibility(View.GONE);

        // The shared title bar is trimmed to the skip item alone: back, title and divider are
        // hidden.
        iv_back.setVisibility(View.GONE);
        bar_title.setVisibility(View.GONE);
        bar_right.setVisibility(View.VISIBLE);
        bar_right.setText("跳过");


        tv_girl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_girl.setTextColor(getResources().getColor(R.color.color_fe8f7d));
                tv_boy.setTextColor(getResources().getColor(R.color.color_bbbbbb));
                sex = "0";
            }
        });


        tv_boy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_girl.setTextColor(getResources().getColor(R.color.color_bbbbbb));
                tv_boy.setTextColor(getResources().getColor(R.color.color_fe8f7d));
                sex = "1";
            }
        });

        bar_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BirthdayActivity.startActivity(SexSelectActivity.this, "");
            }
        });

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If neither label was tapped, sex is still null and is passed on as is.
                BirthdayActivity.startActivity(SexSelectActivity.this, sex);
                finish();
            }
        });
    }
}
