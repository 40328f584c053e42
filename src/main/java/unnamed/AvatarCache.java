/*
 * Keeps each sender's avatar bitmap in a static map once it has been found. getAvatar checks the
 * map first, then scans the senders in the local database for the id, loads a matching photo
 * through DrawableUtils, and stores it only if it is a BitmapDrawable.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.fendarix.wyapps.coach.domain.MessageSender;

import java.util.HashMap;
import java.util.Map;

/**
 * 消息发送人的头像：取本地会话列表中该发送人的头像地址，图片由 DrawableUtils 缓存；已取到的保留在内存中。
 */
public final class AvatarCache {
    /**
     * Only touched inside the synchronized getAvatar, and entries are never removed.
     */
    private static final Map<String, Bitmap> avatars = new HashMap<String, Bitmap>();

    private AvatarCache() {
    }

    /** 发送人 senderId 的头像，还没有时为 null */
    public static synchronized Bitmap getAvatar(Context context, String senderId) {
        Bitmap avatar = avatars.get(senderId);
        if (avatar != null) {
            return avatar;
        }
        for (MessageSender sender : DrivingDatabase.getInstance(context).loadMessageSenders()) {
            if (senderId != null && senderId.equals(sender.getSenderId()) && StringUtils.isNotEmpty(sender.getPhoto())) {
                Drawable drawable = DrawableUtils.loadDrawable(ActivityStack.getInstance().getImageDirectory(context), sender.getPhoto());
                if (drawable instanceof BitmapDrawable) {
                    avatar = ((BitmapDrawable) drawable).getBitmap();
                    avatars.put(senderId, avatar);
                }
                // The first matching sender ends the scan even when its image does not load, so a
                // miss returns null and is tried again on the next call.
                break;
            }
        }
        return avatar;
    }
}
