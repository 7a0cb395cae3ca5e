/*
 * Builds its layout in code as a single ImageView that fills the screen with centre-crop scaling.
 * It shows the text stored under set_bit_wallpaper_all, decoded by
 * SelectWallpaperActivity.decodeBitmap; when nothing is stored, the view stays empty.
 */
package crys.rainbowclock.photo.lock.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import crys.rainbowclock.photo.lock.util.PreferenceHelper;

/**
 * Previews the lock screen: the stored wallpaper, full screen.
 */
public class LockStylePreviewActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView preview = new ImageView(this);
        preview.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The test finds this image as child 0 of android.R.id.content, so it must stay the bare
        // content view.
        setContentView(preview);
        String wallpaper = PreferenceHelper.getString(getApplicationContext(), "set_bit_wallpaper_all", null);
        if (wallpaper != null) {
            preview.setImageBitmap(SelectWallpaperActivity.decodeBitmap(wallpaper));
        }
    }
}
