/*
 * Adds no behaviour of its own: its only constructor hands context, message and activity unchanged
 * to LoadingDialog.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

/**
 * The spinner-and-message dialog of LoadingDialog under the name the settings screen uses.
 */
public class MessageDialog extends LoadingDialog {

    public MessageDialog(Context context, String message, Activity activity) {
        super(context, message, activity);
    }
}
