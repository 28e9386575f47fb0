/*
 * Runs the app's start screen, whose buttons open saved work or the editor, show other apps, open
 * the store page, share the app and show a disclaimer, all through one click listener that tells
 * them apart by view identity. On creation it builds the views, loads a banner, asks for the
 * external-storage write permission and makes sure the bundled shayari data is unpacked under the
 * files directory. Opening saved work or the editor goes ahead only once that permission is
 * granted; otherwise the tap asks for it again. Permission results are routed through
 * EasyPermissions back to the callbacks here, and the banner follows the activity's pause, resume
 * and destroy.
 */
package com.support.editor;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.support.editor.helper.AppUtils;
import com.support.editor.helper.Logger;
import com.support.editor.helper.MessageDialog;
import com.support.editor.helper.MoreAppsDialog;
import com.write.shayari.hindi.photo.editor.free.R;

import java.io.File;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * ImageSelection
 * 1. To request permission to save an image on external storage.
 * 2. Copy the asset zip to local storage and unzip it.
 */

public class ImageSelection extends BaseActivity implements EasyPermissions.PermissionCallbacks {
    private final String logTag = ImageSelection.class.getSimpleName();
    private LinearLayout startButton;
    private LinearLayout myWorkButton;
    private FrameLayout moreAppButton;
    private FrameLayout rateButton;
    private FrameLayout shareButton;
    private TextView disclaimerText;
    private ProgressDialog progressDialog;
    private AdView adView;

    /**
     * Compares the clicked view with the stored controls, so setupViews must assign those fields
     * before any click. The two permission-gated buttons request the permission instead of
     * navigating when write access is missing.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == myWorkButton) {
                if (EasyPermissions.hasPermissions(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    Intent nextActivity = new Intent(getActivity(), MyWorkActivity.class);
                    startActivity(nextActivity);
                } else {
                    requestStoragePermission();
                }
            } else {
                if (view == startButton) {
                    if (EasyPermissions.hasPermissions(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        openEditor();
                    } else {
                        requestStoragePermission();
                    }
                } else if (view == moreAppButton) {
                    trackScreen(getLocalClassName(), "MoreApp");
                    MoreAppsDialog appsDialog = new MoreAppsDialog();
                    appsDialog.showMoreAppsDialog(getActivity());
                } else if (view == rateButton) {
                    trackScreen(getLocalClassName(), "Rate");
                    AppUtils.openAppInMarket(getActivity(), getPackageName());
                } else if (view == shareButton) {
                    trackScreen(getLocalClassName(), "Share");
                    AppUtils.shareAppLink(getActivity(), getPackageName());
                } else if (view == disclaimerText) {
                    // dialogHelper is declared below this listener but is set during construction,
                    // before any click can reach here.
                    dialogHelper.showMessageDialog(getActivity(), getString(R.string.Disclaimer), getString(R.string.Disclaimer_msg));
                }
            }
        }
    };

    /**
     * Shared by the disclaimer click and the back button.
     */
    private MessageDialog dialogHelper = new MessageDialog();

    @Override
    public void onBackPressed() {
        // Back does not close the screen directly; it shows a confirm dialog titled Rate.
        dialogHelper.showConfirmDialog(getActivity(), "Rate", "Would you like to give rate this app before exit?", true);
    }

    private void setupViews() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
        progressDialog.setTitle("Loading Ad");
        progressDialog.setMessage("Please wait while loading advt.");
        myWorkButton = (LinearLayout) findViewById(R.id.txt_my_work);
        startButton = (LinearLayout) findViewById(R.id.txt_start);
        moreAppButton = (FrameLayout) findViewById(R.id.txt_more);
        rateButton = (FrameLayout) findViewById(R.id.txt_rate);
        shareButton = (FrameLayout) findViewById(R.id.txt_share);
        disclaimerText = (TextView) findViewById(R.id.txt_Disclaimer);

        // Every control shares one listener, which dispatches on the view.
        myWorkButton.setOnClickListener(clickListener);
        startButton.setOnClickListener(clickListener);
        moreAppButton.setOnClickListener(clickListener);
        rateButton.setOnClickListener(clickListener);
        shareButton.setOnClickListener(clickListener);
        disclaimerText.setOnClickListener(clickListener);
    }

    private void openEditor() {
        try {
            // Starts the editor as a plain activity, not for a result, with the language set to
            // English and a fixed letter extra.
            Intent intent = new Intent(getActivity(), EditorActivity.class);
            intent.putExtra("letter", "Nikhil");
            intent.putExtra("IsActivityForResult", false);
            intent.putExtra("lang", "English");
            startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_selection);
        setupViews();
        loadBannerAd();
        // Asked at start as well as on the gated taps; when it is already granted nothing is
        // requested.
        requestStoragePermission();
        // Runs right away, before any permission answer, since the request above does not block.
        prepareZipFile();
        trackScreen(getLocalClassName(), null);
    }

    /**
     * Makes sure the data is unpacked under the files directory, and does nothing when the
     * database already exists. A zip already present is unzipped here on the UI thread. Otherwise
     * ZipTask first copies it from the assets, which needs no network.
     */
    private void prepareZipFile() {
        if (!AppUtils.databaseExists(getActivity())) {
            if (AppUtils.zipFileExists(getActivity())) {
                Logger.logInfo("ISZipDownloaded", "true");
                // The unzip runs on the UI thread and only success is logged; a failed unzip
                // leaves the database absent, so the next onCreate tries again.
                boolean success = AppUtils.unzip(getActivity().getFilesDir().toString() + "/", "shayari.zip");
                if (success) {
                    Logger.logInfo("---", "-----Unzip success--");
                }
            } else {
                Uri path = Uri.fromFile(new File("//android_asset/shayari.zip"));
                Logger.logInfo("path==", "=>" + path.getEncodedPath());
                new ZipTask().execute(path.getEncodedPath());
            }
        }
    }

    /**
     * Requests the storage write permission if it is not granted yet.
     */
    private void requestStoragePermission() {
        try {
            // Check that we have permission to write to external storage.
            if (!EasyPermissions.hasPermissions(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Request code 1010 comes back through onPermissionsGranted or
                // onPermissionsDenied; the rationale text comes from permission_write.
                EasyPermissions.requestPermissions(getActivity(), getString(R.string.permission_write), 1010, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    private void loadBannerAd() {
        try {
            final FrameLayout adPlaceholder = (FrameLayout) findViewById(R.id.fl_adplaceholder);

            // Create a new ad view.
            adView = new AdView(this);
            adView.setAdUnitId(getResources().getString(
                    R.string.banner_ad_unit_id));
            // Width -1 is the library's full-width value, so the ad spans the screen at a height
            // of 250.
            adView.setAdSize(new AdSize(-1, 250));

            // Offline, no load starts and the placeholder shows the promo_banner drawable instead.
            // The ad view is added to the placeholder only once an ad has loaded.
            if (AppUtils.isNetworkAvailable(getActivity())) {
                // Start loading the ad in the background.
                adView.loadAd(buildAdRequest(getActivity()));
            } else {
                adPlaceholder.setBackgroundResource(R.drawable.promo_banner);
            }

            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    try {
                        // Anything already in the placeholder is removed first, so the loaded ad
                        // replaces whatever was there.
                        adPlaceholder.removeAllViews();
                    } catch (Exception ex) {
                    }

                    try {
                        adPlaceholder.addView(adView);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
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
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions handles the request result.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, getActivity());
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Only logged; the gated buttons check the permission again on each tap.
        Logger.logError("EasyPermissions", "onPermissionsGranted:" + requestCode + ":" + perms.size());
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Logger.logError("EasyPermissions", "onPermissionsDenied:" + requestCode + ":" + perms.size());

        // Check whether the user denied any permissions and checked "NEVER ASK AGAIN."
        // This will display a dialog directing them to enable the permission in app settings.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    /**
     * Copies shayari.zip from the assets into the files directory off the UI thread, then unzips
     * it on the UI thread once the copy is done.
     */
    class ZipTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... downloadPath) {

            try {
                // A failed copy is only logged; onPostExecute then finds no zip and logs that
                // instead of unzipping.
                AppUtils.copyAssetToFile(getActivity(), "shayari.zip", getActivity().getFilesDir().toString(), "shayari.zip");
            } catch (Exception ex) {
                Logger.logInfo("Download Error: ", ex.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(String completeResponse) {
            String message = "";
            String zipPath = getActivity().getFilesDir().toString() + "/shayari.zip";
            File zipFile = new File(zipPath);
            // The result is only logged; a missing zip or a failed unzip leaves the database
            // absent, so the next start repeats the work.
            if (!zipFile.exists()) {
                message = "--------Not Exist------";
            } else {
                Logger.logInfo("File Found", "Path here=" + zipFile.getAbsolutePath());
                boolean success = AppUtils.unzip(getActivity().getFilesDir().toString() + "/", "shayari.zip");
                if (success)
                    message = "-----Unzip success--";
                else message = "-----Unzip Fail--";
            }
            Logger.logInfo("---", message);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(String... values) {
        }
    }

    @Override
    public void onDestroy() {
        try {
            // Frees the ad view before the activity is torn down.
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
            // Pauses the ad before the activity pauses; onResume resumes it after super.onResume.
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
            if (adView != null) {
                adView.resume();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
