package unnamed;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoader.LoadData;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import androidx.annotation.NonNull;

import java.io.InputStream;
import java.net.URL;

/**
 * Translates {@link URL} objects into {@link InputStream}s for network requests via other
 * {@link ModelLoader}s.
 *
 * <p>This ModelLoader is effectively a wrapper around a
 * {@link ModelLoader ModelLoader&lt;GlideUrl, InputStream&gt;} that simply converts
 * {@link URL}s to {@link GlideUrl}s.
 */
public class UrlLoader implements ModelLoader<URL, InputStream> {
  /**
   * Every request is delegated to this loader after the URL has been wrapped in a GlideUrl.
   */
  public final ModelLoader<GlideUrl, InputStream> urlLoader;

  public UrlLoader(ModelLoader<GlideUrl, InputStream> urlLoader) {
    this.urlLoader = urlLoader;
  }

  @Override
  public LoadData<InputStream> buildLoadData(@NonNull URL model, int width, int height,
      @NonNull Options options) {
    // Width, height and options pass through unchanged. Only the model type is converted.
    return urlLoader.buildLoadData(new GlideUrl(model), width, height, options);
  }

  @Override
  public boolean handles(@NonNull URL url) {
    // Accepts every URL whatever its scheme, so whether it can actually be fetched depends on the
    // wrapped loader.
    return true;
  }

  /**
   * Factory for loading {@link InputStream}s from URLs.
   */
  public static class UrlLoaderFactory implements ModelLoaderFactory<URL, InputStream> {
    @Override
    public void teardown() {
      // Nothing to release.
    }


    @Override
    @NonNull
    public ModelLoader<URL, InputStream> build(MultiModelLoaderFactory multiFactory) {
      // Wraps whatever loader the registry currently builds for GlideUrl to InputStream.
      return new UrlLoader(multiFactory.build(GlideUrl.class, InputStream.class));
    }
  }
}
