/*
 * Decodes an ImageDecoder.Source into a Bitmap with the platform ImageDecoder, on API 28 and
 * later. The header listener passed in decides the decoded size and options. The width and height
 * arguments only feed the verbose message. The bitmap is returned wrapped in a Glide
 * BitmapResource that is tied to this decoder's pool.
 */
package unnamed;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.load.resource.ImageDecoderResourceDecoder;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.util.Log;

import androidx.annotation.RequiresApi;

import java.io.IOException;

@RequiresApi(api = 28)
public final class BitmapImageDecoder extends ImageDecoderResourceDecoder<Bitmap> {
  private static final String TAG = "BitmapImageDecoder";
  /**
   * Every BitmapResource this decoder returns is given this pool, and recycling the resource hands
   * its bitmap to this pool.
   */
  public final BitmapPool bitmapPool = new BitmapPoolAdapter();

  @Override
  public Resource<Bitmap> decode(
      ImageDecoder.Source source,
      int width,
      int height,
      ImageDecoder.OnHeaderDecodedListener listener)
      throws IOException {
    Bitmap result = ImageDecoder.decodeBitmap(source, listener);

    if (Log.isLoggable(TAG, Log.VERBOSE)) {
      // The message is built but never written to the log.
      new StringBuilder()
          .append("Decoded [")
          .append(result.getWidth())
          .append("x")
          .append(result.getHeight())
          .append("] for [")
          .append(width)
          .append("x")
          .append(height)
          .append("]");
    }

    return new BitmapResource(result, bitmapPool);
  }
}
