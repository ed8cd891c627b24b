package com.torravo.travel.ttnet;

/**
 * 网络请求常量类
 */
public class TTNetConstants {
	/**
	 * WEB站点
	 */
	public static final String WEB_LOCATION = "wap.travelapp.example";
	/**
	 * 接口
	 */
	public static final String BASE_URL = "api.travelapp.example";
	/**
	 * 新版图片路径
	 */
	public static final String IMAGE_URL_3R = "3r.img.travelapp.example";
	/**
	 * 新版UGC图片路径
	 */
	public static final String IMAGE_URL_UGC = "u.img.travelapp.example";
	/**
	 * 旧版图片路径
	 */
	public static final String IMAGE_URL_OLD = "od.img.travelapp.example";

}
