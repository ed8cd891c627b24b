/*
 * Turns raw request callbacks into business callbacks: onRequestResponse reads the result already
 * attached to the TTNetPackage and sends its data to onBizSuccess when the rcd matches the success
 * code, ignoring case. Otherwise it sends the data to onBizFailure along with that rcd and msg. A
 * TTResults result and a TTResult result reach different overloads of these callbacks, chosen at
 * compile time from the type each getData returns. A missing result, a transport failure or any
 * exception ends in onError, whose default only logs.
 */
package com.torravo.travel.ttnet.biz;

import android.util.Log;

import com.torravo.travel.ttnet.TTAbsResult;
import com.torravo.travel.ttnet.TTNetPackage;
import com.torravo.travel.ttnet.TTNetPackageListener;
import com.torravo.travel.ttnet.TTResData;
import com.torravo.travel.ttnet.TTResult;
import com.torravo.travel.ttnet.TTResults;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

/**
 * Subclasses must implement all four abstract overloads, even when one request shape is never used
 * by them.
 */
public abstract class TTBizListenerAbsImp implements TTNetPackageListener{

    @Override
    public void onRequestStart(TTNetPackage ttNetPackage) {
    }

    @Override
    public void onRequestCancel(TTNetPackage ttNetPackage) {
    }

    @Override
    public void onRequestResponse(TTNetPackage ttNetPackage, Header[] headers, byte[] bytes) {
        // Any exception here, including one thrown by a subclass callback, is printed and then
        // reported through onError.
        try{
            // A null rcd makes equalsIgnoreCase return false, so such a response goes down the
            // failure path instead of throwing.
            if(ttNetPackage.getResult() != null && TTAbsResult.TTRcd.SUCCESS.code().equalsIgnoreCase(ttNetPackage.getResult().getRcd())){
                TTAbsResult absResult = ttNetPackage.getResult();
                if (absResult instanceof TTResults) {
                    TTResults ttResults = (TTResults) absResult;
                    onBizSuccess(ttResults.getData());
                } else {
                    // A result that is neither TTResults nor TTResult (TTResultMaps) gives null data.
                    TTResult ttResult = absResult instanceof TTResult ? (TTResult) absResult : new TTResult();
                    onBizSuccess(ttResult.getData());
                }
            }else{
                TTAbsResult absResult = ttNetPackage.getResult();
                // A package with no result at all is reported through onError, not onBizFailure,
                // since there is no rcd or msg to pass on.
                if (absResult == null) {
                    onError();
                } else if (absResult instanceof TTResults) {
                    TTResults ttResults = (TTResults) absResult;
                    onBizFailure(ttNetPackage.getResult().getRcd(),ttNetPackage.getResult().getMsg(),ttResults.getData());
                } else {
                    TTResult ttResult = absResult instanceof TTResult ? (TTResult) absResult : new TTResult();
                    onBizFailure(ttNetPackage.getResult().getRcd(),ttNetPackage.getResult().getMsg(),ttResult.getData());
                }
            }
        }catch(Exception e){
            e.printStackTrace();
            onError();
        }
    }

    @Override
    public void onRequestFailure(TTNetPackage ttNetPackage, Header[] headers, byte[] bytes, Throwable throwable) {
        // Headers, body bytes and the throwable are all dropped here, so subclasses only learn
        // that an error happened.
        onError();
    }

    public abstract void onBizSuccess (TTResData resp);

    public abstract void onBizSuccess(ArrayList<TTResData> resp) ;

    public abstract void onBizFailure (String rcd, String msg, TTResData result);

    public abstract void onBizFailure (String rcd, String msg, ArrayList<TTResData> result);

    /**
     * Subclasses override this to react to errors; the default writes a single log line.
     */
    public void onError(){
        Log.e("Net Error:", "error!!!!");
    }
}
