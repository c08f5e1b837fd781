/*
 * Lets the signed-in user pick interest items and save them to the server. Loading is chained:
 * initData reads the stored user JSON for id and token, posts type "1" to ConfigURL.INTEREST to
 * get the categories, and only inside that reply posts type "3" to get the items already saved. A
 * category list on the left drives a grid of that category's items, and a second grid shows the
 * current picks. Both grids read the one shared chooseList, which the submit button posts back
 * with type "2" as a JSON body.
 */
package com.valronor.academic;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.valronor.academic.adapter.InterestGvAdapter;
import com.valronor.academic.adapter.InterestGvChooseAdapter;
import com.valronor.academic.adapter.InterestLv1Adapter;
import com.valronor.academic.adapter.InterestLv2Adapter;
import com.valronor.academic.model.InterestBean;
import com.valronor.academic.utils.PreferencesUtils;
import com.google.gson.Gson;
import com.kongzue.dialog.v3.TipDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InterAreaActivity extends BaseCompatActivity{

    private LinearLayout interAreaBack;
    private Button interAreaSubmit;
    private ListView interAreaLv1;
    private GridView interAreaGv;
    private GridView interAreaChoose;
    /**
     * Categories parsed from the type "1" reply. It stays null until a reply with state 200
     * arrives, and the category click listener indexes into it by row position.
     */
    private List<InterestBean> interestBeanList;
    private InterestLv1Adapter interestLv1Adapter;
    /**
     * Grid of the selected category's items. A new instance replaces it on every category click,
     * so callbacks that notify it always reach the grid currently on screen.
     */
    private InterestGvAdapter interestGvAdapter;
    /**
     * Adapter for the picks grid. It is rebuilt over chooseList after every toggle and after the
     * saved items load, instead of only being notified.
     */
    private InterestGvChooseAdapter interestGvChooseAdapter;
    private InterestLv2Adapter interestLv2Adapter;
    private List<InterestBean.SonBean> sonBeanList;
    private List<InterestBean.SonBean.SonBeanInfo> sonBeanInfoList;
    private int lv2_position = 0;
    /**
     * Set in initData from the stored user info. Submit sends whatever doctor_id and token hold at
     * the time of the tap.
     */
    private String doctor_id;
    private Context mContext;
    /**
     * The single selection list. Every category grid and every picks grid receives this same
     * instance, so a change made here is what both grids show after a refresh.
     */
    List<InterestBean.SonBean> chooseList = new ArrayList<>();
    private String token = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inter_area);
        mContext = this;
        interAreaBack = findViewById(R.id.inter_area_back);
        interAreaLv1 = findViewById(R.id.inter_area_lv1);
        interAreaGv = findViewById(R.id.inter_area_gv);
        interAreaChoose = findViewById(R.id.inter_area_choose);

        // Going back only closes the screen; unsent picks are not saved.
        interAreaBack.setOnClickListener(view -> {
            finish();
        });

        interAreaSubmit = findViewById(R.id.inter_area_submit);
        interAreaSubmit.setOnClickListener(view -> {
            // An empty selection never reaches the server; a warning tip is shown instead.
            if (chooseList.size() == 0){
                TipDialog.show(this,"请选择您喜欢的兴趣领域", TipDialog.TYPE.WARNING);
                return;
            }
            JSONObject object = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            // Only the ids are sent. For example, picks with ids 4 and 9 give {"doctor_id":…,
            // "token":…, "type":"2", "interest":[4,9]}.
            for (int i = 0; i< chooseList.size(); i++){
                jsonArray.put(chooseList.get(i).getId());
            }
            try {
                object.put("doctor_id",doctor_id);
                object.put("token",token);
                object.put("type","2");
                object.put("interest",jsonArray);
                // Unlike the two load requests, which use form params, this one sends the object
                // as a UTF-8 JSON request body.
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), String.valueOf(object));
                // NO_CACHE makes OkGo go to the network every time and not store the reply.
                OkGo.<String>post(ConfigURL.INTEREST)
                        .tag(this)
                        .cacheKey("cacheKey")
                        .cacheMode(CacheMode.NO_CACHE)
                        .upRequestBody(requestBody)
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(Response<String> response) {
                                String body = response.body();
                                Log.d("提交兴趣领域",body);
                                try {
                                    JSONObject object = new JSONObject(body);
                                    int state = object.getInt("state");
                                    String msg = object.getString("msg");
                                    // With state 200, the success tip closes the screen when it is
                                    // dismissed, so the user sees the server's msg first. Any
                                    // other state keeps the screen open with the msg shown as an
                                    // error.
                                    if (state == 200){
                                        TipDialog.show(InterAreaActivity.this, msg, TipDialog.TYPE.SUCCESS).setTipTime(2000).setOnDismissListener(() -> {
                                            finish();
                                        });
                                    }else {
                                        TipDialog.show(InterAreaActivity.this, msg, TipDialog.TYPE.ERROR).setTipTime(2000);
                                    }
                                } catch (JSONException e) {
                                    // A reply that is not valid JSON is only printed; no tip is
                                    // shown.
                                    e.printStackTrace();
                                }
                            }
                        });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });

        initData();
    }

    private void initData(){
        // The user info is kept as a JSON string, and its id and token fields go into every
        // request on this screen.
        String user_info = PreferencesUtils.getString(this, ConfigURL.USER_INFO, null);

        try {
            JSONObject jsonObject = new JSONObject(user_info);
            doctor_id = jsonObject.getString("id");
            token = jsonObject.getString("token");
            // Form params here, not a JSON body. Type "1" asks for the full category list.
            OkGo.<String>post(ConfigURL.INTEREST)
                    .tag(this)
                    .cacheKey("cacheKey")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("type","1")
                    .params("doctor_id",doctor_id)
                    .params("token",token)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String body = response.body();
                            Log.d("测试我的兴趣领域返回",body);
                            try {
                                JSONObject object = new JSONObject(body);
                                int state = object.getInt("state");
                                // Only a 200 reply builds the lists and adapters. The saved-items
                                // request further down is sent whatever the state is.
                                if (state==200){
                                    interestBeanList = new ArrayList<>();
                                    Gson gson = new Gson();
                                    JSONArray jsonArray = object.getJSONArray("data");
                                    for (int i = 0; i<jsonArray.length(); i++){
                                        // Each array element is turned back into a string and
                                        // parsed by Gson into an InterestBean.
                                        InterestBean interestBean = gson.fromJson(String.valueOf(jsonArray.get(i)),InterestBean.class);
                                        interestBeanList.add(interestBean);
                                    }
                                    interestLv1Adapter = new InterestLv1Adapter(mContext, interestBeanList);
                                    interAreaLv1.setAdapter(interestLv1Adapter);
                                    // The first category is preselected and its items fill the
                                    // grid, so something is shown before any click.
                                    interestLv1Adapter.setSelectItem(0);
                                    // The grid calls back with an item and its new checked state.
                                    // True appends it to chooseList and false removes one matching
                                    // entry. The picks grid is then rebuilt over the same list.
                                    interestGvAdapter = new InterestGvAdapter(mContext, interestBeanList.get(0).getSon(),(sonBean,isChecked)->{
                                        Log.d("测试是否选中",""+isChecked);
                                        if (isChecked){
                                            chooseList.add(sonBean);
                                        }else {
                                            chooseList.remove(sonBean);
                                        }
                                        // Tapping an item in the picks grid removes it and
                                        // notifies both adapters. The category grid was given the
                                        // same chooseList, so it redraws against the shortened
                                        // list.
                                        interestGvChooseAdapter = new InterestGvChooseAdapter(mContext, chooseList,(sonBean2)->{
                                            chooseList.remove(sonBean2);
                                            interestGvChooseAdapter.notifyDataSetChanged();
                                            interestGvAdapter.notifyDataSetChanged();
                                        });
                                        interAreaChoose.setAdapter(interestGvChooseAdapter);
                                    },chooseList);
                                    interAreaGv.setAdapter(interestGvAdapter);
                                    interAreaLv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                            // setSelectItem followed by notifyDataSetInvalidated
                                            // redraws the category list, so the highlight moves to
                                            // row i.
                                            interestLv1Adapter.setSelectItem(i);
                                            interestLv1Adapter.notifyDataSetInvalidated();
                                            // A new grid over category i's items, with the same
                                            // toggle logic as above. Picks survive category
                                            // switches because they live in chooseList, not in any
                                            // grid adapter.
                                            interestGvAdapter = new InterestGvAdapter(mContext,interestBeanList.get(i).getSon(),(sonBean,isChecked)->{
                                                if (isChecked){
                                                    chooseList.add(sonBean);
                                                }else {
                                                    chooseList.remove(sonBean);
                                                }
                                                interestGvChooseAdapter = new InterestGvChooseAdapter(mContext, chooseList,(sonBean2)->{
                                                    chooseList.remove(sonBean2);
                                                    interestGvChooseAdapter.notifyDataSetChanged();
                                                    interestGvAdapter.notifyDataSetChanged();
                                                });
                                                interAreaChoose.setAdapter(interestGvChooseAdapter);
                                            },chooseList);
                                            interAreaGv.setAdapter(interestGvAdapter);
                                        }
                                    });
                                }
                                // This is sent from inside the first reply's handler, so it starts
                                // only after the type "1" reply. Saved items are appended after
                                // any taps made in the meantime.
                                OkGo.<String>post(ConfigURL.INTEREST)
                                        .tag(this)
                                        .cacheKey("cacheKey")
                                        .cacheMode(CacheMode.NO_CACHE)
                                        .params("type","3")
                                        .params("doctor_id",doctor_id)
                                        .params("token",token)
                                        .execute(new StringCallback() {
                                            @Override
                                            public void onSuccess(Response<String> response) {
                                                String body = response.body();
                                                Log.d("已选择的兴趣领域",body);
                                                try {
                                                    JSONObject object =  new JSONObject(body);
                                                    JSONArray jsonArray = object.getJSONArray("data");
                                                    for (int j = 0; j < jsonArray.length(); j ++){
                                                        Gson gson = new Gson();
                                                        // Each saved element is parsed by Gson as a SonBean
                                                        // and appended to the shared list.
                                                        InterestBean.SonBean sonBean = gson.fromJson(String.valueOf(jsonArray.get(j)),InterestBean.SonBean.class);
                                                        chooseList.add(sonBean);
                                                    }
                                                    interestGvChooseAdapter = new InterestGvChooseAdapter(mContext, chooseList,(sonBean2)->{
                                                        chooseList.remove(sonBean2);
                                                        interestGvChooseAdapter.notifyDataSetChanged();
                                                        if (interestGvAdapter != null) {
                                                            interestGvAdapter.notifyDataSetChanged();
                                                        }
                                                    });
                                                    interAreaChoose.setAdapter(interestGvChooseAdapter);
                                                    // This redraws the category grid against the
                                                    // now-filled chooseList. The grid exists only
                                                    // when the category reply above was a 200.
                                                    if (interestGvAdapter != null) {
                                                        interestGvAdapter.notifyDataSetChanged();
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                            } catch (JSONException e) {
                                // If parsing the first reply throws before the saved-items
                                // request, that request is never sent; the error is only printed.
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
