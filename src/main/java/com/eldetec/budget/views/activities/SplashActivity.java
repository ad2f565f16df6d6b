/*
 * Shows the splash layout and leaves its startup logic to a SplashPresenter created through
 * onCreateActivityPresenter. The presenter reports back through loadHomeScreen, which opens
 * HomeActivity and finishes the splash so back can't return to it.
 */
package com.eldetec.budget.views.activities;

import android.content.Intent;
import android.os.Bundle;

import com.eldetec.budget.presenter.BaseActivityPresenter;
import com.eldetec.budget.presenter.SplashPresenter;
import com.eldetec.main.views.interfaces.ISplashView;
import com.budget.androidapp.R;

public class SplashActivity extends BaseActivity implements ISplashView
{
    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
    }

    @Override
    protected BaseActivityPresenter onCreateActivityPresenter()
    {
        return new SplashPresenter( this );
    }

    @Override
    public void loadHomeScreen()
    {
        start( HomeActivity.class );
        finish();
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data )
    {
        super.onActivityResult( requestCode, resultCode, data );

        // A cancelled result from any launched activity also leads to the home screen, ending the
        // splash the same way.
        if ( resultCode == RESULT_CANCELED )
        {
            start( HomeActivity.class );
            finish();
        }
    }

    @Override
    public int getActivityLayout()
    {
        return R.layout.activity_splash;
    }
}
