/*
 * Renders a flat list of TTMultiSectionListItem rows as a sectioned list for
 * PinnedSectionListView, which keeps both header types pinned while their section scrolls. Each
 * row uses listitem_simple showing its entity text. The item's type picks the left padding and
 * background: common headers get 10dp on grey, expandable headers 20dp on a lighter grey, and
 * every other type 40dp on white. getItemViewType and getViewTypeCount report the type enum's
 * index, so the ListView recycles rows per type. setMetas replaces the list contents and triggers
 * a redraw.
 */
package com.torravo.travel.adapters;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import de.halfbit.pinnedsection.PinnedSectionListView;
import com.torravo.travel.Entities.TTMultiSectionListItem;
import com.torravo.travel.R;
import com.torravo.travel.libs.TTUtils;

import java.util.ArrayList;

public class ViewTddListAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter{

    private final Context mContext;
    private ArrayList<TTMultiSectionListItem> mViewTddList;

    public ViewTddListAdapter(Context context){
        this.mContext = context;
        mViewTddList = new ArrayList<TTMultiSectionListItem>();
    }


    public void setMetas(ArrayList<TTMultiSectionListItem> metas) {
        if (mViewTddList.size() > 0){
            mViewTddList.clear();
        }
        mViewTddList.addAll(metas);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mViewTddList.size();
    }

    @Override
    public TTMultiSectionListItem getItem(int i) {
        return mViewTddList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        TTMultiSectionListItem item = getItem(position);
        View v;
        TextView tv;
        View sp;
        // A recycled view is reused only when its tag is the same enum constant as the item's
        // type. Otherwise a fresh row is inflated and given a fixed text colour and 14sp size.
        // These are set only in that branch, so a reused row keeps the styling it got when it was
        // inflated.
        if (convertView != null && convertView.getTag() == item.getType()){
            v = convertView;
            tv = (TextView)v.findViewById(R.id.tv_title);
            sp = v.findViewById(R.id.v_sp);
        }
        else{
            convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_simple, null);
            v = convertView;
            tv = (TextView)v.findViewById(R.id.tv_title);
            sp = v.findViewById(R.id.v_sp);
            tv.setTextColor(Color.parseColor("#333333"));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14); //14sp
            tv.setTag(item.getType());
        }

        // The entity must be a String for every type, or this cast throws ClassCastException.
        tv.setText((String)item.getEntity());
        // The divider is reset first because a recycled row may still be showing it from its
        // previous position.
        sp.setVisibility(View.INVISIBLE);

        if (item.getType() == TTMultiSectionListItem.MUILTI_SECTION_TYPE.SECTION_COMMON_HEADER){
            //分组
            v.setPadding(TTUtils.dp2px(10), TTUtils.dp2px(10), 0, 0);
            v.setBackgroundColor(Color.parseColor("#E8E8E8"));
        }
        else if (item.getType() == TTMultiSectionListItem.MUILTI_SECTION_TYPE.SECTION_EXPANDABLE_HEADER){
            //可展开的分组
            v.setPadding(TTUtils.dp2px(20), TTUtils.dp2px(10), 0, 0);
            v.setBackgroundColor(Color.parseColor("#F2F3F4"));
        }
        else{
            // A row in this branch shows the divider only when the next row is a LIST_COMMON_ITEM,
            // so the last row never shows it. For example, with [header, item, item, header], only
            // the first item shows the divider.
            v.setPadding(TTUtils.dp2px(40), TTUtils.dp2px(10), 0, 0);
            v.setBackgroundColor(Color.WHITE);

            //是否显示要点间的分割线
            if (position+1 < getCount() &&
                    getItem(position+1).getType() == TTMultiSectionListItem.MUILTI_SECTION_TYPE.LIST_COMMON_ITEM){

                sp.setVisibility(View.VISIBLE);
            }
        }
        return v;
    }

    @Override
    public int getViewTypeCount() {
        // The ListView needs every getItemViewType value to lie between 0 and this count minus
        // one, so the index of LIST_VIEW_TYPE_COUNT must exceed every other type's index.
        return TTMultiSectionListItem.MUILTI_SECTION_TYPE.LIST_VIEW_TYPE_COUNT.getIndex();
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getType().getIndex();
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Pinning is decided by type index, the same value getItemViewType returns.
        return viewType == TTMultiSectionListItem.MUILTI_SECTION_TYPE.SECTION_COMMON_HEADER.getIndex()
                || viewType == TTMultiSectionListItem.MUILTI_SECTION_TYPE.SECTION_EXPANDABLE_HEADER.getIndex();
    }

    public boolean isItemViewEntity(int pos){
        // True only for LIST_COMMON_ITEM rows; a position outside the list throws.
        return getItem(pos).getType().equals(TTMultiSectionListItem.MUILTI_SECTION_TYPE.LIST_COMMON_ITEM);
    }
}
