/*
 * Registration screen that reads a phone number, an SMS code and a password, checks them locally,
 * and posts them through OkGo to two endpoints. onCreateView binds the views and onActivityCreated
 * attaches the click listeners, so the fields exist before any click can run. A code request the
 * server accepts with state 200 starts a countdown on the send button once its success tip closes.
 * A successful registration finishes the host activity after its tip closes.
 */
package com.valronor.academic.fragment.register;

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
import com.valronor.academic.R;
import com.valronor.academic.utils.CountDownTimerUtils;
import com.valronor.academic.utils.PhoneUtils;
import com.kongzue.dialog.v3.TipDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 注册界面（手机号、短信验证码、密码），注册成功后回到密码登录
 */
public class RegisterFragment extends Fragment {

    /**
     * View references set once in onCreateView and read later by the click handlers and network
     * callbacks; they stay null until the layout is inflated.
     */
    private ImageView registerBack;
    private EditText registerPhone;
    private EditText registerSmCode;
    private Button registerGetSmCode;
    private EditText registerPass;
    private Button registerSure;
    private TextView registerToLogin;

    public RegisterFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // No parent is passed to inflate, so the layout_ attributes on the layout's root are
        // ignored; the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_register, null);
        registerBack = view.findViewById(R.id.register_back);
        registerPhone = view.findViewById(R.id.register_phone);
        registerSmCode = view.findViewById(R.id.register_sm_code);
        registerGetSmCode = view.findViewById(R.id.register_get_sm_code);
        registerPass = view.findViewById(R.id.register_pass);
        registerSure = view.findViewById(R.id.register_sure);
        registerToLogin = view.findViewById(R.id.register_to_login);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The back icon and the login link both just finish the host activity and hand no result
        // back.
        registerBack.setOnClickListener(view -> getActivity().finish());
        registerToLogin.setOnClickListener(view -> getActivity().finish());
        // Checks run in order: empty, then format through PhoneUtils.isMobileNO. Only a number
        // that passes both reaches getSmCode, so one tap shows at most one warning.
        registerGetSmCode.setOnClickListener(view -> {
            String phoneNO = registerPhone.getText().toString().trim();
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
        // Fields are checked top to bottom and the first failure stops the chain. Example: valid
        // phone, blank code and blank password shows only the code warning. The password is only
        // checked for emptiness here.
        registerSure.setOnClickListener(view -> {
            String phoneNO = registerPhone.getText().toString().trim();
            String smCode = registerSmCode.getText().toString().trim();
            // Because of trim, a password made only of spaces counts as empty, and surrounding
            // spaces are never sent.
            String pass = registerPass.getText().toString().trim();
            if (TextUtils.isEmpty(phoneNO)){
                TipDialog.show((AppCompatActivity) getContext(),"请输入手机号",
                        TipDialog.TYPE.WARNING);
            }else if (!PhoneUtils.isMobileNO(phoneNO)){
                TipDialog.show((AppCompatActivity) getContext(),"手机号格式错误",
                        TipDialog.TYPE.WARNING);
            }else if (TextUtils.isEmpty(smCode)){
                TipDialog.show((AppCompatActivity) getContext(),"请输入验证码",
                        TipDialog.TYPE.WARNING);
            }else if (TextUtils.isEmpty(pass)){
                TipDialog.show((AppCompatActivity) getContext(),"请输入密码",
                        TipDialog.TYPE.WARNING);
            }else {
                toRegister(phoneNO, smCode, pass);
            }
        });
    }

    /**
     * 获取验证码，成功后按钮倒计时60秒
     */
    private void getSmCode(String phoneNO) {
        // Tagging with this fragment lets the request be cancelled by tag through OkGo; with
        // NO_CACHE the cacheKey never serves a stored reply.
        OkGo.<String>post(ConfigURL.YZM)
                .tag(this)
                .cacheKey("cacheKey")
                .cacheMode(CacheMode.NO_CACHE)
                .params("mobile",phoneNO)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject json = new JSONObject(response.body());
                            // The reply must carry an int state and a string msg. A missing key
                            // throws JSONException, which only prints a stack trace and shows no
                            // tip.
                            int state = json.getInt("state");
                            String msg = json.getString("msg");
                            if (state == 200){
                                // The countdown is created in the dismiss listener, so it starts
                                // only after the 2000 ms success tip closes, then runs 60000 ms in
                                // 1000 ms ticks on registerGetSmCode.
                                TipDialog.show((AppCompatActivity) getActivity(),msg,
                                        TipDialog.TYPE.SUCCESS).setTipTime(2000).setOnDismissListener(
                                        ()->new CountDownTimerUtils(registerGetSmCode,60000L,1000L).start());
                            }else {
                                TipDialog.show((AppCompatActivity) getActivity(),msg,
                                        TipDialog.TYPE.WARNING).setTipTime(2000);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // Transport and HTTP errors are only logged; no tip is shown and no
                        // countdown starts, so the user can tap again.
                        Log.d("测试-获取验证码失败",""+response.body());
                    }
                });
    }

    /**
     * 注册：REGISTER {mobile, yzm, pass}，成功后关闭注册页面，回到登录
     */
    private void toRegister(String phoneNO, String smCode, String pass) {
        OkGo.<String>post(ConfigURL.REGISTER)
                .tag(this)
                .cacheKey("cacheKey")
                .cacheMode(CacheMode.NO_CACHE)
                .params("mobile",phoneNO)
                .params("yzm",smCode)
                .params("pass",pass)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject json = new JSONObject(response.body());
                            int state = json.getInt("state");
                            String msg = json.getString("msg");
                            if (state == 200){
                                // Finishing inside the dismiss listener keeps the server message
                                // on screen for 2000 ms before the screen closes.
                                TipDialog.show((AppCompatActivity) getActivity(),msg,
                                        TipDialog.TYPE.SUCCESS).setTipTime(2000).setOnDismissListener(
                                        ()->getActivity().finish());
                            }else {
                                TipDialog.show((AppCompatActivity) getActivity(),msg,
                                        TipDialog.TYPE.WARNING).setTipTime(2000);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // As with the code request, a failed registration is only logged and the
                        // form keeps its input.
                        Log.d("测试-注册失败",""+response.body());
                    }
                });
    }
}
