/*
 * Signs a user in through WeChat or QQ and passes the resulting profile to the app's own login
 * endpoints. On the WeChat path, a button sends an auth request through the WeChat SDK, and the
 * authorization code later arrives as an EventBus message. That code is exchanged for an access
 * token and openid, then for the user profile, which is posted to the backend. On the QQ path, the
 * Tencent SDK's login result is kept in qqLoginInfo, the user info is fetched, both are merged
 * with the unionid reply, and the result is posted. After a successful login, either path stores
 * the returned user data and then either opens the mobile-binding screen or broadcasts a
 * login-state intent.
 */
package com.valronor.academic;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.valronor.academic.fragment.login.LoginSmFragment;
import com.valronor.academic.model.EventMessageBean;
import com.valronor.academic.utils.FragmentUtils;
import com.valronor.academic.utils.OkHttpUtil;
import com.valronor.academic.utils.PreferencesUtils;
import com.kongzue.dialog.v3.TipDialog;
import com.tencent.connect.UserInfo;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered with EventBus from onCreate until onDestroy, so the WeChat code event can reach it
 * while the screen exists.
 */
public class LoginActivity extends BaseCompatActivity{

    private FrameLayout loginFrame;
    private RadioButton loginWeChat,loginQQ;

    /**
     * Registered with the WeChat app id in onCreate, before any button can call sendReq on it.
     */
    private IWXAPI mWxApi;
    /**
     * initLoginID stores the openid and token on this instance, and getUserInfo reads the token
     * back from it.
     */
    Tencent mTencent;

    /**
     * The raw QQ login result, saved by loginListener; getQQInfoListener merges it with the user
     * info, so it has to be set before that callback runs.
     */
    private JSONObject  qqLoginInfo = null;


    /**
     * EventBus registration and both SDK instances are created before initView wires the buttons
     * that use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        //注册
        EventBus.getDefault().register(this);

        //------------微信登录---------
        //1.创建IWXApi
        mWxApi = WXAPIFactory.createWXAPI(this,null);
        //2.注册APPID
        mWxApi.registerApp(ConfigURL.WECHAT_APPID);
        //------------微信登录---------


        //------------qq登录---------
        mTencent = Tencent.createInstance(ConfigURL.QQ_APPID, getApplicationContext());
        //------------qq登录---------
        initView();
    }

    private void initView(){
        loginFrame = findViewById(R.id.login_fragment);
        loginWeChat = findViewById(R.id.login_wechat);
        loginQQ = findViewById(R.id.login_qq);
        final Fragment loginFragment = new LoginSmFragment();
        FragmentUtils.addFragment(getSupportFragmentManager(),
                loginFragment, R.id.login_fragment, false, false);

        // WeChat login starts only when the WeChat app is found; otherwise a two-second warning
        // tip is shown and no request is sent.
        loginWeChat.setOnClickListener(v->{ //微信登录
            if(isWeixinAvailable(this)){
                // The snsapi_userinfo scope is what lets the later userinfo call return a profile;
                // the authorization code is expected back through onMessageEvent, not here.
                SendAuth.Req req = new SendAuth.Req();
                //2.设置登录权限
                req.scope = "snsapi_userinfo";
                //3.设置state
                req.state = "wechat_sdk_demo_test";
                //4.调用sendReq(req)方法即可发送一个消息
                mWxApi.sendReq(req);
            }else{
                TipDialog.show(this,"请先安装微信客户端!", TipDialog.TYPE.WARNING).setTipTime(2000);
            }
        });

        // The QQ SDK runs the login, and its result reaches loginListener, including through the
        // forwarding in onActivityResult.
        loginQQ.setOnClickListener(v->{ //QQ登录
            mTencent.login(this,"all",loginListener);
        });

    }

    /**
     * Runs on the main thread and handles only events with code 2020, whose message is taken as
     * the WeChat authorization code; any other code is ignored.
     */
    @Subscribe(threadMode= ThreadMode.MAIN)
    public void onMessageEvent(EventMessageBean event){
        if(event.getCode()==2020){ //微信登录授权码
            getAccessToken(event.getMsg());
        }
    }

    //-----------------------------微信登录-----------------------
    //------通过 code 获取 access_token 信息
    public void getAccessToken(String code){
        Log.d("测试","-----获取到的code----");
        StringBuilder builder = new StringBuilder();
        // Builds the token-exchange URL from the app id, app secret and received code; for
        // example, code abc ends the query with &code=abc&grant_type=authorization_code.
        String url = builder.append("https://api.weixin.qq.com/sns/oauth2/access_token?")
                .append("appid="+ ConfigURL.WECHAT_APPID)
                .append("&secret="+ConfigURL.WECHAT_APP_SECRET)
                .append("&code="+code)
                .append("&grant_type=authorization_code")
                .toString();
        OkHttpUtil.getInstance().getDataAsyn(url, new OkHttpUtil.NetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                // If the reply lacks access_token or openid, getString throws and the WeChat chain
                // stops with only a stack trace.
                String result = response.body().string();
                try {
                    JSONObject object = new JSONObject(result);
                    String access_token = object.getString("access_token");
                    String openid = object.getString("openid");
                    getPersonMessage(access_token,openid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Call call, IOException e) {
                Toast.makeText(LoginActivity.this, "通过code获取数据没有成功", Toast.LENGTH_SHORT).show();

            }
        });
    }
    //------获取个人的信息
    private void getPersonMessage(String access_token, String open_id) {
        // Second step: the token and openid from the exchange are used to fetch the WeChat
        // profile.
        String url="https://api.weixin.qq.com/sns/userinfo?access_token="+access_token+"&openid="+open_id;
        OkHttpUtil.getInstance().getDataAsyn(url, new OkHttpUtil.NetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                String result = response.body().string();
                try {
                    JSONObject object = new JSONObject(result);
                    // type 1 and status 2 are added to the profile, so they are sent with it in
                    // the login request body.
                    object.put("type",1);
                    object.put("status",2);
                    Log.d("微信个人信息","------获取到的个人信息------"+object.toString());
                    // unionid is read before posting because the binding screen needs it later; a
                    // profile without it throws, and no login request is made.
                    String unionId = object.getString("unionid");
                    //调用后台登录接口
                    OkHttpUtil.getInstance().postJsonAsyn(ConfigURL.LOGIN_WECHAT, object.toString(), new OkHttpUtil.NetCall() {
                        @Override
                        public void success(Call call, Response response) throws IOException {
                            String result2 = response.body().string();
                            Log.d("测试-微信登录",""+result2);
                            try {
                                JSONObject jsonObject = new JSONObject(result2);
                                // The backend reply carries state, msg and data; only state 200
                                // counts as success, and any other state shows msg as a warning
                                // tip.
                                int statusCode = jsonObject.getInt("state");
                                String msg = jsonObject.getString("msg");
                                if(statusCode==200){
                                    JSONObject dataObj = jsonObject.getJSONObject("data");
                                    //保存登录信息，标识登录状态
                                    PreferencesUtils.putBoolean(LoginActivity.this,ConfigURL.IS_LOGIN,true);
                                    PreferencesUtils.putString(LoginActivity.this,ConfigURL.USER_INFO,dataObj.toString());
                                    String mobile = dataObj.getString("mobile");
                                    String userId = dataObj.getString("id");
                                    // The next step waits until the two-second success tip is
                                    // dismissed.
                                    TipDialog.show(LoginActivity.this,msg, TipDialog.TYPE.SUCCESS).setTipTime(2000).setOnDismissListener(()->{
                                        // An empty mobile opens BindMobileActivity with the user
                                        // id and WeChat unionid and finishes this screen;
                                        // otherwise the phone is saved, the login-state broadcast
                                        // is sent, and this activity stays open.
                                        if(TextUtils.isEmpty(mobile)){ //跳转到绑定手机页面
                                            Intent intent = new Intent(LoginActivity.this,BindMobileActivity.class);
                                            intent.putExtra("user_id",userId);
                                            intent.putExtra("uinon_id",unionId);
                                            startActivity(intent);
                                            finish();
                                        }else{
                                            PreferencesUtils.putString(LoginActivity.this,ConfigURL.USER_PHONE,mobile);
                                            //发送登录状态广播
                                            Intent intent = new Intent("com.valronor.academic.loginout");
                                            sendBroadcast(intent);
                                        }
                                    });

                                }else{
                                    TipDialog.show(LoginActivity.this,msg, TipDialog.TYPE.WARNING).setTipTime(2000);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void failed(Call call, IOException e) {

                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void failed(Call call, IOException e) {
                Toast.makeText(LoginActivity.this, "通过code获取数据没有成功", Toast.LENGTH_SHORT).show();
            }
        });
    }
    //-----------------------------微信登录-----------------------

    //-----------------------------QQ登录-----------------------

    private IUiListener loginListener = new IUiListener() {
        // Keeps the QQ login result for the later merge, then parses it for the token.
        @Override
        public void onComplete(Object o) {
            Log.d("测试","QQ登录授权完成");
            qqLoginInfo = (JSONObject) o;
            initLoginID((JSONObject) o);
        }
        @Override
        public void onError(UiError uiError) {
        }
        @Override
        public void onCancel() {
        }
        @Override
        public void onWarning(int i) {
        }
    };

    /**
     * Only ret 0 continues: the openid, token and expiry are set on mTencent for getUserInfo to
     * use. Any other ret, or a missing field, ends the QQ flow without a message.
     */
    private void initLoginID(JSONObject loginInfo) {
        try {
            if (0 == loginInfo.getInt("ret")) {
                String accessToken = loginInfo.getString("access_token");
                String expires = loginInfo.getString("expires_in");
                String openID = loginInfo.getString("openid");
                mTencent.setOpenId(openID);
                mTencent.setAccessToken(accessToken, expires);
                getUserInfo();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    private void getUserInfo() {
        // Built from the token stored by initLoginID, so it has to run after that call.
        UserInfo mUserInfo = new UserInfo(this, mTencent.getQQToken());
        mUserInfo.getUserInfo(getQQInfoListener);
    }

    private final IUiListener getQQInfoListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            try {
                JSONObject qqUserInfo = (JSONObject) o;
                Log.d("测试qq用户信息",qqUserInfo.toString());
                // Merges the user info into the login result; on shared keys the user info's value
                // wins and is stored as a string.
                String qqAllInfo = combineJson(qqLoginInfo.toString(),qqUserInfo.toString());
                getQQUnionid(qqAllInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        @Override
        public void onError(UiError uiError) {
        }

        @Override
        public void onCancel() {
        }
        @Override
        public void onWarning(int i) {
        }
    };

    //获取unionid
    private void getQQUnionid(String qqAllInfo){
        try {
            JSONObject allInfo = new JSONObject(qqAllInfo);
            String access_token= allInfo.getString("access_token");
            // With unionid=1, the me endpoint's reply for this access token includes the unionid,
            // which is merged in next.
            String unionidUrl = "https://graph.qq.com/oauth2.0/me?access_token="+access_token+"&unionid=1";
            OkHttpUtil.getInstance().getDataAsyn(unionidUrl, new OkHttpUtil.NetCall() {
                @Override
                public void success(Call call, Response response) throws IOException {
                    String result = response.body().string().trim();
                    // Keeps the text from the first { through the first }, so a reply like xx(
                    // {"a":"b"} ); becomes {"a":"b"}; a reply without both braces makes substring
                    // throw.
                    result = result.substring(result.indexOf("{"),result.indexOf("}")+1);
                    try {
                        // Merge order is login result, then user info, then the unionid reply,
                        // each later source overwriting shared keys.
                        String all = combineJson(qqAllInfo,result);
                        JSONObject jsonObject = new JSONObject(all);
                        jsonObject.put("type",1);
                        jsonObject.put("status",2);
                        OkHttpUtil.getInstance().postJsonAsyn(ConfigURL.LOGIN_QQ, jsonObject.toString(), new OkHttpUtil.NetCall() {
                            @Override
                            public void success(Call call, Response response) throws IOException {

                                String result = response.body().string();
                                Log.d("测试QQ登录返回",result);
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    int statusCode = jsonObject.getInt("state");
                                    String msg = jsonObject.getString("msg");
                                    if(statusCode==200){
                                        JSONObject dataObj = jsonObject.getJSONObject("data");
                                        //保存登录信息，标识登录状态
                                        PreferencesUtils.putBoolean(LoginActivity.this,ConfigURL.IS_LOGIN,true);
                                        PreferencesUtils.putString(LoginActivity.this,ConfigURL.USER_INFO,dataObj.toString());
                                        String mobile = dataObj.getString("mobile");
                                        // Unlike the WeChat path, the unionid passed to the
                                        // binding screen here comes from the backend data under
                                        // the key uinon_id.
                                        String unionId = dataObj.getString("uinon_id");
                                        String userId = dataObj.getString("id");
                                        TipDialog.show(LoginActivity.this,msg, TipDialog.TYPE.SUCCESS).setTipTime(2000).setOnDismissListener(()->{
                                            if(TextUtils.isEmpty(mobile)){ //跳转到绑定手机页面
                                                Intent intent = new Intent(LoginActivity.this,BindMobileActivity.class);
                                                intent.putExtra("user_id",userId);
                                                intent.putExtra("uinon_id",unionId);
                                                startActivity(intent);
                                                finish();
                                            }else{
                                                PreferencesUtils.putString(LoginActivity.this,ConfigURL.USER_PHONE,mobile);
                                                //发送登录状态广播
                                                Intent intent = new Intent("com.valronor.academic.loginout");
                                                sendBroadcast(intent);
                                            }
                                        });

                                    }else{
                                        TipDialog.show(LoginActivity.this,msg, TipDialog.TYPE.WARNING).setTipTime(2000);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }

                            @Override
                            public void failed(Call call, IOException e) {

                            }
                        });

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Logged after the login post has been started; that post's own callback runs
                    // later.
                    Log.d("测试获取unionid",result);
                }

                @Override
                public void failed(Call call, IOException e) {

                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //-----------------------------QQ登录-----------------------


    //合并两个json
    private  String combineJson(String jsonStr1, String jsonStr2) throws JSONException {
        // 任意一个为空或空字符串时不做合并，直接返回另一个json字符串
        if (jsonStr2 == null || jsonStr2.isEmpty()) {
            // When jsonStr2 is null or empty, jsonStr1 is returned unchanged, even if it is also
            // null or empty; no parsing happens.
            return jsonStr1;
        }
        if (jsonStr1 == null || jsonStr1.isEmpty()) {
            return jsonStr2;
        }
        // Both strings must parse as JSON objects, or JSONException goes to the caller.
        JSONObject json1 = new JSONObject(jsonStr1);
        JSONObject json2 = new JSONObject(jsonStr2);
        return combineJson(json1, json2).toString();
    }

    // 将j2的键值合并到j1
    private JSONObject combineJson(JSONObject j1, JSONObject j2) throws JSONException {
        // Copies every key of j2 into j1, changing and returning j1; optString turns each value
        // into text, so a merged {"ret":0} gives ret as "0" and nested objects become their JSON
        // text.
        Iterator<String> it = j2.keys();
        while (it.hasNext()) {
            String key = it.next();
            j1.put(key, j2.optString(key));
        }
        return j1;
    }

    //判断微信是否安装
    public static boolean isWeixinAvailable(Context context) {
        // Scans every installed package for com.tencent.mm; a null list or no match returns false.
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }


    //QQ
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the activity result so the QQ SDK can deliver the login outcome to
        // loginListener.
        Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate, so EventBus keeps no reference to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

}
