/*
 * Hosts LoginFragment as a login screen with the TT_NAV_TYPE_REG nav bar. Back returns
 * RESULT_CANCELED and can echo the caller's CANCEL_ACTION int. WeChat login responses and
 * registration tokens arrive through the weixinResponse and registerSuccess overrides. Each is
 * passed on only to a listener registered beforehand with setmWeixinLoginListener or
 * setRegisterSuccess; with no listener set, the event is dropped.
 */
package com.torravo.travel.activity.uc;

import android.app.Activity;
import android.content.Intent;
import android.view.ActionMode;

import com.torravo.travel.R;
import com.torravo.travel.activity.TTActivity;
import com.torravo.travel.fragment.TTFragment;
import com.torravo.travel.fragment.uc.LoginFragment;
import com.torravo.travel.views.TTNavBar;

public class LoginActivity extends TTActivity {

    /* 数据交互KEY值 */
    public static final int REQUST_CODE_LOGIN = 1;  //结果不处理，进行登录
    public static final int REQUST_CODE_LOGIN_AND_NEXT = 2; //需要登录成功后处理结果
    /**
     * Request code 3, beside the two login codes above, for callers that start this screen for
     * registration.
     */
    public static final int REQUST_CODE_REG = 3;
    //登录成功，注册成功的KEY值
    public static final String SUCCESS_ACTION = "login.success.action";
    //取消登录的KEY值
    public static final String CANCEL_ACTION = "login.cancel.action";
    //登录后下一步
    public static final String NEXT_ACTION = "login.next.action";
    //登录后下一步带数据
    public static final String NEXT_ACTION_PARAM = "login.next.action.param";
    //注册后保存的token
    public static final String REGISTER_LOGIN_TOKEN = "login.reg.token";
    //微信登录的监听
    private WeixinLogin mWeixinLoginListener;
    //注册的监听
    private RegisterSuccess mRegisterSuccess;

    @Override
    protected void ttSetup() {

    }

    @Override
    protected TTNavBar.TTNAV_TYPE setNavBar() {
        mTitleBar.setTitle("用户登录");

        return TTNavBar.TTNAV_TYPE.TT_NAV_TYPE_REG;
    }
    @Override
    protected TTFragment setMainFragment() {
        return new LoginFragment();
    }

    @Override
    public void onBackPressed() {
        // -1000 is the default that shows whether the caller set CANCEL_ACTION. If the caller
        // passed 5, the result Intent carries CANCEL_ACTION=5 back. With no extra, a bare cancel
        // result is returned. A caller that really passes -1000 is treated as having passed
        // nothing.
        if (-1000 != mIntent.getIntExtra(CANCEL_ACTION, -1000)) {
            Intent it = new Intent();
            it.putExtra(CANCEL_ACTION,mIntent.getIntExtra(CANCEL_ACTION,-1000));
            setResult(Activity.RESULT_CANCELED, it);
        } else {
            setResult(Activity.RESULT_CANCELED);
        }

        finish();

        // Called right after finish so the closing transition uses the none/push_up_out animations
        // instead of the default one.
        overridePendingTransition(R.anim.none, R.anim.push_up_out);
    }
    @Override
    public void onActionModeFinished(ActionMode mode) {
        super.onActionModeFinished(mode);
    }

    public interface WeixinLogin {

        void onResp(boolean result, String msg);
    }

    public void setmWeixinLoginListener(WeixinLogin mWeixinLoginListener) {
        this.mWeixinLoginListener = mWeixinLoginListener;
    }

    @Override
    protected void weixinResponse(Intent intent) {
        if (mWeixinLoginListener != null) {
            // A missing "weixin.resp.result" extra counts as false, and a missing
            // "weixin.resp.msg" gives the listener a null message.
            mWeixinLoginListener.onResp(intent.getBooleanExtra("weixin.resp.result", false), intent.getStringExtra("weixin.resp.msg"));
        }
    }

    //注册成功后回传token的接口
    public interface RegisterSuccess {

        void onRegisterSuccess(String authToken);
    }

    public void setRegisterSuccess(RegisterSuccess mRegisterSuccess) {
        this.mRegisterSuccess = mRegisterSuccess;
    }

    @Override
    protected void registerSuccess(String authToken) {
        if (mRegisterSuccess != null) {
            // The token is passed as received; when no listener is registered, it is not stored
            // anywhere.
            mRegisterSuccess.onRegisterSuccess(authToken);
        }
    }
}
