/*
 * Shows a list of add-on products, each with an icon, a name with an info icon, a daily price and
 * a checkbox, and keeps the selection in one list that all rows share. Binding a row stores its
 * item on the checkbox as a tag. A tap on the checkbox recolors the price, reads the item back
 * from the tag, adds or removes a product entry and then hands the whole list to the presenter. A
 * tap on the info icon formats a message for the product code, picking a message array from the
 * location type and the client country.
 */
package com.eldetec.budget.views.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.eldetec.budget.presenter.PurchaseAddonPresenter;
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
public class PurchaseAddonsAdapter extends RecyclerView.Adapter<PurchaseAddonsAdapter.AddOnsViewHolder> {

    /**
     * The caller's list is stored as given and indexed directly, so it must not change size
     * without the adapter being notified.
     */
    private final List<PurchaseAddonsData> mPurchaseAddonsDataList;
    private final Context mContext;
    private final PurchaseAddonPresenter mPurchaseAddonPresenter;
    /**
     * One list for the whole adapter, not per row, so it collects the choices made across all rows
     * and is passed to the presenter after every change.
     */
    private final List<ProductsDetails> mProductsDetails;
    /**
     * Only read by getMoreInfoByCode, where the value COMMERCIAL (any case) selects the
     * country-specific truck messages.
     */
    private String locationType;

    public PurchaseAddonsAdapter(Context context, List<PurchaseAddonsData> purchaseAddonsDataList, PurchaseAddonPresenter purchaseAddonPresenter, String locationType) {
        mContext = context;
        mPurchaseAddonsDataList = purchaseAddonsDataList;
        mPurchaseAddonPresenter = purchaseAddonPresenter;
        mProductsDetails = new ArrayList<>();
        this.locationType = locationType;
    }

    @Override
    public AddOnsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_purchase_addons_items, parent, false);
        return new AddOnsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final AddOnsViewHolder holder, int position) {
        // During a normal bind the adapter position equals position, so both pick the same item.
        holder.setData(mPurchaseAddonsDataList.get(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return mPurchaseAddonsDataList.size();
    }

    class AddOnsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView mIvProduct;
        private TextViewWithImages mTvName;
        private TextView mTvPricePerDay;
        private CheckBox mSelectCb;

        AddOnsViewHolder(View itemView) {
            super(itemView);

            mIvProduct = itemView.findViewById(R.id.iv_product_icon);
            mTvName = itemView.findViewById(R.id.tv_purchase_addons_item_name);
            mTvPricePerDay = itemView.findViewById(R.id.tv_price_per_day);
            mSelectCb = itemView.findViewById(R.id.cb_product);

            // Only the checkbox gets this listener, so onClick handles just that id.
            mSelectCb.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cb_product:
                    // By the time the click listener runs the checkbox has already toggled, so
                    // isChecked gives the new state.
                    if (mSelectCb.isChecked()) {
                        mTvPricePerDay.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryDark));
                    } else {
                        mTvPricePerDay.setTextColor(ContextCompat.getColor(mContext, R.color.color_cool_gray));
                    }

                    onCheckedItem(v, mSelectCb.isChecked());
                    break;
            }
        }

        void setData(PurchaseAddonsData purchaseAddonsData) {
            if (purchaseAddonsData != null) {
                // The tag is how onCheckedItem gets back the item for this row, because the click
                // hands it only the checkbox view.
                mSelectCb.setTag(purchaseAddonsData);
                final String productCode = purchaseAddonsData.getCode();
                if (!TextUtils.isEmpty(productCode)) {
                    mIvProduct.setImageDrawable(UIUtil.getProductDrawable(productCode));

                    // The bracketed marker puts the info icon after the name, and the click
                    // listener below reacts to taps on that icon.
                    final String productName = UIUtil.getProductName(productCode) + "  [img src=ic_info/]";
                    mTvName.setText(productName);

                    mTvName.setmTextClickListner(new TextViewWithImages.ITextClickListner() {
                        @Override
                        public void onIconClick(Object clickableTxt, int viewStartIndex, int viewEndIndex, TextView textView) {
                            // The context is cast to Activity, so this adapter must be created
                            // with an Activity context or the cast throws on the first tap.
                            ViewMoreInfo.moreInfoScreen((Activity) mContext, "", getMoreInfoByCode(productCode, productName, locationType), textView, viewStartIndex, viewEndIndex);
                        }
                    });
                }

                // With a price, the currency-formatted amount is followed by the per-day suffix;
                // an empty or null price shows the market text instead.
                if (!TextUtils.isEmpty(purchaseAddonsData.getPricePerDay())) {
                    String currency = UIUtil.setPriceUnit(purchaseAddonsData.getCurrency(), purchaseAddonsData.getPricePerDay());
                    currency = currency + mContext.getResources().getString(R.string.per_day);
                    mTvPricePerDay.setText(currency);
                } else {
                    mTvPricePerDay.setText(mContext.getString(R.string.txt_market));
                }
            }
        }

        private String getMoreInfoByCode(String productCode, String productName, String locationType) {
            // Starts at -1 and is raised before each comparison, so on a match it holds that
            // element's position: if the code is third in the array, index is 2. The message
            // arrays below must list their entries in the same order as this code array.
            int index = -1;
            String[] codes = mContext.getResources().getStringArray(R.array.combined_coverages_protection_type_code);
            for (String code : codes) {
                index++;
                if (code.equals(productCode)) {
                    break;
                }
            }

            int messages = R.array.combined_coverages_protection_type_code_message;

            // Only COMMERCIAL locations switch to the AU or NZ truck messages; any other country,
            // or any other location type, keeps the default array.
            if (locationType.equalsIgnoreCase("COMMERCIAL")) {
                if (AppUtil.isClientCountryAU()) {
                    messages = R.array.combined_coverages_protection_type_code_message_au_truck;
                } else if (AppUtil.isClientCountryNZ()) {
                    messages = R.array.combined_coverages_protection_type_code_message_nz_truck;
                }
            }

            // The chosen message is used as a format string, with the product name filling its
            // placeholder.
            return String.format(mContext.getResources().getStringArray(messages)[index], productName);
        }

        /**
         * Checking adds one entry for the item; unchecking removes every entry whose code matches,
         * ignoring case, so entries added twice for a code are all removed too.
         */
        void onCheckedItem(View view, boolean value) {
            CheckBox checkBox = (CheckBox) view;
            PurchaseAddonsData purchaseAddonsData = (PurchaseAddonsData) checkBox.getTag();
            LogUtil.e("TAG", purchaseAddonsData.getCode() + " Selected " + value);
            if (value) {
                mProductsDetails.add(getGeneralProducts(purchaseAddonsData));
            } else {
                Iterator<ProductsDetails> iter = mProductsDetails.iterator();
                while (iter.hasNext()) {
                    if (iter.next().getProductCode().equalsIgnoreCase(purchaseAddonsData.getCode())) {
                        iter.remove();
                    }
                }
            }

            mPurchaseAddonPresenter.addSelectedProducts(mProductsDetails);
        }

        /**
         * Every entry built here has the counter-product type and a quantity of "1"; only the code
         * comes from the item.
         */
        private ProductsDetails getGeneralProducts(PurchaseAddonsData purchaseAddonsData) {
            ProductsDetails productsDetails = new ProductsDetails();
            productsDetails.setProductCode(purchaseAddonsData.getCode());
            productsDetails.setProductType("COUNTER_PROD");
            productsDetails.setQuantity("1");

            return productsDetails;
        }
    }
}
