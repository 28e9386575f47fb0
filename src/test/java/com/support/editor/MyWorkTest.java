/*
 * Tests the saved images grid and the full-screen viewer it opens, with native graphics so PNGs
 * are really encoded and decoded. setUp grants storage and names the folder the screens list;
 * save() writes solid colour PNGs named Shayari_i.png, so colourOf can map any path back to its
 * colour and the asserts can tell which image is shown without depending on the order the grid
 * lists files. tapCell clicks a cell, records the path array the grid passed on, stops the grid
 * and opens the viewer with that intent. The grid's controller stays in a field so a test can
 * later restart it and see the folder's new contents.
 */
package com.support.editor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.write.shayari.hindi.photo.editor.free.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** My Work: the grid of saved images and the viewer with its paging, delete, share, set as and wallpaper. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyWorkTest {

    /**
     * save() picks colours by index, so it can write at most three images.
     */
    private static final int[] COLOURS = {Color.RED, Color.GREEN, Color.BLUE};

    private File folder;
    private ActivityController<MyWorkActivity> grid;
    /** The paths the grid handed to the viewer, in page order. */
    private String[] paths;

    @Before
    public void setUp() {
        Screens.grantStorage();
        // The grid lists this folder, as the tests below show by finding the files written here.
        folder = new File(Environment.getExternalStorageDirectory(), "Hindi Photo Shayari");
    }

    /** Writes count images of 600x600 px, one colour each, as the editor saves them. */
    private void save(int count) throws Exception {
        folder.mkdirs();
        for (int i = 0; i < count; i++) {
            // 600 px makes the half-size thumbnail 300 px and gives a centre pixel at 300,300.
            Bitmap bitmap = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(COLOURS[i]);
            try (FileOutputStream out = new FileOutputStream(new File(folder, "Shayari_" + i + ".png"))) {
                // PNG is lossless, so pixel colours read back compare exactly.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    private MyWorkActivity openGrid() {
        // setup() runs create, start and resume, so the grid has already listed the folder when
        // this returns.
        grid = Robolectric.buildActivity(MyWorkActivity.class).setup();
        return grid.get();
    }

    private GridView gridView() {
        return grid.get().findViewById(R.id.listView);
    }

    /** Taps the grid's cell at position and opens the viewer the tap starts. */
    private MyWorkViewActivity tapCell(int position) {
        GridView cells = gridView();
        // Clicks the cell's view with position doubling as the row id.
        cells.performItemClick(cells.getChildAt(position), position, position);
        Intent started = Screens.nextStarted();
        assertEquals(MyWorkViewActivity.class.getName(), started.getComponent().getClassName());
        // -1 is the default, so a missing position extra fails here.
        assertEquals(position, started.getIntExtra("position", -1));
        paths = started.getStringArrayExtra("img_path");
        // The grid is stopped as it would be behind the viewer; the later restart().resume() calls
        // rely on it being stopped.
        grid.pause().stop();
        return Screens.open(MyWorkViewActivity.class, started);
    }

    private static Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /** The colour save() gave the file at a path (by its name). */
    private int colourOf(String path) {
        // The regex keeps only the index: ".../Shayari_2.png" gives "2", so COLOURS[2], blue.
        return COLOURS[Integer.parseInt(path.replaceAll(".*Shayari_(\\d+)\\.png", "$1"))];
    }

    private static boolean visible(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void gridShowsEmptyTextThenEverySavedImageOnReturn() throws Exception {
        MyWorkActivity work = openGrid();
        // An empty folder shows the no-items text and hides the grid.
        assertTrue(visible(work, R.id.txt_no_item));
        assertFalse(visible(work, R.id.listView));

        save(3);
        // Leaving and returning through the whole lifecycle makes the grid list the folder again
        // and pick up the three new files.
        grid.pause().stop().restart().resume();
        Screens.idle();
        assertFalse(visible(work, R.id.txt_no_item));
        assertTrue(visible(work, R.id.listView));
        GridView cells = gridView();
        assertEquals(3, cells.getAdapter().getCount());
        // All three cells are laid out as child views, so each thumbnail can be read.
        assertEquals(3, cells.getChildCount());
        List<String> listed = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            String path = (String) cells.getAdapter().getItem(i);
            listed.add(new File(path).getName());
            // Thumbnails: the 600 px image decoded at half size.
            Bitmap thumbnail = shown((ImageView) cells.getChildAt(i).findViewById(R.id.image));
            // Half of 600 is 300, and 150,150 is the thumbnail's centre.
            assertEquals(300, thumbnail.getWidth());
            assertEquals(colourOf(path), thumbnail.getPixel(150, 150));
        }
        // Sorted because the listing order is not fixed; only the set of names is checked.
        listed.sort(null);
        assertEquals(Arrays.asList("Shayari_0.png", "Shayari_1.png", "Shayari_2.png"), listed);
    }

    @Test
    public void viewerOpensAtTheTappedImageAndPagesWithArrowsHiddenAtTheEnds() throws Exception {
        save(3);
        openGrid();
        MyWorkViewActivity viewer = tapCell(1);
        ImageView page = viewer.findViewById(R.id.img_full_photo);
        // The path array the viewer got matches the grid adapter's order.
        assertEquals(paths[1], gridView().getAdapter().getItem(1));
        assertEquals(colourOf(paths[1]), shown(page).getPixel(300, 300));
        assertTrue(visible(viewer, R.id.img_pre) && visible(viewer, R.id.img_next));

        // Paging from 1 to 2 reaches the last page, so only the next arrow hides.
        Screens.tap(viewer, R.id.img_next);
        page = viewer.findViewById(R.id.img_full_photo);
        assertEquals(colourOf(paths[2]), shown(page).getPixel(300, 300));
        assertTrue(visible(viewer, R.id.img_pre));
        assertFalse(visible(viewer, R.id.img_next));

        Screens.tap(viewer, R.id.img_pre);
        // Two steps back from 2 reach page 0, where only the previous arrow hides.
        Screens.tap(viewer, R.id.img_pre);
        page = viewer.findViewById(R.id.img_full_photo);
        assertEquals(colourOf(paths[0]), shown(page).getPixel(300, 300));
        assertFalse(visible(viewer, R.id.img_pre));
        assertTrue(visible(viewer, R.id.img_next));
    }

    @Test
    public void deleteAsksThenRemovesTheFileAndTheGridNoLongerHasIt() throws Exception {
        save(3);
        openGrid();
        MyWorkViewActivity viewer = tapCell(0);
        Screens.tap(viewer, R.id.img_next);
        // Page 1 after one step from page 0.
        File doomed = new File(paths[1]);

        Screens.tap(viewer, R.id.img_delete);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to remove this image?", shadowOf(ask).getMessage().toString());
        // Cancelling keeps the file and the viewer.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Screens.idle();
        assertTrue(doomed.exists());
        assertFalse(viewer.isFinishing());

        Screens.tap(viewer, R.id.img_delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.idle();
        assertFalse(doomed.exists());
        // Confirming deletes the file and closes the viewer.
        assertTrue(viewer.isFinishing());

        // The grid was stopped by tapCell, so this return makes it list the folder again, now with
        // two files.
        grid.restart().resume();
        Screens.idle();
        assertEquals(2, gridView().getAdapter().getCount());
        for (int i = 0; i < 2; i++) {
            assertFalse(doomed.getPath().equals(gridView().getAdapter().getItem(i)));
        }
    }

    @Test
    public void shareAndSetAsOfferTheShownFileToOtherApps() throws Exception {
        save(2);
        openGrid();
        MyWorkViewActivity viewer = tapCell(1);
        // The raw file bytes, to compare with what the shared content URI yields.
        byte[] bytes = Files.readAllBytes(new File(paths[1]).toPath());

        Screens.tap(viewer, R.id.txt_share);
        Intent send = Screens.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        Uri shared = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
        // The file goes out as a content URI from the app's own provider authority, not a file
        // path.
        assertEquals(viewer.getPackageName() + ".provider", shared.getAuthority());
        assertArrayEquals(bytes, read(shared));

        Screens.tap(viewer, R.id.txt_setas);
        Intent attach = Screens.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        // The read grant lets the receiving app open the URI.
        assertTrue((attach.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertArrayEquals(bytes, read(attach.getData()));
    }

    private static byte[] read(Uri uri) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(uri)) {
            return in.readAllBytes();
        }
    }

    @Test
    public void wallpaperSetsTheShownImageAndAFileThatIsNoImageLeavesItAsItWas() throws Exception {
        save(1);
        // A non-image file in the same folder is listed too, so the viewer gets two pages.
        Files.write(new File(folder, "notes.txt").toPath(), "not a picture".getBytes());
        openGrid();
        MyWorkViewActivity viewer = tapCell(0);
        // The order of the two files is not fixed, so this finds the PNG's page and moves there if
        // it is second.
        int picture = paths[0].endsWith(".png") ? 0 : 1;
        if (picture == 1) {
            Screens.tap(viewer, R.id.img_next);
        }
        WallpaperManager wallpapers = WallpaperManager.getInstance(viewer);

        Screens.tap(viewer, R.id.txt_setwall);
        Bitmap wallpaper = shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM);
        // The wallpaper is the full 600 px image, not a thumbnail.
        assertEquals(600, wallpaper.getWidth());
        assertEquals(COLOURS[0], wallpaper.getPixel(300, 300));
        assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());

        // Moves to the text file's page, whichever side it is on.
        Screens.tap(viewer, picture == 0 ? R.id.img_next : R.id.img_pre);
        Screens.tap(viewer, R.id.txt_setwall);
        assertEquals("Could not set wallpaper", ShadowToast.getTextOfLatestToast());
        // The same bitmap object remains, so the failed attempt changed nothing.
        assertSame(wallpaper, shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }
}
