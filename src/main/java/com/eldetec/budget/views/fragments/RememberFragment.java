/*
 * Shows the remember screen inside HomeActivity as the view for RememberPresenter, which it
 * creates and keeps so later callbacks can reach the same instance. Activity and permission
 * results are routed into that presenter: request code 153 hands over scan data, and any other
 * code starts or cancels GPS depending on the result. The toolbar menu offers a help icon that
 * opens HelpActivity and logs an assistance event. When the presenter asks, the fragment swaps the
 * shared layout_container for the modify-rental or receipt-preview screen, setting the activity's
 * fragment name before each commit.
 */
package com.eldetec.budget.views.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentTransaction;

import com.eldetec.budget.presenter.BaseFragmentPresenter;
import com.eldetec.budget.presenter.RememberPresenter;
import com.eldetec.budget.views.activities.HelpActivity;
import com.eldetec.budget.views.activities.HomeActivity;
import com.eldetec.main.models.responses.rentals.RentalData;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.IRememberView;
import com.budget.androidapp.R;

public class RememberFragment extends BaseFragment implements IRememberView {

    /**
     * Kept from onCreateFragmentPresenter so the result, permission and menu callbacks all call
     * the same presenter instance.
     */
    private RememberPresenter mRememberPresenter;

    @Override
    public int getFragmentLayout() {

        return R.layout.fragment_remember;
    }

    @Override
    public BaseFragmentPresenter onCreateFragmentPresenter() {

        mRememberPresenter = new RememberPresenter(this);
        return mRememberPresenter;
    }

    @Override
    public void onResume() {

        super.onResume();
        // Runs on every resume, and the cast assumes an attached host is a HomeActivity;
        // isHomeBack(true) is only called while an activity is attached.
        setHasOptionsMenu(true);
        if (getActivity() != null) {
            ((HomeActivity) getActivity()).isHomeBack(true);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first drops items placed in this menu by others, so only the help icon from
        // menu_search_icon is shown.
        menu.clear();
        inflater.inflate(R.menu.menu_search_icon, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.search_mag_icon) {
            startActivity(new Intent(getActivity(), HelpActivity.class));
            // Tracking runs after the help screen is launched, and returning true marks the item
            // as handled.
            mRememberPresenter.trackAssistanceOnGA();
            return true;
        } else {
            // Any other item hides the keyboard and then falls through to the default handling.
            UIUtil.hideSoftKeyboard(getActivity());
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 153: result of the credit card scan
        if (requestCode == 153) {
            // A scan that did not return RESULT_OK is ignored, so no card number is set.
            if (resultCode == Activity.RESULT_OK) {
                mRememberPresenter.setCreditCardNumber(data);
            }
        } else {
            // Every request code other than 153 goes to GPS handling: RESULT_OK starts GPS,
            // RESULT_CANCELED reports the cancel, and any other result code is dropped.
            if (resultCode == Activity.RESULT_OK) {
                if (mRememberPresenter != null) {
                    mRememberPresenter.initiateGPS();
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                if (mRememberPresenter != null) {
                    mRememberPresenter.GPSCancelled();
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the request code and grant results are passed on; the permission names are not.
        mRememberPresenter.onRequestPermissionsResult(requestCode, grantResults);
    }

    @Override
    public void loadModifyRentalScreen(RentalData rentalData) {
        if (getActivity() != null) {
            // A null rental does nothing, so no modify screen is opened without data.
            if (rentalData != null) {
                Bundle bundle = new Bundle();
                // Details may be null, in which case only the changed return location is reset.
                if (rentalData.getDetails() != null) {
                    // Clearing the changed return date/time and location means the modify screen
                    // gets this rental without values left on this object by an earlier change.
                    rentalData.getDetails().setChangedReturnDateTime(null);
                }
                rentalData.setChangedReturnLocation(null);
                bundle.putParcelable("rentalData", rentalData);
                ModifyRentalFragment modifyRentalFragment = new ModifyRentalFragment();
                modifyRentalFragment.setArguments(bundle);
                HomeActivity activity = ((HomeActivity) getActivity());
                FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                activity.setFragmentName(ModifyRentalFragment.class.getSimpleName());
                transaction.replace(R.id.layout_container, modifyRentalFragment);
                // Added to the back stack under this fragment's class name, so Back pops the
                // modify screen and shows this fragment again.
                transaction.addToBackStack(RememberFragment.class.getSimpleName());
                transaction.commit();
            }
        }
    }

    @Override
    public void loadReceiptPreviewFragment(Bundle bundle) {

        if (getActivity() != null) {
            if (bundle != null) {
                ReceiptPreviewFragment receiptPreviewFragment = new ReceiptPreviewFragment();
                receiptPreviewFragment.setArguments(bundle);
                HomeActivity activity = ((HomeActivity) getActivity());
                FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                activity.setFragmentName(ReceiptPreviewFragment.class.getSimpleName());
                transaction.replace(R.id.layout_container, receiptPreviewFragment);
                // Not added to the back stack, and committed allowing state loss so it does not
                // throw after the activity has saved its state; in that case the swap can be lost
                // on recreation.
                transaction.commitAllowingStateLoss();
            }
        }
    }
}
