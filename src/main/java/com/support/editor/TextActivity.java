/*
 * Builds a styled text image over a chosen background and returns it to the caller as a PNG path.
 * initViews wires the panels, sliders, swatches and arrows to shared fields: colours, shadow
 * values, gradient flags, and font and background indices. It also restores the last font index
 * and background index from PreferenceStore. The done button runs SaveImageTask, which captures
 * txt_main's drawing cache into temp.png, sets the activity result and finishes, sometimes after
 * an interstitial. Editing taps call showAdThenContinue, and the reloadAdOnClose flag set there or
 * by the finish path decides whether closing an interstitial reloads it or ends the activity.
 * onCreate runs initViews before initAds, so the progress dialog the ad callbacks dismiss already
 * exists.
 */
package com.support.editor;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.support.image.ImageLoader;
import com.support.colorpicker.ColorPickerDialog;
import com.support.editor.helper.AppUtils;
import com.support.editor.helper.DefaultConstants;
import com.support.editor.helper.FontLoader;
import com.support.editor.helper.Logger;
import com.support.editor.helper.PreferenceStore;
import com.support.material.CheckBox;
import com.support.material.RadioButton;
import com.support.material.Slider;
import com.write.shayari.hindi.photo.editor.free.R;
import pub.devrel.easypermissions.EasyPermissions;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class TextActivity extends BaseActivity {

    /**
     * Font names from AppUtils.listFontFiles, filled once by loadFontFiles. fontIndex points into
     * this list, and the font arrows keep it between 0 and size-1.
     */
    private ArrayList<String> array_font = new ArrayList<String>();

    private ImageLoader imageLoader;

    /**
     * Asset names listed from the "frame" folder by loadFrameAssets. bgIndex points into this
     * list, and the chosen entry is handed to imageLoader.load with the same folder name.
     */
    private ArrayList<String> array_bg = new ArrayList<String>();

    /**
     * Blur radius of the text shadow, set from effect_slider. Each setShadowLayer call here passes
     * shadowBlur, shadowOffset twice and shadowColor, so moving one slider keeps the other's last
     * value.
     */
    private float shadowBlur = 0;

    /**
     * Used as both dx and dy of the shadow, so the shadow shifts equally on both axes; for
     * example, slider position 4 gives an offset of (4, 4).
     */
    private float shadowOffset = 0;

    /**
     * Shadow colour, changed only through pickShadowColor and shown in frame_shadow_color.
     */
    private int shadowColor = Color.BLACK;

    /**
     * First gradient stop and the solid fill colour of the text, shown in frame_color_1.
     */
    private int textColor = Color.BLACK;

    /**
     * Second stop of the text gradient; it only shows while isMultiColor is true.
     */
    private int gradientColor = Color.RED;

    /**
     * Top colour of the background fill; in solid mode it is the only colour used.
     */
    private int bgGradientColor1 = Color.GRAY;

    /**
     * Bottom colour of the background fill, used only by applyBgGradient.
     */
    private int bgGradientColor2 = Color.YELLOW;

    /**
     * Mirrors chk_multicolor. The text colour pickers read it to choose between applyTextGradient
     * and applySolidTextColor.
     */
    private Boolean isMultiColor = false;

    /**
     * Mirrors chk_bg_multicolor. The background colour pickers read it to choose between
     * applyBgGradient and applyBgSolid.
     */
    private Boolean isBGMultiColor = false;

    /**
     * Name of the font in use. It stays empty if restoring a font fails, and then the style radios
     * apply their style to the default typeface instead.
     */
    private String fontName = "";

    /**
     * Current position in array_font, restored from PREF_LAST_FONT and saved again on each arrow
     * tap.
     */
    private int fontIndex = 0;

    /**
     * Current position in array_bg, restored from PREF_LAST_BG and saved on each arrow tap.
     */
    private int bgIndex = 0;

    /**
     * Text passed in under the "message" extra; it is only placed in txt_main when it is not
     * blank.
     */
    private String message = "";

    /**
     * Shown for 500 ms before an interstitial. Ad failure, ad open and onResume dismiss it again.
     */
    private ProgressDialog progressDia;

    /**
     * Read from the "IsActivityForResult" extra. saveImage consults it only when no path or bitmap
     * is available, to decide whether to set RESULT_CANCELED.
     */
    private Boolean isForResult = false;

    private FrameLayout frame_photo_bg, frame_main_save, frame_shadow_color, frame_color_1, frame_color_2,
            frame_bg_color_1, frame_bg_color_2;

    private LinearLayout frame_bg, frame_size, frame_textcolor, frame_effect, frame_text_style;

    private ImageView img_lock_bg, img_pre_font, img_next_font, img_pre_bg, img_next_bg, shayari_view;

    private TextView txt_main;

    private CheckBox chk_multicolor, chk_bg_multicolor;

    private RadioButton radio_normal, radio_italic, radio_bold, radio_bold_italic;

    private ImageView img_main_bg;

    private ImageView img_done, img_cancel;

    private Slider size_slider, shadow_slider, effect_slider, alpha_slider;

    /**
     * Position handed to AppUtils.getAssetFileName when the background is locked; read from the
     * "SelectedBGPosition" extra, or 0 when that extra is absent.
     */
    int selectedBGPosition = 0;

    private LinearLayout lin_bg, lin_textsize, lin_textcolor, lin_textEffect, lin_textStyle;

    /**
     * Toggled by img_lock_bg. When true, frame_photo_bg shows the asset at selectedBGPosition;
     * when false, it shows the photo_bg resource. The flag is not stored, so each launch starts
     * unlocked.
     */
    private Boolean isLock = false;

    /**
     * One listener shared by the tabs, swatches, arrows and buttons, dispatched on the view id;
     * ids without a case reach default and do nothing.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            switch (view.getId()) {

                case R.id.img_done:

                    // Blank text stops the save with a toast, so no capture is taken for an empty
                    // line.
                    if (AppUtils.isNotBlank(txt_main.getText().toString())) {
                        new SaveImageTask().execute();
                    } else {
                        AppUtils.showToast(getActivity(), "Please enter your name");
                    }

                    break;
                case R.id.img_lock_bg:

                    // The flag is flipped before refreshBackground runs so that the background and
                    // the lock icon change in the same tap.
                    isLock = !isLock;
                    refreshBackground();


                    break;

                case R.id.img_shayari:
                    // The IsFromText extra is set to true here; the chosen text comes back in
                    // onActivityResult under request code 36558.
                    Intent i = new Intent(getActivity(), ShayariListActivity.class);
                    i.putExtra("IsFromText", true);
                    startActivityForResult(i, 36558);
                    break;

                case R.id.img_cancel:
                    finish();
                    break;

                case R.id.img_pre_font:

                    try {
                        Logger.logInfo("CurrentFontIndex", "Before =" + fontIndex);
                        // Index 0 is the floor. At the first font, a tap only saves 0 again; it
                        // changes no typeface and does not step the ad counter.
                        if (fontIndex > 0) {
                            fontIndex--;
                            Logger.logInfo("CurrentFontIndex", "After =" + fontIndex);
                            // Saved before the font is applied, so the next initViews restores
                            // this index even if applying the typeface throws.
                            PreferenceStore.saveInt(getActivity(),
                                    "PREF_LAST_FONT", fontIndex);
                            fontName = array_font.get(fontIndex);
                            txt_main.setTypeface(FontLoader.loadFont(getActivity(), array_font.get(fontIndex)));
                            txt_main.invalidate();
                            showAdThenContinue();
                        } else {
                            fontIndex = 0;
                            PreferenceStore.saveInt(getActivity(),
                                    "PREF_LAST_FONT", fontIndex);
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    break;

                case R.id.img_next_font:
                    try {
                        Logger.logInfo("CurrentFontIndex", "Before =" + fontIndex
                                + " array_font Size=" + (array_font.size() - 1));
                        // The upper limit is the last index. At the end of the list the tap
                        // changes nothing and, unlike the previous arrow, does not save the
                        // preference again.
                        if (fontIndex < array_font.size() - 1) {
                            fontIndex++;
                            Logger.logInfo("CurrentFontIndex", "After =" + fontIndex);
                            PreferenceStore.saveInt(getActivity(),
                                    "PREF_LAST_FONT", fontIndex);
                            fontName = array_font.get(fontIndex);
                            txt_main.setTypeface(FontLoader.loadFont(getActivity(), array_font.get(fontIndex)));
                            txt_main.invalidate();
                            showAdThenContinue();
                        } else {
                            fontIndex = array_font.size() - 1;
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;

                case R.id.img_pre_bg:
                    try {

                        Logger.logInfo("CurrentBGIndex", "Before =" + bgIndex);
                        // The same floor rule as the font arrows: at index 0 the tap only saves 0
                        // again and loads no image.
                        if (bgIndex > 0) {
                            bgIndex--;
                            Logger.logInfo("CurrentBGIndex", "After =" + bgIndex);

                            try {
                                // Clears the image and replaces any drawable set by applyBgSolid
                                // or applyBgGradient with a transparent colour, so the loaded
                                // frame shows alone. Each call has its own try so that one failure
                                // does not skip the other.
                                img_main_bg.setImageResource(0);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                            try {
                                img_main_bg.setBackgroundColor(0);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                            PreferenceStore.saveInt(getActivity(),
                                    "PREF_LAST_BG", bgIndex);

                            // Passes the same "frame" folder name that loadFrameAssets used to
                            // list array_bg, so the index and the loaded file match.
                            imageLoader.load(array_bg
                                    .get(bgIndex), img_main_bg, "frame");
                            showAdThenContinue();
                        } else {
                            bgIndex = 0;
                            PreferenceStore.saveInt(getActivity(),
                                    "PREF_LAST_BG", bgIndex);
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;

                case R.id.img_next_bg:
                    try {
                        Logger.logInfo("CurrentBGIndex", "Before =" + bgIndex
                                + " array_bg Size=" + (array_bg.size() - 1));
                        // Same upper limit as the font arrow: at the last frame the index is set
                        // to size-1 again and no image is loaded.
                        if (bgIndex < array_bg.size() - 1) {
                            bgIndex++;
                            Logger.logInfo("CurrentBGIndex", "After =" + bgIndex);

                            try {
                                img_main_bg.setImageResource(0);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                            try {
                                img_main_bg.setBackgroundColor(0);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            PreferenceStore.saveInt(getActivity(),
                                    "PREF_LAST_BG", bgIndex);
                            imageLoader.load(array_bg
                                    .get(bgIndex), img_main_bg, "frame");
                            showAdThenContinue();

                        } else {
                            bgIndex = array_bg.size() - 1;
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;

                // The lin_bg tab opens the text-entry chooser dialog instead of a panel; frame_bg
                // is only ever hidden by the other tabs.
                case R.id.lin_bg:

                    showKeyboardChooserDialog();

                    break;

                case R.id.lin_textsize:
                    try {
                        // Each tab case shows exactly one of the five panels and marks only its
                        // own tab as selected; lin_bg is never marked.
                        frame_size.setVisibility(View.VISIBLE);
                        frame_effect.setVisibility(View.GONE);
                        frame_textcolor.setVisibility(View.GONE);
                        frame_text_style.setVisibility(View.GONE);
                        frame_bg.setVisibility(View.GONE);

                        lin_textsize.setSelected(true);
                        lin_textStyle.setSelected(false);
                        lin_textEffect.setSelected(false);
                        lin_textcolor.setSelected(false);

                        // Switching tabs counts toward the interstitial counter just like the
                        // other editing actions.
                        showAdThenContinue();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;

                case R.id.lin_textStyle:

                    try {
                        frame_size.setVisibility(View.GONE);
                        frame_effect.setVisibility(View.GONE);
                        frame_textcolor.setVisibility(View.GONE);
                        frame_text_style.setVisibility(View.VISIBLE);
                        frame_bg.setVisibility(View.GONE);

                        lin_textsize.setSelected(false);
                        lin_textStyle.setSelected(true);
                        lin_textEffect.setSelected(false);
                        lin_textcolor.setSelected(false);

                        showAdThenContinue();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;

                case R.id.lin_textcolor:

                    try {
                        frame_size.setVisibility(View.GONE);
                        frame_effect.setVisibility(View.GONE);
                        frame_textcolor.setVisibility(View.VISIBLE);
                        frame_text_style.setVisibility(View.GONE);
                        frame_bg.setVisibility(View.GONE);

                        lin_textsize.setSelected(false);
                        lin_textStyle.setSelected(false);
                        lin_textEffect.setSelected(false);
                        lin_textcolor.setSelected(true);
                        showAdThenContinue();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;

                case R.id.lin_textEffect:

                    try {
                        frame_size.setVisibility(View.GONE);
                        frame_effect.setVisibility(View.VISIBLE);
                        frame_textcolor.setVisibility(View.GONE);
                        frame_text_style.setVisibility(View.GONE);
                        frame_bg.setVisibility(View.GONE);

                        lin_textsize.setSelected(false);
                        lin_textStyle.setSelected(false);
                        lin_textEffect.setSelected(true);
                        lin_textcolor.setSelected(false);
                        showAdThenContinue();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;

                // The five swatch frames each open a colour picker seeded with the colour that
                // swatch currently shows.
                case R.id.frame_shadow_color:
                    pickShadowColor();
                    break;

                case R.id.frame_color_1:
                    pickTextColor();
                    break;

                case R.id.frame_color_2:
                    pickGradientColor();
                    break;

                case R.id.frame_bg_color_1:
                    pickBgColor1();
                    break;

                case R.id.frame_bg_color_2:
                    pickBgColor2();
                    break;

                default:
                    break;
            }

        }
    };

    private void initViews() {

        // Created first because the background arrows rely on it, and refreshBackground uses the
        // class's static loadBitmap.
        imageLoader = new ImageLoader(getActivity());


        // Built here but only shown by showAdThenContinue and showAdThenFinish.
        progressDia = new ProgressDialog(getActivity());
        progressDia.setTitle("Loading Ad");
        progressDia.setMessage("Please wait while loading advt.");

        frame_photo_bg = (FrameLayout) findViewById(R.id.frame_photo_bg);
        frame_main_save = (FrameLayout) findViewById(R.id.frame_main_save);


        img_main_bg = (ImageView) findViewById(R.id.img_main_bg);
        img_lock_bg = (ImageView) findViewById(R.id.img_lock_bg);
        shayari_view = (ImageView) findViewById(R.id.img_shayari);
        txt_main = (TextView) findViewById(R.id.txt_main);
        // The cache stays off while the user edits; SaveImageTask.onPreExecute turns it on and
        // builds it, so the capture reflects every edit made before done.
        txt_main.setDrawingCacheEnabled(false);

        // Without extras the activity finishes, but the rest of initViews still binds views and
        // listeners, because finish only takes effect after onCreate returns.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // When the keys are absent, getBoolean gives false and getInt gives 0, so the locked
            // background falls back to the first asset.
            isForResult = extras.getBoolean("IsActivityForResult");
            selectedBGPosition = extras.getInt("SelectedBGPosition");


            if (extras.containsKey("message")) {
                message = extras.getString("message");
                // A blank message leaves the text that txt_main got from the layout.
                if (AppUtils.isNotBlank(message)) {
                    txt_main.setText(message);
                }
            }
            // Runs after selectedBGPosition is read, since the locked branch uses it. Because
            // isLock is still false, it sets photo_bg and the visibility_off icon here.
            refreshBackground();

        } else {
            finish();
        }

        // Tapping the text itself opens the same chooser as the lin_bg tab.
        txt_main.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showKeyboardChooserDialog();
            }
        });

        img_done = (ImageView) findViewById(R.id.img_done);
        img_cancel = (ImageView) findViewById(R.id.img_cancel);

        frame_size = (LinearLayout) findViewById(R.id.frame_size);
        frame_effect = (LinearLayout) findViewById(R.id.frame_effect);
        frame_textcolor = (LinearLayout) findViewById(R.id.frame_textcolor);
        frame_text_style = (LinearLayout) findViewById(R.id.frame_text_style);
        frame_bg = (LinearLayout) findViewById(R.id.frame_bg);

        img_pre_font = (ImageView) findViewById(R.id.img_pre_font);
        img_next_font = (ImageView) findViewById(R.id.img_next_font);
        img_pre_bg = (ImageView) findViewById(R.id.img_pre_bg);
        img_next_bg = (ImageView) findViewById(R.id.img_next_bg);

        frame_shadow_color = (FrameLayout) findViewById(R.id.frame_shadow_color);
        frame_color_1 = (FrameLayout) findViewById(R.id.frame_color_1);
        frame_color_2 = (FrameLayout) findViewById(R.id.frame_color_2);
        // The swatches start out showing the default field colours, so they match what the pickers
        // are seeded with.
        frame_color_1.setBackgroundColor(textColor);
        frame_color_2.setBackgroundColor(gradientColor);

        frame_bg_color_1 = (FrameLayout) findViewById(R.id.frame_bg_color_1);
        frame_bg_color_2 = (FrameLayout) findViewById(R.id.frame_bg_color_2);
        frame_bg_color_1.setBackgroundColor(bgGradientColor1);
        frame_bg_color_2.setBackgroundColor(bgGradientColor2);

        chk_multicolor = (CheckBox) findViewById(R.id.chk_multicolor);
        chk_bg_multicolor = (CheckBox) findViewById(R.id.chk_bg_multicolor);

        radio_normal = (RadioButton) findViewById(R.id.radio_normal);
        radio_italic = (RadioButton) findViewById(R.id.radio_italic);
        radio_bold = (RadioButton) findViewById(R.id.radio_bold);
        radio_bold_italic = (RadioButton) findViewById(R.id.radio_bold_italic);

        lin_bg = (LinearLayout) findViewById(R.id.lin_bg);
        lin_textsize = (LinearLayout) findViewById(R.id.lin_textsize);
        lin_textcolor = (LinearLayout) findViewById(R.id.lin_textcolor);
        lin_textEffect = (LinearLayout) findViewById(R.id.lin_textEffect);
        lin_textStyle = (LinearLayout) findViewById(R.id.lin_textStyle);

        size_slider = (Slider) findViewById(R.id.slider_text_size);
        shadow_slider = (Slider) findViewById(R.id.slider_text_shadow);
        effect_slider = (Slider) findViewById(R.id.slider_text_glow);
        alpha_slider = (Slider) findViewById(R.id.slider_text_alpha);

        try {
            // Re-applies the slider's initial value so the text size starts in step with the
            // slider.
            size_slider.setValue(size_slider.getValue(), true);
            txt_main.setTextSize(size_slider.getValue());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        size_slider
                .setOnPositionChangeListener(new Slider.OnPositionChangeListener() {

                    @Override
                    public void onPositionChanged(Slider view,
                                                  float oldPositionFloat, float newPositionFloat,
                                                  int oldPositionInt, int newPositionInt) {
                        try {
                            // Uses the integer position, so the size moves in whole steps;
                            // setTextSize(float) reads it as sp, so position 24 means 24 sp.
                            txt_main.setTextSize(newPositionInt);
                            txt_main.invalidate();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }
                });

        shadow_slider
                .setOnPositionChangeListener(new Slider.OnPositionChangeListener() {

                    @Override
                    public void onPositionChanged(Slider view,
                                                  float oldPositionFloat, float newPositionFloat,
                                                  int oldPositionInt, int newPositionInt) {
                        try {
                            // Only the offset changes here; the blur keeps its last value from
                            // effect_slider, and the shadow colour is unchanged.
                            shadowOffset = newPositionInt;
                            txt_main.setShadowLayer(shadowBlur, shadowOffset,
                                    shadowOffset, shadowColor);
                            txt_main.invalidate();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }
                });
        effect_slider
                .setOnPositionChangeListener(new Slider.OnPositionChangeListener() {

                    @Override
                    public void onPositionChanged(Slider view,
                                                  float oldPositionFloat, float newPositionFloat,
                                                  int oldPositionInt, int newPositionInt) {
                        try {
                            // The glow slider drives the shadow's blur radius; the offset and
                            // colour stay as they were.
                            shadowBlur = newPositionInt;
                            txt_main.setShadowLayer(shadowBlur, shadowOffset,
                                    shadowOffset, shadowColor);
                            txt_main.invalidate();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });

        try {
            // setAlpha(getAlpha()) keeps the view's current alpha, so the slider's starting value
            // has no effect until the slider is moved.
            alpha_slider.setValue(alpha_slider.getValue(), false);
            txt_main.setAlpha(txt_main.getAlpha());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        alpha_slider.setOnPositionChangeListener(new Slider.OnPositionChangeListener() {

            @Override
            public void onPositionChanged(Slider view,
                                          float oldPositionFloat,
                                          float newPositionFloat, int oldPositionInt,
                                          int newPositionInt) {
                try {
                    // The float position goes straight to View.setAlpha, which expects a value
                    // from 0 to 1; the slider's range therefore decides the opacity that results.
                    txt_main.setAlpha(newPositionFloat);
                    txt_main.invalidate();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        });

        // Only the size tab is marked as selected when the screen first appears.
        lin_textsize.setSelected(true);

        lin_bg.setOnClickListener(clickListener);
        lin_textsize.setOnClickListener(clickListener);
        lin_textcolor.setOnClickListener(clickListener);
        lin_textEffect.setOnClickListener(clickListener);
        lin_textStyle.setOnClickListener(clickListener);
        img_done.setOnClickListener(clickListener);
        img_cancel.setOnClickListener(clickListener);
        shayari_view.setOnClickListener(clickListener);
        lin_textcolor.setOnClickListener(clickListener);

        frame_shadow_color.setOnClickListener(clickListener);
        frame_color_1.setOnClickListener(clickListener);
        frame_color_2.setOnClickListener(clickListener);
        frame_bg_color_1.setOnClickListener(clickListener);
        frame_bg_color_2.setOnClickListener(clickListener);

        img_pre_font.setOnClickListener(clickListener);
        img_next_font.setOnClickListener(clickListener);
        img_pre_bg.setOnClickListener(clickListener);
        img_next_bg.setOnClickListener(clickListener);

        img_lock_bg.setOnClickListener(clickListener);

        // Fonts must be listed before the saved index is looked up below.
        loadFontFiles();

        try {
            // The restored index goes straight into array_font.get. An index out of range throws
            // and is caught, which leaves the layout's typeface in place and fontName empty.
            fontIndex = PreferenceStore.loadInt(getActivity(),
                    "PREF_LAST_FONT", fontIndex);
            fontName = array_font.get(fontIndex);
            txt_main.setTypeface(FontLoader.loadFont(getActivity(), fontName));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // bgIndex is restored here, but no image is loaded from it; the saved frame only matters
        // when the next arrow tap moves from that index.
        loadFrameAssets();
        bgIndex = PreferenceStore.loadInt(getActivity(),
                "PREF_LAST_BG", bgIndex);

        chk_multicolor
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        try {
                            // The flag is stored so that later text or gradient colour picks keep
                            // the same mode.
                            isMultiColor = isChecked;
                            if (isChecked) {
                                applyTextGradient();
                            } else {
                                applySolidTextColor();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }
                });
        chk_bg_multicolor
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        try {
                            // The flag is stored so that later background colour picks keep the
                            // same fill mode.
                            isBGMultiColor = isChecked;
                            if (isChecked) {
                                applyBgGradient();
                            } else {
                                applyBgSolid();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });

        // Each of the four style radios checks itself and unchecks the other three by hand, so
        // only one appears chosen after a click.
        radio_normal.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    radio_normal.setChecked(true);
                    radio_bold.setChecked(false);
                    radio_italic.setChecked(false);
                    radio_bold_italic.setChecked(false);

                    // With a font name, the style is applied on top of that font. With none (no
                    // fonts, or the restore failed), the style is applied to the default typeface.
                    if (AppUtils.isNotBlank(fontName)) {
                        txt_main.setTypeface(
                                FontLoader.loadFont(getActivity(), fontName), Typeface.NORMAL);
                    } else {
                        txt_main.setTypeface(null, Typeface.NORMAL);
                    }
                    txt_main.invalidate();
                    showAdThenContinue();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        });

        radio_bold.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    radio_normal.setChecked(false);
                    radio_bold.setChecked(true);
                    radio_italic.setChecked(false);
                    radio_bold_italic.setChecked(false);

                    if (AppUtils.isNotBlank(fontName)) {
                        txt_main.setTypeface(
                                FontLoader.loadFont(getActivity(), fontName), Typeface.BOLD);
                    } else {
                        txt_main.setTypeface(null, Typeface.BOLD);
                    }
                    txt_main.invalidate();
                    showAdThenContinue();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        radio_italic.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    radio_normal.setChecked(false);
                    radio_bold.setChecked(false);
                    radio_italic.setChecked(true);
                    radio_bold_italic.setChecked(false);

                    if (AppUtils.isNotBlank(fontName)) {
                        txt_main.setTypeface(
                                FontLoader.loadFont(getActivity(), fontName), Typeface.ITALIC);
                    } else {
                        txt_main.setTypeface(null, Typeface.ITALIC);
                    }
                    txt_main.invalidate();
                    showAdThenContinue();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        radio_bold_italic.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    radio_normal.setChecked(false);
                    radio_bold.setChecked(false);
                    radio_italic.setChecked(false);
                    radio_bold_italic.setChecked(true);

                    if (AppUtils.isNotBlank(fontName)) {
                        txt_main.setTypeface(
                                FontLoader.loadFont(getActivity(), fontName), Typeface.BOLD_ITALIC);
                    } else {
                        txt_main.setTypeface(null, Typeface.BOLD_ITALIC);
                    }
                    txt_main.invalidate();
                    showAdThenContinue();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

    }

    /**
     * Locked: decodes the asset at selectedBGPosition, sets it as frame_photo_bg's background and
     * shows the visible icon; a blank asset path leaves both the background and the icon
     * unchanged. Unlocked: sets the photo_bg resource and the visibility_off icon.
     */
    private void refreshBackground() {
        if (isLock) {
            try {
                String assetBGPath = AppUtils.getAssetFileName
                        (getActivity(), "frame", selectedBGPosition);

                if (AppUtils.isNotBlank(assetBGPath)) {
                    Bitmap bgFrame = ImageLoader.loadBitmap(getActivity(),
                            assetBGPath, "frame");
                    BitmapDrawable drw = new BitmapDrawable(getResources(), bgFrame);
                    frame_photo_bg.setBackgroundDrawable(drw);

                    img_lock_bg.setImageResource(R.drawable.design_ic_visibility);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            img_lock_bg.setImageResource(R.drawable.design_ic_visibility_off);
            frame_photo_bg.setBackgroundResource(R.drawable.photo_bg);
        }
    }

    private void loadFrameAssets() {
        // Cleared first, so a second call does not add the same names twice.
        array_bg.clear();
        array_bg.addAll(AppUtils.listAssetFiles(getActivity(), "frame"));
    }

    /**
     * The paint's shader overrides its plain colour, so leaving gradient mode needs a shader as
     * well; this one uses textColor at both stops, which gives a solid fill. The shadow is set
     * again afterwards.
     */
    private void applySolidTextColor() {
        try {
            int[] colors = new int[]{this.textColor,
                    this.textColor};
            float[] gradientPositions = {0.0f, 1.0f};
            // A vertical gradient from y=0 to y=textSize with MIRROR tiling. With a text size of
            // 60 px, the colours run top to bottom over the first 60 px, reverse over the next 60,
            // and so on.
            Shader gradient = new LinearGradient(0.0f, 0.0f, 0,
                    txt_main.getTextSize(), colors, gradientPositions,
                    Shader.TileMode.MIRROR);
            txt_main.getPaint().setShader(gradient);

            txt_main.setShadowLayer(shadowBlur, shadowOffset,
                    shadowOffset, shadowColor);
            txt_main.invalidate();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void applyTextGradient() {
        try {
            // A two-colour version of applySolidTextColor: textColor at the top and gradientColor
            // at the bottom, over the same textSize band.
            int[] colors = new int[]{this.textColor,
                    this.gradientColor};
            float[] gradientPositions = {0.0f, 1.0f};
            Shader gradient = new LinearGradient(0.0f, 0.0f, 0,
                    txt_main.getTextSize(), colors, gradientPositions,
                    Shader.TileMode.MIRROR);
            txt_main.getPaint().setShader(gradient);

            txt_main.setShadowLayer(shadowBlur, shadowOffset,
                    shadowOffset, shadowColor);
            txt_main.invalidate();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Uses the same drawable path as applyBgGradient, but with bgGradientColor1 at both ends,
     * which gives a solid fill. Any frame image or earlier fill is cleared first.
     */
    private void applyBgSolid() {
        try {
            img_main_bg.setImageResource(0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            img_main_bg.setBackgroundColor(0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            ShapeDrawable drawable = new ShapeDrawable(new RectShape());
            // The band height comes from frame_main_save, and REPEAT tiling starts the band again
            // below it; a height of 800 px gives one top-to-bottom sweep for each 800 px.
            drawable.getPaint().setShader(
                    new LinearGradient(0, 0, 0, frame_main_save.getHeight(),
                            bgGradientColor1, bgGradientColor1,
                            Shader.TileMode.REPEAT));
            img_main_bg.setBackgroundDrawable(drawable);
            img_main_bg.invalidate();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void applyBgGradient() {
        try {
            img_main_bg.setImageResource(0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            img_main_bg.setBackgroundColor(0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            ShapeDrawable drawable = new ShapeDrawable(new RectShape());
            // bgGradientColor1 at the top blends into bgGradientColor2 at frame_main_save's
            // height. Because the image is cleared first, choosing a colour replaces any frame
            // image.
            drawable.getPaint().setShader(
                    new LinearGradient(0, 0, 0, frame_main_save.getHeight(),
                            bgGradientColor1, bgGradientColor2,
                            Shader.TileMode.REPEAT));
            img_main_bg.setBackgroundDrawable(drawable);
            img_main_bg.invalidate();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Adds names without clearing the list; it is only called once, from initViews.
     */
    private void loadFontFiles() {
        try {
            array_font.addAll(AppUtils.listFontFiles(getActivity()));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void saveImage() {
        // The drawing cache is switched on only for the capture; it is off from initViews onward.
        // SaveImageTask builds it on the UI thread first, so here it is only read.
        // The bitmap holds only txt_main's own drawing, not img_main_bg or frame_photo_bg.
        txt_main.setDrawingCacheEnabled(true);
        try {
            txt_main.buildDrawingCache();

            Bitmap textBitmap = txt_main.getDrawingCache();


            // Always writes the fixed name temp.png at the root of external storage, so each save
            // replaces the previous file.
            File sdcard = Environment.getExternalStorageDirectory();
            File pictureFile = new File(sdcard, "temp.png");

            FileOutputStream fos = new FileOutputStream(pictureFile);
            // For PNG, Android's Bitmap.compress ignores the quality value 100, because the format
            // is lossless.
            textBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);


            Logger.logInfo("filename", "==>" + pictureFile.getAbsolutePath());
            // On success, the absolute path goes back under the "image" extra with RESULT_OK; the
            // caller reads the file from that path.
            if (AppUtils.isNotBlank(pictureFile.getAbsolutePath()) && textBitmap != null) {
                Intent returnIntent = new Intent();
                returnIntent.putExtra("image", pictureFile.getAbsolutePath());
                setResult(RESULT_OK, returnIntent);
            } else {
                if (isForResult) {
                    Intent returnIntent = new Intent();
                    setResult(RESULT_CANCELED, returnIntent);
                }
            }

            fos.flush();
            fos.close();

            textBitmap.recycle();

        } catch (Exception ex) {
            ex.printStackTrace();

            // Any exception during capture or writing reports RESULT_CANCELED, whatever
            // isForResult says.
            Intent returnIntent = new Intent();
            setResult(RESULT_CANCELED, returnIntent);

        }

    }


    /**
     * Offers three entries. Each one dismisses the dialog and, if write-storage permission is
     * held, opens a keyboard screen under request code 36557; without the permission, it asks for
     * it instead. The third entry also needs a network connection and shows a toast when there is
     * none.
     */
    private void showKeyboardChooserDialog() {
        try {
            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_lang_selation2);

            LinearLayout txt_camera = (LinearLayout) dialog.findViewById(R.id.txt_camera);
            LinearLayout txt_gallery = (LinearLayout) dialog.findViewById(R.id.txt_gallery);
            LinearLayout txt_eng_hindi = (LinearLayout) dialog.findViewById(R.id.txt_eng_hindi);
            ImageView txt_cancel = (ImageView) dialog.findViewById(R.id.txt_cancel);

            txt_cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                }
            });

            txt_camera.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                    if (EasyPermissions.hasPermissions(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        Intent intent = new Intent(getActivity(), HindiKeyboardActivity.class);
                        // The trimmed text is compared, ignoring case, with the publish_comment
                        // string; when it matches, no "message" extra is sent, so the keyboard
                        // screen starts empty.
                        if (AppUtils.hasText(txt_main) && !txt_main.getText().toString().trim()
                                .equalsIgnoreCase(getString(R.string.publish_comment))) {
                            intent.putExtra("message", txt_main.getText().toString());
                        }
                        startActivityForResult(intent, 36557);
                    } else {
                        requestStoragePermission();
                    }

                }
            });

            txt_gallery.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (EasyPermissions.hasPermissions(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        Intent intent = new Intent(getActivity(), EnglishKeyboardActivity.class);
                        if (AppUtils.hasText(txt_main) && !txt_main.getText().toString().trim()
                                .equalsIgnoreCase(getString(R.string.publish_comment))) {
                            intent.putExtra("message", txt_main.getText().toString());
                        }
                        startActivityForResult(intent, 36557);
                    } else {
                        requestStoragePermission();
                    }
                }
            });

            txt_eng_hindi.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (EasyPermissions.hasPermissions(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        if (AppUtils.isNetworkAvailable(getActivity())) {
                            Intent intent = new Intent(getActivity(), HindiKeyboardActivity2.class);
                            if (AppUtils.hasText(txt_main) && !txt_main.getText().toString().trim()
                                    .equalsIgnoreCase(getString(R.string.publish_comment))) {
                                intent.putExtra("message", txt_main.getText().toString());
                            }
                            startActivityForResult(intent, 36557);
                        } else {
                            AppUtils.showToast(getActivity(), getActivity().getString(R.string.connection_required));
                        }
                    } else {
                        requestStoragePermission();
                    }

                }
            });

            dialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Asks only when the permission is missing, showing the permission_write rationale through
     * EasyPermissions with request code 1010.
     */
    private void requestStoragePermission() {
        try {
            if (!EasyPermissions.hasPermissions(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                EasyPermissions.requestPermissions(getActivity(),
                        getString(R.string.permission_write),
                        1010, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Opens the picker seeded with shadowColor. isMultiColor and the checkbox are not changed
     * here, so a later text or gradient colour pick brings the gradient back.
     */
    private void pickShadowColor() {

        final ColorPickerDialog dia = new ColorPickerDialog(this, shadowColor,
                new ColorPickerDialog.ColorPickListener() {

                    @Override
                    public void onColorSelected(int color) {
                        try {
                            // Android draws a shadow in the fill's shader when there is one, so
                            // the shader goes and the text is drawn in solid textColor; size, font
                            // and style stay.
                            txt_main.getPaint().setShader(null);
                            txt_main.setTextColor(textColor);
                            shadowColor = color;
                            frame_shadow_color.setBackgroundColor(shadowColor);
                            txt_main.setShadowLayer(shadowBlur, shadowOffset,
                                    shadowOffset, shadowColor);
                            txt_main.invalidate();

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
        dia.show();
    }

    private void pickTextColor() {

        // Updates the swatch and repaints in whichever mode isMultiColor holds; that flag, not the
        // checkbox view, decides the mode.
        final ColorPickerDialog dia = new ColorPickerDialog(this, textColor,
                new ColorPickerDialog.ColorPickListener() {

                    @Override
                    public void onColorSelected(int color) {
                        try {
                            textColor = color;
                            frame_color_1.setBackgroundColor(textColor);
                            if (isMultiColor) {
                                applyTextGradient();
                            } else {
                                applySolidTextColor();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
        dia.show();
    }

    private void pickGradientColor() {

        // The colour is stored even while multicolour is off, so it shows once the box is checked;
        // in solid mode the repaint looks the same as before.
        final ColorPickerDialog dia = new ColorPickerDialog(this, gradientColor,
                new ColorPickerDialog.ColorPickListener() {

                    @Override
                    public void onColorSelected(int color) {
                        try {
                            gradientColor = color;
                            frame_color_2.setBackgroundColor(gradientColor);
                            if (isMultiColor) {
                                applyTextGradient();
                            } else {
                                applySolidTextColor();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
        dia.show();
    }

    private void pickBgColor1() {
        // In solid mode this colour alone fills the background; in either mode, picking it clears
        // any frame image.
        final ColorPickerDialog dia = new ColorPickerDialog(this, bgGradientColor1,
                new ColorPickerDialog.ColorPickListener() {

                    @Override
                    public void onColorSelected(int color) {
                        try {
                            bgGradientColor1 = color;
                            frame_bg_color_1.setBackgroundColor(bgGradientColor1);
                            if (isBGMultiColor) {
                                applyBgGradient();
                            } else {
                                applyBgSolid();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
        dia.show();
    }

    private void pickBgColor2() {
        // In solid mode the background is redrawn using colour 1 only, but the frame image is
        // still cleared and this swatch still updates.
        final ColorPickerDialog dia = new ColorPickerDialog(this, bgGradientColor2,
                new ColorPickerDialog.ColorPickListener() {

                    @Override
                    public void onColorSelected(int color) {
                        try {
                            bgGradientColor2 = color;
                            frame_bg_color_2.setBackgroundColor(bgGradientColor2);
                            if (isBGMultiColor) {
                                applyBgGradient();
                            } else {
                                applyBgSolid();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
        dia.show();
    }

    /**
     * Created once in initAds. Every show in this class waits for isLoaded to be true.
     */
    private InterstitialAd interstitialAd;
    private AdView adView;
    /**
     * Set by the interstitial listener; onBackPressed and SaveImageTask.onPostExecute check it
     * before trying to show an ad.
     */
    private Boolean isAdFailedToLoad = false;

    /**
     * Skips the request while a load is running or an ad is ready, so repeated calls from
     * showAdThenContinue do not stack requests.
     */
    private void loadInterstitialAd() {
        try {
            if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
                // Begin loading your interstitial.
                interstitialAd.loadAd(buildAdRequest(getActivity()));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Adds a banner to the R.id.layout container, then creates the interstitial, sets its listener
     * and starts the first load. The catch only covers missing resources.
     */
    private void initAds() {
        try {
            final LinearLayout lin = (LinearLayout) findViewById(R.id.layout);
            adView = new AdView(this);
            adView.setAdUnitId(getResources().getString(R.string.banner_ad_unit_id));
            adView.setAdSize(AdSize.BANNER);
            adView.loadAd(buildAdRequest(getActivity()));

            lin.addView(adView);

            // Hidden while offline; onAdLoaded below makes the container visible again if an ad
            // arrives later.
            if (!AppUtils.isNetworkAvailable(getActivity())) {
                lin.setVisibility(View.GONE);
            }

            adView.setAdListener(new AdListener() {

                @Override
                public void onAdLoaded() {
                    lin.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                }

                @Override
                public void onAdOpened() {
                }

                @Override
                public void onAdClosed() {
                }
            });

            try {
                // Created only when null, so the same instance and its ad unit id are kept if
                // initAds runs again.
                if (interstitialAd == null) {
                    interstitialAd = new InterstitialAd(getActivity());
                    interstitialAd.setAdUnitId(getActivity()
                            .getResources().getString(R.string.int_ad_unit_id));
                }
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // A load failure and an ad opening both dismiss the progress dialog that the show
            // helpers put up.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    Logger.logInfo(getLocalClassName(), "onAdLoaded");
                    // A successful load clears the failure flag, so back and save can show an ad
                    // again.
                    isAdFailedToLoad = false;
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    Logger.logInfo(getLocalClassName(), "onAdFailedToLoad=");
                    try {
                        progressDia.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Once set, back and the post-save step finish directly until a later load
                    // succeeds.
                    isAdFailedToLoad = true;
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    Logger.logInfo(getLocalClassName(), "onAdOpened");

                    try {
                        progressDia.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdClosed() {
                    Logger.logInfo(getLocalClassName(), "onAdClosed");
                    // reloadAdOnClose decides what closing the interstitial does. When true (editing
                    // taps), the next ad is preloaded and the user stays in the editor. When false
                    // (save or back), the activity finishes.
                    if (reloadAdOnClose) {
                        loadInterstitialAd();
                    } else {
                        finish();
                    }
                }

                @Override
                public void onAdLeftApplication() {
                    Logger.logInfo("PreviewActivity", "onAdLeftApplication");
                    super.onAdLeftApplication();
                }
            });

            loadInterstitialAd();
        } catch (Resources.NotFoundException ex) {
            ex.printStackTrace();
        }


    }

    /**
     * Set to true by showAdThenContinue and to false by showAdThenFinish and onBackPressed; read
     * only by onAdClosed.
     */
    private Boolean reloadAdOnClose = true;

    /**
     * Each editing action sets reloadAdOnClose to true, so closing an ad keeps the editor open.
     * The shared DefaultConstants.adCounter only advances when an ad is already loaded; otherwise
     * a load is requested. For example, going from 9 to 10 shows an ad, while 10 to 11 shows
     * nothing.
     */
    private void showAdThenContinue() {
        reloadAdOnClose = true;
        try {
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                DefaultConstants.adCounter++;
                // Only every fifth action shows the interstitial.
                if (DefaultConstants.adCounter % 5 == 0 || DefaultConstants.adCounter % 5 == 5) {
                    progressDia.show();
                    // A Handler created here is bound to the UI thread's looper, so after 500 ms
                    // the dialog is dismissed and the ad is shown on that thread.
                    final android.os.Handler handler = new android.os.Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressDia.dismiss();
                            interstitialAd.show();
                        }
                    }, 500);
                }
            } else {
                try {
                    progressDia.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                loadInterstitialAd();
            }
        } catch (Exception ex) {
            progressDia.dismiss();
            ex.printStackTrace();
        }
    }

    /**
     * There is no counter check here: a loaded ad is always shown, and onAdClosed then finishes
     * because reloadAdOnClose is false. With no ad, the activity finishes at once.
     */
    private void showAdThenFinish() {
        reloadAdOnClose = false;
        try {
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                DefaultConstants.adCounter++;
                progressDia.show();
                final android.os.Handler handler = new android.os.Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressDia.dismiss();
                        interstitialAd.show();
                    }
                }, 500);
            } else {
                try {
                    progressDia.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finish();
            }
        } catch (Exception ex) {
            progressDia.dismiss();
            ex.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            // Both request codes are handled the same way: a non-blank MESSAGE extra with
            // RESULT_OK replaces txt_main's text, and any other result leaves the text as it is.
            switch (requestCode) {
                case 36557:
                    if (resultCode == RESULT_OK) {
                        if (data != null &&
                                data.getExtras().containsKey("MESSAGE")) {
                            String pickedText = data.getStringExtra("MESSAGE");
                            Logger.logInfo("message", "sticker_path : " + pickedText);

                            if (AppUtils.isNotBlank(pickedText)) {

                                txt_main.setText(pickedText);
                            }
                        }

                    }
                    break;
                case 36558:
                    if (resultCode == RESULT_OK) {
                        if (data != null &&
                                data.getExtras().containsKey("MESSAGE")) {
                            String pickedText = data.getStringExtra("MESSAGE");
                            Logger.logInfo("message", "sticker_path : " + pickedText);

                            if (AppUtils.isNotBlank(pickedText)) {

                                txt_main.setText(pickedText);
                            }
                        }

                    }
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * onPreExecute runs viewHelper and builds the cache on the UI thread, and doInBackground runs
     * saveImage on a worker thread. onPostExecute then dismisses viewHelper and finishes, going
     * through an interstitial when the network is available, no failure is recorded and an ad is
     * loaded.
     */
    private class SaveImageTask extends AsyncTask<Integer, Void, String> {

        @Override
        protected String doInBackground(Integer... params) {
            Logger.logInfo("ProcessImageTask", "doInBackground=" + false);
            saveImage();
            // The return value is only logged in onPostExecute; the result of the save is passed
            // on through setResult.
            return "";
        }

        @Override
        protected void onCancelled(String result) {
            super.onCancelled(result);
            Logger.logInfo("ProcessImageTask", "onCancelled arg");
            try {
                viewHelper.dismiss();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            Logger.logInfo("ProcessImageTask", "onPostExecute=" + result);
            try {
                viewHelper.dismiss();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // All three conditions must hold. Otherwise the activity finishes at once and the
            // result set by saveImage goes back to the caller.
            if (AppUtils.isNetworkAvailable(getActivity()) && !isAdFailedToLoad && interstitialAd.isLoaded()) {
                showAdThenFinish();
            } else {
                finish();
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            Logger.logInfo("ProcessImageTask", "onCancelled");
            try {
                viewHelper.dismiss();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            viewHelper.run();
            // The drawing cache is built here on the UI thread, not by saveImage on the worker.
            txt_main.setDrawingCacheEnabled(true);
            txt_main.buildDrawingCache();
            Logger.logInfo("ProcessImageTask", "onPreExecute");
        }
    }

    @Override
    public void onBackPressed() {
        Logger.logInfo("onBackPressed", "isAdFailedToLoad=" + isAdFailedToLoad);
        try {
            // Uses the same test as the post-save step. If it throws, the catch still finishes the
            // activity.
            if (AppUtils.isNetworkAvailable(getActivity()) && !isAdFailedToLoad && interstitialAd.isLoaded()) {
                reloadAdOnClose = false;
                showAdThenFinish();
            } else {
                finish();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            finish();
        }
    }

    /**
     * The layout must be set before findViewById is called in initViews, and initAds comes after
     * initViews because its callbacks use progressDia.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        initViews();
        initAds();

        trackScreen(getLocalClassName(), null);
    }

    /**
     * The banner is destroyed before super.onDestroy; the interstitial needs no such call here.
     */
    @Override
    public void onDestroy() {
        try {
            if (adView != null) {
                adView.destroy();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        try {
            // Pauses the banner while the activity is in the background; onResume resumes it.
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
            // Dismisses progressDia each time the activity returns, so no progress dialog stays
            // over the editor after an interstitial or another screen.
            progressDia.dismiss();
        } catch (Exception ex) {
            ex.printStackTrace();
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
