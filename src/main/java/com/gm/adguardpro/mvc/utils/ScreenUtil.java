/*
 * Screen-size helpers based on the system display metrics.
 */
package com.gm.adguardpro.mvc.utils;

import android.content.res.Resources;

public class ScreenUtil {
    /**
     * Screen width in pixels.
     */
    public static int width = Resources.getSystem().getDisplayMetrics().widthPixels;

    public static int dip2px(float dpValue) {
        // Adds 0.5 before truncating, which rounds: 10 dp at density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dpValue * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
