/*
 * Entry point opened from a push notification. It hands the intent to Localytics, reads
 * NotificationData from the NOTIFICATION_DATA extra and routes by its type. Most types start
 * HomeActivity, EditAccountInfoActivity or SplashActivity and then finish this activity. Only
 * REMINDER_ANCILLARY_UPSELL stays here, adding a PurchaseAddonsFragment to the back stack. Back
 * from that single fragment leads to reservation confirmation or a fresh home task. A back-stack
 * listener re-runs the top fragment's onResume after each stack change.
 */
package com.eldetec.budget.views.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.eldetec.budget.notification.NotificationData;
import com.eldetec.budget.views.fragments.BaseFragment;
import com.eldetec.budget.views.fragments.PurchaseAddonsFragment;
import com.eldetec.main.models.responses.ReservationResponseDetails;
import com.budget.androidapp.R;
import com.localytics.android.Localytics;


public class NotificationsActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configureToolbar();


        // Extract the localytics campaign data from the intent.
        Localytics.handlePushNotificationOpened(getIntent());
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            // Missing extras pass null to loadScreen, which falls back to SplashActivity.
            loadScreen(bundle != null ? (NotificationData) bundle.get("NOTIFICATION_DATA") : null);

        } else {
            startActivity(new Intent(this, SplashActivity.class));
            finish();

        }

        getSupportFragmentManager().addOnBackStackChangedListener(getListener());


    }

    /**
     * After every back-stack change, calls onResume by hand on the BaseFragment now in the
     * container, so a fragment revealed again gets its resume logic. Non-BaseFragment content is
     * left alone.
     */
    private FragmentManager.OnBackStackChangedListener getListener() {
        FragmentManager.OnBackStackChangedListener result = new FragmentManager.OnBackStackChangedListener() {
            public void onBackStackChanged() {
                FragmentManager manager = getSupportFragmentManager();
                Fragment currentFragment = manager.findFragmentById(R.id.frame_notification_container);
                if (currentFragment instanceof BaseFragment) {
                    BaseFragment baseFragment = (BaseFragment) currentFragment;
                    baseFragment.onResume();
                }
            }
        };
        return result;
    }


    private void loadScreen(final NotificationData notificationData) {
        // Types are compared case-insensitively. Null data or an empty type goes to
        // SplashActivity.
        if (notificationData != null && !TextUtils.isEmpty(notificationData.getType())) {
            final String notificationType = notificationData.getType();
            if ("REMINDER_ANCILLARY_UPSELL".equalsIgnoreCase(notificationType)) {

                // The fragment receives the notification as a Parcelable argument under the same
                // key.
                Fragment fragment = new PurchaseAddonsFragment();
                Bundle bundle = new Bundle();
                bundle.putParcelable("NOTIFICATION_DATA", notificationData);
                fragment.setArguments(bundle);

                addFragment(fragment);
            } else if ("CREDIT_CARD_EXCEPTION".equalsIgnoreCase(notificationType)) {
                // Opens saved-credit-card editing for the notification's confirmation number,
                // flagged as an update coming from a push.
                Intent intent = new Intent(NotificationsActivity.this, EditAccountInfoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("KEY_EDIT_CC", "SAVED_CREDIT_CARD");
                bundle.putBoolean("isUpdateFromPush", true);
                bundle.putString("confirmationNumber", notificationData.getConfirmationNumber());
                intent.putExtras(bundle);
                startActivityForResult(intent,151);
                finish();
            } else if ("CURBSIDE_DROPOFF_OFFER".equalsIgnoreCase(notificationType)) {
                // These four types all open HomeActivity on tab 1 through setIntent. The curbside
                // and mid-rental types use FLAG_ACTIVITY_PREVIOUS_IS_TOP; the check-in end and
                // travel disruption types use FLAG_ACTIVITY_REORDER_TO_FRONT.
                setIntent(notificationData,Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
            } else if ("MIDRENTAL_ANCILLARY_UPSELL".equalsIgnoreCase(notificationType)) {
                setIntent(notificationData,Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
            } else if ("CHECKIN_END_NOTIFICATION".equalsIgnoreCase(notificationType)) {
                setIntent(notificationData,Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            } else if ("Travel_Disruption".equalsIgnoreCase(notificationType)) {
                setIntent(notificationData,Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

            } else if ("REMINDER".equalsIgnoreCase(notificationType)) {
                Intent intent = new Intent(NotificationsActivity.this, HomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("NOTIFICATION_DATA", notificationData);
                // Tab 0 only when both the confirmation number and the last name are non-empty. A
                // confirmation number with an empty last name gives tab 1.
                if (!TextUtils.isEmpty(notificationData.getConfirmationNumber()) && !TextUtils.isEmpty(notificationData.getLastName())) {
                    intent.putExtra("tab", 0);
                } else {
                    intent.putExtra("tab", 1);
                }
                startActivity(intent);
                finish();

            } else if ("RES_DISCOUNT_COUPON".equalsIgnoreCase(notificationType)) {
                Intent intent = new Intent(NotificationsActivity.this, HomeActivity.class);
                intent.putExtra("IS_FROM_PUSH", true);
                // The coupon extras are added only when non-empty, so HomeActivity sees them as
                // absent rather than blank.
                if (!TextUtils.isEmpty(notificationData.getBcd()))
                    intent.putExtra("BCD", notificationData.getBcd());
                if (!TextUtils.isEmpty(notificationData.getCouponCode()))
                    intent.putExtra("COUPON_CODE", notificationData.getCouponCode());
                startActivity(intent);
                finish();
            } else {
                // Unrecognised types are passed on to SplashActivity along with their data.
                Intent intent = new Intent(NotificationsActivity.this, SplashActivity.class);
                intent.putExtra("NOTIFICATION_DATA", notificationData);
                startActivity(intent);
                finish();
            }

        } else {
            startActivity(new Intent(this, SplashActivity.class));
            finish();
        }

    }

    /**
     * A private helper, not Activity.setIntent. It launches HomeActivity on tab 1 with the given
     * flags, replacing any existing flags, and finishes this activity.
     */
    private void setIntent(NotificationData notificationData, int flagActivityNewTask) {
        Intent intent = new Intent(NotificationsActivity.this, HomeActivity.class);
        intent.setFlags(flagActivityNewTask);
        intent.putExtra("tab", 1);
        intent.putExtra("NOTIFICATION_DATA", notificationData);
        startActivity(intent);
        finish();
    }

    @Override
    public int getActivityLayout() {
        return R.layout.activity_notification;
    }

    private void addFragment(Fragment fragment) {
        if (fragment != null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            // Each added fragment is pushed under its class name, which is what makes the
            // back-stack count in onBackPressed reach 1.
            fragmentTransaction.addToBackStack(fragment.getClass().getName());
            fragmentTransaction.add(R.id.frame_notification_container, fragment).commit();
        }
    }

    @Override
    public void onBackPressed() {
        Fragment fr = getSupportFragmentManager().findFragmentById(R.id.frame_notification_container);

        // Go back to their original location in the app
        if (fr != null && getSupportFragmentManager().getBackStackEntryCount() == 1) {
            // The only fragment this activity adds is PurchaseAddonsFragment, so the cast holds.
            // With a reservation response the user goes to the confirmation screen; otherwise they
            // go home.
            if (null != ((PurchaseAddonsFragment) fr).getReservationResponse()) {

                loadResConfirmScreen(((PurchaseAddonsFragment) fr).getReservationResponse());

            } else {
                loadHomeScreen();
            }
        } else {
            super.onBackPressed();
        }
    }

    private void loadHomeScreen() {
        // NEW_TASK with CLEAR_TASK makes HomeActivity the root of a fresh task, dropping earlier
        // screens.
        start(HomeActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        finish();
    }

    private void loadResConfirmScreen(ReservationResponseDetails reservationResponse) {
        Intent intent = new Intent(this, ReservationCompleteActivity.class);
        intent.putExtra("reservationresponse", reservationResponse);
        startActivity(intent);
        finish();
    }

    /**
     * Opens help tagged as coming from the notification screen.
     */
    private void loadHelpScreen() {
        Intent intent = new Intent(this, HelpActivity.class);
        intent.putExtra("KeyReferrerScreenName", "NotificationScreen");
        startActivity(intent);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_only_help, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        int id = item.getItemId();
        switch (id) {
            case R.id.menu_assistance:
                loadHelpScreen();
                return true;

            // The toolbar up button uses the same routing as a hardware back press.
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
