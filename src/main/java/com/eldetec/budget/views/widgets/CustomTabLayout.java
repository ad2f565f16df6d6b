/*
 * TabLayout that loads a bold font from assets. When linked to a ViewPager, it rebuilds the tabs
 * from the adapter's page titles so each tab label can take that font.
 */
package com.eldetec.budget.views.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

public class CustomTabLayout extends TabLayout {

	private Typeface mTypeface;

	public CustomTabLayout(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() { mTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/NunitoSans_Bold.ttf"); }

	@Override
	public void setupWithViewPager(final ViewPager viewPager) {
		super.setupWithViewPager(viewPager);
		if (mTypeface != null) {
			// Drops the tabs super just built, so they can be re-added one by one and styled right
			// after each is created.
			removeAllTabs();
			// Child 0 is taken as the tab strip, and child 1 of each tab view as its label text
			// view; the casts depend on that structure.
			final ViewGroup mTabStrip = (ViewGroup) getChildAt(0);
			final PagerAdapter adapter = viewPager.getAdapter();
			// With no adapter the count is 0, so no tabs are added back.
			final int pagerCount = (adapter != null) ? adapter.getCount() : 0;
			for (int i = 0; i < pagerCount; i++) {
				addTab(newTab().setText(adapter.getPageTitle(i)));
				final AppCompatTextView tabViewChild = (AppCompatTextView) ((ViewGroup) mTabStrip.getChildAt(i))
						.getChildAt(1);
				tabViewChild.setTypeface(mTypeface, Typeface.NORMAL);
			}
		}
	}
}
