/*
 * Shows one tutorial page. A factory builds the fragment with the shared list of image URLs and
 * its page position, and initialize loads the image for that position. A non-empty URL at that
 * position is loaded through PicassoUtil at the display's width, with the matching bundled icon as
 * placeholder and error image. Otherwise that bundled icon becomes the view background.
 */
package com.eldetec.budget.views.fragments;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.eldetec.main.utils.PicassoUtil;
import com.eldetec.main.utils.UIUtil;
import com.budget.androidapp.R;

import java.util.List;

public class TutorialPagerFragment extends BaseFragment {

	private ImageView mIVTutorialScreen;
	private List<String> mURLList;

	public static TutorialPagerFragment getInstance(List<String> urlList,
													int position) {
		TutorialPagerFragment tutorialPagerFragment = new TutorialPagerFragment();
		// The list is held in a field rather than in the arguments, so only the position survives
		// when the system recreates the fragment.
		tutorialPagerFragment.mURLList = urlList;
		Bundle bundle = new Bundle();
		bundle.putInt("position", position);
		tutorialPagerFragment.setArguments(bundle);
		return tutorialPagerFragment;
	}

	@Override
	protected void initialize() {
		mIVTutorialScreen = (ImageView) mBaseView
				.findViewById(R.id.iv_tutorial_screen);
		Bundle bundle = getArguments();
		if (bundle != null) {
			setData(bundle.getInt("position", 0));
		}
	}

	private void setData(int position) {
		fetchImage(position);
	}

	private void fetchImage(int position) {
		TypedArray typedArray = getResources().obtainTypedArray(R.array.icons);
		// Example: position 2 with a three-item list and a non-empty third URL loads from the
		// network; position 3, or an empty string, falls back to the bundled icon.
		if (!UIUtil.isEmptyList(mURLList) && position < mURLList.size()
				&& !TextUtils.isEmpty(mURLList.get(position))) {
			DisplayMetrics displayMetrics = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay()
					.getMetrics(displayMetrics);
			PicassoUtil.getInstance().showTutorialImages(mURLList.get(position),
					mIVTutorialScreen, true,
					typedArray.getResourceId(position, -1),
					typedArray.getResourceId(position, -1),
					displayMetrics.widthPixels, 0);
		} else {
			mIVTutorialScreen.setBackgroundResource(typedArray.getResourceId(
					position, -1));
		}
		// The typed array has to be recycled after use, and both branches reach this line.
		typedArray.recycle();
	}

	@Override
	public int getFragmentLayout() {
		return R.layout.fragment_tutorial;
	}
}
