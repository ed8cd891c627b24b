/*
 * Hosts a TTWebView in a fragment and implements the TTWebViewListener that the JavaScript bridge
 * calls. ttSetup gives the view the listener, params and pay mode, then loads either the site
 * origin plus uri or the pay URL, so setUri or setPayUrl and setParams must be called before setup
 * runs. Listener methods that touch views or start activities post to mHandler, and asynchronous
 * results (image choice, upload, pay) return to the page through the callbackers. Title-bar events
 * go through handleTitleEvents, where back first asks the page via TT.goBack() before native
 * navigation happens.
 */
package com.torravo.travel.webs;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.webkit.ValueCallback;

import com.google.gson.Gson;
import com.torravo.travel.R;
import com.torravo.travel.activity.TTActivity;
import com.torravo.travel.dialogs.TTActionSheet;
import com.torravo.travel.fragment.TTFragment;
import com.torravo.travel.libs.TTSystem;
import com.torravo.travel.libs.TTUtils;
import com.torravo.travel.ttnet.TTNet;
import com.torravo.travel.ttnet.TTNetImage;
import com.torravo.travel.ttnet.TTNetPackage;
import com.torravo.travel.ttnet.TTNetPackageListener;
import com.torravo.travel.ttnet.TTResult;
import com.torravo.travel.ttnet.biz.TTRequestMapping;
import com.torravo.travel.ttnet.biz.params.TTFileUploadParam;
import com.torravo.travel.ttnet.biz.resp.TTFileUploadResultData;
import com.torravo.travel.views.TTNavBar;
import com.lidroid.xutils.view.annotation.ViewInject;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TTWebContainerFragment extends TTFragment {
    @ViewInject(R.id.TTWebContainer)
    private TTWebView webContainer;

    /**
     * When setPayUrl has run, ttSetup loads payUrl unchanged instead of the site origin plus uri.
     * The flag is also passed on to the web view.
     */
    private boolean isPay = false;
    private String payUrl;
    private String uri;
    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setPayUrl(String url) {
        this.isPay = true;
        this.payUrl = url;
    }

    @Override
    protected int setLayoutResId() {
        return R.layout.fragment_webview_container;
    }

    @Override
    protected void ttSetup() {
        // setListener must run before loadUrl, because it creates the web view client that
        // receives page events.
        webContainer.setListener(ttWebViewListener);
        // The fragment hands over its own mParams object rather than a copy. Later setParams
        // calls, such as in payResult, therefore become visible to the bridge's _getParam without
        // any further step.
        webContainer.setParams(mParams);
        webContainer.setIsPay(isPay);

        String url;

        // For example, a uri of "/xui/reg" loads the site origin followed by "/xui/reg". A uri
        // that was never set would append the text "null".
        if (!isPay) {
            url = "https://m.tourapp.example" + uri;
        } else {
            url = payUrl;
        }

        // The title-bar style is chosen from the URL before the page loads. The page can change it
        // later through renderNavTitle.
        mTitleBar.setLoadResource(TTUtils.showNavTitle(url));
        webContainer.loadUrl(url);

        // These are the activity-level back and reload hooks. Back reuses the title-bar GO_BACK
        // path, so the page still gets to decide first. Reload refreshes the bridge's user state
        // before reloading, so the new page reads the current login.
        mContext.setBizUIAction(new TTActivity.BizUIAction() {
            @Override
            public void back() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        handleTitleEvents(TTNavBar.NAV_EVENTS.GO_BACK, null);
                    }
                });
            }

            @Override
            public void reload() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        webContainer.updateUserState();
                        webContainer.reload();
                    }
                });
            }
        });
    }

    /**
     * The bridge calls these methods from the JavaScript thread. Those touching views post to
     * mHandler, while others start work directly.
     */
    private TTWebView.TTWebViewListener ttWebViewListener = new TTWebView.TTWebViewListener() {
        @Override
        public void toAlipayAct(final String url) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    TTSystem.toAlipay(mContext, url);
                }
            });

        }

        @Override
        public void toUnionpayAct(final String url) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    TTSystem.toUnionpay(mContext, url);
                }
            });
        }

        @Override
        public void popBack() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    TTSystem.goBack(mContext);
                }
            });
        }

        @Override
        public void renderNavTitle(TTNavBar.TTNAV_TYPE type) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mTitleBar.setLoadResource(type);
                }
            });
        }

        @Override
        public void ucAction(String controller) {
            // The controller string picks the action. "login" just closes the screen. "ordlist"
            // and "contactus" return to the root and then open a screen from the main activity.
            // Any other value is treated as a token and returned to the caller as the
            // "login.reg.token" extra with RESULT_OK.
            if (controller.equals("login")) {
                TTSystem.goBack(mContext);
            } else if (controller.equals("ordlist")) {
                TTSystem.goBackRoot();
                TTSystem.toOrderListActivity(TTUtils.theOne.getMainAct(), null);
            } else if (controller.equals("contactus")) {
                TTSystem.goBackRoot();
                TTSystem.toContactusActivity(TTUtils.theOne.getMainAct());
            } else {
                Intent it = new Intent();
                it.putExtra("login.reg.token", controller);
                mContext.setResult(Activity.RESULT_OK, it);
                TTSystem.goBack(mContext);
            }
        }

        @Override
        public void chooseImage(final TTJavascriptContext.TTJavascriptCallbacker success, final TTJavascriptContext.TTJavascriptCallbacker failure) {
            // Cancel fires neither callback, so the page receives no answer in that case.
            // Selection answers {"localIds":[...]} through success, and an error fires failure
            // with no payload.
            TTActionSheet actionSheet = new TTActionSheet(mContext);
            actionSheet.setStyle(TTActionSheet.STYLE.HEADER_ICO);
            actionSheet.setListener(new TTActionSheet.TTActionSheetCallback() {
                @Override
                public void selected(List<String> imageIds) {

                    HashMap<String, List<String>> mp = new HashMap<>();
                    mp.put("localIds", imageIds);
                    success.callback(new Gson().toJson(mp));
                }

                @Override
                public void cancel() {

                }

                @Override
                public void failure() {
                    failure.callback();
                }
            });
            actionSheet.showInView(webContainer);
        }

        @Override
        public void uploadImage(String localImageUrl, final TTJavascriptContext.TTJavascriptCallbacker success, final TTJavascriptContext.TTJavascriptCallbacker failure) {
            String localImageId = localImageUrl.substring(localImageUrl.indexOf("id=") + 3);
            String path = TTUtils.getImagePathByImageId(localImageId);

            // A missing path or file fails at once through the failure callback, without making a
            // network request.
            if (path != null) {
                File f = new File(path);
                if (f.exists()) {

                    TTFileUploadParam param = new TTFileUploadParam();
                    param.setImageFile(f);

                    TTNet.getInstance(mContext).upload(mContext, TTRequestMapping.TTFileUpload, param, new TTNetPackageListener() {
                        @Override
                        public void onRequestStart(TTNetPackage pkg) {

                        }

                        @Override
                        public void onRequestCancel(TTNetPackage pkg) {

                        }

                        @Override
                        public void onRequestResponse(TTNetPackage pkg, Header[] headers, byte[] bytes) {
                            // The upload result is cast to TTResult carrying
                            // TTFileUploadResultData. The page then receives {"id":...,
                            // "imageUrl":...}, where imageUrl is resolved from the external image
                            // id.
                            TTResult result = (TTResult) pkg.getResult();
                            TTFileUploadResultData data = (TTFileUploadResultData) result.getData();
                            String imageUrl = TTNetImage.getRealUrlByImageId(data.getExternalImageId());

                            HashMap<String, String> mp = new HashMap<>();

                            mp.put("id", data.getExternalImageId());
                            mp.put("imageUrl", imageUrl);
                            success.callback(new Gson().toJson(mp));
                        }

                        @Override
                        public void onRequestFailure(TTNetPackage pkg, Header[] headers, byte[] bytes, Throwable throwable) {
                            failure.callback();
                        }
                    });
                } else {
                    failure.callback();
                }
            } else {
                failure.callback();
            }
        }

        @Override
        public void showLoginView(final int noAct, final int goAct) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    TTSystem.toLoginActivity(mContext, noAct, goAct);
                }
            });

        }

        @Override
        public void setNavTitle(final String title) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mTitleBar.setTitle(title);
                }
            });
        }

        @Override
        public void setComplexNavTitle(final String title, final String cate) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // A null cate falls back to the single-argument title.
                    if (cate != null) {
                        mTitleBar.setTitle(title, cate);
                    } else {
                        mTitleBar.setTitle(title);
                    }
                }
            });

        }

        @Override
        public void payResult(String orderNo, int state) {
            // For state 1 this builds "/xui/payrlt?code=1". The order number is stored as "id"
            // first, so the result page can read it through _getParam.
            String payReturn = "/xui/payrlt?code=" + state ;

            TTWebContainerFragment.this.setParams("id", orderNo);
            webContainer.loadUrl("https://m.tourapp.example" + payReturn);

        }

        @Override
        public void setFavorIconState(final boolean isActive) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mTitleBar.setFavState(isActive);
                }
            });
        }

        @Override
        public void wxPay(Map<String, String> payInfo, final TTJavascriptContext.TTJavascriptCallbacker success, final TTJavascriptContext.TTJavascriptCallbacker failure) {


            // The payment is started and then the response handler is registered on the activity.
            // Success reaches the page with no payload. Failure sends
            // {"errCode":"...","msg":"..."}, with the code converted to a string.
            TTUtils.wxPay(payInfo);
            mContext.setWxPayResp(new TTActivity.WxPayResponse() {
                @Override
                public void success() {
                    success.callback();
                }

                @Override
                public void failure(int errCode, String msg) {
                    HashMap<String, String> mp = new HashMap<>();
                    mp.put("errCode", String.valueOf(errCode));
                    mp.put("msg", msg);
                    failure.callback(new Gson().toJson(mp));
                }
            });
        }
    };

    /**
     * This map is shared with the web view by reference in ttSetup. Entries added here reach the
     * page through the bridge's _getParam.
     */
    private HashMap<String, String> mParams = new HashMap<>();
    public void setParams(String k, String v) {
        mParams.put(k, v);
    }

    /**
     * The Handler is created when the fragment is constructed, so posted runnables run on that
     * thread's looper.
     */
    private final Handler mHandler = new Handler();
    @Override
    protected void handleTitleEvents(TTNavBar.NAV_EVENTS which, String what) {
        switch (which) {
            case GO_BACK:

                // The page's TT.goBack() result arrives JSON-encoded. Only "true" allows native
                // back. Any other value, including "null" for an undefined result, leaves
                // navigation to the page.
                webContainer.evaluateJavascript("TT.goBack()", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                        boolean canGoBack = Boolean.valueOf(s);

                        if (canGoBack) {
                            // This uses the overridden canGoBack, which counts recorded history.
                            // When that list is empty, the activity is closed instead.
                            if (webContainer.canGoBack()) {
                                webContainer.goBack();
                            } else {
                                TTSystem.goBack(mContext);
                            }
                        }
                    }
                });

                break;
            case SW_USER_SETTING:
                TTSystem.toSettingActivity(mContext);
                break;
            case SW_MSGS:
                webContainer.redirectTo("/xui/messages");
                break;
            case GO_REG:
                webContainer.redirectTo("/xui/reg");
                break;
            case SW_SHARE:
            case SW_FAVOR:
            case SV_CHG:
                // Share, favor and change events are passed to the page by their index. When what
                // is null, a fixed default label is sent instead.
                webContainer.onNavEvent(which.getIndex(), what == null ? "保存" : what);
                break;
            default:
                super.handleTitleEvents(which, what);
        }
    }

}
