/*
 * Hosts five tabs (home, video, live, image-text and mine) in the main_fragment container. It
 * switches between them by hiding the current fragment and either adding or showing the chosen
 * one. On creation it fetches advert data into preferences, sets up the tabs, and requests
 * external storage access with request code 2021. Back must be pressed twice within two seconds to
 * finish. QQ results for request codes 10103 and 10104 are forwarded to the share listener held by
 * RecyclerItemNormalHolder.
 */
package com.valronor.academic;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.valronor.academic.fragment.HomeFragment;
import com.valronor.academic.fragment.ImageFragment;
import com.valronor.academic.fragment.LiveFragment;
import com.valronor.academic.fragment.MineFragment;
import com.valronor.academic.fragment.VideoFragment;
import com.valronor.academic.holder.RecyclerItemNormalHolder;
import com.valronor.academic.utils.PermissionUtils;
import com.valronor.academic.utils.PreferencesUtils;
import com.just.agentweb.AgentWeb;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.tencent.tauth.Tencent;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseCompatActivity implements View.OnClickListener{
    private static final String TAG = InterAreaActivity.class.getSimpleName();

    private RadioGroup mTabRadioGroup;
    private HomeFragment homeFragment;
    private VideoFragment videoFragment;
    private LiveFragment liveFragment;
    private ImageFragment imageFragment;
    private MineFragment mineFragment;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    /**
     * The fragment currently shown; switchContent hides it before showing another, so it has to be
     * the visible, added tab.
     */
    private Fragment mContent;
    private AgentWeb agentWeb;
    private WebView webView;
    private LinearLayout linWeb;
    private Tencent mTencent;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        //-------------QQ--------
        mTencent = Tencent.createInstance(ConfigURL.QQ_APPID, this);
        //-------------QQ--------
        loadHomeAdImage();

        initView();
        // Request code 2021 is the one matched in onRequestPermissionsResult.
        PermissionUtils.isGrantExternalRW(this, 2021);

    }

    private void initView() {

        mTabRadioGroup = findViewById(R.id.main_tabs_rg);
        homeFragment = HomeFragment.newInstance();
        videoFragment = VideoFragment.newInstance();
        liveFragment = LiveFragment.newInstance();
        imageFragment = ImageFragment.newInstance();
        mineFragment = MineFragment.newInstance();
        fragmentManager = getSupportFragmentManager();
        mContent = homeFragment;
        // A recreated activity gets its tabs back in main_fragment: they are kept, with the one
        // shown, instead of a second home being added over them.
        for (Fragment f : fragmentManager.getFragments()) {
            // Only fragments attached to main_fragment are treated as tabs.
            if (f.getId() != R.id.main_fragment) {
                continue;
            }
            if (f instanceof HomeFragment) {
                homeFragment = (HomeFragment) f;
            } else if (f instanceof VideoFragment) {
                videoFragment = (VideoFragment) f;
            } else if (f instanceof LiveFragment) {
                liveFragment = (LiveFragment) f;
            } else if (f instanceof ImageFragment) {
                imageFragment = (ImageFragment) f;
            } else if (f instanceof MineFragment) {
                mineFragment = (MineFragment) f;
            }
            // If more than one restored tab is visible, the last visible one in the manager's list
            // becomes mContent.
            if (!f.isHidden()) {
                mContent = f;
            }
        }
        // On a fresh start only home is added here; the other tabs are added by switchContent on
        // their first click.
        if (!homeFragment.isAdded()) {
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.main_fragment, homeFragment).commit();
        }
        findViewById(R.id.main_home_tab).setOnClickListener(this);
        findViewById(R.id.main_image_text_tab).setOnClickListener(this);
        findViewById(R.id.main_hall_tab).setOnClickListener(this);
        findViewById(R.id.main_video_tab).setOnClickListener(this);
        findViewById(R.id.main_mine_tab).setOnClickListener(this);
    }

    //获取首页广告图片
    private void loadHomeAdImage(){
        // Posts type=2 to the advert endpoint without cache; on success, the data field's text is
        // saved under AD_IMAGE, and a body that is not JSON or lacks data stores nothing.
        PostRequest<String> request = OkGo.<String>post(ConfigURL.ADVERT)
                .cacheKey("cacheKey")
                .cacheMode(CacheMode.NO_CACHE);    //针对同一个接口,不同业务请求,可以以不同的params来区分
                request.params("type", "2");
                request.execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {

                        String result = response.body();
                        Log.d("测试广告返回",result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String dataStr = jsonObject.getString("data");
                            PreferencesUtils.putString(MainActivity.this,ConfigURL.AD_IMAGE,dataStr);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Clicking the visible tab does nothing. Otherwise the current tab is hidden and the target is
     * added on first use or shown again, so hidden tabs keep their views. For example, home to
     * video the first time hides home and adds video; going back hides video and shows home.
     */
    private void switchContent(Fragment to) {

        if (mContent != to) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (!to.isAdded()) {    // 先判断是否被add过
                transaction.hide(mContent).add(R.id.main_fragment, to).commit();
            } else {
                transaction.hide(mContent).show(to).commit(); // 隐藏当前的fragment，显示下一个
            }
            mContent = to;
        }
    }


    @Override
    public void onClick(View v) {
        // The hall tab maps to liveFragment and the image_text tab to imageFragment; other ids
        // fall through unchanged.
        switch (v.getId()) {
            case R.id.main_home_tab:
                switchContent(homeFragment);
                break;
            case R.id.main_hall_tab:
                switchContent(liveFragment);
                break;
            case R.id.main_video_tab:
                switchContent(videoFragment);
                break;
            case R.id.main_image_text_tab:
                switchContent(imageFragment);
                break;
            case R.id.main_mine_tab:
                switchContent(mineFragment);
                break;
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    //读写权限回调监听
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Only request 2021 is checked here; super is called afterwards for every code.
        if (requestCode == 2021) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                String state = Environment.getExternalStorageState();
                if (state.equals(Environment.MEDIA_MOUNTED)) {
                } else {
                }
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    //监听返回键按了两次退出
    private static boolean mBackKeyPressed = false;//记录是否有首次按键
    /**
     * The first press shows a toast, sets the flag, and starts a Timer that clears it after 2000
     * ms on the Timer's own thread; a second press inside that window finishes the activity.
     */
    @Override
    public void onBackPressed() {

        if (!mBackKeyPressed) {
            Toast.makeText(MainActivity.this, "再按一次退出"+getString(R.string.app_name), Toast.LENGTH_SHORT).show();
            mBackKeyPressed = true;
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {//延时两秒，如果超出则擦错第一次按键记录
                @Override
                public void run() {
                    mBackKeyPressed = false;
                    // Cancelling ends the Timer's thread after its single run.
                    timer.cancel();
                }
            }, 2000);
        } else {//退出程序
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Codes 11101 and 10102 do nothing here; 10103 and 10104 go to the QQ SDK with
        // RecyclerItemNormalHolder's share listener; super then runs for every code.
        if (requestCode == 11101) {
        } else if (requestCode == 10102) {

        } else if (requestCode == 10103 || requestCode == 10104) {
            Tencent.onActivityResultData(requestCode, resultCode, data, RecyclerItemNormalHolder.mShareListener);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
