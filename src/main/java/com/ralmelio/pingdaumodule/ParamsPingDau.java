/*
 * Holds the seven device and app values for one ping. The constructor sets each field once, and
 * only Gson reads them, serializing each field under its SerializedName key into the JSON that is
 * sent as a query parameter.
 */
package com.ralmelio.pingdaumodule;

import com.google.gson.annotations.SerializedName;

public class ParamsPingDau {

    @SerializedName(value = "gaid")
    private String gaid;

    @SerializedName(value = "app_id")
    private String app_id;

    /**
     * Serialized as app_version, so the JSON key differs from the field name; operator below
     * likewise becomes sim_operator.
     */
    @SerializedName(value = "app_version")
    private String versionName;

    @SerializedName(value = "device_brand")
    private String device_brand;

    @SerializedName(value = "sim_operator")
    private String operator;

    @SerializedName(value = "os_version")
    private String os_version;

    @SerializedName(value = "start_version")
    private String start_version;

    public ParamsPingDau(String gaid, String app_id, String versionName, String device_brand, String operator,
                         String os_version, String start_version) {
        this.gaid = gaid;
        this.app_id = app_id;
        this.versionName = versionName;
        this.device_brand = device_brand;
        this.operator = operator;
        this.os_version = os_version;
        this.start_version= start_version;
    }
}
