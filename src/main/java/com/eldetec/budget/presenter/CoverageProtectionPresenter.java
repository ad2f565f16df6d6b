/*
 * Runs the add-on and coverage selection step of a reservation screen. onCreate binds the views
 * and, when saved state exists, restores the last reservation-options response from the shared
 * ReservationData singleton; it then sets up the coupon warning, summary banner, tiered-discount
 * banner and scroll hint. onResume rebuilds one inflated row per coverage and a RecyclerView of
 * products, where safety seats and boxes each collapse into one grouped entry. Checking a coverage
 * or changing products sends a reservation-options request; onSuccessResponse writes totals,
 * taxes, fees and the selected coverages and products back into ReservationData and redraws both
 * lists. State shared across these paths includes coverageDataList, the three product lists,
 * reservationOptionsResponse and isFromConfirmAndPayScreen, which decides whether continue
 * navigates at once or sends a request first.
 */
package com.eldetec.budget.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eldetec.budget.views.activities.BaseActivity;
import com.eldetec.budget.views.activities.ReservationActivity;
import com.eldetec.budget.views.adapters.AddOnsDetailsAdapter;
import com.eldetec.budget.views.dialogs.CustomAlertDialog;
import com.eldetec.budget.views.fragments.AddOnAndCoverageSummaryFragment;
import com.eldetec.budget.views.widgets.ViewMoreInfo;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.constants.BoolUtils;
import com.eldetec.main.models.CoverageModel;
import com.eldetec.main.models.requests.ReservationDetails;
import com.eldetec.main.models.requests.ReservationOptionsRequest;
import com.eldetec.main.models.responses.CoveragesDetails;
import com.eldetec.main.models.responses.ProductsDetails;
import com.eldetec.main.models.responses.ReservationOptionsResponse;
import com.eldetec.main.models.responses.ReservationRatesDetails;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.network.services.ReservationOptionsService;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.LogUtil;
import com.eldetec.main.utils.PicassoUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.ICoveragePresenter;
import com.eldetec.main.views.interfaces.ICoverageProtectionView;
import com.eldetec.main.views.models.DialogData;
import com.eldetec.main.views.models.ReservationData;
import com.eldetec.main.views.widgets.TextViewWithInfoIcon;
import com.budget.androidapp.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CoverageProtectionPresenter extends BaseFragmentPresenter implements View.OnClickListener, ICoveragePresenter,
        IRequestListener {
    /**
     * Used as the log tag and as the fragment-manager tag of the tiered discount dialog.
     */
    private final static String TAG = CoverageProtectionPresenter.class.getSimpleName();
    private final Context mContext;
    private ReservationActivity mReservationActivity;
    private Button continueBtn;
    private LinearLayout mCoverageProtectionLayout;
    private TextView tvSelectAddon;
    /**
     * Holds the checkbox of the coverage row being built in addCoveragesAndProtections and is
     * reassigned for every row, so setColorAccent and setCoverageEditable act on the row under
     * construction when they are called inside that loop.
     */
    private CheckBox checkAcceptDecline;
    /**
     * Set by setCheckChange and whenever stored selected coverages are non-empty;
     * setBannerVisibility reads it so the discount banner can show even with no selected products.
     */
    private boolean isCoverageSelected;
    /**
     * The saved state given to onCreate; its "shouldKeepBackStack" flag turns the continue button
     * into an update button in onResume, and the bundle is passed on to onContinueClick.
     */
    private Bundle mBundle;
    /**
     * Toggled by the scroll-change listener in setScrollMoreView, so the scroll hint is hidden on
     * every second scroll callback.
     */
    private boolean flag = false;
    private TextView tvAddonPrefSelection;
    /**
     * Codes of the coverages currently checked, sent as the selected coverages by the private
     * callReservationOptionsService; setCheckChange and setColorAccent check contains before
     * adding, so a code appears at most once through those paths.
     */
    private List<String> coverageDataList=new ArrayList<>();
    private CoverageModel mCoverageModel;
    private List<ProductsDetails> mProductsDetails;
    private RecyclerView mRVProductList;
    private List<String> mDiscountedProducts;
    private View mTieredDiscountBannerView;
    private TextView mTVDiscountTitle;
    /**
     * Read from the "shouldKeepBackStack" key of saved state; when true, checkbox changes send no
     * request and continue sends the request first, navigating from onSuccessResponse.
     */
    private boolean isFromConfirmAndPayScreen;
    /**
     * Latest options response: restored from ReservationData in onCreate when state was saved,
     * then replaced by every successful response.
     */
    private ReservationOptionsResponse reservationOptionsResponse;
    /**
     * The three lists below feed the product part of each request; getAddOns fills them from the
     * response, the public request overloads replace them with their arguments, and
     * updateReservationDetalis replaces them with the mSelected lists.
     */
    private List<ProductsDetails> safetySeats;
    private List<ProductsDetails> boxesProducts;
    private List<ProductsDetails> generalProducts;
    /**
     * True when there is no find-vehicles response, no booking info, or the rates do not include
     * snow chains; computed only when saved state is present.
     */
    private boolean isSNCDialogVisible;
    /**
     * Set by the four-argument request overload; after a successful response the product list
     * scrolls to its last item and the flag is cleared.
     */
    private boolean isChildSafetyClick;
    private TextView mTVEstimatedTotal;
    private LinearLayout mLLEstimatedTotal;
    /**
     * While true, the coverage request path returns early and setContinueBtn does nothing; it is
     * also passed to the model when coverages are fetched.
     */
    private boolean isSignUpProcess=false;
    /**
     * Set before a coverage-triggered request and cleared in onSuccessResponse.
     */
    private boolean isResponseFromCoverage = false;
    private ICoverageProtectionView mCoverageView;
    //Summary banner
    private View mViewSummaryBanner;
    private TextView heading;
    private TextView mTvDateOnSummaryBanner;
    private TextView mTvAddressOnSummaryBanner;
    private ImageView mImgVehicle;
    private ReservationData mReservationData;

    /**
     * Selected product lists supplied through the setters below; updateReservationDetalis copies
     * them into the request lists, so they must be set before a coverage change or a
     * confirm-and-pay continue builds a request.
     */
    private List<ProductsDetails> mSelectedBoxesProducts;
    private List<ProductsDetails> mSelectedSafetySeats;
    private List<ProductsDetails> mSelectedGeneralProducts;
    private LinearLayout mLLScrollMore;
    private NestedScrollView mScrollView;

    /*Setters to set selected products*/
    public void setSelectedBoxesProducts(List<ProductsDetails> products) {
        this.mSelectedBoxesProducts = products;
    }

    public void setSafetySeatsProducts(List<ProductsDetails> products) {
        this.mSelectedSafetySeats = products;
    }

    public void setSelectedGeneralProducts(List<ProductsDetails> products) {
        this.mSelectedGeneralProducts = products;
    }

    /*Getter to get discounted coverages and products*/
    public List<String> getDiscountedProducts() {
        // Rebuilt by setBannerVisibility each time the savings banner is shown; it stays null
        // until that first happens.
        return mDiscountedProducts;
    }

    /**
     * The coverage model gets this presenter as its callback, and the view's context is kept for
     * string lookups and the product adapter.
     */
    public CoverageProtectionPresenter(ICoverageProtectionView coverageView) {
        super(coverageView);
        mCoverageModel=new CoverageModel(coverageView.getContext(),this);
        mCoverageView=coverageView;
        mContext = coverageView.getContext();
    }

    /**
     * The response must be restored before the coupon check and setScrollMoreView, both of which
     * read reservationOptionsResponse.
     */
    @Override
    public void onCreate(BaseActivity activity, Bundle savedInstanceState, View rootView) {
        super.onCreate(activity, savedInstanceState, rootView);
        mReservationActivity = (ReservationActivity) activity;
        mBundle = savedInstanceState;
        mReservationData = ReservationData.getInstance();
        //Get coverage models from response
        if (savedInstanceState != null) {
            // The model gets the restored response at once, so coverage rows built in onResume
            // reflect it.
            reservationOptionsResponse = ReservationData.getInstance().getReservationOptionsResponse();
            mCoverageModel.setProductsAndCoverageResposne(reservationOptionsResponse);
            isFromConfirmAndPayScreen = savedInstanceState.getBoolean("shouldKeepBackStack");
            // Example: booking info whose rates include snow chains gives false; a missing
            // response or missing booking info gives true.
            isSNCDialogVisible = mReservationData.getFindVehiclesToBookResponse() == null ||
                    mReservationData.getFindVehiclesToBookResponse().getBookingInfo() == null
                    || !mReservationData.getFindVehiclesToBookResponse().getBookingInfo().isRatesIncludeSnowChain();
        }

        Resources res = mReservationActivity.getResources();

        findView(rootView, R.id.rl_res_list_view).setVisibility(View.VISIBLE);
        mCoverageProtectionLayout = findView(rootView, R.id.ll__res_list_container);
        continueBtn = findView(rootView, R.id.btn_continue_coverage_selection);
        heading = findView(rootView, R.id.txt_view_accept_decline);
        // The header shows for authenticated or recognized users or after the profile info call;
        // everyone else gets GONE.
        findView(rootView, R.id.ll_anonymous_header).setVisibility(AppUtil.isUserAuthOrRecognized() ||BoolUtils.isProfileInfoCalled() ? View.VISIBLE : View.GONE);//hide header for anonymous users only
        findView(rootView, R.id.rl_info_authenticated).setVisibility(View.GONE);
        findView(rootView, R.id.txt_view_msg_preferred_selection).setVisibility(AppUtil.isUserAuthOrRecognized() ? View.VISIBLE : View.GONE);
        findView(rootView, R.id.ll_accept_decline).setVisibility(View.GONE);
        tvSelectAddon = findView(rootView, R.id.txt_select_addons);
        tvAddonPrefSelection = findView(rootView, R.id.txt_addon_pref_selection);
        mRVProductList = findView(rootView, R.id.rv_products_list);
        mTieredDiscountBannerView = findView(rootView, R.id.tiered_banner_view);
        mTVDiscountTitle = findView(rootView, R.id.tv_discount_title);
        mTVEstimatedTotal = findView(rootView, R.id.est_total);
        mLLEstimatedTotal = findView(rootView, R.id.ll_est_total);
        heading.setText(res.getString(R.string.txt_accept_decline_anonymous));
        continueBtn.setOnClickListener(this);

        // setContinueBtn does nothing until both currency and estimated total are stored, so the
        // button keeps its layout state on a fresh reservation.
        setContinueBtn(mReservationData.getCurrencyCode(), mReservationData.getEstimatedTotal());
        // When a coupon code is stored and the rates mark it as not supported, the user is told,
        // the coupon code and count are cleared in ReservationData, and a flag is set through
        // BoolUtils.
        if (!TextUtils.isEmpty(mReservationData.getCouponCode()) && reservationOptionsResponse.getReservationRatesDetails() != null
                && reservationOptionsResponse.getReservationRatesDetails().getCouponInfo() != null &&
                reservationOptionsResponse.getReservationRatesDetails().getCouponInfo().isNonSupportedCoupon()) {
            showCouponNotSupportedDialog();
            mReservationData.setCouponCode(null);
            mReservationData.setCouponCount(0);
            BoolUtils.setNonCouponSelectedVehicle(true);
        }

        //Address and date section
        mTvDateOnSummaryBanner = findView(rootView, R.id.tv_date);
        // The summary banner views must be bound before setClickForSummaryBanner fills them below.
        mTvAddressOnSummaryBanner = findView(rootView, R.id.tv_address);
        mImgVehicle = findView(rootView, R.id.vehicle_icon);
        mViewSummaryBanner = findView(rootView, R.id.view_summary_banner);
        mViewSummaryBanner.setVisibility(View.VISIBLE);
        // setScrollMoreView needs both the hint and the scroll view bound, so these lookups come
        // first.
        mLLScrollMore=findView(rootView, R.id.ll_scroll_for_more);
        mScrollView = findView(rootView, R.id.scroll_addon_protection);
        setScrollMoreView();

        // Tiered discount banner
        setDiscountBannerView();
        // Runs after setDiscountBannerView, which has already bound its own click span; this call
        // fills the banner with vehicle image, dates and pickup address.
        setClickForSummaryBanner();
    }

    /**
     * A non-cancelable dialog whose only button dismisses it.
     */
    private void showCouponNotSupportedDialog() {
        DialogData dialogData = new DialogData();
        dialogData.setCancelable(false);
        dialogData.setMessage(AppUtil.getAppResources().getString(R.string.txt_not_supported_coupon_msg));
        dialogData.setPositiveBtnText(AppUtil.getAppResources().getString(R.string.txt_btn_ok));
        dialogData.setPositiveBtnClick((dialog, which) -> dialog.dismiss());

        UIUtil.showAlertDialog(mReservationActivity, dialogData);
    }

    /**
     * Computed in onCreate from the booking info and changed only through setSNCDialogVisible.
     */
    public boolean isSNCDialogVisible() {
        return isSNCDialogVisible;
    }


    /**
     * Rebuilds the continue button, the product list, the coverage rows and the adapter on every
     * resume, so returning from another screen shows the current ReservationData.
     */
    @Override
    public void onResume() {
        mCoverageView.onResumeListener();

        // A screen opened to edit an existing selection shows an update button and hides the
        // estimated total; otherwise the stored total is shown when both values exist.
        if (mBundle!=null && mBundle.getBoolean("shouldKeepBackStack")){
            continueBtn.setText(R.string.update);
            mLLEstimatedTotal.setVisibility(View.GONE);
        } else if (mReservationData.getCurrencyCode() != null && mReservationData.getEstimatedTotal() != null) {
            setContinueBtn(mReservationData.getCurrencyCode(), mReservationData.getEstimatedTotal());
        }
        // Kept for scrollToBottom; setAdapter calls getAddOns again, so the list and the
        // ReservationData totals it writes are rebuilt twice per resume.
        mProductsDetails = getAddOns();
        addCoveragesAndProtections();
        setAdapter();
        tvAddonPrefSelection.setVisibility(AppUtil.isUserAuthOrRecognized() || BoolUtils.isProfileInfoCalled() ?View.VISIBLE: View.GONE);//update add on message for anonymous users and authenticated only.
    }

    /**
     * A new adapter is built from a fresh getAddOns list each time, with this presenter passed
     * along as the adapter's listener.
     */
    private void setAdapter() {
        AddOnsDetailsAdapter addOnsDetailsAdapter = new AddOnsDetailsAdapter(mContext, getAddOns(), this, mReservationActivity);
        mRVProductList.setLayoutManager(new LinearLayoutManager(mContext));
        mRVProductList.setAdapter(addOnsDetailsAdapter);
    }

    /**
     * Targets the last entry of the list built in onResume; with five entries it scrolls to
     * position 4.
     */
    public void scrollToBottom() {
        mRVProductList.scrollToPosition(mProductsDetails.size() - 1);
    }

    public void setSNCDialogVisible(boolean SNCDialogVisible) {
        isSNCDialogVisible = SNCDialogVisible;
    }

    public boolean isFromConfirmPay() {
        return isFromConfirmAndPayScreen;
    }

    /**
     * Builds the displayed product list from the response. Example: general [A, FRD, B bought with
     * "POINTS"], two seats, one box gives [A, B], then [A, B, BOB], then [A, B, BOB, BOX], then
     * [A, BOB, BOX]. With no response or no products list the result is empty and the seat, box
     * and general fields are left unchanged.
     */
    private List<ProductsDetails> getAddOns() {
        List<ProductsDetails> updatedProductsList = new ArrayList<>();
        List<ProductsDetails> productsList = new ArrayList<>();
        // The add-on heading is shown only when the response has general products.
        if (reservationOptionsResponse != null && reservationOptionsResponse.getProductsList() != null) {
            if (reservationOptionsResponse.getProductsList().getGeneralProducts() != null) {
                tvSelectAddon.setVisibility(View.VISIBLE);
                generalProducts = reservationOptionsResponse.getProductsList().getGeneralProducts();
                updatedProductsList = getGeneralProductDetails();
            }

            // Both fields are overwritten with the response lists, even when null, before the
            // grouped entries are built from them.
            safetySeats = reservationOptionsResponse.getProductsList().getSafetySeats();
            boxesProducts = reservationOptionsResponse.getProductsList().getBoxesProducts();
            // Both helpers add to updatedProductsList in place; getBoxesProducts returns that same
            // list, so both arguments of removePurchaseProducts are one instance.
            getSafetySeats(updatedProductsList);
            productsList = removePurchaseProducts(updatedProductsList, getBoxesProducts(updatedProductsList));
            setTotalProductsInReservationData(productsList);

        }

        return productsList;
    }

    /**
     * Stores seat and box lists and a product count. Example: a display list of 3 entries that
     * includes the BOB and BOX groups, with 2 seats and 1 box, gives 3 + 3 - 1 = 5; with no seats
     * or boxes the count is just the list size.
     */
    private void setTotalProductsInReservationData(List<ProductsDetails> productsList) {
        if (mReservationData != null) {
            int totalProducts = 0;
            if (safetySeats != null) {
                mReservationData.setSafetySeatsDetails(safetySeats);
                totalProducts = safetySeats.size();
            }

            if (boxesProducts != null) {
                mReservationData.setBoxesProductsDetails(boxesProducts);
                totalProducts += boxesProducts.size();
            }
            // A count of zero also results when both lists exist but are empty.
            if(totalProducts != 0) {
                mReservationData.setTotalProducts(productsList.size() + totalProducts-1);
            }else {
                mReservationData.setTotalProducts(productsList.size());
            }

        }
    }

    /**
     * Adds one grouped entry, code "BOB", whose editability and prices come from the first seat
     * and which carries the full seat list. The seat list must be non-empty, and the cast requires
     * the response to hold it as an ArrayList.
     */
    private List<ProductsDetails> getSafetySeats(List<ProductsDetails> productsList) {
        if (safetySeats != null) {
            ArrayList<ProductsDetails> safetySeatsList = (ArrayList<ProductsDetails>) reservationOptionsResponse.getProductsList()
                    .getSafetySeats();
            ProductsDetails bobProduct = new ProductsDetails();
            bobProduct.setProductName(mContext.getString(R.string.txt_baby_on_board));
            bobProduct.setProductCode("BOB");
            // A null editable flag on the first seat counts as not editable.
            bobProduct.setProductEditable(safetySeatsList.get(0).getProductEditable() != null
                    && safetySeatsList.get(0).getProductEditable());
            bobProduct.setProductPricePerDay(safetySeatsList.get(0).getProductPricePerDay());
            bobProduct.setLorPriceWithTaxes(safetySeatsList.get(0).getLorPriceWithTaxes());
            bobProduct.setBobProducts(safetySeatsList);
            productsList.add(bobProduct);
        }
        return productsList;
    }

    /**
     * Same grouping as getSafetySeats, with code "BOX"; the local list hides the field of the same
     * name, and it too must be non-empty and an ArrayList.
     */
    private List<ProductsDetails> getBoxesProducts(List<ProductsDetails> productsList) {
        if (boxesProducts != null) {
            ArrayList<ProductsDetails> boxesProducts = (ArrayList<ProductsDetails>)
                    reservationOptionsResponse.getProductsList().getBoxesProducts();
            ProductsDetails boxProduct = new ProductsDetails();
            boxProduct.setProductName(mContext.getString(R.string.txt_boxesProducts));
            boxProduct.setProductCode("BOX");
            boxProduct.setProductEditable(boxesProducts.get(0).getProductEditable() != null
                    && boxesProducts.get(0).getProductEditable());
            boxProduct.setProductPricePerDay(boxesProducts.get(0).getProductPricePerDay());
            boxProduct.setLorPriceWithTaxes(boxesProducts.get(0).getLorPriceWithTaxes());
            boxProduct.setBoxesProducts(boxesProducts);
            productsList.add(boxProduct);
        }
        return productsList;
    }

    /**
     * Removes from the second list every product of the first whose purchase-with value is exactly
     * "POINTS", and returns the second list; the loop walks a copy because getAddOns passes the
     * same list twice.
     */
    private List<ProductsDetails> removePurchaseProducts(List<ProductsDetails> productsList, List<ProductsDetails> productsDetails) {
        // iterate over a copy, both lists may be the same instance
        for (ProductsDetails product : new ArrayList<>(productsList)) {
            if (product.getProductPurchaseWith() != null
                    && product.getProductPurchaseWith().equals("POINTS"))
                productsDetails.remove(product);
        }
        return productsDetails;
    }

    /**
     * Keeps every general product except codes "FRD" and "UPS"; each product needs a non-null
     * code.
     */
    private List<ProductsDetails> getGeneralProductDetails() {
        List<ProductsDetails> products = new ArrayList<>();

        for (ProductsDetails product : generalProducts) {
            // A product with code "FRD" or "UPS" is left out; everything else passes through in
            // order.
            if (!(product.getProductCode().equals("FRD") || product.getProductCode().equals("UPS")))
                products.add(product);
        }

        return products;
    }

    /**
     * Clears the container and inflates one row per coverage from the model; with no coverages, or
     * no inflater, the heading is hidden and no rows are added.
     */
    @SuppressLint("InflateParams")
    private void addCoveragesAndProtections() {
        // Remove all coverages.
        removeAllCoveragesViews();
        LayoutInflater layoutInflater = (LayoutInflater)
                mReservationActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The sign-up flag is passed to the model, which decides which coverages are returned.
        List<CoveragesDetails> coveragesModel = mCoverageModel.getCoveragesAndProtections(isSignUpProcess);
        boolean isSavingsApplied=isSavingApplied();
        // The coverage count is stored in ReservationData only when at least one row is built.
        if (layoutInflater != null && coveragesModel != null && !coveragesModel.isEmpty()) {
            heading.setVisibility(View.VISIBLE);
            mReservationData.setTotalCoverages(coveragesModel.size());
            // A snapshot lets removeDataFromRequest delete from coverageDataList while the loop
            // below runs.
            List<String> tempList = new ArrayList<>(coverageDataList);
            // Loop through each coverage model from service call and get views for each coverage.
            for (CoveragesDetails coveragesModelE : coveragesModel) {
                // The model records this coverage first; the checkbox state, subtext, name, rate
                // and icon getters below are all read after it.
                mCoverageModel.setSelectCoverageStatus(coveragesModelE);
                removeDataFromRequest(tempList, coveragesModelE);
                View selectedView = layoutInflater.inflate(R.layout.view_coverage_protection_anonymous, null);
                // Get the views from layout
                TextView txtProdRate = findView(selectedView, R.id.txt_view_product_rate);
                // Initial checked state is applied before the listener is attached, so these
                // programmatic setChecked calls send no request.
                checkAcceptDecline = findView(selectedView, R.id.checkbox_accept);
                TextView txtAccDecl = findView(selectedView,R.id.txt_view_product_accepted);
                TextView tvDiscountApplied = findView(selectedView,R.id.tv_discount_applied);
                //Set attributes for each coverage
                checkAcceptDecline.setChecked(mCoverageModel.isAnonymousCheckBoxSelected(coveragesModelE));
                checkAcceptDecline.setSelected(mCoverageModel.isAnonymousCheckBoxSelected(coveragesModelE));
                txtAccDecl.setText(mCoverageModel.getProductAcceptedSubText(coveragesModelE));
                setTxtProdRateColor(coveragesModelE, txtProdRate);
                setProductTextAndVisibility(coveragesModelE, txtAccDecl, mCoverageModel.getProductAcceptedSubText(coveragesModelE));
                // A user toggle updates the accessibility description and rate colour, records the
                // selection in the model and coverageDataList, then sends a request unless the
                // screen came from confirm and pay.
                checkAcceptDecline.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    checkAcceptDecline.setContentDescription(isChecked ? AppUtil.getAppResources().getString(R.string.txt_selected) : AppUtil.getAppResources().getString(R.string.txt_not_selected));
                    txtProdRate.setTextColor(isChecked ? ContextCompat.getColor(mReservationActivity,R.color.colorPrimaryDark) : ContextCompat.getColor(mReservationActivity,R.color.color_warm_gray));
                    setCheckChange(isChecked, coveragesModelE);
                    sendReservationOptionService();
                });

                TextView tvHeader = findView(selectedView,R.id.tv_merchandise_header);
                LinearLayout llProducts = findView(selectedView,R.id.ll_products);

                // The flag header shows only when both copy and colour are non-empty and not "0";
                // both are parsed as int, so a non-numeric value throws NumberFormatException.
                if (!TextUtils.isEmpty(coveragesModelE.getFlagCopy()) && !TextUtils.isEmpty(coveragesModelE.getFlagColor())
                        && !coveragesModelE.getFlagCopy().equalsIgnoreCase("0") &&
                        !coveragesModelE.getFlagColor().equalsIgnoreCase("0")) {


                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(UIUtil.dpToPx(1),UIUtil.dpToPx(30),UIUtil.dpToPx(1),UIUtil.dpToPx(1));
                    llProducts.setLayoutParams(layoutParams);

                    // Label text, background and text colour are looked up in UIUtil by the parsed
                    // numbers.
                    tvHeader.setText(UIUtil.getLabelName(Integer.parseInt(coveragesModelE.getFlagCopy())));
                    tvHeader.setBackground(UIUtil.getLabelDrawable(Integer.parseInt(coveragesModelE.getFlagColor())));
                    tvHeader.setTextColor(ContextCompat.getColor(mReservationActivity,UIUtil.getLabelTextColor(Integer.parseInt(coveragesModelE.getFlagColor()))));
                    tvHeader.setVisibility(View.VISIBLE);
                }

                //Showing savings applied message
                tvDiscountApplied.setVisibility(!isSavingsApplied?View.GONE:
                        (coveragesModelE.isSavingsApplied()==null || !coveragesModelE.isSavingsApplied())?View.GONE:View.VISIBLE);

                ImageView imgViewIcon = findView(selectedView,R.id.img_view_product_icon);
                TextViewWithInfoIcon txtCoverageName = findView(selectedView,R.id.txt_view_product_name);
                txtCoverageName.setTag(coveragesModelE.getCoveragesLabel());
                //Click on more info button of each coverage
                txtCoverageName.setmTextClickListner((cover, tv, x, y) -> ViewMoreInfo.moreInfoScreen(mReservationActivity,
                        String.format(mReservationActivity.getString(R.string.your_covg_add_protection), txtCoverageName.getText()),
                        mCoverageModel.getCoverageMoreInfoString(coveragesModelE.getCoveragesLabel(), txtCoverageName.getText(),
                                        mReservationData.getPickUpLocation().getLocationType())
                        ,tv,x,y));
                // The name is styled with the info-icon text style; tapping the info icon opens
                // the more-info screen built from the coverage label and the pickup location type.
                txtCoverageName.setText(mCoverageModel.getCoverageName(),R.style.BodyDefault_TextArea_Blue);

                // Rate and icon come from model getters that take no coverage argument, so they
                // depend on setSelectCoverageStatus having run for this coverage.
                setProductRate(txtProdRate);
                imgViewIcon.setBackground(mCoverageModel.getImageDrawableForBudget());
                // The rate colour follows the checkbox state after setTxtProdRateColor may have
                // changed it.
                txtProdRate.setTextColor(checkAcceptDecline.isChecked()?ContextCompat.getColor(mReservationActivity,R.color.colorPrimaryDark) : ContextCompat.getColor(mReservationActivity,R.color.color_warm_gray));
                mCoverageProtectionLayout.addView(selectedView);
                LinearLayout llOverlay = findView(selectedView,R.id.ll_overlay);
                // A single row gets a fully rounded border, the first of several a top-curved one,
                // the last a bottom-curved one, and middle rows keep the layout default; matching
                // uses equals.
                if(coveragesModel.size()==1){
                    llOverlay.setBackground(AppUtil.getAppResources().getDrawable(R.drawable.rounded_border, null));
                }else if (coveragesModel.get(0).equals(coveragesModelE)) {
                    llOverlay.setBackground(mReservationActivity.getDrawable(R.drawable.top_curved_layout));
                } else if (coveragesModel.get(coveragesModel.size()-1).equals(coveragesModelE)) {
                    llOverlay.setBackground(mReservationActivity.getDrawable(R.drawable.bottom_curved_layout));
                }
                // Must run after the row's checkbox is assigned, since it disables
                // checkAcceptDecline.
                setCoverageEditable(coveragesModelE,llOverlay);
            }
        } else {
            heading.setVisibility(View.GONE);

        }

    }

    /**
     * Hides the rate text when the model returns null or empty.
     */
    private void setProductRate(TextView txtProdRate) {
        String productRate = mCoverageModel.getPriceForCoverage();
        if(!TextUtils.isEmpty(productRate)){
            txtProdRate.setVisibility(View.VISIBLE);
            txtProdRate.setText(productRate);
        }else {
            txtProdRate.setVisibility(View.GONE);

        }
    }

    /**
     * Shows the accepted subtext only when it is non-empty; otherwise the view is hidden.
     */
    private void setProductTextAndVisibility(CoveragesDetails coveragesModelE, TextView txtAccDecl, String productAcceptedSubText) {
        if(!TextUtils.isEmpty(productAcceptedSubText)){
            txtAccDecl.setVisibility(View.VISIBLE);
            txtAccDecl.setText(productAcceptedSubText);
        }else {
            txtAccDecl.setVisibility(View.GONE);
            txtAccDecl.setText(mCoverageModel.getProductAcceptedSubText(coveragesModelE));
        }
    }

    /**
     * Drops a code from coverageDataList when it matches this coverage, ignoring case, and the
     * coverage is not selected. Example: [A, B] with B unselected becomes [A]. Iterating the
     * snapshot keeps the removal from disturbing the loop.
     */
    private void removeDataFromRequest(List<String> tempList, CoveragesDetails coveragesModelE) {
        if (tempList != null && !tempList.isEmpty()) {
            for (String data : tempList) {
                if (data.equalsIgnoreCase(coveragesModelE.getCoveragesCode()) && !coveragesModelE.getCoveragesSelected()) {
                    coverageDataList.remove(data);
                }
            }
        }
    }



    /**
     * Coverage changes from confirm and pay send nothing here; continue sends the request on that
     * screen instead.
     */
    private void sendReservationOptionService(){
        if (!isFromConfirmAndPayScreen) {
            isResponseFromCoverage = true;
            callReservationOptionsService(coverageDataList);
        }
    }
    /**
     * Empties the coverage container so a rebuild does not stack duplicate rows.
     */
    private void removeAllCoveragesViews() {
        if (mCoverageProtectionLayout.getChildCount() > 0) {
            mCoverageProtectionLayout.removeAllViews();
        }
    }

    /**
     * False when there is no response or no reservation options.
     */
    private boolean isSavingApplied() {
        return reservationOptionsResponse != null && reservationOptionsResponse.getReservationOptions() != null && reservationOptionsResponse.getReservationOptions().isSavingsApplicable();
    }

    /**
     * On check change event of decline and acceptance.
     *
     * @param isChecked
     * @param coverageModel
     */
    private void setCheckChange(boolean isChecked, CoveragesDetails coverageModel) {
        // Checking asks the model to accept, and adds the code once; unchecking asks it to decline
        // and removes the code. Example: [A] plus checking B gives [A, B]; unchecking A then gives
        // [B].
        if (isChecked) {
            // card checked
            mCoverageModel.isRadioBtnAcceptedClick(coverageModel);
            if (!coverageDataList.contains(coverageModel.getCoveragesCode())) {
                coverageDataList.add(coverageModel.getCoveragesCode());
                isCoverageSelected=true;
            }
        } else {
            // card not checked
            mCoverageModel.isRadioBtnDeclinedClick(coverageModel);
            coverageDataList.remove(coverageModel.getCoveragesCode());
            isCoverageSelected=false;
        }
    }

    /**
     * Is coverage editable.
     *
     * @param coverageModel
     */
    private void setCoverageEditable(CoveragesDetails coverageModel, View overlayView) {
        // A null editable flag leaves the checkbox and overlay as they are; false disables the
        // checkbox and dims the row to 30% opacity.
        if (coverageModel.getCoveragesEditable() != null) {
            checkAcceptDecline.setEnabled(coverageModel.getCoveragesEditable());
            checkAcceptDecline.setEnabled(coverageModel.getCoveragesEditable());
            if (!coverageModel.getCoveragesEditable()) {
                overlayView.setAlpha(0.3f);
            }
        }
    }
    /**
     * Set text view color according to selection.
     *
     * @param coveragesModelE
     * @param txtProdRate
     */
    private void setTxtProdRateColor(final CoveragesDetails coveragesModelE, final TextView txtProdRate) {
        // Applies only when selected coverages were stored in ReservationData.
        if (ReservationData.getInstance().getSelectedCoverages() != null) {
            setColorAccent(coveragesModelE, txtProdRate);
        }
    }

    /**
     * When this coverage's code appears among the stored selected coverages, the checkbox follows
     * the coverage's own selected flag. The code is added to coverageDataList and the rate
     * coloured only if it is not already present, returning after that first addition.
     */
    private void setColorAccent(CoveragesDetails coveragesModelE, TextView txtProdRate) {
        for (int i = 0; i < ReservationData.getInstance().getSelectedCoverages().size(); i++) {
            if (coveragesModelE.getCoveragesCode().equalsIgnoreCase(ReservationData.getInstance().getSelectedCoverages().get(i).getCoveragesCode())) {
                checkAcceptDecline.setChecked(coveragesModelE.getCoveragesSelected());
                checkAcceptDecline.setSelected(coveragesModelE.getCoveragesSelected());
                if (!coverageDataList.contains(coveragesModelE.getCoveragesCode())) {
                    coverageDataList.add(coveragesModelE.getCoveragesCode());
                    txtProdRate.setTextColor(ContextCompat.getColor(mReservationActivity,R.color.colorPrimaryDark));
                    return;
                }
            }
        }
    }

    /**
     * Continue on the confirm-and-pay screen sends the coverage request and navigation follows in
     * onSuccessResponse; elsewhere it navigates at once. Both paths then record the modify flag
     * and send the funnel analytics step.
     */
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btn_continue_coverage_selection){
            if (isFromConfirmAndPayScreen) {
                callReservationOptionsService(coverageDataList);

            } else {
                mCoverageView.onContinueClick(mBundle);
            }
            mReservationData.setFromModifyRes(ReservationActivity.isFromModifyReservation);
            GATracker.getInstance().funnelStep3(mReservationData);
        }
    }

    /**
     * Records that the change came from child safety, so the success handler scrolls the product
     * list to its end.
     */
    public void callReservationOptionsService(boolean isChildSafetyClick, List<ProductsDetails> boxesProducts,
                                              List<ProductsDetails> safetySeats, List<ProductsDetails> generalProducts) {
        this.isChildSafetyClick = isChildSafetyClick;
        callReservationOptionsService(boxesProducts, safetySeats, generalProducts);
    }

    /**
     * This is the request path used for product changes. Continue stays disabled until a
     * successful response re-enables it through setContinueBtn, or an error or failure does. Any
     * request in flight is cancelled first, so only the latest selection is answered.
     */
    public void callReservationOptionsService(List<ProductsDetails> boxesProducts,
                                              List<ProductsDetails> safetySeats, List<ProductsDetails> generalProducts) {
        // Without a network the method does nothing, leaving the continue button and product
        // fields as they were.
        if (mReservationActivity.isNetworkAvailable()) {
            continueBtn.setEnabled(false);
            // Continue is disabled and any running request cancelled before the new one is built.
            cancelRequest();

            if(mReservationData == null)
                return;
            // The argument lists replace the fields, so onSuccessResponse stores exactly the lists
            // that were sent.
            this.boxesProducts = boxesProducts;
            this.safetySeats = safetySeats;
            this.generalProducts = generalProducts;

            // update reservation data
            ReservationDetails reservationDetails = new ReservationDetails(true, mReservationData);
            // Requires the stored vehicle and its basic details.
            reservationDetails.setVehicleClassCode(mReservationData.getVehicle().getBasicDetails().getVehicleClassCode());
            reservationDetails.setLoyaltyIndicator(mReservationData.getLoyaltyIndicator());

            reservationDetails.setApplyProfilePreferences(Boolean.FALSE);
            reservationDetails.setPrepayIndicator(mReservationData.isUsingPrepay());
            reservationDetails.setVehicleClassCode(mReservationData.getVehicle().getBasicDetails().getVehicleClassCode());

            reservationDetails.setDiscountCouponCode(!TextUtils.isEmpty(mReservationData.getDiscountCouponCode()) ? mReservationData.getDiscountCouponCode() : null);
            reservationDetails.setPartnerId(!TextUtils.isEmpty(mReservationData.getPartnerID()) ? mReservationData.getPartnerID() : null);
            // Seats are set first, then general products, then boxes; each helper skips its part
            // when its list is null or empty.
            ProductsDetails products = setGeneralProductsForService(setSafetySeatsProductsForService(new ProductsDetails()));
            products = setBoxesProductsForService(products);
            // This path sends the coverages stored in ReservationData, while the private overload
            // sends coverageDataList.
            reservationDetails.setSelectedCoverages(AppUtil.getCoverageListForRequest(mReservationData.getSelectedCoverages()));
            reservationDetails.setSelectedProducts(products);
            // The confirmation number is added only when modifying a reservation as an
            // authenticated user.
            if (ReservationActivity.isFromModifyReservation && AppUtil.isUserAuthenticated()) {
                reservationDetails.setConfirmationNumber(mReservationData.getConfirmationNumber());
            }
            ReservationOptionsRequest reservationOptionsRequest = new ReservationOptionsRequest(reservationDetails);
            ReservationOptionsService reservationOptionsService = new ReservationOptionsService(reservationOptionsRequest, this);

            // Progress is shown only from confirm and pay, and onSuccessResponse or a failure
            // hides it.
            if (isFromConfirmPay()) {
                mCoverageView.showProgress(true);
            }
            // Product changes go through the captcha-aware start method of the base presenter.
            startRequestWithCaptcha(reservationOptionsService);
        }
    }

    /**
     * In the modify flow each seat is sent as a new object holding only code, quantity, name and
     * type; otherwise the list is sent as it is.
     */
    private ProductsDetails setSafetySeatsProductsForService(ProductsDetails products) {
        if (safetySeats != null && !safetySeats.isEmpty()) {
            // Copies keep the request from carrying the other fields of the stored seat objects.
            if (ReservationActivity.isFromModifyReservation) {
                List<ProductsDetails> safetySeatsList = new ArrayList<>();
                for (ProductsDetails safetySeatsDetails : safetySeats) {
                    ProductsDetails selectedProducts = new ProductsDetails();
                    selectedProducts.setProductCode(safetySeatsDetails.getProductCode());
                    selectedProducts.setQuantity(safetySeatsDetails.getQuantity());
                    selectedProducts.setProductName(safetySeatsDetails.getProductName());
                    selectedProducts.setProductType(safetySeatsDetails.getProductType());
                    safetySeatsList.add(selectedProducts);
                }

                products.setSafetySeats(safetySeatsList);
            }else {
                products.setSafetySeats(safetySeats);
            }
        }
        return products;
    }

    /**
     * Same trimming rule as for seats, applied to boxes.
     */
    private ProductsDetails setBoxesProductsForService(ProductsDetails products) {
        if (boxesProducts != null && !boxesProducts.isEmpty()) {
            if (ReservationActivity.isFromModifyReservation) {
                List<ProductsDetails> boxesProductsList = new ArrayList<>();
                for (ProductsDetails boxesProductsDetails : boxesProducts) {
                    ProductsDetails selectedProducts = new ProductsDetails();
                    selectedProducts.setProductCode(boxesProductsDetails.getProductCode());
                    selectedProducts.setQuantity(boxesProductsDetails.getQuantity());
                    selectedProducts.setProductName(boxesProductsDetails.getProductName());
                    selectedProducts.setProductType(boxesProductsDetails.getProductType());
                    boxesProductsList.add(selectedProducts);
                }

                products.setBoxesProducts(boxesProductsList);
            }else {
                products.setBoxesProducts(boxesProducts);
            }
        }
        return products;
    }

    /**
     * In the modify flow, trimmed copies are sent. Otherwise redemption products are appended to a
     * copy of the generalProducts list, so a repeated request does not send them twice.
     */
    private ProductsDetails setGeneralProductsForService(ProductsDetails products) {
        if (generalProducts != null && !generalProducts.isEmpty()) {
            if (ReservationActivity.isFromModifyReservation) {
                products.setGeneralProducts(getGeneralProductsForModifyRes());
            }else {
                // Example: 3 general products and 2 redemption products send 5, while the
                // generalProducts field stays at 3.
                List<ProductsDetails> generalProductsList = new ArrayList<>(generalProducts);
                List<ProductsDetails> redemptionProducts = mReservationData.getSelectedRedemptionProducts();
                if (redemptionProducts != null) {
                    // merge general products with redemption products
                    generalProductsList.addAll(redemptionProducts);
                }
                products.setGeneralProducts(generalProductsList);
            }
        }
        return products;
    }

    /**
     * Builds trimmed copies of each general product, then appends the selected redemption products
     * without trimming them.
     */
    private List<ProductsDetails> getGeneralProductsForModifyRes() {
        List<ProductsDetails> generalProductsList = new ArrayList<>();
        for (ProductsDetails generalProductsDetails : generalProducts) {
            ProductsDetails selectedProducts = new ProductsDetails();
            selectedProducts.setProductCode(generalProductsDetails.getProductCode());
            selectedProducts.setQuantity(generalProductsDetails.getQuantity());
            selectedProducts.setProductName(generalProductsDetails.getProductName());
            // The type is copied only when present, so a missing type stays unset on the copy.
            if (generalProductsDetails.getProductType() != null) {
                selectedProducts.setProductType(generalProductsDetails.getProductType());
            }
            generalProductsList.add(selectedProducts);
        }
        List<ProductsDetails> redemptionProducts = mReservationData.getSelectedRedemptionProducts();
        if (redemptionProducts != null) {
            // merge general products with redemption products
            generalProductsList.addAll(redemptionProducts);
        }
        return generalProductsList;
    }

    /**
     * Request path for coverage changes and confirm-and-pay continue; it does nothing without a
     * network or during sign-up.
     */
    private void callReservationOptionsService(List<String> coveragesDataToService) {
        if (mReservationActivity.isNetworkAvailable()) {
            if (isSignUpProcess) {
                return;
            }
            continueBtn.setEnabled(false);
            // Cancelling first means only the most recent coverage change gets an answer.
            cancelRequest();

            if(mReservationData == null)
                return;
            // update reservation data
            ReservationDetails reservationDetails = new ReservationDetails(mReservationData, 0,true);
            updateReservationDetalis(coveragesDataToService, reservationDetails);
            ReservationOptionsRequest reservationOptionsRequest = new ReservationOptionsRequest(reservationDetails);
            ReservationOptionsService reservationOptionsService = new ReservationOptionsService(reservationOptionsRequest, this);

            startRequest(reservationOptionsService);
        }
    }
    /**
     * Fills the request with loyalty, vehicle class, prepay, coupon, partner and product data,
     * then turns each coverage code into a CoveragesDetails carrying only that code. Example:
     * ["A", "B"] sends two coverages and stores them in ReservationData.
     */
    private void updateReservationDetalis(final List<String> coveragesDataToService, ReservationDetails reservationDetails) {
        reservationDetails.setApplyProfilePreferences(Boolean.FALSE);
        reservationDetails.setLoyaltyIndicator(mReservationData.getLoyaltyIndicator());
        // These assignments replace whatever getAddOns or the product overloads stored, so the
        // setters decide what is sent here.
        boxesProducts = mSelectedBoxesProducts;
        safetySeats = mSelectedSafetySeats;
        generalProducts = mSelectedGeneralProducts;

        reservationDetails.setVehicleClassCode(mReservationData.getVehicle().getBasicDetails().getVehicleClassCode());
        reservationDetails.setPrepayIndicator(mReservationData.isUsingPrepay());
        reservationDetails.setDiscountCouponCode(!TextUtils.isEmpty(mReservationData.getDiscountCouponCode()) ? mReservationData.getDiscountCouponCode() : null);
        reservationDetails.setPartnerId(!TextUtils.isEmpty(mReservationData.getPartnerID()) ? mReservationData.getPartnerID() : null);
        // Boxes, then seats, then general products; empty or null lists leave their part unset.
        ProductsDetails products = new ProductsDetails();
        products = setBoxesProductsForService(products);
        products = setSafetySeatsProductsForService(products);
        products = setGeneralProductsForService(products);
        reservationDetails.setSelectedProducts(products);
        if (ReservationActivity.isFromModifyReservation && AppUtil.isUserAuthenticated()) {
            reservationDetails.setConfirmationNumber(mReservationData.getConfirmationNumber());
        }
        // Done after the request is built, so a null selection sends no general products while
        // onSuccessResponse stores an empty list instead of null.
        if (generalProducts == null ) {
            generalProducts = new ArrayList<>();
        }

        // With no codes the request carries no coverages and the stored selected-coverages data is
        // cleared.
        if (coveragesDataToService != null && !coveragesDataToService.isEmpty()) {
            List<CoveragesDetails> coveragesDetails = new ArrayList<>();
            for (String string : coveragesDataToService) {
                CoveragesDetails coverages = new CoveragesDetails();
                coverages.setCoveragesCode(string);
                coveragesDetails.add(coverages);
            }
              /*set coverages for req*/
            reservationDetails.setSelectedCoverages(coveragesDetails);
            mReservationData.setSelectedCoveragesData(coveragesDetails);
        }else {
            mReservationData.setSelectedCoveragesData(null);
        }
        /*Set General products*/
        reservationDetails.setSelectedProducts(products);
    }

    /**
     * No effect here; the continue button is driven by setContinueBtn and the response callbacks.
     */
    @Override
    public void updateContinueButton(String text) {

    }

    /**
     * No effect here, as with the text overload above.
     */
    @Override
    public void updateContinueButton(boolean enable) {

    }

    /**
     * Responses of other types only dismiss the progress indicator.
     */
    @Override
    public void onSuccessResponse(Object response) {
        mCoverageView.dismissProgress();
        if (response instanceof ReservationOptionsResponse) {
            reservationOptionsResponse = (ReservationOptionsResponse) response;
            ReservationRatesDetails reservationRatesDetails = reservationOptionsResponse.getReservationRatesDetails();
            // Requires rates, basic details and total details in the response.
            String currency = reservationRatesDetails.getBasicDetails().getCurrencyCode();
            String reservationTotal = reservationRatesDetails.getTotalDetails().getReservationTotal();
            mReservationData.setCurrencyCode(currency);
            mReservationData.setEstimatedTotal(reservationTotal);
            // The full response is stored so a recreated screen can restore it in onCreate.
            mReservationData.setReservationOptionsResponse(reservationOptionsResponse);
            mReservationData.setDistanceDetails(reservationRatesDetails.getBasicDetails().getDistanceDetails());
            // Selected coverages are stored before the product selection, and both are read again
            // by the banner check at the end.
            addSelectedCoverageDetails();
            mReservationData.setSelectedProducts(getSelectedProductList());
            // The selected-coverages data is replaced with all coverage details of the response,
            // selected or not.
            ReservationData.getInstance().setSelectedCoveragesData(reservationOptionsResponse.getCoveragesDetails());
            mReservationData.setTotalDetails(reservationRatesDetails.getTotalDetails());
            mReservationData.setTaxes(reservationRatesDetails.getTaxesDetails());
            mReservationData.setPrepayInfo(reservationRatesDetails.getPrepayInfo());
            mReservationData.setFees(reservationRatesDetails.getFeesDetails());
            // The stored product lists are the ones that were sent in the request, not lists read
            // from the response.
            mReservationData.setSafetySeats(safetySeats);
            mReservationData.setBoxesProducts(boxesProducts);
            mReservationData.setGeneralProducts(generalProducts);
            mReservationData.setReservationOptions(reservationOptionsResponse.getReservationOptions());
            mReservationData.setFulfillmentDetails(reservationOptionsResponse.getFulfillmentDetails());
            // Outside confirm and pay the rows are rebuilt from the new response and continue is
            // enabled again; on confirm and pay the screen moves on directly.
            if (!isFromConfirmAndPayScreen) {
                updateCoveragesList();
                setContinueBtn(currency, reservationTotal);
            }else {
                mCoverageView.onContinueClick(mBundle);
            }
            // The product adapter is rebuilt from the new response in both cases.
            setAdapter();
            if (isChildSafetyClick) {
                scrollToBottom();
            }
            isChildSafetyClick = false;
            isResponseFromCoverage = false;
            // The discount banner is refreshed only when selected coverages exist; otherwise it
            // keeps its current visibility.
            if(!UIUtil.isEmptyList(mReservationData.getSelectedCoverages())) {
                isCoverageSelected = true;
                setBannerVisibility(mReservationData.getSelectedProducts());
            }
        }
    }

    /**
     * Keeps only response coverages flagged as selected; with no coverage details an empty list is
     * stored.
     */
    private void addSelectedCoverageDetails() {
        List<CoveragesDetails> coveragesDetails = new ArrayList<>();
        if (reservationOptionsResponse.getCoveragesDetails() != null) {
            for (CoveragesDetails coverage : reservationOptionsResponse.getCoveragesDetails()) {
                if (coverage.getCoveragesSelected()) {
                    coveragesDetails.add(coverage);
                }
            }
        }
        mReservationData.setSelectedCoverages(coveragesDetails);
    }

    /**
     * Quantities are parsed as int: "2" is kept, "0" or null is skipped, and a non-numeric value
     * throws NumberFormatException.
     */
    private void setSelectedProduct(ProductsDetails products, List<ProductsDetails> selectedProductsList) {
        if (products.getQuantity() != null && Integer.parseInt(products.getQuantity())> 0 ) {
            selectedProductsList.add(products);
        }
    }

    /**
     * Collects products with a positive quantity, general first, then seats, then boxes.
     */
    private List<ProductsDetails> getSelectedProductList() {
        List<ProductsDetails> selectedProducts = new ArrayList<>();
        List<ProductsDetails> generalProductsList = null, safetySeatsList = null, boxesProductsList = null;

        // Seats and boxes are read only when the general list is non-empty, so with no general
        // products nothing is collected.
        if (reservationOptionsResponse.getProductsList() != null &&
                !UIUtil.isEmptyList(reservationOptionsResponse.getProductsList().getGeneralProducts())) {
            generalProductsList = reservationOptionsResponse.getProductsList().getGeneralProducts();
            safetySeatsList = reservationOptionsResponse.getProductsList().getSafetySeats();
            boxesProductsList = reservationOptionsResponse.getProductsList().getBoxesProducts();
        }

        if (!AppUtil.isEmpty(generalProductsList)) {
            for (ProductsDetails products : generalProductsList) {
                setSelectedProduct(products, selectedProducts);
            }
        }
        if (!AppUtil.isEmpty(safetySeatsList)) {
            for (ProductsDetails products : safetySeatsList) {
                setSelectedProduct(products, selectedProducts);
            }
        }
        if (!AppUtil.isEmpty(boxesProductsList)) {
            for (ProductsDetails products : boxesProductsList) {
                setSelectedProduct(products, selectedProducts);
            }
        }

        return selectedProducts;
    }

    /**
     * The arguments only gate the update; the total shown is read from ReservationData, which
     * onSuccessResponse fills with the same values first.
     */
    private void setContinueBtn(String currency, String reservationTotal) {
        if (currency != null && reservationTotal != null && !isSignUpProcess) {
            continueBtn.setEnabled(true);
            continueBtn.setText(mReservationActivity.getString(R.string.txt_btn_continue));
            mLLEstimatedTotal.setVisibility(View.VISIBLE);
            mTVEstimatedTotal.setText(UIUtil.setEstimateTotalText(mReservationData.getCurrencyCode(), mReservationData.getEstimatedTotal()));

        }

    }

    /**
     * Update coverages list.
     */
    private void updateCoveragesList() {
        // The model must hold the new response before the rows are rebuilt, or rows would show the
        // old selection.
        if (mCoverageModel != null) {
            mCoverageModel.setProductsAndCoverageResposne(reservationOptionsResponse);
        }
        // Clears and re-inflates every coverage row.
        addCoveragesAndProtections();
    }

    /**
     * A failed or refused options request leaves the selection as it was, so continue, disabled
     * while the request ran, is enabled again.
     */
    @Override
    public void onErrorResponse(Object response) {
        continueBtn.setEnabled(true);
        super.onErrorResponse(response);
    }

    @Override
    public void onFailureResponse(Throwable throwable) {
        // Also hides progress and logs the message, without calling the base handler.
        continueBtn.setEnabled(true);
        mCoverageView.dismissProgress();
        LogUtil.e(TAG, throwable.getMessage());
    }

    /**
     * Hides progress and cancels the running request.
     */
    @Override
    public void onCancelRequest() {
        mCoverageView.dismissProgress();
        cancelRequest();
    }


    /**
     * Adds a link without underline and displays Dialog with info when on click
     */
    private void setDiscountBannerView() {

        // The span opens the offer dialog, and clearing the underline makes the link look like
        // plain banner text.
        ClickableSpan tieredDicountSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                showTieredDiscountDialog();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };

        // The link part of the banner text is coloured white.
        SpannableStringBuilder tieredDiscountLineText = UIUtil.getSpannableText(mReservationActivity,
                R.string.txt_discount_banner, R.string.txt_discount_see_details, tieredDicountSpan, R.color.color_white);
        mTVDiscountTitle.setText(tieredDiscountLineText);
        mTVDiscountTitle.setHighlightColor(ContextCompat.getColor(mReservationActivity,R.color.color_transparent));
        // LinkMovementMethod lets the span receive taps, and the transparent highlight removes the
        // press tint.
        mTVDiscountTitle.setMovementMethod(LinkMovementMethod.getInstance());

        // Restores the coverage flag from stored selections so the banner check below can pass
        // with coverages alone.
        if(!UIUtil.isEmptyList(mReservationData.getSelectedCoverages())) {
            isCoverageSelected = true;
        }

        // The banner is evaluated only when selected products were stored; otherwise it keeps its
        // layout default.
        if (mReservationData != null && mReservationData.getSelectedProducts() != null) {
            setBannerVisibility(mReservationData.getSelectedProducts());
        }


    }

    /**
     * Shows message related to Tiered discount offers.
     */
    private void showTieredDiscountDialog() {
        // The excluded names come from the current response; when there are none the dialog shows
        // only the icon, title and OK button.
        List<String> excludesList = getProductsCoverages(reservationOptionsResponse);
        CustomAlertDialog customAlertDialog = new CustomAlertDialog();
        DialogData dialogData = new DialogData();
        dialogData.setIcon(R.drawable.ic_coupon_orange);
        dialogData.setTitle(mReservationActivity.getResources().getString(R.string.txt_dialog_offer_title));
        // Message layout: offer text, then the line-break string twice, then the exclusions listed
        // under the excludes heading.
        if(!excludesList.isEmpty()) {
            CharSequence tieredDiscountMsg = TextUtils.concat(mReservationActivity.getResources().getString(R.string.txt_dialog_offer_message)
                            , mReservationActivity.getString(R.string.txt_next_line).concat(mReservationActivity.getString(R.string.txt_next_line)),
                            UIUtil.getInfoMsgWithOutBullets(mReservationActivity,excludesList,R.string.txt_offer_excludes));
            dialogData.setGravity(true);
            dialogData.setMessage(tieredDiscountMsg);
        }
        dialogData.setPositiveBtnText(mReservationActivity.getResources().getString(R.string.txt_btn_ok));
        // OK dismisses the dialog.
        dialogData.setPositiveClick(view -> customAlertDialog.dismiss());
        customAlertDialog.setCustomDialogData(dialogData);
        customAlertDialog.show(mReservationActivity.getSupportFragmentManager(), TAG);
    }

    /**
     * Sets the visibility according to satisfaction of Tiered offer.
     *
     * @param selectedProducts = products selected
     */
    public void setBannerVisibility(List<ProductsDetails> selectedProducts) {
        // Hidden when nothing is selected (no coverage flag and no products) or when savings are
        // not applicable; otherwise the discounted list is rebuilt and the banner shown.
        if ((!isCoverageSelected && UIUtil.isEmptyList(selectedProducts))||
                (mReservationData.getReservationOptions() == null ||
                        !mReservationData.getReservationOptions().isSavingsApplicable())) {
            mTieredDiscountBannerView.setVisibility(View.GONE);
        } else {
            // A fresh list each time keeps codes from stacking up across responses.
            mDiscountedProducts = new ArrayList<>();
            updateDiscountProdList(selectedProducts);
        }
    }

    /**
     * Updates List of Discounted Products and Coverages
     *
     * @param selectedProducts = Selected Products
     */
    private void updateDiscountProdList(List<ProductsDetails> selectedProducts) {
        // Example: products P1 with savings and P2 without, plus coverage C1 with savings, give
        // [P1, C1].
        for (ProductsDetails product : selectedProducts) {
            if (product.isSavingsApplied() != null && product.isSavingsApplied()) {
                mDiscountedProducts.add(product.getProductCode());
            }
        }

        // Coverage codes are appended after product codes.
        if (mReservationData.getSelectedCoverages() != null && !mReservationData.getSelectedCoverages().isEmpty()) {
            for (CoveragesDetails coverages : mReservationData.getSelectedCoverages()) {
                if (coverages.isSavingsApplied() != null && coverages.isSavingsApplied()) {
                    mDiscountedProducts.add(coverages.getCoveragesCode());
                }
            }
        }
        // The banner is shown even if no item has savings applied.
        mTieredDiscountBannerView.setVisibility(View.VISIBLE);
    }

    /**
     * Collects the names of products and coverages excluded from the tiered discount offer.
     *
     * @return names of excluded products and coverages
     */
    private List<String> getProductsCoverages(final ReservationOptionsResponse reservationOptionsResponse) {
        // Holds names rather than codes: the first "FSO" product, then any "PAI", "PEP" and "ALI"
        // coverages.
        List<String> productCodes = new ArrayList<>();
        if (reservationOptionsResponse != null) {
            if (reservationOptionsResponse.getProductsList() != null &&
                    reservationOptionsResponse.getProductsList().getGeneralProducts() != null) {
                addProductName(productCodes, reservationOptionsResponse.getProductsList().getGeneralProducts());
            }
            if (reservationOptionsResponse.getCoveragesDetails() != null) {
                addCoveragesNames(productCodes, reservationOptionsResponse.getCoveragesDetails());
            }
        }
        return productCodes;
    }

    /**
     * Method to add names of the PAI, PEP and ALI coverages
     *
     * @param productCodes
     * @param coveragesDetails
     */
    private void addCoveragesNames(List<String> productCodes, List<CoveragesDetails> coveragesDetails) {
        // Each coverage with a matching code, ignoring case, adds its name, so two matching
        // coverages add two names.
        if (coveragesDetails != null && !coveragesDetails.isEmpty()) {
            for (CoveragesDetails coverages : coveragesDetails) {
                if (coverages.getCoveragesCode().equalsIgnoreCase("PAI")) {
                    productCodes.add(coverages.getCoveragesName());
                }
                if (coverages.getCoveragesCode().equalsIgnoreCase("PEP")) {
                    productCodes.add(coverages.getCoveragesName());
                }
                if (coverages.getCoveragesCode().equalsIgnoreCase("ALI")) {
                    productCodes.add(coverages.getCoveragesName());
                }
            }
        }
    }

    /**
     * Method to add product name
     *
     * @param productCodes
     * @param mProductsDetails
     */
    private void addProductName(List<String> productCodes, List<ProductsDetails> mProductsDetails) {
        // Only the first product with code "FSO" is added.
        if (mProductsDetails != null && !mProductsDetails.isEmpty()) {
            for (ProductsDetails productsDetails : mProductsDetails) {
                if (productsDetails.getProductCode().equalsIgnoreCase("FSO")) {
                    productCodes.add(productsDetails.getProductName());
                    // Stops after the first match.
                    break;
                }
            }
        }
    }

    /**
     * Loads the vehicle image, makes the banner open the summary screen, and fills in dates and
     * pickup address.
     */
    private void setClickForSummaryBanner() {


        // The image is loaded before the listener and texts are set.
        setVehicleSelectionSection();

        // Replaces the reservation container with the summary fragment and slides it in from the
        // bottom.
        mViewSummaryBanner.setOnClickListener(v -> {
            /* Summary screen */
            AddOnAndCoverageSummaryFragment addOnAndCoverageSummaryFragment = new AddOnAndCoverageSummaryFragment();
            FragmentTransaction transaction = mReservationActivity.getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.slide_in_bottom, R.anim.slide_out_top, R.anim.slide_pop_out_bottom,
                    R.anim.slide_pop_out_top);
            // Back returns from the summary to this screen.
            transaction.addToBackStack(null);
            transaction.replace(R.id.frame_reservation_container, addOnAndCoverageSummaryFragment).commit();
        });

        // Example: pickup on March 5 and return on March 9 give "Mar 05 - Mar 09".
        String pickUpDate = getDateAndMonth(mReservationData.getPickUpDate());
        String returnDate = getDateAndMonth(mReservationData.getReturnDate());
        String dateAtSummaryBanner = pickUpDate.concat(" - ").concat(returnDate);
        mTvDateOnSummaryBanner.setText(dateAtSummaryBanner);

        // A name without a comma gives an empty short address, which falls back to the full
        // location name below.
        String name = getShortAddress();
        // Example: "Central Station, Springfield" shows "Central Station" followed by the
        // separator string and the location code.
        if (!name.equalsIgnoreCase("")) {
            String fullAddress = name + mContext.getString(R.string.txt_comma_space) +
                    mReservationData.getPickUpLocation().getCode();
            mTvAddressOnSummaryBanner.setText(fullAddress);
        } else {
            // The full name is shown without the location code.
            name = mReservationData.getPickUpLocation().getName();
            mTvAddressOnSummaryBanner.setText(name);
        }

    }

    private void setVehicleSelectionSection() {
        // No image is requested when the vehicle, its basic details, or the URL is missing or
        // empty.
        String vhclImageURL = null;
        if (mReservationData.getVehicle() != null && mReservationData.getVehicle().getBasicDetails() != null) {
            vhclImageURL = mReservationData.getVehicle().getBasicDetails().getImageURL();
            if (!TextUtils.isEmpty(vhclImageURL)) {
                // The no-photo drawable serves both while loading and on error.
                PicassoUtil.getInstance().showImage(vhclImageURL, mImgVehicle, true,
                        R.drawable.ic_no_photo, R.drawable.ic_no_photo);
            }
        }
    }

    private String getDateAndMonth(Date date) {
        // Returns "" when no pickup date is stored, whatever date was passed.
        Calendar calendar = Calendar.getInstance();
        if (mReservationData != null && mReservationData.getPickUpDate() != null) {
            calendar.setTime(mReservationData.getPickUpDate());
            // The given date is formatted as a short month and two-digit day, e.g. "Mar 05".
            String monthInShort = (String) DateFormat.format("MMM", date);
            String dateInShort = (String) DateFormat.format("dd", date);
            return monthInShort + " " + dateInShort;
        }
        return "";
    }

    /**
     * Returns the text before the first comma, or "" when there is none.
     */
    private String getShortAddress() {
        String name = mReservationData.getPickUpLocation().getName();
        String mStrPreCity = "";
        // Example: "Central Station, Springfield" gives "Central Station".
        if (name.contains(",")) {
            int preCityEnd = name.indexOf(',');
            mStrPreCity = name.substring(0, preCityEnd);
            String lastCityName = name.substring(preCityEnd + 1);
            if (mStrPreCity.equalsIgnoreCase("")) {
                // When the name starts with a comma, the next segment is used: ", Main St, City"
                // gives " Main St" with its leading space, and ", Main St" gives " Main St".
                int index = lastCityName.indexOf(',');
                mStrPreCity = index < 0 ? lastCityName : lastCityName.substring(0, index);
            }
        }
        return mStrPreCity;
    }

    /**
     * Tapping the hint scrolls the page to the bottom; the hint shows only when there are more
     * than four items in total.
     */
    private void setScrollMoreView() {
        // Bound before the visibility check, so the listener exists even when the hint starts
        // hidden.
        mLLScrollMore.setOnClickListener(v -> mScrollView.fullScroll(View.FOCUS_DOWN));
        int productDetails = 0;
        if (reservationOptionsResponse != null && reservationOptionsResponse.getProductsList() != null &&
                !UIUtil.isEmptyList(reservationOptionsResponse.getProductsList().getGeneralProducts())) {
            productDetails= reservationOptionsResponse.getProductsList().getGeneralProducts().size();
        }

        int coverageDetails = 0;
        if(reservationOptionsResponse != null && !UIUtil.isEmptyList(reservationOptionsResponse.getCoveragesDetails())) {
            // Example: 3 general products and 2 coverages give 5, so the hint shows; 2 and 2 give
            // 4, so it is hidden.
            coverageDetails = productDetails +reservationOptionsResponse.getCoveragesDetails().size();
        }else {
            coverageDetails = productDetails;
        }

            // The count adds raw general products and coverages, not the grouped display list.
            if(coverageDetails > 4)
                mLLScrollMore.setVisibility(View.VISIBLE);
            else
                mLLScrollMore.setVisibility(View.GONE);
        mRVProductList.setFocusable(false);
        //Hide the scroll for more view once the user scrolls
        if(mScrollView.getViewTreeObserver()!= null)
        mScrollView.getViewTreeObserver().addOnScrollChangedListener(() -> {
            // The first scroll callback only sets the flag, the second hides the hint and resets
            // it, so the hint disappears after two scroll-change events.
            if (!flag ) {
                flag = true;
            }else {
                mLLScrollMore.setVisibility(View.GONE);
                flag = false;
            }
        });
    }
}
