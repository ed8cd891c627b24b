/*
 * Shared base for the user-side Robolectric tests. Before each test it clears Glide's static
 * singletons. It launches MainActivity on the user-centre tab and keeps the controller in `main`,
 * so subclasses can pause and resume that same activity. It also logs users in against the server
 * through TTNet and drives the login form, the title bar, started activities, the web view's TT
 * bridge and picture picking with cropping. The helpers that read started activities take them off
 * Robolectric's queue, so tests must call them in the order the app starts those activities.
 */
package com.torravo.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.torravo.travel.activity.MainActivity;
import com.torravo.travel.dialogs.TTActionSheet;
import com.torravo.travel.libs.TTUtils;
import com.torravo.travel.ttnet.TTNet;
import com.torravo.travel.ttnet.TTResData;
import com.torravo.travel.ttnet.biz.TTBizListenerAbsImp;
import com.torravo.travel.ttnet.biz.TTRequestMapping;
import com.torravo.travel.ttnet.biz.entities.UserEntity;
import com.torravo.travel.ttnet.biz.params.TTLoginParam;
import com.torravo.travel.ttnet.biz.resp.TTLoginResultData;
import com.torravo.travel.views.TTNavBar;
import com.torravo.travel.webs.TTJavascriptContext;
import com.torravo.travel.webs.TTWebView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;

import java.util.ArrayList;

import javax.imageio.ImageIO;

/** Helpers of the user-side tests: the user centre, the login screen, results and the web bridge. */
public abstract class UserAppTest extends AppTest {
    /**
     * Null until openUserCentre runs. Tests call main.pause().resume() on it to make the same
     * MainActivity go through a pause and a resume.
     */
    protected ActivityController<MainActivity> main;

    /**
     * Each test is a fresh run of the app, with directories of its own; Glide's singletons (Glide
     * and its disk cache) would keep the cache directory of the first test that used them.
     */
    @Before
    public void freshGlide() throws ReflectiveOperationException {
        // Both fields are private statics, so they are reached by reflection. If either is
        // missing, getDeclaredField throws NoSuchFieldException and setup fails before the test
        // runs.
        Field glide = Glide.class.getDeclaredField("glide");
        Field disk = DiskLruCacheWrapper.class.getDeclaredField("wrapper");
        // Without setAccessible, set would throw IllegalAccessException on these private fields.
        glide.setAccessible(true);
        disk.setAccessible(true);
        // A null target is allowed because the fields are static. Nulling them makes the next
        // Glide use build new instances against this test's directories.
        glide.set(null, null);
        disk.set(null, null);
    }

    /** Starts the app and taps the user-centre tab. */
    protected MainActivity openUserCentre() {
        // setup() runs create, start, postCreate, resume and visible, so the tab bar is laid out
        // before it is clicked.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        click(main.get().findViewById(R.id.TabBar), "我的");
        return main.get();
    }

    /** The user as the server answers a login by its protocol (what the login screen sends). */
    protected static UserEntity serverLogin(String mobile, String password) {
        TTLoginParam param = new TTLoginParam();
        param.setMobile(mobile);
        param.setPassword(password);
        // The country prefix is always "86". Only the mobile and password vary between callers.
        param.setPrefixNo("86");
        // A one-element array lets the anonymous listener write the result back to this method,
        // since it can only capture effectively final locals.
        final UserEntity[] user = new UserEntity[1];
        // Only the single-item success fills user[0]. The list success and both failures do
        // nothing, so a failed login leaves user[0] null and the wait condition below never
        // becomes true.
        TTNet.getInstance(TTUtils.theOne).request(TTUtils.theOne, TTRequestMapping.TTUserLogin, param, new TTBizListenerAbsImp() {
            public void onBizSuccess(TTResData data) { user[0] = ((TTLoginResultData) data).getUser(); }
            public void onBizSuccess(ArrayList<TTResData> data) { }
            public void onBizFailure(String rcd, String msg, TTResData data) { }
            public void onBizFailure(String rcd, String msg, ArrayList<TTResData> data) { }
        });
        waitFor(() -> user[0] != null);
        return user[0];
    }

    /** Saves a logged-in user 小旅, as a past login leaves it. */
    protected static void loggedIn() {
        // The server's answer for 13800000000/123456 is what gets stored, so the nickname and
        // token are the server's and not made up here.
        TTUtils.createUserEntity(serverLogin("13800000000", "123456"));
    }

    /**
     * Throws ClassCastException if the view is not an EditText. setText replaces the old text, so
     * repeated logIn calls never append.
     */
    protected static void type(Activity act, int id, String text) {
        ((EditText) act.findViewById(id)).setText(text);
    }

    /** Types into the login screen and taps 登录. */
    protected static void logIn(Activity login, String mobile, String password) {
        type(login, R.id.et_mobile_no, mobile);
        type(login, R.id.et_pass, password);
        click(login.findViewById(R.id.content), "登录");
    }

    /** Hands the finished child's result to the activity that started it, as Android does. */
    protected static void returnTo(Activity parent, Activity child) {
        // Checked first so a result is only delivered once the child has really finished, matching
        // when Android would deliver it.
        assertTrue("still open: " + child, child.isFinishing());
        // The child's own intent is what Robolectric matches to the parent's
        // startActivityForResult call to recover the request code, so the child must be the
        // activity started from that parent.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        // Runs queued main-thread work, so the parent's reaction to the result has finished before
        // the caller asserts.
        idle();
    }

    /** Taps the title-bar item that fires the given event. */
    protected static void tapNav(Activity act, TTNavBar.NAV_EVENTS event) {
        // Title items are looked up by their NAV_EVENTS value as the view tag.
        View item = act.findViewById(R.id.TitleBar).findViewWithTag(event);
        assertNotNull("no title item " + event, item);
        item.performClick();
        idle();
    }

    /** The next activity started from the application context (WeChat, phone, browser...). */
    protected static Intent nextFromApp() {
        // getNextStartedActivity removes the intent from the queue, so a second call returns the
        // next one or null.
        Intent it = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing started", it);
        return it;
    }

    protected static TTWebView webView(Activity act) {
        return act.findViewById(R.id.TTWebContainer);
    }

    protected static ShadowWebView web(Activity act) {
        // The cast picks Robolectric's WebView shadow for the TTWebView found in the container.
        return shadowOf((android.webkit.WebView) webView(act));
    }

    /** The object a page calls as TT. */
    protected static TTJavascriptContext tt(Activity act) {
        // Returns whatever object was registered under the name "TT", or null if none was.
        return (TTJavascriptContext) web(act).getJavascriptInterface("TT");
    }

    /**
     * The media provider, for the scan Android makes of a file:// camera output (apps targeting
     * API < 30); it answers the file's own URI, so the camera writes the file the app named.
     */
    public static class MediaScan extends ContentProvider {
        public Bundle call(String method, String path, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return out;
        }
        /**
         * The other members do nothing: queries and inserts answer null, and deletes and updates
         * answer 0 rows.
         */
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Picks a picture in the action sheet ("从相册选择" or "拍照") and crops it, answering as the
     * gallery, camera and crop apps do; returns the cropped file.
     */
    public static String pickAndCrop(Activity act, String from) throws IOException {
        // Registered before the tap, so a scan made while handling the camera branch finds a
        // provider under the media authority.
        Robolectric.setupContentProvider(MediaScan.class, MediaStore.AUTHORITY);
        // TTActionSheet.ItSelf must already be the sheet the caller opened. The choice is clicked
        // by its text.
        click(TTActionSheet.ItSelf.getContentView(), from);
        // The request the sheet started. If nothing was started this is null, and reading
        // requestCode throws.
        ShadowActivity.IntentForResult asked = shadowOf(act).getNextStartedActivityForResult();
        // For the gallery the picture is a file named by this helper in the app's files directory.
        Uri picture = Uri.fromFile(new File(act.getFilesDir(), "picked.jpg"));
        if (asked.requestCode == TTActionSheet.FROM_CAMERA) {
            // For the camera the app chose the output file itself in EXTRA_OUTPUT, so the picture
            // is written there instead.
            picture = asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        }
        // An 80×30 JPEG is written where the app will read the picked picture.
        ImageIO.write(new BufferedImage(80, 30, BufferedImage.TYPE_INT_RGB), "jpg", new File(picture.getPath()));
        // The gallery answers with the picture's URI as data. The camera answers with null data,
        // because its output is already at EXTRA_OUTPUT.
        shadowOf(act).receiveResult(asked.intent, Activity.RESULT_OK,
                asked.requestCode == TTActionSheet.FROM_GALLERY ? new Intent().setData(picture) : null);
        ShadowActivity.IntentForResult crop = shadowOf(act).getNextStartedActivityForResult();
        // Receiving the picture must make the app start a crop request next, under FROM_IMG_CROP.
        assertEquals(TTActionSheet.FROM_IMG_CROP, crop.requestCode);
        String out = ((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
        // The crop result is an 80×80 JPEG written to the output file the app asked the crop to
        // fill. Its path is returned.
        ImageIO.write(new BufferedImage(80, 80, BufferedImage.TYPE_INT_RGB), "jpg", new File(out));
        shadowOf(act).receiveResult(crop.intent, Activity.RESULT_OK, null);
        return out;
    }
}
