// Stand-in for the voice-assistant SDK's entry point: keeps the user, family and city that the
// chat screen works for.
package com.branoro.ac.meisdk.common;

import com.branoro.ac.meisdk.model.FamilyBean;
import com.branoro.ac.meisdk.model.UserBean;

public class MideaMeiSDK {
    private static final MideaMeiSDK INSTANCE = new MideaMeiSDK();
    private UserBean mUser;
    private FamilyBean mFamily;
    private String mCity;

    public static MideaMeiSDK getInstance() {
        return INSTANCE;
    }

    public void setupWithUserInfo(UserBean user, FamilyBean family, String city) {
        mUser = user;
        mFamily = family;
        mCity = city;
    }

    public UserBean getUser() {
        return mUser;
    }

    public FamilyBean getFamily() {
        return mFamily;
    }

    public String getCity() {
        return mCity;
    }
}
