/*
 * Feeds a ListView with an optional starred block followed by the contact list, and indexes both
 * into letter sections for pinned headers and section lookup. setContactList drives the data path:
 * it stores the caller's list and rebuilds sections by collecting first-letter titles, inserting
 * header items and sorting. It then counts each section into a ContactSectionIndexer. In normal
 * mode, positions run through the starred list first and then contactList. In single list mode,
 * starred contacts are ignored. Contact rows and header rows keep a holder in their tag and
 * restyle only when the theme version changes.
 */
package com.jb.zerosms.ui.zerocontact;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.jb.zerosms.R;
import com.jb.zerosms.contact.ContactCacheManager;
import com.jb.zerosms.contact.ContactDataItem;
import com.jb.zerosms.contact.ContactUpdateListener;
import com.jb.zerosms.ui.theme.ThemeManager;
import com.jb.zerosms.ui.contacts.ContactItem;
import com.jb.zerosms.ui.contacts.ContactSectionIndexer;
import com.jb.zerosms.ui.contacts.PinnedHeaderAdapter;
import com.jb.zerosms.ui.zerocontact.data.ContactAccountData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Adapter for displaying the contact list with section headers.
 */
public class PhonePickerAdapter extends BaseAdapter
        implements SectionIndexer, PinnedHeaderAdapter {
	
	private Context context;
	
	/**
	 * The same object the caller passed; with sections enabled it ends up holding header items
	 * (itemType 3) mixed among the contacts.
	 */
	private List contactList;
	
	/**
	 * May gain a leading header item from buildSectionTitles, and its size then counts that
	 * header.
	 */
	private List starredList;
	
	/**
	 * Raw list of strings that addSectionHeaders reads; it includes the starred symbol whenever a
	 * starred block exists.
	 */
	private List sectionTitles;
	
	/**
	 * Null until a successful rebuild and again after a failed one; every section lookup then
	 * returns -1 or null.
	 */
	private ContactSectionIndexer sectionIndexer;
	
    private ThemeManager themeManager;
    
    private Drawable defaultAvatarDrawable;
    
    private ContactUpdateListener lastContactHolder;
    
    private boolean sectionsEnabled = true;
    
    private ColorStateList nameColor;
    
    private ColorStateList numberColor;
    
    /**
     * 0 and 1 hide checkboxes, 2 shows them with state from SelectionCache, and any other value
     * hides them.
     */
    private int displayMode = 0;
    
    /**
     * While true, getCount, getItem and getItemViewType ignore starredList entirely.
     */
    private boolean singleListMode = false;
    
    private boolean showDefaultAvatar = false;

    /**
     * Loads the placeholder avatar once, so every row shares the same default drawable until a
     * cached avatar replaces it.
     */
    public PhonePickerAdapter(Context context) {
    	this.context = context;
    	themeManager = ThemeManager.getInstance();
    	defaultAvatarDrawable = themeManager.getDrawable(R.drawable.frequent_default_avatar);
    }
    
    /**
     * Only affects later calls to setContactList; the current indexer is not rebuilt here.
     */
    public void setSectionsEnabled(boolean enabled) {
    	sectionsEnabled = enabled;
    }
    
    /**
     * Refreshes the list so checkbox visibility follows the new mode.
     */
    public void setDisplayMode(int mode) {
    	displayMode = mode;
    	notifyDataSetChanged();
    }
    
    /**
     * Unlike the other setters this does not refresh, so visible rows keep their avatars until
     * they are rebound.
     */
    public void setShowDefaultAvatar(boolean show) {
    	showDefaultAvatar = show;
    }
    
    /**
     * When sections are enabled the list passed in is mutated in place: header items are inserted
     * and the list is sorted.
     */
    public void setContactList(List list) {
        contactList = list;
        if (sectionsEnabled)
    	    rebuildSections();
        notifyDataSetChanged();
    }
    
    /**
     * Neither rebuilds sections nor notifies, so the starred block and its header appear only
     * after the next setContactList.
     */
    public void setStarredContacts(List list) {
    	starredList = list;
    }
    
    /**
     * The third color is accepted but never stored.
     */
    public void setTextColors(ColorStateList color1, ColorStateList color2, ColorStateList color3) {
		nameColor = color1;
		numberColor = color2;
	}

    // Returns -1 when no header is shown, 1 when visible, 2 when pushed up
    @Override
    public int getHeaderState(int position) {
        if (sectionIndexer == null || singleListMode) {
            return -1;
        }

        if (position == 0) {
            return -1;
        }

        int section = getSectionForPosition(position);
        int nextSectionPosition = getPositionForSection(section + 1);
        // getPositionForSection returns -1 past the last section or without an indexer, so the
        // last section never reports the pushed state.
        if (nextSectionPosition != -1 && position == nextSectionPosition - 1) {
            // For example, with sections starting at 0, 5 and 9, position 8 is the last row before
            // section 2 and returns 2 so the header can be pushed up; position 7 returns 1.
            return 2;
        }

        return 1;
    }

    @Override
    public void configureHeader(View header, int position) {
    	// The holder is created on the first call and cached in the header view's tag, so later
    	// calls reuse the same TextView.
    	TitleHolder holder = (TitleHolder) header.getTag();
    	
    	if (holder == null) {
    		holder = new TitleHolder();
        	holder.textView = (TextView) header.findViewById(R.id.header_text);
        	header.setTag(holder);
    	}

        int section = getSectionForPosition(position);
        // A section of -1 leaves the header text from the previous call unchanged.
        if (section != -1) {
        	// A section other than -1 means the indexer is present, so getSections comes from it.
        	String title = (String) getSections()[section];
            holder.textView.setText(title);
            holder.textView.setVisibility(View.VISIBLE);
        }
    }
	
    /**
     * These three delegate to the indexer and fall back to null or -1 when sections are off or the
     * last rebuild failed.
     */
    @Override
    public Object[] getSections() {
        return sectionIndexer != null ? sectionIndexer.getSections() : null;
    }

    @Override
    public int getPositionForSection(int section) {
        return sectionIndexer != null ? sectionIndexer.getPositionForSection(section) : -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        return sectionIndexer != null ? sectionIndexer.getSectionForPosition(position) : -1;
    }
	
	@Override
	public int getCount() {
		if (singleListMode) {
			return getContactCount();
		}
		int count = 0;
		count += getStarredListCount();
		count += getContactCount();
		return count;
	}

	@Override
	public Object getItem(int position) {
		// In single list mode the starred list is ignored, so positions map straight into
		// contactList.
		if (singleListMode) {
			return contactList.get(position);
		} else if (starredList != null && position < getStarredListCount()) {
			return starredList.get(position);
		} else {
			// For example, with 3 starred rows (header included), position 5 maps to contactList
			// index 2; a null starredList counts as 0.
			int index = position - getStarredListCount();
			return contactList.get(index);
		}
	}
	
	public int getStarredListCount() {
		int count = 0;
		if (starredList != null) {
			count += starredList.size();
		}
		return count;
	}
	
	public int getContactCount() {
		int count = 0;
		if (contactList != null) {
			count += contactList.size();
		}
		return count;
	}

	@Override
	public int getItemViewType(int position) {
		// Type 0 is a starred contact, 1 a normal contact and 2 a header item from either list; -1
		// arises only when both lists are null.
		int type = -1;
		if (singleListMode) {
			type = 1;
		} else if (starredList != null && position < getStarredListCount()) {
			// Starred rows must be ContactItem instances or this cast fails.
			type = ((ContactItem)starredList.get(position)).itemType == 3 ? 2 : 0;
		} else if (contactList != null) {
			int index = position - getStarredListCount();
			type = ((ContactItem)contactList.get(index)).itemType == 3 ? 2 : 1;
		}
		return type;
	}
	
	@Override
	public int getViewTypeCount() {
		return singleListMode ? 1 : 3;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View view = null;
		
		// Type -1 yields null, but it occurs only when both lists are null, and then getCount is
		// 0.
		switch (getItemViewType(position)) {
		case 0:
		case 1:
			view = getContactView(position, convertView, parent);
			break;
		case 2:
			view = getSectionHeaderView(position, convertView, parent);
			break;
		}
		
		return view;
	}

    private View getSectionHeaderView(int position, View convertView, ViewGroup parent) {
    	View view = convertView;
    	SectionHeaderHolder holder;
    	
        if (view == null) {
        	holder = new SectionHeaderHolder();
            view = LayoutInflater.from(this.context).inflate(R.layout.contact_list_header2, parent, false);
            holder.titleView = (TextView) view.findViewById(R.id.headerText);
            // Starting at 0 means the first applyHeaderTheme call styles the new view, unless the
            // theme version is also 0.
            holder.themeVersion = 0;
            view.setTag(holder);
        } else {
        	holder = (SectionHeaderHolder) view.getTag();
        }
        
        ContactItem item = (ContactItem)getItem(position);
        // Header items carry their letter in sortName.
        holder.titleView.setText(item.sortName);
        
        applyHeaderTheme(view);
        
        return view;
    }

	private View getContactView(int position, View convertView, ViewGroup parent) {
    	View view = convertView;
        PhonePickerRowHolder holder;
        
    	if (view == null) {
    		holder = new PhonePickerRowHolder();
    		// Only the most recently created holder is kept; recycled views do not update this
    		// field.
    		lastContactHolder = holder;
    		view = LayoutInflater.from(this.context).inflate(R.layout.frequent_item_layout2, parent, false);
    		holder.nameView = (TextView) view.findViewById(R.id.nameTextView);
    		holder.numberView = (TextView) view.findViewById(R.id.numberTextView);
    		holder.checkBox = (CheckBox) view.findViewById(R.id.fav_item_checkbox);
    		holder.divider = view.findViewById(R.id.itemDivider);
    		holder.avatarView = (ImageView) view.findViewById(R.id.avatarImageView);
    		// As with headers, 0 makes applyItemTheme style the new row unless the theme version
    		// is 0.
    		holder.theme = 0;
    		view.setTag(holder);
    	} else {
    		holder = (PhonePickerRowHolder)view.getTag();
    	}
    	
    	bindContactView(position, holder);
    	applyItemTheme(view);
    	
    	return view;
	}
	
	private void bindContactView(int position, PhonePickerRowHolder holder) {
		ContactItem item = (ContactItem)getItem(position);
		// The holder registers as a listener on the cached contact so a later avatar load can
		// redraw this row; recycled holders are registered again for each new contact.
		ContactDataItem data = ContactCacheManager.getInstance().getContactsCache().getItem(item.contactId);
		if (data != null) {
			data.addListener(holder);
		}
		
		// The long id is narrowed to int; PhonePickerRowHolder compares it against the cached item's
		// id when an avatar update arrives.
		holder.contactId = (int) item.contactId;
	    holder.nameView.setText(item.sortName);
	    holder.numberView.setVisibility(View.VISIBLE);
	    // Every contact row needs a non-null firstPhone or this line throws.
	    holder.numberView.setText(item.firstPhone.number);
	    // The default is set first so a recycled row never shows the previous contact's avatar
	    // when no cache entry exists.
	    holder.avatarView.setImageDrawable(defaultAvatarDrawable);
	    if (data != null) {
		    holder.avatarView.setImageDrawable(
		    		data.getAvatar(context, defaultAvatarDrawable, !showDefaultAvatar));
	    }
			    
		if (displayMode == 0 || displayMode == 1) {
			holder.checkBox.setVisibility(View.GONE);
		} else if (displayMode == 2) {
			holder.checkBox.setVisibility(View.VISIBLE);
	        SelectionCache cache = SelectionCache.getInstance();
			// The display mode value doubles as the key for the selection account data.
			ContactAccountData data2 = cache.getCache(displayMode);
	        // State is looked up on every bind by contact id and first number together, so a
	        // recycled checkbox never keeps the previous row's state.
	        boolean checked = data2.hasRawContact(item.contactId, item.firstPhone.number);
	        holder.checkBox.setChecked(checked);
		} else {
			holder.checkBox.setVisibility(View.GONE);
		}	
	}
    
    public void setSingleListMode(boolean enabled) {
    	// Sections are not rebuilt here; call setContactList afterwards so headers and the indexer
    	// match the new mode.
    	this.singleListMode = enabled;
    	notifyDataSetChanged();
    }

	private void rebuildSections() {
		// Any failure while building sections drops the indexer, turning off pinned headers and
		// section lookup instead of crashing the list.
		try {
			// Titles must be built before headers are added, because addSectionHeaders reads
			// sectionTitles.
			String[] sections = buildSectionTitles(contactList);
    		// In single list mode no header items are added and the order is left as given, so the
    		// list must already be grouped by letter.
    		if (!singleListMode) {
    			addSectionHeaders(contactList);
    			// Sorting after insertion places each header item ahead of its section's contacts,
    			// assuming ContactItem ordering uses sortKey.
    			Collections.sort(contactList);
    		}
    		// Counts are taken after headers are inserted, so each section count includes its own
    		// header row.
    		int counts[] = buildSectionCounts(contactList);
    		// For example, 2 starred contacts and contacts with sortKeys a, a, b give sections ☆,
    		// A, B. If sorting groups by sortKey, the counts become 3, 3, 2, with each header row
    		// counted.
    		sectionIndexer = new ContactSectionIndexer(sections, counts);
    	} catch(Exception ex) {
    		ex.printStackTrace();
			sectionIndexer = null;
    	}
	}
	
	private String[] buildSectionTitles(List list) {
		// Reused across rebuilds and cleared each time, so titles never pile up.
		if (sectionTitles == null) {
			sectionTitles = new ArrayList<String>();
		}
		sectionTitles.clear();		
		
		// Add [Starred] section, and its header if it does not already exist
		if (!singleListMode && starredList != null && starredList.size() != 0) {
			ContactItem item = (ContactItem)starredList.get(0);
			sectionTitles.add("☆");
			// Checking the first item keeps repeated rebuilds from inserting a second starred
			// header.
			if (item.itemType != 3) {
				
				// Add header into starred list
				ContactItem headerItem = new ContactItem();
				headerItem.sortName = "☆";
				headerItem.itemType = 3;
				// Inserted into the caller's starred list, which grows by one row.
				starredList.add(0, headerItem);
			}
		}
		
		// Collect normal section titles
		String prev = null;
		for (int i = 0; i < list.size(); i++) {
			ContactItem item = (ContactItem)list.get(i);
			// The section is the upper-cased first character of sortKey; an empty or null sortKey
			// throws here and is caught in rebuildSections.
			String section = item.sortKey.substring(0, 1).toUpperCase();
			// A title is added only when the letter changes, so the input must already be grouped
			// by first letter to avoid duplicate titles.
			if (!section.equalsIgnoreCase(prev)) {
				sectionTitles.add(section);
			}
			prev = section;
		}
		
		String[] sections = new String[sectionTitles.size()];
		sectionTitles.toArray(sections);
		return sections;
	}
	
	private int[] buildSectionCounts(List list) {
		ArrayList<Integer> counts = new ArrayList<Integer>();
		
		// Adds starred section
		if (!singleListMode && starredList != null && starredList.size() != 0) {
			// This count includes the header item buildSectionTitles inserted, matching the rows
			// getItem returns.
			counts.add(starredList.size());
		}
		
		// Adds normal sections
		String prev = null, section = null;
		int currCount = 0;
		for (int i = 0; i < list.size(); i++) {
			ContactItem item = (ContactItem)list.get(i);
			section = item.sortKey.substring(0, 1).toUpperCase();
			// On the first item prev is null, so the comparison falls back to the item itself and
			// counting starts at 1.
			if (section.equalsIgnoreCase(prev == null ? section : prev)) {
				currCount++;
			} else {
				// For example keys a, a, b give counts 2 then 1: the run is closed when the letter
				// changes and the final run is added after the loop.
				counts.add(currCount);
				currCount = 1;
			}
			prev = section;
		}
		
		// An empty list adds no normal sections, so counts hold at most the starred entry.
		if (currCount != 0) {
			counts.add(currCount);
		}
		
		// Copy section counts to target array
		int array[] = new int[counts.size()];
		for (int i = 0; i < array.length; i++) {
			array[i] = counts.get(i);
		}
		
		return array;
	}

	/**
	 * Reads sectionTitles, so it inserts nothing useful until buildSectionTitles has filled them.
	 */
	public void addSectionHeaders(List list) {
		boolean exists = false;
		// If any header item already exists, nothing is inserted; this keeps repeated rebuilds
		// from adding duplicates.
		for (ContactItem item : (List<ContactItem>) list) {
			if (item.itemType == 3) {
				exists = true;
			}
			if (exists) {
				break;
			}
		}
		
		if (!exists) {
			// The starred symbol is skipped because its header lives in the starred list.
			for (String section : (List<String>) sectionTitles) {
				if (!section.equals("☆")) {
					ContactItem item = new ContactItem();
					item.sortName = String.valueOf(section);
					item.pinyin = String.valueOf(section).toLowerCase();
					item.sortKey = String.valueOf(section).toLowerCase();
					item.itemType = 3;
					// Removes an equal item first, if ContactItem equality matches, and then
					// inserts at the front; final order depends on the sort that follows in
					// rebuildSections.
					list.remove(item);
					list.add(0, item);
				}
			}
		}
	}


	/**
	 * Returns -1 when no indexer exists; what it returns for a name absent from the sections
	 * depends on ContactSectionIndexer.
	 */
	public int getPositionForLetter(String letter) {
		return sectionIndexer == null ? -1 : sectionIndexer.getPositionForSectionName(letter);
	}

	private void applyHeaderTheme(View view) {
		SectionHeaderHolder holder = (SectionHeaderHolder) view.getTag();
		// Restyling runs only when the theme version has changed since the view was last styled.
		if (holder.themeVersion != themeManager.getVersion()) {
			holder.themeVersion = themeManager.getVersion();
			holder.titleView.setTextColor(themeManager.getColorStateList(R.color.msg_view_number_color));
			view.setBackgroundDrawable(themeManager.getDrawable(R.drawable.bg_calllog_notification_divider));
		}
	}
	
	/**
	 * Clears the lists in place, which also empties lists held by callers; the section indexer is
	 * kept.
	 */
	public void clearData() {
		// Nothing here notifies the list, so the view keeps its old rows until the caller
		// refreshes it.
		if (contactList != null)
			contactList.clear();
		if (starredList != null) {
			starredList.clear();
		}
		if (sectionTitles != null) 
			sectionTitles.clear();
		lastContactHolder = null;
	}

	private void applyItemTheme(View view) { 
		PhonePickerRowHolder holder = (PhonePickerRowHolder) view.getTag();
		if (holder.theme != themeManager.getVersion()) {
			holder.theme = themeManager.getVersion();
			// Colors are applied only if setTextColors has been called; otherwise the layout's
			// colors stay.
			if (holder.nameView != null && nameColor != null) {
				holder.nameView.setTextColor(nameColor);
			}
			if (holder.numberView != null && numberColor != null) {
				holder.numberView.setTextColor(numberColor);
			}
			// Divider, checkbox and background are restyled on every theme change, whether or not
			// setTextColors was called.
			holder.divider.setBackgroundDrawable(themeManager.getDrawable(R.drawable.contact_divider));
			holder.checkBox.setButtonDrawable(themeManager.getDrawable(R.drawable.btn_check_selector));
			view.setBackgroundDrawable(themeManager.getDrawable(R.drawable.btn_list_item_selector));
		}
	}

}
