/*
 * Joins the numeric SDK level, after an SDK prefix, and the manufacturer with a comma.
 */
package unnamed;

import android.os.Build;

/**
 * 设备系统信息：SDK 版本与厂商
 */
public class SystemInfoHelper {

	public static String getInfo() {
		return "SDK" + Build.VERSION.SDK_INT + "," + Build.MANUFACTURER;
	}
}
