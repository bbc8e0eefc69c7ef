/*
 * Drives the service map screen, opened from tab 1 of the main screen for a member logged in on
 * the server. It waits for the area's sites and activities to load, taps a site card and the
 * activity tab, then switches area through AppChooseAreaActivity and reads the recent-area list
 * kept in preferences. Small helpers read a TextView's text, find an area row by its name and
 * collect one view's text from each child of a list or pager.
 */
package com.dalrevex.gsapp.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dalrevex.gsapp.LaunchApp;
import com.dalrevex.gsapp.R;
import com.dalrevex.gsapp.app.map.ServiceMapActivity;
import com.dalrevex.gsapp.base.AppConfig;
import com.dalrevex.gsapp.bean.AreaLocalInfo;
import com.dalrevex.gsapp.toolboxlibrary.FastJsonUtils;
import com.dalrevex.gsapp.toolboxlibrary.PreferenceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The map tab (ServiceMapActivity): the sites and activities of the user's area. */
@RunWith(RobolectricTestRunner.class)
public class ServiceMapActivityTest {

    @Rule
    public final AppJobs.Host host = new AppJobs.Host();

    private static String text(ServiceMapActivity map, int id) {
        return ((TextView) map.findViewById(id)).getText().toString();
    }

    /** The item of the area list with this name. */
    private static View area(AppChooseAreaActivity areas, String name) {
        // Every position is looked up through findViewHolderForAdapterPosition, which returns null
        // for rows that are not laid out, so every row has to be bound here. The last matching
        // item wins, and null is returned when no name matches.
        RecyclerView all = areas.findViewById(R.id.all_area_view);
        View found = null;
        for (int i = 0; i < all.getAdapter().getItemCount(); i++) {
            View item = all.findViewHolderForAdapterPosition(i).itemView;
            if (name.equals(((TextView) item.findViewById(R.id.item_area_name_tv)).getText().toString())) {
                found = item;
            }
        }
        return found;
    }

    /** The text of view id in each child of a list or pager, in child order. */
    private static List<String> texts(ViewGroup rows, int id) {
        List<String> found = new ArrayList<>();
        // Only children currently attached to the ViewGroup are read, so for a ViewPager these are
        // the pages it has created, which can be fewer than its adapter count.
        for (int i = 0; i < rows.getChildCount(); i++) {
            found.add(((TextView) rows.getChildAt(i).findViewById(id)).getText().toString());
        }
        return found;
    }

    @Test
    public void sitesAndActivitiesOfTheUsersAreaInTabsListsAndCards() throws Exception {
        // Logging in before the boot gives the map a user but no chosen area, so it starts on the
        // default city asserted below.
        AppJobs.login(host.server, AppJobs.MEMBER, AppJobs.MEMBER_PASSWORD);
        AppMainActivity main = LaunchApp.bootToMain();
        AppJobs.tab(main, 1);
        ServiceMapActivity map = Robolectric.buildActivity(ServiceMapActivity.class,
                AppJobs.started(main, ServiceMapActivity.class)).setup().get();
        // Waits until the activity count reads 2 before the other counts and views are read.
        LaunchApp.await(10, () -> "2".equals(text(map, R.id.my_activity_num_tv)));
        assertEquals("兰州市", text(map, R.id.service_area_tv)); // no area chosen yet
        assertEquals("2", text(map, R.id.site_num_tv));
        assertEquals("2", text(map, R.id.all_activity_num_tv));
        assertEquals(2, ((ViewPager) map.findViewById(R.id.site_vp)).getAdapter().getCount());
        // The opening-hours text is looked for among the pager's created pages, so one matching
        // site is enough.
        assertTrue(texts(map.findViewById(R.id.site_vp), R.id.site_open_time_tv).contains("营业时间: 09:00-17:30"));

        RecyclerView sites = map.findViewById(R.id.site_rv);
        AppJobs.tap(sites.findViewHolderForAdapterPosition(0).itemView); // its card and details
        LaunchApp.await(10, () -> map.findViewById(R.id.site_details_layout).getVisibility() == View.VISIBLE);
        assertEquals("城关区职工服务中心", text(map, R.id.site_details_name_tv));
        assertEquals(2, ((GridView) map.findViewById(R.id.site_facility_gv)).getAdapter().getCount());

        // Switching to the activity tab shows the activity list and hides the site list, as
        // checked after the loop.
        AppJobs.tap(map.findViewById(R.id.all_activity_tab_layout));
        assertEquals(View.VISIBLE, map.findViewById(R.id.all_activity_rv).getVisibility());
        // One row bound to each activity in turn, as the list recycles it: 亲子读书会 has no cover and still shows its title.
        RecyclerView activityList = map.findViewById(R.id.all_activity_rv);
        RecyclerView.Adapter adapter = activityList.getAdapter();
        RecyclerView.ViewHolder row = adapter.createViewHolder(activityList, adapter.getItemViewType(0));
        List<String> activities = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            adapter.bindViewHolder(row, i);
            activities.add(((TextView) row.itemView.findViewById(R.id.activity_name_tv)).getText().toString());
        }
        // The collected titles are the assertion message, so a failure shows which titles were
        // actually bound.
        assertTrue(activities.toString(), activities.contains("职工健步走") && activities.contains("亲子读书会"));
        assertEquals(View.GONE, map.findViewById(R.id.site_rv).getVisibility());

        AppJobs.tap(map.findViewById(R.id.service_area_tv)); // another area
        Intent choose = AppJobs.started(map, AppChooseAreaActivity.class);
        AppChooseAreaActivity areas = Robolectric.buildActivity(AppChooseAreaActivity.class, choose).setup().get();
        AppJobs.tap(area(areas, "天水市")); // picked from the bundled area list
        // The chooser sets CHOOSE_AREA_CODE itself; the test then hands that same code back to the
        // map, as the system would when the chooser closes.
        assertEquals(AppConfig.CHOOSE_AREA_CODE, shadowOf(areas).getResultCode());
        shadowOf(map).receiveResult(choose, AppConfig.CHOOSE_AREA_CODE, null);
        // Both counts drop to 1 for the new area; waiting on both avoids reading one before the
        // other has loaded.
        LaunchApp.await(10, () -> "1".equals(text(map, R.id.site_num_tv)) && "1".equals(text(map, R.id.all_activity_num_tv)));
        assertEquals("天水市", text(map, R.id.service_area_tv));
        assertEquals(Arrays.asList("天水市职工之家"), texts(map.findViewById(R.id.site_vp), R.id.site_name_tv));

        // The recent areas: the newest pick leads, one picked again moves up, three at most.
        for (String name : new String[]{"白银市", "天水市"}) {
            // Each pick uses a fresh chooser built with no intent. After picking 天水市, then 白银市,
            // then 天水市 again, the stored order is 天水市 followed by 白银市.
            AppJobs.tap(area(Robolectric.buildActivity(AppChooseAreaActivity.class).setup().get(), name));
        }
        List<AreaLocalInfo> recent = FastJsonUtils.backList(PreferenceUtil.getInstance().getString("old_choose_data", ""), AreaLocalInfo.class);
        assertTrue(recent.size() <= 3);
        assertEquals("天水市", recent.get(0).getAreaName());
        assertEquals("白银市", recent.get(1).getAreaName());
    }
}
