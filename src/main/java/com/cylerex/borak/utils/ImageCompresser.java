/*
 * Shrinks an image file to fit within 612 by 816 pixels, keeping the aspect ratio. It draws the
 * result onto a new ARGB bitmap, turns it to match the EXIF orientation, and writes it as JPEG at
 * quality 50. The new file path comes from TaskUtils.getFileName and is returned. The Uri overload
 * first resolves the path and returns null for a non-image MIME type; the path overload skips that
 * check.
 */
package com.cylerex.borak.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * takes a image path, returns the path of the compressed image
 */
public class ImageCompresser {
    private static String TAG = "com.cylerex.borak.utils.ImageCompresser";

    /**
     * takes an uri, returns the compressed image path or null if it doesn't point to an image.
     */
    public static String compressImage(Context context, Uri uri) throws Exception {
        String path = FileUtils.getPath(context, uri);
        File file = new File(path);

        String mime = FileUtils.getMimeType(file);
        Log.w(TAG, " mime type " + mime);

        // Both a missing MIME type and one without "image" in it give null rather than an
        // exception.
        if (TaskUtils.isEmpty(mime))
            return null;
        else if (!mime.contains("image"))
            return null;

        return getCompressedImagePath(path);
    }

    /**
     * takes the image path, returns the compressed image path
     */
    public static String compressImage(Context context, String path) throws Exception {
        return getCompressedImagePath(path);
    }

    private static String getCompressedImagePath(String path) throws Exception {

        Log.d(TAG, "image path " + path);

        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without loading pixels, so the bitmap
        // returned here is null.
        options.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);

        int actualHeight = options.outHeight;
        int actualWidth = options.outWidth;
        // Target size, worked through: 4000x3000 has ratio 1.33, more than 0.75, so it scales by
        // 612/4000 to 612x459. 1000x3000 has ratio 0.33, so it scales by 816/3000 to 272x816.
        // 3000x4000 matches 0.75 exactly and becomes 612x816. Images already within both limits
        // keep their size.
        float imgRatio = (float) actualWidth / actualHeight;
        float maxHeight = 816.0f;
        float maxWidth = 612.0f;
        float maxRatio = maxWidth / maxHeight;

        //width and height values are set maintaining the aspect ratio of the image

        if (actualHeight > maxHeight || actualWidth > maxWidth) {
            if (imgRatio < maxRatio) {
                imgRatio = maxHeight / actualHeight;
                actualWidth = (int) (imgRatio * actualWidth);
                actualHeight = (int) maxHeight;
            } else if (imgRatio > maxRatio) {
                imgRatio = maxWidth / actualWidth;
                actualHeight = (int) (imgRatio * actualHeight);
                actualWidth = (int) maxWidth;
            } else {
                actualHeight = (int) maxHeight;
                actualWidth = (int) maxWidth;
            }
        }

        // The sample size comes from ImageLoadingUtils using the target size, so the decoder reads
        // a smaller version of the file instead of the full image.
        options.inSampleSize = ImageLoadingUtils.calculateInSampleSize(options, actualWidth, actualHeight);
        options.inJustDecodeBounds = false;
        options.inDither = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inTempStorage = new byte[16 * 1024];

        try {
            // A failed decode or out-of-memory error leaves bitmap null, because the bounds-only
            // decode above returned null; the check below turns that into an IOException.
            bitmap = BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();
        }

        if (bitmap == null)
            throw new IOException("Unable to decode image " + path);

        Bitmap scaledBitmap = null;

        try {
            scaledBitmap = Bitmap.createBitmap(actualWidth, actualHeight, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();
            throw new IOException("Unable to allocate image " + path, exception);
        }

        // After the real decode, outWidth and outHeight hold the sampled bitmap's size. These
        // ratios stretch it to the exact target: a decoded width of 1000 and a target of 612 give
        // 0.612.
        float ratioX = actualWidth / (float) options.outWidth;
        float ratioY = actualHeight / (float) options.outHeight;
        float middleX = actualWidth / 2.0f;
        float middleY = actualHeight / 2.0f;

        Matrix scaleMatrix = new Matrix();
        // Scaling about the canvas centre, with the bitmap drawn centred on that point, makes the
        // scaled image fill the canvas exactly.
        scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

        Canvas canvas = new Canvas(scaledBitmap);
        canvas.setMatrix(scaleMatrix);
        canvas.drawBitmap(bitmap, middleX - bitmap.getWidth() / 2, middleY - bitmap.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));

        //check the rotation of the image and display it properly
        try {
            ExifInterface exif = new ExifInterface(path);
            // A missing orientation tag reads as 0 and matches no branch, so the matrix stays
            // identity and nothing turns. A 90 or 270 turn swaps the output's width and height.
            int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
            Log.d("EXIF", "Exif: " + exifOrientation);
            Matrix matrix = new Matrix();
            if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
                matrix.postRotate(90);
                Log.d("EXIF", "Exif: " + exifOrientation);
            } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
                matrix.postRotate(180);
                Log.d("EXIF", "Exif: " + exifOrientation);
            } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
                matrix.postRotate(270);
                Log.d("EXIF", "Exif: " + exifOrientation);
            }
            scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Each call gets a fresh destination from TaskUtils under "CompressedImages"; the source
        // file is left as it is.
        String compressedImagePath = TaskUtils.getFileName("CompressedImages");

        FileOutputStream out;

        try {
            out = new FileOutputStream(compressedImagePath);
            try {
                //write the compressed bitmap at the destination specified by filename.
                scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
            } finally {
                // Closes the stream even when compress throws.
                out.close();
            }

        } catch (FileNotFoundException e) {
            // A destination that cannot be opened is logged and rethrown; other IOExceptions
            // propagate through the method's throws clause.
            e.printStackTrace();
            throw e;
        }

        return compressedImagePath;
    }
}
