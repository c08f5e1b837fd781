// Stand-in for the QQ SDK's Tencent entry point (QQ sign-in and share). It signs in and shares
// nothing: each request tells the listener that QQ is not available on this device.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;

public class Tencent {

    private final QQToken token;

    private Tencent(String appId, Context context) {
        this.token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    /** The error each request gets: QQ is not installed, or installed but not reachable by this stand-in. */
    static UiError unavailable(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
            return new UiError(-6, "QQ不可用", "this build has no QQ SDK");
        } catch (PackageManager.NameNotFoundException e) {
            return new UiError(-6, "未安装QQ", "QQ is not installed");
        }
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        listener.onError(unavailable(activity));
        return -1;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        listener.onError(unavailable(activity));
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        listener.onError(unavailable(activity));
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    public QQToken getQQToken() {
        return token;
    }

    /** No QQ screen is ever started, so no result is QQ's: nothing is handled. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public static boolean handleResultData(Intent data, IUiListener listener) {
        return false;
    }
}
