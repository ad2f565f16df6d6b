package com.eldetec.testing;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.eldetec.budget.views.activities.HomeActivity;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.analytics.LocalyticsTracker;
import com.eldetec.main.database.PreferenceManager;
import com.eldetec.main.models.requests.ProfileRequest;
import com.eldetec.main.models.responses.CreateProfileResponse;
import com.eldetec.main.models.responses.Customer;
import com.eldetec.main.models.responses.CustomerProfileData;
import com.eldetec.main.models.responses.Email;
import com.eldetec.main.models.responses.MembershipDetails;
import com.eldetec.main.models.responses.PasswordResetDetails;
import com.eldetec.main.models.responses.PersonalDetails;
import com.eldetec.main.models.responses.PhoneNumber;
import com.eldetec.main.models.responses.ResponseInfo;
import com.eldetec.main.models.responses.RetrieveReservationResponse;
import com.eldetec.main.models.responses.locations.Address;
import com.eldetec.main.models.responses.rentals.RetrieveCurrentRentalsResponse;
import com.eldetec.main.models.responses.rentals.RetrievePastRentalsResponse;
import com.eldetec.main.network.IResponseListener;
import com.eldetec.main.network.services.CreateProfileService;
import com.eldetec.main.utils.ForegroundUtil;
import com.eldetec.main.utils.PicassoUtil;
import com.eldetec.main.views.models.ReservationData;
import com.google.firebase.FirebaseApp;
import com.squareup.picasso.Picasso;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

/**
 * Robolectric starts BudgetApp anew for every test in the same class loader. On a device
 * onCreate runs once per process, and the app's singletons refuse a second setup: clear them
 * after each test, so that the next BudgetApp.onCreate runs as on a fresh start.
 */
@RunWith(RobolectricTestRunner.class)
// one sandbox for every test: the app's native library loads into one class loader per JVM
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {

    /**
     * On a phone Retrofit hands each reply to the main thread, where the app's listeners touch
     * views; it knows the phone by the VM's name, read once when it first loads.
     */
    @Before
    public void deliverRepliesOnTheMainThread() throws Exception {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, getClass().getClassLoader());
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    /** On a phone the public Downloads folder lies in the shared storage's root; Robolectric keeps the two apart. */
    @Before
    public void keepPublicFoldersInTheSharedStorage() {
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
    }

    @After
    public void clearProcessState() throws Exception {
        clear(GATracker.class, "gaTrackerInstance");
        clear(LocalyticsTracker.class, "localyticsTracker");
        clear(PicassoUtil.class, "picassoUtil");
        clear(Picasso.class, "singleton");
        clear(PreferenceManager.class, "preferences");
        Field started = ForegroundUtil.class.getDeclaredField("sStartedActivities");
        started.setAccessible(true);
        started.setInt(null, 0);
        Field fileRoots = FileProvider.class.getDeclaredField("sCache"); // worked out from this test's storage
        fileRoots.setAccessible(true);
        fileRoots.set(null, new HashMap<>());
        FirebaseApp.clearInstancesForTest();
        ReservationData.getInstance().reset();
        clear(CustomerProfileData.class, "sInstance");
        RetrieveReservationResponse.setRetrieveReservationResponse(null);
        RetrieveCurrentRentalsResponse.setRetrieveCurrentRentalsResponse(null);
        RetrieveCurrentRentalsResponse.setRentalData(null);
        RetrievePastRentalsResponse.setRetrievePastRentalsResponse(null);
        HomeActivity.isReadyLineFromHome = false;
        System.clearProperty("budget.api.baseUrl");
    }

    /** Sends a request through the app's own service and waits for the reply that it hands to the listener (Retrofit delivers on the main looper). */
    protected static <T> T reply(Class<T> type, Consumer<IResponseListener> request) throws InterruptedException {
        AtomicReference<Object> reply = new AtomicReference<>();
        request.accept(new IResponseListener() {
            @Override
            public void onSuccessResponse(Object response) {
                reply.set(response);
            }

            @Override
            public void onErrorResponse(Object response) {
                reply.set(response);
            }

            @Override
            public void onFailureResponse(Throwable throwable) {
                reply.set(throwable);
            }
        });
        for (int i = 0; i < 400 && reply.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Object got = reply.get();
        if (!type.isInstance(got) || got instanceof ResponseInfo && type != ResponseInfo.class) {
            fail("expected a " + type.getSimpleName() + ", got " + (got instanceof ResponseInfo ? ((ResponseInfo) got).getErrorMessage() : got));
        }
        return type.cast(got);
    }

    /**
     * Signs a member up through the app's own service, as SignUpWithoutWizardPresenter sends the
     * form (this device becomes trusted), with the password Secret123; a null phone or country is left out, and a
     * country comes with a home address in it (its state left to pick).
     */
    protected static CreateProfileResponse memberSignedUp(String firstName, String lastName, String userName, String email, String phone,
                                                          String country) throws InterruptedException {
        PersonalDetails personal = new PersonalDetails();
        personal.setCountryCodeOfResidence(country);
        personal.setFirstName(firstName);
        personal.setLastName(lastName);
        Email address = new Email();
        address.setEmail(email);
        personal.setEmails(new ArrayList<>(Collections.singletonList(address)));
        if (phone != null) {
            PhoneNumber number = new PhoneNumber();
            number.setPhoneNumber(phone);
            personal.setPhoneNumbers(new ArrayList<>(Collections.singletonList(number)));
        }
        MembershipDetails membership = new MembershipDetails();
        membership.setUserName(userName);
        PasswordResetDetails password = new PasswordResetDetails();
        password.setPassword("Secret123");
        if (country != null) {
            Address home = new Address();
            home.setAddressLine1("12 Engine Row");
            home.setCity("Springfield");
            home.setPostalCode("94105");
            home.setCountryCode(country);
            personal.setAddress(new ArrayList<>(Collections.singletonList(home)));
        }
        Customer customer = new Customer();
        customer.setPersonalDetails(personal);
        customer.setMembershipDetails(membership);
        customer.setPasswordResetDetails(password);
        return reply(CreateProfileResponse.class, listener -> new CreateProfileService(listener, new ProfileRequest(customer)));
    }

    private static void clear(Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }
}
