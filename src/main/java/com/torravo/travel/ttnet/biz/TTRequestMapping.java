/*
 * Lists the server requests as enum constants, each binding a method path, the TTParam subclass
 * for that request's parameters, and the reflected Type its response is read into. The anonymous
 * TypeToken subclasses keep generic arguments such as TTResult<TTLoginResultData> available at run
 * time, which a plain class literal would lose. The outer type, TTResult, TTResults or
 * TTResultMaps, matters downstream because TTBizListenerAbsImp branches on TTResults versus
 * TTResult when handing data to its callbacks.
 */
package com.torravo.travel.ttnet.biz;

import com.google.gson.reflect.TypeToken;
import com.torravo.travel.ttnet.TTParam;
import com.torravo.travel.ttnet.TTResult;
import com.torravo.travel.ttnet.TTResultMaps;
import com.torravo.travel.ttnet.TTResults;
import com.torravo.travel.ttnet.TTType;
import com.torravo.travel.ttnet.biz.entities.ContinentEntity;
import com.torravo.travel.ttnet.biz.params.TTAppVerCheckParam;
import com.torravo.travel.ttnet.biz.params.TTCountryCityParam;
import com.torravo.travel.ttnet.biz.params.TTFileUploadParam;
import com.torravo.travel.ttnet.biz.params.TTHotViewParam;
import com.torravo.travel.ttnet.biz.params.TTLoginParam;
import com.torravo.travel.ttnet.biz.params.TTLogoutParam;
import com.torravo.travel.ttnet.biz.params.TTPrdHotSearchParam;
import com.torravo.travel.ttnet.biz.params.TTPrdSearchParam;
import com.torravo.travel.ttnet.biz.params.TTSearchSpecialParam;
import com.torravo.travel.ttnet.biz.params.TTUserProfileParam;
import com.torravo.travel.ttnet.biz.params.TTViewTddsParam;
import com.torravo.travel.ttnet.biz.params.TTViewsSearchParam;
import com.torravo.travel.ttnet.biz.params.TTWxLoginParam;
import com.torravo.travel.ttnet.biz.resp.TTAppVerCheckResultData;
import com.torravo.travel.ttnet.biz.resp.TTFileUploadResultData;
import com.torravo.travel.ttnet.biz.resp.TTHotResultData;
import com.torravo.travel.ttnet.biz.resp.TTHotViewResultData;
import com.torravo.travel.ttnet.biz.resp.TTLoginResultData;
import com.torravo.travel.ttnet.biz.resp.TTLogoutResultData;
import com.torravo.travel.ttnet.biz.resp.TTPrdLSearchResultData;
import com.torravo.travel.ttnet.biz.resp.TTSpecialResultData;
import com.torravo.travel.ttnet.biz.resp.TTUserProfileResultData;
import com.torravo.travel.ttnet.biz.resp.TTViewSearchResultData;

import java.lang.reflect.Type;

public enum TTRequestMapping implements TTType {
    TTUserProfile("xwy_test/selectmember", TTUserProfileParam.class,
            new TypeToken<TTResult<TTUserProfileResultData>>(){}.getType()),
    TTUserLogin("xwy_test/userlogin", TTLoginParam.class,
            new TypeToken<TTResult<TTLoginResultData>>(){}.getType()),
    TTFileUpload("xwy_test/api/uploadImage", TTFileUploadParam.class,
            new TypeToken<TTResult<TTFileUploadResultData>>(){}.getType()),
    TTSearchPrds("XwyCenter/search/product", TTPrdSearchParam.class,
            new TypeToken<TTResult<TTPrdLSearchResultData>>(){}.getType()),
    TTAppVerCheck("ttapp/versioncheck", TTAppVerCheckParam.class,
            new TypeToken<TTResult<TTAppVerCheckResultData>>(){}.getType()),
    TTUserLogout("xwy_test/uc/verification/newlogout", TTLogoutParam.class,
            new TypeToken<TTResult<TTLogoutResultData>>(){}.getType()),
    TTSPDSearch("xwy_usercenter/special/getlist", TTSearchSpecialParam.class,
            new TypeToken<TTResult<TTSpecialResultData>>(){}.getType()),
    /**
     * TTTDDCountryCity and TTHotSearch are the only constants using TTResults; here each element
     * is a ContinentEntity, which extends TTResData.
     */
    TTTDDCountryCity("XwyCenter/search/city", TTCountryCityParam.class,
            new TypeToken<TTResults<ContinentEntity>>(){}.getType()),
    TTHotSearch("XwyCenter/search/hotlist", TTPrdHotSearchParam.class,
            new TypeToken<TTResults<TTHotResultData>>(){}.getType()),
    TTHotViews("xwy_test/asc001", TTHotViewParam.class,
            new TypeToken<TTResult<TTHotViewResultData>>(){}.getType()),
    /**
     * TTResultMaps has no type argument, so the TypeToken captures only the raw class, unlike
     * every other constant.
     */
    TTViewTdds("xwy_test/asc002", TTViewTddsParam.class,
            new TypeToken<TTResultMaps>(){}.getType()),
    TTViewSearch("xwy_test/asc003", TTViewsSearchParam.class,
            new TypeToken<TTResult<TTViewSearchResultData>>(){}.getType()),
    /**
     * Reuses TTLoginResultData, so this reply is read with the same data class as TTUserLogin.
     */
    TTWxLogin("xwy_test/weixinlogin", TTWxLoginParam.class,
            new TypeToken<TTResult<TTLoginResultData>>(){}.getType());


    /**
     * These fields are not final because getType may replace a null type. Each enum constant is a
     * single shared instance, so such a change is seen by every caller.
     */
    private String method;
    private Class<? extends TTParam> param;
    private Type type;

    TTRequestMapping(String method, Class<? extends TTParam> param, Type type) {
        this.method =  method;
        this.param = param;
        this.type = type;
    }

    public String getMethod() {
        return this.method;
    }

    public Type getType() {
        // Every constant here passes a TypeToken type, so this fallback only applies to a constant
        // built with null. It then yields the raw TTResult class, with no data type argument.
        if(this.type == null) {
            this.type = TTResult.class;
        }
        return this.type;
    }

    /**
     * Returns a class rather than an instance, naming the one parameter type each request expects,
     * for example TTLoginParam for TTUserLogin.
     */
    public Class<? extends TTParam> getParam() {
        return this.param;
    }
}
