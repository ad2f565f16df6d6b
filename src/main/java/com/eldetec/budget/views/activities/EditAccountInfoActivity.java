/*
 * Hosts one of two fragments, chosen from the launch extras: an account-details editor for
 * KEY_EDIT or a credit-card editor for KEY_EDIT_CC. Back and menu presses all go through closeNow,
 * which either hands the press to the hosted fragment or, when the LOGOUT_LOGIN extra is true,
 * signs the user out. Sign-out uses the AuthorizationManager sign-out, the LogoutService request,
 * or both. Every completion path of these ends in removeData, which wipes stored session state and
 * restarts HomeActivity in a fresh task. isLogoutServiceCalled ties error and failure callbacks to
 * the logout request, and isDataRemoved keeps the cleanup to a single run.
 */
package com.eldetec.budget.views.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.api.Listener;
import com.amazon.identity.auth.device.api.authorization.AuthorizationManager;
import com.eldetec.budget.utils.UserPreferences;
import com.eldetec.budget.views.fragments.CreditCardInfoFragment;
import com.eldetec.budget.views.fragments.EditAccountInfoFragment;
import com.eldetec.main.analytics.LocalyticsTracker;
import com.eldetec.main.constants.AppConstants;
import com.eldetec.main.constants.BoolUtils;
import com.eldetec.main.database.PreferenceManager;
import com.eldetec.main.models.responses.Customer;
import com.eldetec.main.models.responses.CustomerProfileData;
import com.eldetec.main.models.responses.LogoutResponse;
import com.eldetec.main.models.responses.RetrieveReservationResponse;
import com.eldetec.main.models.responses.rentals.RetrieveCurrentRentalsResponse;
import com.eldetec.main.models.responses.rentals.RetrievePastRentalsResponse;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.network.IResponseListener;
import com.eldetec.main.network.services.LogoutService;
import com.eldetec.main.utils.AppUtil;
import com.budget.androidapp.R;

public class EditAccountInfoActivity extends BaseActivity implements IRequestListener, IResponseListener {


    /**
     * Read from the LOGOUT_LOGIN extra in onCreate. It decides both which menu is inflated and
     * whether closing the screen signs the user out.
     */
    public boolean mIsLogoutUser;
    /**
     * Launch extras are kept so that closeNow can check the same KEY_EDIT and KEY_EDIT_CC keys
     * that onCreate used to pick a fragment.
     */
    private Bundle bundle;
    private EditAccountInfoFragment edtAcntInfoFragment;
    private CreditCardInfoFragment creditCardInfoFragment;
    private boolean mIsFromPush;
    /**
     * Set just before the logout request starts. Error and failure callbacks act only while it is
     * true, and clear it when they do.
     */
    private boolean isLogoutServiceCalled = false;
    /**
     * Set once the sign-out cleanup has run, so a second sign-out callback does not repeat it.
     */
    private boolean isDataRemoved = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
        setContentView(getActivityLayout());
        setLightToolbar();
        isHomeBack(false);
        AppUtil.drawBehindStatusBar(getWindow(), this);
        // With no extras, no fragment is added and the container stays empty. A later close then
        // falls through to finish.
        if (getIntent() != null && getIntent().getExtras() != null) {
            bundle = getIntent().getExtras();
            if (bundle != null) {
                if (bundle.containsKey("isUpdateFromPush"))
                    mIsFromPush = bundle.getBoolean("isUpdateFromPush");
                if (bundle.containsKey("LOGOUT_LOGIN"))
                    mIsLogoutUser = bundle.getBoolean("LOGOUT_LOGIN");
                // KEY_EDIT is checked before KEY_EDIT_CC, so if a launch carries both, the account
                // editor wins.
                if (bundle.containsKey("KEY_EDIT") && !TextUtils.isEmpty(bundle.getString("KEY_EDIT"))) {
                    edtAcntInfoFragment = new EditAccountInfoFragment();
                    edtAcntInfoFragment.setArguments(bundle);
                    replaceFragment(edtAcntInfoFragment);
                } else if (bundle.containsKey("KEY_EDIT_CC") && !TextUtils.isEmpty(bundle.getString("KEY_EDIT_CC"))) {
                    // The value of KEY_EDIT_CC is itself used as a key name. For example, if it
                    // holds "X", the fragment's arguments gain X=true.
                    bundle.putBoolean(bundle.getString("KEY_EDIT_CC"), true);
                    creditCardInfoFragment = new CreditCardInfoFragment();
                    creditCardInfoFragment.setArguments(bundle);
                    replaceFragment(creditCardInfoFragment);
                }
            }

        }

    }

    //replacing fragment
    private void replaceFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out,
                android.R.anim.fade_in, android.R.anim.fade_out);
        fragmentTransaction.replace(R.id.frame_edit_account_container, fragment);
        // The transaction goes on the back stack. However, onBackPressed never calls super, so
        // back presses reach the fragment through closeNow rather than popping this entry.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    @Override
    public void onBackPressed() {
        closeNow();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        // onCreate must already have read mIsLogoutUser from the extras. Signed-out users get the
        // close menu; everyone else gets the confirm menu.
        if (mIsLogoutUser) {
            menuInflater.inflate(R.menu.menu_close_orange, menu);
        } else {
            menuInflater.inflate(R.menu.menu_confirm_selection_orange, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Every item other than assistance closes the screen through closeNow, and the method
        // returns true in both cases.
        if (item.getItemId() == R.id.menu_assistance) {
            Intent i = new Intent(EditAccountInfoActivity.this, HelpActivity.class);
            i.putExtra("KeyReferrerScreenName", "EditAccountScreen");
            // The title comes from whichever fragment currently fills the container, through
            // getScreenTitle.
            i.putExtra("SCREEN NAME", getScreenTitle());
            startActivity(i);
        } else {
            closeNow();
        }
        return true;
    }

    private void closeNow() {
        // The flag is set before any branch runs, so it also holds on the sign-out path.
        BoolUtils.setIsFromEditAccountBack(true);
        if (mIsLogoutUser) {
            logoutApp();
        } else {
            // When the screen was opened from a push notification, HomeActivity is started first.
            // Control then still continues to the fragment or finish handling below.
            if (mIsFromPush) {
                Intent intent = new Intent(EditAccountInfoActivity.this, HomeActivity.class);
                startActivity(intent);
            }
            // These checks repeat the ones in onCreate, so only the fragment field that was
            // actually created gets called.
            if (null != bundle && bundle.containsKey("KEY_EDIT") && !TextUtils.isEmpty(bundle.getString("KEY_EDIT"))) {
                edtAcntInfoFragment.onBackPressed();
            } else if (null != bundle && bundle.containsKey("KEY_EDIT_CC") && !TextUtils.isEmpty(bundle.getString("KEY_EDIT_CC"))) {
                creditCardInfoFragment.onBackPressed();
            } else {
                finish();
            }
        }
    }

    /**
     * There are three cases. Under AppUtil.isLoginWithAmazon only the AuthorizationManager
     * sign-out runs, and its callback does the cleanup. If the first partner entry is a linked
     * profile, both sign-outs run; whichever finishes first clears the data, and the later one is
     * skipped. Otherwise only the server logout request is sent.
     */
    public void logoutApp() {
        Customer customerData = UserPreferences.getInstance().getCustomer();
        if (AppUtil.isLoginWithAmazon())
            logoutThroughAmazon();
        else if (customerData != null && customerData.getPartnerInfoList() != null && !customerData.getPartnerInfoList().isEmpty() && customerData.getPartnerInfoList().get(0).isLinkedProfile()) {
            logoutThroughAmazon();
            sendLogoutRequest();
        } else {
            sendLogoutRequest();
        }
    }

    private void logoutThroughAmazon() {
        // onSuccess and onError do the same work, so local data is cleared even when the remote
        // sign-out fails. Each one posts to the UI thread because removeData starts an activity
        // and finishes this one.
        AuthorizationManager.signOut(getApplicationContext(),
                new Listener<Void, AuthError>() {
                    @Override
                    public void onSuccess(Void response) {

                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // set IS_AMAZON_LOGIN = false when sign out of AMAZON
                                AppConstants.IS_AMAZON_LOGIN = false;
                                CustomerProfileData.getInstance().setCustomer(null);
                                removeData();
                            }
                        });
                    }

                    @Override
                    public void onError(AuthError le) {

                        runOnUiThread(new Runnable() {


                            @Override
                            public void run() {

                                // set IS_AMAZON_LOGIN = false when sign out of AMAZON
                                AppConstants.IS_AMAZON_LOGIN = false;
                                CustomerProfileData.getInstance().setCustomer(null);
                                removeData();
                            }
                        });
                    }
                });
    }

    private void sendLogoutRequest() {
        // The flag is set before the service starts, so that any error or failure callback can
        // tell it came from this request.
        isLogoutServiceCalled = true;
        // The progress indicator is dismissed in onSuccessResponse, onErrorResponse and
        // onFailureResponse.
        showProgress(true);
        LogoutService logoutService = new LogoutService(this);
        logoutService.startService();
    }

    private void removeData() {
        if (isDataRemoved)
            return;
        isDataRemoved = true;
        // With KEEP_ME_SIGNED_IN on, the membership id is saved, and so is the touch ID when it is
        // not empty. With it off, both stored keys are removed.
        if (PreferenceManager.getBoolean("KEEP_ME_SIGNED_IN", false)) {
            PreferenceManager.putString("membershipIdKey", AppUtil.getMembershipId());
            if (!TextUtils.isEmpty(AppUtil.getUserTouchID()))
                PreferenceManager.putString("bioMetricKey", AppUtil.getUserTouchID());
        } else {
            PreferenceManager.removeValue("bioMetricKey");
            PreferenceManager.removeValue("membershipIdKey");
        }
        // The profile is cleared, then the static rental and reservation caches are set to null.
        // This stops the next user from seeing the previous account's trips.
        AppUtil.removeProfileData();
        CustomerProfileData.getInstance().setCustomer(null);
        //In case user sign out from app this need to be cleared
        RetrievePastRentalsResponse.setRetrievePastRentalsResponse(null);
        RetrieveReservationResponse.setRetrieveReservationResponse(null);
        RetrieveCurrentRentalsResponse.setRetrieveCurrentRentalsResponse(null);
        RetrieveCurrentRentalsResponse.setRentalData(null);
        PreferenceManager.removeValue("recentReservations");
        PreferenceManager.removeValue("MakeModelDetails");

        PreferenceManager.removeValue("FavoriteLocation");
        // These three flags are reset to true. Their prompts then count as pending again after
        // sign-out.
        PreferenceManager.putBoolean("viewmycar", true);
        PreferenceManager.putBoolean("presidentClubDialog", true);
        PreferenceManager.putBoolean("notificationDialog", true);
        PreferenceManager.removeValue("CURRENT_DATE");
        PreferenceManager.removeValue("GRACE_PERIOD_DATE");
        BoolUtils.setIsRetrieveResCalledFromHome(false);
        BoolUtils.setIsShowPickUpOnHome(false);
        BoolUtils.setIsShowExpressExitDialog(true);
        BoolUtils.setIsCurrentRentalServiceCalled(false);
        LocalyticsTracker.unRegisterLocalytics();
        UserPreferences.clearCustomerInfo();
        Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
        // NEW_TASK together with CLEAR_TASK drops every activity in the task. Back cannot return
        // to a signed-in screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void onSuccessResponse(Object data) {
        // Only a LogoutResponse leads to cleanup; any other payload, or null, returns at once.
        if (data == null || !(data instanceof LogoutResponse))
            return;

        dismissProgress();
        removeData();
    }

    private String getScreenTitle() {
        // The simple class name of the fragment in the container, such as EditAccountInfoFragment,
        // is mapped to a display name by AppUtil.getScreenName.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frame_edit_account_container);
        String className = fragment.getClass().getSimpleName();
        return AppUtil.getScreenName(className);
    }

    @Override
    public void onErrorResponse(Object error) {
        dismissProgress();
        // A failed logout call still clears local data. The flag is reset first, so a repeated
        // callback does not run the cleanup again.
        if (isLogoutServiceCalled) {
            isLogoutServiceCalled = false;
            removeData();
        }
    }

    @Override
    public void onFailureResponse(Throwable throwable) {
        dismissProgress();
        if (isLogoutServiceCalled) {
            isLogoutServiceCalled = false;
            removeData();
        }
    }

    @Override
    public void onCancelRequest() {
        // empty method
    }

    @Override
    public int getActivityLayout() {
        return R.layout.activity_edit_account;
    }

}
