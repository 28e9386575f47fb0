package com.support.editor.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Simple message and confirm dialogs of the home screen.
 */
public class MessageDialog {

    public void showMessageDialog(Activity activity, String title, String message) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }

    /**
     * Asks to rate the app: Yes opens its store page, No does not. When finishActivity is set,
     * the activity is finished after either answer.
     */
    public void showConfirmDialog(final Activity activity, String title, String message, final boolean finishActivity) {
        DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    AppUtils.openAppInMarket(activity, activity.getPackageName());
                }
                if (finishActivity) {
                    activity.finish();
                }
            }
        };
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("Yes", answer)
                .setNegativeButton("No", answer)
                .show();
    }
}
