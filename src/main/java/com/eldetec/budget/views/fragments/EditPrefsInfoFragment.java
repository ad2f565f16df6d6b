/*
 * Shows the edit-preferences screen inside EditPrefInfoActivity with EditPrefsInfoPresenter. When
 * the presenter asks for a location, the fragment opens LocationSearchActivity with request code
 * 302, and the returned LocationDetails is handed to the presenter, which then redraws its
 * location selection.
 */
package com.eldetec.budget.views.fragments;

import android.content.Intent;

import com.eldetec.budget.presenter.BaseFragmentPresenter;
import com.eldetec.budget.presenter.EditPrefsInfoPresenter;
import com.eldetec.budget.views.activities.EditPrefInfoActivity;
import com.eldetec.budget.views.activities.LocationSearchActivity;
import com.eldetec.main.models.responses.locations.LocationDetails;
import com.eldetec.main.views.interfaces.IEditPrefsInfoView;
import com.budget.androidapp.R;

public class EditPrefsInfoFragment extends BaseFragment implements IEditPrefsInfoView {

    private EditPrefsInfoPresenter editPrefsInfoPresenter;

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_edit_prefs_info;
    }

    @Override
    public BaseFragmentPresenter onCreateFragmentPresenter() {
        editPrefsInfoPresenter = new EditPrefsInfoPresenter(this);
        return editPrefsInfoPresenter;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((EditPrefInfoActivity) getActivity()).isHomeBack(false);
    }

    @Override
    public void loadLocationSearchScreen() {
        Intent intent = new Intent(getActivity(), LocationSearchActivity.class);
        intent.putExtra("isFromPrefModel", true);
        // Started through the activity, so the result reaches the activity's onActivityResult;
        // this fragment's handler runs only if that activity forwards it.
        getActivity().startActivityForResult(intent, 302);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null intent, such as from a cancelled search, is ignored; the result code itself is
        // not checked.
        if (null == data) {
            return;
        }
        if (requestCode == 302) {
            LocationDetails locationDetails = data.getParcelableExtra("return_location");
            // Stores the location before initSelectLocView so the view is rebuilt from the new
            // value.
            editPrefsInfoPresenter.setLocationDetails(locationDetails);
            editPrefsInfoPresenter.initSelectLocView();
        }
    }
}
