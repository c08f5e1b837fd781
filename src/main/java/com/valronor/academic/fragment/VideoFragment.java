/*
 * Shows a tabbed feed of video collections and ads in a grid, with a banner, a followed-users
 * strip and a recommended-users section, all filled from server JSON. Building the view starts a
 * chain of requests: top classes, then that class's departments, then (when logged in) the user's
 * saved interest, then the department's diseases, which become tabs before the recommend feed
 * loads. Selecting a tab picks the follow feed, the recommend feed or a disease feed, and each
 * refills the shared dataList that backs the grid. A full-screen dialog and a popup let the user
 * pick another department or jump to a disease tab. Every request carries this fragment as its tag
 * and is cancelled in onDestroy.
 */
package com.valronor.academic.fragment;

import android.content.Context;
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

import com.bumptech.glide.Glide;
import com.valronor.academic.ConfigURL;
import com.valronor.academic.HomePageActivity;
import com.valronor.academic.PublicWebActivity;
import com.valronor.academic.R;
import com.valronor.academic.SearchActivity;
import com.valronor.academic.VideoCollectionInfoActivity;
import com.valronor.academic.adapter.DepartmentAdapter;
import com.valronor.academic.adapter.DiseaseAdapter;
import com.valronor.academic.adapter.DiseaseLvAdapter;
import com.valronor.academic.adapter.FollowAdapter;
import com.valronor.academic.adapter.RecommendFollowAdapter;
import com.valronor.academic.adapter.RecommendVideoAdapter;
import com.valronor.academic.adapter.VideoCollectionAdapter;
import com.valronor.academic.costom.EnhanceTabLayout;
import com.valronor.academic.costom.GlideRoundTransform;
import com.valronor.academic.costom.GridViewEC;
import com.valronor.academic.costom.HorizontalListView;
import com.valronor.academic.holder.CustomViewHolder;
import com.valronor.academic.model.DepartmentBean;
import com.valronor.academic.model.DiseaseTypeBean;
import com.valronor.academic.model.FollowBean;
import com.valronor.academic.model.ImageTextBannerBean;
import com.valronor.academic.model.RecommendFollowBean;
import com.valronor.academic.model.RecommendVideoBean;
import com.valronor.academic.model.VideoCollectionBean;
import com.valronor.academic.utils.PreferencesUtils;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.kongzue.dialog.util.BaseDialog;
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
import com.zhouwei.mzbanner.holder.MZViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * A simple {@link Fragment} subclass.
 * Use the {@link VideoFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class VideoFragment extends Fragment {

    private TextView videoSearch;//搜索
    private LinearLayout videoChooseDepartment;//选择科室
    private LinearLayout videoChooseDisease;//选择病种
    private LinearLayout videoNoFollow;//无关注布局
    private LinearLayout videoRecommendFollow;//推荐关注布局
    /**
     * Filled by initBanner each time a feed reply carries a "carousel" array.
     */
    private Banner videoBanner;//播放视频banner
    /**
     * Tab positions match diseaseTypeBeanList indices, so listeners read the bean at
     * tab.getPosition().
     */
    private EnhanceTabLayout videoTabs;// 最上面的关注。推荐。。。那个tabs
    private HorizontalListView videoFollowLv;//关注的用户列表
    private HorizontalListView videoRecommendFollowLv;//推荐关注的用户
    private ListView videoRecommendList;//推荐正在看的列表
    private GridViewEC videoCollectionGv;//视频集列表
    private RefreshLayout videoRefresh;
    /**
     * Created on the first feed reply and bound to dataList; loadDiseaseData replaces it with a
     * new instance on each reply.
     */
    private VideoCollectionAdapter adapter;//视频集适配器
    private FollowAdapter followAdapter;//关注视频集列表适配器
    private RecommendFollowAdapter recommendFollowAdapter;//推荐关注的用户的适配器
    private RecommendVideoAdapter recommendVideoAdapter;//推荐正在看的适配器
    /**
     * Rebuilt from scratch on each feed reply that contains a carousel; initBanner reads titles
     * and image URLs from it by index.
     */
    private List<ImageTextBannerBean> bannerList;

    private boolean isEmptyFollowPeople = false;//关注的用户是否为空
    /**
     * Backs the collection grid: its index is the grid position that the click handler reads back.
     * It is cleared and refilled in place, so an adapter bound to it only needs
     * notifyDataSetChanged.
     */
    List<VideoCollectionBean> dataList = new ArrayList<>();
    /**
     * Items of the last loaded feed whose type is "1"; its size goes out as the "count" parameter
     * of the feed requests.
     */
    List<VideoCollectionBean> videoCollectionCount = new ArrayList<>();
    /**
     * Items of the last loaded feed whose type is "2"; its size goes out as "advernum".
     */
    List<VideoCollectionBean> adCount = new ArrayList<>();
    /**
     * Shared by initTabsData and the department dialog; both clear and refill it, so the last
     * reply wins.
     */
    List<DiseaseTypeBean> topClassList = new ArrayList<>();
    /**
     * Shared by initDepartmentData and loadDepartmentData; the dialog grid's click handler indexes
     * it by position.
     */
    List<DepartmentBean> departmentList = new ArrayList<>();
    /**
     * Entries 0 and 1 are always the two fixed follow and recommend tabs; diseases from the server
     * follow from index 2, and the disease popup grid uses the same list so its positions match
     * the tabs.
     */
    List<DiseaseTypeBean> diseaseTypeBeanList = new ArrayList<>();
    List<FollowBean> followBeanList = new ArrayList<>();
    List<RecommendFollowBean> recommendFollowBeanList = new ArrayList<>();
    List<RecommendVideoBean> recommendVideoBeanList = new ArrayList<>();
    /**
     * Holds the video array of the latest feed reply; each reply resets it to an empty array
     * first, so a reply without videos leaves the grid empty.
     */
    private JSONArray videoKey = null;
    /**
     * Set only by onConfigurationChanged: true in landscape, false in any other orientation.
     */
    boolean mFull = false;
    /**
     * Overwritten by each request method from the stored user info; "0" when no user info is
     * stored.
     */
    private String token = null;
    private String doctor_id;
    /**
     * Sent as "tment_id" on feed requests; 0 until a department is resolved by the disease-loading
     * path.
     */
    private int departmentId = 0;

    /**
     * Takes no arguments and sets no bundle: all content is loaded after the view is created.
     */
    public static VideoFragment newInstance() {
        VideoFragment fragment = new VideoFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_video, container, false);
        videoSearch = view.findViewById(R.id.video_search);
        videoChooseDepartment = view.findViewById(R.id.video_choose_department);
        videoChooseDisease = view.findViewById(R.id.video_choose_disease);
        ImageView videoAdImage = view.findViewById(R.id.video_ad_image);
        // The ad image URL comes from preferences rather than the network and is loaded straight
        // into the header image.
        String adImage = PreferencesUtils.getString(getActivity(), ConfigURL.AD_IMAGE);
        Glide.with(getActivity()).load(adImage).into(videoAdImage);
        videoNoFollow = view.findViewById(R.id.video_no_follow);
        videoRecommendFollow = view.findViewById(R.id.video_recommend_follow);
        videoRefresh = view.findViewById(R.id.video_refresh);
        //设置刷新头
        videoRefresh.setRefreshHeader(new ClassicsHeader(getActivity()));
        //设置加在底部
        videoRefresh.setRefreshFooter(new ClassicsFooter(getActivity()));
        videoRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {

                // Only the paging counters are reset and the header closed after 2000 ms; no
                // request is issued here, so the grid keeps its items until the next tab
                // selection.
                videoCollectionCount.clear();
                adCount.clear();
                videoRefresh.finishRefresh(2000);
            }
        });
        videoRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {

                // Closes the footer in its no-more-data state at once; this screen has no paging
                // request of its own.
                videoRefresh.finishLoadMoreWithNoMoreData();
            }
        });
        videoTabs = view.findViewById(R.id.video_tabs);
        videoFollowLv = view.findViewById(R.id.video_follow_lv);
        // Positions index followBeanList, the list behind followAdapter, so a tap opens that
        // followed user's home page.
        videoFollowLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                //点击关注列表item跳转到当前用户主页
                getHomePageInfo(followBeanList.get(position));
            }
        });

        videoRecommendFollowLv = view.findViewById(R.id.video_recommend_follow_lv);
        videoRecommendList = view.findViewById(R.id.video_recommend_list);

        videoCollectionGv = view.findViewById(R.id.video_collection_gv);
        videoCollectionGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Type "1" items open the collection detail after a network call; type "2" items
                // open a web page; any other type, including null, does nothing because the
                // constant is on the left of equals.
                VideoCollectionBean bean = dataList.get(position);
                if ("1".equals(bean.getType())) {//点击视频集跳转到视频集详情页面
                    loadVideoCollectionData(bean);
                } else if ("2".equals(bean.getType())) {
                    // The item id is appended as an "id=" query value to the ad URL, and
                    // PublicWebActivity receives the whole string.
                    String imageTextId = ConfigURL.IMAGE_TEXT_AD_URL + "id=" + bean.getId();//将id拼接在链接上然后传给h5
                    Log.d("测试与JS传参",imageTextId);
                    Intent intent = new Intent(getActivity(), PublicWebActivity.class);
                    intent.putExtra(ConfigURL.PUBLIC_WEB_INFO, imageTextId);
                    getActivity().startActivity(intent);
                }

            }
        });
        videoBanner = view.findViewById(R.id.video_banner);

        // Runs last because the request chain it starts reaches videoTabs, videoBanner and the
        // grid in its callbacks, so every view must already be found.
        initTabsData();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The search page is opened with search type "3".
        videoSearch.setOnClickListener(view -> {
            Intent intent = new Intent(getActivity(), SearchActivity.class);
            intent.putExtra(ConfigURL.SEARCH_TYPE, "3");
            startActivity(intent);
        });
        videoChooseDepartment.setOnClickListener(view -> {
            // Each tap shows a new full-screen dialog; loadTopClassData fills its list and grid
            // and later dismisses it once a department is picked.
            FullScreenDialog.show((AppCompatActivity) getActivity(), R.layout.choose_department, new FullScreenDialog.OnBindView() {
                @Override
                public void onBind(FullScreenDialog dialog, View rootView) {
                    ListView lv = (ListView) rootView.findViewById(R.id.choose_department_lv);
                    GridView gv = (GridView) rootView.findViewById(R.id.choose_department_gv);
                    loadTopClassData(lv, gv, dialog);
                }
            }).setOkButton("关闭", (BaseDialog baseDialog, View v) -> {
                // The "关闭" button just dismisses; returning false leaves any further handling to
                // the dialog library.
                baseDialog.doDismiss();
                return false;
            });
        });
        videoChooseDisease.setOnClickListener(view -> {
            // The disease popup is anchored under the search view and reads the current
            // diseaseTypeBeanList, so it shows whatever tabs exist when tapped.
            showPopupWindow(videoSearch);
        });

    }

    /**
     * 初始化顶级栏目科目数据
     */
    private void initTabsData() {
        // The two fixed entries are placed before any network call; refreshDiseaseData later
        // clears the list and adds them again before appending diseases.
        DiseaseTypeBean bean1 = new DiseaseTypeBean();
        bean1.setTitle("关注");
        DiseaseTypeBean bean2 = new DiseaseTypeBean();
        bean2.setTitle("推荐");
        diseaseTypeBeanList.add(0, bean1);
        diseaseTypeBeanList.add(1, bean2);

        // A missing or empty stored user record means a guest, sent as doctor_id "0"; otherwise
        // the stored JSON must have an "id" string or the outer catch ends the method with no
        // request.
        String userInfo = PreferencesUtils.getString(getActivity(), ConfigURL.USER_INFO, null);
        try {
            if (TextUtils.isEmpty(userInfo)) {
                doctor_id = "0";
            } else {
                JSONObject object = new JSONObject(userInfo);
                doctor_id = object.getString("id");
            }
            // Asks for top-level classes (type "1"); with NO_CACHE every call goes to the network.
            OkGo.<String>post(ConfigURL.CLASS).tag(this).cacheKey("cacheKey")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("type", "1")
                    .params("doctor_id", doctor_id)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String string = response.body();
                            Log.d("测试顶级类目返回", string);
                            try {
                                //平台列表
                                JSONObject object = new JSONObject(string);
                                int state = object.getInt("state");
                                // Replies without state 200 are dropped silently, so the chain
                                // stops here and no tabs are built.
                                if (state == 200) {
                                    topClassList.clear();
                                    Gson gson = new Gson();
                                    JSONArray data = object.getJSONArray("data");
                                    for (int i = 0; i < data.length(); i++) {
                                        DiseaseTypeBean bean = gson.fromJson(String.valueOf(data.get(i)), DiseaseTypeBean.class);
                                        topClassList.add(bean);
                                    }
                                    // Expects at least one top class: the first one's id picks the
                                    // departments to load at startup.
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
     * 首次打开时默认加载第一科目的全部科目
     *
     * @param id
     */
    private void initDepartmentData(int id) {
        // Departments are requested as type "2" under the parent id passed in.
        OkGo.<String>post(ConfigURL.CLASS).tag(this)
                .cacheKey("cacheKey")
                .cacheMode(CacheMode.NO_CACHE)
                .params("type", "2")
                .params("pid", id)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String string = response.body();
                        Log.d("测试全部科室返回", string);
                        try {
                            //平台列表
                            JSONObject object = new JSONObject(string);
                            int state = object.getInt("state");
                            if (state == 200) {
                                departmentList.clear();
                                Gson gson = new Gson();
                                JSONArray data = object.getJSONArray("data");
                                for (int i = 0; i < data.length(); i++) {
                                    DepartmentBean bean = gson.fromJson(String.valueOf(data.get(i)), DepartmentBean.class);
                                    departmentList.add(bean);
                                }
                                // Expects at least one department; the first one's id becomes the
                                // starting point for the disease tabs.
                                refreshDiseaseData(departmentList.get(0).getId());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }
                });
    }

    /**
     * 加载科室一级分类和二级分类的数据的方法
     *
     * @param chooseDepartmentLv
     * @param chooseDepartmentGv
     * @param dialog
     */
    private void loadTopClassData(ListView chooseDepartmentLv, GridView chooseDepartmentGv, FullScreenDialog dialog) {
        // Same type "1" request as initTabsData but without doctor_id; its reply also replaces
        // topClassList.
        OkGo.<String>post(ConfigURL.CLASS).tag(this)
                .cacheKey("cacheKey")
                .cacheMode(CacheMode.NO_CACHE)
                .params("type", "1")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String string = response.body();
                        Log.d("测试顶级类目返回", string);
                        try {
                            //一级类目lv
                            JSONObject object = new JSONObject(string);
                            int state = object.getInt("state");
                            if (state == 200) {
                                topClassList.clear();
                                Gson gson = new Gson();
                                JSONArray data = object.getJSONArray("data");
                                for (int i = 0; i < data.length(); i++) {
                                    DiseaseTypeBean bean = gson.fromJson(String.valueOf(data.get(i)), DiseaseTypeBean.class);
                                    topClassList.add(bean);
                                }
                                // This adapter is a local, not the grid adapter field; the item
                                // listener below captures it to move the highlight.
                                DiseaseLvAdapter adapter = new DiseaseLvAdapter(getContext(), topClassList);
                                chooseDepartmentLv.setAdapter(adapter);
                                adapter.setSelectItem(0);
                                // The first class is highlighted and its departments loaded so the
                                // grid is never empty when the dialog opens.
                                loadDepartmentData(chooseDepartmentGv, topClassList.get(0).getId(), dialog);//默认加载第一个topClass的全部科室数据
                                //绑定lv每一条
                                chooseDepartmentLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                                        // Moving the highlight then invalidating redraws the list
                                        // before the grid reloads for the tapped class.
                                        adapter.setSelectItem(position);
                                        adapter.notifyDataSetInvalidated();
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
     * Fills the dialog's grid with departments under topClassId; a tap rebuilds the disease tabs
     * and closes the dialog.
     */
    private void loadDepartmentData(GridView chooseDepartmentGv, int topClassId, FullScreenDialog dialog) {
        OkGo.<String>post(ConfigURL.CLASS).tag(this)
                .cacheKey("cacheKey")
                .cacheMode(CacheMode.NO_CACHE)
                .params("type", "2")
                .params("pid", topClassId)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String string = response.body();
                        Log.d("测试全部科室返回", string);
                        try {
                            //平台列表
                            JSONObject object = new JSONObject(string);
                            int state = object.getInt("state");
                            if (state == 200) {
                                departmentList.clear();
                                Gson gson = new Gson();
                                JSONArray data = object.getJSONArray("data");
                                for (int i = 0; i < data.length(); i++) {
                                    DepartmentBean bean = gson.fromJson(String.valueOf(data.get(i)), DepartmentBean.class);
                                    departmentList.add(bean);
                                }
                                // A new local adapter per reply, bound to the shared
                                // departmentList that the item listener below indexes.
                                DepartmentAdapter adapter = new DepartmentAdapter(getContext(), departmentList);
                                chooseDepartmentGv.setAdapter(adapter);
                                chooseDepartmentGv.setOnItemClickListener((adapterView, view, position, l) -> {

                                    //刷新疾病
                                    boolean isLogin = PreferencesUtils.getBoolean(getActivity(), ConfigURL.IS_LOGIN, false);
                                    // A logged-in user takes the branch that uses the tapped
                                    // department directly, skipping the saved-interest lookup that
                                    // refreshDiseaseData would do.
                                    if (isLogin) {
                                        refreshDiseaseDataForLogin(departmentList.get(position).getId());
                                    } else {
                                        refreshDiseaseData(departmentList.get(position).getId());
                                    }
                                    // Dismissal happens at once; the disease request keeps running
                                    // and rebuilds the tabs when its reply arrives.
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
     * 刷新疾病数据
     *
     * @param departmentId
     */
    private void refreshDiseaseData(int departmentId) {
        //清空缓存的疾病数据
        videoTabs.getTabLayout().removeAllTabs();
        // Tabs and their list are both reset so tab positions and list indices stay aligned once
        // the diseases are appended.
        diseaseTypeBeanList.clear();
        DiseaseTypeBean bean1 = new DiseaseTypeBean();
        bean1.setTitle("关注");
        DiseaseTypeBean bean2 = new DiseaseTypeBean();
        bean2.setTitle("推荐");
        diseaseTypeBeanList.add(0, bean1);
        diseaseTypeBeanList.add(1, bean2);
        // 登录时先查已选择的兴趣领域，有则加载第一个兴趣科室对应的病种列表，否则加载传入的科室对应的病种
        boolean isLogin = PreferencesUtils.getBoolean(getActivity(), ConfigURL.IS_LOGIN, false);
        if (isLogin) {
            // When logged in, the passed id is only a fallback used if the user has no saved
            // interest.
            isHasInterArea(departmentId);
        } else {
            // Stored in the field so later feed requests send this department as "tment_id".
            this.departmentId = departmentId;
            getDiseaseListFromDepartmentId(departmentId);
        }

    }

    //登录时
    private void refreshDiseaseDataForLogin(int departmentId) {
        //清空缓存的疾病数据
        videoTabs.getTabLayout().removeAllTabs();
        diseaseTypeBeanList.clear();
        DiseaseTypeBean bean1 = new DiseaseTypeBean();
        bean1.setTitle("关注");
        DiseaseTypeBean bean2 = new DiseaseTypeBean();
        bean2.setTitle("推荐");
        diseaseTypeBeanList.add(0, bean1);
        diseaseTypeBeanList.add(1, bean2);
        // The chosen department replaces any earlier one for later feed requests.
        this.departmentId = departmentId;
        getDiseaseListFromDepartmentId(departmentId);
    }

    /**
     * @param defaultDepartmentId 默认的部门id，即登录后未选择过感兴趣的科室的id
     */
    private void isHasInterArea(int defaultDepartmentId) {
        try {
            // Reached only when the login flag is set; the stored user JSON must carry "id" and
            // "token", which are kept in the fields for later requests.
            String userStr = PreferencesUtils.getString(getContext(), ConfigURL.USER_INFO, null);
            JSONObject object = new JSONObject(userStr);
            doctor_id = object.getString("id");
            token = object.getString("token");
            OkGo.<String>post(ConfigURL.INTEREST).tag(this)
                    .cacheKey("cacheKey")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("type", "3")
                    .params("doctor_id", doctor_id)
                    .params("token", token)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String result = response.body();
                            Log.d("已选择的兴趣领域", result);
                            try {
                                JSONObject object = new JSONObject(result);
                                JSONArray data = object.getJSONArray("data");
                                // The reply's state is not checked; only the "data" array decides.
                                // For data [{"id":12},{"id":30}] departmentId becomes 12; for []
                                // it becomes defaultDepartmentId.
                                if (data.length() == 0) {
                                    departmentId = defaultDepartmentId;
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
     * 加载科室下的疾病列表
     *
     * @param departmentId
     */
    private void getDiseaseListFromDepartmentId(int departmentId) {
        // Diseases are requested as type "3" under the department id.
        OkGo.<String>post(ConfigURL.CLASS).tag(this).cacheKey("cacheKey")
                .cacheMode(CacheMode.NO_CACHE)
                .params("type", "3")
                .params("pid", departmentId)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String string = response.body();
                        Log.d("测试选择科室获取病种返回", string);
                        try {
                            JSONObject object = new JSONObject(string);
                            int state = object.getInt("state");
                            if (state == 200) {
                                JSONArray data = object.getJSONArray("data");
                                Gson gson = new Gson();
                                for (int i = 0; i < data.length(); i++) {
                                    DiseaseTypeBean bean = gson.fromJson(String.valueOf(data.get(i)), DiseaseTypeBean.class);
                                    // Appended after the two fixed entries: with three diseases
                                    // the list holds five entries and disease i sits at tab i + 2.
                                    diseaseTypeBeanList.add(bean);
                                }
                                // Tabs are built only after every disease is in the list, since
                                // setDiseaseTypeData adds one tab per entry.
                                setDiseaseTypeData();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * 为tabs绑定数据
     */
    private void setDiseaseTypeData() {
        // A rebuild drops the last build's listener, which would load again on each select, and
        // starts the recommend feed from its first page.
        videoTabs.getTabLayout().clearOnTabSelectedListeners();
        videoCollectionCount.clear();
        adCount.clear();
        // One tab per list entry, in list order, keeping tab position equal to list index.
        for (int i = 0; i < diseaseTypeBeanList.size(); i++) {
            videoTabs.addTab(diseaseTypeBeanList.get(i).getTitle());
        }
        // Index 1 always exists because of the two fixed entries; this select happens before this
        // build's listener is attached, so the recommend feed is requested explicitly at the end
        // instead.
        videoTabs.getTabLayout().getTabAt(1).select();
        //tabs绑定点击事件
        videoTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // The branch is picked by the title of the list entry at the tab's position, so
                // the two fixed titles mark the follow and recommend tabs and anything else is a
                // disease.
                String title = diseaseTypeBeanList.get(tab.getPosition()).getTitle();
                if (title.equals("关注")) {
                    // The follow tab hides the banner and clears the grid and followed-user strip
                    // before asking for type "1", so old items are not shown while it loads.
                    videoBanner.setVisibility(View.GONE);
                    videoNoFollow.setVisibility(View.GONE);
                    dataList.clear();//清空视频集合
                    videoCollectionCount.clear();
                    adCount.clear();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    followBeanList.clear();
                    if (followAdapter != null) {
                        followAdapter.notifyDataSetChanged();
                    }
                    resolveData("1");

                } else if (title.equals("推荐")) {//请求推荐数据
                    // The recommend tab shows the banner, hides the follow strip and the
                    // recommended-users section, and reloads the type "2" feed.
                    videoCollectionCount.clear();
                    adCount.clear();
                    videoBanner.setVisibility(View.VISIBLE);
                    videoFollowLv.setVisibility(View.GONE);
                    videoRecommendFollow.setVisibility(View.GONE);
                    videoNoFollow.setVisibility(View.VISIBLE);
                    resolveData("2");

                } else {//根据病种加载视频数据
                    // A disease tab uses the same layout as recommend and loads by the disease's
                    // id, converted to a string.
                    videoCollectionCount.clear();
                    adCount.clear();
                    videoFollowLv.setVisibility(View.GONE);
                    videoBanner.setVisibility(View.VISIBLE);
                    videoRecommendFollow.setVisibility(View.GONE);
                    videoNoFollow.setVisibility(View.VISIBLE);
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
        // Loads the recommend feed to match the tab selected above.
        resolveData("2");
    }

    /**
     * 解析关注，推荐数据的方法
     *
     * @param type
     */
    private void resolveData(String type) {//1为关注 2为推荐
        // A guest sends doctor_id and token as "0"; stored user JSON without "id" or "token" ends
        // the method in the outer catch with no request.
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
            // "illness_id" is fixed at 0 here; disease feeds go through loadDiseaseData. Each
            // caller in this class clears both counter lists just before calling, so count and
            // advernum go out as 0.
            OkGo.<String>post(ConfigURL.VIDEO_LIST).tag(this).cacheKey("cacheKey")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("type", type)
                    .params("doctor_id", doctor_id)
                    .params("token", token)
                    .params("tment_id", departmentId)
                    .params("illness_id", 0)
                    .params("count", videoCollectionCount.size())
                    .params("advernum", adCount.size())
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String result = response.body();
                            Log.d("测试视频集返回", result);
                            try {
                                JSONObject object = new JSONObject(result);
                                // Reset first so a follow reply with no "user" array, or an empty
                                // one, ends with an empty grid.
                                videoKey = new JSONArray();
                                JSONObject data = object.getJSONObject("data");
                                // The carousel is optional; when absent the banner keeps its last
                                // pages.
                                if (data.has("carousel")) {
                                    JSONArray carousel = data.getJSONArray("carousel");
                                    //加载banner
                                    bannerList = new ArrayList<>();
                                    for (int j = 0; j < carousel.length(); j++) {
                                        Gson gson = new Gson();
                                        ImageTextBannerBean imageTextBannerBean = gson.fromJson(String.valueOf(carousel.get(j)), ImageTextBannerBean.class);
                                        bannerList.add(imageTextBannerBean);
                                    }
                                    initBanner();
                                }
                                // For the follow feed, an empty "user" array switches to the
                                // recommended-users section; otherwise followed users fill the
                                // strip and the grid reads "video" instead of "list".
                                if (type.equals("1")) {
                                    if (data.has("user")) {
                                        JSONArray user = data.getJSONArray("user");
                                        if (user.length() == 0) {
                                            //如果关注用户无数据为空则加载推荐关注的用户的数据
                                            loadRecommendFollowPeople();
                                        } else {
                                            //关注用户列表
                                            videoFollowLv.setVisibility(View.VISIBLE);
                                            followBeanList.clear();
                                            for (int j = 0; j < user.length(); j++) {
                                                Gson gson = new Gson();
                                                FollowBean bean = gson.fromJson(String.valueOf(user.get(j)), FollowBean.class);
                                                followBeanList.add(bean);
                                            }
                                            followAdapter = new FollowAdapter(getContext(), followBeanList);
                                            videoFollowLv.setAdapter(followAdapter);
                                            //详情
                                            videoKey = data.getJSONArray("video");
                                        }
                                    }

                                } else {
                                    // Any other type reads the grid items from "list", and the
                                    // followed-users strip is hidden.
                                    videoFollowLv.setVisibility(View.GONE);
                                    //视频详情
                                    videoKey = data.getJSONArray("list");
                                }
                                // Cleared in place, not replaced, so an adapter already bound to
                                // dataList sees the new items after notifyDataSetChanged.
                                dataList.clear();//清空视频集合
                                for (int j = 0; j < videoKey.length(); j++) {
                                    Gson gson = new Gson();
                                    VideoCollectionBean bean = gson.fromJson(String.valueOf(videoKey.get(j)), VideoCollectionBean.class);
                                    dataList.add(bean);
                                }
                                videoCollectionCount.clear();
                                adCount.clear();
                                // Sorts the new items by type for the paging parameters: types
                                // "1","1","2" give videoCollectionCount 2 and adCount 1; empty
                                // types are skipped.
                                for (int k = 0; k < dataList.size(); k++) {
                                    if (!TextUtils.isEmpty(dataList.get(k).getType())) {//type为1是视频集，为2是广告
                                        if (dataList.get(k).getType().equals("1")) {
                                            videoCollectionCount.add(dataList.get(k));
                                        } else if (dataList.get(k).getType().equals("2")) {
                                            adCount.add(dataList.get(k));
                                        }
                                    }
                                }
                                // The first reply creates and binds the adapter; later replies
                                // only notify it, since it already holds dataList.
                                if (adapter == null) {
                                    adapter = new VideoCollectionAdapter(getActivity(), dataList);
                                    videoCollectionGv.setAdapter(adapter);
                                } else
                                    adapter.notifyDataSetChanged();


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
     * 加载疾病类型下的视频列表的数据
     *
     * @param id
     */
    private void loadDiseaseData(String id) {
        // dataList is emptied, and the grid told, before the request; the callback only appends
        // to it.
        dataList.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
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
            // A disease feed is type "3" with the disease id as "illness_id".
            OkGo.<String>post(ConfigURL.VIDEO_LIST).tag(this).cacheKey("cacheKey")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("type", "3")
                    .params("doctor_id", doctor_id)
                    .params("token", token)
                    .params("illness_id", id)
                    .params("count", videoCollectionCount.size())
                    .params("advernum", adCount.size())
                    .params("tment_id", departmentId)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String result = response.body();
                            Log.d("测试视频集返回2", result);
                            try {
                                JSONObject object = new JSONObject(result);
                                JSONObject data = object.getJSONObject("data");
                                JSONArray list = data.getJSONArray("list");
                                // Appends to dataList, which was emptied before the request was
                                // sent.
                                for (int i = 0; i < list.length(); i++) {
                                    Gson gson = new Gson();
                                    VideoCollectionBean bean = gson.fromJson(String.valueOf(list.get(i)), VideoCollectionBean.class);
                                    dataList.add(bean);
                                }
                                // Same type split as resolveData; here null types fall through
                                // both checks because the constant is on the left of equals.
                                videoCollectionCount.clear();
                                adCount.clear();
                                for (int k = 0; k < dataList.size(); k++) {
                                    if ("1".equals(dataList.get(k).getType())) {
                                        videoCollectionCount.add(dataList.get(k));
                                    } else if ("2".equals(dataList.get(k).getType())) {
                                        adCount.add(dataList.get(k));
                                    }
                                }
                                // A new adapter is bound on each reply; it wraps the same dataList
                                // and replaces the field, so later resolveData replies notify this
                                // one.
                                adapter = new VideoCollectionAdapter(getContext(), dataList);
                                videoCollectionGv.setAdapter(adapter);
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
     * 加载视频集详情的方法
     *
     * @param bean videoCollectionBean对象，传给详情页面显示视频集详情
     */
    private void loadVideoCollectionData(VideoCollectionBean bean) {
        // Identity handling matches resolveData: guests send "0" for both id and token.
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
            // Detail request (type "4") identified by the item's video id, collection id and
            // owning user id.
            OkGo.<String>post(ConfigURL.VIDEO_LIST).tag(this).cacheKey("cacheKey")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("type", "4")
                    .params("doctor_id", doctor_id)
                    .params("token", token)
                    .params("video_id", bean.getVideo_id())
                    .params("colle_id", bean.getCollec_id())
                    .params("video_doctor_id", bean.getVideo_user_id())
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String result = response.body();
                            Log.d("测试视频集详情返回", result);
                            try {
                                JSONObject object = new JSONObject(result);
                                JSONObject data = object.getJSONObject("data");
                                // The reply's state is not checked; any reply with a "data" object
                                // opens the detail page with the collection id and the raw data
                                // JSON as extras.
                                Intent intent = new Intent(getActivity(), VideoCollectionInfoActivity.class);
                                intent.putExtra(ConfigURL.VIDEO_COLLECTION_ID, bean.getCollec_id());
                                intent.putExtra(ConfigURL.VIDEO_COLLECTION_INFO, data.toString());
                                getActivity().startActivity(intent);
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
     * 加载推荐关注的用户和正在看的视频的方法
     */
    private void loadRecommendFollowPeople() {
        // Both lists are emptied and the section shown before the request, so stale entries never
        // appear next to new ones.
        recommendFollowBeanList.clear();
        recommendVideoBeanList.clear();
        videoNoFollow.setVisibility(View.GONE);
        videoFollowLv.setVisibility(View.GONE);
        videoRecommendFollow.setVisibility(View.VISIBLE);
        // Sent with doctor_id "0" whether or not the user is logged in.
        OkGo.<String>post(ConfigURL.RECOMMEND).tag(this).cacheKey("cacheKey")
                .cacheMode(CacheMode.NO_CACHE)
                .params("type", "1")
                .params("status", "2")
                .params("doctor_id", "0")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String result = response.body();
                        Log.d("测试推荐关注列表返回", result);
                        try {
                            JSONObject object = new JSONObject(result);
                            JSONObject data = object.getJSONObject("data");
                            JSONArray user = data.getJSONArray("user");
                            for (int i = 0; i < user.length(); i++) {
                                Gson gson = new Gson();
                                RecommendFollowBean bean = gson.fromJson(String.valueOf(user.get(i)), RecommendFollowBean.class);
                                recommendFollowBeanList.add(bean);
                            }
                            // The "user" array fills the recommended-users strip with a new
                            // adapter on each call.
                            recommendFollowAdapter = new RecommendFollowAdapter(getContext(), recommendFollowBeanList);
                            videoRecommendFollowLv.setAdapter(recommendFollowAdapter);

                            // A reply without "looking" throws in the catch after the users strip
                            // is already filled, leaving the watching list as it was.
                            JSONArray looking = data.getJSONArray("looking");
                            for (int i = 0; i < looking.length(); i++) {
                                Gson gson = new Gson();
                                RecommendVideoBean bean = gson.fromJson(String.valueOf(looking.get(i)), RecommendVideoBean.class);
                                recommendVideoBeanList.add(bean);
                            }
                            recommendVideoAdapter = new RecommendVideoAdapter(getContext(), recommendVideoBeanList);
                            videoRecommendList.setAdapter(recommendVideoAdapter);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * 监听横竖屏切换
     *
     * @param newConfig
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Anything other than landscape, including an undefined orientation, counts as not full
        // screen.
        int orientation = newConfig.orientation;
        if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
            // 竖屏
            mFull = false;
        } else {
            // 横屏
            mFull = true;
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
        // Every request in this class is tagged with this fragment, so the single cancelTag below
        // reaches all of them.
        super.onDestroy();
        // Replies still on their way would reach a fragment without its activity.
        OkGo.getInstance().cancelTag(this);

    }

    /**
     * 显示PopUpWindow
     */
    public void showPopupWindow(View view) {

        // 加载popupWindow的布局文件
        final View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_video_popup, null);
        // The close row and the grid live in the popup's own layout, inflated with no parent.
        LinearLayout close = (LinearLayout) contentView.findViewById(R.id.choose_disease_close);
        GridView gv = contentView.findViewById(R.id.choose_disease_gv);
        // Width fills the screen, height is fixed at 1000 pixels, and the window is focusable.
        final PopupWindow popWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, 1000, true);
        popWindow.setTouchable(true);
        // Grid positions equal tab positions because both come from diseaseTypeBeanList; selecting
        // the tab fires the tab listener, which loads that feed.
        gv.setOnItemClickListener((adapterView, v, position, l) -> {
            // The select is posted onto the tab view's queue and the popup is dismissed in the
            // same step.
            videoTabs.post(() -> {
                videoTabs.getTabLayout().getTabAt(position).select();
                popWindow.dismiss();
            });

        });
        close.setOnClickListener(v -> popWindow.dismiss());

        // Dismissal by any route, whether the close row, a grid tap or outside touch, restores
        // full window opacity.
        popWindow.setOnDismissListener(() -> {
            backgroundAlpha(1f);
        });
        gv.setAdapter(new DiseaseAdapter(getActivity(), diseaseTypeBeanList));
        popWindow.showAsDropDown(view);
        // Dims the activity window to 0.4 while the popup is shown.
        backgroundAlpha(0.4f);
    }

    /**
     * 设置背景透明度
     */
    private void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the host activity's whole window, so 1f must be set again when the
        // popup goes away.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getActivity().getWindow().setAttributes(lp);
    }

    /**
     * banner适配器
     */
    public static class BannerViewHolder implements MZViewHolder<ImageTextBannerBean> {
        /**
         * The view that onBind loads the banner image into.
         */
        private ImageView mImageView;

        @Override
        public View createView(Context context) {
            View view = LayoutInflater.from(context).inflate(R.layout.banner_item, null);
            return view;
        }

        @Override
        public void onBind(Context context, int position, ImageTextBannerBean bannerBean) {
            // Loads the bean's images value with rounded corners through GlideRoundTransform.
            Glide.with(context).load(bannerBean.getImages()).transform(new GlideRoundTransform(context, 10)).into(mImageView);
        }
    }

    /**
     * 初始化banner
     */
    private void initBanner() {
        // Titles and image URLs are built as two lists with the same index, one per banner entry,
        // in bannerList order.
        List<String> bannerTitleList = new ArrayList<>();
        List<String> bannerImageUrlList = new ArrayList<>();
        for (int i = 0; i < bannerList.size(); i++) {
            bannerTitleList.add(bannerList.get(i).getTitle());
            bannerImageUrlList.add(bannerList.get(i).getImages());
        }
        // Pages are drawn by CustomViewHolder and autoplay advances every 3000 ms.
        videoBanner.setBannerTitles(bannerTitleList)
                .setPages(bannerImageUrlList, new CustomViewHolder())
                .setAutoPlay(true)
                .setDelayTime(3000)
                .start();
        videoBanner.updateBannerStyle(5);
    }


    /**
     * 点击关注列表item跳转到当前用户主页
     *
     * @param bean
     */
    private void getHomePageInfo(FollowBean bean) {
        // Reads id and token into locals that shadow the fields, so this call leaves the shared
        // doctor_id and token untouched; stored user info must exist and hold both keys.
        String userInfo = PreferencesUtils.getString(getContext(), ConfigURL.USER_INFO, null);
        try {
            JSONObject object = new JSONObject(userInfo);
            String doctor_id = object.getString("id");
            String token = object.getString("token");
            // The tapped user's id and status go out as "people" and "status".
            OkGo.<String>post(ConfigURL.HOME_PAGE).tag(this).cacheKey("cacheKey")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("doctor_id", doctor_id)
                    .params("token", token)
                    .params("people", bean.getId())
                    .params("status", bean.getStatus())
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String result = response.body();
                            Log.d("测试用户主页返回", result);
                            try {
                                JSONObject resultObject = new JSONObject(result);
                                // "data" is read before the state check, so a reply without it
                                // fails in the catch; only state 200 opens the home page with the
                                // data JSON as an extra.
                                int state = resultObject.getInt("state");
                                JSONObject data = resultObject.getJSONObject("data");
                                if (state == 200) {
                                    Intent intent = new Intent(getActivity(), HomePageActivity.class);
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



}
