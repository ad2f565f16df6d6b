/*
 * Drives an activity's bottom navigation bar: onCreate finds the bar, registers this presenter as
 * its item-selection listener and restyles every item title with a font from the app's assets.
 * Each tap is forwarded by menu id to the matching callback on the IBottomNavigationView given to
 * the constructor.
 */
package com.eldetec.budget.presenter;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.MenuItem;

import com.eldetec.budget.BudgetApp;
import com.eldetec.budget.utils.CustomTypefaceSpan;
import com.eldetec.budget.views.activities.BaseActivity;
import com.eldetec.main.views.interfaces.IBottomNavigationView;
import com.budget.androidapp.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;

public class NavigationBarPresenter extends BaseActivityPresenter implements NavigationBarView.OnItemSelectedListener {

    private IBottomNavigationView mBottomNavigatorView;

    BottomNavigationView mBottomNavigation;

    /**
     * Package-private, so only classes in this package can create it; the view is also kept here
     * with its specific type for the tap callbacks.
     */
    NavigationBarPresenter(IBottomNavigationView mBottomNavigatorView) {
        super(mBottomNavigatorView);
        this.mBottomNavigatorView = mBottomNavigatorView;
    }

    @Override
    public void onCreate(BaseActivity activity, Bundle savedInstanceState){
        super.onCreate(activity, savedInstanceState);

        mBottomNavigation = (BottomNavigationView) findView(activity, R.id.bottom_navigation);

        // Listen to bottom navigation taps.
        mBottomNavigation.setOnItemSelectedListener(this);

        setBottomNavigationView();
    }


    private void setBottomNavigationView(){
        // The font is loaded from assets on every call; one span instance is then shared by all
        // titles, each wrapped in a new SpannableStringBuilder that the span covers from start to
        // end.
        Typeface iconFont = Typeface.createFromAsset(BudgetApp.getBudgetContext().getAssets(), "fonts/NunitoSans_SemiBold.ttf");
        CustomTypefaceSpan customTypefaceSpan = new CustomTypefaceSpan("", iconFont);
        for (int i = 0; i < mBottomNavigation.getMenu().size(); i++) {
            MenuItem item = mBottomNavigation.getMenu().getItem(i);
            SpannableStringBuilder spannableTitle = new SpannableStringBuilder(item.getTitle());
            spannableTitle.setSpan(customTypefaceSpan, 0, spannableTitle.length(), 0);
            item.setTitle(spannableTitle);
        }

    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_reserve:
                mBottomNavigatorView.onReserveClick();
                break;
            case R.id.action_rentals:
                mBottomNavigatorView.onRentalClick();
                break;
            case R.id.action_my_car:
                mBottomNavigatorView.onMyCarClick();
                break;
            case R.id.action_account:
                mBottomNavigatorView.onAccountClick();
                break;
        }
        // Returning true for every id, including ones outside the switch, makes the bar show the
        // tapped item as selected; unknown ids simply trigger no callback.
        return true;
    }

}
