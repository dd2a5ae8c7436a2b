/*
 * Shows the screen before recording a reading of one book: it reads the book id from the intent,
 * fetches the book's details and offers the available voice versions as three selectable buttons.
 * The detail response fills staticBandu, staticMaster and, through freshview, banduVoices, and the
 * start button refuses to go on until these are set. On start it checks microphone permission,
 * network and login, turns the chosen button into a voice type and stores it in the static bean
 * and preferences. It then opens the recording screen when the three resource files are already
 * cached, or the download screen otherwise, and closes itself 500 ms later.
 */
package com.telrolin.dtstory.pages.bandu;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.telrolin.dtstory.DiantiApplication;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.analysisbehavior.AnalysisBehaviorPointRecoder;
import com.telrolin.dtstory.base.activity.KSAbstractActivity;
import com.telrolin.dtstory.bean.MasterUser;
import com.telrolin.dtstory.bean.PublicUseBean;
import com.telrolin.dtstory.bean.bandu.BanduBean;
import com.telrolin.dtstory.bean.bandu.BanduBeanData;
import com.telrolin.dtstory.db.PrefStore;
import com.telrolin.dtstory.fresco.FrescoUtils;
import com.telrolin.dtstory.pages.login.activity.LoginChooseActivity;
import com.telrolin.dtstory.pages.simple.MoreWorksListActivity;
import com.telrolin.dtstory.request.HttpRequestHelper;
import com.telrolin.dtstory.request.StringCallbackRequestCall;
import com.telrolin.dtstory.storyaudioservice.MusicServiceUtil;
import com.telrolin.dtstory.utils.CommonUtils;
import com.telrolin.dtstory.utils.DeviceUtils;
import com.telrolin.dtstory.utils.LogUtil;
import com.telrolin.dtstory.utils.SPUtils;
import com.telrolin.dtstory.utils.ToastUtil;
import com.telrolin.dtstory.view.BanduItemComposeView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;

import pl.droidsonroids.gif.GifDrawable;

/**
 * 录制之前的界面
 */
public class RecordBeginActivity extends KSAbstractActivity {

    /**
     * staticBandu and staticMaster are class-wide, so screens opened from here can read them after
     * this activity finishes; they are set only from a parsed detail response and stay until
     * clearStaticData.
     */
    private static BanduBean staticBandu;
     public static BanduBean getStaticBandu(){
        return staticBandu;
     }

    private static MasterUser staticMaster;
    public static MasterUser getStaticMaster(){
        return staticMaster;
    }

    public static void clearStaticData(){
        staticBandu=null;
        staticMaster=null;
    }


    @BindView(R.id.bicv_correspondence)
    BanduItemComposeView bicv_correspondence;
    @BindView(R.id.bicv_togeter)
    BanduItemComposeView bicv_togeter;
    @BindView(R.id.bicv_complete)
    BanduItemComposeView bicv_complete;


    @BindView(R.id.iv_shiimg)
    SimpleDraweeView ivShiimg;
    @BindView(R.id.tv_shititle)
    TextView tvShititle;
    @BindView(R.id.tv_shisubtitle)
    TextView tvShisubtitle;
    @BindView(R.id.tv_more)
    TextView tv_more;
    @BindView(R.id.bt_begin)
    Button btBegin;
    @BindView(R.id.gifTopView)
    ImageView gifTopView;
    GifDrawable gifTop;
    @BindView(R.id.gifBottomView)
    ImageView gifBottomView;
    GifDrawable gifBottom;

    private SimpleDraweeView simple_yindao;
    private DialogPlus yindaoDialog;

    private BanduBeanData banduBeanData=null;

    private int mBanduId = -1;//绘本的ID

    /**
     * Selected button index: 0 is correspondence (voice type 2), 1 is complete (voice type 1), 2
     * is togeter (voice type 3); -1 until the first choice.
     */
    int choiceType=-1;//-1未选择

    int MY_PERMISSIONS_REQUEST_RECORD = 10011;

    //按voicetype存放的语音资源
    private Map<Integer, BanduBean.Voice> banduVoices;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_recordbegin;
    }

    @Override
    protected String getTitleName() {
        return "录制开始界面";
    }

    @Override
    protected String getUmPageName() {
        return "录制开始界面";
    }

    @Override
    protected boolean isFragmentContainer() {
        return false;
    }

    @Override
    protected boolean isSwipteBackEnable() {
        return true;
    }

    /**
     * Stops each GIF drawable that is set and drops the reference.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (gifTop != null) {
            gifTop.stop();
            gifTop = null;
        }

        if(gifBottom!=null){
            gifBottom.stop();
            gifBottom=null;
        }

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Fills the @BindView fields; every view use below depends on this running first.
        ButterKnife.bind(this);

        MusicServiceUtil.pausePlay(getContext()); // 暂停一下当前的放音

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mBanduId = bundle.getInt("key_bandu_id", -1);
        }
        // Without a valid id there is nothing to load, so the screen closes before any request or
        // listener setup.
        if (mBanduId < 0) {
            finish();
            return;
        }

        JSONObject paramsJson = new JSONObject();
        paramsJson.put("bandu-id",mBanduId);
        AnalysisBehaviorPointRecoder.recording_read_start_rec_show(paramsJson.toString());

        // Created before the request is sent, because freshview fills it when the response arrives
        // and the start button treats an empty map as still loading.
        banduVoices=new HashMap<>();

        // Asynchronous; texts, buttons and the default choice are set later in freshview.
        requestBanduDetail();//查询绘本的信息

        bicv_correspondence.setText("点题对读版");
        bicv_correspondence.setOnClickListener(this);

        bicv_complete.setText("点题完整版");
        bicv_complete.setOnClickListener(this);

        bicv_togeter.setText("资讯对读版");
        bicv_togeter.setOnClickListener(this);


        tv_more.setOnClickListener(this);
        tv_more.setVisibility(View.GONE);

        //开始录制按钮的点击
        btBegin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {


                // Without microphone permission this press only asks for it and does nothing else;
                // recording needs another press once granted.
                if (ContextCompat.checkSelfPermission(RecordBeginActivity.this,
                        Manifest.permission.RECORD_AUDIO)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(RecordBeginActivity.this,
                            new String[]{Manifest.permission.RECORD_AUDIO},
                            MY_PERMISSIONS_REQUEST_RECORD);

                    ActivityCompat.shouldShowRequestPermissionRationale(RecordBeginActivity.this,
                            Manifest.permission.RECORD_AUDIO);


                } else {
                    if (!CommonUtils.isNetworkAvailableNoTip()) {
                        ToastUtil.showMessage("网络异常");
                        return;
                    }
                    if (!DiantiApplication.isLogined()) {
                        LoginChooseActivity.startActivity(getContext());
                        return;
                    }

                    // Holds recording until the detail response has set staticBandu and freshview
                    // has filled banduVoices; a press before that shows the loading message.
                    if(staticBandu==null || !(staticBandu.getBanduid()>0) || banduVoices==null || !(banduVoices.size()>0)){
                        ToastUtil.showMessage("数据正在加载...");
                        return;
                    }
                    // Maps the selected button to the server voice type: choice 0 gives 2, 1 gives
                    // 1, 2 gives 3; the starting 3 is always replaced, or the press ends.
                    int voiceType=3;
                    String[] filePaths=new String[3];

                    if (choiceType == 0) {
                        voiceType=2;
                    } else if (choiceType == 1) {
                        voiceType=1;
                    } else if (choiceType == 2) {
                        voiceType=3;
                    }else{
                        ToastUtil.showMessage("选择有误");
                        return;
                    }


                    // Written into the shared static bean and preferences so the following screens
                    // know which book and version is being recorded.
                    staticBandu.setCurrentVoiceType(voiceType);

                    PrefStore.getInstance().setCurrentRecordBanduId(staticBandu.getBanduid());//设置当前录制的绘本
                    PrefStore.getInstance().setCurrentRecordVoiceType(voiceType);//设置当前录制的绘本的voiceType


                    org.json.JSONObject paramsJson2 = new org.json.JSONObject();
                    try {
                        paramsJson2.put("bandu-name", staticBandu.getName());
                        paramsJson2.put("bandu-id", staticBandu.getBanduid());
                        paramsJson2.put("voice-type",voiceType);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    AnalysisBehaviorPointRecoder.recording_read_start_start_record(paramsJson2.toString());

                    // A choice whose button was hidden has no entry in banduVoices and stops here.
                    BanduBean.Voice voice = banduVoices.get(voiceType);
                    if (voice == null) {
                        ToastUtil.showMessage("选择有误");
                        return;
                    }
                    String bg_voice_url = voice.getBgvoiceurl();//背景的放音链接
                    String ori_voice_url = voice.getOrivoiceurl();//文本的放音链接
                    String ksc_url = voice.getKscurl();//ksc 文件
                    if(TextUtils.isEmpty(bg_voice_url)||TextUtils.isEmpty(ori_voice_url)||TextUtils.isEmpty(ksc_url)){
                        ToastUtil.showMessage("资源链接错误");
                        return;
                    }


                    // Each file name is the part from the last '/', slash included, so every URL
                    // must contain a '/'; e.g. .../audio/bg.mp3 looks for /bg.mp3 in the
                    // voice-type folder. When all three files are cached, their paths go into
                    // staticBandu and downloading is skipped.
                    if(BanduRecordFileDirUtil.isRecordItemExit(getContext(),staticBandu.getBanduid(),voiceType,bg_voice_url.substring(bg_voice_url.lastIndexOf("/")),ori_voice_url.substring(ori_voice_url.lastIndexOf("/")),ksc_url.substring(ksc_url.lastIndexOf("/")),filePaths)){

                        staticBandu.setBgvoiceurlFilePath(filePaths[0]);
                        staticBandu.setOrivoiceurlFilePath(filePaths[1]);
                        staticBandu.setKscurlFilePath(filePaths[2]);

                        Intent intent = new Intent(getContext(), RecordIngActivity.class);
                        CommonUtils.startActivity(getContext(), intent);//跳转到录制界面
                        // Finishing 500 ms later lets the next activity start before this one
                        // closes.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 500);
                        return;
                    }


                    // Files not cached, so the download screen gets the three URLs and user info.
                    // banduBeanData is non-null here, since banduVoices is filled only by
                    // freshview, which runs only after a complete response in this instance.
                    Intent intent = new Intent(getContext(), RecordDownloadActivity.class);
                    intent.putExtra("ui",banduBeanData.result.getUserinfo());//把用户的东西传递过去
                    LogUtil.w("RecordBeginActivity ---- putExtra RecordDownloadActivity voiceType="+voiceType);
                    intent.putExtra("bg_voice_url",bg_voice_url);
                    intent.putExtra("ori_voice_url",ori_voice_url);
                    intent.putExtra("ksc_url",ksc_url);
                    CommonUtils.startActivity(getContext(), intent);//跳转到录制下载界面

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 500);

                }
            }
        });

    }


    private void firstYindaoDialog(){
        // The key includes the app version code, so the guide shows once per installed version;
        // the flag is saved before the delayed show, so a later freshview does not schedule it
        // again.
        String showSpKey = "parentingtogeteryindao" + DeviceUtils.getVersionCode();
        boolean isShowed = (boolean) SPUtils.get(showSpKey, false);
        if (!isShowed) {
            SPUtils.put(showSpKey, true);
            bicv_togeter.postDelayed(new Runnable() {
                @Override
                public void run() {
                    parentingTogeterDailog();
                }
            }, 1200);
        }
    }

    //资讯对读版的引导界面
    protected void parentingTogeterDailog() {

        // The dialog is built once and reused until dismissed, so this holder is used only when a
        // new dialog is built. It cannot be cancelled, leaving a tap on the guide image as the
        // only way to close it.
        ViewHolder holder = new ViewHolder(R.layout.dialog_record_yindao);

        if (yindaoDialog == null) {
            yindaoDialog = DialogPlus.newDialog(getContext())
                    .setContentHolder(holder)
                    .setContentWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                    .setContentHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                    .setMargin(0, 0, 0, 0)
                    .setBackgroundColorResId(R.color.transparent)
                    .setGravity(Gravity.CENTER)
                    .setOnDismissListener(new OnDismissListener() {
                        @Override
                        public void onDismiss(DialogPlus dialog) {
                        }
                    })
                    .setOnCancelListener(null)
                    .setOnClickListener(null)
                    .setExpanded(false)
                    .setCancelable(false)
                    .create();
        }
        simple_yindao = (SimpleDraweeView) yindaoDialog.findViewById(R.id.simple_yindao);
        simple_yindao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (yindaoDialog != null && yindaoDialog.isShowing()) {
                    yindaoDialog.dismiss();
                    // Clearing both references makes the next call build a fresh dialog.
                    simple_yindao = null;
                    yindaoDialog = null;
                }
            }
        });
        FrescoUtils.bindFrescoFromResource(simple_yindao, R.drawable.parenting_togeter_read_2x);
        yindaoDialog.show();
    }




    @Override
    public void onClick(View v) {
        // Base handling runs first, then the three version buttons select their choice index.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bicv_correspondence:
                choice(0);
                break;
            case R.id.bicv_complete:
                choice(1);
                break;
            case R.id.bicv_togeter:
                choice(2);
                break;
            case R.id.tv_more:
                JSONObject paramsJson = new JSONObject();
                paramsJson.put("bandu-id",mBanduId);
                AnalysisBehaviorPointRecoder.recording_read_start_go_to_rec_center(paramsJson.toString());


                MoreWorksListActivity.startActivity(this, staticBandu.getBanduid());
                break;
        }

    }


    /**
     * For 0, 1 or 2 exactly one of the three buttons is checked; any other value is stored but
     * leaves the check marks unchanged, and the start button then rejects it.
     */
    private void choice(int choiceType) {
        this.choiceType = choiceType;

        if (choiceType == 0) {
            bicv_correspondence.setChecked(true);
            bicv_complete.setChecked(false);
            bicv_togeter.setChecked(false);
        } else if (choiceType == 1) {
            bicv_correspondence.setChecked(false);
            bicv_complete.setChecked(true);
            bicv_togeter.setChecked(false);
        } else if (choiceType == 2) {
            bicv_correspondence.setChecked(false);
            bicv_complete.setChecked(false);
            bicv_togeter.setChecked(true);
        }
    }



    private void requestBanduDetail(){
        HttpRequestHelper.banduDetails(mBanduId,new StringCallbackRequestCall() {

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
            }

            @Override
            public PublicUseBean onResponse(RequestCall call, String response, int id) {
                // Only a response with both result and bandu updates the static fields and the
                // screen; staticMaster keeps its old value when the response has no user info. The
                // parsed object, possibly null, is returned to the callback.
                banduBeanData = BanduBeanData.parse(response);
                if (banduBeanData != null && banduBeanData.result != null && banduBeanData.result.getBandu() != null) {
                    BanduBean bandu = banduBeanData.result.getBandu();

                    staticBandu=bandu;
                    if (banduBeanData.result.getUserinfo() != null) {
                        staticMaster=banduBeanData.result.getUserinfo();
                    }

                    freshview(bandu);

                }
                return banduBeanData;
            }

        });
    }




    private void freshview(BanduBean bandu) {

        tvShititle.setText(bandu.getName());
        tvShisubtitle.setText(bandu.getSubhead());
        if(!TextUtils.isEmpty(bandu.getStartimgurl())){
            ivShiimg.setImageURI(bandu.getStartimgurl());
        }

        setTitle(bandu.getName());
        // e.g. a record total of 5 reads "已有5个作品 >".
        tv_more.setText(String.format("已有%d个作品 >", bandu.getRecordtotal()));

        // Cleared so a repeated response does not keep types from an earlier one; if two voices
        // share a type, the later one wins.
        if(banduVoices!=null) {banduVoices.clear();}

        //对可用的voice.size 显示可以点击使用
        if (bandu != null && bandu.getVoices() != null && bandu.getVoices().size() > 0) {
            List<BanduBean.Voice> voices=bandu.getVoices();

            for (BanduBean.Voice voice: voices) {
                if(voice==null){continue;}

                banduVoices.put(voice.getVoicetype(),voice);

                // Each listed type makes its button visible; unknown types are still stored but
                // show no button. Type 3 also triggers the first-run guide.
                switch (voice.getVoicetype()){
                    case 1://1  完整版
                        bicv_complete.setVisibility(View.VISIBLE);
                        break;
                    case 2://2 点题对读版
                        bicv_correspondence.setVisibility(View.VISIBLE);
                        break;
                    case 3:  //3对度版本
                        bicv_togeter.setVisibility(View.VISIBLE);
                        firstYindaoDialog();//资讯对读版的引导界面
                        break;
                    default:
                        break;
                }
            }
            // The first load selects choice 0, even when no voice of type 2 exists; later loads
            // keep the user's current choice.
            if(choiceType==-1){
                choice(0);
            }else{
                choice(choiceType);
            }
        }
    }


    /**
     * Starts this screen for a book id, stored under the extra key that initView reads.
     */
    public static void startActivity(Context context, int iDianTiProtocolCode) {
        Intent intent = new Intent(context, RecordBeginActivity.class);
        intent.putExtra("key_bandu_id", iDianTiProtocolCode);
        context.startActivity(intent);
    }

}
