/*
 * Receives an image path, decodes the image once and shows it. The crop button replaces the file
 * with a centred crop saved as PNG and returns the path. The cancel button or a failed save
 * finishes with the RESULT_CANCELED result set up front in onCreate.
 */
package crys.rainbowclock.photo.lock.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import crys.rainbowclock.photo.lock.R;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Crops the image at "image-path" to the largest centred rectangle of aspect aspectX:aspectY and
 * writes it back to the same path. Success returns the "image-path" extra; cancel returns none.
 */
public class CropImage extends AppCompatActivity {
    private String imagePath;
    private Bitmap image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_image);
        imagePath = getIntent().getStringExtra("image-path");
        // The image is decoded once at full size, and crop() works on this bitmap rather than
        // re-reading the file.
        image = BitmapFactory.decodeFile(imagePath);
        ((ImageView) findViewById(R.id.imgCrop)).setImageBitmap(image);
        // This is the default result, so leaving by the cancel button, by back, or after a failed
        // save reports cancellation with no intent.
        setResult(RESULT_CANCELED);

        findViewById(R.id.btnCrop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                crop();
            }
        });
        findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void crop() {
        // The aspect extras are read when the button is tapped; if they are absent they default to
        // 1:1, a square.
        int aspectX = getIntent().getIntExtra("aspectX", 1);
        int aspectY = getIntent().getIntExtra("aspectY", 1);
        int width = image.getWidth();
        int height = image.getHeight();
        // Too wide for the aspect: keep the full height, else keep the full width.
        if (width * aspectY > height * aspectX) {
            // Example: a 64x64 image with aspect 9:16 gives 64*16 = 1024 > 64*9 = 576, so width
            // becomes 64*9/16 = 36 and the crop is 36x64. Integer division rounds down.
            width = height * aspectX / aspectY;
        } else {
            height = width * aspectY / aspectX;
        }
        // The offsets use the original size, so the crop is centred: (64 - 36) / 2 = 14 pixels
        // from the left and 0 from the top.
        Bitmap cropped = Bitmap.createBitmap(image, (image.getWidth() - width) / 2,
                (image.getHeight() - height) / 2, width, height);
        // This overwrites the source file in place, always as PNG; PNG is lossless, so the quality
        // value 100 has no effect.
        try (OutputStream os = new FileOutputStream(imagePath)) {
            cropped.compress(Bitmap.CompressFormat.PNG, 100, os);
        } catch (Exception e) {
            Log.e("CropImage", "Error while saving the crop", e);
            // The result stays RESULT_CANCELED from onCreate, so the caller receives no path.
            finish();
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("image-path", imagePath));
        finish();
    }
}
