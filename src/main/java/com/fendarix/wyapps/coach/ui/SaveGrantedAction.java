/*
 * Runs once storage access for saving is granted. It prepares a Looper on the calling thread,
 * downloads the long-pressed image with index 0 so that url2bitmap ends in saveImage, then enters
 * Looper.loop.
 */
package com.fendarix.wyapps.coach.ui;

import android.os.Looper;

import com.yanzhenjie.permission.Action;

import java.util.List;

public class SaveGrantedAction implements Action<List<String>> {

    public final SaveImagePermissionTask permissionTask;

    public SaveGrantedAction(SaveImagePermissionTask permissionTask) {
        this.permissionTask = permissionTask;
    }

    @Override
    public void onAction(List<String> strings) {
        Looper.prepare();
        permissionTask.clickListener.activity.url2bitmap(permissionTask.clickListener.imageUrl,0);
        Looper.loop();
    }
}
