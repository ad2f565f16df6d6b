/*
 * Hosts the account sign-up flow in a single fragment container, picking the first screen in
 * onCreate from intent flags and, for a signed-in or recognized user, from which parts of the
 * stored customer profile are still missing. Fragments then call the public replaceFragment with a
 * step index to move on. The driver licence, coverage and terms steps are added on top of the
 * current screen, while the other steps replace it, and each of these transactions goes on the
 * back stack. onBackPressed lets a registered listener take over first, and otherwise walks the
 * four-step card wizard backwards by fragment type, keeping the toolbar title and progress bar in
 * step. Anonymous profile data is cleared on create, on destroy and when the offline flow is
 * abandoned.
 */
package com.eldetec.budget.views.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.eldetec.budget.views.dialogs.CustomAlertDialog;
import com.eldetec.budget.views.dialogs.CustomSignUpDialog;
import com.eldetec.budget.views.fragments.AcctCreationConfirmationFragment;
import com.eldetec.budget.views.fragments.AcctCreationTermsConditionsFragment;
import com.eldetec.budget.views.fragments.CoverageProtectionFragment;
import com.eldetec.budget.views.fragments.CreditCardInfoFragment;
import com.eldetec.budget.views.fragments.DriverLicenseFragment;
import com.eldetec.budget.views.fragments.SignUpOfflineActivateFragment;
import com.eldetec.budget.views.fragments.SignUpOfflineConsentFragment;
import com.eldetec.budget.views.fragments.SignUpOfflineOneFragment;
import com.eldetec.budget.views.fragments.SignUpOfflineReviewFragment;
import com.eldetec.budget.views.fragments.SignUpOfflineTwoFragment;
import com.eldetec.budget.views.fragments.SignUpWithoutWizardFragment;
import com.eldetec.main.constants.AppConstants;
import com.eldetec.main.models.responses.CreateProfileResponse;
import com.eldetec.main.models.responses.CustomerProfileData;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.LogUtil;
import com.eldetec.main.views.models.DialogData;
import com.eldetec.main.views.models.ProfileData;
import com.budget.androidapp.R;

public class SignUpActivity extends BaseActivity
{
    /**
     * Used as the log tag and as the fragment-manager tag for every dialog shown here.
     */
    private final static String TAG = SignUpActivity.class.getSimpleName();

    /**
     * Intent extras captured in onCreate and handed unchanged to the activation and offline
     * first-step fragments; stays null when the intent carries no extras.
     */
    private Bundle bundle;
    /**
     * Read from the "ActivationScreen" extra and checked before isOfflineAccount, so activation
     * wins when both flags are set.
     */
    private boolean isActivationFlow;

    /**
     * Step indicator. It can be null if the layout lacks the view, which is why setSignUpProgress
     * and hideProgressBar check it first.
     */
    private ProgressBar mProgressBar;

    private boolean isOfflineAccount;

    /**
     * When set, onBackPressed hands all back handling to it and skips the built-in step
     * navigation. It is cleared in onDestroy so the activity stops holding whatever registered it.
     */
    private OnBackPressedListener onBackPressedListener;

    /**
     * Implemented by screens that need their own back handling, and registered through
     * setOnBackPressedListener.
     */
    public interface OnBackPressedListener
    {
        void onBackPressed();
    }

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        // Left-slide entry animation; the default back path in onBackPressed plays the matching
        // right-slide.
        overridePendingTransition( R.anim.trans_left_in, R.anim.trans_left_out );

        setContentView( R.layout.activity_sign_up );

        // Anonymous profile data is cleared before any fragment is built, so each visit starts
        // without partial entries from an earlier one.
        AppUtil.removeProfileDataOfAnonymous();

        configureToolbar();

        mProgressBar = findViewById( R.id.progress_bar );

        // Every branch below assigns a fragment before addFragment uses it.
        Fragment fragment = null;
        if ( getIntent() != null )
        {
            bundle = getIntent().getExtras();
            isActivationFlow = getIntent().getBooleanExtra( "ActivationScreen", false );
            isOfflineAccount = getIntent().getBooleanExtra( "OfflineAccount", false );
        }

        // Order of checks: activation screen first, then the offline flow, else the online wizard.
        if ( isActivationFlow )
        {
            fragment = new SignUpOfflineActivateFragment();
            fragment.setArguments( bundle );
        }
        else if ( isOfflineAccount )
        {
            // The offline screens have no step bar, so it is hidden before the first one appears.
            hideProgressBar();
            fragment = new SignUpOfflineOneFragment();
            fragment.setArguments( bundle );
        }
        else
        {
           /* Profile data should start clean */
            ProfileData.getInstance().reset();

            // A known user resumes at the first missing piece of the stored profile. For example,
            // a customer with card details but no driver licence gives 1 and opens
            // DriverLicenseFragment. Anyone else gets the form without the wizard.
            if ( AppUtil.isUserAuthOrRecognized() )
            {
                switch ( this.checkUserProfile() )
                {
                    case 1:
                        fragment = new DriverLicenseFragment();
                        break;
                    case 2:
                        fragment = new CoverageProtectionFragment();
                        break;
                    case 3:
                        fragment = new AcctCreationTermsConditionsFragment();
                        break;
                    default:
                        // Covers result 0, which means no customer or no card. It also covers a
                        // complete profile with preferred membership, since checkUserProfile
                        // returns 0 then too, so that user lands on CreditCardInfoFragment.
                        fragment = new CreditCardInfoFragment();
                }
            }
            else
            {
                fragment = new SignUpWithoutWizardFragment();
            }

            // The online screens get an empty Bundle, not the intent extras.
            fragment.setArguments( new Bundle() );
        }
        addFragment( fragment );
    }

    /* Returns the first incomplete sign up step: 0 card, 1 driver licence, 2 coverages, 3 terms */
    private int checkUserProfile()
    {
        // Stays 0 when no customer is loaded. The checks run in order and the first missing piece
        // wins; coverages count as missing when null or empty, and 3 means everything is present
        // but the member isn't preferred.
        int type = 0;
        if ( CustomerProfileData.getInstance().getCustomer() != null )
        {
            if ( CustomerProfileData.getInstance().getCustomer().getCardDetails() == null )
            {
                type = 0;
            }
            else if ( CustomerProfileData.getInstance().getCustomer().getDriversLicense() == null )
            {
                type = 1;
            }
            else if ( CustomerProfileData.getInstance().getCustomer().getCoverages() == null || CustomerProfileData.getInstance().getCustomer().getCoverages().isEmpty() )
            {
                type = 2;
            }
            else if ( !CustomerProfileData.getInstance().getCustomer().getMembershipDetails().getPreferredMember() )
            {
                type = 3;
            }
        }
        return type;
    }

    private void addFragment( Fragment fragment )
    {
        // A plain add with no back-stack entry, so this first screen is the root; pressing back
        // from it falls to the activity's own handling.
        getSupportFragmentManager().beginTransaction()
                .add( R.id.frame_sign_up_container, fragment )
                .commit();
    }

    /**
     * Maps a step index to a new fragment. The driver, coverage and terms cases add over the
     * current screen and return early, and all other cases fall through to a replace. The bundle
     * may be null, as when the anonymous dialog opens the activation step.
     */
    public void replaceFragment( AppConstants.SIGN_UP_FRAGMENT_INDEX type, Bundle bundle )
    {
        Fragment fragment = null;

        switch ( type )
        {
            case ACC_CRT_WIZARD:
                fragment = new SignUpWithoutWizardFragment();
                break;
            case ACC_CRT_CREDIT_CARD:
                fragment = new CreditCardInfoFragment();
                fragment.setArguments( bundle );
                break;
            case ACC_CRT_DRIVER:
                fragment = new DriverLicenseFragment();
                fragment.setArguments( bundle );
                // Added rather than replaced, so the previous step's fragment stays underneath and
                // popping the back stack reveals it again.
                addFragmentWithBackStack( fragment );
                return;
            case ACC_CRT_PROTECTION_COVERAGES:
                fragment = new CoverageProtectionFragment();
                fragment.setArguments( bundle );
                addFragmentWithBackStack( fragment );
                return;
            case ACC_CRT_TERMS_CONDITIONS:
                fragment = new AcctCreationTermsConditionsFragment();
                fragment.setArguments( bundle );
                addFragmentWithBackStack( fragment );
                return;
            case ACC_CRT_CONFIRMATION:
                fragment = new AcctCreationConfirmationFragment();
                break;
            case ACC_OFFLINE_STEP_1:
                // The offline flow starts without the step bar, matching the offline branch in
                // onCreate.
                hideProgressBar();
                fragment = new SignUpOfflineOneFragment();
                break;
            case ACC_OFFLINE_STEP_2:
                fragment = new SignUpOfflineTwoFragment();
                break;
            case ACC_OFFLINE_REVIEW:
                fragment = new SignUpOfflineReviewFragment();
                break;
            case ACC_OFFLINE_CONSENT:
                fragment = new SignUpOfflineConsentFragment();
                break;
            case ACC_OFFLINE_ACTIVATE:
                fragment = new SignUpOfflineActivateFragment();
                break;
        }

        // Arguments for the fall-through cases; the credit-card case sets the same bundle twice.
        fragment.setArguments( bundle );

        replaceFragment( fragment );
    }

    /**
     * Replace with fade animations, recorded on the back stack so a pop restores the screen it
     * replaced.
     */
    private void replaceFragment( Fragment fragment )
    {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations( android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out );
        fragmentTransaction.replace( R.id.frame_sign_up_container, fragment );
        fragmentTransaction.addToBackStack( null );
        fragmentTransaction.commit();
    }

    /**
     * Same animations and back-stack entry as replaceFragment, but it adds, leaving the old
     * fragment in the container beneath.
     */
    private void addFragmentWithBackStack(Fragment fragment)
    {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations( android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out );
        fragmentTransaction.add( R.id.frame_sign_up_container, fragment );
        fragmentTransaction.addToBackStack( null );
        fragmentTransaction.commit();
    }

    public void setOnBackPressedListener( OnBackPressedListener listener )
    {
        this.onBackPressedListener = listener;
    }

    @Override
    protected void onDestroy()
    {
        // Drops the listener and clears anonymous data again, so nothing half-entered outlives the
        // activity.
        onBackPressedListener = null;
        AppUtil.removeProfileDataOfAnonymous();
        super.onDestroy();
    }

    @Override
    public void onBackPressed()
    {

        // A registered listener takes priority over all the step handling below.
        if ( onBackPressedListener != null )
        {
            onBackPressedListener.onBackPressed();
        }
        else if ( getSupportFragmentManager().findFragmentById( R.id.frame_sign_up_container ) instanceof AcctCreationTermsConditionsFragment )
        {
            // popBackStackImmediate is true only when there was an entry to pop; then a fresh
            // previous-step screen is shown with matching title and progress. For example, back
            // from terms gives title step 3 of 4, progress 60 and a new
            // CoverageProtectionFragment. With nothing to pop, the terms screen was the root from
            // onCreate, so the activity finishes.
            if ( getSupportFragmentManager().popBackStackImmediate() )
            {
                setToolbarTitle( getResources().getString( R.string.title_step_3_of_4 ) );
                setSignUpProgress( 3 );
                isHomeBack( true );
                replaceFragment( new CoverageProtectionFragment() );
            }
            else
            {
                finish();
            }
        }
        else if ( getSupportFragmentManager().findFragmentById( R.id.frame_sign_up_container ) instanceof CoverageProtectionFragment )
        {
            if ( getSupportFragmentManager().popBackStackImmediate() )
            {
                setToolbarTitle( getResources().getString( R.string.title_step_2_of_4 ) );
                setSignUpProgress( 2 );
                isHomeBack( true );
                replaceFragment( new DriverLicenseFragment() );
            }
            else
            {
                finish();
            }
        }
        else if ( getSupportFragmentManager().findFragmentById( R.id.frame_sign_up_container ) instanceof DriverLicenseFragment )
        {
            if ( getSupportFragmentManager().popBackStackImmediate() )
            {
                setToolbarTitle( getResources().getString( R.string.title_step_1_of_4 ) );
                setSignUpProgress( 1 );
                isHomeBack( false );
                replaceFragment( new CreditCardInfoFragment() );
            }
            else
            {
                finish();
            }
        }
        else if ( getSupportFragmentManager().findFragmentById( R.id.frame_sign_up_container ) instanceof CreditCardInfoFragment )
        {
            // Back on the card step is only logged; the activity stays open.
            LogUtil.i( TAG, "back pressed on credit card" );
        }
        else
        {
            // Any other screen gets the default back handling.
            super.onBackPressed();
            /* Animate Transition backwards */
            overridePendingTransition( R.anim.trans_right_in, R.anim.trans_right_out );
        }
    }

    @Override
    public int getActivityLayout()
    {
        return R.layout.activity_sign_up;
    }

    @Override
    public boolean onCreateOptionsMenu( Menu menu )
    {
        getMenuInflater().inflate( R.menu.menu_confirm_selection, menu );
        return true;
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item )
    {
        // The assistance item opens HelpActivity with the referrer and the current screen name.
        // Other items go to the fragment in the container and its result is returned; only an
        // empty container reaches super.
        if ( item.getItemId() == R.id.menu_assistance )
        {
            Intent intent = new Intent( this, HelpActivity.class );
            intent.putExtra( "KeyReferrerScreenName", "SignUpScreen" );
            intent.putExtra( "SCREEN NAME", getScreenTitle() );
            startActivity( intent );
            return true;
        }
        else
        {
            Fragment fragment = this.getSupportFragmentManager().findFragmentById( R.id.frame_sign_up_container );

            if ( fragment != null )
            {
                return fragment.onOptionsItemSelected( item );
            }
        }
        return super.onOptionsItemSelected( item );
    }

    /**
     * Shows a dialog the user can't cancel. No just dismisses it. Yes clears anonymous data and
     * then finishes when wizardBundle is null, or else switches to the wizard-less form with that
     * bundle.
     */
    public void abandonOfflineSignUpFlowDialog( String title, String message, final Bundle wizardBundle )
    {
        final CustomAlertDialog customAlertDialog = new CustomAlertDialog();

        DialogData dialogData = new DialogData();

        dialogData.setCancelable( false );
        dialogData.setTitle( title );

        dialogData.setMessage( message );

        dialogData.setNegativeBtnText( getString( R.string.txt_alert_no ) );
        dialogData.setNegativeClick( new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                customAlertDialog.dismiss();
            }
        } );


        dialogData.setPositiveBtnText( getString( R.string.txt_alert_yes ) );
        dialogData.setPositiveClick( new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                customAlertDialog.dismiss();
                AppUtil.removeProfileDataOfAnonymous();
                if ( wizardBundle == null )
                {
                    finish();
                }
                else
                {
                    replaceFragment( AppConstants.SIGN_UP_FRAGMENT_INDEX.ACC_CRT_WIZARD, wizardBundle );
                }
            }
        } );

        customAlertDialog.setCustomDialogData( dialogData );

        customAlertDialog.show( getSupportFragmentManager(), TAG );
    }

    /**
     * Each step is worth 20, so step 1 gives 20 and step 3 gives 60 of 100. This also re-shows a
     * bar that hideProgressBar had hidden.
     */
    public void setSignUpProgress( int step )
    {
        if ( mProgressBar != null )
        {
            mProgressBar.setVisibility( View.VISIBLE );

            mProgressBar.setProgress( 20 * step );
            mProgressBar.setMax( 100 );
        }
    }

    /**
     * Anonymous close dialog. It shows the membership id and username from CreateProfileResponse,
     * or empty strings when there is none, and OK opens the offline activation step with null
     * arguments.
     */
    private void setAnonymousUserDialogData( int currentSection )
    {
        final CustomSignUpDialog customSignUpDialog = new CustomSignUpDialog();
        String wizardNumber;
        String username;
        CreateProfileResponse createProfileResponse = CreateProfileResponse.getCreateProfileResponse();
        wizardNumber = createProfileResponse != null ? createProfileResponse.getMembershipId() : "";
        username = createProfileResponse != null ? createProfileResponse.getUsername() : "";
        DialogData dialogData = new DialogData();

        dialogData.setCancelable( true );
        dialogData.setProgressValue( currentSection );
        dialogData.setShowProgressAnimation( true );
        dialogData.setUserName( username );
        dialogData.setWizardNumber( wizardNumber );
        // currentSection is formatted into the title string.
        dialogData.setTitle( getString( R.string.txt_decline_exp_pref_android, currentSection ) );
        dialogData.setMessage( getString( R.string.txt_finish_sign_up_flow_message ) );
        dialogData.setPositiveBtnText( getString( R.string.txt_btn_ok ) );
        dialogData.setPositiveClick( new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                customSignUpDialog.dismiss();
                replaceFragment( AppConstants.SIGN_UP_FRAGMENT_INDEX.ACC_OFFLINE_ACTIVATE, null );
            }
        } );

        customSignUpDialog.setCustomAlertDialog( dialogData );

        customSignUpDialog.show( getSupportFragmentManager(), TAG );
    }

    /**
     * Signed-in close dialog saying progress is saved; OK dismisses it and finishes the activity.
     */
    private void setAuthenticatedUserDialogData( int currentProgress )
    {
        final CustomSignUpDialog customSignUpDialog = new CustomSignUpDialog();

        DialogData dialogData = new DialogData();

        dialogData.setCancelable( true );
        dialogData.setProgressValue( currentProgress );
        dialogData.setShowProgressAnimation( true );
        dialogData.setTitle( getString( R.string.txt_progress_saved_title ) );
        dialogData.setMessage( getString( R.string.txt_progress_saved_message ) );

        dialogData.setPositiveBtnText( getString( R.string.txt_btn_ok ) );
        dialogData.setPositiveClick( new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                customSignUpDialog.dismiss();
                finish();
            }
        } );
        customSignUpDialog.setCustomAlertDialog( dialogData );
        customSignUpDialog.show( getSupportFragmentManager(), TAG );
    }

    /**
     * Picks the dialog by auth state, passing the same value as the dialog's progress.
     */
    public void closeSignUpFlowDialog( final int currentProgress )
    {
        if ( AppUtil.isUserAuthOrRecognized() )
        {
            setAuthenticatedUserDialogData( currentProgress );
        }
        else
        {
            setAnonymousUserDialogData( currentProgress );
        }
    }

    private void hideProgressBar()
    {
        if ( mProgressBar != null )
            mProgressBar.setVisibility( View.GONE );
    }

    /**
     * Card and coverage fragments map to fixed names with a "1" suffix, and any other fragment
     * uses its simple class name. The result goes through AppUtil.getScreenName for the help
     * screen.
     */
    private String getScreenTitle()
    {
        String screenName;

        Fragment fragment = this.getSupportFragmentManager().findFragmentById( R.id.frame_sign_up_container );

        if ( fragment instanceof CreditCardInfoFragment )
        {
            screenName = "CreditCardInfoFragment1";
        }
        else if ( fragment instanceof CoverageProtectionFragment )
        {
            screenName = "CoverageProtectionFragment1";
        }
        else
        {
            screenName = fragment.getClass().getSimpleName();
        }

        return AppUtil.getScreenName( screenName );
    }
}
