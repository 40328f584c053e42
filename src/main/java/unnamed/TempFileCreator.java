/*
 * create picks a directory, makes sure it exists, and returns a new empty jpg file inside it.
 */
package unnamed;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * 描述：拍照用的临时图片文件，放在应用的图片目录（无外部存储时放在缓存目录）下，以时间命名。
 */
public final class TempFileCreator {

    private TempFileCreator() {
    }

    public static File create(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = context.getCacheDir();
        }
        // The result of mkdirs is ignored; a directory that already exists is fine.
        dir.mkdirs();
        // Two calls in the same millisecond produce the same name, and createNewFile leaves an
        // existing file as it is.
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        try {
            file.createNewFile();
        } catch (IOException e) {
            // The File is still returned after a failure, although it may not exist on disk.
            Logger.error("TempFileCreator", e);
        }
        return file;
    }

    /**
     * Alias of create.
     */
    public static File createTempFile(Context context) {
        return create(context);
    }
}
