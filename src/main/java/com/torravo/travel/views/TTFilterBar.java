/*
 * Shows a horizontal bar of filter tabs built from a list of key/label items and keeps each tab's
 * fold state on the item itself. A tap tells the OnFilterTapped listener to show or hide that
 * filter's content, based on the state before the tap. It then moves the item to its next state
 * and updates the arrow icon, arrow rotation and label color. selectedFilter marks an item as
 * having an active choice, which decides whether folding keeps its highlight, and foldAll closes
 * every expanded tab without notifying the listener.
 */
package com.torravo.travel.views;

import android.content.Context;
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
import com.torravo.travel.libs.TTItem;
import com.torravo.travel.libs.TTTypeFace;
import com.torravo.travel.libs.TTUtils;

import java.util.ArrayList;

/**
 * Row of equal-width filter cells with 1dp dividers between them. Each cell is a LinearLayout
 * tagged with its TTItem, with the arrow at child 0 and the label at child 1. toggleFilterItem and
 * foldAll depend on this layout.
 */
public class TTFilterBar extends LinearLayout {

    private final Context mContext;

    /**
     * Holds the caller's list by reference, and the items' state and selected flags are written
     * through it.
     */
    private ArrayList<TTItem<String, String>> mFilterList;
    private int mFilterCount;
    /**
     * Index 0 is the gray arrow for unhighlighted tabs and index 1 the green arrow for highlighted
     * ones.
     */
    private Drawable mIcon[];

    private OnFilterTapped mListener;

    private View.OnClickListener mFilterOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // Uses the state before toggling: an expanded tab asks to hide its content, and a
            // folded one (FOLDED_1 or FOLDED_2) asks to show it.
            if (null != mListener) {
                @SuppressWarnings("unchecked")
                TTItem<String, ?> filterItem = (TTItem<String, ?>) (view.getTag());
                if (TTItem.TT_FILTER_STATE.EXPANDED == filterItem.getState()) {
                    mListener.onHideFilterContent(filterItem.getKey());
                } else {
                    mListener.onShowFilterContent(filterItem.getKey());
                }
            }

            // Runs even with no listener, so the tab's look and state stay in step with taps.
            toggleFilterItem((LinearLayout) view);
        }
    };

    public interface OnFilterTapped {
        void onShowFilterContent(String filterKey);

        void onHideFilterContent(String filterKey);
    }

    public TTFilterBar(Context context) {
        this(context, null);
    }

    public TTFilterBar(Context context, AttributeSet attr) {
        super(context, attr);
        this.mContext = context;

        mIcon = new Drawable[2];
        mIcon[0] = TTUtils.getDrawableResByName(mContext, "arrow_gray");
        mIcon[1] = TTUtils.getDrawableResByName(mContext, "arrow_green");

        this.setOrientation(HORIZONTAL);
        this.setGravity(Gravity.CENTER_VERTICAL);
        this.setBackgroundResource(R.drawable.tt_bottom_border_dcdcdc_and_bg_ffffff);
        this.setPadding(0, 0, 0, 0);

        // Starts empty, so setupView adds nothing until setFilterList is called.
        mFilterCount = 0;
        mFilterList = new ArrayList<TTItem<String, String>>();
        setupView();
    }

    private void setupView() {
        for (int i = 0; i < mFilterCount; i++) {
            TTItem<String, String> filterItem = mFilterList.get(i);

            LinearLayout container = new LinearLayout(mContext);
            container.setPadding(TTUtils.dp2px(5), TTUtils.dp2px(10), TTUtils.dp2px(10), TTUtils.dp2px(10));

            // Each rebuild resets every item to FOLDED_1 and drops any state the item held before.
            filterItem.setState(TTItem.TT_FILTER_STATE.FOLDED_1);
            container.setTag(filterItem);
            container.setClickable(true);
            container.setOnClickListener(mFilterOnClickListener);
            container.setGravity(Gravity.CENTER_VERTICAL);
            container.setOrientation(HORIZONTAL);
            // Right-to-left direction places child 0 (the arrow) at the right edge with the label
            // to its left, while keeping the child indices toggleFilterItem relies on.
            container.setLayoutDirection(LAYOUT_DIRECTION_RTL);

            ImageView imageView = new ImageView(mContext);
            imageView.setImageDrawable(mIcon[0]);
            LinearLayout.LayoutParams inParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            container.addView(imageView, inParams);

            TextView textView = new TextView(mContext);
            textView.setTypeface(TTTypeFace.STHeitiLight(mContext));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0F);
            textView.setTextColor(Color.parseColor("#888888"));
            textView.setText(filterItem.getVal());
            textView.setGravity(Gravity.CENTER);
            inParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            container.addView(textView, inParams);

            LinearLayout.LayoutParams outParams = new LinearLayout.LayoutParams(
                    0, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Zero width with weight 1 splits the bar's width equally among the cells.
            outParams.weight = 1;
            this.addView(container, outParams);

            // Dividers go only between cells. Three filters give cell, divider, cell, divider,
            // cell: five children. Dividers are plain Views, which foldAll skips.
            if (i < (mFilterCount - 1)) {
                View view = new View(mContext);
                view.setBackgroundColor(Color.parseColor("#DCDCDC"));
                view.setPadding(0, 0, 0, 0);
                this.addView(view, new LinearLayout.LayoutParams(
                        TTUtils.dp2px(1), TTUtils.dp2px(13)));
            }
        }
    }

    public void setFilterList(ArrayList<TTItem<String, String>> filterList) {
        mFilterList = filterList;
        mFilterCount = filterList.size();
        // Old cells and dividers are removed first, so repeated calls don't append duplicates.
        removeAllViews();
        setupView();
        this.invalidate();
    }

    private void toggleFilterItem(LinearLayout linearLayout) {
        @SuppressWarnings("unchecked")
        TTItem<String, ?> item = (TTItem<String, ?>) (linearLayout.getTag());
        // view state turn
        switch (item.getState()) {
            // On folding, a selected item goes to FOLDED_2 and keeps the green arrow and highlight
            // color; an unselected one goes back to gray and FOLDED_1.
            case EXPANDED:
                if (item.isSelected()) {
                    item.setState(TTItem.TT_FILTER_STATE.FOLDED_2);
                } else {
                    ((ImageView) linearLayout.getChildAt(0)).setImageDrawable(mIcon[0]);
                    ((TextView) linearLayout.getChildAt(1)).setTextColor(Color.parseColor("#888888"));
                    item.setState(TTItem.TT_FILTER_STATE.FOLDED_1);
                }

                linearLayout.getChildAt(0).setRotation(0);
                break;

            // No break here: FOLDED_1 applies the highlight and then falls into the FOLDED_2 case,
            // which rotates the arrow and sets EXPANDED. FOLDED_2 is already highlighted, so it
            // only rotates and expands.
            case FOLDED_1:
                ((ImageView) linearLayout.getChildAt(0)).setImageDrawable(mIcon[1]);
                ((TextView) linearLayout.getChildAt(1)).setTextColor(Color.parseColor("#CC0000"));

            case FOLDED_2:
                linearLayout.getChildAt(0).setRotation(180);
                item.setState(TTItem.TT_FILTER_STATE.EXPANDED);
                break;
        }
    }


    /**
     * Toggles only expanded cells, so selected ones end in FOLDED_2 and the rest in FOLDED_1; the
     * listener is not called.
     */
    public void foldAll() {
        View child;
        for (int i = 0, iMax = this.getChildCount(); i < iMax; i++) {
            child = this.getChildAt(i);
            // Only LinearLayout children are cells tagged with a TTItem; this check skips the
            // divider Views.
            if (child instanceof LinearLayout) {
                TTItem<?,?> item = (TTItem<?,?>) child.getTag();
                if (TTItem.TT_FILTER_STATE.EXPANDED.equals(item.getState())) {
                    toggleFilterItem((LinearLayout) child);
                }
            }
        }
    }


    public void setListener(OnFilterTapped listener) {
        this.mListener = listener;
    }



    /**
     * Keys match ignoring case, and only the first match is updated. No view changes here; the
     * flag takes effect at that tab's next fold. An unknown key changes nothing, and a null
     * filterKey throws NullPointerException.
     */
    public void selectedFilter(String filterKey, boolean selectedStatus) {
        for (TTItem<String, String> i : mFilterList) {
            if (filterKey.equalsIgnoreCase(i.getKey())) {
                i.setSelected(selectedStatus);
                break;
            }
        }
    }

}
