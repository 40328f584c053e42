/*
 * Runs once storage access for sharing is granted. It prepares a Looper on the calling thread,
 * downloads the image with index 1 so that url2bitmap ends in shareImg, then enters Looper.loop.
 */
package com.fendarix.wyapps.coach.ui;

import android.os.Looper;

import com.yanzhenjie.permission.Action;

import java.util.List;

public class ShareGrantedAction implements Action<List<String>> {

    public final ShareImagePermissionTask permissionTask;

    public ShareGrantedAction(ShareImagePermissionTask permissionTask) {
        this.permissionTask = permissionTask;
    }

    @Override
    public void onAction(List<String> strings) {
        Looper.prepare();
        permissionTask.clickListener.activity.url2bitmap(permissionTask.clickListener.imageUrl,1);
        Looper.loop();
    }
}
