/*
 * Stand-in for the WeChat SDK and the WeChat app, a sign-in and payment service that cannot be had here:
 * a web page link in a shared message.
 */
package com.tencent.mm.sdk.modelmsg;

public final class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
}
