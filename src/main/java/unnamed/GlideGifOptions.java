package unnamed;

import com.bumptech.glide.load.DecodeFormat;

public final class GlideGifOptions {
    /**
     * Defaults are DecodeFormat.DEFAULT, with animation left enabled because DISABLE_ANIMATION is
     * false.
     */
    public static final GlideOption<DecodeFormat> DECODE_FORMAT = GlideOption.of(
            "com.bumptech.glide.load.resource.gif.GifOptions.DecodeFormat",
            DecodeFormat.DEFAULT);
    public static final GlideOption<Boolean> DISABLE_ANIMATION = GlideOption.of("com.bumptech.glide.load.resource.gif.GifOptions.DisableAnimation", false);
}
