/*
 * Drives the app's shell screens under Robolectric. It uses helpers inherited from AppDriver
 * (launch, tap, type, screenText, current, push, open, idle) and a server object that both the app
 * and the tests talk to. Tests that need data on the server create it first over HTTP through
 * signUpOnServer or bookAsGuest, which both go through post. They then launch the app, act on its
 * screens and check the outcome as screen text, the current activity or fragment, an intent handed
 * to another app, or the server's own record. The private helpers below turn raw view, menu and
 * HTTP calls into single steps.
 */
package com.eldetec.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.budget.androidapp.R;
import com.eldetec.budget.views.activities.HelpActivity;
import com.eldetec.budget.views.activities.HomeActivity;
import com.eldetec.budget.views.activities.LocationSearchActivity;
import com.eldetec.budget.views.activities.LoginActivity;
import com.eldetec.budget.views.activities.ReservationCompleteActivity;
import com.eldetec.budget.views.activities.SettingsActivity;
import com.eldetec.budget.views.activities.TutorialActivity;
import com.eldetec.budget.views.fragments.MyCarFragment;
import com.eldetec.budget.views.fragments.SearchReservationFragment;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.views.models.ReservationData;
import com.eldetec.testing.AppDriver;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.Year;
import java.time.format.DateTimeFormatter;
import java.util.Map;

/**
 * Jobs of the app's shell, run from SplashActivity against the stand-in server: the Reserve tab's
 * dashboard, help, settings, push notifications, the rate-app prompt and the onboarding tutorial.
 */
public class ShellJobsTest extends AppDriver {

    // ---- job 4: the Reserve tab ----

    @Test
    public void reserveTabOpensTheLocationSearchAndTheGetMoreModal() {
        launch();
        // The Get More view reacts to touch events, not clicks, so a raw down/up pair is sent
        // instead of tap.
        touch(R.id.view_get_more);
        // The modal's text is checked only after the rotation, so the modal has to survive a
        // configuration change.
        rotate();
        assertTrue(screenText(), screenText().contains("Start a Reservation"));
        tap("Enter your confirmation number");
        assertEquals(SearchReservationFragment.class, shownFragment().getClass());

        back();
        tap(R.id.action_reserve);
        // The location search card also follows touches, so it gets the same down/up pair.
        touch(R.id.cv_location_search);
        assertEquals(LocationSearchActivity.class, current().getClass());
    }

    @Test
    public void signedInHomeAsksExpressConsentAndWarnsOncePerDayOfPasswordExpiry() throws Exception {
        // Three days left on the password is what brings up the expiry warning on the first home
        // screen.
        String membershipId = signUpOnServer("dana.home", "Secret123", "3");
        launch();
        signIn("dana.home", "Secret123", membershipId);
        assertTrue(screenText(), screenText().contains("Your password will expire soon. Please update it."));
        assertTrue(screenText(), screenText().contains("Express Services"));
        tap("Accept");
        // The Accept tap must reach the server, not just close the dialog: the stored profile's
        // consent status is read back directly.
        assertEquals("ACCEPTED", server.profileByUserId("dana.home").getAsJsonObject("membershipDetails")
                .get("expressConsentTermsStatus").getAsString());
        tap(R.id.dialog_custom_close_image);

        // Leaving for another tab and coming back shows the dashboard again, and neither the
        // consent dialog nor the expiry warning may appear a second time.
        tap(R.id.action_my_car);
        tap(R.id.action_reserve);
        assertFalse(screenText(), screenText().contains("Express Services"));
        assertFalse(screenText(), screenText().contains("Your password will expire soon"));
    }

    @Test
    @Config(qualifiers = "en-rCA")
    public void outsideTheUsTheTermsMustBeAcceptedOnce() {
        launch();
        // Declining first shows a Terms Declined notice; its OK returns to the terms dialog, which
        // Accept then closes.
        tap("Decline");
        assertTrue(screenText(), screenText().contains("Terms Declined"));
        tap("OK");
        tap("Accept");
        assertFalse(screenText(), screenText().contains("Updated Terms"));

        // A second launch in the same test must not ask again, so the acceptance has to be kept
        // between launches.
        launch();
        assertFalse(screenText(), screenText().contains("Updated Terms"));
    }

    // ---- job 44: help ----

    @Test
    public void helpCallsTheCountrysNumbersAndShowsTheLegalPages() {
        launch();
        tap(R.id.iv_help);
        assertEquals(HelpActivity.class, current().getClass());
        tap("Roadside Assistance");
        // The Roadside Assistance row hands a dial intent to another app, and its data string is
        // the tel: URI of the country's number.
        assertEquals("tel:1-800-555-0120", lastHandedOut().getDataString());

        tap("Legal");
        tap("Copyright notices");
        assertTrue(screenText(), screenText().contains(Year.now() + " Budget"));
        back();
        back();
        tap(R.id.btn_close);
        assertEquals(HomeActivity.class, current().getClass());
    }

    @Test
    @Config(qualifiers = "en-rCA")
    public void helpInCanadaCallsCanadianNumbers() {
        launch();
        // In Canada the terms dialog comes up on launch and has to be accepted before the help
        // icon can be tapped.
        tap("Accept");
        tap(R.id.iv_help);
        tap("Roadside Assistance");
        assertEquals("tel:1-800-555-0130", lastHandedOut().getDataString());
    }

    // ---- job 45: settings ----

    @Test
    public void settingsTurnOnFingerprintShowTheLegalPagesAndSignOut() throws Exception {
        Application phone = RuntimeEnvironment.getApplication(); // one with a fingerprint sensor
        // All three are set: the fingerprint feature flag, detected hardware and the granted
        // permission, so the settings screen offers its fingerprint switch.
        shadowOf(phone.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ((ShadowFingerprintManager) Shadow.extract(phone.getSystemService(FingerprintManager.class))).setIsHardwareDetected(true);
        shadowOf(phone).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        // A null expiry leaves the days-left field out of the sign-up, so no password warning
        // shows after sign-in.
        String membershipId = signUpOnServer("sam.settings", "Secret123", null);
        launch();
        signIn("sam.settings", "Secret123", membershipId);
        tap("Cancel"); // the express services consent: not now
        tap(R.id.action_account);
        tapMenu(R.id.menu_assistance);
        assertEquals(SettingsActivity.class, current().getClass());
        assertTrue(screenText(), screenText().contains("App Version 1.0"));

        // Turning the switch on asks for the password first; a wrong one must leave the switch off
        // and show the server's error.
        tap(R.id.sw_details);
        type(R.id.tv_password, "Wrong1234");
        tap("Submit");
        assertFalse("a wrong password leaves it off", ((CompoundButton) find(R.id.sw_details)).isChecked());
        assertTrue(screenText(), screenText().contains("The username or password you entered is incorrect."));
        tap("OK");
        tap(R.id.sw_details);
        type(R.id.tv_password, "Secret123");
        tap("Submit");
        assertTrue(((CompoundButton) find(R.id.sw_details)).isChecked());
        // Only a right password leads the server to issue a fingerprint token, which AppUtil then
        // holds.
        assertFalse("the server issues a fingerprint token", AppUtil.getUserTouchID().isEmpty());

        tap("Legal");
        tap("Copyright notices");
        assertTrue(screenText(), screenText().contains(Year.now() + " Budget"));
        back();
        back();
        // The session and token are read before signing out, so the old pair can be replayed
        // against the server afterwards.
        String session = AppUtil.getSessionId();
        String token = AppUtil.getAuthTokenId();
        tap("Sign out");
        assertEquals(HomeActivity.class, current().getClass());
        assertTrue(screenText(), screenText().contains("Sign in"));
        // An UNAUTHORIZED_TOKEN reply shows that sign-out ended the session on the server, not
        // only in the app.
        assertEquals("UNAUTHORIZED_TOKEN", get("v2/profile", session, token, membershipId)
                .getAsJsonObject("responseInfo").get("errorType").getAsString());
    }

    // ---- job 46: push notifications ----

    @Test
    public void reminderPushOpensTheReservation() throws Exception {
        // The reservation is created on the server first, so the reminder can point at a real
        // confirmation number and last name.
        String number = bookAsGuest("Rivera");
        launch();
        // The map stands for the push's data payload: its message becomes the notification's
        // content text, and the rest tells the app where opening it leads.
        Notification notification = push(Map.of("type", "REMINDER", "message", "Your pick-up is tomorrow",
                "confirmationNumber", number, "lastName", "Rivera"));
        assertEquals("Your pick-up is tomorrow", shadowOf(notification).getContentText().toString());
        open(notification);
        assertEquals(ReservationCompleteActivity.class, current().getClass());
        assertTrue(screenText(), screenText().contains(number));
    }

    @Test
    public void pushesRouteByType() throws Exception {
        launch();
        // A REMINDER without a confirmation number cannot open a reservation, so it lands on the
        // My Car fragment instead.
        open(push(Map.of("type", "REMINDER", "message", "Your car is ready")));
        assertEquals(MyCarFragment.class, shownFragment().getClass());

        // The coupon code travels with the push and is kept in the ReservationData singleton for
        // the location search it opens.
        open(push(Map.of("type", "RES_DISCOUNT_COUPON", "message", "Ten percent off", "coupon", "SAVE10")));
        assertEquals(LocationSearchActivity.class, current().getClass());
        assertEquals("SAVE10", ReservationData.getInstance().getInAppCouponCode());

        // A type the app does not know falls back to the home screen.
        open(push(Map.of("type", "SOMETHING_NEW", "message", "Hello")));
        assertEquals(HomeActivity.class, current().getClass());
    }

    // ---- job 2: the rate-app prompt ----

    @Test
    public void rateAppPromptComesBackUntilAnswered() throws Exception {
        // Each reminder opens the booked reservation, which is where the rate-app prompt appears.
        String number = bookAsGuest("Rivera");
        Map<String, String> reminder = Map.of("type", "REMINDER", "message", "Your pick-up is tomorrow",
                "confirmationNumber", number, "lastName", "Rivera");
        launch();
        open(push(reminder));
        // Remind me later must bring the prompt back on the next reminder; No thanks answers it,
        // so the third opening shows the reservation without it.
        tap("Remind me later");
        open(push(reminder));
        tap("No thanks");
        open(push(reminder));
        assertEquals(ReservationCompleteActivity.class, current().getClass());
        assertFalse(screenText(), screenText().contains("Enjoying Budget?"));
    }

    // ---- job 3: the onboarding tutorial (nothing in the app starts it: opened by its own intent) ----

    @Test
    public void tutorialLeadsToSignInOrHome() {
        launch();
        // The tutorial is opened directly by intent after launch, since nothing in the app starts
        // it.
        startScreen(TutorialActivity.class);
        assertTrue(screenText(), screenText().contains("CONTINUE AS GUEST"));
        tap("Sign In / Sign Up");
        assertEquals(LoginActivity.class, current().getClass());

        startScreen(TutorialActivity.class);
        tap("Continue as Guest");
        assertEquals(HomeActivity.class, current().getClass());
    }

    // ---- helpers ----

    private Fragment shownFragment() {
        // The fragment in layout_container is the one the tests treat as shown; the cast fails if
        // the current screen is not a FragmentActivity.
        return ((FragmentActivity) current()).getSupportFragmentManager().findFragmentById(R.id.layout_container);
    }

    /** A finger on the view and off again, for views that follow touches rather than clicks. */
    private void touch(int id) {
        View view = find(id);
        assertNotNull(view);
        long now = SystemClock.uptimeMillis();
        // The centre is in the view's own coordinates, which is what dispatchTouchEvent expects,
        // so no screen offset is needed.
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event is 50 ms after the down and at the same point, so the view reads the pair
        // as a tap and not a drag.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Picks an item of the toolbar's menu, as a tap on it (or in its overflow) does. */
    private void tapMenu(int id) {
        Toolbar toolbar = (Toolbar) find(R.id.toolbar);
        MenuItem item = toolbar.getMenu().findItem(id);
        // The check fails on a hidden or absent item, because performIdentifierAction would
        // otherwise fire an item the user could not see.
        assertTrue("menu item not shown", item != null && item.isVisible());
        toolbar.getMenu().performIdentifierAction(id, 0);
        idle();
    }

    /**
     * Runs the full password sign-in: server.oneTimeCode reads the code the server issued for this
     * membership, and the test fails unless it ends on the home screen.
     */
    private void signIn(String userName, String password, String membershipId) {
        tap(R.id.btn_sign_in);
        type(R.id.et_username, userName);
        type(R.id.et_password, password);
        tap(R.id.btn_login);
        type(R.id.et_activation_code, server.oneTimeCode(membershipId));
        tap(R.id.btn_continue_activation);
        assertEquals(HomeActivity.class, current().getClass());
    }

    private void startScreen(Class<?> screen) {
        Application app = RuntimeEnvironment.getApplication();
        // The Application is not an activity, so the intent needs FLAG_ACTIVITY_NEW_TASK to start
        // a screen from it.
        app.startActivity(new Intent(app, screen).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        idle();
    }

    private Intent lastHandedOut() {
        assertFalse("nothing was handed to another app", handedOut.isEmpty());
        // handedOut collects the intents given to other apps in order, so its last element is the
        // most recent one.
        return handedOut.get(handedOut.size() - 1);
    }

    /** Books a car as a guest on the server, as another device would; returns the confirmation number. */
    private String bookAsGuest(String lastName) throws Exception {
        DateTimeFormatter format = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm");
        // Pick-up is three days from now at 10:00 and return two days after that; the pattern
        // keeps minutes only, as in "...T10:00".
        LocalDateTime pickUp = LocalDateTime.now().plusDays(3).withHour(10).withMinute(0);
        JsonObject reply = post("v2/reservations", "{\"reservationDetails\": {\"pickupLocationCode\": \"LAX\", \"vehicleClassCode\": \"C\","
                + "\"pickupDateTime\": \"" + pickUp.format(format) + "\", \"returnDateTime\": \"" + pickUp.plusDays(2).format(format) + "\","
                + "\"firstName\": \"Alex\", \"lastName\": \"" + lastName + "\", \"emailAddress\": \"alex@example.com\", \"phoneNumber\": \"3105550100\"}}");
        return reply.getAsJsonObject("reservationDetails").getAsJsonObject("basicDetails").get("confirmationNumber").getAsString();
    }

    /**
     * Creates a profile on the server, as the web site would; returns its membership number. The
     * server keeps what a sign-up sends, so the profile can carry the days left on its password.
     */
    private String signUpOnServer(String userName, String password, String daysToPasswordExpiry) throws Exception {
        // The days-left field is added only when non-null, and its trailing comma keeps the JSON
        // valid before the emails array that follows.
        JsonObject reply = post("v2/profile/create", "{\"customer\": {\"membershipDetails\": {\"userName\": \"" + userName + "\"},"
                + "\"personalDetails\": {\"firstName\": \"Dana\", \"lastName\": \"Home\", \"countryCodeOfResidence\": \"US\","
                + (daysToPasswordExpiry == null ? "" : "\"daysRemainToResetPassword\": \"" + daysToPasswordExpiry + "\", ")
                + "\"emails\": [{\"email\": \"dana@example.com\"}],"
                + "\"phoneNumbers\": [{\"phoneNumber\": \"3105550111\"}]}, \"passwordResetDetails\": {\"password\": \"" + password + "\"}}}");
        // The membership number is created by the server, so it is read back from the reply rather
        // than chosen here.
        return reply.getAsJsonObject("customer").getAsJsonObject("membershipDetails").get("membershipId").getAsString();
    }

    private JsonObject post(String path, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        connection.setRequestMethod("POST");
        // setDoOutput is needed before getOutputStream can send a body; closing the stream in
        // try-with-resources ends the body before the reply is read.
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        JsonObject reply = read(connection);
        // A setup call that the server does not mark as a success stops the test here, with the
        // whole reply as the message.
        assertTrue(reply.toString(), reply.getAsJsonObject("responseInfo").get("success").getAsBoolean());
        return reply;
    }

    /**
     * Sends the three credential headers and reads the reply without a success check, because
     * callers expect error replies such as UNAUTHORIZED_TOKEN.
     */
    private JsonObject get(String path, String sessionId, String authTokenId, String membershipId) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        connection.setRequestProperty("sessionId", sessionId);
        connection.setRequestProperty("authTokenId", authTokenId);
        connection.setRequestProperty("membershipId", membershipId);
        return read(connection);
    }

    private static JsonObject read(HttpURLConnection connection) throws Exception {
        // getInputStream throws for an HTTP error status, so any reply read here must come back
        // with a success code, whatever its JSON says.
        try (InputStreamReader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }
}
