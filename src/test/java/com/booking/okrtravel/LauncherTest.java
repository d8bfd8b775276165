package com.booking.okrtravel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    /** The launcher activity that the manifest names, started as the system would. */
    @SuppressWarnings("unchecked")
    static Activity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    @Before
    public void startServer() throws Exception {
        StubServer.start();
    }

    @Test
    public void launcherOpensSearchHistoryAndSettings() throws Exception {
        Activity launcher = launch();
        int[] entries = {R.id.btnSearch, R.id.btnRecent, R.id.btnSettings};
        Class<?>[] screens = {SearchActivity.class, RecentActivity.class, SettingActivity.class};
        for (int i = 0; i < entries.length; i++) {
            launcher.findViewById(entries[i]).performClick();
            Intent started = shadowOf(launcher).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            Robolectric.buildActivity(screens[i].asSubclass(Activity.class), started).setup();
        }
    }
}
