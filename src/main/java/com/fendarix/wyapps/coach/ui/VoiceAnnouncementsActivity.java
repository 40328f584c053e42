/*
 * Builds the voice announcement menu, where the playback entries each ask for storage permission
 * at runtime and then open a playback screen, while both mock exam entries only show a message. A
 * settings popup lets the user pick one of two voice values, kept in the "isVoice" preferences
 * under "speed" along with an "isChange" flag. The same two listeners back both the rows and the
 * checkboxes, so the two boxes stay mutually exclusive. darkenBackground dims the window while the
 * popup is open and restores it on dismiss. onDestroy releases the VoicePlayer singleton.
 */
package com.fendarix.wyapps.coach.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravofen.android.base.BaseActivity;
import com.fendarix.wyapps.coach.R;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;

import java.util.List;

import unnamed.Logger;
import unnamed.MessageUtils;
import unnamed.VoicePlayer;

//语音播报
public class VoiceAnnouncementsActivity extends BaseActivity {

    public ImageView backButton;//返回键
    public RelativeLayout manualPlayLayout, mockExamLayout, lightLayout;
    public TextView manualPlayText, mockExamText;
    /**
     * Opened in onCreate, so showSettingsPopup and both bind methods depend on onCreate having run
     * before any click reaches them.
     */
    public SharedPreferences voicePrefs;
    /**
     * Passed to Logger when showing the denial toast throws.
     */
    public final String tag = VoiceAnnouncementsActivity.class.getSimpleName();
    /**
     * These are the only permissions requested before each playback screen opens.
     */
    public String[] storagePermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public String[] locationAndStoragePermissions = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they find no views.
        setContentView(R.layout.activity_voice_announcements);
        //SharedPreferences实例化
        voicePrefs = getSharedPreferences("isVoice", Context.MODE_PRIVATE);
        // Each text view and its neighbouring layout are separate click targets, and they can lead
        // to different screens.
        manualPlayLayout = findViewById(R.id.k3_manual_play);
        manualPlayText = findViewById(R.id.k2_manual_play);
        mockExamLayout = findViewById(R.id.k3_mock_exam);
        lightLayout = findViewById(R.id.light_voice);
        mockExamText = findViewById(R.id.k2_mock_exam);
        backButton = findViewById(R.id.voice_backbtn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //手动播放
        manualPlayText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text entry opens SubjectTwoVoiceActivity, but the surrounding layout below
                // opens SubjectThreeVoiceActivity. Both go through the same permission gate.
                Intent intent = new Intent(VoiceAnnouncementsActivity.this, SubjectTwoVoiceActivity.class);
                requestPermissionsAndStart(intent);
            }
        });
        manualPlayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VoiceAnnouncementsActivity.this, SubjectThreeVoiceActivity.class);
                requestPermissionsAndStart(intent);
            }
        });
        //模拟考试（开发中）
        mockExamText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No screen is started here; both mock exam views only show this message.
                MessageUtils.showMessage(VoiceAnnouncementsActivity.this, "该功能正在开发中");
            }
        });
        mockExamLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageUtils.showMessage(VoiceAnnouncementsActivity.this, "该功能正在开发中");
            }
        });
        //指示灯播放
        lightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VoiceAnnouncementsActivity.this, SubjectLightActivity.class);
                requestPermissionsAndStart(intent);
            }
        });
        // The clicked view is passed on as the anchor for the popup.
        findViewById(R.id.setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSettingsPopup(v);
            }
        });

    }

    /**
     * 申请完权限后启动新的Activity
     *
     * @param intent
     */
    public final void requestPermissionsAndStart(final Intent intent) {
        // Runtime permissions exist only from API 23 onward. Below that, permissions are granted
        // at install time, so the intent starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // With AndPermission, the rationale callback runs when the library decides an
            // explanation is due. onGranted starts the intent, onDenied shows a toast, and nothing
            // happens until start() is called.
            AndPermission.with(this)
                    .runtime()
                    .permission(storagePermissions)
                    .rationale(new Rationale<List<String>>() {
                        @Override
                        public void showRationale(Context context, List<String> data, final RequestExecutor executor) {
                            // A custom dialog replaces the library's default rationale. "sure"
                            // resumes the request through executor.execute(), and "cancel" aborts
                            // it through executor.cancel(); each then dismisses the dialog.
                            final Dialog dialog = new AlertDialog.Builder(context).create();
                            View floatView = LayoutInflater.from(context).inflate(R.layout.float_window_apply, null);
                            TextView sure = floatView.findViewById(R.id.float_window_sure);
                            TextView cancel = floatView.findViewById(R.id.float_window_cancel);
                            TextView message = floatView.findViewById(R.id.float_window_text);
                            message.setText("应用将申请以下权限用于存储用于播放的音频文件\n[存储空间访问权限]");
                            sure.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    executor.execute();
                                    dialog.dismiss();
                                }
                            });
                            cancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    executor.cancel();
                                    dialog.dismiss();
                                }
                            });
                            WindowManager manager = getWindowManager();
                            DisplayMetrics outMetrics = new DisplayMetrics();
                            manager.getDefaultDisplay().getMetrics(outMetrics);
                            int width = outMetrics.widthPixels;
                            // The dialog is shown before its window is changed, so the window is
                            // already set up. setContentView afterwards puts floatView in place of
                            // the default alert content.
                            dialog.show();
                            dialog.setCanceledOnTouchOutside(false);
                            Window window = dialog.getWindow();
                            //设置窗口高度为包裹内容，宽度为屏幕的85%
                            WindowManager.LayoutParams windowParams = dialog.getWindow().getAttributes();
                            windowParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                            // For example, a 1080 px wide screen gives a dialog 918 px wide, since
                            // the cast to int drops the fraction.
                            windowParams.width = (int) (width * 0.85);
                            window.setAttributes(windowParams);
                            window.setContentView(floatView);
                        }
                    }).onGranted(new Action<List<String>>() {
                @Override
                public void onAction(List<String> data) {
                    // The target screen is reached only after a grant, or directly below API 23.
                    startActivity(intent);
                }
            }).onDenied(new Action<List<String>>() {
                @Override
                public void onAction(List<String> data) {
                    // Any exception from showing the toast is logged under tag rather than thrown
                    // from the callback.
                    try {
                        Toast.makeText(VoiceAnnouncementsActivity.this, "设置-权限管理中打开存储权限才能使用这个功能!", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        Logger.error(tag, e);
                    }
                }
            }).start();
        } else {
            startActivity(intent);
        }
    }

    /**
     * 设置区域 Popup
     *
     */
    public final void showSettingsPopup(View v) {
        View contentView = LayoutInflater.from(VoiceAnnouncementsActivity.this)
                .inflate(R.layout.voice_setting_popwindow, null);

        // The popup is full width and wraps its content height. The final true makes it focusable,
        // so it takes key and touch focus while shown.
        final PopupWindow pop = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Dims the activity before the popup appears. The dismiss listener sets alpha back to 1,
        // which also clears the dim flag.
        darkenBackground(0.5F);
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        pop.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg));
        pop.showAtLocation(v, Gravity.CENTER, 0, 0);
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // popupwindow_alpha，屏幕窗口的背景
                darkenBackground(1F);
            }
        });
        // A touch outside the popup dismisses it. Returning false lets every event continue to the
        // popup's normal handling.
        pop.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    pop.dismiss();
                }
                return false;
            }
        });

        //初始化控件事件
        LinearLayout slowView = (LinearLayout) contentView.findViewById(R.id.slow_layout);
        LinearLayout normalView = (LinearLayout) contentView.findViewById(R.id.normal_layout);
        final CheckBox slowCheckBox = (CheckBox) contentView.findViewById(R.id.check_slow);
        final CheckBox normalCheckBox = (CheckBox) contentView.findViewById(R.id.check_normal);
        //读取缓存，判断是男声还是女声，然后显示checkbox是否校验
        String voiceSperker = voicePrefs.getString("speed", "女声");
        if ("男声".equals(voiceSperker)) {
            slowCheckBox.setChecked(true);
        } else if ("女声".equals(voiceSperker)) {
            normalCheckBox.setChecked(true);
        }
        ImageView cancleButton = (ImageView) contentView.findViewById(R.id.cancle);
        cancleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
        // The slow row and box store "男声", and the normal row and box store "女声". Each handler
        // checks its own box and unchecks the other, so tapping either the row or the box gives
        // the same result.
        bindSpeedLayout(slowView, slowCheckBox, normalCheckBox, "男声");
        bindSpeedLayout(normalView, normalCheckBox, slowCheckBox, "女声");
        bindSpeedCheckBox(slowCheckBox, slowCheckBox, normalCheckBox, "男声");
        bindSpeedCheckBox(normalCheckBox, normalCheckBox, slowCheckBox, "女声");
    }


    /**
     * Checks localCheckBox, unchecks otherCheckBox and stores voice under "speed". It also
     * sets "isChange" to true so readers of these prefs can tell the voice was changed. Each key
     * goes through its own synchronous commit, so two disk writes happen per click.
     */
    public void bindSpeedCheckBox(final CheckBox localView, final CheckBox localCheckBox, final CheckBox otherCheckBox, final String voice) {
        localView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                localCheckBox.setChecked(true);
                otherCheckBox.setChecked(false);
                voicePrefs.edit().putString("speed", voice).commit();
                voicePrefs.edit().putBoolean("isChange", true).commit();
            }
        });
    }

    /**
     * Does the same work as bindSpeedCheckBox, but on the whole row layout, so a tap anywhere in
     * the row selects that voice and sets "isChange".
     */
    public void bindSpeedLayout(final LinearLayout localView, final CheckBox localCheckBox, final CheckBox otherCheckBox, final String voice) {
        localView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                localCheckBox.setChecked(true);
                otherCheckBox.setChecked(false);
                voicePrefs.edit().putString("speed", voice).commit();
                voicePrefs.edit().putBoolean("isChange", true).commit();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the instance returned by VoicePlayer.getInstance() once this screen is
        // destroyed.
        VoicePlayer.getInstance().release();
    }

    /**
     * lp.alpha applies to the whole activity window. Any value other than 1 adds FLAG_DIM_BEHIND;
     * for example, 0.5F adds it. Exactly 1F clears it, and the attributes are written back last so
     * both changes take effect.
     */
    public final void darkenBackground(Float alpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        if (alpha == 1) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        getWindow().setAttributes(lp);
    }

    //监听到返回按钮点击事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the activity. The method returns false for every key, the back key
        // included.
        if (keyCode == KeyEvent.KEYCODE_BACK) {//监听Backkey按下事件
            finish();
        }
        return false;
    }

}
