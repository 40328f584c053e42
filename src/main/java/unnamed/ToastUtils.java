/*
 * Static Toast wrappers. Every overload ends in show(context, msg, duration), which does nothing
 * for a null context and otherwise builds and shows the Toast at once. The two-argument forms use
 * Toast.LENGTH_SHORT.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

/**
 * 描述：提示信息（Toast）工具类
 */
public class ToastUtils {

    /**
     * Protected, so only subclasses and classes in this package can create an instance. Every
     * method is static, so no instance is needed.
     */
    protected ToastUtils() {
    }

    /** 以 duration（Toast.LENGTH_SHORT 或 Toast.LENGTH_LONG）显示提示 */
    public static void show(Context context, String msg, int duration) {
        if (context == null) {
            return;
        }
        Toast.makeText(context, msg, duration).show();
    }

    public static void show(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, String msg) {
        show(context, msg);
    }

    public static void showToast(Context context, String msg, int duration) {
        show(context, msg, duration);
    }

    public static void showWithDuration(Context context, String msg, int duration) {
        show(context, msg, duration);
    }

    public static void showMessage(Context context, String msg) {
        show(context, msg);
    }

    public static void showErrorToast(Context context, String msg) {
        show(context, msg);
    }
}
