/*
 * Drives the driver's license step of sign-up: it wires the license number, issuing country,
 * state, birth date and phone fields to validation and error styling. Picking a country rebuilds
 * the state spinner and clears the chosen state. Continue checks the fields in a fixed order and,
 * if the network is up, sends a profile update built from the cached country, state code and birth
 * date string. On success it merges the returned license and profile completion into either the
 * logged-in customer cache or the sign-up response, logs analytics, and hands the saved bundle to
 * the view to move on.
 */
package com.eldetec.budget.presenter;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.eldetec.budget.utils.UserPreferences;
import com.eldetec.budget.views.activities.BaseActivity;
import com.eldetec.budget.views.activities.SignUpActivity;
import com.eldetec.budget.views.adapters.CountryAdapter;
import com.eldetec.budget.views.adapters.StateAdapter;
import com.eldetec.budget.views.fragments.DatePickerFragment;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.models.requests.ProfileRequest;
import com.eldetec.main.models.responses.AuthenticationResponse;
import com.eldetec.main.models.responses.CreateProfileResponse;
import com.eldetec.main.models.responses.Customer;
import com.eldetec.main.models.responses.CustomerProfileData;
import com.eldetec.main.models.responses.DriversLicense;
import com.eldetec.main.models.responses.MembershipDetails;
import com.eldetec.main.models.responses.PhoneNumber;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.network.services.ProfileUpdateService;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.CalenderUtils;
import com.eldetec.main.utils.RegExUtil;
import com.eldetec.main.utils.TextWatcherAdapter;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.IAcctCreationDriverLicense;
import com.eldetec.main.views.models.CountryData;
import com.eldetec.main.views.models.StateData;
import com.budget.androidapp.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DriverLicensePresenter extends BaseFragmentPresenter implements DatePickerFragment.OnDateSelectListener,
        View.OnClickListener, AdapterView.OnItemSelectedListener, View.OnFocusChangeListener,
        TextView.OnEditorActionListener, IRequestListener {

    private static final String TAG = DriverLicensePresenter.class.getSimpleName();
    private IAcctCreationDriverLicense mDriverLicenseView;
    private CountryAdapter mCountryAdapter;
    private StateAdapter mStateAdapter;
    /**
     * Date the picker opens on; created lazily on the first picker open and not changed by
     * onDateSelect.
     */
    private Calendar mSelectedDate;
    /**
     * Saved instance state from onCreate, passed on unchanged to onContinueClick after a
     * successful update.
     */
    private Bundle mBundle;
    private LinearLayout mLlDOB, mLlLicenseNumber, mLlState, mLLDriverLicence;
    private EditText mEdtDLNumber, mEdtPhoneNumber;
    private TextView mTvDOB, mTxtDlNumberError, mTvIncorrectPhone;
    private Spinner mSpStateList, mSpCountryList;
    private ImageView mIvStateArrow, mIvCountryArrow;
    private Button mBtnContinue;
    private SignUpActivity mSignUpActivity;
    /**
     * Last accepted state row; reset to null on every country selection, so a non-null value also
     * implies a country was picked and a state list built for it.
     */
    private StateData mStateData;
    private CountryData mCountryData;
    /**
     * Cached by validateFields so callProfileUpdateService can put the same code into the request.
     */
    private String stateCode;
    /**
     * Birth date string for the request, separate from the display text in mTvDOB; set only by
     * onDateSelect.
     */
    private String mDob;
    private View mPhoneNumberView;


    public DriverLicensePresenter(IAcctCreationDriverLicense view) {
        super(view);
        this.mDriverLicenseView = view;
    }

    @Override
    public void onCreate(BaseActivity activity, Bundle savedInstanceState, View rootView) {
        super.onCreate(activity, savedInstanceState, rootView);
        this.mBundle = savedInstanceState;
        this.mSignUpActivity = (SignUpActivity) activity;
        GATracker.getInstance().trackScreen("Driving License Info");
        initViews(rootView);
        initListeners();
        initializeSpinnerAdapter();
    }

    @Override
    public void onResume() {
        initToolbar();
        // The default country is applied only while no country has come through the selection
        // callback, so returning to this screen keeps the user's pick. The sign-up response's
        // country code wins over the device locale.
        if (mCountryData == null){
            CreateProfileResponse response = CreateProfileResponse.getCreateProfileResponse();
            String countryCode = response != null ? response.getUserCOR() : AppUtil.getClientLocaleCountryCode();
            UIUtil.setCountryValue(mSpCountryList, countryCode);
        }
    }

    /**
     * Rebinds the shared sign-up toolbar on each resume as step 2, with the home button not acting
     * as back and no custom back handler.
     */
    private void initToolbar() {
        mSignUpActivity.setToolbarTitle(mSignUpActivity.getResources().getString(R.string.title_step_2_of_4));
        mSignUpActivity.setSignUpProgress(2);
        mSignUpActivity.isHomeBack(false);
        mSignUpActivity.setOnBackPressedListener(null);
    }

    private void initViews(View rootView) {
        mLLDriverLicence = findView(rootView, R.id.ll_driver_license);
        mEdtDLNumber = findView(rootView, R.id.edt_dl_number);
        mTxtDlNumberError = findView(rootView, R.id.tv_incorrect_dl_number);
        mIvStateArrow = findView(rootView, R.id.iv_state_arrow);
        mSpStateList = findView(rootView, R.id.sp_state);
        mIvCountryArrow = findView(rootView, R.id.iv_country_arrow);
        mSpCountryList = findView(rootView, R.id.sp_issuing_country);
        mTvDOB = findView(rootView, R.id.tv_dob);
        mLlLicenseNumber = findView(rootView, R.id.ll_dl_number);
        mLlState = findView(rootView, R.id.ll_state);
        mLlDOB = findView(rootView, R.id.ll_dob);
        mBtnContinue = findView(rootView, R.id.btn_continue);
        mTvIncorrectPhone = findView(rootView, R.id.tv_incorrect_phone);
        mEdtPhoneNumber = findView(rootView, R.id.edt_phone_number);
        mPhoneNumberView = findView(rootView, R.id.root_phone_number);
    }

    private void initListeners() {
        mEdtDLNumber.addTextChangedListener(new GenericTextWatcher(mEdtDLNumber));
        mEdtDLNumber.setOnFocusChangeListener(this);
        mEdtDLNumber.setOnEditorActionListener(this);
        mLlDOB.setOnClickListener(this);
        mIvStateArrow.setOnClickListener(this);
        mSpStateList.setOnItemSelectedListener(this);
        mIvCountryArrow.setOnClickListener(this);
        mSpCountryList.setOnItemSelectedListener(this);
        mBtnContinue.setOnClickListener(this);
        mEdtPhoneNumber.addTextChangedListener(new GenericTextWatcher(mEdtPhoneNumber));
        mEdtPhoneNumber.setOnFocusChangeListener(this);
        mLLDriverLicence.setOnClickListener(this);
    }

    /**
     * Clears the error state of the field it watches on every edit, so a red border from a failed
     * check disappears as soon as the user types.
     */
    private class GenericTextWatcher extends TextWatcherAdapter {

        private View view;

        private GenericTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void afterTextChanged(Editable editable) {
            switch (view.getId()) {
                case R.id.edt_dl_number:
                    mTxtDlNumberError.setVisibility(View.GONE);
                    mLlLicenseNumber.setBackgroundResource(R.drawable.cardview_border);
                    break;
                case R.id.edt_phone_number:
                    setErrorField(false, mTvIncorrectPhone, mPhoneNumberView);
                    break;
                default:
                    break;
            }

        }

    }

    /**
     * Only the country spinner is filled here; the state spinner gets its adapter when a country
     * is selected.
     */
    private void initializeSpinnerAdapter() {
        List<CountryData> countryList = AppUtil.getCountryList(mSignUpActivity);
        mCountryAdapter = new CountryAdapter(mSignUpActivity, R.layout.view_spinner_row, countryList);
        mSpCountryList.setAdapter(mCountryAdapter);
    }

    /**
     * US and CA, matched case-insensitively, load their real state list. Any other country gets a
     * one-row list coded XX with a "not applicable" label, so the state check in validateFields
     * can pass once that row is reported as selected. A new adapter is built on each call.
     */
    private void populateStateList(String countryCode) {
        List<StateData> stateList ;
        if(countryCode.equalsIgnoreCase("US") ||
                countryCode.equalsIgnoreCase("CA")){
            stateList = AppUtil.getStateList(mSignUpActivity,countryCode);
        }else {
            stateList = new ArrayList<>();
            StateData data = new StateData();
            data.setStateCode("XX");
            data.setStateName(mSignUpActivity.getString(R.string.txt_not_applicable));
            stateList.add(data);
        }
        mStateAdapter = new StateAdapter(mSignUpActivity, R.layout.view_spinner_row, stateList);
        mSpStateList.setAdapter(mStateAdapter);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        switch (view.getId()) {
            case R.id.edt_dl_number:
                validateDlNumberOnFocusChange(hasFocus);
                break;
            case R.id.edt_phone_number:
                validatePhoneNumberOnFocusChange(hasFocus);
                break;
            default:
                break;
        }
    }

    private void validateDlNumberOnFocusChange(boolean hasFocus) {
        if (!hasFocus) {
            validateDlNumber();
        } else {
            mTxtDlNumberError.setVisibility(View.GONE);
            mLlLicenseNumber.setBackgroundResource(R.drawable.cardview_border);
        }
    }

    private void validatePhoneNumberOnFocusChange(boolean hasFocus) {
        if (!hasFocus) {
            validatePhoneNumber();
        } else {
            mTvIncorrectPhone.setVisibility(View.GONE);
            mPhoneNumberView.setBackgroundResource(R.drawable.cardview_border);
        }
    }

    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        if (i == EditorInfo.IME_ACTION_DONE && textView.getId() == R.id.edt_dl_number) {
            validateDlNumber();
            UIUtil.hideSoftKeyboard(mSignUpActivity);
            return true;
        } else if (i == EditorInfo.IME_ACTION_DONE && textView.getId() == R.id.edt_phone_number) {
            validatePhoneNumber();
            UIUtil.hideSoftKeyboard(mSignUpActivity);
            return true;
        }else {
            return false;
        }
    }

    @Override
    public void onCancelRequest() {
        cancelRequest();
    }

    /**
     * Shows the uniqueness message, which differs from the empty and format messages set by
     * validatePhoneNumber. It is public so a caller outside this class can raise it.
     */
    public void showPhoneNumberError() {
        mTvIncorrectPhone.setVisibility(View.VISIBLE);
        mTvIncorrectPhone.setText(mSignUpActivity.getString(R.string.txt_incorrect_phone_unique));
        mPhoneNumberView.setBackgroundResource(R.drawable.border_red);
    }

    /**
     * Either view may be null and is then skipped; the flag switches between the red border with a
     * visible message and the normal border with the message hidden.
     */
    private void setErrorField(boolean errorEnabled, TextView errorView, View view) {
        if (errorView != null) {
            errorView.setVisibility(errorEnabled ? View.VISIBLE : View.GONE);
        }
        if (view != null) {
            view.setBackgroundResource(errorEnabled ? R.drawable.border_red : R.drawable.cardview_border);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_dob:
                showDatePickerDialog();
                break;
            case R.id.iv_state_arrow:
                mSpStateList.performClick();
                break;
            case R.id.iv_country_arrow:
                mSpCountryList.performClick();
                break;
            case R.id.btn_continue:
                validateFields();
                break;
            case R.id.ll_driver_license:
                UIUtil.hideSoftKeyboard(mSignUpActivity);
                break;
            default:
                break;
        }
    }

    private void showDatePickerDialog() {
        // Setting the year to the current year leaves today's date in place, so the picker's upper
        // limit is today.
        final Calendar maxRange = Calendar.getInstance();
        maxRange.set(Calendar.YEAR, Calendar.getInstance().get(Calendar.YEAR));

        final Calendar minRange = Calendar.getInstance();
        minRange.set(Calendar.YEAR, Calendar.getInstance().get(Calendar.YEAR) - 86);

        // With nothing chosen yet, the picker opens on the same day and month 25 years before
        // today.
        if (mSelectedDate == null) {
            // default selection is 25 years back
            mSelectedDate = Calendar.getInstance();
            mSelectedDate.set(Calendar.YEAR, mSelectedDate.get(Calendar.YEAR) - 25);
        }

        DatePickerFragment datePickerFragment = new DatePickerFragment();

        datePickerFragment.setDatePicker(maxRange, null, mSelectedDate, this);

        datePickerFragment.show(mSignUpActivity.getSupportFragmentManager(), TAG);
    }

    @Override
    public void onDateSelect(Calendar date) {
        if (date != null) {

            mTvDOB.setText(CalenderUtils.covertDateToString(
                    "MMMM dd, yyyy", date.getTime()));

            mDob = CalenderUtils.getDateTimeString(date.getTime(), null);

            mLlDOB.setBackgroundResource(R.drawable.cardview_border);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.sp_state:
                onStateItemSelected(position);
                break;
            case R.id.sp_issuing_country:
                onCountryItemSelected(position);
                break;
            default:
                break;
        }
    }

    /**
     * A row coded YY is not taken: mStateData keeps its previous value, which is null right after
     * a country change, so Continue then flags the state row.
     */
    private void onStateItemSelected(int position) {
        StateData data = mStateAdapter.getItem(position);
        if (data != null && !data.getStateCode().equalsIgnoreCase("YY")) {
            mStateData = data;
            mLlState.setBackgroundResource(R.drawable.cardview_border);
        }
    }

    /**
     * The old state is dropped before the new list is built, so a state from one country cannot be
     * sent with another. A null item leaves both selections null and the state list unchanged.
     */
    private void onCountryItemSelected(int position) {
        CountryData data = mCountryAdapter.getItem(position);
        mCountryData  = data;
        mStateData = null;
        if (data != null){
            populateStateList(data.getCountryCode());
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
        // DO NOTHING
    }

    /**
     * Only emptiness after trimming is checked. On failure the border turns red; on success only
     * the message is hidden, and the border is reset by the text watcher or on focus.
     */
    private boolean validateDlNumber() {
        boolean mIsDlValid = true;
        if (TextUtils.isEmpty(mEdtDLNumber.getText().toString().trim())) {
            mLlLicenseNumber.setBackgroundResource(R.drawable.border_red);
            mTxtDlNumberError.setVisibility(View.VISIBLE);
            mIsDlValid = false;
        } else {
            mTxtDlNumberError.setVisibility(View.GONE);
        }
        return mIsDlValid;
    }

    /**
     * The checks stop at the first failure, so only that field is flagged: license number, then
     * state, then birth date, then phone. The state check also covers the country, because
     * mStateData is null unless a country's list was built. Passing every check with no network
     * does nothing here.
     */
    private void validateFields() {
        if (!validateDlNumber()) {
            return;
        }

        if (mStateData != null){
            stateCode = mStateData.getStateCode();
        } else {
            stateCode = null;
        }

        if (TextUtils.isEmpty(stateCode)) {
            mLlState.setBackgroundResource(R.drawable.border_red);
            return;
        }

        // The check uses the displayed label, which onDateSelect fills together with mDob, so an
        // empty label means no date was picked.
        if (TextUtils.isEmpty(mTvDOB.getText().toString())) {
            mLlDOB.setBackgroundResource(R.drawable.border_red);
            return;
        }

        if (!validatePhoneNumber()) {
            return;
        }

        if (mSignUpActivity.isNetworkAvailable()) {
            callProfileUpdateService();
        }
    }

    /**
     * An empty or whitespace-only entry gets the "required" message; anything else must match
     * RegExUtil's phone pattern. Both failures use setErrorField, and a pass clears the error.
     */
    private boolean validatePhoneNumber() {
        if(TextUtils.isEmpty(mEdtPhoneNumber.getText().toString().trim())) {
            mTvIncorrectPhone.setText(mSignUpActivity.getString(R.string.txt_incorrect_phone1_dl));
            setErrorField(true, mTvIncorrectPhone, mPhoneNumberView);
            return false;
        } else if (!RegExUtil.isValidPhone(mEdtPhoneNumber.getText().toString())) {
            mTvIncorrectPhone.setText(mSignUpActivity.getString(R.string.txt_incorrect_phone));
            setErrorField(true, mTvIncorrectPhone, mPhoneNumberView);
            return false;
        } else {
            setErrorField(false, mTvIncorrectPhone, mPhoneNumberView);
            return true;
        }
    }

    /**
     * The request carries only the driver's license block, with a single phone number marked as
     * opted into SMS. It reads mCountryData and stateCode, so it must run after validateFields has
     * passed. State is not saved for users who are neither authenticated nor recognized. Progress
     * is shown before the request starts.
     */
    private void callProfileUpdateService() {
        final DriversLicense driversLicense = new DriversLicense();
        driversLicense.setLicenseNumber(mEdtDLNumber.getText().toString().trim());
        driversLicense.setCountryCode(mCountryData.getCountryCode());
        driversLicense.setStateCode(stateCode);
        driversLicense.setDateOfBirth(mDob);
        ArrayList<PhoneNumber> phoneNumbers = new ArrayList<>();
        PhoneNumber phoneNumber = new PhoneNumber();
        phoneNumber.setPhoneNumber(mEdtPhoneNumber.getText().toString());
        phoneNumber.setOptedInSMS(true);
        phoneNumbers.add(phoneNumber);
        driversLicense.setPhoneNumbers(phoneNumbers);

        Customer customer = new Customer();
        customer.setDriversLicense(driversLicense);

        String membershipId = AppUtil.getMembershipId();

        String lastName = AppUtil.getLastName();

        ProfileUpdateService profileUpdateService = new ProfileUpdateService(
                new ProfileRequest(customer), membershipId, lastName, this, ProfileUpdateService.UpdateType.UPDATE_DL);
        profileUpdateService.setDoNotSaveUserState(!AppUtil.isUserAuthOrRecognized());
        mDriverLicenseView.showProgress(true, this);
        startRequest(profileUpdateService);
    }

    @Override
    public void onSuccessResponse(Object response){
        super.onSuccessResponse(response);
        AuthenticationResponse profileUpdateResponse = (AuthenticationResponse) response;
        if (AppUtil.isUserAuthOrRecognized()) {
            Customer customer = CustomerProfileData.getInstance().getCustomer();
            customer.setDriversLicense(profileUpdateResponse.getCustomer().getDriversLicense());
            MembershipDetails membershipDetails = customer.getMembershipDetails();
            membershipDetails.setProfileCompletion(profileUpdateResponse.getCustomer().
                    getMembershipDetails().getProfileCompletion());
            customer.setMembershipDetails(membershipDetails);
            CustomerProfileData.getInstance().setCustomer(customer);
            UserPreferences preferences = UserPreferences.getInstance();
            if (preferences.getCustomer() != null){
                customer.setMembershipDetails(membershipDetails);
                UserPreferences.setMemberShipDetails(membershipDetails);
            }
        }else {
            CreateProfileResponse.getCreateProfileResponse().setProfileCompletion(
                    profileUpdateResponse.getCustomer().getMembershipDetails().getProfileCompletion());
        }
        trackDriveLicenceGA();
        mDriverLicenseView.dismissProgress();
        mDriverLicenseView.onContinueClick(mBundle);
    }

    /**
     * Sends the profile completion status twice: as a string in a custom dimension and as a float
     * in a custom metric, read from the membership details in preferences.
     */
    private void trackDriveLicenceGA() {
        SparseArray<String> dimension = new SparseArray<>();
        int userProfileCompletionStatus = UIUtil.getUserProfileCompletionStatus(UserPreferences.getMemberShipDetails());
        dimension.put(83, String.valueOf(userProfileCompletionStatus));

        SparseArray<Float> metrics = new SparseArray<>();
        metrics.put(7, (float) userProfileCompletionStatus);

        GATracker.getInstance().trackEvent("Simplified Registration - Enrollment",
                "Form Submit",
                "Driving License Info",
                dimension,
                metrics
        );
    }

}
