/*
 * Drives TextActivity under Robolectric with native graphics, so tests can check drawn pixels as
 * well as view state. Each test opens the screen through open(), taps views, moves sliders with a
 * tap at a fraction of their width, and picks colours by searching the latest dialog for the view
 * whose plain colour background matches. Drawn output is judged with count() and near(), which
 * accept any opaque pixel within 39 per channel of the colour, so antialiased edges do not break
 * the checks. Font and background steps are stored between launches, so the second screen in a
 * test starts from what the first left behind. The save tests poll with Screens.waitFor until the
 * activity finishes.
 */
package com.support.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.support.editor.helper.FontLoader;
import com.support.image.ImageLoader;
import com.support.material.Slider;
import com.write.shayari.hindi.photo.editor.free.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;

/** TextActivity: font and background steps, panels, sliders, colours, styles, input and Done. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextScreenTest {

    /**
     * The same application context feeds the loaders, so font() and frame() return what the screen
     * itself loads.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    private TextActivity open(String message) {
        // Every launch passes SelectedBGPosition 2, which the lock check relies on; with a null
        // message no extra is set and the screen falls back to its own text.
        Intent intent = new Intent(app, TextActivity.class).putExtra("SelectedBGPosition", 2);
        if (message != null) intent.putExtra("message", message);
        return Screens.open(TextActivity.class, intent);
    }

    private static TextView text(Activity screen) {
        return screen.findViewById(R.id.txt_main);
    }

    /**
     * The font checks use assertSame, so they expect this call to return the very Typeface
     * instance the screen applied, not just an equal one.
     */
    private Typeface font(String name) {
        return FontLoader.loadFont(app, name);
    }

    /**
     * Results are compared with Bitmap.sameAs, so only pixel content and size must match, not the
     * object.
     */
    private Bitmap frame(String name) {
        return ImageLoader.loadBitmap(app, name, "frame");
    }

    /**
     * Assumes the view holds a BitmapDrawable: a missing drawable throws NullPointerException and
     * any other drawable type throws ClassCastException.
     */
    private static Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private static Bitmap draw(View view) {
        // Uses the view's laid-out size; a view of zero width or height would make createBitmap
        // throw, so it must have been through layout.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Touches the slider at the fraction of its width, as a finger would. */
    private static void slide(Activity screen, int id, float fraction) {
        Slider slider = screen.findViewById(id);
        // A slider that was never laid out has zero width and every fraction would land at x = 0,
        // so this fails early instead.
        assertTrue(slider.getWidth() > 0);
        long now = SystemClock.uptimeMillis();
        // Fraction 1 lands on the right edge, 0.5 in the middle; for a 200-pixel slider, 0.5 gives
        // x = 100 at half its height.
        float x = slider.getWidth() * fraction;
        float y = slider.getHeight() / 2f;
        // DOWN and UP at the same point and time make a tap, which moves the value straight to
        // that point.
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        // Runs anything the value change posted before the caller inspects the text.
        Screens.idle();
    }

    /** Taps a swatch of the colour picker that the tap on the swatch id opened. */
    private static void pick(Activity screen, int swatch, int color) {
        // The swatch tap opens the picker; it must be the most recent dialog, because the search
        // below only looks inside the latest one.
        Screens.tap(screen, swatch);
        View view = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), color);
        assertNotNull(view);
        view.performClick();
        Screens.idle();
    }

    private static View find(View root, int color) {
        Drawable bg = root.getBackground();
        // Only a ColorDrawable with exactly the same ARGB value matches; the search is depth-first
        // and returns the first match in child order.
        if (bg instanceof ColorDrawable && ((ColorDrawable) bg).getColor() == color) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), color);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** How many opaque pixels of the bitmap are near the colour. */
    private static int count(Bitmap bitmap, int color) {
        // Scans every pixel, so the result is a total for the whole view, not a check of one
        // region.
        int n = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (near(bitmap.getPixel(x, y), color)) n++;
            }
        }
        return n;
    }

    private static boolean near(int p, int color) {
        // Alpha above 250 skips translucent edge pixels; each channel must differ by less than 40,
        // so (30, 10, 220) counts as near pure blue (0, 0, 255) because 30, 10 and 35 are all
        // under 40.
        return Color.alpha(p) > 250 && Math.abs(Color.red(p) - Color.red(color)) < 40
                && Math.abs(Color.green(p) - Color.green(color)) < 40
                && Math.abs(Color.blue(p) - Color.blue(color)) < 40;
    }

    @Test
    public void fontStepsAreKeptAndRestoredOnTheNextLaunch() {
        TextActivity first = open(null);
        assertSame(font("DejaVuSans.ttf"), text(first).getTypeface());
        // Previous on the first font keeps the same font; it does not wrap to the last one.
        Screens.tap(first, R.id.img_pre_font);
        assertSame(font("DejaVuSans.ttf"), text(first).getTypeface());
        Screens.tap(first, R.id.img_next_font);
        assertSame(font("DejaVuSerif.ttf"), text(first).getTypeface());

        // A fresh activity in the same test starts on the font the first one stored.
        TextActivity second = open(null);
        assertSame(font("DejaVuSerif.ttf"), text(second).getTypeface());
        Screens.tap(second, R.id.img_next_font);
        // Two steps forward from the serif font reach Lohit-Devanagari, which the next launch then
        // restores.
        Screens.tap(second, R.id.img_next_font);
        assertSame(font("Lohit-Devanagari.ttf"), text(second).getTypeface());
        assertSame(font("Lohit-Devanagari.ttf"), text(open(null)).getTypeface());
    }

    @Test
    public void backgroundStepsAreKeptAndTheLockSwitchesFrameAndPhoto() {
        TextActivity first = open(null);
        ImageView bg = first.findViewById(R.id.img_main_bg);
        // Previous from the starting step leaves the background with no drawable at all.
        Screens.tap(first, R.id.img_pre_bg);
        assertNull(bg.getDrawable());
        Screens.tap(first, R.id.img_next_bg);
        assertTrue(shown(bg).sameAs(frame("frame_02.png")));
        Screens.tap(first, R.id.img_next_bg);
        Screens.tap(first, R.id.img_pre_bg);
        assertTrue(shown(bg).sameAs(frame("frame_02.png")));

        // The second launch starts from frame_02.png, so one step forward shows frame_03.png.
        TextActivity second = open(null);
        bg = second.findViewById(R.id.img_main_bg);
        Screens.tap(second, R.id.img_next_bg);
        assertTrue(shown(bg).sameAs(frame("frame_03.png")));
        Screens.tap(second, R.id.img_next_bg);
        Screens.tap(second, R.id.img_next_bg);
        assertTrue(shown(bg).sameAs(frame("frame_04.png")));

        // The lock shows the frame at SelectedBGPosition (2) behind the photo area, then photo_bg again.
        View photo = second.findViewById(R.id.frame_photo_bg);
        // The lock icon shows the visibility image while the frame is shown and the visibility_off
        // image after the second tap.
        ImageView lock = second.findViewById(R.id.img_lock_bg);
        Bitmap photoBg = BitmapFactory.decodeResource(second.getResources(), R.drawable.photo_bg);
        Bitmap on = BitmapFactory.decodeResource(second.getResources(), R.drawable.design_ic_visibility);
        Bitmap off = BitmapFactory.decodeResource(second.getResources(), R.drawable.design_ic_visibility_off);
        assertTrue(((BitmapDrawable) photo.getBackground()).getBitmap().sameAs(photoBg));
        Screens.tap(second, R.id.img_lock_bg);
        // The frame comes from the launch extra 2, which gives frame_03.png here, not the stored
        // step that currently shows frame_04.png.
        assertTrue(((BitmapDrawable) photo.getBackground()).getBitmap().sameAs(frame("frame_03.png")));
        assertTrue(shown(lock).sameAs(on));
        Screens.tap(second, R.id.img_lock_bg);
        assertTrue(((BitmapDrawable) photo.getBackground()).getBitmap().sameAs(photoBg));
        assertTrue(shown(lock).sameAs(off));
    }

    @Test
    public void eachTabShowsOnlyItsPanel() {
        TextActivity screen = open(null);
        int[] tabs = {R.id.lin_textsize, R.id.lin_textcolor, R.id.lin_textEffect, R.id.lin_textStyle};
        int[] panels = {R.id.frame_size, R.id.frame_textcolor, R.id.frame_effect, R.id.frame_text_style};
        // Visiting the tabs out of order means each tap follows another tab, so a panel left
        // visible or a tab left selected would be caught.
        for (int t : new int[]{2, 1, 3, 0}) {
            Screens.tap(screen, tabs[t]);
            for (int p = 0; p < panels.length; p++) {
                assertEquals(p == t, screen.findViewById(panels[p]).getVisibility() == View.VISIBLE);
                assertEquals(p == t, screen.findViewById(tabs[p]).isSelected());
            }
            // The background panel stays hidden whichever text tab is open.
            assertEquals(View.GONE, screen.findViewById(R.id.frame_bg).getVisibility());
        }
    }

    @Test
    public void slidersAndStylesChangeTheText() {
        TextActivity screen = open("abc");
        TextView text = text(screen);
        float density = screen.getResources().getDisplayMetrics().scaledDensity;
        // Text size is measured in pixels, so 22 scaled units at the device's scaledDensity is the
        // starting size.
        assertEquals(22 * density, text.getTextSize(), 0.01);
        // The opacity slider starts where the text's opacity is.
        assertEquals(100, ((Slider) screen.findViewById(R.id.slider_text_alpha)).getValue());

        slide(screen, R.id.slider_text_size, 1);
        // A full slide sets 60 scaled units, the top of the size range.
        assertEquals(60 * density, text.getTextSize(), 0.01);
        // The shadow, glow and opacity sliders live in the effect panel, which must be shown so
        // slide() finds them laid out.
        Screens.tap(screen, R.id.lin_textEffect);
        slide(screen, R.id.slider_text_shadow, 1);
        // A full shadow slide sets both offsets to 20; a full glow slide sets the shadow radius to
        // 25.
        assertEquals(20, text.getShadowDx(), 0.01);
        assertEquals(20, text.getShadowDy(), 0.01);
        slide(screen, R.id.slider_text_glow, 1);
        assertEquals(25, text.getShadowRadius(), 0.01);
        slide(screen, R.id.slider_text_alpha, 0.5f);
        // Half of the opacity slider gives alpha 0.5, from the value of 100 at full opacity.
        assertEquals(0.5f, text.getAlpha(), 0.01);

        Screens.tap(screen, R.id.lin_textStyle);
        int[] radios = {R.id.radio_normal, R.id.radio_bold, R.id.radio_italic, R.id.radio_bold_italic};
        int[] styles = {Typeface.NORMAL, Typeface.BOLD, Typeface.ITALIC, Typeface.BOLD_ITALIC};
        // Each radio sets its typeface style and clears the other three; the mixed order checks
        // that a change back to normal is also applied.
        for (int r : new int[]{1, 3, 2, 0}) {
            Screens.tap(screen, radios[r]);
            assertEquals(styles[r], text.getTypeface().getStyle());
            for (int o = 0; o < radios.length; o++) {
                assertEquals(o == r, ((CompoundButton) screen.findViewById(radios[o])).isChecked());
            }
        }
    }

    @Test
    public void colourPicksRepaintTextShadowAndBackground() {
        // Wide letters give enough coloured pixels for count() to exceed 20.
        TextActivity screen = open("WWW");
        TextView text = text(screen);
        Screens.tap(screen, R.id.lin_textcolor);
        pick(screen, R.id.frame_color_1, Color.BLUE);
        Bitmap solid = draw(text);
        assertTrue(count(solid, Color.BLUE) > 20);
        pick(screen, R.id.frame_color_2, Color.GREEN);
        // A second colour alone does not show in the text.
        assertEquals(0, count(draw(text), Color.GREEN));
        Screens.tap(screen, R.id.chk_multicolor);
        // Multicolor brings in the second colour; unchecking it removes it again.
        assertTrue(count(draw(text), Color.GREEN) > 0);
        Screens.tap(screen, R.id.chk_multicolor);
        assertEquals(0, count(draw(text), Color.GREEN));
        // A shadow colour is drawn in that colour; the text keeps the slider's size and its style.
        Screens.tap(screen, R.id.lin_textsize);
        slide(screen, R.id.slider_text_size, 1);
        Screens.tap(screen, R.id.radio_bold);
        Screens.tap(screen, R.id.lin_textEffect);
        slide(screen, R.id.slider_text_shadow, 0.5f);
        slide(screen, R.id.slider_text_glow, 0.1f);
        // With an offset and some glow but no shadow colour picked, no red is drawn; this is the
        // baseline for the pick below.
        assertEquals(0, count(draw(text), Color.RED));
        pick(screen, R.id.frame_shadow_color, Color.RED);
        assertTrue(count(draw(text), Color.RED) > 20);
        // The red shadow is drawn beside the blue text, and the pick keeps the full-slider size
        // and bold style.
        assertTrue(count(draw(text), Color.BLUE) > 20);
        assertEquals(60 * screen.getResources().getDisplayMetrics().scaledDensity, text.getTextSize(), 0.01);
        assertEquals(Typeface.BOLD, text.getTypeface().getStyle());

        View bg = screen.findViewById(R.id.img_main_bg);
        pick(screen, R.id.frame_bg_color_1, Color.YELLOW);
        pick(screen, R.id.frame_bg_color_2, Color.MAGENTA);
        Bitmap plain = draw(bg);
        // A plain fill shows the first colour near the bottom-left corner.
        assertTrue(near(plain.getPixel(1, plain.getHeight() - 2), Color.YELLOW));
        Screens.tap(screen, R.id.chk_bg_multicolor);
        Bitmap gradient = draw(bg);
        // With multicolor the background runs from the first colour at the top row to the second
        // at the bottom row.
        assertTrue(near(gradient.getPixel(1, 0), Color.YELLOW));
        assertTrue(near(gradient.getPixel(1, gradient.getHeight() - 1), Color.MAGENTA));
    }

    @Test
    public void keyboardsFromTheTextAndTheTabReplaceTheText() {
        TextActivity screen = open(null);
        Screens.tap(screen, R.id.txt_main);
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_camera).performClick();
        // Without storage permission, choosing a keyboard first requests WRITE_EXTERNAL_STORAGE
        // instead of opening one.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);

        Screens.grantStorage();
        // Each row gives the view tapped, the dialog option chosen and the keyboard activity that
        // option must start.
        Object[][] choices = {{R.id.txt_main, R.id.txt_camera, HindiKeyboardActivity.class},
                {R.id.lin_bg, R.id.txt_gallery, EnglishKeyboardActivity.class},
                {R.id.lin_bg, R.id.txt_eng_hindi, HindiKeyboardActivity2.class}};
        for (Object[] choice : choices) {
            // Drains any intent left from an earlier round so the next call returns only this
            // round's.
            Screens.nextStarted();
            Screens.tap(screen, (Integer) choice[0]);
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById((Integer) choice[1]).performClick();
            // Choosing an option closes the dialog before the keyboard starts.
            assertFalse(dialog.isShowing());
            Intent started = Screens.nextStarted();
            assertEquals(((Class<?>) choice[2]).getName(), started.getComponent().getClassName());
            // The option id is in the typed text so every round differs from the text already
            // shown.
            String typed = "लिखा " + choice[1];
            // The keyboard's answer arrives as the MESSAGE extra and replaces the text.
            shadowOf(screen).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("MESSAGE", typed));
            assertEquals(typed, text(screen).getText().toString());
        }
        // The text now differs from the hint, so it goes with the next request; a blank answer leaves it.
        Screens.tap(screen, R.id.txt_main);
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_gallery).performClick();
        Intent started = Screens.nextStarted();
        assertEquals(text(screen).getText().toString(), started.getStringExtra("message"));
        shadowOf(screen).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("MESSAGE", " "));
        assertEquals(started.getStringExtra("message"), text(screen).getText().toString());

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the option that starts HindiKeyboardActivity2 shows
        // connection_required and starts nothing.
        shadowOf(cm).setActiveNetworkInfo(null);
        Screens.tap(screen, R.id.lin_bg);
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_eng_hindi).performClick();
        assertNull(Screens.nextStarted());
        assertEquals(app.getString(R.string.connection_required), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void verseButtonOpensTheListInTextModeAndItsVerseReplacesTheText() {
        TextActivity screen = open("पुराना");
        // The verse button opens ShayariListActivity with IsFromText true.
        Screens.tap(screen, R.id.img_shayari);
        Intent started = Screens.nextStarted();
        assertEquals(ShayariListActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("IsFromText", false));
        shadowOf(screen).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("MESSAGE", "नया शेर"));
        assertEquals("नया शेर", text(screen).getText().toString());
    }

    @Test
    public void doneSavesTheRenderedTextAsPng() throws Exception {
        TextActivity screen = open("सलाम");
        Screens.tap(screen, R.id.img_done);
        // Saving runs on a background thread, so the test waits until the activity finishes.
        Screens.waitFor(screen::isFinishing);

        File png = new File(Environment.getExternalStorageDirectory(), "temp.png");
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(png.getAbsolutePath(), shadowOf(screen).getResultIntent().getStringExtra("image"));
        Bitmap saved = BitmapFactory.decodeStream(new FileInputStream(png));
        // The PNG matches txt_main's size, so only the text view is rendered; its black text gives
        // more than 20 dark pixels.
        assertEquals(text(screen).getWidth(), saved.getWidth());
        assertEquals(text(screen).getHeight(), saved.getHeight());
        assertTrue(count(saved, Color.BLACK) > 20);
    }

    @Test
    public void blankDoneStaysAndAFailedSaveCancels() throws Exception {
        TextActivity screen = open(null);
        text(screen).setText("   ");
        Screens.tap(screen, R.id.img_done);
        // Text of spaces only counts as blank: a toast is shown and the screen stays open.
        assertEquals("Please enter your name", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        // temp.png cannot be written when a folder holds its name.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "temp.png").mkdirs());
        // Non-blank text gets past the blank check and the failing save is tried.
        text(screen).setText("x");
        Screens.tap(screen, R.id.img_done);
        Screens.waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }
}
