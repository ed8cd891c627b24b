/*
 * A SpannableStringBuilder whose helpers append text and style only the appended range. Each
 * returns this so calls can be chained.
 */
package com.torravo.travel.libs;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;

public class TTSpannableStringBuilder extends SpannableStringBuilder {
    
    public TTSpannableStringBuilder() {
        super();
    }
    
    public TTSpannableStringBuilder(CharSequence text) {
        super(text);
    }
    
    public TTSpannableStringBuilder appendDrawable(Drawable drawable) {
        // ALIGN_BOTTOM lines the image's bottom up with the bottom of the surrounding line.
        ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
        // A single space is appended as the character the image span covers; the span runs over
        // the last character, from length()-1 to length().
        append(" ");
        setSpan(imageSpan, length() - 1, length(), Editable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }
    
    public TTSpannableStringBuilder appendBoldString(String boldString) {
        append(boldString);
        // The start is the new length minus the appended length. For example, "ab" plus "cde"
        // gives length 5 and a bold span over 2..5. EXCLUSIVE_EXCLUSIVE keeps text later inserted
        // at either edge unstyled.
        setSpan(new StyleSpan(Typeface.BOLD), length() - boldString.length(), length(), Editable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }
    
    public TTSpannableStringBuilder appendSmallerString(String subString) {
        append(subString);
        // Appended text is drawn at 0.618 times the surrounding text size.
        setSpan(new RelativeSizeSpan(0.618f), length() - subString.length(), length(), Editable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }
    
    public TTSpannableStringBuilder appendThroughString(String throughString) {
        append(throughString);
        setSpan(new StrikethroughSpan(), length() - throughString.length(), length(), Editable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }
    
    public TTSpannableStringBuilder appendString(String str) {
        append(str);
        return this;
    }
}
