/*
 * Caches lists of classes keyed by a data, resource and transcode class triple, reusing a single
 * key object for lookups. All map access is synchronized on the map itself.
 */
package unnamed;

import com.bumptech.glide.util.MultiClassKey;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class ClassListCache {
  public final AtomicReference<MultiClassKey> keyHolder = new AtomicReference<>();
  public final ArrayMap<MultiClassKey, List<Class<?>>> cache = new ArrayMap<>();

  @Nullable
  public List<Class<?>> get(@NonNull Class<?> dataClass,
      @NonNull Class<?> resourceClass, @NonNull Class<?> transcodeClass) {
    // Reuse a pooled key for the lookup to avoid allocating one per call
    MultiClassKey key = keyHolder.getAndSet(null);
    // getAndSet(null) hands the pooled key to one caller only; a concurrent caller finds null and
    // allocates its own.
    if (key == null) {
      key = new MultiClassKey(dataClass, resourceClass, transcodeClass);
    } else {
      key.set(dataClass, resourceClass, transcodeClass);
    }

    final List<Class<?>> classes;
    synchronized (cache) {
      classes = cache.get(key);
    }
    // The key goes back to the pool after the lookup; get returns null when the triple has no
    // entry.
    keyHolder.set(key);
    return classes;
  }

  public void put(
      @NonNull Class<?> dataClass,
      @NonNull Class<?> resourceClass,
      @NonNull Class<?> transcodeClass,
      @NonNull List<Class<?>> classes) {
    synchronized (cache) {
      // A fresh key is stored because later lookups mutate the pooled key, which would corrupt
      // this entry.
      cache.put(new MultiClassKey(dataClass, resourceClass, transcodeClass), classes);
    }
  }
}
