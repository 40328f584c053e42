// Stand-in for SmartRefreshLayout's layout interface (library not served by any registry), under
// the name the app's callers give it; com.scwang.smartrefresh.layout.SmartRefreshLayout implements it.
// The members keep the library's own names.
package unnamed;

public interface RefreshLayoutApi {

    /** Registers what runs when the user pulls up at the end of the content (next page). */
    RefreshLayoutApi setOnLoadMoreListener(LoadMoreListener listener);

    /** Registers what runs when the user pulls down at the top of the content (reload). */
    RefreshLayoutApi setOnRefreshListener(RefreshListener listener);

    /** Ends a refresh. */
    RefreshLayoutApi finishRefresh();

    /** Ends a load-more. */
    RefreshLayoutApi finishLoadMore();

    /** Ends a load-more that found nothing more: pulling up loads no more until resetNoMoreData(). */
    RefreshLayoutApi finishLoadMoreWithNoMoreData();

    /** Switches pulling up to load more on or off. */
    RefreshLayoutApi setEnableLoadMore(boolean enabled);

    /** There may be more again (after a reload): pulling up loads more. */
    RefreshLayoutApi resetNoMoreData();
}
