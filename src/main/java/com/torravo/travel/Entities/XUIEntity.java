/*
 * Mirrors one cached row as is: the raw bytes plus the MIME type and encoding that say how to read
 * them.
 */
package com.torravo.travel.Entities;

/**
 * 一条XUI缓存：表 ui(uri, data, mimetype, encoding) 的一行
 */
public class XUIEntity {
	private String uri;
	/**
	 * The array is stored and returned without copying, so a change made through either side shows
	 * in the other.
	 */
	private byte[] data;
	private String mimeType;
	private String encoding;

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public String getMimeType() {
		return mimeType;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	public String getEncoding() {
		return encoding;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}
}
