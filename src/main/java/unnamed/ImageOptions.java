/*
 * A Drawable-typed request builder whose configuration methods all lead to setTransition. create
 * makes a fresh instance and applies the defaults, which build a DrawableTransitionFactory from a
 * new Builder.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

/**
 * {@link BaseRequestBuilder BaseRequestBuilder} that uses {@link Drawable}.
 *
 */
public final class ImageOptions extends BaseRequestBuilder<ImageOptions, Drawable> {

    @NonNull
    public static ImageOptions create() {
        return new ImageOptions().withDefaults();
    }

    @NonNull
    public ImageOptions withDefaults() {
        return withOptionsBuilder(new DrawableTransitionFactory.Builder());
    }

    @NonNull
    public ImageOptions withOptionsBuilder(@NonNull DrawableTransitionFactory.Builder builder) {
        // The builder is built here, so later changes to that builder do not reach this request
        // through this call.
        return withOptions(builder.build());
    }

    @NonNull
    public ImageOptions withOptions(@NonNull DrawableTransitionFactory options) {
        return setTransition(options);
    }
}
