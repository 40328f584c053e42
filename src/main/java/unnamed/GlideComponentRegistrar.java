package unnamed;

import com.bumptech.glide.Registry;
import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Extend this interface to register components with Glide.
 */
@Deprecated
public interface GlideComponentRegistrar {
  /**
   * Register components.
   *
   * @param context The context.
   * @param glide   Glide instance your components should be registered on.
   * @param registry    {@link Registry} instance of registries your components should be
   *                    registered on.
   */
  void registerComponents(@NonNull Context context, @NonNull com.bumptech.glide.Glide glide,
      @NonNull Registry registry);
}
