/*
 * The user object carries the token, so callers read ctoken and expire from it.
 */
package com.torravo.travel.ttnet.biz.resp;

import com.torravo.travel.ttnet.TTResData;
import com.torravo.travel.ttnet.biz.entities.UserEntity;

/**
 * 登录结果（手机号登录与微信登录共用）：登录用户，带登录凭证 ctoken 和有效期 expire
 */
public class TTLoginResultData extends TTResData {
    private UserEntity user;

    public UserEntity getUser() {
        return user;
    }
}
