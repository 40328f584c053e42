/*
 * Each instance carries a byte type that is fixed at construction. The private constructor forces
 * callers through the static factories, which choose the type and, for network and run, a default
 * message. makeToast shows the message to the user, and getAppExceptionHandler returns a handler
 * that logs crashes and passes them to the handler that was installed before it.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

/**
 * 请求异常：按类型（提示、网络、HTTP、运行）区分，由 ApiRequest 交给 ThreadCallback.onCallbackFromThreadWithFail
 */
public class RequestException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Callers compare getType with these values to tell a user-facing alert from network, HTTP or
	 * runtime errors.
	 */
	public static final byte TYPE_ALERT = 1;
	public static final byte TYPE_NETWORK = 2;
	public static final byte TYPE_HTTP = 3;
	public static final byte TYPE_RUN = 4;

	private final byte type;

	private RequestException(byte type, String message, Throwable cause) {
		super(message, cause);
		this.type = type;
	}

	/**
	 * 需要提示给用户的业务错误
	 */
	public static RequestException alert(String message) {
		return new RequestException(TYPE_ALERT, message, null);
	}

	public static RequestException network(Throwable cause) {
		// Uses a fixed user-facing message, so makeToast never shows the cause's own message.
		return network("网络连接异常，请稍后再试", cause);
	}

	public static RequestException network(String message, Throwable cause) {
		return new RequestException(TYPE_NETWORK, message, cause);
	}

	public static RequestException http(String message) {
		return http(message, null);
	}

	public static RequestException http(String message, Throwable cause) {
		return new RequestException(TYPE_HTTP, message, cause);
	}

	public static RequestException run(Throwable cause) {
		// cause must not be null because getMessage is called on it; a cause without a message
		// gives the prefix followed by the word null.
		return new RequestException(TYPE_RUN, "程序运行出错：" + cause.getMessage(), cause);
	}

	public byte getType() {
		return type;
	}

	/**
	 * 用 Toast 显示错误信息
	 */
	public void makeToast(Context context) {
		// Without a context or a message, nothing is shown.
		if (context != null && getMessage() != null) {
			Toast.makeText(context, getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 捕获未处理的异常：写入错误日志后交给系统原有的处理器
	 */
	public static Thread.UncaughtExceptionHandler getAppExceptionHandler() {
		// The previous handler is captured when this method runs, so any handler that should be
		// chained to must be installed before this is called.
		final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		return new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				Logger.errorException("crash", ex);
				// When no previous handler exists, the crash is only logged.
				if (defaultHandler != null && defaultHandler != this) {
					defaultHandler.uncaughtException(thread, ex);
				}
			}
		};
	}
}
