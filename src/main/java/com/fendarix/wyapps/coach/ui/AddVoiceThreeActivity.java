/*
 * Lets the user write a titled spoken script, insert pause markers into it, audition it through
 * the shared VoicePlayer, and store it in one of three slots in the "voice" preferences. Audition
 * splits the body at each 【停顿】 marker and speaks segment 0. Each broadcast the receiver gets then
 * advances segmentIndex and schedules the next segment five seconds later on the shared handler,
 * until the last one resets the controls. The paused, playing, startTime and pauseTime fields are
 * shared by the audition listener and the receiver to pause and resume between segments. The
 * replay button and onDestroy clear pending callbacks on that handler.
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

public class AddVoiceThreeActivity extends BaseActivity {
    /**
     * Either "0" or "1", set once in onCreate from the voice preference and passed with every
     * speak call.
     */
    public String voiceType;

    /**
     * Body text split at each marker; reassigned on every fresh audition or replay, and read at
     * segmentIndex when a later segment is spoken.
     */
    public String[] segments;
    /**
     * True when the split gave more than one segment; the receiver only steps through segments
     * when it is set, otherwise a single finish broadcast ends playback.
     */
    public boolean multiSegment;
    public int segmentIndex;

    public final String tag = AddVoiceThreeActivity.class.getSimpleName();
    /**
     * True from the first speak until resetPlayState; tells the audition click whether to resume
     * the current run or start over with a new split.
     */
    public boolean playing = false;
    /**
     * Gap in seconds the receiver waits before speaking the next segment; multiplied by 1000 for
     * postDelayed.
     */
    public int delaySeconds = 5;
    /**
     * Set while the user has paused; a delayed segment that comes due then is not spoken and
     * records pauseTime instead.
     */
    public boolean paused = false;

    //添加标题
    public EditText titleEdit;
    //添加正文
    public EditText bodyEdit;
    // 保存数据
    public TextView saveText;
    // 返回
    public ImageView backButton;
    public RelativeLayout replayLayout;
    public RelativeLayout auditionLayout;
    public TextView insertButton;
    public TextView playVoiceText;
    public ImageView playVoiceIcon;
    public Handler handler;
    /**
     * Time the user pressed stop; pauseTime minus this is how much of the gap was still left when
     * the pause began.
     */
    public long startTime;
    /**
     * Time a held-back segment came due while paused; 0 means none did, so resuming only resumes
     * the player and schedules nothing.
     */
    public long pauseTime;
    public SharedPreferences prefs;
    public SharedPreferences voicePrefs;
    public BroadcastReceiver receiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_voice);

        this.handler = new Handler();
        prefs = getSharedPreferences("isVoice", Context.MODE_PRIVATE);
        //获取参数
        String data = prefs.getString("speed", "女声");
        // The stored or default value "女声" gives voice "0"; any other stored value gives "1".
        if ("女声".equals(data)) {
            //女生
            this.voiceType = "0";
        } else {
            //男生
            this.voiceType = "1";
        }
        titleEdit = findViewById(R.id.title_edit);
        saveText = findViewById(R.id.save_tv);

        bodyEdit = findViewById(R.id.text_edit);

        // 试听按钮
        auditionLayout = findViewById(R.id.audition_tv);

        backButton = findViewById(R.id.modify_backbtn);

        insertButton = findViewById(R.id.insert_but);
        //播放文字
        playVoiceText = findViewById(R.id.play_voice_tv);

        //播放按钮图标
        playVoiceIcon = findViewById(R.id.play_voice_iv);

        //重头播放按钮
        replayLayout = findViewById(R.id.replay_tv);

        // Holds the three saved scripts, each as a title key and a text key, read and written by
        // the save button.
        voicePrefs = getSharedPreferences("voice", Context.MODE_PRIVATE);

        /*返回时确认是否放弃编辑*/
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(AddVoiceThreeActivity.this);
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
                builder.show();
            }
        });

        //试听
        auditionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label doubles as state: "停止" means speech or a gap is in progress, so a
                // click pauses; any other label either resumes a paused run or starts a new one.
                String ex_text = playVoiceText.getText().toString();
                String body = bodyEdit.getText().toString();
                if ("停止".equals(ex_text)) {
                    paused = true;
                    VoicePlayer.getInstance().pause();
                    playVoiceText.setText("试听");
                    playVoiceIcon.setImageResource(R.drawable.playvoice);
                    // Records when the pause began, so a segment coming due later can work out how
                    // much of its gap remained.
                    startTime = System.currentTimeMillis();
                } else {
                    paused = false;
                    if (playing) {
                        VoicePlayer.getInstance().resume();
                        if (pauseTime != 0) {
                            // 下一段的延迟最多 5 秒
                            long delay = pauseTime - startTime <= 5000 ? pauseTime - startTime : 5000;
                            // Clearing pauseTime first keeps a later resume from scheduling the
                            // same segment again.
                            pauseTime = 0;
                            // Example: paused at 10000 ms and the segment came due at 12000 ms, so
                            // 2000 ms of the gap remained and the segment is spoken 2000 ms after
                            // resuming.
                            handler.postDelayed(this::playSegment, delay);
                        }
                    } else {
                        //按【停顿】分割字符串
                        segments = null;
                        // split drops trailing empty strings, so a body ending in the marker
                        // yields no empty last segment; an empty body still gives one empty
                        // segment, and a body of markers only none, spoken as empty text.
                        segments = body.split("【停顿】");
                        if (segments.length > 1) {
                            multiSegment = true;
                        } else {
                            multiSegment = false;
                        }
                        //多段直接顺序播放
                        segmentIndex = 0;
                        // Only the first segment is spoken here; later segments are driven by the
                        // finish broadcast handled in MyReceiver.
                        VoicePlayer.getInstance().speak(segments.length > 0 ? segments[0] : "", AddVoiceThreeActivity.this, "5", voiceType);
                        playing = true;
                    }
                    playVoiceText.setText("停止");
                    playVoiceIcon.setImageResource(R.drawable.stopvoice);
                }
            }

            // Speaks the segment the receiver already advanced to; does nothing if the user paused
            // again before the delay elapsed.
            private void playSegment() {
                if (!paused) {
                    VoicePlayer.getInstance().speak(segments[segmentIndex], AddVoiceThreeActivity.this, "5", voiceType);
                }
            }
        });

        //保存按钮
        saveText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //正文不能为空
                if (StringUtils.isEmpty2(bodyEdit.getText().toString())) {
                    // Body is checked before title, so with both empty only the body message
                    // shows.
                    MessageUtils.showMessage(AddVoiceThreeActivity.this, "请输入正文");
                    return;
                }
                //标题不能为空
                if (StringUtils.isEmpty2(titleEdit.getText().toString())) {
                    MessageUtils.showMessage(AddVoiceThreeActivity.this, "请输入标题");
                    return;
                }
                //将保存的状态写入本地
                SharedPreferences.Editor editor = voicePrefs.edit();
                //判断raisetitle是否为空
                String text = voicePrefs.getString("raisetitle", "");
                // Fills the first empty slot of three, checked by title only: raise, then
                // aggrandize, then augment. When all three titles are set, nothing is written: the
                // failure is shown and the screen stays open.
                if ("".equals(text)) {
                    //将数据放入第一套话术
                    editor.putString("raisetext", bodyEdit.getText().toString());
                    // Slot occupancy is judged by the title key alone; the text key is written
                    // alongside it but never read here.
                    editor.putString("raisetitle", titleEdit.getText().toString());
                } else if (!"".equals(text) && "".equals(voicePrefs.getString("aggrandizetitle", ""))) {
                    //将数据放入第二套话术
                    editor.putString("aggrandizetext", bodyEdit.getText().toString());
                    editor.putString("aggrandizetitle", titleEdit.getText().toString());
                } else if (!"".equals(text) && !"".equals(voicePrefs.getString("aggrandizetitle", "")) && "".equals(voicePrefs.getString("augmenttitle", ""))) {
                    //将数据放入第三套话术
                    editor.putString("augmenttext", bodyEdit.getText().toString());
                    editor.putString("augmenttitle", titleEdit.getText().toString());
                } else {
                    MessageUtils.showMessage(AddVoiceThreeActivity.this, "保存失败");
                    return;
                }
                //提交
                editor.commit();
                //提示保存成功
                Toast.makeText(AddVoiceThreeActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                //返回
                setResult(1);

                // Reached only after a slot was written and committed, so result code 1 is set on
                // this path alone and not on the validation or full-slot returns.
                finish();

            }
        });

        insertButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getSelectionStart is -1 when the field has no cursor; that case and a cursor at
                // the end both append, while any other position inserts there, e.g. cursor 3 in
                // "abcdef" gives "abc【停顿】def".
                int index = bodyEdit.getSelectionStart();
                Editable editable = bodyEdit.getEditableText();
                if (index < 0 || index >= editable.length()) {
                    editable.append("【停顿】");
                } else {
                    editable.insert(index, "【停顿】");
                }
            }
        });

        //重头播放按钮
        replayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the audition path this never resumes: it stops the player, drops any
                // delayed segment, clears pause state and always restarts from segment 0 of the
                // current text.
                VoicePlayer.getInstance().stop();
                handler.removeCallbacksAndMessages(null);
                paused = false;
                pauseTime = 0;
                String ex_text = playVoiceText.getText().toString();
                String body = bodyEdit.getText().toString();
                segments = null;
                segments = body.split("【停顿】");
                if (segments.length > 1) {
                    multiSegment = true;
                } else {
                    multiSegment = false;
                }
                //多段直接顺序播放
                segmentIndex = 0;
                VoicePlayer.getInstance().speak(segments.length > 0 ? segments[0] : "", AddVoiceThreeActivity.this, "5", voiceType);
                playing = true;
                playVoiceText.setText("停止");
                playVoiceIcon.setImageResource(R.drawable.stopvoice);
            }
        });

        //注册广播
        receiver = new MyReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("edu.jju.broadcastreceiver");
        // Segment advance depends on this action being broadcast when a segment finishes; the
        // receiver is registered once per onCreate and unregistered in onDestroy.
        registerReceiver(receiver, intentFilter);
    }

    /**
     * Receives the broadcast sent after a segment finishes and drives multi-segment playback
     * through the shared fields.
     */
    public class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (multiSegment) {
                segmentIndex++;
                // Example: with three segments, after segment 2 finishes the index becomes 3, past
                // the end, so the controls reset instead of scheduling.
                if (segmentIndex >= segments.length) {
                    resetPlayState();
                } else {
                    // Posted on the activity's handler, so replay and onDestroy can cancel it with
                    // removeCallbacksAndMessages.
                    handler.postDelayed(this::playSegment, delaySeconds * 1000);
                }
            } else {
                resetPlayState();
            }
        }

        /**
         * If the user paused during the gap the segment is held back and its due time stored in
         * pauseTime, which the audition click uses on resume to wait out the rest of the gap.
         */
        private void playSegment() {
            if (!paused) {
                VoicePlayer.getInstance().speak(segments[segmentIndex], AddVoiceThreeActivity.this, "5", voiceType);
            } else {
                pauseTime = System.currentTimeMillis();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
        // Speech is stopped and the segments still waiting are dropped on destroy so the shared
        // player does not keep speaking after the screen is gone.
        handler.removeCallbacksAndMessages(null);
        VoicePlayer.getInstance().stop();
    }

    /**
     * Returns the button to its audition look and clears playing, so the next audition click
     * splits the body again and starts from segment 0; segments and segmentIndex are left as they
     * are.
     */
    public void resetPlayState() {
        playVoiceText.setText("试听");
        playVoiceIcon.setImageResource(R.drawable.playvoice);
        playing = false;
    }

}
