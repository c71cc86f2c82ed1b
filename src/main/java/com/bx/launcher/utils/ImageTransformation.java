/*
 * A Glide transformation that copies the picture and paints a translucent black layer over it.
 * Because every instance is equal and shares one ID, Glide's memory and disk caches treat all uses
 * as the same transformation.
 */
package com.bx.launcher.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * Darkens a background picture so the details text drawn over it stays readable.
 */
public class ImageTransformation extends BitmapTransformation {

    // 60% black laid over the picture
    private static final int DIM_COLOR = 0x99000000;
    private static final String ID = "com.bx.launcher.utils.ImageTransformation." + DIM_COLOR;
    private static final byte[] ID_BYTES = ID.getBytes(Key.CHARSET);

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // The result keeps the source's size; `outWidth` and `outHeight` are not used.
        Bitmap result = pool.get(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(toTransform, 0, 0, null);
        // `drawColor` blends over the copied picture rather than replacing it.
        canvas.drawColor(DIM_COLOR);
        // Detaches the canvas, so the returned bitmap is no longer drawn through it.
        canvas.setBitmap(null);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        // There is no per-instance state, so any two instances must compare equal for Glide's
        // cache hits.
        return o instanceof ImageTransformation;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // `ID` contains `DIM_COLOR`, so changing the color changes the disk cache key and old
        // dimmed copies are not reused.
        messageDigest.update(ID_BYTES);
    }
}
