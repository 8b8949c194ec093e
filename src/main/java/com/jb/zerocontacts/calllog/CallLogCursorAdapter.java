/*
 * Binds call-log cursor rows to call_list_item views. newView inflates the layout and stores a
 * CallLogItemHolder as the view tag, and bindView reads that tag and fills it from columns 2
 * (date), 3 (duration) and 4 (type) by index, plus an optional SIM id column. In selection mode
 * each row shows a checkbox whose state comes from checkedPositions, keyed by cursor position.
 * dateCache keeps the date string bound at each position, so a row can hide its date header when
 * the row above has the same date.
 */
package com.jb.zerocontacts.calllog;

import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog.Calls;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jb.zerocontacts.dualsim.SimFeatureManager;
import com.jb.zerocontacts.helper.TimeFormatter;
import com.jb.zerosms.R;

import java.util.HashMap;
import java.util.Map;

public class CallLogCursorAdapter extends CursorAdapter {

	/**
	 * Read by bindView only, so a change shows after the rows are bound again.
	 */
	private boolean selectionMode = false;
	private SparseBooleanArray checkedPositions = null;

	/**
	 * Keys are positions written as strings, for example "5", and values are formatted dates; a
	 * row can compare only against a previous position that has already been bound.
	 */
	private Map dateCache = null;

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		CallLogItemHolder viewCache = (CallLogItemHolder) view.getTag();
		if (viewCache != null) {
			String duration = "";
			// column 3: duration
			if (cursor.getColumnCount() > 3) {
				duration = cursor.getString(3);
			}

			// column 2: date
			bindDate(viewCache, cursor.getLong(2),
					cursor.getPosition());

			// column 4: call type
			int type = cursor.getInt(4);
			bindType(viewCache, type, duration);

			// Worked case: an outgoing call with duration "0" gets "N/A" from bindType, and the
			// check below skips it, so "N/A" remains; a call of 75 seconds replaces the subtitle
			// with the formatted duration.
			if (viewCache.subtitleView != null && duration != null) {
				String durationStr = "";

				// If formatting throws, the error is printed and durationStr stays empty.
				try {
					durationStr = TimeFormatter.formatDuration(Integer
							.parseInt(duration));
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				if (type != Calls.MISSED_TYPE
						&& Integer.parseInt(duration) != 0) {
					viewCache.subtitleView.setText(durationStr);
				}
			}

			// A position never put into checkedPositions reads as unchecked.
			if (selectionMode) {
				viewCache.checkBox.setVisibility(View.VISIBLE);
				viewCache.checkBox.setChecked(getCheckedPositions().get(
						cursor.getPosition()));
			} else {
				viewCache.checkBox.setVisibility(View.GONE);
			}

			// 设置显示图标
			viewCache.simIcon.setVisibility(View.GONE);
			// The SIM icon was hidden just above, so a reused view never keeps another row's icon;
			// it is shown only if dual SIM is on, the SIM id column exists, and its value equals
			// SIM A or SIM B.
			if (SimFeatureManager.isDualSimEnabled(context)) {
				final String columnName = SimFeatureManager.getFeature()
						.getSimIdFieldName();
				if (columnName != null) {
					final int columnIndex = cursor.getColumnIndex(columnName);
					if (columnIndex >= 0) {
						// 获取SIM类型
						viewCache.dialType = cursor.getInt(columnIndex);
						if (viewCache.dialType == SimFeatureManager.getFeature()
								.getSimIdA()) { // sim1类型
							viewCache.simIcon
									.setImageResource(R.drawable.dual_sim1);
							viewCache.simIcon.setVisibility(View.VISIBLE);
						} else if (viewCache.dialType == SimFeatureManager.getFeature()
								.getSimIdB()) { // sim2类型
							viewCache.simIcon
									.setImageResource(R.drawable.dual_sim2);
							viewCache.simIcon.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		}
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View itemView = inflater.inflate(R.layout.call_list_item, parent, false);
			
		createHolder(itemView);
		return itemView;
	}

	/**
	 * dateCache starts empty for each adapter, so date headers are worked out afresh for the new
	 * cursor.
	 */
	public CallLogCursorAdapter(Context context, Cursor cursor, int flags) {
		super(context, cursor, flags);

		if (dateCache == null) {
			dateCache = new HashMap();
		}

		dateCache.clear();
	}

	/**
	 * Writes false for every position from 0 to count-1 instead of clearing the map; with no
	 * cursor it does nothing.
	 */
	public void resetCheckedPositions() {
		if (getCursor() != null) {
			for (int i = 0; i < getCursor().getCount(); i++) {
				this.getCheckedPositions().put(i, false);
			}
		}
	}

	public void setSelectionMode(boolean selectionMode) {
		this.selectionMode = selectionMode;
	}

	/**
	 * Created on first use, so callers can read and write checks before any row is bound.
	 */
	public SparseBooleanArray getCheckedPositions() {
		if (checkedPositions == null) {
			checkedPositions = new SparseBooleanArray();
		}

		return checkedPositions;
	}

	private void createHolder(View itemView) {
		CallLogItemHolder holder = new CallLogItemHolder();
		holder.avatarView = (ImageView) itemView
				.findViewById(R.id.call_log_type_icon);
		holder.subtitleView = (TextView) itemView.findViewById(R.id.clsub);
		holder.durationView = (TextView) itemView.findViewById(R.id.date);
		holder.dateView = (TextView) itemView.findViewById(R.id.time);
		holder.checkBox = (CheckBox) itemView.findViewById(R.id.call_log_check);
		holder.simIcon = (ImageView) itemView.findViewById(R.id.calllist_sim_icon);
		itemView.setTag(holder);
	}

	/**
	 * Chooses the type icon: normal for incoming and any other type, paid for outgoing, missed for
	 * missed. Missed calls always get "N/A", and the other types get it only when the duration is
	 * zero. If the holder or its avatar view is null, nothing is set, including the subtitle.
	 */
	private void bindType(CallLogItemHolder callLogItemHolder, int type,
			String duration) {
		if (callLogItemHolder == null || callLogItemHolder.avatarView == null) {
			return;
		}

		final int durationValue = Integer.parseInt(duration);

		int resId = R.drawable.call_history_normal;
		switch (type) {
		case Calls.INCOMING_TYPE:
			if (durationValue == 0) {
				callLogItemHolder.subtitleView.setText("N/A");
			}
			break;
		case Calls.OUTGOING_TYPE:
			resId = R.drawable.call_history_paid;
			if (durationValue == 0) {
				callLogItemHolder.subtitleView.setText("N/A");
			}
			break;
		case Calls.MISSED_TYPE:
			resId = R.drawable.call_history_missed;
			callLogItemHolder.subtitleView.setText("N/A");
			break;
		default:
			if (durationValue == 0) {
				callLogItemHolder.subtitleView.setText("N/A");
			}
		}

		callLogItemHolder.avatarView.setImageResource(resId);
	}

	/**
	 * Does nothing unless date is above zero. Example: if positions 4 and 5 both format to the
	 * same date, row 5 hides its date header; row 0 always shows its header.
	 */
	private void bindDate(CallLogItemHolder callLogItemHolder, long date,
			int position) {
		if (callLogItemHolder != null && date > 0) {
			String dateStr = TimeFormatter.formatDate(date);
			String timeStr = TimeFormatter.formatTime(date, true);

			if (callLogItemHolder.durationView != null && dateStr != null) {
				// hide the date header when the previous row shows the same date
				if (position > 0
						&& dateCache.get("" + (position - 1)) != null
						&& ((String) dateCache.get("" + (position - 1)))
								.equals(dateStr)) {
					callLogItemHolder.durationView.setVisibility(View.GONE);
				} else {
					callLogItemHolder.durationView.setVisibility(View.VISIBLE);
					callLogItemHolder.durationView.setText(dateStr);
				}

				// Stored after the comparison, so the next position compares against this row's
				// date.
				dateCache.put("" + position, dateStr);
			}

			if (callLogItemHolder.dateView != null && timeStr != null) {
				callLogItemHolder.dateView.setText(timeStr);
			}
		}
	}

}
