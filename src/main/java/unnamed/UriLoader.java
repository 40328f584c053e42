package unnamed;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoader.LoadData;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import android.net.Uri;

import androidx.annotation.NonNull;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * A wrapper around an existing {@link ModelLoader} that loads {@link InputStream}s for
 * {@link Uri}s. {@link Uri}s with schemes other than http and https are ignored.
 */
public class UriLoader implements ModelLoader<Uri, InputStream> {
  /**
   * Matching is exact and case-sensitive. A Uri with no scheme is not contained, so it is not
   * handled.
   */
  public static final Set<String> SUPPORTED_SCHEMES = Collections.unmodifiableSet(
      new HashSet<>(Arrays.asList("http", "https")));
  public final ModelLoader<GlideUrl, InputStream> urlLoader;

  public UriLoader(ModelLoader<GlideUrl, InputStream> urlLoader) {
    this.urlLoader = urlLoader;
  }

  @Override
  public LoadData<InputStream> buildLoadData(@NonNull Uri uri, int width, int height,
      @NonNull Options options) {
    // The Uri is passed on in its string form, and the wrapped GlideUrl loader does the fetch.
    return urlLoader.buildLoadData(new GlideUrl(uri.toString()), width, height, options);
  }

  @Override
  public boolean handles(@NonNull Uri model) {
    // Only http and https are claimed here, so other schemes fall through to other registered
    // loaders.
    return SUPPORTED_SCHEMES.contains(model.getScheme());
  }

  /**
   * Factory for loading {@link InputStream}s from {@link Uri}s.
   */
  public static class UriLoaderFactory implements ModelLoaderFactory<Uri, InputStream> {
    @Override
    public void teardown() {
      // Nothing to release.
    }


    @NonNull
    @Override
    public ModelLoader<Uri, InputStream> build(MultiModelLoaderFactory multiFactory) {
      // Wraps whatever loader the registry currently builds for GlideUrl to InputStream.
      return new UriLoader(multiFactory.build(GlideUrl.class, InputStream.class));
    }
  }
}
