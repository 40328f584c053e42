/*
 * Handles the cancel button of the save explanation dialog: it stops the pending permission
 * request through the RequestExecutor instead of continuing it, then closes the dialog.
 */
package com.fendarix.wyapps.coach.ui;

import android.app.Dialog;
import android.view.View;

import com.yanzhenjie.permission.RequestExecutor;

public class SaveRationaleCancelListener implements View.OnClickListener {

    public final SaveRationale rationale;
    public final RequestExecutor executor;
    public final Dialog dialog;

    public SaveRationaleCancelListener(SaveRationale rationale, RequestExecutor executor, Dialog dialog) {
        this.rationale = rationale;
        this.executor = executor;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        executor.cancel();
        dialog.dismiss();
    }
}
