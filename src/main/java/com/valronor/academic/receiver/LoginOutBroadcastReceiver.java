/*
 * On any received broadcast, whatever its action, calls ActivityCollector.finishAll() and then
 * restarts the app at its launcher entry.
 */
package com.valronor.academic.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valronor.academic.ActivityCollector;

/**
 * 登录、绑定手机、跳过绑定、退出登录后的广播：关闭当前的页面（登录、绑定、设置……），
 * 重新打开首页，让首页按新的登录状态显示
 */
public class LoginOutBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ActivityCollector.finishAll();
        Intent mainIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The intent is null when the package has no launcher activity. The returned intent
        // carries FLAG_ACTIVITY_NEW_TASK, which starting from a receiver context requires.
        if (mainIntent != null) {
            context.startActivity(mainIntent);
        }
    }
}
