package com.eldetec.budget.views.activities;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.eldetec.budget.views.fragments.HelpFragment;
import com.budget.androidapp.R;

/**
 * Customer assistance: the call-us list and app settings (HelpFragment), then legal pages over
 * it. Extras "KeyReferrerScreenName", "SCREEN NAME" and "rentalData" are read by the help
 * screen.
 */
public class HelpActivity extends BaseActivity {

    @Override
    public int getActivityLayout() {
        return R.layout.activity_help;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configureToolbar();
        isHomeBack(true);
        setLightToolbar();
        if (savedInstanceState == null) {
            replaceFragmentWithoutAnimation(new HelpFragment(), R.id.layout_container);
        }
    }

    /**
     * Opens a page over the current one; back returns to it.
     */
    public void replaceFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.layout_container, fragment)
                .addToBackStack(fragment.getClass().getSimpleName())
                .commit();
    }
}
