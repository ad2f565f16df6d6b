/*
 * Maps a JSON payload, read with Gson through the @SerializedName keys, into a list of environment
 * URLs, a list of services with check flags, and an optional nested object of the same type. Only
 * checked can be changed after parsing.
 */
package com.eldetec.main.views.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ServiceData {

    @SerializedName("environmentList")
    private List<EnvironmentList> environmentList;

    @SerializedName("serviceList")
    private List<ServiceList> serviceList;

    /**
     * Nested object of the same type, so a payload can wrap its lists one level down. It is null
     * when the key is missing.
     */
    @SerializedName("serviceData")
    private ServiceData serviceData;

    public List<EnvironmentList> getEnvironmentList() {
        return environmentList;
    }

    public List<ServiceList> getServiceList() {
        return serviceList;
    }

    public ServiceData getServiceData() {
        return serviceData;
    }

    public class EnvironmentList {

        @SerializedName("environmentUrl")
        private String environmentUrl;

        public String getEnvironmentUrl() {
            return environmentUrl;
        }
    }


    public class ServiceList {

        @SerializedName("service")
        private String service;

        @SerializedName("serviceKey")
        private String serviceKey;

        /**
         * The JSON key isChecked fills this field. As a boxed Boolean it stays null when the key
         * is absent, so getChecked can return null.
         */
        @SerializedName("isChecked")
        private Boolean checked;

        public String getService() {
            return service;
        }

        public String getServiceKey() {
            return serviceKey;
        }

        public Boolean getChecked() {
            return checked;
        }

        public void setChecked(Boolean checked) {
            this.checked = checked;
        }
    }
}
