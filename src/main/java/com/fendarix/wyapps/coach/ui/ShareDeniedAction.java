/*
 * Runs when the storage request for sharing is denied: a toast explains that sharing first saves
 * the image locally and needs storage access turned on in settings, and any exception the toast
 * throws is logged.
 */
package com.fendarix.wyapps.coach.ui;

import android.widget.Toast;

import com.yanzhenjie.permission.Action;

import java.util.List;

import unnamed.Logger;

public class ShareDeniedAction implements Action<List<String>> {

    public final ShareImagePermissionTask permissionTask;

    public ShareDeniedAction(ShareImagePermissionTask permissionTask) {
        this.permissionTask = permissionTask;
    }

    @Override
    public void onAction(List<String> strings) {
        try{
            Toast.makeText(permissionTask.clickListener.activity, "分享需要保存图片在本地,设置-权限管理中打开存储权限才能使用这个功能!", Toast.LENGTH_SHORT).show();
        }catch (Exception e){
            Logger.e(HeadlineNewsActivity.getTag(permissionTask.clickListener.activity),e);
        }
    }
}
