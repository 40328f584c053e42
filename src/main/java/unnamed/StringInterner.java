/*
 * Returns the first String stored for an equal key, adding the key itself when none is stored, so
 * equal keys share one instance; a null key throws from Hashtable.
 */
package unnamed;

import java.util.Hashtable;

public class StringInterner implements KeyCache.Interner
{
    public final Hashtable pool = new Hashtable();

    @Override
    public String intern(String key)
    {
        String InternKey = (String)pool.get(key);
        if(InternKey == null)
            pool.put(key, key);
        else
            key = InternKey;
        return key;
    }
}
