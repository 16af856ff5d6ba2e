// Stands in for com.lzy.widget:imagepicker 0.6.x's ImagePickerProvider (not served): hands the camera app
// the photo file of ImageGridActivity as content://<package>.provider/<file name>, for reading and writing.
package com.lzy.imagepicker;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

public class ImagePickerProvider extends ContentProvider {

    /** The folder the photos are taken into. */
    public static File photoDir(Context context) {
        File dir = context.getExternalFilesDir("Pictures");
        if (dir == null) dir = new File(context.getCacheDir(), "Pictures");
        dir.mkdirs();
        return dir;
    }

    public static Uri uriFor(Context context, File file) {
        return Uri.parse("content://" + context.getPackageName() + ".provider/" + file.getName());
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = new File(photoDir(getContext()), new File(uri.getPath()).getName());
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        // Every uri is typed image/jpeg whatever its file's extension. The library's provider is a
        // FileProvider, which takes the type from the extension.
        return "image/jpeg";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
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
