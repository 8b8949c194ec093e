/*
 * Looks up locations for a batch of call-log numbers off the main thread, then asks the UI thread
 * to re-notify load listeners. Each lookup goes through getLocation, so results land in the shared
 * cache for later peekLocation and requestLocation calls. It also collects numbers, in us and cn
 * only, whose location came back blank, whose call is newer than the last recorded upload time and
 * whose duration is not "0". The activity is read through a weak reference, and the callback is
 * posted only if the activity is still alive and not finishing.
 */
package com.jb.zerocontacts.location;

import android.app.Activity;
import android.text.TextUtils;

import com.jb.zerosms.MmsApp;
import com.jb.zerosms.ui.Prefs;
import com.jb.zerosms.util.Loger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

class LocationLoadThread extends Thread {
    final LocationUtils owner;
    final Activity activity;
    final ArrayList numbers;
    final ArrayList timestamps;
    final ArrayList durations;
    /**
     * numbers, timestamps and durations are parallel lists read by the same index. The last two
     * must be at least as long as numbers and hold Long and String values.
     */
    LocationLoadThread(LocationUtils locationUtils, String name, Activity activity, ArrayList numbers, ArrayList timestamps, ArrayList duration) {
        super(name);
        this.owner = locationUtils;
        this.activity = activity;
        this.numbers = numbers;
        this.timestamps = timestamps;
        this.durations = duration;
    }
    @Override
    public void run() {
        WeakReference activityR = new WeakReference(activity);
        int size = numbers.size();
        long lastUploadTimeStamp = Prefs.getCommonPreferences(
                MmsApp.getApplication()).getLong(
                        "pref_key_last_upload_location_data", 0);
        ArrayList numList = new ArrayList();
        boolean isDataOld = false;
        for(int index = 0; index < size; index ++) {
            String number = (String)numbers.get(index);
            long timeStamp = (Long)timestamps.get(index);
            String dura = (String)durations.get(index);
            LocationInfo li = owner.getLocation(number);

            if (li == null) {
                // this is a failure...
                break;
            }
            if(!isDataOld){
                if(li != null && TextUtils.isEmpty(li.location)){
                    // if last upload time > time stamp of number , the data is old
                    // no need to uploading
                    if(lastUploadTimeStamp > timeStamp){
                        isDataOld = true;
                    }else{
                        if (owner.isLocatableCountry()) {
                            if( (null != dura) && !dura.equals("0")){
                                Loger.v(LocationUtils.TAG, "dura:"+dura);
                                numList.add(number);
                            }
                        }
                    }

                    
                }
            }
        }
  
        Activity a = (Activity) activityR.get();
        if (a != null && !a.isFinishing()) {
            Runnable callback = new LocationLoadCallback(this);
            a.runOnUiThread(callback);
        }
    }

}
