/*
 * Runs on the executor and starts the permission flow for saving. On API 23 and above, where
 * storage needs a runtime grant, it asks through AndPermission with SaveRationale,
 * SaveGrantedAction and SaveDeniedAction as callbacks. Below 23 the permissions are granted at
 * install, so it downloads directly with index 0.
 */
package com.fendarix.wyapps.coach.ui;

import android.os.Build;

import com.yanzhenjie.permission.AndPermission;

public class SaveImagePermissionTask implements Runnable {

    public final SaveImageClickListener clickListener;

    public SaveImagePermissionTask(SaveImageClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void run() {
        if (Build.VERSION.SDK_INT >= 23) {
            //申请权限
            AndPermission.with(clickListener.activity)
                    .runtime().permission(HeadlineNewsActivity.getPermissionArray(clickListener.activity))
                    .rationale(new SaveRationale(this))
                    .onGranted(new SaveGrantedAction(this))
                    .onDenied(new SaveDeniedAction(this))
                    .start();
        } else {
            clickListener.activity.url2bitmap(clickListener.imageUrl, 0);
        }
    }

}
