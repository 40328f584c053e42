/*
 * Defines five preset cache policies, each pairing an integer level with enabled and legacy flags.
 * VALUES lists them in level order, from 0 to 4. The constructor is public, so callers can build
 * more instances outside this set.
 */
package unnamed;

public class CachePolicy
{
    public static final CachePolicy DEFAULT;
    @Deprecated
    public static final CachePolicy LEGACY;
    public static final CachePolicy DISABLED;
    public static final CachePolicy BASIC;
    public static final CachePolicy FULL;
    public static final CachePolicy[] VALUES;
    public final int level;
    public final boolean enabled;
    public final boolean legacy;
    
    public CachePolicy(final int level, final boolean enabled, final boolean legacy) {
        this.level = level;
        this.enabled = enabled;
        this.legacy = legacy;
    }
    
    static {
        DEFAULT = new CachePolicy(0, true, false);
        LEGACY = new CachePolicy(1, true, true);
        // DISABLED is the only preset with enabled false. LEGACY is the only one with legacy true.
        DISABLED = new CachePolicy(2, false, false);
        BASIC = new CachePolicy(3, true, false);
        FULL = new CachePolicy(4, true, false);
        VALUES = new CachePolicy[] {CachePolicy.DEFAULT, CachePolicy.LEGACY, CachePolicy.DISABLED, CachePolicy.BASIC, CachePolicy.FULL };
    }
}
