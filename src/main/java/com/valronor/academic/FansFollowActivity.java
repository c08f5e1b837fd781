/*
 * Shows a grid of either a person's fans or the people they follow, chosen by the type extra, and
 * opens a tapped person's home page. onCreate reads the extras, wires the back button, title and
 * grid clicks, and takes credentials from the saved user info. Only then does it request the list.
 * The list field is shared: the list callback appends to it, the grid adapter wraps it, and the
 * click handler indexes it. A tap posts that person's id and status and passes the returned data
 * to HomePageActivity.
 */
package com.valronor.academic;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.valronor.academic.adapter.FollowAdapter;
import com.valronor.academic.model.FollowBean;
import com.valronor.academic.utils.PreferencesUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 某个用户的粉丝（FANS_FOLLOW_TYPE "1"）或关注的人（"2"），点击一项打开其主页
 */
public class FansFollowActivity extends BaseCompatActivity {

    /**
     * Id of the person whose fans or follows are shown, sent as the people parameter. It is null
     * if the extra is missing.
     */
    private String people;
    private String type;
    /**
     * These defaults stay when no user info is saved. If id parses but token is missing, doctorId
     * is updated while token keeps "0".
     */
    private String doctorId = "0";
    private String token = "0";
    /**
     * Created once and only ever appended to, so each call to getFansFollowList adds to what is
     * already there. onCreate calls it a single time.
     */
    private List<FollowBean> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fans_follow);
        people = getIntent().getStringExtra(ConfigURL.FANS_FOLLOW_PEOPLE);
        type = getIntent().getStringExtra(ConfigURL.FANS_FOLLOW_TYPE);

        LinearLayout fansFollowBack = findViewById(R.id.fans_follow_back);
        TextView fansFollowTitle = findViewById(R.id.fans_follow_title);
        GridView fansFollowGv = findViewById(R.id.fans_follow_gv);
        fansFollowBack.setOnClickListener(v -> finish());
        // Only the exact string "1" gives the fans title. null or any other value shows the follow
        // title.
        fansFollowTitle.setText("1".equals(type) ? "粉丝" : "关注");
        // Grid position i indexes list directly because the adapter wraps that same list.
        fansFollowGv.setOnItemClickListener((adapterView, view, i, l) -> getHomePageInfo(list.get(i)));

        // Without saved user info, doctor_id and token are both sent as "0".
        String userInfo = PreferencesUtils.getString(this, ConfigURL.USER_INFO, null);
        try {
            if (!TextUtils.isEmpty(userInfo)) {
                JSONObject object = new JSONObject(userInfo);
                doctorId = object.getString("id");
                token = object.getString("token");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs after the credentials are read, because the request copies doctorId and token when
        // it is built.
        getFansFollowList(fansFollowGv);
    }

    /*获取粉丝或关注列表*/
    private void getFansFollowList(GridView fansFollowGv) {
        OkGo.<String>post(ConfigURL.FANS_FOLLOW)
                .cacheKey("cacheKey")
                .cacheMode(CacheMode.NO_CACHE)
                .params("type", type)
                .params("doctor_id", doctorId)
                .params("token", token)
                .params("people", people)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String result = response.body();
                        Log.d("测试粉丝关注返回", result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // Any other state shows nothing, and the grid stays without an
                            // adapter.
                            if (jsonObject.getInt("state") == 200) {
                                JSONArray array = jsonObject.getJSONArray("data");
                                for (int i = 0; i < array.length(); i++) {
                                    list.add(new Gson().fromJson(String.valueOf(array.get(i)), FollowBean.class));
                                }
                                // The adapter is set after every item has been added, so the grid
                                // draws the full list in one pass.
                                fansFollowGv.setAdapter(new FollowAdapter(FansFollowActivity.this, list));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /*根据用户ID查找用户主页*/
    private void getHomePageInfo(FollowBean followBean) {
        // Posts the tapped person's id and status with the viewer's credentials. Only a 200 reply
        // opens HomePageActivity; other states and JSON errors leave the screen as it is.
        OkGo.<String>post(ConfigURL.HOME_PAGE)
                .cacheKey("cacheKey")
                .cacheMode(CacheMode.NO_CACHE)
                .params("doctor_id", doctorId)
                .params("token", token)
                .params("people", followBean.getId().intValue())
                .params("status", followBean.getStatus())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String result = response.body();
                        Log.d("测试用户主页返回", result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.getInt("state") == 200) {
                                Intent intent = new Intent(FansFollowActivity.this, HomePageActivity.class);
                                // The data object is forwarded whole, as a string, under
                                // HOME_PAGE_DATA.
                                intent.putExtra(ConfigURL.HOME_PAGE_DATA, jsonObject.getJSONObject("data").toString());
                                startActivity(intent);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
