/*
 * Builds the app's confirm, notice, list and text-input dialogs on top of CustomDialog and
 * ListDialog. Each method makes a new dialog per call and keeps no shared state. The show methods
 * call show() themselves, so callers only supply text and click listeners. The create methods
 * return a configured dialog that the caller still has to show. Button labels come from string
 * resources or from caller strings, and a negative button given a null listener gives the caller
 * no callback.
 */
package com.jb.zerosms.ui.helper;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.jb.zerosms.R;
import com.jb.zerosms.ui.dialog.CustomDialog;
import com.jb.zerosms.ui.dialog.ListDialog;
import com.jb.zerosms.util.TermsHelper;

/**
 * Helpers for building and showing common dialogs.
 *
 */
public class DialogUtils {

	/**
	 * OK runs okListener; Cancel only closes the dialog.
	 */
	public static void showSimpleDialog(
			Context context, String title, String msg, DialogInterface.OnClickListener okListener) {
		CustomDialog dialog = new CustomDialog(context);
		dialog.setTitle(title);
		dialog.setMessage(msg);
		dialog.setPositiveButton(context.getString(R.string.ok),
				okListener);
		dialog.setNegativeButton(context.getString(R.string.cancel), null);
		dialog.show();
	}

	/**
	 * Same layout as showSimpleDialog, but the title id goes straight to the dialog while the
	 * message id is resolved through the context first.
	 */
	public static void showResourceDialog(Context context, int titleRes,
			int msgRes, DialogInterface.OnClickListener okListener) {
		CustomDialog dialog = new CustomDialog(context);
		dialog.setTitle(titleRes);
		dialog.setMessage(context.getString(msgRes));
		dialog.setPositiveButton(context.getString(R.string.ok),
				okListener);
		dialog.setNegativeButton(context.getString(R.string.cancel), null);
		dialog.show();
	}

	/**
	 * Returns the dialog unshown. The items are passed to ListDialog with fixed list and text-row
	 * layouts, and no item click listener is set here, so the caller must add one.
	 */
	public static ListDialog createListDialog(Context context, String title,
			String[] items) {
		ListDialog listDialog = new ListDialog(context,
				R.layout.slide_audiosel_listview,
				R.layout.slide_audiosellist_textitem, items);
		listDialog.setTitle(title);
		return listDialog;
	}

	/**
	 * count fills the format placeholder in the message resource, for example a count of 3 in a
	 * string such as "Delete %d messages?".
	 */
	public static void showFormattedDialog(Context context, int count,
			int titleRes, int messageRes,
			DialogInterface.OnClickListener okListener,
			DialogInterface.OnDismissListener callback) {
		CustomDialog dialog = new CustomDialog(context);
		dialog.setTitle(titleRes);
		// String.format uses the default locale and ignores extra arguments, so a message with no
		// placeholder simply shows without the count.
		dialog.setMessage(String.format(
				context.getString(messageRes), count));
		dialog.setPositiveButton(context.getString(R.string.ok),
				okListener);
		dialog.setNegativeButton(context.getString(R.string.cancel),
				null);
		// The dismiss callback is registered before show(), so it is already in place for the
		// first dismissal.
		dialog.setOnDismissListener(callback);
		dialog.show();
	}

	/**
	 * The dialog is returned after it is shown, so the caller can dismiss it later.
	 */
	public static CustomDialog showTwoButtonDialog(Context context,
			DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener,
			int titleRes, int messageRes, int positiveRes, int negativeRes) {
		CustomDialog dialog = new CustomDialog(context);
		dialog.setTitle(titleRes);
		dialog.setMessage(context.getString(messageRes));
		dialog.setPositiveButton(context.getString(positiveRes),
				positiveListener);
		dialog.setNegativeButton(context.getString(negativeRes),
				negativeListener);
		dialog.show();
		return dialog;
	}

	/**
	 * Same setup as showTwoButtonDialog.
	 */
	public static CustomDialog showTwoButtonDialogAlt(Context context,
			DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener,
			int titleRes, int messageRes, int positiveRes, int negativeRes) {
		CustomDialog dialog = new CustomDialog(context);
		dialog.setTitle(titleRes);
		dialog.setMessage(context.getString(messageRes));
		dialog.setPositiveButton(context.getString(positiveRes),
				positiveListener);
		dialog.setNegativeButton(context.getString(negativeRes),
				negativeListener);

		// The dialog is shown before it is returned, just as in showTwoButtonDialog.
		dialog.show();
		return dialog;
	}

	/**
	 * Like showTwoButtonDialog, but takes plain strings for the title, message and button labels
	 * instead of resource ids.
	 */
	public static void showTwoButtonMessageDialog(Context context,
			DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener,
			String title, String message, String positiveText, String negativeText) {
		CustomDialog dialog = new CustomDialog(context);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setPositiveButton(positiveText,
				positiveListener);
		dialog.setNegativeButton(negativeText,
				negativeListener);
		dialog.show();
	}

	/**
	 * The message is a SpannableStringBuilder so it can carry styling spans. The other arguments
	 * behave as in showTwoButtonMessageDialog.
	 */
	public static void showTwoButtonSpannableDialog(Context context,
			DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener,
			String title, SpannableStringBuilder message, String positiveText, String negativeText) {
		CustomDialog dialog = new CustomDialog(context);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setPositiveButton(positiveText,
				positiveListener);
		dialog.setNegativeButton(negativeText,
				negativeListener);
		dialog.show();
	}

	public static ListDialog createItemListDialog(Activity activity,
			AdapterView.OnItemClickListener click, int arrayRes,
			int layoutRes, int singleItem, String title) {
		// A null activity gives null instead of a dialog, so callers must check the result before
		// showing it.
		if (activity == null)
			return null;
		// Each string in the arrayRes array becomes one row drawn with the singleItem layout.
		// layoutRes is passed to ListDialog as its own layout.
		String[] items = activity.getResources().getStringArray(arrayRes);
		ArrayAdapter<String> adpter = new ArrayAdapter<>(activity,
				singleItem, items);
		ListDialog dialog = new ListDialog(activity,
				layoutRes, adpter);
		dialog.setTitle(title);
		// Because the adapter is built straight from the array, the position that click receives
		// indexes the arrayRes array.
		dialog.setOnItemClickListener(click);
		return dialog;
	}

	public static CustomDialog createInputDialog(Activity activity, String title,
			String message, DialogInterface.OnClickListener listener) {
		CustomDialog dialog = new CustomDialog(activity);
		dialog.setTitle(title);

		LayoutInflater li = (LayoutInflater) activity.getSystemService(
				Activity.LAYOUT_INFLATER_SERVICE);
		// Inflating with a null root gives a standalone view, which setView then places in the
		// dialog.
		View view = li.inflate(R.layout.edit_text_dialog, null);
		EditText input = (EditText) view.findViewById(R.id.edit_text);
		// A non-null message pre-fills the field and puts the cursor at its end; for example
		// "Home" places it at index 4. A null message leaves the field as the layout defines it.
		if (message != null) {
			input.setText(message);
			input.setSelection(message.length());
		}
		dialog.setView(view);
		// The save button receives listener, but the typed text is not passed to it.
		dialog.setPositiveButton(activity.getString(R.string.save),
				listener);
		dialog.setNegativeButton(activity.getString(R.string.cancel), null);

		return dialog;
	}

	public static void showInputDialog(Activity activity, String title,
			String content, String message, DialogInterface.OnClickListener listener) {
		CustomDialog dialog = new CustomDialog(activity);
		dialog.setTitle(title);

		LayoutInflater li = (LayoutInflater) activity.getSystemService(
				Activity.LAYOUT_INFLATER_SERVICE);
		View view = li.inflate(R.layout.edit_text_dialog, null);
		// The supplementary text view is made visible only when content is non-null.
		if (content != null) {
			TextView supplementaryMessage = (TextView) view.findViewById(R.id.input_message);
			supplementaryMessage.setText(content);
			supplementaryMessage.setVisibility(View.VISIBLE);
		}
		EditText input = (EditText) view.findViewById(R.id.edit_text);
		// With a pre-filled message the field also becomes a single-line phone-number input. With
		// a null message it keeps the layout's input type.
		if (message != null) {
			input.setSingleLine(true);
			input.setInputType(InputType.TYPE_CLASS_PHONE);
			input.setText(message);
			input.setSelection(message.length());
		}
		dialog.setView(view);
		dialog.setPositiveButton(activity.getString(R.string.save),
				listener);
		dialog.setNegativeButton(activity.getString(R.string.cancel), null);

		// Focus and the keyboard are requested only after show(), so the field is already on
		// screen when the keyboard is asked for.
		dialog.show();
		input.requestFocus();
		TermsHelper.showKeyboardNow(activity, input);
	}

	/**
	 * A one-button notice whose only button has no listener, so pressing it runs no callback.
	 */
	public static void showMessage(Activity activity, int messageId) {
		CustomDialog dialog = new CustomDialog(activity);
		dialog.setTitle(R.string.alert_dialog_ok);
		dialog.setMessage(activity.getString(messageId));
		dialog.setPositiveButton(activity.getString(R.string.save), null);
		dialog.show();
	}

	public static void showConfirmDialog(Activity activity, int messageId,
			DialogInterface.OnClickListener listener) {
		CustomDialog dialog = new CustomDialog(activity);
		dialog.setTitle(R.string.attention);
		dialog.setMessage(activity.getString(messageId));
		// Being cancelable lets the dialog be cancelled, for example with Back, without listener
		// running.
		dialog.setCancelable(true);
		dialog.setPositiveButton(activity.getString(R.string.attention),
				listener);
		dialog.setNegativeButton(activity.getString(R.string.cancel), null);
		dialog.show();
	}

}
