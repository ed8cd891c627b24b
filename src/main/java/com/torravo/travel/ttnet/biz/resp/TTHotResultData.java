/*
 * Response item holding a name and a searchDetail string that stores JSON; getSearchDetailHashMap
 * parses that string on demand into a String-to-String map, so the raw text stays the stored form
 * and every call parses it again.
 */
package com.torravo.travel.ttnet.biz.resp;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torravo.travel.ttnet.TTResData;

import java.util.HashMap;

public class TTHotResultData extends TTResData {

	private String name;

	private String searchDetail;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSearchDetail() {
		return searchDetail;
	}

	public void setSearchDetail(String searchDetail) {
		this.searchDetail = searchDetail;
	}

	/**
	 *
	 * @return searchDetail parsed as a JSON object of string pairs, or null when searchDetail is null.
	 */
	public HashMap<String,String> getSearchDetailHashMap() {
		// A null searchDetail short-circuits to null, so callers must check the result before
		// using it.
		if (searchDetail!= null) {
			// A new Gson per call and no caching, so two calls return two separate maps.
			Gson gson = new Gson();
			// The anonymous TypeToken subclass keeps the generic HashMap<String, String> type at
			// runtime, which HashMap.class alone could not; for searchDetail {"a":"b"} the map
			// sends a to b, and text that is not valid JSON makes Gson throw JsonSyntaxException.
			return gson.fromJson(searchDetail, new TypeToken<HashMap<String, String>>() {
			}.getType());
		} else {
			return null;
		}
	}

}
