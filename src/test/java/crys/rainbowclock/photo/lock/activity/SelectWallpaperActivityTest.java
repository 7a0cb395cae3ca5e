/*
 * Robolectric tests that drive SelectWallpaperActivity through its three sources: a gallery pick
 * followed by a crop, an HD list from a local HTTP server, and the colour dialog. They check what
 * lands in the default SharedPreferences and on screen. Helpers build single-colour bitmaps, write
 * them as PNGs in a temporary folder, and compare their size plus the centre pixel. serve() starts
 * a WallpaperServer on that folder, points wallpaper.api.url at it and makes AsyncTasks run
 * inline, and stopServer shuts it down after each test. Results of started activities are fed back
 * by hand through ShadowActivity.receiveResult.
 */
package crys.rainbowclock.photo.lock.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import crys.rainbowclock.photo.lock.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import wallpaperserver.WallpaperServer;

@RunWith(RobolectricTestRunner.class)
public class SelectWallpaperActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    private HttpServer server;

    @After
    public void stopServer() {
        if (server != null) {
            // Stopping with no delay closes the server before the next test starts.
            server.stop(0);
        }
    }

    private static SelectWallpaperActivity start() {
        // setup() runs create, start, postCreate, resume and visible, so views and click listeners
        // exist when the test touches them.
        return Robolectric.buildActivity(SelectWallpaperActivity.class).setup().get();
    }

    private static Bitmap image(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    private static void assertShows(ImageView view, int width, int height, int color) {
        assertImage(((BitmapDrawable) view.getDrawable()).getBitmap(), width, height, color);
    }

    private static void assertImage(Bitmap bitmap, int width, int height, int color) {
        assertEquals(width + "x" + height, bitmap.getWidth() + "x" + bitmap.getHeight());
        // Only the centre pixel is checked, which is enough for single-colour images; for a 3x2
        // image that is pixel (1,1).
        assertEquals(color, bitmap.getPixel(width / 2, height / 2));
    }

    private File png(String name, Bitmap bitmap) throws Exception {
        File file = new File(folder.getRoot(), name);
        try (FileOutputStream os = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        return file;
    }

    /** Serves the test folder, points the app at it, runs tasks at once; returns the address. */
    private String serve() throws Exception {
        server = WallpaperServer.start(folder.getRoot(), 0);
        // The address is built from the port the running server reports, so the app and the
        // assertions use the same base.
        String address = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        System.setProperty("wallpaper.api.url", address);
        // With a direct executor, doInBackground runs during execute(), but onPostExecute is still
        // posted to the main looper, which is why idle() follows the clicks.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        return address;
    }

    private static void idle() {
        // The main looper is paused, so posted main-thread work runs only when it is drained here.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the gallery row and answers the storage request; when granted, picks a 64x64 image. */
    private Intent pickFromGallery(SelectWallpaperActivity activity, int grant) throws Exception {
        activity.findViewById(R.id.linSelectFromGallery).performClick();
        ShadowActivity screen = shadowOf(activity);
        // This clears any intent started by the click itself, so the next read sees only what the
        // permission answer starts.
        screen.getNextStartedActivity();
        // The callback is called directly with request code 200, as BaseActivity uses. A grant of
        // 0 is PERMISSION_GRANTED and -1 is PERMISSION_DENIED.
        activity.onRequestPermissionsResult(200, new String[] {screen.getLastRequestedPermission().requestedPermissions[0]}, new int[] {grant});
        Intent pick = screen.getNextStartedActivity();
        // The intent is null when access was refused, because no ACTION_PICK was started.
        if (pick != null) {
            assertEquals(Intent.ACTION_PICK, pick.getAction());
            // The pick is answered with a file Uri to a 64x64 red PNG. The activity is then
            // expected to start the crop, and that intent is returned.
            screen.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png("picked.png", image(64, 64, Color.RED)))));
            pick = screen.getNextStartedActivity();
        }
        return pick;
    }

    private CropImage crop(SelectWallpaperActivity activity, Intent cropIntent, int button) {
        // The crop screen runs as its own activity from the app's intent. Its result code and
        // intent are then handed back to the selector.
        CropImage crop = Robolectric.buildActivity(CropImage.class, cropIntent).setup().get();
        crop.findViewById(button).performClick();
        // On cancel, the result is RESULT_CANCELED with a null intent, as CropImage sets in
        // onCreate.
        shadowOf(activity).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        return crop;
    }

    @Test
    public void opensWithStoredThumbnailsAndColour() {
        // commit() writes synchronously, so the values are in place before the activity reads them
        // in onCreate.
        prefs.edit().putString("set_bit_wallpaper_gallery", SelectWallpaperActivity.encodeBitmap(image(9, 16, Color.RED)))
                .putString("set_bit_wallpaper_hd", SelectWallpaperActivity.encodeBitmap(image(16, 9, Color.BLUE)))
                .putInt("set_bit_color", Color.GREEN).commit();
        SelectWallpaperActivity activity = start();
        assertShows(activity.findViewById(R.id.imgSelectFromGallery), 9, 16, Color.RED);
        assertShows(activity.findViewById(R.id.imgSelectFromLibrary), 16, 9, Color.BLUE);
        assertEquals(Color.GREEN, ((ColorDrawable) activity.findViewById(R.id.imgSelectFromColor).getBackground()).getColor());
    }

    @Test
    public void backFinishesWithSlide() {
        SelectWallpaperActivity activity = start();
        activity.findViewById(R.id.imgBack).performClick();
        assertTrue(activity.isFinishing());
        // Checks that the back click passed push_right_in as the enter animation of the pending
        // transition.
        assertEquals(R.anim.push_right_in, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
    }

    @Test
    public void bitmapHelpersRoundTripAndCopyWhole() throws Exception {
        Bitmap made = image(3, 2, Color.YELLOW);
        // One off-colour corner pixel shows that the round trip keeps individual pixels, not just
        // the size and fill.
        made.setPixel(2, 1, Color.MAGENTA);
        Bitmap back = SelectWallpaperActivity.decodeBitmap(SelectWallpaperActivity.encodeBitmap(made));
        assertImage(back, 3, 2, Color.YELLOW);
        assertEquals(Color.MAGENTA, back.getPixel(2, 1));

        // The data is 2500 bytes with a non-zero last byte, so a copy that stopped early or
        // dropped the tail fails the array comparison.
        byte[] data = new byte[2500];
        data[2499] = 7;
        ByteArrayOutputStream copy = new ByteArrayOutputStream();
        SelectWallpaperActivity.copyStream(new ByteArrayInputStream(data), copy);
        assertArrayEquals(data, copy.toByteArray());
    }

    @Test
    public void galleryPickIsCroppedStoredAndPreviewed() throws Exception {
        // The stored position must come back as the preview intent's position extra.
        prefs.edit().putInt("lock_style_position", 2).commit();
        SelectWallpaperActivity activity = start();
        // The 64x64 pick comes back as 36x64, so the app must ask CropImage for a 9:16 aspect
        // (64*9/16 = 36).
        crop(activity, pickFromGallery(activity, 0), R.id.btnCrop);
        String stored = prefs.getString("set_bit_wallpaper_gallery", null);
        // The gallery thumbnail and the active wallpaper must hold the same encoded text.
        assertEquals(stored, prefs.getString("set_bit_wallpaper_all", null));
        assertImage(SelectWallpaperActivity.decodeBitmap(stored), 36, 64, Color.RED);
        assertShows(activity.findViewById(R.id.imgSelectFromGallery), 36, 64, Color.RED);
        // After a successful crop, the selector's next started activity is the lock preview.
        Intent previewIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(2, previewIntent.getIntExtra("position", -1));

        Activity preview = Robolectric.buildActivity(LockStylePreviewActivity.class, previewIntent).setup().get();
        // The preview's bare ImageView is the first child of the content frame.
        assertShows((ImageView) preview.<ViewGroup>findViewById(android.R.id.content).getChildAt(0), 36, 64, Color.RED);
    }

    @Test
    public void refusedAccessOrCancelledCropStoresNothing() throws Exception {
        SelectWallpaperActivity activity = start();
        // On refusal, no pick intent is started.
        assertNull(pickFromGallery(activity, -1));
        // The second tap is granted; cancelling the crop must store nothing and start no preview.
        CropImage crop = crop(activity, pickFromGallery(activity, 0), R.id.btnCancel);
        assertNull(shadowOf(crop).getResultIntent());
        assertNull(prefs.getString("set_bit_wallpaper_all", null));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void hdListIsFetchedCachedAndPickedWallpaperShown() throws Exception {
        png("a.png", image(10, 20, Color.RED));
        png("b.png", image(20, 10, Color.BLUE));
        String address = serve();
        ActivityController<SelectWallpaperActivity> screen = Robolectric.buildActivity(SelectWallpaperActivity.class).setup();
        screen.get().findViewById(R.id.linSelectFromLibrary).performClick();
        idle();
        // Entry 1 is expected to be the full address of b.png, so the cached list holds absolute
        // URLs in file-name order.
        assertEquals(address + "b.png", new JSONArray(prefs.getString("hd_wallpaper_array", null)).getString(1));
        // Once the list is fetched and cached, the app opens the HD picker.
        Intent pickerIntent = shadowOf(screen.get()).getNextStartedActivity();

        // The selector is paused here so that resume() later shows it re-reading the stored HD
        // thumbnail, as on return from the picker.
        screen.pause();
        SelectHDWallpaperActivity picker = Robolectric.buildActivity(SelectHDWallpaperActivity.class, pickerIntent).setup().get();
        ListView list = picker.findViewById(R.id.lstWallpapers);
        assertEquals(2, list.getCount());
        // Tapping row 1 picks b.png, a 20x10 blue image. The inline executor downloads it, and
        // idle() runs onPostExecute, which saves it and finishes the picker.
        list.performItemClick(null, 1, 1);
        idle();
        assertTrue(picker.isFinishing());
        assertEquals(prefs.getString("set_bit_wallpaper_hd", null), prefs.getString("set_bit_wallpaper_all", null));
        screen.resume();
        assertShows(screen.get().findViewById(R.id.imgSelectFromLibrary), 20, 10, Color.BLUE);
    }

    @Test
    public void libraryRowWhenAnsweredBadlyOfflineOrCached() throws Exception {
        SelectWallpaperActivity activity = start();
        // The reply's success field is 0, and the app must treat that as failure: show the
        // slow-connection toast, cache nothing and open nothing.
        Files.write(new File(folder.getRoot(), "bad.json").toPath(), "{\"success\":0}".getBytes());
        // serve() sets the property to the base address, and this line narrows it to the bad file.
        System.setProperty("wallpaper.api.url", serve() + "bad.json");
        activity.findViewById(R.id.linSelectFromLibrary).performClick();
        idle();
        assertEquals("Slow internet connection! Try again later", ShadowToast.getTextOfLatestToast());
        assertNull(prefs.getString("hd_wallpaper_array", null));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // With no active network, the toast appears without idling, so the connectivity check
        // happens before any request.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity.findViewById(R.id.linSelectFromLibrary).performClick();
        assertEquals("No internet connection.", ShadowToast.getTextOfLatestToast());

        // The network is still off, so a cached list, even an empty one, must be checked before
        // connectivity and must open the picker directly.
        prefs.edit().putString("hd_wallpaper_array", "[]").commit();
        activity.findViewById(R.id.linSelectFromLibrary).performClick();
        assertEquals(SelectHDWallpaperActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Taps the colour row, then the swatch at index, then the dialog's button. */
    private void pickColour(SelectWallpaperActivity activity, int index, int button) {
        activity.findViewById(R.id.linSelectFromColor).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((ViewGroup) shadowOf(dialog).getView()).getChildAt(index).performClick();
        dialog.getButton(button).performClick();
        idle();
    }

    @Test
    public void colourPickerStoresChosenColourOnlyOnOk() {
        // A non-zero blur is stored beforehand so that the reset to 0 after OK can be seen.
        prefs.edit().putFloat("lock_wallpaper_blur_radious", 5f).commit();
        SelectWallpaperActivity activity = start();
        // Picking swatch 5 and then Cancel must store neither a colour nor a wallpaper.
        pickColour(activity, 5, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(-1, prefs.getInt("set_bit_color", -1));
        assertNull(prefs.getString("set_bit_wallpaper_all", null));

        // Swatch 4 must be hue 120, pure green; with 12 swatches, 360*4/12 = 120.
        pickColour(activity, 4, AlertDialog.BUTTON_POSITIVE);
        assertEquals(Color.GREEN, prefs.getInt("set_bit_color", -1));
        // The colour wallpaper is a solid bitmap the size of the display.
        assertImage(SelectWallpaperActivity.decodeBitmap(prefs.getString("set_bit_wallpaper_all", null)),
                activity.getResources().getDisplayMetrics().widthPixels, activity.getResources().getDisplayMetrics().heightPixels, Color.GREEN);
        // Choosing a colour resets the stored blur radius to 0.
        assertEquals(0f, prefs.getFloat("lock_wallpaper_blur_radious", -1), 0);
        assertEquals(Color.GREEN, ((ColorDrawable) activity.findViewById(R.id.imgSelectFromColor).getBackground()).getColor());
    }
}
