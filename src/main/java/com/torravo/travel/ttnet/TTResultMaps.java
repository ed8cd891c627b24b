/*
 * A response whose data is a JSON object held in an insertion-ordered map.
 */
package com.torravo.travel.ttnet;

import java.util.LinkedHashMap;

/**
 * 多个结果
 */
public class TTResultMaps extends TTAbsResult {
	protected LinkedHashMap<String, ?> data;

	public LinkedHashMap<String, ?> getData() {
		return data;
	}
}
