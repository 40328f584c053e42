/*
 * Pair of predicates over views, one for accepting and one for rejecting, with nothing here tying
 * the two together.
 */
package unnamed;

import android.view.View;

public interface ViewFilter {

  boolean accepts(View view);

  boolean rejects(View view);
}
