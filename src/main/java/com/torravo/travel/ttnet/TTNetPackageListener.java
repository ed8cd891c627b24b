/*
 * Receives TTNet events for one package. onRequestResponse runs after the package's result is
 * parsed, and onRequestFailure may receive a null body.
 */
package com.torravo.travel.ttnet;

import cz.msebera.android.httpclient.Header;

/**
 * 网络请求及结果监听
 */
public interface TTNetPackageListener {
	void onRequestStart(TTNetPackage pkg);
	void onRequestResponse(TTNetPackage pkg, Header[] headers, byte[] resp);
	void onRequestFailure(TTNetPackage pkg, Header[] headers, byte[] resp, Throwable error);
	void onRequestCancel(TTNetPackage pkg);
}
