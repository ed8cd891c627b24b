/*
 * Lists a tree of LRCardEntity, each row holding a left card and an optional right card, and lets
 * the user drill down through it. setDatas stores the tree in mDatas and builds the top level
 * through setMetas. The rows on screen live in mLRCardList; the setMetas variants, addMetas and
 * both disSubList variants rewrite this one list and call notifyDataSetChanged. Clicking a card
 * with children replaces the rows with those children and then tells the optional OnClickCard
 * listener. disSubList(level, ids) rebuilds a level from a path of selected ids. The adapter also
 * meets PinnedSectionListView's contract by pinning the common header view type.
 */
package com.torravo.travel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import de.halfbit.pinnedsection.PinnedSectionListView;
import com.torravo.travel.Entities.LRCardEntity;
import com.torravo.travel.Entities.TTMultiSectionListItem;
import com.torravo.travel.R;
import com.torravo.travel.libs.TTImage;
import com.torravo.travel.libs.TTUtils;
import com.torravo.travel.ttnet.TTNetImage;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class LRCardAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
    private final Context mContext;
    private ArrayList<LRCardEntity> mDatas;
    /**
     * Rows actually shown, each wrapping one LRCardEntity; mDatas keeps the whole tree so it can
     * be walked again.
     */
    private ArrayList<TTMultiSectionListItem> mLRCardList;

    //Listener
    public interface OnClickCard{
        //mEntity什么数据，是否点击左侧，是否为末级（无子列表）
        void onClickCard(LRCardEntity mEntity, boolean isLeft, boolean isLeaf);
    }

    private OnClickCard mListener;
    /**
     * Optional; every call to it is null-checked, so clicks still drill down with no listener set.
     */
    public void setListener(OnClickCard listener){
        mListener=listener;
    }

    public LRCardAdapter(Context ctx){
        mContext=ctx;
        mLRCardList = new ArrayList<TTMultiSectionListItem>();
    }

    /**
     * 设置从服务器拿到的信息
     * @param datas，服务器返回的List<LRCardEntity>转化为arraylist
     */
    public void setDatas(ArrayList<LRCardEntity> datas){
        // datas must be non-null because setMetas calls size() on it right away.
        this.mDatas=datas;
        setMetas();
    }

    /**
     * 更改单个卡片的列表
     * @param level，层级，0表示顶层
     * @param ids，逐级选中的卡片id
     */
    public void disSubList(int level,ArrayList<String> ids){
        // Level 0 rebuilds the top level with setMetas' skip rules and ignores ids. Any other
        // level walks ids in order from the root. Each id is matched, ignoring case, against each
        // entity's left id, then against its right id only when it has a right card, and the walk
        // moves into that side's children. With ids [a, b], where a is the right id of root entry
        // X, the walk goes into X's right children and then looks for b there. An id that matches
        // nothing leaves the walk at its current level.
        if(level==0){
            setMetas();
        }else{
            ArrayList<LRCardEntity> entities=mDatas;
            for(String id : ids){
                for(LRCardEntity entity: entities){
                    if(id.equalsIgnoreCase(entity.getLeftId())){
                        entities=entity.getLeftSubs();
                        break;
                    }
                    if(entity.isHasRight() && id.equalsIgnoreCase(entity.getRightId())){
                        entities=entity.getRightSubs();
                        break;
                    }
                }
            }
            disSubList(entities);
        }
    }

    /**
     * Replaces every displayed row with the given entities, wrapped one per row. Click handling
     * and the id walk both use it.
     */
    public void disSubList(ArrayList<LRCardEntity> subs){
        mLRCardList.clear();
        for(LRCardEntity entity:subs){
            mLRCardList.add(new TTMultiSectionListItem(entity));
        }
        notifyDataSetChanged();
    }

    /**
     * Appends after the current rows without clearing them.
     */
    public void addMetas(ArrayList<TTMultiSectionListItem> moreList) {
        mLRCardList.addAll(moreList);
        notifyDataSetChanged();
    }

    /**
     * Takes prebuilt items as given rather than wrapping entities. Clearing only when non-empty
     * has the same result as always clearing.
     */
    public void setMetas(ArrayList<TTMultiSectionListItem> list) {
        if(mLRCardList.size()>0){
            mLRCardList.clear();
        }
        mLRCardList.addAll(list);
        notifyDataSetChanged();
    }

    public void setMetas() {
        mLRCardList.clear();
        ArrayList<LRCardEntity> onlyLeftEntities;
        // A single top entry with no right card and a list of left children is skipped and those
        // children are shown. If they are again a single left-only entry with children, one more
        // level is skipped, so at most two levels are skipped. A leaf shows as itself.
        if(mDatas.size()==1&&!mDatas.get(0).isHasRight()&&mDatas.get(0).getLeftSubs()!=null){
            onlyLeftEntities=mDatas.get(0).getLeftSubs();
            //只有一个左侧卡片时，直接展开它的子列表
            if(onlyLeftEntities.size()==1&&!onlyLeftEntities.get(0).isHasRight()&&onlyLeftEntities.get(0).getLeftSubs()!=null){
                for(LRCardEntity entity : onlyLeftEntities.get(0).getLeftSubs()){
                    mLRCardList.add(new TTMultiSectionListItem(entity));
                }
            }else{
                for(LRCardEntity entity : onlyLeftEntities){
                    mLRCardList.add(new TTMultiSectionListItem(entity));
                }
            }
        }else{
            for(LRCardEntity entity : mDatas){
                mLRCardList.add(new TTMultiSectionListItem(entity));
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mLRCardList.size();
    }

    @Override
    public TTMultiSectionListItem getItem(int i) {
        return mLRCardList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        TTMultiSectionListItem item = getItem(position);

        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.listitem_lr_card, null);
        }

        // Every item must wrap an LRCardEntity, including items passed to addMetas or
        // setMetas(list). Every type, headers included, is drawn with the same listitem_lr_card
        // layout.
        ViewHolder vh = new ViewHolder((LRCardEntity) item.getEntity());

        ViewUtils.inject(vh, view);

        vh.render();

        return view;
    }

    @Override
    public int getViewTypeCount() {
        // Per the Android adapter contract, each value getItemViewType returns must be below this
        // count.
        return TTMultiSectionListItem.MUILTI_SECTION_TYPE.LIST_VIEW_TYPE_COUNT.getIndex();
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getType().getIndex();
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Only common-header rows stay pinned at the top while scrolling; all other types scroll
        // normally.
        if(viewType == TTMultiSectionListItem.MUILTI_SECTION_TYPE.SECTION_COMMON_HEADER.getIndex()) {
            return true;
        }else {
            return false;
        }
    }


    private class ViewHolder{
        @ViewInject(R.id.iv_left_image)
        private ImageView mLeftImage;
        @ViewInject(R.id.iv_right_image)
        private ImageView mRightImage;
        @ViewInject(R.id.tv_left_title)
        private TextView mLeftTitle;
        @ViewInject(R.id.tv_left_sub_title)
        private TextView mLeftSubTitle;
        @ViewInject(R.id.tv_right_title)
        private TextView mRightTitle;
        @ViewInject(R.id.tv_right_sub_title)
        private TextView mRightSubTitle;
        @ViewInject(R.id.fl_left)
        private FrameLayout leftFrame;
        @ViewInject(R.id.fl_right)
        private FrameLayout rightFrame;
        private final LRCardEntity mEntity;

        public ViewHolder(LRCardEntity entity){
            mEntity = entity;
        }
        public void render() {
            // Click listeners are set again on every render because a recycled row view may have
            // been bound to another entity.
            leftFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickLeft();
                }
            });

            if(mEntity.isHasRight()){
                rightFrame.setVisibility(View.VISIBLE);
                rightFrame.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickRight();
                    }
                });
            }else{
                //不是透明，占位用的
                rightFrame.setVisibility(View.INVISIBLE);
            }

            mLeftTitle.setText(mEntity.getLeftTitle());


            mRightTitle.setText(mEntity.getRightTitle());

            final int padding=5;
            // Each card is half the width left after two 5 dp paddings. SCN_W converted to dp,
            // then minus 10. With 360 dp, target is 350 and each image side is dp2px(175). Integer
            // division drops any odd dp, so 351 also gives 175.
            int target=TTUtils.px2dp(TTUtils.SCN_W)-padding-padding;
            int pxTarget=TTUtils.dp2px(target/2);

            // The LayoutParams objects are changed in place, so both images get the square side
            // computed above.
            ViewGroup.LayoutParams lp = mLeftImage.getLayoutParams();
            lp.height=pxTarget;
            lp.width=pxTarget;

            lp = mRightImage.getLayoutParams();
            lp.height=pxTarget;
            lp.width=pxTarget;

            String urlLeftImage = TTNetImage.getRealUrlByImageId(mEntity.getLeftImageUrl(),
                    TTNetImage.TTImageSpec.TDD_CARD_COVER);

            String urlRightImage = TTNetImage.getRealUrlByImageId(mEntity.getRightImageUrl(),
                    TTNetImage.TTImageSpec.TDD_CARD_COVER);

            // The same padding and half-width dp size go to the image loader, with eg_290_290 as
            // the placeholder.
            TTImage.glideLoadImage(mContext, urlLeftImage, mLeftImage, R.mipmap.eg_290_290,padding,target/2,target/2);
            TTImage.glideLoadImage(mContext, urlRightImage, mRightImage, R.mipmap.eg_290_290,padding,target/2,target/2);
        }

        private void clickLeft(){
            // Children are shown before the listener is called, so the listener runs after the
            // rows are replaced. A card without children leaves the rows as they are and is
            // reported as a leaf.
            if(mEntity.getLeftSubs()!=null&&mEntity.getLeftSubs().size()>0){
                disSubList(mEntity.getLeftSubs());
                if(mListener!=null)
                    mListener.onClickCard(mEntity,true,false);
            }else if(mListener!=null){
                mListener.onClickCard(mEntity,true,true);
            }
        }

        private void clickRight(){
            // Matches render, which makes the right card clickable only when the entity has a
            // right side.
            if(mEntity.isHasRight()){
                if(mEntity.getRightSubs()!=null&&mEntity.getRightSubs().size()>0){
                    disSubList(mEntity.getRightSubs());
                    if(mListener!=null)
                        mListener.onClickCard(mEntity,false,false);
                }else if(mListener!=null){
                    mListener.onClickCard(mEntity,false,true);
                }
            }
        }
    }
}
