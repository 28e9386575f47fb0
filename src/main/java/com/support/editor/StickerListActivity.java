/*
 * Lists the files under the "sticker" asset folder in a grid. Tapping one decodes it with
 * ImageLoader, writes it as temp.png at the root of external storage, and returns that path as the
 * "image" extra before finishing. Back and any save failure return RESULT_CANCELED. onCreate must
 * call initGrid before loadStickers, because loadStickers hands its list to the adapter. A banner
 * ad is added the same way as on the other screens.
 */
package com.support.editor;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdListener;
import com.support.image.ImageLoader;
import com.support.editor.adapters.ImageItem;
import com.support.editor.adapters.StickerAdapter;
import com.support.editor.helper.AppUtils;
import com.support.editor.helper.Logger;
import com.write.shayari.hindi.photo.editor.free.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class StickerListActivity extends BaseActivity {

    private GridView gridView;
    private StickerAdapter adapter;

    /**
     * Used both to list the files and to load the tapped one, so listing and decoding read the
     * same folder.
     */
    private String stickerFolder = "sticker";
    private ArrayList<ImageItem> stickers = new ArrayList<ImageItem>();
    /**
     * Holds file names in grid order. saveAndReturnSticker uses the tapped position to index into
     * it.
     */
    private ArrayList<String> stickerPaths = new ArrayList<String>();
    private com.google.android.gms.ads.AdView adView;

    private void loadStickers(String assetFolder) {
        // Both lists are cleared first, so another call replaces the grid contents instead of
        // appending to them.
        stickers.clear();
        stickerPaths.clear();

        stickerPaths.addAll(AppUtils.listAssetFiles(getActivity(),
                assetFolder));
        for (int i = 0; i < stickerPaths.size(); i++) {

            // Each item's id is its index as a string, matching its position in stickerPaths.
            ImageItem item = new ImageItem("" + i, assetFolder,
                    stickerPaths.get(i), null);
            stickers.add(item);
        }

        adapter.setStickers(stickers);

        try {
            gridView.setSelection(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveAndReturnSticker(int position) {

        try {
            Bitmap bitmap = ImageLoader.loadBitmap(getActivity(),
                    stickerPaths.get(position), stickerFolder);

            // The same temp.png is written on every pick, so each selection overwrites the
            // previous file.
            File path = Environment.getExternalStorageDirectory();
            File imageFile = new File(path, "temp.png");
            FileOutputStream out = new FileOutputStream(imageFile);

            // PNG is a lossless format, the compression factor (100) is
            // ignored
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

            Logger.logInfo("filename", "==>" + imageFile.getAbsolutePath());

            // The result is set before the stream is flushed and closed. The caller only sees it
            // after finish.
            if (AppUtils.isNotBlank(imageFile.getAbsolutePath())
                    && bitmap != null) {
                Intent i = new Intent();
                i.putExtra("image", imageFile.getAbsolutePath());
                setResult(RESULT_OK, i);

            } else {
                setResult(RESULT_CANCELED, new Intent());
            }

            out.flush();
            out.close();
            // Recycled after the file is written, since only the path is returned to the caller.
            bitmap.recycle();
            finish();

        } catch (Exception e) {
            // Any failure in decoding, writing or closing ends the activity with RESULT_CANCELED
            // and an empty intent.
            e.printStackTrace();
            setResult(RESULT_CANCELED, new Intent());
            finish();
        }
    }

    /**
     * Must run before loadStickers, which calls setStickers on this adapter and setSelection on
     * this grid.
     */
    private void initGrid() {
        // grid view setup
        gridView = (GridView) this.findViewById(R.id.listView);

        adapter = new StickerAdapter(getActivity());
        gridView.setAdapter(adapter);
    }

    private ProgressDialog progressDialog;

    private void loadAds() {
        try {
            LinearLayout layout = (LinearLayout) findViewById(R.id.layout);
            adView = new com.google.android.gms.ads.AdView(this);
            adView.setAdUnitId(getResources().getString(R.string.banner_ad_unit_id));
            adView.setAdSize(AdSize.BANNER);
            adView.loadAd(buildAdRequest(getActivity()));
            layout.addView(adView);

            // The banner is still requested offline. Only its container is hidden until the
            // listener's onAdLoaded callback shows it.
            if (!AppUtils.isNetworkAvailable(getActivity())) {
                layout.setVisibility(View.GONE);
            }

            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // Code to be executed when an ad finishes loading.
                    layout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Code to be executed when an ad request fails.
                }

                @Override
                public void onAdOpened() {
                }

                @Override
                public void onAdClosed() {
                }
            });
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed, which finishes the activity, so the caller
        // receives RESULT_CANCELED.
        setResult(RESULT_CANCELED, new Intent());
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker);

        initGrid();

        // Created here but never shown in this class. onResume only dismisses it.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle("Loading Ad");
        progressDialog.setMessage("Please wait while loading advt.");

        loadAds();

        // Uses the same folder field that saveAndReturnSticker reads, so a tapped position
        // resolves to the listed file.
        loadStickers(stickerFolder);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                saveAndReturnSticker(position);
            }
        });

        trackScreen(getLocalClassName(), null);
    }

    @Override
    public void onDestroy() {
        try {
            if (adView != null) {
                adView.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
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
    public void onResume() {
        super.onResume();
        try {
            // Dismissing a dialog that isn't showing is allowed. Any exception is printed so
            // adView.resume still runs.
            progressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (adView != null) {
                adView.resume();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
