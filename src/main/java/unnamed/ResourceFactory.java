package unnamed;

import com.bumptech.glide.load.DataSource;

public abstract interface ResourceFactory<R>
{
  /**
   * Builds the resource for data that came from the given source. The flag tells whether it is the
   * first resource.
   */
  public abstract Resource2<R> createResource(DataSource dataSource, boolean isFirstResource);
}
