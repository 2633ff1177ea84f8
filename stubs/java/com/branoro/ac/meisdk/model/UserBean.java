// Stand-in for the voice-assistant SDK's user record.
package com.branoro.ac.meisdk.model;

public class UserBean {
    private String userId;
    private String userPicUrl;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserPicUrl(String userPicUrl) {
        this.userPicUrl = userPicUrl;
    }
}
