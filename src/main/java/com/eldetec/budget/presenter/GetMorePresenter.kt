/*
 * Shows a list of exclusive offers that comes in as a parcelable extra on the hosting activity's
 * intent, and hands a tapped offer back to the view. onCreate drives the sequence: it stores the
 * activity, reads the response, sets linear layout managers on both recycler views, sets up the
 * toolbar and attaches the vertical adapter. The lateinit activity and recycler fields are
 * assigned only in onCreate and initView, so no other method works before onCreate has run.
 */
package com.eldetec.budget.presenter

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.eldetec.budget.views.activities.BaseActivity
import com.eldetec.budget.views.activities.GetMoreActivity
import com.eldetec.budget.views.adapters.GMVerticalAdapter
import com.eldetec.budget.views.interfaces.RecyclerViewItemClickListener
import com.eldetec.main.constants.AppConstants
import com.eldetec.main.models.responses.getmore.ExclusiveOffer
import com.eldetec.main.models.responses.getmore.GetMoreOfferResponse
import com.eldetec.main.views.interfaces.IGetMoreView
import com.budget.androidapp.R

class GetMorePresenter(baseView: IGetMoreView.view) : BaseFragmentPresenter(baseView),
    IGetMoreView.presenter {

    /**
     * Typed view used by the click listener, which calls loadFragment on it.
     */
    private val mIGetMoreView: IGetMoreView.view = baseView

    private lateinit var mBaseActivity: BaseActivity

    private lateinit var rvVerticalItems: RecyclerView

    /**
     * Null until onCreate reads the intent extra, and stays null if the extra is absent.
     */
    private var getMoreResponse: GetMoreOfferResponse? = null

    override fun onCreate(activity: BaseActivity?, savedInstanceState: Bundle?, mBaseView: View?) {
        super.onCreate(activity, savedInstanceState, mBaseView)

        // Both activity and mBaseView are asserted non-null, so a null argument throws here
        // instead of later.
        mBaseActivity = activity!!
        getMoreResponse = activity.intent?.getParcelableExtra(AppConstants.KEY_GET_MORE_RESPONSE)

        initView(mBaseView!!)
        mBaseActivity.showToolbar()
        mBaseActivity.setToolbarTitle(activity.getString(R.string.txt_get_more))
        // Must follow initView, because setAdapter uses rvVerticalItems, which initView assigns.
        setAdapter()
    }

    private fun initView(mBaseView: View) {
        val rvHorizontalItems = mBaseView.findViewById<RecyclerView>(R.id.rv_horizontal_items)
        rvVerticalItems = mBaseView.findViewById(R.id.rv_vertical_items)

        rvHorizontalItems.layoutManager = LinearLayoutManager(mBaseActivity, LinearLayoutManager.HORIZONTAL, false)
        rvVerticalItems.layoutManager = LinearLayoutManager(mBaseActivity, LinearLayoutManager.VERTICAL, false)
    }

    private fun setAdapter() {
        val recyclerViewItemClickListener = object : RecyclerViewItemClickListener {
            override fun itemClicked(position: Int) {
                // The position comes from the adapter; with a null response or list, loadFragment
                // receives null.
                mIGetMoreView.loadFragment(getMoreResponse?.exclusiveOfferLists?.get(position))
            }
        }
        // A null response or list fails this cast to a non-null List, and a host that is not a
        // GetMoreActivity fails the second cast.
        rvVerticalItems.adapter = GMVerticalAdapter(
            getMoreResponse?.exclusiveOfferLists as List<ExclusiveOffer>,
            recyclerViewItemClickListener,
            mBaseActivity as GetMoreActivity
        )
    }
}
