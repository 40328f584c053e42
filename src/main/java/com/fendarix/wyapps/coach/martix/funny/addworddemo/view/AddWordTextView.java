/*
 * A TextView with zero padding and without the font's extra top and bottom spacing, so its height
 * is just the font's own extent. Both constructors apply the same two settings.
 */
package com.fendarix.wyapps.coach.martix.funny.addworddemo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * One letter of the poster text. It has no padding of its own, so the letters of a column sit
 * close together.
 */
public class AddWordTextView extends TextView {

    public AddWordTextView(Context context) {
        super(context);
        setPadding(0, 0, 0, 0);
        setIncludeFontPadding(false);
    }

    public AddWordTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPadding(0, 0, 0, 0);
        setIncludeFontPadding(false);
    }
}
