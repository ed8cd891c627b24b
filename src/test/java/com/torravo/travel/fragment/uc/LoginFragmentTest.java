/*
 * Tests of the login screen opened from the logged-out user centre. They cover local field checks,
 * a password the server rejects, a good login that survives re-running the application's onCreate,
 * WeChat login, a token from the register page, and the forgot-password page with back. Successful
 * paths end by handing the login result back and reading the nickname on the resumed user centre.
 */
package com.torravo.travel.fragment.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.torravo.travel.R;
import com.torravo.travel.TheOne;
import com.torravo.travel.UserAppTest;
import com.torravo.travel.activity.MainActivity;
import com.torravo.travel.activity.uc.LoginActivity;
import com.torravo.travel.activity.uc.UCWebActivity;
import com.torravo.travel.libs.TTUtils;
import com.torravo.travel.views.TTNavBar;
import com.torravo.travel.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginFragmentTest extends UserAppTest {

    /**
     * Taps "登录 / 注册" on the logged-out user centre and returns the LoginActivity that tap started.
     */
    private LoginActivity openLogin() {
        MainActivity act = openUserCentre();
        click(act.findViewById(R.id.content), "登录 / 注册");
        return startNext(act, LoginActivity.class);
    }

    /** Back on the user centre after the login screen closed: it shows the given nickname. */
    private void userCentreShows(LoginActivity login, String nickname) {
        // The login screen finishes only after the server has answered, so this waits for that.
        waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        returnTo(main.get(), login);
        // The nickname is read after a pause and resume of the same MainActivity.
        main.pause().resume();
        assertEquals(nickname, ((TextView) main.get().findViewById(R.id.tv_distance)).getText().toString());
    }

    @Test
    public void badFieldsToastTheirMessageAndSendNothing() {
        LoginActivity login = openLogin();
        // Both empty cases give the empty message. A mobile of 3 or 12 digits is rejected, as is a
        // password of 2 or 21 characters. The good login elsewhere uses 11 digits and 6
        // characters.
        String[][] cases = {{"", "123456", "手机号或者密码为空"}, {"13800000000", "", "手机号或者密码为空"},
                {"138", "123456", "手机号格式不正确"}, {"138000000001", "123456", "手机号格式不正确"},
                {"13800000000", "12", "密码格式不正确"}, {"13800000000", "123456789012345678901", "密码格式不正确"}};
        for (String[] c : cases) {
            logIn(login, c[0], c[1]);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
            // The button must stay enabled after each rejection, or the next case's tap would do
            // nothing.
            assertTrue(login.findViewById(R.id.tv_login).isEnabled());
        }
        // Exactly one toast per case means no request reached the server, which would add a toast
        // of its own.
        assertEquals(cases.length, ShadowToast.shownToastCount());
        assertFalse(login.isFinishing());
    }

    @Test
    public void aWrongPasswordToastsTheServersMessageAndReEnablesTheButton() {
        LoginActivity login = openLogin();
        logIn(login, "13800000000", "654321");
        waitFor(() -> "密码错误，请重新输入".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(login.findViewById(R.id.tv_login).isEnabled());
        assertFalse(login.isFinishing());
        assertFalse(TTUtils.isLogin());
    }

    @Test
    public void aGoodLoginSavesTheUserWhoStaysLoggedInAfterARestart() {
        LoginActivity login = openLogin();
        // The mobile padded with spaces still logs in.
        logIn(login, " 13800000000 ", "123456");
        userCentreShows(login, "小旅");

        TheOne app = TTUtils.theOne;
        // Clearing the in-memory user and re-running onCreate makes isLogin depend on what was
        // saved at login.
        app.setUserEntity(null);
        app.onCreate();
        assertTrue(TTUtils.isLogin());
        MainActivity again = openUserCentre();
        assertEquals("小旅", ((TextView) again.findViewById(R.id.tv_distance)).getText().toString());
    }

    @Test
    public void weChatLoginTakesTheCodeTheStandInAnswers() {
        LoginActivity login = openLogin();
        click(login.findViewById(R.id.content), "微信登录");
        // The intent the login screen started from the application context is handed to
        // WXEntryActivity as its launch intent.
        start(WXEntryActivity.class, nextFromApp());
        userCentreShows(login, "微信旅友");
    }

    @Test
    public void theRegisterPageHandsATokenThatLogsIn() {
        LoginActivity login = openLogin();
        tapNav(login, TTNavBar.NAV_EVENTS.GO_REG);
        UCWebActivity reg = startNext(login, UCWebActivity.class);
        assertEquals("https://m.tourapp.example/xui/reg", web(reg).getLastLoadedUrl());
        // The token comes from a login with a different account, so the nickname "背包客" below
        // proves this token, not the first account, was used.
        String token = serverLogin("13900000000", "abc123").getCtoken();
        web(reg).getWebViewClient().shouldOverrideUrlLoading(webView(reg), "tt://uc/" + token);
        returnTo(login, reg);
        userCentreShows(login, "背包客");
    }

    @Test
    public void forgotOpensItsPageAndBackCancels() {
        LoginActivity login = openLogin();
        click(login.findViewById(R.id.content), "忘记密码？");
        // The forgot page opens in a UCWebActivity. Back on the login screen then finishes it with
        // RESULT_CANCELED and no result intent.
        assertEquals("https://m.tourapp.example/xui/fgpass", web(startNext(login, UCWebActivity.class)).getLastLoadedUrl());
        tapNav(login, TTNavBar.NAV_EVENTS.GO_BACK);
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(login).getResultCode());
        assertNull(shadowOf(login).getResultIntent());
    }
}
