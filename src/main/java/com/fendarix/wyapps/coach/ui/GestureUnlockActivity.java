/*
 * Lets the user set an unlock gesture in two passes. The first drawing, in mode 22, is kept in
 * firstGesture and the view switches to mode 33. UnlockView then checks the second drawing through
 * isCorrect and reports onSuccess or onMismatch. On success the first gesture is saved under "key"
 * in the "gesture" preferences, which FingerprintVerificationActivity reads. Result code 2 is set
 * before finishing, and a mismatch returns to the first pass.
 */
package com.fendarix.wyapps.coach.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.widget.UnlockView;

/**
 * @info :手势密码设置界面
 */
public class GestureUnlockActivity extends Activity {

    public TextView tipTextView;
    public UnlockView unlockView;
    /**
     * Holds the first drawing until it is confirmed; it is overwritten whenever the first pass is
     * drawn again.
     */
    public String firstGesture;
    public SharedPreferences gesturePreferences;

    public final String TAG = GestureUnlockActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture_unlock);

        // 设置返回上一页监听
        findViewById(R.id.unlock_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GestureUnlockActivity.this.finish();
            }
        });

        // 设置标题
        tipTextView = findViewById(R.id.unlock_text);


        // 获取手势View
        unlockView = findViewById(R.id.unlock);

        // 设置手势模式（22：设置手势）
        unlockView.setMode(22);
        // Same preference file and key that the fingerprint screen reads to decide whether a
        // gesture exists.
        gesturePreferences = GestureUnlockActivity.this.getSharedPreferences("gesture", Context.MODE_PRIVATE);


        // 手势监听
        unlockView.setGestureListener(new UnlockView.GestureListener() {
            @Override
            public void onGestureDrawn(String passGesture) {
                firstGesture = passGesture;
                Toast.makeText(GestureUnlockActivity.this, "请再次绘制解锁图案", Toast.LENGTH_SHORT).show();
                tipTextView.setText("请再次绘制解锁图案");
                // 33：再次绘制确认
                unlockView.setMode(33);
            }
        });

        // 解锁监听
        unlockView.setOnUnlockListener(new UnlockView.OnUnlockListener() {

            @Override
            public void onSuccess() {
                Toast.makeText(GestureUnlockActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
                // commit writes synchronously, so the gesture is stored before the activity
                // finishes.
                gesturePreferences.edit().putString("key", firstGesture).commit();
                GestureUnlockActivity.this.setResult(2);
                GestureUnlockActivity.this.finish();
            }

            @Override
            public void onMismatch() {
                Toast.makeText(GestureUnlockActivity.this, "与上一次绘制不符，请重新绘制", Toast.LENGTH_SHORT).show();
                tipTextView.setText("请绘制解锁图案");
                // Returns to the first pass; the next drawing replaces firstGesture.
                unlockView.setMode(22);
            }

            @Override
            public boolean isCorrect(String gesture) {
                // The confirmation must match the first drawing exactly as a string.
                if (gesture.equals(firstGesture)) {
                    return true;
                }
                return false;
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
