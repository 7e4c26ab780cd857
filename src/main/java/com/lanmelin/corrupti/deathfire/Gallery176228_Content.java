/*
 * Opens one photo full screen: the "index_position" extra picks a name from the photo files array,
 * and that asset under the gallery folder is decoded whole on the main thread into an ImageView
 * that becomes the entire content view.
 */
package com.lanmelin.corrupti.deathfire;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/** Shows the gallery's photo at the "index_position" extra. */
public class Gallery176228_Content extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.Gallery176228_activity_title);
        String[] fileNames = getResources().getStringArray(R.array.Gallery176228_photo_files);
        // A missing extra gives position 0, the first file, and a position past the array's end
        // throws ArrayIndexOutOfBoundsException.
        String assetName = "Gallery176228/gallery_863324_733677_176228/"
                + fileNames[getIntent().getIntExtra("index_position", 0)];
        ImageView photo = new ImageView(this);
        try (InputStream in = getAssets().open(assetName)) {
            photo.setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            // If the asset cannot be opened, the empty ImageView is still set as the content.
            e.printStackTrace();
        }
        setContentView(photo);
    }
}
