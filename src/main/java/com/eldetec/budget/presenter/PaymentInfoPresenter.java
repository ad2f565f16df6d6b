/*
 * Presenter for the payment-choice step of a reservation. It shows the customer's saved cards,
 * toggles notices by region, and sends taps on each payment option either to the view (saved,
 * scanned or manual card) or into an external wallet checkout. Wallet checkouts run in two steps.
 * A pre request returns a token and callback, and the checkout page is opened with ACTION_VIEW.
 * The app is later reopened through a deep link that reaches onNewIntent, which sends the post
 * request, stores the result in the ReservationData singleton and moves the activity to
 * CONFIRM_AND_PAY. onCreate must run first because it sets the activity, bundle and reservation
 * fields that every later call reads.
 */
package com.eldetec.budget.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldetec.budget.views.activities.BaseActivity;
import com.eldetec.budget.views.activities.MoreInfoActivity;
import com.eldetec.budget.views.activities.ReservationActivity;
import com.eldetec.budget.views.widgets.ViewMoreInfo;
import com.eldetec.main.constants.AppConstants;
import com.eldetec.main.models.requests.PaymentWalletRequest;
import com.eldetec.main.models.requests.WalletDetails;
import com.eldetec.main.models.responses.CardDetails;
import com.eldetec.main.models.responses.Customer;
import com.eldetec.main.models.responses.CustomerProfileData;
import com.eldetec.main.models.responses.PaymentWalletResponse;
import com.eldetec.main.models.responses.ReservationOptions;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.network.IResponseListener;
import com.eldetec.main.network.services.WalletService;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.CardUtil;
import com.eldetec.main.utils.LogUtil;
import com.eldetec.main.utils.PicassoUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.IPaymentInfoView;
import com.eldetec.main.views.models.ReservationData;
import com.eldetec.main.views.widgets.CustomTextView;
import com.eldetec.main.views.widgets.TextViewWithImages;
import com.budget.androidapp.R;

/**
 * Serves as both the click listener for every option row and the IRequestListener handed to
 * showProgress, so one instance owns the request started by each wallet step.
 */
public class PaymentInfoPresenter extends BaseFragmentPresenter implements View.OnClickListener, IRequestListener
{
    private Context mContext;
    private IPaymentInfoView mPaymentInfoView;
    /**
     * Filled only by a successful PayPal pre request; getPostPayPalRequest reads its merchant
     * reference id and request id, so the post step depends on the pre step having succeeded on
     * this same instance.
     */
    private WalletDetails mWalletDetails = null;
    /**
     * Same view as the debit-card policy text in setListeners, kept so onResume can hide or show
     * it by locale.
     */
    private TextView mDebitCardReadPolicy;
    private ReservationActivity mReservationActivity;
    /**
     * Starts as the bundle given to onCreate and is replaced by a new bundle when a saved card or
     * manual entry is chosen; the current value goes to the view callbacks and to replaceFragment.
     */
    private Bundle mBundle;
    private ReservationData mReservationData;
    /**
     * Shown only when the pickup location's country is AU (see onResume).
     */
    private TextView mCardTransactionFee;

    /**
     * Read once in onCreate and may be null; setListeners only reveals the wallet section when it
     * is present and allows wallets.
     */
    private ReservationOptions mReservationOptions;
    private TextView mTVEstimatedTotal;
    private LinearLayout mLLEstimatedTotal;


    /**
     * The context is taken from the view once and is used to start activities, read string
     * resources and, cast to Activity, to show the card-info popup.
     */
    public PaymentInfoPresenter(IPaymentInfoView paymentInfoView)
    {
        super(paymentInfoView);
        mPaymentInfoView = paymentInfoView;
        mContext = paymentInfoView.getContext();
    }

    @Override
    public void onCreate(BaseActivity activity, Bundle bundle, View view)
    {
        super.onCreate(activity, bundle, view);
        // The cast requires the host to be a ReservationActivity; any other BaseActivity throws
        // ClassCastException here.
        mReservationActivity = (ReservationActivity) activity;
        mBundle = bundle;


        // INFO: Get Reservation Options
        mReservationData = ReservationData.getInstance();
        mReservationOptions = mReservationData.getReservationOptions();
        // Runs after the options are fetched because setListeners reads mReservationOptions, and
        // the saved-card rows it builds write into mReservationData.
        setListeners(view);

    }

    /**
     * Finds the screen's views and registers this presenter as their click listener. It also sets
     * wallet-section visibility and start icons, loads the remote MasterPass button image, and
     * finally builds the saved-card rows.
     */
    private void setListeners(View view)
    {
        mCardTransactionFee = (TextView) findView(view, R.id.tv_card_transaction_fee);
        ImageView ivAmex = (ImageView) findView(view, R.id.iv_amex);
        ivAmex.setOnClickListener(this);

        CustomTextView txtDebitCardReadPolicy = (CustomTextView) findView(view, R.id.txt_debit_card_read_policy);
        txtDebitCardReadPolicy.setOnClickListener(this);

        ImageView ivMasterPass = (ImageView) findView(view, R.id.iv_masterpass);
        ivMasterPass.setOnClickListener(this);

        RelativeLayout llAmex = (RelativeLayout) findView(view, R.id.ll_amex);
        llAmex.setOnClickListener(this);

        RelativeLayout llMasterPass = (RelativeLayout) findView(view, R.id.ll_masterpass);
        llMasterPass.setOnClickListener(this);

        RelativeLayout llVisa = (RelativeLayout) findView(view, R.id.ll_visa);
        llVisa.setOnClickListener(this);

        LinearLayout llScanCard = (LinearLayout) findView(view, R.id.ll_scan_card);
        LinearLayout llPaypal = (LinearLayout) findView(view, R.id.ll_paypal);
        llPaypal.setOnClickListener(this);
        mDebitCardReadPolicy = (TextView) findView(view, R.id.txt_debit_card_read_policy);
        TextViewWithImages imagesTV = (TextViewWithImages) findView(view, R.id.img_card_info);

        mTVEstimatedTotal = (TextView) findView(view, R.id.est_total);
        mLLEstimatedTotal = (LinearLayout) findView(view, R.id.ll_est_total);

        imagesTV.setText("[img src=ic_info_exclaim/]");
        // The icon handler picks the card-policy bullet list by client locale and shows it
        // anchored to the tapped text, passing tag and position through unchanged.
        imagesTV.setmTextClickListner(new TextViewWithImages.ITextClickListner()
        {
            @Override
            public void onIconClick(Object object, int tag, int position, TextView tv)
            {
                // Comparison ignores case, so "au" or "nz" also selects the AU/NZ list; any other
                // country code, not just US, falls to the US list.
                if (AppUtil.getClientLocaleCountryCode().equalsIgnoreCase("AU") || AppUtil.getClientLocaleCountryCode().equalsIgnoreCase("NZ"))
                {
                    ViewMoreInfo.moreInfoScreen((Activity) mContext, mContext.getString(R.string.txt_title_info_card), UIUtil.getInfoMsgWithBullets(mContext, R.array.credit_card_policy_au_nz), tv, tag, position);
                }
                else
                {
                    ViewMoreInfo.moreInfoScreen((Activity) mContext, mContext.getString(R.string.txt_title_info_card), UIUtil.getInfoMsgWithBullets(mContext, R.array.credit_card_policy_us), tv, tag, position);
                }
            }
        });

        // The wallet section is only made visible here; when options are null or wallets are not
        // allowed it keeps whatever visibility the layout gives it. Only the PayPal row is
        // toggled; the Amex and MasterPass rows are not.
        if (mReservationOptions != null)
        {
            if (mReservationOptions.isAllowWallet())
            {
                findView(view, R.id.ll_other_payment_options).setVisibility(View.VISIBLE);
                llPaypal.setVisibility(mReservationOptions.isAllowPayPal() ? View.VISIBLE : View.GONE);
            }
        }

        CustomTextView txtScanCard = (CustomTextView) findView(view, R.id.tv_scan_card);
        LinearLayout llSavedCards = (LinearLayout) findView(view, R.id.ll_saved_cards);

        llScanCard.setOnClickListener(this);
        // Relative drawables go on the start side, so the icon stays before the text in
        // right-to-left layouts.
        txtScanCard.setCompoundDrawablesRelativeWithIntrinsicBounds(UIUtil.getDrawable(mReservationActivity, R.drawable.ic_icon_scan_credit_card), null, null, null);
        CustomTextView txtEnterManualCreditCard = (CustomTextView) findView(view, R.id.tv_enter_manual_credit_card);
        txtEnterManualCreditCard.setCompoundDrawablesRelativeWithIntrinsicBounds(UIUtil.getDrawable(mReservationActivity, R.drawable.ic_icon_add_red), null, null, null);
        txtEnterManualCreditCard.setOnClickListener(this);


        // The MasterPass button image is fetched remotely; mp_new_img is passed for both drawable
        // arguments to PicassoUtil.
        loadImage("https://static.masterpass.com/dyn/img/btn/en/US/mp_chk_btn_539x126px.png", ivMasterPass);
        setSavedCCView(llSavedCards);

    }

    /**
     * Adds one row per customer card whose type CardUtil reports as supported, skipping the rest.
     * The container is made visible only when at least one row was added and the user is
     * authenticated or recognized; otherwise its layout visibility is left alone. With no customer
     * or an empty card list, nothing is added.
     */
    private void setSavedCCView(LinearLayout ll_saved_cards)
    {
        boolean savedCardAdded = false;
        Customer customer = CustomerProfileData.getInstance().getCustomer();
        if (customer != null && !UIUtil.isEmptyList(customer.getCardDetails()))
        {
            for (CardDetails cardDetails : customer.getCardDetails())
            {
                String cardTypeCode = cardDetails.getCardTypeCode();
                if (!CardUtil.isSavedCardSupported(cardTypeCode))
                    continue;
                savedCardAdded = true;

                // Inflating with a null parent means the row root's layout_* attributes are not
                // applied; addView below gives it the container's default layout params.
                View cardItem = LayoutInflater.from(mReservationActivity).inflate(R.layout.view_credit_card_row_payment, null, false);
                ImageView iv_cc_type = (ImageView) findView(cardItem, R.id.iv_cc_type);
                TextView tv_cc_nickname = (TextView) findView(cardItem, R.id.tv_cc_nickname);
                TextView tv_cc_number = (TextView) findView(cardItem, R.id.tv_cc_number);

                UIUtil.setCCIcon(iv_cc_type, cardTypeCode);
                // Falls back to the card type when the nickname is null or empty, e.g. nickname ""
                // with type "Visa" shows "Visa".
                String nickName = !TextUtils.isEmpty(cardDetails.getNickName()) ? cardDetails.getNickName() : cardDetails.getCardType();
                tv_cc_nickname.setText(nickName);
                tv_cc_number.setText(cardDetails.getMaskedCreditCardNo());

                // The lambda captures this iteration's cardDetails, so each row sends its own
                // card. A new bundle replaces mBundle, so a later scan-card tap or confirm step
                // also carries this saved-card bundle.
                cardItem.setOnClickListener(view -> {
                    mReservationData.setSelectedPaymentMethod(AppConstants.PAYMENT_METHODS.SAVED_CARD);
                    mBundle = new Bundle();
                    mBundle.putBoolean("SAVED_CREDIT_CARD", true);
                    mBundle.putParcelable("SAVED_CREDIT_CARD_DATA", cardDetails);
                    mPaymentInfoView.onSavedCardClick(mBundle);
                    mReservationData.setPaymentType("CREDITCARD");
                });

                ll_saved_cards.addView(cardItem);

            }
            if (savedCardAdded)
                ll_saved_cards.setVisibility(AppUtil.isUserAuthOrRecognized() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Runs on every resume, so the three toggles follow the current reservation data. The
     * estimated total is only shown, never hidden, here: if currency or total is null, the row
     * keeps its earlier state.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        // Requires a pickup location with an address and country code; for example, a Sydney
        // pickup with code "AU" shows the transaction-fee notice.
        if (mReservationData.getPickUpLocation().getAddress().getCountryCode().equalsIgnoreCase("AU"))
        {
            mCardTransactionFee.setVisibility(View.VISIBLE);
        }
        else
        {
            mCardTransactionFee.setVisibility(View.GONE);
        }

        // Opposite rule from the fee notice: for AU or NZ client locales the debit-card policy
        // link is hidden, and for every other locale it is shown.
        if (AppUtil.getClientLocaleCountryCode().equalsIgnoreCase("AU") || AppUtil.getClientLocaleCountryCode().equalsIgnoreCase("NZ"))
        {
            mDebitCardReadPolicy.setVisibility(View.GONE);
        }
        else
        {
            mDebitCardReadPolicy.setVisibility(View.VISIBLE);
        }

        if(mReservationData.getCurrencyCode() != null && mReservationData.getEstimatedTotal() != null){
            mLLEstimatedTotal.setVisibility(View.VISIBLE);
            mTVEstimatedTotal.setText(UIUtil.setEstimateTotalText(mReservationData.getCurrencyCode(),mReservationData.getEstimatedTotal()));
        }
    }

    @Override
    public void onSuccessResponse(Object response)
    {
        // The progress indicator is closed before the base class handles the response, so it
        // closes however that handling ends.
        mPaymentInfoView.dismissProgress();
        super.onSuccessResponse(response);
    }

    @Override
    public void onErrorResponse(Object response)
    {
        mPaymentInfoView.dismissProgress();
        super.onErrorResponse(response);
    }

    /**
     * Reached through IRequestListener, since this presenter is passed to showProgress before each
     * request; it cancels the active request.
     */
    @Override
    public void onCancelRequest()
    {
        cancelRequest();
    }

    /**
     * Each payment branch first records the selected method enum and then the payment-type string.
     * The wallet helpers only start asynchronous work, so the type is already set when their
     * responses arrive.
     */
    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.iv_amex:
            case R.id.ll_amex:
                mReservationData.setSelectedPaymentMethod(AppConstants.PAYMENT_METHODS.AMEX);
                amexCheckoutButtonClick();
                mReservationData.setPaymentType("AMEX");
                break;
            case R.id.iv_masterpass:
            case R.id.ll_masterpass:
                mReservationData.setSelectedPaymentMethod(AppConstants.PAYMENT_METHODS.MASTERPASS);
                masterPassButtonClick();
                mReservationData.setPaymentType("MASTERPASS");
                break;
            case R.id.ll_paypal:
                mReservationData.setSelectedPaymentMethod(AppConstants.PAYMENT_METHODS.PAYPAL);
                payPalButtonClick();
                mReservationData.setPaymentType("PAYPAL");
                break;
            // Passes mBundle unchanged: either the onCreate bundle or one created by an earlier
            // saved-card or manual-entry choice.
            case R.id.ll_scan_card:
                mReservationData.setSelectedPaymentMethod(AppConstants.PAYMENT_METHODS.NEW_CARD);
                mPaymentInfoView.onScanCardClick(mBundle);
                mReservationData.setPaymentType("CREDITCARD");
                break;
            case R.id.tv_enter_manual_credit_card:
                mReservationData.setSelectedPaymentMethod(AppConstants.PAYMENT_METHODS.NEW_CARD);
                // A fresh bundle holding only the manual-entry flag, so no saved-card data from an
                // earlier tap is carried along.
                mBundle = new Bundle();
                mBundle.putBoolean("MANUAL_CREDIT_CARD", true);
                mPaymentInfoView.onManualCreditCardClick(mBundle);
                mReservationData.setPaymentType("CREDITCARD");
                break;
            case R.id.txt_debit_card_read_policy:
                // Resets the shared static flag on ViewMoreInfo before opening the info screen
                // with the debit-card message as plain text.
                ViewMoreInfo.isSpannable = false;
                mReservationActivity.startActivity(new Intent(mReservationActivity, MoreInfoActivity.class).putExtra("INFO_MESSAGE", mReservationActivity.getResources().getString(R.string.more_infor_debit_card_andorid)));
                break;

        }
    }

    /**
     * PayPal pre step; without a network connection nothing happens. On success the wallet details
     * are kept for the post step and the checkout URL is opened with ACTION_VIEW; the app returns
     * through the paypalbudgetcheckout scheme handled in onNewIntent.
     */
    private void payPalButtonClick()
    {
        if (mReservationActivity.isNetworkAvailable())
        {
            mPaymentInfoView.showProgress(true, this);
            startRequest(new WalletService("walletPayPal", getPrePayPalRequest(), new IResponseListener()
            {
                @Override
                public void onSuccessResponse(Object response)
                {
                    // The success path closes the progress through UIUtil, while the error and
                    // failure paths use the view's dismissProgress.
                    UIUtil.dismissProgressBar();
                    if (response instanceof PaymentWalletResponse)
                    {
                        PaymentWalletResponse walletResponse = (PaymentWalletResponse) response;
                        // Stored in the field, not a local, because getPostPayPalRequest needs it
                        // after the deep-link return; a response without details leaves it null
                        // and opens nothing.
                        mWalletDetails = walletResponse.getWalletDetails();
                        if (mWalletDetails != null)
                        {
                            String target = getPayPalURL(mWalletDetails.getRequestToken(), mWalletDetails.getCallbackUrl(), mWalletDetails.getMerchantReferenceId());
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(target));
                            mContext.startActivity(intent);
                        }
                    }
                }

                @Override
                public void onErrorResponse(Object response)
                {
                    mPaymentInfoView.dismissProgress();
                    PaymentInfoPresenter.super.onErrorResponse(response);
                }

                @Override
                public void onFailureResponse(Throwable throwable)
                {
                    PaymentInfoPresenter.super.onFailureResponse(throwable);
                    mPaymentInfoView.dismissProgress();
                }
            }));
        }
    }

    /**
     * Builds the token request: completion and cancel both use the same custom scheme, so either
     * outcome comes back through onNewIntent. Currency comes from AppUtil combined with the rate
     * details, so the reservation options response must be non-null.
     */
    private PaymentWalletRequest getPrePayPalRequest()
    {
        WalletDetails walletDetails = new WalletDetails();

        walletDetails.setCallbackUrl("paypalbudgetcheckout://view");
        walletDetails.setSubtotal(mReservationData.getEstimatedTotal());
        walletDetails.setCancelCallback("paypalbudgetcheckout://view");
        walletDetails.setCurrencyCode(AppUtil.getCurrencyCode(mReservationData, mReservationData.getReservationOptionsResponse().getReservationRatesDetails()));
        walletDetails.setRequestTokenForPP(Boolean.TRUE);

        return new PaymentWalletRequest(walletDetails);
    }

    /**
     * Post-step request for the PayPal token returned by the deep link; it requires mWalletDetails
     * from the pre step and, unlike the pre request, takes the currency directly from
     * mReservationData.
     */
    private PaymentWalletRequest getPostPayPalRequest(String authCode)
    {
        WalletDetails walletDetails = new WalletDetails();
        walletDetails.setReturnURL("paypalbudgetcheckout://view");
        walletDetails.setRequestTokenForPP(Boolean.FALSE);
        walletDetails.setCurrencyCode(mReservationData.getCurrencyCode());
        walletDetails.setAuthCode(authCode);
        walletDetails.setMerchantReferenceId(mWalletDetails.getMerchantReferenceId());
        walletDetails.setRequestId(mWalletDetails.getRequestId());

        return new PaymentWalletRequest(walletDetails);
    }

    /**
     * Same shape as the PayPal pre step, but the returned details stay local because the
     * MasterPass post step reads everything it needs from the returning deep link's query
     * parameters.
     */
    private void masterPassButtonClick()
    {
        if (mReservationActivity.isNetworkAvailable())
        {
            mPaymentInfoView.showProgress(true, this);
            startRequest(new WalletService("walletMasterPass", getPreMasterPassRequest(), new IResponseListener()
            {
                @Override
                public void onSuccessResponse(Object response)
                {
                    UIUtil.dismissProgressBar();
                    if (response instanceof PaymentWalletResponse)
                    {
                        PaymentWalletResponse walletResponse = (PaymentWalletResponse) response;
                        WalletDetails walletDetails = walletResponse.getWalletDetails();
                        if (walletDetails != null)
                        {
                            String target = getMasterPassURL(walletDetails.getRequestToken(), walletDetails.getCallbackUrl(), walletDetails.getMerchantCheckoutId());
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(target));
                            mContext.startActivity(intent);
                        }
                    }
                }

                @Override
                public void onErrorResponse(Object response)
                {
                    mPaymentInfoView.dismissProgress();
                    PaymentInfoPresenter.super.onErrorResponse(response);
                }

                @Override
                public void onFailureResponse(Throwable throwable)
                {
                    PaymentInfoPresenter.super.onFailureResponse(throwable);
                    mPaymentInfoView.dismissProgress();
                }
            }));
        }
    }

    /**
     * The token flag is set for MasterPass here; getWalletRequest later sends it as false with the
     * verifier for the second step.
     */
    private PaymentWalletRequest getPreMasterPassRequest()
    {
        WalletDetails walletDetails = new WalletDetails();

        walletDetails.setCallbackUrl("masterpassbudgetcheckout://view");
        walletDetails.setSubtotal(mReservationData.getEstimatedTotal());
        walletDetails.setCancelCallback("masterpassbudgetcheckout://view");
        walletDetails.setCurrencyCode(mReservationData.getCurrencyCode());
        walletDetails.setRequestTokenForMP(true);
        return new PaymentWalletRequest(walletDetails);
    }

    /**
     * Opens the Amex checkout page directly, with no network check and no server request; the
     * result comes back as a deep link carrying authCode and action. The key/value separator comes
     * from the equal_to string resource.
     */
    private void amexCheckoutButtonClick()
    {
        StringBuilder sb = new StringBuilder();

        sb.append("https://www435.americanexpress.com/connectcheckout/continue?");
        sb.append("clientId").append(mContext.getResources().getString(R.string.equal_to)).append("&");
        sb.append("channel").append(mContext.getResources().getString(R.string.equal_to)).append("mobile-native");
        LogUtil.d("Redesign AMEX->", "AMEX URL:" + sb.toString());
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sb.toString()));
        mContext.startActivity(intent);
    }

    /**
     * Checks the returning deep link in a fixed order: mpstatus (MasterPass), then authCode with
     * action (Amex), then the paypalbudgetcheckout scheme with a token. A null URI or a match on
     * none of them does nothing. For example, a URI with mpstatus, oauth_verifier=v, oauth_token=t
     * and checkout_resource_url=r calls callWalletService("t", "r", "walletMasterPass", "v").
     */
    public void onNewIntent(Intent intent)
    {
        if (intent.getData() != null && intent.getData().getQueryParameter("mpstatus") != null)
        {
            String verifier = intent.getData().getQueryParameter("oauth_verifier");
            String token = intent.getData().getQueryParameter("oauth_token");
            String resourceUrl = intent.getData().getQueryParameter("checkout_resource_url");

            // All three MasterPass values must be non-empty; otherwise the return is ignored with
            // no request.
            if (!TextUtils.isEmpty(verifier) && !TextUtils.isEmpty(token) && !TextUtils.isEmpty(resourceUrl))
                callWalletService(token, resourceUrl, "walletMasterPass", verifier);
        }
        else if (intent.getData() != null && intent.getData().getQueryParameter("authCode") != null && intent.getData().getQueryParameter("action") != null)
        {
            String authCode = intent.getData().getQueryParameter("authCode");
            String action = intent.getData().getQueryParameter("action");

            if (!TextUtils.isEmpty(authCode) && !TextUtils.isEmpty(action))
            {
                // Amex has no verifier, so null is passed and getWalletRequest skips the
                // MasterPass-only fields.
                callWalletService(authCode, "amexbudgetexpresscheckout://view", "walletAmex", null);
            }
        }
        else if (intent.getData() != null && intent.getData().getScheme() != null && intent.getData().getScheme().equalsIgnoreCase("paypalbudgetcheckout") && intent.getData().getQueryParameter("token") != null)
        {
            // The PayPal token query value becomes the auth code of the post request.
            payPalPostRequest(intent.getData().getQueryParameter("token"));
        }
    }

    /**
     * Second step for MasterPass and Amex. On a PaymentWalletResponse it stores the returned card
     * details as the wallet details, clears the card details, saves the auth code and opens
     * CONFIRM_AND_PAY with the current mBundle. Progress is dismissed whether or not the response
     * type matched.
     */
    private void callWalletService(String authCode, String returnUrl, String serviceType, String authVerifier)
    {
        if (mReservationActivity.isNetworkAvailable())
        {
            mPaymentInfoView.showProgress(true, this);
            startRequest(new WalletService(serviceType, getWalletRequest(serviceType, authCode, returnUrl, authVerifier), new IResponseListener()
            {
                @Override
                public void onSuccessResponse(Object response)
                {
                    if (response instanceof PaymentWalletResponse)
                    {
                        PaymentWalletResponse walletResponse = (PaymentWalletResponse) response;
                        ReservationData.getInstance().setWalletDetails(walletResponse.getCardDetails());
                        ReservationData.getInstance().setCardDetails(null);
                        ReservationData.getInstance().setAuthCode(authCode);
                        mReservationActivity.replaceFragment(AppConstants.RES_FRAGMENT_INDEX.CONFIRM_AND_PAY, mBundle);
                    }
                    mPaymentInfoView.dismissProgress();
                }

                @Override
                public void onErrorResponse(Object response)
                {
                    PaymentInfoPresenter.super.onErrorResponse(response);
                    mPaymentInfoView.dismissProgress();
                }

                @Override
                public void onFailureResponse(Throwable throwable)
                {
                    PaymentInfoPresenter.super.onFailureResponse(throwable);
                    mPaymentInfoView.dismissProgress();
                }
            }));
        }
    }

    /**
     * Both services get the auth code and return URL; only "walletMasterPass" (case ignored) also
     * clears the token flag and adds the verifier.
     */
    private PaymentWalletRequest getWalletRequest(String serviceType, String authCode, String returnUrl, String authVerifier)
    {
        WalletDetails walletDetails = new WalletDetails();
        walletDetails.setAuthCode(authCode);
        walletDetails.setReturnURL(returnUrl);
        if (serviceType.equalsIgnoreCase("walletMasterPass"))
        {
            walletDetails.setRequestTokenForMP(false);
            walletDetails.setAuthVerifier(authVerifier);
        }
        return new PaymentWalletRequest(walletDetails);
    }

    /**
     * PayPal second step; unlike callWalletService it merges the two objects in the response
     * before storing them.
     */
    private void payPalPostRequest(String authCode)
    {
        if (mReservationActivity.isNetworkAvailable())
        {
            mPaymentInfoView.showProgress(true, this);
            startRequest(new WalletService("walletPayPal", getPostPayPalRequest(authCode), new IResponseListener()
            {
                @Override
                public void onSuccessResponse(Object response)
                {
                    if (response instanceof PaymentWalletResponse)
                    {
                        PaymentWalletResponse paymentWalletResponse = (PaymentWalletResponse) response;
                        // Both objects must be present; request id, customer id, billing agreement
                        // id and the dpan flag are copied from the wallet details onto the card
                        // details.
                        WalletDetails cardDetails = paymentWalletResponse.getCardDetails();
                        WalletDetails walletDetails = paymentWalletResponse.getWalletDetails();

                        cardDetails.setRequestId(walletDetails.getRequestId());
                        cardDetails.setCustomerId(walletDetails.getCustomerId());
                        cardDetails.setBillingAgreementId(walletDetails.getBillingAgreementId());
                        cardDetails.setDpan(walletDetails.isDpan());
                        // Fixed card type label so the stored wallet entry is recognised as
                        // PayPal.
                        cardDetails.setCardType("PayPal");

                        ReservationData.getInstance().setWalletDetails(cardDetails);
                        ReservationData.getInstance().setCardDetails(null);
                        ReservationData.getInstance().setAuthCode(authCode);
                        mReservationActivity.replaceFragment(AppConstants.RES_FRAGMENT_INDEX.CONFIRM_AND_PAY, mBundle);
                    }
                    mPaymentInfoView.dismissProgress();
                }

                @Override
                public void onErrorResponse(Object response)
                {
                    mPaymentInfoView.dismissProgress();
                    PaymentInfoPresenter.super.onErrorResponse(response);
                }

                @Override
                public void onFailureResponse(Throwable throwable)
                {
                    PaymentInfoPresenter.super.onFailureResponse(throwable);
                    mPaymentInfoView.dismissProgress();
                }
            }));
        }

    }

    private void loadImage(String url, ImageView imageView)
    {
        PicassoUtil.getInstance().showImage(url, imageView, true, R.drawable.mp_new_img, R.drawable.mp_new_img);
    }

    /**
     * Joins three key=value pairs with "&", taking keys and separator from string resources and
     * adding no base address. For token "t", callback "c" and checkout id "m" the result is the
     * request-token key, separator and "t", then "&", the callback key and "c", then "&", the
     * checkout-id key and "m".
     */
    private String getMasterPassURL(String request_token, String callBackURL, String merchantCheckoutId)
    {
        StringBuilder sb = new StringBuilder();
        sb.append(mContext.getResources().getString(R.string.request_token)).append(mContext.getResources().getString(R.string.equal_to)).append(request_token).append("&");
        sb.append(mContext.getResources().getString(R.string.merchant_callback_url)).append(mContext.getResources().getString(R.string.equal_to)).append(callBackURL).append("&");
        sb.append(mContext.getResources().getString(R.string.merchant_checkout_id)).append(mContext.getResources().getString(R.string.equal_to)).append(merchantCheckoutId);

        LogUtil.d("PaymentOptions", "Masterpass URL " + sb);
        return sb.toString();
    }

    /**
     * Appends the three query pairs to AppUtil's PayPal base address. For token "T1", callback
     * "cb" and reference "R9" it appends
     * "ba_token=T1&merchant_callback_url=cb&merchant_reference_id=R9".
     */
    private String getPayPalURL(String token, String callBackURL, String merchantRefId)
    {
        StringBuilder sb = new StringBuilder();
        sb.append(AppUtil.getPayPalURL());
        sb.append("ba_token").append("=").append(token).append("&");
        sb.append("merchant_callback_url").append("=").append(callBackURL).append("&");
        sb.append("merchant_reference_id").append("=").append(merchantRefId);
        LogUtil.d("PaymentOptions", "PayPal URL " + sb);
        return sb.toString();
    }

}
