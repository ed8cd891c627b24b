/*
 * A base screen fragment that inflates the subclass's layout, wires the title bar to one event
 * handler, runs the subclass's setup, and then sends at most one main network request. The
 * lifecycle fixes the order: onCreate stores the activity as mContext, onCreateView inflates, and
 * onActivityCreated injects views, attaches listeners, calls ttSetup and then sendMainRequest. The
 * shared requestListener turns each network outcome into an onBizSuccess, onBizFailure or
 * onRequestError call. Each of these calls gets the same mMainRequest and mMainParam that were
 * sent.
 */
package com.torravo.travel.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torravo.travel.R;
import com.torravo.travel.activity.TTActivity;
import com.torravo.travel.libs.TTSystem;
import com.torravo.travel.libs.TTUtils;
import com.torravo.travel.ttnet.TTAbsResult;
import com.torravo.travel.ttnet.TTNet;
import com.torravo.travel.ttnet.TTNetPackage;
import com.torravo.travel.ttnet.TTNetPackageListener;
import com.torravo.travel.ttnet.TTParam;
import com.torravo.travel.ttnet.TTResData;
import com.torravo.travel.ttnet.TTResult;
import com.torravo.travel.ttnet.TTResults;
import com.torravo.travel.ttnet.biz.TTRequestMapping;
import com.torravo.travel.views.TTNavBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

/**
 * Only the layout id and ttSetup must be supplied; every other hook does nothing or has a default,
 * so a subclass overrides just what it needs.
 */
public abstract class TTFragment extends Fragment {
    @ViewInject(R.id.TitleBar)
    protected TTNavBar mTitleBar;
    @ViewInject(R.id.content)
    protected View mContent;
    protected Intent mIntent;
    protected LayoutInflater mInflater;
    protected TTActivity mContext;
    /**
     * Title bar and activity title events both come through this one listener, so overriding
     * handleTitleEvents covers both sources.
     */
    private TTNavBar.TitleEventListener mTitleEventListener = new TTNavBar.TitleEventListener() {
        @Override
        public void fireTitleEvent(TTNavBar.NAV_EVENTS which, String what) {
            handleTitleEvents(which, what);
        }
    };
    /**
     * Set by sendMainRequest and reused by reSendMainRequest; stays null when the subclass defines
     * no main request.
     */
    protected TTRequestMapping mMainRequest;
    protected TTParam mMainParam;

    private final TTNetPackageListener requestListener = new TTNetPackageListener() {
        @Override
        public void onRequestStart(TTNetPackage responseEntity) {

        }

        @Override
        public void onRequestCancel(TTNetPackage responseEntity) {

        }

        @Override
        public void onRequestResponse(TTNetPackage responseEntity, Header[] headers, byte[] bytes) {
            try {
                // Which onBizSuccess overload runs depends on the declared return type of getData
                // in each result class, not on the runtime data.
                TTAbsResult oResult = responseEntity.getResult();
                if (oResult instanceof TTResults) {
                    TTResults oResults = (TTResults) oResult;
                    TTFragment.this.onBizSuccess(oResults.getData(), mMainRequest, mMainParam);
                } else {
                    // Any result that is not a TTResults is cast here; a ClassCastException, or
                    // any exception thrown by a subclass hook, is only printed and never reaches
                    // the caller.
                    TTResult oSingleResult = (TTResult) oResult;
                    TTFragment.this.onBizSuccess(oSingleResult.getData(), mMainRequest, mMainParam);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onRequestFailure(TTNetPackage responseEntity, Header[] headers, byte[] bytes, Throwable throwable) {
            try {
                TTAbsResult oResult = responseEntity.getResult();
                // A missing result is treated as a connection problem; a present result, even on
                // failure, goes to the business-failure hooks.
                if (oResult == null) {
                    TTFragment.this.onRequestError();
                } else {
                    if (oResult instanceof TTResults) {
                        TTResults oResults = (TTResults) oResult;
                        TTFragment.this.onBizFailure(oResults.getData(), mMainRequest, mMainParam);
                    } else {
                        TTResult oSingleResult = (TTResult) oResult;
                        TTFragment.this.onBizFailure(oSingleResult.getData(), mMainRequest, mMainParam);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Fields marked with ViewInject are looked up in the host activity's views, not in this
        // fragment's own inflated view.
        ViewUtils.inject(this, getActivity());

        mTitleBar = (TTNavBar) getActivity().findViewById(R.id.TitleBar);
        if (mTitleBar != null) {
            mTitleBar.setTitleEventListener(mTitleEventListener);
        }
        mContent = getActivity().findViewById(R.id.content);

        // mContext must already be set by onCreate, or this line throws.
        mContext.setTitleEventListener(mTitleEventListener);

        mInflater = getActivity().getLayoutInflater();
        mIntent = getActivity().getIntent();

        // Setup runs before the request so subclasses can prepare views and state that the
        // parameter hook or the callbacks may use.
        ttSetup();
        sendMainRequest();
    }


    private void sendMainRequest() {
        mMainRequest = ttMainRequest();
        if (mMainRequest != null) {
            try {
                // A fresh parameter object is made for each main request. If the hook on the next
                // line throws, mMainParam stays set even though nothing was sent.
                mMainParam = mMainRequest.getParam().newInstance();
                sendMainRequest(mMainParam);
                TTNet.getInstance(mContext).request(mContext, mMainRequest, mMainParam, requestListener);
            } catch (Exception e) {
                // Any failure here, including creating the parameter object, is only logged, and
                // no request goes out.
                Log.e("main request", "send main reqeust error!!");
            }
        }
    }

    protected void reSendMainRequest() {
        // Sends the same parameter object again, with whatever changes subclasses have made to it;
        // does nothing if the first send never built one.
        if (mMainParam != null && mMainRequest != null) {
            TTNet.getInstance(mContext).request(mContext, mMainRequest, mMainParam, requestListener);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity must be a TTActivity, or this cast fails.
        mContext = (TTActivity) getActivity();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(setLayoutResId(), container, false);
    }

    protected void handleTitleEvents(TTNavBar.NAV_EVENTS which, String what) {
        switch (which) {
            case GO_BACK:
                TTSystem.goBack(mContext);
                break;
            default:
                Log.i("title events(f)", "Title Event " + which + " has fired, Msg:" + what);
                break;
        }
    }

    /**
     * Returning null, the default, means no request is sent at all.
     */
    protected TTRequestMapping ttMainRequest() {
        return null;
    }

    /**
     * Called after the parameter object is created and before it is sent, so subclasses can fill
     * in its fields.
     */
    protected void sendMainRequest(TTParam oParam) {

    }

    /**
     * Hides the activity's progress dialog and shows a short toast.
     */
    protected void onRequestError() {
        mContext.hideDialog();
        TTUtils.showShortToast(mContext, "网络连接错误，目前无法获取数据!");
    }

    protected void onBizSuccess(TTResData data, TTRequestMapping request, Object param) {

    }

    protected void onBizSuccess(ArrayList<TTResData> data, TTRequestMapping request, Object param) {

    }

    protected void onBizFailure(TTResData data, TTRequestMapping request, Object param) {

    }

    protected void onBizFailure(ArrayList<TTResData> data, TTRequestMapping request, Object param) {

    }

    protected abstract void ttSetup();

    protected abstract int setLayoutResId();

}
