/*
 * Builds a Transition from the data source and whether this is the first resource.
 */
package unnamed;

import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.load.DataSource;

public abstract interface ResourceFactory<R>
{
  public abstract Transition<R> createResource(DataSource dataSource, boolean isFirstResource);
}
