/*
 * Loads the light and medium Heiti font files bundled under assets "fonts/" as Typeface objects
 * for the given context.
 */
package com.torravo.travel.libs;

import android.content.Context;
import android.graphics.Typeface;

public class TTTypeFace {
    static public Typeface STHeitiLight(Context ctx) {
        return Typeface.createFromAsset(ctx.getAssets(), "fonts/STHeitiSC-Light.ttc");
    }
    
    static public Typeface STHeitiMedium(Context ctx) {
        return Typeface.createFromAsset(ctx.getAssets(), "fonts/STHeitiSC-Medium.ttc");
    }
}
