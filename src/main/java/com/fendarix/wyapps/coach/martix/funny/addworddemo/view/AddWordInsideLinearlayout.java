/*
 * Shows a string as a vertical column of single-character TextViews. setText stores the string and
 * rebuilds the column at once, using the color and size set earlier, so setTextColor and
 * setTextSize must be called before setText to take effect. After the rebuild, a one-shot layout
 * listener on the last character view records its measured height in TextHeightHolder.height.
 */
package com.fendarix.wyapps.coach.martix.funny.addworddemo.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import unnamed.TextHeightHolder;

public class AddWordInsideLinearlayout extends LinearLayout {

    public List<TextView> textViews;
    public String text;
    public int textColor;
    public Context context;
    public int textSize;
    public AddWordTextView lastTextView;

    public AddWordInsideLinearlayout(Context context) {
        super(context);
        this.setTextViewOrientation(LinearLayout.VERTICAL);
        this.context = context;
        this.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        textViews = new ArrayList<TextView>();
    }

    public AddWordInsideLinearlayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setTextViewOrientation(LinearLayout.VERTICAL);
        this.context = context;
        this.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        textViews = new ArrayList<TextView>();
    }

    /**
     * 构建单个字体的textview
     */
    public final void buildCharViews() {
        removeAllViews();
        textViews.clear();
        if (!TextUtils.isEmpty(text)) {
            char[] mChars = text.toCharArray();
            for (int i = 0, j = mChars.length; i < j; i++) {
                lastTextView = new AddWordTextView(context);
                lastTextView.setTextColor(textColor);
                // A size of 0 or less keeps the TextView default size.
                if (0 < textSize) {
                    lastTextView.setTextSize(textSize);
                }
                //进行textview显示
                lastTextView.setText(text.substring(i, i + 1));
                textViews.add(lastTextView);
                lastTextView.setGravity(Gravity.CENTER);
                addView(lastTextView);
            }
            // Height is only known after layout, so it is read in a global layout listener that
            // removes itself on its first call and thus records once per rebuild.
            lastTextView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    lastTextView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    if (lastTextView.getHeight() != 0) {
                        TextHeightHolder.height = lastTextView.getHeight();
                    }

                    TextHeightHolder.height = lastTextView.getHeight();
                }
            });
        }
    }

    public int getColor() {
        return textColor;
    }

    public int getSize() {
        return textSize;
    }

    public List<TextView> getTextViews() {
        return textViews;
    }

    public void setText(String text) {
        this.text = text;
        buildCharViews();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setTextViewOrientation(int orientation) {
        this.setOrientation(orientation);
    }

    public void setTextViews(List<TextView> textViews) {
        this.textViews = textViews;
    }

}
