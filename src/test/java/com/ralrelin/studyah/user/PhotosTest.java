package com.ralrelin.studyah.user;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.ralrelin.studyah.R;
import com.ralrelin.studyah.pickphoto.AlbumActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PhotosTest {

    /** The device's media store: photos in one folder of a mounted card. */
    public static class Media extends ContentProvider {
        static int count;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            dir.mkdirs();
            MatrixCursor rows = new MatrixCursor(projection);
            for (int i = 0; i < count; i++) {
                File file = new File(dir, "photo" + i + ".jpg");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
                    bitmap.eraseColor(Color.BLUE);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                } catch (IOException e) {
                    throw new AssertionError(e);
                }
                rows.addRow(new Object[]{i, file.getAbsolutePath(), "1", "Camera"});
            }
            return rows;
        }

        @Override
        public String getType(Uri uri) {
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

    static void deviceImages(int count) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Media.count = count;
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
    }

    /** Opens the first album, picks the photos at the given positions, then 完成. */
    static void pick(AlbumActivity album, int... positions) {
        ListView buckets = album.findViewById(R.id.lv_album);
        buckets.performItemClick(null, 0, 0);
        GridView grid = album.findViewById(R.id.gv_album_images);
        for (int position : positions) {
            grid.performItemClick(null, position, position);
        }
        album.findViewById(R.id.tv_album_done).performClick();
    }

    /** The image view shows a green picture (the one the test made). */
    static boolean isGreen(ImageView view) {
        if (!(view.getDrawable() instanceof BitmapDrawable)) {
            return false;
        }
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        return Color.green(pixel) > 200 && Color.red(pixel) < 60 && Color.blue(pixel) < 60;
    }
}
