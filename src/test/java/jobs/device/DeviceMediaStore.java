/*
 * Serves image rows from an in-memory SQLite table through the content-provider interface, so code
 * that reads the media store in tests sees only rows the test put there. install registers it
 * under the media authority and has to run before any query or addPhoto. addPhoto draws a small
 * picture, writes it as a JPEG, then inserts its path and modified time through the app's content
 * resolver, which reaches this provider's insert.
 */
package jobs.device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The device's media store for the tests: image rows kept in a table, queried with the caller's
 * columns, selection and order, as the platform's provider does.
 */
public class DeviceMediaStore extends ContentProvider {
    /**
     * Created in onCreate; every operation reads and writes the single images table in it,
     * whatever URI it is given.
     */
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        // Column names match the media store's _ID, DATA and DATE_MODIFIED, so callers can query
        // with the platform's constants.
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, date_modified INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
        return db.query("images", columns, selection, args, null, null, order);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // db.insert returns the new row id, or -1 when the insert fails, and that number is
        // appended to the given URI.
        return ContentUris.withAppendedId(uri, db.insert("images", null, values));
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete("images", selection, args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update("images", values, selection, args);
    }

    /** Installs the store under the media authority. */
    public static void install() {
        Robolectric.setupContentProvider(DeviceMediaStore.class, MediaStore.AUTHORITY);
    }

    /** A photo the camera took: a dark square on white, saved as JPEG and entered in the store. */
    public static File addPhoto(String name, long modifiedSeconds) throws IOException {
        Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setColor(Color.DKGRAY);
        canvas.drawRect(50, 50, 150, 150, paint);
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Written before the row is inserted, so a reader that finds the row also finds the
            // file.
            photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.DATE_MODIFIED, modifiedSeconds);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return file;
    }
}
