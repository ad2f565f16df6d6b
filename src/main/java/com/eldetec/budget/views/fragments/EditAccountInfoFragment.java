/*
 * Shows the edit-account screen driven by EditAccountInfoPresenter. Back presses are forwarded to
 * the presenter, and the presenter calls loadHomeScreen to leave for the home screen.
 */
package com.eldetec.budget.views.fragments;

import android.content.Intent;

import com.eldetec.budget.presenter.BaseFragmentPresenter;
import com.eldetec.budget.presenter.EditAccountInfoPresenter;
import com.eldetec.budget.views.activities.HomeActivity;
import com.eldetec.main.constants.BoolUtils;
import com.eldetec.main.views.interfaces.IEditAccountInfoView;
import com.budget.androidapp.R;

public class EditAccountInfoFragment extends BaseFragment implements IEditAccountInfoView {
    private EditAccountInfoPresenter mPresenter;

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_edit_account_info;
    }

    @Override
    public BaseFragmentPresenter onCreateFragmentPresenter() {
        mPresenter = new EditAccountInfoPresenter(this);
        return mPresenter;
    }

    public void onBackPressed() {
        mPresenter.onBackPressed();
    }

    @Override
    public void loadHomeScreen(String accountDeletionScreen) {
        // Skipped when detached, since both the Intent and finish need the activity.
        if (getActivity() != null) {
            // Sets the global account-delete flag before HomeActivity starts and passes the given
            // screen name under "ACCOUNT_DELETION_SCREEN".
            BoolUtils.setConfirmAccountDeleteClicked(true);
            Intent intent = new Intent(getActivity(), HomeActivity.class);
            intent.putExtra("ACCOUNT_DELETION_SCREEN", accountDeletionScreen);
            // CLEAR_TASK with NEW_TASK empties the current back stack so HomeActivity becomes the
            // only activity in the task.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            getActivity().finish();
        }
    }
}
