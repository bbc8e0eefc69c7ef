/* Stand-in for the support-library class of this name, which SmartRefreshLayout (built against the support library) names; it is the AndroidX class. */
package android.support.v4.view;

public class NestedScrollingChildHelper extends androidx.core.view.NestedScrollingChildHelper {
    public NestedScrollingChildHelper(android.view.View view) {
        super(view);
    }
}
