/*
 * Shows a grid of video collections and, when one is tapped, requests its details before opening
 * the detail activity. The raw list comes in through arguments and onCreate turns each item into a
 * VideoCollectionBean with Gson. A tap posts to VIDEO_LIST with type 4, the stored user id and
 * token, and the collection's ids. On success the "data" object is passed as a string extra to
 * VideoCollectionInfoActivity.
 */
package com.valronor.academic.fragment.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.valronor.academic.ConfigURL;
import com.valronor.academic.R;
import com.valronor.academic.VideoCollectionInfoActivity;
import com.valronor.academic.adapter.VideoCollectionAdapter;
import com.valronor.academic.model.VideoCollectionBean;
import com.valronor.academic.utils.PreferencesUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 主页合集界面
 */
public class HomePageCollectionFragment extends Fragment {

    private static final String ARG_SHOW_TEXT = "HomePageCollectionFragment";

    /**
     * Filled once in onCreate. The grid adapter holds this same list, so tap positions index
     * straight into it.
     */
    private List<VideoCollectionBean> collectionBeanList = new ArrayList<>();

    public HomePageCollectionFragment() {
    }

    /**
     * 合集列表是 HomePageBean.getCollection() 的原始列表，每项按 VideoCollectionBean 解析
     */
    public static HomePageCollectionFragment newInstance(List collectionList) {
        HomePageCollectionFragment homePageCollectionFragment = new HomePageCollectionFragment();
        Bundle bundle = new Bundle();
        // The list must itself be Serializable, for example an ArrayList; any other List type
        // fails at this cast.
        bundle.putSerializable(ARG_SHOW_TEXT, (Serializable) collectionList);
        homePageCollectionFragment.setArguments(bundle);
        return homePageCollectionFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments or a missing list leave the grid empty rather than failing.
        if (getArguments() != null && getArguments().getSerializable(ARG_SHOW_TEXT) != null) {
            Gson gson = new Gson();
            for (Object item : (List) getArguments().getSerializable(ARG_SHOW_TEXT)) {
                // Writing each item to JSON and reading it back turns whatever object the raw list
                // holds into a typed VideoCollectionBean, matched by field names.
                collectionBeanList.add(gson.fromJson(gson.toJson(item), VideoCollectionBean.class));
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_homepage_collection, container, false);
        GridView homePageCollectionGv = view.findViewById(R.id.homepage_collection_gv);
        // getActivity() serves as the adapter's Context here.
        homePageCollectionGv.setAdapter(new VideoCollectionAdapter(getActivity(), collectionBeanList));
        //点击合集跳转到合集详情
        homePageCollectionGv.setOnItemClickListener((adapterView, view1, i, l) -> loadVideoCollectionData(collectionBeanList.get(i)));
        return view;
    }

    /**
     * 加载合集详情，与视频页打开视频集相同
     */
    private void loadVideoCollectionData(VideoCollectionBean bean) {
        // Without saved user info, doctor_id and token are both sent as "0".
        String userInfo = PreferencesUtils.getString(getActivity(), ConfigURL.USER_INFO, null);
        // These defaults are replaced only when the saved user info is present and not empty.
        String doctorId = "0";
        String token = "0";
        try {
            // TextUtils.isEmpty treats null and "" alike, so either one skips parsing and keeps
            // the defaults.
            if (!TextUtils.isEmpty(userInfo)) {
                JSONObject object = new JSONObject(userInfo);
                // getString throws if "id" or "token" is absent. The outer catch then skips the
                // whole request, so the tap does nothing.
                doctorId = object.getString("id");
                token = object.getString("token");
            }
            // NO_CACHE means the cache key is not used to store or read responses for this
            // request.
            OkGo.<String>post(ConfigURL.VIDEO_LIST)
                    .cacheKey("cacheKey")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("type", "4")
                    .params("doctor_id", doctorId)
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
                                // The response must contain a "data" object. Otherwise the
                                // JSONException is caught, the stack trace is printed and no
                                // screen opens.
                                JSONObject data = new JSONObject(result).getJSONObject("data");
                                Intent intent = new Intent(getActivity(), VideoCollectionInfoActivity.class);
                                // The collection id is passed next to the details so the next
                                // screen gets it even if it is not in "data".
                                intent.putExtra(ConfigURL.VIDEO_COLLECTION_ID, bean.getCollec_id());
                                // The details go as a JSON string, which the receiving activity
                                // has to parse again.
                                intent.putExtra(ConfigURL.VIDEO_COLLECTION_INFO, data.toString());
                                startActivity(intent);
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
