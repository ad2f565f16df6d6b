/*
 * Shows a list of rental add-on products as rows, each with a select checkbox, and keeps what the
 * user picks in shared fields on the adapter. There are three kinds of row. A "BOB" row has three
 * seat steppers, a "BOX" row has three box steppers that reuse the same stepper rows, and every
 * other code is a single-quantity general product. When a row is bound, setData draws it, restores
 * any earlier choice from the ReservationData singleton, and wires every button to one onClick
 * dispatcher. Each change goes to CoverageProtectionPresenter. Outside the confirm-pay flow it
 * triggers callReservationOptionsService; inside that flow it is only stored through the presenter
 * setters.
 */
package com.eldetec.budget.views.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.eldetec.budget.presenter.CoverageProtectionPresenter;
import com.eldetec.budget.views.activities.ReservationActivity;
import com.eldetec.budget.views.dialogs.CustomAlertDialog;
import com.eldetec.budget.views.widgets.ViewMoreInfo;
import com.eldetec.main.models.responses.ProductsDetails;
import com.eldetec.main.models.responses.locations.LocationDetails;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.models.DialogData;
import com.eldetec.main.views.models.ReservationData;
import com.eldetec.main.views.widgets.TextViewWithInfoIcon;
import com.budget.androidapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter whose selection state (counts, caps, reusable request objects, selected
 * lists) lives on the adapter itself, not on each holder. Every ProductsViewHolder therefore reads
 * and writes the same values, whichever row was bound last.
 */
public class AddOnsDetailsAdapter extends RecyclerView.Adapter<AddOnsDetailsAdapter.ProductsViewHolder> {

    /**
     * Passed as the fragment tag when the tire-chain dialog is shown.
     */
    private static final String TAG = "AddOnsDetailsAdapter";

    /**
     * Backing list for the rows. Its order decides which rows setData gives the top-curved and
     * bottom-curved backgrounds.
     */
    private List<ProductsDetails> mProductsDetailsList;
    /**
     * Safety-seat selection sent to the presenter. It is null until a BOB count changes or
     * setSelectedView restores a saved reservation, and it is set back to null when the BOB row is
     * unchecked.
     */
    private List<ProductsDetails> mSelectedSafetySeats;
    /**
     * Box selection sent to the presenter. It is null until a BOX count changes or a saved
     * reservation is restored, and it is set back to null when the BOX row is unchecked.
     */
    private List<ProductsDetails> mSelectedBoxesProducts;
    /**
     * General single-quantity add-ons, the only selection list created in the constructor.
     * setSelectedView can replace it with the list held by the reservation.
     */
    private List<ProductsDetails> mSelectedGeneralProducts;
    /**
     * Receives every selection change. Its isFromConfirmPay flag decides whether a change triggers
     * a service call or is only stored.
     */
    private CoverageProtectionPresenter mAddOnPresenter;
    /**
     * Counts and caps for the three seat steppers. The plus handlers stop at the cap and the minus
     * handlers stop at zero.
     */
    private int safetySeatCnt = 0, boosterSeatCnt = 0, infantCount = 0, maxInfantCount = 0;
    /**
     * The box steppers reuse the seat rows and labels: medium boxes use the infant row, large
     * boxes the safety-seat row and small boxes the booster row.
     */
    private int bxsCnt = 0, bxlCnt = 0, bxmCnt = 0; // Count of BxS, BxL, BxM
    /**
     * Caps are read by the showBX…View methods from the product's maximum allowed quantity. When
     * that value is null the cap becomes 0, so plus clicks do nothing.
     */
    private int maxBxsCnt, maxBxlCnt, maxBxmCnt = 0;// max count for BxS, BxL, BxM
    /**
     * Reusable request objects. The show…View methods copy the product code and type into them,
     * the setSelected…Products methods write the quantity, and the same instances are added again
     * to every new selection list.
     */
    private ProductsDetails mInfant;
    private ProductsDetails mBoosterSeat;
    private ProductsDetails mSafetySeat;
    /**
     * These are filled by showBXLView, showBXMView and showBXSView and added by
     * setSelectedBoxesProducts in the same way as the seat objects.
     */
    private ProductsDetails mBXL; // Boxes - Large
    private ProductsDetails mBXM; // Boxes - Medium
    private ProductsDetails mBXS; // Boxes - Small
    /**
     * These two caps, and maxInfantCount, can be overwritten with a fixed 3 or 10 by
     * setSelectedView after a saved reservation is restored.
     */
    private int maxSafetySeatCnt; // max count for Safety Seat
    private int maxBoosterSeatCnt; // max count for Booster Seat
    /**
     * Used for inflation and resources. It is also cast to Activity for the ViewMoreInfo popups,
     * so the context passed in must be an Activity.
     */
    private Context mContext;
    /**
     * Formatted per-day prices cached by the showBX…View methods, so that getSafetySeatsName can
     * write them into the box rate labels each time a label is rebuilt.
     */
    private String bxlPrice;
    private String bxmPrice;
    private String bxsPrice;

    /**
     * Provides strings, the e-toll message, text colours and the fragment manager used to show the
     * tire-chain dialog.
     */
    private ReservationActivity mReservationActivity;

    /**
     * Only the general selection list is created here. The safety-seat and box lists stay null
     * until a count changes or a reservation is restored, and the six request objects stay empty
     * until the matching show…View fills in their code and type.
     */
    public AddOnsDetailsAdapter(Context pContext, List<ProductsDetails> pProductsDetails, CoverageProtectionPresenter pAddOnPresenter, ReservationActivity pReservationActivity) {
        this.mContext = pContext;
        this.mProductsDetailsList = pProductsDetails;
        mSelectedGeneralProducts = new ArrayList<>();
        this.mAddOnPresenter = pAddOnPresenter;
        this.mInfant = new ProductsDetails();
        this.mBoosterSeat = new ProductsDetails();
        this.mSafetySeat = new ProductsDetails();
        this.mBXL = new ProductsDetails();
        this.mBXM = new ProductsDetails();
        this.mBXS = new ProductsDetails();
        this.mReservationActivity = pReservationActivity;

    }

    @NonNull
    @Override
    public ProductsViewHolder onCreateViewHolder(@NonNull ViewGroup pViewGroup, int pViewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_products_details, pViewGroup, false);
        return new ProductsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ProductsViewHolder pProductsViewHolder, int pPosition) {
        // All binding work, including restoring selection and attaching listeners, is done in
        // setData on every bind.
        pProductsViewHolder.setData(mProductsDetailsList.get(pPosition));
    }

    @Override
    public int getItemCount() {
        return mProductsDetailsList.size();
    }

    /**
     * Holder for one product row. The single layout holds a checkbox, a rate label and three
     * stepper rows whose icons and labels serve either child seats or boxes, depending on the
     * bound product code. One onClick handles every button in the row.
     */
    class ProductsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView ibBxmPlus;
        private final ImageView ibBxmMinus;
        private final ImageView ibBxsPlus;
        private final ImageView ibBxsMinus;
        private final ImageView ibBxlPlus;

        private final ImageView ibBxlMinus;
        private final ImageView ivBoosterSeat;
        private final ImageView ivSafetySeat;
        private final ImageView ivInfant;
        private TextViewWithInfoIcon tvProductName;
        private TextView tvProductRate;
        private TextView tvBXSRate;
        private TextView tvBXMRate;
        private TextView tvBXLRate;

        private CheckBox cbSelectButton;
        private ImageView ivProduct;
        private ImageView ibInfantPlus;
        private ImageView ibSafetySeatPlus;
        private ImageView ibBoosterSeatPlus;
        private ImageView ibInfantMinus;
        private ImageView ibSafetySeatMinus;
        private ImageView ibBoosterSeatMinus;

        private RelativeLayout rlInfant;
        private RelativeLayout rlSafetySeat;
        private RelativeLayout rlBoosterSeat;

        private TextView ivKeepKidsSafe;

        private View mViewInfantDivider;
        private View mViewBoosterDivider;

        private TextView tvSafetySeat;
        private TextView tvBoosterSeat;
        private TextView tvInfant;
        private TextView tvDiscount;
        private TextView tvDiscountSafetySeat;
        private TextView tvMerchandiseHeader;
        private TextView tvCSDServiceMessage;
        /**
         * Sub-products of a BOB or BOX row, cast to ArrayList. They feed the stepper rows and are
         * zeroed in place when the row is unchecked.
         */
        private ArrayList<ProductsDetails> mBobProducts;
        private ArrayList<ProductsDetails> mBoxProducts;
        private LinearLayout llProductsView;
        private LinearLayout llOverlay;

        /**
         * Each view is looked up once by id. Any id missing from view_products_details leaves its
         * field null.
         */
        ProductsViewHolder(@NonNull View pVG) {
            super(pVG);
            tvProductName = pVG.findViewById(R.id.tv_product_name);
            tvProductRate = pVG.findViewById(R.id.tv_product_price);
            tvBXSRate = pVG.findViewById(R.id.tv_bxs_price);
            tvBXMRate = pVG.findViewById(R.id.tv_bxm_price);
            tvBXLRate = pVG.findViewById(R.id.tv_bxl_price);
            cbSelectButton = pVG.findViewById(R.id.btn_select_product);
            ivProduct = pVG.findViewById(R.id.product_icon);
            ivKeepKidsSafe = pVG.findViewById(R.id.txt_keep_kids_safe);

            rlBoosterSeat = pVG.findViewById(R.id.rl_booster_seat);
            mViewBoosterDivider = pVG.findViewById(R.id.view_rl_booster_seat_divider);
            rlInfant = pVG.findViewById(R.id.rl_infant);
            ivInfant = pVG.findViewById(R.id.iv_infant);
            mViewInfantDivider = pVG.findViewById(R.id.view_rl_infant_divider);
            rlSafetySeat = pVG.findViewById(R.id.rl_safety_seat);
            ivSafetySeat = pVG.findViewById(R.id.iv_safety_seat);

            tvInfant = pVG.findViewById(R.id.tv_infant);
            tvSafetySeat = pVG.findViewById(R.id.tv_safety_seat);
            tvBoosterSeat = pVG.findViewById(R.id.tv_booster_seat);
            ivBoosterSeat = pVG.findViewById(R.id.iv_booster_seat);

            ibInfantPlus = pVG.findViewById(R.id.btn_plus_infant);

            ibBxmPlus = pVG.findViewById(R.id.btn_plus_bxm);

            ibBxmMinus = pVG.findViewById(R.id.btn_minus_bxm);

            ibBxsPlus = pVG.findViewById(R.id.btn_plus_bxs);

            ibBxsMinus = pVG.findViewById(R.id.btn_minus_bxs);

            ibBxlPlus = pVG.findViewById(R.id.btn_plus_bxl);

            ibBxlMinus = pVG.findViewById(R.id.btn_minus_bxl);

            ibSafetySeatPlus = pVG.findViewById(R.id.btn_plus_safety_seat);

            ibBoosterSeatPlus = pVG.findViewById(R.id.btn_plus_booster_seat);

            ibInfantMinus = pVG.findViewById(R.id.btn_minus_infant);

            ibSafetySeatMinus = pVG.findViewById(R.id.btn_minus_safety_seat);
            ibBoosterSeatMinus = pVG.findViewById(R.id.btn_minus_booster_seat);
            tvDiscount = pVG.findViewById(R.id.tv_discount_applied);
            tvDiscountSafetySeat = pVG.findViewById(R.id.tv_discount_applied_SafetySeat);

            tvCSDServiceMessage = pVG.findViewById(R.id.tv_csd_service_msg);
            tvMerchandiseHeader = pVG.findViewById(R.id.tv_merchandise_header);
            llProductsView = pVG.findViewById(R.id.ll_products);
            llOverlay = pVG.findViewById(R.id.ll_overlay);
        }


        /**
         * Background depends on position. A list of one row gets the rounded border; otherwise the
         * first row gets the top curve and the last row the bottom curve. For example, with three
         * rows index 0 is top-curved, index 2 is bottom-curved, and index 1 keeps whatever
         * background the layout gives it. The method then sets the header, the CSD message and the
         * editable state, runs one of three code-specific branches, restores the selection and
         * attaches the listeners.
         */
        @SuppressLint("SetTextI18n")
        void setData(ProductsDetails pProductsDetails) {
            if (mProductsDetailsList.size() == 1) {
                llOverlay.setBackground(AppUtil.getAppResources().getDrawable(R.drawable.rounded_border, null));
            } else if (mProductsDetailsList.get(0).equals(pProductsDetails)) {
                llOverlay.setBackground(AppUtil.getAppResources().getDrawable(R.drawable.top_curved_layout, null));
            } else if (mProductsDetailsList.get(mProductsDetailsList.size() - 1).equals(pProductsDetails)) {
                llOverlay.setBackground(AppUtil.getAppResources().getDrawable(R.drawable.bottom_curved_layout, null));
            }
            // The pickup location must already be set. Its location type later picks the message
            // array in getCountryByCode.
            ReservationData reservation = ReservationData.getInstance();
            String locationType = reservation.getPickUpLocation().getLocationType();
            setProductName(pProductsDetails);

            // The header is shown only when the flag copy and the flag colour are both non-empty
            // and neither equals the txt_zero string. Both are then parsed with Integer.parseInt,
            // so a non-numeric value throws NumberFormatException.
            if (!TextUtils.isEmpty(pProductsDetails.getFlagCopy()) && !TextUtils.isEmpty(pProductsDetails.getFlagColor())) {
                if (!pProductsDetails.getFlagCopy().equalsIgnoreCase(AppUtil.getAppResources().getString(R.string.txt_zero)) &&!pProductsDetails.getFlagColor().equalsIgnoreCase(AppUtil.getAppResources().getString(R.string.txt_zero))) {

                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT );
                    // The 30dp top margin leaves room above the product box for the header label.
                    layoutParams.setMargins(UIUtil.dpToPx(1), UIUtil.dpToPx(30), UIUtil.dpToPx(1), UIUtil.dpToPx(1));
                    llProductsView.setLayoutParams(layoutParams);
                    tvMerchandiseHeader.setText(UIUtil.getLabelName(Integer.parseInt(pProductsDetails.getFlagCopy())));
                    tvMerchandiseHeader.setBackground(UIUtil.getLabelDrawable(Integer.parseInt(pProductsDetails.getFlagColor())));
                    tvMerchandiseHeader.setTextColor(ContextCompat.getColor(mReservationActivity, UIUtil.getLabelTextColor(Integer.parseInt(pProductsDetails.getFlagColor()))));
                    tvMerchandiseHeader.setVisibility(View.VISIBLE);
                }
            }

            // The product code must be non-null here and in the branches below, because
            // equalsIgnoreCase is called on it directly.
            tvCSDServiceMessage.setVisibility(pProductsDetails.getProductCode().equalsIgnoreCase("CSD") ? View.VISIBLE : View.GONE);

            // A null editable flag counts as not editable, so the checkbox is disabled and the row
            // is dimmed to 0.3 alpha.
            cbSelectButton.setEnabled(pProductsDetails.getProductEditable()!=null && pProductsDetails.getProductEditable());

            if(!Boolean.TRUE.equals(pProductsDetails.getProductEditable())) {
                llOverlay.setAlpha(0.3f);
            }

            // BOB branch: loads the seat sub-products, shows their shared price and info popup,
            // and restores checked state only when the reservation already holds a safety-seat
            // list.
            if (pProductsDetails.getProductCode().equalsIgnoreCase("BOB")) {
                ivKeepKidsSafe.setVisibility(View.VISIBLE);
                mBobProducts = (ArrayList<ProductsDetails>) pProductsDetails.getBobProducts();
                setBobProductIcon("BOB");
                tvProductName.setTag(pProductsDetails.getProductCode());
                setBobProduct(locationType);
                if (reservation.getSafetySeats() != null) {
                    setSelectedView(cbSelectButton, true, false, pProductsDetails.getProductCode());
                }
            } else if (pProductsDetails.getProductCode().equalsIgnoreCase("BOX")) {
                ivKeepKidsSafe.setVisibility(View.GONE);
                mBoxProducts = (ArrayList<ProductsDetails>) pProductsDetails.getBoxesProducts();
                setBobProductIcon("BOX");
                tvProductName.setTag(pProductsDetails.getProductCode());
                setBoxProduct(locationType);
                if (reservation.getBoxesProducts() != null) {
                    setSelectedView(cbSelectButton, false, true, pProductsDetails.getProductCode());
                }
            } else {
                ivKeepKidsSafe.setVisibility(View.GONE);
                setProductRate(pProductsDetails);
                // Info-icon popup text: TOL shows the e-toll message and SNC at an Italian pickup
                // shows Italy-specific text. Every other code looks its message up by the anchor
                // string through getCountryByCode.
                tvProductName.setonInfoIconClickListener((anchor, view, xLoc, yLoc) -> {
                    String titleTxt = tvProductName.getText();
                    if (pProductsDetails.getProductCode().equalsIgnoreCase("TOL")) {
                        ViewMoreInfo.moreInfoScreen((Activity) mContext, String.format(mReservationActivity.getString(R.string.your_covg_add_protection), titleTxt), mReservationActivity.getETollMsg(), view, xLoc, yLoc, true);
                    } else if (pProductsDetails.getProductCode().equalsIgnoreCase("SNC") && isCountryCodeIT(reservation)) {
                        ViewMoreInfo.moreInfoScreen((Activity) mContext, String.format(mReservationActivity.getString(R.string.your_covg_add_protection), titleTxt), mReservationActivity.getString(R.string.snc_more_info_italy), view, xLoc, yLoc, true);
                    } else {
                        String encodeString = anchor.toString();
                        ViewMoreInfo.moreInfoScreen((Activity) mContext, String.format(mReservationActivity.getString(R.string.your_covg_add_protection), titleTxt), getCountryByCode(encodeString, locationType), view, xLoc, yLoc);
                    }
                });
                tvProductName.setTag(pProductsDetails.getProductCode());
                setGeneralProdIcon(pProductsDetails);
            }
            // The tag carries the bound product to onSelectButtonClick, which reads the product
            // code from it.
            cbSelectButton.setTag(pProductsDetails);
            // This runs after the branches above so that mBobProducts or mBoxProducts is already
            // loaded when showBabyOnBoardView may need it.
            setProductData(reservation, pProductsDetails);
            // Listeners are set again on every bind. All of them go to onClick, which dispatches
            // on the view id.
            ibBoosterSeatMinus.setOnClickListener(this);
            cbSelectButton.setOnClickListener(this);
            ibInfantPlus.setOnClickListener(this);
            ibSafetySeatMinus.setOnClickListener(this);
            ibInfantMinus.setOnClickListener(this);
            ibBoosterSeatPlus.setOnClickListener(this);
            ibSafetySeatPlus.setOnClickListener(this);
            ibBxsPlus.setOnClickListener(this);
            ibBxsMinus.setOnClickListener(this);
            ibBxmPlus.setOnClickListener(this);
            ibBxmMinus.setOnClickListener(this);
            ibBxlPlus.setOnClickListener(this);
            ibBxlMinus.setOnClickListener(this);
        }

        /**
         * Returns true only when the pickup location, its address and the country code are all
         * present and the code equals "IT", ignoring case.
         */
        private boolean isCountryCodeIT(ReservationData reservation) {
            LocationDetails pickUpLocation = reservation.getPickUpLocation();
            return pickUpLocation != null && pickUpLocation.getAddress() != null && pickUpLocation.getAddress().getCountryCode() != null
                    && pickUpLocation.getAddress().getCountryCode().equalsIgnoreCase("IT");
        }


        /**
         * Restores the row in priority order. If the reservation holds general products,
         * setSelectedView decides. Otherwise a product with an included quantity above zero starts
         * checked and is registered with the presenter. Otherwise the box is unchecked.
         */
        @SuppressLint("SetTextI18n")
        private void setProductData(ReservationData reservation, ProductsDetails pProductsDetails) {
            if (reservation != null && reservation.getGeneralProducts() != null) {
                setSelectedView(cbSelectButton, false, false, pProductsDetails.getProductCode());
            } else if (pProductsDetails.getProductQuantityIncluded() != null && Integer.parseInt(pProductsDetails.getProductQuantityIncluded()) > 0) {
                cbSelectButton.setChecked(true);
                tvProductRate.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryDark));

                if (pProductsDetails.getProductCode().equalsIgnoreCase("BOB")) {
                    showBabyOnBoardView(mBobProducts);
                } else if (pProductsDetails.getProductCode().equalsIgnoreCase("BOX")) {
                    showBabyOnBoardView(mBoxProducts);
                } else {
                    // A general product is registered as a copy with quantity "1", as
                    // addSelectedGeneralProduct also does.
                    ProductsDetails productsDetails = new ProductsDetails();
                    productsDetails.setProductCode(pProductsDetails.getProductCode());
                    productsDetails.setQuantity(String.valueOf(1));
                    productsDetails.setProductType(pProductsDetails.getProductType());
                    productsDetails.setSavingsApplied(pProductsDetails.isSavingsApplied());
                    mSelectedGeneralProducts.add(productsDetails);

                }
                // Preselected items are only stored through the setters, with no service call. The
                // seat and box lists passed here may still be null.
                mAddOnPresenter.setSelectedGeneralProducts(mSelectedGeneralProducts);
                mAddOnPresenter.setSafetySeatsProducts(mSelectedSafetySeats);
                mAddOnPresenter.setSelectedBoxesProducts(mSelectedBoxesProducts);

            } else {
                cbSelectButton.setChecked(false);
            }
        }

        /**
         * If UIUtil has no drawable for the code, the layout's default icon stays.
         */
        private void setGeneralProdIcon(ProductsDetails pProductsDetails) {
            Drawable productIcon = UIUtil.getProductDrawable(pProductsDetails.getProductCode());
            if (productIcon != null) {
                ivProduct.setImageDrawable(productIcon);
            }
        }

        /**
         * FSO shows the txt_market text instead of a price. SNC gets the info marker on its name
         * and may open the tire-chain dialog during binding when not in the confirm-pay flow, then
         * shows its price. Every other code just shows its price.
         */
        private void setProductRate(ProductsDetails pProductsDetails) {
            if (pProductsDetails.getProductCode().equalsIgnoreCase("FSO")) {
                tvProductRate.setText(mContext.getString(R.string.txt_market));
            } else if (pProductsDetails.getProductCode().equalsIgnoreCase("SNC")) {
                tvProductName.setText(pProductsDetails.getProductName() + " [img src=ic_info/]", R.style.BodyDefault_TextArea_Blue);
                if (!mAddOnPresenter.isFromConfirmPay()) {
                    showTireChainWarning(cbSelectButton, pProductsDetails);
                }
                setPrice(pProductsDetails);
            } else {
                setPrice(pProductsDetails);
            }
        }

        private void setBobProductIcon(String pProductCode) {
            Drawable productIcon = UIUtil.getProductDrawable(pProductCode);
            if (productIcon != null) {
                ivProduct.setImageDrawable(productIcon);
            }
        }

        /**
         * Only the first sub-product's price is shown for the whole BOB row. An empty price hides
         * the rate and centres the name vertically. A null or empty list leaves the rate label
         * untouched, but the popup listener is still attached.
         */
        private void setBobProduct(String locationType) {
            if (mBobProducts != null && !mBobProducts.isEmpty()) {
                ProductsDetails productObj = mBobProducts.get(0);
                String pricePerDay = UIUtil.getProductValueText(productObj.getProductPricePerDay(), productObj.getCurrency(), productObj.getLorPriceWithTaxes());
                if (!TextUtils.isEmpty(pricePerDay)) {
                    tvProductRate.setVisibility(View.VISIBLE);
                    tvProductRate.setText(pricePerDay);
                } else {
                    tvProductRate.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvProductName.getLayoutParams();
                    layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                    tvProductName.setLayoutParams(layoutParams);
                }
            }
            // The static ViewMoreInfo.showCssText flag is shared by every popup, so it is set to
            // true before each BOB popup is opened.
            tvProductName.setmTextClickListner((anchor, view, xLoc, yLoc) -> {
                ViewMoreInfo.showCssText = true;
                String encodeString = anchor.toString();
                ViewMoreInfo.moreInfoScreen((Activity) mContext, String.format(mReservationActivity.getString(R.string.your_covg_add_protection), tvProductName.getText()), getCountryByCode(encodeString, locationType), view, xLoc, yLoc);
            });
        }

        /**
         * Same shape as setBobProduct, with two differences: the name is centred with
         * CENTER_IN_PARENT, and the popup sets showCssText to false and looks its text up by the
         * displayed name rather than the anchor.
         */
        private void setBoxProduct(String locationType) {
            if (mBoxProducts != null && !mBoxProducts.isEmpty()) {
                ProductsDetails productObj = mBoxProducts.get(0);
                String pricePerDay = UIUtil.getProductValueText(productObj.getProductPricePerDay(), productObj.getCurrency(), productObj.getLorPriceWithTaxes());
                if (!TextUtils.isEmpty(pricePerDay)) {
                    tvProductRate.setVisibility(View.VISIBLE);
                    tvProductRate.setText(pricePerDay);
                } else {
                    tvProductRate.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvProductName.getLayoutParams();
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    tvProductName.setLayoutParams(layoutParams);
                }
            }
            tvProductName.setmTextClickListner((anchor, view, xLoc, yLoc) -> {
                ViewMoreInfo.showCssText = false;
                ViewMoreInfo.moreInfoScreen((Activity) mContext, String.format(mReservationActivity.getString(R.string.your_covg_add_protection), tvProductName.getText()), getCountryByCode(tvProductName.getText(), locationType), view, xLoc, yLoc);
            });
        }

        /**
         * Codes listed in combined_coverages_protection_type_code, compared ignoring case, get the
         * same info marker that the SNC branch appends. An empty product name leaves the label
         * text as it was.
         */
        private void setProductName(ProductsDetails pProductsDetails) {
            String productName = pProductsDetails.getProductName();
            boolean isCoverageProtectionType = false;
            String[] coverageProtectionTypes = mContext.getResources().getStringArray(R.array.combined_coverages_protection_type_code);
            for (String protectionType : coverageProtectionTypes) {
                if (protectionType.equalsIgnoreCase(pProductsDetails.getProductCode())) {
                    isCoverageProtectionType = true;
                    break;
                }
            }
            if (!TextUtils.isEmpty(productName)) {
                if (isCoverageProtectionType) {
                    tvProductName.setText(productName.concat(" ").concat("[img src=ic_info/]"), R.style.BodyDefault_TextArea_Blue);
                } else {
                    tvProductName.setText(productName, R.style.BodyDefault_TextArea_Blue);
                }
            }
        }

        /**
         * Most codes show the preformatted per-day text. CSD instead wraps the raw value from
         * getProductValue with setPriceUnit, although the preformatted text still decides whether
         * the rate is shown. A null product or an empty price hides the rate.
         */
        @SuppressLint({"SetTextI18n", "DefaultLocale"})
        private void setPrice(ProductsDetails pProductsDetails) {
            String pricePerDay = "";
            if (pProductsDetails != null) {
                pricePerDay = UIUtil.getProductValueText(pProductsDetails.getProductPricePerDay(), pProductsDetails.getCurrency(), pProductsDetails.getLorPriceWithTaxes());
            }
            if (pProductsDetails != null && !TextUtils.isEmpty(pricePerDay)) {
                tvProductRate.setVisibility(View.VISIBLE);
                if (pProductsDetails.getProductCode().equalsIgnoreCase("CSD")) {
                    tvProductRate.setText(UIUtil.setPriceUnit(pProductsDetails.getCurrency(), UIUtil.getProductValue(pProductsDetails.getProductPricePerDay(), pProductsDetails.getCurrency(),
                            pProductsDetails.getLorPriceWithTaxes())));
                } else {
                    tvProductRate.setText(pricePerDay);
                }

            } else {
                hideRateValue();
            }
        }

        /**
         * Hides the rate and centres the name vertically. The rule is added to the name's layout
         * params and nothing here removes it.
         */
        private void hideRateValue() {
            tvProductRate.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvProductName.getLayoutParams();
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            tvProductName.setLayoutParams(layoutParams);
        }

        @Override
        public void onClick(View pView) {
            int i = pView.getId();
            if (i == R.id.btn_select_product) {
                onSelectButtonClick(pView);
            } else if (i == R.id.btn_plus_infant) {
                onPlusInfantClick(pView);
            } else if (i == R.id.btn_plus_bxm) {
                onPlusBXMClick();
            } else if (i == R.id.btn_plus_safety_seat) {
                onPlusSafetyClick();
            } else if (i == R.id.btn_plus_bxl) {
                onPlusBXLClick();
            } else if (i == R.id.btn_plus_booster_seat) {
                onPlusBoosterSeatClick();
            } else if (i == R.id.btn_plus_bxs) {
                onPlusBXSClick();
            } else if (i == R.id.btn_minus_infant) {
                onMinusInfantClick();
            } else if (i == R.id.btn_minus_bxm) {
                onMinusBXMClick();
            } else if (i == R.id.btn_minus_bxl) {
                onMinusBXLClick();
            } else if (i == R.id.btn_minus_safety_seat) {
                onMinusSafetyClick();
            } else if (i == R.id.btn_minus_booster_seat) {
                onMinusBoosterSeatClick();
            } else if (i == R.id.btn_minus_bxs) {
                onMinusBXSClick();
            }
        }

        /**
         * A plus click at the cap does nothing. For example, with a cap of 2 and a count of 1 the
         * count becomes 2. The label turns plural because getSafetySeatsName reads infantCount
         * after the increment, the plus icon switches to disabled, and the full seat list is sent.
         */
        private void onPlusInfantClick(View pView) {
            if (infantCount < maxInfantCount) {
                infantCount++;
                tvInfant.setText(String.valueOf(infantCount).concat(" ").concat(getSafetySeatsName("CIS")));
                enablePlusMinusButton(ibInfantPlus, ibInfantMinus, infantCount, maxInfantCount);
                setSelectedSafetySeatProducts();
            }
        }


        /**
         * Medium boxes share the infant row, so their label is written to tvInfant.
         */
        private void onPlusBXMClick() {
            if (bxmCnt < maxBxmCnt) {
                bxmCnt++;
                tvInfant.setText(String.valueOf(bxmCnt).concat(" ").concat(getSafetySeatsName("BXM")));
                enablePlusMinusButton(ibBxmPlus, ibBxmMinus, bxmCnt, maxBxmCnt);
                setSelectedBoxesProducts();
            }

        }

        /**
         * Same flow as the infant plus, using the safety-seat count, its cap and its row.
         */
        private void onPlusSafetyClick() {
            if (safetySeatCnt < maxSafetySeatCnt) {
                safetySeatCnt++;
                tvSafetySeat.setText(String.valueOf(safetySeatCnt).concat(" ").concat(getSafetySeatsName("CSS")));
                enablePlusMinusButton(ibSafetySeatPlus, ibSafetySeatMinus, safetySeatCnt, maxSafetySeatCnt);
                setSelectedSafetySeatProducts();
            }
        }

        /**
         * Large boxes share the safety-seat row, so their label is written to tvSafetySeat.
         */
        private void onPlusBXLClick() {
            if (bxlCnt < maxBxlCnt) {
                bxlCnt++;
                tvSafetySeat.setText(String.valueOf(bxlCnt).concat(" ").concat(getSafetySeatsName("BXL")));
                enablePlusMinusButton(ibBxlPlus, ibBxlMinus, bxlCnt, maxBxlCnt);
                setSelectedBoxesProducts();
            }
        }

        /**
         * Same flow as the infant plus, using the booster count, its cap and its row.
         */
        private void onPlusBoosterSeatClick() {
            if (boosterSeatCnt < maxBoosterSeatCnt) {
                boosterSeatCnt++;
                tvBoosterSeat.setText(String.valueOf(boosterSeatCnt).concat(" ").concat(getSafetySeatsName("CBS")));
                enablePlusMinusButton(ibBoosterSeatPlus, ibBoosterSeatMinus, boosterSeatCnt, maxBoosterSeatCnt);
                setSelectedSafetySeatProducts();
            }

        }

        /**
         * Small boxes share the booster row, so their label is written to tvBoosterSeat.
         */
        private void onPlusBXSClick() {
            if (bxsCnt < maxBxsCnt) {
                bxsCnt++;
                tvBoosterSeat.setText(String.valueOf(bxsCnt).concat(" ").concat(getSafetySeatsName("BXS")));
                enablePlusMinusButton(ibBxsPlus, ibBxsMinus, bxsCnt, maxBxsCnt);
                setSelectedBoxesProducts();
            }

        }


        /**
         * A minus click at zero does nothing. The plural form is used only above 1, so both 2→1
         * and 1→0 give the singular string.
         */
        private void onMinusInfantClick() {
            if (infantCount > 0) {
                infantCount--;
                if (infantCount > 1) {
                    tvInfant.setText(String.valueOf(infantCount).concat(" ").concat(mContext.getResources().getString(R.string.infant_seats)));
                } else {
                    tvInfant.setText(String.valueOf(infantCount).concat(" ").concat(mContext.getResources().getString(R.string.infant_seat)));
                }
                enablePlusMinusButton(ibInfantPlus, ibInfantMinus, infantCount, maxInfantCount);
                setSelectedSafetySeatProducts();
            }
        }


        /**
         * Builds the medium-box label directly, so tvBXMRate is not refreshed here, unlike the
         * plus path, which goes through getSafetySeatsName.
         */
        private void onMinusBXMClick() {
            if (bxmCnt > 0) {
                bxmCnt--;
                if (bxmCnt > 1) {
                    tvInfant.setText(String.valueOf(bxmCnt).concat(" ").concat(mContext.getResources().getString(R.string.medium_boxes)));
                } else {
                    tvInfant.setText(String.valueOf(bxmCnt).concat(" ").concat(mContext.getResources().getString(R.string.medium_box)));
                }
                enablePlusMinusButton(ibBxmPlus, ibBxmMinus, bxmCnt, maxBxmCnt);
                setSelectedBoxesProducts();
            }
        }

        /**
         * Uses getSafetySeatsName, which also rewrites the large-box rate label with the cached
         * price.
         */
        private void onMinusBXLClick() {
            if (bxlCnt > 0) {
                bxlCnt--;
                tvSafetySeat.setText(String.valueOf(bxlCnt).concat(" ").concat(getSafetySeatsName("BXL")));
                enablePlusMinusButton(ibBxlPlus, ibBxlMinus, bxlCnt, maxBxlCnt);
                setSelectedBoxesProducts();
            }
        }

        /**
         * Uses getSafetySeatsName for the label, which reads safetySeatCnt after the decrement.
         */
        private void onMinusSafetyClick() {
            if (safetySeatCnt > 0) {
                safetySeatCnt--;
                tvSafetySeat.setText(String.valueOf(safetySeatCnt).concat(" ").concat(getSafetySeatsName("CSS")));
                enablePlusMinusButton(ibSafetySeatPlus, ibSafetySeatMinus, safetySeatCnt, maxSafetySeatCnt);
                setSelectedSafetySeatProducts();
            }
        }

        /**
         * Builds the booster label directly, with the same plural threshold as getSafetySeatsName.
         */
        private void onMinusBoosterSeatClick() {
            if (boosterSeatCnt > 0) {
                boosterSeatCnt--;

                if (boosterSeatCnt > 1) {
                    tvBoosterSeat.setText(String.valueOf(boosterSeatCnt).concat(" ").concat(mContext.getResources().getString(R.string.booster_seats)));
                } else {
                    tvBoosterSeat.setText(String.valueOf(boosterSeatCnt).concat(" ").concat(mContext.getResources().getString(R.string.booster_seat)));
                }
                enablePlusMinusButton(ibBoosterSeatPlus, ibBoosterSeatMinus, boosterSeatCnt, maxBoosterSeatCnt);
                setSelectedSafetySeatProducts();
            }
        }

        /**
         * Builds the small-box label directly, so tvBXSRate is not refreshed here.
         */
        private void onMinusBXSClick() {
            if (bxsCnt > 0) {
                bxsCnt--;

                if (bxsCnt > 1) {
                    tvBoosterSeat.setText(String.valueOf(bxsCnt).concat(" ").concat(mContext.getResources().getString(R.string.small_boxes)));
                } else {
                    tvBoosterSeat.setText(String.valueOf(bxsCnt).concat(" ").concat(mContext.getResources().getString(R.string.small_box)));
                }
                enablePlusMinusButton(ibBxsPlus, ibBxsMinus, bxsCnt, maxBxsCnt);
                setSelectedBoxesProducts();
            }
        }

        /**
         * The price colour changes first, even when the tag's product code is null and nothing
         * else happens. BOB and BOX go to their own handlers. Other codes are added or removed,
         * and only for these is the banner visibility recomputed.
         */
        private void onSelectButtonClick(View pView) {
            CheckBox button = (CheckBox) pView;
            ProductsDetails productsDetails = (ProductsDetails) pView.getTag();
            setTextPrice(pView, button);
            String productCode = productsDetails.getProductCode();
            if (productCode != null) {
                if (productCode.equalsIgnoreCase("BOB")) {
                    onSelectBobKey(button);
                } else if (productCode.equalsIgnoreCase("BOX")) {
                    onSelectBoxKey(button);
                } else {
                    if (button.isChecked()) {
                        onSelectButtonChecked(productsDetails);
                        button.setContentDescription(AppUtil.getAppResources().getString(R.string.txt_selected));
                    } else {
                        onSelectButtonUnChecked(productsDetails);
                        button.setContentDescription(AppUtil.getAppResources().getString(R.string.txt_not_selected));
                    }
                    mAddOnPresenter.setBannerVisibility(mSelectedGeneralProducts);
                }
            }
        }

        /**
         * SNC stays in the list with quantity "0"; other matches are removed. After a removal, i--
         * makes the loop look at the element that shifted into index i. Example: removing A from
         * [A, B, A] gives [B, A] at i 0, then i returns to 0 and keeps B, then removes A at i 1,
         * leaving [B].
         */
        private void onSelectButtonUnChecked(ProductsDetails productsDetails) {

            for (int i = 0; i < mSelectedGeneralProducts.size(); i++) {
                if (mSelectedGeneralProducts.get(i).getProductCode().
                        equalsIgnoreCase(productsDetails.getProductCode())) {
                    if (mSelectedGeneralProducts.get(i).getProductCode().equals("SNC")) {
                        mSelectedGeneralProducts.get(i).setQuantity(String.valueOf(0));
                    } else {
                        mSelectedGeneralProducts.remove(i);
                        i--;
                    }
                }
            }

            // Outside confirm-pay, all three lists go to the service call. Inside it they are only
            // stored through the setters.
            if (!mAddOnPresenter.isFromConfirmPay()) {
                mAddOnPresenter.callReservationOptionsService(mSelectedBoxesProducts, mSelectedSafetySeats, mSelectedGeneralProducts);
            } else {
                mAddOnPresenter.setSelectedGeneralProducts(mSelectedGeneralProducts);
                mAddOnPresenter.setSafetySeatsProducts(mSelectedSafetySeats);
                mAddOnPresenter.setSelectedBoxesProducts(mSelectedBoxesProducts);
            }
        }

        /**
         * SNC is revived by setting its existing entry back to quantity "1", because unchecking
         * kept it at "0". A new entry is added only if none is found. Other codes are always
         * appended.
         */
        private void onSelectButtonChecked(ProductsDetails productsDetails) {
            if (productsDetails.getProductCode().equals("SNC")) {
                boolean isFound = false;
                for (int i = 0; i < mSelectedGeneralProducts.size(); i++) {
                    if (mSelectedGeneralProducts.get(i).getProductCode().equals("SNC")) {
                        mSelectedGeneralProducts.get(i).setQuantity(String.valueOf(1));
                        isFound = true;
                        break;
                    }
                }
                if (!isFound)
                    addSelectedGeneralProduct(productsDetails);
            } else {
                addSelectedGeneralProduct(productsDetails);
            }
            if (!mAddOnPresenter.isFromConfirmPay()) {
                mAddOnPresenter.callReservationOptionsService(mSelectedBoxesProducts, mSelectedSafetySeats, mSelectedGeneralProducts);
            } else {
                mAddOnPresenter.setSelectedGeneralProducts(mSelectedGeneralProducts);
                mAddOnPresenter.setSafetySeatsProducts(mSelectedSafetySeats);
                mAddOnPresenter.setSelectedBoxesProducts(mSelectedBoxesProducts);
            }
        }

        /**
         * Copies only the code, type and savings flag, and fixes the quantity at "1".
         */
        private void addSelectedGeneralProduct(ProductsDetails productsDetails) {
            ProductsDetails productsDetailObj = new ProductsDetails();
            productsDetailObj.setProductCode(productsDetails.getProductCode());
            productsDetailObj.setQuantity(String.valueOf(1));
            productsDetailObj.setProductType(productsDetails.getProductType());
            productsDetailObj.setSavingsApplied(productsDetails.isSavingsApplied());
            mSelectedGeneralProducts.add(productsDetailObj);
        }

        /**
         * Unchecking hides the rows, zeroes the seat sub-products, drops the seat selection to
         * null and sends it through the overload with a leading true. Checking only shows the rows
         * and scrolls; nothing is sent until a stepper count changes.
         */
        private void onSelectBobKey(CheckBox button) {
            if (!button.isChecked()) {
                hideBoBLayout(mBobProducts);
                mSelectedSafetySeats = null;
                if (!mAddOnPresenter.isFromConfirmPay()) {
                    mAddOnPresenter.callReservationOptionsService(true, mSelectedBoxesProducts, mSelectedSafetySeats, mSelectedGeneralProducts);
                } else {
                    mAddOnPresenter.setSelectedGeneralProducts(mSelectedGeneralProducts);
                    mAddOnPresenter.setSelectedBoxesProducts(mSelectedBoxesProducts);
                    mAddOnPresenter.setSafetySeatsProducts(mSelectedSafetySeats);
                }
                button.setContentDescription(AppUtil.getAppResources().getString(R.string.txt_not_selected));
            } else {
                showBabyOnBoardView(mBobProducts);
                mAddOnPresenter.scrollToBottom();
                button.setContentDescription(AppUtil.getAppResources().getString(R.string.txt_selected));
            }
        }

        /**
         * Box counterpart of onSelectBobKey. Unchecking nulls the box selection and sends it;
         * checking only shows the rows and scrolls.
         */
        private void onSelectBoxKey(CheckBox button) {
            if (!button.isChecked()) {
                hideBoBLayout(mBoxProducts);
                mSelectedBoxesProducts = null;
                if (!mAddOnPresenter.isFromConfirmPay()) {
                    mAddOnPresenter.callReservationOptionsService(true, mSelectedBoxesProducts, mSelectedSafetySeats, mSelectedGeneralProducts);
                } else {
                    mAddOnPresenter.setSelectedGeneralProducts(mSelectedGeneralProducts);
                    mAddOnPresenter.setSelectedBoxesProducts(mSelectedBoxesProducts);
                    mAddOnPresenter.setSafetySeatsProducts(mSelectedSafetySeats);
                }
                button.setContentDescription(AppUtil.getAppResources().getString(R.string.txt_not_selected));
            } else {
                showBabyOnBoardView(mBoxProducts);
                mAddOnPresenter.scrollToBottom();
                button.setContentDescription(AppUtil.getAppResources().getString(R.string.txt_selected));
            }
        }

        /**
         * Relies on the layout: the parent must be a RelativeLayout and its child at index 3 must
         * be a TextView, otherwise the casts throw ClassCastException.
         */
        private void setTextPrice(View pView, CheckBox button) {
            if (pView.getParent() != null) {
                RelativeLayout productView = (RelativeLayout) pView.getParent();
                // the price label is the fourth child of the product row
                TextView textRate = (TextView) productView.getChildAt(3);
                if (textRate != null) {
                    if (button.isChecked()) {
                        textRate.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryDark));
                    } else {
                        textRate.setTextColor(ContextCompat.getColor(mContext, R.color.color_warm_gray));
                    }
                }
            }
        }

        /**
         * Sends each sub-product to the show method for its row by code, and skips unknown codes.
         * A null code makes the String switch throw NullPointerException.
         */
        private void showBabyOnBoardView(List<ProductsDetails> list) {
            for (ProductsDetails products : list) {
                switch (products.getProductCode()) {
                    case "CSS":
                        showCSSView(products);
                        break;
                    case "CBS":
                        showCBSView(products);
                        break;
                    case "CIS":
                        showCISView(products);
                        break;
                    case "BXS":
                        showBXSView(products);
                        break;
                    case "BXM":
                        showBXMView(products);
                        break;
                    case "BXL":
                        showBXLView(products);
                        break;
                }
            }
        }

        /**
         * Zeroes the quantity and included quantity of the listed objects in place, so the next
         * time the row is checked the steppers start from 0.
         */
        private void removeBabyOnBoardProducts(List<ProductsDetails> pProductsDetails) {
            for (ProductsDetails products : pProductsDetails) {
                switch (products.getProductCode()) {
                    case "CSS":
                    case "CIS":
                    case "CBS":
                    case "BXS":
                    case "BXM":
                    case "BXL":
                        products.setQuantity("0");
                        products.setProductQuantityIncluded("0");
                        break;
                }
            }
        }

        /**
         * Reads the cap first, then sets the button icons, then sets infantCount before
         * getSafetySeatsName so the label's plural matches. Example: included "2" and maximum "3"
         * give a count of 2, a plural label, and red plus and minus icons.
         */
        private void showCISView(ProductsDetails pProductsDetails) {
            rlInfant.setVisibility(View.VISIBLE);
            mViewInfantDivider.setVisibility(View.VISIBLE);
            maxInfantCount = (pProductsDetails.getProductMaximumQuantityAllowed() != null) ? Integer.parseInt(pProductsDetails.getProductMaximumQuantityAllowed()) : 0;
            enablePlusMinusButton(ibInfantPlus, ibInfantMinus, (pProductsDetails.getProductQuantityIncluded() != null) ? Integer.parseInt(pProductsDetails.getProductQuantityIncluded()) : 0, maxInfantCount);
            mInfant.setProductCode(pProductsDetails.getProductCode());
            mInfant.setProductType(pProductsDetails.getProductType());
            infantCount = (pProductsDetails.getProductQuantityIncluded() != null) ? Integer.parseInt(pProductsDetails.getProductQuantityIncluded()) : 0;
            tvInfant.setText(String.valueOf(infantCount).concat(" ").concat(getSafetySeatsName(pProductsDetails.getProductCode())));
            mInfant.setQuantity(String.valueOf(infantCount));
        }

        /**
         * The medium box reuses the infant row with the ic_bxs icon. The price is cached before
         * the label is built, so getSafetySeatsName writes it into tvBXMRate.
         */
        @SuppressLint("UseCompatLoadingForDrawables")
        private void showBXMView(ProductsDetails pProductsDetails) {
            rlInfant.setVisibility(View.VISIBLE);
            ibBxmPlus.setVisibility(View.VISIBLE);
            ibBxmMinus.setVisibility(View.VISIBLE);
            tvBXMRate.setVisibility(View.VISIBLE);
            bxmPrice = UIUtil.getProductValueText(pProductsDetails.getProductPricePerDay(), pProductsDetails.getCurrency(), pProductsDetails.getLorPriceWithTaxes());
            ivInfant.setImageDrawable(mContext.getDrawable(R.drawable.ic_bxs));
            mViewInfantDivider.setVisibility(View.VISIBLE);
            maxBxmCnt = (pProductsDetails.getProductMaximumQuantityAllowed() != null) ? Integer.parseInt(pProductsDetails.getProductMaximumQuantityAllowed()) : 0;
            enablePlusMinusButton(ibBxmPlus, ibBxmMinus, (pProductsDetails.getProductQuantityIncluded() != null) ? Integer.parseInt(pProductsDetails.getProductQuantityIncluded()) : 0, maxBxmCnt);
            mBXM.setProductCode(pProductsDetails.getProductCode());
            mBXM.setProductType(pProductsDetails.getProductType());
            bxmCnt = (pProductsDetails.getProductQuantityIncluded() != null) ? Integer.parseInt(pProductsDetails.getProductQuantityIncluded()) : 0;
            tvInfant.setText(String.valueOf(bxmCnt).concat(" ").concat(getSafetySeatsName(pProductsDetails.getProductCode())));
            mBXM.setQuantity(String.valueOf(bxmCnt));
        }

        /**
         * Safety-seat row setup. Unlike the infant and booster rows, it shows no divider.
         */
        private void showCSSView(ProductsDetails pProductsDetails) {
            rlSafetySeat.setVisibility(View.VISIBLE);
            maxSafetySeatCnt = (pProductsDetails.getProductMaximumQuantityAllowed() != null) ? Integer.parseInt(pProductsDetails.getProductMaximumQuantityAllowed()) : 0;
            enablePlusMinusButton(ibSafetySeatPlus, ibSafetySeatMinus, (pProductsDetails.getProductQuantityIncluded() != null) ? Integer.parseInt(pProductsDetails.getProductQuantityIncluded()) : 0, maxSafetySeatCnt);
            mSafetySeat.setProductCode(pProductsDetails.getProductCode());
            mSafetySeat.setProductType(pProductsDetails.getProductType());
            safetySeatCnt = (pProductsDetails.getProductQuantityIncluded() != null) ? Integer.parseInt(pProductsDetails.getProductQuantityIncluded()) : 0;
            tvSafetySeat.setText(String.valueOf(safetySeatCnt).concat(" ").concat(getSafetySeatsName(pProductsDetails.getProductCode())));
            mSafetySeat.setQuantity(String.valueOf(safetySeatCnt));
        }

        /**
         * The large box reuses the safety-seat row with the ic_bxs icon. bxlPrice must be set
         * before getSafetySeatsName copies it into tvBXLRate.
         */
        @SuppressLint("UseCompatLoadingForDrawables")
        private void showBXLView(ProductsDetails pProductsDetails) {
            rlSafetySeat.setVisibility(View.VISIBLE);
            ibBxlPlus.setVisibility(View.VISIBLE);
            ibBxlMinus.setVisibility(View.VISIBLE);
            tvBXLRate.setVisibility(View.VISIBLE);
            bxlPrice = UIUtil.getProductValueText(pProductsDetails.getProductPricePerDay(), pProductsDetails.getCurrency(), pProductsDetails.getLorPriceWithTaxes());
            ivSafetySeat.setImageDrawable(mContext.getDrawable(R.drawable.ic_bxs));
            maxBxlCnt = (pProductsDetails.getProductMaximumQuantityAllowed() != null) ? Integer.parseInt(pProductsDetails.getProductMaximumQuantityAllowed()) : 0;
            enablePlusMinusButton(ibBxlPlus, ibBxlMinus, (pProductsDetails.getProductQuantityIncluded() != null) ? Integer.parseInt(pProductsDetails.getProductQuantityIncluded()) : 0, maxBxlCnt);
            mBXL.setProductCode(pProductsDetails.getProductCode());
            mBXL.setProductType(pProductsDetails.getProductType());
            bxlCnt = (pProductsDetails.getProductQuantityIncluded() != null) ? Integer.parseInt(pProductsDetails.getProductQuantityIncluded()) : 0;
            tvSafetySeat.setText(String.valueOf(bxlCnt).concat(" ").concat(getSafetySeatsName(pProductsDetails.getProductCode())));
            mBXL.setQuantity(String.valueOf(bxlCnt));

        }

        /**
         * Booster row setup. The count is set before the label so the plural is right.
         */
        private void showCBSView(ProductsDetails pProductsDetails) {
            rlBoosterSeat.setVisibility(View.VISIBLE);
            mViewBoosterDivider.setVisibility(View.VISIBLE);
            maxBoosterSeatCnt = (pProductsDetails.getProductMaximumQuantityAllowed() != null) ? Integer.parseInt(pProductsDetails.getProductMaximumQuantityAllowed()) : 0;
            enablePlusMinusButton(ibBoosterSeatPlus, ibBoosterSeatMinus, (pProductsDetails.getProductQuantityIncluded() != null) ? Integer.parseInt(pProductsDetails.getProductQuantityIncluded()) : 0, maxBoosterSeatCnt);
            mBoosterSeat.setProductCode(pProductsDetails.getProductCode());
            mBoosterSeat.setProductType(pProductsDetails.getProductType());
            boosterSeatCnt = (pProductsDetails.getProductQuantityIncluded() != null) ? Integer.parseInt(pProductsDetails.getProductQuantityIncluded()) : 0;
            mBoosterSeat.setQuantity(String.valueOf(boosterSeatCnt));
            tvBoosterSeat.setText(String.valueOf(boosterSeatCnt).concat(" ").concat(getSafetySeatsName(pProductsDetails.getProductCode())));
        }

        /**
         * The small box reuses the booster row with the ic_bxs icon. bxsPrice is cached before
         * getSafetySeatsName writes it into tvBXSRate.
         */
        @SuppressLint("UseCompatLoadingForDrawables")
        private void showBXSView(ProductsDetails pProductsDetails) {
            rlBoosterSeat.setVisibility(View.VISIBLE);
            ibBxsPlus.setVisibility(View.VISIBLE);
            ibBxsMinus.setVisibility(View.VISIBLE);
            tvBXSRate.setVisibility(View.VISIBLE);
            bxsPrice = UIUtil.getProductValueText(pProductsDetails.getProductPricePerDay(), pProductsDetails.getCurrency(), pProductsDetails.getLorPriceWithTaxes());
            ivBoosterSeat.setImageDrawable(mContext.getDrawable(R.drawable.ic_bxs));
            mViewBoosterDivider.setVisibility(View.VISIBLE);
            maxBxsCnt = (pProductsDetails.getProductMaximumQuantityAllowed() != null) ? Integer.parseInt(pProductsDetails.getProductMaximumQuantityAllowed()) : 0;
            enablePlusMinusButton(ibBxsPlus, ibBxsMinus, (pProductsDetails.getProductQuantityIncluded() != null) ? Integer.parseInt(pProductsDetails.getProductQuantityIncluded()) : 0, maxBxsCnt);
            mBXS.setProductCode(pProductsDetails.getProductCode());
            mBXS.setProductType(pProductsDetails.getProductType());
            bxsCnt = (pProductsDetails.getProductQuantityIncluded() != null) ? Integer.parseInt(pProductsDetails.getProductQuantityIncluded()) : 0;
            mBXS.setQuantity(String.valueOf(bxsCnt));
            tvBoosterSeat.setText(String.valueOf(bxsCnt).concat(" ").concat(getSafetySeatsName(pProductsDetails.getProductCode())));
        }

        /**
         * Returns the singular string for counts 0 and 1 and the plural above 1. For box codes it
         * also writes the cached price into that box's rate label as a side effect. An unknown
         * code returns an empty string.
         */
        private String getSafetySeatsName(String pProductCode) {
            switch (pProductCode) {
                case "CSS":
                    if (safetySeatCnt > 1) {
                        return mContext.getResources().getString(R.string.safety_seats);
                    } else {
                        return mContext.getResources().getString(R.string.safety_seat);
                    }
                case "CIS":
                    if (infantCount > 1) {
                        return mContext.getResources().getString(R.string.infant_seats);
                    } else {
                        return mContext.getResources().getString(R.string.infant_seat);
                    }
                case "CBS":
                    if (boosterSeatCnt > 1) {
                        return mContext.getResources().getString(R.string.booster_seats);
                    } else {
                        return mContext.getResources().getString(R.string.booster_seat);
                    }
                case "BXS":
                    tvBXSRate.setText(bxsPrice);
                    if (bxsCnt > 1) {
                        return mContext.getResources().getString(R.string.small_boxes);
                    } else {
                        return mContext.getResources().getString(R.string.small_box);
                    }
                case "BXM":
                    tvBXMRate.setText(bxmPrice);
                    if (bxmCnt > 1) {
                        return mContext.getResources().getString(R.string.medium_boxes);
                    } else {
                        return mContext.getResources().getString(R.string.medium_box);
                    }
                case "BXL":
                    tvBXLRate.setText(bxlPrice);
                    if (bxlCnt > 1) {
                        return mContext.getResources().getString(R.string.large_boxes);
                    } else {
                        return mContext.getResources().getString(R.string.large_box);
                    }
                default:
                    return "";
            }
        }

        /**
         * Hides the three stepper rows and both dividers, then zeroes the given sub-products.
         */
        private void hideBoBLayout(ArrayList<ProductsDetails> pBabyOnBoard) {
            rlBoosterSeat.setVisibility(View.GONE);
            mViewBoosterDivider.setVisibility(View.GONE);
            rlInfant.setVisibility(View.GONE);
            mViewInfantDivider.setVisibility(View.GONE);
            rlSafetySeat.setVisibility(View.GONE);
            removeBabyOnBoardProducts(pBabyOnBoard);
        }

        /**
         * Three exclusive branches, tried in order. BOB needs a non-empty safety-seat list and BOX
         * a non-empty boxes list. For either, saved quantities are copied into the details, the
         * rows are shown, fixed caps are set, and the selection is rebuilt from entries with a
         * quantity above zero. Otherwise, if the reservation has general products, the box is
         * checked when an entry with this code has quantity "1".
         */
        private void setSelectedView(CheckBox cbSelectButton, boolean isBabyOnBoardProduct, boolean isBoxProducts, String pProductCode) {
            ReservationData instance = ReservationData.getInstance();
            if (instance != null && !AppUtil.isEmpty(instance.getSafetySeats()) && isBabyOnBoardProduct) {
                cbSelectButton.setChecked(true);
                tvProductRate.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryDark));
                setSafetySeatDiscountView("BOB");
                setReservationDataForSafetySeats(instance);
                showBabyOnBoardView(instance.getSafetySeatsDetails());
                // Set after showBabyOnBoardView, so this fixed 3 replaces the maximums read from
                // the product details.
                maxInfantCount = 3;
                maxBoosterSeatCnt = 3;
                maxSafetySeatCnt = 3;
                setSelectedBobDetails(instance);
            } else if (instance != null && !AppUtil.isEmpty(instance.getBoxesProducts()) && isBoxProducts) {
                cbSelectButton.setChecked(true);
                tvProductRate.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryDark));
                setSafetySeatDiscountView("BOX");
                setReservationDataForBoxesProducts(instance);
                showBabyOnBoardView(instance.getBoxesProductsDetails());
                // Writes 10 into the infant, booster and safety-seat caps. The box caps read by
                // showBabyOnBoardView are not changed here.
                maxInfantCount = 10;
                maxBoosterSeatCnt = 10;
                maxSafetySeatCnt = 10;
                setSelectedBoxDetails(instance);
            } else if (instance != null && instance.getGeneralProducts() != null && !instance.getGeneralProducts().isEmpty()) {
                for (int i = 0; i < instance.getGeneralProducts().size(); i++) {
                    if (instance.getGeneralProducts().get(i).getProductCode().equals(pProductCode) &&
                            instance.getGeneralProducts().get(i).getQuantity().equals("1")) {
                        cbSelectButton.setChecked(true);
                        tvProductRate.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryDark));
                    }
                }
                // From here on, add and remove calls work on the list returned by
                // getGeneralProducts.
                mSelectedGeneralProducts = instance.getGeneralProducts();
                mAddOnPresenter.setSelectedGeneralProducts(mSelectedGeneralProducts);
                mAddOnPresenter.setBannerVisibility(instance.getSelectedProducts());
                setDiscountView(pProductCode);
            }
        }

        /**
         * Keeps only entries whose quantity parses above zero. A null or non-numeric quantity
         * throws.
         */
        private void setSelectedBobDetails(ReservationData instance) {
            List<ProductsDetails> list = new ArrayList<>();
            for (ProductsDetails details : instance.getSafetySeats()) {
                if (Integer.parseInt(details.getQuantity()) > 0) {
                    list.add(details);
                }
            }
            mSelectedSafetySeats = list;
            mAddOnPresenter.setSafetySeatsProducts(list);
        }

        /**
         * Box counterpart of setSelectedBobDetails, filtering on a quantity above zero in the same
         * way.
         */
        private void setSelectedBoxDetails(ReservationData instance) {
            List<ProductsDetails> list = new ArrayList<>();
            for (ProductsDetails details : instance.getBoxesProducts()) {
                if (Integer.parseInt(details.getQuantity()) > 0) {
                    list.add(details);
                }
            }
            mSelectedBoxesProducts = list;
            mAddOnPresenter.setSelectedBoxesProducts(list);
        }

        /**
         * For each detail, copies the saved quantity with a matching code (ignoring case) into its
         * included quantity. This must run before showBabyOnBoardView, which reads the included
         * quantity as the starting count.
         */
        private void setReservationDataForSafetySeats(ReservationData instance) {
            for (int i = 0; i < instance.getSafetySeatsDetails().size(); i++) {
                for (ProductsDetails detailObj : instance.getSafetySeats()) {
                    if (instance.getSafetySeatsDetails().get(i).getProductCode().equalsIgnoreCase(detailObj.getProductCode())) {
                        instance.getSafetySeatsDetails().get(i).setProductQuantityIncluded(String.valueOf(detailObj.getQuantity()));
                    }
                }
            }
        }

        /**
         * Box counterpart of setReservationDataForSafetySeats. It must also run before
         * showBabyOnBoardView.
         */
        private void setReservationDataForBoxesProducts(ReservationData instance) {
            for (int i = 0; i < instance.getBoxesProductsDetails().size(); i++) {
                for (ProductsDetails detailObj : instance.getBoxesProducts()) {
                    if (instance.getBoxesProductsDetails().get(i).getProductCode().equalsIgnoreCase(detailObj.getProductCode())) {
                        instance.getBoxesProductsDetails().get(i).setProductQuantityIncluded(String.valueOf(detailObj.getQuantity()));
                    }
                }
            }
        }


        /**
         * The discount label needs more than one discounted product and this code among them.
         * Example: a one-item list containing the code still hides the label.
         */
        private void setDiscountView(String pProductCode) {
            if (mAddOnPresenter.getDiscountedProducts() != null && mAddOnPresenter.getDiscountedProducts().size() > 1 && mAddOnPresenter.getDiscountedProducts().contains(pProductCode)) {
                tvDiscount.setVisibility(View.VISIBLE);
            } else tvDiscount.setVisibility(View.GONE);
        }

        /**
         * The reservation options response must be set for BOB or BOX. Any other code leaves the
         * list null and hides the label. One true savings flag is enough to show it, and null
         * flags count as false.
         */
        private void setSafetySeatDiscountView(String pProductCode) {
            ReservationData reservation = ReservationData.getInstance();
            List<ProductsDetails> safetySeatDetails = null;
            if ("BOB".equalsIgnoreCase(pProductCode))
                safetySeatDetails = reservation.getReservationOptionsResponse().getProductsList().getSafetySeats();
            else if ("BOX".equalsIgnoreCase(pProductCode))
                safetySeatDetails = reservation.getReservationOptionsResponse().getProductsList().getBoxesProducts();
            boolean isSavingsApplied = false;
            if (!UIUtil.isEmptyList(safetySeatDetails)) {
                for (ProductsDetails details : safetySeatDetails) {
                    if (details.isSavingsApplied() != null && details.isSavingsApplied()) {
                        isSavingsApplied = true;
                        break;
                    }
                }
            }
            if (isSavingsApplied) tvDiscountSafetySeat.setVisibility(View.VISIBLE);
            else tvDiscountSafetySeat.setVisibility(View.GONE);
        }

        // enabling plus and minus button through maximum allowed count of product.
        private void enablePlusMinusButton(ImageView pIbPlus, ImageView pIbMinus, int count, int maxCount) {
            // Only the icons change, never the enabled state; the click handlers' own guards
            // enforce the limits. The zero check comes after the count < maxCount check, so the
            // disabled minus wins. Example: count 0, cap 3 disables minus and leaves plus as it
            // was. Count 3, cap 3 sets plus red, then disabled. Count 0, cap 0 disables both.
            if (count > 0) {
                pIbPlus.setImageResource(R.drawable.ic_icon_add_red);
            }
            if (count < maxCount) {
                pIbMinus.setImageResource(R.drawable.ic_icon_minus_red);
            }
            if (count == 0) {
                pIbMinus.setImageResource(R.drawable.ic_remove_disable);
            }

            if (count == maxCount) {
                pIbPlus.setImageResource(R.drawable.ic_add_disable);
            }
        }

        private String getCountryByCode(String encodeString, String pLocationType) {
            // The code and message arrays must be parallel. If nothing matches, index stays at the
            // last position and the last message is returned; an empty code array leaves index at
            // -1 and the array access throws. COMMERCIAL locations use the truck arrays for AU or
            // NZ clients, and all other cases keep the default array. The location type must be
            // non-null.
            String[] productArr = mContext.getResources().getStringArray(R.array.combined_coverages_protection_type_code);
            int index = -1;
            for (String s : productArr) {
                index++;
                if (s.equals(encodeString)) {
                    break;
                }
            }
            int arrayId = R.array.combined_coverages_protection_type_code_message;
            // equalsIgnoreCase is called on the location type itself, so a null type throws here.
            if (pLocationType.equalsIgnoreCase("COMMERCIAL")) {
                if (AppUtil.isClientCountryAU()) {
                    arrayId = R.array.combined_coverages_protection_type_code_message_au_truck;
                } else if (AppUtil.isClientCountryNZ())
                    arrayId = R.array.combined_coverages_protection_type_code_message_nz_truck;
            }
            String[] messages = mContext.getResources().getStringArray(arrayId);
            return messages[index];
        }


        private void showTireChainWarning(CheckBox cbSelectButton, ProductsDetails pProductsDetails) {
            // The presenter flag is set before the dialog is shown, so it appears only once while
            // the flag stays true; nothing here clears it.
            if (!mAddOnPresenter.isSNCDialogVisible()) {
                mAddOnPresenter.setSNCDialogVisible(true);
                CustomAlertDialog customAlertDialog = new CustomAlertDialog();
                DialogData dialogData = new DialogData();
                dialogData.setCancelable(false);
                dialogData.setTitle(mContext.getString(R.string.tire_chain_warning_title));
                dialogData.setMessage(mContext.getString(R.string.tire_chain_warning_txt));
                dialogData.setPositiveBtnText(mContext.getString(R.string.ok_accept));

                // Accepting only checks the box; it does not change the selection list.
                dialogData.setPositiveClick(v -> {
                    cbSelectButton.setChecked(true);
                    customAlertDialog.dismiss();

                });
                dialogData.setNegativeBtnText(mContext.getString(R.string.no_thanks));
                // Declining unchecks the box, sets every matching entry to quantity "0" and always
                // sends the lists, whether or not the confirm-pay flow is active. If the list has
                // no SNC entry yet, the loop changes nothing.
                dialogData.setNegativeClick(v -> {
                    cbSelectButton.setChecked(false);
                    for (int i = 0; i < mSelectedGeneralProducts.size(); i++) {
                        if (mSelectedGeneralProducts.get(i).getProductCode().equalsIgnoreCase(pProductsDetails.getProductCode())) {
                            mSelectedGeneralProducts.get(i).setQuantity(String.valueOf(0));
                        }
                    }
                    mAddOnPresenter.callReservationOptionsService(mSelectedBoxesProducts, mSelectedSafetySeats, mSelectedGeneralProducts);
                    customAlertDialog.dismiss();
                });
                customAlertDialog.setCustomDialogData(dialogData);
                customAlertDialog.show(mReservationActivity.getSupportFragmentManager(), TAG);
            }
        }

        private void setSelectedSafetySeatProducts() {
            // Always builds a new list holding all three seat objects, zeros included. Example:
            // infant 1, safety 0 and booster 2 give quantities "1", "0" and "2" in that order. The
            // presenter setter runs before the branch, and again inside it in the confirm-pay
            // flow.
            List<ProductsDetails> selectedSafetySeats = new ArrayList<>();

            if (infantCount > 0) {
                mInfant.setQuantity(String.valueOf(infantCount));
            } else {
                mInfant.setQuantity("0");
            }
            selectedSafetySeats.add(mInfant);

            if (safetySeatCnt > 0) {
                mSafetySeat.setQuantity(String.valueOf(safetySeatCnt));
            } else {
                mSafetySeat.setQuantity("0");
            }
            selectedSafetySeats.add(mSafetySeat);

            if (boosterSeatCnt > 0) {
                mBoosterSeat.setQuantity(String.valueOf(boosterSeatCnt));
            } else {
                mBoosterSeat.setQuantity("0");
            }
            selectedSafetySeats.add(mBoosterSeat);

            mSelectedSafetySeats = selectedSafetySeats;

            mAddOnPresenter.setSafetySeatsProducts(mSelectedSafetySeats);
            if (!mAddOnPresenter.isFromConfirmPay()) {
                // Outside confirm-pay, the overload with a leading true is used, as in the other
                // stepper and BOB or BOX paths.
                mAddOnPresenter.callReservationOptionsService(true, mSelectedBoxesProducts, mSelectedSafetySeats, mSelectedGeneralProducts);
            } else {
                mAddOnPresenter.setSelectedGeneralProducts(mSelectedGeneralProducts);
                mAddOnPresenter.setSafetySeatsProducts(mSelectedSafetySeats);
                mAddOnPresenter.setSelectedBoxesProducts(mSelectedBoxesProducts);

            }
        }

        /**
         * Box counterpart of setSelectedSafetySeatProducts. It always adds small, medium and
         * large, in that order, with "0" for unused sizes.
         */
        private void setSelectedBoxesProducts() {
            List<ProductsDetails> selectedBoxesProducts = new ArrayList<>();

            if (bxsCnt > 0) {
                mBXS.setQuantity(String.valueOf(bxsCnt));
            } else {
                mBXS.setQuantity("0");
            }

            selectedBoxesProducts.add(mBXS);
            if (bxmCnt > 0) {
                mBXM.setQuantity(String.valueOf(bxmCnt));
            } else {
                mBXM.setQuantity("0");
            }

            selectedBoxesProducts.add(mBXM);

            if (bxlCnt > 0) {
                mBXL.setQuantity(String.valueOf(bxlCnt));
            } else {
                mBXL.setQuantity("0");
            }
            selectedBoxesProducts.add(mBXL);
            mSelectedBoxesProducts = selectedBoxesProducts;

            mAddOnPresenter.setSelectedBoxesProducts(mSelectedBoxesProducts);
            if (!mAddOnPresenter.isFromConfirmPay()) {
                mAddOnPresenter.callReservationOptionsService(true, mSelectedBoxesProducts, mSelectedSafetySeats, mSelectedGeneralProducts);
            } else {
                mAddOnPresenter.setSelectedGeneralProducts(mSelectedGeneralProducts);
                mAddOnPresenter.setSafetySeatsProducts(mSelectedSafetySeats);
                mAddOnPresenter.setSelectedBoxesProducts(mSelectedBoxesProducts);
            }

        }

    }
}
