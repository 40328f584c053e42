/*
 * Asks a list of image header parsers, in order, for an image's orientation or type, and stops at
 * the first parser that gives a real answer. The public readers wrap their source (a file
 * descriptor rewinder, an InputStream or a ByteBuffer) in a callback that feeds one parser and
 * then restores the source, so every later parser reads it from the start. The loops in c and g
 * run those callbacks. Streams are marked once and reset after each parser. Descriptors are
 * reopened as a new buffered stream per parser and rewound afterwards. Buffers get their position
 * put back.
 */
package com.bumptech.glide.load;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import unnamed.ParcelFileDescriptorRewinder;

/** A set of utilities for obtaining information from {@link ImageHeaderParser}s. */
public final class a {

  /** Retrieves orientation data from the underlying image header. */
  @RequiresApi(21)
  public static int a(@NonNull List<ImageHeaderParser> parsers,
                      @NonNull final ParcelFileDescriptorRewinder rewinder,
                      @NonNull final ArrayPool byteArrayPool) throws IOException {
    // Each parser gets its own stream over the freshly rewound descriptor, so one parser's reads
    // never shift where the next one starts.
    return c(parsers, new f() {
      @Override
      public int a(ImageHeaderParser parser) throws IOException {
        InputStream is = null;
        try {
          is = new RecyclableBufferedInputStream(new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()),
                  byteArrayPool);
          return parser.getOrientation(is, byteArrayPool);
        } finally {
          if (is != null) {
            try {
              is.close();
            } catch (IOException e) {
              // Ignored, can't do anything anyway.
            }
          }
          // Rewinding again after the close leaves the descriptor at its start, both for the next
          // parser and for the caller once the loop ends.
          rewinder.rewindAndGet();
        }
      }
    });
  }

  /** Retrieves orientation data from the underlying image header. */
  public static int b(@NonNull List<ImageHeaderParser> parsers,
         @Nullable InputStream is,
         @NonNull final ArrayPool byteArrayPool) throws IOException {
    // A missing stream gives -1, the same value the loop returns when no parser recognises the
    // data.
    if (is == null) {
      return -1;
    }
    // Resetting between parsers needs mark support, so a stream without it is wrapped in a
    // buffering stream that takes its buffers from the pool.
    final InputStream markSupportStream = is.markSupported()
            ? is : new RecyclableBufferedInputStream(is, byteArrayPool);
    // The read limit is 5 * 1024 * 1024 = 5,242,880 bytes. By the InputStream contract, a parser
    // that reads past it may invalidate the mark, and the reset after it can then fail.
    markSupportStream.mark(5 * 1024 * 1024);
    final InputStream markedStream = markSupportStream;
    return c(parsers, new f() {
      @Override
      public int a(ImageHeaderParser parser) throws IOException {
        try {
          int orientation = parser.getOrientation(markedStream, byteArrayPool);
          return orientation;
        } finally {
          // The reset is in finally, so even a parser that throws leaves the stream back at the
          // mark.
          markedStream.reset();
        }
      }
    });
  }

  /** Returns the first orientation other than -1 found by the parsers, or -1. */
  public static int c(@NonNull List<ImageHeaderParser> parsers, f callback)
      throws IOException {
    // For example, with parsers [A, B] where A returns -1 and B returns 6, the result is 6. Any
    // later parser is never called. An IOException from a parser ends the loop and propagates.
    for (int i = 0, size = parsers.size(); i < size; i++) {
      int result = callback.a(parsers.get(i));
      if (result != -1) {
        return result;
      }
    }

    return -1;
  }

  @NonNull
  @RequiresApi(21)
  public static ImageHeaderParser.ImageType d(@NonNull List<ImageHeaderParser> parsers,
                                              @NonNull final ParcelFileDescriptorRewinder rewinder,
                                              @NonNull final ArrayPool byteArrayPool) throws IOException {
    return g(parsers, new g() {
      @Override
      public ImageHeaderParser.ImageType a(ImageHeaderParser parser) throws IOException {
        InputStream is = null;
        try {
          is = new RecyclableBufferedInputStream(new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()),
                  byteArrayPool);
          return parser.getType(is);
        } finally {
          if (is != null) {
            try {
              is.close();
            } catch (IOException e) {
              // Ignored
            }
          }
          rewinder.rewindAndGet();
        }
      }
    });
  }

  /** Retrieves the type of the underlying image from the given {@link InputStream}. */
  @NonNull
  public static ImageHeaderParser.ImageType e(@NonNull List<ImageHeaderParser> parsers,
                                              @Nullable InputStream is,
                                              @NonNull final ArrayPool byteArrayPool)
          throws IOException {
    // A missing stream reports UNKNOWN, the same value as "no parser knew the type".
    if (is == null) {
      return ImageHeaderParser.ImageType.UNKNOWN;
    }
    final InputStream markSupportStream = is.markSupported()
            ? is : new RecyclableBufferedInputStream(is, byteArrayPool);
    markSupportStream.mark(5 * 1024 * 1024);
    final InputStream markedStream = markSupportStream;
    return g(parsers, new g() {
      @Override
      public ImageHeaderParser.ImageType a(ImageHeaderParser parser) throws IOException {
        try {
          return parser.getType(markedStream);
        } finally {
          markedStream.reset();
        }
      }
    });
  }

  /** Retrieves the type of the underlying image from the given {@link ByteBuffer}. */
  @NonNull
  public static ImageHeaderParser.ImageType f(@NonNull List<ImageHeaderParser> parsers, @Nullable final ByteBuffer buffer)
          throws IOException {
    if (buffer == null) {
      return ImageHeaderParser.ImageType.UNKNOWN;
    }

    // The buffer's position is restored after each parser.
    final int startPosition = buffer.position();
    return g(parsers, new g() {
      @Override
      public ImageHeaderParser.ImageType a(ImageHeaderParser parser) throws IOException {
        try {
          return parser.getType(buffer);
        } finally {
          // The position is restored in finally, so a throwing parser still leaves the buffer
          // where the caller had it.
          buffer.position(startPosition);
        }
      }
    });
  }

  /** Returns the first known image type found by the parsers, or UNKNOWN. */
  @NonNull
  public static ImageHeaderParser.ImageType g(@NonNull List<ImageHeaderParser> parsers, g callback)
      throws IOException {
    // Works like c, but UNKNOWN is the "no answer" value instead of -1.
    for (int i = 0, size = parsers.size(); i < size; i++) {
      ImageHeaderParser.ImageType type = callback.a(parsers.get(i));
      if (type != ImageHeaderParser.ImageType.UNKNOWN) {
        return type;
      }
    }

    return ImageHeaderParser.ImageType.UNKNOWN;
  }

  /**
   * Callback that runs one parser against the caller's source and returns its orientation, with -1
   * meaning no answer.
   */
  public interface f {
    int a(ImageHeaderParser parser) throws IOException;
  }

  /**
   * Callback that runs one parser against the caller's source and returns the image type, with
   * UNKNOWN meaning no answer.
   */
  public interface g {
    ImageHeaderParser.ImageType a(ImageHeaderParser parser) throws IOException;
  }
}
