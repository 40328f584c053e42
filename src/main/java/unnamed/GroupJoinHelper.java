/*
 * Runs on a TaskExecutor thread: it loads a properties file from url, reads its key entry, and if
 * the key is present opens the QQ group-join deep link with that key on the UI thread. An empty
 * key or a load error becomes a short toast instead, which is also posted to the UI thread.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import java.util.Properties;

/**
 * 加入 QQ 群：下载 group.properties 取群的 key，再调起手机 QQ 的加群页面
 */
public class GroupJoinHelper implements Runnable {
	public static final String TAG = "GroupJoinHelper";
	public Activity activity;
	public String url;

	public GroupJoinHelper(Activity activity, String url) {
		this.activity = activity;
		this.url = url;
	}

	public void join() {
		// Hands this runnable to a background executor, so the properties download runs off the
		// caller's thread.
		new TaskExecutor().getExecutor().execute(this);
	}

	@Override
	public void run() {
		String message = null;
		try {
			Properties properties = DeviceUtils.loadProperties(url);
			String key = properties.getProperty("key");
			if (StringUtils.isEmpty2(key)) {
				message = "暂无可加入的群";
			} else {
				final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
						"mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							activity.startActivity(intent);
						} catch (Exception e) {
							Toast.makeText(activity, "未安装手机QQ或安装的版本不支持", Toast.LENGTH_SHORT).show();
						}
					}
				});
				// Returning here skips the toast below, because the join path gives its own
				// feedback.
				return;
			}
		} catch (Exception e) {
			Logger.errorException(TAG, e);
			message = "获取群信息失败，请稍后再试";
		}
		final String text = message;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
