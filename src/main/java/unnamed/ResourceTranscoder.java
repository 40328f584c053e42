/*
 * Converts a Glide resource of type Z into one of type R using the request options, and may return
 * null.
 */
package unnamed;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface ResourceTranscoder<Z, R>
{
    @Nullable
    Resource<R> transcode(@NonNull final Resource<Z> resource, @NonNull final Options options);
}
