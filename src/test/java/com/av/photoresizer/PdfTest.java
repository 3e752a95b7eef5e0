/*
 * Drives the image-to-PDF path: Photos serves the picked files, the tools screen's pdf button
 * starts a pick, and the result flows through SelectActivity to prosus, which writes the PDF and
 * opens the PDF list. made waits for that work, then checks the PDFs in prosus.base_dir against
 * the expected page count and the list's row count. The last test seeds the folder itself and uses
 * the list's open, share and delete actions.
 */
package com.av.photoresizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.av.photoresizer.Pdf.My_Creation;
import com.av.photoresizer.Pdf.SelectActivity;
import com.av.photoresizer.Pdf.prosus;
import com.itextpdf.text.pdf.PdfReader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/** Photos picked in Google Photos become a PDF, and the PDF list opens, shares and deletes. */
public class PdfTest extends AppTest {

    /** Google Photos' content provider: serves the files of <external storage>/Photos. */
    public static class Photos extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            // The type comes from the path alone: .png gives image/png, and anything else, 3.webp
            // included, gives image/jpeg.
            return uri.getPath().endsWith(".png") ? "image/png" : "image/jpeg";
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            File file = new File(Environment.getExternalStorageDirectory(), "Photos" + uri.getPath());
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query gets null; this provider serves only file reads and types.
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

    /** Picks in Google Photos from the tools screen and returns the screen that makes the PDF. */
    private static prosus pickInGooglePhotos(Intent picked) throws Exception {
        // Google Photos must be present before MainActivity is built, or its blocking install
        // dialog (see MainActivityTest) would finish the screen.
        installGooglePhotos();
        // Registers Photos under photos.test, the authority of every Uri the pick tests build.
        Robolectric.setupContentProvider(Photos.class, "photos.test");
        File photos = new File(Environment.getExternalStorageDirectory(), "Photos");
        image(photos, "1.png", 200, 300, Bitmap.CompressFormat.PNG);
        image(photos, "2.jpg", 300, 200, Bitmap.CompressFormat.JPEG);
        image(photos, "3.webp", 200, 200, Bitmap.CompressFormat.WEBP);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.pdf).performClick();

        // The pdf button must start a chooser for result with request code 200, whose inner intent
        // targets the Google Photos package; the given pick is then returned to the tools screen,
        // which must open SelectActivity and then prosus.
        ShadowActivity.IntentForResult chooser = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(200, chooser.requestCode);
        Intent get = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.google.android.apps.photos", get.getPackage());
        shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_OK, picked);
        return next(next(main, SelectActivity.class), prosus.class);
    }

    /** Google Photos' answer to a pick of two photos: their content Uris as ClipData. */
    private static Intent pickedTwo(String first, String second) {
        // ClipData with an empty label and the two Uris as items.
        ClipData clip = ClipData.newRawUri("", Uri.parse("content://photos.test/" + first));
        clip.addItem(new ClipData.Item(Uri.parse("content://photos.test/" + second)));
        Intent picked = new Intent();
        picked.setClipData(clip);
        return picked;
    }

    /**
     * pages 0 means no PDF may be made; otherwise exactly one, named Image2Pdf plus digits, with
     * that many pages. The list must show as many rows as PDFs found, e.g. one row for the
     * two-page result.
     */
    private static void made(prosus making, int pages) throws Exception {
        await(() -> !shown(making.findViewById(R.id.progres_prosus)));
        My_Creation list = next(making, My_Creation.class);
        File[] made = new File(prosus.base_dir).listFiles((dir, name) -> name.endsWith(".pdf"));
        assertEquals(pages == 0 ? 0 : 1, made.length);
        if (pages > 0) {
            assertEquals(true, made[0].getName().matches("Image2Pdf\\d+\\.pdf"));
            assertEquals(pages, new PdfReader(made[0].getPath()).getNumberOfPages());
        }
        assertEquals(made.length, ((RecyclerView) list.findViewById(R.id.recyc_file)).getAdapter().getItemCount());
    }

    @Test
    @Config(shadows = AnsweringScanner.class)
    public void photosPickedInGooglePhotosBecomeAPdfWithOnePagePerImage() throws Exception {
        made(pickInGooglePhotos(pickedTwo("1.png", "2.jpg")), 2);
        // The scanner must have been called from a thread other than the main looper's.
        assertNotSame(Looper.getMainLooper().getThread(), AnsweringScanner.scannedOn);
        // Only the PDF may remain in the folder, with nothing else from the making left beside it.
        assertEquals(1, new File(prosus.base_dir).listFiles().length);
    }

    @Test
    public void aSinglePickWithoutClipDataBecomesAOnePagePdf() throws Exception {
        // A single pick arrives as the intent's data with no ClipData, and must still give a
        // one-page PDF.
        made(pickInGooglePhotos(new Intent().setData(Uri.parse("content://photos.test/2.jpg"))), 1);
    }

    @Test
    public void aPdfThatCannotBeMadeIsReportedAndLeavesNoFile() throws Exception {
        // With the WebP photo among the picks, creation must fail as a whole, even though 1.png
        // alone could make a page.
        made(pickInGooglePhotos(pickedTwo("1.png", "3.webp")), 0);
        assertEquals("The PDF could not be created", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(shadows = AnsweringScanner.class)
    public void pdfListShowsOpensSharesAndDeletes() throws Exception {
        // a.pdf gets 3000 bytes, b.PDF an upper-case extension, and c.jpg is no PDF; the count of
        // 2 below means the list matches the extension in any case and skips other files.
        File dir = new File(prosus.base_dir);
        dir.mkdirs();
        File pdf = new File(dir, "a.pdf");
        try (FileOutputStream out = new FileOutputStream(pdf)) {
            out.write(new byte[3000]);
        }
        new File(dir, "b.PDF").createNewFile();
        new File(dir, "c.jpg").createNewFile();
        My_Creation screen = Robolectric.buildActivity(My_Creation.class).setup().get();
        RecyclerView rows = screen.findViewById(R.id.recyc_file);
        assertEquals(2, rows.getAdapter().getItemCount());
        View row = null;
        // Rows are found by their shown name, since the list's order is not asserted.
        for (int i = 0; i < 2; i++) {
            View candidate = rows.findViewHolderForAdapterPosition(i).itemView;
            if (((TextView) candidate.findViewById(R.id.single_file_name)).getText().toString().equals("a.pdf")) {
                row = candidate;
            }
        }
        // Integer division by 1024 gives 2 (3000/1024 ≈ 2.93); dividing by 1000, or rounding,
        // would give 3.
        assertEquals("2KB", ((TextView) row.findViewById(R.id.siz_file)).getText().toString());
        assertEquals(false, ((TextView) row.findViewById(R.id.created_date)).getText().toString().isEmpty());

        row.performClick();
        // Opening uses an application/pdf VIEW intent, and reading its Uri back must give all 3000
        // bytes.
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        try (InputStream in = screen.getContentResolver().openInputStream(view.getData())) {
            assertEquals(3000, in.available());
        }

        row.findViewById(R.id.btnShare).performClick();
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", send.getType());
        // The PDF list shares with a "Reduce Image" text, unlike the WebP list's "Photo Resizer".
        assertEquals("Reduce Image : " + Glob.app_link, send.getStringExtra(Intent.EXTRA_TEXT));

        // Delete first asks for confirmation; only its OK button removes the file and the row.
        row.findViewById(R.id.btnDel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnok).performClick();
        assertFalse(pdf.exists());
        assertEquals(1, rows.getAdapter().getItemCount());
    }
}
