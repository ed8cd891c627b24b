/*
 * Hosts one filter panel at a time, chosen by the show method called: a two-list menu, a single
 * drop list or a complex filter. Each show call removes any current panel, inflates its layout and
 * adds it at full size. It then creates the matching view holder with the data and the stored
 * listener, binds the holder's fields to the inflated views with xUtils ViewUtils.inject, and
 * renders.
 */
package com.torravo.travel.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.torravo.travel.R;
import com.torravo.travel.libs.TTFilterListener;
import com.torravo.travel.libs.TTItem;
import com.torravo.travel.viewholder.FilterComplexViewHolder;
import com.torravo.travel.viewholder.FilterMenuDropListViewHolder;
import com.torravo.travel.viewholder.FilterMenuS1ViewHolder;
import com.lidroid.xutils.ViewUtils;

import java.util.ArrayList;

public class TTFilterContentView extends LinearLayout {

    private final Context mContext;
    private View mContentView;
    /**
     * Each holder receives this when it is created, so call setListener before a show method;
     * holders already built keep the listener they got.
     */
    private TTFilterListener mListener;

    public TTFilterContentView(Context context) {
        this(context, null);
    }

    public TTFilterContentView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        mContext = context;
    }

    @SuppressWarnings("unchecked")
    public void showMenuS1WithData(ArrayList<?> filterListData) {
        if (null != mContentView) {
            hideContentView();
        }

        // Inflated with no parent, so setupSubView supplies the layout params when it adds the
        // view.
        mContentView = LayoutInflater.from(mContext).inflate(R.layout.view_filter_two_assoc_list, null);
        setupSubView();
        FilterMenuS1ViewHolder holder = new FilterMenuS1ViewHolder(mContext, filterListData);
        holder.setListener(mListener);
        // Injection must come before render, which uses the views bound here.
        ViewUtils.inject(holder, mContentView);
        holder.render();
    }

    public void showMenuDropListWithData(ArrayList<TTItem<String, String>> filterListData) {
        if (null != mContentView) {
            hideContentView();
        }

        mContentView = LayoutInflater.from(mContext).inflate(R.layout.view_filter_single_list, null);
        setupSubView();
        FilterMenuDropListViewHolder holder = new FilterMenuDropListViewHolder(mContext, filterListData);
        holder.setListener(mListener);
        ViewUtils.inject(holder, mContentView);
        holder.render();
    }

    public void showComplexFilterWithData(ArrayList filterListData) {
        if (null != mContentView) {
            hideContentView();
        }

        mContentView = LayoutInflater.from(mContext).inflate(R.layout.view_filter_complex, null);
        setupSubView();
        FilterComplexViewHolder holder = new FilterComplexViewHolder(mContext, filterListData);
        holder.setListener(mListener);
        ViewUtils.inject(holder, mContentView);
        holder.render();
    }

    /**
     * Only the view is dropped; this class keeps no reference to the holder.
     */
    private void hideContentView() {
        this.removeView(mContentView);
        mContentView = null;
    }

    private void setupSubView() {
        if (mContentView != null) {
            this.addView(mContentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            this.invalidate();
        }
    }

    public void setListener(TTFilterListener listener) {
        this.mListener = listener;
    }

}
