/*
 * Maps a push message type to a new handler bound to the stored context. Single and multi private
 * types share one handler class, single and multi public types share another, and four other types
 * each get their own. Any other type logs a warning with the context and yields null, so callers
 * must check for null.
 */
package unnamed;

import android.content.Context;

public class MessageHandlerFactory {

	public Context context;

	public MessageHandlerFactory(Context context) {
		this.context = context;
	}

	/**
	 * 根据消息的类型创建对应的消息处理器
	 * 
	 * @param type 消息类型
	 * @return 消息处理器，未知类型时为 null
	 */
	public MessageHandler createMessageHandler(com.baidu.android.pushservice.message.a.k type) {

		MessageHandler ret;

		switch (type) {
			case MSG_TYPE_SINGLE_PRIVATE:
			case MSG_TYPE_MULTI_PRIVATE:
				ret = new PrivateMessageHandler(context);
				break;
			case MSG_TYPE_SINGLE_PUBLIC:
			case MSG_TYPE_MULTI_PUBLIC:
				ret = new PublicMessageHandler(context);
				break;
			case MSG_TYPE_PRIVATE_MESSAGE:
				ret = new PrivateChatHandler(context);
				break;
			case MSG_TYPE_MULTI_PRIVATE_NOTIFICATION:
				ret = new PrivateNotificationHandler(context);
				break;
			case MSG_TYPE_INNERBIND:
				ret = new InnerBindHandler(context);
				break;
			case MSG_TYPE_CROSS_PUSH:
				ret = new CrossPushHandler(context);
				break;
			default:
				ret = null;
				MessageLogger.warn(">>> Unknown msg_type : " + type, context);
				break;
		}
		return ret;
	}

}
