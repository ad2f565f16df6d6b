/*
 * Presents a saved credit card for reuse: it reads a CardDetails parcelable from the bundle given
 * to onCreate, fills the card type, masked number, security code and expiry spinners, and checks
 * the security code and expiry when Continue is tapped. The spinner adapters must be set before
 * setSavedCardData runs, because it looks up the saved month and year positions in them.
 * mCCExpireMonth and mCCExpireYear are shared state: setSavedCardData and the spinner callbacks
 * write them, and the validators and isCardDataChanged read them. On a valid Continue, a fresh
 * CardDetails goes into the ReservationData singleton, then the view is told to continue, after a
 * confirmation dialog if the expiry differs from the saved card.
 */
package com.eldetec.budget.presenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.eldetec.budget.views.activities.BaseActivity;
import com.eldetec.budget.views.adapters.SpinnerDataAdapter;
import com.eldetec.budget.views.dialogs.CustomAlertDialog;
import com.eldetec.budget.views.interfaces.IScanCreditCardView;
import com.eldetec.main.models.responses.CardDetails;
import com.eldetec.main.models.responses.locations.Address;
import com.eldetec.main.utils.CardUtil;
import com.eldetec.main.utils.TextWatcherAdapter;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.models.DialogData;
import com.eldetec.main.views.models.ReservationData;
import com.eldetec.main.views.widgets.CustomEditText;
import com.eldetec.main.views.widgets.CustomTextView;
import com.budget.androidapp.R;

import java.util.List;

public class SavedCreditCardPresenter extends BaseFragmentPresenter implements AdapterView.OnItemSelectedListener, View.OnClickListener {

    private static final String TAG = SavedCreditCardPresenter.class.getSimpleName();
    private BaseActivity mActivity;
    private IScanCreditCardView iScanCardView;

    /**
     * Holds the same Bundle received in onCreate; it is handed back unchanged to the view on both
     * change-card and continue.
     */
    private Bundle mBundle;
    private CardDetails mSavedCardDetails;

    private ImageView mIvCard;
    private CustomTextView mTvCardType;
    private TextView mEdtCCNumber;
    private CustomEditText mEdtSecurityNo;
    private LinearLayout mLLCCExpiryMonth, mLLCCExpiryYear, mLLSecurityNo;
    private Spinner mSpCCExpiryMonth, mSpCCExpiryYear;
    private ArrayAdapter<String> mCCExpiryMonthAdapter, mCCExpiryYearAdapter;
    private CustomTextView mChangeCreditCard;
    private Button mBtnContinue;
    private TextView mTxtCCSecurityNumberError;

    /**
     * Set only when the saved card has a non-empty type code, otherwise null; isValidCvvNumber
     * passes it to CardUtil.isValidCVC.
     */
    private String mSelectedCCType;
    /**
     * Empty string means "no valid selection"; the hint entries of the spinners map to "" here,
     * which makes isValidExpiryDate fail.
     */
    private String mCCExpireMonth, mCCExpireYear;

    public SavedCreditCardPresenter(IScanCreditCardView iScanCardView) {
        super(iScanCardView);
        this.iScanCardView = iScanCardView;
    }

    @Override
    public void onCreate(BaseActivity activity, Bundle inState, View rootView) {
        super.onCreate(activity, inState, rootView);
        this.mBundle = inState;
        this.mActivity = activity;
        initializeLayout(rootView);

        // With no bundle the screen keeps its layout and adapters but no card data is filled in,
        // and mSavedCardDetails stays null.
        if (mBundle != null) {
            mSavedCardDetails = mBundle.getParcelable("SAVED_CREDIT_CARD_DATA");
            setSavedCardData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the toolbar is restored after returning from another screen
        // that changed it.
        mActivity.setDarkToolbar();
        mActivity.setToolbarTitle(mActivity.getResources().getString(R.string.title_payment_info));
    }

    private void initializeLayout(View rootView) {
        mIvCard = findView(rootView, R.id.iv_cc_type);
        mTvCardType = findView(rootView, R.id.tv_saved_type);
        mEdtCCNumber = findView(rootView, R.id.edt_card_nos);
        mEdtSecurityNo = findView(rootView, R.id.edt_cc_sec_number);
        mSpCCExpiryMonth = findView(rootView, R.id.sp_cc_expiry_month);
        mSpCCExpiryYear = findView(rootView, R.id.sp_cc_expiry_year);
        mChangeCreditCard = findView(rootView, R.id.txt_change_credit_card_info);
        mBtnContinue = findView(rootView, R.id.btn_continue);
        mLLSecurityNo = findView(rootView, R.id.ll_cc_sec_number);
        mLLCCExpiryMonth = findView(rootView, R.id.ll_cc_expiry_month);
        mLLCCExpiryYear = findView(rootView, R.id.ll_cc_expiry_year);
        mTxtCCSecurityNumberError = findView(rootView, R.id.tv_incorrect_cc_sec_number);
        initializeListeners();
    }

    private void initializeListeners() {
        mSpCCExpiryMonth.setOnItemSelectedListener(this);
        mSpCCExpiryYear.setOnItemSelectedListener(this);
        mChangeCreditCard.setOnClickListener(this);
        mBtnContinue.setOnClickListener(this);
        mEdtSecurityNo.addTextChangedListener(new GenericTextWatcher(mEdtSecurityNo));

        // Called last so both spinners already have their listener before they receive adapters
        // and selections.
        setSpinnerAdapter();
    }

    private void setSpinnerAdapter() {
        List<String> mMonthList = CardUtil.getMonthList(mActivity);
        mCCExpiryMonthAdapter = new SpinnerDataAdapter(mActivity, R.layout.view_spinner_row, mMonthList);
        mSpCCExpiryMonth.setAdapter(mCCExpiryMonthAdapter);

        List<String> mYearList = CardUtil.getYearList(mActivity);
        mCCExpiryYearAdapter = new SpinnerDataAdapter(mActivity, R.layout.view_spinner_row, mYearList);
        mSpCCExpiryYear.setAdapter(mCCExpiryYearAdapter);

    }

    /**
     * Copies the saved card into the widgets. An empty security code clears the field and draws a
     * red border, prompting the user to type it before continuing.
     */
    private void setSavedCardData() {

        if (mSavedCardDetails != null) {

            if (!TextUtils.isEmpty(mSavedCardDetails.getCardTypeCode())) {
                String cardType = CardUtil.getCreditCardName(mSavedCardDetails.getCardTypeCode());
                mTvCardType.setText(String.format(mActivity.getString(R.string.txt_saved_credit_card), cardType));

                mSelectedCCType = mSavedCardDetails.getCardTypeCode();
                UIUtil.setCCIcon(mIvCard, mSavedCardDetails.getCardTypeCode());
            }

            if (!TextUtils.isEmpty(mSavedCardDetails.getMaskedCreditCardNo()))
                mEdtCCNumber.setText(mSavedCardDetails.getMaskedCreditCardNo());

            String securityCode = mSavedCardDetails.getSecurityCode();
            if (!TextUtils.isEmpty(securityCode)) {
                mEdtSecurityNo.setText(securityCode);
                mLLSecurityNo.setBackgroundResource(R.drawable.cardview_border);
            } else {
                mEdtSecurityNo.setText("");
                mLLSecurityNo.setBackgroundResource(R.drawable.border_red);
            }

            String expMonth = "";
            if (!TextUtils.isEmpty(mSavedCardDetails.getExpMonth()))
                expMonth = mSavedCardDetails.getExpMonth();

            // The saved month is selected only if it appears verbatim in the month list; otherwise
            // the spinner and mCCExpireMonth keep their current values.
            if (mCCExpiryMonthAdapter.getPosition(expMonth) != -1) {
                mSpCCExpiryMonth.setSelection(mCCExpiryMonthAdapter.getPosition(expMonth));
                mCCExpireMonth = mSavedCardDetails.getExpMonth();
            }

            String expYear = "";
            // Parsing and re-printing drops leading zeros, so a saved year such as "07" is looked
            // up as "7".
            if (!TextUtils.isEmpty(mSavedCardDetails.getExpYear()))
                expYear = String.valueOf(Integer.parseInt(mSavedCardDetails.getExpYear()));

            if (mCCExpiryYearAdapter.getPosition(expYear) != -1) {
                // A Spinner reports a programmatic setSelection through onItemSelected, which then
                // refreshes mCCExpireYear from the adapter item and runs validateExpiryDate.
                mSpCCExpiryYear.setSelection(mCCExpiryYearAdapter.getPosition(String.valueOf(mSavedCardDetails.getExpYear())));
                mCCExpireYear = mSavedCardDetails.getExpYear();
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // Both spinners share this listener, so the spinner's view id picks which field to update.
        switch (parent.getId()) {
            case R.id.sp_cc_expiry_month:
                setExpiryMonth(position);
                validateExpiryDate(true);
                break;
            case R.id.sp_cc_expiry_year:
                setExpiryYear(position);
                validateExpiryDate(false);
                break;
        }
    }

    /**
     * Runs only when both month and year are set. A past date always marks the month box red, but
     * the dialog appears only when the month spinner changed, so picking a year alone never pops a
     * dialog.
     */
    private void validateExpiryDate(boolean isFromMonth) {
        if (!TextUtils.isEmpty(mCCExpireMonth) && !TextUtils.isEmpty(mCCExpireYear)) {

            if (CardUtil.hasMonthPassed(mCCExpireYear, mCCExpireMonth)) {
                mLLCCExpiryMonth.setBackgroundResource(R.drawable.border_red);

                if (isFromMonth)
                    showErrorDialog(mActivity.getString(R.string.dialog_invalid_expiry_date_title),
                            mActivity.getString(R.string.dialog_invalid_expiry_date_message));

            } else {
                mLLCCExpiryMonth.setBackgroundResource(R.drawable.cardview_border);
            }
        }
    }

    /**
     * Its only button dismisses the dialog; the user stays on this screen.
     */
    private void showErrorDialog(String title, String message) {
        final CustomAlertDialog customAlertDialog = new CustomAlertDialog();
        DialogData data = new DialogData();
        data.setCancelable(true);
        data.setTitle(title);
        data.setMessage(message);
        data.setPositiveBtnText(mActivity.getString(R.string.txt_btn_ok));
        data.setPositiveClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customAlertDialog.dismiss();
            }
        });
        customAlertDialog.setCustomDialogData(data);
        customAlertDialog.show(mActivity.getSupportFragmentManager(), TAG);
    }

    private void setExpiryMonth(int position) {
        String month = mCCExpiryMonthAdapter.getItem(position);
        // The hint row is matched case-insensitively against the hint string; selecting it clears
        // the month rather than storing the hint text.
        if (month != null && !month.equalsIgnoreCase(mActivity.getString(R.string.txt_hint_month))) {
            mCCExpireMonth = mCCExpiryMonthAdapter.getItem(position);
            mLLCCExpiryMonth.setBackgroundResource(R.drawable.cardview_border);
        } else {
            mCCExpireMonth = "";
        }
    }

    private void setExpiryYear(int position) {
        String year = mCCExpiryYearAdapter.getItem(position);
        if (year != null && !year.equalsIgnoreCase(mActivity.getString(R.string.txt_hint_year))) {
            mCCExpireYear = mCCExpiryYearAdapter.getItem(position);
            mLLCCExpiryYear.setBackgroundResource(R.drawable.cardview_border);
        } else {
            mCCExpireYear = "";
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Either view may be null, in which case only the other one is updated. isError true shows the
     * message and a red border; false hides the message and restores the normal border.
     */
    private void setErrorField(boolean isError, TextView errorTextView, View errorBorderBg) {
        if (errorTextView != null) {
            errorTextView.setVisibility(isError ? View.VISIBLE : View.GONE);
        }

        if (errorBorderBg != null) {
            errorBorderBg.setBackgroundResource(isError ? R.drawable.border_red : R.drawable.cardview_border);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_change_credit_card_info:
                iScanCardView.onChangeCreditCard(mBundle);
                break;
            case R.id.btn_continue:
                validateAndContinue();
                break;
        }
    }

    /**
     * The checks short-circuit: if the security code is invalid, the expiry is not checked and no
     * expiry dialog appears. Reservation data is written before the change check, so both continue
     * paths use the updated card.
     */
    private void validateAndContinue() {

        if (!isValidCvvNumber() || !isValidExpiryDate())
            return;

        setReservationData();

        if (isCardDataChanged()) {
            showDialog(mActivity.getString(R.string.dialog_card_change_title),
                    mActivity.getString(R.string.dialog_card_change_message));
        } else {
            iScanCardView.onContinueClick(mBundle);
        }
    }

    /**
     * Builds a new CardDetails instead of editing the saved one: the token, type and number come
     * from the saved card, the security code and expiry come from the screen. The last four digits
     * are taken from the displayed masked number. Wallet details are cleared so the reservation
     * holds only this card.
     */
    private void setReservationData() {
        ReservationData reservationData = ReservationData.getInstance();
        if (reservationData != null) {
            CardDetails cardDetails = new CardDetails();
            cardDetails.setCardType(mSavedCardDetails.getCardType());
            cardDetails.setCardTypeCode(mSavedCardDetails.getCardTypeCode());
            cardDetails.setCardNumber(mSavedCardDetails.getCardNumber());
            cardDetails.setSecurityCode(mEdtSecurityNo.getText().toString().trim());
            cardDetails.setExpMonth(mCCExpireMonth);
            cardDetails.setExpYear(mCCExpireYear);
            cardDetails.setCreditCardToken(mSavedCardDetails.getCreditCardToken());
            cardDetails.setMaskedCreditCardNo(mEdtCCNumber.getText().toString().trim());
            cardDetails.setLastFourDigits(CardUtil.getLast4(mEdtCCNumber.getText().toString().trim()));

            // The billing address is copied field by field into a new Address, so the reservation
            // does not hold the saved card's Address instance.
            Address billingAddress = new Address();
            billingAddress.setAddressLine1(mSavedCardDetails.getBillingAddress().getAddressLine1());
            billingAddress.setAddressLine2(mSavedCardDetails.getBillingAddress().getAddressLine2());
            billingAddress.setAddressLine3(mSavedCardDetails.getBillingAddress().getAddressLine3());
            billingAddress.setCity(mSavedCardDetails.getBillingAddress().getCity());
            billingAddress.setPostalCode(mSavedCardDetails.getBillingAddress().getPostalCode());
            billingAddress.setCountryCode(mSavedCardDetails.getBillingAddress().getCountryCode());
            billingAddress.setStateCode(mSavedCardDetails.getBillingAddress().getStateCode());

            cardDetails.setBillingAddress(billingAddress);

            reservationData.setCardDetails(cardDetails);
            reservationData.setWalletDetails(null);
        }
    }

    private boolean isValidCvvNumber() {
        // The security code is trimmed before checking; the result also sets or clears the error
        // text and border.
        boolean isVerified = CardUtil.isValidCVC(mSelectedCCType, mEdtSecurityNo.getText().toString().trim());
        setErrorField(!isVerified, mTxtCCSecurityNumberError, mLLSecurityNo);
        return isVerified;
    }

    /**
     * Checks month, then year, then whether the date has passed, stopping at the first failure.
     * Each failure marks its own box red and shows the same dialog.
     */
    private boolean isValidExpiryDate() {
        if (TextUtils.isEmpty(mCCExpireMonth)) {
            mLLCCExpiryMonth.setBackgroundResource(R.drawable.border_red);
            showErrorDialog(mActivity.getString(R.string.dialog_invalid_expiry_date_title),
                    mActivity.getString(R.string.dialog_invalid_expiry_date_message));
            return false;
        }
        else if (TextUtils.isEmpty(mCCExpireYear)) {
            mLLCCExpiryYear.setBackgroundResource(R.drawable.border_red);
            showErrorDialog(mActivity.getString(R.string.dialog_invalid_expiry_date_title),
                    mActivity.getString(R.string.dialog_invalid_expiry_date_message));
            return false;
        }
        else if (CardUtil.hasMonthPassed(mCCExpireYear, mCCExpireMonth)) {
            mLLCCExpiryMonth.setBackgroundResource(R.drawable.border_red);
            showErrorDialog(mActivity.getString(R.string.dialog_invalid_expiry_date_title),
                    mActivity.getString(R.string.dialog_invalid_expiry_date_message));
            return false;
        }
        return true;
    }

    /**
     * The month is compared as a number and the year as text. For example, saved "3" and selected
     * "03" both give 3 and count as unchanged. Saved "2025" against selected "25" counts as
     * changed. An empty saved month becomes 0, so any selected month counts as a change. With no
     * saved card this returns false.
     */
    private boolean isCardDataChanged() {
        if (mSavedCardDetails != null) {
            int month = Integer.parseInt(TextUtils.isEmpty(mSavedCardDetails.getExpMonth()) ? "0" : mSavedCardDetails.getExpMonth());
            if (Integer.parseInt(mCCExpireMonth) != month)
                return true;

            String year = mSavedCardDetails.getExpYear();
            return !TextUtils.equals(mCCExpireYear, year);
        }

        return false;
    }

    /**
     * Unlike showErrorDialog, OK here continues to the next step. The dialog is cancelable, so
     * dismissing it without OK leaves the user on this screen.
     */
    private void showDialog(String title, String message) {

        final CustomAlertDialog customAlertDialog = new CustomAlertDialog();
        DialogData data = new DialogData();
        data.setCancelable(true);
        data.setTitle(title);
        data.setMessage(message);
        data.setPositiveBtnText(mActivity.getString(R.string.txt_btn_ok));
        data.setPositiveClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iScanCardView.onContinueClick(mBundle);
                customAlertDialog.dismiss();
            }
        });
        customAlertDialog.setCustomDialogData(data);
        customAlertDialog.show(mActivity.getSupportFragmentManager(), TAG);
    }

    /**
     * Watches the security code field and switches on the watched view's id, so only the security
     * code field is handled.
     */
    private class GenericTextWatcher extends TextWatcherAdapter {

        private View view;

        private GenericTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            switch (view.getId()) {
                case R.id.edt_cc_sec_number:
                    // Typing anything clears the error state without checking length or format;
                    // that happens only at Continue. An empty field turns the border red but
                    // leaves the error text as it was.
                    if (s.toString().length() > 0)
                        setErrorField(false, mTxtCCSecurityNumberError, mLLSecurityNo);
                    else
                        mLLSecurityNo.setBackgroundResource(R.drawable.border_red);
                    break;
            }
        }
    }

}
