/*
 * Hosts OTPValidationFragment for one-time-code entry, passing the launching intent's extras to it
 * as arguments. onCreate applies a slide-in transition, sets the layout and toolbar with the
 * home-back button turned off, and draws behind the status bar. Back sets RESULT_CANCELED. The
 * assistance item opens help with the SignUpScreen referrer, and any other item finishes the
 * activity.
 */
package com.eldetec.budget.views.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.eldetec.budget.views.fragments.OTPValidationFragment;
import com.eldetec.main.utils.AppUtil;
import com.budget.androidapp.R;

public class OTPValidationActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The enter transition is overridden at the start of onCreate, before the content is set.
        overridePendingTransition(R.anim.trans_left_in,
                R.anim.trans_left_out);
        setContentView(R.layout.activity_otp_validation);
        configureToolbar();
        isHomeBack(false);
        AppUtil.drawBehindStatusBar(getWindow(), this);
        Fragment otpFragment = new OTPValidationFragment();
        if (getIntent() != null) {
            // Extras may be null, in which case the fragment gets no arguments.
            otpFragment.setArguments(getIntent().getExtras());
        }
        addFragment(otpFragment);

    }

    private void addFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Added without a back stack entry, so back leaves the activity rather than removing the
        // fragment.
        fragmentTransaction.add(R.id.frame_otp_container, fragment).commit();
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
        setResult(RESULT_CANCELED);

    }

    @Override
    public int getActivityLayout() {
        return R.layout.activity_otp_validation;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_confirm_selection, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        int id = menuItem.getItemId();

        if (id == R.id.menu_assistance) {
            Intent intent = new Intent(this, HelpActivity.class);
            intent.putExtra("KeyReferrerScreenName", "SignUpScreen");
            startActivity(intent);
        } else {
            // Every item other than assistance, including the toolbar home button, finishes the
            // activity. The method always returns true, so the base class never sees a menu item.
            finish();
        }
        return true;
    }

}
