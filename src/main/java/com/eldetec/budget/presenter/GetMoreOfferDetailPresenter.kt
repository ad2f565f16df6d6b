/*
 * Drives the detail screen for one exclusive partner offer. onCreate stores the activity, binds
 * the views, registers this presenter as their click listener, reads the ExclusiveOffer from the
 * saved-state bundle, logs an analytics event and fills the views. All views are lateinit, so
 * initView must run before setListener and setData. Clicks record a like or dislike, open the
 * terms page, open the offer page in an outside viewer, or pop the fragment back stack.
 */
package com.eldetec.budget.presenter

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.eldetec.budget.views.activities.BaseActivity
import com.eldetec.budget.views.activities.TermsAndConditionActivity
import com.eldetec.main.analytics.GATracker
import com.eldetec.main.models.responses.getmore.ExclusiveOffer
import com.eldetec.main.utils.CalenderUtils
import com.eldetec.main.utils.PicassoUtil
import com.eldetec.main.views.interfaces.IGetMoreDetailView
import com.budget.androidapp.R

class GetMoreOfferDetailPresenter(baseView: IGetMoreDetailView) :
    BaseFragmentPresenter(baseView), View.OnClickListener {

    /**
     * Set in onCreate. It supplies drawables, strings, the launching intent and the fragment
     * manager.
     */
    private lateinit var mBaseActivity: BaseActivity

    private lateinit var mIvOfferImage: ImageView
    private lateinit var mIvOfferTypeImage: ImageView
    private lateinit var mTvOfferType: TextView
    private lateinit var mTvTimer: TextView
    private lateinit var mTvRedeemDate: TextView
    private lateinit var mTvOfferDescription: TextView
    private lateinit var mTvYourCode: TextView
    private lateinit var mTvCodeNumber: TextView
    private lateinit var mTvTermsCondition: TextView
    private lateinit var btnOfferPage: Button
    private lateinit var mIvLike: ImageView
    private lateinit var mIvDislike: ImageView
    private lateinit var mIvClose: ImageView

    /**
     * setData always assigns this. Kotlin's toString on a null value gives the text "null", so
     * that is what it holds when the offer or its URL is missing.
     */
    private lateinit var mTermsConditionURL: String
    /**
     * Assigned only when offerPageUrl is non-empty, which is the same condition that makes
     * btnOfferPage visible.
     */
    private lateinit var mOfferPageURL: String
    /**
     * Used in analytics labels. When no name is found it stays empty, giving labels such as
     * "Like_Offer_".
     */
    private var mOfferName: String = ""


    override fun onCreate(
        activity: BaseActivity?,
        savedInstanceState: Bundle?,
        mBaseView: View?
    ) {
        super.onCreate(activity, savedInstanceState, mBaseView)
        // Both the activity and the view must be non-null; a null argument throws here.
        mBaseActivity = activity!!
        initView(mBaseView!!)
        setListener()
        // The offer is read only from savedInstanceState under "EXCLUSIVE_OFFER". With a null
        // bundle it stays null, and setData then fills only the parts that do not need it.
        var mExclusiveOffer: ExclusiveOffer? = null
        if (savedInstanceState != null) {
            mExclusiveOffer =
                savedInstanceState.getParcelable("EXCLUSIVE_OFFER")
        }


        if (!TextUtils.isEmpty(mExclusiveOffer?.offerName)) {
            mOfferName = mExclusiveOffer?.offerName.toString()
        }
        // Example: offerName "Spa" gives the label "Exclusive_Partner_Offer_Spa". The event is
        // sent on every onCreate.
        trackGetMoreEvent("Exclusive_Partner_Offer_${mOfferName}")
        setData(mExclusiveOffer)

    }

    private fun initView(mBaseView: View) {
        this.mIvOfferImage = mBaseView.findViewById(R.id.iv_offer_image)
        this.mIvOfferTypeImage = mBaseView.findViewById(R.id.iv_offer_type_image)
        this.mTvOfferType = mBaseView.findViewById(R.id.tv_offer_type)
        this.mTvTermsCondition = mBaseView.findViewById(R.id.tv_terms_and_condition)
        this.mTvTimer = mBaseView.findViewById(R.id.tv_time_left)
        this.mTvRedeemDate = mBaseView.findViewById(R.id.tv_redeem_date)
        this.mTvOfferDescription = mBaseView.findViewById(R.id.tv_offer_description)
        this.mTvYourCode = mBaseView.findViewById(R.id.tv_your_code)
        this.mTvCodeNumber = mBaseView.findViewById(R.id.tv_code_number)
        this.btnOfferPage = mBaseView.findViewById(R.id.btn_offer_page)
        this.mIvLike = mBaseView.findViewById(R.id.iv_like)
        this.mIvDislike = mBaseView.findViewById(R.id.iv_dislike)
        this.mIvClose = mBaseView.findViewById(R.id.iv_cross)

    }


    private fun setListener() {
        this.mIvLike.setOnClickListener(this)
        this.mIvDislike.setOnClickListener(this)
        this.mIvClose.setOnClickListener(this)
        this.mTvTermsCondition.setOnClickListener(this)
        this.btnOfferPage.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // The branch is chosen by view id. A null view has a null id and matches no branch.
        when (v?.id) {
            R.id.iv_like -> {
                // Both icons are disabled, so the user can cast only one vote, like or dislike,
                // while this view lives.
                this.mIvLike.isClickable = false
                this.mIvDislike.isClickable = false
                this.mIvLike.setImageDrawable(mBaseActivity.getDrawable(R.drawable.ic_like_filled))
                trackGetMoreEvent("Like_Offer_${mOfferName}")
            }
            R.id.iv_dislike -> {
                this.mIvLike.isClickable = false
                this.mIvDislike.isClickable = false
                this.mIvDislike.setImageDrawable(mBaseActivity.getDrawable(R.drawable.ic_icon_dislike_filled))
                trackGetMoreEvent("Dislike_Offer_${mOfferName}")
            }
            R.id.tv_terms_and_condition -> {
                val intentTermsAndConditionActivity = Intent(mBaseActivity, TermsAndConditionActivity::class.java)
                // TermsAndConditionActivity receives the page address under "url" and its title
                // under "toolbarTitle".
                intentTermsAndConditionActivity.putExtra("url", mTermsConditionURL)
                intentTermsAndConditionActivity.putExtra("toolbarTitle",mBaseActivity.getString(R.string.title_terms_and_conditions))
                mBaseActivity.startActivity(intentTermsAndConditionActivity)
            }
            R.id.btn_offer_page -> {
                // ACTION_VIEW with the parsed URI lets the system pick an app that can show the
                // page.
                val offerPageIntent = Intent(Intent.ACTION_VIEW, Uri.parse(mOfferPageURL))
                mBaseActivity.startActivity(offerPageIntent)
            }
            R.id.iv_cross -> {
                // Pops the top back-stack entry of the activity's fragment manager.
                mBaseActivity.supportFragmentManager.popBackStack()
            }
        }

    }

    private fun setData(mExclusiveOffer: ExclusiveOffer?) {

        // This is assigned before the null checks below, so the terms field is always set once
        // setData runs.
        mTermsConditionURL = mExclusiveOffer?.termsConditionURL.toString()
        PicassoUtil.getInstance().showImage(
            mExclusiveOffer?.offerIconUrl,
            mIvOfferImage,
            true,
            R.drawable.placeholder_logo,
            R.drawable.placeholder_logo
        )
        mTvOfferType.text = mExclusiveOffer?.offerTitle
        // The return time comes from the host activity's intent, not from the offer. Without it
        // the date and timer views are left unchanged.
        if (!TextUtils.isEmpty(mBaseActivity.intent.getStringExtra("returnTime"))) {
            val currentSystemDate =
                mBaseActivity.intent.getStringExtra("returnTime")
            val offerVaildDate = CalenderUtils.getStringFormatedDate(currentSystemDate)

            // This expects the formatted date to contain a space. The first token fills the first
            // placeholder of txt_redeem_date and the second token fills the next one.
            val twoDate =
                offerVaildDate.split(" ")
            mTvRedeemDate.text = String.format(
                mBaseActivity.getString(R.string.txt_redeem_date),
                twoDate[0],
                twoDate[1]
            )
            mTvTimer.text = CalenderUtils.getTotalHoursLeft(currentSystemDate, mBaseActivity)
        }

        //offer image
        if (!TextUtils.isEmpty(mExclusiveOffer?.offerImageUrl)) {
            // This view is made visible only when an image URL exists; otherwise it keeps whatever
            // visibility it already had.
            mIvOfferTypeImage.visibility = View.VISIBLE
            PicassoUtil.getInstance().showImage(
                mExclusiveOffer?.offerImageUrl,
                mIvOfferTypeImage,
                true,
                R.drawable.placeholder_image,
                R.drawable.placeholder_image
            )
        }

        //offer description
        if (!TextUtils.isEmpty(mExclusiveOffer?.offerDescription)) {
            mTvOfferDescription.visibility = View.VISIBLE
            mTvOfferDescription.text = mExclusiveOffer?.offerDescription
        }

        //offer code Number
        if (!TextUtils.isEmpty(mExclusiveOffer?.offerCodeNumber)) {
            // The label and the code are shown together, and only when a code exists.
            mTvYourCode.visibility = View.VISIBLE
            mTvCodeNumber.visibility = View.VISIBLE
            mTvCodeNumber.text = mExclusiveOffer?.offerCodeNumber
        }

        //offer Page url
        if (!TextUtils.isEmpty(mExclusiveOffer?.offerPageUrl)) {
            btnOfferPage.visibility = View.VISIBLE
            // The button text comes from offerText, which is not checked here, while the empty
            // check applies to offerPageUrl.
            btnOfferPage.text = mExclusiveOffer?.offerText
            mOfferPageURL = mExclusiveOffer?.offerPageUrl.toString()
        }

        //Terms and condition url
        if (!TextUtils.isEmpty(mExclusiveOffer?.termsConditionURL)) {
            // The terms link is shown only when a URL exists, which is the only way users can
            // reach its click branch.
            mTvTermsCondition.visibility = View.VISIBLE
        }


    }

    private fun trackGetMoreEvent(eventLabel: String) {
        // Every event from this screen uses category "GetMore" and action "Click"; only the label
        // changes.
        GATracker.getInstance()
            .trackEvent("GetMore", "Click", eventLabel)
    }

}
