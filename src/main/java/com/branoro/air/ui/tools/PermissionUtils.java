/*
 * Each public request method checks a fixed set of permissions and asks the system only for those
 * still missing. Each uses its own request code, so the activity's result callback can tell the
 * requests apart. startActionCapture uses the same check for the camera and, once the permission
 * is granted, launches the camera app with a FileProvider URI for the target file.
 */
package com.branoro.air.ui.tools;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions the app asks for, and the camera capture that needs one of them.
 */
public class PermissionUtils {

    /**
     * These request codes are passed to requestPermissions and come back to the activity in its
     * permission result callback.
     */
    private static final int REQUEST_NETWORK = 201;
    private static final int REQUEST_LOCATION = 202;
    private static final int REQUEST_STORAGE = 203;
    private static final int REQUEST_CAMERA = 204;

    /** Asks for those of the permissions not granted yet; returns true when all are granted. */
    private static boolean request(Activity activity, int requestCode, String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // When everything is already granted, no dialog is shown and the caller can go on at once.
        // The public request methods ignore this result.
        if (missing.isEmpty()) return true;
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        return false;
    }

    public static void requestNetWorkPermission(Activity activity) {
        request(activity, REQUEST_NETWORK, Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.CHANGE_NETWORK_STATE);
    }

    public static void requestLocationPermission(Activity activity) {
        request(activity, REQUEST_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    public static void requestStoragePermission(Activity activity) {
        request(activity, REQUEST_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Opens the camera writing its photo to file; without the camera permission it asks for it instead. */
    public static void startActionCapture(Activity activity, File file, int requestCode) {
        // After the user grants the permission, nothing resumes the capture, so startActionCapture
        // has to be invoked again to open the camera.
        if (!request(activity, REQUEST_CAMERA, Manifest.permission.CAMERA)) return;
        file.getParentFile().mkdirs();
        // The authority is the package name plus ".fileprovider", which must match the
        // FileProvider declared for the app.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }
}
