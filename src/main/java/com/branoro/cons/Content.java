package com.branoro.cons;

import com.branoro.air.ui.config.fragment.DataBase;
import com.branoro.air.ui.config.fragment.DeviceConfigBean;
import com.branoro.air.ui.version4.beans.AccessTokenBean;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.api.model.ApplianceInfo;
import com.branoro.api.model.UserInfo;
import com.branoro.bean.command.CmdB5;

/**
 * App-wide state shared between screens.
 */
public class Content {
    /** Signed-in user, set by the login screen. */
    public static UserInfo userInfo;
    /** The add-device flow's settings: the same object as DataBase's config bean. */
    public static DeviceConfigBean mNetBean = DataBase.getInstance().getDeviceConfigBean();
    /** Router SSID of the add-device flow, and whether the phone's Wi-Fi is 5 GHz. */
    public static String FAMiLY_SSID;
    public static boolean isFamilyId5G;
    /** Device opened last from the list, and its capabilities. */
    public static ApplianceInfo currDevice;
    public static Device mCurrentDevice;
    public static CmdB5 currFuncs;
    public static CmdB5 funcs;
    /** Weather: token, location "longitude,latitude" and language. */
    public static String AccessToken;
    public static AccessTokenBean accessTokenBean;
    public static String longitudeAndLatitude;
    public static String language;
}
