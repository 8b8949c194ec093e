/*
 * Resolves phone numbers to a place name and card type using a per-country SQLite database, with
 * an in-memory cache in front of it. getInstance fixes the country once, picks the database file
 * and version key, and creates the single instance. installDatabase must then run so the database
 * is extracted if needed and opened; after that isReady is true and load listeners are notified.
 * Lookups check the cache first: peekLocation and hasLocation only read it, getLocation queries
 * synchronously and caches, and requestLocation queues the query on the thread pool. queryLocation
 * routes by country to the us, cn and kr parsers or to a landline prefix lookup.
 */
package com.jb.zerocontacts.location;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jb.gosms.util.NetHelper;
import com.jb.zerocontacts.helper.ContactTextFormatter;
import com.jb.zerosms.MmsApp;
import com.jb.zerosms.ui.Prefs;
import com.jb.zerosms.util.CountryUtil;
import com.jb.zerosms.util.Loger;
import com.jb.zerosms.util.ThreadPool;
import com.jb.zerosms.util.UrlEncoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

public class LocationUtils {
    /**
     * Lower-case country code chosen once in getInstance; DatabaseInstallTask also reads it to
     * build the version key.
     */
    static String currentCountry;
    /**
     * Countries whose code turns on useLandlineLookup. "ca" is listed but never reaches the check,
     * because getInstance maps it to "us" first.
     */
    private static final String[] supportedCountries = { "us", "ca", "cn", "kr",
            "my", "id", "ph", "ru", "fr", "vn", "in", "br", "mx", "ir", "th", "eg", "pk", "tr" };
    /**
     * Only consulted by queryLocation for countries other than us, cn and kr. It decides whether
     * those countries get a landline prefix query or an empty result.
     */
    private static boolean useLandlineLookup = false;
    /**
     * 
     * @see #getInstance
     */
    private static LocationUtils instance = null;

    static final String TAG = "LocationUtils";
    static final String PREFERENCE_NAME = "location_preference";

    private static String decryptKey1 = "2bg6";
    private static String decryptKey2 = "j0sf";
    private static String decryptKey3 = "af1";
    private static String decryptKey4 = "cs2";
    private static String decryptKey5 = "mr0sd";
    private static String decryptKey6 = "0eds";
    /**
     * Carrier dial prefixes stripped from the front of cn numbers before parsing.
     */
    private String[] dialPrefixes = { "12593", "17951", "17909" };
    /**
     * Holds the versionCode constructor argument, which getInstance always passes as 0.
     */
    private int type = 0;
    /**
     * Database file name; DatabaseInstallTask also uses it to find the zip archive.
     */
    String dbName;
    final Context context;
    private LocationDatabaseHelper dbHelper;

    private SQLiteDatabase database;

    /**
     * Key under which the installed database version is stored; installDatabase compares that
     * value against the available version.
     */
    String preferenceKey = null;
    /**
     * Registered LocationLoadListener objects, guarded by synchronizing on the list itself.
     */
    private ArrayList listeners = new ArrayList();

    /**
     * Set once a database connection reports open; isReady returns it.
     */
    private boolean dbOpened;
    /**
     * Number-to-LocationInfo cache shared by UI and worker threads; every access synchronizes on
     * the map, and only non-null results are stored.
     */
    HashMap cache;

    /**
     * Synchronized so concurrent first calls build only one instance. After the first call, later
     * calls return that instance without rereading the country.
     */
    public static synchronized LocationUtils getInstance() {
        if (instance == null) {
            Context context = MmsApp.getApplication();
            String dbName;
            String preferenceKey;
            // Get current country code
            currentCountry = CountryUtil.getCountryCode();
            // Example: a null country code becomes "us" and uses location_us.db with the US key;
            // "FR" becomes "fr", turns on useLandlineLookup and uses location_fr.db with the
            // shared other-country key.
            if (currentCountry == null) {
                currentCountry = "us";
            }
            currentCountry = currentCountry.toLowerCase(Locale.US);

            // "ca" shares the US database and leaves the landline flag off.
            if ("ca".equals(currentCountry)) {
                currentCountry = "us";
            } else {
                for (String s : supportedCountries) {
                    if (s.equals(currentCountry)) {
                        useLandlineLookup = true;
                        break;
                    }
                }
            }

            // Default version key for countries other than us and cn; those two override it below.
            preferenceKey = VersionPrefs.locationOtherVersionKey;

            if ("us".equals(currentCountry)) {
                dbName = "location_us.db";
                preferenceKey = VersionPrefs.locationUsVersionKey;
            } else if ("cn".equals(currentCountry)) {
                dbName = "location_cn.db";
                preferenceKey = VersionPrefs.locationCnVersionKey;
            } else {
                dbName = "location_" + currentCountry + ".db";
            }

            instance = new LocationUtils(context, 0, dbName, preferenceKey);
        }
        return instance;
    }

    /**
     * Save the context.
     */
    private LocationUtils(Context context, int versionCode, String dbName,
            String preferenceKey) {
        // Keeps the application context so the long-lived singleton does not hold a shorter-lived
        // context.
        this.context = context.getApplicationContext();
        this.type = versionCode;
        this.dbName = dbName;
        this.preferenceKey = preferenceKey;
        cache = new HashMap();
    }

    public String getCountry() {
        return currentCountry;
    }

    public void addListener(LocationLoadListener l) {
        if (l != null) {
            synchronized (listeners) {
                listeners.add(l);
            }
        }
    }

    public void removeListener(LocationLoadListener l) {
        if (l != null) {
            synchronized (listeners) {
                listeners.remove(l);
            }
        }
    }

    /**
     * Does nothing until the database is open, or when the activity or number list is missing or
     * empty. Otherwise each call starts a new thread.
     */
    public void asyncLoadLocation(ArrayList numbers,
            ArrayList timestamps, ArrayList duration, Activity activity) {
        if(Loger.isD()){
            Loger.d(TAG, "asyncLoadLocation");
        }
        if (isReady() && activity != null && numbers != null && numbers.size() > 0) {
            LocationLoadThread loadThread = new LocationLoadThread(this,
                    "LocationLoad", activity, numbers, timestamps, duration);
            loadThread.start();
        }
    }

    /**
     * Only us and cn count as locatable; LocationLoadThread uses this to decide which blank
     * results to collect.
     */
    boolean isLocatableCountry() {
        String c = LocationUtils.getInstance().getCountry();
        return (c != null && ("us".equals(c) || "cn".equals(c)));
    }

    /**
     * Extracts the location database from its zip archive when the installed
     * version is older than the available one, otherwise opens it directly.
     */
    public void installDatabase() {
        if(Loger.isD()){
            Loger.d(TAG, "installDatabase:" + dbName);
        }
        // The available version is read from VersionPrefs as a string and parsed. A missing entry
        // defaults to "0", and a non-numeric value makes Long.valueOf throw.
        String keyLocationVersion = "key_location_version_" + currentCountry;
        long curVerCode = Long.valueOf(VersionPrefs.getInstance(this.context)
                .getVersion(keyLocationVersion, "0"));
        // With no available version, this call neither opens nor extracts anything and notifies no
        // listeners.
        if (curVerCode == 0) {
            if(Loger.isD()){
                Loger.d(LocationUtils.TAG, "installDatabase:" + dbName);
            }
        } else {
            dbHelper = new LocationDatabaseHelper(this.context, dbName);
            // Opening through the helper creates the database file if it is absent, which gives
            // the path handed to the install task.
            SQLiteDatabase writableDatabase = dbHelper.getReadableDatabase();

            SharedPreferences preferences = Prefs.getPreferences(MmsApp.getApplication(),
                    PREFERENCE_NAME);
            long version = preferences.getLong(preferenceKey, 0);

            // Example: with available version 3 and 3 already recorded, the file is opened
            // directly; with 2 recorded, or 0 after a failed install, the archive is extracted
            // first.
            if (version >= curVerCode && 0 != curVerCode) {
                onDBInstalled();
            } else {
                DatabaseInstallTask installTask = new DatabaseInstallTask(this);
                installTask.execute(writableDatabase.getPath());
            }
        }
    }

    /**
     * Reached directly from installDatabase, from DatabaseInstallTask and from
     * LocationLoadCallback. Each call opens the database if needed and, when it is open, calls
     * every listener while holding the list lock.
     */
    final void onDBInstalled() {
        if (Loger.isD()) {
            Loger.d(TAG, "OnDBInstalled");
        }

        openDatabase();
        if (this.isReady()) {
            synchronized (listeners) {
                for (Iterator i = listeners.iterator(); i.hasNext();) {
                    LocationLoadListener l = (LocationLoadListener) i.next();
                    l.onLocationLoaded();
                }
            }
        }
    }

    public boolean isReady() {
        return dbOpened;
    }

    /**
     * Create and/or open a database that will be used for reading and writing.
     */
    private LocationUtils openDatabase() {
        if(Loger.isD()){
            Loger.d(TAG, "open");
        }
        if (dbHelper == null) {
            dbHelper = new LocationDatabaseHelper(this.context, dbName);
        }
        if (database == null) {
            database = dbHelper.getWritableDatabase();
        }
        if (!database.isOpen()) {
            database = dbHelper.getWritableDatabase();
        }
        if (database.isOpen()) {
            dbOpened = true;
            if (Loger.isD()) {
                Loger.d(TAG, "open() end mDB=" + database);
            }
        } else {
            if (Loger.isD()) {
                Loger.d(TAG, " db not open already...");
            }
        }
        return this;
    }

    /**
     * Checks only the cache and never queries, so it returns false for numbers not yet looked up.
     */
    public boolean hasLocation(String number) {
        LocationInfo info;
        synchronized (cache) {
            info = (LocationInfo) cache.get(number);
        }
        if (info != null) {
            return true;
        }
        return false;
    }

    /**
     * Synchronously get the location.
     * 
     * @param number
     * @return
     */
    public LocationInfo getLocation(String number) {
        LocationInfo info;
        synchronized (cache) {
            info = (LocationInfo) cache.get(number);
        }
        // A cache miss runs queryLocation on the calling thread. A null result, such as the
        // database not being open or a query error, is not cached, so the next call queries again.
        if (info == null) {
            info = queryLocation(number);
            if (info != null) {
                synchronized (cache) {
                    cache.put(number, info);
                }
            }
        }
        return info;
    }

    /**
     * Returns the cached location. If none is cached yet, the query runs in
     * the background, stores the result in the cache and notifies the listener.
     * 
     * @param number
     * @param l
     * @return
     */
    public LocationInfo requestLocation(String number,
            LocationResultListener l) {
        LocationInfo info;
        synchronized (cache) {
            info = (LocationInfo) cache.get(number);
        }
        // On a miss this returns null at once and queues a LocationCacheTask on the thread pool;
        // the listener fires there only if the query returns non-null. Repeated calls before the
        // task finishes each queue another task.
        if (info == null) {
            LocationCacheTask task = new LocationCacheTask(this, number, l);
            ThreadPool.getInstance().post(task, 5);
        }
        return info;
    }

    /**
     * Returns the a cached location info. Never execute a query.
     * 
     * @param number
     * @return
     */
    public LocationInfo peekLocation(String number) {
        synchronized (cache) {
            return (LocationInfo) cache.get(number);
        }
    }

    /**
     * us, cn and kr use dedicated parsers that return null while the database is not open. Other
     * countries query the landline table only when landline lookup is on and the number has a
     * supported leading 0 or calling code; otherwise they get a LocationInfo holding just the
     * number.
     */
    final LocationInfo queryLocation(String number) {
        LocationInfo info = null;
        if ("us".equals(currentCountry)) {
            info = queryUsNumber(number);
        } else if ("cn".equals(currentCountry)) {
            info = queryCnNumber(number);
        } else if ("kr".equals(currentCountry)) {
            info = queryKrNumber(number);
        } else {
            if (useLandlineLookup && isSupportedPrefix(number)) {
                String prefix = ContactTextFormatter.getAreaPrefix(number);
                if((prefix != null) && (prefix.length() != 0)){
                    info = queryLandline(number, prefix);
                }else{
                    info = new LocationInfo(number);
                }
            } else {
                info = new LocationInfo(number);
            }
        }
        return info;
    }

    /**
     * Example: "+33123456789" and "0212345678" pass, while "+44..." and numbers starting with
     * neither 0 nor + do not.
     */
    private boolean isSupportedPrefix(String number) {
        boolean isSupportedPrefix = false;
        if (number.startsWith("0")) {
            isSupportedPrefix = true;
        } else if (number.startsWith("+")) {
            // check for one of the supported calling codes
            isSupportedPrefix =
                    // France
                    number.startsWith("+33")
                    // Indonesia
                  | number.startsWith("+62")
                    // Malaysia
                  | number.startsWith("+60")
                    // Phillipines
                  | number.startsWith("+63")
                    // India
                  | number.startsWith("+91")
                    // Korea
                  | number.startsWith("+82")
                    // Vietnam
                  | number.startsWith("+84")
                    // Russia
                  | number.startsWith("+7")
                    // Brazil
                  | number.startsWith("+55")
                    // Mexico
                  | number.startsWith("+52")
                    // Iran
                  | number.startsWith("+98")
                    // Thailand
                  | number.startsWith("+66")
                    // Egypt
                  | number.startsWith("+20")
                    // Pakistan
                  | number.startsWith("+92")
                    // Turkey
                  | number.startsWith("+90");

        }
        return isSupportedPrefix;
    }

    /**
     * Matches the area prefix together with the current country and takes the first row's city and
     * card type. No row leaves both empty, while a query error returns null so the result is not
     * cached.
     */
    private LocationInfo queryLandline(String number, String prefix) {
        Cursor cursor = null;
        LocationInfo info = new LocationInfo(number);
        try {
            cursor = database.query("landline",
                    new String[] { "province", "city", "card_type" },
                    "phonepre = ? and country = ?", new String[] { prefix,
                            currentCountry }, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                info.location = cursor.getString(1);
                info.cardType = cursor.getString(2);
            }
        } catch (Exception ex) {
            // ignore
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return info;
    }

    /**
     * Find information by its phone number.
     * 
     * @param number
     *            the phone number
     * @param prefix
     *            the number prefix to look up
     * @return the location info, or null if the query failed
     */
    private LocationInfo queryMobile(String number, String prefix) {
        LocationInfo info = new LocationInfo(number);
        Cursor cursor = null;
        try {
            cursor = database.query("location", new String[] { "province",
                    "city", "card_type" }, "phonepre = ?",
                    new String[] { prefix }, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                byte encodedCity[] = UrlEncoder.decode(cursor.getString(1));
                String decoded = NetHelper.getInstance().d(encodedCity,
                        decryptKey1, decryptKey2, decryptKey3, encodedCity.length);
                // 0 - Province 1- City 2- Card type
                String province = cursor.getString(0);
                if ("直辖市".equals(province)) {
                    province = ""; // Just leave it blank for now, so that
                    // the city is not duplicated
                }
                // Only cn and us build a location string: cn joins province then city with no
                // separator, and us gives city, comma, province, e.g. city Boston and province MA
                // give "Boston,MA". Other countries keep it empty, but cardType is still set.
                if ("cn".equals(currentCountry)) {
                    info.location = province + decoded;
                } else if ("us".equals(currentCountry)) {
                    info.location = decoded + "," + province;
                }
                info.cardType = cursor.getString(2);
            }
        } catch (Exception ex) {
            // ignore
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return info;
    }

    private LocationInfo queryCnNumber(String number) {
        if (null == database) {
            return null;
        }

        String localNumber = number;
        // Strips +86 or a carrier dial prefix, e.g. "1795113812345678" becomes "13812345678". All
        // listed prefixes are five distinct digits, so at most one matches.
        if (number.startsWith("+86")) {
            localNumber = number.substring(3);
        } else {
            for (String dialPrefix : dialPrefixes) {
                if ((dialPrefix != null) && dialPrefix.length() > 0
                        && number.startsWith(dialPrefix)) {
                    localNumber = number.substring(dialPrefix.length());
                }
            }
        }

        String numberFormatOtherThanFixedPhoneNumWithAreaCode = null;
        // Mobile numbers need exactly 11 digits and are looked up by their first 7, e.g.
        // "13812345678" uses "1381234"; any other length gets an empty result.
        if (localNumber.startsWith("1")) {
            if (localNumber.length() != 11) {
                return new LocationInfo(number);
            }
            // Cell phone
            numberFormatOtherThanFixedPhoneNumWithAreaCode = localNumber.substring(
                    0, 7);
        } else if (localNumber.startsWith("0")) {
            // Fixed phone with an area code with three-digit or four-digit

            if (localNumber.length() < 9) {
                return new LocationInfo(number);
            }
            // The area code after the leading 0 is two digits when the next digit is 1 or 2, and
            // three otherwise. For example, "01012345678" gives "10" and "05711234567" gives
            // "571"; fewer than 9 digits gives an empty result.
            char second = localNumber.charAt(1);
            // two-digit area codes start with 1 or 2
            if (second == '1' || second == '2') {
                numberFormatOtherThanFixedPhoneNumWithAreaCode = localNumber
                        .substring(1, 3);
            } else {
                numberFormatOtherThanFixedPhoneNumWithAreaCode = localNumber
                        .substring(1, 4);
            }
        } else {
            // Number that does not start with 1 or 0

            if (localNumber.length() >= 7 && localNumber.length() <= 8) {
                // Fixed phone without an area code
                LocationInfo info = new LocationInfo(number);
                // Numbers of 7 or 8 digits get a fixed label without a query.
                info.location = "本地号码";
                return info;
            }

            // Ten-digit numbers starting with 400 get their own fixed label without a query.
            if ((localNumber.length() == 10) && localNumber.startsWith("400")) {
                LocationInfo info = new LocationInfo(number);
                info.location = "热线电话";
                return info;
            }

            // not cellphone format
            numberFormatOtherThanFixedPhoneNumWithAreaCode = ContactTextFormatter
                    .getAreaPrefix(number);
            // The prefix here comes from the original number, not localNumber; no prefix means an
            // empty result.
            if (numberFormatOtherThanFixedPhoneNumWithAreaCode == null
                    || numberFormatOtherThanFixedPhoneNumWithAreaCode
                            .length() == 0) {
                return new LocationInfo(number);
            }
        }
        return this.queryMobile(number,
                numberFormatOtherThanFixedPhoneNumWithAreaCode);
    }

    private LocationInfo queryKrNumber(String number) {
        if (null == database) {
            return null;
        }

        // Numbers shorter than 7 characters are not parsed.
        if (number.length() < 7) {
            return new LocationInfo(number);
        }

        // remove the prefix
        String localNumber;
        if (number.startsWith("+82")) {
            localNumber = number.substring(3);
        } else if (number.startsWith("0")) {
            localNumber = number.substring(1);
        } else {
            localNumber = number;
        }

        String areaPrefix = null;

        // After removing +82 or a leading 0, numbers starting with 1 get an empty result. A
        // leading 2 gives a one-digit prefix and anything else two digits, e.g. "0212345678" gives
        // "2" and "0311234567" gives "31".
        if (localNumber.startsWith("1")) {
            return new LocationInfo(number);
        } else if (localNumber.charAt(0) == '2') {
            areaPrefix = localNumber.substring(0, 1);
        } else {
            areaPrefix = localNumber.substring(0, 2);
        }
        return queryLandline(number, areaPrefix);
    }

    private LocationInfo queryUsNumber(String number) {
        if (null == database) {

            return null;
        }

        // Drops +1 or a leading 1, requires 10 digits to remain, then queries by the first 6. For
        // example, "+14155550123" gives "4155550123" and prefix "415555"; other lengths get an
        // empty result.
        String localNumber = number;
        if (number.startsWith("+1")) {
            localNumber = number.substring(2);
        } else if (number.startsWith("1")) {
            localNumber = number.substring(1);
        }
        LocationInfo info = new LocationInfo(number);
        if (localNumber.length() != 10) {
            return info; // invalid
        }
        String areapre = localNumber.substring(0, 6);
        return queryMobile(number, areapre);
    }

}
