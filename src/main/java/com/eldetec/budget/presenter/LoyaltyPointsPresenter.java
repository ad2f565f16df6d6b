/*
 * Runs a points-redemption screen for a reservation in progress, working from the shared
 * ReservationData singleton and its latest options response. onCreate reads the points balance and
 * wires the list and apply button. onResume rebuilds the redeemable product list and resets the
 * running total. Checkbox and plus/minus callbacks change totalPoints and each product's redeemed
 * quantity, held as strings, then pass the total to the adapter. Apply sends a new
 * reservation-options request built from those quantities. Its response replaces the stored
 * response and the derived product, coverage, tax and fee data before the view is told to
 * continue.
 */
package com.eldetec.budget.presenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eldetec.budget.views.activities.BaseActivity;
import com.eldetec.budget.views.adapters.LoyaltyAdapter;
import com.eldetec.main.models.requests.ReservationDetails;
import com.eldetec.main.models.requests.ReservationOptionsRequest;
import com.eldetec.main.models.responses.CoveragesDetails;
import com.eldetec.main.models.responses.ProductsDetails;
import com.eldetec.main.models.responses.RedemptionDetails;
import com.eldetec.main.models.responses.ReservationOptionsResponse;
import com.eldetec.main.models.responses.ReservationRatesDetails;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.network.services.ReservationOptionsService;
import com.eldetec.main.views.interfaces.ILoyaltyPointsView;
import com.eldetec.main.views.models.ReservationData;
import com.budget.androidapp.R;

import java.util.ArrayList;
import java.util.List;

public class LoyaltyPointsPresenter extends BaseFragmentPresenter implements IRequestListener {

    private ILoyaltyPointsView mView;
    private Button mBtnApply;
    private ReservationData mReservationData;
    private RecyclerView mRecyclerView;
    private LoyaltyAdapter mAdapter;
    /**
     * Points chosen on this screen; reset to zero on each resume and then seeded from the points
     * already redeemed.
     */
    private int totalPoints;
    /**
     * Positions passed to the check and tap callbacks index this list, which is also the list the
     * adapter displays.
     */
    private List<ProductsDetails> mLoyaltyProductList;
    /**
     * Kept from onCreate and handed back to the view once the apply request succeeds.
     */
    private Bundle mBundle;
    /**
     * Selected products not bought with points; they are sent back unchanged in the apply request.
     */
    private List<ProductsDetails> mNonLoyaltyProductList;
    /**
     * The numeric balance handed to the adapter, taken from the actual points rather than the
     * points-balance text shown above the list.
     */
    private int pointsBalance;

    public LoyaltyPointsPresenter(ILoyaltyPointsView view) {
        super(view);
        this.mView = view;
    }

    @Override
    public void onCreate(BaseActivity activity, Bundle bundle, View view) {
        super.onCreate(activity, bundle, view);
        mBundle = bundle;
        mReservationData = ReservationData.getInstance();
        mRecyclerView = (RecyclerView) findView(view, R.id.rv_redeem_points);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mView.getContext()));
        mBtnApply = (Button) findView(view, R.id.btn_continue_selection);
        // Requires an options response with redemption totals already in ReservationData; a
        // non-numeric actual points value throws NumberFormatException.
        pointsBalance = Integer.valueOf(mReservationData.getReservationOptionsResponse().getReservationRatesDetails().getTotalDetails().getRedemptionTotals().getActualPoints());
        String pointsAvailable = mReservationData.getReservationOptionsResponse().getReservationRatesDetails().getTotalDetails().getRedemptionTotals().getPointsBalance();
        TextView tvPointsAvailable = (TextView) findView(view, R.id.tv_points_available);
        tvPointsAvailable.setText(activity.getResources().getString(R.string.txt_points_available_android, Integer.parseInt(pointsAvailable)));
        // On the first pass totalPoints is still zero; onResume replaces this label with the
        // recalculated total.
        mBtnApply.setText(mView.getContext().getResources().getString(R.string.txt_apply_with_points_android, totalPoints));
        mBtnApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onApplyButtonClick();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reset before rebuilding so repeated resumes do not add the redeemed points on top of an
        // earlier total.
        totalPoints = 0;
        setDataToAdapter();
    }

    /**
     * Selected products are general products with quantity exactly "1" plus safety seats with a
     * positive quantity. Those bought with "POINTS" and carrying redemption details become loyalty
     * products, the rest non-loyalty. The response's redemption products are then appended to the
     * loyalty list before the adapter is created.
     */
    private void setDataToAdapter() {
        List<ProductsDetails> mSelectedRedeemProducts = new ArrayList<>();
        if (mReservationData.getReservationOptionsResponse() != null && mReservationData.getReservationOptionsResponse().getProductsList() != null) {
            List<ProductsDetails> mGeneralProducts = mReservationData.getReservationOptionsResponse().getProductsList().getGeneralProducts();
            List<ProductsDetails> mSafetySeats = mReservationData.getReservationOptionsResponse().getProductsList().getSafetySeats();
            addSelectedProducts(mSelectedRedeemProducts, mGeneralProducts);
            // Reuses the redemption filter, so safety seats qualify on any quantity above zero
            // instead of exactly "1".
            setSelectedRedemptionProduct(mSelectedRedeemProducts, mSafetySeats);
        }
        mLoyaltyProductList = new ArrayList<>();
        mNonLoyaltyProductList = new ArrayList<>();
        for (ProductsDetails productsDetails : mSelectedRedeemProducts) {
            if (productsDetails.getProductPurchaseWith().contains("POINTS") && productsDetails.getRedemptionDetails() != null) {
                mLoyaltyProductList.add(productsDetails);
            } else {
                mNonLoyaltyProductList.add(productsDetails);
            }
        }
        if (mReservationData.getReservationOptionsResponse().getProductsList() != null && mReservationData.getReservationOptionsResponse().getProductsList().getRedemptionProducts() != null) {
            mLoyaltyProductList.addAll(mReservationData.getReservationOptionsResponse().getProductsList().getRedemptionProducts());
        }
        // When the stored totals report zero points redeemed, every loyalty product's redeemed
        // quantity is set to "0" so the list starts with nothing redeemed.
        if (mReservationData.getReservationOptionsResponse().getReservationRatesDetails().getTotalDetails().getRedemptionTotals().getTotalPointsRedeemed().equals("0")) {
            for (ProductsDetails loyaltyProduct : mLoyaltyProductList) {
                loyaltyProduct.getRedemptionDetails().setRedeemedQuantity("0");
            }
        }
        mAdapter = new LoyaltyAdapter(mView, mLoyaltyProductList, pointsBalance, mReservationData.getPickUpLocation().getLocationType());
        mRecyclerView.setAdapter(mAdapter);
        // Example: a redeemed total of "1500" seeds totalPoints with 1500, and the button label
        // and adapter both show 1500.
        if (!mReservationData.getReservationOptionsResponse().getReservationRatesDetails().getTotalDetails().getRedemptionTotals().getTotalPointsRedeemed().equals("0")) {
            totalPoints = Integer.parseInt(mReservationData.getReservationOptionsResponse().getReservationRatesDetails().getTotalDetails().getRedemptionTotals().getTotalPointsRedeemed());
        }
        mBtnApply.setText(mView.getContext().getResources().getString(R.string.txt_apply_with_points_android, totalPoints));
        shouldDisableField(totalPoints);
    }

    /**
     * Matches the quantity string "1" exactly, so "2" or "01" are not selected; a null or empty
     * list adds nothing.
     */
    private void addSelectedProducts(List<ProductsDetails> mSelectedProducts, List<ProductsDetails> products) {
        if (products != null && !products.isEmpty()) {
            for (ProductsDetails productsDetails : products) {
                if (productsDetails.getQuantity().equals("1")) {
                    mSelectedProducts.add(productsDetails);
                }
            }
        }
    }

    /**
     * Checking adds one unit's points and sets the redeemed quantity to "1". Unchecking subtracts
     * points times the caller's quantity and sets it to "0"; for example, 200 points at quantity 3
     * lowers the total by 600.
     */
    public void onCheckChange(boolean isChecked, int position, int quantity) {
        if (isChecked) {
            totalPoints += Integer.parseInt(mLoyaltyProductList.get(position).getRedemptionDetails().getPoints());
            mLoyaltyProductList.get(position).getRedemptionDetails().setRedeemedQuantity("1");
        } else {
            totalPoints -= Integer.parseInt(mLoyaltyProductList.get(position).getRedemptionDetails().getPoints()) * quantity;
            mLoyaltyProductList.get(position).getRedemptionDetails().setRedeemedQuantity("0");
        }
        mBtnApply.setText(mView.getContext().getResources().getString(R.string.txt_apply_with_points_android, totalPoints));
        shouldDisableField(totalPoints);
    }

    /**
     * Adds one unit's points and raises the redeemed quantity string by one; for example, 250
     * points with quantity "2" adds 250 and stores "3".
     */
    public void onPlusTap(int position) {
        totalPoints += Integer.parseInt(mLoyaltyProductList.get(position).getRedemptionDetails().getPoints());
        mBtnApply.setText(mView.getContext().getResources().getString(R.string.txt_apply_with_points_android, totalPoints));
        Integer quantity = Integer.valueOf(mLoyaltyProductList.get(position).getRedemptionDetails().getRedeemedQuantity());
        mLoyaltyProductList.get(position).getRedemptionDetails().setRedeemedQuantity(String.valueOf(quantity + 1));
        shouldDisableField(totalPoints);
    }

    /**
     * The reverse of onPlusTap: subtracts one unit's points and lowers the quantity by one, with
     * no lower bound checked here.
     */
    public void onMinusTap(int position) {
        totalPoints -= Integer.parseInt(mLoyaltyProductList.get(position).getRedemptionDetails().getPoints());
        mBtnApply.setText(mView.getContext().getResources().getString(R.string.txt_apply_with_points_android, totalPoints));
        Integer quantity = Integer.valueOf(mLoyaltyProductList.get(position).getRedemptionDetails().getRedeemedQuantity());
        mLoyaltyProductList.get(position).getRedemptionDetails().setRedeemedQuantity(String.valueOf(quantity - 1));
        shouldDisableField(totalPoints);

    }

    /**
     * Only forwards the new total to the adapter. mAdapter must exist, so this runs only after
     * setDataToAdapter and before onDetach.
     */
    private void shouldDisableField(int totalPoints) {
        mAdapter.setTotalPoints(totalPoints);
    }

    private void onApplyButtonClick() {
        callReservationOptionsService();
    }

    private void callReservationOptionsService() {
        cancelRequest();
        mView.showProgress(true, this);
        if (mReservationData == null) {
            return;
        }
        // The request starts from the stored reservation, with profile preferences turned off and
        // empty coupon or partner values sent as null.
        ReservationDetails reservationDetails = new ReservationDetails(true, mReservationData);
        reservationDetails.setVehicleClassCode(mReservationData.getVehicle().getBasicDetails().getVehicleClassCode());
        reservationDetails.setApplyProfilePreferences(false);
        reservationDetails.setDiscountCouponCode(!TextUtils.isEmpty(mReservationData.getDiscountCouponCode()) ? mReservationData.getDiscountCouponCode() : null);
        reservationDetails.setPartnerId(!TextUtils.isEmpty(mReservationData.getPartnerID()) ? mReservationData.getPartnerID() : null);
        ProductsDetails mProductsDetails = new ProductsDetails();
        mProductsDetails.setGeneralProducts(new ArrayList<>());
        mProductsDetails.setSafetySeats(new ArrayList<>());
        // Each loyalty product is sent as a new object carrying only its code, quantity, type,
        // redeemed quantity and points. Codes "CIS", "CSS" and "CBS" are filed as safety seats and
        // every other code as a general product.
        for (ProductsDetails products : mLoyaltyProductList) {
            ProductsDetails details = new ProductsDetails();
            details.setProductCode(products.getProductCode());
            details.setQuantity(products.getQuantity());
            details.setProductType(products.getProductType());
            RedemptionDetails redemptionDetails = new RedemptionDetails();
            redemptionDetails.setRedeemedQuantity(products.getRedemptionDetails().getRedeemedQuantity());
            redemptionDetails.setPoints(products.getRedemptionDetails().getPoints());
            details.setRedemptionDetails(redemptionDetails);
            if (products.getProductCode().equals("CIS") || products.getProductCode().equals("CSS") || products.getProductCode().equals("CBS")) {
                mProductsDetails.getSafetySeats().add(details);
            } else {
                mProductsDetails.getGeneralProducts().add(details);
            }
        }
        // Non-loyalty products are added as they are, all under general products, including any
        // selected safety seats that were not bought with points.
        for (ProductsDetails nonLoyaltyProduct : mNonLoyaltyProductList) {
            mProductsDetails.getGeneralProducts().add(nonLoyaltyProduct);
        }
        reservationDetails.setLoyaltyIndicator(mReservationData.getLoyaltyIndicator());
        reservationDetails.setSelectedCoverages(mReservationData.getSelectedCoveragesData());
        reservationDetails.setSelectedProducts(mProductsDetails);
        ReservationOptionsRequest optionsRequest = new ReservationOptionsRequest(reservationDetails);
        startRequestWithCaptcha(new ReservationOptionsService(optionsRequest, this));
    }

    @Override
    public void onSuccessResponse(Object object) {
        // The base class handling runs first. The new response then replaces the stored one and
        // its derived data, before progress is dismissed and the view receives the saved bundle.
        super.onSuccessResponse(object);
        mReservationData.setReservationOptionsResponse((ReservationOptionsResponse) object);
        setReservationData(object);
        mView.dismissProgress();
        mView.onApplyButtonClick(mBundle);
    }

    /**
     * Does nothing unless the object is a ReservationOptionsResponse. General, box and safety seat
     * products with a positive quantity go both into their category list and into one selected
     * list, in that order. Redemption products with a positive quantity are kept separately and
     * are not added to the selected list.
     */
    private void setReservationData(Object obj) {
        if (obj instanceof ReservationOptionsResponse) {
            ReservationOptionsResponse mResponse = (ReservationOptionsResponse) obj;
            ReservationData.getInstance().setReservationOptionsResponse(mResponse);
            ReservationRatesDetails mRatesDetails = mResponse.getReservationRatesDetails();
            String currencyCode = mRatesDetails.getBasicDetails().getCurrencyCode();
            String estimatedTotalPrice = mRatesDetails.getTotalDetails().getReservationTotal();
            mReservationData.setCurrencyCode(currencyCode);
            mReservationData.setEstimatedTotal(estimatedTotalPrice);
            mReservationData.setDistanceDetails(mRatesDetails.getBasicDetails().getDistanceDetails());
            mReservationData.setFulfillmentDetails(mResponse.getFulfillmentDetails());
            ArrayList<ProductsDetails> mSelectedProducts = new ArrayList<>();
            ArrayList<ProductsDetails> mBoxes = new ArrayList<>();
            ArrayList<ProductsDetails> mSafetySeat = new ArrayList<>();
            ArrayList<ProductsDetails> mGeneralProduct = new ArrayList<>();
            ArrayList<ProductsDetails> mRedemptionProducts = new ArrayList<>();
            if (mResponse.getProductsList() != null) {
                List<ProductsDetails> generalProducts = mResponse.getProductsList().getGeneralProducts();
                List<ProductsDetails> safetySeats = mResponse.getProductsList().getSafetySeats();
                List<ProductsDetails> boxesProducts = mResponse.getProductsList().getBoxesProducts();
                List<ProductsDetails> redemptionProducts = mResponse.getProductsList().getRedemptionProducts();
                setSelectedGeneralProducts(mSelectedProducts, mGeneralProduct, generalProducts);
                setSelectedGeneralProducts(mSelectedProducts, mBoxes, boxesProducts);
                setSelectedGeneralProducts(mSelectedProducts, mSafetySeat, safetySeats);
                setSelectedRedemptionProduct(mRedemptionProducts, redemptionProducts);
            }
            mReservationData.setBoxesProducts(mBoxes);
            mReservationData.setSafetySeats(mSafetySeat);
            mReservationData.setGeneralProducts(mGeneralProduct);
            mReservationData.setSelectedRedemptionProducts(mRedemptionProducts);
            List<CoveragesDetails> coveragesDetails = getCoveragesDetails(mResponse);
            mReservationData.setSelectedProducts(mSelectedProducts);
            mReservationData.setSelectedCoverages(coveragesDetails);
            mReservationData.setTotalDetails(mRatesDetails.getTotalDetails());
            mReservationData.setTaxes(mRatesDetails.getTaxesDetails());
            mReservationData.setPrepayInfo(mRatesDetails.getPrepayInfo());
            mReservationData.setFees(mRatesDetails.getFeesDetails());
            mReservationData.setReservationOptions(mResponse.getReservationOptions());
        }
    }

    /**
     * Keeps products whose quantity parses above zero; a null quantity is skipped, but a
     * non-numeric one throws NumberFormatException.
     */
    private void setSelectedRedemptionProduct(List<ProductsDetails> mRedemptionProducts, List<ProductsDetails> redemptionProducts) {
        if (redemptionProducts != null && !redemptionProducts.isEmpty()) {
            for (ProductsDetails redemptionProduct : redemptionProducts) {
                if (redemptionProduct.getQuantity() != null && Integer.parseInt(redemptionProduct.getQuantity()) > 0) {
                    mRedemptionProducts.add(redemptionProduct);
                }
            }
        }
    }

    /**
     * Returns only coverages flagged as selected; a null coverage list gives an empty list.
     */
    private List<CoveragesDetails> getCoveragesDetails(ReservationOptionsResponse optionsResponse) {
        List<CoveragesDetails> coveragesDetails = new ArrayList<>();
        if (optionsResponse.getCoveragesDetails() != null) {
            for (CoveragesDetails coverage : optionsResponse.getCoveragesDetails()) {
                if (coverage.getCoveragesSelected()) {
                    coveragesDetails.add(coverage);
                }
            }
        }
        return coveragesDetails;
    }

    /**
     * Adds each product with a quantity above zero to both the shared selected list and the given
     * category list.
     */
    private void setSelectedGeneralProducts(List<ProductsDetails> mSelectedProducts, List<ProductsDetails> mGeneralDetails, List<ProductsDetails> generalProducts) {
        if (generalProducts != null && !generalProducts.isEmpty()) {
            for (ProductsDetails generalProduct : generalProducts) {
                if (generalProduct.getQuantity() != null && Integer.parseInt(generalProduct.getQuantity()) > 0) {
                    mSelectedProducts.add(generalProduct);
                    mGeneralDetails.add(generalProduct);
                }
            }
        }
    }

    @Override
    public void onFailureResponse(Throwable throwable) {
        // After the base handling, the progress indicator shown by the apply call is dismissed.
        super.onFailureResponse(throwable);
        mView.dismissProgress();
    }

    @Override
    public void onCancelRequest() {
        cancelRequest();
    }

    /**
     * Releases the adapter and the list's views; after this the check and tap callbacks must not
     * be called, since they use mAdapter.
     */
    public void onDetach() {
        mRecyclerView.removeAllViews();
        mAdapter = null;
        mRecyclerView.setAdapter(null);
    }

}
