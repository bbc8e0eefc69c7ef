/*
 * Checks the matrix tab: three type pages, each with an access grid and a no-access grid that are
 * filtered live by the search box. Items open either through their own link or, behind a login
 * gate, through a URL requested by id, and every tap is counted by the server. A second test stops
 * the server and expects the tab, and the home tab too, to be rebuilt from the cached answers.
 */
package com.dalrevex.gsapp.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dalrevex.gsapp.LaunchApp;
import com.dalrevex.gsapp.R;
import com.dalrevex.gsapp.app.AppJobs;
import com.dalrevex.gsapp.app.AppMainActivity;
import com.dalrevex.gsapp.app.WebViewActivity;
import com.dalrevex.gsapp.dialog.AppHintDialog;
import com.dalrevex.gsapp.network.HttpCacheUtil;
import com.flyco.tablayout.SlidingTabLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The matrix tab (AppLocalFragment with a LocalTypeFragment per type). */
@RunWith(RobolectricTestRunner.class)
public class AppLocalFragmentTest {

    @Rule
    public final AppJobs.Host host = new AppJobs.Host();

    /** The grid (access or no access) of a type's page, once it holds items. */
    private static RecyclerView grid(AppMainActivity main, int type, int gridId) throws InterruptedException {
        // The matrix fragment is the one shown once tab 0 is selected.
        AppLocalFragment matrix = (AppLocalFragment) AppJobs.shown(main);
        // A one-element array lets the polling lambda hand the found view back to this method.
        View[] page = new View[1];
        LaunchApp.await(10, () -> {
            for (androidx.fragment.app.Fragment child : matrix.getChildFragmentManager().getFragments()) {
                // Matches the child by its "type" argument. If several children match, the last
                // one with a view wins.
                if (String.valueOf(type).equals(child.requireArguments().getString("type")) && child.getView() != null) {
                    page[0] = child.getView();
                }
            }
            // Waits until the grid's adapter is attached, not only until the page exists.
            return page[0] != null && ((RecyclerView) page[0].findViewById(gridId)).getAdapter() != null;
        });
        return page[0].findViewById(gridId);
    }

    @Test
    public void threeTypesFilteredBySearchWhoseItemsOpenBehindTheirGates() throws Exception {
        // a cached first type that cannot be shown: the tab loads from the server all the same
        HttpCacheUtil.getHttpCacheUtil().saveCacheData(RuntimeEnvironment.getApplication(), "local_type_data_0", "{\"access\":[null],\"unAccess\":[]}");
        AppMainActivity main = LaunchApp.bootToMain();
        AppJobs.tab(main, 0);
        SlidingTabLayout tabs = main.findViewById(R.id.local_tab_layout);
        assertEquals(3, tabs.getTabCount());
        // The second tab's title comes from the server's type list.
        assertEquals("产业/系统", tabs.getTitleView(1).getText().toString());
        RecyclerView access = grid(main, 0, R.id.local_already_rv);
        RecyclerView noAccess = grid(main, 0, R.id.local_not_rv);
        assertEquals(2, access.getAdapter().getItemCount());
        assertEquals(1, noAccess.getAdapter().getItemCount());

        EditText search = main.findViewById(R.id.local_top_search_et);
        // Filtering is applied as soon as the text changes, with no wait: the access grid goes
        // from 2 items to 1 and the no-access grid from 1 to 0.
        search.setText("兰州");
        assertEquals(1, access.getAdapter().getItemCount());
        assertEquals(0, noAccess.getAdapter().getItemCount());
        search.setText("");
        // Clears the filter and lets the grids refill before their items are tapped.
        LaunchApp.settle(1);

        AppJobs.tap(access.findViewHolderForAdapterPosition(0).itemView); // itemFlag 0: its own link
        assertTrue(AppJobs.started(main, WebViewActivity.class).getStringExtra("jumpUrl").startsWith(host.server.url() + "/h5/matrix/x1"));

        ((ViewPager) main.findViewById(R.id.local_tab_vp)).setCurrentItem(1);
        RecyclerView industries = grid(main, 1, R.id.local_already_rv);
        LaunchApp.await(10, () -> industries.getAdapter().getItemCount() == 1);
        LaunchApp.settle(1);
        AppJobs.tap(industries.findViewHolderForAdapterPosition(0).itemView); // itemFlag 1: login first
        AppJobs.dialog(AppHintDialog.class);
        // After logging in, the same item gets past its gate, and its URL is then fetched by id.
        AppJobs.login(host.server, AppJobs.MEMBER, AppJobs.MEMBER_PASSWORD);
        AppJobs.tap(industries.findViewHolderForAdapterPosition(0).itemView); // then getMatrixItemUrl
        assertTrue(AppJobs.started(main, WebViewActivity.class).getStringExtra("jumpUrl").startsWith(host.server.url() + "/h5/matrix/x4"));
        LaunchApp.settle(1);
        // Three taps (x1, the gated tap and x4) give a count of 3.
        assertEquals(3, host.server.app.appStatistics("MATRIX_DETAIL")); // every tap, the gated one too
    }

    @Test
    public void theServersAnswersAreCachedAndShownWhenTheServerIsAway() throws Exception {
        AppMainActivity main = LaunchApp.bootToMain();
        AppJobs.tab(main, 0);
        assertEquals(2, grid(main, 0, R.id.local_already_rv).getAdapter().getItemCount());
        // The type-0 answer is cached under a key of the form local_type_data_ followed by the
        // type.
        assertTrue(HttpCacheUtil.getHttpCacheUtil().readCacheData(main, "local_type_data_0").contains("兰州市总工会"));

        // The server is stopped and the field cleared, so later loads have only the cache to go
        // on.
        host.server.stop();
        host.server = null;
        AppMainActivity offline = Robolectric.buildActivity(AppMainActivity.class).setup().get();
        TextView bannerCounter = offline.findViewById(R.id.home_banner_num_tv); // the home tab's cache too
        // The banner counter filling in shows the home tab was also rebuilt from its cache.
        LaunchApp.await(10, () -> bannerCounter.getText().toString().matches("[12]/2"));
        AppJobs.tab(offline, 0);
        RecyclerView access = grid(offline, 0, R.id.local_already_rv);
        LaunchApp.await(10, () -> access.getAdapter().getItemCount() == 2);
        assertEquals("兰州市总工会", ((TextView) access.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.show_org_name_tv)).getText().toString());
    }
}
