/*
 * Shows a top-up screen for the 点币 balance, with six preset plan slots, a custom amount field and
 * the current balance. On creation it shows the cached balance and cached plans, then requests the
 * plan list. onResume and pull-to-refresh call onRefresh, which fetches both the balance and the
 * plan list again. Each preset button's tag holds its ChargePlanItem. Both preset and custom taps
 * pass through toChargeKB, which validates the amount with isCanCharge and opens the payment sheet
 * with current_chargeplan, the state shared across these steps. A PayOkEvent clears the custom
 * field.
 */
package com.telrolin.dtstory.pages.charge;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telrolin.dtstory.DiantiApplication;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.analysisbehavior.AnalysisBehaviorPointRecoder;
import com.telrolin.dtstory.base.activity.impl.CommonAudioColumnActivity;
import com.telrolin.dtstory.bean.ChargePlanItem;
import com.telrolin.dtstory.bean.ChargePlanItemData;
import com.telrolin.dtstory.bean.PublicStatusBean;
import com.telrolin.dtstory.bean.PublicStatusBeanData;
import com.telrolin.dtstory.bean.PublicUseBean;
import com.telrolin.dtstory.event.PayOkEvent;
import com.telrolin.dtstory.pages.simple.CustomerServiceActivity;
import com.telrolin.dtstory.request.HttpRequestHelper;
import com.telrolin.dtstory.request.StringCallbackRequestCall;
import com.telrolin.dtstory.utils.CommonUtils;
import com.telrolin.dtstory.utils.NetCacheUtils;
import com.telrolin.dtstory.utils.PayUiUtils;
import com.telrolin.dtstory.utils.ToastUtil;
import com.telrolin.dtstory.view.TwinkingFreshLayout;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;

/***
 * 充值点币
 */
public class KBBalanceActivity extends CommonAudioColumnActivity {

    /**
     * Amount labels for the six preset slots; setupChargeList writes each plan's exchangekb into
     * them.
     */
    private TextView cz_kb1;
    private TextView cz_kb2;
    private TextView cz_kb3;
    private TextView cz_kb4;
    private TextView cz_kb5;
    private TextView cz_kb6;

    /**
     * Preset charge buttons; setupChargeList stores each slot's ChargePlanItem as the button's
     * tag, and chargeServiceItem reads it back.
     */
    private TextView cz_kb_btn1;
    private TextView cz_kb_btn2;
    private TextView cz_kb_btn3;
    private TextView cz_kb_btn4;
    private TextView cz_kb_btn5;
    private TextView cz_kb_btn6;


    private EditText cz_kbcustom;

    private TextView mykbcount;
    private TwinklingRefreshLayout refreshLayout;
    private View view_chargelist;

    /**
     * These three lists are filled in the same slot order, so index i in each refers to the same
     * plan slot; setupChargeList depends on that alignment.
     */
    private ArrayList<TextView> kbsview = null;
    private ArrayList<TextView> kb_btnviews = null;
    private ArrayList<View> kb_Allviews = null;

    /**
     * Per-slot containers, shown or hidden as a whole depending on how many plans came back.
     */
    private View kball1, kball2, kball3, kball4, kball5, kball6;
    /**
     * Set by chargeServiceItem to the tapped preset and reset to null by the custom button, so
     * that isCanCharge creates a new plan; it is the object handed to the payment sheet.
     */
    private ChargePlanItem current_chargeplan; //当前准备要充值的套餐


    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_kb_left;
    }

    @Override
    protected boolean isSwipteBackEnable() {
        return true;
    }

    @Override
    protected String getMidTitleName() {
        return "充值点币";
    }

    @Override
    protected boolean isFragmentPage() {
        return false;
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        AnalysisBehaviorPointRecoder.recharge_KB_show();

        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.swipe_refresh_widget);
        TwinkingFreshLayout headerView = new TwinkingFreshLayout(getContext());
        refreshLayout.setHeaderView(headerView);
        refreshLayout.setOverScrollRefreshShow(false);
        refreshLayout.setEnableOverScroll(false);
        refreshLayout.setEnableLoadmore(false);
        // The refresh waits 100 ms before running onRefresh; only updateKBbalance's callbacks call
        // finishRefreshing, so the header stays until the balance request ends.
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                //延迟执行
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        KBBalanceActivity.this.onRefresh();
                    }
                }, 100);
            }
        });


        findViewById(R.id.view_blank).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtils.hideKeyboard(KBBalanceActivity.this);
            }
        });
        view_chargelist = findViewById(R.id.view_chargelist);
        mykbcount = (TextView) findViewById(R.id.myScore);

        view_chargelist.setOnClickListener(this);

        kbsview = new ArrayList<TextView>();
        cz_kb1 = (TextView) findViewById(R.id.cz_kb1);
        cz_kb2 = (TextView) findViewById(R.id.cz_kb2);
        cz_kb3 = (TextView) findViewById(R.id.cz_kb3);
        cz_kb4 = (TextView) findViewById(R.id.cz_kb4);
        cz_kb5 = (TextView) findViewById(R.id.cz_kb5);
        cz_kb6 = (TextView) findViewById(R.id.cz_kb6);
        kbsview.add(cz_kb1);
        kbsview.add(cz_kb2);
        kbsview.add(cz_kb3);
        kbsview.add(cz_kb4);
        kbsview.add(cz_kb5);
        kbsview.add(cz_kb6);

        kb_btnviews = new ArrayList<TextView>();
        cz_kb_btn1 = (TextView) findViewById(R.id.cz_kb_btn1);
        cz_kb_btn2 = (TextView) findViewById(R.id.cz_kb_btn2);
        cz_kb_btn3 = (TextView) findViewById(R.id.cz_kb_btn3);
        cz_kb_btn4 = (TextView) findViewById(R.id.cz_kb_btn4);
        cz_kb_btn5 = (TextView) findViewById(R.id.cz_kb_btn5);
        cz_kb_btn6 = (TextView) findViewById(R.id.cz_kb_btn6);

        cz_kb_btn1.setOnClickListener(this);
        cz_kb_btn2.setOnClickListener(this);
        cz_kb_btn3.setOnClickListener(this);
        cz_kb_btn4.setOnClickListener(this);
        cz_kb_btn5.setOnClickListener(this);
        cz_kb_btn6.setOnClickListener(this);

        kb_btnviews.add(cz_kb_btn1);
        kb_btnviews.add(cz_kb_btn2);
        kb_btnviews.add(cz_kb_btn3);
        kb_btnviews.add(cz_kb_btn4);
        kb_btnviews.add(cz_kb_btn5);
        kb_btnviews.add(cz_kb_btn6);

        kball1 = findViewById(R.id.kball1);
        kball2 = findViewById(R.id.kball2);
        kball3 = findViewById(R.id.kball3);
        kball4 = findViewById(R.id.kball4);
        kball5 = findViewById(R.id.kball5);
        kball6 = findViewById(R.id.kball6);
        kb_Allviews = new ArrayList<View>();
        kb_Allviews.add(kball1);
        kb_Allviews.add(kball2);
        kb_Allviews.add(kball3);
        kb_Allviews.add(kball4);
        kb_Allviews.add(kball5);
        kb_Allviews.add(kball6);

        TextView tvChargekf = (TextView) findViewById(R.id.kb_chongzhi_kefu_tv);
        SpannableStringBuilder builder = new SpannableStringBuilder("3.充值失败/不会充值，请联系客服。");
        // In this 18-character text, the span from index 13 to length - 1 (17, exclusive) colours
        // only "联系客服", leaving the final full stop uncoloured.
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorYellow)), 13, builder.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvChargekf.setText(builder);
        tvChargekf.setOnClickListener(this);

        cz_kbcustom = (EditText) findViewById(R.id.cz_kbcustom);
        TextView btn_custom_charge = (TextView) findViewById(R.id.btn_custom_charge);
        btn_custom_charge.setOnClickListener(this);

        //自定义金额输入框
        cz_kbcustom.clearFocus();
        // The cursor stays hidden until the field itself is tapped; chargeServiceItem hides it
        // again.
        cz_kbcustom.setCursorVisible(false);
        cz_kbcustom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cz_kbcustom.setCursorVisible(true);
            }
        });
        // Shows the balance stored on the logged-in user at once, before the network reply
        // replaces it.
        if (DiantiApplication.isLogined()) {
            if (!TextUtils.isEmpty(DiantiApplication.getMasterUser().getMykbcountString())) {
                mykbcount.setText(DiantiApplication.getMasterUser().getMykbcountString());
            }

        }
        // Cached plans fill the slots immediately; onRefreshGridview then overwrites them with the
        // server list.
        restoreFromeCache();
        onRefreshGridview();
    }

    private void restoreFromeCache() {
        // Called with null to read the stored plan list; onRefreshGridview calls it with a
        // response body to store one.
        String content = NetCacheUtils.rechargePlanlistCache(null);
        if (!TextUtils.isEmpty(content)) {
            ChargePlanItemData data = ChargePlanItemData.parse(content);
            if (data != null && data.errcode == 0) {
                //刷新Gridview
                if (data.result != null && data.result.list != null && data.result.list.size() > 0) {
                    setupChargeList(data.result.list);
                }
            }
        }
    }

    /**
     * As a side effect, when current_chargeplan is null a valid amount sets it to a new custom
     * plan. Preset buttons set their plan first, so it is kept and only its money is normalized.
     */
    private boolean isCanCharge(String cz_kbcustomString) {
        if (TextUtils.isEmpty(cz_kbcustomString)) {
            ToastUtil.showMessage("充值金额不能为空");
            return false;
        }
        try {
            // Accepts amounts strictly between about 0.01 and 9999. For example, "0.01" and "9999"
            // pass, while "0" and "10000" return false without a message. Non-numeric text throws
            // NumberFormatException, which is caught and shows "充值金额有误".
            if (Double.parseDouble(cz_kbcustomString) > 0.0099999 && Double.parseDouble(cz_kbcustomString) < 9999.000001) {
                if (current_chargeplan != null) {
                    // A preset plan keeps its exchangekb, but its rechargemoney is rewritten as a
                    // double string, e.g. "50" becomes "50.0". This changes the same item that is
                    // stored in the button tag.
                    current_chargeplan.rechargemoney = String.valueOf(Double.parseDouble(cz_kbcustomString));
                    return true;
                }
                ChargePlanItem chargePlanItem = new ChargePlanItem();
                chargePlanItem.rechargemoney = String.valueOf(Double.parseDouble(cz_kbcustomString));
                // A custom plan exchanges one to one: "12" gives rechargemoney and exchangekb both
                // equal to "12.0".
                chargePlanItem.exchangekb = String.valueOf(Double.parseDouble(cz_kbcustomString));
                current_chargeplan = chargePlanItem;
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showMessage("充值金额有误");
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to this screen fetches the balance and the plan list again.
        onRefresh();
    }

    protected RecyclerView.LayoutManager getLayoutManager() {
        // Three columns per row.
        GridLayoutManager ungridLM = new GridLayoutManager(getContext(), 3);
        return ungridLM;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.view_chargelist: {
                //记录日志
                AnalysisBehaviorPointRecoder.recharge_KB_recharge_record();

                //跳转
                MyChargeRecordListActivity.startActivity(context);
            }
            break;
            // All six preset cases share chargeServiceItem, which reads the plan from the tapped
            // view's tag rather than from the case.
            case R.id.cz_kb_btn1: {
                chargeServiceItem(v);
            }

            break;
            case R.id.cz_kb_btn2: {
                chargeServiceItem(v);
            }

            break;
            case R.id.cz_kb_btn3: {
                chargeServiceItem(v);
            }

            break;
            case R.id.cz_kb_btn4: {
                chargeServiceItem(v);
            }

            break;
            case R.id.cz_kb_btn5: {
                chargeServiceItem(v);
            }

            break;
            case R.id.cz_kb_btn6: {
                chargeServiceItem(v);
            }

            break;
            case R.id.btn_custom_charge: {// 自定义充值
                CommonUtils.hideKeyboard(KBBalanceActivity.this);
                String cz_kbcustomString = cz_kbcustom.getText().toString().trim();
                // Cleared before validation so isCanCharge builds a fresh custom plan instead of
                // overwriting the money of the last tapped preset.
                current_chargeplan = null;
                toChargeKB(cz_kbcustomString);
            }
            break;
            case R.id.kb_chongzhi_kefu_tv: {
                CommonUtils.startActivity(CustomerServiceActivity.class, getContext());
            }

            break;
            default:
                break;
        }
    }

    /**
     * If the tag is not a ChargePlanItem, for example before any plan list has loaded, no charge
     * starts, but the keyboard and cursor are still hidden.
     */
    private void chargeServiceItem(View v) {
        if (v == null) return;
        Object obj = v.getTag();
        if (obj != null && obj instanceof ChargePlanItem) {
            ChargePlanItem item = (ChargePlanItem) obj;
            current_chargeplan = item;
            String cz_kbcustomString = current_chargeplan.rechargemoney;
            toChargeKB(cz_kbcustomString);
        }
        CommonUtils.hideKeyboard(KBBalanceActivity.this);
        cz_kbcustom.setCursorVisible(false);
    }

    /**
     * Returns early on invalid input; otherwise it logs the amount and opens the payment sheet for
     * current_chargeplan, and any exception there is printed and dropped.
     */
    private void toChargeKB(String money) {
        if (!isCanCharge(money)) {
            return;
        }
        try {
            AnalysisBehaviorPointRecoder.recharge_KB_click_recharge(money);
            PayUiUtils.paySelectSheet(getContext(), current_chargeplan);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe
    public void onEventpayOk(PayOkEvent event) {
        // After a successful payment the custom amount field is emptied; preset slots and the
        // balance are not touched here.
        if (cz_kbcustom != null)
            cz_kbcustom.setText("");
    }

    public void onRefreshGridview() {
        // The cache is written only when the reply carries a non-empty list, so an empty or failed
        // reply keeps the last good list for restoreFromeCache.
        HttpRequestHelper.rechargePlanlist(new StringCallbackRequestCall() {
            @Override
            public PublicUseBean onResponse(RequestCall call, String response, int id) {
                ChargePlanItemData data = ChargePlanItemData.parse(response);
                if (data != null && data.errcode == 0) {
                    //刷新Gridview
                    if (data.result != null && data.result.list != null && data.result.list.size() > 0) {
                        //刷新缓存
                        NetCacheUtils.rechargePlanlistCache(response);

                        setupChargeList(data.result.list);
                    }
                    // The balance is set on any errcode 0 reply with a result, even when no list
                    // came back.
                    if (data.result != null) {
                        mykbcount.setText(data.result.getUniosaccountkbString());
                    }
                }
                return data;
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
            }
        });
    }


    //更新点币
    private void updateKBbalance() {
        HttpRequestHelper.currencyKBbalance(new StringCallbackRequestCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Both the error and the success paths end the pull-to-refresh animation, since
                // this request is the one that closes it.
                refreshLayout.finishRefreshing();
                super.onError(call, e, id);
            }

            @Override
            public PublicUseBean onResponse(RequestCall call, String response, int id) {
                refreshLayout.finishRefreshing();
                PublicStatusBeanData data = PublicStatusBeanData.parse(response);
                if (data != null && data.errcode == 0) {
                    // The balance is shown through the default-0 formatter, while the raw value is
                    // stored on the logged-in user; initContentView reads that stored value the
                    // next time the screen opens.
                    mykbcount.setText(CommonUtils.getDoubleStringDefault0(data.result.balance));

                    //更新
                    if (DiantiApplication.isLogined()) {
                        DiantiApplication.getMasterUser().setMykbcount(data.result.balance + "");
                    }
                }
                return data;
            }
        });
    }

    public void onRefresh() {
        //更新点币
        updateKBbalance();
        //刷新充值预设列表
        onRefreshGridview();
    }

    private void setupChargeList(List<ChargePlanItem> list) {
        if (list == null) return;
        // Walks the six slots. With 4 plans, slots 0 to 3 are shown with text and tag and slots 4
        // and 5 are hidden; plans beyond the sixth are ignored, and hidden slots keep whatever tag
        // they had before.
        for (int i = 0; i < kbsview.size(); i++) {
            if (i < list.size()) {
                kb_Allviews.get(i).setVisibility(View.VISIBLE);
                kbsview.get(i).setText(CommonUtils.getDoubleStringDefault9999(list.get(i).exchangekb) + "点币");
                kb_btnviews.get(i).setTag(list.get(i));
            } else {
                kb_Allviews.get(i).setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Records the leave-screen analytics point when the activity is destroyed.
        AnalysisBehaviorPointRecoder.recharge_KB_back();
    }

    @Override
    protected String getUmPageName() {
        return "充值点币";
    }

    @Override
    protected String getUmPageRealName() {
        return "充值点币";
    }

}
