/*
 * Drives the app through a member's rental from pick-up to receipt with Robolectric, one test per
 * job, and checks both the screens and the fake server's records afterwards. Each test first
 * builds its state through the app's own network services: memberWithReservation books a car,
 * carTakenFromTheLot checks one out and optionally confirms it, and returned closes it. Only then
 * does it sign in and tap through the UI. Private helpers find views by text, tick list rows, pick
 * calendar days and answer permission requests. The server state they share is read back through
 * car, total and coverage.
 */
package com.eldetec.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.budget.androidapp.R;
import com.eldetec.budget.views.activities.DirectionLotActivity;
import com.eldetec.budget.views.activities.FindCarActivity;
import com.eldetec.budget.views.activities.GetReceiptActivity;
import com.eldetec.budget.views.activities.HomeActivity;
import com.eldetec.budget.views.activities.PointsSummaryActivity;
import com.eldetec.budget.views.activities.RentalReceiptActivity;
import com.eldetec.main.models.ReadyLineResponseInfo;
import com.eldetec.main.models.requests.CarRentalDetail;
import com.eldetec.main.models.requests.ConfirmVehicleRequest;
import com.eldetec.main.models.requests.ProfileRequest;
import com.eldetec.main.models.requests.ReadyLineRequest;
import com.eldetec.main.models.requests.RentalRequest;
import com.eldetec.main.models.requests.RentalRequestData;
import com.eldetec.main.models.requests.ReservationDetails;
import com.eldetec.main.models.requests.ReservationRequest;
import com.eldetec.main.models.responses.AuthenticationResponse;
import com.eldetec.main.models.responses.CardDetails;
import com.eldetec.main.models.responses.CoveragesDetails;
import com.eldetec.main.models.responses.Customer;
import com.eldetec.main.models.responses.LoyaltyDetails;
import com.eldetec.main.models.responses.RentalDetailsResponse;
import com.eldetec.main.models.responses.ReservationResponseDetails;
import com.eldetec.main.models.responses.rentals.VehicleReturnResponse;
import com.eldetec.main.models.responses.vehicles.Vehicle;
import com.eldetec.main.network.services.ConfirmRentalService;
import com.eldetec.main.network.services.EarlyCheckoutService;
import com.eldetec.main.network.services.ProfileUpdateService;
import com.eldetec.main.network.services.ReadyLineService;
import com.eldetec.main.network.services.ReservationService;
import com.eldetec.main.network.services.VehicleReturnService;
import com.eldetec.testing.AppDriver;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Security;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The rental jobs (JOBS.md §2, F and G): from the ready line at pick-up through the rental to the
 * receipt, run from SplashActivity by a signed-in member with a reservation that starts soon.
 */
public class RentalJobsTest extends AppDriver {

    // ---- the jobs, one test each ----

    @Test
    public void pickUpEarlyTakesACarFromTheReadyLine() throws Exception {
        launch();
        String number = memberWithReservation(1);
        // The booked total is read before any UI step, so the early pick-up charge can be checked
        // later as the difference between the rental's charge and this amount.
        double booked = server.reservation(number).getAsJsonObject("rates").getAsJsonObject("totals").get("reservationTotal").getAsDouble();
        signIn();
        tap(R.id.action_rentals);
        tap("View/Modify");
        tap("Pick Up Early");
        // The ready line opens straight from the reservation's Pick Up Early option because the
        // pick-up is only one hour away.
        assertTrue(screenText(), screenText().startsWith("Choose Your Car"));
        // getChildAt(1) is the second laid-out row of the ready line. Its space is kept so the
        // rental can be shown to use the car chosen here, not the first one offered.
        View second = ((RecyclerView) find(R.id.change_car_rv)).getChildAt(1); // a car below the first screen, which a finger drags up
        String secondSpace = ((TextView) second.findViewById(R.id.tv_readyline_space_value)).getText().toString();
        press(second.findViewById(R.id.rl_exchange_upgrade_button)); // an hour early: the rental runs into a third day
        // Space, charge and estimate are read from the confirmation screen before CONFIRM, so they
        // can be compared with what the server recorded.
        String space = ((TextView) find(R.id.tv_space_value)).getText().toString();
        String charge = ((TextView) find(R.id.tv_early_pickup_charge)).getText().toString();
        String estimate = ((TextView) find(R.id.tv_new_estimated_cost_value)).getText().toString().trim();
        tap("CONFIRM");

        // The reservation turns to RENTED, and the rental's vehicle sits in the space shown on
        // screen, which was the second row's space.
        assertEquals("RENTED", server.reservation(number).get("status").getAsString());
        assertEquals(space, car(server.rentalOf(number)).get("parkingSpace").getAsString());
        assertEquals(secondSpace, space);
        double charged = server.rentalOf(number).getAsJsonObject("details").get("totalCharge").getAsDouble();
        // For example, if 150.00 was booked and 171.45 is charged, the line must end with "$21.45
        // applies.", formatted with US separators.
        assertTrue(charge, charge.endsWith(String.format(Locale.US, "$%.2f applies.", charged - booked)));
        // The new estimate is the rental's full charge with two decimals, not the difference.
        assertEquals(String.format(Locale.US, "$%.2f", charged), estimate);
        assertTrue(screenText(), texts().containsAll(Arrays.asList("Toyota Corolla", "CONFIRM VEHICLE", "EXCHANGE")));
    }

    @Test
    public void myCarShowsTheCarAndItsDetailsThenConfirmsIt() throws Exception {
        launch();
        // Passing false checks the car out without confirming it, so the rental is not yet past
        // the gate and My Car still offers CONFIRM VEHICLE.
        String agreement = carTakenFromTheLot(memberWithReservation(1), false);
        signIn();
        tap(R.id.action_my_car);
        JsonObject car = car(server.rental(agreement));
        assertTrue(screenText(), texts().containsAll(Arrays.asList("Toyota Corolla", car.get("licensePlate").getAsString())));
        tap("More Details");
        // The starting mileage on screen must match the mileage the server holds for the rental's
        // vehicle.
        assertTrue(screenText(), texts().contains("Starting Miles " + car.get("mileage").getAsString()));
        tap("Car Features");
        assertTrue(screenText(), texts().containsAll(Arrays.asList("Comfort", "Cruise control")));
        RecyclerView features = (RecyclerView) find(R.id.recycler_feature); // a finger drags the list down to its last feature
        // Drags the last laid-out feature row up to five times, stopping as soon as the last
        // feature's text appears, since a drag lays out only a few more rows.
        for (int i = 0; i < 5 && !texts().contains("Lane departure warning"); i++) dragTo(features.getChildAt(features.getChildCount() - 1));
        assertTrue(screenText(), texts().contains("Lane departure warning"));
        tap(R.id.iv_car_more_details_close);

        // Confirming the car, then declining the follow-up offer, marks the gate exit on the
        // server, and the dashboard then offers Return Car.
        tap("CONFIRM VEHICLE");
        tap("No thanks");
        assertTrue(server.rental(agreement).getAsJsonObject("details").get("gateExitCompleted").getAsBoolean());
        assertTrue(screenText(), texts().contains("Return Car"));
    }

    @Test
    public void rentalDashboardShowsTheRentalUnderWay() throws Exception {
        launch();
        // With true the car is checked out and confirmed, so the rental is under way and My Car
        // shows its dashboard.
        String agreement = carTakenFromTheLot(memberWithReservation(1), true);
        signIn();
        tap(R.id.action_my_car);
        // total(agreement) is the server's total charge formatted as the app shows it, so the
        // dashboard must show the same amount.
        assertTrue(screenText(), texts().containsAll(Arrays.asList("Toyota Corolla", "San Francisco Intl Airport", total(agreement),
                "Return Car", "Modify Return", "Purchase Add-ons", "Protections and Coverages", "Find My Car", "Directions to the Lot")));
    }

    @Test
    public void currentRentalsListOpensTheRental() throws Exception {
        launch();
        String agreement = carTakenFromTheLot(memberWithReservation(1), true);
        signIn();
        tap(R.id.action_rentals);
        tap("Current");
        // The Current tab lists the rental by its agreement number, and View Rental opens the same
        // dashboard with its total.
        assertTrue(screenText(), texts().contains("Rental Agreement #" + agreement));
        tap("View Rental");
        assertTrue(screenText(), texts().containsAll(Arrays.asList(total(agreement), "Return Car")));
    }

    @Test
    public void addCoveragesToTheRental() throws Exception {
        // The enrolled finger lets the sign-in turn on fingerprint sign-in, and the card change
        // later is confirmed with that sensor.
        ShadowFingerprintManager sensor = SignInJobsTest.enrolledFinger();
        try {
            launch();
            String agreement = carTakenFromTheLot(memberWithReservation(1), true);
            signIn("Use fingerprint to sign in", "OK");
            tap(R.id.action_my_car);
            tap("Protections and Coverages");
            checkRow("Loss damage waiver");
            tap("Review Changes");
            assertTrue(screenText(), texts().contains("Review the coverages and protections you are adding to your rental."));
            // The review screen's texts run in row order, so the two entries after the coverage's
            // name are its current charge and its charge for the whole rental.
            List<String> review = texts(); // the coverage's row: nothing on the rental yet, then its price for the whole rental
            int row = review.indexOf("Loss damage waiver");
            // subList(row + 1, row + 3) takes exactly the two texts after the name. For example, a
            // name at index 7 yields indexes 8 and 9.
            assertEquals(Arrays.asList("$0.00", "$89.97"), review.subList(row + 1, row + 3));
            assertEquals(1, ((TextView) find(R.id.tv_fees_taxes_value)).getLineCount()); // the new fees read on one line beside the room kept for the row's arrow
            // Before the new card, the charge names the card ending in 1111 that the reservation
            // was booked with.
            assertTrue(screenText(), texts().contains("Your rental will be charged to the card ending in 1111."));
            enterNewCard();
            sensor.authenticationSucceeds(); // the enrolled finger confirms the change, whose replies come back before the dialog's late close
            idle();
            // The card is changed on the server before CONFIRM, so the change holds even though
            // the coverage step still follows.
            assertTrue(screenText(), texts().contains("Your rental will be charged to the card ending in 4444."));
            assertEquals("4444", server.rental(agreement).getAsJsonObject("cardDetails").get("lastFourDigits").getAsString());
            tap("CONFIRM");
            // The coverage purchase asks for the password rather than the finger, so the fallback
            // is taken.
            tap("Use password");
            enterPassword();

            assertTrue(screenText(), texts().contains("Coverages Added Successfully"));
            // Double spaces are collapsed before the search so the sentence matches however its
            // parts are joined on screen.
            assertTrue(screenText(), screenText().replace("  ", " ").contains("Your selections have been added to your rental for an additional $98.51 in total."));
            // The LDW insurance on the rental becomes "Yes" with 89.97 charged, the same price
            // shown on the review screen.
            assertEquals("Yes", coverage(agreement, "LDW").get("coverageValue").getAsString());
            assertEquals("89.97", coverage(agreement, "LDW").get("totalCharges").getAsString());
        } finally {
            // The security provider list is JVM-wide, so removing the key store provider in
            // finally keeps it from reaching later tests even when an assertion fails.
            Security.removeProvider("AndroidKeyStore");
        }
    }

    @Test
    public void addOnsDuringTheRental() throws Exception {
        launch();
        String agreement = carTakenFromTheLot(memberWithReservation(1), true);
        signIn();
        tap(R.id.action_my_car);
        tap("Purchase Add-ons");
        checkRow("Satellite radio");
        // Ticking the row shows both the added charge and the new rental total, and the later
        // check on the server's total expects the same "$204.18".
        assertTrue(screenText(), texts().containsAll(Arrays.asList("Additional Charge", "$26.24", "$204.18")));
        List<String> rows = texts(); // the list is built again after the tick: each row keeps its own price
        // Each price is read from the text right after its row's label, whose text includes an
        // inline info image, so a rebuild that swaps prices between rows would fail here.
        assertEquals("$7.99/day", rows.get(rows.indexOf("Satellite radio  [img src=ic_info/]") + 1));
        assertEquals("$9.99/day", rows.get(rows.indexOf("Wi-Fi hotspot  [img src=ic_info/]") + 1));
        tap("Confirm");
        enterPassword();
        assertTrue(screenText(), texts().contains("Satellite radio Added Successfully"));
        assertTrue(screenText(), screenText().replace("  ", " ").contains("Your selections have been added to your rental for an additional $26.24 in total."));
        assertTrue(screenText(), screenText().contains("Your Satellite radio is now active in your car."));
        tap("OK");

        // The bought product is the first general product on the rental, coded XMR with quantity
        // 1.
        JsonObject radio = server.rental(agreement).getAsJsonObject("products").getAsJsonArray("generalProducts").get(0).getAsJsonObject();
        assertEquals("XMR", radio.get("code").getAsString());
        assertEquals("1", radio.get("quantity").getAsString());
        assertEquals("$204.18", total(agreement));
        assertTrue(screenText(), texts().containsAll(Arrays.asList("$204.18", "Return Car")));
    }

    @Test
    public void extendTheRentalByADay() throws Exception {
        launch();
        String agreement = carTakenFromTheLot(memberWithReservation(1), true);
        // The return time has the form yyyy-MM-ddTHH:mm:ss. Its first 10 characters are the date,
        // which the calendar step moves one day on.
        String returnAt = server.rental(agreement).getAsJsonObject("details").get("returnDateTime").getAsString();
        signIn();
        tap(R.id.action_my_car);
        tap("Modify Return");
        tap("Return Date");
        // LocalDate prints as yyyy-MM-dd, so it can later be joined with the original time part to
        // rebuild the expected return.
        LocalDate dayAfter = LocalDate.parse(returnAt.substring(0, 10)).plusDays(1);
        tapDay(dayAfter.getDayOfMonth());
        tap("Continue");
        // The additional charge for the extra day is shown before the change is confirmed.
        assertTrue(screenText(), texts().containsAll(Arrays.asList("Additional Charge", "$59.31")));
        tap(R.id.btn_confirm);
        enterPassword();

        assertTrue(screenText(), texts().contains("Rental Modified"));
        // substring(10, 16) is "THH:mm". For example, a return at 2020-01-03T10:37:00 must become
        // 2020-01-04T10:37 in its first 16 characters, keeping the same clock time.
        assertEquals(dayAfter + returnAt.substring(10, 16), server.rental(agreement).getAsJsonObject("details").get("returnDateTime").getAsString().substring(0, 16));
    }

    @Test
    public void modifyReturnToAnotherPlaceAddsTheOneWayFee() throws Exception {
        launch();
        String agreement = carTakenFromTheLot(memberWithReservation(1), true);
        signIn();
        tap(R.id.action_my_car);
        tap("Modify Return");
        tap(R.id.rl_modify_location);
        type(R.id.et_search_location, "San Francisco");
        // reveal brings the search result into view before it is tapped.
        reveal("San Francisco Union Square");
        tap("San Francisco Union Square");
        // The added charge is the one-way fee plus its tax.
        assertTrue(screenText(), texts().containsAll(Arrays.asList("San Francisco Union Square", "Additional Charge", "$82.12"))); // the one-way fee and its tax
        tap(R.id.btn_confirm);
        enterPassword();
        tap("OK");

        JsonObject rental = server.rental(agreement);
        // The rental's return location becomes the chosen lot, coded SF2, and its rates list gains
        // a one-way fee.
        assertEquals("SF2", rental.getAsJsonObject("returnLocation").get("code").getAsString());
        assertTrue(rental.getAsJsonArray("yourRates").toString(), rental.getAsJsonArray("yourRates").toString().contains("One-way fee"));
        // the new lot has no directions: the dashboard offers none
        assertTrue(screenText(), texts().contains("San Francisco Union Square") && !texts().contains("Directions to the Lot"));
    }

    @Test
    public void returnTheCarShowsTheReceiptPreviewAndTheReceipt() throws Exception {
        launch();
        // The reservation is booked with LDW so the receipt lists one accepted and one declined
        // coverage.
        String agreement = carTakenFromTheLot(memberWithReservation(1, "LDW"), true);
        signIn();
        tap(R.id.action_my_car);
        tap("Return Car");
        assertTrue(screenText(), texts().contains("Leave the keys in the car."));
        assertTrue(screenText(), texts().contains("Your rental will be charged to the card ending in 1111."));
        changeCard();
        assertTrue(screenText(), texts().contains("Your rental will be charged to the card ending in 4444."));
        // The full new card number shows neither on screen nor anywhere in the server's rental
        // record. Only its last four digits are used.
        assertTrue(screenText(), !screenText().contains("5555555555554444") && !server.rental(agreement).toString().contains("5555555555554444"));
        tap("Return Now");
        // Denying location leaves the return to the car's own connection, which the rental has
        // because carTakenFromTheLot picks a connected car.
        answerPermission(PackageManager.PERMISSION_DENIED); // without a location only a connected car is checked in

        // The return closes the rental on the server before the receipt preview is shown.
        assertEquals("CLOSED", server.rental(agreement).get("status").getAsString());
        assertTrue(screenText(), texts().containsAll(Arrays.asList("Receipt Preview", "Rental details for agreement #" + agreement, total(agreement))));
        tap("View Full Receipt");
        // current() is the front activity, so the full receipt must be on top after the tap.
        assertEquals(RentalReceiptActivity.class, current().getClass());
        assertTrue(screenText(), texts().containsAll(Arrays.asList(agreement, total(agreement))));
        // every row of the receipt's lists is laid out, and a finger drags the page to the last one of each
        for (int id : new int[] {R.id.rv_your_rate, R.id.rv_coverage, R.id.rv_taxable_fess, R.id.rv_non_taxable_fess}) {
            RecyclerView list = current().findViewById(id);
            // A list with no adapter has nothing shown for this rental and is skipped.
            if (list.getAdapter() == null) continue;
            // Every item the adapter holds must have a laid-out child, so no receipt row is left
            // unrendered.
            assertEquals(list.getAdapter().getItemCount(), list.getChildCount());
            dragTo(list.getChildAt(list.getChildCount() - 1));
        }
        List<String> receipt = texts(); // a coverage taken and one declined, each beside its price per day
        // Each coverage's status and daily price is the text right after its name.
        assertEquals("Accepted $29.99/day", receipt.get(receipt.indexOf("Loss damage waiver") + 1));
        assertEquals("Declined $16.95/day", receipt.get(receipt.indexOf("Additional liability insurance") + 1));
        sharesTheReceipt(agreement);
    }

    @Test
    public void findMyCarAndDirectionsToTheLot() throws Exception {
        launch();
        // Only the rental's existence matters here, so the agreement number is not kept.
        carTakenFromTheLot(memberWithReservation(1), true);
        signIn();
        tap(R.id.action_my_car);
        tap("Find My Car");
        assertEquals(FindCarActivity.class, current().getClass());
        // Find My Car shows the lot's street address, and Directions to the Lot shows the lot's
        // walking instructions.
        assertTrue(screenText(), screenText().contains("780 N McDonnell Rd"));
        back();
        tap("Directions to the Lot");
        assertEquals(DirectionLotActivity.class, current().getClass());
        assertTrue(screenText(), texts().contains("Take the AirTrain to the Rental Car Center."));
    }

    @Test
    public void pastRentalsOpenTheReceipt() throws Exception {
        launch();
        String agreement = carTakenFromTheLot(memberWithReservation(1), true);
        // The car is returned through the service before sign-in, so the rental already appears
        // under Past.
        returned(agreement);
        signIn();
        tap(R.id.action_rentals);
        tap("Past");
        // The Past list fills in after a reply, so the test idles until the row appears before
        // asserting it.
        waitFor("RA #" + agreement);
        assertTrue(screenText(), texts().contains("RA #" + agreement));
        tap("View Receipt");
        assertEquals(RentalReceiptActivity.class, current().getClass());
        assertTrue(screenText(), texts().containsAll(Arrays.asList(agreement, total(agreement))));
        sharesTheReceipt(agreement);
    }

    /** Shares the receipt on screen as the server's PDF, written to the phone's Downloads first. */
    private void sharesTheReceipt(String agreement) throws Exception {
        // The expected file is in the public Downloads folder, under the name the share step
        // writes.
        File pdf = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "eReceipt.pdf");
        tap("Share Receipt");
        // Storage permission is granted so the PDF can be written before the chooser opens.
        answerPermission(PackageManager.PERMISSION_GRANTED);
        // the PDF is written in the background, then the chooser comes
        for (int i = 0; i < 20 && !Intent.ACTION_CHOOSER.equals(handedOut.get(handedOut.size() - 1).getAction()); i++) idle();
        // Read as ASCII, the file must start with the PDF signature and carry the agreement number
        // in its text.
        String written = new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.US_ASCII);
        assertTrue(written, written.startsWith("%PDF") && written.contains("Rental agreement " + agreement));
        Intent chooser = handedOut.get(handedOut.size() - 1);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the share intent, whose stream is a content URI from the app's
        // provider for the written PDF, not a file path.
        assertEquals("content://com.budget.androidapp.provider/downloads/eReceipt.pdf",
                String.valueOf(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM)));
    }

    @Test
    public void aWifiHotspotBoughtDuringTheRentalShowsItsPassword() throws Exception {
        launch();
        String agreement = carTakenFromTheLot(memberWithReservation(1), true);
        signIn();
        tap(R.id.action_my_car);
        tap("Purchase Add-ons");
        checkRow("Wi-Fi hotspot");
        // Choosing a hotspot asks for the express services terms. Accepting them is recorded on
        // the member's profile before the purchase is confirmed.
        tap("Accept"); // the express services terms, which a hotspot needs
        assertEquals("ACCEPTED", server.profileByUserId("ada.lovelace").getAsJsonObject("membershipDetails").get("expressConsentTermsStatus").getAsString());
        tap("Confirm");
        enterPassword();
        assertTrue(screenText(), texts().contains("Wi-Fi hotspot Added Successfully"));
        assertTrue(screenText(), screenText().contains("You can find your Wi-Fi hotspot details in the app under Purchase Add-ons."));
        tap("OK");

        tap("Purchase Add-ons");
        // The password option sits low in the add-ons screen, so it is revealed first.
        reveal("View Wi-Fi Password");
        tap("View Wi-Fi Password");
        JsonObject wifi = server.rental(agreement).getAsJsonObject("wifiDetails");
        // The shown network name and password must be the ones the server holds in the rental's
        // wifiDetails.
        assertTrue(screenText(), screenText().contains("Network: " + wifi.get("wifiSSID").getAsString() + ". Password: " + wifi.get("passPhrase").getAsString()));
    }

    @Test
    public void aRentalReturnedAtTheCounterHasItsReceiptEmailed() throws Exception {
        launch();
        String agreement = carTakenFromTheLot(memberWithReservation(1), true);
        // The server closes the rental as if it had been returned at the counter, so the Past row
        // offers Get Receipt instead of View Receipt.
        server.returnAtCounter(agreement);
        signIn();
        tap(R.id.action_rentals);
        tap("Past");
        waitFor("RA #" + agreement);
        tap("Get Receipt");
        assertEquals(GetReceiptActivity.class, current().getClass());
        tap(R.id.btn_get_receipt);

        assertTrue(screenText(), texts().contains("Your receipt has been sent."));
        // The receipt goes to the member's email address only, as a one-element JSON array.
        assertEquals("[\"ada@example.com\"]", server.rental(agreement).get("receiptsEmailedTo").toString());
        tap("OK");
        // Dismissing the confirmation returns to the home screen.
        assertEquals(HomeActivity.class, current().getClass());
    }

    @Test
    public void theReturnedRentalsPointsAreListedInThePointsSummary() throws Exception {
        launch();
        String number = memberWithReservation(1);
        // Only optedIntoLoyalty is set on the customer sent with the rewards update.
        LoyaltyDetails optIn = new LoyaltyDetails(); // as the Rewards screen's "Start earning points" sends it
        optIn.setOptedIntoLoyalty(true);
        Customer customer = new Customer();
        customer.setLoyaltyDetails(optIn);
        // The membership id comes from the server's profile and is passed with the last name to
        // the profile update.
        String membershipId = server.profileByUserId("ada.lovelace").getAsJsonObject("membershipDetails").get("membershipId").getAsString();
        // The opt-in is sent before the rental is made, so the return earns points.
        reply(AuthenticationResponse.class, listener -> new ProfileUpdateService(new ProfileRequest(customer), membershipId, "Lovelace", listener,
                ProfileUpdateService.UpdateType.UPDATE_REWARDS).startService());
        String agreement = carTakenFromTheLot(number, true);
        returned(agreement);
        // The points total is read after the return, and the summary must show it both as the
        // balance and against this rental's row.
        String points = server.profileByUserId("ada.lovelace").getAsJsonObject("loyaltyDetails").get("totalPoints").getAsString();
        signIn();
        tap(R.id.action_account);
        tap("Rewards");
        tap("View points summary");

        assertEquals(PointsSummaryActivity.class, current().getClass());
        assertTrue(screenText(), texts().containsAll(Arrays.asList(points + " points", "San Francisco Intl Airport", points, "Rental #" + agreement)));
    }

    // ---- the rules the jobs rest on ----

    @Test
    public void theConfirmationsSummaryPicksUpEarlyToo() throws Exception {
        launch();
        String number = memberWithReservation(1);
        signIn();
        tap(R.id.action_rentals);
        // Finds the reservation by its confirmation number instead of the rentals list, showing
        // this summary also offers Pick Up Early.
        tap(R.id.cv_search_reservation);
        type(R.id.edt_conf_number, number);
        tap(R.id.btn_find_reservation);
        tap(R.id.tv_view_modify_reservation);
        tap("Pick Up Early");
        assertTrue(screenText(), screenText().startsWith("Choose Your Car"));
    }

    @Test
    public void theReadyLineOpensOnlyADayBeforePickUp() throws Exception {
        launch();
        // A pick-up 72 hours away is outside the 24-hour window, so the ready line stays closed.
        String number = memberWithReservation(72);
        signIn();
        tap(R.id.action_rentals);
        tap("View/Modify");
        tap("Pick Up Early");
        assertTrue(screenText(), texts().contains("You can choose your car from 24 hours before pick-up."));
        assertEquals("BOOKED", server.reservation(number).get("status").getAsString());
        // Nothing is rented: the reservation stays BOOKED and no rental exists for it.
        assertEquals(null, server.rentalOf(number));
    }

    @Test
    public void pickUpFromTheRentalsTabAtTheAirportOpensTheReadyLine() throws Exception {
        launch();
        memberWithReservation(1);
        // Location permission is granted before Pick Up, so the tap waits for a location fix
        // instead of asking for permission.
        shadowOf(current().getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        signIn();
        tap(R.id.action_rentals);
        tap("Pick Up");
        // A fix at the pick-up airport puts the member at the lot, so the ready line opens.
        deliverFix(37.6190, -122.3810); // at San Francisco Intl Airport
        assertTrue(screenText(), screenText().startsWith("Choose Your Car"));
    }

    @Test
    public void aCarIsChangedOnlyNearTheLot() throws Exception {
        launch();
        // The car is checked out but not confirmed, so My Car still offers EXCHANGE.
        String agreement = carTakenFromTheLot(memberWithReservation(1), false);
        shadowOf(current().getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        signIn();
        tap(R.id.action_my_car);
        tap("EXCHANGE");
        deliverFix(37.7880, -122.4075); // downtown, 12 miles from the lot
        // The fix downtown is beyond the 5-mile limit, so the exchange is refused.
        assertTrue(screenText(), texts().containsAll(Arrays.asList("Exchange Not Available", "You must be within 5 miles of the location to continue.")));
        tap("OK");

        deliverFix(37.6190, -122.3810); // at the airport: the next tap takes this newer fix
        tap("EXCHANGE");
        assertTrue(screenText(), screenText().startsWith("Choose Your Car"));
        // The vehicle's mva number before the exchange must differ from the one after it.
        String before = car(server.rental(agreement)).get("mvaNumber").getAsString();
        // Taps the first view whose text starts with "Exchange" on the ready line, climbing to its
        // clickable row.
        tapStartingWith("Exchange");
        tap(R.id.btn_confirm);
        assertNotEquals(before, car(server.rental(agreement)).get("mvaNumber").getAsString());
    }

    @Test
    public void anUpgradeAtTheReadyLineRentsTheBiggerCar() throws Exception {
        launch();
        String number = memberWithReservation(1);
        signIn();
        tap(R.id.action_rentals);
        tap("View/Modify");
        tap("Pick Up Early");
        RecyclerView readyLine = (RecyclerView) find(R.id.change_car_rv);
        // Scrolling to the last item lays out its row, and the idle lets that happen before its
        // text is searched.
        readyLine.scrollToPosition(readyLine.getAdapter().getItemCount() - 1);
        idle();
        tapStartingWith("Upgrade +$9.00");
        // Choosing the upgrade relabels the confirm button with the daily price.
        assertEquals("CONFIRM UPGRADE (+$9.00/DAY)", ((TextView) find(R.id.btn_confirm)).getText().toString());
        tap(R.id.btn_confirm);

        JsonObject details = server.rentalOf(number).getAsJsonObject("details");
        // The rental is charged at the booked group C but rents a group E car.
        assertEquals("C", details.get("carGroupCharged").getAsString());
        assertEquals("E", details.get("carGroupRented").getAsString());
    }

    @Test
    public void aWrongPasswordChangesNothing() throws Exception {
        launch();
        String agreement = carTakenFromTheLot(memberWithReservation(1), true);
        String returnAt = server.rental(agreement).getAsJsonObject("details").get("returnDateTime").getAsString();
        signIn();
        tap(R.id.action_my_car);
        tap("Modify Return");
        tap("Return Date");
        tapDay(LocalDate.parse(returnAt.substring(0, 10)).plusDays(1).getDayOfMonth());
        tap("Continue");
        tap(R.id.btn_confirm);
        // The password differs from the member's "Secret123", so the server refuses the change.
        type(R.id.tv_password, "Secret124");
        tap(R.id.second_dialog_button);

        assertTrue(screenText(), texts().contains("We could not modify your rental. Please try again later."));
        // The full return date and time is unchanged after the refused change.
        assertEquals(returnAt, server.rental(agreement).getAsJsonObject("details").get("returnDateTime").getAsString());
    }

    // ---- set-up: a member with a reservation, made through the app's own services ----

    /** Signs up (which trusts this device) and books a car at SFO from that many hours on, with these coverages, as the booking screens would. */
    private String memberWithReservation(int hoursToPickUp, String... coverages) throws InterruptedException {
        // memberSignedUp's arguments and the booking details below repeat the same name, email and
        // phone.
        memberSignedUp("Ada", "Lovelace", "ada.lovelace", "ada@example.com", "4155550100", null);

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        // Drops seconds and milliseconds, then adds the hours. For example, 10:37:42 with 1 hour
        // gives a pick-up at 11:37:00, and the L keeps the product in long arithmetic.
        long pickUp = System.currentTimeMillis() / 60_000 * 60_000 + hoursToPickUp * 3600_000L;
        ReservationDetails details = new ReservationDetails();
        details.setPickupLocationCode("SFO");
        details.setReturnLocationCode("SFO");
        details.setPickupDateTime(format.format(new Date(pickUp)));
        // The return is exactly two days after pick-up. An early pick-up is what pushes the rental
        // into a third day.
        details.setReturnDateTime(format.format(new Date(pickUp + 2 * 86_400_000L)));
        details.setVehicleClassCode("C");
        details.setFirstName("Ada");
        details.setLastName("Lovelace");
        details.setEmailAddress("ada@example.com");
        details.setPhoneNumber("4155550100");
        // Each coverage code given becomes one selected coverage. With none, the list stays empty
        // rather than null.
        List<CoveragesDetails> taken = new ArrayList<>();
        for (String code : coverages) {
            CoveragesDetails coverage = new CoveragesDetails();
            coverage.setCoveragesCode(code);
            taken.add(coverage);
        }
        details.setSelectedCoverages(taken);
        // Both nulls are passed as given. The card is then set on the request.
        ReservationRequest request = new ReservationRequest(details, null, null);
        CardDetails card = new CardDetails(); // the card that the rental is charged to
        card.setCardTypeCode("CX");
        card.setCardNumber("4111111111111111");
        card.setSecurityCode("123");
        request.setCardDetails(card);
        ReservationResponseDetails booked = reply(ReservationResponseDetails.class, listener -> new ReservationService(1, request, listener));
        // The confirmation number from the booking reply is what the other helpers and the UI look
        // the reservation up by.
        return booked.getReservationDetails().getBasicDetails().getConfirmationNumber();
    }

    /** Takes the first connected car of the ready line, as ConfirmVehiclePresenter does, and leaves the lot with it if asked; returns the agreement number. */
    private String carTakenFromTheLot(String confirmationNumber, boolean leftTheLot) throws InterruptedException {
        CarRentalDetail pickUp = new CarRentalDetail();
        pickUp.setConfirmationNumber(confirmationNumber);
        pickUp.setPickupLocationCountryCode("US");
        ReadyLineRequest readyLine = new ReadyLineRequest();
        readyLine.setRentalDetails(pickUp);
        Vehicle car = null;
        // Asks the ready line for this reservation as a pick-up and walks all the vehicles it
        // offers.
        for (Vehicle offered : reply(ReadyLineResponseInfo.class, listener -> new ReadyLineService(listener, readyLine, "pickUp").startService())
                .getReadyLineVehiclesList()) {
            // The car == null check keeps the first connected car rather than the last. The ready
            // line must offer at least one, as the next line reads its space.
            if (car == null && offered.getFeatures().isConnectedCar()) car = offered;
        }
        RentalRequestData checkout = new RentalRequestData();
        // The checkout is identified by the chosen car's parking space. The agreement number comes
        // back in the rental reply.
        checkout.setParkingSpace(car.getBasicDetails().getParkingSpace());
        String agreement = reply(RentalDetailsResponse.class, listener -> new EarlyCheckoutService(listener, new RentalRequest(checkout)).startService())
                .getRentalData().getDetails().getRentalAgreementNumber();
        // Confirming the rental is the step that lets the car leave the lot. Without it, the
        // rental stays at the vehicle-confirmation stage.
        if (leftTheLot) {
            CarRentalDetail rental = new CarRentalDetail();
            rental.setRentalAgreementNumber(agreement);
            ConfirmVehicleRequest confirm = new ConfirmVehicleRequest();
            confirm.setRentalDetails(rental);
            reply(RentalDetailsResponse.class, listener -> new ConfirmRentalService(listener, confirm).startService());
        }
        return agreement;
    }

    /** Returns the car as RememberPresenter does. */
    private void returned(String agreement) throws InterruptedException {
        RentalRequestData giveBack = new RentalRequestData();
        giveBack.setRentalAgreementNumber(agreement);
        // The return needs the rental's vehicle mva number, read from the server, and names SFO as
        // the return location.
        giveBack.setMva(car(server.rental(agreement)).get("mvaNumber").getAsString());
        giveBack.setReturnLocationCode("SFO");
        reply(VehicleReturnResponse.class, listener -> new VehicleReturnService(listener, new RentalRequest(giveBack), "Lovelace").startService());
    }

    /** Changes the rental's card to a MasterCard ending in 4444 (the password is asked again). */
    private void changeCard() {
        // The password is entered right after the card, since the card change asks for it.
        enterNewCard();
        enterPassword();
    }

    private void enterNewCard() {
        tap("Change Card");
        // An expiry two years on from the current year keeps the card valid whenever the test
        // runs.
        enterCard("MasterCard", "5555555555554444", "08", String.valueOf(LocalDate.now().getYear() + 2), "321");
        enterBillingAddress();
        tap(R.id.btn_continue);
    }

    /** Signs in through the My Car tab's sign-in button and the sign-in screen, tapping these options there. */
    private void signIn(String... options) {
        tap(R.id.action_my_car);
        tap(R.id.btn_sign_in);
        type(R.id.et_username, "ada.lovelace");
        type(R.id.et_password, "Secret123");
        // Options are tapped before the sign-in button, in the order given. For example, "Use
        // fingerprint to sign in" then "OK".
        for (String option : options) tap(option);
        tap(R.id.btn_login);
        // If the express services prompt follows the sign-in, it is dismissed so the caller lands
        // on the app's screens.
        if (texts().contains("Express Services")) tap("Cancel");
    }

    private static JsonObject car(JsonObject rental) {
        // The vehicle's basic details hold the licence plate, mileage, parking space and mva
        // number that the tests compare.
        return rental.getAsJsonObject("vehicle").getAsJsonObject("basicDetails");
    }

    /** The rental's total as the app shows it. */
    private String total(String agreement) {
        // Two decimals with US separators: 204.18 gives "$204.18" and 204.1 gives "$204.10",
        // matching what the screens show.
        return String.format(Locale.US, "$%.2f", server.rental(agreement).getAsJsonObject("details").get("totalCharge").getAsDouble());
    }

    private JsonObject coverage(String agreement, String code) {
        // Returns the first insurance whose code matches, or null when the rental has none with
        // that code.
        for (JsonElement insurance : server.rental(agreement).getAsJsonArray("insurances")) {
            if (code.equals(insurance.getAsJsonObject().get("code").getAsString())) return insurance.getAsJsonObject();
        }
        return null;
    }

    /** Lets the app work until the screen shows the text (a reply may take a while). */
    private void waitFor(String text) {
        // Idles up to 20 times and returns quietly either way. The caller's own assertion reports
        // a text that never came.
        for (int i = 0; i < 20 && !texts().contains(text); i++) idle();
    }

    /** The member's password, asked again before a paid change. */
    private void enterPassword() {
        // The dialog's second button submits the password.
        type(R.id.tv_password, "Secret123");
        tap(R.id.second_dialog_button);
    }

    /** Taps the day in the calendar that can be chosen. */
    private void tapDay(int day) {
        // Searches the calendar's touchable views. Only an enabled TextView whose text is exactly
        // the day number counts, and the first match is pressed.
        for (View view : current().getWindow().getDecorView().findViewById(R.id.calendarView).getTouchables()) {
            if (view instanceof TextView && view.isEnabled() && ((TextView) view).getText().toString().equals(String.valueOf(day))) {
                press(view);
                return;
            }
        }
        // Fails with the screen's text when no choosable day matches, for example a day outside
        // the allowed return range.
        fail("no day " + day + " to choose in " + screenText());
    }

    /** Taps the view whose text starts so (or the row that holds it). */
    private void tapStartingWith(String start) {
        // withText searches depth first, so the first matching view in layout order wins.
        View view = withText(current().getWindow().getDecorView(), start);
        assertTrue("no " + start + " in " + screenText(), view != null);
        while (!view.isClickable()) view = (View) view.getParent();
        press(view);
    }

    /** Ticks the check box in the list row that shows this name. */
    private void checkRow(String name) {
        // The row is revealed first, since a row never laid out has no view to find.
        reveal(name);
        View row = withText(current().getWindow().getDecorView(), name);
        assertTrue("no row " + name + " in " + screenText(), row != null);
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        // The item's first check box in depth-first order is pressed.
        press(checkBoxIn(row));
    }

    private static View withText(View view, String start) {
        // The view itself is tested before its children, and a prefix match is enough.
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(start)) return view;
        // The instanceof test in the loop condition lets views that are not groups end the loop at
        // once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), start);
            if (found != null) return found;
        }
        return null;
    }

    private static CheckBox checkBoxIn(View view) {
        // Same depth-first search as withText, looking for the first CheckBox instead of a text.
        if (view instanceof CheckBox) return (CheckBox) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            CheckBox found = checkBoxIn(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** Answers the system's permission request (Allow or Deny). */
    private void answerPermission(int result) {
        // Answers the last permission request the front activity made, with one result for it.
        ShadowActivity.PermissionsRequest request = shadowOf(current()).getLastRequestedPermission();
        current().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{result});
        // Idling lets the activity act on the answer before the test continues.
        idle();
    }
}
