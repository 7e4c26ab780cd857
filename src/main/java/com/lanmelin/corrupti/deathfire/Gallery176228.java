/*
 * Shows the bundled asset photos in a grid and lets the user open one, set it as wallpaper or
 * share it from a long-press menu. PhotoAdapter builds the grid from a string array of file names
 * and binds cached thumbnails. Each PhotoViewHolder passes taps back through
 * PhotoClickListener.openPhoto and builds the context menu whose group ids onContextItemSelected
 * dispatches on. A wallpaper request first checks write-storage permission and keeps the position
 * in pendingPosition so onRequestPermissionsResult can resume under request code 2. A direct
 * WallpaperManager set raises wallpaperPending, and WallpaperReceiver, registered from onCreate to
 * onDestroy, turns the next WALLPAPER_CHANGED broadcast into a success toast.
 */
package com.lanmelin.corrupti.deathfire;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery176228 extends AndromoActivity implements PhotoClickListener {
    /**
     * Static so PhotoViewHolder can read it without an activity reference; it decides whether the
     * share entry appears in the context menu.
     */
    private static boolean shareEnabled = true;
    /**
     * Evaluated once when the class loads, so it does not change while the process runs.
     */
    private static boolean wallpaperEnabled = !WallpaperSupport.isDisabled();
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    PhotoAdapter photoAdapter;
    /**
     * Static, so every instance of this activity shares one checker.
     */
    private static AndromoActivity.PermissionChecker permissionChecker = new AndromoActivity.PermissionChecker();
    /**
     * Set to 2 before a permission request; the rationale dialog's OK button reads it later, so it
     * must be set before that dialog is shown.
     */
    int pendingRequestCode;
    /**
     * Adapter position of the photo waiting for storage permission, consumed by
     * onRequestPermissionsResult once the grant arrives.
     */
    private int pendingPosition;
    /**
     * -1 marks the id as not yet resolved; onCreate fills it in only in that case.
     */
    int galleryId = -1;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * True only between a direct WallpaperManager set and the WALLPAPER_CHANGED broadcast it
     * causes; WallpaperReceiver clears it.
     */
    private boolean wallpaperPending = false;
    private int lastIndex = -1;
    /**
     * Computed in onCreate from the display size and passed to the adapter as the thumbnail side.
     */
    private int columnWidth = 0;
    private int spanCount = 0;
    /**
     * 1 selects a grid with spacing decoration; 0 or any other value gives a single-column list.
     */
    private int layoutMode = 1;

    private Uri copyPhotoToGallery(int position, boolean createFileName) {
        Uri targetPhotoUri = null;

        String assetName = getPhotoPath(position);
        if (assetName != "") {
            Uri imageUri = Uri.parse(assetName);
            if (imageUri != null) {
                File pictureFile = null;
                String baseFileName = "image";
                String containerFolderName = "Ultra Instinct Art Wallpaper";
                String tempFilename = imageUri.getLastPathSegment();
                // The extension keeps its dot, so an asset named "sunset.png" gives ".png".
                String fileExtension = tempFilename.substring(tempFilename.lastIndexOf("."));
                if (createFileName) {
                    if (tempFilename == null || "".equals(tempFilename)) {
                        baseFileName = "wallpaper";
                        fileExtension = ".jpg";
                    } else {
                        fileExtension = tempFilename.substring(tempFilename.lastIndexOf("."));
                        baseFileName = "wallpaper";
                    }
                } else if (tempFilename != null && !"".equals(tempFilename)) {
                    baseFileName = tempFilename;
                    fileExtension = tempFilename.substring(tempFilename.lastIndexOf("."));
                }
                File targetDir;
                // API 8 added getExternalStoragePublicDirectory; older builds build the same
                // Pictures path by hand from the storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    targetDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + containerFolderName);
                } else {
                    targetDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + containerFolderName);
                }
                // Creates the folder and any missing parents before a free file name is picked
                // inside it.
                if (!targetDir.exists()) {
                    targetDir.mkdirs();
                }
                String imageFilePath = targetDir.getAbsolutePath();
                if (imageFilePath != null) {
                    imageFilePath = buildUniqueFilePath(imageFilePath, baseFileName, fileExtension);
                }
                if (imageFilePath != null) {
                    targetPhotoUri = Uri.parse(imageFilePath);
                }
                // A failed copy is logged and returns null, as its file may be missing or
                // incomplete.
                if (targetPhotoUri != null) {
                    pictureFile = new File(targetPhotoUri.getPath());
                }
                if (pictureFile != null) {
                    try {
                        // AssetManager.openFd throws for an asset stored compressed in the
                        // package; that IOException lands in the catch and makes the method return
                        // null.
                        AssetFileDescriptor fd = getResources().getAssets().openFd(assetName);
                        copyAssetToFile(fd, pictureFile);
                        // Asks the media scanner to index the new file so gallery apps can see it.
                        // The scan runs asynchronously, which is why setAsWallpaper inserts a
                        // MediaStore row itself when its lookup finds none.
                        sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", targetPhotoUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        targetPhotoUri = null;
                    }
                }
            }
        }

        return targetPhotoUri;
    }

    private static String buildUniqueFilePath(String base, String name, String extension) {
        String fileName = name + extension;
        File targetFile = new File(base, fileName);
        for (int counter = 1; targetFile.exists(); ++counter) {
            fileName = name + counter + extension;
            targetFile = new File(base, fileName);
        }

        return "file://" + base + File.separator + fileName;
    }

    /**
     * Streams the asset into the file in 8 KB chunks. Any IOException is printed and rethrown so
     * copyPhotoToGallery can drop the Uri; both streams are closed in the finally block.
     */
    private static void copyAssetToFile(AssetFileDescriptor photoFileDescriptor, File pictureFile) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;

        try {
            byte[] buff = new byte[8192];
            int len;
            inputStream = new BufferedInputStream(photoFileDescriptor.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(pictureFile));
            // read returns -1 at the end, and only len bytes are written because the last chunk is
            // usually shorter than the buffer.
            while ((len = inputStream.read(buff)) != -1) {
                outputStream.write(buff, 0, len);
            }

        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Maps a position to an asset path under the gallery folder using the photo_files array, and
     * returns "" for an empty entry. The adapter indexes photo_index_files with the same position,
     * so the two arrays must list photos in the same order.
     */
    private String getPhotoPath(int position) {
        String assetFileName = "";
        String[] fileNames = getResources().getStringArray(R.array.Gallery176228_photo_files);
        if (!"".equals(fileNames[position])) {
            String assetFolderName = "Gallery176228/";
            assetFolderName += "gallery_863324_733677_176228/";
            assetFileName = assetFolderName + fileNames[position];
        }
        return assetFileName;
    }

    /**
     * From API 9 up, or when DeviceCompat allows the chooser, this copies the photo to shared
     * storage and offers a MediaStore content Uri through an ATTACH_DATA chooser so another app
     * sets the wallpaper. If no activity handles that intent, it opens wallpaper settings or sets
     * the asset directly with WallpaperManager. Older devices go straight to WallpaperManager.
     */
    private void setAsWallpaper(int position) {
        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || DeviceCompat.canUseSetAsChooser()) {
                if (wallpaperEnabled) {
                    String assetName = getPhotoPath(position);
                    if (assetName != "") {
                        // A failed copy leaves nothing to share, so the user gets the failure
                        // toast and nothing else happens.
                        Uri uri = copyPhotoToGallery(position, true);
                        if (uri == null) {
                            Toast.makeText(Gallery176228.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            return;
                        }
                        File file = new File(uri.getPath());
                        String imagePath = file.getAbsolutePath();
                        Uri contentUri = null;

                        // Looks up an existing MediaStore row whose DATA column equals the copy's
                        // absolute path, which gives a content Uri when the scanner has already
                        // indexed the file.
                        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{imagePath}, null);
                        if ((cursor != null) && cursor.moveToFirst()) {
                            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                            contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        } else if (file.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, imagePath);

                            contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        if (cursor != null) {
                            cursor.close();
                        }
                        if (contentUri != null) {
                            // ATTACH_DATA with an image type lets the chooser list apps that
                            // accept an image, such as wallpaper pickers. The grant flags let the
                            // chosen app open the content Uri, and the "mimeType" extra repeats
                            // the type for receivers that read it from extras.
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(contentUri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                            // NEW_TASK starts the chooser in its own task.
                            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getString(R.string.Gallery176228_activity_title);
                            try {
                                startActivity(chooserIntent);
                            } catch (ActivityNotFoundException e) {
                                // Reached only when no installed activity handles the chooser
                                // intent.
                                if (DeviceCompat.hasWallpaperFallback()) {
                                    DeviceCompat.openWallpaperSettings(Gallery176228.this);
                                } else {
                                    try {
                                        if (assetName != "") {
                                            InputStream fis = null;
                                            try {
                                                // Raised before setStream so the WALLPAPER_CHANGED
                                                // broadcast that setStream causes finds it true and
                                                // shows the success toast; it is lowered again on
                                                // failure.
                                                wallpaperPending = true;
                                                fis = getResources().getAssets().open(assetName);
                                                WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                                wallpaperManager.setStream(fis);
                                                getString(R.string.Gallery176228_activity_title);
                                            } catch (IOException e2) {
                                                wallpaperPending = false;
                                                Toast.makeText(Gallery176228.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            } finally {
                                                if (fis != null) {
                                                    try {
                                                        fis.close();
                                                    } catch (IOException e3) {
                                                    }
                                                }
                                            }
                                        }
                                    } catch (NullPointerException e2) {
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                if (wallpaperEnabled) {
                    String assetName = getPhotoPath(position);
                    if (assetName != "") {
                        // Same handshake as the fallback above: raised before setStream so
                        // WallpaperReceiver confirms the change, and lowered if the asset cannot
                        // be read.
                        wallpaperPending = true;
                        InputStream fis = null;
                        try {
                            fis = getResources().getAssets().open(assetName);
                            WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                            wallpaperManager.setStream(fis);
                            getString(R.string.Gallery176228_activity_title);
                        } catch (IOException e) {
                            wallpaperPending = false;
                            Toast.makeText(Gallery176228.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        } finally {
                            if (fis != null) {
                                try {
                                    fis.close();
                                } catch (IOException e) {
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void openPhoto(int position) {
        try {
            Class contentActivityClass = Class.forName("com.lanmelin.corrupti.deathfire.Gallery176228_Content");
            Intent contentIntent = new Intent(this, contentActivityClass);
            contentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            contentIntent.putExtra("index_position", position);
            ActivityStarter.start(this, contentIntent);
        } catch (ClassNotFoundException e) {
        }
    }

    @Override
    protected final boolean isRootActivity() {
        return false;
    }

    @Override
    public final String[] getActivityClasses() {
        // Reads the activity class list from the activity_000_classes array resource.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery176228_activity_title);
    }

    @Override
    protected final boolean checkAccess() {
        // Asks the shared checker with the requirement "none".
        return permissionChecker.check(this, "none");
    }

    @Override
    protected final void setLayout() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public final void refreshAds() {
        super.refreshAds();
        // Reloads the ad in contentAdLayout after the base class has done its own refresh.
        AdHelper.loadAd(this, this.findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (item.getItemId() != RecyclerView.NO_POSITION) {
            int photoPosition = item.getItemId();
            switch (item.getGroupId()) {
                case 1: { // wallpaper
                    if (Gallery176228.wallpaperEnabled) {
                        this.pendingRequestCode = 2;
                        this.pendingPosition = photoPosition;
                        // With permission already granted, the wallpaper is set at once; otherwise
                        // permission is requested with code 2, after a rationale dialog when the
                        // system asks for one.
                        if (ContextCompat.checkSelfPermission(Gallery176228.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // Permission is not granted
                            // Should we show an explanation?
                            if (ActivityCompat.shouldShowRequestPermissionRationale(Gallery176228.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                // Show an explanation to the user *asynchronously* -- don't block
                                // this thread waiting for the user's response! After the user
                                // sees the explanation, try again to request the permission.
                                String explanation = getString(R.string.file_save_permission_request);
                                // The OK button requests with pendingRequestCode, which is 2 here,
                                // so the result reaches the same case in
                                // onRequestPermissionsResult.
                                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public final void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                //Yes button clicked
                                                ActivityCompat.requestPermissions(Gallery176228.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        pendingRequestCode);
                                                break;

                                            case DialogInterface.BUTTON_NEGATIVE:
                                                //No button clicked
                                                break;
                                        }
                                    }
                                };
                                new AlertDialog.Builder(Gallery176228.this, R.style.Theme_AppCompat_Light_Dialog_Alert).setMessage(explanation)
                                        .setPositiveButton(android.R.string.ok, dialogClickListener).setNegativeButton(android.R.string.cancel, dialogClickListener).create().show();
                            } else {
                                // No explanation needed, we can request the permission.
                                ActivityCompat.requestPermissions(Gallery176228.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        2);

                            }
                        } else {
                            // pendingPosition equals photoPosition here, because it was set just
                            // above.
                            setAsWallpaper(pendingPosition);
                        }
                    }
                    return true;
                }
                case 2: {
                    return true;
                }
                case 3: { // share
                    if (Gallery176228.shareEnabled) {
                        Intent intent = null;
                        if (Gallery176228.shareEnabled) {
                            // The stream Uri points at the app's FileAssetProvider with the asset
                            // path appended, so the receiving app reads the photo from the package
                            // through the provider. Nothing is copied to storage, and this path
                            // needs no storage permission.
                            Intent sendIntent = new Intent(Intent.ACTION_SEND);
                            sendIntent.setType("image/jpeg");
                            String assetName = getPhotoPath(photoPosition);
                            if (assetName != "") {
                                Uri uri = Uri.parse("content://com.lanmelin.corrupti.deathfire.provider.FileAssetProvider/" + assetName);
                                sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
                                intent = Intent.createChooser(sendIntent, getString(R.string.share_using));
                            }
                        }
                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                    return true;
                }
                default:
                    return super.onContextItemSelected(item);
            }
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The receiver is registered right after the base setup and unregistered in onDestroy, so
        // it listens for the activity's whole life.
        super.onCreate(savedInstanceState);
        IntentFilter wallpaperChangedFilter = new IntentFilter(
                "android.intent.action.WALLPAPER_CHANGED");
        registerReceiver(wallpaperReceiver, wallpaperChangedFilter);

        if (galleryId == -1) {
            galleryId = GalleryIndex.getGalleryId(this);
        }
        setActivityTitle(R.string.Gallery176228_activity_title);

        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            int width = display.getWidth();
            int height = display.getHeight();
            // Cells are at most a third of the shorter screen side. The span count is rounded up
            // and the width divided evenly. For 1000x1800: min(333,600)=333, 1000/333=3, 3 < 3.003
            // so the span becomes 4, and columnWidth=1000/4=250. For 1080x1920: 360, then span 3,
            // and 3 < 3.0 fails, so the width stays 360.
            columnWidth = Math.min(width / 3, height / 3);
            spanCount = display.getWidth() / columnWidth;
            if (spanCount < (double) display.getWidth() / columnWidth) {
                spanCount++;
            }
            columnWidth = display.getWidth() / spanCount;

            // Declares that item changes never resize the RecyclerView itself, so it can skip
            // relayout of its own bounds.
            recyclerView.setHasFixedSize(true);
            switch (layoutMode) {
                case 0: {
                    layoutManager = new LinearLayoutManager(this);
                    break;
                }
                case 1: {
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                }
                default: {
                    layoutManager = new LinearLayoutManager(this);
                    break;
                }
            }

            recyclerView.setLayoutManager(layoutManager);
            // Passes columnWidth as the thumbnail side so each square thumbnail fills one grid
            // column.
            photoAdapter = new PhotoAdapter(Gallery176228.this, columnWidth, this);
            if (layoutMode == 1) {
                // Spacing is added only in grid mode, matching the layoutMode choice above.
                recyclerView.addItemDecoration(new GridSpacingItemDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(photoAdapter);
        }
        AdHelper.loadAd(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registerReceiver call in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(pendingPosition);
                }
                return;
            }

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Lists the file names from photo_index_files as the grid's items. For each position it asks
     * ImageCache for a thumbnail and hands it a ThumbnailLoader to use when the image is not
     * cached yet.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        int photoFilesResId = R.array.Gallery176228_photo_index_files;
        String[] photoFiles;
        Resources resources;
        private final LayoutInflater inflater;
        private PhotoClickListener clickListener;
        private ImageCache imageCache = null;
        private int thumbSize;

        public PhotoAdapter(Context context, int thumbSize, PhotoClickListener clickListener) {
            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoFilesResId);
            this.thumbSize = thumbSize;
            this.clickListener = clickListener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            PhotoViewHolder holder = (PhotoViewHolder) viewHolder;
            if ((holder != null) && (holder.thumbnail != null)) {
                String assetFolderName = "Gallery176228/";
                assetFolderName += "gallery_863324_733677_176228/";
                String assetName = assetFolderName + photoFiles[position];
                ThumbnailLoader task = new ThumbnailLoader(holder.thumbnail, assetName);
                // The asset name is set as the view tag before the lookup. A cached hit sets the
                // drawable and clears the tag, so the tag stays set only while the thumbnail is
                // still pending.
                holder.thumbnail.setTag(assetName);
                BitmapDrawable bitmapDrawable = imageCache.getThumbnail(assetName, task);
                if (bitmapDrawable != null) {
                    holder.thumbnail.setImageDrawable(bitmapDrawable);
                    holder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // Inflates with the parent's context and attachToRoot false, as RecyclerView attaches
            // the view itself.
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.index_grid_entry, viewGroup, false);
            return new PhotoViewHolder(v, thumbSize, clickListener);
        }

        /**
         * Holds one grid cell, forwarding taps to the PhotoClickListener and building the
         * long-press menu.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private PhotoClickListener clickListener;

            public PhotoViewHolder(View v, int thumbSize, PhotoClickListener clickListener) {
                super(v);
                this.clickListener = clickListener;
                v.setOnClickListener(this);

                // The context-menu listener is registered only when at least one action is
                // enabled, so a long press does nothing when both are off.
                if ((Gallery176228.wallpaperEnabled) || (Gallery176228.shareEnabled)) {
                    v.setOnCreateContextMenuListener(this);
                }

                thumbnail = v.findViewById(R.id.thumbnail);

                if (thumbnail != null) {
                    // Makes the thumbnail a thumbSize by thumbSize square.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbSize, thumbSize));
                }

            }

            @Override
            public final void onClick(View view) {
                if (clickListener != null) {
                    // getAdapterPosition is passed on as is and can be NO_POSITION (-1) while the
                    // holder is not bound.
                    clickListener.openPhoto(this.getAdapterPosition());
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
                // The position becomes each entry's item id, and groups 1 and 3 match the
                // wallpaper and share cases in onContextItemSelected.
                int itemId = this.getAdapterPosition();
                contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
                if (Gallery176228.wallpaperEnabled) {
                    contextMenu.add(1, itemId, 0, R.string.photo_context_menu_wallpaper);
                }

                if (Gallery176228.shareEnabled) {
                    contextMenu.add(3, itemId, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    /**
     * Inner class, so it reads and clears the activity's wallpaperPending. It shows one success
     * toast per pending set and ignores wallpaper changes that happen while nothing is pending.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (Gallery176228.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery176228.this.wallpaperPending = false;
            }
        }
    }
}
