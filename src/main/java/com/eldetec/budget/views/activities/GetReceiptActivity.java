package com.eldetec.budget.views.activities;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import com.eldetec.budget.presenter.BaseActivityPresenter;
import com.eldetec.budget.presenter.GetReceiptPresenter;
import com.eldetec.main.views.interfaces.IGetReceiptView;
import com.budget.androidapp.R;

/**
 * This screen lets the user get a receipt.
 */

public class GetReceiptActivity extends BaseActivity implements IGetReceiptView {

    /**
     * The presenter is returned to the base class without a local reference, since no method here
     * calls it.
     */
    @Override
    protected BaseActivityPresenter onCreateActivityPresenter() {
        return new GetReceiptPresenter(this);
    }

    @Override
    public int getActivityLayout() {
        return R.layout.activity_get_receipt;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_account_creation, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The assistance item opens HelpActivity tagged with this screen's referrer and title.
        // Every other item goes to the default handling.
        if (item.getItemId() == R.id.menu_assistance) {
            Intent intent = new Intent(GetReceiptActivity.this, HelpActivity.class);
            intent.putExtra("KeyReferrerScreenName", "GetReceiptScreen");
            intent.putExtra("SCREEN NAME", "Get Receipt");
            startActivity(intent);
            return true;
        } else
            return super.onOptionsItemSelected(item);
    }

    /**
     * This method is used to load the home screen in a new task.
     */
    @Override
    public void loadHomeScreen() {
        // Starting home with NEW_TASK and CLEAR_TASK removes every earlier screen, so back cannot
        // return to the receipt flow. finish closes this screen too.
        start(HomeActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        finish();
    }
}
