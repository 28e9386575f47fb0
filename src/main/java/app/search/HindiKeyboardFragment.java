/*
 * Builds an on-screen Hindi keyboard inside a fragment and types into a search field without the
 * system input method. onCreateView inflates the layout, binds the 32 character keys and five
 * control keys, sizes them from the screen width, and loads the first label set. onClick switches
 * among three 32-entry sets (two Devanagari sets and a digits/punctuation set) by reading String
 * tags on changeKey and numKey, and appends the pressed key's tag to the field. A TextWatcher
 * keeps the caret at the end and mirrors the text into notifyView. The field and both panels are
 * static, so they are shared by all instances and cleared in onDetach.
 */
package app.search;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.support.editor.helper.AppUtils;
import com.write.shayari.hindi.photo.editor.free.R;

import views.KeyboardButton;

/**
 * Receives clicks from every key, and touch, focus and click events from the search field; onClick
 * tells the sender apart by reference comparison against the stored key fields.
 */
public class HindiKeyboardFragment extends Fragment implements View.OnClickListener, View.OnTouchListener, View.OnFocusChangeListener {
    private int screenWidth;
    private int keyWidth;
    /**
     * Starts false; backspace does nothing until the search field gains focus or a character key
     * is pressed, and either one sets it to true.
     */
    private boolean keyboardActive = false;
    private boolean capsFlag = false;
    /**
     * changeKey holds one of these two tags to record which Devanagari set is shown;
     * setConsonantTags stores lowerTag and setVowelLabels stores upperTag.
     */
    private String upperTag = "upper";
    private String lowerTag = "lower";

    /**
     * Static so hideKeyboardPanels can be called without an instance; a second fragment's
     * onCreateView replaces these views for every instance.
     */
    public static EditText searchText;
    private static LinearLayout topPanel;
    private static LinearLayout keyboardPanel;

    private KeyboardButton spaceKey;
    private KeyboardButton doneKey;
    private KeyboardButton backKey;

    private KeyboardButton changeKey;
    private KeyboardButton numKey;

    private View rootView;
    private TextView notifyView;

    /**
     * Each of the three label arrays has exactly 32 entries, matching keyButtons; a longer array
     * would make the set* loops throw ArrayIndexOutOfBoundsException. Entry i becomes both the
     * label and the typed tag of keyButtons[i].
     */
    private String[] consonantKeys = {"क", "ख", "ग", "घ", "ङ", "च", "छ",
            "ज", "झ", "ञ", "ट", "ठ", "ड", "ढ", "ण", "त", "थ", "द", "ध",
            "न", "ा", "ि", "ी", "ु", "ू", "े", "ै", "ो", "ँ", "ं", "अ",
            "इ"};

    private String[] vowelKeys = {"प", "फ", "ब", "भ", "म", "य", "र",
            "ल", "व", "श", "ष", "स", "ह", "व", "ह",
            "ब", "भ", "य", "फ", "इ", "आ", "ई", "उ",
            "ऋ", "ए", "ऐ", "ओ", "औ", "श्र", "क्ष", "ऊ", "ऋ",};

    private String[] digitKeys = {"१", "२", "३", "४", "५", "६", "७",
            "८", "९", "०", "!", ")", "'", "#", "$", "%", "&", "*", "?",
            "/", "+", "-", "@", "(", "\"", "_", "=", "]", "[", "<", ">",
            "|"
    };

    private KeyboardButton[] keyButtons = new KeyboardButton[32];
    /**
     * Read only by configureListeners, which runs inside onCreateView, so a change must be made
     * before the view is created, or configureListeners must be called again.
     */
    boolean keyboardEnabled = true;

    /**
     * Both the before and after callbacks move the caret to the end of non-blank text and to 0
     * otherwise, so appended characters always land after the existing text.
     */
    TextWatcher searchTextWatcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {


            if (AppUtils.isNotBlank(s.toString().trim())) {
                searchText.setSelection(s.toString().length());
            } else {
                searchText.setSelection(0);
            }

        }


        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            if (AppUtils.isNotBlank(s.toString().trim())) {
                searchText.setSelection(s.toString().length());
            } else {
                searchText.setSelection(0);
            }


        }


        // Mirrors the field into notifyView and keeps it visible even when the text is blank, in
        // which case it shows an empty string.
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                if (AppUtils.isNotBlank(s.toString().trim())) {
                    notifyView.setVisibility(View.VISIBLE);
                    notifyView.setText(s);

                } else {
                    notifyView.setText("");
                    notifyView.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    public static void hideKeyboardPanels() {
        topPanel.setVisibility(View.INVISIBLE);
        keyboardPanel.setVisibility(View.INVISIBLE);
    }


    /**
     * Sets only text and leaves the "12#" tag on numKey; setConsonantTags must run afterwards to
     * replace it with "num", or the next numKey press would match neither branch in onClick.
     */
    private void setConsonantLabels() {
        changeKey.setVisibility(View.VISIBLE);
        for (int i = 0; i < consonantKeys.length; i++) {
            keyButtons[i].setText(consonantKeys[i]);
        }
        numKey.setTag("12#");
    }

    /**
     * Leaves changeKey tagged lowerTag, so the next changeKey press loads the second set.
     */
    private void setConsonantTags() {
        for (int i = 0; i < consonantKeys.length; i++) {
            keyButtons[i].setTag(consonantKeys[i]);
        }
        changeKey.setTag(lowerTag);
        numKey.setTag("num");
    }

    /**
     * Stores upperTag on changeKey, so the next changeKey press returns to the first set; together
     * with setConsonantTags this makes changeKey a toggle.
     */
    private void setVowelLabels() {

        changeKey.setVisibility(View.VISIBLE);
        for (int i = 0; i < vowelKeys.length; i++) {
            keyButtons[i].setText(vowelKeys[i]);
        }
        changeKey.setTag(upperTag);
        numKey.setText("12#");
    }

    private void setVowelTags() {
        for (int i = 0; i < vowelKeys.length; i++) {
            keyButtons[i].setTag(vowelKeys[i]);
        }
        numKey.setTag("num");
    }

    /**
     * Leaves changeKey's tag untouched; onClick hides changeKey while this set is shown.
     */
    private void setSymbolLabels() {
        for (int i = 0; i < digitKeys.length; i++) {
            keyButtons[i].setText(digitKeys[i]);
        }
        numKey.setText("ABC");
    }

    /**
     * The "ABC" tag makes the next numKey press leave the symbol set.
     */
    private void setSymbolTags() {
        for (int i = 0; i < digitKeys.length; i++) {
            keyButtons[i].setTag(digitKeys[i]);
        }
        numKey.setTag("ABC");
    }


    private void showPanels() {
        topPanel.setVisibility(View.VISIBLE);
        keyboardPanel.setVisibility(View.VISIBLE);
    }


    /**
     * Uses the search field's window token, so it must run after searchText is assigned.
     */
    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) (getActivity().getSystemService(Context.INPUT_METHOD_SERVICE));
        imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
    }


    /**
     * keyWidth is a tenth of the screen width, e.g. 1080 px gives 108 px per key. Each index from
     * 0 to 31 is sized by one of the four row methods, so all four must run after bindViews has
     * filled keyButtons.
     */
    private void layoutTopRow() {
        keyWidth = screenWidth / 10;
        keyButtons[16].setKeySize(keyWidth, 50);
        keyButtons[22].setKeySize(keyWidth, 50);
        keyButtons[4].setKeySize(keyWidth, 50);
        keyButtons[17].setKeySize(keyWidth, 50);
        keyButtons[19].setKeySize(keyWidth, 50);
        keyButtons[24].setKeySize(keyWidth, 50);
        keyButtons[20].setKeySize(keyWidth, 50);
        keyButtons[8].setKeySize(keyWidth, 50);
        keyButtons[14].setKeySize(keyWidth, 50);
        keyButtons[15].setKeySize(keyWidth, 50);
    }

    private void layoutMiddleRow() {
        keyWidth = screenWidth / 10;
        keyButtons[0].setKeySize(keyWidth, 50);
        keyButtons[18].setKeySize(keyWidth, 50);
        keyButtons[3].setKeySize(keyWidth, 50);
        keyButtons[5].setKeySize(keyWidth, 50);
        keyButtons[6].setKeySize(keyWidth, 50);
        keyButtons[7].setKeySize(keyWidth, 50);
        keyButtons[26].setKeySize(keyWidth, 50);
        keyButtons[9].setKeySize(keyWidth, 50);
        keyButtons[10].setKeySize(keyWidth, 50);
        keyButtons[11].setKeySize(keyWidth, 50);
        keyButtons[26].setKeySize(keyWidth, 50);
    }

    private void layoutBottomRow() {
        keyWidth = screenWidth / 10;
        keyButtons[25].setKeySize(keyWidth, 50);
        keyButtons[23].setKeySize(keyWidth, 50);
        keyButtons[2].setKeySize(keyWidth, 50);
        keyButtons[21].setKeySize(keyWidth, 50);
        keyButtons[1].setKeySize(keyWidth, 50);
        keyButtons[13].setKeySize(keyWidth, 50);
        keyButtons[12].setKeySize(keyWidth, 50);
        keyButtons[27].setKeySize(keyWidth, 50);
        keyButtons[28].setKeySize(keyWidth, 50);
        backKey.setKeySize(keyWidth, 50);
        backKey.setBackgroundResource(R.drawable.ic_back_key);
    }

    /**
     * The space key takes four widths and six keys take one each, so this row also adds up to ten
     * widths: 432 + 6 × 108 = 1080 px on a 1080 px screen.
     */
    private void layoutControlRow() {
        keyWidth = screenWidth / 10;
        spaceKey.setKeySize(keyWidth * 4, 50);
        keyButtons[29].setKeySize(keyWidth, 50);
        keyButtons[30].setKeySize(keyWidth, 50);
        keyButtons[31].setKeySize(keyWidth, 50);
        numKey.setKeySize(keyWidth, 50);
        doneKey.setKeySize(keyWidth, 50);
        changeKey.setKeySize(keyWidth, 50);
        changeKey.setBackgroundResource(R.drawable.change);
        doneKey.setBackgroundResource(R.drawable.ic_enter);
    }

    /**
     * Slot i of keyButtons is the key that shows entry i of whichever label set is loaded. An id
     * missing from the layout leaves a null slot, and the listener loop below then throws
     * NullPointerException.
     */
    private void bindViews() {

        screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        keyButtons[0] = (KeyboardButton) rootView
                .findViewById(R.id.xQ);
        keyButtons[1] = (KeyboardButton) rootView
                .findViewById(R.id.xW);
        keyButtons[2] = (KeyboardButton) rootView
                .findViewById(R.id.xE);
        keyButtons[3] = (KeyboardButton) rootView
                .findViewById(R.id.xR);
        keyButtons[4] = (KeyboardButton) rootView
                .findViewById(R.id.xT);
        keyButtons[5] = (KeyboardButton) rootView
                .findViewById(R.id.xY);
        keyButtons[6] = (KeyboardButton) rootView
                .findViewById(R.id.xU);
        keyButtons[7] = (KeyboardButton) rootView.findViewById(R.id.xI);
        keyButtons[8] = (KeyboardButton) rootView.findViewById(R.id.xO);
        keyButtons[9] = (KeyboardButton) rootView.findViewById(R.id.xP);
        keyButtons[10] = (KeyboardButton) rootView.findViewById(R.id.xL);
        keyButtons[11] = (KeyboardButton) rootView.findViewById(R.id.xA);
        keyButtons[12] = (KeyboardButton) rootView.findViewById(R.id.xS);
        keyButtons[13] = (KeyboardButton) rootView.findViewById(R.id.xD);
        keyButtons[14] = (KeyboardButton) rootView.findViewById(R.id.xF);
        keyButtons[15] = (KeyboardButton) rootView.findViewById(R.id.xG);
        keyButtons[16] = (KeyboardButton) rootView.findViewById(R.id.xH);
        keyButtons[17] = (KeyboardButton) rootView.findViewById(R.id.xJ);
        keyButtons[18] = (KeyboardButton) rootView.findViewById(R.id.xK);
        keyButtons[19] = (KeyboardButton) rootView.findViewById(R.id.xS1);
        keyButtons[20] = (KeyboardButton) rootView.findViewById(R.id.xS2);
        keyButtons[21] = (KeyboardButton) rootView.findViewById(R.id.xZ);
        keyButtons[22] = (KeyboardButton) rootView.findViewById(R.id.xX);
        keyButtons[23] = (KeyboardButton) rootView.findViewById(R.id.xC);
        keyButtons[24] = (KeyboardButton) rootView.findViewById(R.id.xV);
        keyButtons[25] = (KeyboardButton) rootView.findViewById(R.id.xB);
        keyButtons[26] = (KeyboardButton) rootView.findViewById(R.id.xN);
        keyButtons[27] = (KeyboardButton) rootView.findViewById(R.id.xM);
        keyButtons[28] = (KeyboardButton) rootView.findViewById(R.id.xS3);
        keyButtons[29] = (KeyboardButton) rootView.findViewById(R.id.xS4);
        keyButtons[30] = (KeyboardButton) rootView.findViewById(R.id.xS5);
        keyButtons[31] = (KeyboardButton) rootView.findViewById(R.id.xS6);

        spaceKey = (KeyboardButton) rootView.findViewById(R.id.xSpace);
        doneKey = (KeyboardButton) rootView.findViewById(R.id.xDone);
        changeKey = (KeyboardButton) rootView.findViewById(R.id.xChange);
        backKey = (KeyboardButton) rootView.findViewById(R.id.xBack);
        numKey = (KeyboardButton) rootView.findViewById(R.id.xNum);

        for (int x = 0; x < keyButtons.length; x++)
            keyButtons[x].setOnClickListener(this);

        spaceKey.setOnClickListener(this);
        doneKey.setOnClickListener(this);
        backKey.setOnClickListener(this);
        changeKey.setOnClickListener(this);
        numKey.setOnClickListener(this);
    }

    /**
     * Appends the key's tag, not its visible text, so a tag set without a matching label is what
     * gets typed; a view whose tag is null adds nothing.
     */
    private void appendKeyTag(View v) {
        if (keyboardActive) {
            String tag = (String) v.getTag();
            if (tag != null)
                searchText.append(tag);
        }
    }

    /**
     * Removes one UTF-16 unit by rewriting the field. A key such as "श्र" appends three units (श,
     * virama, र) and therefore needs three presses to erase.
     */
    private void deleteLastChar(View v) {
        if (keyboardActive) {
            CharSequence inputText = searchText.getText();
            if (inputText != null) {
                if (inputText.length() > 0) {
                    // Clearing and re-appending the prefix leaves the caret at the end; the
                    // watcher fires for both edits.
                    searchText.setText("");
                    searchText.append(inputText.subSequence(0,
                            inputText.length() - 1));
                }
            }
        }
    }




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        // The order below matters: keys are bound before sizing, and the first set's labels are
        // loaded before its tags so that numKey ends up tagged "num".
        rootView = inflater.inflate(R.layout.search, container, false);

        notifyView = (TextView) rootView.findViewById(R.id.notify);
        notifyView.setMovementMethod(new ScrollingMovementMethod());

        searchText = (EditText) rootView.findViewById(R.id.searchText);
        searchText.setMovementMethod(new ScrollingMovementMethod());

        searchText.addTextChangedListener(searchTextWatcher);
        topPanel = (LinearLayout) rootView.findViewById(R.id.xK1);
        keyboardPanel = (LinearLayout) rootView.findViewById(R.id.xKeyBoard);
        bindViews();
        layoutTopRow();
        layoutMiddleRow();
        layoutBottomRow();
        layoutControlRow();
        setConsonantLabels();
        setConsonantTags();
        configureListeners();

        // Called after all listeners are set so the system keyboard does not cover the custom
        // panels.
        hideSoftInput();
        return rootView;
    }




    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Re-registering the click listeners that bindViews already set replaces them with the same
     * listener. When keyboardEnabled is false, the field falls back to plain text input and the
     * custom panels are hidden.
     */
    public void configureListeners() {
        if (keyboardEnabled) {
            try {
                for (int i = 0; i < keyButtons.length; i++)
                    keyButtons[i].setOnClickListener(this);

                spaceKey.setOnClickListener(this);
                doneKey.setOnClickListener(this);
                backKey.setOnClickListener(this);
                changeKey.setOnClickListener(this);
                numKey.setOnClickListener(this);

                searchText.setOnTouchListener(this);
                searchText.setOnFocusChangeListener(this);
                searchText.setOnClickListener(this);
            } catch (Exception ex) {
                Log.w(this.getClass().getName(), ex.toString());
            }
        } else {
            searchText.setInputType(InputType.TYPE_CLASS_TEXT);
            searchText.setOnTouchListener(null);
            searchText.setOnFocusChangeListener(null);
            searchText.setOnClickListener(null);
            hideKeyboardPanels();
        }
    }


    /**
     * Returns the field's text with leading and trailing whitespace removed, so a trailing newline
     * from the done key is dropped.
     */
    public String getSearchText() {
        return searchText.getText().toString().trim();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Hides the system keyboard before the fragment stops.
     */
    @Override
    public void onStop() {
        hideSoftInput();
        super.onStop();
    }

    /**
     * The branch order is significant. changeKey is checked for both of its tags first, and
     * control keys are handled before the final branch, so only character keys and the search
     * field reach the append path.
     */
    @Override
    public void onClick(View v) {
        if (v == changeKey && changeKey.getTag().equals(upperTag)) {
            setConsonantLabels();
            setConsonantTags();

        } else if (v == changeKey && changeKey.getTag().equals(lowerTag)) {
            setVowelLabels();

            setVowelTags();

        } else if (v == doneKey) {
            // Setting the whole text triggers the watcher, which moves the caret to the end after
            // the newline.
            searchText.setText(searchText.getText().toString() + "\n");

        } else if (v == backKey || v == changeKey || v == numKey) {
            if (v == backKey)
                deleteLastChar(v);
            else if (v == numKey) {
                // The tag is read once into numTag. setSymbolTags changes numKey's tag to "ABC",
                // so reading it again would send the same press on into the second if and switch
                // straight to the second set.
                String numTag = (String) numKey.getTag();
                if (numTag.equals("num")) {
                    setSymbolLabels();
                    setSymbolTags();
                    changeKey.setVisibility(View.INVISIBLE);
                }
                // Leaving the symbol set always loads the second Devanagari set, whichever set was
                // shown before.
                if (numTag.equals("ABC")) {
                    setVowelLabels();
                    setVowelTags();
                }
            }
        } else {
            // Activating here lets the first key press both enable backspace and type its
            // character.
            keyboardActive = true;
            appendKeyTag(v);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Enables backspace once the search field gains focus.
        if (v == searchText && hasFocus) {
            keyboardActive = true;
        }
    }

    /**
     * Returning true consumes every touch on the field, so the EditText's own touch handling does
     * not run; instead the system keyboard is hidden and the custom panels are shown.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v == searchText) {
            hideSoftInput();
            showPanels();

        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        // After the static views are set to null, getSearchText, hideKeyboardPanels, the watcher
        // and the key handlers would throw if called.
        searchText = null;
        topPanel = null;
        keyboardPanel = null;
        super.onDetach();
    }
}
