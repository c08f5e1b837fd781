/*
 * Shows a home feed of video items under a strip of tabs: two fixed tabs for followed people and
 * recommendations, then one tab per disease category fetched from the server for a chosen
 * department. Building the tabs is an asynchronous chain started in onCreateView: top classes,
 * then the first class's departments, then (when logged in) the first interest area, then that
 * department's diseases, and finally setDiseaseTypeData adds the tabs and loads the recommend
 * feed. Tab selection, pull-to-refresh and load-more all send the current tab to resolveData or
 * loadDiseaseData, which append the response to dataList. dataList backs a single
 * RecyclerNormalAdapter, and its video and ad counts go out as paging offsets on the next request.
 * Lifecycle callbacks pause, resume and release the shared GSYVideoManager player, unless the
 * adapter has reported background play.
 */
package com.valronor.academic.fragment;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.valronor.academic.ConfigURL;
import com.valronor.academic.FollowPeopleActivity;
import com.valronor.academic.HomePageActivity;
import com.valronor.academic.R;
import com.valronor.academic.SearchActivity;
import com.valronor.academic.adapter.DepartmentAdapter;
import com.valronor.academic.adapter.DiseaseAdapter;
import com.valronor.academic.adapter.DiseaseLvAdapter;
import com.valronor.academic.adapter.FollowAdapter;
import com.valronor.academic.adapter.RecommendFollowAdapter;
import com.valronor.academic.adapter.RecommendVideoAdapter;
import com.valronor.academic.adapter.RecyclerNormalAdapter;
import com.valronor.academic.costom.EnhanceTabLayout;
import com.valronor.academic.costom.HorizontalListView;
import com.valronor.academic.costom.RecyclerViewNoBugLinearLayoutManager;
import com.valronor.academic.holder.RecyclerItemNormalHolder;
import com.valronor.academic.model.DepartmentBean;
import com.valronor.academic.model.DiseaseTypeBean;
import com.valronor.academic.model.FollowBean;
import com.valronor.academic.model.RecommendFollowBean;
import com.valronor.academic.model.RecommendVideoBean;
import com.valronor.academic.model.VideoModel;
import com.valronor.academic.utils.PreferencesUtils;
import com.valronor.academic.utils.ScrollCalculatorHelper;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.kongzue.dialog.v3.FullScreenDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as its own tab listener in setDiseaseTypeData, so onTabSelected is what reloads the
 * list when the user switches tabs.
 */
public class HomeFragment extends Fragment implements TabLayout.OnTabSelectedListener{
    private TextView homeSearch;

    /**
     * Every loaded item in display order. The adapter is created once around this list and
     * afterwards only notified, so new responses are appended to this same instance instead of
     * replacing it.
     */
    List<VideoModel> dataList = new ArrayList<>();
    /**
     * Rebuilt after each response by filtering dataList for getType "1". Its size goes out as the
     * count parameter, so emptying it before a request asks the server for the first page again.
     */
    List<VideoModel> videoCount = new ArrayList<>();
    /**
     * Holds the items of getType "2", collected in the same pass as videoCount. Its size is sent
     * as advernum next to count.
     */
    List<VideoModel> adCount = new ArrayList<>();
    private RecyclerNormalAdapter recyclerNormalAdapter;

    /**
     * Created together with the adapter on the first successful feed response. The scroll listener
     * reads first and last visible positions from it.
     */
    RecyclerViewNoBugLinearLayoutManager linearLayoutManager;
    /**
     * Given the player view id and a vertical band around the middle of the screen (see
     * onCreateView). It decides which row's player follows the scroll.
     */
    ScrollCalculatorHelper scrollCalculatorHelper;

    private EnhanceTabLayout homeTabs;
    private RefreshLayout homeRefresh;
    private RecyclerView homeListView;
    //是否全屏
    boolean mFull = false;
    private LinearLayout homeChooseDepartment;
    private LinearLayout homeChooseDisease;

    List<DiseaseTypeBean> topClassList = new ArrayList<>();
    List<DepartmentBean> departmentList = new ArrayList<>();
    /**
     * Index equals tab position. Entries 0 and 1 are built locally with only a title; every later
     * entry comes from the server together with the id that loadDiseaseData sends.
     */
    List<DiseaseTypeBean> diseaseTypeBeanList = new ArrayList<>();   //疾病种类 tab
    List<FollowBean> followBeanList = new ArrayList<>();     //关注列表集合
    /**
     * Filled only when the follow response lists no followed users. The recommend panel shows it
     * in place of the follow strip.
     */
    List<RecommendFollowBean> recommendFollowBeanList = new ArrayList<>();       //未关注的时候加载的推荐关注
    List<RecommendVideoBean> recommendVideoBeanList = new ArrayList<>();       //未关注的时候加载的推荐视频列表

    private HorizontalListView homeFollowLv;
    private FollowAdapter followAdapter;
    private ImageView homeAdImage;
    private LinearLayout homeRecommendFollow;
    private HorizontalListView homeRecommendFollowLv;
    private RecommendFollowAdapter recommendFollowAdapter;
    private RecommendVideoAdapter recommendVideoAdapter;
    private ListView homeRecommendList;
    private LinearLayout homeNoFollow;

    /**
     * Read again from the stored user JSON before each request. It falls back to "0" in the
     * methods that allow no stored user.
     */
    private String doctor_id ;
    private String token= null;
    /**
     * Reset to an empty array at the start of each resolveData response, so a branch that never
     * assigns it adds nothing to dataList.
     */
    private JSONArray videoKey= null;

    /**
     * Updated through the adapter's onWork callback. When true, onPause and onHiddenChanged leave
     * the player running.
     */
    private boolean isBackPlayTag = false;

    private String checkedTabsTitle = null;     //选择到的tab标题
    /**
     * Assigned on every tab selection alongside the title. Nothing else in this class reads it.
     */
    private int checkedTabsPosition = 0;     //选择到的tab下标

    /**
     * Sent as tment_id with every feed request. It stays 0 until one of the tab-building methods
     * stores a department or interest id.
     */
    private int departmentId = 0;     //选择到的科室的id

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    public HomeFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching to the container, as a Fragment view must be.
        View mView = inflater.inflate(R.layout.fragment_home, container, false);
        homeSearch = (TextView) mView.findViewById(R.id.home_search);
        homeAdImage = (ImageView) mView.findViewById(R.id.home_ad_image);
        //加载广告图片
        String adImageUrl = PreferencesUtils.getString(getActivity(), ConfigURL.AD_IMAGE);
        Glide.with(getActivity())
                .load(adImageUrl)
                .into(homeAdImage);
        homeChooseDepartment = (LinearLayout) mView.findViewById(R.id.home_choose_department);
        homeChooseDisease = (LinearLayout) mView.findViewById(R.id.home_choose_disease);

        homeNoFollow = (LinearLayout) mView.findViewById(R.id.home_no_follow);   //没有关注人显示的界面
        homeRecommendFollow = (LinearLayout) mView.findViewById(R.id.home_recommend_follow);    //没有关注人时推荐关注人的界面

        homeTabs = (EnhanceTabLayout) mView.findViewById(R.id.home_tabs);
        /**
         * 设置tab
         * */
        initTabsData();

        homeRefresh = (RefreshLayout) mView.findViewById(R.id.home_refresh);
        homeRefresh.setRefreshHeader(new ClassicsHeader(getActivity()));
        homeRefresh.setRefreshFooter(new ClassicsFooter(getActivity()));
        // Pull-to-refresh keys on the selected tab's index instead of its title, and it empties
        // both counters first so the request starts from offset zero.
        homeRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                videoCount.clear();
                adCount.clear();
                //此时应该判断获取到的tab的下标（关注/推荐/其他..）
                int position = homeTabs.getTabLayout().getSelectedTabPosition();
                // The follow tab reloads the followed-people strip as well. Both lists are emptied
                // and their adapters notified so no stale rows remain while the request runs.
                if (position == 0) {
                    //关注
                    dataList.clear();
                    if (recyclerNormalAdapter != null) {
                        recyclerNormalAdapter.notifyDataSetChanged();
                    }
                    followBeanList.clear();
                    if (followAdapter != null) {
                        followAdapter.notifyDataSetChanged();
                    }
                    resolveData("1");

                    // Called right after the request starts, so the header closes before the new
                    // data arrives.
                    homeRefresh.finishRefresh();

                } else if (position == 1) {
                    //推荐
                    dataList.clear();
                    if (recyclerNormalAdapter != null) {
                        recyclerNormalAdapter.notifyDataSetChanged();
                    }
                    //此时不需要重新获取关注的人，只需要重新获取视频列表就可以

                    homeFollowLv.setVisibility(View.GONE);

                    // The recommend tab hides both follow panels and shows the plain feed area.
                    homeRecommendFollow.setVisibility(View.GONE);
                    homeNoFollow.setVisibility(View.VISIBLE);

                    //加载数据
                    resolveData("2");

                    homeRefresh.finishRefresh();
                } else {
                    //其他tab,每个tab都有id都可以查数据(接口返回的pid)

                    dataList.clear();
                    if (recyclerNormalAdapter != null) {
                        recyclerNormalAdapter.notifyDataSetChanged();
                    }

                    homeFollowLv.setVisibility(View.GONE);

                    homeRecommendFollow.setVisibility(View.GONE);
                    homeNoFollow.setVisibility(View.VISIBLE);

                    // From index 2 on, each tab's entry has a server id, which becomes the
                    // illness_id of the feed request.
                    loadDiseaseData(diseaseTypeBeanList.get(position).getId() + "");
                    homeRefresh.finishRefresh();
                }


            }
        });

        // Load-more leaves videoCount and adCount alone, so their sizes work as offsets and the
        // recommend and disease branches append the next page to dataList. The follow branch
        // empties its lists, offsets included, and reloads them.
        homeRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                //此时应该判断获取到的tab的下标（关注/推荐/其他..）
                int position = homeTabs.getTabLayout().getSelectedTabPosition();
                if (position == 0) {
                    //关注
                    dataList.clear();
                    videoCount.clear();
                    adCount.clear();
                    if (recyclerNormalAdapter != null) {
                        recyclerNormalAdapter.notifyDataSetChanged();
                    }
                    followBeanList.clear();
                    if (followAdapter != null) {
                        followAdapter.notifyDataSetChanged();
                    }
                    resolveData("1");

                    // As with refresh, the footer closes as soon as the request is sent.
                    homeRefresh.finishLoadMore();

                } else if (position == 1) {
                    //推荐
                    //此时不需要重新获取关注的人，只需要重新获取视频列表就可以

                    homeFollowLv.setVisibility(View.GONE);

                    homeRecommendFollow.setVisibility(View.GONE);
                    homeNoFollow.setVisibility(View.VISIBLE);

                    //加载数据
                    resolveData("2");

                    homeRefresh.finishLoadMore();
                } else {
                    //其他tab,每个tab都有id都可以查数据(接口返回的pid)

                    homeFollowLv.setVisibility(View.GONE);

                    homeRecommendFollow.setVisibility(View.GONE);
                    homeNoFollow.setVisibility(View.VISIBLE);

                    // The list is not cleared here, so loadDiseaseData adds the next page below
                    // the current rows.
                    loadDiseaseData(diseaseTypeBeanList.get(position).getId() + "");
                    homeRefresh.finishLoadMore();
                }
            }
        });


        //关注列表
        homeFollowLv = (HorizontalListView) mView.findViewById(R.id.home_follow_lv);
        // The row position indexes followBeanList directly. That list is also the one the
        // FollowAdapter is built from.
        homeFollowLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //跳转关注人的视频列表（其中可进入主页）
                getFollowPeopleVideoList(followBeanList.get(position));
            }
        });

        //未关注时的推荐关注列表
        homeRecommendFollowLv = (HorizontalListView) mView.findViewById(R.id.home_recommend_follow_lv);

        //未关注时的推荐关注人的视频列表
        homeRecommendList = (ListView) mView.findViewById(R.id.home_recommend_list);


        homeListView = (RecyclerView) mView.findViewById(R.id.home_list);
        // The band is centred on the screen, 50dp above and below the middle. Example: a 1920px
        // screen at density 3 gives 50dp = 150px, so firstHeight = 960 - 150 = 810 and lastHeight
        // = 1110.
        int firstHeight = CommonUtil.getScreenHeight(getContext()) / 2 - CommonUtil.dip2px(getContext(), 50);
        int lastHeight = CommonUtil.getScreenHeight(getContext()) / 2 + CommonUtil.dip2px(getContext(), 50);
        scrollCalculatorHelper =
                new ScrollCalculatorHelper(R.id.video_item_player1, firstHeight, lastHeight);
        homeListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Forwards scroll-state changes so the helper can react when scrolling stops.
                scrollCalculatorHelper.onScrollStateChanged(recyclerView, newState);
            }

            int firstVisibleItem, lastVisibleItem;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Positions are read on every scroll event, even in full screen, before the mFull
                // check returns.
                firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                if (mFull) {
                    return;
                }
                scrollCalculatorHelper.onScroll(recyclerView, firstVisibleItem, lastVisibleItem, 1);
            }
        });

        // Requests the current ad image from the server. Until it answers, the image from
        // preferences stays in place.
        loadHomeAdImage();

        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Click listeners are attached here, after onCreateView has assigned the views they use.
        super.onActivityCreated(savedInstanceState);
        //跳转到搜索
        homeSearch.setOnClickListener(view -> {
            Intent intent = new Intent(getActivity(), SearchActivity.class);
            intent.putExtra(ConfigURL.SEARCH_TYPE, "1");
            startActivity(intent);
        });
        //选择科室
        homeChooseDepartment.setOnClickListener(view -> {
            // Opens a full-screen dialog. Its class list and department grid are filled
            // asynchronously by loadTopClassData, and the close button only dismisses it.
            FullScreenDialog.show((AppCompatActivity) getActivity(),
                    R.layout.choose_department, (dialog, rootView) -> {
                        //加载大科室数据
                        ListView chooseDepartmentLv = (ListView) rootView.findViewById(R.id.choose_department_lv);
                        GridView chooseDepartmentGv = (GridView) rootView.findViewById(R.id.choose_department_gv);
                        loadTopClassData(chooseDepartmentLv, chooseDepartmentGv, dialog);
                    }).setOkButton("关闭", (baseDialog, v) -> {
                baseDialog.doDismiss();
                return false;
            });
        });
        //选择疾病
        homeChooseDisease.setOnClickListener(view -> {
            // The disease popup drops down from the search box, not from the button that was
            // tapped.
            showPopupWindow(homeSearch);
        });
    }


    /**
     * 设置tab数据
     */
    private void initTabsData() {
        // Positions 0 and 1 are fixed here before any request, and the server's disease entries
        // are appended after them later.
        DiseaseTypeBean diseaseTypeBean = new DiseaseTypeBean();
        diseaseTypeBean.setTitle("关注");
        DiseaseTypeBean diseaseTypeBean1 = new DiseaseTypeBean();
        diseaseTypeBean1.setTitle("推荐");

        diseaseTypeBeanList.add(0, diseaseTypeBean);
        diseaseTypeBeanList.add(1, diseaseTypeBean1);

        //获取用户id
        String userJson = PreferencesUtils.getString(getActivity(), ConfigURL.USER_INFO, null);
        try {
            // Without stored user info the request goes out with doctor_id "0". Unparsable stored
            // JSON jumps to the outer catch, and no request is sent.
            if (TextUtils.isEmpty(userJson)) {
                doctor_id = "0";
            } else {
                JSONObject json = new JSONObject(userJson);
                doctor_id = json.getString("id");
            }
            PostRequest<String> request = OkGo.<String>post(ConfigURL.CLASS)
                    .tag(this)
                    .cacheKey("cacheKey")
                    .cacheMode(CacheMode.NO_CACHE);
            request.params("type", "1")
                    .params("doctor_id", doctor_id);


            request.execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    String responseData = response.body();
                    Log.d("测试顶级类目返回", responseData);
                    try {
                        JSONObject json = new JSONObject(responseData);
                        int state = json.getInt("state");
                        // Only state 200 is handled. Any other state leaves topClassList and the
                        // tabs unchanged.
                        if (state == 200) {
                            topClassList.clear();
                            //返回成功，解析数据
                            Gson gson = new Gson();
                            JSONArray data = json.getJSONArray("data");
                            for (int i = 0; i < data.length(); i++) {
                                DiseaseTypeBean topClass = gson.fromJson(String.valueOf(data.get(i)), DiseaseTypeBean.class);
                                topClassList.add(topClass);
                            }
                            //加载第一个大科室下的科室
                            initDepartmentData(topClassList.get(0).getId());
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
     * 加载全部tab上的科室数据
     *
     * @param id 大科室id
     */
    private void initDepartmentData(int id) {
        // Same type "2" query as loadDepartmentData, but here the result is not shown. Its first
        // department only drives the default tab set.
        PostRequest<String> request = OkGo.<String>post(ConfigURL.CLASS)
                .tag(this)
                .cacheKey("cacheKey")
                .cacheMode(CacheMode.NO_CACHE)
                .params("type", "2")
                .params("pid", id);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String responseData = response.body();
                Log.d("测试全部科室返回", responseData);
                try {
                    JSONObject json = new JSONObject(responseData);
                    int state = json.getInt("state");
                    if (state == 200) {
                        departmentList.clear();

                        Gson gson = new Gson();
                        JSONArray data = json.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            DepartmentBean depBean = gson.fromJson(String.valueOf(data.get(i)), DepartmentBean.class);
                            departmentList.add(depBean);
                        }

                        //选择科室
                        refreshDiseaseData(departmentList.get(0).getId());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 加载大科室数据
     *
     * @param chooseDepartmentLv
     * @param chooseDepartmentGv
     * @param dialog
     */
    private void loadTopClassData(ListView chooseDepartmentLv, GridView chooseDepartmentGv, FullScreenDialog dialog) {
        // Fetches top classes for the dialog's left-hand list. It reuses topClassList, which
        // initTabsData also fills.
        PostRequest<String> request = OkGo.<String>post(ConfigURL.CLASS)
                .tag(this)
                .cacheKey("cacheKey")
                .cacheMode(CacheMode.NO_CACHE);
        request.params("type", "1");

        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String responseData = response.body();
                Log.d("测试顶级类目返回", responseData);
                try {
                    JSONObject json = new JSONObject(responseData);
                    int state = json.getInt("state");
                    if (state == 200) {
                        topClassList.clear();
                        //返回成功，解析数据
                        Gson gson = new Gson();
                        JSONArray data = json.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            DiseaseTypeBean topClass = gson.fromJson(String.valueOf(data.get(i)), DiseaseTypeBean.class);
                            topClassList.add(topClass);
                        }

                        // A new adapter is built each time the dialog opens. Item 0 is highlighted
                        // to match the department grid loaded for topClassList.get(0) just below.
                        DiseaseLvAdapter adapter = new DiseaseLvAdapter(getContext(), topClassList);
                        chooseDepartmentLv.setAdapter(adapter);
                        adapter.setSelectItem(0);
                        //加载科室
                        loadDepartmentData(chooseDepartmentGv, topClassList.get(0).getId(), dialog);
                        chooseDepartmentLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                adapter.setSelectItem(position);
                                // Invalidating the whole list redraws the rows so the highlight
                                // moves to the tapped class.
                                adapter.notifyDataSetInvalidated();
                                //加载科室
                                loadDepartmentData(chooseDepartmentGv, topClassList.get(position).getId(), dialog);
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
     * 加载科室数据
     *
     * @param chooseDepartmentGv
     * @param id                 大科室id
     */
    private void loadDepartmentData(GridView chooseDepartmentGv, int id, FullScreenDialog dialog) {
        // Fills the dialog's grid with one top class's departments. A grid tap rebuilds the tabs
        // for that department and closes the dialog.
        PostRequest<String> request = OkGo.<String>post(ConfigURL.CLASS)
                .tag(this)
                .cacheKey("cacheKey")
                .cacheMode(CacheMode.NO_CACHE)
                .params("type", "2")
                .params("pid", id);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String responseData = response.body();
                Log.d("测试全部科室返回", responseData);
                try {
                    JSONObject json = new JSONObject(responseData);
                    int state = json.getInt("state");
                    if (state == 200) {
                        departmentList.clear();

                        Gson gson = new Gson();
                        JSONArray data = json.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            DepartmentBean depBean = gson.fromJson(String.valueOf(data.get(i)), DepartmentBean.class);
                            departmentList.add(depBean);
                        }

                        DepartmentAdapter departmentAdapter = new DepartmentAdapter(getContext(), departmentList);
                        chooseDepartmentGv.setAdapter(departmentAdapter);
                        // A logged-in user's pick goes to refreshDiseaseDataForLogin, which uses
                        // the chosen department as is. refreshDiseaseData would look up the user's
                        // interest area first and might override the choice.
                        chooseDepartmentGv.setOnItemClickListener((parent, view, position, id) -> {
                            //关闭dialog并刷新tabs
                            if (PreferencesUtils.getBoolean(getActivity(), ConfigURL.IS_LOGIN, false)) {
                                //已登录，直接用选中的科室获取tabs
                                refreshDiseaseDataForLogin(departmentList.get(position).getId());
                            } else {
                                //选择科室后直接获取pid获取tabs
                                refreshDiseaseData(departmentList.get(position).getId());
                            }
                            // The dialog is dismissed right away, while the disease request it
                            // triggered is still running.
                            dialog.doDismiss();
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 点击科室 已登录刷新顶部tab
     *
     * @param departmentId 当前的科室id
     */
    private void refreshDiseaseDataForLogin(int departmentId) {
        // setDiseaseTypeData adds one tab per list entry. Without clearing the strip first, the
        // old tabs would remain in front of the new ones.
        homeTabs.getTabLayout().removeAllTabs();  //必填，默认情况下加载了关注、推荐
        diseaseTypeBeanList.clear();
        //重新设置关注、推荐两个tab
        DiseaseTypeBean diseaseTypeBean = new DiseaseTypeBean();
        diseaseTypeBean.setTitle("关注");
        DiseaseTypeBean diseaseTypeBean1 = new DiseaseTypeBean();
        diseaseTypeBean1.setTitle("推荐");
        diseaseTypeBeanList.add(0, diseaseTypeBean);
        diseaseTypeBeanList.add(1, diseaseTypeBean1);

        // Stored before the request so the feed loaded at the end of the chain already carries
        // this department as tment_id.
        this.departmentId = departmentId;

        //加载疾病种类数据
        getDiseaseListFromDepartmentId(departmentId);
    }

    /**
     * 点击科室刷新顶部tabs（传入科室的id）
     */
    private void refreshDiseaseData(int id) {
        // Same reset as refreshDiseaseDataForLogin: the strip and list are emptied, then the two
        // fixed tabs are put back at positions 0 and 1.
        homeTabs.getTabLayout().removeAllTabs();  //必填，默认情况下加载了关注、推荐
        diseaseTypeBeanList.clear();
        //重新设置关注、推荐两个tab
        DiseaseTypeBean diseaseTypeBean = new DiseaseTypeBean();
        diseaseTypeBean.setTitle("关注");
        DiseaseTypeBean diseaseTypeBean1 = new DiseaseTypeBean();
        diseaseTypeBean1.setTitle("推荐");
        diseaseTypeBeanList.add(0, diseaseTypeBean);
        diseaseTypeBeanList.add(1, diseaseTypeBean1);

        // Logged-in users go through isHasInterArea, where a saved interest area can take the
        // place of the given department id.
        if (PreferencesUtils.getBoolean(getActivity(), ConfigURL.IS_LOGIN, false)) {
            //判断有兴趣领域后直接在兴趣领域中查找
            isHasInterArea(id);
        } else {
            //未登录  选择科室后直接获取pid获取tabs
            this.departmentId = id;

            //加载疾病种类数据
            getDiseaseListFromDepartmentId(departmentId);
        }


    }

    /**
     * 判断是否有兴趣领域
     * 有的话用第一个兴趣领域的id请求tabs
     * 没有的话直接查询当前科室id请求tabs
     */
    private void isHasInterArea(int departmentId) {
        try {
            // Requires stored user info with both id and token. Unlike resolveData, there is no
            // "0" fallback here.
            String userInfo = PreferencesUtils.getString(getContext(), ConfigURL.USER_INFO, null);
            JSONObject user = new JSONObject(userInfo);
            doctor_id = user.getString("id");
            token = user.getString("token");

            // Asks the interest endpoint for the user's saved areas. Unlike the class requests,
            // the response's state field is not checked.
            PostRequest<String> request = OkGo.<String>post(ConfigURL.INTEREST)
                    .tag(this)
                    .cacheKey("cacheKey")
                    .cacheMode(CacheMode.NO_CACHE).params("type", "3")
                    .params("doctor_id", doctor_id).params("token", token);
            request.execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    String responseData = response.body();
                    Log.d("已选择的兴趣领域", responseData);
                    try {
                        JSONObject json = new JSONObject(responseData);
                        JSONArray data = json.optJSONArray("data");
                        // No saved interests, or a reply without them (a refused token): the
                        // department passed in is used, so the strip emptied by refreshDiseaseData
                        // is built again. Otherwise the first entry's id wins, so a response of
                        // [{"id":12},{"id":30}] sets departmentId to 12.
                        if (data == null || data.length() == 0) {
                            HomeFragment.this.departmentId = departmentId;
                            //加载疾病种类数据
                            getDiseaseListFromDepartmentId(departmentId);
                        } else {
                            HomeFragment.this.departmentId = data.getJSONObject(0).getInt("id");
                            //加载疾病种类数据
                            getDiseaseListFromDepartmentId(HomeFragment.this.departmentId);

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
     * 通过科室id获取顶部tab（疾病种类数据）
     *
     * @param id 科室id
     */
    private void getDiseaseListFromDepartmentId(int id) {
        // A type "3" query with the department as pid returns that department's disease
        // categories.
        PostRequest<String> request = OkGo.<String>post(ConfigURL.CLASS)
                .tag(this)
                .cacheKey("cacheKey")
                .cacheMode(CacheMode.NO_CACHE).params("type", "3")
                .params("pid", id);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String responseData = response.body();
                Log.d("测试选择科室获取病种返回", responseData);
                try {
                    JSONObject json = new JSONObject(responseData);
                    int state = json.getInt("state");
                    if (state == 200) {
                        JSONArray data = json.getJSONArray("data");
                        Gson gson = new Gson();
                        for (int i = 0; i < data.length(); i++) {
                            DiseaseTypeBean diseaseType = gson.fromJson(String.valueOf(data.get(i)), DiseaseTypeBean.class);
                            // Entries are appended after the two fixed tabs, so three diseases
                            // land at positions 2, 3 and 4, matching their tab indexes.
                            diseaseTypeBeanList.add(diseaseType);
                        }

                        setDiseaseTypeData();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 顶部tabs添加标题
     */
    private void setDiseaseTypeData() {
        // When the strip is rebuilt the listener is still registered, and adding the first tab
        // would select 关注 and load its feed.
        homeTabs.getTabLayout().removeOnTabSelectedListener(this);
        //为顶部tab栏添加选项
        for (int i = 0; i < diseaseTypeBeanList.size(); i++) {
            // Tabs are added in list order, which keeps tab index and diseaseTypeBeanList index
            // equal for onTabSelected and the popup.
            homeTabs.addTab(diseaseTypeBeanList.get(i).getTitle());
        }
        //添加Tab切换选中的监听器
        homeTabs.addOnTabSelectedListener(this);
        //默认选中第二个标签
        // Selected through the listener, which empties the list and loads the recommend feed as
        // the last step of the tab-building chain.
        homeTabs.getTabLayout().getTabAt(1 ).select();  //设置第二个选项卡
    }

    /**
     * 加载关注/推荐的视频数据
     */
    private void resolveData(String type) {
        //获取用户id
        String userJson = PreferencesUtils.getString(getActivity(), ConfigURL.USER_INFO, null);
        try {
            // Guests send doctor_id and token as "0". A stored user must have both id and token,
            // or the JSONException skips the request.
            if (TextUtils.isEmpty(userJson)) {
                doctor_id = "0";
                token = "0";
            } else {
                JSONObject json = new JSONObject(userJson);
                doctor_id = json.getString("id");
                token = json.getString("token");
            }

            // illness_id is fixed at 0 for this feed. count and advernum carry the sizes from the
            // last response, so after a clear they are 0 and the first page is requested.
            PostRequest<String> request = OkGo.<String>post(ConfigURL.VIDEO)
                    .tag(this)
                    .cacheKey("cacheKey")
                    .cacheMode(CacheMode.NO_CACHE).params("type", type)
                    .params("doctor_id", doctor_id)
                    .params("token", token)
                    .params("tment_id", departmentId)
                    .params("illness_id", 0)
                    .params("count", videoCount.size())
                    .params("advernum", adCount.size());
            request.execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    String responseData = response.body();
                    Log.d("测试首页视频返回", responseData);
                    try {
                        JSONObject json = new JSONObject(responseData);

                        videoKey = new JSONArray();
                        // For type "1" the data field is an object holding the followed users and
                        // their videos. For other types it is the video array itself.
                        if (type.equals("1")) {
                            //关注数据返回的数据结构和推荐不一样
                            JSONObject data = json.getJSONObject("data");
                            //关注的人列表
                            JSONArray user = data.getJSONArray("user");
                            // With no followed users, the recommend-follow panel is loaded instead
                            // and videoKey stays empty, so no rows are added.
                            if (user.length() == 0) {
                                //加载推荐关注人列表
                                loadRecommendFollowPeople();
                            } else {
                                homeFollowLv.setVisibility(View.VISIBLE);
                                homeRecommendFollow.setVisibility(View.GONE);
                                homeNoFollow.setVisibility(View.VISIBLE);
                                for (int j = 0; j < user.length(); j++) {
                                    Gson g = new Gson();
                                    FollowBean followBean = g.fromJson(String.valueOf(user.get(j)), FollowBean.class);
                                    followBeanList.add(followBean);
                                }

                                // A new adapter replaces the old one on each response.
                                // followBeanList is emptied by the callers before type "1"
                                // requests, so users are not listed twice.
                                followAdapter = new FollowAdapter(getContext(), followBeanList);
                                homeFollowLv.setAdapter(followAdapter);

                                //关注的视频列表
                                videoKey = data.getJSONArray("video");
                                Log.e("videoKey.length()", "" + videoKey.length());

                            }
                        } else {
                            //推荐
                            homeFollowLv.setVisibility(View.GONE);

                            homeRecommendFollow.setVisibility(View.GONE);
                            homeNoFollow.setVisibility(View.VISIBLE);
                            Log.e("videoKey.length()", "" + videoKey.length());
                            // For the recommend feed the whole data array is the list of video
                            // items.
                            videoKey = json.getJSONArray("data");


                        }

                        // Each item is parsed separately through its string form and appended
                        // after the rows already shown.
                        for (int i = 0; i < videoKey.length(); i++) {
                            VideoModel model = new Gson().fromJson(String.valueOf(videoKey.get(i)), VideoModel.class);
                            dataList.add(model);
                        }

                        // The counters are rebuilt from the whole dataList, not only the new page.
                        // Example: 8 items of type "1" and 2 of type "2" send count=8 and
                        // advernum=2 next time; items with an empty type count in neither.
                        videoCount.clear();
                        adCount.clear();
                        for (int j = 0; j < dataList.size(); j++) {
                            if(!TextUtils.isEmpty(dataList.get(j).getType())){
                                if (dataList.get(j).getType().equals("1")) {
                                    videoCount.add(dataList.get(j));
                                } else if (dataList.get(j).getType().equals("2")) {
                                    adCount.add(dataList.get(j));
                                }
                            }
                        }

                        // The adapter and layout manager are set up only on the first response.
                        // Later responses reuse them with the same dataList.
                        if (recyclerNormalAdapter == null) {
                            recyclerNormalAdapter = new RecyclerNormalAdapter(getActivity(), dataList, new RecyclerItemNormalHolder.Interface() {
                                @Override
                                public void onWork(boolean type) {
                                    // The row holder reports whether background play is on. The
                                    // lifecycle callbacks read this flag before pausing.
                                    isBackPlayTag = type;
                                }
                            });

                            linearLayoutManager = new RecyclerViewNoBugLinearLayoutManager(getContext());
                            homeListView.setLayoutManager(linearLayoutManager);
                            homeListView.setAdapter(recyclerNormalAdapter);
                        } else {
                            // The range starts at the new total of counted items, and
                            // notifyDataSetChanged then redraws every row anyway.
                            recyclerNormalAdapter.notifyItemRangeChanged(videoCount.size() + adCount.size(), dataList.size());
                            recyclerNormalAdapter.notifyDataSetChanged();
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
     * 加载推荐关注人列表
     */
    private void loadRecommendFollowPeople() {
        // Both lists are emptied so that opening the follow tab again does not stack up entries.
        recommendFollowBeanList.clear();
        recommendVideoBeanList.clear();

        // The recommend panel takes the place of both the plain feed header and the follow strip.
        homeNoFollow.setVisibility(View.GONE);
        homeFollowLv.setVisibility(View.GONE);

        homeRecommendFollow.setVisibility(View.VISIBLE);
        //获取数据
        PostRequest<String> request = OkGo.<String>post(ConfigURL.RECOMMEND)
                .tag(this)
                .cacheKey("cacheKey")
                .cacheMode(CacheMode.NO_CACHE)
                .params("type", "1")
                .params("status", "2")
                .params("doctor_id", "0");
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String responseData = response.body();
                Log.d("测试推荐关注列表返回", responseData);
                try {
                    JSONObject json = new JSONObject(responseData);
                    JSONObject data = json.getJSONObject("data");   //data数据

                    //推荐关注的人列表
                    JSONArray user = data.getJSONArray("user");
                    for (int j = 0; j < user.length(); j++) {
                        Gson g = new Gson();
                        RecommendFollowBean recommendFollow = g.fromJson(String.valueOf(user.get(j)), RecommendFollowBean.class);
                        recommendFollowBeanList.add(recommendFollow);
                    }

                    recommendFollowAdapter = new RecommendFollowAdapter(getContext(), recommendFollowBeanList);
                    homeRecommendFollowLv.setAdapter(recommendFollowAdapter);

                    //加载推荐视频列表
                    JSONArray looking = data.getJSONArray("looking");
                    for (int j = 0; j < looking.length(); j++) {
                        Gson g = new Gson();
                        RecommendVideoBean recommendVideo = g.fromJson(String.valueOf(looking.get(j)), RecommendVideoBean.class);
                        recommendVideoBeanList.add(recommendVideo);
                    }

                    recommendVideoAdapter = new RecommendVideoAdapter(getContext(), recommendVideoBeanList);
                    homeRecommendList.setAdapter(recommendVideoAdapter);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 顶部tab选中时加载数据(根据不同的类目id加载)
     */
    private void loadDiseaseData(String id) {
        //获取用户id
        String userJson = PreferencesUtils.getString(getActivity(), ConfigURL.USER_INFO, null);
        // Same credential handling as resolveData: guests send "0", and a stored user without id
        // or token skips the request.
        try {
            if (TextUtils.isEmpty(userJson)) {
                doctor_id = "0";
                token = "0";
            } else {
                JSONObject json = new JSONObject(userJson);
                doctor_id = json.getString("id");
                token = json.getString("token");
            }

            // Type "3" with the tab's server id as illness_id, together with the stored department
            // and the current paging offsets.
            PostRequest<String> request = OkGo.<String>post(ConfigURL.VIDEO)
                    .tag(this)
                    .cacheKey("cacheKey")
                    .cacheMode(CacheMode.NO_CACHE).params("type", "3")
                    .params("doctor_id", doctor_id)
                    .params("token", token)
                    .params("illness_id", id)
                    .params("tment_id", departmentId)
                    .params("count", videoCount.size())
                    .params("advernum", adCount.size());
            request.execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    String responseData = response.body();
                    Log.d("测试首页视频返回", responseData);
                    try {
                        JSONObject json = new JSONObject(responseData);
                        JSONArray data = json.getJSONArray("data");

                        // The data field is the video array. Its items are appended to dataList.
                        for (int i = 0; i < data.length(); i++) {
                            VideoModel model = new Gson().fromJson(String.valueOf(data.get(i)), VideoModel.class);
                            dataList.add(model);
                        }

                        videoCount.clear();
                        adCount.clear();
                        for (int j = 0; j < dataList.size(); j++) {
                            // Items with an empty type are counted as neither video nor ad.
                            if(TextUtils.isEmpty(dataList.get(j).getType())){
                                continue;
                            }
                            if(dataList.get(j).getType().equals("1")){
                                videoCount.add(dataList.get(j));
                            }else if(dataList.get(j).getType().equals("2")){
                                adCount.add(dataList.get(j));
                            }
                        }

                        // Whichever of the two loaders answers first creates the shared adapter
                        // and layout manager.
                        if (recyclerNormalAdapter == null) {
                            recyclerNormalAdapter = new RecyclerNormalAdapter(getActivity(), dataList, new RecyclerItemNormalHolder.Interface() {
                                @Override
                                public void onWork(boolean type) {
                                    isBackPlayTag = type;
                                }
                            });

                            linearLayoutManager = new RecyclerViewNoBugLinearLayoutManager(getContext());
                            homeListView.setLayoutManager(linearLayoutManager);
                            homeListView.setAdapter(recyclerNormalAdapter);
                        } else {
                            // The rows are redrawn, appended ones included. onTabSelected and
                            // refresh send their own notifyDataSetChanged after clearing, before
                            // the request starts.
                            recyclerNormalAdapter.notifyDataSetChanged();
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

    //屏幕横屏竖屏操作
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any orientation other than landscape, including undefined, counts as not full screen.
        if (newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE) {
            mFull = false;
        } else {
            mFull = true;
        }
    }

    /**
     * 选择疾病类型弹框
     */
    public void showPopupWindow(View view) {

        // The popup's grid lists diseaseTypeBeanList, so a cell's position is also the index of
        // the tab it selects.
        View contentView = LayoutInflater.from(getActivity()).inflate(
                R.layout.layout_video_popup, null);
        //关闭
        LinearLayout chooseDiseaseClose = contentView.findViewById(R.id.choose_disease_close);
        GridView chooseDiseaseGv = (GridView) contentView.findViewById(R.id.choose_disease_gv);
        // The height is fixed at 1000 pixels, not computed from content. The popup is focusable,
        // so it takes touches while shown.
        final PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, 1000, true);

        popupWindow.setTouchable(true);

        chooseDiseaseGv.setOnItemClickListener((parent, itemView, position, id) -> {
            // Posting to homeTabs runs the selection on a later pass of the UI thread. Selecting
            // the tab fires onTabSelected, which loads that tab's feed.
            homeTabs.post(() -> {
                homeTabs.getTabLayout().getTabAt(position).select();
                popupWindow.dismiss();
            });

        });

        chooseDiseaseClose.setOnClickListener(v -> {
            popupWindow.dismiss();
        });

        // Every way of closing, whether a cell tap, the close button or an outside touch, passes
        // through here and brings the window back to full opacity.
        popupWindow.setOnDismissListener(() -> {
            backgroundAlpha(1f);
        });
        //填充数据
        DiseaseAdapter diseaseAdapter = new DiseaseAdapter(getActivity(), diseaseTypeBeanList);
        chooseDiseaseGv.setAdapter(diseaseAdapter);

        // 设置好参数之后再show
        popupWindow.showAsDropDown(view);

        // The activity window is dimmed to 0.4 only after the popup is shown. The dismiss listener
        // above undoes it.
        backgroundAlpha(0.4f);
    }

    private void backgroundAlpha(float bgAlpha){
        // Changes the alpha of the whole activity window, so the tab strip and the feed fade too.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getActivity().getWindow().setAttributes(lp);

    }

    /**
     * 加载首页广告图片
     */
    private void loadHomeAdImage() {
        // The data field holds the image URL string. Glide loads it into the same view that showed
        // the cached preference URL.
        PostRequest<String> request = OkGo.<String>post(ConfigURL.ADVERT)
                .tag(this)
                .cacheKey("cacheKey")
                .cacheMode(CacheMode.NO_CACHE)
                .params("type", "2");
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String responseData = response.body();
                Log.d("测试广告返回", responseData);
                try {
                    JSONObject json = new JSONObject(responseData);
                    String url = json.getString("data");
                    //加载广告图片
                    Glide.with(getActivity())
                            .load(url)
                            .into(homeAdImage);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取关注人主页信息
     */
    private void getHomePageInfo(FollowBean item) {
        // Requires stored user info with id and token. With nothing stored, the JSONObject cannot
        // be built and no request is made.
        String userJson = PreferencesUtils.getString(getActivity(), ConfigURL.USER_INFO, null);
        try {
            JSONObject json = new JSONObject(userJson);
            String doctor_id = json.getString("id");
            String token = json.getString("token");

            // Sends the tapped user's id as people and their status with the caller's credentials.
            PostRequest<String> request = OkGo.<String>post(ConfigURL.HOME_PAGE)
                    .tag(this)
                    .cacheKey("cacheKey")
                    .cacheMode(CacheMode.NO_CACHE).params("doctor_id", doctor_id)
                    .params("token", token)
                    .params("people",item.getId().intValue())
                    .params("status",item.getStatus());
            request.execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    String responseData = response.body();
                    Log.d("测试用户主页返回", responseData);
                    try {
                        JSONObject json = new JSONObject(responseData);
                        int state = json.getInt("state");
                        // data is read before the state check, so a response without it ends in
                        // the catch, even when state is 200.
                        JSONObject data = json.getJSONObject("data");

                        if (state == 200) {
                            //跳转到用户主页
                            Intent intent = new Intent(getActivity(), HomePageActivity.class);
                            // The target activity receives the page data as a JSON string, not as
                            // parsed objects.
                            intent.putExtra(ConfigURL.HOME_PAGE_DATA, data.toString());
                            getActivity().startActivity(intent);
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
     * 获取关注人视频列表
     */
    private void getFollowPeopleVideoList(FollowBean item) {
        // Same pattern as getHomePageInfo but against the video endpoint with type "6". The user
        // is sent as pusher_id together with their status.
        String userJson = PreferencesUtils.getString(getContext(), ConfigURL.USER_INFO, null);
        try {
            JSONObject json = new JSONObject(userJson);
            String doctor_id = json.getString("id");
            String token = json.getString("token");

            PostRequest<String> request = OkGo.<String>post(ConfigURL.VIDEO)
                    .tag(this)
                    .cacheKey("cacheKey")
                    .cacheMode(CacheMode.NO_CACHE).params("type", "6")
                    .params("doctor_id", doctor_id)
                    .params("token", token)
                    .params("pusher_id", item.getId().intValue())
                    .params("status", item.getStatus());
            request.execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    String responseData = response.body();
                    Log.d("测试关注人视频返回", responseData);
                    try {
                        JSONObject json = new JSONObject(responseData);
                        int state = json.getInt("state");
                        JSONObject data = json.getJSONObject("data");

                        if (state == 200) {
                            //跳转到关注人列表
                            Intent intent = new Intent(getActivity(), FollowPeopleActivity.class);
                            // On state 200 the followed user is passed on to FollowPeopleActivity
                            // as the Serializable FollowBean it reads.
                            intent.putExtra(ConfigURL.FOLLOW_PEOPLE_VIDEO_LIST, item);
                            getActivity().startActivity(intent);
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

    @Override
    public void onPause() {
        super.onPause();
        // GSYVideoManager is shared by every row. It is paused here only when the adapter has not
        // reported background play.
        if (!isBackPlayTag) {
            //未开启后台播放时暂停播放
            GSYVideoManager.onPause();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            if (!isBackPlayTag) {
                //未开启后台播放时暂停播放
                GSYVideoManager.onPause();
            }
        } else {
            // Showing the fragment again always resumes the player, whatever the background-play
            // flag says.
            GSYVideoManager.onResume();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases every player when the fragment is destroyed, whatever the background-play flag
        // says.
        GSYVideoManager.releaseAllVideos();
        // Replies still on their way would reach a fragment without its activity.
        OkGo.getInstance().cancelTag(this);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Tab index equals list index, because setDiseaseTypeData adds one tab per entry in order.
        String title = diseaseTypeBeanList.get(tab.getPosition()).getTitle();
        Log.e("log", "onTabSelected" + title);
        checkedTabsTitle = title;

        checkedTabsPosition= tab.getPosition();
        // Branches are chosen by title, so the two fixed tabs are recognised by text, not
        // position. Every branch empties dataList and both counters so the new feed starts at
        // offset zero.
        if (checkedTabsTitle.equals("关注")) {
            dataList.clear();
            videoCount.clear();
            adCount.clear();
            if (recyclerNormalAdapter != null) {
                recyclerNormalAdapter.notifyDataSetChanged();
            }
            followBeanList.clear();
            if (followAdapter != null) {
                followAdapter.notifyDataSetChanged();
            }
            resolveData("1");
        } else if (checkedTabsTitle.equals("推荐")) {
            dataList.clear();
            videoCount.clear();
            adCount.clear();
            //此时不需要重新获取关注的人，只需要重新获取视频列表就可以

            homeFollowLv.setVisibility(View.GONE);

            homeRecommendFollow.setVisibility(View.GONE);
            homeNoFollow.setVisibility(View.VISIBLE);



            resolveData("2");
        } else {
            //其他tab,每个tab都有id都可以查数据(接口返回的pid)

            dataList.clear();
            videoCount.clear();
            adCount.clear();

            // Pauses the shared player before the list changes over to a disease feed.
            GSYVideoManager.onPause();

            homeFollowLv.setVisibility(View.GONE);

            homeRecommendFollow.setVisibility(View.GONE);
            homeNoFollow.setVisibility(View.VISIBLE);


            // The tab's server id goes out as illness_id. Positions 0 and 1 never reach here
            // because the title checks above catch them.
            loadDiseaseData(diseaseTypeBeanList.get(tab.getPosition()).getId() + "");

        }
        // Shows the emptied list at once while the request for the new tab is still running.
        if (recyclerNormalAdapter != null) {
            recyclerNormalAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {



    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
