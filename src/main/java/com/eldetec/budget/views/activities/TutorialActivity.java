/*
 * Tutorial screen whose presenter decides where the user goes next: to login, with a flag marking
 * the tutorial as the source, or straight to home. Both routes finish this activity, so Back does
 * not return to the tutorial.
 */
package com.eldetec.budget.views.activities;

import android.content.Intent;

import com.eldetec.budget.presenter.BaseActivityPresenter;
import com.eldetec.budget.presenter.TutorialPresenter;
import com.eldetec.main.views.interfaces.ITutorialView;
import com.budget.androidapp.R;

public class TutorialActivity extends BaseActivity implements ITutorialView {

    @Override
    protected BaseActivityPresenter onCreateActivityPresenter() {
        return new TutorialPresenter(this);
    }

    @Override
    public int getActivityLayout() {
        return R.layout.activity_tutorial;
    }

    @Override
    public void loadLoginScreen() {
        Intent intentWelcome = new Intent(this, LoginActivity.class);
        intentWelcome.putExtra("isFromTutorial", true);
        startActivity(intentWelcome);
        finish();
    }

    @Override
    public void loadHomeScreen() {
        start(HomeActivity.class);
        finish();
    }
}
