/*
 * Drives the app's network service classes end to end against a StandInServer started in the same
 * process on a free port. Each request is built as the named presenter builds it, and the
 * inherited reply helper is given the expected response class and a lambda that creates or starts
 * the service with a listener. setUp points budget.api.baseUrl at the server and starts an
 * activity before each test, and tearDown stops the server afterwards. The tests chain the private
 * helpers at the bottom, so one reply's confirmation or agreement number feeds the next request.
 * Server accessors then confirm the stored state.
 */
package com.eldetec.main.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.eldetec.main.database.PreferenceManager;
import com.eldetec.main.models.ModifyReservationHelper;
import com.eldetec.main.models.ReadyLineResponseInfo;
import com.eldetec.main.models.requests.AuthenticationRequest;
import com.eldetec.main.models.requests.CancelReservationRequest;
import com.eldetec.main.models.requests.CarRentalDetail;
import com.eldetec.main.models.requests.FindVehiclesToBookRequest;
import com.eldetec.main.models.requests.ReadyLineRequest;
import com.eldetec.main.models.requests.RentalRequest;
import com.eldetec.main.models.requests.RentalRequestData;
import com.eldetec.main.models.requests.ReservationDetails;
import com.eldetec.main.models.requests.ReservationOptionsRequest;
import com.eldetec.main.models.requests.ReservationRequest;
import com.eldetec.main.models.requests.RetrievePastRentalsRequest;
import com.eldetec.main.models.requests.RetrieveReservationRequest;
import com.eldetec.main.models.responses.AuthenticationResponse;
import com.eldetec.main.models.responses.CancelReservationResponse;
import com.eldetec.main.models.responses.CreateProfileResponse;
import com.eldetec.main.models.responses.ProductsDetails;
import com.eldetec.main.models.responses.RentalDetailsResponse;
import com.eldetec.main.models.responses.ReservationOptionsResponse;
import com.eldetec.main.models.responses.ReservationResponseDetails;
import com.eldetec.main.models.responses.ResponseInfo;
import com.eldetec.main.models.responses.RetrieveReservationResponse;
import com.eldetec.main.models.responses.locations.LocationDetails;
import com.eldetec.main.models.responses.locations.LocationSearchResponse;
import com.eldetec.main.models.responses.rentals.RetrieveCurrentRentalsResponse;
import com.eldetec.main.models.responses.rentals.RetrievePastRentalsResponse;
import com.eldetec.main.models.responses.rentals.VehicleReturnResponse;
import com.eldetec.main.models.responses.vehicles.FindVehiclesToBookResponse;
import com.eldetec.main.models.responses.vehicles.Vehicle;
import com.eldetec.main.models.responses.vehicles.VehicleData;
import com.eldetec.main.network.services.CancelReservationService;
import com.eldetec.main.network.services.EarlyCheckoutService;
import com.eldetec.main.network.services.FindVehiclesToBookService;
import com.eldetec.main.network.services.LocationSearchService;
import com.eldetec.main.network.services.LoginService;
import com.eldetec.main.network.services.ReadyLineService;
import com.eldetec.main.network.services.ReservationOptionsService;
import com.eldetec.main.network.services.ReservationService;
import com.eldetec.main.network.services.RetrievePastRentalsService;
import com.eldetec.main.network.services.RetrieveReservationService;
import com.eldetec.main.network.services.RetrieverCurrentRentalListService;
import com.eldetec.main.network.services.VehicleReturnService;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.views.models.LocationData;
import com.eldetec.main.views.models.ReservationData;
import com.eldetec.main.views.models.UserData;
import com.eldetec.stubs.server.StandInServer;
import com.eldetec.testing.AppTestBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

/** The app's services, built and read as its presenters do, against the stand-in server run in-process. */
public class ServicesAgainstStandInServerTest extends AppTestBase {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // start(0) lets the server take any free port, and baseUrl then returns the matching
        // address, so the property can only be set after start.
        server = StandInServer.start(0);
        System.setProperty("budget.api.baseUrl", server.baseUrl());
        // BaseService holds replies back while no screen of the app is started
        Robolectric.buildActivity(Activity.class).setup();
    }

    @After
    public void tearDown() {
        // Stopping the server in @After frees its port even when an assertion fails partway
        // through a test.
        server.stop();
    }

    @Test
    public void signUpThenSignInStoresTheSession() throws Exception {
        CreateProfileResponse created = signUp("ada.lovelace");
        String membershipId = created.getMembershipId();
        assertEquals("Lovelace", created.getCustomer().getPersonalDetails().getLastName());
        // The test cross-checks the reply against the server's own stored profile by reading
        // membershipDetails.membershipId from its JSON.
        assertEquals(membershipId, server.profileByUserId("ada.lovelace").getAsJsonObject("membershipDetails").get("membershipId").getAsString());

        // Signing in with "Secret123" succeeds here; wrongPasswordGetsTheServersError changes only
        // the last digit to get a refusal.
        AuthenticationResponse signedIn = signIn("ada.lovelace", "Secret123");
        // sign-up made this device trusted, so no one-time code is asked for
        assertTrue(signedIn.isDeviceTrusted());
        assertEquals(membershipId, signedIn.getCustomer().getMembershipDetails().getMembershipId());
        assertTrue(AppUtil.isUserAuthenticated());
        assertEquals(membershipId, AppUtil.getMembershipId());
        assertEquals("Lovelace", AppUtil.getLastName());
        assertFalse(AppUtil.getAuthTokenId().isEmpty());
    }

    @Test
    public void wrongPasswordGetsTheServersError() throws Exception {
        signUp("ada.lovelace");
        // The stored profile data is cleared before the login, just as signIn does, so the refused
        // attempt starts from the same state as a normal one.
        AppUtil.removeProfileDataOfAnonymous();
        // No startService call follows the constructor, which matches signIn.
        ResponseInfo error = reply(ResponseInfo.class, listener -> new LoginService(loginRequest("ada.lovelace", "Secret124"), listener, 0));

        assertEquals("INVALID_CREDENTIALS", error.getErrorType());
        assertEquals(Integer.valueOf(30001), error.getErrorCode());
        assertFalse(error.getErrorMessage().isEmpty());
        assertEquals("LoginService", error.getServiceName());
        // A refused login must leave the user unauthenticated.
        assertFalse(AppUtil.isUserAuthenticated());
    }

    @Test
    public void unknownConfirmationNumberGetsTheServersError() throws Exception {
        // A fresh server holds no bookings, so any number is unknown here; the name and request
        // are passed with false, unlike the null, null, true form that lists a member's
        // reservations.
        ResponseInfo error = reply(ResponseInfo.class, listener ->
                new RetrieveReservationService("Lovelace", retrieveRequest("12345678US"), listener, false).startService());

        assertEquals("RESERVATION_NOT_FOUND", error.getErrorType());
        assertEquals(Integer.valueOf(14001), error.getErrorCode());
        assertFalse(error.getErrorMessage().isEmpty());
    }

    @Test
    public void guestSearchesPricesBooksFindsModifiesAndCancels() throws Exception {
        LocationData search = new LocationData();
        search.setKeyword("San Francisco");
        search.setVehicleType("PASSENGER");
        // The second constructor argument is 1 for this keyword search and 0 for the code lookup
        // in the member test; the reply splits matches into airport and passenger location lists.
        LocationSearchResponse found = reply(LocationSearchResponse.class, listener -> new LocationSearchService(search, 1, listener).startService());
        assertEquals(1, found.getAirportLocationsList().size());
        assertEquals("SFO", found.getAirportLocationsList().get(0).getCode());
        assertEquals(1, found.getPassengerLocationList().size());
        assertEquals("SF2", found.getPassengerLocationList().get(0).getCode());

        // Dividing and then multiplying by 60_000 drops seconds and milliseconds, and 3 ×
        // 86_400_000 ms adds three days; for example, a time of 10:15:42 becomes 10:15:00 three
        // days later.
        ReservationData trip = trip(found.getAirportLocationsList().get(0), System.currentTimeMillis() / 60_000 * 60_000 + 3 * 86_400_000L, 3);
        // Class C's pay-later rate of 47.00 a day gives the 141.00 car rate total asserted below,
        // since 3 × 47.00 = 141.00.
        Vehicle intermediate = carOfClass(findVehicles(trip), "C");
        assertEquals("47.00", intermediate.getPayLaterRateInfo().getAmount());
        trip.setVehicle(intermediate);

        // the rates of the chosen car as VehicleCategoryPresenter asks for them: 3 days, airport and licence fees, 9.5 % tax
        ReservationDetails optionsDetails = new ReservationDetails(trip, 0, true);
        optionsDetails.setVehicleClassCode("C");
        optionsDetails.setApplyProfilePreferences(true);
        ReservationOptionsResponse options = reply(ReservationOptionsResponse.class,
                listener -> new ReservationOptionsService(new ReservationOptionsRequest(optionsDetails), listener));
        assertEquals("141.00", options.getReservationRatesDetails().getTotalDetails().getCarRateTotal());
        assertEquals("177.94", options.getReservationRatesDetails().getTotalDetails().getReservationTotal());

        // the guest adds a navigation device (14.99 a day) and books
        for (ProductsDetails product : options.getProductsList().getGeneralProducts()) {
            if ("GPS".equals(product.getProductCode())) {
                product.setQuantity("1");
                trip.setGeneralProducts(new ArrayList<>(Collections.singletonList(product)));
            }
        }
        ReservationResponseDetails booked = book(1, trip).getReservationDetails();
        String number = booked.getBasicDetails().getConfirmationNumber();
        // The GPS costs 3 × 14.99 = 44.97, and with 9.5 % tax 44.97 × 1.095 ≈ 49.24, so 177.94 +
        // 49.24 = 227.18.
        assertEquals("227.18", booked.getRates().getTotals().getReservationTotal());
        // server.reservation reads the stored record, so a status of BOOKED shows the booking
        // reached the server and not only the reply.
        assertEquals("BOOKED", server.reservation(number).get("status").getAsString());

        // found by number and name, as SearchReservationPresenter asks
        ReservationResponseDetails retrieved = reply(RetrieveReservationResponse.class, listener ->
                new RetrieveReservationService("Lovelace", retrieveRequest(number), listener, false).startService()).getReservationDetails();
        assertEquals(number, retrieved.getBasicDetails().getConfirmationNumber());
        assertEquals("C", retrieved.getBasicDetails().getVehicleClassCode());
        assertEquals("GPS", retrieved.getProducts().getGeneralProducts().get(0).getProductCode());

        // modified from the found reservation: one day more
        new ModifyReservationHelper(null).setReservationData(retrieved);
        ReservationData modified = ReservationData.getInstance();
        // Only the return date moves, by one day, so the server reports 4 reservation days instead
        // of 3.
        modified.setReturnDate(plusDays(modified.getReturnDate(), 1));
        // Type 2 modifies the existing booking, so the confirmation number must stay the same.
        ReservationResponseDetails changed = book(2, modified).getReservationDetails();
        assertEquals(number, changed.getBasicDetails().getConfirmationNumber());
        assertEquals("4", changed.getBasicDetails().getReservationDays());
        // The extra day raises the total by 75.73, from 227.18 to 302.91, and the server's stored
        // totals must match the reply.
        assertEquals("302.91", changed.getRates().getTotals().getReservationTotal());
        assertEquals("302.91", server.reservation(number).getAsJsonObject("rates").getAsJsonObject("totals").get("reservationTotal").getAsString());

        // cancelled as CancelReservationPresenter asks
        ReservationDetails cancel = new ReservationDetails();
        cancel.setLastName(retrieved.getCustomerInfo().getLastName());
        cancel.setConfirmationNumber(number);
        // The booking is identified by its number, the last name, and the first entry of the
        // retrieved reservation's email list.
        cancel.setEmailAddress(retrieved.getCustomerInfo().getEmails().get(0).getEmail());
        CancelReservationResponse cancelled = reply(CancelReservationResponse.class,
                listener -> new CancelReservationService(new CancelReservationRequest(cancel), listener).startService());
        assertEquals(0, cancelled.getLoyaltyPointsRefunded());
        // Cancelling changes the stored status rather than removing the record, since
        // server.reservation still finds it.
        assertEquals("CANCELLED", server.reservation(number).get("status").getAsString());
    }

    @Test
    public void memberPicksUpAndReturnsACarAndSeesItInTheRentalLists() throws Exception {
        signUp("ada.lovelace");
        signIn("ada.lovelace", "Secret123");
        LocationData sfo = new LocationData();
        sfo.setCode("SFO");
        LocationDetails location = reply(LocationSearchResponse.class, listener -> new LocationSearchService(sfo, 0, listener).startService()).getLocationDetails();
        // The pick-up time is truncated to the minute and set one hour ahead (3_600_000 ms), for a
        // two-day rental.
        ReservationData trip = trip(location, System.currentTimeMillis() / 60_000 * 60_000 + 3600_000L, 2);
        // Linking the member's id to the booking is what lets the upcoming-reservations call below
        // list it.
        trip.setMembershipID(AppUtil.getMembershipId());
        trip.setVehicle(carOfClass(findVehicles(trip), "C"));
        ReservationResponseDetails booked = book(1, trip).getReservationDetails();
        String number = booked.getBasicDetails().getConfirmationNumber();

        // With null for the name and request and true as the last argument, the call fetches a
        // list; the new booking must be its first entry.
        RetrieveReservationResponse upcoming = reply(RetrieveReservationResponse.class,
                listener -> new RetrieveReservationService(null, null, listener, true).startService());
        assertEquals(number, upcoming.getReservationDetailsList().get(0).getBasicDetails().getConfirmationNumber());

        // the ready line, as HomePresenter and ConfirmVehiclePresenter ask
        CarRentalDetail pickUp = new CarRentalDetail();
        pickUp.setConfirmationNumber(number);
        pickUp.setPickupLocationCountryCode("US");
        // The base rate is the booked total parsed from its string form, so "302.91" would become
        // the double 302.91.
        pickUp.setBaseRate(Double.parseDouble(booked.getRates().getTotals().getReservationTotal()));
        ReadyLineRequest readyLineRequest = new ReadyLineRequest();
        readyLineRequest.setRentalDetails(pickUp);
        // The first vehicle offered for pick-up is used throughout: its parking space selects the
        // car at checkout, and its MVA number identifies it again at return.
        Vehicle car = reply(ReadyLineResponseInfo.class, listener -> new ReadyLineService(listener, readyLineRequest, "pickUp").startService())
                .getReadyLineVehiclesList().get(0);
        RentalRequestData checkout = new RentalRequestData();
        checkout.setParkingSpace(car.getBasicDetails().getParkingSpace());
        // Only the rental agreement number is kept, because it links this checkout to the
        // current-rentals, return and past-rentals calls.
        String agreement = reply(RentalDetailsResponse.class, listener -> new EarlyCheckoutService(listener, new RentalRequest(checkout)).startService())
                .getRentalData().getDetails().getRentalAgreementNumber();

        RetrieveCurrentRentalsResponse current = reply(RetrieveCurrentRentalsResponse.class,
                listener -> new RetrieverCurrentRentalListService(listener).startService());
        // Exactly one current rental is expected, tied to both the agreement number and the
        // booking's confirmation number.
        assertEquals(1, current.getRentals().size());
        assertEquals(agreement, current.getRentals().get(0).getDetails().getRentalAgreementNumber());
        assertEquals(number, current.getRentals().get(0).getDetails().getConfirmationNumber());

        // returned as RememberPresenter asks, then listed as a past rental
        RentalRequestData giveBack = new RentalRequestData();
        giveBack.setRentalAgreementNumber(agreement);
        giveBack.setMva(car.getBasicDetails().getMvaNumber());
        giveBack.setReturnLocationCode("SFO");
        reply(VehicleReturnResponse.class, listener -> new VehicleReturnService(listener, new RentalRequest(giveBack), AppUtil.getLastName()).startService());
        RentalRequestData past = new RentalRequestData();
        // Asks for up to 10 past rentals, with the count passed as a string.
        past.setNoOfRentalNeeded("10");
        RetrievePastRentalsResponse rentals = reply(RetrievePastRentalsResponse.class,
                listener -> new RetrievePastRentalsService(new RetrievePastRentalsRequest(past), listener).startService());
        assertEquals(agreement, rentals.getRentals().get(0).getDetails().getRentalAgreementNumber());
        // After the return, the current rental list must be empty again.
        assertTrue(reply(RetrieveCurrentRentalsResponse.class, listener -> new RetrieverCurrentRentalListService(listener).startService())
                .getRentals().isEmpty());
    }

    // ---- the steps as the app's presenters take them ----

    /** As SignUpWithoutWizardPresenter sends the form and keeps the new member's number and name. */
    private CreateProfileResponse signUp(String userName) throws InterruptedException {
        // The membership id and last name stored here are what AppUtil later supplies to
        // findVehicles and to the assertions after signing in.
        CreateProfileResponse created = memberSignedUp("Ada", "Lovelace", userName, "ada@example.com", null, null);
        AppUtil.setMembershipId(created.getMembershipId());
        AppUtil.setLastName(created.getCustomer().getPersonalDetails().getLastName());
        return created;
    }

    /** As LoginPresenter signs in on a trusted device and stores what the reply brings. */
    private AuthenticationResponse signIn(String userName, String password) throws InterruptedException {
        AppUtil.removeProfileDataOfAnonymous();
        AuthenticationResponse reply = reply(AuthenticationResponse.class, listener -> new LoginService(loginRequest(userName, password), listener, 0));
        // Storing the customer and response info is what makes AppUtil report the user as
        // authenticated and return a membership id, last name and auth token.
        AppUtil.setUserLoginPrefData(reply.getCustomer(), reply.getResponseInfo());
        return reply;
    }

    private static AuthenticationRequest loginRequest(String userName, String password) {
        UserData data = new UserData();
        data.setUserId(userName);
        data.setPassword(password);
        data.setKeepMeLoggedIn(false);
        data.setTouchIdEnabled(false);
        // The first-time flag defaults to true when the preference has never been written.
        data.setFirstTimeLogin(PreferenceManager.getBoolean("isFirstTimeLogin", true));
        return new AuthenticationRequest(data, 0);
    }

    private static RetrieveReservationRequest retrieveRequest(String confirmationNumber) {
        ReservationDetails details = new ReservationDetails();
        details.setConfirmationNumber(confirmationNumber);
        return new RetrieveReservationRequest(details);
    }

    /** The trip the location, date and contact screens fill in. */
    private static ReservationData trip(LocationDetails location, long pickUp, int days) {
        // Pick-up and return use the same location, which makes the trip a round trip, and the
        // return is the given number of days after pick-up.
        ReservationData trip = ReservationData.getInstance();
        trip.setPickUpLocation(location);
        trip.setReturnLocation(location);
        trip.setPickUpDate(new Date(pickUp));
        trip.setReturnDate(plusDays(trip.getPickUpDate(), days));
        trip.setAge("30");
        trip.setCountryCodeOfResidence("US");
        trip.setFirstName("Ada");
        trip.setLastName("Lovelace");
        trip.setEmail("ada@example.com");
        trip.setPhoneNumber("4155550100");
        return trip;
    }

    /** The same local time days later, as the date picker sets it. */
    private static Date plusDays(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar.add on DATE keeps the local clock time across daylight-saving changes, which
        // adding multiples of 86_400_000 ms would not.
        calendar.add(Calendar.DATE, days);
        return calendar.getTime();
    }

    /** As BaseLocationDateTimePresenter asks for the cars of a round trip. */
    private FindVehiclesToBookResponse findVehicles(ReservationData trip) throws InterruptedException {
        ReservationDetails details = new ReservationDetails(trip);
        // The return location is set from the pick-up code, so the search is always a round trip
        // whatever the trip's return location says.
        details.setReturnLocationCode(trip.getPickUpLocation().getCode());
        details.setPickUpCountryCode(trip.getPickUpLocation().getAddress().getCountryCode());
        details.setModifyRes(false);
        details.setPrepayRes(true);
        details.setLoyaltyIndicator(null);
        // The member id and last name are sent only when a user is authenticated or recognized, so
        // the guest test's search carries neither.
        if (AppUtil.isUserAuthOrRecognized()) {
            details.setMembershipId(AppUtil.getMembershipId());
            details.setLastName(AppUtil.getLastName());
        }
        details.setVehicleTypesOffered("PASSENGER");
        return reply(FindVehiclesToBookResponse.class, listener -> new FindVehiclesToBookService(new FindVehiclesToBookRequest(details), listener));
    }

    private static Vehicle carOfClass(FindVehiclesToBookResponse vehicles, String classCode) {
        // Scans each category's regular vehicles in order and returns the first one whose class
        // code matches; if none matches, the test fails with an AssertionError.
        for (VehicleData category : vehicles.getVehicleList()) {
            for (Vehicle vehicle : category.getRegularVehicles()) {
                if (classCode.equals(vehicle.getBasicDetails().getVehicleClassCode())) return vehicle;
            }
        }
        throw new AssertionError("no car of class " + classCode);
    }

    /** As ConfirmAndPayPresenter creates (1) or modifies (2) the reservation, paying at the counter. */
    private ReservationResponseDetails book(int type, ReservationData trip) throws InterruptedException {
        // The third argument is false, unlike the true passed when the options request is built.
        ReservationDetails details = new ReservationDetails(trip, 0, false);
        details.setFirstName(trip.getFirstName());
        details.setEmailAddress(trip.getEmail());
        details.setPhoneNumber(trip.getPhoneNumber());
        details.setLoyaltyIndicator(trip.getLoyaltyIndicator());
        // Selected products are sent only when the trip holds at least one general product, so
        // both a null list and an empty list skip this step.
        if (trip.getGeneralProducts() != null && !trip.getGeneralProducts().isEmpty()) {
            ProductsDetails products = new ProductsDetails();
            products.setGeneralProducts(trip.getGeneralProducts());
            details.setSelectedProducts(products);
        }
        details.setSelectedCoverages(AppUtil.getCoverageListForRequest(trip.getSelectedCoverages()));
        ReservationRequest request = new ReservationRequest(details, null, null);
        return reply(ReservationResponseDetails.class, listener -> {
            ReservationService service = new ReservationService(type, request, listener);
            // For any type other than 2, the constructor alone must send the request.
            if (type == 2) service.startService(); // a create starts itself
        });
    }
}
