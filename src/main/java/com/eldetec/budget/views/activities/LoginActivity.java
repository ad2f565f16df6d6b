/*
 * Sign-in screen that puts a LoginFragment into the container and records a "Sign In" screen view.
 * On back, it finishes and, unless launched with the isFromAmazon extra set, first opens
 * HomeActivity.
 */
package com.eldetec.budget.views.activities;

import android.content.Intent;
import android.os.Bundle;

import com.eldetec.budget.views.fragments.LoginFragment;
import com.eldetec.main.analytics.GATracker;
import com.budget.androidapp.R;

public class LoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        replaceFragmentWithoutAnimation(new LoginFragment(), R.id.layout_container);
        GATracker.getInstance().trackScreen("Sign In");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // The extra defaults to false, so a missing extra sends the user to HomeActivity.
        if (getIntent() != null && getIntent().getBooleanExtra("isFromAmazon", false)) {
            // To close the current activity.
            finish();
        } else {
            startActivity(new Intent(this, HomeActivity.class));
            // To close the current activity.
            finish();
        }
    }


    @Override
    public int getActivityLayout() {
        return R.layout.activity_login;
    }
}
