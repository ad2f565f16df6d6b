package com.eldetec.budget.presenter;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.eldetec.budget.utils.UserPreferences;
import com.eldetec.budget.views.activities.ReservationActivity;
import com.eldetec.main.constants.BoolUtils;
import com.eldetec.main.models.responses.CustomerProfileData;
import com.eldetec.main.models.responses.Email;
import com.eldetec.main.models.responses.PersonalDetails;
import com.eldetec.main.models.responses.PhoneNumber;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.RegExUtil;
import com.eldetec.main.utils.TextWatcherAdapter;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.models.AirlineInfoData;
import com.eldetec.main.views.models.DialogData;
import com.eldetec.main.views.models.ReservationData;
import com.eldetec.main.views.widgets.CompoundButtonView;
import com.eldetec.main.views.widgets.CustomTextView;
import com.budget.androidapp.R;
import com.threatmetrix.TrustDefender.RL.TMXEndNotifier;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter for the confirm-and-pay screen. It fills the contact fields from the reservation or
 * from stored personal details, validates the contact and flight fields, and writes accepted
 * values back into mReservationData.
 */
public class ConfirmAndPayPresenter extends BaseFragmentPresenter implements View.OnClickListener,
		CompoundButtonView.ICompoundButtonListener, IRequestListener, View.OnFocusChangeListener, TextWatcher,
		AdapterView.OnItemSelectedListener, TMXEndNotifier {

	private static final String TAG = ConfirmAndPayPresenter.class.getSimpleName();
	private ReservationData mReservationData;
	private ReservationActivity mReservationActivity;
	private ScrollView mSVConfirmPay;
	private Spinner mSpAirline;
	private CardView mCVFlightInfo,mCVFirstName, mCVLastName;
	private EditText mETFirstName;
	private EditText mETPhoneNumber;
	private EditText mETEmailId, mETLastName;
	private EditText mEdtNumber;
	private CustomTextView mTVFirstName;
	private TextView mTVErrorFirstName, mTVContactHeader, mTVAvisPreferredHeading;
	private TextView mTVErrorPhoneNumber;
	private TextView mTVErrorEmailId, mTVErrorLastName;
	private LinearLayout mLLFirstName, mLLLastName;
	private LinearLayout mLLPhoneNumber;
	private LinearLayout mLLEmail;
	private LinearLayout mLLFlightInfo;
	private RelativeLayout mRLAirlineSpinner;
	private LinearLayout mLLAirlineNumber;
	private CustomTextView mTxtTravelOptional;
	private String mMaskedLastName;
	private String mMaskedFirstName;
	private TextView mTVErrorFlightNumber;
	private CustomTextView mTvPhoneNumber;
	private CustomTextView mTvEmailAddress;
	private List<String> mPhoneNumberList;
	private List<String> mEmailList;
	private CustomTextView mTvLastName;
	private List<String> mPhoneHeaderList;
	private View mViewFirstName;

	/**
	 * Method to fill the contact fields from the reservation data and the stored personal details of the
	 * profile or of the recognized user.
	 */
	private void setContactInformation() {
		setData();
		checkMultipleData();
		// The profile path wins. Details from UserPreferences are used only when profile info was
		// not called and the user is authenticated or recognized.
		if (BoolUtils.isProfileInfoCalled()) {
			if (BoolUtils.isContactInfoCalled()) {
				// Wraps the values already in the reservation as PersonalDetails so they are shown
				// first. The flag is cleared afterwards, so this happens once until it is set
				// again.
				PersonalDetails personalDetails = new PersonalDetails();
				personalDetails.setFirstName(mReservationData.getFirstName());
				personalDetails.setLastName(mReservationData.getLastName());
				List<Email> emails = new ArrayList<>();
				Email mEmail = new Email();
				mEmail.setEmail(mReservationData.getEmail());
				emails.add(mEmail);
				personalDetails.setEmails(emails);
				List<PhoneNumber> phoneNumbers = new ArrayList<>();
				PhoneNumber phoneNumber = new PhoneNumber();
				phoneNumber.setPhoneNumber(mReservationData.getPhoneNumber());
				phoneNumbers.add(phoneNumber);
				personalDetails.setPhoneNumbers(phoneNumbers);
				setCustomerProfileData(personalDetails);
				BoolUtils.setIsContactInfoCalled(false);
			}

			// This runs after the reservation-based fill. The profile's name and first email
			// replace the field text written there, while phone and last name keep the reservation
			// values, because those are copied only when the reservation's value is empty.
			if (CustomerProfileData.getInstance().getCustomer() != null &&
					CustomerProfileData.getInstance().getCustomer().getPersonalDetails() != null) {
				setCustomerProfileData(CustomerProfileData.getInstance().getCustomer()
						.getPersonalDetails());
			}
		} else if (AppUtil.isUserAuthOrRecognized()) {
			if (BoolUtils.isContactInfoCalled()) {
				PersonalDetails personalDetails = new PersonalDetails();
				personalDetails.setFirstName(mReservationData.getFirstName());
				personalDetails.setLastName(mReservationData.getLastName());
				List<Email> emails = new ArrayList<>();
				Email mEmail = new Email();
				mEmail.setEmail(mReservationData.getEmail());
				emails.add(mEmail);
				personalDetails.setEmails(emails);
				List<PhoneNumber> phoneNumbers = new ArrayList<>();
				PhoneNumber phoneNumber = new PhoneNumber();
				phoneNumber.setPhoneNumber(mReservationData.getPhoneNumber());
				phoneNumbers.add(phoneNumber);
				personalDetails.setPhoneNumbers(phoneNumbers);
				setCustomerProfileData(personalDetails);
				BoolUtils.setIsContactInfoCalled(false);
			}

			if (UserPreferences.getPersonalDetails() != null) {
				setCustomerProfileData(UserPreferences.getPersonalDetails());
			}
		}
	}

	private void setCustomerProfileData(PersonalDetails personalDetails) {
		if (personalDetails != null) {
			if (!TextUtils.isEmpty(personalDetails.getFirstName())) {
				// Shows the full name, for example "Ann" and "Lee" become "Ann Lee", while
				// mMaskedFirstName keeps only "Ann". Once a name is known, the field is disabled
				// and the header changes.
				mETFirstName.setText(personalDetails.getFirstName().concat(" ").concat(personalDetails
						.getLastName()));
				mMaskedFirstName = personalDetails.getFirstName();
				mETFirstName.setEnabled(false);
				mCVFirstName.setBackgroundColor(ContextCompat.getColor(mReservationActivity, R.color
						.color_transparent));
				mLLFirstName.setBackgroundColor(ContextCompat.getColor(mReservationActivity, R.color
						.color_transparent));
				mViewFirstName.setVisibility(View.VISIBLE);
				mTVFirstName.setText(mReservationActivity.getResources().getString(R.string.txt_name));
				mTVContactHeader.setText(R.string.txt_edit_your_information);
				mTVAvisPreferredHeading.setVisibility(View.GONE);
				// An existing reservation value wins. It is only filled when empty.
				if (TextUtils.isEmpty(mReservationData.getFirstName())) {
					mReservationData.setFirstName(personalDetails.getFirstName());
				}
			}
			// With a membership ID, the last-name field is relabelled as the customer ID and
			// locked. mMaskedLastName holds the ID, which setEtLastName checks.
			if (!TextUtils.isEmpty(mReservationData.getMembershipID())) {
				mMaskedLastName = mReservationData.getMembershipID();
				mTvLastName.setText(mReservationActivity.getResources().getString(R.string.txt_customer_id));
				mETLastName.setEnabled(false);
				mCVLastName.setBackgroundColor(ContextCompat.getColor(mReservationActivity, R.color
						.color_transparent));
				mLLLastName.setBackgroundColor(ContextCompat.getColor(mReservationActivity, R.color
						.color_transparent));
			}

			// setEtLastName writes the membership ID, not the last name, into mETLastName.
			if (!TextUtils.isEmpty(personalDetails.getLastName())) {
				if (TextUtils.isEmpty(mReservationData.getLastName())) {
					mReservationData.setLastName(personalDetails.getLastName());
				}
				setEtLastName();
			}
			setEmailData(personalDetails.getEmails());
			setPhoneNumberData(personalDetails.getPhoneNumbers());
		}
	}

	/**
	 * Prepares the phone picker dialog. The current field text is preselected, or "" when the
	 * field is empty.
	 */
	private void setPhoneNumberData(DialogData dialogData) {
		dialogData.setawdData(mPhoneNumberList);
		dialogData.setAwdHeaderData(mPhoneHeaderList);
		String awdData = !TextUtils.isEmpty(mETPhoneNumber.getText().toString()) ? mETPhoneNumber.getText().
				toString() : "";
		dialogData.setSelectedAwd(awdData);
		dialogData.setTitle(mReservationActivity.getString(R.string.txt_select_phone_number));
		dialogData.setTitleIcon(R.drawable.ic_change_awd);
		dialogData.setNegativeBtnText(mReservationActivity.getString(R.string.txt_btn_cancel));
		dialogData.setPositiveBtnText(mReservationActivity.getString(R.string.btn_txt_confirm));
	}

	/**
	 * The reservation's number wins. Otherwise the first stored number is shown, and a null or
	 * empty list leaves the field unchanged.
	 */
	private void setPhoneNumberData(List<PhoneNumber> phoneList) {
		if (!TextUtils.isEmpty(mReservationData.getPhoneNumber())) {
			mETPhoneNumber.setText(mReservationData.getPhoneNumber());
		} else if (phoneList != null && !phoneList.isEmpty()) {
			String phoneNumber = phoneList.get(0).getPhoneNumber();
			mETPhoneNumber.setText(phoneNumber);
			if (TextUtils.isEmpty(mReservationData.getPhoneNumber())) {
				mReservationData.setPhoneNumber(phoneNumber);
			}
		}
	}

	private void setEmailData(DialogData dialogData) {
		dialogData.setawdData(mEmailList);
		String awdData = !TextUtils.isEmpty(mETEmailId.getText().toString()) ? mETEmailId.getText().
				toString() : "";
		dialogData.setSelectedAwd(awdData);
		dialogData.setTitle(mReservationActivity.getString(R.string.txt_select_email_address));
		dialogData.setTitleIcon(R.drawable.ic_change_awd);
		dialogData.setNegativeBtnText(mReservationActivity.getString(R.string.txt_btn_cancel));
		dialogData.setPositiveBtnText(mReservationActivity.getString(R.string.btn_txt_confirm));
	}

	/**
	 * Only the first address is shown. The reservation keeps its own email when it already has
	 * one.
	 */
	private void setEmailData(List<Email> emails) {
		if (emails != null && !emails.isEmpty()) {
			String emailID = emails.get(0).getEmail();
			mETEmailId.setText(emailID);
			if (TextUtils.isEmpty(mReservationData.getEmail())) {
				mReservationData.setEmail(emailID);
			}
		}
	}

	/**
	 * Both branches write the membership ID. The second branch tests the shared ReservationData
	 * instance, while the text comes from mReservationData. The field is left unchanged otherwise.
	 */
	private void setEtLastName() {
		if (AppUtil.isUserAuthOrRecognized() && !TextUtils.isEmpty(mMaskedLastName)) {
			mETLastName.setText(mReservationData.getMembershipID());
		} else if (ReservationData.getInstance().getMembershipID() != null) {
			mETLastName.setText(mReservationData.getMembershipID());
		}

	}

	/**
	 * Method to validate contact details.
	 *
	 * @return boolean
	 */
	private boolean validateContactFields() {
		// The checks short-circuit. Validation stops at the first failing field, so only that
		// field is marked red and focused. Later fields are neither restyled nor copied into the
		// reservation.
		return (validateFirstName(false) && validateLastName(false) && validateEmail(false)
				&& validatePhoneNumber(false));
	}

	/**
	 * The value is stored trimmed, even when it is empty.
	 */
	private boolean validateFirstName(boolean isFirstTime) {
		String firstName = mETFirstName.getText().toString().trim();
		mTVErrorFirstName.setVisibility((!isFirstTime && TextUtils.isEmpty(firstName)) ?
				View.VISIBLE : View.GONE);
		mReservationData.setFirstName(firstName);
		if (TextUtils.isEmpty(firstName) && !isFirstTime) {
			mLLFirstName.setBackgroundResource(R.drawable.border_red);
			mTVFirstName.setVisibility(View.GONE);
			UIUtil.focusOnView(mSVConfirmPay, mETFirstName);
			return false;
		} else {
			mLLFirstName.setBackgroundResource(R.drawable.cardview_border);
			mTVFirstName.setVisibility(View.VISIBLE);
		}
		return true;
	}

	private boolean validateLastName(boolean isFirstTime) {
		String lastName = mETLastName.getText().toString().trim();
		mTVErrorLastName.setVisibility((!isFirstTime && TextUtils.isEmpty(lastName)) ?
				View.VISIBLE : View.GONE);
		// Unlike the other fields, the typed last name is stored only when the reservation has
		// none, so it never replaces an existing one.
		if (TextUtils.isEmpty(mReservationData.getLastName())) {
			mReservationData.setLastName(lastName);
		}

		if (TextUtils.isEmpty(lastName) && !isFirstTime) {
			mLLLastName.setBackgroundResource(R.drawable.border_red);
			mTvLastName.setVisibility(View.GONE);
			UIUtil.focusOnView(mSVConfirmPay, mETLastName);
			return false;
		} else {
			mLLLastName.setBackgroundResource(R.drawable.cardview_border);
			mTvLastName.setVisibility(View.VISIBLE);
		}
		return true;
	}

	private boolean validateEmail(boolean isFirstTime) {
		// The email is not trimmed, and it is stored even when invalid.
		String emailId = mETEmailId.getText().toString();
		mTVErrorEmailId.setVisibility((!isFirstTime && (TextUtils.isEmpty(emailId) ||
				!RegExUtil.isValidEmail(emailId))) ? View.VISIBLE : View.GONE);
		mReservationData.setEmail(emailId);

		if ((TextUtils.isEmpty(emailId) || !RegExUtil.isValidEmail(emailId)) && !isFirstTime) {
			if (TextUtils.isEmpty(emailId)) {
				mTVErrorEmailId.setText(mReservationActivity.getResources().getString(R.string
						.txt_required_email));
			} else {
				mTVErrorEmailId.setText(mReservationActivity.getResources().getString(R.string
						.txt_incorrect_email));
			}
			mLLEmail.setBackgroundResource(R.drawable.border_red);
			mTvEmailAddress.setVisibility(View.GONE);
			UIUtil.focusOnView(mSVConfirmPay, mETEmailId);
			return false;
		} else {
			mTvEmailAddress.setVisibility(View.VISIBLE);
			mLLEmail.setBackgroundResource(R.drawable.cardview_border);
		}
		return true;
	}

	private boolean validatePhoneNumber(boolean isFirstTime) {
		String phoneNumber = mETPhoneNumber.getText().toString();
		// Counts raw characters. 1 to 8 characters are rejected, for example "12345678", while
		// "123456789" passes. No upper bound or digit check is made here.
		int count = phoneNumber.length();
		mTVErrorPhoneNumber.setVisibility((!isFirstTime && TextUtils.isEmpty(phoneNumber) &&
				!RegExUtil.isValidPhone(phoneNumber)) ? View.VISIBLE : View.GONE);
		mReservationData.setPhoneNumber(phoneNumber);

		// Empty is checked before length so that it gets the "required" text rather than
		// "incorrect".
		if (TextUtils.isEmpty(phoneNumber) && !isFirstTime) {
			mTVErrorPhoneNumber.setVisibility(View.VISIBLE);
			mTvPhoneNumber.setVisibility(View.GONE);
			mTVErrorPhoneNumber.setText(mReservationActivity.getResources().getString(R.string
					.txt_required_phone));
			mLLPhoneNumber.setBackgroundResource(R.drawable.border_red);
			UIUtil.focusOnView(mSVConfirmPay, mETPhoneNumber);
			return false;
		} else if (count > 0 && count < 9) {
			mTVErrorPhoneNumber.setVisibility(View.VISIBLE);
			mTvPhoneNumber.setVisibility(View.GONE);
			mTVErrorPhoneNumber.setText(mReservationActivity.getResources().getString(R.string
					.txt_incorrect_phone));
			mLLPhoneNumber.setBackgroundResource(R.drawable.border_red);
			UIUtil.focusOnView(mSVConfirmPay, mETPhoneNumber);
			return false;
		} else {
			mTvPhoneNumber.setVisibility(View.VISIBLE);
			mLLPhoneNumber.setBackgroundResource(R.drawable.cardview_border);
		}
		return true;
	}

	@Override
	@SuppressLint("NonConstantResourceId")
	public void onFocusChange(View v, boolean hasFocus) {
		// hasFocus is passed on as isFirstTime. Gaining focus hides errors and resets borders, and
		// losing focus runs the real check.
		switch (v.getId()) {
			case R.id.edt_first_name_contact:
				validateFirstName(hasFocus);
				break;
			case R.id.edt_last_name_contact:
				validateLastName(hasFocus);
				mETLastName.addTextChangedListener(new UIUtil.ClearStarText(mETLastName));
				break;
			case R.id.edt_phn_number_contact:
				setPhoneNumberTextChangeListener(hasFocus);
				break;
			case R.id.edt_email_address_contact:
				setEmailTextChangedListener(hasFocus);
				break;
			case R.id.edt_number:
				// Flight details are validated only when the number field loses focus.
				if (!hasFocus) {
					validateFlightDetails();
				}
				break;
			case R.id.ll_contact_information_layout_contact:
				UIUtil.hideSoftKeyboard(mReservationActivity);
				break;
			default:
				break;
		}
	}

	/**
	 * Also switches the flight views. Any missing link in the options chain makes the flight
	 * optional.
	 */
	private boolean isFlightMandatory() {
		if ((mReservationData != null) && (mReservationData.getReservationOptionsResponse() != null)
				&& (mReservationData.getReservationOptionsResponse().getReservationOptions() != null)
				&& mReservationData.getReservationOptionsResponse().getReservationOptions()
				.isFlightInfoMandatory()) {
			mLLFlightInfo.setVisibility(View.VISIBLE);
			mCVFlightInfo.setVisibility(View.GONE);
			mTxtTravelOptional.setVisibility(View.GONE);
			return true;
		}
		mTxtTravelOptional.setVisibility(View.VISIBLE);
		return false;
	}

	private boolean validateFlightDetails() {
		// Borders are reset first so that only the current failure shows red.
		mLLAirlineNumber.setBackgroundResource(R.drawable.cardview_border);
		mRLAirlineSpinner.setBackgroundResource(R.drawable.cardview_border);
		AirlineInfoData selectedItemOfMySpinner = (AirlineInfoData) mSpAirline.getSelectedItem();
		// Copies the typed flight number into the selected item. The item is stored in the
		// reservation only when its code isn't "00" and the number is non-empty.
		setAirlineData(selectedItemOfMySpinner);
		if (isFlightMandatory()) {
			if (checkMandateCase(selectedItemOfMySpinner)) {
				return true;
			} else {
				UIUtil.scrollToView(mSVConfirmPay, mSpAirline);
				return false;
			}
		} else {
			// When flight info is optional, a number with code "00" still fails.
			if (!TextUtils.isEmpty(mEdtNumber.getText()) && (selectedItemOfMySpinner.getAirlineCode().
					equalsIgnoreCase("00"))) {
				mRLAirlineSpinner.setBackgroundResource(R.drawable.border_red);
				UIUtil.scrollToView(mSVConfirmPay, mSpAirline);
				return false;
			}
			// For these codes a visible flight-number error is cleared and the borders turn grey.
			if (selectedItemOfMySpinner.getAirlineCode().equalsIgnoreCase("00")
					|| selectedItemOfMySpinner.getAirlineCode().equalsIgnoreCase("WI")
					|| selectedItemOfMySpinner.getAirlineCode().equalsIgnoreCase("XX")) {
				if (mTVErrorFlightNumber.getVisibility() == View.VISIBLE) {
					mLLAirlineNumber.setBackgroundResource(R.drawable.border_grey);
					mRLAirlineSpinner.setBackgroundResource(R.drawable.border_grey);
					mTVErrorFlightNumber.setVisibility(View.GONE);
				}
			}
		}
		return true;
	}

	private boolean checkMandateCase(AirlineInfoData selectedItemOfMySpinner) {
		// When mandatory, code "00" always fails, and the number box is also marked when empty.
		// "XX" and every code other than "WI" need a number. "WI" passes without one.
		if (selectedItemOfMySpinner.getAirlineCode().equalsIgnoreCase("00")) {
			if (TextUtils.isEmpty(mEdtNumber.getText())) {
				mLLAirlineNumber.setBackgroundResource(R.drawable.border_red);
				mTVErrorFlightNumber.setVisibility(View.VISIBLE);
			}
			mRLAirlineSpinner.setBackgroundResource(R.drawable.border_red);
			return false;
		} else if (selectedItemOfMySpinner.getAirlineCode().equalsIgnoreCase("XX")) {
			if (TextUtils.isEmpty(mEdtNumber.getText())) {
				mLLAirlineNumber.setBackgroundResource(R.drawable.border_red);
				mTVErrorFlightNumber.setVisibility(View.VISIBLE);
				return false;
			}
		} else if (!selectedItemOfMySpinner.getAirlineCode().equalsIgnoreCase("WI")
				&& !selectedItemOfMySpinner.getAirlineCode().equalsIgnoreCase("XX")) {
			if (TextUtils.isEmpty(mEdtNumber.getText())) {
				mLLAirlineNumber.setBackgroundResource(R.drawable.border_red);
				mTVErrorFlightNumber.setVisibility(View.VISIBLE);
				return false;
			}
		}
		return true;
	}

	private void setAirlineData(AirlineInfoData selectedItemOfMySpinner) {
		if (mEdtNumber.getText() != null) {
			selectedItemOfMySpinner.setFlightNumber(mEdtNumber.getText().toString().trim());
		}
		if (!selectedItemOfMySpinner.getAirlineCode().equalsIgnoreCase("00")
				&& !selectedItemOfMySpinner.getFlightNumber().isEmpty()) {
			mReservationData.setAirlineInfoData(selectedItemOfMySpinner);
			mReservationData.setAirlinePos(mSpAirline.getSelectedItemPosition());
		}
	}

	private void setPhoneNumberTextChangeListener(boolean hasFocus) {
		validatePhoneNumber(hasFocus);
		mETPhoneNumber.addTextChangedListener(new TextWatcherAdapter() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				super.onTextChanged(s, start, before, count);
				if (!UIUtil.isEmptyList(mPhoneNumberList)) {
					// Matching is trimmed and case-insensitive against every stored number.
					boolean isNewPhoneData = false;
					for (int i = 0; i < mPhoneNumberList.size(); i++) {
						if (mETPhoneNumber.getText().toString().trim().
								equalsIgnoreCase(mPhoneNumberList.get(i))) {
							isNewPhoneData = true;
						}
					}
					// A masked value that matches none of the known numbers is cleared
					if (!isNewPhoneData) {
						if (mETPhoneNumber.getText().toString().trim().contains("*")) {
							mETPhoneNumber.setText("");
						}
					}
				} else if (s.toString().contains("*")) {
					// Without a list, masked text is kept only if it equals the reservation's
					// phone. Clearing fires this watcher again with "", which holds no "*", so it
					// stops there.
					if (!s.toString().equalsIgnoreCase(mReservationData.getPhoneNumber())) {
						mETPhoneNumber.setText("");
					}
				}
			}
		});
	}

	private void setEmailTextChangedListener(boolean hasFocus) {
		validateEmail(hasFocus);
		mETEmailId.addTextChangedListener(new TextWatcherAdapter() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				super.onTextChanged(s, start, before, count);
				if (!UIUtil.isEmptyList(mEmailList)) {
					boolean isNewEmailData = false;
					for (int i = 0; i < mEmailList.size(); i++) {
						if (mETEmailId.getText().toString().trim().
								equalsIgnoreCase(mEmailList.get(i))) {
							isNewEmailData = true;
						}
					}
					// A masked value that matches none of the known addresses is cleared
					if (!isNewEmailData) {
						if (mETEmailId.getText().toString().trim().contains("*")) {
							mETEmailId.setText("");
						}
					}
				} else if (s.toString().contains("*")) {
					// Same rule as for the phone: masked text survives only when it equals the
					// stored reservation email.
					if (!s.toString().equalsIgnoreCase(mReservationData.getEmail())) {
						mETEmailId.setText("");
					}
				}
			}
		});
	}
}
