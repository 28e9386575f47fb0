/*
 * Drives the editor in Robolectric with native graphics and checks its background by drawing views
 * into bitmaps and reading pixels. It covers frame taps, solid and two-colour swatches, the effect
 * list, and pictures from a gallery Uri or a camera output Uri that pass through CropActivity.
 * receiveResult hands results back but only accepts intents the editor started for a result, so
 * each round trip begins with the editor's own startActivityForResult or with an intent from
 * nextStarted. The static drawing, colour and PNG helpers are also used by EditorOverlayTest.
 */
package com.support.editor;

import static com.support.editor.Screens.idle;
import static com.support.editor.Screens.nextStarted;
import static com.support.editor.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.support.colorpicker.ColorPickerDialog;
import com.write.shayari.hindi.photo.editor.free.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Issue 4: the editor's background (frames, colours, effects) and picture (gallery, camera, crop). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorBackgroundTest {
    /**
     * Colours the test expects at the centre of the first and second frame. FRAME_1 is also what a
     * freshly opened editor shows.
     */
    static final int FRAME_1 = 0xFFFFE0B2, FRAME_2 = 0xFFB3E5FC;
    private EditorActivity editor;
    private ImageView background;

    @Before
    public void openEditor() {
        Screens.grantStorage();
        editor = Screens.open(EditorActivity.class, new Intent());
        background = editor.findViewById(R.id.img_main_bg);
    }

    @Test
    public void framesListedFirstShownAndTapSetsBackground() {
        assertEquals(FRAME_1, pixel(background, 0.5f, 0.5f));
        tap(editor, R.id.txt_bg);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.frame_bg).getVisibility());
        ViewGroup frames = editor.findViewById(R.id.listView_bg);
        // The frame strip holds four entries.
        assertEquals(4, frames.getChildCount());
        View second = frames.getChildAt(1);
        assertEquals(FRAME_2, pixel(second, 0.5f, 0.5f));

        int[] at = new int[2];
        second.getLocationInWindow(at);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // DOWN and UP at the same window point, 30 px into the second frame, with no move
            // between them, so the touch counts as a tap, not a drag.
            editor.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + 30, at[1] + 30, 0));
        }
        idle();
        assertEquals(FRAME_2, pixel(background, 0.5f, 0.5f));
    }

    @Test
    public void colourSwatchesPaintSolidAndGradient() {
        tap(editor, R.id.frame_bg_color_choice);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.frame_bgcolor).getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.frame_bg).getVisibility());

        pickColour(R.id.frame_bg_color_1, Color.RED);
        // Red near both the top and bottom edges shows one solid colour, not a gradient.
        assertEquals(Color.RED, pixel(background, 0.5f, 0.05f));
        assertEquals(Color.RED, pixel(background, 0.5f, 0.95f));
        // The swatch itself takes the picked colour as its background.
        assertEquals(Color.RED, ((ColorDrawable) editor.findViewById(R.id.frame_bg_color_1).getBackground()).getColor());

        tap(editor, R.id.chk_bg_multicolor);
        pickColour(R.id.frame_bg_color_2, Color.BLUE);
        // With multicolor on, the top should be near the first swatch and the bottom near the
        // second. The 240 and 15 bounds allow for blending one percent in from each edge.
        int top = pixel(background, 0.5f, 0.01f), bottom = pixel(background, 0.5f, 0.99f);
        assertTrue(Color.red(top) > 240 && Color.blue(top) < 15);
        assertTrue(Color.blue(bottom) > 240 && Color.red(bottom) < 15);

        tap(editor, R.id.chk_bg_multicolor);
        // Turning multicolor off goes back to the first colour alone, so the bottom is red again.
        assertEquals(Color.RED, pixel(background, 0.5f, 0.95f));
    }

    @Test
    public void filterTabShowsTheEffects() {
        tap(editor, R.id.txt_filter);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.frame_effect).getVisibility());
        ViewGroup effects = editor.findViewById(R.id.listView_effect);
        // There is one list child for each entry of array_effect_imgs.
        assertEquals(editor.getResources().obtainTypedArray(R.array.array_effect_imgs).length(), effects.getChildCount());
        assertTrue(((ImageView) effects.getChildAt(0).findViewById(R.id.image)).getDrawable() != null);
    }

    @Test
    public void galleryPictureGoesThroughCropToTheBackground() {
        // The gallery app's part: a content Uri whose content is a 400 x 300 picture.
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Reading this Uri through the content resolver now yields a 400 x 300 magenta PNG.
        shadowOf(editor.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png(400, 300, Color.MAGENTA)));
        Intent chooser = choosePicture(R.id.txt_gallery);
        // The editor wraps its pick in a chooser, so the ACTION_PICK sits in EXTRA_INTENT.
        assertEquals(Intent.ACTION_PICK, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        shadowOf(editor).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));

        // The picked Uri makes the editor start the crop screen, and that intent is opened
        // directly.
        Intent cropIntent = nextStarted();
        CropActivity crop = Screens.open(CropActivity.class, cropIntent);
        tap(crop, R.id.txt_crop_169);
        tap(crop, R.id.img_done);
        Intent result = shadowOf(crop).getResultIntent();
        Bitmap cropped = BitmapFactory.decodeFile(result.getStringExtra("imageUri"));
        // 16:9 on a 400 x 300 picture keeps the full width and cuts the height to 400 * 9 / 16 =
        // 225.
        assertEquals(400, cropped.getWidth());
        assertEquals(225, cropped.getHeight());

        shadowOf(editor).receiveResult(cropIntent, shadowOf(crop).getResultCode(), result);
        // Passing the crop result back sets the 225-high picture as the background. close allows
        // small colour shifts.
        assertEquals(225, background.getDrawable().getIntrinsicHeight());
        assertTrue(close(Color.MAGENTA, pixel(background, 0.5f, 0.5f)));
    }

    @Test
    public void cameraPhotoOpensCropAfterTheEditorIsRecreated() throws IOException {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        // Registering a resolver for ACTION_IMAGE_CAPTURE makes a camera app appear installed.
        // Without one, the editor shows a toast instead, as the missing-file test checks.
        shadowOf(editor.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // The editor is rebuilt through a controller kept here, so that recreate can be called on
        // it later.
        ActivityController<EditorActivity> controller = Robolectric.buildActivity(EditorActivity.class).setup();
        editor = controller.get();

        Intent capture = choosePicture(R.id.txt_camera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The editor must hand the camera a content Uri. The test writes a 300 x 400 cyan PNG to
        // it, as a camera would.
        assertEquals("content", output.getScheme());
        try (OutputStream out = editor.getContentResolver().openOutputStream(output)) {
            out.write(png(300, 400, Color.CYAN));
        }
        // The system may recreate the editor while the camera is in front.
        editor = controller.recreate().get();
        // The result carries no data, so the recreated editor has to find the photo from what it
        // kept across recreation.
        shadowOf(editor).receiveResult(capture, Activity.RESULT_OK, null);

        // The next started intent names the photo's file under Imagepath, and its centre pixel
        // (150, 200) must be cyan.
        Bitmap photo = BitmapFactory.decodeFile(nextStarted().getStringExtra("Imagepath"));
        assertEquals(300, photo.getWidth());
        assertEquals(Color.CYAN, photo.getPixel(150, 200));
    }

    @Test
    public void ratioChipsSelectOneAndSetTheFrame() {
        File source = write(new File(editor.getCacheDir(), "source.png"), png(400, 300, Color.GREEN));
        int[] chips = {R.id.txt_crop_free, R.id.txt_crop_fit, R.id.txt_crop_11, R.id.txt_crop_43,
                R.id.txt_crop_169, R.id.txt_crop_34, R.id.txt_crop_916};
        // Width x height cropped out of the 400 x 300 picture for each chip.
        int[][] sizes = {{400, 300}, {400, 300}, {300, 300}, {400, 300}, {400, 225}, {225, 300}, {169, 300}};
        // Crop sizes from the 400 x 300 source: 1:1 takes the 300 height, and 3:4 gives 300 * 3 /
        // 4 = 225 wide. 9:16 gives 300 * 9 / 16 = 168.75, which rounds to 169. Free, fit and 4:3
        // keep 400 x 300.
        for (int c = 0; c < chips.length; c++) {
            // A fresh crop screen is opened for each chip, so each tap starts from the default
            // selection.
            CropActivity crop = Screens.open(CropActivity.class, new Intent().putExtra("Imagepath", source.getPath()));
            // The 3:4 chip is selected before any tap.
            if (c == 0) assertTrue(crop.findViewById(R.id.txt_crop_34).isSelected());
            tap(crop, chips[c]);
            for (int other : chips) {
                // Only the tapped chip is selected, and every other chip is cleared.
                assertEquals(other == chips[c], crop.findViewById(other).isSelected());
            }
            tap(crop, R.id.img_done);
            Bitmap out = BitmapFactory.decodeFile(shadowOf(crop).getResultIntent().getStringExtra("imageUri"));
            assertEquals(sizes[c][0], out.getWidth());
            assertEquals(sizes[c][1], out.getHeight());
        }
    }

    @Test
    public void missingFileNoCameraAndCancelKeepTheBackground() {
        Intent chooser = choosePicture(R.id.txt_gallery);
        // The file Uri names a file that does not exist. The editor shows a toast and starts no
        // crop screen.
        shadowOf(editor).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(editor.getCacheDir(), "gone.png"))));
        assertEquals(editor.getString(R.string.Picture_not_exist_in_memory_card), ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
        // No camera resolver is registered in this test, so the camera choice ends in a toast.
        choosePicture(R.id.txt_camera);
        assertEquals("This Application do not have Camera Application", ShadowToast.getTextOfLatestToast());

        File source = write(new File(editor.getCacheDir(), "source.png"), png(40, 30, Color.GREEN));
        Intent cropIntent = new Intent(editor, CropActivity.class).putExtra("Imagepath", source.getPath());
        // Started from the editor so that receiveResult below can match this intent to request
        // code 36556.
        editor.startActivityForResult(cropIntent, 36556);
        CropActivity crop = Screens.open(CropActivity.class, nextStarted());
        tap(crop, R.id.img_cancel);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
        // A cancelled crop must leave the background unchanged.
        shadowOf(editor).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        // Started again so the second result can be matched. This result is OK, but its imageUri
        // names a missing file.
        editor.startActivityForResult(cropIntent, 36556);
        shadowOf(editor).receiveResult(cropIntent, Activity.RESULT_OK,
                new Intent().putExtra("imageUri", new File(editor.getCacheDir(), "gone.jpg").getPath()));
        // After all three failures the background still shows the first frame.
        assertEquals(FRAME_1, pixel(background, 0.5f, 0.5f));
    }

    /** Picture tab, then camera or gallery in its dialog; returns the intent the editor started. */
    private Intent choosePicture(int choice) {
        // Opens the picture dialog, and the choice is a view inside that latest dialog.
        tap(editor, R.id.txt_pic);
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
        idle();
        return nextStarted();
    }

    private void pickColour(int swatch, int colour) {
        tap(editor, swatch);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ColorPickerDialog);
        // The colour grid is the first child of the dialog's content frame. Each cell's background
        // is cast to ColorDrawable, so every cell must have one.
        ViewGroup grid = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Every cell that matches the colour is clicked, not only the first.
            if (((ColorDrawable) grid.getChildAt(i).getBackground()).getColor() == colour) {
                grid.getChildAt(i).performClick();
            }
        }
        idle();
        // Picking a colour must close the picker.
        assertFalse(dialog.isShowing());
    }

    static Bitmap draw(View view) {
        // createBitmap rejects a zero width or height, so the view must already be laid out.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The colour the view shows at a fraction of its width and height. */
    private static int pixel(View view, float fx, float fy) {
        // Scaling by size minus one lets 1.0 land on the last pixel. For a 1080-wide view, 0.5
        // gives column (int) 539.5 = 539.
        return draw(view).getPixel((int) (fx * (view.getWidth() - 1)), (int) (fy * (view.getHeight() - 1)));
    }

    static boolean close(int a, int b) {
        // Red, green and blue must each differ by less than 8. Alpha is not compared.
        return Math.abs(Color.red(a) - Color.red(b)) < 8 && Math.abs(Color.green(a) - Color.green(b)) < 8
                && Math.abs(Color.blue(a) - Color.blue(b)) < 8;
    }

    static byte[] png(int width, int height, int colour) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        return png(bitmap);
    }

    static byte[] png(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless and ignores the quality value, so decoding gives back the same pixels.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    static File write(File file, byte[] bytes) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        } catch (IOException e) {
            // Wraps the checked exception so tests can call this without declaring IOException.
            throw new AssertionError(e);
        }
        return file;
    }
}
