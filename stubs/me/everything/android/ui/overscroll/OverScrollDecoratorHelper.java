// Stand-in for the over-scroll helper of the piano scroll views: turns on the platform's
// over-scroll effect (always) for a HorizontalScrollView.
package me.everything.android.ui.overscroll;

import android.view.View;
import android.widget.HorizontalScrollView;

public class OverScrollDecoratorHelper {
    private OverScrollDecoratorHelper() {
    }

    /** Sets the over-scroll mode of the scroll view to always. */
    public static void setUpOverScroll(HorizontalScrollView scrollView) {
        // No bounce effect; only the platform edge effect is enabled.
        scrollView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
    }
}
