/*
 * Sends a signed POST to an AIGC chat service through Volley and passes the raw response body, or
 * the error text, back through AigcCallback. postRequest builds the URL from a configured base
 * address plus a path template filled with model, an optional embeddings segment and type, using
 * defaults for empty values. The anonymous JsonRequest subclass adds signature and credential
 * headers when Volley asks for headers, and decodes the body with the charset the response
 * declares. The request is queued on the shared Volley queue and makes a single attempt with a
 * two-minute timeout.
 */
package app.aigc;

import com.common.common.UserApp;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.common.common.net.NetConfig;
import com.common.common.utils.EncryptUtils;
import com.common.common.utils.LogUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

public class AigcRequestClient {
  /**
   * An id equal to this value is handled like an empty id, so the URL gets no embeddings segment.
   */
  private static String unsetId = "0";
  private static String signKey = "EF05T66fRVbdzk5clFt5QNErbUAV1FcNt2X709NM8dZ=";
  /**
   * Placeholders: 1 is the model, 2 is either empty or "/embeddings", 3 is the type.
   */
  private static String urlTemplate = "/AIGCChatOpenServ/saas/%1$s%2$s/%3$s";
  public static String logTag = "COM-AIGCHelper";

  private static String defaultType = "text";
  private static String defaultModel = "gpt-3.5";

  static String getSignKey() {
    return signKey;
  }

  /**
   * onSuccess receives the decoded body unchanged; onFail receives VolleyError.toString(),
   * including parse failures from parseNetworkResponse.
   */
  public interface AigcCallback {
    void onSuccess(String response);
    void onFail(String errMsg);
  }

  public static void postRequest(String accessKeyId, String accessKeySecret,
                                 String id, String model, String type, String postInput,
                                 AigcCallback callback) {

    // Example: model "", id "7", type "" gives base +
    // "/AIGCChatOpenServ/saas/gpt-3.5/embeddings/text"; with id "0" or empty the middle segment
    // drops out, giving ".../gpt-3.5/text".
    String url =
        NetConfig.getInstance().getUrl("aigc-saas") +
        String.format(urlTemplate, TextUtils.isEmpty(model) ? defaultModel : model,
            (TextUtils.isEmpty(id) || TextUtils.equals(id, unsetId)) ? "" : "/embeddings",
            TextUtils.isEmpty(type) ? defaultType : type);

    LogUtils.debug(logTag, "url：" + url);

    JsonRequest<String> jsonRequest = new JsonRequest<String>(
        Request.Method.POST, url,
        postInput,
        new Response.Listener<String>() {
          @Override
          public void onResponse(String response) {
            LogUtils.debug(logTag, "response" + response);
            callback.onSuccess(response);
          }
        },
        new Response.ErrorListener() {
          @Override
          public void onErrorResponse(VolleyError volleyError) {
            callback.onFail(volleyError.toString());
          }
        }
    ) {
      @Override
      public Map<String, String> getHeaders() throws AuthFailureError {
        // A new map is built from the base headers so the added entries are not written into the
        // map that super returns.
        Map<String, String> headers = new HashMap<>(super.getHeaders());
        // The signature is the MD5 hex of the request body followed by the decrypted key,
        // recomputed on every getHeaders call.
        String sign = md5Hex(postInput + EncryptUtils.decrypt(getSignKey(), "AES_KEY_16_BYTES", null));
        headers.put("X-Request-req-sdk-sign", sign);
        headers.put("X-Request-req-accessKeyId", accessKeyId);
        headers.put("X-Request-req-accessKeySecret", accessKeySecret);
        return headers;
      }

      @Override
      protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
          // Uses the charset named in the Content-Type header and falls back to utf-8 when none is
          // given.
          parsed = new String(response.data, HttpHeaderParser
              .parseCharset(response.headers, "utf-8"));
        } catch (UnsupportedEncodingException e) {
          // An unknown charset becomes a ParseError, which reaches callback.onFail through the
          // error listener.
          return Response.error(new ParseError(e));
        }
        return Response.success(parsed, HttpHeaderParser
            .parseCacheHeaders(response));
      }

      @Override
      protected boolean useFrameworkEncryption() {
        return true;
      }
    };

    // 120000 ms timeout, 0 retries and a 0 backoff multiplier, so the request is sent once and
    // fails after two minutes without a reply.
    jsonRequest.setRetryPolicy(new DefaultRetryPolicy(120 * 1000, 0, 0.0F));
    VolleySingleton.getInstance(UserApp.curApp()).getRequestQueue().add(jsonRequest);
  }


  /**
   * Returns 32 lowercase hex characters for the 16-byte digest, or an empty string if hashing
   * throws; the input is encoded with the platform default charset.
   */
  private static String md5Hex(String source) {
    try {
      LogUtils.debug(logTag, "getMD5 input");
      MessageDigest messageDigest = MessageDigest.getInstance("MD5");
      byte[] digest = messageDigest.digest(source.getBytes());
      StringBuilder signBuffer = new StringBuilder();
      for (byte b : digest) {
        // %02x on a Byte formats negative values as unsigned, so every byte yields exactly two
        // digits (for example, -1 becomes "ff").
        signBuffer.append(String.format("%02x", b));
      }
      return signBuffer.toString();
    } catch (Exception e) {
      e.printStackTrace();
      LogUtils.debug(logTag, "aigc 加密异常：");
      return "";
    }
  }
}
