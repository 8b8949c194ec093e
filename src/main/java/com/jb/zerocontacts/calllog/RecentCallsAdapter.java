/*
 * Binds call log cursor rows into list items: newView inflates call_log_item and builds a
 * CallLogItemHolder, and bindView fills it from the number, date and type columns. The title line
 * comes from a matching phone's type label in the contact cache, or else from a local intercept
 * tag and then a cloud tag. setContactName then fills the location line, which is left blank when
 * a tag or contact label is shown. Select mode swaps the footer for a checkbox and separator and
 * tracks checked rows as boxed positions. Dual SIM rows get a SIM icon from the SIM id column.
 */
package com.jb.zerocontacts.calllog;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jb.zerocontacts.intercept.model.CloudInterceptDbHelper;
import com.jb.zerocontacts.intercept.model.ContactsInterceptCache;
import com.jb.zerocontacts.intercept.model.PhoneNumEntry;
import com.jb.zerocontacts.intercept.model.TagEntry;
import com.jb.zerocontacts.location.LocationInfo;
import com.jb.zerocontacts.location.LocationUtils;
import com.jb.zerocontacts.dualsim.SimFeatureManager;
import com.jb.zerocontacts.helper.TimeFormatter;
import com.jb.zerosms.R;
import com.jb.zerosms.contact.ContactCacheManager;
import com.jb.zerosms.contact.ContactDataItem;
import com.jb.zerosms.data.Contact;
import com.jb.zerosms.ui.theme.ThemeManager;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Binds call log cursor rows into call_log_item views. Columns are read by position: 1 is the
 * number, 2 the date, 4 the call type.
 */
public class RecentCallsAdapter extends CursorAdapter {
	
	/**
	 * Used for strings, colours and the dual SIM check during binding; bindView's own context
	 * parameter is not used.
	 */
	Context context;
	/**
	 * Package visible, but setSelectMode is the path that also clears the selection.
	 */
	boolean selectMode = false;
	/**
	 * When true, the footer stays laid out but invisible outside select mode, so the row height
	 * does not change.
	 */
	private boolean hideIndicator = false;
	/**
	 * Holds adapter positions as boxed Integers. It is created lazily, so always read it through
	 * getSelectedPositions().
	 */
	private List selectedPositions = null;
	private ThemeManager theme;

	@SuppressWarnings("deprecation")
	public RecentCallsAdapter(Context context, Cursor c, int flags) {
		// The flags go straight to CursorAdapter, which decides from them how the cursor is
		// observed.
		super(context, c, flags);
		this.context = context;
		theme = ThemeManager.getInstance();
	}

	/**
	 * Never returns null; the first call creates an empty list that later calls reuse.
	 */
	public List getSelectedPositions() {
		if (selectedPositions == null) {
			// A LinkedList, so the contains call in bindView scans the whole selection for each
			// row bound.
			selectedPositions = new LinkedList();
		}
		return selectedPositions;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// The holder comes from initHolder in newView; a view with no tag is left unbound.
		CallLogItemHolder itemHolder = (CallLogItemHolder) view.getTag();
		if (itemHolder != null) {
			// number
			String callNumber = "";
			// Falls back to an empty number when the cursor has only one column, which later shows
			// as the unknown label.
			if (cursor.getColumnCount() > 1) {
				callNumber = cursor.getString(1);
			}
			// set date
			long date = cursor.getLong(2);
			setDate(itemHolder, date);
			// call type
			int type = cursor.getInt(4);
			
            boolean hasTag = false;
            boolean hasContactInfo = false;
            
			String contactName = "";
			// contact name
			Contact contact = Contact.getContact(callNumber, false);
			if (contact != null) {
				contactName = contact.getDisplayName();
			}
			
			// Store phone number for the detail view.
			itemHolder.number = callNumber;
			// add call type image
			setCallTypeIcon(itemHolder, type);
			
			// add contact name
			if (callNumber == null || callNumber.length() == 0
					|| callNumber.equals("-1") || callNumber.equals("-2")) {
				// The holder keeps the real number for the detail view, but the display text and
				// every lookup below use this label instead.
				callNumber = this.context.getString(R.string.unknow);
			}
			
			// With no contact name the number is shown as the title, and the tag line is hidden
			// and cleared so a recycled view keeps no old tag.
			if (TextUtils.isEmpty(contactName)) {
				itemHolder.contactName.setText(callNumber);
				itemHolder.titleView.setVisibility(View.GONE);
				itemHolder.titleView.setText("");
			} else {
				itemHolder.contactName.setText(contactName);
				
				// A name from Contact does not guarantee a hit in this cache; on a miss the
				// intercept tags are tried instead.
				ContactDataItem contactinfo = ContactCacheManager.getInstance().getContactsCache()
						.getItemByNumber(callNumber);

				if (contactinfo != null) {
					itemHolder.titleView.setVisibility(View.GONE);
					itemHolder.titleView.setText("");
					// Every phone of the contact that equals the number sets the type label, so
					// the last match wins.
					ArrayList<ContactDataItem.PhoneNumber> ls = contactinfo.getPhones();
					// The name check does not depend on pn, so an empty cached name blocks every
					// match and leaves the title hidden.
					for (ContactDataItem.PhoneNumber pn : ls) {
						if (!TextUtils.isEmpty(contactinfo.getName())
								&& callNumber.equals(pn.number)) {
							hasContactInfo = true;
							itemHolder.titleView.setVisibility(View.VISIBLE);
							// getTypeLabelResource returns a string resource id, which
							// setText(int) resolves to text.
							itemHolder.titleView.setText(ContactsContract.CommonDataKinds.Phone.getTypeLabelResource(pn.type));
						}
					}
				} else {
					// Without a cached contact, a locally marked number comes first and the cloud
					// record is only a fallback.
					PhoneNumEntry numEntry = ContactsInterceptCache.instance().getPhoneNumEntry(callNumber);
					if (numEntry != null) {
						// Mark types become display text through the local tag table.
						TagEntry tagEntry = ContactsInterceptCache.instance().getTagEntryByMarkType(numEntry.get_markType());
						if (tagEntry != null) {
							hasTag = true;
							itemHolder.titleView.setVisibility(View.VISIBLE);
							itemHolder.titleView.setText(tagEntry.get_tag());
						} else {
							itemHolder.titleView.setVisibility(View.GONE);
							itemHolder.titleView.setText("");
						}
					} else {
						
						PhoneNumEntry cloudNumInfo = CloudInterceptDbHelper.getInstance().getCloudNumInfo(callNumber);
						if (cloudNumInfo != null) {
							// A cloud mark type goes through the same local tag table, so a cloud
							// type with no local tag shows no title.
							TagEntry tagEntry = ContactsInterceptCache.instance().getTagEntryByMarkType(cloudNumInfo.get_markType());
							
							if (tagEntry != null) {
								hasTag = true;
								itemHolder.titleView.setVisibility(View.VISIBLE);
								itemHolder.titleView.setText(tagEntry.get_tag());
							} else {
								itemHolder.titleView.setVisibility(View.GONE);
								itemHolder.titleView.setText("");
							}
						} else {
							itemHolder.titleView.setVisibility(View.GONE);
							itemHolder.titleView.setText("");
						}
					}
				}
			}
			// Runs after the lookups because hasTag and hasContactInfo decide whether an unknown
			// area is left blank.
			setContactName(itemHolder, callNumber, hasTag, hasContactInfo);
			
			// The check state must be set for every row, both ways, because views are recycled
			// between positions.
			if (selectMode) {
				// contains() autoboxes the int position, which matches the Integer values that the
				// click listeners store.
				if (getSelectedPositions().contains(cursor.getPosition())) {
					itemHolder.checkBox.setChecked(true);
				} else {
					itemHolder.checkBox.setChecked(false);
				}
				// Select mode hides the footer entirely and shows the separator; normal mode does
				// the reverse.
				itemHolder.footer.setVisibility(View.GONE);
				itemHolder.separator.setVisibility(View.VISIBLE);
			} else {
				if (hideIndicator) {
					itemHolder.footer.setVisibility(View.INVISIBLE);
				} else {
					itemHolder.footer.setVisibility(View.VISIBLE);
				}
				itemHolder.separator.setVisibility(View.GONE);
			}
			
			// Hidden first so a recycled view never shows a SIM icon left over from another row.
			itemHolder.simIcon.setVisibility(View.GONE);
			if (SimFeatureManager.isDualSimEnabled(this.context)) {
				String simColumnName = SimFeatureManager.getFeature().getSimIdFieldName();
				if (simColumnName != null) {
					// The column is found by name because it exists only when dual SIM is on; a
					// missing column gives -1 and no icon is shown.
					int columnIndex = cursor.getColumnIndex(simColumnName);
					if (columnIndex >= 0) {
						// Stored on the holder for every row that has the column, including values
						// that show no icon.
						itemHolder.dialType = cursor.getInt(columnIndex);
						// The second branch and any other positive type use the same icon. Types
						// of zero or below show nothing.
						if (itemHolder.dialType == SimFeatureManager.getFeature().getSimIdA()) {
							itemHolder.simIcon.setBackgroundDrawable(theme.getDrawable(R.drawable.zerotheme_sim1));
							itemHolder.simIcon.setVisibility(View.VISIBLE);
						} else if (itemHolder.dialType == SimFeatureManager.getFeature().getSimIdB()) {
							itemHolder.simIcon.setBackgroundDrawable(theme.getDrawable(R.drawable.zerotheme_sim2));
							itemHolder.simIcon.setVisibility(View.VISIBLE);
						} else if (itemHolder.dialType > 0) {
							itemHolder.simIcon.setBackgroundDrawable(theme.getDrawable(R.drawable.zerotheme_sim2));
							itemHolder.simIcon.setVisibility(View.VISIBLE);
						}
					}
				}
			}
			
			// The theme colours must be applied before the missed-call and tag reds, or the theme
			// would overwrite them.
			applyThemeColors(view, itemHolder);
			
			// A missed call recolours only the name; the title keeps its theme colour unless a tag
			// is shown.
			if (type == Calls.MISSED_TYPE) {
				itemHolder.contactName.setTextColor(this.context.getResources().getColor(R.color.red_tw));
			}
			if (hasTag) {
				// Red marks titles that came from an intercept tag, local or cloud; contact type
				// labels keep the theme colour.
				itemHolder.titleView.setTextColor(this.context.getResources().getColor(R.color.red_tw));
			}
			
		}
	}
	
	/**
	 * Applies theme colours and drawables. Any failure is swallowed, so the item keeps its layout
	 * defaults.
	 */
	private void applyThemeColors(View view, CallLogItemHolder itemHolder) {
		try {
			itemHolder.contactName.setTextColor(theme.getColorStateList(R.color.zerotheme_contact_list_name_color));
			itemHolder.titleView.setTextColor(theme.getColorStateList(R.color.zerotheme_contact_list_number_color));
			itemHolder.nameView.setTextColor(theme.getColorStateList(R.color.zerotheme_contact_list_number_color));
			itemHolder.subtitleView.setTextColor(theme.getColorStateList(R.color.zerotheme_contact_list_number_color));
			itemHolder.divider.setImageDrawable(theme.getDrawable(R.drawable.zerotheme_calllog_right_icon_selector));
			itemHolder.checkBox.setButtonDrawable(theme.getDrawable(R.drawable.zerotheme_msgtypesel_checkimg_selector));
			itemHolder.contentLayout.setBackgroundDrawable(theme.getDrawable(R.drawable.zerotheme_conversation_itembg_selector_go));
		} catch (Throwable e) {
		}
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflates against the parent without attaching to it, so the list's layout params apply
		// to the row.
		View view = inflater
				.inflate(R.layout.call_log_item, parent, false);
		// Every inflated view gets its holder here, which bindView relies on.
		initHolder(view);
		return view;
	}

	private void initHolder(View view) {
		CallLogItemHolder holder = new CallLogItemHolder();
		holder.nameView = (TextView) view.findViewById(R.id.call_log_item_contact_location);
		holder.contentLayout = (LinearLayout) view.findViewById(R.id.call_log_item_layout);
		holder.titleView = (TextView) view.findViewById(R.id.call_log_item_contact_tag);
		holder.contactName = (TextView) view.findViewById(R.id.call_log_item_contact_name);
		holder.avatarView = (ImageView) view.findViewById(R.id.call_log_item_avatar);
		holder.subtitleView = (TextView) view.findViewById(R.id.call_log_item_info);
		holder.checkBox = (CheckBox) view.findViewById(R.id.call_log_item_check);		
		holder.dividerLine = view.findViewById(R.id.call_log_item_divider);
		holder.divider = (ImageView) view.findViewById(R.id.call_log_item_arrow);
		holder.footer = view.findViewById(R.id.call_log_item_footer);
		// One listener per holder reads holder.number when clicked, so it always uses the row that
		// is currently bound.
		holder.footer.setOnClickListener(new CallDetailClickListener(this, holder));
		holder.separator = view.findViewById(R.id.call_log_item_separator);
		// The tag is set before simIcon is looked up; this is harmless because the holder is the
		// same object.
		view.setTag(holder);
		holder.simIcon = (ImageView) view.findViewById(R.id.call_log_item_sim);
		// Each new holder is registered as a Contact listener, once per inflated row view.
		Contact.addContactListener(holder);
	}

	/**
	 * 
	 * @param holder
	 *            record layout holder
	 * @param type
	 *            call type
	 * 
	 */
	private void setCallTypeIcon(CallLogItemHolder holder, int type) {
		if (holder != null) {
			if (holder.avatarView != null) {
				Drawable image = null;
				switch (type) {
				case Calls.OUTGOING_TYPE:
					image = theme.getDrawable(R.drawable.zerotheme_calllog_outgoing);
					break;
				case Calls.MISSED_TYPE:
					image = theme.getDrawable(R.drawable.zerotheme_calllog_missed);
					break;
				case Calls.INCOMING_TYPE:
					image = theme.getDrawable(R.drawable.zerotheme_calllog_incoming);
					break;
				// Any type other than outgoing or missed gets the incoming icon.
				default:
					image = theme.getDrawable(R.drawable.zerotheme_calllog_incoming);
					break;
				}
				// A null drawable from the theme leaves the previous icon in place.
				if (image != null) {
					holder.avatarView.setImageDrawable(image);
				}
			}
		}
	}

	/**
	 * 
	 * @param holder
	 *            record holder
	 * @param time
	 *            record time
	 */
	private void setDate(CallLogItemHolder holder, long time) {
		// A date of zero or below leaves the subtitle unchanged, so a recycled view can still show
		// an older row's text.
		if (holder != null && time > 0) {

			String timeString = TimeFormatter
					.format(time, true);
			// When the short format returns the label at index 1, the full format is shown
			// instead.
			if (TimeFormatter.labels[1].equals(timeString)) {
				timeString = TimeFormatter.formatFull(time, true);
				if (holder.subtitleView != null && timeString != null) {
					holder.subtitleView.setText(timeString);
				}
			} else {
				if (holder.subtitleView != null && timeString != null) {
					holder.subtitleView.setText(timeString);
				}
			}
		}

	}

	/**
	 * bindView reads this flag, so the change shows only when rows are bound again; nothing here
	 * refreshes the list.
	 */
	public void setHideIndicator(boolean b) {
		hideIndicator = b;
	}

	/**
	 * Switching mode in either direction drops all selected positions.
	 */
	public void setSelectMode(boolean selectMode) {
		// Like setHideIndicator, this only changes state; visible rows update when the list binds
		// them again.
		this.selectMode = selectMode;
		getSelectedPositions().clear();
	}
	
	/**
	 * Shows the location, falling back to the province, then to the unknown-area text. It is left
	 * blank when a tag or a contact label is already shown.
	 */
	private void setContactName(CallLogItemHolder holder, String number, boolean hasTag, boolean hasContactInfo){
		if (holder == null)
		{
			return;
		}
		if (holder.nameView == null) {
			return;
		}
		// Returns early on an empty number, leaving the previous text of a recycled view in place.
		if (number == null || number.length() <= 0) {
			return;
		}
		
		//Check the phone locations.
		LocationInfo loc = LocationUtils.getInstance().peekLocation(number);
		// For example, a number with no location info and no tag or contact label shows
		// unknow_area, while the same number with a tag shows a blank line.
		if (loc == null) {
			if (hasTag || hasContactInfo) {
				holder.nameView.setText("");
			} else {
				holder.nameView.setText(R.string.unknow_area);
			}
		} else {
			// The location is preferred, and the province is used only when the location is empty.
			String rlt = loc.location;
			if (!TextUtils.isEmpty(rlt)) {
				holder.nameView.setText(rlt);
			} else {
				rlt = loc.province;
				if (!TextUtils.isEmpty(rlt)) {
					holder.nameView.setText(rlt);
				} else if (hasTag || hasContactInfo) {
					holder.nameView.setText("");
				} else {
					holder.nameView.setText(R.string.unknow_area);
				}
			}
		}
	}

}
