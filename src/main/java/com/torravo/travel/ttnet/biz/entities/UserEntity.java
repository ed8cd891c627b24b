/*
 * Serializable, so a logged-in user can be stored whole and restored later, Date included.
 * Renaming a field changes its JSON key and what the web page sees under "User". Some fields have
 * setters only and are written here but never read back through a getter.
 */
package com.torravo.travel.ttnet.biz.entities;

import java.io.Serializable;
import java.util.Date;

/**
 * 登录用户。字段名即服务器 JSON 的键，也是网页通过 TT._getParam() 看到的 "User" 的键。
 * ctoken 为登录凭证，expire 为有效秒数；loginDate 由客户端在登录时记下。
 */
public class UserEntity implements Serializable {
    private String ctoken;
    private int expire;
    /**
     * Together with expire it bounds the token's life. For example, expire 7200 ends the token two
     * hours after loginDate.
     */
    private Date loginDate;
    private String nickname;
    private String name;
    private String avatar;
    private String mobile;
    private String email;
    private String birthday;
    private String gender;

    public String getCtoken() {
        return ctoken;
    }

    public int getExpire() {
        return expire;
    }

    public Date getLoginDate() {
        return loginDate;
    }

    public void setLoginDate(Date loginDate) {
        this.loginDate = loginDate;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }
}
