/*
 * Builds the settings screen, where each switch is a flag kept in shared preferences and drawn
 * with the open_btn or off_btn image. onCreate first reads the gesture key, then initSetting loads
 * the flags, and only then does initView draw the switches, because initView reads the fields and
 * preferences that the first two steps fill. Public methods that take a View handle taps: they
 * flip and save flags, open other activities or configured web pages, or ask for runtime
 * permissions through AndPermission before sharing, signing in or syncing contacts. Importing
 * contacts is a paged loop: synchContacts, then loadPhone and ApiRequest, then
 * onCallbackFromThread, then synchContacts again. The loop keeps its progress in totalNum and
 * dataSize and returns to the UI thread through handler.
 */
package com.fendarix.wyapps.coach.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.dravofen.android.base.AppContext;
import com.dravofen.model.YesNoType;
import com.dravofen.security.UserType;
import com.dravofen.tm.base.StudyProgress;
import com.dravofen.tm.reg.domain.StudentExpired;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.service.SyncStudentInfoService;
import com.fendarix.wyapps.coach.utils.CoachApplication;
import com.fendarix.wyapps.coach.widget.WebViewActivity;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.RequestException;
import unnamed.ApiRequest;
import unnamed.CacheUtils;
import unnamed.ConfigCache;
import unnamed.DrivingDatabase;
import unnamed.FingerprintHelper;
import unnamed.FloatWindowManager;
import unnamed.ImageSaver;
import unnamed.Logger;
import unnamed.MessageUtils;
import unnamed.PageResult;
import unnamed.PreferenceUtils;
import unnamed.GroupJoinHelper;
import unnamed.SecuritySettingsHelper;
import unnamed.StringUtils;
import unnamed.Student;
import unnamed.TaskExecutor;
import unnamed.ThreadCallback;
import unnamed.ToastUtils;
import unnamed.DeviceUtils;
import unnamed.ServiceRunningUtils;
import unnamed.AppUpdater;

public class AppSetting extends Activity implements ThreadCallback
{
    /**
     * Tag passed to Logger.error when the cache size read, a toast or the overlay check throws.
     */
    private final String TAG = AppSetting.class.getSimpleName();
    /**
     * Holds the "gesture" preferences file that onCreate opens, where the gesture key is stored
     * under "key". Several methods declare a local variable also named sp that holds the default
     * preferences instead, so check which one a line uses.
     */
    private SharedPreferences sp;
    /**
     * The switch images. Each one shows open_btn when its feature is on and off_btn when it is
     * off, and every toggle method sets the image to match the value it has just saved.
     */
    private ImageView phone, voice, sms, student, address, gestureImageView, fingerImageView;
    /**
     * Working copies of the preference flags. initSetting fills them, and the toggle methods flip
     * them. smsDirect and settingMessageSound reload enableSmsManager and isSound from preferences
     * before each flip.
     */
    private boolean isOpenPhone, isSound, isSyncStudentInfo, isSyncPhoneBook, enableSmsManager, isEnableDataSummary;
    private RelativeLayout mUserTermsRelativeLayout, mPrivacyPolicyRelativeLayout, mFingerPrintRelativeLayout, dateSummaryLayout;
    private TextView mCleanCache;
    /**
     * popupWindow is shared by showPopup and the contact import dialog, so whichever of them
     * opened one last owns it. While popupWindow or popupLoadingWindow is showing,
     * dispatchTouchEvent swallows every touch on the activity.
     */
    private PopupWindow popupWindow, popupLoadingWindow;
    private FloatWindowManager floatWindowManager = FloatWindowManager.getInstance();
    /**
     * The saved gesture key. A non-empty value means gesture unlock is on. It is read in onCreate,
     * cleared by showPopup and reloaded in onActivityResult.
     */
    private String key;
    /**
     * totalNum counts the students received so far in the running import. dataSize is the total
     * count reported by the latest page. While dataSize is greater than totalNum, another page is
     * requested.
     */
    private int totalNum, dataSize;
    /**
     * Created in initView on the UI thread. Background work posts the import result and the
     * dismissal of the loading popup through it, so it must exist before an import starts.
     */
    private Handler handler;
    /**
     * Asked for by studentAddressSetting before the phone book sync flag is turned on.
     */
    private String[] permissionContactsArray = new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS};
    /**
     * Asked for by settingAboutSigned before the sign-in screen is opened.
     */
    private String[] permissionLocationArray = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * Storage permissions that checkPermission asks for before a share image is saved.
     */
    private String[] permissionArray = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * The default preferences from PreferenceUtils, assigned in initSetting. initView and the call
     * registration listener read it, so it is null until initSetting has run.
     */
    private SharedPreferences spf;
    /**
     * Runs the contact writes for each imported page off the UI thread.
     */
    private TaskExecutor        baseThread          = new TaskExecutor();


    /**
     * Flips isOpenPhone, saves it under "phoneIsCanUse" and updates the phone switch image.
     * Turning the switch on also opens a dialog that offers to refresh student data. Turning it
     * off only changes the saved flag and the image.
     */
    private void callMaster()
    {
        // This local sp is the default preferences, not the "gesture" file held in the field of
        // the same name.
        SharedPreferences sp = PreferenceUtils.getPreferences(AppSetting.this);
        isOpenPhone = !isOpenPhone;
        sp.edit().putBoolean("phoneIsCanUse", isOpenPhone).apply();

        if (isOpenPhone)
        {
            phone.setImageResource(R.drawable.open_btn);
            // The dialog appears only when the switch is turned on. "放弃更新" (skip the update) just
            // closes it, and the flag stays on either way.
            new AlertDialog.Builder(this).setTitle("来电通提醒")
                    .setMessage("来电通需要更新学员信息才能数据准确，是否立即更新？")
                    .setNegativeButton("放弃更新", null).setPositiveButton("立即更新", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    // commit writes synchronously, so the empty dateSearch value is saved before
                    // startIfNotRunning is called on the next line.
                    PreferenceUtils.getPreferences(AppSetting.this).edit().putString("dateSearch", "").commit();
                    SyncStudentInfoService.startIfNotRunning(AppSetting.this, SyncStudentInfoService.class.getName());
                }
            }).show();
        }
        else
        {
            phone.setImageResource(R.drawable.off_btn);

        }
    }

    /**
     * On API 23 (M) and later, storage permission is asked for at runtime, with a custom dialog
     * explaining why. When it is granted, shareImg runs. When it is denied, a toast explains that
     * storage access is needed. On older versions, permissions are granted at install time, so the
     * bitmap is shared at once.
     */
    private void checkPermission(final Context context, final Bitmap bitmap)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            AndPermission.with(context).runtime().permission(permissionArray).
                    rationale(new Rationale<List<String>>()
                    {
                        @Override
                        public void showRationale(Context context1, List<String> permissions1, final RequestExecutor executor)
                        {
                            // A bare AlertDialog used as a container. Its window content is
                            // replaced below with the float_window_apply layout.
                            final Dialog yyLoadingDialog;
                            yyLoadingDialog = new AlertDialog.Builder(context1).create();
                            View view = LayoutInflater.from(context1).inflate(R.layout.float_window_apply, null);
                            TextView floatWindowSure = (TextView) view.findViewById(R.id.float_window_sure);
                            TextView floatWindowCancel = (TextView) view.findViewById(R.id.float_window_cancel);
                            TextView floatWindowText = (TextView) view.findViewById(R.id.float_window_text);

                            floatWindowText.setText("应用将申请以下权限用于保存图片\n[存储空间访问权限]");

                            floatWindowSure.setOnClickListener(new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View v)
                                {
                                    // execute lets AndPermission carry on with the system
                                    // permission request, while cancel on the other button ends
                                    // it. Both buttons also close the dialog.
                                    executor.execute();
                                    yyLoadingDialog.dismiss();
                                }
                            });

                            floatWindowCancel.setOnClickListener(new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View v)
                                {
                                    executor.cancel();
                                    yyLoadingDialog.dismiss();
                                }
                            });
                            // The dialog width is set to 85% of the screen width, so 1080 px
                            // becomes 918 px. A height of -2 is WRAP_CONTENT.
                            WindowManager windowManager = getWindowManager();
                            DisplayMetrics outMetrics = new DisplayMetrics();
                            windowManager.getDefaultDisplay().getMetrics(outMetrics);
                            int width = outMetrics.widthPixels;

                            // The dialog is shown before its window is changed. Setting the
                            // content view after show replaces the layout that AlertDialog builds
                            // when it is shown.
                            yyLoadingDialog.show();
                            // Tapping outside the dialog does not close it, so one of the two
                            // buttons has to settle the request.
                            yyLoadingDialog.setCanceledOnTouchOutside(false);
                            Window window = yyLoadingDialog.getWindow();
                            WindowManager.LayoutParams lp = yyLoadingDialog.getWindow().getAttributes();
                            lp.height = -2;
                            lp.width = (int) (width * 0.85); //设置宽度
                            window.setAttributes(lp);
                            window.setContentView(view);

                        }
                    }).onGranted(new Action<List<String>>()
            {
                @Override
                public void onAction(List<String> permissions)
                {
                    shareImg(bitmap);
                }
            }).onDenied(new Action<List<String>>()
            {
                @Override
                public void onAction(List<String> permissions)
                {
                    // The toast is wrapped so that a failure to show it is only logged.
                    try
                    {
                        Toast.makeText(context, "分享需要保存图片在本地,设置-权限管理中打开存储权限才能使用这个功能!", Toast.LENGTH_SHORT).show();
                    }
                    catch (Exception e)
                    {
                        Logger.error(AppSetting.this.TAG,e);
                    }
                }
            }).start();
        }
        else
        {
            shareImg(bitmap);
        }
    }

    /**
     * Sets the alpha of the whole activity window. The popups pass 0.5 or 0.8 when they open, and
     * their dismiss listeners pass 1 to restore full opacity.
     */
    private void darkenBackground(Float bgcolor)
    {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgcolor;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    /**
     * Loads the switch flags. For coach users, the phone, student info and phone book flags are
     * read from preferences (default true) only when the permissions they need are held, and are
     * forced to false otherwise. Other users get the saved values with a default of false.
     */
    private void initSetting()
    {
        spf = PreferenceUtils.getPreferences(this);
        if (UserType.Coach.getCode() == AppContext.userType)
        {
            // The phone feature needs both the call log permission and the overlay permission
            // checked through floatWindowManager.
            boolean read_call_logs =(PackageManager.PERMISSION_GRANTED == checkCallingOrSelfPermission(Manifest.permission.READ_CALL_LOG));
            if(read_call_logs && floatWindowManager.hasPermission(AppSetting.this))
            {

                isOpenPhone = spf.getBoolean("phoneIsCanUse", true);
            }
            else
            {
                isOpenPhone = false;
                spf.edit().putBoolean("phoneIsCanUse", false);
            }
            // Student info sync depends on both external storage permissions.
            boolean read_write = (PackageManager.PERMISSION_GRANTED == checkCallingOrSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) &&
                    (PackageManager.PERMISSION_GRANTED == checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE));
            if(read_write){
                // The key ends with the user name, so each account keeps its own value, for
                // example "isSyncStudentInfo" plus "abc" for the user abc.
                isSyncStudentInfo = spf.getBoolean("isSyncStudentInfo" + AppContext.userName, true);
            }else{
                isSyncStudentInfo = false;
            }

            // Phone book sync depends on both contacts permissions.
            boolean write_call_logs = (PackageManager.PERMISSION_GRANTED == checkCallingOrSelfPermission(Manifest.permission.READ_CONTACTS)) &&
                    (PackageManager.PERMISSION_GRANTED == checkCallingOrSelfPermission(Manifest.permission.WRITE_CONTACTS));
            if(write_call_logs){
                isSyncPhoneBook = spf.getBoolean("isSyncPhoneBook" + AppContext.userName, true);
            }else{
                isSyncPhoneBook = false;
            }
        }
        else
        {
            isOpenPhone = spf.getBoolean("phoneIsCanUse", false);
            isSyncStudentInfo = spf.getBoolean("isSyncStudentInfo" + AppContext.userName, false);
            isSyncPhoneBook = spf.getBoolean("isSyncPhoneBook" + AppContext.userName, false);
        }
        // These two flags are read the same way for every user type.
        isSound = spf.getBoolean("isSound", false);
        enableSmsManager = spf.getBoolean("enableSmsManager", false);
        // Comes from the cached remote configuration and is checked by dataSummary for coach
        // users.
        this.isEnableDataSummary = ConfigCache.getConfigFlag("enableDataSummary", false);
    }

    /**
     * Finds the views, hides the rows that do not apply to the current user type, sets each switch
     * image from the flags already loaded, shows the cache size and wires the rows handled in
     * code. It depends on key, the flags and spf, so it must run after onCreate has read the key
     * and initSetting has run.
     */
    private void initView()
    {
        // Built here on the UI thread, so anything posted to it from the import thread runs on the
        // UI thread.
        handler = new Handler();
        phone = (ImageView) this.findViewById(R.id.phone_setting_image);
        voice = (ImageView) this.findViewById(R.id.voice_setting_image);
        sms = (ImageView) this.findViewById(R.id.sms_setting_image);
        student = (ImageView) this.findViewById(R.id.setting_iv_voice_btn);
        address = (ImageView) this.findViewById(R.id.student_adress_image);
        mCleanCache = (TextView) this.findViewById(R.id.clean_cache_kb);
        dateSummaryLayout = (RelativeLayout) this.findViewById(R.id.data_summary_layout);
        // The first branch is empty, so the data summary row stays visible only when userType is 1
        // or 88 and is hidden for every other value.
        if(1 == AppContext.userType || 88 == AppContext.userType)
        {
        }
        else{
            dateSummaryLayout.setVisibility(View.GONE);
        }

        // Non-coach users do not see the phone row, the sync assistant row or their divider lines.
        if(UserType.Coach.getCode() != AppContext.userType){
            RelativeLayout phone_setting = (RelativeLayout) this.findViewById(R.id.phone_setting);
            RelativeLayout setting_sync_assistant = (RelativeLayout) this.findViewById(R.id.setting_sync_assistant);
            View line1 = this.findViewById(R.id.phone_setting_line);
            View line2 = this.findViewById(R.id.setting_sync_assistant_line);
            line1.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
            phone_setting.setVisibility(View.GONE);
            setting_sync_assistant.setVisibility(View.GONE);
        }
        if (isSound)
        {
            voice.setImageResource(R.drawable.open_btn);
        }
        else
        {
            voice.setImageResource(R.drawable.off_btn);
        }
        if(enableSmsManager)
        {
            sms.setImageResource(R.drawable.open_btn);
        }
        else
        {
            sms.setImageResource(R.drawable.off_btn);
        }
        if (isOpenPhone)
        {
            phone.setImageResource(R.drawable.open_btn);
        }
        else
        {
            phone.setImageResource(R.drawable.off_btn);
        }
        if (isSyncStudentInfo)
        {
            student.setImageResource(R.drawable.open_btn);
        }
        else
        {
            student.setImageResource(R.drawable.off_btn);
        }
        if (isSyncPhoneBook)
        {
            address.setImageResource(R.drawable.open_btn);
        }
        else
        {
            address.setImageResource(R.drawable.off_btn);
        }
        try
        {
            // The cache size text is shown in parentheses. If reading the size throws, the error
            // is logged and the text view keeps its layout text.
            String cahceString = CacheUtils.getTotalCacheSize(AppSetting.this);
            mCleanCache.setText("(" + cahceString + ")");
        }
        catch (Exception e)
        {
            Logger.error(AppSetting.this.TAG,e);
        }
        fingerImageView = (ImageView) this.findViewById(R.id.fingerprint_unlock_iv_choose);
        gestureImageView = (ImageView) this.findViewById(R.id.gesture_unlock_iv_choose);
        // key was read in onCreate before initView ran, so this shows the saved gesture state.
        if (StringUtils.isNotEmpty(key)) {
            gestureImageView.setImageResource(R.drawable.open_btn);
        } else {
            gestureImageView.setImageResource(R.drawable.off_btn);
        }
        boolean isFinger = spf.getBoolean("isFinger", false);
        if (isFinger) {
            fingerImageView.setImageResource(R.drawable.open_btn);
        } else {
            fingerImageView.setImageResource(R.drawable.off_btn);
        }
        // Only the gesture, fingerprint, privacy, terms and call registration rows get listeners
        // here. The other rows reach the public methods that take a View.
        findViewById(R.id.gesture_unlock).setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                settingGestureUnlock(v);
            }
        });

        // Both document rows open WebViewActivity on a bundled HTML asset, passed in the "url"
        // extra.
        mPrivacyPolicyRelativeLayout = (RelativeLayout)findViewById(R.id.setting_privacy_policy);
        mPrivacyPolicyRelativeLayout.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View arg0)
            {
                Intent intent = new Intent();
                intent.setClass(AppSetting.this, WebViewActivity.class);
                intent.putExtra("url", "file:///android_asset/privacyPolicy.html");
                startActivity(intent);

            }
        });

        mUserTermsRelativeLayout = (RelativeLayout)findViewById(R.id.setting_user_terms);
        mUserTermsRelativeLayout.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent();
                intent.setClass(AppSetting.this, WebViewActivity.class);
                intent.putExtra("url", "file:///android_asset/userProtocol.html");
                startActivity(intent);

            }
        });

        mFingerPrintRelativeLayout = (RelativeLayout) findViewById(R.id.fingerprint_unlock);
        mFingerPrintRelativeLayout.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                settingFingerprintUnlock(v);
            }
        });
        RelativeLayout callRegistrationLayout = (RelativeLayout) findViewById(R.id.call_registration_layout);
        final ImageView callRegistrationSwitch = (ImageView)findViewById(R.id.call_registration_switch_image);
        // The initial image comes from "isReport". The listener reads the preference again on each
        // tap instead of keeping a field, so the stored value decides the next state.
        boolean report = spf.getBoolean("isReport", false);
        if(report){
            callRegistrationSwitch.setImageResource(R.drawable.open_btn);
        }else{
            callRegistrationSwitch.setImageResource(R.drawable.off_btn);
        }
        callRegistrationLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isReport = spf.getBoolean("isReport", false);
                isReport = !isReport;
                spf.edit().putBoolean("isReport", isReport).apply();
                if(isReport){
                    callRegistrationSwitch.setImageResource(R.drawable.open_btn);
                }else{
                    callRegistrationSwitch.setImageResource(R.drawable.off_btn);
                }
            }
        });
    }

    /**
     * Asks for one page of 30 students whose study progress runs from the ZLSL code to the K4 code
     * and who are neither expired nor frozen. The answer comes back through onCallbackFromThread,
     * which does not check the request id, because this activity is passed as the ThreadCallback.
     */
    private void loadPhone(int startRow)
    {
        Student searchEntity = new Student();
        searchEntity.getSummary().setStateFrom(StudyProgress.ZLSL.getCode());
        searchEntity.getSummary().setStateTo(StudyProgress.K4.getCode());
        searchEntity.setIsExpired(StudentExpired.N);
        searchEntity.setFreeze(YesNoType.N);
        Map<String, String> extraParams = new HashMap<String, String>(16);
        // Rows are numbered from 1, and a value of zero or less is sent as "1". After a first page
        // of 30, synchContacts asks for row 31.
        extraParams.put("startRow", startRow<=0? 1+"" : startRow+"") ;
        extraParams.put("pageSize", "30");
        ApiRequest.executeInBackground(this, this, 17, false, searchEntity, extraParams);

    }

    /**
     * Opens a popup with three choices: a link share, a code image and a second code image. type
     * "student" selects the student content, and any other value selects the coach content. The
     * window is dimmed to 0.8 while the popup is open and restored on dismiss.
     */
    private void shareChoice(View v, String type)
    {
        LayoutInflater layoutInflater = LayoutInflater.from(AppSetting.this);
        View popupView = layoutInflater.inflate(R.layout.show_share, null);
        final PopupWindow shareWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        darkenBackground(0.8f);
        shareWindow.setOutsideTouchable(true);
        shareWindow.setFocusable(true);
        LinearLayout shareLink, shareCode, weiShareCode;
        TextView sure;
        shareLink = (LinearLayout) popupView.findViewById(R.id.share_link);
        shareCode = (LinearLayout) popupView.findViewById(R.id.share_code);
        weiShareCode = (LinearLayout) popupView.findViewById(R.id.wei_share_code);
        sure = (TextView) popupView.findViewById(R.id.sure);
        shareLink.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The popup is closed before any action so the share screen or permission dialog
                // does not open on top of it.
                shareWindow.dismiss();
                if ("student".equals(type)) {
                    studentShare(v);
                }else{
                    coachShare(v);
                }

            }
        });

        shareCode.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                shareWindow.dismiss();
                BitmapDrawable drawable = null;
                if("student".equals(type)){
                    // The cast only works if the resource decodes to a BitmapDrawable. Otherwise a
                    // ClassCastException is thrown.
                    drawable = (BitmapDrawable) getResources().getDrawable(R.drawable.student_code);
                }else{
                    drawable= (BitmapDrawable) getResources().getDrawable(R.drawable.coach_code);
                }
                Bitmap bitmap = drawable.getBitmap();
                // The bitmap goes through the storage permission check, then shareImg saves it to
                // a file before sharing.
                checkPermission(AppSetting.this, bitmap);
            }
        });
        weiShareCode.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                shareWindow.dismiss();
                BitmapDrawable drawable = null;
                if("student".equals(type)){
                    drawable = (BitmapDrawable) getResources().getDrawable(R.drawable.wei_student_code);
                }else{
                    drawable = (BitmapDrawable) getResources().getDrawable(R.drawable.wei_coach_code);
                }
                Bitmap bitmap = drawable.getBitmap();
                checkPermission(AppSetting.this, bitmap);
            }
        });
        sure.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                shareWindow.dismiss();
            }
        });
        shareWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg));
        shareWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
        shareWindow.setOnDismissListener(new OnDismissListener()
        {
            @Override
            public void onDismiss()
            {
                // popWindow消失时恢复背景
                darkenBackground(1f);
            }
        });
        // An outside touch closes the popup. Returning false in both branches leaves the event
        // unconsumed.
        shareWindow.setTouchInterceptor(new OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // 点击外部消失
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE)
                {
                    shareWindow.dismiss();
                    return false;
                }
                return false;
            }
        });
    }


    /**
     * Saves the bitmap under the name "text" and, only if the save works, opens the share screen
     * on the file path written below. If the save fails, nothing is shown.
     */
    private void shareImg(Bitmap bitmap)
    {
        if (ImageSaver.saveBitmap(AppSetting.this, bitmap, "text"))
        {
            OnekeyShare oks = new OnekeyShare();
            oks.setAddress("");
            // 关闭sso授权
            oks.disableSSOWhenAuthorize();
            // 分享本地图片路径
            oks.setImagePath("/sdcard/51-coach/" + "text" + ".jpg");
            // 启动分享GUI
            oks.show(AppSetting.this);
        }
    }

    /**
     * Confirms turning off fingerprint or gesture unlock. "sure" turns off the feature chosen by
     * isFingerprint, and "close" only dismisses. The popup is not focusable, so dispatchTouchEvent
     * blocks touches on the screen behind it until it closes.
     */
    private void showPopup(View view, String message, final boolean isFingerprint)
    {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View popupView = layoutInflater.inflate(R.layout.popup_window_tool_tip_box, null);
        popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
        darkenBackground(0.5f);

        TextView close, sure, msg;

        close = (TextView) popupView.findViewById(R.id.close);
        sure = (TextView) popupView.findViewById(R.id.sure);
        msg = (TextView) popupView.findViewById(R.id.message);
        // The message gets 10 dp of padding on all four sides, converted to pixels for the current
        // screen density.
        int paddingLeft = DeviceUtils.dpToPx(this, 10f);
        int paddingRight = paddingLeft, paddingTop = paddingLeft, paddingBottom = paddingLeft;
        msg.getLayoutParams().height = LayoutParams.WRAP_CONTENT;

        msg.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        msg.setText(message);
        // 0xffff0000 is opaque red, used for the confirm label.
        sure.setTextColor(0xffff0000);

        close.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                popupWindow.dismiss();
            }
        });
        sure.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (isFingerprint) {
                    fingerImageView.setImageResource(R.drawable.off_btn);
                    // Turning fingerprint unlock off writes false to "isFinger" in the default
                    // preferences, the same key that settingFingerprintUnlock checks.
                    PreferenceUtils.getPreferences(AppSetting.this).edit().putBoolean("isFinger", false).apply();
                    popupWindow.dismiss();
                } else {
                    gestureImageView.setImageResource(R.drawable.off_btn);
                    // Turning gesture unlock off empties "key" in the gesture preferences and in
                    // the field, so settingGestureUnlock will start the setup screen next time.
                    sp.edit().putString("key", "").apply();
                    key = "";
                    popupWindow.dismiss();
                }
            }
        });

        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(false);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg));
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        popupWindow.setOnDismissListener(new OnDismissListener()
        {
            @Override
            public void onDismiss()
            {
                // popWindow消失时恢复背景
                darkenBackground(1f);
            }
        });
        popupWindow.setTouchInterceptor(new OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // 点击外部消失
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE)
                {
                    popupWindow.dismiss();
                    return false;
                }
                return false;
            }
        });

    }

    /**
     * Reads the saved value, writes its opposite with commit, and changes the image only if commit
     * reports success. For example, if false is stored, true is written and the image becomes
     * open_btn. The enableSmsManager field keeps the value from before the toggle.
     */
    private void smsDirect()
    {
        SharedPreferences sp = PreferenceUtils.getPreferences(this);
        enableSmsManager = sp.getBoolean("enableSmsManager", false);
        boolean isSaved = sp.edit().putBoolean("enableSmsManager", !enableSmsManager).commit();
        if (enableSmsManager && isSaved)
        {
            sms.setImageResource(R.drawable.off_btn);
        }
        else if (!enableSmsManager && isSaved)
        {
            sms.setImageResource(R.drawable.open_btn);
        }
    }

    /**
     * Flips the per-user phone book flag from its stored value, using a default of false for every
     * user type, unlike initSetting, and updates the address switch image to match.
     */
    private void synchronizedAddressBook()
    {
        SharedPreferences sp = PreferenceUtils.getPreferences(this);
        isSyncPhoneBook = !sp.getBoolean("isSyncPhoneBook" + AppContext.userName, false);
        sp.edit().putBoolean("isSyncPhoneBook" + AppContext.userName, isSyncPhoneBook).commit();
        if (isSyncPhoneBook)
        {
            address.setImageResource(R.drawable.open_btn);
        }
        else
        {
            address.setImageResource(R.drawable.off_btn);
        }
    }

    /**
     * 教练端分享
     */
    public void coachShare(View v)
    {
        // Builds the coach share with title, text, links, comment and site fields. The callback
        // changes the content only for the "Wechat" and "WechatMoments" platforms, where it adds
        // the share_ic bitmap as image data and sets share type 4. Other platforms get the fields
        // set here unchanged.
        final OnekeyShare oks = new OnekeyShare();
        oks.setAddress("");
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();
        oks.setTitle("易驾教练助手手机端应用隆重推出");
        oks.setTitleUrl("http://www.app-vendor.example/apps/coach.html");
        oks.setText("#易驾网#易驾教练助手手机端应用隆重推出，这是一款专为合作驾校教练员定制的应用软件，功能简洁易用，赶紧来下载体验吧！http://www.app-vendor.example/apps/coach.html");
        oks.setImageUrl("");
        oks.setUrl("http://www.app-vendor.example/apps/coach.html"); // 地址链接
        oks.setComment("易驾，无忧学驾！");
        oks.setSite("易驾");
        oks.setSiteUrl("http://www.app-vendor.example/apps/coach.html");
        oks.setSilent(false);
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback()
        {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare)
            {
                //判断分享的平台
                if ("Wechat".equals(platform.getName()) || "WechatMoments".equals(platform.getName()))
                {
                    Bitmap iconPic = BitmapFactory.decodeResource(getResources(), R.drawable.share_ic);
                    paramsToShare.setShareType(4); //这里做分享类型的判断
                    paramsToShare.setImageData(iconPic);
                }
            }
        });
        // 启动分享
        oks.show(this);
    }

    /**
     * 显示教练端分享界面
     */
    public void coachShareSetting(View v)
    {
        // Opens the share choice popup with the coach images and the coach link share.
        shareChoice(v, "coach");
    }

    /**
     * Coach users can open the data summary only when the enableDataSummary flag was on at the
     * time initSetting ran. Every other user type can always open it.
     */
    public void dataSummary(View v){
        if(isEnableDataSummary || AppContext.userType != UserType.Coach.getCode()){
            startActivity(new Intent(AppSetting.this, DateSummaryActivity.class));
        }else{
            Toast.makeText(AppSetting.this, "该功能未开启！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returning true while either popup is showing keeps all touches away from the activity. The
     * popups are not focusable, so without this the rows behind them would still take taps.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        // popWindow显示时，截取touch事件
        if (popupWindow != null && popupWindow.isShowing()) return true;
        if (popupLoadingWindow != null && popupLoadingWindow.isShowing()) return true;

        // 其他情况传递事件
        return super.dispatchTouchEvent(ev);
    }

    public void onAboutUs(View v)
    {
        Intent intent = new Intent(AppSetting.this, ContactUsActivity.class);
        startActivity(intent);
    }

    /**
     * Request code 1 is the one used by settingGestureUnlock, and only result code 2 counts as
     * success. The key is then read back from the gesture preferences rather than from the
     * returned intent.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == 2) {
            gestureImageView.setImageResource(R.drawable.open_btn);
            key = sp.getString("key", "");
        }
    }

    /**
     * Handles one page of the contact import. dataSize takes the total count of the page, and
     * totalNum grows by the page size before synchContacts runs, as synchContacts requires. For a
     * total of 65 in pages of 30, 30 and 5, totalNum goes 30, 60, 65, and the third page ends the
     * loop. An empty page shows the result at once.
     */
    @Override
    public void onCallbackFromThread(int requestId, Map<String, String> postData, PageResult pageResult)
    {
        dataSize = pageResult.getTotalCount();
        totalNum = totalNum+pageResult.getItems().size();
        if (pageResult.getItems().isEmpty())
        {
            // The result message touches the UI, so it is posted to handler.
            handler.post(()->showSyncResult());
            return;
        }
        synchContacts(pageResult.getItems());
    }

    /**
     * A failed page stops the import loop with no message, and totalNum keeps the count reached so
     * far.
     */
    @Override
    public void onCallbackFromThreadWithFail(int requestId, Map<String, String> postData, RequestException exception)
    {
    }

    public void onCarInquiry(View v)
    {
        // An empty configuration value means the feature is off. Otherwise the URL opens in
        // HeadlineNewsActivity with isMain set to true. onDrivingInsurance, onExamNotice and
        // onTrainHours follow the same pattern with other keys.
        String url = ConfigCache.getConfigValue("carInquiryUrl", "");
        if("".equals(url)){
            MessageUtils.showMessage(AppSetting.this,"该功能未开启");
        }else{
            Intent intent = new Intent(AppSetting.this, HeadlineNewsActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("isMain", true);
            startActivity(intent);
        }
    }

    public void onChangePwb(View v)
    {
        Intent intent = new Intent(AppSetting.this, ChangePasswordActivity.class);
        startActivity(intent);
    }

    public void onCheckUpdate(View v)
    {
        // Passes the update descriptor location and true to AppUpdater, which does the check.
        AppUpdater.getInstance().checkUpdate(this,"https://www.app-vendor.example/apps/android/coach/update.properties",true);
    }

    public void onComplaintProposal(View v)
    {
        Intent intent = new Intent(AppSetting.this, LeaveWordActivity.class);
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The order matters: key has to be read before initView draws the gesture switch, and
        // initSetting has to set spf and the flags that initView reads.
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_setting);
        sp = getSharedPreferences("gesture", Context.MODE_PRIVATE);
        key = sp.getString("key", "");
        initSetting();
        initView();
    }

    public void onDrivingInsurance(View v)
    {
        String url = ConfigCache.getConfigValue("driversExamInsure", "");
        if("".equals(url)){
            MessageUtils.showMessage(AppSetting.this,"该功能未开启");
        }else{
            Intent intent = new Intent(AppSetting.this, HeadlineNewsActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("isMain", true);
            startActivity(intent);
        }
    }

    public void onExamNotice(View v)
    {
        String url = ConfigCache.getConfigValue("dmNoticeUrl", "");
        if("".equals(url)){
            MessageUtils.showMessage(AppSetting.this,"该功能未开启");
        }else{
            Intent intent = new Intent(AppSetting.this, HeadlineNewsActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("isMain", true);
            startActivity(intent);
        }
    }

    public void onJoinQQ(View v)
    {
        // GroupJoinHelper takes a properties location and does the joining itself.
        new GroupJoinHelper(AppSetting.this,"http://www.app-vendor.example/apps/group.properties").join();
    }

    @Override
    public void onPause()
    {
        // Only calls the superclass, and so does onRestart.
        super.onPause();
    }

    public void onPersonalCenter(View v)
    {
        Intent intent = new Intent(AppSetting.this, PersonalInfoActivity.class);
        startActivity(intent);

    }

    public void onProblemFeedback(View v)
    {
        Intent intent = new Intent(AppSetting.this, ProblemFeedbackActivity.class);
        startActivity(intent);
    }

    @Override
    public void onRestart()
    {
        super.onRestart();
    }

	/**
	 * Same pattern as onCarInquiry, using the "trainHoursUrl" key.
	 */
	public void onTrainHours(View v)
	{
		String url = ConfigCache.getConfigValue("trainHoursUrl", "");
		if("".equals(url)){
			MessageUtils.showMessage(AppSetting.this,"该功能未开启!");
		}else{
			Intent intent = new Intent(AppSetting.this, HeadlineNewsActivity.class);
			intent.putExtra("url", url);
			intent.putExtra("isMain", true);
			startActivity(intent);
		}
	}

    /**
     * Permission is checked again straight after requestPermission. If it is still missing, a
     * toast explains that overlay permission is needed and the switch does not change. callMaster
     * runs only when the permission is held, so the switch can flip only then.
     */
    public void phoneIsOpen(View v)
    {
        /*
         *  悬浮窗管理界面  唤醒页面
         * */

        if (!this.floatWindowManager.hasPermission(this))
        {
            this.floatWindowManager.requestPermission(this);
        }

        if (!this.floatWindowManager.hasPermission(this))
        {
            try{
                Toast.makeText(this, "开启来电通需要获取悬浮窗权限!", Toast.LENGTH_SHORT).show();
            }
            catch (Exception e){
                Logger.error(AppSetting.this.TAG,e);
            }
        }
        else
        {
            callMaster();
        }

    }

    public void settingAboutBackBtn(View v)
    {
        this.finish();
    }

    /**
     * On API 23 and later, location permission is asked for first, using the same rationale dialog
     * layout as the other requests. When it is granted, SignedActivity opens, and when it is
     * denied, a toast explains why. Older versions open SignedActivity directly.
     */
    public void settingAboutSigned(View v)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AndPermission.with(this).runtime().permission(permissionLocationArray).
                    rationale(new Rationale<List<String>>() {
                        @Override
                        public void showRationale(Context context, List<String> permissions, final RequestExecutor executor) {
                            final Dialog yyLoadingDialog = new AlertDialog.Builder(context).create();
                            View view = LayoutInflater.from(context).inflate(R.layout.float_window_apply, null);
                            TextView floatWindowSure = (TextView) view.findViewById(R.id.float_window_sure);
                            TextView floatWindowCancel = (TextView) view.findViewById(R.id.float_window_cancel);
                            TextView floatWindowText = (TextView) view.findViewById(R.id.float_window_text);

                            floatWindowText.setText("应用将申请以下权限用于签到时获取地理位置信息\n[访问位置权限]");

                            floatWindowSure.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    executor.execute();
                                    yyLoadingDialog.dismiss();
                                }
                            });

                            floatWindowCancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    executor.cancel();
                                    yyLoadingDialog.dismiss();
                                }
                            });
                            WindowManager windowManager = getWindowManager();
                            DisplayMetrics outMetrics = new DisplayMetrics();
                            windowManager.getDefaultDisplay().getMetrics(outMetrics);
                            int width = outMetrics.widthPixels;

                            yyLoadingDialog.show();
                            yyLoadingDialog.setCanceledOnTouchOutside(false);
                            Window window = yyLoadingDialog.getWindow();
                            WindowManager.LayoutParams lp = yyLoadingDialog.getWindow().getAttributes();
                            // -2 is WRAP_CONTENT, and the width is 85% of the screen, as in
                            // checkPermission.
                            lp.height = -2;
                            lp.width = (int) (width * 0.85); //设置宽度
                            window.setAttributes(lp);
                            window.setContentView(view);

                        }
                    }).onGranted(new Action<List<String>>() {
                @Override
                public void onAction(List<String> permissions) {
                    Intent intent = new Intent(AppSetting.this, SignedActivity.class);
                    startActivity(intent);
                }
            }).onDenied(new Action<List<String>>() {
                @Override
                public void onAction(List<String> permissions) {
                    Toast.makeText(AppSetting.this, "开启我的签到需要获取定位权限!", Toast.LENGTH_SHORT).show();
                }
            }).start();
        } else {
            Intent settingAbout = new Intent(AppSetting.this, SignedActivity.class);
            startActivity(settingAbout);
        }
    }

    /**
     * Delegates to smsDirect, which flips the saved flag and updates the image.
     */
    public void settingEnableSmsManager(View v)
    {
        /*
         * 短信直发开关
         */
        smsDirect();
    }

    /**
     * 指纹解锁设置
     */

    public void settingFingerprintUnlock(View view) {
        // When canAuthenticate is true, a tap turns fingerprint unlock on if it was off, or asks
        // for confirmation through showPopup if it was on. Otherwise the cause is found in order:
        // no hardware, unsupported API, no enrolled fingerprints (which also opens the system
        // fingerprint settings), and a general message for anything else.
        FingerprintHelper fingerprintHelper = new FingerprintHelper(AppSetting.this);
        final SharedPreferences pref = PreferenceUtils.getPreferences(AppSetting.this);

        if(fingerprintHelper.canAuthenticate()){
            if (!pref.getBoolean("isFinger", false)) {
                fingerImageView.setImageResource(R.drawable.open_btn);
                pref.edit().putBoolean("isFinger", true).apply();
            } else {
                showPopup(view, "是否要关闭指纹",true);
            }
        } else{
            if(!fingerprintHelper.isHardwareDetected()){
                MessageUtils.showMessage(AppSetting.this, "您的手机不支持指纹识别");
            }else if (!fingerprintHelper.isApiSupported()){
                MessageUtils.showMessage(AppSetting.this, "您的手机不支持指纹识别");
            } else if (!fingerprintHelper.hasEnrolledFingerprints()) {
                MessageUtils.showMessage(AppSetting.this, "请于 设置->安全性->指纹 中设置指纹");
                SecuritySettingsHelper.openFingerprintSettings(this);
            } else {
                MessageUtils.showMessage(AppSetting.this, "暂不支持您的手机的指纹识别");
            }

        }
    }
    /**
     * 手势解锁设置
     */

    public void settingGestureUnlock(View view) {
        // With no saved key, GestureUnlockActivity starts with request code 1, which
        // onActivityResult checks. With a key, the user is asked to confirm turning it off.
        if (!StringUtils.isNotEmpty(key)) {
            Intent gestureUnlockIntent = new Intent(AppSetting.this, GestureUnlockActivity.class);
            startActivityForResult(gestureUnlockIntent, 1);
        } else {
            showPopup(view, "是否要关闭手势",false);
        }
    }

    /**
     * Uses the same read, commit and check pattern as smsDirect on the "isSound" flag. The image
     * changes only if commit succeeds, and isSound keeps the value from before the toggle.
     */
    public void settingMessageSound(View v)
    {
        /*
         * 消息提示音
         */
        SharedPreferences sp = PreferenceUtils.getPreferences(AppSetting.this);
        isSound = sp.getBoolean("isSound", false);
        boolean isSaved = sp.edit().putBoolean("isSound", !isSound).commit();
        if (isSound && isSaved)
        {
            voice.setImageResource(R.drawable.off_btn);
        }
        else if (!isSound && isSaved)
        {
            voice.setImageResource(R.drawable.open_btn);
        }
    }

    /**
     * On API 23 and later, both contacts permissions must be granted before
     * synchronizedAddressBook flips the flag. Denial shows a toast and the flag stays as it was.
     * This method only toggles the saved flag and does not import contacts.
     */
    public void studentAddressSetting(View v)
    {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            AndPermission.with(this).runtime().permission(permissionContactsArray)
                    .rationale(new Rationale<List<String>>()
                    {
                        @Override
                        public void showRationale(Context context, List<String> permissions, final RequestExecutor executor)
                        {
                            final Dialog yyLoadingDialog;
                            yyLoadingDialog = new AlertDialog.Builder(context).create();
                            View view = LayoutInflater.from(context).inflate(R.layout.float_window_apply, null);
                            TextView floatWindowSure = (TextView) view.findViewById(R.id.float_window_sure);
                            TextView floatWindowCancel = (TextView) view.findViewById(R.id.float_window_cancel);
                            TextView floatWindowText = (TextView) view.findViewById(R.id.float_window_text);

                            floatWindowText.setText("应用将申请以下权限用于将学员的联系方式导入到手机通讯录。\n[读取通讯录权限]、[写入通讯录权限]");
                            floatWindowSure.setOnClickListener(new OnClickListener()
                            {
                                @Override
                                public void onClick(View v)
                                {
                                    executor.execute();
                                    yyLoadingDialog.dismiss();
                                }
                            });

                            floatWindowCancel.setOnClickListener(new OnClickListener()
                            {
                                @Override
                                public void onClick(View v)
                                {
                                    executor.cancel();
                                    yyLoadingDialog.dismiss();
                                }
                            });

                            WindowManager windowManager = getWindowManager();
                            DisplayMetrics outMetrics = new DisplayMetrics();
                            windowManager.getDefaultDisplay().getMetrics(outMetrics);
                            int width = outMetrics.widthPixels;

                            yyLoadingDialog.show();
                            yyLoadingDialog.setCanceledOnTouchOutside(false);
                            Window window = yyLoadingDialog.getWindow();
                            WindowManager.LayoutParams lp = yyLoadingDialog.getWindow().getAttributes();
                            lp.height = -2;
                            lp.width = (int) (width * 0.85); //设置宽度
                            window.setAttributes(lp);
                            window.setContentView(view);

                        }
                    }).onGranted(new Action<List<String>>()
            {
                @Override
                public void onAction(List<String> permissions)
                {
                    synchronizedAddressBook();
                }
            }).onDenied(new Action<List<String>>()
            {
                @Override
                public void onAction(List<String> permissions)
                {
                    Toast.makeText(AppSetting.this, "开启同步通讯录需要获取通讯录权限!", Toast.LENGTH_SHORT).show();
                }
            }).start();
        }
        else
        {
            synchronizedAddressBook();
        }
    }

    /**
     * Shows a non-cancelable spinner, then after a fixed 2000 ms clears the cache on the UI
     * thread. On success it shows a toast and sets the size text to (0KB). On failure it only
     * closes the spinner.
     */
    public void studentCleanCache(View v)
    {
        final ProgressDialog progressDialog = new ProgressDialog(AppSetting.this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setTitle("清除缓存");
        progressDialog.setMessage("清除缓存中……");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        // handler1 is created on the UI thread, so the clear and the dismiss both run there.
        Handler handler1 = new Handler();
        handler1.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                if (CacheUtils.clearAllCache(AppSetting.this))
                {
                    Toast.makeText(AppSetting.this, "清除成功！", Toast.LENGTH_SHORT).show();
                    mCleanCache.setText("(0KB)");
                }
                progressDialog.dismiss();// 销毁
            }
        }, 2000);
        // Showing the dialog after the delay is posted is fine, because the runnable can only run
        // once this method has returned.
        progressDialog.show();//显示
    }

    public void studentDropSetting(View v)
    {
        // Opens StudentActivity with the isdropout and isAdvancedsearch extras both set to true.
        Intent intent = new Intent(AppSetting.this, StudentActivity.class);
        intent.putExtra("isdropout", true);
        intent.putExtra("isAdvancedsearch", true);
        startActivity(intent);
    }

    public void studentExamReserve(View v)
    {
        spf.edit().putBoolean("isNewHeadline", false);
        // Unlike the other HeadlineNewsActivity entries, this one sends no "url" extra and sets
        // isMain to false.
        Intent intent = new Intent(AppSetting.this, HeadlineNewsActivity.class);
        intent.putExtra("isMain", false);
        startActivity(intent);
    }

    public void studentGroupSetting(View v)
    {
        // The configuration flag is checked before the user type, so when the feature is off every
        // user sees the first toast.
        if(!ConfigCache.getConfigFlag("enableChangeStudentGroup",false))
        {
            ToastUtils.showToast(this, "本系统未启用修改学员分组功能");
        }
        else if(3 != AppContext.userType)
        {
            ToastUtils.showToast(this, "本功能只允许教练员账号才可以使用");
        }
        else
        {
            // The query string carries the company id, user id, user name and dynamic key from
            // AppContext.
            String url = "https://www.app-vendor.example/wap/student/changeStudentGroup.xhtml?companyId="+AppContext.companyId+"&userId="+AppContext.userId+"&userName="+AppContext.userName+"&userKey="+AppContext.dynamicKey;
            Intent intent = new Intent(AppSetting.this, WebViewActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
        }
    }

    /**
     * Flips isSyncStudentInfo, saves it with commit and reads it back, using the new value as the
     * default. Off stops SyncStudentInfoService if it is running. On calls startService, which
     * also reaches the service when it is already running.
     */
    public void studentInfoDownload(View v)
    {
        SharedPreferences sp = PreferenceUtils.getPreferences(AppSetting.this);
        isSyncStudentInfo = !isSyncStudentInfo;
        sp.edit().putBoolean("isSyncStudentInfo" + AppContext.userName, isSyncStudentInfo).commit();
        if (!sp.getBoolean("isSyncStudentInfo" + AppContext.userName, isSyncStudentInfo))
        {
            student.setImageResource(R.drawable.off_btn);
            if (AppContext.isServiceRunning(this, SyncStudentInfoService.class))
            {
                stopService(new Intent(this, SyncStudentInfoService.class));
            }
        }
        else
        {
            student.setImageResource(R.drawable.open_btn);
            startService(new Intent(this, SyncStudentInfoService.class));
        }
    }

    /**
     * Shows a confirmation popup. If ImportPhoneBookService is running, the popup only reports
     * that, and confirming just closes it. Otherwise confirming shows a loading popup, marks the
     * import as active in CoachApplication and starts the paged import with an empty list.
     */
    public void studentOnStudyAddressSetting(View v)
    {
        final View view = v;
        boolean isServiceRunning;
        // Reset here and again on confirm, so each import counts only its own students.
        totalNum = 0;
        LayoutInflater layoutInflater = LayoutInflater.from(AppSetting.this);
        View popupView = layoutInflater.inflate(R.layout.popup_window_tool_tip_box, null);
        View popupLoadingView = layoutInflater.inflate(R.layout.popup_window_loading, null);
        popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
        popupLoadingWindow = new PopupWindow(popupLoadingView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
        darkenBackground(0.5f);

        TextView close, sure, msg;
        close = (TextView) popupView.findViewById(R.id.close);
        sure = (TextView) popupView.findViewById(R.id.sure);
        msg = (TextView) popupView.findViewById(R.id.message);

        int paddingLeft = DeviceUtils.dpToPx(AppSetting.this, 10f);
        int paddingRight = paddingLeft, paddingTop = paddingLeft, paddingBottom = paddingLeft;
        msg.getLayoutParams().height = LayoutParams.WRAP_CONTENT;

        msg.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

        // The service is looked up by its fully qualified class name string, so renaming or moving
        // that class changes this result.
        if (ServiceRunningUtils.isServiceRunning(AppSetting.this, "com.fendarix.wyapps.coach.service.ImportPhoneBookService"))
        {
            msg.setText("当前同步服务正在运行");
            isServiceRunning = true;
        }
        else
        {
            msg.setText("请确认是否将当前所有在学的学员联系电话导入您的通讯录?");
            isServiceRunning = false;
        }
        sure.setTextColor(0xffff0000);

        sure.setText("确定");
        close.setText("取消");
        close.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                popupWindow.dismiss();
            }
        });
        // A final copy of the local flag so the click listener below can read it.
        final boolean serviceRunning = isServiceRunning;
        sure.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (!serviceRunning)
                {
                    popupLoadingWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
                    // The loading popup closes after 1.5 seconds no matter how far the import has
                    // got. The final message comes from showSyncResult.
                    handler.postDelayed(popupLoadingWindow::dismiss, 1500L);
                    totalNum = 0;
                    CoachApplication.getInstance().setImportingContacts(true);
                    // An empty list makes synchContacts request the first page through
                    // loadPhone(1).
                    synchContacts(new ArrayList<>());

                }
                popupWindow.dismiss();
            }
        });

        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(false);
        popupWindow.setTouchable(true);
        popupLoadingWindow.setOutsideTouchable(false);
        popupLoadingWindow.setFocusable(false);
        popupLoadingWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg));
        popupLoadingWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg));

        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        popupWindow.setOnDismissListener(new OnDismissListener()
        {
            @Override
            public void onDismiss()
            {
                // popWindow消失时恢复背景
                darkenBackground(1f);
            }
        });
        popupWindow.setTouchInterceptor(new OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // 点击外部消失
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE)
                {
                    popupWindow.dismiss();
                    return false;
                }
                return false;
            }
        });
    }

    public void studentShare(View v)
    {
        // Same structure as coachShare, but with the student texts and links. For the WeChat
        // platforms, the student_share_icon bitmap is attached with share type 4.
        final OnekeyShare oks = new OnekeyShare();
        oks.setAddress("");
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();
        oks.setTitle("易驾学员助手手机端应用隆重推出");
        oks.setTitleUrl("http://www.app-vendor.example/apps/student.html");
        oks.setText("#易驾网#易驾学员助手手机端应用隆重推出，这是一款专为合作驾校学员定制的应用软件，功能简洁易用，赶紧来下载体验吧！http://www.app-vendor.example/apps/student.html");
        oks.setUrl("http://www.app-vendor.example/apps/student.html"); // 地址链接
        oks.setComment("易驾，无忧学驾！");
        oks.setSite("易驾");
        oks.setSiteUrl("http://www.app-vendor.example/apps/student.html");
        oks.setSilent(false);
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback()
        {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare)
            {
                //判断分享的平台
                if ("Wechat".equals(platform.getName()) || "WechatMoments".equals(platform.getName()))
                {
                    Bitmap iconPic = BitmapFactory.decodeResource(getResources(), R.drawable.student_share_icon);
                    paramsToShare.setShareType(4); //这里做分享类型的判断
                    paramsToShare.setImageData(iconPic);
                }
            }
        });
        // 启动分享
        oks.show(this);
    }

    /**
     * 显示学员端分享界面
     */
    public void studentShareSetting(View v)
    {
        // Opens the share choice popup with the student images and the student link share.
        shareChoice(v, "student");
    }

    public void studentStateSetting(View v)
    {
        // Only the configuration flag is checked here. There is no user type check, unlike
        // studentGroupSetting.
        if(!ConfigCache.getConfigFlag("enableChangeStudentState",false))
        {
            ToastUtils.showToast(this, "本系统未启用修改学员状态功能");
        }
        else{

            String url = "https://www.app-vendor.example/wap/student/changeStudentState.xhtml?companyId="+AppContext.companyId+"&userId="+AppContext.userId+"&userName="+AppContext.userName+"&userKey="+AppContext.dynamicKey;
            Intent intent = new Intent(AppSetting.this, WebViewActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
        }
    }

    /**
     * Imports one page of students into the phone contacts, then asks for the next page. An empty
     * list is the entry point: it requests the first page, and onCallbackFromThread feeds each
     * non-empty page back in here. The writes run on the TaskExecutor thread so the UI thread is
     * not blocked. totalNum must already include the current page before this runs.
     */
    public void synchContacts(List<Student> students){
        // An empty list starts a new import rather than ending one. The end of the loop is decided
        // by dataSize and totalNum below, or by an empty page in onCallbackFromThread.
        if(students.size() == 0){
            loadPhone(1);
        }else{
            baseThread.getExecutor().execute(new Runnable(){
                @Override
                public void run() {
                    // Each student in the page is written with the application context and a null
                    // third argument, one at a time on the executor thread.
                    DrivingDatabase drivingDatabase = DrivingDatabase.getInstance(CoachApplication.getAppContext());
                    for (Student student: students) {
                        drivingDatabase.syncContactToPhone(CoachApplication.getAppContext(),student,null);
                    }
                    // 还有未同步的学员时继续加载下一页
                    if(dataSize > totalNum){
                        // Rows are numbered from 1, so after 60 students have been received the
                        // next request starts at row 61.
                        loadPhone(totalNum+1);
                    }else{
                        handler.post(()->showSyncResult());

                    }
                }
            });
        }
    }

    /**
     * Runs on the UI thread through handler.post and reports the final totalNum, for example
     * "本次共同步65人" (65 people synced) after pages of 30, 30 and 5.
     */
    private void showSyncResult(){
        MessageUtils.showMessage(AppSetting.this, "导入成功，本次共同步"+totalNum+"人");
        // Clears the importing flag set in studentOnStudyAddressSetting. This happens only when
        // the loop completes or a page comes back empty. onCallbackFromThreadWithFail does
        // nothing, so a failed page leaves the flag set.
        CoachApplication.getInstance().setImportingContacts(false);
    }

}
