/*
 * Tests of the settings screen, opened from a logged-in user centre. They cover server logout,
 * clearing Glide's disk cache with the size reported, picking a user-centre background, sharing to
 * WeChat twice, and the test-host setting that redirects TTNet's requests.
 */
package com.torravo.travel.fragment.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.torravo.travel.R;
import com.torravo.travel.UserAppTest;
import com.torravo.travel.activity.uc.UserSettingActivity;
import com.torravo.travel.libs.TTUtils;
import com.torravo.travel.views.TTNavBar;
import com.torravo.travel.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import apiserver.ApiServer;

public class UserSettingFragmentTest extends UserAppTest {

    /**
     * Logging in first makes the settings item open UserSettingActivity directly rather than the
     * login screen.
     */
    private UserSettingActivity openSettings() {
        loggedIn();
        tapNav(openUserCentre(), TTNavBar.NAV_EVENTS.SW_SETTING);
        return startNext(main.get(), UserSettingActivity.class);
    }

    private static View screen(Activity act) {
        return act.findViewById(R.id.content);
    }

    private static String dialogMessage() {
        // The message of the latest alert dialog. This throws if no dialog has been shown yet.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void logoutCallsTheServerAndLogsOut() {
        UserSettingActivity settings = openSettings();
        click(screen(settings), "退出登录");
        waitFor(settings::isFinishing);
        assertEquals("用户登出成功", ShadowToast.getTextOfLatestToast());
        assertFalse(TTUtils.isLogin());
        main.pause().resume();
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.btn_login).getVisibility());
    }

    @Test
    public void clearCacheEmptiesGlidesCacheAndToastsItsSize() throws IOException {
        UserSettingActivity settings = openSettings();
        File cached = new File(Glide.getPhotoCacheDir(settings), "image.0");
        // 2 << 20 is 2,097,152 bytes, that is 2 × 1024 × 1024, which the toast reports as
        // "2.00MB".
        Files.write(cached.toPath(), new byte[2 << 20]);
        click(screen(settings), "清除缓存");
        assertEquals("已经成功清除了2.00MB缓存", ShadowToast.getTextOfLatestToast());
        // The disk cache is cleared file by file on its own thread: wait until none is left.
        waitFor(() -> {
            String[] left = cached.getParentFile().list();
            return left == null || left.length == 0;
        });
        // Once the directory is empty, a second tap must report that there is no cache.
        click(screen(settings), "清除缓存");
        assertEquals("您还没有缓存过任何信息...:)", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPickedImageBecomesTheUserCentreBackground() throws IOException {
        UserSettingActivity settings = openSettings();
        click(screen(settings), "设置个人中心背景");
        pickAndCrop(settings, "从相册选择");
        // Leaving settings, then pausing and resuming the user centre, makes it pick up the new
        // background.
        settings.onBackPressed();
        main.pause().resume();
        ImageView background = main.get().findViewById(R.id.iv_head_bg);
        // Glide fades from the placeholder to the loaded picture.
        waitFor(() -> background.getDrawable() instanceof TransitionDrawable);
        assertTrue(((TransitionDrawable) background.getDrawable()).getDrawable(1) instanceof GlideBitmapDrawable);
    }

    @Test
    public void sharingToWeChatGoesThroughTheStandInAndToastsTheAnswer() {
        UserSettingActivity settings = openSettings();
        for (String button : new String[] {"分享给微信好友", "分享到微信朋友圈"}) {
            // Resetting before each button stops the wait from matching the toast left by the
            // previous share.
            ShadowToast.reset();
            click(screen(settings), button);
            start(WXEntryActivity.class, nextFromApp());
            waitFor(() -> "微信分享成功".equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    @Test
    public void theTestHostSettingSavesAndClearsTheHostTTNetUses() throws IOException {
        UserSettingActivity settings = openSettings();
        // A server is started on port 0 and stopped again only to get a port number for the
        // failing request below.
        ApiServer gone = ApiServer.start(0);
        gone.stop();
        type(settings, R.id.ed_ip_port, "127.0.0.1:" + gone.port());
        click(screen(settings), "设置");
        assertEquals("HOST地址设置成功,为:127.0.0.1:" + gone.port(), dialogMessage());
        click(screen(settings), "退出登录");
        // Logout now fails with the network error and the user stays logged in, which shows TTNet
        // used the saved host.
        waitFor(() -> "网络连接错误，目前无法获取数据!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(TTUtils.isLogin());

        // `server` is the base class's API server. Pointing the host at it makes logout succeed
        // and settings finish.
        type(settings, R.id.ed_ip_port, "127.0.0.1:" + server.port());
        click(screen(settings), "设置");
        click(screen(settings), "退出登录");
        waitFor(settings::isFinishing);

        // Saving an empty host clears the "test_host" entry and reports the default host in the
        // dialog.
        type(settings, R.id.ed_ip_port, "");
        click(screen(settings), "设置");
        assertEquals("HOST地址已经清空，默认使用app-host.example", dialogMessage());
        assertNull(TTUtils.getLocalCache("test_host"));
    }
}
