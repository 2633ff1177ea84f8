// Stand-in for the IoT SDK's helper that hands out its managers.
package com.branoro.api;

import com.branoro.iot.sdk.openapi.MSmartSDK;
import com.branoro.iot.sdk.openapi.MSmartUserDeviceManager;
import com.branoro.iot.sdk.openapi.MSmartUserManager;

public class MSmartSDKHelper {
    public static MSmartUserManager getUserManager() {
        return (MSmartUserManager) MSmartSDK.getInstance().getSDKManager("userManager");
    }

    public static MSmartUserDeviceManager getUserDeviceManager() {
        return (MSmartUserDeviceManager) MSmartSDK.getInstance().getSDKManager("deviceManager");
    }
}
