// Stand-in for the over-scroll helper of the piano scroll views: turns on the platform's
// over-scroll effect (always) for a HorizontalScrollView.
package d.a.a.a.a;

import android.view.View;
import android.widget.HorizontalScrollView;

public class g {
    private g() {
    }

    /** Sets the over-scroll mode of the scroll view to always. */
    public static void a(HorizontalScrollView scrollView) {
        scrollView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
    }
}
