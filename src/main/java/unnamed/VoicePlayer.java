/*
 * Wraps the Baidu TTS SpeechSynthesizer in a single shared instance. init binds the engine to a
 * context and to this listener, sets the speaker and a default speed, and records whether initTts
 * succeeded. speak calls init on demand, so callers may skip it. The last context passed to speak
 * is kept, and onSpeechFinish broadcasts through that context, which lets screens chain spoken
 * segments. Many public methods are aliases that forward to speak, init or the synthesizer.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;

import java.util.List;

/**
 * 描述：语音播报（百度语音合成）。全应用共用一个实例；每段语音播放完毕后发出广播
 * ACTION_SPEECH_FINISH，各语音界面收到后播放下一段。
 * voiceType 为发音人："0" 女声，"1" 男声；speed 为语速 "0" 到 "9"，"5" 为正常。
 */
public class VoicePlayer implements SpeechSynthesizerListener {
    public static final String ACTION_SPEECH_FINISH = "edu.jju.broadcastreceiver";
    /** 发音人参数 */
    private static final String PARAM_SPEAKER = "per";

    /**
     * Created lazily under the class lock in getInstance and never cleared, so after release the
     * same object is simply initialized again.
     */
    private static VoicePlayer instance;

    private SpeechSynthesizer synthesizer;
    /**
     * True only after initTts returned 0. release sets it back to false, which makes the next
     * speak call init again.
     */
    private boolean initialized;
    /** 最近一次播报所在的界面，播放完毕的广播由它发出 */
    private Context context;

    public static synchronized VoicePlayer getInstance() {
        if (instance == null) {
            instance = new VoicePlayer();
        }
        return instance;
    }

    /** 初始化语音引擎并设置发音人 */
    public synchronized void init(Context context, String voiceType) {
        synthesizer = SpeechSynthesizer.getInstance();
        synthesizer.setContext(context);
        synthesizer.setSpeechSynthesizerListener(this);
        synthesizer.setParam(PARAM_SPEAKER, voiceType);
        synthesizer.setParam(SpeechSynthesizer.PARAM_SPEED, "5");
        // Uses TtsMode.MIX; any nonzero return code leaves the player marked as not initialized.
        initialized = synthesizer.initTts(TtsMode.MIX) == 0;
    }

    /**
     * Reinitializes the engine with speaker voiceType. Because init runs again, the speed returns
     * to "5".
     */
    public void setSpeed(Context context, String voiceType) {
        init(context, voiceType);
    }

    public boolean isInitialized() {
        return initialized;
    }

    public boolean isReady() {
        return initialized;
    }

    /** 以语速 speed、发音人 voiceType 播报 text */
    public synchronized void speak(String text, Context context, String speed, String voiceType) {
        // init runs before the parameters below, so its default speed "5" is overwritten by the
        // caller's speed in the same call.
        if (!initialized) {
            init(context, voiceType);
        }
        synthesizer.setParam(SpeechSynthesizer.PARAM_SPEED, speed);
        synthesizer.setParam(PARAM_SPEAKER, voiceType);
        // Delegates to the two-argument speak, which also records the context for the finish
        // broadcast. The lock is reentrant, so this nested synchronized call does not block.
        speak(text, context);
    }

    public void play(String text, Context context, String speed, String voiceType) {
        speak(text, context, speed, voiceType);
    }

    public void speakWithSpeed(String text, Context context, String speed, String voiceType) {
        speak(text, context, speed, voiceType);
    }

    public void speakWithSettings(String text, Context context, String speed, String voiceType) {
        speak(text, context, speed, voiceType);
    }

    /** 以当前的语速和发音人播报 text（如分段播报的下一段） */
    public synchronized void speak(String text, Context context) {
        // Overwritten on every call, so when an earlier utterance finishes, the broadcast goes
        // through the newest context.
        this.context = context;
        if (!initialized) {
            // Without a prior init, the speaker falls back to "0" and the speed to "5".
            init(context, "0");
        }
        synthesizer.speak(text);
    }

    public void speakSegment(String text, Context context) {
        speak(text, context);
    }

    public void speakText(String text, Context context) {
        speak(text, context);
    }

    public void playFile(String text, Context context) {
        speak(text, context);
    }

    /** 合成 text（不播放） */
    public void synthesize(String text) {
        // synthesize, batchSpeak, pause, resume and stop do nothing until some init has created
        // the synthesizer; unlike speak, they never call init themselves.
        if (synthesizer != null) {
            synthesizer.synthesize(text);
        }
    }

    /** 依次播报 texts */
    public void batchSpeak(List<String> texts) {
        // Does not update context, so the finish broadcasts for these texts go through whichever
        // context the last speak call stored.
        if (synthesizer != null) {
            synthesizer.batchSpeak(texts);
        }
    }

    public void pause() {
        if (synthesizer != null) {
            synthesizer.pause();
        }
    }

    public void resume() {
        if (synthesizer != null) {
            synthesizer.resume();
        }
    }

    public void stop() {
        if (synthesizer != null) {
            synthesizer.stop();
        }
    }

    public synchronized void release() {
        if (synthesizer != null) {
            synthesizer.release();
        }
        // The synthesizer reference stays non-null after release. The next speak sees initialized
        // as false and calls init, which fetches and configures the engine again.
        initialized = false;
    }

    @Override
    public void onSpeechStart(String utteranceId) {
    }

    @Override
    public void onSpeechFinish(String utteranceId) {
        // Read into a local once, so the null check and the send use the same reference even if
        // speak replaces context in between.
        Context ctx = context;
        if (ctx != null) {
            ctx.sendBroadcast(new Intent(ACTION_SPEECH_FINISH));
        }
    }

    @Override
    public void onError(String utteranceId, String message) {
        // Errors are only logged and no finish broadcast is sent, so a screen waiting to play the
        // next segment gets no signal.
        Logger.error("VoicePlayer", message);
    }
}
