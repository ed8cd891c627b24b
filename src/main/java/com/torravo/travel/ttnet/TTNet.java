/*
 * Sends API calls through one shared AsyncHttpClient that has a persistent cookie store. Each call
 * wraps a TTType key and an optional TTParam in a TTNetPackage. It builds the URL from the key's
 * method name or from a host registered through setMethodHost, and posts a form field "data"
 * holding device info plus the JSON params. RequestHandler then decodes the reply with TTDecrypt,
 * parses it into the package's result and only afterwards notifies the listener. downloadResource
 * bypasses this and hands raw bytes and progress to its own listener.
 */
package com.torravo.travel.ttnet;

import android.content.Context;
import android.text.TextUtils;

import com.torravo.travel.libs.TTUtils;
import com.torravo.travel.ttnet.security.TTDecrypt;
import com.torravo.travel.ttnet.security.TTDevice;
import com.torravo.travel.ttnet.utils.TTResConstants;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.impl.cookie.BasicClientCookie;

import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求管理器
 */
public class TTNet {
	public static final String DOMAIN = TTNetConstants.BASE_URL;
	public static final String PROTOCOL = "https";
	public static final String VERSION = "2.0";

	/**
	 * Static and shared by every caller. An entry replaces the base URL for that method and drops
	 * the version segment (see getRequestUrl).
	 */
	private static Map<String, String> MethodHostMap = new HashMap<String, String>();

	/**
	 * 当某Method有特定的host还是需要加入到上面
	 * @param method
	 * @param host
     */
	public static void setMethodHost(String method, String host){
		MethodHostMap.put(method,host);
	}

	/**
	 * Declared volatile so that the double-checked locking in getInstance hands other threads a
	 * fully built instance.
	 */
	private static volatile TTNet me;
	private AsyncHttpClient client;
	private PersistentCookieStore cookieStore;
	private String baseUrl;

	/**
	 * 获取网络请求管理类实例
	 * @param context
	 * @return
	 */
	public static TTNet getInstance(Context context) {
		// Only the first call's context builds the singleton, so the cookie store stays bound to
		// that context and later contexts are ignored.
		if (me == null) {
			synchronized (TTNet.class) {
				if (me == null) {
					me = new TTNet(context);
				}
			}
		}

		return me;
	}

	/**
	 * 清理Cookie
	 */
	public void clearCookie() {
		cookieStore.clear();
	}

	/**
	 * 设置微信UnionId
	 * @param unionId
	 */
	public void setWXUnionIdToCookie(String unionId) {
		// Null or empty ids are skipped, so an earlier cookie with the same name stays in the
		// store.
		if (!TextUtils.isEmpty(unionId)) {
			BasicClientCookie unionCookie = new BasicClientCookie("UnionId", unionId);
			cookieStore.addCookie(unionCookie);
		}
	}

	/**
	 * 设置微信OpenID
	 * @param openId
	 */
	public void setWXOpenIdToCookie(String openId) {
		if (!TextUtils.isEmpty(openId)) {
			BasicClientCookie openCookie = new BasicClientCookie("OpenId", openId);
			cookieStore.addCookie(openCookie);
		}
	}

	/**
	 * POST 网络请求
	 * @param ctx
	 * @param key
	 */
	public void request(Context ctx, TTType key) {
		request(ctx, key, null, null);
	}

	/**
	 * POST 网络请求
	 * @param ctx
	 * @param key
	 * @param param
	 */
	public void request(Context ctx, TTType key, TTParam param) {
		request(ctx, key, param, null);
	}

	/**
	 * POST 网络请求
	 * @param ctx
	 * @param key
	 * @param listener
	 */
	public void request(Context ctx, TTType key, TTNetPackageListener listener) {
		request(ctx, key, null, listener);
	}

	/**
	 * POST 网络请求
	 * @param ctx
	 * @param key
	 * @param param
	 * @param listener
	 */
	public void request(Context ctx, TTType key, TTParam param, TTNetPackageListener listener) {
		// A null key sends nothing and triggers no listener callback.
		if (key != null) {
			TTNetPackage netPkg = new TTNetPackage(key, param);
			String url = getRequestUrl(netPkg);
			RequestParams params = getRequestParams(netPkg, ctx);
			AsyncHttpResponseHandler handler = new RequestHandler(netPkg, listener);
			client.post(ctx, url, params, handler);
		}
	}

	/**
	 * POST 请求
	 * @param ctx
	 * @param key
	 * @param param
	 * @param listener
     */
	public void upload(Context ctx, TTType key, TTParam param, TTNetPackageListener listener) {
		if (key != null) {

			TTNetPackage netPkg = new TTNetPackage(key, param);
			// Uploads go to a fixed path on the base URL instead of the method-based URL, and take
			// their params from getFileRequestParams.
			String url = getBaseUrl() + "/xwy_test/api/uploadImage";
			RequestParams params = getFileRequestParams(netPkg, ctx);
			AsyncHttpResponseHandler handler = new RequestHandler(netPkg, listener);
			client.post(ctx, url, params, handler);
			// The 60-second timeout is set on the shared client, so it also applies to every
			// request sent after this one.
			client.setTimeout(60 * 1000);
		}
	}

	/**
	 * 下载资源
	 * @param ctx
	 * @param url
	 * @param listener
	 */
	public void downloadResource(Context ctx, String url, TTResourceDownloadListener listener) {
		AsyncHttpResponseHandler handler = new DownloadResourceHandler(listener);
		client.get(ctx, url, handler);
	}

	/**
	 * GET 网络请求
	 * @param ctx
	 * @param key
	 * @param param
	 * @param listener
	 */
	public void get(Context ctx, TTType key, TTParam param, TTNetPackageListener listener) {
		if (key != null) {
			TTNetPackage netPkg = new TTNetPackage(key, param);
			String url = getRequestUrl(netPkg);
			RequestParams params = getRequestParams(netPkg, ctx);
			AsyncHttpResponseHandler handler = new RequestHandler(netPkg, listener);
			client.get(ctx, url, params, handler);
		}
	}

	public void cancelRequests(Context ctx) {
		client.cancelRequests(ctx, true);
	}

	private TTNet(Context context) {
		client = new AsyncHttpClient();
		// These settings are shared by all requests: up to 3 retries and a 10,000 ms timeout.
		client.setMaxRetriesAndTimeout(3, 10 * 1000);
		cookieStore = new PersistentCookieStore(context);
		client.setCookieStore(cookieStore);

		baseUrl = PROTOCOL + "://" + DOMAIN;
	}

	/**
	 * The host saved as "test_host" by the settings screen (a developer's test server, over plain HTTP),
	 * when one is set, else the API host.
	 */
	private String getBaseUrl() {
		String testHost = TTUtils.getLocalCache("test_host");
		return TextUtils.isEmpty(testHost) ? baseUrl : "http://" + testHost;
	}

	/**
	 * Example: with no host registered for method "m", the URL is getBaseUrl() + "/m/2.0". With
	 * host "h" registered for it, the URL is "h/m".
	 */
	private String getRequestUrl(TTNetPackage netPkg) {
		String method = netPkg.getKey().getMethod();
		String methodHost = MethodHostMap.get(method);
		if(TextUtils.isEmpty(methodHost)){
			return getBaseUrl() + "/" + method + "/" + VERSION;
		}else{
			return methodHost + "/" + method;
		}
	}

	private RequestParams getRequestParams(TTNetPackage netPkg, Context ctx) {
		// Body keys: a is device info, b the params from TTNetPackage, c the platform value, and s
		// an empty string. If a put throws JSONException, the keys after it are missing but the
		// request is still sent.
		JSONObject dataObj = new JSONObject();
		try {
			dataObj.put("a", TTDevice.getDeviceInfoJSONObject(ctx));
			dataObj.put("b", netPkg.getParamsJSONObject());
			dataObj.put("c", TTResConstants.DEVICE_CATEGORY.ANDROID.getValue());
			dataObj.put("s", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		RequestParams reqParams = new RequestParams();
		// The whole object is sent as a single form field named data.
		reqParams.put("data", dataObj);

		return reqParams;
	}

	private RequestParams getFileRequestParams(TTNetPackage netPkg, Context ctx) {
		JSONObject dataObj = new JSONObject();
		try {
			dataObj.put("a", TTDevice.getDeviceInfoJSONObject(ctx));
			dataObj.put("c", TTResConstants.DEVICE_CATEGORY.ANDROID.getValue());
			dataObj.put("s", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		RequestParams reqParams = new RequestParams();
		reqParams.put("data", dataObj);
		// If put throws FileNotFoundException, imageFile is not added and the upload goes out with
		// data only.
		try {
			reqParams.put("imageFile", netPkg.getFileParam());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		return reqParams;
	}

	/**
	 * Links one TTNetPackage to its listener for a single request. Every callback does nothing
	 * when the listener is null.
	 */
	private class RequestHandler extends AsyncHttpResponseHandler {
		private TTNetPackage pkg;
		private TTNetPackageListener netPackageListener;

		public RequestHandler(TTNetPackage netPkg, TTNetPackageListener listener) {
			pkg = netPkg;
			netPackageListener = listener;
		}

		@Override
		public void onStart() {
			if (netPackageListener != null) {
				netPackageListener.onRequestStart(pkg);
			}
		}

		@Override
		public void onCancel() {
			if (netPackageListener != null) {
				netPackageListener.onRequestCancel(pkg);
			}
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			// The body is decoded and parsed into pkg before the listener runs, so
			// onRequestResponse can read pkg.getResult(). If parsing fails, result keeps its null
			// default.
			pkg.setResponse(TTDecrypt.decode(responseBody));
			if (netPackageListener != null) {
				netPackageListener.onRequestResponse(pkg, headers, responseBody);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			// The listener gets responseBody as it arrived, which can be null.
			if (responseBody != null) {
				if (netPackageListener != null)
					netPackageListener.onRequestFailure(pkg, headers, responseBody, error);
			} else {
				if (netPackageListener != null)
					netPackageListener.onRequestFailure(pkg, headers, responseBody, error);
			}
		}
	}

	private class DownloadResourceHandler extends AsyncHttpResponseHandler {

		private TTResourceDownloadListener listener;

		public DownloadResourceHandler(TTResourceDownloadListener downloadListener) {
			listener = downloadListener;
		}

		@Override
		public void onProgress(long bytesWritten, long totalSize) {
			if(listener != null){
				// Progress is a float percentage, e.g. 512 bytes written of 2048 gives 25.0.
				listener.onProgress(bytesWritten * 100.0f / totalSize, bytesWritten, totalSize);
			}
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			if(listener != null){
				listener.onSuccess(responseBody);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			if(listener != null){
				// Only the fact of failure is passed on; status, headers and error are dropped.
				listener.onFailure();
			}
		}
	}


}
