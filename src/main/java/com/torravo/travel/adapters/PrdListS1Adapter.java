/*
 * Feeds a pinned-section ListView with section headers and product rows, using the same layouts,
 * type tags and view-type reporting as PrdListS0Adapter. Items come in through setMetas, which
 * replaces them, and addMetas, which appends to them, and both notify the list. getView reuses a
 * recycled row only when its tag matches the item's type, then injects a fresh holder and renders
 * the entity. In product rows every text field is written, and the only visibility change is to
 * hide the original price.
 */
package com.torravo.travel.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.text.style.ScaleXSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.halfbit.pinnedsection.PinnedSectionListView;
import com.torravo.travel.Entities.ListSectionEntity;
import com.torravo.travel.Entities.TTMultiSectionListItem;
import com.torravo.travel.R;
import com.torravo.travel.libs.TTImage;
import com.torravo.travel.libs.TTSpannableStringBuilder;
import com.torravo.travel.libs.TTUtils;
import com.torravo.travel.ttnet.biz.entities.PrdEntity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.MessageFormat;
import java.util.ArrayList;

public class PrdListS1Adapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

    private final Context mContext;
    /**
     * Backing list read by getCount, getItem and the last-row divider check in getView.
     */
    private ArrayList<TTMultiSectionListItem> mPrdList;

    public PrdListS1Adapter(Context context) {
        mContext = context;
        mPrdList = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return this.mPrdList.size();
    }

    @Override
    public TTMultiSectionListItem getItem(int position) {
        return this.mPrdList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    public void addMetas(ArrayList<TTMultiSectionListItem> moreList) {
        mPrdList.addAll(moreList);
        notifyDataSetChanged();
    }

    public void setMetas(ArrayList<TTMultiSectionListItem> list) {
        // The size check only skips clearing a list that is already empty; an empty argument
        // leaves no items.
        if (mPrdList.size() > 0)
            mPrdList.clear();
        mPrdList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        TTMultiSectionListItem item = getItem(position);
        // The tag holds the item's enum type. A mismatch inflates the other layout, because header
        // and product layouts expose different view ids for injection.
        if (null == view || view.getTag() != item.getType()) {
            if (item.getType() == TTMultiSectionListItem.MUILTI_SECTION_TYPE.SECTION_COMMON_HEADER) {
                view = LayoutInflater.from(mContext).inflate(R.layout.prd_section_header, null);
            } else {
                // Product rows share the listitem_prdlist_s0 layout, so every @ViewInject id in
                // ViewHolder must exist there.
                view = LayoutInflater.from(mContext).inflate(R.layout.listitem_prdlist_s0, null);
            }
            view.setTag(item.getType());
        }

        if (item.getType() == TTMultiSectionListItem.MUILTI_SECTION_TYPE.SECTION_COMMON_HEADER) {
            SectionViewHolder svh = new SectionViewHolder((ListSectionEntity) item.getEntity());
            ViewUtils.inject(svh, view);
            svh.render();
        } else {
            ViewHolder vh = new ViewHolder((PrdEntity) item.getEntity());
            ViewUtils.inject(vh, view);
            vh.render();
            // Only the last position hides its divider; the else branch restores it on a recycled
            // view that had it hidden.
            if (position == mPrdList.size() - 1)
                view.findViewById(R.id.list_item_divider).setVisibility(View.GONE);
            else view.findViewById(R.id.list_item_divider).setVisibility(View.VISIBLE);
        }

        return view;
    }

    private class SectionViewHolder {
        @ViewInject(R.id.prd_section_name)
        private TextView mTVSectionName;
        private final ListSectionEntity mEntity;

        public SectionViewHolder(ListSectionEntity entity) {
            this.mEntity = entity;
        }

        public void render() {
            mTVSectionName.setText(mEntity.getName());
        }
    }

    @Override
    public int getViewTypeCount() {
        // ListView needs every getItemViewType result to stay below this count.
        return TTMultiSectionListItem.MUILTI_SECTION_TYPE.LIST_VIEW_TYPE_COUNT.getIndex();
    }

    @Override
    public int getItemViewType(int position) {
        return this.getItem(position).getType().getIndex();
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Only the header type is pinned.
        return viewType == TTMultiSectionListItem.MUILTI_SECTION_TYPE.SECTION_COMMON_HEADER.getIndex();
    }


    @SuppressWarnings("FieldCanBeLocal")
    private class ViewHolder {
        @ViewInject(R.id.iv_prd_cover)
        private ImageView mIVCover;
        @ViewInject(R.id.tv_prd_title)
        private TextView mTVTitle;
        @ViewInject(R.id.tv_prd_addr)
        private TextView mTVAddr;
        @ViewInject(R.id.tv_prd_dist)
        private TextView mTVDistance;
        @ViewInject(R.id.tv_prd_sale_cnt)
        private TextView mTVSaleCount;
        @ViewInject(R.id.tv_prd_orgin_price)
        private TextView mTVOriginalPrice;
        @ViewInject(R.id.tv_prd_sale_price)
        private TextView mTVPrice;

        private final PrdEntity mEntity;
        private final String TPL_DIST = "距您：{0}米";
        private final String TPL_SALE_CNT = "销售：{0}份";

        public ViewHolder(PrdEntity entity) {
            this.mEntity = entity;
        }

        public void render() {
            // The raw default image id is passed straight to glideLoadImage without first being
            // turned into a URL through TTNetImage.
            TTImage.glideLoadImage(mContext, mEntity.getDefaultImageId(), mIVCover, R.mipmap.eg_600_300);
            mTVTitle.setText(mEntity.getName());
            Drawable drawable = TTUtils.getDrawableResByName(mContext, "addr");
            drawable.setBounds(0, 0, TTUtils.dp2px(15), TTUtils.dp2px(15));
            TTSpannableStringBuilder ttSpannableStringBuilder = new TTSpannableStringBuilder();
            ttSpannableStringBuilder.appendDrawable(drawable);
            ttSpannableStringBuilder.appendString(mEntity.getAddress());
            mTVAddr.setText(ttSpannableStringBuilder);
            // MessageFormat formats a numeric distance with the default locale's grouping, so 1500
            // reads as 1,500 under an English locale.
            mTVDistance.setText(MessageFormat.format(TPL_DIST, mEntity.getDistance()));
            mTVSaleCount.setText(MessageFormat.format(TPL_SALE_CNT, mEntity.getSaleCount()));
            // The original price is always hidden, so only the sale price built below is shown.
            mTVOriginalPrice.setVisibility(View.GONE);
            ttSpannableStringBuilder.clear();
            ttSpannableStringBuilder.appendSmallerString(mEntity.getSaleCurrencyPrefix());
            // The bold and 0.8 scale spans cover only the prefix, because length() is read before
            // the price is appended and SPAN_EXCLUSIVE_EXCLUSIVE keeps appended text outside them.
            ttSpannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, ttSpannableStringBuilder.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ttSpannableStringBuilder.setSpan(new ScaleXSpan(0.8F), 0, ttSpannableStringBuilder.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // String.valueOf prints the price in Java's default form rather than through
            // TTUtils.priceString; for a float of 99 that gives 99.0.
            ttSpannableStringBuilder.appendString(String.valueOf(mEntity.getSalePrice()));
            ttSpannableStringBuilder.appendSmallerString(mEntity.getSaleCurrencyUnit());
            mTVPrice.setText(ttSpannableStringBuilder);
            ttSpannableStringBuilder.clear();
        }
    }
}
