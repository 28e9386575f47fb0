/*
 * Builds a plain Dialog whose body is a vertical LinearLayout with a title TextView at the top and
 * one button at the end. The constructor assembles it once. setTitle and setContentView fill it
 * and return the builder for chaining, while setPositiveButton, show and dismiss act on the built
 * parts without returning it.
 */
package lib.material.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog with a title, any content view and one positive button, set up by chained calls.
 */
public class DialogBuilder {
    private final Dialog dialog;
    private final TextView titleView;
    private final LinearLayout root;
    private final Button positiveButton;

    public DialogBuilder(Context context) {
        // 16 dp in pixels, truncated: at density 2.75 this gives 16 * 2.75 = 44 px, which is used
        // for the title's and the button's sides, and halved for the button's bottom margin.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);

        titleView = new TextView(context);
        titleView.setTextSize(18);
        titleView.setPadding(padding, padding, padding, 0);

        positiveButton = new Button(context);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonParams.gravity = Gravity.END;
        buttonParams.setMargins(padding, 0, padding, padding / 2);

        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(titleView);
        root.addView(positiveButton, buttonParams);

        dialog = new Dialog(context);
        // This comes before setContentView, because Android does not allow window features to be
        // requested once content has been set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
    }

    public DialogBuilder setTitle(String title) {
        titleView.setText(title);
        return this;
    }

    /**
     * Puts the view between the title and the button.
     */
    public DialogBuilder setContentView(View view) {
        // Index 1 is just after the title and just before the button. A second call also inserts
        // at 1, so its view sits above the first content view.
        root.addView(view, 1, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        positiveButton.setText(text);
        // A click runs only the listener. The dialog stays open unless the listener calls dismiss.
        positiveButton.setOnClickListener(listener);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
