/*
 * Adds a clear button to a text field: a delete icon appears at the right end while there is text,
 * and releasing a touch on it empties the field. A TextWatcher reruns updateClearIcon after every
 * edit, which sizes the icon and shows or hides it by text length; clearing the field through
 * setText fires the watcher again and removes the icon.
 */
package com.fendarix.wyapps.coach.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.fendarix.wyapps.coach.R;

public class CustomEditText extends EditText implements
        View.OnFocusChangeListener {
    public Context context;

    public CustomEditText(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    public final void init() {
        // Must be loaded before updateClearIcon runs, which uses it without a null check.
        clearIcon = context.getResources().getDrawable(R.drawable.edit_delete);

        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                refreshClearIcon(CustomEditText.this);
            }
        });

        // At construction getHeight() is 0, so the icon bounds stay empty until an edit after
        // layout resizes them.
        updateClearIcon();
    }

    public static void refreshClearIcon(CustomEditText editText) {
        editText.updateClearIcon(); 
    }

    public Drawable clearIcon;

    public final void updateClearIcon() {
        // The icon is a square with sides half the view height, so an 80-pixel field gets a 40x40
        // icon; setCompoundDrawables uses these bounds rather than the intrinsic size.
        clearIcon.setBounds(0, 0, getHeight() / 2, getHeight() / 2);
        if (length() == 0) {
            this.setCompoundDrawables(null, null, null, null);
        } else {
            this.setCompoundDrawables(null, null, clearIcon, null);
        }
    }
 

    @Override
    public void finalize() throws Throwable { 
        super.finalize();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            updateClearIcon();
        } else {
            // Hides the icon when focus is lost; gaining focus shows it again if text remains.
            this.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
                    null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (clearIcon == null)
            return super.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int x = (int) event.getX();
            // getTotalPaddingRight includes the right compound drawable, so this range is the
            // icon's horizontal span.
            boolean isInnerWidth = (x > (getWidth() - getTotalPaddingRight())) &&
                    (x < (getWidth() - getPaddingRight())); 
            Rect rect = clearIcon.getBounds();
            int drawbleHeight = rect.height();//图片的高度
            int y = (int) event.getY();
            // The icon is centered vertically: with a height of 80 and an icon 40 high, touches
            // count strictly between y 20 and 60.
            int minY = (getHeight() - drawbleHeight) / 2;
            int maxY = minY + drawbleHeight;
            boolean isInnerHeight = (y > minY) && (y < maxY);
            if (isInnerWidth && isInnerHeight) {
                setText("");
            }
        }
        // Always passes the event on, so normal cursor and focus handling still run after a clear.
        return super.onTouchEvent(event);
    }

}
