/*
 * Phone-binding screen: it reads user_id and the union ID from the launching intent, checks the
 * typed number with PhoneUtils, requests an SMS code, and then posts number, code and both IDs to
 * the WeChat login endpoint. A successful bind, like the skip link, saves USER_PHONE and sends the
 * loginout broadcast that BaseCompatActivity registers a receiver for while resumed. The back key
 * is swallowed, so the user cannot dismiss the screen with it.
 */
package com.valronor.academic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.valronor.academic.utils.CountDownTimerUtils;
import com.valronor.academic.utils.PhoneUtils;
import com.valronor.academic.utils.PreferencesUtils;
import com.kongzue.dialog.v3.TipDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class BindMobileActivity extends BaseCompatActivity {

    private TextView bindMobilePass;

    private EditText bindMobilePhone;
    private EditText bindMobileSmCode;
    private Button bindMobileGetSmCode;
    private Button bindMobileSure;

    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_mobile);

        context = this;

        initView();
        initData();

    }

    private void initView(){
        bindMobilePass = findViewById(R.id.bind_mobile_pass);
        // Skipping stores an empty phone number before broadcasting, the same preference a
        // successful bind fills with the real number.
        bindMobilePass.setOnClickListener(view -> {
            PreferencesUtils.putString(BindMobileActivity.this, ConfigURL.USER_PHONE, "");
            Intent sendIntent = new Intent("com.valronor.academic.loginout");
            sendBroadcast(sendIntent);
        });

        bindMobilePhone = findViewById(R.id.bind_mobile_phone);
        bindMobileSmCode = findViewById(R.id.bind_mobile_sm_code);
        bindMobileGetSmCode = findViewById(R.id.bind_mobile_get_sm_code);
        bindMobileSure = findViewById(R.id.bind_mobile_sure);
    }

    private void initData(){
        Intent intent = getIntent();
        String userID = intent.getStringExtra("user_id");
        // The union ID is read under the key spelled exactly as here; the sender must use the same
        // key or this value is null.
        String unionID = intent.getStringExtra("uinon_id");

        bindMobileGetSmCode.setOnClickListener(view -> {

            String bindMobilePhoneStr = bindMobilePhone.getText().toString().trim();

            if (TextUtils.isEmpty(bindMobilePhoneStr)){
                // context is this activity, so the cast to AppCompatActivity always holds.
                TipDialog.show((AppCompatActivity) context,"请输入手机号", TipDialog.TYPE.WARNING);
                return;
            }

            if (!PhoneUtils.isMobileNO(bindMobilePhoneStr)){
                TipDialog.show((AppCompatActivity) context,"手机号格式错误",TipDialog.TYPE.WARNING);
                return;
            }

            getSmCode(bindMobilePhoneStr);

        });

        // Both number checks from the code button are repeated because the number may have been
        // edited after a code was requested; the code itself is only checked for being non-empty
        // here.
        bindMobileSure.setOnClickListener(view -> {

            String bindMobilePhoneStr = bindMobilePhone.getText().toString().trim();
            String bindMobileSmCodeStr = bindMobileSmCode.getText().toString().trim();

            if (TextUtils.isEmpty(bindMobilePhoneStr)){
                TipDialog.show((AppCompatActivity) context,"请输入手机号", TipDialog.TYPE.WARNING);
                return;
            }

            if (!PhoneUtils.isMobileNO(bindMobilePhoneStr)){
                TipDialog.show((AppCompatActivity) context,"手机号格式错误",TipDialog.TYPE.WARNING);
                return;
            }

            if (TextUtils.isEmpty(bindMobileSmCodeStr)){
                TipDialog.show((AppCompatActivity) context,"请输入验证码",TipDialog.TYPE.WARNING);
                return;
            }

            toBindPhone(bindMobilePhoneStr, bindMobileSmCodeStr, userID, unionID);


        });

    }

    private void getSmCode(String mobile){

        PostRequest<String> request = OkGo.<String>post(ConfigURL.YZM)
                .tag(this)
                .cacheKey("cacheKey")
                .cacheMode(CacheMode.NO_CACHE)
                .params("mobile", mobile);
        // Only a parsed state of 200 counts as success; any other state shows the server's msg as
        // a warning, and a body without state or msg throws JSONException, which is only printed,
        // so the user sees nothing.
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {

                Log.d("测试-获取验证码成功",response.body());

                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    int state = jsonObject.getInt("state");
                    String msg = jsonObject.getString("msg");

                    if (state == 200){

                        // The countdown starts only after the 2000 ms tip is dismissed, with 60000
                        // ms in total and a 1000 ms interval, i.e. 60 ticks on the get-code
                        // button.
                        TipDialog.show((AppCompatActivity) context,msg,TipDialog.TYPE.SUCCESS).setTipTime(2000).setOnDismissListener(() -> new CountDownTimerUtils(bindMobileGetSmCode, 60000, 1000).start());


                    } else {

                        TipDialog.show((AppCompatActivity) context,msg,TipDialog.TYPE.WARNING).setTipTime(2000);

                    }


                } catch (JSONException e){

                    e.printStackTrace();

                }

            }

            @Override
            public void onError(Response<String> response) {

                // Network or HTTP failures are only logged; concatenating with an empty string
                // turns a null body into the text null for Log.d.
                Log.d("测试-获取验证码失败",response.body()+"");

            }

        });


    };

    private void toBindPhone(String phoneNO, String smCode, String doctorId, String unionId){

        // The IDs read from the intent are sent here as doctor_id and unionid, alongside the typed
        // number and code under mobile and yzm.
        PostRequest<String> request = OkGo.<String>post(ConfigURL.LOGIN_WECHAT)
                .tag(this)
                .cacheKey("cacheKey")
                .cacheMode(CacheMode.NO_CACHE)
                .params("type", "2")
                .params("status", 2)
                .params("mobile", phoneNO)
                .params("unionid", unionId)
                .params("doctor_id", doctorId)
                .params("yzm", smCode);

        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                Log.d("测试-绑定手机号",response.body()+"");

                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    int state = jsonObject.getInt("state");
                    String msg = jsonObject.getString("msg");

                    if (state == 200){

                        // The phone is saved only after the success tip closes, and before the
                        // broadcast is sent, so anything reacting to the broadcast can already
                        // read the new USER_PHONE.
                        TipDialog.show((AppCompatActivity) context,msg,TipDialog.TYPE.SUCCESS).setTipTime(2000).setOnDismissListener(() -> {
                            PreferencesUtils.putString(BindMobileActivity.this, ConfigURL.USER_PHONE, phoneNO);
                            Intent sendIntent = new Intent("com.valronor.academic.loginout");
                            sendBroadcast(sendIntent);
                        });

                    } else {

                        TipDialog.show((AppCompatActivity) context,msg,TipDialog.TYPE.WARNING).setTipTime(2000);

                    }


                } catch (JSONException e){

                    e.printStackTrace();

                }

            }

            @Override
            public void onError(Response<String> response) {

                Log.d("测试-绑定失败",response.body()+"");

            }

        });

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Every back-key event, both press and release, is consumed here, so the default back
        // handling never runs on this screen.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) { // 监控/拦截/屏蔽返回键

            return true;

        }
        return super.dispatchKeyEvent(event);
    }

}
