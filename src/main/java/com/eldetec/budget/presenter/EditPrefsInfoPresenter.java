/*
 * Runs one preference-editing screen, which shows add-ons, the favourite location or the favourite
 * vehicle depending on the screen key passed in the bundle. onCreate loads the profile rules and
 * the customer, then loadRespectiveScreen reveals and wires one sub-view. As the user edits, the
 * choices build up in fields: locationDetails through setLocationDetails, mSelectedMakeModel
 * through the spinners, and mProductList through the adapter's setAddonList callback. Save
 * dispatches on the same screen key, sets updateType, and sends a Customer holding only the edited
 * section. Responses return through onSuccessResponse, which fills the model spinner or uses
 * updateType to merge the result, send analytics and finish the activity.
 */
package com.eldetec.budget.presenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eldetec.budget.utils.UserPreferences;
import com.eldetec.budget.views.activities.BaseActivity;
import com.eldetec.budget.views.activities.EditPrefInfoActivity;
import com.eldetec.budget.views.adapters.AddonsPrefAdapter;
import com.eldetec.budget.views.adapters.MakeModelAdapter;
import com.eldetec.budget.views.adapters.SpinnerDataAdapter;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.database.PreferenceManager;
import com.eldetec.main.models.requests.MakeModel;
import com.eldetec.main.models.requests.MakeModelRequest;
import com.eldetec.main.models.requests.ProfileRequest;
import com.eldetec.main.models.responses.AuthenticationResponse;
import com.eldetec.main.models.responses.Customer;
import com.eldetec.main.models.responses.CustomerProfileData;
import com.eldetec.main.models.responses.Insurance;
import com.eldetec.main.models.responses.MakeModelDetails;
import com.eldetec.main.models.responses.MakeModelResponse;
import com.eldetec.main.models.responses.PersonalDetails;
import com.eldetec.main.models.responses.ProductsDetails;
import com.eldetec.main.models.responses.ProfileRules;
import com.eldetec.main.models.responses.ProfileRulesResponse;
import com.eldetec.main.models.responses.TravelPreferences;
import com.eldetec.main.models.responses.ViewProfile;
import com.eldetec.main.models.responses.locations.LocationDetails;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.network.services.MakeModelService;
import com.eldetec.main.network.services.ProfileUpdateService;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.DividerItemDecoration;
import com.eldetec.main.utils.LogUtil;
import com.eldetec.main.utils.MockUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.IAddonListView;
import com.eldetec.main.views.interfaces.IEditPrefsInfoView;
import com.budget.androidapp.R;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves at once as the click, spinner-selection, network-response and add-on-list listener, so
 * each callback below switches on the view id or the response type to tell its sources apart.
 */
public class EditPrefsInfoPresenter extends BaseFragmentPresenter implements View.OnClickListener, AdapterView.OnItemSelectedListener,
        IRequestListener, View.OnFocusChangeListener, IAddonListView {
    private static final String TAG = EditPrefsInfoPresenter.class.getSimpleName();
    private EditPrefInfoActivity mEditPrefsInfoActivity;
    private IEditPrefsInfoView mEditPrefsInfoView;
    private TextView mTvEditPrefHeading, mTvEditPrefSubHeading, mTvDeleteLoc;
    private Button mBtnSave;
    private RelativeLayout mRlLocationSearchPrefs;
    private Spinner mSpMake, mSpModel;
    private CardView mCvFavLocation, mCVModel;
    private TextView mTvFavLocationVal, btnDeleteMakeModel;
    private MakeModelAdapter mMakeAdapter, mModelAdapter;
    private List<MakeModelDetails> mMakeDataList;
    /**
     * Screen key read from the bundle. It picks the sub-view in loadRespectiveScreen and the
     * request that Save builds in sendProfileUpdateRequest.
     */
    private String mLoadScreen;
    /**
     * Location chosen on the search screen through setLocationDetails. It is null when nothing has
     * been chosen or after deleteLocation.
     */
    private LocationDetails locationDetails;
    /**
     * Set on Save before any request starts, and read again when the AuthenticationResponse
     * arrives to decide how to merge the result and which analytics to send.
     */
    private ProfileUpdateService.UpdateType updateType;
    /**
     * Add-on choices reported by the adapter through setAddonList. It stays null until the adapter
     * first reports, and in that case isDataChanged returns false.
     */
    private List<Insurance> mProductList;
    private View mBaseView;
    /**
     * Make-model code of the stored favourite vehicle. It is used to preselect the model spinner
     * once the model list for that make arrives.
     */
    private String mMakeModelCode;
    /**
     * Model currently picked in the model spinner. The delete button clears it, and the vehicle
     * Save sends it.
     */
    private MakeModelDetails mSelectedMakeModel;
    /**
     * mLocationDeleted records that the shown location was deleted, until a new one is set.
     * isDeleted records that the vehicle was deleted and lets Save send an empty make-model.
     */
    private boolean mLocationDeleted, isDeleted;
    private RecyclerView mRvAddonsList;
    /**
     * Rows built from the add-on list when the view is set up. isDataChanged compares mProductList
     * against them.
     */
    private List<ProductsDetails> mProductDetailsList;
    /**
     * Profile rules that supply the product codes the add-on screen lists.
     */
    private ViewProfile mViewProfile;
    /**
     * Customer profile that the screens read their current values from and that some responses
     * update.
     */
    private Customer mCustomerData;

    public EditPrefsInfoPresenter(IEditPrefsInfoView view) {
        super(view);
        this.mEditPrefsInfoView = view;
    }

    @Override
    public void onCreate(BaseActivity activity, Bundle pBundle, View view) {
        super.onCreate(activity, pBundle, view);
        mBaseView = view;
        mEditPrefsInfoActivity = (EditPrefInfoActivity) activity;
        mTvEditPrefHeading = (TextView) findView(view, R.id.txt_edit_prefs_heading);
        mTvEditPrefSubHeading = (TextView) findView(view, R.id.txt_edit_prefs_sub_heading);
        mBtnSave = (Button) findView(view, R.id.btn_save);
        // Save is wired for every screen. What it sends depends only on mLoadScreen.
        mBtnSave.setOnClickListener(this);

        // Without this key mLoadScreen stays null, and loadRespectiveScreen shows no sub-view.
        if (pBundle != null && pBundle.containsKey("KEY_EDIT_PREF"))
            mLoadScreen = pBundle.getString("KEY_EDIT_PREF");

        // Default title. The edit variants of the add-on, location and vehicle screens replace it
        // later in this same call chain.
        mEditPrefsInfoActivity.setToolbarTitle(mEditPrefsInfoActivity.getResources().getString(R.string.title_set_preferences));

        // Cached rules are preferred. The bundled file data/ProfileRules.json is the fallback when
        // nothing is cached.
        ProfileRules profileRules = PreferenceManager.getObject("ProfileRules", ProfileRules.class);
        if (profileRules != null)
            mViewProfile = profileRules.getViewProfile();
        else {
            ProfileRulesResponse profileRulesResponse = MockUtil.getMockResponse("data/ProfileRules.json", ProfileRulesResponse.class);
            if (profileRulesResponse.getProfileRules() != null) {
                mViewProfile = profileRulesResponse.getProfileRules().getViewProfile();
            }
        }

        // The in-memory profile singleton takes priority over the copy kept in user preferences.
        if (CustomerProfileData.getInstance().getCustomer() != null)
            mCustomerData = CustomerProfileData.getInstance().getCustomer();
        else
            mCustomerData = UserPreferences.getInstance().getCustomer();

        // If neither source has a customer, no sub-view is set up and the sub-view view fields
        // stay null.
        if (mCustomerData != null)
            loadRespectiveScreen(mLoadScreen);

    }

    /**
     * Maps the screen key to one sub-view: "AOE" and "AOS" for add-ons, "LOCE" for editing the
     * location, "LOCS" for selecting one, and "VEHE" and "VEHS" for the vehicle. An empty or
     * unknown key shows nothing, and "LOCE" sends no screen tracking.
     */
    private void loadRespectiveScreen(String pLoadScreen) {
        if (!TextUtils.isEmpty(pLoadScreen)) {
            switch (pLoadScreen) {
                case "AOE":
                case "AOS":
                    GATracker.getInstance().trackScreen("Preferred Add Ons");
                    initEditAddonsView(mBaseView, pLoadScreen);
                    break;
                case "LOCE":
                    initEditLocView();
                    break;
                case "LOCS":
                    GATracker.getInstance().trackScreen("Preferred Location");
                    initSelectLocView();
                    break;
                case "VEHE":
                case "VEHS":
                    initEditPrefVehicleView(mBaseView, pLoadScreen);
                    GATracker.getInstance().trackScreen("Preferred Vehicle");
                    break;
            }
        }
    }

    /**
     * Method to set heading and sub heading
     */
    private void setHeading(String pHeading, String subHead) {
        mTvEditPrefHeading.setText(pHeading);
        mTvEditPrefSubHeading.setText(subHead);
    }

    /**
     * Takes the location chosen on the search screen. It clears the delete flag so that this
     * choice is shown and sent instead of an empty location.
     */
    public void setLocationDetails(LocationDetails locationDetails) {
        mLocationDeleted = false;
        this.locationDetails = locationDetails;
    }

    /**
     * Shows the chosen location's card in place of the search row. A null location leaves the
     * layout unchanged.
     */
    private void setChangedLocation(LocationDetails locationDetails) {
        if (locationDetails != null) {
            mCvFavLocation.setVisibility(View.VISIBLE);
            mRlLocationSearchPrefs.setVisibility(View.GONE);
            mTvFavLocationVal.setText(locationDetails.getName());
        }
    }

    /**
     * Shows the newly picked location if there is one. Otherwise it shows the customer's saved
     * favourite unless that was deleted, and otherwise the empty search row.
     */
    private void initEditLocView() {
        initLocView();
        mEditPrefsInfoActivity.setToolbarTitle(mEditPrefsInfoActivity.getResources().getString(R.string.title_edit_preferences));
        mTvDeleteLoc.setVisibility(View.VISIBLE);
        if (locationDetails != null) {
            mTvFavLocationVal.setText(!TextUtils.isEmpty(locationDetails.getName()) ? locationDetails.getName() : "");
            mRlLocationSearchPrefs.setVisibility(View.GONE);
            mCvFavLocation.setVisibility(View.VISIBLE);
        } else if (!mLocationDeleted) {
            mTvFavLocationVal.setText(mCustomerData.getTravelPreferences().getFavouriteLocation().getName());
            mRlLocationSearchPrefs.setVisibility(View.GONE);
            mCvFavLocation.setVisibility(View.VISIBLE);
        } else {
            mCvFavLocation.setVisibility(View.GONE);
            mRlLocationSearchPrefs.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only "AOE" switches the toolbar to the edit title. Both keys then show the same add-on list.
     */
    private void initEditAddonsView(View view, String pLoadScreen) {
        if (!TextUtils.isEmpty(pLoadScreen) && pLoadScreen.equalsIgnoreCase("AOE"))
            mEditPrefsInfoActivity.setToolbarTitle(mEditPrefsInfoActivity.getResources().getString(R.string.title_edit_preferences));
        setHeading(mEditPrefsInfoActivity.getString(R.string.txt_prefs_addons_head), mEditPrefsInfoActivity.getString(R.string.txt_prefs_addons_sub_head));
        final View mAddonsView = findView(view, R.id.view_addon_items_edit);
        mAddonsView.setVisibility(View.VISIBLE);
        mRvAddonsList = (RecyclerView) findView(mAddonsView, R.id.rv_addons_list);
        // A fresh list on each setup, so rows from an earlier setup are not added twice.
        mProductDetailsList = new ArrayList<>();
        setAddonsData();
    }

    /**
     * Copies each Insurance into a ProductsDetails row that keeps the customer's current opt-in,
     * and binds the rows to an adapter that reports edits back through setAddonList. If the rules
     * list no product codes, nothing is bound.
     */
    private void setAddonsData() {
        List<Insurance> mProductList = getAddonList();
        if (!mProductList.isEmpty()) {
            for (int i = 0; i < mProductList.size(); i++) {
                ProductsDetails productDetails = new ProductsDetails();
                Insurance insuranceObject = mProductList.get(i);
                productDetails.setProductCode(insuranceObject.getCode());
                productDetails.setProductName(insuranceObject.getName());
                productDetails.setProductPriceDeterminedAt(insuranceObject.getPriceDeterminedAt());
                productDetails.setProductPricePerDay(insuranceObject.getPricePerDay());
                productDetails.setOptedInProfile(insuranceObject.getOptedInProfile());
                mProductDetailsList.add(productDetails);
            }
            AddonsPrefAdapter addonsPrefAdapter = new AddonsPrefAdapter(mEditPrefsInfoActivity, mProductDetailsList, this);
            // The layout manager reports that it cannot scroll vertically, so the list does not
            // scroll on its own.
            mRvAddonsList.setLayoutManager(new LinearLayoutManager(mEditPrefsInfoActivity) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
            mRvAddonsList.addItemDecoration(new DividerItemDecoration(mEditPrefsInfoActivity));
            mRvAddonsList.setAdapter(addonsPrefAdapter);

        }
    }

    /**
     * Builds the add-on list in the order of the rule's product codes. For each code, every
     * customer product whose code matches (ignoring case) is added, and a bare Insurance holding
     * just the code is added when none matches. Example: codes [GPS, CSS] with customer products
     * [gps opted in] give [customer's gps, new CSS].
     */
    private List<Insurance> getAddonList() {
        List<Insurance> addonList = new ArrayList<>();
        List<String> productsList = null;
        List<Insurance> insuranceList = null;
        if (mViewProfile != null && mViewProfile.getProducts() != null)
            productsList = mViewProfile.getProducts();
        // mCustomerData is non-null here because loadRespectiveScreen runs only after a customer
        // was found.
        if (mCustomerData.getProducts() != null)
            insuranceList = mCustomerData.getProducts();

        if (productsList != null) {
            for (String addonObject : productsList) {
                boolean isAdded = false;
                if (insuranceList != null) {
                    for (Insurance insuranceCustomer : insuranceList) {
                        // The loop does not break, so every customer product with the same code is
                        // added.
                        if (insuranceCustomer.getCode().equalsIgnoreCase(addonObject)) {
                            addonList.add(insuranceCustomer);
                            isAdded = true;
                        }
                    }
                }
                if (!isAdded) {
                    Insurance insurance = new Insurance();
                    insurance.setCode(addonObject);
                    addonList.add(insurance);
                }

            }
        }

        return addonList;
    }

    @Override
    public void setAddonList(List<ProductsDetails> mProductsDetailsList) {
        mProductList = new ArrayList<>();
        if (mProductsDetailsList != null && !mProductsDetailsList.isEmpty()) {
            for (int i = 0; i < mProductsDetailsList.size(); i++) {
                if (mProductsDetailsList.get(i) != null) {
                    Insurance insurance = new Insurance();
                    insurance.setCode(mProductsDetailsList.get(i).getProductCode());
                    insurance.setOptedInProfile(mProductsDetailsList.get(i).getOptedInProfile());
                    mProductList.add(insurance);
                }
            }
        }
    }

    /**
     * Shows the location picked through setLocationDetails if there is one. Otherwise it shows the
     * empty search row with no delete option.
     */
    public void initSelectLocView() {
        initLocView();
        mEditPrefsInfoActivity.setToolbarTitle(mEditPrefsInfoActivity.getResources().getString(R.string.title_set_preferences));
        if (locationDetails != null) {
            setChangedLocation(locationDetails);
        } else {
            mRlLocationSearchPrefs.setVisibility(View.VISIBLE);
            mCvFavLocation.setVisibility(View.GONE);
            mTvDeleteLoc.setVisibility(View.GONE);
        }
    }

    /**
     * Binds the location views and registers this presenter for clicks on the search row, the card
     * and the delete text. Both location flows call it before touching those fields.
     */
    private void initLocView() {
        setHeading(mEditPrefsInfoActivity.getString(R.string.txt_prefs_loc_head), mEditPrefsInfoActivity.getString(R.string.txt_prefs_loc_sub_head));
        final View mLocationView = findView(mBaseView, R.id.view_location_edit);
        mLocationView.setVisibility(View.VISIBLE);
        mRlLocationSearchPrefs = (RelativeLayout) findView(mLocationView, R.id.ll_loc_search_prefs);
        mRlLocationSearchPrefs.setOnClickListener(this);
        mCvFavLocation = (CardView) findView(mLocationView, R.id.cv_fav_loc);
        mTvFavLocationVal = (TextView) findView(mLocationView, R.id.tv_fav_loc_val);
        mCvFavLocation.setOnClickListener(this);
        mTvDeleteLoc = (TextView) findView(mLocationView, R.id.txt_loc_delete);
        mTvDeleteLoc.setOnClickListener(this);
    }

    /**
     * Binds the vehicle views and fills the make spinner for the customer's country of residence.
     * When a favourite vehicle is stored, it preselects that make and requests its models. Both
     * spinner listeners are attached only at the end of this setup.
     */
    private void initEditPrefVehicleView(View pView, String pLoadScreen) {
        if (!TextUtils.isEmpty(pLoadScreen) && pLoadScreen.equalsIgnoreCase("VEHE"))
            mEditPrefsInfoActivity.setToolbarTitle(mEditPrefsInfoActivity.getResources().getString(R.string.title_edit_preferences));

        setHeading(mEditPrefsInfoActivity.getString(R.string.txt_select_favourite_vehicle), mEditPrefsInfoActivity.getString(R.string.txt_favourite_vehicle_info));
        final View mVehView = findView(pView, R.id.view_pref_vehicle_edit);
        mVehView.setVisibility(View.VISIBLE);
        mCVModel = (CardView) findView(mVehView, R.id.cv_pref_model);
        mSpMake = (Spinner) findView(mVehView, R.id.sp_pref_make);
        mSpModel = (Spinner) findView(mVehView, R.id.sp_pref_model);
        findView(mVehView, R.id.iv_make_arrow).setOnClickListener(this);
        findView(mVehView, R.id.iv_model_arrow).setOnClickListener(this);
        // Starts with the one-entry placeholder model list, which also disables Save until real
        // models arrive.
        setModelSelectAdapter();
        btnDeleteMakeModel = (TextView) findView(mVehView, R.id.btn_delete_make_model);
        btnDeleteMakeModel.setOnClickListener(this);

        PersonalDetails personalDetails = mCustomerData.getPersonalDetails();
        if (personalDetails != null) {
            mMakeDataList = AppUtil.getMakeDataList(mEditPrefsInfoActivity, personalDetails.getCountryCodeOfResidence());
            loadMakeSpinner(mMakeDataList);
        }

        // Only the first stored vehicle is used for preselection.
        List<MakeModelDetails> favVehicle = PreferenceManager.getObject("MakeModelDetails", new TypeToken<List<MakeModelDetails>>() {
        }.getType());
        if (favVehicle != null && !favVehicle.isEmpty()) {
            mCVModel.setVisibility(View.VISIBLE);
            btnDeleteMakeModel.setVisibility(View.VISIBLE);
            isDeleted = false;
            MakeModelDetails mContent = favVehicle.get(0);
            mMakeModelCode = mContent.getMakeModelCode();
            String makeCode = mContent.getMakeCode().trim();
            // Selects the first index whose trimmed make code matches the stored one and whose
            // spinner item equals the list entry at that same index.
            for (int i = 0; i < mSpMake.getCount(); i++) {
                if (mMakeDataList != null && mMakeDataList.get(i).getMakeCode().trim().equals(makeCode) &&
                        mSpMake.getItemAtPosition(i).equals(mMakeDataList.get(i))) {
                    mSpMake.setSelection(i, false);
                    break;
                }
            }
            // Fetches the stored make's models, so setMakeModelAdapter can preselect
            // mMakeModelCode.
            if (!TextUtils.isEmpty(makeCode))
                sendMakeModelListRequest(makeCode);
        } else {
            mCVModel.setVisibility(View.GONE);
            btnDeleteMakeModel.setVisibility(View.GONE);
        }

        mSpMake.setOnItemSelectedListener(this);
        mSpModel.setOnItemSelectedListener(this);
    }

    /**
     * Installs a new adapter on the make spinner. The delete button also calls this to reset the
     * make shown.
     */
    private void loadMakeSpinner(List<MakeModelDetails> popularMakeData) {
        mMakeAdapter = new MakeModelAdapter(mEditPrefsInfoActivity, R.layout.view_spinner_row, popularMakeData);
        mSpMake.setAdapter(mMakeAdapter);
    }

    /**
     * Asks for the models of one make in the customer's country, sending an empty country code
     * when personal details are missing. When offline, nothing is sent and no progress is shown.
     * The result arrives in onSuccessResponse as a MakeModelResponse.
     */
    private void sendMakeModelListRequest(String pMake) {
        if (mEditPrefsInfoActivity.isNetworkAvailable()) {
            mEditPrefsInfoView.showProgress(false, this);
            MakeModelRequest makeModelRequest = new MakeModelRequest();
            final MakeModel makeModel = new MakeModel();
            PersonalDetails personalDetails = mCustomerData != null ? mCustomerData.getPersonalDetails() : null;
            String countryCode = personalDetails != null ? personalDetails.getCountryCodeOfResidence() : "";
            makeModel.setCountryCode(countryCode);
            makeModel.setMakeCode(pMake.trim());
            makeModelRequest.setMakeModel(makeModel);
            startRequest(new MakeModelService(makeModelRequest, this));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_loc_delete:
                deleteLocation();
                break;
            case R.id.cv_fav_loc:
            // Tapping either the card or the search row opens the location search. The chosen
            // location returns through setLocationDetails.
            case R.id.ll_loc_search_prefs:
                mEditPrefsInfoView.loadLocationSearchScreen();
                break;
            case R.id.btn_save:
                sendProfileUpdateRequest();
                break;

            // The arrow icons open the spinner drop-downs as if the spinner itself had been
            // tapped.
            case R.id.iv_make_arrow:
                mSpMake.performClick();
                break;
            case R.id.iv_model_arrow:
                mSpModel.performClick();
                break;
            case R.id.btn_delete_make_model:
                // Delete resets the make spinner, hides the model card and the delete button,
                // clears the chosen model and sets isDeleted. A later Save then sends an empty
                // vehicle entry.
                btnDeleteMakeModel.setVisibility(View.GONE);
                loadMakeSpinner(mMakeDataList);
                isDeleted = true;
                mCVModel.setVisibility(View.GONE);
                if (mSelectedMakeModel != null)
                    mSelectedMakeModel = null;
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

    }

    /**
     * Acts only while a location name is shown. It clears the name and the picked location and
     * marks the deletion, so initEditLocView and sendLocationChangeRequest treat the favourite as
     * removed.
     */
    private void deleteLocation() {
        if (!TextUtils.isEmpty(mTvFavLocationVal.getText().toString())) {
            mTvDeleteLoc.setVisibility(View.GONE);
            mTvFavLocationVal.setText("");
            mLocationDeleted = true;
            locationDetails = null;
            mRlLocationSearchPrefs.setVisibility(View.VISIBLE);
            mCvFavLocation.setVisibility(View.GONE);
        }
    }

    /**
     * Records updateType before sending, because the response handler reads it, and then builds
     * the request for the current screen key.
     */
    private void sendProfileUpdateRequest() {
        switch (mLoadScreen) {
            case "VEHE":
            case "VEHS":
                updateType = ProfileUpdateService.UpdateType.UPDATE_MAKE_MODELS;
                sendMakeModelUpdateRequest(mSelectedMakeModel);
                break;
            case "LOCS":
                updateType = ProfileUpdateService.UpdateType.UPDATE_LOCATIONS;
                sendLocationUpdateRequest(locationDetails);
                break;
            case "LOCE":
                updateType = ProfileUpdateService.UpdateType.UPDATE_LOCATIONS;
                sendLocationChangeRequest(locationDetails);
                break;
            case "AOE":
            case "AOS":
                updateType = ProfileUpdateService.UpdateType.UPDATE_ADDONS;
                sendAddonsChangeRequest();
                break;
        }
    }

    /**
     * Sends only the products list. When isDataChanged finds no opt-in difference, the screen
     * closes without a request.
     */
    private void sendAddonsChangeRequest() {
        Customer customer = new Customer();
        if (mProductList != null) {
            customer.setProducts(mProductList);
        }
        if (isDataChanged()) {
            callProfileUpdateService(customer, ProfileUpdateService.UpdateType.UPDATE_ADDONS);
        } else {
            mEditPrefsInfoActivity.finish();
        }
    }

    /**
     * Method to check if data is changed or not
     */
    private boolean isDataChanged() {
        // Compares every reported add-on with every original row that has the same code, ignoring
        // case. Example: an original GPS with null opt-in and a reported GPS with false count as
        // equal, while a reported GPS with true makes the result true. The break leaves only the
        // inner loop, but the result stays true.
        boolean isDataChanged = false;
        if (mProductDetailsList != null && mProductList != null) {
            for (Insurance insurance : mProductList) {
                for (ProductsDetails productsDetails : mProductDetailsList) {
                    boolean optInProfileInsurance = insurance.getOptedInProfile() != null && insurance.getOptedInProfile();
                    boolean optInProfileProducts = productsDetails.getOptedInProfile() != null && productsDetails.getOptedInProfile();
                    if (insurance.getCode().equalsIgnoreCase(productsDetails.getProductCode()) && optInProfileInsurance != optInProfileProducts) {
                        isDataChanged = true;
                        break;
                    }
                }
            }

        }

        return isDataChanged;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long three) {
        switch (parent.getId()) {
            case R.id.sp_pref_make:
                if (mMakeAdapter != null)
                    makeModelRequest(position);
                break;

            case R.id.sp_pref_model:
                if (mModelAdapter != null) {
                    mBtnSave.setEnabled(true);
                    mSelectedMakeModel = (MakeModelDetails) mModelAdapter.getItem(position);
                    if (mSelectedMakeModel != null)
                        LogUtil.e(TAG, "Selected makeModelCode " + mSelectedMakeModel.getMakeModelCode());
                }
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * An empty make code or "ZZ" fetches no models. Instead it shows the placeholder and leaves
     * Save enabled only after a delete, so a deletion can still be saved.
     */
    private void makeModelRequest(int position) {
        MakeModelDetails makeModelDetails = (MakeModelDetails) mMakeAdapter.getItem(position);
        if (makeModelDetails != null) {
            String makeCode = makeModelDetails.getMakeCode().trim();
            if (!TextUtils.isEmpty(makeCode) && !makeCode.equalsIgnoreCase("ZZ")) {
                sendMakeModelListRequest(makeCode);
            } else {
                setModelSelectAdapter();
                mBtnSave.setEnabled(isDeleted);
            }
        }
    }

    /**
     * Closes without a request when the picked location has the same code as the saved favourite,
     * or when nothing new was picked and the shown name still equals the saved one. Otherwise it
     * sends the picked location, or an empty code and name after a delete.
     */
    private void sendLocationChangeRequest(LocationDetails pSelectedLocation) {
        LocationDetails locationDetails = null;
        if (mCustomerData != null && mCustomerData.getTravelPreferences() != null)
            locationDetails = mCustomerData.getTravelPreferences().getFavouriteLocation();

        if (locationDetails != null && pSelectedLocation != null) {
            // isLocationDataChanged may finish the activity, and the isFinishing check then skips
            // the request.
            isLocationDataChanged(locationDetails, pSelectedLocation);
            if (mEditPrefsInfoActivity.isFinishing())
                return;
        } else if (locationDetails != null && !TextUtils.isEmpty(locationDetails.getName()) && !TextUtils.isEmpty(mTvFavLocationVal.getText().toString()) && mTvFavLocationVal.getText().toString().equalsIgnoreCase(locationDetails.getName())) {
            mEditPrefsInfoActivity.finish();
            return;
        }

        // A deleted or missing location is sent as empty code and name
        LocationDetails currentLocationDetails = new LocationDetails();
        if (!mLocationDeleted && pSelectedLocation != null) {
            // Missing fields of the picked location are sent as empty strings rather than null.
            currentLocationDetails.setCode(!TextUtils.isEmpty(pSelectedLocation.getCode()) ? pSelectedLocation.getCode() : "");
            currentLocationDetails.setName(!TextUtils.isEmpty(pSelectedLocation.getName()) ? pSelectedLocation.getName() : "");
        } else {
            currentLocationDetails.setCode("");
            currentLocationDetails.setName("");
        }

        TravelPreferences preferences = new TravelPreferences();
        preferences.setFavouriteLocation(currentLocationDetails);
        Customer customer = new Customer();
        customer.setTravelPreferences(preferences);
        callProfileUpdateService(customer, ProfileUpdateService.UpdateType.UPDATE_LOCATIONS);
    }

    /**
     * Used by the select flow. A picked location is sent as the new favourite; with none picked,
     * the screen closes without a request.
     */
    private void sendLocationUpdateRequest(LocationDetails pSelectedLocation) {
        LocationDetails locationDetails = new LocationDetails();
        if (pSelectedLocation != null) {
            locationDetails.setCode(pSelectedLocation.getCode());
            locationDetails.setName(pSelectedLocation.getName());
            TravelPreferences preferences = new TravelPreferences();
            preferences.setFavouriteLocation(locationDetails);
            Customer customer = new Customer();
            customer.setTravelPreferences(preferences);
            callProfileUpdateService(customer, ProfileUpdateService.UpdateType.UPDATE_LOCATIONS);
        } else {
            locationDetails.setCode("");
            locationDetails.setName("");
            mEditPrefsInfoActivity.finish();
        }
    }

    /**
     * Sends one entry holding the picked model's class code, class description and make-model
     * code. After a delete with no new pick, it sends one entry of empty strings. With neither,
     * Save does nothing.
     */
    private void sendMakeModelUpdateRequest(MakeModelDetails pModelDetails) {
        if (pModelDetails != null) {
            List<MakeModelDetails> makeModelDetails = new ArrayList<>();
            MakeModelDetails makeModelFinal = new MakeModelDetails();
            makeModelFinal.setCarClassCode(pModelDetails.getCarClassCode());
            makeModelFinal.setCarClassDescription(pModelDetails.getCarClassDescription());
            makeModelFinal.setMakeModelCode(pModelDetails.getMakeModelCode());
            makeModelDetails.add(makeModelFinal);
            // This is set after the add, which still affects the entry because the list holds the
            // same object.
            makeModelFinal.setPositionInd(null);
            sendFinalMakeModelUpdateRequest(makeModelDetails);
        } else if (isDeleted) {
            List<MakeModelDetails> makeModelDetails = new ArrayList<>();
            MakeModelDetails makeModelFinal = new MakeModelDetails();
            makeModelFinal.setCarClassCode("");
            makeModelFinal.setCarClassDescription("");
            makeModelFinal.setMakeModelCode("");
            makeModelFinal.setPositionInd(null);
            makeModelDetails.add(makeModelFinal);
            sendFinalMakeModelUpdateRequest(makeModelDetails);
        }
    }

    /**
     * Wraps the list in the travel preferences of an otherwise empty Customer, so the update
     * carries only the vehicle.
     */
    private void sendFinalMakeModelUpdateRequest(List<MakeModelDetails> makeModelDetails) {
        TravelPreferences preferences = new TravelPreferences();
        preferences.setMakeModelDetails(makeModelDetails);
        Customer customer = new Customer();
        customer.setTravelPreferences(preferences);
        callProfileUpdateService(customer, ProfileUpdateService.UpdateType.UPDATE_MAKE_MODELS);
    }

    @Override
    public void onCancelRequest() {
        cancelRequest();
    }

    @Override
    public void onSuccessResponse(Object successResponseObject) {
        mEditPrefsInfoView.dismissProgress();
        if (successResponseObject != null) {
            if (successResponseObject instanceof MakeModelResponse) {
                setMakeModelAdapter((MakeModelResponse) successResponseObject);
            } else if (successResponseObject instanceof AuthenticationResponse) {
                Customer customerObject = ((AuthenticationResponse) successResponseObject).getCustomer();
                if (customerObject != null)
                    parseCustomerResponseData(customerObject);
                // Runs after parseCustomerResponseData has called finish, so the success events
                // are still sent as the screen closes.
                checkUpdateType();
            }

        }
    }

    /**
     * Success analytics are sent for add-on and vehicle updates.
     */
    private void checkUpdateType() {
        if (updateType == ProfileUpdateService.UpdateType.UPDATE_ADDONS)
            trackSuccessCoverageUpdate();
        else if (updateType == ProfileUpdateService.UpdateType.UPDATE_MAKE_MODELS)
            GATracker.accountGATracking("Success_AccountManagement_MakeModel");
    }

    /**
     * A non-empty list replaces the model adapter, shows the model card and enables Save, and then
     * selects the stored favourite's make-model code. An empty or missing list falls back to the
     * placeholder, which disables Save.
     */
    private void setMakeModelAdapter(MakeModelResponse makeModelResponse) {
        List<MakeModelDetails> mModelDetailsList = makeModelResponse.getMakeModelDetails();
        if (mModelDetailsList != null && !mModelDetailsList.isEmpty()) {
            mBtnSave.setEnabled(true);
            mCVModel.setVisibility(View.VISIBLE);
            mModelAdapter = new MakeModelAdapter(mEditPrefsInfoActivity, R.layout.view_spinner_row, mModelDetailsList);
            mSpModel.setAdapter(mModelAdapter);
            if (!TextUtils.isEmpty(mMakeModelCode))
                for (int i = 0; i < mSpModel.getCount(); i++) {
                    if (mModelDetailsList.get(i).getMakeModelCode().equals(mMakeModelCode) &&
                            mSpModel.getItemAtPosition(i).equals(mModelDetailsList.get(i)))
                        mSpModel.setSelection(i);
                }
        } else
            setModelSelectAdapter();
    }

    /**
     * Puts a one-entry "Select" list on the model spinner, selects that entry and disables Save.
     */
    private void setModelSelectAdapter() {
        List<String> modelList = new ArrayList<>();
        modelList.add("Select");
        SpinnerDataAdapter modelAdapter = new SpinnerDataAdapter(mEditPrefsInfoActivity, R.layout.view_spinner_row, modelList);
        mSpModel.setAdapter(modelAdapter);
        mSpModel.setSelection(0);
        mBtnSave.setEnabled(false);
    }

    /**
     * Sends the partial customer together with the membership id and last name, and the update
     * type names the section that changes. When offline, nothing is sent and the screen stays
     * open.
     */
    private void callProfileUpdateService(Customer customer, ProfileUpdateService.UpdateType pUpdateType) {
        if (mEditPrefsInfoActivity.isNetworkAvailable() && customer != null) {
            mEditPrefsInfoView.showProgress(false, this);
            ProfileRequest profileRequest = new ProfileRequest(customer);
            startRequest(new ProfileUpdateService(profileRequest, AppUtil.getMembershipId(), AppUtil.getLastName(), this, pUpdateType));
        }
    }

    /**
     * Merges the returned section into the cached profile according to updateType, then always
     * finishes the activity. Coverage and add-on results replace those lists on the singleton
     * profile when it holds a customer.
     */
    private void parseCustomerResponseData(Customer customer) {
        switch (updateType) {
            case UPDATE_MAKE_MODELS:
                if (customer != null && customer.getTravelPreferences() != null)
                    parseMakeModelResponse(customer);
                break;
            case UPDATE_LOCATIONS:
                parseLocationResponse(customer);
                break;
            case UPDATE_COVERAGES:
                if (CustomerProfileData.getInstance().getCustomer() != null) {
                    CustomerProfileData.getInstance().getCustomer().setCoverages(customer.getCoverages());
                }
                break;
            case UPDATE_ADDONS:
                if (CustomerProfileData.getInstance().getCustomer() != null)
                    CustomerProfileData.getInstance().getCustomer().setProducts(customer.getProducts());
                break;
        }

        mEditPrefsInfoActivity.finish();
    }

    /**
     * Requires travel preferences on the local customer and otherwise returns without changes.
     * When the response holds a favourite location, it caches the location picked on this screen
     * and replaces the singleton's travel preferences. Otherwise it clears the cache entry and the
     * local favourite.
     */
    private void parseLocationResponse(Customer customer) {
        TravelPreferences travelPreferences = null;
        if (mCustomerData != null && mCustomerData.getTravelPreferences() != null)
            travelPreferences = mCustomerData.getTravelPreferences();
        if (travelPreferences == null)
            return;
        if (customer.getTravelPreferences() != null && customer.getTravelPreferences().getFavouriteLocation() != null) {
            PreferenceManager.putObject("FavoriteLocation", locationDetails);
            if (CustomerProfileData.getInstance().getCustomer() != null)
                CustomerProfileData.getInstance().getCustomer().setTravelPreferences(customer.getTravelPreferences());
        } else {
            PreferenceManager.removeValue("FavoriteLocation");
            travelPreferences.setFavouriteLocation(null);
        }
    }

    /**
     * Creates local travel preferences when they are missing. Each returned entry that has a
     * make-model code is given the picked model's description and make code, and the returned list
     * is then cached and stored locally. An empty or missing list instead clears the cache and the
     * delete flag.
     */
    private void parseMakeModelResponse(Customer customer) {
        TravelPreferences travelPreferences = customer.getTravelPreferences();
        List<MakeModelDetails> mMakeModelDetails = travelPreferences.getMakeModelDetails();
        if (mCustomerData.getTravelPreferences() == null)
            mCustomerData.setTravelPreferences(new TravelPreferences());
        if (mMakeModelDetails != null && !mMakeModelDetails.isEmpty()) {
            for (MakeModelDetails makeModelDetails : mMakeModelDetails) {
                if (!TextUtils.isEmpty(makeModelDetails.getMakeModelCode())) {
                    makeModelDetails.setMakeModelDescription(mSelectedMakeModel.getMakeModelDescription());
                    makeModelDetails.setMakeCode(mSelectedMakeModel.getMakeCode());
                    PreferenceManager.putObject("MakeModelDetails", mMakeModelDetails);
                    mCustomerData.getTravelPreferences().setMakeModelDetails(mMakeModelDetails);
                }
            }
        } else {
            isDeleted = false;
            PreferenceManager.removeValue("MakeModelDetails");
            mCustomerData.getTravelPreferences().setMakeModelDetails(mMakeModelDetails);
        }
    }

    /**
     * Finishes the activity when both codes are non-empty and equal ignoring case. Otherwise it
     * leaves the caller to send the update; since it returns nothing, the caller checks
     * isFinishing.
     */
    private void isLocationDataChanged(LocationDetails locationDetails, LocationDetails pSelectedLocation) {
        if (!TextUtils.isEmpty(locationDetails.getCode()) && !TextUtils.isEmpty(pSelectedLocation.getCode())) {
            if (locationDetails.getCode().equalsIgnoreCase(pSelectedLocation.getCode()))
                mEditPrefsInfoActivity.finish();
        }
    }

    /**
     * Sends one success event for each reported add-on that has an opt-in value, and skips entries
     * whose opt-in is null.
     */
    private void trackSuccessCoverageUpdate() {
        if (!UIUtil.isEmptyList(mProductList)) {
            for (Insurance insuranceObj : mProductList) {
                if (insuranceObj.getOptedInProfile() != null) {
                    trackAddonGASuccess(insuranceObj.getCode(), insuranceObj.getOptedInProfile());
                }
            }
        }
    }

    /**
     * Method to track coverages and Auxillary
     * success journey
     */
    private void trackAddonGASuccess(String productCode, Boolean optedInProfile) {
        // A code not handled below leaves GAString empty, and that empty name is still passed to
        // accountGATracking. A null opt-in counts as a decline in every case.
        String GAString = "";
        switch (productCode) {
            case "GPS":
                if (Boolean.TRUE.equals(optedInProfile))
                    GAString = "Success_AccountManagement_TravelPreferences_GPS_Accept";
                else
                    GAString = "Success_AccountManagement_TravelPreferences_GPS_Decline";
                break;
            case "ICW":
                if (Boolean.TRUE.equals(optedInProfile))
                    GAString = "Success_AccountManagement_TravelPreferences_WFI_Accepted";
                else
                    GAString = "Success_AccountManagement_TravelPreferences_WFI_Decline";
                break;
            case "CSS":
                if (Boolean.TRUE.equals(optedInProfile))
                    GAString = "Success_AccountManagement_TravelPreferences_CSS_Accept";
                else
                    GAString = "Success_AccountManagement_TravelPreferences_CSS_Decline";
                break;
            case "GSO":
                if (Boolean.TRUE.equals(optedInProfile))
                    GAString = "Success_AccountManagement_TravelPreferences_GSO_Accept";
                else
                    GAString = "Success_AccountManagement_TravelPreferences_GSO_Decline";
                break;
            case "RSN":
                if (Boolean.TRUE.equals(optedInProfile))
                    GAString = "Success_AccountManagement_TravelPreferences_RSN_Accept";
                else
                    GAString = "Success_AccountManagement_TravelPreferences_RSN_Decline";
                break;
            case "XMR":
                if (Boolean.TRUE.equals(optedInProfile))
                    GAString = "Success_AccountManagement_TravelPreferences_XMR_Accept";
                else
                    GAString = "Success_AccountManagement_TravelPreferences_XMR_Decline";
                break;
        }
        GATracker.accountGATracking(GAString);
    }
}
