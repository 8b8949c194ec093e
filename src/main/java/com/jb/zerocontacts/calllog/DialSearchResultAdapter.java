/*
 * Shows dial search matches as list rows, one per RawContact in items, and opens the call detail
 * screen when a row's action area is tapped. In mode 1, refresh points items at MainState.items,
 * and getView shows the type icon and hides the mark area. In other modes items stays the empty
 * list made in the constructor until something assigns the public field. getView picks the name
 * line from the hidden flag, the dial language and the masks of the first MatchInfo in extras,
 * fills the label and avatar from the first phone and the contact cache, and then applies theme
 * colours.
 */
package com.jb.zerocontacts.calllog;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jb.zerocontacts.contact.DataItem;
import com.jb.zerocontacts.contact.RawContact;
import com.jb.zerocontacts.main.state.MainState;
import com.jb.zerocontacts.search.MatchInfo;
import com.jb.zerocontacts.helper.ContactTextFormatter;
import com.jb.zerosms.R;
import com.jb.zerosms.background.pro.BackgroundUploader;
import com.jb.zerosms.contact.ContactCacheManager;
import com.jb.zerosms.contact.ContactDataItem;
import com.jb.zerosms.ui.Prefs;
import com.jb.zerosms.ui.theme.ThemeManager;

import java.util.ArrayList;

// 通话记录适配器
public class DialSearchResultAdapter extends BaseAdapter implements OnClickListener {
	/**
	 * Holds RawContact objects; getView and onClick cast each element, so anything else fails when
	 * a row is bound or clicked.
	 */
	public ArrayList items = null;
	private LayoutInflater inflater = null;
	private Context context = null;
	/**
	 * Only the value 1 changes behaviour, in refresh and getView; any other value leaves items and
	 * the row layout as they are.
	 */
	private int mode = 0;
	/**
	 * This may be null; onClick checks it before calling onDialDelNumLongClick.
	 */
	private RecentCallsFragment fragment = null;
	private com.jb.zerosms.ui.theme.ThemeManager theme;
	
	/**
	 * The theme and inflater are taken once here and reused for every row.
	 */
	public DialSearchResultAdapter(Context context, RecentCallsFragment fragment, int mode){
		this.context = context;
		theme = ThemeManager.getInstance();
		this.fragment = fragment;
		this.items = new ArrayList();
		this.mode = mode;
		
		this.inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null list counts as empty rather than failing.
		return (this.items != null) ? this.items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		Object entry = null;
		
		// Positions past the end yield null instead of throwing.
		if ( (this.items != null) && (this.items.size() > position) ) {
			try{
				// The size check bounds the upper end, and the catch turns the exception from a
				// negative position into a null result.
				entry = items.get(position);
			}catch(Throwable ex){}
		}
		
		return entry;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// An empty list yields no row at all.
		if (this.items == null || this.items.size() == 0) {
			return null;
		}
		
		View row = convertView;
		// The element is cast without a check, so items must hold only RawContact objects.
		RawContact contact = (RawContact)items.get(position);
		
		if (contact == null) {
			return null;
		}
		
	    // Rows are inflated once and then reused; the holder is kept in the view's tag so later
	    // binds skip the view lookups.
	    if (row == null)
	    {
	        row = inflater.inflate(R.layout.calls_listview_item, null);
	        
	        row.setTag(new CallLogViewHolder(row));
	    }

	    CallLogViewHolder holder = (CallLogViewHolder)row.getTag();
	    // A null or empty name skips all name handling, leaving nameView and numberView as the
	    // last bind left them.
	    if (contact.name != null && contact.name.value.length() > 0) {
	    	if(contact.hidden){
	    		// Highlighting of hidden entries applies only when the stored dial language is 1,
	    		// 3, 4 or 11; it defaults to 1 when unset.
	    		final int dialLanguage = Prefs.getCommonPreferences(context).getInt("key_dial_language", 1);
	    		
	    		if(dialLanguage == 3 || dialLanguage == 4 || dialLanguage == 1 || dialLanguage == 11){
	    			holder.numberView.setVisibility(View.GONE);
	    			if(contact.extras != null && contact.extras.size() > 0){
	    				// When the name is the number itself, only the name line is shown,
	    				// highlighted with the text mask; otherwise the name gets the number mask
	    				// and the number line shows with the text mask.
	    				if(contact.primaryPhone == null || contact.name.value.equals(contact.primaryPhone.value)){
	    					// In the three-argument highlight, each nonzero textMask entry lights
	    					// the name character at the same index.
	    					highlight(holder.nameView, contact.name.value, ((MatchInfo)contact.extras.get(0)).textMask);
	    				}else{
	    					highlight(holder.nameView, contact.name.value, ((MatchInfo)contact.extras.get(0)).numberMask);
	    					highlight(holder.numberView, contact.primaryPhone.value, ((MatchInfo)contact.extras.get(0)).textMask);
	    					holder.numberView.setVisibility(View.VISIBLE);
	    				}
	    			}else{
	    				holder.nameView.setText(contact.name.value);
	    			}
	    			// Names made only of ASCII letters, digits and spaces are shown again with
	    			// index-based highlighting, which overrides the name set above and hides the
	    			// number line.
	    			if(contact.name.value.matches("[a-zA-Z0-9\\s]*")){
	    				holder.numberView.setVisibility(View.GONE);
	    				if(contact.extras != null && contact.extras.size() > 0 && contact.extras.get(0) != null){
	    					// This uses the range overload, with indexes as the starts and
	    					// textMask as the lengths, applied to sourceKey, so nameView ends up
	    					// showing sourceKey rather than the name.
	    					highlight(holder.nameView, contact.sourceKey, contact.indexes, ((MatchInfo)contact.extras.get(0)).textMask);
	    				}
	    			}
	    		}
	    	}else{
	    		holder.numberView.setVisibility(View.GONE);
	    		// A name of "_" means no name is stored, so the formatted primary phone is shown
	    		// instead.
	    		if (!contact.name.value.equals("_")) {
	    			holder.nameView.setText(contact.name.value);
				} else if(contact.primaryPhone != null){
	    			// A "_" name with no primary phone leaves nameView showing whatever it showed
	    			// before.
	    			holder.nameView.setText(ContactTextFormatter.format(contact.primaryPhone.value));
	    			holder.numberView.setVisibility(View.GONE);
	    		}
	    	}
	    }
	    
	    // A raw list whose elements are cast to DataItem; only the first phone is read.
	    ArrayList phones = contact.phones;
	    if (phones != null && phones.size() > 0) {
	    	// The avatar comes from the contact cache, keyed by the first phone's value.
	    	holder.labelView.setText(((DataItem)phones.get(0)).value);
	    		
	    	// The cache is queried on every bind, so the avatar follows the cache's current entry
	    	// for that number.
	    	ContactDataItem contactItem = 
	    	com.jb.zerosms.contact.ContactCacheManager.getInstance().getContactsCache().getItemByNumber(((DataItem)phones.get(0)).value);
	    	
	    	if (contactItem != null) {
	    		holder.avatar.setImageDrawable(contactItem.getAvatar(context, theme.getDrawable(R.drawable.bg_inner_ctc_default_xhdpi)));
	    		holder.contactId = (int)contactItem.getId();
	    			
	    		// The holder listens for contact updates so the avatar can be refreshed later; it
	    		// matches updates by contactId.
	    		contactItem.addListener(holder);
	    	} else {
	    		holder.avatar.setImageDrawable(theme.getDrawable(R.drawable.bg_inner_ctc_default_xhdpi));
	    	}
	    
	    } else {
	    	// With no phones the label is cleared and the default avatar is set, so a recycled row
	    	// drops the previous contact's picture.
	    	holder.labelView.setText(null);
    		holder.avatar.setImageDrawable(theme.getDrawable(R.drawable.bg_inner_ctc_default_xhdpi));
	    }
	    
	    // For deleted contacts, sortIndex and flags are used as the start and end of the
	    // highlighted span.
	    if (contact.primaryPhone != null && contact.primaryPhone.value.length() > 0) {
	    	if (contact.deleted) {
	    		// For example, sortIndex 2 and flags 5 colour characters 2 to 4 of the number,
	    		// because the span end is exclusive.
	    		highlightRange(holder.labelView, contact.primaryPhone.value, 
		    		contact.primaryPhone.sortIndex, contact.primaryPhone.flags);
	    	} else if (contact.primaryPhone != null) {
	    	}
	    } else {
	    	holder.labelView.setText(null);
	    }
	    
	    // The position is stored in the tag so onClick can find the row's item.
	    holder.actionLayout.setTag(Integer.valueOf(position));
	    // The adapter itself is the listener for every row, so the tag is the only thing that
	    // tells rows apart.
	    holder.actionLayout.setOnClickListener(this);
	    
	    switch (this.mode) {
	    case 1 :
	    	// Other modes leave the type icon and mark area in their layout or recycled state.
	    	holder.typeIcon.setVisibility(View.VISIBLE);
	    	holder.markLayout.setVisibility(View.GONE);
	    	break;
		default : break;
	    }
	    
	    // Theme text colours act as the base; the highlight spans set above still colour their own
	    // characters over it.
	    applyViewTheme(row, holder);
	    
		return row;
	}
	
	private void applyViewTheme(View rowView, CallLogViewHolder holder) {
		// Theme lookups may throw; a failure only leaves the default styling.
		try{
			holder.nameView.setTextColor(theme.getColorStateList(R.color.keypadCompose_textColor));
			holder.labelView.setTextColor(theme.getColorStateList(R.color.keypadCompose_textHintColor));
			holder.typeIcon.setImageDrawable(theme.getDrawable(R.drawable.call_record_type_bg_selector));
			rowView.setBackgroundDrawable(theme.getDrawable(R.drawable.kp_cta_listbutton_bg_selector));
		}catch(Throwable ex){}
	}

	public void refresh() {
		switch (this.mode) {
		case 1:
			// In mode 1 the adapter shares MainState.items directly and does not copy it.
			items = MainState.items;
			break;
		default:
			break;
		}
		
		// This runs in every mode, so other modes still redraw with whatever items holds.
		notifyDataSetChanged();
	}
	
	private void highlightRange(TextView textView, String label, int index, int length) {
	    
	    if (label == null || label.equals("")) {
	    	return;
	    }
	    
	    // The colour comes from plain resources rather than the theme manager, so highlights keep
	    // one colour whatever theme is active.
	    int color = context.getResources().getColor(
	            R.color.list_item_name_highlight);
	    
	    SpannableStringBuilder sb = new SpannableStringBuilder(label);
	    ForegroundColorSpan fcs = new ForegroundColorSpan(color);
	    // The third argument is an end offset, not a length; both must lie within the label, or
	    // setSpan throws.
	    sb.setSpan(fcs, index, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	    
	    textView.setText(sb);
	}

	private void highlight(TextView textView, String label,
			int[] indexes) {
		
	    // An empty label or null indexes return before setText, so the view keeps its earlier
	    // text.
	    if (label == null || label.equals("")) {
	        return;
	    }
	    
	    if (indexes == null) {
	        return;
	    }
	    
	    int n = indexes.length;
	    int color = context.getResources().getColor(
	            R.color.list_item_name_highlight);
	    SpannableStringBuilder sb = new SpannableStringBuilder(label);
	    ForegroundColorSpan fcs;
	    
	    // Each nonzero entry highlights the character at the same index, so indexes must not be
	    // longer than the label. For example, {1,0,1} on "abc" highlights "a" and "c".
	    for (int i = 0; i < n; i++) {
	        if(indexes[i] == 0) continue;
	        fcs = new ForegroundColorSpan(color);
	        sb.setSpan(fcs, i, (i + 1), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	    }
	    
	    textView.setText(sb);
	}
	
	private void highlight(TextView textView, String label,
			int[] starts, int []lengths) {
		
	    if (label == null || label.equals("")) {
	        return;
	    }
	    
	    // If either array is null the method returns without calling setText, leaving the earlier
	    // text in place.
	    if (starts == null || lengths == null) {
	        return;
	    }
	    
	    // The loop runs over lengths, so any entries in starts beyond the length of lengths are
	    // ignored.
	    int n = lengths.length;
	    int color = context.getResources().getColor(
	            R.color.list_item_name_highlight);
	    SpannableStringBuilder sb = new SpannableStringBuilder(label);
	    ForegroundColorSpan fcs;
	    
	    // Each pair highlights the range from starts[i] to starts[i] plus lengths[i]. Starts must
	    // be at least as long as lengths, and the ranges must fit within the label.
	    for (int i = 0; i < n; i++) {
	        // For example, starts {0,5} and lengths {2,3} on "john smith" colour "jo" and "smi".
	        if(lengths[i] == 0) continue;
	        fcs = new ForegroundColorSpan(color);
	        sb.setSpan(fcs, starts[i], (starts[i] + lengths[i]), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	    }
	    
	    textView.setText(sb);
	}
	
	@Override
	public void onClick(View v) {
		// The position comes from the tag getView set on the action area, so items must still hold
		// that row when the click arrives.
		int position = ((Integer)v.getTag()).intValue();
		RawContact contact = (RawContact)items.get(position);
		
		// Only a primary phone of type 2 opens the detail screen from here.
		if ( contact.primaryPhone != null && !TextUtils.isEmpty(contact.primaryPhone.value)){
			if(contact.primaryPhone.subtype == 2){
				final String pNumber = contact.primaryPhone.value;
				Intent i = new Intent(context, CallDetailActivity.class);
				i.putExtra("phone_number", pNumber);
				i.putExtra("num_key", pNumber);
				// isEmpty above already rules out an empty pNumber, so this branch always starts
				// the activity.
				if(!pNumber.equals("")){
					context.startActivity(i);
				}
				BackgroundUploader.logEvent("t9_detail");
				if(fragment != null){
					// The same fragment call follows the detail launch in both branches, after the
					// event is logged.
					fragment.onDialDelNumLongClick();
				}
				return;
			}
		}
		// Hidden entries open details for their first phone; an empty first phone stops the click.
		// A row handled by the branch above does not reach this one.
		if(contact.hidden && contact.phones != null && contact.phones.size() > 0){
			if(TextUtils.isEmpty(((DataItem)contact.phones.get(0)).value)) return;
			final String pNumber = ((DataItem)contact.phones.get(0)).value;
			Intent i = new Intent(context, CallDetailActivity.class);
			i.putExtra("phone_number", pNumber);
			i.putExtra("num_key", pNumber);
			if(!pNumber.equals("")){
				context.startActivity(i);
			}
			BackgroundUploader.logEvent("t9_detail");
			if(fragment != null){
				fragment.onDialDelNumLongClick();
			}
		}
	} 
}
