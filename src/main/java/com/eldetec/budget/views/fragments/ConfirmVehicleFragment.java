/*
 * Shows the vehicle confirmation step and keeps its presenter in a field so that the callbacks can
 * reach it. The presenter can open credit-card editing for a result. When that screen returns with
 * request code 151, the presenter's early-checkout service call runs unless a shared flag records
 * that the user came back from editing. The toolbar item that matches the checked id opens help.
 */
package com.eldetec.budget.views.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.eldetec.budget.presenter.ConfirmVehiclePresenter;
import com.eldetec.budget.views.activities.EditAccountInfoActivity;
import com.eldetec.budget.views.activities.HelpActivity;
import com.eldetec.main.constants.BoolUtils;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.IConfirmVehicleView;
import com.budget.androidapp.R;

public class ConfirmVehicleFragment extends BaseFragment implements IConfirmVehicleView {
    private ConfirmVehiclePresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_confirm_vehicle;
    }

    @Override
    public ConfirmVehiclePresenter onCreateFragmentPresenter() {
        // The presenter is kept in this field as well as returned, because the menu and result
        // handlers call it directly.
        presenter = new ConfirmVehiclePresenter(this);
        return presenter;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // super runs before clear, so anything it adds is removed and only the search-icon menu
        // remains.
        menu.clear();
        inflater.inflate(R.menu.menu_search_icon, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == com.rokt.roktsdk.R.id.search_mag_icon) {
            Intent help = new Intent(getActivity(), HelpActivity.class);
            presenter.trackGAForCustomerAssistance();
            startActivity(help);
            return true;
        }
        // Every other item hides the soft keyboard before the default handling runs.
        UIUtil.hideSoftKeyboard(getActivity());
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void loadCreditCardProfileUpdate() {
        Intent intent = new Intent(getActivity(), EditAccountInfoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("KEY_EDIT_CC", "SAVED_CREDIT_CARD");
        intent.putExtras(bundle);
        startActivityForResult(intent, 151);
    }

    @Override
    public void loadAddCoveragesActivity(Intent intent) {
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For example, code 151 with RESULT_CANCELED and the flag false calls the service. With
        // the flag true, the service is skipped and the flag is reset to false. That reset happens
        // for any request code.
        if ((requestCode == 151) && (resultCode == Activity.RESULT_OK || resultCode == Activity.RESULT_CANCELED) && !BoolUtils.isFromEditAccountBack()) { //Resulted OK means CC is updated, Resulted Back shows we clicked Back and not update
            presenter.callEarlyCheckoutReadyLineService();
        } else if (BoolUtils.isFromEditAccountBack()) {
            BoolUtils.setIsFromEditAccountBack(false);
        }
    }
}
