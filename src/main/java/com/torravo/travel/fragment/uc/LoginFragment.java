/*
 * Handles sign-in by phone number and password, by WeChat, and right after registration. It shows
 * a login screen, checks the entered values and sends a login request. It also registers two
 * callbacks on the hosting LoginActivity: a WeChat auth code triggers a WeChat login request, and
 * a registration token triggers a profile request. All three requests report to the one shared
 * listener, mLoginListener. That listener takes a user from either result type, stores it, builds
 * the activity result from the launching intent's extras and finishes the activity. The host must
 * be a LoginActivity, because ttSetup casts mContext to it.
 */
package com.torravo.travel.fragment.uc;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torravo.travel.R;
import com.torravo.travel.activity.uc.LoginActivity;
import com.torravo.travel.fragment.TTFragment;
import com.torravo.travel.libs.TTSystem;
import com.torravo.travel.libs.TTUtils;
import com.torravo.travel.ttnet.TTNet;
import com.torravo.travel.ttnet.TTResData;
import com.torravo.travel.ttnet.biz.TTBizListenerAbsImp;
import com.torravo.travel.ttnet.biz.TTRequestMapping;
import com.torravo.travel.ttnet.biz.entities.UserEntity;
import com.torravo.travel.ttnet.biz.params.TTLoginParam;
import com.torravo.travel.ttnet.biz.params.TTUserProfileParam;
import com.torravo.travel.ttnet.biz.params.TTWxLoginParam;
import com.torravo.travel.ttnet.biz.resp.TTLoginResultData;
import com.torravo.travel.ttnet.biz.resp.TTUserProfileResultData;
import com.torravo.travel.views.TTNavBar;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.util.ArrayList;

public class LoginFragment extends TTFragment {

    @ViewInject(R.id.et_pass)
    private EditText editTextPass;

    @ViewInject(R.id.et_mobile_no)
    private EditText editTextMobileNo;

    @ViewInject(R.id.tv_login)
    private TextView textViewLogin;

    @ViewInject(R.id.fl_wechat_login)
    private FrameLayout frameLayoutWeChatLogin;

    @ViewInject(R.id.tv_country_code)
    private TextView textViewCountryCode;

    @Override
    protected int setLayoutResId() {
        return R.layout.fragment_uc_login;
    }

    @Override
    protected void ttSetup() {
        // Uses phone-number input so the soft keyboard offers digits for the mobile field.
        editTextMobileNo.setInputType(android.text.InputType.TYPE_CLASS_PHONE);
        ((LoginActivity) mContext).setmWeixinLoginListener(new LoginActivity.WeixinLogin() {
            @Override
            public void onResp(boolean result, String codeOrMessage) {
                // A true result means codeOrMessage holds the WeChat auth code. A false result
                // means it holds an error text, which is only toasted.
                if (result) {
                    TTWxLoginParam param = new TTWxLoginParam();
                    param.setCode(codeOrMessage);
                    // Reuses mLoginListener, so a WeChat login ends the same way as a password
                    // login. The login button is never disabled on this path, so the listener
                    // re-enabling it on failure has no visible effect here.
                    TTNet.getInstance(mContext).request(mContext, TTRequestMapping.TTWxLogin, param, mLoginListener);
                } else {
                    TTUtils.showShortToast(mContext, codeOrMessage);
                }
            }
        });
        ((LoginActivity) mContext).setRegisterSuccess(new LoginActivity.RegisterSuccess() {
            @Override
            public void onRegisterSuccess(String userToken) {
                //需要去获取用户的信息
                TTUserProfileParam param = new TTUserProfileParam();
                // The token from registration is sent as the auth token. The reply is a
                // TTUserProfileResultData, which mLoginListener also accepts, so a fresh account
                // is signed in without typing a password.
                param.setAuthToken(userToken);
                TTNet.getInstance(mContext).request(mContext, TTRequestMapping.TTUserProfile, param, mLoginListener);
            }
        });
    }

    @OnClick(R.id.fl_wechat_login)
    private void weixinLogin(View view) {
        // Only sends the authorization request. Nothing in this method handles the reply; it
        // reaches onResp only through the listener registered on LoginActivity in ttSetup.
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo,snsapi_base";
        req.state = "xwy.wechat";
        TTUtils.theOne.getWxApi().sendReq(req);
    }

    @OnClick(R.id.tv_login)
    private void login(View v) {
        // Hides the keyboard before validation, so it is dismissed even when validation fails.
        TTUtils.hideSoftKeyboard(mContext);
        if (validate()) {
            TTLoginParam param = new TTLoginParam();
            // The mobile number is trimmed and the password is not, the same way validate reads
            // them, so the values checked are the values sent.
            param.setMobile(editTextMobileNo.getText().toString().trim());
            param.setPassword(editTextPass.getText().toString());
            // The country-code label text is sent unchanged as the number prefix.
            param.setPrefixNo(textViewCountryCode.getText().toString());
            // Disabled to block repeat taps while the request runs. Every failure path in
            // mLoginListener re-enables it; on success the activity finishes instead.
            textViewLogin.setEnabled(false);
            TTNet.getInstance(mContext).request(mContext, TTRequestMapping.TTUserLogin, param, mLoginListener);
        }
    }

    /**
     * Shared listener for password login, WeChat login and the profile fetch after registration,
     * so all three share one success and failure path.
     */
    private TTBizListenerAbsImp mLoginListener = new TTBizListenerAbsImp() {
        @Override
        public void onBizSuccess(TTResData resData) {
            UserEntity user = null;
            // The two instanceof checks cover both result types. Any other type leaves user null
            // and falls into the error toast below.
            if (resData instanceof TTLoginResultData) {
                TTLoginResultData loginResultData = (TTLoginResultData) resData;
                user = loginResultData.getUser();
            }
            if (resData instanceof TTUserProfileResultData) {
                TTUserProfileResultData ucProfileResultData = (TTUserProfileResultData) resData;
                user = ucProfileResultData.getUser();
            }
            // A success response without a user is treated as a failure: the button is re-enabled
            // and the screen stays open.
            if (null == user) {
                Toast.makeText(mContext, "获取登录信息错误，请重试！", Toast.LENGTH_SHORT).show();
                textViewLogin.setEnabled(true);
            } else {
                // Persists the user before the result is set and the activity finishes.
                TTUtils.createUserEntity(user);
                // Result routing. If "login.next.action" is present, it and its string
                // params are passed back. Otherwise "login.success.action" is echoed when given,
                // with -1000 meaning absent, so a real action value of -1000 would be treated as
                // absent. If neither is set, only RESULT_OK is returned.
                if (mIntent.getStringExtra("login.next.action") == null) {
                    if (-1000 != mIntent.getIntExtra("login.success.action", -1000)) {
                        Intent it = new Intent();
                        it.putExtra("login.success.action", mIntent.getIntExtra("login.success.action", -1000));
                        mContext.setResult(Activity.RESULT_OK, it);
                    } else {
                        mContext.setResult(Activity.RESULT_OK);
                    }
                } else {
                    Intent it = new Intent();
                    it.putExtra("login.next.action", mIntent.getStringExtra("login.next.action"));
                    // The param extra is copied even when absent, in which case a null string is
                    // stored under that key.
                    it.putExtra("login.next.action.param", mIntent.getStringExtra("login.next.action.param"));
                    mContext.setResult(Activity.RESULT_OK, it);
                }
                mContext.finish();
                // Replaces the default close animation with none for the entering screen and
                // push_up_out for this one.
                mContext.overridePendingTransition(R.anim.none, R.anim.push_up_out);
            }
        }

        @Override
        public void onBizSuccess(ArrayList<TTResData> resData) {

        }

        @Override
        public void onBizFailure(String code, String msg, TTResData resData) {
            // Shows the server's message and re-enables the button so the user can retry.
            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            textViewLogin.setEnabled(true);
        }

        @Override
        public void onBizFailure(String code, String msg, ArrayList<TTResData> resData) {

        }

        @Override
        public void onError() {
            // Calls the base handler first, then shows the network error toast and re-enables the
            // button.
            super.onError();
            TTUtils.showShortToast(mContext, "网络连接错误，目前无法获取数据!");
            textViewLogin.setEnabled(true);
        }
    };


    /**
     * Checks the two fields in order and toasts only the first failing rule: both fields
     * non-empty, trimmed mobile 4 to 11 characters, password 3 to 20 characters. For example,
     * mobile "123" fails the mobile check at 3 characters. Mobile "13800000000" (11 characters)
     * with password "ab" fails the password check.
     */
    private boolean validate() {
        boolean valid = false;
        String mobile = editTextMobileNo.getText().toString().trim();
        String pass = editTextPass.getText().toString();
        String msg = "";
        if (mobile.length() == 0 || pass.length() == 0) {
            msg = "手机号或者密码为空";
        } else {
            // Only the length is checked; the characters are not checked to be digits.
            if (mobile.length() > 3 && mobile.length() <= 11) {
                if (pass.length() < 3 || pass.length() > 20) {
                    msg = "密码格式不正确";
                }
            } else {
                msg = "手机号格式不正确";
            }

        }
        // An empty message means no rule failed, and that is the only case that returns true.
        if (msg.length() > 0) {
            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
        } else {
            valid = true;
        }
        return valid;
    }

    @Override
    protected void handleTitleEvents(TTNavBar.NAV_EVENTS which, String what) {
        // GO_REG opens registration and GO_BACK goes through the activity's back handling. Every
        // other event falls through to the base class.
        switch (which) {
            case GO_REG:
                TTSystem.toRegisterActivity(mContext);
                break;
            case GO_BACK:
                ((LoginActivity) mContext).onBackPressed();
                break;
            default:
                super.handleTitleEvents(which, what);
                break;
        }
    }


    @OnClick(R.id.tv_forgot)
    private void forgotPass(View v) {
        // Opens the password recovery screen.
        TTSystem.toFindPassActivity(mContext);
    }
}
