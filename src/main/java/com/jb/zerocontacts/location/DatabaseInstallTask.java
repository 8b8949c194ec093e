/*
 * Unpacks the country's location database from its zip archive on a background thread, then hands
 * control back to LocationUtils on the main thread. installDatabase passes the target database
 * path as the first parameter, and the zip is read from the location directory under dbName plus
 * ".zip". After extraction, the available version is stored under the owner's preference key, so
 * the next installDatabase call opens the file directly instead of extracting again. finishInstall
 * then calls onDBInstalled, which opens the database and notifies listeners.
 */
package com.jb.zerocontacts.location;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.jb.zerosms.MmsApp;
import com.jb.zerosms.ui.Prefs;
import com.jb.zerosms.util.FileUtil;
import com.jb.zerosms.util.Loger;

class DatabaseInstallTask extends AsyncTask<String, Integer, Integer> {

    final LocationUtils owner;
    int result;
    DatabaseInstallTask(LocationUtils locationUtils){
        this.owner = locationUtils;
    }

    @Override
    protected Integer doInBackground(String... params) {
        return installInBackground(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        finishInstall(result);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        updateProgress(values);
    }

    protected Integer installInBackground(String... params) {
        if(Loger.isD()){
            Loger.d(LocationUtils.TAG, "DBDialogTask.doInBackground path:" + params);
        }

        SharedPreferences preferences = Prefs.getPreferences(
                MmsApp.getApplication(), LocationUtils.PREFERENCE_NAME);
        String dbPath = params[0];
        try {
            String zipPath = FileUtil.getZeroDialerDir("location") + "/" + owner.dbName + ".zip";
            ZipUtils.extract(owner.context, zipPath, dbPath);

            String keyLocationVersion = "key_location_version_"
                    + LocationUtils.currentCountry;
            long curVerCode = Long.valueOf(VersionPrefs.getInstance(
                    owner.context).getVersion(keyLocationVersion, "0"));

            //After all the changes are done, put the newest version value into the shared preferences
            preferences.edit().putLong(owner.preferenceKey, curVerCode).commit();

        } catch (Throwable e) {
            // Any failure records version 0, which is lower than any nonzero available version, so
            // the next installDatabase call extracts again.
            preferences.edit().putLong(owner.preferenceKey, 0).commit();
            e.printStackTrace();
        }
        return result;
    }

    protected void updateProgress(Integer ... values) {
        super.onProgressUpdate(values);
    }
    
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        
    }
    
    /**
     * Runs on the main thread and calls onDBInstalled whether extraction succeeded or not.
     */
    protected void finishInstall(Integer result) {
        super.onPostExecute(result);
        if (Loger.isD()) {
            Loger.d(LocationUtils.TAG, "DBDialogTask.onPostExecute");
        }
        owner.onDBInstalled();
    }

}
