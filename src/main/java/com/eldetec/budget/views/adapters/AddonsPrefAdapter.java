/*
 * Shows add-on products on the edit-preferences screen as rows with an icon, a name and a checkbox
 * that reflects whether the product is opted in on the profile. Checkbox taps are gathered in
 * mProductList, one entry per product code holding the latest checked state, and after each tap
 * the whole list goes to the presenter. Codes found in the combined protection code array get an
 * info marker after the name, and their info popup shows the message at the matching index of a
 * parallel message array, formatted with the product name. The change list is an adapter field, so
 * it lasts as long as the adapter.
 */
package com.eldetec.budget.views.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.eldetec.budget.presenter.EditPrefsInfoPresenter;
import com.eldetec.budget.views.widgets.ViewMoreInfo;
import com.eldetec.main.models.responses.ProductsDetails;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.IAddonListView;
import com.eldetec.main.views.widgets.TextViewWithInfoIcon;
import com.budget.androidapp.R;

import java.util.ArrayList;
import java.util.List;

public class AddonsPrefAdapter extends RecyclerView.Adapter<AddonsPrefAdapter.ProductsViewHolder> {
    private List<ProductsDetails> mProductsDetailsList;
    private Context mContext;
    private ImageView ivProduct;
    private CheckBox cbSelectButton;
    private TextViewWithInfoIcon tvProductName;
    private List<ProductsDetails> mProductList;
    private IAddonListView iAddonListView;

    /**
     * The presenter is the listener that receives the change list.
     */
    public AddonsPrefAdapter(Context mContext, List<ProductsDetails> productsDetailsList, EditPrefsInfoPresenter iAddonListView) {
        this.mContext = mContext;
        this.mProductsDetailsList = productsDetailsList;
        this.iAddonListView = iAddonListView;
    }

    @Override
    public ProductsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_pref_products, parent, false);
        return new ProductsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ProductsViewHolder holder, int position) {
        holder.setData(mProductsDetailsList.get(position));
    }

    @Override
    public int getItemCount() {
        // The list passed in must not be null, since its size is read without a check.
        return mProductsDetailsList.size();
    }

    class ProductsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView ivProduct;
        private CheckBox cbSelectButton;
        private TextViewWithInfoIcon tvProductName;

        ProductsViewHolder(View itemView) {
            super(itemView);
            tvProductName = itemView.findViewById(R.id.tv_product_name);
            cbSelectButton = itemView.findViewById(R.id.btn_select_product);
            // The holder itself handles clicks, and only the select checkbox is registered with
            // it.
            cbSelectButton.setOnClickListener(this);
            ivProduct = itemView.findViewById(R.id.product_icon);
            // The first holder built creates the change list, and every later holder shares it
            // because it is an adapter field.
            if (mProductList == null) {
                mProductList = new ArrayList<>();
            }
        }

        private void setData(final ProductsDetails productsDetails) {
            String code = productsDetails.getProductCode();
            // The name falls back in order: the product's own name, then UIUtil's name for the
            // code, then the raw code. For example, an empty name with no lookup result shows the
            // code.
            String productName = !TextUtils.isEmpty(productsDetails.getProductName()) ? productsDetails.getProductName()
                    : (!TextUtils.isEmpty(UIUtil.getProductName(productsDetails.getProductCode()))
                    ? UIUtil.getProductName(productsDetails.getProductCode()) : productsDetails.getProductCode());
            Resources res = mContext.getResources();
            String[] combinedCoveragesProtectionTypeCode = res.getStringArray(R.array.combined_coverages_protection_type_code);
            boolean isProtectionCoverageIcon = false;
            // This case-insensitive scan of the combined protection codes decides whether the row
            // gets the info marker.
            for (String coverageProtectionCode : combinedCoveragesProtectionTypeCode) {
                if (coverageProtectionCode.equalsIgnoreCase(productsDetails.getProductCode())) {
                    isProtectionCoverageIcon = true;
                    break;
                }
            }
            // The name view is left unchanged only when both fallbacks end in a null code.
            if (productName != null) {
                if (isProtectionCoverageIcon) {
                    tvProductName.setText(productName.concat(" ").concat("[img src=ic_info/]"), R.style.Text_Small_Blue);
                } else {
                    tvProductName.setText(productName, R.style.Text_Small_Blue);
                }
            }

            Boolean bProductSelected = productsDetails.getOptedInProfile();
            Drawable productDrawable = UIUtil.getProductDrawable(code);
            // With no drawable for the code, the icon view keeps whatever image it had before.
            if (productDrawable != null) {
                ivProduct.setImageDrawable(productDrawable);
            }
            // The product code is kept as the name view's tag, and the info click uses its first
            // argument's text as the code for the message lookup.
            tvProductName.setTag(productsDetails.getProductCode());
            tvProductName.setonInfoIconClickListener((object, view, posX, posY) -> ViewMoreInfo.moreInfoScreen((Activity) mContext,
                    String.format(mContext.getString(R.string.your_covg_add_protection), productName),
                    getCountryByCode(object.toString(), productName),
                    view,
                    posX,
                    posY));
            // A false or null flag leaves the checkbox unchecked.
            cbSelectButton.setChecked(bProductSelected != null && bProductSelected);
            // The checkbox carries the whole product, so the click handler can read its code.
            cbSelectButton.setTag(productsDetails);
        }


        /**
         * Picks the message at the same index in the parallel message array. For example, codes
         * [A, B, C] with "B" give index 1. Matching is case-insensitive. With no match, the loop
         * ends on the last index, so the last message is used.
         */
        private String getCountryByCode(String code, String productName) {
            int index = -1;
            Resources res = mContext.getResources();
            String[] combinedCoveragesProtectionTypeCode = res.getStringArray(R.array.combined_coverages_protection_type_code);
            for (String aCombinedCoveragesProtectionTypeCode : combinedCoveragesProtectionTypeCode) {
                index++;
                if (aCombinedCoveragesProtectionTypeCode.equalsIgnoreCase(code)) {
                    break;
                }
            }
            // The message array must be at least as long as the code array and in the same order,
            // since the index from one is used in the other.
            return String.format(res.getStringArray(R.array.combined_coverages_protection_type_code_message)[index], productName);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_select_product) {
                onSelectButtonClick(v);
            }
        }

        private void onSelectButtonClick(View v) {
            v.getParent();

            CheckBox cbSelect = (CheckBox) v;
            ProductsDetails tag = (ProductsDetails) v.getTag();

            // This fresh entry is added only when the code is not yet in the change list.
            ProductsDetails productsDetails = new ProductsDetails();
            productsDetails.setProductCode(tag.getProductCode());
            productsDetails.setOptedInProfile(cbSelect.isChecked());

            boolean isAlreadyAdded = false;
            // The loop does not stop at a match, and the add below runs only when nothing matched,
            // so each code keeps one entry. For example, tapping product X on and then off leaves
            // one X entry set to false.
            for (int i = 0; i < mProductList.size(); ++i) {
                if (mProductList.get(i).getProductCode().equalsIgnoreCase(tag.getProductCode())) {
                    mProductList.get(i).setOptedInProfile(cbSelect.isChecked());
                    isAlreadyAdded = true;
                }
            }
            if (!isAlreadyAdded) {
                mProductList.add(productsDetails);
            }
            // Each time, the full list of changes so far is sent, not only this tap.
            iAddonListView.setAddonList(mProductList);


        }
    }
}
