/*
 * Base activity that forces portrait and registers itself in a shared activity stack. It records
 * screen size and a device id, and shows a share dialog whenever a screenshot is detected. When
 * created with saved state, it instead starts Launcher, finishes every stacked activity and kills
 * the process. Screenshot watching is registered in onCreate and onRestart and unregistered in
 * onPause and onDestroy. Analytics page timing starts in onResume and ends in onPause. The back
 * key can be forwarded to a view given through setAllowDestroy.
 */
package com.dravofen.android.base;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.umeng.analytics.MobclickAgent;
import com.fendarix.wyapps.coach.ui.Launcher;

import unnamed.ActivityStack;
import unnamed.DeviceUtils;
import unnamed.ScreenshotWatcher;
import unnamed.ShareDialog;

public class BaseActivity extends Activity {
    @SuppressWarnings("deprecation")
    public int screenHeight = 0;
    @SuppressWarnings("deprecation")
    public int screenWidth = 0;
    public String deviceId;
    /**
     * The watcher is created with this activity during construction, before onCreate runs.
     */
    private ScreenshotWatcher manager = ScreenshotWatcher.create(BaseActivity.this);
    private boolean allowFullScreen = true;

    private boolean allowDestroy = true;
    private View view;

    public boolean isAllowFullScreen() {
        return allowFullScreen;
    }

    public static Activity unwrapActivity(final BaseActivity context) {
        return context.getActivity();
    }

    private Activity getActivity() {
        return this;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // 当从别的地方点击图标进来后，若程序被回收，则重新跳转主界面，强制干掉自己。
            Intent intent = new Intent(this, Launcher.class);
            startActivity(intent);
            ActivityStack.getInstance().finishAll();
            // The return skips all setup, so the watcher is never registered on this path.
            android.os.Process.killProcess(android.os.Process.myPid());
            return;
        }

        // Only stored here; within this class it is read back solely through isAllowFullScreen.
        allowFullScreen = true;
        //不旋转
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        ActivityStack.getInstance().add(this);
        try {
            WindowManager wm = getWindowManager();
            screenHeight = wm.getDefaultDisplay().getHeight();
            screenWidth = wm.getDefaultDisplay().getWidth();
            // Without the permission deviceId is "". If an exception
            // is thrown first, deviceId stays null.
            if (checkCallingOrSelfPermission("android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED) {
                // Only this branch or the "" branch sets deviceId, so an exception from the
                // display calls leaves it null.
                deviceId = DeviceUtils.getImei(this);
            } else {
                deviceId = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Activity activity = getActivity();
        // This local view shadows the field, so the back-key target set through setAllowDestroy is
        // not changed here.
        View view = activity.getWindow().getDecorView();
        view.setBackgroundColor(Color.WHITE);


        manager.register();
        manager.setListener(new ScreenshotWatcher.ScreenshotListener() {
            @Override
            public void onScreenshot(String path) {
                ShareDialog sd = new ShareDialog();
                // The dialog is shown over the decor view and receives the path the watcher
                // reported for the screenshot.
                sd.show(BaseActivity.unwrapActivity(BaseActivity.this), BaseActivity.unwrapActivity(BaseActivity.this).getWindow().getDecorView(), path);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        manager.unregister();
        ActivityStack.getInstance().remove(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes to the view only when one was set. With allowDestroy false, the method
        // returns false without calling super, so the base Activity's back handling is skipped.
        if (keyCode == KeyEvent.KEYCODE_BACK && view != null) {
            view.onKeyDown(keyCode, event);
            if (!allowDestroy)
                return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        manager.unregister();
        // Ends the page timing that onResume started under the same class name.
        MobclickAgent.onPageEnd(getClass().getName());
        MobclickAgent.onPause(this);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        manager.register();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getName());
        MobclickAgent.onResume(this);
    }

    public void setAllowDestroy(boolean flag) {
        allowDestroy = flag;
    }

    public void setAllowFullScreen(boolean flag) {
        allowFullScreen = flag;
    }

    /**
     * Also sets the view that receives back-key events in onKeyDown.
     */
    public void setAllowDestroy(boolean flag, View view) {
        allowDestroy = flag;
        this.view = view;
    }
}
