/*
 * Glide header parser that reads only the EXIF orientation, through AndroidX ExifInterface. Both
 * getType overloads always answer UNKNOWN, so this parser never identifies an image format. The
 * ByteBuffer overload of getOrientation wraps the buffer as a stream and defers to the stream
 * overload.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.exifinterface.media.ExifInterface;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.util.ByteBufferUtil;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

@RequiresApi(27)
public final class ExifOrientationParser implements ImageHeaderParser
{
    @NonNull
    @Override
    public ImageType getType(@NonNull final ByteBuffer byteBuffer) {
        return ImageType.UNKNOWN;
    }
    
    @NonNull
    @Override
    public ImageType getType(@NonNull final InputStream inputStream) {
        return ImageType.UNKNOWN;
    }
    
    @Override
    public int getOrientation(@NonNull final InputStream inputStream, @NonNull final ArrayPool byteArrayPool) throws IOException {
        // A missing Orientation tag defaults to 1, the EXIF value for normal orientation.
        final int attributeInt = new ExifInterface(inputStream).getAttributeInt("Orientation", 1);
        int orientation;
        // A stored 0 is reported as -1, the value Glide's ImageHeaderParser uses for unknown
        // orientation. Every other tag value passes through unchanged.
        if (attributeInt == 0) {
            orientation = -1;
        }
        else {
            orientation = attributeInt;
        }
        return orientation;
    }

    @Override
    public int getOrientation(@NonNull final ByteBuffer byteBuffer, @NonNull final ArrayPool byteArrayPool) throws IOException {
        return getOrientation(ByteBufferUtil.toStream(byteBuffer), byteArrayPool);
    }
}
