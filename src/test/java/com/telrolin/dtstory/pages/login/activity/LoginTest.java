/*
 * Covers login by mobile number and sms code, and the WeChat button. phoneScreen opens the
 * chooser, taps mobile login, checks that the chooser finishes, and returns the phone screen it
 * started. askCode types a number and asks for a code. The code to type is code(mobile), so a test
 * always knows the right answer. It can also pick a wrong one for sure. Every outcome is read from
 * the latest toast, the application's logged-in user and whether the screen finishes.
 */
package com.telrolin.dtstory.pages.login.activity;

import com.telrolin.dtstory.AppTest;
import com.telrolin.dtstory.DiantiApplication;
import com.telrolin.dtstory.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import backend.AccountApi;
import host.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Login by mobile number and sms code (the answer AES-encoded), and the WeChat entry. */
public class LoginTest extends AppTest {

    private static LoginByPhoneActivity phoneScreen() throws Exception {
        LoginChooseActivity choose = open(LoginChooseActivity.class, null);
        click(choose, R.id.btn_moblie_login);
        // The chooser closes itself when it hands on to the phone screen.
        assertTrue(choose.isFinishing());
        return openStarted(LoginByPhoneActivity.class);
    }

    private static void askCode(LoginByPhoneActivity login, String mobile) {
        type(login, R.id.et_login_mobile, mobile);
        click(login, R.id.tv_validate_code);
    }

    @Test
    public void knownNumberLogsInAndNewNumberGoesOnToTheBabyInfo() throws Exception {
        LoginByPhoneActivity login = phoneScreen();
        askCode(login, MOBILE);
        assertEquals("获取验证码成功", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_validate_code, code(MOBILE));
        click(login, R.id.tv_login);
        // 10001 is the account the store holds for MOBILE.
        assertEquals("10001", DiantiApplication.getMasterUserId());
        assertTrue(login.isFinishing());
        // A known user's login starts nothing further; the phone screen just finishes.
        assertNull(Device.nextStarted());

        // Logging off clears the logged-in user, so the second number's login starts from a guest.
        DiantiApplication.logoff();
        String mobile = "13700000017";
        login = phoneScreen();
        askCode(login, mobile);
        type(login, R.id.et_validate_code, code(mobile));
        click(login, R.id.tv_login);
        // a new user: the server made the account, the app asks for the baby's sex and birthday
        String userid = DiantiApplication.getMasterUserId();
        assertEquals(mobile, AccountApi.user(store(), userid).getString("mobile"));
        // isfirst is true for the account the server just made, and that case goes on to the
        // baby's sex and birthday.
        assertTrue(DiantiApplication.getMasterUser().isfirst());
        openStarted(SexAndBirthdayPerfectActivity.class);
    }

    @Test
    public void wrongCodeOrNumberLogsNobodyIn() throws Exception {
        LoginByPhoneActivity login = phoneScreen();
        // The number has eleven digits yet fails the app's format check.
        askCode(login, "12345678901");
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());

        String mobile = "13700000018";
        askCode(login, mobile);
        // Whichever of the two six-digit codes differs from the real one is typed, so the code is
        // always wrong.
        type(login, R.id.et_validate_code, code(mobile).equals("000000") ? "111111" : "000000");
        click(login, R.id.tv_login);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(DiantiApplication.isLogined());
        assertFalse(login.isFinishing());
    }

    @Test
    public void weChatLoginNeedsTheAgreementAndTheWeChatApp() throws Exception {
        LoginChooseActivity choose = open(LoginChooseActivity.class, null);
        // btn_green toggles the agreement, which starts accepted. One click unaccepts it, so the
        // WeChat button asks for it.
        click(choose, R.id.btn_green);
        click(choose, R.id.btn_weichat_login);
        assertEquals("请接受《用户服务协议、隐私政策》", ShadowToast.getTextOfLatestToast());

        click(choose, R.id.btn_green);
        click(choose, R.id.btn_weichat_login);
        // With the agreement accepted again, the button stops only at the missing WeChat app.
        assertEquals("请安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertFalse(DiantiApplication.isLogined());
        assertFalse(choose.isFinishing());
    }
}
