/*
 * Handles the server's reply to a location request. It stores the reply's result status under
 * location_response_code, where checkAndUpdateLocation reads it. Only when the status is 1 does it
 * pass the location object on to LocationDataEngine.handleLocationInfo. Network and parse errors
 * are only logged, and only in debug.
 */
package com.jb.zerocontacts.location;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.jb.zerosms.MmsApp;
import com.jb.zerosms.net.ResponseCallback;
import com.jb.zerosms.util.Loger;

import org.json.JSONException;
import org.json.JSONObject;

class LocationResponseHandler implements ResponseCallback {
    final LocationDataEngine engine;

    LocationResponseHandler(LocationDataEngine locationDataEngine) {
        engine = locationDataEngine;
    }

    @Override
    public void onError(Exception exception) {
        if (Loger.isD()) {
            Loger.e("LocationDataEngine", "loadLocationFormServer.onError", exception);
        }
    }

    @Override
    public void onComplete(int statusCode, String returnStr) {
        try {
            if (Loger.isD()) {
                Loger.d("LocationDataEngine", "loadLocationFormServer.onComplete:" + returnStr);
            }

            // A null reply stores nothing, so the previous response code stays in effect.
            if (returnStr != null) {
                JSONObject json = new JSONObject(returnStr);

                // A reply with no result object throws JSONException here, before any code is
                // stored.
                JSONObject resultJSONObj = json.getJSONObject("result");
                // A missing status becomes 3, which checkAndUpdateLocation treats as a reason to
                // request on every check.
                int resultCode = resultJSONObj.optInt("status", 3);

                SharedPreferences defaultPref = PreferenceManager.getDefaultSharedPreferences(MmsApp.getApplication());
                SharedPreferences.Editor editor = defaultPref.edit();
                editor.putInt("location_response_code", resultCode).commit();

                if (resultCode == 1) {

                    // optJSONObject gives null when location is absent, and handleLocationInfo
                    // ignores null.
                    JSONObject location = json.optJSONObject("location");

                    engine.handleLocationInfo(location);

                }

            }


        } catch (JSONException e) {
            if (Loger.isD()) {
                Loger.e("LocationDataEngine", "loadLocationFormServer()", e);
            }
        } catch (Exception e) {
            if (Loger.isD()) {
                Loger.e("LocationDataEngine", "loadLocationFormServer()", e);
            }
        }
    }
}
