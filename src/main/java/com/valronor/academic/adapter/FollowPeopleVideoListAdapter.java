/*
 * Binds followed-people video posts into list rows. Each row holds an embedded GSY player, a share
 * button, a comment button and a like toggle with its count. getView builds the row, fills the
 * shared option builder with this row's video and wires the click handlers. The comment handler
 * fetches the video's details and opens VideoInfoActivity. The like handler picks toFabulous or
 * unFabulous by comparing the shown count with the bean's count. All three network calls read the
 * logged-in user's id and token from preferences, post them with OkGo, and change the row only
 * from the response callback.
 */
package com.valronor.academic.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.valronor.academic.ConfigURL;
import com.valronor.academic.R;
import com.valronor.academic.VideoInfoActivity;
import com.valronor.academic.model.FollowPeopleVideoBean;
import com.valronor.academic.utils.PreferencesUtils;
import com.valronor.academic.video.SampleCoverVideo;
import com.kongzue.dialog.v3.ShareDialog;
import com.kongzue.dialog.v3.TipDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FollowPeopleVideoListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<FollowPeopleVideoBean> list;
    private Context context;
   /**
    * One builder is shared by every row. Each bind sets the same options with this row's URL,
    * title and position, then build applies them to that row's player.
    */
   GSYVideoOptionBuilder gsyVideoOptionBuilder;

    /**
     * Keeps the caller's list by reference, so changes the caller makes show up after
     * notifyDataSetChanged. The same context is later cast to AppCompatActivity for dialogs, so it
     * must be one.
     */
    public FollowPeopleVideoListAdapter(Context context, List<FollowPeopleVideoBean> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
        gsyVideoOptionBuilder = new GSYVideoOptionBuilder();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row is inflated on every call and convertView is not reused, so each row gets its
        // own holder and its listeners capture only that row's views.
        convertView = inflater.inflate(R.layout.item_follow_people_video, parent, false);

        ViewHolder viewHolder = new ViewHolder();
        viewHolder.sampleCoverVideo = (SampleCoverVideo) convertView.findViewById(R.id.item_follow_people_video_player);
        viewHolder.itemFollowPeopleShare = (LinearLayout) convertView.findViewById(R.id.item_follow_people_share);
        viewHolder.itemFollowPeopleComment = (LinearLayout) convertView.findViewById(R.id.item_follow_people_comment);
        viewHolder.itemFollowPeopleFabulous = (LinearLayout) convertView.findViewById(R.id.item_follow_people_fabulous);
        viewHolder.itemFollowPeopleCommentNumber = (TextView) convertView.findViewById(R.id.item_follow_people_comment_number);
        viewHolder.itemFollowPeopleFabulousNumber = (TextView) convertView.findViewById(R.id.item_follow_people_fabulous_number);
        viewHolder.itemFollowPeopleFabulousIv = (ImageView) convertView.findViewById(R.id.item_follow_people_fabulous_iv);

        convertView.setTag(viewHolder);

        FollowPeopleVideoBean bean = list.get(position);


        // Rows whose video URL is null or empty skip player setup entirely; their counts and
        // buttons are still bound below.
        if (bean.getVideo() != null && !TextUtils.isEmpty(bean.getVideo())) {

            // This map is handed to the player through setMapHeadData as extra request headers.
            Map<String, String> header = new HashMap<>();
            header.put("ee", "33");

            // The cover loads into a new ImageView that becomes the player's thumbnail, shown
            // until playback starts.
            ImageView thumbImageView = new ImageView(context);

            FollowPeopleVideoListAdapter.loadCover(thumbImageView, bean.getCover_image(), context);

            // The play tag and position identify this row's player to GSYVideoManager, the shared
            // player singleton that the callbacks below also use for muting.
            gsyVideoOptionBuilder
                    .setThumbImageView(thumbImageView)
                    .setIsTouchWiget(true)
                    .setUrl(bean.getVideo())
                    .setVideoTitle(bean.getTitle())
                    .setCacheWithPlay(false)
                    .setRotateViewAuto(true)
                    .setLockLand(true)
                    .setPlayTag(TAG)
                    .setMapHeadData(header)
                    .setShowFullAnimation(true)
                    .setNeedLockFull(true)
                    .setPlayPosition(position)
                    .setVideoAllCallBack(new GSYSampleCallBack() {
                        @Override
                        public void onPrepared(String url, Object... objects) {
                            super.onPrepared(url, objects);
                            // Inline playback starts muted; sound is left on only if the player is
                            // already fullscreen when preparation finishes.
                            if (!viewHolder.sampleCoverVideo.isIfCurrentIsFullscreen()) {
                                //静音
                                GSYVideoManager.instance().setNeedMute(true);
                            }

                        }

                        @Override
                        public void onQuitFullscreen(String url, Object... objects) {
                            super.onQuitFullscreen(url, objects);
                            // Leaving fullscreen mutes again, restoring the inline default.
                            GSYVideoManager.instance().setNeedMute(true);
                        }

                        @Override
                        public void onEnterFullscreen(String url, Object... objects) {
                            super.onEnterFullscreen(url, objects);
                            // Entering fullscreen turns sound on and puts the first callback
                            // argument on the fullscreen player's title view, because the inline
                            // title is hidden.
                            GSYVideoManager.instance().setNeedMute(false);
                            viewHolder.sampleCoverVideo.getCurrentPlayer().getTitleTextView().setText((String) objects[0]);
                        }
                    }).build(viewHolder.sampleCoverVideo);
            // Inline rows hide the title and back button, so only fullscreen shows a title.
            viewHolder.sampleCoverVideo.getTitleTextView().setVisibility(View.GONE);

            viewHolder.sampleCoverVideo.getBackButton().setVisibility(View.GONE);
        }



        // These texts also act as the like state that the like handler reads later.
        viewHolder.itemFollowPeopleCommentNumber.setText(bean.getComment() + "");
        viewHolder.itemFollowPeopleFabulousNumber.setText(bean.getFabulous() + "");

        // The icon follows the liked flag from the bean at bind time; a toggle writes its result
        // back to the bean, so a rebuilt row shows it.
        if (bean.isFabulous_type()) {
            viewHolder.itemFollowPeopleFabulousIv.setBackgroundResource(R.mipmap.dianzan);
        } else {
            viewHolder.itemFollowPeopleFabulousIv.setBackgroundResource(R.mipmap.un_dianzan);
        }

        // Opens a share sheet with four targets; showing it casts the context to
        // AppCompatActivity.
        viewHolder.itemFollowPeopleShare.setOnClickListener(v -> {
            List<ShareDialog.Item> items = new ArrayList<>();
            items.add(new ShareDialog.Item(context, R.mipmap.share_wechat, "微信"));
            items.add(new ShareDialog.Item(context, R.mipmap.share_wechat_quan, "朋友圈"));
            items.add(new ShareDialog.Item(context, R.mipmap.share_qq, "QQ"));
            items.add(new ShareDialog.Item(context, R.mipmap.share_weibo, "微博"));
            ShareDialog.show((AppCompatActivity) context, items, new ShareDialog.OnItemClickListener() {
                @Override
                public boolean onClick(ShareDialog shareDialog, int i, ShareDialog.Item item) {

                    return true;
                }
            });
        });

        // A tap on comment fetches the video's details and opens the detail screen; it does not
        // post a comment.
        viewHolder.itemFollowPeopleComment.setOnClickListener(v -> getVideoInfo(bean));

        // Decides like or unlike without a separate flag: the bean's flag and count change only
        // together with the views, so a shown count equal to the bean count means the bean's flag
        // is the shown state. Example: bean liked with count 10 and text "10" calls unFabulous; if
        // the server returns 9 the row and the bean become unliked with 9, and the next tap calls
        // toFabulous.
        viewHolder.itemFollowPeopleFabulous.setOnClickListener(v -> {
            String number = viewHolder.itemFollowPeopleFabulousNumber.getText().toString();

            if (bean.isFabulous_type()) {
                if (number.equals(bean.getFabulous() + "")) {
                    unFabulous(bean, viewHolder);
                } else {
                    toFabulous(bean, viewHolder);
                }
            } else {
                if (number.equals(bean.getFabulous() + "")) {
                    toFabulous(bean, viewHolder);
                } else {
                    unFabulous(bean, viewHolder);
                }
            }
        });

        return convertView;
    }

    /**
     * 获取视频详情
     */
    private void getVideoInfo(FollowPeopleVideoBean bean) {
        // If the stored user JSON lacks "id" or "token", the JSONException is caught at the end
        // and no request is sent.
        String userInfoJsonString = PreferencesUtils.getString(context, ConfigURL.USER_INFO, null);
        try {
            JSONObject userInfo = new JSONObject(userInfoJsonString);
            String userInfoId = userInfo.getString("id");
            String userInfoToken = userInfo.getString("token");
            // Posts type 5 with user id, token and video id to ConfigURL.VIDEO with NO_CACHE, so
            // every tap goes to the server.
            PostRequest<String> stringPostRequest = OkGo.<String>post(ConfigURL.VIDEO)
                    .cacheKey("cacheKey")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("type", "5")
                    .params("user_id", userInfoId)
                    .params("token", userInfoToken)
                    .params("video_id", bean.getId() + "");
            stringPostRequest
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String body = response.body();
                            Log.d("测试视频详情返回", body);
                            try {
                                JSONObject jsonObject = new JSONObject(body);
                                // "data" is read before the state is checked, so a response
                                // without a data object throws and is only printed. Only state 200
                                // opens VideoInfoActivity, passing the data object as a JSON
                                // string under ConfigURL.VIDEO_INFO.
                                int state = jsonObject.getInt("state");
                                JSONObject data = jsonObject.getJSONObject("data");
                                if (state == 200) {
                                    Intent intent = new Intent(context, VideoInfoActivity.class);
                                    intent.putExtra(ConfigURL.VIDEO_INFO, data.toString());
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
     * 点赞
     */
    private void toFabulous(FollowPeopleVideoBean bean, ViewHolder viewHolder) {
        // Uses the same user lookup as getVideoInfo, but posts type 5 to ConfigURL.COMMENT, the
        // endpoint unFabulous also uses with type 6.
        String userInfoJsonString = PreferencesUtils.getString(context, ConfigURL.USER_INFO, null);
        try {
            JSONObject userInfo = new JSONObject(userInfoJsonString);
            String userInfoId = userInfo.getString("id");
            String userInfoToken = userInfo.getString("token");
            PostRequest<String> stringPostRequest = OkGo.<String>post(ConfigURL.COMMENT)
                    .cacheKey("cacheKey")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("type", 5 + "")
                    .params("user_id", userInfoId)
                    .params("token", userInfoToken)
                    .params("video_id", bean.getId().intValue());
            stringPostRequest
                    .execute(new StringCallback() {

                        @Override
                        public void onSuccess(Response<String> response) {
                            String body = response.body();
                            Log.d("测试点赞返回", body);
                            try {
                                JSONObject jsonObject = new JSONObject(body);
                                int state = jsonObject.getInt("state");
                                String msg = jsonObject.getString("msg");
                                if (state == 200) {
                                    // The integer in "data" becomes the count shown after a
                                    // successful like.
                                    int data = jsonObject.getInt("data");
                                    // The icon and count change only when the 2000 ms success tip
                                    // is dismissed, not when the response arrives. A non-200 state
                                    // shows the server message and leaves the row unchanged.
                                    TipDialog.show((AppCompatActivity) context, msg, TipDialog.TYPE.SUCCESS).setTipTime(2000).setOnDismissListener(() -> {
                                        viewHolder.itemFollowPeopleFabulousIv.setBackgroundResource(R.mipmap.dianzan);
                                        viewHolder.itemFollowPeopleFabulousNumber.setText(data + "");
                                        bean.setFabulous_type(true);
                                        bean.setFabulous(data);
                                    });
                                } else {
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

    /**
     * 取消点赞
     */
    private void unFabulous(FollowPeopleVideoBean bean, ViewHolder viewHolder) {
        // Mirrors toFabulous but sends type 6 and, on success, sets the unliked icon and the
        // returned count.
        String userInfoJsonString = PreferencesUtils.getString(context, ConfigURL.USER_INFO, null);
        try {
            JSONObject userInfo = new JSONObject(userInfoJsonString);
            String userInfoId = userInfo.getString("id");
            String userInfoToken = userInfo.getString("token");
            PostRequest<String> stringPostRequest = OkGo.<String>post(ConfigURL.COMMENT)
                    .cacheKey("cacheKey")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("type", 6 + "")
                    .params("user_id", userInfoId)
                    .params("token", userInfoToken)
                    .params("video_id", bean.getId().intValue());
            stringPostRequest
                    .execute(new StringCallback() {

                        @Override
                        public void onSuccess(Response<String> response) {
                            String body = response.body();
                            Log.d("测试取消点赞返回", body);
                            try {
                                JSONObject jsonObject = new JSONObject(body);
                                int state = jsonObject.getInt("state");
                                String msg = jsonObject.getString("msg");
                                if (state == 200) {
                                    int data = jsonObject.getInt("data");
                                    // As in toFabulous, the row changes only after the success tip
                                    // is dismissed.
                                    TipDialog.show((AppCompatActivity) context, msg, TipDialog.TYPE.SUCCESS).setTipTime(2000).setOnDismissListener(() -> {
                                        viewHolder.itemFollowPeopleFabulousIv.setBackgroundResource(R.mipmap.un_dianzan);
                                        viewHolder.itemFollowPeopleFabulousNumber.setText(data + "");
                                        bean.setFabulous_type(false);
                                        bean.setFabulous(data);
                                    });
                                } else {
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

    /**
     * Holds the row's views so the click lambdas and network callbacks can reach them; it is also
     * stored as the row's tag.
     */
    class ViewHolder {
        SampleCoverVideo sampleCoverVideo;
        LinearLayout itemFollowPeopleShare;
        LinearLayout itemFollowPeopleComment;
        LinearLayout itemFollowPeopleFabulous;
        TextView itemFollowPeopleCommentNumber;
        TextView itemFollowPeopleFabulousNumber;
        ImageView itemFollowPeopleFabulousIv;
    }

    /**
     * Crops the image to fill the view and loads the URL with Glide. getView calls it with a fresh
     * ImageView that then becomes the player thumbnail.
     */
    public static void loadCover(ImageView imageView, String url, Context context) {
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * Simple class name, passed to the player builder as its play tag.
     */
    private static final String TAG = FollowPeopleVideoListAdapter.class.getSimpleName();
}
