/*
 * Hosts a four-tab ViewPager whose pages SectionsPagerAdapter builds on demand from their
 * position. Activity results for request codes 1 and 100 reach this activity first, so it passes
 * them on to every ReportFragment_new the fragment manager holds.
 */
package com.soldaza.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.mb.sp.soldaza.R;
import com.soldaza.fragments.AdavancedReportFragment;
import com.soldaza.fragments.DashBoardFragment;
import com.soldaza.fragments.ReportFragment_new;
import com.soldaza.fragments.SYNCFragment;

/**
 * The main screen: tabs Dashboard, Sync, Reports and Advanced, opening on Dashboard.
 * ReportFragment_new starts its Bluetooth-enable (1) and device-list (100) requests through this
 * activity, so their results are handed on to it.
 */
public class MainActivity extends AppCompatActivity {

	static final String[] TITLES = { "DASHBOARD", "SYNC", "REPORTS", "ADVANCED" };

	ViewPager mViewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		mViewPager = (ViewPager) findViewById(R.id.pager);
		// A limit of three keeps all four pages alive once they are created, so leaving a tab does
		// not destroy its fragment.
		mViewPager.setOffscreenPageLimit(TITLES.length - 1);
		mViewPager.setAdapter(new SectionsPagerAdapter(getSupportFragmentManager()));
		mViewPager.setCurrentItem(0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only these two codes are passed on to the fragments; the superclass call above runs for
		// every code.
		if (requestCode == 1 || requestCode == 100) {
			for (Fragment fragment : getSupportFragmentManager().getFragments()) {
				if (fragment instanceof ReportFragment_new) {
					fragment.onActivityResult(requestCode, resultCode, data);
				}
			}
		}
	}

	public class SectionsPagerAdapter extends FragmentPagerAdapter {

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Position 3 and any other value give the advanced report page; the order of the cases
			// must match TITLES.
			switch (position) {
			case 0:
				return new DashBoardFragment();
			case 1:
				return new SYNCFragment();
			case 2:
				return new ReportFragment_new();
			default:
				return new AdavancedReportFragment();
			}
		}

		@Override
		public int getCount() {
			// The tab count comes from TITLES, so a title added without its own case in getItem
			// would show another advanced page.
			return TITLES.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return TITLES[position];
		}
	}
}
