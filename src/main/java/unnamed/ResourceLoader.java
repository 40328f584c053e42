package unnamed;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.model.UnitModelLoader;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.InputStream;

public class ResourceLoader<Data> implements ModelLoader<Integer, Data> {
  public final Resources resources;
  public final ModelLoader<Uri, Data> uriLoader;

  public ResourceLoader(Resources resources, ModelLoader<Uri, Data> uriLoader) {
    this.resources = resources;
    this.uriLoader = uriLoader;
  }

  @Override
  public ModelLoader.LoadData<Data> buildLoadData(@NonNull Integer model, int width, int height,
                                                  @NonNull Options options) {
    // A null uri means Glide receives no LoadData for this id.
    Uri uri = getResourceUri(model);
    return uri == null ? null : uriLoader.buildLoadData(uri, width, height, options);
  }

  @Nullable
  public final Uri getResourceUri(Integer model) {
    Uri uri;
    try {
      uri = Uri.parse("android.resource://" + resources.getResourcePackageName(model) + '/'
          + resources.getResourceTypeName(model) + '/' + resources.getResourceEntryName(model));
    } catch (Resources.NotFoundException e) {
      // An unknown id makes a lookup throw NotFoundException, which is caught here, so the method
      // returns null.
      if (Log.isLoggable("ResourceLoader", Log.WARN)) {
        new StringBuilder().append("Received invalid resource id: ").append(model);
      }
      return null;
    }
    return uri;
  }

  @Override
  public boolean handles(@NonNull Integer model) {
    return true;
  }

  /**
   * A factory for loading {@link ParcelFileDescriptor}s from resource ids.
   */
  public static class ParcelFileDescriptorFactory
      implements ModelLoaderFactory<Integer, ParcelFileDescriptor> {
    @Override
    public void teardown() {
      // Nothing to release.
    }


    /**
     * These Resources are passed to each loader that build creates, which uses them to resolve
     * ids.
     */
    public final Resources resources;

    public ParcelFileDescriptorFactory(Resources resources) {
      this.resources = resources;
    }

    @NonNull
    @Override
    public ModelLoader<Integer, ParcelFileDescriptor> build(MultiModelLoaderFactory multiFactory) {
      // Wraps whatever loader Glide has registered for turning a Uri into a ParcelFileDescriptor.
      return new ResourceLoader<ParcelFileDescriptor>(resources,
          multiFactory.build(Uri.class, ParcelFileDescriptor.class));
    }

  }

  /**
   * A factory for loading {@link Uri}s from resource ids.
   */
  public static class UriFactory
      implements ModelLoaderFactory<Integer, Uri> {
    @Override
    public void teardown() {
      // Nothing to release.
    }



    public final Resources resources;

    public UriFactory(Resources resources) {
      this.resources = resources;
    }

    @NonNull
    @Override
    public ModelLoader<Integer, Uri> build(MultiModelLoaderFactory multiFactory) {
      // UnitModelLoader hands the uri back unchanged, so the resource uri itself is the
      // result.
      return new ResourceLoader<>(resources, UnitModelLoader.getInstance());
    }

  }

  /**
   * Builds loaders that open resource ids as AssetFileDescriptors through the registered uri
   * loader.
   */
  public static final class AssetFileDescriptorFactory
      implements ModelLoaderFactory<Integer, AssetFileDescriptor> {
    @Override
    public void teardown() {
      // Nothing to release.
    }



    public final Resources resources;

    public AssetFileDescriptorFactory(Resources resources) {
      this.resources = resources;
    }

    @Override
    public ModelLoader<Integer, AssetFileDescriptor> build(MultiModelLoaderFactory multiFactory) {
      return new ResourceLoader<AssetFileDescriptor>(resources,
          multiFactory.build(Uri.class, AssetFileDescriptor.class));
    }

  }

  /**
   * A factory for loading {@link InputStream}s from resource ids.
   */
  public static class InputStreamFactory
      implements ModelLoaderFactory<Integer, InputStream> {
    @Override
    public void teardown() {
      // Nothing to release.
    }


    public final Resources resources;

    public InputStreamFactory(Resources resources) {
      this.resources = resources;
    }

    @NonNull
    @Override
    public ModelLoader<Integer, InputStream> build(MultiModelLoaderFactory multiFactory) {
      // Wraps whatever loader Glide has registered for turning a Uri into an InputStream.
      return new ResourceLoader<>(resources, multiFactory.build(Uri.class, InputStream.class));
    }

  }
}
