/*
 * Wraps a ListView from a caller-supplied layout in a dialog. The constructors chain so every path
 * first sets the layout and finds the list. They then optionally install an adapter, built from a
 * string array when given an item layout and strings. setAdapter makes the dialog its own item
 * listener, which forwards the clicked position and dismisses. setOnItemClickListener replaces
 * that routing entirely.
 */
package com.jb.zerosms.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.jb.zerodialer.R;

/**
 * Dialog showing a list. The layout given must hold a ListView with the id slide_audiosel_listView.
 */
public class ListDialog extends Dialog implements AdapterView.OnItemClickListener {

	private ListView listView;

	/**
	 * Stored so getTitle can return what setTitle last received; null until then.
	 */
	private CharSequence title;

	private DialogInterface.OnClickListener clickListener;

	public ListDialog(Context context, int layout) {
		super(context);
		setContentView(layout);
		listView = (ListView) findViewById(R.id.slide_audiosel_listView);
	}

	public ListDialog(Context context, int layout, int item, String[] items) {
		this(context, layout, new ArrayAdapter<String>(context, item, items));
	}

	/**
	 * The constructors set no item listener, so clicks do nothing until setAdapter or
	 * setOnItemClickListener is called.
	 */
	public ListDialog(Context context, int layout, ListAdapter adapter) {
		this(context, layout);
		listView.setAdapter(adapter);
	}

	@Override
	public void setTitle(CharSequence title) {
		this.title = title;
		super.setTitle(title);
	}

	public CharSequence getTitle() {
		return title;
	}

	/**
	 * A click on an item passes its position to the listener as "which", then closes the dialog.
	 */
	public void setAdapter(ListAdapter adapter, DialogInterface.OnClickListener listener) {
		listView.setAdapter(adapter);
		clickListener = listener;
		listView.setOnItemClickListener(this);
	}

	/**
	 * The listener closes the dialog itself if it should close.
	 */
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		// Calling this after setAdapter replaces the dialog as listener, so the DialogInterface
		// listener is no longer called.
		listView.setOnItemClickListener(listener);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (clickListener != null) {
			clickListener.onClick(this, position);
		}
		dismiss();
	}
}
