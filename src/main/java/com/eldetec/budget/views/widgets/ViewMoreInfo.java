/*
 * Shows an info message either as a popup pointing at a tapped spot or, when the estimated text
 * height will not fit below that spot with room to spare, in MoreInfoActivity. Shared static flags
 * shape each call: isSpannable chooses between HTML parsing and showing styled text with live
 * links. showCssText adds an underlined safety-seat link, and the popup's close actions reset it
 * to false. Each call overwrites the previous call's isSpannable.
 */
package com.eldetec.budget.views.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.eldetec.budget.views.activities.MoreInfoActivity;
import com.eldetec.budget.views.activities.ReservationActivity;
import com.eldetec.main.constants.AppConstants;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.widgets.CustomTextView;
import com.budget.androidapp.R;

public class ViewMoreInfo {

	/**
	 * Set by each moreInfoScreen call just before initView reads it.
	 */
	public static boolean isSpannable;
	/**
	 * Set from outside this class. The popup's close and link actions reset it to false, while the
	 * activity path only passes it along.
	 */
	public static boolean showCssText;
	private static Bundle mBundle;

	public static void moreInfoScreen(final Activity mActivity, final CharSequence headText, final CharSequence infoText,
	                                  final View parentLayout, final int x, final int y, final boolean isSpannable) {
		ViewMoreInfo.isSpannable = isSpannable;
		initView(mActivity, headText, infoText, parentLayout, x, y);
	}

	/**
	 * This overload always treats infoText as HTML.
	 */
	public static void moreInfoScreen(final Activity mActivity, final CharSequence headText, final CharSequence infoText,
	                                  final View parentLayout, final int x, final int y) {
		isSpannable = false;
		initView(mActivity, headText, infoText, parentLayout, x, y);
	}


	private static void initView(final Activity mActivity, final CharSequence headText, final CharSequence infoText,
	                             final View parentLayout, final int x, final int y) {
		final LayoutInflater layoutInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View customView = layoutInflater.inflate(R.layout.view_more_info, null);

		final TextView txt_tc_info_text = (CustomTextView) customView.findViewById(R.id.tc_info_text);
		final TextView txt_tc_info_head = (CustomTextView) customView.findViewById(R.id.tc_info_head);
		final TextView txt_safety_seat = (CustomTextView) customView.findViewById(R.id.txt_safety_seat_info);

		txt_safety_seat.setPaintFlags(txt_safety_seat.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

		if (!TextUtils.isEmpty(headText)) {
			txt_tc_info_head.setVisibility(View.VISIBLE);
			txt_tc_info_head.setText(headText);
		} else {
			txt_tc_info_head.setVisibility(View.GONE);
			txt_tc_info_head.setText("");
		}

		txt_tc_info_head.setText(!TextUtils.isEmpty(headText) ? headText : "");

		// HTML text is parsed from its string form, which drops any spans it had. Spannable text
		// is set as is, with LinkMovementMethod so its links react to taps.
		if (!isSpannable) {
			txt_tc_info_text.setText(UIUtil.fromHtml(infoText.toString()));
		}
		else {
			txt_tc_info_text.setMovementMethod(LinkMovementMethod.getInstance());
			txt_tc_info_text.setText(infoText);

		}

		txt_safety_seat.setVisibility(showCssText ? View.VISIBLE : View.GONE);

		// Height estimate: 20 px of padding plus the measured height of each text view that will
		// be visible.
		int textLength = 20;// extra padding
		textLength += showCssText ? UIUtil.getTextViewHeight(txt_safety_seat) : 0;
		textLength += !TextUtils.isEmpty(headText) ? UIUtil.getTextViewHeight(txt_tc_info_head) : 0;
		textLength += UIUtil.getTextViewHeight(txt_tc_info_text);

		// Space below the tap point, less a 20 px margin. For example, screen height 1920 and y
		// 1200 give 700.
		final int availHeight = UIUtil.getScreenHeight(mActivity) - y - 20;

		// Popup only if the text fits with more than 100 px to spare. With 700 available, text of
		// 550 opens the popup, and 650 (only 50 spare) opens the activity.
		if (textLength <= availHeight && Math.abs(availHeight - textLength) > 100) {
			final RelativeLayout rlChild = (RelativeLayout) customView.findViewById(R.id.rl_child);
			final LinearLayout llParent = (LinearLayout) customView.findViewById(R.id.ll_parent);
			final ImageView arrowicon = (ImageView) customView.findViewById(R.id.iv_arrow);
			final ImageView closeIcon = (ImageView) customView.findViewById(R.id.iv_close);
			final PopupWindow changeStatusPopUp = UIUtil.getPopupWindow(mActivity, customView);

			// The safety-seat link acts only inside ReservationActivity. There it closes the
			// popup, clears the flag and switches to the CSS weight info fragment.
			txt_safety_seat.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					if (mActivity instanceof ReservationActivity) {
						changeStatusPopUp.dismiss();
						showCssText = false;
						((ReservationActivity) mActivity).replaceFragment(AppConstants.RES_FRAGMENT_INDEX.CSS_WEIGHT_INFO,mBundle);
					}
				}
			});

			changeStatusPopUp.setBackgroundDrawable(
					new ColorDrawable(ContextCompat.getColor(mActivity, android.R.color.transparent)));
			// After layout, the arrow is centred on x (x minus half its width) and the content box
			// top moves to y less the status bar height and 10 px. The listener stays attached, so
			// this runs on every layout pass.
			customView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					final int diff = x - arrowicon.getWidth() / 2;
					rlChild.setTop(y - UIUtil.getStatusBarHeight(mActivity) - 10);
					arrowicon.setX(diff);
				}
			});
			closeIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					changeStatusPopUp.dismiss();
					showCssText = false;
				}
			});
			// Taps on the outer container close the popup the same way the close icon does.
			llParent.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					changeStatusPopUp.dismiss();
					showCssText = false;
				}
			});
			// Giving the content box its own click listener keeps taps on it from reaching the
			// outer container's close handler.
			rlChild.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					changeStatusPopUp.showAtLocation(v, Gravity.NO_GRAVITY, 0, 0);
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
						changeStatusPopUp.update(x, y, UIUtil.getScreenWidth(mActivity),
						                         UIUtil.getScreenHeight(mActivity));
					}
				}
			});
			// Placed at 0,0 with no gravity. Before Android N, update then moves it to x,y and
			// sizes it to the full screen.
			changeStatusPopUp.showAtLocation(parentLayout, Gravity.NO_GRAVITY, 0, 0);
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
				changeStatusPopUp.update(x, y, UIUtil.getScreenWidth(mActivity), UIUtil.getScreenHeight(mActivity));
			}
		} else {
			// Fallback passes the head text, info text and safety-seat flag to MoreInfoActivity as
			// extras.
			final Intent moreInfoIntent = new Intent(mActivity, MoreInfoActivity.class);
			moreInfoIntent.putExtra("KEY_HEAD_TEXT", headText);
			moreInfoIntent.putExtra("INFO_MESSAGE", infoText);
			moreInfoIntent.putExtra("CSS_MESSAGE", showCssText);
			mActivity.startActivity(moreInfoIntent);
		}
	}
}
