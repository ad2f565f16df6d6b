/*
 * Lets the user pick a backend environment and choose which services are mocked before the app
 * moves past the splash step. The environment and service lists come from a bundled mock JSON read
 * through MockUtil. Each choice is written to PreferenceManager as soon as it changes: the chosen
 * URL under "baseUrl", the all-services switch under "allServices", and each service's flag under
 * its own service key. The confirm button and the back key both end in loadNextScreen, which hands
 * control back to the splash presenter. setCallBack must be called before either can fire.
 */
package com.eldetec.budget.views.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eldetec.budget.presenter.BasePresenter;
import com.eldetec.budget.presenter.SplashPresenter;
import com.eldetec.budget.views.activities.BaseActivity;
import com.eldetec.main.database.PreferenceManager;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.MockUtil;
import com.eldetec.main.views.models.ServiceData;
import com.budget.androidapp.R;

import java.util.ArrayList;
import java.util.List;

public class MockEnvironmentDialog extends DialogFragment implements View.OnClickListener,
        DialogInterface.OnKeyListener, RadioGroup.OnCheckedChangeListener {

    private List<ServiceData.EnvironmentList> environmentList;
    private SplashPresenter mSplashPresenter;
    private Dialog mDialog;
    private ServiceListAdapter serviceListAdapter;
    private RecyclerView servicesList;

    /**
     * The callback must be a SplashPresenter, since it is cast without a check; the activity
     * argument is not stored.
     */
    public void setCallBack(BaseActivity aActivity, BasePresenter aCallback) {
        mSplashPresenter = (SplashPresenter) aCallback;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.view_environment_dialog, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view);

        // The mock response is read once here and feeds both the environment radio buttons and the
        // service list.
        ServiceData mockData = MockUtil.getMockResponse("mockdata/ServiceData.json", ServiceData.class);

        environmentList = getEnvironmentList(mockData);

        RadioGroup environment = view.findViewById(R.id.rg_environment);
        RadioButton env1 = environment.findViewById(R.id.rd_env1);
        RadioButton env2 = environment.findViewById(R.id.rd_env2);

        // When the list has entries it must hold at least two, because index 1 is read for the
        // second radio button.
        if (environmentList != null && !environmentList.isEmpty()) {
            String e1 = "Environment (" + environmentList.get(0).getEnvironmentUrl() + ")";
            String e2 = "Environment (" + environmentList.get(1).getEnvironmentUrl() + ")";
            env1.setText(e1);
            env2.setText(e2);

            // The saved URL picks the matching radio button, compared without case. If it is empty
            // or matches neither entry, a fixed default URL is saved and the first button is
            // checked.
            String base_url = PreferenceManager.getString("baseUrl");
            if (!TextUtils.isEmpty(base_url) && base_url.equalsIgnoreCase(environmentList.get(0).getEnvironmentUrl())) {
                env1.setChecked(true);
            } else if (!TextUtils.isEmpty(base_url) && base_url.equalsIgnoreCase(environmentList.get(1).getEnvironmentUrl())) {
                env2.setChecked(true);
            } else {
                PreferenceManager.putString("baseUrl", "https://api1.carhire.example/mobapi/");
                env1.setChecked(true);
            }
        }

        // The listener is attached only after the initial check above, so restoring the selection
        // does not write "baseUrl" again.
        environment.setOnCheckedChangeListener(this);

        servicesList = view.findViewById(R.id.rv_services);
        servicesList.setLayoutManager(new LinearLayoutManager(getActivity()));
        CheckBox chkAll = view.findViewById(R.id.chkbx_all_service);

        // The checkbox is set before its listener is attached, so restoring it does not write the
        // preference again or call the mock helpers twice.
        boolean allServices = PreferenceManager.getBoolean("allServices", false);
        chkAll.setChecked(allServices);
        // The adapter must exist before mockWithAll or mockWithSingle runs, since both use it.
        serviceListAdapter = new ServiceListAdapter(getActivity(), getUpdatedServiceList(mockData));
        if (allServices) {
            mockWithAll();
        } else {
            mockWithSingle();
        }

        // Toggling stores the new state and switches mode at once, and sets a yes/no content
        // description for accessibility.
        chkAll.setOnCheckedChangeListener((buttonView, isChecked) -> {
            buttonView.setContentDescription(AppUtil.getAppResources().getString(isChecked ? R.string.txt_yes : R.string.txt_no));
            PreferenceManager.putBoolean("allServices", isChecked);
            if (isChecked) {
                mockWithAll();
            } else {
                mockWithSingle();
            }
        });

        Button button = view.findViewById(R.id.btn_confirm);
        button.setOnClickListener(this);

        mDialog = builder.create();
        mDialog.setOnKeyListener(this);
        return mDialog;
    }

    /**
     * In all-services mode the per-service list is hidden. The adapter is still refreshed and
     * attached, so the list is ready when single mode shows it again.
     */
    private void mockWithAll() {
        MockUtil.mockAllService();
        serviceListAdapter.notifyDataSetChanged();
        servicesList.setAdapter(serviceListAdapter);
        servicesList.setVisibility(View.GONE);
    }

    /**
     * Single mode calls MockUtil.clearMockPreferences and shows the list so that services can be
     * ticked one at a time.
     */
    private void mockWithSingle() {
        MockUtil.clearMockPreferences();
        serviceListAdapter.notifyDataSetChanged();
        servicesList.setAdapter(serviceListAdapter);
        servicesList.setVisibility(View.VISIBLE);
    }

    private List<ServiceData.EnvironmentList> getEnvironmentList(ServiceData mockData) {
        return mockData.getServiceData().getEnvironmentList();
    }

    /**
     * Returns an empty list when there is no mock data. Otherwise each service object is updated
     * in place with the flag stored under its service key, defaulting to false, and the same
     * objects are what the adapter binds.
     */
    private List<ServiceData.ServiceList> getUpdatedServiceList(ServiceData mockData) {
        List<ServiceData.ServiceList> updatedList = new ArrayList<>();
        if (mockData == null) {
            return updatedList;
        }
        List<ServiceData.ServiceList> mockList = mockData.getServiceData().getServiceList();
        boolean isChecked;
        for (ServiceData.ServiceList list : mockList) {
            isChecked = PreferenceManager.getBoolean(list.getServiceKey(), false);
            list.setChecked(isChecked);
            updatedList.add(list);
        }
        return updatedList;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                loadNextScreen();
                break;

            default:
                break;
        }
    }

    /**
     * Tells the splash presenter to continue, then dismisses the dialog built in onCreateDialog.
     */
    private void loadNextScreen() {
        mSplashPresenter.onAfterSplash();
        mDialog.dismiss();
    }

    /**
     * Back is consumed on both key down and key up, but loadNextScreen runs only on up, so one
     * press continues exactly once. Pressing back never just closes the dialog.
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                loadNextScreen();
            }
            return true;
        }
        return false;
    }

    /**
     * The radio ids map to list entries 0 and 1, matching the labels set in onCreateDialog.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        switch (i) {
            case R.id.rd_env1:
                PreferenceManager.putString("baseUrl", environmentList.get(0).getEnvironmentUrl());
                break;
            case R.id.rd_env2:
                PreferenceManager.putString("baseUrl", environmentList.get(1).getEnvironmentUrl());
                break;
            default:
                break;
        }
    }

    class ServiceListAdapter extends RecyclerView.Adapter<ServiceListAdapter.ServiceListViewHolder> {

        private Context context;
        private List<ServiceData.ServiceList> serviceDataList;

        ServiceListAdapter(Context context, List<ServiceData.ServiceList> mockServiceData) {
            this.context = context;
            serviceDataList = mockServiceData;
        }

        @Override
        public ServiceListAdapter.ServiceListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.view_environment_row, parent, false);
            return new ServiceListViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ServiceListAdapter.ServiceListViewHolder holder, int position) {
            holder.setData(serviceDataList.get(position));
        }

        @Override
        public int getItemCount() {
            return serviceDataList.size();
        }

        class ServiceListViewHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener {

            private CheckBox serviceChkBx;
            private TextView service, serviceName;

            ServiceListViewHolder(View itemView) {
                super(itemView);
                service = itemView.findViewById(R.id.tv_service);
                serviceName = itemView.findViewById(R.id.tv_service_name);
                serviceChkBx = itemView.findViewById(R.id.chkbx_service);
                serviceChkBx.setOnCheckedChangeListener(this);
            }

            /**
             * The tag is set before setChecked because setChecked can fire the listener, which
             * reads the tag. A recycled holder therefore always updates the item it now shows.
             */
            void setData(ServiceData.ServiceList aServiceList) {
                service.setText(aServiceList.getService());
                serviceName.setText(aServiceList.getServiceKey());
                serviceChkBx.setTag(aServiceList);
                serviceChkBx.setChecked(aServiceList.getChecked());
            }

            /**
             * Updates both the bound item and its preference, so the state survives rebinding and
             * a later dialog.
             */
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                buttonView.setContentDescription(AppUtil.getAppResources().getString(isChecked ? R.string.txt_yes : R.string.txt_no));
                ServiceData.ServiceList serviceList = (ServiceData.ServiceList) buttonView.getTag();
                serviceList.setChecked(isChecked);
                PreferenceManager.putBoolean(serviceList.getServiceKey(), isChecked);
            }
        }
    }
}
