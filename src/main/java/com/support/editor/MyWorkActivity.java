/*
 * Shows a grid of every entry in the "Hindi Photo Shayari" folder on external storage and opens
 * the tapped one in MyWorkViewActivity. onCreate builds the grid and banner ad, while onResume
 * rescans the folder on every return, so the grid follows files deleted in the viewer. imagePaths
 * is the shared state: loadImages refills it, updateEmptyState chooses grid or empty text from its
 * size, the adapter receives it and openViewer sends a copy. The banner is paused, resumed and
 * destroyed with the activity.
 */
package com.support.editor;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.support.editor.adapters.PathImageAdapter;
import com.support.editor.helper.AppUtils;
import com.write.shayari.hindi.photo.editor.free.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyWorkActivity extends BaseActivity {

    /**
     * Refilled in place by loadImages in listFiles order with no sorting, so a grid position is
     * also an index into this list.
     */
    private ArrayList<String> imagePaths = new ArrayList<>();
    private File[] files;

    private PathImageAdapter adapter;
    private GridView gridView;
    private TextView emptyView;
    private AdView bannerAd;
    private ProgressDialog loadingDialog;

    /**
     * Sends the whole list as the "img_path" array and the tapped index as "position", the two
     * keys the viewer reads; with four files and a tap on the third cell, the viewer opens on
     * index 2 of the same four paths.
     */
    private void openViewer(int position) {
        try {
            Intent intent = new Intent(getActivity(), MyWorkViewActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            List<String> paths = new ArrayList<>();
            paths.clear();
            paths.addAll(imagePaths);
            intent.putExtra("img_path", paths.toArray(new String[paths.size()]));
            intent.putExtra("position", position);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The list must be refilled before the adapter is handed it, or the grid would show the
     * previous scan.
     */
    private void reloadAdapter() {
        loadImages();
        adapter.setPaths(imagePaths);
    }

    private void setupViews() {

        loadingDialog = new ProgressDialog(getActivity());
        loadingDialog.setTitle("Loading Ad");
        loadingDialog.setMessage("Please wait while loading advt.");
        emptyView = (TextView) findViewById(R.id.txt_no_item);
        gridView = (GridView) findViewById(R.id.listView);
        adapter = new PathImageAdapter(getActivity());
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openViewer(position);
            }
        });
    }

    /**
     * The banner's container starts hidden when there is no network and is shown only once
     * onAdLoaded fires; any failure is caught so the screen works without the ad.
     */
    private void setupBannerAd() {
        try {
            final LinearLayout layout = (LinearLayout) findViewById(R.id.layout);
            bannerAd = new AdView(this);
            bannerAd.setAdUnitId(getResources().getString(R.string.banner_ad_unit_id));
            bannerAd.setAdSize(AdSize.BANNER);
            bannerAd.loadAd(buildAdRequest(getActivity()));
            layout.addView(bannerAd);
            if (!AppUtils.isNetworkAvailable(getActivity())) {
                layout.setVisibility(View.GONE);
            }
            bannerAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    layout.setVisibility(View.VISIBLE);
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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadImages() {
        try {
            // Cleared first so a rescan never duplicates paths from the previous one.
            imagePaths.clear();
            File workDir = new File(Environment.getExternalStorageDirectory(), "Hindi Photo Shayari");
            if (workDir.isDirectory()) {
                files = workDir.listFiles();
                // No filter is applied, so subdirectories and non-image files are listed too; a
                // null from listFiles throws inside the try and is caught, leaving the list empty.
                for (int i = 0; i < files.length; i++) {
                    imagePaths.add(files[i].getAbsolutePath());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even after a caught failure, so an unreadable or missing folder shows the empty
        // text.
        updateEmptyState();
        trackScreen(getLocalClassName(), null);
    }


    /**
     * A list with one or more paths shows the grid; an empty list shows the "no item" text
     * instead.
     */
    public void updateEmptyState() {
        if (imagePaths != null & imagePaths.size() > 0) {
            gridView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            gridView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_work);
        setupViews();
        setupBannerAd();
        trackScreen(getLocalClassName(), null);
    }

    /**
     * The ad view is destroyed before the superclass call so it is released while the activity
     * still exists.
     */
    @Override
    public void onDestroy() {
        try {
            if (bannerAd != null) {
                bannerAd.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        try {
            if (bannerAd != null) {
                bannerAd.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (bannerAd != null) {
                bannerAd.resume();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The grid is first filled here, not in onCreate, because onResume also runs right after
        // creation; it also picks up a deletion made in the viewer, which finishes itself after
        // deleting.
        reloadAdapter();
    }

}
