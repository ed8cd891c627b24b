/*
 * Holds one key and its value, both as text, so a version number is read back as a string.
 */
package com.torravo.travel.Entities;

/**
 * XUI版本记录：表 sys(k, v) 的一行，k 为 "VER"（版本号）或 "NM"（版本名称）
 */
public class XUIVerEntity {
	private String k;
	private String v;

	public String getK() {
		return k;
	}

	public void setK(String k) {
		this.k = k;
	}

	public String getV() {
		return v;
	}

	public void setV(String v) {
		this.v = v;
	}
}
