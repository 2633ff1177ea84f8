/*
 * Lets the signed-in user view and edit a profile: nickname, photo, password link and sign-out.
 * The nickname is saved through modifyUserInfo and the photo through uploadUserProfilePhoto, both
 * on the manager fetched in loadData. A photo from the camera or gallery comes back in
 * onActivityResult, is rotation-corrected into a file under the app's external files directory,
 * then uploaded. Each successful save sets mHasChange. After that, leaving through the top-left
 * arrow or the back key reopens HomeActivity with index_page "2" before finishing.
 */
package com.branoro.air.ui.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.branoro.air.ui.R;
import com.branoro.air.ui.tools.ActionSheetDialog;
import com.branoro.air.ui.tools.ImageLoaderUtils;
import com.branoro.air.ui.tools.PermissionUtils;
import com.branoro.air.ui.tools.PhotoBitmapUtils;
import com.branoro.air.ui.tools.SharedPreferencesTool;
import com.branoro.air.ui.tools.StringUtils;
import com.branoro.air.ui.tools.ToastUtil;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.api.MSmartSDKHelper;
import com.branoro.cons.Content;
import com.branoro.iot.sdk.openapi.MSmartUserManager;
import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.util.ContextUtil;

import java.io.File;

public class AboutMeActivity extends JBaseActivity {
    private ImageView user_photo;

    private EditText et_nicheng;

    private TextView tv_emaillogin;

    private ProgressDialog progressDialog;

    private final String IMAGE_TYPE = "image/*";
    /**
     * Request codes that onActivityResult uses to tell a gallery pick from a camera capture.
     */
    private final int IMAGE_CODE = 0; // 识别照片界面
    private final int CAMERA_REQUEST = 1; // 启动照相

    private static String file_name = "midea";
    /**
     * Evaluated once, when the activity instance is created. Every photo path below is built from
     * it.
     */
    String path_sd = ContextUtil.getApplicationContext().getExternalFilesDir(null).getAbsolutePath();
    Bitmap bm = null;
    private AlertDialog dialog;
    private MSmartUserManager mMSmartUserManager;
    private String path;
    private Handler UIHandler;
    /**
     * Set only by a successful nickname or photo save. It decides whether leaving the screen
     * restarts HomeActivity.
     */
    private boolean mHasChange = false;

    /**
     * Every message dismisses the loading dialog first. what 0 carries a String shown as a toast,
     * and what 2 carries a Bitmap for the avatar. Other codes only dismiss.
     */
    public void handleMsg(Message msg) {
        super.handleMsg(msg);
        dismissLoadDialog();
        switch (msg.what) {
            case 0:
                String mes = (String) msg.obj;
                Toast.makeText(this, mes, Toast.LENGTH_SHORT).show();
                break;
            case 2:
                Bitmap bitmap = (Bitmap) msg.obj;
                user_photo.setImageBitmap(bitmap);
                break;
        }
    }

    @Override
    public void loadData() {
        // Both save paths call this manager, so they depend on loadData having run first.
        mMSmartUserManager = MSmartSDKHelper.getUserManager();

    }

    @Override
    public void initBar() {
        initTopLeft(true, R.drawable.icon_back);
        initTitle(getString(R.string.my_personal_information));
        initTopRight(true, 1, R.string.save);
    }

    @Override
    public int setLayout() {
        return R.layout.activity_about_me;
    }


    @Override
    public void initView() {
        RelativeLayout passwordRow = findViewById(R.id.layout_pwd);
        passwordRow.setOnClickListener(this);
        // The preference value is compared with LoginActivity.LOGIN_TYPE_EMAIL. Any other value,
        // including the default "0", hides the password row.
        String loginType = SharedPreferencesTool.getStringBySharedPreferences(this, "login_type", "0");
        passwordRow.setVisibility(LoginActivity.LOGIN_TYPE_EMAIL.equals(loginType) ? View.VISIBLE : View.GONE);

        findViewById(R.id.log_out).setOnClickListener(this);
        user_photo = findViewById(R.id.userIcon);
        user_photo.setOnClickListener(this);

        et_nicheng = findViewById(R.id.et_nicheng);


        tv_emaillogin = findViewById(R.id.tv_emaillogin);

        String username = SharedPreferencesTool.getStringBySharedPreferences(this, "userLogin", "0");
        // The cached photo URL is stored per user, under the key built from the login name plus
        // "_photo".
        String imageUrl = SharedPreferencesTool.getStringBySharedPreferences(this, username + "_photo", "0");
        tv_emaillogin.setText(username);
        setPhoto(imageUrl);
        if (Content.userInfo != null && StringUtils.isNotEmpty(Content.userInfo.getNickName())) {
            String mNickName = Content.userInfo.getNickName();
            // Shows the nickname cut at its first '@', or whole if there is none. For example,
            // "jo@home" becomes "jo".
            int index = mNickName.contains("@") ? mNickName.indexOf("@") : mNickName.length();
            mNickName = mNickName.substring(0, index);
            et_nicheng.setText(mNickName);
        }
        // Both touching the field and tapping its row switch the field to plain text input. The
        // touch listener returns false, so the touch still reaches the EditText.
        et_nicheng.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                et_nicheng.setInputType(InputType.TYPE_CLASS_TEXT);
                return false;
            }
        });
        findViewById(R.id.rl_full_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_nicheng.setInputType(InputType.TYPE_CLASS_TEXT);
            }
        });
    }

    /**
     * Prefers the profile picture URL on Content.userInfo. The cached URL is used only when
     * userInfo is null or has no picture URL.
     */
    public void setPhoto(String imageUrl) {
        if (Content.userInfo == null || TextUtils.isEmpty(Content.userInfo.getProfilePicUrl())) {
            if (!TextUtils.isEmpty(imageUrl)) {
                ImageLoaderUtils.disPlay(imageUrl, user_photo, 0);
            }
        } else {
            ImageLoaderUtils.disPlay(Content.userInfo.getProfilePicUrl(), user_photo, 0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_pwd: {
                startActivity(new Intent(this, ResetPasswordActivity.class));
                break;
            }
            case R.id.layout_top_left:
                // Mirrors onKeyDown, so the arrow and the hardware back key leave the screen the
                // same way.
                if (mHasChange) {
                    Intent intentHome = new Intent(this, HomeActivity.class);
                    intentHome.putExtra("index_page", "2");
                    this.startActivity(intentHome);
                }
                finish();
                break;
            case R.id.userIcon: {
                // Neither sheet can be dismissed by tapping outside. The camera item writes to
                // takePhoto.jpg, which is the same path onActivityResult reads for CAMERA_REQUEST.
                new ActionSheetDialog(this).builder().setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .addSheetItem(getResources().getString(R.string.take_photo), ActionSheetDialog.SheetItemColor.Blue,
                                which -> {
                                    try {
                                        PermissionUtils.startActionCapture(this,
                                                new File(path_sd + "/" + file_name + "/takePhoto.jpg"), CAMERA_REQUEST);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                })
                        .addSheetItem(getResources().getString(R.string.from_Photo), ActionSheetDialog.SheetItemColor.Blue,
                                which -> {
                                    PermissionUtils.requestStoragePermission(this);
                                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                    intent.setType(IMAGE_TYPE);
                                    startActivityForResult(intent, IMAGE_CODE);
                                })
                        .show();
            }
            break;
            case R.id.Take_picture: {
                dialog.cancel();
                // 指定照相图像的保存地址
                try {
                    File cameraFile = new File(path_sd + "/midea/takePhoto.jpg");
                    PermissionUtils.startActionCapture(this, cameraFile, CAMERA_REQUEST);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case R.id.From_the_album: {
                dialog.cancel();
                PermissionUtils.requestStoragePermission(this);
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType(IMAGE_TYPE);
                startActivityForResult(intent, IMAGE_CODE);
                break;
            }
            case R.id.Cancel: {
                dialog.cancel();
                break;
            }
            case R.id.log_out: {
                LoginActivity.logout(this);
                finish();
                break;
            }
            case R.id.layout_top_right_text:
                // Validation order matters. Empty input fails here. Input that is only spaces, for
                // example "   ", passes this check but fails the trimmed check below. Length is
                // counted untrimmed, so 36 characters including spaces is rejected.
                if (TextUtils.isEmpty(et_nicheng.getText().toString())) {
                    Toast.makeText(AboutMeActivity.this, R.string.Pleaseinputfullname, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(et_nicheng.getText().toString().trim()) && et_nicheng.getText().toString().trim().length() == 0) {
                    Toast.makeText(this, R.string.no_space_name, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (et_nicheng.getText().toString().length() > 35) {
                    Toast.makeText(this, R.string.Usernamecantexceed20characters, Toast.LENGTH_SHORT).show();
                    return;
                }
                showLoadDialog();
                // Saves the untrimmed text. The loading dialog shown just above is dismissed by
                // either callback.
                updateUserInfo(et_nicheng.getText().toString());
                break;
            default:
                break;
        }
    }

    public void updateUserInfo(final String nickName) {
        mMSmartUserManager.modifyUserInfo(nickName, true, "", "", "", "", new MSmartCallback() {
            @Override
            public void onError(MSmartErrorMessage errorMessage) {
                dismissLoadDialog();
                int errorCode = errorMessage.getSubErrorCode();
                String errorMsg;
                // Sub-error 9999 gets the illegal-name message. All other errors go through
                // StringUtils.handleErrorMessage.
                if (errorCode == 9999) {
                    errorMsg = AboutMeActivity.this.getString(R.string.user_name_is_illegal);
                } else {
                    errorMsg = StringUtils.handleErrorMessage(errorMessage);
                }
                ToastUtil.show(getBaseContext(), errorMsg);
            }

            @Override
            public void onComplete() {
                dismissLoadDialog();
                // Updates the shared cached user info so other screens see the new name without a
                // reload.
                if (Content.userInfo != null) {
                    Content.userInfo.setNickName(nickName);
                }
                Toast.makeText(AboutMeActivity.this, R.string.UpdateSuccess, Toast.LENGTH_SHORT).show();
                mHasChange = true;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Defaults to test2.jpg, the gallery target. The camera branch switches it to
        // takePhoto.jpg.
        String filePath = path_sd + "/" + file_name + "/test2.jpg";
        Log.d("tpw", "requestCode: " + requestCode + "resultCode" + resultCode);
        // A cancelled or failed pick returns here, so nothing is uploaded.
        if (resultCode != RESULT_OK) {
            return;
        }
        Log.d("tpw", "filePath: " + filePath);
        switch (requestCode) {
            case IMAGE_CODE:
                Log.d("Robin", "IMAGE_CODE");
                Uri uri = data.getData();
                // Passes the picked image Uri and the test2.jpg path to PhotoBitmapUtils.
                PhotoBitmapUtils.amendRotatePhoto(uri, filePath, AboutMeActivity.this);
                break;
            case CAMERA_REQUEST:
                filePath = path_sd + "/" + file_name + "/takePhoto.jpg";
                File f = new File(filePath);
                if (f.isFile() && f.exists()) {
                    // The camera image is rotation-corrected at its own path, and only if the
                    // capture file exists.
                    PhotoBitmapUtils.amendRotatePhoto(filePath);
                }
                break;
            default:
                break;
        }
        // Upload happens only when the file at the chosen path exists, whichever branch ran.
        File f = new File(filePath);
        if (f.isFile() && f.exists()) {
            uploadHeadImage(filePath);
        }
    }

    public void uploadHeadImage(final String path) {
        showLoadDialog();
        // On error only the codes are logged and the dialog is dismissed, so no message reaches
        // the user.
        mMSmartUserManager.uploadUserProfilePhoto(path, new MSmartDataCallback<Bundle>() {
            @Override
            public void onError(MSmartErrorMessage errorMessage) {
                dismissLoadDialog();
                printLog("onError ErrorCode=" + errorMessage.getErrorCode());
                printLog("onError SubErrorCode=" + errorMessage.getSubErrorCode());
                printLog("onError ErrorMessage=" + errorMessage.getErrorMessage());

            }

            @Override
            public void onComplete(Bundle bundleObj) {
                dismissLoadDialog();
                Toast.makeText(AboutMeActivity.this, R.string.UpdateSuccess, Toast.LENGTH_SHORT).show();
                mHasChange = true;
                // The new URL is read from the profilePicUrl key in the returned Bundle. A
                // non-empty URL is cached under the user's photo key, written to Content.userInfo,
                // and displayed.
                Object url = bundleObj.get("profilePicUrl");
                String imageUrl = url.toString();
                if (!TextUtils.isEmpty(imageUrl)) {
                    String username = SharedPreferencesTool.getStringBySharedPreferences(AboutMeActivity.this, "userLogin", "0");
                    SharedPreferencesTool.saveStringBySharedPreferences(AboutMeActivity.this, username + "_photo", imageUrl);
                    if (Content.userInfo != null) {
                        Content.userInfo.setProfilePicUrl(imageUrl);
                    }
                    setPhoto(imageUrl);
                }
            }

        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press (repeat count 0) is handled and consumed. Repeated key events fall
        // through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (mHasChange) {
                Intent intentHome = new Intent(this, HomeActivity.class);
                intentHome.putExtra("index_page", "2");
                this.startActivity(intentHome);
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
