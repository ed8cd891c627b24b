/*
 * Bridges page JavaScript and native code. The object is registered on the TTWebView under the
 * name "TT", so page scripts call its @JavascriptInterface methods directly. For asynchronous work
 * a script first calls _registryCallback to get a UUID and then passes those UUIDs as "success"
 * and "failure" inside a JSON argument. The bridge looks them up in callbacks and hands the
 * callbacker objects to the TTWebViewListener, which answers later by evaluating
 * TT._callbacks[uuid] on the page. The param map gathers context values (the current user and the
 * web view's params), which _getParam serializes as JSON. Most methods parse one JSON string with
 * Gson and forward to the listener, doing nothing when no listener was given.
 */
package com.torravo.travel.webs;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.torravo.travel.libs.TTUtils;
import com.torravo.travel.views.TTNavBar;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

public class TTJavascriptContext {
    private final TTWebView webView;

    /**
     * The handle through which a native operation reports back to the page. The no-argument form
     * calls the page function with no argument, and the String form passes one string.
     */
    public interface TTJavascriptCallbacker {
        void callback();
        void callback(String resp);
    }

    /**
     * This is an inner class so it can reach the enclosing webView. _registryCallback creates one
     * instance for each UUID, and the UUID names the page-side TT._callbacks entry it fires.
     */
    public class TTJavascriptCallbackerImpl implements TTJavascriptCallbacker {
        private final String mUUID;

        public TTJavascriptCallbackerImpl(String uuid) {
            this.mUUID = uuid;
        }


        @Override
        public void callback() {
            callback(null);
        }

        @Override
        public void callback(final String resp) {
            // The call is posted to the view because bridge methods are invoked off the UI thread
            // and results can arrive from network or activity callbacks, while WebView calls
            // belong on its UI thread.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    if (resp != null) {
                        // The response is placed inside single quotes as a JS string literal. For
                        // a resp of {"id":"7"} the script becomes
                        // TT._callbacks["<uuid>"]('{"id":"7"}'), so the page receives JSON text
                        // and parses it itself.
                        webView.evaluateJavascript("TT._callbacks[\"" + mUUID + "\"]('" + resp + "')", null);
                    } else {
                        webView.evaluateJavascript("TT._callbacks[\"" + mUUID + "\"]()", null);
                    }
                }
            });
        }
    }

    /**
     * Holds the values exposed to the page by _getParam. Keys are context names such as "User",
     * and values are any object Gson can serialize.
     */
    private HashMap<String, Object> param;
    /**
     * Holds callbackers keyed by the UUID strings returned to the page. The listener receives
     * whatever entries the page names in its "success" and "failure" fields.
     */
    private HashMap<String, TTJavascriptCallbacker> callbacks;

    private final TTWebView.TTWebViewListener mListener;

    /**
     * addJavascriptInterface takes effect for pages loaded after this call, so the bridge is in
     * place before the fragment loads its URL. "User" is seeded only when a login exists.
     */
    public TTJavascriptContext(final TTWebView webView, TTWebView.TTWebViewListener listener) {
        mListener = listener;
        this.webView = webView;
        param = new HashMap<>();
        callbacks = new HashMap<>();
        webView.addJavascriptInterface(this, "TT");
        if (TTUtils.isLogin()) {
            setJavascriptContext("User", TTUtils.currentUser());
        }
    }

    /**
     * Keeps "User" in step with the current login state. On logout the key is removed, so the next
     * _getParam result no longer contains it.
     */
    public void updateUserState() {
        if (TTUtils.isLogin()) {
            setJavascriptContext("User", TTUtils.currentUser());
        } else {
            param.remove("User");
        }
    }

    public void setJavascriptContext(String k, Object v) {
        param.put(k, v);
    }

    /**
     * This is the first step of every asynchronous page call. It returns a fresh random UUID,
     * which the page uses as its TT._callbacks key and later sends back in the "success" or
     * "failure" field.
     */
    @JavascriptInterface
    public String _registryCallback() {
        String uuid = UUID.randomUUID().toString();
        callbacks.put(uuid, new TTJavascriptCallbackerImpl(uuid));
        return uuid;
    }

    @SuppressWarnings("unchecked")
    @JavascriptInterface
    public String _getParam() {
        // The web view's params are merged in on every call, so keys set by the fragment appear,
        // such as "id" holding the order number before the pay-result page loads. A web-view key
        // overwrites a context value of the same name, and merged keys stay in param afterwards.
        HashMap<String, String> mp = webView.getParams();
        param.putAll(mp);
        return new Gson().toJson(param);
    }

    @SuppressWarnings("unchecked")
    @JavascriptInterface
    public void _log(String json) {
        // The method expects a JSON array and logs each element on its own line. Gson parses
        // numbers as doubles, so an element 1 is logged as "1.0".
        ArrayList args = new Gson().fromJson(json, ArrayList.class);
        for (Object o : args) {
            Log.i("TTJS Console Log", String.valueOf(o));
        }
    }

    @JavascriptInterface
    public void renderNoneNavTitle() {
        if (mListener != null) {
            mListener.renderNavTitle(TTNavBar.TTNAV_TYPE.TT_NAV_TYPE_NONE);
        }
    }

    @JavascriptInterface
    public void setNavTitle(String title) {
        if (mListener != null) {
            mListener.setNavTitle(title);
        }
    }

    @JavascriptInterface
    public void _setComplexNavTitle(String param) {
        if (mListener != null) {
            // The JSON carries "title" and an optional "cate". A missing "cate" becomes null,
            // which the fragment treats as a plain single-part title.
            HashMap<String, String> mp = new Gson().fromJson(param, new TypeToken<HashMap<String, String>>(){}.getType());
            mListener.setComplexNavTitle(mp.get("title"), mp.get("cate"));
        }
    }

    @JavascriptInterface
    public void _chooseImage(String param) {
        HashMap<String, String> mp = new Gson().fromJson(param, new TypeToken<HashMap<String, String>>(){}.getType());
        String uuidSuccess = mp.get("success");
        String uuidFailure = mp.get("failure");

        if (mListener != null) {
            // A UUID that was never registered, or a missing field, reaches the listener as a null
            // callbacker.
            mListener.chooseImage(callbacks.get(uuidSuccess), callbacks.get(uuidFailure));
        }
    }

    @JavascriptInterface
    public void _wxPay(String param) {
        // Values are typed as Object because "payinfo" is a nested JSON object. Gson builds nested
        // objects in an Object-valued map as LinkedTreeMap, which explains the cast on the next
        // line.
        HashMap<String, Object> mp = new Gson().fromJson(param, new TypeToken<HashMap<String, Object>>(){}.getType());

        LinkedTreeMap<String, String> payInfo = (LinkedTreeMap<String, String>)(mp.get("payinfo"));
        String uuidSuccess = (String)(mp.get("success"));
        String uuidFailure = (String)(mp.get("failure"));

        if (mListener != null) {
            mListener.wxPay(payInfo, callbacks.get(uuidSuccess), callbacks.get(uuidFailure));
        }
    }

    @JavascriptInterface
    public void _uploadImage(String param) {
        HashMap<String, String> mp = new Gson().fromJson(param, new TypeToken<HashMap<String, String>>(){}.getType());
        // "localId" holds a URL-like id. The fragment keeps only the text after "id=" to look up
        // the image file.
        String localImageUrl = mp.get("localId");
        String uuidSuccess = mp.get("success");
        String uuidFailure = mp.get("failure");

        if (mListener != null) {
            mListener.uploadImage(localImageUrl, callbacks.get(uuidSuccess), callbacks.get(uuidFailure));
        }
    }
    @JavascriptInterface
    public void showLoginView(int noAct, int goAct) {
        if (mListener != null) {
            mListener.showLoginView(noAct, goAct);
        }
    }

    @JavascriptInterface
    public void showFavor(String isActiveString) {
        // Boolean.valueOf returns true only for "true" in any letter case. Any other text,
        // including null, gives false.
        boolean isActive = Boolean.valueOf(isActiveString);
        if (mListener != null) {
            mListener.setFavorIconState(isActive);
        }
    }
    @JavascriptInterface
    public String getSpecialClient() {
        return "jtb";
    }

    @JavascriptInterface
    public void _shareToWxFriend(String param) {
        final HashMap<String, String> mp = new Gson().fromJson(param, new TypeToken<HashMap<String, String>>(){}.getType());

        // load remote icon;
        FutureTarget<File> futureTarget = Glide.with(TTUtils.theOne).load(mp.get("iconUrl")).downloadOnly(200, 200);
        // get() blocks until Glide has downloaded the icon, requested at 200 by 200. If the
        // download throws, the catch shares the same title, description and link with a null
        // bitmap, so the share still happens without a thumbnail.
        try {
            File f = futureTarget.get();
            Bitmap bitmap = BitmapFactory.decodeFile(f.getPath());
            TTUtils.shareToWxFriend(mp.get("title"), mp.get("desc"), bitmap, mp.get("link"));

        } catch (Exception e) {
            TTUtils.shareToWxFriend(mp.get("title"), mp.get("desc"), null, mp.get("link"));
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void _shareToWxGroup(String param) {
        final HashMap<String, String> mp = new Gson().fromJson(param, new TypeToken<HashMap<String, String>>(){}.getType());
        // load remote icon;
        FutureTarget<File> futureTarget = Glide.with(TTUtils.theOne).load(mp.get("iconUrl")).downloadOnly(200, 200);
        // This follows the same download-then-share flow as _shareToWxFriend, but sends to the
        // group target.
        try {
            File f = futureTarget.get();
            Bitmap bitmap = BitmapFactory.decodeFile(f.getPath());
            TTUtils.shareToWxGroup(mp.get("title"), mp.get("desc"), bitmap, mp.get("link"));

        } catch (Exception e) {
            TTUtils.shareToWxGroup(mp.get("title"), mp.get("desc"), null, mp.get("link"));
            e.printStackTrace();
        }
    }
    @JavascriptInterface
    public void _shareToWxFavor(String param) {
        final HashMap<String, String> mp = new Gson().fromJson(param, new TypeToken<HashMap<String, String>>(){}.getType());
        // load remote icon;
        FutureTarget<File> futureTarget = Glide.with(TTUtils.theOne).load(mp.get("iconUrl")).downloadOnly(200, 200);
        // This follows the same download-then-share flow as _shareToWxFriend, but sends to the
        // favorites target.
        try {
            File f = futureTarget.get();
            Bitmap bitmap = BitmapFactory.decodeFile(f.getPath());
            TTUtils.shareToWxFavor(mp.get("title"), mp.get("desc"), bitmap, mp.get("link"));

        } catch (Exception e) {
            TTUtils.shareToWxFavor(mp.get("title"), mp.get("desc"), null, mp.get("link"));
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void openBrowser(String url) {
        TTUtils.openBrowserWithUrl(url);
    }

    @JavascriptInterface
    public boolean hasInstallWeChat() {
        return TTUtils.hasInstallWeChat();
    }

    @JavascriptInterface
    public void openWeixinBrowser(String url) {
        TTUtils.openWeixinBrowserWithUrl(url);
    }

    @JavascriptInterface
    public void _showMap(String param) {
        HashMap<String, String> mp = new Gson().fromJson(param, new TypeToken<HashMap<String, String>>(){}.getType());
        // Coordinates stay strings and are passed longitude first, followed by the address text.
        TTUtils.onGeo(mp.get("lon"), mp.get("lat"), mp.get("addr"));
    }

    @JavascriptInterface
    public void payResultWith(String param) {
        HashMap<String, String> mp = new Gson().fromJson(param, new TypeToken<HashMap<String, String>>(){}.getType());
        String orderNo = mp.get("orderNo");
        // "state" must be a decimal integer string. Integer.valueOf throws on anything else,
        // including a missing key, before the listener is reached. The fragment then builds the
        // result page's code parameter from this value.
        int state = Integer.valueOf(mp.get("state"));
        if (mListener != null) {
            mListener.payResult(orderNo, state);
        }
    }
}
