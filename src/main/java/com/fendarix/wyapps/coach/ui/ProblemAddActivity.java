/*
 * Lets the user enter a title and a body, optionally attach one image, and send them as a feedback
 * record through ApiRequest. The image can come from an imgPath extra, the camera or the gallery.
 * In each case Glide shows it in addImg at once, while a TaskExecutor thread loads a 320x500
 * bitmap and encodes it into photoData, which a later submit reads. Camera and gallery both go
 * through checkStorageSpaceCameraPermission, which starts the intent that onActivityResult then
 * handles by request code. Submitting builds a Feedback from the fields and AppContext values, and
 * the result comes back through the ThreadCallback methods, which clear the isClick guard and hide
 * the progress bar.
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
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.dravofen.android.base.AppContext;
import com.dravofen.android.base.BaseActivity;
import com.dravofen.message.domain.DeviceType;
import com.dravofen.model.YesNoType;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.utils.CoachApplication;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import unnamed.SystemInfoHelper;
import unnamed.StringUtils;
import unnamed.Feedback;
import unnamed.ImageFileEncoder;
import unnamed.TaskExecutor;
import unnamed.ThreadCallback;
import unnamed.TempFileCreator;
import unnamed.ApiRequest;
import unnamed.DeviceUtils;
import unnamed.RequestException;
import unnamed.Logger;
import unnamed.PageResult;
import unnamed.ToastUtils;
import unnamed.MessageUtils;

/**
 * 问题反馈-添加页
 */
public class ProblemAddActivity extends BaseActivity implements View.OnClickListener, ThreadCallback {

    private final String TAG = ProblemAddActivity.class.getSimpleName();
    /**
     * Request codes for the camera and gallery intents; onActivityResult matches them with the
     * literal cases 1 and 2, so these values and those cases must change together.
     */
    private int requestCamera = 1;
    private int requestAlbumOk = 2;
    private ImageView add;
    private ImageView addImg;
    private ImageView changeAdd;
    private EditText titleEdit;
    private EditText textEdit;
    private CoachApplication coachApplication;
    private ProgressBar mProgress;
    private Button yesBtn;
    /**
     * Guard against sending twice: set when a submit starts, and cleared on a validation failure,
     * on a non-OK server reply and on a failed request.
     */
    private boolean isClick = false;
    /**
     * File the camera app writes into; kept across recreation through onSaveInstanceState so that
     * case 1 of onActivityResult can still load it.
     */
    private File mTmpFile;

    /**
     * Background executor for the blocking Glide bitmap load and the encoding, which must not run
     * on the main thread.
     */
    private TaskExecutor baseThread = new TaskExecutor();
    private Bitmap myBitmap;
    /**
     * Encoded image sent with the feedback; written by the background task. While it is still null
     * or empty, submit sends the feedback without photo data.
     */
    private String photoData;
    /**
     * Gallery file path, held in a field so the background runnable in onActivityResult can read
     * it.
     */
    private String path;

    /** 需要动态申请的权限*/
    public String[] permissionStorageSpaceAndCameraArray = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    /**
     * The gallery path asks only for read access, while the camera path also asks for write access
     * and the camera.
     */
    public String[] permissionStorageSpaceArray = {Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Runs the permission request for either source: a type of "camera" opens the camera, and any
     * other value opens the gallery picker. On granted it starts the same intent as the pre-23
     * branch, and on denied it only shows a toast.
     */
    private void checkStorageSpaceCameraPermission(final Context context, final String type, String[] permissionArray) {
        if (Build.VERSION.SDK_INT >= 23) {
            AndPermission.with(context)
                    .runtime()
                    .permission(permissionArray)
                    .rationale(new Rationale<List<String>>() {
                        @Override
                        public void showRationale(Context context, List<String> data, RequestExecutor executor) {
                            // The rationale text is picked by type, and non-camera types get the
                            // storage wording, which matches the gallery branch of onGranted.
                            String text = "应用将申请以下权限用于拍摄图片\n[相机权限]";
                            if (!"camera".equals(type)) {
                                text = "应用将申请以下权限用于获取相册图片\n[存储空间访问权限]";
                            }
                            final AlertDialog floatWindow = new AlertDialog.Builder(context).create();
                            View viewFloat = LayoutInflater.from(context).inflate(R.layout.float_window_apply, null);
                            TextView tvFloatSure = viewFloat.findViewById(R.id.float_window_sure);
                            TextView tvFloatCancel = viewFloat.findViewById(R.id.float_window_cancel);
                            TextView tvFloatText = viewFloat.findViewById(R.id.float_window_text);

                            tvFloatText.setText(text);
                            tvFloatSure.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Continuing the executor resumes the system permission
                                    // request, and the result then goes to onGranted or onDenied.
                                    executor.execute();
                                    floatWindow.dismiss();
                                }
                            });
                            tvFloatCancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Cancel stops the request instead of showing the system
                                    // prompt.
                                    executor.cancel();
                                    floatWindow.dismiss();
                                }
                            });
                            WindowManager windowManager = getWindowManager();
                            DisplayMetrics displayMetrics = new DisplayMetrics();
                            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
                            double screenWidth = displayMetrics.widthPixels;
                            floatWindow.show();
                            floatWindow.setCanceledOnTouchOutside(false);
                            Window window = floatWindow.getWindow();
                            WindowManager.LayoutParams lp = floatWindow.getWindow().getAttributes();
                            lp.height = FrameLayout.LayoutParams.WRAP_CONTENT;
                            // Dialog width is 85% of the screen width, so a 1080 px wide screen
                            // gives (int) 918.0 = 918 px; the height follows the content.
                            lp.width = (int) (screenWidth * 0.85);//宽度
                            // Attributes and the custom content view are applied after show(),
                            // once the dialog's window exists, and they replace the default dialog
                            // layout.
                            window.setAttributes(lp);
                            window.setContentView(viewFloat);
                        }
                    })
                    .onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            // 需要动态获取的权限已经获取
                            if ("camera".equals(type)) {
                                jumpCamera();
                            } else {
                                Intent intent = new Intent(Intent.ACTION_PICK, null);
                                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                                startActivityForResult(intent, requestAlbumOk);
                            }
                        }
                    })
                    .onDenied(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            // 需要动态获取的权限拒绝获取
                            try {
                                // Wrapped in try so that a failing toast, for example from a
                                // context that is no longer valid, is only logged.
                                Toast.makeText(context, "拒绝权限申请可能会导致无法使用该功能!", Toast.LENGTH_SHORT).show();
                            } catch (Exception e){
                                Logger.error(TAG, e);
                            }
                        }
                    })
                    .start();
        } else {
            // Android 6.0以前的版本默认已经获取
            if ("camera".equals(type)) {
                jumpCamera();
            } else {
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, requestAlbumOk);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera output file after the activity was recreated while the camera app
        // was in front, so the capture result can still be read.
        if (savedInstanceState != null && savedInstanceState.getString("tmpFilePath") != null) {
            mTmpFile = new File(savedInstanceState.getString("tmpFilePath"));
        }
        setContentView(R.layout.activity_problem_add);
        coachApplication = (CoachApplication) getApplication();

        findViewById(R.id.problem_add_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // item_layout is hidden, so this screen uses only the title, body and image controls.
        findViewById(R.id.item_layout).setVisibility(View.GONE);
        titleEdit = findViewById(R.id.title_edit);
        textEdit = findViewById(R.id.text_edit);
        addImg = findViewById(R.id.add_img);
        add = findViewById(R.id.add);
        changeAdd = findViewById(R.id.change_add);
        yesBtn = findViewById(R.id.problem_add_yes_btn);
        mProgress = findViewById(R.id.progressBar);

        yesBtn.setOnClickListener(this);
        changeAdd.setOnClickListener(this);
        add.setOnClickListener(this);
        findViewById(R.id.sure).setOnClickListener(this);

        // When launched with an image path, the image is preloaded exactly as after a camera or
        // gallery pick, so the user can send it or replace it through change_add.
        if(StringUtils.isNotEmpty(getIntent().getStringExtra("imgPath"))) {
            final String imgPath = getIntent().getStringExtra("imgPath");
            Glide.with(this).load(imgPath).into(addImg);
            baseThread.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // submit(320, 500).get() blocks until Glide decodes a bitmap sized for a
                        // 320x500 target, which is why this runs on the executor thread. A failure
                        // is only printed, which leaves photoData unset.
                        myBitmap = Glide.with(ProblemAddActivity.this).asBitmap().load(imgPath).submit(320, 500).get();
                        // The bitmap is turned into the string later sent as photo zip data, with
                        // 20 passed as the encoder's second argument.
                        photoData = ImageFileEncoder.encode(myBitmap, 20);

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    }

                }
            });

            // Swaps the empty add button for the preview and the change button; add is also made
            // unclickable so only change_add reopens the picker.
            addImg.setVisibility(View.VISIBLE);
            add.setVisibility(View.GONE);
            add.setClickable(false);
            changeAdd.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the bottom source picker anchored to the tapped view. The camera and album entries
     * start the permission flow and dismiss the popup, and any dismissal restores the window
     * brightness.
     */
    public void showpopup(View view) {
        View inflateview = LayoutInflater.from(this).inflate(R.layout.popup_problem_add, null);
        final PopupWindow popupWindow = new PopupWindow(inflateview, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        // Lowers the activity window alpha to 0.5 while the popup is up; the dismiss listener
        // below sets it back to 1.
        darkenBackground(0.5f);      //设置popuwindow窗口背景(0f-1f)
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        TextView close = (TextView) inflateview.findViewById(R.id.problem_close);
        TextView camera = (TextView) inflateview.findViewById(R.id.problem_camera);
        TextView album = (TextView) inflateview.findViewById(R.id.problem_album);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //打开相机
                checkStorageSpaceCameraPermission(ProblemAddActivity.this, "camera",permissionStorageSpaceAndCameraArray);
                popupWindow.dismiss();
            }
        });
        album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkStorageSpaceCameraPermission(ProblemAddActivity.this, "album", permissionStorageSpaceArray);
                popupWindow.dismiss();
            }
        });
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg));
        // The popup is full width, sits at the bottom with no offset, and is focusable so it
        // receives back presses and outside touches.
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        //      设置popuwindow关闭监听
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //设置背景颜色变化
                darkenBackground(1f);
            }
        });

        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // An outside touch dismisses the popup; returning false lets the event continue to
                // its normal handling.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss();
                }
                return false;
            }
        });
    }


    //Android 系统相机
    private void jumpCamera() {
        // Builds an ACTION_IMAGE_CAPTURE intent that writes the full photo into a new temp file
        // instead of returning a thumbnail.
        Intent mIntentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 判断是否有可以处理拍照请求的应用
        if (mIntentCamera.resolveActivity(getPackageManager()) != null) {
            // Both mTmpFile and the local point at the same new file; mTmpFile is what
            // onActivityResult and onSaveInstanceState read later.
            File tmpfile = mTmpFile = TempFileCreator.create(getApplicationContext());
            if (Build.VERSION.SDK_INT >= 24) {
                //适配Android 7.0文件权限，通过FileProvider创建一个content类型的Uri
                Uri uri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", mTmpFile);
                mIntentCamera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                startActivityForResult(mIntentCamera, requestCamera);
            } else {
                Uri uri = Uri.fromFile(tmpfile);
                mIntentCamera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                startActivityForResult(mIntentCamera, requestCamera);
            }
        } else {
            Toast.makeText(getApplicationContext(), "没有相机", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Camera result: the photo is already in mTmpFile, so the intent data is not used. A
            // cancelled capture (not RESULT_OK) leaves the previous image in place.
            case 1:
                if (resultCode == RESULT_OK) {
                    // Builds a log text that is never printed, so it has no effect.
                    new StringBuilder().append("onActivityResult: 请求相机： ").append(mTmpFile.getAbsolutePath());
                    Glide.with(this).load(mTmpFile).into(addImg);
                    baseThread.getExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                myBitmap = Glide.with(ProblemAddActivity.this)
                                        .asBitmap()
                                        .load(mTmpFile)
                                        .submit(320, 500).get();
                                photoData = ImageFileEncoder.encode(myBitmap, 20);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            } catch (ExecutionException e) {
                                e.printStackTrace();
                            }

                        }
                    });
                    addImg.setVisibility(View.VISIBLE);
                    add.setVisibility(View.GONE);
                    add.setClickable(false);
                    changeAdd.setVisibility(View.VISIBLE);
                }
                break;
            // Gallery result: the picked URI is resolved to a file path through the MediaStore
            // DATA column, and that path feeds both the preview and the encoding.
            case 2:
                if (resultCode == RESULT_OK) {
                    // Any failure here, such as null data or a null or empty cursor, is caught and
                    // printed, and the screen keeps its previous image.
                    try {
                        Uri selectedImage = data.getData(); //获取系统返回的照片的Uri
                        String[] filePathColumn = {MediaStore.Images.Media.DATA};
                        Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);//从系统表中查询指定Uri对应的照片
                        // Only the first row is read, because a single picked URI yields at most
                        // one row.
                        cursor.moveToFirst();
                        path = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
                        cursor.close();
                        Glide.with(this).load(path).into(addImg);
                        baseThread.getExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    myBitmap = Glide.with(ProblemAddActivity.this)
                                            .asBitmap()
                                            .load(path)
                                            .submit(320, 500).get();
                                    photoData = ImageFileEncoder.encode(myBitmap, 20);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                } catch (ExecutionException e) {
                                    e.printStackTrace();
                                }

                            }
                        });
                        addImg.setVisibility(View.VISIBLE);
                        add.setVisibility(View.GONE);
                        add.setClickable(false);
                        changeAdd.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                break;
            default:
         }
    }


    //设置添加屏幕的背景透明度
    private void darkenBackground(Float bgcolor) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgcolor;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mTmpFile != null) {
            // Saves the camera output path under the same key that onCreate reads back.
            outState.putString("tmpFilePath", mTmpFile.getAbsolutePath());
        }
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
    public void onClick(View view) {
        // add and change_add both open the source popup; sure and problem_add_yes_btn run the same
        // submit logic.
        switch (view.getId()) {
            case R.id.add:
                showpopup(view);
                break;
            case R.id.change_add:
                showpopup(view);
                break;

            case R.id.sure:
                // While a request is in flight, further taps do nothing. The button is greyed
                // before validation and restored if validation fails.
                if (!isClick) {
                    isClick = true;
                    DeviceUtils.hideSoftInput(this);
                    yesBtn.setBackgroundResource(R.color.button_unable_click);
                    // Title and body are both required; the first one that is empty shows a
                    // message and aborts without a request.
                    if (StringUtils.isEmpty(titleEdit.getText().toString())) {
                        MessageUtils.show(this, "请输入标题");
                        isClick = false;
                        yesBtn.setBackgroundResource(R.drawable.login_btn_selector);
                        break;
                    }
                    if (StringUtils.isEmpty(textEdit.getText().toString())) {
                        MessageUtils.show(this, "请输入内容");
                        isClick = false;
                        yesBtn.setBackgroundResource(R.drawable.login_btn_selector);
                        break;
                    }
                    mProgress.setVisibility(View.VISIBLE);
                    Feedback feedback = new Feedback();
                    // The city field holds the account name when there is one and falls back to
                    // the city name otherwise.
                    if (StringUtils.isNotEmpty(AppContext.accountName)) {
                        feedback.setCity(AppContext.accountName);
                    } else {
                        feedback.setCity(AppContext.cityName);
                    }
                    feedback.setSchool(AppContext.schoolName);
                    feedback.setSource("51教练助手");

                    feedback.setStatus(YesNoType.N);
                    feedback.setUserName(AppContext.userName);
                    feedback.setDeviceType(DeviceType.android);
                    feedback.setAppVersion(AppContext.appVersion);
                    // Model reads like "<model>(Android<release>)", and brand adds
                    // SystemInfoHelper's info in parentheses.
                    feedback.setModel(android.os.Build.MODEL + "(Android" + android.os.Build.VERSION.RELEASE + ")");
                    feedback.setBrand(Build.BRAND + "(" + SystemInfoHelper.getInfo() + ")");

                    if (StringUtils.isNotBlank(titleEdit.getText().toString())) {
                        feedback.setItem(titleEdit.getText().toString());
                    }
                    if (StringUtils.isNotBlank(textEdit.getText().toString())) {
                        feedback.setContent(textEdit.getText().toString());
                    }
                    // Photo data is attached only if the background encoding has already finished
                    // and produced a non-empty string.
                    if (StringUtils.isNotEmpty(photoData)) {
                        feedback.setPhotoZipData(photoData);
                    }
                    Map<String, String> uriVariablesMap = new HashMap<>(16);
                    uriVariablesMap.put("action", "insert");
                    // 4105 is the order id that onCallbackFromThread matches; this activity is
                    // both the context and the callback, and the "action" = "insert" entry goes
                    // with the request.
                    ApiRequest.executeInBackground(this, this, 4105, false, feedback, uriVariablesMap);
                }

                break;
            case R.id.problem_add_yes_btn:
                if (!isClick) {
                    isClick = true;
                    DeviceUtils.hideSoftInput(this);
                    yesBtn.setBackgroundResource(R.color.button_unable_click);
                    // Same checks as the sure branch above.
                    if (StringUtils.isEmpty(titleEdit.getText().toString())) {
                        MessageUtils.show(this, "请输入标题");
                        yesBtn.setBackgroundResource(R.drawable.login_btn_selector);
                        isClick = false;
                        break;
                    }
                    if (StringUtils.isEmpty(textEdit.getText().toString())) {
                        MessageUtils.show(this, "请输入内容");
                        yesBtn.setBackgroundResource(R.drawable.login_btn_selector);
                        isClick = false;
                        break;
                    }
                    // From here this builds and sends the same request as the sure branch, so
                    // changes to either branch must be mirrored in the other.
                    mProgress.setVisibility(View.VISIBLE);
                    Feedback feedback = new Feedback();
                    if (StringUtils.isNotEmpty(AppContext.accountName)) {
                        feedback.setCity(AppContext.accountName);
                    } else {
                        feedback.setCity(AppContext.cityName);
                    }
                    feedback.setSchool(AppContext.schoolName);
                    feedback.setSource("51教练助手");
                    feedback.setStatus(YesNoType.N);
                    feedback.setUserName(AppContext.userName);
                    feedback.setDeviceType(DeviceType.android);
                    feedback.setAppVersion(AppContext.appVersion);
                    feedback.setModel(android.os.Build.MODEL + "(Android" + android.os.Build.VERSION.RELEASE + ")");
                    feedback.setBrand(Build.BRAND + "(" + SystemInfoHelper.getInfo() + ")");

                    if (StringUtils.isNotBlank(titleEdit.getText().toString())) {
                        feedback.setItem(titleEdit.getText().toString());
                    }
                    if (StringUtils.isNotBlank(textEdit.getText().toString())) {
                        feedback.setContent(textEdit.getText().toString());
                    }
                    if (StringUtils.isNotEmpty(photoData)) {
                        feedback.setPhotoZipData(photoData);
                    }
                    Map<String, String> uriVariablesMap = new HashMap<>(16);
                    uriVariablesMap.put("action", "insert");
                    ApiRequest.executeInBackground(this, this, 4105, false, feedback, uriVariablesMap);
                }

                break;
            default:
                break;
         }
    }

    /**
     * Handles a finished request by order id; only 4105, the feedback insert, is acted on.
     */
    @Override
    public void onCallbackFromThread(int orderId, Map<String, String> uriVariables, PageResult pageResult) {
        switch (orderId) {
            case 4105:
                // The first item of the result is taken as the server's reply string.
                String str = (String) pageResult.getItems().get(0);
                // Success means the reply starts with "OK". For "OK:12" the check passes, while ""
                // or "O" fail the length test before substring can throw, and any other text is
                // shown to the user as the error.
                if (str.length() >= 2 && "OK".equals(str.substring(0, 2))) {
                    Toast.makeText(this, "保存成功！", Toast.LENGTH_LONG).show();
                    // Result code 2 tells the calling screen that a feedback was saved.
                    setResult(2);
                    isClick = false;
                    yesBtn.setBackgroundResource(R.drawable.login_btn_selector);
                    finish();
                } else {
                    yesBtn.setBackgroundResource(R.drawable.login_btn_selector);
                    isClick = false;
                    MessageUtils.show(this, str);
                }
                // The progress bar is hidden on both outcomes; on success this runs after finish()
                // was requested.
                mProgress.setVisibility(View.GONE);
                break;
            default:
                break;
        }

    }

    /**
     * Failed request: shows the exception's message, or "操作失败" when the exception or its message
     * is missing, then re-enables submitting.
     */
    @Override
    public void onCallbackFromThreadWithFail(int orderId, Map<String, String> uriVariables, RequestException exception) {
        String message = "操作失败";
        if (exception != null && StringUtils.isNotEmpty(exception.getMessage())) {
            message = exception.getMessage();
        }
        ToastUtils.show(this, message);
        yesBtn.setBackgroundResource(R.drawable.login_btn_selector);
        mProgress.setVisibility(View.GONE);
        // Clearing the guard lets the user retry with the same input, including any encoded photo.
        isClick = false;

    }

}
