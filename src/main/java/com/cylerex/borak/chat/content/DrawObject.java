/*
 * Groups a drawing path with the paint used for it and a bitmap, as public fields that the
 * constructor sets.
 */
package com.cylerex.borak.chat.content;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Path;

public class DrawObject {

    public Path path;
    public Paint paint;
    public Bitmap bitmap;

    public DrawObject(Path path, Paint paint, Bitmap mBitmap) {
        this.path = path;
        this.paint = paint;
        bitmap = mBitmap;
    }
}
