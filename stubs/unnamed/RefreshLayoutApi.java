// Stand-in for SmartRefreshLayout's layout interface (library not served by any registry), under
// the name the app's callers give it; com.scwang.smartrefresh.layout.SmartRefreshLayout implements it.
// The members keep the short names the callers use.
package unnamed;

public interface RefreshLayoutApi {

    /** Registers what runs when the user pulls up at the end of the content (next page). */
    RefreshLayoutApi D(LoadMoreListener listener);

    /** Registers what runs when the user pulls down at the top of the content (reload). */
    RefreshLayoutApi E(RefreshListener listener);

    /** Ends a refresh. */
    RefreshLayoutApi q();

    /** Ends a load-more. */
    RefreshLayoutApi l();

    /** Ends a load-more that found nothing more: pulling up loads no more until B(). */
    RefreshLayoutApi p();

    /** Switches pulling up to load more on or off. */
    RefreshLayoutApi o(boolean enabled);

    /** There may be more again (after a reload): pulling up loads more. */
    RefreshLayoutApi B();
}
