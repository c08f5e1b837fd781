/*
 * Shows the user's collected videos in a list and opens a video's detail page when a row is
 * tapped. onCreate binds the views first and then loads the list. Both network calls read the id
 * and token from the saved user-info JSON and post them together with a type code. The loaded
 * beans replace the list field, which the row click handler indexes by position. A successful
 * detail reply is handed to VideoInfoActivity as a JSON string.
 */
package com.valronor.academic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.valronor.academic.adapter.CollVideoAdapter;
import com.valronor.academic.model.CollVideoBean;
import com.valronor.academic.utils.PreferencesUtils;
import com.google.gson.Gson;
import com.kongzue.dialog.v3.TipDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收藏：COLLECTION type 2 列出收藏的视频，点击一行用 VIDEO type 5 取详情后打开 VideoInfoActivity
 */
public class CollectionActivity extends BaseCompatActivity {

    /**
     * Set to this activity in onCreate. The network callbacks use it for the error tip, for the
     * adapter and for starting the detail page.
     */
    private Context context;
    private LinearLayout collectionBack;
    private ListView collectionLv;

    /**
     * Stays null until the first successful load. After that it is the same list the adapter
     * shows, so a row position is also an index into it.
     */
    private List<CollVideoBean> list;
    private CollVideoAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection);
        context = this;
        initView();
        loadCollectionVideoData();
    }

    private void initView() {
        collectionBack = findViewById(R.id.collection_back);
        collectionBack.setOnClickListener(v -> finish());

        collectionLv = findViewById(R.id.collection_lv);
        // The position indexes straight into list because the adapter is built over that same
        // list. The bean's id is then sent as video_id.
        collectionLv.setOnItemClickListener((parent, view, position, id) -> getVideoInfo(list.get(position).getId()));
    }

    private void loadCollectionVideoData() {
        // If the saved JSON is malformed or lacks id or token, the JSONException is caught at the
        // end and no request is sent.
        String user_info = PreferencesUtils.getString(context, ConfigURL.USER_INFO, null);
        try {
            JSONObject userJson = new JSONObject(user_info);
            String id = userJson.getString("id");
            String token = userJson.getString("token");

            // With NO_CACHE the request always goes to the server. Type 2 on the collection
            // endpoint asks for the list of collected videos.
            OkGo.<String>post(ConfigURL.COLLECTION)
                    .cacheKey("cacheKey")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("type", "2")
                    .params("doctor_id", id)
                    .params("token", token)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String result = response.body();
                            Log.d("测试收藏列表返回", result);
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                int state = jsonObject.getInt("state");
                                String msg = jsonObject.getString("msg");
                                // Any state other than 200 shows the server's msg as an error tip
                                // and leaves the list untouched.
                                if (state != 200) {
                                    TipDialog.show((AppCompatActivity) context, msg, TipDialog.TYPE.ERROR);
                                    return;
                                }
                                JSONArray array = jsonObject.getJSONArray("data");
                                // A fresh list is built for each reply, so the adapter and the
                                // click handler see only this response. For example, a data array
                                // of three objects gives three rows at positions 0 to 2.
                                list = new ArrayList<>();
                                for (int i = 0; i < array.length(); i++) {
                                    // Each array element is turned back into JSON text, and Gson
                                    // maps it onto the fields of CollVideoBean.
                                    CollVideoBean bean = new Gson().fromJson(String.valueOf(array.get(i)), CollVideoBean.class);
                                    list.add(bean);
                                }
                                adapter = new CollVideoAdapter(context, list);
                                collectionLv.setAdapter(adapter);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*获取视频的详细内容*/
    private void getVideoInfo(int id) {
        // Uses the same user-info lookup as the list load. Parse failures are caught below, and
        // then no request is made.
        String user_info = PreferencesUtils.getString(context, ConfigURL.USER_INFO, null);
        try {
            JSONObject userJson = new JSONObject(user_info);
            String doctorID = userJson.getString("id");
            String token = userJson.getString("token");

            // Type 5 on the video endpoint, together with video_id, asks for one video's details.
            OkGo.<String>post(ConfigURL.VIDEO)
                    .cacheKey("cacheKey")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("type", "5")
                    .params("doctor_id", doctorID)
                    .params("token", token)
                    .params("video_id", id)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String result = response.body();
                            Log.d("测试视频详情返回", result);
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                int state = jsonObject.getInt("state");
                                // data is read before state is checked. A reply without a data
                                // object therefore goes to the catch block, while a non-200 reply
                                // that does carry data simply does nothing.
                                JSONObject dataObject = jsonObject.getJSONObject("data");
                                if (state == 200) {
                                    Intent intent = new Intent(context, VideoInfoActivity.class);
                                    // The whole data object travels as a string under VIDEO_INFO,
                                    // for VideoInfoActivity to parse.
                                    intent.putExtra(ConfigURL.VIDEO_INFO, dataObject.toString());
                                    context.startActivity(intent);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
