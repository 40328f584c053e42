package unnamed;

import java.util.concurrent.Future;

/**
 * Combines Future with ImageTarget using the same result type R, so one object can be both awaited
 * and used as an ImageTarget for that result.
 */
public interface ResultFuture<R>extends Future<R>, ImageTarget<R>{

}
