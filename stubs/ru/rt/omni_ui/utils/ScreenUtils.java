// Stand-in for the omnichannel chat SDK (ru.rt.omni_ui, not served by any registry): screen size.
package ru.rt.omni_ui.utils;

import android.content.Context;

public final class ScreenUtils {
    private ScreenUtils() {}

    /** The screen width in pixels. */
    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
