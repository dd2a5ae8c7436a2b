/*
 * Screen where the user picks an avatar photo and types a nickname of up to 10 characters. Tapping
 * the avatar hides the keyboard and opens the inherited photo picker sheet. The base class then
 * calls handleCropResult with the cropped image, which is shown locally and uploaded through
 * AliOssUploadHelper. When the upload succeeds, the view switches to the remote copy, whose
 * address is kept in mFirstHeadPortraitUrl, and the local file is deleted. startActivity opens the
 * screen with sex and birthday as intent extras.
 */
package com.telrolin.dtstory.pages.login.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.telrolin.dtstory.utils.AliOssUploadHelper;
import com.telrolin.dtstory.utils.CommonUtils;
import com.telrolin.dtstory.utils.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;

public class HeadPortraitActivity extends KSAbstractPhotoCaptureActivity {
    /**
     * Intent extra keys that startActivity uses to attach its two arguments.
     */
    private static final String SEX = "sex";
    private static final String BIRTHDAY = "birthday";

    @BindView(R.id.sdv_head_portrait)
    SimpleDraweeView sdv_head_portrait;

    @BindView(R.id.et_nick)
    EditText et_nick;

    @BindView(R.id.btn_next)
    Button btn_next;

    private SimpleDraweeView iv_back;
    private TextView bar_title;
    private TextView bar_right;
    private View v_divider;

    /**
     * Public address of the uploaded avatar. It is set only inside the upload success callback and
     * stays null until then.
     */
    private String mFirstHeadPortraitUrl;
    private String sex;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_head_portrait;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        iv_back = (SimpleDraweeView) findViewById(R.id.iv_back);
        bar_title = (TextView) findViewById(R.id.bar_title);
        bar_right = (TextView) findViewById(R.id.bar_right);
        v_divider = findViewById(R.id.v_divider);
        // Reuses the shared title bar layout but leaves only the right-hand text visible, hiding
        // the divider, back icon and title.
        v_divider.setVisibility(View.GONE);

        iv_back.setVisibility(View.GONE);
        bar_title.setVisibility(View.GONE);
        bar_right.setVisibility(View.VISIBLE);
        bar_right.setText("跳过");

        // An insertion whose source equals a single space gets an empty replacement and is
        // dropped. Any other source, including pasted text containing spaces, is kept as typed.
        InputFilter inputFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (source.equals(" ")) {
                    return "";
                } else {
                    return source;
                }
            }
        };
        // Filters run in array order, so a lone space is removed before LengthFilter caps the
        // whole field at 10 characters. For example, a paste that would make the text 12 long is
        // cut to the 10 that fit.
        et_nick.setFilters(new InputFilter[]{
                inputFilter,
                new InputFilter.LengthFilter(10)    //设置最大长度为10
        });
        // Places the cursor after any text already in the field.
        if (et_nick.getText() != null) {
            et_nick.setSelection(et_nick.getText().length());
        }
        sdv_head_portrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.hideKeyboard(HeadPortraitActivity.this);
                picSelectSheet();
            }
        });
        bar_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


            }
        });
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }


    /**
     * Shows the cropped image right away so the avatar changes before the upload finishes. A null
     * uri or an unbound view gives the failure toast instead, and no upload starts.
     */
    @Override
    protected void handleCropResult(@NonNull Uri resultUri) {
        super.handleCropResult(resultUri);
        if (resultUri != null && sdv_head_portrait != null) {
            sdv_head_portrait.setImageURI(resultUri);
            updatCustomIcon(resultUri);
        } else {
            ToastUtil.showMessage("头像裁剪失败");
        }
    }

    private void updatCustomIcon(Uri resultUri) {
        // The storage key is a fixed folder plus the local file name. The success handler rebuilds
        // the public address from that same name, so the folder in both strings must match.
        final File f = new File(resultUri.getPath());
        AliOssUploadHelper aliOssUploadHelper = new AliOssUploadHelper(DiantiApplication.context);
        aliOssUploadHelper.upload(f.getPath(), "dtfile/bandu/headimages/" + f.getName(), new OSSCompletedCallback() {
            @Override
            public void onSuccess(OSSRequest request, OSSResult result) {
                mFirstHeadPortraitUrl = "http://media-bucket.example/dtfile/bandu/headimages/" + f.getName();
                if (!TextUtils.isEmpty(mFirstHeadPortraitUrl)) {
                    sdv_head_portrait.setImageURI(Uri.parse(mFirstHeadPortraitUrl));
                }

                // The local crop is deleted only after a successful upload. On failure it stays on
                // disk and only a toast is shown.
                if (f != null && f.exists()) {
                    f.delete();
                }
            }

            @Override
            public void onFailure(OSSRequest request, ClientException clientException, ServiceException serviceException) {

                ToastUtil.showMessage("上传失败");
            }
        });
    }

    /**
     * Can be called from any Context; the two strings travel under the SEX and BIRTHDAY keys.
     */
    public static void startActivity(Context context, String sex, String birthday) {
        Intent intent = new Intent(context, HeadPortraitActivity.class);
        intent.putExtra(SEX, sex);
        intent.putExtra(BIRTHDAY, birthday);
        context.startActivity(intent);
    }

    @Override
    protected String getUmPageName() {
        return "选择同学性别";
    }

    @Override
    protected String getTitleName() {
        return "选择同学性别";
    }

    @Override
    protected boolean isFragmentContainer() {
        return false;
    }
}
