package com.torravo.travel.fragment.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.graphics.drawable.TransitionDrawable;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.torravo.travel.R;
import com.torravo.travel.UserAppTest;
import com.torravo.travel.activity.uc.UserSettingActivity;
import com.torravo.travel.dialogs.TTActionSheet;
import com.torravo.travel.libs.TTUtils;
import com.torravo.travel.views.TTNavBar;
import com.torravo.travel.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import apiserver.ApiServer;

public class UserSettingFragmentTest extends UserAppTest {

    private UserSettingActivity openSettings() {
        loggedIn();
        tapNav(openUserCentre(), TTNavBar.NAV_EVENTS.SW_SETTING);
        return startNext(main.get(), UserSettingActivity.class);
    }

    private static View screen(Activity act) {
        return act.findViewById(R.id.content);
    }

    /** Picks a picture in the action sheet's album and crops it, as the gallery and crop apps answer. */
    static String pickAndCrop(Activity act, String from) throws IOException {
        click(TTActionSheet.ItSelf.getContentView(), from);
        ShadowActivity.IntentForResult asked = shadowOf(act).getNextStartedActivityForResult();
        Intent answer = null;
        if (asked.requestCode == TTActionSheet.FROM_GALLERY) {
            File picked = new File(act.getFilesDir(), "picked.png");
            ImageIO.write(new BufferedImage(80, 30, BufferedImage.TYPE_INT_RGB), "png", picked);
            answer = new Intent().setData(Uri.fromFile(picked));
        } else {
            ImageIO.write(new BufferedImage(80, 30, BufferedImage.TYPE_INT_RGB), "jpg",
                    new File(((Uri) asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        }
        shadowOf(act).receiveResult(asked.intent, Activity.RESULT_OK, answer);
        ShadowActivity.IntentForResult crop = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(TTActionSheet.FROM_IMG_CROP, crop.requestCode);
        String out = ((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
        ImageIO.write(new BufferedImage(80, 80, BufferedImage.TYPE_INT_RGB), "jpg", new File(out));
        shadowOf(act).receiveResult(crop.intent, Activity.RESULT_OK, null);
        return out;
    }

    private static String dialogMessage() {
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
        Files.write(cached.toPath(), new byte[2 << 20]);
        click(screen(settings), "清除缓存");
        assertEquals("已经成功清除了2.00MB缓存", ShadowToast.getTextOfLatestToast());
        waitFor(() -> !cached.exists());
        click(screen(settings), "清除缓存");
        assertEquals("您还没有缓存过任何信息...:)", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPickedImageBecomesTheUserCentreBackground() throws IOException {
        UserSettingActivity settings = openSettings();
        click(screen(settings), "设置个人中心背景");
        pickAndCrop(settings, "从相册选择");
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
            ShadowToast.reset();
            click(screen(settings), button);
            start(WXEntryActivity.class, nextFromApp());
            waitFor(() -> "微信分享成功".equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    @Test
    public void theTestHostSettingSavesAndClearsTheHostTTNetUses() throws IOException {
        UserSettingActivity settings = openSettings();
        ApiServer gone = ApiServer.start(0);
        gone.stop();
        type(settings, R.id.ed_ip_port, "127.0.0.1:" + gone.port());
        click(screen(settings), "设置");
        assertEquals("HOST地址设置成功,为:127.0.0.1:" + gone.port(), dialogMessage());
        click(screen(settings), "退出登录");
        waitFor(() -> "网络连接错误，目前无法获取数据!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(TTUtils.isLogin());

        type(settings, R.id.ed_ip_port, "127.0.0.1:" + server.port());
        click(screen(settings), "设置");
        click(screen(settings), "退出登录");
        waitFor(settings::isFinishing);

        type(settings, R.id.ed_ip_port, "");
        click(screen(settings), "设置");
        assertEquals("HOST地址已经清空，默认使用app-host.example", dialogMessage());
        assertNull(TTUtils.getLocalCache("test_host"));
    }
}
