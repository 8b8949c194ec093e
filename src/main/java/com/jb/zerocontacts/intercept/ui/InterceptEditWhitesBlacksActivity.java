/*
 * Lets the user view and edit either the blacklist or the whitelist of intercepted numbers, chosen
 * by an integer type from the intent or from saved state. A CursorLoader queries the intercept
 * content provider, and onLoadFinished copies each row into mList, which backs the list adapter.
 * showAddStyleDlg offers four sources for new numbers: the call log or contact pickers (handled in
 * onActivityResult), a typed number, or a number prefix. Each source writes through
 * InterceptDBOpenHelper and then appends to mList, with differList dropping numbers already shown
 * on most paths. Deleting a row removes it from the database and mList, then may re-insert a clone
 * as a tagged entry.
 */
package com.jb.zerocontacts.intercept.ui;

import com.jb.zerodialer.R;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jb.zerocontacts.calllog.SelectCallLogActivity;
import com.jb.zerocontacts.intercept.model.ContactsInterceptCache;
import com.jb.zerocontacts.intercept.model.InterceptDBOpenHelper;
import com.jb.zerocontacts.intercept.model.PhoneNumEntry;
import com.jb.zerocontacts.intercept.model.PhoneNumEntryDao;
import com.jb.zerocontacts.intercept.ui.InterceptWhitesBlacksAdapter.OnDeleteClickListener;
import com.jb.zerosms.contact.ContactCacheManager;
import com.jb.zerosms.gosmscom.GoSmsListActivity;
import com.jb.zerosms.ui.theme.ThemeManager;
import com.jb.zerosms.ui.helper.DialogUtils;
import com.jb.zerosms.ui.dialog.CustomDialog;
import com.jb.zerosms.ui.dialog.ListDialog;
import com.jb.zerosms.ui.zerocontact.ZeroSelectContactsActivity;
import com.jb.zerosms.ui.zerocontact.SelectionCache;
import com.jb.zerosms.ui.zerocontact.data.RawContactEntry;

import java.util.ArrayList;
import java.util.List;

public class InterceptEditWhitesBlacksActivity extends GoSmsListActivity
		implements LoaderManager.LoaderCallbacks<Cursor> {
	public final static int REQUEST_CODE_ADD_CONTACTS = 102;
	public final static int REQUEST_CODE_ADD_CALLLOG = 104;

	/**
	 * 黑名单
	 */
	public final static int BLACK_LIST = 0;

	/**
	 * 白名单
	 */
	public final static int WHITE_LIST = 1;

	public final static String NUMBER_TYPE_PHONE = "Num";

	public final static String NUMBER_TYPE_PREFIX = "Prefix";

	/**
	 * List kind shown: BLACK_LIST (0) or WHITE_LIST (1); 0 is also the value used when neither
	 * saved state nor the intent supplies one.
	 */
	int mType;

	private ListView mListView;
	InterceptWhitesBlacksAdapter mAdapter;
	/**
	 * Rows on screen as PhoneNumEntry objects; this is the list handed to the adapter, and each
	 * change to it here is followed by notifyDataSetChanged.
	 */
	ArrayList mList;

	private OnDeleteClickListener mDeleteClickListener;
	private ImageView mAdd;
	private TextView mTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The window feature has to be requested before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.intercept_editwhitesblacks_layout);
		// 填充界面时，先获取参数数据。
		initFromIntent(savedInstanceState);
		// initFromIntent must run first, because init starts the loader whose query is built from
		// mType; updateContentViewText below needs the mTitle view that init looks up.
		init();
		setupAddButtonListener();

		updateContentViewText();
	}

	@Override
	protected void updateContentViewText() {
		super.updateContentViewText();
		// Any type other than BLACK_LIST falls to the whitelist string.
		int id = mType == BLACK_LIST ? R.string.clear_blacklist
				: R.string.clear_whitelist;
		mTitle.setText(getString(id));
	}

	private void initFromIntent(Bundle savedInstanceState) {
		// Saved state wins over the intent, so after recreation the stored type is used even if
		// the intent carries a different one.
		if (savedInstanceState != null) {
			mType = savedInstanceState.getInt("type", 0);
		} else if (getIntent() != null) {
			mType = getIntent().getIntExtra("type", 0);
		}
	}

	/**
	 * 注册添加按钮点击事件监听器
	 */
	private void setupAddButtonListener() {
		mAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showAddStyleDlg();
			}
		});
	}

	/**
	 * Turns stored entries into RawContactEntry items for the contact picker, skipping null
	 * elements; returns null rather than an empty list for null or empty input.
	 */
	final ArrayList phoneNumEntryCovertToContactInfo(List list) {
		if (list == null || list.size() == 0) {
			return null;
		}
		ArrayList info = new ArrayList();
		RawContactEntry temp;
		int size = list.size();
		PhoneNumEntry entry;
		for (int i = 0; i < size; i++) {
			entry = (PhoneNumEntry) list.get(i);
			if (entry == null) {
				continue;
			}
			temp = new RawContactEntry();
			// The name goes in accountName and the phone number in accountType, and that number is
			// the key used to look up a cached contact id.
			temp.accountName = entry.get_name();
			temp.accountType = entry.get_phoneNumber();
			Integer id = ContactCacheManager.getInstance().getContactsCache()
					.lookupId(temp.accountType);
			// A number with no cached contact gets id -1.
			if (id == null) {
				temp.rawId = -1;
			} else {
				temp.rawId = id;
			}
			info.add(temp);
		}
		return info;
	}

	final void showAddStyleDlg() {
		// 显示添加方式选择列表
		ListDialog dialog = new ListDialog(this, R.layout.slide_audiosel_listview);
		dialog.setTitle(R.string.select);

		ArrayAdapter<String> temp = new ArrayAdapter<String>(
				InterceptEditWhitesBlacksActivity.this,
				R.layout.alert_dialog_singlechoice,
				getResources().getStringArray(R.array.add_to_block));
		// which is the position in the add_to_block string array: 0 call log, 1 contacts, 2 typed
		// number, 3 prefix; reordering that array changes which branch runs.
		dialog.setAdapter(temp, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					Intent intent = new Intent(
							InterceptEditWhitesBlacksActivity.this,
							SelectCallLogActivity.class);
					intent.putExtra("SELECT_TYPE", 2);
					startActivityForResult(intent, REQUEST_CODE_ADD_CALLLOG);

				} else if (which == 1) {
					// 从联系人选择
					SelectionCache.getInstance()
							.getCache(2).getRawContacts()
							.clear();
					// If mType matches neither case, list stays null and the picker cache receives
					// no items.
					ArrayList list = null;
					switch (mType) {
					case BLACK_LIST:
						list = (ArrayList) ContactsInterceptCache.instance()
								.getAllBlacksNums();
						list = phoneNumEntryCovertToContactInfo(list);
						break;

					case WHITE_LIST:
						list = (ArrayList) ContactsInterceptCache.instance()
								.getAllWhitesNums();
						list = phoneNumEntryCovertToContactInfo(list);
						break;
					default:
						break;
					}
					// Seeds picker cache 2, emptied just above, with the entries already in the
					// current list; onActivityResult reads the picker's selection back from the
					// same cache 2.
					SelectionCache.getInstance()
							.getCache(2)
							.addRawContacts(list);
					Intent intent = new Intent(
							InterceptEditWhitesBlacksActivity.this,
							ZeroSelectContactsActivity.class);
					intent.putExtra("contactlist_mode", 2);
					startActivityForResult(intent, REQUEST_CODE_ADD_CONTACTS);
				} else if (which == 2) {
					// 手动输入号码或者姓名
					showAddToBlacklistDlg();

				} else if (which == 3) {
					showAddNumberPrefixDialog();
				}
			}
		});

		dialog.show();
	}

	/**
	 * Finds the views, themes the add button and the divider, and builds the adapter over mList
	 * with a delete listener; initLoader can call onCreateLoader at once, which is why mType must
	 * already be set.
	 */
	private void init() {
		// 创建Loader
		getLoaderManager().initLoader(0, null, this);

		mTitle = (TextView) findViewById(R.id.title);
		mAdd = (ImageView) findViewById(R.id.add);
		mAdd.setBackgroundResource(R.drawable.zerotheme_icon_background_selector);
		mAdd.setImageDrawable(ThemeManager.getInstance().getDrawable(
				R.drawable.btn_add_conversation_item));
		mList = new ArrayList();
		mListView = getListView();
		mListView.setDivider(ThemeManager.getInstance().getDrawable(
				R.drawable.auto_top_line_ics));
		mDeleteClickListener = new OnDeleteClickListener() {

			@Override
			public void onClick(View view, final int position) {
				int resId = mType == WHITE_LIST ? R.string.remind_delete_from_whitelist
						: R.string.remind_delete_from_blacklist;
				// position indexes mList directly, so it must match the adapter's row order.
				final PhoneNumEntry entity = (PhoneNumEntry) mList
						.get(position);

				DialogUtils.showConfirmDialog(
						InterceptEditWhitesBlacksActivity.this, resId,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								// Both branches delete by number from the interceptPhoneNums table
								// and touch mList only when at least one row was removed; a delete
								// that removes nothing leaves the screen unchanged.
								switch (mType) {

								case BLACK_LIST:
									if (entity != null
											&& InterceptDBOpenHelper
													.getInstance(
															InterceptEditWhitesBlacksActivity.this)
													.deleteOneRecordByNum(
															entity.get_phoneNumber(),
															"interceptPhoneNums") > 0) {
										mList.remove(entity);
										mAdapter.notifyDataSetChanged();
										if (entity != null) {
											// The clone, not entity, is passed on, so
											// insertEntryIfTaged changes category and intercept
											// flag on a copy.
											PhoneNumEntry backup = entity
													.clone();
											insertEntryIfTaged(backup);
										}
									}
									break;

								case WHITE_LIST:
									if (entity != null
											&& InterceptDBOpenHelper
													.getInstance(
															InterceptEditWhitesBlacksActivity.this)
													.deleteOneRecordByNum(
															entity.get_phoneNumber(),
															"interceptPhoneNums") > 0) {
										mList.remove(entity);
										mAdapter.notifyDataSetChanged();
										if (entity != null) {
											PhoneNumEntry backup = entity
													.clone();
											insertEntryIfTaged(backup);
										}
									}
									break;
								default:
									break;
								}
							}

						});

			}
		};
		mAdapter = new InterceptWhitesBlacksAdapter(mList,
				InterceptEditWhitesBlacksActivity.this, mDeleteClickListener);
		mListView.setAdapter(mAdapter);
	}

	/**
	 * For an entry whose mark type is neither 1 nor 5, stores it again with category 2 and
	 * interception off, sending the addtag broadcast before the insert; null entries and those
	 * marked 1 or 5 are not inserted.
	 */
	final void insertEntryIfTaged(PhoneNumEntry entry) {
		if (entry == null) {
			return;
		}
		if (entry.get_markType() != 1
				&& entry.get_markType() != 5) {
			entry.set_category(2);
			entry.set_isIntercept(false);
			Intent intent = new Intent();
			intent.setAction("com.jb.zerodialer.addtag");
			sendBroadcast(intent);
			InterceptDBOpenHelper.getInstance(this).insertNumber(entry);
		}
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Pairs with initFromIntent, which reads the same "type" key back.
		outState.putInt("type", mType);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results that are not RESULT_OK, and any other request code, leave both mList and the
		// adapter untouched.
		if ((requestCode == REQUEST_CODE_ADD_CONTACTS
				|| requestCode == REQUEST_CODE_ADD_CONTACTS || requestCode == REQUEST_CODE_ADD_CALLLOG)
				&& resultCode == RESULT_OK) {
			// 处理从通话记录添加
			if (requestCode == REQUEST_CODE_ADD_CALLLOG) {
				ArrayList<String> selectedResult = data
						.getStringArrayListExtra("SELECTED_RESULT");

				if (selectedResult == null || selectedResult.size() < 1) {
					return;
				}
				for (int i = 0; i < selectedResult.size(); i++) {
					String pn = selectedResult.get(i);
					// 处理zero号码
					if (pn != null && !pn.contains("@go.chat")) {
						// Entries containing "@go.chat" keep their form; others lose separators in
						// place, e.g. "138-0000 1111" becomes "13800001111".
						selectedResult.set(i, PhoneNumberUtils.stripSeparators(pn));
					}
				}

				ArrayList list = null;
				switch (mType) {
				case BLACK_LIST:
					// Blacklist inserts pass category 2 with true and whitelist inserts category 3
					// with false, the same pairs the typed-number dialog uses.
					list = InterceptDBOpenHelper.getInstance(this)
							.addEntitiesToPhoneNumTable(selectedResult, 2,
									true, null);
					// differList returns an empty list when the insert returned no entries.
					mList.addAll(differList(list));
					break;

				case WHITE_LIST:
					list = InterceptDBOpenHelper.getInstance(this)
							.addEntitiesToPhoneNumTable(selectedResult, 3,
									false, null);
					mList.addAll(differList(list));
					break;
				default:
					break;
				}
			} else if (requestCode == REQUEST_CODE_ADD_CONTACTS) {
				int category;
				boolean isBlackCategory;
				if (mType == BLACK_LIST) {
					category = 2;
					isBlackCategory = true;
				} else {
					// 默认操作是白名单
					category = 3;
					isBlackCategory = false;
				}
				// getRawContacts() returns the picker's selection, and it is cleared after the insert.
				ArrayList list = SelectionCache.getInstance()
						.getCache(2).getRawContacts();
				// Uses the three-argument insert with the RawContactEntry selection; differList
				// then drops numbers mList already holds.
				ArrayList dist = differList(InterceptDBOpenHelper
						.getInstance(this).addEntitiesToPhoneNumTable(list,
								category, isBlackCategory));
				mList.addAll(dist);
				list.clear();
			}

			// 刷新页面
			mAdapter.notifyDataSetChanged();

		}
	}

	/**
	 * 比较两个列表，减去重复的。返回列表施加过程中list1将被删除。
	 */
	final ArrayList differList(ArrayList list1) {

		if (list1 == null || list1.size() == 0) {
			return new ArrayList();
		}
		// Mutates and returns list1: for each mList entry, only the first list1 element with an
		// equal phone number is removed.
		int size = mList.size();
		int insize = list1.size();
		String phonenumber;
		// Example: mList holds A, B and list1 holds B, B, C; the pass for B removes just the first
		// B, so B, C are returned. insize shrinks with each removal, keeping j within list1's
		// bounds.
		for (int i = 0; i < size; i++) {
			phonenumber = ((PhoneNumEntry) mList.get(i)).get_phoneNumber();
			for (int j = 0; j < insize; j++) {
				if (phonenumber
						.equals(((PhoneNumEntry) list1.get(j)).get_phoneNumber())) {
					list1.remove(j);
					insize--;
					break;
				}

			}
		}

		return list1;
	}

	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		// The clause starts as the category column name and gains " in (1,3)" for the whitelist;
		// the blacklist replaces it entirely with a test on the isIntercept column.
		String whereClause = PhoneNumEntryDao.Properties._category.columnName;
		switch (mType) {
		case BLACK_LIST:
			// Blacklist rows are those with interception on, whatever their category.
			whereClause = PhoneNumEntryDao.Properties._isIntercept.columnName + "=1";
			break;
		case WHITE_LIST:
		default:
			whereClause += " in (1,3)";
			break;
		}
		CursorLoader loader = new CursorLoader(
				InterceptEditWhitesBlacksActivity.this,
				Uri.parse("content://com.jb.zerocontacts.intercept.dataprovider/interceptPhoneNums"), null,
				whereClause, null, null);
		return loader;
	}

	@Override
	public void onLoadFinished(Loader loader, Cursor data) {
		// 在查询结束后处理拦截记录
		if (data != null) {
			// Each row is read into a new PhoneNumEntry and appended; mList is not cleared first,
			// so these rows are added to whatever it already holds.
			data.moveToFirst();
			while (!data.isAfterLast()) {
				PhoneNumEntry entry = new PhoneNumEntry();
				InterceptDBOpenHelper.getInstance(this).readNumEntry(data,
						entry, 0);
				mList.add(entry);

				data.moveToNext();
			}

			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onLoaderReset(Loader loader) {
		// Rows were copied out of the cursor in onLoadFinished, so no cursor is held here; the
		// reset is passed to the adapter's swapData.
		mAdapter.swapData();
	}

	/**
	 * Prefix entries use category 0 for the blacklist or 1 for the whitelist, not the 2 and 3 of
	 * full numbers, and the insert result is appended as returned, without differList.
	 */
	final void showAddNumberPrefixDialog() {
		String title = getString(R.string.number_prefix);
		String msg = null;
		if (mType == BLACK_LIST) {
			msg = getString(R.string.plz_input_blacklist_number_prefex);
		} else if (mType == WHITE_LIST) {
			msg = getString(R.string.plz_input_whitelist_number_prefex);
		}
		DialogUtils.showInputDialog(this, title, msg, "",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						CustomDialog dialog2 = (CustomDialog) dialog;
						EditText edttext = (EditText) dialog2
								.findViewById(R.id.edit_text);
						// Only a wholly empty field is rejected here; whitespace passes, unlike
						// the trimmed check in showAddToBlacklistDlg.
						if (TextUtils.isEmpty(edttext.getText().toString())) {
							DialogUtils.showMessage(
									InterceptEditWhitesBlacksActivity.this,
									R.string.check_number_prefix);
							return;
						}

						ArrayList list = new ArrayList();
						list.add(edttext.getText().toString());
						switch (mType) {
						case BLACK_LIST:
							mList.addAll(InterceptDBOpenHelper.getInstance(
									InterceptEditWhitesBlacksActivity.this)
									.addEntitiesToPhoneNumTable(list,
											0, true,
											null));
							break;

						case WHITE_LIST:
							mList.addAll(InterceptDBOpenHelper.getInstance(
									InterceptEditWhitesBlacksActivity.this)
									.addEntitiesToPhoneNumTable(list,
											1, false,
											null));
							break;
						default:
							break;
						}

						mAdapter.notifyDataSetChanged();

					}
				});

	}

	
	/**
	 * 手动输入显示Dialog
	 */
	final void showAddToBlacklistDlg(){
		// Serves both list kinds: the insert category below follows mType, 2 for the blacklist and
		// 3 for the whitelist.
		CustomDialog dialog = new CustomDialog(this);
		dialog.setTitle(R.string.input);
		View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_input_blacklist,
				null);

		final EditText text = (EditText)inflate.findViewById(R.id.msg);
		text.setSingleLine(true);
		text.setInputType(InputType.TYPE_CLASS_PHONE);
		dialog.setView(inflate);
		dialog.setPositiveButton(getString(R.string.ok_btn),
				new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
	
				// 检查是否是空白的，如果是空白的，给予提示.
				if (TextUtils.isEmpty(text.getText().toString().trim())) {
					DialogUtils.showMessage(InterceptEditWhitesBlacksActivity.this,
							R.string.cannot_be_blank);
					return;
				} else {
					ArrayList list = new ArrayList();
					// The blank check trims, but the text is stored as typed, so leading or
					// trailing spaces reach the database.
					list.add(text.getText().toString());
					ArrayList result = null;
					switch (mType) {
					case BLACK_LIST:
						result = InterceptDBOpenHelper.getInstance(
								InterceptEditWhitesBlacksActivity.this)
								.addEntitiesToPhoneNumTable(list,
										2, true,
										null);
						break;

					case WHITE_LIST:
						result = InterceptDBOpenHelper.getInstance(
								InterceptEditWhitesBlacksActivity.this)
								.addEntitiesToPhoneNumTable(list,
										3, false,
										null);
						break;
					default:
						break;
					}
					// If mType matches neither case, or the insert returns no entries, differList
					// yields an empty list.
					mList.addAll(differList(result));
					mAdapter.notifyDataSetChanged();
				}
	
				}
		});
		dialog.setNegativeButton(getString(R.string.cancel_btn), null);
		dialog.show();
	}

}
