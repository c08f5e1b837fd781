/*
 * Comment tab for one video: it loads the comment list from the COMMENT endpoint whenever its view
 * is created and posts new comments to the same endpoint. The video id comes through arguments set
 * by newInstance and is read in onCreate, before either request uses it. commentList is a single
 * list shared by reference with CommentAdapter. The load callback clears and refills it in place,
 * then notifies the adapter. After a post succeeds, the input is cleared and the whole list is
 * fetched again.
 */
package com.valronor.academic.fragment.videoinfo;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.gson.Gson;
import com.kongzue.dialog.v3.TipDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.valronor.academic.ConfigURL;
import com.valronor.academic.R;
import com.valronor.academic.model.VideoInfoBean;
import com.valronor.academic.utils.PreferencesUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频评论页面：COMMENT type 1 加载视频的评论，type 2 发表评论
 */
public class CommentFragment extends Fragment {

    /**
     * Bundle key for the video id; the key's text is the class name, not an id.
     */
    private static final String ARG_VIDEO_ID = "CommentFragment";

    /**
     * Set only in onCreate from the arguments; stays null when the fragment was built without
     * them.
     */
    private String videoId;
    /**
     * The adapter holds this same instance, so it must be changed in place and never reassigned.
     */
    private List<VideoInfoBean.CommentBean> commentList = new ArrayList<>();
    private CommentAdapter commentAdapter;
    private EditText commentEt;

    public CommentFragment() {

    }

    /**
     * Passing the id through the arguments Bundle keeps it when the system re-creates the
     * fragment, which a constructor argument would not.
     */
    public static CommentFragment newInstance(String videoId) {
        CommentFragment commentFragment = new CommentFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_VIDEO_ID, videoId);
        commentFragment.setArguments(bundle);
        return commentFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            videoId = getArguments().getString(ARG_VIDEO_ID);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_comment, container, false);
        ListView commentLv = view.findViewById(R.id.comment_lv);
        commentEt = view.findViewById(R.id.comment_et);
        Button commentSend = view.findViewById(R.id.comment_send);
        // The adapter exists before loadComment fires, so the load callback has an adapter to
        // notify.
        commentAdapter = new CommentAdapter(getActivity(), commentList);
        commentLv.setAdapter(commentAdapter);
        commentSend.setOnClickListener(v -> sendComment());
        // Runs on every onCreateView, so coming back to this tab after its view was destroyed
        // fetches the list again.
        loadComment();
        return view;
    }

    /**
     * 加载评论列表，未登录时 doctor_id 和 token 传 "0"
     */
    private void loadComment() {
        String doctor_id = "0";
        String token = "0";
        String userInfo = PreferencesUtils.getString(getActivity(), ConfigURL.USER_INFO, null);
        try {
            // USER_INFO is a JSON string that must hold id and token once present. If either key
            // is missing, the JSONException is caught below and no request is sent.
            if (!TextUtils.isEmpty(userInfo)) {
                JSONObject jsonObject = new JSONObject(userInfo);
                doctor_id = jsonObject.getString("id");
                token = jsonObject.getString("token");
            }
            // type 1 selects listing. The request has no tag and no error callback, so a failed
            // load leaves the entries already shown unchanged.
            OkGo.<String>post(ConfigURL.COMMENT)
                    .cacheKey("cacheKey")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("type", "1")
                    .params("doctor_id", doctor_id)
                    .params("token", token)
                    .params("video_id", videoId)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String body = response.body();
                            Log.d("测试评论列表返回", body);
                            try {
                                JSONObject jsonObject = new JSONObject(body);
                                // Only state 200 touches the list; any other state keeps the old
                                // entries.
                                if (jsonObject.getInt("state") == 200) {
                                    JSONArray data = jsonObject.getJSONArray("data");
                                    // Clearing before refilling makes a reload replace the list
                                    // instead of appending. Example: 3 rows shown, the server
                                    // returns 4, and the list ends with exactly 4.
                                    commentList.clear();
                                    Gson gson = new Gson();
                                    for (int i = 0; i < data.length(); i++) {
                                        // Each array element is turned back into a JSON string and
                                        // parsed by Gson into a CommentBean, keeping the server's
                                        // order.
                                        commentList.add(gson.fromJson(String.valueOf(data.get(i)), VideoInfoBean.CommentBean.class));
                                    }
                                    commentAdapter.notifyDataSetChanged();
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
     * 发表评论需要登录，空评论不发送；成功后清空输入框并重新加载列表
     */
    private void sendComment() {
        // IS_LOGIN gates posting, and USER_INFO is expected to be stored whenever this flag is
        // true, because it is parsed below without an emptiness check.
        if (!PreferencesUtils.getBoolean(getActivity(), ConfigURL.IS_LOGIN, false)) {
            TipDialog.show((AppCompatActivity) getActivity(), "请您先登录", TipDialog.TYPE.ERROR);
            return;
        }
        // After trim, whitespace-only input counts as empty and is not sent.
        String text = commentEt.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            TipDialog.show((AppCompatActivity) getActivity(), "请输入评论内容", TipDialog.TYPE.WARNING);
            return;
        }
        String userInfo = PreferencesUtils.getString(getActivity(), ConfigURL.USER_INFO, null);
        try {
            JSONObject jsonObject = new JSONObject(userInfo);
            String doctor_id = jsonObject.getString("id");
            String token = jsonObject.getString("token");
            // type 2 selects posting, with the trimmed text and the stored id and token.
            OkGo.<String>post(ConfigURL.COMMENT)
                    .cacheKey("cacheKey")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("type", "2")
                    .params("doctor_id", doctor_id)
                    .params("token", token)
                    .params("video_id", videoId)
                    .params("text", text)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String body = response.body();
                            Log.d("测试发表评论返回", body);
                            try {
                                JSONObject jsonObject = new JSONObject(body);
                                int state = jsonObject.getInt("state");
                                String msg = jsonObject.getString("msg");
                                // On success the new comment is not inserted locally; loadComment
                                // issues a full type 1 request and replaces the list.
                                if (state == 200) {
                                    TipDialog.show((AppCompatActivity) getActivity(), msg, TipDialog.TYPE.SUCCESS);
                                    commentEt.setText("");
                                    loadComment();
                                } else {
                                    TipDialog.show((AppCompatActivity) getActivity(), msg, TipDialog.TYPE.ERROR);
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
     * A static nested class keeps no reference to the fragment; it reads the same list instance
     * that the fragment changes.
     */
    static class CommentAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private List<VideoInfoBean.CommentBean> list;
        private Context context;

        CommentAdapter(Context context, List<VideoInfoBean.CommentBean> list) {
            this.context = context;
            this.list = list;
            inflater = LayoutInflater.from(context);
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
            // The position doubles as the id, so ids follow list order and change after a reload.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Only a new row is inflated and has its child lookups stored in the tag; a recycled
            // row reuses the ViewHolder kept there.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_comment, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.ivImages = convertView.findViewById(R.id.item_comment_image);
                viewHolder.tvTitle = convertView.findViewById(R.id.item_comment_title);
                viewHolder.tvTime = convertView.findViewById(R.id.item_comment_time);
                viewHolder.tvText = convertView.findViewById(R.id.item_comment_text);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            VideoInfoBean.CommentBean commentBean = list.get(position);
            ImageView ivImages = viewHolder.ivImages;
            // 头像裁成圆形
            Glide.with(context).asBitmap().load(commentBean.getUser().getImages()).centerCrop().into(new BitmapImageViewTarget(ivImages) {
                @Override
                protected void setResource(Bitmap resource) {
                    RoundedBitmapDrawable circularBitmapDrawable =
                            RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                    circularBitmapDrawable.setCircular(true);
                    // view is the target's own ImageView field, which here is ivImages.
                    view.setImageDrawable(circularBitmapDrawable);
                }
            });
            // Each CommentBean must have a non-null user. The title comes from the user, while the
            // time and text come from the comment itself.
            viewHolder.tvTitle.setText(commentBean.getUser().getTitle());
            viewHolder.tvTime.setText(commentBean.getTime());
            viewHolder.tvText.setText(commentBean.getText());
            return convertView;
        }

        class ViewHolder {
            ImageView ivImages;
            TextView tvTitle;
            TextView tvTime;
            TextView tvText;
        }
    }
}
