/*
 * Reservation search screen in HomeActivity for SearchReservationPresenter. Creating the presenter
 * first configures the host toolbar. After that the fragment turns presenter events into launches:
 * LoginActivity for sign-in, ReservationCompleteActivity for a found reservation flagged as coming
 * from search, and GetMoreActivity for an offer. Its menu carries a help item that opens
 * HelpActivity with referrer names, and any other item hides the keyboard.
 */
package com.eldetec.budget.views.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.annotation.Nullable;

import com.eldetec.budget.presenter.SearchReservationPresenter;
import com.eldetec.budget.views.activities.BaseActivity;
import com.eldetec.budget.views.activities.GetMoreActivity;
import com.eldetec.budget.views.activities.HelpActivity;
import com.eldetec.budget.views.activities.HomeActivity;
import com.eldetec.budget.views.activities.LoginActivity;
import com.eldetec.budget.views.activities.ReservationCompleteActivity;
import com.eldetec.main.constants.AppConstants;
import com.eldetec.main.models.responses.ReservationResponseDetails;
import com.eldetec.main.models.responses.getmore.GetMoreOfferResponse;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.ISearchReservationView;
import com.budget.androidapp.R;

public class SearchReservationFragment extends BaseFragment implements ISearchReservationView {

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_search_reservation;
    }
	
    /**
     * Every caller, including onCreateFragmentPresenter, gets the host cast to HomeActivity; a
     * different host fails the cast.
     */
    @Override
    protected BaseActivity getCurrentActivity() {
        return (HomeActivity) getActivity();
    }

    @Override
    public SearchReservationPresenter onCreateFragmentPresenter() {

        // Runs as the presenter is created, so the toolbar is configured before the presenter is
        // constructed; it needs an attached activity.
        getCurrentActivity().configureToolbar();
        return new SearchReservationPresenter(this);
    }

    @Override
    public void onClickSignIn() {

        start(LoginActivity.class);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the menu overrides below are never asked to build the menu.
        setHasOptionsMenu(true);
    }

    @Override
    public void onClickFindReservation(ReservationResponseDetails reservationResponseDetails) {

        Intent intent = new Intent(getCurrentActivity(), ReservationCompleteActivity.class);
        intent.putExtra("reservationresponse", reservationResponseDetails);
        // The flag marks this launch as coming from the search screen.
        intent.putExtra("isFromSearchReservation", true);
        startActivity(intent);
    }

    @Override
    public void openGetMoreScreen(GetMoreOfferResponse getMoreOfferResponse, String returnTime) {
        // Skipped while detached, since there is then no activity to build the Intent from.
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), GetMoreActivity.class);
            intent.putExtra(AppConstants.KEY_GET_MORE_RESPONSE, getMoreOfferResponse);
            intent.putExtra("returnTime", returnTime);
            startActivity(intent);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Cleared after super so only the menu_accounts_selection items remain.
        menu.clear();
        inflater.inflate(R.menu.menu_accounts_selection, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_help) {
            Intent mIntent = new Intent(getActivity(), HelpActivity.class);
            mIntent.putExtra("KeyReferrerScreenName", "SearchReservationsScreen");
            mIntent.putExtra("SCREEN NAME", "Search for Reservations");
            startActivity(mIntent);
            return true;

        } else {
            // Other items hide the keyboard and fall through to the default handler, which decides
            // the return value.
            UIUtil.hideSoftKeyboard(getActivity());
        }
        return super.onOptionsItemSelected(item);
    }
}
