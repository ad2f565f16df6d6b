/*
 * Builds a read-only summary screen of the current reservation from the shared ReservationData
 * singleton, then lets the user fold its sections open and shut. onCreate caches the hosting
 * ReservationActivity, binds every view in initViews, wires click handlers, and then fills the
 * header (dates, times, addresses, totals, prepaid and due amounts) before updateDisplay fills the
 * vehicle, add-on, coverage, discount, and fees-and-taxes sections. Line items are inflated one at
 * a time from a shared row layout into per-section containers. The field mViewProductRow always
 * holds the row most recently inflated, and the saving-applied helpers write into it. Later clicks
 * only toggle container visibility, swap the arrow icon, and sometimes scroll.
 */
package com.eldetec.budget.presenter

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import com.eldetec.budget.views.activities.BaseActivity
import com.eldetec.budget.views.activities.ReservationActivity
import com.eldetec.budget.views.fragments.AddOnAndCoverageSummaryFragment
import com.eldetec.main.models.responses.CoveragesDetails
import com.eldetec.main.models.responses.CustomerProfileData
import com.eldetec.main.models.responses.FeesDetails
import com.eldetec.main.models.responses.ProductsDetails
import com.eldetec.main.models.responses.TaxesDetails
import com.eldetec.main.utils.AnimationUtils
import com.eldetec.main.utils.AppUtil
import com.eldetec.main.utils.PicassoUtil
import com.eldetec.main.utils.UIUtil
import com.eldetec.main.views.models.ReservationData
import com.eldetec.main.views.widgets.CustomTextView
import com.budget.androidapp.R
import java.util.ArrayList
import java.util.Locale

/**
 * Presenter for AddOnAndCoverageSummaryFragment and the click listener for its section headers.
 * All view fields stay null until initViews runs from onCreate, so every other method assumes
 * onCreate has already bound them.
 */
class AddOnAndCoverageSummaryPresenter(baseView: AddOnAndCoverageSummaryFragment) : BaseFragmentPresenter(baseView), View.OnClickListener {

    private var mIvVehicleImage: ImageView? = null
    private var mBtnCancel: ImageView? = null
    private var mTVEstimationCost: CustomTextView? = null
    private var mRlAddOns: RelativeLayout? = null
    private var mRlCovProtection: RelativeLayout? = null
    private var mRlFeesandTaxes: RelativeLayout? = null
    private var mRlDiscounts: RelativeLayout? = null
    private var mLLEstimatedDue: LinearLayout? = null
    private var mLLAmountPrepaid: LinearLayout? = null
    private var mTVEstimatedTitle: TextView? = null
    private var mTVEstimatedDue: TextView? = null
    private var mTVShowMoreRates: CustomTextView? = null
    private var mLlAddOnsContainer: LinearLayout? = null
    private var mLlCoveragesContainer: LinearLayout? = null
    private var mRlDiscountContainer: RelativeLayout? = null
    private var mTVPickUpDay: CustomTextView? = null
    private var mTVPickUpMonth: CustomTextView? = null
    private var mTVPickUpDate: CustomTextView? = null
    private var mTVReturnDay: CustomTextView? = null
    private var mTVReturnDate: CustomTextView? = null
    private var mTVReturnMonth: CustomTextView? = null
    private var mTVPickUpTime: CustomTextView? = null
    private var mTVReturnTime: CustomTextView? = null
    private var mTVPickUpAddress: CustomTextView? = null
    private var mTVReturnAddress: CustomTextView? = null
    private var mTvAddOnsAmount: TextView? = null
    private var mTvAddOns: TextView? = null
    private var mTvProAndCoveAmount: TextView? = null
    private var mTvProAndCove: TextView? = null
    private var mTvDiscountValue: TextView? = null
    private var mTvDiscount: TextView? = null
    private var mTvCoupon: TextView? = null
    private var mTvVehicleAmt: TextView? = null
    private var mTvCouponValue: TextView? = null
    private var mTvAwd: TextView? = null
    private var mTvAwdAmazonMsg: TextView? = null
    private var mTvAwdValue: TextView? = null
    private var mTVAmountPrepaid: TextView? = null
    private var mTvRateCode: TextView? = null
    /**
     * Set to ReservationData.getInstance() in onCreate. Every section reads this one shared
     * object, so the screen reflects whatever state it holds at creation time.
     */
    private var mReservationData: ReservationData? = null
    /**
     * The hosting activity, cast in onCreate. It supplies resources, the window, the fragment
     * manager, and the layout inflater.
     */
    private var mReservationActivity: ReservationActivity? = null
    /**
     * Holds the row inflated most recently by any section builder. savingAppliedProducts and
     * setSavingApplied look up their views in this field, so they must run after the row is
     * inflated and before the next inflation replaces it.
     */
    private var mViewProductRow: View? = null
    private var mTvFeesAndTaxes: TextView? = null
    private var mTvFeesAndTaxesValue: TextView? = null
    private var mLlFeesTaxesContainer: LinearLayout? = null
    private var mScrollView: ScrollView? = null

    /**
     * Fills the header views: weekday, day, month, time, estimated total, prepaid and due amounts,
     * and short pick-up and return names. It needs the views from initViews, and it returns early,
     * doing nothing, when there is no reservation data.
     */
    private fun loadReservationDetails() {
        // Elvis-return guard: a null reservation ends the method here, which makes the later !!
        // reads on mReservationData non-null.
        mReservationData = mReservationData ?: return
        val totalDetails = mReservationData!!.totalDetails
        val pickUpLocation = mReservationData!!.pickUpLocation
        val returnLocation = mReservationData!!.returnLocation


        //Update pick-up and return day
        mTVShowMoreRates!!.visibility = View.GONE
        // The "EE" pattern gives the abbreviated weekday of each date.
        mTVPickUpDay!!.text = DateFormat.format("EE", mReservationData!!.pickUpDate)
        mTVReturnDay!!.text = DateFormat.format("EE", mReservationData!!.returnDate)

        // Single-space string resource used to separate the leading comma from the month name.
        val string = mReservationActivity!!.resources.getString(R.string.txt_single_space)
        // Builds the comma, the space resource, and the abbreviated month, giving for example ",
        // Mar". The day of month ("dd", zero-padded, such as "05") goes into its own view.
        val pickupMonth = "," + string + DateFormat.format("MMM", mReservationData!!.pickUpDate)
        val pickUpDate = DateFormat.format("dd", mReservationData!!.pickUpDate) as String
        val returnMonth = "," + string + DateFormat.format("MMM", mReservationData!!.returnDate)
        val returnDate = DateFormat.format("dd", mReservationData!!.returnDate) as String

        mTVPickUpMonth!!.text = pickupMonth
        mTVPickUpDate!!.text = pickUpDate
        mTVReturnMonth!!.text = returnMonth
        mTVReturnDate!!.text = returnDate
        // Times are lowercased in the device locale, so "10:30 AM" is shown as "10:30 am". A null
        // time throws here because of the !!.
        mTVPickUpTime!!.text = mReservationData!!.pickUpTime!!.lowercase(Locale.getDefault())
        mTVReturnTime!!.text = mReservationData!!.returnTime!!.lowercase(Locale.getDefault())
        // The estimated cost is the reservation total formatted with the reservation's currency
        // code.
        mTVEstimationCost!!.text = UIUtil.setPriceUnit(mReservationData!!.currencyCode, totalDetails.reservationTotal)

        // Prepay details are optional. Without them, the amount-prepaid and estimated-due rows
        // keep whatever visibility the layout gives them.
        val prepayInfo = mReservationData!!.prepayInfo
        if (prepayInfo != null) {
            val amountPaid = prepayInfo.chargedAmount
            val dueAmount = prepayInfo.balanceAmount
            val currencyCode = prepayInfo.currencyCode

            // The amount-prepaid row is shown only when a charged amount string is present and
            // non-empty.
            if (!TextUtils.isEmpty(amountPaid)) {
                mLLAmountPrepaid!!.visibility = View.VISIBLE
                mTVAmountPrepaid!!.text = UIUtil.setPriceUnit(currencyCode, amountPaid)
            }

            if (!TextUtils.isEmpty(dueAmount)) {
                mLLEstimatedDue!!.visibility = View.VISIBLE
                // set the estimated amount depending on whether the user owes or to be refunded
                if (dueAmount!!.toDouble() > 0) {
                    mTVEstimatedTitle!!.setText(R.string.txt_estimated_balance)
                    mTVEstimatedDue!!.text = UIUtil.setPriceUnit(currencyCode, dueAmount)
                } else if (dueAmount.toDouble() < 0) {
                    mTVEstimatedTitle!!.setText(R.string.txt_estimated_credit)
                    mTVEstimatedDue!!.text = UIUtil.setPriceUnit(currencyCode, dueAmount.replaceFirst("-".toRegex(), "").trim { it <= ' ' })

                } else {
                    mLLEstimatedDue!!.visibility = View.GONE
                }

            }
        }

        // Each location label prefers the part before the first comma from setShortAddress. When
        // that helper returns "" (the name has no comma), the full location name is shown instead.
        var pickUpAddress = pickUpLocation.name
        pickUpAddress = setShortAddress(pickUpAddress)
        if (!pickUpAddress.equals("", ignoreCase = true)) {
            mTVPickUpAddress!!.text = pickUpAddress
        } else {
            mTVPickUpAddress!!.text = pickUpLocation.name
        }

        var pickReturnAddress = returnLocation.name
        pickReturnAddress = setShortAddress(pickReturnAddress)
        if (!pickReturnAddress.equals("", ignoreCase = true)) {
            mTVReturnAddress!!.text = pickReturnAddress
        } else {
            mTVReturnAddress!!.text = returnLocation.name
        }

    }

    /**
     * Adds the saving label and a negative discount amount to the current add-on row. This happens
     * only when isSavingsApplied is true (null counts as false) and productType is non-empty.
     */
    private fun savingAppliedProducts(productsDetails: ProductsDetails, currencyCode: String) {

        if (productsDetails.isSavingsApplied != null && productsDetails.isSavingsApplied)
            if (!TextUtils.isEmpty(productsDetails.productType)) {

                val savingApplied = mViewProductRow!!.findViewById<View>(R.id.tv_saving_applied) as CustomTextView
                val savingAmount = mViewProductRow!!.findViewById<View>(R.id.tv_saving_amount) as TextView
                savingApplied.text = mReservationActivity!!.getString(R.string.txt_saving_apply)
                // The minus-symbol resource is prefixed to the trimmed formatted price, so a
                // discount of 5 shows as a minus sign followed by the formatted 5.
                savingAmount.text = StringBuilder().append(mReservationActivity!!.getString(R.string.txt_minus_symbol))
                        .append(UIUtil.setPriceUnit(currencyCode, productsDetails.discountAmount).trim { it <= ' ' }).toString()
                savingAmount.visibility = View.VISIBLE
                savingApplied.visibility = View.VISIBLE

            }

    }

    /**
     * The coverage version of the saving label. It also needs isSavingsApplied to be true, but it
     * gates on a non-empty discountAmount rather than on a product type. It writes into the row
     * currently held in mViewProductRow.
     */
    private fun setSavingApplied(coveragesDetails: CoveragesDetails, currencyCode: String) {

        if (coveragesDetails.isSavingsApplied != null && coveragesDetails.isSavingsApplied)
            if (!TextUtils.isEmpty(coveragesDetails.discountAmount)) {
                val savingApplied = mViewProductRow!!.findViewById<View>(R.id.tv_saving_applied) as CustomTextView
                val savingAmount = mViewProductRow!!.findViewById<View>(R.id.tv_saving_amount) as TextView
                savingApplied.text = mReservationActivity!!.getString(R.string.txt_saving_apply)
                savingAmount.text = StringBuilder().append(mReservationActivity!!.getString(R.string.txt_minus_symbol))
                        .append(UIUtil.setPriceUnit(currencyCode, coveragesDetails.discountAmount).trim { it <= ' ' }).toString()
                savingAmount.visibility = View.VISIBLE
                savingApplied.visibility = View.VISIBLE

            }
    }

    /**
     * Lifecycle entry point. The order matters: the reservation must be set before initViews, and
     * views must be bound before listeners are attached or any text is filled in.
     */
    override fun onCreate(activity: BaseActivity, savedInstanceState: Bundle?, mBaseView: View) {
        super.onCreate(activity, savedInstanceState, mBaseView)
        // When the user is neither authenticated or recognized nor signed in through the alternate
        // login that AppUtil checks, the cached customer on the profile singleton is cleared.
        if (!AppUtil.isUserAuthOrRecognized() && !AppUtil.isLoginWithAmazon()) {
            CustomerProfileData.getInstance().customer = null
        }
        // The cast fails with ClassCastException if the fragment is hosted by any other activity
        // type.
        mReservationActivity = activity as ReservationActivity
        AppUtil.drawBehindStatusBar(mReservationActivity!!.window, mReservationActivity)
        mReservationData = ReservationData.getInstance()
        // init views
        initViews(mBaseView)
        // set click listeners
        setClickListeners()
        // load reservation details
        loadReservationDetails()

        // Fills the line-item sections after the header. updateDisplay re-checks for null
        // reservation data on its own.
        updateDisplay()

        if (mReservationActivity != null) {
            mReservationActivity!!.hideToolbar()
        }
        if (mReservationActivity != null) {
            if (mReservationActivity!!.window != null) {
                // Fullscreen is requested only when the activity still has a window.
                mReservationActivity!!.window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            }
        }
        if (mReservationActivity != null) {
            mReservationActivity!!.hideProgressBar()
        }
    }

    /**
     * Returns the first comma-separated segment of an address, or "" when there is no comma. When
     * the text starts with a comma, it returns the segment after it. For example, "Terminal A,
     * Main St" gives "Terminal A", and ", Main St, City" gives " Main St" with the leading space
     * kept.
     */
    private fun setShortAddress(fullAddress: String): String {
        var finalAddress = ""
        if (fullAddress.contains(",")) {
            val firstPart: String
            val secondPart: String
            // Both parts split at the first comma only. secondPart keeps everything after it,
            // including any further commas.
            firstPart = fullAddress.substring(0, fullAddress.indexOf(','))
            secondPart = fullAddress.substring(fullAddress.indexOf(',') + 1)

            // substringBefore returns the whole secondPart when it has no further comma.
            finalAddress = if (firstPart.equals("", ignoreCase = true)) secondPart.substringBefore(',') else firstPart

        }


        return finalAddress
    }

    /**
     * Fills the body sections in a fixed order. Each one appends rows to its own container.
     */
    private fun updateDisplay() {
        if (mReservationData == null)
            return

        setVehicleSelectionSection()
        setAddOnsSection()
        setCoveragesAndProtectionSection()
        setDiscountSection()
        setFeesAndTaxesSection()
    }

    /**
     * Writes the fees-and-taxes total, then appends one row per fee and finally one tax row.
     */
    @SuppressLint("InflateParams")
    private fun setFeesAndTaxesSection() {
        var feesDetailsList: List<FeesDetails>? = null
        // The fee list is read only when the reservation has both totalDetails and a
        // fees-and-taxes total. Without those, no fee rows are added, but setTaxesDetails still
        // runs.
        if (mReservationData!!.totalDetails != null && mReservationData!!.totalDetails.feesAndTaxesTotal != null) {
            val feesAndTaxesTotal = mReservationData!!.totalDetails.feesAndTaxesTotal
            if (mReservationData!!.currencyCode != null) {
                // Every price in this class is shown only when a currency code exists. Otherwise
                // the view keeps its layout text.
                mTvFeesAndTaxesValue!!.text = UIUtil.setPriceUnit(mReservationData!!.currencyCode, feesAndTaxesTotal)
            }
            feesDetailsList = mReservationData!!.fees
        }

        if (feesDetailsList != null) {

            // iterate and assign product title and price value dynamically
            for (feesDetails in feesDetailsList!!) {
                val inflater = mReservationActivity!!.applicationContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                mViewProductRow = inflater.inflate(R.layout.view_productos_row, null)
                val tvProductTitle = mViewProductRow!!.findViewById<View>(R.id.tv_product_name) as TextView
                val tvProductValue = mViewProductRow!!.findViewById<View>(R.id.tv_product_value) as TextView

                tvProductTitle.text = feesDetails.name

                if (mReservationData!!.currencyCode != null) {
                    tvProductValue.text = UIUtil.setPriceUnit(mReservationData!!.currencyCode, feesDetails.amount)
                }
                mLlFeesTaxesContainer!!.addView(mViewProductRow, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            }
        }

        // The tax row is always appended after all fee rows, so it appears last in the container.
        setTaxesDetails()

    }


    @SuppressLint("InflateParams")
    private fun setTaxesDetails() {
        // Adds a single tax row when tax details exist. The title is derived from the tax type.
        val taxesDetails: TaxesDetails? = mReservationData!!.taxes
        if (taxesDetails != null) {
            val inflater = mReservationActivity!!.applicationContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

            mViewProductRow = inflater.inflate(R.layout.view_productos_row, null)
            val tvProductTitle = mViewProductRow!!.findViewById<View>(R.id.tv_product_name) as TextView
            val tvProductValue = mViewProductRow!!.findViewById<View>(R.id.tv_product_value) as TextView

            // A type equal to "STANDARD" (ignoring case) is labelled with the literal text "Tax".
            // Any other type, including an empty one, is shown as it stands.
            if (!TextUtils.isEmpty(taxesDetails.type) && taxesDetails.type.equals("STANDARD", ignoreCase = true)) {
                tvProductTitle.text = "Tax"
            } else {
                tvProductTitle.text = taxesDetails.type
            }


            if (mReservationData!!.currencyCode != null) {
                tvProductValue.text = UIUtil.setPriceUnit(mReservationData!!.currencyCode, taxesDetails.amount)
            }
            mLlFeesTaxesContainer!!.addView(mViewProductRow, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))


        }

    }

    /**
     * Fills the coupon, discount, discount-code, and rate-code lines of the discounts block.
     * setAWD and setVehicleRateCode are called from here.
     */
    private fun setDiscountSection() {
        // A zero-amount string resource, formatted with the currency wherever no discount applies.
        val zeros = mReservationActivity!!.getString(R.string.txt_zeros)
        // Label separator made of the colon resource followed by the single-space resource, used
        // as "Label" + separator + value.
        val colon = mReservationActivity!!.getString(R.string.txt_colon) + mReservationActivity!!.getString(R.string.txt_single_space)
        var couponDiscount: Double?

        if (mReservationData!!.couponCode != null && !TextUtils.isEmpty(mReservationData!!.couponCode)) {
            if (mTvCoupon != null) {
                mTvCoupon!!.text = mReservationActivity!!.getString(R.string.txt_coupon) + colon + mReservationData!!.couponCode
            }
            if (mReservationData?.couponDiscountAmount != null && mReservationData!!.currencyCode != null) {
                couponDiscount = mReservationData?.couponDiscountAmount?.toDouble()

                if (couponDiscount != null) {
                    // Only a positive discount is shown as a negative amount, for example a coupon
                    // amount of "15" becomes a minus sign followed by the formatted 15. A zero or
                    // negative amount falls through to the zero display.
                    if (couponDiscount > 0 && mReservationData?.couponCode != null) {
                        // Update discount text view
                        if (mTvDiscountValue != null) {
                            mTvDiscountValue!!.text = StringBuilder(mReservationActivity?.getString(R.string.txt_minus_symbol)!!)
                                    .append(UIUtil.setPriceUnit(mReservationData!!.currencyCode, mReservationData!!.couponDiscountAmount)).toString()
                        }
                        // Update coupon code text view
                        mTvCouponValue?.text = StringBuilder(mReservationActivity?.getString(R.string.txt_minus_symbol)!!)
                                .append(UIUtil.setPriceUnit(mReservationData!!.currencyCode, "" + mReservationData!!.couponDiscountAmount)).toString()
                    } else {
                        mTvCouponValue!!.text = UIUtil.setPriceUnit(mReservationData!!.currencyCode, zeros)
                        mTvDiscountValue!!.text = UIUtil.setPriceUnit(mReservationData!!.currencyCode, zeros)
                    }
                }
            }
        } else {
            // With no coupon code, the coupon line shows the N/A resource, and both the coupon and
            // discount values show the formatted zero.
            if (mTvCoupon != null) {
                mTvCoupon!!.text = StringBuilder(mReservationActivity?.getString(R.string.txt_coupon)!!).append(colon)
                    .append(mReservationActivity?.getString(R.string.txt_na)).toString()
            }

            if (mReservationData!!.currencyCode != null) {
                mTvCouponValue!!.text = UIUtil.setPriceUnit(mReservationData!!.currencyCode, zeros)
                mTvDiscountValue!!.text = UIUtil.setPriceUnit(mReservationData!!.currencyCode, zeros)
            }
        }
        // The discount-code label is set first. Its value is then always set to the formatted zero
        // when a currency exists, whichever branch setAWD took.
        setAWD()
        if (mReservationData!!.currencyCode != null) {
            mTvAwdValue!!.text = UIUtil.setPriceUnit(mReservationData!!.currencyCode, zeros)
        }
        setVehicleRateCode()
    }

    /**
     * Chooses the rate code shown, preferring the pay-later rate info, then the pay-now rate info,
     * then the N/A resource. With no vehicle, the rate-code view is left as it is.
     */
    private fun setVehicleRateCode() {
        val colon = mReservationActivity!!.getString(R.string.txt_colon) + mReservationActivity!!.getString(R.string.txt_single_space)

        if (mReservationData!!.vehicle != null) {
            if (mReservationData!!.vehicle.payLaterRateInfo != null && !TextUtils.isEmpty(mReservationData!!.vehicle.payLaterRateInfo.rateCode)) {

                if (mTvRateCode != null) {
                    mTvRateCode!!.text = StringBuilder(mReservationActivity?.getString(R.string.txt_rate_code)!!).append(colon).append(mReservationData!!.vehicle.payLaterRateInfo.rateCode).toString()
                }
            } else if (mReservationData!!.vehicle.payNowRateInfo != null && !TextUtils.isEmpty(mReservationData!!.vehicle.payNowRateInfo.rateCode)) {
                if (mTvRateCode != null) {
                    mTvRateCode!!.text = StringBuilder(mReservationActivity?.getString(R.string.txt_rate_code)!!).append(colon).append(mReservationData!!.vehicle.payNowRateInfo.rateCode).toString()
                }
            } else {
                if (mTvRateCode != null) {
                    mTvRateCode!!.text = StringBuilder(mReservationActivity?.getString(R.string.txt_rate_code)!!).append(colon)
                        .append(mReservationActivity?.getString(R.string.txt_na)).toString()
                }
            }
        }
    }

    /**
     * Sets the discount-code line and the extra message under it. A code that the AppUtil discount
     * check accepts gets a benefits label and a visible message; any other code is shown after the
     * "awd" label, or N/A when there is none.
     */
    private fun setAWD() {
        val colon = mReservationActivity!!.getString(R.string.txt_colon) + mReservationActivity!!.getString(R.string.txt_single_space)
        if (mReservationData != null && !TextUtils.isEmpty(mReservationData!!.discountCouponCode) && AppUtil.isUserHavingAmazonDiscount(mReservationData!!.discountCouponCode)) {
            mTvAwd!!.text = mReservationActivity!!.getString(R.string.txt_awd_amazon_benefits)
            mTvAwdAmazonMsg!!.visibility = View.VISIBLE
            val fulfillmentDetails = mReservationData!!.fulfillmentDetails
            // Only the fulfillment type "RES" picks the saving or instant message, chosen by the
            // static isFromModifyReservation flag on ReservationActivity. Every other type shows
            // the HTML coupon message.
            if (fulfillmentDetails != null && fulfillmentDetails.awdFulfillmentType != null && fulfillmentDetails.awdFulfillmentType == "RES") {
                if (ReservationActivity.isFromModifyReservation) {
                    mTvAwdAmazonMsg!!.text = mReservationActivity!!.getString(R.string.txt_amazon_saving_applied)
                } else {
                    mTvAwdAmazonMsg!!.text = mReservationActivity!!.getString(R.string.msg_amazon_instant_gratification)
                }

            } else {
                mTvAwdAmazonMsg!!.text = UIUtil.fromHtml(mReservationActivity!!.getString(R.string.msg_amazon_awd_coupon))
            }
        } else {
            // For codes that do not qualify, the message view is hidden if it was visible.
            if (mTvAwdAmazonMsg!!.visibility == View.VISIBLE) {
                mTvAwdAmazonMsg!!.visibility = View.GONE
            }
            if (mReservationData != null && !TextUtils.isEmpty(mReservationData!!.discountCouponCode)) {
                if (mTvAwd != null)
                    mTvAwd!!.text = StringBuilder(mReservationActivity?.getString(R.string.txt_awd)!!).append(colon).append(mReservationData!!.discountCouponCode)
                            .toString()
            } else {
                if (mTvAwd != null)
                    mTvAwd!!.text = StringBuilder(mReservationActivity?.getString(R.string.txt_awd)!!).append(colon).append(mReservationActivity?.getString(R.string.txt_na))
                        .toString()
            }
        }
    }

    /**
     * Writes the coverage total, then appends one row per coverage whose coveragesSelected is
     * true.
     */
    @SuppressLint("InflateParams")
    private fun setCoveragesAndProtectionSection() {
        if (mReservationData!!.currencyCode != null && mReservationData!!.totalDetails != null) {
            mTvProAndCoveAmount!!.text = UIUtil.setPriceUnit(mReservationData!!.currencyCode, mReservationData!!.totalDetails.coveragesTotal)
        }

        // Builds the selected-only list first. Entries where coveragesSelected is null or false
        // are dropped, so only chosen coverages become rows.
        val coveragesDetailList = ArrayList<CoveragesDetails>()
        val remoteCoveragesDetailList = mReservationData!!.selectedCoverages
        if (!UIUtil.isEmptyList(remoteCoveragesDetailList)) {
            for (coveragesDetail in remoteCoveragesDetailList) {
                if (coveragesDetail.coveragesSelected != null && coveragesDetail.coveragesSelected) {
                    coveragesDetailList.add(coveragesDetail)
                }
            }
        }
        // iterate and assign product title and price value dynamically
        for (coverageDetails in coveragesDetailList) {
            val inflater = mReservationActivity!!.applicationContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            mViewProductRow = inflater.inflate(R.layout.view_productos_row, null)
            val tvProductTitle = mViewProductRow!!.findViewById<View>(R.id.tv_product_name) as TextView
            val tvProductValue = mViewProductRow!!.findViewById<View>(R.id.tv_product_value) as TextView

            tvProductTitle.text = coverageDetails.coveragesName

            if (mReservationData!!.currencyCode != null) {
                // The price shown is the coverage price for the whole rental.
                tvProductValue.text = UIUtil.setPriceUnit(mReservationData!!.currencyCode, coverageDetails.coveragesPriceForEntireRental)

                val currencyCode = mReservationData!!.currencyCode!!
                // Runs while mViewProductRow still refers to this coverage's row, so the saving
                // label lands on the right line.
                setSavingApplied(coverageDetails, currencyCode)
            }
            mLlCoveragesContainer!!.addView(mViewProductRow, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
    }

    /**
     * Loads the vehicle image and shows the car-rate total. Both happen only when the vehicle and
     * its basic details exist.
     */
    private fun setVehicleSelectionSection() {
        if (mReservationData!!.vehicle != null && mReservationData!!.vehicle.basicDetails != null) {
            val imageUrl = mReservationData!!.vehicle.basicDetails.imageURL
            if (!TextUtils.isEmpty(imageUrl)) {
                // Passes the image URL to PicassoUtil with ic_no_photo in both drawable slots. The
                // load is skipped entirely for an empty or null URL.
                PicassoUtil.getInstance().showImage(imageUrl!!, mIvVehicleImage, true, R.drawable.ic_no_photo, R.drawable.ic_no_photo)
            }
        }
        if (mReservationData!!.vehicle != null && mReservationData!!.vehicle.basicDetails != null) {
            // Here totalDetails is dereferenced without a null check. The car total is shown only
            // when carRateTotal is present.
            if (mReservationData!!.totalDetails.carRateTotal != null) {
                mTvVehicleAmt!!.text = UIUtil.setPriceUnit(mReservationData!!.currencyCode, mReservationData!!.totalDetails.carRateTotal)
            }
        }

    }

    /**
     * Writes the add-ons total, then builds one row per selected product, in list order, through
     * setProductDetails.
     */
    private fun setAddOnsSection() {
        if (mReservationData!!.currencyCode != null && mReservationData!!.totalDetails != null) {
            mTvAddOnsAmount!!.text = UIUtil.setPriceUnit(mReservationData!!.currencyCode, mReservationData!!.totalDetails.productsTotal)
        }
        val productsDataList = ArrayList<ProductsDetails>()
        addAddOnProductDetails(productsDataList)

        // iterate and assign product title and price value dynamically
        for (productsDetails in productsDataList) {
            setProductDetails(productsDetails)
        }
    }

    @SuppressLint("InflateParams")
    private fun setProductDetails(details: ProductsDetails) {
        val inflater = mReservationActivity!!.applicationContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        mViewProductRow = inflater.inflate(R.layout.view_productos_row, null)
        val tvProductTitle = mViewProductRow!!.findViewById<View>(R.id.tv_product_name) as TextView
        val tvProductValue = mViewProductRow!!.findViewById<View>(R.id.tv_product_value) as TextView
        val keyReference = details.productCode
        val productTitle = details.productName

        // Codes "CBS", "CSS" and "CIS" are routed to getProductName, which builds a title such as
        // "2" plus the plural seat string.
        if (!TextUtils.isEmpty(keyReference) && (keyReference == "CBS" || keyReference == "CSS" || keyReference == "CIS")) {
            tvProductTitle.text = getProductName(details)
        } else {
            tvProductTitle.text = productTitle
        }
        if (mReservationData!!.currencyCode != null) {
            // The saving label is set before the price on the same row, so the call must come
            // before the next product replaces mViewProductRow.
            savingAppliedProducts(details, mReservationData!!.currencyCode!!)

            tvProductValue.text = UIUtil.setPriceUnit(mReservationData!!.currencyCode, details.productPriceForEntireRental)
        }
        mLlAddOnsContainer!!.addView(mViewProductRow, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    /**
     * Dispatches on the product code to the matching seat-name builder. Any other code gets the
     * quantity, a space, and the product name.
     */
    private fun getProductName(productsDetails: ProductsDetails): String {
        val quantity = productsDetails.quantity
        return when (productsDetails.productCode) {
            "CBS" -> setCBSKeyName(productsDetails)
            "CSS" -> setCSSkeyName(productsDetails)
            "CIS" -> setCISKeyName(productsDetails)
            else -> quantity + " " + productsDetails.productName
        }
    }

    /**
     * Builds the quantity plus the singular or plural resource name, for example "1" gives the
     * singular and "3" the plural. A null quantity throws because of !!, and a non-integer
     * quantity makes toInt throw.
     */
    private fun setCBSKeyName(productsDetails: ProductsDetails): String {
        val quantity: String
        if (productsDetails.quantity!!.toInt() > 1) {
            quantity = productsDetails.quantity + " " + mReservationActivity!!.resources.getString(R.string.booster_seats)
        } else {
            quantity = productsDetails.quantity + " " + mReservationActivity!!.resources.getString(R.string.booster_seat)
        }
        return quantity
    }

    /**
     * Same rule as setCBSKeyName, using the infant seat string resources.
     */
    private fun setCISKeyName(productsDetails: ProductsDetails): String {
        val quantity: String
        if (productsDetails.quantity!!.toInt() > 1) {
            quantity = productsDetails.quantity + " " + mReservationActivity!!.resources.getString(R.string.infant_seats)
        } else {
            quantity = productsDetails.quantity + " " + mReservationActivity!!.resources.getString(R.string.infant_seat)
        }

        return quantity
    }

    /**
     * Same rule as setCBSKeyName, using the safety seat string resources.
     */
    private fun setCSSkeyName(productsDetails: ProductsDetails): String {
        val quantity: String
        if (productsDetails.quantity!!.toInt() > 1) {
            quantity = productsDetails.quantity + " " + mReservationActivity!!.resources.getString(R.string.safety_seats)
        } else {
            quantity = productsDetails.quantity + " " + mReservationActivity!!.resources.getString(R.string.safety_seat)
        }

        return quantity
    }

    /**
     * Copies the reservation's selected products into the given list. The list stays empty when
     * the reservation or its product list is null or empty.
     */
    private fun addAddOnProductDetails(productsDataList: MutableList<ProductsDetails>) {
        if (mReservationData != null && !AppUtil.isEmpty(mReservationData!!.selectedProducts)) {
            productsDataList.addAll(mReservationData!!.selectedProducts)
        }
    }

    /**
     * Binds every view field from the fragment root. Fields for the pick-up, return, and date
     * blocks are looked up inside their included layouts.
     */
    private fun initViews(mBaseView: View) {
        mIvVehicleImage = findView(mBaseView, R.id.iv_vehicle_image)
        mTVEstimationCost = findView(mBaseView, R.id.tv_estimated_cost)
        mRlAddOns = findView(mBaseView, R.id.rl_add_ons)
        mRlCovProtection = findView(mBaseView, R.id.rl_cov_protection)
        mRlFeesandTaxes = findView(mBaseView, R.id.rl_fees_taxes)
        mRlDiscounts = findView(mBaseView, R.id.rl_discounts)
        mBtnCancel = findView(mBaseView, R.id.iv_cancel)
        mLLAmountPrepaid = findView(mBaseView, R.id.ll_amount_prepaid)
        mLLEstimatedDue = findView(mBaseView, R.id.ll_estimated_due)
        mTVAmountPrepaid = findView(mBaseView, R.id.tv_amount_prepaid)
        mTVEstimatedTitle = findView(mBaseView, R.id.tv_estimated_due_title)
        mTVEstimatedDue = findView(mBaseView, R.id.tv_estimated_due)
        mLlAddOnsContainer = findView(mBaseView, R.id.ll_addons_container)
        mLlCoveragesContainer = findView(mBaseView, R.id.ll_cov_pro_container)
        mRlDiscountContainer = findView(mBaseView, R.id.rl_discounts_content)
        mTvAddOnsAmount = findView(mBaseView, R.id.tv_add_ons_amount)
        mTvAddOns = findView(mBaseView, R.id.tv_add_ons)
        mTvProAndCoveAmount = findView(mBaseView, R.id.tv_cov_pro_amount)
        mTvProAndCove = findView(mBaseView, R.id.tv_cov_pro)
        mTvDiscountValue = findView(mBaseView, R.id.tv_discounts_value)
        mTvDiscount = findView(mBaseView, R.id.tv_discounts)
        mTvCoupon = findView(mBaseView, R.id.tv_coupon)
        mTvVehicleAmt = findView(mBaseView, R.id.tv_vehicle_amount)
        mTvCouponValue = findView(mBaseView, R.id.tv_coupon_value)
        mTvAwd = findView(mBaseView, R.id.tv_awd)
        mTvAwdAmazonMsg = findView(mBaseView, R.id.tv_amazon_discount_msg)
        mTvAwdValue = findView(mBaseView, R.id.tv_awd_value)
        mTvRateCode = findView(mBaseView, R.id.tv_rate_code)
        mTvFeesAndTaxesValue = findView(mBaseView, R.id.tv_fees_taxes_value)
        mTvFeesAndTaxes = findView(mBaseView, R.id.tv_fees_taxes)
        mLlFeesTaxesContainer = findView(mBaseView, R.id.ll_fees_taxes)
        mScrollView = findView(mBaseView, R.id.sv_reservation_summary)
        // Nested scrolling is enabled on the summary's scroll view.
        mScrollView?.isNestedScrollingEnabled = true
        // Pick-up location
        val include: View = findView(mBaseView, R.id.inflated_view_pickup_location)
        // Date and time
        val includeDateTime: View = findView(mBaseView, R.id.layout_container_pick_drop_date)
        // Return location
        val includeReturnLocation: View = findView(mBaseView, R.id.inflated_view_drop_location)


        // Both location includes use the same view ids. Scoping the lookup to each include view
        // keeps the pick-up and return labels from resolving to the same widget.
        val tvPickUpTitle = findView(include, R.id.tv_pick_up_address_title) as TextView
        val tvReturnTitle = findView(includeReturnLocation, R.id.tv_pick_up_address_title) as TextView
        mTVPickUpAddress = findView(include, R.id.tv_pick_up_address)
        mTVReturnAddress = findView(includeReturnLocation, R.id.tv_pick_up_address)
        mTVPickUpDay = findView(includeDateTime, R.id.tv_pick_up_day)
        mTVPickUpMonth = findView(includeDateTime, R.id.tv_pick_up_month)
        mTVReturnDay = findView(includeDateTime, R.id.tv_return_day)
        mTVPickUpDate = findView(includeDateTime, R.id.tv_pick_up_date)
        mTVReturnDate = findView(includeDateTime, R.id.tv_return_date)
        mTVReturnMonth = findView(includeDateTime, R.id.tv_return_month)
        mTVPickUpTime = findView(includeDateTime, R.id.tv_pick_up_time)
        mTVReturnTime = findView(includeDateTime, R.id.tv_return_time)
        mTVShowMoreRates = findView(mBaseView, R.id.tv_show_more_rates)

        // The shared location layout gets its pick-up or return title here, from string resources.
        tvPickUpTitle.text = mReservationActivity!!.resources.getString(R.string.txt_pick_up)
        tvReturnTitle.text = mReservationActivity!!.resources.getString(R.string.txt_return)
    }

    /**
     * Registers this presenter for the header rows, the cancel icon, and the show-more-rates view.
     * Only the ids handled in onClick react.
     */
    private fun setClickListeners() {
        mRlAddOns!!.setOnClickListener(this)
        mRlCovProtection!!.setOnClickListener(this)
        mRlDiscounts!!.setOnClickListener(this)
        mBtnCancel!!.setOnClickListener(this)
        mTVShowMoreRates!!.setOnClickListener(this)
        mRlFeesandTaxes!!.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Routes clicks by view id. Any id not listed is ignored.
        when (v?.id) {
            R.id.iv_cancel -> onCancelClick()
            R.id.rl_add_ons -> onAddonsClick()
            R.id.rl_cov_protection -> onCovProtectionClick()
            R.id.rl_discounts -> onDiscountsClick()
            R.id.rl_fees_taxes -> onFeesAndTaxesClick()
        }
    }

    /**
     * Pops the back stack only when a fragment currently occupies the reservation container. This
     * returns from the summary to the previous screen.
     */
    private fun onCancelClick() {
        if (mReservationActivity!!.supportFragmentManager.findFragmentById(R.id.frame_reservation_container) != null) {
            mReservationActivity!!.supportFragmentManager.popBackStack()
        }
    }

    private fun onAddonsClick() {
        // Visibility GONE means the add-ons section is collapsed, so it expands and shows the down
        // arrow. Any other state collapses it and shows the right-pointing arrow.
        if (mLlAddOnsContainer!!.visibility == View.GONE) {
            // expand layout
            AnimationUtils.expand(mLlAddOnsContainer)
            val drawable = UIUtil.getDrawable(mReservationActivity!!, R.drawable.ic_down_arrow_small)

            if (drawable != null)
                mTvAddOns!!.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)

        } else {
            // collapse layout
            AnimationUtils.collapse(mLlAddOnsContainer)
            val drawable = UIUtil.getDrawable(mReservationActivity!!, R.drawable.ic_arrow_drop_down_right)

            if (drawable != null)
                mTvAddOns!!.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
        }
    }

    private fun onCovProtectionClick() {
        // Same toggle rule as the add-ons section, applied to the coverage container and its title
        // arrow.
        if (mLlCoveragesContainer!!.visibility == View.GONE) {
            // expand layout
            AnimationUtils.expand(mLlCoveragesContainer)
            val drawable = UIUtil.getDrawable(mReservationActivity!!, R.drawable.ic_down_arrow_small)

            if (drawable != null)
                mTvProAndCove!!.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)

        } else {
            // collapse layout
            AnimationUtils.collapse(mLlCoveragesContainer)
            val drawable = UIUtil.getDrawable(mReservationActivity!!, R.drawable.ic_arrow_drop_down_right)

            if (drawable != null)
                mTvProAndCove!!.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
        }
    }

    private fun onDiscountsClick() {
        // Toggles the discounts content. Expanding also schedules a scroll so the newly opened
        // block comes into view.
        if (mRlDiscountContainer!!.visibility == View.GONE) {
            // expand layout
            AnimationUtils.expand(mRlDiscountContainer)
            val drawable = UIUtil.getDrawable(mReservationActivity!!, R.drawable.ic_down_arrow_small)

            if (drawable != null)
                mTvDiscount!!.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)

            // The scroll is posted with a 100 ms delay, after the expand call has been made. It
            // targets the bottom edge of the fees-and-taxes header row.
            mScrollView!!.postDelayed({ mScrollView!!.scrollTo(0, mRlFeesandTaxes!!.bottom) }, 100)


        } else {
            // collapse layout
            AnimationUtils.collapse(mRlDiscountContainer)
            val drawable = UIUtil.getDrawable(mReservationActivity!!, R.drawable.ic_arrow_drop_down_right)
            if (drawable != null)
                mTvDiscount!!.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
        }
    }

    private fun onFeesAndTaxesClick() {
        // Toggles the fees-and-taxes container in the same way as the other sections. On expand it
        // schedules a scroll to the container's bottom after 100 ms, after the expand call has
        // been made.
        if (mLlFeesTaxesContainer!!.visibility == View.GONE) {
            // expand layout
            AnimationUtils.expand(mLlFeesTaxesContainer)
            val drawable = UIUtil.getDrawable(mReservationActivity!!, R.drawable.ic_down_arrow_small)

            if (drawable != null)
                mTvFeesAndTaxes!!.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)

            mScrollView!!.postDelayed({ mScrollView!!.scrollTo(0, mLlFeesTaxesContainer!!.bottom) }, 100)
        } else {
            // collapse layout
            AnimationUtils.collapse(mLlFeesTaxesContainer)
            val drawable = UIUtil.getDrawable(mReservationActivity!!, R.drawable.ic_arrow_drop_down_right)
            if (drawable != null)
                mTvFeesAndTaxes!!.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
        }
    }
}
