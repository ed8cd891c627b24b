/*
 * Checks the network layer against the local test server that the base class provides. A
 * special-product search must succeed through the stored host and end in onError when nothing
 * answers there. TTBizListenerAbsImp.onRequestResponse must route every answer to exactly one
 * callback: unparseable text, a failing rcd, a map-shaped result and an exception thrown by the
 * success handler all count. Device info collected without phone-state permission must still carry
 * its other keys. Recorder turns whichever callback fired into a string that the assertions
 * compare.
 */
package com.torravo.travel.ttnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.torravo.travel.AppTest;
import com.torravo.travel.libs.TTUtils;
import com.torravo.travel.ttnet.biz.TTBizListenerAbsImp;
import com.torravo.travel.ttnet.biz.TTRequestMapping;
import com.torravo.travel.ttnet.biz.params.TTSearchSpecialParam;
import com.torravo.travel.ttnet.biz.resp.TTSpecialResultData;
import com.torravo.travel.ttnet.security.TTDevice;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;

public class TTNetTest extends AppTest {

    /** Records which callback TTBizListenerAbsImp gave. */
    static class Recorder extends TTBizListenerAbsImp {
        /**
         * Null until a callback runs; requestSpecials polls it, and the later callbacks overwrite
         * it.
         */
        String called;
        /**
         * Set only by the single-result success callback, so the other outcomes leave it null.
         */
        TTResData data;

        @Override
        public void onBizSuccess(TTResData resp) {
            called = "success";
            data = resp;
        }

        @Override
        public void onBizSuccess(ArrayList<TTResData> resp) {
            called = "success list";
        }

        @Override
        public void onBizFailure(String rcd, String msg, TTResData result) {
            called = "failure " + rcd;
        }

        @Override
        public void onBizFailure(String rcd, String msg, ArrayList<TTResData> result) {
            called = "failure list " + rcd;
        }

        @Override
        public void onError() {
            called = "error";
        }
    }

    /**
     * Sends a TTSPDSearch request for one category through the TTNet singleton, then waits until
     * any callback has fired. The caller inspects which one fired and what data came back.
     */
    private static Recorder requestSpecials(String category) {
        final Recorder recorder = new Recorder();
        TTSearchSpecialParam param = new TTSearchSpecialParam();
        param.setCategory(category);
        TTNet.getInstance(TTUtils.theOne).request(TTUtils.theOne, TTRequestMapping.TTSPDSearch, param, recorder);
        waitFor(() -> recorder.called != null);
        return recorder;
    }

    @Test
    public void reachesTheServerThroughTheStoredHost() {
        Recorder recorder = requestSpecials("0001");
        assertEquals("success", recorder.called);
        assertTrue(((TTSpecialResultData) recorder.data).getResultList().size() > 1);
    }

    @Test
    public void nothingAnsweringAtTheStoredHostGivesOnError() {
        // The port is read before the server stops, so the stored host below names a port that has
        // just been freed and now has nothing behind it.
        int port = server.port();
        server.stop();
        TTUtils.saveLocalCache("test_host", "127.0.0.1:" + port);
        assertEquals("error", requestSpecials("0001").called);
    }

    /**
     * A package whose response text is already set, with no params. Handing it straight to
     * onRequestResponse tests the answer handling without any network traffic.
     */
    private static TTNetPackage answered(TTRequestMapping key, String response) {
        TTNetPackage pkg = new TTNetPackage(key, null);
        pkg.setResponse(response);
        return pkg;
    }

    @Test
    public void everyAnswerReachesACallbackEvenWithoutAResultOrWithAMapResult() {
        Recorder recorder = new Recorder();
        recorder.onRequestResponse(answered(TTRequestMapping.TTSPDSearch, "not json"), null, null);
        assertEquals("error", recorder.called);
        // A success rcd whose data is an object keyed by letters still reaches the single-result
        // onBizSuccess.
        recorder.onRequestResponse(answered(TTRequestMapping.TTViewTdds, "{\"rcd\":\"0000\",\"data\":{\"A\":[]}}"), null, null);
        assertEquals("success", recorder.called);
        recorder.onRequestResponse(answered(TTRequestMapping.TTViewTdds, "{\"rcd\":\"9000\",\"msg\":\"失败\"}"), null, null);
        assertEquals("failure 9000", recorder.called);

        // A success handler that throws, as a screen that has gone away might. The assertion after
        // it proves the exception does not escape onRequestResponse and is reported as onError
        // instead.
        Recorder throwing = new Recorder() {
            @Override
            public void onBizSuccess(TTResData resp) {
                throw new IllegalStateException("screen gone");
            }
        };
        throwing.onRequestResponse(answered(TTRequestMapping.TTSPDSearch, "{\"rcd\":\"0000\",\"data\":{}}"), null, null);
        assertEquals("error", throwing.called);
    }

    @Test
    public void withoutPhoneStatePermissionTheDeviceInfoKeepsItsOtherKeys() {
        // Denies READ_PHONE_STATE through Robolectric's TelephonyManager shadow, so reading the
        // IMEI is not allowed.
        shadowOf((TelephonyManager) TTUtils.theOne.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        JSONObject device = TTDevice.getDeviceInfoJSONObject(TTUtils.theOne);
        assertFalse(device.has("device_imei"));
        assertTrue(device.has("deviceid") && device.has("requestTime") && device.has("type"));
    }
}
