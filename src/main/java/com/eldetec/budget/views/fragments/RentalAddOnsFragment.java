/*
 * Shows the purchase add-ons screen in HomeActivity with RentalAddOnsPresenter as its logic, and
 * starts whatever Intent the presenter hands back for a web view. On each resume it requests an
 * options menu holding only the help icon; that icon opens HelpActivity, while any other item
 * hides the keyboard before default handling.
 */
package com.eldetec.budget.views.fragments;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.eldetec.budget.presenter.BaseFragmentPresenter;
import com.eldetec.budget.presenter.RentalAddOnsPresenter;
import com.eldetec.budget.views.activities.HelpActivity;
import com.eldetec.budget.views.activities.HomeActivity;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.IRentalAddOnsView;
import com.budget.androidapp.R;

public class RentalAddOnsFragment extends BaseFragment implements IRentalAddOnsView {

    @Override
    public int getFragmentLayout() {

        return R.layout.fragment_purchase_addons;
    }

    @Override
    public BaseFragmentPresenter onCreateFragmentPresenter() {

        return new RentalAddOnsPresenter(this);
    }


    @Override
    public void onResume() {

        super.onResume();
        // The cast needs the host to be an attached HomeActivity whenever onResume runs.
        setHasOptionsMenu(true);
        ((HomeActivity) getActivity()).isHomeBack(true);


    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
        inflater.inflate(R.menu.menu_search_icon, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.search_mag_icon) {
            startActivity(new Intent(getActivity(), HelpActivity.class));
            return true;
        } else {
            UIUtil.hideSoftKeyboard(getActivity());
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void loadWebViewScreen(Intent mIntent) {
        // The presenter builds the Intent, so its target and extras are decided there.
        startActivity(mIntent);
    }
}
