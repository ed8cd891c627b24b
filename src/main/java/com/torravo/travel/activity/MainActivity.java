/*
 * Hosts the main screen, where a tab bar switches among four fragments that setMainFragment builds
 * once. The base onCreate calls setMainFragment before ttSetup, so the fragment list and manager
 * exist before the tab listener can fire. switchFragment swaps the shown fragment by tab index and
 * records it as mainFragment. Back must be pressed twice within two seconds to leave.
 */
package com.torravo.travel.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

import com.torravo.travel.R;
import com.torravo.travel.fragment.TTFragment;
import com.torravo.travel.fragment.product.PrdFragment;
import com.torravo.travel.fragment.sight.TddFragment;
import com.torravo.travel.fragment.specials.HPFragment;
import com.torravo.travel.fragment.uc.UCFragment;
import com.torravo.travel.libs.TTUtils;
import com.torravo.travel.views.TTTabbar;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends TTActivity {
	/**
	 * Time of the last back press that showed the toast; starting at 0 puts the first press
	 * outside the two-second window.
	 */
	private long firstBackTapped = 0;
	@ViewInject(R.id.TabBar)
	private TTTabbar mTabBar;
	/**
	 * Starts at 0, matching the first fragment added, so selecting tab 0 first does nothing.
	 */
	private int mCurrentIndex;
	private FragmentManager mFragmentManager;

	private List<TTFragment> mTTFragments;

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_main);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TTUtils.theOne.setMainAct(this);
	}

	@Override
	protected TTFragment setMainFragment() {
		mFragmentManager = getFragmentManager();
		mTTFragments = new ArrayList<TTFragment>();
		final TTFragment firstFragment = new HPFragment();
		mTTFragments.add(firstFragment);
		mTTFragments.add(new PrdFragment());
		mTTFragments.add(new TddFragment());
		mTTFragments.add(new UCFragment());
		return firstFragment;
	}

	@Override
	protected void ttSetup() {
		mTabBar.setOnCurrentTabChangedListener(new TTTabbar.OnCurrentTabChangedListener() {
			@Override
			public void onCurrentTabChanged(int index) {
				switchFragment(index);
			}
		});
	}

	@Override
	protected boolean isMain() {
		return true;
	}
	
	private void switchFragment(int index){
		if (index != mCurrentIndex) {
			mCurrentIndex = index;
			FragmentTransaction trans = mFragmentManager.beginTransaction();
			mainFragment = mTTFragments.get(mCurrentIndex);
			trans.replace(R.id.content, mainFragment);
			trans.commit();
		}
	}

	public void changeTab(int index) {
		mTabBar.setCurrentTab(index);
	}

	@Override
	public void onBackPressed() {
		long secondBackTapped = System.currentTimeMillis();
		// Example: presses at 5000 and 6500 ms differ by 1500, so the second one exits; presses at
		// 5000 and 7500 ms differ by 2500, so the toast shows again and the window restarts.
		if (secondBackTapped - firstBackTapped > 2000) {
			TTUtils.showShortToast(mContext, "再按一次退出程序");
			firstBackTapped = secondBackTapped;
		} else {
			super.onBackPressed();
		}
	}
}
