package com.torravo.travel.webs;

import android.webkit.WebChromeClient;

/**
 * TTWebView's chrome client; keeps WebChromeClient's default handling.
 */
public class TTWebChromeClient extends WebChromeClient {

}
