/*
 * Carries one request's key and params into TTNet and later holds the parsed reply.
 * getParamsJSONObject serializes the params with Gson for the request body, and getFileParam pulls
 * a File out by reflection for uploads. setResponse parses the decoded reply into the type given
 * by key.getType().
 */
package com.torravo.travel.ttnet;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络数据包
 */
public class TTNetPackage {
	private TTType key;
	private TTParam param;
	private TTAbsResult result;

	public TTType getKey() {
		return key;
	}

	public TTParam getParam() {
		return param;
	}

	public TTAbsResult getResult() {
		return result;
	}

	public TTNetPackage(TTType type, TTParam prm) {
		key = type;
		param = prm;
	}

	public File getFileParam() {
		File file = null;
		if (param != null) {
			try {
				// Reads only a field named imageFile declared on the param's own class. A missing
				// field, one inherited from a superclass, or a non-File value is swallowed by the
				// catch and returns null.
				Field f = param.getClass().getDeclaredField("imageFile");
				f.setAccessible(true);
				file = (File)f.get(param);
			} catch (Exception e) {
			}
		}

		return file;
	}

	/**
	 * 获取参数的JSON对象
	 * @return
	 */
	public JSONObject getParamsJSONObject() {
		JSONObject object;
		if (param == null) {
			object = new JSONObject();
		} else {
			try {
				object = new JSONObject(new Gson().toJson(param));
			} catch (JSONException e) {
				e.printStackTrace();
				object = new JSONObject();
			}
		}

		return object;
	}

	/**
	 * 设置结构返回
	 * @param resp
	 */
	public void setResponse(String resp) {
		if (key != null && !TextUtils.isEmpty(resp)) {
			try {
				// key.getType() decides which result class Gson builds. On a syntax error, result
				// keeps its earlier value.
				result = new Gson().fromJson(resp, key.getType());
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
		}
	}

}
