// Stand-in for MagicIndicator's UIUtil: dp to pixel conversion, written for this app, not the
// library's code.
package net.lucode.hackware.magicindicator.buildins;

import android.content.Context;

public final class UIUtil {
    private UIUtil() {
    }

    /** Pixels for {@code dpValue} density-independent pixels on this context's display, rounded. */
    public static int dip2px(Context context, double dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5);
    }
}
