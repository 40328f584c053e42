/*
 * show builds the bar in code, places it in a PopupWindow at the bottom of parent and posts a
 * delayed dismiss. The share button first dismisses the bar, then share copies the file into the
 * media store and opens a chooser with the resulting content URI. The popupWindow field is the
 * only shared state, and dismiss acts only while that popup is showing.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Bar shown at the bottom of the screen after a screenshot: a thumbnail of the picture and a
 * button that hands it to the platform's share chooser. It closes itself after a few seconds.
 */
public class ShareDialog {

    /**
     * Five seconds after show, the posted runnable calls dismiss.
     */
    private static final long SHOW_MILLIS = 5000;

    /**
     * Each call to show replaces this reference, so dismiss reaches only the most recent popup.
     */
    private PopupWindow popupWindow;

    public void show(final Activity activity, View parent, final String path) {
        // Nothing is shown for a finishing activity or a missing anchor view.
        if (activity == null || activity.isFinishing() || parent == null) {
            return;
        }
        float density = activity.getResources().getDisplayMetrics().density;
        // Sizes are given in dp and scaled by density: at density 2, the padding is 20 px and the
        // thumbnail is 96 by 144 px.
        int pad = (int) (10 * density);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setGravity(Gravity.CENTER_VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(Color.argb(0xe0, 0x33, 0x33, 0x33));

        ImageView thumb = new ImageView(activity);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes at one eighth of the width and height, so a 1080 by 1920 screenshot becomes
        // about 135 by 240, which is enough for the thumbnail and uses far less memory.
        options.inSampleSize = 8;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // A path that cannot be decoded leaves the thumbnail empty, but the bar is still shown.
        if (bitmap != null) {
            thumb.setImageBitmap(bitmap);
        }
        thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
        root.addView(thumb, new LinearLayout.LayoutParams((int) (48 * density), (int) (72 * density)));

        TextView text = new TextView(activity);
        text.setText("截屏成功，分享给好友");
        text.setTextColor(Color.WHITE);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        text.setPadding(pad, 0, pad, 0);
        // Width 0 with weight 1 lets the message fill all the space between the thumbnail and the
        // share button.
        root.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        TextView share = new TextView(activity);
        share.setText("分享");
        share.setTextColor(Color.WHITE);
        share.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        share.setPadding(pad, pad / 2, pad, pad / 2);
        root.addView(share);

        // The final false keeps the popup unfocusable, so the activity underneath still receives
        // key events.
        popupWindow = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Together with the background drawable set above, this lets a touch outside the bar
        // dismiss it.
        popupWindow.setOutsideTouchable(true);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before sharing hides the bar while the chooser opens.
                dismiss();
                share(activity, path);
            }
        });
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        // The delayed dismiss is posted on the bar's root view; if the bar has already closed,
        // dismiss does nothing because of its isShowing check.
        root.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, SHOW_MILLIS);
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    private void share(Activity activity, String path) {
        try {
            // The picture goes through the media store so the receiving app gets a content URI.
            String uri = MediaStore.Images.Media.insertImage(activity.getContentResolver(), path, "screenshot", null);
            // When the media store returns no URI, no chooser is opened.
            if (uri == null) {
                return;
            }
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(uri));
            // Lets the receiving app read the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(Intent.createChooser(intent, "分享截图"));
        } catch (Exception e) {
            // Failures, such as a path that cannot be read, are only logged.
            Logger.errorException("ShareDialog", e);
        }
    }
}
