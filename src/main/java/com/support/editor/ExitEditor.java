/*
 * Shows a yes/no confirmation. Yes finishes with RESULT_OK, and no finishes with RESULT_CANCELED
 * and a slide animation. Back finishes with the same animation and sets no result, so the caller
 * also gets RESULT_CANCELED.
 */
package com.support.editor;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.write.shayari.hindi.photo.editor.free.R;

public class ExitEditor extends BaseActivity {

	private void initButtons() {
		yesView = (TextView) findViewById(R.id.txt_yes);
		noView = (TextView) findViewById(R.id.txt_no);

		yesView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setResult(Activity.RESULT_OK, null);
				finish();
			}
		});

		noView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setResult(Activity.RESULT_CANCELED, null);
				finish();
				// overridePendingTransition is called after finish() so these animations apply to
				// this screen's exit.
				overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
			}
		});
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
	}

	private TextView yesView, noView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exit_editor);
		initButtons();
		trackScreen(getLocalClassName(), null);
	}
}
