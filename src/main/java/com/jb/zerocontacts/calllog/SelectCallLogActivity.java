/*
 * Lets the user pick from the call log and returns the picks to the caller. Loader 2 loads every
 * call newest first, and onLoadFinished collapses calls that share their last seven characters
 * into one row with a call count before handing a MatrixCursor to RecentCallsAdapter. SELECT_TYPE
 * chooses single or multiple selection; OK copies getSelectedItems into SELECTED_RESULT with
 * RESULT_OK, and Cancel returns RESULT_CANCELED.
 */
package com.jb.zerocontacts.calllog;

import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.provider.CallLog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jb.zerocontacts.dualsim.SimFeatureManager;
import com.jb.zerodialer.R;
import com.jb.zerosms.gosmscom.GoSmsSkinActivity;
import com.jb.zerosms.ui.theme.ThemeListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SelectCallLogActivity extends GoSmsSkinActivity implements LoaderManager.LoaderCallbacks,
View.OnClickListener, ThemeListener {

	/**
	 * 参数"SELECT_TYPE":选择类型("SELECT_TYPE_SINGLE"/"SELECT_TYPE_MULTIPLE")
	 */
	public static final String SELECT_TYPE = "SELECT_TYPE";
	/**
	 * Values for the SELECT_TYPE extra; an absent extra means multiple.
	 */
	public static final int SELECT_TYPE_SINGLE = 1;
	public static final int SELECT_TYPE_MULTIPLE = 2;
	/**
	 * 参数"SELECTED_RESULT": 选择结果
	 */
	public static final String SELECTED_RESULT = "SELECTED_RESULT";
	
	private ListView logList; // 内容列表
	LinearLayout bottomBar;
	private Button okButton;
	private Button cancelButton;
	private View emptyView;
	
	RecentCallsAdapter adapter = null;

	private List selectedItems = null; // 选中的结果
	int selectType = SELECT_TYPE_MULTIPLE; // 选择类型
	
	/**
	 * Theme version last applied; applyTheme does nothing while this equals themeManager's current
	 * version.
	 */
	private int appliedTheme;
	
	@Override
	public void onLoadFinished(Loader loader, Object data) {
		onLoadFinished(loader, (Cursor) data);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recent_calls_select_activity);

		Intent intent = getIntent();
		selectType = intent.getIntExtra(SELECT_TYPE, SELECT_TYPE_MULTIPLE);

		initViews();

		applyTheme();

		getSelectedItems().clear();
		
		if (selectType == SELECT_TYPE_SINGLE) {
			adapter.setSelectMode(false);
			adapter.setHideIndicator(true);
		} else {
			adapter.setSelectMode(true);
		}
		adapter.notifyDataSetChanged();
		
		getLoaderManager().initLoader(2, null, this);
		
	}


	private void initViews() {
		logList = (ListView) findViewById(R.id.call_list);
		bottomBar = (LinearLayout) findViewById(R.id.bottom_bar);
		okButton = (Button) findViewById(R.id.btn_ok);
		cancelButton = (Button) findViewById(R.id.btn_cancel);
		
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		
		emptyView = findViewById(R.id.empty_panel);
		logList.setEmptyView(emptyView);
		
		adapter = new RecentCallsAdapter(this, null, 0);
		logList.setAdapter(adapter);
		logList.setOnItemClickListener(new SelectCallLogItemListener(this));
	}
	
	private void applyTheme() {
		if(appliedTheme != themeManager.getVersion()) {
			Drawable background = themeManager.getDrawable(R.drawable.zerotheme_inbox_bg_default);
			logList.setBackgroundDrawable(background);
			
			int paddingBottom = 0;
			// Any positive bottom padding is kept. A ColorDrawable is never a NinePatchDrawable,
			// so the test amounts to a non-null, non-nine-patch background, which zeroes the other
			// three paddings; a nine-patch or null background keeps them.
			if(0 < logList.getPaddingBottom()) {
				paddingBottom = logList.getPaddingBottom();
			}
			
			if(background != null && (background instanceof ColorDrawable 
					|| !(background instanceof NinePatchDrawable))) {
				logList.setPadding(0, 0, 0, paddingBottom);
			} else {
				logList.setPadding(logList.getPaddingLeft(), 
						logList.getPaddingTop(), 
						logList.getPaddingRight(), 
						paddingBottom);
			}
			logList.setDivider(themeManager.getDrawable(R.drawable.zerotheme_dial_list_divider_go));
			
			appliedTheme = themeManager.getVersion();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Created on first use so that every caller shares one list.
	 */
	final List getSelectedItems() {
		if (selectedItems == null) {
			selectedItems = new LinkedList();
		}
		return selectedItems;
	}

	@Override
	public Loader onCreateLoader(int token, Bundle data) {
        CursorLoader loader;
        try{
	        // No selection filter is applied, so every call is loaded, newest first; any failure
	        // yields a null loader.
	        loader = new CursorLoader(this, CallLog.Calls.CONTENT_URI, CallLogColumns.getProjection(this), null, null, "date DESC");
        }catch(Throwable e){
        	e.printStackTrace();
        	loader = null;
        }
        return loader;
	}

	public void onLoadFinished(Loader loader, Cursor data) {
		if(data == null) {
			adapter.swapCursor(null);
		} else {
			MatrixCursor matrixCursor = new MatrixCursor(CallLogColumns.getMatrixColumns(this));
			// Group the rows by the last seven digits of the number, keeping the call log order
			List phoneNos = new ArrayList();
			Map recordNeedGroup = new LinkedHashMap();
			// Pass 1 maps each key to the cursor positions of its rows, in first-seen order. A
			// number longer than six characters keys on its last seven, so 0123456789 and
			// +44123456789 both key as 3456789; shorter or null numbers key as they are.
			data.moveToFirst();
			while (!data.isAfterLast()) {
				String phoneNo = data.getString(1);
				if(phoneNo != null && phoneNo.length() > 6) {
					phoneNo = phoneNo.substring(phoneNo.length() - 7);
				}
				// phoneNos mirrors the map's keys to detect a new key; ArrayList.contains also
				// matches a null key.
				if (!phoneNos.contains(phoneNo)) {
					phoneNos.add(phoneNo);
					recordNeedGroup.put(phoneNo, new ArrayList());
				}
				List indexs = (List) recordNeedGroup.get(phoneNo);
				indexs.add(data.getPosition());
				data.moveToNext();
			}

			Set recNeedGroup = recordNeedGroup.entrySet();
			Iterator ite = recNeedGroup.iterator();

			while (ite.hasNext()) {
				Map.Entry entry = (Map.Entry) ite.next();

				String phoneNo = (String) entry.getKey();

				List indexs = (List) entry.getValue();

				int size = indexs.size();

				// Pass 2 builds one row per key from the group's first position, which is its
				// newest call given the date ordering. Values are read by index, so they depend on
				// the column order from CallLogColumns.getProjection.
				data.moveToPosition((Integer) indexs.get(0));
				String numberValue = data.getString(1);
				long callId = data.getLong(0); // 记录的Id值
				long date = data.getLong(2); // 呼叫日期
				String person = data.getString(3);// 名字
				int type = data.getInt(4); // 呼叫类型

				int features = data.getInt(5);// 特色

				String geocodedLocation = data.getString(7);// 位置

				String numberLabel = data.getString(8);// 标签

				if(SimFeatureManager.isDualSimEnabled(this)) {
					
					int simId = -1;
					String columnSimId = SimFeatureManager.getFeature().getSimIdFieldName();
					
					int columnIndex = data.getColumnIndex(columnSimId);
					if (columnIndex >= 0) {
						simId = data.getInt(columnIndex); // sim卡的id值
					}

					// Column 6 carries the seven-character key instead of the raw number, and
					// column 9 holds the group size. With dual SIM, the SIM id is added, or -1
					// when the cursor has no such column.
					matrixCursor.addRow(new Object[] {callId, numberValue,
							date, person, type, features, phoneNo,
							geocodedLocation, numberLabel, size, "", simId });
				}else {
					matrixCursor.addRow(new Object[] {callId, numberValue,
							date, person, type, features, phoneNo, 
							geocodedLocation, numberLabel, size, "" });
				}

			}
			adapter.swapCursor(matrixCursor);
		}
	}

	@Override
	public void onLoaderReset(Loader loader) {
		adapter.swapCursor(null);
	}

	@Override
	public void onClick(View v) {
		// OK returns the selection with RESULT_OK, and Cancel returns RESULT_CANCELED.
		if(v.equals(okButton)) {
			// The selection is copied into a new ArrayList, the type putStringArrayList takes, and
			// returned on the launching intent.
			List selectedResult = new ArrayList();
			for(int i = 0; i < getSelectedItems().size(); i++) {
				selectedResult.add(getSelectedItems().get(i));
			}
			Intent intent = getIntent();
			Bundle bundle = new Bundle();
			bundle.putStringArrayList(SELECTED_RESULT, (ArrayList)selectedResult);
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			finish();
		} else if(v.equals(cancelButton)) {
			setResult(RESULT_CANCELED, getIntent());
			finish();
		}
	}

	@Override
	public void onThemeChanged(String themePackageName) {
		
	}
}
