// Stand-in for the IoT SDK's signed-in user record.
package com.branoro.api.model;

import java.io.Serializable;

public class UserInfo implements Serializable {
    private final String id, email;
    private String nickName, profilePicUrl;

    public UserInfo(String id, String email, String nickName, String profilePicUrl) {
        this.id = id;
        this.email = email;
        this.nickName = nickName;
        this.profilePicUrl = profilePicUrl;
    }

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getProfilePicUrl() {
        return profilePicUrl;
    }

    public void setProfilePicUrl(String profilePicUrl) {
        this.profilePicUrl = profilePicUrl;
    }
}
