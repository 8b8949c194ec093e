/*
 * Shows a message snippet cut around the first match of a search query, with ellipses, and
 * highlights every match in bold over a background color. setText stores the text, the query, a
 * reserved width and a quoted, case-insensitive pattern, then requests layout. onLayout needs the
 * real width, so it builds the snippet there and sets the spanned text before the normal layout.
 * setText(String, String, int) must run before the first layout, because onLayout uses the
 * pattern.
 */
package com.jb.zerosms.ui.customcontrols;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;

import com.jb.zerosms.R;
import com.jb.zerosms.util.EmojiTextProcessor;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ConversationSearchTextViewSnippet extends CustomizedTextView {
	private Pattern highlightPattern;
	private String fullText = "";
	private String query = "";
	private int reservedWidth = 0;
	
	private static String ellipsis = "\u2026";
	private static int highlightStyle = 1;
	
	public ConversationSearchTextViewSnippet(Context context) {
		super(context);
	}

	public ConversationSearchTextViewSnippet(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ConversationSearchTextViewSnippet(Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		String _fullText = this.fullText.toLowerCase();
		String _query = this.query.toLowerCase();		
		int queryLength = _query.length();
		int textLength = _fullText.length();
		int index = 0;
		Matcher m = highlightPattern.matcher(fullText);
		// index stays 0 both when there is no match and when the match is at the start, and either
		// way the full text is shown.
		if (m.find(0)) {
			index = m.start();
		}
		String displayText = null;
		TextPaint p = this.getPaint();
		float queryWidth = p.measureText(query);
		// limitWidth is the view width minus reservedWidth; room is kept for two ellipses.
		float limitWidth = this.getWidth() - reservedWidth;
		float ellipsisWidth = p.measureText(ellipsis);
		if (index == 0) {
			displayText = fullText;
		} else if (queryWidth > limitWidth - ellipsisWidth * 2) {
			displayText = String.format(Locale.US, "%s%s", ellipsis, query);
		} else {
			float allowedWidth = limitWidth - ellipsisWidth * 2;
			int leftBound = -1;
			int rightBound = -1;
			String tempDisplayText = "";
			int threshold = -1;
			// The window grows by one character on each side per pass, starting from the match. It
			// stops when it no longer fits, keeping the last text that did, or when both ends are
			// clamped. For "hello world" with query "wor", the window goes "wor", then " worl",
			// then "o world".
			do {
				threshold++;
				int left0 = Math.max(0, index - threshold);
				int right0 = Math.min(textLength, index + queryLength + threshold);
				if (left0 == leftBound && right0 == rightBound) {
					break;
				}				
				String tempText = fullText.substring(left0, right0);
				float displayWidth = p.measureText(tempText);
				if (displayWidth > allowedWidth) {
					rightBound = right0;
					leftBound = left0;
					break;
				} else {
					rightBound = right0;
					leftBound = left0;
					tempDisplayText = tempText;
				}
			} while (true);
			
			// An ellipsis is added on a side only when that bound is not the start or end of the
			// text.
			displayText = String.format(Locale.US, "%s%s%s",
					leftBound == 0 ? "" : ellipsis,
					tempDisplayText, 
					rightBound == textLength ? "" : ellipsis);
		}
		if (TextUtils.isEmpty(displayText)) {
			return ;
		}
		SpannableString span = new SpannableString(displayText);
		//highlight matches
		int offset = 0;
		m = highlightPattern.matcher(displayText);
		// Requiring end > start stops endless looping on empty matches, for example from an empty
		// query. offset moves past each match.
		while (m.find(offset) && m.end() > m.start()) {
			span.setSpan(new StyleSpan(highlightStyle),
					m.start(),
					m.end(),
					0);
			span.setSpan(new BackgroundColorSpan(getResources().getColor(R.color.search_content_key_bg)), 
					m.start(), 
					m.end(), 
					0);
			offset = m.end();
		}
		setText(EmojiTextProcessor.getInstance().applyEmoji(span, 0));
		super.onLayout(changed, left, top, right, bottom);
	}

	public void setText(String text, String query, int reservedWidth){
		this.reservedWidth = reservedWidth;
		// Quoting makes regex characters in the query match literally.
		highlightPattern = Pattern.compile(
				Pattern.quote(query),
				Pattern.CASE_INSENSITIVE);
		if (text == null) {
			this.fullText = "";
		} else {
			this.fullText = text;
		}
		this.query = query;
		this.requestLayout();
	}
}
