/*
 * Replaces the inner list class and adds two pass-throughs: header views go to the inner list, and
 * the pinned list's shadow can be switched on or off.
 */
package com.torravo.travel.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import de.halfbit.pinnedsection.PinnedSectionListView;

/**
 * Pull-to-refresh list whose inner list is a PinnedSectionListView, so the adapters' section
 * headers stay pinned at the top. PullToRefresh's own header row stays first in the inner list.
 */
public class TTListView extends PullToRefreshListView {

    public TTListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createListView(Context context, AttributeSet attrs) {
        // PullToRefresh calls this to build its inner list and passes the same attributes along.
        return new PinnedSectionListView(context, attrs);
    }

    public void addHeaderView(View v) {
        // Goes to the inner list, so the header scrolls with the rows.
        getRefreshableView().addHeaderView(v);
    }

    /**
     * The cast holds because createListView always returns a PinnedSectionListView.
     */
    public void setShadowVisible(boolean visible) {
        ((PinnedSectionListView) getRefreshableView()).setShadowVisible(visible);
    }
}
