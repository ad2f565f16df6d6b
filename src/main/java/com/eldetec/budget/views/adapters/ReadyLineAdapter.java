/*
 * Fills a RecyclerView with one flippable card per ready-line vehicle, each with front and back
 * faces, and reports taps to a listener and to analytics. The constructor takes the vehicle list
 * and currency code from the ready-line response plus two mode flags. ReadyLineHolder caches each
 * card's views, and onBindViewHolder fills them through setupCommonView, setUpFrontTile and
 * setUpBackTile before wiring the taps. Labels, prices and analytics action names switch on the
 * early-pickup flag; outside early pickup, prices and totals come from the current rental held by
 * RetrieveCurrentRentalsResponse. The exchange/upgrade listener must be set before any card is
 * tapped.
 */
package com.eldetec.budget.views.adapters;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.models.ReadyLineResponseInfo;
import com.eldetec.main.models.responses.ReservationResponseDetails;
import com.eldetec.main.models.responses.rentals.RentalData;
import com.eldetec.main.models.responses.rentals.RetrieveCurrentRentalsResponse;
import com.eldetec.main.models.responses.vehicles.Vehicle;
import com.eldetec.main.utils.AnimationFactory;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.CalenderUtils;
import com.eldetec.main.utils.PicassoUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.widgets.CustomTextView;
import com.budget.androidapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Apart from the click listener, every field is set only in the constructor, and no method here
 * replaces the list or calls a notify method on the adapter.
 */
public class ReadyLineAdapter extends RecyclerView.Adapter<ReadyLineAdapter.ReadyLineHolder>
{
    /**
     * Stays null when the constructor gets a null response; getItemCount then reports zero rows,
     * so no row is ever bound.
     */
    private List<Vehicle> mReadyLineVehiclesLists;
    private Context mContext;
    /**
     * Currency code from the ready-line response. It is used for prices in early-pickup mode and
     * for locating the charge inside the early-pickup message, and it is passed on to the click
     * listener.
     */
    private String mCurrencyCode;
    /**
     * Only gates the parking-space row on the back tile.
     */
    private boolean mIsSecureLot;
    /**
     * Chooses between early-pickup and regular checkout behaviour: button labels, which price and
     * currency source is used, and which analytics action names are sent.
     */
    private boolean mIsPickUpEarly;
    /**
     * Called directly on each exchange/upgrade tap, so it must be set before the cards can be
     * tapped.
     */
    private ExchangeUpgradeClickListener mExchangeUpgradeClickListener;
    /**
     * Read only by the analytics code, where it supplies the pickup location code and, in
     * early-pickup mode, the expected vehicle class.
     */
    private ReservationResponseDetails mReservationResponseDetails;


    /**
     * This method will return parameterized instance of ReadyLineAdapter.
     *
     * @param context          - Context.
     * @param response         - Ready line response
     * @param isPickUpEarly    - flag for early status
     * @param isSecureLotAvail - flag for showing parking details
     */
    public ReadyLineAdapter(Context context, ReadyLineResponseInfo response, boolean isPickUpEarly,
                            ReservationResponseDetails readyLineResponseReservationDetails, boolean isSecureLotAvail)
    {
        this.mContext = context;
        this.mIsPickUpEarly = isPickUpEarly;
        this.mIsSecureLot = isSecureLotAvail;
        this.mReservationResponseDetails = readyLineResponseReservationDetails;
        // A null response leaves the list and currency code null, which getItemCount turns into an
        // empty adapter.
        if (response != null)
        {
            mReadyLineVehiclesLists = response.getReadyLineVehiclesList();
            mCurrencyCode = response.getCurrencyCode();
        }

    }

    /**
     * May be called before or after binding, because each click handler reads this field when
     * tapped, not when it is attached.
     */
    public void setExchangeUpgradeClickListener(ExchangeUpgradeClickListener exchangeUpgradeClickListener)
    {
        this.mExchangeUpgradeClickListener = exchangeUpgradeClickListener;
    }

    @NonNull
    @Override
    public ReadyLineHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        // Inflated with attachToRoot false because the RecyclerView attaches item views itself;
        // parent is still passed so the layout params are resolved against it.
        View itemView = LayoutInflater.from(this.mContext).inflate(R.layout.ready_line_item, parent, false);
        return new ReadyLineHolder(itemView);
    }

    /**
     * Fills one card and attaches its tap handlers. Handlers are re-created on every bind, so each
     * captures this row's holder and vehicle and replaces the handlers left from the row's
     * previous vehicle.
     */
    @Override
    public void onBindViewHolder(@NonNull final ReadyLineHolder holder, int position)
    {
        // Rows come straight from the list by position; a null entry skips all view filling, but
        // the listeners below are still attached, capturing the null item.
        final Vehicle vehicleItem = mReadyLineVehiclesLists.get(position);
        if (vehicleItem != null)
        {
            // Order is free here: each of the three setup methods writes a separate set of the
            // holder's views.
            setupCommonView(holder, vehicleItem);
            setUpFrontTile(vehicleItem, holder);
            setUpBackTile(vehicleItem, holder);
        }

        // The close control on the back face flips the card with the same left-right 500 ms
        // transition that the info icon uses.
        holder.close.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                AnimationFactory.flipTransition(holder.flipView, AnimationFactory.FlipDirection.LEFT_RIGHT, 500L);
            }
        });

        // Flips to the other face and logs the car-info event; the action name depends only on the
        // early-pickup flag.
        holder.info.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                AnimationFactory.flipTransition(holder.flipView, AnimationFactory.FlipDirection.LEFT_RIGHT, 500L);
                trackGAReadyLine(mIsPickUpEarly ? "Data_EarlyCheckout_ReadylineView_CarInfo"
                        : "Data_Checkout_ReadylineView_CarInfo", vehicleItem);
            }
        });

        // The front button, the back button and the whole card below all make the same listener
        // call and send the same analytics event, passing the adapter's early-pickup flag and
        // response currency code along with the vehicle.
        holder.rlExchangeUpgradeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                mExchangeUpgradeClickListener.onExchangeUpgradeClick(vehicleItem, mIsPickUpEarly, mCurrencyCode);
                trackGAExchangeUpgradeButton(vehicleItem);
            }
        });

        holder.rlExchangeUpgradeButtonBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                mExchangeUpgradeClickListener.onExchangeUpgradeClick(vehicleItem, mIsPickUpEarly, mCurrencyCode);
                trackGAExchangeUpgradeButton(vehicleItem);
            }
        });

        holder.cvViewContainer.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                mExchangeUpgradeClickListener.onExchangeUpgradeClick(vehicleItem, mIsPickUpEarly, mCurrencyCode);
                trackGAExchangeUpgradeButton(vehicleItem);
            }
        });
    }

    /**
     * Picks one of four action names: early pickup or regular checkout, crossed with upgrade or
     * exchange. A vehicle counts as an upgrade only when it has checkout fees and isCarUpgrade is
     * true; missing fees fall to the exchange name.
     */
    private void trackGAExchangeUpgradeButton(Vehicle vehicleItem)
    {
        if (mIsPickUpEarly)
        {
            trackGAReadyLine(vehicleItem.getCheckoutFees() != null && vehicleItem.getCheckoutFees().isCarUpgrade()
                    ? "Data_EarlyCheckout_ReadylineView_ViewUpgradeCar"
                    : "Data_EarlyCheckout_ReadylineView_ViewExchangeCar", vehicleItem);
        } else
        {
            trackGAReadyLine(vehicleItem.getCheckoutFees() != null && vehicleItem.getCheckoutFees().isCarUpgrade()
                    ? "Data_Checkout_ReadylineView_ViewUpgradeCar"
                    : "Data_Checkout_ReadylineView_ViewExchangeCar", vehicleItem);

        }
    }

    /**
     * Builds the event's dimension map from three sources: the current rental from
     * RetrieveCurrentRentalsResponse, the reservation details given to the constructor, and the
     * tapped vehicle. It then sends the map with a fixed category, the given action, the rental
     * agreement number as label and a value of 1.
     */
    private void trackGAReadyLine(String eventAction, Vehicle vehicleItem)
    {
        // keys are GA custom dimension indices
        SparseArray<String> data = new SparseArray<>();
        // Both default to empty strings, so the agreement-number dimension and the event label are
        // still sent when there is no current rental or no rental details.
        String pickUpDate = "";
        String rentalAgreementNumber = "";
        RentalData rental = RetrieveCurrentRentalsResponse.getRentalData();
        if (rental != null)
        {
            if (rental.getDetails() != null)
            {
                // The rental's pickup date string is parsed to a date and reformatted for
                // analytics before being stored.
                pickUpDate = CalenderUtils.getGAFormattedDate(CalenderUtils.getDateFromString(rental.getDetails()
                        .getPickupDateTime()));
                rentalAgreementNumber = rental.getDetails().getRentalAgreementNumber();
                data.put(13, pickUpDate);
            }
            if (rental.getPickupLocation() != null)
            {
                data.put(33, rental.getPickupLocation().getAddress().getCountryCode());
            }
        }
        data.put(1, AppUtil.getMembershipId());
        data.put(40, rentalAgreementNumber);
        // The pickup location code is added only when both the reservation details and their
        // pickup location are present; otherwise that key is absent from the map.
        if(mReservationResponseDetails != null && mReservationResponseDetails.getPickupLocation()!= null)
        {
            data.put(6, mReservationResponseDetails.getPickupLocation().getCode());
        }
        data.put(65, vehicleItem.getBasicDetails().getMvaNumber());
        if (vehicleItem.getCheckoutFees() != null)
        {
            // The upgrade charge is stored as text via String.valueOf; the same value is reused
            // for the price dimension below when the vehicle is an upgrade.
            data.put(39, String.valueOf(vehicleItem.getCheckoutFees().getUpgradeCharge()));
        }
        data.put(28, vehicleItem.getBasicDetails() != null
                ? AppUtil.getGAFormattedString(vehicleItem.getBasicDetails().getName()) : null);
        // Upgrade rows record the label "Upgrade" and their charge; every other vehicle, including
        // one without checkout fees, records "Exchange" with a charge of "0".
        if (vehicleItem.getCheckoutFees() != null && vehicleItem.getCheckoutFees().isCarUpgrade())
        {
            data.put(81, "Upgrade");
            data.put(103, String.valueOf(vehicleItem.getCheckoutFees().getUpgradeCharge()));
        } else
        {
            data.put(81, "Exchange");
            data.put(103, "0");
        }
        data.put(96, vehicleItem.getBasicDetails().getVehicleClassCode());
        String expectedVehicleClass = "";
        // The source of the expected class depends on mode. In early pickup it is the
        // reservation's vehicle class, left empty when the reservation or its basic details are
        // missing.
        if (mIsPickUpEarly)
        {
            if (mReservationResponseDetails != null && mReservationResponseDetails.getBasicDetails() != null)
            {
                expectedVehicleClass = mReservationResponseDetails.getBasicDetails().getVehicleClassCode();
            }
        } else
        {
            // Outside early pickup the expected class comes from the current rental's vehicle.
            // It stays "" when the current rental, its vehicle or its basic details are missing.
            if (rental != null && rental.getVehicle() != null && rental.getVehicle().getBasicDetails() != null)
            {
                expectedVehicleClass = rental.getVehicle().getBasicDetails().getVehicleClassCode();
            }
        }
        data.put(104, expectedVehicleClass);
        // Model year is stored as the raw features string.
        data.put(102, vehicleItem.getFeatures().getYear());
        // The rental agreement number doubles as the event label, so events sent without a current
        // rental carry an empty label.
        GATracker.getInstance().trackEvent("Avis Now Events", eventAction,
                rentalAgreementNumber, 1L, data);
    }

    /**
     * Fills the views shared by both faces: the title lines, the exchange/upgrade button text and
     * icon, the early-pickup charge message, the estimated total and the connected-car icon. The
     * branch taken depends on whether the vehicle is an upgrade and on the early-pickup flag.
     */
    private void setupCommonView(ReadyLineHolder holder, Vehicle vehicleItem)
    {
        // Each part starts empty and is replaced only by a non-empty value, so a missing part
        // never prints as "null". Its separators are still added: year "2021", no colour and a
        // name give "2021", space, space, name.
        String modelName = "";
        String modelYear = "";
        String modelColor = "";
        if (!TextUtils.isEmpty(vehicleItem.getBasicDetails().getName()))
        {
            modelName = vehicleItem.getBasicDetails().getName();
        }
        if (!TextUtils.isEmpty(vehicleItem.getFeatures().getYear()))
        {
            modelYear = vehicleItem.getFeatures().getYear();
        }
        if (!TextUtils.isEmpty(vehicleItem.getFeatures().getColor()))
        {
            modelColor = vehicleItem.getFeatures().getColor();
        }
        holder.vehicleTypeFront.setText(modelYear + mContext.getResources().getString(R.string.txt_single_space)
                + modelColor + mContext.getResources().getString(R.string.txt_single_space) + modelName);
        // set vehicle type for back tile
        holder.vehicleTypeBack.setText(vehicleItem.getBasicDetails().getClassName());

        // Non-upgrade vehicles take the exchange path. With early pickup the button reads free or
        // select, depending on whether an early-pickup charge exists; otherwise it reads exchange.
        // Both cases show the exchange icon.
        if (!vehicleItem.getCheckoutFees().isCarUpgrade())
        {
            if (mIsPickUpEarly)
            {
                // An empty or null early-pickup charge means no extra fee, so the free label is
                // shown and both early-pickup message cards are hidden.
                if (TextUtils.isEmpty(vehicleItem.getCheckoutFees().getEarlyPickupCharge()))
                {
                    holder.tvReadyLineExchangeUpgradeBack.setText(mContext.getResources().getString(R.string.txt_select_free));
                    holder.tvReadyLineExchangeUpgradeFront.setText(mContext.getResources().getString(R.string.txt_select_free));
                    holder.cvEarlyPickUpMsgFront.setVisibility(View.GONE);
                    holder.cvEarlyPickUpMsgBack.setVisibility(View.GONE);
                } else
                {
                    holder.tvReadyLineExchangeUpgradeBack.setText(mContext.getResources().getString(R.string.txt_select));
                    holder.tvReadyLineExchangeUpgradeFront.setText(mContext.getResources().getString(R.string.txt_select));
                    holder.cvEarlyPickUpMsgFront.setVisibility(View.VISIBLE);
                    holder.cvEarlyPickUpMsgBack.setVisibility(View.VISIBLE);

                    // The message is built from a resource format with the charge already
                    // formatted for display. The code below locates that charge inside the
                    // finished text to give it the primary text colour.
                    String earlyCheckOutMsgWithCurrency = mContext.getString(R.string.txt_early_checkout_msg_android,
                            getAmountWithCurrency(vehicleItem.getCheckoutFees().getEarlyPickupCharge()));

                    String charge;
                    String earlyCharge;
                    if (!TextUtils.isEmpty(mCurrencyCode))
                    {
                        // String.split takes a regular expression, so the dollar sign must be
                        // escaped; unescaped, it is the end-of-input anchor and only matches at
                        // the end of the text.
                        if (mCurrencyCode.equalsIgnoreCase("USD"))
                        {
                            // If currency is $ then regex need to be changed
                            charge = earlyCheckOutMsgWithCurrency.split("\\$")[0];
                            // charge is the text before the first dollar sign. earlyCharge is
                            // formatted by the same setPriceUnit call that getAmountWithCurrency
                            // makes in early-pickup mode, so its length matches the text shown.
                            earlyCharge = UIUtil.setPriceUnit(mCurrencyCode, vehicleItem.getCheckoutFees().getEarlyPickupCharge());
                        } else
                        {
                            // Other codes split on the code itself, so charge is the text before
                            // the code's first occurrence, and earlyCharge is the raw unformatted
                            // amount.
                            charge = earlyCheckOutMsgWithCurrency.split(mCurrencyCode)[0];
                            earlyCharge = vehicleItem.getCheckoutFees().getEarlyPickupCharge();
                        }
                        Spannable spannable = new SpannableString(earlyCheckOutMsgWithCurrency);
                        if (mCurrencyCode.equalsIgnoreCase("USD"))
                        {
                            // The span runs from one character before the dollar sign to the
                            // dollar's index plus the length of the formatted charge. With the
                            // dollar at index 10 and a 6-character earlyCharge, it covers 9 to 16.
                            spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.text_color_primary)),
                                    charge.length() - 1, charge.length() + earlyCharge.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else
                        {
                            // Here the amount is taken to sit before the code, with one separator
                            // character between them. With the code first at index 14, a
                            // 5-character amount and a 3-letter code, the span covers 8 to 17:
                            // amount, separator and code.
                            spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.text_color_primary)),
                                    charge.length() - (earlyCharge.length() + 1),
                                    charge.length() + mCurrencyCode.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        // The same spannable is set on both faces, so they show identical coloured
                        // text.
                        holder.tvPickUpChargeFront.setText(spannable);
                        holder.tvPickUpChargeBack.setText(spannable);
                    } else
                    {
                        // Without a currency code, the raw amount itself is the split pattern. The
                        // span starts where the amount begins and runs one character past it, so
                        // an amount at index 12 that is 5 characters long covers 12 to 18.
                        charge = earlyCheckOutMsgWithCurrency.split(vehicleItem.getCheckoutFees().getEarlyPickupCharge())[0];
                        earlyCharge = vehicleItem.getCheckoutFees().getEarlyPickupCharge();
                        Spannable earlyCharges = new SpannableString(earlyCheckOutMsgWithCurrency);
                        earlyCharges.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.text_color_primary)),
                                charge.length(), charge.length() + earlyCharge.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        holder.tvPickUpChargeFront.setText(earlyCharges);
                        holder.tvPickUpChargeBack.setText(earlyCharges);
                    }

                }
            } else
            {
                // for exchange
                holder.tvReadyLineExchangeUpgradeBack.setText(mContext.getResources().getString(R.string.txt_exchange));
                holder.tvReadyLineExchangeUpgradeFront.setText(mContext.getResources().getString(R.string.txt_exchange));
            }
            // for exchange
            holder.ivReadyLineExchangeBack.setImageDrawable(UIUtil.getDrawable(mContext, R.drawable.ic_icon_exchange));
            holder.ivReadyLineExchangeFront.setImageDrawable(UIUtil.getDrawable(mContext, R.drawable.ic_icon_exchange));

            // For exchanges, early pickup shows the vehicle's own amount, while regular checkout
            // shows the current rental's total charge.
            if (mIsPickUpEarly)
            {
                holder.tvReadyLineEstTotalBack.setText(String.format(mContext.getString(R.string.txt_estimate),
                        getAmountWithCurrency(vehicleItem.getBasicDetails().getAmount())));
                holder.tvReadyLineEstTotalFront.setText(String.format(mContext.getString(R.string.txt_estimate),
                        getAmountWithCurrency(vehicleItem.getBasicDetails().getAmount())));
            } else
            {
                // When there is no current rental or no rental details, neither total view is
                // written during this bind.
                if (RetrieveCurrentRentalsResponse.getRentalData() != null && RetrieveCurrentRentalsResponse.getRentalData()
                        .getDetails() != null)
                {
                    // totalCharge is a primitive double, so passing it boxes it into the Double
                    // overload, whose null branch then never applies.
                    double totalCharge = RetrieveCurrentRentalsResponse.getRentalData().getDetails().getTotalCharge();
                    holder.tvReadyLineEstTotalBack.setText(String.format(mContext.getString(R.string.txt_estimate),
                            getAmountWithCurrency(totalCharge)));
                    holder.tvReadyLineEstTotalFront.setText(String.format(mContext.getString(R.string.txt_estimate),
                            getAmountWithCurrency(totalCharge)));
                }
            }
        } else
        {
            // Upgrade vehicles never show the early-pickup message, whatever the mode.
            holder.cvEarlyPickUpMsgFront.setVisibility(View.GONE);
            holder.cvEarlyPickUpMsgBack.setVisibility(View.GONE);
            // With the price flag set, the label gets the upgrade charge prefixed by "+"; without
            // it, a plain upgrade label is used.
            if (vehicleItem.getCheckoutFees().isShowUpgradePrice())
            {
                holder.tvReadyLineExchangeUpgradeBack.setText(String.format(mContext.getString(R.string.txt_upgrade),
                        "+" +
                                getAmountWithCurrency(vehicleItem.getCheckoutFees().getUpgradeCharge())));
                holder.tvReadyLineExchangeUpgradeFront.setText(String.format(mContext.getString(R.string.txt_upgrade),
                        "+" +
                                getAmountWithCurrency(vehicleItem.getCheckoutFees().getUpgradeCharge()).trim()));

            } else
            {
                holder.tvReadyLineExchangeUpgradeBack.setText(mContext.getString(R.string.txt_upgrade_ios));
                holder.tvReadyLineExchangeUpgradeFront.setText(mContext.getString(R.string.txt_upgrade_ios));
            }
            // Upgrades use the up-arrow icon, where exchanges use the exchange icon.
            holder.ivReadyLineExchangeBack.setImageDrawable(UIUtil.getDrawable(mContext, R.drawable.ic_icon_up_arrow));
            holder.ivReadyLineExchangeFront.setImageDrawable(UIUtil.getDrawable(mContext, R.drawable.ic_icon_up_arrow));
            //checking nullPointer check
            if (vehicleItem.getBasicDetails().getAmount() != null)
            {
                // Upgrade totals always come from the vehicle's amount, in either mode. When that
                // amount is null, both totals are cleared so a recycled row shows no old value.
                holder.tvReadyLineEstTotalBack.setText(String.format(mContext.getString(R.string.txt_estimate),
                        getAmountWithCurrency(vehicleItem.getBasicDetails().getAmount())));
                holder.tvReadyLineEstTotalFront.setText(String.format(mContext.getString(R.string.txt_estimate),
                        getAmountWithCurrency(vehicleItem.getBasicDetails().getAmount())));
            } else
            {
                holder.tvReadyLineEstTotalBack.setText("");
                holder.tvReadyLineEstTotalFront.setText("");
            }
        }

        // Both faces always show the car icon; only the drawable and its accessibility description
        // switch between connected and non-connected. Missing features count as non-connected.
        if (vehicleItem.getFeatures() != null && vehicleItem.getFeatures().isConnectedCar())
        {
            holder.ivConnectedCar.setVisibility(View.VISIBLE);
            holder.ivConnectedCarBack.setVisibility(View.VISIBLE);
            holder.ivConnectedCar.setImageDrawable(ContextCompat.getDrawable(mContext,
                    R.drawable.ic_connected_car));
            holder.ivConnectedCarBack.setImageDrawable(ContextCompat.getDrawable(mContext,
                    R.drawable.ic_connected_car));
            holder.ivConnectedCar.setContentDescription(mContext.getString(R.string.txt_connected_car_title));
            holder.ivConnectedCarBack.setContentDescription(mContext.getString(R.string.txt_connected_car_title));
        } else
        {
            holder.ivConnectedCar.setVisibility(View.VISIBLE);
            holder.ivConnectedCarBack.setVisibility(View.VISIBLE);
            holder.ivConnectedCar.setImageDrawable(ContextCompat.getDrawable(mContext,
                    R.drawable.ic_non_connected_car));
            holder.ivConnectedCarBack.setImageDrawable(ContextCompat.getDrawable(mContext,
                    R.drawable.ic_non_connected_car));
            holder.ivConnectedCar.setContentDescription(mContext.getString(R.string.txt_non_connected));
            holder.ivConnectedCarBack.setContentDescription(mContext.getString(R.string.txt_non_connected));

        }
    }

    /**
     * Formats an optional amount. Null gives an empty string; otherwise the value becomes text
     * with Double.toString (25 becomes "25.0") and goes through the String overload.
     */
    private String getAmountWithCurrency(Double amount)
    {
        String finalAmount = "";
        if (amount != null)
        {
            finalAmount = getAmountWithCurrency(Double.toString(amount));
        }
        return finalAmount;
    }

    /**
     * Adds a currency unit to an amount string. In early pickup the response's currency code is
     * used. Otherwise the current rental's code is used when present, and without it the amount is
     * returned unchanged, with no unit.
     */
    private String getAmountWithCurrency(String amount)
    {
        if (mIsPickUpEarly)
        {
            return UIUtil.setPriceUnit(mCurrencyCode, amount);
        } else
        {
            if (RetrieveCurrentRentalsResponse.getRentalData() != null && RetrieveCurrentRentalsResponse.getRentalData()
                    .getDetails() != null && RetrieveCurrentRentalsResponse.getRentalData().getDetails()
                    .getCurrencyCode() != null)
            {
                return UIUtil.setPriceUnit(RetrieveCurrentRentalsResponse.getRentalData().getDetails().getCurrencyCode(),
                        amount);
            }
            return amount;
        }
    }

    /**
     * Fills the front face: the vehicle image, the seats, doors and luggage rows, and the class
     * name.
     */
    private void setUpFrontTile(Vehicle vehicleItem, final ReadyLineHolder holder)
    {
        if (vehicleItem.getBasicDetails() != null)
        {
            // Two image URLs are passed in order, the vehicle's own image first and the global
            // image second, with ic_no_photo for both drawable arguments; without basic details,
            // the placeholder is set directly.
            List<String> arrayList = new ArrayList<>();
            arrayList.add(vehicleItem.getBasicDetails().getImageURL());
            arrayList.add(vehicleItem.getBasicDetails().getGlobalImagesUrl());
            PicassoUtil.getInstance().showImage(arrayList, holder.ivRentalVehicleImageReadyline, true, R.drawable
                    .ic_no_photo, R.drawable.ic_no_photo);
        } else
        {
            holder.ivRentalVehicleImageReadyline.setImageResource(R.drawable.ic_no_photo);
        }
        // Each spec row is hidden with GONE when its value is empty, so the remaining rows close
        // up; luggage also hides when the capacity object itself is null.
        if (!TextUtils.isEmpty(vehicleItem.getFeatures().getSeats()))
        {
            holder.llReadyLineSeats.setVisibility(View.VISIBLE);
            holder.tvReadyLineSeatValue.setText(vehicleItem.getFeatures().getSeats());
        } else
        {
            holder.llReadyLineSeats.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(vehicleItem.getFeatures().getDoors()))
        {
            holder.llReadyLineDoor.setVisibility(View.VISIBLE);
            holder.tvReadyLineDoorValue.setText(vehicleItem.getFeatures().getDoors());
        } else
        {
            holder.llReadyLineDoor.setVisibility(View.GONE);
        }
        if (vehicleItem.getFeatures().getLuggageCapacity() != null && !TextUtils.isEmpty(vehicleItem.getFeatures()
                .getLuggageCapacity().getLargeSuitcase()))
        {
            holder.llReadyLineLuggage.setVisibility(View.VISIBLE);
            holder.tvReadyLineLuggageValue.setText(vehicleItem.getFeatures().getLuggageCapacity()
                    .getLargeSuitcase());
        } else
        {
            holder.llReadyLineLuggage.setVisibility(View.GONE);
        }
        holder.tvReadyCarFront.setText(vehicleItem.getBasicDetails().getClassName());
    }

    /**
     * Fills the back face: feature text, parking space, starting mileage with its unit title,
     * pickup fuel level and vehicle name.
     */
    private void setUpBackTile(Vehicle vehicleItem, ReadyLineHolder holder)
    {
        holder.feature1.setText(vehicleItem.getFeatures().getFeaturesType());

        // The parking space shows only for a secure lot with a non-empty space value. Otherwise
        // the row is made INVISIBLE, which keeps its layout space, unlike the GONE used for the
        // other rows.
        if (mIsSecureLot && vehicleItem.getBasicDetails().getParkingSpace() != null &&
                !TextUtils.isEmpty(vehicleItem.getBasicDetails().getParkingSpace()))
        {
            holder.space.setVisibility(View.VISIBLE);
            holder.spaceValue.setText(vehicleItem.getBasicDetails().getParkingSpace());
        } else
        {
            holder.space.setVisibility(View.INVISIBLE);
        }
        if (vehicleItem.getOdometer() != null && !TextUtils.isEmpty(vehicleItem.getOdometer().getStartingMileage()))
        {
            holder.mileage.setVisibility(View.VISIBLE);
            holder.mileageValue.setText(vehicleItem.getOdometer().getStartingMileage());
            // Units are compared case-insensitively with "MILES"; any other value, including null,
            // gets the kilometres title. Each title has the colon resource appended.
            holder.tvMileageTitle.setText("MILES".equalsIgnoreCase(vehicleItem
                    .getOdometer().getUnits()) ?
                    mContext.getString(R.string.txt_mileage).concat(mContext.getString(R.string.txt_colon)) :
                    mContext.getString(R.string.txt_kilometres).concat(mContext.getString(R.string.txt_colon)));
        } else
        {
            holder.mileage.setVisibility(View.GONE);
        }
        if (vehicleItem.getFuel() != null && vehicleItem.getFuel().getPickupFuelDetails() != null &&
                !TextUtils.isEmpty(vehicleItem.getFuel().getPickupFuelDetails().getValue()))
        {
            holder.fuel.setVisibility(View.VISIBLE);
            holder.fuelValue.setText(vehicleItem.getFuel().getPickupFuelDetails().getValue());
        } else
        {
            holder.fuel.setVisibility(View.GONE);
        }
        holder.vehicleLocationBack.setText(vehicleItem.getBasicDetails().getName());
    }

    @Override
    public int getItemCount()
    {
        return mReadyLineVehiclesLists == null ? 0 : mReadyLineVehiclesLists.size();
    }

    /**
     * Looks up every view of a card once, at creation, so binding only writes to stored
     * references. Most controls come in front and back pairs, one per face of the ViewFlipper, and
     * setupCommonView writes both members of each pair.
     */
    static class ReadyLineHolder extends RecyclerView.ViewHolder
    {
        private CustomTextView mileageValue;
        private CustomTextView fuelValue;
        private CustomTextView tvReadyLineSeatValue;
        private CustomTextView spaceValue;
        private CustomTextView tvReadyLineDoorValue;
        private CustomTextView tvReadyLineLuggageValue;
        private CustomTextView tvReadyCarFront;
        private CustomTextView tvReadyLineEstTotalFront;
        private CustomTextView tvReadyLineEstTotalBack;
        private CustomTextView feature1;
        private CustomTextView vehicleTypeFront;
        private CustomTextView vehicleTypeBack;
        private CustomTextView vehicleLocationBack;
        private CustomTextView tvReadyLineExchangeUpgradeFront;
        private CustomTextView tvReadyLineExchangeUpgradeBack;
        private CustomTextView tvMileageTitle;
        private CustomTextView tvPickUpChargeFront;
        private CustomTextView tvPickUpChargeBack;
        private RelativeLayout rlExchangeUpgradeButton;
        private RelativeLayout rlExchangeUpgradeButtonBack;
        private LinearLayout llReadyLineSeats;
        private LinearLayout llReadyLineDoor;
        private LinearLayout llReadyLineLuggage;
        private LinearLayout space;
        private LinearLayout mileage;
        private LinearLayout fuel;
        private ViewFlipper flipView;
        private TextView close;
        private ImageView info;
        private ImageView ivReadyLineExchangeFront;
        private ImageView ivReadyLineExchangeBack;
        private ImageView ivConnectedCar;
        private ImageView ivConnectedCarBack;
        private ImageView ivRentalVehicleImageReadyline;
        private CardView cvEarlyPickUpMsgFront;
        private CardView cvEarlyPickUpMsgBack;
        private CardView cvViewContainer;


        ReadyLineHolder(View itemView)
        {
            super(itemView);
            // Each cast must match the view type declared in ready_line_item; a mismatch throws
            // ClassCastException when a holder is created.
            flipView = (ViewFlipper) itemView.findViewById(R.id.flip_view);
            close = (TextView) itemView.findViewById(R.id.tv_back_close);
            tvReadyLineEstTotalBack = (CustomTextView) itemView.findViewById(R.id.tv_readyline_est_total_back);
            spaceValue = (CustomTextView) itemView.findViewById(R.id.tv_readyline_space_value);
            mileageValue = (CustomTextView) itemView.findViewById(R.id.tv_readyline_mileage_value);
            fuelValue = (CustomTextView) itemView.findViewById(R.id.tv_readyline_fuel_value);

            space = (LinearLayout) itemView.findViewById(R.id.ll_readyline_space);
            mileage = (LinearLayout) itemView.findViewById(R.id.ll_readyline_mileage);
            fuel = (LinearLayout) itemView.findViewById(R.id.ll_readyline_fuel);
            vehicleTypeFront = (CustomTextView) itemView.findViewById(R.id.tv_readyline_vehicle_type_front);
            vehicleLocationBack = (CustomTextView) itemView.findViewById(R.id.tv_readyline_location_back);
            tvMileageTitle = (CustomTextView) itemView.findViewById(R.id.tv_readyline_mileage_title);
            info = (ImageView) itemView.findViewById(R.id.iv_front_info);
            ivReadyLineExchangeBack = (ImageView) itemView.findViewById(R.id.iv_readyline_exchange_back);
            ivReadyLineExchangeFront = (ImageView) itemView.findViewById(R.id.iv_readyline_exchange_front);
            ivConnectedCar = (ImageView) itemView.findViewById(R.id.iv_connected_car);
            ivConnectedCarBack = (ImageView) itemView.findViewById(R.id.iv_connected_car_back);

            ivRentalVehicleImageReadyline = (ImageView) itemView.findViewById(R
                    .id.iv_rental_vehicle_image_readyline);
            llReadyLineDoor = (LinearLayout) itemView.findViewById(R.id.ll_readyline_door);
            llReadyLineLuggage = (LinearLayout) itemView.findViewById(R.id.ll_readyline_luggage);
            llReadyLineSeats = (LinearLayout) itemView.findViewById(R.id.ll_readyline_seats);
            tvReadyLineDoorValue = (CustomTextView) itemView.findViewById(R.id.tv_readyline_door_value);
            tvReadyLineLuggageValue = (CustomTextView) itemView.findViewById(R.id.tv_readyline_luggage_value);
            tvReadyLineSeatValue = (CustomTextView) itemView.findViewById(R.id.tv_readyline_seat_value);
            tvReadyCarFront = (CustomTextView) itemView.findViewById(R.id.tv_readyline_car_type);
            tvReadyLineEstTotalFront = (CustomTextView) itemView.findViewById(R.id.tv_readyline_est_total_front);
            tvReadyLineExchangeUpgradeFront = (CustomTextView) itemView.findViewById(R.id
                    .tv_readyline_exchange_upgrade_front);
            tvReadyLineExchangeUpgradeBack = (CustomTextView) itemView.findViewById(R.id
                    .tv_readyline_exchange_upgrade_back);
            feature1 = (CustomTextView) itemView.findViewById(R.id.tv_readyline_vehicle_features_1);
            vehicleTypeBack = (CustomTextView) itemView.findViewById(R.id.tv_readyline_vehicle_type_back);
            rlExchangeUpgradeButton = (RelativeLayout) itemView.findViewById(R.id.rl_exchange_upgrade_button);
            rlExchangeUpgradeButtonBack = (RelativeLayout) itemView.findViewById(R.id.rl_exchange_upgrade_back);
            cvEarlyPickUpMsgFront = (CardView) itemView.findViewById(R.id.cv_early_pickup_front);
            cvEarlyPickUpMsgBack = (CardView) itemView.findViewById(R.id.cv_early_pickup_back);
            tvPickUpChargeFront = (CustomTextView) itemView.findViewById(R.id.tv_pickup_charge_front);
            tvPickUpChargeBack = (CustomTextView) itemView.findViewById(R.id.tv_pickup_charge_back);
            cvViewContainer = (CardView) itemView.findViewById(R.id.card_view_container);
        }
    }

    /**
     * Callback for all three exchange/upgrade tap targets. It receives the tapped vehicle, the
     * adapter's early-pickup flag and the response currency code, which is null when the response
     * was null.
     */
    public interface ExchangeUpgradeClickListener
    {
        void onExchangeUpgradeClick(Vehicle vehicleItem, boolean isPickUpEarly, String currencyCode);
    }
}
