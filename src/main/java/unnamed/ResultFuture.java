package unnamed;

import com.bumptech.glide.request.target.Target;

import java.util.concurrent.Future;

/**
 * Combines Future with Target using the same result type R, so one object can be both awaited
 * and used as a Target for that result.
 */
public interface ResultFuture<R>extends Future<R>, Target<R>{

}
