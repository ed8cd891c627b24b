/*
 * Stand-in for the WeChat SDK and the WeChat app, a sign-in and payment service that cannot be had here:
 * opening an official account's profile; WeChat gives no answer to it.
 */
package com.tencent.mm.sdk.modelbiz;

import com.tencent.mm.sdk.modelbase.BaseReq;

public final class JumpToBizProfile {
    public static class Req extends BaseReq {
        public String toUserName;
        public int profileType;
    }
}
