package com.support.editor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.write.shayari.hindi.photo.editor.free.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import views.HorizontalListView;

/** The transliteration keyboard against the suggestion server stand-in on 127.0.0.1:8765. */
@RunWith(RobolectricTestRunner.class)
public class TransliterationTest {
    /**
     * Stays null when a listener was already on the port, so the server is not stopped.
     */
    private static HttpServer started;

    @BeforeClass
    public static void startServer() throws IOException {
        // A successful connect means something accepts on the port, and no server is started.
        try (Socket probe = new Socket("127.0.0.1", 8765)) {
            return;
        } catch (IOException nothingListens) {
            started = suggest.SuggestionServer.start(8765);
        }
    }

    @AfterClass
    public static void stopServer() {
        if (started != null) started.stop(0);
    }

    private HindiKeyboardActivity2 screen;

    /** Types text at the end, then lets a second pass and waits for the server's answer to be applied. */
    private void type(String text) throws InterruptedException {
        EditText field = screen.findViewById(R.id.searchText);
        field.append(text);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // suggestionTask is null until the first lookup starts, so the null check keeps the wait
        // going until then.
        Screens.waitFor(() -> screen.suggestionTask != null
                && screen.suggestionTask.getStatus() == AsyncTask.Status.FINISHED);
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private void tapRow(HorizontalListView row, int index) {
        View item = row.getChildAt(index);
        // Taps the horizontal centre of the child at y = 10; UP comes 50 ms after DOWN so the row
        // sees a tap.
        float x = (item.getLeft() + item.getRight()) / 2f;
        long now = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, 10, 0));
        Screens.idle();
    }

    @Test
    public void typedWordsAreReplacedAndATappedSuggestionTakesTheirPlace() throws Exception {
        screen = Screens.open(HindiKeyboardActivity2.class,
                new Intent(RuntimeEnvironment.getApplication(), HindiKeyboardActivity2.class));
        type("namaste");
        // The typed word is converted in place in the field.
        assertEquals("नमस्ते", text(R.id.searchText));
        type(" dil");
        assertEquals("नमस्ते दिल", text(R.id.searchText));
        // The notify line keeps the last word as typed while the field shows it converted.
        assertEquals("नमस्ते dil", text(R.id.notify));

        HorizontalListView row = screen.findViewById(R.id.listview);
        Screens.idle();
        List<String> listed = new ArrayList<>();
        for (int i = 0; i < row.getChildCount(); i++) {
            listed.add(((TextView) row.getChildAt(i).findViewById(R.id.itemName)).getText().toString());
        }
        // Three candidates for the last word appear in this order.
        assertEquals(List.of("दिल", "दील", "डिल"), listed);
        // Tapping the second candidate replaces only the last word.
        tapRow(row, 1);
        assertEquals("नमस्ते दील", text(R.id.searchText));

        Screens.tap(screen, R.id.img_done);
        // Done returns the field's text as the MESSAGE extra with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("नमस्ते दील", shadowOf(screen).getResultIntent().getStringExtra("MESSAGE"));
    }

    @Test
    public void onlyTheWordAtTheCursorIsReplacedAndEnterEndsAWord() throws Exception {
        screen = Screens.open(HindiKeyboardActivity2.class,
                new Intent(RuntimeEnvironment.getApplication(), HindiKeyboardActivity2.class));
        // Both words arrive in one append; only the word before the cursor is converted.
        type("dildaar dil");
        assertEquals("dildaar दिल", text(R.id.searchText));
        HorizontalListView row = screen.findViewById(R.id.listview);
        Screens.idle();
        tapRow(row, 1);
        assertEquals("dildaar दील", text(R.id.searchText));

        // A newline ends a word like a space and stays in the text.
        type(" dil\n");
        assertEquals("dildaar दील दिल\n", text(R.id.searchText));
    }

    @Test
    public void anUnreadableWordIsLeftAsTyped() throws Exception {
        screen = Screens.open(HindiKeyboardActivity2.class,
                new Intent(RuntimeEnvironment.getApplication(), HindiKeyboardActivity2.class));
        type("2024");
        assertEquals("2024", text(R.id.searchText));
        // A word of digits stays as typed and the suggestion row has no items.
        assertEquals(0, ((HorizontalListView) screen.findViewById(R.id.listview)).getAdapter().getCount());
    }
}
