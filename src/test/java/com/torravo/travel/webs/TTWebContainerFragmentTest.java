/*
 * Exercises the web container the way a page's script does: it calls the bridge methods returned
 * by tt(page) and the WebView client's hooks directly. Each test then checks the JavaScript
 * evaluated back, the URL loaded, or the activity or intent started. For an asynchronous call, the
 * page registers a success and a failure callback id with _registryCallback and passes both in its
 * JSON argument. The answer comes back as an evaluated TT._callbacks[id](...) call, which
 * answered() decodes. Most tests begin with openPage, which reaches the contact-us page through
 * the user centre.
 */
package com.torravo.travel.webs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.torravo.travel.R;
import com.torravo.travel.UserAppTest;
import com.torravo.travel.activity.uc.LoginActivity;
import com.torravo.travel.activity.uc.PayActivity;
import com.torravo.travel.activity.uc.UCWebActivity;
import com.torravo.travel.libs.TTUtils;
import com.torravo.travel.views.TTNavBar;
import com.torravo.travel.wxapi.WXEntryActivity;
import com.torravo.travel.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.file.Files;

/** The web container's bridge, called the way a page calls it. */
public class TTWebContainerFragmentTest extends UserAppTest {

    /** A page of the user centre (contact us), opened from the start. */
    private UCWebActivity openPage() {
        click(openUserCentre().findViewById(R.id.content), "联系我们");
        return startNext(main.get(), UCWebActivity.class);
    }

    /** The page navigates to the URL (a link or window.location). */
    private static void navigate(Activity page, String url) {
        // Calls shouldOverrideUrlLoading as the WebView would for a link, then idles the looper so
        // any activity start or load it posts has happened before the assertions.
        web(page).getWebViewClient().shouldOverrideUrlLoading(webView(page), url);
        idle();
    }

    /** What the page's callback was called with last: its JSON, "" for no argument, null if not called. */
    private static String answered(Activity page, String uuid) {
        // Only the most recently evaluated script counts, so an answer is lost once any later
        // script has been evaluated.
        String js = web(page).getLastEvaluatedJavascript();
        String head = "TT._callbacks[\"" + uuid + "\"](";
        if (js == null || !js.startsWith(head)) {
            return null;
        }
        // Drops the closing parenthesis, then one character at each end of a non-empty argument.
        // For example, TT._callbacks["id"]('{"a":1}') gives {"a":1}, and TT._callbacks["id"]()
        // gives "".
        String arg = js.substring(head.length(), js.length() - 1);
        return arg.isEmpty() ? "" : arg.substring(1, arg.length() - 1);
    }

    private static JsonObject json(String s) {
        return new Gson().fromJson(s, JsonObject.class);
    }

    /** Runs a call as the page's script does, on a thread of its own. */
    private static void fromScript(Runnable call) {
        // WebView calls interface methods on a thread of its own rather than the main thread. This
        // reproduces that, then waits for the thread to finish.
        Thread script = new Thread(call, "JavaBridge");
        script.start();
        waitFor(() -> !script.isAlive());
    }

    @Test
    public void choosingAnImageAnswersThePageALocalIdItCanShow() throws IOException {
        UCWebActivity page = openPage();
        // Both the gallery choice and the camera choice must answer a local id.
        for (String from : new String[] {"从相册选择", "拍照"}) {
            String ok = tt(page)._registryCallback(), failed = tt(page)._registryCallback();
            tt(page)._chooseImage("{\"success\":\"" + ok + "\",\"failure\":\"" + failed + "\"}");
            String file = pickAndCrop(page, from);
            idle();
            // The success answer carries a localIds array; the picked image is its first entry.
            String localId = json(answered(page, ok)).getAsJsonArray("localIds").get(0).getAsString();
            assertTrue(localId.startsWith("TT://imagepicker/?id="));
            // Asking the client for the local id must serve the same bytes as the picked file,
            // which is how the page can show the image.
            byte[] shown = web(page).getWebViewClient().shouldInterceptRequest(webView(page), localId).getData().readAllBytes();
            assertArrayEquals(Files.readAllBytes(new File(file).toPath()), shown);
        }
    }

    @Test
    public void uploadSendsTheImageAndAnswersItsIdAndUrl() throws IOException {
        UCWebActivity page = openPage();
        File image = new File(page.getFilesDir(), "photo.jpg");
        Files.write(image.toPath(), new byte[] {1, 2, 3, 4});
        // Registers the file and builds its local id through TTUtils, just as the picker does.
        String localId = TTUtils.genLocalImageUrl(TTUtils.addImagesIds(image.getPath()));
        String ok = tt(page)._registryCallback(), failed = tt(page)._registryCallback();
        tt(page)._uploadImage("{\"localId\":\"" + localId + "\",\"success\":\"" + ok + "\",\"failure\":\"" + failed + "\"}");
        // The upload runs asynchronously, so the test waits for the success callback before
        // reading it.
        waitFor(() -> answered(page, ok) != null);
        JsonObject answer = json(answered(page, ok));
        // imageUrl is the image host followed by the id, and the server must hold exactly the
        // bytes that were sent.
        assertEquals("http://u.img.travelapp.example/" + answer.get("id").getAsString(), answer.get("imageUrl").getAsString());
        assertArrayEquals(new byte[] {1, 2, 3, 4}, server.uploaded(answer.get("id").getAsString()));

        // An id that was never registered answers the failure callback with no argument, which
        // answered() reports as "" rather than null.
        tt(page)._uploadImage("{\"localId\":\"TT://imagepicker/?id=none\",\"success\":\"" + ok + "\",\"failure\":\"" + failed + "\"}");
        idle();
        assertEquals("", answered(page, failed));
    }

    @Test
    public void weChatPayAnswersUnpaidSoThePageGetsTheFailure() throws Exception {
        UCWebActivity page = openPage();
        String ok = tt(page)._registryCallback(), failed = tt(page)._registryCallback();
        // The call must start WXPayEntryActivity, captured here so it can be run later.
        tt(page)._wxPay("{\"payinfo\":{\"appid\":\"wx1\",\"partnerid\":\"p1\",\"prepayid\":\"pp1\",\"package\":\"Sign=WXPay\","
                + "\"noncestr\":\"n1\",\"timestamp\":\"1700000000\",\"sign\":\"s1\"},\"success\":\"" + ok + "\",\"failure\":\"" + failed + "\"}");
        Intent wechat = nextFromApp();
        assertEquals(WXPayEntryActivity.class.getName(), wechat.getComponent().getClassName());
        // A pay result broadcast sent from another package's context must not reach the success
        // callback, even though it claims success.
        anotherApp().sendOrderedBroadcast(new Intent("weixin.resp").putExtra("weixin.resp.pay", true)
                .putExtra("weixin.resp.result", true).putExtra("weixin.resp.msg", "微信支付成功"), null);
        idle();
        assertNull(answered(page, ok));
        // Running the pay activity itself, with no payment made, answers the failure callback with
        // errCode -1.
        start(WXPayEntryActivity.class, wechat);
        waitFor(() -> answered(page, failed) != null);
        assertEquals(json("{\"errCode\":\"-1\",\"msg\":\"微信支付失败\"}"), json(answered(page, failed)));
    }

    /** An installed app other than this one. */
    private static Context anotherApp() throws PackageManager.NameNotFoundException {
        // Installs a made-up package in Robolectric's package manager and returns its context, so
        // anything sent through it comes from a package other than the app.
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.other";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        return RuntimeEnvironment.getApplication().createPackageContext(info.packageName, 0);
    }

    @Test
    public void alipayAndUnionPayUrlsOpenThePayScreen() {
        UCWebActivity page = openPage();
        String[] urls = {"https://mclient.alipay.com/cashier/mobilepay.htm?order=1", "http://m.tourapp.example/xui/jumpunionpay"};
        for (String url : urls) {
            // Each pay URL opens a PayActivity that loads the same URL and has no back button.
            // Navigating to the matching return link finishes it.
            navigate(page, url);
            PayActivity pay = startNext(page, PayActivity.class);
            assertEquals(url, web(pay).getLastLoadedUrl());
            assertNull(pay.findViewById(R.id.TitleBar).findViewWithTag(TTNavBar.NAV_EVENTS.GO_BACK));
            navigate(pay, url.contains("alipay") ? "tt://alipay/return/back" : "tt://unionpay/return/back");
            assertTrue(pay.isFinishing());
        }
        // Neither pay URL was ever loaded into the original page, which still shows the contact
        // page.
        assertEquals("https://m.tourapp.example/xui/contactus", web(page).getLastLoadedUrl());
    }

    @Test
    public void linksWithoutAHostLoadInThePage() {
        UCWebActivity page = openPage();
        // URLs without a host are not handled by the app; they load in the page itself.
        for (String url : new String[] {"about:blank", "data:text/html,hi"}) {
            navigate(page, url);
            assertEquals(url, web(page).getLastLoadedUrl());
        }
    }

    @Test
    public void aResourceCutOffMidwayIsNeitherServedNorCached() throws Exception {
        UCWebActivity page = openPage();
        // The connection reports 200, returns two bytes and then throws, imitating a download cut
        // off partway through.
        URL url = new URL(null, "http://static.travel.example/img/a.png", new URLStreamHandler() {
            protected URLConnection openConnection(URL u) {
                return new HttpURLConnection(u) {
                    public int getResponseCode() { return HTTP_OK; }
                    public InputStream getInputStream() {
                        return new SequenceInputStream(new ByteArrayInputStream(new byte[] {1, 2}), new InputStream() {
                            public int read() throws IOException { throw new IOException("connection reset"); }
                        });
                    }
                    public void connect() { }
                    public void disconnect() { }
                    public boolean usingProxy() { return false; }
                };
            }
        });
        // loadResource is private, so it is reached through reflection. A null result means
        // nothing is served, and the XUI cache must hold nothing for the path either.
        Method load = TTWebViewClient.class.getDeclaredMethod("loadResource", String.class, URL.class);
        load.setAccessible(true);
        assertNull(load.invoke(web(page).getWebViewClient(), "/img/a.png", url));
        assertNull(TTUtils.theOne.getManger().getXUIByUri("/img/a.png"));
    }

    @Test
    public void payResultWithLoadsThePayResultPage() {
        UCWebActivity page = openPage();
        // The state becomes the code of the loaded pay-result page, and the order number is then
        // served to the page as "id" by _getParam.
        tt(page).payResultWith("{\"orderNo\":\"NO1001\",\"state\":\"1\"}");
        assertEquals("https://m.tourapp.example/xui/payrlt?code=1", web(page).getLastLoadedUrl());
        assertEquals("NO1001", json(tt(page)._getParam()).get("id").getAsString());
    }

    @Test
    public void shareToWeChatGoesThroughTheStandIn() {
        UCWebActivity page = openPage();
        // The share runs on a script thread, with its icon URL pointing at the local server. The
        // test then runs the WXEntryActivity intent the app started and waits for the success
        // toast.
        fromScript(() -> tt(page)._shareToWxFriend("{\"iconUrl\":\"http://127.0.0.1:" + server.port() + "/icon.png\","
                + "\"title\":\"东京塔\",\"desc\":\"门票\",\"link\":\"http://m.tourapp.example/xui/prddtl/p1\"}"));
        start(WXEntryActivity.class, nextFromApp());
        waitFor(() -> "微信分享成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void showLoginViewLogsInThenReloadsOrCancelsAndGoesBack() {
        UCWebActivity page = openPage();
        // Before login, the params given to the page carry no token.
        assertFalse(tt(page)._getParam().contains("ctoken"));
        // After a successful login the page reloads exactly once, and _getParam then carries the
        // logged-in user.
        tt(page).showLoginView(-1, 1);
        idle();
        LoginActivity login = startNext(page, LoginActivity.class);
        logIn(login, "13800000000", "123456");
        waitFor(login::isFinishing);
        returnTo(page, login);
        assertEquals(1, web(page).getReloadInvocations());
        assertEquals("小旅", json(tt(page)._getParam()).getAsJsonObject("User").get("nickname").getAsString());

        tt(page).showLoginView(-1, 1);
        idle();
        login = startNext(page, LoginActivity.class);
        // Cancelling with back returns RESULT_CANCELED, with the first argument of showLoginView
        // as login.cancel.action. Back on the page, this makes it evaluate TT.goBack().
        login.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(login).getResultCode());
        assertEquals(-1, shadowOf(login).getResultIntent().getIntExtra("login.cancel.action", 0));
        returnTo(page, login);
        assertEquals("TT.goBack()", web(page).getLastEvaluatedJavascript());
    }

    @Test
    public void thePageSetsTheTitleBar() {
        UCWebActivity page = openPage();
        navigate(page, "http://m.tourapp.example/xui/prddtl/p1");
        ImageView favor = page.findViewById(R.id.TitleBar).findViewWithTag(TTNavBar.NAV_EVENTS.SW_FAVOR);
        // showFavor("true") must switch the favourite button's image to the active icon, and
        // tapping it reports nav event 8 to the page.
        tt(page).showFavor("true");
        idle();
        assertEquals(R.mipmap.favor_act, shadowOf(favor.getDrawable()).getCreatedFromResId());
        tapNav(page, TTNavBar.NAV_EVENTS.SW_FAVOR);
        assertTrue(web(page).getLastEvaluatedJavascript().startsWith("TT.onNavEvent(8"));
        tt(page).setNavTitle("东京塔");
        idle();
        assertTrue(findText(page.findViewById(R.id.TitleBar), "东京塔") != null);
        // Without a nav title the back button is gone and the title bar shrinks to 20dp.
        tt(page).renderNoneNavTitle();
        idle();
        assertNull(page.findViewById(R.id.TitleBar).findViewWithTag(TTNavBar.NAV_EVENTS.GO_BACK));
        assertEquals(TTUtils.dp2px(20), page.findViewById(R.id.TitleBar).getLayoutParams().height);
    }

    @Test
    public void userCentreLinksNavigate() {
        loggedIn();
        UCWebActivity page = openPage();
        // A user-centre link finishes the current page and opens the target in a new UCWebActivity
        // started from the main activity. A product link also finishes the page.
        navigate(page, "tt://uc/ordlist");
        assertTrue(page.isFinishing());
        UCWebActivity orders = startNext(main.get(), UCWebActivity.class);
        assertEquals("https://m.tourapp.example/xui/ordlist", web(orders).getLastLoadedUrl());
        navigate(orders, "tt://uc/contactus");
        assertTrue(orders.isFinishing());
        UCWebActivity contact = startNext(main.get(), UCWebActivity.class);
        navigate(contact, "tt://prd/p1/list");
        assertTrue(contact.isFinishing());
    }

    @Test
    public void backAsksThePageWhichSaysWhetherToGoBack() {
        UCWebActivity page = openPage();
        navigate(page, "http://m.tourapp.example/xui/aboutus");
        // With history available, back first asks the page through TT.goBack(). The WebView goes
        // back only when the page answers "true", and the activity stays open.
        web(page).setCanGoBack(true);
        page.onBackPressed();
        assertEquals("TT.goBack()", web(page).getLastEvaluatedJavascript());
        web(page).getLastEvaluatedJavascriptCallback().onReceiveValue("false");
        assertEquals(0, web(page).getGoBackInvocations());
        web(page).getLastEvaluatedJavascriptCallback().onReceiveValue("true");
        assertEquals(1, web(page).getGoBackInvocations());
        assertFalse(page.isFinishing());
        // The title bar's back button also asks the page, but a "true" answer finishes the
        // activity even though the WebView could still go back.
        tapNav(page, TTNavBar.NAV_EVENTS.GO_BACK);
        web(page).getLastEvaluatedJavascriptCallback().onReceiveValue("true");
        assertTrue(page.isFinishing());
    }

    @Test
    public void phoneMailMapQqAndBrowserStartTheirApps() {
        UCWebActivity page = openPage();
        // tel links place a call and mailto links open a mail app. The map call swaps the JSON's
        // lon,lat into geo's lat,lon order, with the address URL-encoded as the query.
        navigate(page, "tel:4008001234");
        assertEquals(Intent.ACTION_CALL + " tel:4008001234", describe(nextFromApp()));
        navigate(page, "mailto:help@travelapp.example");
        assertEquals(Intent.ACTION_SENDTO + " mailto:help@travelapp.example", describe(nextFromApp()));
        tt(page)._showMap("{\"lon\":\"139.74\",\"lat\":\"35.65\",\"addr\":\"东京塔\"}");
        assertEquals(Intent.ACTION_VIEW + " geo:35.65,139.74?q=" + android.net.Uri.encode("东京塔"), describe(nextFromApp()));
        navigate(page, "tt://qq?num=800001");
        assertEquals(Intent.ACTION_VIEW + " mqq://im/chat?chat_type=wpa&uin=800001", describe(nextFromApp()));
        tt(page).openBrowser("http://www.travelapp.example/");
        assertEquals(Intent.ACTION_VIEW + " http://www.travelapp.example/", describe(nextFromApp()));
    }

    /**
     * The action and the data URI joined by one space, so a started intent can be compared in one
     * assertion.
     */
    private static String describe(Intent it) {
        return it.getAction() + " " + it.getDataString();
    }
}
