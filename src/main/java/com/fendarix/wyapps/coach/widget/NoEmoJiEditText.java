/*
 * Keeps emoji out of the field by adding an InputFilter to the filters it already has, in every
 * constructor. The filter looks at each incoming chunk of text one char at a time. It returns the
 * chunk with the matching chars removed, or null when nothing matched, which tells the framework
 * to use the text unchanged.
 */
package com.fendarix.wyapps.coach.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText that refuses emoji: typed or pasted text loses every emoji character (surrogate pairs
 * and the symbol and dingbat blocks) before it is inserted.
 */
public class NoEmoJiEditText extends EditText {

    public NoEmoJiEditText(Context context) {
        super(context);
        init();
    }

    public NoEmoJiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NoEmoJiEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Filters set before this one, such as a length limit, are kept, and the emoji filter is
        // added last.
        InputFilter[] old = getFilters();
        InputFilter[] filters = new InputFilter[old.length + 1];
        System.arraycopy(old, 0, filters, 0, old.length);
        filters[old.length] = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // kept stays null until the first emoji is found. It then starts with the chars
                // before that point and collects only non-emoji chars after it. For example,
                // "ab☀c" becomes "abc".
                StringBuilder kept = null;
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    // When every char is removed, kept is an empty builder and nothing is
                    // inserted.
                    if (isEmoji(c)) {
                        if (kept == null) {
                            kept = new StringBuilder(source.subSequence(start, i));
                        }
                    } else if (kept != null) {
                        kept.append(c);
                    }
                }
                // null keeps the source as it is.
                return kept;
            }
        };
        setFilters(filters);
    }

    private static boolean isEmoji(char c) {
        // Any surrogate char is rejected, so both halves of every pair are dropped. This removes
        // all characters outside the Basic Multilingual Plane, not only emoji.
        return Character.isSurrogate(c)
                || (c >= 0x2600 && c <= 0x27BF)
                || (c >= 0x2B00 && c <= 0x2BFF)
                || c == 0xFE0F || c == 0x200D;
    }
}
