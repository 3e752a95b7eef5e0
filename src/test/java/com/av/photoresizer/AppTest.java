/*
 * Abstract base for Robolectric tests that run with native graphics, so real bitmaps encode and
 * decode. Before each test it points prosus.base_dir at the current storage and empties
 * FileProvider's static root cache by reflection. Helpers write seeded random-pixel images, follow
 * and start the next launched screen, and drive the picker screen to hand its result back. They
 * also poll the main looper until a condition holds. AnsweringScanner is a Robolectric shadow that
 * answers scans at once and records the calling thread.
 */
package com.av.photoresizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.av.photoresizer.Pdf.prosus;
import com.nguyenhoanglam.imagepicker.ui.imagepicker.ImagePickerActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.Random;
import java.util.function.BooleanSupplier;

/** What the job tests share: real image files, and screens started the way the app starts them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {

    /** prosus and FileProvider find their folders once per process, but the test host gives each test new storage. */
    @Before
    public void foldersOfThisTestsStorage() throws Exception {
        // File.getPath drops a trailing separator, so the slash is appended again to keep the
        // value a folder prefix.
        prosus.base_dir = appDir("/Image Compressor/").getPath() + "/";
        // sCache is a private static field; getDeclaredField throws NoSuchFieldException if
        // FileProvider has no field of that name. Clearing the map makes the next lookup rebuild
        // roots from the current storage.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /**
     * sub is appended directly to the app name, so it must be empty or start with a slash, e.g.
     * "/out" gives <storage>/Photo Resizer/out.
     */
    protected static File appDir(String sub) {
        return new File(Environment.getExternalStorageDirectory(), Glob.app_name + sub);
    }

    /** A w x h photo of random pixels, so that compression has real work to do. */
    protected static File image(File dir, String name, int w, int h, Bitmap.CompressFormat format) throws IOException {
        // Creates the folder if needed; a file with the same name is overwritten.
        dir.mkdirs();
        int[] pixels = new int[w * h];
        // Seeded from the size, so the same w and h always give the same pixels, e.g. 1224x1632
        // seeds 1224*31+1632 = 39576.
        Random random = new Random(w * 31 + h);
        for (int i = 0; i < pixels.length; i++) {
            // The top byte fixed at 0xff makes every pixel fully opaque; only the 24 colour bits
            // are random.
            pixels[i] = 0xff000000 | random.nextInt(0x1000000);
        }
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Written at quality 100; the compress tests rely on this when they expect the output
            // to be smaller than the source.
            Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888).compress(format, 100, out);
        }
        return file;
    }

    /**
     * Any name not ending in .png is written as JPEG, whatever its extension, into DCIM at the
     * storage root.
     */
    protected static File photo(String name, int w, int h) throws IOException {
        return image(new File(Environment.getExternalStorageDirectory(), "DCIM"), name, w, h,
                name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG);
    }

    /** Takes the screen that from started, checks which it is, and starts it for real. */
    protected static <T extends Activity> T next(Activity from, Class<T> screen) {
        // Consumes the next intent recorded as started from from; if none was started this is null
        // and getComponent throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // setup() drives the screen through create, start, resume and visible, so its views exist
        // before the test touches them.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Opens the picker that caller started, ticks the rows, presses Done and hands the result back. */
    protected static void pick(Activity caller, int requestCode, int... rows) {
        // Fails unless caller's next start for a result used requestCode.
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        Activity picker = Robolectric.buildActivity(ImagePickerActivity.class, started.intent).setup().get();
        // The picker's layout is reached by position. Child 0 of the content root holds the list
        // at index 0 and the button that is pressed at index 1; a different picker layout breaks
        // this helper.
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ListView list = (ListView) root.getChildAt(0);
        for (int row : rows) {
            list.performItemClick(null, row, row);
        }
        root.getChildAt(1).performClick();
        // Passes the picker's result code and intent to caller, which runs caller's
        // onActivityResult for the original request.
        shadowOf(caller).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    protected static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 400 times with 25 ms sleeps, about 10 s in all. Each round runs queued
        // main-thread work, so callbacks posted from background work get delivered.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if the condition never became true within the polling limit.
        assertTrue(done.getAsBoolean());
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    protected static boolean shown(View view) {
        // Checks only the view's own flag; a visible view inside a gone parent still counts as
        // shown.
        return view.getVisibility() == View.VISIBLE;
    }

    protected static void installGooglePhotos() {
        // Registers the package by name only, so lookups of that package find it installed.
        PackageInfo info = new PackageInfo();
        info.packageName = "com.google.android.apps.photos";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** The device's media scanner, which answers each scan with a content Uri and notes the thread. */
    @Implements(MediaScannerConnection.class)
    public static class AnsweringScanner {
        /**
         * Static so tests can read it after the call; it keeps the last thread seen and is not
         * reset between tests.
         */
        static Thread scannedOn;

        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes, MediaScannerConnection.OnScanCompletedListener callback) {
            scannedOn = Thread.currentThread();
            for (String path : paths) {
                // The callback is optional. Each path gets its own call with a content Uri built
                // from the path's hash code, so the same path always maps to the same Uri.
                if (callback != null) {
                    callback.onScanCompleted(path, Uri.parse("content://media/external/file/" + path.hashCode()));
                }
            }
        }
    }
}
