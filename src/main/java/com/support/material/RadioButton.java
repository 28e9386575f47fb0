package com.support.material;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The platform radio button, under the name the layouts use.
 */
public class RadioButton extends android.widget.RadioButton {

    public RadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
