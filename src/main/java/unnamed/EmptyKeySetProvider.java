/*
 * KeySetProvider that always reports no keys, via the shared immutable empty set.
 */
package unnamed;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.Set;

public final class EmptyKeySetProvider implements KeySetProvider
{
    @NonNull
    @Override
    public Set<KeyEntry> getKeys() {
        return Collections.emptySet();
    }
}
