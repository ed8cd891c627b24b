/*
 * Shows a single-choice list of key/value items and reports the tapped item to the listener.
 * Selection lives in each TTItem's selected flag, which the adapter reads to colour rows, and
 * mainFilter remembers the current choice so the clear button can unset it. render wires the
 * adapter and tap handler only when the list is non-empty and loads a default through
 * defaultFilter(2); every report goes through filter(2, ...). The views come from xUtils
 * injection, which must happen before render.
 */
package com.torravo.travel.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.torravo.travel.R;
import com.torravo.travel.libs.TTFilterListener;
import com.torravo.travel.libs.TTItem;
import com.torravo.travel.libs.TTTypeFace;
import com.torravo.travel.libs.TTUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class FilterMenuDropListViewHolder {



    /**
     * Rows in display order; the caller's list is stored by reference, and its selected flags are
     * changed in place.
     */
    private final ArrayList<TTItem<String, String>> mList;
    private final Context mContext;
    private TTFilterListener mListener;

    @ViewInject(R.id.lv_filter_items)
    private ListView mListView;
    @ViewInject(R.id.btn_clear)
    private Button btnCancel;

    /**
     * List Adapter
     */
    private final BaseAdapter mAdapter = new BaseAdapter() {

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public TTItem<String, String> getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Rows are recycled: font and size are set only when a new TextView is made, while
            // tag, text, colour and background are reset on every call, because a reused view
            // still carries another row's values; the tag is what the click handler reads back.
            TTItem<String, String> item = getItem(position);
            if (null == convertView) {
                TextView tv = new TextView(mContext);
                tv.setTag(item);
                tv.setText(item.getVal());
                tv.setTypeface(TTTypeFace.STHeitiLight(mContext));
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                convertView = tv;
            }
            TextView tv = (TextView) convertView;
            tv.setTag(item);
            tv.setText(item.getVal());
            if (item.isSelected()) {
                tv.setTextColor(Color.parseColor("#CC0000"));
                tv.setBackgroundResource(R.drawable.tt_bottom_border_2ec6b6_and_bg_ffffff);
            } else {
                tv.setTextColor(Color.parseColor("#888888"));
                tv.setBackgroundResource(R.drawable.tt_bottom_border_dcdcdc_and_bg_ffffff);
            }
            // Set after the background, since a background drawable that has padding can replace
            // the view's padding.
            tv.setPadding(0, TTUtils.dp2px(10), 0, TTUtils.dp2px(10));
            return convertView;
        }
    };

    public FilterMenuDropListViewHolder(Context context, ArrayList<TTItem<String, String>> list) {
        this.mList = list;
        mContext = context;
    }

    /**
     * Last chosen item, either the tapped one or the first default from the listener; clearFilters
     * unsets its flag but keeps the reference.
     */
    private TTItem mainFilter;

    public void render() {

        if (mList.size() > 0) {
            btnCancel.setTypeface(TTTypeFace.STHeitiLight(mContext));

            if (mListener != null) {
                // A non-null default list must hold at least one item; its first item becomes
                // mainFilter, and the clear button is shown.
                List<TTItem> filters = mListener.defaultFilter(2);
                if (filters != null) {
                    mainFilter = filters.get(0);
                    btnCancel.setVisibility(View.VISIBLE);
                } else {
                    btnCancel.setVisibility(View.GONE);
                }
            }

            mListView.setAdapter(mAdapter);
            // 设置列表点击事件
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // The item comes from the tag that getView set on the row, not from position.
                    TTItem<String, String> item = (TTItem<String, String>) view.getTag();
                    int iMax = mList.size();
                    // Stops at the first selected item, which keeps at most one item selected as
                    // long as the list starts with at most one.
                    for (int i = 0;i<iMax;i ++) {
                        if (mList.get(i).isSelected()) {
                            mList.get(i).setSelected(false);
                            break;
                        }
                    }
                    item.setSelected(true);
                    mainFilter = item;

                    // Sends a one-item list on every tap, including a repeat tap on the item that
                    // is already selected.
                    if (mListener != null) {
                        ArrayList<TTItem> filters = new ArrayList<TTItem>();
                        filters.add(item);
                        mListener.filter(2, filters);
                    }


                    // Redraws so the highlight moves from the old row to the tapped one.
                    mAdapter.notifyDataSetChanged();
                }
            });
        }
    }


    public void setListener(TTFilterListener listener) {
        this.mListener = listener;
    }

    /**
     * Unsets mainFilter, redraws so its row loses the highlight, and then reports null in place of
     * a list.
     */
    @OnClick(R.id.btn_clear)
    private void clearFilters(View v) {
        if (mainFilter != null) {
            mainFilter.setSelected(false);
        }
        mAdapter.notifyDataSetChanged();

        if (mListener != null) {
            mListener.filter(2,null);
        }
    }


}
