/*
 * Has no layout of its own. It reads the saved password, the fingerprint flag and the gesture key,
 * starts one of three screens and finishes at once, so Back never returns to it.
 */
package com.fendarix.wyapps.coach.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import unnamed.PreferenceUtils;
import unnamed.StringUtils;

/**
 * 启动页：有保存的密码且开启了指纹或手势解锁时进入解锁界面，否则进入登录
 */
public class Launcher extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences share = PreferenceUtils.getPreferences(this);
        String key = getSharedPreferences("gesture", MODE_PRIVATE).getString("key", "");
        // The unlock screens log in again with the saved password; they clear it when the coach
        // gives up on the lock, which sends the next start to the login screen.
        boolean saved = StringUtils.isNotEmpty(share.getString("USER_PASSWORD", ""));
        Intent intent;
        // Fingerprint takes priority over the gesture lock when both are set. Without a saved
        // password neither lock screen is used.
        if (saved && share.getBoolean("isFinger", false)) {
            intent = new Intent(this, FingerprintVerificationActivity.class);
        } else if (saved && StringUtils.isNotEmpty(key)) {
            intent = new Intent(this, FingerprintUnlockActivity.class);
        } else {
            intent = new Intent(this, LoginActivity.class);
            // FIRST defaults to true, so a fresh install is reported as a first start.
            intent.putExtra("isFirst", share.getBoolean("FIRST", true));
        }
        startActivity(intent);
        finish();
    }
}
