package com.eldetec.budget.views.activities;

import android.content.Intent;

import com.eldetec.budget.presenter.BaseActivityPresenter;
import com.eldetec.budget.presenter.ReservationCompletePresenter;
import com.eldetec.main.constants.AppConstants;
import com.eldetec.main.models.responses.ReservationResponseDetails;
import com.eldetec.main.models.responses.getmore.GetMoreOfferResponse;
import com.eldetec.main.views.interfaces.IReservationCompleteView;
import com.budget.androidapp.R;

/**
 * Confirmation of a booked, modified or found reservation ("reservationresponse"), with the bottom
 * navigation of the home screen: each tab opens the home screen on that tab.
 */
public class ReservationCompleteActivity extends NavigationBarActivity implements IReservationCompleteView {

    private static final int RESULT_READY_LINE = 100;

    private ReservationCompletePresenter mReservationCompletePresenter;

    @Override
    protected BaseActivityPresenter onCreateActivityPresenter() {
        mReservationCompletePresenter = new ReservationCompletePresenter(this);
        return mReservationCompletePresenter;
    }

    /**
     * Asks for the Get More offers; they open in their own screen.
     */
    public void callGetMoreService() {
        mReservationCompletePresenter.callGetMoreOfferService();
    }

    @Override
    public void onReserveClick() {
        openHomeTab(0);
    }

    @Override
    public void onMyCarClick() {
        openHomeTab(1);
    }

    @Override
    public void onRentalClick() {
        openHomeTab(2);
    }

    @Override
    public void onAccountClick() {
        openHomeTab(3);
    }

    /**
     * The home screen becomes the only screen, so Back does not return to the booking.
     */
    private void openHomeTab(int tab) {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("tab", tab);
        startActivity(intent);
        finish();
    }

    @Override
    public void addWizard(ReservationResponseDetails responseDetails) {
        Intent intent = new Intent(this, AddWizardReviewAndConfirmActivity.class);
        intent.putExtra("ReservationResponseDetails", responseDetails);
        startActivity(intent);
    }

    @Override
    public void shareMyReservation() {
        ReservationResponseDetails reservation = getIntent().getParcelableExtra("reservationresponse");
        if (reservation == null || reservation.getBasicDetails() == null) {
            return;
        }
        String text = getString(R.string.txt_share_reservation, reservation.getBasicDetails().getConfirmationNumber(),
                reservation.getPickupLocation() != null ? reservation.getPickupLocation().getName() : "",
                reservation.getBasicDetails().getPickupDateTime());
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        startActivity(Intent.createChooser(intent, null));
    }

    /**
     * Opens the reservation's summary, where it can be modified, cancelled or picked up early.
     */
    @Override
    public void viewModifyReservation(ReservationResponseDetails responseDetails) {
        Intent intent = new Intent(this, ReservationSummaryActivity.class);
        intent.putExtra("ReservationResponseDetails", responseDetails);
        intent.putExtra("newReservation", getIntent().getBooleanExtra("newReservation", false));
        intent.putExtra("isModify", getIntent().getBooleanExtra("isModify", false));
        startActivityForResult(intent, RESULT_READY_LINE);
    }

    /**
     * An early pick-up chosen in the summary comes back as result 100 with the reservation and the
     * cars on offer. The ready line that shows them opens over the home screen's Rentals tab.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_READY_LINE && data != null) {
            ReservationResponseDetails reservation = data.getParcelableExtra("reservation_data");
            Intent intent = new Intent(this, HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtras(data);
            intent.putExtra("showReadyLine", true);
            intent.putExtra("isPickUpEarly", true);
            intent.putExtra("secureLoc", reservation != null && reservation.getPickupLocation() != null
                    && reservation.getPickupLocation().getSupportedServices() != null
                    && reservation.getPickupLocation().getSupportedServices().isSecureLot());
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void loadHelpScreen(String confirmationNumber) {
        Intent intent = new Intent(this, HelpActivity.class);
        intent.putExtra("KeyReferrerScreenName", "ReservationConfirmationScreen");
        intent.putExtra("KeyConfirmationNumber", confirmationNumber);
        intent.putExtra("SCREEN NAME", "Reservation Confirmation");
        startActivity(intent);
    }

    @Override
    public void openGetMoreScreen(GetMoreOfferResponse getMoreOfferResponse, String returnTime) {
        Intent intent = new Intent(this, GetMoreActivity.class);
        intent.putExtra(AppConstants.KEY_GET_MORE_RESPONSE, getMoreOfferResponse);
        intent.putExtra("returnTime", returnTime);
        startActivity(intent);
    }
}
