/*
 * Two static helpers for mark-service requests: a network check handed to NetworkUtils, and the
 * shared client header handed to LocationDataEngine.
 */
package com.jb.zerocontacts.intercept.net;

import android.content.Context;

import com.jb.zerocontacts.location.LocationDataEngine;
import com.jb.zerosms.common.network.NetworkUtils;

import org.json.JSONObject;

/**
 * What every request to the mark service needs.
 */
public class InterceptHttpUtil {

    /**
     * Marking and the number lookup ask the server, so they are offered only with a network.
     */
    public static boolean enable(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }

    /**
     * The "phead" object of a request: who and what the client is (the servers share one form).
     */
    public static JSONObject generateClientInfo(Context context) {
        // No fields are added here; the header is exactly what LocationDataEngine builds.
        return LocationDataEngine.buildCommonHeader(context);
    }
}
