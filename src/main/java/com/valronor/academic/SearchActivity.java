/*
 * Search screen that runs a search in one of three modes, chosen by the SEARCH_TYPE string extra
 * of the launching intent. A keyword or label is picked from the history, hot or label grid, or
 * typed and submitted. It is posted to that mode's endpoint, and the parsed results replace the
 * adapter of the single result ListView. onCreate binds the views, derives doctor_id from the
 * stored user JSON, then fires three independent requests that fill the history, hot and label
 * grids. Each result list's item click first checks the stored login flag. It then opens
 * LoginActivity or a detail screen: a video detail request, a web page whose query string is built
 * from the stored id and token, or a video-collection detail request. The doctor_id and token
 * fields are shared by these requests, and loadVideoCollectionData overwrites them.
 */
package com.valronor.academic;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valronor.academic.adapter.search.HomeSearchAdapter;
import com.valronor.academic.adapter.search.ImageSearchAdapter;
import com.valronor.academic.adapter.search.SearchHistoryAdapter;
import com.valronor.academic.adapter.search.SearchHotAdapter;
import com.valronor.academic.adapter.search.SearchLabelAdapter;
import com.valronor.academic.adapter.search.VideoSearchAdapter;
import com.valronor.academic.costom.ClearEditText;
import com.valronor.academic.costom.GridViewEC;
import com.valronor.academic.model.search.HomeSearchBean;
import com.valronor.academic.model.search.ImageSearchBean;
import com.valronor.academic.model.search.SearchHistoryBean;
import com.valronor.academic.model.search.SearchHotBean;
import com.valronor.academic.model.search.SearchLabelBean;
import com.valronor.academic.model.search.VideoSearchBean;
import com.valronor.academic.utils.PreferencesUtils;
import com.google.gson.Gson;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.kongzue.dialog.v3.TipDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

import me.bakumon.statuslayoutmanager.library.StatusLayoutManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索页面
 */

public class SearchActivity extends BaseCompatActivity implements View.OnClickListener {

    private LinearLayout searchBack;//返回

    /**
     * Shown while the search box is empty; the TextWatcher in initData hides it as soon as any
     * text is present.
     */
    private LinearLayout searchHistoryLl;//搜索历史标题布局
    /**
     * Holds the result ListView and is toggled opposite to searchHistoryLl, so only one of the two
     * panels is visible at a time.
     */
    private LinearLayout searchResultLl;//搜索结果布局
    private TextView searchHistoryClear;//清空搜索历史记录

    private ClearEditText searchEt;//搜索关键词编辑框
    private TextView searchSearch;//搜索按钮

    /**
     * Set to this activity in onCreate; the item-click listeners use it to read preferences and
     * start other activities.
     */
    private Context context;

    private GridViewEC searchHistoryGv;//搜索历史列表
    /**
     * Stays null until the first successful history response; each success assigns a fresh list
     * that the grid adapter, the item click and clearSearchHistory all share.
     */
    private List<SearchHistoryBean> searchHistoryBeanList;
    private SearchHistoryAdapter searchHistoryAdapter;

    private GridViewEC searchHotGv;//热门搜索列表
    /**
     * Assigned a new list on each successful hot-search response; hot item clicks index it by grid
     * position, so it must stay the same list the adapter was built from.
     */
    private List<SearchHotBean> searchHotBeanList;
    private SearchHotAdapter searchHotAdapter;

    private GridViewEC searchLabelGv;//标签列表
    /**
     * Backs the label grid; a label click reads both the numeric id, which is sent to the server,
     * and the title, which is only shown in the search box.
     */
    private List<SearchLabelBean> searchLabelBeanList;
    private SearchLabelAdapter searchLabelAdapter;

    private ListView searchResultLv;
    private HomeSearchAdapter homeSearchAdapter;
    /**
     * Replaced on every home-mode search; the result item click reads the video id from the entry
     * at the clicked position.
     */
    private List<HomeSearchBean> homeSearchBeanList;

    private ImageSearchAdapter imageSearchAdapter;
    /**
     * Replaced on every image-text search; its entry ids go into the web page URL when an item is
     * clicked.
     */
    private List<ImageSearchBean> imageSearchBeanList;

    private VideoSearchAdapter videoSearchAdapter;
    /**
     * Replaced on every collection search; a clicked entry is passed whole to
     * loadVideoCollectionData, which reads its video, collection and author ids.
     */
    private List<VideoSearchBean> videoSearchBeanList;

    /**
     * Compared with equals against "1", "2" and "3" in every dispatch; any other value sets the
     * box text but sends no search request.
     */
    private String searchType = null;//搜索类型（1：首页检索，2：图文检索，3：视频集检索）
    /**
     * Becomes "0" when no user info is stored, otherwise the stored JSON's "id"; every search and
     * list request sends it as doctor_id.
     */
    private String doctor_id = null;//用户id
    /**
     * Only loadVideoCollectionData writes this field; the other detail paths read the token into
     * local variables that shadow it.
     */
    private String token = null;//用户token

    /**
     * Built in initData around the result ListView with white default state layouts.
     */
    StatusLayoutManager statusLayoutManager;//状态布局管理器


    /**
     * initView must run first because initData attaches listeners to the views it looks up, and
     * initData must run before the three grid requests because initSearchHistory sends the
     * doctor_id it sets.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        context = SearchActivity.this;

        initView();

        initData();

        //搜索历史
        initSearchHistory();

        //搜索热门
        initSearchHot();

        //标签
        initSearchLabel();
    }

    /**
     * Looks up every view from activity_search; the back button simply finishes the activity.
     */
    private void initView() {
        searchBack = (LinearLayout) findViewById(R.id.search_back);
        searchBack.setOnClickListener(view -> finish());

        searchHistoryLl = (LinearLayout) findViewById(R.id.search_history_ll);
        searchResultLl = (LinearLayout) findViewById(R.id.search_result_ll);
        searchHistoryClear = (TextView) findViewById(R.id.search_history_clear);
        searchEt = (ClearEditText) findViewById(R.id.search_et);
        searchSearch = (TextView) findViewById(R.id.search_search);

        searchHistoryGv = (GridViewEC) findViewById(R.id.search_history_gv);
        searchHotGv = (GridViewEC) findViewById(R.id.search_hot_gv);
        searchLabelGv = (GridViewEC) findViewById(R.id.search_label_gv);
        searchResultLv = (ListView) findViewById(R.id.search_result_lv);

        // Only the search button goes through onClick; the grids and the history-clear button get
        // their own lambda listeners in initData.
        searchSearch.setOnClickListener(this);

        //启动ET并获取焦点
        searchEt.requestFocus();
    }

    /**
     * Reads the search mode and user id, then wires the text watcher and every grid click; the
     * grid listeners index lists that only exist after their requests succeed.
     */
    private void initData() {
        //获取搜索的类型
        Intent intent = getIntent();
        searchType = intent.getStringExtra(ConfigURL.SEARCH_TYPE);
        // The stored user info is a JSON string; null is returned when nothing has been saved.
        String user_info = PreferencesUtils.getString(SearchActivity.this, ConfigURL.USER_INFO, null);
        try {
            // An empty or missing value means a guest, who is sent as "0"; a stored value with no
            // "id" key throws JSONException, which is only printed, leaving doctor_id unchanged.
            if (TextUtils.isEmpty(user_info)) {
                doctor_id = "0";
            } else {
                JSONObject user_object = new JSONObject(user_info);
                doctor_id = user_object.getString("id");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Swaps the two panels on every edit, including edits from setText in the grid click
        // handlers, so picking a history, hot or label item reveals the results panel.
        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Checks the box's current text rather than s; for example, clearing the last
                // character shows the history panel again, while the result list keeps its old
                // adapter.
                if (TextUtils.isEmpty(searchEt.getText().toString())) {
                    searchHistoryLl.setVisibility(View.VISIBLE);
                    searchResultLl.setVisibility(View.GONE);
                } else {
                    searchHistoryLl.setVisibility(View.GONE);
                    searchResultLl.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //加载中布局管理器
        statusLayoutManager = new StatusLayoutManager.Builder(searchResultLv)
                .setDefaultLayoutsBackgroundColor(Color.WHITE)
                .build();

        // Asks for confirmation first; only the OK button runs clearSearchHistory, and the cancel
        // button just closes the dialog.
        searchHistoryClear.setOnClickListener(v -> MessageDialog.show(SearchActivity.this, "温馨提示", "确认删除全部历史记录？")
                .setCancelButton("取消")
                .setOkButton("确定", new OnDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v) {
                        clearSearchHistory();
                        return false;
                    }
                }));

        // Closes the keyboard, copies the tapped history text into the box, then runs the text
        // search for the current mode.
        searchHistoryGv.setOnItemClickListener((parent, view, position, id) -> {
            //搜索历史item点击关闭软键盘
            closeSoftKeyboard(searchEt, SearchActivity.this);
            //搜索历史item点击
            String desc = searchHistoryBeanList.get(position).getDesc();
            searchEt.setText(desc);
            // Places the cursor after the inserted text; for a five-character keyword the cursor
            // goes to index 5.
            searchEt.setSelection(desc.length());
            // Same three-way mode dispatch as onClick, using the history text as the keyword.
            if (searchType.equals("1")) {
                //请求首页搜索视频
                loadSearchHomeVideo(desc);
            } else if (searchType.equals("2")) {
                //请求图文搜索视频
                loadSearchImageVideo(desc);
            } else if (searchType.equals("3")) {
                //请求视频集搜索视频
                loadSearchVideoVideo(desc);
            }
        });

        // Same flow as the history click, but the keyword is the hot entry's title.
        searchHotGv.setOnItemClickListener((parent, view, position, id) -> {
            //搜索热门item点击关闭软键盘
            closeSoftKeyboard(searchEt, SearchActivity.this);

            //搜索热门item点击
            String keyword = searchHotBeanList.get(position).getTitle();
            searchEt.setText(keyword);
            searchEt.setSelection(keyword.length());
            if (searchType.equals("1")) {
                //请求首页搜索视频
                loadSearchHomeVideo(keyword);
            } else if (searchType.equals("2")) {
                //请求图文搜索视频
                loadSearchImageVideo(keyword);
            } else if (searchType.equals("3")) {
                //请求视频集搜索视频
                loadSearchVideoVideo(keyword);
            }
        });

        // Unlike the other grids, a label click filters by the label's numeric id; the title only
        // fills the search box.
        searchLabelGv.setOnItemClickListener((parent, view, position, id) -> {
            //搜索标签item点击关闭软键盘
            closeSoftKeyboard(searchEt, SearchActivity.this);

            //搜索标签item点击
            int label_id = searchLabelBeanList.get(position).getId();
            String label_title = searchLabelBeanList.get(position).getTitle();
            searchEt.setText(label_title);
            searchEt.setSelection(label_title.length());
            // Chooses the label-filter request for the mode, which sends label_id with label 1
            // instead of a title with label 0.
            if (searchType.equals("1")) {
                //请求首页标签筛选视频
                loadSearchHomeVideoWithLabel(label_id);
            } else if (searchType.equals("2")) {
                //请求图文标签筛选视频
                loadSearchImageVideoWithLabel(label_id);
            } else if (searchType.equals("3")) {
                //请求视频集标签筛选视频
                loadSearchVideoVideoWithLabel(label_id);
            }
        });
    }

    /**
     * Loads the user's search history; the response is expected to be a JSON object with an int
     * state, a string msg and, on success, a data array.
     */
    private void initSearchHistory() {
        // Tagged with the activity so the request can be cancelled by tag; the later search
        // requests set no tag.
        OkGo.<String>post(ConfigURL.SEARCH)//搜索类型
                .tag(this)//请求的 tag, 主要用于取消对应的请求
                .cacheKey("cacheKey")//设置当前请求的缓存key
                .cacheMode(CacheMode.NO_CACHE)//缓存模式
                .params("type", 1)//获取搜索历史
                .params("doctor_id", doctor_id)//用户id
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String responseBody = response.body();
                        Log.d("测试搜索历史返回", responseBody);

                        try {
                            JSONObject history_object = new JSONObject(responseBody);
                            int state = history_object.getInt("state");
                            String msg = history_object.getString("msg");
                            // Only state 200 fills the grid; any other state shows the server's
                            // msg in an error tip and leaves the grid as it was.
                            if (state == 200) {
                                //请求成功
                                JSONArray data_array = history_object.getJSONArray("data");
                                // A fresh list per response, so repeated loads never append
                                // duplicates to the previous entries.
                                searchHistoryBeanList = new ArrayList<>();
                                for (int i = 0; i < data_array.length(); i++) {
                                    // Each array element is turned back into a JSON string and
                                    // mapped by Gson onto the bean, one new Gson per element.
                                    SearchHistoryBean searchHistoryBean = new Gson()
                                            .fromJson(String.valueOf(data_array.get(i)), SearchHistoryBean.class);
                                    searchHistoryBeanList.add(searchHistoryBean);
                                }
                                // A new adapter is bound to the new list; clearSearchHistory later
                                // clears this same list and notifies this adapter.
                                searchHistoryAdapter = new SearchHistoryAdapter(SearchActivity.this, searchHistoryBeanList);
                                searchHistoryGv.setAdapter(searchHistoryAdapter);
                            } else {
                                // Prefixing with an empty string turns msg into text for the tip
                                // dialog.
                                TipDialog.show(SearchActivity.this, "" + msg, TipDialog.TYPE.ERROR);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });


    }

    /**
     * 清空搜索历史记录
     */
    final void clearSearchHistory() {
        OkGo.<String>post(ConfigURL.SEARCH)//搜索类型
                .tag(this)//请求的 tag, 主要用于取消对应的请求
                .cacheKey("cacheKey")//设置当前请求的缓存key
                .cacheMode(CacheMode.NO_CACHE)//缓存模式
                .params("type", 2)//清空搜索历史
                .params("doctor_id", doctor_id)//用户id
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String responseBody = response.body();
                        Log.d("测试清除搜索历史返回", responseBody);

                        try {
                            JSONObject history_object = new JSONObject(responseBody);
                            int state = history_object.getInt("state");
                            String msg = history_object.getString("msg");
                            // The local list is emptied only after the success tip is dismissed,
                            // 1500 ms after it appears, so the old entries stay visible under the
                            // tip.
                            if (state == 200) {
                                //请求成功
                                TipDialog.show(SearchActivity.this, "" + msg, TipDialog.TYPE.SUCCESS)
                                        .setTipTime(1500)
                                        .setOnDismissListener(() -> {
                                            // Clearing in place keeps the adapter's reference
                                            // valid, so notifyDataSetChanged redraws an empty grid
                                            // without rebinding. With no history shown yet (still
                                            // loading or refused) there is nothing to clear.
                                            if (searchHistoryAdapter != null) {
                                                searchHistoryBeanList.clear();
                                                searchHistoryAdapter.notifyDataSetChanged();
                                            }
                                        });

                            } else {
                                // On failure the history grid is left untouched and only the
                                // server message is shown.
                                TipDialog.show(SearchActivity.this, "" + msg, TipDialog.TYPE.ERROR);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Fetches the hot-search list by sending status 2 to the hot endpoint; no user id is sent, so
     * every user gets the same list.
     */
    private void initSearchHot() {
        OkGo.<String>post(ConfigURL.HOT)//热门类型
                .tag(this)//请求的 tag, 主要用于取消对应的请求
                .cacheKey("cacheKey")//设置当前请求的缓存key
                .cacheMode(CacheMode.NO_CACHE)//缓存模式
                .params("status", 2)//热门检索
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String responseBody = response.body();
                        Log.d("测试热门检索返回", responseBody);

                        try {
                            JSONObject hot_object = new JSONObject(responseBody);
                            int state = hot_object.getInt("state");
                            String msg = hot_object.getString("msg");
                            // Same state/msg/data handling as the history request; a non-200 state
                            // shows msg and leaves the grid empty or as before.
                            if (state == 200) {
                                //请求成功
                                JSONArray data_array = hot_object.getJSONArray("data");
                                searchHotBeanList = new ArrayList<>();
                                for (int i = 0; i < data_array.length(); i++) {
                                    SearchHotBean searchHotBean = new Gson()
                                            .fromJson(String.valueOf(data_array.get(i)), SearchHotBean.class);
                                    searchHotBeanList.add(searchHotBean);
                                }
                                // The grid's click listener, already attached in initData, reads
                                // titles from this list by position.
                                searchHotAdapter = new SearchHotAdapter(SearchActivity.this, searchHotBeanList);
                                searchHotGv.setAdapter(searchHotAdapter);
                            } else {
                                TipDialog.show(SearchActivity.this, "" + msg, TipDialog.TYPE.ERROR);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Fetches the filter labels with type 2; like the hot list, it does not depend on the user.
     */
    private void initSearchLabel() {
        OkGo.<String>post(ConfigURL.LABEL)//标签类型
                .tag(this)//请求的 tag, 主要用于取消对应的请求
                .cacheKey("cacheKey")//设置当前请求的缓存key
                .cacheMode(CacheMode.NO_CACHE)//缓存模式
                .params("type", 2)//标签类型
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String responseBody = response.body();
                        Log.d("测试标签返回", responseBody);

                        try {
                            JSONObject label_object = new JSONObject(responseBody);
                            int state = label_object.getInt("state");
                            String msg = label_object.getString("msg");
                            if (state == 200) {
                                //请求成功
                                JSONArray data_array = label_object.getJSONArray("data");
                                // Replaced on every success; each entry must carry the id and
                                // title that the label click reads.
                                searchLabelBeanList = new ArrayList<>();
                                for (int i = 0; i < data_array.length(); i++) {
                                    SearchLabelBean labelBean = new Gson()
                                            .fromJson(String.valueOf(data_array.get(i)), SearchLabelBean.class);
                                    searchLabelBeanList.add(labelBean);
                                }
                                searchLabelAdapter = new SearchLabelAdapter(SearchActivity.this, searchLabelBeanList);
                                searchLabelGv.setAdapter(searchLabelAdapter);
                            } else {
                                TipDialog.show(SearchActivity.this, "" + msg, TipDialog.TYPE.ERROR);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Handles only the search button; other ids fall through the switch and do nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search_search:
                //点击搜索按钮
                String keyword = searchEt.getText().toString();
                // An empty box shows a warning tip and returns before the keyboard closes or any
                // request is sent.
                if (TextUtils.isEmpty(keyword)) {
                    TipDialog.show(SearchActivity.this, "请输入关键词", TipDialog.TYPE.WARNING);
                    return;
                }
                //关闭软键盘
                closeSoftKeyboard(searchEt, SearchActivity.this);
                // Forces the result panel visible before the request, matching what the text
                // watcher already shows for non-empty text.
                searchHistoryLl.setVisibility(View.GONE);
                searchResultLl.setVisibility(View.VISIBLE);

                // Mode "1" searches home videos, "2" image-text items and "3" video collections,
                // each with the typed keyword.
                if (searchType.equals("1")) {
                    //请求首页搜索视频
                    loadSearchHomeVideo(keyword);
                } else if (searchType.equals("2")) {
                    //请求图文搜索视频
                    loadSearchImageVideo(keyword);
                } else if (searchType.equals("3")) {
                    //请求视频集搜索视频
                    loadSearchVideoVideo(keyword);
                }
                break;
        }
    }

    /**
     * 首页文字搜索视频
     */
    private void loadSearchHomeVideo(String keyword) {
        OkGo.<String>post(ConfigURL.VIDEO)//视频信息
                .cacheKey("cacheKey")//设置当前请求的缓存key
                .cacheMode(CacheMode.NO_CACHE)//缓存模式
                .params("type", "4")//首页
                .params("doctor_id", doctor_id)//用户id
                .params("title", keyword)//搜索关键词
                .params("label", 0)//首页文字检索
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String responseBody = response.body();
                        Log.d("测试首页视频检索返回", responseBody);

                        try {
                            JSONObject body_object = new JSONObject(responseBody);
                            int state = body_object.getInt("state");
                            if (state == 200) {
                                //请求成功
                                homeSearchBeanList = new ArrayList<>();
                                JSONArray data_array = body_object.getJSONArray("data");
                                for (int i = 0; i < data_array.length(); i++) {
                                    HomeSearchBean homeSearchBean = new Gson()
                                            .fromJson(String.valueOf(data_array.get(i)), HomeSearchBean.class);
                                    homeSearchBeanList.add(homeSearchBean);
                                }
                                homeSearchAdapter = new HomeSearchAdapter(SearchActivity.this, homeSearchBeanList);
                                searchResultLv.setAdapter(homeSearchAdapter);

                                // The listener is replaced with each new result set, so a click
                                // always indexes the list that is currently displayed.
                                searchResultLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        //判断用户是否登录
                                        boolean isLogin = PreferencesUtils.getBoolean(context, ConfigURL.IS_LOGIN, false);
                                        if (!isLogin) {
                                            Intent intent_login = new Intent(context, LoginActivity.class);
                                            context.startActivity(intent_login);
                                        } else {
                                            //已经登录
                                            //获取视频详情
                                            getVideoInfo(homeSearchBeanList.get(position).getId());
                                        }
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 图文文字搜索视频
     */
    private void loadSearchImageVideo(String keyword) {
        OkGo.<String>post(ConfigURL.IMAGE_TEXT)//图文鉴别
                .cacheKey("cacheKey")//设置当前请求的缓存key
                .cacheMode(CacheMode.NO_CACHE)//缓存模式
                .params("type", "4")
                .params("doctor_id", doctor_id)//用户id
                .params("title", keyword)//搜索关键词
                .params("label", 0)//文字检索
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String responseBody = response.body();
                        Log.d("测试图文检索返回", responseBody);

                        try {
                            JSONObject body_object = new JSONObject(responseBody);
                            int state = body_object.getInt("state");
                            if (state == 200) {
                                //请求成功
                                imageSearchBeanList = new ArrayList<>();
                                JSONArray data_array = body_object.getJSONArray("data");
                                for (int i = 0; i < data_array.length(); i++) {
                                    ImageSearchBean imageSearchBean = new Gson()
                                            .fromJson(String.valueOf(data_array.get(i)), ImageSearchBean.class);
                                    imageSearchBeanList.add(imageSearchBean);
                                }
                                imageSearchAdapter = new ImageSearchAdapter(SearchActivity.this, imageSearchBeanList);
                                searchResultLv.setAdapter(imageSearchAdapter);

                                searchResultLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        //判断用户是否登录
                                        boolean isLogin = PreferencesUtils.getBoolean(context, ConfigURL.IS_LOGIN, false);
                                        if (!isLogin) {
                                            Intent intent_login = new Intent(context, LoginActivity.class);
                                            context.startActivity(intent_login);
                                        } else {
                                            //已经登录
                                            String user_info = PreferencesUtils.getString(context, ConfigURL.USER_INFO, null);
                                            try {
                                                JSONObject user_object = new JSONObject(user_info);
                                                String doctor_id = user_object.getString("id");
                                                String token = user_object.getString("token");

                                                // The detail page address is the base URL followed
                                                // by id, doctor_id and token joined with '&'; for
                                                // item id 12, user 7 and token abc the suffix is
                                                // id=12&doctor_id=7&token=abc.
                                                String image_video_info = ConfigURL.IMAGE_TEXT_INFO_URL + "id="
                                                        + imageSearchBeanList.get(position).getId()
                                                        + "&doctor_id=" + doctor_id
                                                        + "&token=" + token;

                                                // Logs the same query without the token.
                                                Log.d("测试与JS传参", "id=" + imageSearchBeanList.get(position).getId()
                                                        + "&doctor_id=" + doctor_id);

                                                // PublicWebActivity receives the full URL as its
                                                // only extra.
                                                Intent intent = new Intent(context, PublicWebActivity.class);
                                                intent.putExtra(ConfigURL.PUBLIC_WEB_INFO, image_video_info);
                                                context.startActivity(intent);

                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 视频集文字搜索视频
     */
    private void loadSearchVideoVideo(String keyword) {
        OkGo.<String>post(ConfigURL.VIDEO_LIST)//视频集
                .cacheKey("cacheKey")//设置当前请求的缓存key
                .cacheMode(CacheMode.NO_CACHE)//缓存模式
                .params("type", "5")//视频集
                .params("doctor_id", doctor_id)//用户id
                .params("title", keyword)//搜索关键词
                .params("label", 0)//文字检索
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String responseBody = response.body();
                        Log.d("测试视频集检索返回", responseBody);

                        try {
                            JSONObject body_object = new JSONObject(responseBody);
                            int state = body_object.getInt("state");
                            if (state == 200) {
                                //请求成功
                                videoSearchBeanList = new ArrayList<>();
                                JSONArray data_array = body_object.getJSONArray("data");
                                for (int i = 0; i < data_array.length(); i++) {
                                    VideoSearchBean videoSearchBean = new Gson()
                                            .fromJson(String.valueOf(data_array.get(i)), VideoSearchBean.class);
                                    videoSearchBeanList.add(videoSearchBean);
                                }
                                videoSearchAdapter = new VideoSearchAdapter(SearchActivity.this, videoSearchBeanList);
                                searchResultLv.setAdapter(videoSearchAdapter);

                                searchResultLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        //判断用户是否登录
                                        boolean isLogin = PreferencesUtils.getBoolean(context, ConfigURL.IS_LOGIN, false);
                                        if (!isLogin) {
                                            Intent intent_login = new Intent(context, LoginActivity.class);
                                            context.startActivity(intent_login);
                                        } else {
                                            //已经登录
                                            loadVideoCollectionData(videoSearchBeanList.get(position));
                                        }
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 首页标签筛选视频
     */
    private void loadSearchHomeVideoWithLabel(int label_id) {
        OkGo.<String>post(ConfigURL.VIDEO)//视频信息
                .cacheKey("cacheKey")//设置当前请求的缓存key
                .cacheMode(CacheMode.NO_CACHE)//缓存模式
                .params("type", "4")//首页
                .params("doctor_id", doctor_id)//用户id
                .params("label_id", label_id)//搜索标签id
                .params("label", 1)//筛选检索
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String responseBody = response.body();
                        Log.d("测试首页视频检索返回", responseBody);

                        try {
                            JSONObject body_object = new JSONObject(responseBody);
                            int state = body_object.getInt("state");
                            if (state == 200) {
                                //请求成功
                                homeSearchBeanList = new ArrayList<>();
                                JSONArray data_array = body_object.getJSONArray("data");
                                for (int i = 0; i < data_array.length(); i++) {
                                    HomeSearchBean homeSearchBean = new Gson()
                                            .fromJson(String.valueOf(data_array.get(i)), HomeSearchBean.class);
                                    homeSearchBeanList.add(homeSearchBean);
                                }
                                // Result handling is the same as in loadSearchHomeVideo, so a
                                // label search and a text search overwrite each other's results.
                                homeSearchAdapter = new HomeSearchAdapter(SearchActivity.this, homeSearchBeanList);
                                searchResultLv.setAdapter(homeSearchAdapter);

                                searchResultLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        //判断用户是否登录
                                        boolean isLogin = PreferencesUtils.getBoolean(context, ConfigURL.IS_LOGIN, false);
                                        if (!isLogin) {
                                            Intent intent_login = new Intent(context, LoginActivity.class);
                                            context.startActivity(intent_login);
                                        } else {
                                            //已经登录
                                            //获取视频详情
                                            getVideoInfo(homeSearchBeanList.get(position).getId());
                                        }
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 图文标签筛选视频
     */
    private void loadSearchImageVideoWithLabel(int label_id) {
        OkGo.<String>post(ConfigURL.IMAGE_TEXT)//图文鉴别
                .cacheKey("cacheKey")//设置当前请求的缓存key
                .cacheMode(CacheMode.NO_CACHE)//缓存模式
                .params("type", "4")
                .params("doctor_id", doctor_id)//用户id
                .params("label_id", label_id)//搜索标签id
                .params("label", 1)//标签检索
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String responseBody = response.body();
                        Log.d("测试图文检索返回", responseBody);

                        try {
                            JSONObject body_object = new JSONObject(responseBody);
                            int state = body_object.getInt("state");
                            if (state == 200) {
                                //请求成功
                                imageSearchBeanList = new ArrayList<>();
                                JSONArray data_array = body_object.getJSONArray("data");
                                for (int i = 0; i < data_array.length(); i++) {
                                    ImageSearchBean imageSearchBean = new Gson()
                                            .fromJson(String.valueOf(data_array.get(i)), ImageSearchBean.class);
                                    imageSearchBeanList.add(imageSearchBean);
                                }
                                imageSearchAdapter = new ImageSearchAdapter(SearchActivity.this, imageSearchBeanList);
                                searchResultLv.setAdapter(imageSearchAdapter);

                                searchResultLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        //判断用户是否登录
                                        boolean isLogin = PreferencesUtils.getBoolean(context, ConfigURL.IS_LOGIN, false);
                                        if (!isLogin) {
                                            Intent intent_login = new Intent(context, LoginActivity.class);
                                            context.startActivity(intent_login);
                                        } else {
                                            //已经登录
                                            String user_info = PreferencesUtils.getString(context, ConfigURL.USER_INFO, null);
                                            try {
                                                JSONObject user_object = new JSONObject(user_info);
                                                String doctor_id = user_object.getString("id");
                                                String token = user_object.getString("token");

                                                // Same URL construction as the text search path,
                                                // read from the list produced by this label request.
                                                String image_video_info = ConfigURL.IMAGE_TEXT_INFO_URL + "id="
                                                        + imageSearchBeanList.get(position).getId()
                                                        + "&doctor_id=" + doctor_id
                                                        + "&token=" + token;

                                                Log.d("测试与JS传参", "id=" + imageSearchBeanList.get(position).getId()
                                                        + "&doctor_id=" + doctor_id);

                                                Intent intent = new Intent(context, PublicWebActivity.class);
                                                intent.putExtra(ConfigURL.PUBLIC_WEB_INFO, image_video_info);
                                                context.startActivity(intent);

                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 视频集标签筛选视频
     */
    private void loadSearchVideoVideoWithLabel(int label_id) {
        OkGo.<String>post(ConfigURL.VIDEO_LIST)//视频集
                .cacheKey("cacheKey")//设置当前请求的缓存key
                .cacheMode(CacheMode.NO_CACHE)//缓存模式
                .params("type", "5")//视频集
                .params("doctor_id", doctor_id)//用户id
                .params("label_id", label_id)//搜索标签id
                .params("label", 1)//标签检索
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String responseBody = response.body();
                        Log.d("测试视频集检索返回", responseBody);

                        try {
                            JSONObject body_object = new JSONObject(responseBody);
                            int state = body_object.getInt("state");
                            if (state == 200) {
                                //请求成功
                                videoSearchBeanList = new ArrayList<>();
                                JSONArray data_array = body_object.getJSONArray("data");
                                for (int i = 0; i < data_array.length(); i++) {
                                    VideoSearchBean videoSearchBean = new Gson()
                                            .fromJson(String.valueOf(data_array.get(i)), VideoSearchBean.class);
                                    videoSearchBeanList.add(videoSearchBean);
                                }
                                videoSearchAdapter = new VideoSearchAdapter(SearchActivity.this, videoSearchBeanList);
                                searchResultLv.setAdapter(videoSearchAdapter);

                                searchResultLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        //判断用户是否登录
                                        boolean isLogin = PreferencesUtils.getBoolean(context, ConfigURL.IS_LOGIN, false);
                                        if (!isLogin) {
                                            Intent intent_login = new Intent(context, LoginActivity.class);
                                            context.startActivity(intent_login);
                                        } else {
                                            //已经登录
                                            loadVideoCollectionData(videoSearchBeanList.get(position));
                                        }
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 获取视频详情
     *
     * @param video_id 视频id
     */
    private void getVideoInfo(int video_id) {
        String user_info = PreferencesUtils.getString(context, ConfigURL.USER_INFO, null);
        try {
            // If the stored user info is null or lacks "id" or "token", the JSONException is
            // printed and no request is sent.
            JSONObject user_object = new JSONObject(user_info);
            String doctor_id = user_object.getString("id");
            String token = user_object.getString("token");

            OkGo.<String>post(ConfigURL.VIDEO)//视频信息
                    .cacheKey("cacheKey")//设置当前请求的缓存key
                    .cacheMode(CacheMode.NO_CACHE)//缓存模式
                    .params("type", "5")//视频详情
                    .params("doctor_id", doctor_id)//用户id
                    .params("token", token)//用户token
                    .params("video_id", video_id)//视频id
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String responseBody = response.body();
                            Log.d("测试视频详情返回", responseBody);

                            try {
                                JSONObject detail_object = new JSONObject(responseBody);
                                int state = detail_object.getInt("state");
                                // The data object is read before state is checked, so a response
                                // without data throws and is caught, and nothing opens even if
                                // state is 200.
                                JSONObject data_object = detail_object.getJSONObject("data");
                                if (state == 200) {
                                    //请求成功
                                    Intent intent = new Intent(context, VideoInfoActivity.class);
                                    // The detail screen receives the data object as a JSON string
                                    // and must parse it again itself.
                                    intent.putExtra(ConfigURL.VIDEO_INFO, data_object.toString());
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

    /**
     * 获取视频集详情
     */
    private void loadVideoCollectionData(VideoSearchBean videoSearchBean) {
        String user_info = PreferencesUtils.getString(context, ConfigURL.USER_INFO, null);
        try {

            // No stored user info means a guest, sent as doctor_id "0" and token "0"; otherwise
            // both come from the stored JSON.
            if (TextUtils.isEmpty(user_info)) {
                //游客进入
                doctor_id = "0";
                token = "0";
            } else {
                //用户已登录
                JSONObject user_object = new JSONObject(user_info);
                doctor_id = user_object.getString("id");
                token = user_object.getString("token");
            }


            OkGo.<String>post(ConfigURL.VIDEO_LIST)//视频集
                    .cacheKey("cacheKey")//设置当前请求的缓存key
                    .cacheMode(CacheMode.NO_CACHE)//缓存模式
                    .params("type", "4")//视频集详情
                    .params("doctor_id", doctor_id)//用户id
                    .params("token", token)//用户token
                    .params("video_id", videoSearchBean.getVideo().getId().intValue())//视频id
                    .params("colle_id", videoSearchBean.getColle_id().intValue())//集id
                    .params("video_doctor_id", videoSearchBean.getVideo_doctor_id().intValue())//视频作者id
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String responseBody = response.body();
                            Log.d("测试视频集详情返回", responseBody);

                            try {
                                JSONObject body_object = new JSONObject(responseBody);
                                // There is no state check: any response that contains a data
                                // object opens the detail screen, and one without it is caught and
                                // does nothing.
                                JSONObject data_object = body_object.getJSONObject("data");
                                Intent intent = new Intent(context, VideoCollectionInfoActivity.class);
                                // The collection id goes in as its own extra next to the data
                                // JSON, so the detail screen gets it without parsing.
                                intent.putExtra(ConfigURL.VIDEO_COLLECTION_ID, videoSearchBean.getColle_id());
                                intent.putExtra(ConfigURL.VIDEO_COLLECTION_INFO, data_object.toString());
                                context.startActivity(intent);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭软键盘
     *
     * @param mEditText 输入框
     * @param mContext  上下文
     */
    public static void closeSoftKeyboard(EditText mEditText, Context mContext) {
        // INPUT_METHOD_SERVICE is the inherited Context constant, so this static method can use it
        // without an instance.
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }

}
