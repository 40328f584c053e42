package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述：界面栈，记录打开的 Activity（BaseActivity 在 onCreate 时加入、onDestroy 时移除），
 * 并给出应用在 SD 卡上的各个目录。
 */
public class ActivityStack {
    /** SD 卡上的应用目录 */
    public static final String DEFAULT_FOLDER = "51-coach";

    private static ActivityStack instance;

    private final List<Activity> activities = new ArrayList<Activity>();

    public static synchronized ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    public synchronized void add(Activity activity) {
        activities.add(activity);
    }

    public synchronized void remove(Activity activity) {
        activities.remove(activity);
    }

    /** 栈顶（最后打开）的界面，没有时为 null */
    public synchronized Activity currentActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public Activity getTopActivity() {
        return currentActivity();
    }

    public Activity getCurrentActivity() {
        return currentActivity();
    }

    /** 栈顶界面；栈为空时，context 本身是界面则返回它 */
    public Activity getCurrentActivity(Context context) {
        Activity activity = currentActivity();
        if (activity == null && context instanceof Activity) {
            activity = (Activity) context;
        }
        return activity;
    }

    public synchronized void finishActivity(Activity activity) {
        activities.remove(activity);
        activity.finish();
    }

    /** 关闭所有界面 */
    public synchronized void finishAll() {
        for (Activity activity : new ArrayList<Activity>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }

    public void finishAll(Context context) {
        finishAll();
    }

    /** 退出应用：关闭所有界面并结束进程 */
    public void exit(Context context) {
        finishAll();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    // ---------- 目录 ----------

    public String getDefaultFolder() {
        return DEFAULT_FOLDER;
    }

    /** SD 卡上的 folder 目录（不存在则创建），以 / 结尾 */
    public String getFolderPath(String folder) {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getPath() + "/";
    }

    /** 图片缓存目录，以 / 结尾 */
    public String getImageDirectory(Context context) {
        return getFolderPath(DEFAULT_FOLDER + "/image");
    }

    /** 日志目录，以 / 结尾 */
    public String getLogDirectory(Context context) {
        return getFolderPath(DEFAULT_FOLDER + "/log");
    }

    /** 下载目录（安装包等），不以 / 结尾 */
    public String getDownloadDir(Context context) {
        String path = getFolderPath(DEFAULT_FOLDER + "/download");
        return path.substring(0, path.length() - 1);
    }

    public String getDownloadPath(Context context) {
        return getDownloadDir(context);
    }

    /** 调用者（日志工具之外的第一层）的信息，形如 [类.方法(文件:行)] */
    public static String getCallerInfo() {
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        for (StackTraceElement element : trace) {
            String cls = element.getClassName();
            if (!cls.equals(Thread.class.getName()) && !cls.equals(ActivityStack.class.getName())
                    && !cls.equals(Logger.class.getName())) {
                return "[" + element.toString() + "]";
            }
        }
        return "[]";
    }
}
