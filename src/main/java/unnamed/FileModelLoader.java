/*
 * Glide loader that accepts every File and passes it through unchanged as its own data via
 * UnitModelLoader, so decoders receive the File itself with no fetching.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.UnitModelLoader;

import java.io.File;

public class FileModelLoader implements ModelLoader<File, File> {
    @Override
    public boolean handles(@NonNull File model) {
        return true;
    }

    @Override
    public LoadData<File> buildLoadData(@NonNull File model, int width, int height, @NonNull Options options) {
        return UnitModelLoader.<File>getInstance().buildLoadData(model, width, height, options);
    }
}
