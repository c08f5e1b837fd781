/*
 * Hosts a web page inside an AgentWeb view and lets the page's scripts call into the app through
 * the object registered as "radio". The page URL arrives as an intent extra, and the wait dialog
 * shown in onCreate is closed when the page finishes loading. For feedback with pictures, addphoto
 * opens the EasyPhotos picker under request code 1024. onActivityResult then hands the chosen
 * photos to uploadMultipleImageFiles, which collects the uploaded image URLs in putJSImageList,
 * passes them to the page's receive function, and leaves them for helpfeed to send. The back key
 * walks the web history before closing the screen.
 */
package com.valronor.academic;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.valronor.academic.utils.GlideEngine;
import com.valronor.academic.utils.OkHttpUtil;
import com.valronor.academic.utils.PreferencesUtils;
import com.valronor.academic.utils.UploadUtil;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.just.agentweb.AgentWeb;
import com.kongzue.dialog.interfaces.OnDismissListener;
import com.kongzue.dialog.v3.MessageDialog;
import com.kongzue.dialog.v3.TipDialog;
import com.kongzue.dialog.v3.WaitDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublicWebActivity extends BaseCompatActivity {


    /**
     * Created in initAgentWebView during onCreate; onKeyDown and the upload callback both use it,
     * so they rely on onCreate having run.
     */
    private AgentWeb agentWeb;
    //JS上传图片的数组
    private JSONArray putJSImageList;
    /**
     * Container the AgentWeb view is attached to; the view fills it in both directions.
     */
    private LinearLayout linWeb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_public_web);
        linWeb = findViewById(R.id.lin_web);
        // Cancelable, so the user can close it early; otherwise it stays until onPageFinished
        // dismisses it.
        WaitDialog.show(this, "界面加载中，请稍后...").setCancelable(true);
        // The caller supplies the URL, for example SetUpActivity's about-us link; if the extra is
        // absent, webUrl is null and is passed on unchanged.
        String webUrl = getIntent().getStringExtra(ConfigURL.PUBLIC_WEB_INFO);
        //加载web界面
        initAgentWebView(webUrl);
    }

    //初始化Java与js交互方法
    private void initAgentWebView(String webUrl) {
        // The view is built into linWeb and starts loading webUrl from go(); the JS object and the
        // page client are attached immediately afterwards.
        agentWeb = AgentWeb.with(PublicWebActivity.this)
                .setAgentWebParent(linWeb, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator(0)
                .createAgentWeb().ready().go(webUrl);

        // 添加js交互接口类，并起别名 radio
        agentWeb.getJsInterfaceHolder().addJavaObject("radio", new AndroidInterfaceWeb());
        //隐藏竖直滚动条
        agentWeb.getWebCreator().getWebView().setVerticalScrollBarEnabled(false);
        // onPageFinished runs for every page load, so later navigations inside the view also call
        // WaitDialog.dismiss().
        agentWeb.getWebCreator().getWebView().setWebViewClient(new WebViewClient() {
            //页面加载完成后关闭等待框
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                WaitDialog.dismiss();
            }
        });

    }

    /**
     * The page calls these methods as radio.<name>(...). Each takes one string, most of them JSON
     * text, and Android invokes them on the WebView's JavaScript bridge thread, not the main
     * thread.
     */
    public class AndroidInterfaceWeb {
        /*JS调用Java，返回按钮*/
        @JavascriptInterface
        public void imageTextBack(String jsInfo) {
            Log.d("返回按钮", jsInfo + "");
            // Closes this screen whatever jsInfo holds.
            finish();
        }

        /*JS调用Java，联系客服*/
        @JavascriptInterface
        public void customer(String jsInfo) {
            Log.d("联系客服", jsInfo + "");
            // Only shows a success tip; jsInfo is just logged.
            TipDialog.show(PublicWebActivity.this, "联系客服", TipDialog.TYPE.SUCCESS);
        }

        /*JS调用Java，上传多张图片*/
        @JavascriptInterface
        public void addphoto(String image) {
            Log.d("意见反馈-上传图片", image + "参数：index");
            try {
                // Expects text such as {"index":3}; index becomes the maximum number of photos the
                // picker allows, and 1024 is the request code that onActivityResult checks for.
                JSONObject jsonObject = new JSONObject(image);
                int index = jsonObject.getInt("index");
                //打开相册并返回照片路径数组
                EasyPhotos.createAlbum(PublicWebActivity.this, true, GlideEngine.getInstance())
                        .setFileProviderAuthority("com.valronor.academic.demo.fileprovider")
                        //最大选择图片数量
                        .setCount(index)
                        .start(1024);
            } catch (JSONException e) {
                // Malformed JSON or a missing index key ends here, and no picker opens.
                e.printStackTrace();
            }
        }


        /*JS调用Java，用户反馈*/
        @JavascriptInterface
        public void helpfeed(String jsString) {
            // The stored user record must be JSON with id and token. A missing record, bad JSON or
            // a missing key in either string drops into the outer catch, and nothing is sent.
            String currentUser = PreferencesUtils.getString(PublicWebActivity.this, ConfigURL.USER_INFO, null);
            try {
                JSONObject jsonObject = new JSONObject(currentUser);
                String id = jsonObject.getString("id");
                String token = jsonObject.getString("token");
                // jsString is expected to look like {"couple":"text","phone":"number"}.
                JSONObject problem = new JSONObject(jsString);
                final String couple = problem.getString("couple");
                final String phoneNumber = problem.getString("phone");
                JSONObject editParam = new JSONObject();
                editParam.put("doctor_id", id);
                editParam.put("token", token);
                editParam.put("type", "3");
                // Holds the URLs from the last upload batch. If no photos were uploaded it is
                // still null, and org.json's put with a null value leaves the images key out.
                editParam.put("images", putJSImageList);
                editParam.put("text", couple);
                editParam.put("mobile", phoneNumber);
                OkHttpUtil.getInstance().postJsonAsyn(ConfigURL.PROBLEM, editParam.toString(), new OkHttpUtil.NetCall() {
                    @Override
                    public void success(Call call, Response response) throws IOException {
                        String resultProblem = response.body().string();
                        Log.d("用户反馈返回结果", resultProblem);
                        try {
                            JSONObject resultObject = new JSONObject(resultProblem);
                            // A state of 200 means success; any other value shows msg as an error
                            // and keeps the screen open.
                            int state = resultObject.getInt("state");
                            String msg = resultObject.getString("msg");
                            if (state != 200) {
                                TipDialog.show(PublicWebActivity.this, msg, TipDialog.TYPE.ERROR);
                            } else {
                                // The success tip stays for 2000 ms, and the screen closes once
                                // the tip is dismissed.
                                TipDialog.show(PublicWebActivity.this, msg, TipDialog.TYPE.SUCCESS).setTipTime(2000)
                                        .setOnDismissListener(new OnDismissListener() {
                                            @Override
                                            public void onDismiss() {
                                                finish();
                                            }
                                        });
                            }
                        } catch (JSONException e) {
                            // A reply that is not JSON, or that lacks state or msg, is only
                            // printed and no tip is shown.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void failed(Call call, IOException e) {
                        // A network failure shows a generic error tip, and the screen stays open.
                        TipDialog.show(PublicWebActivity.this, "提交失败", TipDialog.TYPE.ERROR);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        /*JS调用Java，登录失效*/
        @JavascriptInterface
        public void loginfailure(String jsString) {
            // Both buttons clear IS_LOGIN and USER_INFO and finish every activity tracked by
            // ActivityCollector before starting the next screen: the ok button opens MainActivity
            // and the cancel button opens LoginActivity.
            MessageDialog messageDialog = MessageDialog.show(PublicWebActivity.this, "提示", "登录状态失效，请退出后重新登录")
                    .setOkButton("退出", (dialog, v) -> {
                        PreferencesUtils.putBoolean(PublicWebActivity.this, ConfigURL.IS_LOGIN, false);
                        PreferencesUtils.putString(PublicWebActivity.this, ConfigURL.USER_INFO, "");
                        ActivityCollector.finishAll();
                        Intent intent = new Intent(PublicWebActivity.this, MainActivity.class);
                        startActivity(intent);
                        return false;
                    });
            messageDialog.setCancelButton("去登录", (dialog, v) -> {
                PreferencesUtils.putBoolean(PublicWebActivity.this, ConfigURL.IS_LOGIN, false);
                PreferencesUtils.putString(PublicWebActivity.this, ConfigURL.USER_INFO, "");
                ActivityCollector.finishAll();
                Intent intent = new Intent(PublicWebActivity.this, LoginActivity.class);
                startActivity(intent);
                return false;
            });
            // Not cancelable, so the user has to choose one of the two buttons.
            messageDialog.setCancelable(false);
        }

        /*JS调用Java，拨打电话*/
        @JavascriptInterface
        public void call_phone(String jsString) {
            Log.d("测试拨打电话", jsString);
            try {
                // Expects text such as {"phone":"..."} and opens the dialer with that number
                // filled in; ACTION_DIAL does not place the call itself.
                JSONObject phoneObject = new JSONObject(jsString);
                String phone = phoneObject.getString("phone");
                Intent dialIntent = new Intent(Intent.ACTION_DIAL);
                dialIntent.setData(Uri.parse("tel:" + phone));
                startActivity(dialIntent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 注销
     */
    private void loginOut() {
        // Clears the login flag and the stored user record, then broadcasts the logout action to
        // any registered receiver.
        PreferencesUtils.putBoolean(this, ConfigURL.IS_LOGIN, false);
        PreferencesUtils.putString(this, ConfigURL.USER_INFO, "");
        sendBroadcast(new Intent("com.valronor.academic.loginout"));
    }

    /**
     * 上传多张图片
     */
    private void uploadMultipleImageFiles(ArrayList<Photo> result) {
        // A fresh array drops URLs from any earlier batch, so only this selection's images reach
        // the page and helpfeed.
        putJSImageList = new JSONArray();
        for (Photo photo : result) {
            // Shown once per photo before each thread starts; the upload threads never dismiss it
            // directly.
            WaitDialog.show(this, "上传中，请稍后...");
            // Each photo gets its own thread, so uploads run at the same time and finish in any
            // order; URLs enter the array in completion order, not selection order.
            new Thread(() -> {
                try {
                    File file = new File(photo.path);
                    // A blocking upload whose reply must be JSON with status and msg, plus tup on
                    // success.
                    String uploadResult = UploadUtil.getInstance().upload(ConfigURL.UPLOAD_IMAGES, file).string();
                    Log.d("上传图片返回结果", uploadResult);
                    JSONObject jsonObject = new JSONObject(uploadResult);
                    int status = jsonObject.getInt("status");
                    String msg = jsonObject.getString("msg");
                    if (status != 200) {
                        runOnUiThread(() -> TipDialog.show(PublicWebActivity.this, msg, TipDialog.TYPE.ERROR));
                    } else {
                        String tup = jsonObject.getString("tup");
                        // The photos upload in parallel threads, so one at a time adds its URL and counts.
                        synchronized (PublicWebActivity.this) {
                            putJSImageList.put(tup);
                            // Example: with 3 photos, whichever thread's put brings the length to
                            // 3 schedules the success tip. If any upload fails, the length never
                            // reaches the size and the page receives nothing.
                            if (putJSImageList.length() == result.size()) {
                                // After the 2000 ms tip, the array's JSON text is handed to the
                                // page, as in javascript:receive('["a","b"]').
                                runOnUiThread(() -> TipDialog.show(PublicWebActivity.this, "上传成功", TipDialog.TYPE.SUCCESS)
                                        .setTipTime(2000).setOnDismissListener(() -> agentWeb.getWebCreator().getWebView().loadUrl("javascript:receive('" + putJSImageList + "')")));
                            }
                        }
                    }

                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                    // An I/O error or an unparseable reply shows a failure tip for that photo,
                    // while the other threads keep uploading.
                    runOnUiThread(() -> TipDialog.show(PublicWebActivity.this, "上传失败", TipDialog.TYPE.ERROR));
                }
            }).start();
        }
    }


    /*重写物理按键监听接口函数*/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a held back key counts; repeats are ignored.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            // agentWeb.back() returns false when the web history has nothing to go back to, and
            // only then does the activity close.
            if (!agentWeb.back()) {
                finish();
            }
        }
        // false is returned for every key, the back key included.
        return false;
    }

    /**
     * 接收图片选择返回结果
     *
     * @param requestCode 请求码
     * @param resultCode  所有可能的返回码
     * @param data        返回的数据，多张图片路径
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers and other request codes are ignored; 1024 matches the code addphoto
        // passes to EasyPhotos.
        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == 1024) {
                // The chosen photos are read from the intent extra stored under
                // keyOfEasyPhotosResult.
                ArrayList<Photo> result =
                        data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
                uploadMultipleImageFiles(result);
            }
        }
    }
}
