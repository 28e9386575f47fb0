package views;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * A busy indicator shown while a screen works in the background.
 */
public class LoadingView {
    private final ProgressDialog dialog;

    public LoadingView(Activity activity) {
        dialog = new ProgressDialog(activity);
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.setMessage("Please wait...");
    }

    public void run() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
