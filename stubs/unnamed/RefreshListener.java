// Stand-in for SmartRefreshLayout's refresh listener (library not served by any registry), under
// the name the app's callers give it.
package unnamed;

public interface RefreshListener {

    /** The user pulled down at the top: reload; end with refreshLayout.finishRefresh(). */
    void onRefresh(RefreshLayoutApi refreshLayout);
}
