/*
 * Shows the terms layout backed by a TermsAndConditionPresenter, with a fixed orientation and a
 * toolbar only when the launching intent supplies a title. The menu's assistance item opens
 * HelpActivity, and every other item goes to the base class.
 */
package com.eldetec.budget.views.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.eldetec.budget.presenter.BaseActivityPresenter;
import com.eldetec.budget.presenter.TermsAndConditionPresenter;
import com.budget.androidapp.R;

public class TermsAndConditionActivity extends BaseActivity
{
    @Override
    protected BaseActivityPresenter onCreateActivityPresenter()
    {
        return new TermsAndConditionPresenter( this );
    }

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        // NOSENSOR ignores the orientation sensor, so turning the device doesn't rotate this
        // screen.
        setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_NOSENSOR );

        overridePendingTransition( R.anim.trans_left_in, R.anim.trans_left_out );
        configureToolbar();
        // Without a "toolbarTitle" extra the whole toolbar is hidden, not just left untitled.
        if ( getIntent().hasExtra( "toolbarTitle" ) )
        {
            setToolbarTitle( getIntent().getStringExtra( "toolbarTitle" ) );
        }
        else
        {
            hideView( R.id.toolbar );
        }

    }

    @Override
    public int getActivityLayout()
    {
        return R.layout.activity_terms_and_condition;
    }

    @Override
    public boolean onCreateOptionsMenu( Menu menu )
    {
        getMenuInflater().inflate( R.menu.menu_account_creation, menu );
        return true;
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item )
    {
        if ( item.getItemId() == R.id.menu_assistance )
        {
            // Opened without the referrer or screen-name extras that the sign-up screen sends.
            startActivity( new Intent( this, HelpActivity.class ) );
            return true;
        }
        return super.onOptionsItemSelected( item );
    }


}
