/*
 * Shows a browsable grid of continents, countries and cities under a search title bar, and turns
 * each choice the user makes into a search map. That map is saved as a recent search and handed as
 * JSON to the search result screen. ttSetup wires the views and adapters and requests the
 * hot-search tags. The main response arrives in onBizSuccess, which builds a nested card tree for
 * mMainAdapter and a flat city list for mHintsAdapter. Title-bar events and taps switch between
 * three panels through displayUIState, and every search path ends in toSearch with a flag telling
 * where the choice came from.
 */
package com.torravo.travel.fragment.product;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.torravo.travel.Entities.LRCardEntity;
import com.torravo.travel.R;
import com.torravo.travel.adapters.HintsS1Adapter;
import com.torravo.travel.adapters.LRCardAdapter;
import com.torravo.travel.fragment.TTFragment;
import com.torravo.travel.libs.TTItem;
import com.torravo.travel.libs.TTSystem;
import com.torravo.travel.libs.TTTypeFace;
import com.torravo.travel.libs.TTUtils;
import com.torravo.travel.ttnet.TTNet;
import com.torravo.travel.ttnet.TTResData;
import com.torravo.travel.ttnet.biz.TTBizListenerAbsImp;
import com.torravo.travel.ttnet.biz.TTRequestMapping;
import com.torravo.travel.ttnet.biz.entities.CityEntity;
import com.torravo.travel.ttnet.biz.entities.ContinentEntity;
import com.torravo.travel.ttnet.biz.entities.CountryEntity;
import com.torravo.travel.ttnet.biz.params.TTPrdHotSearchParam;
import com.torravo.travel.ttnet.biz.resp.TTHotResultData;
import com.torravo.travel.views.TTListView;
import com.torravo.travel.views.TTNavBar;
import com.torravo.travel.views.TTTagsView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * mTitleBar, mContext and mInflater are used here but not declared, so they come from TTFragment.
 */
public class PrdFragment extends TTFragment {

	@ViewInject(R.id.lv_country_city)
	private TTListView mList;
	@ViewInject(R.id.ll_search_shortcuts)
	private View mShortcutsSearch;
	@ViewInject(R.id.history_tags)
	private TTTagsView mTagsRecentSearch;
	@ViewInject(R.id.hot_tags)
	private TTTagsView mTagsHotSearch;
	@ViewInject(R.id.lv_hints)
	private ListView mListViewHints;

	/**
	 * Holds the nested card tree built in onBizSuccess; breadcrumb taps call its disSubList to
	 * step back up the tree.
	 */
	private LRCardAdapter mMainAdapter;
	private View countryHeader;
	/**
	 * Holds one TextView per level drilled into, each tagged with that level's id by
	 * updateBreadCrumbs.
	 */
	private LinearLayout mLinearLayoutBreadCrumb; 
	private TextView mTextViewSelectTdds;
	
	/**
	 * Filled with every city in onBizSuccess and filtered by the typed text in handleTitleEvents.
	 */
	private HintsS1Adapter mHintsAdapter;
	/**
	 * Panel on screen: 1 is the grid, 2 the recent and hot tags, 3 the hints list. It starts at 0,
	 * so the first displayUIState call always applies its state.
	 */
	private int uiState;
	
	@Override
	protected int setLayoutResId() {
		return R.layout.fragment_prd;
	}

	@Override
	protected void ttSetup() {

		mTitleBar.setLoadResource(TTNavBar.TTNAV_TYPE.TT_NAV_TYPE_SEARCH);
		mTitleBar.hideBack();
		// The dialog opened here is closed by hideDialog in onBizSuccess or onBizFailure of the
		// main request; the hot-search request below never closes it.
		mContext.showDialog();
		
		mTagsRecentSearch.setBackgroundColor(Color.parseColor("#F2F3F4"));
		mTagsRecentSearch.setIsMultiSelected(false);
		mTagsRecentSearch.setPadding(TTUtils.dp2px(5), TTUtils.dp2px(5), TTUtils.dp2px(5), TTUtils.dp2px(5));
		mTagsRecentSearch.setTagGapHeight(TTUtils.dp2px(5));
		mTagsRecentSearch.setTagGapWidth(TTUtils.dp2px(10));
		// Each recent tag's key is the saved search map itself (see loadRecentSearches), so it can
		// be resent as is.
		mTagsRecentSearch.setOnTagTappedListener(new TTTagsView.OnTagTapped() {			
			@Override
			public void onTagTapped(String name, TTItem obj) {
				displayUIState(1);
				mTitleBar.hideCancelButton();
				// Flag 0 adds nothing, because the stored map already holds the type and title
				// written when it was first saved.
				toSearch(0, (HashMap)obj.getKey());
			}
		});
		mTagsHotSearch.setBackgroundColor(Color.parseColor("#F2F3F4"));
		mTagsHotSearch.setIsMultiSelected(false);
		mTagsHotSearch.setPadding(TTUtils.dp2px(5), TTUtils.dp2px(5), TTUtils.dp2px(5), TTUtils.dp2px(5));
		mTagsHotSearch.setTagGapHeight(TTUtils.dp2px(5));
		mTagsHotSearch.setTagGapWidth(TTUtils.dp2px(10));
		mTagsHotSearch.setOnTagTappedListener(new TTTagsView.OnTagTapped() {			
			@Override
			public void onTagTapped(String name, TTItem obj) {
				displayUIState(1);
				mTitleBar.hideCancelButton();
				// The key of a hot tag is the searchDetail from the hot response, and toSearch
				// sets no title for flag 3, so the tag name is stored as the title here.
				HashMap mp = new HashMap();
				mp.put("searchDetail", obj.getKey());
				mp.put("title", name);				
				toSearch(3, mp);
			}
		});
		
		// The list's inner view is passed as parent with attachToRoot false, so the header gets
		// list layout params without being attached; addHeaderView attaches it below.
		countryHeader = mInflater.inflate(R.layout.breadcrumbs,  mList.getRefreshableView(), false);
		mLinearLayoutBreadCrumb = (LinearLayout)countryHeader.findViewById(R.id.ll_breadCrumb);
		mTextViewSelectTdds = (TextView)countryHeader.findViewById(R.id.tv_select_ttds);
		mTextViewSelectTdds.setOnClickListener(clickBreadCrumbsListener);
		mList.addHeaderView(countryHeader);
		mList.setShadowVisible(false);
		// Pull-to-refresh is switched off, so the list acts as a plain scrolling list.
		mList.setMode(PullToRefreshBase.Mode.DISABLED);
		
	    mMainAdapter = new LRCardAdapter(mContext);
	    mList.setAdapter(mMainAdapter);

		mHintsAdapter = new HintsS1Adapter(mContext);
		mListViewHints.setAdapter(mHintsAdapter);
		mListViewHints.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				mTitleBar.hideCancelButton();
				displayUIState(1);
				// Hint items are the city maps built in onBizSuccess with country, city and icon
				// keys, so flag 1 can take the title from "city".
				toSearch(1, mHintsAdapter.getItem(i));
			}
		});		
	    
		mMainAdapter.setListener(new LRCardAdapter.OnClickCard() {
			@Override
			public void onClickCard(LRCardEntity entity, boolean isLeft, boolean isTerminal) {

				// Terminal cards are cities, whose subtitle holds the country name set in
				// onBizSuccess, so they start a search directly. Continent and country cards
				// instead push a breadcrumb with their title and id.
				if (isTerminal) {
					HashMap<String, String> mp = new HashMap<String, String>();
					if (isLeft) {
						mp.put("country", entity.getLeftSubTitle());
						mp.put("city", entity.getLeftTitle());
					} else {
						mp.put("country", entity.getRightSubTitle());
						mp.put("city", entity.getRightTitle());
					}
					toSearch(1, mp);
				} else {
					if (isLeft) {
						updateBreadCrumbs(entity.getLeftTitle(), entity.getLeftId());
					} else {
						updateBreadCrumbs(entity.getRightTitle(), entity.getRightId());
					}
				}
			}
		});

		TTPrdHotSearchParam param = new TTPrdHotSearchParam();
		// Only the list form of onBizSuccess fills the hot tags. Single-result success and both
		// failure callbacks do nothing, and only onError shows a toast.
		TTNet.getInstance(mContext).request(mContext, TTRequestMapping.TTHotSearch, param, new TTBizListenerAbsImp() {

			@Override
			public void onBizSuccess(TTResData resData) {
			}
			@Override
			public void onBizFailure(String code, String msg, TTResData resData) {
			}

			@Override
			public void onBizSuccess(ArrayList<TTResData> resData) {
				ArrayList<TTItem> tags = new ArrayList<TTItem>();
				for(TTResData data : resData){
					// Each result is cast to TTHotResultData; a result of another type would throw
					// ClassCastException.
					TTHotResultData hotData =	(TTHotResultData)data;
					TTItem<Object, String> tag = new TTItem<Object, String>(hotData.getSearchDetail(), hotData.getName());
					tags.add(tag);
				}
				mTagsHotSearch.setTags(tags);
			}

			@Override
			public void onBizFailure(String code, String msg, ArrayList<TTResData> resData) {
			}
			@Override
			public void onError() {
				super.onError();
				TTUtils.showShortToast(mContext, "网络连接错误，目前无法获取数据!");
			}			
		});
	}

	/**
	 * Runs each time panel 2 is entered, so the tags reflect searches saved since the last visit.
	 * Each stored map becomes a tag labelled by its "title".
	 */
	private void loadRecentSearches(){
		ArrayList<HashMap> resData = TTUtils.getPrdRecentSearch();
		ArrayList<TTItem> tags = new ArrayList<TTItem>();
		for(HashMap mp : resData){
			TTItem<Object, String> tag = new TTItem<Object, String>(mp, (String)mp.get("title"));
			tags.add(tag);
		}		
		mTagsRecentSearch.setTags(tags);
	}
	
	/**
	 * Trims the breadcrumb row back to the tapped crumb and tells the adapter how deep to return.
	 * Example: with children [first, >Asia, >Japan], tapping >Asia gives index 1; the view at 2 is
	 * removed, ids becomes [Asia's id] and disSubList(1, ids) runs. Tapping the last crumb changes
	 * nothing.
	 */
	private View.OnClickListener clickBreadCrumbsListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			TextView tv = (TextView)view;
			String tag = (String)tv.getTag();

			int index = mLinearLayoutBreadCrumb.indexOfChild(view);
			if(index < mLinearLayoutBreadCrumb.getChildCount() - 1){
				mLinearLayoutBreadCrumb.removeViews(index + 1, mLinearLayoutBreadCrumb.getChildCount() - index - 1);

				ArrayList<String> ids = new ArrayList<String>();
				// Starts at 1, so child 0 is never read for an id; the ids run from the top level
				// down to the tapped one.
				for(int i = 1; i <= index; i++){
					ids.add((String)mLinearLayoutBreadCrumb.getChildAt(i).getTag());
				}
				mMainAdapter.disSubList(index, ids);
			}
		}		
	};
	
	/**
	 * Appends one crumb per level drilled into. Its tag is the id that clickBreadCrumbsListener
	 * reads back, and it shares that listener so tapping it trims the deeper crumbs.
	 */
	private void updateBreadCrumbs(String title, String id){
		TextView tv = new TextView(mContext);
		tv.setText(">" + title);
		tv.setTag(id);
		tv.setGravity(Gravity.BOTTOM);
		tv.setTextColor(Color.parseColor("#888888"));	
		tv.setTypeface(TTTypeFace.STHeitiLight(mContext));
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		tv.setOnClickListener(clickBreadCrumbsListener);		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 0, TTUtils.dp2px(5), 0);
		mLinearLayoutBreadCrumb.addView(tv, lp);
	}

	@Override
	protected TTRequestMapping ttMainRequest() {
		// onBizSuccess below casts each result of this request to ContinentEntity, so this mapping
		// and that parsing must change together.
		return TTRequestMapping.TTTDDCountryCity;
	}

	@Override
	protected void onBizSuccess(ArrayList<TTResData> resData, TTRequestMapping request, Object param) {
		mContext.hideDialog();
		LRCardEntity lrCardEntity = null, countryLRCardEntity = null, cityLRCardEntity = null;
		ContinentEntity continentEntity;
		CountryEntity countryEntity;
		CityEntity cityEntity;
		HashMap<String, String> hashMapCity;
		int jMax, kMax;
		
		ArrayList<LRCardEntity> arr = new ArrayList<LRCardEntity>();
		// Every city of every country is also added here as a country, city and icon map, whatever
		// its position in the pairing, to feed the search hints.
		ArrayList<HashMap<String, String>> allHints = new ArrayList();
		{
			int i = 0;
			for(TTResData data : resData){
				continentEntity = (ContinentEntity)data;
				// An even index starts a new card on the left, and an odd index fills the right of
				// the card just made. Example: continents A, B, C give [A|B] and [C], and C's card
				// never gets setHasRight(true).
				if(i % 2 == 0){

					lrCardEntity = new LRCardEntity();
					arr.add(lrCardEntity);

					lrCardEntity.setLeftId(continentEntity.getContinentId());
					lrCardEntity.setLeftTitle(continentEntity.getContinentName());
					lrCardEntity.setLeftImageUrl(continentEntity.getImageId());

					// Each continent side gets its own country list, so drilling into it shows
					// only that continent's countries.
					ArrayList<LRCardEntity> countryLRCardEntities = new ArrayList();
					lrCardEntity.setLeftSubs(countryLRCardEntities);
					jMax = continentEntity.getCountryList().size();
					for(int j = 0; j < jMax; j++){
						countryEntity = continentEntity.getCountryList().get(j);
						// Countries follow the same even and odd pairing: j=0 and j=1 share one
						// card, and j=2 starts the next.
						if(j % 2 == 0){

							countryLRCardEntity = new LRCardEntity();
							countryLRCardEntities.add(countryLRCardEntity);
							countryLRCardEntity.setLeftId(countryEntity.getCountryId());
							countryLRCardEntity.setLeftTitle(countryEntity.getCountryName());
							countryLRCardEntity.setLeftImageUrl(countryEntity.getImageId());

							ArrayList<LRCardEntity> cityLRCardEntities = new ArrayList();
							countryLRCardEntity.setLeftSubs(cityLRCardEntities);
							kMax = countryEntity.getCityList().size();
							for(int k = 0; k < kMax; k++){
								cityEntity = countryEntity.getCityList().get(k);
								hashMapCity = new HashMap();
								hashMapCity.put("country", countryEntity.getCountryName());
								hashMapCity.put("city", cityEntity.getCityName());
								hashMapCity.put("icon", cityEntity.getImageId());
								allHints.add(hashMapCity);
								// Cities pair the same way; k is odd only after k-1 made
								// cityLRCardEntity for this same country, so the right side never
								// lands on another country's card.
								if(k % 2 == 0){
									cityLRCardEntity = new LRCardEntity();
									cityLRCardEntities.add(cityLRCardEntity);
									cityLRCardEntity.setLeftId(cityEntity.getCityId());
									cityLRCardEntity.setLeftTitle(cityEntity.getCityName());
									// A city's subtitle is its country name, which the card click
									// sends as "country".
									cityLRCardEntity.setLeftSubTitle(countryEntity.getCountryName());
									cityLRCardEntity.setLeftImageUrl(cityEntity.getImageId());
								}else{
									cityLRCardEntity.setHasRight(true);
									cityLRCardEntity.setRightId(cityEntity.getCityId());
									cityLRCardEntity.setRightTitle(cityEntity.getCityName());
									cityLRCardEntity.setRightSubTitle(countryEntity.getCountryName());
									cityLRCardEntity.setRightImageUrl(cityEntity.getImageId());
								}
							}
						}else{
							countryLRCardEntity.setHasRight(true);
							countryLRCardEntity.setRightId(countryEntity.getCountryId());
							countryLRCardEntity.setRightTitle(countryEntity.getCountryName());
							countryLRCardEntity.setRightImageUrl(countryEntity.getImageId());

							ArrayList<LRCardEntity> cityLRCardEntities = new ArrayList();
							countryLRCardEntity.setRightSubs(cityLRCardEntities);
							kMax = countryEntity.getCityList().size();
							for(int k = 0; k < kMax; k++){
								cityEntity = countryEntity.getCityList().get(k);
								hashMapCity = new HashMap();
								hashMapCity.put("country", countryEntity.getCountryName());
								hashMapCity.put("city", cityEntity.getCityName());
								hashMapCity.put("icon", cityEntity.getImageId());
								allHints.add(hashMapCity);								
								if(k % 2 == 0){
									cityLRCardEntity = new LRCardEntity();
									cityLRCardEntities.add(cityLRCardEntity);
									cityLRCardEntity.setLeftId(cityEntity.getCityId());
									cityLRCardEntity.setLeftTitle(cityEntity.getCityName());
									cityLRCardEntity.setLeftSubTitle(countryEntity.getCountryName());
									cityLRCardEntity.setLeftImageUrl(cityEntity.getImageId());
								}else{
									cityLRCardEntity.setHasRight(true);
									cityLRCardEntity.setRightId(cityEntity.getCityId());
									cityLRCardEntity.setRightTitle(cityEntity.getCityName());
									cityLRCardEntity.setRightSubTitle(countryEntity.getCountryName());									
									cityLRCardEntity.setRightImageUrl(cityEntity.getImageId());
								}
							}
						}
					}
				}else if(lrCardEntity != null){
					// For an odd i, the previous even pass always made lrCardEntity, since i
					// starts at 0, so this check never skips a continent.
					lrCardEntity.setHasRight(true);
					lrCardEntity.setRightId(continentEntity.getContinentId());
					lrCardEntity.setRightTitle(continentEntity.getContinentName());
					lrCardEntity.setRightImageUrl(continentEntity.getImageId());

					// Same country and city build as the left side, but stored in the right-hand
					// subs so each column drills into its own continent.
					ArrayList<LRCardEntity> countryLRCardEntities = new ArrayList();
					lrCardEntity.setRightSubs(countryLRCardEntities);
					jMax = continentEntity.getCountryList().size();
					for(int j = 0; j < jMax; j++){
						countryEntity = continentEntity.getCountryList().get(j);
						if(j % 2 == 0){

							countryLRCardEntity = new LRCardEntity();
							countryLRCardEntities.add(countryLRCardEntity);
							countryLRCardEntity.setLeftId(countryEntity.getCountryId());
							countryLRCardEntity.setLeftTitle(countryEntity.getCountryName());
							countryLRCardEntity.setLeftImageUrl(countryEntity.getImageId());

							ArrayList<LRCardEntity> cityLRCardEntities = new ArrayList();
							countryLRCardEntity.setLeftSubs(cityLRCardEntities);
							kMax = countryEntity.getCityList().size();
							for(int k = 0; k < kMax; k++){
								cityEntity = countryEntity.getCityList().get(k);
								hashMapCity = new HashMap();
								hashMapCity.put("country", countryEntity.getCountryName());
								hashMapCity.put("city", cityEntity.getCityName());
								hashMapCity.put("icon", cityEntity.getImageId());
								allHints.add(hashMapCity);								
								if(k % 2 == 0){
									cityLRCardEntity = new LRCardEntity();
									cityLRCardEntities.add(cityLRCardEntity);
									cityLRCardEntity.setLeftId(cityEntity.getCityId());
									cityLRCardEntity.setLeftTitle(cityEntity.getCityName());
									cityLRCardEntity.setLeftSubTitle(countryEntity.getCountryName());
									cityLRCardEntity.setLeftImageUrl(cityEntity.getImageId());
								}else{
									cityLRCardEntity.setHasRight(true);
									cityLRCardEntity.setRightId(cityEntity.getCityId());
									cityLRCardEntity.setRightTitle(cityEntity.getCityName());
									cityLRCardEntity.setRightSubTitle(countryEntity.getCountryName());
									cityLRCardEntity.setRightImageUrl(cityEntity.getImageId());
								}
							}
						}else{
							countryLRCardEntity.setHasRight(true);
							countryLRCardEntity.setRightId(countryEntity.getCountryId());
							countryLRCardEntity.setRightTitle(countryEntity.getCountryName());
							countryLRCardEntity.setRightImageUrl(countryEntity.getImageId());

							ArrayList<LRCardEntity> cityLRCardEntities = new ArrayList();
							countryLRCardEntity.setRightSubs(cityLRCardEntities);
							kMax = countryEntity.getCityList().size();
							for(int k = 0; k < kMax; k++){
								cityEntity = countryEntity.getCityList().get(k);
								hashMapCity = new HashMap();
								hashMapCity.put("country", countryEntity.getCountryName());
								hashMapCity.put("city", cityEntity.getCityName());
								hashMapCity.put("icon", cityEntity.getImageId());
								allHints.add(hashMapCity);
								if(k % 2 == 0){
									cityLRCardEntity = new LRCardEntity();
									cityLRCardEntities.add(cityLRCardEntity);
									cityLRCardEntity.setLeftId(cityEntity.getCityId());
									cityLRCardEntity.setLeftTitle(cityEntity.getCityName());
									cityLRCardEntity.setLeftSubTitle(countryEntity.getCountryName());
									cityLRCardEntity.setLeftImageUrl(cityEntity.getImageId());
								}else{
									cityLRCardEntity.setHasRight(true);
									cityLRCardEntity.setRightId(cityEntity.getCityId());
									cityLRCardEntity.setRightTitle(cityEntity.getCityName());
									cityLRCardEntity.setRightSubTitle(countryEntity.getCountryName());
									cityLRCardEntity.setRightImageUrl(cityEntity.getImageId());
								}
							}
						}
					}
				}
				i++;
			}
		}

		// Replaces both adapters' data with the freshly built lists.
		mMainAdapter.setDatas(arr);
		mHintsAdapter.setData(allHints);
	}

	@Override
	protected void onBizFailure(ArrayList<TTResData> resData, TTRequestMapping request, Object param) {
		// Closes the dialog opened in ttSetup before reporting the failure.
		mContext.hideDialog();		
		TTUtils.showShortToast(mContext, "网络访问失败");
	}

	@Override
	protected void handleTitleEvents(TTNavBar.NAV_EVENTS which, String what) {
		switch (which) {
		// While typing: empty text shows the recent and hot tags, and any other text shows the
		// hints filtered by it.
		case IN_EDIT:
			if(what == null || "".equals(what)){
				displayUIState(2);
			}else{
				displayUIState(3);
				mHintsAdapter.showDisplayData(what);
			}
			break;
		case EX_EDIT:
			// With text, a free-text search under key "q" starts. There is no break, so control
			// falls into NO_EDIT and the grid panel is shown either way.
			if(what != null &&  what.length() > 0){
				HashMap mp = new HashMap();
				mp.put("q", what);
				toSearch(2, mp);
			}
		case NO_EDIT:
			displayUIState(1);
			break;
		default:
			super.handleTitleEvents(which, what);
			break;		
		}
	}

	/**
	 * Guarded so a repeated call with the current state neither redoes visibility nor reloads
	 * recent searches.
	 */
	private void displayUIState(int state){
		if(uiState != state){
			uiState = state;
			switch (state) {
			case 1:
				mList.setVisibility(View.VISIBLE);
				mShortcutsSearch.setVisibility(View.GONE);
				mListViewHints.setVisibility(View.GONE);
				break;
			case 2:
				mList.setVisibility(View.GONE);
				mShortcutsSearch.setVisibility(View.VISIBLE);
				mListViewHints.setVisibility(View.GONE);
				// Recent searches reload only on entering panel 2, since the guard above skips
				// repeats.
				loadRecentSearches();
				break;
			case 3:
				mList.setVisibility(View.GONE);
				mShortcutsSearch.setVisibility(View.GONE);
				mListViewHints.setVisibility(View.VISIBLE);
				break;
			// The calls shown pass only 1, 2 or 3; any other value shows the grid as state 1 does.
			default:
				mList.setVisibility(View.VISIBLE);
				mShortcutsSearch.setVisibility(View.GONE);
				mListViewHints.setVisibility(View.GONE);
				break;
			}
		}		
	}
	/**
	 * The flag tells where the search came from: 0 resends a saved recent search, 1 a city from a
	 * card or hint, 2 a typed query, 3 a hot tag. A non-zero flag is stored as a string "type",
	 * for example 2 becomes "2".
	 */
	private void toSearch(int flag, HashMap search){
		if(flag != 0){
			search.put("type", String.valueOf(flag));
		}

		// The title comes from "city" for flag 1 and from "q" for flag 2. Flag 3 callers set the
		// title themselves, and flag 0 maps already carry it.
		switch (flag) {
		case 1:
			search.put("title", search.get("city"));
			break;
		case 2:
			search.put("title", search.get("q"));
			break;
		}
		// The map is changed in place, saved, then turned into JSON by Gson; the saved map is what
		// loadRecentSearches later turns into a tag.
		TTUtils.savePrdRecentSearch(search);
		TTSystem.toPrdSearchResultActivity(mContext, new Gson().toJson(search), null);
	}
}
