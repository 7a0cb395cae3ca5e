/*
 * Fetches the whole body of a URL as a UTF-8 string over HttpURLConnection, copied with
 * SelectWallpaperActivity.copyStream. The base address comes from the system property
 * wallpaper.api.url, which the tests point at a local server; without it, the default is
 * localhost.
 */
package crys.rainbowclock.photo.lock.util;

import android.util.Log;

import crys.rainbowclock.photo.lock.activity.SelectWallpaperActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class WallpaperApi {

    public static String getApiUrl() {
        return System.getProperty("wallpaper.api.url", "http://localhost:8080/");
    }

    /**
     * Method 1 is a GET. Returns the body, or "" when the request fails, which no JSON parse
     * accepts.
     */
    public String fetch(String url, int method) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Any method value other than 1 sends POST, and no request body is written.
            connection.setRequestMethod(method == 1 ? "GET" : "POST");
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // For status codes of 400 and above, getInputStream throws, so those responses also
            // end as "".
            try (InputStream is = connection.getInputStream()) {
                SelectWallpaperActivity.copyStream(is, body);
            }
            return body.toString("UTF-8");
        } catch (Exception e) {
            Log.e("WallpaperApi", "fetch failed", e);
            return "";
        }
    }
}
