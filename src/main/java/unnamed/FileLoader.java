/*
 * Plugs local files into Glide's loading pipeline. A factory holds a DataOpener and passes it to
 * each FileLoader it builds, and the loader wraps every requested File in a new FileFetcher. The
 * fetcher then uses the opener to open the file when Glide asks for data and to close it in
 * cleanup. Two ready-made factories supply openers that return either a read-only
 * ParcelFileDescriptor or a FileInputStream. The opened resource lives in the fetcher's data field
 * between loadData and cleanup, so a fresh fetcher per request keeps loads from sharing a handle.
 */
package unnamed;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.data.DataFetcher.DataCallback;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoader.LoadData;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;
import android.os.ParcelFileDescriptor;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * A {@link ModelLoader} for loading data from {@link File}s.
 *
 * @param <Data> The type of data that the loader will obtain from the file.
 */
public class FileLoader<Data> implements ModelLoader<File, Data> {
    /**
     * Holds the opener that is handed to every FileFetcher this loader creates.
     */
    public final DataOpener<Data> fetcher;

    public FileLoader(DataOpener<Data> fetcher) {
        this.fetcher = fetcher;
    }

    @Override
    public LoadData<Data> buildLoadData(@NonNull File model, int width, int height, @NonNull Options options) {
        // The cache key is built from the File alone, so width, height and options do not change
        // it, and two equal File objects share a cache entry.
        return new LoadData<>(new ObjectKey(model), new FileFetcher<>(model, fetcher));
    }

    @Override
    public boolean handles(@NonNull File model) {
        // This loader accepts every File without checking whether it exists; a missing file is
        // reported later by loadData instead.
        return true;
    }

    /**
     * Factory for producing {@link ParcelFileDescriptor ParcelFileDescriptors} from {@link File}s.
     */
    public static class FileDescriptorFactory extends FileLoaderFactory<ParcelFileDescriptor> {

        public FileDescriptorFactory() {
            super(new DataOpener<ParcelFileDescriptor>() {
                @Override
                public ParcelFileDescriptor open(File file) throws FileNotFoundException {
                    // The file is opened read-only; a missing file makes this throw
                    // FileNotFoundException, which the fetcher passes on to the callback.
                    return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                }

                @Override
                public void close(ParcelFileDescriptor data) throws IOException {
                    data.close();
                }

                @Override
                public Class<ParcelFileDescriptor> getDataClass() {
                    return ParcelFileDescriptor.class;
                }
            });
        }
    }

    /**
     * Factory for producing {@link InputStream InputStreams} from {@link File}s.
     */
    public static class FileInputStreamFactory extends FileLoaderFactory<InputStream> {

        public FileInputStreamFactory() {
            super(new DataOpener<InputStream>() {
                @Override
                public InputStream open(File file) throws FileNotFoundException {
                    return new FileInputStream(file);
                }

                @Override
                public void close(InputStream data) throws IOException {
                    data.close();
                }

                @Override
                public Class<InputStream> getDataClass() {
                    return InputStream.class;
                }
            });
        }
    }

    public static class FileLoaderFactory<Data> implements ModelLoaderFactory<File, Data> {
    /**
     * There is no shared state to release, because each built loader only references the opener.
     */
    @Override
    public void teardown() {
      // Nothing to release.
    }

        public final DataOpener<Data> fetcher;

        public FileLoaderFactory(DataOpener<Data> fetcher) {
            this.fetcher = fetcher;
        }

        @NonNull
        @Override
        public final ModelLoader<File, Data> build(@NonNull MultiModelLoaderFactory multiFactory) {
            // A new loader is built on each call, but every one of them shares the single opener
            // that this factory holds.
            return new FileLoader<>(fetcher);
        }

    }

    /**
     * Opens and closes resources for the given file.
     *
     * @param <Data> The type of data that will be opened.
     */
    public interface DataOpener<Data> {
        /**
         * Implementations must throw FileNotFoundException for a file they can't open, because the
         * fetcher only catches that exception type.
         */
        Data open(File file) throws FileNotFoundException;

        void close(Data data) throws IOException;

        Class<Data> getDataClass();
    }

    public static final class FileFetcher<Data> implements DataFetcher<Data> {
        public final File file;
        public final DataOpener<Data> opener;
        /**
         * This stays null until loadData succeeds, so cleanup only closes what was actually
         * opened.
         */
        public Data data;

        public FileFetcher(File file, DataOpener<Data> opener) {
            this.file = file;
            this.opener = opener;
        }

        @Override
        public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super Data> callback) {
            try {
                // The file is opened synchronously on the calling thread, and a successful result
                // is kept so that cleanup can close it.
                data = opener.open(file);
            } catch (FileNotFoundException e) {
                // Only FileNotFoundException is turned into onLoadFailed; any other runtime
                // exception from the opener escapes this method.
                callback.onLoadFailed(e);
                return;
            }
            callback.onDataReady(data);
        }

        @Override
        public void cleanup() {
            // Close failures are swallowed so that cleanup never throws, and data is not reset to
            // null, so repeated calls close the same object again.
            if (data != null) {
                try {
                    opener.close(data);
                } catch (IOException e) {
                    // Ignored.
                }
            }
        }

        /**
         * There is nothing to interrupt, since loadData opens the file before it returns.
         */
        @Override
        public void cancel() {
            // Do nothing.
        }

        @NonNull
        @Override
        public Class<Data> getDataClass() {
            // This gives the opener's class, so InputStream and ParcelFileDescriptor fetchers
            // report different data types to Glide.
            return opener.getDataClass();
        }

        @NonNull
        @Override
        public DataSource getDataSource() {
            // LOCAL marks the data as coming from the device's own storage.
            return DataSource.LOCAL;
        }
    }
}
