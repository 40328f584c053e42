/*
 * Static logging helpers that write only to files, never to the platform log. Messages pass
 * through printLog, which picks a file-name prefix from the message type and logLevel and appends
 * a tab-separated line to a per-day file. Errors skip that daily file: each one goes to its own
 * error file named with a random UUID, holding either the raw message or a JSON ErrorRecord. File
 * location comes from ActivityStack's log directory for the top Activity, and every write failure
 * is swallowed.
 */
package unnamed;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.dravofen.base.domain.MethodAdviseType;
import com.dravofen.base.domain.MethodPointcutType;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.UUID;

public class Logger {
    /**
     * 全局 开关
     */
    public static Boolean enabled;
    /**
     * 输出到文件 开关
     */
    public static Boolean writeToFile = enabled = Boolean.TRUE;
    /**
     * 全局日志 格式
     */
    public static int logMode = 1;
    /**
     * 日志级别
     */
    public static char logLevel = 'v';

    /**
     * Prints the throwable and then each cause in turn into one string; if printing throws, null
     * is returned.
     */
    public static String stackTraceToString(Throwable e) {
        String info = null;
        StringWriter stringWriter = null;
        PrintWriter printWriter = null;
        try {
            stringWriter = new StringWriter();
            printWriter = new PrintWriter(stringWriter);
            e.printStackTrace(printWriter);
            Throwable cause = e.getCause();
            while (cause != null) {
                cause.printStackTrace(printWriter);
                cause = cause.getCause();
            }
            info = stringWriter.toString();
            printWriter.close();
            stringWriter.close();
        } catch (Exception e1) { // ignor it

        } finally {
            if (printWriter != null) {
                try {
                    printWriter.close();
                } catch (Exception e1) {
                }
            }
            if (stringWriter != null) {
                try {
                    stringWriter.close();
                } catch (Exception e1) {
                }
            }
        }
        return info;
    }

    /**
     * Class and method come from the innermost stack frame when one exists. The remark drops the
     * first and last characters of ActivityStack.getCallerInfo(), so that string must be at least
     * two characters long or substring throws.
     */
    public static ErrorRecord createErrorRecord(Throwable e) {
        ErrorRecord record = new ErrorRecord();
        StackTraceElement[] callerInfo = e.getStackTrace();

        record.setActiveTime(DateUtils.now());
        record.setAdviseType(MethodAdviseType.CATCH);
        record.setPointcutType(MethodPointcutType.APPS);
        if (callerInfo.length != 0 && callerInfo[0] != null) {
            record.setClazz(callerInfo[0].getClassName());
            record.setMethodName(callerInfo[0].getMethodName());
        }
        String methodInfo = ActivityStack.getCallerInfo();
        String info = methodInfo.substring(1, methodInfo.length() - 1);
        record.setRemark(info);
        record.setExceptionInfo(stackTraceToString(e));
        return record;
    }

    public static void debug(String tag, String msg) {
        printLog(tag, msg, 'd', writeToFile);

    }


    public static void debugException(String tag, Throwable e) {
        String msg = stackTraceToString(e);
        printLog(tag, msg, 'd', writeToFile);
    }

    /**
     * Passes false so nothing goes to the daily file; the message goes to a fresh error file
     * instead.
     */
    public static void error(String tag, String msg) {
        printLog(tag, msg, 'e', false);
        writeErrorFile(msg);
    }

    /**
     * Unlike error(tag, msg), this writes a JSON record of the throwable rather than its trace
     * text, and only when writeToFile is on.
     */
    public static void errorException(String tag, Throwable e) {
        String msg = stackTraceToString(e);
        printLog(tag, msg, 'e', false);
        // 保存为 error-<uuid>.log
        if (writeToFile) {
            writeErrorJson(e);
        }
    }

    public static void error(String tag, Throwable e) {
        errorException(tag, e);
    }

    public static void e(String tag, Throwable e) {
        errorException(tag, e);
    }

    public static void logError(String tag, Throwable e) {
        errorException(tag, e);
    }

    public static void logException(String tag, Throwable e) {
        errorException(tag, e);
    }

    public static void log(String tag, Throwable e) {
        errorException(tag, e);
    }

    public static void info(String tag, String msg) {
        printLog(tag, msg, 'i', writeToFile);
    }

    public static void printLog(String tag, String msg, char logType, boolean writeToFile) {
        if (!enabled) {//全局 开关
            return;
        }
        if (StringUtils.isEmpty2(msg)) {
            return;
        }
        String header = "";
        // With logType 'i' and logLevel 'v' the prefix is "info-". An error message, or any type
        // and level pair not matched below, keeps the empty prefix and still goes on to the write
        // step.
        if ('e' == logType && ('e' == logLevel || 'v' == logLevel)) { // 错误信息
            header = "";
        } else if ('w' == logType && ('w' == logLevel || 'v' == logLevel)) { // 警告
            header = "warn-";
        } else if ('i' == logType && ('d' == logLevel || 'v' == logLevel)) { // 普通信息
            header = "info-";
        } else if ('d' == logType && ('d' == logLevel || 'v' == logLevel)) { // 调试信息
            header = "debug-";
        }
        if (writeToFile) {
            writeLogLine(header, tag, msg);
         }
    }

    public static void writeErrorFile(String msg) {
        try {
            // Strips the dashes from the UUID, giving "error-" plus 32 hex digits plus ".log", so
            // each call creates a separate file.
            String activeName = "error-" + UUID.randomUUID().toString().replace("-", "") + ".log";
            writeToFile(activeName, msg);
        } catch (Exception e) {
        }
    }

    public static void writeErrorJson(Throwable e) {
        try {
            ErrorRecord record = createErrorRecord(e);
            String msg = JSON.toJSONString(record);
            writeErrorFile(msg);
        } catch (Exception e1) {
        }
    }

    public static void writeToFile(String activeName, String logTxt) {
        FileWriter fw = null;
        PrintWriter pw = null;
         File file;
        try {
            // 获取栈顶
            Activity topActivity = ActivityStack.getInstance().getTopActivity();
            // When no directory is available nothing is written and the message is lost.
            String dir = ActivityStack.getInstance().getLogDirectory(topActivity);
            if (StringUtils.isEmpty2(dir)) {
                return;
            }
            // The directory is joined by plain concatenation, so it must already end with a path
            // separator.
            String logPath = dir + activeName;
            file = new File(logPath);
            if (!file.exists()) {
                file.createNewFile();
            }
            // Opened in append mode so repeated calls on the same day's file add lines rather than
            // overwrite.
            fw = new FileWriter(file, true);
            pw = new PrintWriter(fw);
            pw.write(logTxt);
            pw.close();
            fw.close();
        } catch (Exception e) {
        } finally {
            // 关闭流
            if (pw != null) {
                try {
                    pw.close();
                } catch (Exception e) {
                }
            }
            if (fw != null) {
                try {
                    fw.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Writes "time<TAB>tag<TAB>msg" plus a newline to a file named by prefix and today's date,
     * e.g. "debug-" + today + ".log", so each prefix gets one file per day.
     */
    public static void writeLogLine(String header, String tag, String msg) {
        StringBuffer sb = new StringBuffer();
        sb.append(DateUtils.getCurrentTime());
        sb.append("\t");
        sb.append(tag);
        sb.append("\t");
        sb.append(msg);
        sb.append("\n");
        String activeName = header + DateUtils.today() + ".log";
        writeToFile(activeName, sb.toString());
    }

}
