/*
 * Hosts the rental-modification screen and turns the presenter's requests into navigation. Date
 * and time edits open picker fragments in the home activity's container, and location edits open a
 * search activity. Each launch carries a request code (201 date, 202 time, 301 location), and
 * onActivityResult matches that code to pass the chosen value back to the presenter. The home
 * activity reference is captured in onResume, so the picker methods rely on the screen having
 * resumed at least once. The options menu opens a help screen, labelled according to the rental
 * data in the fragment's arguments.
 */
package com.eldetec.budget.views.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.eldetec.budget.presenter.BaseFragmentPresenter;
import com.eldetec.budget.presenter.ModifyRentalPresenter;
import com.eldetec.budget.views.activities.HelpActivity;
import com.eldetec.budget.views.activities.HomeActivity;
import com.eldetec.budget.views.activities.LocationSearchActivity;
import com.eldetec.main.models.responses.locations.LocationDetails;
import com.eldetec.main.models.responses.rentals.RentalData;
import com.eldetec.main.utils.CalenderUtils;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.IModifyRentalView;
import com.budget.androidapp.R;

import java.util.Date;

/**
 *
 * Class to load the modify rental screen
 *
 */
public class ModifyRentalFragment extends BaseFragment implements IModifyRentalView {

    /**
     * Created by onCreateFragmentPresenter and used by onActivityResult to pass back each edited
     * value.
     */
    private ModifyRentalPresenter mModifyRentalPresenter;
    /**
     * Set in onResume and used to reach the fragment manager when pickers open. The cast throws
     * ClassCastException if the host is any other activity type.
     */
    private HomeActivity mHomeActivity;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required for onCreateOptionsMenu below to be called.
        setHasOptionsMenu(true);

    }

    @Override
    public BaseFragmentPresenter onCreateFragmentPresenter() {
        mModifyRentalPresenter = new ModifyRentalPresenter(this);
        return mModifyRentalPresenter;
    }

    @Override
    public void onResume() {
        super.onResume();
        mHomeActivity = (HomeActivity) getActivity();
        mHomeActivity.isHomeBack(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first removes entries added by the host or by earlier fragments, so only the
        // search icon menu shows.
        menu.clear();
        inflater.inflate(R.menu.menu_search_icon, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The keyboard is hidden for every item, including items that are passed on to the
        // superclass.
        UIUtil.hideSoftKeyboard(getActivity());
        if (item.getItemId() == com.rokt.roktsdk.R.id.search_mag_icon){
            Intent intent = new Intent(getActivity() , HelpActivity.class);
            // Missing rental data or a summary-flow rental gives the summary label, and any other
            // rental gives the dashboard label. With no arguments at all, the help screen opens
            // with no label.
            Bundle bundle = getArguments();
            if(bundle != null) {
                RentalData rentalData = (RentalData) bundle.getParcelable("rentalData");
                if (rentalData == null || rentalData.isRentalSummaryFlow()) {
                    intent.putExtra("SCREEN NAME", "Rental Summary");
                } else {
                    intent.putExtra("SCREEN NAME", "Rental Dashboard");
                }
            }
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // Sets the fragment layout
    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_modify_rental;
    }

    @Override
    public void onModifyLocationClick() {
        Intent intent = new Intent(getActivity(), LocationSearchActivity.class);
        intent.putExtra("isFromModifyRental", true);
        // This is started through the activity rather than the fragment, so the 301 result goes to
        // the host activity's onActivityResult first. It reaches case 301 here only if the
        // activity passes it on.
        getActivity().startActivityForResult(intent, 301);
    }

    @Override
    public void onModifyDateClick(RentalData rentalData) {
        // With no rental details or no pickup time, the tap does nothing. Both sides are compared
        // as calendar days, so for a pickup on day D the picker opens up to day D+29 but not from
        // day D+30.
        if (rentalData != null && rentalData.getDetails() != null &&
                rentalData.getDetails().getPickupDateTime()!= null) {

            // The return date can only be changed while today is before pickup date plus thirty days
            if (CalenderUtils.convertDateToCalendarDay(new Date()).isBefore(
                    CalenderUtils.convertDateToCalendarDay(
                            CalenderUtils.addThirtyDaysToDate(
                                    CalenderUtils.convertDateToCalendarDay(
                                            CalenderUtils.getDateFromString(rentalData.getDetails().getPickupDateTime())))
                                    .getTime()))) {

                Fragment fragment = new DateSelectionFragment();
                Bundle bundle = new Bundle();
                String pickupDateTimeStr = rentalData.getDetails().getPickupDateTime();
                String returnDateTimeStr = rentalData.getDetails().getReturnDateTime();
                String selectedReturnDateTimeStr = rentalData.getDetails().getChangedReturnDateTime();

                // TextUtils.isEmpty is true for null as well as for empty, so the picker always
                // receives a non-null string.
                bundle.putString("rentalPickUpDate", TextUtils.isEmpty(pickupDateTimeStr) ? "" : pickupDateTimeStr);
                bundle.putString("rentalReturnDate", TextUtils.isEmpty(returnDateTimeStr) ? "" : returnDateTimeStr);
                bundle.putString("rentalReturnSelectedDate", TextUtils.isEmpty(selectedReturnDateTimeStr) ? "" : selectedReturnDateTimeStr);
                bundle.putBoolean("isFromModifyRental", true);
                fragment.setArguments(bundle);
                // The picker reports back to this fragment with code 201, which onActivityResult
                // handles.
                fragment.setTargetFragment(this, 201);


                FragmentTransaction fragmentTransaction = mHomeActivity.getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.layout_container, fragment);
                // Adding the transaction to the back stack lets Back return to this screen from
                // the picker.
                fragmentTransaction.addToBackStack(ModifyRentalFragment.class.getSimpleName());
                fragmentTransaction.commit();
            }
        }
    }

    @Override
    public void onModifyTimeClick(RentalData rentalData) {
        if (rentalData != null && rentalData.getDetails() != null) {
            Fragment fragment = new TimePickerFragment();
            Bundle bundle = new Bundle();
            // These values are passed as they are, with no empty-string substitution, unlike the
            // date picker arguments.
            bundle.putString("rentalReturnTime", rentalData.getDetails().getReturnDateTime());
            bundle.putString("changedRentalReturnTime", rentalData.getDetails().getChangedReturnDateTime());
            bundle.putBoolean("isFromModifyRental", true);
            fragment.setArguments(bundle);
            fragment.setTargetFragment(this, 202);
            FragmentTransaction fragmentTransaction = mHomeActivity.getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.layout_container, fragment);
            fragmentTransaction.addToBackStack(ModifyRentalFragment.class.getSimpleName());
            fragmentTransaction.commit();
        }
    }

    @Override
    public void loadLocationSearchScreen() {
        Intent intent = new Intent(mHomeActivity, LocationSearchActivity.class);
        intent.putExtra("finaAvisLocation", true);
        mHomeActivity.startActivity(intent);
    }

    @Override
    public void loadHomeScreen() {
        Intent intent = new Intent(getActivity(), HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        // After the cleared-task home activity starts, the current activity is finished as well.
        getActivity().finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null data intent leaves all values unchanged. resultCode isn't checked, so any
        // returned data is applied.
        if (data != null){
            switch (requestCode){
                case 201:{
                    // The extra bundle and the key inside it share the same name.
                    Bundle bundle = data.getBundleExtra("changedRentalReturnDate");
                    Date date = (Date) bundle.getSerializable("changedRentalReturnDate");
                    mModifyRentalPresenter.setChangedReturnDate(date);
                }
                break;
                case 202:{
                    Bundle bundle = data.getBundleExtra("changedRentalReturnTime");
                    String changedReturnTime = bundle.getString("changedRentalReturnTime");
                    mModifyRentalPresenter.setChangedReturnTime(changedReturnTime);
                }
                break;
                case 301:{
                    LocationDetails returnLocation = data.getParcelableExtra("return_location");
                    mModifyRentalPresenter.setChangedLocation(returnLocation);
                }
            }
        }
    }
}
