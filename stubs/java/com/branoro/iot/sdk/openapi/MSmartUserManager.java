// Stand-in for the IoT SDK's user manager: sign-in and out, the signed-in user, profile changes and the
// profile photo upload (the file is stored in the app's files folder and answered as a file:// URL).
package com.branoro.iot.sdk.openapi;

import android.net.Uri;
import android.os.Bundle;

import com.branoro.api.model.UserInfo;
import com.branoro.iot.sdk.cloud.Cloud;
import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class MSmartUserManager {
    private final MSmartSDK sdk;

    MSmartUserManager(MSmartSDK sdk) {
        this.sdk = sdk;
    }

    public void login(final String email, final String password, MSmartDataCallback<UserInfo> callback) {
        sdk.async(false, () -> sdk.user = sdk.cloud.login(email, password), callback);
    }

    public void logout(MSmartCallback callback) {
        sdk.async(false, () -> sdk.user = null, MSmartSDK.wrap(callback));
    }

    public boolean isLogin() {
        return sdk.user != null;
    }

    public UserInfo getUserInfo() {
        return sdk.user;
    }

    /** Only the nick name is kept; a name the cloud refuses fails with sub-code 9999. */
    public void modifyUserInfo(final String nickName, final boolean modifyNickName, String mobile, String address, String signature, String age, MSmartCallback callback) {
        sdk.async(true, () -> {
            if (modifyNickName) {
                if (nickName == null || nickName.trim().isEmpty() || nickName.length() > 32 || nickName.matches(".*[<>&\"'\\\\].*")) {
                    throw Cloud.error(9999, "The user name is not allowed");
                }
                sdk.cloud.setProfile("nickName", nickName);
            }
            return sdk.user = sdk.cloud.profile();
        }, MSmartSDK.wrap(callback));
    }

    /** Answers a Bundle with "profilePicUrl". */
    public void uploadUserProfilePhoto(final String path, MSmartDataCallback<Bundle> callback) {
        sdk.async(true, () -> {
            File dir = new File(sdk.context.getFilesDir(), "cloud");
            dir.mkdirs();
            File stored = new File(dir, sdk.user.getId() + "_" + System.currentTimeMillis() + ".jpg");
            Files.copy(new File(path).toPath(), stored.toPath(), StandardCopyOption.REPLACE_EXISTING);
            String url = Uri.fromFile(stored).toString();
            sdk.cloud.setProfile("profilePicUrl", url);
            sdk.user = sdk.cloud.profile();
            Bundle bundle = new Bundle();
            bundle.putString("profilePicUrl", url);
            return bundle;
        }, callback);
    }
}
