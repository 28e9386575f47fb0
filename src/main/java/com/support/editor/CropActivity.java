/*
 * Lets the user crop the image whose file path arrives in the "Imagepath" extra, then hands the
 * cropped file's path back to the caller. onCreate decodes that file into the crop view. Seven
 * aspect-ratio buttons, plus done and cancel, share one click listener, and the ratio buttons only
 * change which button is selected and the crop mode. Done shows a progress dialog and starts an
 * asynchronous crop that saves to a cache file; the save callback returns that file's path under
 * "imageUri" with RESULT_OK. Cancel returns RESULT_CANCELED, and pause, resume and destroy are
 * forwarded to an ad banner.
 */
package com.support.editor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.isseiaoki.simplecropview.CropImageView;
import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.SaveCallback;
import com.support.editor.helper.AppUtils;
import com.support.editor.helper.FileUtils;
import com.support.editor.helper.Logger;
import com.write.shayari.hindi.photo.editor.free.R;

import java.io.File;

public class CropActivity extends BaseActivity {

	private ImageView doneView, cancelView;
	private CropImageView cropImageView;
	private LinearLayout freeRatioView, fitRatioView, ratio11View, ratio43View, ratio169View, ratio34View, ratio916View;
	/**
	 * Created once in initViews and reused for the whole screen. Done replaces its ad-loading text
	 * with cropping text, and the save callbacks and onResume dismiss it.
	 */
	private ProgressDialog progressDialog;
	private AdView adView;
	/**
	 * Filled from the launching intent in onCreate. When the key is present but holds null,
	 * onCreate finishes the screen.
	 */
	private String imagePath = null;

	/**
	 * Must run after setContentView, because every lookup below reads the inflated activity_crop
	 * layout. The dialog is built here so it exists before any click or onResume touches it.
	 */
	private void initViews() {
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setTitle("Loading Ad");
		progressDialog.setMessage("Please wait while loading advt.");

		cropImageView = (CropImageView) findViewById(R.id.cropImageView);
		doneView = (ImageView) findViewById(R.id.img_done);
		cancelView = (ImageView) findViewById(R.id.img_cancel);
		freeRatioView = (LinearLayout) findViewById(R.id.txt_crop_free);
		fitRatioView = (LinearLayout) findViewById(R.id.txt_crop_fit);
		ratio11View = (LinearLayout) findViewById(R.id.txt_crop_11);
		ratio43View = (LinearLayout) findViewById(R.id.txt_crop_43);
		ratio169View = (LinearLayout) findViewById(R.id.txt_crop_169);
		ratio34View = (LinearLayout) findViewById(R.id.txt_crop_34);
		ratio916View = (LinearLayout) findViewById(R.id.txt_crop_916);

		doneView.setOnClickListener(clickListener);
		cancelView.setOnClickListener(clickListener);
		freeRatioView.setOnClickListener(clickListener);
		fitRatioView.setOnClickListener(clickListener);
		ratio11View.setOnClickListener(clickListener);
		ratio43View.setOnClickListener(clickListener);
		ratio169View.setOnClickListener(clickListener);
		ratio34View.setOnClickListener(clickListener);
		ratio916View.setOnClickListener(clickListener);
		// The screen starts in 3:4, and the 3:4 button is marked selected so the highlight matches
		// the crop mode, just as tapping that button would set it.
		try {
			ratio34View.setSelected(true);
			cropImageView.setCropMode(CropImageView.CropMode.RATIO_3_4);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * One listener serves all nine views, dispatched by view id. An exception escaping any case is
	 * printed, and the screen stays open.
	 */
	public View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			try {
				switch (v.getId()) {
					case R.id.img_done:
						try {
							progressDialog.setTitle("Cropping");
							progressDialog.setMessage("Please wait...");

							progressDialog.show();
							// The crop runs asynchronously, so this call returns at once.
							// cropCallback receives the bitmap, and saveCallback receives the
							// written file, which is the step that closes the screen.
							cropImageView.startCrop(getOutputUri(), cropCallback, saveCallback);
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;

					case R.id.img_cancel:
						Intent resultIntentFailed = new Intent();
						// An empty intent is still returned, so the caller sees RESULT_CANCELED
						// with no imageUri extra.
						setResult(Activity.RESULT_CANCELED, resultIntentFailed);
						finish();
						break;

					// Each ratio case selects only its own view and clears the other six, so one
					// button is highlighted at a time. For example, tapping the 16:9 view leaves
					// only ratio169View selected and sets RATIO_16_9.
					case R.id.txt_crop_free:
						freeRatioView.setSelected(true);
						fitRatioView.setSelected(false);
						ratio11View.setSelected(false);
						ratio43View.setSelected(false);
						ratio169View.setSelected(false);
						ratio34View.setSelected(false);
						ratio916View.setSelected(false);
						resetCropModes();
						cropImageView.setCropMode(CropImageView.CropMode.FREE);
						break;

					case R.id.txt_crop_fit:
						freeRatioView.setSelected(false);
						fitRatioView.setSelected(true);
						ratio11View.setSelected(false);
						ratio43View.setSelected(false);
						ratio169View.setSelected(false);
						ratio34View.setSelected(false);
						ratio916View.setSelected(false);
						resetCropModes();
						cropImageView.setCropMode(CropImageView.CropMode.FIT_IMAGE);
						break;

					// The 1:1 button maps to SQUARE rather than to a RATIO_ constant.
					case R.id.txt_crop_11:
						freeRatioView.setSelected(false);
						fitRatioView.setSelected(false);
						ratio11View.setSelected(true);
						ratio43View.setSelected(false);
						ratio169View.setSelected(false);
						ratio34View.setSelected(false);
						ratio916View.setSelected(false);
						resetCropModes();
						cropImageView.setCropMode(CropImageView.CropMode.SQUARE);
						break;

					case R.id.txt_crop_43:
						freeRatioView.setSelected(false);
						fitRatioView.setSelected(false);
						ratio11View.setSelected(false);
						ratio43View.setSelected(true);
						ratio169View.setSelected(false);
						ratio34View.setSelected(false);
						ratio916View.setSelected(false);
						resetCropModes();
						cropImageView.setCropMode(CropImageView.CropMode.RATIO_4_3);
						break;

					case R.id.txt_crop_169:
						freeRatioView.setSelected(false);
						fitRatioView.setSelected(false);
						ratio11View.setSelected(false);
						ratio43View.setSelected(false);
						ratio169View.setSelected(true);
						ratio34View.setSelected(false);
						ratio916View.setSelected(false);
						resetCropModes();
						cropImageView.setCropMode(CropImageView.CropMode.RATIO_16_9);
						break;

					case R.id.txt_crop_34:
						freeRatioView.setSelected(false);
						fitRatioView.setSelected(false);
						ratio11View.setSelected(false);
						ratio43View.setSelected(false);
						ratio169View.setSelected(false);
						ratio34View.setSelected(true);
						ratio916View.setSelected(false);
						resetCropModes();
						cropImageView.setCropMode(CropImageView.CropMode.RATIO_3_4);
						break;

					case R.id.txt_crop_916:
						freeRatioView.setSelected(false);
						fitRatioView.setSelected(false);
						ratio11View.setSelected(false);
						ratio43View.setSelected(false);
						ratio169View.setSelected(false);
						ratio34View.setSelected(false);
						ratio916View.setSelected(true);
						resetCropModes();
						cropImageView.setCropMode(CropImageView.CropMode.RATIO_9_16);
						break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private void resetCropModes() {
	}

	/**
	 * Always targets the same file named "cropped" in the app's cache directory, so each crop
	 * overwrites the previous result. The crop library writes to the file URI returned here.
	 */
	public Uri getOutputUri() {
		progressDialog.show();
		return Uri.fromFile(new File(getActivity().getCacheDir(), "cropped"));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews looks up its views.
		setContentView(R.layout.activity_crop);
		trackScreen(getLocalClassName(), null);
		initViews();
		try {
			// getExtras returns null when the intent carries no extras. The exception that follows
			// lands in the catch below, which finishes the activity.
			Bundle bundle = getIntent().getExtras();
			if (bundle.containsKey("Imagepath")) {
				imagePath = bundle.getString("Imagepath");
				Logger.logInfo("CroppedImagePath", "" + imagePath);
				// A present but null value finishes the screen. A blank path or a missing file
				// leaves the screen open with an empty crop view, and a file that cannot be
				// decoded shows a toast instead.
				if (imagePath != null) {
					if (imagePath != null && imagePath.trim().length() > 0) {
						File imgFile = new File(imagePath);
						if (imgFile.exists()) {
							// Decodes at full size. A null bitmap means the file exists but could
							// not be decoded as an image.
							Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
							if (myBitmap != null) {
								cropImageView.setImageBitmap(myBitmap);
							} else {
								AppUtils.showToast(getActivity(), "Image not found");
							}
						}
					}
				} else {
					finish();
				}
			} else {
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}
		// Runs on every path, including after finish() has been requested above.
		initAdBanner();
	}

	/**
	 * Adds a banner to R.id.layout and hides that container when there is no network. The
	 * listener's onAdLoaded callback makes it visible again. Only a missing resource is caught here.
	 */
	private void initAdBanner() {
		try {
			final LinearLayout layout = (LinearLayout) findViewById(R.id.layout);
			adView = new AdView(this);
			adView.setAdUnitId(getResources().getString(R.string.banner_ad_unit_id));
			adView.setAdSize(AdSize.BANNER);
			adView.loadAd(buildAdRequest(getActivity()));
			layout.addView(adView);
			if (!AppUtils.isNetworkAvailable(getActivity())) {
				layout.setVisibility(View.GONE);
			}
			adView.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					layout.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAdFailedToLoad(int i) {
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

	/**
	 * Only logs. The activity's result comes from saveCallback, which runs after the cropped
	 * bitmap has been written.
	 */
	private final CropCallback cropCallback = new CropCallback() {
		@Override
		public void onSuccess(Bitmap cropped) {
			Logger.logInfo("CropCallback", "onSuccess");
		}

		@Override
		public void onError(Throwable e) {
			Logger.logInfo("CropCallback", "onError");
		}
	};

	/**
	 * Converts the saved URI back to a file path through FileUtils. When that file exists, it
	 * returns the file's absolute path under "imageUri".
	 */
	private SaveCallback saveCallback = new SaveCallback() {
		@Override
		public void onSuccess(Uri outputUri) {
			String savedPath = FileUtils.getPathFromUri(getActivity(), outputUri);
			File file = new File(savedPath);
			Logger.logInfo("SaveCallback", "fileUri : " + file.getAbsolutePath());
			try {
				if (file.exists()) {
					Intent resultIntent = new Intent();
					resultIntent.putExtra("imageUri", file.getAbsolutePath());
					setResult(Activity.RESULT_OK, resultIntent);
					Logger.logInfo("SaveCallback", "onSucces=" + outputUri.getPath());
					// Dismissed before finish so the dialog does not stay attached to a finishing
					// window.
					progressDialog.dismiss();
					finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onError(Throwable e) {
			// The screen stays, so the user can crop again or cancel.
			progressDialog.dismiss();
		}
	};

	/**
	 * Destroys the banner before the superclass call. The null check covers a banner that was
	 * never created.
	 */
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
		// Dismissing here closes any dialog still showing when the user comes back, for example
		// after leaving in the middle of a crop. initViews always creates the dialog before the
		// first onResume.
		super.onResume();
		try {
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
