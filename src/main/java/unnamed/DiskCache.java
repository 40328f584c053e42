/*
 * Contract for a file-backed cache keyed by Glide keys: put takes a writer that fills a given
 * file, and get returns a cached file or null.
 */
package unnamed;

import com.bumptech.glide.load.Key;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;

public interface DiskCache {

  public interface Writer2 {

    boolean write(@NonNull File file);
  }

  public interface Factory {

    @Nullable
    DiskCache build();
  }

  void put(Key key, Writer2 writer);

  @Nullable
  File get(Key key);
}
