/*
 * Feeds a plain ListView with product rows only, using one layout and no view types, so any
 * convertView is reused as it is. Items arrive through setMetas, which replaces them, and
 * addMetas, which appends to them, and each calls notifyDataSetChanged. For every row getView
 * casts the entity to PrdEntity, injects a new holder into the view and renders the product, then
 * hides the divider on the last row. Every item's entity must therefore be a PrdEntity, because
 * any other type throws ClassCastException at the cast.
 */
package com.torravo.travel.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ScaleXSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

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

public class PrdListS2Adapter extends BaseAdapter {

    private final Context mContext;
    /**
     * Backing list read by getCount, getItem and the last-row divider check.
     */
    private ArrayList<TTMultiSectionListItem> mPrdList;

    public PrdListS2Adapter(Context context) {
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
        return position;
    }

    public void addMetas(ArrayList<TTMultiSectionListItem> moreList) {
        mPrdList.addAll(moreList);
        notifyDataSetChanged();
    }

    public void setMetas(ArrayList<TTMultiSectionListItem> list) {
        // Clears unconditionally, then refills; an empty argument leaves the adapter with no
        // items.
        mPrdList.clear();
        mPrdList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        TTMultiSectionListItem item = getItem(position);
        // All rows share listitem_prdlist_s2, so any recycled view fits without a type check.
        if (null == view) {
            view = LayoutInflater.from(mContext).inflate(R.layout.listitem_prdlist_s2, null);
        }

        // A new holder is created and injected on every call; none is kept on the view.
        ViewHolder vh = new ViewHolder((PrdEntity) item.getEntity());
        ViewUtils.inject(vh, view);
        vh.render();
        // Only the last position hides its divider; the else branch restores it on a recycled view
        // that had it hidden.
        if (position == mPrdList.size() - 1)
            view.findViewById(R.id.list_item_divider).setVisibility(View.GONE);
        else
            view.findViewById(R.id.list_item_divider).setVisibility(View.VISIBLE);

        return view;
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
        private View mViewSp;
        /**
         * MessageFormat formats a numeric distance with the default locale's grouping, so 1500
         * shows as 1,500 under an English locale.
         */
        private final String TPL_DIST = "距您：{0}米";
        private final String TPL_SALE_CNT = "销售：{0}份";
        private final PrdEntity mEntity;

        public ViewHolder(PrdEntity entity) {
            this.mEntity = entity;
        }

        public void render() {
            // The image id is turned into a URL for the PRD_LIST_ICO spec before loading into the
            // cover view.
            String imageUrl = TTNetImage.getRealUrlByImageId(mEntity.getDefaultImageId(), TTNetImage.TTImageSpec.PRD_LIST_ICO);
            TTImage.glideLoadImage(mContext, imageUrl, mIVCover, R.mipmap.eg_200_150, 3);

            TTSpannableStringBuilder ttSpannableStringBuilder = new TTSpannableStringBuilder();
            mTVTitle.setText(TTUtils.safeString(mEntity.getName(), mEntity.getLocalName()));
            mTVTitle.setMaxLines(2);
            mTVTitle.setEllipsize(TextUtils.TruncateAt.END);

            // The address row shows only for a non-empty address, led by the addr drawable sized
            // 15dp square.
            if (mEntity.getAddress() != null && mEntity.getAddress().length() > 0) {
                Drawable drawable = TTUtils.getDrawableResByName(mContext, "addr");
                drawable.setBounds(0, 0, TTUtils.dp2px(15), TTUtils.dp2px(15));
                ttSpannableStringBuilder.appendDrawable(drawable);
                ttSpannableStringBuilder.appendString(mEntity.getAddress());
                mTVAddr.setVisibility(View.VISIBLE);
                mTVAddr.setText(ttSpannableStringBuilder);
            } else mTVAddr.setVisibility(View.GONE);

            // The distance text and the separator mViewSp show or hide together; zero or a
            // negative distance hides both.
            if (mEntity.getDistance() > 0) {
                mTVDistance.setVisibility(View.VISIBLE);
                mViewSp.setVisibility(View.VISIBLE);
                mTVDistance.setText(MessageFormat.format(TPL_DIST, mEntity.getDistance()));
            } else {
                mViewSp.setVisibility(View.GONE);
                mTVDistance.setVisibility(View.GONE);
            }

            // The count is a string. Only a positive whole number shows; empty or other text hides
            // the row. It is shown exactly as stored.
            if (mEntity.getReserveSalesNumber() != null && mEntity.getReserveSalesNumber().matches("0*[1-9]\\d*")) {
                // matches tests the whole string: 0012 passes, while 0, -3 and 12a hide the row.
                mTVSaleCount.setVisibility(View.VISIBLE);
                mTVSaleCount.setText(MessageFormat.format(TPL_SALE_CNT, mEntity.getReserveSalesNumber()));
            } else mTVSaleCount.setVisibility(View.GONE);

            // The original price is always hidden, and the sale price is always shown with no
            // check for a positive value, so a price of 0 still goes through priceString.
            mTVOriginalPrice.setVisibility(View.GONE);
            ttSpannableStringBuilder.clear();
            ttSpannableStringBuilder.appendSmallerString(mEntity.getSaleCurrencyPrefix());
            // The bold and 0.8 scale spans cover only the prefix, because length() is read before
            // the digits are appended and SPAN_EXCLUSIVE_EXCLUSIVE keeps appended text outside
            // them.
            ttSpannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, ttSpannableStringBuilder.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ttSpannableStringBuilder.setSpan(new ScaleXSpan(0.8F), 0, ttSpannableStringBuilder.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ttSpannableStringBuilder.appendString(TTUtils.priceString(mEntity.getSalePrice()));
            ttSpannableStringBuilder.appendSmallerString(mEntity.getSaleCurrencyUnit());
            mTVPrice.setText(ttSpannableStringBuilder);
            ttSpannableStringBuilder.clear();
        }
    }
}
