/*
 * Lets the user choose a lock-screen wallpaper from one of three sources and saves it in
 * preferences as Base64 PNG text. The sources are a gallery photo cropped to 9:16, a downloaded HD
 * list, or a solid color. The gallery path runs from the storage-access result to the image
 * picker, copies the pick into tempPhotoFile, sends that file to CropImage, then decodes it,
 * stores it and opens a preview. The library path opens SelectHDWallpaperActivity, first fetching
 * and caching the image list through HdWallpaperLoader if none is cached. The color path renders a
 * screen-sized bitmap in the chosen color. Ads load only when the isAdVisible resource is true,
 * and an interstitial is offered on back.
 */
package crys.rainbowclock.photo.lock.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.github.ybq.android.spinkit.style.DoubleBounce;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;

import crys.rainbowclock.photo.lock.R;
import crys.rainbowclock.photo.lock.util.NetworkUtils;
import crys.rainbowclock.photo.lock.util.PreferenceHelper;
import crys.rainbowclock.photo.lock.util.WallpaperApi;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectWallpaperActivity extends BaseActivity {
    /**
     * Scratch file shared by the gallery flow: onCreate sets its location, request 0 writes the
     * picked image into it, openCropper passes its path to CropImage, and request 3 decodes it; it
     * is null until onCreate runs.
     */
    private File tempPhotoFile;
    ImageView backButton, galleryImage, libraryImage, colorImage;
    LinearLayout galleryLayout, libraryLayout, colorLayout;
    /**
     * Created by showProgressDialog when HdWallpaperLoader starts and dismissed in its
     * onPostExecute.
     */
    Dialog progressDialog;
    /**
     * These two stay null when isAdVisible is false or ad setup throws, so each use checks for
     * null first.
     */
    private InterstitialAd interstitialAd;
    private NativeExpressAdView nativeAdView;

    /**
     * Reverses encodeBitmap, with the same Base64.DEFAULT flag used when encoding. If the
     * bytes are not an image, BitmapFactory returns null.
     */
    public static Bitmap decodeBitmap(String settingValue) {
        byte[] decodedByte = Base64.decode(settingValue, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);
    }

    /**
     * Stores a bitmap as preference text by compressing it to PNG and Base64-encoding the bytes;
     * PNG is lossless, so the quality argument of 100 does not change the output.
     */
    public static String encodeBitmap(Bitmap bitmapValue) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmapValue.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] storeByteArray = baos.toByteArray();
        return Base64.encodeToString(storeByteArray, Base64.DEFAULT);
    }

    /**
     * Writes only count bytes per pass because read may fill less than the buffer; a 2500-byte
     * stream is copied as 1024, 1024 and 452 bytes before read returns -1. Neither stream is
     * closed here, so the caller owns both.
     */
    public static void copyStream(InputStream is, OutputStream os) throws IOException {
        final int buffer_size = 1024;
        byte[] bytes = new byte[buffer_size];
        while (true) {
            int count = is.read(bytes, 0, buffer_size);
            if (count == -1)
                break;
            os.write(bytes, 0, count);
        }
    }

    /**
     * Shows a borderless, untitled dialog whose progress bar spins a DoubleBounce animation; any
     * exception is swallowed, so on failure no dialog appears and the caller carries on.
     */
    private void showProgressDialog() {
        try {
            progressDialog = new Dialog(SelectWallpaperActivity.this, R.style.Dialog_No_Border);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setContentView(R.layout.dlg_progress);
            ProgressBar progressWheel = progressDialog.findViewById(R.id.progressPasscode);
            DoubleBounce doubleBounce = new DoubleBounce();
            progressWheel.setIndeterminateDrawable(doubleBounce);
            progressDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Request code 0 is the one onActivityResult matches to copy the picked image into the temp
     * file.
     */
    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, 0);
    }

    /**
     * Passes the temp file path with a 9:16 aspect ratio (for example 900 by 1600 pixels); the
     * code-3 branch of onActivityResult then decodes that same path.
     */
    private void openCropper() {
        Intent intent = new Intent(this, CropImage.class);
        intent.putExtra("image-path", tempPhotoFile.getPath());
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", 9);
        intent.putExtra("aspectY", 16);
        startActivityForResult(intent, 3);
    }

    private void showInterstitialAd() {
        if(getResources().getBoolean(R.bool.isAdVisible)) {
            if (interstitialAd != null && interstitialAd.isLoaded()){
                interstitialAd.show();
            }
        }
    }

    /**
     * Request code 200 starts the gallery pick; any other code is ignored.
     */
    @Override
    public void onStorageAccessResult(int requestCode) {
        if (requestCode == 200) {
            openGallery();
        }
    }

    /**
     * A denial does nothing, so the screen stays unchanged and no message is shown.
     */
    @Override
    public void onStorageAccessDenied(int requestCode) {

    }

    /**
     * Opens a flower-wheel picker seeded with the saved color; when none is saved it defaults to
     * -1, which has all bits set and is opaque white in ARGB. Only the OK button saves anything,
     * while live selection changes and Cancel are ignored. If the builder throws, the error is
     * logged and no picker appears.
     */
    public void showColorPicker() {
        try {
            com.flask.colorpicker.builder.ColorPickerDialogBuilder
                    .with(SelectWallpaperActivity.this).setTitle("Choose color")
                    .initialColor(PreferenceHelper.getInt(getApplicationContext(), "set_bit_color", -1))
                    .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER).density(12)
                    .setOnColorSelectedListener(new OnColorSelectedListener() {
                        @Override
                        public void onColorSelected(int selectedColor) {

                        }
                    })
                    .setPositiveButton("OK", new com.flask.colorpicker.builder.ColorPickerClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int selectedColor,
                                      Integer[] allColors) {
                            // Builds a full-screen bitmap filled with the chosen color so it can
                            // be stored the same way as a photo; on a 1080 by 1920 display that is
                            // 1080*1920*4 = 8,294,400 bytes of ARGB_8888 pixels before PNG
                            // compression.
                            DisplayMetrics metrics = new DisplayMetrics();
                            getWindowManager().getDefaultDisplay().getMetrics(metrics);
                            int screenWidth = metrics.widthPixels;
                            int screenHeight = metrics.heightPixels;
                            Bitmap bg = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
                            bg.eraseColor(selectedColor);
                            String bitmaptxt = encodeBitmap(bg);
                            // Saves the raw color for the next picker's initial value and for the
                            // swatch. Writes the bitmap to the shared wallpaper key that the
                            // gallery path also writes, and resets the blur radius to zero.
                            PreferenceHelper.putInt(getApplicationContext(), "set_bit_color", selectedColor);
                            PreferenceHelper.putString(getApplicationContext(), "set_bit_wallpaper_all", bitmaptxt);
                            PreferenceHelper.putFloat(getApplicationContext(), "lock_wallpaper_blur_radious", 0.0f);
                            colorImage.setBackgroundColor(selectedColor);
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .build().show();
        } catch (Exception e) {
            Log.e("Tag", "" + e);
        }
    }

    /**
     * Handles two chained results. Code 0 copies the picked image into the temp file and launches
     * the cropper. Code 3 decodes the cropped file, stores it and opens LockStylePreviewActivity
     * with the saved lock-style position (default 0). Any other code with RESULT_OK goes straight
     * to super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Cancelled results are dropped without calling super.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    try {
                        // Try-with-resources closes both streams before openCropper runs, so the
                        // cropper gets a fully written file; if the copy fails, the error is
                        // logged and the cropper is not opened.
                        try (InputStream is = getContentResolver().openInputStream(intent.getData());
                             OutputStream os = new FileOutputStream(tempPhotoFile)) {
                            copyStream(is, os);
                        }
                        openCropper();
                    } catch (Exception e) {
                        Log.e("Tag", "Error while creating temp file", e);
                    }
                    break;
                case 3:
                    if (intent.getStringExtra("image-path") != null) {
                        // The image is read from the temp path; the returned extra is only checked
                        // for null.
                        Bitmap photo = BitmapFactory.decodeFile(tempPhotoFile.getPath());
                        try {
                            galleryImage.setImageBitmap(photo);
                            String bitmaptxt = encodeBitmap(photo);
                            // Both keys get the same text. The gallery key feeds this screen's
                            // thumbnail on the next onCreate. The shared key is also written by
                            // the color picker, so it holds whichever choice was made last.
                            PreferenceHelper.putString(getApplicationContext(), "set_bit_wallpaper_gallery", bitmaptxt);
                            PreferenceHelper.putString(getApplicationContext(), "set_bit_wallpaper_all", bitmaptxt);
                            Toast.makeText(getApplicationContext(), "Wallpaper set successfully!", Toast.LENGTH_SHORT).show();
                            Intent intnt = new Intent(this,LockStylePreviewActivity.class);
                            intnt.putExtra("position",PreferenceHelper.getInt(getApplicationContext(),PreferenceHelper.LOCK_STYLE_POSITION,0));
                            startActivity(intnt);
                            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // no cropped image: skip the default result handling
                        return;
                    }
                    break;
            }
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * Shows the interstitial only when ads are enabled and one has finished loading, then closes
     * with the right-slide animation.
     */
    @Override
    public void onBackPressed() {
        showInterstitialAd();
        super.onBackPressed();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_wallpaper2);
        if(getResources().getBoolean(R.bool.isAdVisible)) {
            try {
                nativeAdView = findViewById(R.id.adViewNative);
                AdRequest adRequest = new AdRequest.Builder()
                        .build();
                // Without a network the native view is hidden, but a load is still requested; the
                // same AdRequest is reused for the interstitial. Any exception skips the rest of
                // ad setup and leaves the ad fields as they were.
                if (NetworkUtils.isNetworkAvailable(this)) {
                    nativeAdView.setVisibility(View.VISIBLE);
                } else {
                    nativeAdView.setVisibility(View.GONE);
                }
                nativeAdView.loadAd(adRequest);
                interstitialAd = new InterstitialAd(this);
                interstitialAd.setAdUnitId(getString(R.string.INTRESTITIAL_AD_PUB_ID));
                interstitialAd.loadAd(adRequest);
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void a() {
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        backButton = findViewById(R.id.imgBack);
        galleryImage = findViewById(R.id.imgSelectFromGallery);
        libraryImage = findViewById(R.id.imgSelectFromLibrary);
        colorImage = findViewById(R.id.imgSelectFromColor);
        galleryLayout = findViewById(R.id.linSelectFromGallery);
        libraryLayout = findViewById(R.id.linSelectFromLibrary);
        colorLayout = findViewById(R.id.linSelectFromColor);

        // Restores the gallery thumbnail from the stored Base64 PNG when one exists.
        if (PreferenceHelper.getString(getApplicationContext(), "set_bit_wallpaper_gallery", null) != null) {
            galleryImage.setImageBitmap(decodeBitmap(PreferenceHelper.getString(getApplicationContext(), "set_bit_wallpaper_gallery", null)));
        }
        // Shows the saved color, or -1 (opaque white) when none is saved.
        colorImage.setBackgroundColor(PreferenceHelper.getInt(getApplicationContext(), "set_bit_color", -1));

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        galleryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // requestStorageAccess is inherited; the gallery opens later, from
                // onStorageAccessResult with code 200.
                requestStorageAccess();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        libraryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A cached list under hd_wallpaper_array skips the network. Otherwise the list is
                // fetched once, cached by HdWallpaperLoader, and the same screen opens.
                if (PreferenceHelper.getString(SelectWallpaperActivity.this, "hd_wallpaper_array", null) != null) {
                    Intent intent = new Intent(SelectWallpaperActivity.this, SelectHDWallpaperActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                } else {
                    if (NetworkUtils.isNetworkAvailable(SelectWallpaperActivity.this)) {
                        new HdWallpaperLoader()
                                .execute();
                    } else {
                        Toast.makeText(SelectWallpaperActivity.this, "No internet connection.", Toast.LENGTH_SHORT) .show();
                    }
                }
            }
        });

        colorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showColorPicker();
            }
        });

        // Uses shared external storage when it is mounted and app-private files otherwise; the
        // file name is fixed, so each pick overwrites the one before.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            tempPhotoFile = new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg");
        } else {
            tempPhotoFile = new File(getFilesDir(), "temp_photo.jpg");
        }
    }

    @Override
    public void onDestroy() {
        if (nativeAdView != null) {
            nativeAdView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (nativeAdView != null) {
            nativeAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        // Refreshes the library thumbnail on every resume, so coming back to this screen shows
        // whatever HD wallpaper is stored at that moment.
        if (PreferenceHelper.getString(getApplicationContext(), "set_bit_wallpaper_hd", null) != null)
            libraryImage.setImageBitmap(decodeBitmap(PreferenceHelper.getString(getApplicationContext(), "set_bit_wallpaper_hd", null)));
        super.onResume();
        if (nativeAdView != null) {
            nativeAdView.resume();
        }
    }

    /**
     * Fetches the HD wallpaper list off the main thread while a progress dialog is shown.
     * doInBackground returns the img_list array as JSON text, or null. onPostExecute either caches
     * the list and opens SelectHDWallpaperActivity, or shows a retry toast.
     */
    private class HdWallpaperLoader extends AsyncTask<Void, Void, String> {
        WallpaperApi wallpaperApi = new WallpaperApi();
        private String url = WallpaperApi.getApiUrl();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        @Override
        protected String doInBackground(Void... arg0) {
            String jsonAsString = wallpaperApi.fetch(url, 1);
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(jsonAsString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                // Every failure ends in null. Unparsable text leaves jsonObject null, so success
                // becomes 0. A missing key throws and is caught. Any success value other than 1 is
                // rejected, so {"success":1} without img_list still returns null.
                int success = jsonObject != null ? jsonObject.getInt("success") : 0;
                if (success == 1) {
                    return jsonObject.getJSONArray("img_list").toString();
                }
            } catch (JSONException | NullPointerException ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String wallpaper_list) {
            super.onPostExecute(wallpaper_list);
            if (wallpaper_list != null) {
                PreferenceHelper.putString(SelectWallpaperActivity.this, "hd_wallpaper_array", wallpaper_list);
                Intent intent = new Intent(SelectWallpaperActivity.this, SelectHDWallpaperActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            } else {
                Toast.makeText(SelectWallpaperActivity.this, "Slow internet connection! Try again later", Toast.LENGTH_SHORT).show();
            }
            // The dialog is closed after either outcome.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

        }
    }
}
