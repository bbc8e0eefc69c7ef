package com.dalrevex.gsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dalrevex.gsapp.app.AppMainActivity;
import com.dalrevex.gsapp.application.UnionApplication;
import com.dalrevex.gsapp.fragment.AppHomeFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The start: from the launcher through the splash to the home tab of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        System.setProperty("gsapp.host", server.url());
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("gsapp.host");
    }

    @Test
    public void bootsFromTheLauncherToTheHomeTab() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof UnionApplication);
        // what the app's code reaches through getInstance (initOtherInfo after the agreement among it) is the running application
        assertSame(RuntimeEnvironment.getApplication(), UnionApplication.getInstance());
        AppMainActivity main = LaunchApp.bootToMain();

        Fragment shown = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                shown = fragment;
            }
        }
        assertTrue(shown instanceof AppHomeFragment);
        // the home data came from the server: the first banner's title and the counter
        TextView bannerTitle = main.findViewById(R.id.home_banner_title_tv);
        TextView counter = main.findViewById(R.id.home_banner_num_tv);
        assertTrue(bannerTitle.getText().length() > 0);
        assertTrue(counter.getText().toString().matches("\\d+/2"));
        assertEquals(1, server.app.appStatistics("LAUNCHAPP"));
        // a plain start shows no toast
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }
}
