/*
 * Sends HTTP requests with HttpURLConnection and returns either the decoded response text or the
 * whole body as an in-memory stream. With encryption on, the URL path and form body are encrypted
 * with a random key made for each request. doRequest builds a form body from the parameter map and
 * opens the connection, going through a fixed HTTP proxy for one network type. It then writes the
 * body, reads the full response, and turns each failure into an AppRuntimeException with a
 * user-facing message. Debug text gathers in logBuffer under logLock until flushLog moves it into
 * the bounded logHistory, and each open connection is tracked in pendingRequests until it is
 * disconnected.
 */
package com.common.common.net;

import com.common.common.UserApp;
import com.common.common.UserAppHelper;
import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.android.volley.EncryptTool;
import com.common.common.UserAppEnv;
import com.common.common.utils.AppRuntimeException;
import com.common.common.utils.AdTagEncoder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.NoRouteToHostException;
import java.net.ProtocolException;
import java.net.Proxy;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NetworkUtils {
    /**
     * Timeouts in milliseconds (90000 is 90 s, 20000 is 20 s); the wrappers read these mutable
     * statics on every call, so a change only affects requests started later.
     */
    public static int readTimeout = 90000;
    public static int connectTimeout = 20000;
    /**
     * Finished log batches, oldest first; the only code that changes it is flushLog, under
     * logLock.
     */
    public static List<String> logHistory = new ArrayList<String>();
    /**
     * Text of the batch being built; appendLog grows it by string concatenation under logLock.
     */
    public static String logBuffer = "";
    public static final Object logLock = new Object();

    /**
     * Gates most debug logging, but the read-failure handler in doRequest appends to the log
     * without checking it.
     */
    public static boolean debugEnabled = true;

    /**
     * Connections currently in flight; it is only changed by the synchronized add and remove
     * methods, which lock on the class.
     */
    private static List<PendingRequest> pendingRequests
            = new ArrayList<PendingRequest>();

    public static boolean isDebugEnabled(){return debugEnabled;}
    /**
     * Each message gets a trailing newline; a null message is appended as the text "null" by
     * string concatenation.
     */
    public static void appendLog(String msg) {
        synchronized (logLock) {
            logBuffer += msg+"\n";
        }
    }

    /**
     * The history is trimmed before the new batch is added, so it can hold 11 entries afterwards:
     * with 12 entries, two are removed, leaving 10, and then the buffer makes 11. An empty buffer
     * is not stored, but it is still reset.
     */
    public static void flushLog() {
        synchronized (logLock) {

            while (logHistory.size() > 10) {
                logHistory.remove(0);
            }
            if (logBuffer.length() > 0)
                logHistory.add(logBuffer);
            logBuffer = "";
        }
    }

    /**
     * A null input gives an empty string, through urlEncode.
     */
    public static String urlEncodeUtf8(String s) {
        return urlEncode(s, "UTF-8");
    }

    /**
     * The trace is printed to a byte buffer and decoded with the platform default charset.
     */
    private static String stackTraceToString(Throwable e) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        PrintStream ps = new PrintStream(baos);
        e.printStackTrace(ps);
        return new String(baos.toByteArray());
    }

    public static boolean sendData(String type,
                                   String title,
                                   String content,
                                   int id) {
        return UserAppEnv.getAppEnv().sendDataByClient(type, title, content, id);
    }

    /**
     * Plain request with no encryption, using the current static timeouts. The result is a
     * ByteArrayInputStream when getStream is true and a String otherwise.
     */
    public static Object requestObject(String url,
                                       Map<String, Object> paramMap,
                                       boolean getStream, boolean enableWap) {
        return doRequest(url,
                paramMap, getStream, enableWap,
                connectTimeout,
                readTimeout, false);

    }

    /**
     * Always asks for text with encryption and WAP handling on, so the cast holds: getStream false
     * returns a String, including from any retry.
     */
    public static String requestString(String url,
                                       Map<String, Object> paramMap) {

        return (String) doRequest(url,
                paramMap, false, true,
                connectTimeout,
                readTimeout, true);
    }

    /**
     * Returns the response body as a String, or as a ByteArrayInputStream when getStream is true.
     * It throws AppRuntimeException for bad parameters, connection or write failures, unexpected
     * status codes and read errors. It may call itself again through requestObject when the WAP
     * checks below call for a retry.
     */
    public static Object doRequest(String url,
                                   Map<String, Object> paramMap,
                                   boolean getStream, boolean enableWap,
                                   int connTimeout,
                                   int readTimeout, boolean encode) {
        String dstUrl = "";
        String urlTail = "";
        // One key per call, used to encrypt both the path and the body, and also sent as a request
        // header.
        String randKey = EncryptTool.getRandomKey();
        if (encode) {
            dstUrl = EncryptTool.getEncryptUrlPathFromOrigin(url, randKey);
        } else
            dstUrl = url;
        long begTime = 0;
        // begTime is only set here, so the response time logged later is an elapsed time only when
        // enableWap is true.
        if (enableWap && isDebugEnabled()) {
            NetworkUtils.flushLog();

            NetworkUtils.appendLog(AdTagEncoder.getLogPrefix() + " getting url data: " + dstUrl);

            begTime = System.currentTimeMillis();
        }

        // Each entry becomes "&key=value"; only the value is UTF-8 encoded, so {a=1, b="x y"}
        // gives "&a=1&b=x+y", in the map's iteration order. A null value throws on toString() and
        // is rethrown below as AppRuntimeException.
        if (paramMap != null) {
            try {
                Iterator<String> keys = paramMap.keySet().iterator();
                while (keys.hasNext()) {
                    String key = keys.next();
                    urlTail += "&" + key + "=" + urlEncodeUtf8(paramMap.get(key)
                            .toString());
                }
            } catch (Throwable e) {
                if (isDebugEnabled()) {
                    NetworkUtils.appendLog("输入参数出错:");
                    NetworkUtils.appendLog(stackTraceToString(e));
                }
                throw new AppRuntimeException("输入参数出错:" +
                        e.getMessage());
            }
        }
        // The encrypted body replaces the plain one; whether the body is non-empty still decides
        // if the request is a POST.
        if (encode) {
            urlTail = EncryptTool.encryptDataWithAES_ECB_PKCS7Padding(urlTail, randKey);
        }
        UserAppHelper.logInfo("common key=", randKey);
        UserAppHelper.logInfo("common url=", dstUrl);
        UserAppHelper.logInfo("common postdata=", urlTail);
        HttpURLConnection conn = null;
        try {
            try {
                URL ppp_url = new URL(dstUrl);
                String proxy_type = getNetworkType(
                        UserApp.curApp()).trim().toLowerCase();
                // The type comes from getNetworkType and is lowercased; only this exact value
                // routes the connection through the hard-coded HTTP proxy.
                if ("cmwap".equals(proxy_type)) {
                    conn = (HttpURLConnection) ppp_url
                            .openConnection(new Proxy(Proxy.Type.HTTP,
                                    new InetSocketAddress("10.0.0.172", 80)));
                } else {
                    conn = (HttpURLConnection) ppp_url.openConnection();
                }
                // Registered before any setup that can throw, so the finally block or the normal
                // disconnect path always unregisters it.
                addPendingRequest(dstUrl, conn, Thread.currentThread());
                conn.setInstanceFollowRedirects(true);
                // A non-empty body makes this a form POST; otherwise the connection keeps its
                // default method, GET.
                if (urlTail.length() > 0) {
                    conn.setDoOutput(true);
                    conn.setRequestMethod("POST");
                    conn.setUseCaches(false);
                    conn.setRequestProperty("Content-Type",
                            "application/x-www-form-urlencoded");
                }
                conn.setConnectTimeout(connTimeout);
                conn.setReadTimeout(readTimeout);
                if (encode)
                    conn.addRequestProperty("csrf-token", "" + randKey);

                // Request properties must be read before the connection is made, because
                // HttpURLConnection throws IllegalStateException afterwards; at this point nothing
                // has connected yet.
                if (isDebugEnabled()) {
                    Map requestProperties = conn.getRequestProperties();
                    NetworkUtils.appendLog("Request Headers:");
                    Iterator<String> models = requestProperties.keySet().iterator();
                    while (models.hasNext()) {
                        String key = models.next();
                        List value = (List) requestProperties.get(key);
                        NetworkUtils.appendLog(key + "="
                                + (value == null
                                || value.size() == 0 ? "" : (value.size() == 1 ? ((String) value
                                .get(0)) : value.toString())));
                    }

                    if (urlTail.length() > 0) {
                        NetworkUtils.appendLog("Request Content:");
                        NetworkUtils.appendLog(urlTail);
                    }
                }
            } catch (Throwable e) {
                UserAppHelper.logInfo("catch error in Net connect ");
                e.printStackTrace();
                if (isDebugEnabled()) {
                    NetworkUtils.appendLog("连接失败:");
                    NetworkUtils.appendLog(stackTraceToString(e));
                }

                // Timeouts get their own message; every other failure is mapped through
                // getNetworkErrorMessage.
                if (e instanceof SocketTimeoutException) {
                    throw new AppRuntimeException("连接失败： 连接服务器超时，网络可能较慢请稍后重试");
                }
                throw new AppRuntimeException("连接失败：" + getNetworkErrorMessage(e));
            }

            // Writing the body is what first opens the connection for a POST, so network errors
            // can surface here as well.
            if (urlTail.length() > 0) {
                try {
                    DataOutputStream dos = new DataOutputStream(conn
                            .getOutputStream());
                    dos.writeBytes(urlTail);
                    dos.flush();
                    dos.close();

                } catch (Throwable e) {
                    if (isDebugEnabled()) {
                        NetworkUtils.appendLog("提交数据出错:");
                        NetworkUtils.appendLog(stackTraceToString(e));
                    }
                    throw new AppRuntimeException("提交数据出错："
                            + getNetworkErrorMessage(e));
                }
            }

            // The default charset is used unless a Content-Type header on a 200 or -1 response
            // names one.
            String encoding = "utf-8";
            int resp_code;
            String locString = null;
            String charType = "";
            InputStream is;
            try {
                resp_code = conn.getResponseCode();
                if (resp_code == HttpURLConnection.HTTP_MOVED_TEMP) {
                    locString = conn.getHeaderField("Location");
                }
                else if (resp_code == HttpURLConnection.HTTP_OK || resp_code == -1) {
                    Map<String, List<String>> headers = conn.getHeaderFields();
                    Iterator<String> headerNames = headers.keySet().iterator();
                    while (headerNames.hasNext()) {
                        String name = headerNames.next();
                        if ("content-type".equalsIgnoreCase(name)) {
                            List<String> values = headers.get(name);
                            charType = values.toString().toLowerCase();
                            // The header values are lowercased and their list form is stripped of
                            // brackets. For example, "[text/html; charset=gbk]" becomes
                            // "text/html; charset=gbk", and with no ";" after "charset=" the
                            // encoding is "gbk".
                            if (charType.startsWith("[")
                                    && charType.endsWith("]"))
                                charType = charType.substring(1, charType
                                        .length() - 1);
                            int fromIndex = charType.indexOf("charset=");
                            if (fromIndex >= 0) {
                                fromIndex += "charset=".length();
                                int cutIndex = charType.indexOf(";", fromIndex);
                                if (cutIndex > fromIndex)
                                    encoding = charType.substring(fromIndex, cutIndex);
                                else
                                    encoding = charType.substring(fromIndex);
                            }
                        }
                    }
                } else if (resp_code == 400) {
                } else {
                    throw new Exception("响应代码错误"
                            + Integer.toString(resp_code));
                }

                is = conn.getInputStream();
                if (is == null) {
                    throw new Exception("无法获取结果流");
                }
            } catch (Throwable e) {
                if (isDebugEnabled())
                    appendLog(stackTraceToString(e));
                throw new AppRuntimeException("打开数据失败："
                        + getNetworkErrorMessage(e));
            }

            String resultStr = "";
            boolean check_wml = false;
            ByteArrayInputStream res;
            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int len = 0;

                // The whole body is buffered in memory even when a stream is requested.
                while ((len = is.read(buffer)) != -1) {
                    baos.write(buffer, 0, len);
                }
                buffer = baos.toByteArray();

                if (!getStream) {
                    // An unknown charset name throws UnsupportedEncodingException, which the
                    // handler below wraps as a read failure.
                    resultStr += new String(buffer, encoding);
                }
                if (isDebugEnabled()) {
                    NetworkUtils.appendLog("Response Time: "
                            + Long.toString(System.currentTimeMillis()
                            - begTime));
                    NetworkUtils.appendLog("Response Code: " + resp_code);
                    NetworkUtils.appendLog("Response Size: " + buffer.length);
                    NetworkUtils.appendLog("Response Header:");
                    Map respHeaders = conn.getHeaderFields();
                    Set<String> keys = respHeaders.keySet();
                    Iterator<String> it = keys.iterator();
                    while (it.hasNext()) {
                        String key = it.next();
                        String value = respHeaders.get(key).toString();
                        NetworkUtils.appendLog(key + "=" + value);
                    }
                }
                if (isDebugEnabled() && !getStream) {
                    NetworkUtils.appendLog("Response Content:");
                    NetworkUtils.appendLog(resultStr);
                }

                if (isDebugEnabled()) {
                    NetworkUtils.appendLog("");
                    NetworkUtils.appendLog("");
                }
                baos.close();
                is.close();

                if (resp_code == 400 || resp_code == 500) {
                    throw new Exception("响应代码错误"
                            + Integer.toString(resp_code));
                }
                // With WAP handling on, a retry is flagged for a 302, for a content type
                // containing "wap.wmlc", or for a -1 status with an empty body. Without it, a -1
                // status with an empty body is an error.
                if (enableWap) {
                    check_wml = resp_code == HttpURLConnection.HTTP_MOVED_TEMP;
                    if (charType.toLowerCase().contains("wap.wmlc")
                            || (resp_code == -1 && buffer.length == 0))
                        check_wml = true;

                } else if (resp_code == -1) {
                    if (buffer.length == 0)
                        throw new Exception("响应错误: 无法连接到服务器");
                }
                // A stream is only built when one was asked for and no retry will replace this
                // result.
                res = (getStream && !check_wml) ? new ByteArrayInputStream(
                        buffer) : null;
            } catch (Throwable e) {
                appendLog("获取出错:");
                appendLog(stackTraceToString(e));
                throw new AppRuntimeException("获取数据出错："
                        + getNetworkErrorMessage(e));
            }
            // Disconnect errors are ignored; conn is set to null so the finally block does not
            // disconnect it a second time.
            try {
                conn.disconnect();
                removePendingRequest(conn);
            } catch (Throwable e) {
            }
            conn = null;

            // A 302 with a Location header is followed without parameters, appending "&isWM=1"
            // unless it is already present, and WAP handling stays on. Any other retry re-sends
            // dstUrl with the original parameters and WAP handling off, which cannot flag a
            // further retry. Both go through requestObject, so they use the static timeouts and no
            // encryption.
            if (check_wml) {
                if (resp_code == HttpURLConnection.HTTP_MOVED_TEMP
                        && locString != null) {
                    if (locString.indexOf("&isWM=") == -1) {
                        locString += "&isWM=1";
                    }
                    if (NetworkUtils.isDebugEnabled())
                        appendLog("Redirect to: " + locString);
                    return requestObject(locString, null, getStream, true);
                } else
                    return requestObject(dstUrl, paramMap, getStream,
                            false);
            }
            return getStream ? res : resultStr;
        } finally {
            // This covers every exit path that threw before the normal disconnect.
            try {
                if (conn != null) {
                    conn.disconnect();
                    removePendingRequest(conn);
                    conn = null;
                }
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Order matters: NoRouteToHostException and ConnectException are SocketExceptions, and all of
     * the checked types are IOExceptions, so the general checks must come last. Other errors fall
     * back to getMessage(), which may be null.
     */
    private static String getNetworkErrorMessage(Throwable e) {
        if (e instanceof UnknownHostException) {
            return "无法获取服务器，请检查网络";
        } else if (e instanceof NoRouteToHostException) {
            return "无法连到服务器，请检查网络";
        } else if (e instanceof ProtocolException) {
            return "服务器响应格式错误，请稍后重试";
        } else if (e instanceof SocketTimeoutException) {
            return "操作超时，网络可能较慢请稍后重试";
        } else if (e instanceof ConnectException) {
            return "连接失败，请检查网络";
        } else if (e instanceof SocketException) {
            return "网络操作失败，请检查网络";
        } else if (e instanceof IOException) {
            return "打开网络失败，请检查网络";
        }
        return e.getMessage();
    }

    /**
     * A null input gives ""; if the charset name is not supported, the input is returned
     * unencoded.
     */
    public static String urlEncode(String s, String enc) {
        try {
            if (s == null)
                return "";
            return URLEncoder.encode(s, enc);
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    /**
     * 检测网络连接是否可用
     *
     * @param context context
     * @return 是否可用
     */
    @Deprecated
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean checkNetworkConnected(Context context) {
        return NetworkState.getInstance().isConnected(context);
    }

    @Deprecated
    public static boolean hasMobileNetwork(Context context) {
        return NetworkState.getInstance().hasMobileNetwork(context);
    }

    /**
     * Mobile networks report the platform's extra-info string, wifi reports "wifi", and all other
     * cases give "": no connectivity service, no active network, another network type, or a null
     * extra-info string. Results are lowercased.
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager cMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        String type = null;
        if (cMgr == null)
            return "";
        NetworkInfo info = cMgr.getActiveNetworkInfo();
        if (info == null)
            return "";
        if (info.getType() == ConnectivityManager.TYPE_MOBILE)
            type = info.getExtraInfo();
        else if (info.getType() == ConnectivityManager.TYPE_WIFI)
            type = "wifi";
        if (type != null)
            type = type.toLowerCase();
        else
            type = "";
        return type;
    }

    /**
     * Connections are matched by identity, so registering the same connection twice adds it only
     * once; the loop leaves i equal to the list size when no match is found.
     */
    public static synchronized void addPendingRequest(String url, Object conn, Thread thread) {
        int i = 0;
        for (i = 0; i < pendingRequests.size(); i++) {
            Object ob = pendingRequests.get(i).target;
            if (ob == conn) {
                break;
            }
        }
        if (i == pendingRequests.size()) {
            PendingRequest request = new PendingRequest();
            request.url = url;
            request.target = conn;
            request.thread = thread;
            pendingRequests.add(request);
        }
    }

    /**
     * Removes only the first entry matching by identity; an unregistered connection is ignored.
     */
    public static synchronized void removePendingRequest(Object conn) {
        int i = -1;
        for (int j = 0; j < pendingRequests.size(); j++) {
            Object ob = pendingRequests.get(j).target;
            if (ob == conn) {
                i = j;
                break;
            }
        }
        if (i >= 0)
            pendingRequests.remove(i);
    }

    /**
     * One tracked request: the URL that was opened, the connection object, and the thread that
     * opened it.
     */
    public static class PendingRequest {
        String url;
        Object target;
        Thread thread;
    }
}
