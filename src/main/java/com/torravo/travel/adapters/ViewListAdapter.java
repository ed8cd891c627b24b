/*
 * Feeds a ListView with ViewEntity rows: setMetas replaces the backing list and addMetas appends
 * to it, and both call notifyDataSetChanged so the list redraws. getView inflates
 * listitem_viewlist only when no recycled row is offered. It then binds a fresh ViewHolder to the
 * row on every call, which renders the cover image, name, description and a tag. The tag text
 * comes from the entity's product count, and the tag view is hidden when that text is empty.
 */
package com.torravo.travel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torravo.travel.R;
import com.torravo.travel.libs.TTImage;
import com.torravo.travel.ttnet.TTNetImage;
import com.torravo.travel.ttnet.biz.entities.ViewEntity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class ViewListAdapter extends BaseAdapter {

    private final Context mContext;
    /**
     * Owned by the adapter: setMetas and addMetas copy the callers' entries into it with addAll,
     * so later changes to a caller's list do not reach the adapter.
     */
    private ArrayList<ViewEntity> mMetas;

    public ViewListAdapter(Context context){
        this.mContext = context;
        mMetas = new ArrayList<>();
    }

    public void setMetas(ArrayList<ViewEntity> metas) {
        if (mMetas.size() > 0) {
            mMetas.clear();
        }
        // A null argument only empties the list, leaving an empty ListView after the refresh.
        if (metas != null) {
            mMetas.addAll(metas);
        }
        notifyDataSetChanged();
    }

    public void addMetas(ArrayList<ViewEntity> metas) {
         mMetas.addAll(metas);
         notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mMetas.size();
    }

    @Override
    public ViewEntity getItem(int i) {
        return mMetas.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids do not follow an entity after setMetas or
        // addMetas.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        if (view == null){
            view = LayoutInflater.from(mContext).inflate(R.layout.listitem_viewlist, null);
        }

        // A new holder is built and injected on every call, so its @ViewInject fields always point
        // at the row being returned, whether it was recycled or freshly inflated.
        ViewHolder holder = new ViewHolder(getItem(i));
        ViewUtils.inject(holder, view);

        holder.render();

        return view;
    }

    private class ViewHolder{

        @ViewInject(R.id.iv_view_cover)
        private ImageView mImageView;

        @ViewInject(R.id.tv_view_name)
        private TextView mTextViewTitle;

        @ViewInject(R.id.tv_view_desc)
        private TextView mTextViewDesc;

        @ViewInject(R.id.tv_view_tag)
        private TextView mTextViewTag;

        private final ViewEntity mEntity;
        public ViewHolder(ViewEntity entity){
            mEntity = entity;
        }

        public void render() {

            String urlImage = TTNetImage.getRealUrlByImageId(mEntity.getDefaultImageId(), TTNetImage.TTImageSpec.PRD_LIST_ICO);
            TTImage.glideLoadImage(mContext, urlImage, mImageView, R.mipmap.eg_200_150, 3);

            mTextViewTitle.setText(mEntity.getName());
            mTextViewDesc.setText(mEntity.getDescription());

            // An empty result means no tag and hides the tag view.
            String tag = getTagNameWithRefCnt(mEntity.getProductCnt());

            if (tag.length() > 0){
                mTextViewTag.setVisibility(View.VISIBLE);
                mTextViewTag.setText(tag);
            }
            else {
                mTextViewTag.setVisibility(View.GONE);
            }
        }

        //行程被引用的次数的标签
        private String getTagNameWithRefCnt(int refCount){
            // Thresholds are checked from highest down, so a count of 7 fails the 10 test and gets
            // the second label. Counts 2 to 4 get the third label, exactly 1 gets the fourth, and
            // 0 or a negative count returns the empty string.
            String name = "";
            if (refCount >= 10){
                name = "必去";
            }
            else if(refCount >= 5){
                name = "热门";
            }
            else if(refCount > 1){
                name = "推荐";
            }
            else if (refCount == 1){
                name = "尝试";
            }
            return name;
        }
    }
}
