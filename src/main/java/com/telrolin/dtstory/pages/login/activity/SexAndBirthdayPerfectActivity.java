/*
 * Collects a child's sex and birthday on one screen and saves them through a user-update request.
 * Tapping the boy or girl panel fixes the sex, hides the other panel, locks both panels and shows
 * the birthday field and the confirm button. The birthday field opens a bottom wheel-date dialog
 * that writes the shared birthday field. The dialog sets selectBirthdayFalg only when the
 * confirmed date is not later than today. Confirm sends nickname, sex and birthday; on a
 * successful reply it updates the logged-in user and preferences, opens the main tab screen when
 * the screen came from the first guide, and finishes. cancelParam records the step last reached so
 * onDestroy can report it.
 */
package com.telrolin.dtstory.pages.login.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aigestudio.wheelpicker.core.AbstractWheelPicker;
import com.aigestudio.wheelpicker.widget.curved.WheelDatePicker;
import com.telrolin.dtstory.DiantiApplication;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.analysisbehavior.AnalysisBehaviorPointRecoder;
import com.telrolin.dtstory.base.activity.KSAbstractActivity;
import com.telrolin.dtstory.bean.FirstSetUserData;
import com.telrolin.dtstory.bean.MasterUser;
import com.telrolin.dtstory.bean.PublicUseBean;
import com.telrolin.dtstory.event.LoginOrOutEvent;
import com.telrolin.dtstory.homepage.activity.MainTabActivity;
import com.telrolin.dtstory.request.HttpRequestHelper;
import com.telrolin.dtstory.request.StringCallbackRequestCall;
import com.telrolin.dtstory.utils.BusProvider;
import com.telrolin.dtstory.utils.CommonNetRepUtil;
import com.telrolin.dtstory.utils.CommonUtils;
import com.telrolin.dtstory.utils.DataUtils;
import com.telrolin.dtstory.utils.SPUtils;
import com.telrolin.dtstory.utils.ToastUtil;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.zhy.http.okhttp.request.RequestCall;

/**
 * 说明：输入用户生日性别
 **/
public class SexAndBirthdayPerfectActivity extends KSAbstractActivity {
    private LinearLayout linearLayoutRangkaishugengdongni;
    private TextView tvRangkaishugengdongni;
    private RelativeLayout relativeLayoutBoy;
    private ImageView imgBoy;
    private ImageView imgBoySelect;
    private RelativeLayout relativeLayoutGirl;
    private ImageView imgGirl;
    private ImageView imgGirlSelect;
    private TextView tvBirthDay;
    private Button btnOk;
    /**
     * Read from the "is_from_first_guide" intent extra, false when absent; only decides whether a
     * successful save also posts a login event and opens the main tab screen.
     */
    private boolean isFromGuide; //是否来自首次引导页
    /**
     * True only after the dialog's OK accepted a date not later than today, and reset to false
     * when a later date is confirmed; btn_ok refuses to submit while it is false.
     */
    private boolean selectBirthdayFalg = false;
    /**
     * Encoded as "1" for boy and "0" for girl, both in the request and in the stored preference.
     */
    private boolean isBoy = false;
    /**
     * Holds the text of the wheel's selected item, written only by onWheelSelected; the date
     * check, the label, the request and the preference all read this one value.
     */
    private String birthday;
    private Integer moveX;
    private Integer moveY = 50;
    /**
     * Step name reported when the screen is destroyed: "sex" until a panel is tapped, then "born".
     */
    String cancelParam = "sex";

    @Override
    protected void initView(Bundle savedInstanceState) {
        isFromGuide = getIntent().getBooleanExtra("is_from_first_guide", false);
        linearLayoutRangkaishugengdongni = (LinearLayout) findViewById(R.id.linearLayout_rangkaishugengdongni);
        tvRangkaishugengdongni = (TextView) findViewById(R.id.tv_rangkaishugengdongni);
        relativeLayoutBoy = (RelativeLayout) findViewById(R.id.relativeLayout_boy);
        imgBoy = (ImageView) findViewById(R.id.img_boy);
        imgBoySelect = (ImageView) findViewById(R.id.img_boy_select);
        relativeLayoutGirl = (RelativeLayout) findViewById(R.id.relativeLayout_girl);
        imgGirl = (ImageView) findViewById(R.id.img_girl);
        imgGirlSelect = (ImageView) findViewById(R.id.img_girl_select);
        tvBirthDay = (TextView) findViewById(R.id.tv_birthday);
        btnOk = (Button) findViewById(R.id.btn_ok);
        // All four click targets share one listener that branches on the view id.
        relativeLayoutBoy.setOnClickListener(clickListener);
        relativeLayoutGirl.setOnClickListener(clickListener);
        tvBirthDay.setOnClickListener(clickListener);
        btnOk.setOnClickListener(clickListener);

        // Refreshes the user's rights info and records show events for the page and for the sex
        // step.
        CommonNetRepUtil.updateUserRightsInfo();
        AnalysisBehaviorPointRecoder.register_show();
        AnalysisBehaviorPointRecoder.register_sex_show();
    }

    @Override
    protected void onDestroy() {
        // Runs on every destroy, including after a successful save, because finish also ends in
        // onDestroy; the reported step is whatever cancelParam holds then.
        AnalysisBehaviorPointRecoder.register_cancel_back(cancelParam);
        super.onDestroy();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.relativeLayout_boy:
                    // Choosing a sex moves the flow to the birthday step, so later destroy events
                    // report "born".
                    cancelParam = "born";
                    AnalysisBehaviorPointRecoder.register_born_show();
                    isBoy = true;
                    imgBoySelect.setImageResource(R.drawable.seleceted);
                    imgGirlSelect.setImageResource(R.drawable.unselecet);
                    relativeLayoutGirl.setVisibility(View.GONE);
                    tvBirthDay.setVisibility(View.VISIBLE);
                    btnOk.setVisibility(View.VISIBLE);
                    // Clearing the listener and disabling both panels makes the choice final for
                    // this screen: the girl panel is gone and the boy panel no longer reacts.
                    relativeLayoutBoy.setOnClickListener(null);
                    imgBoySelect.setVisibility(View.INVISIBLE);
                    tvBirthDay.setVisibility(View.VISIBLE);
                    btnOk.setVisibility(View.VISIBLE);
                    relativeLayoutBoy.setOnClickListener(null);
                    relativeLayoutBoy.setEnabled(false);
                    relativeLayoutGirl.setEnabled(false);
                    break;
                case R.id.relativeLayout_girl:
                    // Mirror of the boy branch with the roles of the two panels swapped.
                    cancelParam = "born";
                    AnalysisBehaviorPointRecoder.register_born_show();
                    isBoy = false;
                    imgBoySelect.setImageResource(R.drawable.unselecet);
                    imgGirlSelect.setImageResource(R.drawable.seleceted);
                    relativeLayoutBoy.setVisibility(View.GONE);
                    tvBirthDay.setVisibility(View.VISIBLE);
                    btnOk.setVisibility(View.VISIBLE);
                    relativeLayoutGirl.setOnClickListener(null);
                    imgGirlSelect.setVisibility(View.INVISIBLE);
                    tvBirthDay.setVisibility(View.VISIBLE);
                    btnOk.setVisibility(View.VISIBLE);
                    relativeLayoutGirl.setOnClickListener(null);
                    relativeLayoutBoy.setEnabled(false);
                    relativeLayoutGirl.setEnabled(false);
                    break;
                case R.id.tv_birthday:
                    popBirthday();
                    break;
                case R.id.btn_ok:
                    // The completion event is recorded on every tap, before the birthday check, so
                    // taps rejected for a missing birthday are counted too.
                    AnalysisBehaviorPointRecoder.register_complete();
                    if (!selectBirthdayFalg) {
                        ToastUtil.showMessage("请先选择生日");
                        return;
                    }
                    String sex = isBoy ? "1" : "0";
                    MasterUser masterUser = DiantiApplication.getMasterUser();
                    // The nickname sent is the current user's nickname when a user exists and the
                    // nickname is non-empty; otherwise the fixed default string is sent.
                    HttpRequestHelper.userUpdate(masterUser != null && (!TextUtils.isEmpty(masterUser.getNickname())) ? masterUser.getNickname() : "凯猴子", sex, birthday, new StringCallbackRequestCall() {
                        @Override
                        public PublicUseBean onResponse(RequestCall call, String response, int id) {
                            FirstSetUserData userData = FirstSetUserData.parse(response);
                            // Success needs a parsed reply, a non-null result and errcode 0; in
                            // any other case the screen stays open, nothing local changes, and the
                            // parsed bean (possibly null) is still returned.
                            if (userData != null && null != userData.result && userData.errcode == 0) {
                                // For a logged-in user, the sex and birthday come from the
                                // server's result object rather than the local fields; they are
                                // written to the app's user and persisted to a file.
                                if (DiantiApplication.isLogined()) {
                                    MasterUser user = DiantiApplication.getMasterUser();
                                    user.setSex(((FirstSetUserData) userData.result).sex);
                                    user.setBirthday(((FirstSetUserData) userData.result).birthday);
                                    DiantiApplication.setOnlyUserData(user);
                                    CommonUtils.writeObjectToFile(user);
                                }
                                ToastUtil.toast("保存成功");
                                // The preferences always store the local choice under the "_1"
                                // keys, whether or not a user is logged in.
                                if (isBoy) {
                                    SPUtils.put("sex_baby_1", "1");
                                } else {
                                    SPUtils.put("sex_baby_1", "0");
                                }
                                SPUtils.put("birthday_baby_1", birthday);
                                // From the first guide, a login event is posted on the bus and the
                                // main tab screen is started before this screen finishes;
                                // otherwise the screen just closes.
                                if (isFromGuide) {
                                    BusProvider.getInstance().post(new LoginOrOutEvent());
                                    CommonUtils.startActivity(MainTabActivity.class, SexAndBirthdayPerfectActivity.this.getContext());
                                }
                                finish();
                            }
                            return userData;
                        }
                    });
                    break;
            }
        }
    };

    private void popBirthday() {
        // A new dialog and wheel are built on each tap, so the wheel always starts again from its
        // default date.
        final ViewHolder holder = new ViewHolder(R.layout.date_dialog_select);
        final DialogPlus dialog = DialogPlus.newDialog(context)
                .setContentHolder(holder)
                .setGravity(Gravity.BOTTOM)
                .setOnDismissListener(null)
                .setOnCancelListener(null)
                .setExpanded(false)
                .setCancelable(true)
                .create();

        final View tvOk = dialog.findViewById(R.id.tv_ok);
        final View tvCancel = dialog.findViewById(R.id.tv_cancel);
        WheelDatePicker picker = (WheelDatePicker) dialog.findViewById(R.id.main_wheel_curved);
        picker.setOnWheelChangeListener(new AbstractWheelPicker.SimpleWheelChangeListener() {
            @Override
            public void onWheelScrollStateChanged(int state) {
                // 滚动中禁用确定按钮
                if (state != 0) {
                    // Any scroll state other than 0 (idle) disables OK, so a date cannot be
                    // confirmed while the wheel is still moving.
                    tvOk.setEnabled(false);
                } else {
                    tvOk.setEnabled(true);
                }
            }

            @Override
            public void onWheelSelected(int position, String data) {
                // Each selection overwrites birthday at once, before OK is pressed.
                birthday = data;
            }
        });
        int textSize = getResources().getDimensionPixelSize(R.dimen.TextSizeLarge);
        int itemSpace = getResources().getDimensionPixelSize(R.dimen.ItemSpaceLarge);
        int wheelPadding = getResources().getDimensionPixelSize(R.dimen.WheelPadding);
        picker.setPadding(wheelPadding, 0, wheelPadding, 0);
        picker.setBackgroundColor(0xF7B983);
        picker.setTextColor(0xFFCDCDCD);
        picker.setCurrentTextColor(0xff000000);
        picker.setLabelColor(0xff000000);
        picker.setLabelTextSize(40);
        picker.setTextSize(textSize);
        picker.setItemSpace(itemSpace);
        // The wheel starts five years before the current year, month 6, day 15; for example, if
        // getYear returns Y, the starting date is Y-5, 6, 15.
        picker.setCurrentDate(DataUtils.getYear() - 5, 6, 15);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog; selectBirthdayFalg and the shown birthday text
                // stay as they were.
                dialog.dismiss();
            }
        });

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A date later than today keeps the dialog open and clears selectBirthdayFalg, so
                // an earlier accepted date no longer counts until a valid one is confirmed.
                if (DataUtils.dateLateNow(birthday)) {
                    selectBirthdayFalg = false;
                    ToastUtil.toast("出生日期不可以晚于今天哦");
                } else {
                    selectBirthdayFalg = true;
                    tvBirthDay.setText(birthday);
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * These hooks give the base activity its layout, title, analytics page name, and the fact that
     * it holds no fragments.
     */
    @Override
    protected int getLayoutResId() {
        return R.layout.get_sex_and_birthday;
    }

    @Override
    protected String getTitleName() {
        return "宝宝信息";
    }

    @Override
    protected String getUmPageName() {
        return "获取性别年龄";
    }

    @Override
    protected boolean isFragmentContainer() {
        return false;
    }
}
