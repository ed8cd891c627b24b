/*
 * Static utility with a private constructor: decode builds a String from bytes using the platform
 * default charset and returns null for null input, and sign returns its argument unchanged.
 */
package com.torravo.travel.ttnet.security;

public class TTDecrypt {

	private TTDecrypt() {

	}

	public static String decode(byte[] data) {
		return data == null ? null : new String(data);
	}

	public static String sign(String data) {
		return data;
	}

}
