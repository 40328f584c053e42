/*
 * Turns an image file into Base64 JPEG text. encodeFile first reads only the image size, picks a
 * sample size that brings the longer side near 320 pixels, and decodes the file. encode then
 * compresses the bitmap at the given quality, Base64-encodes it and passes the text through
 * StringCodec.transform.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ImageFileEncoder {
  public static String encodeFile(String filePath) {
    BitmapFactory.Options option = new BitmapFactory.Options();
    Bitmap bitmap = null;
    // The bounds-only pass fills outWidth and outHeight without allocating pixels, and the flag
    // must be cleared before the real decode.
    option.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(filePath, option);
    option.inJustDecodeBounds = false;
    int width = option.outWidth;
    int height = option.outHeight;
    int sampleSize = 1;
    float num = 0.0F;
    if (width > height) {
      num = width;
      if (num > 320.0F) {
        // This is integer division of the longer side by 320. For example, a 1000 px side gives
        // sample size 3, while a square image skips both branches and keeps 1.
        sampleSize = (int) (num / 320.0F);
      }
    } else if (width < height) {
      num = height;
      if (num > 320.0F) {
        sampleSize = (int) (num / 320.0F);
      }
    }
    if (sampleSize <= 0) {
      sampleSize = 1;
    }
    option.inSampleSize = sampleSize;
    bitmap = BitmapFactory.decodeFile(filePath, option);
    return encode(bitmap, 50);
  }

  public static String encode(Bitmap bitmap, int quality) {
    String content = null;
    ByteArrayOutputStream baos = null;
    try {
      // A null bitmap, such as one from a failed decode, gives a null result.
      if (bitmap != null) {
        baos = new ByteArrayOutputStream();
        baos.flush();
        baos.close();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        byte[] bytes = baos.toByteArray();
        content = Base64.encodeToString(bytes, Base64.DEFAULT);
        content = StringCodec.transform(content);
      }
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      if (baos != null) {
        try {
          baos.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    return content;
  }
}
