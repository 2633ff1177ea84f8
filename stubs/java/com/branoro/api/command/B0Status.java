// Stand-in for the IoT SDK's B0 property bean (kept on a Device; nothing fills it in this app).
package com.branoro.api.command;

import com.branoro.bean.base.DeviceBean;

public class B0Status extends DeviceBean {
}
