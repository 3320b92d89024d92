/*
 * While it runs, watches Pictures/Screenshots and opens ControlActivity for each file created
 * there, passing the file's full path as the "path" extra. Watching starts in onCreate and stops
 * in onDestroy. The service cannot be bound, so only starting it keeps it alive.
 */
package org.Obrovia.LongScreen;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.FileObserver;
import android.os.IBinder;

import java.io.File;

/**
 * Watches Pictures/Screenshots while it runs and opens ControlActivity with the "path" of each
 * file created there.
 */
public class getScreenshotService extends Service {

    FileObserver observer;

    @Override
    public void onCreate() {
        super.onCreate();

        // The trailing separator lets the plain concatenation path + file below form the full file
        // path.
        final String path = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "Screenshots" + File.separator;

        // Only CREATE is watched, so a file that is overwritten or moved into the folder opens
        // nothing.
        observer = new FileObserver(path, FileObserver.CREATE) {
            @Override
            public void onEvent(int event, String file) {
                Intent intent = new Intent(getApplicationContext(), ControlActivity.class);
                // A service has no task of its own, so the activity needs a new task to start from
                // here.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("path", path + file);
                startActivity(intent);
            }
        };
        observer.startWatching();
    }

    @Override
    public void onDestroy() {
        observer.stopWatching();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses binding.
        return null;
    }
}
