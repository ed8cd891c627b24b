/*
 * Shows a clickable horizontal box holding a white text label and an icon, where the icon is
 * turned upside down to show an expanded state. Only the three-argument constructor puts the label
 * and icon into the layout: it sets mTitle and mIconImageName and then calls init. The other
 * constructors only create the two views. Expansion is kept in bExpand, and setExpand and
 * toggleExpand rotate the icon to 180 degrees or back to 0.
 */
package com.torravo.travel.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torravo.travel.R;
import com.torravo.travel.libs.TTTypeFace;
import com.torravo.travel.libs.TTUtils;

/**
 * 简化版textView
 */
public class TTTextView extends LinearLayout{

    /**
     * 上下文
     */
    private final Context mContext;

    /**
     * 标题文字view
     */
    private TextView mLabelView;

    /**
     * 展开图标
     */
    private ImageView mIcon;

    /**
     * 是否展开
     */
    private boolean bExpand;

    /**
     * 标题
     */
    private String mTitle;

    /**
     * 图像名称
     */
    private String mIconImageName;

    /**
     * 取得标题
     * @return 标题
     */
    public String getTitle() {
        return mTitle;
    }

    /**
     * 设置标题
     * @param mTitle title 标题
     */
    public void setTitle(String mTitle) {
        // Only stores the title; the label text is set in init, and this does not update it.
        this.mTitle = mTitle;
    }

    /**
     * 取得图像名
     * @return 图像名
     */
    public String getIconImageName() {
        return mIconImageName;
    }

    /**
     * 设置图像名字
     * @param mIconImageName 设置图像名
     */
    public void setIconImageName(String mIconImageName) {
        this.mIconImageName = mIconImageName;
    }

    /**
     * 是否展开
     * @return  bExpand : true展开，false收缩
     */
    public boolean isExpand() {
        return bExpand;
    }

    /**
     * 设置展开或收缩
     * @param bExpand true展开，false收缩
     */
    public void setExpand(boolean bExpand) {
        // The icon rotates only when the state actually changes. The icon view exists from
        // construction, so this works even when init never added it to the layout.
        if(this.bExpand != bExpand)
        {
            if(bExpand)
            {
                mIcon.setRotation(180);
            }
            else
            {
                mIcon.setRotation(0);
            }
            this.bExpand = bExpand;
        }
    }

    /**
     * 收缩展开切换
     */
    public void toggleExpand(){
        setExpand(!bExpand);
    }

    /**
     * 构造函数
     * @param context 上下文
     */
    public TTTextView(Context context)
    {
        this(context, null);
    }

    /**
     * 构造函数
     * @param context 上下文
     * @param title 标题
     * @param iconName 图像名
     */
    public TTTextView(Context context, String title, String iconName)
    {
        // Runs the attribute constructor first, so the fields are set on a fully built view before
        // init adds the children.
        this(context, null);
        mTitle = title;
        mIconImageName = iconName;
        init();
    }

    /**
     * 构造函数
     * @param context 上下文
     * @param attr 属性
     */
    public TTTextView(Context context, AttributeSet attr) {
        super(context, attr);
        mContext = context;
        mLabelView = new TextView(mContext);
        mIcon = new ImageView(mContext);

        bExpand = false;

        this.setBackgroundResource(R.drawable.tt_corner_with_ffffff_border);
        this.setPadding(TTUtils.dp2px(10), TTUtils.dp2px(2),TTUtils.dp2px(10), TTUtils.dp2px(2));
        this.setOrientation(LinearLayout.HORIZONTAL);
        this.setGravity(Gravity.CENTER_VERTICAL);
        this.setClickable(true);
    }

    /**
     * 初始化处理
     */
    private void init(){

        if(mTitle != null)
        {
            mLabelView.setText(mTitle);
        }
        mLabelView.setPadding(0, 0, TTUtils.dp2px(5), 0);

        mLabelView.setTextColor(Color.parseColor("#FFFFFF"));
        mLabelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mLabelView.setTypeface(TTTypeFace.STHeitiLight(mContext));

        this.addView(mLabelView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        if(mIconImageName != null)
        {
            Resources res = mContext.getResources();
            // Looks the name up among the mipmap resources of the app's own package; an id of 0
            // means no match, and the icon is then added empty.
            int id = res.getIdentifier(mIconImageName, "mipmap", mContext.getPackageName());

            if (id != 0) {
                // The getDrawable overload that takes a theme exists from Lollipop on; older
                // versions use the one-argument form below.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                {
                    mIcon.setImageDrawable(res.getDrawable(id, null));
                }
                else
                {
                    mIcon.setImageDrawable(res.getDrawable(id));
                }
            }
        }

        if(bExpand)
        {
            mIcon.setRotation(180);
        }

        mIcon.setPadding(0, 0, 0, 0);
        this.addView(mIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }
}
