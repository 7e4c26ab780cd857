package com.lanmelin.corrupti.deathfire;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;

import java.util.HashMap;
import java.util.Map;

/** The app's thumbnails in memory, keyed by asset name. */
public final class ImageCache {
    private static ImageCache instance;
    private final Map<String, BitmapDrawable> thumbnails = new HashMap<>();

    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null) {
            instance = new ImageCache();
        }
        return instance;
    }

    /** Answers the cached thumbnail, or starts the loader, which puts it here later, and answers null. */
    public synchronized BitmapDrawable getThumbnail(String assetName, ThumbnailLoader loader) {
        BitmapDrawable thumbnail = thumbnails.get(assetName);
        if (thumbnail == null) {
            loader.execute();
        }
        return thumbnail;
    }

    synchronized void put(String assetName, BitmapDrawable thumbnail) {
        thumbnails.put(assetName, thumbnail);
    }
}
