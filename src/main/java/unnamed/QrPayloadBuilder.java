/*
 * Wraps one key/value pair in a fastjson object and serializes it, so build("id", "42") yields
 * {"id":"42"}.
 */
package unnamed;

import com.alibaba.fastjson.JSONObject;

/**
 * Builds the text put into a QR code: a JSON object holding value under key.
 */
public final class QrPayloadBuilder {

    private QrPayloadBuilder() {
    }

    public static String build(String key, String value) {
        JSONObject payload = new JSONObject();
        payload.put(key, value);
        return payload.toJSONString();
    }
}
