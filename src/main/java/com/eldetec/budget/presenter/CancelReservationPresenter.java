/*
 * Runs the reservation cancellation screen: it reads the reservation passed in the launching
 * intent, fills the email field, and picks either the prepaid layout (fee card, acceptance
 * checkbox, refund text) or the pay-later layout. When the stored customer has more than one
 * email, a dialog lets the user pick one; its index is kept and sent with the request. Both cancel
 * buttons go through one validation method, which builds the request and starts the service with
 * this presenter as listener. The success and error callbacks then refresh cached data and show a
 * confirmation or error dialog. initViews must run before updateDisplay, because the display code
 * writes into the view fields that initViews assigns.
 */
package com.eldetec.budget.presenter;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.eldetec.budget.analytics.EcomTrackingBudget;
import com.eldetec.budget.utils.UserPreferences;
import com.eldetec.budget.views.activities.BaseActivity;
import com.eldetec.budget.views.activities.CancelReservationActivity;
import com.eldetec.budget.views.activities.HomeActivity;
import com.eldetec.budget.views.dialogs.CustomAlertDialog;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.models.requests.CancelReservationRequest;
import com.eldetec.main.models.requests.EnhancedCustomer;
import com.eldetec.main.models.requests.PrepayInfo;
import com.eldetec.main.models.requests.ReservationDetails;
import com.eldetec.main.models.responses.BasicDetails;
import com.eldetec.main.models.responses.CancelReservationResponse;
import com.eldetec.main.models.responses.Customer;
import com.eldetec.main.models.responses.Email;
import com.eldetec.main.models.responses.RatesDetails;
import com.eldetec.main.models.responses.ReservationResponseDetails;
import com.eldetec.main.models.responses.ResponseInfo;
import com.eldetec.main.models.responses.RetrieveReservationResponse;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.network.services.CancelReservationService;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.LocalyticsUtil;
import com.eldetec.main.utils.TextWatcherAdapter;
import com.eldetec.main.utils.ToastUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.ICancelReservationView;
import com.eldetec.main.views.models.DialogData;
import com.eldetec.main.views.widgets.CompoundButtonView;
import com.eldetec.main.views.widgets.CustomTextView;
import com.budget.androidapp.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Acts as click listener for the plain buttons, as listener for the prepaid compound buttons, and
 * as the network callback for the cancel request, so all three routes end in the methods below.
 */
public class CancelReservationPresenter extends BaseActivityPresenter implements View.OnClickListener,
        CompoundButtonView.ICompoundButtonListener, IRequestListener {

    /**
     * Used as the fragment tag for both the confirmation and the error dialog.
     */
    private static final String TAG = CancelReservationPresenter.class.getSimpleName();

    /**
     * Index of the email chosen in the selection dialog, sent as the email indicator of the
     * request; it stays 0 until the user confirms a different address in the dialog.
     */
    private int selectedEmailPosition = 0;
    private CancelReservationActivity mActivity;
    private CheckBox mCbAcceptCancellation;
    private EditText mEdtEmail;
    private TextView mTxtInvalidEmail;
    private RelativeLayout mEmailLayout;
    /**
     * Built only when initViews finds more than one enhanced email for the stored customer;
     * otherwise it is never assigned here.
     */
    private List<String> mEmailList;
    private ReservationResponseDetails mReservationResponseDetails;
    private ICancelReservationView iCancelReservationView;
    private CustomTextView mCancellationFee;
    private CardView mCvCancellationAmt;
    private TextView mTxtCancelSubtext;
    private TextView mTxtRefund;

    public CancelReservationPresenter(ICancelReservationView view) {
        super(view);
        iCancelReservationView = view;
    }

    @Override
    public void onCreate(BaseActivity baseActivity, Bundle savedInstanceState) {
        super.onCreate(baseActivity, savedInstanceState);
        // The cast requires the hosting activity to be CancelReservationActivity; any other
        // BaseActivity throws ClassCastException here.
        mActivity = (CancelReservationActivity) baseActivity;
        configureToolbar();
        // May be null when the extra is absent; updateDisplay then leaves every view as the layout
        // declares it.
        mReservationResponseDetails = mActivity.getIntent().getParcelableExtra(
                "ReservationResponseDetails");
        // Views must be bound before updateDisplay, which sets text and visibility on these
        // fields.
        initViews();
        updateDisplay();
        GATracker.getInstance().trackScreen("Cancel Reservation");
    }

    private void configureToolbar() {
        mActivity.configureToolbar(mActivity.getDrawable(R.drawable.ic_back_navigation_orange));
        mActivity.setToolbarColor(ContextCompat.getColor(mActivity, R.color.color_white), ContextCompat.getColor(mActivity, R.color.colorSecondary));
        mActivity.setToolbarTitle(mActivity.getString(R.string.txt_confirm_reservation_cancellation));
        AppUtil.drawBehindStatusBar(mActivity.getWindow(), mActivity);
    }

    private void updateDisplay() {
        // Prefills the email with the reservation's first address. Prepaid layout is chosen only
        // when prepay info exists and its indicator is true; a missing prepay block falls to
        // pay-later.
        if (mReservationResponseDetails != null) {
            if (mReservationResponseDetails.getCustomerInfo() != null &&
                    !UIUtil.isEmptyList(mReservationResponseDetails.getCustomerInfo().getEmails())) {
                mEdtEmail.setText(mReservationResponseDetails.getCustomerInfo().getEmails().get(0).getEmail());
            }
            if (mReservationResponseDetails.getPrepayInfo() != null &&
                    mReservationResponseDetails.getPrepayInfo().isPrepayIndicator()) {
                setPrepayData();
            } else {
                setPayLaterData();
            }
        }
    }

    /**
     * With no basic details neither button group is toggled, so the currency code it supplies is
     * always available to the code below.
     */
    private void setPrepayData() {
        if (mReservationResponseDetails != null) {
            BasicDetails basicDetails = mReservationResponseDetails.getBasicDetails();
            PrepayInfo prepayInfo = mReservationResponseDetails.getPrepayInfo();
            RatesDetails rates = mReservationResponseDetails.getRates();
            if (basicDetails != null) {
                String currencyCode = basicDetails.getCurrencyCode();
                mCbAcceptCancellation.setVisibility(View.VISIBLE);
                setPrepayInfoData(basicDetails, prepayInfo, rates, currencyCode);
                findView(mActivity, R.id.rl_fee_compound_buttons).setVisibility(View.VISIBLE);
                findView(mActivity, R.id.rl_no_fee_buttons).setVisibility(View.GONE);
            }
        }
    }

    /**
     * All three amounts are parsed with Double.parseDouble, so a non-numeric string throws
     * NumberFormatException and a null one throws NullPointerException before any view changes.
     */
    private void setPrepayInfoData(BasicDetails basicDetails, PrepayInfo prepayInfo, RatesDetails rates, String currencyCode) {
        if (prepayInfo != null) {
            String cancellationFeeZeroCheck = prepayInfo.getCancellationFee();
            String noShowFeeZeroCheck = prepayInfo.getNoShowFee();
            String cancellationFee = UIUtil.setPriceUnit(currencyCode, cancellationFeeZeroCheck);
            String noShowFee = UIUtil.setPriceUnit(currencyCode, noShowFeeZeroCheck);
            double noShowFeeWithoutUnit = Double.parseDouble(prepayInfo.getNoShowFee());
            double cancellationFeeWithoutUnit = Double.parseDouble(prepayInfo.getCancellationFee());
            double chargedAmountWithoutUnit = Double.parseDouble(prepayInfo.getChargedAmount());
            String indicator = prepayInfo.getCancelOrNoShowIndicator();
            UIUtil.setPriceUnit(prepayInfo.getCurrencyCode(),
                    prepayInfo.getChargedAmount());

            // AU and NZ clients get the per-indicator wording ("N" uses the no-show fee, "C" the
            // cancellation fee plus the fee card, anything else the generic prepaid text); every
            // other country goes through setUsCaData.
            if (AppUtil.getClientLocaleCountryCode().equalsIgnoreCase("AU")
                    || AppUtil.getClientLocaleCountryCode().equalsIgnoreCase("NZ")) {
                if (Objects.equals(indicator, "N")) {
                    setCancleSubtextAndRefund(noShowFee, prepayInfo, currencyCode, noShowFeeWithoutUnit,
                            chargedAmountWithoutUnit, R.string.txt_cancel_subtext_prepay_within);
                } else if (Objects.equals(indicator, "C")) {
                    setCancleSubtextAndRefund(cancellationFee, prepayInfo, currencyCode, cancellationFeeWithoutUnit,
                            chargedAmountWithoutUnit, R.string.txt_cancel_subtext_prepay_prior);
                    mCvCancellationAmt.setVisibility(View.VISIBLE);
                    mCancellationFee.setText(cancellationFee);
                } else {
                    setTvRefundVisibility(cancellationFee);
                }
            } else {
                setUsCaData(cancellationFee, noShowFee, basicDetails, rates, currencyCode, chargedAmountWithoutUnit, indicator);
            }
        }
    }

    /**
     * Past pickup hides the refund line and shows only the past-pickup text. Otherwise, when rate
     * totals exist, the refund line is shown and the indicator picks the fee. An indicator other
     * than "N" or "C" leaves the refund line visible with whatever text it already held.
     */
    private void setUsCaData(String cancellationFee, String noShowFee, BasicDetails basicDetails,
                             RatesDetails rates, String currencyCode, double chargedAmountWithoutUnit, String indicator) {
        if (basicDetails.isPastPickupDateTime()) {
            // Pickup time has passed: show the past-pickup message without a refund line.
            mTxtRefund.setVisibility(View.GONE);
            mTxtCancelSubtext.setText(mActivity.getString(R.string.txt_cancel_subtext_prepay_past_pickup));
        } else if (rates != null && rates.getTotals() != null) {
            // Refund message
            String chargedAmount = UIUtil.setPriceUnit(currencyCode, String.valueOf(chargedAmountWithoutUnit));
            mTxtRefund.setVisibility(View.VISIBLE);

            if (Objects.equals(indicator, "N")
                    && rates.getTotals() != null) {
                setCancelSubtext(noShowFee, R.string.txt_cancel_subtext_prepay);
                mTxtRefund.setText(mActivity.getString(R.string.txt_refund_msg, chargedAmount, noShowFee));
            } else if (Objects.equals(indicator, "C")) {
                // Only the "C" case reveals the fee card, because it displays the cancellation
                // fee.
                mCvCancellationAmt.setVisibility(View.VISIBLE);
                mCancellationFee.setText(cancellationFee);
                setCancelSubtext(cancellationFee, R.string.txt_cancel_subtext_prepay);
                mTxtRefund.setText(mActivity.getString(R.string.txt_refund_msg, chargedAmount, cancellationFee));
            }
        }
    }

    /**
     * Formats the given string resource with the fee as its single argument.
     */
    private void setCancelSubtext(String cancellationFee, int txtCancelSubtextPrepay) {
        mTxtCancelSubtext.setText(mActivity.getString(txtCancelSubtextPrepay, cancellationFee));
    }

    /**
     * The refund text quotes the full charged amount, not the difference. Example: charged 100.00
     * and fee 25.00 gives 100 > 25, so the more-amount message is used; charged 25.00 and fee
     * 25.00 gives the equal-amount message.
     */
    private void setCancleSubtextAndRefund(String cancellationFee, PrepayInfo prepayInfo, String currencyCode, double cancellationFeeWithoutUnit,
                                           double chargedAmountWithoutUnit, int txtCancelSubtextPrepayPrior) {
        setCancelSubtext(cancellationFee, txtCancelSubtextPrepayPrior);
        String priceUnit = UIUtil.setPriceUnit(currencyCode, prepayInfo.getChargedAmount());
        if (chargedAmountWithoutUnit > cancellationFeeWithoutUnit) {
            mTxtRefund.setText(mActivity.getString(R.string.txt_refund_msg_more_amount,
                    priceUnit));
        } else {
            mTxtRefund.setText(mActivity.getString(R.string.txt_refund_msg_equal_amount,
                    priceUnit));
        }
    }

    private void setTvRefundVisibility(String cancellationFee) {
        // Basic details are non-null here because setPrepayData only reaches this path after
        // checking them.
        if (mReservationResponseDetails.getBasicDetails().isPastPickupDateTime()) {
            mTxtRefund.setVisibility(View.GONE);
            mTxtCancelSubtext
                    .setText(mActivity.getString(R.string.txt_cancel_subtext_prepay_past_pickup));
        } else {
            setCancelSubtext(cancellationFee, R.string.txt_cancel_subtext_prepay);
            mTxtRefund.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hiding the checkbox is what lets callCancelReservationService skip the fee-acceptance check
     * for pay-later reservations.
     */
    private void setPayLaterData() {
        mTxtCancelSubtext.setText(mActivity.getString(R.string.txt_cancel_subtext));
        findView(mActivity, R.id.rl_fee_compound_buttons).setVisibility(View.GONE);
        findView(mActivity, R.id.rl_no_fee_buttons).setVisibility(View.VISIBLE);
        mCbAcceptCancellation.setVisibility(View.GONE);
        mTxtRefund.setVisibility(View.GONE);
    }

    /**
     * Initialize screen views
     */
    private void initViews() {
        mTxtCancelSubtext = findView(mActivity, R.id.txt_cancel_subtext);
        mTxtInvalidEmail = findView(mActivity, R.id.tv_incorrect_email);
        mEmailLayout = findView(mActivity, R.id.rl_email);
        // Tapping the screen's root container only hides the soft keyboard.
        findView(mActivity, R.id.ll_cancel_res).setOnClickListener(this);
        mEdtEmail = findView(mActivity, R.id.edt_wizard_email);
        mTxtRefund = findView(mActivity, R.id.txt_refund);
        mCancellationFee = findView(mActivity, R.id.txt_cancellation_fee_value);
        mCvCancellationAmt = findView(mActivity, R.id.cv_cancel_fee);

        TextView txtSelectEmail = findView(mActivity, R.id.txt_select_email);

        mCbAcceptCancellation = findView(mActivity, R.id.cb_accept);
        Button mBtnNeverMind = findView(mActivity, R.id.btn_never_mind);
        findView(mActivity, R.id.btn_cancel_res).setOnClickListener(this);
        mBtnNeverMind.setOnClickListener(this);
        txtSelectEmail.setOnClickListener(this);

        // The compound buttons belong to the prepaid layout; their primary and secondary clicks
        // arrive in onPrimaryButtonClick and onSecondaryButtonClick.
        CompoundButtonView mFeeCompoundButtons = findView(mActivity, R.id.fee_compound_buttons);
        mFeeCompoundButtons.setButtonText(R.string.txt_btn_cancel_res, R.string.txt_btn_never_mind);
        mFeeCompoundButtons.setListener(this);
        mFeeCompoundButtons.setEnabled(true, true);

        // The email choices come from the stored customer profile, not from the reservation; the
        // select link appears only when that profile has two or more emails.
        Customer customer = AppUtil.getCustomerData();
        if (customer != null && customer.getEnhancedElements() != null &&
                !UIUtil.isEmptyList(customer.getEnhancedElements().getEmails()) &&
                (customer.getEnhancedElements().getEmails().size() > 1)) {
            txtSelectEmail.setVisibility(View.VISIBLE);
            getEmailList(customer);
        } else {
            txtSelectEmail.setVisibility(View.GONE);
        }

        // afterTextChanged also fires on programmatic setText, including the clears done in
        // setAfterTextChanged, so that method re-enters once with empty text.
        mEdtEmail.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                setAfterTextChanged(s);
            }
        });
    }

    /**
     * Text containing '*' is cleared unless it equals the reservation email ignoring case, or,
     * when a customer email list exists, matches a list entry. The list is checked against the
     * trimmed text, while the reservation email is compared with the untrimmed text.
     */
    private void setAfterTextChanged(Editable s) {
        if (!UIUtil.isEmptyList(mEmailList)) {
            boolean isExist = false;
            for (int i = 0; i < mEmailList.size(); i++) {
                // The loop keeps running after a match; isExist only records whether any entry
                // matched.
                if (mEdtEmail.getText().toString().trim().equalsIgnoreCase(mEmailList.get(i)))
                    isExist = true;
            }
            //not in list
            if (!s.toString().equalsIgnoreCase(getReservationEmail()) && !isExist && mEdtEmail.getText().toString().trim().contains("*"))
                mEdtEmail.setText("");
        } else {
            if (s.toString().contains("*") && !s.toString().equalsIgnoreCase(getReservationEmail())) {
                // setText("") runs first and re-enters this method with empty text, which takes
                // the else branch and clears the warning. The two lines after it then show the
                // warning again, so their order is what leaves it visible.
                mEdtEmail.setText("");
                mTxtInvalidEmail.setVisibility(View.VISIBLE);
                mEmailLayout.setBackgroundResource(R.drawable.border_red);
            } else {
                mTxtInvalidEmail.setVisibility(View.GONE);
                mEmailLayout.setBackgroundResource(R.drawable.cardview_border);
            }
        }
    }

    /**
     * onClick of views
     *
     * @param view the view clicked
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel_res:
                callCancelReservationService();
                break;
            case R.id.btn_never_mind:
                iCancelReservationView.neverMindButtonClick();
                break;

            case R.id.ll_cancel_res:
                UIUtil.hideSoftKeyboard(mActivity);
                break;

            // The selection dialog opens preloaded with the current field text as the selected
            // address.
            case R.id.txt_select_email:
                final DialogData dialogData = new DialogData();
                setEmailData(dialogData);
                dialogData.setNegativeBtnClick(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                dialogData.setPositiveBtnClick(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        String selectedEmail = dialogData.getSelectedAwd();
                        String enteredEmail = mEdtEmail.getText().toString();
                        // A blank selection, or one equal to the current text ignoring case,
                        // changes nothing, so selectedEmailPosition keeps its previous value.
                        if (!TextUtils.isEmpty(selectedEmail) && !selectedEmail.equalsIgnoreCase(enteredEmail)) {
                            mEdtEmail.setText(selectedEmail);
                            selectedEmailPosition = dialogData.getSelectedPosition();
                        }
                    }
                });
                dialogData.setShowMultipleAwd(true);
                UIUtil.showAlertDialog(mActivity, dialogData);
                break;
        }
    }

    /**
     * Fill the email selection dialog data
     *
     * @param dialogData dialog data to fill
     */
    private void setEmailData(final DialogData dialogData) {
        // The select link is visible only after getEmailList has run, so the list passed here has
        // been built.
        dialogData.setawdData(mEmailList);
        dialogData
                .setSelectedAwd(!TextUtils.isEmpty(mEdtEmail.getText().toString()) ?
                        mEdtEmail.getText().toString() : "");
        dialogData.setTitle(mActivity.getString(R.string.txt_select_email_address));
        dialogData.setTitleIcon(R.drawable.ic_change_awd);
        dialogData.setNegativeBtnText(mActivity.getString(R.string.txt_btn_cancel));
        dialogData.setPositiveBtnText(mActivity.getString(R.string.btn_txt_confirm));
    }

    /**
     * onClick of Cancel cancel confirmation
     */
    @Override
    public void onPrimaryButtonClick() {
        // Primary is labelled as the cancel button in initViews, so it shares the plain cancel
        // button's path.
        callCancelReservationService();
    }

    /**
     * onClick of Never Mind to Cancel Reservation
     */
    @Override
    public void onSecondaryButtonClick() {
        iCancelReservationView.neverMindButtonClick();
    }

    /**
     * Initiate Cancel Reservation Service Call
     */
    private void callCancelReservationService() {

        // The checkbox is checked first and only when visible, which happens only on the prepaid
        // layout. Failing it shows a toast and clears any email warning, so only one problem is
        // flagged at a time.
        if (mCbAcceptCancellation.getVisibility() == View.VISIBLE && !mCbAcceptCancellation.isChecked()) {
            ToastUtil.showShortToast(mActivity,
                    mActivity.getResources().getString(R.string.txt_accept_fees));
            mTxtInvalidEmail.setVisibility(View.GONE);
            mEmailLayout.setBackgroundResource(R.drawable.cardview_border);
        } else if (TextUtils.isEmpty(mEdtEmail.getText().toString())) {
            mTxtInvalidEmail.setVisibility(View.VISIBLE);
            mEmailLayout.setBackgroundResource(R.drawable.border_red);
        } else {
            mTxtInvalidEmail.setVisibility(View.GONE);
            mEmailLayout.setBackgroundResource(R.drawable.cardview_border);

            // With no network, no request is built and no progress is shown.
            if (mActivity.isNetworkAvailable()) {
                iCancelReservationView.showProgress(true, this);
                ReservationDetails reservationDetails = new ReservationDetails();
                // Last name is sent as null when the reservation carries no customer info.
                reservationDetails.setLastName(mReservationResponseDetails.getCustomerInfo() != null
                        ? mReservationResponseDetails.getCustomerInfo().getLastName() : null);
                reservationDetails.setConfirmationNumber(mReservationResponseDetails.
                        getBasicDetails().getConfirmationNumber());

                if (mReservationResponseDetails.getCustomerInfo() != null
                        && !UIUtil.isEmptyList(mReservationResponseDetails.getCustomerInfo().getEmails())
                        && mEdtEmail.getText().toString().trim().equalsIgnoreCase(mReservationResponseDetails.
                        getCustomerInfo().getEmails().get(0).getEmail())) {
                    reservationDetails.setEmailAddress(mReservationResponseDetails.
                            getCustomerInfo().getEmails().get(0).getEmail());
                } else {
                    reservationDetails.setEmailAddress(mEdtEmail.getText().toString().trim());
                }
                CancelReservationRequest cancelReservationRequest =
                        new CancelReservationRequest(reservationDetails);

                EnhancedCustomer enhancedCustomer = new EnhancedCustomer();
                enhancedCustomer.setEmailInd(selectedEmailPosition);
                cancelReservationRequest.setEnhancedCustomer(enhancedCustomer);

                // Passing this as listener routes the outcome to onSuccessResponse or
                // onErrorResponse.
                new CancelReservationService(cancelReservationRequest, this).startService();
            }
        }
        // Runs on every call, so it is also recorded when validation fails or no network is
        // available.
        GATracker.getInstance().trackEvent("Cancel Reservation", "Cancel Confirm", "Cancel Penalty", 1L, null);
    }

    /**
     * Success response callback
     *
     * @param data response data received
     */
    @Override
    public void onSuccessResponse(Object data) {
        // Null data skips everything here, including dismissing the progress indicator.
        if (data != null) {
            trackGACancelReservation();
            CancelReservationResponse response = (CancelReservationResponse) data;
            // Signed-in or recognized users get their reservation list refreshed, and a positive
            // loyalty refund also reloads the profile; both start before the cached retrieve
            // response is cleared.
            if (AppUtil.isUserAuthOrRecognized()) {
                retrieveReservationList();
            }
            if (response.getLoyaltyPointsRefunded() > 0) {
                retrieveProfile();
            }
            RetrieveReservationResponse.setRetrieveReservationResponse(null);
            LocalyticsUtil.trackCancelResToLocalytics(mReservationResponseDetails, UserPreferences.getCommunicationPreferencesDetails());
            // Progress is dismissed before the confirmation dialog so the two do not overlap.
            iCancelReservationView.dismissProgress();
            showCancelConfDialog();
        }
    }

    /**
     * Error response callback
     *
     * @param data error response received
     */
    @Override
    public void onErrorResponse(Object data) {
        // A payload that is not a ResponseInfo throws ClassCastException; null data produces no
        // dialog and leaves progress as it was.
        ResponseInfo responseInfo = (ResponseInfo) data;
        if (responseInfo != null) {
            // Only a LAST_NAME_REQUIRED error with a message, for a user who is neither
            // authenticated nor recognized, gets the dialog that sends them back to reservation
            // search; every other error uses the base handling.
            if (!TextUtils.isEmpty(responseInfo.getErrorType()) && responseInfo.getErrorType().equalsIgnoreCase("LAST_NAME_REQUIRED") &&
                    !TextUtils.isEmpty(responseInfo.getErrorMessage()) && !AppUtil.isUserAuthOrRecognized()) {
                showError(mActivity.getMessageWithCustomerCareNumber(responseInfo.getErrorMessage()));
            } else {
                super.onErrorResponse(data);
            }
        }
    }

    /**
     * Display Cancel Confirmation Alert
     */
    private void showCancelConfDialog() {
        final CustomAlertDialog customAlertDialog = new CustomAlertDialog();
        final DialogData dialogData = new DialogData();
        // Not cancelable, so OK is the only way out, and it always goes to the home screen.
        dialogData.setCancelable(false);
        dialogData.setIcon(R.drawable.ic_check);
        dialogData.setTitle(mActivity.getString(R.string.txt_cancel_confirmation_title));
        dialogData.setMessage(mActivity.getString(R.string.txt_cancel_confirmation_msg));
        dialogData.setPositiveBtnText(mActivity.getString(R.string.txt_btn_ok));

        dialogData.setPositiveClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customAlertDialog.dismiss();
                iCancelReservationView.loadHomeScreen();
            }
        });
        customAlertDialog.setCustomDialogData(dialogData);
        customAlertDialog.show(mActivity.getSupportFragmentManager(), TAG);
    }

    /**
     * Cancel OnGoing Service Request
     */
    @Override
    public void onCancelRequest() {
        // Cancels the in-flight request through the base presenter, then removes the progress
        // indicator that showProgress registered with this listener.
        cancelRequest();
        iCancelReservationView.dismissProgress();
    }

    /**
     * Display error alert
     *
     * @param message error message
     */
    private void showError(String message) {
        final CustomAlertDialog customAlertDialog = new CustomAlertDialog();
        final DialogData dialogData = new DialogData();
        dialogData.setIcon(R.drawable.ic_alert);
        dialogData.setMessage(message);
        dialogData.setPositiveBtnText(mActivity.getString(R.string.txt_btn_ok));
        dialogData.setPositiveClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iCancelReservationView.dismissProgress();
                // REORDER_TO_FRONT brings an existing HomeActivity in this task forward instead of
                // creating a new one; the extras ask it to open the search-reservation tab.
                Intent intent = new Intent(mActivity, HomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("showSearchReservation", true);
                intent.putExtra("tab", 2);
                mActivity.startActivity(intent);
                // Finishing here keeps the cancel screen from remaining under the home screen.
                mActivity.finish();
                customAlertDialog.dismiss();
            }
        });
        customAlertDialog.setCustomDialogData(dialogData);
        customAlertDialog.show(mActivity.getSupportFragmentManager(), TAG);
    }

    /**
     * Build the email list from the customer's enhanced elements
     *
     * @param customer customer data
     */
    private void getEmailList(Customer customer) {
        // Rebuilt from scratch on each call, keeping the profile's email order.
        mEmailList = new ArrayList<>();
        if (customer != null && customer.getEnhancedElements() != null && !UIUtil.isEmptyList(
                customer.getEnhancedElements().getEmails())) {
            for (Email email : customer.getEnhancedElements().getEmails()) {
                mEmailList.add(email.getEmail());
            }
        }
    }

    /**
     * First email of the reservation, or null when the reservation has none
     */
    private String getReservationEmail() {
        if (mReservationResponseDetails != null && mReservationResponseDetails.getCustomerInfo() != null
                && !UIUtil.isEmptyList(mReservationResponseDetails.getCustomerInfo().getEmails())) {
            return mReservationResponseDetails.getCustomerInfo().getEmails().get(0).getEmail();
        }
        // equalsIgnoreCase(null) is false, so when the reservation has no email,
        // setAfterTextChanged clears any '*' text it would otherwise have kept.
        return null;
    }

    /**
     * Track cancel reservation Payload
     */
    private void trackGACancelReservation() {
        // Called only from onSuccessResponse with non-null data, so the "cancel" ecommerce event
        // is sent only after the service reports success.
        new EcomTrackingBudget(mReservationResponseDetails, "cancel").sendEcomData();
    }
}
