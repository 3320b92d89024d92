/*
 * Robolectric tests for ControlActivity, driven through real files under emulated external
 * storage. Helpers create Pictures subfolders, write blank PNGs of chosen sizes, and launch the
 * activity with or without a "path" extra. The tests check the image shown, that Next queues a
 * screenshot in G.bitmaps, and that End stacks the queue into one JPEG in Pictures/ChatScreenshot
 * and opens it. They also check the cases where End cannot write and the activity stays open.
 */
package org.Obrovia.LongScreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.text.format.DateFormat;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class ControlActivityTest {

    @Before
    public void clearQueue() {
        // Next adds to G.bitmaps and End empties it, so clearing it first keeps one test's queued
        // screenshots out of the next.
        G.bitmaps.clear();
    }

    /** Pictures/name under the external storage, made as a phone has it. */
    static File folder(String name) {
        File folder = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES + File.separator + name);
        // mkdirs is harmless when the folder already exists, so tests can ask for the same folder
        // more than once.
        folder.mkdirs();
        return folder;
    }

    /** Writes a PNG of the given size into the given folder and returns its path. */
    static String png(File folder, String name, int width, int height) throws IOException {
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The pixels are all left at their default; only the width and height matter to these
            // tests.
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    static ControlActivity control(String path) {
        Intent intent = new Intent();
        // Leaving out the extra lets a test launch the activity as if no screenshot path came with
        // it.
        if (path != null) {
            intent.putExtra("path", path);
        }
        // setup runs the activity through create, start and resume, so the image has already been
        // loaded when this returns.
        return Robolectric.buildActivity(ControlActivity.class, intent).setup().get();
    }

    /** Clicks Next or End and tells whether the activity closed. */
    static boolean click(ControlActivity activity, int button) {
        activity.findViewById(button).performClick();
        // isFinishing turns true once the activity calls finish, so it stands for closing.
        return activity.isFinishing();
    }

    @Test
    public void showsTheScreenshotOfPathOrNothingWithoutIt() throws IOException {
        ImageView img = control(png(folder("Screenshots"), "a.png", 30, 40)).findViewById(R.id.imgScreenshot);
        Bitmap shown = ((BitmapDrawable) img.getDrawable()).getBitmap();
        assertEquals(30, shown.getWidth());
        assertEquals(40, shown.getHeight());

        assertNull(((ImageView) control(null).findViewById(R.id.imgScreenshot)).getDrawable());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void closesWhenThePathNeverBecomesAnImage() {
        // Native graphics decode the real file, so a path with no file behind it yields no image
        // at all.
        assertTrue(control(new File(folder("Screenshots"), "missing.png").getPath()).isFinishing());
    }

    @Test
    public void nextQueuesTheScreenshotAndCloses() throws IOException {
        ControlActivity activity = control(png(folder("Screenshots"), "a.png", 30, 40));
        assertTrue(click(activity, R.id.btnNext));
        assertEquals(1, G.bitmaps.size());
        // Next queues the very bitmap the activity holds, not a copy.
        assertSame(activity.bitmap, G.bitmaps.get(0));
    }

    @Test
    public void endStacksTheQueueIntoOneJpegAndOpensIt() throws IOException {
        File screenshots = folder("Screenshots");
        click(control(png(screenshots, "a.png", 30, 40)), R.id.btnNext);
        ControlActivity activity = control(png(screenshots, "b.png", 50, 20));
        // With a 30x40 screenshot queued and a 50x20 one on screen, End stacks them top to bottom.
        assertTrue(click(activity, R.id.btnEnd));

        File[] stitched = folder("ChatScreenshot").listFiles();
        assertEquals(1, stitched.length);
        assertTrue(stitched[0].getName().endsWith(".jpg"));
        Bitmap jpeg = BitmapFactory.decodeFile(stitched[0].getPath());
        assertEquals(50, jpeg.getWidth());
        // The width is the wider of the two, 50, and the height is the sum 40 + 20 = 60.
        assertEquals(60, jpeg.getHeight());

        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/*", view.getType());
        assertEquals(Uri.fromFile(stitched[0]), view.getData());
        // A successful End leaves the queue empty for the next round.
        assertTrue(G.bitmaps.isEmpty());
    }

    @Test
    public void endStaysOpenWhenThereIsNoPicturesFolder() throws IOException {
        File screenshot = File.createTempFile("shot", ".png");
        // The screenshot sits in the temp folder, so nothing creates Pictures and End has no
        // folder to write into.
        ControlActivity activity = control(png(screenshot.getParentFile(), screenshot.getName(), 30, 40));
        assertFalse(click(activity, R.id.btnEnd));
        assertFalse(new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES).exists());
    }

    @Test
    public void endStaysOpenWhenTheJpegCannotBeOpened() throws IOException {
        ControlActivity activity = control(png(folder("Screenshots"), "a.png", 30, 40));
        // A folder stands where End would write the JPEG in each of the next few seconds.
        long now = System.currentTimeMillis();
        for (int second = 0; second < 10; second++) {
            // Names use the same pattern End is expected to use, and ten seconds of names allow
            // for the clock moving on before the click.
            new File(folder("ChatScreenshot"), DateFormat.format("yyyy-MM-dd HH:mm:ss", now + second * 1000L) + ".jpg").mkdir();
        }
        assertFalse(click(activity, R.id.btnEnd));
        // No viewer is started when the JPEG cannot be written.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void settingsItemIsHandled() {
        ControlActivity activity = control(null);
        RoboMenu menu = new RoboMenu(activity);
        assertTrue(activity.onCreateOptionsMenu(menu));
        // The settings item must be reported as handled.
        assertTrue(activity.onOptionsItemSelected(menu.findItem(R.id.action_settings)));
    }
}
