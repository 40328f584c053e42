package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;

public interface DiskCache {

  public interface Writer2 {

    boolean write(@NonNull File file);
  }

  public interface Factory {

    /**
     * May return null.
     */
    @Nullable
    DiskCache build();
  }

  void put(LoadKey key, Writer2 writer);

  /**
   * May return null when nothing is stored for the key.
   */
  @Nullable
  File get(LoadKey key);
}
