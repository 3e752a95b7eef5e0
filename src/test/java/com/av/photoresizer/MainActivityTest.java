/*
 * Tests the tools screen: converting picked images to WebP and seeing them in the WebP list, the
 * gate that opens a screen while closing itself for a while, and the dialog shown when Google
 * Photos is missing. The converter test checks each output's RIFF/WEBP header and decoded size.
 * The gate test advances the main looper's clock to follow the application's timer flag. The
 * dialog test runs for both buttons, then installs Google Photos to see that no dialog appears.
 */
package com.av.photoresizer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.av.photoresizer.ConvertImage.ConvertImageMainActivity;
import com.av.photoresizer.Webp.WebpListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;

/** The home tools screen's converter, its interstitial gate and its Google Photos guard. */
public class MainActivityTest extends AppTest {

    @Test
    public void convertWritesPickedImagesAsWebpThatTheWebpListShows() throws Exception {
        // The sizes given here are compared below with the sizes decoded from the WebP files.
        photo("a.jpg", 300, 200);
        photo("b.png", 120, 160);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.convert).performClick();
        ConvertImageMainActivity convert = next(main, ConvertImageMainActivity.class);
        convert.findViewById(R.id.btn_select_images).performClick();
        pick(convert, 300, 0, 1);

        assertEquals("2/2 images converted to WebP", text(convert, R.id.txt_convert_status));
        int[][] sizes = {{300, 200}, {120, 160}};
        String[] names = {"a.webp", "b.webp"};
        for (int i = 0; i < 2; i++) {
            File webp = new File(appDir("/Webp Image"), names[i]);
            // A WebP file begins with a 12-byte RIFF header: "RIFF" at bytes 0-3, a four-byte
            // size, then "WEBP" at bytes 8-11.
            byte[] head = new byte[12];
            try (FileInputStream in = new FileInputStream(webp)) {
                in.read(head);
            }
            assertEquals("RIFF", new String(head, 0, 4));
            assertEquals("WEBP", new String(head, 8, 4));
            BitmapFactory.Options options = new BitmapFactory.Options();
            // inJustDecodeBounds fills only outWidth and outHeight, so conversion must keep each
            // photo's size, e.g. 300x200 for a.webp.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(webp.getPath(), options);
            assertArrayEquals(sizes[i], new int[]{options.outWidth, options.outHeight});
        }
        // Once both files are converted, the screen must go on to the WebP list, which must show
        // them.
        WebpListActivity list = next(convert, WebpListActivity.class);
        assertEquals(2, ((RecyclerView) list.findViewById(R.id.recylerWeb)).getAdapter().getItemCount());
    }

    @Test
    public void gatedTapClosesTheGateForADelayAndWithNoAdOpensTheScreenAtOnce() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GlobalClass app = (GlobalClass) main.getApplication();
        // The timer flag is a string; it is "true" before any tap, and the first gated tap sets it
        // to "false".
        assertEquals("true", app.getTimer());
        main.findViewById(R.id.convert).performClick();
        assertEquals("false", app.getTimer());
        next(main, ConvertImageMainActivity.class);

        // Ten simulated seconds later the flag is still "false", yet a second tap still opens the
        // converter.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        main.findViewById(R.id.convert).performClick();
        assertEquals("false", app.getTimer());
        next(main, ConvertImageMainActivity.class);

        // Twenty more seconds, thirty in all since the first tap, bring the flag back to "true".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals("true", app.getTimer());
        // The interstitial stub never loads, so isLoaded is false and the carddd view must not be
        // shown.
        assertFalse(app.mInterstitialAd1.isLoaded());
        assertFalse(shown(main.findViewById(R.id.carddd)));
    }

    @Test
    public void withoutGooglePhotosABlockingDialogFinishesTheScreen() {
        // Each button is tried on a fresh screen, since either one must finish the activity.
        for (int button : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals("Install Google Photos?", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
            // Not cancelable, so the back key or a tap outside cannot dismiss it without a choice.
            assertFalse(shadowOf(dialog).isCancelable());
            dialog.getButton(button).performClick();
            // Lets work posted by the click run before isFinishing is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(main.isFinishing());
            if (button == DialogInterface.BUTTON_POSITIVE) {
                Intent store = shadowOf(main).getNextStartedActivity();
                assertEquals(Intent.ACTION_VIEW, store.getAction());
                assertTrue(store.getDataString().endsWith("id=com.google.android.apps.photos"));
            }
        }
        // With Google Photos installed, a new screen must show no dialog: the latest dialog stays
        // the one from the loop, and the screen keeps running.
        Dialog last = ShadowDialog.getLatestDialog();
        installGooglePhotos();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertSame(last, ShadowDialog.getLatestDialog());
        assertFalse(main.isFinishing());
    }
}
