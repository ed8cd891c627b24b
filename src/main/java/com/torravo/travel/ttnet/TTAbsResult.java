/*
 * Holds the fields every decoded server response shares. TTNetPackage.setResponse fills them with
 * Gson, so the names rcd, msg, signature and v must match the JSON keys.
 */
package com.torravo.travel.ttnet;

/**
 * 网络请求结果的基类
 */
public class TTAbsResult {
	protected String rcd;
	protected String msg;
	protected String signature;
	protected String v;

	public String getRcd() {
		return rcd;
	}

	public String getMsg() {
		return msg;
	}

	public String getSignature() {
		return signature;
	}

	public String getVer() {
		return v;
	}

	/**
	 * 网络请求结果代码
	 */
	public enum TTRcd {
		SUCCESS("0000"),//成功
		AUTHOR_NOT_EXISTS("10001"),//授权码不存在
		VERIFYCODE_ERROR("40000"),//验证码错误
		MEMBER_ISEXISTS("40001"),//手机号码已经注册
		VERIFYCODE_EXPIRE("40002"),//验证码过期
		PASSWD_INCORRECT("40003"),//密码字母、数字个数不正确
		OLD_PASSWD_ERROR("40004"),//旧密码错误
		NOT_REG("40005"),//未注册
		ALREADY_REG("40006"),//已经注册，不能重复注册
		PASS_ERROR("40007"),//密码错误
		VERIFYCODE_SENT("40008"),//验证码已经发送
		FAV_ALREADY("40009"),//该产品已经收藏
		FAV_NOT_EXISTS("40010"),//该产品未收藏
		AUTHOR_ALREADY("10000"),//高德鹰眼已经登录鉴权
		;

		private String mCode;

		TTRcd(String code) {
			mCode = code;
		}

		/**
		 * Returns the code string held by each constant, e.g. SUCCESS.code() gives "0000", which
		 * can be matched against getRcd().
		 */
		public String code() {
			return mCode;
		}
	}
}
