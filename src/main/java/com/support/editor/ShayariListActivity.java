/*
 * Lists shayari categories from the database in a grid and opens ShayariActivity for the tapped
 * category. When no database file exists, it opens ShayariActivity at once with category "LOCAL"
 * instead. The IsFromText extra picks the request code: 36558 when the caller wants text back,
 * 36555 when an image path is expected. onActivityResult copies the matching "MESSAGE" or "image"
 * extra into this activity's own result and finishes. A banner ad is added at the end of onCreate.
 */
package com.support.editor;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdListener;
import com.support.editor.adapters.FontAdapter;
import com.support.editor.model.CategoryItem;
import com.support.editor.helper.AppUtils;
import com.support.editor.helper.DatabaseHelper;
import com.support.editor.helper.Logger;
import com.write.shayari.hindi.photo.editor.free.R;

import java.sql.SQLException;
import java.util.ArrayList;

public class ShayariListActivity extends BaseActivity {

    private DatabaseHelper dbHelper;

    private FontAdapter adapter;

    private GridView gridView;
    /**
     * Filled from the database. A grid position indexes both this list and categoryNames.
     */
    private ArrayList<CategoryItem> categories = new ArrayList<CategoryItem>();
    private ArrayList<String> categoryNames = new ArrayList<String>();
    /**
     * Forwarded to ShayariActivity. It also picks the request code and whether SelectedBGPosition
     * is sent.
     */
    private Boolean isFromText = false;
    int selectedBgPosition = 0;
    private com.google.android.gms.ads.AdView adView;

    /**
     * Both exception types are only printed, so a failed open leaves onCreate running with
     * dbHelper set.
     */
    private void initDatabase() {
        dbHelper = new DatabaseHelper(this);
        try {
            dbHelper.openDatabase();
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadAds() {
        try {
            LinearLayout layout = (LinearLayout) findViewById(R.id.layout);
            adView = new com.google.android.gms.ads.AdView(this);
            adView.setAdUnitId(getResources().getString(R.string.banner_ad_unit_id));
            adView.setAdSize(AdSize.BANNER);
            adView.loadAd(buildAdRequest(getActivity()));
            layout.addView(adView);

            // The banner is still requested offline. Only its container is hidden, and onAdLoaded
            // shows it again.
            if (!AppUtils.isNetworkAvailable(getActivity())) {
                layout.setVisibility(View.GONE);
            }

            adView.setAdListener(new AdListener() {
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
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Logger.logInfo("ShayariList: requestCode=" + requestCode, "resultCode=" + resultCode);

        // Code 36555 carries an image path back from ShayariActivity. It is copied into this
        // activity's result. Without it, the caller gets RESULT_CANCELED.
        if (requestCode == 36555) {
            try {
                if (resultCode == RESULT_OK && data != null) {
                    if (data.getExtras().containsKey("image")) {
                        String imagePath = (String) data.getExtras().get("image");

                        Intent intent = new Intent();
                        intent.putExtra("image", imagePath);
                        setResult(RESULT_OK, intent);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Finishes whatever the outcome, so the list never stays open after the pager returns.
            finish();
        } else if (requestCode == 36558) {
            try {
                if (resultCode == RESULT_OK && data != null) {
                    if (data.getExtras().containsKey("MESSAGE")) {
                        String message = data.getStringExtra("MESSAGE");
                        Logger.logInfo("message", "sticker_path : " + message);

                        Intent intent = new Intent();
                        intent.putExtra("MESSAGE", message);
                        setResult(RESULT_OK, intent);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            finish();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shayari_list);

        initDatabase();

        // Extras are required. Without them the activity finishes before the grid or the ads are
        // set up.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            isFromText = extras.getBoolean("IsFromText");
            if (!isFromText)
                selectedBgPosition = extras.getInt("SelectedBGPosition");
        } else {
            finish();
            return;
        }

        // grid view setup
        gridView = (GridView) this.findViewById(R.id.listView);
        adapter = new FontAdapter(getActivity());
        gridView.setAdapter(adapter);

        // When the database file is missing, categories stays empty and the grid shows nothing.
        // The rest of onCreate still runs while ShayariActivity opens on top.
        if (AppUtils.databaseExists(getActivity())) {
            categories = dbHelper.getCategories();
        } else {
            Intent intent = new Intent(getActivity(), ShayariActivity.class);
            // Uses the same extras as a grid tap, so ShayariActivity falls back to its bundled
            // string-array for "LOCAL".
            intent.putExtra("category", "LOCAL");
            intent.putExtra("category_name", getString(R.string.SHAYARI));
            intent.putExtra("IsFromText", isFromText);

            int requestCode;

            // Only the image path needs the background position. Text callers get 36558 so
            // onActivityResult reads "MESSAGE" instead of "image".
            if (!isFromText) {
                intent.putExtra("SelectedBGPosition", selectedBgPosition);
                requestCode = 36555;
            } else {
                requestCode = 36558;
            }

            startActivityForResult(intent, requestCode);
        }

        Logger.logInfo("Page", "Shayari List Activity");

        // Built in the same order as categories, so the position a tapped grid cell reports maps
        // back to the right category.
        categoryNames.clear();
        for (int i = 0; i < categories.size(); i++)
            categoryNames.add(categories.get(i).categoryName);

        adapter.setFonts(categoryNames);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                Intent intent = new Intent(getActivity(), ShayariActivity.class);
                // The category id, not the name, goes in "category". ShayariActivity passes it to
                // getShayariByCategory, and the name is used only as the title.
                intent.putExtra("category", categories.get(position).categoryId);
                intent.putExtra("category_name", categories.get(position).categoryName);
                intent.putExtra("IsFromText", isFromText);
                int requestCode;

                if (!isFromText) {
                    intent.putExtra("SelectedBGPosition", selectedBgPosition);
                    requestCode = 36555;
                } else {
                    requestCode = 36558;
                }

                startActivityForResult(intent, requestCode);
            }
        });

        loadAds();
    }

    @Override
    public void onDestroy() {
        // Closes the database opened in initDatabase before the base class tears down.
        dbHelper.close();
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
            if (adView != null) {
                adView.resume();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
