/*
 * A WebView subclass set up for the app's pages: every constructor runs ttWebViewInit, which
 * enables JavaScript, DOM storage and zoom and installs the chrome client. setListener must be
 * called before loading, because it creates the TTWebViewClient that receives the listener. Back
 * navigation follows mUrlHistory, which is filled through addHistory, rather than WebView's own
 * back-forward list. canGoBack reports whether that list is non-empty, and goBack removes one
 * entry before delegating. Helper methods send nav events and redirects to the page by evaluating
 * script.
 */
package com.torravo.travel.webs;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.torravo.travel.views.TTNavBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TTWebView extends WebView {
    /**
     * setParams replaces this map wholesale with the caller's map. After that, setParam writes
     * into the same object the caller holds.
     */
    private HashMap<String, String> params;
    private ArrayList<String> mUrlHistory;
    private TTWebViewClient ttWebViewClient;
    private TTWebViewListener mListener;
    private boolean isPay = false;

    public boolean isPay() {
        return isPay;
    }
    public void setIsPay(boolean isPay) {
        this.isPay = isPay;
    }

    /**
     * This delegates to the client created in setListener, so setListener must have been called
     * first.
     */
    public void updateUserState() {
        ttWebViewClient.updateUserState();
    }

    public TTWebView(Context context) {
        super(context);
        ttWebViewInit();
    }

    public TTWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ttWebViewInit();
    }

    public TTWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ttWebViewInit();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TTWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        ttWebViewInit();
    }

    public HashMap<String, String> getParams() {
        return this.params;
    }
    public void setParam(String k, String v){
        this.params.put(k, v);
    }
    public void setParams(HashMap<String, String> mp){
        this.params = mp;
    }

    public void setListener(TTWebViewListener listener) {
        mListener = listener;
        ttWebViewClient = new TTWebViewClient(this, mListener);
        setWebViewClient(ttWebViewClient);
    }

    protected void ttWebViewInit() {
        final WebSettings webSettings = getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");

        // Universal file-URL access exists only from API 16, so the call is guarded by version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowUniversalAccessFromFileURLs(true);
        }

        setWebChromeClient(new TTWebChromeClient());

        params = new HashMap<>();
        mUrlHistory = new ArrayList<>();
    }

    public void onNavEvent(int which, String what) {
        if (what != null) {
            // For which 3 and what "x", this evaluates TT.onNavEvent(3,"x"). A null what leaves
            // out the second argument.
            evaluateJavascript("TT.onNavEvent(" + which + ",\"" + what+ "\")", null);
        } else {
            evaluateJavascript("TT.onNavEvent(" + which + ")", null);
        }
    }

    public void redirectTo(String url) {
        // Navigation runs inside the page, so a relative url such as "/xui/reg" resolves against
        // the page's current location.
        evaluateJavascript("(function(){window.location='" + url + "';})()", null);
    }

    public void addHistory(String url) {
        mUrlHistory.add(url);
    }

    @Override
    public boolean canGoBack() {
        // Only URLs recorded through addHistory are counted, not the WebView's own back-forward
        // list.
        return mUrlHistory.size() > 0;
    }

    @Override
    public void goBack() {
        // Callers check canGoBack first, as the fragment does, because on an empty list remove(-1)
        // would throw.
        mUrlHistory.remove(mUrlHistory.size() - 1);
        super.goBack();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * TTWebContainerFragment implements this interface. TTJavascriptContext calls most of these
     * methods from page scripts, and results travel back through the callbackers passed in.
     */
    public interface TTWebViewListener {
        void toAlipayAct(final String url);
        void toUnionpayAct(final String url);
        void popBack();
        void renderNavTitle(TTNavBar.TTNAV_TYPE type);
        void ucAction(String controller);
        void chooseImage(TTJavascriptContext.TTJavascriptCallbacker success, TTJavascriptContext.TTJavascriptCallbacker failure);
        void uploadImage(String localImageUrl, TTJavascriptContext.TTJavascriptCallbacker success, TTJavascriptContext.TTJavascriptCallbacker failure);
        void showLoginView(int noAct, int goAct);
        void setNavTitle(String title);
        void setComplexNavTitle(String title, String cate);
        void payResult(String orderNo, int state);
        void setFavorIconState(boolean isActive);
        void wxPay(Map<String, String> payInfo, TTJavascriptContext.TTJavascriptCallbacker success, TTJavascriptContext.TTJavascriptCallbacker failure);
    }

}
