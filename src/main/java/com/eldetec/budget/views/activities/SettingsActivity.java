package com.eldetec.budget.views.activities;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.eldetec.budget.views.fragments.SettingFragment;
import com.eldetec.budget.views.fragments.SettingSubFragment;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.FingerPrintUtils;
import com.budget.androidapp.R;

/**
 * App settings (fingerprint sign-in, version, sign out, legal pages), opened from the home
 * screen's assistance menu.
 */
public class SettingsActivity extends BaseActivity {

    @Override
    public int getActivityLayout() {
        return R.layout.activity_settings;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configureToolbar();
        isHomeBack(true);
        setLightToolbar();
        if (savedInstanceState == null) {
            replaceFragmentWithoutAnimation(new SettingFragment(), R.id.layout_container);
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

    /**
     * The legal row opens the legal pages (terms of use, copyright notices) in place of the
     * settings; back shows the settings again (SettingFragment's onResume shows their rows).
     */
    public void onLegalClick(View view) {
        hideView(R.id.settings);
        hideView(R.id.btn_logout);
        replaceFragment(new SettingSubFragment());
    }

    /**
     * Sign out is offered to a signed-in or recognised user, or one signed in with Amazon.
     */
    public void showLogout() {
        findViewById(R.id.btn_logout).setVisibility(AppUtil.isUserAuthOrRecognized()
                || AppUtil.isLoginWithAmazon() ? View.VISIBLE : View.GONE);
    }

    /**
     * The fingerprint sign-in row shows when the device supports it and the user is known.
     */
    public void showFingerPrint() {
        findViewById(R.id.settings).setVisibility(FingerPrintUtils.isFingerPrintSupported(this)
                && AppUtil.isUserAuthOrRecognized() ? View.VISIBLE : View.GONE);
    }
}
