/*
 * When the view is a CoordinatorLayout, disables the state's controller and registers an offset
 * listener on each direct child that is an AppBarLayout; any other view is left alone.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

public class CoordinatorHelper {
    /**
     * 为 CoordinatorLayout 中的每个 AppBarLayout 添加滑动监听
     */
    public static void setupCoordinatorLayout(
            final View viewGroup,
            final CoordinatorState coordinatorState,
            final CoordinatorCallback coordinatorCallback) {
        try {
            if (viewGroup instanceof CoordinatorLayout) {
                final ViewGroup contentLayout = (ViewGroup) viewGroup;
                // Runs before the child scan, so the controller is disabled even when there is no
                // AppBarLayout child.
                coordinatorState.getController().setEnabled(false);
                final int count = contentLayout.getChildCount();
                View child;
                AppBarLayout appbarLayout;
                // Children are visited from last to first.
                for (int i = count - 1; i >= 0; i--) {
                    child = contentLayout.getChildAt(i);
                    if (child instanceof AppBarLayout) {
                        appbarLayout = (AppBarLayout) child;
                        // 监听AppBar的滑动事件
                        appbarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                            @Override
                            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                            }

                        });
                    }
                }
            }
        } catch (Throwable throwable) {
            // Any failure, including a null coordinatorState, is only printed, so the caller never
            // sees an exception.
            throwable.printStackTrace();
        }
    }
}
