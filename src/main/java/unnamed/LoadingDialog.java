/*
 * Builds its own layout in code, a dark rounded panel with a ProgressBar above a white message,
 * and wraps it in a non-cancelable Dialog. show and dismiss check the current state first, so
 * repeated calls show or dismiss the dialog only once.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Modal dialog with a spinner and a message, shown while the screen waits for the server. The
 * back key does not close it; dismiss does.
 */
public class LoadingDialog {

    /**
     * May be null, in which case show skips the finishing check.
     */
    private final Activity activity;
    private final Dialog dialog;

    public LoadingDialog(Context context, String message, Activity activity) {
        this.activity = activity;
        float density = context.getResources().getDisplayMetrics().density;
        // Sizes are in dp scaled by screen density; at density 2 the padding is 40 px and the
        // corner radius is 16 px.
        int pad = (int) (20 * density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        // An alpha of 0xcc makes the panel mostly opaque black.
        bg.setColor(Color.argb(0xcc, 0, 0, 0));
        bg.setCornerRadius(8 * density);
        root.setBackground(bg);
        root.addView(new ProgressBar(context));
        TextView textView = new TextView(context);
        textView.setText(message);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // Half the padding separates the text from the spinner.
        textView.setPadding(0, pad / 2, 0, 0);
        root.addView(textView);

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        if (dialog.getWindow() != null) {
            // An empty GradientDrawable replaces the window's default background, so only the
            // rounded panel shows.
            dialog.getWindow().setBackgroundDrawable(new GradientDrawable());
        }
    }

    /** Does nothing once the activity is finishing, since its window is going away. */
    public void show() {
        if (activity != null && activity.isFinishing()) {
            return;
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
