/*
 * Runs on the executor and starts the permission flow for sharing an image. On API 23 and above it
 * asks for storage through AndPermission with ShareRationale, ShareGrantedAction and
 * ShareDeniedAction as callbacks. Below 23 no runtime grant exists, so it downloads directly with
 * index 1.
 */
package com.fendarix.wyapps.coach.ui;

import android.os.Build;

import com.yanzhenjie.permission.AndPermission;

public class ShareImagePermissionTask implements Runnable {

    public final ShareImageClickListener clickListener;

    public ShareImagePermissionTask(ShareImageClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void run() {
        if (Build.VERSION.SDK_INT >= 23) {
            //申请权限
            AndPermission.with(clickListener.activity)
                    .runtime().permission(HeadlineNewsActivity.getPermissionArray(clickListener.activity))
                    .rationale(new ShareRationale(this))
                    .onGranted(new ShareGrantedAction(this))
                    .onDenied(new ShareDeniedAction(this))
                    .start();
        } else {
            clickListener.activity.url2bitmap(clickListener.imageUrl, 1);
        }
    }
}
