/*
 * Round-trips cloud save data through FenriRexHelper against the backend. reportData uploads a
 * JSON string under a key and downloadData reads it back, while an unknown key returns flag 1 with
 * empty data. The callbacks are asynchronous, so each call is followed by AppDriver.runUntil until
 * its result list fills.
 */
package app.fenrirex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import match.objects.tiles.matching.puzzle.AppDriver;

@RunWith(RobolectricTestRunner.class)
public class FenriRexHelperTest {
    @BeforeClass
    public static void backend() throws Exception {
        AppDriver.startBackend();
    }

    /**
     * Collects flag, dataKey and the data string in that order, so index 0 is the flag and index 2
     * the payload. The 20000 ms wait fails the test if no callback comes.
     */
    private static List<Object> pull(String key) {
        final List<Object> result = new ArrayList<>();
        FenriRexHelper.downloadData(key, new FenriRexHelper.DownloadCallback() {
            @Override
            public void onResult(int flag, String msg, String dataKey, String dataJsonStr) {
                result.add(flag);
                result.add(dataKey);
                result.add(dataJsonStr);
            }
        });
        assertTrue(AppDriver.runUntil(() -> !result.isEmpty(), 20000));
        return result;
    }

    @Test
    public void uploadedSaveComesBackOnPull() {
        final List<Object> upload = new ArrayList<>();
        // The coins value contains a space and an ampersand, so the round trip must carry them
        // unchanged.
        String save = "{\"level\":12,\"coins\":\"3 500&more\"}";
        FenriRexHelper.reportData("slot1", save, new FenriRexHelper.UploadCallback() {
            @Override
            public void onResult(int flag, String msg, String dataKey) {
                upload.add(flag);
                upload.add(dataKey);
            }
        });
        assertTrue(AppDriver.runUntil(() -> !upload.isEmpty(), 20000));
        assertEquals(1, upload.get(0));
        assertEquals("slot1", upload.get(1));

        List<Object> pulled = pull("slot1");
        assertEquals(1, pulled.get(0));
        assertEquals(save, pulled.get(2));

        List<Object> none = pull("slot2");
        assertEquals(1, none.get(0));
        assertEquals("", none.get(2));
    }
}
