package com.lanmelin.corrupti.deathfire;

import android.content.Context;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class GalleryIndex {

    /** The number in the gallery screen's class name (176228 for Gallery176228), or -1. */
    public static int getGalleryId(Context context) {
        Matcher number = Pattern.compile("\\d+").matcher(context.getClass().getSimpleName());
        return number.find() ? Integer.parseInt(number.group()) : -1;
    }
}
