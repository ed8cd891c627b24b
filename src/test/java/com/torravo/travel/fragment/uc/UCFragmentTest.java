/*
 * Tests of the user-centre tab. They cover the logged-out and logged-in views, the profile refresh
 * from the server, logout on a token the server does not know, each cell opening its web page, and
 * gated cells or settings sending a logged-out user through login before the screen itself opens.
 */
package com.torravo.travel.fragment.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torravo.travel.R;
import com.torravo.travel.UserAppTest;
import com.torravo.travel.activity.MainActivity;
import com.torravo.travel.activity.uc.LoginActivity;
import com.torravo.travel.activity.uc.UCWebActivity;
import com.torravo.travel.activity.uc.UserSettingActivity;
import com.torravo.travel.libs.TTSystem;
import com.torravo.travel.libs.TTUtils;
import com.torravo.travel.ttnet.biz.entities.UserEntity;
import com.torravo.travel.views.TTNavBar;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class UCFragmentTest extends UserAppTest {

    /**
     * The relative page path a UCWebActivity was started with, read from its "web.main.uri" extra.
     */
    private static String uriOf(Activity web) {
        return web.getIntent().getStringExtra("web.main.uri");
    }

    @Test
    public void loggedOutTheLoginButtonShowsAndOpensLogin() {
        MainActivity act = openUserCentre();
        assertEquals(View.VISIBLE, act.findViewById(R.id.btn_login).getVisibility());
        assertEquals(View.GONE, act.findViewById(R.id.iv_ava).getVisibility());
        assertEquals(View.GONE, act.findViewById(R.id.tv_distance).getVisibility());
        click(act.findViewById(R.id.content), "登录 / 注册");
        startNext(act, LoginActivity.class);
    }

    @Test
    public void loggedInTheProfileRefreshesNicknameAndAvatar() {
        // The stored user starts with an old nickname and no avatar. Opening the user centre must
        // replace both with the server's values, "小旅" and "od_avatar_1".
        UserEntity user = serverLogin("13800000000", "123456");
        user.setNickname("旧昵称");
        user.setAvatar(null);
        TTUtils.createUserEntity(user);
        MainActivity act = openUserCentre();
        TextView nickname = act.findViewById(R.id.tv_distance);
        // contentEquals is used because getText returns a CharSequence, not a String.
        waitFor(() -> "小旅".contentEquals(nickname.getText()));
        assertEquals(View.GONE, act.findViewById(R.id.btn_login).getVisibility());
        assertEquals(View.VISIBLE, act.findViewById(R.id.iv_ava).getVisibility());
        assertEquals(View.GONE, act.findViewById(R.id.iv_ava_default).getVisibility());
        assertEquals("od_avatar_1", TTUtils.currentUser().getAvatar());
    }

    @Test
    public void anUnknownTokenLogsOut() {
        // Gson's lenient parsing accepts this single-quoted, unquoted-key JSON. The token
        // "revoked" is one the server does not recognise.
        TTUtils.createUserEntity(new Gson().fromJson("{ctoken:'revoked',expire:3600,nickname:'小旅'}", UserEntity.class));
        MainActivity act = openUserCentre();
        waitFor(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(TTUtils.isLogin());
        // The view reflects the logout only after a pause and resume.
        main.pause().resume();
        assertEquals(View.VISIBLE, act.findViewById(R.id.btn_login).getVisibility());
    }

    @Test
    public void theCellsOpenTheirPages() {
        loggedIn();
        MainActivity act = openUserCentre();
        // Each cell's text is paired with its page path. The loaded URL is the site host followed
        // by that path.
        String[][] cells = {{"我的订单", "/xui/ordlist"}, {"个人资料", "/xui/ucprofile"}, {"常用联系人", "/xui/contacts"},
                {"常用旅客", "/xui/visitors"}, {"收货地址", "/xui/addrs"}, {"我的收藏", "/xui/myfavor"},
                {"联系我们", "/xui/contactus"}, {"关于我们", "/xui/aboutus"}, {"版权声明", "/xui/copyright"}};
        for (String[] cell : cells) {
            click(act.findViewById(R.id.content), cell[0]);
            UCWebActivity web = startNext(act, UCWebActivity.class);
            assertEquals("https://m.tourapp.example" + cell[1], web(web).getLastLoadedUrl());
        }
        // The avatar frame opens the profile page too. Here that is checked through the intent
        // extra rather than the loaded URL.
        act.findViewById(R.id.fl_ava_c).performClick();
        assertEquals("/xui/ucprofile", uriOf(startNext(act, UCWebActivity.class)));
    }

    @Test
    public void loggedOutTheGatedScreensOpenLoginThenTheScreen() {
        MainActivity act = openUserCentre();
        // The final {null, null} entry stands for the settings item in the title bar, handled in
        // the branches below.
        String[][] cells = {{"我的订单", "/xui/ordlist"}, {"个人资料", "/xui/ucprofile"}, {"常用联系人", "/xui/contacts"},
                {"常用旅客", "/xui/visitors"}, {"收货地址", "/xui/addrs"}, {"我的收藏", "/xui/myfavor"}, {null, null}};
        for (String[] cell : cells) {
            // Logging out at the start of each round is needed because the previous round ended
            // logged in.
            TTUtils.logoutTT();
            if (cell[0] != null) {
                click(act.findViewById(R.id.content), cell[0]);
            } else {
                tapNav(act, TTNavBar.NAV_EVENTS.SW_SETTING);
            }
            LoginActivity login = startNext(act, LoginActivity.class);
            logIn(login, "13800000000", "123456");
            waitFor(login::isFinishing);
            returnTo(act, login);
            if (cell[0] != null) {
                assertEquals(cell[1], uriOf(startNext(act, UCWebActivity.class)));
            } else {
                startNext(act, UserSettingActivity.class);
            }
        }
        // The order list's filter goes through the login too.
        TTUtils.logoutTT();
        // The "unpaid" filter must survive the login detour and reach the order page as
        // "act.params".
        TTSystem.toOrderListActivity(act, "unpaid");
        LoginActivity login = startNext(act, LoginActivity.class);
        logIn(login, "13800000000", "123456");
        waitFor(login::isFinishing);
        returnTo(act, login);
        Intent orders = startNext(act, UCWebActivity.class).getIntent();
        assertEquals("/xui/ordlist", orders.getStringExtra("web.main.uri"));
        assertEquals("unpaid", orders.getStringExtra("act.params"));
    }
}
