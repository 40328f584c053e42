/*
 * Lets Glide load Android asset files addressed as file-scheme Uris whose first path segment is
 * android_asset. Glide first asks handles() whether a Uri qualifies, then calls buildLoadData(),
 * which cuts the fixed asset prefix off the Uri and asks the injected AssetFetcherFactory for a
 * fetcher on the remaining relative path. Two nested factories plug in as both the
 * ModelLoaderFactory that builds the loader and the AssetFetcherFactory it calls back, one
 * producing InputStream fetchers and one ParcelFileDescriptor fetchers.
 */
package unnamed;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.data.FileDescriptorAssetPathFetcher;
import com.bumptech.glide.load.data.StreamAssetPathFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoader.LoadData;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;
import android.content.ContentResolver;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import androidx.annotation.NonNull;

import java.io.InputStream;

/**
 * A {@link ModelLoader} for loading data from asset {@link Uri}s (file:///android_asset/...).
 *
 * @param <Data> The type of data that will be loaded (e.g. {@link ParcelFileDescriptor},
 *               {@link InputStream}).
 */
public class AssetUriLoader<Data> implements ModelLoader<Uri, Data> {
    /**
     * Computed once from the platform's file-scheme constant, so buildLoadData can cut the prefix
     * by length instead of searching for it.
     */
    public static final int ASSET_PREFIX_LENGTH =
            (ContentResolver.SCHEME_FILE + ":///android_asset/").length();

    public final AssetManager assetManager;
    public final AssetFetcherFactory<Data> factory;

    public interface AssetFetcherFactory<Data> {
        DataFetcher<Data> createFetcher(AssetManager assetManager, String path);
    }

    public AssetUriLoader(AssetManager assetManager, AssetFetcherFactory<Data> factory) {
        this.assetManager = assetManager;
        this.factory = factory;
    }

    @Override
    public LoadData<Data> buildLoadData(@NonNull Uri model, int width, int height,
                                        @NonNull Options options) {
        // Strip the file:///android_asset/ prefix (22 chars) to get a path relative to the assets folder.
        String assetPath = model.toString().substring(ASSET_PREFIX_LENGTH);
        return new LoadData<>(new ObjectKey(model), factory.createFetcher(assetManager, assetPath));
    }

    @Override
    public boolean handles(@NonNull Uri model) {
        return ContentResolver.SCHEME_FILE.equals(model.getScheme())
                && !model.getPathSegments().isEmpty()
                && "android_asset".equals(model.getPathSegments().get(0));
    }

    /**
     * Factory for loading {@link InputStream}s from Uris.
     */
    public static class AssetStreamFactory
            implements ModelLoaderFactory<Uri, InputStream>,
            AssetFetcherFactory<InputStream> {
    @Override
    public void teardown() {
      // Nothing to release.
    }

        /**
         * The manager handed to every loader this factory builds.
         */
        public final AssetManager assetManager;

        public AssetStreamFactory(AssetManager assetManager) {
            this.assetManager = assetManager;
        }

        /**
         * Uses the AssetManager passed by the loader, not this factory's field, to open the path
         * as a stream.
         */
        @Override
        public DataFetcher<InputStream> createFetcher(AssetManager assetManager, String path) {
            return new StreamAssetPathFetcher(assetManager, path);
        }

        @Override
        public @NonNull
        ModelLoader<Uri, InputStream> build(MultiModelLoaderFactory multiFactory) {
            // Passes itself as the loader's fetcher factory, so each buildLoadData call comes back
            // to createFetcher above.
            return new AssetUriLoader<InputStream>(assetManager, this);
        }
    }

    /**
     * Factory for loading {@link ParcelFileDescriptor}s from Uris.
     */
    public static class AssetParcelFileDescriptorFactory
            implements ModelLoaderFactory<Uri, ParcelFileDescriptor>,
            AssetFetcherFactory<ParcelFileDescriptor> {
    @Override
    public void teardown() {
      // Nothing to release.
    }

        public final AssetManager assetManager;

        public AssetParcelFileDescriptorFactory(AssetManager assetManager) {
            this.assetManager = assetManager;
        }

        @Override
        public DataFetcher<ParcelFileDescriptor> createFetcher(AssetManager assetManager,
                                                               String path) {
            return new FileDescriptorAssetPathFetcher(assetManager, path);
        }

        @Override
        public @NonNull
        ModelLoader<Uri, ParcelFileDescriptor> build(MultiModelLoaderFactory multiFactory) {
            // Same round trip as the stream factory, but the loader's fetchers yield file
            // descriptors.
            return new AssetUriLoader<ParcelFileDescriptor>(assetManager, this);
        }
    }
}
