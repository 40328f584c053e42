/*
 * Starts work when it is constructed: the constructor queues this runnable on a new TaskExecutor,
 * and run loads the properties at url. When those properties include a phone number, run copies
 * the number and its title into SupportInfo and the preferences file.
 */
package unnamed;

import android.content.Context;

import java.util.Properties;

/**
 * 后台下载技术支持电话配置（phone.properties：phoneNumber、phoneTitle），存入 SupportInfo 和偏好设置
 */
public class PropertiesUpdater implements Runnable {
	public static final String TAG = "PropertiesUpdater";
	public Context context;
	public String url;

	public PropertiesUpdater(Context context, String url) {
		this.context = context.getApplicationContext();
		this.url = url;
		// run may start before the constructor returns, which is why both fields are assigned
		// before this call.
		new TaskExecutor().getExecutor().execute(this);
	}

	@Override
	public void run() {
		try {
			Properties properties = DeviceUtils.loadProperties(url);
			String phoneNumber = properties.getProperty("phoneNumber");
			if (StringUtils.isNotEmpty(phoneNumber)) {
				SupportInfo.phoneNumber = phoneNumber;
				// The title falls back to the number when phoneTitle is absent.
				SupportInfo.phoneTitle = properties.getProperty("phoneTitle", phoneNumber);
				PreferenceUtils.getPreferences(context).edit().putString("phoneNumber", SupportInfo.phoneNumber)
						.putString("phoneTitle", SupportInfo.phoneTitle).apply();
			}
		} catch (Exception e) {
			// A failure while loading is only logged, and the previous values stay in place.
			Logger.errorException(TAG, e);
		}
	}
}
