/*
 * Application subclass that holds process-wide static state shared by the activities: the
 * application context, an intent for getScreenshotService, the list of screenshots waiting to be
 * stitched, and two values read from preferences at startup.
 */
package org.Obrovia.LongScreen;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.StrictMode;

import java.util.ArrayList;

public class G extends Application {
    public static Context context;
    public static Intent intent;
    /**
     * Shared between launches of ControlActivity: pieces are stitched in list order, and
     * openScreenshot empties it.
     */
    public static ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
    public static boolean isRunned;
    public static int appRunTime;

    public static final String KEY_APP_RUNTIME = "RunTime";
    public static final String KEY_APP_IS_RUNNED = "IsRunned";
    public static final String KEY_DIRECTION = "IS_DOWNWARD_DIRECTION";

    @Override
    public void onCreate() {
        super.onCreate();

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        // Installs a VM policy built with no detections, replacing the one in effect.
        StrictMode.setVmPolicy(builder.build());

        // Set before any activity runs, so code that uses G.context finds it non-null.
        context = getApplicationContext();
        intent = new Intent(getApplicationContext(), getScreenshotService.class);

        // Stored as strings: Boolean.valueOf is true only for "true", ignoring case, and
        // Integer.valueOf throws on any non-numeric text.
        isRunned = Boolean.valueOf(PreferencesHelper.readFromPreferences(getApplicationContext(), KEY_APP_IS_RUNNED, "false"));
        appRunTime = Integer.valueOf(PreferencesHelper.readFromPreferences(getApplicationContext(), KEY_APP_RUNTIME, "0"));

    }
}
