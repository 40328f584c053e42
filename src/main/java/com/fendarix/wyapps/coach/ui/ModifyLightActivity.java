/*
 * Editing screen for one spoken night-lighting exam prompt: it loads the prompt's title and text
 * from the launching intent, then reads its speed, pause length and delete state from the "light"
 * preferences. The title picks which preference key family (for example kaishititle, kaishitext,
 * kaishispeed, kaishipause) is read and written, by matching either the title stored under that
 * key or a built-in name. Audition splits the text on 【停顿】 and plays each part in turn through the
 * shared VoicePlayer; a broadcast receiver moves on to the next part after the chosen pause,
 * driven through the main-thread handler. Save writes title, text, seekbar speed and pause under
 * the matched family and finishes with result 2; delete either adds an index to a stored comma
 * list or clears one of three custom entries.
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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dravofen.android.base.BaseActivity;
import com.fendarix.wyapps.coach.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ConfirmDialog;
import unnamed.MessageUtils;
import unnamed.StringUtils;
import unnamed.VoicePlayer;

public class ModifyLightActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener,View.OnClickListener {
    /**
     * Simple class name, available as a log tag.
     */
    public final String tag=ModifyLightActivity.class.getSimpleName();
    public ImageView backButton,playVoiceImage,pauseAddButton,pauseReduceButton;
    public RelativeLayout auditionLayout,recoveryLayout,replayLayout,deleteLayout;
    public TextView saveText, insertButton, playVoiceText, pauseText,recoveryText,speedText,deleteText,deleteTextLine;
    public EditText text_edit,title_edit;
    public SharedPreferences lightPrefs;
    /**
     * text and title keep the values the screen opened with, so the back button can tell whether
     * either editor changed. speedValue is copied from speedText on each play and passed to the
     * player; voiceType is "0" or "1"; deleteIndexes is the comma-separated list stored under
     * deleteLightIndex.
     */
    public String text,title,speedValue,voiceType,deleteIndexes;
    public SeekBar seekBar;
    /**
     * VoiceSegments is true only when the text split into more than one part, which is what lets
     * the receiver chain parts. playing is true from the start of an audition until the last part
     * ends, and marks a paused session that a play click should resume instead of restarting.
     */
    public boolean VoiceSegments,playing;
    /**
     * Parts of the text between 【停顿】 markers; segmentIndex is the part playing now, or the next
     * one to play once the receiver has advanced it.
     */
    public String[] segments;
    /**
     * Voice choice preferences; onCreate reads the "speed" key here and maps 女声 to voiceType "0"
     * and anything else to "1".
     */
    public SharedPreferences voiceSettings;
    public int segmentIndex;
    public Handler handler;
    /**
     * playStartTime holds the wall-clock millis of the last pause click. remainingTime holds the
     * millis at which a delayed next-part callback fired but found playback paused, and 0 when no
     * such callback is waiting; resume uses both to compute its delay.
     */
    public long remainingTime,playStartTime;
    /**
     * Pause between parts in seconds, shown in pauseText and used by the receiver's delay; it
     * starts at 5 and the reduce button never lets it go below 1.
     */
    public Integer pauseSecondsBox=5;
    /**
     * pauseSeconds is the value save() writes. speedIndex is the position found by
     * loadSpeedAndPause (0 to 26); it stays 0 for titles that set no index, and the delete feature
     * uses it.
     */
    public int pauseSeconds=5,speedIndex;
    /**
     * Deleted indexes parsed from deleteIndexes, kept in descending order by sortDeleteList.
     */
    public List<Integer> deleteList=new ArrayList<Integer>();
    /**
     * Set by a pause click and by onDestroy; delayed play callbacks check it so nothing starts
     * while paused or after the screen is gone.
     */
    public boolean stopped=false;
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    public MyReceiver receiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Lays out the views, loads the entry's state from preferences, and wires the audition,
        // replay, insert, save, delete and restore buttons.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify);
        // Created on the main thread, so the delayed next-part callbacks below run on the UI
        // thread and can touch the views.
        handler=new Handler();
        Intent intent=getIntent();
        // A missing extra becomes "", so the equals calls below and the change check on back never
        // see null.
        title=intent.getStringExtra("title");
        text=intent.getStringExtra("text");
        if(null==title){
            title="";
        }
        if(null==text){
            text="";
        }
        voiceSettings = getSharedPreferences("isVoice", MODE_PRIVATE);
        // The stored choice is compared with 女声; a missing key also defaults to 女声 and so to
        // voiceType "0".
        String voi=voiceSettings.getString("speed","女声");
        if("女声".equals(voi)){
            voiceType="0";
        }else{
            voiceType="1";
        }
        title_edit= (EditText) findViewById(R.id.title_edit);
        saveText = (TextView) findViewById(R.id.save_tv);
        text_edit = (EditText) findViewById(R.id.text_edit);
        auditionLayout = (RelativeLayout) findViewById(R.id.audition_tv);
        recoveryLayout = (RelativeLayout) findViewById(R.id.recovery_tv);
        recoveryText= (TextView) findViewById(R.id.recovery_text);
        backButton = (ImageView) findViewById(R.id.modify_backbtn);
        insertButton = (TextView) findViewById(R.id.insert_but);
        playVoiceText = (TextView) findViewById(R.id.play_voice_tv);
        playVoiceImage= (ImageView) findViewById(R.id.play_voice_iv);
        replayLayout = (RelativeLayout) findViewById(R.id.replay_tv);
        pauseAddButton= (ImageView) findViewById(R.id.pause_add);
        pauseReduceButton= (ImageView) findViewById(R.id.pause_reduce);
        pauseText= (TextView) findViewById(R.id.pause_text);
        deleteLayout= (RelativeLayout) findViewById(R.id.delete_layout);
        deleteTextLine= (TextView) findViewById(R.id.delete_text_line);
        deleteText= (TextView) findViewById(R.id.delete_text);
        // Delete views start visible and are hidden further down for the three custom single
        // entries and for entries with speedIndex below 4.
        deleteLayout.setVisibility(View.VISIBLE);
        deleteTextLine.setVisibility(View.VISIBLE);
        deleteText.setVisibility(View.VISIBLE);
        pauseAddButton.setOnClickListener(this);
        pauseReduceButton.setOnClickListener(this);
        // Must be read before loadDeleteList and the title matching below, which all read from
        // lightPrefs.
        lightPrefs = getSharedPreferences("light", MODE_PRIVATE);
        title_edit.setText(title);
        text_edit.setText(text);

        //读取已删除语音的索引
        loadDeleteList();
        // The three custom single entries have no default text, so their delete row is hidden and
        // the restore button is relabelled 删除; restoreDefaultText deletes these entries instead of
        // restoring them.
        if (title.equals(lightPrefs.getString("singleonetitle", ""))){
            hideDeleteViews();
            recoveryText.setText("删除");

        }else if (title.equals(lightPrefs.getString("singletwotitle", ""))){
            hideDeleteViews();
            recoveryText.setText("删除");

        }else if (title.equals(lightPrefs.getString("singlethreetitle", ""))){
            hideDeleteViews();
            recoveryText.setText("删除");

        }

        speedText = (TextView) findViewById(R.id.speed_text);
        seekBar = (SeekBar) findViewById(R.id.seek_bar);
        seekBar.setOnSeekBarChangeListener(this);
        // Speed values run 0 to 9; applySpeedAndPause sets progress 5 when nothing is stored.
        seekBar.setMax(9);
        // Runs after seekBar, speedText and pauseText are found, since it writes the stored speed
        // and pause into them. It also sets speedIndex, which the delete visibility check at the
        // end of onCreate reads.
        loadSpeedAndPause();

        /**
         * 编辑页面的返回按钮点击监听
         */
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //判断内容是否改变
                if(text.equals(text_edit.getText().toString())&&title.equals(title_edit.getText().toString())){
                    finish();
                }else{
                    AlertDialog.Builder builder = new AlertDialog.Builder(ModifyLightActivity.this);
                    builder.setTitle("提示");
                    builder.setMessage("是否放弃对资料的编辑");
                    builder.setPositiveButton("放弃", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
                    builder.setNegativeButton("继续编辑", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    // The negative button does nothing, so the dialog only closes and the editor
                    // stays as it was.
                    builder.show();
                }

            }
        });
        /**
         * 试听与暂停
         */
        auditionLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The button label is the play state: 暂停 means audio is running, so this click
                // pauses; any other label starts or resumes.
                String playText=playVoiceText.getText().toString();
                final String content=text_edit.getText().toString();

                // Read on every click, so a seekbar change made while paused applies to the next
                // part played.
                speedValue=speedText.getText().toString();

                if("暂停".equals(playText)){
                    stopped=true;
                    // Records the pause moment so a later resume can work out how long to wait
                    // before the next part.
                    playStartTime=System.currentTimeMillis();
                    VoicePlayer instance=VoicePlayer.getInstance();
                    instance.pause();
                    playVoiceText.setText("试听");
                    playVoiceImage.setImageResource(R.drawable.playvoice);
                }else {
                    stopped = false;
                    // playing still true means a session was paused mid-way, so this resumes it
                    // instead of starting over.
                    if(playing){
                        VoicePlayer p = VoicePlayer.getInstance();
                        p.resume();
                        // remainingTime is non-zero only when the receiver's delayed callback
                        // fired during the pause and skipped its part. The wait before that part
                        // is the span from the pause click to that skipped callback, capped at
                        // 5000 ms. Example: paused at 10000, callback fired at 12000, so the next
                        // part plays 2000 ms after resume; a span of 7000 gives 5000.
                        if(0!=remainingTime) {
                            long delay = remainingTime - playStartTime;
                            if (remainingTime - playStartTime <= 5 * 1000) {
                                delay = remainingTime - playStartTime;
                            } else {
                                delay = 5 * 1000;
                            }
                            // Cleared so a second resume does not schedule the same part again.
                            remainingTime = 0;

                            // segmentIndex was already advanced by the receiver, so this plays the
                            // part that was skipped. The stopped check drops the play if the user
                            // pauses again before the delay ends.
                            handler.postDelayed(() -> {

                                if(!stopped) {

                                    VoicePlayer pp = VoicePlayer.getInstance();
                                    pp.play(segments[segmentIndex], ModifyLightActivity.this, speedValue, voiceType);
                                }

                            },delay);
                        }
                    }else {

                        // Fresh session: the text is re-read from the editor, so edits made since
                        // the last audition are heard.
                        segments = null;
                        // The text is split on the 【停顿】 marker. Text without the marker gives one
                        // segment. Empty text gives one empty segment; text of markers only gives
                        // none and is played as empty text.
                        segments = content.split("【停顿】");
                        if (segments.length > 1) {
                            VoiceSegments = true;
                        } else {
                            VoiceSegments = false;
                        }
                        segmentIndex = 0;

                        VoicePlayer p = VoicePlayer.getInstance();
                        // Plays part 0; the receiver then plays the rest, one after each
                        // broadcast.
                        p.play(segments.length > 0 ? segments[segmentIndex] : "", ModifyLightActivity.this, speedValue, voiceType);
                        playing = true;
                    }
                    // Set in both the resume and start paths so the next click on this button
                    // pauses.
                    playVoiceText.setText("暂停");
                    playVoiceImage.setImageResource(R.drawable.stopvoice);

                }

            }

        });

        /**
         * 删除该条语音
         */
        deleteLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // the list has 开始 and 前照灯 before 近光1, where this screen numbers 开始, 结束, 关灯, 前照灯
                showDeleteDialog(speedIndex-2);
            }
        });

        //点击保存触发保存事件
        saveText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                save();
            }
        });


        /**
         * 插入停顿
         */
        insertButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cursor position in the body text; a marker is inserted there so the text splits
                // into parts at that point.
                int start=text_edit.getSelectionStart();
                Editable editable=text_edit.getEditableText();
                // Position 0 adds the marker at the end of the text rather than at the front, so a
                // marker never leads the text and makes an empty first part.
                if(start==0){
                    editable.append("【停顿】");
                }else {
                    editable.insert(start, "【停顿】");
                }
            }
        });


        /**
         * 重播
         */
        replayLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Stops the current audio and drops every pending handler callback, so a next-part
                // callback from the earlier session cannot play after the restart.
                VoicePlayer p = VoicePlayer.getInstance();
                p.stop();
                handler.removeCallbacksAndMessages(null);
                // Clears the pause state so the restart is not treated as paused and no old resume
                // delay is reused.
                stopped = false;
                remainingTime = 0;
                String content=text_edit.getText().toString();
                speedValue=speedText.getText().toString();

                segments = null;
                // Same splitting as a first audition, so replay always starts from part 0 of the
                // current editor text.
                segments = content.split("【停顿】");
                if (segments.length > 1) {
                    VoiceSegments = true;
                } else {
                    VoiceSegments = false;
                }
                segmentIndex = 0;

                p = VoicePlayer.getInstance();
                p.play(segments.length > 0 ? segments[segmentIndex] : "", ModifyLightActivity.this, speedValue, voiceType);
                playing = true;

                playVoiceText.setText("暂停");
                playVoiceImage.setImageResource(R.drawable.stopvoice);
            }
        });

        /**
         * 回复默认
         */
        recoveryLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only changes the editor for built-in entries; the change is stored only if the
                // user then saves. For the three custom single entries it deletes and closes the
                // screen.
                restoreDefaultText();
            }
        });



        //注册广播接收器
        receiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("edu.jju.broadcastreceiver");
        registerReceiver(receiver, filter);

        // Covers the first four positions, 开始, 结束, 关灯 and 前照灯, and any title that set no
        // speedIndex, since that leaves it 0.
        if(speedIndex<4){
            hideDeleteViews();
        }

    }

    /**
     * Shows a confirm dialog; on 确定 it adds the index to the deleted list, commits the updated
     * comma string under deleteLightIndex, and closes the screen. 取消 only dismisses.
     */
    public final void showDeleteDialog(int index) {

        String[] buttonTexts = {"取消", "确定"};
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // A fresh inflation of this screen's layout is passed to the dialog as its view; the
        // activity's own views are not reused.
        View view = inflater.inflate(R.layout.activity_modify, null);
        ConfirmDialog dialog = new ConfirmDialog(false);

        dialog.show(this, view, "删除", "确定删除该条语音？", buttonTexts, 0);

        dialog.setButtonListener(0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setButtonListener(1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Updates deleteIndexes as well as deleteList, and that string is what is
                // committed next.
                addDeleteIndex(index);

                Toast.makeText(ModifyLightActivity.this, "删除成功", Toast.LENGTH_LONG).show();
                // commit writes synchronously, so the new list is stored before finish and before
                // any screen that reads deleteLightIndex next.
                lightPrefs.edit().putString("deleteLightIndex",deleteIndexes).commit();
                finish();

                dialog.dismiss();
            }
        });
    }

    /**
     * Clears one custom single entry by writing "" to its title and text keys and committing, then
     * returns result 1 with the old title under the extra deteletitle and closes. The entry's
     * speed and pause keys are not touched.
     */
    public void deleteCustomEntry(String titleKey, String textKey) {
        SharedPreferences.Editor editor = lightPrefs.edit();

        editor.putString(titleKey, "");
        editor.putString(textKey, "");
        editor.commit();
        Toast.makeText(ModifyLightActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
        Intent intent = new Intent();
        intent.putExtra("deteletitle", title);
        setResult(1,intent);
        finish();
    }

    /**
     * Rebuilds deleteList from the comma string under deleteLightIndex, skipping empty pieces,
     * then sorts it descending. Example: ",2,5" becomes [5, 2]. A piece that is not a number makes
     * Integer.valueOf throw.
     */
    public final void loadDeleteList() {
        // Cleared first so calling this again does not add the same indexes twice.
        deleteList.clear();
        deleteIndexes=lightPrefs.getString("deleteLightIndex","");
        if(StringUtils.isNotEmpty(deleteIndexes)){
            String[] indexes=deleteIndexes.split(",");
            for(String n:indexes){
                if(StringUtils.isNotEmpty(n)){
                    deleteList.add(Integer.valueOf(n));
                }
            }
            sortDeleteList();
        }
    }

    /**
     * Hides the delete button, its divider and its label together; onCreate makes all three
     * visible first.
     */
    public final void hideDeleteViews() {
        deleteLayout.setVisibility(View.GONE);
        deleteTextLine.setVisibility(View.GONE);
        deleteText.setVisibility(View.GONE);
    }

    /**
     * Appends to both the list and the comma string. From an empty string, index 2 gives ",2";
     * loadDeleteList skips the empty leading piece, so that string reads back as [2]. A repeated
     * index is stored twice.
     */
    public final void addDeleteIndex(int index) {
        deleteList.add(index);
        deleteIndexes=deleteIndexes+","+index;
        sortDeleteList();
    }

    //排序（从大到小）
    public final void sortDeleteList() {
        for(int i=0;i<deleteList.size();i++){
            for(int j=0;j<deleteList.size()-1;j++){
                if(deleteList.get(j)<deleteList.get(j+1)){
                    int a=deleteList.get(j+1);
                    deleteList.set(j + 1, deleteList.get(j));
                    deleteList.set(j, a);
                }
            }
        }
    }

    /**
     * True when the screen's title equals the value stored under key, with a missing key read as
     * "".
     */
    public boolean titleMatches(String key) {
        return title.equals(lightPrefs.getString(key, ""));
    }

    /**
     * Walks the same title to key-family chain as loadSpeedAndPause and save, and the first branch
     * that matches wins. A match on the stored title or on the built-in name puts that entry's
     * default text in the editor. A title matching no branch leaves the editor unchanged.
     */
    public void restoreDefaultText() {

        // Each test accepts the title stored under the key, which a save may have renamed, or the
        // entry's built-in name, so renamed and never-saved entries both match.
        if (title.equals(lightPrefs.getString("kaishititle", "")) || ("开始".equals(title))) {
            text_edit.setText("下面将进行模拟夜间行驶场景灯光使用的考试，请按语音指令在5秒内做出相应的灯光操作。请开启前照灯");
        } else if (title.equals(lightPrefs.getString("jieshutitle", "") ) || ("结束".equals(title))) {
            text_edit.setText("请起步，继续完成考试");
        } else if (title.equals(lightPrefs.getString("guanbititle", "") ) || ("关灯".equals(title))) {
            text_edit.setText("模拟夜间考试完成，请关闭所有灯光" );
        } else if (title.equals(lightPrefs.getString("zhaomingtitle", "") ) || ("近光1".equals(title))) {
            text_edit.setText("夜间在照明良好的道路上行驶");
        } else if (title.equals(lightPrefs.getString("julititle", "") ) || ("近光2".equals(title))) {
            text_edit.setText("夜间同方向近距离跟车行驶");
        } else if (title.equals(lightPrefs.getString("zhailutitle", "") ) || ("近光3".equals(title))) {
            text_edit.setText("夜间在窄路与非机动车会车");
        } else if (title.equals(lightPrefs.getString("jidongtitle", "") ) || ("近光4".equals(title))) {
            text_edit.setText("夜间与机动车会车");
        } else if (title.equals(lightPrefs.getString("zhaiqiaotitle", "") ) || ("近光5".equals(title))) {
            text_edit.setText("夜间在窄桥与非机动车会车");
        } else if (title.equals(lightPrefs.getString("ludengtitle", "") ) || ("远光".equals(title))) {
            text_edit.setText("夜间在没有路灯，照明不良的条件下行驶");
        } else if (title.equals(lightPrefs.getString("polutitle", "") ) || ("闪光1".equals(title))) {
            text_edit.setText("夜间通过坡路、拱桥");
        } else if (title.equals(lightPrefs.getString("zhixingtitle", "") ) || ("闪光2".equals(title))) {
            text_edit.setText("夜间直行通过路口");
        } else if (title.equals(lightPrefs.getString("jiaotongtitle", "") ) || ("闪光3".equals(title))) {
            text_edit.setText("夜间通过没有交通信号灯控制的路口");
        } else if (title.equals(lightPrefs.getString("gongqiaotitle", "") ) || ("闪光4".equals(title))) {
            text_edit.setText("夜间通过拱桥、人行横道");
        } else if (title.equals(lightPrefs.getString("chaoyuetitle", "") ) || ("闪光5".equals(title))) {
            text_edit.setText("夜间超越前方车辆");
        } else if (title.equals(lightPrefs.getString("jiwantitle", "") ) || ("闪光6".equals(title))) {
            text_edit.setText("夜间通过急弯、坡路");
        } else if (title.equals(lightPrefs.getString("guzhangtitle", "") ) || ("示宽警示1".equals(title)) ) {
            text_edit.setText("夜间在道路上发生故障，妨碍交通又难以移动");
        } else if (title.equals(lightPrefs.getString("shigutitle", "") ) || ("示宽警示2".equals(title)) ) {
            text_edit.setText("夜间在道路上发生交通事故，妨碍交通又难以移动");
        } else if (title.equals(lightPrefs.getString("tingchetitle", "") ) || ("示宽警示3".equals(title))) {
            text_edit.setText("路边临时停车");
        } else if (title.equals(lightPrefs.getString("wutiantitle", "") ) || ("雾灯".equals(title))) {
            text_edit.setText("雾天行驶");
        } else if (title.equals(lightPrefs.getString("righttitle", "") ) || ("右转".equals(title))) {
            text_edit.setText("夜间路口右转弯");
        } else if (title.equals(lightPrefs.getString("lefttitle", "") ) || ("左转".equals(title))) {
            text_edit.setText("夜间路口左转弯");
        } else if ((title.equals(lightPrefs.getString("kaoshititle", ""))) || ("自定义1").equals(title)) {
            text_edit.setText("下面将进行模拟夜间行驶场景灯光使用的考试，请按语音指令在5秒内做出相应的灯光操作。夜间在没有路灯、照明不良条件下行驶");
        } else if ((title.equals(lightPrefs.getString("tongguotitle", ""))) || ("自定义4").equals(title)) {
            text_edit.setText("夜间通过急弯坡路");
        } else if ((title.equals(lightPrefs.getString("shezhititle", ""))) || ("自定义5").equals(title)) {
            text_edit.setText("夜间通过没有交通信号灯设置的路口");
        }else if (title.equals(lightPrefs.getString("singleonetitle", ""))) {
            deleteCustomEntry("singleonetitle", "singleonetext");
        } else if (title.equals(lightPrefs.getString("singletwotitle", ""))) {
            deleteCustomEntry("singletwotitle", "singletwotext");
        } else if (title.equals(lightPrefs.getString("singlethreetitle", ""))) {
            deleteCustomEntry("singlethreetitle", "singlethreetext");
        }

    }

    /**
     * Finds the entry's position and its speed and pause keys from the title, in the same order as
     * save, and loads the stored values into the seekbar and pause text. The 自定义1 to 自定义3 branches
     * load values but set no speedIndex, so it stays 0 and the delete views are hidden for them.
     */
    public void loadSpeedAndPause() {
        if (title.equals(lightPrefs.getString("kaishititle", "")) || ("开始".equals(title))) {
            speedIndex=0;
            applySpeedAndPause("kaishispeed", "kaishipause");
        } else if (title.equals(lightPrefs.getString("jieshutitle", "") ) || ("结束".equals(title))) {
            speedIndex=1;
            applySpeedAndPause("jieshuspeed", "jieshupause");
        } else if (title.equals(lightPrefs.getString("guanbititle", "") ) || ("关灯".equals(title))) {
            speedIndex=2;
            applySpeedAndPause("guanbispeed", "guanbipause");
        } else if (title.equals(lightPrefs.getString("qianzhaodengtitle", "") ) || ("前照灯".equals(title))) {
            speedIndex=3;
            applySpeedAndPause("qianzhaospeed", "qianzhaodengpause");
        } else if (title.equals(lightPrefs.getString("zhaomingtitle", "") ) || ("近光1".equals(title))) {
            speedIndex=4;
            applySpeedAndPause("zhaomingspeed", "zhaomingpause");
        } else if (title.equals(lightPrefs.getString("julititle", "") ) || ("近光2".equals(title))) {
            speedIndex=5;
            applySpeedAndPause("julispeed", "julipause");
        } else if (title.equals(lightPrefs.getString("zhailutitle", "") ) || ("近光3".equals(title))) {
            speedIndex=6;
            applySpeedAndPause("zhailuspeed", "zhailupause");
        } else if (title.equals(lightPrefs.getString("jidongtitle", "") ) || ("近光4".equals(title))) {
            speedIndex=7;
            applySpeedAndPause("jidongspeed", "jidongpause");
        } else if (title.equals(lightPrefs.getString("zhaiqiaotitle", "") ) || ("近光5".equals(title))) {
            speedIndex=8;
            applySpeedAndPause("zhaiqiaospeed", "zhaiqiaopause");
        } else if (title.equals(lightPrefs.getString("ludengtitle", "") ) || ("远光".equals(title))) {
            speedIndex=9;
            applySpeedAndPause("ludengspeed", "ludengpause");
        } else if (title.equals(lightPrefs.getString("polutitle", "") ) || ("闪光1".equals(title))) {
            speedIndex=10;
            applySpeedAndPause("poluspeed", "polupause");
        } else if (title.equals(lightPrefs.getString("zhixingtitle", "") ) || ("闪光2".equals(title))) {
            speedIndex=11;
            applySpeedAndPause("zhixingspeed", "zhixingpause");
        } else if (title.equals(lightPrefs.getString("jiaotongtitle", "") ) || ("闪光3".equals(title))) {
            speedIndex=12;
            applySpeedAndPause("jiaotongspeed", "jiaotongpause");
        } else if (title.equals(lightPrefs.getString("gongqiaotitle", "") ) || ("闪光4".equals(title))) {
            speedIndex=13;
            applySpeedAndPause("gongqiaospeed", "gongqiaopause");
        } else if (title.equals(lightPrefs.getString("chaoyuetitle", "") ) || ("闪光5".equals(title))) {
            speedIndex=14;
            applySpeedAndPause("chaoyuespeed", "chaoyuepause");
        } else if (title.equals(lightPrefs.getString("jiwantitle", "") ) || ("闪光6".equals(title))) {
            speedIndex=15;
            applySpeedAndPause("jiwanspeed", "jiwanpause");
        } else if (title.equals(lightPrefs.getString("guzhangtitle", "") ) || ("示宽警示1".equals(title)) ) {
            speedIndex=16;
            applySpeedAndPause("guzhangspeed", "guzhangpause");
        } else if (title.equals(lightPrefs.getString("shigutitle", "") ) || ("示宽警示2".equals(title)) ) {
            speedIndex=17;
            applySpeedAndPause("shiguspeed", "shigupause");
        } else if (title.equals(lightPrefs.getString("tingchetitle", "") ) || ("示宽警示3".equals(title))) {
            speedIndex=18;
            applySpeedAndPause("tingchespeed", "tingchepause");
        } else if (title.equals(lightPrefs.getString("wutiantitle", "") ) || ("雾灯".equals(title))) {
            speedIndex=19;
            applySpeedAndPause("wutianspeed", "wutianpause");
        } else if (title.equals(lightPrefs.getString("righttitle", "") ) || ("右转".equals(title))) {
            speedIndex=20;
            applySpeedAndPause("rightspeed", "rightpause");
        } else if (title.equals(lightPrefs.getString("lefttitle", "") ) || ("左转".equals(title))) {
            speedIndex=21;
            applySpeedAndPause("leftspeed", "leftpause");
        } else if (title.equals(lightPrefs.getString("kaoshititle", "")) || ("自定义1").equals(title)) {
            applySpeedAndPause("kaoshispeed", "kaoshipause");
        } else if (title.equals(lightPrefs.getString("yuanguangtitle", "")) || ("自定义2").equals(title)) {
            applySpeedAndPause("yuanguangspeed", "yuanguangpause");
        } else if (title.equals(lightPrefs.getString("genchetitle", "")) || ("自定义3").equals(title)) {
            applySpeedAndPause("genchespeed", "genchepause");
        } else if ((title.equals(lightPrefs.getString("tongguotitle", ""))) || ("自定义4").equals(title)) {
            speedIndex=22;
            applySpeedAndPause("tongguospeed", "tongguopause");
        } else if ((title.equals(lightPrefs.getString("shezhititle", ""))) || ("自定义5").equals(title)) {
            speedIndex=23;
            applySpeedAndPause("shezhispeed", "shezhipause");
        } else if (title.equals(lightPrefs.getString("singleonetitle", ""))) {
            // Positions 24 to 26 are the custom single entries; onCreate hides their delete row
            // separately and restore deletes them instead.
            speedIndex=24;
            applySpeedAndPause("singleonespeed", "singleonepause");
        } else if (title.equals(lightPrefs.getString("singletwotitle", ""))) {
            speedIndex=25;
            applySpeedAndPause("singletwospeed", "singletwopause");
        } else if (title.equals(lightPrefs.getString("singlethreetitle", ""))) {
            speedIndex=26;
            applySpeedAndPause("singlethreespeed", "singlethreepause");
        }
    }

    /**
     * Values are stored as decimal strings. An empty or missing speed gives progress 5; an empty
     * or missing pause shows 5 seconds and leaves both pause fields at their current values. A
     * stored pause sets both pauseSeconds and pauseSecondsBox, so the value played and the value
     * saved agree.
     */
    public void applySpeedAndPause(String speedKey, String pauseKey) {
        if(!"".equals(lightPrefs.getString(speedKey, ""))){
            // Stored values come from putSpeed, so they are 0 to 9; a non-numeric string here
            // makes Integer.valueOf throw.
            seekBar.setProgress(Integer.valueOf(lightPrefs.getString(speedKey, "")));
        }else{
            seekBar.setProgress(5);
        }
        if(!"".equals(lightPrefs.getString(pauseKey, ""))){
            pauseSeconds=pauseSecondsBox=Integer.valueOf(lightPrefs.getString(pauseKey, ""));
            pauseText.setText("停顿"+lightPrefs.getString(pauseKey, "")+"秒");
        }else{
            pauseText.setText("停顿5秒");
        }
    }

    /**
     * Handles the end of each played part. With several parts it advances segmentIndex and, if
     * parts remain, plays the next after pauseSecondsBox seconds; otherwise it resets the play
     * button.
     */
    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            if(VoiceSegments){
                // Advanced before the delay, so the resume path in the audition click plays
                // segments[segmentIndex] as the part still due.
                segmentIndex+=1;
                // Example: three parts; the broadcast after part 0 gives index 1 and schedules it,
                // the one after part 2 gives index 3, which is not below 3, so playback ends.
                if(segmentIndex<segments.length){
                    //停顿 pauseSecondsBox 秒后播放下一段
                    handler.postDelayed(() -> {
                        // Paused during the wait: the part is skipped and the time is recorded in
                        // remainingTime, and resume uses that time to schedule this same part.
                        if(!stopped) {
                            VoicePlayer p = VoicePlayer.getInstance();
                            p.play(segments[segmentIndex], ModifyLightActivity.this, speedValue,voiceType);
                        }else{
                            remainingTime=System.currentTimeMillis();
                        }
                    },pauseSecondsBox * 1000);
                }else{
                    resetPlayButton();
                }
            }else {
                // A single part means the first broadcast ends the session.
                resetPlayButton();
            }
        }
    }

    /**
     * Returns the button to 试听 and clears playing, so the next click starts a new session from
     * part 0 instead of resuming.
     */
    public void resetPlayButton() {
        playVoiceText.setText("试听");
        playVoiceImage.setImageResource(R.drawable.playvoice);
        playing=false;
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver registered in onCreate and stops the player. Setting stopped
        // makes any handler callback still pending skip its play.
        super.onDestroy();
        unregisterReceiver(receiver);
        stopped=true;
        VoicePlayer player = VoicePlayer.getInstance();
        player.stop();
    }


    /**
     * Empty body text is refused with a message and the screen stays open. Otherwise the matched
     * key family gets the edited title and text, the seekbar speed and pauseSeconds, all in one
     * commit; then the screen returns result 2 and closes.
     */
    public void save() {
        if ("".equals(text_edit.getText().toString())) {
            MessageUtils.show(this,"请输入播报正文");
        } else {
            SharedPreferences.Editor editor = lightPrefs.edit();
            // The title key is overwritten with the edited title, so the stored title is what
            // matches this entry the next time the screen opens; the built-in name still matches
            // too.
            if (title.equals(lightPrefs.getString("kaishititle", "")) || ("开始".equals(title))) {
                putText("kaishititle", title_edit, editor);
                putText("kaishitext", text_edit, editor);
                putSpeed("kaishispeed", seekBar, editor);
                putPause("kaishipause", pauseSeconds, editor);
            } else if (title.equals(lightPrefs.getString("jieshutitle", "")) || ("结束".equals(title))) {
                putText("jieshutitle", title_edit, editor);
                putText("jieshutext", text_edit, editor);
                putSpeed("jieshuspeed", seekBar, editor);
                putPause("jieshupause", pauseSeconds, editor);
            } else if (title.equals(lightPrefs.getString("guanbititle", "")) || ("关灯".equals(title))) {
                putText("guanbititle", title_edit, editor);
                putText("guanbitext", text_edit, editor);
                putSpeed("guanbispeed", seekBar, editor);
                putPause("guanbipause", pauseSeconds, editor);
            } else if (title.equals(lightPrefs.getString("zhaomingtitle", "")) || ("近光1".equals(title))) {
                putText("zhaomingtitle", title_edit, editor);
                putText("zhaomingtext", text_edit, editor);
                putSpeed("zhaomingspeed", seekBar, editor);
                putPause("zhaomingpause", pauseSeconds, editor);
            } else if (title.equals(lightPrefs.getString("julititle", "")) || ("近光2".equals(title))) {
                putText("julititle", title_edit, editor);
                putText("julitext", text_edit, editor);
                putSpeed("julispeed", seekBar, editor);
                putPause("julipause", pauseSeconds, editor);
            } else if (title.equals(lightPrefs.getString("zhailutitle", "")) || ("近光3".equals(title))) {
                putText("zhailutitle", title_edit, editor);
                putText("zhailutext", text_edit, editor);
                putSpeed("zhailuspeed", seekBar, editor);
                putPause("zhailupause", pauseSeconds, editor);
            } else if (title.equals(lightPrefs.getString("jidongtitle", "")) || ("近光4".equals(title))) {
                putText("jidongtitle", title_edit, editor);
                putText("jidongtext", text_edit, editor);
                putSpeed("jidongspeed", seekBar, editor);
                putPause("jidongpause", pauseSeconds, editor);
            } else if (title.equals(lightPrefs.getString("zhaiqiaotitle", "")) || ("近光5".equals(title))) {
                putText("zhaiqiaotitle", title_edit, editor);
                putText("zhaiqiaotext", text_edit, editor);
                putSpeed("zhaiqiaospeed", seekBar, editor);
                putPause("zhaiqiaopause", pauseSeconds, editor);
            } else if (title.equals(lightPrefs.getString("ludengtitle", "")) || ("远光".equals(title))) {
                putText("ludengtitle", title_edit, editor);
                putText("ludengtext", text_edit, editor);
                putSpeed("ludengspeed", seekBar, editor);
                putPause("ludengpause", pauseSeconds, editor);
            } else if (title.equals(lightPrefs.getString("polutitle", "")) || ("闪光1".equals(title))) {
                putText("polutitle", title_edit, editor);
                putText("polutext", text_edit, editor);
                putSpeed("poluspeed", seekBar, editor);
                putPause("polupause", pauseSeconds, editor);
            } else if (title.equals(lightPrefs.getString("zhixingtitle", "")) || ("闪光2".equals(title))) {
                putText("zhixingtitle", title_edit, editor);
                putText("zhixingtext", text_edit, editor);
                putSpeed("zhixingspeed", seekBar, editor);
                putPause("zhixingpause", pauseSeconds, editor);
            } else if (title.equals(lightPrefs.getString("jiaotongtitle", "")) || ("闪光3".equals(title))) {
                putText("jiaotongtitle", title_edit, editor);
                putText("jiaotongtext", text_edit, editor);
                putSpeed("jiaotongspeed", seekBar, editor);
                putPause("jiaotongpause", pauseSeconds, editor);
            } else if (title.equals(lightPrefs.getString("gongqiaotitle", "")) || ("闪光4".equals(title))) {
                putText("gongqiaotitle", title_edit, editor);
                putText("gongqiaotext", text_edit, editor);
                putSpeed("gongqiaospeed", seekBar, editor);
                putPause("gongqiaopause", pauseSeconds, editor);
            } else if (title.equals(lightPrefs.getString("chaoyuetitle", "")) || ("闪光5".equals(title))) {
                putText("chaoyuetitle", title_edit, editor);
                putText("chaoyuetext", text_edit, editor);
                putSpeed("chaoyuespeed", seekBar, editor);
                putPause("chaoyuepause", pauseSeconds, editor);
            } else if (title.equals(lightPrefs.getString("jiwantitle", "")) || ("闪光6".equals(title))) {
                putText("jiwantitle", title_edit, editor);
                putText("jiwantext", text_edit, editor);
                putSpeed("jiwanspeed", seekBar, editor);
                putPause("jiwanpause", pauseSeconds, editor);
            } else if (title.equals(lightPrefs.getString("guzhangtitle", "")) || ("示宽警示1".equals(title))) {
                putText("guzhangtitle", title_edit, editor);
                putText("guzhangtext", text_edit, editor);
                putSpeed("guzhangspeed", seekBar, editor);
                putPause("guzhangpause", pauseSeconds, editor);
            } else if (title.equals(lightPrefs.getString("shigutitle", "")) || ("示宽警示2".equals(title))) {
                putText("shigutitle", title_edit, editor);
                putText("shigutext", text_edit, editor);
                putSpeed("shiguspeed", seekBar, editor);
                putPause("shigupause", pauseSeconds, editor);
            } else if (title.equals(lightPrefs.getString("tingchetitle", "")) || ("示宽警示3".equals(title))) {
                putText("tingchetitle", title_edit, editor);
                putText("tingchetext", text_edit, editor);
                putSpeed("tingchespeed", seekBar, editor);
                putPause("tingchepause", pauseSeconds, editor);
            } else if (title.equals(lightPrefs.getString("wutiantitle", "")) || ("雾灯".equals(title))) {
                putText("wutiantitle", title_edit, editor);
                putText("wutiantext", text_edit, editor);
                putSpeed("wutianspeed", seekBar, editor);
                putPause("wutianpause", pauseSeconds, editor);
            } else if (title.equals(lightPrefs.getString("righttitle", "")) || ("右转".equals(title))) {
                putText("righttitle", title_edit, editor);
                putText("righttext", text_edit, editor);
                putSpeed("rightspeed", seekBar, editor);
                putPause("rightpause", pauseSeconds, editor);
            } else if (title.equals(lightPrefs.getString("lefttitle", "")) || ("左转".equals(title))) {
                putText("lefttitle", title_edit, editor);
                putText("lefttext", text_edit, editor);
                putSpeed("leftspeed", seekBar, editor);
                putPause("leftpause", pauseSeconds, editor);
            } else if (title.equals(lightPrefs.getString("kaoshititle", "")) || ("自定义1").equals(title)) {
                putText("kaoshititle", title_edit, editor);
                putText("kaoshitext", text_edit, editor);
                putSpeed("kaoshispeed", seekBar, editor);
                putPause("kaoshipause", pauseSeconds, editor);
            } else if (title.equals(lightPrefs.getString("yuanguangtitle", "")) || ("自定义2").equals(title)) {
                putText("yuanguangtitle", title_edit, editor);
                putText("yuanguangtext", text_edit, editor);
                putSpeed("yuanguangspeed", seekBar, editor);
                putPause("yuanguangpause", pauseSeconds, editor);
            } else if (title.equals(lightPrefs.getString("genchetitle", "")) || ("自定义3").equals(title)) {
                putText("genchetitle", title_edit, editor);
                putText("genchetext", text_edit, editor);
                putSpeed("genchespeed", seekBar, editor);
                putPause("genchepause", pauseSeconds, editor);
            } else if ((title.equals(lightPrefs.getString("tongguotitle", ""))) || ("自定义4").equals(title)) {
                putText("tongguotitle", title_edit, editor);
                putText("tongguotext", text_edit, editor);
                putSpeed("tongguospeed", seekBar, editor);
                putPause("tongguopause", pauseSeconds, editor);
            } else if ((title.equals(lightPrefs.getString("shezhititle", ""))) || ("自定义5").equals(title)) {
                putText("shezhititle", title_edit, editor);
                putText("shezhitext", text_edit, editor);
                putSpeed("shezhispeed", seekBar, editor);
                putPause("shezhipause", pauseSeconds, editor);
            }else if (title.equals(lightPrefs.getString("singleonetitle", ""))) {
                putText("singleonetitle", title_edit, editor);
                putText("singleonetext", text_edit, editor);
                putSpeed("singleonespeed", seekBar, editor);
                putPause("singleonepause", pauseSeconds, editor);
            } else if (title.equals(lightPrefs.getString("singletwotitle", ""))) {
                putText("singletwotitle", title_edit, editor);
                putText("singletwotext", text_edit, editor);
                putSpeed("singletwospeed", seekBar, editor);
                putPause("singletwopause", pauseSeconds, editor);
            } else if (title.equals(lightPrefs.getString("singlethreetitle", ""))) {
                putText("singlethreetitle", title_edit, editor);
                putText("singlethreetext", text_edit, editor);
                putSpeed("singlethreespeed", seekBar, editor);
                putPause("singlethreepause", pauseSeconds, editor);
            }

            // Runs even when no branch matched, in which case it commits nothing and the screen
            // still returns 2.
            editor.commit();
            setResult(2);
            Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
            finish();
        }

    }

    /**
     * Stored as a decimal string, the format applySpeedAndPause parses back with Integer.valueOf.
     */
    public void putPause(String pauseName, int pauseSeconds, SharedPreferences.Editor editor) {
        editor.putString(pauseName,""+pauseSeconds);
    }

    /**
     * Stores the seekbar progress (0 to 9) as a decimal string.
     */
    public void putSpeed(String speed, SeekBar seekBar, SharedPreferences.Editor editor) {
        editor.putString(speed, ""+seekBar.getProgress());
    }

    /**
     * The title parameter is a preference key here and not the entry's title.
     */
    public void putText(String title, EditText editText, SharedPreferences.Editor editor) {
        String text = editText.getText().toString();
        editor.putString(title,text);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        speedText.setText(""+i);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Handles only the pause plus and minus buttons. Plus has no upper bound; minus stops at 1.
     * Example: 2 minus gives 1, and 1 minus gives 0, which is set back to 1. Both update the
     * label.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pause_add:
                pauseSecondsBox= pauseSecondsBox+1;
                pauseText.setText("停顿" + pauseSecondsBox+ "秒");
                break;
            case R.id.pause_reduce:
                pauseSecondsBox= pauseSecondsBox-1;

                if(pauseSecondsBox>1) {
                    pauseText.setText("停顿" + pauseSecondsBox+ "秒");
                }else{
                    pauseSecondsBox=1;
                    pauseText.setText("停顿" + pauseSecondsBox+ "秒");
                }
                break;
        }
        // the pause shown is the one saved
        pauseSeconds=pauseSecondsBox;

    }

}
