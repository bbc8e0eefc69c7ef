/*
 * Boots the whole app against a test server provided by the AppJobs.Host rule and checks the home
 * tab for a guest, a member and a newly created user. Tests find the fragment and its category
 * pages in the view tree and tap service-hall items whose loginFlag decides between opening a page
 * and showing a hint. They also edit the cache, the preferences and the server's data to reach
 * failure and expiry paths. LaunchApp.await and settle give the asynchronous loads time to finish
 * before each assertion.
 */
package com.dalrevex.gsapp.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dalrevex.gsapp.LaunchApp;
import com.dalrevex.gsapp.R;
import com.dalrevex.gsapp.app.AppJobs;
import com.dalrevex.gsapp.app.AppMainActivity;
import com.dalrevex.gsapp.app.WebViewActivity;
import com.dalrevex.gsapp.application.UnionApplication;
import com.dalrevex.gsapp.base.AppConfig;
import com.dalrevex.gsapp.dialog.AppHintDialog;
import com.dalrevex.gsapp.dialog.AppHomeNoticeDialog;
import com.dalrevex.gsapp.dialog.AppToDoDialog;
import com.dalrevex.gsapp.dialog.IntegralDialog;
import com.dalrevex.gsapp.network.AllRequestApplication;
import com.dalrevex.gsapp.network.AppH5Config;
import com.dalrevex.gsapp.network.HttpCacheUtil;
import com.dalrevex.gsapp.toolboxlibrary.PreferenceUtil;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cn.bertsir.zbar.QRActivity;

/** The home tab (AppHomeFragment with its HomeTypeFragment pages), and the gates of onClickJump. */
@RunWith(RobolectricTestRunner.class)
public class AppHomeFragmentTest {

    /**
     * Each test gets its server through this rule. The server's app object exposes data and
     * counters that the tests read and change.
     */
    @Rule
    public final AppJobs.Host host = new AppJobs.Host();

    /**
     * The cast holds only while the home tab is the one shown, which is the state right after
     * bootToMain.
     */
    private static AppHomeFragment home(AppMainActivity main) {
        return (AppHomeFragment) AppJobs.shown(main);
    }

    /** Taps item i of the service hall. */
    private static void hall(AppMainActivity main, int i) {
        // The pager finds the grid inside its attached page. Position i must already be laid out,
        // because findViewHolderForAdapterPosition returns null otherwise.
        ViewPager pager = main.findViewById(R.id.home_all_service_vp);
        RecyclerView grid = pager.findViewById(R.id.item_my_recycle_view);
        AppJobs.tap(grid.findViewHolderForAdapterPosition(i).itemView);
    }

    private static View categoryPage(AppMainActivity main, int page) {
        // Page indexes follow the order in which the child fragment manager holds the category
        // fragments.
        Fragment typePage = home(main).getChildFragmentManager().getFragments().get(page);
        return typePage.requireView();
    }

    @Test
    public void guestSeesTheServersHomeWithItsCategoryPagesAndAdverts() throws Exception {
        // a first category page cached by an older start that cannot be shown: the page loads all the same
        HttpCacheUtil.getHttpCacheUtil().saveCacheData(RuntimeEnvironment.getApplication(), "home_cms_1", "{\"list\":[null]}");
        AppMainActivity main = LaunchApp.bootToMain();
        assertEquals("0", ((TextView) main.findViewById(R.id.home_top_ji_fen_tv)).getText().toString());
        String counter = ((TextView) main.findViewById(R.id.home_banner_num_tv)).getText().toString();
        // The counter may read either page when it is sampled, so the expected title is picked
        // from its first digit.
        assertTrue(counter.matches("[12]/2"));
        assertEquals(counter.startsWith("1") ? "职工普惠活动" : "技能大赛报名",
                ((TextView) main.findViewById(R.id.home_banner_title_tv)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.floating_view).getVisibility()); // the AI button
        assertEquals(View.VISIBLE, main.findViewById(R.id.home_hot_banner).getVisibility());
        SlidingTabLayout tabs = main.findViewById(R.id.home_show_tab_layout);
        assertEquals(2, tabs.getTabCount());
        assertEquals(0, tabs.getCurrentTab()); // the dictionary's tabDefaultIndex
        // A successful home load leaves its answer in the cache under the request's own key.
        assertTrue(!HttpCacheUtil.getHttpCacheUtil().readCacheData(main, AllRequestApplication.queryAppHome).isEmpty());

        RecyclerView wall = categoryPage(main, 0).findViewById(R.id.have_my_recycle_view);
        assertEquals(10, wall.getAdapter().getItemCount());
        SmartRefreshLayout refresh = categoryPage(main, 0).findViewById(R.id.have_smart_refresh_layout);
        // page 2 fails (the server has lost the category for a moment): the list of page 1 stays
        JsonObject walls = ((JsonObject) ReflectionHelpers.getField(host.server.app, "data")).getAsJsonObject("walls");
        JsonElement category = walls.remove("1");
        refresh.autoLoadMore();
        // Lets the failed request finish, so the checks that follow see its effect rather than a
        // pending load.
        LaunchApp.settle(2);
        assertEquals(View.VISIBLE, wall.getVisibility());
        assertEquals(10, wall.getAdapter().getItemCount());
        walls.add("1", category);
        refresh.autoLoadMore();
        // The 10 items of page 1 plus 1 from page 2 give 11.
        LaunchApp.await(10, () -> wall.getAdapter().getItemCount() == 11); // page 2 on the next try

        AppHomeNoticeDialog adverts = AppJobs.dialog(AppHomeNoticeDialog.class);
        // With a guest, the advert dialog pages through both adverts.
        assertEquals(2, ((ViewPager) adverts.findViewById(R.id.show_notice_vp)).getAdapter().getCount());

        // the dictionary's tabChooseIndex wins over tabDefaultIndex on the next load
        Map<String, Object> dict = new HashMap<>(UnionApplication.getInstance().getAllSaveDictMap());
        dict.put("tabChooseIndex", "1");
        UnionApplication.getInstance().setAllSaveDictMap(dict);
        // Sends the same key and action pair that the fragment's refresh handler listens for.
        home(main).onRefreshFragment(Collections.singletonMap(AppConfig.FragmentRefreshKey, AppConfig.HomeRefreshAction));
        LaunchApp.await(10, () -> tabs.getCurrentTab() == 1);
    }

    @Test
    public void guestOpensFreeItemsAndIsAskedToLogInForTheOthers() throws Exception {
        AppMainActivity main = LaunchApp.bootToMain();
        hall(main, 0); // loginFlag 0: through single sign-on to its page
        assertTrue(AppJobs.started(main, WebViewActivity.class).getStringExtra("jumpUrl").startsWith(host.server.url() + "/h5/legal"));
        hall(main, 1); // loginFlag 1
        // The loginFlag 1 item shows the login hint instead of opening a page.
        AppHintDialog login = AppJobs.dialog(AppHintDialog.class);
        assertEquals("您尚未登录，请前往登录！", ((TextView) login.findViewById(R.id.body_textview)).getText().toString());
        // Of the two taps above, exactly one is counted under HALL_HELP.
        assertEquals(1, host.server.app.appStatistics("HALL_HELP"));
    }

    @Test
    public void memberSignsInOnceADayHidesAnAdvertAndPassesTheMemberGates() throws Exception {
        AppJobs.login(host.server, AppJobs.MEMBER, AppJobs.MEMBER_PASSWORD);
        // a hidden-advert record that cannot be read: the ticks start a new one
        PreferenceUtil.getInstance().saveString(UnionApplication.getInstance().getAppUserInfo().getAuid(), "{broken");
        AppMainActivity main = LaunchApp.bootToMain();
        // The daily sign-in dialog appears. The points label then changes from "0" once sign-in
        // has been credited.
        AppJobs.dialog(IntegralDialog.class);
        LaunchApp.await(10, () -> !"0".contentEquals(((TextView) main.findViewById(R.id.home_top_ji_fen_tv)).getText()));

        AppHomeNoticeDialog adverts = AppJobs.dialog(AppHomeNoticeDialog.class);
        ViewPager pages = adverts.findViewById(R.id.show_notice_vp);
        ((CheckBox) pages.getChildAt(0).findViewById(R.id.choose_iv_no_cb)).setChecked(true); // advert 10: not for 7 days
        adverts.dismiss();
        // two ticks of eight days ago come before it in the record: they have run out
        String auid = UnionApplication.getInstance().getAppUserInfo().getAuid();
        // Rebuilds the record with two entries dated eight days back (8 × 24 × 60 × 60 × 1000 =
        // 691,200,000 ms), which is past the 7-day window, placed before the real tick of advert
        // 10.
        JSONObject ticked = new JSONObject(PreferenceUtil.getInstance().getString(auid, ""));
        JSONObject record = new JSONObject();
        long eightDaysAgo = System.currentTimeMillis() - 8L * 24 * 60 * 60 * 1000;
        record.put(auid + "_7", eightDaysAgo).put(auid + "_1", eightDaysAgo);
        record.put(auid + "_10", ticked.getLong(auid + "_10"));
        PreferenceUtil.getInstance().saveString(auid, record.toString());

        hall(main, 2); // loginFlag 2, itemFlag 1: the link comes by id
        assertTrue(AppJobs.started(main, WebViewActivity.class).getStringExtra("jumpUrl").startsWith(host.server.url() + "/h5/member/service"));
        // The flag pair "3", "0" marks a non-members-only target, so a member gets a toast instead
        // of a page.
        home(main).onClickJump("x", "会员专享", host.server.url() + "/h5/x", "3", "0"); // for non-members only
        assertEquals("您已是会员", ShadowToast.getTextOfLatestToast());
        // With the camera permission granted, the scan button goes straight to QRActivity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        AppJobs.tap(main.findViewById(R.id.top_scan_action_iv));
        AppJobs.started(main, QRActivity.class);

        // Clears the shown-dialog list, so the lookups below only see dialogs of the new activity.
        ShadowDialog.reset();
        AppMainActivity again = Robolectric.buildActivity(AppMainActivity.class).setup().get();
        ViewPager pagesAgain = AppJobs.dialog(AppHomeNoticeDialog.class).findViewById(R.id.show_notice_vp);
        // Advert 10 is still hidden and the expired "_1" entry does not hide advert 1, so the "_1"
        // and "_10" keys are told apart.
        assertEquals(1, pagesAgain.getAdapter().getCount()); // advert 1 only, though "1" is part of "10"
        LaunchApp.settle(2);
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            // The sign-in dialog does not return on a second start on the same day.
            assertTrue(!(dialog instanceof IntegralDialog)); // signed in already today
        }
    }

    @Test
    public void newUserGetsOneDialogPerToDoAndTheMemberGateOffersAuthentication() throws Exception {
        // Creates a fresh account on the test server that has neither a real name nor membership.
        host.server.app.presetAppUser("13900000001", "Pw123456");
        AppJobs.login(host.server, "13900000001", "Pw123456");
        AppMainActivity main = LaunchApp.bootToMain();
        // Polls until exactly two to-do dialogs are shown, one for each missing step.
        LaunchApp.await(10, () -> {
            int todos = 0;
            for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
                todos += dialog instanceof AppToDoDialog ? 1 : 0;
            }
            return todos == 2; // no real name, not a member
        });
        AppToDoDialog todo = AppJobs.dialog(AppToDoDialog.class);
        // The to-do dialog's right button opens a page under /h5/.
        AppJobs.tap(todo.findViewById(R.id.to_do_right_tv));
        assertTrue(AppJobs.started(main, WebViewActivity.class).getStringExtra("jumpUrl").contains("/h5/"));

        hall(main, 2); // loginFlag 2 for a non-member
        // For a non-member, loginFlag 2 offers authentication, and its right button leads to
        // AppH5Config.RZ_URL.
        AppHintDialog authenticate = AppJobs.dialog(AppHintDialog.class);
        assertEquals("去认证", ((TextView) authenticate.findViewById(R.id.rightButton)).getText().toString());
        AppJobs.tap(authenticate.findViewById(R.id.rightButton));
        Intent page = AppJobs.started(main, WebViewActivity.class);
        assertTrue(page.getStringExtra("jumpUrl").startsWith(AppH5Config.RZ_URL));
    }
}
