/*
 * Checks that getScreenshotService, once created and started, reacts to a new file in
 * Pictures/Screenshots. It should start ControlActivity with the file's full path and the new-task
 * flag. FileObserver reports events on a thread of its own, so the test polls for the started
 * activity instead of expecting it at once.
 */
package org.Obrovia.LongScreen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class getScreenshotServiceTest {

    @Test
    public void eachNewScreenshotOpensControlActivityWithItsPath() throws Exception {
        File screenshots = ControlActivityTest.folder("Screenshots");
        // create starts the observer; the folder is made first so there is something to watch.
        Robolectric.buildService(getScreenshotService.class, G.intent).create().startCommand(0, 1);

        // Writing the PNG creates the file, which fires the CREATE event.
        String path = ControlActivityTest.png(screenshots, "shot.png", 30, 40);

        ShadowApplication app = shadowOf((Application) RuntimeEnvironment.getApplication());
        Intent started = null;
        // The loop waits up to about two seconds in 20 ms steps for the observer thread to start
        // the activity.
        for (int i = 0; i < 100 && started == null; i++) {
            Thread.sleep(20);
            started = app.getNextStartedActivity();
        }
        assertEquals(ControlActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(path, started.getStringExtra("path"));
        // Masking with the flag checks that it is set while ignoring any other flags on the
        // intent.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
