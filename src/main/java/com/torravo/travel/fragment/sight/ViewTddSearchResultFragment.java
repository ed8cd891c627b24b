/*
 * Shows the sights of one city as a paged list; the city comes from the intent extra "views.city".
 * The TTFragment base sends the request that sendMainRequest fills in. onBizSuccess replaces the
 * rows for page 1 and appends them for later pages. Pull gestures call loadMoreDataOrRefresh,
 * which sets a new page number and re-sends. Tapping a row opens that sight's detail.
 */
package com.torravo.travel.fragment.sight;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torravo.travel.R;
import com.torravo.travel.adapters.ViewListAdapter;
import com.torravo.travel.fragment.TTFragment;
import com.torravo.travel.libs.TTSystem;
import com.torravo.travel.ttnet.TTParam;
import com.torravo.travel.ttnet.TTResData;
import com.torravo.travel.ttnet.biz.TTRequestMapping;
import com.torravo.travel.ttnet.biz.params.TTViewsSearchParam;
import com.torravo.travel.ttnet.biz.resp.TTViewSearchResultData;
import com.lidroid.xutils.view.annotation.ViewInject;

public class ViewTddSearchResultFragment extends TTFragment {

	@ViewInject(R.id.lv_views)
	private PullToRefreshListView mList;
	private ViewListAdapter  mAdapter;
	private int				 mCurrentPageNo = 1;
	/**
	 * Stays 0 until the first reply, so pulls before then only close the spinner.
	 */
	private int				 mMaxPageNo = 0;
	
	@Override
	protected void ttSetup()
	{
		mContext.showDialog();
		mList.setMode(PullToRefreshBase.Mode.BOTH);
		mAdapter = new ViewListAdapter(mContext);
		mList.setAdapter(mAdapter);		
		mList.setPullToRefreshOverScrollEnabled(false);
		mList.setScrollingWhileRefreshingEnabled(true);
		mList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				loadMoreDataOrRefresh(false);
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				loadMoreDataOrRefresh(true);		
			}
		});
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The row id, not the position, is used as the index into the adapter's items.
				TTSystem.toViewDetail(mContext, String.valueOf(mAdapter.getItem((int) id).getId()));				
			}
		
		});
	}

	@Override
	protected int setLayoutResId()
	{
		return R.layout.fragment_view_search_result;
	}

	/**
	 * Pull-down asks for page 1, and pull-up asks for mCurrentPageNo + 1. When that page is beyond
	 * mMaxPageNo, the spinner is closed after 500 ms with no request.
	 */
	private void loadMoreDataOrRefresh(boolean bShowMore)
	{
		int willGetPageNo = 1;
		if (bShowMore == true)
		{
			willGetPageNo = mCurrentPageNo + 1 ;
		}
		
		if (willGetPageNo <= mMaxPageNo)
		{
			((TTViewsSearchParam)mMainParam).setPageNumber(willGetPageNo);
			mContext.showDialog();
			reSendMainRequest();
		}
		else
		{
			mList.postDelayed(new Runnable() {
			    @Override
				public void run()
				{
			        mList.onRefreshComplete();	            
			    }
			}, 500);
		}
	}
	
	@Override
	protected TTRequestMapping ttMainRequest()
	{
		return TTRequestMapping.TTViewSearch;
	}

	@Override
	protected void sendMainRequest(TTParam param)
	{
		((TTViewsSearchParam)(param)).setPageNumber(1);
		((TTViewsSearchParam)(param)).setPageSize(20);
		((TTViewsSearchParam)(param)).setCity(mIntent.getStringExtra("views.city"));
	}

	@Override
	protected void onBizSuccess(TTResData resData, TTRequestMapping request, Object param)
	{
		mContext.hideDialog();
		TTViewSearchResultData result = (TTViewSearchResultData)resData;
		if (result != null)
		{
			mCurrentPageNo = result.getCurrentPage();
			// Only the first page sets the page count; an empty first page shows the no-data tip
			// and still clears the list.
			if (1 == mCurrentPageNo)
			{
				mMaxPageNo = result.getPageCount();
				if (result.getVoList().size() <= 0)
				{
					mContext.showNoDataTips();
				}
				mAdapter.setMetas(result.getVoList());
			}
			else
			{
				mAdapter.addMetas(result.getVoList());
			}
			mList.onRefreshComplete();
		}
		else
		{
			// A null result also shows the no-data tip, and the spinner is still closed so the
			// pull does not hang.
			mContext.showNoDataTips();
			mList.onRefreshComplete();
		}
	}

	@Override
	protected void onBizFailure(TTResData resData, TTRequestMapping request, Object param)
	{
		// Hides the dialog and ends the pull spinner, so a failed page leaves the list usable.
		mContext.hideDialog();
		mList.onRefreshComplete();		
	}

	@Override
	protected void onRequestError()
	{
		super.onRequestError();
		mList.onRefreshComplete();
	}
}
