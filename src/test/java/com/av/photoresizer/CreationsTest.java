/*
 * Drives the my-creations screens through Robolectric: the selection screen's buttons, the album
 * grid with its full-screen pager, the WebP list, and the PDF list when its folder is empty. Each
 * test builds an activity with setup, seeds files where it needs them, clicks views, then checks
 * the next started screen, adapter counts or files on disk. The album test builds a two-finger
 * pinch from raw MotionEvents with touch, and reads the zoom back from the image matrix with
 * scale.
 */
package com.av.photoresizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.av.photoresizer.Compress.activities.FullScreenViewActivity;
import com.av.photoresizer.Compress.activities.MyAlbumActivity;
import com.av.photoresizer.Compress.mytouch.TouchImageView;
import com.av.photoresizer.Pdf.My_Creation;
import com.av.photoresizer.Webp.WebpListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;

/** My creations, the album with its full-screen view, and the WebP list. */
public class CreationsTest extends AppTest {

    @Test
    public void creationButtonsOpenTheThreeListsAndBackOrHomeLeadHome() {
        // setup takes the activity through create, start and resume, so its click listeners are
        // wired before the clicks below.
        MyCreationSelectionActivity screen = Robolectric.buildActivity(MyCreationSelectionActivity.class).setup().get();
        // Each click is followed by next with the expected class, so in order the five buttons
        // must open the album, the WebP list, the PDF list, and the splash screen twice.
        screen.findViewById(R.id.btn_all_img).performClick();
        next(screen, MyAlbumActivity.class);
        screen.findViewById(R.id.btn_webp_img).performClick();
        next(screen, WebpListActivity.class);
        screen.findViewById(R.id.btn_pdf_img).performClick();
        next(screen, My_Creation.class);
        screen.findViewById(R.id.btn_back).performClick();
        next(screen, Splash2Activity.class);
        screen.findViewById(R.id.btn_home).performClick();
        next(screen, Splash2Activity.class);
    }

    @Test
    public void albumOpensTheTappedImageFullScreenWhereItPinchZooms() throws Exception {
        // Three images the album should list plus a text file; the count of 3 below holds only if
        // the non-image file is left out.
        image(appDir(""), "a.jpg", 60, 40, Bitmap.CompressFormat.JPEG);
        image(appDir(""), "b.png", 800, 1200, Bitmap.CompressFormat.PNG);
        image(appDir(""), "c.webp", 50, 50, Bitmap.CompressFormat.WEBP);
        new File(appDir(""), "notes.txt").createNewFile();
        MyAlbumActivity album = Robolectric.buildActivity(MyAlbumActivity.class).setup().get();
        RecyclerView grid = album.findViewById(R.id.recyclerView);
        assertEquals(3, grid.getAdapter().getItemCount());
        // Taps the second cell; the pager must then open at index 1.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();

        FullScreenViewActivity full = next(album, FullScreenViewActivity.class);
        ViewPager pager = full.findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());
        TouchImageView shown = null;
        // The pager also keeps neighbouring pages as children, so the shown page is found by
        // shape: only b.png has width*3 == height*2 (800*3 = 1200*2 = 2400), while a.jpg gives 180
        // against 80 and c.webp 150 against 100.
        for (int i = 0; i < pager.getChildCount(); i++) {
            TouchImageView page = pager.getChildAt(i).findViewById(R.id.imgDisplay);
            Drawable image = page.getDrawable();
            if (image.getIntrinsicWidth() * 3 == image.getIntrinsicHeight() * 2) {
                shown = page;
            }
        }
        // The page must show a downscaled bitmap, not the full 800-pixel width; the shape test
        // above still matches a scaled copy, e.g. 400x600 gives 1200 on both sides.
        assertTrue(shown.getDrawable().getIntrinsicWidth() < 800);
        float before = scale(shown);
        // Every event of the gesture shares this down time, while each event gets its own event
        // time.
        long down = SystemClock.uptimeMillis();
        touch(shown, down, MotionEvent.ACTION_DOWN, 10, 10);
        // POINTER_DOWN with pointer index 1 shifted into the action's index bits marks a second
        // finger landing at (200,300) while the first stays at (10,10).
        touch(shown, down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10, 10, 200, 300);
        // Moving the second finger by (40,60) per step widens the span between the fingers from
        // about 347 pixels to about 563 at (320,480), a factor near 1.62, against the 1.3 the
        // assert below expects.
        for (int step = 1; step <= 3; step++) {
            touch(shown, down, MotionEvent.ACTION_MOVE, 10, 10, 200 + 40 * step, 300 + 60 * step);
        }
        assertTrue(scale(shown) > before * 1.3f);
    }

    /**
     * The 3x3 image matrix is copied into nine floats, and MSCALE_X picks the horizontal scale
     * from them.
     */
    private static float scale(TouchImageView view) {
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * Turns flat x,y pairs into one pointer per pair with ids 0, 1, and so on, e.g. four values
     * give two pointers; an odd trailing value is dropped by the integer halving.
     */
    private static void touch(View view, long down, int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // The arguments after the coords are metaState 0, buttonState 0, x and y precision 1,
        // deviceId 0, edgeFlags 0, source 0 and flags 0.
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    @Config(shadows = AnsweringScanner.class)
    public void webpListOpensSharesAndDeletesItsFiles() throws Exception {
        File dir = appDir("/Webp Image");
        image(dir, "a.webp", 30, 20, Bitmap.CompressFormat.WEBP);
        image(dir, "b.webp", 20, 30, Bitmap.CompressFormat.WEBP);
        WebpListActivity screen = Robolectric.buildActivity(WebpListActivity.class).setup().get();
        RecyclerView rows = screen.findViewById(R.id.recylerWeb);
        assertEquals(2, rows.getAdapter().getItemCount());
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        // The file is found from the name the row shows, so the test does not depend on the list's
        // order.
        File file = new File(dir, ((TextView) row.findViewById(R.id.single_file_name)).getText().toString());

        row.performClick();
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/*", view.getType());
        Uri uri = view.getData();
        assertEquals("com.av.photoresizer.fileProvider", uri.getAuthority());
        try (InputStream in = screen.getContentResolver().openInputStream(uri)) {
            assertEquals(file.length(), in.available());
        }

        row.findViewById(R.id.btnShare).performClick();
        // Share goes through a chooser that wraps the real send intent in EXTRA_INTENT, with the
        // app link as text and a stream attached.
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Photo Resizer : " + Glob.app_link, send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(true, send.getParcelableExtra(Intent.EXTRA_STREAM) != null);
        assertEquals("image/*", send.getType());

        row.findViewById(R.id.btnDel).performClick();
        // Delete first opens a confirmation dialog; only after its OK button must the file be gone
        // and the list drop to one row.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnok).performClick();
        assertFalse(file.exists());
        assertEquals(1, rows.getAdapter().getItemCount());
    }

    @Test
    public void emptyFoldersShowTheEmptyView() throws Exception {
        // Nothing is seeded before these screens are built, so each one must show its empty view.
        assertTrue(shown(Robolectric.buildActivity(MyAlbumActivity.class).setup().get().findViewById(R.id.empty_view)));
        assertTrue(shown(Robolectric.buildActivity(WebpListActivity.class).setup().get().findViewById(R.id.empty_view)));
        My_Creation pdfs = Robolectric.buildActivity(My_Creation.class).setup().get();
        assertTrue(shown(pdfs.findViewById(R.id.empty_view)));
        assertEquals(0, ((RecyclerView) pdfs.findViewById(R.id.recyc_file)).getAdapter().getItemCount());

        // The list is scanned again once storage access is granted.
        appDir("/Image Compressor").mkdirs();
        new File(appDir("/Image Compressor"), "a.pdf").createNewFile();
        // Grants the permissions the PDF list asked for at start, then hands it a result using its
        // own request code, with two granted entries.
        String[] asked = shadowOf(pdfs).getLastRequestedPermission().requestedPermissions;
        shadowOf(pdfs.getApplication()).grantPermissions(asked);
        pdfs.onRequestPermissionsResult(pdfs.EXTERNAL_REQUEST, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // The a.pdf created above must now fill the list, hiding the empty view.
        assertFalse(shown(pdfs.findViewById(R.id.empty_view)));
        assertEquals(1, ((RecyclerView) pdfs.findViewById(R.id.recyc_file)).getAdapter().getItemCount());
    }
}
