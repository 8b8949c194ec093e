/*
 * Feeds a twelve-cell dial grid. getView inflates a new cell or reuses a recycled one, picks the
 * key icon from the fragment's theme by position, and lets the fragment set the label text. It
 * then attaches fresh click and long-click listeners that carry that position. The adapter keeps
 * no key state of its own; every press goes straight to the fragment through those listeners.
 */
package com.jb.zerocontacts.calllog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jb.zerosms.R;

import java.util.ArrayList;

/**
 * Grid adapter for the twelve dial keys; each cell shows a themed icon and a label chosen by the
 * fragment for the current dialpad language.
 */
public class DialPadAdapter extends BaseAdapter {
	/**
	 * Both listener classes reach the fragment through this field to report presses.
	 */
	final RecentCallsFragment fragment;
	private LayoutInflater inflater = null;
	/**
	 * A raw list of boxed Integers that is only sized and indexed; nothing changes it after the
	 * constructor.
	 */
	private ArrayList items = new ArrayList();
	/**
	 * The items argument is ignored; the list always holds exactly the twelve positions 0 to 11,
	 * so key count never depends on caller data.
	 */
	DialPadAdapter(RecentCallsFragment fragment, Context context,ArrayList items){
		this.fragment=fragment;
		 // Fills the list with the boxed values 0 to 11, so getItem(position) returns the position
		 // itself.
		 for(int i=0;i<12;i++){
			 this.items.add(i);
		 }
		 inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public int getCount() {
		// This is always 12 after construction, because the constructor fills the list and nothing
		// clears it.
		return (items != null ? items.size() : 0);
	}

	@Override
	public Object getItem(int position) {
		// Positions at or past the count return null instead of throwing; negative positions are
		// not guarded.
		return (position < getCount() ? items.get(position) : null);
	}

	@Override
	public long getItemId(int position) {
		// Ids equal positions, which stay stable because the key set never changes.
		return position;
	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		DialKeyHolder holder = null;
        if (view == null) {
            // Inflates with no parent, so layout params come from the grid, not the dial_key root.
            view = inflater.inflate(R.layout.dial_key, null);
            holder = new DialKeyHolder(this);
            
            holder.icon = (ImageView)view.findViewById(R.id.key_icon);
            holder.label = (TextView)view.findViewById(R.id.key_label);
           
            view.setTag(holder);
        } else {
            // Recycled views keep their holder in the tag, so findViewById runs only once per
            // cell.
            holder = (DialKeyHolder) view.getTag();
        }
        
        // Positions 0 to 8 are the digits 1 to 9, 9 is star, 10 is zero and 11 is pound, so the
        // last three cells read star, 0, pound.
        if(position==0){
			holder.icon.setImageDrawable(fragment.theme.getDrawable(R.drawable.zerotheme_dial_pad_num1));
		}else if(position==1){
			holder.icon.setImageDrawable(fragment.theme.getDrawable(R.drawable.zerotheme_dial_pad_num2));
		}else if(position==2){
			holder.icon.setImageDrawable(fragment.theme.getDrawable(R.drawable.zerotheme_dial_pad_num3));
		}else if(position==3){
			holder.icon.setImageDrawable(fragment.theme.getDrawable(R.drawable.zerotheme_dial_pad_num4));
		}else if(position==4){
			holder.icon.setImageDrawable(fragment.theme.getDrawable(R.drawable.zerotheme_dial_pad_num5));
		}else if(position==5){
			holder.icon.setImageDrawable(fragment.theme.getDrawable(R.drawable.zerotheme_dial_pad_num6));
		}else if(position==6){
			holder.icon.setImageDrawable(fragment.theme.getDrawable(R.drawable.zerotheme_dial_pad_num7));
		}else if(position==7){
			holder.icon.setImageDrawable(fragment.theme.getDrawable(R.drawable.zerotheme_dial_pad_num8));
		}else if(position==8){
			holder.icon.setImageDrawable(fragment.theme.getDrawable(R.drawable.zerotheme_dial_pad_num9));
		}else if(position==9){
			holder.icon.setImageDrawable(fragment.theme.getDrawable(R.drawable.zerotheme_dial_pad_star));
		}else if(position==10){
			holder.icon.setImageDrawable(fragment.theme.getDrawable(R.drawable.zerotheme_dial_pad_num0));
		}else if(position==11){
			holder.icon.setImageDrawable(fragment.theme.getDrawable(R.drawable.zerotheme_dial_pad_pound));
		}
        // The label is refreshed on every bind because a recycled cell may carry another key's
        // text.
        fragment.changeDialpadLanguage(position,holder.label);
        // Listeners are replaced on each bind so a recycled view reports its current position, not
        // the one it was first created for.
        view.setOnClickListener(new DialKeyClickListener(this,position));
        view.setOnLongClickListener(new DialKeyLongClickListener(this,position));
        
        
        {//主题设置
             // Theme colour and background are reapplied on every bind, covering recycled views as
             // well as new ones.
             holder.label.setTextColor(fragment.theme.getColorStateList(R.color.zerotheme_dialpad_button_alpha_color).getDefaultColor());
             
             // This is set after the listeners and replaces whatever background the dial_key
             // layout defined.
             view.setBackgroundDrawable(fragment.theme.getDrawable(R.drawable.zerotheme_dial_itembg_selector));
           }
        return view;
       
	}
}
