/*
 * Click handler for a confirm button in a dialog. It asks at runtime for the storage permission
 * set that matches the device's API level, shows a toast worded for sharing or for saving when
 * permission is denied, and closes the dialog. The share flag changes only the wording of that
 * toast.
 */
package com.fendarix.wyapps.coach.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import com.yanzhenjie.permission.AndPermission;

/**
 * 海报保存/分享前申请存储权限的确认按钮
 */
public class PosterClickListener implements View.OnClickListener {

    public final CreatePosterActivity activity;
    public final Dialog dialog;
    public final Context context;
    /**
     * Chooses the toast text: true for the share wording, false for the save wording.
     */
    public final boolean share;

    public PosterClickListener(CreatePosterActivity activity, Dialog dialog, Context context, boolean share) {
        this.activity = activity;
        this.dialog = dialog;
        this.context = context;
        this.share = share;
    }

    @Override
    public void onClick(View v) {
        // From API 30 the all-files permission replaces the read and write pair, as in
        // CreatePosterActivity.checkPermission. Once granted, the next tap saves or shares.
        String[] permissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                ? activity.permissionStorageSpaceAndroidR : activity.permissionStorageSpaceAndroidN;
        AndPermission.with(context).runtime().permission(permissions)
                .onDenied(data -> Toast.makeText(context, share ? "没有存储权限，无法分享" : "没有存储权限，无法保存", Toast.LENGTH_SHORT).show())
                .start();
        // The dialog is dismissed as soon as start returns, without waiting for the user's answer
        // to the permission request.
        dialog.dismiss();
    }
}
