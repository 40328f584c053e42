/*
 * Handles the save button in the image popup. It keeps the activity, the image address and the
 * popup, queues a SaveImagePermissionTask on the activity's TaskExecutor, and dismisses the popup
 * at once, so the permission flow and download go on after the popup closes.
 */
package com.fendarix.wyapps.coach.ui;

import android.view.View;
import android.widget.PopupWindow;

public class SaveImageClickListener implements View.OnClickListener {

    public final HeadlineNewsActivity activity;
    public final String imageUrl;
    public final PopupWindow popupWindow;

    public SaveImageClickListener(HeadlineNewsActivity activity, String imageUrl, PopupWindow popupWindow) {
        this.activity = activity;
        this.imageUrl = imageUrl;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View v) {
        HeadlineNewsActivity.getBaseThread(activity).getExecutor().execute(new SaveImagePermissionTask(this));
            // 动态申请多个权限
        popupWindow.dismiss();

    }
}
