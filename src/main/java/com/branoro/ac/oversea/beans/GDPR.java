/*
 * Plain holder of a user's privacy-consent fields, all of them strings with no defaults or
 * validation, so each stays null until it is set. Unlike the appliance beans, it does not
 * implement Serializable, so it cannot be put into a Bundle or an Intent extra as a Serializable.
 */
package com.branoro.ac.oversea.beans;

/**
 * Privacy consent record of a user: sent to /privacy/queryAgree and /privacy/agree, isAgree "1"
 * once agreed.
 */
public class GDPR {
    private String userName;
    private String appId;
    private String privacyVersion;
    /**
     * This is compared as text rather than as a boolean, so a reader must check for "1" instead of
     * parsing it.
     */
    private String isAgree;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPrivacyVersion() {
        return privacyVersion;
    }

    public void setPrivacyVersion(String privacyVersion) {
        this.privacyVersion = privacyVersion;
    }

    public String getIsAgree() {
        return isAgree;
    }

    public void setIsAgree(String isAgree) {
        this.isAgree = isAgree;
    }
}
