/*
 * Receives incoming messages and decides what to store, show and sound. showMessage drops messages
 * with empty required fields, messages already stored, and messages for the current company
 * addressed to another user. It then reports the message id on a background task and routes
 * command messages to handleMessageAction. Any other message is saved, its unread entry updated,
 * and it is displayed through showNotification when the app is in the background or showInActivity
 * when not. Both display paths append to the static ShowMessageActivity.messageList under its
 * lock, and lastSoundTime throttles the ringtone across calls.
 */
package unnamed;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.view.WindowManager;

import androidx.core.app.NotificationCompat;

import com.dravofen.message.domain.Message;
import com.dravofen.message.domain.MessageType;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.domain.MessageSender;
import com.fendarix.wyapps.coach.push.ShowMessageActivity;
import com.fendarix.wyapps.coach.ui.MessageChatRoomActivity;
import com.fendarix.wyapps.coach.ui.MessageFragmentActivity;

import java.util.HashMap;
import java.util.List;

public class MessageNotifier {
	public static String TAG = "ue0";
	/**
	 * Time in milliseconds of the last sound attempt, shared by every call; it is 0 until the
	 * first attempt.
	 */
	public static long lastSoundTime;

	/**
	 * Request code 1 with flags chosen by the caller; the intent opens ShowMessageActivity.
	 */
	public static PendingIntent createPendingIntent(Context context, int flags) {
		Intent intent = new Intent(context, ShowMessageActivity.class);
		return PendingIntent.getActivity(context, 1, intent, flags);
	}

	/**
	 * Keeps the local student table in step with a studentManage command. Add or update fetch the
	 * student whose id is the message content and save it, delete removes it, and any other action
	 * does nothing.
	 */
	public static void handleMessageAction(final Context context,
			final SharedPreferences sharedPreference,
			final Message message) {
		if ("add".equals(message.getActType()) || "update".equals(message.getActType())) {
			// Read on the caller's thread. The stored value for a company id is split by commas
			// and its second part is used as dynamicKey, so "x,k" gives "k", while a value with no
			// second part gives an empty key.
			final String savedValue = sharedPreference.getString(message.getCompanyId(), "");
			TaskExecutor taskExecutor = new TaskExecutor();
			taskExecutor.getExecutor().execute(new Runnable() {
				@Override
				public void run() {
					try {
						String dynamicKey = "";
						String[] response = null;
						if (StringUtils.isNotEmptyAsBoolean(savedValue)) {
							response = StringUtils.splitByComma(savedValue);
						} else {
							response = null;
						}
						if (response != null && response.length > 1) {
							dynamicKey = response[1];
						}
						HashMap<String, String> params = new HashMap<String, String>(16);
						params.put("baseUrl", SchoolManager.getSchoolUrl(message.getCompanyId(), context));
						params.put("userId", message.getTarget());
						params.put("dynamicKey", dynamicKey);

						Student studentAddress = new Student();
						studentAddress.setId(message.getContent());

						// Network call made off the caller's thread; a RequestException is logged
						// and nothing is saved.
						PageResult<Student> studentPage = CoachService.queryStudentsWithParams(
								studentAddress, 1, 1, params);
						// Saves only when the total count is positive and the returned page also
						// has items.
						if (studentPage.getTotalCount() > 0) {
							List<Student> studentAddressList = studentPage.getItems();
							if (!studentAddressList.isEmpty()) {
								DrivingDatabase.getInstance(context)
										.saveStudents(studentAddressList);
							}
						}

					} catch (RequestException e) {
						Logger.error(TAG, e);
					}

				}
			});
		} else if ("delete".equals(message.getActType())) {
			// Runs synchronously on the caller's thread, unlike add and update.
			DrivingDatabase.getInstance(context).deleteStudentAddress(message.getContent());
		}

	}

	/**
	 * Returns true only when the first process named after this package is not
	 * IMPORTANCE_FOREGROUND; when no process matches, the result is false.
	 */
	public static boolean isAppInBackground(final Context context) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> infoList = activityManager.getRunningAppProcesses();
		boolean isBackground = false;
		for (ActivityManager.RunningAppProcessInfo taskInfo : infoList) {
			if (taskInfo.processName.equals(context.getPackageName())) {
				// 只看本应用的第一个进程
				ActivityManager.RunningAppProcessInfo info = taskInfo;
				if (info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					isBackground = true;
				}
				break;
			}
		}

		return isBackground;
	}

	/**
	 * 显示消息。
	 * 
	 */
	public static void showMessage(final Context context, final Message message, final boolean pushMsg) {
		if (message == null) {
			return;
		}

		// Content is also checked after trimming, so text made only of whitespace is rejected.
		if (StringUtils.isEmpty2(message.getId())
				|| StringUtils.isEmpty2(message.getCompanyId())
				|| StringUtils.isEmpty2(message.getContent()) || StringUtils.isEmpty2(message.getContent().trim())
				|| StringUtils.isEmpty2(message.getSendTime())) {
			return; //非法消息
		}
		if (StringUtils.isEmptyAsBoolean(message.getTarget())) {
			return;
		}

		try {
			// With a null context, the database is opened from the current activity instead.
			final DrivingDatabase dbOpenHelper = context != null ? DrivingDatabase
					.getInstance(context) : DrivingDatabase
					.getInstance(ActivityStack.getInstance().currentActivity());
			// Deduplicates by message id: an id already stored means this message was handled
			// before.
			if (dbOpenHelper.hasMessage(message.getId())) {
				return;
			}
			// 当前学校的消息，接收人须与当前登录人一致
			SharedPreferences sharedPreference = PreferenceUtils.getPreferences(context);
			final String curCompanyId = sharedPreference.getString("companyId", "");
			final String curUserId = sharedPreference.getString("userId", "");
			// For another company, the target is not compared with the logged-in user.
			if (message.getCompanyId().equals(curCompanyId) && !message.getTarget().equals(curUserId)) {
				return;
			}

			TaskExecutor taskExecutor = new TaskExecutor();
			// For another company, the upload also carries that company's base URL, target user
			// and dynamic key; for the current company only the message id is sent.
			if (!curCompanyId.equals(message.getCompanyId())) {
				final String savedValue = sharedPreference.getString(
						message.getCompanyId(), "");
				taskExecutor.getExecutor().execute(new Runnable() {
					@Override
					public void run() {
						try {
							String dynamicKey = "";
							String[] response = null;
							if (StringUtils.isNotEmptyAsBoolean(savedValue)) {
								response = StringUtils.splitByComma(savedValue);
							} else {
								response = null;
							}
							if (response != null && response.length > 1) {
								dynamicKey = response[1];
							}

							HashMap<String, String> params = new HashMap<String, String>(16);
							params.put("messageId", message.getId());
							params.put("baseUrl", SchoolManager.getSchoolUrl(message.getCompanyId(), context));
							params.put("userId", message.getTarget());
							params.put("dynamicKey", dynamicKey);
							CoachService.uploadMessageData(params);
						} catch (Exception e) {
							Logger.error(TAG, e);
						}

					}
				});

			} else {

				taskExecutor.getExecutor().execute(new Runnable() {
					@Override
					public void run() {
						try {
							HashMap<String, String> params = new HashMap<String, String>(16);
							params.put("messageId", message.getId());
							CoachService.uploadMessageData(params);
						} catch (Exception e) {
							Logger.error(TAG, e);
						}

					}
				});
			}
			// Command messages are reported but never saved, shown or sounded; only studentManage
			// commands act.
			if (MessageType.CMD == message.getMsgType()) {
				if ("studentManage".equals(message.getBizType())) {
					handleMessageAction(context, sharedPreference, message);
				}
				return;
			}
			MessageSender single = new MessageSender();
			single.setSenderId(message.getSenderId());
			single.setSenderName(message.getSenderName());
			single.setLastContent(message.getContent());
			single.setSenderTime(DateUtils.parseDateTime(message
					.getSendTime()));
			single.setUserId(message.getTarget());
			single.setCompanyId(message.getCompanyId());

			dbOpenHelper.saveMessage(message, message.getTarget(), 0);
			dbOpenHelper.updateUnread(single, false);
			final Activity activity = ActivityStack.getInstance().currentActivity();
			message.setPushMsg(pushMsg);
			// Another company's messages always show, popup ones always show, auto ones show
			// unless a chat room or message list screen is in front, and any other mode shows
			// nothing. A background app gets a notification; otherwise, including when context is
			// null, the message goes to showInActivity.
			if (!curCompanyId.equals(message.getCompanyId())) {
				if (context != null && isAppInBackground(context)) {
					showNotification(activity, context, message);
				} else {
					showInActivity(activity, context, message);
				}
			} else if ("popup".equals(message.getShowMode())) {

				if (context != null && isAppInBackground(context)) {
					showNotification(activity, context, message);
				} else {
					showInActivity(activity, context, message);
				}
			} else if ("auto".equals(message.getShowMode())) {
				if (!(activity instanceof MessageChatRoomActivity)
						&& !(activity instanceof MessageFragmentActivity))
					if (context != null && isAppInBackground(context)) {
						showNotification(activity, context, message);
					} else {
						showInActivity(activity, context, message);
					}
			}

			if (sharedPreference.getBoolean("isSound", false)) {
				if (!"silent".equals(message.getShowMode())) { //不是静默模式
					try {
						// lastSoundTime is updated on every attempt, whether played or not, so a
						// sound needs 100000 ms since the previous message, not since the previous
						// sound. Messages at 0, 60 s and 150 s sound only at 0. An exception
						// before the update leaves lastSoundTime unchanged.
						if (System.currentTimeMillis() > lastSoundTime + 100000L) {
							Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
							MediaPlayer mMediaPlayer = new MediaPlayer();
							mMediaPlayer.setDataSource(context, notification);
							mMediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
							mMediaPlayer.setLooping(false);
							mMediaPlayer.prepare();
							mMediaPlayer.start();
						}
						lastSoundTime = System.currentTimeMillis();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			// Refreshes the open screen after the message is stored, so it shows the new entry.
			if (activity instanceof MessageChatRoomActivity) {

				((MessageChatRoomActivity) activity).onRefresh();
			}
			if ("popup".equals(message.getShowMode())
					&& activity instanceof MessageFragmentActivity)
				((MessageFragmentActivity) activity).refreshContacts();
			else if ("auto".equals(message.getShowMode())
					&& activity instanceof MessageFragmentActivity) {
				((MessageFragmentActivity) activity).refreshChats();
			}
		} catch (Exception e) {
			Logger.error(TAG, e);
		}
	}

	/**
	 * Queues a message for ShowMessageActivity. If that screen is in front it is told directly;
	 * otherwise the first queued message launches it with NEW_TASK, since context may not be an
	 * activity, and later ones only raise totalNum.
	 */
	public static void showInActivity(Activity activity, Context context,
			Message pushMessage) {
		try {
			if (activity instanceof ShowMessageActivity) {
				synchronized (ShowMessageActivity.messageList) {
					ShowMessageActivity.messageList.add(pushMessage);
					ShowMessageActivity.totalNum++;
				}
				((ShowMessageActivity) activity).hasNextMessage();
			} else {
				synchronized (ShowMessageActivity.messageList) {
					ShowMessageActivity.messageList.add(pushMessage);
				}
				// A message that launches the activity does not increment totalNum.
				if (ShowMessageActivity.messageList.size() == 1) {
					Intent intent = new Intent(context, ShowMessageActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				} else {
					ShowMessageActivity.totalNum++;
				}
			}
		} catch (Exception e) {
			Logger.error(TAG, e);
		}
	}

	/**
	 * Needs a non-null activity, since it supplies both the notification service and the window
	 * the flags are added to.
	 */
	public static void showNotification(Activity activity, Context context,
			Message message) {
		NotificationManager notificationManager = (NotificationManager) activity
				.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			String channelId = "message";
			builder = new NotificationCompat.Builder(context, channelId);
		} else {
			builder = new NotificationCompat.Builder(context);
		}

		builder.setContentTitle(message.getSenderName())
				.setContentText(message.getContent())
				.setContentIntent(
						createPendingIntent(context, 16))
				.setTicker(message.getContent()) // 状态栏显示的提示
				.setWhen(System.currentTimeMillis()).setPriority(0)
				// 设置该通知优先级
				.setAutoCancel(true)// 设置这个标志当用户单击面板就可以让通知将自动取消
				.setOngoing(false)// ture，设置他为一个正在进行的通知。他们通常是用来表示一个后台任务,用户积极参与(如播放音乐)或以某种方式正在等待,因此占用设备(如一个文件下载,同步操作,主动网络连接)
				.setDefaults(NotificationCompat.DEFAULT_VIBRATE)// 向通知添加振动效果
				.setSmallIcon(R.drawable.ic_launcher);// 设置通知小ICON

		Intent intent = new Intent(context, ShowMessageActivity.class);
		synchronized (ShowMessageActivity.messageList) {
			ShowMessageActivity.messageList.add(message);
			ShowMessageActivity.totalNum++;
		}
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);

		builder.setContentIntent(contentIntent);
		// Fixed id 1, so each call replaces the notification posted by the previous call.
		notificationManager.notify(1, builder.build());

		// 屏幕唤醒
		activity.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
						| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		PowerManager powerManager = (PowerManager) context
				.getSystemService(Context.POWER_SERVICE);
		// Acquired and released at once: ACQUIRE_CAUSES_WAKEUP turns the screen on without keeping
		// it awake.
		PowerManager.WakeLock wakeLock = powerManager.newWakeLock(
				PowerManager.SCREEN_DIM_WAKE_LOCK
						| PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
		wakeLock.acquire();
		wakeLock.release();
	}

}
