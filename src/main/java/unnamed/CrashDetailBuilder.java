/*
 * Single-method contract that builds a CrashDetailBean from crash fields, raw body bytes, an extra
 * string map, and persist and upload flags.
 */
package unnamed;

import com.tencent.bugly.crashreport.crash.CrashDetailBean;

import java.util.Map;

public interface CrashDetailBuilder {
    CrashDetailBean buildCrashDetail(String url, String version, long now, String buildId, String mode, String signature, String source, String taskId, String sessionId, String platform, String title, String userId, byte[] body, Map<String, String> extra, boolean persist, boolean upload);
}
