/*
 * Robolectric tests that drive the gallery as a user would on a 360x640 dp xxhdpi screen. launch()
 * resolves and starts the launcher activity and waits for its thumbnails, and the static helpers
 * read the grid's cells, build a cell's long-press menu, and compare images by their centre pixel.
 * WallpaperTest and LaunchGallery reuse these helpers. The tests cover the thumbnails, the public
 * calls, tapping a photo and sharing it.
 */
package com.lanmelin.corrupti.deathfire;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ImageView;


import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class GalleryTest {
    /**
     * The asset folder of the photos; names from the photo arrays are appended to it.
     */
    static final String FOLDER = "Gallery176228/gallery_863324_733677_176228/";

    /** Starts the manifest's launcher activity as a launcher does and waits for its thumbnails. */
    static Gallery176228 launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // setPackage limits the query to this app, so the size check proves the manifest declares
        // exactly one launcher activity.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        List<ResolveInfo> launchers = context.getPackageManager().queryIntentActivities(main, 0);
        assertEquals(1, launchers.size());
        String name = launchers.get(0).activityInfo.name;
        // The class is loaded by the name found in the manifest, and setup() brings the activity
        // to resumed and visible.
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class),
                main.setClassName(context, name)).setup().get();
        // Thumbnails decode on background threads, so each round sleeps 10 ms and idles the main
        // looper to run finished onPostExecute calls. It stops after 500 rounds, about 5 s, and
        // then returns the activity whatever state it is in.
        for (int i = 0; i < 500 && thumbnails(activity).stream().anyMatch(t -> t.getDrawable() == null); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return (Gallery176228) activity;
    }

    /**
     * Only the cells the RecyclerView has laid out are its children, so this lists the visible
     * cells in child order.
     */
    static List<ImageView> thumbnails(Activity activity) {
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        List<ImageView> thumbnails = new ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            thumbnails.add(recycler.getChildAt(i).findViewById(R.id.thumbnail));
        }
        return thumbnails;
    }

    /** The long-press menu item of the thumbnail at this position whose group is given. */
    static MenuItem menuItem(Activity activity, int position, int group) {
        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        ((RecyclerView) activity.findViewById(R.id.recycler)).getChildAt(position).createContextMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getGroupId() == group) {
                return menu.getItem(i);
            }
        }
        throw new AssertionError("no item of group " + group);
    }

    static byte[] asset(String name) throws IOException {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(name)) {
            return in.readAllBytes();
        }
    }

    /** The centre pixel of the image that the view shows, and of the asset decoded whole. */
    static int centre(ImageView view) {
        return centre(((BitmapDrawable) view.getDrawable()).getBitmap());
    }

    static int centre(Bitmap bitmap) {
        // For a 1000x800 bitmap this reads pixel (500, 400); odd sizes round down.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    static int assetCentre(String name) throws IOException {
        // The asset is read twice: once for the bytes and once for their length.
        return centre(BitmapFactory.decodeByteArray(asset(name), 0, asset(name).length));
    }

    @Test
    public void launcherShowsOneDecodedThumbnailPerPhoto() throws Exception {
        // An empty cache, as at the app's first start: the thumbnails come through their loaders.
        Field cache = ImageCache.class.getDeclaredField("instance");
        cache.setAccessible(true);
        // The field is static, so it is set with a null target.
        cache.set(null, null);
        Gallery176228 gallery = launch();
        assertEquals("Gallery", gallery.getTitle().toString());
        List<ImageView> thumbnails = thumbnails(gallery);
        // One laid-out cell per index entry is expected, so every photo must fit on the test
        // screen.
        String[] photos = gallery.getResources().getStringArray(R.array.Gallery176228_photo_index_files);
        assertEquals(photos.length, thumbnails.size());
        for (int i = 0; i < photos.length; i++) {
            // Only the middle pixel is compared, since a thumbnail may be decoded at a reduced
            // size.
            assertEquals(assetCentre(FOLDER + photos[i]), centre(thumbnails.get(i)));
        }
    }

    @Test
    public void publicCallsAndAccessCheck() throws Exception {
        Gallery176228 gallery = launch();
        String[] classes = gallery.getActivityClasses();
        // The classes must be the activity_000_classes resource itself, and each name must load as
        // an Activity subclass.
        assertArrayEquals(gallery.getResources().getStringArray(R.array.activity_000_classes), classes);
        for (String name : classes) {
            assertTrue(Activity.class.isAssignableFrom(Class.forName(name)));
        }
        // This only checks that refreshAds returns without throwing.
        gallery.refreshAds();
        AndromoActivity.PermissionChecker checker = new AndromoActivity.PermissionChecker();
        assertTrue(checker.check(gallery, "none"));
        assertFalse(checker.check(gallery, "subscribers"));
    }

    @Test
    public void tapOpensThatPhoto() throws Exception {
        Gallery176228 gallery = launch();
        ((RecyclerView) gallery.findViewById(R.id.recycler)).getChildAt(1).performClick();
        Intent started = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Gallery176228_Content.class.getName(), started.getComponent().getClassName());
        // Positions start at 0: the second cell carries 1 and must open photo_2.jpg.
        assertEquals(1, started.getIntExtra("index_position", -1));
        // The intent must resolve, so the content activity has to be declared in the manifest.
        assertNotNull(gallery.getPackageManager().resolveActivity(started, 0));
        Activity content = Robolectric.buildActivity(Gallery176228_Content.class, started).setup().get();
        // setContentView made the ImageView the first child of android.R.id.content.
        ImageView photo = (ImageView) ((ViewGroup) content.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(assetCentre(FOLDER + "photo_2.jpg"), centre(photo));
    }

    @Test
    public void shareServesThePhotoBytes() throws Exception {
        Gallery176228 gallery = launch();
        // Group 3 selects the second cell's share item, and onContextItemSelected must report it
        // as handled.
        assertTrue(gallery.onContextItemSelected(menuItem(gallery, 1, 3)));
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Reading through the content resolver checks that a provider serves the stream URI with
        // the asset's exact bytes.
        try (InputStream in = gallery.getContentResolver().openInputStream(stream)) {
            assertArrayEquals(asset(FOLDER + "photo_2.jpg"), in.readAllBytes());
        }
    }
}
