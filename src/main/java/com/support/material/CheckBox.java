package com.support.material;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The platform check box, under the name the layouts use.
 */
public class CheckBox extends android.widget.CheckBox {

    public CheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
