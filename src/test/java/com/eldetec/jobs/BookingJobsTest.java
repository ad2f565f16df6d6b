/*
 * Robolectric tests that drive booking through the app's real screens: finding a location, dates,
 * vehicle, coverages and payment, then checking the confirmation screen and the reservation that
 * the server stored. The tests build on private helpers in two tiers. Booking steps (startBooking,
 * toTripDetails, toReview, chooseDates and the like) are made of gestures that find views by text
 * or id in the current window's view tree. Server replies come back asynchronously, so each check
 * after a request goes through await or assertStep, which idle the main looper until the expected
 * screen shows. The member tests first create their data through the app's own service classes.
 */
package com.eldetec.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.budget.androidapp.R;
import com.eldetec.budget.views.activities.LocationDetailsActivity;
import com.eldetec.budget.views.activities.LocationSearchActivity;
import com.eldetec.budget.views.activities.ReservationActivity;
import com.eldetec.budget.views.activities.ReservationCompleteActivity;
import com.eldetec.budget.views.activities.GetMoreActivity;
import com.eldetec.budget.views.activities.ReservationSummaryActivity;
import com.eldetec.budget.views.activities.TrackAvisBusActivity;
import com.eldetec.budget.views.fragments.AddOnAndCoverageSummaryFragment;
import com.eldetec.budget.views.fragments.ConfirmAndPayFragment;
import com.eldetec.budget.views.fragments.CoverageProtectionFragment;
import com.eldetec.budget.views.fragments.CreditCardInfoFragment;
import com.eldetec.budget.views.fragments.DateSelectionFragment;
import com.eldetec.budget.views.fragments.LocationDateTimeFragment;
import com.eldetec.budget.views.fragments.LoyaltyPointsFragment;
import com.eldetec.budget.views.fragments.PaymentOptionsFragment;
import com.eldetec.budget.views.fragments.VehicleClassFragment;
import com.eldetec.testing.AppDriver;
import com.eldetec.testing.CardScannerOnTheDevice;
import com.eldetec.main.models.requests.ProfileRequest;
import com.eldetec.main.models.ReadyLineResponseInfo;
import com.eldetec.main.models.requests.CarRentalDetail;
import com.eldetec.main.models.requests.ReadyLineRequest;
import com.eldetec.main.models.requests.RentalRequest;
import com.eldetec.main.models.requests.RentalRequestData;
import com.eldetec.main.models.requests.ReservationDetails;
import com.eldetec.main.models.requests.ReservationRequest;
import com.eldetec.main.models.requests.ProfileRequestEP;
import com.eldetec.main.models.responses.Customer;
import com.eldetec.main.models.responses.LoyaltyDetails;
import com.eldetec.main.models.responses.RentalDetailsResponse;
import com.eldetec.main.models.responses.ReservationResponseDetails;
import com.eldetec.main.models.responses.rentals.VehicleReturnResponse;
import com.eldetec.main.models.responses.vehicles.Vehicle;
import com.eldetec.main.network.services.EarlyCheckoutService;
import com.eldetec.main.network.services.ProfileUpdateService;
import com.eldetec.main.network.services.ReadyLineService;
import com.eldetec.main.network.services.ReservationService;
import com.eldetec.main.network.services.VehicleReturnService;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import io.card.payment.CreditCard;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Jobs 14-22: find a location and book a car, from the Reserve tab through the booking steps of
 * ReservationActivity to the confirmation, against the stand-in server.
 */
public class BookingJobsTest extends AppDriver {

    @Test
    public void guestBooksACarFromTheReserveTab() {
        // Three days ahead keeps pick-up well past the 24-hour line, so the cancellation check at
        // the end sees the cancellation fee, not the no-show fee.
        LocalDate pickUp = LocalDate.now().plusDays(3);
        startBooking("Los Angeles", "Los Angeles Intl Airport");
        // Picking the pick-up location also fills the return location with it.
        assertEquals("Los Angeles Intl Airport", text(R.id.txt_view_return_location));
        tap(R.id.btn_confirm_location_continue);
        chooseDates(pickUp, pickUp.plusDays(3));
        tap(R.id.btn_time_continue);
        tap(R.id.btn_continue_selection_confirm);
        assertStep(VehicleClassFragment.class);
        // Opens the Cars group so that the Compact row is on screen.
        tap("Cars");
        // The Compact's pay-now button gives the pay-now rate that the totals below are worked
        // from.
        tapInRow("Compact", R.id.ll_pay_now_btn);
        assertStep(CoverageProtectionFragment.class);
        tapInRow("Loss damage waiver", R.id.checkbox_accept);
        tapInRow("Navigation device", R.id.btn_select_product);
        // the summary sheet of the trip so far, and the child seat guide from the seats' information
        tap(R.id.view_summary_banner);
        assertStep(AddOnAndCoverageSummaryFragment.class);
        // The add-ons so far are only navigation, 3 x 14.99 = 44.97; the waiver is 3 x 29.99 =
        // 89.97.
        assertTrue(screenText(), texts().containsAll(List.of("Los Angeles Intl Airport", "Add-ons", "$44.97", "Protections and coverages", "$89.97")));
        tap(R.id.iv_cancel);
        assertStep(CoverageProtectionFragment.class);
        tapInfoIcon("Baby on Board");
        assertTrue(screenText(), texts().contains("Children must ride in a seat that fits their age, weight and height. We fit the seats for you at pick-up."));
        tap("Child Safety Seat Guide");
        assertTrue(screenText(), texts().contains("Choose a child seat that fits your child's age, weight and height."));
        back(); // to the information, shown on a screen of its own where a pop-up has no room
        assertTrue(screenText(), texts().contains("Child Safety Seat Guide"));
        back();
        assertStep(CoverageProtectionFragment.class);
        // each coverage's information tells of that coverage
        tapInfoIcon("Personal accident insurance");
        // Checked by containment, as the sentence is part of a longer paragraph.
        assertTrue(screenText(), screenText().contains("Personal Accident Insurance covers medical costs"));
        back();
        tapInfoIcon("Personal effects protection");
        assertTrue(screenText(), screenText().contains("Personal Effects Protection covers belongings stolen from the car"));
        back();
        // a child seat: its counter shows, and the server's reply keeps it
        tapInRow("Baby on Board", R.id.btn_select_product);
        // Each seat type starts at 0 once the product is selected.
        assertTrue(screenText(), texts().containsAll(List.of("0 Safety Seat", "0 Infant Seat", "0 Booster Seat")));
        tapInRow("0 Safety Seat", R.id.btn_plus_safety_seat);
        assertTrue(screenText(), texts().contains("1 Safety Seat"));
        tapInRow("1 Safety Seat", R.id.btn_plus_safety_seat);
        // The label turns plural at two.
        assertTrue(screenText(), texts().contains("2 Safety Seats"));
        // fuel is sold at the market price: a full tank of the Compact, 41 litres at 1.25 a litre
        tapInRow("Fuel service option", R.id.btn_select_product);
        // Before checkout, fuel shows only the market-price label, not an amount.
        assertTrue(screenText(), texts().contains("Market price"));
        tap(R.id.btn_continue_coverage_selection);
        // On review, fuel is 41 x 1.25 = 51.25 and the seats 2 x 3 x 13.00 = 78.00; with
        // navigation 44.97 the add-ons total 174.22.
        assertStep(ConfirmAndPayFragment.class);
        // each add-on's row shows what its chosen quantity costs, and the rows add up to the add-ons' total
        assertTrue(screenText(), texts().containsAll(List.of("Fuel service option", "$51.25", "2 Safety Seats", "$78.00", "$174.22")));

        // the wallet of a pay-now booking: PayPal's stand-in comes back by the app's cancel return, unpaid
        tap(R.id.cv_anonymous_payment);
        // The guest payment card offers the wallet among its choices.
        assertNotNull(screenText(), find(R.id.ll_paypal));
        tap(R.id.ll_paypal);
        // The last intent the app handed out is the wallet's page, opened in a browser.
        Intent payPal = handedOut.get(handedOut.size() - 1);
        assertEquals(Intent.ACTION_VIEW, payPal.getAction());
        // The wallet returns to this URL, so opening it below acts out the wallet's return.
        assertEquals("paypalbudgetcheckout://view", payPal.getData().getQueryParameter("merchant_callback_url"));
        // The app stays on the payment options while the wallet is open.
        assertEquals(PaymentOptionsFragment.class, step());
        List<String> payment = texts();
        openLink(payPal.getData().getQueryParameter("merchant_callback_url"));
        // A return with no token leaves the payment screen exactly as it was.
        assertEquals(payment, texts());
        // a return that claims a payment is refused, and the payment screen stays
        openLink("paypalbudgetcheckout://view?token=EC-0001");
        // A return that carries a token is answered with this message instead of being taken as
        // paid.
        assertTrue(screenText(), texts().contains("The wallet has not approved a payment. Please choose another way to pay."));
        tap("OK");
        assertEquals(payment, texts());
        tap(R.id.tv_enter_manual_credit_card);
        // Manual entry opens with a prompt to check the card fields.
        assertTrue(screenText(), texts().contains("Please check the card details below."));
        enterCard();
        tap(R.id.btn_continue);
        // The review shows the card masked down to its last four digits.
        assertTrue(screenText(), texts().contains("************1111"));
        tap(R.id.card_view_add_flight_info);
        // Flight details, an airline from the spinner and a flight number, are stored as
        // travelInfo.
        choose(R.id.sp_names, "American Airlines");
        type(R.id.edt_number, "AA100");
        tap(R.id.card_view_travel_info);
        // The frequent-traveller programme and its membership number, stored as
        // frequentTravelerProgram.
        choose(R.id.sp_ftp_airline, "AAdvantage");
        type(R.id.edt_ftp_number, "AB12345");
        enterContact();
        tap(R.id.chkbx_terms_conditions);
        // Submits once contact details are filled in and the terms box is ticked.
        tap(R.id.btn_primary);
        // The programme's earning offer shows in a dialog that must be dismissed before the
        // booking goes on.
        assertTrue(screenText(), screenText().contains("Earn 50 miles a day"));
        tap("OK");
        // The booking is answered asynchronously; await idles until the confirmation screen is
        // open.
        await(() -> current().getClass() == ReservationCompleteActivity.class);

        // Compact pays 42.00 a day less 10% for paying now: 3 x 37.80 = 113.40; navigation
        // 3 x 14.99 = 44.97, two safety seats 2 x 3 x 13.00 = 78.00 and fuel 51.25: 174.22; loss damage
        // waiver 3 x 29.99 = 89.97; airport fee 11.1% of the rate 12.59 and licence fee
        // 3 x 1.95 = 5.85; tax 9.5% of all that 37.62; total 433.65.
        assertEquals(ReservationCompleteActivity.class, current().getClass());
        List<String> shown = texts();
        assertTrue(shown.toString(), shown.contains("Your reservation is confirmed") && shown.contains("$433.65"));
        // The confirmation number is the text right after its label, in screen order.
        String number = shown.get(shown.indexOf("Confirmation number") + 1);
        // Looks the booking up on the server by that number so that the stored request can be
        // checked field by field.
        JsonObject booked = server.reservation(number);
        assertEquals("BOOKED", booked.get("status").getAsString());
        assertEquals("LAX", booked.getAsJsonObject("pickupLocation").get("code").getAsString());
        assertEquals("LAX", booked.getAsJsonObject("returnLocation").get("code").getAsString());
        JsonObject basics = booked.getAsJsonObject("basicDetails");
        // No time was changed, so both times stay at noon.
        assertEquals(pickUp + "T12:00:00", basics.get("pickupDateTime").getAsString());
        assertEquals(pickUp.plusDays(3) + "T12:00:00", basics.get("returnDateTime").getAsString());
        assertEquals("B", basics.get("vehicleClassCode").getAsString());
        assertEquals("PPD", basics.get("rateCode").getAsString());
        assertEquals("GPS", booked.getAsJsonObject("products").getAsJsonArray("generalProducts").get(0).getAsJsonObject().get("code").getAsString());
        assertEquals("LDW", booked.getAsJsonArray("coverages").get(0).getAsJsonObject().get("code").getAsString());
        assertEquals("433.65", booked.getAsJsonObject("rates").getAsJsonObject("totals").get("reservationTotal").getAsString());
        // The stored card number is masked the same way as on screen.
        assertEquals("************1111", booked.getAsJsonObject("prepayInfo").get("cardNumber").getAsString());
        assertEquals("AA100", booked.getAsJsonObject("travelInfo").get("flightNumber").getAsString());
        assertEquals("Lovelace", booked.getAsJsonObject("customerInfo").get("lastName").getAsString());
        assertEquals("AB12345", booked.getAsJsonObject("frequentTravelerProgram").get("membershipNumber").getAsString());
        // find gives null for a view that is not in the layout.
        assertNull("a guest has no Wizard number to add", find(R.id.tv_add_wizard_number));

        tap(R.id.tv_share_my_reservation);
        // Share hands out a chooser intent; the text to share is in the intent it wraps as
        // EXTRA_INTENT.
        Intent shared = handedOut.get(handedOut.size() - 1).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT), shared.getStringExtra(Intent.EXTRA_TEXT).contains(number));
        tap("Unlock deals");
        assertEquals(GetMoreActivity.class, current().getClass());
        assertTrue(screenText(), texts().contains("Weekend getaway"));
        back();
        tap(R.id.tv_view_modify_reservation);
        assertEquals(ReservationSummaryActivity.class, current().getClass());
        assertTrue(screenText(), screenText().contains(number));
        // 30% of 433.65 is more than the flat 50.00: the fee is 50.00
        assertTrue(screenText(), screenText().replace("  ", " ").contains("If you cancel more than 24 hours before pick-up, a fee of $50.00 is kept: 30% of your prepaid amount or the location's flat cancellation fee, whichever is less. If you cancel later or do not show up, a fee of $433.65 applies."));
        tap("Cancel Reservation"); // three days ahead: the cancellation fee, not the no-show fee
        // Double spaces are folded so that text joined from several views matches the sentence.
        assertTrue(screenText(), screenText().replace("  ", " ").contains("Cancellation fee | $50.00 | You paid $433.65. We keep $50.00 of it and refund what is left, if anything."));
    }

    @Test
    public void locationSearchTellsWhenNothingMatchesAndShowsALocationsHours() {
        launch();
        touch("Search for a pick-up location");
        type(R.id.et_search_location, "Atlantis");
        // The search reply comes back asynchronously; await idles until the error view appears.
        await(() -> find(R.id.tv_search_error) != null);
        assertEquals("We couldn't find a location for your search. Please try another one.", text(R.id.tv_search_error));

        // Typing over the same field replaces the keyword and starts a new search.
        type(R.id.et_search_location, "San Francisco");
        assertTrue(screenText(), texts().contains("San Francisco Intl Airport"));
        reveal("San Francisco Union Square");
        tapInRow("San Francisco Union Square", R.id.iv_info);
        assertEquals(LocationDetailsActivity.class, current().getClass());
        assertEquals("Mon - Sun 07:00 AM - 07:00 PM", text(R.id.tv_location_operation_hours));
        assertEquals("(415) 555-0162", text(R.id.tv_location_phone_number));
        tap(R.id.btn_select_location);
        assertEquals(ReservationActivity.class, current().getClass());
        // Selecting from the details screen opens the booking with that location as pick-up.
        assertEquals("San Francisco Union Square", text(R.id.txt_view_pick_up_location));
    }

    @Test
    public void aWrongCouponHoldsTheSearchAndARightOneIsTakenOffTheRate() {
        // Pick-up five days ahead and return three days after it, so the rate covers three days.
        toTripDetails("Los Angeles", "Los Angeles Downtown", LocalDate.now().plusDays(5));
        tap(R.id.card_view_partner_discount);
        type(R.id.edt_coupon_code_confirm, "NOPE");
        // The coupon is checked when the keyboard's Done key is pressed.
        pressDone(R.id.edt_coupon_code_confirm);
        await(() -> find(R.id.tv_invalid_coupon_confirm) != null);
        assertEquals("The coupon NOPE is not valid.", text(R.id.tv_invalid_coupon_confirm));
        // With the coupon refused, continue stays on the trip details step.
        tap(R.id.btn_continue_selection_confirm);
        assertStep(LocationDateTimeFragment.class);

        type(R.id.edt_coupon_code_confirm, "SAVE10");
        pressDone(R.id.edt_coupon_code_confirm);
        type(R.id.edt_awd_confirm, "B555100");
        pressDone(R.id.edt_awd_confirm);
        tap(R.id.btn_continue_selection_confirm);
        // Pay later, so the 10% pay-now discount does not apply: 42.00 x 0.95 x 3 = 119.70.
        toReview(R.id.ll_pay_later_btn);
        // Compact at 42.00 a day for 3 days, at the discount code's rate 5% lower: 119.70; SAVE10
        // takes 10% of that. The lines add up to the total shown.
        List<String> shown = texts();
        // The coupon shows as a line of its own with a minus sign.
        assertTrue(shown.toString(), shown.containsAll(List.of("AWD: B555100", "$119.70", "Coupon: SAVE10", "- $11.97")));
        // The total must equal base rate plus add-ons, coverages, fees and taxes, less the coupon
        // and discount lines; amount drops signs, so the subtraction happens here, and 0.001
        // allows for floating-point rounding.
        assertEquals(amount(R.id.tv_estimated_total_value), amount(R.id.tv_base_rate_val) + amount(R.id.tv_add_ons_amount)
                + amount(R.id.tv_cov_pro_amount) + amount(R.id.tv_fees_taxes_value) - amount(R.id.tv_coupon_value) - amount(R.id.tv_awd_value), 0.001);
    }

    @Test
    public void aOneWayTripByAYoungDriverPaysBothFees() {
        toTripDetails("Los Angeles", "Los Angeles Downtown", LocalDate.now().plusDays(5));
        tap("One Way");
        // Lets the page change finish, so the return location card is laid out where it ends up.
        frames();
        // The return card on the page in view; the pager keeps a copy of the view on the page
        // beside it.
        press(onScreen(R.id.cv_return_location));
        assertEquals(LocationSearchActivity.class, current().getClass());
        type(R.id.et_search_location, "San Francisco");
        reveal("San Francisco Union Square");
        tap("San Francisco Union Square");
        assertEquals(ReservationActivity.class, current().getClass());
        // An age of 22 brings the young driver fee checked below.
        choose(R.id.sp_age_personal, "22");
        tap(R.id.btn_continue_selection_confirm);
        toReview(R.id.ll_pay_later_btn);
        assertTrue(screenText(), texts().contains("San Francisco Union Square"));
        // Opens the breakdown of fees and taxes.
        tap(R.id.tv_fees_taxes);
        List<String> shown = texts();
        // A US trip lists a tax line, not GST.
        assertTrue(shown.toString(), shown.contains("One-way fee") && shown.contains("Young driver fee") && shown.contains("Tax") && !shown.contains("GST"));
    }

    @Test
    public void reviewAndPayRefusesAMissingCardOrContact() {
        toTripDetails("Los Angeles", "Los Angeles Intl Airport", LocalDate.now().plusDays(5));
        tap(R.id.btn_continue_selection_confirm);
        toReview(R.id.ll_pay_now_btn);
        enterContact();
        tap(R.id.chkbx_terms_conditions);
        tap(R.id.btn_primary);
        // With no payment method chosen, submitting is refused with a toast.
        assertEquals("Please select a payment method.", ShadowToast.getTextOfLatestToast());

        tap(R.id.cv_anonymous_payment);
        // Sets the card that the scan returns: month 9, three years ahead, with its security code.
        CardScannerOnTheDevice.cardInFrontOfTheCamera = new CreditCard("5555555555554444", 9, LocalDate.now().getYear() + 3, "456", null, null);
        tap(R.id.ll_scan_card);
        assertEquals("5555555555554444", text(R.id.edt_credit_card_number));
        assertEquals("456", text(R.id.edt_cc_sec_number));
        choose(R.id.sp_country_of_residence, "Germany"); // a country without states, then one with them
        choose(R.id.sp_country_of_residence, "United States");
        enterBillingAddress();
        type(R.id.edt_zip_code, "90001-1234"); // a ZIP+4 code
        // The security code is cleared, so continue is refused and the card form stays.
        type(R.id.edt_cc_sec_number, "");
        tap(R.id.btn_continue);
        assertEquals(CreditCardInfoFragment.class, step());
        type(R.id.edt_cc_sec_number, "123");
        tap(R.id.btn_continue);
        assertTrue(screenText(), texts().contains("************4444"));
        // An empty email on the review blocks submitting and shows an inline error.
        type(R.id.edt_email_address_contact, "");
        tap(R.id.btn_primary);
        assertEquals("Please enter your email address.", text(R.id.tv_incorrect_email_contact));
        assertStep(ConfirmAndPayFragment.class);

        type(R.id.edt_email_address_contact, "ada@example.com");
        tap(R.id.card_view_travel_info);
        // Choosing a programme with no number is refused; then a two-digit number is refused as
        // well.
        choose(R.id.sp_ftp_airline, "SkyMiles");
        tap(R.id.btn_primary);
        assertEquals("a partner programme needs its number", "Enter your membership number", text(R.id.tv_incorrect_frequent_number));
        type(R.id.edt_ftp_number, "12");
        tap(R.id.btn_primary);
        assertTrue(screenText(), screenText().contains("Please check the partner programme and membership number."));
        assertStep(ConfirmAndPayFragment.class);
    }

    @Test
    public void aMemberPaysWithTheSavedCardAndIsNotAskedTheirAge() throws Exception {
        launch();
        // The member and the saved card must exist before sign-in, so the profile loaded then
        // carries the card.
        memberWithACard();
        signIn();
        searchAndPick("Los Angeles", "Los Angeles Intl Airport");
        tap(R.id.btn_confirm_location_continue);
        LocalDate pickUp = LocalDate.now().plusDays(4);
        chooseDates(pickUp, pickUp.plusDays(2));
        tap(R.id.btn_time_continue);
        assertNull("a member's age and residence come from the profile", find(R.id.sp_age_personal));
        tap(R.id.btn_continue_selection_confirm);
        toReview(R.id.ll_pay_now_btn);

        List<String> shown = texts();
        assertTrue(shown.toString(), shown.contains("************4444") && shown.contains("Grace Hopper"));
        assertFalse("nothing is prepaid yet", shown.contains("Amount prepaid"));
        tap(R.id.chkbx_terms_conditions);
        tap(R.id.btn_primary);
        // The saved card still needs its security code when submitting.
        assertEquals("Please enter a valid security code.", text(R.id.tv_incorrect_cc_sec_number));
        type(R.id.edt_cc_sec_number, "321");
        tap(R.id.btn_primary);
        await(() -> current().getClass() == ReservationCompleteActivity.class);
        assertEquals(ReservationCompleteActivity.class, current().getClass());
        shown = texts();
        JsonObject booked = server.reservation(shown.get(shown.indexOf("Confirmation number") + 1));
        assertEquals("************4444", booked.getAsJsonObject("prepayInfo").get("cardNumber").getAsString());
        // Email and name come from the profile; none were typed in this flow.
        assertEquals("grace@example.com", booked.getAsJsonObject("customerInfo").getAsJsonArray("emails").get(0).getAsJsonObject().get("email").getAsString());
        assertEquals("Grace", booked.getAsJsonObject("customerInfo").get("firstName").getAsString());
        // Dismisses the offer shown after booking.
        tap("No thanks");
        tap(R.id.tv_view_modify_reservation);
        assertTrue(screenText(), texts().contains("Grace Hopper"));
        // 2 x 37.80 + airport fee 8.39 + licence fee 3.90 + tax 8.35 = 96.24: 30% of it, 28.87, is less than the flat 50.00
        assertTrue(screenText(), screenText().replace("  ", " ").contains("If you cancel more than 24 hours before pick-up, a fee of $28.87 is kept"));
        tap("Cancel Reservation");
        // The fee is the 30% figure, as it is below the flat fee.
        assertTrue(screenText(), screenText().replace("  ", " ").contains("Cancellation fee | $28.87 | You paid $96.24. We keep $28.87 of it"));
    }

    @Test
    public void aMemberPaysForAnAddOnWithThePointsOfAReturnedRental() throws Exception {
        launch();
        String member = memberWithACard();
        // Points are earned before sign-in through a full rental and return, so the signed-in
        // profile shows the balance.
        int earned = pointsEarned(member);
        signIn();
        searchAndPick("Los Angeles", "Los Angeles Intl Airport");
        tap(R.id.btn_confirm_location_continue);
        LocalDate pickUp = LocalDate.now().plusDays(4);
        chooseDates(pickUp, pickUp.plusDays(2));
        tap(R.id.btn_time_continue);
        tap(R.id.btn_continue_selection_confirm);
        tap("Cars");
        tapInRow("Compact", R.id.ll_pay_now_btn);
        tapInRow("Navigation device", R.id.btn_select_product);
        tap(R.id.btn_continue_coverage_selection);
        assertStep(ConfirmAndPayFragment.class);
        // The review offers exactly the balance the returned rental earned.
        assertTrue(screenText(), texts().contains(earned + " points available"));

        // a point a dollar: the navigation device for two days 30 points, a free day at the pay-now rate 38
        tap(R.id.cv_loyalty_points);
        assertStep(LoyaltyPointsFragment.class);
        // Ticks the first redemption row, the navigation device, which asks 30 points.
        tap(R.id.cb_accept);
        assertEquals("Apply 30 Points", text(R.id.btn_continue_selection));
        RecyclerView rows = (RecyclerView) find(R.id.rv_redeem_points);
        // The second row, a free day at 38 points, is disabled just when the balance left after 30
        // is below 38; the check follows whatever balance the rental earned.
        assertEquals("the free day is beyond the balance left", earned - 30 < 38, !rows.getChildAt(1).findViewById(R.id.cb_accept).isEnabled());
        tap(R.id.btn_continue_selection);
        assertStep(ConfirmAndPayFragment.class);
        assertTrue(screenText(), texts().containsAll(List.of("30 pts", "Navigation device")));
        type(R.id.edt_cc_sec_number, "321");
        tap(R.id.chkbx_terms_conditions);
        tap(R.id.btn_primary);
        await(() -> current().getClass() == ReservationCompleteActivity.class);
        assertEquals(ReservationCompleteActivity.class, current().getClass());

        List<String> shown = texts();
        JsonObject booked = server.reservation(shown.get(shown.indexOf("Confirmation number") + 1));
        assertEquals("30", booked.getAsJsonObject("rates").getAsJsonObject("totals").getAsJsonObject("redemptionTotals").get("totalPointsRedeemed").getAsString());
        // The navigation product is stored as bought with points.
        assertEquals("POINTS", booked.getAsJsonObject("products").getAsJsonArray("generalProducts").get(0).getAsJsonObject().get("purchaseWith").getAsString());
        // The profile's balance falls by exactly the points redeemed.
        assertEquals(earned - 30, server.profileByUserId(member).getAsJsonObject("loyaltyDetails").get("totalPoints").getAsInt());
    }

    @Test
    public void nearbySearchListsTheLocationsAroundThePhone() {
        launch();
        // Granting location permission lets the search ask where the phone is.
        shadowOf(current().getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        touch("Search for a pick-up location");
        assertEquals(LocationSearchActivity.class, current().getClass());
        deliverFix(37.7880, -122.4075); // Union Square, San Francisco

        assertTrue(screenText(), texts().contains("San Francisco Intl Airport"));
        reveal("San Francisco Union Square");
        // Only nearby locations are listed; the Los Angeles airport is absent.
        assertTrue(screenText(), texts().contains("San Francisco Union Square") && !texts().contains("Los Angeles Intl Airport"));
    }

    @Test
    public void theShuttleTrackerShowsTheNextBusesToTheLot() {
        launch();
        shadowOf(current().getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        touch("Search for a pick-up location");
        type(R.id.et_search_location, "San Francisco");
        tapInRow("San Francisco Intl Airport", R.id.iv_info);
        assertEquals(LocationDetailsActivity.class, current().getClass());
        tap(R.id.tv_track);
        // The tracker screen opens once a position arrives near the airport.
        deliverFix(37.6190, -122.3810);
        assertEquals(TrackAvisBusActivity.class, current().getClass());
        assertTrue(screenText(), texts().containsAll(Arrays.asList("Next courtesy bus", "Following bus")));
    }

    @Test
    @Config(qualifiers = "en-rAU")
    public void inAustraliaTheTruckCardFindsTruckLocationsAndTheirTrucks() {
        launch();
        tap(R.id.card_view_truck);
        assertEquals(LocationSearchActivity.class, current().getClass());
        type(R.id.et_search_location, "Sydney");
        // The truck search lists truck locations and leaves out the airport.
        assertTrue(screenText(), texts().contains("Sydney Truck Rental") && !texts().contains("Sydney Airport"));
        tap("Sydney Truck Rental");
        tap(R.id.btn_confirm_location_continue);
        LocalDate pickUp = LocalDate.now().plusDays(5);
        chooseDates(pickUp, pickUp.plusDays(1));
        tap(R.id.btn_time_continue);
        tap(R.id.btn_continue_selection_confirm);
        assertStep(VehicleClassFragment.class);
        tap("Trucks");
        reveal("16 ft Moving Truck");
        // Trucks are priced in AUD, and cars are not listed.
        assertTrue(screenText(), texts().containsAll(List.of("16 ft Moving Truck", "79.00 AUD")) && !texts().contains("Compact"));
        tapInRow("16 ft Moving Truck", R.id.ll_pay_now_btn);
        assertStep(CoverageProtectionFragment.class);
        assertTrue(screenText(), texts().containsAll(List.of("Boxes", "2.50 AUD"))); // a box is charged once, not per day
    }

    // ---- the steps ----

    /** From the launcher: the Reserve tab's search, a keyword, and the location tapped in the results. */
    private void startBooking(String keyword, String location) {
        launch();
        // Shared with the member tests, which sign in before searching.
        searchAndPick(keyword, location);
    }

    private void searchAndPick(String keyword, String location) {
        touch("Search for a pick-up location");
        assertEquals(LocationSearchActivity.class, current().getClass());
        type(R.id.et_search_location, keyword);
        reveal(location);
        tap(location);
        // Tapping a result opens the booking with it as pick-up.
        assertEquals(ReservationActivity.class, current().getClass());
    }

    /** Signs in through the My Car tab's sign-in button and the sign-in screen, and comes back to the Reserve tab. */
    private void signIn() {
        tap(R.id.action_my_car);
        tap(R.id.btn_sign_in);
        type(R.id.et_username, "grace.hopper");
        type(R.id.et_password, "Secret123");
        tap(R.id.btn_login);
        // An Express Services offer may appear after sign-in; Cancel dismisses it before the tab
        // switch.
        if (texts().contains("Express Services")) tap("Cancel");
        tap(R.id.action_reserve);
    }

    /** A member signed up (which trusts this device) with a card saved to the profile, through the app's own services; returns the membership number. */
    private String memberWithACard() throws InterruptedException {
        // Signs the member up and keeps the membership id that the profile calls use.
        String member = memberSignedUp("Grace", "Hopper", "grace.hopper", "grace@example.com", "3105550199", null).getMembershipId();
        JsonObject card = new JsonObject();
        card.addProperty("cardTypeCode", "CM");
        card.addProperty("cardNumber", "5555555555554444");
        card.addProperty("expMonth", "08");
        // Expiry two years ahead keeps the card valid whenever the test runs.
        card.addProperty("expYear", String.valueOf(LocalDate.now().getYear() + 2));
        card.addProperty("primary", true);
        card.addProperty("operationType", "ADD");
        JsonArray cards = new JsonArray();
        cards.add(card);
        reply(Object.class, listener -> new ProfileUpdateService(new ProfileRequestEP(cards, ProfileUpdateService.UpdateType.ADD_CC),
                member, "Hopper", listener, ProfileUpdateService.UpdateType.ADD_CC));
        return member;
    }

    /** The member opts into rewards and earns points as the app's services rent a car at SFO an hour from now and return it; returns the balance. */
    private int pointsEarned(String member) throws InterruptedException {
        LoyaltyDetails optIn = new LoyaltyDetails();
        optIn.setOptedIntoLoyalty(true);
        Customer customer = new Customer();
        customer.setLoyaltyDetails(optIn);
        // Opting in comes first, so the rental's return below earns points.
        reply(Object.class, listener -> new ProfileUpdateService(new ProfileRequest(customer), member, "Hopper", listener,
                ProfileUpdateService.UpdateType.UPDATE_REWARDS).startService());
        // LocalDateTime.toString drops seconds that are zero, giving hh:mm, so ":00" is appended
        // to send hh:mm:ss.
        LocalDateTime pickUp = LocalDateTime.now().plusHours(1).withSecond(0).withNano(0);
        ReservationDetails trip = new ReservationDetails();
        trip.setPickupLocationCode("SFO");
        trip.setPickupDateTime(pickUp.toString() + ":00");
        trip.setReturnDateTime(pickUp.plusDays(1).toString() + ":00");
        trip.setVehicleClassCode("C");
        trip.setFirstName("Grace");
        trip.setLastName("Hopper");
        trip.setEmailAddress("grace@example.com");
        trip.setPhoneNumber("3105550199");
        CarRentalDetail rental = new CarRentalDetail();
        // The new reservation's confirmation number links the rental to it.
        rental.setConfirmationNumber(reply(ReservationResponseDetails.class, listener -> new ReservationService(1,
                new ReservationRequest(trip, null, null), listener)).getReservationDetails().getBasicDetails().getConfirmationNumber());
        rental.setPickupLocationCountryCode("US");
        ReadyLineRequest readyLine = new ReadyLineRequest();
        readyLine.setRentalDetails(rental);
        Vehicle car = reply(ReadyLineResponseInfo.class, listener -> new ReadyLineService(listener, readyLine, "pickUp").startService())
                .getReadyLineVehiclesList().get(0);
        RentalRequestData checkout = new RentalRequestData();
        checkout.setParkingSpace(car.getBasicDetails().getParkingSpace());
        // Checkout at that car's parking space starts the rental and gives its agreement number.
        String agreement = reply(RentalDetailsResponse.class, listener -> new EarlyCheckoutService(listener, new RentalRequest(checkout)).startService())
                .getRentalData().getDetails().getRentalAgreementNumber();
        RentalRequestData giveBack = new RentalRequestData();
        giveBack.setRentalAgreementNumber(agreement);
        // The return needs the car's MVA number, read from the server's copy of the rental.
        giveBack.setMva(server.rental(agreement).getAsJsonObject("vehicle").getAsJsonObject("basicDetails").get("mvaNumber").getAsString());
        giveBack.setReturnLocationCode("SFO");
        reply(VehicleReturnResponse.class, listener -> new VehicleReturnService(listener, new RentalRequest(giveBack), "Hopper").startService());
        // The balance is read back after the return has credited the rental.
        return server.profileByUserId(member).getAsJsonObject("loyaltyDetails").get("totalPoints").getAsInt();
    }

    /** From the launcher to the trip details (trip type, age, codes), with pick-up at noon and return three days later. */
    private void toTripDetails(String keyword, String location, LocalDate pickUp) {
        startBooking(keyword, location);
        tap(R.id.btn_confirm_location_continue);
        chooseDates(pickUp, pickUp.plusDays(3));
        tap(R.id.btn_time_continue);
        // Stops on the trip details step, before the vehicle classes.
        assertStep(LocationDateTimeFragment.class);
    }

    /** From the vehicle classes to the review: a Compact (paying now or later) with no extras. */
    private void toReview(int payButton) {
        assertStep(VehicleClassFragment.class);
        tap("Cars");
        // The button chooses the rate, pay now or pay later.
        tapInRow("Compact", payButton);
        // Goes past coverages without choosing any.
        tap(R.id.btn_continue_coverage_selection);
        assertStep(ConfirmAndPayFragment.class);
    }

    private void chooseDates(LocalDate pickUp, LocalDate giveBack) {
        assertStep(DateSelectionFragment.class);
        pickDay(pickUp);
        // The second tap on the calendar sets the return day.
        pickDay(giveBack);
        tap(R.id.btn_continue);
    }

    private void enterCard() {
        // A card ending 1111 that expires two years ahead, which the review then shows as
        // ************1111.
        enterCard("Visa", "4111111111111111", "08", String.valueOf(LocalDate.now().getYear() + 2), "123");
        enterBillingAddress();
    }

    private void enterContact() {
        type(R.id.edt_first_name_contact, "Ada");
        type(R.id.edt_last_name_contact, "Lovelace");
        type(R.id.edt_phn_number_contact, "3105550123");
        type(R.id.edt_email_address_contact, "ada@example.com");
    }

    // ---- the driver's hands ----

    /** A finger's tap (down and up) at the middle of the view that shows this text, for views that follow touches. */
    private void touch(String text) {
        View root = current().getWindow().getDecorView();
        View view = withText(root, text);
        assertNotNull("no \"" + text + "\" on screen: " + screenText(), view);
        int[] at = new int[2];
        // Window coordinates; the decor view fills the window, so its dispatchTouchEvent takes
        // them as its own.
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Up comes 50ms after down, well within the long-press timeout, so the pair counts as a
        // tap.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Taps the view with this id in the row that shows the text. */
    private void tapInRow(String rowText, int id) {
        reveal(rowText);
        View row = withText(current().getWindow().getDecorView(), rowText);
        assertNotNull("no \"" + rowText + "\" on screen: " + screenText(), row);
        while (row.findViewById(id) == null) row = (View) row.getParent();
        press(row.findViewById(id));
    }

    /** Lets the screen draw a second's worth of frames, so that what moves (a pager's page) gets where it goes. */
    private void frames() {
        View root = current().getWindow().getDecorView();
        Bitmap frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // Forty 16ms steps of the main looper, each followed by a draw, so that animations tied to
        // drawing move on.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            root.draw(new Canvas(frame));
        }
        idle();
    }

    /** The shown view with this id that lies across the screen, not on a pager's page beside it. */
    private View onScreen(int id) {
        View root = current().getWindow().getDecorView();
        List<View> all = new ArrayList<>();
        collect(root, id, all);
        for (View view : all) {
            int[] at = new int[2];
            view.getLocationInWindow(at);
            // A copy on a neighbouring page has its left edge outside 0 to the window width.
            if (view.isShown() && at[0] >= 0 && at[0] < root.getWidth()) return view;
        }
        // Falls back to find when no copy lies in view.
        return find(id);
    }

    private static void collect(View view, int id, List<View> found) {
        // Depth-first, so views are collected in layout order.
        if (view.getId() == id) found.add(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), id, found);
    }

    /** Picks the entry that shows this text from the drop-down list of the spinner on the page in view (a pager keeps others beside it). */
    @Override
    protected void choose(int spinnerId, String text) {
        Spinner spinner = (Spinner) onScreen(spinnerId);
        assertNotNull("no spinner " + current().getResources().getResourceEntryName(spinnerId), spinner);
        assertTrue("a disabled spinner doesn't open", spinner.isEnabled());
        List<String> entries = new ArrayList<>();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            // Reads each row as the drop-down shows it, falling back to the item's string for rows
            // that are not a TextView.
            View entry = spinner.getAdapter().getDropDownView(i, null, spinner);
            String shown = entry instanceof TextView ? ((TextView) entry).getText().toString()
                    : String.valueOf(spinner.getAdapter().getItem(i));
            // Case and surrounding spaces are ignored.
            if (text.equalsIgnoreCase(shown.trim())) {
                spinner.setSelection(i);
                // Idles so the spinner's selection listener runs before the next step.
                idle();
                return;
            }
            entries.add(shown);
        }
        throw new AssertionError("no \"" + text + "\" in " + entries);
    }

    /** Taps the day on the calendar, as a finger on the day's cell would. */
    private void pickDay(LocalDate day) {
        // CalendarDay counts months from 0, so LocalDate's month 1 to 12 is lowered by one.
        CalendarDay wanted = CalendarDay.from(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        View cell = dayCell(find(R.id.calendarView), wanted);
        assertNotNull("no " + day + " on the calendar", cell);
        press(cell);
    }

    private static View dayCell(View view, CalendarDay wanted) {
        // Day cells are matched by class name and their getDate read by reflection; disabled days
        // are skipped, so a day outside the allowed range gives null.
        if (view.getClass().getSimpleName().equals("DayView") && view.isEnabled()) {
            try {
                Method date = view.getClass().getMethod("getDate");
                date.setAccessible(true);
                if (wanted.equals(date.invoke(view))) return view;
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = dayCell(((ViewGroup) view).getChildAt(i), wanted);
            if (found != null) return found;
        }
        return null;
    }

    private static View withText(View view, String text) {
        // A hidden view and its children are skipped, so text on a hidden page is never matched.
        if (!view.isShown()) return null;
        // Whole-text match, ignoring case and surrounding spaces.
        if (view instanceof TextView && text.equalsIgnoreCase(((TextView) view).getText().toString().trim())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Taps the information icon beside the name that starts with this text, and shows what it opens. */
    private void tapInfoIcon(String rowText) {
        reveal(rowText);
        View name = startingWith(current().getWindow().getDecorView(), rowText);
        assertNotNull("no \"" + rowText + "\" on screen: " + screenText(), name);
        // The icon is the last child of the name's parent.
        ViewGroup withIcon = (ViewGroup) name.getParent();
        press(withIcon.getChildAt(withIcon.getChildCount() - 1));
    }

    private static View startingWith(View view, String text) {
        if (!view.isShown()) return null;
        // A case-sensitive prefix match, unlike withText.
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(text)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = startingWith(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** The keyboard's Done key on the field. */
    private void pressDone(int id) {
        ((TextView) find(id)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
    }

    private String text(int id) {
        return ((TextView) find(id)).getText().toString();
    }

    /** The amount that the view shows, without its sign. */
    private double amount(int id) {
        // Keeps only digits and the point: "- $11.97" gives 11.97.
        return Double.parseDouble(text(id).replaceAll("[^0-9.]", ""));
    }

    private Class<?> step() {
        // The fragment in the reservation container is the current step; null when there is none.
        Fragment shown = ((FragmentActivity) current()).getSupportFragmentManager().findFragmentById(R.id.frame_reservation_container);
        return shown == null ? null : shown.getClass();
    }

    /** Lets the app work until the condition holds, for as long as the server's reply may take. */
    private void await(BooleanSupplier done) {
        // Up to 20 idle rounds; it returns without failing, and the check after it reports.
        for (int i = 0; i < 20 && !done.getAsBoolean(); i++) idle();
    }

    /** Checks the step shown, once the app has had the time that the server's reply may take. */
    private void assertStep(Class<? extends Fragment> step) {
        await(() -> step() == step);
        // The screen's text is the failure message, showing what was shown instead.
        assertEquals(screenText(), step, step());
    }
}
