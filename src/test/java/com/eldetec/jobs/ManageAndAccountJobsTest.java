/*
 * Drives the app through its screens for the manage-reservation and account jobs, and reads the
 * test server back to confirm that each change arrived. Each test first launches the app, then
 * seeds its data by calling the app's own network services directly. signUp registers the member,
 * memberBooks books as that member in a session of its own, and book makes a plain guest booking.
 * Only after this seeding does the test sign in on the screens with signIn. The signedUp flag is
 * the one piece of state the helpers share within a test, and every row lookup goes through
 * tapInRow and the breadth-first walk in all.
 */
package com.eldetec.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.budget.androidapp.R;
import com.eldetec.budget.views.activities.AddWizardReviewAndConfirmActivity;
import com.eldetec.budget.views.activities.CancelReservationActivity;
import com.eldetec.budget.views.activities.EditAccountInfoActivity;
import com.eldetec.budget.views.activities.GetMoreActivity;
import com.eldetec.budget.views.activities.HomeActivity;
import com.eldetec.budget.views.activities.NotificationsActivity;
import com.eldetec.budget.views.activities.OTPValidationActivity;
import com.eldetec.budget.views.activities.PointsSummaryActivity;
import com.eldetec.budget.views.activities.ReservationActivity;
import com.eldetec.budget.views.activities.ReservationCompleteActivity;
import com.eldetec.budget.views.activities.ReservationSummaryActivity;
import com.eldetec.budget.views.activities.TermsAndConditionActivity;
import com.eldetec.main.models.requests.AuthenticationRequest;
import com.eldetec.main.models.requests.FindVehiclesToBookRequest;
import com.eldetec.main.models.requests.ReservationDetails;
import com.eldetec.main.models.requests.ReservationRequest;
import com.eldetec.main.models.requests.TravelInfo;
import com.eldetec.main.models.responses.AuthenticationResponse;
import com.eldetec.main.models.responses.Insurance;
import com.eldetec.main.models.responses.ProductsDetails;
import com.eldetec.main.models.responses.ReservationResponseDetails;
import com.eldetec.main.models.responses.locations.LocationSearchResponse;
import com.eldetec.main.models.responses.vehicles.FindVehiclesToBookResponse;
import com.eldetec.main.models.responses.vehicles.Vehicle;
import com.eldetec.main.models.responses.vehicles.VehicleData;
import com.eldetec.main.network.services.FindVehiclesToBookService;
import com.eldetec.main.network.services.LocationSearchService;
import com.eldetec.main.network.services.LoginService;
import com.eldetec.main.network.services.ReservationService;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.views.models.LocationData;
import com.eldetec.main.views.models.ReservationData;
import com.eldetec.main.views.models.UserData;
import com.eldetec.testing.AppDriver;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/** Jobs 23 to 28 (manage reservations) and 39 to 43 (the account), run from the launcher. */
public class ManageAndAccountJobsTest extends AppDriver {

    /**
     * The member's user id, used both to sign in on the screens and as the key for profileByUserId
     * when the server's copy of the profile is read back.
     */
    private static final String USER = "ada.lovelace";
    /**
     * The password that signUp registers and that every sign-in uses; the password test changes it
     * on the server and checks the new one with signInByService, not with this constant.
     */
    private static final String PASSWORD = "Secret123";

    @Test
    @Config(qualifiers = "w320dp-h470dp") // a small phone
    public void rentalsTabListsTheMembersUpcomingReservations() throws Exception {
        launch();
        // The later trip is booked first (10 days ahead) and the sooner one second (5 days ahead),
        // so the order asserted below shows the tab sorts by pick-up date, not by booking order.
        String later = memberBooks(10, 3);
        String sooner = memberBooks(5, 2);
        signIn();

        tap(R.id.action_rentals);
        List<String> shown = texts();
        int first = shown.indexOf("Confirmation #" + sooner);
        int second = shown.indexOf("Confirmation #" + later);
        // Both indexes must be found, and the sooner confirmation must come above the later one.
        assertTrue(screenText(), first >= 0 && second > first);
        assertTrue(shown.contains("San Francisco Intl Airport, SFO"));
        assertFalse(shown.contains("You have no upcoming reservations."));

        // Leaving for Account and coming back checks that the list is still there when the tab is
        // shown again.
        tap(R.id.action_account);
        tap(R.id.action_rentals);
        assertTrue(screenText(), texts().contains("Confirmation #" + sooner));

        tap(R.id.action_reserve);
        assertNotNull(find(R.id.view_get_more));
        assertReserveCardsApart();
        // Fine location is granted before "Pick up your car" is tapped, and deliverFix then
        // supplies coordinates at the airport where both bookings pick up.
        shadowOf(current().getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        tap("Pick up your car");
        deliverFix(37.6190, -122.3810); // at San Francisco Intl Airport
        assertTrue(screenText(), texts().contains("You can choose your car from 24 hours before pick-up.")); // the ready line, for the sooner one
    }

    /**
     * Calling signUp("AU") before memberBooks sets signedUp, so memberBooks keeps this Australian
     * member instead of signing up a US one; the small screen then checks that the pick-up entry
     * and the truck card fit without overlapping.
     */
    @Test
    @Config(qualifiers = "en-rAU-w320dp-h470dp") // a small phone in Australia
    public void anAustralianMembersReserveTabShowsThePickUpEntryAndTheTruckCard() throws Exception {
        launch();
        signUp("AU");
        memberBooks(5, 2);
        signIn();

        tap(R.id.action_reserve);
        assertNotNull(find(R.id.view_pick_up));
        assertNotNull(find(R.id.card_view_truck));
        assertReserveCardsApart();
    }

    @Test
    public void summaryOfAReservationModifiesIt() throws Exception {
        launch();
        String number = memberBooks(4, 2);
        signIn();
        tap(R.id.action_rentals);
        tapInRow("Confirmation #" + number, "View/Modify");
        tap("Rental terms and conditions"); // the terms of the reservation's country
        assertEquals(TermsAndConditionActivity.class, current().getClass());
        // For a US reservation, the terms page loads from the test server's base URL plus
        // pages/rental-terms/us.
        assertEquals(server.baseUrl() + "pages/rental-terms/us", shadowOf((WebView) find(R.id.wv_terms)).getLastLoadedUrl());
        back();
        tap("Modify Reservation");
        tap("Add more");
        // The add button is matched by id, since only the row named "Navigation device" should be
        // ticked.
        tapInRow("Navigation device", R.id.btn_select_product);
        tap("Update");
        // After the update, the summary shows the new total together with the flight that book
        // sent (carrier UA, number UA1207).
        assertTrue(screenText(), texts().containsAll(List.of("Navigation device", "$151.45", "United Airlines", "UA1207")));
        tap("Apply changes");
        tap("OK");

        assertEquals(ReservationCompleteActivity.class, current().getClass());
        JsonObject reservation = server.reservation(number);
        // The navigation device reaches the server as the first general product, with code GPS,
        // and the server's total matches the $151.45 shown on screen.
        assertEquals("GPS", reservation.getAsJsonObject("products").getAsJsonArray("generalProducts").get(0).getAsJsonObject().get("code").getAsString());
        assertEquals("151.45", reservation.getAsJsonObject("rates").getAsJsonObject("totals").get("reservationTotal").getAsString());
        // the modified reservation's summary, read from the modify reply, still names the booking's flight
        tap(R.id.tv_view_modify_reservation);
        assertTrue(screenText(), texts().contains("United Airlines, UA1207"));
    }

    @Test
    public void summaryOfAReservationCancelsIt() throws Exception {
        launch();
        // Two bookings, 4 and 8 days ahead; only the second is cancelled, so the first shows
        // whether the cancel touched only its own reservation.
        String kept = memberBooks(4, 2);
        String cancelled = memberBooks(8, 2);
        signIn();
        tap(R.id.action_rentals);

        tapInRow("Confirmation #" + cancelled, "View/Modify");
        assertEquals(ReservationSummaryActivity.class, current().getClass());
        assertTrue(screenText(), texts().contains(cancelled));
        tap("Cancel Reservation");
        assertEquals(CancelReservationActivity.class, current().getClass());
        assertTrue(screenText(), texts().contains("ada@example.com"));
        assertFalse("no fee, no fee line: " + screenText(), texts().contains("Cancellation fee"));
        // An emptied email field is rejected before any request is sent; the address typed next
        // differs from the profile's, and the cancel still goes through with it.
        type(R.id.edt_wizard_email, "");
        tap(R.id.btn_cancel_res);
        assertTrue(screenText(), texts().contains("Please enter a valid email address."));
        type(R.id.edt_wizard_email, "ada.l@example.com");
        tap(R.id.btn_cancel_res);
        assertTrue(screenText(), texts().contains("Reservation Cancelled"));
        tap("OK");

        // Both statuses are read from the server, so a cancel that hit the wrong reservation fails
        // here even if the screen looks right.
        assertEquals("CANCELLED", server.reservation(cancelled).get("status").getAsString());
        assertEquals("BOOKED", server.reservation(kept).get("status").getAsString());
        assertEquals(HomeActivity.class, current().getClass());
        tap(R.id.action_rentals);
        assertTrue(screenText(), texts().contains("Confirmation #" + kept));
        assertFalse(screenText(), texts().contains("Confirmation #" + cancelled));
    }

    @Test
    public void aGuestLooksUpAReservationAndFindsItAgainInRecentSearches() throws Exception {
        launch();
        String number = book(6, 3);
        tap(R.id.action_rentals);
        tap(R.id.cv_search_reservation);
        // List.of evaluates its arguments before the loop starts, so the bookings 9 and 12 days
        // ahead already exist before the first lookup; each pass looks one up, checks the result
        // screen, and goes back to the search.
        for (String looked : List.of(number, book(9, 2), book(12, 1))) {
            type(R.id.edt_conf_number, looked);
            type(R.id.edt_last_name, "Lovelace");
            tap(R.id.btn_find_reservation);

            assertEquals(ReservationCompleteActivity.class, current().getClass());
            assertTrue(screenText(), screenText().contains(looked));
            back();
        }
        assertTrue(screenText(), texts().contains("Recent searches"));
        // Tapping the first search's entry fills the confirmation field with that number again.
        tap("Confirmation #" + number); // every recent search is laid out, the first one too
        assertEquals(number, ((TextView) find(R.id.edt_conf_number)).getText().toString());
    }

    @Test
    public void aLookUpNeedsBothFieldsAndTheRightName() throws Exception {
        launch();
        String number = book(6, 3);
        tap(R.id.action_rentals);
        tap(R.id.cv_search_reservation);
        // With both fields empty, a single tap shows both missing-field messages at once.
        tap(R.id.btn_find_reservation);
        assertTrue(screenText(), texts().containsAll(List.of("Please enter your confirmation number.", "Please enter your last name.")));

        type(R.id.edt_conf_number, number);
        // The right number with the wrong last name is reported as not found, and the app stays on
        // HomeActivity.
        type(R.id.edt_last_name, "Byron");
        tap(R.id.btn_find_reservation);
        assertTrue(screenText(), screenText().contains("We couldn't find a reservation with that confirmation number and last name."));
        assertEquals(HomeActivity.class, current().getClass());
    }

    @Test
    public void aMemberAddsTheirWizardNumberToAReservationMadeAsAGuest() throws Exception {
        launch();
        // book leaves signedUp untouched, so the signUp that follows registers the member after
        // the guest booking already exists.
        String number = book(6, 3);
        signUp();
        signIn();
        tap(R.id.action_rentals);
        // A reservation made as a guest is not on the member's list until the Wizard number is
        // added.
        assertFalse(screenText(), texts().contains("Confirmation #" + number));
        tap(R.id.cv_search_reservation);
        type(R.id.edt_conf_number, number);
        tap(R.id.btn_find_reservation);
        tap("Add Now");

        assertEquals(AddWizardReviewAndConfirmActivity.class, current().getClass());
        tap("Confirm");
        // The add is confirmed by re-entering the password in a dialog, the same way the
        // delete-account test confirms.
        type(R.id.tv_password, PASSWORD);
        tap(R.id.second_dialog_button);
        assertTrue(screenText(), texts().contains("Your Wizard number was added to your reservation."));
        tap("OK");

        String membershipId = server.profileByUserId(USER).getAsJsonObject("membershipDetails").get("membershipId").getAsString();
        // The link is proved on the server: the reservation's customerInfo now carries the
        // member's membershipId.
        assertEquals(membershipId, server.reservation(number).getAsJsonObject("customerInfo").get("membershipId").getAsString());
        assertTrue(screenText(), texts().contains("Confirmation #" + number));
    }

    @Test
    public void anUpsellPushBuysAddOnsForAnUpcomingReservation() throws Exception {
        launch();
        // The booking already holds the e-toll add-on (TOL), which must survive the upsell.
        String number = book(6, 3, "TOL");
        // The push carries a daily price for each offered add-on: GPS at 14.99 and XMR at 7.99 in
        // USD.
        open(push(Map.of("type", "REMINDER_ANCILLARY_UPSELL", "message", "Add a navigation device to your trip",
                "confirmationNumber", number, "lastName", "Lovelace", "currency", "USD", "GPS", "14.99", "XMR", "7.99")));
        assertEquals(NotificationsActivity.class, current().getClass());
        // Ticks XMR, ticks GPS, then unticks XMR again, so only GPS is left chosen.
        tapInRow("$7.99/day", R.id.cb_product);
        tapInRow("$14.99/day", R.id.cb_product);
        tapInRow("$7.99/day", R.id.cb_product);
        // $44.97 is 3 rental days × $14.99 for GPS; $246.73 is the new total, so the total before
        // the upsell was $201.76.
        assertTrue(screenText(), texts().containsAll(List.of("$44.97", "$246.73")));
        tap(R.id.btn_confirm);

        assertEquals(ReservationCompleteActivity.class, current().getClass());
        assertTrue(screenText(), screenText().contains("An additional $44.97 has been added to your reservation total."));
        JsonObject reservation = server.reservation(number);
        String bought = reservation.getAsJsonObject("products").getAsJsonArray("generalProducts").toString();
        // TOL stays from the booking, GPS is added, and the unticked XMR must not be sent.
        assertTrue(bought, bought.contains("\"GPS\"") && bought.contains("\"TOL\"") && !bought.contains("\"XMR\""));
        assertEquals("246.73", reservation.getAsJsonObject("rates").getAsJsonObject("totals").get("reservationTotal").getAsString());
    }

    @Test
    public void aDivertedFlightPushMovesTheReservationsPickUp() throws Exception {
        launch();
        String number = book(6, 3);
        // Not converted to a rental, one way, and tied to the booked reservation, so the push
        // leads into modifying that reservation.
        open(push(disruption("Flight Diverted", number, false, true)));
        assertTrue(screenText(), texts().contains("Your flight to SFO was diverted to LAX."));
        tap("Modify Reservation");

        assertEquals(ReservationSummaryActivity.class, current().getClass());
        assertTrue(screenText(), texts().contains("Los Angeles Intl Airport"));
        // The first "Modify Reservation" opened the summary with the new pick-up; this second one
        // on the summary starts the modify, which "Apply changes" sends.
        tap("Modify Reservation");
        tap("Apply changes");
        assertTrue(screenText(), texts().contains("Reservation Modified"));
        tap("OK");

        assertEquals(ReservationCompleteActivity.class, current().getClass());
        JsonObject reservation = server.reservation(number);
        // Pick-up moves to LAX while return stays at SFO, matching the push's new pick-up and
        // drop-off codes.
        assertEquals("LAX", reservation.getAsJsonObject("pickupLocation").get("code").getAsString());
        assertEquals("SFO", reservation.getAsJsonObject("returnLocation").get("code").getAsString());
    }

    @Test
    public void aCancelledFlightPushCancelsTheReservation() throws Exception {
        launch();
        String number = book(6, 3);
        // Neither converted nor one way, so the screen offers only the cancel, with no modify
        // option.
        open(push(disruption("Flight Cancelled", number, false, false)));
        assertFalse(screenText(), texts().contains("Modify Reservation"));
        tap("Cancel Reservation");
        assertEquals(CancelReservationActivity.class, current().getClass());
        // No email is typed: the cancel goes through with what the form already holds, whereas an
        // emptied field is rejected in the cancel test above.
        tap(R.id.btn_cancel_res);
        tap("OK");
        assertEquals("CANCELLED", server.reservation(number).get("status").getAsString());
    }

    @Test
    public void aDivertedFlightPushRebooksARentalOneWay() throws Exception {
        launch();
        // Converted to a rental with an empty confirmation number, so there is no reservation to
        // change and the push offers a new one-way booking instead.
        open(push(disruption("Flight Diverted", "", true, true)));
        tap("Book One Way");
        assertEquals(ReservationActivity.class, current().getClass());
        List<String> shown = texts();
        // texts() lists each value right after its label, so the location must sit one index past
        // its label.
        assertTrue(screenText(), shown.indexOf("Los Angeles Intl Airport") == shown.indexOf("Pick-up location") + 1);
        assertTrue(screenText(), shown.indexOf("San Francisco Intl Airport") == shown.indexOf("Return location") + 1);
    }

    @Test
    public void theAccountTabShowsTheProfileAndOpensAnEditOnThisTrustedDevice() throws Exception {
        launch();
        signUp();
        signIn();
        tap(R.id.action_account);
        // The account tab shows the user id, full name, email and phone that signUp registered.
        assertTrue(screenText(), texts().containsAll(List.of("ada.lovelace", "Ada Lovelace", "ada@example.com", "4155550100")));

        tap(R.id.rl_name);
        assertEquals(EditAccountInfoActivity.class, current().getClass());
        // The edit form opens straight away, with no code asked for, and is filled from the
        // profile.
        assertEquals("Lovelace", ((TextView) find(R.id.et_last_name)).getText().toString());
    }

    @Test
    public void anEnhancedProfileListsItsPhoneNumbersAndAddsOne() throws Exception {
        launch();
        // A member from "CA" gets the profile layout with phone and address sections, which the US
        // member's tab does not show.
        signUp("CA");
        signIn();
        tap(R.id.action_account);
        assertTrue(screenText(), texts().containsAll(List.of("Primary Phone Number", "4155550100", "Add another phone number", "Primary Address")));

        tap("Add another phone number");
        type(R.id.et_phn_number, "4155550111");
        tap(R.id.btn_save);
        assertTrue(screenText(), texts().contains("Phone number added successfully."));
        tap("OK");

        assertTrue(screenText(), texts().containsAll(List.of("Secondary Phone Number", "4155550111")));
        // The original number stays at index 0 of phoneNumbers and the added one sits at index 1.
        assertEquals("4155550111", server.profileByUserId(USER).getAsJsonObject("personalDetails").getAsJsonArray("phoneNumbers")
                .get(1).getAsJsonObject().get("phoneNumber").getAsString());
    }

    @Test
    public void anEnhancedProfileAddsAnEmailAddressAndEditsItOnADeviceNoLongerTrusted() throws Exception {
        launch();
        signUp("CA");
        signIn();
        tap(R.id.action_account);
        tap("Add another email address");
        // The new email field starts empty rather than holding the existing address.
        assertEquals("", ((TextView) find(R.id.edt_email_edit_val)).getText().toString());
        type(R.id.edt_email_edit_val, "ada@work");
        tap(R.id.btn_save);
        assertTrue(screenText(), texts().contains("Please enter a valid email address."));
        type(R.id.edt_email_edit_val, "ada@work.example");
        tap(R.id.btn_save);
        assertTrue(screenText(), texts().contains("Email address added successfully."));
        tap("OK");

        // the row's own edit opens after the code, not the last button's
        server.forgetTrustedDevices(USER);
        // After the server forgets the device, tapping the row first asks for a one-time code, and
        // the edit opens only once the code is accepted.
        tap("ada@work.example");
        tap("OK");
        type(R.id.et_activation_code, code());
        tap(R.id.btn_continue_activation);
        assertEquals(EditAccountInfoActivity.class, current().getClass());
        // The edit holds the tapped row's address, not the primary one.
        assertEquals("ada@work.example", ((TextView) find(R.id.edt_email_edit_val)).getText().toString());
    }

    @Test
    public void aDeviceNoLongerTrustedIsVerifiedByACodeBeforeAnEdit() throws Exception {
        launch();
        signUp();
        signIn();
        server.forgetTrustedDevices(USER);
        tap(R.id.action_account);
        tap(R.id.rl_name);
        tap("OK");

        assertEquals(OTPValidationActivity.class, current().getClass());
        // Whatever the real code is, this picks one of two six-digit strings that is sure to
        // differ from it.
        type(R.id.et_activation_code, "000000".equals(code()) ? "111111" : "000000");
        tap(R.id.btn_continue_activation);
        assertTrue(screenText(), texts().contains("The code you entered is not correct or has expired."));
        type(R.id.et_activation_code, code());
        tap(R.id.btn_continue_activation);
        assertEquals(EditAccountInfoActivity.class, current().getClass());
        assertEquals("Lovelace", ((TextView) find(R.id.et_last_name)).getText().toString());
    }

    @Test
    public void aMemberChangesTheirName() throws Exception {
        launch();
        signUp();
        signIn();
        tap(R.id.action_account);
        tap(R.id.rl_name);
        type(R.id.et_first_name, "Augusta");
        type(R.id.et_last_name, "Byron");
        tap(R.id.btn_save);

        assertTrue(screenText(), texts().contains("Your personal details have been updated."));
        assertEquals("Byron", server.profileByUserId(USER).getAsJsonObject("personalDetails").get("lastName").getAsString());
        tap("OK");
        assertEquals(HomeActivity.class, current().getClass());
        // The new name reaches Home without signing in again, and the Reserve greeting uses the
        // new first name.
        assertTrue(screenText(), texts().contains("Augusta Byron"));
        tap(R.id.action_reserve);
        assertTrue(screenText(), texts().contains("Where can we take you, Augusta?"));
    }

    @Test
    public void anAddressUpdateKeepsThePhoneNumberThatTheFormSends() throws Exception {
        launch();
        signUp();
        signIn();
        tap(R.id.action_account);
        tap(R.id.rl_address);
        // A state is chosen and a new phone number is typed on the address form.
        choose(R.id.sp_state, "California");
        type(R.id.et_address_phn_number, "4155550122");
        tap(R.id.btn_save);

        assertEquals(HomeActivity.class, current().getClass());
        // Home shows the phone number sent with the address, and the old number is gone.
        assertTrue(screenText(), texts().contains("4155550122"));
        assertFalse(screenText(), texts().contains("4155550100"));
    }

    @Test
    public void aMemberSavesACardToTheirProfile() throws Exception {
        launch();
        signUp();
        signIn();
        tap(R.id.action_account);
        tap(R.id.tv_setup_cc);
        enterCard("Visa", "4111111111111111", "12", "2030", "123");
        // The delete button is looked up only to check that a card not yet saved offers no delete.
        assertNull("a new card has nothing to delete", find(R.id.btn_delete));
        tap(R.id.btn_continue);

        assertEquals(HomeActivity.class, current().getClass());
        assertTrue(screenText(), texts().contains("************1111"));
        // The server keeps the last four digits and the expiry year, which the next two assertions
        // read.
        JsonObject card = server.profileByUserId(USER).getAsJsonArray("cardDetails").get(0).getAsJsonObject();
        assertEquals("1111", card.get("lastFourDigits").getAsString());
        assertEquals("2030", card.get("expYear").getAsString());

        // the row's edit keeps the number masked: a new expiry alone keeps the card
        tap("************1111");
        choose(R.id.sp_cc_expiry_year, "2031");
        // The security code is typed again, because only the year is meant to change while the
        // masked number stays.
        type(R.id.edt_cc_sec_number, "123");
        tap(R.id.btn_continue);
        assertEquals(HomeActivity.class, current().getClass());
        assertTrue(screenText(), texts().contains("************1111"));
        card = server.profileByUserId(USER).getAsJsonArray("cardDetails").get(0).getAsJsonObject();
        assertEquals("1111", card.get("lastFourDigits").getAsString());
        assertEquals("2031", card.get("expYear").getAsString());
    }

    @Test
    public void anEnhancedMembersFirstCardIsPrimaryAndItsRowOpensItsEdit() throws Exception {
        launch();
        signUp("CA");
        signIn();
        tap(R.id.action_account);
        tap("Add Credit Card"); // "Make this my primary card" left unticked
        enterCard("Visa", "4111111111111111", "12", "2030", "123");
        tap(R.id.btn_continue);
        tap("OK");
        // The first card of an enhanced profile is saved as primary even though its box was left
        // unticked.
        assertTrue(screenText(), screenText().contains("************1111 | Primary Card"));

        tap("************1111");
        assertTrue(screenText(), texts().containsAll(List.of("Edit Credit Card", "Save Changes", "Visa", "************1111", "12", "2030")));
        // The edit form reflects the card's primary state, and a primary card offers no delete.
        assertTrue(((CheckBox) find(R.id.cb_primary_cc)).isChecked());
        assertNull("a primary card can't be deleted", find(R.id.btn_delete));
        back();

        // a second card, made primary from its edit without typing it again
        tap("Add another credit card");
        enterCard("MasterCard", "5555555555554444", "08", "2031", "321");
        tap(R.id.btn_continue);
        tap("OK");
        tap("************4444");
        assertNotNull("a card that isn't primary can be deleted", find(R.id.btn_delete));
        type(R.id.edt_cc_sec_number, "321"); // the security code isn't kept, so it is asked for again
        tap(R.id.cb_primary_cc);
        tap("Save Changes");
        assertTrue(screenText(), screenText().contains("************4444 | Primary Card"));
        JsonArray cards = server.profileByUserId(USER).getAsJsonArray("cardDetails");
        // cardDetails keeps the order in which cards were added: the second card is now primary
        // and the first is not.
        assertTrue(cards.toString(), cards.get(1).getAsJsonObject().get("primary").getAsBoolean() && !cards.get(0).getAsJsonObject().get("primary").getAsBoolean());

        // a third card, made primary as it is added
        tap("Add another credit card");
        enterCard("Visa", "4012888888881881", "10", "2032", "456");
        // Ticking primary while adding moves the primary mark to the new card.
        tap(R.id.cb_primary_cc);
        tap(R.id.btn_continue);
        tap("OK");
        assertTrue(screenText(), screenText().contains("************1881 | Primary Card"));
        cards = server.profileByUserId(USER).getAsJsonArray("cardDetails");
        // Three cards are stored, so making a card primary never replaced an existing one.
        assertEquals(cards.toString(), 3, cards.size());
    }

    @Test
    public void aMemberDeletesTheirProfile() throws Exception {
        launch();
        signUp();
        signIn();
        tap(R.id.action_account);
        tap(R.id.rl_delete_Account);
        tap("Delete account");
        type(R.id.tv_password, PASSWORD);
        tap(R.id.second_dialog_button);

        assertTrue(screenText(), texts().contains("Your account has been deleted."));
        // The profile is gone from the server, and afterwards the account tab asks the user to
        // sign in.
        assertNull(server.profileByUserId(USER));
        tap("OK");
        tap(R.id.action_account);
        assertTrue(screenText(), texts().contains("Sign in to see your account."));
    }

    @Test
    public void aNewPasswordMustBeStrongAndTheCurrentOneRight() throws Exception {
        launch();
        signUp();
        signIn();
        tap(R.id.action_account);
        tap(R.id.rl_acct_password);
        // A correct current password is paired with a new one that the app refuses as too weak.
        type(R.id.cpv_pwd_edit_val, PASSWORD);
        type(R.id.cpv_npwd_edit_val, "NewSecret12345");
        tap(R.id.btn_save);
        assertTrue(screenText(), texts().contains("Your password does not meet the requirements."));

        // A wrong current password is paired with an acceptable new one, so the server's check of
        // the current password is what fails.
        type(R.id.cpv_pwd_edit_val, "Secret124");
        type(R.id.cpv_npwd_edit_val, "NewSecret#12");
        tap(R.id.btn_save);
        assertTrue(screenText(), screenText().contains("Your current password is not correct."));
        tap("OK");

        // Only the current password is retyped; the new-password field still holds "NewSecret#12"
        // from the attempt before.
        type(R.id.cpv_pwd_edit_val, PASSWORD);
        tap(R.id.btn_save);
        assertEquals(HomeActivity.class, current().getClass());
        // Signing in by service with the new password proves the change reached the server; a
        // failed sign-in fails the test.
        signInByService("NewSecret#12");
    }

    @Test
    public void preferredAddOnsAndEmailOffersAreSavedToTheProfile() throws Exception {
        launch();
        signUp();
        signIn();
        tap(R.id.action_account);
        tap("Preferences");
        tap(R.id.tv_pref_add_ons_link);
        tapInRow("GPS Navigation", R.id.btn_select_product);
        tapInRow("Satellite Radio", R.id.btn_select_product);
        tap("Save");
        tap(R.id.sw_email);
        // Promotional email is opted out as soon as the switch is tapped, with no save button.
        assertFalse(server.profileByUserId(USER).getAsJsonObject("communicationPreferences").get("optedInEmailPromotions").getAsBoolean());

        // a third add-on and the last of the list, reached by dragging the page, join the two held
        tap(R.id.iv_edit_preferred_add_ons);
        tapInRow("e-Toll", R.id.btn_select_product);
        // No option reads as three capital letters only, so each add-on is offered by its name,
        // not its code.
        assertTrue(screenText(), texts().stream().noneMatch(text -> text.matches("[A-Z]{3}"))); // each add-on offered by its name, no bare code
        tapInRow("Safety Seats", R.id.btn_select_product);
        tap("Save");
        // Codes come back in the profile's products order, with the two new ones added to the two
        // already held.
        assertEquals("[GPS, XMR, TOL, CSS]", optedInAddOns());
        assertTrue(screenText(), texts().containsAll(List.of("GPS Navigation", "Satellite Radio", "e-Toll", "Safety Seats")));
        assertTrue(screenText(), texts().stream().noneMatch(text -> text.matches("[A-Z]{3}")));

        tap(R.id.iv_edit_preferred_add_ons); // unticking one drops only that one
        tapInRow("Satellite Radio", R.id.btn_select_product);
        tap("Save");
        // Unticking Satellite Radio drops XMR alone; the other three stay opted in.
        assertEquals("[GPS, TOL, CSS]", optedInAddOns());
        assertTrue(screenText(), texts().containsAll(List.of("GPS Navigation", "e-Toll", "Safety Seats")) && !texts().contains("Satellite Radio"));
    }

    private String optedInAddOns() {
        // Keeps the code of each product whose optedInProfile is true, in the server's array
        // order, and returns the list's toString, such as "[GPS, TOL, CSS]", so a single string
        // compare covers both membership and order.
        return server.profileByUserId(USER).getAsJsonArray("products").asList().stream().map(JsonElement::getAsJsonObject)
                .filter(product -> product.get("optedInProfile").getAsBoolean()).map(product -> product.get("code").getAsString()).toList().toString();
    }

    @Test
    public void aCoveragePreferenceIsSavedToTheProfile() throws Exception {
        launch();
        signUp(); // a new member has every coverage of the country, declined
        signIn();
        tap(R.id.action_account);
        tap("Preferences");
        assertTrue(screenText(), texts().containsAll(List.of("Loss Damage Waiver", "Personal Accident Insurance", "Personal Effects Protection")));
        // the fourth row is drawn on the small screen too, and a finger drags the page down to it
        dragTo(all(current().getWindow().getDecorView()).stream().filter(view -> view instanceof TextView && view.isShown()
                && "Additional Liability Insurance".equals(((TextView) view).getText().toString().trim())).findFirst().orElseThrow());

        tap(R.id.iv_edit_coverages);
        assertTrue(screenText(), texts().contains("Additional Liability Insurance"));
        List<View> accepts = new ArrayList<>();
        // all walks the tree breadth-first, so the accept buttons come out in row order, one for
        // each of the four coverages.
        for (View view : all(current().getWindow().getDecorView())) if (view.getId() == R.id.radio_btn_accept) accepts.add(view);
        assertEquals(4, accepts.size());
        press(accepts.get(0)); // Loss Damage Waiver
        press(accepts.get(1)); // Personal Accident Insurance
        // Index 2, Personal Effects Protection, is left declined.
        press(accepts.get(3)); // Additional Liability Insurance
        tap("Save");

        JsonArray saved = server.profileByUserId(USER).getAsJsonArray("coverages");
        // The server's coverages, read in the same order as the rows, give [true, true, false,
        // true], matching the three accepts pressed.
        assertEquals("[true, true, false, true]", saved.asList().stream().map(coverage -> coverage.getAsJsonObject().get("optedInProfile").getAsBoolean()).toList().toString());
        assertEquals(HomeActivity.class, current().getClass());
        assertTrue(screenText(), texts().contains("Personal Accident Insurance"));
    }

    @Test
    public void aMemberOptsIntoRewardsSeesTheirPointsAndOptsOut() throws Exception {
        launch();
        signUp();
        signIn();
        tap(R.id.action_account);
        tap("Rewards");
        tap("Start earning points");
        // Opting in is stored on the server at once, before the dialog is closed.
        assertTrue(screenText(), texts().contains("You are now earning rewards points."));
        assertTrue(server.profileByUserId(USER).getAsJsonObject("loyaltyDetails").get("optedIntoLoyalty").getAsBoolean());
        tap("OK");

        tap("View points summary");
        assertEquals(PointsSummaryActivity.class, current().getClass());
        // A member who has just joined has 0 points.
        assertTrue(screenText(), texts().contains("0 points"));
        back();
        tap(R.id.tv_edit);
        tap(R.id.rb_opt_out);
        tap(R.id.btn_save);
        // The opt-out is checked on the server and in the message shown.
        assertFalse(server.profileByUserId(USER).getAsJsonObject("loyaltyDetails").get("optedIntoLoyalty").getAsBoolean());
        assertTrue(screenText(), texts().contains("You have opted out of the rewards program."));
    }

    @Test
    public void aMemberWithAReservationOpensAnExclusiveOffer() throws Exception {
        launch();
        // A member reservation is booked so the Reserve tab can offer the deals.
        memberBooks(3, 2);
        signIn();
        tap(R.id.action_reserve);
        tap("Unlock deals");
        assertEquals(GetMoreActivity.class, current().getClass());
        assertTrue(screenText(), texts().containsAll(List.of("Weekend getaway", "Long trip")));

        tap("Long trip");
        // Opening an offer shows its coupon code and terms; going back twice returns through the
        // offer list to HomeActivity.
        assertTrue(screenText(), texts().containsAll(List.of("DAYOFF", "Use the coupon when you book three days or more.")));
        back();
        assertTrue(screenText(), texts().contains("Weekend getaway"));
        back();
        assertEquals(HomeActivity.class, current().getClass());
    }

    // ---- the member and the reservations are made by the app's own services; the jobs then run on the screens ----

    private boolean signedUp;

    private void signUp() throws InterruptedException {
        // The US form is the default; tests that need another country call signUp(country)
        // directly.
        signUp("US");
    }

    /** As SignUpWithoutWizardPresenter sends the form: this device becomes trusted. */
    private void signUp(String country) throws InterruptedException {
        // Registers the member on the test server with the name, user id, email and phone that the
        // other tests assert against.
        memberSignedUp("Ada", "Lovelace", USER, "ada@example.com", "4155550100", country);
        // The anonymous user's profile data is removed after the sign-up.
        AppUtil.removeProfileDataOfAnonymous();
        // Later memberBooks calls see this flag and do not sign up a second time.
        signedUp = true;
    }

    /** The Reserve tab's cards, each scrolled to, show whole, and none covers another or the banner, whose words show whole. */
    private void assertReserveCardsApart() {
        // Only the cards present in the current layout are checked; missing ids are skipped below,
        // so one helper covers both the US tab (get more) and the Australian one (pick up, truck).
        int[] cards = {R.id.cv_location_search, R.id.view_get_more, R.id.view_pick_up, R.id.card_view_truck, R.id.ll_truck_fasbreak};
        for (int card : cards) {
            View view = find(card);
            if (view == null) continue;
            // Asks the scrolling parents to bring the whole card on screen immediately, then idles
            // before measuring.
            view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
            idle();
            // A visible height equal to the card's full height means the card is not clipped at
            // the screen edge.
            assertEquals(view.getHeight(), onScreen(card).height());
            for (int other : cards) {
                // Each pair of cards present on screen is compared; a card that is hidden or
                // scrolled away gives null and is left out.
                assertFalse(view.getResources().getResourceEntryName(card) + " overlaps another card", other != card && onScreen(other) != null && Rect.intersects(onScreen(card), onScreen(other)));
            }
        }
        // The banner's earn-points line must also show its full height.
        assertEquals(find(R.id.tv_earn_points).getHeight(), onScreen(R.id.tv_earn_points).height());
    }

    /** The part of this view that the screen shows; null when it is hidden or scrolled away. */
    private Rect onScreen(int id) {
        View view = find(id);
        Rect seen = new Rect();
        // getGlobalVisibleRect returns false when no part of the view is visible, which here
        // becomes null.
        return view != null && view.getGlobalVisibleRect(seen) ? seen : null;
    }

    /** The member books a car at SFO, days ahead, in a session of its own that then ends. Returns the confirmation number. */
    private String memberBooks(int daysAhead, int days) throws InterruptedException {
        // Signs up a US member only when the test has not signed up already, so a test that wants
        // another country calls signUp(country) first.
        if (!signedUp) signUp();
        AuthenticationResponse session = signInByService(PASSWORD);
        // Stores the reply's customer and response info the way a real sign-in does, so the
        // booking below is made as this member.
        AppUtil.setUserLoginPrefData(session.getCustomer(), session.getResponseInfo());
        String number = book(daysAhead, days);
        // Ends the member's session again after booking, so the screens start signed out and the
        // test's signIn is still needed.
        AppUtil.removeDataOnSessionExpire();
        return number;
    }

    /** As LoginPresenter sends a sign-in with a password; a failed one fails the test. */
    private AuthenticationResponse signInByService(String password) throws InterruptedException {
        UserData user = new UserData();
        user.setUserId(USER);
        user.setPassword(password);
        user.setKeepMeLoggedIn(false);
        user.setTouchIdEnabled(false);
        user.setFirstTimeLogin(false);
        // reply is given a factory that builds the service around its listener, and returns the
        // AuthenticationResponse that the service produces.
        return reply(AuthenticationResponse.class, listener -> new LoginService(new AuthenticationRequest(user, 0), listener, 0));
    }

    /** Books a car of class C at SFO as ConfirmAndPayPresenter does, paying at the counter, with flight UA1207 and these add-ons; returns the confirmation number. */
    private String book(int daysAhead, int days, String... addOns) throws InterruptedException {
        LocationData sfo = new LocationData();
        sfo.setCode("SFO");
        ReservationData trip = ReservationData.getInstance();
        // The shared ReservationData instance is reset first so that nothing left from an earlier
        // booking or screen leaks into this one.
        trip.reset();
        // The SFO details come from the location search service, and the same location is used for
        // both pick-up and return.
        trip.setPickUpLocation(reply(LocationSearchResponse.class, listener -> new LocationSearchService(sfo, 0, listener).startService()).getLocationDetails());
        trip.setReturnLocation(trip.getPickUpLocation());
        Calendar pickUp = Calendar.getInstance();
        pickUp.set(Calendar.MINUTE, 0);
        pickUp.set(Calendar.SECOND, 0);
        // Starting from now with minutes and seconds set to zero: daysAhead 6 with days 3 gives a
        // pick-up 6 days out on the hour and a return 9 days out.
        pickUp.add(Calendar.DATE, daysAhead);
        trip.setPickUpDate(pickUp.getTime());
        pickUp.add(Calendar.DATE, days);
        trip.setReturnDate(pickUp.getTime());
        trip.setAge("30");
        trip.setCountryCodeOfResidence("US");
        ReservationDetails search = new ReservationDetails(true, trip);
        // The vehicle search asks only for passenger vehicles, across all categories.
        search.setVehicleTypesOffered("PASSENGER");
        FindVehiclesToBookResponse cars = reply(FindVehiclesToBookResponse.class, listener -> new FindVehiclesToBookService(new FindVehiclesToBookRequest(search), listener));
        for (VehicleData category : cars.getVehicleList()) {
            for (Vehicle car : category.getRegularVehicles()) {
                // Every class-C car in every category is checked, and the last one found is the
                // one booked.
                if ("C".equals(car.getBasicDetails().getVehicleClassCode())) trip.setVehicle(car);
            }
        }
        ReservationDetails details = new ReservationDetails(trip, 0, false);
        details.setFirstName("Ada");
        details.setLastName("Lovelace");
        details.setEmailAddress("ada@example.com");
        details.setPhoneNumber("4155550100");
        ProductsDetails products = new ProductsDetails();
        products.setGeneralProducts(new ArrayList<>());
        for (String code : addOns) {
            ProductsDetails addOn = new ProductsDetails();
            addOn.setProductCode(code);
            products.getGeneralProducts().add(addOn);
        }
        // Products are sent only when add-ons were given, so a plain booking carries no product
        // list.
        if (addOns.length > 0) details.setSelectedProducts(products);
        TravelInfo flight = new TravelInfo();
        flight.setFlightCode("UA");
        flight.setFlightNumber("UA1207");
        ReservationRequest request = new ReservationRequest(details, null, flight);
        String number = reply(ReservationResponseDetails.class, listener -> new ReservationService(1, request, listener))
                .getReservationDetails().getBasicDetails().getConfirmationNumber();
        // Resetting again leaves the shared trip empty for the screens that follow.
        trip.reset();
        return number;
    }

    /** Signs in on the sign-in screen, opened from the Account tab. */
    private void signIn() {
        tap(R.id.action_account);
        // The sign-in button is reached by its text from the Account tab, then the form is filled
        // with the stored credentials.
        tap("Sign in");
        type(R.id.et_username, USER);
        type(R.id.et_password, PASSWORD);
        tap(R.id.btn_login);
        tap("Cancel"); // the express services notice that a new member gets
    }

    /** A travel disruption push about the reservation: the flight now lands at LAX instead of SFO. */
    private static Map<String, String> disruption(String title, String number, boolean rented, boolean oneWay) {
        // Map.of takes at most ten key-value pairs and these are ten, so the eleventh entry,
        // lastName, goes in by put on a HashMap copy; all values are strings, with the flags
        // passed through String.valueOf.
        Map<String, String> data = new HashMap<>(Map.of("type", "Travel_Disruption", "message", title + ": UA 123", "title", title,
                "flightName", "UA", "flightNumber", "123", "newPickupLocationCode", "LAX", "newDropOffLocationCode", "SFO",
                "oneWay", String.valueOf(oneWay), "convertedToRental", String.valueOf(rented), "confirmationNumber", number));
        data.put("lastName", "Lovelace");
        return data;
    }

    /** The one-time code that the server sent to the member. */
    private String code() {
        // The server keeps one-time codes by membership id, so the id is read from the profile
        // first.
        return server.oneTimeCode(server.profileByUserId(USER).getAsJsonObject("membershipDetails").get("membershipId").getAsString());
    }


    /** Taps the control (by its text or id) in the list row that shows rowText. */
    private void tapInRow(String rowText, String button) {
        // Matches the control's text without regard to case, so "View/Modify" also finds a button
        // that shows it in capitals.
        tapInRow(rowText, view -> view instanceof TextView && button.equalsIgnoreCase(((TextView) view).getText().toString()));
    }

    private void tapInRow(String rowText, int id) {
        // Matches by view id, for controls such as checkboxes and add buttons that carry no fixed
        // text.
        tapInRow(rowText, view -> view.getId() == id);
    }

    private void tapInRow(String rowText, Predicate<View> control) {
        View row = null;
        // Later matches replace earlier ones, so when several views show rowText, the last one in
        // breadth-first order is used.
        for (View view : all(current().getWindow().getDecorView())) {
            if (view instanceof TextView && rowText.equals(((TextView) view).getText().toString().trim())) row = view;
        }
        assertNotNull("no row shows " + rowText + "; the screen shows " + screenText(), row);
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        for (View view : all(row)) {
            // Only shown controls count, so a hidden duplicate in the row is passed over; the
            // first shown match in breadth-first order is pressed.
            if (control.test(view) && view.isShown()) {
                press(view);
                return;
            }
        }
        // Reached only when the row holds no shown control that matches.
        fail("no such control in the row of " + rowText);
    }

    private static List<View> all(View root) {
        List<View> views = new ArrayList<>();
        views.add(root);
        // The list grows while it is read: each group's children are added to the end, which gives
        // breadth-first order with the root first.
        for (int i = 0; i < views.size(); i++) {
            if (views.get(i) instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) views.get(i);
                for (int child = 0; child < group.getChildCount(); child++) views.add(group.getChildAt(child));
            }
        }
        // Returns every view under root, the root included, so callers can filter by type, text or
        // id.
        return views;
    }
}
