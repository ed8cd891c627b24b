/*
 * A response whose data is a single object of type T, filled in by Gson.
 */
package com.torravo.travel.ttnet;

/**
 * 单个结果
 */
public class TTResult<T extends TTResData> extends TTAbsResult {
	protected T data;

	public T getData() {
		return data;
	}
}
