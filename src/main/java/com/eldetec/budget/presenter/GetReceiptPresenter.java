/*
 * Lets the user email a receipt for one past rental, chosen by the "position" extra as an index
 * into the cached past-rentals list. onCreate resolves that rental, then initView fills the email
 * field from the saved preference email, guards the field with a text watcher, and offers a
 * chooser dialog when the customer has more than one email on file. Tapping the receipt button
 * validates the address only if it came from the chooser, then builds a RentalReceiptRequest and
 * starts RentalReceiptService with this presenter as listener. The isEmailChanged and
 * selectedEmailPosition fields, set by the chooser, decide which address and email index go into
 * the request. The success and error callbacks dismiss progress and log the outcome.
 */
package com.eldetec.budget.presenter;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldetec.budget.utils.UserPreferences;
import com.eldetec.budget.views.activities.BaseActivity;
import com.eldetec.budget.views.activities.GetReceiptActivity;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.models.requests.EnhancedCustomer;
import com.eldetec.main.models.requests.RentalReceiptRequest;
import com.eldetec.main.models.requests.RentalRequestData;
import com.eldetec.main.models.responses.Customer;
import com.eldetec.main.models.responses.Email;
import com.eldetec.main.models.responses.ResponseInfo;
import com.eldetec.main.models.responses.rentals.RentalData;
import com.eldetec.main.models.responses.rentals.RetrievePastRentalsResponse;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.network.services.RentalReceiptService;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.LogUtil;
import com.eldetec.main.utils.RegExUtil;
import com.eldetec.main.utils.TextWatcherAdapter;
import com.eldetec.main.utils.ToastUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.IBaseView;
import com.eldetec.main.views.interfaces.IGetReceiptView;
import com.eldetec.main.views.models.DialogData;
import com.budget.androidapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves both as the click listener for the receipt button and as the network listener for the
 * receipt service, so both kinds of callback arrive in this class.
 */
public class GetReceiptPresenter extends BaseActivityPresenter implements View.OnClickListener, IRequestListener {

    private GetReceiptActivity mGetReceiptActivity;
    private EditText mEdtEmail;
    /**
     * Filled only when the customer has more than one email; otherwise it stays null, which the
     * text watcher treats as an empty list.
     */
    private List<String> mEmailList;
    /**
     * Set only when an address is confirmed in the chooser dialog. While it is false, the request
     * sends the saved preference email and validation is skipped, even if the field was edited by
     * hand.
     */
    private boolean isEmailChanged;
    private TextView mIncorrectEmail;
    private RelativeLayout mRlEmail;
    /**
     * Index of the chosen address within mEmailList, sent as the email indicator; it stays 0 until
     * the chooser sets it.
     */
    private int selectedEmailPosition;
    private IGetReceiptView iGetReceiptView;
    private RentalData mRentalData;

    public GetReceiptPresenter(IBaseView iBaseView) {
        super(iBaseView);
        this.iGetReceiptView = (IGetReceiptView) iBaseView;
    }

    @Override
    public void onCreate(BaseActivity activity, Bundle saveInstanceState) {
        super.onCreate(activity);
        // Stays -1 only when the intent has no extras. When extras exist but lack the key, getInt
        // yields 0 and the first cached rental is used.
        int rentalPosition = -1;
        mGetReceiptActivity = (GetReceiptActivity) activity;
        if (null != mGetReceiptActivity.getIntent().getExtras()) {
            rentalPosition = mGetReceiptActivity.getIntent().getExtras().getInt("position");
        }
        GATracker.getInstance().trackScreen("Get Receipt");
        if (rentalPosition != -1) {
            // The position must be a valid index into the shared cached rentals list.
            mRentalData = RetrievePastRentalsResponse.getRetrievePastRentalsResponse().getRentals().get(rentalPosition);
        }

        // Without a rental there is nothing to request, so the screen shows a toast and closes
        // instead of building the form.
        if (mRentalData != null) {
            mGetReceiptActivity.configureToolbar();
            mGetReceiptActivity.setToolbarTitle(mGetReceiptActivity.getString(R.string.get_receipt));
            initView();
        } else {
            ToastUtil.showShortToast(mGetReceiptActivity, mGetReceiptActivity.getString(R.string.txt_rental_data_not_available));
            mGetReceiptActivity.finish();
        }
    }

    private void initView() {

        mRlEmail = (RelativeLayout) findView(mGetReceiptActivity, R.id.rl_email);
        mIncorrectEmail = (TextView) findView(mGetReceiptActivity, R.id.tv_incorrect_email);
        mEdtEmail = (EditText) findView(mGetReceiptActivity, R.id.edt_email);
        TextView textSelect = (TextView) findView(mGetReceiptActivity, R.id.txt_select_email);
        mEdtEmail.setText(UserPreferences.getEmail());

        // Clears the field when its text contains an asterisk and matches, ignoring case, neither
        // the saved email nor any listed address. For example, if the saved email contains '*',
        // removing one character from it leaves starred text that matches nothing known, so the
        // whole field is emptied and a new address must be typed.
        mEdtEmail.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                super.onTextChanged(charSequence, start, before, count);
                if (!UIUtil.isEmptyList(mEmailList)) {
                    boolean isEmailContains = false;
                    for (int i = 0; i < mEmailList.size(); i++) {
                        if ((mEdtEmail.getText().toString().trim()).equalsIgnoreCase(mEmailList.get(i))) {
                            isEmailContains = true;
                        }
                    }
                    if (!charSequence.toString().equalsIgnoreCase(UserPreferences.getEmail()) && !isEmailContains && mEdtEmail.getText().toString().trim().contains("*")) {
                        // Setting empty text fires this watcher again, but an empty string has no
                        // asterisk, so the second pass changes nothing.
                        mEdtEmail.setText("");
                    }
                } else if (charSequence.toString().contains("*") && !charSequence.toString().equalsIgnoreCase(UserPreferences.getEmail())) {
                    mEdtEmail.setText("");
                }
            }
        });

        findView(mGetReceiptActivity, R.id.btn_get_receipt).setOnClickListener(this);

        Customer customer = AppUtil.getCustomerData();
        // The chooser link appears only with two or more emails; with one or none there is nothing
        // to choose.
        if (customer != null && customer.getEnhancedElements() != null && !UIUtil.isEmptyList(customer.getEnhancedElements().getEmails())
                && customer.getEnhancedElements().getEmails().size() > 1) {
            getEmailList(customer);
            textSelect.setVisibility(View.VISIBLE);
        } else {
            textSelect.setVisibility(View.GONE);
        }

        textSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogData dialogData = new DialogData();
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
                        // Only a non-empty pick that differs from the field text, ignoring case,
                        // updates the field and marks the email as changed. Re-confirming the
                        // current address leaves isEmailChanged and the index as they were.
                        String email = dialogData.getSelectedAwd();
                        String enteredEmail = mEdtEmail.getText().toString();
                        if (!TextUtils.isEmpty(email) && !email.equalsIgnoreCase(enteredEmail)) {
                            mEdtEmail.setText(email);
                            selectedEmailPosition = dialogData.getSelectedPosition();
                            isEmailChanged = true;
                        }
                    }
                });
                dialogData.setShowMultipleAwd(true);
                UIUtil.showAlertDialog(mGetReceiptActivity, dialogData);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only the receipt button is registered with this listener, so no other view id is
        // handled.
        switch (view.getId()) {
            case R.id.btn_get_receipt:
                // With no network the tap does nothing here, and callGetReceiptService checks the
                // network again before sending.
                if (mGetReceiptActivity.isNetworkAvailable()) {
                    if (isValidEmail()) {
                        callGetReceiptService();
                    } else {
                        LogUtil.d(GetReceiptPresenter.class.getSimpleName(), "invalid email");
                    }
                }
                break;
        }
    }

    private boolean isValidEmail() {
        // A hand-typed address is not checked, because isEmailChanged is set only by the chooser.
        // On failure the error label and red border are shown and no request is sent.
        if (isEmailChanged && !RegExUtil.isValidEmail(mEdtEmail.getText().toString())) {
            mIncorrectEmail.setVisibility(View.VISIBLE);
            mRlEmail.setBackgroundResource(R.drawable.border_red);
            return false;
        }
        return true;
    }

    private void callGetReceiptService() {
        if (mGetReceiptActivity.isNetworkAvailable()) {
            // Passes this presenter along with the progress display, and its onCancelRequest
            // cancels the request.
            iGetReceiptView.showProgress(true, this);
            RentalReceiptRequest rentalReceiptRequest = new RentalReceiptRequest(getRentalDetails());
            EnhancedCustomer enhancedCustomer = new EnhancedCustomer();
            // Sends 0 unless the chooser has set a position.
            enhancedCustomer.setEmailInd(selectedEmailPosition);
            rentalReceiptRequest.setEnhancedCustomer(enhancedCustomer);
            startRequest(new RentalReceiptService(rentalReceiptRequest, this));
        }
    }

    private RentalRequestData getRentalDetails() {
        RentalRequestData rentalRequestData = new RentalRequestData();
        // The request carries a single address: the chooser's pick when isEmailChanged is true,
        // otherwise the saved preference email.
        rentalRequestData.setEmail(new String[]{isEmailChanged ? mEdtEmail.getText().toString() : UserPreferences.getEmail()});
        // The agreement id is the prefix and number joined with no separator; prefix "A" and
        // number "123" give "A123".
        rentalRequestData.setRentalAgreementNumber(mRentalData.getDetails().getRentalAgreementPrefix() + mRentalData.getDetails().getRentalAgreementNumber());
        return rentalRequestData;
    }

    @Override
    public void onSuccessResponse(Object o) {
        iGetReceiptView.dismissProgress();
        // Success is logged with no error object, so trackGA adds only the membership and
        // agreement values.
        trackGA("Data_PastRentals_GetReceipt_Confirm", null);
        showSuccessDialog();
    }

    @Override
    public void onErrorResponse(Object o) {
        iGetReceiptView.dismissProgress();
        trackGA("Data_PastRentals_GetReceipt_Confirm", o);
        // A toast appears only for a ResponseInfo with a non-empty message; any other failure just
        // dismisses progress.
        if (o instanceof ResponseInfo && !TextUtils.isEmpty(((ResponseInfo) o).getErrorMessage())) {
            ToastUtil.showShortToast(mGetReceiptActivity, ((ResponseInfo) o).getErrorMessage());
        }
    }

    private void showSuccessDialog() {
        DialogData dialogData = new DialogData();
        // Not cancelable, so the user must press OK, which dismisses the dialog and loads the home
        // screen.
        dialogData.setCancelable(false);
        dialogData.setTitle(mGetReceiptActivity.getString(R.string.receipt_success_dialog));
        dialogData.setPositiveBtnText(mGetReceiptActivity.getString(R.string.txt_btn_ok));
        dialogData.setPositiveBtnClick(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                iGetReceiptView.loadHomeScreen();
            }
        });
        UIUtil.showAlertDialog(mGetReceiptActivity, dialogData);
    }

    /**
     * Logs a Manage Rentals event whose action is the given code and whose label is the bare
     * agreement number, without the prefix used in the request. The error code and message are
     * added only when an error object is passed, and that object is cast to ResponseInfo.
     */
    private void trackGA(String errorCode, Object error) {
        String errorDetail = errorCode;
        SparseArray<String> GAData = new SparseArray<String>();
        // A missing membership id is sent as an empty string.
        String membershipId = (!TextUtils.isEmpty(AppUtil.getMembershipId())) ? AppUtil.getMembershipId() : "";
        String RANumber = mRentalData.getDetails().getRentalAgreementNumber();
        GAData.put(1, membershipId);
        GAData.put(40, RANumber);
        ResponseInfo responseInfo = ((ResponseInfo) error);
        if (null != responseInfo) {
            GAData.put(29, String.valueOf(responseInfo.getErrorCode()));
            GAData.put(49, (responseInfo.getErrorMessage()));
        }
        GATracker.getInstance().trackEvent("Manage Rentals", errorDetail, RANumber, 1L, GAData);
    }

    @Override
    public void onCancelRequest() {
        cancelRequest();

    }

    private void setEmailData(DialogData dialogData) {
        dialogData.setawdData(mEmailList);
        // Preselects the current field text, so the dialog opens on the address already shown.
        dialogData.setSelectedAwd(!TextUtils.isEmpty(mEdtEmail.getText().toString()) ? mEdtEmail.getText().toString() : "");
        dialogData.setTitle(mGetReceiptActivity.getString(R.string.txt_select_email_address));
        dialogData.setTitleIcon(R.drawable.ic_change_awd);
        dialogData.setNegativeBtnText(mGetReceiptActivity.getString(R.string.txt_btn_cancel));
        dialogData.setPositiveBtnText(mGetReceiptActivity.getString(R.string.btn_txt_confirm));
    }

    private void getEmailList(Customer customer) {
        // Rebuilt from scratch on each call, and the null checks repeat the caller's so the method
        // holds on its own.
        mEmailList = new ArrayList<>();
        if (customer != null && customer.getEnhancedElements() != null && !UIUtil.isEmptyList(customer.getEnhancedElements().getEmails())) {
            for (Email email : customer.getEnhancedElements().getEmails()) {
                mEmailList.add(email.getEmail());
            }
        }
    }
}
