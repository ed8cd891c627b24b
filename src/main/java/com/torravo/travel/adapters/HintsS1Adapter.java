/*
 * Feeds a list of suggestion rows, each a String map, to a list view. setData keeps a full source
 * list; showDisplayData copies into mDisplayData only the entries whose "country" or "city"
 * contains the typed text, then refreshes the view. getCount, getItem and getView read only
 * mDisplayData. getView binds each row through xUtils injection into a ViewHolder that renders
 * city, country and an optional icon.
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
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;

public class HintsS1Adapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<HashMap<String,String>> mData;
    /**
     * The filtered subset of mData that the list shows; it starts empty, so nothing appears until
     * showDisplayData runs.
     */
    private ArrayList<HashMap<String,String>> mDisplayData;


    public HintsS1Adapter(Context ctx) {
        mContext = ctx;

        mData = new ArrayList<HashMap<String, String>>();

        mDisplayData = new ArrayList<HashMap<String, String>>();
    }

    @Override
    public int getCount() {
        return mDisplayData.size();
    }

    @Override
    public HashMap<String, String> getItem(int i) {
        return mDisplayData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if(view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_hints_s1,null);
        }

        // A fresh holder is built and injected on every call, recycled views included, so each row
        // binds to the entry at its current position.
        ViewHolder vh = new ViewHolder(getItem(i));

        ViewUtils.inject(vh, view);

        vh.render();

        return view;
    }

    /**
     * Stores the caller's list and does not refresh the view; the rows on screen stay unchanged
     * until showDisplayData is called.
     */
    public void setData(ArrayList<HashMap<String,String>> d) {
        mData = d;
    }

    /**
     * prefix and each entry's "country" and "city" must be non-null. indexOf finds the text
     * anywhere and is case-sensitive. With entries {city Paris, country France} and {city Rome,
     * country Italy}, the prefix "ar" keeps only the first, through its city. An empty prefix
     * keeps every entry, because indexOf("") returns 0.
     */
    public void showDisplayData(String prefix) {
        mDisplayData.clear();

        for(HashMap<String,String> mp: mData) {
            if(-1 != mp.get("country").indexOf(prefix)
                    || -1 != mp.get("city").indexOf(prefix)) {
                mDisplayData.add(mp);
            }
        }

        notifyDataSetChanged();
    }

    private class ViewHolder {
        private HashMap<String,String> map;

        @ViewInject(R.id.tv_main_title)
        private TextView mTextViewMainTitle;
        @ViewInject(R.id.tv_sub_title)
        private TextView mTextViewSubTitle;
        @ViewInject(R.id.iv_ico)
        private ImageView mHintsIcon;

        public ViewHolder(HashMap<String,String> entry) {
            map = entry;
        }

        public void render() {
            if(null != map.get("city")) {
                mTextViewMainTitle.setText(map.get("city"));
            }

            if(null != map.get("country")) {
                mTextViewSubTitle.setText(map.get("country"));
            }

            // With an icon id, the id is turned into a URL sized by HINTS_ICO and loaded with the
            // eg_200_150 placeholder. Without one, the icon is set GONE so it takes no space.
            if(null != map.get("icon")) {
                String urlHintsIco = TTNetImage.getRealUrlByImageId(map.get("icon"),
                        TTNetImage.TTImageSpec.HINTS_ICO);

                mHintsIcon.setVisibility(View.VISIBLE);
                TTImage.glideLoadImage(mContext, urlHintsIco, mHintsIcon, R.mipmap.eg_200_150);
            } else {
                mHintsIcon.setVisibility(View.GONE);
            }
        }
    }
}
