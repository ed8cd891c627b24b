/*
 * Builds a filter panel from a list of group maps, each giving a title, a type ("list" or "tags"),
 * a multi-select flag and its options, and stacks one titled list or tag view per group into the
 * injected container. mFilters holds one slot per group, in mDataList order, and each view's tap
 * callback writes the tapped item into its own slot. The OK button hands mFilters to the listener,
 * and the clear button deselects the items and reports null; both use the id 3 that is also used
 * to ask for defaults. setListener must come before render for defaults to load, and xUtils must
 * inject the views first.
 */
package com.torravo.travel.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torravo.travel.R;
import com.torravo.travel.libs.TTFilterListener;
import com.torravo.travel.libs.TTItem;
import com.torravo.travel.libs.TTTypeFace;
import com.torravo.travel.libs.TTUtils;
import com.torravo.travel.views.TTTLinearListView;
import com.torravo.travel.views.TTTagsView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/*
* 复杂类型的筛选，含多个列表和标签，分别可以设置单选还是多选
* */
public class FilterComplexViewHolder {



    /**
     * Keys read from each group map; the options entry must be an ArrayList of TTItem and multi a
     * Boolean, or the casts in render fail.
     */
    private static final String TT_COMPLEX_FILTER_KEY_OPT   = "options";
    private static final String TT_COMPLEX_FILTER_KEY_TIT   = "title";
    private static final String TT_COMPLEX_FILTER_KEY_TYPE  = "type";
    private static final String TT_COMPLEX_FILTER_KEY_MULTI = "multi";

    /**
     * Accepted values of the type entry, matched ignoring case; a group with any other type gets
     * no view.
     */
    private static final String TT_COMPLEX_FILTER_TYPE_LIST = "list";
    private static final String TT_COMPLEX_FILTER_TYPE_TAGS = "tags";

    /**
     * One map per group; its position fixes the slot that the group writes to in mFilters.
     */
    private final ArrayList<HashMap> mDataList;
    private final Context mContext;
    /**
     * One chosen item per group, indexed like mDataList; a slot stays null until its group is
     * tapped, and the whole list is replaced when the listener supplies defaults.
     */
    private ArrayList<TTItem> mFilters = new ArrayList<TTItem>();
    private TTFilterListener mListener;

    /**
     * Filled by xUtils view injection; render and the click handlers dereference these fields, so
     * injection must happen before render.
     */
    @ViewInject(R.id.complex_filter_container)
    private LinearLayout container;

    @ViewInject(R.id.filter_complex_ok)
    private TextView btnOK;

    @ViewInject(R.id.btn_clear)
    private Button btnCancel;

    public FilterComplexViewHolder(Context context, ArrayList<HashMap> dataList) {
        this.mDataList = dataList;
        mContext = context;
    }


    public void render() {
        btnCancel.setTypeface(TTTypeFace.STHeitiLight(mContext));
        btnOK.setTypeface(TTTypeFace.STHeitiLight(mContext));

        
        // With no listener, mFilters keeps its initial list, null slots are appended below, and
        // the clear button keeps its layout visibility.
        boolean bNeedInitFilters = true;
        if (mListener != null) {
            List<TTItem> filters = mListener.defaultFilter(3);
            if (filters != null) {
                // The returned list is used as it stands, so it must be an ArrayList with one slot
                // per group, because taps overwrite by index.
                mFilters = (ArrayList<TTItem>) filters;
                bNeedInitFilters = false;
                btnCancel.setVisibility(View.VISIBLE);
            } else {
                mFilters = new ArrayList<TTItem>();
                btnCancel.setVisibility(View.GONE);
            }
        }
        int i = 0;
        for (HashMap<String, Object> map : mDataList) {

            if (bNeedInitFilters) {
                // Appended for every group, including one whose type matches neither branch, so i
                // and the slot index stay aligned with mDataList; for example, three groups give
                // [null, null, null].
                mFilters.add(null);
            }

            // Copied into a final local so each callback writes only its own group's slot; for
            // example, taps in the second group set mFilters[1].
            final int idx = i;
            String title                        = (String)map.get(TT_COMPLEX_FILTER_KEY_TIT);
            String type                         = (String)map.get(TT_COMPLEX_FILTER_KEY_TYPE);
            // Unboxing means each group map must carry a non-null multi entry.
            boolean isMulti                     = (Boolean) map.get(TT_COMPLEX_FILTER_KEY_MULTI);
            ArrayList<TTItem> options           = (ArrayList<TTItem>) map.get(TT_COMPLEX_FILTER_KEY_OPT);
            if (TT_COMPLEX_FILTER_TYPE_LIST.equalsIgnoreCase(type)) {
                TTTLinearListView view = new TTTLinearListView(mContext);
                view.setMultiSelected(isMulti);
                view.setListData(options);
                // A title label is added only for a non-empty title, and it goes above the group's
                // view.
                if (title != null && title.length() > 0) {
                    container.addView(getTitleTextView(title), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // The callback replaces the slot, so it holds whichever item the view reported
                // last.
                view.setListener(new TTTLinearListView.OnItemTapped() {
                    @Override
                    public void onItemTapped(String key, TTItem obj) {
                        // 按索引修改ArrayList<TTItem> mFilters中该组的值
                        mFilters.set(idx, obj);
                    }
                });

            } else if (TT_COMPLEX_FILTER_TYPE_TAGS.equalsIgnoreCase(type)) {
                TTTagsView view = new TTTagsView(mContext);
                view.setIsMultiSelected(isMulti);
                view.setPadding(TTUtils.dp2px(5),TTUtils.dp2px(5),TTUtils.dp2px(5),TTUtils.dp2px(5));
                view.setTagGapHeight(TTUtils.dp2px(5));
                view.setTagGapWidth(TTUtils.dp2px(10));
                view.setTags(options);
                if (title != null && title.length() > 0) {
                    container.addView(getTitleTextView(title), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                view.setOnTagTappedListener(new TTTagsView.OnTagTapped() {
                    @Override
                    public void onTagTapped(String title, TTItem obj) {
                        // 按索引修改ArrayList<TTItem> mFilters中该组的值
                        mFilters.set(idx, obj);
                    }
                });
            }
            i++;
        }
    }


    public void setListener(TTFilterListener listener) {
        this.mListener = listener;
    }

    /**
     * Builds a grey 14 sp label with 5 dp padding on the left, top and right and none at the
     * bottom, so it sits directly above its group.
     */
    private TextView getTitleTextView(String title) {
        TextView tvTitle = new TextView(mContext);
        tvTitle.setText(title);
        tvTitle.setTextColor(Color.parseColor("#888888"));
        tvTitle.setTypeface(TTTypeFace.STHeitiLight(mContext));
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tvTitle.setPadding(TTUtils.dp2px(5), TTUtils.dp2px(5), TTUtils.dp2px(5), 0);
        tvTitle.setClickable(true);
        return tvTitle;
    }

    /**
     * Reports mFilters as it stands, so a group that was never tapped arrives as a null entry.
     */
    @OnClick(R.id.filter_complex_ok)
    private void ok(View v) {
        if (mListener != null) {
            mListener.filter(3, mFilters);
        }
    }

    /**
     * Clears the selected flag on each non-null slot and then reports null instead of a list;
     * mFilters keeps its entries, and with no listener nothing is cleared.
     */
    @OnClick(R.id.btn_clear)
    private void clearFilters(View v) {

        if (mListener != null) {
            for (TTItem it : mFilters) {
                if (it != null) {
                    it.setSelected(false);
                }
            }
            mListener.filter(3,null);
        }

    }


}
