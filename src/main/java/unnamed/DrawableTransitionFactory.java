/*
 * Picks the Glide transition for each loaded drawable: loads served from the memory cache get no
 * animation, and all others share one cross-fade built on first use from the stored duration and
 * flag. The nested builder supplies a 300 ms default duration.
 */
package unnamed;

import com.bumptech.glide.request.transition.NoTransition;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.transition.TransitionFactory;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DataSource;

public class DrawableTransitionFactory implements TransitionFactory<Drawable> {
  public final int duration;
  public final boolean crossFade;

  public CrossFadeTransition transition;

  public static class Builder {
    public final int duration;
    public boolean crossFade;

    public Builder(int duration) {
      this.duration = duration;
    }

    public Builder() {
      this(300);
    }

    /**
     * crossFade is a public field that stays false unless the caller assigns it before build.
     */
    public DrawableTransitionFactory build() {
      return new DrawableTransitionFactory(duration, crossFade);
    }
  }

  public DrawableTransitionFactory(int duration, boolean isCrossFadeEnabled) {
    this.duration = duration;
    crossFade = isCrossFadeEnabled;
  }

  @Override
  public Transition<Drawable> build(DataSource dataSource, boolean isFirstResource) {
    // isFirstResource plays no part in the choice; only the data source decides.
    return dataSource == DataSource.MEMORY_CACHE ? NoTransition.get() : getTransition();
  }

  public final Transition<Drawable> getTransition() {
    // Created on the first non-cached load and reused by every later call.
    if (transition == null) {
      transition = new CrossFadeTransition(duration, crossFade);
    }
    return transition;
  }
}
