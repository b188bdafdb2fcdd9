/* Stand-in for the base-net library's DeviceInfoCollector: the device ids sent with each request. Apps can no
 * longer read the IMEI, so both ids are the ANDROID_ID, or "" when there is none; never null. */
package com.base.net;

import android.content.Context;
import android.provider.Settings;

public class DeviceInfoCollector {

    private static DeviceInfoCollector instance;

    private final String androidId;

    private DeviceInfoCollector(Context context) {
        String id = null;
        try {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            // no id to be had.
        }
        androidId = id == null ? "" : id;
    }

    public static synchronized DeviceInfoCollector getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceInfoCollector(context);
        }
        return instance;
    }

    public String getImei() {
        return androidId;
    }

    public String getAid() {
        return androidId;
    }
}
