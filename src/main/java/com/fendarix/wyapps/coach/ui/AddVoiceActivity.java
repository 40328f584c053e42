/*
 * Lets the user compose a voice template with a title and body text, audition it through
 * VoicePlayer, and save it into one of five slots in the "voice" preferences. The body can carry
 * 【停顿】 markers inserted at the cursor. Audition and replay split the text on these markers and
 * play segment 0 at once. MyReceiver then advances segmentIndex on each broadcast with the
 * registered action, posting the next segment on the shared handler after intervalSeconds. The
 * playing and userStopped flags and the label of playVoiceText together carry the player state
 * between the click handlers, the receiver and the delayed runnables; onDestroy unregisters the
 * receiver, clears pending posts and releases the player.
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
import android.widget.TextView;
import android.widget.Toast;

import com.dravofen.android.base.BaseActivity;
import com.fendarix.wyapps.coach.R;

import unnamed.StringUtils;
import unnamed.VoicePlayer;
import unnamed.MessageUtils;

/**
 * 添加语音模板页面
 */
public class AddVoiceActivity extends BaseActivity {

    public final String tag = AddVoiceActivity.class.getSimpleName();

    public ImageView backButton; // 返回按钮
    public EditText textEdit;// 文字编辑框
    public EditText titleEdit;// 标题编辑框
    public TextView saveText; // 保存
    public TextView insertButton; // 插入停顿按钮
    public TextView playVoiceText;// 试听按钮TV
    public ImageView playVoiceIcon;// 试听播放图标
    public boolean playing = false;// 语音播放状态
    public RelativeLayout auditionLayout;// 试听
    public RelativeLayout replayLayout;// 重听
    public String voiceType;// 音色类型（0女声、1男声）
    public SharedPreferences voicePrefs;// 语音保存的地方
    public SharedPreferences settingsPrefs;// 设置保存文件
    /**
     * Multiplied by 1000 when the next segment is posted, so the default gap between segments is
     * 5000 ms.
     */
    public int intervalSeconds = 5;// 语音播报间隔(以“秒”为单位)
    public boolean userStopped = false;// 是否用户人为停止了语音（设为“true”可以阻止“handler延时post”的语音被播放）
    public Handler handler;
    public String[] textSegments;// 全部的文本
    public int segmentIndex;// 播放的文本索引
    public boolean hasMultipleSegments;// 是否是多段语音
    /**
     * Set only in the stop branch of the audition click, to the moment of the manual stop; it is
     * paired with playEndTime to size the resume delay.
     */
    public long playStartTime;// 手动停止的时间
    /**
     * Set only when a delayed segment fires after a manual stop; 0 means no such moment is
     * pending, and the resume path checks for 0 before posting.
     */
    public long playEndTime;// 播放结束时间
    public MyReceiver myreceiver;// 分段播放的接收器

    /**
     * Each broadcast with the registered action is taken as the end of the current segment;
     * registered without a handler, it runs on the main thread alongside the click handlers and
     * the handler's posts.
     */
    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 收到广播后，判断是否还有下一段要播放
            if (hasMultipleSegments) {
                // For "a【停顿】b" there are two segments: the first broadcast moves the index to 1
                // and posts segment 1, and the second moves it to 2 and ends the session.
                segmentIndex = segmentIndex + 1;
                if (segmentIndex >= textSegments.length) {
                    // Past the last segment, resetPlayUi clears playing and the label returns to
                    // 试听, so the next audition click re-splits the text from the start.
                    resetPlayUi();
                } else {
                    // 还有未播放的段落，就延迟前面设的时间，再进行下次的播放
                    handler.postDelayed(this::playCurrentSegment, intervalSeconds * 1000);
                }
            } else {
                // Single-segment text ends after one broadcast, and segmentIndex is left at 0.
                resetPlayUi();
            }
        }

        /**
         * Runs from the handler after the interval; if the user stopped in the meantime, it plays
         * nothing and records playEndTime for the resume delay instead.
         */
        private void playCurrentSegment() {
            // 不是用户人为停止的时候，才可以进行下次播放
            if (!userStopped) {
                VoicePlayer.getInstance().play(textSegments[segmentIndex], AddVoiceActivity.this, "5", voiceType);
            } else {
                // 记录每次的播放结束时间
                playEndTime = System.currentTimeMillis();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_voice);

        // Created on the main thread, so posted segments run there; the stop, replay and destroy
        // paths clear its queue with removeCallbacksAndMessages(null).
        handler = new Handler();

        settingsPrefs = getSharedPreferences("isVoice", Context.MODE_PRIVATE);
        // The key "speed" in "isVoice" holds the voice name; "女声" or a missing value gives "0",
        // and any other stored string gives "1".
        voiceType = settingsPrefs.getString("speed", "女声");
        if ("女声".equals(voiceType)) {
            voiceType = "0";
        } else {
            voiceType = "1";
        }

        titleEdit = (EditText) findViewById(R.id.title_edit);
        saveText = (TextView) findViewById(R.id.save_tv);
        textEdit = (EditText) findViewById(R.id.text_edit);
        auditionLayout = (RelativeLayout) findViewById(R.id.audition_tv);
        backButton = (ImageView) findViewById(R.id.modify_backbtn);
        insertButton = (TextView) findViewById(R.id.insert_but);
        playVoiceText = (TextView) findViewById(R.id.play_voice_tv);
        playVoiceIcon = (ImageView) findViewById(R.id.play_voice_iv);
        replayLayout = (RelativeLayout) findViewById(R.id.replay_tv);
        voicePrefs = getSharedPreferences("voice", Context.MODE_PRIVATE);

        // 返回
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back icon asks first; 放弃 finishes without saving or setting a result, while
                // 继续编辑 only closes the dialog.
                AlertDialog.Builder build = new AlertDialog.Builder(AddVoiceActivity.this);
                build.setTitle("提示");
                build.setMessage("是否放弃对资料的编辑");
                build.setPositiveButton("放弃", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                build.setNegativeButton("继续编辑", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 继续编辑，不做处理
                    }
                });
                build.show();
            }
        });

        // 试听语音转换语音播报
        auditionLayout.setOnClickListener(new View.OnClickListener() {
            // Resume variant of MyReceiver.playCurrentSegment: it replays
            // textSegments[segmentIndex], the segment that was current, and records nothing when
            // stopped.
            private void playCurrentSegment() {
                // 不是用户人为停止的时候，才继续播放
                if (!userStopped) {
                    VoicePlayer.getInstance().play(textSegments[segmentIndex], AddVoiceActivity.this, "5", voiceType);
                }
            }

            @Override
            public void onClick(View v) {
                // The label, not the playing flag, picks the branch; after replay it reads 暂停
                // while playing is true, which leads into the pause path below.
                String auditionText = playVoiceText.getText().toString();
                String playTex = textEdit.getText().toString();

                // The button label holds the player state. "停止" means audio is active, so this
                // branch stops playback, drops any pending delayed segment and ends the session,
                // so that the next click auditions the text from its start.
                if ("停止".equals(auditionText)) {
                    VoicePlayer.getInstance().stop();
                    handler.removeCallbacksAndMessages(null);
                    playVoiceText.setText("试听");
                    playVoiceIcon.setImageResource(R.drawable.playvoice);
                    userStopped = true;
                    playing = false;
                    // 记录每次手动停止的时间
                    playStartTime = System.currentTimeMillis();
                } else {
                        // Cleared before either path so that segments posted from here or by
                        // MyReceiver are allowed to play.
                        userStopped = false;
                    // 播放相关
                    if (playing) {
                        // While playing, a click not labelled 停止 pauses the player; playback
                        // resumes only through the delayed post below, which needs playEndTime to
                        // have been set.
                        VoicePlayer.getInstance().pause();
                        // With a stop at 10000 ms and playEndTime at 12000 ms, the wait is 2000
                        // ms; a gap of 8000 ms is capped at 5000 ms.
                        if (playEndTime != 0) {
                            // 最终睡眠的时间，取判断后的值“意图是：睡眠中间一段时间不会让语音瞬间再播放”
                            long sleepTime = playEndTime - playStartTime <= 5000 ? playEndTime - playStartTime : 5000;
                            // 用完了后，会是很大的值，所以，用完了初始化为0
                            playEndTime = 0;
                            // 下次执行播放的时间，是根据睡眠时间来判断的
                            handler.postDelayed(this::playCurrentSegment, sleepTime);
                        }
                    } else {
                        // 先分割字符串，再判断
                        textSegments = null;
                        // split drops trailing empty strings, so text ending in the marker gives
                        // no empty last segment. Empty input still yields a single empty segment,
                        // and text made only of markers yields an empty array, which plays as
                        // empty text.
                        textSegments = playTex.split("【停顿】");
                        // More than one segment lets MyReceiver advance through them; with one
                        // segment, the first broadcast ends the session.
                        if (textSegments.length > 1) {
                            hasMultipleSegments = true;
                        } else {
                            hasMultipleSegments = false;
                        }
                        segmentIndex = 0;
                        // The length check covers marker-only text, whose split is empty.
                        VoicePlayer.getInstance().play(textSegments.length > 0 ? textSegments[0] : "", AddVoiceActivity.this, "5", voiceType);
                        playing = true;
                    }
                    // Both paths leave the label at 停止, so the next click takes the stop branch.
                    playVoiceText.setText("停止");
                    playVoiceIcon.setImageResource(R.drawable.stopvoice);
                }
            }
        });
        // 保存语音
        saveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The body is checked before the title, so with both empty only 请输入正文 is shown.
                if (StringUtils.isEmpty2(textEdit.getText().toString())) {
                    MessageUtils.show(AddVoiceActivity.this, "请输入正文");
                } else if (StringUtils.isEmpty2(titleEdit.getText().toString())) {
                    MessageUtils.show(AddVoiceActivity.this, "请输入标题");
                } else {
                    SharedPreferences.Editor editor = voicePrefs.edit();
                    // Saved templates fill five fixed slot pairs in order: add, increase, append,
                    // increase1, append1. The first slot with an empty title takes the new text
                    // and title. When all five are full, nothing is written: the failure is shown
                    // and the screen stays open.
                    if("".equals(voicePrefs.getString("addtitle",""))){
                        // Only the title decides whether a slot is free, so a slot with text but
                        // an empty title is overwritten.
                        editor.putString("addtext",textEdit.getText().toString());
                        editor.putString("addtitle",titleEdit.getText().toString());
                    }else if(!"".equals(voicePrefs.getString("addtitle",""))&&"".equals(voicePrefs.getString("increasetitle",""))){
                        editor.putString("increasetext",textEdit.getText().toString());
                        editor.putString("increasetitle",titleEdit.getText().toString());
                    }else if(!"".equals(voicePrefs.getString("addtitle",""))
                            &&!"".equals(voicePrefs.getString("increasetitle",""))
                            &&"".equals(voicePrefs.getString("appendtitle",""))){
                        editor.putString("appendtext",textEdit.getText().toString());
                        editor.putString("appendtitle",titleEdit.getText().toString());
                    }else if(!"".equals(voicePrefs.getString("addtitle",""))
                            &&!"".equals(voicePrefs.getString("increasetitle",""))
                            &&!"".equals(voicePrefs.getString("appendtitle",""))
                            &&"".equals(voicePrefs.getString("increase1title",""))){
                        editor.putString("increase1text",textEdit.getText().toString());
                        editor.putString("increase1title",titleEdit.getText().toString());
                    }else if(!"".equals(voicePrefs.getString("addtitle",""))
                            &&!"".equals(voicePrefs.getString("increasetitle",""))
                            &&!"".equals(voicePrefs.getString("appendtitle",""))
                            &&!"".equals(voicePrefs.getString("increase1title",""))
                            &&"".equals(voicePrefs.getString("append1title",""))){
                        editor.putString("append1text",textEdit.getText().toString());
                        editor.putString("append1title",titleEdit.getText().toString());
                    }else{
                        MessageUtils.show(AddVoiceActivity.this, "保存失败");
                        return;
                    }
                    // commit writes synchronously, so the values are stored before the toast and
                    // the result reach the caller.
                    editor.commit();

                    Toast.makeText(AddVoiceActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                    // Result code 1 is set only here, after a successful save.
                    setResult(1);
                    finish();
                }

            }
        });


        // 插入停顿
        insertButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the selection start is used, so a selected range is not replaced; the
                // marker goes in before it.
                int index = textEdit.getSelectionStart();
                Editable edit = textEdit.getEditableText();
                // For text "ab", a cursor at 1 gives "a【停顿】b"; a cursor at 2 (the end) or no
                // selection (-1) appends, which gives the same result as inserting at the end.
                if (index < 0 || index >= edit.length()) {
                    edit.append("【停顿】");
                } else {
                    edit.insert(index, "【停顿】");// 光标所在位置插入文字
                }
            }
        });


        // 重听
        replayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Releasing first discards any current playback and the delayed segments already
                // posted before the text is re-split and restarted from segment 0.
                VoicePlayer.getInstance().release();
                handler.removeCallbacksAndMessages(null);
                // Reset so that posted segments may play and no stale resume delay is used.
                userStopped = false;
                playEndTime = 0;
                String playTex = textEdit.getText().toString();
                textSegments = null;
                textSegments = playTex.split("【停顿】");
                if (textSegments.length > 1) {
                    hasMultipleSegments = true;
                } else {
                    hasMultipleSegments = false;
                }
                segmentIndex = 0;
                VoicePlayer.getInstance().play(textSegments.length > 0 ? textSegments[0] : "", AddVoiceActivity.this, "5", voiceType);
                playing = true;

                // Unlike audition, replay sets the label to 暂停, so the next audition click takes
                // the pause path rather than the stop branch.
                playVoiceText.setText("暂停");
                playVoiceIcon.setImageResource(R.drawable.stopvoice);
            }
        });

        // 接收器接收action
        myreceiver = new MyReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // Only broadcasts with this action advance the segments; if none arrives, playback never
        // moves past segment 0 and the label keeps its playing text.
        intentFilter.addAction("edu.jju.broadcastreceiver");
        registerReceiver(myreceiver, intentFilter);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call at the end of onCreate.
        unregisterReceiver(myreceiver);
        // 关闭时移除尚未播放的延时段落
        handler.removeCallbacksAndMessages(null);
        // Releases the VoicePlayer singleton, as replay does before restarting.
        VoicePlayer.getInstance().release();
    }

    // 重置播放样式
    public void resetPlayUi() {
        // Called by MyReceiver when the session ends; it leaves userStopped, segmentIndex and
        // pending posts unchanged.
        playVoiceText.setText("试听");
        playVoiceIcon.setImageResource(R.drawable.playvoice);
        playing = false;
    }
}
