/*
 * A ContentProvider that answers every query with one row per file in the external storage's Music
 * folder. The columns are the MediaStore audio ones the music picker reads. Duration and album are
 * always 0, and the artist is MediaStore's unknown marker. Projection, selection, arguments and
 * sort order are ignored. Writes change nothing, so the index always mirrors the folder as it is
 * at query time.
 */
package com.prirara.voice.box.voice;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

// The device's media index for the tests: the audio files in the storage's Music folder, as a media scanner lists them.
public class DeviceMediaStore extends ContentProvider {
    @Override
    public boolean onCreate() {
        // Nothing to set up; returning true tells the framework the provider loaded.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // The columns are fixed whatever projection is asked for.
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Audio.Media._ID, MediaStore.MediaColumns.DISPLAY_NAME,
                MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.ALBUM_ID});
        // listFiles returns null when the folder is missing, which the loop guard turns into an
        // empty cursor.
        File[] files = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_MUSIC).listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            // Ids start at 1, in listFiles order; size is the file's real length, while duration
            // and album id are always 0.
            cursor.addRow(new Object[]{i + 1, files[i].getName(), "<unknown>", files[i].getPath(), 0, files[i].length(), 0});
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Read-only index: inserts add no row, and delete and update report 0 rows changed.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
