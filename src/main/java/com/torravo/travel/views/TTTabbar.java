/*
 * Builds a horizontal tab bar from three string arrays in the XML attributes: titles, icon names
 * and selected-icon names. The titles decide how many tabs exist. Each tab is a vertical pair of
 * an ImageView (child 0) and a TextView (child 1), tagged with its Integer index and given an
 * equal share of TTUtils.SCN_W. Tab 0 starts selected, with its active icon and red title. A tap
 * on another tab, or a call to setCurrentTab, returns the old tab to its normal icon and grey
 * text, marks the new one and notifies OnCurrentTabChangedListener; both paths read and update
 * mCurrentTabIndex.
 */
package com.torravo.travel.views;

import android.content.Context;
import android.content.res.TypedArray;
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
import com.torravo.travel.libs.TTTypeFace;
import com.torravo.travel.libs.TTUtils;

public class TTTabbar extends LinearLayout {

    private final Context mContext;

    private final AttributeSet mAttrs;

    private  String mResPackageName;

    private int mTabWidth;
    /**
     * Stays -1 until init finds at least one title, then holds the index of the selected child
     * tab.
     */
    private int mCurrentTabIndex;

    private CharSequence[] mTitles;

    private CharSequence[] mIconNames;

    private CharSequence[] mActIconNames;

    private Drawable[] mIcons;

    private Drawable[] mActIcons;

    private OnCurrentTabChangedListener mTabChangedListener;

    private int mTabCount;
    /**
     * Self reference so the anonymous click listener can invalidate the bar.
     */
    private final TTTabbar mTabBar;

    public TTTabbar(Context context) {
        this(context, null);
    }

    public TTTabbar(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        mContext = context;
        mAttrs = attrs;

        mCurrentTabIndex = -1;
        mTabCount = 0;
        mTabBar = this;

        // init runs during construction, so the attributes are read before any setter such as
        // setResourcesPackageName can be called.
        init();
    }

    /**
     * 初始化：读取 xml 属性并生成各个 TAB
     */
    public void init() {
        // Must come first: it fills mTitles, mIcons and mActIcons, which the rest of init reads.
        getResourceFromXml();

        setOrientation(LinearLayout.HORIZONTAL);
        setBackgroundResource(R.drawable.tt_top_border_f2f3f4_and_bg_ffffff);
        setPadding(0, TTUtils.dp2px(5),0, 0);

        mTabWidth = TTUtils.SCN_W;
        mTabCount = mTitles.length;

        if(mTabCount > 0)
        {
            // Integer division splits the width evenly: if SCN_W is 1080 and there are 4 titles,
            // each tab is 270 px; with 7 titles each is 154 px and the 2 px remainder goes unused.
            mTabWidth = mTabWidth / mTabCount;

            mCurrentTabIndex = 0;
        }

        LayoutParams llInParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        LayoutParams llOutParams = new LayoutParams(mTabWidth, LayoutParams.WRAP_CONTENT);
        // One listener serves every tab and finds the tapped tab through the Integer index stored
        // as its tag.
        OnClickListener onClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                int index =(int)v.getTag();

                if(index != mCurrentTabIndex)
                {
                    // Here the listener is told before the tab styles change, whereas
                    // setCurrentTab notifies only after restyling.
                    if (mTabChangedListener != null) {
                        mTabChangedListener.onCurrentTabChanged(index);
                    }

                    // mCurrentTabIndex is at least 0 here, because a tab can be tapped only if one
                    // exists, and init then set the index to 0.
                    LinearLayout old = (LinearLayout) getChildAt(mCurrentTabIndex);
                    ((TextView) old.getChildAt(1)).setTextColor(Color.parseColor("#999999"));
                    // Tabs past the end of an icon array have no image to swap, as in the loop below.
                    if(mCurrentTabIndex < mIcons.length) {
                        ((ImageView) old.getChildAt(0)).setImageDrawable(mIcons[mCurrentTabIndex]);
                    }

                    LinearLayout newObj = (LinearLayout) getChildAt(index);
                    ((TextView) newObj.getChildAt(1)).setTextColor(Color.parseColor("#CC0000"));
                    if(index < mActIcons.length) {
                        ((ImageView) newObj.getChildAt(0)).setImageDrawable(mActIcons[index]);
                    }

                    mCurrentTabIndex = index;
                    mTabBar.invalidate();
                }
            }
        };

        for(int i=0; i < mTabCount; ++i)
        {
            LinearLayout tab = new LinearLayout(mContext);
            tab.setOrientation(LinearLayout.VERTICAL);
            tab.setPadding(0, 0, 0, 0);
            tab.setTag(i);
            tab.setClickable(true);

            ImageView imv = new ImageView(mContext);
            imv.setScaleType(ImageView.ScaleType.CENTER);

            // Titles may outnumber icon names, and tabs with no icon entry keep an empty
            // ImageView. mActIcons has the same length as mIcons, but its entries are null past
            // the end of the active-name array.
            if(i < mIcons.length)
            {
                if(mCurrentTabIndex == i)
                {
                    imv.setImageDrawable(mActIcons[i]);
                }
                else
                {
                    imv.setImageDrawable(mIcons[i]);
                }
            }

            TextView tv = new TextView(mContext);
            tv.setGravity(Gravity.CENTER_HORIZONTAL);
            tv.setTypeface(TTTypeFace.STHeitiLight(mContext));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            if(mCurrentTabIndex == i)
            {
                tv.setTextColor(Color.parseColor("#CC0000"));
            }
            else
            {
                tv.setTextColor(Color.parseColor("#999999"));
            }
            tv.setText(mTitles[i]);

            tab.addView(imv, llInParams);
            tab.addView(tv, llInParams);

            tab.setOnClickListener(onClickListener);

            this.addView(tab, llOutParams);
        }
    }

    /**
     * 设置选中项目
     *
     * @param index 选中的索引
     */
    public void setCurrentTab(int index)
    {
        // Out-of-range indexes and the index already selected are ignored, and no callback fires
        // for them; with 3 tabs, setCurrentTab(3) or setCurrentTab(-1) does nothing.
        if(index > -1 && index < mTabCount && index != mCurrentTabIndex)
        {
            LinearLayout old = (LinearLayout)getChildAt(mCurrentTabIndex);
            ((TextView)old.getChildAt(1)).setTextColor(Color.parseColor("#999999"));
            if(mCurrentTabIndex < mIcons.length)
            {
                ((ImageView)old.getChildAt(0)).setImageDrawable(mIcons[mCurrentTabIndex]);
            }

            LinearLayout newObj = (LinearLayout)getChildAt(index);
            ((TextView)newObj.getChildAt(1)).setTextColor(Color.parseColor("#CC0000"));
            if(index < mActIcons.length)
            {
                ((ImageView)newObj.getChildAt(0)).setImageDrawable(mActIcons[index]);
            }

            mCurrentTabIndex = index;
            mTabBar.invalidate();

            if (mTabChangedListener != null) {
                mTabChangedListener.onCurrentTabChanged(mCurrentTabIndex);
            }
        }
    }

    /**
     * 当前选中项目改变时调用
     *
     * @param listener 接口
     */
    public void setOnCurrentTabChangedListener(OnCurrentTabChangedListener listener){
        mTabChangedListener = listener;
    }

    /**
     * Tabbar 资源位置
     *
     * @param name 包名
     */
    public void setResourcesPackageName(String name)
    {
        mResPackageName = name;
    }

    /**
     * Tabbar TAB 数
     * @return Tab数
     */
    public int getTabCount()
    {
        return  mTabCount;
    }

    private void getResourceFromXml() {
        // With the single-argument constructor mAttrs is null. Any array the attributes don't
        // supply is replaced below by an empty one, and empty titles mean no tabs and an index
        // that stays -1.
        TypedArray a = mContext.obtainStyledAttributes(mAttrs, R.styleable.TTTabbar, 0, 0);

        // 属性索引 0: 图标名，1: 选中图标名，2: 标题
        mIconNames = a.getTextArray(R.styleable.TTTabbar_tabIcons);
        mTitles = a.getTextArray(R.styleable.TTTabbar_tabTitles);
        mActIconNames = a.getTextArray(R.styleable.TTTabbar_tabIconsActive);

        // Falls back to the context's package when no name was given; during construction the
        // field is still null at this point.
        if(mResPackageName == null || "".equalsIgnoreCase(mResPackageName))
        {
            mResPackageName = mContext.getPackageName();
        }

        if(mTitles == null)
        {
            mTitles = new CharSequence[]{};
        }

        if(mIconNames == null)
        {
            mIconNames = new CharSequence[]{};
        }

        if(mActIconNames == null)
        {
            mActIconNames = new CharSequence[]{};
        }

        // Both drawable arrays are sized by the icon-name count, so a bounds check against either
        // length gives the same answer; the active array keeps nulls where mActIconNames is
        // shorter.
        mIcons = new Drawable[mIconNames.length];
        mActIcons = new Drawable[mIconNames.length];

        for(int i=0; i < mIconNames.length; ++i)
        {
            mIcons[i] = TTUtils.getDrawableResByName(mContext, mIconNames[i].toString());
            if(i < mActIconNames.length)
            {
                mActIcons[i] = TTUtils.getDrawableResByName(mContext, mActIconNames[i].toString());
            }
        }

        // Recycling hands the TypedArray back to the framework, so it must not be read after this.
        a.recycle();
    }

    public interface OnCurrentTabChangedListener {
        /**
         * 当前选中 TAB 改变时调用
         *
         * @param index 选中TAB 索引
         */
        void  onCurrentTabChanged(int index);
    }
}
