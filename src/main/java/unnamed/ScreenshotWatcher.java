/*
 * Watches the internal and external image tables of the media store. When one changes, it finds
 * the newest image and decides from its path and age whether it is a screenshot; if so, it stamps
 * a watermark on it, saves it and tells a listener. register attaches two MediaObserver instances
 * on a main-thread handler, and onChange checks storage permissions, asking through a dialog if
 * needed. queryRecentMedia then reads the newest rows, and handleScreenshot filters them, skips
 * repeats through recentPaths and processes the rest. register, unregister and create must run on
 * the main thread.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.fendarix.wyapps.coach.R;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

public class ScreenshotWatcher {

    /**
     * Used from Android M up to but not including R; from R on, manageStoragePermissions is
     * checked and requested instead.
     */
    public String[] storagePermissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public String[] manageStoragePermissions = {
            Manifest.permission.MANAGE_EXTERNAL_STORAGE
    };

    public static final String[] MEDIA_PROJECTION = {
            MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_TAKEN,
    };

    public static final String[] MEDIA_PROJECTION_WITH_SIZE = {
            MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_TAKEN,
            MediaStore.Images.ImageColumns.WIDTH, MediaStore.Images.ImageColumns.HEIGHT,
    };

    /**
     * Matched as substrings of the lower-cased path, so /Pictures/Screenshots/Screenshot_1.png
     * matches through the folder name alone.
     */
    public static final String[] SCREENSHOT_KEYWORDS = {
            "screenshot", "screen_shot", "screen-shot", "screen shot",
            "screencapture", "screen_capture", "screen-capture", "screen capture",
            "screencap", "screen_cap", "screen-cap", "screen cap", "截屏",
    };

    /**
     * Static, so it is filled by the first watcher constructed and then reused by every later one
     * in the process.
     */
    public static Point screenSize;
    /**
     * Set as a side effect of readScreenSize from display metrics, which may differ from the real
     * size stored in screenSize.
     */
    public int screenWidth;
    public int screenHeight;

    public Context context;
    /**
     * Set by register and zeroed by unregister.
     */
    public long startTime;

    public MediaObserver internalObserver;
    public MediaObserver externalObserver;
    /**
     * Bound to the main looper, so both observers' onChange runs on the main thread.
     */
    public final Handler handler;
    /**
     * Paths already handled, kept to at most 20 entries by markRecent.
     */
    public final List<String> recentPaths = new ArrayList<>();

    /**
     * When null, handleScreenshot stops after the screenshot check and does not record the path in
     * recentPaths.
     */
    public ScreenshotListener listener;

    public static ScreenshotWatcher create(Context context) {
        ensureMainThread();
        return new ScreenshotWatcher(context);
    }

    /**
     * Throws IllegalStateException off the main thread; the message names the fourth stack frame
     * when the trace has at least four entries, otherwise null.
     */
    public static void ensureMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            StackTraceElement[] elements = Thread.currentThread().getStackTrace();
            String caller = elements != null && elements.length >= 4 ? elements[3].toString() : null;
            throw new IllegalStateException("Call the method must be in main thread: " + caller);
        }
    }

    public ScreenshotWatcher(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("The context must not be null.");
        }
        this.context = context;
        this.handler = new Handler(Looper.getMainLooper());
        if (screenSize == null) {
            screenSize = readScreenSize();
            if (screenSize != null) {
                new StringBuilder().append("Screen Real Size: ").append(screenSize.x).append(" * ").append(screenSize.y);
            }
        }
    }

    /**
     * 判断路径是否已处理过，并记录最近的路径
     */
    public final boolean markRecent(String path) {
        if (recentPaths.contains(path)) {
            return true;
        }
        // At 20 entries the five oldest are dropped before adding, so the list falls to 15 and
        // grows to 16; it never exceeds 20.
        if (recentPaths.size() >= 20) {
            for (int i = 0; i < 5; i++) {
                recentPaths.remove(0);
            }
        }
        recentPaths.add(path);
        return false;
    }

    /**
     * dateTaken is the image's DATE_TAKEN in milliseconds, compared with the wall clock. Images
     * more than 10 000 ms old are rejected, a missing date read as 0 is always rejected, and
     * timestamps in the future pass.
     */
    public final boolean isScreenshot(String path, long dateTaken, int width, int height) {
        long currentTime = System.currentTimeMillis();
        // For example, an image taken 12 000 ms ago gives 12 000 > 10 000 and is rejected before
        // the path is examined.
        if (currentTime - dateTaken > 10 * 1000) {
            // 10s
            return false;
        }

        if (TextUtils.isEmpty(path)) {
            return false;
        }

        // Lower-casing lets Screenshot and SCREENSHOT match the lower-case keywords; the first
        // match returns true.
        String lowerPath = path.toLowerCase();
        for (String keyword : SCREENSHOT_KEYWORDS) {
            if (lowerPath.contains(keyword)) {
                return true;
            }
        }

        return false;
    }

    public final Point readImageSize(String path) {
        // inJustDecodeBounds makes decodeFile read only the image header and fill outWidth and
        // outHeight without allocating pixels.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new Point(options.outWidth, options.outHeight);
    }

    public final Point readScreenSize() {
        // The point is created before anything that can throw, so the result is never null. On
        // failure it keeps 0, 0 or whatever getRealSize left, and screenWidth and screenHeight may
        // stay unset.
        Point point = null;
        try {
            point = new Point();
            WindowManager window = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            Display display = window.getDefaultDisplay();
            display.getMetrics(metrics);
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;
            display.getRealSize(point);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return point;
    }

    /**
     * The query is capped at the ten newest rows by DATE_ADDED, through " limit 10" in the sort
     * order before Android 11 and through query arguments from Android 11 on. Only the first row
     * whose path lacks "sina" is handled, then the scan stops. Any
     * exception, such as a null DATA value, ends the scan, and the cursor is still closed in
     * finally.
     */
    public final void queryRecentMedia(Uri contentUri) {
        Cursor cursor = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                Bundle queryArgs = new Bundle();
                queryArgs.putStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS,
                        new String[]{MediaStore.Images.ImageColumns.DATE_ADDED});
                queryArgs.putInt(ContentResolver.QUERY_ARG_SORT_DIRECTION,
                        ContentResolver.QUERY_SORT_DIRECTION_DESCENDING);
                queryArgs.putInt(ContentResolver.QUERY_ARG_LIMIT, 10);
                cursor = context.getContentResolver().query(contentUri, MEDIA_PROJECTION_WITH_SIZE,
                        queryArgs, null);
            } else {
                cursor = context.getContentResolver().query(contentUri, MEDIA_PROJECTION_WITH_SIZE,
                        null, null, MediaStore.Images.ImageColumns.DATE_ADDED + " desc limit 10");
            }
            if (cursor == null) {
                return;
            }

            while (cursor.moveToNext()) {
                // Column indexes are looked up per row; the file-reading fallback below runs only
                // when getColumnIndex reports width or height as missing.
                int dateIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN);

                int pathIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                int widthIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.WIDTH);
                int heightIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.HEIGHT);
                String data = cursor.getString(pathIndex);
                long dateTaken = cursor.getLong(dateIndex);
                if (data.contains("sina")) {
                    continue;
                }
                int width;
                int height;
                if (widthIndex >= 0 && heightIndex >= 0) {
                    width = cursor.getInt(widthIndex);
                    height = cursor.getInt(heightIndex);
                } else {
                    // 没有宽高列时从文件读取图片尺寸
                    Point size = readImageSize(data);
                    width = size.x;
                    height = size.y;
                }

                handleScreenshot(data, dateTaken, width, height);
                // Only this one row is handled; break stops the scan even when handleScreenshot
                // rejects the path.
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * Runs the screenshot test and then, only when a listener is set, consults recentPaths, so the
     * same file is watermarked once even if several change events fire. Because the listener check
     * comes first, a path seen while no listener is set is not recorded and can still be processed
     * on a later event.
     */
    public final void handleScreenshot(String path, long dateTaken, int width, int height) {
        if (isScreenshot(path, dateTaken, width, height)) {
            new StringBuilder().append("ScreenShot: path = ").append(path).append("; size = ").append(width)
                    .append(" * ").append(height).append("; date = ").append(dateTaken);
            if (listener != null && !markRecent(path)) {
                try {
                    // 延时后再读取截图文件
                    Thread.sleep(500);
                    FileInputStream stream = new FileInputStream(path);
                    Bitmap bitmap = BitmapFactory.decodeStream(stream);
                    WatermarkHelper wh = new WatermarkHelper();
                    bitmap = wh.addWatermark(bitmap, context, "示例应用", 18, 81); // 加水印
                    // Saving happens before the listener call, so onScreenshot runs only after
                    // ImageSaver.save returns. An exception at any step in this block skips the
                    // later steps, including the listener.
                    ImageSaver.save(context, bitmap, "", path);

                    listener.onScreenshot(path);
                    stream.close();
                } catch (Exception e) {
                }
            }
        } else {
            new StringBuilder().append("Media content changed, but not screenshot: path = ").append(path)
                    .append("; size = ").append(width).append(" * ").append(height).append("; date = ").append(dateTaken);
        }
    }

    /**
     * Clears the handled-path history, then registers one observer per images table with
     * notifyForDescendants false, so only notifications on the table URI itself trigger onChange.
     */
    public void register() {
        ensureMainThread();

        recentPaths.clear();
        startTime = System.currentTimeMillis();
        internalObserver = new MediaObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, handler);
        externalObserver = new MediaObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, handler);

        context.getContentResolver().registerContentObserver(
                MediaStore.Images.Media.INTERNAL_CONTENT_URI, false, internalObserver);
        context.getContentResolver().registerContentObserver(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, externalObserver);
    }

    /**
     * Each unregister is wrapped separately so a failure on the first does not skip the second.
     * The fields are nulled, so a repeated call only resets startTime and the history.
     */
    public void unregister() {
        ensureMainThread();
        if (internalObserver != null) {
            try {
                context.getContentResolver().unregisterContentObserver(internalObserver);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            internalObserver = null;
        }
        if (externalObserver != null) {
            try {
                context.getContentResolver().unregisterContentObserver(externalObserver);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            externalObserver = null;
        }

        startTime = 0;
        recentPaths.clear();
    }


    /**
     * Inner class: it reads the outer watcher's context, permission arrays and query method, and
     * keeps the table URI it was created for.
     */
    public class MediaObserver extends ContentObserver {
        public Uri uri;

        public MediaObserver(Uri contentUri, Handler handler) {
            super(handler);
            uri = contentUri;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Below Android M no runtime check is made, and the query runs directly at the end.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String[] permissions = null;
                // Within the outer M-and-up branch one of these two cases always applies, so
                // permissions is never null here.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    permissions = storagePermissions;
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    permissions = manageStoragePermissions;
                }
                // When any permission is missing, a dialog is shown and the method returns without
                // querying; the query then runs only from onGranted after the user accepts and
                // grants.
                if (!PermissionUtil.isGrantedAll(context, permissions)) {
                    //调用弹窗
                    final android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(context).create();
                    LayoutInflater inflater = LayoutInflater.from(context);
                    View v = inflater.inflate(R.layout.float_window_apply, null);
                    TextView sure = (TextView) v.findViewById(R.id.float_window_sure);
                    TextView cancel = (TextView) v.findViewById(R.id.float_window_cancel);
                    TextView text = (TextView) v.findViewById(R.id.float_window_text);
                    text.setText("应用将申请以下权限用于保存截图和展示截图\n[存储空间访问权限]");
                    sure.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            String[] permissions = null;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                                permissions = storagePermissions;
                            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                permissions = manageStoragePermissions;
                            }
                            // On grant the callback queries this observer's own URI; on denial it
                            // only shows a toast, so the change that triggered it is not
                            // processed.
                            PermissionUtil.with(context).permission(permissions).request(new PermissionCallback() {
                                @Override
                                public void onGranted(List<String> permissions, boolean all) {
                                    queryRecentMedia(uri);
                                }

                                @Override
                                public void onDenied(List<String> permissions, boolean never) {
                                    Toast.makeText(context, "拒绝权限申请,可能影响应用正常运行!", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    });
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    // 自定义提示窗体宽度
                    WindowManager windowManager = ((Activity) context).getWindowManager();
                    Display display = windowManager.getDefaultDisplay();
                    DisplayMetrics dm = new DisplayMetrics();
                    display.getMetrics(dm);
                    int w = dm.widthPixels;
                    // The dialog is shown before its window attributes and content view are set.
                    // The width is 85% of the display width; for example, 1080 px gives (int)
                    // 918.0 = 918 px.
                    dialog.show();
                    dialog.setCanceledOnTouchOutside(false); // 不允许点击外部取消
                    Window window = dialog.getWindow();
                    WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    lp.width = (int) (w * 0.85);
                    window.setAttributes(lp);
                    // Putting the inflated view straight on the window replaces the dialog's own
                    // content area.
                    window.setContentView(v);
                    return;
                }
            }

            queryRecentMedia(uri);
        }
    }

    public interface ScreenshotListener {
        void onScreenshot(String path);
    }

    /**
     * A new or cleared listener takes effect on the next handled change; with null, screenshots
     * are still checked but nothing further happens.
     */
    public void setListener(ScreenshotListener listener) {
        this.listener = listener;
    }

}
