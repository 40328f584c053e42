/*
 * Forwards a message to Logger.debug under the fixed tag "DebugLog".
 */
package unnamed;

/**
 * 调试日志，同 Logger.debug
 */
public final class DebugLog {

    private DebugLog() {
    }

    public static void debug(String msg) {
        Logger.debug("DebugLog", msg);
    }
}
