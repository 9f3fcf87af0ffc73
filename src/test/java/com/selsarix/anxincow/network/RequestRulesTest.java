/*
 * Tests the request layer by sending posts through SimpleRequest and checking which callbacks each
 * reply reaches, plus the sign that NetRequestUtil.paramsMd5 adds. A Recorder keeps callback names
 * in the order they arrive. The post helper blocks with waitFor until onFinish sets the finished
 * flag, so assertions read a completed list. setUp calls TestSupport.loggedOut before every test,
 * which fixes the state that the token in the sign and the user info reply depend on.
 */
package com.selsarix.anxincow.network;

import static com.selsarix.anxincow.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.util.ArrayMap;

import com.loopj.android.http.RequestParams;
import com.selsarix.anxincow.AnxincowTestRunner;
import com.selsarix.anxincow.TestSupport;
import com.selsarix.anxincow.tools.TokenUtil;
import com.selsarix.anxincow.util.Md5Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The rules every request rests on: the sign, and which callback each kind of reply reaches. */
@RunWith(AnxincowTestRunner.class)
public class RequestRulesTest {

    /** Records the callbacks a request reaches, in order. */
    static class Recorder implements SimpleRequest.ResponseHandlerListener {
        /**
         * Tests expect entry 0 to be "start" and read entry 1 as the outcome callback.
         */
        final List<String> calls = new ArrayList<>();
        /**
         * Only onFinish sets this. waitFor polls it, but the offline test asserts it right after
         * requestPost returns, without waiting.
         */
        boolean finished;

        @Override
        public void onStart(String tag, int requestId) {
            calls.add("start");
        }

        @Override
        public void onSuccess(String result, int requestId) {
            calls.add("success " + result);
        }

        @Override
        public void onSuccessEmpty(int status, String msg, int requestId) {
            calls.add("empty " + status + " " + msg);
        }

        @Override
        public void onFailure(int errorCode, String result, String error, int requestId) {
            calls.add("failure " + errorCode + " " + error);
        }

        @Override
        public void onFinish(int requestId) {
            // Adds nothing to calls, so an empty list in the offline test means no start or
            // outcome callback ran.
            finished = true;
        }
    }

    /**
     * Sends with request id 7 and returns only once onFinish has run. Several tests pass null
     * params.
     */
    private Recorder post(String path, ArrayMap<String, String> params) {
        Recorder recorder = new Recorder();
        SimpleRequest.requestPost(path, params, 7, recorder);
        waitFor(() -> recorder.finished);
        return recorder;
    }

    @Before
    public void setUp() {
        TestSupport.loggedOut();
    }

    @Test
    public void signIsMd5OfValuesSortedByKeyPlusToken() {
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("mobile", "13800000001");
        map.put("Zone", "z");
        // paramsMd5 puts the common keys into map itself, which is why the expected string reads
        // network back from map after the call.
        RequestParams params = NetRequestUtil.paramsMd5(map);
        // Upper case sorts first: Zone, channelId, cid, client, mobile, network, uuCode, version.
        String values = "z" + "farmapp" + "" + "android" + "13800000001" + map.get("network") + "" + "163";
        assertTrue(params.toString().contains("sign=" + Md5Util.md5(values + TokenUtil.getToken())));
    }

    @Test
    public void signedRequestReachesOnSuccess() {
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("mobile", "13800000001");
        map.put("password", "abc123");
        Recorder recorder = post("/v1/user/login", map);
        assertEquals("start", recorder.calls.get(0));
        assertTrue(recorder.calls.get(1), recorder.calls.get(1).startsWith("success {\"status\":0"));
    }

    @Test
    public void nonZeroStatusGoesToOnSuccessEmptyWithItsMsg() {
        // While logged out, user info replies with a non-zero status. Its status and msg go to
        // onSuccessEmpty rather than onFailure.
        Recorder recorder = post("/v1/user/info", null);
        assertEquals("empty 3001 登录已失效，请重新登录", recorder.calls.get(1));
    }

    @Test
    public void bodyThatIsNotJsonGoesToOnSuccessEmptyWithMinusOne() {
        // A body that fails JSON parsing still counts as a delivered reply: status -1, with the
        // exception text as msg.
        Recorder recorder = post("/static/not-json.png", null);
        assertTrue(recorder.calls.get(1), recorder.calls.get(1).startsWith("empty -1 org.json.JSONException"));
    }

    @Test
    public void httpErrorGoesToOnFailureWithItsText() {
        Recorder recorder = post("/v1/no/such/endpoint", null);
        // The HTTP status becomes errorCode, while error carries a fixed message rather than the
        // body.
        assertEquals("failure 404 未知错误，请稍后重试", recorder.calls.get(1));
    }

    @Test
    public void requestsSentAtOnceAllSucceed() {
        // Requests that share a context fail now and then ("Connection has been shut down"): a few
        // waves of them make that show.
        for (int wave = 0; wave < 20; wave++) {
            List<Recorder> recorders = new ArrayList<>();
            for (int i = 0; i < 40; i++) {
                Recorder recorder = new Recorder();
                SimpleRequest.requestPost("/v1/default/slider", null, 7, recorder);
                recorders.add(recorder);
            }
            // Waits in send order. The calls list is the assertion message, so a failure shows
            // which callbacks arrived.
            for (Recorder recorder : recorders) {
                waitFor(() -> recorder.finished);
                assertTrue(recorder.calls.toString(), recorder.calls.get(1).startsWith("success {\"status\":0"));
            }
        }
    }

    @Test
    public void offlineSendsNothingAndOnlyFinishes() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, requestPost finishes synchronously: the flag is set, nothing is
        // recorded, and a toast is shown.
        shadowOf(cm).setActiveNetworkInfo(null);
        Recorder recorder = new Recorder();
        SimpleRequest.requestPost("/v1/default/slider", null, 7, recorder);
        assertTrue(recorder.finished);
        assertTrue(recorder.calls.isEmpty());
        assertEquals("网络不给力，请检查网络", TestSupport.latestToast());
    }
}
