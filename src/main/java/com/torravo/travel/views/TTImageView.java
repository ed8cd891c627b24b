/*
 * Stacks three layers in a frame: an image stretched to fill, a mask drawable over it, and a
 * padded title label at the bottom-left. Title color and size come from XML attributes, which are
 * read before the layers are built. The image and title text are set only through setImageName and
 * setTitle. The title shows a location icon drawn over its first character.
 */
package com.torravo.travel.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.torravo.travel.R;
import com.torravo.travel.libs.TTTypeFace;
import com.torravo.travel.libs.TTUtils;

public class TTImageView extends FrameLayout {

    private final Context mContext;
    private final AttributeSet mAttrs;

    /**
     * Created in the constructor, so the setters can use it at any time after construction.
     */
    private ImageView mImageView;
    private TextView mTitleLabel;

    /**
     * Not read from XML, so it is null at construction and the image stays empty until
     * setImageName is called.
     */
    private String mImageName;
    private String mTitle;
    private String mTitleColor;
    private Integer mTitleSize;

    public TTImageView(Context context) {
        this(context, null);
    }

    public TTImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        mContext = context;
        mAttrs = attributeSet;
        loadResourceFromXml();
        setupSubViews();
    }

    private void setupSubViews() {

        // Layer 1 - ImageView
        mImageView = new ImageView(mContext);
        if (mImageName != null) {
            mImageView.setImageDrawable(TTUtils.getDrawableResByName(mContext, mImageName));
        }
        // FIT_XY stretches the image to the view's bounds without keeping its aspect ratio.
        mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        mImageView.setAdjustViewBounds(true);

        this.addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Layer 2 - Mask
        View v = new View(mContext);
        // FrameLayout draws children in the order they were added, so the mask sits above the
        // image and below the title.
        v.setBackgroundResource(R.drawable.tt_imageview_bg);
        this.addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Layer 3 - Title
        mTitleLabel = new TextView(mContext);
        mTitleLabel.setTypeface(TTTypeFace.STHeitiLight(mContext));
        mTitleLabel.setPadding(TTUtils.dp2px(10), TTUtils.dp2px(10), TTUtils.dp2px(10), TTUtils.dp2px(10));
        if (mTitle != null) {
            mTitleLabel.setText(getSpannableTitle());
        }
        if (mTitleColor != null) {
            // Color.parseColor throws IllegalArgumentException for a string it can't parse.
            mTitleLabel.setTextColor(Color.parseColor(mTitleColor));
        }
        // a size of 0 means the attribute was not set
        if (mTitleSize != null && mTitleSize != 0) {
            mTitleLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTitleSize);
        }

        LayoutParams tll = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        );
        // The label spans the full width and sits at the bottom of the frame.
        tll.gravity = (Gravity.LEFT | Gravity.BOTTOM);
        this.addView(mTitleLabel,tll);
    }

    private void loadResourceFromXml() {
        TypedArray typedArray = mContext.obtainStyledAttributes(mAttrs, R.styleable.TTImageView, 0, 0);

        // styleable indices: 0 = title color, 1 = title size
        mTitleColor = typedArray.getString(R.styleable.TTImageView_ttivTitleColor);
        // Defaults to 0 when the attribute is missing, and setupSubViews ignores a 0.
        mTitleSize = typedArray.getInteger(R.styleable.TTImageView_ttivTitleSize, 0);

        typedArray.recycle();
    }

    private CharSequence getSpannableTitle() {
        SpannableString ss = null;
        if (mTitle != null) {
            // The first character is a placeholder that the ImageSpan below draws over; the rest
            // is shown as text, followed by mTitle.
            String t = "图当前位置：" + mTitle;
            ss = new SpannableString(t);
            Drawable drawable = TTUtils.getDrawableResByName(mContext, "loc");
            // Bounds are 0 to 15dp wide and 5dp to 20dp tall, a 15dp square shifted 5dp down from
            // its baseline-aligned position.
            drawable.setBounds(0, TTUtils.dp2px(5), TTUtils.dp2px(15), TTUtils.dp2px(20));
            ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
            // The span covers index 0 to 1, exactly the placeholder character.
            ss.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Returns null when no title has been set.
        return ss;
    }

    /*
    Public Setter
     */

    public void setTitle(String title) {
        // Null is ignored, so this setter can't clear the title.
        if (title != null) {
            mTitle = title;
            mTitleLabel.setText(getSpannableTitle());
        }
    }

    public void setTitleSize(Integer titleSize) {
        if (titleSize != null) {
            // Null and 0 are both ignored, matching how a missing XML size is treated.
            if (titleSize != 0) {
                mTitleSize = titleSize;
                mTitleLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTitleSize);
            }
        }
    }

    /**
     * Null is ignored; an unparseable string makes Color.parseColor throw after mTitleColor has
     * already been stored.
     */
    public void setTitleColor(String titleColor) {
        if (titleColor != null) {
            mTitleColor = titleColor;
            mTitleLabel.setTextColor(Color.parseColor(mTitleColor));
        }
    }

    /**
     * Null is ignored; otherwise the drawable is looked up by name with the same helper used for
     * icons elsewhere.
     */
    public void setImageName(String imageName) {
        if (imageName != null) {
            mImageName = imageName;
            mImageView.setImageDrawable(TTUtils.getDrawableResByName(mContext, mImageName));
        }
    }
}
