// Stand-in for the IoT cloud behind the SDK: one account, its appliances, appliances waiting in AP mode,
// the home router they can join, and the base-server API (scenarios, privacy consent, express, DM and
// firmware records, geofence settings). Seeded from the classpath resource cloud.json.
package com.branoro.iot.sdk.cloud;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.branoro.api.model.ApplianceInfo;
import com.branoro.api.model.UserInfo;
import com.branoro.bean.base.DeviceBean;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

public class Cloud {
    private static final String SCENARIO = "/scenario/oversea/app/scenario/";
    private final JSONObject account, router, latestFirmware;
    private final List<Appliance> appliances = new ArrayList<>();
    private final List<JSONObject> apMode = new ArrayList<>();
    private final Map<String, JSONObject> scenes = new LinkedHashMap<>(), dm = new HashMap<>();
    private final Map<String, String> privacy = new HashMap<>();
    private int lastId;

    public Cloud() {
        JSONObject seed = JSON.parseObject(new Scanner(Cloud.class.getClassLoader().getResourceAsStream("cloud.json"), "UTF-8").useDelimiter("\\A").next());
        account = seed.getJSONObject("account");
        router = seed.getJSONObject("router");
        latestFirmware = seed.getJSONObject("latestFirmware");
        for (Object o : seed.getJSONArray("appliances")) {
            JSONObject j = (JSONObject) o;
            appliances.add(new Appliance(j.getString("id"), j.getString("name"), j));
            lastId = Math.max(lastId, j.getIntValue("id"));
        }
        for (Object o : seed.getJSONArray("apMode")) {
            apMode.add((JSONObject) o);
        }
        for (Object o : seed.getJSONArray("scenes")) {
            JSONObject s = (JSONObject) o;
            scenes.put(s.getString("scenarioId"), s);
            lastId = Math.max(lastId, s.getIntValue("scenarioId"));
        }
    }

    public static MSmartErrorMessage error(int code, String message) {
        return new MSmartErrorMessage(code, code, message);
    }

    public synchronized UserInfo login(String email, String password) throws MSmartErrorMessage {
        if (!account.getString("email").equalsIgnoreCase(email) || !account.getString("password").equals(password)) {
            throw error(3102, "The e-mail or the password is not right");
        }
        return profile();
    }

    public synchronized UserInfo profile() {
        return new UserInfo(account.getString("id"), account.getString("email"), account.getString("nickName"), account.getString("profilePicUrl"));
    }

    public synchronized void setProfile(String key, String value) {
        account.put(key, value);
    }

    public synchronized List<ApplianceInfo> appliances() {
        List<ApplianceInfo> list = new ArrayList<>();
        for (Appliance a : appliances) {
            list.add(a.info());
        }
        return list;
    }

    private Appliance appliance(String id) throws MSmartErrorMessage {
        for (Appliance a : appliances) {
            if (a.id.equals(id) || a.sn.equals(id)) {
                return a;
            }
        }
        throw error(1305, "The appliance is not in this account");
    }

    public synchronized void delete(String id) throws MSmartErrorMessage {
        appliances.remove(appliance(id));
        dm.remove(id);
    }

    public synchronized void rename(String id, String name) throws MSmartErrorMessage {
        if (name == null || name.trim().isEmpty()) {
            throw error(1307, "The name is empty");
        }
        appliance(id).name = name.trim();
    }

    /** Relays a body to the appliance with this SN and returns its answer. */
    public byte[] send(String sn, byte[] body) throws MSmartErrorMessage {
        Appliance a;
        synchronized (this) {
            a = appliance(sn);
        }
        if (!a.online) {
            throw error(1306, "The appliance is offline");
        }
        byte[] answer = a.handle(body);
        if (answer == null) {
            throw error(1310, "The appliance did not answer");
        }
        return answer;
    }

    public synchronized JSONObject apDevice(String ssid) {
        for (JSONObject ap : apMode) {
            if (ap.getString("ssid").equalsIgnoreCase(ssid == null ? "" : ssid.replace("\"", ""))) {
                return ap;
            }
        }
        return null;
    }

    public synchronized boolean isRouter(String ssid) {
        return router.getString("ssid").equals(ssid);
    }

    public synchronized boolean isRouterPassword(String password) {
        return router.getString("password").equals(password);
    }

    /** The appliance leaves AP mode and joins the account. */
    public synchronized ApplianceInfo bind(JSONObject ap, String name) {
        apMode.remove(ap);
        Appliance a = new Appliance(String.valueOf(++lastId), name == null || name.isEmpty() ? ap.getString("ssid") : name, ap);
        appliances.add(a);
        return a.info();
    }

    /** The base-server API: {"errCode":"0","msg":"OK","result":...} or an error code and text. */
    public synchronized String api(String path, JSONObject p) {
        JSONObject reply = new JSONObject();
        try {
            reply.put("result", call(path, p));
            reply.put("errCode", "0");
            reply.put("msg", "OK");
        } catch (MSmartErrorMessage e) {
            reply.put("errCode", String.valueOf(e.errorCode));
            reply.put("msg", e.errorMessage);
        }
        return reply.toJSONString();
    }

    private Object call(String path, JSONObject p) throws MSmartErrorMessage {
        String id = p.getString("applianceId");
        JSONObject r = new JSONObject();
        switch (path) {
            case SCENARIO + "list":
                JSONArray list = new JSONArray();
                for (JSONObject s : scenes.values()) {
                    JSONObject c = s.clone();
                    JSONArray devices = new JSONArray();
                    for (Object o : s.getJSONArray("deviceList")) {
                        JSONObject d = ((JSONObject) o).clone();
                        for (Appliance a : appliances) {
                            if (a.id.equals(d.getString("applianceId"))) {
                                devices.add(d);
                                d.put("applianceName", a.name);
                            }
                        }
                    }
                    c.put("deviceList", devices);
                    list.add(c);
                }
                return list;
            case SCENARIO + "create":
                checkName(p.getString("scenarioName"), null);
                r.put("scenarioId", String.valueOf(++lastId));
                r.put("scenarioName", p.getString("scenarioName"));
                r.put("deviceList", p.containsKey("deviceList") ? p.getJSONArray("deviceList") : new JSONArray());
                scenes.put(r.getString("scenarioId"), r);
                return r;
            case SCENARIO + "update":
                JSONObject scene = scene(p);
                if (p.containsKey("scenarioName")) {
                    checkName(p.getString("scenarioName"), scene);
                    scene.put("scenarioName", p.getString("scenarioName"));
                }
                if (p.containsKey("deviceList")) {
                    scene.put("deviceList", p.getJSONArray("deviceList"));
                }
                return scene;
            case SCENARIO + "delete":
                scenes.remove(scene(p).getString("scenarioId"));
                return null;
            case SCENARIO + "action":
                JSONArray results = new JSONArray();
                for (Object o : scene(p).getJSONArray("deviceList")) {
                    results.add(run(((JSONObject) o).clone()));
                }
                return results;
            case "/privacy/agree":
                privacy.put(p.getString("userName"), p.getString("privacyVersion"));
                // then answers as queryAgree does
            case "/privacy/queryAgree":
                r.put("userName", p.getString("userName"));
                r.put("privacyVersion", p.getString("privacyVersion"));
                r.put("isAgree", p.getString("privacyVersion") != null && p.getString("privacyVersion").equals(privacy.get(p.getString("userName"))) ? "1" : "0");
                return r;
            case "/appliance/express/get":
                return appliance(id).seed.getJSONObject("express");
            case "/appliance/dm/get":
                appliance(id);
                return dm.get(id);
            case "/appliance/dm/update":
                appliance(id);
                dm.put(id, p);
                return null;
            case "/appliance/dm/waterLevel":
                Appliance a = appliance(id);
                if (!a.online) {
                    throw error(1306, "The appliance is offline");
                }
                r.put("applianceId", id);
                r.put("waterLevel", a.water());
                return r;
            case "/appliance/firmware/get":
                Appliance f = appliance(id);
                String latest = latestFirmware.getString(f.type);
                r.put("applianceId", id);
                r.put("status", latest != null && !latest.equals(f.firmware) ? 1 : 0);
                return r;
            case "/lbs/queryConfig":
                return appliance(id).seed.getJSONObject("lbs");
        }
        throw error(404, "Unknown path " + path);
    }

    private JSONObject scene(JSONObject p) throws MSmartErrorMessage {
        JSONObject s = scenes.get(p.getString("scenarioId"));
        if (s == null) {
            throw error(8404, "The scenario does not exist");
        }
        return s;
    }

    private void checkName(String name, JSONObject self) throws MSmartErrorMessage {
        if (name == null || name.trim().isEmpty()) {
            throw error(8401, "The scenario name is empty");
        }
        for (JSONObject s : scenes.values()) {
            if (s != self && name.equals(s.getString("scenarioName"))) {
                throw error(8403, "The scenario name exists already");
            }
        }
    }

    /** Sends a scene device's command to its appliance; errorCode "0" when the appliance took it. */
    private JSONObject run(JSONObject d) {
        JSONObject cmd = d.getJSONObject("cmd");
        int on = cmd.getIntValue("run"), mode = cmd.getIntValue("mode"), set = cmd.getIntValue("tempSet"), wind = cmd.getIntValue("wind");
        byte[] body = DeviceBean.control(on, on == 1 && mode > 0 ? mode : -1, on == 1 && set > 0 ? set : -1, -1, on == 1 && wind > 0 ? wind : -1);
        try {
            send(d.getString("applianceId"), body);
            d.put("errorCode", "0");
        } catch (MSmartErrorMessage e) {
            d.put("errorCode", String.valueOf(e.errorCode));
        }
        return d;
    }
}
