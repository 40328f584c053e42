/*
 * Loads an existing feedback report from the launching intent, lets the user edit its title, text
 * and picture, and sends the changed report to the server. A picture comes from the camera or from
 * the gallery. A camera shot is written to a temporary file whose path survives recreation through
 * the saved state. Either way Glide shows the picture at once, and a background task shrinks and
 * encodes it into photoData. Two views, the confirm button and the "sure" view, run the same
 * checks and fill the report before an asynchronous request with method code 4105. The isClick
 * flag blocks repeat submits until a failure callback clears it or success closes the screen.
 */
package com.fendarix.wyapps.coach.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import unnamed.SystemInfo;
import unnamed.StringUtils;
import unnamed.Feedback;
import unnamed.ImageFileEncoder;
import unnamed.TaskExecutor;
import unnamed.ThreadCallback;
import unnamed.TempFileCreator;
import unnamed.DeviceUtils;
import unnamed.ApiRequest;
import unnamed.RequestException;
import unnamed.Logger;
import unnamed.PageResult;
import unnamed.ToastUtils;
import unnamed.MessageUtils;

/**
 * Listens to its own buttons as OnClickListener and receives the outcome of
 * ApiRequest.executeInBackground as ThreadCallback, through onCallbackFromThread on success and
 * onCallbackFromThreadWithFail on failure.
 */
public class ProblemEditActivity extends BaseActivity implements OnClickListener, ThreadCallback {

    /**
     * Tag passed to Logger when showing the permission-denied toast throws.
     */
    private final String tag = ProblemEditActivity.class.getSimpleName();


    private CoachApplication coachApplication; // 整个app

    /**
     * The report taken from the intent extra "deviceReport". onCreate reads it without a null
     * check, so the caller must supply it. Submitting changes this same object in place and sends
     * it as the request body.
     */
    private Feedback deviceReport; //接收变量

    private ImageView addImg; //实时添加图片
    private ImageView add; //添加图片
    private ImageView changeAdd; //替换图片
    private EditText textEdit; //文字编辑框
    private EditText titleEdit; //标题编辑框
    private Button yesBtn; //确定按钮
    private LinearLayout itemLayout; //显示item的布局
    private TextView itemData; //显示item 数据
    private TextView topText;
    private ProgressBar mProgress;
    /**
     * Server-relative path of the picture already attached to the report. It is shown by prefixing
     * AppContext.schoolUrl, and it is sent back unchanged when no new picture has been encoded.
     */
    private String photo; //接收的图片表示
    /**
     * Encoded form of a newly chosen picture, written from the background executor. At submit a
     * non-empty value takes priority over photo.
     */
    private String photoData; //传输的图片数据
    /**
     * Local file path of a gallery pick, read from the MediaStore DATA column. The background
     * decoding task loads from it.
     */
    private String path; //图片地址
    private Bitmap myBitmap; // 图片的bitmap
    /**
     * onActivityResult switches on the literals 1 and 2, so these two codes must keep those
     * values.
     */
    private int requestCamera = 1;//打开相机Code
    private int requestAlbumOk = 2;//打开相册Code
    /**
     * Double-submit guard. It is set before validation and cleared on every validation failure and
     * on request failure.
     */
    private boolean isClick = false;
    /**
     * Output file handed to the camera app. It is saved under "tmpFilePath" because the activity
     * may be recreated while the camera runs, and the camera result branch reads it.
     */
    private File mTmpFile;//相机返回的文件
    /**
     * Runs the blocking Glide bitmap loads off the main thread.
     */
    private TaskExecutor baseThread = new TaskExecutor();


    //需要申请的权限
    public String[] permissionStorageSpaceAndCameraArray = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    /**
     * The album path only needs read access to storage, while the camera path also asks for write
     * storage and camera.
     */
    public String[] permissionStorageSpaceArray = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};


    // ui组件赋值等等 基操部分
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_problem_add);
        // Restores the camera output file before any result arrives, so a recreated activity can
        // still find the photo the camera wrote.
        if (savedInstanceState != null && savedInstanceState.getString("tmpFilePath") != null) {
            mTmpFile = new File(savedInstanceState.getString("tmpFilePath"));
        }

        // 获取app 对象
        coachApplication = (CoachApplication) getApplication();

        //获取上个页面的传递变量
        Intent findIntent = getIntent();
        // Null if the extra is missing, which would make the field reads below throw.
        deviceReport = (Feedback) findIntent.getSerializableExtra("deviceReport");

        //头导航
        View topBar = findViewById(R.id.problem_add_back);

        topBar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });

        //顶部图表显示
        TextView topText = findViewById(R.id.student_info_toptext);
        topText.setText("问题反馈详情");


        itemLayout = findViewById(R.id.item_layout);
        itemData = findViewById(R.id.item_date);
        titleEdit = findViewById(R.id.title_edit);
        textEdit = findViewById(R.id.text_edit);
        titleEdit.clearFocus();
        textEdit.clearFocus();
        addImg = findViewById(R.id.add_img);
        add = findViewById(R.id.add);
        changeAdd = findViewById(R.id.change_add);
        yesBtn = findViewById(R.id.problem_add_yes_btn);
        mProgress = findViewById(R.id.progressBar);


        // The add and replace images both open the same chooser popup. The confirm button and the
        // "sure" view both submit.
        yesBtn.setOnClickListener(this);
        changeAdd.setOnClickListener(this);
        add.setOnClickListener(this);


        //获取传递过来的参数，并且显示在界面
        if(StringUtils.isNotEmpty(deviceReport.getItem())){
            titleEdit.setText(deviceReport.getItem());
        }
        if(StringUtils.isNotEmpty(deviceReport.getContent())){
            textEdit.setText(deviceReport.getContent());
        }
        // With an existing photo the add button is hidden and disabled and the replace button
        // shown. Keeping photo means a resubmit without a new picture still carries the old one.
        if(StringUtils.isNotEmpty(deviceReport.getPhoto())){
            Glide.with(this).load(AppContext.schoolUrl+deviceReport.getPhoto()).into(addImg);
            add.setVisibility(View.GONE);
            add.setClickable(false);
            addImg.setVisibility(View.VISIBLE);
            changeAdd.setVisibility(View.VISIBLE);
            photo = deviceReport.getPhoto();
        }
        if(StringUtils.isNotEmpty(deviceReport.getReportTime())){
            itemData.setText(deviceReport.getReportTime());
        }

        TextView sure = findViewById(R.id.sure);
        sure.setOnClickListener(this);



    }

    @Override
    public void onPause(){
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mTmpFile != null) {
            outState.putString("tmpFilePath", mTmpFile.getAbsolutePath());
        }
    }
    //重新拉起的时候回调
    @Override
    public void onRestart(){
        super.onRestart();
    }

    //监听
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.add:
                showpopup(v);
                break;
            case R.id.change_add:
                showpopup(v);
                break;
            case R.id.problem_add_yes_btn://提交
                // isClick is raised first so a second tap during validation or an in-flight
                // request does nothing. Each failed check resets it and restores the button
                // background before breaking out.
                if(!isClick) {
                    isClick = true;
                    DeviceUtils.hideSoftInput(this);
                    yesBtn.setBackgroundResource(R.color.button_unable_click);
                    if (StringUtils.isBlank(titleEdit.getText().toString())) {
                        MessageUtils.show(this, "请输入标题");
                        isClick = false;
                        yesBtn.setBackgroundResource(R.drawable.login_btn_selector);
                        break;
                    } else if (StringUtils.isBlank(textEdit.getText().toString())) {
                        MessageUtils.show(this, "请输入内容");
                        isClick = false;
                        yesBtn.setBackgroundResource(R.drawable.login_btn_selector);
                        break;
                    } else {
                        // Progress stays visible until one of the two request callbacks hides it.
                        mProgress.setVisibility(View.VISIBLE);
                        // City uses the account name when it is non-empty and falls back to the
                        // city name.
                        if(StringUtils.isNotEmpty(AppContext.accountName)){
                            deviceReport.setCity(AppContext.accountName);
                        }else{
                            deviceReport.setCity(AppContext.cityName);
                        }
                        deviceReport.setSchool(AppContext.schoolName);
                        deviceReport.setSource("51教练助手");
                        deviceReport.setStatus(YesNoType.N);
                        deviceReport.setUserName(AppContext.userName);
                        deviceReport.setDeviceType(DeviceType.android);
                        deviceReport.setAppVersion(AppContext.appVersion);
                        // Model and OS release are joined with no space, e.g. MODEL "X1" and
                        // RELEASE "12" give "X1(Android12)".
                        deviceReport.setModel(android.os.Build.MODEL + "(Android" + android.os.Build.VERSION.RELEASE + ")");
                        deviceReport.setBrand(android.os.Build.BRAND+"("+ SystemInfo.getVersion()+")");
                        String item;
                        if(StringUtils.isNotBlank(titleEdit.getText().toString())){
                            item = titleEdit.getText().toString();
                            deviceReport.setItem(item);
                        }

                        String content;
                        if(StringUtils.isNotBlank(textEdit.getText().toString())){
                            content = textEdit.getText().toString();
                            deviceReport.setContent(content);
                        }
                        // photoData is filled by the background encoder, so a new picture is sent
                        // only once that task has stored its result. Otherwise the existing photo
                        // path is re-sent.
                        if (StringUtils.isNotEmpty(this.photoData)) {
                            deviceReport.setPhotoZipData(photoData);
                        } else if (StringUtils.isNotEmpty(this.photo)) {
                            deviceReport.setPhoto(photo);
                        }


                        //执行访问
                        HashMap<String, String> params = new HashMap<String, String>(16);
                        params.put("action", "update");
                        ApiRequest.executeInBackground(this, this, 4105, false, deviceReport, params);
                    }
                }
                break;
            // Repeats the confirm-button branch step for step, so any change to validation or
            // report fields must be made in both places.
            case R.id.sure:
                if(!isClick) {
                    isClick = true;
                    DeviceUtils.hideSoftInput(this);
                    yesBtn.setBackgroundResource(R.color.button_unable_click);
                    if (StringUtils.isBlank(titleEdit.getText().toString())) {
                        MessageUtils.show(this, "请输入标题");
                        yesBtn.setBackgroundResource(R.drawable.login_btn_selector);
                        isClick = false;
                        break;
                    } else if (StringUtils.isBlank(textEdit.getText().toString())) {
                        MessageUtils.show(this, "请输入内容");
                        yesBtn.setBackgroundResource(R.drawable.login_btn_selector);
                        isClick = false;
                        break;
                    } else {
                        mProgress.setVisibility(View.VISIBLE);
                        if(StringUtils.isNotEmpty(AppContext.accountName)){
                            deviceReport.setCity(AppContext.accountName);
                        }else{
                            deviceReport.setCity(AppContext.cityName);
                        }
                        deviceReport.setSchool(AppContext.schoolName);
                        deviceReport.setSource("51教练助手");
                        deviceReport.setStatus(YesNoType.N);
                        deviceReport.setUserName(AppContext.userName);
                        deviceReport.setDeviceType(DeviceType.android);
                        deviceReport.setAppVersion(AppContext.appVersion);
                        deviceReport.setModel(android.os.Build.MODEL + "(Android" + android.os.Build.VERSION.RELEASE + ")");
                        deviceReport.setBrand(android.os.Build.BRAND+"("+ SystemInfo.getVersion()+")");
                        String item;
                        if(StringUtils.isNotBlank(titleEdit.getText().toString())){
                            item = titleEdit.getText().toString();
                            deviceReport.setItem(item);
                        }

                        String content;
                        if(StringUtils.isNotBlank(textEdit.getText().toString())){
                            content = textEdit.getText().toString();
                            deviceReport.setContent(content);
                        }
                        if (StringUtils.isNotEmpty(this.photoData)) {
                            deviceReport.setPhotoZipData(photoData);
                        } else if (StringUtils.isNotEmpty(this.photo)) {
                            deviceReport.setPhoto(photo);
                        }


                        //执行访问
                        HashMap<String, String> params = new HashMap<String, String>(16);
                        params.put("action", "update");
                        ApiRequest.executeInBackground(this, this, 4105, false, deviceReport, params);
                    }
                }
                break;
        }
    }
    /**
     * On Android 6.0 and later, asks AndPermission for the given permissions with a custom
     * rationale dialog. Once they are granted, type "camera" opens the camera and any other type
     * opens the image picker with requestAlbumOk. Below 6.0 runtime permissions are not requested,
     * and the same two actions run at once.
     */
    private void checkStorageSpaceCameraPermission(final Context context, final String type, String[] permissionList) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            AndPermission.with(context).runtime().permission(permissionList).rationale(new Rationale<List<String>>() {
                @Override
                public void showRationale(Context context, List<String> data,
                                          final RequestExecutor executor) {
                    // Rationale text is chosen by the same type switch that later picks camera or
                    // album.
                    final String tips;
                    if ("camera".equals(type)) {
                        tips = "应用将申请以下权限用于拍摄图片\n[相机权限]";
                    } else {
                        tips = "应用将申请以下权限用于获取相册图片\n[存储空间访问权限]";

                    }
                    final Dialog dialog = new AlertDialog.Builder(context).create();
                    LayoutInflater inflater = LayoutInflater.from(context);
                    View view = inflater.inflate(R.layout.float_window_apply, null);
                    TextView floatWindowsCancel = view.findViewById(R.id.float_window_cancel);
                    TextView floatWindowsSure = view.findViewById(R.id.float_window_sure);
                    TextView float_window_text = view.findViewById(R.id.float_window_text);
                    float_window_text.setText(tips);
                    floatWindowsSure.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // execute() lets the permission request carry on to the system prompt,
                            // and cancel() abandons it. The dialog closes in both cases.
                            executor.execute();
                            dialog.dismiss();
                        }
                    });
                    floatWindowsCancel.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            executor.cancel();
                            dialog.dismiss();
                        }
                    });
                    // Dialog width is 85% of screen width, e.g. 1080 px wide gives (int)(1080 *
                    // 0.85) = 918 px, with height wrapping the content.
                    WindowManager m = getWindowManager();
                    Display defaultDisplay = m.getDefaultDisplay();
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    defaultDisplay.getMetrics(displayMetrics);
                    int width = displayMetrics.widthPixels;
                    // Size and custom content are applied to the window after show(), once the
                    // dialog has built its window.
                    dialog.show();
                    // Outside taps do not close the dialog, so the user must pick one of its two
                    // buttons.
                    dialog.setCanceledOnTouchOutside(false);
                    Window window = dialog.getWindow();
                    WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
                    p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    p.width = (int) (width * 0.85);
                    window.setAttributes(p);
                    window.setContentView(view);
                }
            }).onGranted(new Action<List<String>>() {
                @Override
                public void onAction(List<String> permissions) {
                    if ("camera".equals(type)) {
                        jumpCamera();
                    } else {
                        Intent albumIntent = new Intent(Intent.ACTION_PICK, null);
                        albumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        startActivityForResult(albumIntent, requestAlbumOk);
                    }
                }
            }).onDenied(new Action<List<String>>() {
                @Override
                public void onAction(List<String> permissions) {
                    try {
                        // Toast errors are caught and only logged, so a denied request ends
                        // quietly.
                        Toast.makeText(context, "拒绝权限申请可能会导致无法使用该功能!", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        Logger.error(tag, e);
                    }
                }
            }).start();
        } else {
            if ("camera".equals(type)) {
                jumpCamera();
            } else {
                Intent albumIntent = new Intent(Intent.ACTION_PICK, null);
                albumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(albumIntent, requestAlbumOk);
            }
        }
    }

    /**
     * Shows a bottom popup offering camera, album or close, and dims the activity window while it
     * is open. The camera and album choices start the permission check with their own permission
     * list and then dismiss the popup. Every dismissal restores full brightness through the
     * dismiss listener.
     */
    public void showpopup(View view){
        View inflate = LayoutInflater.from(ProblemEditActivity.this).inflate(R.layout.popup_problem_add, null);
        // The last argument makes the popup focusable, so it takes touches and the back key while
        // open.
        final PopupWindow popupWindow = new PopupWindow(inflate, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        darkenBackground(0.5f);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        //控件赋值 实现跳转
        TextView close = inflate.findViewById(R.id.problem_close);
        TextView camera = inflate.findViewById(R.id.problem_camera);
        TextView album = inflate.findViewById(R.id.problem_album);
        //关闭弹窗
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        //点击调相机
        camera.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ProblemEditActivity.requestStoragePermission(ProblemEditActivity.this, ProblemEditActivity.this, "camera", permissionStorageSpaceAndCameraArray);
                popupWindow.dismiss();
            }
        });
        //点击跳相册
        album.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ProblemEditActivity.requestStoragePermission(ProblemEditActivity.this, ProblemEditActivity.this, "album", permissionStorageSpaceArray);
                popupWindow.dismiss();
            }
        });
        //显示
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg));
        // showAtLocation uses the tapped view only to find its window. Gravity BOTTOM with zero
        // offsets pins the popup to the bottom edge.
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ProblemEditActivity.setBackgroundDarkness(ProblemEditActivity.this, 1f);
            }
        });
        // Outside touches dismiss the popup, and returning false in both paths leaves normal touch
        // handling in place.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss();
                    return false;
                }
                return false;
            }
        });
    }

    /**
     * Sets the activity window's alpha: 0.5 while the popup is up, 1 when it closes. The window is
     * flagged to dim what lies behind it.
     */
    private void darkenBackground(Float bgcolor) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgcolor;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    /**
     * Launches the system camera to write its full-size picture into a new temporary file, using
     * request code requestCamera. If no app can take the capture intent, only a toast is shown.
     */
    private void jumpCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            photoFile = TempFileCreator.create(this.getApplicationContext());
            // Stored before launch so onSaveInstanceState and the camera result branch can find
            // the file.
            this.mTmpFile = photoFile;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {   //如果在Android7.0以上,使用FileProvider获取Uri
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, this.getApplicationContext().getPackageName() + ".provider", photoFile));
                startActivityForResult(takePictureIntent, requestCamera);
            } else {
                Uri uri = Uri.fromFile(photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                startActivityForResult(takePictureIntent, requestCamera);
            }

        } else {
            Toast.makeText(getApplicationContext(), "没有相机", Toast.LENGTH_SHORT).show();
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Camera result. The picture is already in mTmpFile, since the intent set
            // EXTRA_OUTPUT, so data is not read.
            case 1: {
                //相机申请返回
                if (resultCode == RESULT_OK) {
                    String name = "onActivityResult: 请求相机： " + mTmpFile.getAbsolutePath();
                    Glide.with(ProblemEditActivity.this).load(mTmpFile).into(addImg);
                    //主线程需要异步
                    baseThread.getExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                myBitmap = Glide.with(ProblemEditActivity.this).asBitmap().load(mTmpFile).submit(320,500).get();
                                photoData = ImageFileEncoder.encode(myBitmap,20);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            } catch (ExecutionException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    // Switches the picture area to the picked image with the replace button, as
                    // onCreate does for an existing photo.
                    addImg.setVisibility(View.VISIBLE);
                    add.setVisibility(View.GONE);
                    add.setClickable(false);
                    changeAdd.setVisibility(View.VISIBLE);
                }
                break;
            }
            // Gallery result. The returned content Uri is turned into a file path by querying its
            // DATA column and reading the first row.
            case 2: {
                //相册返回
                if (resultCode == RESULT_OK) {
                    // Any failure here, such as null data, a null cursor or a missing column, is
                    // printed and leaves the picture area as it was.
                    try {
                        Uri selectedImageUri = data.getData();
                        String[] filePathColumn = {MediaStore.Images.Media.DATA};
                        Cursor cursor = getContentResolver().query(selectedImageUri, filePathColumn, null, null, null);
                        cursor.moveToFirst();
                        path = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
                        cursor.close();
                        Glide.with(ProblemEditActivity.this).load(path).into(addImg);
                        //主线程需要异步
                        baseThread.getExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    myBitmap = Glide.with(ProblemEditActivity.this).asBitmap().load(path).submit(320,500).get();
                                    photoData = ImageFileEncoder.encode(myBitmap,20);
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
            }
            default:break;

        }

    }

    /**
     * Static accessors that take the activity and forward to its private members. showpopup calls
     * setBackgroundDarkness and requestStoragePermission, and the rest read or write fields or
     * call jumpCamera.
     */
    public static File getTmpFile(ProblemEditActivity activity){
        return activity.mTmpFile;
    }
    public static void invokeJumpCamera(ProblemEditActivity activity){
        activity.jumpCamera();
    }
    public static void setBackgroundDarkness(ProblemEditActivity activity, Float bgcolor){
        activity.darkenBackground(bgcolor);
    }
    public static void requestStoragePermission(ProblemEditActivity activity,final Context context, final String type, String[] permissionList){
        activity.checkStorageSpaceCameraPermission(context,type,permissionList);
    }
    public static int getRequestAlbumOk(ProblemEditActivity activity){
        return activity.requestAlbumOk;
    }
    public static String getTag(ProblemEditActivity activity){
        return activity.tag;
    }
    public static String getPath(ProblemEditActivity activity){
        return activity.path;
    }
    public static void setMyBitmap(ProblemEditActivity activity,Bitmap p){
        activity.myBitmap = p;
    }
    public static Bitmap getMyBitmap(ProblemEditActivity activity){
        return activity.myBitmap;
    }
    public static void setPhotoData(ProblemEditActivity activity, String p){
        activity.photoData = p;
    }

    /**
     * Handles only method 4105. The first result item is the server reply, and success means it
     * begins with "OK": "OK" or "OK:12" succeed, while "O" or "ERR" fail. The length check keeps
     * substring from throwing on replies shorter than two characters. On success it returns result
     * code 2 and closes the screen. On failure it shows the reply and re-enables submitting.
     */
    @Override
    // 返回执行情况
    public void onCallbackFromThread(int method, Map<String, String> params, PageResult result) {

        if (method == 4105) {

            List<?> data = result.getItems();

            // Assumes the result holds at least one item and that it is a String.
            String resultResponse = (String) data.get(0);

            if (resultResponse.length() < 2 || !"OK".equals(resultResponse.substring(0, 2))) {
                MessageUtils.show(this, resultResponse);
                yesBtn.setBackgroundResource(R.drawable.login_btn_selector);
                isClick = false;
            } else {
                //返回正确的code
                Toast.makeText(this, "保存成功！", Toast.LENGTH_LONG).show();
                setResult(2);
                yesBtn.setBackgroundResource(R.drawable.login_btn_selector);
                finish();
            }
            mProgress.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the exception's message when it has one, else a generic failure text. It then restores
     * the button, hides the progress bar and clears isClick so the user can try again.
     */
    @Override // 提交失败响应
    public void onCallbackFromThreadWithFail(int method, Map<String, String> params, RequestException requestException) {

        String message = "操作失败";

        if (requestException != null && StringUtils.isNotEmpty(requestException.getMessage())) {
            message = requestException.getMessage();
        }
        ToastUtils.show(this, message);
        yesBtn.setBackgroundResource(R.drawable.login_btn_selector);
        mProgress.setVisibility(View.GONE);
        isClick = false;
    }

}
