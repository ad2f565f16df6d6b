/*
 * Serves the ready-line vehicle list from which the user picks a car to exchange or upgrade. On
 * create it sets up the toolbar and restores the vehicle list, reservation, early-pickup flag and
 * secure-lot flag from the bundle. It then attaches a ReadyLineAdapter with itself as the click
 * listener and may show a club-member dialog. A vehicle click opens ConfirmVehicleFragment with
 * the chosen vehicle and the restored reservation data, adding the transaction to the back stack.
 */
package com.eldetec.budget.presenter;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eldetec.budget.utils.UserPreferences;
import com.eldetec.budget.views.activities.BaseActivity;
import com.eldetec.budget.views.activities.HomeActivity;
import com.eldetec.budget.views.adapters.ReadyLineAdapter;
import com.eldetec.budget.views.fragments.ConfirmVehicleFragment;
import com.eldetec.budget.views.fragments.ReadyLineFragment;
import com.eldetec.main.database.PreferenceManager;
import com.eldetec.main.models.ReadyLineResponseInfo;
import com.eldetec.main.models.responses.ReservationResponseDetails;
import com.eldetec.main.models.responses.vehicles.Vehicle;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.IBaseView;
import com.eldetec.main.views.models.DialogData;
import com.budget.androidapp.R;

/**
 * This class is the controller class which serves data to the
 * {@link ReadyLineFragment}
 * <p>
 * This is responsible for providing the list of ready line vehicles
 * to exchange or upgrade
 *
 */
@SuppressWarnings("PMD.TooManyMethods")
public class ReadyLinePresenter extends BaseFragmentPresenter implements
        ReadyLineAdapter.ExchangeUpgradeClickListener {

    private HomeActivity mHomeActivity;

    /**
     * These three values are filled only from the bundle in initViews; with no bundle they stay
     * null and false and are passed on in that state.
     */
    private ReservationResponseDetails mReservationData;
    private boolean mIsPickUpEarly;
    private boolean mIsSecureLot;

    public ReadyLinePresenter(IBaseView baseView) {
        super(baseView);
    }

    @Override
    public void onCreate(BaseActivity activity, Bundle savedInstanceState,
                         View rootView) {
        super.onCreate(activity, savedInstanceState, rootView);

        mHomeActivity = (HomeActivity) activity;

        initViews(rootView, savedInstanceState);
        showClubDialog();
    }


    /**
     * Initializing the views for the screen
     *
     * @param rootView View object
     * @param savedInstanceState saved bundle
     */
    private void initViews(View rootView, Bundle savedInstanceState) {

        configureToolBar();
        // The activity's record of the current fragment is set to this screen, and it is changed
        // again when the confirm screen opens.
        mHomeActivity.setFragmentName(ReadyLineFragment.class.getSimpleName());

        // With a null bundle, no adapter or layout manager is set and the list shows nothing.
        if (savedInstanceState != null) {

            ReadyLineResponseInfo responseInfo = (ReadyLineResponseInfo) savedInstanceState.get("vehicleList");
            mReservationData = savedInstanceState.getParcelable("reservation_data");

            mIsPickUpEarly = savedInstanceState.getBoolean("isPickUpEarly", false);
            mIsSecureLot = savedInstanceState.getBoolean("secureLoc", false);

            RecyclerView upgradeRecycleView = (RecyclerView) findView(rootView, R.id.change_car_rv);

            // The adapter is attached only when a vehicle list was restored, but the layout
            // manager is set either way.
            if (responseInfo != null && responseInfo.getReadyLineVehiclesList() != null) {
                ReadyLineAdapter adapter = new ReadyLineAdapter(mHomeActivity, responseInfo,
                        mIsPickUpEarly, mReservationData, mIsSecureLot);
                // The adapter calls back into onExchangeUpgradeClick, which opens the confirm
                // screen.
                adapter.setExchangeUpgradeClickListener(this);
                upgradeRecycleView.setAdapter(adapter);
            }
            upgradeRecycleView.setLayoutManager(new LinearLayoutManager(mHomeActivity));
        }
    }

    /**
     * method configure toolbar.
     */
    private void configureToolBar() {
        mHomeActivity.showView(R.id.rl_tool_bar);
        mHomeActivity.setToolbarTitle(mHomeActivity.getResources().getString(R.string.title_vehicle_selection_readyline));
        mHomeActivity.isHomeBack(true);
        mHomeActivity.setToolbarTitleGravity(Gravity.START);
    }

    /**
     * If populated data set to the adapter then the On click method of exchange
     * and upgrade button of {@link ReadyLineFragment} is called
     *
     * @param selectedVehicle Vehicle object
     * @param pickup          pickup flag
     * @param currencyCode    currency code
     */
    private void goToConfirmVehicleScreen(Vehicle selectedVehicle, boolean pickup, String currencyCode) {

        Fragment confirmVehicleFragment = new ConfirmVehicleFragment();

        Bundle bundle = new Bundle();
        bundle.putParcelable("vehicle_data", selectedVehicle);
        // The reservation and secure-lot flag restored in initViews are passed on with the chosen
        // vehicle; isPickUpEarly is not passed, while the adapter's pickup value is.
        bundle.putParcelable("reservation_data", mReservationData);
        bundle.putBoolean("pickup", pickup);
        bundle.putBoolean("secureLoc", mIsSecureLot);
        bundle.putString("currencyCode", currencyCode);
        confirmVehicleFragment.setArguments(bundle);

        FragmentTransaction transaction = mHomeActivity.getSupportFragmentManager().beginTransaction();

        // The name is updated before the commit so the activity's record matches the fragment that
        // is about to be shown.
        mHomeActivity.setFragmentName(ConfirmVehicleFragment.class.getSimpleName());
        transaction.replace(R.id.layout_container, confirmVehicleFragment);
        // The back stack entry lets back return to this list from the confirm screen.
        transaction.addToBackStack(ConfirmVehicleFragment.class.getSimpleName());
        transaction.commit();
    }

    /**
     * Show the club membership dialog for President's Club and Chairman's Club members
     */
    private void showClubDialog() {

        // An empty default makes both tier comparisons false when no membership details are
        // stored.
        String membershipTier = "";

        if(UserPreferences.getMemberShipDetails() != null) {
            membershipTier = UserPreferences.getMemberShipDetails().getMembershipTier();
        }

        // The preference defaults to true, so the dialog appears for either of the two tiers until
        // the user opts out.
        if (PreferenceManager.getBoolean("presidentClubDialog", true)
                && (membershipTier.equals("President's Club")
                || membershipTier.equals("Chairman's Club"))) {

            final DialogData dialogData = new DialogData();
            dialogData.setCancelable(true);
            dialogData.setTitleIcon(R.drawable.ic_icon_star);
            dialogData.setTitle(membershipTier.equals("President's Club") ? mHomeActivity.getString(R.string.txt_president_club) : mHomeActivity.getString(R.string.txt_chairman_club));
            dialogData.setMessage(membershipTier.equals("President's Club") ? mHomeActivity.getString(R.string.txt_president_club_msg) : mHomeActivity.getString(R.string.txt_chairman_club_msg));
            dialogData.setShowCheckbox(true);
            dialogData.setCheckboxEnabled(true);
            dialogData.setPositiveBtnText(mHomeActivity.getString(R.string.txt_btn_ok));

            dialogData.setPositiveBtnClick(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int i) {
                    // The preference is cleared only when the checkbox is ticked; otherwise the
                    // dialog is shown again on the next visit.
                    if (dialogData.isShowCheckboxValue()) {
                        PreferenceManager.putBoolean("presidentClubDialog", false);
                    }
                    dialog.dismiss();
                }
            });

            UIUtil.showAlertDialog(mHomeActivity, dialogData);
        }
    }

    @Override
    public void onExchangeUpgradeClick(Vehicle vehicle, boolean pickup, String currencyCode) {
        goToConfirmVehicleScreen(vehicle, pickup, currencyCode);
    }

    /**
     * Returns the flag restored from the bundle, which is false when none was restored.
     */
    public boolean isPickUpEarly() {
        return mIsPickUpEarly;
    }
}
