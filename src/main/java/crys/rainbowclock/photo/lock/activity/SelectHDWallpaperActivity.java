/*
 * Reads a JSON array of image addresses from preferences into the list behind a ListView. Tapping
 * a row starts a background download of that address and encodes the decoded bitmap with
 * SelectWallpaperActivity.encodeBitmap. Back on the main thread, the text is saved under two keys
 * and the screen closes. A failed download or an image that cannot be decoded leaves preferences
 * untouched and the screen open.
 */
package crys.rainbowclock.photo.lock.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import crys.rainbowclock.photo.lock.R;
import crys.rainbowclock.photo.lock.util.PreferenceHelper;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Lists the cached HD wallpaper addresses ("hd_wallpaper_array"); a tap downloads that image and
 * stores it as the HD thumbnail and the active wallpaper.
 */
public class SelectHDWallpaperActivity extends AppCompatActivity {
    /**
     * The list is filled once in onCreate, before the adapter is made, and row positions index
     * straight into it.
     */
    private final List<String> wallpapers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_hd_wallpaper);
        try {
            // A missing key parses as "[]", which gives an empty list. A stored value that is not
            // valid JSON throws in the constructor, so nothing is added.
            JSONArray list = new JSONArray(PreferenceHelper.getString(this, "hd_wallpaper_array", "[]"));
            for (int i = 0; i < list.length(); i++) {
                wallpapers.add(list.getString(i));
            }
        } catch (JSONException e) {
            Log.e("Tag", "" + e);
        }
        ListView listView = findViewById(R.id.lstWallpapers);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, wallpapers));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The task runs on AsyncTask's executor; the tests swap in a direct executor so
                // the download finishes during execute().
                new WallpaperDownloader().execute(wallpapers.get(position));
            }
        });
    }

    private class WallpaperDownloader extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {
            // Any failure, such as a malformed address or a network error, is logged and becomes
            // null.
            try (InputStream is = new URL(urls[0]).openStream()) {
                Bitmap wallpaper = BitmapFactory.decodeStream(is);
                // decodeStream returns null for data that is not an image, and that is also passed
                // on as null.
                return wallpaper != null ? SelectWallpaperActivity.encodeBitmap(wallpaper) : null;
            } catch (Exception e) {
                Log.e("Tag", "Error while downloading " + urls[0], e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(String bitmaptxt) {
            // Null means the download or the decode failed: nothing is stored, no toast is shown,
            // and the list stays open for another tap.
            if (bitmaptxt == null) {
                return;
            }
            // The same text becomes both the HD thumbnail and the active wallpaper; the test
            // checks that the two values are equal.
            PreferenceHelper.putString(getApplicationContext(), "set_bit_wallpaper_hd", bitmaptxt);
            PreferenceHelper.putString(getApplicationContext(), "set_bit_wallpaper_all", bitmaptxt);
            Toast.makeText(getApplicationContext(), "Wallpaper set successfully!", Toast.LENGTH_SHORT).show();
            finish();
        }
    }
}
