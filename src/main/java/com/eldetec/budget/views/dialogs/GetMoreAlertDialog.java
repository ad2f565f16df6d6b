package com.eldetec.budget.views.dialogs;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.view.GestureDetectorCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.eldetec.budget.views.activities.HomeActivity;
import com.eldetec.budget.views.activities.LocationSearchActivity;
import com.eldetec.budget.views.activities.ReservationCompleteActivity;
import com.eldetec.budget.views.widgets.DetectSwipeGestureListener;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.constants.AppConstants;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.views.models.ReservationData;
import com.budget.androidapp.R;

/**
 * This modal is to display the Get More dialog when opened from the HomeActivity or the ReservationCompleteActivity.
 */
public class GetMoreAlertDialog extends DialogFragment implements View.OnClickListener {

    /**
     * This will indicate the flow of the GetMore modal. Different set of data ot the same model will be displayed based
     * on this flag.
     */
    private AppConstants.OPEN_GET_MORE_MODEL mIsFromHome;

    private Button mBtnDeals;
    private TextView mTvGotIt, mTvInstantSavings, mTvUnlockDeals, mTvHeader, mTvAlreadyReservation;

    /**
     * Instance of the GestureDetectorCompat & Activity to be used in the modal.
     */
    private GestureDetectorCompat gestureDetectorCompat;
    private FragmentActivity activity;

    /**
     * Used by the system when it recreates the dialog; the flag then comes from the arguments.
     */
    public GetMoreAlertDialog() {
    }

    /**
     * The flag picks both the texts set in setData and what the main button and the second link do
     * in onClick. It is kept in the arguments, so a recreated dialog has it too.
     */
    public GetMoreAlertDialog(AppConstants.OPEN_GET_MORE_MODEL aIsFromHome) {
        Bundle arguments = new Bundle();
        arguments.putSerializable("isFromHome", aIsFromHome);
        setArguments(arguments);
    }

    /**
     * To create the fragment when opened from the other activity. This will activate the modal on the window.
     */
    @Override
    public View onCreateView(LayoutInflater aInflater, ViewGroup aContainer, Bundle aSavedInstanceState) {
        mIsFromHome = (AppConstants.OPEN_GET_MORE_MODEL) requireArguments().getSerializable("isFromHome");
        // The view is inflated without a parent, so the layout root's size attributes are not
        // applied. The window size is set in onStart instead.
        View contentView = View.inflate(getActivity(), R.layout.dialog_get_more_modal, null);

        // This is kept for the click handlers. It is null if the fragment is not attached at this
        // point.
        activity = getActivity();

        // This method will initialise the views.
        initView(contentView);
        // Must run after initView, because it writes into the views that initView looks up.
        setData();

        // To set the swipe listener on the dialog.
        DetectSwipeGestureListener gestureListener = new DetectSwipeGestureListener();
        gestureListener.setDialog(getDialog());
        // Created after initView has set the touch listener, but before the view is returned, so
        // no touch can reach the listener before the detector exists.
        gestureDetectorCompat = new GestureDetectorCompat(getContext(), gestureListener);

        // This will set the animation on the window when the modal appears.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        }

        return contentView;
    }

    /**
     * This will initialise the views.
     *
     * @param aContentView This is the root view to initilze the views.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initView(View aContentView) {
        View closeIcon = aContentView.findViewById(R.id.iv_cross);
        mBtnDeals = aContentView.findViewById(R.id.btn_get_more_modal);
        mTvGotIt = aContentView.findViewById(R.id.tv_got_it);
        mTvInstantSavings = aContentView.findViewById(R.id.tv_your_instant_savings);
        mTvUnlockDeals = aContentView.findViewById(R.id.tv_unlock_exclusive_details_and_savings);
        mTvAlreadyReservation = aContentView.findViewById(R.id.tv_already_reservation);

        ScrollView mScrollViewGetMore = aContentView.findViewById(R.id.sv_get_more);
        // Every touch is forwarded to the swipe detector. Returning false leaves normal scrolling
        // to the ScrollView.
        mScrollViewGetMore.setOnTouchListener((v, event) -> {
            // send event to detector
            gestureDetectorCompat.onTouchEvent(event);
            return false;
        });

        mScrollViewGetMore.performClick();

        mTvHeader = aContentView.findViewById(R.id.tv_header);
        mBtnDeals.setOnClickListener(this);
        mTvGotIt.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
    }

    /**
     * Based on the developer setup, the UI will change based on the flag passed in the constructor.
     * {@link GetMoreAlertDialog#GetMoreAlertDialog(AppConstants.OPEN_GET_MORE_MODEL)}
     */
    private void setData() {
        // A null flag throws here. An unlisted value leaves the texts from the layout.
        switch (mIsFromHome) {
            case HOME_SCREEN:
                setHeaderText(AppUtil.getAppResources().getString(R.string.txt_book_now));
                setInstantSavingText(AppUtil.getAppResources().getString(R.string.txt_exclusive_saving));
                setUnLockDealsText(AppUtil.getAppResources().getString(R.string.txt_unlock_exclusive));
                setButtonText(AppUtil.getAppResources().getString(R.string.txt_start_a_reservation));
                mTvAlreadyReservation.setVisibility(View.VISIBLE);
                // mTvGotIt is shared. From home it opens the reservation search; from the
                // reservation complete screen it only dismisses.
                setGotItText(AppUtil.getAppResources().getString(R.string.txt_enter_conf_num));
                break;

            case RESERVATION_COMPLETE_SCREEN:
                setHeaderText(AppUtil.getAppResources().getString(R.string.txt_thank_you_screen_title));
                setInstantSavingText(AppUtil.getAppResources().getString(R.string.txt_instant_deals));
                setUnLockDealsText(AppUtil.getAppResources().getString(R.string.txt_unlock_savings));
                setButtonText(AppUtil.getAppResources().getString(R.string.txt_btn_unlock));
                mTvAlreadyReservation.setVisibility(View.GONE);
                setGotItText(AppUtil.getAppResources().getString(R.string.txt_got_it));
                break;

            default:
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            // Runs after super.onStart(), which shows the dialog, so the transparent background
            // and full-screen size replace the theme's window defaults.
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * Click listener for all the events on the buttons.
     */
    @Override
    public void onClick(View aV) {
        switch (aV.getId()) {
            case R.id.btn_get_more_modal:
                switch (mIsFromHome) {
                    case HOME_SCREEN:
                        // The shared reservation data is cleared before a new search starts, so
                        // values from an earlier booking are not carried into it.
                        ReservationData.getInstance().reset();
                        startActivity(new Intent(activity, LocationSearchActivity.class));
                        // The analytics label depends on whether the user is authenticated or
                        // recognized.
                        if (AppUtil.isUserAuthOrRecognized()) {
                            trackGetMoreEvent("Book_Now_Authenticated");
                        } else {
                            trackGetMoreEvent("Book_Now_Anonymous");
                        }
                        dismissDialog();
                        break;

                    case RESERVATION_COMPLETE_SCREEN:
                        // The cast requires the host to be ReservationCompleteActivity. Any other
                        // host throws ClassCastException.
                        if (null != activity) {
                            ((ReservationCompleteActivity) activity).callGetMoreService();
                            trackGetMoreEvent("Res_Confirm_Unlock_Offers");
                        }
                        dismissDialog();
                        break;

                    default:
                        break;
                }
                break;

            case R.id.tv_got_it:
                if (null != activity) {
                    if (mIsFromHome == AppConstants.OPEN_GET_MORE_MODEL.HOME_SCREEN) {
                        Intent intent = new Intent(activity, HomeActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT); //brings an already running instance to the front instead of creating a new one
                        // These extras are read by HomeActivity, and the keys must match there.
                        intent.putExtra("showSearchReservation", true);
                        intent.putExtra("isFromGetMoreModal", true);
                        intent.putExtra("tab", 2);
                        activity.startActivity(intent);
                        trackGetMoreEvent("Book_Now_Search_Res");
                    }
                }
                // Dismisses in every case, including when activity is null or the flow is not
                // home.
                dismissDialog();
                break;

            // The close icon only dismisses. No analytics event is sent.
            case R.id.iv_cross:
                if (getDialog() != null) {
                    getDialog().dismiss();
                }
                break;

            default:
                break;
        }
    }

    private void setButtonText(String aText) {
        mBtnDeals.setText(aText);
    }

    private void setGotItText(String aText) {
        mTvGotIt.setText(aText);
    }

    private void setInstantSavingText(String aText) {
        mTvInstantSavings.setText(aText);
    }

    private void setUnLockDealsText(String aText) {
        mTvUnlockDeals.setText(aText);
    }

    private void setHeaderText(String aText) {
        mTvHeader.setText(aText);
    }

    private void dismissDialog() {
        if (getDialog() != null) {
            getDialog().dismiss();
        }
    }

    /**
     * Every event uses category "GetMore" and action "Click"; only the label tells the buttons
     * apart.
     */
    private void trackGetMoreEvent(String aEventLabel) {
        GATracker.getInstance()
                .trackEvent("GetMore", "Click", aEventLabel);
    }
}
