/*
 * Conversation list screen: on create it posts type 3 to the news endpoint with the doctor id and
 * token from the stored USER_INFO JSON, maps each returned entry onto NewsListBean, and shows them
 * through NewsListAdapter. Tapping a row opens ChatInfoActivity with that row's proposal id and
 * title, the two extras ChatInfoActivity reads. The list is loaded only once, in onCreate, so
 * returning from a thread does not reload it.
 */
package com.valronor.academic;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valronor.academic.adapter.NewsListAdapter;
import com.valronor.academic.model.NewsListBean;
import com.valronor.academic.utils.PreferencesUtils;
import com.google.gson.Gson;
import com.kongzue.dialog.v3.TipDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatListActivity extends BaseCompatActivity {

    private LinearLayout chatListBack;
    private TextView chatListTitle;
    private ListView chatListLv;

    private List<NewsListBean> newsListBeans;
    private NewsListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_list);

        initView();
        initData();

    }

    private void initView(){

        chatListBack = findViewById(R.id.chat_list_back);
        chatListBack.setOnClickListener(view -> finish());

        chatListTitle = findViewById(R.id.chat_list_title);

        chatListLv = findViewById(R.id.chat_list_lv);

    }

    private void initData(){

        loadChatListData();

    }

    private void loadChatListData(){

        // A USER_INFO value without id or token throws JSONException, which is caught below and
        // leaves the list empty with no message.
        String loginData = PreferencesUtils.getString(this, ConfigURL.USER_INFO, null);

        try {

            JSONObject jsonObject = new JSONObject(loginData);
            String doctor_id = jsonObject.getString("id");
            String token = jsonObject.getString("token");

            PostRequest<String> request = OkGo.<String>post(ConfigURL.NEWS)
                    .cacheKey("cacheKey")            //设置Cache的key，不设置会默认用url当做key
                    .cacheMode(CacheMode.NO_CACHE)   //缓存模式
                    .params("type", "3")
                    .params("doctor_id", doctor_id)
                    .params("token", token);
            request.execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {

                    String strData = response.body();
                    Log.d("测试消息列表返回",strData);

                    try {

                        JSONObject jsonObject = new JSONObject(strData);
                        int state = jsonObject.getInt("state");
                        String msg = jsonObject.getString("msg");

                        if (state == 200){

                            // A new list is built on every successful answer rather than added to.
                            newsListBeans = new ArrayList<NewsListBean>();

                            JSONArray jsonArray = jsonObject.getJSONArray("data");

                            for (int i = 0; i < jsonArray.length(); i++){

                                NewsListBean newsListBean = new Gson().fromJson(String.valueOf(jsonArray.get(i)), NewsListBean.class);
                                newsListBeans.add(newsListBean);

                            }

                            adapter = new NewsListAdapter(ChatListActivity.this, newsListBeans);
                            // The adapter and the click listener are installed only after a 200
                            // answer; on any other state or a failed request the ListView has no
                            // adapter, and this callback overrides only onSuccess.
                            chatListLv.setAdapter(adapter);

                            chatListLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                    Intent intent = new Intent(ChatListActivity.this, ChatInfoActivity.class);
                                    // The id is turned into a string because ChatInfoActivity
                                    // reads it with getStringExtra, which returns null for an
                                    // extra stored as a number.
                                    intent.putExtra(ConfigURL.CHAT_INFO_ID, newsListBeans.get(position).getProposal().getId()+"");
                                    intent.putExtra(ConfigURL.CHAT_INFO_TITLE, newsListBeans.get(position).getProposal().getTitle());
                                    startActivity(intent);

                                }
                            });

                        } else {

                            // Any state other than 200 shows the server's msg as an error.
                            TipDialog.show(ChatListActivity.this,msg,TipDialog.TYPE.ERROR);

                        }

                    } catch (JSONException e) {
                        // A malformed body is only printed; the screen stays empty without a tip.
                        e.printStackTrace();
                    }

                }
            });

        } catch (JSONException e){

            e.printStackTrace();


        }
        
    }

}
