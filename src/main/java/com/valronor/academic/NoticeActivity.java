/*
 * Loads the notice list from the server and shows it in a ListView. onCreate binds the views
 * before it sends the request, so noticeLv already exists when the asynchronous callback gives it
 * an adapter. The credentials come from the user record stored in preferences. Each item in the
 * response is mapped with Gson into a NoticeBean.
 */
package com.valronor.academic;

import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.valronor.academic.adapter.NoticeListAdapter;
import com.valronor.academic.model.NoticeBean;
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
 * 通知公告
 */
public class NoticeActivity extends BaseCompatActivity {
    private LinearLayout noticeBack;
    private ListView noticeLv;
    /**
     * Each successful load builds a new list rather than adding to the old one, so the list holds
     * only the latest response.
     */
    private List<NoticeBean> noticeBeanList;
    private NoticeListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
        initView();
        initData();
    }

    private void initView() {
        noticeBack = (LinearLayout) findViewById(R.id.notice_back);
        noticeBack.setOnClickListener(v -> {
            finish();
        });
        noticeLv = (ListView) findViewById(R.id.notice_lv);
    }

    private void initData() {
        loadNoticeListData();
    }

    /**
     * 加载数据
     *
     * 1:列表，2：详情
     */
    private void loadNoticeListData() {
        // The stored user record is JSON that carries "id" and "token", and both are sent with
        // every notice request.
        String user = PreferencesUtils.getString(this, ConfigURL.USER_INFO,null);
        try {
            JSONObject jsonObject = new JSONObject(user);
            String doctorId = jsonObject.getString("id");
            String token = jsonObject.getString("token");

            // Type "1" asks for the list; NoticeInfoActivity calls the same endpoint with type "2"
            // and a notice_id to get one notice's detail.
            OkGo.<String>post(ConfigURL.NOTICE)
                    .cacheKey("cacheKey")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("type","1")
                    .params("doctor_id",doctorId)
                    .params("token",token)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String body = response.body();
                            Log.d("测试通知返回",body);
                            try {
                                JSONObject jsonObject = new JSONObject(body);
                                int state = jsonObject.getInt("state");
                                String msg = jsonObject.getString("msg");
                                // Any state other than 200 shows the server's msg as an error tip
                                // and leaves the current list and adapter as they were.
                                if(state != 200){
                                    TipDialog.show(NoticeActivity.this,msg, TipDialog.TYPE.ERROR);
                                    return;
                                }
                                noticeBeanList = new ArrayList<>();
                                JSONArray data = jsonObject.getJSONArray("data");
                                // Each array entry is turned back into JSON text and mapped by a
                                // new Gson instance; an empty array gives an empty list and an
                                // empty ListView.
                                for(int i=0;i<data.length();i++){
                                    NoticeBean noticeBean = new Gson().fromJson(String.valueOf(data.get(i)),NoticeBean.class);
                                    noticeBeanList.add(noticeBean);
                                }
                                // The adapter is created only after the whole list is filled, so
                                // the view gets the complete set in one step.
                                adapter = new NoticeListAdapter(NoticeActivity.this,noticeBeanList);
                                noticeLv.setAdapter(adapter);

                            } catch (JSONException e) {
                                // A body that cannot be parsed is only logged, so the user sees no
                                // message.
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (JSONException e) {
            // If the stored user record cannot be parsed, no request is sent and the screen stays
            // empty.
            e.printStackTrace();
        }
    }



}
