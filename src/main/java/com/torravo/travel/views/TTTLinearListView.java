/*
 * Shows a vertical list of text rows built from TTItem entries, each row underlined and drawn red
 * when its item is selected and grey otherwise. setListData keeps the caller's list, clears the
 * old rows and builds one row per item, with the row's TTItem stored as its view tag. A tap first
 * reports the item's key to the OnItemTapped listener and then changes selection. In multi-select
 * mode the tapped row flips; in single-select mode the first other selected row is cleared and the
 * tapped row is selected. Selection is written into the TTItem objects themselves, so the caller's
 * list shows it too.
 */
package com.torravo.travel.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torravo.travel.libs.TTItem;
import com.torravo.travel.libs.TTTypeFace;
import com.torravo.travel.libs.TTUtils;

import java.util.ArrayList;

/**
 * 列表view
 */
public class TTTLinearListView extends LinearLayout{

    private final Context mContext;

    /**
     * 当前列表项目数
     */
    private int mItemCount;

    /**
     * 列表数据
     */
    private ArrayList<TTItem> mList;

    /**
     * 是否为多选
     */
    private boolean isMultiSelected = false;

    /**
     * 事件处理接口法
     */
    private OnItemTapped mListener;

    /**
     * 构造方法
     * @param context 上下文
     */
    public TTTLinearListView(Context context) {
        this(context, null);
    }

    /**
     * 构造方法
     * @param context 上下文
     * @param attrs 属性集
     */
    public TTTLinearListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;
        mItemCount = 0;

        setBackgroundColor(Color.parseColor("#FFFFFF"));
        setOrientation(LinearLayout.VERTICAL);

        // 初始化
        if(mItemCount > 0)
        {
            // mItemCount was set to 0 just above, so rows are never built here; they appear only
            // after setListData.
            setupViews();
        }
    }

    private void setupViews() {

        for(int i=0; i < mItemCount; ++i)
        {
            // Unchecked cast from the raw list element; the row's tag holds this same object,
            // which toggleItemSelected later reads and changes.
            TTItem<String, String> item = mList.get(i);

            LinearLayout child = new LinearLayout(mContext);
            child.setOrientation(LinearLayout.VERTICAL);
            child.setPadding(TTUtils.dp2px(20), 0, 0, 0);
            child.setTag(item);
            child.setClickable(true);
            child.setOnClickListener(mOnItemTapped);

            TextView tv = new TextView(mContext);
            tv.setTypeface(TTTypeFace.STHeitiLight(mContext));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tv.setText(item.getVal());
            tv.setGravity(Gravity.CENTER_VERTICAL);
            tv.setPadding(0,TTUtils.dp2px(10),0, TTUtils.dp2px(10));
            child.addView(tv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

            // This 1 dp bar is child 1 of each row and serves as the underline; toggleItemSelected
            // relies on child 0 being the TextView and child 1 this bar.
            View v = new View(mContext);
            child.addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, TTUtils.dp2px(1)));


            if(item.isSelected())
            {
                tv.setTextColor(Color.parseColor("#CC0000"));
                v.setBackgroundColor(Color.parseColor("#CC0000"));
            }
            else
            {
                tv.setTextColor(Color.parseColor("#888888"));
                v.setBackgroundColor(Color.parseColor("#DCDCDC"));
            }


            this.addView(child, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * 当前项目被点击的处理方法
     */
    private OnClickListener mOnItemTapped = new OnClickListener() {
        @Override
        public void onClick(View v) {

            TTItem<String, String> item = (TTItem)v.getTag();

            // The listener runs before the selection changes, so item.isSelected() still shows the
            // state from before this tap.
            if(mListener != null)
            {
                mListener.onItemTapped(item.getKey(), item);
            }

            if(isMultiSelected())
            {
                toggleItemSelected((LinearLayout)v, !item.isSelected());
            }else {

                // In single-select mode a tap on the row that is already selected changes nothing.
                // Otherwise the loop clears only the first selected row it finds and then selects
                // this one; mItemCount matches the child count because setListData rebuilds both
                // together.
                if(!item.isSelected())
                {
                    for(int i=0; i < mItemCount; ++i)
                    {
                        View child = getChildAt(i);
                        if(child instanceof  LinearLayout){
                            if(((TTItem)child.getTag()).isSelected()){
                                toggleItemSelected((LinearLayout)child, false);
                                break;
                            }
                        }
                    }
                    toggleItemSelected((LinearLayout)v, !item.isSelected());
                }
            }
        }
    };


    /**
     * 切换选中项目
     *
     * @param v 当前view
     * @param isSelected : true选中，false非选中
     */
    private void toggleItemSelected(LinearLayout v, boolean isSelected){
        // Updates the TTItem held in the shared list as well as the colours, so the data and the
        // row stay in step.
        TTItem<String, String> item = (TTItem)v.getTag();
        item.setSelected(isSelected);

        if(isSelected)
        {
            ((TextView)v.getChildAt(0)).setTextColor(Color.parseColor("#CC0000"));
            v.getChildAt(1).setBackgroundColor(Color.parseColor("#CC0000"));
        }
        else
        {
            ((TextView)v.getChildAt(0)).setTextColor(Color.parseColor("#888888"));
            v.getChildAt(1).setBackgroundColor(Color.parseColor("#DCDCDC"));
        }
    }

    /**
     * 返回是否为多选
     * @return isMultiSelected : true多选， false 单选
     */
    public boolean isMultiSelected() {
        return isMultiSelected;
    }

    /**
     * 设置是否为多选
     * @param isMultiSelected true多选， false 单选
     */
    public void setMultiSelected(boolean isMultiSelected) {
        // Only affects later taps; rows that are already selected keep their state when the mode
        // switches to single-select.
        this.isMultiSelected = isMultiSelected;
    }

    /**
     * 设置事件处理接口法
     * @param mListener 事件处理接口法
     */
    public void setListener(OnItemTapped mListener) {
        this.mListener = mListener;
    }

    /**
     * 设置数据
     * @param list 数据
     */
    public void setListData(ArrayList<TTItem> list) {
        // A null list is ignored and the current rows stay; otherwise the list is kept by
        // reference and every row is rebuilt from scratch.
        if(list != null)
        {
            mItemCount = list.size();
            mList = list;
            removeAllViews();
            setupViews();
            invalidate();
        }
    }

    public interface OnItemTapped{
        public void onItemTapped(String key, TTItem data);
    }
}
