/*
 * Builds the body string on each toString call from a LinkedHashMap. Fields go out in the order
 * first put, and a replaced key keeps its first place.
 */
package com.jb.zerocontacts.intercept.net.asynchttp;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Form fields of a POST, sent url-encoded in UTF-8; a key put again replaces its value.
 */
public class RequestParams {
    private final Map<String, String> mParams = new LinkedHashMap<String, String>();

    public void put(String key, String value) {
        mParams.put(key, value);
    }

    /** Puts the value's text, e.g. a JSONObject as JSON. */
    public void put(String key, Object value) {
        // A null object is sent as the text null.
        put(key, String.valueOf(value));
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : mParams.entrySet()) {
                // Both key and value are encoded, with no separator before the first pair: a="1 2"
                // then b="x&y" gives a=1+2&b=x%26y.
                sb.append(sb.length() == 0 ? "" : "&").append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        return sb.toString();
    }
}
