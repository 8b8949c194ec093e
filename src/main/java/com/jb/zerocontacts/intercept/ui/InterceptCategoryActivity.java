/*
 * Shows a multi-choice list of interception categories, each a TagEntry that the user toggles on
 * or off by tapping. onCreate loads tags from the local database, puts a built-in anonymous-number
 * entry in front, sorts by mark type and binds the adapter. At most once per day, by a stored
 * timestamp, it asks the cloud service for the tag list. A successful download is saved to
 * preferences and the database and refills the same list object the adapter holds. Taps save the
 * anonymous entry to default preferences and every other entry to the database.
 */
package com.jb.zerocontacts.intercept.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jb.zerocontacts.intercept.model.InterceptDBOpenHelper;
import com.jb.zerocontacts.intercept.model.TagEntry;
import com.jb.zerocontacts.intercept.net.CloudDownloadUtil;
import com.jb.zerocontacts.intercept.net.asynchttp.AsyncHttpResponseHandler;
import com.jb.zerosms.MmsApp;
import com.jb.zerosms.R;
import com.jb.zerosms.gosmscom.GoSmsSkinListActivity;
import com.jb.zerosms.ui.Prefs;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InterceptCategoryActivity extends GoSmsSkinListActivity {

    public static final String TAGS_JSON_STR_KEY = "tags_json_str_key";
    public static final String DELTA_TIME_KEY = "delta_time_key";
    /**
     * One day in milliseconds: 3600 * 1000 * 24 = 86,400,000.
     */
    public static final long TIME_SLOT = 3600L * 1000L * 24L;
    public static final int REQUEST_ALL_TAGS = 1;
    
    /**
     * Mark type of the anonymous entry; at -1 it sorts ahead of any tag whose mark type is zero or
     * more.
     */
    public static int ANOY_CATEGORY = -1;

    /**
     * Shared with the adapter; after sorting, index 0 is expected to be the anonymous entry.
     */
    List mAdapterData;
    SharedPreferences mPref;

    CategoryTagAdapter mAdapter;

    ListView mLv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.intercept_category_layout);
        getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        mPref = Prefs.getCommonPreferences(this);
        
        // The cast assumes getAllTags returns an ArrayList at runtime; the list must accept add(0,
        // ...) below.
        mAdapterData = (ArrayList<TagEntry>) InterceptDBOpenHelper.getInstance(this).getAllTags();
        // 把匿名加进去
        final TagEntry anoyTag = InterceptCategoryActivity.assembleAnoyTag();
        mAdapterData.add(0, anoyTag);
        // Ascending by mark type, so mark types 3, 1 and -1 end up ordered -1, 1, 3.
        Collections.sort(mAdapterData, new Comparator<TagEntry> () {

            @Override
            public int compare(TagEntry lhs, TagEntry rhs) {
                return lhs.get_markType() - rhs.get_markType();
            };
            
        });
        // The download callback calls mAdapter.notifyDataSetChanged, so the adapter is created
        // before the request is started.
        initAdapterData();

        getTagsJsonStrFromNet();

        init();
    }

    /**
     * The anonymous entry never comes from the database; its on state is read from a default
     * preference that is false when unset.
     */
    public static TagEntry assembleAnoyTag(){
        final Context context = MmsApp.getApplication();
        boolean anoyIsOn = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(
                "pref_key_contact_intercept_anonymous_num", false);
        TagEntry anoyTag = new TagEntry();
        anoyTag.set_isOn(anoyIsOn);
        anoyTag.set_markType(InterceptCategoryActivity.ANOY_CATEGORY);
        anoyTag.set_tag(context.getString(R.string.intercept_tag_anoy));
        
        return anoyTag;
    }

    private void init() {
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mAdapterData directly because the adapter wraps that same
                // list.
                TagEntry entry = (TagEntry) mAdapterData.get(position);
                if (entry != null) {
                    Boolean isOn = entry.get_isOn();
                    // A null state counts as off, so the first tap turns the entry on.
                    boolean switchOnOrFV = isOn != null ? isOn : false;
                    entry.set_isOn(!switchOnOrFV);

                    // Position 0 is the anonymous entry after sorting; its new state, the inverse
                    // of the old one, goes to the preference rather than the database.
                    if (position == 0) {
                        // 匿名
                        PreferenceManager.getDefaultSharedPreferences(MmsApp.getApplication()).edit()
                                .putBoolean(
                                        "pref_key_contact_intercept_anonymous_num",
                                        switchOnOrFV ? false : true).commit();
                    } else {
                        // Other entries are written back with their flipped state.
                        InterceptDBOpenHelper.getInstance(InterceptCategoryActivity.this)
                                .addOneTagEntry(entry);
                    }

                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    // 判断是否过了过了更新的时间
    private void getTagsJsonStrFromNet() {
        // The default of 0 means the first run always downloads, since the current time is far
        // past one day after the epoch.
        long lastTime = mPref.getLong(DELTA_TIME_KEY, 0l);
        long parame = System.currentTimeMillis() - lastTime;
        // Example: a last update 20 hours ago gives 72,000,000, below 86,400,000, so no request; a
        // clock set back gives a negative gap and also skips.
        if (parame >= TIME_SLOT) {
            // 超过时间段才去更新
            getTags();
        }
    }

    private void initAdapterData() {
        if (mAdapterData == null || mAdapterData.size() == 0) {
            mAdapterData = new ArrayList<TagEntry>();
        }

        mAdapter = new CategoryTagAdapter(mAdapterData, this);
        getListView().setAdapter(mAdapter);

        mAdapter.notifyDataSetChanged();

    }

    private void getTags() {
        CloudDownloadUtil.instance.downLoadTags(mNetHandler);
    }

    private AsyncHttpResponseHandler mNetHandler = new AsyncHttpResponseHandler() {
        
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            // A null body or a failed decode leaves the list, database and timestamp unchanged.
            if (responseBody != null) {
                String str = null;
                try {
                    str = new String(responseBody, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    return;
                }
                if (!TextUtils.isEmpty(str)) {
                    List<TagEntry> tagList = parseTagsJson(str);
                    // An empty or unparsable reply does not store the timestamp, so the next
                    // onCreate tries again.
                    if (tagList == null || tagList.size() < 1) {
                        return;
                    }
                    SharedPreferences.Editor edit = mPref.edit();
                    long now = System.currentTimeMillis();
                    // Timestamp and raw JSON are committed together before the database is
                    // updated.
                    edit.putLong(DELTA_TIME_KEY, now);
                    edit.putString(TAGS_JSON_STR_KEY, str);
                    edit.commit();
                    
                    InterceptDBOpenHelper.getInstance(InterceptCategoryActivity.this).addTagList(tagList);

                    // Clearing and refilling keeps the list instance the adapter holds, so
                    // notifyDataSetChanged is enough.
                    mAdapterData.clear();
                    mAdapterData.addAll(tagList);
                    // 数据库拿的数据没有匿名，网络获取的也没有，所以需要把匿名加进去
                    final TagEntry anoyTag = InterceptCategoryActivity.assembleAnoyTag();
                    // The parsed list has no anonymous entry, so it is rebuilt from the current
                    // preference and sorted back to index 0.
                    mAdapterData.add(0, anoyTag);
                    Collections.sort(mAdapterData, new Comparator<TagEntry> () {

                        @Override
                        public int compare(TagEntry lhs, TagEntry rhs) {
                            return lhs.get_markType() - rhs.get_markType();
                        };
                        
                    });
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
        
        // Failures are ignored; the timestamp stays old, so the next onCreate retries.
        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        }
    };
    
    /**
     * 标签的json解析 
     * @return List<TagEntry>
     */
    public static List<TagEntry> parseTagsJson(String inJsonString){
    // Returns null for empty input.
    if(TextUtils.isEmpty(inJsonString))
        return null;
    
    List<TagEntry> returnList = null;
    JSONObject tempJsonObject;
    try {
        tempJsonObject = new JSONObject(inJsonString);
        // A missing "typeList" throws, is caught below, and null is returned because returnList
        // was never created.
        JSONArray tempJsonArray=tempJsonObject.getJSONArray("typeList");
        if(tempJsonArray==null||tempJsonArray.length()<1)
            return null;

        returnList = new ArrayList<TagEntry>();
        int arrayLength = tempJsonArray.length();
        for(int i = 0;i<arrayLength;i++){
            tempJsonObject = tempJsonArray.getJSONObject(i);
            TagEntry tempEntry = new TagEntry();
            // A missing or mistyped field throws; the list already holds the entries parsed before
            // it, so a failure on the third element returns two entries.
            tempEntry.set_markType(tempJsonObject.getInt("markType"));
            tempEntry.set_tag(tempJsonObject.getString("markName"));
            tempEntry.set_tagIconUrl(tempJsonObject.getString("markIconUrl"));
            tempEntry.set_funType(tempJsonObject.getInt("funType"));
            returnList.add(tempEntry);
        }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }      
    return returnList;
    }

}
