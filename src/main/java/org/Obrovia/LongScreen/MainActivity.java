/*
 * Starts the screenshot service, asks for permission to write external storage, and binds a
 * checkbox to the stored stitching direction. On every resume it reloads the list of stitched
 * images from Pictures/ChatScreenshot. A file stitched while another activity is in front
 * therefore shows up when the user returns.
 */
package org.Obrovia.LongScreen;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;

import org.Obrovia.LongScreen.screenshots.ImagesAdapter;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

/**
 * The launcher: starts the screenshot service, stores the stitching direction and lists the
 * stitched images.
 */
public class MainActivity extends Activity {

    /**
     * The activity creates this adapter once and keeps it; each onResume swaps in a fresh file
     * list, so rows never pile up.
     */
    ImagesAdapter adapter = new ImagesAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Request code 0 is never checked here, so the service and the list are set up whether or
        // not the user grants access.
        requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        startService(G.intent);

        CheckBox chkDirection = findViewById(R.id.chkDirection);
        // Unchecked until the user first ticks the box; the saved value is read again on every
        // create.
        chkDirection.setChecked(PreferencesHelper.readFromPreferences(this, G.KEY_DIRECTION, false));
        chkDirection.setOnCheckedChangeListener((view, isChecked) ->
                PreferencesHelper.saveToPreferences(this, G.KEY_DIRECTION, isChecked));

        RecyclerView lstImages = findViewById(R.id.lstImages);
        lstImages.setLayoutManager(new LinearLayoutManager(this));
        lstImages.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The folder that End writes; it is missing until the first stitch.
        File[] files = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "ChatScreenshot").listFiles();
        // listFiles gives null when the folder is missing or unreadable, and the empty list keeps
        // the adapter from ever holding null.
        adapter.setNames(files == null ? Collections.<File>emptyList() : Arrays.asList(files));
        adapter.notifyDataSetChanged();
    }
}
