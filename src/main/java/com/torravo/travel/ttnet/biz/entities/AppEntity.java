/*
 * Holds the result of an app version check as a Serializable object: package, version name and
 * code, a separate xui version name and code, tip text, and flags for being the latest version and
 * for a forced update. Only the defaults carry logic: both flags start false, and tips starts
 * empty rather than null.
 */
package com.torravo.travel.ttnet.biz.entities;

import java.io.Serializable;

/**
 * APP更新实体类
 */
public class AppEntity implements Serializable {
    private boolean isLatestVersion = false;
    private String pkg;
    private String xui;
    private String verNm;
    /**
     * Unset int codes stay 0, so an absent value compares below any positive version code.
     */
    private int verCd;
    private String xuiVerNm;
    private int xuiVerCd;
    /**
     * Starts as an empty string, so getTips returns non-null until setTips(null) is called.
     */
    private String tips = "";
    private boolean isForceUpdate = false;

    public boolean isLatestVersion() {
        return isLatestVersion;
    }

    public void setIsLatestVersion(boolean isLatestVersion) {
        this.isLatestVersion = isLatestVersion;
    }

    public String getPkg() {
        return pkg;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public String getXui() {
        return xui;
    }

    public void setXui(String xui) {
        this.xui = xui;
    }

    public String getVerNm() {
        return verNm;
    }

    public void setVerNm(String verNm) {
        this.verNm = verNm;
    }

    public int getVerCd() {
        return verCd;
    }

    public void setVerCd(int verCd) {
        this.verCd = verCd;
    }

    public String getXuiVerNm() {
        return xuiVerNm;
    }

    public void setXuiVerNm(String xuiVerNm) {
        this.xuiVerNm = xuiVerNm;
    }

    public int getXuiVerCd() {
        return xuiVerCd;
    }

    public void setXuiVerCd(int xuiVerCd) {
        this.xuiVerCd = xuiVerCd;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public boolean isForceUpdate() {
        return isForceUpdate;
    }

    public void setIsForceUpdate(boolean isForceUpdate) {
        this.isForceUpdate = isForceUpdate;
    }
}
