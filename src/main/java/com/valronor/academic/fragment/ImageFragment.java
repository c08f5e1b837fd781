/*
 * Shows a feed of image-text articles and ads under a tab bar whose first two tabs are Follow and
 * Recommended and whose remaining tabs are disease categories of one department. onCreateView
 * binds the views and starts a request chain: top-level class, then departments, then an optional
 * interest-area lookup, then disease categories. At the end of that chain setDiseaseTypeData
 * builds the tabs, selects Recommended and loads its feed. resolveData and loadDiseaseData both
 * add parsed articles to the shared imageList, which one ImageTextAdapter displays. They recount
 * imageCount and adCount, whose sizes go out as paging offsets on the next request, and a tab's
 * position must always match the same index in diseaseTypeBeanList.
 */
package com.valronor.academic.fragment;

import android.content.Intent;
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

import com.bumptech.glide.Glide;
import com.valronor.academic.ConfigURL;
import com.valronor.academic.HomePageActivity;
import com.valronor.academic.LoginActivity;
import com.valronor.academic.PublicWebActivity;
import com.valronor.academic.R;
import com.valronor.academic.SearchActivity;
import com.valronor.academic.adapter.DepartmentAdapter;
import com.valronor.academic.adapter.DiseaseAdapter;
import com.valronor.academic.adapter.DiseaseLvAdapter;
import com.valronor.academic.adapter.FollowAdapter;
import com.valronor.academic.adapter.ImageTextAdapter;
import com.valronor.academic.adapter.RecommendFollowAdapter;
import com.valronor.academic.adapter.RecommendVideoAdapter;
import com.valronor.academic.costom.EnhanceTabLayout;
import com.valronor.academic.costom.HorizontalListView;
import com.valronor.academic.holder.CustomViewHolder;
import com.valronor.academic.model.DepartmentBean;
import com.valronor.academic.model.DiseaseTypeBean;
import com.valronor.academic.model.FollowBean;
import com.valronor.academic.model.ImageTextBannerBean;
import com.valronor.academic.model.ImageTextBean;
import com.valronor.academic.model.RecommendFollowBean;
import com.valronor.academic.model.RecommendVideoBean;
import com.valronor.academic.utils.PreferencesUtils;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.kongzue.dialog.v3.FullScreenDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.ms.banner.Banner;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Built through newInstance with no argument bundle. Every list field here is filled from network
 * responses and read back by index from click and tab callbacks, so each list must stay in step
 * with the adapter or tab bar built from it.
 */
public class ImageFragment extends Fragment{
    private TextView imageSearch;
    private LinearLayout imageChooseDepartment;
    private LinearLayout imageChooseDisease;
    private EnhanceTabLayout imageTabs;
    private HorizontalListView imageFollowLv;
    private ListView imageRecommendList;
    private ListView imageLv;
    private LinearLayout imageNoFollow;
    private LinearLayout imageRecommendFollow;
    private HorizontalListView imageRecommendFollowLv;
    private ImageView imageAdImage;
    private Banner imageBanner;
    private RefreshLayout imageRefresh;
    /**
     * Created lazily by the first feed response that succeeds and reused after that. It wraps
     * imageList itself, so later changes to that list only need notifyDataSetChanged. Refresh code
     * checks it for null because a pull can happen before any response has arrived.
     */
    private ImageTextAdapter adapter;
    /**
     * Replaced by a new adapter on every Follow response that has followed users. It wraps
     * followBeanList, which the follow row's click handler indexes by position.
     */
    private FollowAdapter followAdapter;
    /**
     * Recreated on each call to loadRecommendFollowPeople, together with the video adapter below.
     */
    private RecommendFollowAdapter recommendFollowAdapter;
    private RecommendVideoAdapter recommendVideoAdapter;
    //所有图文文章
    private List<ImageTextBean> imageList = new ArrayList<>();
    //图文文章
    private List<ImageTextBean> imageCount = new ArrayList<>();
    //广告文章
    private List<ImageTextBean> adCount = new ArrayList<>();

    /**
     * Stays null until a feed response carries a carousel array. It is then replaced with a fresh
     * list, and initBanner reads it right away.
     */
    private List<ImageTextBannerBean> bannerList;

    // 科室数据
    List<DepartmentBean> departmentList = new ArrayList<>();
    // 顶级分类数据
    List<DiseaseTypeBean> topClassList = new ArrayList<>();
    // 导航数据
    List<DiseaseTypeBean> diseaseTypeBeanList = new ArrayList<>();
    // 关注人数据
    List<FollowBean> followBeanList = new ArrayList<>();
    // 推荐关注人数据
    List<RecommendFollowBean> recommendFollowBeanList = new ArrayList<>();
    // 推荐视频数据
    List<RecommendVideoBean> recommendVideoBeanList = new ArrayList<>();
    // 图文数组
    private JSONArray imageKey = null;

    /**
     * Read again from the stored user-info JSON by each request method, or set to "0" when no user
     * info is stored. The value is shared, so whichever method ran last decides it.
     */
    private String doctor_id;
    /**
     * Stays null until a request method reads it. The feed methods set it to "0" for a logged-out
     * user.
     */
    private String token = null;
    /**
     * Sent as tment_id on every feed request, so the feed follows the department or interest area
     * that was resolved last. It stays 0 until the first department chain stores a value.
     */
    private int departmentId = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Takes no arguments: everything the fragment shows comes from preferences and network calls.
     */
    public static ImageFragment newInstance() {
        ImageFragment fragment = new ImageFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_image, container, false);

        // 搜索框
        imageSearch = view.findViewById(R.id.image_search);
        // 选择科室
        imageChooseDepartment = view.findViewById(R.id.image_choose_department);
        // 选择病种
        imageChooseDisease = view.findViewById(R.id.image_choose_disease);
        // 图文广告
        imageAdImage = view.findViewById(R.id.image_ad_image);
        // Whatever image URL was stored earlier under AD_IMAGE is loaded straight into the ad
        // banner image, with no request made here.
        String adImageUrl = PreferencesUtils.getString(getActivity(), ConfigURL.AD_IMAGE);
        Glide.with(getActivity()).load(adImageUrl).into(imageAdImage);

        // 刷新
        imageRefresh = view.findViewById(R.id.image_refresh);
        //设置Header
        imageRefresh.setRefreshHeader(new ClassicsHeader(getActivity()));
        //设置Footer
        imageRefresh.setRefreshFooter(new ClassicsFooter(getActivity()));

        // The selected tab position decides what is reloaded: 0 is Follow, 1 is Recommended, and 2
        // or more is a disease tab whose id comes from diseaseTypeBeanList at the same index.
        // imageTabs and the other views are assigned further down in this method, which works
        // because the listener only runs after the view exists.
        imageRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Clearing both counters makes the next request send count=0 and advernum=0, so
                // the server returns the first page again.
                imageCount.clear();
                adCount.clear();
                int position = imageTabs.getTabLayout().getSelectedTabPosition();
                if (position == 0) {
                    imageList.clear();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    followBeanList.clear();
                    if (followAdapter != null) {
                        followAdapter.notifyDataSetChanged();
                    }
                    // The request is asynchronous, so finishRefresh closes the header as soon as
                    // the request is sent, not when its data arrives.
                    resolveData("1");
                    imageRefresh.finishRefresh();
                } else if (position == 1) {
                    imageList.clear();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    imageFollowLv.setVisibility(View.GONE);
                    imageRecommendFollow.setVisibility(View.GONE);
                    imageNoFollow.setVisibility(View.VISIBLE);
                    resolveData("2");
                    imageRefresh.finishRefresh();
                } else {
                    imageList.clear();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    imageFollowLv.setVisibility(View.GONE);
                    imageRecommendFollow.setVisibility(View.GONE);
                    imageNoFollow.setVisibility(View.VISIBLE);
                    // The category id is turned into a string here and sent as illness_id.
                    loadDiseaseData(diseaseTypeBeanList.get(position).getId() + "");
                    imageRefresh.finishRefresh();
                }
            }
        });

        // Unlike refresh, this keeps imageCount and adCount, so their sizes act as the offset for
        // the next page. For example, after 10 articles and 2 ads have been counted, the next call
        // sends count=10 and advernum=2.
        imageRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                int position = imageTabs.getTabLayout().getSelectedTabPosition();
                if (position == 0) {
                    // Follow tab: the followed people are fetched again, and resolveData adds
                    // the next page of their articles to the end of imageList.
                    followBeanList.clear();
                    if (followAdapter != null) {
                        followAdapter.notifyDataSetChanged();
                    }
                    resolveData("1");
                    //结束加载
                    imageRefresh.finishLoadMore();
                } else if (position == 1) {
                    // Recommended tab: resolveData adds the new page to the end of imageList,
                    // because the list is not cleared here.
                    imageFollowLv.setVisibility(View.GONE);
                    imageRecommendFollow.setVisibility(View.GONE);
                    imageNoFollow.setVisibility(View.VISIBLE);
                    resolveData("2");
                    //结束加载
                    imageRefresh.finishLoadMore();
                } else {
                    imageFollowLv.setVisibility(View.GONE);
                    imageRecommendFollow.setVisibility(View.GONE);
                    imageNoFollow.setVisibility(View.VISIBLE);
                    // loadDiseaseData adds the page that comes back to the end of imageList.
                    loadDiseaseData(diseaseTypeBeanList.get(position).getId() + "");
                    //结束加载
                    imageRefresh.finishLoadMore();
                }
            }
        });
        // 没有关注人显示
        imageNoFollow = view.findViewById(R.id.image_no_follow);
        // 未关注人显示推荐关注人
        imageRecommendFollow = view.findViewById(R.id.image_recommend_follow);
        // 导航栏
        imageTabs = view.findViewById(R.id.image_tabs);
        // 关注人列表
        imageFollowLv = view.findViewById(R.id.image_follow_lv);
        // Position indexes followBeanList, the list that backs the horizontal follow row. A
        // logged-out user is sent to the login screen instead of the followed user's home page.
        imageFollowLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A missing IS_LOGIN flag counts as logged out.
                boolean isLogin = PreferencesUtils.getBoolean(getActivity(), ConfigURL.IS_LOGIN, false);
                if (isLogin) {
                    getHomePageInfo(followBeanList.get(position));
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    getActivity().startActivity(intent);
                }
            }
        });
        // 未关注的人显示推荐关注人数据
        imageRecommendFollowLv = view.findViewById(R.id.image_recommend_follow_lv);
        // 推荐关注人观看的视频列表
        imageRecommendList = view.findViewById(R.id.image_recommend_list);
        // 图文广告头部
        imageBanner = view.findViewById(R.id.image_banner);
        // 图文列表
        imageLv = view.findViewById(R.id.image_lv);

        // 初始化导航栏数据，关注，推荐
        initTabsData();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The click listeners are set here, after onCreateView has bound every view field they
        // use.
        super.onActivityCreated(savedInstanceState);

        // 搜索框点击
        imageSearch.setOnClickListener(view -> {
            // Opens the search screen with "2" as its search type extra.
            Intent intent = new Intent(getActivity(), SearchActivity.class);
            intent.putExtra(ConfigURL.SEARCH_TYPE, "2");
            startActivity(intent);
        });
        // 选择科室
        imageChooseDepartment.setOnClickListener(view -> {
            // The dialog's own list and grid are passed down together with the dialog, so a later
            // department click deep in the request callbacks can close it.
            FullScreenDialog.show((AppCompatActivity) getActivity(), R.layout.choose_department, (dialog, rootView) -> {
                ListView chooseDepartmentLv = rootView.findViewById(R.id.choose_department_lv);
                GridView chooseDepartmentGv = rootView.findViewById(R.id.choose_department_gv);
                // 加载一级分类
                loadTopClassData(chooseDepartmentLv, chooseDepartmentGv, dialog);
            }).setOkButton("关闭", (dialog, v) -> {
                dialog.doDismiss();

                return false;
            });
        });
        // 选择病种
        imageChooseDisease.setOnClickListener(view -> {
            // The disease popup drops down below the search box.
            showPopupWindow(imageSearch);
        });

        // 列表点击
        imageLv.setOnItemClickListener((parent, view, position, id) -> {
            // Type "1" articles need a login, type "2" ads open without one, and items of any
            // other type do nothing when clicked.
            boolean isLogin = PreferencesUtils.getBoolean(getActivity(), ConfigURL.IS_LOGIN, false);
            if ("1".equals(imageList.get(position).getType())) {
                if (!isLogin) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    getActivity().startActivity(intent);
                } else {
                    // A logged-in state is expected to come with a stored user-info JSON that has
                    // id and token fields. A JSONException from parsing it is only printed, and
                    // nothing opens.
                    String userInfo = PreferencesUtils.getString(getContext(), ConfigURL.USER_INFO, null);
                    try {
                        JSONObject object = new JSONObject(userInfo);
                        String doctor_id = object.getString("id");
                        String token = object.getString("token");

                        // The full URL sent to the web screen carries the article id, doctor id
                        // and token as query parameters.
                        String url = ConfigURL.IMAGE_TEXT_INFO_URL + "id=" + imageList.get(position).getId() + "&doctor_id=" + doctor_id
                                + "&token=" + token;
                        // 日志中不输出token
                        Log.d("测试与JS传参", ConfigURL.IMAGE_TEXT_INFO_URL + "id=" + imageList.get(position).getId() + "&doctor_id=" + doctor_id);
                        Intent intent = new Intent(getActivity(), PublicWebActivity.class);
                        intent.putExtra(ConfigURL.PUBLIC_WEB_INFO, url);
                        getActivity().startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else if("2".equals(imageList.get(position).getType())) {
                // The ad URL carries only the ad id and no user identity.
                String url = ConfigURL.IMAGE_TEXT_AD_URL + "id=" + imageList.get(position).getId();
                Log.d("测试与JS传参", url);
                Intent intent = new Intent(getActivity(), PublicWebActivity.class);
                intent.putExtra(ConfigURL.PUBLIC_WEB_INFO, url);
                getActivity().startActivity(intent);
            }
        });
    }

    /**
     * Seeds the two placeholder tab beans, which have only a title, at positions 0 and 1, then
     * asks CLASS for top-level classes (type 1). A logged-out user is sent as doctor_id "0". No
     * tabs are added here; refreshDiseaseData later clears and re-adds the same pair before the
     * real tabs are built.
     */
    private void initTabsData() {
        DiseaseTypeBean guanzhu = new DiseaseTypeBean();
        guanzhu.setTitle("关注");
        DiseaseTypeBean tuijian = new DiseaseTypeBean();
        tuijian.setTitle("推荐");
        diseaseTypeBeanList.add(0, guanzhu);
        diseaseTypeBeanList.add(1, tuijian);
        String userInfo = PreferencesUtils.getString(getActivity(), ConfigURL.USER_INFO, null);
        try {
            // TextUtils.isEmpty treats both null and "" as no stored user.
            if (TextUtils.isEmpty(userInfo)) {
                doctor_id = "0";
            } else {
                JSONObject object = new JSONObject(userInfo);
                doctor_id = object.getString("id");
            }

            OkGo.<String>post(ConfigURL.CLASS)
                    .tag(this)
                    .cacheKey("cacheKey")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("type", "1")
                    .params("doctor_id", doctor_id)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String json = response.body();
                            Log.d("测试顶级类目返回", json);
                            try {
                                JSONObject object = new JSONObject(json);
                                // Responses whose state is not 200 are dropped silently, and the
                                // chain stops there.
                                if (object.getInt("state") == 200) {
                                    topClassList.clear();
                                    Gson gson = new Gson();
                                    JSONArray caseArray = object.getJSONArray("data");
                                    for (int i = 0; i < caseArray.length(); i++) {
                                        DiseaseTypeBean bean = gson.fromJson(String.valueOf(caseArray.get(i)), DiseaseTypeBean.class);
                                        topClassList.add(bean);
                                    }
                                    // Only the first top-level class starts the default chain, so
                                    // the department list it fetches decides which diseases appear
                                    // at start.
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
     * Requests departments (type 2) under top-level class id. On state 200 it replaces
     * departmentList and passes the first department to refreshDiseaseData. The dialog path fills
     * the same field, so whichever response arrives last wins.
     */
    private void initDepartmentData(int id) {
        OkGo.<String>post(ConfigURL.CLASS)
                .tag(this)
                .cacheKey("cacheKey")
                .cacheMode(CacheMode.NO_CACHE)
                .params("type", "2")
                .params("pid", id)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String json = response.body();
                        Log.d("测试全部科室返回", json);
                        try {
                            JSONObject object = new JSONObject(json);
                            if (object.getInt("state") == 200) {
                                departmentList.clear();
                                Gson gson = new Gson();
                                JSONArray caseArray = object.getJSONArray("data");
                                for (int i = 0; i < caseArray.length(); i++) {
                                    DepartmentBean bean = gson.fromJson(String.valueOf(caseArray.get(i)), DepartmentBean.class);
                                    departmentList.add(bean);
                                }
                                // The first department becomes the default, or for a logged-in
                                // user the starting point that an interest area may replace.
                                refreshDiseaseData(departmentList.get(0).getId());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 推荐关注人数据
     */
    private void loadRecommendFollowPeople() {
        // The lists are cleared and the recommendation panel is shown before the request is sent,
        // so the panel appears at once and fills in when data arrives. doctor_id is always "0"
        // here, and the response's state field is not checked.
        recommendFollowBeanList.clear();
        recommendVideoBeanList.clear();
        imageNoFollow.setVisibility(View.GONE);
        imageFollowLv.setVisibility(View.GONE);
        imageRecommendFollow.setVisibility(View.VISIBLE);

        OkGo.<String>post(ConfigURL.RECOMMEND)
                .tag(this)
                .cacheKey("cacheKey")
                .cacheMode(CacheMode.NO_CACHE)
                .params("type", "1")
                .params("status", "2")
                .params("doctor_id", "0")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String json = response.body();
                        Log.d("测试推荐关注列表返回", json);
                        try {
                            JSONObject object = new JSONObject(json);
                            JSONObject dataObject = object.getJSONObject("data");

                            // 推荐关注人的列表，自己没关注时显示
                            JSONArray list = dataObject.getJSONArray("user");
                            for (int i = 0; i < list.length(); i++) {
                                RecommendFollowBean bean = new Gson().fromJson(String.valueOf(list.get(i)), RecommendFollowBean.class);
                                recommendFollowBeanList.add(bean);
                            }
                            recommendFollowAdapter = new RecommendFollowAdapter(getContext(), recommendFollowBeanList);
                            imageRecommendFollowLv.setAdapter(recommendFollowAdapter);

                            // 推荐关注人的视频列表
                            JSONArray lookingList = dataObject.getJSONArray("looking");
                            for (int i = 0; i < lookingList.length(); i++) {
                                RecommendVideoBean bean = new Gson().fromJson(String.valueOf(lookingList.get(i)), RecommendVideoBean.class);
                                recommendVideoBeanList.add(bean);
                            }
                            recommendVideoAdapter = new RecommendVideoAdapter(getContext(), recommendVideoBeanList);
                            imageRecommendList.setAdapter(recommendVideoAdapter);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 加载一级分类
     * @param chooseDepartmentLv
     * @param chooseDepartmentGv
     */
    private void loadTopClassData(ListView chooseDepartmentLv, GridView chooseDepartmentGv, FullScreenDialog dialog) {
        // Same type 1 request as initTabsData but without doctor_id. It builds the dialog's left
        // list, highlights row 0 and loads that class's departments into the grid. This overwrites
        // the shared topClassList, which the row click handler then indexes.
        OkGo.<String>post(ConfigURL.CLASS)
                .tag(this)
                .cacheKey("cacheKey")
                .cacheMode(CacheMode.NO_CACHE)
                .params("type", "1")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String json = response.body();
                        Log.d("测试顶级类目返回", json);
                        try {
                            JSONObject object = new JSONObject(json);
                            if (object.getInt("state") == 200) {
                                topClassList.clear();
                                Gson gson = new Gson();
                                JSONArray caseArray = object.getJSONArray("data");
                                for (int i = 0; i < caseArray.length(); i++) {
                                    DiseaseTypeBean bean = gson.fromJson(String.valueOf(caseArray.get(i)), DiseaseTypeBean.class);
                                    topClassList.add(bean);
                                }
                                DiseaseLvAdapter adapter = new DiseaseLvAdapter(getContext(), topClassList);
                                chooseDepartmentLv.setAdapter(adapter);
                                // Highlighting row 0 before the first department load keeps the
                                // highlighted row in line with the grid contents.
                                adapter.setSelectItem(0);
                                loadDepartmentData(chooseDepartmentGv, topClassList.get(0).getId(), dialog);
                                chooseDepartmentLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        adapter.setSelectItem(position);
                                        // notifyDataSetInvalidated makes the list rebuild its
                                        // rows, so the highlight moves to the tapped row.
                                        adapter.notifyDataSetInvalidated();
                                        // topClassList position matches the adapter position
                                        // because the adapter was built from that same list.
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
     * 加载所有科室
     * @param chooseDepartmentGv
     * @param id
     */
    private void loadDepartmentData(GridView chooseDepartmentGv, int id, FullScreenDialog dialog) {
        // Loads the departments (type 2) for class id into the dialog grid. On state 200 it
        // replaces the shared departmentList that the grid click reads.
        OkGo.<String>post(ConfigURL.CLASS)
                .tag(this)
                .cacheKey("cacheKey")
                .cacheMode(CacheMode.NO_CACHE)
                .params("type", "2")
                .params("pid", id)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String json = response.body();
                        Log.d("测试全部科室返回", json);
                        try {
                            JSONObject object = new JSONObject(json);
                            if (object.getInt("state") == 200) {
                                departmentList.clear();
                                Gson gson = new Gson();
                                JSONArray caseArray = object.getJSONArray("data");
                                for (int i = 0; i < caseArray.length(); i++) {
                                    DepartmentBean bean = gson.fromJson(String.valueOf(caseArray.get(i)), DepartmentBean.class);
                                    departmentList.add(bean);
                                }
                                DepartmentAdapter adapter = new DepartmentAdapter(getContext(), departmentList);
                                chooseDepartmentGv.setAdapter(adapter);
                                // A logged-in user's pick goes to refreshDiseaseDataForLogin,
                                // which uses the chosen department directly. A logged-out pick
                                // goes to refreshDiseaseData. Either way the dialog is closed
                                // right after.
                                chooseDepartmentGv.setOnItemClickListener((parent, view, position, itemId) -> {
                                    boolean isLogin = PreferencesUtils.getBoolean(getActivity(), ConfigURL.IS_LOGIN, false);
                                    if (isLogin) {
                                        refreshDiseaseDataForLogin(departmentList.get(position).getId());
                                    } else {
                                        refreshDiseaseData(departmentList.get(position).getId());
                                    }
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
     * 选择科室刷新导航栏数据
     * @param id
     */
    private void refreshDiseaseData(int id) {
        // 先删除所有的Tab标签，再重新添加
        imageTabs.getTabLayout().removeAllTabs();
        // Restores Follow and Recommended at positions 0 and 1. Disease categories are then
        // appended after them, which keeps tab index i equal to list index i.
        diseaseTypeBeanList.clear();
        DiseaseTypeBean guanzhu = new DiseaseTypeBean();
        guanzhu.setTitle("关注");
        DiseaseTypeBean tuijian = new DiseaseTypeBean();
        tuijian.setTitle("推荐");
        diseaseTypeBeanList.add(0, guanzhu);
        diseaseTypeBeanList.add(1, tuijian);
        // For a logged-in user a saved interest area can take the place of the department id
        // passed in. This path serves the startup chain, because a department picked in the dialog
        // by a logged-in user goes through refreshDiseaseDataForLogin.
        boolean isLogin = PreferencesUtils.getBoolean(getActivity(), ConfigURL.IS_LOGIN, false);
        if (isLogin) {
            // 有已选兴趣领域时按兴趣领域加载病种
            isHasInterArea(id);
        } else {
            // departmentId is set before the request so later feed calls send this department as
            // tment_id.
            this.departmentId = id;
            getDiseaseListFromDepartmentId(id);
        }
    }

    /**
     * Same reset as refreshDiseaseData, except that the interest-area lookup is always skipped, so
     * an explicit pick in the dialog beats any saved interest area.
     */
    private void refreshDiseaseDataForLogin(int id) {
        // 先删除所有的Tab标签，再重新添加
        imageTabs.getTabLayout().removeAllTabs();
        diseaseTypeBeanList.clear();
        DiseaseTypeBean guanzhu = new DiseaseTypeBean();
        guanzhu.setTitle("关注");
        DiseaseTypeBean tuijian = new DiseaseTypeBean();
        tuijian.setTitle("推荐");
        diseaseTypeBeanList.add(0, guanzhu);
        diseaseTypeBeanList.add(1, tuijian);
        this.departmentId = id;
        getDiseaseListFromDepartmentId(id);
    }

    /**
     * 判断是否已选兴趣领域
     *
     */
    private void isHasInterArea(int id) {
        // Reads the stored id and token, which are expected to exist because only a logged-in path
        // calls this, then asks INTEREST (type 3) for saved areas. An empty or missing data array
        // (a refused token) falls back to id, so the tabs are built again. Otherwise the first
        // area's id is used; for example, department 12 with data [{"id":5}] gives departmentId 5.
        try {
            String userInfo = PreferencesUtils.getString(getContext(), ConfigURL.USER_INFO, null);
            JSONObject object = new JSONObject(userInfo);
            doctor_id = object.getString("id");
            token = object.getString("token");

            OkGo.<String>post(ConfigURL.INTEREST)
                    .tag(this)
                    .cacheKey("cacheKey")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("type", "3")
                    .params("doctor_id", doctor_id)
                    .params("token", token)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String json = response.body();
                            Log.d("已选择的兴趣领域", json);
                            try {
                                JSONObject object = new JSONObject(json);
                                // The state field is not checked here: the method reads the data
                                // array directly.
                                JSONArray data = object.optJSONArray("data");
                                if (data == null || data.length() == 0) {
                                    departmentId = id;
                                    getDiseaseListFromDepartmentId(departmentId);
                                } else {
                                    departmentId = ((JSONObject) data.get(0)).getInt("id");
                                    getDiseaseListFromDepartmentId(departmentId);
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
     * Requests disease categories (type 3) under department id. They are appended to
     * diseaseTypeBeanList, so callers must reset the list to the two placeholders first, and
     * setDiseaseTypeData then turns the list into tabs.
     */
    private void getDiseaseListFromDepartmentId(int id) {
        OkGo.<String>post(ConfigURL.CLASS)
                .tag(this)
                .cacheKey("cacheKey")
                .cacheMode(CacheMode.NO_CACHE)
                .params("type", "3")
                .params("pid", id)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String json = response.body();
                        Log.d("测试选择科室获取病种返回", json);
                        try {
                            JSONObject object = new JSONObject(json);
                            if (object.getInt("state") == 200) {
                                JSONArray caseArray = object.getJSONArray("data");
                                Gson gson = new Gson();
                                for (int i = 0; i < caseArray.length(); i++) {
                                    DiseaseTypeBean bean = gson.fromJson(String.valueOf(caseArray.get(i)), DiseaseTypeBean.class);
                                    diseaseTypeBeanList.add(bean);
                                }
                                setDiseaseTypeData();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void setDiseaseTypeData() {
        // A rebuild drops the last build's listener, which would load again on each select, and
        // starts the recommend feed from its first page.
        imageTabs.getTabLayout().clearOnTabSelectedListeners();
        imageList.clear();
        imageCount.clear();
        adCount.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // One tab is added per bean, in list order, which is what lets tab positions index
        // diseaseTypeBeanList.
        for (int i = 0; i < diseaseTypeBeanList.size(); i++) {
            imageTabs.addTab(diseaseTypeBeanList.get(i).getTitle());
        }
        // Recommended is selected before the listener below is attached, so this selection fires
        // no callback. That is why the method ends with an explicit resolveData("2").
        imageTabs.getTabLayout().getTabAt(1).select();
        imageTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The branch is chosen by title, so Follow and Recommended are told apart from
                // disease categories by their text, not by their position. Every branch starts
                // from an empty list and counters, so the new feed starts at offset zero.
                String title = diseaseTypeBeanList.get(tab.getPosition()).getTitle();
                imageList.clear();
                imageCount.clear();
                adCount.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                if (title.equals("关注")) {
                    imageBanner.setVisibility(View.GONE);
                    // Follow tab: the follow row is emptied too, because resolveData adds new
                    // items to the end of whatever is already there.
                    followBeanList.clear();
                    if (followAdapter != null) {
                        followAdapter.notifyDataSetChanged();
                    }
                    resolveData("1");
                } else if (title.equals("推荐")) {
                    // Recommended tab: the follow row and recommendation panel are hidden, and the
                    // banner and no-follow view are shown.
                    imageFollowLv.setVisibility(View.GONE);
                    imageBanner.setVisibility(View.VISIBLE);
                    imageRecommendFollow.setVisibility(View.GONE);
                    imageNoFollow.setVisibility(View.VISIBLE);
                    resolveData("2");
                } else {
                    imageFollowLv.setVisibility(View.GONE);
                    imageBanner.setVisibility(View.VISIBLE);
                    imageFollowLv.setVisibility(View.GONE);
                    imageRecommendFollow.setVisibility(View.GONE);
                    // Disease tab: the bean's id at the tab's position is sent as illness_id.
                    loadDiseaseData(diseaseTypeBeanList.get(tab.getPosition()).getId() + "");
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Loads the Recommended feed to match the tab selected above.
        resolveData("2");
    }

    /**
     * 请求页面图文列表
     * @param illnessId
     */
    private void loadDiseaseData(String illnessId) {
        // Adds to the list as it is, with count and advernum from its sizes; callers that start
        // over clear it first.
        String userInfo = PreferencesUtils.getString(getActivity(), ConfigURL.USER_INFO, null);
        try {
            // With no stored user, "0" is sent for both doctor_id and token.
            if (TextUtils.isEmpty(userInfo)) {
                doctor_id = "0";
                token = "0";
            } else {
                JSONObject object = new JSONObject(userInfo);
                doctor_id = object.getString("id");
                token = object.getString("token");
            }
            OkGo.<String>post(ConfigURL.IMAGE_TEXT)
                    .tag(this)
                    .cacheKey("cacheKey")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("type", "3")
                    .params("doctor_id", doctor_id)
                    .params("token", token)
                    .params("illness_id", illnessId)
                    .params("tment_id", departmentId)
                    .params("count", imageCount.size())
                    .params("advernum", adCount.size())
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String json = response.body();
                            Log.d("测试图文列表返回", json);
                            try {
                                JSONObject object = new JSONObject(json);
                                JSONObject dataObject = object.getJSONObject("data");
                                // The state field is not checked here: the method reads data.list
                                // directly.
                                JSONArray list = dataObject.getJSONArray("list");
                                for (int i = 0; i < list.length(); i++) {
                                    ImageTextBean bean = new Gson().fromJson(String.valueOf(list.get(i)), ImageTextBean.class);
                                    imageList.add(bean);
                                }
                                // After the new items are added, the counts are rebuilt from the
                                // whole list. Items that are neither type "1" nor "2" are shown
                                // but never counted.
                                imageCount.clear();
                                adCount.clear();
                                for (int i = 0; i < imageList.size(); i++) {
                                    if ("1".equals(imageList.get(i).getType())) {
                                        imageCount.add(imageList.get(i));
                                    } else if ("2".equals(imageList.get(i).getType())) {
                                        adCount.add(imageList.get(i));
                                    }
                                }
                                // The first response creates the adapter over imageList, and later
                                // responses only notify it because the same list object was
                                // changed.
                                if (adapter == null) {
                                    adapter = new ImageTextAdapter(getActivity(), imageList);
                                    imageLv.setAdapter(adapter);
                                } else {
                                    adapter.notifyDataSetChanged();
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
     * type "1" asks for the Follow feed and "2" for the Recommended feed, with illness_id 0 and the
     * current departmentId. Items are added to the end of imageList without clearing it, so
     * callers decide whether the list is emptied first.
     */
    private void resolveData(String type) {
        String userInfo = PreferencesUtils.getString(getActivity(), ConfigURL.USER_INFO, null);
        try {
            if (TextUtils.isEmpty(userInfo)) {
                doctor_id = "0";
                token = "0";
            } else {
                JSONObject object = new JSONObject(userInfo);
                doctor_id = object.getString("id");
                token = object.getString("token");
            }

            OkGo.<String>post(ConfigURL.IMAGE_TEXT)
                    .tag(this)
                    .cacheKey("cacheKey")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("type", type)
                    .params("doctor_id", doctor_id)
                    .params("token", token)
                    .params("tment_id", departmentId)
                    .params("illness_id", 0)
                    .params("count", imageCount.size())
                    .params("advernum", adCount.size())
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String json = response.body();
                            Log.d("测试图文列表返回", json);
                            try {
                                JSONObject object = new JSONObject(json);
                                // Starting from an empty array means that when Follow returns no
                                // followed users, the loop below adds nothing.
                                imageKey = new JSONArray();
                                JSONObject dataObject = object.getJSONObject("data");
                                if (type.equals("1")) {
                                    // 关注的人列表
                                    JSONArray followList = dataObject.getJSONArray("user");
                                    // With nobody followed, the recommendation panel replaces the
                                    // follow row, and no articles are added.
                                    if (followList.length() == 0) {
                                        // 没有关注的人，则显示推荐关注的人
                                        loadRecommendFollowPeople();
                                    } else {
                                        imageFollowLv.setVisibility(View.VISIBLE);
                                        imageRecommendFollow.setVisibility(View.GONE);
                                        imageNoFollow.setVisibility(View.VISIBLE);
                                        followBeanList.clear();
                                        for (int i = 0; i < followList.length(); i++) {
                                            FollowBean bean = new Gson().fromJson(String.valueOf(followList.get(i)), FollowBean.class);
                                            followBeanList.add(bean);
                                        }
                                        followAdapter = new FollowAdapter(getContext(), followBeanList);
                                        imageFollowLv.setAdapter(followAdapter);
                                        // 关注的人发布的图文列表
                                        imageKey = dataObject.getJSONArray("journ");
                                    }
                                } else {
                                    // Non-Follow feeds hide both follow views and read their
                                    // articles from data.list.
                                    imageFollowLv.setVisibility(View.GONE);
                                    imageRecommendFollow.setVisibility(View.GONE);
                                    imageNoFollow.setVisibility(View.VISIBLE);
                                    // 图文列表
                                    imageKey = dataObject.getJSONArray("list");
                                }

                                // Articles are added after whatever the list already holds.
                                for (int i = 0; i < imageKey.length(); i++) {
                                    ImageTextBean bean = new Gson().fromJson(String.valueOf(imageKey.get(i)), ImageTextBean.class);
                                    imageList.add(bean);
                                }
                                // The counts are rebuilt over the whole list, and items with an
                                // empty type are skipped. For example, 8 type "1" items and 2 type
                                // "2" items give count=8 and advernum=2 on the next request.
                                imageCount.clear();
                                adCount.clear();
                                if (imageList.size() > 0) {
                                    for (int i = 0; i < imageList.size(); i++) {
                                        if (!TextUtils.isEmpty(imageList.get(i).getType())) {
                                            if (imageList.get(i).getType().equals("1")) {
                                                imageCount.add(imageList.get(i));
                                            } else if (imageList.get(i).getType().equals("2")) {
                                                adCount.add(imageList.get(i));
                                            }
                                        }
                                    }
                                }
                                if (adapter == null) {
                                    adapter = new ImageTextAdapter(getActivity(), imageList);
                                    imageLv.setAdapter(adapter);
                                } else {
                                    adapter.notifyDataSetChanged();
                                }

                                // 图文广告头部
                                if (dataObject.has("carousel")) {
                                    // The carousel is optional. When it is missing, the banner
                                    // keeps whatever it showed before.
                                    JSONArray carouselList = dataObject.getJSONArray("carousel");
                                    bannerList = new ArrayList<>();
                                    for (int i = 0; i < carouselList.length(); i++) {
                                        ImageTextBannerBean bean = new Gson().fromJson(String.valueOf(carouselList.get(i)), ImageTextBannerBean.class);
                                        bannerList.add(bean);
                                    }
                                    initBanner();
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
     * Inflates a popup whose grid lists diseaseTypeBeanList, including Follow and Recommended, so
     * grid position i matches tab i. It shows the popup below view at full width and 1000 pixels
     * high, then dims the window.
     */
    public void showPopupWindow(View view) {
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_video_popup, null);
        LinearLayout close = contentView.findViewById(R.id.choose_disease_close);
        GridView gridView = contentView.findViewById(R.id.choose_disease_gv);
        PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, 1000, true);
        popupWindow.setTouchable(true);
        gridView.setOnItemClickListener((parent, v, position, id) -> {
            // Selecting the tab fires the tab listener, which loads that tab's feed. post runs the
            // selection on the tab bar's message queue before the popup is dismissed.
            imageTabs.post(() -> {
                imageTabs.getTabLayout().getTabAt(position).select();
                popupWindow.dismiss();
            });
        });
        close.setOnClickListener(v -> {
            popupWindow.dismiss();
        });
        // Every dismissal, whether from a grid pick, the close button or any other route, brings
        // the window back to full opacity.
        popupWindow.setOnDismissListener(() -> backgroundAlpha(1f));
        gridView.setAdapter(new DiseaseAdapter(getActivity(), diseaseTypeBeanList));
        popupWindow.showAsDropDown(view);
        // The window is dimmed after the popup is shown, and the dismiss listener above undoes it.
        backgroundAlpha(0.4f);
    }


    /**
     * 设置添加屏幕的背景透明度
     * @param bgAlpha 屏幕透明度0.0-1.0 1表示完全不透明
     */
    private void backgroundAlpha(float bgAlpha) {
        // The alpha is set on the activity window's attributes, so it changes the whole screen and
        // not just this fragment.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        getActivity().getWindow().setAttributes(lp);
    }

    /**
     * Builds parallel lists of titles and image paths from bannerList, in the same order. It then
     * starts the banner, which advances automatically every 3000 milliseconds.
     */
    private void initBanner() {
        List<String> imageTitle = new ArrayList<>();
        List<String> imagePath = new ArrayList<>();
        for(int i = 0;i < bannerList.size(); i++) {
            imageTitle.add(bannerList.get(i).getTitle());
            imagePath.add(bannerList.get(i).getImages());
        }
        //设置轮播图的标题集合、图片地址集合、自动轮播和轮播间隔时间
        imageBanner.setBannerTitles(imageTitle).setPages(imagePath, new CustomViewHolder())
                .setAutoPlay(true)
                .setDelayTime(3000)
                .start();
        //设置指示器样式
        imageBanner.updateBannerStyle(5);
    }

    /**
     * 获取关注人主页信息并跳转主页
     * @param followBean
     */
    private void getHomePageInfo(FollowBean followBean) {
        // Called only when the login flag is set, so the stored user JSON is expected to hold id
        // and token. The followed user's numeric id is sent as people, together with their status.
        String userInfo = PreferencesUtils.getString(getContext(), ConfigURL.USER_INFO, null);
        try {
            JSONObject object = new JSONObject(userInfo);
            String userId = object.getString("id");
            String token = object.getString("token");

            OkGo.<String>post(ConfigURL.HOME_PAGE)
                    .tag(this)
                    .cacheKey("cacheKey")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("doctor_id", userId)
                    .params("token", token)
                    .params("people", followBean.getId().intValue())
                    .params("status", followBean.getStatus())
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String json = response.body();
                            Log.d("测试用户主页返回", json);
                            try {
                                JSONObject object = new JSONObject(json);
                                // data is read before state is checked, so a response without data
                                // ends in the caught JSONException and nothing opens. On state 200
                                // the data object goes to HomePageActivity as a JSON string.
                                int state = object.getInt("state");
                                JSONObject dataObject = object.getJSONObject("data");
                                if (state == 200) {
                                    Intent intent = new Intent(getActivity(), HomePageActivity.class);
                                    intent.putExtra(ConfigURL.HOME_PAGE_DATA, dataObject.toString());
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
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Replies still on their way would reach a fragment without its activity.
        OkGo.getInstance().cancelTag(this);
    }

}
