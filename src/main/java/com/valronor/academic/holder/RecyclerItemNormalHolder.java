/*
 * Binds one row of a scrolling video feed. onBind shows the ad layout when the model's type is "2"
 * and the normal video layout otherwise, then wires the row's tap targets to server calls or new
 * screens. On the normal path the inline video player is built last. A share dialog opened from
 * the row can switch the same row to the audio player and toggle looping, background play,
 * collection and caching. Follow, collect and like calls post the id and token from the stored
 * user JSON and, on state 200, update both the row's views and the bound VideoModel once the
 * success tip closes; the count comparison in the tap handlers depends on that.
 */
package com.valronor.academic.holder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.valronor.academic.ConfigURL;
import com.valronor.academic.HomePageActivity;
import com.valronor.academic.LoginActivity;
import com.valronor.academic.PublicWebActivity;
import com.valronor.academic.R;
import com.valronor.academic.VideoCollectionInfoActivity;
import com.valronor.academic.VideoInfoActivity;
import com.valronor.academic.costom.AudioSampleVideo;
import com.valronor.academic.download.DownLoadManager;
import com.valronor.academic.download.DownLoadService;
import com.valronor.academic.download.TaskInfo;
import com.valronor.academic.model.VideoModel;
import com.valronor.academic.utils.NetworkUtil;
import com.valronor.academic.utils.PreferencesUtils;
import com.valronor.academic.video.SampleCoverVideo;
import com.google.android.exoplayer2.SeekParameters;
import com.kongzue.dialog.interfaces.OnDismissListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.CustomDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.kongzue.dialog.v3.TipDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager;

/**
 * Holds the views of one feed row, looked up once in the constructor. It also holds one reusable
 * option builder, the shared download manager, and the WeChat and QQ SDK handles it creates for
 * sharing.
 */
public class RecyclerItemNormalHolder extends RecyclerItemBaseHolder {

    /**
     * Passed to setPlayTag together with the row position in videoPlay, so a started player is
     * tied to this list and its row.
     */
    public static final String TAG = "RecyclerView2List";

    /**
     * Cast to AppCompatActivity for every dialog and to Activity for the QQ shares, so the holder
     * must be built with an activity context; an application context fails those casts with
     * ClassCastException.
     */
    protected Context context = null;

    /**
     * These flags belong to the holder. onBind never resets isLoop or isBackPlay, so a recycled
     * holder carries them to the next item. isAudio and isCollection are reassigned on every
     * normal bind, and isDownload each time the share dialog opens.
     */
    boolean isLoop = false;

    /**
     * While true the row shows detailPlayer instead of gsyVideoPlayer, and the dialog's audio box
     * uses it to pick its checked state and label.
     */
    boolean isAudio = false;

    /**
     * Mirrors the background-play box of the share dialog; each toggle forwards the same value to
     * anInterface.onWork.
     */
    boolean isBackPlay = false;

    /**
     * Seeded from videoModel.isCollec_type() in loadVideoData and flipped by the collect replies;
     * the dialog's collection box reads it to choose between collecting and uncollecting.
     */
    boolean isCollection = false;

    /**
     * Guards addTask: while it is true, toggling the cache box queues nothing.
     */
    boolean isDownload = false;

    /**
     * Container of the normal layout; loadVideoData shows it and hides videoListAd, and
     * loadVideoDataAd does the reverse, so after a bind only one of the two is visible.
     */
    LinearLayout videoList;

    LinearLayout videoListAd;

    //视频详情相关
    ImageView videoListHeadImage;

    TextView videoListName;

    TextView videoListIsFollow;

    LinearLayout videoListShare;

    TextView videoListTitle;

    TextView videoListTitleAd;

    TextView videoListAdTime;

    LinearLayout videoListCollec;

    ImageView videoListCollecCb;

    TextView videoListCollecNumber;

    LinearLayout videoListComment;

    TextView videoListCommentNumber;

    LinearLayout videoListFabulous;

    ImageView videoListFabulousCb;

    TextView videoListFabulousNumber;

    /**
     * Inline video player, configured by videoPlay through gsyVideoOptionBuilder and returned by
     * getPlayer.
     */
    SampleCoverVideo gsyVideoPlayer;

    /**
     * Audio-mode player in the same row, hidden unless isAudio is set; audioPlay configures it
     * with a new builder on each call.
     */
    AudioSampleVideo detailPlayer;

    /**
     * Cover image of the ad layout, filled by Glide in loadVideoDataAd.
     */
    ImageView adCover;

    /**
     * One builder per holder, reused across binds; each videoPlay call sets the thumbnail, URL,
     * title, position and callback again before build.
     */
    GSYVideoOptionBuilder gsyVideoOptionBuilder;

    /**
     * Shared download manager from DownLoadService; hasTask and addTask are both keyed by the
     * video title.
     */
    DownLoadManager manager;

    /**
     * onBind assigns this only after the row is loaded, but the dialog's background-play box reads
     * the field when toggled, so it uses the latest value.
     */
    public Interface anInterface;

    /**
     * QQ SDK handle created with the QQ app id; both QQ share methods send through it.
     */
    private Tencent mTencent;

    /**
     * WeChat API handle, registered with the WeChat app id in the constructor before setShare can
     * send through it.
     */
    private IWXAPI mWxApi;

    /**
     * Looks up every view once and creates the share SDK handles, so a bind only fills and wires
     * views that already exist.
     */
    public RecyclerItemNormalHolder(final Context context, View v) {
        super(v);
        this.context = context;
        videoList = v.findViewById(R.id.video_list);
        videoListAd = v.findViewById(R.id.video_list_ad);
        videoListHeadImage = v.findViewById(R.id.video_list_head_image);
        videoListName = v.findViewById(R.id.video_list_name);
        videoListIsFollow = v.findViewById(R.id.video_list_is_follow);
        videoListShare = v.findViewById(R.id.video_list_share);
        videoListTitle = v.findViewById(R.id.video_list_title);
        videoListTitleAd = v.findViewById(R.id.video_list_title_ad);
        videoListAdTime = v.findViewById(R.id.video_list_ad_time);
        videoListCollec = v.findViewById(R.id.video_list_collec);
        videoListCollecCb = v.findViewById(R.id.video_list_collec_cb);
        videoListCollecNumber = v.findViewById(R.id.video_list_collec_number);
        videoListComment = v.findViewById(R.id.video_list_comment);
        videoListCommentNumber = v.findViewById(R.id.video_list_comment_number);
        videoListFabulous = v.findViewById(R.id.video_list_fabulous);
        videoListFabulousCb = v.findViewById(R.id.video_list_fabulous_cb);
        videoListFabulousNumber = v.findViewById(R.id.video_list_fabulous_number);
        gsyVideoPlayer = v.findViewById(R.id.video_item_player1);
        detailPlayer = v.findViewById(R.id.video_item_player1_audio);
        adCover = v.findViewById(R.id.video_item_player1_ad);
        gsyVideoOptionBuilder = new GSYVideoOptionBuilder();
        manager = DownLoadService.getDownLoadManager();
        mWxApi = WXAPIFactory.createWXAPI(context, null);
        mWxApi.registerApp(ConfigURL.WECHAT_APPID);
        mTencent = Tencent.createInstance(ConfigURL.QQ_APPID, context);

    }

    /**
     * Picks the layout from the model's type: "2" means ad, while null, empty or any other value
     * means a normal video item. Example: "1" and "" both reach loadVideoData.
     */
    public void onBind(final int position, final VideoModel videoModel, Interface anInterface) {
        // isEmpty is checked first because it accepts null, so getType().equals is only reached
        // with a non-null type.
        if (TextUtils.isEmpty(videoModel.getType())) {
            loadVideoData(position, videoModel);
        } else if (videoModel.getType().equals("2")) {
            loadVideoDataAd(position, videoModel);
        } else {
            loadVideoData(position, videoModel);
        }
        // Stored last; the handlers that use it read the field when they fire, not when the row is
        // bound.
        this.anInterface = anInterface;
    }

    /**
     * Fills the ad layout only: title, pusher id and time, the cover, and a tap that opens the ad
     * page. No player is configured on this path.
     */
    private void loadVideoDataAd(int position, VideoModel videoModel) {
        videoList.setVisibility(View.GONE);
        videoListAd.setVisibility(View.VISIBLE);

        videoListTitleAd.setText(videoModel.getTitle());
        // Joined with " - ". Example: pusher id 12 and time 10:30 show as "12 - 10:30".
        videoListAdTime.setText(videoModel.getPusher_id() + " - " + videoModel.getTime());
        Glide.with(context)
                .load(videoModel.getCover_image())
                .into(adCover);
        videoListAd.setOnClickListener(v -> {
            // Built by plain concatenation. Example: id 42 gives IMAGE_TEXT_AD_URL followed by
            // "id=42", with no separator added here.
            String url = ConfigURL.IMAGE_TEXT_AD_URL + "id=" + videoModel.getId();
            Log.d("测试与JS传参", url);
            Intent publicWebIntent = new Intent(context, PublicWebActivity.class);
            // The page URL reaches PublicWebActivity as a string extra under PUBLIC_WEB_INFO.
            publicWebIntent.putExtra(ConfigURL.PUBLIC_WEB_INFO, url);
            context.startActivity(publicWebIntent);

        });
    }

    /**
     * Fills the normal layout, wires its handlers and runs videoPlay as the last step. isLogin is
     * read once here and captured by the handlers. toFollow, toCollection, unCollection,
     * toFabulous and unFabulous read the login flag again themselves, while getHomePageInfo,
     * getVideoInfo, getVideoCollectionInfo and unFollow rely on the captured value.
     */
    private void loadVideoData(int position, VideoModel videoModel) {
        boolean isLogin = PreferencesUtils.getBoolean(context, ConfigURL.IS_LOGIN, false);

        videoList.setVisibility(View.VISIBLE);
        videoListAd.setVisibility(View.GONE);
        // Every item starts as video, also on a holder left in audio mode by the last item.
        isAudio = false;
        detailPlayer.setVisibility(View.GONE);
        gsyVideoPlayer.setVisibility(View.VISIBLE);

        // Loads the avatar as a bitmap so that setResource can wrap it in a circular
        // RoundedBitmapDrawable rather than letting Glide set it directly.
        Glide.with(context)
                .asBitmap()
                .load(videoModel.getUser().getImages())
                .centerCrop()
                .into(new BitmapImageViewTarget(videoListHeadImage) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        // setCircular rounds the corners by half the shorter side of the bitmap,
                        // which gives a circle on the centre-cropped avatar.
                        circularBitmapDrawable.setCircular(true);
                        view.setImageDrawable(circularBitmapDrawable);
                    }
                });

        // A logged-in tap fetches the author's home page data before opening it; otherwise the
        // login screen opens.
        videoListHeadImage.setOnClickListener(view -> {
            if (isLogin) {
                getHomePageInfo(videoModel);
            } else {
                pleaseLoginFirst();
            }
        });

        // A c_type of "1" opens a single video's details, and any other value opens the collection
        // it belongs to; both need login.
        videoListTitle.setOnClickListener(view -> {
            if (isLogin) {
                if (videoModel.getC_type().equals("1")) {
                    getVideoInfo(videoModel);
                } else {
                    getVideoCollectionInfo(videoModel);
                }
            } else {
                pleaseLoginFirst();
            }

        });
        // Opens a full-width, bottom-aligned share dialog. Its onBind runs each time the dialog
        // opens, so every box reflects the holder's flags at that moment.
        videoListShare.setOnClickListener(view -> CustomDialog.show((AppCompatActivity) context, R.layout.home_share_view, new CustomDialog.OnBindView() {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                RadioButton wechat = v.findViewById(R.id.share_video_wechat);
                RadioButton wechatQuan = v.findViewById(R.id.share_video_wechat_quan);
                RadioButton qq = v.findViewById(R.id.share_video_qq);
                RadioButton qqZone = v.findViewById(R.id.share_video_qqz);

                // Friend share (flag 0) runs only when the WeChat package is installed. The dialog
                // closes as soon as setShare has started its worker thread, without waiting for
                // the send.
                wechat.setOnClickListener(view -> {
                    if (isWeixinAvailable(context)) {

                        // The shared link is the video URL itself, the title carries the author
                        // prefix and the description is the video title.
                        setShare(0, videoModel.getVideo(), "发布人：" + videoModel.getUser().getTitle(), videoModel.getTitle());
                        dialog.doDismiss();
                    } else {
                        TipDialog.show((AppCompatActivity) context, "请先安装微信客户端!", TipDialog.TYPE.WARNING).setTipTime(2000);
                    }
                });

                // Same as the friend share but with flag 1, which targets the timeline.
                wechatQuan.setOnClickListener(view -> {
                    if (isWeixinAvailable(context)) {
                        setShare(1, videoModel.getVideo(), "发布人：" + videoModel.getUser().getTitle(), videoModel.getTitle());
                        dialog.doDismiss();
                    } else {
                        TipDialog.show((AppCompatActivity) context, "请先安装微信客户端!", TipDialog.TYPE.WARNING).setTipTime(2000);
                    }
                });

                // For QQ the dialog is handed to ShareQQListener, which closes it on complete,
                // error or cancel instead of closing it here.
                qq.setOnClickListener(view -> {
                    onClickShare("发布人：" + videoModel.getUser().getTitle(), videoModel.getTitle(), videoModel.getVideo(), videoModel.getCover_image(), dialog);
                });

                // Same as the QQ share but sent through shareToQzone.
                qqZone.setOnClickListener(view -> {
                    onClickShareToQzone("发布人：" + videoModel.getUser().getTitle(), videoModel.getTitle(), videoModel.getVideo(), videoModel.getCover_image(), dialog);
                });

                Button cancel = v.findViewById(R.id.share_view_cancel);
                cancel.setOnClickListener(view -> dialog.doDismiss());

                CheckBox videoLoop = v.findViewById(R.id.share_video_loop);
                // Seeded before the listener is attached, so setting the checked state here does
                // not fire the listener below.
                if (isLoop) {
                    videoLoop.setChecked(true);
                } else {
                    videoLoop.setChecked(false);
                }

                // onAutoComplete in videoPlay reads isLoop when a video ends, so a change made
                // mid-play applies at the end of the current video.
                videoLoop.setOnCheckedChangeListener((compoundButton, b) -> {
                    if (videoLoop.isChecked()) {
                        isLoop = true;
                    } else {
                        isLoop = false;
                    }
                });

                CheckBox videoAudio = v.findViewById(R.id.share_video_audio);
                // Checked state and label both come from isAudio, so the box reads "退出音频播放" while
                // audio mode is on.
                if (isAudio) {
                    videoAudio.setChecked(true);
                    videoAudio.setText("退出音频播放");
                } else {
                    videoAudio.setChecked(false);
                    videoAudio.setText("音频播放");
                }

                // Switching to audio hides and stops the video player, then audioPlay builds and
                // starts detailPlayer. Switching back stops detailPlayer and rebuilds the video
                // player with videoPlay. The dialog closes after either switch.
                videoAudio.setOnCheckedChangeListener((compoundButton, b) -> {
                    if (videoAudio.isChecked()) {
                        isAudio = true;
                        gsyVideoPlayer.setVisibility(View.GONE);
                        detailPlayer.setVisibility(View.VISIBLE);
                        gsyVideoPlayer.getGSYVideoManager().stop();
                        audioPlay(context, position, videoModel);
                    } else {
                        isAudio = false;
                        detailPlayer.setVisibility(View.GONE);
                        gsyVideoPlayer.setVisibility(View.VISIBLE);
                        detailPlayer.getGSYVideoManager().stop();
                        // videoPlay starts on its own only at position 0 on Wi-Fi, so on other
                        // rows returning from audio leaves the video waiting for a tap.
                        videoPlay(context, position, videoModel);
                    }
                    dialog.doDismiss();
                });

                CheckBox videoBackPlay = v.findViewById(R.id.share_video_back_play);
                // Seeded from isBackPlay before the listener is attached, like the loop box.
                if (isBackPlay) {
                    videoBackPlay.setChecked(true);
                } else {
                    videoBackPlay.setChecked(false);
                }
                // The holder keeps only the flag; what background play does is up to whoever
                // implements anInterface.
                videoBackPlay.setOnCheckedChangeListener((compoundButton, b) -> {
                    if (videoBackPlay.isChecked()) {
                        isBackPlay = true;
                        anInterface.onWork(true);
                    } else {
                        isBackPlay = false;
                        anInterface.onWork(false);
                    }
                });

                CheckBox videoCollection = v.findViewById(R.id.share_video_collection);
                // The box's state and label come from isCollection, not from the model, so a
                // collect reply already received in this row is reflected here.
                if (isCollection) {
                    videoCollection.setChecked(true);
                    videoCollection.setText("已收藏");
                } else {
                    videoCollection.setChecked(false);
                    videoCollection.setText("收藏");
                }

                // Any change of the box calls uncollect or collect according to isCollection, not
                // according to the box's new state. Without login the login screen opens and the
                // dialog stays open.
                videoCollection.setOnCheckedChangeListener((compoundButton, b) -> {
                    if (isLogin) {
                        if (isCollection) {
                            unCollection(videoModel);
                        } else {
                            toCollection(videoModel);
                        }
                        dialog.doDismiss();
                    } else {
                        pleaseLoginFirst();
                    }
                });

                CheckBox videoDownload = v.findViewById(R.id.share_video_download);
                // This runs every time the dialog opens and only looks: a task already queued or a
                // file already cached shows the box as cached and disables it.
                boolean downloadResult = manager.hasTask(videoModel.getTitle(), videoModel.getTitle() + ".mp4");
                Log.d("测试下载任务", downloadResult + videoModel.getTitle());
                // The task id is the title and the file name is the title plus ".mp4", so two
                // videos with the same title produce the same id and file name.
                if (downloadResult) {
                    isDownload = true;
                    videoDownload.setChecked(true);
                    videoDownload.setText("已缓存");
                    videoDownload.setClickable(false);
                } else {
                    isDownload = false;
                    videoDownload.setChecked(false);
                    videoDownload.setText("缓存");
                    videoDownload.setClickable(true);
                }
                // Queues only while isDownload is false. isDownload becomes true and the dialog
                // closes once the 1500 ms success tip ends.
                videoDownload.setOnCheckedChangeListener((compoundButton, b) -> {
                    if (!isDownload) {
                        TaskInfo info = new TaskInfo();
                        info.setFileName(videoModel.getTitle() + ".mp4");
                        info.setTaskID(videoModel.getTitle());
                        info.setOnDownloading(true);
                        // addTask takes id, URL and file name in that order, and uses the same
                        // keys as the hasTask check above.
                        manager.addTask(videoModel.getTitle(), videoModel.getVideo(), videoModel.getTitle() + ".mp4");
                        TipDialog.show((AppCompatActivity) context, "已加入缓存列表", TipDialog.TYPE.SUCCESS).setTipTime(1500).setOnDismissListener(new OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                isDownload = true;
                                dialog.doDismiss();
                            }
                        });
                    }
                });
            }
        }).setCustomLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)).setAlign(BaseDialog.ALIGN.BOTTOM).setCancelable(true));


        videoListName.setText(videoModel.getUser().getTitle());
        // The label and its colour start from the model: grey "is_follow" text when followed, blue
        // "go_follow" text when not.
        if (videoModel.isFollow()) {
            videoListIsFollow.setText(context.getString(R.string.is_follow));
            videoListIsFollow.setTextColor(Color.parseColor("#666666"));
        } else {
            videoListIsFollow.setText(context.getString(R.string.go_follow));
            videoListIsFollow.setTextColor(Color.parseColor("#1FA8F6"));
        }
        // The current label text, compared with the literal "已关注", chooses the action, so
        // R.string.is_follow must hold that exact text for the unfollow branch to run. Unfollowing
        // asks for confirmation first; following does not.
        videoListIsFollow.setOnClickListener(view -> {
            if (isLogin) {
                if (videoListIsFollow.getText().equals("已关注")) {
                    MessageDialog.show((AppCompatActivity) context, "温馨提示", "是否取消关注？").setOkButton("确定", (baseDialog, v) -> {

                        unFollow(videoModel);
                        return false;
                    }).setCancelButton("取消");
                } else {
                    toFollow(videoModel);
                }
            } else {
                pleaseLoginFirst();
            }
        });
        // The title text is set after the handlers are wired; the title tap handler above does not
        // read it.
        videoListTitle.setText(videoModel.getTitle());

        // Counts are shown as the number turned into a string; the collect and like handlers
        // compare this text with the model's count.
        videoListCollecNumber.setText("" + videoModel.getCollec());

        // Seeded from the model on the normal path, so a recycled holder does not keep the
        // previous item's collected state.
        if (videoModel.isCollec_type()) {
            isCollection = true;
            videoListCollecCb.setBackgroundResource(R.mipmap.shoucang);
        } else {
            isCollection = false;
            videoListCollecCb.setBackgroundResource(R.mipmap.un_shoucang);
        }
        videoListCollec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The model changes only together with the label, so a label equal to
                // videoModel.getCollec() means the model's flag is the shown state. Example: the
                // model is collected with 5, so label "5" sends an uncollect. The reply sets the
                // label and the model to uncollected with, say, 4, so the next tap collects, also
                // on a rebound row.
                String number = videoListCollecNumber.getText().toString();
                //如果已经收藏了
                if (videoModel.isCollec_type()) {
                    //如果数量一致
                    if (number.equals("" + videoModel.getCollec())) {
                        unCollection(videoModel);
                    } else {
                        toCollection(videoModel);
                    }
                } else {//如果没有收藏
                    if (number.equals("" + videoModel.getCollec())) {
                        toCollection(videoModel);
                    } else {
                        unCollection(videoModel);
                    }
                }
            }
        });

        videoListCommentNumber.setText("" + videoModel.getComment());
        // Opens the same screens as the title tap, chosen the same way by c_type.
        videoListComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLogin) {
                    if (videoModel.getC_type().equals("1")) {
                        getVideoInfo(videoModel);
                    } else {
                        getVideoCollectionInfo(videoModel);
                    }
                } else {
                    pleaseLoginFirst();
                }
            }
        });


        // The like count and icon come straight from the model; no holder flag tracks the liked
        // state.
        videoListFabulousNumber.setText("" + videoModel.getFabulous());

        if (videoModel.isFabulous_type()) {
            videoListFabulousCb.setBackgroundResource(R.mipmap.dianzan);
        } else {
            videoListFabulousCb.setBackgroundResource(R.mipmap.un_dianzan);
        }
        videoListFabulous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This uses the same count comparison as the collect button, against
                // videoModel.getFabulous(), which a reply writes back together with the label.
                String number = videoListFabulousNumber.getText().toString();
                //如果已经点赞了
                if (videoModel.isFabulous_type()) {
                    //如果数量一致
                    if (number.equals("" + videoModel.getFabulous())) {
                        unFabulous(videoModel);
                    } else {
                        toFabulous(videoModel);
                    }
                } else {//如果没有点赞
                    // Example: not liked with 7 and label "7" sends a like; a reply of 8 shows
                    // "8", sets the liked flag and stores 8 in the model.
                    if (number.equals("" + videoModel.getFabulous())) {
                        toFabulous(videoModel);
                    } else {
                        unFabulous(videoModel);
                    }
                }

            }
        });

        // The player is configured after every label and handler, and at position 0 on Wi-Fi it
        // also starts playing.
        videoPlay(context, position, videoModel);
    }

    /**
     * Shows a toast for a completed, failed or cancelled QQ share and closes the share dialog it
     * was given in all three cases; warnings are ignored.
     */
    public static class ShareQQListener implements IUiListener {
        private Context context;
        private String channelName;
        private CustomDialog dialog;

        public ShareQQListener(Context context, String channelName, CustomDialog dialog) {
            this.context = context;
            this.channelName = channelName;
            this.dialog = dialog;
        }

        @Override
        public void onComplete(Object response) {
            Toast.makeText(context, "分享完成", Toast.LENGTH_LONG).show();
            dialog.doDismiss();
        }

        @Override
        public void onError(UiError e) {
            Toast.makeText(context, "分享失败", Toast.LENGTH_LONG).show();
            dialog.doDismiss();
        }

        @Override
        public void onCancel() {
            Toast.makeText(context, "分享取消", Toast.LENGTH_LONG).show();
            dialog.doDismiss();
        }

        @Override
        public void onWarning(int i) {
        }
    }

    /**
     * Static, so the field keeps the most recent listener, and with it its dialog and context,
     * after the share call returns; each QQ share replaces it.
     */
    public static ShareQQListener mShareListener;

    /**
     * Packs the share into a Bundle with the keys the QQ SDK reads: req_type 1, title, summary,
     * target URL, image URL and app name. The result comes back through mShareListener. The caller
     * passes the author line as title and the video title as summary.
     */
    final void onClickShare(String title, String message, String h5Url, String image, CustomDialog dialog) {
        // QQ分享所需要的回调类
        mShareListener = new ShareQQListener(context, "ShareToQQ", dialog);
        Bundle mParams = new Bundle();
        mParams.putInt("req_type", 1);
        mParams.putString("title", title); //标题
        mParams.putString("summary", message);  //摘要
        mParams.putString("targetUrl", h5Url); // 内容地址
        mParams.putString("imageUrl", image); // 网络图片地址
        mParams.putString("appName", context.getString(R.string.app_name));// 应用名称
        mTencent.shareToQQ((Activity) context, mParams, mShareListener);// 分享
    }

    /**
     * Same Bundle and keys as onClickShare, sent through shareToQzone with its own listener
     * instance.
     */
    final void onClickShareToQzone(String title, String message, String h5Url, String image, CustomDialog dialog) {
        mShareListener = new ShareQQListener(context, "ShareToQzone", dialog);
        Bundle params = new Bundle();
        //分享类型
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", message);
        params.putString("targetUrl", h5Url);
        params.putString("imageUrl", image);
        params.putString("appName", context.getString(R.string.app_name));
        mTencent.shareToQzone((Activity) context, params, mShareListener);
    }

    /**
     * Builds the inline player for this item from the holder's builder. A new ImageView receives
     * the cover from loadCover, then URL, title, position and callbacks are set, and build applies
     * them to gsyVideoPlayer. The callbacks unmute, send a history record with the duration in
     * whole seconds, and restart playback at the end when isLoop is set.
     */
    final void videoPlay(Context context, int position, VideoModel videoModel) {
        Map<String, String> header = new HashMap<>();
        header.put("ee", "33");
        // A new ImageView on each call becomes the player's thumbnail view.
        ImageView imageView = new ImageView(context);
        loadCover(imageView, videoModel.getCover_image(), context);
        gsyVideoOptionBuilder
                .setThumbImageView(imageView)
                .setIsTouchWiget(true)
                .setUrl(videoModel.getVideo())
                .setVideoTitle(videoModel.getTitle())
                .setCacheWithPlay(false).setRotateViewAuto(true)
                .setLockLand(true).setPlayTag(TAG).setMapHeadData(header).setShowFullAnimation(true)
                .setNeedLockFull(true).setStartAfterPrepared(true)
                .setPlayPosition(position)
                .setVideoAllCallBack(new GSYSampleCallBack() {
                    @Override
                    public void onPrepared(String url, Object... objects) {
                        super.onPrepared(url, objects);
                        // History is recorded only when the prepared player is not fullscreen.
                        // Example: a duration of 125400 ms becomes 125 seconds, since toSeconds
                        // truncates.
                        if (!gsyVideoPlayer.isIfCurrentIsFullscreen()) {
                            GSYVideoManager.instance().setNeedMute(false);
                            long duration = GSYVideoManager.instance().getDuration();
                            long second = TimeUnit.MILLISECONDS.toSeconds(duration);
                            addHistoryRecord(videoModel, second);
                        }
                    }

                    @Override
                    public void onQuitFullscreen(String url, Object... objects) {
                        super.onQuitFullscreen(url, objects);
                        GSYVideoManager.instance().setNeedMute(false);
                    }

                    @Override
                    public void onEnterFullscreen(String url, Object... objects) {
                        super.onEnterFullscreen(url, objects);
                        GSYVideoManager.instance().setNeedMute(false);
                        // objects[0] carries the title here; it is cast to String and written into
                        // the fullscreen player's title view.
                        gsyVideoPlayer.getCurrentPlayer().getTitleTextView().setText((String) objects[0]);
                    }

                    @Override
                    public void onAutoComplete(String url, Object... objects) {
                        super.onAutoComplete(url, objects);
                        // Looping restarts through startPlayLogic, so the same URL plays again
                        // from the beginning.
                        if (isLoop) {
                            gsyVideoPlayer.startPlayLogic();
                        }
                    }
                }).build(gsyVideoPlayer);

        // Title and back button are hidden in the inline row.
        gsyVideoPlayer.getTitleTextView().setVisibility(View.GONE);
        //设置返回键
        gsyVideoPlayer.getBackButton().setVisibility(View.GONE);

        //设置全屏按键功能
        gsyVideoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resolveFullBtn(gsyVideoPlayer);
            }
        });
        // Autoplay happens only for the first row and only on Wi-Fi, detected by comparing
        // NetworkUtil's enum name as a string. Example: row 0 on mobile data, or row 3 on Wi-Fi,
        // stays on its cover until tapped.
        if (position == 0) {
            if (NetworkUtil.getNetworkType(context).name().equals("NETWORK_WIFI")) {
                gsyVideoPlayer.startPlayLogic();
            }
        }
    }

    /**
     * Builds detailPlayer with a new builder on each call, with rotation, landscape lock and
     * size-based fullscreen off, then starts playback at once. Unlike videoPlay it ignores
     * position and network type, since in the shown code it is only reached from the audio box in
     * the dialog.
     */
    final void audioPlay(Context context, int position, VideoModel videoModel) {
        detailPlayer.loadCoverImage(videoModel.getCover_image(), R.mipmap.fengmian);
        Map<String, String> header = new HashMap<>();
        header.put("ee", "33");
        header.put("allowCrossProtocolRedirects", "true");
        GSYVideoOptionBuilder gsyVideoOption = new GSYVideoOptionBuilder();
        gsyVideoOption
                .setIsTouchWiget(true)
                .setRotateViewAuto(false)
                .setLockLand(false)
                .setAutoFullWithSize(false)
                .setShowFullAnimation(false)
                .setNeedLockFull(true)
                .setUrl(videoModel.getVideo())
                .setMapHeadData(header)
                .setCacheWithPlay(false)
                .setVideoTitle(videoModel.getTitle())
                .setVideoAllCallBack(new GSYSampleCallBack() {
                    @Override
                    public void onPrepared(String url, Object... objects) {
                        Debuger.printfError("***** onPrepared **** " + objects[0]);
                        Debuger.printfError("***** onPrepared **** " + objects[1]);
                        super.onPrepared(url, objects);
                        // When the underlying player is the ExoPlayer manager, seeks snap to the
                        // next sync frame (NEXT_SYNC); other player kernels keep their default
                        // seeking.
                        if (detailPlayer.getGSYVideoManager().getPlayer() instanceof Exo2PlayerManager) {
                            ((Exo2PlayerManager) detailPlayer.getGSYVideoManager().getPlayer()).setSeekParameter(SeekParameters.NEXT_SYNC);
                            Debuger.printfError("***** setSeekParameter **** ");
                        }
                    }

                    @Override
                    public void onEnterFullscreen(String url, Object... objects) {
                        super.onEnterFullscreen(url, objects);
                        Debuger.printfError("***** onEnterFullscreen **** " + objects[0]);//title
                        Debuger.printfError("***** onEnterFullscreen **** " + objects[1]);//当前全屏player
                    }

                    @Override
                    public void onAutoComplete(String url, Object... objects) {
                        super.onAutoComplete(url, objects);
                    }

                    @Override
                    public void onClickStartError(String url, Object... objects) {
                        super.onClickStartError(url, objects);
                    }

                    @Override
                    public void onQuitFullscreen(String url, Object... objects) {
                        super.onQuitFullscreen(url, objects);
                        Debuger.printfError("***** onQuitFullscreen **** " + objects[0]);//title
                        Debuger.printfError("***** onQuitFullscreen **** " + objects[1]);//当前非全屏player
                    }
                }).setLockClickListener(new LockClickListener() {
            @Override
            public void onClick(View view, boolean lock) {
            }
        }).setGSYVideoProgressListener(new GSYVideoProgressListener() {
            @Override
            public void onProgress(int progress, int secProgress, int currentPosition, int duration) {
                Debuger.printfLog(" progress " + progress + " secProgress " + secProgress + " currentPosition " + currentPosition + " duration " + duration);
            }
        }).build(detailPlayer);

        detailPlayer.getBackButton().setVisibility(View.GONE);

        // Fullscreen here goes straight to landscape, as resolveFullBtn does for the video player.
        detailPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //直接横屏
                detailPlayer.startWindowFullscreen(context, true, true);
            }
        });

        detailPlayer.startPlayLogic();

    }


    /**
     * Opens LoginActivity from the holder's context; the callers return without performing the
     * action that needed login.
     */
    final void pleaseLoginFirst() {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    /**
     * Reads the stored user JSON for id and token, posts them with the author's id and status, and
     * on state 200 opens HomePageActivity with the data object as a string extra.
     */
    private void getHomePageInfo(VideoModel videoModel) {
        String user = PreferencesUtils.getString(context, ConfigURL.USER_INFO, null);
        try {
            JSONObject userJSON = new JSONObject(user);
            // A stored user without "id" or "token" makes getString throw JSONException, which is
            // caught below, so no request is sent.
            String doctor_id = userJSON.getString("id");
            String token = userJSON.getString("token");
            // NO_CACHE makes OkGo go to the network without reading or writing its cache.
            OkGo.<String>post(ConfigURL.HOME_PAGE)
                    .cacheKey("cacheKey")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("doctor_id", doctor_id)
                    .params("token", token)
                    .params("people", videoModel.getUser().getId())
                    .params("status", videoModel.getUser().getStatus())
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String result = response.body();
                            Log.d("测试用户主页返回", result);
                            try {
                                JSONObject resultJson = new JSONObject(result);
                                int state = resultJson.getInt("state");
                                // Other states show the server's message.
                                if (state == 200) {
                                    JSONObject data = resultJson.getJSONObject("data");
                                    Intent intent = new Intent(context, HomePageActivity.class);
                                    intent.putExtra(ConfigURL.HOME_PAGE_DATA, data.toString());
                                    context.startActivity(intent);
                                } else {
                                    TipDialog.show((AppCompatActivity) context, resultJson.getString("msg"), TipDialog.TYPE.ERROR);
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
     * Fetches one video's details with type "5" and the video id as a string, and opens
     * VideoInfoActivity only when the state is 200.
     */
    private void getVideoInfo(VideoModel videoModel) {
        String user = PreferencesUtils.getString(context, ConfigURL.USER_INFO, null);
        try {
            JSONObject userJSON = new JSONObject(user);
            String doctor_id = userJSON.getString("id");
            String token = userJSON.getString("token");

            OkGo.<String>post(ConfigURL.VIDEO)
                    .cacheKey("cacheKey")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("type", "5")
                    .params("doctor_id", doctor_id)
                    .params("token", token)
                    .params("video_id", "" + videoModel.getId())
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String result = response.body();
                            Log.d("测试视频详情返回", result);
                            try {
                                JSONObject resultJson = new JSONObject(result);
                                int state = resultJson.getInt("state");
                                // data is read before the state check, so a reply without a data
                                // object throws JSONException, which is only printed, whatever its
                                // state.
                                JSONObject data = resultJson.getJSONObject("data");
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
     * Fetches collection details with type "4", the video id, collect_id and video_doctor_id, and
     * opens VideoCollectionInfoActivity with the collect id and the data object.
     */
    private void getVideoCollectionInfo(VideoModel videoModel) {
        String user = PreferencesUtils.getString(context, ConfigURL.USER_INFO, null);
        try {
            JSONObject userJSON = new JSONObject(user);
            String doctor_id = userJSON.getString("id");
            String token = userJSON.getString("token");

            OkGo.<String>post(ConfigURL.VIDEO_LIST)
                    .cacheKey("cacheKey")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("type", "4")
                    .params("doctor_id", doctor_id)
                    .params("token", token)
                    .params("video_id", videoModel.getId())
                    .params("colle_id", videoModel.getCollect_id())
                    .params("video_doctor_id", videoModel.getVideo_doctor_id())
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String result = response.body();
                            Log.d("测试视频集详情返回", result);
                            try {
                                JSONObject resultJson = new JSONObject(result);
                                // The reply's state is not checked: any reply with a data object
                                // opens the screen, and one without it ends in the printed
                                // JSONException.
                                JSONObject data = resultJson.getJSONObject("data");

                                Intent intent = new Intent(context, VideoCollectionInfoActivity.class);
                                intent.putExtra(ConfigURL.VIDEO_COLLECTION_ID, videoModel.getCollect_id());
                                intent.putExtra(ConfigURL.VIDEO_COLLECTION_INFO, data.toString());
                                context.startActivity(intent);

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
     * Checks login again, then posts type "1" with the author's id and status to FOLLOW. A non-200
     * reply shows the server's msg as an error tip and changes nothing.
     */
    private void toFollow(VideoModel videoModel) {
        if (!PreferencesUtils.getBoolean(context, ConfigURL.IS_LOGIN, false)) {
            pleaseLoginFirst();
        } else {
            String user = PreferencesUtils.getString(context, ConfigURL.USER_INFO, null);
            try {
                JSONObject userJSON = new JSONObject(user);
                String doctor_id = userJSON.getString("id");
                String token = userJSON.getString("token");
                OkGo.<String>post(ConfigURL.FOLLOW)
                        .cacheKey("cacheKey")
                        .cacheMode(CacheMode.NO_CACHE)
                        .params("type", "1")
                        .params("doctor_id", doctor_id)
                        .params("token", token)
                        .params("people", videoModel.getUser().getId())
                        .params("status", videoModel.getUser().getStatus())
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(Response<String> response) {
                                String result = response.body();
                                Log.d("测试关注返回", result);
                                try {
                                    JSONObject resultJson = new JSONObject(result);
                                    int state = resultJson.getInt("state");
                                    String msg = resultJson.getString("msg");
                                    if (state == 200) {
                                        // On success the label, colour and model change only when
                                        // the 2000 ms tip closes, not when the reply arrives.
                                        TipDialog.show((AppCompatActivity) context, msg, TipDialog.TYPE.SUCCESS).setTipTime(2000).setOnDismissListener(() -> {
                                            // Written to videoModel too, so a later rebind shows it.
                                            videoModel.setFollow(true);
                                            videoListIsFollow.setText(context.getString(R.string.is_follow));
                                            videoListIsFollow.setTextColor(Color.parseColor("#666666"));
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
    }

    /**
     * Posts type "2" with the author's id but no status. On state 200 it reverts label, colour and
     * model once the tip closes. It neither checks login nor shows anything for a non-200 reply;
     * its only caller, the confirm dialog, is reached only when isLogin was true at bind time.
     */
    private void unFollow(VideoModel videoModel) {
        String user = PreferencesUtils.getString(context, ConfigURL.USER_INFO, null);
        try {
            JSONObject userJSON = new JSONObject(user);
            String doctor_id = userJSON.getString("id");
            String token = userJSON.getString("token");
            OkGo.<String>post(ConfigURL.FOLLOW)
                    .cacheKey("cacheKey")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("type", "2")
                    .params("doctor_id", doctor_id)
                    .params("token", token)
                    .params("people", videoModel.getUser().getId())
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String result = response.body();
                            Log.d("测试取消关注返回", result);
                            try {
                                JSONObject resultJson = new JSONObject(result);
                                int state = resultJson.getInt("state");
                                String msg = resultJson.getString("msg");
                                if (state == 200) {
                                    TipDialog.show((AppCompatActivity) context, msg, TipDialog.TYPE.SUCCESS).setTipTime(2000).setOnDismissListener(() -> {
                                        videoModel.setFollow(false);
                                        videoListIsFollow.setText(context.getString(R.string.go_follow));
                                        videoListIsFollow.setTextColor(Color.parseColor("#1FA8F6"));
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
     * Shows a wait dialog, then posts type "4" with the video id as collec_id to COMMENT. The wait
     * dialog is closed here on a network error or a malformed reply. Example: a reply with state
     * 200 and data 6 sets isCollection at once; after the tip the label shows "6" and the model
     * stores true and 6.
     */
    final void toCollection(VideoModel videoModel) {
        if (!PreferencesUtils.getBoolean(context, ConfigURL.IS_LOGIN, false)) {
            pleaseLoginFirst();
        } else {
            WaitDialog.show((AppCompatActivity) context, "请稍后...");
            String user = PreferencesUtils.getString(context, ConfigURL.USER_INFO, null);
            try {
                JSONObject userJSON = new JSONObject(user);
                String doctor_id = userJSON.getString("id");
                String token = userJSON.getString("token");
                OkGo.<String>post(ConfigURL.COMMENT)
                        .cacheKey("cacheKey")
                        .cacheMode(CacheMode.NO_CACHE)
                        .params("type", "4")
                        .params("doctor_id", doctor_id)
                        .params("token", token)
                        .params("collec_id", videoModel.getId())
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(Response<String> response) {
                                String result = response.body();
                                Log.d("测试收藏返回", result);
                                try {
                                    JSONObject resultJson = new JSONObject(result);
                                    int state = resultJson.getInt("state");
                                    String msg = resultJson.getString("msg");
                                    if (state == 200) {
                                        int data = resultJson.getInt("data");
                                        // Set before the tip closes, so the dialog's collection
                                        // box already reads the new state while the row's icon
                                        // still shows the old one.
                                        isCollection = true;
                                        TipDialog.show((AppCompatActivity) context, msg, TipDialog.TYPE.SUCCESS).setTipTime(2000).setOnDismissListener(() -> {
                                            videoListCollecCb.setBackgroundResource(R.mipmap.shoucang);
                                            videoListCollecNumber.setText("" + data);
                                            videoModel.setCollec_type(true);
                                            videoModel.setCollec(data);
                                        });
                                    } else {
                                        TipDialog.show((AppCompatActivity) context, msg, TipDialog.TYPE.ERROR);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    WaitDialog.dismiss();
                                }
                            }

                            @Override
                            public void onError(Response<String> response) {
                                WaitDialog.dismiss();
                            }
                        });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Mirror of toCollection with type "7": clears isCollection at once on state 200, and after
     * the tip shows the uncollected icon, the returned count and the model's new state.
     */
    final void unCollection(VideoModel videoModel) {
        if (!PreferencesUtils.getBoolean(context, ConfigURL.IS_LOGIN, false)) {
            pleaseLoginFirst();
        } else {
            WaitDialog.show((AppCompatActivity) context, "请稍后...");
            String user = PreferencesUtils.getString(context, ConfigURL.USER_INFO, null);
            try {
                JSONObject userJSON = new JSONObject(user);
                String doctor_id = userJSON.getString("id");
                String token = userJSON.getString("token");
                OkGo.<String>post(ConfigURL.COMMENT)
                        .cacheKey("cacheKey")
                        .cacheMode(CacheMode.NO_CACHE)
                        .params("type", "7")
                        .params("doctor_id", doctor_id)
                        .params("token", token)
                        .params("collec_id", videoModel.getId())
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(Response<String> response) {
                                String result = response.body();
                                Log.d("测试取消收藏返回", result);
                                try {
                                    JSONObject resultJson = new JSONObject(result);
                                    int state = resultJson.getInt("state");
                                    String msg = resultJson.getString("msg");
                                    if (state == 200) {
                                        int data = resultJson.getInt("data");
                                        isCollection = false;
                                        TipDialog.show((AppCompatActivity) context, msg, TipDialog.TYPE.SUCCESS).setTipTime(2000).setOnDismissListener(() -> {
                                            videoListCollecCb.setBackgroundResource(R.mipmap.un_shoucang);
                                            videoListCollecNumber.setText("" + data);
                                            videoModel.setCollec_type(false);
                                            videoModel.setCollec(data);
                                        });
                                    } else {
                                        TipDialog.show((AppCompatActivity) context, msg, TipDialog.TYPE.ERROR);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    WaitDialog.dismiss();
                                }
                            }

                            @Override
                            public void onError(Response<String> response) {
                                WaitDialog.dismiss();
                            }
                        });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts type "5" with video_id to the same COMMENT endpoint; the icon, count and model change
     * after the success tip closes. Unlike the collect calls no holder flag is kept, so the model
     * alone carries the liked state.
     */
    private void toFabulous(VideoModel videoModel) {
        if (!PreferencesUtils.getBoolean(context, ConfigURL.IS_LOGIN, false)) {
            pleaseLoginFirst();
        } else {
            WaitDialog.show((AppCompatActivity) context, "请稍后...");
            String user = PreferencesUtils.getString(context, ConfigURL.USER_INFO, null);
            try {
                JSONObject userJSON = new JSONObject(user);
                String doctor_id = userJSON.getString("id");
                String token = userJSON.getString("token");
                OkGo.<String>post(ConfigURL.COMMENT)
                        .cacheKey("cacheKey")
                        .cacheMode(CacheMode.NO_CACHE)
                        .params("type", "5")
                        .params("doctor_id", doctor_id)
                        .params("token", token)
                        .params("video_id", videoModel.getId())
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(Response<String> response) {
                                String result = response.body();
                                Log.d("测试点赞返回", result);
                                try {
                                    JSONObject resultJson = new JSONObject(result);
                                    int state = resultJson.getInt("state");
                                    String msg = resultJson.getString("msg");
                                    if (state == 200) {
                                        // data is the count to display; the same value goes into
                                        // the label and the model, which keeps the tap handler's
                                        // comparison in step.
                                        int data = resultJson.getInt("data");
                                        TipDialog.show((AppCompatActivity) context, msg, TipDialog.TYPE.SUCCESS).setTipTime(2000).setOnDismissListener(() -> {
                                            videoListFabulousCb.setBackgroundResource(R.mipmap.dianzan);
                                            videoListFabulousNumber.setText("" + data);
                                            videoModel.setFabulous_type(true);
                                            videoModel.setFabulous(data);
                                        });

                                    } else {
                                        TipDialog.show((AppCompatActivity) context, msg, TipDialog.TYPE.ERROR);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    WaitDialog.dismiss();
                                }
                            }

                            @Override
                            public void onError(Response<String> response) {
                                WaitDialog.dismiss();
                            }
                        });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Counterpart of toFabulous with type "6"; after the tip it sets the unliked icon, the
     * returned count and the model's state.
     */
    private void unFabulous(VideoModel videoModel) {
        if (!PreferencesUtils.getBoolean(context, ConfigURL.IS_LOGIN, false)) {
            pleaseLoginFirst();
        } else {
            WaitDialog.show((AppCompatActivity) context, "请稍后...");
            String user = PreferencesUtils.getString(context, ConfigURL.USER_INFO, null);
            try {
                JSONObject userJSON = new JSONObject(user);
                String doctor_id = userJSON.getString("id");
                String token = userJSON.getString("token");
                OkGo.<String>post(ConfigURL.COMMENT)
                        .cacheKey("cacheKey")
                        .cacheMode(CacheMode.NO_CACHE)
                        .params("type", "6")
                        .params("doctor_id", doctor_id)
                        .params("token", token)
                        .params("video_id", videoModel.getId())
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(Response<String> response) {
                                String result = response.body();
                                Log.d("测试取消点赞返回", result);
                                try {
                                    JSONObject resultJson = new JSONObject(result);
                                    int state = resultJson.getInt("state");
                                    String msg = resultJson.getString("msg");
                                    if (state == 200) {
                                        int data = resultJson.getInt("data");
                                        TipDialog.show((AppCompatActivity) context, msg, TipDialog.TYPE.SUCCESS).setTipTime(2000).setOnDismissListener(() -> {
                                            videoListFabulousCb.setBackgroundResource(R.mipmap.un_dianzan);
                                            videoListFabulousNumber.setText("" + data);
                                            videoModel.setFabulous_type(false);
                                            videoModel.setFabulous(data);
                                        });

                                    } else {
                                        TipDialog.show((AppCompatActivity) context, msg, TipDialog.TYPE.ERROR);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    WaitDialog.dismiss();
                                }
                            }

                            @Override
                            public void onError(Response<String> response) {
                                WaitDialog.dismiss();
                            }
                        });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the video id and the duration in seconds to HISTORY and only logs the reply. second
     * comes from onPrepared, for example 125 for a 125400 ms video.
     */
    private void addHistoryRecord(VideoModel videoModel, long second) {
        String user = PreferencesUtils.getString(context, ConfigURL.USER_INFO, null);
        try {
            String doctor_id;
            String token;
            // isEmpty accepts null, so with no stored user this branch sends "0" for both id and
            // token instead of parsing, and a record is sent even before login.
            if (TextUtils.isEmpty(user)) {
                doctor_id = "0";
                token = "0";
            } else {
                JSONObject userJSON = new JSONObject(user);
                doctor_id = userJSON.getString("id");
                token = userJSON.getString("token");
            }
            OkGo.<String>post(ConfigURL.HISTORY)
                    .cacheKey("cacheKey")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("type", 4)
                    .params("doctor_id", doctor_id)
                    .params("token", token)
                    .params("video_id", videoModel.getId())
                    .params("date", second)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String result = response.body();
                            Log.d("测试增加历史记录返回", result);
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 横屏处理
     */
    private void resolveFullBtn(final StandardGSYVideoPlayer standardGSYVideoPlayer) {
        //直接横屏
        standardGSYVideoPlayer.startWindowFullscreen(context, true, true);

    }

    /**
     * Returns only the video player; detailPlayer is not exposed, so a caller gets the video
     * player even while the row is in audio mode.
     */
    public SampleCoverVideo getPlayer() {
        return gsyVideoPlayer;

    }

    /**
     * Static, so it needs no holder. It centre-crops into the given view with the fengmian image
     * as placeholder and on error. frame(4000000) asks Glide for the frame at 4,000,000
     * microseconds, four seconds in, when the URL is a video.
     */
    public static void loadCover(ImageView imageView, String url, Context context) {
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        RequestOptions options = new RequestOptions()
                .frame(4000000)
                .centerCrop()
                .error(R.mipmap.fengmian)
                .placeholder(R.mipmap.fengmian);

        Glide.with(context)
                .setDefaultRequestOptions(options)
                .load(url)
                .into(imageView);
    }

    /**
     * Builds a WeChat web-page share on a new thread, so decoding, scaling and compressing the
     * icon happen off the caller's thread. Any exception is only printed.
     */
    final void setShare(final int flag, final String url, final String title, final String message) {
        //flag = 0:分享到微信好友
        //flag = 1:分享到微信朋友圈
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    WXWebpageObject webpage = new WXWebpageObject();
                    //分享网页
                    webpage.webpageUrl = url;
                    WXMediaMessage msg = new WXMediaMessage(webpage);
                    msg.title = title;
                    msg.description = message;
                    //图片
                    Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_512);
                    Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
                    bmp.recycle();
                    msg.thumbData = Bitmap2Bytes(thumbBmp);
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = "webpage";
                    req.message = msg;
                    // flag 0 targets a chat session and flag 1 the timeline; any other flag leaves
                    // scene unset here.
                    switch (flag) {
                        case 0:
                            //分享到微信
                            req.scene = SendMessageToWX.Req.WXSceneSession;
                            break;
                        case 1:
                            //分享到朋友圈
                            req.scene = SendMessageToWX.Req.WXSceneTimeline;
                            break;
                    }
                    // sendReq runs on the worker thread after the message and thumbnail are
                    // complete.
                    mWxApi.sendReq(req);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * PNG is lossless, so compress ignores the quality value 100; the byte count is whatever PNG
     * encoding of the bitmap produces.
     */
    public static byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * Walks the installed-package list from getInstalledPackages(0) looking for the WeChat package
     * name; it returns false on a null list or when no entry matches.
     */
    public static boolean isWeixinAvailable(Context context) {// 判断手机中是否安装有微信
        final PackageManager packageManager = context.getPackageManager();
        // 获取packageManager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        // 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                if (pinfo.get(i).packageName.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Callback from the row to its owner: onWork receives the background-play box's new state on
     * each toggle.
     */
    public interface Interface {
        void onWork(boolean isBackPlay);
    }
}
