package com.common.newstatistic.utils;

import java.io.IOException;

import javax.net.ssl.SSLSocketFactory;

import org.json.JSONException;

/**
 * Transport of the statistics SDK: sends one request body and returns the server's answer.
 */
public interface RemoteService {
    /**
     * Every caller shown treats any exception as a failed send and keeps the data. The returned
     * text is not read.
     */
    String request(String url, String body, boolean gzip, SSLSocketFactory sslSocketFactory)
            throws IOException, JSONException, ServiceUnavailableException;

    /**
     * The server did not take the request; the data is kept and sent again later.
     */
    class ServiceUnavailableException extends Exception {
        public ServiceUnavailableException(String message) {
            super(message);
        }
    }
}
