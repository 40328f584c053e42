/*
 * Edits one spoken prompt (a title, a body text, a speed from 0 to 9 and a pause in seconds) and
 * stores it in the "voice" SharedPreferences under a key family chosen by matching the launch
 * title. onCreate reads title and text from the launching Intent and fills the editors, and
 * loadSpeedSettings restores speed and pause from the same key family that save and
 * restoreDefaults later pick. Playback splits the body on the 【停顿】 marker and speaks the first
 * piece at once. On each "edu.jju.broadcastreceiver" broadcast, MyReceiver schedules the next
 * piece after pauseSeconds seconds, and the flags playing, destroyed and multiSegment plus
 * startTime and endTime let the audition, replay and receiver paths pause, resume and restart that
 * sequence. Results go back through setResult: 3 after a save, and 2 with the deleted title after
 * a delete.
 */
package com.fendarix.wyapps.coach.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dravofen.android.base.BaseActivity;
import com.fendarix.wyapps.coach.R;

import unnamed.MessageUtils;
import unnamed.VoicePlayer;

public class ModifyActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {

    private final String tag = ModifyActivity.class.getSimpleName();
    private TextView saveTextView;  //保存按钮tv
    private EditText titleEdit, bodyEdit; //标题和正文的编辑框
    private RelativeLayout auditionLayout;  //试听控件
    private RelativeLayout recoveryLayout;  //恢复控件
    private RelativeLayout replayLayout;//重播控件
    private ImageView backButton;//返回按钮
    private ImageView playVoiceIcon;  //播报iv
    private ImageView pauseAddButton,pauseReduceButton;//停顿时间调节按钮
    private TextView playVoiceText;  //播报tv
    private TextView speedText;//文字语速显示
    private TextView pauseText;//停顿时间提示
    private TextView recoveryText;
    private TextView insertButton;
    /**
     * True from the moment a speak sequence starts until resetPlayState runs. The audition handler
     * uses it to choose between resuming and splitting the text afresh.
     */
    private boolean playing = false;
    /**
     * Index into segments of the piece being spoken. It is reset to 0 on each new play or replay
     * and advanced only by MyReceiver.
     */
    private int segmentIndex;//处理语音播放断句
    private String[] segments;//处理语音播放断句
    private boolean multiSegment;//处理语音播放断句
    private SeekBar seekBar;//语速调节
    /**
     * Pause between pieces in seconds, 5 by default. The reduce button keeps it at 1 or more, and
     * applySpeedPause may overwrite it from preferences.
     */
    private int pauseSeconds=5;//停顿时间
    /**
     * Set true both by the pause button and by onDestroy. While it is true, a delayed next-piece
     * step records endTime instead of speaking.
     */
    private boolean destroyed = false;
    private Handler handler;
    private SharedPreferences voicePrefs;
    private SharedPreferences isVoicePrefs;
    /**
     * Filled from speedText before each play, so it carries the seek-bar progress as text into
     * VoicePlayer.speak.
     */
    private String voiceName;
    /**
     * Holds "0" or "1" after onCreate, as derived from the isVoice preference.
     */
    private String voiceGender;
    /**
     * Set when the user pauses. Resume subtracts it from endTime to get the delay before the
     * held-back piece.
     */
    private long startTime ;
    /**
     * Set only when a delayed step fires while paused. 0 means no piece is being held back.
     */
    private long endTime ;

    private String title;
    private String originalText;
    private MyReceiver receiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify);

        handler = new Handler();

        // Missing extras become empty strings, so the equals calls on title and originalText below
        // cannot hit null.
        Intent intent = this.getIntent();
        title = intent.getStringExtra("title");
        originalText = intent.getStringExtra("text");

        if (title==null){
            title="";
        }
        if (originalText==null){
            originalText="";
        }

        // Reads the "speed" key of the "isVoice" file. A missing value or "女声" gives "0", and any
        // other value gives "1".
        isVoicePrefs = getSharedPreferences("isVoice", MODE_PRIVATE);
        voiceGender = isVoicePrefs.getString("speed", "女声");
        if("女声".equals(voiceGender)){
            voiceGender = "0";
        }else{
            voiceGender = "1";
        }

        titleEdit = (EditText) findViewById(R.id.title_edit);
        saveTextView = (TextView) findViewById(R.id.save_tv);
        bodyEdit = (EditText) findViewById(R.id.text_edit);
        auditionLayout = (RelativeLayout) findViewById(R.id.audition_tv);
        recoveryLayout = (RelativeLayout) findViewById(R.id.recovery_tv);
        recoveryText = (TextView) findViewById(R.id.recovery_text);
        backButton = (ImageView) findViewById(R.id.modify_backbtn);
        insertButton=(TextView)findViewById(R.id.insert_but);
        playVoiceText = (TextView) findViewById(R.id.play_voice_tv);
        playVoiceIcon = (ImageView) findViewById(R.id.play_voice_iv);
        replayLayout = (RelativeLayout) findViewById(R.id.replay_tv);
        pauseAddButton=(ImageView) findViewById(R.id.pause_add);
        pauseReduceButton=(ImageView) findViewById(R.id.pause_reduce);
        pauseText=(TextView)findViewById(R.id.pause_text);
        voicePrefs = getSharedPreferences("voice", MODE_PRIVATE);

        titleEdit.setText(title);
        bodyEdit.setText(originalText);

        //调节停顿时间
        pauseAddButton.setOnClickListener(this);
        pauseReduceButton.setOnClickListener(this);

        // A title equal to one of the eight user-slot titles relabels the recovery button to 删除,
        // because restoreDefaults deletes such slots. An empty title also matches any slot whose
        // stored title is empty or missing.
        if(title.equals(voicePrefs.getString("addtitle", ""))){
            recoveryText.setText("删除");
        }else if(title.equals(voicePrefs.getString("increasetitle", ""))){
            recoveryText.setText("删除");
        }else if(title.equals(voicePrefs.getString("appendtitle", ""))){
            recoveryText.setText("删除");
        }else if(title.equals(voicePrefs.getString("increase1title", ""))){
            recoveryText.setText("删除");
        }else if(title.equals(voicePrefs.getString("append1title", ""))){
            recoveryText.setText("删除");
        }else if(title.equals(voicePrefs.getString("raisetitle", ""))){
            recoveryText.setText("删除");
        }else if(title.equals(voicePrefs.getString("aggrandizetitle", ""))){
            recoveryText.setText("删除");
        }else if(title.equals(voicePrefs.getString("augmenttitle", ""))){
            recoveryText.setText("删除");
        }
        speedText = (TextView) findViewById(R.id.speed_text);
        seekBar = (SeekBar) findViewById(R.id.seek_bar);
        seekBar.setOnSeekBarChangeListener(this);
        // The speed range is 0 to 9. The listener is attached before loadSpeedSettings so that its
        // setProgress calls reach onProgressChanged and update speedText.
        seekBar.setMax(9);
        loadSpeedSettings();


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compares the edited fields with the values the screen opened with. Leaving
                // without a prompt is allowed only when both are unchanged.
                if( originalText.equals(bodyEdit.getText().toString()) && title.equals(titleEdit.getText().toString())){
                    ModifyActivity.this.finish();
                }else{
                    final AlertDialog.Builder alertDialog = new AlertDialog.Builder(ModifyActivity.this);
                    alertDialog.setTitle("提示");
                    alertDialog.setMessage("是否放弃对资料的编辑");
                    alertDialog.setPositiveButton("放弃", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            ModifyActivity.this.finish();
                        }
                    });
                    alertDialog.setNegativeButton("继续编辑", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    });
                    alertDialog.show();
                }
            }
        });

        //试听功能
        auditionLayout.setOnClickListener(new View.OnClickListener() {
            // Speaks the current piece unless playback is paused. Resume uses it for the piece
            // that was held back while paused.
            private void playNextSegment(){
                if(!destroyed){
                    VoicePlayer.getInstance().speak(segments[segmentIndex],
                            ModifyActivity.this,voiceName,voiceGender);
                }
            }

            @Override
            public void onClick(View v) {
                // The button label, not the playing flag, decides between pausing and playing.
                final String playVoiceBtnText = playVoiceText.getText().toString();
                final String speakContant = bodyEdit.getText().toString();
                voiceName = speedText.getText().toString();
                if ("暂停".equals(playVoiceBtnText)) {
                    VoicePlayer.getInstance().pause();
                    playVoiceText.setText("播放");
                    playVoiceIcon.setImageResource(R.drawable.playvoice);
                    // From here on, a pending delayed step will not speak. It records endTime so
                    // that resume can reschedule it.
                    destroyed = true;
                    startTime = System.currentTimeMillis();
                } else {
                    // 无论是初始化第一次   还是暂停后的播放   修改变量为false
                    destroyed = false;
                    // playing means a sequence is already under way, so it is resumed rather than
                    // restarted from the first piece.
                    if (playing) {
                        VoicePlayer.getInstance().resume();
                        // A nonzero endTime means the next piece came due while paused and was
                        // skipped. The delay is endTime minus startTime, capped at 5000 ms. For
                        // example, a pause at 10000 ms and a skipped step at 12000 ms give 2000
                        // ms, while a skipped step at 18000 ms gives 8000 ms, capped to 5000 ms.
                        // If resume comes before the step fires, endTime stays 0 and the posted
                        // step speaks normally.
                        if(endTime!=0){
                            long sleepTime=(endTime-startTime)>5*1000?5*1000:(endTime-startTime);
                            endTime=0L;
                            handler.postDelayed(() -> {
                                playNextSegment();
                            }, sleepTime);
                        }
                    } else {
                        segments = null;
                        // String.split drops trailing empty parts. "A【停顿】B" gives ["A","B"],
                        // "A【停顿】" gives ["A"], and empty text gives [""]. Text of markers only
                        // gives no segment and is spoken as empty text.
                        segments = speakContant.split("【停顿】");
                        // Only two or more pieces count as multi-segment. With one piece, the
                        // first broadcast ends playback.
                        if(segments.length>1){
                            multiSegment=true;
                        }else{
                            multiSegment=false;
                        }
                        segmentIndex = 0;
                        // The length check covers marker-only text, for which split returns an
                        // empty array.
                        VoicePlayer.getInstance().speak(segments.length>0?segments[0]:"",ModifyActivity.this,voiceName,voiceGender);
                        playing = true;
                    }
                    playVoiceText.setText("暂停");
                    playVoiceIcon.setImageResource(R.drawable.stopvoice);
                }
            }
        });

        saveTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });

        insertButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At cursor position 0 the marker is appended at the end of the text, not inserted
                // at the start. At any other position it is inserted at the cursor.
                int index=bodyEdit.getSelectionStart();
                Editable insertContant=bodyEdit.getEditableText();
                if(index==0){
                    insertContant.append("【停顿】");
                }else {
                    insertContant.insert(index,"【停顿】");
                }

            }
        });

        //重播按钮功能
        replayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops speech and drops every pending delayed step on the handler, so no piece of
                // the earlier sequence can start over the new one. endTime is cleared for the same
                // reason.
                VoicePlayer.getInstance().stop();
                handler.removeCallbacksAndMessages(null);
                endTime=0L;
                destroyed = false;
                final String speakContant = bodyEdit.getText().toString();
                voiceName = speedText.getText().toString();
                segments = null;
                // Same splitting as the audition path, but always from the first piece, whether or
                // not playback was paused.
                segments = speakContant.split("【停顿】");
                if(segments.length>1){
                    multiSegment=true;
                }else{
                    multiSegment=false;
                }
                segmentIndex = 0;
                VoicePlayer.getInstance().speak(segments.length>0?segments[0]:"",ModifyActivity.this,voiceName,voiceGender);
                playing = true;
                playVoiceText.setText("暂停");
                playVoiceIcon.setImageResource(R.drawable.stopvoice);
            }
        });

        //恢复默认按钮
        recoveryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ModifyActivity.this.restoreDefaults();
            }
        });

        //注册广播接收器，用于分段播放
        receiver=new MyReceiver();
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction("edu.jju.broadcastreceiver");
        registerReceiver(receiver,intentFilter);

    }

    //停顿调节
    @Override
    public void onClick(View view){
        // Only the two pause buttons are registered with this listener.
        switch (view.getId()) {
            case R.id.pause_add:
                pauseSeconds++;
                pauseText.setText("停顿" + pauseSeconds + "秒");
                break;
            case R.id.pause_reduce:
                // Decrease, then clamp. For example, 2 becomes 1 and stays 1, and a further press
                // gives 0, which is reset to 1, so the text never shows less than 1.
                pauseSeconds--;
                if (pauseSeconds > 1){
                    pauseText.setText("停顿" + pauseSeconds + "秒");
                }else {
                    pauseSeconds = 1;
                    pauseText.setText("停顿" + pauseSeconds + "秒");
                }
                break;
        }
    }

    //处理多段语音播放
    public class MyReceiver extends BroadcastReceiver{
        /**
         * Runs after the pause delay. If the user paused meanwhile, it only records the time so
         * that the audition handler can reschedule this piece on resume.
         */
        private void replayNextSegment(){
            if(!destroyed){
                VoicePlayer.getInstance().speak(segments[segmentIndex],
                        ModifyActivity.this,voiceName,voiceGender);
            } else {
                endTime=System.currentTimeMillis();
            }
        }
        /**
         * 必须重写的方法
         * */
        @Override
        public void onReceive(Context context, Intent intent) {
            // For example, with three pieces the first broadcast sets the index to 1 and posts
            // piece 1 after pauseSeconds × 1000 ms. The third broadcast sets it to 3, which is at
            // least the length, and playback resets.
            if(multiSegment){
                segmentIndex=segmentIndex+1;
                if(segmentIndex>=segments.length){
                    resetPlayState();
                }else {
                    handler.postDelayed(() -> {
                       replayNextSegment();
                    }, pauseSeconds*1000);
                }
            }else {
                resetPlayState();
            }
        }
    }

    /**
     * Restores the play label and icon and clears playing. segments is left as it is, and the next
     * play click splits the current text again.
     */
    public void resetPlayState(){
        playVoiceText.setText("播放");
        playVoiceIcon.setImageResource(R.drawable.playvoice);
        playing=false;
    }

    /**
     * Each built-in branch matches either its default title or the title stored under its key. It
     * refills text and title with the built-in wording at speed 5, and nothing is saved until save
     * runs. Because the built-in checks come first, a slot titled like a built-in prompt is
     * restored rather than deleted. Only titles that match a user slot reach the delete branches.
     */
    public void restoreDefaults(){
        if("灯光1".equals(title) || titleMatches("light1title")){
            fillForm("下面将进行模拟夜间行驶场景灯光使用的考试，请按语音指令在5秒内做出相应的灯光操作。请开启前照灯【停顿】，夜间在没有路灯、照明不良条件下行驶【停顿】，夜间同方向近距离跟车行驶【停顿】，夜间在窄路与非机动车会车【停顿】，夜间在有路灯的道路上行驶【停顿】，夜间同方向近距离跟车行驶【停顿】，模拟夜间考试完成，请关闭所有灯光【停顿】请起步，继续完成考试", "灯光1", 5);
        }else if("灯光2".equals(title) || titleMatches("light2title")){
            fillForm("下面将进行模拟夜间行驶场景灯光使用的考试，请按语音指令在5秒内做出相应的灯光操作。请开启前照灯【停顿】，夜间超越前方车辆【停顿】，夜间通过拱桥、人行横道【停顿】，夜间通过急弯、坡路【停顿】，夜间同方向近距离跟车行驶【停顿】，夜间在照明良好的道路上行驶【停顿】，模拟夜间考试完成，请关闭所有灯光【停顿】请起步，继续完成考试", "灯光2", 5);
        }else if("灯光3".equals(title) || titleMatches("light3title")){
            fillForm("下面将进行模拟夜间行驶场景灯光使用的考试，请按语音指令在5秒内做出相应的灯光操作。请开启前照灯【停顿】，夜间同方向近距离跟车行驶【停顿】，夜间通过拱桥、人行横道【停顿】，夜间在道路上发生交通事故、妨碍交通又难以移动【停顿】，夜间直行通过路口【停顿】，路边临时停车【停顿】，模拟夜间考试完成，请关闭所有灯光【停顿】请起步，继续完成考试", "灯光3", 5);
        }else if("灯光4".equals(title) || titleMatches("light4title")){
            fillForm("下面将进行模拟夜间行驶场景灯光使用的考试，请按语音指令在5秒内做出相应的灯光操作。请开启前照灯【停顿】，夜间路口左转弯【停顿】，雾天行驶【停顿】，夜间通过没有交通信号灯控制的路口【停顿】，夜间与机动车会车【停顿】，夜间超越前方车辆【停顿】，模拟夜间考试完成，请关闭所有灯光【停顿】请起步，继续完成考试", "灯光4", 5);
        }else if("灯光5".equals(title) || titleMatches("light5title")){
            fillForm("下面将进行模拟夜间行驶场景灯光使用的考试，请按语音指令在5秒内做出相应的灯光操作。请开启前照灯【停顿】，夜间路口右转弯【停顿】，路边临时停车【停顿】，夜间在窄桥与非机动车会车【停顿】，夜间通过拱桥、人行横道【停顿】，夜间在没有路灯、照明不良条件下行驶【停顿】，模拟夜间考试完成，请关闭所有灯光【停顿】请起步，继续完成考试", "灯光5", 5);
        }else if("考试准备".equals(title) || titleMatches("zhunbeititle")){
            fillForm("绕车一周检查车辆外观及安全状况，打开车门前观察后方交通情况【停顿】，上车后请系好安全带，调整座位、侧镜、后视镜、【停顿】，打开近光灯并关闭警示灯", "考试准备", 5);
        }else if("起步".equals(title) || titleMatches("jixutitle")){
            fillForm("请起步继续完成考试", "起步", 5);
        }else if("路口直行".equals(title) || titleMatches("zhixingtitle")){
            fillForm("前方路口直行", "路口直行", 5);
        }else if("变换车道".equals(title) || titleMatches("biangengtitle")){
            fillForm("前方请变更车道", "变换车道", 5);
        }else if("公共汽车站".equals(title) || titleMatches("qichetitle")){
            fillForm("通过公共汽车站", "公共汽车站", 5);
        }else if("通过学校".equals(title) || titleMatches("xuexiaotitle")){
            fillForm("通过学校区域", "通过学校", 5);
        }else if("直线行驶".equals(title) || titleMatches("zhixiantitle")){
            fillForm("前方进入直线行驶路段，请保持时速在35公里左右", "直线行驶", 5);
        }else if("路口左转".equals(title) || titleMatches("zuozhuantitle")){
            fillForm("前方路口左转", "路口左转", 5);
            bodyEdit.setText("前方路口左转");
        }else if("路口右转".equals(title) || titleMatches("youzhuantitle")){
            fillForm("前方路口右转", "路口右转", 5);
        }else if("百米加减档".equals(title) || titleMatches("jiajiantitle")){
            fillForm("请进行加减档位操作", "百米加减档", 5);
        }else if("会车".equals(title) || titleMatches("huichetitle")){
            fillForm("与机动车会车", "会车", 5);
        }else if("超车".equals(title) || titleMatches("chaochetitle")){
            fillForm("请超越前方车辆", "超车", 5);
        }else if("减速".equals(title) || titleMatches("jiansutitle")){
            fillForm("请减速慢行", "减速", 5);
        }else if("限速".equals(title) || titleMatches("xiansutitle")){
            fillForm("前方路段最低限速40公里每小时【停顿】，离开最低限速路段", "限速", 5);
        }else if("人行横道".equals(title) || titleMatches("renxingtitle")){
            fillForm("前方人行横道", "人行横道", 5);
        }else if("人行横道-有行人通过".equals(title) || titleMatches("yourentitle")){
            fillForm("前方人行横道有行人通过【停顿】，行人已通过", "人行横道-有行人通过", 5);
        }else if("隧道".equals(title) || titleMatches("suidaotitle")){
            fillForm("前方隧道", "隧道", 5);
        }else if("掉头".equals(title) || titleMatches("diaotoutitle")){
            fillForm("前方请选择合适地点掉头", "掉头", 5);
        }else if("靠边停车".equals(title) || titleMatches("tingchetitle")){
            fillForm("请靠边停车", "靠边停车", 5);
        }else if("上坡起步".equals(title) || titleMatches("shangpotitle")){
            fillForm("上坡起步和定点停车", "上坡起步", 5);
        }else if("直角转弯".equals(title) || titleMatches("zhijiaotitle")){
            fillForm("直角转弯", "直角转弯", 5);
        }else if("倒车入库".equals(title) || titleMatches("daochetitle")){
            fillForm("倒车入库", "倒车入库", 5);
        }else if("曲线行驶".equals(title) || titleMatches("quxiantitle")){
            fillForm("曲线行驶", "曲线行驶", 5);
        }else if("侧方停车".equals(title) || titleMatches("cefangtitle")){
            fillForm("侧方位停车", "侧方停车", 5);
        }else if("单边桥".equals(title) || titleMatches("danbiantitle")){
            fillForm("通过单边桥", "单边桥", 5);
        }else if(title.equals(voicePrefs.getString("addtitle", ""))){
                deleteAndReturnTwo("addtitle","addtext");
        }else if(title.equals(voicePrefs.getString("increasetitle", ""))){
                deleteAndReturnTwo("increasetitle","increasetext");
        }else if(title.equals(voicePrefs.getString("appendtitle", ""))){
                deleteAndReturnTwo("appendtitle","appendtext");
        }else if(title.equals(voicePrefs.getString("increase1title", ""))){
                deleteAndReturnTwo("increase1title","increase1text");
        }else if(title.equals(voicePrefs.getString("append1title", ""))){
                deleteAndReturnTwo("append1title","append1text");
        }else if(title.equals(voicePrefs.getString("raisetitle", ""))){
                deleteAndReturnThree("raisetitle","raisetext");
        }else if(title.equals(voicePrefs.getString("aggrandizetitle", ""))){
                deleteAndReturnThree("aggrandizetitle","aggrandizetext");
        }else if(title.equals(voicePrefs.getString("augmenttitle", ""))){
                deleteAndReturnThree("augmenttitle","augmenttext");
        }
    }

    /**
     * Changes only the widgets. setProgress goes through onProgressChanged, so speedText follows,
     * and pauseSeconds is left as it is.
     */
    public void fillForm(String content, String newTitle, int progress){
        bodyEdit.setText(content);
        titleEdit.setText(newTitle);
        seekBar.setProgress(progress);
    }

    /**
     * Compares the title the screen was opened with, not the edited one, against the stored value.
     * A missing key gives "", which an empty title matches.
     */
    public boolean titleMatches(String key){
        return title.equals(voicePrefs.getString(key, ""));
    }

    /**
     * Picks the key family in the same order as save, so that the speed and pause shown are those
     * the next save overwrites. User-slot keys are checked only after every built-in prompt.
     */
    public void loadSpeedSettings(){
        if(titleMatches("light1title") || "灯光1".equals(title)){
            applySpeedPause("light1speed","light1pause");
        }else if(titleMatches("light2title") || "灯光2".equals(title)){
            applySpeedPause("light2speed","light2pause");
        }else if(titleMatches("light3title") || "灯光3".equals(title)){
            applySpeedPause("light3speed","light3pause");
        }else if(titleMatches("light4title") || "灯光4".equals(title)){
            applySpeedPause("light4speed","light4pause");
        }else if(titleMatches("light5title") || "灯光5".equals(title)){
            applySpeedPause("light5speed","light5pause");
        }else if(titleMatches("zhunbeititle") || "考试准备".equals(title)){
            applySpeedPause("zhunbeispeed","zhunbeipause");
        }else if(titleMatches("jixutitle") || "起步".equals(title)){
            applySpeedPause("jixuspeed","jixupause");
        }else if(titleMatches("zhixingtitle") || "路口直行".equals(title)){
            applySpeedPause("zhixingspeed","zhixingpause");
        }else if(titleMatches("biangengtitle") || "变换车道".equals(title)){
            applySpeedPause("biangengspeed","biangengpause");
        }else if(titleMatches("qichetitle") || "公共汽车站".equals(title)){
            applySpeedPause("qichespeed","qichepause");
        }else if(titleMatches("xuexiaotitle") || "通过学校".equals(title)){
            applySpeedPause("xuexiaospeed","xuexiaopause");
        }else if(titleMatches("zhixiantitle") || "直线行驶".equals(title)){
            applySpeedPause("zhixianspeed","zhixianpause");
        }else if(titleMatches("zuozhuantitle") || "路口左转".equals(title)){
            applySpeedPause("zuozhuanspeed","zuozhuanpause");
        }else if(titleMatches("youzhuantitle") || "路口右转".equals(title)){
            applySpeedPause("youzhuanspeed","youzhuanpause");
        }else if(titleMatches("jiajiantitle") || "百米加减档".equals(title)){
            applySpeedPause("jiajianspeed","jiajianpause");
        }else if(titleMatches("huichetitle") || "会车".equals(title)){
            applySpeedPause("huichespeed","huichepause");
        }else if(titleMatches("chaochetitle") || "超车".equals(title)){
            applySpeedPause("chaochespeed","chaochepause");
        }else if(titleMatches("jiansutitle") || "减速".equals(title)){
            applySpeedPause("jiansuspeed","jiansupause");
        }else if(titleMatches("xiansutitle") || "限速".equals(title)){
            applySpeedPause("xiansuspeed","xiansupause");
        }else if(titleMatches("renxingtitle") || "人行横道".equals(title)){
            applySpeedPause("renxingspeed","renxingpause");
        }else if(titleMatches("yourentitle") || "人行横道-有行人通过".equals(title)){
            applySpeedPause("yourenspeed","yourenpause");
        }else if(titleMatches("suidaotitle") || "隧道".equals(title)){
            applySpeedPause("suidaospeed","suidaopause");
        }else if(titleMatches("diaotoutitle") || "掉头".equals(title)){
            applySpeedPause("diaotouspeed","diaotoupause");
        }else if(titleMatches("tingchetitle") || "靠边停车".equals(title)){
            applySpeedPause("tingchespeed","tingchepause");
        }else if(titleMatches("shangpotitle") || "上坡起步".equals(title)){
            applySpeedPause("shangpospeed","shangpopause");
        }else if(titleMatches("zhijiaotitle") || "直角转弯".equals(title)){
            applySpeedPause("zhijiaospeed","zhijiaopause");
        }else if(titleMatches("daochetitle") || "倒车入库".equals(title)){
            applySpeedPause("daochespeed","daochepause");
        }else if(titleMatches("quxiantitle") || "曲线行驶".equals(title)){
            applySpeedPause("quxianspeed","quxianpause");
        }else if(titleMatches("cefangtitle") || "侧方停车".equals(title)){
            applySpeedPause("cefangspeed","cefangpause");
        }else if(titleMatches("danbiantitle") || "单边桥".equals(title)){
            applySpeedPause("danbianspeed","danbianpause");
        }else if(titleMatches("addtitle")){
            applySpeedPause("addspeed","addpause");
        }else if(titleMatches("increasetitle")){
            applySpeedPause("increasespeed","increasepause");
        }else if(titleMatches("appendtitle")){
            applySpeedPause("appendspeed","appendpause");
        }else if(titleMatches("increase1title")){
            applySpeedPause("increase1speed","increase1pause");
        }else if(titleMatches("append1title")){
            applySpeedPause("append1speed","append1pause");
        }else if(titleMatches("raisetitle")){
            applySpeedPause("raisespeed","raisepause");
        }else if(titleMatches("aggrandizetitle")){
            applySpeedPause("aggrandizespeed","aggrandizepause");
        }else if(titleMatches("augmenttitle")){
            applySpeedPause("augmentspeed","augmentpause");
        }
    }
    /**
     * saveFields stores these values as decimal strings, and they are parsed back here. An empty
     * value falls back to speed 5 and the 停顿5秒 label, with pauseSeconds keeping its current value.
     * A non-numeric value makes Integer.valueOf throw, and a speed above 9 is clamped by the
     * SeekBar to its maximum.
     */
    public void applySpeedPause(String speedKey, String pauseKey){
        if(!"".equals(voicePrefs.getString(speedKey, ""))){
            seekBar.setProgress(Integer.valueOf(voicePrefs.getString(speedKey, "")));
        }else{
            seekBar.setProgress(5);
        }
        if(!"".equals(voicePrefs.getString(pauseKey, ""))){
            pauseSeconds = Integer.valueOf(voicePrefs.getString(pauseKey, ""));
            pauseText.setText("停顿" + voicePrefs.getString(pauseKey, "") + "秒");
        }else{
            pauseText.setText("停顿5秒");
        }
    }

    /**
     * Blanks the slot's title and text keys, leaving its speed and pause keys in place. commit
     * writes synchronously before the result is set. The caller receives code 2 and the original
     * title under "deteletitle", then the screen closes.
     */
    public void deleteAndReturnThree(String titleText, String textText) {
        SharedPreferences.Editor editor = voicePrefs.edit();
        editor.putString(titleText, "");
        editor.putString(textText, "");
        editor.commit();
        Toast.makeText(ModifyActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(ModifyActivity.this, SubjectThreeSettingFragment.class);
        intent.putExtra("deteletitle", title);
        setResult(2, intent);//返回码为2表示删除完成
        finish();//返回上一个页面
    }

    /**
     * Same steps as deleteAndReturnThree. Only the class named in the result Intent differs.
     */
    public void deleteAndReturnTwo(String titleText, String textText) {
        SharedPreferences.Editor editor = voicePrefs.edit();
        editor.putString(titleText, "");
        editor.putString(textText, "");
        editor.commit();
        Toast.makeText(ModifyActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(ModifyActivity.this, SubjectTwoSettingActivity.class);
        intent.putExtra("deteletitle", title);
        setResult(2, intent);//返回码为2表示删除完成
        finish();//返回上一个页面
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    /**
     * Unregisters the receiver added in onCreate. Setting destroyed makes any step still queued on
     * the handler record endTime instead of speaking after the screen is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);

        destroyed = true;
        VoicePlayer.getInstance().stop();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        speedText.setText(progress + "");
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * All of the put helpers store strings, including numbers, which is why applySpeedPause parses
     * them with Integer.valueOf.
     */
    public void putText(String key, EditText editText, SharedPreferences.Editor editor){
        editor.putString(key, editText.getText().toString());
    }
    public void putSeekProgress(String key, SeekBar seekBar, SharedPreferences.Editor editor){
        editor.putString(key, seekBar.getProgress() + "");
    }
    public void putIntAsString(String key, int value, SharedPreferences.Editor editor){
        editor.putString(key, value + "");
    }
    /**
     * Writes the edited title, edited body, current speed and pauseSeconds into one key family on
     * the given editor. Nothing is stored until the caller commits.
     */
    public void saveFields(String titleKey, String textKey, String speedKey, String pauseKey, SharedPreferences.Editor editor){
        putText(titleKey, titleEdit, editor);
        putText(textKey, bodyEdit, editor);
        putSeekProgress(speedKey, seekBar, editor);
        putIntAsString(pauseKey, pauseSeconds, editor);
    }

    /**
     * Both edited fields must be non-empty. The key family is chosen from the launch title, so a
     * renamed prompt keeps its keys, and each "…old" key receives the title the screen opened
     * with. If no branch matches, nothing is written, but code 3 and the toast still follow.
     */
    public void save(){
        if("".equals(titleEdit.getText().toString())) {
            MessageUtils.showMessage(ModifyActivity.this, "请输入播报标题");
            return;
        }
        if("".equals(bodyEdit.getText().toString())) {
            MessageUtils.showMessage(ModifyActivity.this, "请输入播报正文");
            return;
        }

        SharedPreferences.Editor editor = voicePrefs.edit();
        if(titleMatches("light1title") || "灯光1".equals(title)){
            editor.putString("light1old", title);
            saveFields("light1title","light1","light1speed","light1pause",editor);
        }else if(titleMatches("light2title") || "灯光2".equals(title)){
            editor.putString("light2old", title);
            saveFields("light2title","light2","light2speed","light2pause",editor);
        }else if(titleMatches("light3title") || "灯光3".equals(title)){
            editor.putString("light3old", title);
            saveFields("light3title","light3","light3speed","light3pause",editor);
        }else if(titleMatches("light4title") || "灯光4".equals(title)){
            editor.putString("light4old", title);
            saveFields("light4title","light4","light4speed","light4pause",editor);
        }else if(titleMatches("light5title") || "灯光5".equals(title)){
            editor.putString("light5old", title);
            saveFields("light5title","light5","light5speed","light5pause",editor);
        }else if(titleMatches("zhunbeititle") || "考试准备".equals(title)){
            editor.putString("zhunbeiold", title);
            saveFields("zhunbeititle","zhunbei","zhunbeispeed","zhunbeipause",editor);
        }else if(titleMatches("jixutitle") || "起步".equals(title)){
            editor.putString("jixuspeedold", title);
            saveFields("jixutitle","jixu","jixuspeed","jixupause",editor);
        }else if(titleMatches("zhixingtitle") || "路口直行".equals(title)){
            editor.putString("zhixingold", title);
            saveFields("zhixingtitle","zhixing","zhixingspeed","zhixingpause",editor);
        }else if(titleMatches("biangengtitle") || "变换车道".equals(title)){
            editor.putString("biangengold", title);
            saveFields("biangengtitle","biangeng","biangengspeed","biangengpause",editor);
        }else if(titleMatches("qichetitle") || "公共汽车站".equals(title)){
            editor.putString("qichespeedold", title);
            saveFields("qichetitle","qiche","qichespeed","qichepause",editor);
        }else if(titleMatches("xuexiaotitle") || "通过学校".equals(title)){
            editor.putString("xuexiaoold", title);
            saveFields("xuexiaotitle","xuexiao","xuexiaospeed","xuexiaopause",editor);
        }else if(titleMatches("zhixiantitle") || "直线行驶".equals(title)){
            editor.putString("zhixianold", title);
            saveFields("zhixiantitle","zhixian","zhixianspeed","zhixianpause",editor);
        }else if(titleMatches("zuozhuantitle") || "路口左转".equals(title)){
            editor.putString("zuozhuanold", title);
            saveFields("zuozhuantitle","zuozhuan","zuozhuanspeed","zuozhuanpause",editor);
        }else if(titleMatches("youzhuantitle") || "路口右转".equals(title)){
            editor.putString("youzhuanold", title);
            saveFields("youzhuantitle","youzhuan","youzhuanspeed","youzhuanpause",editor);
        }else if(titleMatches("jiajiantitle") || "百米加减档".equals(title)){
            editor.putString("jiajianold", title);
            saveFields("jiajiantitle","jiajian","jiajianspeed","jiajianpause",editor);
        }else if(titleMatches("huichetitle") || "会车".equals(title)){
            editor.putString("huicheold", title);
            saveFields("huichetitle","huiche","huichespeed","huichepause",editor);
        }else if(titleMatches("chaochetitle") || "超车".equals(title)){
            editor.putString("chaocheold", title);
            saveFields("chaochetitle","chaoche","chaochespeed","chaochepause",editor);
        }else if(titleMatches("jiansutitle") || "减速".equals(title)){
            editor.putString("jiansuold", title);
            saveFields("jiansutitle","jiansu","jiansuspeed","jiansupause",editor);
        }else if(titleMatches("xiansutitle") || "限速".equals(title)){
            editor.putString("xiansuold", title);
            saveFields("xiansutitle","xiansu","xiansuspeed","xiansupause",editor);
        }else if(titleMatches("renxingtitle") || "人行横道".equals(title)){
            editor.putString("renxingold", title);
            saveFields("renxingtitle","renxing","renxingspeed","renxingpause",editor);
        }else if(titleMatches("yourentitle") || "人行横道-有行人通过".equals(title)){
            editor.putString("yourenold", title);
            saveFields("yourentitle","youren","yourenspeed","yourenpause",editor);
        }else if(titleMatches("suidaotitle") || "隧道".equals(title)){
            editor.putString("suidaoold", title);
            saveFields("suidaotitle","suidao","suidaospeed","suidaopause",editor);
        }else if(titleMatches("diaotoutitle") || "掉头".equals(title)){
            editor.putString("diaotouold", title);
            saveFields("diaotoutitle","diaotou","diaotouspeed","diaotoupause",editor);
        }else if(titleMatches("tingchetitle") || "靠边停车".equals(title)){
            editor.putString("tingcheold", title);
            saveFields("tingchetitle","tingche","tingchespeed","tingchepause",editor);
        }else if(titleMatches("shangpotitle") || "上坡起步".equals(title)){
            editor.putString("shangpoold", title);
            saveFields("shangpotitle","shangpo","shangpospeed","shangpopause",editor);
        }else if(titleMatches("zhijiaotitle") || "直角转弯".equals(title)){
            editor.putString("zhijiaoold", title);
            saveFields("zhijiaotitle","zhijiao","zhijiaospeed","zhijiaopause",editor);
        }else if(titleMatches("daochetitle") || "倒车入库".equals(title)){
            editor.putString("daocheold", title);
            saveFields("daochetitle","daoche","daochespeed","daochepause",editor);
        }else if(titleMatches("quxiantitle") || "曲线行驶".equals(title)){
            editor.putString("quxianold", title);
            saveFields("quxiantitle","quxian","quxianspeed","quxianpause",editor);
        }else if(titleMatches("cefangtitle") || "侧方停车".equals(title)){
            editor.putString("cefangold", title);
            saveFields("cefangtitle","cefang","cefangspeed","cefangpause",editor);
        }else if(titleMatches("danbiantitle") || "单边桥".equals(title)){
            editor.putString("danbianold", title);
            saveFields("danbiantitle","danbian","danbianspeed","danbianpause",editor);
        }else if(titleMatches("addtitle")){
            editor.putString("addold", title);
            saveFields("addtitle","addtext","addspeed","addpause",editor);
        }else if(titleMatches("increasetitle")){
            editor.putString("increaseold", title);
            saveFields("increasetitle","increasetext","increasespeed","increasepause",editor);
        }else if(titleMatches("appendtitle")){
            editor.putString("appendold", title);
            saveFields("appendtitle","appendtext","appendspeed","appendpause",editor);
        }else if(titleMatches("increase1title")){
            editor.putString("increase1old",title);
            saveFields("increase1title","increase1text","increase1speed","increase1pause",editor);
        }else if(titleMatches("append1title")){
            editor.putString("append1old",title);
            saveFields("append1title","append1text","append1speed","append1pause",editor);
        }else if(titleMatches("raisetitle")){
            editor.putString("raiseold",title);
            saveFields("raisetitle","raisetext","raisespeed","raisepause",editor);
        }else if(titleMatches("aggrandizetitle")){
            editor.putString("aggrandizeold",title);
            saveFields("aggrandizetitle","aggrandizetext","aggrandizespeed","aggrandizepause",editor);
        }else if(titleMatches("augmenttitle")){
            editor.putString("augmentold",title);
            saveFields("augmenttitle","augmenttext","augmentspeed","augmentpause",editor);
        }
        // commit is synchronous, so the calling screen can read the new values when it handles
        // result code 3.
        editor.commit();
        setResult(3);//返回码为3表示保存完成
        Toast.makeText(ModifyActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
        finish();

    }

}
