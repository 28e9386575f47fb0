package views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.Button;

/**
 * A key of the on-screen keyboard, sized by the keyboard in code.
 */
public class KeyboardButton extends Button {

    public KeyboardButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the key's width in pixels and its height in dp.
     */
    public void setKeySize(int widthPx, int heightDp) {
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = widthPx;
        params.height = (int) (heightDp * getResources().getDisplayMetrics().density + 0.5f);
        setLayoutParams(params);
    }
}
