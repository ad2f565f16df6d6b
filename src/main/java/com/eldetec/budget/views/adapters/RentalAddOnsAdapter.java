/*
 * Shows the add-ons for a rental with an icon, a name, a daily price, an optional description and
 * a checkbox, and keeps one selection list for all rows that is handed to the presenter after each
 * change. Binding a row stores its item as the checkbox tag and then sets the checkbox from the
 * item's selected flag. Doing this can fire the checked-change listener, which reads the tag and
 * adds or removes the product. The ICW code is checked only after the presenter confirms express
 * consent, unless the item is already selected. The ICW_A row has no checkbox; tapping the row
 * asks the presenter to load WiFi details.
 */
package com.eldetec.budget.views.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.eldetec.budget.presenter.RentalAddOnsPresenter;
import com.eldetec.budget.views.widgets.ViewMoreInfo;
import com.eldetec.main.models.responses.ProductsDetails;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.LogUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.models.PurchaseAddonsData;
import com.eldetec.main.views.widgets.TextViewWithImages;
import com.budget.androidapp.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * {@link RecyclerView.Adapter} that can display a {@link PurchaseAddonsData}.
 */
public class RentalAddOnsAdapter extends RecyclerView.Adapter<RentalAddOnsAdapter.AddOnsViewHolder> {

    private List<PurchaseAddonsData> mPurchaseAddonsDataList;
    /**
     * Shared by every row and passed as a whole to the presenter each time a checkbox changes, so
     * it holds the selection across the full list.
     */
    private List<ProductsDetails> mProductsDetails;

    private Context mContext;
    private RentalAddOnsPresenter mRentalAddonPresenter;

    private static final String TAG = "RentalAddOnsAdapter";

    public RentalAddOnsAdapter(Context context, List<PurchaseAddonsData> purchaseAddonsDataList, RentalAddOnsPresenter purchaseAddonPresenter) {
        this.mContext = context;
        this.mPurchaseAddonsDataList = purchaseAddonsDataList;
        this.mRentalAddonPresenter = purchaseAddonPresenter;
        mProductsDetails = new ArrayList<>();
    }

    @Override
    public AddOnsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_purchase_addons_items, parent, false);
        return new AddOnsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final AddOnsViewHolder holder, int position) {
        holder.setData(mPurchaseAddonsDataList.get(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return mPurchaseAddonsDataList.size();
    }

    class AddOnsViewHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
        private ImageView mIvProduct;
        private TextViewWithImages mTvName;
        private TextView mTvPricePerDay;
        private TextView mTvProdDesc;
        private CheckBox mSelectCb;
        private RelativeLayout mPurchaseAddons;

        AddOnsViewHolder(View itemView) {
            super(itemView);

            mIvProduct = itemView.findViewById(R.id.iv_product_icon);
            mTvName = itemView.findViewById(R.id.tv_purchase_addons_item_name);
            mTvPricePerDay = itemView.findViewById(R.id.tv_price_per_day);
            mTvProdDesc = itemView.findViewById(R.id.tv_addons_desc);
            mSelectCb = itemView.findViewById(R.id.cb_product);
            mPurchaseAddons = itemView.findViewById(R.id.rl_purchase_addons);

            // A checked-change listener also runs when setData sets the checkbox in code, not only
            // when the user taps it.
            mSelectCb.setOnCheckedChangeListener(this);
            // Lets links inside the description text be tapped, which matters for the WiFi
            // description span from the presenter.
            mTvProdDesc.setMovementMethod(LinkMovementMethod.getInstance());
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The description is set to the yes or no string so accessibility services read the
            // state that way.
            buttonView.setContentDescription(isChecked ? AppUtil.getAppResources().getString(R.string.txt_yes) : AppUtil.getAppResources().getString(R.string.txt_no));
            // Relies on setData having set the tag before calling setChecked; an untagged checkbox
            // would give null here.
            PurchaseAddonsData purchaseAddonsData = (PurchaseAddonsData) buttonView.getTag();
            // The change goes ahead for any code other than ICW (any case), for an item already
            // marked selected, or when the presenter reports express consent for the item. Only an
            // unselected ICW item without consent reaches the else branch.
            if (!purchaseAddonsData.getCode().equalsIgnoreCase("ICW") || purchaseAddonsData.isSelected() || mRentalAddonPresenter.checkExpressConsentStatus(purchaseAddonsData)) {
                if (!isChecked) {
                    // Unchecking also hides the description, and the price goes back to gray.
                    mTvProdDesc.setVisibility(View.GONE);
                    mTvPricePerDay.setTextColor(ContextCompat.getColor(mContext, R.color.color_cool_gray));
                } else {
                    mTvPricePerDay.setTextColor(ContextCompat.getColor(mContext, R.color.text_color_accent));
                }
                onCheckedItem(buttonView, isChecked);
            } else {
                // Reverting fires this listener again with false, which then runs the same check,
                // but it does not reach onCheckedItem unless that check now passes.
                buttonView.setChecked(false);
            }
        }


        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_purchase_addons:
                    // Only the ICW_A row has this listener, set in setData, so the row itself acts
                    // as the button in place of the hidden checkbox.
                    mRentalAddonPresenter.callWiFiDetailsService();
                    break;
            }
        }

        void setData(PurchaseAddonsData purchaseAddonsData) {
            if (purchaseAddonsData != null) {
                // Must come before setChecked below, because setChecked can trigger
                // onCheckedChanged, which reads this tag.
                mSelectCb.setTag(purchaseAddonsData);
                final String productCode = purchaseAddonsData.getCode();
                if (!TextUtils.isEmpty(productCode)) {
                    mIvProduct.setImageDrawable(UIUtil.getProductDrawable(productCode));
                    // The item's own name is used when present; otherwise the name is looked up by
                    // code.
                    String productName = !TextUtils.isEmpty(purchaseAddonsData.getName()) ? purchaseAddonsData.getName() : UIUtil.getProductName(productCode);
                    // ICW_A gets a plain name with no info icon and a hidden checkbox, and the
                    // whole row becomes clickable instead.
                    if (productCode.equalsIgnoreCase("ICW_A")) {
                        mTvName.setText(productName);
                        mSelectCb.setVisibility(View.GONE);
                        mPurchaseAddons.setOnClickListener(this);
                    } else {
                        mTvName.setText(productName + "  [img src=ic_info/]");
                        final String finalProductName = productName;
                        mTvName.setmTextClickListner(new TextViewWithImages.ITextClickListner() {
                            @Override
                            public void onIconClick(Object clickableTxt, int viewStartIndex, int viewEndIndex, TextView textView) {
                                // The context is cast to Activity, so the adapter must be created
                                // with an Activity context.
                                ViewMoreInfo.moreInfoScreen((Activity) mContext, "", getMoreInfoByCode(productCode, finalProductName), textView, viewStartIndex, viewEndIndex);
                            }
                        });
                        mSelectCb.setVisibility(View.VISIBLE);
                    }

                    // When the state differs from the checkbox's current state, this fires
                    // onCheckedChanged, which updates the shared selection and the colors.
                    mSelectCb.setChecked(purchaseAddonsData.isSelected());

                    // For GSO and FSO with no price, the market text is shown; for other codes
                    // with no price, the price text is left as it is.
                    if (!TextUtils.isEmpty(purchaseAddonsData.getPricePerDay())) {
                        String currency = UIUtil.setPriceUnit(purchaseAddonsData.getCurrency(), purchaseAddonsData.getPricePerDay());
                        currency = currency.concat(mContext.getResources().getString(R.string.per_day));
                        mTvPricePerDay.setText(currency);
                    } else if (productCode.equalsIgnoreCase("GSO") || productCode.equalsIgnoreCase("FSO")) {
                        mTvPricePerDay.setText(mContext.getString(R.string.txt_market));
                    }

                    // A null description hides the view. For ICW the presenter's WiFi text is
                    // shown instead of the item text, but only if the item text is not empty.
                    if (purchaseAddonsData.getProductDesc() != null) {
                        mTvProdDesc.setVisibility(View.VISIBLE);
                        if (productCode.equalsIgnoreCase("ICW")) {
                            if (!TextUtils.isEmpty(purchaseAddonsData.getProductDesc())) {
                                CharSequence charSequence = mRentalAddonPresenter.getWifiDescription();
                                mTvProdDesc.setText(charSequence);
                            }
                        } else {
                            mTvProdDesc.setText(purchaseAddonsData.getProductDesc());
                        }
                    } else {
                        mTvProdDesc.setVisibility(View.GONE);
                    }
                }
            }
        }

        /**
         * Finds the code's position in the code array the same way as the purchase adapter, then
         * formats the message at that position with the product name. There is no location or
         * country switch here.
         */
        private String getMoreInfoByCode(String productCode, String productName) {
            int index = -1;
            String[] codes = mContext.getResources().getStringArray(R.array.combined_coverages_protection_type_code);
            for (String code : codes) {
                index++;
                if (code.equals(productCode)) {
                    break;
                }
            }

            return String.format(mContext.getResources().getStringArray(R.array.combined_coverages_protection_type_code_message)[index], productName);
        }

        /**
         * Checking adds one entry; unchecking removes all entries for the code, ignoring case. The
         * presenter then gets the whole list.
         */
        void onCheckedItem(View view, boolean value) {
            CheckBox checkBox = (CheckBox) view;
            PurchaseAddonsData purchaseAddonsData = (PurchaseAddonsData) checkBox.getTag();
            LogUtil.e(TAG, purchaseAddonsData.getCode() + " Selected " + value);
            if (value) {
                mProductsDetails.add(getGeneralProducts(purchaseAddonsData));
            } else {
                removeProduct(purchaseAddonsData);
            }

            mRentalAddonPresenter.addSelectedProducts(mProductsDetails);
        }

        private void removeProduct(PurchaseAddonsData purchaseAddonsData) {
            Iterator<ProductsDetails> iter = mProductsDetails.iterator();
            while (iter.hasNext()) {
                if (iter.next().getProductCode().equalsIgnoreCase(purchaseAddonsData.getCode())) {
                    iter.remove();
                }
            }
        }

        /**
         * Each entry carries the item's code and name, is marked as opted in by profile, and has a
         * quantity of "1".
         */
        private ProductsDetails getGeneralProducts(PurchaseAddonsData purchaseAddonsData) {
            ProductsDetails productsDetails = new ProductsDetails();
            productsDetails.setProductCode(purchaseAddonsData.getCode());
            productsDetails.setProductName(purchaseAddonsData.getName());
            productsDetails.setOptedInProfile(true);
            productsDetails.setQuantity("1");
            return productsDetails;
        }
    }
}
