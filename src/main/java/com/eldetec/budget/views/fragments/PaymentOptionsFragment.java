/*
 * Lets the user choose a payment method during a reservation: manual entry, a saved card, or
 * scanning a card with the card.io camera activity. Manual and saved choices replace the current
 * fragment in the host ReservationActivity. A scan is started with request code 100 and its result
 * returns through onActivityResult. A supported scanned card is passed on to the manual card
 * fragment to prefill it, and any other result ends in a toast or a log entry.
 * PaymentInfoPresenter, kept in mPresenter, drives the buttons and receives new intents forwarded
 * by the host.
 */
package com.eldetec.budget.views.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;

import com.eldetec.budget.presenter.PaymentInfoPresenter;
import com.eldetec.budget.views.activities.BaseActivity;
import com.eldetec.budget.views.activities.ReservationActivity;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.constants.AppConstants;
import com.eldetec.main.utils.CardUtil;
import com.eldetec.main.utils.LogUtil;
import com.eldetec.main.utils.ToastUtil;
import com.eldetec.main.views.interfaces.IPaymentInfoView;
import com.budget.androidapp.R;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

public class PaymentOptionsFragment extends BaseFragment implements IPaymentInfoView {

    private PaymentInfoPresenter mPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Tracked once per fragment creation, not on each resume.
        GATracker.getInstance().trackScreen("Shop: Selection - Wallet");
    }

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_payment_options;
    }

    @Override
    public PaymentInfoPresenter onCreateFragmentPresenter() {
        mPresenter = new PaymentInfoPresenter(this);
        return mPresenter;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Assumes the host extends BaseActivity; the null check covers a detached fragment, not a
        // different host type.
        BaseActivity currentActivity = (BaseActivity) getActivity();
        if (currentActivity != null) {
            currentActivity.setDarkToolbar();
            currentActivity.setToolbarTitle(getResources().getString(R.string.title_payment_info));
        }
    }

    @Override
    public void onManualCreditCardClick(Bundle bundle) {
        ((ReservationActivity) getActivity()).replaceFragment(AppConstants.RES_FRAGMENT_INDEX.MANUAL_CREDIT_CARD, bundle);
    }

    @Override
    public void onScanCardClick(Bundle bundle) {
        // The extras ask card.io to require expiry and CVV, hide its logo, use a green guide, skip
        // its own manual entry screen and keep the app theme.
        Intent scanIntent = new Intent(getActivity(), CardIOActivity.class);
        scanIntent.putExtra("io.card.payment.requireExpiry", true);
        scanIntent.putExtra("io.card.payment.requireCVV", true);
        scanIntent.putExtra("io.card.payment.hideLogo", true);
        scanIntent.putExtra("io.card.payment.guideColor", Color.GREEN);
        scanIntent.putExtra("io.card.payment.suppressManual", true);
        scanIntent.putExtra("io.card.payment.keepApplicationTheme", true);
        // Started from the fragment, so the result for request code 100 comes back to this
        // fragment's onActivityResult.
        startActivityForResult(scanIntent, 100);
    }

    @Override
    public void onSavedCardClick(Bundle bundle) {
        ((ReservationActivity) getActivity()).replaceFragment(AppConstants.RES_FRAGMENT_INDEX.SAVED_CREDIT_CARD, bundle);
    }

    /**
     * Not an override; the host must call it to pass new intents to the presenter.
     */
    public void onNewIntent(Intent intent) {
        mPresenter.onNewIntent(intent);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the scan request is handled; any other code is ignored.
        switch (requestCode) {
            case 100:
                processScanCardResults(resultCode, data);
                break;
            default:
                break;
        }
    }

    /**
     * Three outcomes: a supported card opens the manual card fragment with the scan under
     * SCAN_CREDIT_CARD; an unsupported type shows a toast; missing data or a missing scan extra is
     * logged with resultCode. A scan extra that decodes to null does nothing.
     */
    private void processScanCardResults(final int resultCode, final Intent data) {
        if (data != null && data.hasExtra("io.card.payment.scanResult")) {
            CreditCard scanResult = (CreditCard) data.getParcelableExtra("io.card.payment.scanResult");
            if (scanResult != null) {
                // CardUtil decides support from the card type alone, so an unsupported type never
                // reaches the manual card fragment.
                if (CardUtil.isScannedCardSupported(scanResult.getCardType())) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("SCAN_CREDIT_CARD", scanResult);
                    ((ReservationActivity) getActivity()).replaceFragment(AppConstants.RES_FRAGMENT_INDEX.MANUAL_CREDIT_CARD, bundle);
                } else {
                    ToastUtil.showLongToast(getActivity(), getResources().getString(R.string.card_not_supported));
                }
            }
        } else {
            LogUtil.e("SCAN_REQUEST_CODE Error", "SCAN_REQUEST_CODE Error Result code" + resultCode);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears first so the inflated confirm-selection menu replaces any items already added,
        // then lets the base class finish.
        menu.clear();

        inflater.inflate(R.menu.menu_confirm_selection, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }
}
