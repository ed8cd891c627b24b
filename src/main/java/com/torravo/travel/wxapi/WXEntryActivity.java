/*
 * Receives callbacks from the WeChat SDK and relays each recognised response to the app as an
 * ordered broadcast limited to the app's own package. onCreate and onNewIntent pass the incoming
 * intent to the shared API from TTUtils.theOne, which then calls onResp on this activity. onResp
 * builds the broadcast and finishes the activity.
 */
package com.torravo.travel.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.torravo.travel.libs.TTUtils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{
	/**
	 * Action of the relayed broadcast and prefix for its extra keys: ".auth", ".pay", ".result"
	 * and ".msg".
	 */
	public static final String WEIXIN_RESP ="weixin.resp"; 
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TTUtils.theOne.getWxApi().handleIntent(getIntent(), this);
    }

	@Override
	public void onReq(BaseReq baseReq) {
		
	}
	@Override
	public void onResp(BaseResp resp) {
		Log.i("xxxx", "bbb:code="+resp.errCode+" str="+resp.errStr );
		Intent it = new Intent(WEIXIN_RESP);
		String msg=null;
		boolean isSuccess; 
		// The error code sets isSuccess and a fallback message; the response type checked below
		// may replace that message.
		switch (resp.errCode) {
	    case BaseResp.ErrCode.ERR_OK:
	    	isSuccess = true;
	    	break;
	    case BaseResp.ErrCode.ERR_USER_CANCEL:
	    	isSuccess = false;
	    	msg="您取消了微信授权登录，请使用其它方式登录";
	    	break;
	    case BaseResp.ErrCode.ERR_AUTH_DENIED:
	    	isSuccess = false;
	    	msg="您拒绝了微信授权，请使用其它方式登录";
	    	break;
	    default: 
	    	isSuccess = false;
	    	msg="其它错误";
	    	break;
		}
		if ( resp instanceof SendAuth.Resp){
			it.putExtra(WXEntryActivity.WEIXIN_RESP+".auth", true);
			if (isSuccess){
				// A successful login sends the authorization code as the message instead of text;
				// if that code is null, nothing is broadcast.
				msg=((SendAuth.Resp)resp).code;	
			}
		} else if (resp instanceof SendMessageToWX.Resp){
			it.putExtra(WXEntryActivity.WEIXIN_RESP+".auth", false);
			if (isSuccess){
				msg="微信分享成功";	
			}else{
				msg="微信分享失败";
			}
		} else if ( resp instanceof PayResp){
			it.putExtra(WXEntryActivity.WEIXIN_RESP+".auth", false);
			it.putExtra(WXEntryActivity.WEIXIN_RESP+".pay", true);
			if (isSuccess){
				msg="微信支付成功";	
			}else{
				msg="微信支付失败";
			}
		} else {
			msg = null;
		}

		// A null message, as for unrecognised response types, means no broadcast is sent; the
		// activity finishes either way.
		if (msg!=null){
			it.putExtra(WXEntryActivity.WEIXIN_RESP+".result", isSuccess);
			it.putExtra(WXEntryActivity.WEIXIN_RESP+".msg", msg);
			it.setPackage(getPackageName());
			sendOrderedBroadcast(it, null);
		}
		finish();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent returning the newest intent rather than the one that first
		// launched the activity.
		setIntent(intent);
		TTUtils.theOne.getWxApi().handleIntent(intent, this);
	}
}
