package com.lanmelin.corrupti.deathfire;

import static com.lanmelin.corrupti.deathfire.GalleryTest.FOLDER;
import static com.lanmelin.corrupti.deathfire.GalleryTest.asset;
import static com.lanmelin.corrupti.deathfire.GalleryTest.launch;
import static com.lanmelin.corrupti.deathfire.GalleryTest.menuItem;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class WallpaperTest {
    /**
     * The permission the wallpaper item is expected to check and request.
     */
    static final String PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    MediaStoreStandIn mediaStore;

    @Before
    public void standInForTheMediaProvider() {
        mediaStore = Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
    }

    static File copy(String name) {
        // Where the copies are expected; copy("") is the folder itself.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Ultra Instinct Art Wallpaper/" + name);
    }

    @Test
    public void wallpaperItemCopiesThePhotoUnderAFreeNameAndOffersSetAs() throws Exception {
        Gallery176228 gallery = launch();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSION);
        // Choosing the same photo three times must yield wallpaper.jpg, wallpaper1.jpg and
        // wallpaper2.jpg in turn, since each earlier copy still exists.
        for (String name : new String[]{"wallpaper.jpg", "wallpaper1.jpg", "wallpaper2.jpg"}) {
            assertTrue(gallery.onContextItemSelected(menuItem(gallery, 1, 1)));
            assertArrayEquals(asset(FOLDER + "photo_2.jpg"), Files.readAllBytes(copy(name).toPath()));
            // Takes the latest scan broadcast, because broadcasts from earlier rounds remain in
            // the list.
            Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                    .filter(i -> "android.intent.action.MEDIA_SCANNER_SCAN_FILE".equals(i.getAction()))
                    .reduce((first, last) -> last).get();
            assertEquals(copy(name).getPath(), scan.getData().getPath());
            Intent chooser = shadowOf(gallery).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
            assertEquals("image/*", attach.getType());
            assertEquals(copy(name).getAbsolutePath(), mediaStore.paths.get(mediaStore.paths.size() - 1));
            assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/" + mediaStore.paths.size(), attach.getDataString());
        }
        assertTrue(mediaStore.cursors.stream().allMatch(Cursor::isClosed));
    }

    @Test
    public void aCopyThatCannotBeWrittenIsReportedAndNothingIsOffered() throws Exception {
        Gallery176228 gallery = launch();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSION);
        copy("").getParentFile().mkdirs();
        // An empty regular file takes the folder's place, so the folder cannot exist and the copy
        // has to fail.
        assertTrue(copy("").createNewFile());
        gallery.onContextItemSelected(menuItem(gallery, 1, 1));
        assertEquals(gallery.getString(R.string.failed_to_set_wallpaper), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(gallery).getNextStartedActivity());
    }

    @Test
    public void withoutPermissionItAsksAndCarriesOnOnlyWhenGranted() throws Exception {
        Gallery176228 gallery = launch();
        ShadowActivity shadow = shadowOf(gallery);
        // Without a grant, the item must request the permission with request code 2.
        gallery.onContextItemSelected(menuItem(gallery, 2, 1));
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[]{PERMISSION}, request.requestedPermissions);
        gallery.onRequestPermissionsResult(2, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // Neither a denial nor an empty result, as a cancelled request delivers, may start the
        // copy.
        gallery.onRequestPermissionsResult(2, request.requestedPermissions, new int[0]);
        assertFalse(copy("wallpaper.jpg").exists());

        // Where the system asks for an explanation, only the dialog's positive button requests.
        shadowOf(gallery.getPackageManager()).setShouldShowRequestPermissionRationale(PERMISSION, true);
        gallery.onContextItemSelected(menuItem(gallery, 2, 1));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals(gallery.getString(R.string.file_save_permission_request), message.getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The negative button must request nothing, so the last request is still the first one.
        assertSame(request, shadow.getLastRequestedPermission());
        gallery.onContextItemSelected(menuItem(gallery, 2, 1));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(2, shadow.getLastRequestedPermission().requestCode);
        assertFalse(copy("wallpaper.jpg").exists());

        // A grant for request code 2 carries out the pending copy of the third cell's photo,
        // photo_3.jpg.
        gallery.onRequestPermissionsResult(2, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertArrayEquals(asset(FOLDER + "photo_3.jpg"), Files.readAllBytes(copy("wallpaper.jpg").toPath()));
    }

    @Test
    public void withNoSetAsTakerTheWallpaperIsSetDirectlyAndItsChangeAnnounced() throws Exception {
        Gallery176228 gallery = launch();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSION);
        // With checkActivities on, startActivity throws when no activity resolves the intent, so
        // nothing takes Set as.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        AssetManager assets = gallery.getAssets();
        // mNumRefs counts references on the AssetManager; an asset stream left open after setting
        // the wallpaper would leave it higher.
        int openAssets = ReflectionHelpers.getField(assets, "mNumRefs");
        gallery.onContextItemSelected(menuItem(gallery, 0, 1));
        assertEquals(openAssets, (int) ReflectionHelpers.getField(assets, "mNumRefs"));
        // The system wallpaper must show the same centre pixel as photo_1.jpg decoded whole.
        assertEquals(GalleryTest.assetCentre(FOLDER + "photo_1.jpg"),
                GalleryTest.centre(shadowOf(WallpaperManager.getInstance(gallery)).getBitmap(WallpaperManager.FLAG_SYSTEM)));

        for (int i = 0; i < 2; i++) {
            gallery.sendBroadcast(new Intent("android.intent.action.WALLPAPER_CHANGED"));
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Two WALLPAPER_CHANGED broadcasts must produce a single success toast.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(gallery.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());

        // Where the device has its own wallpaper settings for this, they open instead.
        ShadowBuild.setManufacturer("Amazon");
        ResolveInfo settings = new ResolveInfo();
        settings.activityInfo = new ActivityInfo();
        settings.activityInfo.packageName = "settings";
        settings.activityInfo.name = "settings.Wallpaper";
        // Gives ACTION_SET_WALLPAPER an activity that resolves, so that with the manufacturer set
        // to Amazon the item starts those settings.
        shadowOf(gallery.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SET_WALLPAPER), settings);
        gallery.onContextItemSelected(menuItem(gallery, 0, 1));
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(gallery).getNextStartedActivity().getAction());
    }
}
