/*
 * Provides a text entry screen that, a second after typing stops, sends the word just before the
 * cursor to a suggestion service and swaps that word for the first suggestion returned. The
 * TextWatcher mirrors the text into notifyText and schedules a debounced lookup.
 * requestSuggestionsForLastWord extracts the word, SuggestionTask fetches the reply off the UI
 * thread, and applySuggestions parses it, rewrites the text and fills the horizontal suggestion
 * list. matchedWord and suggestions carry the last reply, so tapping a list item can replace the
 * same word with another choice. The Done button hands the trimmed text back to the caller under
 * MESSAGE, and a banner ad is added to the layout.
 */
package com.support.editor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.support.editor.adapters.TextRowAdapter;
import com.support.editor.helper.AppUtils;
import com.support.editor.helper.Logger;
import com.write.shayari.hindi.photo.editor.free.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;

import views.HorizontalListView;

/**
 * HindiKeyboardActivity2
 * Lets the user type a message and replaces the last typed word with
 * suggestions fetched over the network.
 */

public class HindiKeyboardActivity2 extends BaseActivity {
    private AdView adView;
    private EditText searchText;
    private ImageView doneButton;
    private ImageView cancelButton;
    /**
     * Latest lookup task, kept so onDestroy can cancel it; each new request replaces this
     * reference without cancelling the earlier task.
     */
    SuggestionTask suggestionTask = null;
    /**
     * Word the service reported as looked up in its last successful reply; both the automatic
     * replacement and a tap on a suggestion search the text for it.
     */
    String matchedWord = "";
    /**
     * Built in the constructor but attached only in onCreate, once notifyText and the adapter it
     * touches exist; it is detached around every programmatic setText so that replacing a word
     * does not start a new lookup.
     */
    TextWatcher searchWatcher;
    private TextRowAdapter suggestionAdapter;
    private HorizontalListView suggestionList;
    private TextView notifyText;
    private ProgressDialog progressDialog;
    /**
     * Suggestions from the last successful reply, handed to the adapter; cleared and refilled on
     * each such reply.
     */
    private ArrayList<String> suggestions = new ArrayList<>();
    /**
     * Quiet time in milliseconds after the last edit before a lookup runs.
     */
    private final long debounceDelay = 1000;

    /**
     * Recreated on every non-empty edit; onTextChanged and onDestroy remove the pending runnable
     * through whichever handler is current.
     */
    private Handler debounceHandler;
    private Runnable debounceRunnable;

    public HindiKeyboardActivity2() {
        super();
        searchWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence searchText, int start, int before, int count) {
                try {
                    // notifyText mirrors each non-blank edit. Programmatic setText calls run with
                    // the watcher removed, so it keeps the text as typed, and the item click
                    // handler relies on that.
                    if (AppUtils.isNotBlank(searchText.toString().trim())) {
                        notifyText.setText(searchText);
                    } else {
                        // An empty or whitespace-only field clears the list and the mirror; a
                        // lookup scheduled for whitespace stops at the trimmed-length check in
                        // requestSuggestionsForLastWord.
                        suggestionAdapter.clearItems();
                        notifyText.setText("");
                    }
                    try {
                        // Cancels the lookup posted for the previous edit, since onTextChanged
                        // runs before afterTextChanged posts the next one; only an edit followed
                        // by a full second of quiet reaches the network.
                        if (debounceHandler != null)
                            debounceHandler.removeCallbacks(debounceRunnable);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }

            @Override
            public void beforeTextChanged(CharSequence searchText, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                // An empty field schedules nothing.
                if (s.length() > 0) {
                    try {
                        // afterTextChanged runs on the UI thread, so this handler, and the
                        // runnable that reads the EditText, run there too.
                        debounceHandler = new Handler();
                        debounceRunnable = new Runnable() {
                            @Override
                            public void run() {
                                requestSuggestionsForLastWord(s);
                            }
                        };

                        debounceHandler.postDelayed(debounceRunnable,
                                debounceDelay);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    private void requestSuggestionsForLastWord(Editable s) {
        try {
            // Nothing is sent for blank text. The list is cleared before every request so old
            // suggestions do not stay up while the reply is pending.
            if (searchText.getText().toString().trim().length() > 0) {
                suggestionAdapter.clearItems();
                // Only the text before the cursor is searched. Example: for "ab cd" with the
                // cursor at 2, the prefix is "ab".
                int endIndex = searchText.getSelectionEnd();
                String text = searchText.getText().toString();
                if (endIndex >= 0)
                    text = text.substring(0, endIndex);
                // Position of the last space in the prefix, or -1 when there is none and the whole
                // prefix is the word. Example: "ab cd" gives 2, so the word is "cd".
                int lastDelimiterPosition = text.lastIndexOf(" ", text.length());

                String lastWord;
                if (lastDelimiterPosition == -1) {
                    lastWord = text;
                } else {
                    lastWord = text.substring(lastDelimiterPosition + " ".length());
                }

                Logger.logInfo("lastWord", "=>" + lastWord);
                // With the cursor right after a space, or a space and a newline, the word is blank,
                // so the word before that space is taken. Example: in "ab cd " the last space is at
                // 5 and the one before at 2, which gives "cd " and trims to "cd". With no earlier
                // space the whole prefix is taken, and an empty prefix still sends an empty
                // request.
                if (lastWord.trim().equalsIgnoreCase("")) {
                    int lastPosButTwo = text.lastIndexOf(" ", lastDelimiterPosition - 1);

                    if (lastPosButTwo == -1) {
                        lastWord = text;
                    } else {
                        lastWord = text.substring(lastPosButTwo + " ".length());
                    }
                    Logger.logInfo("lastWord New", "=>" + lastWord);
                }

                // The word is whatever follows the last newline of the word found so far, with
                // trailing newlines trimmed first, so after Enter the word before it is taken.
                // Example: "ab\ncd" and "ab cd\n" both give "cd".
                if (lastWord.contains("\n")) {
                    String lineText = lastWord.trim();
                    int myLastDelimiterPosition = lineText.lastIndexOf("\n", lineText.length());
                    Logger.logInfo("New Line MylastDelimiterPosition", "=>" + myLastDelimiterPosition);
                    int lastPosButTwo = lineText.lastIndexOf("\n", myLastDelimiterPosition);
                    Logger.logInfo("New Line lastPosButTwo", "=>" + lastPosButTwo);
                    if (lastPosButTwo == -1) {
                        lastWord = lineText;
                    } else {
                        lastWord = lineText.substring(lastPosButTwo + "\n".length());
                    }

                    Logger.logInfo("New Line Word", "=>" + lastWord);
                }
                // The trimmed word is the only argument of the request.
                requestSuggestions(lastWord.trim());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestSuggestions(String requestString) {
        Logger.logInfo("RequestString", "=" + requestString);
        try {
            // Offline, no task starts and the list stays cleared.
            if (AppUtils.isNetworkAvailable(getActivity())) {
                suggestionTask = new SuggestionTask();
                suggestionTask.execute(requestString);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Runs the network fetch on a background thread and hands the reply to applySuggestions on the
     * UI thread, where the views may be changed.
     */
    class SuggestionTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... requestString) {
            return fetchSuggestions(requestString);
        }

        @Override
        protected void onPostExecute(String completeResponse) {
            applySuggestions(completeResponse);
        }
    }

    /**
     * Adds a standard banner to the view with id layout and starts loading it at once; a missing
     * ad unit string resource is caught and leaves the screen without an ad.
     */
    private void loadBannerAd() {
        try {
            final LinearLayout layout = (LinearLayout) findViewById(R.id.layout);
            // Create a new ad view.
            adView = new AdView(this);
            adView.setAdUnitId(getResources().getString(
                    R.string.banner_ad_unit_id));
            adView.setAdSize(AdSize.BANNER);

            // Start loading the ad in the background.
            adView.loadAd(buildAdRequest(getActivity()));
            layout.addView(adView);
            // Offline, the layout starts hidden; the listener's onAdLoaded below makes it visible again.
            if (!AppUtils.isNetworkAvailable(getActivity())) {
                layout.setVisibility(View.GONE);
            }
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    layout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdFailedToLoad(int arg0) {
                }

                @Override
                public void onAdOpened() {
                }

                @Override
                public void onAdClosed() {
                }
            });
        } catch (Resources.NotFoundException exp) {
            exp.printStackTrace();
        }
    }

    /**
     * Joins the response lines with their line breaks dropped, which is enough for a single JSON
     * array. Any read failure returns an empty string and discards what was already read.
     */
    public String readResponseBody(HttpResponse response) {
        String responseBody = "";
        try {
            InputStream inputStream = response.getEntity().getContent();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuffer buffer = new StringBuffer();
            String streamLine;
            while (null != (streamLine = bufferedReader.readLine())) {
                buffer.append(streamLine);
            }
            bufferedReader.close();
            return buffer.toString();
        } catch (Exception ex) {

        }
        return responseBody;
    }

    /**
     * The first argument is passed, with the activity, through AppUtils.decryptWithSuffix, and the
     * result is used as the URL of a GET request. Any failure in building the URL, connecting or
     * reading yields an empty string, which applySuggestions ignores.
     */
    public String fetchSuggestions(String[] reqString) {
        String responseBody = "";
        try {
            String requestString = AppUtils.decryptWithSuffix(getActivity(), reqString[0]);
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(requestString);
            HttpResponse response = httpClient.execute(httpGet);
            response.getEntity();
            responseBody = readResponseBody(response);
        } catch (Exception ex) {

        }
        return responseBody;
    }

    /**
     * Expects a JSON array whose element 0 is a status string and whose element 1 holds, at index
     * 0, a pair of the matched word and an array of suggestions, like ["SUCCESS", [["ab", ["x",
     * "y"]]]]. Only SUCCESS changes anything; a reply of another shape throws and the catch
     * swallows it.
     */
    protected void applySuggestions(String completeResponse) {
        try {
            if (completeResponse.length() > 0) {
                JSONArray responseArray = new JSONArray("" + completeResponse);
                String Status = responseArray.getString(0);
                Logger.logInfo("Status", "" + Status);
                if (Status.equalsIgnoreCase("SUCCESS")) {
                    suggestions.clear();
                    JSONArray dataArray = responseArray.getJSONArray(1);
                    JSONArray firstEntry = dataArray.getJSONArray(0);
                    Logger.logInfo("MYTypingWord", "MYTypingWord= " + firstEntry.get(0).toString());
                    matchedWord = firstEntry.get(0).toString();
                    JSONArray suggestionArray = firstEntry.getJSONArray(1);
                    for (int count = 0; count < suggestionArray.length(); count++) {
                        suggestions.add(suggestionArray.getString(count));
                    }
                    // An empty suggestion array throws here, so the text is left unchanged even
                    // though the list was already cleared.
                    String firstSuggestion = suggestionArray.getString(0);
                    Logger.logInfo("urduWord", "urduWord " + firstSuggestion);
                    // Only the word at the cursor is replaced. Example: with "ab" matched, "xab ab"
                    // becomes "xab " plus the suggestion.
                    String newData = replaceWordBefore(searchText.getText().toString(),
                            searchText.getSelectionEnd(), matchedWord, firstSuggestion);
                    // The watcher is detached while the text is replaced, so the change neither
                    // reaches notifyText nor schedules another lookup; the cursor then moves to
                    // the end of the text.
                    searchText.removeTextChangedListener(searchWatcher);
                    searchText.setText(newData);
                    searchText.setSelection(searchText.length());
                    searchText.addTextChangedListener(searchWatcher);
                    suggestionAdapter.setItems(suggestions);
                    suggestionAdapter.notifyDataSetChanged();

                } else if (Status.equalsIgnoreCase("FAILED_TO_PARSE_REQUEST_BODY")) {

                }
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    /**
     * Replaces the last copy of word that ends at or before end, the word that was looked up, and
     * leaves the text as it is when there is none.
     */
    private static String replaceWordBefore(String text, int end, String word, String replacement) {
        // Searching backward from end minus the word's length finds only copies that finish at or
        // before end. When end is less than the word's length the start index is negative, nothing
        // is found, and the text is returned as it is.
        int start = text.lastIndexOf(word, end - word.length());
        if (start < 0) {
            return text;
        }
        return text.substring(0, start) + replacement + text.substring(start + word.length());
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_hindikeyboard2);
        trackScreen(getLocalClassName(), null);
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle("Loading Ad");
        progressDialog.setMessage("Please wait while loading advt.");
        doneButton = (ImageView) findViewById(R.id.img_done);
        cancelButton = (ImageView) findViewById(R.id.img_cancel);
        notifyText = (TextView) findViewById(R.id.notify);
        searchText = (EditText) findViewById(R.id.searchText);
        suggestionList = (HorizontalListView) findViewById(R.id.listview);
        // The watcher goes on before the extras are read, so a non-blank message passed in is
        // mirrored into notifyText and looked up a second later, like typed text.
        searchText.addTextChangedListener(searchWatcher);
        suggestionAdapter = new TextRowAdapter(getActivity());
        suggestionList.setAdapter(suggestionAdapter);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns the trimmed text under MESSAGE with RESULT_OK; text comes in under the
                // lowercase key message.
                if (AppUtils.hasText(searchText)) {
                    Intent data = new Intent();
                    data.putExtra("MESSAGE", searchText.getText().toString().trim());
                    setResult(Activity.RESULT_OK, data);
                    finish();
                } else {
                    AppUtils.showToast(getActivity(), "Please enter your message");
                }
            }
        });

        suggestionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemClicked, int position, long id) {
                String textStr = (String) parent.getItemAtPosition(position);
                Logger.logInfo("urduWord", "urduWord " + textStr);
                // Works on notifyText, which still holds the text from before the automatic
                // replacement, so the tapped suggestion replaces the word as typed, not the first
                // suggestion. Example: typed "ab" that became "x" turns into "y" when "y" is
                // tapped.
                String newHindiData = replaceWordBefore(notifyText.getText().toString(),
                        notifyText.length(), matchedWord, textStr);
                Logger.logInfo("newdata", "newdata=" + newHindiData);
                searchText.removeTextChangedListener(searchWatcher);
                searchText.setText(newHindiData);
                searchText.setSelection(searchText.length());
                searchText.addTextChangedListener(searchWatcher);
                // The same list is handed back, so the choices stay on screen for another tap.
                suggestionAdapter.setItems(suggestions);
                suggestionAdapter.notifyDataSetChanged();
            }
        });


        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // A failure while reading the extras closes the screen.
        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                if (extras.containsKey("message")) {
                    String message = extras.getString("message");
                    if (AppUtils.isNotBlank(message)) {
                        searchText.setText(message);
                    }
                }
            }

        } catch (Exception exp) {
            exp.printStackTrace();
            finish();
        }
        // Loaded last, after the views and the initial text are set up.
        loadBannerAd();
    }

    @Override
    public void onDestroy() {
        // A pending lookup and a running request would otherwise touch this screen's views later.
        if (debounceHandler != null)
            debounceHandler.removeCallbacks(debounceRunnable);
        if (suggestionTask != null)
            suggestionTask.cancel(true);
        try {
            if (adView != null) {
                adView.destroy();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Pauses the ad before the activity pauses; onResume resumes it after super.onResume, and
     * onDestroy destroys it.
     */
    @Override
    public void onPause() {
        try {
            if (adView != null) {
                adView.pause();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Dismissing is wrapped on its own so a failure there cannot keep the ad from
            // resuming.
            progressDialog.dismiss();
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        try {
            if (adView != null) {
                adView.resume();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
