package com.torravo.travel.webs;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torravo.travel.Entities.XUIEntity;
import com.torravo.travel.libs.TTUtils;
import com.torravo.travel.libs.XUIDbManger;
import com.torravo.travel.views.TTNavBar;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

public class TTWebViewClient extends WebViewClient {

    /**
     * The view this client is attached to; it supplies pay mode, history, params and the asset
     * manager.
     */
    private final TTWebView webView;
    private final TTWebView.TTWebViewListener mListener;
    private final TTJavascriptContext jsCtx;
    private final String initJs;
    /**
     * Maps each full started URL to a copy of the view's params at its first start; nothing in
     * this class removes entries.
     */
    private HashMap<String, HashMap<String, String>> cacheParams;

    /**
     * The init script is read before the JavaScript context is built, and the context is exposed
     * to page scripts as the global TT.
     */
    public TTWebViewClient(TTWebView webView, TTWebView.TTWebViewListener listener) {
        super();
        mListener = listener;
        cacheParams = new HashMap<>();
        this.webView = webView;
        initJs = getFromAssets("javascript/init.js");
        jsCtx = new TTJavascriptContext(webView, listener);
        webView.addJavascriptInterface(jsCtx, "TT");
    }

    /**
     * Forwards to the JavaScript context so pages can see the new user state.
     */
    public void updateUserState() {
        jsCtx.updateUserState();
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        super.onReceivedSslError(view, handler, error);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("tel:")) {
            // The prefix is stripped, so "tel:123" passes "123".
            TTUtils.onPhone(url.substring(4));
        } else if (url.startsWith("mailto:")) {
            TTUtils.onEmail(url.substring(7));
        } else {
            if (url.startsWith("tt://")) {
                try {
                    Uri uri = Uri.parse(url);
                    if (uri.getHost().equals("weixin")) {
                        TTUtils.openWeixinWithGH(null);
                        return true;
                    } else if (uri.getHost().equalsIgnoreCase("qq")) {
                        TTUtils.openQQ(uri.getQueryParameter("num"));
                        return true;
                    } else if (uri.getHost().equals("alipay")) {
                        if (uri.getPath().endsWith("back")) {
                            mListener.popBack();
                            return true;
                        } else {
                            mListener.renderNavTitle(TTNavBar.TTNAV_TYPE.TT_NAV_TYPE_NONE);
                            return true;
                        }
                    } else if (uri.getHost().equals("unionpay")) {
                        if (uri.getPath().endsWith("back")) {
                            mListener.popBack();
                            return true;
                        } else {
                            mListener.renderNavTitle(TTNavBar.TTNAV_TYPE.TT_NAV_TYPE_NONE);
                            return true;
                        }
                    } else if (uri.getHost().equals("uc") && mListener != null) {
                        mListener.ucAction(uri.getPath().substring(1));
                        return true;
                    } else if (uri.getHost().equals("prd") && uri.getPath().endsWith("list")) {
                        mListener.popBack();
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // 这里截获支付宝和银联的跳转
                if (!webView.isPay() && TTUtils.safeString(Uri.parse(url).getHost(), "").endsWith("alipay.com")) {
                    mListener.toAlipayAct(url);
                    return true;
                } else if (!webView.isPay() && TTUtils.safeString(Uri.parse(url).getPath(), "").endsWith("/xui/jumpunionpay")) {
                    mListener.toUnionpayAct(url);
                    return true;
                } else {
                    mListener.renderNavTitle(TTUtils.showNavTitle(url));
                }
            }
            webView.addHistory(url);
            view.loadUrl(url);
        }

        return true;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        if (url.toLowerCase().startsWith("tt://imagepicker/")) {
            return getResponseFromLocalImage(url);
        }

        if (url.contains("fonts")) {
            Log.i("fonts=", url);
        }

        // A null uri means TTUtils does not treat this URL as a site resource, and the WebView
        // loads it normally.
        String uri = TTUtils.xuiURI4Url(url);
        if (uri == null) {
            return super.shouldInterceptRequest(view, url);
        }
        else {
            String host = Uri.parse(url).getHost();
            // Because of operator precedence, the last clause reads host differs from both listed
            // hosts; so only resources from those two hosts that are neither under /xuiajax/ or
            // /xui/ nor .js or .css files reach loadResource. For example, /img/a.png on the m
            // host is served through the cache.
            if (uri.startsWith("/xuiajax/")
                    || uri.startsWith("/xui/jumpunionpay")
                    || uri.endsWith("jumpunionpay.js")
                    || uri.endsWith("jumpunionpay.min.js")
                    || uri.startsWith("/xui/")
                    || uri.endsWith(".js")
                    || uri.endsWith(".css") || host == null
                    || host.equals("static.travel.example") == false
                    && host.equals("m.travel.example") == false)
                return super.shouldInterceptRequest(view, url);
        }

        try {
            URL remoteURL = new URL(url);
            return loadResource(uri, remoteURL);
        } catch (Exception e) {
            // A malformed URL or other failure returns to the default loading.
            return super.shouldInterceptRequest(view, url);
        }
    }

    /**
     * WebResourceRequest and this overload exist only from API 21, hence the lint suppression.
     */
    @SuppressLint("NewApi")
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        if (request.getUrl().getScheme().equalsIgnoreCase("tt")
                && request.getUrl().getHost().equalsIgnoreCase("imagepicker")) {
            // Scheme and host compare case-insensitively, and the id comes from the parsed query
            // rather than string slicing.
            return getResponseFromLocalImageById(request.getUrl().getQueryParameter("id"));
        }

        String uri = TTUtils.xuiURI4Url(request);
        if (uri == null) {
            return super.shouldInterceptRequest(view, request);
        }
        else {
            String host = request.getUrl().getHost();
            if (uri.startsWith("/xuiajax/")
                    || uri.startsWith("/xui/jumpunionpay")
                    || uri.endsWith("jumpunionpay.js")
                    || uri.endsWith("jumpunionpay.min.js")
                    || uri.startsWith("/xui/")
                    || uri.endsWith(".js")
                    || uri.endsWith(".css") || host == null
                    || host.equals("static.travel.example") == false
                    && host.equals("m.travel.example") == false)
                return super.shouldInterceptRequest(view, request);
        }

        try {
            URL remoteURL = new URL(request.getUrl().toString());
            return loadResource(uri, remoteURL);
        } catch (Exception e) {
            return super.shouldInterceptRequest(view, request);
        }
    }

    private WebResourceResponse loadResource(String uri, URL url) {
        // Stored copies are keyed by the uri from TTUtils.xuiURI4Url, not by the full URL.
        WebResourceResponse resp = getResponseFromCache(uri);
        if (resp == null) {
            // Only a 200 OK response read to its end is served and cached.
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection)url.openConnection();
                conn.setConnectTimeout(10000);
                // The type and encoding are held in StringBuilders so
                // TTUtils.parseMimeTypeAndEncoding can change both in place.
                final StringBuilder mimetype = conn.getContentType() == null ? new StringBuilder() : new StringBuilder(conn.getContentType());
                // A failing response usually throws here, and the outer catch leaves resp null,
                // which lets the WebView fetch the resource itself.
                InputStream is = conn.getInputStream();
                StringBuilder encoding = conn.getContentEncoding() == null ? new StringBuilder() : new StringBuilder(conn.getContentEncoding());
                TTUtils.parseMimeTypeAndEncoding(mimetype, encoding);
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK){
                    ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
                    byte buff[] = new byte[1024];
                    int rc;
                    try {
                        // read returns -1 at end of stream, which ends the loop.
                        while ((rc = is.read(buff, 0, 1024)) > 0){
                            byteStream.write(buff, 0, rc);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        throw e;
                    }

                    resp = new WebResourceResponse(mimetype.toString(), encoding.toString(), new ByteArrayInputStream(byteStream.toByteArray()));
                    // The store runs as an AsyncTask, so the page gets its response without
                    // waiting for the database write; each toByteArray call makes a separate copy.
                    new CacheWebResource(uri, mimetype.toString(), encoding.toString(), byteStream.toByteArray()).execute();
                }
            } catch (Exception e) {
                System.out.println(e.getMessage());
            } finally {
                if (conn != null) conn.disconnect();
            }

        }

        // setResponseHeaders needs API 21; the header is added to stored and fresh responses alike
        // so pages from the static host may read them.
        if (resp != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            HashMap<String, String> headers = (HashMap<String, String>) resp.getResponseHeaders();
            if (headers == null) {
                headers = new HashMap<>();
            }
            headers.put("Access-Control-Allow-Origin", "http://static.travel.example");
            resp.setResponseHeaders(headers);
        }

        return resp;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // The URL is parsed on every start, though its result is used only on the first visit to
        // that URL.
        HashMap<String, String> mp = TTUtils.parseUrl(url);
        if (cacheParams.get(url) != null) {
            // Clones on both store and restore, so later edits to the view's params never change
            // the saved snapshot.
            webView.setParams((HashMap<String, String>) cacheParams.get(url).clone());
        } else {
            // Only /xui paths with an id in the URL get that id copied into the view's params
            // before the snapshot is taken.
            if (mp.get("path") != null && mp.get("path").startsWith("/xui") && mp.get("id") != null) {
                webView.setParam("id", mp.get("id"));
            }
            cacheParams.put(url, (HashMap<String, String>) webView.getParams().clone());
        }
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Runs on every finished page, including reloads, with the script read once in the
        // constructor; a missing asset injects an empty script.
        webView.evaluateJavascript(initJs, null);
    }

    /**
     * Joins lines with "\n", adding a trailing newline; on failure it returns whatever was read so
     * far, possibly an empty string.
     */
    public String getFromAssets(String fileName) {
        String Result = "";
        try {
            InputStreamReader inputReader = new InputStreamReader(
                    webView.getResources().getAssets().open(fileName));
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";
            while ((line = bufReader.readLine()) != null) {
                Result += line + "\n";
            }
            bufReader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Result;
    }

    private WebResourceResponse getResponseFromLocalImageById(final String localImageId) {
        String path = TTUtils.getImagePathByImageId(localImageId);
        WebResourceResponse resp = null;
        if (path != null) {
            try {
                MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                String mime = "image/jpeg";
                try {
                    // The MIME type is sniffed from the file; any failure, or no type found, keeps
                    // image/jpeg.
                    mmr.setDataSource(path);
                    String found = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
                    if (found != null) mime = found;
                } catch (Exception e) {
                }
                mmr.release();

                InputStream is = new FileInputStream(path);
                resp = new WebResourceResponse(mime, "UTF-8", is);
            } catch (Exception e) {
                resp = new WebResourceResponse("image/jpeg", "UTF-8", null);
            }
        }
        else {
            resp = new WebResourceResponse("image/jpeg", "UTF-8", null);
        }

        return resp;
    }

    private WebResourceResponse getResponseFromLocalImage(String url) {
        String localImageId = url.substring(url.indexOf("id=") + 3);
        return getResponseFromLocalImageById(localImageId);
    }

    /**
     * Writes one downloaded resource into the XUI database off the UI thread.
     */
    private class CacheWebResource extends AsyncTask<Void, Integer, Void> {

        private String uri, mimeType, encoding;
        private byte[] data;
        public CacheWebResource(String uri, String mimeType, String encoding, byte[] data) {
            this.uri = uri;
            this.mimeType = mimeType;
            this.encoding = encoding;
            this.data = data;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                XUIDbManger manger = TTUtils.theOne.getManger();
                XUIEntity entity = new XUIEntity();
                entity.setUri(this.uri);
                entity.setData(this.data);
                entity.setMimeType(this.mimeType);
                entity.setEncoding(this.encoding);
                manger.addXUI(entity);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    private WebResourceResponse getResponseFromCache(String uri) {
        XUIDbManger manger = TTUtils.theOne.getManger();
        XUIEntity entity = manger.getXUIByUri(uri);
        WebResourceResponse resp = null;
        if (entity != null) {
            // A new ByteArrayInputStream per call lets every response read the stored bytes from
            // the start.
            resp = new WebResourceResponse(entity.getMimeType(), entity.getEncoding(), new ByteArrayInputStream(entity.getData()));
        }

        return resp;
    }

}
