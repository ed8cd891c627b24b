/*
 * Response data that adds one string field, externalImageId, with its getter and setter, to
 * TTResData.
 */
package com.torravo.travel.ttnet.biz.resp;

import com.torravo.travel.ttnet.TTResData;

public class TTFileUploadResultData extends TTResData{
	
	private String externalImageId;
	
	public String getExternalImageId() {
		return externalImageId;
	}

	public void setExternalImageId(String externalImageId) {
		this.externalImageId = externalImageId;
	}
	
}
