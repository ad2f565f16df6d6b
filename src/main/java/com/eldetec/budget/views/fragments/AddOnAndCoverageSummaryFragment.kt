/*
 * Summary screen fragment that gives BaseFragment its layout and an
 * AddOnAndCoverageSummaryPresenter, and implements the reservation-complete view callbacks. Its
 * only visible behaviour runs on destroy. It gives the hosting ReservationActivity back its
 * toolbar, its normal non-fullscreen window and its progress bar.
 */
package com.eldetec.budget.views.fragments

import android.view.WindowManager

import com.eldetec.budget.presenter.AddOnAndCoverageSummaryPresenter
import com.eldetec.budget.presenter.BaseFragmentPresenter
import com.eldetec.budget.views.activities.ReservationActivity
import com.eldetec.main.models.responses.ReservationResponseDetails
import com.eldetec.main.models.responses.getmore.GetMoreOfferResponse
import com.eldetec.main.views.interfaces.IReservationCompleteView
import com.budget.androidapp.R

class AddOnAndCoverageSummaryFragment : BaseFragment(), IReservationCompleteView {

    override fun onCreateFragmentPresenter(): BaseFragmentPresenter {
        // The presenter gets this fragment as its view, so the presenter's view calls land on the
        // overrides below.
        return AddOnAndCoverageSummaryPresenter(this)
    }

    override fun getFragmentLayout(): Int {
        return R.layout.fragment_add_on_and_coverage_summary
    }

    override fun onMyCarClick() {

    }

    override fun onRentalClick() {

    }

    override fun onReserveClick() {

    }

    override fun onAccountClick() {

    }

    override fun addWizard(mReservationResponseDetails: ReservationResponseDetails?) {

    }

    override fun shareMyReservation() {

    }

    override fun viewModifyReservation(reservationResponseDetails: ReservationResponseDetails?) {

    }

    override fun openGetMoreScreen(getMoreOfferResponse: GetMoreOfferResponse?, returnDate: String?) {

    }

    override fun loadHelpScreen(confirmationNumber: String?) {

    }

    /**
     * Because of the nullable cast, each call does nothing once the fragment has no activity. A
     * host of any other type throws ClassCastException.
     */
    override fun onDestroy() {
        super.onDestroy()
        (activity as ReservationActivity?)?.showToolbar()
        // Clearing FLAG_FULLSCREEN shows the status bar again after this screen goes away.
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        (activity as ReservationActivity?)?.showProgressBar()
    }
}
