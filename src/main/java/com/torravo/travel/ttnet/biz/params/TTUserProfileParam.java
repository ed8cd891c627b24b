/*
 * Setter-only; authToken stays null until set.
 */
package com.torravo.travel.ttnet.biz.params;

import com.torravo.travel.ttnet.TTParam;

/**
 * 用户信息参数：登录凭证
 */
public class TTUserProfileParam extends TTParam {
    private String authToken;

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }
}
