/*
 * Converts dp and sp to pixels with the system display metrics, so no Context is needed; the int
 * forms round to nearest by adding 0.5 before truncating.
 */
package com.beltazo.tourvids.util;

import android.content.res.Resources;

/**
 * dp/sp 与像素换算 (无需 Context, 可用于静态初始化).
 */
public class DensityUtil {

    public static int dpToPx(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(float dp) {
        return dpToPx(dp);
    }

    public static int dipToPx(float dp) {
        return dpToPx(dp);
    }

    public static int dp2px(float dp) {
        return dpToPx(dp);
    }

    /**
     * Unrounded form: for example, 10 dp at density 2.75 gives 27.5 here, where dpToPx gives 28.
     */
    public static float toPx(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    public static int spToPx(float sp) {
        return (int) (sp * Resources.getSystem().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
