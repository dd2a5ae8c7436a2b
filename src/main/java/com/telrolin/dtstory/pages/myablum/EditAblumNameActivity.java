/*
 * Lets the user name a new album or rename an existing one. The mode comes from the "type" extra
 * set by startActivty: "create" or "edit", and a null or empty type closes the screen at once. In
 * create mode the field is prefilled with a name fetched from the server; in edit mode it is
 * prefilled from the "name" extra. Confirming first asks the server whether the trimmed name
 * already exists. Only when it does not, edit mode returns the name as a result, while create mode
 * calls createAblumByName and returns the new album's id. Leaving with unsaved changes goes
 * through showDialog, which sets giveupflag and replays the back click so that the second pass
 * simply finishes.
 */
package com.telrolin.dtstory.pages.myablum;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrolin.dtstory.DiantiApplication;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.analysisbehavior.AnalysisBehaviorPointRecoder;
import com.telrolin.dtstory.base.activity.KSAbstractActivity;
import com.telrolin.dtstory.bean.AblumBean;
import com.telrolin.dtstory.bean.AblumBeanDataStoryList;
import com.telrolin.dtstory.bean.PublicStatusBean;
import com.telrolin.dtstory.bean.PublicStatusBeanData;
import com.telrolin.dtstory.bean.PublicUseBean;
import com.telrolin.dtstory.request.HttpRequestHelper;
import com.telrolin.dtstory.request.StringCallbackRequestCall;
import com.telrolin.dtstory.utils.StringUtils;
import com.telrolin.dtstory.utils.ToastUtil;
import com.zhy.http.okhttp.request.RequestCall;

import me.drakeet.materialdialog.MaterialDialog;

import okhttp3.Call;

/**
 * 创建专辑
 */
public class EditAblumNameActivity extends KSAbstractActivity {

    private ImageView imageViewBack;//返回
    private EditText etAblumName;//名称
    private TextView tvNext;//确定
    private ImageView imgSearchClear;
    /**
     * Name passed in the "name" extra. In edit mode the back button compares the field against it
     * to decide whether anything is unsaved.
     */
    private String name;
    /**
     * Mode read from the "type" extra in initView; the code acts on "edit" and "create" and leaves
     * this null until initView runs.
     */
    private String type;

    @Override
    protected String getTitleName() {
        // Calling equals on the literal keeps this null-safe, so a missing type falls through to
        // the "新建专辑" title instead of throwing.
        if("edit".equals(type)) {
            return "编辑专辑";
        }else{
            return "新建专辑";
        }
    }

    @Override
    protected String getUmPageName() {
        if("edit".equals(type)) {
            return "编辑专辑";
        }else{
            return "新建专辑";
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalysisBehaviorPointRecoder.update_album_name_show();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        type = getIntent().getStringExtra("type");
        name = getIntent().getStringExtra("name");
        // The click handlers below call type.equals, so without a mode the screen closes before
        // any view or listener is wired.
        if (type == null || type.equals("")) {
            finish();
            return;
        }
        imageViewBack = (ImageView) findViewById(R.id.iv_back);
        imageViewBack.setOnClickListener(clickListener);
        tvNext = (TextView) findViewById(R.id.bar_right);
        tvNext.setText("确定");
        tvNext.setVisibility(View.VISIBLE);
        tvNext.setOnClickListener(clickListener);
        etAblumName = (EditText) findViewById(R.id.et_album_name);
        imgSearchClear = (ImageView) findViewById(R.id.img_content_clear);
        imgSearchClear.setOnClickListener(clickListener);
        // Shows the clear button only while the field holds text. Because setText below also fires
        // this watcher, a prefilled name makes the button appear too.
        etAblumName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                if (s.length() > 0) {
                    imgSearchClear.setVisibility(View.VISIBLE);
                } else {
                    imgSearchClear.setVisibility(View.GONE);

                }
            }
        });
        if (type.equals("edit")) {//处理编辑
            etAblumName.setText(name);
            // Puts the cursor after the prefilled text; for "旅行" the selection index is 2.
            etAblumName.setSelection(etAblumName.getText().length());
        }else if (type.equals("create")){ //新建专辑,处理名称
            // The suggested name arrives asynchronously. If the request fails, the field stays as
            // it is and only a toast is shown.
            HttpRequestHelper.getNextAblumName(DiantiApplication.getMasterUserId(), new StringCallbackRequestCall() {

                @Override
                public void onError(Call call, Exception e, int id) {
                    ToastUtil.toast("获取失败，请稍后重试");
                }

                @Override
                public PublicUseBean onResponse(RequestCall call, String response, int id) {
                    PublicStatusBeanData data = PublicStatusBeanData.parse(response);
                    if (data != null && data.errcode == 0) {
                        // This local shadows the field, so the suggested name does not become the
                        // baseline that the back-button check compares against.
                        String name = data.result.ablumname;
                        if (!TextUtils.isEmpty(name)){
                            etAblumName.setText(name);
                            etAblumName.setSelection(etAblumName.getText().length());
                        }
                    }
                    return data;
                }
            });
        }
    }

    /**
     * Set once the user confirms leaving in showDialog. After that, a back click finishes without
     * checking for changes.
     */
    private boolean giveupflag = false;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_back:
                    // The four checks form two exclusive pairs. Create mode with text, or edit
                    // mode with a changed name, asks for confirmation; otherwise the screen
                    // closes. For example, editing "A" to "AB" shows the dialog, while leaving "A"
                    // as it is finishes.
                    if (!giveupflag) {
                        if (type.equals("create") && !etAblumName.getText().toString().equals("")) {
                            showDialog(getContext());
                        }
                        if (type.equals("create") && etAblumName.getText().toString().equals("")) {
                            finish();
                        }
                        // If the caller passed no name, it is null, and String.equals(null) is
                        // false, so in edit mode any text then counts as changed.
                        if (type.equals("edit") && !etAblumName.getText().toString().equals(name)) {
                            showDialog(getContext());
                        }
                        if (type.equals("edit") && etAblumName.getText().toString().equals(name)) {
                            finish();
                        }
                    } else {
                        finish();
                    }
                    break;
                case R.id.bar_right:
                    AnalysisBehaviorPointRecoder.update_album_name_finish();
                    // The button is disabled until the name check answers, so repeated taps cannot
                    // start overlapping requests. A disabled view does not deliver clicks.
                    if (checkData()) {

                        tvNext.setEnabled(false);
                        // The name is trimmed for the existence check, but the untrimmed field
                        // text is what gets returned or created afterwards.
                        HttpRequestHelper.validateAblumNameSame(DiantiApplication.getMasterUserId(), etAblumName.getText().toString().trim(), new StringCallbackRequestCall() {

                            @Override
                            public void onError(Call call, Exception e, int id) {
                                tvNext.setEnabled(true);
                                ToastUtil.toast("获取失败，请稍后重试");
                            }

                            @Override
                            public PublicUseBean onResponse(RequestCall call, String response, int id) {
                                // The button is re-enabled before parsing, so an answer that the
                                // name exists, or a non-zero errcode, leaves the user free to try
                                // again.
                                tvNext.setEnabled(true);
                                PublicStatusBeanData data = PublicStatusBeanData.parse(response);
                                // On a null parse or a non-zero errcode, nothing else happens
                                // beyond returning data to the callback.
                                if (data != null && data.errcode == 0) {
                                    if (data.result.nameexists) {
                                        ToastUtil.toast("专辑名称已存在");
                                    } else {
                                        if (type.equals("edit")) {//处理编辑
                                            Intent intent = new Intent();
                                            intent.putExtra("name", etAblumName.getText().toString());
                                            // The caller receives the new name under "name" in its
                                            // onActivityResult. This only arrives when the screen
                                            // was started with a request code.
                                            setResult(Activity.RESULT_OK, intent);
                                            finish();
                                        } else if (type.equals("create")) { //新建专辑,处理名称
                                            createAblumByName(etAblumName.getText().toString());
                                        }
                                    }
                                }
                                return data;
                            }
                        });
                    }
                    break;
                case R.id.img_content_clear:
                    // Clearing the field fires the text watcher, which hides this clear button
                    // again.
                    etAblumName.setText("");
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onPause() {
        AnalysisBehaviorPointRecoder.update_album_name_back();
        super.onPause();
    }

    /**
     * Toasts and returns false when StringUtils.isEmpty reports the field empty; the confirm
     * handler then skips the network check.
     */
    private boolean checkData() {
        if (StringUtils.isEmpty(etAblumName.getText().toString())) {
            ToastUtil.toast("专辑名称不允许为空");
            return false;
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key closes the screen directly, without the unsaved-changes dialog
        // that the toolbar back button shows.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 创建专辑
     */
    private void createAblumByName(String name) {

        // On success, the result intent carries "id" only when the response contains an album
        // bean. MyAblumListActivity reads a missing id as -1.
        HttpRequestHelper.ablumAction("", name, "create", null, new StringCallbackRequestCall() {

            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.toast("获取失败，请稍后重试");
            }

            @Override
            public PublicUseBean onResponse(RequestCall call, String response, int id) {
                AblumBeanDataStoryList data = AblumBeanDataStoryList.parse(response);
                if (data != null && data.errcode == 0) {
                    AblumBean ablumBean = data.result;
                    if (type.equals("create")) { //新建专辑,处理名称
                        Intent intent = new Intent();
                        if (ablumBean != null) {
                            intent.putExtra("id", ablumBean.getAblumid());
                        }
                        setResult(Activity.RESULT_OK, intent);
                    } else if (type.equals("edit")) {

                    }
                    // The screen finishes only on errcode 0. Otherwise it stays open with no
                    // message to the user.
                    finish();
                }
                return data;
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_new_and_edit_album;
    }

    @Override
    protected boolean isSwipteBackEnable() {
        return true;
    }

    @Override
    protected boolean isFragmentContainer() {
        return false;
    }

    /**
     * 新建或编辑专辑
     */
    public static void startActivty(Activity activity, String type, String name, final int req_code) {
        Intent intent = new Intent(activity, EditAblumNameActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("type", type);
        // A req_code of -1 starts the screen without expecting a result, so the RESULT_OK and
        // extras it sets do not reach the caller.
        if (req_code == -1) {
            activity.startActivity(intent);
        } else {
            activity.startActivityForResult(intent, req_code);
        }
    }

    private void showDialog(Activity activity) {
        final MaterialDialog mMaterialDialog = new MaterialDialog(getContext());
        mMaterialDialog.setTitle("提示");
        mMaterialDialog.setMessage("还未保存，确定要离开?");
        mMaterialDialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMaterialDialog.dismiss();
                // Setting the flag before replaying the back click makes the iv_back branch take
                // its else path and finish.
                giveupflag = true;
                imageViewBack.callOnClick();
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

}
