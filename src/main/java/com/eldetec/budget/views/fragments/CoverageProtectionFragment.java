/*
 * Drives the protections and add-ons screen, which is shared by three hosts: the sign-up flow,
 * preference editing and the reservation flow. The host activity's type chooses the analytics
 * screen name, the presenter class and the menu resource. It also chooses where continue leads:
 * sign-up moves on to terms and conditions, while the reservation flow either pops back or
 * advances to confirm and pay. The baseActivity field is set only in onResumeListener under a
 * ReservationActivity, and the forward path of onContinueClick relies on that having run first.
 * The toolbar close and home actions act only in sign-up.
 */
package com.eldetec.budget.views.fragments;

import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.eldetec.budget.presenter.BaseFragmentPresenter;
import com.eldetec.budget.presenter.CoverageProtectionPresenter;
import com.eldetec.budget.presenter.PrefsCoveragePresenter;
import com.eldetec.budget.presenter.SignUpCoveragePresenter;
import com.eldetec.budget.utils.UserPreferences;
import com.eldetec.budget.views.activities.EditPrefInfoActivity;
import com.eldetec.budget.views.activities.ReservationActivity;
import com.eldetec.budget.views.activities.SignUpActivity;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.constants.AppConstants;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.ICoverageProtectionView;
import com.budget.androidapp.R;

public class CoverageProtectionFragment extends BaseFragment implements ICoverageProtectionView {
    private ReservationActivity baseActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if (getCurrentActivity() instanceof SignUpActivity) {
            GATracker.getInstance().trackScreen("Activation SignIn");
        } else {
            GATracker.getInstance().trackScreen("Select Protections & Add Ons");
        }
    }

    @Override
    public BaseFragmentPresenter onCreateFragmentPresenter() {
        // Any host other than sign-up or preference editing, including the reservation flow, falls
        // through to CoverageProtectionPresenter.
        if (getCurrentActivity() instanceof SignUpActivity) {
            return new SignUpCoveragePresenter(this);
        } else if (getCurrentActivity() instanceof EditPrefInfoActivity) {
            return new PrefsCoveragePresenter(this);
        } else {
            return new CoverageProtectionPresenter(this);
        }
    }

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_coverage_protection;
    }

    @Override
    public void onContinueClick(Bundle bundle) {

        if (getCurrentActivity() instanceof SignUpActivity) {
            if (getActivity() != null) {
                // Before the replacement, this fragment's view and all its children are marked not
                // important for accessibility, so accessibility services skip the outgoing screen.
                if (mBaseView != null) {
                    mBaseView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
                }
                ((SignUpActivity) getActivity()).replaceFragment(AppConstants.SIGN_UP_FRAGMENT_INDEX.ACC_CRT_TERMS_CONDITIONS, bundle);
            }
        } else {
            // Outside sign-up, a null bundle or a detached fragment makes continue do nothing.
            if (bundle != null && getActivity() != null) {
                // A true flag is cleared in the bundle and the back stack is popped immediately.
                // Otherwise confirm and pay is shown through baseActivity, which onResumeListener
                // must already have assigned.
                if (bundle.getBoolean("shouldKeepBackStack")) {
                    bundle.putBoolean("shouldKeepBackStack", false);
                    getActivity().getSupportFragmentManager().popBackStackImmediate();
                } else {
                    baseActivity.replaceFragment(AppConstants.RES_FRAGMENT_INDEX.CONFIRM_AND_PAY, bundle);
                }
            }
        }
    }

    @Override
    public void onResumeListener() {
        // The host type is checked through getCurrentActivity(), then getActivity() is cast; the
        // null check covers a detached fragment.
        if (getCurrentActivity() instanceof ReservationActivity) {
            baseActivity = (ReservationActivity) getActivity();
            if (baseActivity != null) {
                baseActivity.setToolbarTitleGravity(Gravity.CENTER);
                baseActivity.setDarkToolbar();
                baseActivity.setToolbarTitle(getResources().getString(R.string.txt_accept_decline_anonymous_title));
                baseActivity.setReservationProgress(View.GONE);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_close:
                // In sign-up, close passes the profile completion status, derived from the stored
                // membership details, to the activity's close-flow dialog. Both cases return true
                // even when nothing is done, so the event is consumed.
                if (getCurrentActivity() instanceof SignUpActivity && getActivity() != null) {
                    ((SignUpActivity) getActivity()).closeSignUpFlowDialog(UIUtil.getUserProfileCompletionStatus(UserPreferences.getMemberShipDetails()));
                }
                return true;
            case android.R.id.home:
                if (getCurrentActivity() instanceof SignUpActivity && getActivity() != null) {
                    getActivity().onBackPressed();
                }
                return true;
        }
        // Any other item returns false, so it is left to other handlers.
        return false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        // Preference editing gets the orange variant of the confirm menu.
        if (getCurrentActivity() instanceof EditPrefInfoActivity) {
            inflater.inflate(R.menu.menu_confirm_selection_orange, menu);
        } else {
            inflater.inflate(R.menu.menu_confirm_selection, menu);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }
}
