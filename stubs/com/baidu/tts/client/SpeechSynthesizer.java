// Stand-in for Baidu TTS com.baidu.tts.client.SpeechSynthesizer (not served by any registry): hands
// the text on to the platform's android.speech.tts.TextToSpeech.
package com.baidu.tts.client;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SpeechSynthesizer {

    /** Speed 0..9, "5" the normal one. */
    public static final String PARAM_SPEED = "spd";

    private static SpeechSynthesizer instance;

    private final Map<String, String> params = new HashMap<>();
    private Context context;
    private SpeechSynthesizerListener listener;
    private TextToSpeech tts;
    private boolean ready;
    private String pending;
    /** The text being spoken, said again by resume() after pause(). */
    private String current;
    private int utterances;

    public static synchronized SpeechSynthesizer getInstance() {
        if (instance == null) {
            instance = new SpeechSynthesizer();
        }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
        this.listener = listener;
    }

    /**
     * Every value is stored and 0 returned, but only PARAM_SPEED is ever read; Baidu's engine also
     * uses its speaker, volume and pitch parameters.
     */
    public int setParam(String key, String value) {
        params.put(key, value);
        return 0;
    }

    /** Starts the platform engine; text given before it is ready is spoken once it is. */
    public int initTts(TtsMode mode) {
        // The mode is ignored and no app authorization is checked, unlike Baidu's engine.
        if (context == null) {
            return -1;
        }
        if (tts != null) {
            return 0;
        }
        tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                ready = status == TextToSpeech.SUCCESS;
                if (ready && pending != null) {
                    String text = pending;
                    pending = null;
                    speak(text);
                } else if (!ready && listener != null) {
                    listener.onError(null, "TextToSpeech init failed: " + status);
                }
            }
        });
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
                if (listener != null) {
                    listener.onSpeechStart(utteranceId);
                }
            }

            @Override
            public void onDone(String utteranceId) {
                current = null;
                if (listener != null) {
                    listener.onSpeechFinish(utteranceId);
                }
            }

            @Override
            public void onError(String utteranceId) {
                if (listener != null) {
                    listener.onError(utteranceId, "speech failed");
                }
            }
        });
        return 0;
    }

    /** Speaks the text (dropping what is being said); returns 0, or -1 without initTts. */
    public int speak(String text) {
        if (tts == null) {
            return -1;
        }
        current = text;
        if (!ready) {
            pending = text;
            return 0;
        }
        tts.setLanguage(Locale.CHINESE);
        String speed = params.get(PARAM_SPEED);
        try {
            // Baidu's speed 0..9 becomes a rate by dividing by 5: "5" gives 1.0, "9" gives 1.8,
            // and "0" is raised to 1 and gives 0.2.
            tts.setSpeechRate(speed == null ? 1f : Math.max(1, Integer.parseInt(speed)) / 5f);
        } catch (NumberFormatException e) {
            tts.setSpeechRate(1f);
        }
        return tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, String.valueOf(++utterances)) == TextToSpeech.SUCCESS ? 0 : -1;
    }

    /** Says the texts one after another (queued after the first; before the engine is ready only the first is kept). */
    public int batchSpeak(List<String> texts) {
        // Baidu's batchSpeak takes SpeechSynthesizeBag items; this one takes plain strings.
        int result = speak(texts.get(0));
        for (int i = 1; ready && i < texts.size(); i++) {
            tts.speak(texts.get(i), TextToSpeech.QUEUE_ADD, null, String.valueOf(++utterances));
        }
        return result;
    }

    /** Synthesizes the text into a sound file in the cache, without saying it; returns 0, or -1 without initTts. */
    public int synthesize(String text) {
        if (tts == null) {
            return -1;
        }
        // The audio goes to a file in this stub, whereas Baidu hands synthesized audio to the
        // listener in chunks.
        File file = new File(context.getCacheDir(), "synthesize.wav");
        return tts.synthesizeToFile(text, null, file, String.valueOf(++utterances)) == TextToSpeech.SUCCESS ? 0 : -1;
    }

    /** The platform engine can't pause: it stops, and resume() says the text again. */
    public int pause() {
        String text = current;
        stop();
        current = text;
        return 0;
    }

    public int resume() {
        return current == null ? 0 : speak(current);
    }

    public int stop() {
        pending = null;
        current = null;
        if (tts != null) {
            tts.stop();
        }
        return 0;
    }

    public int release() {
        stop();
        if (tts != null) {
            tts.shutdown();
            tts = null;
        }
        ready = false;
        return 0;
    }
}
