/*
 * Shows the explanation dialog that AndPermission requests before asking for storage, worded for
 * saving an image before it is shared. Its confirm and cancel views get listeners that continue or
 * stop the request through the RequestExecutor and close the dialog. The dialog is sized to 85
 * percent of the activity's display width.
 */
package com.fendarix.wyapps.coach.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.fendarix.wyapps.coach.R;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;

import java.util.List;

public class ShareRationale implements Rationale<List<String>> {

    public final ShareImagePermissionTask permissionTask;

    public ShareRationale(ShareImagePermissionTask permissionTask) {
        this.permissionTask = permissionTask;
    }

    @Override
    public void showRationale(Context context, List<String> data, RequestExecutor executor) {
        final Dialog dialog = new AlertDialog.Builder(context).create();
        View inflate = LayoutInflater.from(context).inflate(R.layout.float_window_apply, null);
        TextView tvCancel = (TextView) inflate.findViewById(R.id.float_window_cancel);
        TextView tvSure = (TextView) inflate.findViewById(R.id.float_window_sure);
        TextView tvTxt = (TextView) inflate.findViewById(R.id.float_window_text);
        tvTxt.setText("应用将申请以下权限用于分享前保存图片\n[存储空间访问权限]");
        tvSure.setOnClickListener(new ShareRationaleConfirmListener(this,executor,dialog));
        tvCancel.setOnClickListener(new ShareRationaleCancelListener(this,executor,dialog));

        // The width comes from the activity's default display, not from the context passed in.
        WindowManager wm = permissionTask.clickListener.activity.getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        int width = outMetrics.widthPixels;

        // The size and the custom view are applied after show(), once the AlertDialog has built
        // its window, so the custom layout replaces the default content.
        dialog.show();
        // Touches outside the dialog do not close it, so the user has to pick one of the two
        // buttons.
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // A 720-pixel-wide display gives 720 × 0.85 = 612 pixels; the int cast drops any fraction.
        params.width = (int) (width * 0.85);
        window.setAttributes(params);
        window.setContentView(inflate);
    }
}
