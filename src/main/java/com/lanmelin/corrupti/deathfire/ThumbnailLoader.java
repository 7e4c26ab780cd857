/*
 * Reads the same asset twice: the first pass reads only its bounds, which choose a power-of-two
 * sample size, and the second decodes the reduced bitmap. onPostExecute then runs on the main
 * thread, stores the result in ImageCache and shows it.
 */
package com.lanmelin.corrupti.deathfire;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an asset's thumbnail off the main thread, scaled down to the ImageView's cell, and
 * caches it. The view gets it only while its tag still names that asset: a recycled view may be
 * waiting for another one by then.
 */
public class ThumbnailLoader extends AsyncTask<Void, Void, BitmapDrawable> {
    private final ImageView imageView;
    private final String assetName;
    private final Resources resources;
    private final int size;

    public ThumbnailLoader(ImageView imageView, String assetName) {
        this.imageView = imageView;
        this.assetName = assetName;
        resources = imageView.getResources();
        // The cell width from the layout params, in pixels; MATCH_PARENT or WRAP_CONTENT are
        // negative, so size stays at or below zero and the image is decoded at full size.
        size = imageView.getLayoutParams().width;
    }

    @Override
    protected BitmapDrawable doInBackground(Void... none) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decode(options);
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            // Doubles the sample size while one more halving would still cover the cell: a
            // 1000x800 image and a 150 px cell give 800/2=400, then 800/4=200, then 800/8=100,
            // which is under 150, so it stops at 4 and decodes a 250x200 bitmap.
            while (size > 0 && Math.min(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= size) {
                options.inSampleSize *= 2;
            }
            return new BitmapDrawable(resources, decode(options));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private Bitmap decode(BitmapFactory.Options options) throws IOException {
        // Each call opens a new stream because the bounds pass has already read through the first
        // one.
        try (InputStream in = resources.getAssets().open(assetName)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable thumbnail) {
        if (thumbnail == null) {
            return;
        }
        // Cached even when the view has moved on, so a later bind of this asset finds it without
        // decoding.
        ImageCache.getInstance(imageView.getContext()).put(assetName, thumbnail);
        if (assetName.equals(imageView.getTag())) {
            imageView.setImageDrawable(thumbnail);
        }
    }
}
