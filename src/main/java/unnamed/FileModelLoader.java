package unnamed;

import androidx.annotation.NonNull;

import java.io.File;

public class FileModelLoader implements kg0<File, File> {
    @Override
    public boolean a(@NonNull File model, @NonNull q70 options) {
        return true;
    }

    @Override
    public gg0<File> b(@NonNull File model, int width, int height, @NonNull q70 options) {
        // The model is passed through as given, and width, height and options are not used.
        return new gl(model);
    }
}
