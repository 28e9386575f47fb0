/*
 * Checks the editor's overlays by sending touch sequences through the window's decor view and
 * reading back drawn pixels. Stickers and text images come back from their list screens as files
 * and become children of the save frame, where they are moved, scaled, turned, flipped, selected
 * and deleted. Each test sticker is 100 x 50, magenta on the left and cyan on the right, so the
 * bounds of the two halves reveal position, size and orientation. The delete handle's colour at
 * the picture's corner shows whether an overlay is in edit. Save, the saved-image dialog, the exit
 * screen and the store link are checked through the files, intents, toasts and dialogs they
 * produce.
 */
package com.support.editor;

import static com.support.editor.EditorBackgroundTest.FRAME_1;
import static com.support.editor.EditorBackgroundTest.close;
import static com.support.editor.EditorBackgroundTest.draw;
import static com.support.editor.EditorBackgroundTest.png;
import static com.support.editor.EditorBackgroundTest.write;
import static com.support.editor.Screens.idle;
import static com.support.editor.Screens.nextStarted;
import static com.support.editor.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.support.editor.overlay.StickerOverlayView;
import com.support.editor.overlay.TextOverlayView;
import com.write.shayari.hindi.photo.editor.free.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/** Issue 5: stickers, text overlays, save and exit in the editor. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorOverlayTest {
    /**
     * Colours the overlay draws for its edit frame and its delete handle.
     */
    private static final int RING = 0xFFFDD835, DELETE_HANDLE = 0xFFE53935;
    private EditorActivity editor;
    private ViewGroup saveFrame;

    @Before
    public void openEditor() {
        Screens.grantStorage();
        editor = Screens.open(EditorActivity.class, new Intent());
        // Overlays are added as children of this frame, after the child it holds at start.
        saveFrame = editor.findViewById(R.id.save_frame);
    }

    @Test
    public void stickerFromTheListIsAddedAndDeletedByItsHandle() {
        tap(editor, R.id.txt_tattoos);
        Intent list = nextStarted();
        StickerListActivity stickers = Screens.open(StickerListActivity.class, list);
        GridView grid = stickers.findViewById(R.id.listView);
        assertEquals(4, grid.getChildCount());
        // Clicking the fourth sticker makes the list finish with a result, which is passed back to
        // the editor.
        grid.performItemClick(grid.getChildAt(3), 3, 3);
        shadowOf(editor).receiveResult(list, shadowOf(stickers).getResultCode(), shadowOf(stickers).getResultIntent());
        idle();

        View sticker = saveFrame.getChildAt(saveFrame.getChildCount() - 1);
        assertTrue(sticker instanceof StickerOverlayView);
        // The ring is the edit frame drawn around the sticker, and its width is matched within 2
        // px.
        Rect ring = box(sticker, RING);
        assertEquals(122, ring.width(), 2);
        // The delete handle sits just outside the ring's top-left corner, 3 px up and 3 px left.
        assertEquals(DELETE_HANDLE, draw(sticker).getPixel(ring.left - 3, ring.top - 3));

        // With zero movement this is a tap on the handle, and afterwards only one child is left in
        // the save frame.
        drag(sticker, ring.left - 3, ring.top - 3, 0, 0);
        assertEquals(1, saveFrame.getChildCount());
    }

    @Test
    public void stickerDraggedScaledRotatedAndFlipped() {
        View sticker = addSticker();
        Rect start = imageBox(sticker);
        // Before any turn, the magenta half lies left of the cyan half.
        assertTrue(box(sticker, Color.MAGENTA).centerX() < box(sticker, Color.CYAN).centerX());

        drag(sticker, start.centerX(), start.centerY(), 30, 20);
        Rect moved = imageBox(sticker);
        // Dragging from the picture's centre moves it by the same 30 and 20 px, within 2 px.
        assertEquals(start.left + 30, moved.left, 2);
        assertEquals(start.top + 20, moved.top, 2);

        // The bottom-right handle pulled outwards along the diagonal: one and a half times the size.
        drag(sticker, moved.right, moved.bottom, moved.width() / 4, moved.height() / 4);
        Rect scaled = imageBox(sticker);
        // The corner starts half the size from the centre on each axis and ends three quarters
        // away, so both sides grow 1.5 times: 100 x 50 becomes 150 x 75.
        assertEquals(1.5, scaled.width() / (double) moved.width(), 0.05);
        assertEquals(1.5, scaled.height() / (double) moved.height(), 0.05);

        // The same handle turned a quarter round the centre: the picture stands upright.
        int dx = scaled.right - scaled.centerX(), dy = scaled.bottom - scaled.centerY();
        // The corner's offset from the centre is (dx, dy). Adding (-dy - dx, dx - dy) brings it to
        // (-dy, dx), the same offset a quarter turn round, so (75, 37) becomes (-37, 75).
        drag(sticker, scaled.right, scaled.bottom, -dy - dx, dx - dy);
        Rect turned = imageBox(sticker);
        assertEquals(scaled.height(), turned.width(), 3);
        // A quarter turn swaps width and height, within 3 px.
        assertEquals(scaled.width(), turned.height(), 3);

        // The flip handle sits at the picture's top-right corner, now at its bottom right.
        assertTrue(box(sticker, Color.MAGENTA).centerY() < box(sticker, Color.CYAN).centerY());
        // After the turn the magenta half is on top, and a tap on the flip handle puts it below
        // the cyan half.
        drag(sticker, turned.right, turned.bottom, 0, 0);
        assertTrue(box(sticker, Color.MAGENTA).centerY() > box(sticker, Color.CYAN).centerY());
    }

    @Test
    public void touchSelectsAnotherOverlayAndOutsideClearsTheMarks() {
        View first = addSticker();
        View second = addSticker();
        // Only the most recently added overlay is in edit.
        assertFalse(inEdit(first));
        assertTrue(inEdit(second));
        Rect image = imageBox(second);
        // Moving the second sticker 90 px down leaves only the first under the old centre.
        drag(second, image.centerX(), image.centerY(), 0, 90);

        // A tap on the first sticker's picture selects it and clears the second.
        drag(first, image.centerX(), image.centerY(), 0, 0);
        assertTrue(inEdit(first));
        assertFalse(inEdit(second));

        // The test expects a tap at (20, 20) of the first overlay to miss both pictures, and it
        // leaves neither in edit.
        drag(first, 20, 20, 0, 0);
        assertFalse(inEdit(first));
        assertFalse(inEdit(second));
    }

    @Test
    public void textOverlayGetsTheChosenBubble() {
        tap(editor, R.id.txt_addText);
        Intent text = nextStarted();
        assertEquals(TextActivity.class.getName(), text.getComponent().getClassName());
        Bitmap image = Bitmap.createBitmap(120, 60, Bitmap.Config.ARGB_8888);
        // A 120 x 60 transparent image with a 20 x 20 magenta square whose centre, (60, 30), is
        // the image's centre.
        for (int x = 50; x < 70; x++) for (int y = 20; y < 40; y++) image.setPixel(x, y, Color.MAGENTA);
        File file = write(new File(Environment.getExternalStorageDirectory(), "temp.png"), png(image));
        shadowOf(editor).receiveResult(text, Activity.RESULT_OK, new Intent().putExtra("image", file.getPath()));
        idle();

        View overlay = saveFrame.getChildAt(1);
        assertTrue(overlay instanceof TextOverlayView);
        Rect glyph = box(overlay, Color.MAGENTA);
        // 40 px left of the square is inside the image but transparent, so with no bubble its
        // alpha is 0.
        int bubbleX = glyph.centerX() - 40, bubbleY = glyph.centerY();
        assertEquals(0, Color.alpha(draw(overlay).getPixel(bubbleX, bubbleY)));

        // The top-right handle asks for the background: Transparent, White or Black.
        drag(overlay, glyph.centerX() + 60, glyph.centerY() - 30, 0, 0);
        // The touch at the square's centre plus (60, -30) lands on the image's top-right corner,
        // since 60 + 60 = 120 and 30 - 30 = 0.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(AppStart.labels(dialog.getWindow().getDecorView())
                .containsAll(Arrays.asList("Transparent", "White", "Black")));
        ArrayList<View> black = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(black, "Black", View.FIND_VIEWS_WITH_TEXT);
        ((ListView) black.get(0).getParent()).performItemClick(black.get(0), 2, 2);
        idle();
        // Choosing Black, at position 2, replaces the overlay with a new view at the same index
        // rather than repainting it.
        assertEquals(2, saveFrame.getChildCount());
        View rebuilt = saveFrame.getChildAt(1);
        assertNotSame(overlay, rebuilt);
        // The once transparent point is now black, while the square keeps its colour.
        assertEquals(Color.BLACK, draw(rebuilt).getPixel(bubbleX, bubbleY));
        assertEquals(Color.MAGENTA, draw(rebuilt).getPixel(glyph.centerX(), glyph.centerY()));
    }

    @Test
    public void saveWritesTheFrameWithoutEditMarks() throws Exception {
        View sticker = addSticker();
        Rect image = imageBox(sticker);
        // The freshly added sticker is in edit, and saving must clear that so the marks stay out
        // of the file.
        assertTrue(inEdit(sticker));
        File saved = save();
        assertFalse(inEdit(sticker));

        Bitmap bitmap = BitmapFactory.decodeFile(saved.getPath());
        // The saved file is read at the overlay's own coordinates, and its corner pixel at (2, 2)
        // must show the first frame.
        assertEquals(FRAME_1, bitmap.getPixel(2, 2));
        assertEquals(Color.MAGENTA, bitmap.getPixel(image.left + 1, image.top + 1));
        assertEquals(Color.CYAN, bitmap.getPixel(image.right - 2, image.bottom - 2));
        // The saved path must have been handed to the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.getAbsolutePath()));
        assertEquals("Image Saved Successfully", ShadowToast.getTextOfLatestToast());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(((ImageView) dialog.findViewById(R.id.image_final)).getDrawable() != null);
    }

    @Test
    public void savedImageDialogSharesSetsAsSetsWallpaperAndCloses() throws Exception {
        // Each action below runs on a new save and that save's newest dialog.
        File saved = save();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_share).performClick();
        // Share goes through a chooser, and the ACTION_SEND inside it must stream the saved file.
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(saved.getAbsolutePath(), ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());

        saved = save();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_setas).performClick();
        // Set as uses ACTION_ATTACH_DATA, with the saved file as its data.
        Intent setAs = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        assertEquals(saved.getAbsolutePath(), setAs.getData().getPath());

        saved = save();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_setwall).performClick();
        // The system wallpaper must be as tall as the decoded saved file.
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(editor)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertEquals(BitmapFactory.decodeFile(saved.getPath()).getHeight(), wallpaper.getHeight());

        save();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.img_cancel).performClick();
        assertFalse(dialog.isShowing());
        // Closing with the cancel image starts nothing.
        assertNull(nextStarted());
    }

    @Test
    public void backAsksExitEditorAndMoreOpensTheStore() {
        // No comes first, since Yes finishes the editor.
        for (int answer : new int[]{R.id.txt_no, R.id.txt_yes}) {
            editor.onBackPressed();
            Intent exit = nextStarted();
            ExitEditor screen = Screens.open(ExitEditor.class, exit);
            tap(screen, answer);
            assertTrue(screen.isFinishing());
            // ExitEditor's result is passed back, and the editor finishes only on Yes.
            shadowOf(editor).receiveResult(exit, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
            assertEquals(answer == R.id.txt_yes, editor.isFinishing());
        }

        tap(editor, R.id.img_more);
        // The More button opens the URL held in more_apps_url.
        assertEquals(editor.getString(R.string.more_apps_url), nextStarted().getData().toString());
    }

    /** Saves through the Save button, with the loading view shown meanwhile; returns the new file. */
    private File save() throws InterruptedException {
        File folder = new File(Environment.getExternalStorageDirectory(), "Hindi Photo Shayari");
        // With no folder yet, the count starts at zero.
        int before = folder.exists() ? folder.list().length : 0;
        editor.findViewById(R.id.img_save).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof ProgressDialog && loading.isShowing());
        // The wait ends once a dialog other than the loading view is the latest. That dialog is
        // the saved-image dialog the tests use.
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() != loading);
        assertFalse(loading.isShowing());
        File[] files = folder.listFiles();
        // Each save adds exactly one file.
        assertEquals(before + 1, files.length);
        // The last name in sorted order is taken as the new file, so saved names must sort in save
        // order.
        Arrays.sort(files);
        return files[files.length - 1];
    }

    /** Adds a 100 x 50 sticker, magenta on the left and cyan on the right, as the sticker list returns it. */
    private View addSticker() {
        Bitmap bitmap = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.CYAN);
        for (int x = 0; x < 50; x++) for (int y = 0; y < 50; y++) bitmap.setPixel(x, y, Color.MAGENTA);
        File file = write(new File(Environment.getExternalStorageDirectory(), "temp.png"), png(bitmap));
        Intent list = new Intent(editor, StickerListActivity.class);
        // Started for a result so receiveResult can match request code 36554.
        editor.startActivityForResult(list, 36554);
        shadowOf(editor).receiveResult(list, Activity.RESULT_OK, new Intent().putExtra("image", file.getPath()));
        idle();
        // The new sticker is the save frame's last child.
        return saveFrame.getChildAt(saveFrame.getChildCount() - 1);
    }

    /** Touches down at (x, y) of the view, moves by (dx, dy) in two steps and lifts, as a finger would. */
    private void drag(View view, float x, float y, float dx, float dy) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        x += at[0];
        y += at[1];
        // All four events share this down time and are spaced 10 ms apart.
        long down = SystemClock.uptimeMillis();
        // Down at the start, a move to half of (dx, dy), a move to all of it, then up at the end.
        // Zero dx and dy make it a tap.
        float[][] steps = {{0, 0}, {dx / 2, dy / 2}, {dx, dy}, {dx, dy}};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            editor.getWindow().getDecorView().dispatchTouchEvent(
                    MotionEvent.obtain(down, down + 10 * i, actions[i], x + steps[i][0], y + steps[i][1], 0));
        }
        idle();
    }

    private static boolean inEdit(View overlay) {
        Rect image = imageBox(overlay);
        // In edit, the delete handle covers the picture's top-left pixel.
        return draw(overlay).getPixel(image.left, image.top) == DELETE_HANDLE;
    }

    private static Rect imageBox(View overlay) {
        Rect box = box(overlay, Color.MAGENTA);
        // The magenta and cyan halves together give the whole picture as drawn.
        box.union(box(overlay, Color.CYAN));
        return box;
    }

    /** Bounds of the pixels of the view that show the colour. */
    private static Rect box(View view, int colour) {
        Bitmap bitmap = draw(view);
        Rect box = new Rect();
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                int pixel = bitmap.getPixel(x, y);
                // Only fully opaque pixels count, so blended edges are left out. If the colour is
                // absent, the box stays empty.
                if (Color.alpha(pixel) == 255 && close(pixel, colour)) box.union(x, y, x + 1, y + 1);
            }
        }
        return box;
    }
}
