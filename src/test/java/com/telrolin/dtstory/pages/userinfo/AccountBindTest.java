/*
 * Drives the account-binding screens against the backend store, checking each outcome both on
 * screen and in the user's stored mobile field. Changing a bound number first verifies the old
 * number by code. It then refuses a number that another account holds, and accepts a fresh number
 * only after the send-code countdown has passed. An account without a number binds one directly,
 * and the still-open bind screen shows the new number masked.
 */
package com.telrolin.dtstory.pages.userinfo;

import com.telrolin.dtstory.AppTest;
import com.telrolin.dtstory.DiantiApplication;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.pages.simple.AccountBindActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import backend.AccountApi;
import host.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Binding a mobile number to an account, and changing it after verifying the old one. */
public class AccountBindTest extends AppTest {

    @Test
    public void boundNumberIsChangedAfterTheOldOneIsVerified() throws Exception {
        // Two numbers unused by the default account, so the new binding does not collide with
        // MOBILE.
        String old = "13700000024", fresh = "13700000025";
        login(old);
        String userid = DiantiApplication.getMasterUserId();
        click(mineTab(), R.id.view_bangding_layout);
        AccountBindActivity bind = openStarted(AccountBindActivity.class);
        // The number is shown masked, with its first three and last four digits.
        assertTrue(shows(bind, "137****0024"));
        click(bind, R.id.tv_phone_state);
        assertTrue(shows(bind, "更换手机号，请先验证旧手机号"));
        click(bind, R.id.tv_ok);

        VerifyPhoneNumActivity verify = openStarted(VerifyPhoneNumActivity.class);
        click(verify, R.id.tv_send_code);
        // A wrong code must raise an error toast and keep the screen open. The correct code then
        // finishes it.
        type(verify, R.id.et_code, "x");
        click(verify, R.id.btn_confirm);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        type(verify, R.id.et_code, code(old));
        click(verify, R.id.btn_confirm);
        assertTrue(verify.isFinishing());

        ModifyBindActivity modify = openStarted(ModifyBindActivity.class);
        // a number of another account is refused
        type(modify, R.id.et_phone_num, MOBILE);
        click(modify, R.id.tv_send_code);
        type(modify, R.id.et_code, code(MOBILE));
        click(modify, R.id.btn_confirm);
        assertTrue(shows(modify, "该手机号已绑定其他账号，"));
        assertEquals(old, AccountApi.user(store(), userid).getString("mobile"));

        click(modify, R.id.tv_ok);
        // a new code can be asked for a minute later
        Device.settle(60000);
        type(modify, R.id.et_phone_num, fresh);
        click(modify, R.id.tv_send_code);
        type(modify, R.id.et_code, code(fresh));
        click(modify, R.id.btn_confirm);
        assertEquals("已成功更换手机号", ShadowToast.getTextOfLatestToast());
        assertTrue(modify.isFinishing());
        assertEquals(fresh, AccountApi.user(store(), userid).getString("mobile"));
        // The bind screen is still open behind and must show the newly bound number masked.
        assertTrue(shows(bind, "137****0025"));
    }

    @Test
    public void accountWithoutNumberBindsOne() throws Exception {
        String mobile = "13700000026";
        login("13700000027");
        String userid = DiantiApplication.getMasterUserId();
        // an account signed in by WeChat has no number
        AccountApi.user(store(), userid).put("mobile", "");
        click(mineTab(), R.id.view_bangding_layout);
        AccountBindActivity bind = openStarted(AccountBindActivity.class);
        click(bind, R.id.tv_weixin_state);
        // The test device has no WeChat client, so binding that way stops at a toast.
        assertEquals("请安装微信客户端", ShadowToast.getTextOfLatestToast());
        click(bind, R.id.tv_phone_state);

        PhoneBindActivity phone = openStarted(PhoneBindActivity.class);
        type(phone, R.id.bind_phone_edit, mobile);
        click(phone, R.id.bind_phone_send_tv);
        type(phone, R.id.bind_code_edit, code(mobile));
        click(phone, R.id.bind_btn);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertTrue(phone.isFinishing());
        assertEquals(mobile, AccountApi.user(store(), userid).getString("mobile"));
        assertTrue(shows(bind, "137****0026"));
        // Only the phone-bind screen closes; the bind screen stays to show the result.
        assertFalse(bind.isFinishing());
    }
}
