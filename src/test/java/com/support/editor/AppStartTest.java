/*
 * Runs the app's launch path through AppStart.launch and checks that it ends on ImageSelection
 * with shayari.db in the files folder. With a network, it also checks that the "My Work" label
 * shows and the screen is not finishing. With no active network, the bundled database must still
 * be unpacked.
 */
package com.support.editor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherUnpacksTheDatabaseAndOpensTheHomeScreen() throws Exception {
        Activity screen = AppStart.launch();

        assertTrue(screen instanceof ImageSelection);
        assertTrue(new File(screen.getFilesDir(), "shayari.db").exists());
        assertTrue(AppStart.labels(screen.getWindow().getDecorView()).contains("My Work"));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void offlineFirstLaunchStillUnpacksTheBundledDatabase() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A null active network makes the app see no connection. It is set before launch so the
        // launcher activity already sees it.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        Activity screen = AppStart.launch();

        assertTrue(screen instanceof ImageSelection);
        assertTrue(new File(app.getFilesDir(), "shayari.db").exists());
    }
}
