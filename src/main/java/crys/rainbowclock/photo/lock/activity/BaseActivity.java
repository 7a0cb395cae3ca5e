/*
 * Routes the storage-permission flow into two abstract callbacks that subclasses implement.
 * requestStorageAccess either answers at once from the current grant or starts the system request.
 * onRequestPermissionsResult later turns the system's reply into a granted or denied callback that
 * carries the request code.
 */
package crys.rainbowclock.photo.lock.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v7.app.AppCompatActivity;

/**
 * Asks for storage access and reports the answer to the subclass under the request code 200.
 */
public abstract class BaseActivity extends AppCompatActivity {
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    public abstract void onStorageAccessResult(int requestCode);

    public abstract void onStorageAccessDenied(int requestCode);

    public void requestStorageAccess() {
        if (checkSelfPermission(STORAGE) == PackageManager.PERMISSION_GRANTED) {
            // When access is already granted no dialog appears, so the subclass callback runs
            // synchronously inside this call.
            onStorageAccessResult(200);
        } else {
            requestPermissions(new String[] {STORAGE}, 200);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The request code is passed through as received, not checked against 200. An empty
        // grantResults, as from a cancelled request, counts as denied, and only the first
        // permission's result is read.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            onStorageAccessResult(requestCode);
        } else {
            onStorageAccessDenied(requestCode);
        }
    }
}
