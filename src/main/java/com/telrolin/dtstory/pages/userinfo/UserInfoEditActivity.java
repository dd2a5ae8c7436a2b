/*
 * Lets a logged-in user edit a nickname, gender and birthday and saves them to the server.
 * initView fills the form from DiantiApplication's master user; gender and birthday are then
 * chosen in bottom wheel dialogs whose confirm buttons write straight into the labels. Saving
 * reads the three values back from the views, calls HttpRequestHelper.userUpdate, and on success
 * copies the server's returned values into the master user and persists them before leaving. The
 * changeFlag field, shared by the text watcher, both pickers, the save callback and the leave
 * prompt, decides whether onBackPressed leaves at once or first asks to discard unsaved edits.
 */
package com.telrolin.dtstory.pages.userinfo;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aigestudio.wheelpicker.core.AbstractWheelPicker;
import com.aigestudio.wheelpicker.view.WheelCrossPicker;
import com.aigestudio.wheelpicker.widget.curved.WheelDatePicker;
import com.telrolin.dtstory.DiantiApplication;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.analysisbehavior.AnalysisBehaviorPointRecoder;
import com.telrolin.dtstory.base.activity.KSAbstractActivity;
import com.telrolin.dtstory.bean.MasterUser;
import com.telrolin.dtstory.bean.MasterUserDataResult;
import com.telrolin.dtstory.bean.PublicUseBean;
import com.telrolin.dtstory.request.HttpRequestHelper;
import com.telrolin.dtstory.request.StringCallbackRequestCall;
import com.telrolin.dtstory.utils.CommonUtils;
import com.telrolin.dtstory.utils.DataUtils;
import com.telrolin.dtstory.utils.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

/**
 * 宝宝信息设置页面
 */
public class UserInfoEditActivity extends KSAbstractActivity {
    private LinearLayout linearLayout_all;
    private View view1;
    private View view2;
    private View view3;
    private View bar_right;
    private SimpleDraweeView iv_clear_text;
    private EditText et_name;
    private TextView tv_gender;
    private TextView tv_birthday;
    private View relativeLayout_bottom;
    /**
     * Set true when the typed name differs from the stored nickname or when either picker is
     * confirmed. It is not reset when the name is typed back to its old value. It is cleared at
     * two points: after a save response that passes the errcode check, and after the user confirms
     * leaving. onBackPressed reads it.
     */
    private boolean changeFlag = false;
    /**
     * Gender chosen in the gender wheel, holding one of the two list entries from popGenderDialog;
     * the OK handler there turns it back into the gender label.
     */
    String dataCurved = "男";
    /**
     * Date string from the birthday wheel; popBirthday resets it to the label's date each time it
     * opens.
     */
    String selectedBirthday = "";

    @Override
    protected void onResume() {
        super.onResume();
        // Records a show event each time the page comes to the foreground; onPause records the
        // matching leave event.
        AnalysisBehaviorPointRecoder.update_baby_show();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The null check lets the page load even when the layout has no save button; the page then
        // cannot save.
        bar_right = findViewById(R.id.bar_right);
        if (bar_right != null) {
            bar_right.setVisibility(View.VISIBLE);
            bar_right.setOnClickListener(this);
        }
        linearLayout_all = (LinearLayout) findViewById(R.id.linearLayout_all);
        view1 = findViewById(R.id.nickview);
        view2 = findViewById(R.id.genderview);
        view3 = findViewById(R.id.birthdayview);
        iv_clear_text = (SimpleDraweeView) findViewById(R.id.iv_clear_text);
        view1.setOnClickListener(this);
        view2.setOnClickListener(this);
        view3.setOnClickListener(this);
        iv_clear_text.setOnClickListener(this);

        et_name = (EditText) findViewById(R.id.tv_name);
        // 对姓名进行限制
        InputFilter spaceFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Drops an insertion only when it is exactly one space, so typed spaces never
                // enter the name, while a pasted "a b" is kept unchanged.
                if (source.equals(" ")) return "";
                return source;
            }
        };
        // Filters run in order, so spaces are removed before the 10-character cap is applied.
        et_name.setFilters(new InputFilter[]{spaceFilter, new InputFilter.LengthFilter(10)});
        et_name.setOnClickListener(this);
        tv_gender = (TextView) findViewById(R.id.tv_gender);
        tv_birthday = (TextView) findViewById(R.id.tv_birthday);
        relativeLayout_bottom = findViewById(R.id.relativeLayout_bottom);
        relativeLayout_bottom.setOnClickListener(this);

        // Added before the name is filled below, so that setText also runs afterTextChanged. This
        // shows the clear icon for a nonempty stored name, and because the text then equals the
        // nickname, changeFlag stays false.
        et_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!s.toString().equals(DiantiApplication.getMasterUser().getNickname())) {
                    changeFlag = true;
                }
                // The clear icon is hidden and unclickable whenever the field is empty.
                if (s.toString().length() > 0) {
                    iv_clear_text.setVisibility(View.VISIBLE);
                    iv_clear_text.setClickable(true);
                } else {
                    iv_clear_text.setVisibility(View.INVISIBLE);
                    iv_clear_text.setClickable(false);
                }
            }
        });

        // When no user is logged in, every field keeps its layout default, including the gender
        // label that the save step reads.
        if (DiantiApplication.isLogined()) {
            String name = DiantiApplication.getMasterUser().getNickname();
            et_name.setText(name);
            if (!TextUtils.isEmpty(name)) {
                int length = name.length();
                // setText also passes through the filters, so a 12-character nickname is shown as
                // its first 10 characters. Putting the cursor at 12 would point past the end of
                // the text, so the cursor is capped at 10.
                if (length <= 10) {
                    et_name.setSelection(length);
                } else {
                    et_name.setSelection(10);
                }
            }
            String birthday = DiantiApplication.getMasterUser().getBirthday();
            tv_birthday.setText(birthday);
            // Sex 1 shows the male icon and 0 the female icon. Any other value also shows the male
            // icon, so saving without touching gender would send 1.
            int sex = DiantiApplication.getMasterUser().getSex();
            if (sex == 1) {
                tv_gender.setTextColor(Color.parseColor("#65c0fd"));
                tv_gender.setText(getString(R.string.iconfont_gender_male));
            } else if (sex == 0) {
                tv_gender.setTextColor(Color.parseColor("#fe68ad"));
                tv_gender.setText(getString(R.string.iconfont_gender_female));
            } else {
                tv_gender.setTextColor(Color.parseColor("#65c0fd"));
                tv_gender.setText(getString(R.string.iconfont_gender_male));
            }
        }

    }

    @Override
    protected void onPause() {
        AnalysisBehaviorPointRecoder.update_baby_back();
        super.onPause();
    }

    @Override
    public void onClick(final View v) {
        // Handled before super.onClick and returns, so the back arrow goes through onBackPressed
        // and its unsaved-changes check.
        if (v.getId() == R.id.iv_back) {
            onBackPressed();
            return;
        }
        super.onClick(v);
        switch (v.getId()) {
            case R.id.genderview:
                CommonUtils.hideKeyboard(this);
                popGenderDialog();
                break;
            case R.id.birthdayview:
                CommonUtils.hideKeyboard(this);
                popBirthday();
                break;
            case R.id.iv_clear_text:
                et_name.setText("");
                break;
            case R.id.tv_name:
                et_name.requestFocus();
                break;
            case R.id.bar_right:    //保存
                AnalysisBehaviorPointRecoder.update_baby_save();
                CommonUtils.hideKeyboard(UserInfoEditActivity.this);
                // The trimmed name is what gets sent. If it is empty after trimming, the save
                // stops with a toast and the page stays open.
                final String nameText = et_name.getText().toString().trim();
                if (TextUtils.isEmpty(nameText)) {
                    ToastUtil.showMessage("名字不能为空");
                    break;
                }
                // Gender is read back from the label's icon text: the male icon gives 1, the
                // female icon gives 0, and any other text keeps -1 and blocks the save.
                int genderText = -1;
                if (tv_gender.getText().toString().equals(getString(R.string.iconfont_gender_male))) {
                    genderText = 1;
                } else if (tv_gender.getText().toString().equals(getString(R.string.iconfont_gender_female))) {
                    genderText = 0;
                }
                if (genderText == -1) { //判断性别是否没选
                    ToastUtil.showMessage("请选择性别");
                    break;
                }

                // Sent exactly as shown in the label; this is an empty string if no birthday was
                // ever set or picked.
                final String birthdayText = tv_birthday.getText().toString().trim();
                // Gender goes as a string, so 1 is sent as "1".
                HttpRequestHelper.userUpdate(nameText, "" + genderText, birthdayText, new StringCallbackRequestCall() {
                    @Override
                    public PublicUseBean onResponse(RequestCall call, String response, int arg1) {
                        MasterUserDataResult result = MasterUserDataResult.parse(response);
                        // A response that fails to parse or has a nonzero errcode shows the
                        // failure toast and returns early. changeFlag is untouched, so the page
                        // stays open with the edits intact.
                        if (result != null && result.errcode == 0) {
                            MasterUser user = result.result;
                            if (user == null || !DiantiApplication.isLogined()) {
                                ToastUtil.showMessage("更新失败");
                            } else {
                                ToastUtil.showMessage("更新成功");
                                // The local user takes the server's returned values rather than
                                // the submitted ones, and syncLoginInfoToLocal then stores them.
                                DiantiApplication.getMasterUser().setNickname(user.getNickname());
                                DiantiApplication.getMasterUser().setSex(user.getSex());
                                DiantiApplication.getMasterUser().setBirthday(user.getBirthday());
                                DiantiApplication.syncLoginInfoToLocal();
                            }
                        } else {
                            ToastUtil.showMessage("更新失败");
                            return result;
                        }
                        // Runs once the server accepted the request, so the page closes after
                        // that response and never asks about unsaved changes at that point.
                        changeFlag = false;
                        UserInfoEditActivity.this.onBackPressed();
                        return result;
                    }
                });
                break;
            case R.id.relativeLayout_bottom:
                // Tapping the bottom area only dismisses the keyboard.
                CommonUtils.hideKeyboard(UserInfoEditActivity.this);
                break;
            default:
                break;
        }
    }


    /**
     * 设置宝宝的性别，弹出WheelCrossPicker
     */
    private void popGenderDialog() {
        ViewHolder viewHolder = new ViewHolder(R.layout.gender_dialog_select);
        final DialogPlus dialog = DialogPlus.newDialog(context)
                .setContentHolder(viewHolder)
                .setGravity(Gravity.BOTTOM)
                .setOnDismissListener(null)
                .setOnCancelListener(null)
                .setExpanded(false)
                .setCancelable(true)
                .create();
        // Index 0 is 男 and index 1 is 女, matching the setItemIndex calls below and the comparison
        // in the OK handler.
        List<String> listData = new ArrayList<>();
        listData.add("男");
        listData.add("女");

        final View vok = dialog.findViewById(R.id.tv_ok);
        View view1 = dialog.findViewById(R.id.tv_cancel);
        WheelCrossPicker wheelCrossPicker = (WheelCrossPicker) dialog.findViewById(R.id.main_wheel_curved);
        wheelCrossPicker.setData(listData);

        // Starts the wheel and dataCurved on the current gender; onWheelSelected then follows
        // the wheel, so confirming without scrolling keeps the current value.
        if (tv_gender.getText().toString().equals(getString(R.string.iconfont_gender_male))) {
            wheelCrossPicker.setItemIndex(0);
            dataCurved = "男";
        } else if (tv_gender.getText().toString().equals(getString(R.string.iconfont_gender_female))) {
            wheelCrossPicker.setItemIndex(1);
            dataCurved = "女";
        }

        wheelCrossPicker.setOnWheelChangeListener(new AbstractWheelPicker.SimpleWheelChangeListener() {
            @Override
            public void onWheelScrollStateChanged(int state) {
                // OK stays disabled while the wheel moves, so it can only be confirmed once the
                // wheel has settled on an item.
                if (state != AbstractWheelPicker.SCROLL_STATE_IDLE) {
                    vok.setEnabled(false);
                } else {
                    vok.setEnabled(true);
                }
            }

            @Override
            public void onWheelSelected(int position, String data) {
                dataCurved = data;
            }
        });
        view1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        vok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any value other than 男 is shown as female.
                if (dataCurved.equals("男")) {
                    tv_gender.setTextColor(Color.parseColor("#65c0fd"));
                    tv_gender.setText(getString(R.string.iconfont_gender_male));
                } else {
                    tv_gender.setTextColor(Color.parseColor("#fe68ad"));
                    tv_gender.setText(getString(R.string.iconfont_gender_female));
                }
                dialog.dismiss();
                // Set even when the same gender is confirmed again, so reopening the picker and
                // pressing OK counts as an edit.
                changeFlag = true;
            }
        });
        dialog.show();
    }


    /**
     * 设置宝宝的生日，弹出WheelDatePicker
     */
    private void popBirthday() {
        ViewHolder viewHolder = new ViewHolder(R.layout.date_dialog_select);
        final DialogPlus dialog = DialogPlus.newDialog(context)
                .setContentHolder(viewHolder)
                .setGravity(Gravity.BOTTOM)
                .setOnDismissListener(null)
                .setOnCancelListener(null)
                .setExpanded(false)
                .setCancelable(true)
                .create();
        final View vok = dialog.findViewById(R.id.tv_ok);
        View view1 = dialog.findViewById(R.id.tv_cancel);
        WheelDatePicker wheelDatePicker = (WheelDatePicker) dialog.findViewById(R.id.main_wheel_curved);
        // As in the gender dialog, OK is disabled while any column of the date wheel is scrolling.
        wheelDatePicker.setOnWheelChangeListener(new AbstractWheelPicker.SimpleWheelChangeListener() {
            @Override
            public void onWheelScrollStateChanged(int state) {
                if (state != AbstractWheelPicker.SCROLL_STATE_IDLE) {
                    vok.setEnabled(false);
                } else {
                    vok.setEnabled(true);
                }
            }

            @Override
            public void onWheelSelected(int position, String data) {
                selectedBirthday = data;
            }
        });
        // Text size, item spacing and side padding come from dimension resources, so they scale
        // with the screen density.
        int textSize = getResources().getDimensionPixelSize(R.dimen.TextSizeLarge);
        int itemSpace = getResources().getDimensionPixelSize(R.dimen.ItemSpaceLarge);
        int sidePadding = getResources().getDimensionPixelSize(R.dimen.WheelPadding);
        wheelDatePicker.setPadding(sidePadding, 0, sidePadding, 0);
        // The alpha byte is 00, so the wheel background is fully transparent.
        wheelDatePicker.setBackgroundColor(0x00f7b983);
        wheelDatePicker.setTextColor(0xffcdcdcd);
        wheelDatePicker.setCurrentTextColor(0xff000000);
        wheelDatePicker.setLabelColor(0xff000000);
        wheelDatePicker.setLabelTextSize(40);
        wheelDatePicker.setTextSize(textSize);
        wheelDatePicker.setItemSpace(itemSpace);
        String birthday = tv_birthday.getText().toString();
        if (birthday.isEmpty()) {
            // no birthday yet: the wheel stays at its own date, today
            birthday = DataUtils.getYear() + "-" + DataUtils.getMonth() + "-" + DataUtils.getDayOfMonth();
        }
        selectedBirthday = birthday;
        String[] ss = birthday.split("-");
        // Expects the birthday label to read year-month-day split by "-", e.g. "2015-06-01" gives
        // 2015, 6, 1.
        wheelDatePicker.setCurrentDate(Integer.valueOf(ss[0]), Integer.valueOf(ss[1]), Integer.valueOf(ss[2]));
        view1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        vok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // selectedBirthday starts at the date the wheel opened on and follows the wheel.
                boolean dateLateNow = DataUtils.dateLateNow(selectedBirthday);
                // A rejected date keeps the dialog open, so the user can pick again or cancel.
                if (dateLateNow) {
                    // A rejected date leaves changeFlag as it was, so earlier edits to the name
                    // or gender still trigger the unsaved-changes prompt.
                    ToastUtil.toast("出生日期不可以晚于今天哦");
                } else {
                    changeFlag = true;
                    tv_birthday.setText(selectedBirthday);
                    // The dialog closes only after an accepted date has been written to the label.
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    @Override
    protected int getLayoutResId() {
        // Layout inflated by the base activity for this page.
        return R.layout.activity_personinfo;
    }

    /**
     * Asks before leaving with unsaved edits. Confirming clears changeFlag before calling
     * onBackPressed again, so that second call takes the leaving branch instead of opening this
     * dialog once more. Cancel only closes the dialog.
     */
    private void showDialog(Activity activity) {
        final MaterialDialog mMaterialDialog = new MaterialDialog(getContext());
        mMaterialDialog.setTitle("提示");
        String s = "操作未保存，确定要离开?";
        mMaterialDialog.setMessage(s);
        mMaterialDialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMaterialDialog.dismiss();
                changeFlag = false;
                UserInfoEditActivity.this.onBackPressed();
            }
        });
        mMaterialDialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMaterialDialog.dismiss();
            }
        });
        mMaterialDialog.show();
    }

    @Override
    public void onBackPressed() {
        // Pending edits open the prompt instead of leaving. Otherwise the result is set to
        // RESULT_OK before finishing, which also applies when the user confirmed leaving without
        // saving.
        if (changeFlag) {
            showDialog(UserInfoEditActivity.this);
        } else {
            setResult(RESULT_OK);
            super.onBackPressed();
        }
    }

    /**
     * Returns false, so the page is not used as a fragment container.
     */
    @Override
    protected boolean isFragmentContainer() {
        return false;
    }

    @Override
    protected boolean isSwipteBackEnable() {
        // Returns true, so swipe-back is turned on for this page.
        return true;
    }

    @Override
    protected String getTitleName() {
        // The title and the page name returned below use the same label.
        return "宝宝信息";
    }

    @Override
    protected String getUmPageName() {
        return "宝宝信息";
    }
}
