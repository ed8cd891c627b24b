/*
 * Getters only. The field names are the server's keys, so spellings such as gener must stay as
 * they are.
 */
package com.torravo.travel.ttnet.biz.resp;

import com.torravo.travel.ttnet.TTResData;
import com.torravo.travel.ttnet.biz.entities.UserEntity;

/**
 * 用户信息结果：服务器的字段名 wname（昵称）、rname（姓名）、wheadimgId（头像）、gener（性别），
 * 以及注册后登录用的用户 user
 */
public class TTUserProfileResultData extends TTResData {
    private UserEntity user;
    private String birthday;
    private String wname;
    private String rname;
    private String mobile;
    private String wheadimgId;
    private String email;
    private String gener;

    public UserEntity getUser() {
        return user;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getWname() {
        return wname;
    }

    public String getRname() {
        return rname;
    }

    public String getMobile() {
        return mobile;
    }

    public String getWheadimgId() {
        return wheadimgId;
    }

    public String getEmail() {
        return email;
    }

    public String getGener() {
        return gener;
    }
}
