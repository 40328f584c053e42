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
 * A model loader for http/https {@link Uri}s that delegates to a {@link GlideUrl} loader.
 */
public class HttpUriLoader<Data> implements ModelLoader<Uri, Data> {

    /**
     * Builds an {@link HttpUriLoader} for {@link java.io.InputStream} data.
     */
    public static class Factory implements ModelLoaderFactory<Uri, InputStream>{
    @Override
    public void teardown() {
      // Nothing to release.
    }

        @NonNull
        @Override
        public ModelLoader<Uri, InputStream> build(
                MultiModelLoaderFactory multiFactory) {
            // Reuses whatever loader the factory registers for GlideUrl to InputStream.
            return new HttpUriLoader<InputStream>(multiFactory.build(GlideUrl.class, InputStream.class));
        }
    }

    public HttpUriLoader(ModelLoader<GlideUrl, Data> urlLoader) {
        this.urlLoader = urlLoader;
    }

    /**
     * Match is case-sensitive, so a scheme such as "HTTP" is not handled.
     */
    public static final Set<String> SCHEMES = Collections.unmodifiableSet(
            new HashSet<String>(Arrays.asList("http", "https")));
    public final ModelLoader<GlideUrl,Data> urlLoader;

    /**
     * Returns {@code true} if this url has an HTTP or HTTPS scheme.
     *
     * @param uri {@inheritDoc}
     */
    @Override
    public boolean handles(@NonNull Uri uri) {
        // A URI without a scheme returns null here and is not handled.
        return SCHEMES.contains(uri.getScheme());
    }

    @Override
    public LoadData<Data> buildLoadData(@NonNull Uri uri, int width, int height, @NonNull Options options) {
        // Uses the whole URI text unchanged, so width, height and options are passed to the URL
        // loader as given.
        final GlideUrl wrapper = new GlideUrl(uri.toString());
        return urlLoader.buildLoadData(wrapper, width, height, options);
    }


}
