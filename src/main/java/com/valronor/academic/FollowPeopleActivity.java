/*
 * Shows one followed person's header and video list, and lets the user follow, unfollow or open
 * that person's home page. onCreate binds the views, then reads a FollowBean from the launching
 * Intent. That bean is kept in a field and supplies the person's id and status to every request.
 * Each request reads the signed-in user's id and token from the stored user-info JSON, posts with
 * OkGo without caching, and acts only when the reply's state is 200. The follow button's label
 * doubles as the follow state: replies rewrite it, and clicks read it to choose follow or
 * unfollow.
 */
package com.valronor.academic;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.valronor.academic.adapter.FollowPeopleVideoListAdapter;
import com.valronor.academic.model.FollowBean;
import com.valronor.academic.model.FollowPeopleVideoBean;
import com.valronor.academic.utils.PreferencesUtils;
import com.google.gson.Gson;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.interfaces.OnDismissListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.kongzue.dialog.v3.TipDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FollowPeopleActivity extends BaseCompatActivity implements View.OnClickListener {

    /**
     * Set in onCreate before any request; the callbacks cast it to AppCompatActivity for TipDialog
     * and use it to start activities.
     */
    private Context context;
    private LinearLayout followPeopleBack;
    private ImageView followPeopleImages;
    private TextView followPeopleTitle, followPeopleFollow, followPeopleHomePage;
    private ListView followPeopleLv;

    /**
     * Person shown on this screen. It stays null until initData reads the Intent extra, and every
     * request and click dereferences it, so the launching Intent must carry it.
     */
    private FollowBean followBean = null;
    /**
     * Videos from the latest list reply; a new list is built on each reply and handed to a new
     * adapter.
     */
    private List<FollowPeopleVideoBean> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow_people);
        // Must be set before initData, because the requests and dialogs started there read it.
        context = this;
        initView();
        initData();
    }

    /**
     * Only finds views and wires clicks; the list gets its adapter later, when the video reply
     * arrives.
     */
    private void initView() {
        followPeopleBack = (LinearLayout) findViewById(R.id.follow_people_back);
        followPeopleImages = (ImageView) findViewById(R.id.follow_people_images);
        followPeopleTitle = (TextView) findViewById(R.id.follow_people_title);
        followPeopleFollow = (TextView) findViewById(R.id.follow_people_follow);
        followPeopleHomePage = (TextView) findViewById(R.id.follow_people_homepage);
        followPeopleLv = (ListView) findViewById(R.id.follow_people_lv);

        // All three clickable views route to this activity's onClick, which switches on the view
        // id.
        followPeopleBack.setOnClickListener(this);
        followPeopleFollow.setOnClickListener(this);
        followPeopleHomePage.setOnClickListener(this);
    }

    private void initData() {
        Intent intent = getIntent();
        // The extra key is ConfigURL.FOLLOW_PEOPLE_VIDEO_LIST; a missing extra leaves followBean
        // null.
        followBean = (FollowBean) intent.getSerializableExtra(ConfigURL.FOLLOW_PEOPLE_VIDEO_LIST);
        // The request starts at once, so the header and list fill only when its reply arrives.
        getFollowPeopleVideoList(followBean);
    }

    /*获取他的视频列表*/
    private void getFollowPeopleVideoList(FollowBean followBean) {
        // The stored user info is a JSON object whose id and token go with each request; if either
        // key is missing, the JSONException is caught below and no request is sent.
        String user_info = PreferencesUtils.getString(FollowPeopleActivity.this, ConfigURL.USER_INFO, null);
        try {
            JSONObject userJson = new JSONObject(user_info);
            String id = userJson.getString("id");
            String token = userJson.getString("token");

            // type 6 with pusher_id and status asks for this person's profile and videos; count is
            // always sent as 0 here.
            OkGo.<String>post(ConfigURL.VIDEO)
                    .tag(this)
                    .cacheKey("cacheKey")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("type", "6")
                    .params("doctor_id", id)
                    .params("token", token)
                    .params("count", 0)
                    .params("pusher_id", followBean.getId().intValue())
                    .params("status", followBean.getStatus())
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String result = response.body();
                            Log.d("测试关注人视频返回", result);

                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                // Any state other than 200 leaves the screen as it is and shows no
                                // message.
                                int state = jsonObject.getInt("state");
                                if (state == 200) {
                                    JSONObject dataObject = jsonObject.getJSONObject("data");
                                    // Because of this inner catch, a missing user field stops
                                    // before any view changes. A missing video array leaves the
                                    // header filled but no list.
                                    try {
                                        JSONObject userObject = dataObject.getJSONObject("user");
                                        String userTitle = userObject.getString("title");
                                        String userImages = userObject.getString("images");
                                        boolean follow = userObject.getBoolean("follow");
                                        // The avatar is center-cropped, then setResource wraps the
                                        // bitmap in a circular RoundedBitmapDrawable so it shows
                                        // as a circle.
                                        Glide.with(FollowPeopleActivity.this).asBitmap().load(userImages).centerCrop().into(new BitmapImageViewTarget(followPeopleImages) {
                                            @Override
                                            protected void setResource(Bitmap resource) {
                                                RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), resource);
                                                circularBitmapDrawable.setCircular(true);
                                                view.setImageDrawable(circularBitmapDrawable);
                                            }
                                        });

                                        followPeopleTitle.setText(userTitle);
                                        // The server's follow flag sets the button label, which
                                        // onClick later reads to pick follow or unfollow.
                                        if (follow) {
                                            followPeopleFollow.setText(getString(R.string.is_follow));
                                        } else {
                                            followPeopleFollow.setText(getString(R.string.go_follow));
                                        }

                                        JSONArray array = dataObject.getJSONArray("video");
                                        // The list is reassigned rather than cleared, so each
                                        // reply fully replaces the previous videos.
                                        list = new ArrayList<>();
                                        for (int i = 0; i < array.length(); i++) {
                                            // Each array element is turned back into JSON text and
                                            // parsed by Gson into a bean; for example, three
                                            // objects give a list of three, and an empty array
                                            // gives an empty list.
                                            FollowPeopleVideoBean bean = new Gson().fromJson(String.valueOf(array.get(i)), FollowPeopleVideoBean.class);
                                            list.add(bean);
                                        }
                                        // A new adapter is built for each reply instead of
                                        // updating an existing one.
                                        FollowPeopleVideoListAdapter adapter = new FollowPeopleVideoListAdapter(FollowPeopleActivity.this, list);
                                        followPeopleLv.setAdapter(adapter);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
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

    /*关注*/
    private void toFollow(FollowBean followBean) {
        // Uses the same stored credentials as the list request; if they fail to parse, the follow
        // is silently not sent.
        String user_info = PreferencesUtils.getString(FollowPeopleActivity.this, ConfigURL.USER_INFO, null);
        try {
            JSONObject userJson = new JSONObject(user_info);
            String id = userJson.getString("id");
            String token = userJson.getString("token");

            // type 1 on the FOLLOW endpoint, with people and status, marks this person as
            // followed.
            OkGo.<String>post(ConfigURL.FOLLOW)
                    .tag(this)
                    .cacheKey("cacheKey")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("type", "1")
                    .params("doctor_id", id)
                    .params("token", token)
                    .params("people", followBean.getId().intValue())
                    .params("status", followBean.getStatus())
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String result = response.body();
                            Log.d("测试关注返回", result);
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                int state = jsonObject.getInt("state");
                                // msg is required even on success; without it the reply falls to
                                // the catch and no dialog appears.
                                String msg = jsonObject.getString("msg");
                                if (state == 200) {
                                    // The success tip stays for 2000 ms. Only when it is dismissed
                                    // do the label and text color switch to the followed state, so
                                    // a tap before then still sees the old label.
                                    TipDialog.show((AppCompatActivity) context, msg, TipDialog.TYPE.SUCCESS).setTipTime(2000).setOnDismissListener(new OnDismissListener() {
                                        @Override
                                        public void onDismiss() {
                                            followPeopleFollow.setText(context.getString(R.string.is_follow));
                                            followPeopleFollow.setTextColor(Color.parseColor("#666666"));
                                        }
                                    });
                                } else {
                                    // On failure the server message is shown and the label is left
                                    // unchanged.
                                    TipDialog.show((AppCompatActivity) context, msg, TipDialog.TYPE.ERROR);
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

    /*取消关注*/
    private void unFollow(FollowBean followBean) {
        String user_info = PreferencesUtils.getString(context, ConfigURL.USER_INFO, null);
        try {
            JSONObject userJson = new JSONObject(user_info);
            String id = userJson.getString("id");
            String token = userJson.getString("token");

            // type 2 on the FOLLOW endpoint removes the follow; unlike toFollow, no status is
            // sent.
            OkGo.<String>post(ConfigURL.FOLLOW)
                    .tag(this)
                    .cacheKey("cacheKey")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("type", "2")
                    .params("doctor_id", id)
                    .params("token", token)
                    .params("people", followBean.getId().intValue())
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String result = response.body();
                            Log.d("测试取消关注返回", result);

                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                int state = jsonObject.getInt("state");
                                String msg = jsonObject.getString("msg");
                                // Only a 200 state changes anything; other states show no dialog
                                // and keep the followed label.
                                if (state == 200) {
                                    // As in toFollow, the label and color revert only when the
                                    // 2000 ms tip is dismissed.
                                    TipDialog.show((AppCompatActivity) context, msg, TipDialog.TYPE.SUCCESS).setTipTime(2000).setOnDismissListener(new OnDismissListener() {
                                        @Override
                                        public void onDismiss() {
                                            followPeopleFollow.setText(context.getString(R.string.go_follow));
                                            followPeopleFollow.setTextColor(Color.parseColor("#1FA8F6"));
                                        }
                                    });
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

    /*根据用户ID查找用户主页 */
    private void getHomePageInfo(FollowBean followBean) {
        String user_info = PreferencesUtils.getString(context, ConfigURL.USER_INFO, null);
        try {
            JSONObject userJson = new JSONObject(user_info);
            String id = userJson.getString("id");
            String token = userJson.getString("token");

            // Sends no type parameter: the HOME_PAGE endpoint takes the person's id and status and
            // returns profile data to pass on.
            OkGo.<String>post(ConfigURL.HOME_PAGE)
                    .tag(this)
                    .cacheKey("cacheKey")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("doctor_id", id)
                    .params("token", token)
                    .params("people", followBean.getId().intValue())
                    .params("status",followBean.getStatus())
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String result = response.body();
                            Log.d("测试用户主页返回", result);
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                int state = jsonObject.getInt("state");
                                // data is read before the state check, so a reply without it ends
                                // in the catch and nothing opens.
                                JSONObject dataObject = jsonObject.getJSONObject("data");
                                if (state == 200) {
                                    Intent intent = new Intent(context, HomePageActivity.class);
                                    // HomePageActivity receives the profile as a JSON string under
                                    // ConfigURL.HOME_PAGE_DATA.
                                    intent.putExtra(ConfigURL.HOME_PAGE_DATA, dataObject.toString());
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

    /** Replies still on their way would reach a destroyed screen; they are cancelled. */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkGo.getInstance().cancelTag(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.follow_people_back:
                finish();
                break;
            case R.id.follow_people_follow:
                // The choice rests on the visible label. Text equal to "已关注" asks for confirmation
                // before unfollowing, and any other text follows straight away. The label is set
                // from R.string.is_follow or go_follow, so is_follow must read exactly "已关注" for
                // the unfollow path to be reached.
                if (followPeopleFollow.getText().equals("已关注")) {
                    MessageDialog.show(FollowPeopleActivity.this, "温馨提示", "是否取消关注？").setOkButton("确定", new OnDialogButtonClickListener() {
                        @Override
                        public boolean onClick(BaseDialog baseDialog, View v) {
                            // unFollow runs only after OK is pressed; the cancel button closes the
                            // dialog without any request.
                            unFollow(followBean);
                            return false;
                        }
                    }).setCancelButton("取消");
                } else {
                    toFollow(followBean);
                }
                break;
            case R.id.follow_people_homepage:
                // The home page opens only after its request returns with state 200.
                getHomePageInfo(followBean);
                break;
        }
    }
}
