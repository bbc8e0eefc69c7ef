/*
 * Checks HttpCacheUtil through the screens that use it, with the local server from StandInServer
 * reached through the gsapp.host property. Answers the main screen saved are read back by the
 * application and shown again by a later main screen when no server listens. Two reads started
 * together each come back with their own name and data. The settings screen reports the stored
 * size in bytes or KB and clears the cache on a click.
 */
package com.dalrevex.gsapp.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dalrevex.gsapp.LaunchApp;
import com.dalrevex.gsapp.R;
import com.dalrevex.gsapp.app.AppMainActivity;
import com.dalrevex.gsapp.app.user.SettingActivity;
import com.dalrevex.gsapp.application.UnionApplication;
import com.dalrevex.gsapp.base.AppBaseFragment;
import com.dalrevex.gsapp.bean.SchemaInfo;
import com.dalrevex.gsapp.toolboxlibrary.ListUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/**
 * The answer cache as its callers name it: AppBaseActivity saves "appgetDictByType", ApplicationHelper reads
 * "/app/getDictByType", AppBaseFragment saves and reads "app_queryAppHome" (each read answered with its own name); the
 * settings screen sizes and clears it.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpCacheUtilTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    private final HttpCacheUtil cache = HttpCacheUtil.getHttpCacheUtil();
    private final UnionApplication app = UnionApplication.getInstance();
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start();
        System.setProperty("gsapp.host", server.url());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("gsapp.host");
    }

    /**
     * Reads the text a TextView shows, to see what a screen rendered.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void whatTheScreensSaveIsReadUnderTheOtherNameForms() throws Exception {
        LaunchApp.bindServices();
        // Starting the main screen makes it fetch and save the dictionary and home answers. The
        // wait ends once both cache entries are non-empty.
        Robolectric.buildActivity(AppMainActivity.class).setup();
        LaunchApp.await(20, () -> !cache.readCacheData(ctx, AllRequestApplication.getDictByType).isEmpty()
                && !cache.readCacheData(ctx, AllRequestApplication.queryAppHome).isEmpty());

        // the schema list the main screen saved, read back by the application when it has none in memory
        app.setSchemaInfoList(null);
        List<SchemaInfo> schemas = app.getSchemaInfoList(ctx);
        assertEquals(2, schemas.size());
        assertEquals("weixin://", schemas.get(0).getDictValue());

        // the next start with no server: the home tab shows what it saved
        List<String> titles = new ArrayList<>();
        // Collects every banner title from the cached home answer, so the offline screen can be
        // checked against any of them.
        for (JsonElement banner : JsonParser.parseString(cache.readCacheData(ctx, AllRequestApplication.queryAppHome))
                .getAsJsonObject().getAsJsonArray("topBanner")) {
            titles.add(banner.getAsJsonObject().get("title").getAsString());
        }
        assertTrue(titles.contains("职工普惠活动"));
        // The socket frees its port on closing, so the next start finds no server at that address.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("gsapp.host", "http://127.0.0.1:" + closed.getLocalPort());
        }
        AppMainActivity offline = Robolectric.buildActivity(AppMainActivity.class).setup().get();
        // With no server to answer, the banner title shown can only come from the cached home
        // data.
        LaunchApp.await(10, () -> titles.contains(text(offline, R.id.home_banner_title_tv)));
    }

    /** A screen part that starts two cache reads at once. */
    public static class TwoReads extends AppBaseFragment {
        final List<String> reads = new ArrayList<>();

        @Override
        public void initView() {
            saveRequestCacheData("app_second", "2nd"); // a name without a leading "/" reads back as saved
            // The test saved this as app_first, yet the answer is expected back under the name
            // asked for here, /app/first.
            getRequestCacheData("/app/first");
            getRequestCacheData("app_second");
        }

        @Override
        public void readCacheSuccess(String fileName, String cacheData) {
            // Each answer is kept with the name it was read under, so names and data can be
            // checked in pairs.
            reads.add(fileName + " " + cacheData);
        }
    }

    @Test
    public void twoReadsAtOnceEachAnswerWithTheirOwnNameAndData() throws Exception {
        // Saved under the underscore form, while the fragment asks for it in the slash form.
        cache.saveCacheData(ctx, "app_first", "1st");
        TwoReads fragment = new TwoReads();
        Robolectric.buildActivity(FragmentActivity.class).setup().get().getSupportFragmentManager()
                .beginTransaction().add(android.R.id.content, fragment).commitNow();
        LaunchApp.await(10, () -> fragment.reads.size() == 2);
        // Compared as sets because the two reads may finish in either order.
        assertEquals(new HashSet<>(Arrays.asList("/app/first 1st", "app_second 2nd")), new HashSet<>(fragment.reads));
    }

    @Test
    public void settingsShowTheSizeAndClearIt() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("0 B", text(settings, R.id.tv_cache));
        // a schema list of exactly 1536 bytes, saved as the activities save it
        String head = "[{\"dictName\":\"x\",\"dictValue\":\"y://\",\"remark\":\"";
        String tail = "\"}]";
        // The success handler saves the answer the way the activities do. The padding makes the
        // whole text 1536 characters, all ASCII, so it is 1536 bytes.
        settings.doAfterRequestSuccess(AllRequestApplication.getDictByType, head + "r".repeat(1536 - head.length() - tail.length()) + tail);

        // A new settings screen is built because the size text is set when a screen is set up.
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // 1536 / 1024 = 1.5, which is shown with two decimals.
        assertEquals("1.50 KB", text(again, R.id.tv_cache));
        // Clicking the cache row clears the cache, and the size is then checked on the cache
        // itself.
        again.findViewById(R.id.view_cache).performClick();
        assertEquals("0 B", cache.cacheSize(ctx));
        app.setSchemaInfoList(null);
        // With the memory list emptied and the cache cleared, the application has no schema list
        // left to fall back on.
        assertFalse(ListUtils.listIsHasData(app.getSchemaInfoList(ctx)));
    }
}
