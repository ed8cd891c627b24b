/*
 * Turns an image id into a full http URL chosen by prefix. Ids starting with "tp_" use
 * IMAGE_URL_3R, "ugc_" uses IMAGE_URL_UGC, and any other id uses IMAGE_URL_OLD. The two-argument
 * form also appends "!" and a size spec.
 */
package com.torravo.travel.ttnet;

/**
 * 图片URL管理
 */
public class TTNetImage {
	/**
	 * 根据图片ID获取图片真实地址
	 * @param imageId
	 * @return
	 */
	public static String getRealUrlByImageId(String imageId) {
		// A null or empty id returns an empty string instead of a URL.
		if (imageId != null && imageId.length() > 0) {
			if (imageId.startsWith("tp_")) {
				return "http://" + TTNetConstants.IMAGE_URL_3R + "/" + imageId;
			} else if (imageId.startsWith("ugc_")) {
				return "http://" + TTNetConstants.IMAGE_URL_UGC + "/" + imageId;
			} else {
				return "http://" + TTNetConstants.IMAGE_URL_OLD + "/" + imageId;
			}
		} else {
			return "";
		}
	}

	/**
	 * 根据图片ID和图片样式获取图片真实地址
	 * @param imageId
	 * @param spec
	 * @return
	 */
	public static String getRealUrlByImageId(String imageId, TTImageSpec spec) {
		if (imageId != null && imageId.length() > 0) {
			if (imageId.startsWith("tp_")) {
				return "http://" + TTNetConstants.IMAGE_URL_3R + "/" + imageId + "!" + spec.spec();
			} else if (imageId.startsWith("ugc_")) {
				return "http://" + TTNetConstants.IMAGE_URL_UGC + "/" + imageId + "!" + spec.spec();
			} else {
				return "http://" + TTNetConstants.IMAGE_URL_OLD + "/" + imageId + "!" + spec.spec();
			}
		} else {
			return "";
		}
	}

	/**
	 * 图片样式规范
	 */
	public enum TTImageSpec {
		HINTS_ICO("200X150"),//提示ICO
		PRD_LIST_ICO("300X225"),//产品列表图标
		PRD_LIST_COVER("900X450"),//套餐详情封面
		UC_ICO("200X200"),//用户头像
		TDD_CARD_COVER("400X400"),//我的套餐首页返回图标
		;

		private String mSpec;

		TTImageSpec(String spec) {
			mSpec = spec;
		}

		public String spec() {
			return mSpec;
		}
	}
}
