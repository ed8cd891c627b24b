package com.torravo.travel;

import android.app.Application;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.torravo.travel.activity.MainActivity;
import com.torravo.travel.libs.TTAppCheck;
import com.torravo.travel.libs.TTConst;
import com.torravo.travel.libs.TTUtils;
import com.torravo.travel.libs.XUIDbManger;
import com.torravo.travel.ttnet.biz.entities.UserEntity;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

/**
 * The application: holds the current user, the WeChat API, the XUI database and the main activity.
 */
public class TheOne extends Application {
    private UserEntity userEntity;
    private IWXAPI wxApi;
    private XUIDbManger manger;
    /**
     * Null until a caller passes the main activity in. The application keeps a reference to that
     * activity until it is replaced.
     */
    private MainActivity mainAct;

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs first. TTAppCheck below needs TTUtils.theOne, and the user restore at the end goes
        // through TTUtils as well.
        TTUtils.init(this);
        // Set here, before any activity exists, so the default font is in place for every screen
        // that inflates text.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/STHeitiSC-Light.ttc").build());
        manger = new XUIDbManger(this);
        // Needs TTUtils.theOne and the database manager: it copies the bundled xui.db on first run.
        new TTAppCheck(this).checkUpdate();
        // The third argument turns on the WeChat SDK's signature check. registerApp then registers
        // the same app id with WeChat.
        wxApi = WXAPIFactory.createWXAPI(this, TTConst.WX_APP_ID, true);
        wxApi.registerApp(TTConst.WX_APP_ID);
        // isLogin() looks only at the user in memory, so the saved one is restored here.
        setUserEntity(TTUtils.currentUser());
    }

    public UserEntity getUserEntity() {
        return userEntity;
    }

    public void setUserEntity(UserEntity userEntity) {
        this.userEntity = userEntity;
    }

    public IWXAPI getWxApi() {
        return wxApi;
    }

    public XUIDbManger getManger() {
        return manger;
    }

    public MainActivity getMainAct() {
        return mainAct;
    }

    public void setMainAct(MainActivity mainAct) {
        this.mainAct = mainAct;
    }
}
