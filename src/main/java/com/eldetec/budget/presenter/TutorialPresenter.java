/*
 * Sets up the tutorial screen: a pager of image pages, a page indicator kept in step with it, and
 * buttons that lead to login or home. onCreate must run before any paging, because it creates the
 * indicator that the inner listener forwards every pager event to. The pager adapter receives the
 * page count and the image URLs built for the device's resolution.
 */
package com.eldetec.budget.presenter;

import android.app.Activity;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.eldetec.budget.views.activities.BaseActivity;
import com.eldetec.budget.views.activities.TutorialActivity;
import com.eldetec.budget.views.adapters.TutorialPagerAdapter;
import com.eldetec.main.constants.AppConstants;
import com.eldetec.main.database.PreferenceManager;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.views.interfaces.ITutorialView;
import com.eldetec.main.views.widgets.CompoundButtonView;
import com.eldetec.main.views.widgets.ViewPagerIndicator;
import com.budget.androidapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * <h1>TutorialPresenter</h1>
 * Presenter class for TutorialActivity
 */

public class TutorialPresenter extends BaseActivityPresenter implements CompoundButtonView.ICompoundButtonListener {

	private ITutorialView mTutorialView;
	private ViewPagerIndicator mPageIndicator;

	/** Public constructor */
	public TutorialPresenter(ITutorialView view) {
		super(view);
		mTutorialView = view;
	}

	/** Method to be called upon creating TutorialActivity */
	@Override
	public void onCreate(BaseActivity activity, Bundle bundle) {
		super.onCreate(activity, bundle);
		TutorialActivity tutorialActivity = (TutorialActivity)activity;
		// The page count is the number of tutorial titles, unless the "corosal" preference holds a
		// non-zero value, which replaces it. The same count goes to the indicator and the adapter.
		int pages = tutorialActivity.getResources().getStringArray(R.array.tutorial_title).length;
		if (PreferenceManager.getInteger("corosal") != 0)
			pages = PreferenceManager.getInteger("corosal");

		mPageIndicator = findView(tutorialActivity, R.id.ll_page_indicator_main);
		mPageIndicator.setPageCount(pages);
		CompoundButtonView mButtonView = findView(tutorialActivity, R.id.ll_buttons);
		mButtonView.setListener(this);
		// Users who are neither authenticated nor recognised get sign in/sign up and
		// continue-as-guest; all others see only the secondary button, labelled continue, which
		// leads home.
		if (!AppUtil.isUserAuthOrRecognized()) {
			mButtonView.setButtonText(R.string.btn_txt_sign_in_sign_up, R.string.btn_txt_continue_as_guest);
		} else {
			mButtonView.setOnlySecondaryButton();
			mButtonView.setButtonText(0, R.string.txt_btn_continue);
		}
		TutorialPagerAdapter pagerAdapter = new TutorialPagerAdapter(tutorialActivity.getSupportFragmentManager(),
				pages, loadAndAddURLs(tutorialActivity));
		ViewPager tutorialViewPager = findView(tutorialActivity, R.id.vp_tutorial_screen);
		tutorialViewPager.setAdapter(pagerAdapter);
		tutorialViewPager.addOnPageChangeListener(new TutorialPageChangeListener());
	}

	/**
	 * Method to be called upon click of primary button - signin
	 */
	@Override
	public void onPrimaryButtonClick() {
		mTutorialView.loadLoginScreen();
	}

	/**
	 * Method to be called upon click of secondary button - continueAsGuest
	 */
	@Override
	public void onSecondaryButtonClick() {
		mTutorialView.loadHomeScreen();
	}

	/** Method to build the tutorial image URLs for the device resolution */
	private List loadAndAddURLs(Activity activity){
		List urls = new ArrayList();
		// Five URLs are built, for indices 1 to 5, each ending in the device resolution suffix and
		// the JPG extension.
		for (int i=1;i<6;i++) {
			String image_url = "https://content.example/content/dam/MobileApp/brand/global/images/tutorial/android/tutorial_screen_"+i;
			image_url += AppUtil.getResolution(activity);
			image_url += AppConstants.imageFormatJPG;
			urls.add(image_url);
		}

		return urls;
	}

	/** To sync the Page Indicator with View Pager */
	private class TutorialPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			// Each pager callback is passed straight to the indicator so its position follows the
			// pager.
			mPageIndicator.onPageSelected(position);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			mPageIndicator.onPageScrollStateChanged(state);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			mPageIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}
}
