/*
 * Drives a contact-details form (first name, last name, email, phone) in a reservation flow and
 * keeps the form in step with the shared ReservationData singleton. onCreate binds the views,
 * pre-fills them from profile data, stored user preferences or earlier reservation entries, and
 * wires focus and click listeners. onResume then refreshes the button, the fields, the email
 * opt-in switch and the lists of alternative phone numbers and emails. Each field is checked as
 * focus changes and all four are rechecked on Continue, and every check writes the field's current
 * text back into ReservationData. Text watchers, attached on first focus, blank a masked value
 * once it is edited, and picker dialogs let the user choose another stored phone number or email.
 */
package com.eldetec.budget.presenter;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.eldetec.budget.utils.UserPreferences;
import com.eldetec.budget.views.activities.BaseActivity;
import com.eldetec.budget.views.activities.ReservationActivity;
import com.eldetec.main.constants.BoolUtils;
import com.eldetec.main.models.responses.CommunicationPreferences;
import com.eldetec.main.models.responses.Customer;
import com.eldetec.main.models.responses.CustomerProfileData;
import com.eldetec.main.models.responses.Email;
import com.eldetec.main.models.responses.PersonalDetails;
import com.eldetec.main.models.responses.PhoneNumber;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.RegExUtil;
import com.eldetec.main.utils.TextWatcherAdapter;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.IContactInformationView;
import com.eldetec.main.views.models.DialogData;
import com.eldetec.main.views.models.ReservationData;
import com.eldetec.main.views.widgets.CustomTextView;
import com.budget.androidapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the focus listener for the four edit fields and as the click listener for the Continue
 * button, the two "select another" links and the background layout, dispatching on view id.
 */
public class ContactInformationPresenter extends BaseFragmentPresenter implements View.OnFocusChangeListener, View.OnClickListener {
    private IContactInformationView mContactInformationView;
    private CustomTextView mTVFirstName, mTvEmailAddress, mTvLastName, mTvPhoneNumber;
    /**
     * The hosting activity, used for strings, colours, the toolbar title, progress and dialogs.
     */
    private ReservationActivity reservationActivity;
    private EditText mETFirstName;
    private EditText mETLastName;
    private EditText mETEmailId;
    private EditText mETPhoneNumber;
    private TextView mTVErrorPhoneNumber;
    private TextView mTVErrorFirstName;
    private TextView mTVErrorLastName;
    private TextView mTVErrorEmailId;
    private Button mBtnContinue;
    private LinearLayout mLLEmail;
    private LinearLayout mLLPhoneNumber;
    private LinearLayout mLLFirstName;
    private LinearLayout mLLLastName;
    private LinearLayout mLLContactInfoLayout;
    private SwitchCompat mSwitchEmailOptIn;
    private LinearLayout mLLEmailOptIn;
    private TextView mTVAvisPreferredHeading;
    private TextView mTVContactHeader;
    /**
     * The savedInstanceState passed to onCreate; onResume reads its shouldKeepBackStack flag and
     * onClick hands it to the view on Continue.
     */
    private Bundle bundle;
    private ReservationData mReservationData;
    private LinearLayout mLLEstimatedTotal;
    private TextView mTVEstimatedTotal;
    /**
     * Names taken from profile data in setCustomerProfileData; when non-empty, setData shows them
     * in preference to the ReservationData names.
     */
    private String mMaskedFirstName, mMaskedLastName;
    private TextView mTVAnotherPhoneNumber, mTVAnotherEmail;
    /**
     * Alternative phone numbers for the picker dialog, rebuilt on each onResume that finds
     * customer data; it holds entries only when the customer has two or more numbers, and the
     * phone watcher compares the field against it.
     */
    private List<String> mPhoneNumberList;
    private List<String> mEmailList;
    private CardView mCVFirstName, mCVLastName;
    private View mViewSeparator;
    private Customer customerData;
    /**
     * Labels parallel to mPhoneNumberList: the entry at index i describes the number at index i.
     */
    private List<String> mPhoneHeaderList;
    private boolean lastNameAlreadyFilled;
    /**
     * Each watcher is created once, on the first focus change of its field, so repeated focus
     * changes never stack duplicate watchers.
     */
    private TextWatcher mLastNameWatcher, mEmailWatcher, mPhoneWatcher;

    public ContactInformationPresenter(IContactInformationView view) {
        super(view);
        mContactInformationView = view;
    }

    @Override
    public void onCreate(BaseActivity currentActivity, Bundle savedInstanceState, View rootView) {
        super.onCreate(currentActivity, savedInstanceState, rootView);
        // The cast requires the host to be a ReservationActivity, otherwise it throws
        // ClassCastException.
        reservationActivity = ((ReservationActivity) currentActivity);
        mReservationData = ReservationData.getInstance();
        initializeLayout(rootView);
        bundle = savedInstanceState;
    }


    private void initializeLayout(View rootView) {
        mLLContactInfoLayout = findView(rootView, R.id.ll_contact_information_layout_contact);
        mTVAvisPreferredHeading = findView(rootView, R.id.txt_avis_preferred_sub_heading_contact);
        mTVContactHeader = findView(rootView, R.id.tv_your_information_contact);
        mETFirstName = findView(rootView, R.id.edt_first_name_contact);
        mETLastName = findView(rootView, R.id.edt_last_name_contact);
        mETEmailId = findView(rootView, R.id.edt_email_address_contact);
        mETPhoneNumber = findView(rootView, R.id.edt_phn_number_contact);
        mTVErrorPhoneNumber = findView(rootView, R.id.tv_incorrect_phone_contact);
        mTVErrorFirstName = findView(rootView, R.id.tv_incorrect_first_name_contact);
        mTVErrorLastName = findView(rootView, R.id.tv_incorrect_last_name_contact);
        mTVErrorEmailId = findView(rootView, R.id.tv_incorrect_email_contact);
        mBtnContinue = findView(rootView, R.id.btn_continue);
        mLLEmail = findView(rootView, R.id.ll_email_contact);
        mLLPhoneNumber = findView(rootView, R.id.ll_phone_number_contact);
        mLLFirstName = findView(rootView, R.id.ll_first_name);
        mLLLastName = findView(rootView, R.id.ll_last_name);
        mLLEmailOptIn = findView(rootView, R.id.ll_email_opt_in);
        mSwitchEmailOptIn = findView(rootView, R.id.email_opt_in);
        mTVAnotherPhoneNumber = findView(rootView, R.id.txt_select_phone_no);
        mTVAnotherEmail = findView(rootView, R.id.txt_select_email);
        mLLEstimatedTotal = findView(rootView, R.id.ll_est_total);
        mTVEstimatedTotal = mLLEstimatedTotal.findViewById(R.id.est_total);
        mCVFirstName = findView(rootView, R.id.cv_first_name_contact);
        mCVLastName = findView(rootView, R.id.cv_last_name_contact);
        mTVFirstName = findView(rootView, R.id.txt_lbl_first_name);
        mTvLastName = findView(rootView, R.id.txt_lbl_last_name);
        mTvPhoneNumber = findView(rootView, R.id.txt_lbl_phone_number);
        mTvEmailAddress = findView(rootView, R.id.txt_lbl_email_address);
        mViewSeparator = findView(rootView, R.id.view_separator_authenticated);
        // Pre-filling runs before setListeners, and the text watchers are only added on a field's
        // first focus, so these setText calls never reach the masking watchers.
        checkIfDataExists();
        setListeners();
        // Initial label combining the continue text with the estimated total; both branches of
        // onResume replace it.
        mBtnContinue.setText(UIUtil.setContinueBtn(mReservationData.getCurrencyCode(),
                mReservationData.getEstimatedTotal(),
                reservationActivity.getString(R.string.txt_btn_continue),
                reservationActivity.getString(R.string.txt_est_total)));
    }

    /**
     * setData runs before checkMultipleData, so the fields are filled before the alternative lists
     * and link visibility are refreshed.
     */
    @Override
    public void onResume() {
        // A true shouldKeepBackStack flag turns the button into an update action and leaves the
        // estimated-total row untouched; otherwise that row is shown with the current total.
        if (bundle.getBoolean("shouldKeepBackStack")) {
            mBtnContinue.setText(R.string.update);
        } else {
            mBtnContinue.setText(reservationActivity.getString(R.string.txt_btn_continue));
            mLLEstimatedTotal.setVisibility(View.VISIBLE);
            mTVEstimatedTotal.setText(UIUtil.setEstimateTotalText(mReservationData.getCurrencyCode(), mReservationData.getEstimatedTotal()));
        }
        reservationActivity.setReservationProgress(9);
        setData();
        checkMultipleData();
    }

    /**
     * Without customer data from AppUtil, link visibility and both alternative lists keep their
     * previous state, and the lists stay null until the first pass that finds data.
     */
    private void checkMultipleData() {
        customerData = AppUtil.getCustomerData();
        if (customerData != null) {
            checkForPhoneAndEmail();
            getPhoneNumberList(customerData);
            getEmailList(customerData);
        }
    }

    private void checkForPhoneAndEmail() {
        if (customerData == null || customerData.getEnhancedElements() == null) {
            return;
        }
        // A link is shown only with at least two stored entries: for example two phone numbers
        // show the phone link, while one number or an empty list hides it, leaving the picker
        // nothing else to offer.
        mTVAnotherPhoneNumber.setVisibility(UIUtil.isEmptyList(customerData.getEnhancedElements().getPhoneNumbers()) || customerData.getEnhancedElements().getPhoneNumbers().size() <= 1 ? View.GONE : View.VISIBLE);
        mTVAnotherEmail.setVisibility(UIUtil.isEmptyList(customerData.getEnhancedElements().getEmails()) || customerData.getEnhancedElements().getEmails().size() <= 1 ? View.GONE : View.VISIBLE);
    }

    /**
     * Shows profile names first and reservation values second, locks the names when modifying a
     * reservation, and decides whether the email opt-in switch is shown.
     */
    private void setData() {
        reservationActivity.setToolbarTitle(reservationActivity.getResources().getString(R.string.title_contact_information));
        // A masked profile name wins over the ReservationData name; with neither, the field keeps
        // whatever text it already has.
        if (!TextUtils.isEmpty(mMaskedFirstName)) {
            mETFirstName.setText(mMaskedFirstName);
        } else if (ReservationData.getInstance().getFirstName() != null) {
            mETFirstName.setText(ReservationData.getInstance().getFirstName());
        }
        if (!TextUtils.isEmpty(mMaskedLastName)) {
            mETLastName.setText(mMaskedLastName);
            mCVLastName.setBackgroundColor(ContextCompat.getColor(reservationActivity, R.color.color_transparent));
            mLLLastName.setBackgroundColor(ContextCompat.getColor(reservationActivity, R.color.color_transparent));
        } else if (ReservationData.getInstance().getLastName() != null) {
            mETLastName.setText(ReservationData.getInstance().getLastName());
        }
        if (ReservationData.getInstance().getEmail() != null) {
            mETEmailId.setText(ReservationData.getInstance().getEmail());
        }
        if (ReservationData.getInstance().getPhoneNumber() != null) {
            mETPhoneNumber.setText(mReservationData.getPhoneNumber());
        }
        // isFromModifyReservation is a static flag on ReservationActivity; when set, both names
        // are read-only even if no profile data was applied.
        if (ReservationActivity.isFromModifyReservation) {
            mETFirstName.setEnabled(false);
            mCVFirstName.setBackgroundColor(ContextCompat.getColor(reservationActivity, R.color.color_transparent));
            mLLFirstName.setBackgroundColor(ContextCompat.getColor(reservationActivity, R.color.color_transparent));
            mTVContactHeader.setText(R.string.txt_edit_your_information);
            mTVAvisPreferredHeading.setVisibility(View.GONE);
            mETLastName.setEnabled(false);
            mCVLastName.setBackground(null);
            mCVLastName.setBackgroundColor(ContextCompat.getColor(reservationActivity, R.color.color_transparent));
            mLLLastName.setBackgroundColor(ContextCompat.getColor(reservationActivity, R.color.color_transparent));
            mViewSeparator.setVisibility(View.VISIBLE);
        }
        boolean shouldShowOptIn = true;
        CommunicationPreferences communicationPreferencesValue = null;
        // Authenticated or recognized users take preferences from UserPreferences; guests with a
        // membership ID take them from the CustomerProfileData singleton, which then has to hold a
        // customer; other guests get shouldShowOptIn set to false.
        if (AppUtil.isUserAuthOrRecognized()) {
            mViewSeparator.setVisibility(View.VISIBLE);
            communicationPreferencesValue = UserPreferences.getCommunicationPreferencesDetails();
        } else {
            if (!TextUtils.isEmpty(mReservationData.getMembershipID())) {
                communicationPreferencesValue = CustomerProfileData.getInstance().getCustomer().getCommunicationPreferences();
            } else {
                shouldShowOptIn = false;
            }
        }
        // Hide the opt-in switch only for known users already opted in to email promotions
        if (shouldShowOptIn) {
            if (communicationPreferencesValue != null && communicationPreferencesValue.getOptedInEmailPromotions()) {
                mLLEmailOptIn.setVisibility(View.GONE);
            } else {
                mLLEmailOptIn.setVisibility(View.VISIBLE);
                // Seeding the switch from ReservationData keeps an earlier choice on the screen;
                // the switch listener writes any later change back.
                mSwitchEmailOptIn.setChecked(mReservationData.isOptedInEmail());
            }
        } else {
            // Guests without a membership ID see the switch as well, preset from ReservationData
            // in the same way as the visible case above.
            mLLEmailOptIn.setVisibility(View.VISIBLE);
            mSwitchEmailOptIn.setChecked(mReservationData.isOptedInEmail());
        }
    }

    private void setListeners() {
        mETEmailId.setOnFocusChangeListener(this);

        mETFirstName.setOnFocusChangeListener(this);

        mETLastName.setOnFocusChangeListener(this);

        mETPhoneNumber.setOnFocusChangeListener(this);

        mBtnContinue.setOnClickListener(this);

        // The switch writes straight into ReservationData, so the choice is kept without waiting
        // for Continue.
        mSwitchEmailOptIn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                mReservationData.setOptedInEmail(isChecked);
            }
        });

        mTVAnotherPhoneNumber.setOnClickListener(this);

        mTVAnotherEmail.setOnClickListener(this);

        // Clicks on the background layout hide the soft keyboard through onClick.
        mLLContactInfoLayout.setOnClickListener(this);
    }

    /**
     * Picks the pre-fill source from two BoolUtils flags and the user's status. When profile
     * details or stored personal details exist, they are applied and the method returns early,
     * skipping setReservationData. Otherwise only the plain ReservationData values are shown.
     */
    private void checkIfDataExists() {
        if (BoolUtils.isProfileInfoCalled()) {
            // When contact info was entered earlier, the current reservation values are wrapped as
            // PersonalDetails and applied first, then the flag is cleared so this wrapping happens
            // once.
            if (BoolUtils.isContactInfoCalled()) {
                PersonalDetails personalDetails = new PersonalDetails();
                personalDetails.setFirstName(mReservationData.getFirstName());
                personalDetails.setLastName(mReservationData.getLastName());
                List<Email> emailList = new ArrayList<>();
                Email mEmail = new Email();
                mEmail.setEmail(mReservationData.getEmail());
                emailList.add(mEmail);
                personalDetails.setEmails(emailList);

                List<PhoneNumber> phoneNumberList = new ArrayList<>();
                PhoneNumber phoneNumber = new PhoneNumber();
                phoneNumber.setPhoneNumber(mReservationData.getPhoneNumber());
                phoneNumberList.add(phoneNumber);
                personalDetails.setPhoneNumbers(phoneNumberList);

                setCustomerProfileData(personalDetails);
                BoolUtils.setIsContactInfoCalled(false);
            }
            // Profile details are applied after the wrapped values and overwrite the fields they
            // fill, while reservation slots that are already non-empty keep their values.
            if (CustomerProfileData.getInstance().getCustomer() != null
                    && CustomerProfileData.getInstance().getCustomer().getPersonalDetails() != null) {
                setCustomerProfileData(CustomerProfileData.getInstance().getCustomer().getPersonalDetails());
                return;
            }
        } else {
            // Without the profile flag, only authenticated or recognized users get pre-fill, from
            // stored preferences, following the same two steps as above.
            if (AppUtil.isUserAuthOrRecognized()) {
                if (BoolUtils.isContactInfoCalled()) {
                    PersonalDetails personalDetails = new PersonalDetails();
                    personalDetails.setFirstName(mReservationData.getFirstName());
                    personalDetails.setLastName(mReservationData.getLastName());
                    List<Email> emailList = new ArrayList<>();
                    Email mEmail = new Email();
                    mEmail.setEmail(mReservationData.getEmail());
                    emailList.add(mEmail);
                    personalDetails.setEmails(emailList);

                    List<PhoneNumber> phoneNumberList = new ArrayList<>();
                    PhoneNumber phoneNumber = new PhoneNumber();
                    phoneNumber.setPhoneNumber(mReservationData.getPhoneNumber());
                    phoneNumberList.add(phoneNumber);
                    personalDetails.setPhoneNumbers(phoneNumberList);

                    setCustomerProfileData(personalDetails);
                    BoolUtils.setIsContactInfoCalled(false);
                }
                if (UserPreferences.getPersonalDetails() != null) {
                    setCustomerProfileData(UserPreferences.getPersonalDetails());
                    return;
                }
            }
        }
        // Reached by guests, and by users whose profile customer or stored personal details are
        // missing.
        setReservationData(mReservationData);
    }

    /**
     * Each non-empty name is locked with transparent backgrounds and copied into ReservationData
     * only when that slot is empty, so an earlier entry in the store is kept. A null argument
     * changes nothing.
     */
    private void setCustomerProfileData(PersonalDetails personalDetails) {
        if (null != personalDetails) {
            if (!TextUtils.isEmpty(personalDetails.getFirstName())) {
                mETFirstName.setText(personalDetails.getFirstName());
                mMaskedFirstName = personalDetails.getFirstName();
                mETFirstName.setEnabled(false);
                mCVFirstName.setBackgroundColor(ContextCompat.getColor(reservationActivity, R.color.color_transparent));
                mLLFirstName.setBackgroundColor(ContextCompat.getColor(reservationActivity, R.color.color_transparent));
                // A locked first name also switches the header to the edit wording and hides the
                // preferred sub-heading.
                mTVContactHeader.setText(R.string.txt_edit_your_information);
                mTVAvisPreferredHeading.setVisibility(View.GONE);
                if (TextUtils.isEmpty(mReservationData.getFirstName())) {
                    mReservationData.setFirstName(personalDetails.getFirstName());
                }
            }
            if (!TextUtils.isEmpty(personalDetails.getLastName())) {
                lastNameAlreadyFilled = true;
                // The last name is remembered as the mask here; setEtLastName then decides what
                // the field actually shows.
                mMaskedLastName = personalDetails.getLastName();
                mETLastName.setEnabled(false);
                mCVLastName.setBackgroundColor(ContextCompat.getColor(reservationActivity, R.color.color_transparent));
                mLLLastName.setBackgroundColor(ContextCompat.getColor(reservationActivity, R.color.color_transparent));
            }
            if (!TextUtils.isEmpty(personalDetails.getLastName())) {
                if (TextUtils.isEmpty(mReservationData.getLastName())) {
                    mReservationData.setLastName(personalDetails.getLastName());
                }
                setEtLastName();
            }
            // Email and phone are applied even when both names are empty.
            setEmailData(personalDetails.getEmails());
            setPhoneNumberData(personalDetails.getPhoneNumbers());
        }
    }

    /**
     * Only the first entry is used; the field always shows it, but ReservationData takes it only
     * when its phone is empty. A null or empty list leaves both alone.
     */
    private void setPhoneNumberData(List<PhoneNumber> phoneNumbers) {
        if (null != phoneNumbers && !phoneNumbers.isEmpty()) {
            String phoneNo = phoneNumbers.get(0).getPhoneNumber();
            mETPhoneNumber.setText(phoneNo);
            if (TextUtils.isEmpty(mReservationData.getPhoneNumber())) {
                mReservationData.setPhoneNumber(phoneNo);
            }
        }
    }

    /**
     * Same rule as setPhoneNumberData: the first email is shown and stored only into an empty
     * ReservationData email.
     */
    private void setEmailData(List<Email> emails) {
        if (null != emails && !emails.isEmpty()) {
            String email = emails.get(0).getEmail();
            mETEmailId.setText(email);
            if (TextUtils.isEmpty(mReservationData.getEmail())) {
                mReservationData.setEmail(email);
            }
        }
    }

    /**
     * Authenticated or recognized users see the profile last name; otherwise the field shows the
     * ReservationData last name, which setCustomerProfileData has just filled if it was empty.
     */
    private void setEtLastName() {
        if (AppUtil.isUserAuthOrRecognized() && !TextUtils.isEmpty(mMaskedLastName)) {
            mETLastName.setText(mMaskedLastName);
        } else if (ReservationData.getInstance().getLastName() != null) {
            mETLastName.setText(mReservationData.getLastName());
        }
    }

    /**
     * Empty values are skipped, so an empty reservation leaves any existing field text in place.
     */
    private void setReservationData(ReservationData reservationData) {
        if (!TextUtils.isEmpty(reservationData.getFirstName())) {
            mETFirstName.setText(reservationData.getFirstName());
        }
        if (!TextUtils.isEmpty(reservationData.getLastName())) {
            mETLastName.setText(reservationData.getLastName());
        }
        if (!TextUtils.isEmpty(reservationData.getEmail())) {
            mETEmailId.setText(reservationData.getEmail());
        }
        if (!TextUtils.isEmpty(reservationData.getPhoneNumber())) {
            mETPhoneNumber.setText(reservationData.getPhoneNumber());
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // hasFocus is passed to the validators as their fromToastMessageError flag: gaining focus
        // (true) hides the error, losing focus (false) checks the field.
        switch (v.getId()) {
            case R.id.edt_phn_number_contact:
                setPhoneNumberTextChangeListner(hasFocus);
                break;
            case R.id.edt_email_address_contact:
                setEmailTextChangedListener(hasFocus);
                break;
            case R.id.edt_first_name_contact:
                validateFirstName(hasFocus);
                break;
            case R.id.edt_last_name_contact:
                validateLastName(hasFocus);
                // The last-name watcher is created on the first focus change of either kind and
                // kept for the life of the presenter.
                if (mLastNameWatcher == null) {
                    mLastNameWatcher = new UIUtil.ClearStarText(mETLastName);
                    mETLastName.addTextChangedListener(mLastNameWatcher);
                }
                break;
            case R.id.ll_contact_information_layout_contact:
                UIUtil.hideSoftKeyboard(reservationActivity);
                break;
            default:
                break;
        }
    }

    /**
     * Checks the email on each focus change, then on the first call adds a watcher that clears a
     * masked email once it is edited. With no alternative list, text containing "*" is kept only
     * while it equals the ReservationData email ignoring case; with a list, it is kept only while
     * it matches an entry.
     */
    private void setEmailTextChangedListener(boolean hasFocus) {
        validateEmail(hasFocus);
        if (mEmailWatcher != null) {
            return;
        }
        mEmailWatcher = new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                super.onTextChanged(charSequence, start, before, count);
                if (UIUtil.isEmptyList(mEmailList)) {
                    if (charSequence.toString().contains("*") && !charSequence.toString().equalsIgnoreCase(mReservationData.getEmail())) {
                        // setText re-enters this watcher with empty text, which has no "*", so it
                        // stops after one extra pass.
                        mETEmailId.setText("");
                    }
                } else {
                    // The loop does not stop at a match; found only records whether any entry
                    // equals the trimmed field text, ignoring case.
                    boolean found = false;
                    for (int i = 0; i < mEmailList.size(); i++) {
                        if (mETEmailId.getText().toString().trim().equalsIgnoreCase(mEmailList.get(i))) {
                            found = true;
                        }
                    }
                    if (!found) {
                        if (mETEmailId.getText().toString().trim().contains("*")) {
                            mETEmailId.setText("");
                        }
                    }
                }
            }
        };
        mETEmailId.addTextChangedListener(mEmailWatcher);
    }

    /**
     * Runs the focus-driven validation, then on the first call adds a watcher that blanks the field when it
     * holds a masked value ("*") the user has started editing. When no alternative list exists,
     * the text is kept only while it still equals the stored reservation number exactly (ignoring
     * case). Clearing re-enters the watcher with empty text, which has no "*", so it stops there.
     */
    private void setPhoneNumberTextChangeListner(boolean hasFocus) {
        validatePhoneNumber(hasFocus);
        if (mPhoneWatcher != null) {
            return;
        }
        mPhoneWatcher = new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                super.onTextChanged(charSequence, start, before, count);
                // The list is read at each callback, so after a later onResume the watcher
                // compares against the rebuilt list.
                if (UIUtil.isEmptyList(mPhoneNumberList)) {
                    if (charSequence.toString().contains("*") && !charSequence.toString().equalsIgnoreCase(mReservationData.getPhoneNumber())) {
                        mETPhoneNumber.setText("");
                    }
                } else {
                    // Example: with the list ["5551234567", "55***4567"], the text "55***4567"
                    // stays, while "55***45670" matches nothing and, holding "*", is cleared.
                    boolean found = false;
                    for (int i = 0; i < mPhoneNumberList.size(); i++) {
                        if (mETPhoneNumber.getText().toString().trim().equalsIgnoreCase(mPhoneNumberList.get(i))) {
                            found = true;
                        }
                    }
                    if (!found) {
                        if (mETPhoneNumber.getText().toString().trim().contains("*")) {
                            mETPhoneNumber.setText("");
                        }
                    }
                }
            }
        };
        mETPhoneNumber.addTextChangedListener(mPhoneWatcher);
    }

    /**
     * Returns false only when the text is empty and the flag is false; with the flag true it hides
     * the error and restores the normal border. Either way the current text, even empty, is
     * written to ReservationData.
     */
    private boolean validateFirstName(boolean fromToastMessageError) {
        String mFirstName = mETFirstName.getText().toString();
        mTVErrorFirstName.setVisibility(!fromToastMessageError && TextUtils.isEmpty(mFirstName) ? View.VISIBLE : View.GONE);
        mReservationData.setFirstName(mFirstName);

        if (TextUtils.isEmpty(mFirstName) && !fromToastMessageError) {
            mLLFirstName.setBackgroundResource(R.drawable.border_red);
            mTVFirstName.setVisibility(View.GONE);
            return false;
        }
        mLLFirstName.setBackgroundResource(R.drawable.cardview_border);
        mTVFirstName.setVisibility(View.VISIBLE);
        return true;
    }

    /**
     * Same rules as validateFirstName, applied to the last name and its label and border.
     */
    private boolean validateLastName(boolean fromToastMessageError) {
        String mLastName = mETLastName.getText().toString();
        mTVErrorLastName.setVisibility(!fromToastMessageError && TextUtils.isEmpty(mLastName) ? View.VISIBLE : View.GONE);
        mReservationData.setLastName(mLastName);

        if (TextUtils.isEmpty(mLastName) && !fromToastMessageError) {
            mLLLastName.setBackgroundResource(R.drawable.border_red);
            mTvLastName.setVisibility(View.GONE);
            return false;
        }
        mLLLastName.setBackgroundResource(R.drawable.cardview_border);
        mTvLastName.setVisibility(View.VISIBLE);
        return true;
    }

    /**
     * Fails when the flag is false and the text is empty or rejected by RegExUtil.isValidEmail,
     * and the message tells the two cases apart (required or incorrect). The untrimmed text is
     * stored in ReservationData.
     */
    private boolean validateEmail(boolean fromToastMessageError) {
        String mEmailID = mETEmailId.getText().toString();
        mTVErrorEmailId.setVisibility(!fromToastMessageError && (TextUtils.isEmpty(mEmailID) || !RegExUtil.isValidEmail(mEmailID)) ? View.VISIBLE : View.GONE);
        mReservationData.setEmail(mEmailID);

        if ((TextUtils.isEmpty(mEmailID) || !RegExUtil.isValidEmail(mEmailID)) && !fromToastMessageError) {
            if (TextUtils.isEmpty(mEmailID)) {
                mTVErrorEmailId.setText(reservationActivity.getResources().getString(R.string.txt_required_email));
            } else {
                mTVErrorEmailId.setText(reservationActivity.getResources().getString(R.string.txt_incorrect_email));
            }
            mLLEmail.setBackgroundResource(R.drawable.border_red);
            mTvEmailAddress.setVisibility(View.GONE);
            return false;
        }
        mTvEmailAddress.setVisibility(View.VISIBLE);
        mLLEmail.setBackgroundResource(R.drawable.cardview_border);
        return true;
    }

    private boolean validatePhoneNumber(boolean fromToastMessageError) {
        String mMobileNumber = mETPhoneNumber.getText().toString();
        // Length counts every character, including spaces or "*", and the text is stored
        // untrimmed.
        final int phoneLength = mMobileNumber.length();
        mTVErrorPhoneNumber.setVisibility(!fromToastMessageError && TextUtils.isEmpty(mMobileNumber) && !RegExUtil.isValidPhone(mMobileNumber) ? View.VISIBLE : View.GONE);
        mReservationData.setPhoneNumber(mMobileNumber);

        // Example with the flag false: "" shows the required message, "12345678" (eight
        // characters) the incorrect message, and "123456789" passes.
        if (TextUtils.isEmpty(mMobileNumber) && !fromToastMessageError) {
            mTVErrorPhoneNumber.setVisibility(View.VISIBLE);
            mTvPhoneNumber.setVisibility(View.GONE);
            mTVErrorPhoneNumber.setText(reservationActivity.getResources().getString(R.string.txt_required_phone));
            mLLPhoneNumber.setBackgroundResource(R.drawable.border_red);
            return false;
        } else if (phoneLength > 0 && phoneLength < 9) {
            mTVErrorPhoneNumber.setVisibility(View.VISIBLE);
            mTvPhoneNumber.setVisibility(View.GONE);
            mTVErrorPhoneNumber.setText(reservationActivity.getResources().getString(R.string.txt_incorrect_phone));
            mLLPhoneNumber.setBackgroundResource(R.drawable.border_red);
            return false;
        } else {
            mTvPhoneNumber.setVisibility(View.VISIBLE);
            mLLPhoneNumber.setBackgroundResource(R.drawable.cardview_border);
            return true;
        }
    }

    /**
     * Short-circuits in the order first name, last name, phone, email, so only the first failing
     * field shows its error, and the fields after it are neither rechecked nor written to
     * ReservationData.
     */
    private boolean validateFields() {
        return validateFirstName(false) && validateLastName(false) && validatePhoneNumber(false) && validateEmail(false);
    }

    /**
     * Dispatches by view id; each id matches at most one of the branches below.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_continue) {
            if (validateFields()) {
                // The checks stored the raw text; these lines overwrite email and phone with
                // trimmed copies before the view moves on with the saved bundle.
                mReservationData.setEmail(mETEmailId.getText().toString().trim());
                mReservationData.setPhoneNumber(mETPhoneNumber.getText().toString().trim());
                mContactInformationView.onContinueClick(bundle);
            }
        }
        if (v.getId() == R.id.txt_select_phone_no) {
            // A fresh DialogData per click, filled by setPhoneNumberData with the alternative
            // numbers, their labels and the current text as the selection.
            DialogData mDialogData = new DialogData();
            setPhoneNumberData(mDialogData);
            mDialogData.setNegativeBtnClick(new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            mDialogData.setPositiveBtnClick(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // getSelectedAwd holds the user's pick; the field changes only when the pick
                    // is non-empty and differs ignoring case, so confirming the current number
                    // does not fire the text watcher.
                    String mselectedData = mDialogData.getSelectedAwd();
                    String oldPhoneNumber = mETPhoneNumber.getText().toString();
                    if (!TextUtils.isEmpty(mselectedData) && !mselectedData.equalsIgnoreCase(oldPhoneNumber)) {
                        mETPhoneNumber.setText(mselectedData);
                    }


                }
            });
            mDialogData.setShowMultipleAwd(true);

            UIUtil.showAlertDialog(reservationActivity, mDialogData);
        }

        if (v.getId() == R.id.txt_select_email) {
            DialogData mDialogData = new DialogData();
            // Same flow as the phone picker, filled from the email list without header labels.
            setEmailData(mDialogData);
            mDialogData.setNegativeBtnClick(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            mDialogData.setPositiveBtnClick(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    String mselectedData = mDialogData.getSelectedAwd();
                    String oldEmail = mETEmailId.getText().toString();
                    if (!TextUtils.isEmpty(mselectedData) && !mselectedData.equalsIgnoreCase(oldEmail)) {
                        mETEmailId.setText(mselectedData);
                    }

                }
            });
            mDialogData.setShowMultipleAwd(true);

            UIUtil.showAlertDialog(reservationActivity, mDialogData);
        }
        // Tapping the background closes the soft keyboard.
        if (v.getId() == R.id.ll_contact_information_layout_contact) {
            UIUtil.hideSoftKeyboard(reservationActivity);
        }
    }

    /**
     * The numbers and labels go in as parallel lists; an empty field gives an empty-string
     * selection.
     */
    private void setPhoneNumberData(DialogData mDialogData) {
        mDialogData.setawdData(mPhoneNumberList);
        mDialogData.setAwdHeaderData(mPhoneHeaderList);
        mDialogData.setSelectedAwd(!TextUtils.isEmpty(mETPhoneNumber.getText().toString()) ? mETPhoneNumber.getText().toString() : "");
        mDialogData.setTitle(reservationActivity.getString(R.string.txt_select_phone_number));
        mDialogData.setTitleIcon(R.drawable.ic_change_awd);
        mDialogData.setNegativeBtnText(reservationActivity.getString(R.string.txt_btn_cancel));
        mDialogData.setPositiveBtnText(reservationActivity.getString(R.string.btn_txt_confirm));
    }

    /**
     * Email variant of the dialog setup; no header list is set.
     */
    private void setEmailData(DialogData mDialogData) {
        mDialogData.setawdData(mEmailList);
        mDialogData.setSelectedAwd(!TextUtils.isEmpty(mETEmailId.getText().toString()) ? mETEmailId.getText().toString() : "");
        mDialogData.setTitle(reservationActivity.getString(R.string.txt_select_email_address));
        mDialogData.setTitleIcon(R.drawable.ic_change_awd);
        mDialogData.setNegativeBtnText(reservationActivity.getString(R.string.txt_btn_cancel));
        mDialogData.setPositiveBtnText(reservationActivity.getString(R.string.btn_txt_confirm));
    }


    /**
     * Recreates both lists on each call, so entries never pile up across resumes; with zero or one
     * stored number they stay empty. Example: three numbers with only the second primary give
     * headers Secondary, Primary, Secondary.
     */
    private void getPhoneNumberList(Customer userProfileData) {
        mPhoneNumberList = new ArrayList<>();
        mPhoneHeaderList = new ArrayList<>();
        if (userProfileData != null && userProfileData.getEnhancedElements() != null && !UIUtil.isEmptyList(userProfileData.getEnhancedElements().getPhoneNumbers())) {
            if (userProfileData.getEnhancedElements().getPhoneNumbers().size() > 1) {
                for (PhoneNumber phone : userProfileData.getEnhancedElements().getPhoneNumbers()) {
                    mPhoneNumberList.add(phone.getPhoneNumber());
                    if (phone.isPrimary()) {
                        mPhoneHeaderList.add("Primary Number");
                    } else {
                        mPhoneHeaderList.add("Secondary Number");
                    }
                }
            }
        }
    }

    /**
     * Same rule for emails: entries only when there are two or more, kept in stored order and
     * without labels.
     */
    private void getEmailList(Customer userProfileData) {
        mEmailList = new ArrayList<>();
        if (userProfileData != null && userProfileData.getEnhancedElements() != null && !UIUtil.isEmptyList(userProfileData.getEnhancedElements().getEmails())) {
            if (userProfileData.getEnhancedElements().getEmails().size() > 1) {
                for (Email email : userProfileData.getEnhancedElements().getEmails()) {
                    mEmailList.add(email.getEmail());
                }
            }
        }
    }
}
