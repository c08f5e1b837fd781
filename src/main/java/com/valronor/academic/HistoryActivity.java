/*
 * Lists the signed-in user's watch history and opens a video's detail screen when a row is tapped.
 * initData posts to the history endpoint with the stored id and token, parses each item into a
 * CollVideoBean, and binds the list field to an adapter. A row click looks up the bean by position
 * in that same list, fetches the video's details, and starts VideoInfoActivity with them. The edit
 * link only toggles its own label and the visibility of an extra panel.
 */
package com.valronor.academic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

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

public class HistoryActivity extends BaseCompatActivity implements View.OnClickListener {

    /**
     * Set in onCreate before initData; used as the Context for dialogs, intents and stored
     * preferences.
     */
    private Context context;
    private LinearLayout historyBack, historyEditLl;
    private TextView historyEdit;
    private ListView historyLv;

    /**
     * Filled from the history reply. Row clicks index into it, and positions match only because
     * the adapter is built from this same list.
     */
    private List<CollVideoBean> list;
    private CollVideoAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        context = this;
        initView();
        initData();
    }

    private void initView() {
        historyBack = findViewById(R.id.history_back);
        historyBack.setOnClickListener(this);

        historyLv = findViewById(R.id.history_lv);
        // Rows exist only once an adapter is set, which happens after list is filled, so
        // list.get(position) always sees loaded data.
        historyLv.setOnItemClickListener((parent, view, position, id) -> {
            CollVideoBean bean = list.get(position);
            getVideoInfo(bean.getId());
        });

        historyEdit = findViewById(R.id.history_edit);
        historyEditLl = findViewById(R.id.history_edit_ll);
        historyEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label itself holds the mode: "编辑" switches to "取消" and shows historyEditLl,
                // and any other text switches back and hides it.
                if (historyEdit.getText().equals("编辑")) {
                    historyEdit.setText("取消");
                    historyEditLl.setVisibility(View.VISIBLE);
                } else {
                    historyEdit.setText("编辑");
                    historyEditLl.setVisibility(View.GONE);
                }
            }
        });
    }

    private void initData() {
        loadHistoryVideoData();
    }

    private void loadHistoryVideoData() {
        String user_info = PreferencesUtils.getString(context, ConfigURL.USER_INFO, null);
        try {
            JSONObject userJson = new JSONObject(user_info);
            String id = userJson.getString("id");
            String token = userJson.getString("token");

            // type 1 on the HISTORY endpoint returns the entries as a JSON array under data.
            OkGo.<String>post(ConfigURL.HISTORY)
                    .tag(this)
                    .cacheKey("cacheKey")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("type", "1")
                    .params("doctor_id", id)
                    .params("token", token)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String result = response.body();
                            Log.d("测试观看历史返回", result);
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                int state = jsonObject.getInt("state");
                                String msg = jsonObject.getString("msg");
                                // A non-200 state shows the server message and returns before the
                                // list is touched, so any earlier list stays on screen.
                                if (state != 200) {
                                    TipDialog.show((AppCompatActivity) context, msg, TipDialog.TYPE.ERROR);
                                    return;
                                }
                                JSONArray array = jsonObject.getJSONArray("data");
                                // Each entry is reparsed by Gson from its JSON text; an empty
                                // array gives an empty list and an empty ListView.
                                list = new ArrayList<>();
                                for (int i = 0; i < array.length(); i++) {
                                    CollVideoBean bean = new Gson().fromJson(String.valueOf(array.get(i)), CollVideoBean.class);
                                    list.add(bean);
                                }
                                adapter = new CollVideoAdapter(context, list);
                                historyLv.setAdapter(adapter);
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
        // Reads the stored credentials the same way loadHistoryVideoData does. The parameter id is
        // the video id here, so the user id is held in doctorID.
        String user_info = PreferencesUtils.getString(context, ConfigURL.USER_INFO, null);
        try {
            JSONObject userJson = new JSONObject(user_info);
            String doctorID = userJson.getString("id");
            String token = userJson.getString("token");

            // type 5 on the VIDEO endpoint with video_id asks for one video's details.
            OkGo.<String>post(ConfigURL.VIDEO)
                    .tag(this)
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
                                // data is read before the state check, so a reply without it lands
                                // in the catch and no screen opens.
                                JSONObject dataObject = jsonObject.getJSONObject("data");
                                if (state == 200) {
                                    Intent intent = new Intent(context, VideoInfoActivity.class);
                                    // The whole data object is passed as a JSON string under
                                    // ConfigURL.VIDEO_INFO.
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

    /** Replies still on their way would reach a destroyed screen; they are cancelled. */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkGo.getInstance().cancelTag(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back button uses this listener; the edit link and the rows have their own.
        switch (v.getId()) {
            case R.id.history_back:
                finish();
                break;
        }
    }
}
