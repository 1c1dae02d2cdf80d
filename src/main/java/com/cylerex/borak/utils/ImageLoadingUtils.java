package com.cylerex.borak.utils;

import android.graphics.BitmapFactory;

/**
 * Sizing helper for decoding large pictures.
 */
public class ImageLoadingUtils {

    /**
     * Largest power of two to subsample by while the decoded picture stays at least reqWidth by
     * reqHeight. The options must hold the picture's bounds (outWidth, outHeight). For example
     * 4000x3000 for 612x459 gives 4, decoding at 1000x750.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }
}
