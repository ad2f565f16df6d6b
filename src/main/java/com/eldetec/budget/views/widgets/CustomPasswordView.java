/*
 * Compound password input. It masks typed text with its own transformation, switches between
 * masked and plain text from a show/hide link, and opens a popup listing the password rules when
 * the header's info icon is tapped. Checks run when the field loses focus and in
 * isSameAsUsernameOrWizard. An error shows as a message plus a red border, and any edit or
 * regained focus hides it again. The isCurrentPassField flag, set by callers, skips the strength
 * rules and keeps the info icon out of custom header text, for a field that holds an existing
 * password.
 */
package com.eldetec.budget.views.widgets;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldetec.main.utils.TextWatcherAdapter;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.widgets.CustomTextView;
import com.eldetec.main.views.widgets.TextViewWithImages;
import com.budget.androidapp.R;

import java.util.regex.Pattern;

public class CustomPasswordView extends LinearLayout implements TextView.OnEditorActionListener {

	private EditText mEdtPassword;
	private Context mContext;
	private CustomTextView mTxtShowHide, mTxtErrorMsg;
	private RelativeLayout mRlPassword;
	private TextViewWithImages mTxtPassword;
	/**
	 * Defaults to false, so the strength rules apply unless a caller sets it through
	 * setCurrentPassField.
	 */
	private boolean isCurrentPassField;

	public CustomPasswordView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	private void init() {
		inflate(mContext, R.layout.view_custom_password, this);

		mEdtPassword = (EditText) findViewById(R.id.edt_password);
		mTxtShowHide = (CustomTextView) findViewById(R.id.tv_show_hide_pwd);
		mTxtErrorMsg = (CustomTextView) findViewById(R.id.tv_incorrect_pwd);
		mRlPassword = (RelativeLayout) findViewById(R.id.rl_password);

		// The field starts masked, matching the link's initial show label.
		mEdtPassword.setTransformationMethod(new MyPasswordTransformationMethod());
		final LinearLayout llShowHidePwd = (LinearLayout) findViewById(R.id.ll_show_hide_pwd);
		llShowHidePwd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				// The toggle state is read from the link's own label: if it reads the show text,
				// the field switches to plain text and the link is relabelled hide, and the
				// reverse otherwise. Either way the cursor goes back to the end of the text.
				if (mTxtShowHide.getText().toString().equalsIgnoreCase(mContext.getString(R.string.txt_show_pwd))) {
					mTxtShowHide.setText(mContext.getString(R.string.txt_hide_pwd));
					mEdtPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					mEdtPassword.setSelection(mEdtPassword.length());
				} else {
					mTxtShowHide.setText(mContext.getString(R.string.txt_show_pwd));
					mEdtPassword.setTransformationMethod(new MyPasswordTransformationMethod());
					mEdtPassword.setSelection(mEdtPassword.length());
				}
			}
		});
		mTxtPassword = (TextViewWithImages) findViewById(R.id.tv_pwd);
		// The bracketed token is markup for TextViewWithImages, which draws an icon whose taps
		// reach onIconClick below.
		mTxtPassword.setText(String.format("%s %s", mContext.getString(R.string.txt_password), "[img src=ic_info/]"));
		mTxtPassword.setmTextClickListner(new TextViewWithImages.ITextClickListner() {
			@Override
			public void onIconClick(final Object tag, final int x, final int y, final TextView textView) {
				// Casts mContext to Activity, so this view must be inflated with an Activity
				// context.
				ViewMoreInfo.moreInfoScreen((Activity) mContext, mContext.getString(R.string.txt_title_info_password),
				                            UIUtil.getInfoMsgWithBullets(mContext, R.array.password_rules), textView,
				                            x, y, true);
			}
		});

		mEdtPassword.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(final View v, final boolean hasFocus) {
				if (!hasFocus) {
					// Input made only of spaces is cleared, so the field holds no stray whitespace
					// when the empty error shows.
					if (mEdtPassword.getText().toString().contains(" ") && TextUtils.isEmpty(
							mEdtPassword.getText().toString().trim())) {
						mEdtPassword.setText("");
					}
					// Empty input gets the empty error. Non-empty input that fails the strength
					// rules, on a new-password field, gets the rules error. Valid input leaves the
					// error hidden.
					if (TextUtils.isEmpty(mEdtPassword.getText().toString().trim())) {
						mTxtErrorMsg.setText(R.string.txt_pwd_inline_empty_error);
						showErrorMessage(true);
					}
					else if (!isCurrentPassField() && !isValidPassword(
							mEdtPassword.getText().toString().trim())) {
						mTxtErrorMsg.setText(R.string.txt_pwd_inline_error);
						showErrorMessage(true);
					}
				} else {
					showErrorMessage(false);
				}
			}
		});
		// Any edit hides the error until the next focus loss or check.
		mEdtPassword.addTextChangedListener(new TextWatcherAdapter() {
			@Override
			public void afterTextChanged(final Editable s) {
				super.afterTextChanged(s);
				showErrorMessage(false);
			}
		});
	}

	public Editable getText() { return mEdtPassword.getText(); }

	/**
	 * Besides visibility and border, it picks the message from the current text. Empty text gets
	 * the empty error, and failing text on a new-password field gets the rules error, so callers
	 * passing true see the matching one.
	 */
	public void showErrorMessage(final boolean isError) {
		mTxtErrorMsg.setVisibility(isError ? VISIBLE : GONE);
		mRlPassword.setBackgroundResource(isError ? R.drawable.border_red : R.drawable.cardview_border);
		if (TextUtils.isEmpty(mEdtPassword.getText().toString())) {
			mTxtErrorMsg.setText(R.string.txt_pwd_inline_empty_error);
		}
		else if (!isCurrentPassField() && !isValidPassword(mEdtPassword.getText().toString())) {
			mTxtErrorMsg.setText(R.string.txt_pwd_inline_error);
		}
	}

	/**
	 * Valid means no character three times in a row, at least 8 characters, at least one lowercase
	 * and one uppercase letter, and one digit or one of !@#$%^&*_. For example "Abcdefg1" passes,
	 * "abcdefg1" fails (no uppercase) and "Abccc123" fails (the run of c).
	 */
	public boolean isValidPassword(final String string) {
		if (string == null) {
			return false;
		}

		return !hasConsecutiveCharacters(string) && Pattern.compile("(?=.*[a-z])(?=.*[A-Z])(?=.*[!@#$%^&*_0-9])(.{8,})")
				.matcher(string)
				.matches();
	}

	// True if the same character appears three times in a row
	private static boolean hasConsecutiveCharacters(final String s) {
		// Splitting on the empty pattern yields one-character strings, and each window of three
		// neighbours is compared, so "xaaay" is caught at the window holding the three a's.
		String c[] = s.split("");
		for (int i = 0; i < c.length - 2; i++) {
			if ((c[i].equals(c[i + 1])) && (c[i + 1].equals(c[i + 2]))) {
				return true;
			}
		}
		return false;
	}

	public void setCustomTextForPasswordHeader(final String string) {
		if (null != mTxtPassword) {
			// The info icon token is appended only for a new-password field, where the rules popup
			// applies.
			mTxtPassword.setText(isCurrentPassField() ? string : string + " [img src=ic_info/]");
		}
	}

	public void setCustomHintText(final String hintText) {
		if (null != mEdtPassword) {
			mEdtPassword.setHint(hintText);
		}
	}

	/**
	 * Consumes only the Done action by returning true; any other action returns false for default
	 * handling.
	 */
	@Override
	public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			mEdtPassword.setImeOptions(EditorInfo.IME_ACTION_DONE);
			return true;
		}
		return false;
	}

	/**
	 * Returns true only when the password passes isValidPassword and differs from the username,
	 * ignoring case. On either failure it focuses the field and shows the error. For example,
	 * username "Bob" with password "bob" fails.
	 */
	public boolean isSameAsUsernameOrWizard(final String username) {
		if (!isValidPassword(getText().toString())) {
			mEdtPassword.requestFocus();
			showErrorMessage(true);
			return false;
		}
		if (getText().toString().equalsIgnoreCase(username)) {
			mEdtPassword.requestFocus();
			showErrorMessage(true);
			return false;
		}
		else {
			return true;
		}
	}

	private boolean isCurrentPassField() {
		return isCurrentPassField;
	}

	public void setCurrentPassField(final boolean currentPassField) {
		isCurrentPassField = currentPassField;
	}

	/**
	 * Masks every character with the first character of the asterisk string resource. length and
	 * subSequence come from the source, so the masked text keeps the real length and cursor
	 * positions.
	 */
	private class MyPasswordTransformationMethod extends PasswordTransformationMethod {
		@Override
		public CharSequence getTransformation(final CharSequence source, final View view) {
			return new PasswordCharSequence(source);
		}

		private class PasswordCharSequence implements CharSequence {
			private CharSequence mSource;

			public PasswordCharSequence(final CharSequence source) {
				mSource = source; // Store char sequence
			}

			/**
			 * The index is ignored; every position returns the same mask character, read from
			 * resources on each call.
			 */
			public char charAt(final int index) {
				return mContext.getString(R.string.asterisk).toCharArray()[0];
			}

			public int length() {
				return mSource.length(); // Return default
			}

			public CharSequence subSequence(final int start, final int end) {
				return mSource.subSequence(start, end); // Return default
			}
		}
	}
}
