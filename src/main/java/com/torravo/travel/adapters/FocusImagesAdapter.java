/*
 * Supplies a ViewPager with one full-size cover image page per product. Each page is built fresh
 * in instantiateItem and is also the key object handed back to the pager. That is why
 * isViewFromObject compares by identity and destroyItem casts the key back to a View. The product
 * list is replaced whole through setList, and taps go to the listener together with the tapped
 * page.
 */
package com.torravo.travel.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.torravo.travel.R;
import com.torravo.travel.libs.TTImage;
import com.torravo.travel.ttnet.TTNetImage;
import com.torravo.travel.ttnet.biz.entities.PrdEntity;

import java.util.ArrayList;

/**
 * 首页焦点图：每个产品一页，页面的 tag 为它的 PrdEntity，点击交给 OnPagerTapped
 */
public class FocusImagesAdapter extends PagerAdapter {

    public interface OnPagerTapped {
        void onPagerTapped(View v);
    }

    private final Context mContext;
    /**
     * Starts empty so getCount works before setList. setList keeps the caller's list itself, so
     * changes to it need notifyDataSetChanged or another setList.
     */
    private ArrayList<PrdEntity> mList = new ArrayList<PrdEntity>();
    /**
     * May stay null, and taps are then ignored.
     */
    private OnPagerTapped mListener;

    public FocusImagesAdapter(Context context) {
        mContext = context;
    }

    public void setListener(OnPagerTapped listener) {
        mListener = listener;
    }

    public void setList(ArrayList<PrdEntity> list) {
        mList = list;
        // Tells the pager, and any adapter observing this one, to rebuild its pages.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PrdEntity entity = mList.get(position);
        // Glide keeps its own tag on the image view, so the page is a frame around it.
        FrameLayout page = new FrameLayout(mContext);
        // The listener gets this frame as v and finds the tapped product through this tag.
        page.setTag(entity);
        page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onPagerTapped(v);
                }
            }
        });
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        page.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Turns the product's default image id into a URL at the product-list cover size.
        String url = TTNetImage.getRealUrlByImageId(entity.getDefaultImageId(), TTNetImage.TTImageSpec.PRD_LIST_COVER);
        TTImage.glideLoadImage(mContext, url, imageView, R.mipmap.eg_600_300);
        container.addView(page, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the frame that instantiateItem returned for this position.
        container.removeView((View) object);
    }
}
