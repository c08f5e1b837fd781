/*
 * Lists the videos handed in at creation. When one is tapped, it fetches that video's details and
 * opens VideoInfoActivity with the returned data as a JSON string. The list follows the same
 * argument round trip as the journal list: newInstance writes the bundle, onCreate fills
 * videoBeanList, and both the adapter and the click listener read it. The details request is
 * tagged with the fragment, and onDestroy cancels that tag.
 */
package com.valronor.academic.fragment.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.valronor.academic.ConfigURL;
import com.valronor.academic.R;
import com.valronor.academic.VideoInfoActivity;
import com.valronor.academic.adapter.HomePageVideoAdapter;
import com.valronor.academic.model.HomePageBean;
import com.valronor.academic.utils.PreferencesUtils;
import com.kongzue.dialog.v3.TipDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 首页视频界面
 */
public class HomePageVideoFragment extends Fragment {

    /**
     * Bundle key for the video list; newInstance and onCreate must agree on it.
     */
    private static final String ARG_SHOW_TEXT = "HomePageVideoFragment";

    /**
     * Null when the fragment is built without newInstance, in which case the adapter and the click
     * listener both receive null.
     */
    private List<HomePageBean.VideoBean> videoBeanList;

    public HomePageVideoFragment() {

    }
    /**
     * The list must be Serializable, such as an ArrayList, or the cast throws before any argument
     * is set.
     */
    public static HomePageVideoFragment newInstance(List<HomePageBean.VideoBean> videoBeanList){
        HomePageVideoFragment homePageVideoFragment = new HomePageVideoFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_SHOW_TEXT,(Serializable) videoBeanList);
        homePageVideoFragment.setArguments(bundle);
        return homePageVideoFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list is restored from arguments, which persist across re-creation of the fragment.
        if (getArguments() != null){
            videoBeanList = (List<HomePageBean.VideoBean>) getArguments().getSerializable(ARG_SHOW_TEXT);
        }
    }

    private HomePageVideoAdapter homePageVideoAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_homepage_video,container,false);
        ListView homePageVideoLv = view.findViewById(R.id.homepage_video_lv);
        // The adapter is built on the same list object the click listener indexes, so rows and ids
        // stay in step.
        homePageVideoAdapter = new HomePageVideoAdapter(getActivity(), videoBeanList);
        homePageVideoLv.setAdapter(homePageVideoAdapter);
        homePageVideoLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Row position maps straight to the list; tapping row 2 fetches
                // videoBeanList.get(2).getId().
                int id = videoBeanList.get(i).getId();
                getVideoInfo(id);
            }
        });

        return view;
    }

    /**
     * Fetches one video's details and opens VideoInfoActivity with them. The user id and token
     * come from USER_INFO. A logged-out user only gets an error tip, and no request is sent. If
     * id or token is missing, getString throws and the tap only logs.
     */
    private void getVideoInfo(int videoId) {
        if (!PreferencesUtils.getBoolean(getActivity(), ConfigURL.IS_LOGIN, false)) {
            TipDialog.show((AppCompatActivity) getActivity(), "请您先登录", TipDialog.TYPE.ERROR);
            return;
        }
        String userStr = PreferencesUtils.getString(getActivity(), ConfigURL.USER_INFO, null);
        try {
            JSONObject userJson = new JSONObject(userStr);
            String id = userJson.getString("id");
            String token = userJson.getString("token");
            // Unlike the journal request, the user id goes in as user_id, and the video id is
            // passed as an int.
            PostRequest<String> stringPostRequest = OkGo.<String>post(ConfigURL.VIDEO).tag(this)
                    .cacheKey("cacheKey")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("type", "5")
                    .params("user_id", id)
                    .params("token", token)
                    .params("video_id", videoId);
            stringPostRequest.execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    String body = response.body();
                    Log.d("测试视频详情返回", body);
                    try {
                        JSONObject bodyJson = new JSONObject(body);
                        // A reply without state throws here, and the catch only logs it.
                        int state = bodyJson.getInt("state");
                        //跳转到视频详情页面
                        if (state == 200){
                            // The whole data object is sent as a string extra under VIDEO_INFO, so
                            // VideoInfoActivity has to parse it back.
                            JSONObject dataJson = bodyJson.getJSONObject("data");
                            Intent intent = new Intent(getActivity(),VideoInfoActivity.class);
                            intent.putExtra(ConfigURL.VIDEO_INFO,dataJson.toString());
                            getActivity().startActivity(intent);
                        } else {
                            // Any state other than 200 shows the server's msg; if msg is missing,
                            // this throws and nothing is shown.
                            TipDialog.show((AppCompatActivity) getActivity(), bodyJson.getString("msg"), TipDialog.TYPE.ERROR);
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
    public void onDestroy() {
        super.onDestroy();
        // A reply still on its way would reach a fragment without its activity.
        OkGo.getInstance().cancelTag(this);
    }
}
