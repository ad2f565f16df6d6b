/*
 * Builds and shows a bordered info popup with a title, a message and one button, placed at an
 * anchor view's screen location with an arrow. The constructor inflates the layout and wires click
 * handling at once, while the setters only store values until build() copies them into the views
 * and creates the PopupWindow. build() must run before any show(), which uses that window. Each
 * show() re-aligns the arrow and container first, and a click on the button, arrow or close icon
 * dismisses the popup.
 */
package com.eldetec.main.views.widgets;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.eldetec.main.utils.UIUtil;
import com.budget.androidapp.R;

public class PopupWindowBuilder implements View.OnClickListener {
	private Context mContext;
	private RelativeLayout mContainerView, mContainerViewChild;
	private View mView;

	private CustomTextView mTextViewTitle;
	private CustomTextView mTextViewMessage;
	private CustomTextView mTextViewButton;
	private ImageView mImageViewArrow;

	private String mTitleText;
	private String mMessageText;
	private String mButtonText;

	/**
	 * -1 is passed to PopupWindow.setAnimationStyle unchanged, which selects the platform default
	 * animation.
	 */
	private int mAnimationStyle = -1;
	private int mWidth = -1;
	/**
	 * These defaults equal LayoutParams MATCH_PARENT (-1) and WRAP_CONTENT (-2); build() maps a
	 * width of -1 to MATCH_PARENT and passes the height of -2 through, which is WRAP_CONTENT.
	 */
	private int mHeight = -2;
	private PopupWindow mPopupWindow;
	/**
	 * Verb of the rule last added to the arrow's layout params, kept so the next setGravity can
	 * remove it; -1 means none added yet.
	 */
	private int mArrowRule = -1;

	public PopupWindowBuilder(Context context) {
		mContext = context;
		setView(R.layout.dialog_info_wirh_border);
	}

	private void setView(int layoutResId) {
		mView = getInitializedView(layoutResId);
	}

	private View getInitializedView(int layoutResId) {
		LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent, so the root's own layout attributes are not applied; the
		// popup's size comes from build() instead.
		View initializedView = layoutInflater.inflate(layoutResId, null);
		mContainerView = initializedView.findViewById(R.id.container);
		mContainerViewChild = initializedView.findViewById(R.id.rl_child);
		mTextViewTitle = initializedView.findViewById(R.id.txt_title);
		mTextViewMessage = initializedView.findViewById(R.id.txt_message);
		mTextViewButton = initializedView.findViewById(R.id.btn_ok);
		mImageViewArrow = initializedView.findViewById(R.id.iv_arrow);
		initializedView.findViewById(R.id.iv_close).setOnClickListener(this);
		mTextViewButton.setOnClickListener(this);
		mImageViewArrow.setOnClickListener(this);

		int width = UIUtil.getScreenWidth(mContext);
		ViewGroup.LayoutParams layoutParams = mContainerViewChild.getLayoutParams();
		layoutParams.width = width;
		mContainerViewChild.setLayoutParams(layoutParams);

		return initializedView;
	}

	public PopupWindowBuilder setAnimationStyle(int animationStyle) {
		mAnimationStyle = animationStyle;
		return this;
	}

	public PopupWindowBuilder setTitleText(String titleText) {
		mTitleText = titleText;
		return this;
	}

	public PopupWindowBuilder setMessageText(String messageText) {
		mMessageText = messageText;
		return this;
	}

	public PopupWindowBuilder setButtonText(String buttonText) {
		mButtonText = buttonText;
		return this;
	}

	/**
	 * Copies the stored texts into the views, so setters called afterwards have no effect until
	 * build() runs again; each call creates a new PopupWindow around the same inflated view.
	 */
	public PopupWindowBuilder build() {
		mTextViewTitle.setText(mTitleText);
		mTextViewMessage.setText(mMessageText);
		mTextViewButton.setText(mButtonText);

		mPopupWindow = new PopupWindow(mView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setContentView(mView);

		mPopupWindow.setWidth(mWidth == -1 ? ViewGroup.LayoutParams.MATCH_PARENT : mWidth);
		mPopupWindow.setHeight(mHeight == -1 ? ViewGroup.LayoutParams.WRAP_CONTENT : mHeight);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(mContext, android.R.color.transparent)));
		mPopupWindow.setAnimationStyle(mAnimationStyle);
		return this;
	}

	/**
	 * Applies a RelativeLayout rule to the arrow and aligns the container to match.
	 */
	private void setGravity(int gravity) {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mImageViewArrow.getLayoutParams();
		// Sibling alignments are applied to the arrow as the matching parent alignments.
		int rule = gravity == RelativeLayout.ALIGN_LEFT ? RelativeLayout.ALIGN_PARENT_LEFT
				: gravity == RelativeLayout.ALIGN_START ? RelativeLayout.ALIGN_PARENT_START
				: gravity == RelativeLayout.ALIGN_RIGHT ? RelativeLayout.ALIGN_PARENT_RIGHT
				: gravity == RelativeLayout.ALIGN_END ? RelativeLayout.ALIGN_PARENT_END : gravity;
		// -1 is RelativeLayout.TRUE. The rule from an earlier show() is removed first.
		if (mArrowRule != -1) {
			layoutParams.removeRule(mArrowRule);
		}
		layoutParams.addRule(rule, -1);
		mArrowRule = rule;
		mImageViewArrow.setLayoutParams(layoutParams);

		// Any other gravity leaves the container's gravity as the previous call set it.
		if (gravity == RelativeLayout.CENTER_HORIZONTAL) {
			mContainerView.setGravity(Gravity.CENTER_HORIZONTAL);
		} else if (gravity == RelativeLayout.ALIGN_LEFT || gravity == RelativeLayout.ALIGN_START) {
			mContainerView.setGravity(Gravity.START);
		} else if (gravity == RelativeLayout.ALIGN_RIGHT || gravity == RelativeLayout.ALIGN_END) {
			mContainerView.setGravity(Gravity.END);
		}
	}

	public void show(View anchorView) {
		show(anchorView, false);
	}

	public void show(View anchorView, boolean withOffset) {
		show(anchorView, withOffset, RelativeLayout.CENTER_HORIZONTAL);
	}

	public void show(View anchorView, boolean withOffset, int gravity) {
		int[] anchorXY = new int[2];
		anchorView.getLocationOnScreen(anchorXY);
		int xOffset = anchorXY[0];
		int yOffset = anchorXY[1];
		if (withOffset) {
			// Moves the popup to just under the anchor, overlapping it by 20 pixels; for example,
			// an anchor at y 300 with height 50 gives y 330.
			yOffset = yOffset + anchorView.getHeight() - 20;
		}


		// The arrow is re-aligned even when the window is already showing, so a repeated show()
		// changes only the arrow and container alignment.
		setGravity(gravity);

		if (!mPopupWindow.isShowing()) {
			// With NO_GRAVITY, x and y are the popup's top-left corner in screen coordinates,
			// taken from the anchor's top-left.
			mPopupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, xOffset, yOffset);
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.btn_ok || id == R.id.iv_arrow || id == R.id.iv_close) {
			mPopupWindow.dismiss();
		}
	}
}
