/*
 * Callback pair for the outcome of a Glide engine job, passing the job, its key and, on success,
 * the resource.
 */
package unnamed;

import com.bumptech.glide.load.engine.EngineJob;
import com.bumptech.glide.load.engine.EngineResource;

public abstract interface LoadCallback
{
  public abstract void onLoadFailed(EngineJob<?> engineJob, LoadKey key);
  
  public abstract void onLoadSucceeded(EngineJob<?> engineJob, LoadKey key, EngineResource<?> resource);
}
