/*
 * Shows one screenshot, read from the file named by the "path" extra, and adds it to the shared
 * G.bitmaps list when either button is pressed. Next only stores it and closes, so the list
 * collects pieces across several launches. End stores it and stitches every collected bitmap, in
 * the order added, into one JPEG. The stored boolean under G.KEY_DIRECTION chooses the layout:
 * true stitches side by side, false stacks them. After the file is saved, openScreenshot shows it
 * in a viewer and empties the list, so the next End starts a fresh image.
 */
package org.Obrovia.LongScreen;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

public class ControlActivity extends Activity {

    String path;
    ImageView img;
    /**
     * The decoded screenshot; it stays null when the intent has no "path" extra.
     */
    Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_control);

        Button btnNext = findViewById(R.id.btnNext);
        btnNext.setOnClickListener(view -> {
            // Appending without merging keeps earlier pieces in the list for a later End.
            G.bitmaps.add(bitmap);
            finish();
        });

        Button btnEnd = findViewById(R.id.btnEnd);
        btnEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("TAG", "Clicked");

                try {
                    G.bitmaps.add(bitmap);
                    // The stored default false means the images are stacked vertically unless the
                    // preference was set.
                    if(PreferencesHelper.readFromPreferences(G.context, G.KEY_DIRECTION, false)) {
                        mergeBitmapsHorizontally();
                    } else {
                        mergeBitmaps();
                    }
                    // Reached only when the merge succeeds. On IOException the activity stays
                    // open and this bitmap leaves G.bitmaps again, so End can be retried.
                    finish();
                } catch (IOException e) {
                    G.bitmaps.remove(G.bitmaps.size() - 1);
                    e.printStackTrace();
                }
            }
        });

        if (getIntent().hasExtra("path")) {
            path = getIntent().getExtras().getString("path");

            img = findViewById(R.id.imgScreenshot);

            // Keep decoding until the screenshot file is readable, for up to two seconds
            bitmap = BitmapFactory.decodeFile(path);
            int tries = 0;
            // Post-increment allows at most 20 retries after the first decode, each after a 100 ms
            // pause, about 2 s in all.
            while (bitmap == null && tries++ < 20) {
                SystemClock.sleep(100);
                bitmap = BitmapFactory.decodeFile(path);
            }
            // Closes without touching G.bitmaps, since a decode that never succeeds leaves nothing
            // to append.
            if (bitmap == null) {
                finish();
                return;
            }

            img.setImageBitmap(bitmap);

            Log.i("TAG", "THE PIC HAS BEEN CAPTURED!");
        }
    }

    /**
     * Lays the bitmaps left to right. Width is the sum and height is the
     * tallest, e.g. 720x1280 and 720x640 give 1440x1280.
     */
    public void mergeBitmapsHorizontally() throws IOException {
        Date now = new Date();

        String date = android.text.format.DateFormat.format("yyyy-MM-dd HH:mm:ss", now).toString();

        String path = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES  + File.separator + "ChatScreenshot" + File.separator;
        String mPath = path + date + ".jpg";

        File folder = new File(path);

        if (!folder.exists()) {
            folder.mkdir();
        }

        int vWidth = 0;
        int vHeight = 0;

        // Sums the widths and keeps the greatest height, giving the canvas size given in the doc
        // comment above.
        for (int i = 0; i <= G.bitmaps.size()-1; i++) {
            vWidth = vWidth + G.bitmaps.get(i).getWidth();
            if(G.bitmaps.get(i).getHeight() > vHeight) {
                vHeight = G.bitmaps.get(i).getHeight();
            }
        }

        Bitmap vTargetBitmap = Bitmap.createBitmap(vWidth, vHeight, Bitmap.Config.ARGB_8888);

        Canvas vCanvas = new Canvas(vTargetBitmap);

        // Running x offset; each bitmap starts where the previous one ended, e.g. 0 and then 720
        // for two 720-wide images.
        int vInsertX = 0;

        for (int i = 0; i <= G.bitmaps.size()-1; i++) {
            vCanvas.drawBitmap(G.bitmaps.get(i), vInsertX, 0, null);
            vInsertX = vInsertX + G.bitmaps.get(i).getWidth();
        }

        File imageFile = new File(mPath);

        // If a file with this name already exists, the output stream below overwrites it.
        imageFile.createNewFile();

        FileOutputStream outputStream = null;

        // The exception is logged and rethrown, so End's handler still takes the last bitmap back
        // off the list.
        try {
            outputStream = new FileOutputStream(imageFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw e;
        }

        int quality = 100;
        try {
            vTargetBitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
            outputStream.flush();
        } finally {
            outputStream.close();
        }

        // Runs only after the file is fully written; it also clears G.bitmaps.
        openScreenshot(imageFile);
    }

    /**
     * Stacks the bitmaps top to bottom. Width is the widest and height is the sum, e.g. 720x1280
     * and 720x640 give 720x1920; pixels to the right of a narrower image are not drawn.
     */
    public void mergeBitmaps() throws IOException {
        Date now = new Date();

        String date = android.text.format.DateFormat.format("yyyy-MM-dd HH:mm:ss", now).toString();

        String path = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "ChatScreenshot" + File.separator;
        String mPath = path + date + ".jpg";

        File folder = new File(path);

        if (!folder.exists()) {
            folder.mkdir();
        }

        int vWidth = 0;
        int vHeight = 0;

        for (int i = 0; i <= G.bitmaps.size()-1; i++) {
            if(G.bitmaps.get(i).getWidth() > vWidth) {
                vWidth = G.bitmaps.get(i).getWidth();
            }
            vHeight = vHeight + G.bitmaps.get(i).getHeight();
        }

        Bitmap vTargetBitmap = Bitmap.createBitmap(vWidth, vHeight, Bitmap.Config.ARGB_8888);

        Canvas vCanvas = new Canvas(vTargetBitmap);

        int vInsertY = 0;

        // Running y offset, advanced by each bitmap's height, so each image starts right below the
        // previous one.
        for (int i = 0; i <= G.bitmaps.size()-1; i++) {
            vCanvas.drawBitmap(G.bitmaps.get(i), 0, vInsertY, null);
            vInsertY = vInsertY + G.bitmaps.get(i).getHeight();
        }

        File imageFile = new File(mPath);

        imageFile.createNewFile();

        FileOutputStream outputStream = null;

        try {
            outputStream = new FileOutputStream(imageFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw e;
        }

        int quality = 100;
        try {
            vTargetBitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
            outputStream.flush();
        } finally {
            outputStream.close();
        }

        openScreenshot(imageFile);
    }

    private void openScreenshot(File imageFile) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // The new-task flag lets the viewer start as a separate task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Uri uri = Uri.fromFile(imageFile);
        intent.setDataAndType(uri, "image/*");
        startActivity(intent);

        // Clearing here, after the viewer starts, resets the collection that Next and End add to.
        G.bitmaps.clear();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_control, menu);
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // Consumes the settings item without taking any action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
