/*
 * Host fragment for the Get More screen, driven by its presenter through IGetMoreView.view. When
 * the presenter calls loadFragment, the chosen offer is put into a Bundle for a new
 * GetMoreOfferFragment. That fragment is stacked over this screen in fl_get_more_container, so
 * Back removes the detail and returns here.
 */
package com.eldetec.budget.views.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.eldetec.budget.presenter.BaseFragmentPresenter
import com.eldetec.budget.presenter.GetMorePresenter
import com.eldetec.budget.views.activities.GetMoreActivity
import com.eldetec.main.models.responses.getmore.ExclusiveOffer
import com.eldetec.main.views.interfaces.IGetMoreView
import com.budget.androidapp.R

class GetMoreFragment : BaseFragment(), IGetMoreView.view {

    /**
     * Set only in onCreateFragmentPresenter and null until BaseFragment asks for the presenter.
     */
    private var mGetMorePresenter: IGetMoreView.presenter? = null

    override fun loadFragment(exclusiveOffer: ExclusiveOffer) {
        val getMoreOfferFragment = GetMoreOfferFragment()
        val bundle = Bundle()
        // The detail fragment must read the offer with this same key. ExclusiveOffer is
        // Parcelable, so it can travel in the Bundle.
        bundle.putParcelable("EXCLUSIVE_OFFER", exclusiveOffer)
        getMoreOfferFragment.arguments = bundle

        // activity!! throws if the fragment is detached. add keeps this view underneath instead of
        // replacing it. The four animations are, in order, enter, exit, pop-enter and pop-exit.
        activity!!.supportFragmentManager.beginTransaction()
                .addToBackStack(GetMoreOfferFragment::class.simpleName)
                .setCustomAnimations(
                        R.anim.slide_in_bottom,
                        R.anim.slide_out_top,
                        R.anim.slide_pop_out_bottom,
                        R.anim.slide_pop_out_top)
                .add(R.id.fl_get_more_container,getMoreOfferFragment,GetMoreOfferFragment::class.java.simpleName).commit()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val mView = super.onCreateView(inflater, container, savedInstanceState)
        // This makes the host route options-menu callbacks to this fragment.
        setHasOptionsMenu(true)
        return mView
    }

    override fun getFragmentLayout(): Int {
        return R.layout.fragment_get_more
    }

    public override fun onCreateFragmentPresenter(): BaseFragmentPresenter {
        val presenter = GetMorePresenter(this)
        mGetMorePresenter = presenter
        return presenter
    }

    /**
     * Narrows the host type and throws ClassCastException under any other activity.
     */
    override fun getCurrentActivity(): GetMoreActivity {
        return super.getCurrentActivity() as GetMoreActivity
    }
}
