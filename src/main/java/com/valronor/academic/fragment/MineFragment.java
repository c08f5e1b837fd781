/*
 * Builds the user's "mine" page: the header, counters, ad banner and entry points to other
 * screens, all driven by the USER_INFO JSON kept in preferences. setUserInfo runs when the view is
 * created and on every resume. With stored user info it posts profile and favourites requests,
 * whose replies fill the header and the favourites count, and it counts cached video files on
 * disk. Each click listener checks the isLogin flag refreshed in onResume: logged-out taps open
 * LoginActivity, while logged-in taps open an activity or a PublicWebActivity with a URL built
 * from the stored id and token. Every request is tagged with this fragment so they can be
 * cancelled together.
 */
package com.valronor.academic.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.valronor.academic.ChatListActivity;
import com.valronor.academic.CollectionActivity;
import com.valronor.academic.ConfigURL;
import com.valronor.academic.HistoryActivity;
import com.valronor.academic.InterAreaActivity;
import com.valronor.academic.LocalVideoListActivity;
import com.valronor.academic.LoginActivity;
import com.valronor.academic.MineMemberActivity;
import com.valronor.academic.NoticeActivity;
import com.valronor.academic.ProfileActivity;
import com.valronor.academic.PublicWebActivity;
import com.valronor.academic.R;
import com.valronor.academic.SetUpActivity;
import com.valronor.academic.costom.GlideRoundTransform;
import com.valronor.academic.model.UserProfile;
import com.valronor.academic.utils.PreferencesUtils;
import com.google.gson.Gson;
import com.kongzue.dialog.v3.TipDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的页面
 */
public class MineFragment extends Fragment {

    private CircleImageView mineUserImage;
    private TextView mineUserName;
    private TextView mineUserLoginTip;
    private LinearLayout mineLogin;
    private LinearLayout mineMember;
    private LinearLayout mineInterArea;
    private TextView mineWatchHistory;
    private TextView mineLocalVideoNumber;
    private TextView mineCollectionVideo;
    private TextView mineActiveNotice;
    private TextView mineActiveReview;
    private TextView mineMyActive;
    private RadioButton mineShopHelper;
    private RadioButton mineMyPoints;
    private RadioButton mineFeedBack;
    private RadioButton mineSetUp;
    private TextView mineFollowFans;
    private TextView mineChat;
    private TextView mineNotice;
    private ImageView mineAd;

    /**
     * Stay null until a helper parses USER_INFO; written by getUserIDWithToken,
     * loadHistoryVideoData and loadCollectionVideoData, and read directly by the shop-helper and
     * feedback links. setUserInfo's locals of the same names leave them untouched.
     */
    private String doctor_id = null;
    private String token = null;
    /** IS_LOGIN as read in onResume, so the clicks follow a login or logout made on another screen. */
    private boolean isLogin;

    public MineFragment() {
        // Required empty public constructor
    }

    public static MineFragment newInstance() {
        MineFragment fragment = new MineFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_mine, container, false);

        // initView must come first: setUserInfo (through initData) and setListener both use the
        // views it assigns.
        initView(view);
        // onResume also calls setUserInfo, so on a fresh view the profile, favourites and ad
        // requests are sent twice.
        initData();
        setListener();

        return view;
    }

    private void initView(View view) {
        mineUserImage = view.findViewById(R.id.mine_user_image);
        ImageView mineAdImage = view.findViewById(R.id.mine_ad_image);
        // Shows the ad URL saved in preferences under AD_IMAGE in mine_ad_image, a different view
        // from mineAd, which loadMineAdImage fills from the network.
        String cachedAdUrl = PreferencesUtils.getString(getActivity(), ConfigURL.AD_IMAGE);
        Glide.with(getActivity())
                .load(cachedAdUrl)
                .into(mineAdImage);
        mineUserName = view.findViewById(R.id.mine_user_name);
        mineUserLoginTip = view.findViewById(R.id.mine_login_tip);
        mineLogin = view.findViewById(R.id.mine_login);
        mineMember = view.findViewById(R.id.mine_member);
        mineInterArea = view.findViewById(R.id.mine_inter_area);
        mineWatchHistory = view.findViewById(R.id.mine_watch_history);
        mineLocalVideoNumber = view.findViewById(R.id.mine_local_video_number);
        mineCollectionVideo = view.findViewById(R.id.mine_collection_video);
        mineActiveNotice = view.findViewById(R.id.mine_active_notice);
        mineActiveReview = view.findViewById(R.id.mine_active_review);
        mineMyActive = view.findViewById(R.id.mine_my_active);
        mineShopHelper = view.findViewById(R.id.mine_shop_helper);
        mineMyPoints = view.findViewById(R.id.mine_my_points);
        mineFeedBack = view.findViewById(R.id.mine_feed_back);
        mineSetUp = view.findViewById(R.id.mine_set_up);

        mineFollowFans = view.findViewById(R.id.mine_follow_fans);
        mineChat = view.findViewById(R.id.mine_chat);
        mineNotice = view.findViewById(R.id.mine_notice);

        mineAd = view.findViewById(R.id.mine_ad);
    }

    private void initData() {
        setUserInfo();
    }

    private void setListener() {

        // Every lambda below reads the isLogin field, which onResume refreshes.
        mineChat.setOnClickListener(v -> {
            if (isLogin){
                Intent intent = new Intent(getActivity(), ChatListActivity.class);
                startActivity(intent);
            }else {
                pleaseLoginFirst();
            }
        });

        mineNotice.setOnClickListener(v -> {
            if (isLogin){
                Intent intent = new Intent(getActivity(), NoticeActivity.class);
                startActivity(intent);
            }else {
                pleaseLoginFirst();
            }
        });

        // The only listener that does not use pleaseLoginFirst: logged in opens ProfileActivity,
        // logged out opens LoginActivity, both started from the fragment itself.
        mineLogin.setOnClickListener(v -> {
            if (isLogin){
                Intent intent = new Intent(getActivity(), ProfileActivity.class);
                startActivity(intent);
            }else {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
            }
        });

        mineMember.setOnClickListener(v -> {
            if (isLogin){
                Intent intent = new Intent(getActivity(), MineMemberActivity.class);
                startActivity(intent);
            }else {
                pleaseLoginFirst();
            }

        });

        mineInterArea.setOnClickListener(v -> {
            if (isLogin){
                Intent intent = new Intent(getActivity(), InterAreaActivity.class);
                startActivity(intent);
            }else {
                pleaseLoginFirst();
            }
        });

        mineWatchHistory.setOnClickListener(v -> {
            if (isLogin){
                Intent intent = new Intent(getActivity(), HistoryActivity.class);
                startActivity(intent);
            }else {
                pleaseLoginFirst();
            }

        });

        // Needs no network: loadLocalVideoData only opens LocalVideoListActivity.
        mineLocalVideoNumber.setOnClickListener(v -> {
            if (isLogin){
                loadLocalVideoData();
            }else {
                pleaseLoginFirst();
            }
        });

        mineCollectionVideo.setOnClickListener(v -> {
            if (isLogin){
                Intent intent = new Intent(getActivity(), CollectionActivity.class);
                startActivity(intent);
            }else {
                pleaseLoginFirst();
            }
        });

        mineActiveNotice.setOnClickListener(v -> {
            if (!isLogin){
                pleaseLoginFirst();
            }else {
            // With stored id "42" and token "t" this gives ACTIVE_URL +
            // "doctor_id=42&token=t&active_type=1"; the review and my-activity entries differ only
            // in active_type 2 and 3.
            String mActiveNoticeUrl = ConfigURL.ACTIVE_URL + getUserIDWithToken() + "&active_type=1";
            Intent intent = new Intent(getActivity(), PublicWebActivity.class);
            intent.putExtra(ConfigURL.PUBLIC_WEB_INFO, mActiveNoticeUrl);
            getActivity().startActivity(intent);
            }
        });

        mineActiveReview.setOnClickListener(v -> {
            if (!isLogin){
                pleaseLoginFirst();
            }else {
            String mActiveReviewUrl = ConfigURL.ACTIVE_URL + getUserIDWithToken() + "&active_type=2";
            Intent intent = new Intent(getActivity(), PublicWebActivity.class);
            intent.putExtra(ConfigURL.PUBLIC_WEB_INFO, mActiveReviewUrl);
            getActivity().startActivity(intent);
            }
        });

        mineMyActive.setOnClickListener(v -> {
            if (!isLogin){
                pleaseLoginFirst();
            }else {
            String mMyActiveUrl = ConfigURL.ACTIVE_URL + getUserIDWithToken() + "&active_type=3";
            Intent intent = new Intent(getActivity(), PublicWebActivity.class);
            intent.putExtra(ConfigURL.PUBLIC_WEB_INFO, mMyActiveUrl);
            getActivity().startActivity(intent);
            }
        });

        mineShopHelper.setOnClickListener(v -> {
            if (!isLogin){
                pleaseLoginFirst();
            }else {
                // Uses the doctor_id and token fields as last parsed instead of rereading
                // preferences. If no helper has parsed USER_INFO yet, both are null and appear as
                // the text "null" in the URL.
                String mShopHelperUrl = ConfigURL.SHOP_HELPER_URL + "doctor_id=" + doctor_id + "&token=" + token;
                Intent intent = new Intent(getActivity(), PublicWebActivity.class);
                intent.putExtra(ConfigURL.PUBLIC_WEB_INFO, mShopHelperUrl);
                getActivity().startActivity(intent);
            }

        });

        mineMyPoints.setOnClickListener(v -> {
            if (!isLogin){
                pleaseLoginFirst();
            }else {
                // The id/token query follows MY_POINTS_URL directly, with no active_type
                // parameter.
                String mMyPointUrl = ConfigURL.MY_POINTS_URL+getUserIDWithToken();
                Intent intent = new Intent(getActivity(), PublicWebActivity.class);
                intent.putExtra(ConfigURL.PUBLIC_WEB_INFO, mMyPointUrl);
                getActivity().startActivity(intent);
            }
        });

        mineFeedBack.setOnClickListener(v -> {
            if (!isLogin){
                pleaseLoginFirst();
            }else {
                String mFeedbackUrl = ConfigURL.FEED_BACK_URL + "doctor_id=" + doctor_id + "&token=" + token;
                Intent intent = new Intent(getActivity(), PublicWebActivity.class);
                intent.putExtra(ConfigURL.PUBLIC_WEB_INFO, mFeedbackUrl);
                getActivity().startActivity(intent);
            }
        });

        mineSetUp.setOnClickListener(v -> {
            if (!isLogin){
                pleaseLoginFirst();
            }else {
                Intent intent = new Intent(getActivity(), SetUpActivity.class);
                getActivity().startActivity(intent);
            }
        });
    }

    /**
     * Rereads USER_INFO and, as a side effect, overwrites the doctor_id and token fields before
     * returning "doctor_id=<id>&token=<token>". If the JSON is malformed or lacks either key, the
     * trace is printed and null is returned, and callers append it as the text "null".
     */
    private String getUserIDWithToken() {

        String doctorIdWithToken = null;
        try {
            String userInfo = PreferencesUtils.getString(getActivity(), ConfigURL.USER_INFO, null);
            JSONObject dataObject = new JSONObject(userInfo);
            doctor_id = dataObject.getString("id");
            token = dataObject.getString("token");

            doctorIdWithToken = "doctor_id=" + doctor_id + "&token=" + token;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return doctorIdWithToken;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read before setUserInfo so the listeners and the header reflect a login or logout done
        // on another screen.
        isLogin = PreferencesUtils.getBoolean(getActivity(), ConfigURL.IS_LOGIN, false);
        setUserInfo();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The replies below fill this view and use getActivity(), so they are dropped with it.
        OkGo.getInstance().cancelTag(this);
    }

    private void setUserInfo() {

        String userInfo = PreferencesUtils.getString(getActivity(), ConfigURL.USER_INFO);
        // TextUtils.isEmpty is true for both null and "", so missing user info always shows the
        // logged-out header, whatever isLogin says.
        if (TextUtils.isEmpty(userInfo)){
            // The placeholder is set as the background, and clearing the drawable keeps an avatar
            // from an earlier login from covering it.
            mineUserImage.setBackgroundResource(R.mipmap.mine_login);
            mineUserImage.setImageDrawable(null);
            mineFollowFans.setText("");
            mineCollectionVideo.setText("收藏视频");
            mineUserName.setText("登录/注册");
            mineUserLoginTip.setText("点击登录");
            mineLocalVideoNumber.setText("登录后查看缓存视频");
        }else {
            try {
                JSONObject userObject = new JSONObject(userInfo);

                // Locals that shadow the fields, so this path does not update doctor_id or token;
                // loadCollectionVideoData below does.
                String doctor_id = userObject.getString("id");
                String token = userObject.getString("token");

                //测试POST请求
                OkGo.<String>post(ConfigURL.USER_PROFILE)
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
                                Log.d("测试个人信息返回",body);

                                try {
                                    JSONObject bodyObject = new JSONObject(body);

                                    int state = bodyObject.getInt("state");
                                    String msg = bodyObject.getString("msg");
                                    // Any state other than 200 shows the server's msg as an error
                                    // tip and leaves the header as it was. A body that is not
                                    // JSON, or lacks these keys, only prints a trace.
                                    if (state!=200){
                                        // The cast requires the hosting activity to be an
                                        // AppCompatActivity.
                                        TipDialog.show((AppCompatActivity) getActivity(), msg, TipDialog.TYPE.ERROR);
                                        return;
                                    }
                                    JSONObject dataObject = bodyObject.getJSONObject("data");
                                    Gson gson = new Gson();
                                    // Gson maps the data object's keys onto UserProfile fields;
                                    // the header is only updated after this succeeds.
                                    UserProfile userProfile = gson.fromJson(dataObject.toString(), UserProfile.class);
                                    setUserProfileData(userProfile);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs right after the profile request is queued, not after its reply, so it does not
            // depend on that request succeeding.
            loadCollectionVideoData();
            String userPhone = PreferencesUtils.getString(getActivity(), ConfigURL.USER_PHONE);
            // With stored phone "p" this counts entries in BASE_DOWNLOAD_PATH + "/p/FILETEMP";
            // files and subfolders are counted alike.
            File file = new File(ConfigURL.BASE_DOWNLOAD_PATH+"/"+ userPhone +"/FILETEMP");
            File[] listFiles = file.listFiles();
            // File.listFiles returns null when the folder does not exist or is not a directory, so
            // both that case and an empty folder show "0个缓存视频"; three entries give "3个缓存视频".
            if (listFiles == null||listFiles.length==0){
                mineLocalVideoNumber.setText(0+"个缓存视频");
            }else {
                mineLocalVideoNumber.setText(listFiles.length+"个缓存视频");
            }
        }
        // Runs in both branches, so the ad banner is requested whether or not a user is stored.
        loadMineAdImage();
    }

    private void setUserProfileData(UserProfile userProfile) {
        Glide.with(getActivity())
                .load(userProfile.getImages())
                .centerCrop().into(mineUserImage);
        // An empty or null title blanks the name instead of keeping the "登录/注册" prompt.
        mineUserName.setText(!TextUtils.isEmpty(userProfile.getTitle()) ? userProfile.getTitle() : "");
        // For follow 3, fans 5 and fabulous 7 this reads "关注3·粉丝5·获赞7".
        mineFollowFans.setText("关注" + userProfile.getFollow() +
                "·粉丝" + userProfile.getFans()+
                "·获赞" + userProfile.getFabulous());
        mineUserLoginTip.setText("个人中心");
        // Saves the profile image URL in preferences under USER_IMAGE.
        PreferencesUtils.putString(getActivity(), ConfigURL.USER_IMAGE, userProfile.getImages());
    }

    /**
     * Sends a history request and opens HistoryActivity only when state is 200 and the data array
     * is non-empty. A non-200 state shows msg as an error tip, and an empty array shows a warning
     * tip instead.
     */
    private void loadHistoryVideoData() {
        String userInfo = PreferencesUtils.getString(getActivity(), ConfigURL.USER_INFO, null);

        try {
            JSONObject jsonObject = new JSONObject(userInfo);
            doctor_id = jsonObject.getString("id");
            token = jsonObject.getString("token");

            //测试POST请求
            OkGo.<String>post(ConfigURL.HISTORY)
                    .tag(this)
                    .cacheKey("cacheKey")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("type","1")
                    .params("doctor_id",doctor_id)
                    .params("token",token)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String history = response.body();
                            Log.d("测试观看历史返回",history);
                            try {
                                JSONObject bodyObject = new JSONObject(history);
                                int state = bodyObject.getInt("state");
                                String msg = bodyObject.getString("msg");

                                if (state!=200){
                                    TipDialog.show((AppCompatActivity) getActivity(), msg, TipDialog.TYPE.ERROR);
                                    return;
                                }
                                JSONArray data = bodyObject.getJSONArray("data");
                                if (data.length() == 0){
                                    TipDialog.show((AppCompatActivity) getActivity(), "没有观看历史，先去观看视频吧~", TipDialog.TYPE.WARNING);
                                    return;
                                }
                                Intent intent = new Intent(getActivity(), HistoryActivity.class);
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

    private void loadLocalVideoData() {

        Intent intent = new Intent(getActivity(), LocalVideoListActivity.class);
        startActivity(intent);

    }

    /**
     * Asks the server for the number of favourite videos; on state 200 the reply's data is read as
     * an integer and shown on mineCollectionVideo.
     */
    private void loadCollectionVideoData() {
        String userInfo = PreferencesUtils.getString(getActivity(), ConfigURL.USER_INFO, null);

        try {
            JSONObject jsonObject = new JSONObject(userInfo);
            doctor_id = jsonObject.getString("id");
            token = jsonObject.getString("token");

            //测试POST请求
            OkGo.<String>post(ConfigURL.COLLECTION)
                    .tag(this)
                    .cacheKey("cacheKey")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("type","1")
                    .params("doctor_id",doctor_id)
                    .params("token",token)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String collection = response.body();
                            Log.d("测试收藏视频返回",collection);
                            try {
                                JSONObject bodyObject = new JSONObject(collection);
                                int state = bodyObject.getInt("state");
                                String msg = bodyObject.getString("msg");

                                if (state!=200){
                                    TipDialog.show((AppCompatActivity) getActivity(), msg, TipDialog.TYPE.ERROR);
                                    return;
                                }

                                // getInt throws JSONException if data is not numeric; it is caught
                                // below and the label keeps its previous text.
                                int videoNumber = bodyObject.getInt("data");
                                mineCollectionVideo.setText(videoNumber+"个收藏视频");

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void loadMineAdImage() {
        // Needs no user id or token; only type "4" is sent, and the reply's data string is taken
        // as the image URL.
        OkGo.<String>post(ConfigURL.ADVERT)
                .tag(this)
                .cacheKey("cacheKey")
                .cacheMode(CacheMode.NO_CACHE)
                .params("type","4")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String adImage = response.body();
                        Log.d("测试广告返回",adImage);
                        try {
                            JSONObject jsonObject = new JSONObject(adImage);
                            String adImageUrl = jsonObject.getString("data");
                            Glide.with(getActivity())
                                    .load(adImageUrl)
                                    .transform(new GlideRoundTransform(getActivity(), 10))
                                    .into(mineAd);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Started through the host activity instead of the fragment, unlike the mineLogin listener.
     */
    private void pleaseLoginFirst() {
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        getActivity().startActivity(intent);
    }

    /**
     * Only forwards to super; no request code is handled here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
