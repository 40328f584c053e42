/*
 * Glide image-view target that shows each loaded Drawable on the wrapped ImageView.
 */
package unnamed;

import com.bumptech.glide.request.target.ImageViewTarget;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.Nullable;

public class DrawableTarget extends ImageViewTarget<Drawable>
{
    public DrawableTarget(final ImageView imageView) {
        super(imageView);
    }
    
    @Override
    public void setResource(@Nullable final Drawable imageDrawable) {
        // A null resource clears the view's current image.
        this.view.setImageDrawable(imageDrawable);
    }
}
