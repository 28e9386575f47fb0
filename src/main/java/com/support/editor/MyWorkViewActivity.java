/*
 * Shows the image paths passed in the intent as swipeable full-screen pages, starting at the given
 * index, with delete, next, previous, share, wallpaper and set-as actions on the page in view.
 * onCreate must run readIntentExtras before setupViews, since the pager adapter and page fragments
 * read imagePaths by index. currentPath is the shared state: set for the first page from the
 * intent, updated by the page listener, and read by every action. Page changes and the wallpaper
 * action call showInterstitialAd, which counts them in a counter held outside this class and shows
 * a preloaded interstitial ad on every fifth one.
 */
package com.support.editor;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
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
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.support.editor.helper.AppUtils;
import com.support.editor.helper.DefaultConstants;
import com.support.editor.helper.Logger;
import com.write.shayari.hindi.photo.editor.free.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class MyWorkViewActivity extends BaseActivity {

    private String className = getClass().getSimpleName();
    private AdView bannerAd;
    private ImageView deleteButton, nextButton, previousButton, shareButton, wallpaperButton, setAsButton;
    private ArrayList<String> imagePaths;
    /**
     * Index of the page to open first; stays 0 when the intent has no "position" extra.
     */
    int position = 0;
    private ViewPager viewPager;
    private ProgressDialog loadingDialog;
    private InterstitialAd interstitialAd;
    /**
     * Starts empty and is set in readIntentExtras, then by the page listener; every button acts on
     * this path.
     */
    private String currentPath = "";

    /**
     * With no extras at all the activity finishes and this returns early.
     */
    private void readIntentExtras() {
        try {
            if (getIntent().getExtras() == null) {
                finish();
                return;
            }
            if (getIntent().getExtras().containsKey("img_path")) {
                String paths[] = getIntent().getStringArrayExtra("img_path");
                imagePaths = new ArrayList<>(Arrays.asList(paths));
            }
            if (getIntent().getExtras().containsKey("position")) {
                position = getIntent().getIntExtra("position", 0);
            }
            // currentPath is set here for the first page, with or without "position". The page
            // listener only updates it on later page changes.
            currentPath = imagePaths.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One listener serves all six buttons and dispatches on the clicked view's id.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_delete:
                    Logger.logInfo("Delete File Path", currentPath);
                    if (imagePaths.size() > 0 && AppUtils.isNotBlank(currentPath)) {
                        AlertDialog.Builder confirmBuilder = new AlertDialog.Builder(getActivity());
                        confirmBuilder.setTitle("Delete");
                        confirmBuilder.setMessage("Are you sure you want to remove this image?");
                        confirmBuilder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                            // The File is created when the dialog is built, so YES deletes the
                            // path that was current when delete was tapped.
                            File file = new File(currentPath);

                            public void onClick(DialogInterface dialog, int whichButton) {
                                if (file.exists()) {
                                    // After deleting, the path is rescanned so the media store
                                    // drops it, and the activity finishes; the grid screen rescans
                                    // the folder in onResume, so this screen's own list never
                                    // needs updating.
                                    file.delete();
                                    String[] paths = new String[]{file.toString()};
                                    MediaScannerConnection.scanFile(getApplicationContext(), paths, null, new MediaScannerConnection.OnScanCompletedListener() {
                                        @Override
                                        public void onScanCompleted(String path, Uri uri) {

                                        }
                                    });
                                    finish();
                                } else {
                                    // Reached when the file was already gone by the time YES was
                                    // pressed.
                                    Toast.makeText(getApplicationContext(), "file not Deleted ", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

                        confirmBuilder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.cancel();
                            }
                        });
                        confirmBuilder.show();
                    } else {
                        Toast.makeText(getApplicationContext(), "File not Found ", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.img_next:
                    try {
                        // Next and previous move one page; at the ends the matching arrow is
                        // hidden by updateNavButtons, and the try guards the call anyway.
                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.img_pre:
                    try {
                        viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case R.id.txt_share:
                    Logger.logInfo("Share File Path", currentPath);
                    if (imagePaths.size() > 0 && AppUtils.isNotBlank(currentPath)) {
                        AppUtils.shareImage(getActivity(), currentPath);
                    } else {
                        Toast.makeText(getApplicationContext(), "Image file not Found ", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.txt_setwall:
                    if (imagePaths.size() > 0 && AppUtils.isNotBlank(currentPath)) {
                        AppUtils.setWallpaper(getActivity(), currentPath);
                        // Setting the counter to 4 makes the increment in showInterstitialAd reach
                        // 5, a multiple of 5, so a loaded ad shows right after the wallpaper is
                        // set.
                        DefaultConstants.adCounter = 4;
                        showInterstitialAd();
                    } else {
                        Toast.makeText(getApplicationContext(), "Image file not Found ", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.txt_setas:
                    if (imagePaths.size() > 0 && AppUtils.isNotBlank(currentPath)) {
                        AppUtils.setImageAs(getActivity(), currentPath);
                    } else {
                        Toast.makeText(getApplicationContext(), "Image file not Found ", Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }

    };

    private void setupViews() {
        deleteButton = (ImageView) findViewById(R.id.img_delete);
        nextButton = (ImageView) findViewById(R.id.img_next);
        previousButton = (ImageView) findViewById(R.id.img_pre);
        nextButton.setOnClickListener(clickListener);
        previousButton.setOnClickListener(clickListener);
        shareButton = (ImageView) findViewById(R.id.txt_share);
        wallpaperButton = (ImageView) findViewById(R.id.txt_setwall);
        setAsButton = (ImageView) findViewById(R.id.txt_setas);
        deleteButton.setOnClickListener(clickListener);
        shareButton.setOnClickListener(clickListener);
        wallpaperButton.setOnClickListener(clickListener);
        setAsButton.setOnClickListener(clickListener);
        PhotoPagerAdapter photoPagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(photoPagerAdapter);
        // The start page is selected before the listener is added, so onPageSelected does not fire
        // for it and updateNavButtons is called once at the end instead.
        viewPager.setCurrentItem(position);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // On each page change the current path, the arrows and the ad counter are all
                // updated.
                currentPath = imagePaths.get(position);
                updateNavButtons();
                showInterstitialAd();
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        updateNavButtons();
    }

    /**
     * With three images, index 0 hides previous, index 1 shows both and index 2 hides next; with a
     * single image index 0 takes the first branch, hiding previous and showing next.
     */
    private void updateNavButtons() {
        try {
            if (viewPager.getCurrentItem() <= 0) {
                previousButton.setVisibility(View.GONE);
                nextButton.setVisibility(View.VISIBLE);
            } else if (viewPager.getCurrentItem() < imagePaths.size() - 1) {
                previousButton.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.VISIBLE);
            } else if (viewPager.getCurrentItem() >= imagePaths.size() - 1) {
                previousButton.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pages are built from imagePaths indexes, so the page count follows the list size.
     */
    public class PhotoPagerAdapter extends FragmentPagerAdapter {

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }


        @Override
        public int getItemPosition(Object object) {
            int index = imagePaths.indexOf(object);

            // -2 tells the pager the item is no longer present
            if (index == -1)
                return -2;
            else
                return index;
        }


        @Override
        public Fragment getItem(int position) {
            // The page gets only its index as an argument and looks up its path from the
            // activity's list when its view is created.
            return new PhotoPageFragment().newInstance(position);
        }

        @Override
        public int getCount() {
            return imagePaths.size();
        }
    }

    public static class PhotoPageFragment extends Fragment {

        private String className = getClass().getSimpleName();


        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.item_full_mage_view, null);
            ImageView imageView = (ImageView) rootView.findViewById(R.id.img_full_photo);

            // Reads the hosting activity's list, so this fragment only works when attached to a
            // MyWorkViewActivity.
            String path = ((MyWorkViewActivity) getActivity()).imagePaths.get(getArguments().getInt("position"));
            File file = null;
            try {
                file = new File(path);
                // A missing file leaves the image view empty instead of failing.
                if (file.exists()) {
                    imageView.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return rootView;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }

        public PhotoPageFragment newInstance(int position) {
            PhotoPageFragment photoPageFragment = new PhotoPageFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("position", position);
            photoPageFragment.setArguments(bundle);
            return photoPageFragment;
        }

    }

    /**
     * The banner follows the same hidden-until-loaded rule as the grid screen; after it, the
     * interstitial is created and a first load is started.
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
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getString(R.string.int_ad_unit_id));
            interstitialAd.setAdListener(new AdListener() {
                // Reloading when an ad is closed keeps one ready for the next qualifying action.
                @Override
                public void onAdClosed() {
                    loadInterstitial();
                }
            });
            loadInterstitial();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A request is made only when no ad is loading or already loaded, so repeated calls from the
     * close listener and setup never stack requests.
     */
    private void loadInterstitial() {
        try {
            if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
                interstitialAd.loadAd(buildAdRequest(getActivity()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing until interstitialAd exists and isLoaded() returns true. The counter lives in
     * DefaultConstants, so it keeps counting across screens. Example: values 1 to 4 skip the ad, 5
     * and 10 show it.
     */
    private void showInterstitialAd() {
        try {
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                // counts the actions and shows the loaded ad on every fifth one
                DefaultConstants.adCounter++;
                if (DefaultConstants.adCounter % 5 == 0 || DefaultConstants.adCounter % 5 == 5) {
                    loadingDialog.show();
                    // The progress dialog stays up for half a second, then is dismissed just
                    // before the ad is shown.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadingDialog.dismiss();
                            interstitialAd.show();
                        }
                    }, 500L);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_work_view);
        // The dialog is created first because showInterstitialAd shows it and may run once pages
        // change.
        loadingDialog = new ProgressDialog(getActivity());
        loadingDialog.setTitle("Loading Ad");
        loadingDialog.setMessage("Please wait while loading advt.");
        // The intent extras must be read before setupViews, whose adapter and page fragments index
        // into imagePaths.
        readIntentExtras();
        setupViews();
        // The interstitial is created here, after the pager exists, so showInterstitialAd does
        // nothing until this has run.
        setupBannerAd();
        trackScreen(getLocalClassName(), null);
    }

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
    }

}
