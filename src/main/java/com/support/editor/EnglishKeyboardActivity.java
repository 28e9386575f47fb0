/*
 * Collects a typed English message and returns it to the caller under "MESSAGE" with RESULT_OK. An
 * optional "message" extra prefills the edit field, and a text watcher copies each change into a
 * scrollable preview view. Done returns only when AppUtils.hasText accepts the field; otherwise it
 * shows a toast. Cancel finishes without setting a result. An ad banner is added at the end of
 * onCreate, and pause, resume and destroy are forwarded to it.
 */
package com.support.editor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.support.editor.helper.AppUtils;
import com.write.shayari.hindi.photo.editor.free.R;

public class EnglishKeyboardActivity extends BaseActivity {
	private EditText searchEdit;
	private TextView notifyView;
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
		setContentView(R.layout.activity_englishkeyboard);
		trackScreen(getLocalClassName(), null);

		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setTitle("Loading Ad");
		progressDialog.setMessage("Please wait while loading advt.");

		doneView = (ImageView) findViewById(R.id.img_done);
		cancelView = (ImageView) findViewById(R.id.img_cancel);

		notifyView = (TextView) findViewById(R.id.notify);
		// Scrolling movement lets the preview and the field scroll long text inside their fixed
		// bounds.
		notifyView.setMovementMethod(new ScrollingMovementMethod());

		searchEdit = (EditText) findViewById(R.id.searchText);
		searchEdit.setMovementMethod(new ScrollingMovementMethod());
		// The watcher is attached before the prefill below, so the setText from the extra also
		// fills the preview.
		searchEdit.addTextChangedListener(searchWatcher);

		doneView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AppUtils.hasText(searchEdit)) {
					Intent resultIntent = new Intent();
					// The returned text is trimmed, while the preview shows the untrimmed input.
					resultIntent.putExtra("MESSAGE", searchEdit.getText().toString().trim());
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
				// No result is set, so the caller receives Activity.RESULT_CANCELED with no data.
				finish();
			}
		});

		try {
			Bundle params = getIntent().getExtras();
			// A missing bundle or a missing key just leaves the field empty. Only an exception
			// finishes the screen.
			if (params != null && params.containsKey("message")) {
				String message = params.getString("message");
				if (AppUtils.isNotBlank(message)) {
					searchEdit.setText(message);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}
		initAdBanner();
	}

	TextWatcher searchWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			try {
				// Whitespace-only input clears the preview text. Both branches keep the preview
				// visible, so typing only spaces shows an empty view rather than hiding it.
				if (AppUtils.isNotBlank(s.toString().trim())) {
					notifyView.setVisibility(View.VISIBLE);
					notifyView.setText(s);
				} else {
					notifyView.setText("");
					notifyView.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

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
		// Dismisses the dialog, then resumes the banner after the superclass call.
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
