/*
 * Drives the home screen under Robolectric and checks what each button starts, what Back does, how
 * the storage permission answer changes the Start and My Work taps, and what the banner area shows
 * online and offline. Every test begins with open(), which also checks that the screen asked for
 * write storage as soon as it launched. answer() then feeds the system's reply back through the
 * activity's shadow, using the request intent that assertAskedForStorage kept in the asked field,
 * so answer must follow such a check in the same test. Started intents are read from Screens one
 * at a time, in order.
 */
package com.support.editor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;

import com.write.shayari.hindi.photo.editor.free.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

/** The home screen (ImageSelection): its buttons, Back, the storage permission flow and the banner. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /**
     * WRITE is the only permission requested and answered here. STORE is the web link prefix the
     * shared text must carry, while market() builds the market scheme link that Rate and Back
     * open.
     */
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static final String STORE = "https://play.google.com/store/apps/details?id=";

    /** The permission request the home screen started last. */
    private Intent asked;

    /** Opens the home screen, which asks for storage at once (permissions start denied). */
    private ImageSelection open() {
        ImageSelection home = Screens.open(ImageSelection.class, new Intent());
        // Checking at once means the permission request must be the first intent the launch
        // starts; any other intent first fails here.
        assertAskedForStorage();
        return home;
    }

    /** The system's permission request, as the platform starts it. */
    private void assertAskedForStorage() {
        // Kept so answer() replies to this exact request; each later check overwrites it.
        asked = Screens.nextStarted();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, asked.getAction());
        assertArrayEquals(new String[]{WRITE},
                asked.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES));
    }

    /** The system's answer to the last request; rationale is whether it would ask again. */
    private void answer(ImageSelection home, boolean granted, boolean rationale) {
        if (granted) {
            // Granted before the result arrives, so any permission check the activity makes while
            // handling the result already sees it granted.
            Screens.grantStorage();
        }
        // Set before delivery because the activity's reply depends on it: true with a denial
        // leaves the screen quiet until a tap, false shows the settings dialog at once.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(WRITE, rationale);
        // Mirrors the platform result: names and results are index-aligned arrays, one entry each
        // here.
        Intent result = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{WRITE})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{
                        granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        shadowOf(home).receiveResult(asked, Activity.RESULT_OK, result);
        // Runs queued work so dialogs and intents started by the result handler exist before the
        // asserts.
        Screens.idle();
    }

    private static void assertNoDialog() {
        AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
        // Passes when no dialog was ever shown or the latest one is dismissed; only the latest
        // dialog is tracked.
        assertTrue(latest == null || !latest.isShowing());
    }

    private static AlertDialog dialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static void press(AlertDialog dialog, int button) {
        // The click's effect is queued, so idle runs it before the caller checks started intents
        // or finishing.
        dialog.getButton(button).performClick();
        Screens.idle();
    }

    private static String market(String packageName) {
        return "market://details?id=" + packageName;
    }

    @Test
    public void startAndMyWorkAskForStorageUntilGranted() {
        ImageSelection home = open();
        // The request carries code 1010; this pins the code the activity uses.
        assertEquals(1010, shadowOf(home).getLastRequestedPermission().requestCode);
        // Both buttons behave the same while denied; each pass ends with a fresh request, so the
        // next answer() replies to the right intent.
        for (int id : new int[]{R.id.txt_start, R.id.txt_my_work}) {
            // Denied once: no settings dialog; the tap explains why, and its OK asks again.
            answer(home, false, true);
            assertNoDialog();
            Screens.tap(home, id);
            AlertDialog rationale = dialog();
            assertEquals(home.getString(R.string.permission_write), shadowOf(rationale).getMessage().toString());
            // The rationale dialog starts nothing until its OK is pressed.
            assertNull(Screens.nextStarted());
            press(rationale, AlertDialog.BUTTON_POSITIVE);
            assertAskedForStorage();
        }

        // Once granted, no dialog appears and each tap starts its screen directly.
        answer(home, true, false);
        assertNoDialog();
        Screens.tap(home, R.id.txt_start);
        Intent editor = Screens.nextStarted();
        assertEquals(EditorActivity.class.getName(), editor.getComponent().getClassName());
        // The default is true, so false here proves the extra is set to false.
        assertFalse(editor.getBooleanExtra("IsActivityForResult", true));
        Screens.tap(home, R.id.txt_my_work);
        assertEquals(MyWorkActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
        // Exactly one intent per tap: nothing extra was started.
        assertNull(Screens.nextStarted());
    }

    @Test
    public void deniedForGoodLeadsToTheAppSettings() {
        ImageSelection home = open();
        // Denied with no rationale is the never-ask-again case: the dialog shows without a tap and
        // its OK opens this app's details page in Settings.
        answer(home, false, false);
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        Intent opened = Screens.nextStarted();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, opened.getAction());
        assertEquals("package:" + home.getPackageName(), opened.getDataString());
    }

    @Test
    public void moreAppsOffersTheMakersAppsInTheStore() {
        ImageSelection home = open();
        Screens.tap(home, R.id.txt_more);
        AlertDialog more = dialog();
        // The More Apps dialog starts nothing until its positive button is pressed.
        assertNull(Screens.nextStarted());
        press(more, AlertDialog.BUTTON_POSITIVE);
        Intent store = Screens.nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(home.getString(R.string.more_apps_url), store.getDataString());
    }

    @Test
    public void rateOpensTheStorePageAndShareSendsItsLink() {
        ImageSelection home = open();
        Screens.tap(home, R.id.txt_rate);
        Intent rate = Screens.nextStarted();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(market(home.getPackageName()), rate.getDataString());

        Screens.tap(home, R.id.txt_share);
        Intent chooser = Screens.nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(STORE + home.getPackageName(), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void disclaimerShowsItsMessage() {
        ImageSelection home = open();
        Screens.tap(home, R.id.txt_Disclaimer);
        AlertDialog disclaimer = dialog();
        assertEquals(home.getString(R.string.Disclaimer), shadowOf(disclaimer).getTitle().toString());
        assertEquals(home.getString(R.string.Disclaimer_msg), shadowOf(disclaimer).getMessage().toString());
        press(disclaimer, AlertDialog.BUTTON_POSITIVE);
        // OK only dismisses the disclaimer; the home screen keeps running.
        assertFalse(disclaimer.isShowing());
        assertFalse(home.isFinishing());
    }

    @Test
    public void backAsksToRateAndLeavesEitherWay() {
        ImageSelection home = open();
        back(home);
        // Back alone does not finish; it shows the rate dialog, and either button then finishes
        // the screen.
        assertFalse(home.isFinishing());
        press(dialog(), AlertDialog.BUTTON_NEGATIVE);
        assertNull(Screens.nextStarted());
        assertTrue(home.isFinishing());

        // A second instance is needed because the first is finishing; open() again consumes its
        // new permission request.
        home = open();
        back(home);
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(market(home.getPackageName()), Screens.nextStarted().getDataString());
        assertTrue(home.isFinishing());
    }

    private static void back(ImageSelection home) {
        // Sent as a down and up pair, as a real key press arrives.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Screens.idle();
    }

    @Test
    public void bannerAreaShowsThePromoOnlyWhenOfflineAndTheDataIsUnpackedEitherWay() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept to restore the online state for the second half.
        NetworkInfo connected = manager.getActiveNetworkInfo();
        // No active network counts as offline.
        shadowOf(manager).setActiveNetworkInfo(null);
        View offline = open().findViewById(R.id.fl_adplaceholder);
        // Drawables from the same resource share one constant state, while getDrawable returns a
        // new instance each call, so states are compared instead of objects.
        assertSame(app.getDrawable(R.drawable.promo_banner).getConstantState(),
                offline.getBackground().getConstantState());
        // The database file may not exist yet when open() returns, so this polls until it does.
        Screens.waitFor(() -> new File(app.getFilesDir(), "shayari.db").exists());

        shadowOf(manager).setActiveNetworkInfo(connected);
        View online = open().findViewById(R.id.fl_adplaceholder);
        // Online, the placeholder has no background at all.
        assertNull(online.getBackground());
    }
}
