/*
 * Wraps another input stream so that read and skip failures are stored instead of thrown. A failed
 * read returns -1 and a failed skip returns 0, and the caller then asks getException to tell a
 * real end of stream from an error. Instances come from a shared pool through obtain and go back
 * through release. Mark, reset, available and close pass straight through and can still throw.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.util.Util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Queue;

/**
 * An {@link java.io.InputStream InputStream} that will catch and store an {@link java.io.IOException IOException}
 * internally instead of throwing it when a read method is called. Provides
 * a mechanism to check if an exception was thrown by the caller and clear any exception that was thrown.
 */
public class ExceptionCatchingInputStream extends InputStream {
  /**
   * Shared by all instances; every poll and offer synchronizes on the queue itself, so obtain and
   * release can be called from several threads.
   */
  public static final Queue<ExceptionCatchingInputStream> POOL = Util.createQueue(0);

  public InputStream wrapped;
  public IOException exception;

  @NonNull
  public static ExceptionCatchingInputStream obtain(@NonNull InputStream toWrap) {
    ExceptionCatchingInputStream result;
    synchronized (POOL) {
      result = POOL.poll();
    }
    if (result == null) {
      result = new ExceptionCatchingInputStream();
    }
    result.setStream(toWrap);
    return result;
  }

  public void setStream(@NonNull InputStream toWrap) {
    this.wrapped = toWrap;
  }

  @Nullable
  public IOException getException() {
    return exception;
  }

  @Override
  public int available() throws IOException {
    return wrapped.available();
  }

  @Override
  public void close() throws IOException {
    wrapped.close();
  }

  /**
   * Does not close the wrapped stream, so close it first. After this call the instance must not be
   * read until obtain hands it out again, because wrapped is null.
   */
  public void release() {
    exception = null;
    wrapped = null;
    synchronized (POOL) {
      POOL.offer(this);
    }
  }

  @Override
  public void mark(int readLimit) {
    wrapped.mark(readLimit);
  }

  @Override
  public boolean markSupported() {
    return wrapped.markSupported();
  }

  @Override
  public int read() {
    try {
      return wrapped.read();
    } catch (IOException e) {
      // The error stays stored across later reads until release, so one check after decoding
      // catches a failure at any point.
      exception = e;
      return -1;
    }
  }

  @Override
  public int read(byte[] buffer) {
    try {
      return wrapped.read(buffer);
    } catch (IOException e) {
      exception = e;
      return -1;
    }
  }

  @Override
  public int read(byte[] buffer, int byteOffset, int byteCount)  {
    try {
      return wrapped.read(buffer, byteOffset, byteCount);
    } catch (IOException e) {
      exception = e;
      return -1;
    }
  }

  @Override
  public synchronized void reset() throws IOException {
    wrapped.reset();
  }

  @Override
  public long skip(long byteCount) {
    try {
      return wrapped.skip(byteCount);
    } catch (IOException e) {
      exception = e;
      return 0;
    }
  }
}
