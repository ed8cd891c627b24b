/*
 * The looping is done by a private wrapper adapter that shifts positions by one and reports two
 * extra pages. A listener added in the constructor jumps off the copies, and a Handler drives the
 * timed advance. setAdapter replaces the wrapper and restarts the timer.
 */
package com.torravo.travel.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * ViewPager that loops: for an adapter of N pages it shows N + 2, where positions 1..N are the
 * real pages and 0 and N + 1 are copies of the last and the first. Once a copy comes to rest the
 * pager jumps, without animation, to the real page it copies. Page-change listeners get these raw
 * positions. It turns to the next page every few seconds until onDestroy.
 */
public class LoopViewPager extends ViewPager {
    private static final long AUTO_SCROLL_MS = 5000;

    private LoopAdapter mLoopAdapter;
    private final Handler mHandler = new Handler();
    private final Runnable mAutoScroll = new Runnable() {
        @Override
        public void run() {
            // Skips a single page, since there is nothing to loop to, but still reschedules, so
            // the timer keeps running.
            if (mLoopAdapter != null && mLoopAdapter.real.getCount() > 1) {
                // From the last real page, at position N, this lands on copy N + 1, and the idle
                // listener then jumps to 1.
                setCurrentItem(getCurrentItem() + 1, true);
            }
            mHandler.postDelayed(this, AUTO_SCROLL_MS);
        }
    };

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                int count = mLoopAdapter == null ? 0 : mLoopAdapter.real.getCount();
                // Waits for IDLE so the jump happens after the animation ends rather than cutting
                // it short.
                if (state != SCROLL_STATE_IDLE || count == 0) {
                    return;
                }
                // With N = 3, resting on 0 jumps to 3, which shows the same last real page, and
                // resting on 4 jumps to 1, which shows the same first page.
                if (getCurrentItem() == 0) {
                    setCurrentItem(count, false);
                } else if (getCurrentItem() == count + 1) {
                    setCurrentItem(1, false);
                }
            }
        });
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        if (mLoopAdapter != null) {
            // Detaches the old wrapper, or the old adapter's changes would still notify a wrapper
            // that is no longer shown.
            mLoopAdapter.real.unregisterDataSetObserver(mLoopAdapter.observer);
        }
        mLoopAdapter = adapter == null ? null : new LoopAdapter(adapter);
        super.setAdapter(mLoopAdapter);
        // Removing first keeps a single pending timer even when setAdapter is called repeatedly.
        mHandler.removeCallbacks(mAutoScroll);
        mHandler.postDelayed(mAutoScroll, AUTO_SCROLL_MS);
    }

    /**
     * The runnable reposts itself, so without this call the Handler keeps running it and holds
     * this view. A later setAdapter starts the timer again.
     */
    public void onDestroy() {
        mHandler.removeCallbacks(mAutoScroll);
    }

    private static class LoopAdapter extends PagerAdapter {
        final PagerAdapter real;
        /**
         * Relays the real adapter's changes, so the pager recounts to N + 2 whenever the real list
         * changes.
         */
        final DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        };

        LoopAdapter(PagerAdapter real) {
            this.real = real;
            real.registerDataSetObserver(observer);
        }

        private int toReal(int position) {
            int count = real.getCount();
            // With N = 3, positions 0 to 4 give 2, 0, 1, 2, 0. Adding count keeps the Java
            // remainder non-negative for position 0.
            return count == 0 ? 0 : ((position - 1) % count + count) % count;
        }

        @Override
        public int getCount() {
            int count = real.getCount();
            // An empty adapter shows nothing, not even copies.
            return count == 0 ? 0 : count + 2;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Positions 1 and N + 1 map to the same real index, so the real adapter must build a
            // separate view on each call.
            return real.instantiateItem(container, toReal(position));
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            real.destroyItem(container, toReal(position), object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return real.isViewFromObject(view, object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Treats every page as moved on any data change, so the pager rebuilds all of them,
            // because positions shift whenever N changes.
            return POSITION_NONE;
        }
    }
}
