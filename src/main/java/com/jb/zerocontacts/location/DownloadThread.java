/*
 * Downloads one country's location zip on its own thread into a temp file inside the location
 * directory. On success the temp file replaces the real zip and the new version is recorded; on
 * failure a failure counter is incremented. Either way, the thread then installs the database,
 * notifies and clears every listener, and removes its own uri entry from the downloader's map.
 * Removing that entry lets a later request start a fresh thread.
 */
package com.jb.zerocontacts.location;

import android.content.SharedPreferences;

import com.jb.zerosms.MmsApp;
import com.jb.zerosms.ui.Prefs;
import com.jb.zerosms.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class DownloadThread extends Thread {
    final LocationDownloader downloader;
    /**
     * Holds the constructor's listener plus any that LocationDownloader.download attaches for the
     * same uri while this thread exists; all of them receive the same result.
     */
    private List listeners = new ArrayList();
    private String uri;
    private String country;
    private long dataVersion;

    public DownloadThread(LocationDownloader locationDownloader, DownloadListener listener, String uri, String country,long dataVersion) {
        super();
        downloader = locationDownloader;
        if (listener != null) {
            listeners.add(listener);
        }
        this.uri = uri;
        this.country = country;
        this.dataVersion = dataVersion;
    }

    @Override
    public void run() {
        try {
            // For country us, the names are location_us.db.zip and location_us.db.zip_temp, which
            // match the name LocationDataEngine checks for.
            String zipName = "location_" + country + ".db.zip";
            String locationDir = FileUtil.getZeroDialerDir("location");
            String zipFilePath = locationDir + "/" + zipName;
            String tempFile = zipFilePath + "_temp";
            File tempFileObj = new File(tempFile);
            // Rejects a country value that would place either file outside the location directory.
            // The IOException ends run through the catch, so no listener is notified.
            if (!isInsideDir(new File(locationDir), new File(zipFilePath))
                    || !isInsideDir(new File(locationDir), tempFileObj)) {
                throw new IOException("Invalid location file name: " + zipName);
            }
            // Writing to the temp file first means a failed fetch leaves any existing zip
            // untouched.
            FileOutputStream fos = new FileOutputStream(tempFileObj);
            boolean isSuccessful = downloader.fetchTo(uri, fos);
            if (isSuccessful) {
                File targetFile = new File(zipFilePath);
                if (targetFile.isFile()) {
                    targetFile.delete();
                }
                tempFileObj.renameTo(targetFile);
                // Uses the same key that LocationDataEngine reads, so the next version comparison
                // uses dataVersion.
                String prefKey = "key_location_version_" + country;
                VersionPrefs.getInstance(MmsApp.getApplication()).putVersion(prefKey, ""+dataVersion);
            } else {

                // checkAndUpdateLocation reads this counter and re-requests on the same day while
                // it is 1 or 2.
                SharedPreferences preferences = Prefs.getCommonPreferences(MmsApp.getApplication());
                int failedTimes = preferences.getInt("pref_key_location_download_failed_times", 0);
                failedTimes += 1;
                preferences.edit().putInt("pref_key_location_download_failed_times",
                        failedTimes).commit();
            }
            // Runs whether or not the fetch succeeded.
            LocationUtils.getInstance().installDatabase();
            if (listeners != null) {
                Iterator iter = listeners.iterator();
                while (iter.hasNext()) {
                    DownloadListener listener = (DownloadListener) (iter.next());
                    listener.onDownloadComplete(isSuccessful);
                }

                listeners.clear();
            }
            // Once removed, a later download call for this uri starts a new thread instead of
            // attaching to this one.
            if (downloader.downloadThreads != null) {
                downloader.downloadThreads.remove(uri);
            }
            // the failure counter is only reset after a successful download
            if (isSuccessful) {
                Prefs.getCommonPreferences(MmsApp.getApplication()).edit().putInt(
                        "pref_key_location_download_failed_times", 0).commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addListener(DownloadListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }

    }

    /**
     * The trailing separator stops a sibling prefix from matching. For example, /x/location2/a
     * does not start with /x/location/.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String dirPath = dir.getCanonicalPath();
        if (!dirPath.endsWith(File.separator)) {
            dirPath = dirPath + File.separator;
        }
        return file.getCanonicalPath().startsWith(dirPath);
    }





}
