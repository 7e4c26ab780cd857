package com.lanmelin.corrupti.deathfire;

import android.os.Build;

public final class WallpaperSupport {

    public static boolean isDisabled() {
        // WallpaperManager, which sets the wallpaper from a stream, came with API 5 (Eclair).
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR;
    }
}
