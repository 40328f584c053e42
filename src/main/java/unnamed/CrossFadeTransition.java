/*
 * Fades from whatever drawable the target view shows now to the newly loaded one, using a
 * TransitionDrawable built with the duration and cross-fade flag given at construction.
 */
package unnamed;

import com.bumptech.glide.request.transition.Transition;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;

public class CrossFadeTransition implements Transition<Drawable> {
  public final int duration;
  public final boolean crossFade;

  public CrossFadeTransition(int duration, boolean crossFade) {
    this.duration = duration;
    this.crossFade = crossFade;
  }

  @Override
  public boolean transition(Drawable current, Transition.ViewAdapter adapter) {
    Drawable initial = adapter.getCurrentDrawable();
    // With no current drawable the fade starts from transparent, so the new image simply fades in.
    if (initial == null) {
      initial = new ColorDrawable(Color.TRANSPARENT);
    }

    TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[]{initial, current});
    transitionDrawable.setCrossFadeEnabled(crossFade);
    transitionDrawable.startTransition(duration);
    adapter.setDrawable(transitionDrawable);
    // Returning true tells Glide that the drawable was already set here.
    return true;
  }
}
