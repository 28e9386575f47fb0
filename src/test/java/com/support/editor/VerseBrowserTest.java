/*
 * Exercises ShayariListActivity and ShayariActivity. Most tests first put the database in place
 * with placeDatabase, because the list reads its categories from it; without it the list starts
 * the LOCAL category at once. openList always passes SelectedBGPosition 1 and an IsFromText flag
 * that picks the mode: in text mode a chosen verse goes back through the list as MESSAGE, in
 * editor mode ShayariActivity opens TextActivity and the saved image path comes back through both
 * screens. Started activities do not run by themselves under Robolectric, so each result is handed
 * back with receiveResult.
 */
package com.support.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.support.editor.helper.AppUtils;
import com.write.shayari.hindi.photo.editor.free.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The verse browser: categories from the shipped database, paging, picking in both modes. */
@RunWith(RobolectricTestRunner.class)
public class VerseBrowserTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /** Puts the database in place as Splash does: the shipped zip copied, then unzipped. */
    private void placeDatabase() throws Exception {
        AppUtils.copyAssetToFile(app, "shayari.zip", app.getFilesDir().toString(), "shayari.zip");
        // Asserting the unzip result makes a missing or broken archive fail here instead of in a
        // later check.
        assertTrue(AppUtils.unzip(app.getFilesDir() + "/", "shayari.zip"));
    }

    private ShayariListActivity openList(boolean fromText) {
        // Every list launch passes background position 1, which editor mode forwards to
        // TextActivity.
        return Screens.open(ShayariListActivity.class, new Intent(app, ShayariListActivity.class)
                .putExtra("IsFromText", fromText).putExtra("SelectedBGPosition", 1));
    }

    /** Taps the category at position and returns the intent the list started. */
    private static Intent tapCategory(ShayariListActivity list, int position) {
        GridView grid = list.findViewById(R.id.listView);
        // The position doubles as the row id; the grid child at that position must already be laid
        // out, or getChildAt returns null.
        grid.performItemClick(grid.getChildAt(position), position, position);
        Screens.idle();
        // Null when the tap started nothing.
        return Screens.nextStarted();
    }

    private static String verse(Activity screen) {
        return ((TextView) screen.findViewById(R.id.txt_shayari)).getText().toString();
    }

    private static boolean shown(Activity screen, int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void categoriesComeFromTheShippedDatabaseAndATapOpensTheirVerses() throws Exception {
        placeDatabase();
        ShayariListActivity list = openList(false);
        assertTrue(AppStart.labels(list.getWindow().getDecorView())
                .containsAll(Arrays.asList("प्यार", "दोस्ती", "ज़िंदगी")));

        // Grid position 1 starts category "2"; position 2 in the text-mode test reaches the verses
        // of category "3" used in the paging test.
        Intent started = tapCategory(list, 1);
        assertEquals(ShayariActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("2", started.getStringExtra("category"));
        ShayariActivity verses = Screens.open(ShayariActivity.class, started);
        assertEquals("दोस्ती", ((TextView) verses.findViewById(R.id.txt_title)).getText().toString());
        assertTrue(verse(verses).startsWith("दोस्त वो जो बिन कहे"));
    }

    @Test
    public void nextAndPreviousPageOneVerseAtATimeAndHideAtTheEnds() throws Exception {
        placeDatabase();
        ShayariActivity screen = Screens.open(ShayariActivity.class, new Intent(app, ShayariActivity.class)
                .putExtra("category", "3").putExtra("category_name", "ज़िंदगी"));
        assertTrue(verse(screen).startsWith("ज़िंदगी एक सफ़र"));
        // On the first verse only next is visible.
        assertFalse(shown(screen, R.id.img_pre));
        assertTrue(shown(screen, R.id.img_next));

        Screens.tap(screen, R.id.img_next);
        assertTrue(verse(screen).startsWith("गिरकर उठना"));
        assertTrue(shown(screen, R.id.img_pre) && shown(screen, R.id.img_next));
        Screens.tap(screen, R.id.img_next);
        Screens.tap(screen, R.id.img_next);
        // Three steps reach the fourth and last verse of category "3", where next is hidden.
        assertTrue(verse(screen).startsWith("छोटी खुशियाँ"));
        assertTrue(shown(screen, R.id.img_pre));
        assertFalse(shown(screen, R.id.img_next));

        Screens.tap(screen, R.id.img_pre);
        // Previous goes back one verse and both buttons show again.
        assertTrue(verse(screen).startsWith("कल की फ़िक्र"));
        assertTrue(shown(screen, R.id.img_pre) && shown(screen, R.id.img_next));
    }

    @Test
    public void textModePickReturnsTheVerseThroughTheList() throws Exception {
        placeDatabase();
        ShayariListActivity list = openList(true);
        Intent started = tapCategory(list, 2);
        ShayariActivity verses = Screens.open(ShayariActivity.class, started);
        Screens.tap(verses, R.id.img_next);
        // In text mode done finishes the verse screen with the verse as MESSAGE.
        Screens.tap(verses, R.id.img_done);

        assertTrue(verses.isFinishing());
        Intent result = shadowOf(verses).getResultIntent();
        assertTrue(result.getStringExtra("MESSAGE").startsWith("गिरकर उठना"));
        shadowOf(list).receiveResult(started, Activity.RESULT_OK, result);
        // The list finishes and passes the same MESSAGE on with RESULT_OK.
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        assertEquals(result.getStringExtra("MESSAGE"), shadowOf(list).getResultIntent().getStringExtra("MESSAGE"));
    }

    @Test
    public void editorModePickOpensTheTextScreenAndItsImageComesBackThroughBoth() throws Exception {
        placeDatabase();
        ShayariListActivity list = openList(false);
        Intent toVerses = tapCategory(list, 0);
        ShayariActivity verses = Screens.open(ShayariActivity.class, toVerses);
        // In editor mode done does not finish the verse screen but starts TextActivity with the
        // current verse.
        Screens.tap(verses, R.id.img_done);

        Intent toText = Screens.nextStarted();
        assertEquals(TextActivity.class.getName(), toText.getComponent().getClassName());
        // The background position from the list reaches TextActivity.
        assertEquals(1, toText.getIntExtra("SelectedBGPosition", -1));
        assertFalse(verses.isFinishing());
        TextActivity text = Screens.open(TextActivity.class, toText);
        String shown = ((TextView) text.findViewById(R.id.txt_main)).getText().toString();
        assertTrue(shown.startsWith("तुम पास हो तो मौसम"));
        Screens.tap(text, R.id.img_done);
        // TextActivity saves on a background thread, so the test waits for it to finish.
        Screens.waitFor(text::isFinishing);
        String image = shadowOf(text).getResultIntent().getStringExtra("image");

        // The image result is passed to the verse screen, then its result to the list, each of
        // which finishes in turn.
        shadowOf(verses).receiveResult(toText, Activity.RESULT_OK, shadowOf(text).getResultIntent());
        assertTrue(verses.isFinishing());
        shadowOf(list).receiveResult(toVerses, Activity.RESULT_OK, shadowOf(verses).getResultIntent());
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        assertEquals(image, shadowOf(list).getResultIntent().getStringExtra("image"));
    }

    @Test
    public void withoutADatabaseTheLocalListOpensDirectly() {
        ShayariListActivity list = openList(false);
        // With no database the list starts the LOCAL category at once and shows no categories.
        Intent started = Screens.nextStarted();
        assertEquals("LOCAL", started.getStringExtra("category"));
        assertEquals(0, ((GridView) list.findViewById(R.id.listView)).getCount());

        ShayariActivity verses = Screens.open(ShayariActivity.class, started);
        // The LOCAL category starts at the first entry of array_shayari.
        assertEquals(app.getResources().getStringArray(R.array.array_shayari)[0], verse(verses));
    }

    @Test
    public void offlineNextStopsPastTheEleventhVerse() {
        ShayariActivity screen = Screens.open(ShayariActivity.class, new Intent(app, ShayariActivity.class)
                .putExtra("category", "LOCAL").putExtra("category_name", "Shayari"));
        String[] local = app.getResources().getStringArray(R.array.array_shayari);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network goes off after the screen is open; the local entries up to index 11 are
        // still reached without it.
        shadowOf(cm).setActiveNetworkInfo(null);
        for (int i = 0; i < 11; i++) Screens.tap(screen, R.id.img_next);
        assertEquals(local[11], verse(screen));
        // No toast so far, so paging within the local entries never asks for a connection.
        assertNull(ShadowToast.getTextOfLatestToast());

        Screens.tap(screen, R.id.img_next);
        // One more next stays on index 11 and shows connection_required_for_more.
        assertEquals(local[11], verse(screen));
        assertEquals(app.getString(R.string.connection_required_for_more), ShadowToast.getTextOfLatestToast());
    }
}
