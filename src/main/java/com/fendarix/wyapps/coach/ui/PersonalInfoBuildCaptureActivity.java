/*
 * Shows one square image, chosen from the launch extras, and lets the user replace and upload it.
 * With no employee extra it draws a QR code of the app's prefix and suffix; otherwise it shows the
 * employee's WeChat QR code or, when "headPortrait" is set, the employee photo. The button runs a
 * permission check and then opens the album or camera. The chosen file is encoded on a worker
 * thread and sent by upload(), and the ThreadCallback methods update the employee and the picture.
 * path, photoData, mTmpFile and request code 36 are shared across these steps, and the Back key or
 * button returns the current employee to the caller.
 */
package com.fendarix.wyapps.coach.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.dravofen.android.base.AppContext;
import com.dravofen.android.base.BaseActivity;
import com.dravofen.tm.hr.domain.Employee;
import com.fendarix.wyapps.coach.R;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import unnamed.ApiRequest;
import com.google.zxing.WriterException;
import unnamed.ImageFileEncoder;
import unnamed.PageResult;
import unnamed.QrCodeEncoder;
import unnamed.Logger;
import unnamed.RequestException;
import unnamed.StringUtils;
import unnamed.TaskExecutor;
import unnamed.TempFileCreator;
import unnamed.ThreadCallback;
import unnamed.ToastUtils;

/**
 * 个人信息页生成二维码
 *
 */
public class PersonalInfoBuildCaptureActivity extends BaseActivity implements ThreadCallback {
    private final String TAG = PersonalInfoBuildCaptureActivity.class.getSimpleName();
    /**
     * Application context, cast to AppContext so the QR prefix and suffix can be read from it.
     */
    private AppContext context;

    private ImageView captureImage;
    private Button choiceWeChartButton;
    private TextView uploadTextView;
    private ProgressBar mProgressBar;
    private TextView titleTextView;
    /**
     * Encoded image written by the worker thread and read by upload(), which runs on that same
     * thread.
     */
    private String photoData;

    /**
     * 二维码生成图片宽度
     */
    private int width = 0;
    /**
     * 拍照请求码
     */
    private int requestCamera = 1;
    /**
     * 相册请求码
     */
    private int requestAlbumOk = 2;
    /**
     * 从相册或拍照获得路径
     */
    private String path;
    /**
     * Output file for the camera app, created in jumpCamera() and kept across recreation through
     * onSaveInstanceState so the camera result can still find it.
     */
    private File mTmpFile;
    /**
     * 需要申请的权限
     */
    public String[] permissionStorageSpaceAndCameraArray = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    /**
     * Picking from the album only needs read access, so the camera and write permissions are not
     * requested for it.
     */
    public String[] permissionStorageSpaceArray = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
    private Employee mEmployee;

    /**
     * From the "headPortrait" extra: true means photo mode, false means WeChat QR mode. It picks
     * the action type in upload() and which field onCallbackFromThread updates.
     */
    private boolean checkHeadPortrait;
    /**
     * True while an employee fetch is pending. onCallbackFromThread uses it to treat a code-36
     * result as fetched employee data rather than an upload reply, and clears it after the first
     * such result.
     */
    private boolean checkShouldGetInfo;
    /**
     * Supplies the executor that runs image encoding and upload away from the main thread.
     */
    private TaskExecutor baseThread = new TaskExecutor();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera output file if the activity was destroyed while the camera app was
        // in front, before onActivityResult runs.
        if (savedInstanceState != null && savedInstanceState.getString("tmpFilePath") != null) {
            mTmpFile = new File(savedInstanceState.getString("tmpFilePath"));
        }
        setContentView(R.layout.activity_build_capture);
        //初始化组件
        findView();
        //设置控件参数
        setParameter();
        //设置监听
        setListener();
    }

    /**
     * 初始化组件
     */
    private void findView() {
        captureImage = (ImageView) findViewById(R.id.capture_image);
        choiceWeChartButton = findViewById(R.id.choice_we_chart);
        uploadTextView = (TextView) findViewById(R.id.personel_info_upload);
        mProgressBar = (ProgressBar) findViewById(R.id.activity_build_capture_progress_bar);
        titleTextView = (TextView) findViewById(R.id.personal_info_top_text);
    }

    /**
     * 设置控件参数
     */
    private void setParameter() {
        // Keeps the progress bar drawn above the image it overlaps.
        mProgressBar.bringToFront();

        context = (AppContext) getApplicationContext();
        // 获取设备显示的宽度，计算二维码图像的宽度=（设备的宽度*7/10）
        width = screenWidth * 7 / 10;
        // The image is a square 7/10 of the screen width; a 1080-pixel screen gives 756 by 756.
        captureImage.getLayoutParams().width = width;
        captureImage.getLayoutParams().height = width;
        // QR content is the prefix, a comma and the suffix; it is only used when no employee was
        // passed in.
        StringBuffer content = new StringBuffer();
        content.append(context.getQrContentPrefix()).append(",").append(context.getQrContentSuffix());
        Intent mIntent = getIntent();
        mEmployee = (Employee) mIntent.getSerializableExtra("employee");
        checkHeadPortrait = mIntent.getBooleanExtra("headPortrait", false);
        checkShouldGetInfo = mIntent.getBooleanExtra("shouldGetInfo", false);
        // Three modes: WeChat QR for an employee, photo for an employee, or generated QR when
        // there is no employee.
        if (mEmployee != null && !checkHeadPortrait) {
            choiceWeChartButton.setVisibility(View.VISIBLE);
            //根据传人项进行判断需求展示
            if (StringUtils.isEmptyAsBoolean(mEmployee.getWeChatQRCode())) {
                if (checkShouldGetInfo) {
                    captureImage.setImageResource(R.drawable.select_wechat_code);
                    // Shows a placeholder and fetches the employee with request code 36; the reply
                    // arrives in onCallbackFromThread while checkShouldGetInfo is still true.
                    ApiRequest.executeWithOptionAndParams(this, this, 36, false, mEmployee);
                } else {
                    ToastUtils.show(this, "暂无您的微信二维码信息,请选择您的二维码！");
                    captureImage.setImageResource(R.drawable.select_wechat_code);
                }
            } else {
                // Stored image paths are relative, so they are loaded by prefixing
                // AppContext.schoolUrl.
                Glide.with(this).load(AppContext.schoolUrl + mEmployee.getWeChatQRCode()).into(captureImage);
            }
        } else if (mEmployee != null && checkHeadPortrait) {
            choiceWeChartButton.setVisibility(View.VISIBLE);
            titleTextView.setText("员工照片");
            choiceWeChartButton.setText("请选择照片");
            if (StringUtils.isEmptyAsBoolean(mEmployee.getPhotoPath())) {
                captureImage.setImageResource(R.drawable.default_photo);
            } else {
                Glide.with(this).load(AppContext.schoolUrl + mEmployee.getPhotoPath()).into(captureImage);
            }
        } else {
            // The button stays hidden in this mode, since it is only made visible in the employee
            // branches.
            Bitmap bit = null;
            try {
                bit = QrCodeEncoder.encode(content.toString(), width);
                captureImage.setImageBitmap(bit);
            } catch (WriterException e) {
                e.printStackTrace();
                Logger.error(TAG, e);
                ToastUtils.show(this, "生成二维码失败");
                // A QR code that cannot be encoded closes the page rather than leaving the image
                // empty.
                finish();
            }
        }
    }

    /**
     * 设置监听
     */
    private void setListener() {
        choiceWeChartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Photo mode offers camera or album through a popup; WeChat QR mode goes straight
                // to the album.
                if (mEmployee != null && checkHeadPortrait) {
                    showPopup(view);
                } else {
                    checkStorageSpaceCameraPermission(PersonalInfoBuildCaptureActivity.this, "album", permissionStorageSpaceArray);
                }
            }
        });
        // The upload text is never shown; uploading starts as soon as an image is chosen.
        uploadTextView.setVisibility(View.GONE);
    }

    /**
     * 跳转相机拍照
     */
    private void jumpCamera() {
        // Resolves a camera app first, so a device without one gets a toast and no temp file is
        // created.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(this.getPackageManager()) != null) {
            mTmpFile = TempFileCreator.createTempFile(this.getApplicationContext());
            if (Build.VERSION.SDK_INT >= 24) {
                Uri imageUri = FileProvider.getUriForFile(this, this.getApplicationContext().getPackageName() + ".provider", mTmpFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                startActivityForResult(intent, requestCamera);
            } else {
                // 拍照后存储的照片的存储路径
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTmpFile));
                startActivityForResult(intent, requestCamera);
            }
        } else {
            Toast.makeText(this.getApplicationContext(), "没有相机", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Click handler for the back control, used in place of a code listener. It returns result code
     * 0, the value of RESULT_CANCELED, with the possibly updated employee.
     */
    public void buildCaptureBackBtn(View view) {
        Intent intent = new Intent();
        intent.putExtra("employee", mEmployee);
        setResult(0, intent);
        finish();
    }

    /**
     * 调整当前Activity背景的透明度，小于1为变暗，1为恢复
     */
    private void darkenBackground(Float bgcolor) {
        // Sets the alpha of the whole activity window: 0.5 while the popup is open and 1 to
        // restore it.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgcolor;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    /**
     * 弹窗
     */
    public void showPopup(View v) {
        final View contentView = LayoutInflater.from(PersonalInfoBuildCaptureActivity.this).inflate(R.layout.popup_problem_add, null);
        // The final true makes the popup focusable, so it takes key and touch input first.
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        //设置背景半透明
        darkenBackground(0.5f);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        TextView close = (TextView) contentView.findViewById(R.id.problem_close);
        TextView takePhoto = (TextView) contentView.findViewById(R.id.problem_camera);
        TextView chosePhoto = (TextView) contentView.findViewById(R.id.problem_album);
        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        takePhoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                checkStorageSpaceCameraPermission(PersonalInfoBuildCaptureActivity.this, "camera", permissionStorageSpaceAndCameraArray);
                popupWindow.dismiss();
            }
        });
        chosePhoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                checkStorageSpaceCameraPermission(PersonalInfoBuildCaptureActivity.this, "album", permissionStorageSpaceArray);
                popupWindow.dismiss();
            }
        });

        popupWindow.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.shape_bg));
        // The popup is anchored at the bottom of the window that holds v.
        popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        //监听消失时屏幕恢复亮度
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                darkenBackground(1f);
            }

        });
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                            popupWindow.dismiss();
                        }
                        // Returning false lets the popup handle each touch as usual after the
                        // outside check.
                        return false;
                    }
                });

    }

    /**
     * 申请权限后打开相机或相册
     */
    private void checkStorageSpaceCameraPermission(final Context context, final String option, String[] permission) {
        // Before Android M, dangerous permissions are granted at install time, so the camera or
        // album opens at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AndPermission.with(context)
                    .runtime()
                    .permission(permission)
                    .rationale((requestContext, permissions, execute) -> {
                                final AlertDialog dialog = new AlertDialog.Builder(requestContext).create();
                                LayoutInflater inflater = LayoutInflater.from(requestContext);
                                View dialogView = inflater.inflate(R.layout.float_window_apply, null);
                                TextView float_window_sure = (TextView) dialogView.findViewById(R.id.float_window_sure);
                                TextView float_window_cancel = (TextView) dialogView.findViewById(R.id.float_window_cancel);
                                String content = "应用将申请以下权限用于拍摄图片\n[相机权限]";
                                // Any option other than "camera" is treated as the album.
                                if (!"camera".equals(option)) {
                                    content = "应用将申请以下权限用于获取相册图片\n[存储空间访问权限]";
                                }
                                TextView float_window_text = (TextView) dialogView.findViewById(R.id.float_window_text);
                                float_window_text.setText(content);
                                float_window_sure.setOnClickListener(((view) -> {
                                    execute.execute();
                                    dialog.dismiss();
                                }));

                                float_window_cancel.setOnClickListener((view) -> {
                                    execute.cancel();
                                    dialog.dismiss();
                                });
                                WindowManager wm = this.getWindowManager();
                                DisplayMetrics metrics = new DisplayMetrics();
                                wm.getDefaultDisplay().getMetrics(metrics);
                                int width = metrics.widthPixels;
                                // The dialog is shown first, then its window is sized to 85% of
                                // the display width and given the custom view; a 1080-pixel
                                // display gives 918 pixels.
                                dialog.show();
                                dialog.setCanceledOnTouchOutside(false);
                                Window window = dialog.getWindow();
                                WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                lp.width = (int) (width * 0.85);
                                window.setAttributes(lp);
                                window.setContentView(dialogView);
                            }
                    )
                    .onGranted(permissions -> {
                        // Both routes end in onActivityResult, under requestCamera or
                        // requestAlbumOk.
                        if ("camera".equals(option)) {
                            jumpCamera();
                        } else {
                            Intent albumIntent = new Intent(Intent.ACTION_PICK, null);
                            albumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                            startActivityForResult(albumIntent, requestAlbumOk);
                        }
                    })
                    .onDenied(permissions -> {
                        try {
                            Toast.makeText(context, "拒绝权限申请可能会导致无法使用该功能!", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            Logger.error(TAG, e);
                        }
                    }).start();
        } else {
            if ("camera".equals(option)) {
                jumpCamera();
            } else {
                Intent albumIntent = new Intent(Intent.ACTION_PICK, null);
                albumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(albumIntent, requestAlbumOk);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and cameras, or any other request code, change nothing.
        if (requestCode == requestAlbumOk && resultCode == RESULT_OK) {
            try {
                Uri uri = data.getData();
                // Looks up the file-system path of the picked content URI through its DATA column,
                // because the encoder takes a path. A null intent, a null cursor or a missing row
                // throws, and the outer catch only logs it.
                String arr[] = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(uri, arr, null, null, null);
                cursor.moveToFirst();
                path = cursor.getString(cursor.getColumnIndex(arr[0]));
                cursor.close();
                mProgressBar.setVisibility(View.VISIBLE);
                // Disabling the button while the upload runs stops a second pick from starting a
                // parallel upload; both callbacks turn it back on.
                choiceWeChartButton.setBackgroundResource(R.color.button_unable_click);
                choiceWeChartButton.setClickable(false);
                // Encoding and upload run off the main thread. A picture that can't be encoded
                // (encodeFile gives null, or it throws) is not uploaded: it is reported like a
                // failed upload, which hides the progress bar and re-enables the button.
                baseThread.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            photoData = ImageFileEncoder.encodeFile(path);
                            if (photoData != null) {
                                upload();
                                return;
                            }
                        } catch (Exception e) {
                            Logger.error(TAG, e);
                        }
                        runOnUiThread(() -> onCallbackFromThreadWithFail(36, null, null));
                    }
                });
            } catch (Exception e) {
                Logger.error(TAG, e);
            }
        } else if (requestCode == requestCamera && resultCode == RESULT_OK) {
            // The new photo is shown from the temp file at once, before the upload finishes.
            Glide.with(this).load(mTmpFile).into(captureImage);
            path = mTmpFile.getAbsolutePath();
            baseThread.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        photoData = ImageFileEncoder.encodeFile(path);
                        upload();
                    } catch (Exception e) {
                        Logger.error(TAG, e);
                    }
                }
            });
        }
    }

    private void upload() {
        // The request body is a new Employee with only the id, action type and encoded data
        // filled, not the full cached employee.
        Employee data = new Employee();
        data.setId(mEmployee.getId());
        //设置服务器访问参数
        if (checkHeadPortrait) {
            data.setActionType("UploadPhoto");
            data.setPhotoZipData(photoData);
        } else {
            data.setActionType("UploadWeChatQRCode");
            data.setWeChatQRCodeZipData(photoData);
        }
        HashMap<String, String> params = new HashMap<>(16);
        //请求服务器
        params.put("action", "update");
        ApiRequest.executeInBackground(this, this, 36, false, data, params);
    }

    @Override
    public void onCallbackFromThread(int requestCode, Map<String, String> parameters, PageResult result) {
        // 员工信息请求返回
        if (requestCode == 36 && !result.getItems().isEmpty()) {
            if (checkShouldGetInfo) {
                try {
                    // The fetched employee replaces the cached one, so its WeChat QR path is shown
                    // and later returned to the caller.
                    mEmployee = (Employee) result.getItems().get(0);
                    Glide.with(this).load(AppContext.schoolUrl + mEmployee.getWeChatQRCode()).into(captureImage);
                    checkShouldGetInfo = false;
                } catch (Exception e) {
                    Logger.error(TAG, e);
                }
            } else {
                String photoPath = (String) result.getItems().get(0);
                // The reply must start with "OK"; the length check stops substring from throwing
                // on replies shorter than two characters.
                if (!(photoPath.length() < 2) && "OK".equals(photoPath.substring(0, 2))) {
                    Toast.makeText(this, "上传成功", Toast.LENGTH_LONG).show();
                    // This drops the "OK" and the character after it, so the path starts at index
                    // 3. For "OK:/img/a.jpg" the result is "/img/a.jpg", and the server path is
                    // then appended to AppContext.baseUrl. A bare "OK" leaves an empty path.
                    photoPath = photoPath.substring(Math.min(3, photoPath.length()));
                    // The new path is saved on the cached employee so the caller gets it on
                    // return, and the image is reloaded from AppContext.schoolUrl plus that path.
                    if (checkHeadPortrait) {
                        mEmployee.setPhotoPath(photoPath);
                        Glide.with(this).load(AppContext.schoolUrl + mEmployee.getPhotoPath()).into(captureImage);
                    } else {
                        mEmployee.setWeChatQRCode(photoPath);
                        Glide.with(this).load(AppContext.schoolUrl + mEmployee.getWeChatQRCode()).into(captureImage);
                    }
                }
                // Reached for every upload reply, successful or not, so the button is usable
                // again.
                choiceWeChartButton.setClickable(true);
                choiceWeChartButton.setBackgroundResource(R.drawable.login_btn_selector);
            }
        }
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onCallbackFromThreadWithFail(int requestCode, Map<String, String> parameters, RequestException innerException) {
        // Also called directly from the album worker when encoding fails, with null parameters and
        // no exception, so it must not read them.
        Toast.makeText(this, "上传失败", Toast.LENGTH_LONG).show();
        mProgressBar.setVisibility(View.GONE);
        choiceWeChartButton.setClickable(true);
        choiceWeChartButton.setBackgroundResource(R.drawable.login_btn_selector);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera temp file is the only state saved; other fields are rebuilt from the intent
        // in onCreate.
        if (mTmpFile != null) {
            outState.putString("tmpFilePath", mTmpFile.getAbsolutePath());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back returns the same result as buildCaptureBackBtn. Returning false for every key,
            // Back included, means the key is not marked as handled.
            case KeyEvent.KEYCODE_BACK:
                Intent intent = new Intent();
                intent.putExtra("employee", mEmployee);
                setResult(0, intent);
                finish();
        }
        return false;
    }
}
