/*
 * Starts the launcher activity that the manifest names. Checks that it is MainActivity and that
 * its three buttons open the search, history and settings screens.
 */
package com.booking.okrtravel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Before
    public void startServer() throws Exception {
        StubServer.start();
    }

    @Test
    public void launcherOpensSearchHistoryAndSettings() throws Exception {
        Activity launcher = Screens.launch();
        assertTrue(launcher instanceof MainActivity);
        // Each open clicks on the same launcher and starts the activity that the click asked for.
        assertEquals(SearchActivity.class, Screens.open(launcher, R.id.btnSearch).getClass());
        assertEquals(RecentActivity.class, Screens.open(launcher, R.id.btnRecent).getClass());
        assertEquals(SettingActivity.class, Screens.open(launcher, R.id.btnSettings).getClass());
    }
}
