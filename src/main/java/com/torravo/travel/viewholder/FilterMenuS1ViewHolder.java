/*
 * Shows a two-level filter: a parent list whose items each carry, as their key, a list of child
 * items, beside a child list that shows the children of the selected parent. Tapping a parent
 * swaps the child list and clears the old children's selection without telling the listener;
 * tapping a child selects it and reports [mainFilter, subFilter] through filter(1, ...). Selection
 * is stored in each TTItem's selected flag, which both adapters read, while mainFilter and
 * subFilter track the current pair for clearing. render needs xUtils-injected views, and a
 * listener set beforehand, to load defaults.
 */
package com.torravo.travel.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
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

/*
* 有一级次级选项的
* 小写s1
* */
public class FilterMenuS1ViewHolder {

    /**
     * Starts with an empty child list, so the child list shows nothing until setSubList is called.
     */
    private final SubAdapter mSubAdapter = new SubAdapter();

    /**
     * Parents in display order; each key is the child list shown when that parent is selected.
     */
    private final ArrayList<TTItem<ArrayList<TTItem<String,String>>,String>> mList;
    private final Context mContext;
    private TTFilterListener mListener;

    @ViewInject(R.id.lv_filter_items)
    private ListView mListView;
    @ViewInject(R.id.lv_filter_item_sub)
    private ListView mSubListView;
    @ViewInject(R.id.btn_clear)
    private Button btnCancel;
    /**
     * 父List Adapter
     */
    private final BaseAdapter mAdapter = new BaseAdapter() {

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public TTItem<?,String> getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Recycled like the child rows: colour, font, size and centring are set only on
            // creation, while tag, text and background are reapplied on each call, with a grey
            // background marking the selected parent.
            TTItem<?, String> item = getItem(position);
            if (null == convertView) {
                TextView tv = new TextView(mContext);
                tv.setTag(item);
                tv.setTextColor(Color.parseColor("#888888"));
                tv.setText(item.getVal());
                tv.setTypeface(TTTypeFace.STHeitiLight(mContext));
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                tv.setGravity(Gravity.CENTER);
                convertView = tv;
            }
            TextView tv = (TextView) convertView;
            tv.setTag(item);
            tv.setText(item.getVal());
            if (item.isSelected()) {
                tv.setBackgroundColor(Color.parseColor("#F4F4F4"));
            } else {
                tv.setBackgroundColor(Color.parseColor("#FFFFFF"));
            }
            // Applied after the background so the vertical 10 dp padding holds for every row.
            tv.setPadding(0, TTUtils.dp2px(10), 0, TTUtils.dp2px(10));
            return convertView;
        }
    };

    /**
     * 子List Adapter
     */
    private final class SubAdapter extends BaseAdapter {

        /**
         * Starts empty rather than null, so getCount returns 0 before any parent is chosen.
         */
        private ArrayList<TTItem<String, String>> mSubList = new ArrayList<TTItem<String, String>>();

        /**
         * Notifies at once, so callers that swap the child list need no separate refresh of the
         * child view.
         */
        public void setSubList(ArrayList<TTItem<String, String>> subList) {
            mSubList = subList;
            notifyDataSetChanged();
        }

        public ArrayList<TTItem<String, String>> getSubList() {
            return mSubList;
        }

        @Override
        public int getCount() {
            return mSubList.size();
        }

        @Override
        public TTItem<?,String> getItem(int position) {
            return mSubList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TTItem<?, String> item = getItem(position);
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
                tv.setBackgroundResource(R.drawable.tt_bottom_border_2ec6b6_and_bg_f4f4f4);
            } else {
                tv.setTextColor(Color.parseColor("#888888"));
                tv.setBackgroundResource(R.drawable.tt_bottom_border_dcdcdc_and_bg_f4f4f4);
            }
            // Children get a 10 dp left indent that the centred parents do not.
            tv.setPadding(TTUtils.dp2px(10), TTUtils.dp2px(10), 0, TTUtils.dp2px(10));
            return convertView;
        }
    };
    /**
     * Current parent and child; both start null and are set from defaults, from taps, or, for the
     * parent, from the first item.
     */
    private TTItem mainFilter;
    private TTItem subFilter;


    /**
     * The raw cast accepts any list; items must be TTItems whose keys are ArrayLists of child
     * TTItems, or the later casts of getKey fail.
     */
    public FilterMenuS1ViewHolder(Context context, ArrayList<?> list) {
        this.mList = (ArrayList)list;
        mContext = context;
    }

    public void render() {

        if (mList.size() > 0) {
            btnCancel.setTypeface(TTTypeFace.STHeitiLight(mContext));

            if (mListener != null) {
                // A non-null default list must hold at least two entries, with the parent at index
                // 0 and the child at index 1.
                List<TTItem> filters = mListener.defaultFilter(1);
                if (filters != null) {
                    mainFilter = filters.get(0);
                    subFilter = filters.get(1);

                    btnCancel.setVisibility(View.VISIBLE);
                } else {
                    btnCancel.setVisibility(View.GONE);
                }

            }


            mListView.setAdapter(mAdapter);

            mSubListView.setAdapter(mSubAdapter);

            // 如果被选择了
            if (mainFilter != null) {
                // The child list shown belongs to the first parent flagged as selected, which need
                // not be mainFilter; if no parent is flagged, the child list stays empty.
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).isSelected()) {
                        mSubAdapter.setSubList(mList.get(i).getKey());
                        break;
                    }
                }
            } else {
                // 默认选中第一项
                mList.get(0).setSelected(true);
                // With no default, the first parent is selected and its children are shown; this
                // is safe because the outer check ensures mList is non-empty.
                mAdapter.notifyDataSetChanged();
                mainFilter = mList.get(0);
                mSubAdapter.setSubList(mList.get(0).getKey());
            }

            // 设置父列表点击事件
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // Tapping the parent that is already selected does nothing.
                    TTItem<?,String> item = (TTItem<?,String>) view.getTag();
                    // 如果当前的radio不是选中，则选中它
                    if (!item.isSelected()) {
                        // 先把其它的菜单恢复未选中
                        for (TTItem it : mList) {
                            // Clears only the first selected parent, which keeps at most one
                            // parent selected.
                            if (it.isSelected()) {
                                it.setSelected(false);
                                break;
                            }
                        }

                        // 主菜单修改为选中
                        item.setSelected(true);
                        mainFilter = item;
                        // 子菜单list恢复为不选中
                        for (TTItem<String, String> it : mSubAdapter.getSubList()) {
                            // The children cleared here belong to the previous parent, which the
                            // sub adapter still holds, so this must run before setSubList swaps in
                            // the new children; subFilter is not reassigned.
                            if (it.isSelected()) {
                                it.setSelected(false);
                                break;
                            }
                        }

                        // 相当于是重新刷新一遍
                        mSubAdapter.setSubList((ArrayList<TTItem<String, String>>) item.getKey());
                        // Redraws the parents so the highlight moves; the children were already
                        // refreshed by setSubList.
                        mAdapter.notifyDataSetChanged();
                    }
                }
            });


            // 设置子列表点击事件
            mSubListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // The child comes from its row tag; the first selected child in the shown list
                    // is cleared first, so one child stays selected.
                    TTItem<String, String> item = (TTItem<String, String>) view.getTag();
                    for (TTItem<String, String> it : mSubAdapter.getSubList()) {
                        if (it.isSelected()) {
                            it.setSelected(false);
                            break;
                        }
                    }
                    item.setSelected(true);
                    subFilter = item;
                    mSubAdapter.notifyDataSetChanged();

                    // Reports the pair in order; for example, tapping parent A and then child A2
                    // sends [A, A2].
                    if (mListener != null) {

                        ArrayList<TTItem> filters = new ArrayList<TTItem>();
                        filters.add(mainFilter);
                        filters.add(subFilter);
                        mListener.filter(1,filters);
                    }
                }
            });
        }
    }


    public void setListener(TTFilterListener listener) {
        this.mListener = listener;
    }

    @OnClick(R.id.btn_clear)
    private void clearFilters(View v) {
        // Unsets the tracked parent and child and redraws both lists; the references themselves
        // are kept.
        if (mainFilter != null) {
            mainFilter.setSelected(false);
        }
        if (subFilter != null) {
            subFilter.setSelected(false);
        }
        mAdapter.notifyDataSetChanged();
        mSubAdapter.notifyDataSetChanged();

        if (mListener != null) {
            // Reports null in place of a pair.
            mListener.filter(1,null);
        }
    }


}
