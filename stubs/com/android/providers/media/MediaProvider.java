// Stand-in for the device's media store (the provider behind authority "media"). Like the
// device's media scanner it fills an SQLite table from the video files really present under
// /storage, at start, on scan() and on the broadcast MEDIA_SCANNER_SCAN_FILE; it answers queries,
// updates and deletes on MediaStore.Video.Media.EXTERNAL_CONTENT_URI from that table. For
// MediaStore.createDeleteRequest it returns the pending intent of the system's confirmation;
// allowDelete stands for the user's "Allow" there: the files and their rows go.
package com.android.providers.media;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class MediaProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT, title TEXT,"
                + " _size INTEGER, duration INTEGER, width INTEGER, height INTEGER, mime_type TEXT, date_added INTEGER,"
                + " date_modified INTEGER, bucket_display_name TEXT)");
        scan();
        IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        filter.addDataScheme("file");
        getContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                scan();
            }
        }, filter, Context.RECEIVER_EXPORTED);
        return true;
    }

    /**
     * The media scanner's pass over the storage: rows of files gone are dropped, video files not
     * yet known are added.
     */
    public void scan() {
        Cursor cursor = db.query("video", new String[]{"_data"}, null, null, null, null, null);
        while (cursor.moveToNext()) {
            if (!new File(cursor.getString(0)).exists()) {
                db.delete("video", "_data=?", new String[]{cursor.getString(0)});
            }
        }
        cursor.close();
        scan(new File("/storage"));
    }

    private void scan(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName();
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1).toLowerCase());
            if (file.isDirectory()) {
                scan(file);
            } else if (mimeType != null && mimeType.startsWith("video/")
                    && DatabaseUtils.queryNumEntries(db, "video", "_data=?", new String[]{file.getPath()}) == 0) {
                ContentValues values = new ContentValues();
                values.put("_data", file.getPath());
                values.put("_display_name", name);
                values.put("title", name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
                values.put("_size", file.length());
                values.put("mime_type", mimeType);
                values.put("date_added", file.lastModified() / 1000);
                values.put("date_modified", file.lastModified() / 1000);
                values.put("bucket_display_name", file.getParentFile().getName());
                readHeader(file, values);
                insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            }
        }
    }

    /**
     * Reads the duration (box "mvhd") and the picture size (the box "tkhd" with a width) of an MP4
     * file, as the scanner's extractor does.
     */
    private static void readHeader(File file, ContentValues values) {
        byte[] bytes;
        try {
            bytes = Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            return;
        }
        ByteBuffer buffer = ByteBuffer.wrap(bytes);
        for (int i = 0; i + 88 <= bytes.length; i++) {
            String box = new String(bytes, i, 4, StandardCharsets.US_ASCII);
            if (box.equals("mvhd") && bytes[i + 4] == 0 && !values.containsKey("duration")) {
                values.put("duration", (buffer.getInt(i + 20) & 0xffffffffL) * 1000 / buffer.getInt(i + 16));
            } else if (box.equals("tkhd") && bytes[i + 4] == 0 && buffer.getInt(i + 80) != 0 && !values.containsKey("width")) {
                values.put("width", buffer.getInt(i + 80) >> 16);
                values.put("height", buffer.getInt(i + 84) >> 16);
            }
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query("video", projection, where(uri, selection), args(uri, selectionArgs), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert("video", null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update("video", values, where(uri, selection), args(uri, selectionArgs));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete("video", where(uri, selection), args(uri, selectionArgs));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    // A uri ending in an id ("content://media/external/video/media/12") names that one row.
    private static String where(Uri uri, String selection) {
        return uri.getPathSegments().size() > 3 ? DatabaseUtils.concatenateWhere("_id=?", selection) : selection;
    }

    private static String[] args(Uri uri, String[] selectionArgs) {
        return uri.getPathSegments().size() > 3 ? DatabaseUtils.appendSelectionArgs(new String[]{uri.getLastPathSegment()}, selectionArgs != null ? selectionArgs : new String[0]) : selectionArgs;
    }

    /**
     * MediaStore.createDeleteRequest asks here for the pending intent of the system's confirmation;
     * its intent carries the requested uris as the extra "clip_data".
     */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle result = new Bundle();
        if (MediaStore.CREATE_DELETE_REQUEST_CALL.equals(method)) {
            Intent intent = new Intent(method).putExtras(extras);
            result.putParcelable(MediaStore.EXTRA_RESULT, PendingIntent.getActivity(getContext(), 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        return result;
    }

    /**
     * The user's "Allow" on the system's delete confirmation: each requested file is deleted, then
     * its row.
     */
    public static void allowDelete(Context context, Intent request) {
        ClipData clipData = request.getParcelableExtra(MediaStore.EXTRA_CLIP_DATA);
        for (int i = 0; i < clipData.getItemCount(); i++) {
            Uri uri = clipData.getItemAt(i).getUri();
            Cursor cursor = context.getContentResolver().query(uri, new String[]{"_data"}, null, null, null);
            while (cursor.moveToNext()) {
                new File(cursor.getString(0)).delete();
            }
            cursor.close();
            context.getContentResolver().delete(uri, null, null);
        }
    }
}
