/*
 * Scales dp by screen density and rounds half up: 10 dp at density 2.75 gives 28 px.
 */
package com.valronor.academic.utils;

import android.content.Context;

/**
 * tab相关的尺寸换算
 */
public class TabUtils {

    /**
     * dp转px
     */
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
