/*
 * Setter-only; code stays null until set.
 */
package com.torravo.travel.ttnet.biz.params;

import com.torravo.travel.ttnet.TTParam;

/**
 * 微信登录参数：微信授权返回的 code
 */
public class TTWxLoginParam extends TTParam {
    private String code;

    public void setCode(String code) {
        this.code = code;
    }
}
