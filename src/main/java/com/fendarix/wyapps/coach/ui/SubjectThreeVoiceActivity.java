/*
 * Screen for playing typed text through the shared VoicePlayer singleton. onCreate reads the
 * stored voice choice into voiceType and loads the player only when it is needed. It then wires
 * each button to one player call, either with the input text or without it, and logs most actions
 * through appendText or the handler. Every speak and init call passes the same voiceType, and
 * onDestroy stops playback.
 */
package com.fendarix.wyapps.coach.ui;

import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.Arrays;

import unnamed.VoicePlayer;

/**
 * 科目三手动播放：输入文字后播放、暂停、继续、停止，合成、批量播放，重新加载发音人
 */
public class SubjectThreeVoiceActivity extends com.fendarix.wyapps.coach.listener.BaseActivity {

    /**
     * Either "0" or "1". It is set once in onCreate and passed unchanged to every init and speak
     * call.
     */
    private String voiceType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences voicePrefs = getSharedPreferences("isVoice", MODE_PRIVATE);
        // "0" for 女声, "1" for anything else, as the other voice screens map it.
        voiceType = "女声".equals(voicePrefs.getString("speed", "女声")) ? "0" : "1";
        // The player is loaded only on first use or when the isChange flag is set. Clearing the
        // flag right after the load means a later visit reuses the voice that is already loaded.
        if (!VoicePlayer.getInstance().isInitialized() || voicePrefs.getBoolean("isChange", false)) {
            VoicePlayer.getInstance().init(this, voiceType);
            // commit writes synchronously, so the cleared flag is stored before the buttons become
            // usable.
            voicePrefs.edit().putBoolean("isChange", false).commit();
        }
        speakButton.setOnClickListener(v -> speak(inputEditText.getText().toString()));
        pauseButton.setOnClickListener(v -> VoicePlayer.getInstance().pause());
        resumeButton.setOnClickListener(v -> VoicePlayer.getInstance().resume());
        stopButton.setOnClickListener(v -> VoicePlayer.getInstance().stop());
        synthesizeButton.setOnClickListener(v -> {
            VoicePlayer.getInstance().synthesize(inputEditText.getText().toString());
            appendText("合成：" + inputEditText.getText());
        });
        batchSpeakButton.setOnClickListener(v -> {
            // The look-behind split cuts after each 。！？ and keeps the mark with its sentence, so
            // "你好。再见！" becomes ["你好。", "再见！"].
            VoicePlayer.getInstance().batchSpeak(Arrays.asList(inputEditText.getText().toString().split("(?<=[。！？])")));
            appendText("批量播放：" + inputEditText.getText());
        });
        loadModelButton.setOnClickListener(v -> {
            // Reloads with the voiceType read in onCreate, so a voice choice changed while this
            // screen is open is not picked up here.
            VoicePlayer.getInstance().init(this, voiceType);
            appendText("加载模型：" + ("0".equals(voiceType) ? "女声" : "男声"));
        });
        helpButton.setOnClickListener(v -> appendText("输入要播报的内容，点击播放"));
    }

    private void speak(String text) {
        VoicePlayer.getInstance().speak(text, this, "5", voiceType);
        // The log line goes through the handler as message 0 rather than through appendText
        // directly.
        handler.obtainMessage(0, "播放：" + text).sendToTarget();
    }

    @Override
    public void onDestroy() {
        // Stopping before super.onDestroy keeps audio from playing on after the screen is gone.
        VoicePlayer.getInstance().stop();
        super.onDestroy();
    }
}
