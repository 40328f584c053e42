/*
 * Builds an editable certificate poster for one student's exam result. The user can drag, pinch,
 * edit, add and delete the poster's elements, then save or share a watermarked crop of it.
 * onCreate reads the Intent's string list, fills the fixed text views, starts an employee lookup
 * whose callback adds the coach phone and QR code, and lays every element out over the scaled
 * background bitmap for portrait. onConfigurationChanged re-runs the landscape or portrait layout,
 * and every touch goes through touchMove, which also fires click listeners by hand for short taps.
 * Save and share both capture backGroundRelativeLayout and crop it to the aspect ratio left by the
 * last layout pass.
 */
package com.fendarix.wyapps.coach.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.bumptech.glide.Glide;
import com.dravofen.android.base.AppContext;
import com.dravofen.android.base.BaseFragmentActivity;
import com.dravofen.tm.exam.domain.ExamResult;
import com.dravofen.tm.hr.domain.Employee;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.utils.CoachApplication;
import com.fendarix.wyapps.coach.widget.CustomSeekbar;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.ImageSaver;
import unnamed.PermissionCallback;
import unnamed.PermissionUtil;
import unnamed.StringUtils;
import unnamed.ThreadCallback;
import unnamed.DeviceUtils;
import unnamed.ApiRequest;
import unnamed.StaffProfile;
import unnamed.RequestException;
import unnamed.Logger;
import unnamed.PageResult;
import unnamed.WatermarkDrawer;

/**
 * 荣誉证书
 */
public class CertificateOfMeritActivity extends BaseFragmentActivity implements View.OnClickListener, View.OnTouchListener,
        CustomSeekbar.OnTouchResponseListener, ThreadCallback {
    /**
     * Tag passed to Logger when showing a denied-permission toast throws.
     */
    private final String TAG = CertificateOfMeritActivity.class.getSimpleName();
    /**
     * Fixed poster texts from the layout; all but studentCopyright are registered for drag and
     * click in setListener, while studentCopyright only gets its size and position set.
     */
    private TextView studentName, studentCall,
            studentEncourage, studentDate, bestStudent,
            studentMessage, studentCoachAndPhone, studentCopyright;                 //教练姓名及手机号
    /**
     * Set when the landscape layout adds 2 to textSize, so the portrait layout subtracts it once;
     * e.g. 10 becomes 12 in landscape and 10 again after returning to portrait.
     */
    private boolean hasChangeTextSize = false;              //是否已经改变textSize大小;
    private ImageView photo;
    /**
     * Background citation bitmap; its pixel width and height drive every layout ratio, and it is
     * also shown in photo.
     */
    private Bitmap bitmap;
    /**
     * Intent list "dateList", read by index: 0 exam date split on '-', 1 short subject name, 2
     * student name, 3 coach or employee name, 4 exam result description, 5 coach name used for
     * staff logins.
     */
    private ArrayList<String> mList;
    /**
     * Staff entry whose name equals the coach name, found in setDate; when it stays null, the
     * lookup callback appends the employee's mobile to the coach line instead.
     */
    private StaffProfile coach;
    private CoachApplication coachApplication;
    private ImageView weChatCode, backImageView,
            speedShareImageView, deleteImageView;
    private TextView topTextView;
    /**
     * Size of the background bitmap as drawn on screen; each layout pass starts from the raw
     * bitmap size and replaces it with the scaled size.
     */
    private int bmpWidth, bmpHeight;            //背景图缩放后的宽高
    /**
     * Window size before a configuration change, copied in onConfigurationChanged so added views
     * can be rescaled in proportion.
     */
    private int oldWindowsHeight, oldWindowsWidth;
    /**
     * Display width, and display height minus 50dp, set by the layout methods; drag bounds, delete
     * zones and added-view positions are measured against them.
     */
    private int windowWidth, windowHeight;      //窗口宽度高度
    private TextView moreTextView, deleteTextView;
    private RelativeLayout certificateOfMeritLayout,
            backGroundRelativeLayout;           //海报显示布局、背景View
    /**
     * Delete hint shown while dragging; it is reused while showing and dismissed on ACTION_UP,
     * after which the next drag inflates a new one.
     */
    private PopupWindow popupWindowDelete;      //删除提示弹窗
    /**
     * Requested on API 23 to 29, and the default array on older versions, where no runtime check
     * is made.
     */
    public String[] permissionStorageSpaceAndroidN = new String[]{              //6.0-10.0存储空间权限
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Requested on API 30 and above in place of the read/write pair.
     */
    public String[] permissionStorageSpaceAndroidR = new String[]{              //11.0存储空间权限
            Manifest.permission.MANAGE_EXTERNAL_STORAGE
    };
    /**
     * System time at ACTION_DOWN; ACTION_UP compares it with now plus 200 ms to tell a drop from a
     * tap.
     */
    private long useTime;               //手指按下时间
    private ProgressBar progressBar;    //数据加载时的圆圈
    /**
     * Counts single-finger move events; the first three after start or after any pinch move
     * nothing, and only a pinch resets it to 0.
     */
    private int preventDragging = 0;
    /**
     * Views the user added; the layout methods rescale their margins on rotation, and deletion
     * removes them from these lists as well as from the layout.
     */
    private List<TextView> textViews;       //用户添加的textView
    private List<ImageView> imageViews;     //用户添加的ImageView
    /**
     * Screen density from DeviceUtils; below 1.10 setDate starts with text size 13 instead of 10.
     */
    private float scale;
    /**
     * Base text size in sp; setTextSize derives each fixed view's size from it, and the size
     * seekbar maps positions 0 to 3 onto 9, 10, 12 and 14.
     */
    private int textSize = 10;             //文字大小
    /**
     * Pixel size of the background area; the layout methods set it to the scaled bitmap size, and
     * share and save read its height-to-width ratio and then overwrite it with the crop size.
     */
    private int backGroundHeight;         //背景图大小、是截图后的图片高度宽度
    private int backGroundWidth;          //背景图大小、是截图后的图片高度宽度
    /**
     * Two-finger midpoint from the previous pinch move, in the touched view's own coordinates; the
     * next move scales the margins about it.
     */
    private int midpointX, midpointY;       //两指中点坐标
    /**
     * Finger spacing from the previous pinch move; ACTION_DOWN resets it to 0, so the first pinch
     * move uses a scale of 1.
     */
    private double previousDisparity;       //上一次两个手指间的距离
    /**
     * Offset between the raw finger position and the view's margins at ACTION_DOWN, subtracted on
     * each drag move so the view keeps its grab point.
     */
    private int yDelta, xDelta;              //手指放置在海报每一个View里面顶部和左边的距离
    /**
     * Set true by the portrait layout and false by the landscape layout; it selects the delete
     * zone, the delete hint layout and the crop rule.
     */
    private boolean checkVertical;        //是否竖屏,true是竖屏,false是横屏
    /**
     * Scale step between consecutive pinch moves; values outside 0.85 to 1.1 are reset to 1.
     */
    private double multiple;              //缩放倍数
    /**
     * Margins of the pinched view after the previous pinch move, the base for scaling about the
     * midpoint.
     */
    private int margeX, margeY;          //缩放时View的左边距和上边距
    /**
     * Proposed left margin and proposed top plus layout height from the last drag move; ACTION_UP
     * compares them with the delete zones.
     */
    private int xDistance, yDistance;  //拖动后View的位置
    /**
     * Employee from the lookup, or the query object built in getParam; its system account gates
     * QR-code editing, and its QR code path is loaded into weChatCode.
     */
    private Employee mEmployee;         //员工信息

    /**
     * The branch is chosen by result code first: every RESULT_OK result is handled as a gallery
     * pick, so request code 10 reaches its own branch only with a non-OK result, and other non-OK
     * results show the pick-failed toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            Uri uri = data.getData(); //得到uri，后面就是将uri转化成文件路径的过程。
            // "_data" is the MediaStore column holding a file path; the path is read from the
            // first row of the query.
            String name = "_data";
            String[] filePathColumn = new String[]{name};
            ContentResolver contentResolver = getContentResolver();
            Cursor cursor = contentResolver.query(uri, filePathColumn, null, null, null);
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            String picturePath = cursor.getString(columnIndex);
            cursor.close();
            // The picked picture becomes a new draggable 70x90dp view at half the window height,
            // centred horizontally; at density 3 on a 1080 px window it is 210 px wide, with left
            // margin (1080 - 210) / 2 = 435.
            ImageView imageView = new ImageView(this);
            backGroundRelativeLayout.addView(imageView);
            Glide.with(this).load(picturePath).into(imageView);
            imageView.bringToFront();
            imageView.setOnTouchListener(this);
            // The view is added to the RelativeLayout first, so getLayoutParams already returns
            // RelativeLayout params for this cast.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            layoutParams.width = DeviceUtils.dpToPx(this, 70);
            layoutParams.height = DeviceUtils.dpToPx(this, 90);
            layoutParams.topMargin = windowHeight / 2;
            layoutParams.leftMargin = (windowWidth - DeviceUtils.dpToPx(this, 70)) / 2;
            imageView.setLayoutParams(layoutParams);
            // Listing it in imageViews lets rotation rescale its position and lets a delete drop
            // remove it again.
            imageViews.add(imageView);
            imageView.bringToFront();
        } else if (requestCode == 10) {      //编辑二维码
            if (data == null) {
                return;
            }
            // The QR-code edit screen returns the updated employee; the QR code reloads only when
            // its path is non-empty, prefixed with AppContext.schoolUrl.
            mEmployee = (Employee) data.getSerializableExtra("employee");
            if (mEmployee != null && StringUtils.isNotEmptyAsBoolean(mEmployee.getWeChatQRCode())) {
                Glide.with(this).load(AppContext.schoolUrl + mEmployee.getWeChatQRCode()).into(weChatCode);
            }
        } else {
            Toast.makeText(this, "选择图片失败,请重新选择", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Order matters: findView must run first, getParam loads the bitmap, string list, application
     * and density that setDate reads, and setDate fills the texts before the portrait layout
     * measures them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certificate_of_merit);
        findView();
        getParam();
        setListener();
        setStyle();
        setDate();
        setViewVerticalScreenPosition();
    }

    /**
     * The current window size is copied before the layout method recomputes it, so added views
     * rescale from old to new proportions. In landscape the flag set here is overwritten by
     * setViewHorizontalScreenPosition, which leaves checkVertical false.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        oldWindowsHeight = windowHeight;
        oldWindowsWidth = windowWidth;
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            checkVertical = true;
            backGroundRelativeLayout.setClickable(true);
            setViewHorizontalScreenPosition();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            checkVertical = false;
            backGroundRelativeLayout.setClickable(false);
            setViewVerticalScreenPosition();

        }
    }

    /**
     * Raw screen coordinates are passed because the view moves while it is dragged. Returning true
     * consumes every event, so the view's own click handling never runs and touchMove calls the
     * click listener itself.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        touchMove(v, event, x, y);
        return true;
    }

    /**
     * Seekbar callback; a position outside 0 to 3 leaves textSize as it is but still reapplies the
     * sizes.
     */
    @Override
    public void onTouchResponse(int position) {          //改变textSize大小
        if (position == 0) {
            textSize = 9;
        } else if (1 == position) {
            textSize = 10;
        } else if (2 == position) {
            textSize = 12;
        } else if (3 == position) {
            textSize = 14;
        }
        setTextSize();
    }

    /**
     * Handles the employee lookup started in getParam with request code 36. The first returned
     * item replaces mEmployee, and when setDate found no coach, that employee's mobile is appended
     * after the trailing spaces of the coach line. With no items, mEmployee stays the query object
     * from getParam.
     */
    @Override
    public void onCallbackFromThread(int requestCode, Map<String, String> params, PageResult result) {
        if (requestCode == 36) {
            progressBar.setVisibility(View.GONE);
            if (result != null && result.getItems() != null && result.getItems().size() > 0) {
                mEmployee = (Employee) result.getItems().get(0);
                if (coach == null) {
                    String text = studentCoachAndPhone.getText().toString();
                    studentCoachAndPhone.setText(text + mEmployee.getMobile());
                }
            }
            // The QR code load runs even when the lookup returned no items, using whichever
            // mEmployee is current.
            if (mEmployee.getWeChatQRCode() != null) {
                Glide.with(this).load(AppContext.schoolUrl + mEmployee.getWeChatQRCode()).into(weChatCode);
            }
        }
    }

    /**
     * A failed request only hides the spinner; the coach line and QR code keep what setDate gave
     * them.
     */
    @Override
    public void onCallbackFromThreadWithFail(int requestCode, Map<String, String> params, RequestException ex) {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Only the share icon and text views register this listener, so any other id is a TextView
     * handed to the in-place editor.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.speed_share) {
            checkPermission(this, "分享");
        } else {
            showEditText(v, false);
        }
    }

    /**
     * Staff logins (userType 3) are looked up by account name, others by the name at index 3. The
     * answer arrives asynchronously in onCallbackFromThread with code 36. The cast requires the
     * citation drawable to be a BitmapDrawable.
     */
    private void getParam() {
        bitmap = ((BitmapDrawable) ContextCompat.getDrawable(this, R.drawable.citation)).getBitmap();
        mList = getIntent().getStringArrayListExtra("dateList");
        mEmployee = new Employee();
        if (AppContext.userType == 3) {        //员工用户名登录
            mEmployee.setSysAccount(AppContext.userName);
        } else {
            mEmployee.setName(mList.get(3));
        }
        ApiRequest.executeWithOptionAndParams(this, this, 36, false, mEmployee);
        coachApplication = (CoachApplication) getApplication();
        scale = DeviceUtils.getScreenDensity(this);
    }

    /**
     * Fixed texts get both touch and click listeners: touchMove handles moves and, on a short tap,
     * calls the click listener, which opens the editor. weChatCode gets only the touch listener,
     * so tapping it opens nothing.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setListener() {
        studentName.setOnTouchListener(this);
        studentCall.setOnTouchListener(this);
        studentMessage.setOnTouchListener(this);
        studentEncourage.setOnTouchListener(this);
        studentDate.setOnTouchListener(this);
        studentCoachAndPhone.setOnTouchListener(this);
        bestStudent.setOnTouchListener(this);
        weChatCode.setOnTouchListener(this);
        studentName.setOnClickListener(this);
        studentCall.setOnClickListener(this);
        studentMessage.setOnClickListener(this);
        studentEncourage.setOnClickListener(this);
        studentDate.setOnClickListener(this);
        studentCoachAndPhone.setOnClickListener(this);
        bestStudent.setOnClickListener(this);
        // The background stays non-clickable in portrait; onConfigurationChanged toggles this with
        // orientation.
        backGroundRelativeLayout.setClickable(false);
        backImageView.setOnClickListener(v -> finish());
        moreTextView.setOnClickListener(v -> showSettingTextStyle(v));
        speedShareImageView.setOnClickListener(this);
    }

    /**
     * bringToFront keeps the fixed views above earlier children of the same parent, such as the
     * background photo.
     */
    private void setStyle() {
        // 不限定屏幕方向
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        studentName.bringToFront();
        studentCall.bringToFront();
        studentMessage.bringToFront();
        studentEncourage.bringToFront();
        studentDate.bringToFront();
        bestStudent.bringToFront();
        studentCoachAndPhone.bringToFront();
        weChatCode.bringToFront();
        studentCopyright.bringToFront();
        speedShareImageView.bringToFront();
        bestStudent.setTypeface(Typeface.MONOSPACE);
        // The bold font from assets replaces the monospace face set on the line before.
        Typeface font = Typeface.createFromAsset(getAssets(), "Alibaba-PuHuiTi-Bold.ttf");
        bestStudent.setTypeface(font);
    }

    /**
     * Fills the fixed texts from mList. Index 4 decides the wording: a passed or no-result
     * description keeps the praise sentence, while any other value switches to the encouragement
     * title and banner, overriding the graduate title set for the fourth subject.
     */
    private void setDate() {
        textViews = new ArrayList<>();
        imageViews = new ArrayList<>();
        multiple = 1.0;
        previousDisparity = 0;
        //获取系统缩放比例
        if (1.10 > scale) {
            textSize = 13;
        } else {
            textSize = 10;
        }
        //格式化时间
        String date = "";
        // An empty date leaves date empty; otherwise the string must split into at least three
        // parts, and a-b-c becomes a年b月c日.
        if (StringUtils.isNotEmptyAsBoolean(mList.get(0))) {
            String[] split = mList.get(0).split("-");
            date = split[0] + "年" + split[1] + "月" + split[2] + "日";
        }
        bestStudent.setText("最佳学员");
        bestStudent.setTextColor(Color.RED);
        String subject = "";
        // A subject other than the four listed leaves subject empty, so the sentence has no
        // subject in it.
        switch (mList.get(1)) {
            case "科一":
                subject = "科目一";
                break;
            case "科二":
                subject = "科目二";
                break;
            case "科三":
                subject = "科目三";
                break;
            case "科四":
                subject = "科目四";
                bestStudent.setText("优秀毕业生");
                break;
        }
        studentName.setText(mList.get(2));
        if (ExamResult.HG.getDesc().equals(mList.get(4)) || ExamResult.NONE.getDesc().equals(mList.get(4))) {
            studentMessage.setText("    在" + date + subject + "考试中，表现出色，顺利通过考试，被评为:");
        } else {
            studentMessage.setText("    在" + date + subject + "考试中，一时手滑，未能顺利通过考试，被评为:");
            bestStudent.setText("励志标兵");
            topTextView.setText("鼓励学员");
        }
        studentDate.setText(date);
        String command = "";            //教练
        // Staff logins use the name at index 5 when it is present; every other case uses index 3.
        if (StringUtils.isNotEmptyAsBoolean(mList.get(5)) && AppContext.userType == 3) {  //使用员工登录的用户
            command = mList.get(5);
        } else {
            command = mList.get(3);
        }
        // The coach list is loaded only by the screens that pick a coach; until then no coach matches.
        if (StringUtils.isNotBlank(command) && coachApplication.getAccountList() != null) { //按姓名查找教练
            List<StaffProfile> staffProfileList = coachApplication.getAccountList();
            for (StaffProfile staffProfile : staffProfileList) {
                if (command.equals(staffProfile.getName())) {
                    coach = staffProfile;
                    break;
                }
            }
        }
        String train = "";
        // A coach name longer than 7 characters puts the mobile on a second line; both layout
        // methods look for that newline and raise the coach line by half its measured height.
        if (null != coach) {
            if (command.length() > 7) {
                train = command + "教练" + "\n" + coach.getMobile();
            } else {
                train = command + "教练   " + coach.getMobile();
            }
        } else {
            train = command + "教练   ";
        }
        studentCoachAndPhone.setText(train);
        photo.setImageBitmap(bitmap);
    }

    /**
     * Binds every view used later, so it must run before any other setup step.
     */
    private void findView() {
        studentName = findViewById(R.id.student_name);
        studentCall = findViewById(R.id.student_call);
        studentMessage = findViewById(R.id.student_message);
        studentEncourage = findViewById(R.id.student_encourage);
        studentDate = findViewById(R.id.student_date);
        studentCoachAndPhone = findViewById(R.id.student_coach_and_phone);
        studentCopyright = findViewById(R.id.student_copyright);
        photo = findViewById(R.id.photo_view);
        bestStudent = findViewById(R.id.best_student);
        weChatCode = findViewById(R.id.we_chat_code);
        certificateOfMeritLayout = findViewById(R.id.certificate_of_merit_layout);
        backImageView = (ImageView) findViewById(R.id.build_capture_back);
        backGroundRelativeLayout = (RelativeLayout) findViewById(R.id.back_ground);
        moreTextView = (TextView) findViewById(R.id.more);
        speedShareImageView = (ImageView) findViewById(R.id.speed_share);
        topTextView = (TextView) findViewById(R.id.personal_info_top_text);
        progressBar = findViewById(R.id.progressbar);
    }

    /**
     * 检查权限是否同意
     *
     * @param action 页面分享；保存图片；选择图片
     */
    private void checkPermission(Context context, String action) {
        String[] arr = permissionStorageSpaceAndroidN;
        int apiVersion = Build.VERSION.SDK_INT;
        // API 23 to 29 use the read/write pair, API 30 and above the manage-storage permission.
        if (apiVersion >= Build.VERSION_CODES.M && apiVersion < Build.VERSION_CODES.R) {
            arr = permissionStorageSpaceAndroidN;        //android6.0-10.0存储空间权限
        } else if (apiVersion >= Build.VERSION_CODES.R) {
            arr = permissionStorageSpaceAndroidR;        //android11.0及以上存储空间权限
        }
        // Below API 23 this test is false, so the action runs straight away in the else branch.
        if (apiVersion >= Build.VERSION_CODES.M && !PermissionUtil.hasPermissions(this, arr)) {
            String text;
            if ("分享".equals(action)) {
                text = "应用将申请以下权限用于分享前保存图片\n[存储空间访问权限]";
            } else if ("保存".equals(action)) {
                text = "应用将申请以下权限用于保存图片\n[存储空间访问权限]";
            } else {
                text = "应用将申请以下权限访问图片\n[存储空间访问权限]";
            }
            // The dialog is shown before its window is sized and given the inflated content, 85%
            // of the display width; a 1080 px display gives 918 px.
            Dialog dialog = new AlertDialog.Builder(context).create();
            View float_window_daialog = LayoutInflater.from(context).inflate(R.layout.float_window_apply, null);
            TextView sureTextView = float_window_daialog.findViewById(R.id.float_window_sure);
            TextView cancelTextView = float_window_daialog.findViewById(R.id.float_window_cancel);
            TextView textView = float_window_daialog.findViewById(R.id.float_window_text);
            textView.setText(text);
            String finalAction = action;
            sureTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    String[] strings = null;
                    int apiVersion = Build.VERSION.SDK_INT;
                    if (apiVersion >= Build.VERSION_CODES.M && apiVersion < Build.VERSION_CODES.R) {
                        strings = permissionStorageSpaceAndroidN;        //android6.0-10.0存储空间权限
                    } else if (apiVersion >= Build.VERSION_CODES.R) {
                        strings = permissionStorageSpaceAndroidR;        //android11.0及以上存储空间权限
                    }
                    // The permission array is chosen again here with the same API ranges as above.
                    PermissionUtil.with(context).permissions(strings)
                            .request(new PermissionCallback() {
                                @Override
                                public void onGranted(List<String> params, boolean isAll) {
                                    if ("分享".equals(finalAction)) {   //页面分享
                                        share();
                                    } else if ("保存".equals(finalAction)) {      //保存图片
                                        save();
                                    } else {     //选择图片
                                        getPhoto();
                                    }
                                }

                                @Override
                                public void onDenied(List<String> params, boolean isAll) {
                                    // A denial only shows a toast; the share message adds that
                                    // sharing needs the image saved locally.
                                    try {
                                        if ("分享".equals(finalAction)) {   //页面分享
                                            Toast.makeText(context, "分享需要保存图片在本地,设置-权限管理中打开存储权限才能使用这个功能!", Toast.LENGTH_SHORT).show();
                                        } else if ("保存".equals(finalAction)) {      //保存图片
                                            Toast.makeText(context, "设置-权限管理中打开存储权限才能使用这个功能!", Toast.LENGTH_SHORT).show();
                                        } else {     //选择图片
                                            Toast.makeText(context, "设置-权限管理中打开存储权限才能使用这个功能!", Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (Exception e) {
                                        Logger.error(TAG, e);
                                    }
                                }
                            });
                }
            });
            cancelTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            WindowManager windowManager = getWindowManager();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            int width = displayMetrics.widthPixels;
            dialog.show();
            // Touching outside does not close the dialog; only the two buttons do.
            dialog.setCanceledOnTouchOutside(false);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
            layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            layoutParams.width = (int) (width * 0.85);
            window.setAttributes(layoutParams);
            window.setContentView(float_window_daialog);
        } else {
            if ("分享".equals(action)) {   //页面分享
                share();
            } else if ("保存".equals(action)) {      //保存图片
                save();
            } else {     //选择图片
                getPhoto();
            }
        }
    }

    /**
     * 按窗口尺寸变化等比调整添加的TextView位置
     */
    private void setAddTextViewPosition() {
        for (int i = 0; i < textViews.size(); i++) {
            TextView textView = textViews.get(i);    //添加的TextView
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();
            int topMargin = layoutParams.topMargin;
            int leftMargin = layoutParams.leftMargin;
            layoutParams.topMargin = (int) (windowHeight * (topMargin * 1.0 / oldWindowsHeight));
            layoutParams.leftMargin = (int) (windowWidth * (leftMargin * 1.0 / oldWindowsWidth));
            textViews.get(i).setLayoutParams(layoutParams);
        }
    }

    /**
     * 按窗口尺寸变化等比调整添加的ImageView位置
     */
    private void setAddImageViewPosition() {
        for (int i = 0; i < imageViews.size(); i++) {
            ImageView imageView = imageViews.get(i);    //添加的ImageView
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            int topMargin = layoutParams.topMargin;
            int leftMargin = layoutParams.leftMargin;
            layoutParams.topMargin = (int) (windowHeight * (topMargin * 1.0 / oldWindowsHeight));
            layoutParams.leftMargin = (int) (windowWidth * (leftMargin * 1.0 / oldWindowsWidth));
            imageViews.get(i).setLayoutParams(layoutParams);
        }
    }

    /**
     * 改变textview字体大小
     */
    private void setTextSize() {
        studentName.setTextSize(textSize + 3);
        studentCall.setTextSize(textSize + 3);
        studentMessage.setTextSize(textSize);
        bestStudent.setTextSize(textSize + 8);
        studentEncourage.setTextSize(textSize);
        studentDate.setTextSize(textSize + 1);
        studentCoachAndPhone.setTextSize(textSize + 1);
        studentCopyright.setTextSize(textSize + 1);
    }

    /**
     * Captures the background layout, crops it to the background's aspect ratio, watermarks it and
     * hands it to shareImg.
     */
    private void share() {
        backGroundRelativeLayout.setDrawingCacheEnabled(true);
        backGroundRelativeLayout.buildDrawingCache();
        backGroundRelativeLayout.getDrawingCache();
        final Bitmap bitmap1 = backGroundRelativeLayout.getDrawingCache();
        // The ratio comes from the last layout pass or earlier crop; the two fields are then
        // overwritten with this crop's size.
        double ratio = backGroundHeight * 1.0 / backGroundWidth;             //背景高宽比，截图时保持该比例
        int top;
        int left;
        // Portrait example: a 1080x1770 capture with ratio 1.414 gives height 1527 and top (1770 -
        // 1527) / 2 + 75 = 196 at density 3.
        if (checkVertical) {                    //竖屏：宽度取截图宽度，按比例计算高度和顶部距离
            backGroundWidth = bitmap1.getWidth();
            backGroundHeight = (int) (backGroundWidth * ratio);
            top = (bitmap1.getHeight() - backGroundHeight) / 2 + DeviceUtils.dpToPx(this, 25);
            left = 0;
        } else {                                //横屏：高度减去50dp，按比例计算宽度和左边的距离
            // Landscape example at density 3: a 2340x1080 capture gives height 1080 - 150 = 930,
            // width 930 / 1.414 = 657 and left (2340 - 657) / 2 = 841.
            top = DeviceUtils.dpToPx(this, 50);
            backGroundHeight = bitmap1.getHeight() - DeviceUtils.dpToPx(this, 50);
            backGroundWidth = (int) (backGroundHeight * 1.0 / ratio);
            left = (bitmap1.getWidth() - backGroundWidth) / 2;
        }
        Bitmap bitmap2 = Bitmap.createBitmap(bitmap1, left, top, backGroundWidth, backGroundHeight);
        Bitmap resultBitmap = new WatermarkDrawer().draw(bitmap2, this, "示例驾培", 15, 55);
        shareImg(resultBitmap);
        //销毁截图
        backGroundRelativeLayout.destroyDrawingCache();
    }

    /**
     * 设置控件横屏时位置
     */
    private void setViewHorizontalScreenPosition() {
        hasChangeTextSize = true;
        textSize += 2;
        setTextSize();
        checkVertical = false;         //横屏
        bmpWidth = bitmap.getWidth();
        bmpHeight = bitmap.getHeight();
        double ratio = bmpWidth * 1.0 / bmpHeight;
        DisplayMetrics dm = new DisplayMetrics();       //手机高度
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        windowHeight = dm.heightPixels;
        windowWidth = dm.widthPixels;
        // 50dp is taken off the display height; in landscape, share and save also crop off a top
        // band of 50dp.
        windowHeight = windowHeight - DeviceUtils.dpToPx(this, 50);
        backGroundHeight = windowHeight;
        backGroundWidth = (int) (backGroundHeight * 1.0 / (bmpHeight * 1.0 / bmpWidth));
        bmpHeight = windowHeight;
        // Example: a 1000x1414 bitmap on a 2340x1080 display at density 3 gives windowHeight 930
        // and bmpWidth 657, so the image starts at x = (2340 - 657) / 2 = 841.
        bmpWidth = (int) (bmpHeight * ratio);

        //设置学员姓名的位置
        int marginTop = bmpHeight / 30 * 11;
        // The name sits 11/30 of the way down, divided before multiplying: 930 / 30 * 11 = 341;
        // left is the image edge plus a sixth of its width, 841 + 109 = 950.
        int marginLeft = (windowWidth - bmpWidth) / 2 + bmpWidth / 6;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) studentName.getLayoutParams();
        layoutParams.topMargin = marginTop;
        layoutParams.leftMargin = marginLeft;
        // The salutation follows the name on the same row, 7dp past the name's measured width.
        int width = getViewWidth(studentName) + DeviceUtils.dpToPx(this, 7);
        studentName.setLayoutParams(layoutParams);
        studentName.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        studentName.getPaint().setFakeBoldText(true);

        //设置称呼的位置
        layoutParams = (RelativeLayout.LayoutParams) studentCall.getLayoutParams();
        int height = getViewHeight(studentCall) + DeviceUtils.dpToPx(this, 7);
        layoutParams.topMargin = marginTop;
        layoutParams.leftMargin = marginLeft + width;
        studentCall.setLayoutParams(layoutParams);

        //设置考试信息的位置
        layoutParams = (RelativeLayout.LayoutParams) studentMessage.getLayoutParams();
        // marginTop moves past the salutation row before the message is placed at 70% of the image
        // width.
        marginTop += height;
        marginLeft = (windowWidth - bmpWidth) / 2 + bmpWidth / 6;
        layoutParams.topMargin = marginTop;
        layoutParams.leftMargin = marginLeft;
        // The message is measured with unspecified specs, so the layout width set below does not
        // limit this height; the encouragement row reserves three of these heights.
        height = getViewHeight(studentMessage);
        layoutParams.width = (int) (bmpWidth * 0.7);
        studentMessage.setLayoutParams(layoutParams);

        //设置称号的位置
        layoutParams = (RelativeLayout.LayoutParams) bestStudent.getLayoutParams();
        // The title is centred on the window, 23dp below the message top.
        marginLeft = (windowWidth - getViewWidth(bestStudent)) / 2;
        layoutParams.topMargin = marginTop + DeviceUtils.dpToPx(this, 23);
        layoutParams.leftMargin = marginLeft;
        bestStudent.setLayoutParams(layoutParams);

        //设置鼓励学员的位置
        layoutParams = (RelativeLayout.LayoutParams) studentEncourage.getLayoutParams();
        marginLeft = (windowWidth - bmpWidth) / 2 + bmpWidth / 6 + DeviceUtils.dpToPx(this, 15);
        layoutParams.topMargin = marginTop + height * 3 + DeviceUtils.dpToPx(this, 7);
        layoutParams.leftMargin = marginLeft;
        height = getViewHeight(studentEncourage) + DeviceUtils.dpToPx(this, 7);
        studentEncourage.setLayoutParams(layoutParams);

        //设置日期的位置
        layoutParams = (RelativeLayout.LayoutParams) studentDate.getLayoutParams();
        marginTop += height;
        // The date sits at 13/20 of the image width and 63dp below the running top.
        marginLeft = (windowWidth - bmpWidth) / 2 + bmpWidth * 13 / 20;
        layoutParams.topMargin = marginTop + DeviceUtils.dpToPx(this, 63);
        layoutParams.leftMargin = marginLeft;
        studentDate.setLayoutParams(layoutParams);

        //设置教练的位置
        layoutParams = (RelativeLayout.LayoutParams) studentCoachAndPhone.getLayoutParams();
        marginLeft = DeviceUtils.dpToPx(this, 40) + (windowWidth - bmpWidth) / 2;
        // A one-line coach text sits 45dp above the window bottom; a two-line one is raised by
        // half its measured height.
        if (!studentCoachAndPhone.getText().toString().contains("\n")) {
            height = windowHeight;
            marginTop = height - DeviceUtils.dpToPx(this, 45);
        } else {
            height = windowHeight - DeviceUtils.dpToPx(this, 45);
            marginTop = height - getViewHeight(studentCoachAndPhone) / 2;
        }
        layoutParams.topMargin = marginTop;
        layoutParams.leftMargin = marginLeft;
        studentCoachAndPhone.setLayoutParams(layoutParams);

        //设置版权的位置
        layoutParams = (RelativeLayout.LayoutParams) studentCopyright.getLayoutParams();
        marginLeft = (windowWidth - bmpWidth) / 2 + bmpWidth * 29 / 40;
        layoutParams.topMargin = windowHeight - DeviceUtils.dpToPx(this, 45);
        layoutParams.leftMargin = marginLeft;
        studentCopyright.setLayoutParams(layoutParams);

        //设置微信二维码的位置
        layoutParams = (RelativeLayout.LayoutParams) weChatCode.getLayoutParams();
        layoutParams.topMargin = (int) (bmpWidth * 1.0 / 12);
        layoutParams.leftMargin = marginLeft;
        weChatCode.setLayoutParams(layoutParams);

        //设置页面分享的位置
        layoutParams = (RelativeLayout.LayoutParams) speedShareImageView.getLayoutParams();
        // The share icon is pinned 80dp above the bottom and 55dp in from the right edge.
        layoutParams.topMargin = windowHeight - DeviceUtils.dpToPx(this, 80);
        layoutParams.leftMargin = windowWidth - DeviceUtils.dpToPx(this, 55);
        speedShareImageView.setLayoutParams(layoutParams);
        // Added views are rescaled only after windowWidth and windowHeight hold the new size.
        setAddTextViewPosition();
        setAddImageViewPosition();
    }

    /**
     * * 设置控件竖屏时位置
     * windowWidth(手机宽度)
     * windowHeight(手机高度)
     */
    private void setViewVerticalScreenPosition() {
        if (hasChangeTextSize) {        //把横屏后改变的textSize变回来
            hasChangeTextSize = false;
            textSize -= 2;
        }
        setTextSize();
        checkVertical = true;         //true是竖屏,false是横屏
        bmpWidth = bitmap.getWidth();
        bmpHeight = bitmap.getHeight();
        DisplayMetrics dm = new DisplayMetrics();       //手机高度
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        windowHeight = dm.heightPixels;
        windowWidth = dm.widthPixels;
        windowHeight = windowHeight - DeviceUtils.dpToPx(this, 50);

        backGroundWidth = windowWidth;
        // Example: a 1000x1414 bitmap on a 1080 px wide window gives height 1527; with
        // windowHeight 1770 the image top is (1770 - 1527) / 2 = 121.
        backGroundHeight = (int) (backGroundWidth * (bmpHeight * 1.0 / bmpWidth));

        //背景图按窗口宽度缩放后的宽高
        bmpWidth = windowWidth;
        bmpHeight = backGroundHeight;
        //设置学员姓名的位置
        int marginTop = (windowHeight - bmpHeight) / 2 + bmpHeight / 3;
        // The name is a third of the way down the image, 121 + 509 = 630 in that example, and a
        // seventh of the width in from the left.
        int marginLeft = windowWidth / 7;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) studentName.getLayoutParams();
        layoutParams.topMargin = marginTop;
        layoutParams.leftMargin = marginLeft;
        int width = getViewWidth(studentName) + DeviceUtils.dpToPx(this, 7);
        studentName.setLayoutParams(layoutParams);
        studentName.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        studentName.getPaint().setFakeBoldText(true);

        //设置称呼的位置
        layoutParams = (RelativeLayout.LayoutParams) studentCall.getLayoutParams();
        int height = getViewHeight(studentCall) + DeviceUtils.dpToPx(this, 7);
        layoutParams.topMargin = marginTop;
        layoutParams.leftMargin = marginLeft + width;
        studentCall.setLayoutParams(layoutParams);

        //设置考试信息的位置
        layoutParams = (RelativeLayout.LayoutParams) studentMessage.getLayoutParams();
        marginTop += height;
        marginLeft = bmpWidth / 7;
        layoutParams.topMargin = marginTop;
        layoutParams.leftMargin = marginLeft;
        layoutParams.width = (int) (bmpWidth * 0.75);
        studentMessage.setLayoutParams(layoutParams);
        // Three measured message heights plus 7dp set where the encouragement row starts below the
        // message top.
        height = getViewHeight(studentMessage) * 3 + DeviceUtils.dpToPx(this, 7);

        //设置称号的位置
        layoutParams = (RelativeLayout.LayoutParams) bestStudent.getLayoutParams();
        // The title is centred on the image width, 23dp below the message top.
        marginLeft = bmpWidth / 2 - getViewWidth(bestStudent) / 2;
        layoutParams.topMargin = marginTop + DeviceUtils.dpToPx(this, 23);
        layoutParams.leftMargin = marginLeft;
        bestStudent.setLayoutParams(layoutParams);

        //设置鼓励学员的位置
        layoutParams = (RelativeLayout.LayoutParams) studentEncourage.getLayoutParams();
        marginLeft = bmpWidth / 7 + DeviceUtils.dpToPx(this, 15);
        layoutParams.topMargin = marginTop + height;
        layoutParams.leftMargin = marginLeft;
        height = getViewHeight(studentEncourage) + DeviceUtils.dpToPx(this, 7);
        studentEncourage.setLayoutParams(layoutParams);
        studentEncourage.setTextSize(textSize);

        //设置日期的位置
        layoutParams = (RelativeLayout.LayoutParams) studentDate.getLayoutParams();
        marginTop += height;
        // The date sits at 21/32 of the width and 50dp below the running top.
        marginLeft = bmpWidth * 21 / 32;
        layoutParams.topMargin = marginTop + DeviceUtils.dpToPx(this, 50);
        layoutParams.leftMargin = marginLeft;
        studentDate.setLayoutParams(layoutParams);

        //设置教练的位置
        layoutParams = (RelativeLayout.LayoutParams) studentCoachAndPhone.getLayoutParams();
        marginLeft = DeviceUtils.dpToPx(this, 15);
        // A one-line coach text sits 30dp above the image bottom; a two-line one is raised by half
        // its measured height.
        if (!studentCoachAndPhone.getText().toString().contains("\n")) {
            height = (windowHeight - bmpHeight) / 2 + bmpHeight;
            marginTop = height - DeviceUtils.dpToPx(this, 30);
        } else {
            height = windowHeight - bmpHeight - getViewHeight(studentCoachAndPhone);
            marginTop = height / 2 + bmpHeight;
            marginTop -= DeviceUtils.dpToPx(this, 30);
        }
        layoutParams.topMargin = marginTop;
        layoutParams.leftMargin = marginLeft;
        studentCoachAndPhone.setLayoutParams(layoutParams);

        //设置版权的位置
        layoutParams = (RelativeLayout.LayoutParams) studentCopyright.getLayoutParams();
        marginLeft = bmpWidth * 5 / 7;
        height = (windowHeight - bmpHeight) / 2 + bmpHeight;
        layoutParams.topMargin = height - DeviceUtils.dpToPx(this, 30);
        layoutParams.leftMargin = marginLeft;
        studentCopyright.setLayoutParams(layoutParams);

        //设置微信二维码的位置
        layoutParams = (RelativeLayout.LayoutParams) weChatCode.getLayoutParams();
        // QR code at 29/40 of the width, 20dp below the image top.
        marginLeft = bmpWidth * 29 / 40;
        height = (windowHeight - bmpHeight) / 2 + DeviceUtils.dpToPx(this, 20);
        layoutParams.topMargin = height;
        layoutParams.leftMargin = marginLeft;
        weChatCode.setLayoutParams(layoutParams);

        //设置页面分享的位置
        layoutParams = (RelativeLayout.LayoutParams) speedShareImageView.getLayoutParams();
        // The share icon sits 60dp from the bottom and right edges of the window area.
        layoutParams.topMargin = windowHeight - DeviceUtils.dpToPx(this, 60);
        layoutParams.leftMargin = windowWidth - DeviceUtils.dpToPx(this, 60);
        speedShareImageView.setLayoutParams(layoutParams);
        setAddTextViewPosition();
        setAddImageViewPosition();
    }

    /**
     * 拖动View到指定的位置进行删除
     *
     * @param view
     */
    private void showDeleteTip(View view) {
        if (checkVertical) {        //竖屏
            View contentView = LayoutInflater.from(this).inflate(R.layout.popup_window_delete_black, null);
            deleteTextView = contentView.findViewById(R.id.delete_text);
            deleteImageView = contentView.findViewById(R.id.delete_img);
            popupWindowDelete = new PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
            popupWindowDelete.setTouchable(false);
            popupWindowDelete.setFocusable(false);
            popupWindowDelete.setOutsideTouchable(false);
            popupWindowDelete.showAtLocation(view, Gravity.TOP, 0, 0);
        } else {
            View contentView = LayoutInflater.from(this).inflate(R.layout.popup_window_delete_left, null);
            deleteTextView = contentView.findViewById(R.id.delete_text);
            deleteImageView = contentView.findViewById(R.id.delete_img);
            popupWindowDelete = new PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
            popupWindowDelete.setTouchable(false);
            popupWindowDelete.setFocusable(false);
            popupWindowDelete.setOutsideTouchable(false);
            popupWindowDelete.showAtLocation(view, Gravity.LEFT, 0, 0);
        }
    }

    /**
     * checkVertical 为true时，确认后把View水平居中
     *
     * @param v
     * @param checkVertical
     */
    private void showEditText(View v, boolean checkVertical) {
        View poPupView = LayoutInflater.from(this).inflate(R.layout.popup_window_exit_text, null);
        EditText editText = poPupView.findViewById(R.id.edit);
        TextView close = poPupView.findViewById(R.id.close);
        TextView sendTextView = poPupView.findViewById(R.id.sure);
        editText.setText(((TextView) v).getText().toString());
        editText.setSelection(((TextView) v).getText().toString().length());
        PopupWindow popupWindow = new PopupWindow(poPupView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        // Dims the activity window while the editor is open; the dismiss listener restores full
        // brightness.
        darkenBackground(0.2f);
        close.setOnClickListener(v1 -> {
            backGroundRelativeLayout.removeView(v);
            textViews.remove(v);
            popupWindow.dismiss();
        });
        sendTextView.setOnClickListener(v1 -> {
            ((TextView) v).setText(editText.getText().toString());
            popupWindow.dismiss();
            if (checkVertical) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) v.getLayoutParams();
                layoutParams.leftMargin = (windowWidth - getViewWidth(v)) / 2;
                v.setLayoutParams(layoutParams);
            }
        });

        popupWindow.setOnDismissListener(() -> darkenBackground(1.0f));
        popupWindow.showAtLocation(v, Gravity.TOP, 0, 0);
        // The keyboard is requested 500 ms later, after showAtLocation has put the popup on
        // screen.
        editText.postDelayed(() -> {
            DeviceUtils.showSoftInput(CertificateOfMeritActivity.this, editText);
            editText.setCursorVisible(true);
        }, 500);
    }

    /**
     * One handler for all poster elements. ACTION_DOWN records time and grab offset; a two-pointer
     * move scales the view by at most 10% up or 15% down per step, and a one-pointer move drags it
     * inside the window and updates the delete hint. ACTION_UP deletes a view dropped in the
     * delete zone, or treats a short press as a tap.
     */
    public void touchMove(View view, MotionEvent motionEvent, int x, int y) {
        final int action = motionEvent.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                useTime = System.currentTimeMillis();
                previousDisparity = 0;
                xDistance = Integer.MAX_VALUE;
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                xDelta = x - layoutParams.leftMargin;
                yDelta = y - layoutParams.topMargin;
                break;
            }
            case MotionEvent.ACTION_MOVE:
                xDistance = Integer.MAX_VALUE;
                yDistance = 0;

                if (motionEvent.getPointerCount() > 1) {        //二指拖拽,改变大小
                    if (popupWindowDelete != null) {
                        popupWindowDelete.isShowing();
                    }
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                    preventDragging = 0;
                    float x0 = motionEvent.getX(0);
                    float y0 = motionEvent.getY(0);
                    float x1 = motionEvent.getX(1);
                    float y1 = motionEvent.getY(1);
                    float diffX = x0 - x1;
                    float diffY = y0 - y1;
                    // Spacing comes from view-local pointer coordinates; only its ratio to the
                    // previous move is used.
                    double currentDisparity = Math.sqrt((diffX * diffX) + (diffY * diffY));
                    //两指中点坐标
                    int MidpX = ((int) (x0 + x1)) / 2;
                    int MidpY = ((int) (y0 + y1)) / 2;
                    // Example: spacing 200 then 210 gives 1.05; with previous margin 100 and
                    // midpoint 60, the new left margin is 100 - 63 + 60 = 97, so the view grows
                    // about the midpoint. A new margin is kept only while strictly between 0 and
                    // the window size less the view size.
                    if (0 != previousDisparity) {
                        //通过两个相邻的点，判断是放大还是缩小,
                        multiple = currentDisparity / previousDisparity;
                        //控制图片离顶部和左边的距离
                        int leftMargin = margeX - (int) (midpointX * multiple) + midpointX;
                        int topMargi = margeY - (int) (midpointY * multiple) + midpointY;
                        if (leftMargin < windowWidth - getViewWidth(view) && leftMargin > 0) {
                            layoutParams.leftMargin = leftMargin;
                        }
                        if (topMargi < windowHeight - getViewHeight(view) && topMargi > 0) {
                            layoutParams.topMargin = topMargi;
                        }
                    } else {
                        multiple = 1;
                    }
                    // A jump such as 200 to 240 (1.2) resets the step to 1. Added text views have
                    // width WRAP_CONTENT (-2), which is under 50, so their step is always reset
                    // and pinching never resizes them.
                    if (multiple > 1.1 || multiple < 0.85 || layoutParams.width < 50) {
                        multiple = 1;
                    }
                    //记录中间坐标和相邻两个点的手指距离
                    midpointX = MidpX;
                    midpointY = MidpY;
                    margeX = layoutParams.leftMargin;
                    margeY = layoutParams.topMargin;
                    previousDisparity = currentDisparity;
                    //长和宽等比例扩大与缩小
                    layoutParams.width = (int) (layoutParams.width * multiple);
                    layoutParams.height = (int) (layoutParams.height * multiple);
                    view.setLayoutParams(layoutParams);
                    if (view instanceof TextView) {
                        ((TextView) view).getTextSize();
                    }
                } else {      //拖拽进行删除
                    // The first three single-finger moves only count up; ACTION_DOWN does not
                    // reset this counter.
                    if (preventDragging < 3) {
                        preventDragging = preventDragging + 1;
                    } else {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                        // The new margins keep the grab offset from ACTION_DOWN; a finger at raw x
                        // 500 with offset 40 puts the left margin at 460.
                        xDistance = x - xDelta;
                        yDistance = y - yDelta;
                        int viewWidth = 0;
                        int viewHeight = 0;
                        if (view.getId() != R.id.we_chat_code) {     //微信二维码可缩放，使用布局参数的宽高
                            viewWidth = getViewWidth(view);
                            viewHeight = getViewHeight(view);
                        } else {
                            viewWidth = layoutParams.width;
                            viewHeight = layoutParams.height;
                        }
                        // A position that is not positive, or not below the window size less the
                        // view size, leaves that margin unchanged, so the view stops at the edges.
                        if (xDistance < windowWidth - viewWidth && xDistance > 0) {
                            layoutParams.leftMargin = xDistance;
                        }
                        if (yDistance < windowHeight - viewHeight && yDistance > 0) {
                            layoutParams.topMargin = yDistance;
                        }
                        view.setLayoutParams(layoutParams);
                        // The portrait delete test compares this top-plus-layout-height value with
                        // windowHeight less 75dp, e.g. 1770 - 225 = 1545 at density 3.
                        yDistance = yDistance + layoutParams.height;
                    }
                    // The hint is inflated on the first move and reused while it is showing.
                    if (popupWindowDelete == null || !popupWindowDelete.isShowing()) {
                        showDeleteTip(view);
                    }
                    if (checkVertical) {        //竖屏
                        if (!(windowHeight - DeviceUtils.dpToPx(this, 75) < yDistance)) {
                            deleteImageView.setBackgroundResource(R.drawable.delete_close);
                            deleteTextView.setText("拖动到此处删除");
                        } else {
                            deleteImageView.setBackgroundResource(R.drawable.delete_open);
                            deleteTextView.setText("松手即可删除");
                        }
                    } else {
                        if (!(DeviceUtils.dpToPx(this, 50) > xDistance)) {
                            deleteImageView.setBackgroundResource(R.drawable.delete_close);
                            deleteTextView.setText("拖动到此处删除");
                        } else {
                            deleteImageView.setBackgroundResource(R.drawable.delete_open);
                            deleteTextView.setText("松手即可删除");
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // The drop path runs when the press lasted at least 200 ms since ACTION_DOWN or
                // the distance test holds; otherwise the event is handled as a tap.
                if (10 <= Math.abs(motionEvent.getRawX() - x) || 10 <= Math.abs(motionEvent.getRawY() - y) || useTime + 200 <= System.currentTimeMillis()) {
                    if (popupWindowDelete != null) {
                        popupWindowDelete.dismiss();
                    }
                    // Deletion uses the last xDistance/yDistance from ACTION_MOVE. Both are reset
                    // to values outside the delete zones at the start of each move, so a pinch
                    // never leaves a stale drop position.
                    if (checkVertical) {        //竖屏
                        // Removing from both parents lets one drop delete fixed and added views
                        // alike; ViewGroup.removeView does nothing for a view that is not its
                        // child.
                        if ((windowHeight - DeviceUtils.dpToPx(this, 75) < yDistance)) {
                            backGroundRelativeLayout.removeView(view);
                            certificateOfMeritLayout.removeView(view);
                            if (view instanceof ImageView) {
                                // Deleted views leave their list so later rotations no longer
                                // reposition them.
                                imageViews.remove(view);
                            } else {
                                textViews.remove(view);
                            }
                        }
                    } else {
                        // Landscape deletes when the last proposed left margin is under 50dp,
                        // below 150 px at density 3.
                        if (DeviceUtils.dpToPx(this, 50) > xDistance) {
                            backGroundRelativeLayout.removeView(view);
                            certificateOfMeritLayout.removeView(view);
                            if (view instanceof ImageView) {
                                imageViews.remove(view);
                            } else {
                                textViews.remove(view);
                            }
                        }
                    }
                } else {
                    //手动触发View的点击事件
                    try {
                        // The touch listener consumed the events that would normally produce a
                        // click, so the view's private listener holder is read through reflection
                        // and its OnClickListener is called directly. Any reflection failure is
                        // swallowed, and the tap then does nothing.
                        Field field = View.class.getDeclaredField("mListenerInfo");
                        field.setAccessible(true);
                        Object listenerInfo = field.get(view);
                        Field clickListenerField = listenerInfo.getClass().getDeclaredField("mOnClickListener");
                        clickListenerField.setAccessible(true);
                        Object clickListener = clickListenerField.get(listenerInfo);
                        if (clickListener != null && clickListener instanceof View.OnClickListener) {
                            ((View.OnClickListener) clickListener).onClick(view);
                        }
                    } catch (Exception e) {
                    }
                }
                break;
        }
        // The parent is redrawn after every event, including ones that changed nothing.
        certificateOfMeritLayout.invalidate();
    }

    /**
     * 显示海报菜单
     */
    private void showSettingTextStyle(View v) {
        //一个自定义的布局，作为显示的内容
        View contentView = LayoutInflater.from(this).inflate(R.layout.popupwindow_poster_menu, null);
        LinearLayout share = contentView.findViewById(R.id.share);
        LinearLayout save = contentView.findViewById(R.id.save);
        LinearLayout size = contentView.findViewById(R.id.size);
        LinearLayout insertPicture = contentView.findViewById(R.id.insert_picture);
        LinearLayout insertText = contentView.findViewById(R.id.insert_text);
        TextView insertTextView = contentView.findViewById(R.id.insert_text_view);
        ImageView imageView6 = contentView.findViewById(R.id.imageView6);
        LinearLayout posterColor = contentView.findViewById(R.id.poster_color);
        ImageView imageView4 = contentView.findViewById(R.id.imageView4);
        TextView textNarrow = contentView.findViewById(R.id.text_narrow);
        TextView posterColorLine = contentView.findViewById(R.id.poster_color_line);
        insertTextView.setText("上传二维码");
        imageView6.setImageResource(R.drawable.qr_code_upload);
        TextView textEnlarge = contentView.findViewById(R.id.text_enlarge);
        imageView4.setImageResource(R.drawable.text_add);
        textNarrow.setText("插入文字");
        textEnlarge.setText("字体大小");
        PopupWindow popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        darkenBackground(0.8f);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {   //点击了popupwindow的外部，popupwindow消失
                    popupWindow.dismiss();
                    return true;
                }
                return false;
            }
        });
        insertText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //上传二维码
                if (mEmployee != null && StringUtils.isNotEmptyAsBoolean(mEmployee.getSysAccount())) {
                    Intent intent = new Intent(CertificateOfMeritActivity.this, PersonalInfoBuildCaptureActivity.class);
                    intent.putExtra("employee", mEmployee);
                    startActivityForResult(intent, 10);
                    popupWindow.dismiss();
                } else {
                    Toast.makeText(CertificateOfMeritActivity.this, "暂无您的人事信息,无法编辑二维码", Toast.LENGTH_LONG).show();
                }
            }
        });
        size.setOnClickListener(v1 -> {
            //设置文字尺寸
            popupWindow.dismiss();
            showSettingTextSize(v1);
        });
        share.setOnClickListener(v1 -> {  //分享
            checkPermission(this, "分享");
            popupWindow.dismiss();
        });
        save.setOnClickListener(v1 -> {  //存储图片
            checkPermission(this, "保存");
            popupWindow.dismiss();
        });
        posterColor.setOnClickListener(v1 -> {  //插入文字
            popupWindow.dismiss();
            addText();
        });
        insertPicture.setOnClickListener(v1 -> {  //插入图片
            popupWindow.dismiss();
            checkPermission(this, "选择图片");
        });
        // Touching outside dismisses the menu, and dismissing restores the brightness dimmed to
        // 0.8 above.
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg));
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(v);
        popupWindow.setOnDismissListener(() -> {
            darkenBackground(1.0f);
        });
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {   //如果点击popupwindow的外部，popupwindow也会消失
                    popupWindow.dismiss();
                }
                return false;
            }
        });
    }

    /**
     * 显示字体大小设置菜单
     *
     * @param v
     */
    private void showSettingTextSize(View v) {
        //一个自定义的布局，作为显示的内容
        View contentView = LayoutInflater.from(this).inflate(R.layout.popup_window_setting_text_size, null);
        ImageView close = contentView.findViewById(R.id.close);
        CustomSeekbar total = contentView.findViewById(R.id.total);
        PopupWindow popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        ArrayList<String> items = new ArrayList<>();
        items.add("小");
        items.add("标准");
        items.add("大");
        items.add("特大");
        total.setItems(items);
        total.setResponseOnTouch(this);
        if (9 == textSize) {
            total.setProgress(0);
        } else if (10 == textSize) {
            total.setProgress(1);
        } else if (12 == textSize) {
            total.setProgress(2);
        } else if (14 == textSize) {
            total.setProgress(3);
        }
        close.setOnClickListener(view -> popupWindow.dismiss());
    }

    /**
     * 添加文字,字体大小,位置部分
     */
    private void addText() {
        int width = 0;
        int height = 0;
        TextView newtext = new TextView(this);
        newtext.setOnClickListener(this);
        newtext.setOnTouchListener(this);
        newtext.setTextSize(textSize + 2);
        newtext.setText("");
        backGroundRelativeLayout.addView(newtext);
        // The view is added to the RelativeLayout before this, so the params are RelativeLayout
        // params.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) newtext.getLayoutParams();
        layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        layoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        newtext.setLayoutParams(layoutParams);

        width = windowWidth / 2;
        height = windowHeight + DeviceUtils.dpToPx(this, 50) - getViewHeight(newtext);
        layoutParams.topMargin = (height) / 2;
        layoutParams.leftMargin = width;
        newtext.setLayoutParams(layoutParams);

        showEditText(newtext, true);
        textViews.add(newtext);
        newtext.bringToFront();
    }

    /**
     * 从相册选择图片
     */
    private void getPhoto() {
        //从相册获取照片
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, 1);
    }

    /**
     * Saves the bitmap under the name "text" and opens the share panel with a fixed image path
     * only when ImageSaver reports success; a failed save shows nothing.
     */
    private void shareImg(Bitmap bmp) {
        if (ImageSaver.save(this, bmp, "text")) {
            OnekeyShare oks = new OnekeyShare();     //即时分享
            oks.setAddress("");
            oks.disableSSOWhenAuthorize();
            oks.setImagePath("/sdcard/51-coach/text.jpg");
            oks.show(this);
        }
    }

    /**
     * 设置窗口背景的透明度
     *
     * @param bgBright
     */
    private void darkenBackground(Float bgBright) {
        WindowManager.LayoutParams layoutParam = getWindow().getAttributes();
        layoutParam.alpha = bgBright;
        if (bgBright == 1.0f) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        getWindow().setAttributes(layoutParam);
    }

    /**
     * Measures with UNSPECIFIED specs, so the result is the view's natural height, not limited by
     * the parent or by the layout-param width. Each call re-measures the view and replaces its
     * current measured size.
     */
    private int getViewHeight(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredHeight();
    }

    /**
     * Same unspecified measurement, returning the natural width used for centring and for drag
     * bounds.
     */
    private int getViewWidth(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredWidth();
    }

    /**
     * Saves through ImageSaver and reports the outcome in a toast.
     */
    public void saveImage(Bitmap bmp) {
        if (ImageSaver.save(CertificateOfMeritActivity.this, bmp, "")) {
            Toast.makeText(CertificateOfMeritActivity.this, "保存图片成功", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(CertificateOfMeritActivity.this, "保存图片失败，请稍后重试", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same capture, crop and watermark as share, ending in saveImage instead of the share panel.
     * Each call overwrites backGroundWidth and backGroundHeight with the crop size, and the next
     * crop takes its ratio from them.
     */
    private void save() {
        backGroundRelativeLayout.setDrawingCacheEnabled(true);
        backGroundRelativeLayout.buildDrawingCache();
        backGroundRelativeLayout.getDrawingCache();
        final Bitmap bitmap1 = backGroundRelativeLayout.getDrawingCache();
        double ratio = backGroundHeight * 1.0 / backGroundWidth;             //背景高宽比，截图时保持该比例
        int top;
        int left;
        if (checkVertical) {                    //竖屏：宽度取截图宽度，按比例计算高度和顶部距离
            backGroundWidth = bitmap1.getWidth();
            backGroundHeight = (int) (backGroundWidth * ratio);
            top = (bitmap1.getHeight() - backGroundHeight) / 2 + DeviceUtils.dpToPx(this, 25);
            left = 0;
        } else {                                //横屏：高度减去50dp，按比例计算宽度和左边的距离
            top = DeviceUtils.dpToPx(this, 50);
            backGroundHeight = bitmap1.getHeight() - DeviceUtils.dpToPx(this, 50);
            backGroundWidth = (int) (backGroundHeight * 1.0 / ratio);
            left = (bitmap1.getWidth() - backGroundWidth) / 2;
        }
        Bitmap bitmap2 = Bitmap.createBitmap(bitmap1, left, top, backGroundWidth, backGroundHeight);
        Bitmap resultBitmap = new WatermarkDrawer().draw(bitmap2, this, "示例驾培", 15, 55);
        saveImage(resultBitmap);
        //销毁截图
        backGroundRelativeLayout.destroyDrawingCache();
    }
}
