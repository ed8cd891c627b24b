/*
 * Stand-in for the WeChat SDK and the WeChat app, a sign-in and payment service that cannot be had here:
 * it makes the handle, and it stands for the WeChat app too.
 * sendReq answers the way WeChat does, by starting the app's own <package>.wxapi entry activity with
 * an intent that handleIntent turns into onResp: sign-in gets ERR_OK with a fresh one-time code,
 * sharing gets ERR_OK, payment gets ERR_COMM (unpaid) unless a test's own call to setPayAnswer says
 * otherwise, and an official-account jump gets no answer.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

import java.util.UUID;

public final class WXAPIFactory {
    private static final String TYPE = "_wxapi_resp_type";
    private static final String ERR_CODE = "_wxapi_resp_errcode";
    private static final String TRANSACTION = "_wxapi_resp_transaction";
    private static final String CODE = "_wxapi_resp_code";
    private static final String STATE = "_wxapi_resp_state";

    private static int payAnswer = BaseResp.ErrCode.ERR_COMM;

    private WXAPIFactory() {
    }

    /** For tests only: the error code that payment requests get from now on. */
    public static void setPayAnswer(int errCode) {
        payAnswer = errCode;
    }

    /**
     * The appId and checkSignature arguments are ignored here, while the real factory keeps the
     * appId for the handle it returns.
     */
    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return id != null;
            }

            @Override
            public boolean isWXAppInstalled() {
                // This stub always answers true, while the real SDK reports whether the WeChat app
                // is actually installed on the device.
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                String type;
                int errCode = BaseResp.ErrCode.ERR_OK;
                String entry = ".wxapi.WXEntryActivity";
                if (req instanceof SendAuth.Req) {
                    type = "auth";
                } else if (req instanceof SendMessageToWX.Req) {
                    type = "message";
                } else if (req instanceof PayReq) {
                    type = "pay";
                    errCode = payAnswer;
                    entry = ".wxapi.WXPayEntryActivity";
                } else {
                    return true;
                }
                Intent intent = new Intent();
                intent.setClassName(app.getPackageName(), app.getPackageName() + entry);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(TYPE, type);
                intent.putExtra(ERR_CODE, errCode);
                intent.putExtra(TRANSACTION, req.transaction);
                if (req instanceof SendAuth.Req) {
                    intent.putExtra(CODE, UUID.randomUUID().toString().replace("-", ""));
                    intent.putExtra(STATE, ((SendAuth.Req) req).state);
                }
                app.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                String type = intent == null ? null : intent.getStringExtra(TYPE);
                BaseResp resp;
                if ("auth".equals(type)) {
                    SendAuth.Resp auth = new SendAuth.Resp();
                    auth.code = intent.getStringExtra(CODE);
                    auth.state = intent.getStringExtra(STATE);
                    resp = auth;
                } else if ("message".equals(type)) {
                    resp = new SendMessageToWX.Resp();
                } else if ("pay".equals(type)) {
                    resp = new PayResp();
                } else {
                    return false;
                }
                resp.errCode = intent.getIntExtra(ERR_CODE, BaseResp.ErrCode.ERR_COMM);
                resp.transaction = intent.getStringExtra(TRANSACTION);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
