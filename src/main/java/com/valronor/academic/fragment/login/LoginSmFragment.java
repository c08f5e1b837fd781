/*
 * SMS-code login. One button asks YZM to send a code to the entered phone, and another posts the
 * phone and code to LOGIN. Both buttons check the phone the same way before sending. A successful
 * code request starts a 60-second countdown on the get-code button once its tip closes. A
 * successful login stores the login flag, user JSON and phone, then broadcasts the same login
 * action as password login. The switch button puts a new LoginPswFragment into
 * R.id.login_fragment, and the close icon finishes the activity. Every request is tagged with the
 * fragment and cancelled in onDestroy.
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

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.valronor.academic.ConfigURL;
import com.valronor.academic.R;
import com.valronor.academic.utils.CountDownTimerUtils;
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
 * @Description: 短信登录界面
 */
public class LoginSmFragment extends Fragment {

    private ImageView loginSmClose;
    private EditText loginSmPhone;
    private EditText loginSmCode;
    private Button loginSmGetSmCode;
    private Button loginSmLogin;
    private Button loginSmToPsw;

    public LoginSmFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A null parent means the layout_ attributes of the root element are not applied.
        View view = inflater.inflate(R.layout.fragment_login_sm,null);
        loginSmClose = view.findViewById(R.id.login_sm_close);
        loginSmPhone = view.findViewById(R.id.login_sm_phone);
        loginSmCode = view.findViewById(R.id.login_sm_code);
        loginSmGetSmCode = view.findViewById(R.id.login_sm_get_sm_code);
        loginSmLogin = view.findViewById(R.id.login_sm_login);
        loginSmToPsw = view.findViewById(R.id.login_sm_to_psw);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Requesting a code needs only a valid phone; the code field is not read here.
        loginSmGetSmCode.setOnClickListener(view -> {
            String phoneNO = loginSmPhone.getText().toString().trim();
            if (TextUtils.isEmpty(phoneNO)){
                TipDialog.show((AppCompatActivity) getContext(),"请输入手机号",
                        TipDialog.TYPE.WARNING);
            }else if (!PhoneUtils.isMobileNO(phoneNO)){
                TipDialog.show((AppCompatActivity) getContext(),"手机号格式错误",
                        TipDialog.TYPE.WARNING);
            }else {
                getSmCode(phoneNO);
            }
        });
        // Checks run in order: empty phone, then phone format, then empty code. Only the first
        // failure is shown.
        loginSmLogin.setOnClickListener(view -> {
            String phoneNO = loginSmPhone.getText().toString().trim();
            String smCode = loginSmCode.getText().toString().trim();
            if (TextUtils.isEmpty(phoneNO)){
                TipDialog.show((AppCompatActivity) getContext(),"请输入手机号",
                        TipDialog.TYPE.WARNING);
            }else if (!PhoneUtils.isMobileNO(phoneNO)){
                TipDialog.show((AppCompatActivity) getContext(),"手机号格式错误",
                        TipDialog.TYPE.WARNING);
            }else if (TextUtils.isEmpty(smCode)){
                TipDialog.show((AppCompatActivity) getContext(),"请输入验证码",
                        TipDialog.TYPE.WARNING);
            }else {
                toLogin(phoneNO,smCode);
            }
        });
        // Each tap creates a new LoginPswFragment and passes true as the last argument to
        // replaceFragment.
        loginSmToPsw.setOnClickListener(
                view -> FragmentUtils.replaceFragment(getActivity().getSupportFragmentManager(),
                        new LoginPswFragment(),R.id.login_fragment,true));
        // Closing ends the hosting activity rather than popping a fragment.
        loginSmClose.setOnClickListener(view -> getActivity().finish());
    }

    /**
     * Posts only the phone number to YZM; the reply's state decides between a success tip with a
     * countdown and a warning.
     */
    private void getSmCode(String phoneNO) {
        OkGo.<String>post(ConfigURL.YZM)
                .tag(this)
                .cacheKey("cacheKey")
                .cacheMode(CacheMode.NO_CACHE)
                .params("mobile",phoneNO)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Log.d("测试-获取验证码成功",response.body());
                        try {
                            JSONObject json = new JSONObject(response.body());
                            int state = json.getInt("state");
                            String msg = json.getString("msg");
                            // Only state 200 is handled specially; every other value falls to the
                            // warning branch.
                            switch (state){
                                case 200:
                                    TipDialog.show((AppCompatActivity) getActivity(),msg,
                                            TipDialog.TYPE.SUCCESS).setTipTime(2000).setOnDismissListener(
                                            ()->new CountDownTimerUtils(loginSmGetSmCode,60000L,1000L).start());
                                    break;
                                default:
                                    TipDialog.show((AppCompatActivity) getActivity(),msg,
                                            TipDialog.TYPE.WARNING).setTipTime(2000);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // A failed code request is only logged; the button stays usable and no tip
                        // appears.
                        Log.d("测试-获取验证码失败",""+response.body());
                    }
                });

    }

    /**
     * Same LOGIN endpoint as password login, but the code is sent as yzm instead of pass.
     */
    private void toLogin(String phoneNO,String smCode) {
        OkGo.<String>post(ConfigURL.LOGIN)
                .tag(this)
                .cacheKey("cacheKey")
                .cacheMode(CacheMode.NO_CACHE)
                .params("mobile",phoneNO)
                .params("yzm",smCode)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Log.d("测试-登录成功",""+response.code());
                        try {
                            JSONObject json = new JSONObject(response.body());
                            int state = json.getInt("state");
                            String msg = json.getString("msg");
                            switch (state){
                                case 200://验证码正确，登录成功
                                    // If data is missing, this throws before any preference is
                                    // written, so nothing is stored.
                                    JSONObject data = json.getJSONObject("data");
                                    // Writes the login flag, user JSON and phone; unlike password
                                    // login, no USER_IMAGE is written here.
                                    PreferencesUtils.putBoolean(getContext(), ConfigURL.IS_LOGIN,true);
                                    PreferencesUtils.putString(getContext(),ConfigURL.USER_INFO,data.toString());
                                    PreferencesUtils.putString(getContext(),ConfigURL.USER_PHONE,phoneNO);
                                    TipDialog.show((AppCompatActivity) getActivity(),msg,
                                            TipDialog.TYPE.SUCCESS).setTipTime(2000).setOnDismissListener(
                                            ()->{
                                                //通知首页修改登录状态，关闭登录界面
                                                Intent intent = new Intent("com.valronor.academic.loginout");
                                                // The broadcast is sent only after the 2000 ms
                                                // success tip is dismissed.
                                                getActivity().sendBroadcast(intent);
                                            });
                                    break;
                                default:
                                    // Any other state, such as a wrong code, shows the server's
                                    // msg as a warning and stores nothing.
                                    TipDialog.show((AppCompatActivity) getActivity(),msg,
                                            TipDialog.TYPE.WARNING).setTipTime(2000);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // A network or HTTP failure is only logged; the user gets no message.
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
