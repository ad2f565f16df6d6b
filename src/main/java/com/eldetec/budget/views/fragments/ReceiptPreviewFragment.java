/*
 * Shows a receipt preview inside a HomeActivity, built by ReceiptPreviewPresenter. It turns on its
 * options menu and flags the host with isHomeBack(true) on every resume. The search-icon item
 * opens HelpActivity and sends one General analytics event whose label depends on whether the
 * presenter is on the receipt screen. The presenter's onShowReceipt callback opens
 * RentalReceiptActivity with the given bundle.
 */
package com.eldetec.budget.views.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.eldetec.budget.presenter.BaseFragmentPresenter;
import com.eldetec.budget.presenter.ReceiptPreviewPresenter;
import com.eldetec.budget.views.activities.HelpActivity;
import com.eldetec.budget.views.activities.HomeActivity;
import com.eldetec.budget.views.activities.RentalReceiptActivity;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.IReceiptPreviewView;
import com.budget.androidapp.R;

public class ReceiptPreviewFragment extends BaseFragment implements IReceiptPreviewView {

    private ReceiptPreviewPresenter mPresenter;

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_receipt_preview;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Called on every resume, not once in onCreate, so the menu is turned on again whenever
        // the fragment returns.
        setHasOptionsMenu(true);
        // The cast needs a HomeActivity host; the null check only covers a detached fragment.
        final HomeActivity currentActivity = (HomeActivity) getActivity();
        if (currentActivity != null) {
            currentActivity.isHomeBack(true);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
        inflater.inflate(R.menu.menu_search_icon, menu);
    }

    @Override
    public BaseFragmentPresenter onCreateFragmentPresenter() {
        this.mPresenter = new ReceiptPreviewPresenter(this);
        return this.mPresenter;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == com.rokt.roktsdk.R.id.search_mag_icon) {
            startActivity(new Intent(getActivity(), HelpActivity.class));
            // The label comes from the presenter's state: Receipt Preview when it reports the
            // receipt screen, otherwise Thank You.
            if (mPresenter.isLoadReceiptScreen()) {
                mPresenter.sendGATrackingForGeneral("Customer Assistance", "Receipt Preview");
            } else {
                mPresenter.sendGATrackingForGeneral("Customer Assistance", "Thank You");
            }
            return true;
        }
        // Reached only for items other than search, so the keyboard is hidden before the default
        // handling runs.
        UIUtil.hideSoftKeyboard(getActivity());
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onShowReceipt(Bundle bundle) {
        start(RentalReceiptActivity.class, bundle);
    }
}
