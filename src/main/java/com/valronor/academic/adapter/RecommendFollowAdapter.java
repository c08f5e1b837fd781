/*
 * Backs a list of recommended accounts, building one row per RecommendFollowBean with a circular
 * avatar, a title, a fan count and a follow button. getView wires up two click paths. Tapping the
 * avatar posts to the home-page endpoint and opens HomePageActivity with the returned data.
 * Tapping the button posts a follow, or, after a confirm dialog, an unfollow. Each request reads
 * the id and token from the user-info JSON kept in preferences, and the follow calls update the
 * bean's flag and the button only once the success tip closes; without the stored login flag, the
 * clicks open LoginActivity instead.
 */
package com.valronor.academic.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.valronor.academic.ConfigURL;
import com.valronor.academic.HomePageActivity;
import com.valronor.academic.LoginActivity;
import com.valronor.academic.R;
import com.valronor.academic.model.RecommendFollowBean;
import com.valronor.academic.utils.PreferencesUtils;
import com.kongzue.dialog.v3.MessageDialog;
import com.kongzue.dialog.v3.TipDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The context must be an AppCompatActivity, because the dialog and tip calls cast it to one; it is
 * also used to start activities and read preferences.
 */
public class RecommendFollowAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    /**
     * The list is held by reference, so the follow flags set on its beans last as long as the
     * adapter and are read back whenever a row is rebuilt.
     */
    private List<RecommendFollowBean> list;

    public RecommendFollowAdapter(Context context, List<RecommendFollowBean> list) {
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
        // The row position doubles as the item id; no stable id is taken from the bean.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is not reused, so each row starts
        // from the layout's defaults; that is why only the followed state has to be applied below.
        View view = inflater.inflate(R.layout.item_recommend_follow, parent,false);
        ViewHolder mViewHolder = new ViewHolder();
        mViewHolder.ivImages = view.findViewById(R.id.item_recommend_follow_image);
        mViewHolder.tvTitle = view.findViewById(R.id.item_recommend_follow_title);
        mViewHolder.tvFans = view.findViewById(R.id.item_recommend_follow_fans);
        mViewHolder.btnFollow = view.findViewById(R.id.item_recommend_follow);
        view.setTag(mViewHolder);

        //获取当前项数据
        RecommendFollowBean bean = list.get(position);
        //ivImages设置数据
        Glide.with(context)
                .asBitmap()
                .load(bean.getImages())
                .centerCrop()
                .into(new BitmapImageViewTarget(mViewHolder.ivImages){
                    @Override
                    protected void setResource(Bitmap resource) {
                        // The loaded bitmap is wrapped in a drawable marked circular, instead of
                        // the square bitmap being set directly.
                        RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        // Inside this anonymous target, view resolves to the target's own
                        // ImageView field, not the row view declared above, so the round drawable
                        // lands on the avatar.
                        view.setImageDrawable(circularBitmapDrawable);
                    }
                });
        //tvTitle设置数据
        mViewHolder.tvTitle.setText(bean.getTitle());
        //tvFans设置数据
        mViewHolder.tvFans.setText(bean.getFans()+" 粉丝");
        // A follow made from this row is kept in the bean, so a rebuilt row still offers unfollow.
        if(bean.isFollow()){
            mViewHolder.btnFollow.setText(context.getString(R.string.is_follow));
            mViewHolder.btnFollow.setBackgroundResource(R.drawable.btn_gray_shape_5);
        }

        // The login flag is read once, when the row is built, and is captured by both listeners,
        // so a login made later is only seen after the row is rebuilt.
        boolean isLogin = PreferencesUtils.getBoolean(context, ConfigURL.IS_LOGIN,false);
        mViewHolder.ivImages.setOnClickListener(view1 -> {
            if(isLogin){
                getHomePageInfo(bean);
            }else{
                pleaseLoginFirst();
            }
        });

        mViewHolder.btnFollow.setOnClickListener(view1 -> {
            if(isLogin){
                // The choice between unfollow and follow comes from the button's current text, not
                // from bean.isFollow(), so the text shown after a follow must equal this literal
                // for the confirm-and-unfollow path to be taken.
                if(mViewHolder.btnFollow.getText().equals("已关注")){
                    //取消关注前先确认
                    MessageDialog.show((AppCompatActivity) context,
                            "温馨提示", "是否取消关注？")
                            .setOkButton("确定", (baseDialog, v) -> {
                                unFollow(bean,mViewHolder.btnFollow);
                                return false;
                            })
                            .setCancelButton("取消");
                }else {
                    toFollow(bean,mViewHolder.btnFollow);
                }
            }else{
                //跳转登录界面
                pleaseLoginFirst();
            }
        });

        return view;
    }

    /**
     * Holds the four child views found in getView; it is stored as the row's tag but is not read
     * back anywhere in this adapter.
     */
    class ViewHolder{
        ImageView ivImages;
        TextView tvTitle;
        TextView tvFans;
        Button btnFollow;
    }

    /**
     * Posts the current user's id and token, together with the bean's id and status, to the
     * home-page endpoint. A JSONException from the stored user info or from the response is only
     * printed, so the tap then has no visible effect.
     */
    private void getHomePageInfo(RecommendFollowBean bean){//跳转HomePage
        String strJson = PreferencesUtils.getString(context, ConfigURL.USER_INFO,null);
        String doctor_id;
        String token ;
        try {
            JSONObject jsonObject = new JSONObject(strJson);
            doctor_id = jsonObject.getString("id");
            token = jsonObject.getString("token");
            // NO_CACHE makes every tap reach the server; the same fixed cacheKey is used by all
            // three requests in this adapter.
            PostRequest<String> request = OkGo.<String>post(ConfigURL.HOME_PAGE)
                    .cacheKey("cacheKey")
                    .cacheMode(CacheMode.NO_CACHE);
            PostRequest<String> params = request.params("doctor_id", doctor_id)
                    .params("token", token)
                    .params("people", bean.getId().intValue())
                    .params("status",bean.getStatus() );

            params.execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    String responseJson = response.body();
                    Log.d("测试用户主页返回",responseJson);
                    try {
                        JSONObject jsonObject = new JSONObject(responseJson);
                        int state = jsonObject.getInt("state");
                        // The data object is read before the state is checked, so a response
                        // without it throws and no page opens, even when state is 200.
                        JSONObject data =  jsonObject.getJSONObject("data");
                        // Only state 200 opens the page, and the data travels as a JSON string
                        // extra under HOME_PAGE_DATA.
                        if(state == 200){   /* state=200*/
                            Intent intent = new Intent(context, HomePageActivity.class);
                            intent.putExtra(ConfigURL.HOME_PAGE_DATA,data.toString());
                            context.startActivity(intent);
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }
            });
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Sends type 1 with the bean's id and status, while unFollow sends type 2 to the same endpoint
     * without status. On state 200 a success tip shows the server's msg for 2000 ms; any other
     * state shows that msg as an error tip.
     */
    private void toFollow(RecommendFollowBean bean, Button btnFollow){//关注
        // Login is checked again here, apart from the flag that getView captured when the row was
        // built.
        boolean isLogin = PreferencesUtils.getBoolean(context,ConfigURL.IS_LOGIN, false);
        if(!isLogin){
            pleaseLoginFirst();
        }else{
            String strJson = PreferencesUtils.getString(context, ConfigURL.USER_INFO,null);
            String doctor_id;
            String token ;
            try {
                JSONObject jsonObject = new JSONObject(strJson);
                doctor_id = jsonObject.getString("id");
                token = jsonObject.getString("token");
                PostRequest<String> request = OkGo.<String>post(ConfigURL.FOLLOW)
                        .cacheKey("cacheKey")
                        .cacheMode(CacheMode.NO_CACHE);
                PostRequest<String> params = request.params("type", "1")
                        .params("doctor_id",doctor_id)
                        .params("token",token)
                        .params("people", bean.getId().intValue())
                        .params("status",bean.getStatus() );

                params.execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String responseJson = response.body();
                        Log.d("测试关注返回",responseJson);
                        try {
                            JSONObject jsonObject = new JSONObject(responseJson);
                            int state  = jsonObject.getInt("state");
                            String msg = jsonObject.getString("msg");
                            if(state == 200){
                                TipDialog.show((AppCompatActivity) context,
                                                msg,
                                                TipDialog.TYPE.SUCCESS)
                                        .setTipTime(2000)
                                        .setOnDismissListener(() -> {
                                            // The button and the bean change only after the 2000
                                            // ms tip is dismissed; getView sets a rebuilt row's
                                            // button from the bean.
                                            bean.setFollow(true);
                                            // The text is set from the is_follow resource, which
                                            // must match the literal compared in getView's button
                                            // listener for a second tap to unfollow.
                                            btnFollow.setText(context.getString(R.string.is_follow));
                                            // The text colour is forced to white together with the
                                            // gray background; getView's followed branch sets only
                                            // the text and background.
                                            btnFollow.setTextColor(Color.parseColor("#ffffff"));
                                            btnFollow.setBackgroundResource(R.drawable.btn_gray_shape_5);
                                        });
                            }else{
                                TipDialog.show((AppCompatActivity) context,
                                                msg,
                                                TipDialog.TYPE.ERROR);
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

    /**
     * Mirrors toFollow with type 2. Once the tip closes, it reverts the bean to unfollowed and
     * sets the button to the go_follow text on the blue background. A non-200 state leaves the row
     * unchanged and shows no tip.
     */
    private void unFollow(RecommendFollowBean bean, Button btnFollow){//取消关注
        String strJson = PreferencesUtils.getString(context, ConfigURL.USER_INFO,null);
        String doctor_id;
        String token ;
        try {
            JSONObject jsonObject = new JSONObject(strJson);
            doctor_id = jsonObject.getString("id");
            token = jsonObject.getString("token");
            PostRequest<String> request = OkGo.<String>post(ConfigURL.FOLLOW)
                    .cacheKey("cacheKey")
                    .cacheMode(CacheMode.NO_CACHE);
            // Unlike the follow request, status is not sent here; the people id alone identifies
            // the account to drop.
            PostRequest<String> params = request.params("type", "2")
                    .params("doctor_id",doctor_id)
                    .params("token",token)
                    .params("people", bean.getId().intValue());
            params.execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    String responseJson = response.body();
                    Log.d("测试取消关注返回",responseJson);
                    try {
                        JSONObject jsonObject = new JSONObject(responseJson);
                        int state  = jsonObject.getInt("state");
                        String msg = jsonObject.getString("msg");
                        if(state == 200){
                            TipDialog.show((AppCompatActivity) context,
                                            msg,
                                            TipDialog.TYPE.SUCCESS)
                                    .setTipTime(2000)
                                    .setOnDismissListener(() -> {
                                        // Clearing the flag in the bean means a rebuilt row keeps
                                        // the layout's default button and does not offer unfollow
                                        // again.
                                        bean.setFollow(false);
                                        btnFollow.setText(context.getString(R.string.go_follow));
                                        btnFollow.setTextColor(Color.parseColor("#ffffff"));
                                        btnFollow.setBackgroundResource(R.drawable.btn_blue_shape_5);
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

    /**
     * Starts LoginActivity from the adapter's context and waits for no result, so the rows keep
     * their captured login flag until they are rebuilt.
     */
    private void pleaseLoginFirst(){//跳转到登录界面
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }
}
