/*
 * Saved credit card step used by both the reservation flow and the sign-up flow, with
 * SavedCreditCardPresenter as its logic. It branches on the host activity: continue goes to
 * CONFIRM_AND_PAY in ReservationActivity and otherwise to the protection-coverages step in
 * SignUpActivity. The close item only acts in SignUpActivity, passing the profile completion
 * status. Changing the card always targets ReservationActivity's manual entry step.
 */
package com.eldetec.budget.views.fragments;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.eldetec.budget.presenter.BaseFragmentPresenter;
import com.eldetec.budget.presenter.SavedCreditCardPresenter;
import com.eldetec.budget.utils.UserPreferences;
import com.eldetec.budget.views.activities.ReservationActivity;
import com.eldetec.budget.views.activities.SignUpActivity;
import com.eldetec.budget.views.interfaces.IScanCreditCardView;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.constants.AppConstants;
import com.eldetec.main.utils.UIUtil;
import com.budget.androidapp.R;

public class SavedCreditCardFragment extends BaseFragment implements IScanCreditCardView {
    @Override
    public int getFragmentLayout() {
        return R.layout.view_saved_credit_card;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set once per creation so the close menu is shown, and the screen is logged at the same
        // time.
        setHasOptionsMenu(true);
        GATracker.getInstance().trackScreen("Credit Card Info");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Items are cleared and inflated before calling super, so the menu holds only
        // menu_confirm_selection.
        menu.clear();
        inflater.inflate(R.menu.menu_confirm_selection, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public BaseFragmentPresenter onCreateFragmentPresenter() {
        return new SavedCreditCardPresenter(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_close) {
            // Outside the sign-up flow the close item is still consumed but does nothing.
            if (getCurrentActivity() instanceof SignUpActivity)
                ((SignUpActivity) getActivity()).closeSignUpFlowDialog(UIUtil.getUserProfileCompletionStatus(UserPreferences.getMemberShipDetails()));
            return true;
        }
        // Other items return false without calling super.
        return false;
    }

    @Override
    public void onContinueClick(Bundle bundle) {
        // Any host that is not a ReservationActivity is cast to SignUpActivity.
        if (getCurrentActivity() instanceof ReservationActivity) {
            ((ReservationActivity) getActivity()).replaceFragment(AppConstants.RES_FRAGMENT_INDEX.CONFIRM_AND_PAY, bundle);
        } else {
            ((SignUpActivity) getActivity()).replaceFragment(AppConstants.SIGN_UP_FRAGMENT_INDEX.ACC_CRT_PROTECTION_COVERAGES, bundle);
        }
    }

    /**
     * Casts to ReservationActivity with no check, so this path assumes the reservation flow.
     */
    @Override
    public void onChangeCreditCard(Bundle bundle) {
        ((ReservationActivity) getActivity()).replaceFragment(AppConstants.RES_FRAGMENT_INDEX.MANUAL_CREDIT_CARD, bundle);
    }
}
