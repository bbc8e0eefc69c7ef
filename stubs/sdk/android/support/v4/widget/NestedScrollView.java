/* Stand-in for the support-library class of this name, which SmartRefreshLayout (built against the support library) names; it is the AndroidX class. */
package android.support.v4.widget;

public class NestedScrollView extends androidx.core.widget.NestedScrollView {
    public NestedScrollView(android.content.Context context) {
        super(context);
    }
}
