/*
 * Drives compression from MainActivity: the resize button opens a dialog, and a mode button there
 * starts the picker with request code 100. The picked rows arrive in CompressorActivity. Helpers
 * then press compress, choose radios and a quality, press done and let 2.5 s of main-thread time
 * pass. Results are checked through the written files' bounds and leading format bytes, the
 * screen's texts, and the AfterCompressActivity started next. Compressor and fileSize are also
 * exercised directly.
 */
package com.av.photoresizer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.av.photoresizer.Compress.activities.AfterCompressActivity;
import com.av.photoresizer.Compress.activities.CompressorActivity;
import com.av.photoresizer.Compress.compresser.Compressor;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

/** Compress one or several photos from the home tools screen; and Compressor's rules. */
public class CompressTest extends AppTest {

    private CompressorActivity openCompressor(int modeButton, int... rows) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.resize).performClick();
        // The mode button lives in the latest dialog, the one the resize button just opened.
        ShadowDialog.getLatestDialog().findViewById(modeButton).performClick();
        // 100 must match the request code MainActivity uses when it starts the picker.
        pick(main, 100, rows);
        return next(main, CompressorActivity.class);
    }

    /**
     * Order matters: compress is pressed first, then each radio in the order given, then quality
     * is set on the seek bar, and done comes last.
     */
    private void done(CompressorActivity screen, int quality, int... radios) {
        screen.findViewById(R.id.btn_compress).performClick();
        for (int radio : radios) {
            screen.findViewById(radio).performClick();
        }
        ((SeekBar) screen.findViewById(R.id.sb_quality)).setProgress(quality);
        screen.findViewById(R.id.btn_done).performClick();
        // Moves the main looper's clock 2.5 s forward, running any main-thread work due within
        // that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
    }

    private static byte[] head(File file, int from, int to) throws IOException {
        try (FileInputStream in = new FileInputStream(file)) {
            // Reads the first to bytes and keeps indexes from to to-1, e.g. 8..12 of a WebP file
            // is the RIFF form type.
            byte[] bytes = new byte[to];
            in.read(bytes);
            return Arrays.copyOfRange(bytes, from, to);
        }
    }

    private static void assertSize(File file, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Decodes bounds only. Width and height are compared as one "WxH" string so a failure
        // shows both sides.
        BitmapFactory.decodeFile(file.getPath(), options);
        assertEquals(width + "x" + height, options.outWidth + "x" + options.outHeight);
    }

    @Test
    public void compressOnePhotoIntoTheChosenFormat() throws Exception {
        // 1224x1632 is exactly twice 612x816, so the expected output is 612x816 at scale 0.5.
        File photo = photo("photo.jpg", 1224, 1632);
        CompressorActivity screen = openCompressor(R.id.btn_single_img, 0);
        // The width and height fields start at 612 and 816, the same numbers as Compressor's
        // defaults.
        assertEquals("612", screen.etWidth.getText().toString());
        assertEquals("816", screen.etHeight.getText().toString());
        assertEquals(screen.fileSize(photo.length()), text(screen, R.id.txt_image_size));

        View formats = screen.findViewById(R.id.rg_compression_format);
        assertTrue(shown(formats) && shown(screen.etWidth));
        // Simple mode hides both the format group and the size field; the format group is checked
        // again after done selects advance.
        screen.findViewById(R.id.rb_simple).performClick();
        assertFalse(shown(formats) || shown(screen.etWidth));
        // Seek bar 95 is expected to give quality 90, as asserted below; the activity maps the
        // value itself.
        done(screen, 95, R.id.rb_advance, R.id.rb_web_p);
        assertTrue(shown(formats));
        // Checks below read the screen's final state, so the test waits until it finishes.
        await(screen::isFinishing);
        assertEquals(90, screen.quality);
        // Output goes straight into the app folder and keeps the source's base name with the new
        // extension.
        File out = new File(appDir(""), "photo.webp");
        // Bytes 8 to 11 of a RIFF container hold the form type, which is WEBP for a WebP file.
        assertArrayEquals("WEBP".getBytes(), head(out, 8, 12));
        assertSize(out, 612, 816);
        assertTrue(out.length() < photo.length());
        assertEquals("Photo size after conversion : " + screen.fileSize(out.length()), text(screen, R.id.txt_image_size_after));
        // Memory saved is the source length minus the output length, formatted by the same
        // fileSize.
        assertEquals("Memory Saved : " + screen.fileSize(photo.length() - out.length()), text(screen, R.id.txt_saved_memory));

        AfterCompressActivity after = next(screen, AfterCompressActivity.class);
        assertEquals(1, ((RecyclerView) after.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void emptyWidthOrHeightOrAnUnreadablePhotoShowsAnErrorAndCompressesNothing() throws Exception {
        // The same DCIM folder photo() writes to, reached from the app folder's parent, which is
        // the storage root.
        File dcim = new File(appDir("").getParentFile(), "DCIM");
        dcim.mkdirs();
        // Text saved under a .jpg name has an image file name but cannot be decoded as an image.
        Files.write(new File(dcim, "scan.jpg").toPath(), "not an image".getBytes());
        CompressorActivity screen = openCompressor(R.id.btn_single_img, 0);
        // Width is checked before height. Each failed check sets an error on its field, and
        // afterwards the latest dialog is not showing.
        screen.etWidth.setText("");
        done(screen, 50);
        assertEquals("enter width", screen.etWidth.getError());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        screen.etWidth.setText("300");
        screen.etHeight.setText("");
        done(screen, 50);
        assertEquals("enter height", screen.etHeight.getError());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        screen.etHeight.setText("300");
        // With a valid size, the unreadable file makes compression fail. The screen reports this
        // in a toast naming the file and stays open.
        done(screen, 50);
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Could not compress scan.jpg", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        // No output is left, since compressToFile throws before it opens the output stream.
        assertEquals(0, appDir("").listFiles(File::isFile).length);
    }

    @Test
    public void compressSeveralPhotosAtTheDefaultBounds() throws Exception {
        // Sizes chosen so each bound limits one photo: 900x1400 is limited by height, 1400x900 by
        // width, and 300x200 is removed before compressing.
        photo("a.png", 900, 1400);
        photo("b.jpg", 1400, 900);
        photo("c.jpg", 300, 200);
        CompressorActivity screen = openCompressor(R.id.btn_multiple_img, 0, 1, 2);
        RecyclerView grid = screen.recyclerView;
        assertEquals(3, grid.getAdapter().getItemCount());

        // Position 2 is c.jpg; its info dialog is looked up by the tag "dialog".
        choose(grid, 2, R.id.itm_info);
        DialogFragment info = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("dialog");
        String shown = texts((ViewGroup) info.getView());
        File c = new File(appDir("").getParentFile(), "DCIM/c.jpg");
        assertTrue(shown, shown.contains("c.jpg") && shown.contains(c.getPath()) && shown.contains(screen.fileSize(c.length())));
        info.dismiss();

        // Removing position 2 leaves two cells, so only a and b are compressed.
        choose(grid, 2, R.id.itm_remove);
        assertEquals(2, grid.getAdapter().getItemCount());

        // Advance mode with JPEG, so a.png is written as a.jpg.
        done(screen, 3, R.id.rb_advance, R.id.rb_jpeg);
        await(screen::isFinishing);
        // Seek bar 3 is expected to give quality 10.
        assertEquals(10, screen.quality);
        assertTrue(text(screen, R.id.txt_file_location).startsWith("2/2 Photos are successfully compressed"));
        // a: scale min(612/900, 816/1400) = 0.583, so 900 becomes 525 and 1400 becomes 816.
        assertSize(new File(appDir(""), "a.jpg"), 525, 816);
        // b: scale min(612/1400, 816/900) = 0.437, so 1400 becomes 612 and 900 rounds to 393.
        assertSize(new File(appDir(""), "b.jpg"), 612, 393);
        // JPEG files start with the start-of-image marker FF D8.
        assertArrayEquals(new byte[]{(byte) 0xff, (byte) 0xd8}, head(new File(appDir(""), "b.jpg"), 0, 2));
        // Exactly two files, so the removed photo was not written.
        assertEquals(2, appDir("").listFiles(File::isFile).length);

        AfterCompressActivity after = next(screen, AfterCompressActivity.class);
        assertEquals(2, ((RecyclerView) after.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    /** Taps a grid cell and picks an item of the popup it opens. */
    private static void choose(RecyclerView grid, int position, int item) {
        // Tapping a cell opens a popup; its menu list is searched for in the latest popup window.
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        ListView menu = list(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        for (int i = 0; i < menu.getCount(); i++) {
            // Matches by menu item id rather than row, so the item order in the popup does not
            // matter.
            if (((android.view.MenuItem) menu.getItemAtPosition(i)).getItemId() == item) {
                menu.performItemClick(null, i, i);
            }
        }
        // Runs main-thread work the menu click posted before the caller checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search that returns the first ListView found, or null.
     */
    private static ListView list(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            ListView found = list(group.getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Reads only direct TextView children, one per line; nested views are skipped.
     */
    private static String texts(ViewGroup group) {
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof TextView) {
                all.append(((TextView) group.getChildAt(i)).getText()).append('\n');
            }
        }
        return all.toString();
    }

    @Test
    public void compressorKeepsTheAspectRatioWithinTheBoundsAndNeverEnlarges() throws Exception {
        File dir = appDir("/out");
        // Any Context serves; it only supplies the default cache folder, which is replaced here.
        Compressor compressor = new Compressor(Robolectric.setupActivity(Splash2Activity.class));
        File wide = compressor.setMaxWidth(100).setMaxHeight(100).setCompressFormat(Bitmap.CompressFormat.PNG)
                .setDestinationDirectoryPath(dir.getPath()).compressToFile(photo("wide.jpg", 1000, 250));
        // 1000x250 into 100x100: scale min(0.1, 0.4) = 0.1 gives 100x25, and PNG format turns
        // wide.jpg into wide.png.
        assertEquals(new File(dir, "wide.png"), wide);
        assertSize(wide, 100, 25);
        // A PNG signature has the letters PNG at bytes 1 to 3.
        assertArrayEquals("PNG".getBytes(), head(wide, 1, 4));
        // The same instance keeps its 100x100 bounds and PNG format; 40x60 stays 40x60 because
        // scale is capped at 1.
        assertSize(compressor.compressToFile(photo("small.png", 40, 60)), 40, 60);
        try {
            // A missing file leaves the bounds unset, so compressToFile throws IOException before
            // writing.
            compressor.compressToFile(new File(dir, "wide.png.missing"));
            throw new AssertionError("no exception");
        } catch (IOException expected) {
        }
    }

    @Test
    public void fileSizeUses1024BasedUnits() {
        // Only built, not set up: fileSize is called without onCreate running.
        CompressorActivity screen = Robolectric.buildActivity(CompressorActivity.class).get();
        assertEquals("0", screen.fileSize(0));
        // Values below 1024 stay in bytes, shown with a grouping separator.
        assertEquals("1,023 B", screen.fileSize(1023));
        assertEquals("1.5 KB", screen.fileSize(1536));
        assertEquals("1 MB", screen.fileSize(1024 * 1024));
        // 5 * 512 MB is 2560 MB, which is 2.5 GB in 1024-based units.
        assertEquals("2.5 GB", screen.fileSize(5L * 512 * 1024 * 1024));
    }
}
