/*
 * The uri variant streams the picked content into a local file in 8 KB chunks and then hands the
 * path to the path variant. The path variant reads the EXIF orientation, decodes the whole image,
 * rotates it and writes it back over the same file as JPEG. A failure while copying returns before
 * any rotation is tried.
 */
package com.branoro.air.ui.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Makes picked or taken photos upright: the EXIF rotation is applied to the pixels. */
public class PhotoBitmapUtils {

    /** Copies the picture at uri into filePath, then turns it upright. */
    public static void amendRotatePhoto(Uri uri, String filePath, Context context) {
        File file = new File(filePath);
        // Creates any missing parent directories so that FileOutputStream can open the target.
        file.getParentFile().mkdirs();
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        amendRotatePhoto(filePath);
    }

    /** Rewrites the JPEG at filePath rotated by its EXIF orientation; upright files stay untouched. */
    public static void amendRotatePhoto(String filePath) {
        int degree = readPictureDegree(filePath);
        // Orientation that is normal, absent, unreadable or mirrored maps to 0, so nothing is
        // decoded or rewritten.
        if (degree == 0) {
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        if (bitmap == null) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // Passing true for filter smooths the rotation. For 90 or 270 degrees the result swaps
        // width and height, so 4000x3000 becomes 3000x4000.
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        try (OutputStream out = new FileOutputStream(filePath)) {
            // Quality is 90 out of 100, and the file is overwritten in place.
            rotated.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static int readPictureDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }
}
