/*
 * Activity with the home layout, the menu_accounts_selection menu and empty bottom-navigation
 * callbacks. The assistance item opens SettingsActivity, the close item is consumed without any
 * action, and other items go to the base class. showSnackBar displays a message with an action
 * button over the layout_container view.
 */
package com.eldetec.budget.views.activities;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.IBottomNavigationView;
import com.budget.androidapp.R;

public class NavigationBarActivity extends BaseActivity implements IBottomNavigationView {

    boolean showOptionMenu = false;
    boolean showMenuFaq = false;

    @Override
    public int getActivityLayout() {
        return R.layout.activity_home;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_accounts_selection, menu);
        MenuItem helpMenuItem = menu.findItem(R.id.menu_help);
        // Forces the help item visible, whatever its visibility in the menu resource.
        helpMenuItem.setVisible(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // Returning true marks the item handled, so nothing else reacts to close.
            case R.id.menu_close:
                return true;
            case R.id.menu_assistance:
                start(SettingsActivity.class);
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    public void onReserveClick() {

    }

    @Override
    public void onRentalClick() {

    }

    @Override
    public void onMyCarClick() {

    }

    @Override
    public void onAccountClick() {

    }

    public void showSnackBar(String message, String actionBtn) {
        // The snackbar is anchored to layout_container, which must exist in the inflated layout.
        final View containerView = findViewById(R.id.layout_container);

        UIUtil.showSnackBarWithAction(this, containerView, message, actionBtn);
    }
}
