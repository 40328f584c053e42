/*
 * Same base behaviour as BaseActivity, for FragmentActivity: restart-and-kill on restored state,
 * portrait lock, activity-stack registration, white decor background, a share dialog on
 * screenshots, and back-key forwarding. It records no screen size or device id. Analytics receives
 * only pause and resume calls, with no page timing. The screenshot watcher is unregistered before,
 * not after, super.onPause.
 */
package com.dravofen.android.base;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.umeng.analytics.MobclickAgent;
import com.fendarix.wyapps.coach.ui.Launcher;

import unnamed.ActivityStack;
import unnamed.ScreenshotWatcher;
import unnamed.ShareDialog;

@SuppressWarnings("deprecation")
public class BaseFragmentActivity extends FragmentActivity {
    private boolean allowFullScreen = true;
    private boolean allowDestroy = true;
    private View view;
    private ScreenshotWatcher manager = ScreenshotWatcher.create(BaseFragmentActivity.this);

    public boolean isAllowFullScreen() {
        return allowFullScreen;
    }

    public static Activity unwrapActivity(final BaseFragmentActivity context) {
        return context.getActivity();
    }

    private Activity getActivity() {
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // 当从别的地方点击图标进来后，若程序被回收，则重新跳转主界面，强制干掉自己。
            Intent intent = new Intent(this, Launcher.class);
            startActivity(intent);
            ActivityStack.getInstance().finishAll();
            // The process is killed before any other setup, and the return skips the rest in case
            // killProcess returns.
            android.os.Process.killProcess(android.os.Process.myPid());
            return;
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        allowFullScreen = true;
        ActivityStack.getInstance().add(this);
        Activity activity = getActivity();
        // This local view shadows the back-key field, which stays as set through setAllowDestroy.
        View view = activity.getWindow().getDecorView();
        view.setBackgroundColor(Color.WHITE);


        manager.register();
        manager.setListener(new ScreenshotWatcher.ScreenshotListener() {
            @Override
            public void onScreenshot(String path) {
                ShareDialog sd = new ShareDialog();
                sd.show(BaseFragmentActivity.unwrapActivity(BaseFragmentActivity.this), BaseFragmentActivity.unwrapActivity(BaseFragmentActivity.this).getWindow().getDecorView(), path);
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
        if (keyCode == KeyEvent.KEYCODE_BACK && view != null) {
            // With allowDestroy false, returning false without calling super skips the base
            // back-key handling after the view has seen the event.
            view.onKeyDown(keyCode, event);
            if (!allowDestroy)
                return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        // Unregistering happens before super.onPause. It is registered again only in onRestart.
        manager.unregister();
        super.onPause();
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
        MobclickAgent.onResume(this);
    }

    public void setAllowDestroy(boolean flag) {
        allowDestroy = flag;
    }

    public void setAllowFullScreen(boolean allowFullScreen) {
        this.allowFullScreen = allowFullScreen;
    }

    /**
     * Also sets the view that receives back-key events.
     */
    public void setAllowDestroy(boolean flag, View view) {
        allowDestroy = flag;
        this.view = view;
    }
}
