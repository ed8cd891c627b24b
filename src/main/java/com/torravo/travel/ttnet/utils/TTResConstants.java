/*
 * Groups a string constant with enums that pair a code with a display label, mostly Chinese, each
 * enum implementing TTResEnumBehavior. The code's Java type varies by enum: int, short, String or
 * Integer, so only the label is reachable through the shared interface and callers need the
 * concrete enum type to call getValue. No enum offers a lookup from code to constant; mapping a
 * received code back means scanning values() and comparing getValue().
 */
package com.torravo.travel.ttnet.utils;

public class TTResConstants {

	/**
	 * Ends in a slash, so a relative path joined by plain concatenation must not begin with one,
	 * or the result has a double slash.
	 */
	public static final String IMG_CDN_PREFIX="http://img-cdn.example/";
	
	/**
	 * int codes 0 and 1; getValue returns a primitive, so it can be compared with == directly.
	 */
	public static enum VERIFY_TYPE implements TTResEnumBehavior { 
		NO(0, "用户未进行实名认证"), YES(1, "用户已进行实名认证");
		
		private int value;
		private String valueStr;
		private VERIFY_TYPE(int value, String valueStr) {
			this.value = value;
			this.valueStr = valueStr;
		}
		public int getValue() {
			return this.value;
		}
		public String getValueStr() {
			return this.valueStr;
		}
	};

	/**
	 * The (short) casts are needed because an int literal is not narrowed to short when passed to
	 * a constructor; NONE here is 2, unlike OBJECT_CATEGORY.NONE and OBJ_CATEGORY.NONE, which are
	 * 0.
	 */
	public static enum SEX_TYPE implements TTResEnumBehavior { 
		MAN((short)0, "先生"), WOMAN((short)1, "女士"), NONE((short)2, "先生/女士");
		
		private short value;
		private String valueStr;
		private SEX_TYPE(short value, String valueStr) {
			this.value = value;
			this.valueStr = valueStr;
		}
		public short getValue() {
			return this.value;
		}
		public String getValueStr() {
			return this.valueStr;
		}
	};
	
	/**
	 * Codes are strings, so leading zeros survive: SUCCESS is "0000", which would become 0 if
	 * parsed as a number. Compare with equals; 9000 to 9004 are failures and 10000 to 10002
	 * authentication outcomes.
	 */
	public static enum RESULT_CODE implements TTResEnumBehavior { 
		SUCCESS("0000", "成功"), 
		AUTHOR_ISEXISTS("10000", "已认证"), AUTHOR_NOTEXISTS("10001", "认证失败,无此用户"), AUTHOR_EXISTSMORE("10002", "此认证用户对应的用户名并不唯一，需要增加选择条件"), 
		FAILURE("9000", "失败"), FAILURE_NO_RESULT("9001", "无返回结果"), FAILUER_ERROR_SIG("9002", "参数签名错误"), 
		FAILURE_ERROR_PARAM("9003", "参数错误"), FAILURE_OPERATE_EXISTS("9004", "已经执行过该动作");
		
		private String value;
		private String valueStr;
		private RESULT_CODE(String value, String valueStr) {
			this.value = value;
			this.valueStr = valueStr;
		}
		public String getValue() {
			return this.value;
		}
		public String getValueStr() {
			return this.valueStr;
		}
	};
	
	/**
	 * Seven short codes, 0 through 6, in declaration order, so each code equals its ordinal().
	 */
	public static enum IDCARD_TYPE implements TTResEnumBehavior { 
		ID((short)0, "身份证"), PASSPORT((short)1, "护照"), HMPORT((short)2, "港澳通行证"), MTP((short)3, "台胞证"), 
		REENTRY((short)4, "回乡证"), MILITARY((short)5, "军人证"), OTHER((short)6, "其他");
		
		private short value;
		private String valueStr;
		private IDCARD_TYPE(short value, String valueStr) {
			this.value = value;
			this.valueStr = valueStr;
		}
		public short getValue() {
			return this.value;
		}
		public String getValueStr() {
			return this.valueStr;
		}
	};
	
	/**
	 * As in every short-coded enum in this class, codes start at 0 in declaration order, so
	 * ordinal() and getValue() agree only while new constants keep that order.
	 */
	public static enum TRAVEL_NOTES_CATEGORY implements TTResEnumBehavior { 
		REGULAR((short)0, "游记"), SHORT((short)1, "短游记");

		private short value;
		private String valueStr;
		private TRAVEL_NOTES_CATEGORY(short value, String valueStr) {
			this.value = value;
			this.valueStr = valueStr;
		}
		public short getValue() {
			return this.value;
		}
		public String getValueStr() {
			return this.valueStr;
		}
	};
	
	public static enum PAY_CATEGORY implements TTResEnumBehavior { 
		FREE((short)0, "免费"), UNFREE((short)1, "自费");
		
		private short value;
		private String valueStr;
		private PAY_CATEGORY(short value, String valueStr) {
			this.value = value;
			this.valueStr = valueStr;
		}
		public short getValue() {
			return this.value;
		}
		public String getValueStr() {
			return this.valueStr;
		}
	};
	
	public static enum DESCRIPTION_CATEGORY implements TTResEnumBehavior { 
		TEXT((short)0, "文本"), IMAGE((short)1, "图片"), MEDIA((short)2, "语音");
		
		private short value;
		private String valueStr;
		private DESCRIPTION_CATEGORY(short value, String valueStr) {
			this.value = value;
			this.valueStr = valueStr;
		}
		public short getValue() {
			return this.value;
		}
		public String getValueStr() {
			return this.valueStr;
		}
	};
	
	public static enum PUBLIC_CATEGORY implements TTResEnumBehavior { 
		PUBLIC((short)0, "公开"), FRIEND((short)1, "好友可见"), GROUP((short)2, "群组可见");
		
		private short value;
		private String valueStr;
		private PUBLIC_CATEGORY(short value, String valueStr) {
			this.value = value;
			this.valueStr = valueStr;
		}
		public short getValue() {
			return this.value;
		}
		public String getValueStr() {
			return this.valueStr;
		}
	};	
	
	/**
	 * VIEW is 0 here but 1 in OBJECT_CATEGORY and 10100 in VIEW_CATEGORY, so same-named constants
	 * are not interchangeable; always qualify them by enum.
	 */
	public static enum COMMENT_CATEGORY implements TTResEnumBehavior { 
		VIEW((short)0, "景点"), HOTEL((short)1, "酒店"), GROUPMEAL((short)2, "团餐");
		
		private short value;
		private String valueStr;
		private COMMENT_CATEGORY(short value, String valueStr) {
			this.value = value;
			this.valueStr = valueStr;
		}
		public short getValue() {
			return this.value;
		}
		public String getValueStr() {
			return this.valueStr;
		}
	};
	
	public static enum OPERATE_CATEGORY implements TTResEnumBehavior { 
		COLLECT((short)0, "收藏"), LIKE((short)1, "点赞"), DISCUSS((short)2, "评论");
		
		private short value;
		private String valueStr;
		private OPERATE_CATEGORY(short value, String valueStr) {
			this.value = value;
			this.valueStr = valueStr;
		}
		public short getValue() {
			return this.value;
		}
		public String getValueStr() {
			return this.valueStr;
		}
	};
	
	/**
	 * Integer codes 0 to 8; the same numbers mean different things in OBJ_CATEGORY, for example 1
	 * is VIEW here and ServiceDetailView there.
	 */
	public static enum OBJECT_CATEGORY implements TTResEnumBehavior { 
		NONE(0, "无关联"), VIEW(1, "景点"), HOTEL(2, "酒店"), ITEM(3, "游玩项目"), SERVICEDETAIL(4, "行程"), SERVICE(5, "团"), 
		TRAVELNOTES(6, "游记"), MINITRAVELNOTES(7, "微游记"), IMAGE(8, "图片");
		
		/**
		 * Boxed Integer: compare getValue() with equals or unbox it, since == on two Integer
		 * objects checks identity and is reliable only for the values Integer.valueOf caches, -128
		 * to 127 by default.
		 */
		private Integer value;
		private String valueStr;
		private OBJECT_CATEGORY(Integer value, String valueStr) {
			this.value = value;
			this.valueStr = valueStr;
		}
		public Integer getValue() {
			return this.value;
		}
		public String getValueStr() {
			return this.valueStr;
		}
	};
	
	/**
	 * ANDROID has code 0, and its label matches the "os" and "type" strings TTDevice puts in its
	 * JSON.
	 */
	public static enum DEVICE_CATEGORY implements TTResEnumBehavior { 
		ANDROID(0, "android"), IOS(1, "ios");
		
		private Integer value;
		private String valueStr;
		private DEVICE_CATEGORY(Integer value, String valueStr) {
			this.value = value;
			this.valueStr = valueStr;
		}
		public Integer getValue() {
			return this.value;
		}
		public String getValueStr() {
			return this.valueStr;
		}
	};
	
	public static enum PUSH_CATEGORY implements TTResEnumBehavior { 
		JPUSH(0, "jpush");
		
		private Integer value;
		private String valueStr;
		private PUSH_CATEGORY(Integer value, String valueStr) {
			this.value = value;
			this.valueStr = valueStr;
		}
		public Integer getValue() {
			return this.value;
		}
		public String getValueStr() {
			return this.valueStr;
		}
	};
	
	/**
	 * GroupMeal and LeaderService are 6 and 7 here but 1 and 2 in OBJ_SUB_CATEGORY, so codes from
	 * the two enums cannot be mixed; NONE is 0 in both.
	 */
	public static enum OBJ_CATEGORY implements TTResEnumBehavior {
		NONE(0, "none"),ServiceDetailView(1, "servicedetailview"),ServiceDetailHotel(2, "servicedetailhotel"),ServiceDetailItem(3, "servicedetailitem"),ServiceDetail(4, "servicedetail"),
		Service(5, "service"),GroupMeal(6, "groupMeal"),LeaderService(7, "leaderService"),Image(8, "image");

		private Integer value;
		private String valueStr;
		private OBJ_CATEGORY(Integer value, String valueStr) {
			this.value = value;
			this.valueStr = valueStr;
		}
		public Integer getValue() {
			return this.value;
		}
		public String getValueStr() {
			return this.valueStr;
		}
	};
	
	/**
	 * RECOMMEND (10301) is declared before SELFFINANCE (10300), so ordinal order, which compareTo
	 * uses, is the reverse of code order; sort by getValue() when code order matters.
	 */
	public static enum ITEM_CATEGORY implements TTResEnumBehavior 
	{ 
		RECOMMEND(10301, "推荐项目"), SELFFINANCE(10300, "自费项目");
		private Integer value;
		private String valueStr;

		private ITEM_CATEGORY(Integer value, String valueStr)
		{
			this.value = value;
			this.valueStr = valueStr;
		}

		public Integer getValue()
		{
			return this.value;
		}

		public String getValueStr()
		{
			return this.valueStr;
		}
	};
	
	/**
	 * Codes 10100 to 10105 in declaration order; each is 10100 plus the code of the same-named
	 * TAG_CATEGORY constant, e.g. SHOPPING is 10104 against 4. These values lie above 127, so ==
	 * between two boxed codes can be false even when they are equal.
	 */
	public static enum VIEW_CATEGORY implements TTResEnumBehavior 
	{ 
		VIEW(10100, "景点"), FOOD(10101, "美食"), ARDER(10102, "休闲"), AMUSEMENT(10103, "娱乐"), SHOPPING(10104, "购物"),OTHER(10105, "其他");
		private Integer value;
		private String valueStr;

		private VIEW_CATEGORY(Integer value, String valueStr)
		{
			this.value = value;
			this.valueStr = valueStr;
		}

		public Integer getValue()
		{
			return this.value;
		}

		public String getValueStr()
		{
			return this.valueStr;
		}
	};
	
	public static enum OBJ_SUB_CATEGORY implements TTResEnumBehavior {
		NONE(0, "none"),GroupMeal(1, "groupMeal"),LeaderService(2, "leaderService"),DirectorService(3, "directorService");

		private Integer value;
		private String valueStr;
		private OBJ_SUB_CATEGORY(Integer value, String valueStr) {
			this.value = value;
			this.valueStr = valueStr;
		}
		public Integer getValue() {
			return this.value;
		}
		public String getValueStr() {
			return this.valueStr;
		}
	};
	
	/**
	 * Same six labels as VIEW_CATEGORY with codes 0 to 5; subtracting 10100 from a VIEW_CATEGORY
	 * code gives the matching tag code.
	 */
	public static enum TAG_CATEGORY implements TTResEnumBehavior 
	{ 
		VIEW(0, "景点"), FOOD(1, "美食"), ARDER(2, "休闲"), AMUSEMENT(3, "娱乐"), SHOPPING(4, "购物"),OTHER(5, "其他");
		private Integer value;
		private String valueStr;

		private TAG_CATEGORY(Integer value, String valueStr)
		{
			this.value = value;
			this.valueStr = valueStr;
		}

		public Integer getValue()
		{
			return this.value;
		}

		public String getValueStr()
		{
			return this.valueStr;
		}
	};
}
