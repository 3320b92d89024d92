/*
 * Robolectric tests for MainActivity and its effect on stitching. They check that launching asks
 * for storage access and starts getScreenshotService, and that files in Pictures/ChatScreenshot
 * are listed with thumbnails and open in a viewer when tapped. They also check that a missing
 * folder gives an empty list. The checkbox test runs two ControlActivity rounds to show that the
 * stored direction changes the stitched size.
 */
package org.Obrovia.LongScreen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static MainActivity launch() {
        // Each call builds a new activity and runs it through resume, so its list reflects the
        // folder at that moment.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void launchAsksForStorageAndStartsTheService() {
        MainActivity activity = launch();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals(getScreenshotService.class.getName(), service.getComponent().getClassName());
    }

    @Test
    public void listsStitchedImagesWithThumbnailsAndOpensATappedOne() throws Exception {
        File stitched = ControlActivityTest.folder("ChatScreenshot");
        ControlActivityTest.png(stitched, "a.jpg", 30, 40);
        // The files hold PNG data despite their .jpg names.
        ControlActivityTest.png(stitched, "b.jpg", 50, 20);

        RecyclerView list = launch().findViewById(R.id.lstImages);
        // Two files in the folder give two laid-out rows.
        assertEquals(2, list.getChildCount());
        ImageView thumbnail = list.getChildAt(0).findViewById(R.id.imgPicture);
        // The loop polls up to 100 times, sleeping 20 ms and then running the main looper 100 ms
        // ahead, so work posted back to the main thread gets a chance to fill the thumbnail.
        for (int i = 0; i < 100 && thumbnail.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertNotNull(thumbnail.getDrawable());

        list.getChildAt(0).performClick();
        // The viewer start shows up on the application's shadow rather than the activity's.
        Intent view = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/*", view.getType());
        // Both this line and onResume call listFiles on the same folder, so index 0 is the first
        // row.
        assertEquals(Uri.fromFile(stitched.listFiles()[0]), view.getData());
    }

    @Test
    public void missingFolderGivesAnEmptyList() {
        // With no ChatScreenshot folder, listFiles gives null and the adapter gets an empty list.
        assertEquals(0, ((RecyclerView) launch().findViewById(R.id.lstImages)).getAdapter().getItemCount());
    }

    @Test
    public void checkedBoxIsStoredAndMakesEndStitchSideBySide() throws Exception {
        ((CheckBox) launch().findViewById(R.id.chkDirection)).performClick();
        // A second, new activity shows the box checked, so the click must have been saved to
        // preferences.
        assertTrue(((CheckBox) launch().findViewById(R.id.chkDirection)).isChecked());

        // This class clears the shared queue itself because it has no setup method doing so.
        G.bitmaps.clear();
        File screenshots = ControlActivityTest.folder("Screenshots");
        ControlActivityTest.click(ControlActivityTest.control(ControlActivityTest.png(screenshots, "a.png", 30, 40)), R.id.btnNext);
        ControlActivityTest.click(ControlActivityTest.control(ControlActivityTest.png(screenshots, "b.png", 50, 20)), R.id.btnEnd);

        Bitmap jpeg = BitmapFactory.decodeFile(ControlActivityTest.folder("ChatScreenshot").listFiles()[0].getPath());
        // Side by side, a 30x40 and a 50x20 screenshot give width 30 + 50 = 80.
        assertEquals(80, jpeg.getWidth());
        // The height is the taller of the two, 40.
        assertEquals(40, jpeg.getHeight());
    }
}
