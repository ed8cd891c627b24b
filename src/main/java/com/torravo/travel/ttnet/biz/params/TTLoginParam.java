/*
 * Setter-only login form. prefixNo is a separate field next to the mobile number, and any field
 * left unset stays null.
 */
package com.torravo.travel.ttnet.biz.params;

import com.torravo.travel.ttnet.TTParam;

/**
 * 手机号密码登录参数
 */
public class TTLoginParam extends TTParam {
    private String mobile;
    private String password;
    private String prefixNo;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPrefixNo(String prefixNo) {
        this.prefixNo = prefixNo;
    }
}
