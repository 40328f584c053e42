// Stand-in for Baidu TTS com.baidu.tts.client.TtsMode (not served by any registry).
package com.baidu.tts.client;

/** Where the speech is made: online, offline or whichever works. The platform engine decides. */
public enum TtsMode {
    ONLINE, OFFLINE, MIX
}
