/*
 * Lists the journal entries handed in at creation. On a tap it asks the server about the tapped
 * entry and then opens that entry's page in PublicWebActivity. newInstance puts the list into the
 * arguments bundle under ARG_SHOW_TEXT, and onCreate reads it back into journBeanList.
 * onCreateView gives that same list to HomePageJournAdapter and uses it again to turn a tapped
 * position into an entry id. The IS_LOGIN flag and the USER_INFO JSON, both held in
 * PreferencesUtils, gate and feed the request.
 */
package com.valronor.academic.fragment.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.valronor.academic.ConfigURL;
import com.valronor.academic.PublicWebActivity;
import com.valronor.academic.R;
import com.valronor.academic.adapter.HomePageJournAdapter;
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
 * @Description: 首页期刊界面
 */
public class HomePageJournFragment extends Fragment {

    /**
     * Bundle key for the entry list; newInstance and onCreate must use the same key.
     */
    private static final String ARG_SHOW_TEXT = "HomePageJournFragment";

    /**
     * Stays null when the fragment is built without newInstance; the adapter and the click handler
     * then both get null.
     */
    private List<HomePageBean.JournBean> journBeanList;
    private HomePageJournAdapter homePageJournAdapter;

    public HomePageJournFragment() {
    }

    /**
     * The list must be Serializable, for example an ArrayList; any other List makes the cast throw
     * ClassCastException before the bundle is filled.
     */
    public static HomePageJournFragment newInstance(List<HomePageBean.JournBean> journBeanList){
        HomePageJournFragment homePageJournFragment = new HomePageJournFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_SHOW_TEXT,(Serializable) journBeanList);
        homePageJournFragment.setArguments(bundle);
        return homePageJournFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are kept across fragment re-creation, so the list is read back here each time
        // the fragment is recreated.
        if (getArguments() != null){
            journBeanList = (List<HomePageBean.JournBean>) getArguments().getSerializable(ARG_SHOW_TEXT);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_homepage_journ,container,false);
        ListView homePageJournLv = view.findViewById(R.id.homepage_journ_lv);
        homePageJournAdapter = new HomePageJournAdapter(getActivity(), journBeanList);
        homePageJournLv.setAdapter(homePageJournAdapter);
        // Position i indexes journBeanList directly, so tapping row 3 sends
        // journBeanList.get(3).getId() as journ_id.
        homePageJournLv.setOnItemClickListener((adapterView, itemView, i, l) -> {
            // A logged-out user only sees an error tip; no request is built.
            if (!PreferencesUtils.getBoolean(getActivity(), ConfigURL.IS_LOGIN,false)){
                TipDialog.show((AppCompatActivity) getActivity(),"请您先登录", TipDialog.TYPE.ERROR);

            }else {
                String userStr = PreferencesUtils.getString(getContext(), ConfigURL.USER_INFO, null);
                try {
                    JSONObject userJson = new JSONObject(userStr);
                    // id and token are required keys; if either is absent, getString throws and
                    // the outer catch only logs.
                    String id = userJson.getString("id");
                    String token = userJson.getString("token");
                    // The request is sent with type 5, doctor_id, token and journ_id; no cached
                    // reply is used.
                    PostRequest<String> stringPostRequest = OkGo.<String>post(ConfigURL.IMAGE_TEXT)
                            .cacheKey("cacheKey")
                            .cacheMode(CacheMode.NO_CACHE)
                            .params("type", "5")
                            .params("doctor_id", id)
                            .params("token", token)
                            .params("journ_id", "" + journBeanList.get(i).getId());
                    stringPostRequest.execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String body = response.body();
                            Log.d("测试图文详情返回", body);
                            try {
                                // State 200 opens the article's page, as a tap in the image-text
                                // feed does. If state, data or data.user is missing, the code ends
                                // in the catch.
                                JSONObject bodyJson = new JSONObject(body);
                                if (bodyJson.getInt("state") == 200) {
                                    // With entry id 7, user id 12 and token abc, the extra is
                                    // IMAGE_TEXT_INFO_URL followed by id=7&doctor_id=12&token=abc.
                                    getActivity().startActivity(new Intent(getActivity(), PublicWebActivity.class).putExtra(ConfigURL.PUBLIC_WEB_INFO,
                                            ConfigURL.IMAGE_TEXT_INFO_URL + "id=" + journBeanList.get(i).getId() + "&doctor_id=" + id + "&token=" + token));
                                }
                                // Read only for the log and only after the page has been started,
                                // so a missing user object leaves the page open.
                                String data = bodyJson.getJSONObject("data").getJSONObject("user").toString();
                                Log.d("测试图文详情返回", data);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (JSONException e) {
                    // Failing to parse the stored user JSON only prints a trace, and the tap has
                    // no visible effect.
                    e.printStackTrace();
                }
            }
        });
        return view;
    }
}
