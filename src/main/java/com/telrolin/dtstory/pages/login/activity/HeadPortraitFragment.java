/*
 * Sign-up step where the user sets an avatar and a nickname, reporting to its host through a
 * HeadPortraitFragmentDelegate. A cropped photo goes first to storage through AliOssUploadHelper,
 * then its public address is sent to the server with HttpRequestHelper.headimgUpdate. Only when
 * the server answers errcode 0 is the address stored on the master user, saved locally and kept in
 * headPortraitUrl. Nickname edits go to the delegate as they happen. The next arrow starts hidden
 * and slides in once both headPortraitUrl and nickName are non-empty, triggered by whichever of
 * the two arrives last.
 */
package com.telrolin.dtstory.pages.login.activity;

import android.net.Uri;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;
import com.telrolin.dtstory.DiantiApplication;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.analysisbehavior.AnalysisBehaviorPointRecoder;
import com.telrolin.dtstory.base.fragment.impl.AbstractPhotoCaptureFragment;
import com.telrolin.dtstory.bean.PublicUseBean;
import com.telrolin.dtstory.request.HttpRequestHelper;
import com.telrolin.dtstory.request.StringCallbackRequestCall;
import com.telrolin.dtstory.utils.AliOssUploadHelper;
import com.telrolin.dtstory.utils.CommonUtils;
import com.telrolin.dtstory.utils.LogUtil;
import com.telrolin.dtstory.utils.StringUtils;
import com.telrolin.dtstory.utils.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;

import okhttp3.Call;

public class HeadPortraitFragment extends AbstractPhotoCaptureFragment {

    private SimpleDraweeView sdv_head_portrait;

    private ImageView iv_next;

    private EditText et_nick;

    private SimpleDraweeView iv_back;
    private TextView bar_title;
    private TextView bar_right;
    private View v_divider;

    /**
     * Trimmed nickname, refreshed on every text change.
     */
    private String nickName;
    /**
     * Set only after the server accepts the new avatar address, not when the storage upload
     * finishes.
     */
    private String headPortraitUrl;

    /**
     * Lets the slide-in animation run at most once. It is never reset, so the arrow stays shown
     * even if the nickname is later cleared.
     */
    private boolean isAlreadyEnter;

    private HeadPortraitFragmentDelegate delegate;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_portrait;
    }

    @Override
    protected String getTitleStr() {
        return "同学的形象";
    }

    /**
     * Each change of the user-visible hint updates isVisible; becoming visible records a show
     * event through onVisible.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    protected void onInvisible() {

    }

    private boolean isVisible;

    /**
     * Records a page-show event whose JSON payload carries only page_name.
     */
    protected void onVisible() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("page_name", "nike");
        AnalysisBehaviorPointRecoder.register_show(jsonObject.toString());
    }

    @Override
    protected String getUmengPageName() {
        return "同学的形象";
    }

    @Override
    protected void initView(View view) {
        ButterKnife.bind(view);
        iv_back = (SimpleDraweeView) view.findViewById(R.id.iv_back);
        bar_title = (TextView) view.findViewById(R.id.bar_title);
        bar_right = (TextView) view.findViewById(R.id.bar_right);
        v_divider = view.findViewById(R.id.v_divider);

        sdv_head_portrait = (SimpleDraweeView) view.findViewById(R.id.sdv_head_portrait);
        et_nick = (EditText) view.findViewById(R.id.et_nick);
        iv_next = (ImageView) view.findViewById(R.id.iv_next);

        v_divider.setVisibility(View.GONE);

        iv_back.setVisibility(View.GONE);
        bar_title.setVisibility(View.GONE);
        bar_right.setVisibility(View.VISIBLE);
        bar_right.setText("跳过");

        // Starts the next arrow 120dp below its layout position; enterIvNextView later animates it
        // back to 0.
        iv_next.setTranslationY(CommonUtils.dp2px(120));

        // An insertion whose source equals a single space gets an empty replacement and is
        // dropped. Other sources, including pasted text with spaces, pass unchanged.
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
        // The space filter runs first, then LengthFilter caps the field at 10 characters in total.
        et_nick.setFilters(new InputFilter[]{
                inputFilter,
                new InputFilter.LengthFilter(10)    //设置最大长度为10
        });
        if (et_nick.getText() != null) {
            et_nick.setSelection(et_nick.getText().length());
        }

        et_nick.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads and trims the whole field, so surrounding spaces from pasted text are not
                // forwarded. An empty result is not passed to the delegate, so clearing the field
                // sends no update.
                nickName = et_nick.getText().toString().trim();
                if (delegate != null && !StringUtils.isEmpty(nickName)) {
                    delegate.onNick(nickName);
                }

                // Shows the arrow if an accepted avatar already exists. The matching check after
                // the server reply covers the case where the nickname came first.
                if (!StringUtils.isEmpty(headPortraitUrl)
                        && !StringUtils.isEmpty(nickName)) {
                    enterIvNextView();
                }
            }
        });

        sdv_head_portrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.hideKeyboard(getActivity());
                picSelectSheet();
            }
        });

        // Logs a skip-click event with the same page_name as the show event before handing over to
        // the delegate.
        bar_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("page_name", "nike");
                AnalysisBehaviorPointRecoder.register_skip_click(jsonObject.toString());
                if (delegate != null) {
                    delegate.onSkipClick();
                }
            }
        });

        iv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // With no delegate set, skip and next taps do nothing beyond logging.
               if (delegate != null) {
                    delegate.onNextClick();
                }
            }
        });
    }


    @Override
    public void onClick(View v) {

    }

    @Override
    public void onRefresh() {

    }


    /**
     * Previews the cropped image at once and starts its upload. A null uri or missing view shows
     * the failure toast instead.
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
        // The storage key is a fixed folder plus the local file name, and onSuccess rebuilds the
        // public address from that same name.
        final File f = new File(resultUri.getPath());
        AliOssUploadHelper aliOssUploadHelper = new AliOssUploadHelper(DiantiApplication.context);
        aliOssUploadHelper.upload(f.getPath(), "dtfile/headimgs/" + f.getName(), new OSSCompletedCallback() {
            @Override
            public void onSuccess(OSSRequest request, OSSResult result) {
                final String newIconUrl = "http://media-bucket.example/dtfile/headimgs/" + f.getName();

                // The local crop is deleted as soon as storage accepts it, before the server is
                // told about the new address.
                if (f != null && f.exists()) {
                    f.delete();
                }
                uploadHeadPortrait(newIconUrl);
            }

            @Override
            public void onFailure(OSSRequest request, ClientException clientException, ServiceException serviceException) {
                ToastUtil.showMessage("上传失败");
            }
        });
    }

    private void uploadHeadPortrait(final String newIconUrl) {
        // A transport error is only logged: the view keeps the local preview and headPortraitUrl
        // stays unchanged.
        HttpRequestHelper.headimgUpdate(newIconUrl, new StringCallbackRequestCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtil.w("---- 上传头像失败");
            }

            @Override
            public PublicUseBean onResponse(RequestCall request, String response, int id) {
                LogUtil.e(response);
                final PublicUseBean bean = PublicUseBean.parse(response);
                // An errcode of 0 means accepted. Any other code, or a response that parses to
                // null, shows a toast and leaves headPortraitUrl unchanged.
                if (bean != null && bean.errcode == 0) {
                    DiantiApplication.getMasterUser().setHeadimgurl(newIconUrl);
                    // UI and state updates are posted through a Handler bound to the looper of the
                    // thread that runs onResponse.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (!TextUtils.isEmpty(newIconUrl)) {
                                sdv_head_portrait.setImageURI(Uri.parse(newIconUrl));
                            }

                            DiantiApplication.getMasterUser().setHeadimgurl(newIconUrl);
                            // Writes the updated master user to local storage after its avatar
                            // address has been set.
                            DiantiApplication.syncLoginInfoToLocal();
                            headPortraitUrl = newIconUrl;
                            if (!StringUtils.isEmpty(headPortraitUrl)
                                    && !StringUtils.isEmpty(nickName)) {
                                enterIvNextView();
                            }
                            LogUtil.w("---- 头像上传成功");
                        }
                    });
                } else {
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showMessage("头像上传失败");
                        }
                    });
                }
                // The parsed bean is returned to the callback wrapper in every branch, null
                // included.
                return bean;
            }
        });
    }

    private void enterIvNextView() {
        if(!isAlreadyEnter) {
            isAlreadyEnter = true;
            // Moves translationY from the 120dp offset to 0 over 300ms after a 200ms delay. The
            // overshoot interpolator carries it slightly past 0 before it settles.
            iv_next.animate().translationY(0).setDuration(300)
                    .setInterpolator(new OvershootInterpolator()).setStartDelay(200).start();
        }
    }

    /**
     * Until a delegate is set, nickname, skip and next events are dropped.
     */
    public void setDelegate(HeadPortraitFragmentDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * onNick receives each non-empty trimmed nickname, onSkipClick the title-bar skip tap, and
     * onNextClick the arrow tap.
     */
    public static abstract class HeadPortraitFragmentDelegate {
        public abstract void onNextClick();

        public abstract void onSkipClick();

        public abstract void onNick(String nickName);
    }

}
