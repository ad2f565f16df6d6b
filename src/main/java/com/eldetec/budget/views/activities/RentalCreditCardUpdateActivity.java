package com.eldetec.budget.views.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.eldetec.budget.views.fragments.CreditCardInfoFragment;
import com.budget.androidapp.R;

/**
 * Changes the card that pays for an active rental. It hosts the card form with the intent's extras
 * (the rental under "rentalData") as its arguments; after the update the form closes this screen
 * with RESULT_OK and the new card number under "CREDIT_CARD_NUMBER".
 */
public class RentalCreditCardUpdateActivity extends BaseActivity {

    @Override
    public int getActivityLayout() {
        return R.layout.activity_rental_credit_card_update;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configureToolbar();
        setLightToolbar();
        if (savedInstanceState == null) {
            CreditCardInfoFragment creditCardInfoFragment = new CreditCardInfoFragment();
            creditCardInfoFragment.setArguments(getIntent().getExtras());
            replaceFragmentWithoutAnimation(creditCardInfoFragment, R.id.layout_container);
        }
    }

    /**
     * The card form's menu offers help and close; close leaves the card unchanged.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_assistance) {
            Intent intent = new Intent(this, HelpActivity.class);
            intent.putExtra("KeyReferrerScreenName", "RentalCreditCardUpdateScreen");
            intent.putExtra("SCREEN NAME", "Modify Credit Card");
            startActivity(intent);
            return true;
        } else if (item.getItemId() == R.id.menu_close) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
