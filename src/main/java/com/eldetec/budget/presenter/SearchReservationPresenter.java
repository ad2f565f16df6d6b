/*
 * Drives a reservation lookup screen. It checks that a confirmation number and last name were
 * entered, sends a retrieve request, and records each successful lookup in a recent-search list
 * kept in preferences. It then either passes the reservation details to the view or, when the
 * activity was launched with the isFromGetMoreModal extra, starts a second offer request whose
 * result opens another screen. onCreate finds the views and attaches listeners before onResume
 * fills the fields and loads the recent list. The recent list is saved oldest first and held in
 * memory newest first.
 */
package com.eldetec.budget.presenter;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eldetec.budget.views.activities.BaseActivity;
import com.eldetec.budget.views.activities.HomeActivity;
import com.eldetec.budget.views.adapters.RecentReservationSearchAdapter;
import com.eldetec.budget.views.fragments.SearchReservationFragment;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.database.PreferenceManager;
import com.eldetec.main.models.requests.ReservationDetails;
import com.eldetec.main.models.requests.RetrieveReservationRequest;
import com.eldetec.main.models.responses.IMSStatus;
import com.eldetec.main.models.responses.ReservationResponseDetails;
import com.eldetec.main.models.responses.RetrieveReservationResponse;
import com.eldetec.main.models.responses.getmore.GetMoreOfferResponse;
import com.eldetec.main.models.responses.rentals.RetrieveCurrentRentalsResponse;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.network.services.GetMoreOfferService;
import com.eldetec.main.network.services.RetrieveReservationService;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.TextWatcherAdapter;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.ISearchReservationView;
import com.eldetec.main.views.models.RecentResData;
import com.budget.androidapp.R;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchReservationPresenter extends BaseFragmentPresenter implements View.OnClickListener, IRequestListener, RecentReservationSearchAdapter.OnItemClickListener {

    private HomeActivity mHomeActivity;
    private ISearchReservationView mSearchReservationView;
    private EditText mEdtConfNumber, mEdtLastName;
    private TextView mOrSignIn, mTvConfNo, mTvLastName, mTVErrorConfirmationNo, mTVErrorLastName;
    private Button mBtnFindReservation;
    private RecyclerView mRecentResSearchListView;
    /**
     * Newest-first copy of the recent searches; it is replaced by the list read from preferences
     * on each load and is what the duplicate check in setReservationToRecentList scans.
     */
    private List<RecentResData> mRecentReservationList;
    private LinearLayout mLlConfNumber, mLlLastName;
    private CardView mCvLastName;
    private NestedScrollView mSvRecentReservation;
    private LinearLayout mLlRecentSearch;
    /**
     * Taken from the found reservation in the same success branch that starts the offer request,
     * then passed to openGetMoreScreen when the offer response arrives.
     */
    private String returnDateTime;

    public SearchReservationPresenter(ISearchReservationView iSearchReservationView) {
        super(iSearchReservationView);
        mSearchReservationView = iSearchReservationView;
        // Starts empty so the reverse and iteration in the recent-list methods work even when
        // nothing has been saved yet.
        mRecentReservationList = new ArrayList<>();
    }

    @Override
    public void onCreate(BaseActivity activity, Bundle savedInstanceState, View view) {
        super.onCreate(activity, savedInstanceState, view);
        // The cast requires the host to be a HomeActivity; any other BaseActivity throws
        // ClassCastException here.
        mHomeActivity = (HomeActivity) activity;
        mHomeActivity.setFragmentName(SearchReservationFragment.class.getSimpleName());
        RetrieveCurrentRentalsResponse.getRentalData();
        // initViews must run before setListeners, which dereferences the fields it assigns.
        initViews(view);
        setListeners();
        // The same extra later decides, in onSuccessResponse, whether a found reservation leads to
        // the offer request instead of the details screen.
        if (mHomeActivity.getIntent().getBooleanExtra("isFromGetMoreModal", false)) {
            mBtnFindReservation.setText(mHomeActivity.getString(R.string.txt_unlock_exclusive_deals));
        }
        // When the isIMSStatus flag is set, progress is hidden and the stored message is shown in
        // a snackbar anchored to the scroll view; the stored imsStatus object is read without a
        // null check.
        if (PreferenceManager.getBoolean("isIMSStatus", false)) {
            mSearchReservationView.showProgress(false);
            IMSStatus imsStatus = PreferenceManager.getObject("imsStatus", IMSStatus.class);
            UIUtil.showSnackBarWithoutActionBudget(mHomeActivity, mSvRecentReservation, imsStatus.getMessageTitle(), imsStatus.getMessageDescription());
        }
    }

    @Override
    public void onResume() {
        mHomeActivity.showView(R.id.rl_tool_bar);
        mHomeActivity.setLightToolbar();
        mHomeActivity.setToolbarTitle(mHomeActivity.getResources().getString(R.string.title_search_reservation));

        // Guests get the last saved confirmationNumber prefilled, while signed-in or recognized
        // users start each resume with an empty field.
        if (!AppUtil.isUserAuthOrRecognized()) {
            mEdtConfNumber.setText(PreferenceManager.getString("confirmationNumber"));
        } else if (null != mEdtConfNumber) {
            mEdtConfNumber.setText("");
        }

        // Only guests have the last name cleared; signed-in users keep the disabled name filled in
        // setListeners.
        if (!AppUtil.isUserAuthOrRecognized()) {

            if (null != mEdtLastName)
                mEdtLastName.setText("");
        }

        // Reloading on every resume shows lookups recorded since the screen was last visible.
        loadRecentSearchList();
    }

    private void initViews(View view) {
        mSvRecentReservation = findView(view, R.id.sv_recent_reservation);
        mLlConfNumber = findView(view, R.id.ll_conf_number);
        mEdtConfNumber = findView(view, R.id.edt_conf_number);
        mCvLastName = findView(view, R.id.cv_last_name);
        mLlLastName = findView(view, R.id.ll_last_name);
        mEdtLastName = findView(view, R.id.edt_last_name);
        mOrSignIn = findView(view, R.id.tv_or_sign_in);
        mBtnFindReservation = findView(view, R.id.btn_find_reservation);
        mRecentResSearchListView = findView(view, R.id.rv_recent_search);
        mRecentResSearchListView.setLayoutManager(new LinearLayoutManager(mSearchReservationView.getContext()));
        mLlRecentSearch = findView(view, R.id.ll_recent_search);
        mTvConfNo = findView(view, R.id.tv_conf_number);
        mTVErrorConfirmationNo = findView(view, R.id.tv_incorrect_conf_number);
        mTvLastName = findView(view, R.id.tv_last_name);
        mTVErrorLastName = findView(view, R.id.tv_incorrect_last_name);
    }

    private void setListeners() {
        mEdtConfNumber.addTextChangedListener(new GenericTextWatcher(mEdtConfNumber));
        mEdtLastName.addTextChangedListener(new GenericTextWatcher(mEdtLastName));

        // Signed-in users get a Done key because no last-name field follows. Their name is filled
        // from AppUtil and the field disabled, so the empty-name check in onClick still passes
        // while the card is hidden. Guests get Next to move to the last-name field.
        if (AppUtil.isUserAuthOrRecognized()) {
            mEdtConfNumber.setImeOptions(EditorInfo.IME_ACTION_DONE);
            mCvLastName.setVisibility(View.GONE);
            mOrSignIn.setVisibility(View.GONE);
            mEdtLastName.setText(AppUtil.getLastName());
            mEdtLastName.setEnabled(false);
        } else {
            mEdtConfNumber.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            mCvLastName.setVisibility(View.VISIBLE);
            mOrSignIn.setVisibility(View.VISIBLE);
            mOrSignIn.setOnClickListener(this);
        }
        mBtnFindReservation.setOnClickListener(this);

    }

    /**
     * Attached once to each input; any edit clears that field's error state by restoring the
     * normal border and label and hiding the error text, chosen by the watched view's id.
     */
    private class GenericTextWatcher extends TextWatcherAdapter {
        private View view;

        private GenericTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void afterTextChanged(Editable editable) {
            switch (view.getId()) {
                case R.id.edt_conf_number:
                    mLlConfNumber.setBackgroundResource(R.drawable.cardview_border);
                    mTvConfNo.setVisibility(View.VISIBLE);
                    mTVErrorConfirmationNo.setVisibility(View.GONE);
                    break;
                case R.id.edt_last_name:
                    mLlLastName.setBackgroundResource(R.drawable.cardview_border);
                    mTvLastName.setVisibility(View.VISIBLE);
                    mTVErrorLastName.setVisibility(View.GONE);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Both fields are checked separately so both errors can show at once; for example " 123 "
        // and "" trim to "123" and "", which marks only the last name red and sends no request.
        switch (v.getId()) {
            case R.id.btn_find_reservation:
                UIUtil.hideSoftKeyboard(mHomeActivity);
                String confNumber = mEdtConfNumber.getText().toString().trim();
                String lastName = mEdtLastName.getText().toString().trim();
                if (TextUtils.isEmpty(confNumber)) {
                    mLlConfNumber.setBackgroundResource(R.drawable.border_red);
                    mTVErrorConfirmationNo.setVisibility(View.VISIBLE);
                    mTvConfNo.setVisibility(View.GONE);
                }
                if (TextUtils.isEmpty(lastName)) {
                    mLlLastName.setBackgroundResource(R.drawable.border_red);
                    mTVErrorLastName.setVisibility(View.VISIBLE);
                    mTvLastName.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(confNumber) && !TextUtils.isEmpty(lastName)) {

                    sendRetrieveReservationService(confNumber, lastName);
                }


                break;

            case R.id.tv_or_sign_in:
                mSearchReservationView.onClickSignIn();
                break;
        }
    }

    /**
     * The old list is cleared before being replaced. When the saved list is empty, the section's
     * visibility and the adapter are left unchanged.
     */
    private void loadRecentSearchList() {
        if (mRecentReservationList != null && !mRecentReservationList.isEmpty()) {
            mRecentReservationList.clear();
        }
        mRecentReservationList = getRecentReservationList();
        if (mRecentReservationList != null && !mRecentReservationList.isEmpty()) {
            mLlRecentSearch.setVisibility(View.VISIBLE);
            RecentReservationSearchAdapter mRecentReservationAdapter = new RecentReservationSearchAdapter(mSearchReservationView.getContext(), mRecentReservationList, this);
            mRecentResSearchListView.setAdapter(mRecentReservationAdapter);
        }
    }


    @Override
    public void onItemClick(RecentResData item) {
        if (item != null) {
            if (AppUtil.isUserAuthOrRecognized()) {
                sendRetrieveReservationService(item.getConfirmationNumber(), AppUtil.getLastName());
            } else {
                mEdtConfNumber.setText(item.getConfirmationNumber());
                mSvRecentReservation.fullScroll(ScrollView.FOCUS_UP);
            }
        }
    }


    private void sendRetrieveReservationService(String reservationId, String lastName) {
        // Without a network nothing is shown and no request is made.
        if (mHomeActivity.isNetworkAvailable()) {
            // Passes this presenter as the listener, so its onCancelRequest can cancel the running
            // request.
            mSearchReservationView.showProgress(true, this);
            ReservationDetails reservationDetails = new ReservationDetails();
            reservationDetails.setConfirmationNumber(reservationId);
            RetrieveReservationRequest retrieveReservationRequest = new RetrieveReservationRequest(reservationDetails);
            startRequest(new RetrieveReservationService(lastName, retrieveReservationRequest, this, false));
        }
    }

    @Override
    public void onCancelRequest() {
        cancelRequest();
    }

    @Override
    public void onSuccessResponse(Object response) {
        super.onSuccessResponse(response);
        mSearchReservationView.dismissProgress();
        // One callback serves both requests; the response type decides which flow continues.
        if (response instanceof RetrieveReservationResponse) {
            ReservationResponseDetails reservationResponseDetails = ((RetrieveReservationResponse) response).getReservationDetails();
            // If the response has no details, nothing further happens beyond dismissing progress.
            if (reservationResponseDetails != null) {
                RecentResData recentResData = new RecentResData();
                recentResData.setConfirmationNumber(reservationResponseDetails.getBasicDetails().getConfirmationNumber());
                recentResData.setReservationName(reservationResponseDetails.getPickupLocation().getName());
                recentResData.setReservationDate(UIUtil.getFormattedDatesString(reservationResponseDetails.getBasicDetails().getPickupDateTime(), reservationResponseDetails.getBasicDetails().getReturnDateTime()));
                // Recorded before branching so the lookup is remembered in both the offer flow and
                // the details flow.
                setReservationToRecentList(recentResData);
                if (mHomeActivity.getIntent().getBooleanExtra("isFromGetMoreModal", false)) {
                    callGetMoreOfferService();
                    returnDateTime = reservationResponseDetails.getBasicDetails().getReturnDateTime();
                    GATracker.getInstance().trackEvent("GetMore","Click","Search_Res_Unlock_Offers");
                } else {
                    mSearchReservationView.onClickFindReservation(reservationResponseDetails);
                }
            }
        } else if (response instanceof GetMoreOfferResponse) {
            GetMoreOfferResponse getMoreOfferResponse = (GetMoreOfferResponse) response;
            mSearchReservationView.openGetMoreScreen(getMoreOfferResponse, returnDateTime);
        }
    }

    private List<RecentResData> getRecentReservationList() {
        // The anonymous subclass keeps the generic List<RecentResData> type at runtime so the
        // saved list can be read back with its element type.
        Type type = new TypeToken<List<RecentResData>>() {
        }.getType();
        // With nothing saved, the current in-memory list is kept and reversed instead.
        if (PreferenceManager.getObject("recentReservations", type) != null) {
            mRecentReservationList = PreferenceManager.getObject("recentReservations", type);
        }
        // Stored oldest first; shown newest first
        Collections.reverse(mRecentReservationList);
        return mRecentReservationList;
    }

    private void setReservationToRecentList(RecentResData item) {
        // A confirmation number already present ends the method, so repeating a lookup neither
        // moves it to the top nor rewrites the saved list.
        for (RecentResData res : mRecentReservationList) {
            if (res != null && res.getConfirmationNumber().equals(item.getConfirmationNumber())) {
                return;
            }
        }
        // Back to stored order, dropping the oldest entry once five are kept
        Collections.reverse(mRecentReservationList);
        // Trace: in memory [E,D,C,B,A] becomes [A,B,C,D,E]; at size five A is removed and F added
        // at index 4, giving [B,C,D,E,F], which is saved and then reversed to [F,E,D,C,B]. Shorter
        // lists just append at the end.
        if (mRecentReservationList.size() == 5) {
            mRecentReservationList.remove(0);
            mRecentReservationList.add(4, item);
        } else {
            mRecentReservationList.add(mRecentReservationList.size(), item);
        }
        // Saved oldest first, then the in-memory list is put back to newest first. The next
        // loadRecentSearchList reloads it from preferences in the same order.
        PreferenceManager.putObject("recentReservations", mRecentReservationList);
        Collections.reverse(mRecentReservationList);
    }

    /**
     * Shows progress without a cancel listener, and when offline no offer request is started.
     */
    private void callGetMoreOfferService() {
        if (mHomeActivity.isNetworkAvailable()) {
            mSearchReservationView.showProgress(true);
            startRequest(new GetMoreOfferService(this));
        }
    }
}
