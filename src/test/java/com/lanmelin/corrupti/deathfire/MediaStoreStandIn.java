package com.lanmelin.corrupti.deathfire;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the device's media provider, which is not rebuilt: it keeps the paths of the rows
 * added, in memory, and finds a row by its path. (Robolectric's own keeps them in SQLite, which
 * needs the native runtime, and refuses the _data column that apps targeting SDK 28 may set.)
 */
public class MediaStoreStandIn extends ContentProvider {
    final List<String> paths = new ArrayList<>();
    final List<Cursor> cursors = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor rows = new MatrixCursor(projection);
        cursors.add(rows);
        if (paths.contains(selectionArgs[0])) {
            rows.addRow(new Object[]{paths.indexOf(selectionArgs[0]) + 1});
        }
        return rows;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        paths.add(values.getAsString(MediaStore.Images.Media.DATA));
        return ContentUris.withAppendedId(uri, paths.size());
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
