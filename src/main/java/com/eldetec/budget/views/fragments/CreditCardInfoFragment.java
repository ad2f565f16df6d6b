/*
 * Runs the credit-card entry screen used by the reservation, sign-up and account-editing flows,
 * with CreditCardInfoPresenter handling the form. A scan request launches the card.io scanner, and
 * its result comes back through onActivityResult. There a supported card is handed to the
 * presenter, and anything else shows a not-supported toast. Continue and save callbacks from the
 * presenter move to the next screen of whichever activity hosts the fragment. In account editing,
 * saving closes the activity. isAccountEditFlow is fixed in onCreate and later picks the menu
 * variant.
 */
package com.eldetec.budget.views.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.eldetec.budget.presenter.BaseFragmentPresenter;
import com.eldetec.budget.presenter.CreditCardInfoPresenter;
import com.eldetec.budget.utils.UserPreferences;
import com.eldetec.budget.views.activities.EditAccountInfoActivity;
import com.eldetec.budget.views.activities.HomeActivity;
import com.eldetec.budget.views.activities.ReservationActivity;
import com.eldetec.budget.views.activities.SignUpActivity;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.constants.AppConstants;
import com.eldetec.main.utils.CardUtil;
import com.eldetec.main.utils.LogUtil;
import com.eldetec.main.utils.ToastUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.IScanCardView;
import com.budget.androidapp.R;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

public class CreditCardInfoFragment extends BaseFragment implements IScanCardView {

    private boolean isAccountEditFlow;
    private CreditCardInfoPresenter mPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        GATracker.getInstance().trackScreen("Credit Card Info");
        // This is computed once, so the menu choice follows the host seen at creation.
        isAccountEditFlow = getCurrentActivity() instanceof EditAccountInfoActivity;
    }

    @Override
    public BaseFragmentPresenter onCreateFragmentPresenter() {
        mPresenter = new CreditCardInfoPresenter(this);
        return mPresenter;
    }

    @Override
    public int getFragmentLayout() {
        return R.layout.view_scan_credit_card;
    }

    @Override
    public void onContinueClick(Bundle bundle) {
        // Any host other than ReservationActivity is cast to SignUpActivity, so continue works
        // only in those two flows. The next screen is confirm and pay, or the protection coverages
        // screen, respectively.
        if (getCurrentActivity() instanceof ReservationActivity) {
            ((ReservationActivity) getActivity()).replaceFragment(AppConstants.RES_FRAGMENT_INDEX.CONFIRM_AND_PAY, bundle);
        } else {
            ((SignUpActivity) getActivity()).replaceFragment(AppConstants.SIGN_UP_FRAGMENT_INDEX.ACC_CRT_PROTECTION_COVERAGES, bundle);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_close:
                // Only sign-up reacts to close, but the item is consumed in every host.
                if (getCurrentActivity() instanceof SignUpActivity) {
                    ((SignUpActivity) getActivity()).closeSignUpFlowDialog(UIUtil.getUserProfileCompletionStatus(UserPreferences.getMemberShipDetails()));
                }
                return true;
        }
        return false;
    }

    @Override
    public void onScanCardClick() {
        Intent scanIntent = new Intent(getActivity(), CardIOActivity.class);

        // Requiring expiry and CVV makes the scanner collect those fields along with the number,
        // and suppressing manual entry leaves scanning as its only input path.
        scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_EXPIRY, true);
        scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_CVV, true);
        scanIntent.putExtra(CardIOActivity.EXTRA_HIDE_CARDIO_LOGO, true);
        scanIntent.putExtra(CardIOActivity.EXTRA_GUIDE_COLOR, ContextCompat.getColor(getContext(), R.color.text_color_primary));
        scanIntent.putExtra(CardIOActivity.EXTRA_SUPPRESS_MANUAL_ENTRY, true);
        scanIntent.putExtra(CardIOActivity.EXTRA_KEEP_APPLICATION_THEME, true);
        // request code 100 identifies the card scanner result in onActivityResult
        startActivityForResult(scanIntent, 100);

        // The analytics event is sent as soon as the scanner is launched, whatever the scan's
        // outcome.
        GATracker.getInstance().trackEvent("Simplified Registration - Enrollment", "Click", "Scan Credit Card");
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes get only the super call.
        if (requestCode == 100) {
            // A missing intent or a missing scan-result extra is only logged, together with the
            // result code.
            if (data != null && data.hasExtra(CardIOActivity.EXTRA_SCAN_RESULT)) {
                CreditCard creditCard = data.getParcelableExtra(CardIOActivity.EXTRA_SCAN_RESULT);
                // A null card, or a card type that CardUtil rejects, gives the not-supported toast
                // instead of filling the form.
                if (creditCard != null && CardUtil.isScannedCardSupported(creditCard.getCardType())) {
                    ((CreditCardInfoPresenter) getFragmentPresenter()).setScannedCardData(creditCard);
                } else {
                    ToastUtil.showLongToast(getActivity(), getResources().getString(R.string.card_not_supported));
                }
            } else {
                LogUtil.e("SCAN_REQUEST_CODE Error", "SCAN_REQUEST_CODE Error Result code" + resultCode);
            }
        }
    }

    @Override
    public void onSaveCardClick(Bundle bundle) {
        // In sign-up, this view is hidden from accessibility and the flow moves on to the driver
        // screen. In account editing, the activity finishes, and when the bundle marks the update
        // as coming from a push, HomeActivity is opened with showReadyLine set. Other hosts do
        // nothing.
        if (getCurrentActivity() instanceof SignUpActivity) {
            if (mBaseView != null) {
                mBaseView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
            }
            ((SignUpActivity) getActivity()).replaceFragment(AppConstants.SIGN_UP_FRAGMENT_INDEX.ACC_CRT_DRIVER, bundle);
        } else if (getCurrentActivity() instanceof EditAccountInfoActivity) {
            getActivity().finish();
            if (bundle != null && bundle.getBoolean("isUpdateFromPush")) {
                // finish() only requests closing, so getActivity() still supplies the context for
                // this intent.
                Intent intent = new Intent(getActivity(), HomeActivity.class);
                Bundle extras = new Bundle();
                extras.putBoolean("showReadyLine", true);
                intent.putExtras(extras);
                startActivity(intent);
            }
        }
    }

    /**
     * The back press is delegated to the presenter saved in onCreateFragmentPresenter, so that
     * method must have run before this one.
     */
    public void onBackPressed() {
        mPresenter.onBackPressed();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        // Account editing gets the orange variant of the confirm menu.
        if (isAccountEditFlow) {
            inflater.inflate(R.menu.menu_confirm_selection_orange, menu);
        } else {
            inflater.inflate(R.menu.menu_confirm_selection, menu);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }
}
