/*
 * Runs a simulated night-driving light exam: built-in spoken instructions, with texts, speeds and
 * pauses taken from the "light" preferences where set, plus up to three custom ones, are pruned by
 * saved deletions, and a random subset is read aloud between the two opening items and the closing
 * ones. playOrder is the queue of item indices still to speak and fullOrder the whole drawn order;
 * playNextItem pops the head, each broadcast received by MyReceiver marks the end of one spoken
 * segment, and a Handler delay of the item's pause value then leads to the next segment or item.
 * The flags waiting, suspended and voiceStopped and the value pauseStartTime let pause, stop and
 * resume cancel or redirect a pending delayed callback. position is the adapter row shown as
 * playing, and the list header shifts click positions by one. Leaving saves progress to the
 * "isVoice" preferences.
 */
package com.fendarix.wyapps.coach.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravofen.android.base.BaseActivity;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.utils.CoachApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import unnamed.StringUtils;
import unnamed.VoicePlayer;
import unnamed.DeviceUtils;

/**
 * 灯光模拟考试--随机点播
 */
public class RandomLightTestActivity extends BaseActivity {

    private final String TAG = RandomLightTestActivity.class.getSimpleName();

    /**
     * 播放 和 停止 按钮
     */
    private TextView beginStopButton;

    /**
     * 显示随机场景的列表
     */
    private ListView listView;

    /**
     * 下一曲按钮
     */
    private TextView nextButton ;

    /**
     * 返回按钮
     */
    private ImageView backButton;

    /**
     * 设置按钮
     */
    private TextView settingButton;

    /**
     * 说明文字
     */
    private TextView tipsText;

    /**
     * 列表头部视图
     */
    private View headerView;

    /**
     * 保存轻松记灯光考试删除项的信息
     */
    private SharedPreferences lightPrefs;

    /**
     * 标题
     */
    private List<String> titles = new ArrayList<String>();

    /**
     * 语速集合
     */
    private List<String> speeds = new ArrayList<String>();

    /**
     * 停顿集合
     */
    private List<String> pauses = new ArrayList<String>();

    /**
     * 灯光图标
     */
    private List<Integer> icons = new ArrayList<Integer>();

    /**
     * 说明信息
     */
    private List<String> descriptions = new ArrayList<String>();

    /**
     * 列表适配器
     */
    private LightListAdapter adapter;

    /**
     * 语音播放位置
     */
    private int position;

    /**
     * 起始时间
     */
    private long startTime;

    /**
     * 是否正在播放语音
     */
    private boolean playing = true;

    /**
     * 暂停时间
     */
    private long pauseStartTime;

    /**
     * 语速
     */
    private String speed = "5";

    /**
     * 停顿时间
     */
    private String pause = "5";

    /**
     * 延时时间
     */
    private Integer delaySeconds;

    /**
     * 保存列表播放顺序
     */
    private List<Integer> playOrder = new ArrayList<Integer>();

    /**
     * 停止语音标识
     */
    private boolean voiceStopped = false;

    /**
     * 播放方式：1男声，0女声
     */
    private String voiceType;

    /**
     * 保存语音参数设置
     */
    private SharedPreferences voicePrefs;

    /**
     * 延时任务
     */
    private Handler handler;

    /**
     * 等待下一个语音播放标识
     */
    private boolean waiting = false;

    /**
     * 挂起标识
     */
    private boolean suspended = false;

    /**
     * 语音分段标识
     */
    private boolean multiSegment;

    /**
     * 语音分段句子
     */
    private String[] segments;

    /**
     * 段落句子位置
     */
    private int segmentIndex = 0;

    /**
     * 删除后的项目索引
     */
    private String deleteIndexText;

    /**
     * 比较后的删除项集合
     */
    private List<Integer> deleteIndexes = new ArrayList<Integer>();

    /**
     * 屏幕高度
     */
    private int listHeight;

    /**
     * 随机播放的条目
     */
    private int randomCount = 4;

    /**
     * 完整的随机点播的所有选项
     */
    private ArrayList<Integer> fullOrder = new ArrayList<Integer>();

    /**
     * 接收广播
     */
    private MyReceiver receiver;

    /**
     * 当前播放语音的文本
     */
    private String currentText;

    /**
     * 修改语音标识
     */
    private boolean voiceModified = false;

    /**
     * 记录nextButton的位置
     */
    private int[] screenLocation = new int[2];

    /**
     * 随机生成的条目是否已经全部播放完成标识
     */
    private boolean randomResult = false;

    /**
     * 是否包含组合项标识
     */
    private boolean checkCombination = false;

    /**
     * Keeps the screen on during the exam, then wires views and listeners before initialize(true),
     * which may take a saved order from the launching intent and starts speaking.
     * refreshPlayButton runs while adapter is still null, which works only because playing starts
     * as true.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_random_light_test);
        findView();

        setClickListener();

        refreshPlayButton();

        initialize(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from ModifyLightVoiceActivity lands here; initialize(false) ignores the
        // intent's saved list, so the items are rebuilt with any edited texts and a new random
        // order is drawn. Because the save menu sets voiceModified first, nothing plays until the
        // play button restarts from fullOrder.
        initialize(false);
    }

    @Override
    public void onDestroy() {
        VoicePlayer.getInstance().stop();
        // Marking suspended when a delayed advance is pending makes that callback return without
        // speaking; the receiver unregistered below is the one registered by the first initialize
        // call.
        if (waiting) {
            suspended = true;
        } else {
            suspended = false;
        }
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Saves progress before finishing. randomNumber counts entries already taken from the
        // queue, plus one when a delayed advance is pending, so a later resume starts at the right
        // item: with 8 entries in fullOrder and 5 left, it is 3 while fullOrder[2] is speaking and
        // 4 while waiting after it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            int delValue;
            if (waiting) {
                delValue = 1;
            } else {
                delValue = 0;
            }
            //获取参考值
            int randomNumber = fullOrder.size() - playOrder.size() + delValue;
            //设置随机播放到了第几条
            voicePrefs.edit().putInt("randomNum", randomNumber).commit();
            StringBuilder order = new StringBuilder();
            for (int i = 0; i < fullOrder.size(); i++) {
                order.append(fullOrder.get(i)).append(",");
            }
            // Drops the trailing comma, giving for example "0,1,9,14,22,23"; fullOrder must hold
            // at least one entry here, which generateRandomOrder ensures through its two opening
            // indices.
            order.setLength(order.length() - 1);
            //设置随机播放列表
            voicePrefs.edit().putString("randomList", order.toString()).commit();
            // 设置所有语音项是否已经播放完毕
            voicePrefs.edit().putBoolean("randomResult", randomResult).commit();
            // 设置包含组合项
            voicePrefs.edit().putBoolean("checkCombination", checkCombination).commit();
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 初始化控件
     */
    private void findView() {
        // The header is inflated here but attached to the list only once, by initialize, before
        // the first adapter is set; its tips text shows the random count.
        headerView = LayoutInflater.from(this).inflate(R.layout.list_view_head_random_light_test, null);
        tipsText = (TextView) headerView.findViewById(R.id.random_light_test_tips_explain);
        backButton = (ImageView) findViewById(R.id.random_light_test_back);
        settingButton = (TextView) findViewById(R.id.random_light_test_setting);
        listView = (ListView) findViewById(R.id.random_speech_list);
        nextButton = (TextView) findViewById(R.id.random_light_test_next);
        beginStopButton = (TextView) findViewById(R.id.random_light_test_begin_stop);
    }

    /**
     * 设置各控件的点击监听
     */
    private void setClickListener() {
        setBackClickListener();
        setBeginStopClickListener();
        setNextClickListener();
        setSettingClickListener();
        setItemClickListener();
    }

    /**
     * 初始化变量值
     * @param init 是否重新初始化
     */
    private void initialize(boolean init) {
        // Rebuilds all per-item lists from preferences, then chooses the play order and starts
        // playback. flag is read first so the player is set up only when it was not yet
        // initialized or the "isChange" preference asks for it, and that preference is reset
        // afterwards.
        boolean flag = VoicePlayer.getInstance().isInitialized();
        //初始化屏幕信息
        nextButton.post(new Runnable() {
            @Override
            public void run() {
                // Posted so it runs after layout, when nextButton has its real on-screen position;
                // the scroll checks in onSpeechDelayed and advanceAfterSpeech read screenLocation.
                readScreenMetrics();
            }
        });
        pauseStartTime = 0;
        startTime = 0;
        lightPrefs = getSharedPreferences("light", MODE_PRIVATE);
        handler = new Handler();
        // 读取语音参数设置里的值
        voicePrefs = getSharedPreferences("isVoice", Context.MODE_PRIVATE);
        // The voice choice is stored under the "speed" key as a label; "女声" maps to "0" and any
        // other value to "1", the form passed to VoicePlayer.
        voiceType = voicePrefs.getString("speed", "女声");
        // randomCount is the number of middle items to draw, 4 when nothing is saved.
        randomCount = voicePrefs.getInt("randomNumber", 4);
        deleteIndexText = lightPrefs.getString("deleteLightIndex", "");
        if ("女声".equals(voiceType)) {
            voiceType = "0";
        } else {
            voiceType = "1";
        }
        boolean isChange = voicePrefs.getBoolean("isChange", false);
        if (!flag || isChange) {
            VoicePlayer.getInstance().init(this, voiceType);
            voicePrefs.edit().putBoolean("isChange", false).commit();
        }

        // 初始化灯光图标
        initLightIcons();

        // 初始化数据源默认选项
        loadDefaultItems();

        // 初始化获取删除项集合
        loadDeleteIndexes();

        // 初始化删除列表项
        removeDeletedItems();

        // 停止语音
        stopVoicePlayback();

        // 读取传入的随机列表
        ArrayList<Integer> tempList = null;
        // init is true only from onCreate, so only then is the intent's "randomList" used; from
        // onActivityResult tempList stays null and a fresh random order is drawn. randomNum,
        // randomResult and checkCombination are read from the intent on every call.
        if (init) {
            tempList = getIntent().getIntegerArrayListExtra("randomList");
        }
        int randomNum = getIntent().getIntExtra("randomNum", 0);
        randomResult = getIntent().getBooleanExtra("randomResult", false);
        checkCombination = getIntent().getBooleanExtra("checkCombination", false);
        if (tempList == null) {
            generateRandomOrder();
        } else {
            // Both lists copy the saved order; playOrder is then trimmed as items play while
            // fullOrder keeps the whole order for restarts, jumps and saving.
            playOrder = new ArrayList<Integer>(tempList);
            fullOrder = new ArrayList<Integer>(playOrder);
        }
        //设置提示文本
        tipsText.setText("从灯光语音单项指令中随机播放"+randomCount+"条");
        // adapter is null only on the first call, so the header is added once, before the first
        // setAdapter.
        if (adapter == null) {
            // 添加头部
            listView.addHeaderView(headerView);
        }

        // The adapter snapshots playOrder before any trimming, so its rows keep the full order
        // while playOrder shrinks.
        adapter = new LightListAdapter(playOrder);
        listView.setAdapter(adapter);

        // 判断返回指令
        if (!voiceModified) {
            // Resuming: randomNum counts items already reached, so with randomNum 4 position
            // becomes 3, the first three queue entries are removed and playNextItem speaks
            // fullOrder[3], the same row the adapter marks as playing. A randomNum of 0 or 1
            // starts from the top.
            if (null != tempList && randomNum > 1) {
                position = randomNum-1;
                if (position < playOrder.size()) {
                    playOrder.subList(0,position).clear();
                }
                // 注册广播接收器
                receiver = new MyReceiver();
                IntentFilter filter = new IntentFilter();
                filter.addAction("edu.jju.broadcastreceiver");
                registerReceiver(receiver, filter);
                playNextItem();
            } else {
                position = 0;
                // 注册广播接收器
                receiver = new MyReceiver();
                IntentFilter filter = new IntentFilter();
                filter.addAction("edu.jju.broadcastreceiver");
                registerReceiver(receiver, filter);
                playNextItem();
            }
        } else {
            // After a voice edit, position -1 marks no row as playing and nothing is spoken; no
            // new receiver is registered, and the play button later restarts the whole order
            // through resumePlayback.
            position = -1;
        }
    }

    /**
     *  点击停止语音
     */
    private void stopVoicePlayback() {
        // suspended mirrors waiting, so a delayed callback already posted to handler returns once
        // without speaking and then clears the flag.
        VoicePlayer.getInstance().stop();
        if (waiting) {
            suspended = true;
        } else {
            suspended = false;
        }
    }

    /**
     * 初始化灯光图标
     */
    private void initLightIcons() {
        // Twenty-four icons, one per built-in item in loadDefaultItems order; they are filled
        // before loadDefaultItems runs, so icons that loadCustomItems appends land after these and
        // all five lists share one index before deletions are applied.
        icons.clear();
        icons.add(R.drawable.light);
        icons.add(R.drawable.near_light);
        icons.add(R.drawable.near_light);
        icons.add(R.drawable.near_light);
        icons.add(R.drawable.near_light);
        icons.add(R.drawable.near_light);
        icons.add(R.drawable.near_light);
        icons.add(R.drawable.far_beam);
        icons.add(R.drawable.surround);
        icons.add(R.drawable.near_light);
        icons.add(R.drawable.surround);
        icons.add(R.drawable.surround);
        icons.add(R.drawable.surround);
        icons.add(R.drawable.surround);
        icons.add(R.drawable.light);
        icons.add(R.drawable.light);
        icons.add(R.drawable.light);
        icons.add(R.drawable.fog_light);
        icons.add(R.drawable.light);
        icons.add(R.drawable.far_beam);
        icons.add(R.drawable.surround);
        icons.add(R.drawable.surround);
        icons.add(R.drawable.light);
        icons.add(R.drawable.light);
    }

    /**
     * 初始化获取删除项集合
     */
    private void loadDeleteIndexes() {
        // Parses the comma list of deleted item indices saved under "deleteLightIndex", skipping
        // empty pieces; "5,12,3" gives [5, 12, 3], then sorted to [12, 5, 3].
        deleteIndexes.clear();
        deleteIndexText = lightPrefs.getString("deleteLightIndex", "");
        if (StringUtils.isNotEmptyAsBoolean(deleteIndexText)) {
            String[] strArray = deleteIndexText.split(",");
            for (String value : strArray) {
                if (StringUtils.isNotEmptyAsBoolean(value)) {
                    deleteIndexes.add(Integer.valueOf(value));
                }
            }
            //排序
            sortDeleteIndexes();
        }
    }

    /**
     * 删除集合中的删除项
     */
    private void removeDeletedItems() {
        // deleteIndexes is sorted descending, so each removal leaves the lower indices still to be
        // removed unchanged. Indices 0..1 (开始, 前照灯) are never removed, and out-of-range values are ignored.
        for (int i = 0; i < deleteIndexes.size(); i++) {
            int deleteIndex = deleteIndexes.get(i);
            if (deleteIndex > 1 && deleteIndex < titles.size()) {
                titles.remove(deleteIndex);
                speeds.remove(deleteIndex);
                pauses.remove(deleteIndex);
                descriptions.remove(deleteIndex);
                icons.remove(deleteIndex);
            }
        }
    }

    /**
     * 添加默认项
     */
    private void loadDefaultItems() {
        // All four lists are cleared here, as each call appends again and later lookups use
        // indices from the front of the list.
        titles.clear();
        speeds.clear();
        pauses.clear();
        descriptions.clear();
        // Each call adds one item at the next index: a non-empty saved text under the first key
        // replaces the default text, and speed and pause fall back to "5". This order fixes the
        // indices used elsewhere: 0 is the opening, 1 the headlight prompt, 22 the lights-off item
        // and 23 the ending, before deletions.
        addItem("kaishitext","下面将进行模拟夜间行驶场景灯光使用的考试，请按语音指令在5秒内做出相应的灯光操作。", "kaishispeed", "kaishipause","正确操作:开始");
        addItem("qianzhaodengtext","请开启前照灯", "qianzhaospeed", "qianzhaodengpause","正确操作:近光灯");
        addItem("zhaomingtext","夜间在照明良好的道路上行驶", "zhaomingspeed", "zhaomingpause","正确操作:近光灯");
        addItem("julitext","夜间同方向近距离跟车行驶", "julispeed", "julipause","正确操作:近光灯");
        addItem("zhailutext","夜间在窄路与非机动车会车", "zhailuspeed", "zhailupause","正确操作:近光灯");
        addItem("jidongtext","夜间与机动车会车", "jidongspeed", "jidongpause","正确操作:近光灯");
        addItem("zhaiqiaotext","夜间在窄桥与非机动车会车", "zhaiqiaospeed", "zhaiqiaopause","正确操作:近光灯");
        addItem("ludengtext","夜间在没有路灯，照明不良的条件下行驶", "ludengspeed", "ludengpause","正确操作:远光灯");
        addItem("polutext","夜间通过坡路、拱桥", "poluspeed", "polupause","正确操作:远近光交替（闪光）");
        addItem("zhixingtext","夜间直行通过路口", "zhixingspeed", "zhixingpause","正确操作:近光灯");
        addItem("jiaotongtext","夜间通过没有交通信号灯控制的路口", "jiaotongspeed", "jiaotongpause","正确操作:远近光交替（闪光）");
        addItem("gongqiaotext","夜间通过拱桥、人行横道", "gongqiaospeed", "gongqiaopause","正确操作:远近光交替（闪光）");
        addItem("chaoyuetext","夜间超越前方车辆", "chaoyuespeed", "chaoyuepause","正确操作:远近光交替（闪光）");
        addItem("jiwantext","夜间通过急弯、坡路", "jiwanspeed", "jiwanpause","正确操作:远近光交替（闪光）");
        addItem("guzhangtext","夜间在道路上发生故障，妨碍交通又难以移动", "guzhangspeed", "guzhangpause","正确操作:示廓灯/危险警示灯");
        addItem("shigutext","夜间在道路上发生交通事故，妨碍交通又难以移动", "shiguspeed", "shigupause","正确操作:示廓灯/危险警示灯");
        addItem("tingchetext","路边临时停车", "tingchespeed","tingchepause","正确操作:示廓灯/危险警示灯");
        addItem("wutiantext","雾天行驶","wutianspeed", "wutianpause", "正确操作:雾灯");
        addItem("righttext","夜间路口右转弯","rightspeed", "rightpause", "正确操作:右转向灯");
        addItem("lefttext","夜间路口左转弯","leftspeed", "leftpause", "正确操作:左转向灯");
        addItem("tongguotext","夜间通过急弯坡路","tongguospeed","tongguopause","正确操作:远近光交替（闪光）");
        addItem("shezhitext","夜间通过没有交通信号灯设置的路口","shezhispeed","shezhipause","正确操作:远近光交替（闪光）");
        // generateRandomOrder finds these two closing items by their exact descriptions, so
        // changing these strings changes what it appends.
        addItem("guanbitext", "模拟夜间考试完成，请关闭所有灯光", "guanbispeed", "guanbipause", "正确操作:结束（关灯）");
        addItem("jieshutext","请起步，继续完成考试", "jieshuspeed", "jieshupause", "正确操作:结束");
        //加载自定义项
        loadCustomItems();
    }

    /**
     * 启动语音播放
     */
    private void playNextItem() {
        // Pops the head of playOrder and starts speaking it; the item's speed goes to the player
        // and its pause becomes delaySeconds, the gap used after each segment and after the item.
        // An empty queue ends the run by flipping playing and refreshing the button.
        VoicePlayer.getInstance().stop();
        if (playOrder.size() > 0) {
            int location = playOrder.get(0);
            String title = titles.get(location);
            speed = speeds.get(location);
            pause = pauses.get(location);
            playOrder.remove(0);
            delaySeconds = Integer.valueOf(pause);

            segments = null;
            // A title may hold "【停顿】" markers: "A【停顿】B" gives two segments spoken with a pause
            // between them. A title made only of markers splits to an empty array, hence the
            // empty-text fallback below.
            segments = title.split("【停顿】");
            if (segments.length > 1) {
                multiSegment = true;
            } else {
                multiSegment = false;
            }
            segmentIndex = 0;
            currentText = segments.length > 0 ? segments[0] : "";
            VoicePlayer.getInstance().speak(currentText, this, speed, voiceType);
        } else {
            multiSegment = false;
            playing = !playing;
            refreshPlayButton();
        }
    }

    /**
     * 更新播放/暂停按钮
     */
    private void refreshPlayButton() {
        // Red "暂停" while playing, blue "播放" otherwise; the adapter redraw starts or stops the row
        // animation. The else branch needs adapter to exist, so this must not run with playing
        // false before initialize has set it.
        if (playing) {
            beginStopButton.setText("暂停");
            beginStopButton.setBackgroundColor(0xFFFF0000);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else {
            beginStopButton.setBackgroundColor(0xFF4DC0ED);
            beginStopButton.setText("播放");
            adapter.notifyDataSetChanged();
        }
    }

    private void readScreenMetrics() {
        // listHeight / 2 is the top offset used when scrolling the playing row into view;
        // screenLocation[1] is the top of nextButton, the limit a playing row must stay above.
        listHeight = CoachApplication.getInstance().getScreenHeight();
        nextButton.getLocationOnScreen(screenLocation);
    }

    /**
     * 广播接收器，接收语音播放完毕广播，然后播放下一条
     */
    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every broadcast with the action registered in initialize is treated as the end of
            // one spoken segment.
            onSegmentFinished();
        }
    }

    /**
     * 分段语音完成
     */
    private void onSegmentFinished() {
        // For a multi-segment title, segmentIndex moves to the next segment. With "A【停顿】B" and
        // pause "5": after A it is 1, so B is spoken 5000 ms later; after B it is 2, so the
        // segments are done and the item ends like a single-segment one.
        if (multiSegment) {
            segmentIndex++;
            if (segmentIndex >= segments.length) {
                // restoreSuspended clears multiSegment, so a later pause and resume treat the
                // coming gap as one between items.
                restoreSuspended();
                // An empty queue means this was the last item, so playback stops instead of
                // scheduling more.
                if (playOrder.size() == 0) {
                    togglePlaybackState();
                } else {
                    scheduleNextSegment();
                }
            } else {
                // waiting marks the pending callback so stop actions can set suspended and cancel
                // it.
                waiting = true;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onSpeechDelayed();
                    }
                }, delaySeconds * 1000);
            }
        } else {
            if (playOrder.size() == 0) {
                togglePlaybackState();
            } else {
                scheduleNextSegment();
            }
        }
    }

    /**
     * 延时语音完成
     */
    private void onSpeechDelayed() {
        // Runs after the gap between segments. It speaks nothing when paused, suspended by a stop,
        // or no longer in a multi-segment item; a pause without suspension records pauseStartTime,
        // which tells resumePlayback to speak the segment at segmentIndex.
        waiting = false;
        if(voiceStopped || suspended ||!multiSegment) {
            if (!suspended && multiSegment) {
                pauseStartTime = System.currentTimeMillis();
            }
            suspended = false;
            return;
        }
        currentText = segments[segmentIndex];
        VoicePlayer.getInstance().speakSegment(currentText, this);

        //设置播放列表滚动位置
        if (adapter.getCount() > position) {
            // Scrolls when the child at position minus the first visible position ends below
            // nextButton's top with a 50 dp margin, or lies wholly above the screen top: if dpToPx
            // gives 150, a 120 px view at y 1500 reaches 1770, past a button top of 1700, so the
            // list moves. A child not laid out is null and skips the check.
            View view = listView.getChildAt(position
                    - listView.getFirstVisiblePosition());
            if (view == null) {
                return;
            }
            int location[] = new int[2];
            view.getLocationOnScreen(location);
            int adViewHeight = view.getHeight() + DeviceUtils.dpToPx(this,50);
            if (screenLocation[1] < ((adViewHeight + location[1]))
                    || (view.getHeight() + location[1] < 0)) {
                listView.setSelectionFromTop(position, listHeight / 2);
            }
        }
    }

    /**
     * 恢复到未挂起的状态
     */
    public void restoreSuspended() {
        // Same waiting-to-suspended rule as the stop paths, and also clears multiSegment because
        // the item's segments are finished.
        if (waiting) {
            suspended = true;
        } else {
            suspended = false;
        }
        multiSegment = false;
    }

    /**
     * 切换播放/暂停状态
     */
    private void togglePlaybackState() {
        // Ends a run: position moves past the last row so no row animates, playing flips and the
        // button shows the new state. With pauseStartTime 0 and playOrder empty, the next play
        // press takes the restart branch of resumePlayback and replays fullOrder from the top.
        position++;
        playing = !playing;
        pauseStartTime = 0;
        suspended = false;
        randomResult = false;
        refreshPlayButton();
    }

    /**
     * 延迟播放下一条
     */
    private void scheduleNextSegment() {
        // Waits delaySeconds, the pause of the item just spoken, before advancing; at position 0,
        // the opening instruction, the next item follows at once.
        waiting = true;
        if (position != 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    advanceAfterSpeech();
                }
            }, delaySeconds * 1000);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    advanceAfterSpeech();
                }
            });
        }
    }

    /**
     * 上一条播放完毕后，滚动列表并播放下一条
     */
    private void advanceAfterSpeech() {
        // Returns early when the queue is empty, playback is paused or stopped, or a stop set
        // suspended. A pause during the gap records pauseStartTime, so resumePlayback later
        // advances position and speaks the next item instead of resuming audio.
        waiting = false;
        if (playOrder.size()==0 || voiceStopped || suspended || !playing) {
            if (!suspended) {
                pauseStartTime = System.currentTimeMillis();
            }
            suspended = false;
            return;
        }
        // position tracks the adapter row, so it moves one row before the next queue head is
        // spoken.
        position++;
        if(playing) {
            adapter.notifyDataSetChanged();
        }

        //设置播放列表滚动位置
        if (adapter.getCount() > position) {
            View view = listView.getChildAt(position
                    - listView.getFirstVisiblePosition());
            if (view != null) {
                int location[] = new int[2];
                view.getLocationOnScreen(location);
                int adViewHeight = view.getHeight() + DeviceUtils.dpToPx(this,50);
                if (screenLocation[1] < ((adViewHeight + location[1]))
                        || (view.getHeight() + location[1] < 0)) {
                    listView.setSelectionFromTop(position, listHeight / 2);
                }
            }
        }
        playNextItem();
    }

    /**
     * 将删除项按降序排列
     */
    private void sortDeleteIndexes(){
        // Bubble sort into descending order: pairs are swapped when the earlier is smaller, so [3,
        // 10, 5] becomes [10, 5, 3], which removeDeletedItems relies on.
        for (int i = 0; i < deleteIndexes.size(); i++) {
            for (int j = 0; j < deleteIndexes.size() - 1; j++) {
                if (deleteIndexes.get(j) < deleteIndexes.get(j + 1)) {
                    int temp = deleteIndexes.get(j + 1);
                    deleteIndexes.set(j + 1, deleteIndexes.get(j));
                    deleteIndexes.set(j, temp);
                }
            }
        }
    }

    /**
     * 添加自定义项
     */
    public void loadCustomItems() {
        // Appends up to three custom items saved under the "singleone", "singletwo" and
        // "singlethree" keys, each with a "自定义" description and the plain light icon. An empty
        // text, or one equal to a title already present, adds nothing to any list, so all five
        // stay the same length; speed and pause fall back to "5".
        if (!"".equals(lightPrefs.getString("singleonetext", ""))
                && !titles.contains(lightPrefs.getString("singleonetext", ""))) {
            titles.add(lightPrefs.getString("singleonetext", ""));
            descriptions.add("自定义");
            icons.add(R.drawable.light);
            if ("".equals(lightPrefs.getString("singleonespeed", ""))) {
                speeds.add("5");
            } else {
                speeds.add(lightPrefs.getString("singleonespeed", ""));
            }
            if ("".equals(lightPrefs.getString("singleonepause", ""))) {
                pauses.add("5");
            } else {
                pauses.add(lightPrefs.getString("singleonepause", ""));
            }
        }
        if (!"".equals(lightPrefs.getString("singletwotext", ""))
                && !titles.contains(lightPrefs.getString("singletwotext", ""))) {
            titles.add(lightPrefs.getString("singletwotext", ""));
            descriptions.add("自定义");
            icons.add(R.drawable.light);
            if ("".equals(lightPrefs.getString("singletwospeed", ""))) {
                speeds.add("5");
            } else {
                speeds.add(lightPrefs.getString("singletwospeed", ""));
            }
            if ("".equals(lightPrefs.getString("singletwopause", ""))) {
                pauses.add("5");
            } else {
                pauses.add(lightPrefs.getString("singletwopause", ""));
            }
        }
        if (!"".equals(lightPrefs.getString("singlethreetext", ""))
                && !titles.contains(lightPrefs.getString("singlethreetext", ""))) {
            titles.add(lightPrefs.getString("singlethreetext", ""));
            descriptions.add("自定义");
            icons.add(R.drawable.light);
            if ("".equals(lightPrefs.getString("singlethreespeed", ""))) {
                speeds.add("5");
            } else {
                speeds.add(lightPrefs.getString("singlethreespeed", ""));
            }
            if ("".equals(lightPrefs.getString("singlethreepause", ""))) {
                pauses.add("5");
            } else {
                pauses.add(lightPrefs.getString("singlethreepause", ""));
            }
        }
    }

    /**
     * 添加默认菜单项目
     * @param textKey 原始文字KEY
     * @param text 文字
     * @param speedKey   语速KEY
     * @param pauseKey   停顿KEY
     * @param description 正确操作说明
     */
    public void addItem(String textKey, String text, String speedKey, String pauseKey, String description) {
        // Appends to titles, speeds, pauses and descriptions only; the icon for a built-in item
        // comes from initLightIcons at the same index.
        if ("".equals(lightPrefs.getString(textKey, ""))) {
            titles.add(text);
        } else {
            titles.add(lightPrefs.getString(textKey, ""));
        }
        if ("".equals(lightPrefs.getString(speedKey, ""))) {
            speeds.add("5");
        } else {
            speeds.add(lightPrefs.getString(speedKey, ""));
        }
        if ("".equals(lightPrefs.getString(pauseKey, ""))) {
            pauses.add("5");
        } else {
            pauses.add(lightPrefs.getString(pauseKey, ""));
        }
        descriptions.add(description);
    }

    /**
     * 更新背景透明度
     *
     * @param bgAlpha
     */
    public void darkenBackground(Float bgAlpha) {
        // Sets the whole window's alpha, 0.5 under the count popup and 0.8 under the menu; only a
        // value of exactly 1, passed by the popups' dismiss listeners, removes the dim flag.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        if (bgAlpha == 1) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        getWindow().setAttributes(lp);
    }

    /**
     * Holder of the row last bound; getView reassigns it on every call and reads it only within
     * that call.
     */
    private ItemViewHolder holder;

    /**
     * 暂停语音
     */
    private void pauseVoice() {
        // Pauses audio mid-speech and sets voiceStopped, which makes the next delayed callback
        // return early and record pauseStartTime.
        VoicePlayer.getInstance().pause();
        startTime = System.currentTimeMillis();
        voiceStopped = true;
    }

    /**
     * 播放指定位置的语音
     * @param position 位置
     */
    private void playFromPosition(int position) {
        // The parameter is a ListView position, which counts the header, so the adapter row is
        // position - 1. Tapping list position 4 sets row 3, rebuilds playOrder from fullOrder
        // without its first three entries and speaks fullOrder[3]; any pending delayed callback is
        // suspended first.
        VoicePlayer.getInstance().stop();
        if (waiting) {
            suspended = true;
        } else {
            suspended = false;
        }
        pauseStartTime = 0;
        voiceStopped = false;
        this.position = position-1;
        playing = true;
        refreshPlayButton();
        adapter.notifyDataSetChanged();
        playOrder = new ArrayList<Integer>(fullOrder);
        if (this.position > 0) {
            playOrder.subList(0,this.position).clear();
        }
        playNextItem();
    }

    /**
     * 弹出框显示时拦截触摸事件
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the count popup shows, every touch on the activity window is consumed, so the list
        // and buttons cannot react until the popup is closed with its own buttons.
        if (popup != null && popup.isShowing()) {
            return true;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }


    /**
     * 弹出随机数设置框
     */
    private void showRandomNumberPopup(View parent) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.popup_window_random_number_select, null);
        int weight = LayoutParams.MATCH_PARENT;
        int height = LayoutParams.WRAP_CONTENT;
        // With dismissal disabled, plain dismiss() calls, such as the popup's own back-key
        // handling, are ignored; only dismissForced from the sure and close buttons closes it.
        popup = new GuardedPopupWindow(contentView, weight, height, true);
        popup.setDismissEnabled(false);//防止点击返回时意外关闭界面

        final TextView sure = (TextView) contentView.findViewById(R.id.sure);
        final TextView close = (TextView) contentView.findViewById(R.id.close);
        final EditText input = (EditText) contentView.findViewById(R.id.random_number_input);
        input.setText("" + randomCount);
        input.setSelection(input.getText().toString().length());
        sure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isNotEmptyAsBoolean(input.getText().toString())) {
                    // randomCount takes the typed value before the check, so a rejected value
                    // stays there until close restores it from preferences. An accepted value is
                    // saved and shown, but the current order is kept; it applies from the next
                    // generateRandomOrder call.
                    randomCount = Integer.valueOf(input.getText().toString());
                    // 随机项只能从开始、前照灯、关灯、结束之外的项目中选取
                    if (randomCount <= titles.size() - 4) {
                        voicePrefs.edit().putInt("randomNumber",randomCount).apply();
                        tipsText.setText("从灯光语音单项指令中随机播放"+randomCount+"条");
                        popup.dismissForced();
                    } else {
                        Toast.makeText(RandomLightTestActivity.this,"您输入的数字超过了语音项目数，请重新输入。",Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Discards any rejected value that sure left in randomCount.
                randomCount = voicePrefs.getInt("randomNumber", 4);
                popup.dismissForced();
            }
        });

        input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                input.setFocusable(true);
                input.setFocusableInTouchMode(true);
                input.requestFocus();
                DeviceUtils.showSoftInput(RandomLightTestActivity.this, input);
                input.setCursorVisible(true);
            }
        });
        // Delayed 500 ms so focus and the soft keyboard are requested after the popup is on
        // screen.
        input.postDelayed(new Runnable() {
            @Override
            public void run() {
                focusEditText(input);
            }
        }, 500);

        darkenBackground(0.5f);
        popup.setOutsideTouchable(false);
        popup.setFocusable(true);
        popup.setTouchable(true);
        popup.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.shape_bg));
        popup.showAtLocation(parent, Gravity.CENTER, 0, 0);
        popup.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                darkenBackground(1f);
            }
        });
    }

    /**
     * A PopupWindow whose dismiss() does nothing while dismissEnabled is false; dismissForced
     * calls the base dismiss directly and so closes it either way.
     */
    public class GuardedPopupWindow extends PopupWindow {
        private boolean dismissEnabled = true;

        public GuardedPopupWindow(View contentView, int width, int height, boolean focusable) {
            super(contentView, width, height, focusable);
        }

        public void dismissForced() {
            super.dismiss();
        }

        public void setDismissEnabled(boolean dismissEnabled) {
            this.dismissEnabled = dismissEnabled;
        }

        @Override
        public void dismiss() {
            if(dismissEnabled) {
                super.dismiss();
            }
        }
    }

    /**
     * 设置弹出菜单
     * @param parent the view
     */
    private void showPosterMenu(final View parent) {
        // Reuses the poster menu layout: four rows and their separators are hidden and the
        // remaining two are relabelled, share as 随机数目 opening the count popup and save as 修改语音
        // opening the voice editor.
        View contentView = LayoutInflater.from(this).inflate(R.layout.popupwindow_poster_menu, null);
        LinearLayout main_dialog_layout = (LinearLayout) contentView.findViewById(R.id.main_dialog_layout);
        final LinearLayout share = (LinearLayout) contentView.findViewById(R.id.share);
        final ImageView share_image = (ImageView) contentView.findViewById(R.id.imageView1);
        final TextView share_text = (TextView) contentView.findViewById(R.id.share_text);
        final LinearLayout save = (LinearLayout) contentView.findViewById(R.id.save);
        final ImageView save_image = (ImageView) contentView.findViewById(R.id.imageView2);
        final TextView save_text = (TextView) contentView.findViewById(R.id.save_text);
        //隐藏原先界面
        TextView size_line = (TextView) contentView.findViewById(R.id.size_line);
        size_line.setVisibility(View.GONE);
        LinearLayout size = (LinearLayout) contentView.findViewById(R.id.size);
        size.setVisibility(View.GONE);
        TextView poster_color_line = (TextView) contentView.findViewById(R.id.poster_color_line);
        poster_color_line.setVisibility(View.GONE);
        LinearLayout poster_color = (LinearLayout) contentView.findViewById(R.id.poster_color);
        poster_color.setVisibility(View.GONE);
        TextView insert_picture_line = (TextView) contentView.findViewById(R.id.insert_picture_line);
        insert_picture_line.setVisibility(View.GONE);
        LinearLayout insert_picture = (LinearLayout) contentView.findViewById(R.id.insert_picture);
        insert_picture.setVisibility(View.GONE);
        TextView insert_text_line = (TextView) contentView.findViewById(R.id.insert_text_line);
        insert_text_line.setVisibility(View.GONE);
        LinearLayout insert_text = (LinearLayout) contentView.findViewById(R.id.insert_text);
        insert_text.setVisibility(View.GONE);

        share_image.setImageResource(R.drawable.random_speak_number);
        share_text.setText("随机数目");

        save_image.setImageResource(R.drawable.modify_vioce);
        save_text.setText("修改语音");

        final PopupWindow menu = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, true);
        menu.setTouchable(true);
        menu.setFocusable(true);
        darkenBackground(0.8f);

        share.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismissing first lets the menu's listener reset alpha to 1 before
                // showRandomNumberPopup dims the window to 0.5.
                menu.dismiss();
                showRandomNumberPopup(parent);

            }
        });

        save.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                //停止语音的播放
                VoicePlayer.getInstance().stop();
                // Stops speech and suspends any pending callback, then sets voiceModified and
                // empties playOrder so that, on return, initialize skips autoplay and
                // resumePlayback restarts from the new full order.
                if(waiting) {
                    suspended = true;
                } else {
                    suspended = false;
                }
                playing = false;
                refreshPlayButton();
                Intent intent = new Intent(RandomLightTestActivity.this, ModifyLightVoiceActivity.class);
                voiceModified = true;
                playOrder.clear();
                startActivityForResult(intent, 0);
                menu.dismiss();
            }
        });

        menu.setTouchInterceptor(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    menu.dismiss();
                    return true;
                }
                return false;
            }
        });

        menu.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.shape_bg));
        menu.setOutsideTouchable(true);
        menu.showAsDropDown(parent);
        menu.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                darkenBackground(1f);
            }
        });
        // setTouchInterceptor keeps one listener, so this replaces the one set above: an outside
        // touch dismisses the menu and the event is still passed on.
        menu.setTouchInterceptor(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    menu.dismiss();
                }
                return false;
            }
        });
    }

    GuardedPopupWindow popup;

    /**
     * 展示输入法
     * @param editText
     */
    private void focusEditText(final EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        DeviceUtils.showSoftInput(this, editText);
        editText.setCursorVisible(true);
    }

    /**
     * 列表项视图缓存
     */
    public class ItemViewHolder {
        /**
         * 灯光图标
         */
        public ImageView icon;
        /**
         * 语音文本
         */
        public TextView text;

        /**
         * Row shown when the item is not playing; voiceLayout with voiceIcon, voiceText and
         * voiceTextCorrectOperation replaces it for the playing row.
         */
        public RelativeLayout layout;

        public TextView correctOperation;

        public TextView voiceTextCorrectOperation;

        public RelativeLayout voiceLayout;

        public ImageView voiceIcon;

        public TextView voiceText;
    }

    /**
     * 光线随机点播列表显示适配器
     */
    public class LightListAdapter extends BaseAdapter {
        private List<Integer> visibleIndices;

        /**
         * 构造方法
         * @param visibleIndices
         */
        public LightListAdapter(List<Integer> visibleIndices) {
            // Copied, so removals from playOrder as items play do not change the rows; row i shows
            // item visibleIndices.get(i).
            this.visibleIndices = new ArrayList<Integer>(visibleIndices);
        }

        /**
         * 获取列表个数
         */
        @Override
        public int getCount() {
            return visibleIndices.size();
        }

        /**
         * 获取子项
         * @param arg0
         */
        @Override
        public Object getItem(int arg0) {
            // Rows carry no item objects or ids; click handling works from list positions instead.
            return null;
        }

        /**
         * 获取子项Id
         * @param arg0
         */
        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        /**
         * 获取子项视图
         * @param index 子项位置
         * @param convertView 要显示的视图
         * @param arg2
         * @return  view 要显示的视图
         */
        @Override
        public View getView(int index, View convertView, ViewGroup arg2) {
            View view = null;
            // 复用，避免重复view实例化
            if (convertView == null) {
                view = LayoutInflater.from(RandomLightTestActivity.this)
                        .inflate(R.layout.single_list_item, null);
                holder = new ItemViewHolder();
                holder.icon = (ImageView) view.findViewById(R.id.single_img);
                holder.text = (TextView) view.findViewById(R.id.single_text);
                holder.layout = (RelativeLayout) view.findViewById(R.id.single_layout);
                holder.correctOperation = (TextView) view.findViewById(R.id.single_correct_operation);
                holder.voiceTextCorrectOperation = (TextView)view.findViewById(R.id.single_voice_text_correct_operation);
                holder.voiceIcon = (ImageView) view.findViewById(R.id.voice_img);
                holder.voiceText = (TextView) view.findViewById(R.id.voice_text);
                holder.voiceLayout = (RelativeLayout) view.findViewById(R.id.voice_layout);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ItemViewHolder) view.getTag();
            }

            // Maps the row to an item index into titles, descriptions and icons, which are indexed
            // after deletions.
            int adverIndex = visibleIndices.get(index);

            holder.icon.setImageResource(icons.get(adverIndex));

            holder.text.setText(titles.get(adverIndex));

            holder.voiceText.setText(titles.get(adverIndex));

            holder.correctOperation.setText(descriptions.get(adverIndex));

            holder.layout.setTag(adverIndex);

            holder.voiceIcon.setImageResource(R.drawable.single_voice_anim);

            holder.voiceTextCorrectOperation.setText(descriptions.get(adverIndex));

            holder.voiceLayout.setVisibility(View.GONE);

            holder.layout.setVisibility(View.VISIBLE);

            // The cast needs single_voice_anim, set just above, to be an animation drawable.
            AnimationDrawable animationDrawable = (AnimationDrawable)holder.voiceIcon.getDrawable();
            // Only the row equal to position shows the voice layout, animating while playing and
            // stopped when paused; every other row is reset to the plain layout above, which
            // matters for recycled views.
            if (index == position) {
                animationDrawable.start();
                holder.voiceLayout.setVisibility(View.VISIBLE);
                holder.layout.setVisibility(View.GONE);
            }
            if (index == position && !playing) {
                animationDrawable.stop();
            }

            return view;
        }

    }

    /**
     * 设置返回键监听
     */
    private void setBackClickListener() {
        // Saves the same progress as the back key in onKeyDown, then finishes.
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int delValue;
                if (waiting) {
                    delValue = 1;
                } else {
                    delValue = 0;
                }
                //获取参考值
                int randomNumber = fullOrder.size() - playOrder.size() + delValue;
                //设置随机播放到了第几条
                voicePrefs.edit().putInt("randomNum", randomNumber).commit();
                StringBuilder order = new StringBuilder();
                for (int i = 0; i < fullOrder.size(); i++) {
                    order.append(fullOrder.get(i)).append(",");
                }
                order.setLength(order.length() - 1);
                //设置随机播放列表
                voicePrefs.edit().putString("randomList", order.toString()).commit();
                // 设置所有语音项是否已经播放完毕
                voicePrefs.edit().putBoolean("randomResult",randomResult).commit();
                // 设置包含组合项
                voicePrefs.edit().putBoolean("checkCombination",checkCombination).commit();
                RandomLightTestActivity.this.finish();
            }
        });
    }

    /**
     * 设置列表项点击监听
     */
    private void setItemClickListener(){
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // List position 0 is the header; item rows start at 1, so position - 1 is the
                // adapter row compared with the playing row.
                if(position == 0) {
                    return;
                }
                // Tapping the playing row toggles pause and resume like the play button; tapping
                // another row jumps there.
                if(RandomLightTestActivity.this.position == position-1){
                    playing = !playing;
                    refreshPlayButton();
                    if(playing){
                        resumePlayback();
                    }else {//暂停语音
                        pauseVoice();
                    }
                } else {//直接跳转指定语音
                    playFromPosition(position);
                }
            }
        });
    }

    /**
     * 设置播放暂停按钮的点击监听
     */
    private void setBeginStopClickListener() {
        beginStopButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // playing is flipped before refreshPlayButton so the button and row animation show
                // the new state before audio is paused or resumed.
                playing = !playing;
                refreshPlayButton();
                if (playing) {
                    //继续播放语音
                    resumePlayback();
                } else {
                    //暂停语音
                    pauseVoice();
                }
            }
        });
    }

    /**
     * 设置下一曲按钮监听
     */
    private void setNextClickListener() {
        nextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Draws a new random order and starts it from the top: the list scrolls up,
                // position returns to row 0, any pending callback is suspended, and a new adapter
                // is made because the old one holds a snapshot of the previous order.
                voiceStopped = false;
                listView.setSelection(0);
                position = 0;
                playing = true;
                refreshPlayButton();
                stopVoicePlayback();
                generateRandomOrder();
                adapter = new LightListAdapter(playOrder);
                listView.setAdapter(adapter);
                playNextItem();
            }
        });
    }

    /**
     * 设置设置按钮监听
     */
    private void setSettingClickListener() {
        settingButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                /**显示设置按钮点击后弹出的菜单窗口*/
                showPosterMenu(v);
            }
        });
    }

    /**
     * 恢复播放
     */
    private void resumePlayback() {
        // Chooses among three resume paths. A non-zero pauseStartTime means a delayed callback met
        // the pause during a gap: a multi-segment item speaks its due segment, otherwise the row
        // advances and the next item plays. A pause mid-speech with items left resumes audio;
        // otherwise, at the end or after a voice edit, fullOrder replays from row 0.
        voiceStopped = false;
        if (pauseStartTime != 0) {
            pauseStartTime = 0;
            if(multiSegment){
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        registerSegmentListener();
                    }
                });
            }else{
                // Matches the position++ that advanceAfterSpeech skipped when it returned early.
                position++;
                if(playing){
                    adapter.notifyDataSetChanged();
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        playNextAfterBroadcast();
                    }
                });
            }
        } else if (playOrder.size() != 0 && !voiceModified) {
            VoicePlayer.getInstance().resume();
            adapter.notifyDataSetChanged();
        } else {
            position = 0;
            voiceModified = false;
            playOrder = new ArrayList<Integer>(fullOrder);
            listView.setSelection(0);
            playNextItem();
        }
    }

    /**
     * 继续播放当前分段
     */
    private void registerSegmentListener() {
        // segmentIndex already points at the segment that was due when the pause came, as set by
        // onSegmentFinished.
        currentText = segments[segmentIndex];
        VoicePlayer.getInstance().speakSegment(currentText, this);
    }

    /**
     * 广播开始播放下一条
     */
    private void playNextAfterBroadcast() {
        playNextItem();
    }

    /**
     * 随机生成语音指令列表
     */
    private void generateRandomOrder() {
        randomResult = false;
        Random random = new Random();
        // The count is bounded by the candidates: the items from the third on, less 关灯 and 结束
        // where still listed. A count saved before items were deleted may exceed them.
        int count = Math.min(randomCount, titles.size() - 2
                - (descriptions.contains("正确操作:结束（关灯）") ? 1 : 0) - (descriptions.contains("正确操作:结束") ? 1 : 0));
        // With 24 built-in items, three custom ones and no deletions, count is min(4, 27 - 2 - 2)
        // = 4, and a drawn order might be [0, 1, 9, 14, 3, 25, 22, 23].
        playOrder.clear();
        //添加开始和前照灯
        playOrder.add(0);
        playOrder.add(1);
        boolean findRepeat;
        // Draws count distinct indices; a duplicate undoes the increment with i-- and is drawn
        // again, which ends as count is at most the number of candidates.
        for(int i = 0; i < count; i++) {
            // 随机生成从第三项到自定义3的位置（不包括开始、前照灯，关灯和结束重新抽取）
            int val = random.nextInt(titles.size()-2)+2;
            // With 27 items val is nextInt(25) + 2, so 2 to 26; the closing check runs on the
            // first pass of the inner loop, since 0 and 1 are queued and can never equal val.
            findRepeat = false;
            for(int j = 0; j < playOrder.size(); j ++) {
                int current = playOrder.get(j);
                if(current == val || descriptions.get(val).startsWith("正确操作:结束")) {
                    findRepeat = true;
                    i--;
                    break;
                }
            }
            if(!findRepeat){
                playOrder.add(val);
            }
        }
        //添加关灯和结束项（取其在当前列表中的位置，已删除的不加）
        playOrder.add(descriptions.indexOf("正确操作:结束（关灯）"));
        // indexOf needs an exact description, so "正确操作:结束" matches only the ending item, not
        // lights-off, while the draw above rejects both through startsWith.
        playOrder.add(descriptions.indexOf("正确操作:结束"));
        playOrder.removeAll(Collections.singleton(-1));
        // fullOrder keeps the whole order for restarts, jumps and saving, while playNextItem
        // consumes playOrder.
        fullOrder = new ArrayList<Integer>(playOrder);
    }

}
