/*
 * Tests the tip-off form on the me page and the contribute screen. It picks device photos through
 * AlbumActivity up to the three-photo limit, previews and unticks one in the gallery, and submits.
 * It also checks that typed text survives a rotation. Media answers media store queries under
 * MediaStore.AUTHORITY. deviceImages sets how many photos it reports, and each query writes that
 * many JPEG files to the public DCIM folder. pick and isGreen are also used by ProfileTest.
 */
package com.ralrelin.studyah.user;

import static com.ralrelin.studyah.user.UserCenterTest.back;
import static com.ralrelin.studyah.user.UserCenterTest.toastAfter;
import static com.ralrelin.studyah.StandIn.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcel;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrelin.studyah.MainActivity;
import com.ralrelin.studyah.R;
import com.ralrelin.studyah.StandIn;
import com.ralrelin.studyah.pickphoto.AlbumActivity;
import com.ralrelin.studyah.pickphoto.ExplodeImageGalleryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhotosTest {

    @Before
    public void setUp() {
        StandIn.server();
    }

    /** The device's media store: photos in one folder of a mounted card. */
    public static class Media extends ContentProvider {
        /**
         * Static so deviceImages can set it before the provider is queried; 0 yields an empty
         * cursor.
         */
        static int count;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The public DCIM folder; deviceImages marks external storage as mounted before any
            // query.
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            dir.mkdirs();
            // Columns follow the caller's projection. Each row supplies four values (index, path,
            // "1", "Camera"), so the projection needs four columns or MatrixCursor.addRow throws.
            // With count 4 the album shows one bucket, "Camera 4".
            MatrixCursor rows = new MatrixCursor(projection);
            for (int i = 0; i < count; i++) {
                File file = new File(dir, "photo" + i + ".jpg");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    // A solid blue 64x64 image, so every photo decodes and none passes the isGreen
                    // check.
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
        // The storage state and count are set before the provider is registered and queried.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Media.count = count;
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
    }

    /** Opens the first album, picks the photos at the given positions, then 完成. */
    static void pick(AlbumActivity album, int... positions) {
        ListView buckets = album.findViewById(R.id.lv_album);
        // Position 0 opens the first bucket. The grid clicks then pass each position as both
        // position and id.
        buckets.performItemClick(null, 0, 0);
        GridView grid = album.findViewById(R.id.gv_album_images);
        for (int position : positions) {
            grid.performItemClick(null, position, position);
        }
        album.findViewById(R.id.tv_album_done).performClick();
    }

    /** The image view shows a green picture (the one the test made). */
    static boolean isGreen(ImageView view) {
        // A missing or non-bitmap drawable counts as not green.
        if (!(view.getDrawable() instanceof BitmapDrawable)) {
            return false;
        }
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // Only the centre pixel is sampled. For example, red 10, green 240, blue 20 passes, while
        // the blue device photos fail on blue.
        int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        return Color.green(pixel) > 200 && Color.red(pixel) < 60 && Color.blue(pixel) < 60;
    }

    /**
     * Only ImageView children of the added-image row are counted.
     */
    private static int photos(View page) {
        LinearLayout row = page.findViewById(R.id.ll_added_image_list);
        int count = 0;
        for (int i = 0; i < row.getChildCount(); i++) {
            count += row.getChildAt(i) instanceof ImageView ? 1 : 0;
        }
        return count;
    }

    @Test
    public void tipOffWithPhotosPickedPreviewedAndOneRemoved() {
        deviceImages(4);
        MainActivity main = UserCenterTest.mePage();
        View page = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            // Keeps the view of the last ExplodeFragment found. If there is none, page stays null
            // and the findViewById below throws.
            page = fragment instanceof ExplodeFragment ? fragment.getView() : page;
        }
        // An effectively final copy so the lambdas below can use it.
        View form = page;
        // Submitting with empty content is rejected before anything else is checked.
        assertEquals("请输入你的留言内容", toastAfter(() -> form.findViewById(R.id.btn_explode_commit).performClick()));

        form.findViewById(R.id.btn_pick_image).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("最多选择3张照片", ((TextView) sheet.findViewById(R.id.tv_dialog_title)).getText().toString());
        sheet.findViewById(R.id.btn_open_ablum).performClick();
        AlbumActivity album = StandIn.next(main);
        ListView buckets = album.findViewById(R.id.lv_album);
        assertEquals("Camera 4", StandIn.texts(buckets.getAdapter().getView(0, null, buckets)).replace('\n', ' ').trim());
        // Four picks against a limit of three: the fourth raises the limit toast, and only three
        // photos come back to the form.
        assertEquals("最多选择3张照片", toastAfter(() -> pick(album, 0, 1, 2, 3)));
        back(album, main);
        assertEquals(3, photos(form));

        LinearLayout row = form.findViewById(R.id.ll_added_image_list);
        row.getChildAt(1).performClick();
        // The started intent is written to a Parcel and read back, so the gallery receives extras
        // as it would from the system, not the same in-memory objects.
        Parcel parcel = Parcel.obtain();
        shadowOf(main).getNextStartedActivity().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        ExplodeImageGalleryActivity gallery = StandIn.launch(Intent.CREATOR.createFromParcel(parcel));
        ViewPager pager = gallery.findViewById(R.id.view_pager);
        assertEquals(1, pager.getCurrentItem());
        // Gallery pages carry their position as tag. Unticking page 1 and tapping its image are
        // expected to finish the gallery, leaving two photos.
        StandIn.until(() -> pager.findViewWithTag(1) != null);
        ((CheckBox) pager.findViewWithTag(1)).performClick();
        pager.findViewById(R.id.iv_explode_image_gallery_image).performClick();
        back(gallery, main);
        assertEquals(2, photos(form));

        type(main, R.id.et_explode_content, "路口的红绿灯坏了");
        type(main, R.id.et_explode_contact, "13900000000");
        // A successful submit clears both the photo row and the content field.
        assertEquals("留言成功，谢谢你的支持", toastAfter(() -> form.findViewById(R.id.btn_explode_commit).performClick()));
        assertEquals(0, photos(form));
        assertEquals("", ((TextView) form.findViewById(R.id.et_explode_content)).getText().toString());
    }

    @Test
    public void contributeFromTheMePageLinkKeepsTheFormOnRotation() {
        MainActivity main = UserCenterTest.mePage();
        main.findViewById(R.id.user_home_tougao).performClick();
        // Built with a controller instead of StandIn.launch so recreate can rebuild the activity
        // as on rotation.
        ActivityController<ExplodeActivity> controller =
                Robolectric.buildActivity(ExplodeActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        ExplodeActivity screen = controller.get();
        StandIn.until(() -> screen.findViewById(R.id.et_explode_content) != null);
        assertEquals("投稿", ((TextView) screen.findViewById(R.id.main_title_name_tv)).getText().toString());
        type(screen, R.id.et_explode_content, "路口的红绿灯坏了");
        ExplodeActivity turned = controller.recreate().get();
        List<Fragment> forms = turned.getSupportFragmentManager().getFragments();
        // After recreate there is still one fragment, restored rather than added again, and it
        // still holds the typed text.
        assertEquals(1, forms.size());
        assertEquals("路口的红绿灯坏了",
                ((TextView) forms.get(0).getView().findViewById(R.id.et_explode_content)).getText().toString());
    }
}
