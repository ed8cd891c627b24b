/*
 * Builds a white grid of tappable category cells, four per row, from three parallel string arrays
 * given as XML attributes: icon resource names, labels and tags. The constructor reads the
 * attributes and resolves each icon name to a drawable before it builds the rows, because row
 * building iterates over the resolved icons. A tap on a cell reports the cell's tag and its label
 * text to the listener set with setCategoryItemClickListener. With no listener set, taps do
 * nothing.
 */
package com.torravo.travel.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torravo.travel.R;
import com.torravo.travel.libs.TTTypeFace;
import com.torravo.travel.libs.TTUtils;

/**
 * Cells are built once in the constructor, and no method rebuilds them after the attributes are
 * read.
 */
public class TTCategoryView extends LinearLayout {

    private final Context mContext;
    private final AttributeSet mAttr;
    /**
     * Click handlers use this to reach the current listener at tap time, so a listener set after
     * construction still receives taps.
     */
    private final TTCategoryView mSelf;

    /**
     * Cells per row; it also divides TTUtils.SCN_W to give each cell its width.
     */
    private static final int ROW_COLUMNS_COUNT = 4;

    /* Resource from XML */
    private CharSequence[] mIconNames;
    /**
     * Drawables resolved from mIconNames, in the same length and order; this length decides how
     * many cells are built.
     */
    private Drawable[] mIcons;
    private CharSequence[] mTitles;
    private CharSequence[] mTags;

    /* Interactions */
    private OnCategoryClickListener mCategoryItemClickListener;

    public interface OnCategoryClickListener {
        void onCategoryItemClick(String tag, String title);
    }

    public TTCategoryView(Context context) {
        this(context, null);
    }

    public TTCategoryView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        mContext = context;
        mAttr = attributeSet;
        mSelf = this;

        this.setOrientation(VERTICAL);
        this.setPadding(0, TTUtils.dp2px(5), 0, TTUtils.dp2px(5));
        this.setBackgroundColor(Color.parseColor("#FFFFFF"));

        // Must run before setupSubViews, which reads mIcons, mTitles and mTags.
        loadResourceFromXml();
        setupSubViews();
    }

    private void setupSubViews() {
        // i advances only in the inner loop, so each outer pass starts a new row at the next
        // unused item. With 6 icons, row one gets items 0–3, row two gets items 4–5, and the loop
        // ends; with 0 icons no rows are added.
        for (int i = 0, iMax = mIcons.length; i < iMax;) {
            LinearLayout rowLayout = new LinearLayout(mContext);
            rowLayout.setOrientation(HORIZONTAL);
            rowLayout.setGravity(Gravity.CENTER);
            rowLayout.setPadding(0, TTUtils.dp2px(5), 0, TTUtils.dp2px(5));
            // Titles and tags are indexed by the icon index, so each of those arrays needs at
            // least as many entries as there are icons.
            for (int j = 0; j < ROW_COLUMNS_COUNT && i < iMax; j++, i++) {
                LinearLayout columnLayout = new LinearLayout(mContext);
                columnLayout.setOrientation(VERTICAL);
                columnLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                columnLayout.setClickable(true);
                // The click handler reads this tag back and passes it to the listener as a string.
                columnLayout.setTag(mTags[i]);
                columnLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The label is child 1 of the cell (the icon, added first, is child 0), so
                        // the title passed is the label's text; a null tag is passed on as null.
                        if (mSelf.mCategoryItemClickListener != null) {
                            if (view.getTag() != null) {
                                mSelf.mCategoryItemClickListener.onCategoryItemClick(view.getTag().toString(),
                                        ((TextView) ((LinearLayout) view).getChildAt(1)).getText().toString());
                            } else {
                                mSelf.mCategoryItemClickListener.onCategoryItemClick(null,
                                        ((TextView) ((LinearLayout) view).getChildAt(1)).getText().toString());
                            }
                        }
                    }
                });

                ImageView iconView = new ImageView(mContext);
                iconView.setImageDrawable(mIcons[i]);

                TextView labelView = new TextView(mContext);
                labelView.setTypeface(TTTypeFace.STHeitiLight(mContext));
                labelView.setTextColor(Color.parseColor("#555555"));
                labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0F);
                labelView.setText(mTitles[i]);

                columnLayout.addView(iconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                columnLayout.addView(labelView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                // Each cell is a quarter of SCN_W wide however many cells the row holds; the row's
                // center gravity centers a short last row.
                rowLayout.addView(columnLayout, new LayoutParams((TTUtils.SCN_W / ROW_COLUMNS_COUNT), LayoutParams.WRAP_CONTENT));
            }
            this.addView(rowLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    private void loadResourceFromXml() {
        // With the one-argument constructor mAttr is null, so all three arrays come back null and
        // are replaced by empty ones, which gives an empty view.
        TypedArray typedArray = mContext.obtainStyledAttributes(mAttr,
                R.styleable.TTCategoryView,
                0, 0);
        // styleable indices: 0 = titles, 1 = icons, 2 = tags
        mIconNames = typedArray.getTextArray(R.styleable.TTCategoryView_ccMipmaps);
        mTitles = typedArray.getTextArray(R.styleable.TTCategoryView_ccLabels);
        mTags = typedArray.getTextArray(R.styleable.TTCategoryView_ccTags);

        // Null arrays become empty so the loops below and in setupSubViews need no null checks;
        // mIcons is sized to match the names.
        if (null == mIconNames) {
            mIconNames = new CharSequence[0];
            mIcons = new Drawable[0];
        } else {
            mIcons = new Drawable[mIconNames.length];
        }

        if (null == mTitles) {
            mTitles = new CharSequence[0];
        }

        if (null == mTags) {
            mTags = new CharSequence[0];
        }

        // Each name is turned into a drawable by TTUtils.getDrawableResByName, keeping the same
        // index.
        for (int i = 0, iMax = mIconNames.length; i < iMax; i++) {
            mIcons[i] = TTUtils.getDrawableResByName(mContext, mIconNames[i].toString());
        }
        // Called after every read, because the TypedArray must not be used once recycled.
        typedArray.recycle();
    }

    public OnCategoryClickListener getCategoryItemClickListener() {
        return mCategoryItemClickListener;
    }

    /**
     * Click handlers read the field at tap time, so this applies to later taps; passing null stops
     * reporting.
     */
    public void setCategoryItemClickListener(OnCategoryClickListener categoryItemClickListener) {
        this.mCategoryItemClickListener = categoryItemClickListener;
    }

}
