/*
 * Glide transformation that draws the source through a bitmap shader into a new bitmap of the same
 * size, filled only within a rounded rectangle. The radius is kept in dp and converted to pixels
 * each time an image is transformed. getId feeds Glide's cache key.
 */
package com.torravo.travel.libs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide transformation that rounds the image's corners by roundSzDp.
 */
public class RoundRectangleTransform extends BitmapTransformation {
    private final int roundSzDp;

    public RoundRectangleTransform(Context context, int roundSzDp) {
        super(context);
        this.roundSzDp = roundSzDp;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // The output keeps the source size and ignores outWidth and outHeight. Glide's pool
        // provides a bitmap of that size when it has one; otherwise a new one is made.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // CLAMP on both axes. The rectangle matches the bitmap exactly, so source pixels map one
        // to one.
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float radius = TTUtils.dp2px(roundSzDp);
        // With width 200, height 100 and an 8 px radius, each corner becomes an 8 px quarter
        // circle and the rest is the source unchanged.
        new Canvas(result).drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        return result;
    }

    @Override
    public String getId() {
        // Includes the radius, so images rounded with different radii get separate cache entries.
        return "RoundRectangleTransform(" + roundSzDp + ")";
    }
}
