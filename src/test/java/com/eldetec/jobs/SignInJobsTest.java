/*
 * Runs the sign-in, security and sign-up jobs through the app's screens. Most tests first create a
 * profile over HTTP with signedUpElsewhere, so the device starts out untrusted and a one-time code
 * is part of signing in. Each test then drives the screens and checks the outcome twice: on
 * screen, and on the server through signedInOnServer (the app's own session and token) or
 * server.profileByUserId. The private helpers cover HTTP (call, page), view-tree walks (all,
 * collect), the stacked sign-up steps (topStep, onTop, typeOnTop, stepText), spinners and date
 * pickers. DeviceKeyStore gives the JVM the key store that fingerprint sign-in needs;
 * enrolledFinger installs it and the fingerprint test removes it in a finally block.
 */
package com.eldetec.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.security.keystore.KeyGenParameterSpec;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.budget.androidapp.R;
import com.eldetec.budget.otp.OTPActivity;
import com.eldetec.budget.views.activities.HomeActivity;
import com.eldetec.budget.views.activities.LoginActivity;
import com.eldetec.budget.views.activities.OTPValidationActivity;
import com.eldetec.budget.views.activities.SignUpActivity;
import com.eldetec.budget.views.activities.TermsConditionsWebViewActivity;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.testing.AppDriver;
import com.google.android.gms.recaptcha.RecaptchaClient;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/** Jobs 5 to 13 (sign-in, security and sign-up), run from the launcher against the stand-in server. */
public class SignInJobsTest extends AppDriver {

    // ---- job 5: sign in ----

    @Test
    public void aMemberSignsInFromTheAccountTab() throws Exception {
        // The profile comes from another device, so after the password the app must stop at the
        // one-time-code screen before home.
        String membershipId = signedUpElsewhere("grace.hopper", "Cobol1959x");
        launch();
        tap(R.id.action_account);
        tap("Sign in");
        type(R.id.et_username, "grace.hopper");
        type(R.id.et_password, "Cobol1959x");
        tap(R.id.btn_login);
        // a device the server does not trust yet asks for the code the server sent
        assertEquals(OTPValidationActivity.class, current().getClass());
        type(R.id.et_activation_code, server.oneTimeCode(membershipId));
        tap(R.id.btn_continue_activation);

        assertEquals(HomeActivity.class, current().getClass());
        assertTrue(screenText(), screenText().contains("Where can we take you, Grace?"));
        // signedInOnServer asks the server who owns the app's session and token, so this proves a
        // real sign-in, not just a greeting.
        assertEquals(membershipId, signedInOnServer());
    }

    @Test
    public void emptyFieldsAreRefusedAndWrongPasswordsLockTheProfile() throws Exception {
        signedUpElsewhere("grace.hopper", "Cobol1959x");
        launch();
        tap(R.id.action_account);
        tap("Sign in");
        tap(R.id.btn_login);
        // Submitting with both fields empty must show both messages at once, one for each field.
        assertTrue(screenText(), texts().contains("Please enter your username or customer ID."));
        assertTrue(screenText(), texts().contains("Please enter your password."));

        type(R.id.et_username, "grace.hopper");
        // The loop runs for attempts 1 to 4 with Wrong1 to Wrong4, each giving the ordinary error,
        // so the fifth wrong password below is the one that locks.
        for (int attempt = 1; attempt < 5; attempt++) {
            type(R.id.et_password, "Wrong" + attempt);
            tap(R.id.btn_login);
            assertTrue(screenText(), texts().contains("The username or password you entered is incorrect."));
            tap("OK");
        }
        type(R.id.et_password, "Wrong5");
        tap(R.id.btn_login);
        assertTrue(screenText(), screenText().contains("Your profile is locked after too many failed attempts. Please call 800-555-0121 to unlock it."));
        tap("800-555-0121"); // the whole number names the dialog's button
        // once locked, the right password does not sign in either
        type(R.id.et_password, "Cobol1959x");
        // After the lock even the right password has to be refused, with the lock message shown
        // again and the sign-in screen kept.
        tap(R.id.btn_login);
        assertTrue(screenText(), screenText().contains("Please call 800-555-0121"));
        assertEquals(LoginActivity.class, current().getClass());
    }

    // ---- jobs 5 and 10: keep me signed in, sign out ----

    @Test
    public void signOutFromHelpEndsTheSessionAndKeepMeSignedInKeepsTheNumber() throws Exception {
        String membershipId = signedUpElsewhere("grace.hopper", "Cobol1959x");
        launch();
        // Keep me signed in is tapped before the login button, which is what keeps the member's
        // number on the sign-in screen later.
        signInWithCode("grace.hopper", "Cobol1959x", membershipId, "Keep me signed in");
        tap(R.id.action_rentals); // the Rentals pages leave with their tab: Help below is the Account tab's
        tap(R.id.action_account);
        // The session and token are read before signing out, so the old pair can be replayed
        // against the server afterwards.
        String session = AppUtil.getSessionId();
        String token = AppUtil.getAuthTokenId();
        tap("Help");
        tap("Sign out");
        assertEquals(HomeActivity.class, current().getClass());
        assertTrue(screenText(), texts().contains("Sign in"));
        // A null body makes call send a plain GET, and UNAUTHORIZED_TOKEN shows the server ended
        // the session.
        assertEquals("UNAUTHORIZED_TOKEN", call("GET", "v2/profile", null, session, token)
                .getAsJsonObject("responseInfo").get("errorType").getAsString());

        // the member's number stays on the sign-in screen; the password alone signs in again
        tap("Sign in");
        EditText userName = (EditText) find(R.id.et_username);
        assertEquals(membershipId, userName.getText().toString());
        // The kept number is shown but cannot be edited; Remove my info is the way offered to
        // clear it.
        assertFalse(userName.isEnabled());
        assertTrue(screenText(), texts().contains("Remove my info"));
        type(R.id.et_password, "Cobol1959x");
        // No code is asked this time: after the first coded sign-in the device is expected to be
        // trusted, so the password alone reaches home.
        tap(R.id.btn_login);
        assertEquals(HomeActivity.class, current().getClass());
        assertEquals(membershipId, signedInOnServer());
    }

    // ---- job 6: Login with Amazon, link and unlink ----

    @Test
    public void amazonSignInLinksTheProfileThatSignsInAndThenSignsItIn() throws Exception {
        String membershipId = signedUpElsewhere("grace.hopper", "Cobol1959x");
        launch();
        tap("Login with Amazon");
        // an Amazon customer with no profile linked yet is offered the Prime discount page
        assertTrue(screenText(), texts().contains("Save with Amazon Prime: link your Amazon account to a profile"));
        // Linking works through a normal password sign-in, including the one-time code, started
        // from the Prime page.
        tap("Have an account? Sign in to link it");
        type(R.id.et_username, "grace.hopper");
        type(R.id.et_password, "Cobol1959x");
        tap(R.id.btn_login);
        type(R.id.et_activation_code, server.oneTimeCode(membershipId));
        tap(R.id.btn_continue_activation);
        assertTrue(screenText(), screenText().contains("Where can we take you, Grace?"));
        // The server's profile must now carry an Amazon partner entry marked as linked, as the
        // first element of partnerInfo.
        JsonObject amazon = server.profileByUserId("grace.hopper").getAsJsonArray("partnerInfo").get(0).getAsJsonObject();
        assertEquals("AMAZON", amazon.get("partnerCode").getAsString());
        assertTrue(amazon.get("linkedProfile").getAsBoolean());

        tap(R.id.action_account);
        tap("Help");
        tap("Sign out");
        // With the link stored, a second Amazon sign-in goes straight to the greeting, with no
        // password or code.
        tap("Login with Amazon");
        assertTrue(screenText(), screenText().contains("Where can we take you, Grace?"));
        assertEquals(membershipId, signedInOnServer());
    }

    @Test
    public void aMemberLinksAmazonFromTheAccountAndUnlinksIt() throws Exception {
        String membershipId = signedUpElsewhere("grace.hopper", "Cobol1959x");
        launch();
        signInWithCode("grace.hopper", "Cobol1959x", membershipId);
        tap(R.id.action_account);
        tap("Link your Amazon account");
        tap("Login with Amazon");
        assertEquals(HomeActivity.class, current().getClass());
        assertTrue(screenText(), texts().contains("Amazon savings"));
        // Linking from the Account tab goes back to home, and the Amazon savings entry shows the
        // link the server now holds.
        assertTrue(server.profileByUserId("grace.hopper").getAsJsonArray("partnerInfo").get(0).getAsJsonObject().get("linkedProfile").getAsBoolean());

        tap("Amazon savings");
        tap("Unlink Amazon account");
        assertTrue(screenText(), texts().contains("Unlink your Amazon account?"));
        tap("Confirm");
        assertTrue(screenText(), texts().contains("Link your Amazon account"));
        // Confirming the unlink empties partnerInfo on the server, and the Account tab offers the
        // link again.
        assertEquals(0, server.profileByUserId("grace.hopper").getAsJsonArray("partnerInfo").size());
    }

    // ---- job 7: one-time code through reCAPTCHA's account defence (Kotlin flow) ----

    @Test
    public void withReCaptchaOnTheCodeComesFromItsAccountDefenceAndCanGoByEmailInstead() throws Exception {
        String membershipId = signedUpElsewhere("grace.hopper", "Cobol1959x");
        // With captcha allowed on the server, sign-in takes the OTPActivity flow instead of
        // OTPValidationActivity.
        server.allowCaptcha(true);
        launch();
        tap("Sign in");
        type(R.id.et_username, "grace.hopper");
        type(R.id.et_password, "Cobol1959x");
        tap(R.id.btn_login);
        assertEquals(OTPActivity.class, current().getClass());
        assertTrue(screenText(), texts().contains("We sent a passcode by text message to 2025550199"));
        type(R.id.et_otp, "12345");
        // Five digits keep the submit button off; only six enable it.
        assertFalse(find(R.id.btn_submit).isEnabled()); // six digits or nothing

        tap(R.id.btn_resend_code);
        assertTrue(screenText(), screenText().contains("Where should we send your code? | 2025550199 | grace.hopper@example.com"));
        // Send stays off until a channel is chosen, so the e-mail box is ticked before sending.
        assertFalse(find(R.id.btn_send_code).isEnabled());
        tap(R.id.chk_bx_email);
        tap(R.id.btn_send_code);
        assertTrue(screenText(), texts().contains("We sent a passcode by email to grace.hopper@example.com"));
        // The e-mailed code is read from the reCAPTCHA client, as the member would read it in the
        // mailbox.
        String code = RecaptchaClient.lastCodeSent(); // as the mailbox shows it
        // The wrong code is chosen to differ from the real one for sure: "111111" when the real
        // code is "000000", otherwise "000000".
        type(R.id.et_otp, code.equals("000000") ? "111111" : "000000");
        tap(R.id.btn_submit);
        assertTrue(screenText(), texts().contains("Please enter the valid code that we sent you."));
        assertEquals(OTPActivity.class, current().getClass());
        type(R.id.et_otp, code);
        tap(R.id.btn_submit);
        assertEquals(HomeActivity.class, current().getClass());
        assertTrue(screenText(), screenText().contains("Where can we take you, Grace?"));
        assertEquals(membershipId, signedInOnServer());
    }

    // ---- job 5: fingerprint ----

    @Test
    public void aFingerprintEnabledAtSignInSignsInNextTime() throws Exception {
        // The provider that enrolledFinger installs is JVM-wide, so the finally block removes it
        // even when an assertion fails.
        ShadowFingerprintManager sensor = enrolledFinger();
        try {
            String membershipId = signedUpElsewhere("grace.hopper", "Cobol1959x");
            launch();
            tap("Sign in");
            type(R.id.et_username, "grace.hopper");
            type(R.id.et_password, "Cobol1959x");
            // Fingerprint sign-in is turned on before the password sign-in; the app confirms it at
            // once, and the code step still follows.
            tap("Use fingerprint to sign in");
            assertTrue(screenText(), texts().contains("You can now sign in with your fingerprint."));
            tap("OK");
            tap("Keep me signed in");
            tap(R.id.btn_login);
            type(R.id.et_activation_code, server.oneTimeCode(membershipId));
            tap(R.id.btn_continue_activation);
            tap(R.id.action_account);
            tap("Help");
            tap("Sign out");

            tap("Sign in");
            // After sign-out, Sign in goes straight to the fingerprint prompt instead of the
            // password fields.
            assertTrue(screenText(), texts().contains("Touch the fingerprint sensor."));
            sensor.authenticationFails(); // another finger, then the enrolled one
            idle();
            assertTrue(screenText(), texts().containsAll(List.of("Fingerprint Not Matched", "That fingerprint did not match. Please try again, or use your password instead.")));
            sensor.authenticationSucceeds();
            idle();
            assertEquals(HomeActivity.class, current().getClass());
            assertTrue(screenText(), screenText().contains("Where can we take you, Grace?"));
            assertEquals(membershipId, signedInOnServer());

            tap(R.id.action_account); // the same words when a finger confirms the member, where nobody signs in
            tap("Delete my account");
            tap("Delete account");
            sensor.authenticationFails();
            idle();
            assertTrue(screenText(), texts().containsAll(List.of("Fingerprint Not Matched", "That fingerprint did not match. Please try again, or use your password instead.")));
            sensor.authenticationSucceeds();
            idle();
            assertTrue(screenText(), texts().contains("Your account has been deleted."));
            // A finger, not a password, confirmed the deletion here, and the profile is gone from
            // the server.
            assertNull(server.profileByUserId("grace.hopper"));
        } finally {
            Security.removeProvider("AndroidKeyStore");
        }
    }

    /** A phone with a fingerprint sensor, one enrolled finger and its hardware key store, which the test removes when done. */
    static ShadowFingerprintManager enrolledFinger() {
        ShadowFingerprintManager sensor = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        Security.addProvider(new DeviceKeyStore());
        return sensor;
    }

    // ---- job 9: re-authenticate before a sensitive action ----

    @Test
    public void deletingTheAccountAsksForThePasswordFirst() throws Exception {
        String membershipId = signedUpElsewhere("grace.hopper", "Cobol1959x");
        launch();
        signInWithCode("grace.hopper", "Cobol1959x", membershipId);
        tap(R.id.action_account);
        tap("Delete my account");
        tap("Delete account");
        // Without a fingerprint set up, deletion falls back to asking for the password.
        assertTrue(screenText(), texts().contains("Enter your password to delete your account."));
        // An empty submit gets the field's own message and never reaches the server.
        tap("Submit");
        assertTrue(screenText(), texts().contains("Please enter your password."));
        // A near-miss password must be refused, and the profile must still exist on the server.
        type(R.id.tv_password, "Cobol1959y");
        tap("Submit");
        assertTrue(screenText(), texts().contains("The username or password you entered is incorrect."));
        assertNotNull(server.profileByUserId("grace.hopper"));
        tap("OK");

        // The dialog is opened again after the error, so the right password is typed into a fresh
        // prompt.
        tap("Delete account");
        type(R.id.tv_password, "Cobol1959x");
        tap("Submit");
        assertTrue(screenText(), texts().contains("Your account has been deleted."));
        assertEquals(HomeActivity.class, current().getClass());
        assertNull(server.profileByUserId("grace.hopper"));
    }

    // ---- job 8: the passcode screen (Java flow) ----

    @Test
    public void aWrongPasscodeShowsTheServersErrorAndAResentOneSignsIn() throws Exception {
        String membershipId = signedUpElsewhere("grace.hopper", "Cobol1959x");
        launch();
        tap(R.id.action_account);
        tap("Sign in");
        type(R.id.et_username, "grace.hopper");
        type(R.id.et_password, "Cobol1959x");
        tap(R.id.btn_login);
        // The first code is read only to pick a code that is certain to differ from it.
        String first = server.oneTimeCode(membershipId);

        // An empty passcode is refused on the screen before any server call.
        tap(R.id.btn_continue_activation);
        assertTrue(screenText(), texts().contains("Please enter the passcode."));
        type(R.id.et_activation_code, first.equals("000000") ? "111111" : "000000");
        tap(R.id.btn_continue_activation);
        assertTrue(screenText(), texts().contains("The code you entered is not correct or has expired."));

        tap("Resend passcode");
        assertTrue(screenText(), screenText().contains("A new passcode has been sent to grace.hopper@example.com."));
        tap("OK");
        // After the resend the server holds a new code, so it is read again rather than reusing
        // first.
        type(R.id.et_activation_code, server.oneTimeCode(membershipId));
        tap(R.id.btn_continue_activation);
        assertEquals(HomeActivity.class, current().getClass());
        assertEquals(membershipId, signedInOnServer());
    }

    // ---- job 11: create an account ----

    @Test
    public void aGuestCreatesAnAccountAndSignsInWithItsPassword() throws Exception {
        launch();
        tap(R.id.action_account);
        tap("Sign up");
        type(R.id.edt_first_name, "Ada");
        type(R.id.edt_last_name, "Lovelace");
        type(R.id.edt_email_address, "ada@example.com");
        type(R.id.edt_username, "ada.lovelace");
        type(R.id.view_password, "Engine1843!");
        type(R.id.edt_address_1, "12 St James Square");
        type(R.id.edt_city, "Los Angeles");
        // select finds the state by the text of the item view, not by its position in the adapter.
        select(find(R.id.sp_state), "California");
        type(R.id.edt_zip_code, "90001");
        tap(R.id.btn_continue);

        select(find(R.id.sp_credit_card_type), "Visa");
        type(R.id.edt_credit_card_number, "4111111111111111");
        select(find(R.id.sp_cc_expiry_month), "12");
        select(find(R.id.sp_cc_expiry_year), "2030");
        type(R.id.edt_cc_sec_number, "123");
        tap(R.id.btn_continue);

        // Steps stay stacked in frame_sign_up_container and repeat ids such as sp_state, so from
        // here views are looked up in the top step only.
        typeOnTop(R.id.edt_dl_number, "D1234567");
        select(onTop(R.id.sp_state), "California");
        press(onTop(R.id.ll_dob));
        // The month is given from 1; pickDate turns it into the zero-based month DatePickerDialog
        // expects, so 4 becomes 3.
        pickDate(1990, 4, 12);
        typeOnTop(R.id.edt_phone_number, "3105550142");
        press(onTop(R.id.btn_continue));

        // stepText joins the visible texts of the top step with " | ", so this checks the order in
        // which the coverage step begins.
        assertTrue(stepText(), stepText().startsWith("Selections are saved to your profile. | Loss Damage Waiver"));
        // The loop exists only to take the first accept button that allOnTop finds; break leaves
        // the other coverages unanswered.
        for (View accept : allOnTop(R.id.radio_btn_accept)) {
            press(accept);
            break; // the first coverage only
        }
        press(onTop(R.id.btn_continue_coverage_selection));
        // all counts every cbx_terms_condition in the whole container, so exactly one means the
        // terms step was added once.
        assertEquals("one terms step", 1, all(find(R.id.frame_sign_up_container), R.id.cbx_terms_condition).size());

        press(onTop(R.id.cbx_terms_condition));
        press(onTop(R.id.btn_primary));
        // The membership number is made by the server, so it is read from the stored profile
        // before checking the dialog.
        String membershipId = server.profileByUserId("ada.lovelace").getAsJsonObject("membershipDetails").get("membershipId").getAsString();
        assertTrue(screenText(), screenText().contains("Your username is ada.lovelace and your Wizard number is " + membershipId + "."));
        tap("OK");
        assertTrue(screenText(), screenText().contains("We sent an activation link to ada@example.com."));
        tap(R.id.btn_continue_activation);

        JsonObject profile = server.profileByUserId("ada.lovelace");
        assertEquals("Lovelace", profile.getAsJsonObject("personalDetails").get("lastName").getAsString());
        // Only the last four digits of the card are stored: "1111" from 4111111111111111.
        assertEquals("1111", profile.getAsJsonArray("cardDetails").get(0).getAsJsonObject().get("lastFourDigits").getAsString());
        assertEquals("D1234567", profile.getAsJsonObject("driversLicense").get("licenseNumber").getAsString());
        assertTrue(profile.getAsJsonArray("coverages").get(0).getAsJsonObject().get("optedInProfile").getAsBoolean());
        assertTrue(profile.getAsJsonObject("membershipDetails").get("preferredMember").getAsBoolean());

        assertEquals(LoginActivity.class, current().getClass());
        type(R.id.et_username, "ada.lovelace");
        // The password differs from the real one in its last character only, and must still be
        // refused.
        type(R.id.et_password, "Engine1843?");
        tap(R.id.btn_login);
        assertTrue(screenText(), texts().contains("The username or password you entered is incorrect."));
        tap("OK");
        type(R.id.et_password, "Engine1843!");
        tap(R.id.btn_login);
        assertEquals(HomeActivity.class, current().getClass());
        assertTrue(screenText(), screenText().contains("Where can we take you, Ada?"));
        assertEquals(membershipId, signedInOnServer());
        tap(R.id.action_account);
        tap("Preferences"); // the profile keeps the address's country, whose rules list the stored coverages
        assertTrue(screenText(), texts().containsAll(List.of("Loss Damage Waiver", "Personal Effects Protection")));
    }

    @Test
    public void theFormChecksItsFieldsAndATakenUsername() throws Exception {
        // The seeded profile takes grace.hopper, which the form must then report as taken.
        signedUpElsewhere("grace.hopper", "Cobol1959x");
        launch();
        tap(R.id.action_account);
        tap("Sign up");
        // Continuing with an empty form shows the first-name error before anything else.
        tap(R.id.btn_continue);
        assertTrue(screenText(), texts().contains("Enter your first name"));
        // the country's profile rules: an Australian address has a third line (the suburb), a US one none
        assertNull(find(R.id.cv_address_3));
        select(find(R.id.sp_country_of_residence), "Australia");
        assertNotNull(find(R.id.cv_address_3));
        select(find(R.id.sp_country_of_residence), "United States");
        assertNull(find(R.id.cv_address_3));

        type(R.id.edt_first_name, "Grace");
        type(R.id.edt_last_name, "Hopper");
        type(R.id.edt_email_address, "grace@example.com");
        type(R.id.edt_username, "grace.hopper");
        type(R.id.edt_address_1, "1 Navy Way"); // leaving the username field asks the server
        assertTrue(screenText(), texts().contains("This username is already taken."));

        type(R.id.edt_username, "amazing.grace");
        type(R.id.view_password, "Compiler1952"); // no special character
        tap(R.id.btn_continue);
        assertTrue(screenText(), texts().contains("Your password does not meet the requirements."));
        // A password refused on the form means no profile reaches the server under the new
        // username.
        assertNull(server.profileByUserId("amazing.grace"));
    }

    // ---- job 12: the counter-made profile goes online ----

    @Test
    public void aCounterProfileGoesOnlineAndSignsInOnceActivated() throws Exception {
        launch();
        tap(R.id.action_account);
        tap("Already have a Wizard number? Start here");
        // The number is typed in lower case; the app is expected to report and store it as
        // C4821570, as checked below.
        type(R.id.et_wizard_number_value, "c4821570");
        type(R.id.edt_last_name_value, "Counter");
        // A licence number that does not match makes the lookup fail before the right one is
        // tried.
        type(R.id.edt_drivers_lic_value, "X0000000");
        tap(R.id.btn_continue_selection);
        assertTrue(screenText(), screenText().contains("We could not find a profile with those details."));
        tap("OK");
        type(R.id.edt_drivers_lic_value, "C7731904");
        tap(R.id.btn_continue_selection);

        tap(R.id.cb_email_as_username);
        type(R.id.edt_username, "dana.counter");
        type(R.id.cpv_pwd, "Counter2024!");
        tap(R.id.btn_continue);
        assertTrue(screenText(), screenText().contains("Review your details | Username | dana.counter"));
        // The review shows the profile's licence and only the last four digits of its card.
        assertTrue(screenText(), screenText().contains("Driver licence | C7731904 | Credit card | **** 1881"));
        tap(R.id.btn_continue);
        tap("ACCEPT");
        // The consent accepted here is checked on the server below as ACCEPTED.
        assertTrue(screenText(), screenText().contains("Your username is dana.counter and your Wizard number is C4821570."));
        tap("OK");
        assertTrue(screenText(), screenText().contains("We sent an activation link to dana.counter@example.com."));
        JsonObject profile = server.profileByUserId("dana.counter");
        assertEquals("C4821570", profile.getAsJsonObject("membershipDetails").get("membershipId").getAsString());
        assertEquals("ACCEPTED", profile.getAsJsonObject("membershipDetails").get("expressConsentTermsStatus").getAsString());

        // before the e-mail's link is opened the sign-in leads back to activation
        tap(R.id.btn_continue_activation);
        type(R.id.et_username, "dana.counter");
        type(R.id.et_password, "Counter2024!");
        tap(R.id.btn_login);
        // Before activation the sign-in sends the member back to SignUpActivity's activation step
        // instead of home.
        assertEquals(SignUpActivity.class, current().getClass());
        assertTrue(screenText(), texts().contains("Activate your account"));
        tap("Resend activation email");
        assertTrue(screenText(), screenText().contains("We sent a new activation link to dana.counter@example.com."));
        tap("OK");

        // activationLink is a full URL, so the base is stripped for call to add back; the GET
        // carries no session, as when the link is opened from the e-mail.
        call("GET", server.activationLink("C4821570").substring(server.baseUrl().length()), null, null, null);
        tap(R.id.btn_continue_activation);
        type(R.id.et_username, "dana.counter");
        type(R.id.et_password, "Counter2024!");
        tap(R.id.btn_login);
        type(R.id.et_activation_code, server.oneTimeCode("C4821570"));
        tap(R.id.btn_continue_activation);
        assertEquals(HomeActivity.class, current().getClass());
        assertEquals("C4821570", signedInOnServer());
    }

    // ---- job 13: terms and legal pages ----

    @Test
    public void theSignInScreenAndTheRewardsTabOpenTheirTerms() throws Exception {
        String membershipId = signedUpElsewhere("grace.hopper", "Cobol1959x");
        launch();
        tap("Sign in");
        tap("By signing in, you agree to our Terms of Use");
        assertEquals(TermsConditionsWebViewActivity.class, current().getClass());
        assertTrue(screenText(), texts().contains("Terms of Use"));
        // The shadow WebView reports the last URL loaded, which must be the terms-of-use page.
        assertEquals("https://www.carrental.example/en/legal-documents/terms-of-use",
                shadowOf((WebView) find(R.id.terms_conditions_webview)).getLastLoadedUrl());
        back();
        assertEquals(LoginActivity.class, current().getClass());

        // A second back leaves the sign-in screen, so signInWithCode can start from Sign in again.
        back();
        signInWithCode("grace.hopper", "Cobol1959x", membershipId);
        tap(R.id.action_account);
        tap("Rewards");
        // The terms sit in a clickable span inside the sentence, not in a button, so tapLink fires
        // the span.
        tapLink("By joining, you agree to the Terms and Conditions");
        assertTrue(shadowOf((WebView) find(R.id.wv_terms)).getLastLoadedUrl().endsWith("/loyalty-terms"));
    }

    // ---- helpers ----

    /** Signs in from the Reserve tab, with the options named, on a device that the server does not trust yet. */
    private void signInWithCode(String userName, String password, String membershipId, String... options) {
        // Each option is tapped in the order given, before the login button; with no options this
        // is a plain coded sign-in.
        tap("Sign in");
        type(R.id.et_username, userName);
        type(R.id.et_password, password);
        for (String option : options) tap(option);
        tap(R.id.btn_login);
        type(R.id.et_activation_code, server.oneTimeCode(membershipId));
        tap(R.id.btn_continue_activation);
        assertEquals(HomeActivity.class, current().getClass());
    }

    /** A profile made on another device, so this one is not trusted yet; returns its membership number. */
    private String signedUpElsewhere(String userName, String password) throws Exception {
        JsonObject reply = call("POST", "v2/profile/create", "{\"customer\": {\"membershipDetails\": {\"userName\": \"" + userName + "\"},"
                + "\"personalDetails\": {\"firstName\": \"Grace\", \"lastName\": \"Hopper\", \"emails\": [{\"email\": \"" + userName
                + "@example.com\"}], \"phoneNumbers\": [{\"phoneNumber\": \"2025550199\"}]}, \"passwordResetDetails\": {\"password\": \""
                + password + "\"}}}", null, null);
        return reply.getAsJsonObject("customer").getAsJsonObject("membershipDetails").get("membershipId").getAsString();
    }

    /** The member whom the server knows by the app's session and token, or null. */
    private String signedInOnServer() throws Exception {
        // A reply without a customer object, as after sign-out, gives null instead of throwing.
        JsonObject reply = call("GET", "v2/profile", null, AppUtil.getSessionId(), AppUtil.getAuthTokenId());
        return reply.has("customer") ? reply.getAsJsonObject("customer").getAsJsonObject("membershipDetails").get("membershipId").getAsString() : null;
    }

    /**
     * Headers are added only when non-null, and setDoOutput only when there is a body, so null
     * body, session and token make a bare request.
     */
    private JsonObject call(String method, String path, String body, String sessionId, String authTokenId) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        connection.setRequestMethod(method);
        if (sessionId != null) connection.setRequestProperty("sessionId", sessionId);
        if (authTokenId != null) connection.setRequestProperty("authTokenId", authTokenId);
        if (body != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        return JsonParser.parseString(page(connection)).getAsJsonObject();
    }

    private static String page(HttpURLConnection connection) throws Exception {
        // readAllBytes reads the whole reply; getInputStream throws for an HTTP error status, so
        // the replies read here must come with a success code.
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Taps the link (a clickable span) in the text that reads so. */
    private void tapLink(String text) {
        // With View.NO_ID, all returns every view under the decor view, depth first, and the loop
        // stops at the first match.
        for (View view : all(current().getWindow().getDecorView(), View.NO_ID)) {
            // Hidden views are skipped, so a link on a screen below the current one cannot be
            // tapped.
            if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
                android.text.Spanned spanned = (android.text.Spanned) ((TextView) view).getText();
                // The first ClickableSpan of the text gets the click, with the text view passed as
                // the clicked view.
                spanned.getSpans(0, spanned.length(), android.text.style.ClickableSpan.class)[0].onClick(view);
                idle();
                return;
            }
        }
        throw new AssertionError("no link \"" + text + "\" on screen: " + screenText());
    }

    /** The sign-up step shown on top: steps 2 to 4 are added over the one before. */
    private View topStep() {
        ViewGroup container = (ViewGroup) find(R.id.frame_sign_up_container);
        // The last child of the container is the step added most recently, which is the one shown
        // on top.
        return container.getChildAt(container.getChildCount() - 1);
    }

    private String stepText() {
        List<String> shown = new ArrayList<>();
        collect(topStep(), shown);
        return String.join(" | ", shown);
    }

    private View onTop(int id) {
        View view = topStep().findViewById(id);
        // A missing view fails here with its id, instead of a NullPointerException later.
        assertNotNull("no view " + id + " in the step shown", view);
        return view;
    }

    private List<View> allOnTop(int id) {
        return all(topStep(), id);
    }

    private void typeOnTop(int id, String text) {
        EditText field = (EditText) onTop(id);
        // Focus comes first, so the field is the focused one when its text changes, as when a user
        // types.
        field.requestFocus();
        field.setText(text);
        idle();
    }

    /** Sets the date in the date picker shown and confirms it. */
    private void pickDate(int year, int month, int day) {
        DatePickerDialog dialog = null;
        for (android.app.Dialog shown : ShadowDialog.getShownDialogs()) {
            // The loop keeps overwriting dialog, so the last showing DatePickerDialog in the shown
            // list is the one used.
            if (shown instanceof DatePickerDialog && shown.isShowing()) dialog = (DatePickerDialog) shown;
        }
        // DatePickerDialog months start at 0, hence month - 1.
        dialog.updateDate(year, month - 1, day);
        // Pressing the positive button confirms the date as the user would, so the app's date
        // listener runs.
        press(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** Picks the spinner's item that shows this text, as from its drop-down. */
    private void select(View spinnerView, String text) {
        // Each adapter item's view is built and its visible texts collected; the first item with
        // an exact match is selected, and idle lets the selection's effects settle.
        Spinner spinner = (Spinner) spinnerView;
        for (int i = 0; i < spinner.getCount(); i++) {
            List<String> shown = new ArrayList<>();
            collect(spinner.getAdapter().getView(i, null, spinner), shown);
            if (shown.contains(text)) {
                spinner.setSelection(i);
                idle();
                return;
            }
        }
        throw new AssertionError("no \"" + text + "\" to pick");
    }

    /** The phone's hardware key store, which the JVM lacks: it keeps the AES keys generated in it. */
    public static final class DeviceKeyStore extends Provider {
        /**
         * Static, so the generator and the store see the same keys. Only engineDeleteEntry removes
         * an entry, so keys outlive a removal of the provider.
         */
        private static final Map<String, Key> KEYS = new HashMap<>();

        DeviceKeyStore() {
            // The name matches the one the fingerprint test removes with Security.removeProvider.
            super("AndroidKeyStore", "1.0", "the phone's key store");
            // The JCA builds these service classes by reflection from the names, so both are
            // public static classes with no-argument constructors.
            put("KeyStore.AndroidKeyStore", Store.class.getName());
            put("KeyGenerator.AES", Generator.class.getName());
        }

        public static final class Generator extends KeyGeneratorSpi {
            private String alias;

            @Override protected void engineInit(SecureRandom random) { }
            @Override protected void engineInit(int keySize, SecureRandom random) { }
            @Override protected void engineInit(AlgorithmParameterSpec spec, SecureRandom random) {
                // The alias comes from the KeyGenParameterSpec the app passes; other spec types
                // make the cast fail.
                alias = ((KeyGenParameterSpec) spec).getKeystoreAlias();
            }
            /**
             * Sixteen random bytes make a 128-bit AES key, kept under the alias from the last spec
             * init; if only the other inits ran, that alias is null.
             */
            @Override protected SecretKey engineGenerateKey() {
                byte[] bytes = new byte[16];
                new SecureRandom().nextBytes(bytes);
                SecretKey key = new SecretKeySpec(bytes, "AES");
                KEYS.put(alias, key);
                return key;
            }
        }

        public static final class Store extends KeyStoreSpi {
            /**
             * The password is ignored: a key is returned for any password, or null for an unknown
             * alias.
             */
            @Override public Key engineGetKey(String alias, char[] password) { return KEYS.get(alias); }
            /**
             * No certificates are kept, so each certificate query answers null, or false in
             * engineIsCertificateEntry.
             */
            @Override public Certificate[] engineGetCertificateChain(String alias) { return null; }
            @Override public Certificate engineGetCertificate(String alias) { return null; }
            @Override public Date engineGetCreationDate(String alias) { return null; }
            @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) { KEYS.put(alias, key); }
            @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) { }
            @Override public void engineSetCertificateEntry(String alias, Certificate cert) { }
            @Override public void engineDeleteEntry(String alias) { KEYS.remove(alias); }
            @Override public Enumeration<String> engineAliases() { return Collections.enumeration(KEYS.keySet()); }
            @Override public boolean engineContainsAlias(String alias) { return KEYS.containsKey(alias); }
            @Override public int engineSize() { return KEYS.size(); }
            @Override public boolean engineIsKeyEntry(String alias) { return KEYS.containsKey(alias); }
            @Override public boolean engineIsCertificateEntry(String alias) { return false; }
            @Override public String engineGetCertificateAlias(Certificate cert) { return null; }
            /**
             * Store and load do nothing: keys exist only in KEYS, and loading only has to succeed
             * before the store is used.
             */
            @Override public void engineStore(OutputStream stream, char[] password) { }
            @Override public void engineLoad(InputStream stream, char[] password) { }
        }
    }

    /**
     * Collects in pre-order, the root first; View.NO_ID matches every view, and any other id
     * matches only views with that id.
     */
    private static List<View> all(View root, int id) {
        List<View> found = new ArrayList<>();
        if (id == View.NO_ID || root.getId() == id) found.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) found.addAll(all(((ViewGroup) root).getChildAt(i), id));
        }
        return found;
    }

    private static void collect(View view, List<String> texts) {
        // Any view that is not VISIBLE, GONE or INVISIBLE, is skipped with its whole subtree, so
        // texts hold only what a user can see.
        if (view.getVisibility() != View.VISIBLE) return;
        // Empty texts are left out, so blank labels add no empty " | " parts to the joined text.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
