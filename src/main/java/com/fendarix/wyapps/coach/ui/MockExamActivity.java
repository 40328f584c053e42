/*
 * Runs a landscape mock driving-test screen built around a recorded route. On creation the route's
 * markers are loaded, saved again under a fresh id, and listed as stops. The current stop advances
 * when the user taps a row or when an AMap location fix comes within 1.5 of the current marker,
 * and each reached stop speaks its prompt through the shared VoicePlayer. A judgement popup pairs
 * a category list with reason and score arrays and appends each chosen deduction to two parallel
 * lists, whose sum sets the shown score. A manual-prompt popup plays configurable scripts from the
 * "voice" preferences in pause-separated segments, and share popups send a link or save and share
 * a bundled code image once storage permission is granted. onCreate must call getParam, findView,
 * loadRoadData, setListener, initSubjects and startLocation in that order, because each step reads
 * fields that an earlier one sets.
 */
package com.fendarix.wyapps.coach.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Chronometer;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.dravofen.android.base.BaseActivity;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.widget.SlideListView;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;

import java.util.ArrayList;
import java.util.List;

import unnamed.DrivingDatabase;
import unnamed.GeoUtil;
import unnamed.ImageSaver;
import unnamed.Logger;
import unnamed.MarkerData;
import unnamed.StringUtils;
import unnamed.VoicePlayer;

/**
 * The popups, adapters and the location listener are inner classes that read and write this
 * activity's fields directly. State such as pointIndex, selectedIndex, the play flags and the
 * popupWindow field is therefore shared across many listeners rather than passed around.
 */
public class MockExamActivity extends BaseActivity {
    /**
     * Used as the log tag when showing the permission-denied toast fails.
     */
    public final String tag = MockExamActivity.class.getSimpleName();
    // 扣分大类的选中位置
    public int selectedPosition = 0;
    /**
     * Parallel to subjectNames, one entry per deduction category. CategoryAdapter takes its row
     * count from this array's length and maps each row index to a fixed reason/score pair, so all
     * three must be kept in step when categories are added or reordered.
     */
    public int[] subjectImages = {R.drawable.comprehensive, R.drawable.comprehensive, R.drawable.k2_03, R.drawable.k2_01, R.drawable.k2_02,
            R.drawable.k2_04, R.drawable.k2_05, R.drawable.k2_06, R.drawable.zhuankao, R.drawable.xiankuan, R.drawable.lxzhangai, R.drawable.qifu, R.drawable.zhailu,
            R.drawable.gaosu, R.drawable.shanqu, R.drawable.suidao, R.drawable.yuwu, R.drawable.shihua, R.drawable.chuxian, R.drawable.gszhangai};
    /**
     * These labels also become the category string handed to ReasonAdapter, which finds its arrays
     * by matching this text against literals or the title fields. For example, "倒车入库" at index 2
     * matches garageTitle.
     */
    public String[] subjectNames = {"综合不合格", "综合扣十分", "倒车入库", "上坡起步", "直角转弯", "曲线行驶", "侧方停车",
            "通过单边桥", "桩考", "通过限宽门", "通过连续障碍", "起伏路行驶", "窄路掉头", "高速公路行驶",
            "连续急弯山区路行驶", "隧道行驶", "雨雾天行驶", "湿滑路行驶", "前方突然出现障碍物", "高速公路车辆障碍"};

    // 综合不合格
    public String[] judgeReasons = {"不按规定使用安全带或者戴安全头盔的", "遮挡、关闭车内音视频监控设备", "不按考试员指令驾驶", "不能正确使用灯光、雨刮器等车辆常用操纵件",
            "启动发动机时档位未置于空档（驻车档）", "起步时车辆后溜距离大于30厘米", "不松驻车制动器起步，未及时纠正", "驾驶汽车双手同时离开转向盘", "使用档位与车速长时间不匹配，造成车辆发动机转速过高或过低",
            "车辆在行驶中低头看档或连续2次挂挡不进", "行驶中空挡滑行", "视线离开行驶方向超过2秒", "违反交通安全法律、法规，影响交通安全", "不按交通信号灯、标志、标线或者交通警察指挥信号行驶", "不按规定速度行驶",
            "车辆行驶中骑轧车道中心实线或者车道边缘实线", "长时间骑轧车道分界线行驶", "对可能出现危险的情形未采取减速、鸣喇叭等安全措施", "因观察、判断或者操作不当出现危险情况", "行驶中不能保持安全距离和安全车速",
            "行驶中身体任何部位伸出车外", "制动、加速踏板使用错误", "考生未按照预约考试时间参加考试"};
    /**
     * Each reason array is paired by index with a score array of the same length. Scores are
     * strings of the form "-N分". DeductionAdapter parses them by string length, and the spoken
     * text drops the leading minus, so "-100分" is heard as "扣100分".
     */
    public String[] judgeScores = {"-100分", "-100分", "-100分", "-100分", "-100分", "-100分", "-100分", "-100分",
            "-100分", "-100分", "-100分", "-100分", "-100分", "-100分", "-100分", "-100分", "-100分", "-100分", "-100分",
            "-100分", "-100分", "-100分", "-100分"};
    // 综合扣十分
    public String[] composite10Reasons = {"启动发动机后，不及时松开启动开关", "不松驻车制动器起步，但能及时纠正", "驾驶姿势不正确",
            "起步时车辆后溜距离小于30厘米", "操纵转向盘手法不合理", "起步或行驶中挂错挡，不能及时纠正", "转弯时，转、回方向过早、过晚，或者转向角度过大、过小",
            "换挡时发生齿轮撞击", "遇情况时不会合理使用离合器半联动控制车速", "因操作不当造成发动机熄火一次", "制动不平顺"};
    public String[] composite10Scores = {"-10分", "-10分", "-10分", "-10分", "-10分", "-10分", "-10分",
            "-10分", "-10分", "-10分", "-10分"};
    // 倒车入库
    public String[] garageReasons = {"不按规定路线顺序行驶", "车身出线", "倒库不入", "在倒车前，未将两个前轮触地点均驶过控制线",
            "项目完成时间超过规定时间", "中途停车"};
    /**
     * The only "-5分" here is the mid-route stop. It is the shortest score form, three characters
     * long, which DeductionAdapter parses with substring(1, 2) to give 5.
     */
    public String[] garageScores = {"-100分", "-100分", "-100分", "-100分", "-100分", "-5分"};
    // 上坡起步
    public String[] stopReasons = {"车辆停止后，汽车前保险杠未定于桩杆线上，且前后超过50厘米", "车辆停止后，车身距离路边边缘线超出50厘米",
            "起步超过规定时间", "车辆停止后，汽车前保险杠未定于桩杆线上，且前后不超出50厘米", "车辆停止后，车身距离路边缘线超出30厘米，未超出50厘米",
            "停车后，未拉紧驻车制动器"};
    /**
     * Shown for category index 3, "上坡起步", and also matched through hillStartTitle in the reason
     * click handler.
     */
    public String[] stopScores = {"-100分", "-100分", "-100分", "-10分", "-10分", "-10分"};
    // 直角转弯
    public String[] turnSignalReasons = {"车轮轧道路边缘线", "转弯时不使用或错误使用转向灯，转弯后不关闭转向灯", "中途停车"};
    /**
     * Despite the name, this pair is loaded for category index 4, "直角转弯", and matched through
     * straightTitle.
     */
    public String[] turnSignalScores = {"-100分", "-10分", "-5分"};
    // 曲线行驶
    public String[] sideParkReasons = {"车轮轧道路边缘线", "中途停车", "行驶时档位未挂在二档以上"};
    /**
     * Loaded for category index 5, "曲线行驶", and matched through curveTitle.
     */
    public String[] sideParkScores = {"-100分", "-100分", "-5分"};
    // 侧方停车
    public String[] loadingReasons = {"车辆入库停止后，车身出线", "项目完成时间超过规定时间", "行驶中车轮触轧车道边线", "行驶中车身触碰库位边线", "出库时不使用或错误使用转向灯", "中途停车"};
    /**
     * Loaded for category index 6, "侧方停车", and matched through sideParkTitle.
     */
    public String[] loadingScores = {"-100分", "-100分", "-10分", "-10分", "-10分", "-5分"};
    // 单边桥
    public String[] bridgeReasons = {"其中有一车轮未上桥", "已骑上桥面，在行驶中出现一个车轮掉下桥面", "中途停车"};
    public String[] bridgeScores = {"-10分", "-10分", "-5分"};
    // 桩考
    public String[] reverseReasons = {"不按规定路线、顺序行驶", "碰擦桩杆", "车身出线", "倒库或移库不入", "项目完成时间超过规定时间", "中途停车"};
    public String[] reverseScores = {"-100分", "-100分", "-100分", "-100分", "-100分", "-5分"};
    // 限宽门
    public String[] gateReasons = {"不按规定路线、顺序行驶", "碰擦一次限宽门标杆", "车辆行驶速度低于10千米每小时"};
    public String[] gateScores = {"-100分", "-100分", "-10分"};
    // 连续障碍
    public String[] roundaboutReasons = {"不按规定路线、顺序行驶", "车轮轧道路边缘线", "中途停车的", "轧、碰、擦一个圆饼", "行驶时档位未挂在二挡以上"};
    public String[] roundaboutScores = {"-100分", "-100分", "-5分", "-5分", "-5分"};
    // 起伏
    public String[] hillReasons = {"通过起伏路面时，车速控制不当，车辆严重跳跃", "中途停车", "通过起伏路面前不减速"};
    public String[] hillScores = {"-100分", "-100分", "-10分"};
    // 窄路掉头
    public String[] threePointReasons = {"三进二退未完成掉头", "车轮轧路边缘线", "项目完成时间超过规定时间"};
    public String[] threePointScores = {"-100分", "-100分", "-10分"};
    // 高速公路
    public String[] highwayReasons = {"行车道驶中占用两条车道、应急车道或大型车辆前后100米均无其他车辆仍不靠右侧车道行驶", "变道未开启转向灯或未观察后面情况",
            "驶入高速公路时，未提速至规定车速", "驶出高速公路时，未按照出口预告标志前调整车速和车道"};
    public String[] highwayScores = {"-100分", "-100分", "-100分", "-100分"};
    // 连续急弯山区路
    public String[] curveReasons = {"进入弯道前未减速至通过弯道所需的速度", "弯道内占用对方车道", "转弯过程中方向控制不稳，车轮轧弯道中心线或道路边缘线", "进入弯道前未鸣喇叭"};
    public String[] curveScores = {"-100分", "-100分", "-100分", "-10分"};
    // 隧道
    public String[] tunnelReasons = {"驶低隧道时未减速或未开启前照灯", "驶入隧道后不按规定车道行驶、变道", "驶抵隧道入（出）口时未鸣喇叭", "驶出隧道后未关闭前照灯"};
    public String[] tunnelScores = {"-100分", "-100分", "-5分", "-5分"};
    // 雨雾天
    public String[] rainReasons = {"雨天未开启或正确使用雨刮器", "雾天未开启雾灯、示廓灯、前照灯、危险报警闪光灯"};
    public String[] rainScores = {"-100分", "-100分"};
    // 湿滑路
    public String[] wetRoadReasons = {"未能使用低速档平稳通过", "进入湿滑路前，未减速", "通过时急加速、急刹车"};
    public String[] wetRoadScores = {"-100分", "-100分", "-100分"};
    // 前方障碍
    public String[] brakeReasons = {"未及时制动", "停车后未开启危险报警闪光灯"};
    public String[] brakeScores = {"-100分", "-100分"};
    // 高速公路车辆障碍
    public String[] parkReasons = {"未及时平稳靠边停车", "停车后未开启危险报警闪光灯", "未及时提示乘员疏散", "未正确摆放警告标志或未报警", "本人未撤离至护栏外侧"};
    public String[] parkScores = {"-100分", "-100分", "-100分", "-100分", "-100分"};

    /**
     * Each entry has the form "【category】reason", appended by the reason click handler. The
     * penalty at the same index in deductionPenalties belongs to it, and DeductionAdapter relies
     * on the two lists staying the same length.
     */
    public List<String> deductionList = new ArrayList<>();
    public List<String> deductionPenalties = new ArrayList<>();

    /**
     * Icon resource ids kept at the same index as subjectTitles. Both lists are stored in
     * preferences as "Img_i" and "Status_i", with counts under "two_Img" and "two_size".
     */
    public List<Integer> iconList = new ArrayList<>();

    public SlideListView pointsList;
    public PopupWindow popupWindow;
    public TextView judgementText, scoreText;
    public DeductionAdapter deductionAdapter;
    /**
     * Texts spoken when a stop is reached. A stop name is matched when one of these texts contains
     * it, and the first match wins, so stop "上坡起步" speaks "上坡起步和定点停车". Index 4 is used directly
     * for "侧方停车", because "侧方位停车" does not contain that name.
     */
    public String[] shortcutNames = {"上坡起步和定点停车", "直角转弯", "倒车入库", "曲线行驶", "侧方位停车",
            "通过单边桥"};
    //个性化设置
    public String hillStartTitle = "上坡起步",
            straightTitle = "直角转弯",
            garageTitle = "倒车入库",
            curveTitle = "曲线行驶",
            sideParkTitle = "侧方停车",
            singleBridgeTitle = "单边桥";
    //标题
    public List<String> subjectTitles = new ArrayList<>();

    /**
     * The current script cut at its pause markers. segmentIndex points at the piece to play on
     * resume, and isSegmented is true only when there is more than one piece.
     */
    public String[] segments;
    public boolean isSegmented;
    public int segmentIndex;
    /**
     * Grid position of the subject that is playing or paused; -1 means none is selected.
     */
    public int selectedIndex = -1;
    /**
     * isRunning, isPending and isPlaying together form the play state. Playing is isRunning only.
     * Paused sets isPending and isPlaying with isRunning false. Stopped, after the close button,
     * clears all three. SubjectAdapter reads these flags to choose between an animated, a still or
     * a hidden voice indicator.
     */
    public boolean isRunning = false;
    public boolean isPending = false;
    public String pauseText;
    /**
     * Reset from the chosen subject's pause setting in applySubjectConfig. It caps the resume
     * delay at pauseLimit * 1000 milliseconds.
     */
    public Integer pauseLimit = 5; // 停顿秒数上限
    public Handler resumeHandler;
    /**
     * pauseTime is taken when a playing item is tapped to pause. A non-zero resumeTime makes the
     * next resume post a delayed replay of the current segment, and it is set back to 0 once used.
     */
    public long pauseTime, resumeTime;
    public boolean isRunningFlag = false;
    public boolean isAudioPaused = false;
    public InstructionAdapter instructionAdapter;
    public ListView instructionsList;
    public ListView deductMarksList;
    public MarkerData roadData;
    public TextView useTimeView, shareText;
    public TextView finishText, previewText, instructionText;
    public ImageView backButton;
    public int roadId;
    public String subjectId;
    public String roadName;
    public Chronometer useTimeChronometer;
    public boolean isPlaying = false;
    /**
     * Counters advanced by the chronometer tick listener and formatted by formatTime. They are
     * kept separately from the chronometer's own base time.
     */
    public int hours = 0, minutes = 0;
    public int seconds = 0;

    //语音设置
    public SharedPreferences voicePrefs;

    /**
     * Reads the route identity from the launching intent and makes sure the voice engine matches
     * the stored voice choice. pointIndex is reset so the first stop is current, and roadId falls
     * back to 0 when the extra is absent.
     */
    public final void getParam() {
        pointIndex = 0;
        Intent intent = getIntent();
        // 点赋值
        roadId = intent.getIntExtra("roadId", 0);
        subjectId = intent.getStringExtra("subjectId");
        roadName = intent.getStringExtra("roadName");
        // The stored choice "女声" maps to "0" and any other value to "1". The result is kept in
        // voiceSpeed and passed as the last argument of every play call.
        boolean ready = VoicePlayer.getInstance().isReady();
        SharedPreferences pre = getSharedPreferences("isVoice", MODE_PRIVATE);
        voiceSpeed = pre.getString("speed", "女声");
        boolean flage = pre.getBoolean("isChange", false);
        if ("女声".equals(voiceSpeed)) {
            voiceSpeed = "0";
        } else {
            voiceSpeed = "1";
        }
        //未初始化或者声音改变
        if (!ready || flage) {
            VoicePlayer.getInstance().init(this, voiceSpeed);
            pre.edit().putBoolean("isChange", false).apply();
        }
    }

    /**
     * Must run before loadRoadData and setListener, which attach adapters and click listeners to
     * these views.
     */
    public final void findView() {
        backButton = (ImageView) findViewById(R.id.mock_back);
        useTimeView = (TextView) findViewById(R.id.use_time);
        scoreText = (TextView) findViewById(R.id.score);
        previewText = (TextView) findViewById(R.id.preview);
        shareText = (TextView) findViewById(R.id.share);
        judgementText = (TextView) findViewById(R.id.artificial_judgement);
        finishText = (TextView) findViewById(R.id.finish_exam);
        instructionText = (TextView) findViewById(R.id.manual_instruction);
        useTimeChronometer = (Chronometer) findViewById(R.id.use_time_chronometer);
        pointsList = (SlideListView) findViewById(R.id.points_list);
        instructionsList = (ListView) findViewById(R.id.instructions_list);
    }

    /**
     * 去除道路名称前缀编号
     */
    public final void trimRoadNames() {
        // Does nothing when no road data was loaded. A name is cut at literal dots and the second
        // piece kept, so "3.倒车入库" becomes "倒车入库" and "1.a.b" becomes "a". Names without a dot pass
        // through unchanged.
        if (roadData != null) {
            List<String> names = new ArrayList<>();
            for (String name : roadData.getNames()) {
                if (name.contains(".")) {
                    String[] parts = name.split("\\.");
                    names.add(parts[1]);
                } else {
                    names.add(name);
                }
            }
            roadData.setNames(names);
        }
    }

    /**
     * 加载道路数据
     */
    public final void loadRoadData() {
        // Loads the markers, then saves the road again instead of updating it in place. The old
        // record is deleted, the next free id is taken, and the same markers and names are written
        // with the count raised by one.
        DrivingDatabase database = DrivingDatabase.getInstance(this);
        roadData = database.loadRoadMarkers(roadId, subjectId);

        database.deleteRoad(roadId, subjectId);
        int newRoadId = database.getNextRoadId();
        // This save runs before trimRoadNames, so the stored names keep their numeric prefixes
        // while only the in-memory copy is trimmed.
        database.saveRoadPointsWithUseTimes(roadData, roadName, roadData.getNames(), subjectId, newRoadId, roadData.getCount() + 1);
        // The screen and any later reload follow the road under its new id.
        roadId = newRoadId;
        getIntent().putExtra("roadId", newRoadId);

        // Trimming must come before the adapter is built, because rows show these names and choose
        // icons by comparing them with the title fields.
        trimRoadNames();
        instructionAdapter = new InstructionAdapter(roadData);
        instructionsList.setAdapter(instructionAdapter);
        instructionAdapter.notifyDataSetChanged();
    }
    /**
     * Clears the list and refills it from "Status_0" up to the count under "two_size"; a missing
     * key is added as null. As a side effect it also appends one horn icon to iconList per entry,
     * without clearing iconList first.
     */
    public List<String> loadStatusList(List<String> statusList) {
        statusList.clear();
        int statusSize = voicePrefs.getInt("two_size", 0);

        for (int i = 0; i < statusSize; i++) {
            String status = voicePrefs.getString("Status_" + i, null);
            statusList.add(status);
            iconList.add(R.drawable.horn);
        }
        return statusList;
    }
    /**
     * Clears the list and refills it from "Img_i" up to the count under "two_Img", using the horn
     * icon for any missing entry.
     */
    public List<Integer> loadImageList(List<Integer> imageList) {
        imageList.clear();
        int imageSize = voicePrefs.getInt("two_Img", 0);
        for (int i = 0; i < imageSize; i++) {
            int icon = voicePrefs.getInt("Img_" + i, R.drawable.horn);
            imageList.add(icon);
        }
        return imageList;
    }
    /**
     * Index of the current, not yet reached, marker; rows below it count as passed. It reaches the
     * marker count once every stop is passed, and from then on the location handler stops
     * measuring.
     */
    public int pointIndex;
    public double latitude, longitude;
    public AMapLocationClientOption locationOption;
    //声明mlocationClient对象
    public AMapLocationClient locationClient;
    //声明定位回调监听器
    public AMapLocationListener locationListener;
    /**
     * Last measured distance to the current marker, with "米" appended. Only the current row shows
     * it.
     */
    public String distanceText;

    /**
     * 格式化使用时间
     *
     * @return 格式化后的时间字符串
     */
    public final String formatTime() {
        String secondStr = seconds < 10 ? "0" + seconds
                : String.valueOf(seconds);
        String minuteStr = minutes < 10 ? "0" + minutes
                : String.valueOf(minutes);
        if (hours == 0) {
            return minuteStr + ":" + secondStr;
        } else {
            return hours + ":" + minuteStr + ":" + secondStr;
        }
    }

    /**
     * 设置人工研判按钮
     */
    public final void setupJudgementButton() {
        judgementText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showManualJudgementPopup(view);
            }
        });
    }

    /**
     * 设置返回按钮
     */
    public final void setupBackButton() {
        // VoicePlayer is a shared instance, so speech is stopped before the screen closes so it
        // does not go on playing afterwards.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VoicePlayer.getInstance().stop();
                finish();
            }
        });
    }

    /**
     * 启动计时器
     */
    public final void startTimer() {
        // Each tick adds one second and carries into minutes and hours: 59 s plus one tick becomes
        // 0 s with minutes raised by one. Hours wrap from 24 back to 0, and the chronometer's own
        // text is replaced with formatTime's output.
        useTimeChronometer.start();
        useTimeChronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer cArg) {
                seconds++;
                if (seconds == 60) {
                    minutes++;
                    seconds = 0;
                }
                if (minutes == 60) {
                    hours++;
                    minutes = 0;
                }
                if (hours == 24) {
                    hours = 0;
                }
                String formattedTime = formatTime();
                cArg.setText(formattedTime);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mock_exam);
        // The layout is designed for landscape, so the screen is locked to that orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getParam();
        findView();
        loadRoadData();
        setListener();
        initSubjects();
        startLocation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the location client created in startLocation, so fixes stop arriving after the
        // screen is gone.
        locationClient.onDestroy();
    }

    /**
     * 添加页面保存后（请求码1、结果码1）：新项加入科目列表并保存（科目二语音页面读取同一列表），弹窗重新打开以显示它
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == 1) {
            // 添加页面按此顺序填写自定义项，第一个尚未列出的就是新项
            for (String key : new String[]{"addtitle", "increasetitle", "appendtitle", "increase1title", "append1title"}) {
                // Adds at most one title: the first of the five custom keys, in this order, whose
                // stored value is not yet in the list, together with a horn icon. If every value
                // is already listed, nothing is added, but the list is still saved and the popup
                // rebuilt.
                if (!subjectTitles.contains(voicePrefs.getString(key, ""))) {
                    subjectTitles.add(voicePrefs.getString(key, ""));
                    iconList.add(R.drawable.horn);
                    break;
                }
            }
            // Writes every "Status_i" and "Img_i" from index 0 along with both counts. This is the
            // only place that persists the list, and commit writes synchronously before the grid
            // is rebuilt.
            SharedPreferences.Editor editor = voicePrefs.edit();
            editor.putInt("two_size", subjectTitles.size());
            editor.putInt("two_Img", iconList.size());
            for (int i = 0; i < subjectTitles.size(); i++) {
                editor.putString("Status_" + i, subjectTitles.get(i));
                editor.putInt("Img_" + i, iconList.get(i));
            }
            editor.commit();
            // At this point popupWindow holds the manual-prompt popup the add page was opened
            // from. Closing it and showing it again builds a new SubjectAdapter that includes the
            // new title.
            popupWindow.dismiss();
            showManualInstructionPopup(instructionText);
        }
    }

    /**
     * 设置完成按钮
     */
    public final void setupFinishButton() {
        finishText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VoicePlayer.getInstance().stop();
                finish();
            }
        });
    }

    /**
     * 设置行为列表点击事件
     */
    public final void setupInstructionList() {
        // A tap marks the tapped stop as passed. pointIndex becomes position + 1, so tapping row 2
        // turns rows 0 to 2 green and makes row 3 current. The matching prompt is then spoken.
        instructionsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pointIndex = position;
                pointIndex++;
                instructionAdapter.notifyDataSetChanged();

                for (int i = 0; i < shortcutNames.length; i++) {
                    if (shortcutNames[i].contains(roadData.getNames().get(position))) {
                        VoicePlayer.getInstance().play(shortcutNames[i],MockExamActivity.this,"5",voiceSpeed);
                        break;
                    } else if ("侧方停车".equals(roadData.getNames().get(position))) {
                        VoicePlayer.getInstance().play(shortcutNames[4],MockExamActivity.this,"5",voiceSpeed);
                        break;
                    }
                }
            }
        });
    }

    /**
     * 设置人工提示按钮
     */
    public final void setupInstructionButton() {
        instructionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showManualInstructionPopup(view);
            }
        });
    }

    /**
     * With no saved list, the six built-in subjects are built, each under its stored custom title
     * if one is set and otherwise under the default, and each with a fixed icon. This list is not
     * saved here.
     */
    public final void initSubjects() {
        voicePrefs = getSharedPreferences("voice", MODE_PRIVATE);
        // loadStatusList also appends horn icons to iconList. The else branch below reloads the
        // icons from preferences, so the saved icons replace those extra entries.
        int status_size = loadStatusList(subjectTitles).size();
        if (status_size == 0) {
            if ("".equals(voicePrefs.getString("shangpotitle", ""))) {
                subjectTitles.add(hillStartTitle);
                iconList.add(R.drawable.k2_01);
            } else {
                subjectTitles.add(voicePrefs.getString("shangpotitle", ""));
                iconList.add(R.drawable.k2_01);
            }
            if ("".equals(voicePrefs.getString("zhijiaotitle", ""))) {
                subjectTitles.add(straightTitle);
                iconList.add(R.drawable.k2_02);
            } else {
                subjectTitles.add(voicePrefs.getString("zhijiaotitle", ""));
                iconList.add(R.drawable.k2_02);
            }
            if ("".equals(voicePrefs.getString("daochetitle", ""))) {
                subjectTitles.add(garageTitle);
                iconList.add(R.drawable.k2_03);
            } else {
                subjectTitles.add(voicePrefs.getString("daochetitle", ""));
                iconList.add(R.drawable.k2_03);
            }
            if ("".equals(voicePrefs.getString("quxiantitle", ""))) {
                subjectTitles.add(curveTitle);
                iconList.add(R.drawable.k2_04);
            } else {
                subjectTitles.add(voicePrefs.getString("quxiantitle", ""));
                iconList.add(R.drawable.k2_04);
            }
            if ("".equals(voicePrefs.getString("cefangtitle", ""))) {
                subjectTitles.add(sideParkTitle);
                iconList.add(R.drawable.k2_05);
            } else {
                subjectTitles.add(voicePrefs.getString("cefangtitle", ""));
                iconList.add(R.drawable.k2_05);
            }
            if ("".equals(voicePrefs.getString("danbiantitle", ""))) {
                subjectTitles.add(singleBridgeTitle);
                iconList.add(R.drawable.k2_06);
            } else {
                subjectTitles.add(voicePrefs.getString("danbiantitle", ""));
                iconList.add(R.drawable.k2_06);
            }

            // Each of the five custom slots joins the list only when both its title and its text
            // are non-empty. A slot with a title but no script is left out.
            String addtext = voicePrefs.getString("addtext", "");
            String addtitle = voicePrefs.getString("addtitle", "");
            String increasetitle = voicePrefs.getString("increasetitle", "");
            String increasetext = voicePrefs.getString("increasetext", "");
            String appendtitle = voicePrefs.getString("appendtitle", "");
            String appendText = voicePrefs.getString("appendtext", "");
            String increase1title = voicePrefs.getString("increase1title", "");
            String increase1text = voicePrefs.getString("increase1text", "");
            String append1title = voicePrefs.getString("append1title", "");
            String append1text = voicePrefs.getString("append1text", "");

            if (!"".equals(addtitle) && !"".equals(addtext)) {
                subjectTitles.add(addtitle);
                iconList.add(R.drawable.horn);
            }
            if (!"".equals(increasetext) && !"".equals(increasetitle)) {
                subjectTitles.add(increasetitle);
                iconList.add(R.drawable.horn);
            }
            if (!"".equals(appendText) && !"".equals(appendtitle)) {
                subjectTitles.add(appendtitle);
                iconList.add(R.drawable.horn);
            }
            if (!"".equals(increase1text) && !"".equals(increase1title)) {
                subjectTitles.add(increase1title);
                iconList.add(R.drawable.horn);
            }
            if (!"".equals(append1text) && !"".equals(append1title)) {
                subjectTitles.add(append1title);
                iconList.add(R.drawable.horn);
            }
        } else {
            // Loading the titles a second time clears them but appends more horn icons.
            // loadImageList then clears iconList and reads the saved "Img_i" entries, so the final
            // icons come from preferences.
            loadStatusList(subjectTitles);
            loadImageList(iconList);
        }

    }

    /**
     * Besides wiring the buttons, this starts the elapsed-time chronometer, so timing begins as
     * soon as the screen is created.
     */
    public final void setListener() {
        setupBackButton();
        setupJudgementButton();
        setupFinishButton();
        setupPreviewButton(); // 设置预览按钮
        setupInstructionList();
        setupInstructionButton();
        startTimer();

        setupShareButton();
    }

    /**
     * Shares only when ImageSaver reports that the bitmap was written under the name "text". On
     * failure nothing is shown, and the share sheet points at the saved file's path.
     */
    public final void shareImg(Bitmap bitmap) {
        if (ImageSaver.saveImage(this, bitmap, "text")) {
            OnekeyShare oks = new OnekeyShare();
            oks.setAddress("");
            oks.disableSSOWhenAuthorize(); // 是否使用SSO授权(单点登录)，仅仅对部分平台有效。
            oks.setImagePath("/sdcard/51-coach/text.jpg");//本地图片
            // 启动分享GUI
            oks.show(this);
        }
    }

    //语音类型："0" 为女声，"1" 为其他
    public String voiceSpeed;


    /**
     * 人工提示弹窗中科目项的 holder
     */
    public class SubjectViewHolder {
        public ImageView subjectImage;
        public TextView subjectText;
        public ImageView animImage;
        public RelativeLayout subjectLayout, voiceLayout, modifyLayout;
        public LinearLayout closeLayout;
        public ImageView modifyImage;
    }


    /**
     * 人工提示科目 adapter
     */
    public class SubjectAdapter extends BaseAdapter {
        public SubjectViewHolder holder;
        public List<String> titles;
        public List<Integer> icons;

        public SubjectAdapter(List<String> titles,List<Integer> icons){
            this.titles = titles;
            this.icons = icons;
        }

        /**
         * 切换科目
         * @param position 科目索引
         */
        public void playSubject(int position, View view) {
            // Stops any current speech before starting the new script, so two scripts never
            // overlap. The clicked cell's tag holds its position and becomes selectedIndex, and
            // the rebind moves the voice indicator to that cell.
            VoicePlayer.getInstance().stop();
            applySubjectConfig(subjectTitles.get(position), "", "");
            final int index = (int) view.getTag();
            selectedIndex = index;
            notifyDataSetChanged();
        }

        /**
         * 应用科目配置并播放第一段语音
         */
        public void applySubjectConfig(String title, String Vspeed, String w_speed) {
            String normal = "", pause_time;
            String addtext = voicePrefs.getString("addtext", "");
            String increasetext = voicePrefs.getString("increasetext", "");
            String appendText = voicePrefs.getString("appendtext", "");
            String increase1text = voicePrefs.getString("increase1text", "");
            String append1text = voicePrefs.getString("append1text", "");
            String addtitle = voicePrefs.getString("addtitle", "");
            String increasetitle = voicePrefs.getString("increasetitle", "");
            String appendtitle = voicePrefs.getString("appendtitle", "");
            String increase1title = voicePrefs.getString("increase1title", "");
            String append1title = voicePrefs.getString("append1title", "");
            String addspeed = voicePrefs.getString("addspeed", "");
            String increasespeed = voicePrefs.getString("increasespeed", "");
            String appendspeed = voicePrefs.getString("appendspeed", "");
            String increase1speed = voicePrefs.getString("increase1speed", "");
            String append1speed = voicePrefs.getString("append1speed", "");
            String addpause = voicePrefs.getString("addpause", "5");
            String increasepause = voicePrefs.getString("increasepause", "5");
            String appendpause = voicePrefs.getString("appendpause", "5");
            String increase1pause = voicePrefs.getString("increase1pause", "5");
            String append1pause = voicePrefs.getString("append1pause", "5");
            // The first custom slot keeps this speed. The other branches overwrite it with their
            // own stored speed, or "5" for built-in subjects with no stored value.
            String speed = addspeed;
            // Custom titles are compared first, so a custom slot that reuses a built-in label
            // plays the custom script.
            if (title.equals(addtitle)) {
                if (StringUtils.isNotEmpty(addpause)) {
                    pauseText = addpause;
                } else {
                    pauseText = "5";
                }
                normal = addtext;
            } else if (increasetitle.equals(title)) {
                if (StringUtils.isNotEmpty(increasepause)) {
                    pauseText = increasepause;
                } else {
                    pauseText = "5";
                }
                speed = increasespeed;
                normal = increasetext;
            } else if (appendtitle.equals(title)) {
                if (StringUtils.isNotEmpty(appendpause)) {
                    pauseText = appendpause;
                } else {
                    pauseText = "5";
                }
                speed = appendspeed;
                normal = appendText;
            } else if (increase1title.equals(title)) {
                if (StringUtils.isNotEmpty(increase1pause)) {
                    pauseText = increase1pause;
                } else {
                    pauseText = "5";
                }
                speed = increase1speed;
                normal = increase1text;
            } else if (append1title.equals(title)) {
                if (StringUtils.isNotEmpty(append1pause)) {
                    pauseText = append1pause;
                } else {
                    pauseText = "5";
                }
                speed = append1speed;
                normal = append1text;
            } else if ("上坡起步".equals(title) || voicePrefs.getString("shangpotitle", "").equals(title)) {
                // A built-in subject falls back to fixed text when nothing is stored. For example,
                // "上坡起步" with an empty "shangpo" plays "上坡起步和定点停车" at speed "5" with a 5-second
                // pause.
                normal = voicePrefs.getString("shangpo", "");
                if ("".equals(normal)) {
                    normal = "上坡起步和定点停车";
                }
                speed = voicePrefs.getString("shangpospeed", "");
                if ("".equals(speed)) {
                    speed = "5";
                }
                pause_time = voicePrefs.getString("shangpopause", "");
                if (!"".equals(pause_time)) {
                    pauseText = pause_time;
                } else {
                    pauseText = "5";
                }
            } else if ("直角转弯".equals(title) || voicePrefs.getString("zhijiaotitle", "").equals(title)) {
                normal = voicePrefs.getString("zhijiao", "");
                if ("".equals(normal)) {
                    normal = "直角转弯";
                }
                speed = voicePrefs.getString("zhijiaospeed", "");
                if ("".equals(speed)) {
                    speed = "5";
                }
                pause_time = voicePrefs.getString("zhijiaopause", "");
                if (!"".equals(pause_time)) {
                    pauseText = pause_time;
                } else {
                    pauseText = "5";
                }
            } else if ("倒车入库".equals(title) || voicePrefs.getString("daochetitle", "").equals(title)) {
                normal = voicePrefs.getString("daoche", "");
                if ("".equals(normal)) {
                    normal = "倒车入库";
                }
                speed = voicePrefs.getString("daochespeed", "");
                if ("".equals(speed)) {
                    speed = "5";
                }
                pause_time = voicePrefs.getString("daochepause", "");
                if (!"".equals(pause_time)) {
                    pauseText = pause_time;
                } else {
                    pauseText = "5";
                }
            } else if ("曲线行驶".equals(title) || voicePrefs.getString("quxiantitle", "").equals(title)) {
                normal = voicePrefs.getString("quxian", "");
                if ("".equals(normal)) {
                    normal = "曲线行驶";
                }
                speed = voicePrefs.getString("quxianspeed", "");
                if ("".equals(speed)) {
                    speed = "5";
                }
                pause_time = voicePrefs.getString("quxianpause", "");
                if (!"".equals(pause_time)) {
                    pauseText = pause_time;
                } else {
                    pauseText = "5";
                }
            } else if ("侧方停车".equals(title) || voicePrefs.getString("cefangtitle", "").equals(title)) {
                normal = voicePrefs.getString("cefang", "");
                if ("".equals(normal)) {
                    normal = "侧方位停车";
                }
                speed = voicePrefs.getString("cefangspeed", "");
                if ("".equals(speed)) {
                    speed = "5";
                }
                pause_time = voicePrefs.getString("cefangpause", "");
                if (!"".equals(pause_time)) {
                    pauseText = pause_time;
                } else {
                    pauseText = "5";
                }
            } else if ("单边桥".equals(title) || voicePrefs.getString("danbiantitle", "").equals(title)) {
                normal = voicePrefs.getString("danbian", "");
                if ("".equals(normal)) {
                    normal = "通过单边桥";
                }
                speed = voicePrefs.getString("danbianspeed", "");
                if ("".equals(speed)) {
                    speed = "5";
                }
                pause_time = voicePrefs
                        .getString("danbianpause", "");
                if (!"".equals(pause_time)) {
                    pauseText = pause_time;
                } else {
                    pauseText = "5";
                }

            } else {
                pauseText = "5";
                speed = "5";
            }
            // The pause value is stored as text and turned into whole seconds here. For example
            // "8" gives pauseLimit 8, which caps a resume delay at 8000 ms.
            pauseLimit = Integer.valueOf(pauseText);
            segments = null;
            // The script is cut at each "【停顿】" marker. "A【停顿】B" gives ["A", "B"] and sets
            // isSegmented, while a script without the marker, or an empty one, yields a single
            // element, and a script of markers only none, played as empty text.
            segments = normal.split("【停顿】");
            if (segments.length > 1) {
                isSegmented = true;
            } else {
                isSegmented = false;
            }

            // Playback always restarts from the first piece; later pieces are played through
            // segmentIndex on resume.
            segmentIndex = 0;
            VoicePlayer.getInstance().play(segments.length > 0 ? segments[0] : "",MockExamActivity.this,speed,voiceSpeed);
            // Set after play is requested, so the rebind that follows animates the indicator for
            // selectedIndex.
            isRunning = true;
        }

        @Override
        public int getCount() {
            // The extra slot is the "添加" cell at position titles.size().
            return subjectTitles.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(MockExamActivity.this).inflate(R.layout.subject_two_item, null);
                holder = new SubjectViewHolder();
                holder.subjectImage = (ImageView) convertView.findViewById(R.id.subject_img);
                holder.closeLayout = (LinearLayout) convertView.findViewById(R.id.close_image_layout);
                holder.subjectText = (TextView) convertView.findViewById(R.id.subject_text);
                holder.animImage = (ImageView) convertView.findViewById(R.id.image_anim);
                holder.subjectLayout = (RelativeLayout) convertView.findViewById(R.id.subject_layout);
                holder.voiceLayout = (RelativeLayout) convertView.findViewById(R.id.voice_layout);
                holder.modifyImage = (ImageView) convertView.findViewById(R.id.modify_iv);
                holder.modifyLayout = (RelativeLayout) convertView.findViewById(R.id.modify_layout);
                convertView.setTag(holder);
            } else {
                holder = (SubjectViewHolder) convertView.getTag();
                holder.subjectText.setText("");
                holder.subjectImage.setImageResource(R.drawable.k2_01);
            }
            // 150 of 255 makes the voice overlay about 59% opaque, so the subject icon shows
            // through it.
            holder.voiceLayout.getBackground().setAlpha(150);
            holder.subjectLayout.setTag(position);
            holder.modifyLayout.setTag(position);
            if (position == titles.size()) {
                holder.subjectImage.setImageResource(R.drawable.input_add);
                holder.subjectText.setText("添加");
                holder.modifyLayout.setVisibility(View.GONE);
            } else {
                holder.subjectText.setText(titles.get(position));
                holder.subjectImage.setImageResource(getSubjectIcon(titles.get(position)));
            }

            // Returns to the stopped state: nothing selected, speech stopped, and all three play
            // flags cleared. isRunningFlag takes the value of isAudioPaused before the grid is
            // redrawn.
            holder.closeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedIndex = -1;
                    VoicePlayer.getInstance().stop();
                    isRunningFlag = isAudioPaused;
                    isRunning = false;
                    isPlaying = false;
                    isPending = false;
                    notifyDataSetChanged();
                }
            });

            // Each bind sets a fresh animation drawable. It is started only for the selected cell
            // while playing, left still while paused, and the overlay is hidden for every other
            // cell.
            holder.animImage.setImageResource(R.drawable.voice_anim);
            AnimationDrawable drawable = (AnimationDrawable) holder.animImage.getDrawable();
            if (selectedIndex == position && titles.size() != 0 && isRunning) {
                drawable.start();
                holder.voiceLayout.setVisibility(View.VISIBLE);
                holder.closeLayout.setVisibility(View.GONE);
            } else if (selectedIndex == position && titles.size() != 0 && isPlaying) {
                drawable.stop();
                holder.voiceLayout.setVisibility(View.VISIBLE);
                holder.closeLayout.setVisibility(View.GONE);
            } else {
                holder.voiceLayout.setVisibility(View.GONE);
                holder.closeLayout.setVisibility(View.GONE);
            }
            holder.subjectLayout.setOnClickListener(new View.OnClickListener() {
                /**
                 * 继续播放当前段落
                 */
                private void resumeCurrentSegment() {
                    // Plays the current segment only when not paused. A delayed replay therefore
                    // does nothing if the user pauses again before it fires.
                    if (!isPlaying) {
                        VoicePlayer.getInstance().playFile(segments[segmentIndex],
                                MockExamActivity.this);
                    }
                }

                @Override
                public void onClick(View view) {
                    // Cells inside the title range play, pause or resume; the "添加" cell opens
                    // AddVoiceActivity with request code 1, the code onActivityResult checks for.
                    if (position < subjectTitles.size()) {
                        if (selectedIndex == position) {
                            // 点击的是当前播放的项
                            if (isRunning) {
                                //启动暂停
                                isPending = true;
                                isPlaying = true;
                                isRunning = false;
                                notifyDataSetChanged();
                                //暂停语音
                                final long pressedTime = System.currentTimeMillis();
                                pauseTime = pressedTime;
                                VoicePlayer.getInstance().pause();

                            } else if (isPending) {
                                isPlaying = false;
                                isPending = false;
                                isRunning = true;
                                selectedIndex = position;
                                notifyDataSetChanged();
                                VoicePlayer.getInstance().resume();
                                if (resumeTime != 0L) {
                                    long delay = resumeTime - pauseTime > pauseLimit * 1000
                                            ? pauseLimit * 1000
                                            : resumeTime - pauseTime;
                                    resumeTime = 0L;
                                    resumeHandler.postDelayed(() -> resumeCurrentSegment(), delay);
                                }
                            }
                        } else {
                            // 切换其他项
                            isPlaying = false;
                            if(segments!=null &&
                                segmentIndex < segments.length
                               && isAudioPaused){
                                isPending = false;
                                isRunningFlag = true;
                                playSubject(position, view);
                            }else {
                                isPending = false;
                                playSubject(position, view);
                            }
                        }
                    } else {
                        //跳转到添加页面
                        Intent intent = new Intent(MockExamActivity.this, AddVoiceActivity.class);
                        startActivityForResult(intent, 1);
                    }
                }

            });
            return convertView;
        }

        /**
         * 根据标题获取对应的图标资源
         *
         * @param title 科目名称
         * @return 图标ID，如果不匹配则返回喇叭图标
         */
        public Integer getSubjectIcon(String title) {
            String addtitle = voicePrefs
                    .getString("addtitle", "");
            String increasetitle = voicePrefs.getString("increasetitle", "");
            String appendtitle = voicePrefs.getString("appendtitle", "");
            String increase1title = voicePrefs.getString( "increase1title", "");
            String append1title = voicePrefs.getString("append1title", "");

            if (title.equals(addtitle)) {
                return R.drawable.horn;
            } else if (increasetitle.equals(title)) {
                return R.drawable.horn;
            } else if (appendtitle.equals(title)) {
                return R.drawable.horn;
            } else if (increase1title.equals(title)) {
                return R.drawable.horn;
            } else if (append1title.equals(title)) {
                return R.drawable.horn;
            } else if ("上坡起步".equals(title) || voicePrefs.getString("shangpotitle", "").equals(title)) {
                return R.drawable.k2_01; // 上坡起步科目图标
            } else if ("直角转弯".equals(title) || voicePrefs.getString("zhijiaotitle", "").equals(title)) {
                return R.drawable.k2_02; // 直角转弯科目图标
            } else if ("倒车入库".equals(title) || voicePrefs.getString("daochetitle", "").equals(title)) {
                return R.drawable.k2_03; // 倒车入库科目图标
            } else if ("曲线行驶".equals(title) || voicePrefs.getString("quxiantitle", "").equals(title)) {
                return R.drawable.k2_04; // 曲线行驶科目图标
            } else if ("侧方停车".equals(title) || voicePrefs.getString("cefangtitle", "").equals(title)) {
                return R.drawable.k2_05; // 侧方停车科目图标
            } else if ("单边桥".equals(title) || voicePrefs.getString("danbiantitle", "").equals(title)) {
                return R.drawable.k2_06; // 单边桥科目图标
            } else {
                return R.drawable.horn; // 默认喇叭图标
            }
        }

    }

    /**
     * 实时分享
     */
    public void coachShare(View v) {
        OnekeyShare oks = new OnekeyShare();
        oks.setAddress("");
        oks.disableSSOWhenAuthorize(); // 是否使用SSO授权(单点登录)，仅仅对部分平台有效。

        // title标题，微信、QQ和QQ空间等平台使用
        oks.setTitle("易驾教练助手手机端应用隆重推出");
        // titleUrl QQ和QQ空间跳转链接
        oks.setTitleUrl("http://www.yijia-coach.example/apps/coach.html");
        // text是分享文本，所有平台都需要这个字段
        oks.setText("#易驾网#易驾教练助手手机端应用隆重推出，这是一款专为合作驾校教练员定制的应用软件，功能简洁易用，赶紧来下载体验吧！http://www.yijia-coach.example/apps/coach.html");
        // imageUrl是图片的网络路径，新浪微博、人人网、QZone平台使用
        oks.setImageUrl("");
        // url在微信、微博，Facebook等平台中使用
        oks.setUrl("http://www.yijia-coach.example/apps/coach.html");
        // comment是我对这条分享的评论，仅在人人网和QQ空间使用
        oks.setComment("易驾，轻松练车！");
        // site是分享此内容的网站名称，仅在QQ空间使用
        oks.setSite("易驾");
        // siteUrl是分享此内容的网站地址，仅在QQ空间使用
        oks.setSiteUrl("http://www.yijia-coach.example/apps/coach.html");
        oks.setSilent(false);
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                //判断Platform的类型
                if ("Wechat".equals(platform.getName())) {
                    Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.share_ic);
                    //设置分享类型并附带分享图标
                    paramsToShare.setShareType(4);
                    paramsToShare.setImageData(b);
                }
                if ("WechatMoments".equals(platform.getName())) {
                    Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.share_ic);
                    paramsToShare.setShareType(4);
                    paramsToShare.setImageData(b);
                }
            }
        });
        // 启动分享GUI
        oks.show(this);
    }

    //分享选择弹窗
    public final void showSharePopup(final View view, final String type) {
        final View contentView = LayoutInflater.from(MockExamActivity.this).inflate(
                R.layout.show_share, null);
        // A local variable, so this popup does not replace the popupWindow field that the prompt
        // and judgement popups, and onActivityResult, depend on.
        final PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 背景变暗
        darkenBackground(0.8f);
        // 设置点击窗口外边窗口消失
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        final LinearLayout share_link = (LinearLayout) contentView.findViewById(R.id.share_link);
        final LinearLayout share_code = (LinearLayout) contentView.findViewById(R.id.share_code);
        final LinearLayout wei_share_code = (LinearLayout) contentView.findViewById(R.id.wei_share_code);

        TextView sure = (TextView) contentView.findViewById(R.id.sure);

        share_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each option closes the popup before acting, which also restores the background
                // brightness through the dismiss listener.
                popupWindow.dismiss();
                coachShare(v);
            }
        });
        share_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                Bitmap bitmap;
                if ("student".equals(type)) {
                    BitmapDrawable drawable = (BitmapDrawable) getResources()
                            .getDrawable(R.drawable.student_code);
                    bitmap = drawable.getBitmap();
                } else {
                    BitmapDrawable drawable = (BitmapDrawable) getResources()
                            .getDrawable(R.drawable.coach_code);
                    bitmap = drawable.getBitmap();
                }
                saveBitmapWithPermission(MockExamActivity.this, bitmap);
            }

        });
        wei_share_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                Bitmap bitmap;
                if ("student".equals(type)) {
                    BitmapDrawable drawable = (BitmapDrawable) getResources()
                            .getDrawable(R.drawable.wei_student_code);
                    bitmap = drawable.getBitmap();
                } else {
                    BitmapDrawable drawable = (BitmapDrawable) getResources()
                            .getDrawable(R.drawable.wei_coach_code);
                    bitmap = drawable.getBitmap();
                }
                saveBitmapWithPermission(MockExamActivity.this, bitmap);
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();

            }
        });
        popupWindow.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.shape_bg));
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        //添加pop窗口关闭事件
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // 背景恢复亮度
                darkenBackground(1f);
            }
        });
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // A touch outside closes the popup. Returning false lets the event continue to be
                // handled normally.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss();
                }
                return false;
            }
        });
    }

    public final void setupShareButton() {
        shareText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                coachShareSetting(v);
            }
        });
    }

    /**
     * The two storage permissions requested at runtime before a code image is saved for sharing.
     */
    public String[] storagePermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public final void saveBitmapWithPermission(final Context context, final Bitmap bitmap) {
        // From Android 6.0 (API 23) storage access must be granted at runtime, so AndPermission
        // asks first. A grant leads to shareImg and a denial to a toast. Older versions grant it
        // at install, so the image is shared directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AndPermission.with(context)
                    .runtime()
                    .permission(storagePermissions)
                    .rationale(new Rationale<List<String>>() {
                        @Override
                        public void showRationale(Context context, List<String> permissions, final RequestExecutor executor) {
                            final Dialog dialog = new AlertDialog.Builder(context).create();
                            View view = LayoutInflater.from(context).inflate(R.layout.float_window_apply,
                                    null);
                            TextView sure = (TextView) view.findViewById(R.id.float_window_sure);
                            TextView cancel = (TextView) view.findViewById(R.id.float_window_cancel);
                            TextView text = (TextView) view.findViewById(R.id.float_window_text);
                            text.setText("应用将申请以下权限用于保存图片\n[存储空间访问权限]");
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
                                    executor.cancel(); // 用户拒绝
                                    dialog.dismiss();
                                }
                            });
                            // 设置对话框宽度
                            WindowManager m = getWindowManager();
                            DisplayMetrics d = new DisplayMetrics();
                            m.getDefaultDisplay().getMetrics(d);  // 获取屏幕尺寸
                            int screenWidth = d.widthPixels;
                            dialog.show();
                            dialog.setCanceledOnTouchOutside(false);
                            Window window = dialog.getWindow();
                            WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  // 获取对话框当前的参数值
                            p.height = WindowManager.LayoutParams.WRAP_CONTENT;
                            // The dialog is 85% of the screen width, for example 1632 px on a
                            // screen 1920 px wide, and it cannot be closed by touching outside.
                            p.width = (int) (screenWidth * 0.85);   // 宽度为屏幕尺寸的0.85倍
                            window.setAttributes(p);
                            window.setContentView(view);
                        }
                    }).onGranted(new Action<List<String>>() {
                @Override
                public void onAction(List<String> data) {
                    shareImg(bitmap);
                }
            }).onDenied(new Action<List<String>>() {
                @Override
                public void onAction(List<String> data) {
                    // Showing the toast is wrapped so that a failure is only logged and does not
                    // end the denial callback with an exception.
                    try {
                        Toast.makeText(context, "分享需要保存图片在本地,"
                                + "设置-权限管理中打开存储权限才能使用这个功能!", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        Logger.error(tag, e);
                    }

                }
            }).start();
        } else {
            shareImg(bitmap);

        }
    }

    // pop背景变暗
    public final void darkenBackground(Float f) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = f;
        if (f == 1) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        getWindow().setAttributes(lp);
    }

    //分享邀请朋友button
    public void coachShareSetting(View view) {
        showSharePopup(view, "coach");
    }

    /**
     * Shows the manual-prompt grid full screen, offset down by the status bar height taken from
     * the visible frame's top. The window is assigned to the popupWindow field, which
     * dismiss_view, the touch interceptor and onActivityResult use to close it.
     */
    public void showManualInstructionPopup(View parent) {
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View popupView = layoutInflater.inflate(R.layout.popup_window_manual_instruction, null);
        View dismiss_view = popupView.findViewById(R.id.dismiss_view);
        //显示窗口
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        //窗口外点击取消
        dismiss_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        //背景变暗
        darkenBackground(0.5f);
        popupWindow.setOutsideTouchable(true);
        // Created as focusable but then set non-focusable. Outside touches are caught by the
        // interceptor below.
        popupWindow.setFocusable(false);
        GridView gridView = (GridView) popupView.findViewById(R.id.subject_two_grid_view);
        // A new adapter over subjectTitles and iconList on every opening, so the grid always
        // reflects the lists' current contents.
        gridView.setAdapter(new SubjectAdapter(subjectTitles,iconList));
        //设置PopupWindow显示和隐藏时的动画
        popupWindow.setAnimationStyle(R.style.voice_anim);
        popupWindow.setClippingEnabled(false);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg));
        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, 0, statusBarHeight);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                darkenBackground(1.0f);
            }
        });
        //popwindow外点击事件dismiss popupwindow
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
     * 显示扣分界面
     */
    public void showManualJudgementPopup(View parent) {

        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View popupView = layoutInflater.inflate(R.layout.subject_exam_popu_item, null);
        View dismiss_view = popupView.findViewById(R.id.dismiss_view);
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);

        //背景变暗
        darkenBackground(0.5f);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(false);

        ListView typeList = (ListView) popupView.findViewById(R.id.item_list);
        // Kept in a field because CategoryAdapter and ReasonAdapter swap this list's adapter and
        // set its click listener.
        deductMarksList = (ListView) popupView.findViewById(R.id.deduct_marks_list);
        //扣分大类列表
        CategoryAdapter listAdapter = new CategoryAdapter();
        typeList.setAdapter(listAdapter);

        ReasonAdapter reasonAdapter = new ReasonAdapter("综合不合格", judgeReasons, judgeScores);
        deductMarksList.setAdapter(reasonAdapter);
        if (selectedPosition != 0) {
            typeList.setSelection(selectedPosition);
        }

        dismiss_view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        popupWindow.setAnimationStyle(R.style.exam_anim);
        popupWindow.setClippingEnabled(false);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg));
        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, 0, statusBarHeight);
        //添加pop窗口关闭事件
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                //关闭弹框背景恢复亮度
                darkenBackground(1.0f);
            }
        });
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

    public class CategoryViewHolder {
        public ImageView subjectImage;
        public TextView subjectText;
        public LinearLayout subjectLayout;
    }

    /**
     * 显示模拟考试扣分大题选择
     */

    public class CategoryAdapter extends BaseAdapter {
        public CategoryViewHolder holder;
        public String selectedTitle;
        public int selectedPosition = 0;

        @Override
        public int getCount() {
            return subjectImages.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.voide_two_list, null);
                holder = new CategoryViewHolder();
                holder.subjectImage = (ImageView) convertView.findViewById(R.id.subject_img);
                holder.subjectText = (TextView) convertView.findViewById(R.id.subject_text);
                holder.subjectLayout = (LinearLayout) convertView.findViewById(R.id.subject_layout);
                convertView.setTag(holder);
            } else {
                holder = (CategoryViewHolder) convertView.getTag();
                holder.subjectText.setText("");
                holder.subjectImage.setImageResource(R.drawable.k2_01);
            }
            holder.subjectLayout.setTag(position);
            holder.subjectImage.setImageResource(subjectImages[position]);
            holder.subjectText.setText(subjectNames[position]);
            holder.subjectLayout.setBackgroundColor(getResources().getColor(R.color.voide_back));

            // On the first bind after the popup reopens with a non-zero remembered category, the
            // adapter takes that category over. selectedTitle is not yet set on this pass; the
            // reasons load again with the row's label once the selected row itself is bound.
            if (MockExamActivity.this.selectedPosition != 0
                    && (selectedPosition == 0)) {
                selectedPosition = MockExamActivity.this.selectedPosition;
                if (MockExamActivity.this.selectedPosition == 0) {
                    this.loadReasons(selectedTitle,
                            judgeReasons, judgeScores);
                } else if (MockExamActivity.this.selectedPosition == 1) {
                    this.loadReasons(selectedTitle,
                            composite10Reasons, composite10Scores);
                } else if (MockExamActivity.this.selectedPosition == 2) {
                    this.loadReasons(selectedTitle,
                            garageReasons, garageScores);
                } else if (MockExamActivity.this.selectedPosition == 3) {
                    this.loadReasons(selectedTitle,
                            stopReasons, stopScores);
                } else if (MockExamActivity.this.selectedPosition == 4) {
                    this.loadReasons(selectedTitle,
                            turnSignalReasons, turnSignalScores);
                } else if (MockExamActivity.this.selectedPosition == 5) {
                    this.loadReasons(selectedTitle,
                            sideParkReasons, sideParkScores);
                } else if (MockExamActivity.this.selectedPosition == 6) {
                    this.loadReasons(selectedTitle,
                            loadingReasons, loadingScores);
                } else if (MockExamActivity.this.selectedPosition == 7) {
                    this.loadReasons(selectedTitle,
                            bridgeReasons, bridgeScores);
                } else if (MockExamActivity.this.selectedPosition == 8) {
                    this.loadReasons(selectedTitle,
                            reverseReasons, reverseScores);
                } else if (MockExamActivity.this.selectedPosition == 9) {
                    this.loadReasons(selectedTitle,
                            gateReasons, gateScores);
                } else if (MockExamActivity.this.selectedPosition == 10) {
                    this.loadReasons(selectedTitle,
                            roundaboutReasons, roundaboutScores);
                } else if (MockExamActivity.this.selectedPosition == 11) {
                    this.loadReasons(selectedTitle,
                            hillReasons, hillScores);
                } else if (MockExamActivity.this.selectedPosition == 12) {
                    this.loadReasons(selectedTitle,
                            threePointReasons, threePointScores);
                } else if (MockExamActivity.this.selectedPosition == 13) {
                    this.loadReasons(selectedTitle,
                            highwayReasons, highwayScores);
                } else if (MockExamActivity.this.selectedPosition == 14) {
                    this.loadReasons(selectedTitle,
                            curveReasons, curveScores);
                } else if (MockExamActivity.this.selectedPosition == 15) {
                    this.loadReasons(selectedTitle,
                            tunnelReasons, tunnelScores);
                } else if (MockExamActivity.this.selectedPosition == 16) {
                    this.loadReasons(selectedTitle,
                            rainReasons, rainScores);
                } else if (MockExamActivity.this.selectedPosition == 17) {
                    this.loadReasons(selectedTitle,
                            wetRoadReasons, wetRoadScores);
                } else if (MockExamActivity.this.selectedPosition == 18) {
                    this.loadReasons(selectedTitle,
                            brakeReasons, brakeScores);
                } else if (MockExamActivity.this.selectedPosition == 19) {
                    this.loadReasons(selectedTitle,
                            parkReasons, parkScores);
                }
            }

            // The selected row is drawn white, its label becomes selectedTitle, and that index's
            // reason/score pair fills the reason list. For example, position 2, "倒车入库", loads
            // garageReasons and garageScores.
            if (selectedPosition == position) {
                holder.subjectLayout.setBackgroundColor(getResources().getColor(R.color.white));
                selectedTitle = holder.subjectText.getText().toString();
                if (position == 0) {
                    this.loadReasons(selectedTitle,
                            judgeReasons, judgeScores);

                } else if (position == 1) {
                    this.loadReasons(selectedTitle,
                            composite10Reasons, composite10Scores);
                } else if (position == 2) {
                    this.loadReasons(selectedTitle,
                            garageReasons, garageScores);
                } else if (position == 3) {
                    this.loadReasons(selectedTitle,
                            stopReasons, stopScores);

                } else if (position == 4) {
                    this.loadReasons(selectedTitle,
                            turnSignalReasons, turnSignalScores);

                } else if (position == 5) {
                    this.loadReasons(selectedTitle,
                            sideParkReasons, sideParkScores);

                } else if (position == 6) {
                    this.loadReasons(selectedTitle,
                            loadingReasons, loadingScores);

                } else if (position == 7) {
                    this.loadReasons(selectedTitle,
                            bridgeReasons, bridgeScores);

                } else if (position == 8) {
                    this.loadReasons(selectedTitle,
                            reverseReasons, reverseScores);

                } else if (position == 9) {
                    this.loadReasons(selectedTitle,
                            gateReasons, gateScores);

                } else if (position == 10) {
                    this.loadReasons(selectedTitle,
                            roundaboutReasons, roundaboutScores);

                } else if (position == 11) {
                    this.loadReasons(selectedTitle,
                            hillReasons, hillScores);

                } else if (position == 12) {
                    this.loadReasons(selectedTitle,
                            threePointReasons, threePointScores);

                } else if (position == 13) {
                    this.loadReasons(selectedTitle,
                            highwayReasons, highwayScores);

                } else if (position == 14) {
                    this.loadReasons(selectedTitle,
                            curveReasons, curveScores);

                } else if (position == 15) {
                    this.loadReasons(selectedTitle,
                            tunnelReasons, tunnelScores);

                } else if (position == 16) {
                    this.loadReasons(selectedTitle,
                            rainReasons, rainScores);

                } else if (position == 17) {
                    this.loadReasons(selectedTitle,
                            wetRoadReasons, wetRoadScores);

                } else if (position == 18) {
                    this.loadReasons(selectedTitle,
                            brakeReasons, brakeScores);

                } else if (position == 19) {
                    this.loadReasons(selectedTitle,
                            parkReasons, parkScores);

                }
            } else {
                holder.subjectLayout.setBackgroundColor(getResources().getColor(R.color.voide_back));
            }

            holder.subjectLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Both the adapter's copy and the activity's copy are updated. The rebind that
                    // follows loads the reasons, and a later reopening starts on this category.
                    selectedPosition = position;
                    MockExamActivity.this.selectedPosition = position;
                    notifyDataSetChanged();

                }
            });
            return convertView;
        }

        /**
         * Replaces the reason list's adapter each time, so the reasons shown always belong to the
         * category last bound as selected.
         */
        public void loadReasons(String title, String[] names, String[] scores) {
            ReasonAdapter adapter = new ReasonAdapter(title, names, scores);
            deductMarksList.setAdapter(adapter);
        }
    }


    /**
     * 原因和分数 holder
     */
    public class ReasonViewHolder {
        public TextView markText;
        public TextView deductMarks;
        public LinearLayout markLayout;
    }

    /**
     * 扣分原因列表
     */
    public class ReasonAdapter extends BaseAdapter {
        public ReasonViewHolder holder;
        public int selectedRow = -1;
        public String[] names;
        public String[] scores;
        public String category; // 扣分原因类型

        public ReasonAdapter(String title, String[] names, String[] scores) {
            this.names = names;
            this.scores = scores;
            this.category = title;
        }

        @Override
        public int getCount() {
            return names.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.exam_mark_list, null);
                holder = new ReasonViewHolder();
                holder.markText = (TextView) convertView.findViewById(R.id.mark_text);
                holder.deductMarks = (TextView) convertView.findViewById(R.id.deduct_marks);
                holder.markLayout = (LinearLayout) convertView.findViewById(R.id.mark_layout);
                convertView.setTag(holder);
            } else {
                holder = (ReasonViewHolder) convertView.getTag();
            }
            holder.markText.setText(names[position]);
            holder.deductMarks.setText(scores[position]);
            holder.markLayout.setTag(position);

            // The item listener is set again on every bind. It looks up name and score by the
            // clicked position in the arrays matched to category, for example "倒车入库" through
            // garageTitle to garageReasons.
            deductMarksList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    String name = holder.markText.getText().toString();
                    String score = holder.deductMarks.getText().toString();

                    // 根据分类加载相应的数据
                    if ("综合不合格".equals(category)) {
                        name = judgeReasons[position];
                        score = judgeScores[position];
                    } else if (garageTitle.equals(category)) {
                        name = garageReasons[position];
                        score = garageScores[position];
                    } else if (hillStartTitle.equals(category)) {
                        name = stopReasons[position];
                        score = stopScores[position];
                    } else if (straightTitle.equals(category)) {
                        name = turnSignalReasons[position];
                        score = turnSignalScores[position];
                    } else if (curveTitle.equals(category)) {
                        name = sideParkReasons[position];
                        score = sideParkScores[position];
                    } else if (sideParkTitle.equals(category)) {
                        name = loadingReasons[position];
                        score = loadingScores[position];
                    } else if ("综合扣十分".equals(category)) {
                        name = composite10Reasons[position];
                        score = composite10Scores[position];
                    } else if ("通过单边桥".equals(category)) {
                        name = bridgeReasons[position];
                        score = bridgeScores[position];
                    } else if ("桩考".equals(category)) {
                        name = reverseReasons[position];
                        score = reverseScores[position];
                    } else if ("通过限宽门".equals(category)) {
                        name = gateReasons[position];
                        score = gateScores[position];
                    } else if ("通过连续障碍".equals(category)) {
                        name = roundaboutReasons[position];
                        score = roundaboutScores[position];
                    } else if ("起伏路行驶".equals(category)) {
                        name = hillReasons[position];
                        score = hillScores[position];
                    } else if ("窄路掉头".equals(category)) {
                        name = threePointReasons[position];
                        score = threePointScores[position];
                    } else if ("高速公路行驶".equals(category)) {
                        name = highwayReasons[position];
                        score = highwayScores[position];
                    } else if ("连续急弯山区路行驶".equals(category)) {
                        name = curveReasons[position];
                        score = curveScores[position];
                    } else if ("隧道行驶".equals(category)) {
                        name = tunnelReasons[position];
                        score = tunnelScores[position];
                    } else if ("雨雾天行驶".equals(category)) {
                        name = rainReasons[position];
                        score = rainScores[position];
                    } else if ("湿滑路行驶".equals(category)) {
                        name = wetRoadReasons[position];
                        score = wetRoadScores[position];
                    } else if ("前方突然出现障碍物".equals(category)) {
                        name = brakeReasons[position];
                        score = brakeScores[position];
                    } else if ("高速公路车辆障碍".equals(category)) {
                        name = parkReasons[position];
                        score = parkScores[position];
                    }

                    // Produces entries such as "【倒车入库】车身出线" paired with "-100分". The deduction
                    // list is then rebuilt and scrolled to the newest row, the judgement popup is
                    // closed, and "车身出线扣100分" is spoken.
                    String reason = "【" + category + "】" + name;
                    deductionList.add(reason);
                    deductionPenalties.add(score);

                    deductionAdapter = new DeductionAdapter();
                    pointsList.setAdapter(deductionAdapter);
                    pointsList.setSelection(deductionAdapter.getCount() - 1);
                    popupWindow.dismiss();
                    VoicePlayer.getInstance().play(name + "扣" + score.substring(1),MockExamActivity.this, "5", voiceSpeed);

                }
            });
            return convertView;
        }
    }

    /**
     * 考试扣分列表
     */
    public class DeductionViewHolder {
        public TextView deductionText;
        public TextView penaltyText;
        public TextView reasonText;
    }

    /**
     * Shows the recorded deductions and, on every row bind, sets the score from the whole penalty
     * list, so the score refreshes whenever the list redraws.
     */
    public class DeductionAdapter extends BaseAdapter {
        public DeductionViewHolder holder;

        @Override
        public int getCount() {
            return deductionList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.list_view_item_mock_exam_deduction, null);
                holder = new DeductionViewHolder();

                holder.deductionText = (TextView) convertView.findViewById(R.id.list_view_deduction);
                holder.penaltyText = (TextView) convertView.findViewById(R.id.list_view_penalties);
                holder.reasonText = (TextView) convertView.findViewById(R.id.list_view_reason_for_deduction);

                convertView.setTag(holder);
            } else {
                holder = (DeductionViewHolder) convertView.getTag();
            }

            // Splitting "【倒车入库】车身出线" at "】" gives "【倒车入库" and "车身出线"; substring(1) drops the
            // opening bracket. An entry without the bracket is labelled "综合不合格".
            if (deductionList.get(position).contains("】")) {
                String[] parts = deductionList.get(position).split("】");
                String part1 = parts[0].substring(1); // 获取第一个部分并删除第一个字符
                holder.deductionText.setText(part1);

                holder.reasonText.setText(parts[1]);
            } else {
                holder.deductionText.setText("综合不合格");
                holder.reasonText.setText(deductionList.get(position));
            }
            holder.penaltyText.setText(deductionPenalties.get(position));

            int totalDeductions = 0;
            for (int i = 0; i < deductionPenalties.size(); i++) {
                String fraction = deductionPenalties.get(i);
                int deduction = 0;
                // Reads the number by the score's length: "-5分" (3 characters) gives 5, "-10分" (4)
                // gives 10, and "-100分" (5) gives 100.
                if (fraction.length() < 4) {
                    deduction = Integer.valueOf(fraction.substring(1, 2));
                } else if (fraction.length() < 5) {
                    deduction = Integer.valueOf(fraction.substring(1, 3));
                } else {
                    deduction = Integer.valueOf(fraction.substring(1, 4));
                }
                totalDeductions += deduction;
            }

            // The result is kept at or above 0. Penalties of -100 and -10 give -10, which is shown
            // as "得分0分".
            int finalScore = 100 - totalDeductions;

            if (finalScore >= 0) {
                scoreText.setText("得分" + finalScore + "分");
            } else {
                scoreText.setText("得分0分");
            }

            return convertView;
        }
    }

    /**
     * 考试路线点列表的 holder
     */
    public class InstructionViewHolder {
        public ImageView pointImage;
        public TextView instructionsText;
        public ImageView instructionsImage;
        public ImageView locationImage;
        public TextView distanceView;
    }

    /**
     * 考试路线点列表
     */
    public class InstructionAdapter extends BaseAdapter {
        public InstructionViewHolder holder;
        public MarkerData data;

        public InstructionAdapter(MarkerData data) {
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.getMarkers().size();
        }

        @Override
        public Object getItem(int position) {
            return data.getMarkers().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.instruction_list_item, null);
                holder = new InstructionViewHolder();
                holder.pointImage = (ImageView) convertView.findViewById(R.id.point);
                holder.instructionsText = (TextView) convertView.findViewById(R.id.instructions_text);
                holder.instructionsImage = (ImageView) convertView.findViewById(R.id.instructions_image);
                holder.locationImage = (ImageView) convertView.findViewById(R.id.location_image);
                holder.distanceView = (TextView) convertView.findViewById(R.id.distance_text);
                convertView.setTag(holder);
            } else {
                holder = (InstructionViewHolder) convertView.getTag();
            }
            // 当前点闪烁，已经过的点显示绿色
            if (position == pointIndex) {
                holder.pointImage.setImageResource(R.drawable.mock_exam_point_anim);
                ((AnimationDrawable) holder.pointImage.getDrawable()).start();
                holder.locationImage.setVisibility(View.VISIBLE);
                holder.distanceView.setVisibility(View.VISIBLE);
            } else if (pointIndex > position) {
                holder.pointImage.setImageResource(R.drawable.round_background_green);
                holder.locationImage.setVisibility(View.GONE);
                holder.distanceView.setVisibility(View.GONE);
            } else {
                holder.pointImage.setImageResource(R.drawable.round_background_plain);
                holder.locationImage.setVisibility(View.GONE);
                holder.distanceView.setVisibility(View.GONE);
            }
            String name = data.getNames().get(position);
            holder.instructionsText.setText(name);
            // Icons follow the five title fields; any other name, including "单边桥", shows k2_06.
            if (hillStartTitle.equals(name)) {
                holder.instructionsImage.setBackgroundResource(R.drawable.k2_01);
            } else if (straightTitle.equals(name)) {
                holder.instructionsImage.setBackgroundResource(R.drawable.k2_02);
            } else if (garageTitle.equals(name)) {
                holder.instructionsImage.setBackgroundResource(R.drawable.k2_03);
            } else if (curveTitle.equals(name)) {
                holder.instructionsImage.setBackgroundResource(R.drawable.k2_04);
            } else if (sideParkTitle.equals(name)) {
                holder.instructionsImage.setBackgroundResource(R.drawable.k2_05);
            } else {
                holder.instructionsImage.setBackgroundResource(R.drawable.k2_06);
            }
            if (distanceText != null) {
                holder.distanceView.setText(distanceText);
            } else {
                holder.distanceView.setText("");
            }
            return convertView;
        }
    }

    /**
     * 定位监听器
     */
    public class LocationHandler implements AMapLocationListener {

        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // 取出经纬度
            if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                latitude = aMapLocation.getLatitude();
                longitude = aMapLocation.getLongitude();
                // 所有点都已经过时不再计算距离
                if (pointIndex >= roadData.getMarkers().size()) {
                    return;
                }

                // GeoUtil takes longitude before latitude for both points. The distance is stored
                // with "米" appended for the current row to show.
                double subLati = GeoUtil.distanceBetween(longitude, latitude,
                        roadData.getMarkers().get(pointIndex).getPosition().longitude,
                        roadData.getMarkers().get(pointIndex).getPosition().latitude);
                distanceText = subLati + "米";
                // Under 1.5 the marker counts as reached. For example, a distance of 1.2 makes the
                // next marker current and speaks the first shortcut text containing the reached
                // stop's name; if no text contains it, nothing is spoken.
                if (subLati < 1.5) {
                    pointIndex++;
                    instructionAdapter.notifyDataSetChanged();
                    for (int i = 0; i < shortcutNames.length; i++) {
                        if (shortcutNames[i].contains(roadData.getNames().get(pointIndex - 1))) {
                            VoicePlayer.getInstance().play(shortcutNames[i],MockExamActivity.this, "5", voiceSpeed);
                            return;
                        }
                    }
                    return;
                }
                // Far from the marker, the list is only redrawn so the current row shows the new
                // distance.
                instructionAdapter.notifyDataSetChanged();
            }
        }
    }

    //设置启动定位功能
    public final void startLocation() {
        //初始化Client
        locationClient = new AMapLocationClient(this.getApplicationContext());
        locationListener = new LocationHandler();
        locationClient.setLocationListener(locationListener);
        //初始化定位参数
        locationOption = new AMapLocationClientOption();
        //设置定位间隔，单位毫秒
        locationOption.setInterval(1000);
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.Transport);
        if (null != locationClient) {
            locationClient.setLocationOption(option);
            //设置场景模式后最好调用一次stop，再调用start以保证场景模式生效
            locationClient.stopLocation();
            locationClient.startLocation();
        }

        locationClient.setLocationOption(locationOption);
        locationClient.startLocation();
    }

    /**
     * 设置预览地图按钮
     */
    public final void setupPreviewButton() {
        previewText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MockExamActivity.this, MapPreviewActivity.class);
                intent.putExtra("roadId", roadId);
                intent.putExtra("subjectId", subjectId);
                intent.putExtra("roadName", roadName);
                startActivity(intent);
            }
        });
    }
}
