/*
 * Shows a category's shayari texts one per page in a ViewPager, then either returns the chosen
 * text to the caller or passes it to TextActivity. The list comes from the array_shayari
 * string-array when the category is "LOCAL", and from DatabaseHelper.getShayariByCategory
 * otherwise. onCreate runs initDatabase, setupViews and loadAds in that order: setupViews queries
 * the opened database, and loadAds creates the interstitial that page changes, the done button and
 * back all consult. Each page change updates the arrows and may advance the shared
 * AppConstants.adCounter. The exit paths show a loaded interstitial whose close callback finishes
 * the activity, or finish directly. An image path returned by TextActivity is relayed as this
 * activity's own result.
 */
package com.support.editor;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.support.editor.helper.AppConstants;
import com.support.editor.helper.AppUtils;
import com.support.editor.helper.DatabaseHelper;
import com.support.editor.helper.Logger;
import com.write.shayari.hindi.photo.editor.free.R;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;

public class ShayariActivity extends BaseActivity {

    private String tag = getClass().getSimpleName();
    /**
     * Public so ShayariFragment can read it through its host activity. A page index is also an
     * index into this list, and it is filled once in setupViews before the adapter is attached.
     */
    public ArrayList<String> shayariList = new ArrayList<String>();
    private ViewPager viewPager;

    private ImageView nextButton;
    private ImageView preButton;
    private ImageView doneButton;

    /**
     * True when the caller wants the text back as a "MESSAGE" result. False means the text is
     * passed to TextActivity together with selectedBgPosition.
     */
    private Boolean isFromText = false;
    private com.google.android.gms.ads.AdView adView;
    /**
     * Only read from the extras when isFromText is false. It is passed through unchanged to
     * TextActivity.
     */
    private int selectedBgPosition = 0;
    /**
     * Never reassigned in this class, so the pager always opens on the first item.
     */
    private int startPosition = 0;

    private String category = "";
    private String categoryName = "";

    DatabaseHelper dbHelper;

    /**
     * Must run before setupViews, which queries dbHelper for non-LOCAL categories. A SQLException
     * is only printed, so onCreate carries on either way.
     */
    private void initDatabase() {
        dbHelper = new DatabaseHelper(this);
        try {
            dbHelper.openDatabase();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void setupViews() {

        // Without extras the activity finishes and returns before any view is looked up or any
        // list is filled.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            category = extras.getString("category");
            categoryName = extras.getString("category_name");
            isFromText = extras.getBoolean("IsFromText");
            if (!isFromText)
                selectedBgPosition = extras.getInt("SelectedBGPosition");
        } else {
            finish();
            return;
        }

        try {
            TextView txtTitle = (TextView) findViewById(R.id.txt_title);
            txtTitle.setText(categoryName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // One dialog shared by both delayed interstitial shows. Each shows it, then dismisses it
        // just before the ad appears.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait...");

        // Navigation control buttons
        nextButton = (ImageView) findViewById(R.id.img_next);
        preButton = (ImageView) findViewById(R.id.img_pre);
        doneButton = (ImageView) findViewById(R.id.img_done);

        nextButton.setOnClickListener(clickListener);
        preButton.setOnClickListener(clickListener);
        doneButton.setOnClickListener(clickListener);

        Logger.logInfo("Page", "Shayari Acitivity");

        // "LOCAL" is the category ShayariListActivity sends when no database file exists, so the
        // texts then come from the bundled string-array.
        if (category.equalsIgnoreCase("LOCAL")) {
            String[] list = getResources().getStringArray(R.array.array_shayari);
            shayariList.addAll(Arrays.asList(list));
        } else {
            shayariList.addAll(dbHelper.getShayariByCategory(category));
        }

        Logger.logInfo("mGallery", "" + shayariList.size());

        // getCount reads shayariList.size(), so the list has to be filled before setAdapter is
        // called.
        ShayariPagerAdapter pagerAdapter = new ShayariPagerAdapter(getSupportFragmentManager());
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(startPosition);

        // Only onPageSelected does work: on each page change it refreshes the arrows and may
        // count towards an interstitial.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                updateNavigationButtons();
                maybeShowInterstitial();
            }

            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        // The page-change listener fires only on changes, so this call sets the arrows correctly
        // for the opening page.
        updateNavigationButtons();
    }


    // Update the visibility of the navigation buttons based on the current
    // position and the number of items in the adapter
    private void updateNavigationButtons() {
        try {
            // With 5 items, position 0 hides the back arrow, position 4 hides the next arrow, and
            // positions 1 to 3 show both. With a single item, position 0 matches the first branch,
            // so next stays visible.
            if (viewPager.getCurrentItem() <= 0) {
                preButton.setVisibility(View.GONE);
                nextButton.setVisibility(View.VISIBLE);
            } else if (viewPager.getCurrentItem() >= shayariList.size() - 1) {
                preButton.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.GONE);
            } else {
                preButton.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {

                case R.id.img_next:

                    // Offline, the next button stops working once the current index is above 10.
                    // From index 10 it still moves to 11, and at 11 it shows the toast and stays
                    // put.
                    if (!AppUtils.isNetworkAvailable(getActivity())
                            && viewPager.getCurrentItem() > 10) {
                        AppUtils.showToast(getActivity(),
                                getString(R.string.connection_required_for_more));
                        break;
                    }

                    // On the last page this arrow is already hidden by updateNavigationButtons.
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                    break;

                case R.id.img_pre:
                    viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                    break;

                // The result is set before any ad is shown, so it is already in place when the
                // ad's close callback finishes the activity.
                case R.id.img_done:
                    if (isFromText) {
                        Intent intent = new Intent();
                        intent.putExtra("MESSAGE",
                                shayariList.get(viewPager.getCurrentItem()));
                        setResult(RESULT_OK, intent);

                        try {
                            if (AppUtils.isNetworkAvailable(getActivity())
                                    && !adFailedToLoad
                                    && interstitialAd.isLoaded()) {
                                // With reloadAdOnClose false, the interstitial's onAdClosed callback
                                // finishes the activity instead of requesting another ad.
                                reloadAdOnClose = false;
                                showInterstitialAd();
                            } else {
                                // No usable ad means the activity finishes at once, returning the
                                // text that was just set.
                                finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any failure while checking or showing the ad still closes the screen
                            // with the result already set.
                            finish();
                        }

                    } else {
                        // The text goes on to TextActivity, and its result comes back through
                        // onActivityResult with code 36555.
                        openTextActivity();
                    }
                    break;
            }
        }
    };

    /**
     * Pager adapter that shows one shayari per page.
     */
    public class ShayariPagerAdapter extends FragmentPagerAdapter {

        public ShayariPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // newInstance is an instance method, so a throwaway fragment is created only to build
            // the real one. FragmentPagerAdapter calls getItem only for pages whose fragment it
            // doesn't already hold.
            return new ShayariFragment().newInstance(position);
        }

        @Override
        public int getCount() {
            return shayariList.size();
        }
    }

    /**
     * Static, with a public no-argument constructor, so the framework can recreate it. Its text is
     * looked up from the host activity rather than stored in the fragment.
     */
    public static class ShayariFragment extends Fragment {

        private String tag = getClass().getSimpleName();

        public ShayariFragment() {
        }

        /**
         * Only the index goes into the arguments. Arguments survive recreation, and the text is
         * resolved again from shayariList in onCreateView.
         */
        public ShayariFragment newInstance(int position) {
            ShayariFragment fragment = new ShayariFragment();
            Bundle args = new Bundle();
            args.putInt("position", position);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            View rootView = inflater.inflate(R.layout.item_shayari_view, null);
            TextView textView = (TextView) rootView.findViewById(R.id.txt_shayari);
            // Assumes the host is a ShayariActivity whose list already holds this position. Both
            // hold after setupViews has run.
            textView.setText(((ShayariActivity) getActivity()).shayariList.get(getArguments().getInt("position")));
            return rootView;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Logger.logInfo("Shayari: requestCode=" + requestCode, "resultCode=" + resultCode);
        // 36555 is the code openTextActivity starts TextActivity with. An "image" path is copied
        // into this activity's result. Otherwise no result is set and the caller receives
        // RESULT_CANCELED.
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

            // Finishes for every outcome with this code, so returning from TextActivity always
            // closes the pager as well.
            finish();
        }
    }

    private void openTextActivity() {
        try {
            Intent intent = new Intent(getActivity(), TextActivity.class);
            intent.putExtra("SelectedBGPosition", selectedBgPosition);
            intent.putExtra("message", shayariList.get(viewPager.getCurrentItem()));
            startActivityForResult(intent, 36555);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null until loadAds runs. The show methods check for null, and requestInterstitial relies on
     * its catch block.
     */
    private InterstitialAd interstitialAd;

    private void loadAds() {
        try {
            LinearLayout layout = (LinearLayout) findViewById(R.id.layout);
            adView = new com.google.android.gms.ads.AdView(this);
            adView.setAdUnitId(getResources().getString(R.string.banner_ad_unit_id));
            adView.setAdSize(AdSize.BANNER);
            adView.loadAd(buildAdRequest(getActivity()));
            layout.addView(adView);

            // The banner is still requested offline. Only its container is hidden, and the
            // listener's onAdLoaded callback shows it again.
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

            interstitialAd = new InterstitialAd(getActivity());
            interstitialAd.setAdUnitId(getResources().getString(R.string.int_ad_unit_id));
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // Records the outcome of the latest load. The done button and back press skip
                    // the interstitial when the last load failed.
                    adFailedToLoad = false;
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    adFailedToLoad = true;
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

                // When paging (reloadAdOnClose true), closing requests the next interstitial. On the
                // exit paths (false) it finishes the activity.
                @Override
                public void onAdClosed() {
                    if (reloadAdOnClose)
                        requestInterstitial();
                    else
                        finish();
                }
            });

            // First load request. Later requests come from the close callback while paging, or
            // from a show attempt made when no ad is loaded.
            requestInterstitial();

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Used on the exit paths. It also bumps the shared AppConstants.adCounter, which shifts the
     * every-sixth schedule in maybeShowInterstitial.
     */
    private void showInterstitialAd() {
        try {
            // When nothing is loaded, this only starts a request and does not finish the activity.
            // Both callers check isLoaded before calling it.
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                AppConstants.adCounter++;
                progressDialog.show();

                // The 600 ms delay keeps the progress dialog on screen before show() is called on the
                // ad.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        interstitialAd.show();
                    }
                }, 600);
            } else {
                requestInterstitial();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Boolean adFailedToLoad = false;

    private ProgressDialog progressDialog;
    private Boolean reloadAdOnClose = true;

    /**
     * Resetting reloadAdOnClose to true means an ad closed during paging requests the next one
     * instead of finishing.
     */
    private void maybeShowInterstitial() {
        reloadAdOnClose = true;
        try {
            // Example: with an ad loaded and the counter at 5, the next page change makes it 6, 6
            // % 6 is 0, and the ad is shown. At 7 through 11 nothing is shown.
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                // The counter lives in AppConstants, so it carries across activity instances.
                // Values 6, 12, 18 trigger a show, and it only counts while isLoaded() returns true.
                AppConstants.adCounter++;

                // Show the interstitial on every sixth page change
                if (AppConstants.adCounter % 6 == 0) {
                    progressDialog.show();

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            interstitialAd.show();
                        }
                    }, 600);
                }
            } else {
                // While no ad is loaded, each page change tries to start a load.
                // requestInterstitial skips the request if one is already in flight.
                requestInterstitial();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A new request is made only when both isLoading() and isLoaded() return false.
     */
    private void requestInterstitial() {
        try {
            // Skipping when a load is in progress or an ad is already loaded keeps repeated page
            // changes from stacking requests.
            if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
                interstitialAd.loadAd(buildAdRequest(getActivity()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A ready interstitial is shown first, and its close callback finishes the activity because
     * reloadAdOnClose is false. Otherwise the activity finishes at once.
     */
    @Override
    public void onBackPressed() {

        Logger.logInfo("onBackPressed", "isAdFailedToLoad=" + adFailedToLoad);

        try {
            // The interstitial is shown only when the network is up, the last load didn't fail and
            // an ad is loaded. Any other case finishes straight away.
            if (AppUtils.isNetworkAvailable(getActivity())
                    && !adFailedToLoad && interstitialAd.isLoaded()) {
                reloadAdOnClose = false;
                showInterstitialAd();
            } else {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // An exception during the ad check still finishes, so back always leaves the screen.
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shayari);

        // initDatabase has to come before setupViews, and loadAds after it.
        initDatabase();
        setupViews();
        loadAds();

        trackScreen(getLocalClassName(), null);
    }

    /**
     * The AdView follows the activity lifecycle: pause() before super.onPause, resume() after
     * super.onResume, and destroy() here.
     */
    @Override
    public void onDestroy() {
        // Releases the database opened in initDatabase before the base class tears the activity
        // down.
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
