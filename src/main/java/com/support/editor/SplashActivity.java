/*
 * Initialises the Mobile Ads SDK at launch and makes sure the shayari database is unpacked into
 * internal storage before ImageSelection opens. If the database is missing but shayari.zip is
 * already in the files directory, the zip is unzipped right away on the main thread. If the zip is
 * missing too, DownloadShayariTask copies it from the app's assets in the background and unzips it
 * in onPostExecute. ImageSelection is opened, and the splash finished, only when the database
 * already exists or an unzip succeeds.
 */
package com.support.editor;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import com.google.android.gms.ads.MobileAds;
import com.support.editor.helper.AppUtils;
import com.support.editor.helper.Logger;
import com.write.shayari.hindi.photo.editor.free.R;
import views.LoadingView;

import java.io.File;

public class SplashActivity extends BaseActivity {

    LoadingView loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash2);

        loadingView = new LoadingView(getActivity());

        try {
            // An initialization failure is only printed, so resource checks and navigation still
            // go ahead.
            MobileAds.initialize(getActivity(), getString(R.string.app_ID));
        } catch (Exception e) {
            e.printStackTrace();
        }

        checkAndLoadResources();

        trackScreen(getLocalClassName(), null);
    }

    private void openImageSelection() {
        Intent i = new Intent(getActivity(), ImageSelection.class);
        startActivity(i);
        finish();
    }

    private void checkAndLoadResources() {

        if (!AppUtils.databaseExists(getActivity())) {

            if (!AppUtils.zipFileExists(getActivity())) {
                // The zip comes from the app's own assets, so it is copied online or offline. The
                // built path is only logged and handed to the task. downloadZip ignores its
                // argument and copies the asset by name.
                Uri path = Uri.fromFile(new File("//android_asset/shayari.zip"));
                Logger.logInfo("path==", "=>" + path.getEncodedPath());
                new DownloadShayariTask().execute(path.getEncodedPath());
                return;
            } else {
                Logger.logInfo("ISZipDownloaded", "true");
                // unzip receives the directory, with a trailing slash, and the file name as
                // separate arguments.
                String filePath = getActivity().getFilesDir().toString() + "/";

                String zipFileName = "shayari.zip";

                Boolean result = AppUtils.unzip(filePath, zipFileName);
                if (result) {
                    Logger.logInfo("---", "-----Unzip success--");
                } else {
                    // A failed unzip returns without opening ImageSelection, so the splash stays
                    // on screen.
                    return;
                }
            }
        }

        openImageSelection();
    }

    /**
     * Takes a String parameter and returns a String result. downloadZip always returns null, and
     * onDownloadFinished decides what happens by checking the file on disk.
     */
    class DownloadShayariTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... f_url) {
            return downloadZip(f_url);
        }

        protected String downloadZip(String... url) {

            try {
                // Copies the asset into the files directory under the same name that
                // checkAndLoadResources and onDownloadFinished look for.
                AppUtils.copyAssetToFile(getActivity(),
                        "shayari.zip",
                        getActivity().getFilesDir().toString(),
                        "shayari.zip");
            } catch (Exception e) {
                // Copy errors are only logged. onPostExecute still runs and reports the missing
                // file.
                Logger.logInfo("Download Error: ", e.getMessage());
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            onDownloadProgress(progress);
        }

        protected void onDownloadProgress(String... progress) {
        }

        @Override
        protected void onPostExecute(String result) {
            // onPostExecute runs on the main thread, so the toast and the start of ImageSelection
            // are made from the UI thread.
            onDownloadFinished(result);
        }

        protected void onDownloadFinished(String result) {

            File zipFile = new File(getActivity().getFilesDir().toString()
                    + "/shayari.zip");

            // A missing zip shows a toast and leaves the user on the splash screen. A present one
            // is unzipped into the same directory.
            if (!zipFile.exists()) {
                Logger.logInfo("---", "--------Not Exist------");
                AppUtils.showToast(getActivity(), "No Resources found");
            } else {
                Logger.logInfo("File Found", "Path here=" + zipFile.getAbsolutePath());
                String filePath = getActivity().getFilesDir().toString() + "/";

                Boolean unzipped = AppUtils.unzip(filePath, "shayari.zip");

                if (unzipped) {
                    Logger.logInfo("---", "-----Unzip success--");
                    openImageSelection();
                } else {
                    // After a failed unzip, nothing navigates away.
                    Logger.logInfo("---", "-----Unzip Fail--");
                }
            }
        }
    }
}
