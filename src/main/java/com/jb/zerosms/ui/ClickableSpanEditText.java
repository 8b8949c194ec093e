/*
 * An edit text whose paste first replaces the selection with the clipboard text after emoji
 * processing. Only if that throws does paste fall back to padding spans with spaces, or to the
 * standard paste. Touch handling records the character offset under the finger at ACTION_DOWN and
 * sets dragged when a later move lands on a different offset or a long press occurs.
 * findTokenStart and findTokenEnd locate brace-delimited tokens in any text passed to them.
 */
package com.jb.zerosms.ui;

import android.content.Context;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.jb.zerosms.ui.customcontrols.CustomizedEditText;
import com.jb.zerosms.util.EmojiTextProcessor;

import java.util.ArrayList;
import java.util.List;

/**
 * A customized EditText that pads pasted spans with spaces
 * and tracks whether a touch was dragged.
 */
public class ClickableSpanEditText extends CustomizedEditText {

    /**
     * Character offset under the last ACTION_DOWN taken while focused; -1 means no offset was
     * found.
     */
    private int downOffset;
    private boolean dragged;
    /**
     * Kept so paste can look up the clipboard service.
     */
    private Context context;

    public ClickableSpanEditText(Context context) {
        super(context, null);
        this.downOffset = -1;
        this.dragged = false;
        this.context = context;
    }

    public ClickableSpanEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.downOffset = -1;
        this.dragged = false;
        this.context = context;
    }

    public ClickableSpanEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.downOffset = -1;
        this.dragged = false;
        this.context = context;
    }

    /**
     * Turns view coordinates into a text offset: it removes the left compound padding and top
     * extended padding, adds the scroll, then asks the layout for the line and the offset on it.
     * Returns -1 if there is no layout yet or if the top padding lookup throws.
     */
    private int getOffsetAt(int x, int y) {
        int offset2 = -1;
        int x2 = x - getCompoundPaddingLeft(), y2;
        try {
            y2 = y - getExtendedPaddingTop();
        } catch (Exception e) {
            return offset2;
        }
        x2 += getScrollX();
        y2 += getScrollY();
        Layout layout = getLayout();
        if (layout != null) {
            final int line = layout.getLineForVertical(y2);
            offset2 = layout.getOffsetForHorizontal(line, x2);
        }
        return offset2;
    }

    public int findTokenStart(CharSequence text, int index) {
        // Scans back from index to the nearest '{' and returns its position, or -1 if there is
        // none; for example, in "ab{cd}" index 4 gives 2. index must be below the text length.
        while (index >= 0) {
            char c = text.charAt(index);
            if (c == '{') {
                break;
            }
            index--;
        }
        return index;
    }

    public int findTokenEnd(CharSequence text, int index) {
        int length = text.length();
        // Scans forward to the nearest '}' and returns the position just after it, or the text
        // length if there is none; for example, in "ab{cd}" index 3 gives 6.
        while (index < length) {
            char c = text.charAt(index);
            if (c == '}') {
                ++index;
                break;
            }
            index++;
        }
        return index;
    }

    @Override
    public boolean onTextContextMenuItem(int id) {

        boolean consumed = false;

        if (id == android.R.id.paste) {
            CharSequence clipText = null;
            try {
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                clipText = clipboard.getText();
                // The emoji-processed clipboard text replaces the current selection directly; when
                // that succeeds, the default paste never runs.
                clipText = EmojiTextProcessor.getInstance().applyEmoji(clipText, 0);
                final int start = getSelectionStart();
                final int end = getSelectionEnd();
                Editable editableText = getText();
                editableText.replace(start, end, clipText);
                consumed = true;
            } catch (Exception e) {
                // Reached only on an exception, and clipText is whatever it held before the throw,
                // raw or emoji-processed. Spanned text tries span padding first and falls back to
                // the default paste; an IndexOutOfBoundsException from the default paste is
                // swallowed, and the paste counts as not consumed.
                if (clipText != null && clipText instanceof Spanned) {
                    SpannableStringBuilder sb = new SpannableStringBuilder(clipText);
                    if (hasSpanChanges(sb)) {
                        consumed = true;
                    } else {
                        try {
                            consumed = super.onTextContextMenuItem(id);
                        } catch (IndexOutOfBoundsException e1) {
                        }
                    }
                } else {
                    try {
                        consumed = super.onTextContextMenuItem(id);
                    } catch (IndexOutOfBoundsException e1) {
                    }
                }
            }
        } else {
            consumed = super.onTextContextMenuItem(id);
        }
        return consumed;
    }

    /**
     * True only when buildSpanResult reports success; an IndexOutOfBoundsException counts as no
     * change.
     */
    private boolean hasSpanChanges(SpannableStringBuilder ssb) {
        try {
            ListResult listResult = buildSpanResult(ssb);
            if (listResult.success) {
                return true;
            }
        } catch (IndexOutOfBoundsException e) {
        }
        return false;
    }

    private ListResult buildSpanResult(SpannableStringBuilder sb) {
        // Spans are visited in getSpans order, and the selection is replaced inside the loop. The
        // first span whose replace succeeds ends the method with success; failure is returned only
        // when there are no spans or every replace throws.
        Object[] spans = sb.getSpans(0, sb.length(), Object.class);

        List startSpans = new ArrayList(spans.length);
        List endSpans = new ArrayList(spans.length);

        for (Object span : spans) {
            int start = sb.getSpanStart(span);
            // A space is inserted before the span if the character before it is not a space; for
            // example, "ab" followed by the span becomes "ab " and then the span.
            if (start != 0 && isNonSpaceAt(sb, start - 1)) {
                sb.insert(start, " ");
                startSpans.add(span);
            }
            // The end is read after that insert, so it already counts the added space.
            int end = sb.getSpanEnd(span);
            if (end != sb.length() && isNonSpaceAt(sb, end)) {
                sb.insert(end, " ");
                endSpans.add(span);
            }
            try {
                final int start2 = getSelectionStart();
                final int end2 = getSelectionEnd();
                Editable editableText = getText();
                editableText.replace(start2, end2, sb);
                return ListResult.of(startSpans, endSpans);
            } catch (IndexOutOfBoundsException e) {
            }
        }

        return ListResult.failure();
    }

    private boolean isNonSpaceAt(CharSequence c, int index) {
        // Only ' ' counts as a space, so tabs and newlines count as non-space; index must be
        // within the text.
        char test = c.charAt(index);
        if (test != ' ') {
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();
        boolean ret = false;
        if (action == MotionEvent.ACTION_DOWN) {
            // Without focus, the down event only requests focus and returns false, so under
            // Android's touch rules the rest of this gesture is not delivered here.
            if (hasFocus()) {
                // Get the offset only we already have focus. Otherwise
                // we'll do it later, depending on if we gain focus.
                downOffset = getOffsetAt(x, y);
                dragged = false;
                ret = super.onTouchEvent(event);
            } else {
                requestFocus();
            }
        } else if (action == MotionEvent.ACTION_MOVE) {
            int offset = getOffsetAt(x, y);
            // Any move onto a different offset from the down position counts as a drag, even by
            // one character or from a -1 down offset.
            if (downOffset != offset) {
                dragged = true;
            }
            ret = super.onTouchEvent(event);
        } else if (action == MotionEvent.ACTION_UP) {
            if (dragged) {
                ret = super.onTouchEvent(event);
            } else {
                Editable text = getText();
                if (downOffset < text.length()) {
                    if (downOffset < 0) {
                        ret = super.onTouchEvent(event);
                    } else {
                        ret = super.onTouchEvent(event);
                    }
                } else {
                    ret = super.onTouchEvent(event);
                }
            }
        } else {
            ret = super.onTouchEvent(event);
        }
        return ret;
    }

    @Override
    public boolean performLongClick() {
        // Marks a long press as a drag, so the following ACTION_UP takes the dragged branch.
        dragged = true;
        return super.performLongClick();
    }

}
