/*
 * Builds one confirm dialog per call: Open hands off to AppUtils.openMoreApps, which views the
 * address in the more_apps_url string, and Cancel only closes the dialog.
 */
package com.support.editor.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Offers the maker's other apps in the store.
 */
public class MoreAppsDialog {

    public void showMoreAppsDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("More Apps")
                .setMessage("Would you like to see more apps from us?")
                .setPositiveButton("Open", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The activity is captured from the enclosing call and used as the context
                        // that starts the view intent.
                        AppUtils.openMoreApps(activity);
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }
}
