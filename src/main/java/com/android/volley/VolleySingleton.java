/*
 * Builds one process-wide Volley RequestQueue whose requests pass RequestQueue → ReportingNetwork
 * → BasicNetwork → EncryptionStack → HurlStack. The static intercepter and encryption fields are
 * shared by every request and read at send time, so registerIntercepter and initEncryptionData
 * take effect for later requests without rebuilding the queue. ReportingNetwork wraps the whole
 * BasicNetwork call, so one report covers everything BasicNetwork does for a request, including
 * its retries.
 */
package com.android.volley;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.HurlStack;

import org.apache.http.HttpResponse;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The app's one Volley queue. Its network adds the framework encryption headers and reports each
 * request to the registered RequestIntercepter.
 */
public class VolleySingleton {
    /**
     * volatile so the double-checked read in getInstance sees a fully built instance.
     */
    private static volatile VolleySingleton instance;
    private static RequestIntercepter intercepter;
    private static String encryptAppId = "";
    private static String encryptToken = "";
    private static String encryptBaseUrl = "";

    private final RequestQueue requestQueue;

    private VolleySingleton(Context context) {
        // The long-lived queue keeps the application context when one is available and falls back
        // to the context passed in; that context's cache dir holds the disk cache.
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Network network = new ReportingNetwork(new BasicNetwork(new EncryptionStack(new HurlStack())));
        requestQueue = new RequestQueue(new DiskBasedCache(new File(appContext.getCacheDir(), "volley")), network);
        // The dispatchers start here, so requests added through addToRequestQueue run without a
        // separate start call.
        requestQueue.start();
    }

    public static VolleySingleton getInstance(Context context) {
        // The outer check skips the lock once the instance exists; the inner one stops two threads
        // that both saw null from each building a queue. The context of any later call is ignored.
        if (instance == null) {
            synchronized (VolleySingleton.class) {
                if (instance == null) {
                    instance = new VolleySingleton(context);
                }
            }
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public <T> Request<T> addToRequestQueue(Request<T> request) {
        return requestQueue.add(request);
    }

    public static void registerIntercepter(RequestIntercepter requestIntercepter) {
        intercepter = requestIntercepter;
    }

    /**
     * Requests to urls under baseUrl that use framework encryption also carry the gateway's app id
     * and token. An empty app id leaves them out.
     */
    public static void initEncryptionData(String appId, String token, String publicKey, String baseUrl) {
        encryptAppId = appId == null ? "" : appId;
        encryptToken = token == null ? "" : token;
        encryptBaseUrl = baseUrl == null ? "" : baseUrl;
    }

    private static class EncryptionStack implements HttpStack {
        private final HttpStack stack;

        EncryptionStack(HttpStack stack) {
            this.stack = stack;
        }

        @Override
        public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders) throws IOException, AuthFailureError {
            if (request.useFrameworkEncryption()) {
                // A fresh map is filled so the map handed in is left unchanged.
                Map<String, String> headers = new HashMap<>(additionalHeaders);
                headers.put("csrf-token", request.getRandomKey());
                // Needs a non-empty app id and a url starting with encryptBaseUrl; an empty base
                // url matches every url, so then all encrypted requests get appid and token.
                if (!TextUtils.isEmpty(encryptAppId) && request.getUrl().startsWith(encryptBaseUrl)) {
                    headers.put("appid", encryptAppId);
                    headers.put("token", encryptToken);
                }
                additionalHeaders = headers;
            }
            return stack.performRequest(request, additionalHeaders);
        }
    }

    private static class ReportingNetwork implements Network {
        private final Network network;

        ReportingNetwork(Network network) {
            this.network = network;
        }

        @Override
        public NetworkResponse performRequest(Request<?> request) throws VolleyError {
            // Read once so a registerIntercepter call during this request can't switch watchers
            // between the start and end reports.
            RequestIntercepter watcher = intercepter;
            if (watcher == null) {
                return network.performRequest(request);
            }
            // With a watcher registered but no network, the request fails at once with
            // NoConnectionError, before any report or HTTP work.
            if (!watcher.isNetworkReachable()) {
                throw new NoConnectionError();
            }
            String url = request.getUrl();
            boolean report = watcher.isRequestOnIntercept(url);
            // The uuid ties this request's start call to its single end call.
            String uuid = UUID.randomUUID().toString();
            long start = SystemClock.elapsedRealtime();
            if (report) {
                watcher.networkOnStart(url, uuid);
            }
            try {
                NetworkResponse response = network.performRequest(request);
                if (report) {
                    watcher.networkOnSuccess(url, uuid, (int) (SystemClock.elapsedRealtime() - start));
                }
                return response;
            } catch (VolleyError error) {
                if (report) {
                    int duration = (int) (SystemClock.elapsedRealtime() - start);
                    // A null message falls back to the error's class name, e.g. a TimeoutError
                    // without a message reports "TimeoutError".
                    String message = error.getMessage() == null ? error.getClass().getSimpleName() : error.getMessage();
                    // Timeout is checked first; otherwise an error that carries a response, e.g.
                    // status 404, reports "404" as a code failure, and all others are plain
                    // failures.
                    if (error instanceof TimeoutError) {
                        watcher.networkOnTimeoutFail(url, message, uuid, duration);
                    } else if (error.networkResponse != null) {
                        watcher.networkOnCodeFail(url, String.valueOf(error.networkResponse.statusCode), message, uuid, duration);
                    } else {
                        watcher.networkOnFail(url, message, uuid, duration);
                    }
                }
                throw error;
            } catch (RuntimeException e) {
                if (report) {
                    watcher.networkOnFail(url, String.valueOf(e.getMessage()), uuid, (int) (SystemClock.elapsedRealtime() - start));
                }
                throw e;
            }
        }
    }
}
