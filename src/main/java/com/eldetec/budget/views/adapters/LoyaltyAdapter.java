/*
 * Lists redeemable loyalty products as cards with a checkbox and, for some product codes, a
 * quantity counter, and reports the user's choices to the ILoyaltyPointsView passed in. Each
 * Holder fills its card from the product's redemption details, keeps its own count, unit price and
 * maximum, and calls onCheckChange, onPlusTap and onMinusTap on the view as the user acts. The
 * adapter keeps every holder it creates so setTotalPoints can recheck all cards against the points
 * balance: a card whose price would push the committed points past the balance is greyed and
 * locked unless already checked. Binding sets a card's data before this check, because the check
 * reads the price set there.
 */
package com.eldetec.budget.views.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.eldetec.budget.views.widgets.ViewMoreInfo;
import com.eldetec.main.models.responses.ProductsDetails;
import com.eldetec.main.models.responses.RedemptionDetails;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.LogUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.ILoyaltyPointsView;
import com.eldetec.main.views.widgets.TextViewWithImages;
import com.budget.androidapp.R;

import java.util.ArrayList;
import java.util.List;

public class LoyaltyAdapter extends RecyclerView.Adapter<LoyaltyAdapter.Holder> {

    private Context mContext;
    private List<ProductsDetails> products;
    private ILoyaltyPointsView mView;
    /**
     * Points available to spend, fixed at construction.
     */
    private int pointsBalance;
    /**
     * Every holder created so far, bound or not, so setTotalPoints can reach all cards.
     */
    private List<Holder> holders;
    /**
     * Points already committed, as last given to setTotalPoints; starts at 0.
     */
    private int totalPoints;
    private final String locationType;

    public LoyaltyAdapter(ILoyaltyPointsView view, List<ProductsDetails> products, int pointsBalance, String locationType) {
        mContext = view.getContext();
        this.products = products;
        this.mView = view;
        this.pointsBalance = pointsBalance;
        holders = new ArrayList<>();
        this.locationType = locationType;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_redeem_points, parent, false);
        Holder holder = new Holder(view);
        holders.add(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ProductsDetails details = products.get(position);
        holder.setData(details);
        // Must run after setData, because the limit check uses the unit price that setData parses.
        holder.disable();
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    /**
     * Stores the new committed total and reapplies the balance check to every created holder.
     */
    public void setTotalPoints(int totalPoints) {
        this.totalPoints = totalPoints;
        for (Holder holder : holders) {
            holder.disable();
        }
    }

    class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private RelativeLayout mParent;
        private ImageView mIVPlaceHolder;
        private TextViewWithImages mTVProductName;
        private TextView mTVPrice;
        private TextView mTVTotalPoints;
        private CheckBox mCBSelected;
        private LinearLayout mLLNoOfDaysLayout;
        private TextView mTVNoOfDays;
        private ImageButton mIBAdd;
        private ImageButton mIBMinus;
        /**
         * Set by setCounter for the safety codes or the per-day code; they choose how
         * setCounterNumber formats the count and whether checking the card shows the counter.
         */
        private boolean showDaysCounter, showSafetyCounter;
        /**
         * While true, checkbox changes made by the code itself are not reported to the view.
         */
        private boolean isPreSelect;
        /**
         * Chosen quantity, kept between 1 and maxCount by the plus and minus handlers.
         */
        private int itemCounter;
        /**
         * Points for one unit, parsed in setData and used by the balance check.
         */
        private int pricePoints;
        /**
         * Redeemable quantity from the redemption details; 0 until setData parses it.
         */
        private int maxCount;

        Holder(View view) {
            super(view);
            mParent = view.findViewById(R.id.parent);
            mIVPlaceHolder = view.findViewById(R.id.iv_placeholder);
            mTVProductName = view.findViewById(R.id.tv_name);
            mTVPrice = view.findViewById(R.id.tv_points_per_day);
            mTVTotalPoints = view.findViewById(R.id.tv_total_points);
            mCBSelected = view.findViewById(R.id.cb_accept);
            mLLNoOfDaysLayout = view.findViewById(R.id.layout_no_of_days);
            mTVNoOfDays = view.findViewById(R.id.tv_no_of_days);
            mIBAdd = view.findViewById(R.id.btn_plus);
            mIBMinus = view.findViewById(R.id.btn_minus);
            showDaysCounter = showSafetyCounter = false;
            itemCounter = 1;
            // Wires the controls at once; with the count at 1 the minus button starts disabled.
            setListeners();
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_plus) {
                // Each tap moves the count by one, refreshes the count and total text, then tells
                // the view. With a maximum of 3 and a count of 2, plus makes it 3 and disables
                // plus.
                if (itemCounter < maxCount) {
                    itemCounter++;
                    setCounterNumber();
                    setTotalPoints();
                    mView.onPlusTap(getAdapterPosition());
                    mIBMinus.setEnabled(true);
                    mIBMinus.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_icon_minus_red));
                    //Disable addition when item counter is equal to quantity
                    if (itemCounter >= maxCount) {
                        mIBAdd.setEnabled(false);
                        mIBAdd.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_add_disable));
                    }
                }
            } else if (id == R.id.btn_minus) {
                // Mirrors the plus branch: a tap at 1 is ignored, and any decrease re-enables
                // plus.
                if (itemCounter > 1) {
                    itemCounter--;
                    setCounterNumber();
                    setTotalPoints();
                    mView.onMinusTap(getAdapterPosition());
                    mIBAdd.setEnabled(true);
                    mIBAdd.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_icon_add_red));
                    //Disable remove when item counter is 1
                    if (itemCounter <= 1) {
                        mIBMinus.setEnabled(false);
                        mIBMinus.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_remove_disable));
                    }
                }
            }
        }

        private void setData(ProductsDetails details) {
            RedemptionDetails redemption = details.getRedemptionDetails();
            // A recycled holder may still hold the previous row's selection, so it is cleared first.
            isPreSelect = true;
            mCBSelected.setChecked(false);
            isPreSelect = false;
            showDaysCounter = showSafetyCounter = false;
            // Sets the count back to 1 and hides the counter and total before the new product
            // decides what to show.
            onCheck(false);
            // Without redemption details the card shows only the name and an empty price; no icon,
            // tag or counter text is set.
            if (redemption == null) {
                LogUtil.d("Redemption is null", details.getProductName());
                mTVProductName.setText(details.getProductName());
                mTVPrice.setText("");
                return;
            }
            // Both values are parsed from strings, so non-numeric text throws
            // NumberFormatException. If redemption is null, the earlier return keeps the counts
            // a recycled holder had.
            maxCount = Integer.parseInt(redemption.getRedeemableQuantity());
            pricePoints = Integer.parseInt(redemption.getPoints());
            // The image is replaced only when a drawable exists for the code; otherwise the card
            // keeps the image it already had.
            Drawable drawable = UIUtil.getProductDrawable(details.getProductCode());
            if (drawable != null) {
                mIVPlaceHolder.setImageDrawable(drawable);
            }
            setCounter(details);

            // Tapping the info icon opens a details screen with the message for the code stored as
            // the tag below; the context must be an Activity for the cast to succeed.
            mTVProductName.setmTextClickListner(new TextViewWithImages.ITextClickListner() {
                @Override
                public void onIconClick(Object tagValue, int startIndex, int endIndex, TextView textView) {
                    ViewMoreInfo.moreInfoScreen((Activity) mContext, "", getCountryByCode(tagValue.toString(), locationType), textView, startIndex, endIndex);
                }
            });
            mTVProductName.setTag(details.getProductCode());
            // A redeemed quantity other than the text 0 means the product was already chosen, so
            // the card starts checked with that count.
            if (!redemption.getRedeemedQuantity().equals("0")) {
                setPreSelect(details);
            }
            setTextColor();
        }

        private void disable() {
            // The card is limited when one more unit would pass the balance: with a balance of
            // 1000, 800 points committed and a price of 300, 1100 exceeds 1000.
            disable(pricePoints + totalPoints > pointsBalance);
        }

        private void setPreSelect(ProductsDetails products) {
            // Sets the count before checking so the checked listener's onCheck sees it, while the
            // flag keeps this check from being reported as a user choice.
            isPreSelect = true;
            itemCounter = Integer.parseInt(products.getRedemptionDetails().getRedeemedQuantity());
            mCBSelected.setChecked(true);
            isPreSelect = false;
            // Runs again so the counter text shows the restored count.
            setCounter(products);
        }

        private void setCounter(ProductsDetails products) {
            RedemptionDetails redemption = products.getRedemptionDetails();
            String productCode = products.getProductCode();
            // The three safety codes show a plain counter and the per-day code shows a day
            // counter; any other code has no counter and gets an image marker appended to its name
            // for TextViewWithImages.
            switch (productCode) {
                case "CSS":
                case "CBS":
                case "CIS":
                    mTVProductName.setText(products.getProductName());
                    showSafetyCounter = true;
                    mTVPrice.setText(mContext.getString(R.string.txt_points_android, redemption.getPoints()));
                    setCounterNumber();
                    break;
                case "FRD":
                    mTVPrice.setText(mContext.getString(R.string.txt_points_per_day_android, redemption.getPoints()));
                    showDaysCounter = true;
                    mTVProductName.setText(products.getProductName());
                    setCounterNumber();
                    break;
                default:
                    mTVProductName.setText(products.getProductName() + " [img src=ic_info/]");
                    mTVPrice.setText(mContext.getString(R.string.txt_points_android, redemption.getPoints()));
                    break;
            }
        }

        private void setCounterNumber() {
            if (showDaysCounter) {
                // A count of 1 uses the singular day string and any other count the plural one.
                if (itemCounter == 1) {
                    mTVNoOfDays.setText(mContext.getResources().getString(R.string.txt_points_day_android, itemCounter));
                } else {
                    mTVNoOfDays.setText(mContext.getResources().getString(R.string.txt_points_days_android, itemCounter));
                }
            }
            else if(showSafetyCounter){
                mTVNoOfDays.setText(String.valueOf(itemCounter));
            }
        }

        private String getCountryByCode(String iconCode, String locationType) {

            // Finds the index of the tapped code in the code array; the message arrays are read at
            // that same index, so all these arrays must stay in the same order.
            String[] code = mContext.getResources().getStringArray(R.array.combined_coverages_protection_type_code);
            int index = -1;
            for (String codes : code) {
                index++;
                if (codes.equals(iconCode))
                    break;

            }
            int id = R.array.combined_coverages_protection_type_code_message;
            // Commercial locations use the truck messages when the client country is AU or NZ;
            // every other case uses the default message array.
            if(locationType.equalsIgnoreCase("COMMERCIAL")) {
                if (AppUtil.isClientCountryAU()) {
                    id = R.array.combined_coverages_protection_type_code_message_au_truck;
                } else if (AppUtil.isClientCountryNZ()) {
                    id = R.array.combined_coverages_protection_type_code_message_nz_truck;
                }
            }
            String[] coverageStringsIn = mContext.getResources().getStringArray(id);
            return coverageStringsIn[index];
        }

        private void setTextColor() {
            if (mCBSelected.isChecked()) {
                mTVPrice.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
            } else {
                mTVPrice.setTextColor(ContextCompat.getColor(mContext, R.color.color_cool_gray));
            }
        }

        private void setTotalPoints() {
            // Total is the unit points times the count, read from the product at the holder's
            // current position: 150 points with a count of 3 shows 450.
            int totalPoints = Integer.parseInt(products.get(getAdapterPosition()).getRedemptionDetails().getPoints()) * itemCounter;
            mTVTotalPoints.setText(mContext.getResources().getString(R.string.txt_points_total_android, totalPoints));
        }

        private void disable(boolean limitReached) {
            // When limited, an unchecked card is greyed and its controls disabled, while a checked
            // card stays usable but cannot add more.
            if (limitReached) {
                if (!mCBSelected.isChecked()) {
                    mParent.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_light_gray));
                    removeListeners();
                }
                mIBAdd.setEnabled(false);
                mIBAdd.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_add_disable));
            } else {
                // Under the limit the card turns white again and setListeners re-enables its
                // controls.
                mParent.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_white));
                setListeners();
            }
        }

        private void setListeners() {
            //Enable check boxes, plus and minus buttons
            mCBSelected.setEnabled(true);
            mIBAdd.setEnabled(true);
            mIBMinus.setEnabled(true);
            mIBMinus.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_icon_minus_red));
            mIBAdd.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_icon_add_red));

            // Each call installs a new listener in place of the earlier one.
            mCBSelected.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                    // Only changes not made by setData or setPreSelect reach the view, together
                    // with the current count.
                    if (!isPreSelect) {
                        mView.onCheckChange(checked, getAdapterPosition(), itemCounter);
                    }
                    isPreSelect = false;
                    onCheck(checked);
                    setTextColor();
                }
            });

            //Enable addition when item counter does not exceed quantity
            mIBAdd.setOnClickListener(this);

            //Enable remove when item counter is above 1
            mIBMinus.setOnClickListener(this);

            //Enable addition or remove buttons regarding item counter
            if (itemCounter <= 1) {
                mIBMinus.setEnabled(false);
                mIBMinus.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_remove_disable));
            } else if (itemCounter >= maxCount) {
                mIBAdd.setEnabled(false);
                mIBAdd.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_add_disable));
            }
        }

        private void onCheck(boolean status) {
            // The counter and total appear only for a checked product that has a counter; in every
            // other case the count returns to 1.
            if (!status || (!showDaysCounter && !showSafetyCounter)) {
                itemCounter = 1;
                mLLNoOfDaysLayout.setVisibility(View.GONE);
                mTVTotalPoints.setVisibility(View.GONE);
            } else {
                mLLNoOfDaysLayout.setVisibility(View.VISIBLE);
                mTVTotalPoints.setVisibility(View.VISIBLE);
                setCounterNumber();
                // If the count is already at the maximum when checked, adding is disabled, and
                // removing is disabled only when the count is 1.
                if(itemCounter >= maxCount){
                    mIBAdd.setEnabled(false);
                    mIBAdd.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_add_disable));

                    if (itemCounter <= 1) {
                        mIBMinus.setEnabled(false);
                        mIBMinus.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_remove_disable));
                    } else {
                        mIBMinus.setEnabled(true);
                        mIBMinus.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_icon_minus_red));
                    }
                }
                // Refreshes the shown total for the count that is now visible.
                setTotalPoints();
            }
        }

        private void removeListeners() {
            //Disable add and remove item button, product CheckBox
            mCBSelected.setEnabled(false);
            // Only disables the controls and swaps in the grey icons; the listeners stay attached,
            // and setListeners enables everything again.
            mIBAdd.setEnabled(false);
            mIBMinus.setEnabled(false);
            mIBMinus.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_remove_disable));
            mIBAdd.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_add_disable));
        }
    }
}
