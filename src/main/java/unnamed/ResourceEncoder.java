package unnamed;

import com.bumptech.glide.load.Encoder;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import androidx.annotation.NonNull;

import com.bumptech.glide.load.EncodeStrategy;

/**
 * An {@link Encoder} for {@link Resource}s.
 *
 * @param <T> The type of the data contained by the resource.
 */
public interface ResourceEncoder<T> extends Encoder<Resource<T>> {
    /**
     * Chooses how an encoded resource is stored, based on the given options.
     */
    @NonNull
    EncodeStrategy getEncodeStrategy(@NonNull Options options);
}
