/*
 * Carries the fields of an app version-check response and, through getEntity, copies all nine of
 * them into a new AppEntity. Plain getters and setters cover every field except isForceUpdate,
 * which only getEntity reads.
 */
package com.torravo.travel.ttnet.biz.resp;

import com.torravo.travel.ttnet.TTResData;
import com.torravo.travel.ttnet.biz.entities.AppEntity;

public class TTAppVerCheckResultData extends TTResData {

	/**
	 * Primitive flag, false until setIsLatestVersion is called; getEntity passes it to
	 * AppEntity.setIsLatestVersion.
	 */
	private boolean isLatestVersion;

	public boolean isLatestVersion() {
		return isLatestVersion;
	}

	public void setIsLatestVersion(boolean isLatestVersion) {
		this.isLatestVersion = isLatestVersion;
	}

	private boolean isForceUpdate;
	private String pkg;
	private String xui;
	private String verNm;
	/**
	 * verCd and xuiVerCd are int, so an unset code reads as 0 rather than null; a string name and
	 * an int code are kept for both the app and xui.
	 */
	private int verCd;
	private String xuiVerNm;
	private int xuiVerCd;
	private String tips;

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

	/**
	 * Builds a fresh AppEntity on every call from each field's current value, so setters called
	 * here afterwards do not change an entity already returned; the String fields are handed over
	 * by reference.
	 */
	public AppEntity getEntity(){
		AppEntity entity = new AppEntity();
		entity.setIsLatestVersion(this.isLatestVersion);
		entity.setPkg(this.pkg);
		entity.setTips(this.tips);
		entity.setVerCd(this.verCd);
		entity.setVerNm(this.verNm);
		entity.setXui(this.xui);
		entity.setXuiVerNm(this.xuiVerNm);
		entity.setXuiVerCd(this.xuiVerCd);
		entity.setIsForceUpdate(this.isForceUpdate);
		return entity;
	}

}
