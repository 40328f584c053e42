package unnamed;

import com.bumptech.glide.load.data.DataRewinder;
import android.os.ParcelFileDescriptor;
import android.system.ErrnoException;
import android.system.Os;
import android.system.OsConstants;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import java.io.IOException;

/**
 * A rewinder for {@link ParcelFileDescriptor}s that seeks the descriptor back to its start
 * with {@link Os#lseek} before handing it out.
 */
public final class ParcelFileDescriptorRewinder implements DataRewinder<ParcelFileDescriptor> {
  /**
   * All calls to getData share one descriptor, so they also share its file position.
   */
  public final Rewinder rewinder;

  /** Factory for producing ParcelFileDescriptorRewinders from ParcelFileDescriptors. */
  @RequiresApi(21)
  public static final class Factory implements DataRewinder.Factory<ParcelFileDescriptor> {

    @NonNull
    @Override
    public Class<ParcelFileDescriptor> getDataClass() {
      return ParcelFileDescriptor.class;
    }

    @NonNull
    @Override
    public DataRewinder<ParcelFileDescriptor> build(@NonNull ParcelFileDescriptor data) {
      return new ParcelFileDescriptorRewinder(data);
    }
  }

  /** Always returns true: rewinding is attempted for every ParcelFileDescriptor. */
  public static boolean isSupported() {
    return true;
  }

  @RequiresApi(21)
  public ParcelFileDescriptorRewinder(ParcelFileDescriptor data) {
    rewinder = new Rewinder(data);
  }

  @RequiresApi(21)
  @NonNull
  @Override
  public ParcelFileDescriptor rewindAndGet() {
    return rewinder.rewind();
  }

  /**
   * The descriptor is not closed here. Whoever supplied it stays responsible for closing it.
   */
  @Override
  public void cleanup() {
    // Do nothing.
  }

  @RequiresApi(21)
  public static final class Rewinder {
    public final ParcelFileDescriptor parcelFileDescriptor;

    public Rewinder(ParcelFileDescriptor parcelFileDescriptor) {
      this.parcelFileDescriptor = parcelFileDescriptor;
    }

    public ParcelFileDescriptor rewind() {
      try {
        // Seeks to offset 0 on every call, so each consumer starts reading from the beginning.
        // Seeking does not fix anything one consumer changes while another still reads.
        Os.lseek(parcelFileDescriptor.getFileDescriptor(), 0, OsConstants.SEEK_SET);
      } catch (ErrnoException e) {
        // The IOException is thrown without being declared.
        throw sneakyThrow(new IOException(e));
      }

      return parcelFileDescriptor;
    }

    /**
     * The cast to T lets a checked exception escape without a throws clause. The RuntimeException
     * return type lets callers write "throw sneakyThrow(...)" so the branch visibly ends.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
    }
  }
}
