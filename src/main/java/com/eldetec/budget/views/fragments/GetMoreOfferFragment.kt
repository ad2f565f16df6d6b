/*
 * Offer detail fragment shown over the Get More screen and backed by a
 * GetMoreOfferDetailPresenter. It hides the activity's toolbar each time it resumes and shows it
 * again when stopped, so the toolbar returns whenever the detail leaves the foreground.
 */
package com.eldetec.budget.views.fragments

import com.eldetec.budget.presenter.BaseFragmentPresenter
import com.eldetec.budget.presenter.GetMoreOfferDetailPresenter
import com.eldetec.budget.views.activities.BaseActivity
import com.eldetec.main.views.interfaces.IGetMoreDetailView
import com.budget.androidapp.R

class GetMoreOfferFragment : BaseFragment(), IGetMoreDetailView {

    private var mGetMoreDetailPresenter: GetMoreOfferDetailPresenter? = null

    override fun onCreateFragmentPresenter(): BaseFragmentPresenter {
        val presenter = GetMoreOfferDetailPresenter(this)
        mGetMoreDetailPresenter = presenter
        return presenter
    }

    override fun getFragmentLayout(): Int {
        return R.layout.fragment_gm_offer_details
    }


    override fun onStop() {
        super.onStop()
        (activity as BaseActivity).showToolbar()
    }

    /**
     * The non-null cast throws if no activity is attached.
     */
    override fun onResume() {
        super.onResume()
        (activity as BaseActivity).hideView(R.id.toolbar)
    }
}
