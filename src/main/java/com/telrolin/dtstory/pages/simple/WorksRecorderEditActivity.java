/*
 * Lets the user edit the name and portrait of one or two performers of a recording, and hands them
 * back to the caller as an activity result. The start-up checks in setContentViewBefore close the
 * screen when the shared bandu, or the stored voice type or bandu id, is missing. initView then
 * fills the fields from the static master, or else from the logged-in user, and fills the second
 * performer from PrefStore. A portrait tap records which performer is being edited, the crop
 * result is previewed and uploaded, and the upload callback writes the remote URL into the
 * matching field. saveEditState checks these fields and finishes with RESULT_OK, while back
 * navigation asks for confirmation whenever changeFlag is set.
 */
package com.telrolin.dtstory.pages.simple;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;
import com.telrolin.dtstory.DiantiApplication;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.base.activity.impl.KSAbstractPhotoCaptureActivity;
import com.telrolin.dtstory.db.PrefStore;
import com.telrolin.dtstory.pages.bandu.RecordBeginActivity;
import com.telrolin.dtstory.utils.AliOssUploadHelper;
import com.telrolin.dtstory.utils.CommonUtils;
import com.telrolin.dtstory.utils.LogUtil;
import com.telrolin.dtstory.utils.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;

import me.drakeet.materialdialog.MaterialDialog;
import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class WorksRecorderEditActivity extends KSAbstractPhotoCaptureActivity {

    @BindView(R.id.rl_head_container)
    RelativeLayout rl_head_container;
    @BindView(R.id.sdv_head_portrait)
    SimpleDraweeView sdv_head_portrait;
    @BindView(R.id.mpb_progressbar)
    MaterialProgressBar mpb_progressbar;
    @BindView(R.id.sdv_nick_clear)
    SimpleDraweeView sdv_nick_clear;
    @BindView(R.id.et_nick)
    EditText et_nick;
    /**
     * Portrait URLs start from the prefilled profile and change only after a successful upload, so
     * a local preview alone never passes the checks in saveEditState.
     */
    private String mFirstHeadPortraitUrl;
    private String mSecondHeadPortraitUrl;

    @BindView(R.id.rl_head_container_second)
    RelativeLayout rl_head_container_second;
    @BindView(R.id.rl_nick_container_second)
    RelativeLayout rl_nick_container_second;
    @BindView(R.id.sdv_head_portrait_second)
    SimpleDraweeView sdv_head_portrait_second;
    @BindView(R.id.mpb_progressbar_second)
    MaterialProgressBar mpb_progressbar_second;
    @BindView(R.id.sdv_nick_clear_second)
    SimpleDraweeView sdv_nick_clear_second;
    @BindView(R.id.et_nicke_second)
    EditText et_nicke_second;

    @BindView(R.id.tv_des)
    TextView tv_des;

    /**
     * Read from PrefStore at start-up; a negative value closes the screen, and 3 is the only value
     * that enables and checks the second performer.
     */
    private int voiceType;
    private String mTitleName;
    private int mBanduId;
    private ImageView iv_back;

    /**
     * Set by any nickname edit and by each successful upload; while it is true, back navigation
     * shows the confirm dialog instead of leaving.
     */
    private boolean changeFlag;

    /**
     * Chooses which performer's portrait the next crop and upload applies to. It is set by the
     * head-container click just before the picker opens, and it is captured when the upload
     * starts.
     */
    private int performerNum =1;//1:第一个配音者  2:第二个配音者

    @Override
    protected String getTitleName() {
        return mTitleName;
    }

    @Override
    protected void setContentViewBefore() {
        // This check runs before any layout exists; the early return after finish means the base
        // class never sets the content view.
        if (RecordBeginActivity.getStaticBandu() == null) {
            finish();
            return;
        }

        Bundle bundle = getIntent().getExtras();
        // A missing title_name extra falls back to the default title.
        mTitleName = bundle.getString("title_name", "修改作品信息");

        voiceType = PrefStore.getInstance().getCurrentRecordVoiceType();
        LogUtil.w("WorksRecorderEditActivity ---- get voiceType=" + voiceType);
        mBanduId = PrefStore.getInstance().getCurrentRecordBanduId();
        // Both stored values must be non-negative; otherwise the screen closes and
        // super.setContentViewBefore is skipped, as in the bandu check above.
        if (voiceType < 0 || mBanduId < 0) {
            finish();
        } else {
            super.setContentViewBefore();
        }
    }

    @Override
    protected void initTitle() {
        View backView = findViewById(R.id.iv_back);
        if (backView != null) {
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtils.hideKeyboard(WorksRecorderEditActivity.this);
                    saveEditState();
                }
            });
        }
        TextView barTxt = (TextView) findViewById(R.id.bar_title);
        if (barTxt != null) {
            barTxt.setText(getTitleName());
        }
    }

    @Override
    protected String getUmPageName() {
        return "修改资料";
    }

    @Override
    protected boolean isFragmentContainer() {
        return false;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_works_recorder_edit;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        ButterKnife.bind(this);

        iv_back = (ImageView) findViewById(R.id.iv_back);
        if (iv_back != null) {
            iv_back.setOnClickListener(this);
        }
        // The right bar button is made visible here, and onClick treats it as the save action.
        View rightView = findViewById(R.id.bar_right);
        if (rightView != null) {
            rightView.setVisibility(View.VISIBLE);
            rightView.setOnClickListener(this);
        }
        String nick = "";
        String secondNick = "";
        // The first performer comes from the static master when it has a portrait URL, else from
        // the logged-in user; the second is read from PrefStore in both cases, and with neither
        // source every field stays empty.
        if (RecordBeginActivity.getStaticMaster() != null && !TextUtils.isEmpty(RecordBeginActivity.getStaticMaster
                ().getHeadimgurl())) {
            mFirstHeadPortraitUrl = RecordBeginActivity.getStaticMaster().getHeadimgurl();
            nick = RecordBeginActivity.getStaticMaster().getNickname();
            mSecondHeadPortraitUrl = PrefStore.getInstance().getSecondHeadPortrait();
            secondNick = PrefStore.getInstance().getSecondNickName();
        } else if (DiantiApplication.isLogined()) {
            mFirstHeadPortraitUrl = DiantiApplication.getMasterUser().getHeadimgurl();
            nick = DiantiApplication.getMasterUser().getNickname();
            mSecondHeadPortraitUrl = PrefStore.getInstance().getSecondHeadPortrait();
            secondNick = PrefStore.getInstance().getSecondNickName();

        }
        rl_head_container.setOnClickListener(this);
        rl_head_container_second.setOnClickListener(this);
        // Drops an insertion that is exactly one space and lets any other input through; the
        // 10-character LengthFilter is added next to it on both nickname fields.
        InputFilter inputFilter1 = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String str = "";
                if (source.equals(" ")) return str;
                return source;
            }
        };
        et_nick.setFilters(new InputFilter[]{inputFilter1, new InputFilter.LengthFilter(10)});
        et_nicke_second.setFilters(new InputFilter[]{inputFilter1, new InputFilter.LengthFilter(10)});
        sdv_nick_clear.setOnClickListener(this);
        sdv_nick_clear_second.setOnClickListener(this);
        findViewById(R.id.works_edit_bottom_view).setOnClickListener(this);
        //edittext change firstPlay
        et_nick.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any change, clearing included, marks the screen as edited; the clear icon is
                // visible and clickable only while text remains.
                changeFlag = true;
                if (s.toString().length() > 0) {
                    sdv_nick_clear.setVisibility(View.VISIBLE);
                    sdv_nick_clear.setClickable(true);
                } else {
                    sdv_nick_clear.setVisibility(View.INVISIBLE);
                    sdv_nick_clear.setClickable(false);
                }
            }
        });
        //edittext change secondPlay
        et_nicke_second.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same rule as the first nickname field, applied to the second performer's row.
                changeFlag = true;
                if (s.toString().length() > 0) {
                    sdv_nick_clear_second.setVisibility(View.VISIBLE);
                    sdv_nick_clear_second.setClickable(true);
                } else {
                    sdv_nick_clear_second.setVisibility(View.INVISIBLE);
                    sdv_nick_clear_second.setClickable(false);
                }
            }
        });

        if (!TextUtils.isEmpty(mFirstHeadPortraitUrl)) {
            sdv_head_portrait.setImageURI(mFirstHeadPortraitUrl);
        }

        if (!TextUtils.isEmpty(nick)) {
            et_nick.setText(nick);
            if (et_nick.getText() != null) {
                // Puts the cursor after the prefilled name.
                et_nick.setSelection(et_nick.getText().length());
            }
        }
        //只有双演才启用第二配音者
        if (voiceType == 3) {
            et_nicke_second.setEnabled(true);
            sdv_nick_clear_second.setEnabled(true);
            rl_head_container_second.setEnabled(true);

            if (!TextUtils.isEmpty(mSecondHeadPortraitUrl)) {
                sdv_head_portrait_second.setImageURI(mSecondHeadPortraitUrl);
            } else {
                sdv_head_portrait_second.setImageResource(R.drawable.img_default_head);
            }
            if (!TextUtils.isEmpty(secondNick)) {
                et_nicke_second.setText(secondNick);
            }
        } else {
            et_nicke_second.setText("点题");
            et_nicke_second.setEnabled(false);
            sdv_nick_clear_second.setVisibility(View.INVISIBLE);
            sdv_nick_clear_second.setEnabled(false);
            rl_head_container_second.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // super.onClick runs first so the base class can handle its own views; the cases below
        // cover only the views this screen registered.
        switch (v.getId()) {
            case R.id.bar_right:
                CommonUtils.hideKeyboard(WorksRecorderEditActivity.this);
                saveEditState();
                break;
            case R.id.rl_head_container:
                // performerNum must be set before the picker opens, because handleCropResult reads
                // it later to choose which row to update.
                performerNum = 1;
                CommonUtils.hideKeyboard(this);
                picSelectSheet();
                break;

            case R.id.rl_head_container_second:
                performerNum = 2;
                CommonUtils.hideKeyboard(this);
                picSelectSheet();
                break;

            case R.id.sdv_nick_clear:
                et_nick.setText("");
                break;

            case R.id.sdv_nick_clear_second:
                et_nicke_second.setText("");
                break;

            // Tapping the empty bottom area only hides the keyboard.
            case R.id.works_edit_bottom_view:
                CommonUtils.hideKeyboard(this);
                break;
        }
    }

    /**
     * The checks stop at the first failure and show a toast, in this order: first portrait, first
     * nickname, then, for voiceType 3 only, the partner nickname and the partner portrait. On
     * success all four values go back under the key_ extras, even for a single performer, whose
     * second URL is whatever was stored.
     */
    private void saveEditState() {
        String nick = et_nick.getText().toString();
        String secondNick = et_nicke_second.getText().toString();
        if (TextUtils.isEmpty(mFirstHeadPortraitUrl)) {
            ToastUtil.showMessage("请上传头像");
            return;
        }
        if (TextUtils.isEmpty(nick)) {
            ToastUtil.showMessage("昵称不能为空哦");
            return;
        }
        if (voiceType == 3) {//只有双演才会出现第二配音者的信息
            if (TextUtils.isEmpty(secondNick)) {
                ToastUtil.showMessage("搭档昵称不能为空哦");
                return;
            }
            if (TextUtils.isEmpty(mSecondHeadPortraitUrl)) {
                ToastUtil.showMessage("请上传搭档头像");
                return;
            }
        }

        Intent intent = new Intent();
        intent.putExtra("key_nick", nick);
        intent.putExtra("key_head_url", mFirstHeadPortraitUrl);
        intent.putExtra("key_nick_second", secondNick);
        intent.putExtra("key_head_url_second", mSecondHeadPortraitUrl);
        // setResult has to come before finish so the caller receives RESULT_OK with these extras.
        this.setResult(RESULT_OK, intent);
        finish();
    }


    @Override
    protected void handleCropResult(@NonNull Uri resultUri) {
        super.handleCropResult(resultUri);
        // The local crop is shown at once with a spinner on the chosen row; the remote URL
        // replaces it only when the upload succeeds.
        if (resultUri != null && sdv_head_portrait != null) {
            if (performerNum == 1){
                mpb_progressbar.setVisibility(View.VISIBLE);
                sdv_head_portrait.setImageURI(resultUri);
            }else if (performerNum == 2){
                sdv_head_portrait_second.setImageURI(resultUri);
                mpb_progressbar_second.setVisibility(View.VISIBLE);
            }

            updatCustomIcon(resultUri);
        } else {
            ToastUtil.showMessage("头像裁剪失败");
        }
    }

    /**
     * Uploads the cropped file under the key dtfile/bandu/headimages/ plus the file name, and on
     * success builds the public URL from that same path. For example, a crop saved as a.jpg is
     * stored as dtfile/bandu/headimages/a.jpg, and the URL ends in that key.
     */
    private void updatCustomIcon(Uri resultUri) {
        final File file = new File(resultUri.getPath());
        final int uploadPerformerNum = performerNum;
        AliOssUploadHelper ossUploadHelper = new AliOssUploadHelper(DiantiApplication.context);
        ossUploadHelper.upload(file.getPath(), "dtfile/bandu/headimages/" + file.getName(), new OSSCompletedCallback() {
            @Override
            public void onSuccess(OSSRequest request, OSSResult result) {
                // The performer is the one captured at upload time, so picking the other head
                // during an upload does not change where the result goes.
                if (uploadPerformerNum == 1){//第一个配音者的头像
                    mFirstHeadPortraitUrl = "http://files.story.example/dtfile/bandu/headimages/" + file.getName();
                    changeFlag = true;
                    mpb_progressbar.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(mFirstHeadPortraitUrl)) {
                        sdv_head_portrait.setImageURI(Uri.parse(mFirstHeadPortraitUrl));
                    }
                }else{
                    mSecondHeadPortraitUrl = "http://files.story.example/dtfile/bandu/headimages/" + file.getName();
                    changeFlag = true;
                    mpb_progressbar_second.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(mSecondHeadPortraitUrl)) {
                        sdv_head_portrait_second.setImageURI(Uri.parse(mSecondHeadPortraitUrl));
                    }
                }

                // The local crop is deleted only after a successful upload; on failure the file
                // stays.
                if (file != null && file.exists()) {
                    file.delete();
                }
            }

            @Override
            public void onFailure(OSSRequest request, ClientException clientException, ServiceException serviceException) {
                // Only the spinner is hidden. The preview still shows the local crop, but the URL
                // field is unchanged, so saveEditState checks against the earlier portrait, or
                // rejects the save if there was none.
                if (uploadPerformerNum == 1) {
                    mpb_progressbar.setVisibility(View.GONE);
                } else {
                    mpb_progressbar_second.setVisibility(View.GONE);
                }
                ToastUtil.showMessage("上传失败");
            }
        });
    }

    /**
     * 弹出对话框
     */
    private void showDialog(Activity context) {
        final MaterialDialog mMaterialDialog = new MaterialDialog(getContext());
        mMaterialDialog.setTitle("提示");
        mMaterialDialog.setMessage("操作未保存，确定要离开?");
        mMaterialDialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMaterialDialog.dismiss();
                // changeFlag is cleared before calling onBackPressed, so that second call takes
                // the plain path, sets RESULT_CANCELED and leaves; cancelling only closes the
                // dialog.
                changeFlag = false;
                onBackPressed();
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
        // Any unsaved edit or upload sends back presses to the confirm dialog; otherwise the
        // screen closes with RESULT_CANCELED and no extras.
        if (changeFlag) {
            showDialog(this);
        } else {
            setResult(RESULT_CANCELED);
            super.onBackPressed();
        }
    }
}
