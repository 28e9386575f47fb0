/*
 * Runs a photo-composition screen. The user picks a background from the bundled "frame" assets, a
 * cropped camera or gallery photo, or a solid or two-color gradient fill, then layers stickers and
 * text images on top and saves the result. Child screens return through onActivityResult, and each
 * result ends up in addStickerOverlay, addImageFromPath, openCropActivity or mImgOverlay.
 * curTextView and curStickerView hold the overlays that setActiveText, setActiveSticker and
 * clearSelection switch in and out of edit mode. A banner and an interstitial ad are set up after
 * the views, and the interstitial's close callback decides between reloading the ad and opening
 * the exit screen.
 */
package com.support.editor;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static com.support.editor.helper.AppUtils.isNetworkAvailable;
import static com.support.editor.helper.AppUtils.isNotBlank;
import static com.support.editor.helper.AppUtils.showToast;
import static com.support.editor.helper.Logger.logInfo;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.support.colorpicker.ColorPickerDialog;
import com.support.editor.adapters.EffectAdapter;
import com.support.editor.adapters.EffectItem;
import com.support.editor.adapters.FrameImageAdapter;
import com.support.editor.helper.AppUtils;
import com.support.editor.helper.DefaultConstants;
import com.support.editor.helper.FileUtils;
import com.support.editor.helper.Logger;
import com.support.editor.overlay.StickerOverlayView;
import com.support.editor.overlay.TextOverlayView;
import com.support.image.ImageLoader;
import com.support.material.CheckBox;
import com.write.shayari.hindi.photo.editor.free.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import lib.material.dialog.DialogBuilder;
import pub.devrel.easypermissions.EasyPermissions;
import views.HorizontalListView;

/**
 * Photo editor screen. A background image sits in mImgOverlay, and sticker and text overlays are
 * stacked in mLayoutSave and tracked in overlayViews. The whole layout is saved as one image. Child
 * screens report back through request codes handled in onActivityResult.
 */
public class EditorActivity extends PhotoCaptureActivity implements EasyPermissions.PermissionCallbacks {
    /**
     * listViewFrame lists the asset frames used as backgrounds and picks one on tap.
     * listViewEffect shows the thumbnails built by loadEffects.
     */
    private HorizontalListView listViewFrame, listViewEffect;
    /**
     * Every one of these is wired to clickListener in initViews, which dispatches on the view id.
     * Only mTxtFilter, mTxtBackground and mTxtBackgroundColor have their selected state changed by
     * it.
     */
    private LinearLayout mTxtTattoo, mTxtAddText, mTxtFilter, mTxtPicture, mTxtCrop, mTxtBackground, mTxtBackgroundColor, mTxtShayari;
    private LinearLayout mLayoutBackground;
    /**
     * mImgOverlay shows an asset frame bitmap or a cropped photo. In color mode it shows no image,
     * only a solid or gradient background drawable.
     */
    private ImageView mImgOverlay, mBtnMore, mBtnSave;
    /**
     * Holds the absolute path of the temp file made for a camera capture. createImageFile sets it
     * and openCamera sets it again, then hands it to setPhotoPath.
     */
    private String imagePath;
    /**
     * Holds the photo handed to CropActivity. It is set from a gallery result or from the camera
     * path, and openCropActivity checks that it exists.
     */
    private File imageFile;
    private final String tag = "Editor";
    /**
     * Holds the panel with the two color swatches and the multicolor checkbox. Only a tap on
     * frame_bg_color_choice makes it visible.
     */
    private LinearLayout layoutBackgroundColor;
    private FrameLayout mFrameEffect;
    private FrameImageAdapter frameAdapter;
    private EffectAdapter effectAdapter;
    /**
     * Set only when a save returns a path that passes isNotBlank, right before
     * showSavedImageDialog reads it.
     */
    private String savedImagePath = "";
    /**
     * loadEffects fills this once, naming each item by its index in the resource array.
     */
    private ArrayList<EffectItem> effects = new ArrayList<>();

    private ImageView imgChoice;

    /**
     * Holds the file names under the "frame" asset folder. loadBackgrounds refills it and passes
     * it to frameAdapter.
     */
    private ArrayList<String> frameNames = new ArrayList<>();

    /**
     * These two swatches show bgColor1 and bgColor2. The solid fill uses only bgColor1, while the
     * gradient runs from bgColor1 to bgColor2.
     */
    private FrameLayout mFrameBgColor1, mFrameBgColor2;
    private int bgColor1 = Color.GRAY, bgColor2 = Color.YELLOW;
    /**
     * Switches between gradient and solid fill; its state is mirrored into multicolorChecked.
     */
    private CheckBox chkBgColor;
    private FrameLayout mLayoutPicture;
    /**
     * mLayoutSave is the container drawn into the saved bitmap, so its width and height set the
     * size of the output image.
     */
    private FrameLayout mLayoutSave;
    /**
     * Index of the last asset frame picked, forwarded as SelectedBGPosition to ShayariListActivity
     * and TextActivity. It starts at 0, which matches the frame initViews shows first, and changes
     * only when the tapped position resolves to a non-blank asset path.
     */
    private int selectedBgPosition = 0;

    /**
     * Created in initViews, which onCreate runs before any overlay can be added. Its order is
     * changed only by the onBringToFront callbacks.
     */
    private ArrayList<View> overlayViews;
    /**
     * These point to the last activated text and sticker overlays. After setActiveText or
     * setActiveSticker, only the newly activated one of the two is in edit mode.
     */
    private TextOverlayView curTextView;
    private StickerOverlayView curStickerView;
    /**
     * Shown for the 500 ms before an interstitial. It is created in initViews, and onCreate runs
     * that before setupAds, whose interstitial listener dismisses it.
     */
    private ProgressDialog adLoadingDialog;

    /**
     * Builds a dialog that can't be cancelled by tapping outside or pressing back, so the close
     * icon and the three actions are the only ways out. Any exception while building it is printed
     * and no dialog appears.
     */
    private void showSavedImageDialog() {
        try {
            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.dialog_saved_image_layout);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            final ImageView mImgFinal = (ImageView) dialog.findViewById(R.id.image_final);
            ImageView mBtnCancelDialog = (ImageView) dialog.findViewById(R.id.img_cancel);

            File savedImageFile = new File(savedImagePath);
            // If the file is gone, the image view keeps whatever its layout gives it.
            if (savedImageFile.exists()) {
                // The saved file is decoded at full size, with no sampling.
                Bitmap bitmap = BitmapFactory.decodeFile(savedImageFile.getAbsolutePath());
                mImgFinal.setImageBitmap(bitmap);
            }
            TextView mBtnShare = (TextView) dialog.findViewById(R.id.txt_share);
            TextView mBtnSetAs = (TextView) dialog.findViewById(R.id.txt_setas);
            TextView mBtnWallpaper = (TextView) dialog.findViewById(R.id.txt_setwall);

            mBtnCancelDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Closing the preview sets DefaultConstants.adCounter to 4.
                    // showInterstitialAd increments the same value.
                    DefaultConstants.adCounter = 4;
                }
            });

            mBtnShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each action dismisses first and then runs only if write storage permission
                    // is held. Without it the dialog just closes and nothing else happens.
                    dialog.dismiss();
                    if (EasyPermissions.hasPermissions(getActivity(),
                            WRITE_EXTERNAL_STORAGE)) {
                        AppUtils.shareImage(getActivity(), savedImagePath);
                    }

                }
            });
            mBtnSetAs.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (EasyPermissions.hasPermissions(getActivity(),
                            WRITE_EXTERNAL_STORAGE)) {
                        AppUtils.setImageAs(getActivity(), savedImagePath);
                    }
                }
            });
            mBtnWallpaper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (EasyPermissions.hasPermissions(getActivity(),
                            WRITE_EXTERNAL_STORAGE)) {
                        AppUtils.setWallpaper(getActivity(), savedImagePath);
                    }
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The banner created in setupAds. The lifecycle methods null-check it because setupAds can
     * throw before assigning it.
     */
    private AdView adView;
    /**
     * One interstitial instance is reused. After each close it is reloaded, unless the close leads
     * to the exit screen.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * onBackPressed sets this before showing the ad. The interstitial's onAdClosed reads it and
     * then resets it.
     */
    private Boolean shouldExitAfterShowingAd = false;
    /**
     * Starts false, so the first back press while online tries the ad path.
     */
    private Boolean isAdFailed = false;

    /**
     * Builds the banner into R.id.layout, then creates the interstitial, attaches its listener and
     * starts the first load. Each part has its own try, so a banner failure still lets the
     * interstitial be set up only if the exception came after that point; an exception in the
     * outer block skips everything after it.
     */
    private void setupAds() {
        try {
            // Declared final so the banner listener can show the container once an ad loads.
            final LinearLayout layout = (LinearLayout) findViewById(R.id.layout);

            this.adView = new AdView(this);
            this.adView.setAdUnitId(getResources().getString(R.string.banner_ad_unit_id));
            this.adView.setAdSize(AdSize.BANNER);
            this.adView.loadAd(buildAdRequest(getActivity()));
            layout.addView(adView);
            // The banner container starts hidden when offline. The listener's onAdLoaded callback makes
            // it visible again.
            if (!isNetworkAvailable(getActivity())) {
                layout.setVisibility(View.GONE);
            }
            adView.setAdListener(new AdListener() {
                public void onAdLoaded() {
                    layout.setVisibility(View.VISIBLE);
                }

                public void onAdFailedToLoad(int errorCode) {
                }

                public void onAdOpened() {
                }

                public void onAdClosed() {
                }
            });

            // The interstitial's listener below shares isAdFailed, shouldExitAfterShowingAd and
            // adLoadingDialog with onBackPressed and showInterstitialAd.
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(getString(R.string.int_ad_unit_id));
            try {
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        // Clears a previous failure, so a later successful load turns the ad path
                        // in onBackPressed back on.
                        isAdFailed = false;
                        logInfo("EditorActivity", "onAdLoaded");
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        logInfo("EditorActivity", "onAdFailedToLoad=");
                        // While isAdFailed is true, onBackPressed skips the interstitial and goes
                        // straight to the exit screen. The onAdLoaded callback above sets it back to
                        // false.
                        isAdFailed = true;
                        try {
                            // Closes the loading dialog in case showInterstitialAd had put it up.
                            // Any exception from dismiss is only printed.
                            adLoadingDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                        logInfo("EditorActivity", "onAdOpened");
                        try {
                            // Once the ad is open it covers the screen, so the loading dialog is
                            // closed here as well as in the delayed runnable.
                            adLoadingDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onAdClosed() {
                        // Either branch ends with the flag false, so an ad shown after a save
                        // reloads on close instead of exiting.
                        if (shouldExitAfterShowingAd) {
                            openExitActivity();
                        } else {
                            loadInterstitialAd();
                        }
                        shouldExitAfterShowingAd = false;
                    }

                    @Override
                    public void onAdLeftApplication() {
                        logInfo("EditorActivity", "onAdLeftApplication");
                        super.onAdLeftApplication();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            loadInterstitialAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called after setup, after any close that does not exit, and when the exit screen returns
     * without RESULT_OK.
     */
    private void loadInterstitialAd() {
        try {
            // A new request goes out only when both isLoaded() and isLoading() return false. Exceptions are
            // swallowed, so callers never see a failure.
            if (!mInterstitialAd.isLoading() && !mInterstitialAd.isLoaded()) {
                mInterstitialAd.loadAd(buildAdRequest(getActivity()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows adLoadingDialog for 500 ms, then dismisses it and calls show() on the interstitial. Each
     * showing also adds 1 to DefaultConstants.adCounter.
     */
    private void showInterstitialAd() {
        try {
            // If the ad is not loaded, nothing happens and adCounter stays unchanged.
            if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                DefaultConstants.adCounter += 1;
                adLoadingDialog.show();
                // new Handler() binds to the calling thread's looper. Both callers, onPostExecute
                // and onBackPressed, run on the main thread, so the runnable runs there 500 ms
                // later.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        adLoadingDialog.dismiss();
                        mInterstitialAd.show();
                    }
                }, 500);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * super.onBackPressed is never called, so back never closes the editor directly. Only an
     * ExitEditor result of RESULT_OK does. Example: online, isAdFailed false, ad still loading, so
     * isLoaded is false and the exit screen opens at once. When offline or after a failed load,
     * the exit screen opens too, and so it does after any exception.
     */
    @Override
    public void onBackPressed() {
        try {
            if (isNetworkAvailable(getActivity()) && !isAdFailed) {
                // isLoaded is checked here and again inside showInterstitialAd.
                if (mInterstitialAd.isLoaded()) {
                    // Set before showing, so the listener's onAdClosed callback sends the user to the
                    // exit screen instead of reloading.
                    shouldExitAfterShowingAd = true;
                    showInterstitialAd();
                } else {
                    openExitActivity();
                }
            } else {
                openExitActivity();
            }
        } catch (Exception e) {
            e.printStackTrace();
            openExitActivity();
        }
    }

    /**
     * ExitEditor's result comes back under 36553. RESULT_OK finishes this activity, and any other
     * result reloads the interstitial.
     */
    private void openExitActivity() {
        startActivityForResult(new Intent(getActivity(), ExitEditor.class), 36553);
        overridePendingTransition(R.anim.anim_slide_l_to_r, R.anim.anim_slide_r_to_l);
    }

    /**
     * The order matters. initViews needs the content view and creates overlayViews and
     * adLoadingDialog, and setupAds depends on that dialog. mLayoutSave is looked up before any
     * overlay can be added from a result.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor);
        initViews();
        mLayoutPicture = (FrameLayout) findViewById(R.id.layout_frame_pic);
        mLayoutSave = (FrameLayout) findViewById(R.id.save_frame);
        setupAds();
        trackScreen(getLocalClassName(), null);
        // Clears edit mode on both current overlays on touch down and on touch up. Returning false
        // leaves the event unconsumed, so the view's normal touch handling still runs.
        mLayoutPicture.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                        clearSelection();
                        break;
                }

                return false;
            }
        });


    }

    /**
     * Dispatches on the tapped view's id. Most tool branches first clear the three tab selections
     * and hide the effect, frame and color panels, so at most one panel is visible afterwards.
     * Example: tapping txt_filter selects only the filter tab, shows mFrameEffect and hides the
     * other two panels.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.txt_tattoos:
                    mTxtFilter.setSelected(false);
                    mTxtBackground.setSelected(false);
                    mTxtBackgroundColor.setSelected(false);
                    mFrameEffect.setVisibility(View.GONE);
                    mLayoutBackground.setVisibility(View.GONE);
                    layoutBackgroundColor.setVisibility(View.GONE);
                    openStickerList();

                    break;
                case R.id.txt_addText:
                    mTxtFilter.setSelected(false);
                    mTxtBackground.setSelected(false);
                    mTxtBackgroundColor.setSelected(false);
                    mFrameEffect.setVisibility(View.GONE);
                    mLayoutBackground.setVisibility(View.GONE);
                    layoutBackgroundColor.setVisibility(View.GONE);
                    openTextActivity();
                    break;
                case R.id.txt_filter:
                    mTxtFilter.setSelected(true);
                    mTxtBackground.setSelected(false);
                    mTxtBackgroundColor.setSelected(false);
                    mFrameEffect.setVisibility(View.VISIBLE);
                    mLayoutBackground.setVisibility(View.GONE);
                    layoutBackgroundColor.setVisibility(View.GONE);
                    break;
                // Opens a chooser dialog for camera or gallery. Without write storage permission,
                // either choice asks for it instead, and the user must tap again after granting.
                case R.id.txt_pic:
                    mTxtFilter.setSelected(false);
                    mTxtBackground.setSelected(false);
                    mTxtBackgroundColor.setSelected(false);
                    mFrameEffect.setVisibility(View.GONE);
                    mLayoutBackground.setVisibility(View.GONE);
                    layoutBackgroundColor.setVisibility(View.GONE);
                    try {
                        final Dialog dialog = new Dialog(getActivity());
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.dialog_image_selation);
                        LinearLayout cameraLayout = (LinearLayout) dialog
                                .findViewById(R.id.txt_camera);
                        LinearLayout galleryLayout = (LinearLayout) dialog
                                .findViewById(R.id.txt_gallery);
                        ImageView txtCancel = (ImageView) dialog
                                .findViewById(R.id.txt_cancel);
                        txtCancel.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        cameraLayout.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                if (EasyPermissions.hasPermissions(getActivity(),
                                        WRITE_EXTERNAL_STORAGE)) {
                                    openCamera();
                                } else {
                                    requestStoragePermission();
                                }

                            }
                        });
                        galleryLayout.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                if (EasyPermissions.hasPermissions(getActivity(),
                                        WRITE_EXTERNAL_STORAGE)) {
                                    openGallery();
                                } else {
                                    requestStoragePermission();
                                }

                            }
                        });
                        dialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case R.id.txt_bg:
                    mTxtFilter.setSelected(false);
                    mTxtBackground.setSelected(true);
                    mTxtBackgroundColor.setSelected(false);
                    mFrameEffect.setVisibility(View.GONE);
                    mLayoutBackground.setVisibility(View.VISIBLE);
                    layoutBackgroundColor.setVisibility(View.GONE);

                    break;
                case R.id.txt_bgColor:
                    mTxtFilter.setSelected(false);
                    mTxtBackground.setSelected(false);
                    mTxtBackgroundColor.setSelected(false);
                    mFrameEffect.setVisibility(View.GONE);
                    mLayoutBackground.setVisibility(View.GONE);
                    layoutBackgroundColor.setVisibility(View.GONE);
                    break;
                // Marks the background tab as selected and shows the color swatch panel instead of
                // the frame list.
                case R.id.frame_bg_color_choice:
                    mTxtFilter.setSelected(false);
                    mTxtBackground.setSelected(true);
                    mTxtBackgroundColor.setSelected(false);
                    mFrameEffect.setVisibility(View.GONE);
                    mLayoutBackground.setVisibility(View.GONE);
                    layoutBackgroundColor.setVisibility(View.VISIBLE);
                    break;
                case R.id.txt_shayari:
                    mTxtFilter.setSelected(false);
                    mTxtBackground.setSelected(false);
                    mTxtBackgroundColor.setSelected(false);
                    mFrameEffect.setVisibility(View.GONE);
                    mLayoutBackground.setVisibility(View.GONE);
                    layoutBackgroundColor.setVisibility(View.GONE);
                    openShayariList();
                    break;
                case R.id.img_more:
                    AppUtils.openMoreApps(EditorActivity.this.getActivity());
                    break;
                // Takes both current overlays out of edit mode before the save task draws
                // mLayoutSave.
                case R.id.img_save:
                    clearSelection();
                    new SaveImageTask().execute();
                    break;
                // Each swatch opens a color picker seeded with its current color.
                case R.id.frame_bg_color_1:
                    pickBgColor1();
                    break;
                case R.id.frame_bg_color_2:
                    pickBgColor2();
                    break;

            }
        }

    };

    /**
     * onPreExecute calls viewHelper.run. Every end path, whether post-execute or either cancel
     * callback, calls viewHelper.dismiss. The result is the saved file's path or null.
     */
    private class SaveImageTask extends AsyncTask<Integer, Void, String> {
        SaveImageTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            EditorActivity.this.viewHelper.run();
            logInfo("ProcessImageTask", "onPreExecute");
        }

        @Override
        protected String doInBackground(Integer... ints) {
            logInfo("ProcessImageTask", "doInBackground=" + false);

            // The integer arguments are ignored; the work is the single call to saveCanvasToFile.
            return saveCanvasToFile();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            logInfo("ProcessImageTask", "onCancelled");
            EditorActivity.this.viewHelper.dismiss();
        }

        @Override
        protected void onCancelled(String path) {
            super.onCancelled(path);
            logInfo("ProcessImageTask", "onCancelled arg");
            EditorActivity.this.viewHelper.dismiss();
        }

        @Override
        protected void onPostExecute(String path) {
            logInfo("ProcessImageTask", "onPostExecute=" + path);
            // When isNotBlank is false, the media scan, toast, preview dialog and interstitial are
            // all skipped; only the dismiss below still runs.
            if (isNotBlank(path)) {
                savedImagePath = path;
                File savedFile = new File(path);
                AppUtils.scanMediaFile(getActivity(), savedFile);
                AppUtils.showToast(getActivity(), "Image Saved Successfully");
                showSavedImageDialog();

                // The preview dialog opens first, and the interstitial, if loaded, appears over it
                // after the 500 ms delay.
                showInterstitialAd();
            }
            EditorActivity.this.viewHelper.dismiss();
        }
    }

    /**
     * Adds a full-size text overlay to mLayoutSave, appends it to overlayViews and makes it the active
     * overlay. A null bitmap is skipped, leaving the overlay's own default. Every overlay gets its
     * own listener, which captures bitmap and text for later rebuilds.
     */
    private void addTextOverlay(final Bitmap bitmap, final Bitmap bubbleBitmap, final String text) {
        final TextOverlayView overlay = new TextOverlayView(this);
        if (bitmap != null) {
            overlay.setBitmap(bitmap);
        }
        // bubbleBitmap is passed on even when null; only the main bitmap has a null guard.
        overlay.setBackgroundImage(bubbleBitmap);
        overlay.setText(text);

        overlay.setOperationListener(new TextOverlayView.TextStickerListener() {
            @Override
            public void onDelete() {
                // Removes the overlay from both overlayViews and mLayoutSave, so the two collections
                // stay in step.
                overlayViews.remove(overlay);
                mLayoutSave.removeView(overlay);
            }

            @Override
            public void onEdit(TextOverlayView textStickerView) {
            }

            @Override
            public void onSelected(TextOverlayView textStickerView) {
                // Mirrors setActiveText, but calls setInEdit on curTextView without a null check.
                // That holds because addTextOverlay ran setActiveText before this listener could
                // fire, so curTextView is already set.
                if (curStickerView != null) {
                    curStickerView.setInEdit(false);
                }
                curTextView.setInEdit(false);
                curTextView = textStickerView;
                curTextView.setInEdit(true);
            }

            // Reorders only overlayViews. The child order of mLayoutSave is not changed here.
            @Override
            public void onBringToFront(TextOverlayView textStickerView) {
                int oldIndex = overlayViews.indexOf(textStickerView);

                // Already last in overlayViews, so there is nothing to move.
                if (oldIndex == overlayViews.size() - 1) return;

                // add at index size() is an append. Example: [A, B, C] with A brought forward:
                // index 0 is removed, leaving [B, C], then A is appended, giving [B, C, A].
                TextOverlayView mTempItemView = (TextOverlayView) overlayViews.remove(oldIndex);
                overlayViews.add(overlayViews.size(), mTempItemView);
            }

            @Override
            public void onBackgroundColorRequested(final TextOverlayView textStickerView) {
                // Row positions map to drawables: 1 (White) decodes bubble_1, 2 (Black) decodes
                // bubble_2, and 0 (Transparent) or any other position decodes bubble_0.
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);

                adapter.add("Transparent");
                adapter.add("White");
                adapter.add("Black");

                final ListView listView = new ListView(EditorActivity.this.getActivity());
                listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                // Converts 8 dp to pixels, with +0.5 rounding to the nearest pixel. Example:
                // density 1.5 gives 12.5, which truncates to 12; density 2.0 gives 16.5, which
                // truncates to 16.
                int dpSize = (int) (8 * (getResources().getDisplayMetrics().density) + 0.5f);
                listView.setPadding(0, dpSize, 0, dpSize);
                listView.setDividerHeight(0);
                listView.setAdapter(adapter);

                final DialogBuilder builder = new DialogBuilder(EditorActivity.this.getActivity())
                        .setTitle("Select Message Background Color")
                        .setContentView(listView);
                // OK only closes the dialog. The overlay changes only when a row is tapped.
                builder.setPositiveButton("OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        builder.dismiss();
                    }
                });
                builder.show();

                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The chosen bubble is stored in the shared bubbleBitmap field.
                        // addImageFromPath overwrites that field with bubble_0 for the next new
                        // text overlay.
                        builder.dismiss();

                        if (position == 1) {
                            EditorActivity.this.bubbleBitmap = BitmapFactory.decodeResource(EditorActivity.this.getResources(), R.drawable.bubble_1);
                        } else if (position == 2) {
                            EditorActivity.this.bubbleBitmap = BitmapFactory.decodeResource(EditorActivity.this.getResources(), R.drawable.bubble_2);
                        } else {
                            EditorActivity.this.bubbleBitmap = BitmapFactory.decodeResource(EditorActivity.this.getResources(), R.drawable.bubble_0);
                        }

                        // A background change replaces the overlay: the old one is removed from
                        // overlayViews and the layout. A new one is built from the original bitmap and
                        // text, not from the current overlay's state. The new overlay goes to the
                        // end of overlayViews and becomes active.
                        overlayViews.remove(textStickerView);
                        mLayoutSave.removeView(textStickerView);
                        addTextOverlay(bitmap, EditorActivity.this.bubbleBitmap, text);
                    }
                });
            }
        });

        // MATCH_PARENT makes each overlay cover the whole save area, so overlays stack on top of
        // each other.
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // The overlay goes into the layout and the list before setActiveText makes it the active
        // overlay.
        mLayoutSave.addView(overlay, params);
        overlayViews.add(overlay);
        setActiveText(overlay);
    }

    /**
     * Holds the last decoded bubble background. addImageFromPath and the background picker write
     * it, and it is passed to addTextOverlay.
     */
    Bitmap bubbleBitmap = null;

    /**
     * Works like addTextOverlay, without the background picker. isFlip goes to setFlipView, and
     * the only caller here passes true.
     */
    private void addStickerOverlay(final Bitmap bitmap, final Boolean isFlip) {
        final StickerOverlayView overlay = new StickerOverlayView(this);
        overlay.setFlipView(isFlip);
        if (bitmap != null) {
            overlay.setBitmap(bitmap);
        }
        overlay.setOperationListener(new StickerOverlayView.ImageStickerListener() {
            @Override
            public void onDelete() {
                overlayViews.remove(overlay);
                mLayoutSave.removeView(overlay);
            }

            @Override
            public void onEdit(StickerOverlayView stickerView) {

            }

            @Override
            public void onSelected(StickerOverlayView stickerView) {
                // Mirrors setActiveSticker, but calls setInEdit on curStickerView directly, which
                // addStickerOverlay has already set before this listener can fire.
                if (curTextView != null) {
                    curTextView.setInEdit(false);
                }
                curStickerView.setInEdit(false);
                curStickerView = stickerView;
                curStickerView.setInEdit(true);
            }

            @Override
            public void onBringToFront(StickerOverlayView stickerView) {
                // Moves the sticker to the end of overlayViews in the same remove-then-append way
                // as the text overlay.
                int oldIndex = overlayViews.indexOf(stickerView);

                if (oldIndex == overlayViews.size() - 1) return;

                StickerOverlayView mTempItemView = (StickerOverlayView) overlayViews.remove(oldIndex);
                overlayViews.add(overlayViews.size(), mTempItemView);
            }
        });

        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mLayoutSave.addView(overlay, params);
        overlayViews.add(overlay);
        setActiveSticker(overlay);
    }

    /**
     * Takes both current overlays out of edit mode, then makes the given text overlay active.
     * curStickerView keeps its old reference, now just out of edit mode.
     */
    private void setActiveText(TextOverlayView activeTextView) {
        if (curStickerView != null) {
            curStickerView.setInEdit(false);
        }
        if (curTextView != null) {
            curTextView.setInEdit(false);
        }
        curTextView = activeTextView;
        curTextView.setInEdit(true);
    }

    /**
     * The same steps as setActiveText, with the sticker becoming the active one.
     */
    private void setActiveSticker(StickerOverlayView activeStickerView) {
        if (curStickerView != null) {
            curStickerView.setInEdit(false);
        }
        if (curTextView != null) {
            curTextView.setInEdit(false);
        }
        curStickerView = activeStickerView;
        curStickerView.setInEdit(true);
    }

    /**
     * Decodes the image at path and adds it as a text overlay. A missing file only logs. A bitmap
     * that fails to decode is still passed as null, so the overlay keeps its own default image.
     */
    private void addImageFromPath(String path, String text) {
        try {
            File imgFile = new File(path);
            if (imgFile.exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                if (bitmap == null) {
                    logInfo("bmp", "Null");
                }

                // Resets the shared bubble to bubble_0, so every new text overlay starts with that
                // background whatever was picked before.
                bubbleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bubble_0);

                addTextOverlay(bitmap, bubbleBitmap, text);
            } else {
                logInfo("imgFile.exists()", "=" + imgFile.exists());
            }

        } catch (Exception e) {
            e.printStackTrace();
            logInfo("Exception", "xxxxxxxxxxxxxxxxxxxxxxxx");
        }
    }

    /**
     * Initializing widget
     */

    private void initViews() {
        // Created first, because setupAds, which runs after initViews, uses this dialog in its
        // listeners.
        adLoadingDialog = new ProgressDialog(getActivity());
        adLoadingDialog.setTitle("Loading Ad");
        adLoadingDialog.setMessage("Please wait while loading advt.");
        mTxtTattoo = (LinearLayout) findViewById(R.id.txt_tattoos);
        mTxtAddText = (LinearLayout) findViewById(R.id.txt_addText);

        mTxtFilter = (LinearLayout) findViewById(R.id.txt_filter);
        mTxtPicture = (LinearLayout) findViewById(R.id.txt_pic);
        mTxtCrop = (LinearLayout) findViewById(R.id.txt_crop);

        mTxtBackground = (LinearLayout) findViewById(R.id.txt_bg);
        mTxtBackgroundColor = (LinearLayout) findViewById(R.id.txt_bgColor);

        mTxtShayari = (LinearLayout) findViewById(R.id.txt_shayari);

        mImgOverlay = (ImageView) findViewById(R.id.img_main_bg);
        layoutBackgroundColor = (LinearLayout) findViewById(R.id.frame_bgcolor);
        mFrameBgColor1 = (FrameLayout) findViewById(R.id.frame_bg_color_1);
        mFrameBgColor2 = (FrameLayout) findViewById(R.id.frame_bg_color_2);

        // The swatches show the default colors until a picker changes them.
        mFrameBgColor1.setBackgroundColor(bgColor1);
        mFrameBgColor2.setBackgroundColor(bgColor2);

        chkBgColor = (CheckBox) findViewById(R.id.chk_bg_multicolor);

        mBtnMore = (ImageView) findViewById(R.id.img_more);
        mBtnSave = (ImageView) findViewById(R.id.img_save);

        mFrameEffect = (FrameLayout) findViewById(R.id.frame_effect);
        mLayoutBackground = (LinearLayout) findViewById(R.id.frame_bg);

        imgChoice = (ImageView) findViewById(R.id.frame_bg_color_choice);

        // set click listeners
        mTxtTattoo.setOnClickListener(clickListener);
        mTxtAddText.setOnClickListener(clickListener);
        mTxtFilter.setOnClickListener(clickListener);
        mTxtPicture.setOnClickListener(clickListener);
        mTxtCrop.setOnClickListener(clickListener);
        mTxtBackground.setOnClickListener(clickListener);
        mTxtBackgroundColor.setOnClickListener(clickListener);
        mTxtShayari.setOnClickListener(clickListener);
        mBtnMore.setOnClickListener(clickListener);
        mBtnSave.setOnClickListener(clickListener);
        mFrameBgColor1.setOnClickListener(clickListener);
        mFrameBgColor2.setOnClickListener(clickListener);
        imgChoice.setOnClickListener(clickListener);
        chkBgColor.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                try {
                    // The flag is stored before repainting, so later color picks repaint in the
                    // same mode.
                    multicolorChecked = isChecked;
                    if (isChecked) {
                        applyGradientBackground();
                    } else {
                        applySolidBackground();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        listViewFrame = (HorizontalListView) findViewById(R.id.listView_bg);
        frameAdapter = new FrameImageAdapter(getActivity());
        listViewFrame.setAdapter(frameAdapter);
        // Fills the adapter before the click listener is attached.
        loadBackgrounds();
        listViewFrame.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                try {
                    clearSelection();
                    // The tapped position is passed to AppUtils.getAssetFileName as an index into
                    // the "frame" asset folder.
                    String path = AppUtils.getAssetFileName(getActivity(), "frame", position);
                    if (AppUtils.isNotBlank(path)) {
                        Bitmap bitmap = ImageLoader.loadBitmap(getActivity(), path, "frame");
                        mImgOverlay.setImageBitmap(bitmap);
                        selectedBgPosition = position;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        listViewEffect = (HorizontalListView) findViewById(R.id.listView_effect);
        effectAdapter = new EffectAdapter(getActivity());
        listViewEffect.setAdapter(effectAdapter);
        loadEffects();

        // Must exist before any result can add an overlay; onCreate calls initViews first.
        overlayViews = new ArrayList<>();

        try {
            // Shows frame 0 at start, which matches the starting value of selectedBgPosition.
            String path = AppUtils.getAssetFileName(getActivity(), "frame", 0);

            if (isNotBlank(path)) {
                Bitmap bitmap = ImageLoader.loadBitmap(getActivity(), path, "frame");
                mImgOverlay.setImageBitmap(bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Clears first so repeated calls don't duplicate names. If listing throws, the exception is
     * printed and the list stays as it was after clear.
     */
    private void loadBackgrounds() {
        try {
            frameNames.clear();
            frameNames.addAll(AppUtils.listAssetFiles(getActivity(), "frame"));
            frameAdapter.setPaths(frameNames);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one EffectItem per entry of array_effect_imgs, named by its index, with -1 for a
     * non-resource entry. Example: three entries give "0", "1" and "2". effects is appended to
     * without clearing, so this runs once, from initViews. Only Resources.NotFoundException is
     * caught.
     */
    private void loadEffects() {
        try {
            Resources res = getActivity().getResources();
            TypedArray effectImages = res.obtainTypedArray(R.array.array_effect_imgs);
            EffectItem effectItem;
            for (int i = 0; i < effectImages.length(); i++) {
                effectItem = new EffectItem("" + i, effectImages.getResourceId(i, -1));
                effects.add(effectItem);
            }
            effectAdapter.setEffects(effects);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses request code 36555, the same as openTextActivity, so both results go through the same
     * branch into addImageFromPath.
     */
    private void openShayariList() {
        Intent intent = new Intent(getActivity(), ShayariListActivity.class);
        intent.putExtra("IsFromText", false);
        intent.putExtra("SelectedBGPosition", selectedBgPosition);
        startActivityForResult(intent, 36555);
    }

    /**
     * On a pick, stores the color, repaints its swatch and redraws the background in the mode set
     * by multicolorChecked.
     */
    private void pickBgColor1() {
        ColorPickerDialog dlg = new ColorPickerDialog(EditorActivity.this, bgColor1, new ColorPickerDialog.ColorPickListener() {
            @Override
            public void onColorSelected(int color) {
                try {
                    bgColor1 = color;
                    mFrameBgColor1.setBackgroundColor(bgColor1);
                    if (multicolorChecked) {
                        applyGradientBackground();
                    } else {
                        applySolidBackground();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        dlg.show();
    }

    /**
     * In solid mode a new bgColor2 changes only the swatch, because applySolidBackground uses
     * bgColor1 for both ends.
     */
    private void pickBgColor2() {
        ColorPickerDialog dlg = new ColorPickerDialog(EditorActivity.this, bgColor2, new ColorPickerDialog.ColorPickListener() {
            @Override
            public void onColorSelected(int color) {
                try {
                    bgColor2 = color;
                    mFrameBgColor2.setBackgroundColor(bgColor2);
                    if (multicolorChecked) {
                        applyGradientBackground();
                    } else {
                        applySolidBackground();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        dlg.show();
    }

    /**
     * Clears the image, clears the background color, then fills with a gradient from bgColor1 to
     * bgColor1, which gives a uniform color. Each step has its own try, so one failure doesn't
     * stop the rest.
     */
    private void applySolidBackground() {
        try {
            mImgOverlay.setImageResource(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            mImgOverlay.setBackgroundColor(Color.TRANSPARENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            ShapeDrawable shaper = new ShapeDrawable(new RectShape());
            shaper.getPaint().setShader(new LinearGradient(0, 0, 0, mImgOverlay.getHeight(),
                    bgColor1, bgColor1, Shader.TileMode.REPEAT));
            mImgOverlay.setBackgroundDrawable(shaper);
            mImgOverlay.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs a vertical gradient over mImgOverlay's current height, from bgColor1 at the top to
     * bgColor2 at the bottom. Example: height 1000 gives bgColor1 at y=0, an even mix at y=500 and
     * bgColor2 at y=1000.
     */
    private void applyGradientBackground() {
        try {
            mImgOverlay.setImageResource(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            mImgOverlay.setBackgroundColor(Color.TRANSPARENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            ShapeDrawable shaper = new ShapeDrawable(new RectShape());
            shaper.getPaint().setShader(new LinearGradient(0, 0, 0, mImgOverlay.getHeight(),
                    bgColor1, bgColor2, Shader.TileMode.REPEAT));
            mImgOverlay.setBackgroundDrawable(shaper);
            mImgOverlay.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Creating temporary file
     */

    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
                Locale.getDefault()).format(new Date());
        // The name follows the yyyyMMdd_HHmmss pattern in the default locale. createTempFile then
        // adds a unique suffix and ".jpg", so two captures in the same second still get different
        // files.
        String imageFileName = "IMG_" + timeStamp + "_";
        File image = File.createTempFile(imageFileName, ".jpg",
                getExternalFilesDir(Environment.DIRECTORY_PICTURES));
        imagePath = image.getAbsolutePath();
        return image;
    }

    /**
     * Content URI of the capture file from FileProvider, stored through setCapturedUri and sent as
     * EXTRA_OUTPUT.
     */
    Uri photoUri;

    /**
     * Opening device camera.
     */
    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With no app able to handle ACTION_IMAGE_CAPTURE, only a toast appears.
        if (intent.resolveActivity(getActivity()
                .getPackageManager()) == null) {
            showToast(getActivity(), "This Application do not have Camera Application");
        } else {

            File file = null;

            // If the temp file can't be created, file stays null and nothing is started, with no
            // message to the user.
            try {
                file = createImageFile();
                imagePath = file.getAbsolutePath();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (file != null) {

                // The authority is the package name plus ".provider". It must match a FileProvider
                // declared with that authority, or getUriForFile throws.
                photoUri = FileProvider.getUriForFile(
                        getActivity(),
                        getActivity().getApplicationContext()
                                .getPackageName() + ".provider", file);

                // Read and write access to the URI is granted to every app that can handle the
                // capture intent, so whichever camera app runs can write the photo.
                List<ResolveInfo> resolvedIntentActivities = getActivity()
                        .getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolvedIntentInfo : resolvedIntentActivities) {
                    String packageName = resolvedIntentInfo.activityInfo.packageName;

                    getActivity().grantUriPermission(packageName, photoUri,
                            Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }

                // Stored through PhotoCaptureActivity, where handleCameraResult reads the path
                // back with getPhotoPath.
                setCapturedUri(photoUri);
                setPhotoPath(imagePath);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, getCapturedUri());
                intent.putExtra("android.intent.extra.screenOrientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                startActivityForResult(intent, 36552);
            }
        }
    }

    /**
     * Handling camera image
     */

    public void handleCameraResult(Intent data) {

        // The photo path comes from PhotoCaptureActivity, where openCamera saved it before
        // starting the camera. A null path does nothing.
        String photoPath = getPhotoPath();
        if (photoPath != null) {
            imageFile = new File(photoPath);
            // The captured file goes straight to cropping; the returned intent itself is not read.
            openCropActivity();
        }

    }

    /**
     * Open device image gallery
     */
    public void openGallery() {
        try {
            // The pick goes through a chooser, and its result returns under 36551.
            Intent intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            startActivityForResult(Intent.createChooser(intent, "Select Picture"),
                    36551);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openCropActivity() {
        // Crops only an existing file; otherwise a toast is shown. The path is sent under
        // "Imagepath", and the crop result returns under 36556 with "imageUri".
        if (imageFile != null && imageFile.exists()) {
            Intent i = new Intent(getActivity(), CropActivity.class);
            Bundle b = new Bundle();
            b.putString("Imagepath", imageFile.getAbsolutePath());
            i.putExtras(b);
            startActivityForResult(i, 36556);


        } else {
            showToast(getActivity(), getString(R.string.Picture_not_exist_in_memory_card));
        }
    }

    /**
     * The result returns under 36555 and becomes a text overlay through addImageFromPath.
     */
    private void openTextActivity() {
        Intent i = new Intent(getActivity(), TextActivity.class);
        i.putExtra("SelectedBGPosition", selectedBgPosition);
        startActivityForResult(i, 36555);
    }

    private void openStickerList() {

        try {
            // Starts with an empty bundle. The result returns under 36554 with an "image" path.
            Intent intent = new Intent(getActivity(), StickerListActivity.class);
            intent.putExtras(new Bundle());
            startActivityForResult(intent, 36554);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each setInEdit call has its own try. Neither reference is cleared, so a later setActiveText
     * or setActiveSticker turns them off again without harm.
     */
    private void clearSelection() {
        try {
            if (curStickerView != null) {
                curStickerView.setInEdit(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (curTextView != null) {
                curTextView.setInEdit(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Asks for write storage permission with request code 1010, and only if it is not already
     * held. The callbacks below only log. After a grant, the camera or gallery action does
     * not resume; the user has to tap again.
     */
    private void requestStoragePermission() {

        try {
            if (!EasyPermissions.hasPermissions(getActivity(),
                    WRITE_EXTERNAL_STORAGE)) {
                EasyPermissions.requestPermissions(getActivity(),
                        getString(R.string.permission_write), 1010,
                        WRITE_EXTERNAL_STORAGE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String pendingPath = null;

    /**
     * The bitmap matches mLayoutSave's current size at 4 bytes per pixel; example: 1080 by 1080
     * needs about 4.7 MB. draw paints the background and the overlays in child order, so stacking
     * in the file follows mLayoutSave, not overlayViews. A zero width makes createBitmap throw,
     * the method returns null, and onPostExecute skips the dialog.
     */
    public String saveCanvasToFile() {
        try {
            Bitmap image = Bitmap.createBitmap(mLayoutSave.getWidth(), mLayoutSave.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas cs = new Canvas(image);
            mLayoutSave.draw(cs);
            return AppUtils.saveBitmapToSdcard(getActivity(), image);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Logs only the request code and permission count at error level; nothing is retried.
        Logger.logError("EasyPermissions", "onPermissionsDenied:" + requestCode + ":" + perms.size());
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Logs only. The camera or gallery action the user tapped is not restarted.
        Logger.logError("EasyPermissions", "onPermissionsGranted:" + requestCode + ":" + perms.size());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to EasyPermissions so it can dispatch to this activity's
        // onPermissionsGranted and onPermissionsDenied callbacks.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, getActivity());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        logInfo("requestCode=" + requestCode, "resultCode=" + resultCode);
        // Each case has its own try, so a bad result is only printed. The cases are gallery
        // (36551) leading to crop, camera (36552) leading to crop, sticker (36554), text and list
        // (36555), exit (36553) and crop (36556) leading to background.
        switch (requestCode) {
            case 36551:
                try {
                    if (resultCode == RESULT_OK) {
                        if (data != null) {
                            if (data != null && data.getData() != null) {
                                Uri tmp_fileUri = data.getData();
                                logInfo(tag, "tmp_fileUri : " + tmp_fileUri.getPath());
                                // The URI is turned into a file path. openCropActivity then checks
                                // that the file exists before starting the crop.
                                String path = FileUtils.getPathFromUri(getActivity(), tmp_fileUri);
                                imageFile = new File(path);
                                logInfo(tag, "fileUri : " + imageFile.getAbsolutePath());

                                openCropActivity();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case 36552:
                try {
                    if (resultCode == RESULT_OK) {
                        // A cancel is silent; any other non-OK result shows a failure toast.
                        handleCameraResult(data);
                    } else if (resultCode != RESULT_CANCELED) {

                        AppUtils.showToast(getApplicationContext(),
                                getString(R.string.failed_capture_image));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;


            case 36554:
                try {
                    if (resultCode == RESULT_OK) {
                        if (data != null) {
                            // Intent.getExtras returns null when there are no extras, so a result
                            // without extras throws here and the outer try only prints it.
                            if (data != null && data.getExtras().containsKey("image")) {
                                String sticker_path = (String) data.getExtras().get("image");
                                logInfo(tag, "sticker_path : " + sticker_path);
                                try {
                                    File imgFile = new File(sticker_path);
                                    if (imgFile.exists()) {
                                        Bitmap bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                                        if (bitmap == null) {
                                            logInfo("bmp", "Null");
                                        }
                                        // Stickers are always added flipped, and a failed decode
                                        // still adds an overlay with its default image.
                                        addStickerOverlay(bitmap, true);
                                    } else {
                                        logInfo("imgFile.exists()", "=" + imgFile.exists());
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    logInfo("Exception", "xxxxxxxxxxxxxxxxxxxxxxxx");
                                }

                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 36553:
                try {
                    if (resultCode == RESULT_OK) {
                        // RESULT_OK from the exit screen closes the editor. Any other result, such
                        // as backing out of it, reloads the interstitial.
                        finish();
                    } else {
                        loadInterstitialAd();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 36555:
                try {
                    if (resultCode == RESULT_OK) {
                        if (data != null) {
                            if (data != null && data.getExtras().containsKey("image")) {
                                String textImagePath = (String) data.getExtras().get("image");
                                logInfo(tag, "sticker_path : " + textImagePath);
                                // The text comes back as an image, added with empty text and the
                                // default bubble.
                                addImageFromPath(textImagePath, "");
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 36556:
                try {
                    if (resultCode == RESULT_OK) {
                        if (data != null) {
                            if (data != null && data.getExtras().containsKey("imageUri")) {
                                String bg_path = (String) data.getExtras().get("imageUri");
                                logInfo(tag, "image_path : " + bg_path);
                                try {
                                    File imgFile = new File(bg_path);
                                    if (imgFile.exists()) {
                                        Bitmap bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                                        if (bitmap == null) {
                                            logInfo("bmp", "Null");
                                        } else {
                                            try {
                                                // Replaces the asset frame with the cropped photo;
                                                // selectedBgPosition keeps its old value.
                                                mImgOverlay.setImageBitmap(bitmap);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    } else {
                                        logInfo("imgFile.exists()", "=" + imgFile.exists());
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    logInfo("Exception", "xxxxxxxxxx");
                                }

                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Resumes the banner after super.onResume. onPause pauses it before super.onPause.
            if (adView != null) {
                adView.resume();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        try {
            if (adView != null) {
                adView.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        try {
            // Destroys the banner before super.onDestroy, with a null check in case setupAds never
            // created it.
            if (adView != null) {
                adView.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Mirrors chkBgColor. The color pickers read it to choose between gradient and solid fill, and
     * false means solid mode.
     */
    private boolean multicolorChecked = false;
}
