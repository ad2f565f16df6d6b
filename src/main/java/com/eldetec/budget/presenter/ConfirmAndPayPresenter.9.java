package com.eldetec.budget.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.eldetec.budget.utils.UserPreferences;
import com.eldetec.budget.views.activities.ReservationActivity;
import com.eldetec.budget.views.adapters.AirlineInfoAdapter;
import com.eldetec.budget.views.adapters.PartnerInfoAdapter;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.models.requests.ReservationDetails;
import com.eldetec.main.models.requests.ReservationOptionsRequest;
import com.eldetec.main.models.responses.CommunicationPreferences;
import com.eldetec.main.models.responses.Customer;
import com.eldetec.main.models.responses.CustomerProfileData;
import com.eldetec.main.models.responses.Email;
import com.eldetec.main.models.responses.FrequentTravelerProgram;
import com.eldetec.main.models.responses.PhoneNumber;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.network.services.ReservationOptionsService;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.LogUtil;
import com.eldetec.main.utils.ToastUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.dialogs.CustomAlertDialog;
import com.eldetec.main.views.interfaces.IConfirmAndPayView;
import com.eldetec.main.views.models.AirlineInfoData;
import com.eldetec.main.views.models.DialogData;
import com.eldetec.main.views.models.PartnerInfoData;
import com.eldetec.main.views.models.ReservationData;
import com.eldetec.main.views.widgets.CompoundButtonView;
import com.eldetec.main.views.widgets.CustomTextView;
import com.budget.androidapp.R;
import com.threatmetrix.TrustDefender.RL.TMXEndNotifier;
import com.threatmetrix.TrustDefender.RL.TMXProfilingHandle;
import com.threatmetrix.TrustDefender.RL.TMXStatusCode;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter for the confirm-and-pay screen. It fills contact, flight and frequent-traveler fields
 * from the reservation and profile, validates them, and sends the reservation requests. It also
 * listens to clicks, flight number edits, both spinners and device profiling completion.
 */
public class ConfirmAndPayPresenter extends BaseFragmentPresenter implements View.OnClickListener,
        CompoundButtonView.ICompoundButtonListener,
        IRequestListener, View.OnFocusChangeListener, TextWatcher, AdapterView.OnItemSelectedListener, TMXEndNotifier {
    private final IConfirmAndPayView mIConfirmAndPayView;
    private final boolean isFromModifyReservation;
    private final Context mContext;
    private AirlineInfoData airlineInfoData;
    private List<String> mPhoneNumberList;
    private List<String> mPhoneHeaderList;
    private List<String> mEmailList;
    private Customer customerData;
    private CustomTextView mTvLastName, mTVFirstName;
    private EditText mETPhoneNumber;
    private EditText mETLastName;
    private EditText mETEmailId;
    private EditText mETFirstName;
    private SwitchCompat mSwitchEmailOptIn;
    private LinearLayout mLLLastName, mLLFirstName;
    private CardView mCVLastName, mCVFirstName, mCVFlightInfo, mCVTravelInfo;
    private String mMaskedLastName;
    private String mMaskedFirstName;
    private RelativeLayout mRLAirlineSpinner;
    private LinearLayout mLLEmailOptIn;
    private TextView mTVAnotherPhoneNumber;
    private TextView mTVContactHeader;
    private ReservationActivity mReservationActivity;
    private ScrollView mSVConfirmPay;
    private TextView mTVErrorFtpNumber;
    private Spinner mSPFtpPartner;
    private LinearLayout mLLFTPPartnerName;
    private RelativeLayout mRLFTPAirlineInfo;
    private EditText mEdtFtpNos;
    private LinearLayout mLLFTPInfo;
    private PartnerInfoData partnerInfoData;
    private TextView mTVAnotherEmail;
    private TextView mTVAvisPreferredHeading;
    private View mViewFirstName;
    private ReservationData mReservationData;
    private View mRateTermsView;
    private CheckBox mChkBxTermsAndConditions;
    private EditText mEdtNumber;
    private TextView mTVErrorFlightNumber;
    private LinearLayout mLLAirlineNumber;
    private View mCvFlightNumber;
    private Spinner mSpAirline;
    private LinearLayout mLLFlightInfo;
    private TMXStatusCode tmxStatusCode;
    private Customer customer;

    private void setData() {
        mReservationActivity.setToolbarTitle(mReservationActivity.getResources().getString(R.string.title_contact_information));


        // A masked first name takes precedence over the name held in the reservation data. A
        // masked last name works the same way below.
        if (!TextUtils.isEmpty(mMaskedFirstName)) {
            mETFirstName.setText(mMaskedFirstName);
        } else {
            if (ReservationData.getInstance().getFirstName() != null) {
                mETFirstName.setText(ReservationData.getInstance().getFirstName());
            }
        }

        if (!TextUtils.isEmpty(mMaskedLastName)) {
            mETLastName.setText(mMaskedLastName);
            mCVLastName.setBackgroundColor(ContextCompat.getColor(mReservationActivity, R.color.color_transparent));
            mLLLastName.setBackgroundColor(ContextCompat.getColor(mReservationActivity, R.color.color_transparent));
        } else {
            // With a membership id, the last-name field is reused to show the customer id under a
            // customer-id label. The first-name field then shows first and last name joined by a
            // space.
            if (ReservationData.getInstance().getCustomerInfo() != null &&
                    !TextUtils.isEmpty(ReservationData.getInstance().getCustomerInfo().getMembershipId())) {
                mETLastName.setText(ReservationData.getInstance().getCustomerInfo().getMembershipId());
                mTvLastName.setText(mReservationActivity.getResources().getString(R.string.txt_customer_id));
                mTVFirstName.setText(mReservationActivity.getResources().getString(R.string.txt_name));

                mETFirstName.setText(ReservationData.getInstance().getFirstName().concat(" ")
                        .concat(ReservationData.getInstance().getLastName()));
            } else if (ReservationData.getInstance().getLastName() != null) {
                mETLastName.setText(ReservationData.getInstance().getLastName());
            }
        }

        if (ReservationData.getInstance().getEmail() != null) {
            mETEmailId.setText(ReservationData.getInstance().getEmail());
        }

        if (ReservationData.getInstance().getPhoneNumber() != null) {
            new StringBuilder().append("setData: ").append(ReservationData.getInstance().getPhoneNumber());
            mETPhoneNumber.setText(mReservationData.getPhoneNumber());
        }

        // When modifying a reservation, both name fields are locked and their backgrounds made
        // transparent.
        if (ReservationActivity.isFromModifyReservation) {
            mETFirstName.setEnabled(false);
            mCVFirstName.setBackgroundColor(ContextCompat.getColor(mReservationActivity, R.color.color_transparent));
            mLLFirstName.setBackgroundColor(ContextCompat.getColor(mReservationActivity, R.color.color_transparent));

            mTVContactHeader.setText(R.string.txt_edit_your_information);
            mViewFirstName.setVisibility(View.VISIBLE);
            mTVAvisPreferredHeading.setVisibility(View.GONE);

            mETLastName.setEnabled(false);
            mCVLastName.setBackground(null);
            mCVLastName.setBackgroundColor(ContextCompat.getColor(mReservationActivity, R.color.color_transparent));
            mLLLastName.setBackgroundColor(ContextCompat.getColor(mReservationActivity, R.color.color_transparent));
        }
        // The opt-in switch is hidden only when the fetched preferences show the user already
        // opted in. In every other case, including users who are neither signed in nor members, it
        // is shown with the stored opt-in state.
        boolean displayPreferences = true;
        CommunicationPreferences communicationPreferences = null;
        if (AppUtil.isUserAuthOrRecognized()) {
            communicationPreferences = UserPreferences.getCommunicationPreferencesDetails();
        } else if (!TextUtils.isEmpty(mReservationData.getMembershipID())) {
            if (customer != null && customer.getCommunicationPreferences() != null) {
                communicationPreferences = CustomerProfileData.getInstance().getCustomer().getCommunicationPreferences();
            }
        } else {
            //unauthorized user.
            displayPreferences = false;
        }
        if (displayPreferences) {
            if (communicationPreferences != null && communicationPreferences.getOptedInEmailPromotions()) {
                mLLEmailOptIn.setVisibility(View.GONE);
            } else {
                mLLEmailOptIn.setVisibility(View.VISIBLE);
                mSwitchEmailOptIn.setChecked(mReservationData.isOptedInEmail());
            }
        } else {
            mLLEmailOptIn.setVisibility(View.VISIBLE);
            mSwitchEmailOptIn.setChecked(mReservationData.isOptedInEmail());
        }
    }

    /**
     * Without customer data the lists are not rebuilt and keep whatever they held before.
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
        if (customerData != null && customerData.getEnhancedElements() != null) {
            // The "another phone number" link appears only when the profile has two or more
            // numbers. The email link below follows the same rule.
            mTVAnotherPhoneNumber.setVisibility(!UIUtil.isEmptyList(customerData.getEnhancedElements().getPhoneNumbers()) &&
                    customerData.getEnhancedElements().getPhoneNumbers().size() > 1 ? View.VISIBLE : View.GONE);
            mTVAnotherEmail.setVisibility(!UIUtil.isEmptyList(customerData.getEnhancedElements().getEmails()) &&
                    customerData.getEnhancedElements().getEmails().size() > 1 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Both lists are filled only when there is more than one number. A single number leaves them
     * empty. The header list stays the same length as the number list, and every entry uses the
     * primary-number label.
     */
    private void getPhoneNumberList(Customer customerData) {
        mPhoneNumberList = new ArrayList<>();
        mPhoneHeaderList = new ArrayList<>();
        if (customerData != null && customerData.getEnhancedElements() != null &&
                !UIUtil.isEmptyList(customerData.getEnhancedElements().getPhoneNumbers()) &&
                customerData.getEnhancedElements().getPhoneNumbers().size() > 1) {
            for (PhoneNumber phoneNumber : customerData.getEnhancedElements().getPhoneNumbers()) {
                mPhoneNumberList.add(phoneNumber.getPhoneNumber());
                mPhoneHeaderList.add(mReservationActivity.getString(R.string.txt_primary_number));
            }
        }
    }

    /**
     * As with phone numbers, this list is filled only when there is more than one email.
     */
    private void getEmailList(Customer customerData) {
        mEmailList = new ArrayList<>();
        if (customerData != null && customerData.getEnhancedElements() != null &&
                !UIUtil.isEmptyList(customerData.getEnhancedElements().getEmails()) &&
                customerData.getEnhancedElements().getEmails().size() > 1) {
            for (Email email : customerData.getEnhancedElements().getEmails()) {
                mEmailList.add(email.getEmail());
            }
        }
    }

    private void setFTPListenersAdapters() {
        PartnerInfoAdapter partnerAdapter = new PartnerInfoAdapter(mContext, R.layout.view_spinner_row, getPartnerInfoList());
        mSPFtpPartner.setAdapter(partnerAdapter);
    }

    private void setListenersAdapters() {
        AirlineInfoAdapter airlineAdapter = new AirlineInfoAdapter(mContext, R.layout.view_spinner_row, getAirlineInfoList());
        mSpAirline.setAdapter(airlineAdapter);
    }

    private List<AirlineInfoData> getAirlineInfoList() {
        List<AirlineInfoData> airlineInfoList = new ArrayList<>();
        AirlineInfoData infoData = new AirlineInfoData();
        infoData.setAirlineName(mContext.getString(R.string.txt_select_airline));
        // The entry at index 0 with code "00" stands for no selection. setAirlineInfoSection
        // treats a stored position of 1 or more as a real airline.
        infoData.setAirlineCode("00");
        airlineInfoList.add(0, infoData);
        List<AirlineInfoData> airlineData = AppUtil.getAirlineData();
        if (airlineData != null && !airlineData.isEmpty()) {
            airlineInfoList.addAll(airlineData);
        }
        return airlineInfoList;
    }

    private List<PartnerInfoData> getPartnerInfoList() {
        List<PartnerInfoData> partnerList = new ArrayList<>();
        PartnerInfoData partnerInfoData = new PartnerInfoData();
        partnerInfoData.setPartnerName(mContext.getString(R.string.txt_select_partner));
        // The entry at index 0 with partner id "00" stands for no partner. validateFTPDetails
        // relies on this id to tell whether a partner was chosen.
        partnerInfoData.setPartnerId("00");
        partnerList.add(0, partnerInfoData);
        List<PartnerInfoData> partnerInfo = AppUtil.getPartnerInfo();
        if (partnerInfo != null && !partnerInfo.isEmpty()) {
            partnerList.addAll(partnerInfo);
        }
        return partnerList;
    }

    private void setAirlineInfoSection() {
        if (mReservationData != null) {
            String flightNumber = null;
            String airlineCode = null;
            if (mReservationData.getAirlineInfoData() != null) {
                flightNumber = mReservationData.getAirlineInfoData().getFlightNumber();
            }
            // Position 0 is the placeholder, so only a real position is restored directly.
            // Otherwise the position is looked up from the stored airline code, which may be null.
            if (mReservationData.getAirlinePos() >= 1) {
                mSpAirline.setSelection(mReservationData.getAirlinePos());
            } else {
                if (mReservationData.getAirlineInfoData() != null) {
                    airlineCode = mReservationData.getAirlineInfoData().getAirlineCode();
                }
                mSpAirline.setSelection(AppUtil.getAirlineNameIndex(airlineCode));
                if (airlineCode != null) {
                    mLLFlightInfo.setVisibility(View.VISIBLE);
                    mCVFlightInfo.setVisibility(View.GONE);
                }
            }
            if (!TextUtils.isEmpty(flightNumber)) {
                mEdtNumber.setText(flightNumber);
            }
        }
    }

    /**
     * A partner chosen in this flow takes priority. Profile data is used only outside
     * modify-reservation and only when FTP enrollment is exactly true; a null flag does not count.
     */
    private void setFTPInfoSection() {
        if (partnerInfoData != null) {
            mLLFTPInfo.setVisibility(View.VISIBLE);
            mCVTravelInfo.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(partnerInfoData.getMembershipNumber())) {
                mEdtFtpNos.setText(partnerInfoData.getMembershipNumber());
            }

            if (!TextUtils.isEmpty(partnerInfoData.getPartnerId())) {
                mSPFtpPartner.setSelection(AppUtil.getPartnerNameIndex(partnerInfoData.getPartnerId()));
            }
        } else if (!isFromModifyReservation) {
            if (customer != null && customer.getFrequentTravelerProgram() != null &&
                    customer.getFrequentTravelerProgram().getFTPEnrolled() != null && Boolean.TRUE.equals(customer.getFrequentTravelerProgram().getFTPEnrolled())) {
                mLLFTPInfo.setVisibility(View.VISIBLE);
                mCVTravelInfo.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(customer.getFrequentTravelerProgram().getMembershipNumber())) {
                    mEdtFtpNos.setText(customer.getFrequentTravelerProgram().getMembershipNumber());
                }

                if (!TextUtils.isEmpty(customer.getFrequentTravelerProgram().getPartnerCode())) {
                    mSPFtpPartner.setSelection(AppUtil.getPartnerNameIndex(customer.getFrequentTravelerProgram().getPartnerCode()));
                }
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Typing in the flight number field clears any flight number error and restores the normal
     * border.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        mLLAirlineNumber.setBackgroundResource(R.drawable.cardview_border);
        mTVErrorFlightNumber.setVisibility(View.GONE);

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (!TextUtils.isEmpty(s.toString())) {
            // The selected spinner item itself gets the flight number, and that same object is
            // stored in the reservation data, so the adapter entry and the reservation share one
            // instance. Empty text sets the flight number to null rather than an empty string.
            AirlineInfoData airlineInfo = (AirlineInfoData) mSpAirline.getSelectedItem();
            airlineInfo.setFlightNumber(mEdtNumber.getText().toString().trim());
            mReservationData.setAirlineInfoData(airlineInfo);
        } else {
            AirlineInfoData airlineInfo = (AirlineInfoData) mSpAirline.getSelectedItem();
            airlineInfo.setFlightNumber(null);
            mReservationData.setAirlineInfoData(airlineInfo);
        }

    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // One listener serves both spinners. The parent view id decides which one changed.
        switch (parent.getId()) {
            case R.id.sp_ftp_airline:
                mLLFTPPartnerName.setBackgroundResource(R.drawable.cardview_border);
                partnerInfoData = (PartnerInfoData) mSPFtpPartner.getSelectedItem();
                if (mReservationData != null && mReservationData.getPartnerInfoData() != null) {
                    // The membership number is cleared only when a partner was already stored and
                    // the new one has a different id, compared ignoring case.
                    if (!mReservationData.getPartnerInfoData().getPartnerId().equalsIgnoreCase(partnerInfoData.getPartnerId())) {
                        mEdtFtpNos.setText("");
                    }
                }
                break;
            case R.id.sp_names:
                mRLAirlineSpinner.setBackgroundResource(R.drawable.cardview_border);
                mLLAirlineNumber.setBackgroundResource(R.drawable.cardview_border);
                airlineInfoData = (AirlineInfoData) mSpAirline.getSelectedItem();
                if (mReservationData != null && mReservationData.getAirlineInfoData() != null) {
                    // With no airline stored yet, any selection clears the flight number. With one
                    // stored, it is cleared only when the airline code changes.
                    if (!mReservationData.getAirlineInfoData().getAirlineCode().equalsIgnoreCase(airlineInfoData.getAirlineCode()))
                        mEdtNumber.setText("");
                } else {
                    mEdtNumber.setText("");
                }

                // The position is kept so setAirlineInfoSection can restore the same spinner row
                // later.
                mReservationData.setAirlinePos(mSpAirline.getSelectedItemPosition());

                // The flight number card is hidden only for code "WI", compared ignoring case.
                // Every other code, including the "00" placeholder, shows it.
                mCvFlightNumber.setVisibility(airlineInfoData.getAirlineCode().equalsIgnoreCase("WI") ? View.GONE : View.VISIBLE);

                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Borders are reset first so errors from an earlier attempt do not linger. A partner without a
     * number marks the partner field. A number without a partner marks the airline info block.
     * Having neither clears the partner from the reservation. Having both passes without changing
     * anything.
     */
    private boolean validateFTPDetails() {
        mLLFTPPartnerName.setBackgroundResource(R.drawable.cardview_border);
        mRLFTPAirlineInfo.setBackgroundResource(R.drawable.cardview_border);
        PartnerInfoData partnerInfo = (PartnerInfoData) mSPFtpPartner.getSelectedItem();
        if (!partnerInfo.getPartnerId().equalsIgnoreCase("00") && TextUtils.isEmpty(mEdtFtpNos.getText())) {
            mLLFTPPartnerName.setBackgroundResource(R.drawable.border_red);
            UIUtil.scrollToView(mSVConfirmPay, mSPFtpPartner);
            mTVErrorFtpNumber.setVisibility(View.VISIBLE);
            return false;
        } else if (partnerInfo.getPartnerId().equalsIgnoreCase("00") && !TextUtils.isEmpty(mEdtFtpNos.getText())) {
            mRLFTPAirlineInfo.setBackgroundResource(R.drawable.border_red);
            UIUtil.scrollToView(mSVConfirmPay, mCVTravelInfo);
            return false;
        } else if (partnerInfo.getPartnerId().equalsIgnoreCase("00") && TextUtils.isEmpty(mEdtFtpNos.getText())) {
            mReservationData.setPartnerInfoData(null);
        }
        return true;
    }


    /**
     * Nothing happens for an empty message, so no reservation request is made either. The dialog
     * cannot be cancelled, so OK is the only way on: it dismisses the dialog, then starts the
     * reservation call.
     */
    private void showFTPMessage(final String message) {
        if (!TextUtils.isEmpty(message)) {
            DialogData dialogData = new DialogData();
            dialogData.setCancelable(false);
            dialogData.setTitleIcon(R.drawable.ic_alert);
            dialogData.setGravity(true);
            String ftpMessage = AppUtil.getFTPMessage(mReservationActivity, message);
            dialogData.setMessage(ftpMessage);
            dialogData.setPositiveBtnText(mContext.getString(R.string.txt_btn_ok));
            dialogData.setPositiveBtnClick((dialog, which) -> {
                dialog.dismiss();
                callCreateReservationService();
            });
            CustomAlertDialog customAlertDialog = new CustomAlertDialog();
            customAlertDialog.setCustomAlertDialog(dialogData);
            customAlertDialog.show(mReservationActivity.getSupportFragmentManager(), "TAG");
        }
    }

    /**
     * The typed membership number is written into the selected partner item before being copied
     * into the request. The reservation data is re-read from the shared instance so the request
     * reflects its latest state.
     */
    private void callFTPService() {
        mIConfirmAndPayView.showProgress(true);
        if (mReservationActivity.isNetworkAvailable()) {
            PartnerInfoData partnerInfo = (PartnerInfoData) mSPFtpPartner.getSelectedItem();
            partnerInfo.setMembershipNumber(String.valueOf(mEdtFtpNos.getText()));
            mReservationData = ReservationData.getInstance();
            ReservationDetails reservationDetails = new ReservationDetails(mReservationData, 0,
                    true);
            reservationDetails.setApplyProfilePreferences(Boolean.TRUE);
            FrequentTravelerProgram frequentTravelerProgram = new FrequentTravelerProgram();
            frequentTravelerProgram.setPartnerCode(partnerInfo.getPartnerId());
            frequentTravelerProgram.setMembershipNumber(partnerInfo.getMembershipNumber());
            reservationDetails.setFrequentTravelerProgram(frequentTravelerProgram);
            ReservationOptionsRequest reservationOptionsRequest =
                    new ReservationOptionsRequest(reservationDetails);

            // The response comes back to this presenter as its request listener.
            startRequestWithCaptcha(new ReservationOptionsService(reservationOptionsRequest, this));
        }
    }

    //Call Create Reservation Service
    private void callCreateReservationService() {
        // The terms checkbox is required only while the rate terms view is visible. Otherwise the
        // request is sent directly.
        if (mRateTermsView.getVisibility() == View.VISIBLE) {
            if (mChkBxTermsAndConditions.isChecked()) {
                sendCreateReservationRequest();
            } else {
                ToastUtil.showShortToast(mContext, mContext.getResources().getString(R.string.read_agree));
                UIUtil.scrollToView(mSVConfirmPay, mRateTermsView);
            }
        } else {
            sendCreateReservationRequest();
        }
        // This runs and the funnel step is tracked even when the request was held back for
        // unchecked terms.
        mReservationData.setFromModifyRes(ReservationActivity.isFromModifyReservation);
        GATracker.getInstance().funnelStep4(mReservationData);
    }

    /**
     * Profiling callback. Exactly one analytics event is sent on every path. The label depends on
     * prepay, and the action reads as success only for TMX_OK.
     */
    @Override
    public void complete(TMXProfilingHandle.Result result) {
        SparseArray<String> profilingResults = new SparseArray<>();
        String label;
        String category = "General";
        String action = "Fail_CBS_Profiling";

        if (ReservationData.getInstance().isUsingPrepay()) {
            label = "Reservation_PayNowType";
        } else {
            label = "Reservation_PayLaterType";
        }

        if (result != null) {
            tmxStatusCode = result.getStatus();
            LogUtil.i("CSProfilingFlow -> ConfirmAndPay", " Session : " + result.getSessionID() + "Profile completed with Status : " + tmxStatusCode + " Desc : " + tmxStatusCode.getDesc() + "- ordinalStatusCode : " + tmxStatusCode.ordinal());

            // Keys 1 and 6 are set only when a result exists. Key 6 is skipped when the pickup
            // location code is empty.
            profilingResults.put(1, AppUtil.getMembershipId());
            if (!TextUtils.isEmpty(mReservationData.getPickUpLocation().getCode())) {
                profilingResults.put(6, mReservationData.getPickUpLocation().getCode());
            }

            if (tmxStatusCode == TMXStatusCode.TMX_OK) {
                action = "Success_CBS_Profiling";
                GATracker.getInstance().trackEvent(category, action, label, profilingResults);
            } else {
                // On failure, key 49 carries the status name and key 29 its ordinal. A null result
                // uses "Empty data" and "-1" in the same keys.
                profilingResults.put(49, tmxStatusCode + "");
                profilingResults.put(29, tmxStatusCode.ordinal() + "");
                GATracker.getInstance().trackEvent(category, action, label, profilingResults);
            }
        } else {
            profilingResults.put(49, "Empty data");
            profilingResults.put(29, "-1");
            GATracker.getInstance().trackEvent(category, action, label, profilingResults);
        }
    }
}
