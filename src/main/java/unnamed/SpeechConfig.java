/*
 * Holds the values needed to set up Baidu speech synthesis: app id, app key, secret key, TtsMode,
 * extra string parameters and a SpeechSynthesizerListener. The constructor stores every argument
 * as given, and the getters return those same references. The fields are public, so code can also
 * change them directly.
 */
package unnamed;

import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;

import java.util.Map;

public class SpeechConfig {

    public String appId;
    public String appKey;
    public String secretKey;
    public TtsMode ttsMode;
    /**
     * The caller's map object itself is kept, so later changes to it show through getParams.
     */
    public Map<String, String> params;
    public SpeechSynthesizerListener listener;

    public SpeechConfig(String appId, String appKey, String secretKey,
                        TtsMode ttsMode, Map<String, String> params,
                        SpeechSynthesizerListener listener) {
        this.appId = appId;
        this.appKey = appKey;
        this.secretKey = secretKey;
        this.ttsMode = ttsMode;
        this.params = params;
        this.listener = listener;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public SpeechSynthesizerListener getListener() {
        return listener;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public TtsMode getTtsMode() {
        return ttsMode;
    }
}
