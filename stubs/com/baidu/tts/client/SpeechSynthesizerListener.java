// Stand-in for Baidu TTS com.baidu.tts.client.SpeechSynthesizerListener (not served by any registry).
package com.baidu.tts.client;

/** Progress of each text given to SpeechSynthesizer.speak, named by its utterance id. */
public interface SpeechSynthesizerListener {

    void onSpeechStart(String utteranceId);

    void onSpeechFinish(String utteranceId);

    /**
     * Errors arrive as text, not as a SpeechError.
     */
    void onError(String utteranceId, String message);
}
