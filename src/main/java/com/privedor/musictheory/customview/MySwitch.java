/*
 * A Switch whose jumpDrawablesToCurrentState does nothing, so the framework cannot snap its
 * drawables straight to their end state.
 */
package com.privedor.musictheory.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

public class MySwitch extends Switch {

    public MySwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void jumpDrawablesToCurrentState() {
        // Intentionally does not jump drawables to their current state
    }

}
