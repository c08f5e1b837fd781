/*
 * Password login screen. It checks the phone and password on the device and posts them to LOGIN.
 * On state 200 it stores the login flag, user JSON, phone and image in preferences, and after the
 * success tip closes it broadcasts the com.valronor.academic.loginout action. The other controls
 * only navigate: the SMS-login and back controls pop the back stack, and register and
 * forget-password start their activities. Views are found in onCreateView, listeners are attached
 * in onActivityCreated, and the request is tagged and cancelled in onDestroy.
 */
package com.valronor.academic.fragment.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.valronor.academic.ConfigURL;
import com.valronor.academic.ForgetPswActivity;
import com.valronor.academic.R;
import com.valronor.academic.RegisterActivity;
import com.valronor.academic.utils.FragmentUtils;
import com.valronor.academic.utils.PhoneUtils;
import com.valronor.academic.utils.PreferencesUtils;
import com.kongzue.dialog.v3.TipDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 登录密码界面
 */
public class LoginPswFragment extends Fragment {

    private ImageView back;
    private TextView toRegister;
    private EditText loginPswPhone;
    private EditText loginPswPass;
    private Button loginPswLogin;
    private Button toLoginSm;
    private TextView toForget;

    public LoginPswFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A null parent means the layout_ attributes of the layout's root are not applied.
        View view = inflater.inflate(R.layout.fragment_login_psw,null);
        back = view.findViewById(R.id.psw_back);
        toRegister = view.findViewById(R.id.psw_to_register);
        loginPswPhone = view.findViewById(R.id.login_psw_phone);
        loginPswPass = view.findViewById(R.id.login_psw_pass);
        toForget = view.findViewById(R.id.psw_to_forget);
        loginPswLogin = view.findViewById(R.id.login_psw_login);
        toLoginSm = view.findViewById(R.id.psw_to_sm);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The SMS-login button and the back icon do the same thing, a pop of the activity's
        // fragment stack.
        toLoginSm.setOnClickListener(
                view -> FragmentUtils.popFragment(getActivity().getSupportFragmentManager()));
        back.setOnClickListener(
                view -> FragmentUtils.popFragment(getActivity().getSupportFragmentManager()));
        toRegister.setOnClickListener(
                view -> startActivity(new Intent(getActivity(), RegisterActivity.class)));
        toForget.setOnClickListener(
                view -> startActivity(new Intent(getActivity(), ForgetPswActivity.class)));
        loginPswLogin.setOnClickListener(view -> {
            // Input is trimmed, so a phone field of only spaces counts as empty and hits the first
            // check.
            String phoneNO = loginPswPhone.getText().toString().trim();
            String pass = loginPswPass.getText().toString().trim();

            // Checks run in order: empty phone, then phone format, then empty password. Only the
            // first failing one is shown, and nothing is sent until all three pass.
            if (TextUtils.isEmpty(phoneNO)){
                // The context is cast to AppCompatActivity, so the hosting activity must be one or
                // the cast throws.
                TipDialog.show((AppCompatActivity) getContext(),"请输入手机号",
                        TipDialog.TYPE.WARNING);

            }else if (!PhoneUtils.isMobileNO(phoneNO)){
                TipDialog.show((AppCompatActivity) getContext(),"手机号格式错误",
                        TipDialog.TYPE.WARNING);

            }else if (TextUtils.isEmpty(pass)){
                TipDialog.show((AppCompatActivity) getContext(),"请输入密码",
                        TipDialog.TYPE.WARNING);

            }else {
                toLogin(phoneNO,pass);
            }
        });
    }

    /**
     * Posts phone and password to LOGIN. The tag files the request under this fragment, so
     * onDestroy can cancel it by tag.
     */
    private void toLogin(String phoneNO, String pass) {
        OkGo.<String>post(ConfigURL.LOGIN)
                .tag(this)
                .cacheKey("cacheKey")
                .cacheMode(CacheMode.NO_CACHE)
                .params("mobile", phoneNO)
                .params("pass", pass)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();
                        // Logs only the HTTP status code, not the body.
                        Log.d("测试-登录",""+response.code());
                        try {
                            JSONObject bodyJson = new JSONObject(body);
                            // Both state and msg are required; if either is missing, the catch
                            // only logs and the user sees nothing.
                            int state = bodyJson.getInt("state");
                            String msg = bodyJson.getString("msg");
                            if (state == 200){
                                JSONObject data = bodyJson.getJSONObject("data");
                                //记录登录,信息，通知首页视图修改，跳转页面
                                PreferencesUtils.putBoolean(getActivity(), ConfigURL.IS_LOGIN,true);
                                PreferencesUtils.putString(getActivity(), ConfigURL.USER_INFO,data.toString());
                                PreferencesUtils.putString(getActivity(), ConfigURL.USER_PHONE,phoneNO);
                                // If data has no images key, this throws after IS_LOGIN, USER_INFO
                                // and USER_PHONE are already written, so the user is stored as
                                // logged in without a tip or broadcast.
                                PreferencesUtils.putString(getActivity(), ConfigURL.USER_IMAGE,data.getString("images"));
                                // The success tip lasts 2000 ms, and the broadcast fires only when
                                // it is dismissed.
                                TipDialog.show((AppCompatActivity)getActivity(),msg,
                                        TipDialog.TYPE.SUCCESS).setTipTime(2000).setOnDismissListener(
                                        ()->{
                                            // The action string must match whatever receiver
                                            // listens for the login change.
                                            Intent intent = new Intent("com.valronor.academic.loginout");
                                            getActivity().sendBroadcast(intent);
                                        });
                            }else {
                                // Any other state shows the server's msg as a 2000 ms warning and
                                // stores nothing.
                                TipDialog.show((AppCompatActivity) getActivity(),msg,
                                        TipDialog.TYPE.WARNING).setTipTime(2000);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // A transport or HTTP failure is only logged; no tip is shown.
                        Log.d("测试-登录失败",""+response.body());
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A reply that comes after the screen is left would find no activity, so it is dropped.
        OkGo.getInstance().cancelTag(this);
    }
}
