/*
 * Lays out tap-selectable tags left to right in wrapping rows, each row as tall as the tallest tag
 * of all. setTags replaces all children with one single-line TextView per TTItem, stores the item
 * as the view tag and sets forceLayout so the next layout pass places them. onMeasure decides the
 * rows and stores the shared row height in mRealLineHeight, which onLayout then uses for every
 * child. The two methods apply the same wrap rule, and mTagsCount must match the child count. A
 * tap changes selection in the TTItem and restyles the tag, in single- or multi-select mode, and
 * then notifies OnTagTapped.
 */
package com.torravo.travel.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torravo.travel.R;
import com.torravo.travel.libs.TTItem;
import com.torravo.travel.libs.TTTypeFace;
import com.torravo.travel.libs.TTUtils;

import java.util.List;

/**
 * 标签视图
 */
public class TTTagsView extends ViewGroup {

    private final Context mContext;
    private final TTTagsView mSelf;
    private int mTagGapWidth;
    private int mTagGapHeight;
    private final AttributeSet mAttr;
    private int mRealLineHeight;
    private int mTagsCount;
    private boolean isMultiSelected = false;
    private OnTagTapped mListener;
    protected boolean forceLayout = false;

    /**
     * 构造方法
     * @param context 上下文
     */
    public TTTagsView(Context context) {
        this(context, null);
    }

    /**
     * 构造方法
     * @param context 上下文
     * @param attrs 属性集
     */
    public TTTagsView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        mContext = context;
        mSelf = this;
        mAttr= attrs;

        // The gaps default to 5 dp between tags in a row and 15 dp between rows when the XML gives
        // none.
        TypedArray a = mContext.obtainStyledAttributes(attrs, R.styleable.TTTagsView, 0, 0);

        // 属性索引 0: 左右gap宽度，1: 上下gap高度
        mTagGapWidth = a.getDimensionPixelSize(R.styleable.TTTagsView_gapHorizontal, TTUtils.dp2px(5));
        mTagGapHeight = a.getDimensionPixelSize(R.styleable.TTTagsView_gapVertical, TTUtils.dp2px(15));
        a.recycle();
        mRealLineHeight = 0;
        mTagsCount= 0;
        setBackgroundColor(Color.parseColor("#FFFFFF"));
    }

    /**
     * 取得标签之间的左右gap宽度
     * @return gap宽度
     */
    public int getTagGapWidth() {
        return mTagGapWidth;
    }

    /**
     * 设置标签之间的左右gap宽度
     * @param mTagGapWidth 宽度
     */
    public void setTagGapWidth(int mTagGapWidth) {
        this.mTagGapWidth = mTagGapWidth;
    }

    /**
     * 取得标签gap高度
     * @return gap高度
     */
    public int getTagGapHeight() {
        return mTagGapHeight;
    }

    /**
     * 设置标签之间的上下gap高度
     * @param mTagGapHeight gap高度
     */
    public void setTagGapHeight(int mTagGapHeight) {
        this.mTagGapHeight = mTagGapHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = 0;
        int height = 0;
        // x starts at the total horizontal padding and then adds up tag widths; gaps are added
        // separately as lineCounter times the gap width.
        int x = getPaddingLeft() + getPaddingRight();
        int measureWidth = MeasureSpec.getSize(widthMeasureSpec);
        int maxLineHeight = 0;
        int lineNum = 0;
        int lineCounter = 0;

        if(mTagsCount > 0)
        {
            for (int i=0; i < mTagsCount; ++i) {
                View child = getChildAt(i);
                measureChild(child, widthMeasureSpec, heightMeasureSpec);

                int measuredWidth = child.getMeasuredWidth();
                int measuredHeight = child.getMeasuredHeight();

                // The maximum is taken over all tags, not per row, so every row gets the same
                // height.
                maxLineHeight = Math.max(maxLineHeight, measuredHeight);

                // 如果加入当前view超过最大宽度，则得到目前最大宽度给width，累加行数然后开启新行
                if ((x + measuredWidth + (lineCounter * mTagGapWidth)) > measureWidth) {
                    width = Math.max(width, (lineCounter > 0 ? lineCounter - 1: 0) * mTagGapWidth + x);

                    // Example: width 300, no padding, gap 10, three tags 100 wide. Tag 1 makes x
                    // 100; tag 2 tests 100+100+10 = 210 and fits; tag 3 tests 200+100+20 = 320 and
                    // wraps, so there are two rows.
                    lineNum++;

                    lineCounter = 0;
                    x = getPaddingLeft() + getPaddingRight() + measuredWidth;
                } else {
                    x += measuredWidth;
                }

                // The tag that started a new row counts as that row's first member, so lineCounter
                // is 1 after a wrap.
                lineCounter++;
            }

            // Counts the last row, which the loop never closes.
            lineNum++;

            if(((lineCounter - 1) * mTagGapWidth + x) > measureWidth)
            {
                width = Math.max(width, measureWidth);
            }
            else
            {
                width = Math.max(width, (lineCounter - 1) * mTagGapWidth + x);
            }

            //获得它的最终高度
            mRealLineHeight = maxLineHeight;
            // Example: two rows of 40 px with a 15 px gap and no padding give 40*2 + 15 = 95. With
            // no tags the height stays 0.
            height = mRealLineHeight * lineNum + mTagGapHeight * (lineNum - 1) +getPaddingBottom() +getPaddingTop();
        }

        // The reported width is always the full spec size, so the view takes the width it is
        // offered, whatever the tags need.
        setMeasuredDimension(measureWidth, height);
    }

    /**
     * Called from layout when this view should assign a size and position to
     * each of its children. Derived classes with children should override this
     * method and call layout on each of their children.
     *
     * @param changed This is a new size or position for this view
     * @param l       Left position, relative to parent
     * @param t       Top position, relative to parent
     * @param r       Right position, relative to parent
     * @param b       Bottom position, relative to parent
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // A skipped pass leaves the children where they were, which is why setTags sets
        // forceLayout: without it, new tags added at an unchanged size would never be positioned.
        if (!changed && !forceLayout) {
            forceLayout = false;
            return;
        }

        if(mAttr == null)
        {
        }

        if(mTagsCount > 0)
        {
            int width = r - l;
            int x = getPaddingLeft();
            int y = getPaddingTop();

            int lineCounter = 0;
            // lineWidth mirrors x in onMeasure: the horizontal padding plus the widths of the tags
            // on the current row, with gaps left out.
            int lineWidth = x + getPaddingRight();

            for (int i=0; i < mTagsCount; ++i) {
                View child = getChildAt(i);

                int measuredWidth = child.getMeasuredWidth();

                if ((lineWidth + measuredWidth + (lineCounter * mTagGapWidth)) > width) {
                    lineCounter = 0;
                    lineWidth = getPaddingLeft() + getPaddingRight() + measuredWidth;
                    x = getPaddingLeft();

                    // The very first tag takes this branch when it alone is too wide, but y does
                    // not advance for it, so it stays on the top row.
                    int extY = i > 0 ? mRealLineHeight+ mTagGapHeight : 0;
                    y += extY;

                    // A tag that would run past the right padding edge is cut off there; setTags
                    // has made its text single-line with an end ellipsis.
                    int lineX = x + measuredWidth >= width ? width - getPaddingRight() : x + measuredWidth;

                    child.layout(x, y, lineX, y + mRealLineHeight);
                } else {
                    // The left edge is the left padding plus the widths and gaps before this tag.
                    // Example: padding 10 on each side and a gap of 5; a first tag 50 wide lands
                    // at x 10 and lineWidth becomes 70; a second tag lands at 70 + 5 - 10 = 65,
                    // which is 10 + 50 + 5.
                    x = lineWidth + (lineCounter * mTagGapWidth) - getPaddingRight();
                    lineWidth += measuredWidth;

                    int lineX = x + measuredWidth >= width ? width - getPaddingRight() : x + measuredWidth;

                    // Every tag gets the shared row height from onMeasure, even if it measured
                    // shorter, so onMeasure must have run first.
                    child.layout(x, y, lineX, y + mRealLineHeight);
                }

                lineCounter++;
            }
        }
    }

    /**
     * 标签数据导入
     * @param tagList 标签数据
     */
    public void setTags(List<TTItem> tagList){

        // Removes children from the front, one at a time, iMax times, which leaves the view empty
        // before the new tags are added.
        int iMax = getChildCount();
        for(int i=0; i < iMax; ++i)
        {
            removeViewAt(0);
        }

        forceLayout = true;

        // tagList must not be null; mTagsCount is set before the views exist, and the loop below
        // adds exactly that many children.
        mTagsCount = tagList.size();
        for (TTItem tag : tagList) {
            TextView tvTag = new TextView(mContext);
            tvTag.setTag(tag);

            tvTag.setPadding(TTUtils.dp2px(10), TTUtils.dp2px(5),TTUtils.dp2px(10), TTUtils.dp2px(5));
            tvTag.setSingleLine(true);
            tvTag.setEllipsize(TextUtils.TruncateAt.END);
            tvTag.setClickable(true);
            tvTag.setTypeface(TTTypeFace.STHeitiLight(mContext));

            if(tag.isSelected())
            {
                tvTag.setTextColor(Color.parseColor("#FFFFFF"));
                tvTag.setBackgroundResource(R.drawable.tt_corner_with_2ec6b6_border_bg);
            }
            else
            {
                tvTag.setTextColor(Color.parseColor("#888888"));
                tvTag.setBackgroundResource(R.drawable.tt_corner_with_c5c5c5_border);
            }

            tvTag.setText((String)tag.getVal());

            tvTag.setOnClickListener(mOnClickListener);

            this.addView(tvTag, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        this.invalidate();
    }

    private final OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            TTItem<String, String> tag = (TTItem<String, String>) v.getTag();
            if(isMultiSelected())
            {
                if(tag.isSelected())
                {
                    toggleTagSelect(v, false);
                }
                else
                {
                    toggleTagSelect(v, true);
                }
            }
            else
            {
                // In single-select mode a tap on the tag that is already selected keeps it
                // selected. Otherwise the first selected tag found is cleared before this one is
                // selected.
                if(!tag.isSelected()) {
                    for (int i = 0; i < mTagsCount; ++i) {
                        TTItem t = ((TTItem) getChildAt(i).getTag());
                        if (t.isSelected()) {
                            toggleTagSelect(getChildAt(i), false);
                            break;
                        }
                    }
                    toggleTagSelect(v, true);
                }
            }

            // Unlike the linear list view, the listener runs after the selection has changed, and
            // its first argument is the item's value from getVal, not its key.
            if(mListener != null)
            {
                mListener.onTagTapped(tag.getVal(), tag);
            }
        }
    };

    /**
     * 标签被点击后处理方法
     * @param listener 接口
     */
    public void setOnTagTappedListener(OnTagTapped listener){
        mListener = listener;
    }

    /**
     * 是否多选
     * @return isMultiSelected : true多选，false 单选
     */
    public boolean isMultiSelected() {
        return isMultiSelected;
    }

    /**
     * 设置是否多选
     * @param isMultiSelected : true 多选，false 单选
     */
    public void setIsMultiSelected(boolean isMultiSelected) {
        this.isMultiSelected = isMultiSelected;
    }

    /**
     * 标签被点击时自定义处理，data 为被点击的标签数据
     */
    public interface OnTagTapped {
        public void onTagTapped(String key, TTItem data);
    }

    /**
     * 切换选中标签
     * @param v 标签view
     * @param isSelected true选中，false非选中
     */
    private void toggleTagSelect(View v, boolean isSelected){

        // Writes the new state into the TTItem, so later taps and the caller's data see it.
        TTItem tag = (TTItem)v.getTag();
        if(isSelected)
        {
            tag.setSelected(true);
        }
        else
        {
            tag.setSelected(false);
        }

        // Children built by setTags are always TextViews, so the restyle applies to every tag.
        if(v instanceof TextView)
        {
            if(isSelected)
            {
                ((TextView) v).setTextColor(Color.parseColor("#FFFFFF"));
                v.setBackgroundResource(R.drawable.tt_corner_with_2ec6b6_border_bg);
            }
            else
            {
                ((TextView)v).setTextColor(Color.parseColor("#888888"));
                v.setBackgroundResource(R.drawable.tt_corner_with_c5c5c5_border);
            }
        }
    }
}
