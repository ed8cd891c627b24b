/*
 * Feeds a pinned-section ListView with a mixed list of section headers and product rows held in
 * mPrdList. setMetas replaces the items and addMetas appends to them, and both call
 * notifyDataSetChanged so the list redraws. getView picks one of two layouts by the item's type.
 * It then builds a fresh holder, binds its fields to the row's views with ViewUtils.inject and
 * renders the item's entity into them. Header rows report a view type that isItemViewTypePinned
 * accepts, while product rows show optional address, distance, sales and price rows depending on
 * the entity's values.
 */
package com.torravo.travel.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ScaleXSpan;
import android.text.style.StrikethroughSpan;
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
import com.torravo.travel.ttnet.TTNetImage;
import com.torravo.travel.ttnet.biz.entities.PrdEntity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.MessageFormat;
import java.util.ArrayList;

public class PrdListS0Adapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

    private final Context mContext;
    /**
     * Backing list for every position: getCount, getItem and the last-row divider check all index
     * into it. Changing it without notifyDataSetChanged leaves the ListView out of step with
     * getCount.
     */
    private ArrayList<TTMultiSectionListItem> mPrdList;

    public PrdListS0Adapter(Context context) {
        mContext = context;
        mPrdList = new ArrayList<>();
    }

    public void addMetas(ArrayList<TTMultiSectionListItem> moreList) {
        // Appends after the current items, so existing positions keep their places; the former
        // last row gets its divider back on the next redraw because it is no longer at size - 1.
        mPrdList.addAll(moreList);
        notifyDataSetChanged();
    }

    public void setMetas(ArrayList<TTMultiSectionListItem> list) {
        // The size check only skips clearing a list that is already empty; an empty argument
        // leaves the adapter with no items.
        if (mPrdList.size() > 0)
            mPrdList.clear();
        mPrdList.addAll(list);
        notifyDataSetChanged();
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
        // The id is the position itself, which is what getPrdEntity takes back.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        TTMultiSectionListItem item = getItem(position);
        // A recycled view is reused only when its tag holds the same enum constant as this item's
        // type; otherwise the other layout is inflated and tagged, because header and product rows
        // expose different view ids for injection.
        if (null == view || view.getTag() != item.getType()) {
            if (item.getType() == TTMultiSectionListItem.MUILTI_SECTION_TYPE.SECTION_COMMON_HEADER) {
                view = LayoutInflater.from(mContext).inflate(R.layout.prd_section_header, null);
            } else {
                view = LayoutInflater.from(mContext).inflate(R.layout.listitem_prdlist_s0, null);
            }
            view.setTag(item.getType());
        }

        // A new holder is created and injected on every call, and none is stored on the view; the
        // tag is used only for the type check above.
        if (item.getType() == TTMultiSectionListItem.MUILTI_SECTION_TYPE.SECTION_COMMON_HEADER) {
            SectionViewHolder svh = new SectionViewHolder((ListSectionEntity) item.getEntity());
            ViewUtils.inject(svh, view);
            svh.render();
        } else {
            ViewHolder vh = new ViewHolder((PrdEntity) item.getEntity());
            ViewUtils.inject(vh, view);
            vh.render();
            // Only the final position hides its divider. The else branch is needed because a
            // recycled view may come from a row that had its divider hidden.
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
        // ListView needs every getItemViewType result to lie between 0 and this count minus one,
        // so this index must stay above the index of every other type.
        return TTMultiSectionListItem.MUILTI_SECTION_TYPE.LIST_VIEW_TYPE_COUNT.getIndex();
    }

    @Override
    public int getItemViewType(int position) {
        return this.getItem(position).getType().getIndex();
    }


    /**
     * Takes an id as returned by getItemId, that is a position, and returns the product there. It
     * returns null for a header or any other non-product type, and an id outside the list throws
     * from ArrayList.get.
     */
    public PrdEntity getPrdEntity(long id) {
        TTMultiSectionListItem item = this.getItem((int) id);
        if (item.getType().equals(TTMultiSectionListItem.MUILTI_SECTION_TYPE.LIST_COMMON_ITEM)) {
            return (PrdEntity) item.getEntity();
        }
        return null;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Only the header type's index is reported as pinned; product rows are never pinned.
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

        @ViewInject(R.id.v_sp)
        private View mVWSp;


        private final PrdEntity mEntity;
        /**
         * MessageFormat fills {0} and formats a numeric argument with the default locale's
         * grouping, so a distance of 1500 shows as 1,500 under an English locale.
         */
        private final String TPL_DIST = "距您：{0}米";
        private final String TPL_SALE_CNT = "销售：{0}份";

        public ViewHolder(PrdEntity entity) {
            this.mEntity = entity;
        }

        public void render() {
            ViewGroup.LayoutParams lp = mIVCover.getLayoutParams();
            // The height is written into the existing params object as half of TTUtils.SCN_W less
            // 10dp. With SCN_W at 1080 and dp2px(10) at 30 it becomes (1080 - 30) / 2 = 525, and
            // integer division drops any half pixel.
            lp.height = (TTUtils.SCN_W - TTUtils.dp2px(10)) / 2;

            String url = TTNetImage.getRealUrlByImageId(mEntity.getDefaultImageId(), TTNetImage.TTImageSpec.PRD_LIST_COVER);
            TTImage.glideLoadImage(mContext, url, mIVCover, R.mipmap.eg_600_300);

            // One builder is reused for the address, the struck-out price and the current price,
            // and it is cleared before each later use so earlier text and spans do not carry over.
            TTSpannableStringBuilder ttSpannableStringBuilder = new TTSpannableStringBuilder();
            mTVTitle.setText(TTUtils.safeString(mEntity.getName(), mEntity.getLocalName()));
            mTVTitle.setMaxLines(2);
            mTVTitle.setEllipsize(TextUtils.TruncateAt.END);

            // The address row appears only for a non-empty address and is led by the addr drawable
            // sized 15dp square; a null or empty address hides the row.
            if (mEntity.getAddress() != null && mEntity.getAddress().length() > 0) {
                Drawable drawable = TTUtils.getDrawableResByName(mContext, "addr");
                drawable.setBounds(0, 0, TTUtils.dp2px(15), TTUtils.dp2px(15));
                ttSpannableStringBuilder.appendDrawable(drawable);
                ttSpannableStringBuilder.appendString(mEntity.getAddress());
                mTVAddr.setVisibility(View.VISIBLE);
                mTVAddr.setText(ttSpannableStringBuilder);
            } else mTVAddr.setVisibility(View.GONE);

            // The distance text and the separator view mVWSp show or hide together; zero or a
            // negative distance hides both.
            if (mEntity.getDistance() > 0) {
                mTVDistance.setVisibility(View.VISIBLE);
                mVWSp.setVisibility(View.VISIBLE);
                mTVDistance.setText(MessageFormat.format(TPL_DIST, mEntity.getDistance()));
            } else {
                mTVDistance.setVisibility(View.GONE);
                mVWSp.setVisibility(View.GONE);
            }
            // The count is a string. Only a positive whole number shows; empty or other text hides
            // the row. It is shown exactly as stored, with no digit grouping.
            if (mEntity.getReserveSalesNumber() != null && mEntity.getReserveSalesNumber().matches("0*[1-9]\\d*")) {
                // matches tests the whole string, so 0012 passes, while 0, -3 and 12a all fall
                // through to the else branch.
                mTVSaleCount.setVisibility(View.VISIBLE);
                mTVSaleCount.setText(MessageFormat.format(TPL_SALE_CNT, mEntity.getReserveSalesNumber()));
            } else mTVSaleCount.setVisibility(View.GONE);


            // The current price starts as the sale price and is replaced by the promotion price
            // when that is positive.
            float nowPrice = mEntity.getSalePrice();
            // Example: with a sale price of 200 and a promotion price of 150, the unit-suffixed
            // 200 is struck through and 150 becomes the current price; a promotion price of 0
            // hides the struck row and keeps 200.
            if (mEntity.getSalePromotionPrice() > 0) {//说明有【抢购价】，原价显示【抢购价】下数值的删除线，
                nowPrice = mEntity.getSalePromotionPrice();
                mTVOriginalPrice.setVisibility(View.VISIBLE);
                ttSpannableStringBuilder.clear();
                ttSpannableStringBuilder.appendString(TTUtils.priceString(mEntity.getSalePrice()));
                ttSpannableStringBuilder.appendSmallerString(mEntity.getSaleCurrencyUnit());
                // The strikethrough runs from 0 to the length after both appends, so it covers the
                // unit as well as the digits.
                ttSpannableStringBuilder.setSpan(new StrikethroughSpan(), 0, ttSpannableStringBuilder.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mTVOriginalPrice.setText(ttSpannableStringBuilder);
            } else {
                mTVOriginalPrice.setVisibility(View.GONE);
            }

            // A current price of zero or less hides the price row entirely.
            if (nowPrice > 0) {
                mTVPrice.setVisibility(View.VISIBLE);
                ttSpannableStringBuilder.clear();
                ttSpannableStringBuilder.appendSmallerString(mEntity.getSaleCurrencyPrefix());
                // The bold and 0.8 horizontal-scale spans cover only the prefix, because length()
                // is read before the digits are appended and SPAN_EXCLUSIVE_EXCLUSIVE keeps text
                // added at the end outside the span.
                ttSpannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, ttSpannableStringBuilder.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ttSpannableStringBuilder.setSpan(new ScaleXSpan(0.8F), 0, ttSpannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ttSpannableStringBuilder.appendString(TTUtils.priceString(nowPrice));
                ttSpannableStringBuilder.appendSmallerString(mEntity.getSaleCurrencyUnit());
                mTVPrice.setText(ttSpannableStringBuilder);
            } else {
                mTVPrice.setVisibility(View.GONE);
            }
            ttSpannableStringBuilder.clear();
        }
    }

}
