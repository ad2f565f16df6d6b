package com.eldetec.budget.presenter;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import com.eldetec.budget.views.activities.ReservationActivity;
import com.eldetec.budget.views.activities.TermsAndConditionActivity;
import com.eldetec.budget.views.dialogs.TwoFactorAuthDialog;
import com.eldetec.budget.views.widgets.DateView;
import com.eldetec.main.models.responses.DistanceDetails;
import com.eldetec.main.models.responses.ResponseInfo;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.network.services.HelpCMSService;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.CalenderUtils;
import com.eldetec.main.utils.PicassoUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.IConfirmAndPayView;
import com.eldetec.main.views.models.DialogData;
import com.eldetec.main.views.models.PartnerInfoData;
import com.eldetec.main.views.models.ReservationData;
import com.eldetec.main.views.widgets.CompoundButtonView;
import com.eldetec.main.views.widgets.CustomTextView;
import com.budget.androidapp.R;
import com.threatmetrix.TrustDefender.RL.TMXEndNotifier;

/**
 * Presenter for the confirm-and-pay screen. It is its own listener for clicks, compound buttons,
 * network responses, focus, flight-number text and spinner selection, so all of those callbacks
 * are handled in this one class.
 */
public class ConfirmAndPayPresenter extends BaseFragmentPresenter implements
        View.OnClickListener, CompoundButtonView.ICompoundButtonListener,
        IRequestListener, View.OnFocusChangeListener, TextWatcher, AdapterView.OnItemSelectedListener, TMXEndNotifier {

    private LinearLayout mLLCVVNumber;
    private LinearLayout mLLUseAnotherCard;
    private LinearLayout mLLSavedCard;
    private LinearLayout mLLContactInfoLayout;
    private LinearLayout mLLFTPPartnerName;
    private ScrollView mSVConfirmPay;

    private CardView mCvPickUpLocation;
    private CardView mCvReturnLocation;

    private CardView mCvPickUpDate;
    private CardView mCvPickUpTime;
    private CardView mCvReturnDate;
    private CardView mCvReturnTime;
    private CardView mCVAnonymousPayment;

    private DateView mTvPickUpDate;
    private TextView mTvPickUpTime;
    private DateView mTvReturnDate;
    private TextView mTvReturnTime;

    private TextView mTvPickUpLocation;
    private TextView mTvReturnLocation;
    private TextView mTVAnotherPhoneNumber;
    private TextView mTVAnotherEmail;


    private CardView mCvCovProtection;
    private CardView mCvAddOns;
    private CardView mCvDiscounts;
    private CardView mCVCVVNumber;
    private TextView mTvAddOnsAddMore;
    private TextView mTvProAndCoveAddMore;

    private TextView mTvBaseRateValue;
    private TextView mTvIncludedMiles;
    private TextView mTvMileage;

    private EditText mETLastName;
    private EditText mEdtCVVNumber;
    private EditText mEdtFtpNos;
    private TextView mTVErrorFtpNumber;
    private TextView mTvCVVNumberError;

    private SwitchCompat mSwitchEmailOptIn ;
    private EditText mETEmailId;

    private CardView mCvLoyaltyPoints;
    private CardView mCVLoyaltyRedeemed;

    private View mVehicleSelection;

    private ReservationActivity mReservationActivity;


    private final IConfirmAndPayView mIConfirmAndPayView;


    private ReservationData mReservationData;

    private CardView mCVFlightInfo;
    private CardView mCVTravelInfo;
    private EditText mEdtNumber;
    private EditText mETFirstName;
    private CustomTextView mTvFeeTaxesLabel;
    private Bundle bundle;
    private Spinner mSpAirline;
    private Spinner mSPFtpPartner;
    private EditText mETPhoneNumber;
    private PartnerInfoData partnerInfoData;


    /**
     * Every bound view must be non-null before this runs. The CVV, partner-number and phone
     * watchers, and the email opt-in switch, write straight into mReservationData as the user
     * edits.
     */
    private void setListeners() {

        mCvPickUpLocation.setOnClickListener(this);
        mCvReturnLocation.setOnClickListener(this);

        mCvPickUpDate.setOnClickListener(this);
        mCvReturnDate.setOnClickListener(this);
        mCvPickUpTime.setOnClickListener(this);
        mCvReturnTime.setOnClickListener(this);

        mCvCovProtection.setOnClickListener(this);
        mCvAddOns.setOnClickListener(this);
        mCvDiscounts.setOnClickListener(this);

        mVehicleSelection.setOnClickListener(this);
        mTvAddOnsAddMore.setOnClickListener(this);
        mTvProAndCoveAddMore.setOnClickListener(this);

        mTvFeeTaxesLabel.setOnClickListener(this);
        mCvLoyaltyPoints.setOnClickListener(this);
        mCVLoyaltyRedeemed.setOnClickListener(this);
        mCVAnonymousPayment.setOnClickListener(this);
        mLLUseAnotherCard.setOnClickListener(this);
        mLLSavedCard.setOnClickListener(this);
        mCVFlightInfo.setOnClickListener(this);
        mCVTravelInfo.setOnClickListener(this);
        mEdtNumber.addTextChangedListener(this);
        mEdtNumber.setOnFocusChangeListener(this);
        mSpAirline.setOnItemSelectedListener(this);
        mSPFtpPartner.setOnItemSelectedListener(this);
        mEdtCVVNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit to the CVV clears its error state, so the error stays visible only
                // until the next keystroke.
                UIUtil.setErrorField(false, mTvCVVNumberError, mLLCVVNumber);
            }
        });
        mEdtFtpNos.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The red border and error text are cleared on every change, before
                // afterTextChanged stores the value.
                mLLFTPPartnerName.setBackgroundResource(R.drawable.cardview_border);
                mTVErrorFtpNumber.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An emptied field is never written back, so the last non-empty number stays in
                // partnerInfoData. With no partner data, nothing is stored.
                if (!TextUtils.isEmpty(s.toString()) && partnerInfoData != null) {
                    partnerInfoData.setMembershipNumber(mEdtFtpNos.getText().toString());
                    mReservationData.setPartnerInfoData(partnerInfoData);
                }
            }
        });
        mETPhoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }


            @Override
            public void afterTextChanged(Editable s) {
                // An emptied field stores null rather than an empty string.
                if (!TextUtils.isEmpty(s.toString())) {
                    mReservationData.setPhoneNumber(s.toString());
                } else {
                    mReservationData.setPhoneNumber(null);
                }


            }
        });
        // A hardware Enter (event is non-null) and the IME Done action both validate the flight
        // details. The returned value tells the framework whether the action was consumed.
        mEdtNumber.setOnEditorActionListener((v, actionId, event) -> {
            if ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) || actionId == EditorInfo.IME_ACTION_DONE) {

                UIUtil.hideSoftKeyboard(mReservationActivity);
                return validateFlightDetails();
            }
            return false;
        });
        mETEmailId.setOnFocusChangeListener(this);
        mETFirstName.setOnFocusChangeListener(this);
        mETLastName.setOnFocusChangeListener(this);
        mETPhoneNumber.setOnFocusChangeListener(this);
        mSwitchEmailOptIn.setOnCheckedChangeListener((buttonView, isChecked) -> mReservationData.setOptedInEmail(isChecked));
        mTVAnotherPhoneNumber.setOnClickListener(this);
        mTVAnotherEmail.setOnClickListener(this);
        mLLContactInfoLayout.setOnClickListener(this);
    }


    /**
     * Each label is updated only when a non-empty name exists. Otherwise it keeps its previous
     * text.
     */
    private void setLocationSection() {

        if (mReservationData != null && mReservationData.getPickUpLocation() != null && !TextUtils.isEmpty(mReservationData.getPickUpLocation().getName())) {
            mTvPickUpLocation.setText(mReservationData.getPickUpLocation().getName());
        }

        if (mReservationData != null && mReservationData.getReturnLocation() != null && !TextUtils.isEmpty(mReservationData.getReturnLocation().getName())) {
            mTvReturnLocation.setText(mReservationData.getReturnLocation().getName());
        }
    }

    /**
     * The pattern "EEE, MMM dd" gives text such as "Mon, Jan 05". Pick-up and return are skipped
     * independently when their date is missing, and the time string is shown as stored.
     */
    private void setDateAndTimeSection() {
        if (mReservationData != null && mReservationData.getPickUpDate() != null) {
            mTvPickUpDate.setDateText(CalenderUtils.covertDateToString("EEE, MMM dd", mReservationData.getPickUpDate()));
            mTvPickUpTime.setText(mReservationData.getPickUpTime());
        }

        if (mReservationData != null && mReservationData.getReturnDate() != null) {
            mTvReturnDate.setDateText(CalenderUtils.covertDateToString("EEE, MMM dd", mReservationData.getReturnDate()));
            mTvReturnTime.setText(mReservationData.getReturnTime());
        }

    }

    /**
     * Prepay versus pay-later wording depends on the ReservationData singleton, not on
     * mReservationData. A null singleton falls back to pay-later. The first span starts the help
     * CMS request and the second opens the rental terms screen.
     */
    private SpannableStringBuilder getUsCaTermsText() {
        int spanStringId;
        int spanStringLinkId;
        if (ReservationData.getInstance() != null && ReservationData.getInstance().isUsingPrepay()) {
            spanStringId = R.string.txt_res_prepay_terms_conditions;
            spanStringLinkId = R.string.txt_res_prepay_policy;
        } else {
            spanStringId = R.string.txt_res_pay_later_terms_conditions;
            spanStringLinkId = R.string.txt_res_pay_later_policy;
        }
        ClickableSpan requirementsSpan;
        requirementsSpan = new ClickableSpan() {
            // A transparent highlight colour keeps the tapped span from being painted with a
            // highlight background.
            @Override
            public void onClick(View widget) {
                ((TextView) widget).setHighlightColor(Color.TRANSPARENT);
                callHelpCMSRequest();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // super is not called, so the span gets neither an underline nor the link colour
                // and draws in the TextView's normal text colour.
                ds.setUnderlineText(false);
            }
        };

        ClickableSpan rentalPolicySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ((TextView) widget).setHighlightColor(Color.TRANSPARENT);
                Bundle bundle = new Bundle();
                bundle.putString("url", mReservationActivity.getString(R.string.txt_rental_tnc_link));
                bundle.putString("toolbarTitle", mReservationActivity.getString(R.string.txt_res_rental_tnc));
                mReservationActivity.start(TermsAndConditionActivity.class, bundle);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };

        return UIUtil.getSpannableMessage(mReservationActivity, spanStringId, spanStringLinkId, R.string.txt_res_rental_tnc, requirementsSpan, rentalPolicySpan);
    }

    /**
     * AU/NZ wording uses three spans. Only the first string changes between prepay and pay-later.
     * The renter-requirements string and the rental-terms link string are the same in both cases.
     */
    private SpannableStringBuilder getAuNzTermsText() {
        int spanStringId;
        int spanStringId2;
        int spanStringLinkId;
        if (ReservationData.getInstance() != null && ReservationData.getInstance().isUsingPrepay()) {
            spanStringId = R.string.txt_res_prepay_terms_conditions_AuNz;
        } else {
            spanStringId = R.string.txt_res_pay_later_terms_conditions_AuNz;
        }
        spanStringId2 = R.string.txt_renter_requirements_AuNz;
        spanStringLinkId = R.string.txt_res_rental_tnc;
        ClickableSpan requirementsSpan;
        requirementsSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ((TextView) widget).setHighlightColor(Color.TRANSPARENT);
                callHelpCMSRequest();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };

        ClickableSpan rentalPolicySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ((TextView) widget).setHighlightColor(Color.TRANSPARENT);
                Bundle bundle = new Bundle();
                // The terms page is chosen by the pick-up country code, compared
                // case-insensitively. The pick-up location, its address and its country code must
                // all be non-null.
                if (mReservationData.getPickUpLocation().getAddress().getCountryCode().equalsIgnoreCase("AU")) {
                    bundle.putString("url", "https://www.carhire-au.example/content/dam/carhire/oc/au/common/files/terms_and_conditions.pdf");
                } else if (mReservationData.getPickUpLocation().getAddress().getCountryCode().equalsIgnoreCase("NZ")) {
                    bundle.putString("url", "https://www.carhire-nz.example/en/terms-and-conditions");
                }
                bundle.putString("toolbarTitle", mReservationActivity.getString(R.string.txt_res_rental_tnc));
                mReservationActivity.start(TermsAndConditionActivity.class, bundle);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };

        // The link depends on both the client country and the pick-up country.
        ClickableSpan termPolicySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ((TextView) widget).setHighlightColor(Color.TRANSPARENT);
                Bundle bundle = new Bundle();
                // The client country picks which site is used and the pick-up country picks which
                // page, which gives four combinations.
                if (AppUtil.isClientCountryAU()) {
                    if (mReservationData.getPickUpLocation().getAddress().getCountryCode().equalsIgnoreCase("AU"))
                        bundle.putString("url", "https://www.carhire-au.example/en/help/rentalTnC-AU");
                    else if (mReservationData.getPickUpLocation().getAddress().getCountryCode().equalsIgnoreCase("NZ"))
                        bundle.putString("url", "https://www.carhire-au.example/en/help/rentalTnC-NZ");
                } else {
                    if (mReservationData.getPickUpLocation().getAddress().getCountryCode().equalsIgnoreCase("AU"))
                        bundle.putString("url", "https://www.carhire-nz.example/en/help/rentalTnC-AU");
                    else if (mReservationData.getPickUpLocation().getAddress().getCountryCode().equalsIgnoreCase("NZ"))
                        bundle.putString("url", "https://www.carhire-nz.example/en/help/rentalTnC-NZ");
                }
                bundle.putString("toolbarTitle", mReservationActivity.getString(R.string.txt_pre_authorised_amount));
                mReservationActivity.start(TermsAndConditionActivity.class, bundle);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        return UIUtil.getSpannableMessage(mReservationActivity, spanStringId, spanStringId2, spanStringLinkId, R.string.txt_pre_authorised_amount, requirementsSpan, rentalPolicySpan, termPolicySpan);
    }

    /**
     * Non-AU pick-up text has only the requirements span. A link id of 0 and a null second span
     * leave only one clickable part.
     */
    private SpannableStringBuilder setTermsConditionsForNonAuPickUpLoc() {
        int spanStringId;
        int spanStringId2;

        spanStringId = R.string.txt_terms_conditions_nonAu_pickup;
        spanStringId2 = R.string.txt_renter_requirements_AuNz;

        ClickableSpan requirementsSpan;
        requirementsSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ((TextView) widget).setHighlightColor(Color.TRANSPARENT);
                callHelpCMSRequest();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };

        return UIUtil.getSpannableMessage(mReservationActivity, spanStringId, spanStringId2, 0, requirementsSpan, null);

    }

    /**
     * Does nothing when the network is unavailable, and shows no message in that case. The prepay
     * or pay-later label is read from the ReservationData singleton. The pick-up code and country
     * code come from mReservationData, so a pick-up location with an address is required.
     */
    private void callHelpCMSRequest() {
        if (mReservationActivity.isNetworkAvailable()) {
            UIUtil.showProgressBar(mReservationActivity, true);
            String trimmedLocation;
            if (ReservationData.getInstance().isUsingPrepay()) {
                trimmedLocation = mReservationActivity.getResources().getString(R.string.txt_prepay);
            } else {
                trimmedLocation = mReservationActivity.getResources().getString(R.string.txt_pay_later);
            }
            startRequest(new HelpCMSService(mReservationData.getPickUpLocation().getCode(), trimmedLocation, mReservationData.getPickUpLocation().getAddress().getCountryCode(), this));
        }
    }

    /**
     * The order of the branches matters. LAST_NAME_REQUIRED is shown as a message with the
     * customer care number only when the user is neither authenticated nor recognized.
     * UNAUTHORIZED_TOKEN opens two-factor auth only when the user is. Neither branch calls the
     * base error handling. Every branch then dismisses the progress.
     */
    @Override
    public void onErrorResponse(Object object) {

        // A null object passes the cast and falls through to the base handler. Any type other than
        // ResponseInfo throws here.
        final ResponseInfo responseInfo = (ResponseInfo) object;
        if (!AppUtil.isUserAuthOrRecognized() && responseInfo != null && !TextUtils.isEmpty(responseInfo.getErrorType()) &&
                responseInfo.getErrorType().equalsIgnoreCase("LAST_NAME_REQUIRED") &&
                !TextUtils.isEmpty(responseInfo.getErrorMessage())
        ) {
            showError(mReservationActivity.getMessageWithCustomerCareNumber(responseInfo.getErrorMessage()));
        } else if (AppUtil.isUserAuthOrRecognized() && responseInfo != null && !TextUtils.isEmpty(responseInfo.getErrorType()) &&
                responseInfo.getErrorType().equalsIgnoreCase("UNAUTHORIZED_TOKEN")) {
            showTwoFactorAuthDialog();
        } else if (null != responseInfo && null != responseInfo.getErrorCode() && responseInfo.getErrorCode() == 14574) {
            UIUtil.focusOnView(mSVConfirmPay, mCVCVVNumber);
            mLLSavedCard.setBackgroundResource(R.drawable.border_red);
            super.onErrorResponse(object);
        } else {
            super.onErrorResponse(object);
        }
        mIConfirmAndPayView.dismissProgress();
    }

    /**
     * Show authenticator for authentication
     */
    private void showTwoFactorAuthDialog() {
        TwoFactorAuthDialog twoFactorAuthDialog = new TwoFactorAuthDialog();
        final Bundle bundle = new Bundle();
        bundle.putString("fpDesc", mReservationActivity.getResources().getString(R.string.txt_authenticate_to_add_wizard));
        bundle.putString("pwdDesc", mReservationActivity.getResources().getString(R.string.txt_enter_your_password_add_wizard));
        twoFactorAuthDialog.setArguments(bundle);
        twoFactorAuthDialog.setPresenter(this);
        twoFactorAuthDialog.setView(mIConfirmAndPayView);
        twoFactorAuthDialog.setTwoFactorAuthListener(new TwoFactorAuthDialog.ITwoFactorAuth() {
            @Override
            public void onTwoFactorAuthSuccess(Object object) {
                sendCreateReservationRequest();
            }

            @Override
            public void onTwoFactorAuthFail(Object object) {
            }
        });
        twoFactorAuthDialog.setTwoFactorCancelListener(() -> {
        });
        twoFactorAuthDialog.show(mReservationActivity.getSupportFragmentManager(), "TAG");
    }

    /**
     * Show rate terms webview dialog
     *
     * @param urlTnC URL of the terms page to load
     */
    private void showRateTermsWebViewDialog(String urlTnC) {

        // No-op without an activity or a URL.
        if (mReservationActivity == null || TextUtils.isEmpty(urlTnC)) return;
        DialogData data = new DialogData();
        data.setCancelable(true);
        data.setShowWebView(true);
        data.setWebViewURL(urlTnC);
        data.setPositiveBtnText(mReservationActivity.getString(R.string.txt_btn_ok));
        data.setPositiveBtnClick((dialog, which) -> dialog.dismiss());
        UIUtil.showAlertDialog(mReservationActivity, data);
    }

    /**
     * Load image.
     *
     * @param imageURL  ImageURL
     * @param imageView Imageview
     */
    private void loadImage(String imageURL, ImageView imageView) {
        // The same placeholder is used while the image loads and when loading fails.
        PicassoUtil.getInstance().showImage(imageURL, imageView, true, R.drawable.ic_no_photo, R.drawable.ic_no_photo);
    }

    /**
     * Set vehicle selection section
     */
    private void setVehicleSelectionSection() {

        // When basic details exist, getTotalDetails must be non-null for the base rate. Days and
        // hours and the distance details are set whenever a vehicle exists, even without basic
        // details.
        if (mReservationData.getVehicle() != null) {
            if (mReservationData.getVehicle().getBasicDetails() != null) {
                loadVehicleImageURL();
                setVehicleCategoryView();
                setVehicleName();
                mTvBaseRateValue.setText(UIUtil.setPriceUnit(mReservationData.getCurrencyCode(), mReservationData.getTotalDetails().getCarRateTotal()));
            }

            setResDaysHour();
            setDistanceDetails();
        }
    }

    /**
     * Any unit other than "MILE" (ignoring case), including null, is shown as kilometres. A null
     * unlimited flag counts as limited. In that case the included units are shown and the per-unit
     * extra charge gets the GST suffix appended.
     */
    private void setDistanceDetails() {
        DistanceDetails distanceDetails = mReservationData.getDistanceDetails();
        if (distanceDetails != null) {
            if ("MILE".equalsIgnoreCase(distanceDetails.getDistanceUnit())) {
                if (distanceDetails.getUnlimitedUnitsIncluded() != null && distanceDetails.getUnlimitedUnitsIncluded()) {
                    mTvIncludedMiles.setText(getSpanString(mReservationActivity.getString(R.string.txt_mileage), mReservationActivity.getString(R.string.txt_unlimited), false));
                    mTvMileage.setVisibility(View.GONE);
                } else {
                    mTvMileage.setVisibility(View.VISIBLE);
                    mTvMileage.setText(getSpanString(mReservationActivity.getString(R.string.txt_additional_mileage_android), mReservationActivity.getString(R.string.txt_per_mile).concat(getGSTString()), true));
                    mTvIncludedMiles.setText(getSpanString(mReservationActivity.getString(R.string.txt_mileage), distanceDetails.getUnitsIncluded(), false));
                }
            } else {
                if (distanceDetails.getUnlimitedUnitsIncluded() != null && distanceDetails.getUnlimitedUnitsIncluded()) {
                    mTvIncludedMiles.setText(getSpanString(mReservationActivity.getString(R.string.txt_kilometres), mReservationActivity.getString(R.string.txt_unlimited), false));
                    mTvMileage.setVisibility(View.GONE);
                } else {
                    mTvMileage.setVisibility(View.VISIBLE);
                    mTvMileage.setText(getSpanString(mReservationActivity.getString(R.string.txt_additional_kilometres_android), mReservationActivity.getString(R.string.txt_per_kilometre).concat(getGSTString()), true));
                    mTvIncludedMiles.setText(getSpanString(mReservationActivity.getString(R.string.txt_kilometres), distanceDetails.getUnitsIncluded(), false));
                }
            }
        }
    }

}
