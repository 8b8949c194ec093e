/*
 * Shows a bottom-anchored window that lets the user attach a tag (mark type) to the phone number
 * passed in the "number" intent extra, or accept or reject a mark already found in the cloud data
 * for that number. Tags come from the local database and are refreshed from the server in the
 * background when the stored refresh time is at least a day old. Every choice runs the same
 * sequence: post the mark to the server, send ADD_TAG_TO_NUMBERS_ACTION, store the number locally,
 * then finish. Server replies come back to netHandler, and only the tag-list reply changes
 * anything. A timer started in onResume closes the window after 20 seconds unless the save or
 * cancel button cancels it first.
 */
package com.jb.zerocontacts.intercept.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jb.zerocontacts.helper.ContactActionHelper;
import com.jb.zerocontacts.intercept.model.CloudInterceptDbHelper;
import com.jb.zerocontacts.intercept.model.ContactsInterceptCache;
import com.jb.zerocontacts.intercept.model.InterceptDBOpenHelper;
import com.jb.zerocontacts.intercept.model.PhoneNumEntry;
import com.jb.zerocontacts.intercept.model.TagEntry;
import com.jb.zerocontacts.intercept.net.HttpThreadPoolUtil;
import com.jb.zerocontacts.intercept.net.InterceptHttpUtil;
import com.jb.zerocontacts.intercept.net.InterceptNetUtil;
import com.jb.zerosms.R;
import com.jb.zerosms.background.pro.BackgroundUploader;
import com.jb.zerosms.ui.Prefs;
import com.jb.zerosms.ui.dialog.BottomListDialog;
import com.jb.zerosms.util.Loger;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InterceptMarkTagActivity extends Activity implements
		OnClickListener {
	/**
	 * Copied from the "mark_tag_from" extra, default 0; the save button stays visible only when
	 * this is 1.
	 */
	int from = 0;
	String mPhoneNum;
	PhoneNumEntry mPhoneEntryNum;
	PhoneNumEntry mCloudEntry;
	TagAdapter mAdapter;
	/**
	 * The grid adapter is built on this exact list, so netHandler refills it in place rather than
	 * replacing it, and grid clicks index into it by position.
	 */
	ArrayList mAdapterData;
	RelativeLayout mCloudLayout;
	RelativeLayout mNormalLayout;
	ImageView mYesView;
	ImageView mNoView;
	TextView mCancelView;
	
	GridView mGridView;
	TextView mSaveBtn;
	private TextView mCancelBtn;
	private TextView mNumTv;
	TextView mEmptyView;
    SharedPreferences mPref;
    public static final int REQUEST_ALL_TAGS = 1;
    public static final int REQUEST_MARK_TAG_PHONE = 2;
    public static final int REQUEST_PHONE_TAG_INFO = 3;
    public static final String TAGS_JSON_STR_KEY = "tags_json_str_key";
    public static final String DELTA_TIME_KEY = "delta_time_key";
    public static final int MAX_INPUT_LEN_LIMIT = 20;
	/**
	 * One day in milliseconds: 24*60*60*1000 = 86,400,000.
	 */
	public static final long TIME_SLOT = 24 * 60 * 60 * 1000;
	public static final String ADD_TAG_TO_NUMBERS_ACTION = "com.jb.zerodialer.addtag";
	/**
	 * Created as a field, so it is bound to the main thread's looper and can update the adapter.
	 * Requests identify themselves through msg.what and carry the response body in msg.obj.
	 */
	Handler netHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			int resultCode = msg.arg1;
			String result = (String) msg.obj;
			if(Loger.isD())
				Loger.e("InterceptMarkTag==>", "result=>"+result);
			
		// Only the tag-list reply is handled; REQUEST_MARK_TAG_PHONE replies are logged and
		// dropped. A null or empty parse result leaves the current tags in place; otherwise the
		// tags are saved to the database and replace the grid contents.
		if(msg.what == REQUEST_ALL_TAGS){
				List taglist = parseTagsJson(result);
				if(taglist!=null&&taglist.size()>=1){
					InterceptDBOpenHelper.getInstance(InterceptMarkTagActivity.this).addTagList(taglist);
					mAdapterData.clear();
					mAdapterData.addAll(taglist);
					mAdapter.notifyDataSetChanged();
				}
			}
		
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be called before setContentView, or the window feature request fails.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setGravity(Gravity.BOTTOM|Gravity.LEFT);
		setContentView(R.layout.intercept_mark_tag_layout);
		
		mPhoneEntryNum = new PhoneNumEntry();
		mPhoneNum = getIntent().getStringExtra("number");
		mPhoneEntryNum.set_phoneNumber(mPhoneNum);
		from = getIntent().getIntExtra("mark_tag_from", 0);
		
		mPref = Prefs.getCommonPreferences(this);
		// The cast requires getAllTags to return an ArrayList or null; any other List type throws
		// ClassCastException here.
		mAdapterData = (ArrayList) InterceptDBOpenHelper.getInstance(this).getAllTags();
		// Must run before init, which hands mAdapter to the grid.
		initAdapterData();
		getTagsJsonStrFromPref();
		
		// A null result means no cloud mark, which selects the normal layout in init.
		mCloudEntry = CloudInterceptDbHelper.getInstance().getCloudNumInfo(mPhoneNum);
		
		init();
	}

	/**
	 * Swaps a null or empty list for a fresh ArrayList so the adapter and the handler always have
	 * a list to work on.
	 */
	private void initAdapterData() {
		if(mAdapterData == null || mAdapterData.size()==0){
			mAdapterData = new ArrayList();
		}
		mAdapter = new TagAdapter(mAdapterData,this);
	}

	private void init() {
		mNormalLayout = (RelativeLayout) findViewById(R.id.mark_normal_num);
		mCloudLayout = (RelativeLayout) findViewById(R.id.mark_cloud_num);
		
		// Exactly one of the two layouts is shown, so the yes and no buttons in the cloud layout
		// are reachable only when mCloudEntry is non-null.
		if(mCloudEntry == null){
			mNormalLayout.setVisibility(View.VISIBLE);
			mCloudLayout.setVisibility(View.GONE);
		}else{
			mNormalLayout.setVisibility(View.GONE);
			mCloudLayout.setVisibility(View.VISIBLE);
		}
		mNumTv = (TextView) findViewById(R.id.num_tv);
		if(mCloudEntry == null)
			mNumTv.setText(getString(R.string.num)+ " "+mPhoneEntryNum.get_phoneNumber() );
		else{
			// Looks up the display name of the cloud mark type; if no local tag has that type, tag
			// stays null and is formatted as it is.
			TagEntry tagEntry = ContactsInterceptCache.instance().getTagEntryByMarkType(mCloudEntry.get_markType());
			String tag = null;
			if(tagEntry != null)
				tag = tagEntry.get_tag();
			
			String text = String.format(getString(R.string.cloud_tag_format), mPhoneNum,tag);
			mNumTv.setText(text);
		}
		mSaveBtn = (TextView) findViewById(R.id.tag_save_btn);
		mSaveBtn.setOnClickListener(this);
		if(from != 1)
			mSaveBtn.setVisibility(View.GONE);
		mCancelBtn = (TextView)findViewById(R.id.cancel_btn);
		mCancelBtn.setOnClickListener(this);
		// Only recolours the text while pressed; returning false lets the normal click still reach
		// onClick.
		mSaveBtn.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mSaveBtn.setTextColor(getResources().getColor(R.color.ods_green_pressed));
					break;
				case MotionEvent.ACTION_UP:
					mSaveBtn.setTextColor(getResources().getColor(R.color.ods_green_normal));
					break;

				default:
					break;
				}
				return false;
			}
		});
		
		mGridView = (GridView) findViewById(R.id.tag_gridview);
		mGridView.setAdapter(mAdapter);
		mGridView.setSelector(R.drawable.intercept_mark_tag_selector);
		mEmptyView = (TextView) findViewById(R.id.empty_tv);
		mGridView.setEmptyView(mEmptyView);
		mGridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the grid position, which matches the index in mAdapterData because the
				// adapter is built on that list.
				TagEntry temp = (TagEntry) mAdapterData.get(arg2);
				if(temp!=null){
					tagPhoneNumber(mPhoneEntryNum.get_phoneNumber(),temp.get_markType());

					// Mark types 1 and 5 are treated as blacklist tags. For example, picking a tag
					// of type 5 shows the in-blacklist message and sets the intercept flag to
					// true. Picking type 3 keeps whatever intercept flag the cached entry for this
					// number already has, or false if there is none.
					String text = String.format(
							(temp.get_markType() ==1||temp.get_markType() ==5)?getString(R.string.add_tag_to_number_in_blacklist):
								getString(R.string.add_tag_to_number_not_in_blacklist), temp.get_tag());
					Toast.makeText(InterceptMarkTagActivity.this, text,
							Toast.LENGTH_LONG).show();
					
					mPhoneEntryNum.set_category(2);
					mPhoneEntryNum.set_tag(temp.get_tag());
					mPhoneEntryNum.set_markType(temp.get_markType());
					if (temp.get_markType() == 1||temp.get_markType() ==5) {
						mPhoneEntryNum.set_isIntercept(true);
					} else {
						PhoneNumEntry entry = ContactsInterceptCache
								.instance().getPhoneNumEntry(mPhoneNum);
						if (entry != null && entry.get_isIntercept()) {
							if (entry.get_isIntercept())
								mPhoneEntryNum.set_isIntercept(true);
						}else{
							mPhoneEntryNum.set_isIntercept(false);
						}
					}
					
					// The broadcast goes out before the database insert, so receivers that read
					// the database straight away may not yet see the new tag.
					sendAddTagBroadCast();
					InterceptDBOpenHelper.getInstance(InterceptMarkTagActivity.this).insertNumber(mPhoneEntryNum);
				
					
				}BackgroundUploader.logEvent("call_log_017");
				// Runs even when the tapped entry is null, so the window closes in either case.
				finish();
			}
		});
		
		mNoView = (ImageView) findViewById(R.id.btn_no);
		mYesView = (ImageView) findViewById(R.id.btn_yes);
		mYesView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Relies on the cloud layout, and so this button, being visible only when
				// mCloudEntry is non-null. If no local tag matches, a tag entry carrying only the
				// cloud mark type is used.
				TagEntry tagEntry = ContactsInterceptCache.instance().
										getTagEntryByMarkType(mCloudEntry.get_markType());
				if (tagEntry == null) {
					tagEntry = new TagEntry();
					tagEntry.set_markType(mCloudEntry.get_markType());
				}
				tagPhoneNumber(mPhoneNum,mCloudEntry.get_markType());

				String text = String.format(getString(R.string.add_tag_to_number_not_in_blacklist),tagEntry.get_tag());
				Toast.makeText(InterceptMarkTagActivity.this, text,
						Toast.LENGTH_LONG).show();
				mPhoneEntryNum.set_category(2);
				mPhoneEntryNum.set_tag(tagEntry.get_tag());
				mPhoneEntryNum.set_markType(tagEntry.get_markType());
				
				if (tagEntry.get_markType() == 1||tagEntry.get_markType() ==5) {
					mPhoneEntryNum.set_isIntercept(true);
				} else {
					PhoneNumEntry entry = ContactsInterceptCache.instance().getPhoneNumEntry(mPhoneNum);
					if (entry != null && entry.get_isIntercept()) {
						if (entry.get_isIntercept())
							mPhoneEntryNum.set_isIntercept(true);
					}else{
						mPhoneEntryNum.set_isIntercept(false);
					}
				}
				
				sendAddTagBroadCast();

				// Stores the number through the list-based insert, with a one-element list.
				ArrayList<PhoneNumEntry> entries = new ArrayList<PhoneNumEntry>();
				entries.add(mPhoneEntryNum);
				InterceptDBOpenHelper.getInstance(InterceptMarkTagActivity.this).insertNumbers(entries);			
				
				finish();
				
			}
		});
		
		
		mNoView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// Rejecting the cloud mark still stores the number with category 2, but with an
				// empty tag and mark type 0. Its existing intercept flag is kept.
				mPhoneEntryNum.set_category(2);
				mPhoneEntryNum.set_tag("");
				mPhoneEntryNum.set_markType(0);
			
					PhoneNumEntry entry = ContactsInterceptCache.instance().getPhoneNumEntry(mPhoneNum);
					if (entry != null && entry.get_isIntercept()) {
						if (entry.get_isIntercept())
							mPhoneEntryNum.set_isIntercept(true);
					}else{
						mPhoneEntryNum.set_isIntercept(false);
					}
	
				sendAddTagBroadCast();
				InterceptDBOpenHelper.getInstance(InterceptMarkTagActivity.this).insertNumber(mPhoneEntryNum);
				
				finish();
			}
		});
		
		mCancelView = (TextView) findViewById(R.id.btn_cancel);
		mCancelView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	private Timer mTimer;
	@Override
	protected void onResume() {
		super.onResume();
		
		// Set here rather than in onCreate: the window fills the screen width and wraps its
		// content height.
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// close the screen automatically after 20 seconds
		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				finish();
				
			}
		}, 20*1000);
		
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Stops the auto-close timer so it cannot finish the activity while the bottom dialog is
		// open. mTimer is always set by onResume before any click can arrive.
		mTimer.cancel();
		if (v.equals(mSaveBtn)) {
			String[] items = { getString(R.string.sms), getString(R.string.call) };
			ArrayAdapter adapter = new ArrayAdapter(this,
					R.layout.intercept_cont_add_view_item, items);
			final BottomListDialog dialog = new BottomListDialog(
					this, R.layout.slide_audiosel_listview, adapter);
			dialog.setTitle(getString(R.string.call_to));
			// Any dismissal, whether an item was picked or not, also closes this activity.
			dialog.setOnDismissListener(new OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					finish();
					
				}
			});
			dialog.setOnItemClickListener(new OnItemClickListener() {
				public void onItemClick(AdapterView<?> av, View v, int pos,
						long id) {
					// Positions follow the items array: 0 is SMS and 1 is call. A missing handler
					// app is ignored and the dialog is still dismissed.
					switch (pos) {
					case 0:
						try {
							startActivity(ContactActionHelper.createSmsIntent(mPhoneEntryNum
									.get_phoneNumber()));
						} catch (ActivityNotFoundException e) {
						}
						break;

					case 1:
						try {
							startActivity(ContactActionHelper.createDialIntent(mPhoneEntryNum
									.get_phoneNumber()));
						} catch (ActivityNotFoundException e) {
						}
						break;
					}
					dialog.dismiss();
				}
			});
		
			dialog.show();
			BackgroundUploader.logEvent("call_log_016");
		} else if (v.equals(mCancelBtn)) {
			BackgroundUploader.logEvent("call_log_015");
			finish();
		}
	}
	

	/**
	 * Posts a single mark as form fields handle=0, shandle=0 and data={"phead":client
	 * info,"markList":[{"phoneNumber":ph,"markType":type}]}. The current time in milliseconds is
	 * appended to the URL, which gives each request a distinct URL. The reply reaches netHandler
	 * as REQUEST_MARK_TAG_PHONE, and any exception is only printed, so the local save goes ahead
	 * even if the request could not be sent.
	 */
	final void tagPhoneNumber(String ph,int type){
		try {
			JSONObject data = null;
			JSONArray ja = new JSONArray();
			JSONObject markObj=new JSONObject();
			markObj.put("phoneNumber", ph);
			markObj.put("markType", type);
			ja.put(0, markObj);
			data = new JSONObject();
			data.put("phead", InterceptHttpUtil.generateClientInfo(this));
			data.put("markList", ja);
		
			List<NameValuePair> parameters = new ArrayList<NameValuePair>();
			parameters.add(new BasicNameValuePair("handle", "0"));
			parameters.add(new BasicNameValuePair("shandle", "0"));
			if (data != null)
				parameters.add(new BasicNameValuePair("data",
						data.toString()));
			HttpThreadPoolUtil.instance.sendReques(this, InterceptNetUtil.S_MARKTYPE_URL
					+ System.currentTimeMillis(), parameters, "post",
					netHandler, REQUEST_MARK_TAG_PHONE);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Same request shape as tagPhoneNumber, but data carries only phead. The reply reaches
	 * netHandler as REQUEST_ALL_TAGS, where it is parsed and stored.
	 */
	private void getTags(){
		try {
			JSONObject data = null;
			data = new JSONObject();
			data.put("phead", InterceptHttpUtil.generateClientInfo(this));
			List<NameValuePair> parameters = new ArrayList<NameValuePair>();
			parameters.add(new BasicNameValuePair("handle", "0"));
			parameters.add(new BasicNameValuePair("shandle", "0"));
			if (data != null)
				parameters.add(new BasicNameValuePair("data",
						data.toString()));
			HttpThreadPoolUtil.instance.sendReques(this, InterceptNetUtil.S_MARKTYPELIST_URL
					+ System.currentTimeMillis(), parameters, "post",
					netHandler, REQUEST_ALL_TAGS);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns null for an empty body, and also when "typeList" is missing or empty. If any single
	 * entry lacks markType, markName, markIconUrl or funType, the JSONException discards the whole
	 * list. For example, three valid entries followed by one without funType give null, not three
	 * tags.
	 */
	final List parseTagsJson(String json){
		List tagList = null;
		if(TextUtils.isEmpty(json))
			return tagList;

			try {
				JSONObject object = new JSONObject(json);
				JSONArray array = object.getJSONArray("typeList");
				if(array!=null&&array.length()>=1){
					tagList = new ArrayList();
					int length = array.length();
					for(int index = 0; index<length;index++){
						JSONObject tagObj = array.getJSONObject(index);
						TagEntry tagEntry =new TagEntry();
						tagEntry.set_markType(tagObj.getInt("markType"));
						tagEntry.set_tag(tagObj.getString("markName"));
						tagEntry.set_tagIconUrl(tagObj.getString("markIconUrl"));
						tagEntry.set_funType(tagObj.getInt("funType"));
						tagList.add(tagEntry);
					}
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
				tagList = null;
			}

		return tagList;
	}
	
	/**
	 * With no stored time the default is 0, so the difference always reaches TIME_SLOT and the
	 * tags are fetched. Only the stored time is checked here.
	 */
	private void getTagsJsonStrFromPref(){
		long deltTime = mPref.getLong(DELTA_TIME_KEY, 0);
		if(System.currentTimeMillis()-deltTime>=TIME_SLOT){
			getTags();
		}
	}
	
	/**
	 * Sends the broadcast with the action alone and no extras, so receivers have to reload the tag
	 * data themselves.
	 */
	final void sendAddTagBroadCast(){
		Intent intent = new Intent();
		intent.setAction(ADD_TAG_TO_NUMBERS_ACTION);
		sendBroadcast(intent);
	}

}
