// Stand-in for the IoT SDK's business layer: the air-conditioner function type a user picks when the
// capabilities cannot be read, kept per appliance in MideaSharePreference.
package com.branoro.api;

import com.branoro.api.model.ApplianceInfo;
import com.branoro.api.shareperference.MideaSharePreference;
import com.branoro.bean.command.CmdB5;

public class BusinessApi {
    private static final BusinessApi INSTANCE = new BusinessApi();

    public static BusinessApi getInstance() {
        return INSTANCE;
    }

    /** function: 0 cool only, 1 cool and heat, 2 heat only, 3 cool and fan. */
    public CmdB5 setFunctions(ApplianceInfo info, int function, MideaSharePreference preference) {
        preference.put(info.getApplianceId(), "functions", function);
        return functions(function);
    }

    /** The stored choice, or null when none was made. */
    public CmdB5 getFunctions(ApplianceInfo info, MideaSharePreference preference) {
        int function = preference.get(info.getApplianceId(), "functions", -1);
        return function < 0 ? null : functions(function);
    }

    private static CmdB5 functions(int f) {
        CmdB5 b = new CmdB5();
        b.hasCoolMode = f != 2;
        b.hasHeatMode = f == 1 || f == 2;
        b.hasAutoMode = f == 1;
        b.hasDryMode = f <= 1;
        b.hasFanMode = true;
        return b;
    }
}
