package com.support.editor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
}
