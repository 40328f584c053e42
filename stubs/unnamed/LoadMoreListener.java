// Stand-in for SmartRefreshLayout's load-more listener (library not served by any registry), under
// the name the app's callers give it.
package unnamed;

public interface LoadMoreListener {

    /** The user pulled up at the end: load the next page; end with refreshLayout.finishLoadMore() or finishLoadMoreWithNoMoreData(). */
    void onLoadMore(RefreshLayoutApi refreshLayout);
}
