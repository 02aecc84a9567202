package com.common.common.utils;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class IntentParser {

    /**
     * The text extras of a launch intent and the query parameters of its data uri, with the uri
     * itself as "open_uri"; null without an intent.
     */
    public static Map<String, String> parseParams(Intent intent) {
        if (intent == null) {
            return null;
        }
        Map<String, String> params = new HashMap<>();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                // Only String extras are kept; numbers, booleans and other types are left out.
                if (value instanceof String) {
                    params.put(key, (String) value);
                }
            }
        }
        Uri data = intent.getData();
        if (data != null) {
            // Opaque uris such as mailto: have no query, and getQueryParameterNames throws for
            // them.
            if (data.isHierarchical()) {
                for (String name : data.getQueryParameterNames()) {
                    // A query parameter replaces an extra of the same name. For a repeated name,
                    // the first value is taken, decoded.
                    params.put(name, data.getQueryParameter(name));
                }
            }
            // An extra or query parameter already named open_uri is kept as it is.
            if (!params.containsKey("open_uri")) {
                params.put("open_uri", data.toString());
            }
        }
        return params;
    }
}
