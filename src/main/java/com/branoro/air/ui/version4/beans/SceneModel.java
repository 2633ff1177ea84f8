package com.branoro.air.ui.version4.beans;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A scene of the scenario API: id, name and its devices. isAdd marks the "add" tile of the list.
 */
public class SceneModel implements Serializable {
    private static final long serialVersionUID = 1L;

    public String scenarioId;
    public String scenarioName;
    public List<DeviceModel> deviceList = new ArrayList<>();
    @JSONField(serialize = false)
    public boolean isAdd;

    public SceneModel() {
    }

    public SceneModel(boolean isAdd) {
        this.isAdd = isAdd;
    }
}
