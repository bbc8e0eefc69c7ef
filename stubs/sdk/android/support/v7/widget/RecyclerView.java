/* Stand-in for the support-library class of this name, which SmartRefreshLayout (built against the support library) names; it is the AndroidX class. */
package android.support.v7.widget;

public class RecyclerView extends androidx.recyclerview.widget.RecyclerView {
    public RecyclerView(android.content.Context context) {
        super(context);
    }
}
