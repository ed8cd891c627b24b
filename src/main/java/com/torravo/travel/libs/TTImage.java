/*
 * Static helpers that load an image URL into an ImageView with Glide, optionally adding a
 * placeholder drawable, rounded corners and a fixed target size. Shorter overloads pass zero for
 * the options they omit. Zero or a negative value turns the matching option off.
 */
package com.torravo.travel.libs;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class TTImage {
    static public void glideLoadImage(Context context, String url, ImageView iv, int presDrawableId) {
        glideLoadImage(context, url, iv, presDrawableId, 0);
    }
    
    static public void glideLoadImage(Context context, String url, ImageView iv, int presDrawableId, int roundSzDp) {
        if (roundSzDp <= 0) {
            // A resource id of 0 or less means no placeholder is set.
            if (presDrawableId > 0) {
                Glide.with(context).load(url).placeholder(presDrawableId).into(iv);
            } else {
                Glide.with(context).load(url).into(iv);
            }
        } else {
            if (presDrawableId > 0) {
                // The corner size is handed to RoundRectangleTransform in dp, together with the
                // context.
                Glide.with(context).load(url).transform(new RoundRectangleTransform(context, roundSzDp)).placeholder(presDrawableId).into(iv);
            } else {
                Glide.with(context).load(url).transform(new RoundRectangleTransform(context, roundSzDp)).into(iv);
            }
        }
    }
    
    /**
     * Width and height arrive in dp and go through TTUtils.dp2px before override, so Glide decodes
     * to that pixel size rather than to the view's size.
     */
    static public void glideLoadImage(Context context, String url, ImageView iv, int presDrawableId, int roundSzDp, int pixelWidthDp, int pixelHeightDp) {
        int pixelWidth = TTUtils.dp2px(pixelWidthDp);
        int pixelHeight = TTUtils.dp2px(pixelHeightDp);
        if (roundSzDp <= 0) {
            if (presDrawableId > 0) {
                Glide.with(context).load(url).override(pixelWidth, pixelHeight).placeholder(presDrawableId).into(iv);
            } else {
                Glide.with(context).load(url).override(pixelWidth, pixelHeight).into(iv);
            }
        } else {
            if (presDrawableId > 0) {
                Glide.with(context).load(url).transform(new RoundRectangleTransform(context, roundSzDp)).override(pixelWidth, pixelHeight).placeholder(presDrawableId).into(iv);
            } else {
                Glide.with(context).load(url).transform(new RoundRectangleTransform(context, roundSzDp)).override(pixelWidth, pixelHeight).into(iv);
            }
        }
    }
}
