package com.ralmelio.pingdaumodule;

import com.google.gson.annotations.SerializedName;

public class ParamsPingDau {

    /**
     * The field is android_id but the JSON key stays "gaid"; renaming the field does not change
     * the key.
     */
    @SerializedName(value = "gaid")
    private String android_id;

    @SerializedName(value = "app_id")
    private String app_id;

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

    public ParamsPingDau(String android_id, String app_id, String versionName, String device_brand, String operator,
                         String os_version, String start_version) {
        this.android_id = android_id;
        this.app_id = app_id;
        this.versionName = versionName;
        this.device_brand = device_brand;
        this.operator = operator;
        this.os_version = os_version;
        this.start_version= start_version;
    }
}
