/*
 * Hosts a HindiKeyboardFragment for composing a message and returns its text to the caller under
 * "MESSAGE" with RESULT_OK. onCreate adds the fragment under a fixed tag, and done finds it again
 * by that tag and reads getSearchText. Blank text shows a toast instead. Cancel finishes without a
 * result, so the caller sees RESULT_CANCELED. An ad banner is built last, and pause, resume and
 * destroy are forwarded to it.
 */
package com.support.editor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.support.editor.helper.AppUtils;
import app.search.HindiKeyboardFragment;
import com.write.shayari.hindi.photo.editor.free.R;

public class HindiKeyboardActivity extends BaseActivity {
	private ImageView doneView, cancelView;
	private ProgressDialog progressDialog;
	private AdView adView;

	/**
	 * Hides the banner container when there is no network and shows it again once an ad loads.
	 * Only a missing resource is caught.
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
				public void onAdFailedToLoad(int error) {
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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hindikeyboard);
		trackScreen(getLocalClassName(), null);
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setTitle("Loading Ad");
		progressDialog.setMessage("Please wait while loading advt.");

		doneView = (ImageView) findViewById(R.id.img_done);
		cancelView = (ImageView) findViewById(R.id.img_cancel);

		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// The tag is the only link between this transaction and the done handler, so both strings
		// must stay identical.
		transaction.add(R.id.flMain, new HindiKeyboardFragment(), "Tag_SearchPozifyFragment");
		transaction.commit();

		doneView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is not trimmed here. What the fragment returns is sent as it is, once
				// isNotBlank accepts it.
				String text = ((HindiKeyboardFragment) getSupportFragmentManager().findFragmentByTag("Tag_SearchPozifyFragment")).getSearchText();
				if (AppUtils.isNotBlank(text)) {
					Intent resultIntent = new Intent();
					resultIntent.putExtra("MESSAGE", text);
					setResult(Activity.RESULT_OK, resultIntent);
					finish();
				} else {
					AppUtils.showToast(getActivity(), "Please enter your message");
				}
			}
		});

		cancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		initAdBanner();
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
