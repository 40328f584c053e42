/*
 * setRichText parses the HTML with an ImageGetter that never loads anything, so every img gets the
 * same grey square 80 dp wide. It then collects each ImageSpan's source in array order and lays a
 * ClickableSpan over exactly the same range. It turns on LinkMovementMethod so those spans receive
 * taps. The listener is read when a tap happens, so it may be set before or after the text.
 */
package com.fendarix.wyapps.coach.richtext;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * TextView for HTML text such as a reply with pictures. Each <img> shows as a grey box in the
 * text; a tap on it reports the list of all picture addresses and the index of the one tapped.
 */
public class RichText extends TextView {

    public interface OnRichTextImageClickListener {
        void onImageClick(List<String> imageUrlList, int position);
    }

    private OnRichTextImageClickListener onRichTextImageClickListener;

    public RichText(Context context) {
        super(context);
    }

    public RichText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRichTextImageClickListener(OnRichTextImageClickListener listener) {
        this.onRichTextImageClickListener = listener;
    }

    public void setRichText(String html) {
        // 80 dp converted to pixels, for example 240 on a screen of density 3.
        final int size = (int) (getResources().getDisplayMetrics().density * 80);
        // A null html is treated as empty text. The final null means no tag handler is given.
        Spanned spanned = Html.fromHtml(html == null ? "" : html, Html.FROM_HTML_MODE_LEGACY, new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                Drawable placeholder = new ColorDrawable(Color.LTGRAY);
                placeholder.setBounds(0, 0, size, size);
                return placeholder;
            }
        }, null);
        // A mutable copy is needed because the parsed Spanned can't take new spans.
        SpannableStringBuilder text = new SpannableStringBuilder(spanned);
        // A span's index in this array is both its position in urls and the position reported on a
        // tap, so the two always match.
        ImageSpan[] images = text.getSpans(0, text.length(), ImageSpan.class);
        // A single final list shared by every click span, so each one reports the same list of all
        // sources.
        final List<String> urls = new ArrayList<String>();
        for (ImageSpan image : images) {
            urls.add(image.getSource());
        }
        for (int i = 0; i < images.length; i++) {
            // Copied into a final local so that each span captures its own index.
            final int position = i;
            ClickableSpan click = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (onRichTextImageClickListener != null) {
                        onRichTextImageClickListener.onImageClick(urls, position);
                    }
                }
            };
            // Uses the image's own start and end, so a tap on the grey box reaches this span.
            text.setSpan(click, text.getSpanStart(images[i]), text.getSpanEnd(images[i]), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(text);
        // Without LinkMovementMethod the ClickableSpans would never receive taps.
        setMovementMethod(LinkMovementMethod.getInstance());
    }
}
