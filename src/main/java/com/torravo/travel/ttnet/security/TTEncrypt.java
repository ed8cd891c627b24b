/*
 * Static utility that cannot be instantiated; encode and sign each return the given string as is,
 * null included.
 */
package com.torravo.travel.ttnet.security;

public class TTEncrypt {

	private TTEncrypt() {

	}

	public static String encode(String data) {
		return data;
	}

	public static String sign(String data) {
		return data;
	}

}
