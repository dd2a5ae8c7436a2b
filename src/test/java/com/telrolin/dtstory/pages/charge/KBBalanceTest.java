/*
 * Checks the coin balance screen against the store's wallet and recharge records kept under user
 * 10001. The logged-in user opens KBBalanceActivity, picks a preset or types an amount, and pays
 * by Alipay through PayTest.confirm and PayTest.awaitResult. The payment ends on
 * AliPayEntryActivity reporting failure, so each recharge is recorded as unpaid and the balance
 * doesn't change.
 */
package com.telrolin.dtstory.pages.charge;

import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.telrolin.dtstory.AppTest;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.utils.CommonUtils;
import com.telrolin.dtstory.wxapi.AliPayEntryActivity;
import com.telrolin.dtstory.wxapi.PayTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import host.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The coin balance, recharging it (which stays unpaid) and the recharge records. */
public class KBBalanceTest extends AppTest {

    @Test
    public void aRechargeByAlipayStaysUnpaidAndIsRecorded() throws Exception {
        login();
        KBBalanceActivity balance = open(KBBalanceActivity.class, null);
        // The supplier returns null, so a missing wallet makes getDoubleValue throw instead of
        // reading 0.
        double coins = store().<JSONObject>state("wallet:10001", () -> null).getDoubleValue("balance");
        // The balance is formatted with CommonUtils.getDoubleStringDefault0 so the expected text
        // matches the screen's.
        assertTrue(Device.texts(balance), shows(balance, CommonUtils.getDoubleStringDefault0(coins)));
        assertTrue(shows(balance, "135点币"));

        assertEquals("充值", ((TextView) balance.findViewById(R.id.cz_kb_btn2)).getText().toString());
        // The second preset opens the pay sheet for 30 yuan.
        click(balance, R.id.cz_kb_btn2);
        assertTrue(Device.texts(balance), shows(balance, "30元"));
        click(balance, R.id.alipay);
        PayTest.confirm(balance);
        AliPayEntryActivity result = PayTest.awaitResult(AliPayEntryActivity.class);
        assertTrue(Device.texts(result), shows(result, "支付失败"));
        List<JSONObject> recharges = store().state("recharges:10001", () -> null);
        JSONObject recharge = recharges.get(recharges.size() - 1);
        // The amount is stored as a double's string, so 30 reads "30.0".
        assertEquals("30.0", recharge.getString("paymoney"));
        // paystatus 1 is the value a recharge keeps after this failed payment.
        assertEquals(1, recharge.getIntValue("paystatus"));
        assertTrue(shows(result, "订单号：" + recharge.getString("orderno")));
        // Delta 0 asks for exact equality: the unpaid recharge added no coins.
        assertEquals(coins, store().<JSONObject>state("wallet:10001", () -> null).getDoubleValue("balance"), 0);

        click(balance, R.id.view_chargelist);
        MyChargeRecordListActivity records = openStarted(MyChargeRecordListActivity.class);
        assertTrue(Device.texts(records), shows(records, "订单号：" + recharge.getString("orderno")));
        assertTrue("the seeded recharge was paid", shows(records, "充值成功"));
    }

    @Test
    public void aPresetWithBonusCoinsIsPaidForItsCoins() throws Exception {
        login();
        KBBalanceActivity balance = open(KBBalanceActivity.class, null);
        // The fourth preset costs 128 yuan and is shown on the result screen as 135 coins.
        click(balance, R.id.cz_kb_btn4);
        assertTrue(Device.texts(balance), shows(balance, "128元"));
        click(balance, R.id.alipay);
        PayTest.confirm(balance);
        AliPayEntryActivity result = PayTest.awaitResult(AliPayEntryActivity.class);
        // The result screen names the coins bought, not the price paid.
        assertEquals("135", ((TextView) result.findViewById(R.id.pay_result_name_tv)).getText().toString());
        List<JSONObject> recharges = store().state("recharges:10001", () -> null);
        assertEquals("128.0", recharges.get(recharges.size() - 1).getString("paymoney"));
    }

    @Test
    public void anOwnAmountMustBeGiven() throws Exception {
        login();
        KBBalanceActivity balance = open(KBBalanceActivity.class, null);
        click(balance, R.id.btn_custom_charge);
        // An empty amount is refused with a toast before any pay sheet opens.
        assertEquals("充值金额不能为空", ShadowToast.getTextOfLatestToast());
        type(balance, R.id.cz_kbcustom, "0");
        click(balance, R.id.btn_custom_charge);
        // Zero is refused as well, though this checks only that the sheet is absent.
        assertFalse("no pay sheet for 0", shows(balance, "支付金额"));
        type(balance, R.id.cz_kbcustom, "12");
        click(balance, R.id.btn_custom_charge);
        assertTrue(Device.texts(balance), shows(balance, "12元"));
    }
}
