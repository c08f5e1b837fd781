/*
 * Message thread for one proposal, whose id and title arrive as intent extras. initMsgs posts type
 * 1 with the doctor id and token parsed from the stored USER_INFO JSON, turns each returned entry
 * into a Msg marked 1 when its doctor id equals the logged-in one and 0 otherwise, and refreshes
 * the list. Sending posts type 2 with the text and, only on a 200 answer, appends a local Msg of
 * type 1 stamped with the current time. Both requests share msgList and adapter.
 */
package com.valronor.academic;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valronor.academic.adapter.MsgAdapter;
import com.valronor.academic.model.ChatInfoBean;
import com.valronor.academic.model.Msg;
import com.valronor.academic.utils.PreferencesUtils;
import com.google.gson.Gson;
import com.kongzue.dialog.v3.TipDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatInfoActivity extends BaseCompatActivity {

    private LinearLayout chatInfoBack;
    private TextView chatInfoTitle;

    /**
     * msgList is handed to MsgAdapter, and both the load and the send callbacks append to it
     * before notifying the adapter.
     */
    private List<Msg> msgList = new ArrayList<>();
    private EditText inputText;
    private TextView send;
    private RecyclerView msgRecyclerView;
    private MsgAdapter adapter;

    private List<ChatInfoBean> chatInfoBeans = new ArrayList<>();

    private String proposalID = null;
    private String images = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_info);

        initView();
        initData();

        // initMsgs only starts the request; its success callback uses adapter, which is assigned a
        // few lines below within this same onCreate.
        initMsgs();

        inputText = (EditText) findViewById(R.id.input_text);
        send = (TextView) findViewById(R.id.send);
        msgRecyclerView = (RecyclerView) findViewById(R.id.msg_recycler_view);
        // The adapter is there from the start, so a reply sent before the load (or after a failed
        // one) is shown too.
        msgRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MsgAdapter(msgList);
        msgRecyclerView.setAdapter(adapter);

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = inputText.getText().toString();
                // Only the exact empty string is rejected; a text of spaces is still sent.
                if (!"".equals(content)) {

                    sendMessage(content);

                }
            }
        });

    }

    private void initView(){
        chatInfoBack = findViewById(R.id.chat_info_back);
        chatInfoBack.setOnClickListener(view -> finish());

        chatInfoTitle = findViewById(R.id.chat_info_title);

    }

    private void initData(){

        Intent intent = getIntent();
        // proposalID is read once here and reused as proposal_id by both the load and the send
        // requests.
        proposalID = intent.getStringExtra(ConfigURL.CHAT_INFO_ID);
        String title = intent.getStringExtra(ConfigURL.CHAT_INFO_TITLE);// 意见标题

        chatInfoTitle.setText(title);

    }

    private void initMsgs() {

        // USER_INFO is expected to hold a JSON object with id and token; if either key is missing,
        // JSONException is caught below and no request is made.
        String loginData = PreferencesUtils.getString(this, ConfigURL.USER_INFO, null);

        try {

            JSONObject jsonObject = new JSONObject(loginData);
            String doctor_id = jsonObject.getString("id");
            String token = jsonObject.getString("token");

            PostRequest<String> request = OkGo.<String>post(ConfigURL.NEWS)
                    .cacheKey("cacheKey")            //设置Cache的key，不设置会默认用url当做key
                    .cacheMode(CacheMode.NO_CACHE)   //缓存模式
                    .params("type", "1")
                    .params("doctor_id", doctor_id)
                    .params("token", token)
                    .params("proposal_id", proposalID);
            request.execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {

                    String strData = response.body();
                    Log.d("测试消息详细返回",strData);

                    try {

                        JSONObject jsonObject = new JSONObject(strData);
                        int state = jsonObject.getInt("state");
                        String msg = jsonObject.getString("msg");

                        if (state == 200){

                            JSONArray jsonArray = jsonObject.getJSONArray("data");

                            for (int i = 0; i < jsonArray.length(); i++){

                                // Each array element is turned back into JSON text and mapped by
                                // Gson onto ChatInfoBean.
                                ChatInfoBean chatInfoBean = new Gson().fromJson(String.valueOf(jsonArray.get(i)), ChatInfoBean.class);
                                chatInfoBeans.add(chatInfoBean);

                            }

                            for (int j = 0; j < chatInfoBeans.size(); j++){

                                Msg msg1 = null;

                                // The sender id is converted to a string before comparing, e.g. a
                                // stored id "15" and an integer sender id 15 give "15", so the
                                // entry becomes type 1, the same type sendMessage uses for the
                                // user's own replies.
                                if (doctor_id.equals(chatInfoBeans.get(j).getDoctor().getId()+"")){
                                    msg1 = new Msg(chatInfoBeans.get(j).getText(), 1, chatInfoBeans.get(j).getAddtime(), chatInfoBeans.get(j).getDoctor().getImages());
                                } else {
                                    msg1 = new Msg(chatInfoBeans.get(j).getText(), 0, chatInfoBeans.get(j).getAddtime(), chatInfoBeans.get(j).getDoctor().getImages());
                                }


                                msgList.add(msg1);

                            }

                            // A full refresh is used because any number of entries may have been
                            // added in one go.
                            adapter.notifyDataSetChanged();

                            // Scrolling to the last index shows the entry appended last.
                            msgRecyclerView.scrollToPosition(msgList.size() - 1);


                        } else {

                            // Any state other than 200 shows the server's msg as an error and
                            // leaves the list untouched.
                            TipDialog.show(ChatInfoActivity.this,msg,TipDialog.TYPE.ERROR);

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });
            
        } catch (JSONException e){

            e.printStackTrace();


        }

    }

    private void sendMessage(String stringText){

        String loginData = PreferencesUtils.getString(this, ConfigURL.USER_INFO, null);

        try {

            JSONObject jsonObject = new JSONObject(loginData);
            String doctor_id = jsonObject.getString("id");
            String token = jsonObject.getString("token");

            PostRequest<String> request = OkGo.<String>post(ConfigURL.NEWS)
                    .cacheKey("cacheKey")            //设置Cache的key，不设置会默认用url当做key
                    .cacheMode(CacheMode.NO_CACHE)   //缓存模式
                    .params("type", "2")
                    .params("doctor_id", doctor_id)
                    .params("token", token)
                    .params("proposal_id", proposalID)
                    .params("text", stringText);
            request.execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {

                    String strData = response.body();
                    Log.d("测试发送消息返回",strData);

                    try {

                        JSONObject jsonObject = new JSONObject(strData);
                        int state = jsonObject.getInt("state");
                        String msg = jsonObject.getString("msg");

                        if (state == 200){

                            // The avatar for a local reply comes from USER_IMAGE in preferences
                            // rather than from the server response.
                            String images = PreferencesUtils.getString(ChatInfoActivity.this, ConfigURL.USER_IMAGE);

                            // The time label is built on the device: the current millis are turned
                            // into a string and formatted by stampToDate in the device's time
                            // zone, not taken from the server.
                            Msg msg1 = new Msg(stringText, 1, stampToDate(System.currentTimeMillis()+""), images);// 本地

                            msgList.add(msg1);

                            // The reply is appended only after the server answers 200.
                            adapter.notifyItemInserted(msgList.size() - 1);
                            msgRecyclerView.scrollToPosition(msgList.size() - 1);
                            // The input is cleared only after success, so text from a failed send
                            // stays in the box for another try.
                            inputText.setText("");

                        } else {

                            TipDialog.show(ChatInfoActivity.this,msg,TipDialog.TYPE.ERROR);

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });

        } catch (JSONException e){

            e.printStackTrace();


        }

    }

    /**
     * 时间戳 转 字符串
     */
    public static String stampToDate(String time) {
        // SimpleDateFormat uses the default time zone, e.g. "1000" gives 1970-01-01 00:00:01 when
        // that zone is UTC.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The string must be decimal millis; anything else throws NumberFormatException, which
        // nothing here catches.
        long lt = new Long(time);
        Date date = new Date(lt);
        return simpleDateFormat.format(date);
    }

}
