/*
 * Checks that AigcRequestClient.postRequest sends a chat question to the local BackendServer and
 * passes the server's answer to its callback. The backend starts once for the class. The test
 * posts a request and runs the app's loops through AppDriver.runUntil until one of the two
 * callback slots is filled. It then checks the parsed answer and the last call the server
 * recorded, including its path and access-key header.
 */
package app.aigc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import match.objects.tiles.matching.puzzle.AppDriver;

@RunWith(RobolectricTestRunner.class)
public class AigcRequestClientTest {
    @BeforeClass
    public static void backend() throws Exception {
        AppDriver.startBackend();
    }

    @Test
    public void askReachesTheServerAndTheAnswerTheCallback() {
        // Slot 0 takes the success body and slot 1 the failure message. An array is used because
        // the anonymous callback can only capture effectively final locals, but it may still write
        // into their elements.
        final String[] result = new String[2];
        AigcRequestClient.postRequest("key-id", "key-secret", "0", "", "", "{\"content\":\"hint please\"}",
                new AigcRequestClient.AigcCallback() {
                    @Override
                    public void onSuccess(String response) {
                        result[0] = response;
                    }

                    @Override
                    public void onFail(String errMsg) {
                        result[1] = errMsg;
                    }
                });
        // The wait ends as soon as either callback has fired, with a limit of 20000 ms, so a
        // failure reaches assertNull(result[1]) instead of timing out.
        assertTrue(AppDriver.runUntil(() -> result[0] != null || result[1] != null, 20000));
        assertNull(result[1]);
        JsonObject answer = JsonParser.parseString(result[0]).getAsJsonObject();
        assertEquals("gpt-3.5", answer.get("model").getAsString());
        assertEquals("text", answer.get("type").getAsString());
        assertEquals("hint please", answer.getAsJsonObject("question").get("content").getAsString());
        BackendServer.Call call = BackendServer.calls().get(BackendServer.calls().size() - 1);
        assertEquals("/AIGCChatOpenServ/saas/gpt-3.5/text", call.path);
        assertEquals("key-id", call.headers.get("x-request-req-accesskeyid"));
    }
}
