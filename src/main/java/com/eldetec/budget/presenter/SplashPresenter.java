/*
 * Starts the app from the splash screen. When mock mode is enabled, it shows a mock-environment
 * dialog with this presenter as callback; otherwise it clears mock settings and schedules the home
 * screen. In both cases it then removes anonymous profile data, refreshes the home background when
 * due, sets static first-run flags and starts a service.
 */
package com.eldetec.budget.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;

import com.eldetec.budget.utils.HomeScreenBgUtil;
import com.eldetec.budget.views.activities.BaseActivity;
import com.eldetec.budget.views.dialogs.MockEnvironmentDialog;
import com.eldetec.main.constants.AppConstants;
import com.eldetec.main.network.services.OnClearFromRecentService;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.ForegroundUtil;
import com.eldetec.main.utils.MockUtil;
import com.eldetec.main.views.interfaces.ISplashView;

public class SplashPresenter extends BaseActivityPresenter {

    private ISplashView mSplashView;

    public SplashPresenter(ISplashView splashView) {
        super(splashView);
        mSplashView = splashView;
    }

    @Override
    public void onCreate(BaseActivity baseActivity, Bundle savedInstanceState) {
        DisplayMetrics metrics = new DisplayMetrics();
        baseActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        super.onCreate(baseActivity, savedInstanceState);
        if (MockUtil.isMockEnable()) {
            MockEnvironmentDialog mockEnvironmentDialog = new MockEnvironmentDialog();
            // In the mock branch the home screen is not scheduled here; the dialog receives this
            // presenter through setCallBack.
            mockEnvironmentDialog.setCallBack(baseActivity, this);
            mockEnvironmentDialog.show(baseActivity.getSupportFragmentManager(), "TAG");
        } else {
            MockUtil.clearMockPreferences();
            onAfterSplash();
        }
        AppUtil.removeProfileDataOfAnonymous();
        HomeScreenBgUtil homeScreenBgUtil = new HomeScreenBgUtil(baseActivity);
        // The background task runs only when checkForSevenDays returns true.
        if(homeScreenBgUtil.checkForSevenDays()){
            homeScreenBgUtil.execute();
        }
        // These static flags are reset on every splash, whichever branch ran.
        AppConstants.KEY_IS_FROM_SPLASH = true;
        AppConstants.KEY_IS_FIRST_TIME_ACCOUNT = true;
        AppConstants.KEY_IS_FIRST_TIME_RENTAL = true;

        baseActivity.startService(new Intent(baseActivity, OnClearFromRecentService.class));

    }

   public void onAfterSplash() {
        // A Handler created without arguments posts to the looper of the thread it is created on,
        // the calling thread here. The permission flag is set before the home screen loads one
        // second (1000 ms) later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ForegroundUtil.askLocationPermission = true;
                mSplashView.loadHomeScreen();
            }
        }, 1000);

    }
}
