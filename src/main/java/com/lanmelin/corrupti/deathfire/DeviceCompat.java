package com.lanmelin.corrupti.deathfire;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

public final class DeviceCompat {

    public static boolean canUseSetAsChooser() {
        // The system's "Set as" targets for ACTION_ATTACH_DATA images came with API 5 (Eclair).
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR;
    }

    public static boolean hasWallpaperFallback() {
        // Amazon's Fire OS lacks the Google apps that usually take "Set as": its own wallpaper
        // settings are the way there.
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static void openWallpaperSettings(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
