/*
 * Shows what the app's HTTP traffic looks like at the backend. Volley requests that opt into
 * framework encryption carry a 16-character csrf-token header and an encoded body, and they report
 * start and end to a registered intercepter under one uuid. The legacy NetworkUtils client hides
 * the path and the form. EncryptUtils interoperates with the backend's ServerCipher.
 * FrameworkCodec decodes what the backend recorded, so tests compare decoded values to what was
 * sent, and the process is ended after each test.
 */
package com.android.volley;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.volley.toolbox.StringRequest;
import com.common.common.UserApp;
import com.common.common.net.NetConfig;
import com.common.common.net.NetworkUtils;
import com.common.common.utils.EncryptUtils;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.BackendServer;
import backend.FrameworkCodec;
import backend.ServerCipher;
import match.objects.tiles.matching.puzzle.AppDriver;

/**
 * What the app's requests look like on the wire: the framework encryption of Volley requests,
 * the request reports, the legacy client's encrypted path and body, and the payload cipher.
 */
@RunWith(RobolectricTestRunner.class)
public class FrameworkEncryptionTest {
    @BeforeClass
    public static void backend() throws Exception {
        AppDriver.startBackend();
    }

    @After
    public void end() {
        AppDriver.endProcess();
    }

    /**
     * Returns the backend's most recent call; with an empty log, get(-1) throws
     * IndexOutOfBoundsException.
     */
    private static BackendServer.Call lastCall() {
        List<BackendServer.Call> calls = BackendServer.calls();
        return calls.get(calls.size() - 1);
    }

    /**
     * Intercepter that claims the network is reachable and every URL is intercepted, so every
     * request is reported. It keeps each callback as "kind uuid", with the status code added for
     * code failures, so the tests can pair events by uuid.
     */
    private static final class Recorder implements RequestIntercepter {
        final List<String> events = new ArrayList<>();

        @Override
        public boolean isNetworkReachable() {
            return true;
        }

        @Override
        public boolean isRequestOnIntercept(String url) {
            return true;
        }

        @Override
        public void networkOnStart(String url, String uuid) {
            events.add("start " + uuid);
        }

        @Override
        public void networkOnSuccess(String url, String uuid, int durationMs) {
            events.add("success " + uuid);
        }

        @Override
        public void networkOnFail(String url, String errorMsg, String uuid, int durationMs) {
            events.add("fail " + uuid);
        }

        @Override
        public void networkOnTimeoutFail(String url, String errorMsg, String uuid, int durationMs) {
            events.add("timeout " + uuid);
        }

        @Override
        public void networkOnCodeFail(String url, String statusCode, String errorMsg, String uuid, int durationMs) {
            events.add("code " + statusCode + " " + uuid);
        }
    }

    /**
     * Sends one request through the app's Volley queue: a GET when params is null and otherwise a
     * POST of params, always with framework encryption on. The one-element array lets both the
     * success and the error lambda set the done flag. The method blocks up to 20 seconds and
     * returns the recorder registered for this request.
     */
    private static Recorder send(String path, final Map<String, String> params) {
        Recorder recorder = new Recorder();
        VolleySingleton.registerIntercepter(recorder);
        final boolean[] done = new boolean[1];
        String url = NetConfig.getInstance().getUrl("event") + path;
        StringRequest request = new StringRequest(params == null ? Request.Method.GET : Request.Method.POST, url,
                response -> done[0] = true, error -> done[0] = true) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }

            @Override
            protected boolean useFrameworkEncryption() {
                return true;
            }
        };
        VolleySingleton.getInstance(UserApp.curApp()).addToRequestQueue(request);
        assertTrue(AppDriver.runUntil(() -> done[0], 20000));
        return recorder;
    }

    @Test
    public void encryptedRequestsCarryTheirKeyAndAreReported() throws Exception {
        Recorder ok = send("/ads/win", null);
        // The encrypted request carries a 16-character csrf-token header; exactly two events
        // follow, start and success, with the same uuid.
        assertEquals(16, lastCall().headers.get("csrf-token").length());
        assertEquals(2, ok.events.size());
        // Strips the "start " prefix to get the uuid that the success event must repeat.
        String uuid = ok.events.get(0).substring("start ".length());
        assertEquals("success " + uuid, ok.events.get(1));

        // The values hold a space and an ampersand, so a wrong form encoding would change the
        // decoded map.
        Map<String, String> params = new HashMap<>();
        params.put("a", "1 2");
        params.put("b", "x&y");
        Recorder refused = send("/no/such/path", params);
        BackendServer.Call call = lastCall();
        // The plain "a=" pair must not show in the body, yet decoding it must give back the exact
        // map.
        assertTrue(!call.bodyText().contains("a="));
        assertEquals(params, FrameworkCodec.form(call));
        String refusedUuid = refused.events.get(0).substring("start ".length());
        assertEquals(2, refused.events.size());
        // An unknown path may end in any failure kind; the test only requires that the second
        // event is not a success and carries the start's uuid.
        assertTrue(refused.events.get(1), refused.events.get(1).endsWith(" " + refusedUuid));
        assertTrue(refused.events.get(1), !refused.events.get(1).startsWith("success"));
    }

    @Test
    public void theLegacyClientHidesPathAndBody() throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("user", "ann");
        // No backend route answers this path, so the call can throw; only what reached the backend
        // is checked.
        try {
            NetworkUtils.requestString(NetConfig.getInstance().getUrl("userlogin") + "/login/path.do?x=1", params);
        } catch (RuntimeException expected) {
            // no route answers this path
        }
        BackendServer.Call call = lastCall();
        // The path on the wire does not contain "login", while the decoded path is the original
        // one without its "?x=1" query.
        assertTrue(call.path, !call.path.contains("login"));
        assertEquals("/login/path.do", FrameworkCodec.path(call));
        assertEquals("ann", FrameworkCodec.form(call).get("user"));
    }

    @Test
    public void payloadsAndRepliesUseTheSharedCipher() throws Exception {
        // A reply encrypted by the backend decrypts back to the same JSON on the app side.
        String reply = ServerCipher.encrypt("{\"code\":\"0000\"}", "AES_KEY_PLACEHOLDER", "0000000000000000");
        assertEquals("{\"code\":\"0000\"}", EncryptUtils.decrypt(reply, "AES_KEY_PLACEHOLDER", "0000000000000000"));
        // The assertions expect this longer key to decrypt the same reply too, while a different
        // 16-character key and an empty input both give null instead of an exception.
        assertEquals("{\"code\":\"0000\"}", EncryptUtils.decrypt(reply, "AES_KEY_PLACEHOLDER_OTHER_END", "0000000000000000"));
        assertNull(EncryptUtils.decrypt(reply, "another_key_16by", "0000000000000000"));
        assertNull(EncryptUtils.decrypt("", "AES_KEY_PLACEHOLDER", "0000000000000000"));

        // encode output must decrypt with the key given here, and sign must return 32 characters.
        String payload = EncryptUtils.encode("{\"k\":1}");
        assertEquals("{\"k\":1}", EncryptUtils.decrypt(payload, "YOUR_AES_KEY_16B", "0000000000000000"));
        assertEquals(32, EncryptUtils.sign("{\"k\":1}").length());
    }
}
