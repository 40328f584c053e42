/*
 * Keeps the text, colour and size, and rebuilds all child columns from scratch whenever any one of
 * them is set. The setters can therefore be called in any order, but each call costs a full
 * rebuild. The text is split on newlines, and each line becomes one AddWordInsideLinearlayout,
 * added from left to right. getLayoutSize is a one-shot helper that reports any view's size after
 * that view's next layout pass.
 */
package com.fendarix.wyapps.coach.martix.funny.addworddemo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

/**
 * The text of one poster frame written in vertical columns: each line of the text becomes an
 * AddWordInsideLinearlayout (one letter under the other), and the columns stand side by side.
 * A change of text, colour or size rebuilds the columns; getLayoutSize reports the new size once
 * it has been laid out.
 */
public class AddWordOutsideLinearLayout extends LinearLayout {

    public interface OnLayoutSizeListener {
        void onLayoutSize(int width, int height);
    }

    private String text = "";
    /**
     * Opaque black until setTextColor is called.
     */
    private int textColor = 0xff000000;
    /**
     * This is 0 until setTextSize is called, and it is passed to every column unchanged.
     */
    private int textSize;

    public AddWordOutsideLinearLayout(Context context) {
        super(context);
        init();
    }

    public AddWordOutsideLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(LinearLayout.HORIZONTAL);
        // The padding keeps an empty frame measurable, so it can be drawn before it has text.
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
    }

    public void setText(String text) {
        // A null text is stored as empty, so buildColumns never calls split or isEmpty on null.
        this.text = text == null ? "" : text;
        buildColumns();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        buildColumns();
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
        buildColumns();
    }

    private void buildColumns() {
        // The old columns are removed first, so an empty text leaves only the padding.
        removeAllViews();
        if (text.isEmpty()) {
            return;
        }
        // split drops trailing empty strings. "ab\n\n" gives one column, while "a\n\nb" gives
        // three, the middle one holding an empty line.
        for (String line : text.split("\n")) {
            AddWordInsideLinearlayout column = new AddWordInsideLinearlayout(getContext());
            column.setTextColor(textColor);
            column.setTextSize(textSize);
            column.setText(line);
            addView(column);
        }
    }

    /** Calls the listener with the view's size after its next layout pass. */
    public void getLayoutSize(final View view, final OnLayoutSizeListener listener) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is removed before the callback so it fires only once, even though
                // global layout events continue on every later pass.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                listener.onLayoutSize(view.getWidth(), view.getHeight());
            }
        });
        // Requesting a layout makes sure a pass follows, so the callback arrives even when nothing
        // else has changed.
        view.requestLayout();
    }
}
