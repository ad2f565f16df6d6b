/*
 * Drives the travel-info step of a reservation. It fills an airline spinner and a frequent
 * traveler partner spinner, restores earlier entries from the shared ReservationData, and
 * validates the choices when Continue is pressed. Depending on the partner and membership number,
 * it then either hands the saved bundle straight back to the view or first calls the reservation
 * options service. That shared reservation state is read when the screen is created, written
 * during validation, and written again when the service succeeds. The constructor runs first, then
 * onCreate builds and restores the view, and onResume sets the button label and the estimated
 * total.
 */
package com.eldetec.budget.presenter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.eldetec.budget.views.activities.BaseActivity;
import com.eldetec.budget.views.activities.ReservationActivity;
import com.eldetec.budget.views.adapters.AirlineInfoAdapter;
import com.eldetec.budget.views.adapters.PartnerInfoAdapter;
import com.eldetec.budget.views.dialogs.CustomAlertDialog;
import com.eldetec.budget.views.interfaces.ITravelInfoView;
import com.eldetec.budget.views.widgets.ViewMoreInfo;
import com.eldetec.main.models.requests.ReservationDetails;
import com.eldetec.main.models.requests.ReservationOptionsRequest;
import com.eldetec.main.models.responses.FrequentTravelerProgram;
import com.eldetec.main.models.responses.ReservationOptionsResponse;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.network.services.ReservationOptionsService;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.models.AirlineInfoData;
import com.eldetec.main.views.models.DialogData;
import com.eldetec.main.views.models.PartnerInfoData;
import com.eldetec.main.views.models.ReservationData;
import com.eldetec.main.views.widgets.CustomEditText;
import com.eldetec.main.views.widgets.TextViewWithInfoIcon;
import com.budget.androidapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * <h1>TravelInfoPresenter</h1>
 * <p>
 * Presenter class for the travel info screen
 */

public class TravelInfoPresenter extends BaseFragmentPresenter implements AdapterView.OnItemSelectedListener,
		View.OnTouchListener, View.OnClickListener, IRequestListener {
	/**
	 * Used as the fragment tag when the bonus-miles dialog is shown.
	 */
	private static final String TAG = TravelInfoPresenter.class.getSimpleName();
	private ITravelInfoView iTravelInfoView;
	private Button mBtnContinue;
	/**
	 * Bundle given to onCreate; its "shouldKeepBackStack" flag is read in onResume, and the bundle
	 * is passed back to the view each time the screen moves on.
	 */
	private Bundle bundle;
	private LinearLayout mLLFTPAirlineInfo;
	private LinearLayout mLLFTPPartnerName;
	private Spinner mSpAirlinesFlight;
	private Spinner mSPFtpPartner;
	private LinearLayout mLLFlightInfo;
	private TextView mTvflightNumber;
	private TextView mTvflightNumberError;
	private LinearLayout mLLFlightNos;
	private CardView mCvFlightNumber;
	private ReservationActivity mReservationActivity;
	private Context mContext;
	/**
	 * Shared reservation state from ReservationData.getInstance(); the saved airline, its spinner
	 * position and the partner are read from it here and written back to it.
	 */
	private ReservationData mReservationData;
	private TextView mTVEstimatedTotal;
	private CustomEditText mEdtFlightNos;
	private TextViewWithInfoIcon mTVFlightInfo;
	private CustomEditText mEdtFtpNos;
	private TextViewWithInfoIcon mTVFTPInfo;
	private LinearLayout mLLEstimatedTotal;


	/**
	 * Public constructor
	 *
	 * @param view travel info view
	 */
	public TravelInfoPresenter(ITravelInfoView view) {
		super(view);
		this.iTravelInfoView = view;
		// Context is taken from the view at construction and used for adapter creation and string
		// lookups.
		mContext = view.getContext();
	}

	/**
	 * Method to initialise the view
	 */
	@Override
	public void onCreate(BaseActivity activity, Bundle bundle, View view) {
		super.onCreate(activity, bundle, view);
		this.bundle = bundle;
		mReservationData = ReservationData.getInstance();
		mReservationActivity = (ReservationActivity) activity;
		// View wiring comes first because setDataInView selects spinner items, which needs the
		// adapters that initializeView installs.
		initializeView(view);
		setDataInView();
	}

	/**
	 * Method to initialise the view elements
	 */
	private void initializeView(View view) {

		// The flight and FTP info views share one label: the optional marker, a space and an
		// inline icon token.
		String message = mReservationActivity.getString(R.string.txt_optional)
				.concat(mReservationActivity.getString(R.string.txt_single_space)).concat("[img src=ic_info/]");
		mSpAirlinesFlight = findView(view, R.id.sp_flight_airlines_info);
		mCvFlightNumber = findView(view, R.id.cv_flight_number);
		mEdtFlightNos = findView(view, R.id.edt_flight_number);
		mTvflightNumber = findView(view, R.id.tv_flight_number);
		mTvflightNumberError = findView(view, R.id.tv_incorrect_flight_number);
		mTVFlightInfo = findView(view, R.id.tv_flight_add_info);
		mTVFlightInfo.setText(message, R.style.MessageIndicator_Small_Black);

		mSPFtpPartner = findView(view, R.id.sp_ftp_airlines_info);
		mEdtFtpNos = findView(view, R.id.edt_ftp_number);
		mTVFTPInfo = findView(view, R.id.tv_ftp_add_info);
		mTVFTPInfo.setText(message, R.style.MessageIndicator_Small_Black);
		mBtnContinue = findView(view, R.id.btn_continue_selection);
		mTVEstimatedTotal = findView(view, R.id.est_total);
		mLLEstimatedTotal = findView(view, R.id.ll_est_total);
		mLLFTPAirlineInfo = findView(view, R.id.ll_ftp_airline);
		mLLFTPPartnerName = findView(view, R.id.ll_ftp_name);
		mLLFlightInfo = findView(view, R.id.ll_airline_details);
		mLLFlightNos = findView(view, R.id.ll_airline_number);
		setListeners();
		setMoreInfoTextListeners();
		setAdapters();
		// The whole frequent traveler section is hidden when the activity says so, but its views
		// are still wired above and the continue path still reads the partner spinner.
		findView(view, R.id.ll_ftp_info).setVisibility(mReservationActivity.isShowFTPScreen() ? View.VISIBLE : View.GONE);
	}

	private void setMoreInfoTextListeners(){
		// Both info icons open the same pair of texts, chosen by the pickup location's country
		// code: "US" selects the US heading and body, and any other code selects the non-US ones.
		mTVFlightInfo.setonInfoIconClickListener((view, button, position, id) -> {
			UIUtil.hideSoftKeyboard(mReservationActivity);
			if (mReservationData.getPickUpLocation().getAddress().getCountryCode().equals("US")) {
				ViewMoreInfo.moreInfoScreen(mReservationActivity, mReservationActivity.getString(R.string.airline_more_info_head),
						mReservationActivity.getString(R.string.airline_more_info), button, position, id);
			} else {
				ViewMoreInfo.moreInfoScreen(mReservationActivity, mReservationActivity.getString(R.string.txt_airline_more_info_non_us_head),
						mReservationActivity.getString(R.string.txt_airline_more_info_non_us), button, position, id);
			}
		});


		mTVFTPInfo.setonInfoIconClickListener((view, button, position, id) -> {
			UIUtil.hideSoftKeyboard(mReservationActivity);
			if (mReservationData.getPickUpLocation().getAddress().getCountryCode().equals("US")) {
				ViewMoreInfo.moreInfoScreen(mReservationActivity, mReservationActivity.getString(R.string.airline_more_info_head),
						mReservationActivity.getString(R.string.airline_more_info), button, position, id);
			} else {
				ViewMoreInfo.moreInfoScreen(mReservationActivity, mReservationActivity.getString(R.string.txt_airline_more_info_non_us_head),
						mReservationActivity.getString(R.string.txt_airline_more_info_non_us), button, position, id);
			}
		});
	}

	/**
	 * Method to set listeners for the views
	 */
	private void setListeners() {
		// The presenter handles selection and touch for both spinners; onItemSelected tells them
		// apart by view id.
		mSpAirlinesFlight.setOnItemSelectedListener(this);
		mSpAirlinesFlight.setOnTouchListener(this);
		mSPFtpPartner.setOnItemSelectedListener(this);
		mSPFtpPartner.setOnTouchListener(this);
		mBtnContinue.setOnClickListener(this);
	}

	/**
	 * Method to set Adapters for the elements
	 */
	private void setAdapters() {
		// Each list starts with a placeholder whose code is "00", so position 0 never stands for a
		// real airline or partner.
		mSpAirlinesFlight.setAdapter(new AirlineInfoAdapter(mContext,
				R.layout.view_spinner_row, getAirlineInfoList()));
		mSPFtpPartner.setAdapter(new PartnerInfoAdapter(mContext,
				R.layout.view_spinner_row, getPartnerInfoList()));
	}

	/**
	 * Method to be called when continue is clicked
	 */
	private void onContinueButtonClick() {
		// Flight validation runs first, and the && skips FTP validation if it fails. Once both
		// pass, the placeholder partner or an empty membership number moves on at once. Only a
		// real partner with a number calls the options service, whose success handler then
		// continues.
		if (validateFlightDetails() && validateFTPDetails()) {
			if (((PartnerInfoData) mSPFtpPartner.getSelectedItem()).getPartnerId()
					.equalsIgnoreCase("00") || TextUtils.isEmpty(mEdtFtpNos.getText())) {
				iTravelInfoView.onContinueClick(bundle);
			} else {
				callFTPService();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// When "shouldKeepBackStack" is set, the button reads Update and the total is hidden.
		// Otherwise the total is shown only when both currency code and amount are known; if
		// either is missing, the row and the button text are left unchanged.
		if (bundle.getBoolean("shouldKeepBackStack")) {
			mBtnContinue.setText(R.string.update);
			mLLEstimatedTotal.setVisibility(View.GONE);
		} else if (mReservationData.getCurrencyCode() != null
				&& mReservationData.getEstimatedTotal() != null) {
			mLLEstimatedTotal.setVisibility(View.VISIBLE);
			mTVEstimatedTotal.setText(UIUtil.setEstimateTotalText(mReservationData.getCurrencyCode(),
					mReservationData.getEstimatedTotal()));
			mBtnContinue.setText(mReservationActivity.getString(R.string.txt_btn_continue));
		}
	}

	/**
	 * Method to set data if any is there to be displayed
	 */
	private void setDataInView() {
		if (mReservationData != null) {
			String flightNumber = mReservationData.getAirlineInfoData() != null
					? mReservationData.getAirlineInfoData().getFlightNumber() : null;
			if (!TextUtils.isEmpty(flightNumber)) {
				// The restored number survives the selection event that follows, because
				// onFlightItemSelected clears it only when the selected airline code differs from
				// the saved one.
				mEdtFlightNos.setText(flightNumber);
			}
			// A saved position of 0 is the placeholder, so only positions from 1 up are reused
			// directly. Otherwise the index is looked up from the saved airline code, which is
			// null when no airline was saved.
			if (mReservationData.getAirlinePos() >= 1) {
				mSpAirlinesFlight.setSelection(mReservationData.getAirlinePos());
			} else {
				String airlineCode = mReservationData.getAirlineInfoData() != null
						? mReservationData.getAirlineInfoData().getAirlineCode() : null;
				mSpAirlinesFlight.setSelection(AppUtil.getAirlineNameIndex(airlineCode));
			}

			if (mReservationData.getPartnerInfoData() != null) {
				setFtpPartnerDetails(mReservationData.getPartnerInfoData().getMembershipNumber(),
						mReservationData.getPartnerInfoData().getPartnerId());
			}
		}
	}

	/**
	 * Populate FTP Details
	 *
	 * @param strNos       Registered Number
	 * @param PartnerCode  Partner code
	 */
	private void setFtpPartnerDetails(String strNos, String PartnerCode) {
		// An empty value leaves its field or spinner unchanged, so a partner with no number still
		// gets its selection restored.
		if (!TextUtils.isEmpty(strNos)) {
			mEdtFtpNos.setText(strNos);
		}
		if (!TextUtils.isEmpty(PartnerCode)) {
			mSPFtpPartner.setSelection(AppUtil.getPartnerNameIndex(PartnerCode));
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
		// One handler serves both spinners; an id matching neither spinner is ignored.
		int id = adapterView.getId();
		if (id == R.id.sp_flight_airlines_info) {
			onFlightItemSelected();
		} else if (id == R.id.sp_ftp_airlines_info) {
			onFrequentPartnerSelected();
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> adapterView) {

	}

	/**
	 * Method to be called when one of the partner is selected
	 */
	private void onFrequentPartnerSelected() {
		// Selecting any partner clears earlier red borders. The typed number is kept only while
		// the chosen partner id matches the saved one, ignoring case; with no saved partner, every
		// selection empties the field.
		mLLFTPPartnerName.setBackgroundResource(R.drawable.cardview_border);
		mLLFTPAirlineInfo.setBackgroundResource(R.drawable.cardview_border);
		if (mReservationData != null && mReservationData.getPartnerInfoData() != null) {
			PartnerInfoData partner = (PartnerInfoData) mSPFtpPartner.getSelectedItem();
			if (!mReservationData.getPartnerInfoData().getPartnerId().equalsIgnoreCase(partner.getPartnerId())) {
				mEdtFtpNos.setText("");
			}
		} else {
			mEdtFtpNos.setText("");
		}
	}

	/**
	 * Method to be called when one of the flight is selected
	 */
	private void onFlightItemSelected() {
		// Selecting any airline resets the borders, shows the flight-number label and hides its
		// error text.
		mLLFlightNos.setBackgroundResource(R.drawable.cardview_border);
		mLLFlightInfo.setBackgroundResource(R.drawable.cardview_border);
		mTvflightNumber.setVisibility(View.VISIBLE);
		mTvflightNumberError.setVisibility(View.GONE);
		AirlineInfoData airline = (AirlineInfoData) mSpAirlinesFlight.getSelectedItem();
		if (mReservationData != null && mReservationData.getAirlineInfoData() != null) {
			// The stored and chosen airline codes are compared ignoring case; a different airline
			// clears the typed flight number, and the same airline keeps it.
			if (!mReservationData.getAirlineInfoData().getAirlineCode().equalsIgnoreCase(airline.getAirlineCode())) {
				mEdtFlightNos.setText("");
			}
		} else {
			mEdtFlightNos.setText("");
		}

		// The flight-number card is hidden only for code "WI"; every other entry, the placeholder
		// included, shows it.
		mCvFlightNumber.setVisibility(airline.getAirlineCode().equalsIgnoreCase("WI")
				? View.GONE : View.VISIBLE);
	}

	/**
	 * Method to validate the FTP entered details
	 *
	 * @return true if validation success
	 */
	private boolean validateFTPDetails() {
		// Borders are reset before each check. A real partner with no number marks the partner
		// name red; the placeholder with a number marks the airline box red. For example,
		// placeholder "00" with number 123 takes the second branch and returns false.
		mLLFTPPartnerName.setBackgroundResource(R.drawable.cardview_border);
		mLLFTPAirlineInfo.setBackgroundResource(R.drawable.cardview_border);
		PartnerInfoData partner = (PartnerInfoData) mSPFtpPartner.getSelectedItem();
		if (!partner.getPartnerId().equalsIgnoreCase("00")
				&& TextUtils.isEmpty(mEdtFtpNos.getText())) {
			mLLFTPPartnerName.setBackgroundResource(R.drawable.border_red);
			return false;
		} else if (partner.getPartnerId().equalsIgnoreCase("00")
				&& !TextUtils.isEmpty(mEdtFtpNos.getText())) {
			mLLFTPAirlineInfo.setBackgroundResource(R.drawable.border_red);
			return false;
		} else if (partner.getPartnerId().equalsIgnoreCase("00")
				&& TextUtils.isEmpty(mEdtFtpNos.getText())) {
			// The placeholder with no number also drops any partner stored earlier, so the
			// reservation no longer carries one.
			mReservationData.setPartnerInfoData(null);
		}
		return true;
	}

	/**
	 * Method to validate the Flight entered details
	 *
	 * @return true if validation success
	 */
	private boolean validateFlightDetails() {
		// Every airline ends the same way, the placeholder and the "00", "WI" and "XX" codes
		// included: the selection is stored through setAirlineData, the label is shown, the error
		// text is hidden, and true is returned.
		mLLFlightNos.setBackgroundResource(R.drawable.cardview_border);
		mLLFlightInfo.setBackgroundResource(R.drawable.cardview_border);

		AirlineInfoData airline = (AirlineInfoData) mSpAirlinesFlight.getSelectedItem();
		if (airline.getAirlineCode().equalsIgnoreCase("00")
				|| airline.getAirlineCode().equalsIgnoreCase("WI")
				|| airline.getAirlineCode().equalsIgnoreCase("XX")) {
			setAirlineData(airline);
			mTvflightNumber.setVisibility(View.VISIBLE);
			mTvflightNumberError.setVisibility(View.GONE);
			mTvflightNumber.setBackgroundResource(R.drawable.cardview_border);
			return true;
		}

		setAirlineData(airline);
		mTvflightNumber.setVisibility(View.VISIBLE);
		mTvflightNumberError.setVisibility(View.GONE);
		mTvflightNumber.setBackgroundResource(R.drawable.cardview_border);
		return true;
	}

	/**
	 * Method to set Airline Details
	 */
	private void setAirlineData(AirlineInfoData airline) {
		// The trimmed flight number is written onto the spinner's selected item itself. That same
		// object and its position are then stored in the reservation, which is where setDataInView
		// finds them again.
		if (mEdtFlightNos.getText() != null) {
			airline.setFlightNumber(mEdtFlightNos.getText().toString().trim());
		}
		mReservationData.setAirlineInfoData(airline);
		mReservationData.setAirlinePos(mSpAirlinesFlight.getSelectedItemPosition());
	}

	// Dialog for showing FTP points
	private void showFTPMessage(String strMessage) {
		// An empty message shows no dialog and does not continue. The dialog cannot be cancelled,
		// so its OK button, which closes it and then continues with the saved bundle, is the only
		// way forward.
		if (!TextUtils.isEmpty(strMessage)) {
			final CustomAlertDialog dialog = new CustomAlertDialog();
			DialogData data = new DialogData();
			data.setCancelable(false);
			String message = AppUtil.getFTPMessage(mReservationActivity, strMessage);
			data.setMessage(message);
			data.setPositiveBtnText(mContext.getString(R.string.txt_btn_ok));
			data.setPositiveClick(v -> {
				dialog.dismiss();
				iTravelInfoView.onContinueClick(bundle);
			});
			dialog.setCustomDialogData(data);
			dialog.show(mReservationActivity.getSupportFragmentManager(), TAG);
		}
	}

	/**
	 * Get the Airline List that needs to be displayed
	 *
	 * @return list of airlines
	 */
	private List<AirlineInfoData> getAirlineInfoList() {
		// The "select airline" entry with code "00" is always at index 0; if AppUtil returns null
		// or an empty list, the spinner holds only that entry.
		List<AirlineInfoData> data = new ArrayList<>();
		AirlineInfoData airline = new AirlineInfoData();
		airline.setAirlineName(mContext.getString(R.string.txt_select_airline));
		airline.setAirlineCode("00");
		data.add(0, airline);
		List<AirlineInfoData> list = AppUtil.getAirlineData();
		if (list != null && !list.isEmpty()) {
			data.addAll(list);
		}
		return data;
	}

	/**
	 * Get the partner that needs to be displayed for FTP Dropdown
	 *
	 * @return list of partner
	 */
	private List<PartnerInfoData> getPartnerInfoList() {
		// Built like the airline list: placeholder id "00" at index 0, followed by any partners
		// AppUtil returns.
		List<PartnerInfoData> data = new ArrayList<>();
		PartnerInfoData partner = new PartnerInfoData();
		partner.setPartnerName(mContext.getString(R.string.txt_select_partner));
		partner.setPartnerId("00");
		data.add(0, partner);
		List<PartnerInfoData> list = AppUtil.getPartnerInfo();
		if (list != null && !list.isEmpty()) {
			data.addAll(list);
		}
		return data;
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		// Returning true consumes the touch so the spinner's own touch handling does not run; the
		// click is triggered directly and the soft keyboard is hidden.
		view.performClick();
		UIUtil.hideSoftKeyboard(mReservationActivity);
		return true;
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.btn_continue_selection) {
			onContinueButtonClick();
		}
	}

	/**
	 * Method to make the FTP Service call
	 */
	private void callFTPService() {
		// Progress is shown before the network check and dismissed at once when there is no
		// network; in that case nothing else happens and the screen stays.
		iTravelInfoView.showProgress(true);
		if (mReservationActivity.isNetworkAvailable()) {
			PartnerInfoData partner = (PartnerInfoData) mSPFtpPartner.getSelectedItem();
			// The entered number is set on the selected spinner item. The request is built from
			// the current ReservationData with a frequent traveler program carrying that partner
			// id and number.
			partner.setMembershipNumber(String.valueOf(mEdtFtpNos.getText()));
			mReservationData = ReservationData.getInstance();
			ReservationDetails reservationDetails =
					new ReservationDetails(mReservationData, 0, true);
			reservationDetails.setApplyProfilePreferences(true);
			FrequentTravelerProgram ftProgram = new FrequentTravelerProgram();
			ftProgram.setPartnerCode(partner.getPartnerId());
			ftProgram.setMembershipNumber(partner.getMembershipNumber());
			reservationDetails.setFrequentTravelerProgram(ftProgram);
			ReservationOptionsRequest request = new ReservationOptionsRequest(reservationDetails);
			ReservationOptionsService reservationOptionsService = new ReservationOptionsService(request, this);
			// The result comes back through onSuccessResponse because this presenter is the
			// service's listener.
			startRequestWithCaptcha(reservationOptionsService);
		} else {
			iTravelInfoView.dismissProgress();
		}
	}

	@Override
	public void onCancelRequest() {
		// A cancel from the request layer is passed on to the inherited cancelRequest.
		cancelRequest();
	}

	/**
	 * Method to handle Success response of the request sent to server
	 *
	 * @param response Response object from network call
	 */

	@Override
	public void onSuccessResponse(Object response) {
		// Progress is dismissed for any response. Only a ReservationOptionsResponse whose program
		// carries a non-empty membership number moves on. The selected partner then gets the
		// returned number and bonus message and is stored in the reservation. A non-empty message
		// goes to the dialog, which continues on OK; an empty one continues at once. Any other
		// response leaves the user on this screen.
		iTravelInfoView.dismissProgress();
		if (response instanceof ReservationOptionsResponse) {
			mReservationData = ReservationData.getInstance();
			ReservationOptionsResponse reservationOptionsResponse = (ReservationOptionsResponse) response;
			if (reservationOptionsResponse.getFrequentTravelerProgram() != null
					&& !TextUtils.isEmpty(reservationOptionsResponse.getFrequentTravelerProgram().getMembershipNumber())) {
				PartnerInfoData partner = (PartnerInfoData) mSPFtpPartner.getSelectedItem();
				partner.setMembershipNumber(reservationOptionsResponse.getFrequentTravelerProgram().getMembershipNumber());
				partner.setBonusMilesMessage(reservationOptionsResponse.getFrequentTravelerProgram().getBonusMilesMessage());
				mReservationData.setPartnerInfoData(partner);
				if (!TextUtils.isEmpty(reservationOptionsResponse.getFrequentTravelerProgram().getBonusMilesMessage())) {
					showFTPMessage(reservationOptionsResponse.getFrequentTravelerProgram().getBonusMilesMessage());
				} else {
					iTravelInfoView.onContinueClick(bundle);
				}
			}
		}
	}
}
