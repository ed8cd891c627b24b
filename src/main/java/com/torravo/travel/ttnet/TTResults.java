/*
 * A response whose data is a JSON array parsed into a list of T.
 */
package com.torravo.travel.ttnet;

import java.util.ArrayList;

/**
 * 多个单结果
 */
public class TTResults<T extends TTResData> extends TTAbsResult {
	protected ArrayList<T> data;

	public ArrayList<T> getData() {
		return data;
	}
}
