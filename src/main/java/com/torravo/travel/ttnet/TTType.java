/*
 * Describes one API call: its param class, the result type Gson parses into, and the method name
 * used in the URL.
 */
package com.torravo.travel.ttnet;

import java.lang.reflect.Type;

/**
 * 网络数据类型
 */
public interface TTType {
	Class<? extends TTParam> getParam();
	Type getType();
	String getMethod();
}
