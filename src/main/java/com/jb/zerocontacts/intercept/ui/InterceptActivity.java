/*
 * Shows the log of intercepted calls in a list, loaded through a CursorLoader from the intercept
 * content provider into an in-memory list that the adapter shares. A long press switches the list
 * into a multi-select batch state, with a top bar and a bottom button bar for deleting entries,
 * restoring them to the call log as missed calls, or texting their numbers. A plain tap opens a
 * dialog with the same actions for one row. The loader restarts on every resume and whenever the
 * log-change broadcast arrives, and each load resets entry read flags and cancels the intercept
 * notification.
 */
package com.jb.zerocontacts.intercept.ui;

import android.app.LoaderManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CallLog;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.jb.zerocontacts.helper.ContactActionHelper;
import com.jb.zerocontacts.calllog.CallLogManager;
import com.jb.zerocontacts.intercept.model.InterceptDBOpenHelper;
import com.jb.zerocontacts.intercept.model.InterceptLogEntry;
import com.jb.zerosms.R;
import com.jb.zerosms.background.pro.BackgroundUploader;
import com.jb.zerosms.gosmscom.GoSmsSkinListActivity;
import com.jb.zerosms.ui.dialog.ListDialog;
import com.jb.zerosms.ui.helper.ListViewCheckedItems;
import com.jb.zerosms.ui.theme.ThemeManager;
import com.jb.zerosms.util.Loger;

import java.util.ArrayList;
import java.util.Iterator;

public class InterceptActivity extends GoSmsSkinListActivity implements LoaderManager.LoaderCallbacks<Cursor>{
	/**
	 * Action of the broadcast that InterceptLogChangeReceiver listens for; receiving it reloads
	 * the list.
	 */
	final public static String RECEIVER_ACTION = "intercept.action.logchange";
    /** 标题栏的返回按钮 **/
    private ImageView mSelectBackView;
    private LinearLayout mTopSelectView;
    private LinearLayout mTitle;
    /** 标题栏的全选按钮 **/
    private ImageView mSelectAllView;
    private FrameLayout mListViewPanel; 
    private View mButtonBar; 
    RelativeLayout mDeleteRl;
    RelativeLayout mRestoreRl;
    RelativeLayout mReplyRl ;
    ImageView mDeleteIv ;
    ImageView mRestoreIv;
    ImageView mReplyIv;
    static boolean DEBUG = true;
    static int testI = 1;
    /**
     * Backing list handed to the adapter in bindAdapter, so changes here show after
     * notifyDataSetChanged; the click handlers index it by position.
     */
    ArrayList mList;
	/**
	 * Collects entries whose read flag onLoadFinished changed from 1 to 0, so they can be written
	 * back to the database in one call.
	 */
	private ArrayList mUpdateList;
	private View mEmptyView;
	private ImageView mSettingButton;
	InterceptLogAdapter  mAdapter;
	private IntentFilter mReceiverIntentFilter ;
	private BroadcastReceiver mReceiver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 获取窗口特征
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_intercept);

        mSettingButton = (ImageView) findViewById(R.id.setting);
        // Runs before loadSkin and setupListener because both use the button bar views it finds.
        initButtonbar();

        mTitle = (LinearLayout)findViewById(R.id.title);
        
        mTopSelectView = (LinearLayout) findViewById(R.id.select_top_bar);
        mSelectAllView = (ImageView) mTopSelectView.findViewById(R.id.select_all);
        mSelectAllView.setImageDrawable(ThemeManager.getInstance().getDrawable(R.drawable.ic_bottom_delete));
        mSelectBackView = (ImageView) mTopSelectView.findViewById(R.id.select_back);
        
        // The activity starts outside batch state, so the button bar stays hidden until
        // enterBatchState shows it.
        mButtonBar.setVisibility(View.GONE);
        
        mListViewPanel = (FrameLayout) findViewById(R.id.list_view_panel);

        initEmptyView();
       
        
        bindAdapter();
        this.setupListener();
        updateContentViewText();
        loadSkin();
        hardwareAcceleratedByWindow();
        // Loader id 0 is the only loader; onResume and the receiver restart this same id.
        getLoaderManager().initLoader(0, null, this);
        
        mReceiverIntentFilter = new IntentFilter(RECEIVER_ACTION);
		mReceiver = new InterceptLogChangeReceiver();
		// Registered for the activity's whole life and released in onDestroy.
		registerReceiver(mReceiver, mReceiverIntentFilter);
	}

	private void initButtonbar(){
        mButtonBar = findViewById(R.id.button_bar);
        mDeleteRl = (RelativeLayout)mButtonBar.findViewById(R.id.button_delete_rl);
        mRestoreRl = (RelativeLayout)mButtonBar.findViewById(R.id.button_restore_rl);
        mReplyRl = (RelativeLayout)mButtonBar.findViewById(R.id.button_reply_rl);
        mDeleteIv = (ImageView)mButtonBar.findViewById(R.id.button_delete_iv);
        mRestoreIv = (ImageView)mButtonBar.findViewById(R.id.button_restore_iv);
        mReplyIv = (ImageView)mButtonBar.findViewById(R.id.button_reply_iv);
	}
	/**
	 * Ends batch state once the user has unchecked the last row; with one or more rows still
	 * checked, it does nothing.
	 */
	final void doMultiOrSingleChecked() {
		final int itemCount = getListView().getCheckedItemCount();
		if (itemCount == 0) {
			leaveBatchState();
		}

	}
	private void loadSkin() {
		ListView lv = getListView();
		if (lv != null) {
			lv.setBackgroundDrawable(mThemeManager
					.getDrawable(R.drawable.theme_default_bg_with_status_bar));
		}
		
		findViewById(R.id.rootview).setBackgroundDrawable(mThemeManager.getDrawable(R.drawable.theme_default_bg_without_status_bar));
		
		ImageView im = (ImageView) findViewById(R.id.setting);
		im.setBackgroundDrawable(mThemeManager.getDrawable(R.drawable.theme_default_button_titlebar_bg));
		im.setImageDrawable(mThemeManager.getDrawable(R.drawable.ic_titlebar_more_options));
		
		mSelectBackView.setImageDrawable(mThemeManager.getDrawable(R.drawable.ic_back));
        mSelectBackView.setBackgroundDrawable(mThemeManager.getDrawable(R.drawable.theme_default_button_titlebar_bg));
        
        mSelectAllView.setImageDrawable(mThemeManager.getDrawable(R.drawable.ic_bottom_delete));
        mSelectAllView.setBackgroundDrawable(mThemeManager.getDrawable(R.drawable.theme_default_button_titlebar_bg));
        

		mButtonBar.setBackgroundDrawable(mThemeManager.getDrawable(R.drawable.theme_default_bg_toolbar));
        mDeleteRl.setBackgroundDrawable(mThemeManager.getDrawable(R.drawable.theme_default_button_titlebar_bg));
        mRestoreRl.setBackgroundDrawable(mThemeManager.getDrawable(R.drawable.theme_default_button_titlebar_bg));
        mReplyRl.setBackgroundDrawable(mThemeManager.getDrawable(R.drawable.theme_default_button_titlebar_bg));
        mDeleteIv.setImageDrawable(mThemeManager.getDrawable(R.drawable.ic_bottom_pri_inbox));
        mRestoreIv.setImageDrawable(mThemeManager.getDrawable(R.drawable.ic_bottom_pri_sent));
        mReplyIv.setImageDrawable(mThemeManager.getDrawable(R.drawable.ic_bottom_pri_calllog));
	}
	
	private void initEmptyView()
	{
		this.mEmptyView = findViewById(R.id.empty_view);
		this.mEmptyView.setVisibility(View.GONE);
		ImageView img = (ImageView)this.mEmptyView.findViewById(R.id.empty_view_image);
		img.setImageDrawable(this.mThemeManager.getDrawable(R.drawable.common_empty));
		
		// The ListView shows this view by itself whenever the adapter reports no rows.
		getListView().setEmptyView(mEmptyView);
	}
	private void bindAdapter() {
		this.mList = new ArrayList();
		this.mUpdateList = new ArrayList();
		ListView lv = this.getListView();
		mAdapter = new InterceptLogAdapter(mList, this);
		lv.setAdapter(mAdapter);
	}
	
	/**
	 * Batch state is held in the ListView's choice mode: CHOICE_MODE_MULTIPLE lets taps toggle row
	 * checks, and isBatchModeState reads it back.
	 */
	final void enterBatchState() {
		this.mAdapter.setCheckable(true);
		this.getListView().clearChoices();
		this.getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		mButtonBar.setVisibility(View.VISIBLE);
		this.setTopSelectViewVisible(true);
		this.mAdapter.notifyDataSetChanged();
	}
	/**
	 * Reverses enterBatchState step by step; clearing the choices before switching to
	 * CHOICE_MODE_NONE leaves no stale checks for the next batch session.
	 */
	final void leaveBatchState() {
		
		this.mAdapter.setCheckable(false);
		this.getListView().clearChoices();
		this.getListView().setChoiceMode(ListView.CHOICE_MODE_NONE);
		mButtonBar.setVisibility(View.GONE);
		this.setTopSelectViewVisible(false);
		this.mAdapter.notifyDataSetChanged();
	}
	
	final boolean isBatchModeState() {
		return (getListView().getChoiceMode() == ListView.CHOICE_MODE_MULTIPLE);
	}
	
	private void setTopSelectViewVisible(boolean isShow) {
		if(isShow) {
			this.mTopSelectView.setVisibility(View.VISIBLE);
			this.mTitle.setVisibility(View.GONE);
			// addRule replaces any earlier BELOW rule, so the list panel always sits just below
			// whichever bar is currently visible.
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.mListViewPanel.getLayoutParams();
			lp.addRule(RelativeLayout.BELOW, R.id.select_top_bar);
			this.mListViewPanel.setLayoutParams(lp);
		}else {
			this.mTopSelectView.setVisibility(View.GONE);
			this.mTitle.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.mListViewPanel.getLayoutParams();
			lp.addRule(RelativeLayout.BELOW, R.id.title);
			this.mListViewPanel.setLayoutParams(lp);
		}
	}
	/**
	 * One shared click listener dispatches on view id for the select-all, delete, restore, reply
	 * and settings buttons.
	 */
	private void setupListener() {
		View.OnClickListener l = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.select_all) {
					int choiceCount = getListView().getCheckedItemCount();

					long[] itemIds = getListView().getCheckedItemIds();
					final int itemCount =mAdapter.getCount();
					// Select-all works as a toggle: with 5 rows and 3 checked, all 5 become
					// checked; clicking again with 5 of 5 checked unchecks every row and leaves
					// batch state.
					if (choiceCount == itemCount) {
						for (int i = 0; i < itemCount; i++) {
							getListView().setItemChecked(i, false);
						}
						leaveBatchState();
					} else {
						for (int i = 0; i < itemCount; i++) {
							getListView().setItemChecked(i, true);
						}
					}
					mAdapter.notifyDataSetChanged();
					doMultiOrSingleChecked();

				} else if (v.getId() == R.id.button_delete_rl) {
					BackgroundUploader.upload("call_log_008");
					deleteCallLogs();
					// deleteCallLogs clears the choices, so after a delete this size is 0 and
					// batch state ends; it also ends when nothing was checked.
					if (getListView().getCheckedItemPositions().size()==0) {
						leaveBatchState();
					}

				} else if (v.getId() == R.id.button_restore_rl) {
					restoreCallLogs();
					BackgroundUploader.upload("call_log_009");
				} else if (v.getId() == R.id.button_reply_rl) {
					BackgroundUploader.upload("call_log_010");
					ArrayList numberList = new ArrayList();
					long[] checkedIds = getListView().getCheckedItemIds();
					for (int i = 0; i < checkedIds.length; i++) {
						// Each checked item id is used directly as an index into mList to find the
						// entry.
						InterceptLogEntry itemData = (InterceptLogEntry)mList.get((int)checkedIds[i]);
						numberList.add(itemData.get_phoneNumber());
					}
					ContactActionHelper.getInstance().sendSms(InterceptActivity.this, numberList);
				} else if (v.getId() == R.id.setting) {
					BackgroundUploader.upload("call_log_011");
					Intent i = new Intent(InterceptActivity.this, InterceptSetActivity.class);
					startActivity(i);
				}

			}
		};
		this.mSelectAllView.setOnClickListener(l);
		this.mDeleteRl.setOnClickListener(l);
		this.mRestoreRl.setOnClickListener(l);
		this.mReplyRl.setOnClickListener(l);
		this.mSettingButton.setOnClickListener(l);
		
		this.mSelectBackView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
					leaveBatchState();
			}
		});

		final ListView listView = getListView();

		// A long press outside batch state enters it and checks the pressed row; in batch state it
		// returns false, so the press is not consumed. The cast requires the list view to be a
		// ListViewForClickEvent.
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView parent, View v, int pos, long id) {
				BackgroundUploader.upload("call_log_007");
				((ListViewForClickEvent) listView).setmLongClickTimeStamp(System
						.currentTimeMillis());
				if (isBatchModeState()) {
					return false;
				} else {
					enterBatchState();
					getListView().setItemChecked(pos, true);
					if (Loger.isD()) {
						int test = ListViewCheckedItems.getCheckItemIds(
								getListView()).length;
						Loger.i("dev01", "onItemLongClick: " + test);
					}
					return true;
				}
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView parent, View v, int pos,
					long id) {
				BackgroundUploader.upload("call_log_002");
                // In batch state the ListView has already toggled the tapped row's check, so the
                // handler only tests whether any row remains checked.
                if (mAdapter.getCheckable()) {
                    doMultiOrSingleChecked();
                } else {
                	showPopDialog(pos);
                }
			}
		});
	}
	/**
	 * Shows one row's actions; position is fixed when the dialog opens and is looked up in mList
	 * when an item is chosen.
	 */
	final void showPopDialog( final int position){

        final ListDialog builder = new ListDialog(this, R.layout.slide_audiosel_listview);
        builder.setTitle(R.string.txt_select_operation);

        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this, 
                R.layout.simple_list_item_for_control, getResources().getStringArray(
                        R.array.listdialog_intercept_item));
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				 // which is the index of the chosen entry in the listdialog_intercept_item string
				 // array, so the branch order has to match the order of that array.
				 if (which == 0) {

	                    ArrayList list = new ArrayList();
	                    // The entry is removed from mList and the database together, so the list
	                    // and the stored log stay in step without waiting for a reload.
	                    InterceptLogEntry itemData = (InterceptLogEntry)mList.get(position);
	                    list.add(itemData);
	                    mList.remove(itemData);
	                 InterceptDBOpenHelper.getInstance(InterceptActivity.this).deleteInterceptLogs(
	                                list);
	                    mAdapter.notifyDataSetChanged();
                       BackgroundUploader.upload("call_log_003");
	                } else if (which == 1) {
	                	BackgroundUploader.upload("call_log_004");
	                	ContactActionHelper.getInstance().sendSms(
	                			InterceptActivity.this, 
	                			((InterceptLogEntry)mList.get(position)).get_phoneNumber(),
	                			null);
	                } else if (which == 2){
	                	BackgroundUploader.upload("call_log_005");
	                	ContactActionHelper.getInstance().call(
	                			InterceptActivity.this, 
	                			((InterceptLogEntry)mList.get(position)).get_phoneNumber());	
	                } else if(which==3) {//恢复：删除拦截记录，然后作为未接来电写回通话记录
	                	ArrayList list = new ArrayList();
	                    InterceptLogEntry itemData = (InterceptLogEntry)mList.get(position);
	                    list.add(itemData);
	                    mList.remove(itemData);
	                 InterceptDBOpenHelper.getInstance(InterceptActivity.this).deleteInterceptLogs(
	                                list);
	                    mAdapter.notifyDataSetChanged();	 
	                    // The entry's number, date and read flag are written back with the
	                    // MISSED_TYPE call type.
	                    CallLogManager logManager = new CallLogManager();
	                    logManager.insertCallLog(itemData.get_phoneNumber(), itemData.get_date(), null, CallLog.Calls.MISSED_TYPE, itemData.get_isRead(), 0, null);
	                    
	                    BackgroundUploader.upload("call_log_006");
	                }
	                
			}
        });
        builder.show();                                                               

    
	}

	 /**
	  * Returns null when nothing is checked, otherwise the removed entries; restoreCallLogs relies
	  * on that null to skip restoring.
	  */
	 final ArrayList deleteCallLogs() {
		long[] checkedIds = getListView().getCheckedItemIds();
		if (checkedIds == null || checkedIds.length < 1) {
			return null;
		}
		
		// All entries are looked up before any removal, because removing first would shift the
		// indexes: with ids 1 and 3 checked, removing index 1 would move the old index 3 to index
		// 2.
		ArrayList list = new ArrayList();
		for (int i = 0; i < checkedIds.length; i++) {
			InterceptLogEntry itemData = (InterceptLogEntry)mList.get((int)checkedIds[i]);
			list.add(itemData);
		}
		Iterator iterator = list.iterator();
		while (iterator.hasNext()) {
			InterceptLogEntry itemData = (InterceptLogEntry)iterator.next();
			mList.remove(itemData);
		}
		// Deletes the same entries from the intercept database that were just removed from mList.
		InterceptDBOpenHelper.getInstance(this).deleteInterceptLogs(list);
		getListView().clearChoices();
		mAdapter.notifyDataSetChanged();
		return list;
	}

	/**
	 * Reuses the batch delete and then writes each removed entry into the system call log as a
	 * missed call, so a restored entry leaves the intercept list.
	 */
	final void restoreCallLogs() {
		ArrayList list = this.deleteCallLogs();
		if (list == null) {
			return;
		}
		Iterator iterator = list.iterator();
		CallLogManager logManager = new CallLogManager();
		while (iterator.hasNext()) {
			InterceptLogEntry itemData = (InterceptLogEntry)iterator.next();
			logManager.insertCallLog(itemData.get_phoneNumber(), itemData.get_date(), null, CallLog.Calls.MISSED_TYPE, itemData.get_isRead(), 0, null);
		}
	}
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mReceiver);
	}

	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		// Queries every column and row of the interceptLogs table of this provider, with no
		// selection and no sort order.
		Uri uri = Uri.parse("content://com.jb.zerocontacts.intercept.dataprovider/interceptLogs");
		return new CursorLoader(this, uri, null, null, null, null);
	}

	@Override
	public void onLoadFinished(Loader loader, Cursor cursor) {
		// A null cursor shows the empty view directly; an empty cursor just leaves mList empty,
		// and the ListView's empty view takes over.
		if (cursor == null) {
			switchEmptyView(true);
		}else {
			mList.clear();
			// On an empty cursor moveToFirst fails and isAfterLast is true, so the loop body never
			// runs.
			cursor.moveToFirst();
			while(!cursor.isAfterLast()) {
				InterceptLogEntry logEntry = new InterceptLogEntry();
				InterceptDBOpenHelper.getInstance(InterceptActivity.this).readLogEntry(cursor,logEntry,0 );
				mList.add(logEntry);	
				// Entries with flag 1 are switched to 0 in memory and queued in mUpdateList before
				// the list is redrawn.
				if (logEntry.get_isRead() == 1) {
					logEntry.set_isRead(0);
					mUpdateList.add(logEntry);
					
				}
				cursor.moveToNext();
			}
			mAdapter.notifyDataSetChanged();
			// Writes the changed read flags back and then cancels the intercept notification,
			// since the log has now been shown.
			InterceptDBOpenHelper.getInstance(InterceptActivity.this).updateUnreadLogs(mUpdateList);
			
			NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			mNotificationManager.cancel(NotificationUtil.NOTIFY_INTERCEPT_ID);
		}

	}

	@Override
	public void onLoaderReset(Loader loader) {
		mAdapter.swapData();
	}
	private void switchEmptyView(boolean showEmpty) {
		// The isShown checks keep setVisibility from being called when the view is already in the
		// wanted state.
		if (showEmpty && this.mEmptyView != null && !this.mEmptyView.isShown()) {
			this.mEmptyView.setVisibility(View.VISIBLE);
		} else if (!showEmpty && this.mEmptyView != null && this.mEmptyView.isShown()) {
			this.mEmptyView.setVisibility(View.GONE);
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Only the first back press is handled here (repeat count 0); in batch state it leaves
		// batch state instead of closing the screen, and in both cases it consumes the key.
		if ((keyCode == KeyEvent.KEYCODE_BACK) &&
                (event.getRepeatCount() == 0)) {
			if (mAdapter.getCheckable()==true) {
				leaveBatchState();
			   } else {
				   finish();
			   }
            return true;
        }

        return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Restarts the loader on every resume so changes made on other screens, such as settings,
		// appear when the user returns.
		getLoaderManager().restartLoader(0, null, this);
	}	
	/**
	 * Reloads the list when the log-change broadcast arrives while the activity is registered.
	 */
	class InterceptLogChangeReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null && intent.getAction().equals(RECEIVER_ACTION)) {
				if (Loger.isD()) {
					Loger.e("InterceptActivity===>", "yes it is");
				}
				// mList is cleared at once, and the restarted loader fills it again in
				// onLoadFinished.
				mList.clear();
				getLoaderManager().restartLoader(0, null, InterceptActivity.this);
			}
		}
		
	}
}
