/*
 * Each show variant first calls build, which lays out the message, an optional title and one
 * button per text, creates a new Dialog and shows it; the caller then attaches click actions to
 * the buttons array build just filled. The fields buttons and dialog are replaced on every build,
 * so setButtonListener and dismiss act only on the most recent dialog. Colour and cancelable must
 * be set before show, because build reads them once while laying out. Calls to setButtonListener
 * only take effect after show, since the buttons array stays empty until build runs.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Small confirm dialog: a message and a row of buttons. Built with a message and a listener it
 * has the buttons "取消" and "确定", and "确定" calls the listener. Built with a cancelable flag,
 * show(activity, view, title, message, buttonTexts, offset) takes the buttons by text and
 * setButtonListener gives each its action.
 */
public class ConfirmDialog {

    /**
     * Used by show() only when activity is null.
     */
    private Context context;
    private Activity activity;
    private String message;
    private ConfirmListener listener;
    /**
     * build applies this to both the back key and taps outside the dialog.
     */
    private boolean cancelable = true;
    /**
     * build reads this once while laying out, so changes after show do not recolour a dialog
     * already on screen.
     */
    private int confirmColor = Color.rgb(0x33, 0x99, 0xff);
    /**
     * Replaced by each build; dismiss closes only the latest dialog.
     */
    private Dialog dialog;
    /**
     * Empty until build runs, so setButtonListener ignores every index before the first show.
     */
    private TextView[] buttons = new TextView[0];

    public ConfirmDialog(Context context, Activity activity, String message, ConfirmListener listener) {
        this.context = context;
        this.activity = activity;
        this.message = message;
        this.listener = listener;
    }

    /**
     * Leaves context, activity, message and listener null; this form goes with show(activity,
     * view, title, message, buttonTexts, offsetY).
     */
    public ConfirmDialog(boolean cancelable) {
        this.cancelable = cancelable;
    }

    /** Text colour of the confirm button. */
    public void setConfirmColor(int color) {
        this.confirmColor = color;
    }

    /**
     * setButtonColor, setButtonTextColor and setTextColor all set the same confirm colour; the
     * other buttons stay gray.
     */
    public void setButtonColor(int color) {
        setConfirmColor(color);
    }

    public void setButtonTextColor(int color) {
        setConfirmColor(color);
    }

    public void setTextColor(int color) {
        setConfirmColor(color);
    }

    /**
     * No title is passed, so build adds no title row; index 0 is "取消" and index 1 is "确定".
     */
    public void show() {
        build(activity != null ? activity : context, null, message, new String[]{"取消", "确定"}, 0);
        buttons[0].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        buttons[1].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, so it is already closing when onConfirm runs.
                dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
    }

    /**
     * Shows the dialog over the activity. The view only names the screen it belongs to; offsetY
     * moves the dialog down from the centre (0 keeps it centred). The last button is the
     * confirm button. Every button dismisses the dialog until setButtonListener replaces it.
     */
    public void show(Activity activity, View view, String title, String message, String[] buttonTexts, int offsetY) {
        this.activity = activity;
        build(activity, title, message, buttonTexts, offsetY);
        // Every button starts out just closing the dialog; setButtonListener replaces the action
        // for one index.
        for (TextView button : buttons) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    public void showDialog(Activity activity, View view, String title, String message, String[] buttonTexts, int offsetY) {
        show(activity, view, title, message, buttonTexts, offsetY);
    }

    public void setButtonListener(int index, View.OnClickListener clickListener) {
        // An index outside 0..length-1 is ignored without error.
        if (index >= 0 && index < buttons.length) {
            buttons[index].setOnClickListener(clickListener);
        }
    }

    public void dismiss() {
        // Does nothing when build never ran or the dialog is already hidden.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void build(Context ctx, String title, String text, String[] buttonTexts, int offsetY) {
        float density = ctx.getResources().getDisplayMetrics().density;
        // 16dp in pixels; at density 2 pad is 32 and each button gets 32 * 3 / 4 = 24 pixels above
        // and below.
        int pad = (int) (16 * density);
        LinearLayout root = new LinearLayout(ctx);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(8 * density);
        root.setBackground(bg);
        // A null title adds no title row, so the message sits at the top.
        if (title != null) {
            TextView titleView = new TextView(ctx);
            titleView.setText(title);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            titleView.setTextColor(Color.BLACK);
            titleView.setGravity(Gravity.CENTER);
            titleView.setPadding(pad, pad, pad, 0);
            root.addView(titleView);
        }
        TextView messageView = new TextView(ctx);
        messageView.setText(text);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        messageView.setTextColor(Color.DKGRAY);
        messageView.setGravity(Gravity.CENTER);
        messageView.setPadding(pad, pad, pad, pad);
        root.addView(messageView);
        LinearLayout row = new LinearLayout(ctx);
        row.setOrientation(LinearLayout.HORIZONTAL);
        // Sized to the texts; an empty array gives a dialog with no buttons.
        buttons = new TextView[buttonTexts.length];
        for (int i = 0; i < buttonTexts.length; i++) {
            TextView button = new TextView(ctx);
            button.setText(buttonTexts[i]);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            button.setGravity(Gravity.CENTER);
            button.setPadding(0, pad * 3 / 4, 0, pad * 3 / 4);
            // Only the last button gets confirmColor; with {"取消", "确定"} that is index 1.
            button.setTextColor(i == buttonTexts.length - 1 ? confirmColor : Color.GRAY);
            // Width 0 with weight 1 gives every button an equal share of the row.
            row.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            buttons[i] = button;
        }
        root.addView(row);

        dialog = new Dialog(ctx);
        // Must come before setContentView, or the platform rejects the feature request.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        Window window = dialog.getWindow();
        if (window != null) {
            // An empty GradientDrawable replaces the default window background, so the rounded
            // white root is the only visible frame.
            window.setBackgroundDrawable(new GradientDrawable());
            WindowManager.LayoutParams lp = window.getAttributes();
            // 80 percent of the screen width, e.g. 1080 pixels gives 864.
            lp.width = (int) (ctx.getResources().getDisplayMetrics().widthPixels * 0.8f);
            // The window's y offset from its gravity position; 0 leaves the dialog where the
            // platform places it.
            lp.y = offsetY;
            window.setAttributes(lp);
        }
        dialog.show();
    }
}
