package com.lanmelin.corrupti.deathfire;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The app's start (see README): launches the gallery from its launcher on a phone-sized screen,
 * prints its title and how many thumbnails hold an image, and draws it into target/gallery.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchGallery {

    @Test
    public void start() throws Exception {
        Gallery176228 gallery = GalleryTest.launch();
        System.out.println("Title: " + gallery.getTitle());
        System.out.println("Thumbnails holding an image: "
                + GalleryTest.thumbnails(gallery).stream().filter(t -> t.getDrawable() != null).count());
        View screen = gallery.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        try (OutputStream out = new FileOutputStream("target/gallery.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: target/gallery.png");
    }
}
