/*
 * Checks the Hindi on-screen keyboard and the English text screen: which characters keys type, how
 * the typed text is mirrored into the notify preview, and what img_done and img_cancel hand back
 * to the caller. open() builds an explicit intent and adds the "message" extra only when one is
 * given, so null starts a screen with no prefilled text. keys() collects every key view in a
 * layout so the test can count and measure them.
 */
package com.support.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.write.shayari.hindi.photo.editor.free.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import views.KeyboardButton;

/** The Hindi on-screen keyboard and the English keyboard screens. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardTest {

    private static <T extends Activity> T open(Class<T> type, String message) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        // With null the extra is absent, not an empty string.
        if (message != null) intent.putExtra("message", message);
        return Screens.open(type, intent);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void keys(View view, List<KeyboardButton> out) {
        // Depth-first walk; a key that is itself a ViewGroup would have its children visited as
        // well.
        if (view instanceof KeyboardButton) out.add((KeyboardButton) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) keys(((ViewGroup) view).getChildAt(i), out);
        }
    }

    @Test
    public void hindiKeysTypeAcrossKeySetsAndDoneReturnsTheText() {
        HindiKeyboardActivity screen = open(HindiKeyboardActivity.class, null);
        List<KeyboardButton> keys = new ArrayList<>();
        keys(screen.findViewById(R.id.xKeyBoard), keys);
        // The keyboard layout holds 37 key views; adding or removing a key changes this count.
        assertEquals(37, keys.size());
        for (KeyboardButton key : keys) {
            View row = (View) key.getParent();
            // After layout each key has a width and ends within its row, so no key is pushed past
            // the row's edge.
            assertTrue(key.getWidth() > 0 && key.getRight() <= row.getWidth());
        }

        // Trace: xQ types क; xChange switches key sets so xQ reads प; that प is typed then removed
        // by xBack; xNum shows digits where xQ types १; xNum again returns to the प set; xSpace
        // adds a space, xQ types प, and xDone adds a newline.
        Screens.tap(screen, R.id.xQ);
        Screens.tap(screen, R.id.xChange);
        assertEquals("प", ((Button) screen.findViewById(R.id.xQ)).getText().toString());
        Screens.tap(screen, R.id.xQ);
        Screens.tap(screen, R.id.xBack);
        Screens.tap(screen, R.id.xNum);
        Screens.tap(screen, R.id.xQ);
        Screens.tap(screen, R.id.xNum);
        Screens.tap(screen, R.id.xSpace);
        Screens.tap(screen, R.id.xQ);
        Screens.tap(screen, R.id.xDone);
        assertEquals("क१ प\n", text(screen, R.id.searchText));
        // The preview mirrors the field exactly, newline included.
        assertEquals("क१ प\n", text(screen, R.id.notify));

        Screens.tap(screen, R.id.img_done);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The returned text is trimmed, so the trailing newline from xDone is dropped.
        assertEquals("क१ प", shadowOf(screen).getResultIntent().getStringExtra("MESSAGE"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void englishFieldStartsFromMessageAndDoneReturnsTrimmedText() {
        EnglishKeyboardActivity screen = open(EnglishKeyboardActivity.class, "Hello");
        EditText field = screen.findViewById(R.id.searchText);
        assertEquals("Hello", text(screen, R.id.notify));
        // Each edit reaches the preview at once; the trailing space is kept there but trimmed from
        // the result.
        field.append(" world ");
        assertEquals("Hello world ", text(screen, R.id.notify));

        Screens.tap(screen, R.id.img_done);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("Hello world", shadowOf(screen).getResultIntent().getStringExtra("MESSAGE"));
    }

    @Test
    public void blankTextShowsTheToastAndCancelReturnsNothing() {
        HindiKeyboardActivity hindi = open(HindiKeyboardActivity.class, null);
        // The field then holds only a newline, which is blank after trimming, so Done shows the
        // toast and the screen stays open.
        Screens.tap(hindi, R.id.xDone);
        Screens.tap(hindi, R.id.img_done);
        assertEquals("Please enter your message", ShadowToast.getTextOfLatestToast());
        assertFalse(hindi.isFinishing());
        Screens.tap(hindi, R.id.img_cancel);
        assertTrue(hindi.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(hindi).getResultCode());
        // Cancel finishes with RESULT_CANCELED and no result intent.
        assertNull(shadowOf(hindi).getResultIntent());

        // Cleared so the next toast check cannot pass on the Hindi screen's toast.
        ShadowToast.reset();
        EnglishKeyboardActivity english = open(EnglishKeyboardActivity.class, "  ");
        // A message of only spaces leaves the field empty.
        assertEquals("", text(english, R.id.searchText));
        ((EditText) english.findViewById(R.id.searchText)).append(" \n ");
        Screens.tap(english, R.id.img_done);
        assertEquals("Please enter your message", ShadowToast.getTextOfLatestToast());
        assertFalse(english.isFinishing());
        Screens.tap(english, R.id.img_cancel);
        assertTrue(english.isFinishing());
        assertNull(shadowOf(english).getResultIntent());
    }
}
