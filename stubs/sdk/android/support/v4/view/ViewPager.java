/* Stand-in for the support-library class of this name, which SmartRefreshLayout (built against the support library) names; it is the AndroidX class. */
package android.support.v4.view;

public class ViewPager extends androidx.viewpager.widget.ViewPager {
    public ViewPager(android.content.Context context) {
        super(context);
    }
}
