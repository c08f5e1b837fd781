/*
 * Receives results sent back by the WeChat app through its OpenSDK, then closes itself. onCreate
 * and onNewIntent both hand the intent to IWXAPI.handleIntent, which calls onReq or onResp. A
 * successful auth response posts its code on the default EventBus as EventMessageBean 2020, and
 * every request or response ends in finish. Failed or cancelled auth, and all other results, post
 * nothing.
 */
package com.valronor.academic.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.valronor.academic.ConfigURL;
import com.valronor.academic.model.EventMessageBean;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信回调页面：登录授权成功后把授权码发给LoginActivity（EventMessageBean 2020），分享结果直接关闭
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI mWxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWxApi = WXAPIFactory.createWXAPI(this, ConfigURL.WECHAT_APPID, false);
        mWxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the latest delivery when this activity instance
        // is reused.
        setIntent(intent);
        mWxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH && baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
            // The COMMAND_SENDAUTH check is what makes the cast to SendAuth.Resp valid; a plain
            // post reaches only subscribers registered on the default bus at that moment.
            EventBus.getDefault().post(new EventMessageBean(2020, ((SendAuth.Resp) baseResp).code));
        }
        finish();
    }
}
