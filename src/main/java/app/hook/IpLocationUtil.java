/*
 * Asks a server for the device's area and hands back the raw JSON string to a caller-supplied
 * listener. The singleton holds no state. Each requestLocation call builds a Volley StringRequest
 * against the host NetConfig gives for "dads", queues it on the app's shared queue and returns at
 * once. Later, either the response body or the error text goes to LocationListener.
 */
package app.hook;

import com.common.common.UserApp;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.StringRequest;
import com.common.common.net.NetConfig;
import com.common.common.utils.LogUtils;

public class IpLocationUtil {
    private static volatile IpLocationUtil instance = null;
    public static String logTag = "COM-IpLocationUtil";
    /**
     * Returns the shared instance, creating it under the class lock when none exists yet.
     */
    public static IpLocationUtil getInstance() {
        if (instance == null) {
            synchronized (IpLocationUtil.class) {
                instance = new IpLocationUtil();
            }
        }
        return instance;
    }

    private IpLocationUtil() {

    }

    public void requestLocation(LocationListener listener) {
        String host = NetConfig.getInstance().getUrl("dads");
        LogUtils.debug(logTag, "host" + host);
        String url = host + "/dbt/getMyArea.do?format=json";
        StringRequest request = new StringRequest(url
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.debug(logTag, "response" + response);
                listener.onSuccess(response);
            }
        }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only the error's toString text reaches the listener; status code and response
                // body are not passed on.
                listener.onFail(error.toString());
            }
        }) {
            @Override
            protected boolean useFrameworkEncryption() {
                return true;
            }
        };

        // The call only queues the request, so the listener runs later, when Volley delivers the
        // result.
        VolleySingleton.getInstance(UserApp.curApp()).getRequestQueue().add(request);
    }

    /**
     * Volley delivers either a response or an error for a request, so one of these two runs per
     * request.
     */
    public interface LocationListener {
        void onSuccess(String jsonInfo);

        void onFail(String msg);
    }
}
