/*
 * Settings screen that shows the app version and cache size and handles taps on its rows in one
 * onClick switch. The rows open the profile or an about-us web page, clear the cache, show a fixed
 * up-to-date tip, or confirm and carry out logout. Login state is read from preferences: the
 * IS_LOGIN flag for the profile row and the stored USER_INFO JSON for about-us. Logout clears both
 * and sends a broadcast.
 */
package com.valronor.academic;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valronor.academic.utils.CleanDataUtils;
import com.valronor.academic.utils.PreferencesUtils;
import com.kongzue.dialog.v3.MessageDialog;
import com.kongzue.dialog.v3.TipDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置页面
 */
public class SetUpActivity extends BaseCompatActivity implements View.OnClickListener {
    /*返回按钮*/
    private LinearLayout setUpBack;
    /*个人资料*/
    private LinearLayout setUpProfile;
    /*清除缓存*/
    private LinearLayout setUpClearCache;
    /*检查更新*/
    private LinearLayout setUpCheckVersion;
    /*关于我们*/
    private LinearLayout setUpAboutUs;
    /*退出登录*/
    private LinearLayout setUpLogout;
    /*APP版本*/
    private TextView setUpVersion;
    /*缓存大小*/
    private TextView setUpCacheNumber;
    /**
     * Kept in a field so the negative button in showUpdateDialog can cancel it.
     */
    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView has to run before initData and initListener, because both use the views it
        // finds.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_up);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        setUpBack = findViewById(R.id.set_up_back);
        setUpProfile = findViewById(R.id.set_up_profile);
        setUpClearCache = findViewById(R.id.set_up_clear_cache);
        setUpCheckVersion = findViewById(R.id.set_up_check_version);
        setUpAboutUs = findViewById(R.id.set_up_about_us);
        setUpLogout = findViewById(R.id.set_up_logout);
        setUpVersion = findViewById(R.id.set_up_version);
        setUpCacheNumber = findViewById(R.id.set_up_cache_number);
    }

    private void initData() {
        // If computing the cache size fails, the label keeps its layout text and the exception is
        // dropped.
        try {
            String totalCacheSize = CleanDataUtils.getTotalCacheSize(this);
            setUpCacheNumber.setText(totalCacheSize);
        } catch (Exception e) {
        }
        // Example: a versionName of 1.2.0 shows as V1.2.0; if the lookup fails, the fallback
        // message appears after the V.
        setUpVersion.setText("V"+getVersion());
    }

    private void initListener() {
        setUpBack.setOnClickListener(this);
        setUpProfile.setOnClickListener(this);
        setUpClearCache.setOnClickListener(this);
        setUpCheckVersion.setOnClickListener(this);
        setUpAboutUs.setOnClickListener(this);
        setUpLogout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.set_up_about_us:
                /*关于我们*/
                String userInfo = PreferencesUtils.getString(this, ConfigURL.USER_INFO, "");
                try {
                    JSONObject currentUser = new JSONObject(userInfo);
                    String id = currentUser.getString("id");
                    String token = currentUser.getString("token");
                    // id and token are appended with &, so the base URL is expected to already
                    // contain a query; the result becomes PublicWebActivity's page URL.
                    String webUrl = ConfigURL.ABOUT_US_URL+"&doctor_id="+id+"&token="+token;
                    // The logged URL leaves the token out.
                    Log.d("测试与JS传参",ConfigURL.ABOUT_US_URL+"&doctor_id="+id);
                    Intent intent = new Intent(SetUpActivity.this, PublicWebActivity.class);
                    intent.putExtra(ConfigURL.PUBLIC_WEB_INFO,webUrl);
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                    TipDialog.show(this, "请您先登录", TipDialog.TYPE.WARNING);
                }
                break;
            case R.id.set_up_back:
                finish();
                break;
            case R.id.set_up_check_version:
                //检查更新
                TipDialog.show(this, "已是最新版本", TipDialog.TYPE.SUCCESS);
                break;
            case R.id.set_up_clear_cache:
                try {
                    //清除缓存
                    CleanDataUtils.clearAllCache(this);
                    // Recomputed after clearing, so the label shows whatever cache remains.
                    String totalCacheSize = CleanDataUtils.getTotalCacheSize(this);
                    setUpCacheNumber.setText(totalCacheSize);
                    TipDialog.show(this, "缓存已清除", TipDialog.TYPE.SUCCESS);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.set_up_logout:
                //  退出登录
               MessageDialog messageDialog= MessageDialog.show(SetUpActivity.this,"温馨提示","您是否确定退出？");
               // Only the ok button logs out; the cancel button has no handler.
               messageDialog.setOkButton("确定", (dialog, v1) -> {
                   loginOut();
                   return false;
               }).setCancelButton("取消");
                break;
            case R.id.set_up_profile:
                //个人资料
                boolean isLogin = PreferencesUtils.getBoolean(this, ConfigURL.IS_LOGIN, false);
                if (isLogin){
                    startActivity(new Intent(this, ProfileActivity.class));
                }else {
                    TipDialog.show(this, "请您先登录", TipDialog.TYPE.WARNING);
                }
                break;
        }
    }

    //获取包名
    private String getPkName() {
        // Returns null only if getPackageName throws.
        try {
            return getPackageName();
        } catch (Exception e) {
            return null;
        }
    }

    //获取版本号
    public String getVersion() {
        // Flag 0 asks for no extra package details; versionName is all that is read.
        try {
            PackageManager manager = getPackageManager();
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "无法获取到版本号";
        }
    }




    private void showUpdateDialog(String downLoadUrl, String message) {
        // Not cancelable with back or outside taps, so the user has to pick 是 or 否.
        dialog = new AlertDialog.Builder(SetUpActivity.this).setMessage(message).setCancelable(false).setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //网址
                String url=downLoadUrl;
                //创建意图，用于打开系统浏览器来下载新版本的APP
                Intent intent=new Intent();
                intent.setAction("android.intent.action.VIEW");
                // With an empty or null URL, 是 only closes the dialog.
                if (!TextUtils.isEmpty(url)) {
                    intent.setData(Uri.parse(url));
                    // NEW_TASK lets the browser open in its own task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        }).setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancels through the field, which holds this same dialog once show() has
                // returned.
                SetUpActivity.this.dialog.cancel();
            }
        }).show();
    }

    /**
     * 注销
     */
    private void loginOut(){
        // Same steps as PublicWebActivity's loginOut: clear the flag and the user record, then
        // broadcast the logout action.
        PreferencesUtils.putBoolean(this,ConfigURL.IS_LOGIN,false);
        PreferencesUtils.putString(this,ConfigURL.USER_INFO,"");
        sendBroadcast(new Intent("com.valronor.academic.loginout"));
    }

}
