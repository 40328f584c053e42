package unnamed;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.Nullable;

public class DrawableTarget extends ImageTarget<Drawable>
{
    public DrawableTarget(final ImageView imageView) {
        super(imageView);
    }
    
    /**
     * Passing null clears the image shown by the ImageView.
     */
    @Override
    public void setResource(@Nullable final Drawable imageDrawable) {
        this.view.setImageDrawable(imageDrawable);
    }
}
